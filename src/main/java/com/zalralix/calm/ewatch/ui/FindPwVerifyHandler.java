/*
 * Turns the verification reply into the next screen. The progress dialog is closed for every
 * outcome. Result 1 opens the success screen and passes on this screen's TYPE extra, while any
 * other result opens the failure screen with the server's error code. A network failure or an
 * unreadable reply shows a toast instead.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.packet.R;

import org.json.JSONObject;

class FindPwVerifyHandler extends Handler {
	final FindPwVerify verifyActivity;

	FindPwVerifyHandler(FindPwVerify activity) {
		verifyActivity = activity;
	}

	public void handleMessage(Message arg0) {
		super.handleMessage(arg0);
		Bundle data = arg0.getData();
		// Without an ACTION_RESULT entry the message counts as 101, a network error.
		int AR = data.getInt("ACTION_RESULT", 101);
		AppUtil.dismissProgressDialog();
		switch (AR) {
		case 100:
			try {
				byte[] dataArray = data.getByteArray("DATA_ARR");
				JSONObject jsonObject = new JSONObject(new String(dataArray,
						"utf-8"));
				if (jsonObject.getInt("result") == 1) {
					Intent intent = new Intent(verifyActivity,
							FindPwSuccess.class);
					// -1 is forwarded when this screen was started without a TYPE extra.
					intent.putExtra("TYPE", verifyActivity.getIntent()
							.getIntExtra("TYPE", -1));
					verifyActivity.startActivity(intent);
				} else {
					JSONObject errorObject = jsonObject
							.getJSONObject("error");
					int code = errorObject.getInt("code");
					Intent intent = new Intent(verifyActivity,
							FindPwFail.class);
					intent.putExtra("CODE", code);
					verifyActivity.startActivity(intent);
				}
			} catch (Exception e) {
				// A null payload, malformed JSON, or missing result or error fields all land here.
				AppUtil.showToast(verifyActivity, verifyActivity.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
			}
			break;
		case 101:
			AppUtil.showToast(verifyActivity, verifyActivity.getResources()
					.getString(R.string.networkerr), Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}
}
