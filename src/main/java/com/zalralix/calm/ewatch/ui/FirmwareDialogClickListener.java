/*
 * When the update dialog is confirmed and external storage is mounted, creates a Firmware folder
 * under the app storage directory, starts a FinalHttp download of the url held in version into
 * pedo_OTA.bin there, and shows the progress dialog. With no storage mounted the click does
 * nothing.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.DialogInterface;
import android.os.Environment;

import com.zalralix.calm.ewatch.consts.AppUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;

class FirmwareDialogClickListener implements
		DialogInterface.OnClickListener {
	final Firmware firmware;

	FirmwareDialogClickListener(Firmware activity) {
		firmware = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			firmware.firmwareDir = AppUtil.storageDir
					+ "Firmware/";
			File curFile = new File(firmware.firmwareDir);
			if (!curFile.exists()) {
				// mkdirs also creates any missing parent folders.
				curFile.mkdirs();
			}
			FinalHttp fh = new FinalHttp();
			fh.download(firmware.version, firmware.firmwareDir
					+ "/pedo_OTA.bin",
					new FirmwareDownloadCallback(this));
			firmware.showProgressDialog();
		}
	}
}
