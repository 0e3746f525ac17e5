/*
 * Applies firmware-screen updates on the handler's thread: message 1 copies the stored progress
 * into the progress bar, 2 starts the OTA once a download url exists, and 4 shows a network error
 * toast.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalralix.calm.ewatch.packet.R;

class FirmwareHandler extends Handler {
	final Firmware firmware;

	FirmwareHandler(Firmware activity) {
		firmware = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			firmware.progressBar.setProgress(firmware.progress);
			break;
		case 2:
			// no download address received
			if (firmware.version.equals("") || firmware.version.equals(null)) {
				return;
			}
			firmware.startOta();
			break;
		case 4:
			Toast.makeText(firmware.getApplicationContext(),
					R.string.networkerr, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	};
}
