/*
 * Adds one scanned device to the scan list on the UI thread, keyed by its address, then refreshes
 * the adapter.
 */
package com.zalralix.calm.ewatch.ui;

import android.bluetooth.BluetoothDevice;

import com.zalralix.calm.ewatch.data.StringPair;

class ScanResultTask implements Runnable{

	private final BluetoothDevice device;
	final DeviceScanLeCallback scanCallback;

	ScanResultTask(DeviceScanLeCallback scanCallback, BluetoothDevice device) {
		this.scanCallback=scanCallback;
		this.device = device;
	}

	@Override
	public void run() {
		StringPair item = new StringPair();
		item.first = device.getName();
		item.second = device.getAddress();
		// A device already listed with the same address is skipped, so repeated scan results for
		// one device add only one row.
		if (!scanCallback.deviceScan.containsDevice(scanCallback.deviceScan.devices,
				item.second)) {
			scanCallback.deviceScan.devices.add(item);
			scanCallback.deviceScan.adapter.setItems(scanCallback.deviceScan.devices);
			scanCallback.deviceScan.adapter.notifyDataSetChanged();
		}
	}
}
