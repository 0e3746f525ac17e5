/*
 * Routes VeriCode button clicks using the extras the activity was started with. The get-code
 * button requests a code for NAME, and the verify button registers NAME and PASS with type phone
 * and NICK. Clicks on any other view id are ignored.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class VeriCodeClickListener
        implements View.OnClickListener {
    final VeriCode veriCode;

    VeriCodeClickListener(VeriCode veriCode) {
        this.veriCode = veriCode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vericode_bn_getcode:
                veriCode.requestVerifyCode(veriCode.getIntent().getStringExtra("NAME"));
                break;

            case R.id.vericode_bn_veri:
                veriCode.registerUser(veriCode.getIntent().getStringExtra("NAME"), veriCode.getIntent().getStringExtra("PASS"), "phone", veriCode.getIntent().getStringExtra("NICK"));
                break;

            default:
                break;
        }

    }
}
