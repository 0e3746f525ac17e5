package com.zalralix.calm.ewatch.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zalralix.calm.ewatch.consts.AppUtil;

class RegisterKeyListener implements DialogInterface.OnKeyListener
{
    final Register register;

    RegisterKeyListener(Register register)
    {
        this.register = register;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Back on the progress dialog drops a pending request. The callback is detached before
        // the interrupt and the reference is cleared. Returning false lets the key be handled as
        // usual.
        if(keyCode == KeyEvent.KEYCODE_BACK && register.httpTask != null)
        {
            register.httpTask.setListener(null);
            register.httpTask.interrupt();
            register.httpTask = null;
            AppUtil.dismissProgressDialog();
        }

        return false;
    }
}
