/*
 * Handles the reply to a verification-code request on the handler's looper thread. It reads
 * ACTION_RESULT from the message bundle and, on success, stores the returned code in
 * VeriCode.expectedCode.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.packet.R;

import org.json.JSONObject;

class VeriCodeGetCodeHandler
        extends Handler {
    final VeriCode veriCode;

    VeriCodeGetCodeHandler(VeriCode veriCode) {
        this.veriCode = veriCode;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle data = msg.getData();
        // A missing ACTION_RESULT defaults to 101 and shows the network-error toast; codes other
        // than 100 and 101 do nothing.
        int i = data.getInt("ACTION_RESULT", 101);
        AppUtil.logMessage("result=" + i);
        switch (i) {
            case 101:
                AppUtil.showToast(veriCode,
                        veriCode.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
                break;
            case 100:
                try {
                    // DATA_ARR is decoded as UTF-8 JSON; a missing array, bad JSON or a missing
                    // field throws and is reported as a network error.
                    JSONObject json = new JSONObject(
                            new String(data.getByteArray("DATA_ARR"), "utf-8"));
                    if (json.getInt("result") == 1) {
                        JSONObject jp = json.getJSONObject("data");
                        // Each successful reply overwrites expectedCode, so only the latest code
                        // is kept.
                        veriCode.expectedCode = jp.getString("code");
                        // the code itself is kept out of the log
                        AppUtil.logMessage("veriCode received");
                    } else {
                        // Any result other than 1 shows the message AppUtil maps error.code to and
                        // leaves expectedCode unchanged.
                        int result = json.getJSONObject("error").getInt("code");
                        AppUtil.showToast(veriCode,
                                AppUtil.getErrorMessage(veriCode, result),
                                Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    AppUtil.logMessage("getCodeHandler err");
                    AppUtil.showToast(veriCode, veriCode.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
                    break;
                }
                break;
            default:
                break;
        }
    }
}
