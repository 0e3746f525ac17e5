/*
 * Handles the registration reply for VeriCode on the handler's looper thread. It closes the
 * progress dialog and shows a network error for result 101. For 100 it parses the DATA_ARR JSON
 * and either signs the new user in or shows the message for the returned error code.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

import org.json.JSONObject;

class VeriCodeRegisterHandler
        extends Handler {
    final VeriCode veriCode;

    VeriCodeRegisterHandler(VeriCode veriCode) {
        this.veriCode = veriCode;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle data = msg.getData();
        // A missing ACTION_RESULT falls to 101; codes other than 100 and 101 only close the
        // dialog.
        int i = data.getInt("ACTION_RESULT", 101);
        AppUtil.dismissProgressDialog();
        switch (i) {
            case 101:
                AppUtil.showToast(veriCode,
                        veriCode.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
                break;

            case 100:
                try {
                    JSONObject json = new JSONObject(
                            new String(data.getByteArray("DATA_ARR"), "utf-8"));
                    if (json.getInt("result") == 1) {
                        String str = json.getJSONObject("data")
                                .getString("uid");
                        AppUtil.logMessage("Uid:" + str);
                        // The new uid is saved in prefs under USERLOGINUID and in
                        // AppUtil.loginUid, and the local profile is stored under the same uid
                        // with the NAME and NICK extras and fixed default values.
                        MyApp.prefs.putString("USERLOGINUID", str);
                        AppUtil.loginUid = str;

                        AppUtil.sessionData.addUserInfo(str, veriCode.getIntent().getStringExtra("NAME"),
                                veriCode.getIntent().getStringExtra("NICK"), "", 1, 170, 70, "1990/01/01", 8000, 1, 1);
                        Intent intent = new Intent();
                        intent.putExtra("RESULT", true);
                        // Result code 9001 with RESULT true reports success to the starting
                        // activity, and this activity then closes.
                        veriCode.setResult(9001, intent);
                        veriCode.finish();
                    } else {
                        int result = json.getJSONObject("error")
                                .getInt("code");
                        AppUtil.showToast(veriCode,
                                AppUtil.getErrorMessage(veriCode, result),
                                Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    // Bad bytes, bad JSON or missing fields end here as a network error, and the
                    // activity stays open.
                    AppUtil.showToast(veriCode, veriCode.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
                    break;
                }
                break;

            default:
                break;
        }
    }
}
