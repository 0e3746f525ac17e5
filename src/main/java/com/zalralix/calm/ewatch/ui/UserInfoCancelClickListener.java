package com.zalralix.calm.ewatch.ui;

import android.view.View;

class UserInfoCancelClickListener implements View.OnClickListener {
    final UserInfo userInfo;

    UserInfoCancelClickListener(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        userInfo.openGallery();
        userInfo.headPopup.dismiss();
    }
}
