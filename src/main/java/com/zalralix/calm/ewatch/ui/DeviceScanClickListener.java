/*
 * Handles the scan screen's close and rescan controls. Close stops a running scan and finishes the
 * screen. Rescan is ignored while scanning; otherwise it empties the device list, refreshes the
 * adapter and starts a new scan.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class DeviceScanClickListener implements View.OnClickListener {

	final DeviceScan deviceScan;

	DeviceScanClickListener(DeviceScan deviceScan) {
		this.deviceScan=deviceScan;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.devicescan_iv_close:
				if (deviceScan.scanning) {
					deviceScan.setScanning(false);
				}
				deviceScan.finish();
				break;
			case R.id.devicescan_rl_rescan:
				if (!deviceScan.scanning) {
					deviceScan.devices.clear();
					deviceScan.adapter.setItems(deviceScan.devices);
					deviceScan.adapter.notifyDataSetChanged();
					deviceScan.setScanning(true);
				}
				break;
		}
	}
}
