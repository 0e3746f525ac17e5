/*
 * On click, closes the Sync activity's dialog and then finishes the activity.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 关闭对话框，退出
 */
class SyncDismissFinishListener implements OnClickListener{
	final Sync syncActivity;
	SyncDismissFinishListener(Sync syncActivity){
		this.syncActivity = syncActivity;
	}
	@Override
	public void onClick(View arg0) {
		syncActivity.dialog.dismiss();
		syncActivity.finish();
	}

}
