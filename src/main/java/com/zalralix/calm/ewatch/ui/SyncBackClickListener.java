/*
 * Finishes the Sync activity when the view is clicked.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 返回事件
 */
class SyncBackClickListener implements OnClickListener{
	private final Sync activity;
	SyncBackClickListener(Sync activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
