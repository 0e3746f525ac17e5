/*
 * Applies sync status messages to the Sync activity's views. It sets the info text, stops the
 * animation on failure, timeout or finish, shows dialogs and drives the progress bar. The messages
 * come from SyncReceiver, whose keys map onto these what codes.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class SyncStatusHandler extends Handler{
	final Sync syncActivity;
	SyncStatusHandler(Sync syncActivity){
		this.syncActivity = syncActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			syncActivity.infoText.setText(msg.obj.toString());
			break;
		case 2:
			syncActivity.infoText.setText(syncActivity.getResources().getString(R.string.deviceConnFail));
			syncActivity.animImage.clearAnimation();
			break;
		case 3:
			// Code 3 starts the data request before showing the syncing text.
			syncActivity.requestSyncData();
			syncActivity.infoText.setText(syncActivity.getResources().getString(R.string.deviceSyncing));
			break;
		case 4:
			syncActivity.infoText.setText(syncActivity.getResources().getString(R.string.deviceSyncOK));
			syncActivity.animImage.clearAnimation();
			syncActivity.showDialog(syncActivity.getResources().getString(R.string.syncok_info));
			break;
		case 5:
			syncActivity.infoText.setText(syncActivity.getResources().getString(R.string.deviceTimeout));
			syncActivity.animImage.clearAnimation();
			break;
		case 6:
			syncActivity.animImage.clearAnimation();
			syncActivity.showDialog(syncActivity.getResources().getString(R.string.sync_timeout));
			break;
		case 7:
			// arg1 is the number of days waiting to sync. It is stored in totalDays and becomes
			// the progress maximum.
			syncActivity.progress.setMax(msg.arg1);
			syncActivity.progress.setProgress(0);
			syncActivity.totalDays = msg.arg1;
			syncActivity.progress.setVisibility(View.VISIBLE);
			break;
		case 8:
			// Code 8 relies on totalDays set by an earlier code 7: after 7 with arg1 10 and then 8
			// with arg1 3, the bar shows 3 of 10 and the text joins sync_sync_info0, 10,
			// sync_sync_info1, 3 and sync_sync_info2.
			syncActivity.progress.setProgress(msg.arg1);
			syncActivity.infoText.setText(syncActivity.getResources().getString(R.string.sync_sync_info0)+syncActivity.totalDays+
					syncActivity.getResources().getString(R.string.sync_sync_info1)+msg.arg1+
					syncActivity.getResources().getString(R.string.sync_sync_info2));
			break;
		case 9:
			syncActivity.showDialog(syncActivity.getResources().getString(R.string.tip_device_disconn));
			break;
			
		default:
			break;
		}
	}
}
