/*
 * Cancels VeriCode's running HTTP task when back is pressed in its dialog. The task's listener is
 * cleared before the task is interrupted, and the field is then set to null so later presses skip
 * it. The progress dialog is also closed.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zalralix.calm.ewatch.consts.AppUtil;

class VeriCodeKeyListener
        implements DialogInterface.OnKeyListener {
    final VeriCode veriCode;

    VeriCodeKeyListener(VeriCode veriCode) {
        this.veriCode = veriCode;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && veriCode.httpTask != null) {
            veriCode.httpTask.setListener(null);
            veriCode.httpTask.interrupt();
            veriCode.httpTask = null;
            AppUtil.dismissProgressDialog();
        }
        // Returning false keeps the dialog's default key handling.
        return false;
    }
}
