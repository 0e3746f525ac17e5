package com.zalralix.calm.ewatch.ui;

import android.view.View;

class UserInfoDismissClickListener implements View.OnClickListener {
    final UserInfo userInfo;

    UserInfoDismissClickListener(UserInfo paramUserInfo) {
        userInfo = paramUserInfo;
    }

    @Override
    public void onClick(View paramView) {
        userInfo.headPopup.dismiss();
    }
}
