/*
 * Handles a registration reply on the Handler's thread. It closes the progress dialog, then on
 * ACTION_RESULT 100 parses DATA_ARR as UTF-8 JSON. A JSON result of 1 saves the returned uid,
 * stores a local user profile and finishes Register with code 9002 and RESULT true. Any other
 * result shows the message for its error code, while a missing ACTION_RESULT counts as 101 and,
 * like any parse failure, shows the network error toast.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.packet.R;

import org.json.JSONObject;

class RegisterLoginHandler extends Handler {

    final Register register;
    RegisterLoginHandler(Register register){
        this.register = register;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        int result = bundle.getInt("ACTION_RESULT", 101);
        // The dialog is dismissed before the switch, so it closes for every result; codes other
        // than 100 and 101 close it and show nothing.
        AppUtil.dismissProgressDialog();
        switch(result)
        {
            case 100:
                byte[] arr = bundle.getByteArray("DATA_ARR");
                try
                {
                    JSONObject json = new JSONObject(new String(arr, "utf-8"));
                    if (json.getInt("result") == 1)
                    {
                        JSONObject data = json.getJSONObject("data");
                        String uid = data.getString("uid");

                        AppUtil.logMessage("Uid:" + uid);
                        // The uid goes to prefs and loginUid before the database write, so it is
                        // kept even if that write throws into the catch.
                        MyApp.prefs.putString("USERLOGINUID", uid);
                        AppUtil.loginUid = uid;
                        // A HealthDao is created only when none exists yet, with this screen as
                        // its context.
                        if(AppUtil.sessionData == null)
                        {
                            AppUtil.sessionData = new HealthDao(register);
                        }
                        // The profile takes the phone and nickname as typed, untrimmed; every
                        // other field is a fixed value.
                        AppUtil.sessionData.addUserInfo(uid, register.phoneEdit.getText().toString(), register.nickNameEdit.getText().toString(), "", 1, 170, 70, "1990/01/01", 8000, 1, 1);

                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("RESULT", true);
                        // The activity that started Register receives 9002 with RESULT true in
                        // onActivityResult.
                        register.setResult(9002, resultIntent);

                        register.finish();
                    }
                    else
                    {
                        JSONObject error = json.getJSONObject("error");
                        int errcode = error.getInt("code");
                        AppUtil.showToast(register, AppUtil.getErrorMessage(register, errcode), Toast.LENGTH_SHORT);
                    }
                }
                catch (Exception e){
                    AppUtil.showToast(register, register.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
                }
                break;
            case 101:
                AppUtil.showToast(register,  register.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
                break;
        }
    }
}
