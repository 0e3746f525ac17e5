package com.zalralix.calm.ewatch.ui;

import android.view.View;

class UserInfoSaveClickListener implements View.OnClickListener {
    final UserInfo userInfo;

    UserInfoSaveClickListener(UserInfo paramUserInfo) {
        userInfo = paramUserInfo;
    }

    @Override
    public void onClick(View paramView) {
        userInfo.openCamera();
        userInfo.headPopup.dismiss();
    }
}
