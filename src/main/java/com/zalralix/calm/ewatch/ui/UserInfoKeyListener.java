package com.zalralix.calm.ewatch.ui;

import android.view.KeyEvent;
import android.view.View;

class UserInfoKeyListener
        implements View.OnKeyListener {
    final UserInfo userInfo;

    UserInfoKeyListener(UserInfo paramUserInfo) {
        userInfo = paramUserInfo;
    }

    @Override
    public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
        if ((paramInt == 4) && (userInfo.headPopup != null))
            userInfo.headPopup.dismiss();
        return false;
    }
}
