/*
 * Acts on the reply to the app update query. When the reply reports success with a non-empty url,
 * it creates an UpdateManager with that url and the activity's updateUrl and calls start;
 * otherwise it shows an error toast. Unlike the register handlers, it does not dismiss a progress
 * dialog. A missing ACTION_RESULT counts as 101 and shows the network error toast, while other
 * codes do nothing.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.update.UpdateManager;

import org.json.JSONObject;

class SoftUpdateHandler extends Handler {

    final MenuActivity activity;

    SoftUpdateHandler(MenuActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        int result = bundle.getInt("ACTION_RESULT", 101);

        switch(result)
        {
            case 100:
                byte[] arr = bundle.getByteArray("DATA_ARR");
                try
                {
                    // The reply is UTF-8 JSON and result 1 means success. A bad body, a missing
                    // key or a missing DATA_ARR ends in the catch with the network error toast.
                    JSONObject json = new JSONObject(new String(arr, "utf-8"));
                    AppUtil.logMessage("soft update:" + json.toString());
                    if (json.getInt("result") == 1)
                    {
                        JSONObject data = json.getJSONObject("data");
                        String url = data.getString("url");
                        // A reply without version throws here and lands in the network error
                        // toast, even if url is present.
                        String version = data.getString("version");

                        // An empty url falls back to the error object's code; if the reply has no
                        // error object, that lookup throws and the network toast shows instead.
                        if(url != null && !url.equals(""))
                        {
                            UpdateManager um = new UpdateManager(activity, url, activity.updateUrl);
                            um.start();
                        }
                        else
                        {
                            JSONObject error = json.getJSONObject("error");
                            int errcode = error.getInt("code");
                            AppUtil.showToast(activity, AppUtil.getErrorMessage(activity, errcode), Toast.LENGTH_SHORT);
                        }
                    }
                    else
                    {
                        JSONObject error = json.getJSONObject("error");
                        int errcode = error.getInt("code");
                        AppUtil.showToast(activity, AppUtil.getErrorMessage(activity, errcode), Toast.LENGTH_SHORT);
                    }
                }
                catch (Exception e){
                    AppUtil.showToast(activity, activity.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
                }
                break;
            case 101:
                AppUtil.showToast(activity, activity.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
                break;
        }
    }
}
