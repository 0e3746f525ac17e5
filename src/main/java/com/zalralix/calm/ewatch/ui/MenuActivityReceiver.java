/*
 * Reacts to sendout broadcasts on the menu screen: key 55 refreshes the battery display, and keys
 * 54, 58 or 62 hide the sync progress; other actions and keys, including a missing key read as -1,
 * are ignored.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class MenuActivityReceiver extends BroadcastReceiver {
	final MenuActivity activity;

	MenuActivityReceiver(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.zalralix.calm.ewatch.ble.BleService.sendout")) {
			//获取到Intent动作
			int key = intent.getIntExtra("ACTION_KEY", -1);
			//更新电量
			if (key == 55) {
				activity.updateBattery();
			}
			//隐藏同步进度
			else if (key == 58 || key == 54 || key == 62) {
				activity.syncProgress.setVisibility(View.GONE);
			}
		}
	}

}
