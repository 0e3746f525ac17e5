package com.zalralix.calm.ewatch.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.ExitApp;

class UserInfoClickListener2 implements View.OnClickListener {
    final UserInfo userInfo;

    UserInfoClickListener2(UserInfo paramUserInfo) {
        userInfo = paramUserInfo;
    }

    @Override
    public void onClick(View paramView) {
        Intent localIntent;
        switch (paramView.getId()) {
            case R.id.userinfo_bn_exitlogin:
                ExitApp.getInstance().finishAll();
                MyApp.prefs.putString("USERLOGINUID", "");
                MyApp.openActivity(userInfo, Login.class);
                userInfo.finish();
                break;
            case R.id.userinfo_rl_headUrl:
            case R.id.userinfo_iv_headUrl:
                if (userInfo.headPopup == null)
                    userInfo.showHeadPopup();
                userInfo.headPopup.showAtLocation(userInfo
                                .getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0x14);
                break;

            case R.id.userinfo_rl_nickName:
                localIntent = new Intent(userInfo, NickNameSet.class);
               userInfo.startActivity(localIntent);
               break;

            case R.id.userinfo_rl_birthday:
                localIntent = new Intent(userInfo, BirthdaySet.class);
                userInfo.startActivity(localIntent);
                break;

            case R.id.userinfo_rl_sex:
                localIntent = new Intent(userInfo, SexSet.class);
                userInfo.startActivity(localIntent);
                break;

            case R.id.userinfo_rl_height:
               localIntent = new Intent(userInfo, HeightSet.class);
                userInfo.startActivity(localIntent);
                break;

            case R.id.userinfo_rl_weight:
                localIntent = new Intent(userInfo, WeightSet.class);
                userInfo.startActivity(localIntent);
                break;

            default:
                break;
        }

    }
}
