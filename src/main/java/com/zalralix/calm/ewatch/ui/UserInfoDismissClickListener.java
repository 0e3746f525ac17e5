/*
 * Closes the UserInfo head popup whenever the view it is attached to is clicked.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

class UserInfoDismissClickListener implements View.OnClickListener {
    final UserInfo userInfo;

    UserInfoDismissClickListener(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        userInfo.headPopup.dismiss();
    }
}
