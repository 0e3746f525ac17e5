/*
 * Runs on the thread that built its UpdateManager and turns DownloadTask's signals into UI work. 1
 * moves the progress bar, and 2 closes the dialog, then opens Firmware or installs the APK. 3
 * closes the dialog and shows a network-error toast.
 */
package com.zalralix.calm.ewatch.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.ui.Firmware;

class UpdateHandler extends Handler {
	final UpdateManager manager;
	UpdateHandler(UpdateManager manager){
		this.manager = manager;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
				case 1:
					manager.progressBar.setProgress(manager.progressPercent);
					break;
				case 2:
					if(manager.downloadDialog != null && manager.downloadDialog.isShowing()){
						manager.downloadDialog.dismiss();
					}
					// Must match the address test in DownloadTask, which chose where the file was
					// written.
					if(manager.updateAddress.equals("https://api.vendor.example/api/soft/updateFirmware")){
						MyApp.openActivity(manager.context, Firmware.class);
						AppUtil.logMessage("install ota--");
					}else{
						AppUtil.logMessage("install apk--");
						manager.installApk();
					}
					break;
				case 3:
					// the download failed: close its dialog and say so
					if(manager.downloadDialog != null && manager.downloadDialog.isShowing()){
						manager.downloadDialog.dismiss();
					}
					Toast.makeText(manager.context, R.string.networkerr, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
		}
	}
}
