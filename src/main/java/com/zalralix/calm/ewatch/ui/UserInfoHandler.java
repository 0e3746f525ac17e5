/*
 * Handles the reply to a head image upload for UserInfo on the handler's looper thread. It closes
 * the progress dialog, then reads ACTION_RESULT from the message bundle. It shows a network-error
 * toast for 101 and parses the DATA_ARR reply for 100.
 */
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

    UserInfoHandler(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle data = msg.getData();
        // A bundle without ACTION_RESULT is treated as 101, a network error; codes other than 100
        // and 101 only close the dialog.
        int i = data.getInt("ACTION_RESULT", 101);
        AppUtil.dismissProgressDialog();
        switch (i) {
            case 101:
                AppUtil.showToast(userInfo,
                        userInfo.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
                break;
            case 100:
                try {
                    JSONObject json = new JSONObject(
                            new String(data.getByteArray("DATA_ARR"), "utf-8"));
                    // result 1 carries data.url, which saveHeadUrl stores; any other value reads
                    // error.code and shows the message AppUtil maps it to.
                    if (json.getInt("result") == 1) {
                        String head_url = json.getJSONObject("data").getString("url");
                        userInfo.saveHeadUrl(head_url);
                        AppUtil.showToast(userInfo,
                                userInfo.getResources().getString(R.string.headup_success),
                                Toast.LENGTH_SHORT);
                    } else {
                        int result = json.getJSONObject("error")
                                .getInt("code");
                        AppUtil.showToast(userInfo,
                                AppUtil.getErrorMessage(userInfo, result),
                                Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    AppUtil.showToast(userInfo, userInfo.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
                    break;
                }
                break;
            default:
                break;
        }
    }
}
