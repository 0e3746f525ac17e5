package com.zalralix.calm.ewatch.adapter;

import android.view.View;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.ui.Login;
import com.zalralix.calm.ewatch.ui.MainActivity;

/**
 * 点击按钮响应事件。
 */
 class GuideStartListener implements View.OnClickListener{

     final GuideAdapter adapter;

     GuideStartListener(GuideAdapter guideAdapter){
         super();
         this.adapter = guideAdapter;
     }

    @Override
    public void onClick(View view) {
        MyApp.prefs.putBoolean("ISFRISTINAPP", false);
        // An empty loginUid opens Login, and anything else opens MainActivity. Either way the
        // guide activity finishes, so going back does not return to it.
        if (AppUtil.loginUid.equals("")) {
            MyApp.openActivity(this.adapter.activity, Login.class);
        } else {
            MyApp.openActivity(this.adapter.activity, MainActivity.class);
        }
        this.adapter.activity.finish();
    }
}
