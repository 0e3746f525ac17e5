package com.zalralix.calm.ewatch.ui;

import android.view.View;

class UserInfoSaveClickListener implements View.OnClickListener {
    final UserInfo userInfo;

    UserInfoSaveClickListener(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        userInfo.openCamera();
        userInfo.headPopup.dismiss();
    }
}
