/*
 * Turns the find-password request result into the next screen. The progress dialog is dismissed
 * first for every outcome. A reply with result 1 opens the success screen for type 1, or the
 * verify screen with the returned code and typed user for type 2. Any other result opens the
 * failure screen with the server's error code, while network errors and unreadable replies show a
 * toast.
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

class FindPwHandler extends Handler {
	final FindPw findPw;

	FindPwHandler(FindPw findPw) {
		this.findPw = findPw;
	}

	public void handleMessage(Message arg0) {
		super.handleMessage(arg0);
		Bundle data = arg0.getData();
		// A missing result key defaults to 101, so the message is handled as a network error.
		int AR = data.getInt("ACTION_RESULT", 101);
		AppUtil.dismissProgressDialog();
		switch (AR) {
		case 100:
			try {
				byte[] dataArray = data.getByteArray("DATA_ARR");
				JSONObject jsonObject = new JSONObject(new String(dataArray,
						"utf-8"));
				if (jsonObject.getInt("result") == 1) {

					// A type other than 1 or 2 starts no screen.
					if (findPw.type == 1) {
						Intent intent = new Intent(findPw,
								FindPwSuccess.class);
						intent.putExtra("TYPE", findPw.type);
						findPw.startActivity(intent);
					} else if (findPw.type == 2) {
						String code = jsonObject.getJSONObject("data")
								.getString("code");
						Intent intent = new Intent(findPw,
								FindPwVerify.class);
						intent.putExtra("TYPE", findPw.type);
						intent.putExtra("VERIFY", code);
						intent.putExtra("USER", findPw.userEdit
								.getText().toString());
						findPw.startActivity(intent);
					}
				} else {
					JSONObject errorObject = jsonObject
							.getJSONObject("error");
					int code = errorObject.getInt("code");
					Intent intent = new Intent(findPw,
							FindPwFail.class);
					intent.putExtra("CODE", code);
					findPw.startActivity(intent);
				}
			} catch (Exception e) {
				// Any parse failure, including a null byte array or missing keys, ends here and is
				// reported as a network error.
				AppUtil.showToast(findPw, findPw.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
			}
			break;
		case 101:
			AppUtil.showToast(findPw, findPw.getResources()
					.getString(R.string.networkerr), Toast.LENGTH_SHORT);
			break;

		default:
			break;
		}
	}
}
