/*
 * Handles the SMS code step of sign-up: on creation it requests a code for the phone number passed
 * as the NAME extra, then registerUser posts the account only after the typed code matches
 * expectedCode. Both requests run on HttpPostThread, sharing the httpTask field, with results
 * delivered through the two MessageCallback and Handler pairs declared as fields. Code requests
 * are throttled to one per 60 seconds through a timestamp in MyApp.prefs.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.net.HttpPostThread;
import com.zalralix.calm.ewatch.net.MessageCallback;
import com.zalralix.calm.ewatch.packet.R;

import java.util.HashMap;
import java.util.Map;

public class VeriCode extends Activity {
    HttpPostThread httpTask = null;

    private Button verifyButton, getCodeButton;

    private EditText codeInput;

    /**
     * registerUser rejects every attempt while this is still at its initial value.
     */
    String expectedCode = "";

    private View.OnClickListener clickListener;

    private DialogInterface.OnKeyListener keyListener;

    public VeriCode() {
        super();
        clickListener = new VeriCodeClickListener(this);
        // The key listener is handed to the progress dialog opened by registerUser.
        keyListener = new VeriCodeKeyListener(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vericode);

        initViews();
    }

    private void initViews() {
        verifyButton = (Button) findViewById(R.id.vericode_bn_veri);
        verifyButton.setOnClickListener(clickListener);
        getCodeButton = (Button) findViewById(R.id.vericode_bn_getcode);
        getCodeButton.setOnClickListener(clickListener);
        codeInput = (EditText) findViewById(R.id.vericode_et_code);

        String phone = getIntent().getStringExtra("NAME");
        requestVerifyCode(phone);
    }

    final void registerUser(final String account, final String pwd, final String type,
            final String nick) {
        if (!AppUtil.isNetworkAvailable(VeriCode.this)) {
            AppUtil.showToast(VeriCode.this, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT);
            return;
        }
        // The two checks run in order: a missing expected code is reported differently from a
        // wrong entry.
        if (expectedCode.equals("")) {
            AppUtil.showToast(VeriCode.this, getResources().getString(R.string.codeerr), Toast.LENGTH_SHORT);
            return;
        }
        // The comparison is exact, with no trimming, so "123456 " does not equal "123456".
        if (!expectedCode.equals(codeInput.getText().toString())) {
            AppUtil.showToast(VeriCode.this, getResources().getString(R.string.codeputerr), Toast.LENGTH_SHORT);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("type", type);
        params.put("nick", nick);
        params.put("code", codeInput.getText().toString());
        try {
            httpTask = new HttpPostThread(registerCallback,
                    "https://api.vendor.example/api/account/register", params);
            httpTask.start();
            AppUtil.showProgressDialog(VeriCode.this, keyListener,
                    getResources().getString(R.string.registernewuser));
        } catch (Exception e) {
        }
    }

    private MessageCallback registerCallback = new VeriCodeMessageSink(this);

    Handler registerHandler = new VeriCodeRegisterHandler(this);

    /**
     * The phone number is sent as-is with check set to "0"; a null extra is still put into the
     * map.
     */
    final void requestVerifyCode(final String phone) {
        if (!AppUtil.isNetworkAvailable(VeriCode.this)) {
            AppUtil.showToast(VeriCode.this, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT);
            return;
        }
        // Allow at most one code request every 60 seconds
        long lastGetTime = MyApp.prefs.getLong("LASTGETCODETIME", 0L);
        // Integer division truncates toward zero, so 59,999 ms counts as 59 seconds and is still
        // refused; the default of 0 lets the first request through.
        if (((System.currentTimeMillis() - lastGetTime) / 1000) < 60) {
            AppUtil.showToast(VeriCode.this, getResources().getString(R.string.vericode_time), Toast.LENGTH_SHORT);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("check", "0");
        AppUtil.logMessage("getVeriCode phone=" + phone);
        try {
            httpTask = new HttpPostThread(verifyCallback,
                    "https://api.vendor.example/api/account/verifyCode", params);
            httpTask.start();
            // The timestamp is stored only after the thread starts, so a failure while creating or
            // starting it leaves the next request unthrottled; it lives in preferences, so the
            // limit survives the activity being recreated.
            MyApp.prefs.putLong("LASTGETCODETIME", System.currentTimeMillis());
            AppUtil.showToast(VeriCode.this, getResources().getString(R.string.getcodetip), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            AppUtil.logMessage("veriCode thread err");
        }
    }

    private MessageCallback verifyCallback = new VeriCodeAltMessageSink(this);

    Handler verifyHandler = new VeriCodeGetCodeHandler(this);
}
