/*
 * On click, calls openCamera on the UserInfo it holds and then dismisses that UserInfo's
 * headPopup, so the popup closes only after the camera is requested.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

class UserInfoCameraClickListener implements View.OnClickListener {
    final UserInfo userInfo;

    UserInfoCameraClickListener(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        userInfo.openCamera();
        userInfo.headPopup.dismiss();
    }
}
