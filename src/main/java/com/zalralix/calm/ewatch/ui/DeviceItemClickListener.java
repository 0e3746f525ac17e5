/*
 * Handles a tap on a scanned device. It stops any running scan, saves the device's name and
 * address in MyApp.prefs under BINDDEVICENAME and BINDDEVICEADDRESS, starts Sync with SYNCACTION
 * 1, then closes the scan screen.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.data.StringPair;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {

	final DeviceScan deviceScan;

	DeviceItemClickListener(DeviceScan deviceScan) {
		this.deviceScan=deviceScan;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppUtil.logMessage(((StringPair) deviceScan.devices.get(position)).second);
		// The scan is stopped first, so it is not left running once this screen finishes.
		if (deviceScan.scanning) {
			deviceScan.setScanning(false);
		}
		MyApp.prefs.putString("BINDDEVICENAME",
				((StringPair) deviceScan.devices.get(position)).first);
		MyApp.prefs.putString("BINDDEVICEADDRESS",
				((StringPair) deviceScan.devices.get(position)).second);
		Intent intent = new Intent(deviceScan, Sync.class);
		intent.putExtra("SYNCACTION", 1);
		deviceScan.startActivity(intent);
		AppUtil.logMessage("device seize=" + deviceScan.devices.size());
		AppUtil.logMessage("click device:" + ((StringPair) deviceScan.devices.get(position)).second);
		// Finishing after startActivity leaves Sync in place of the scan screen.
		deviceScan.finish();
	}
}
