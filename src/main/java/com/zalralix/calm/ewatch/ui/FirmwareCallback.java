/*
 * Receives the firmware-update lookup reply. On success with result 1 it stores the download url
 * in the activity's version field and posts message 2, which makes FirmwareHandler start the OTA.
 * Every other outcome is only logged.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Bundle;
import android.os.Message;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.net.MessageCallback;

import org.json.JSONObject;

class FirmwareCallback implements
MessageCallback {
	final Firmware firmware;

	FirmwareCallback(Firmware firmware) {
		this.firmware = firmware;
	}

	public void deliver(Message msgObj) {
		Bundle data = msgObj.getData();
		int AR = data.getInt("ACTION_RESULT", 101);
		switch (AR) {
		case 100:
			try {
				byte[] dataArray = data.getByteArray("DATA_ARR");
				AppUtil.logMessage(new String(dataArray, "utf-8"));
				JSONObject jsonObject = new JSONObject(new String(dataArray,
						"utf-8"));
				AppUtil.logMessage("updateDataListener----------===:"
						+ jsonObject.toString());
				if (jsonObject.getInt("result") == 1) {
					// The "data" value is read as a string and reparsed, which works whether the
					// server sent an object or an encoded JSON string.
					JSONObject jo = new JSONObject(jsonObject.getString("data"));
					String url = jo.getString("url");
					firmware.version = url;
					// version must be set before this message is posted, since the handler reads
					// it.
					firmware.handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				AppUtil.logMessage("updateDataListener json err");
			}
			break;
		default:
			AppUtil.logMessage("updateDataListener err");
			break;
		}
	}
}
