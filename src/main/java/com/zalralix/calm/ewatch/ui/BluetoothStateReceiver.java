package com.zalralix.calm.ewatch.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the Bluetooth switch on the scan screen: a fresh scan when it turns on, the running scan
 * stopped when it turns off.
 */
class BluetoothStateReceiver extends BroadcastReceiver {
	final DeviceScan deviceScan;

	BluetoothStateReceiver(DeviceScan deviceScan) {
		this.deviceScan = deviceScan;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
		if (state == BluetoothAdapter.STATE_ON) {
			if (!deviceScan.scanning) {
				deviceScan.devices.clear();
				deviceScan.adapter.setItems(deviceScan.devices);
				deviceScan.adapter.notifyDataSetChanged();
				deviceScan.setScanning(true);
			}
		} else if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
			if (deviceScan.scanning) {
				deviceScan.setScanning(false);
			}
		}
	}
}
