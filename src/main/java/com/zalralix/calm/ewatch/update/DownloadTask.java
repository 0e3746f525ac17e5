/*
 * Runs on the download thread and fetches downloadUrl into the firmware file when updateAddress is
 * the firmware endpoint, or into the APK file otherwise. It signals UpdateHandler with what=1 per
 * chunk, 2 at end of stream and 3 on any exception.
 */
package com.zalralix.calm.ewatch.update;

import com.zalralix.calm.ewatch.consts.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask implements Runnable {
	final UpdateManager manager;
	DownloadTask(UpdateManager manager){
		this.manager = manager;
	}
	public void run() {
		try {
			URL url = new URL(manager.downloadUrl);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			
			// UpdateHandler repeats this same address test to choose between opening Firmware and
			// installing the APK, so the two must agree.
			if(manager.updateAddress.equals("https://api.vendor.example/api/soft/updateFirmware")){
				AppUtil.logMessage("load ota--");
				manager.targetDir = new File(UpdateManager.firmwareDirPath);
			    manager.fileName = UpdateManager.otaFilePath;
			}else{
				manager.targetDir = new File(UpdateManager.apkDirPath);
			    manager.fileName = UpdateManager.apkFilePath;
			    AppUtil.logMessage("load apk--");
			}
			
			if (!manager.targetDir.exists()) {
				// mkdir creates only the last level, so AppUtil.storageDir must already exist or
				// the file open fails into message 3.
				manager.targetDir.mkdir();
			}

			File file = new File(manager.fileName);

			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int total = 0;
			int read = 0;
			do {
				read = is.read(buf);
				total += read;

				// Percent of Content-Length received: 512 of 2048 bytes gives 25.
				manager.progressPercent = (int) (((float) total / length) * 100);
				manager.handler.sendEmptyMessage(1);

				if (read <= 0) {
					manager.handler.sendEmptyMessage(2);
					break;
				}
				fos.write(buf, 0, read);

			} while (! manager.cancelled);

			fos.close();
			is.close();
		} catch (Exception e) {
			AppUtil.logMessage("download err " + e);
			manager.handler.sendEmptyMessage(3);
		}
	}
}
