/*
 * On click, calls openGallery on the UserInfo it holds and then dismisses that UserInfo's
 * headPopup, so the popup closes only after the gallery is requested.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

class UserInfoGalleryClickListener implements View.OnClickListener {
    final UserInfo userInfo;

    UserInfoGalleryClickListener(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        userInfo.openGallery();
        userInfo.headPopup.dismiss();
    }
}
