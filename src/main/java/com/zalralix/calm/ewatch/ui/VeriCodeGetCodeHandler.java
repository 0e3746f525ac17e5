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

    VeriCodeGetCodeHandler(VeriCode paramVeriCode) {
        veriCode = paramVeriCode;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        Bundle localBundle = paramMessage.getData();
        int i = localBundle.getInt("ACTION_RESULT", 101);
        AppUtil.logMessage("result=" + i);
        switch (i) {
            case 101:
                AppUtil.showToast(veriCode,
                        veriCode.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
                break;
            case 100:
                try {
                    JSONObject localJSONObject = new JSONObject(
                            new String(localBundle.getByteArray("DATA_ARR"), "utf-8"));
                    if (localJSONObject.getInt("result") == 1) {
                        JSONObject jp = localJSONObject.getJSONObject("data");
                        veriCode.expectedCode = jp.getString("code");
                        // the code itself is kept out of the log
                        AppUtil.logMessage("veriCode received");
                    } else {
                        int result = localJSONObject.getJSONObject("error").getInt("code");
                        AppUtil.showToast(veriCode,
                                AppUtil.getErrorMessage(veriCode, result),
                                Toast.LENGTH_SHORT);
                    }
                } catch (Exception localException) {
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
