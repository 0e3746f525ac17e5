/*
 * Translates broadcasts into main-screen actions. For the sendout action it maps ACTION_KEY to
 * handler codes: 54 to 1, 58 and 62 to 2, 61 to 3, and 65 to 4. When the Bluetooth adapter is on
 * after a state change, it broadcasts ACTION_KEY 1 on the receive action.
 */
package com.zalralix.calm.ewatch.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalralix.calm.ewatch.consts.AppUtil;

class MainActivityReceiver extends BroadcastReceiver {
	final MainActivity activity;

	MainActivityReceiver(MainActivity activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// RSSI is stored for every broadcast before the action is checked, defaulting to 0, so
		// handler code 4 shows the latest value.
		activity.rssi = intent.getIntExtra("RSSI", 0);
		if (action
				.equals("com.zalralix.calm.ewatch.ble.BleService.sendout")) {
			int key = intent.getIntExtra("ACTION_KEY", 0);
			// 刷新数据并停止同步动画
			if (key == 54) {
				activity.mainHandler.sendEmptyMessage(1);
			}
			// 停止同步动画
			else if ((key == 58) || (key == 62)) {
				activity.mainHandler.sendEmptyMessage(2);
			}
			// 播放同步动画
			else if (key == 61) {
				activity.mainHandler.sendEmptyMessage(3);
			}
			// 接收到蓝牙信号强度
			else if (key == 65) {
				activity.mainHandler.sendEmptyMessage(4);
			}
		} else if (action
				.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
			switch (BluetoothAdapter.getDefaultAdapter()
					.getState()) {
			case BluetoothAdapter.STATE_ON:
				Intent connectIntent = new Intent("com.zalralix.calm.ewatch.ble.BleService.receive");
				AppUtil.logMessage("Mainactivity_ACTION_BLE_STATE_CHANGED------conn---------------->");		
				connectIntent.putExtra("ACTION_KEY", 1);
				activity.sendBroadcast(connectIntent);
				return;
			}
		}
	}
}
