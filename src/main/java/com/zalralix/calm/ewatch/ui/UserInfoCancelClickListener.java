package com.zalralix.calm.ewatch.ui;

import android.view.View;

class UserInfoCancelClickListener implements View.OnClickListener {
    final UserInfo userInfo;

    UserInfoCancelClickListener(UserInfo paramUserInfo) {
        userInfo = paramUserInfo;
    }

    @Override
    public void onClick(View paramView) {
        userInfo.openGallery();
        userInfo.headPopup.dismiss();
    }
}
