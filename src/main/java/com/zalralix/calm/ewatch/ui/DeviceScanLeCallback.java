/*
 * Receives Bluetooth LE scan results and posts each one to the UI thread as a ScanResultTask, so
 * the device list and adapter are changed only there.
 */
package com.zalralix.calm.ewatch.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class DeviceScanLeCallback implements BluetoothAdapter.LeScanCallback {

	final DeviceScan deviceScan;

	DeviceScanLeCallback(DeviceScan deviceScan) {
		this.deviceScan=deviceScan;
	}

	@Override
	public void onLeScan(final BluetoothDevice device, int rssi,
			byte[] scanRecord) {
		deviceScan.runOnUiThread(new ScanResultTask(this,device));
	}
}
