/*
 * Handles taps on the user info screen: logging out, the avatar popup, and opening a separate
 * settings activity for each of nickname, birthday, sex, height and weight.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.ExitApp;

class UserInfoClickListener implements View.OnClickListener {
    final UserInfo userInfo;

    UserInfoClickListener(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.userinfo_bn_exitlogin:
                // Logout calls ExitApp's finishAll, stores an empty USERLOGINUID, opens Login and
                // only then finishes this screen.
                ExitApp.getInstance().finishAll();
                MyApp.prefs.putString("USERLOGINUID", "");
                MyApp.openActivity(userInfo, Login.class);
                userInfo.finish();
                break;
            case R.id.userinfo_rl_headUrl:
            case R.id.userinfo_iv_headUrl:
                // The popup is built through showHeadPopup on the first tap only; later taps reuse
                // the same popup.
                if (userInfo.headPopup == null)
                    userInfo.showHeadPopup();
                // The popup is anchored to the window's decor view at the bottom edge, raised by
                // 0x14, which is 20 pixels.
                userInfo.headPopup.showAtLocation(userInfo
                                .getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0x14);
                break;

            case R.id.userinfo_rl_nickName:
                // Each settings row starts its own activity without finishing this one, so this
                // screen stays underneath.
                intent = new Intent(userInfo, NickNameSet.class);
               userInfo.startActivity(intent);
               break;

            case R.id.userinfo_rl_birthday:
                intent = new Intent(userInfo, BirthdaySet.class);
                userInfo.startActivity(intent);
                break;

            case R.id.userinfo_rl_sex:
                intent = new Intent(userInfo, SexSet.class);
                userInfo.startActivity(intent);
                break;

            case R.id.userinfo_rl_height:
               intent = new Intent(userInfo, HeightSet.class);
                userInfo.startActivity(intent);
                break;

            case R.id.userinfo_rl_weight:
                intent = new Intent(userInfo, WeightSet.class);
                userInfo.startActivity(intent);
                break;

            default:
                break;
        }

    }
}
