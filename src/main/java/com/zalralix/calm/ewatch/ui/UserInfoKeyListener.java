/*
 * Dismisses the UserInfo head popup on a back key event when the popup exists, and returns false
 * so the key still gets its usual handling.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.KeyEvent;
import android.view.View;

class UserInfoKeyListener
        implements View.OnKeyListener {
    final UserInfo userInfo;

    UserInfoKeyListener(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (userInfo.headPopup != null))
            userInfo.headPopup.dismiss();
        return false;
    }
}
