package com.zalralix.calm.ewatch.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.packet.R;

import org.json.JSONObject;

class UserInfoHandler
        extends Handler {
    final UserInfo userInfo;

    UserInfoHandler(UserInfo paramUserInfo) {
        userInfo = paramUserInfo;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        Bundle localBundle = paramMessage.getData();
        int i = localBundle.getInt("ACTION_RESULT", 101);
        AppUtil.dismissProgressDialog();
        switch (i) {
            case 101:
                AppUtil.showToast(userInfo,
                        userInfo.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
                break;
            case 100:
                try {
                    JSONObject localJSONObject = new JSONObject(
                            new String(localBundle.getByteArray("DATA_ARR"), "utf-8"));
                    if (localJSONObject.getInt("result") == 1) {
                        String head_url = localJSONObject.getJSONObject("data").getString("url");
                        userInfo.saveHeadUrl(head_url);
                        AppUtil.showToast(userInfo,
                                userInfo.getResources().getString(R.string.headup_success),
                                Toast.LENGTH_SHORT);
                    } else {
                        int result = localJSONObject.getJSONObject("error")
                                .getInt("code");
                        AppUtil.showToast(userInfo,
                                AppUtil.getErrorMessage(userInfo, result),
                                Toast.LENGTH_SHORT);
                    }
                } catch (Exception localException) {
                    AppUtil.showToast(userInfo, userInfo.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
                    break;
                }
                break;
            default:
                break;
        }
    }
}
