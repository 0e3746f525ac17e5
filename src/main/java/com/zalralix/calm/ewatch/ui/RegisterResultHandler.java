/*
 * Handles a server reply for Register. After closing the progress dialog, a 100 result whose JSON
 * result is 1 calls register.register with the current phone, password and nickname texts, which
 * starts the next request. Any other JSON result shows the message for its error code. A missing
 * ACTION_RESULT counts as 101 and, like a parse failure, shows the network error toast.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.packet.R;

import org.json.JSONObject;

class RegisterResultHandler extends Handler {

    final Register register;
    RegisterResultHandler(Register register){
        this.register = register;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        int result = bundle.getInt("ACTION_RESULT", 101);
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
                        // The fields are read again at this point, so any edits made while the
                        // request was pending are what gets sent.
                        register.register(register.phoneEdit.getText().toString(),
                                register.pwEdit.getText().toString(),
                                register.nickNameEdit.getText().toString());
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
                AppUtil.showToast(register, register.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
                break;
        }
    }
}
