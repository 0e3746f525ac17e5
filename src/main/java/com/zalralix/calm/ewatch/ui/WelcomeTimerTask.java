package com.zalralix.calm.ewatch.ui;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;

import java.util.TimerTask;

/**
 * Leaves the splash screen once. Without BLE it goes to NotSupportBle, on first launch to
 * GuidePage, with an empty loginUid to Login, and otherwise to MainActivity. Welcome always
 * finishes.
 */
class WelcomeTimerTask extends TimerTask
{
	final Welcome welcome;
	
	WelcomeTimerTask(Welcome welcome){
		this.welcome = welcome;
	}
	
	@Override
	public void run() {
		if(welcome.hasBluetoothLe()) {
			if(MyApp.prefs.getBoolean("ISFRISTINAPP", true)) {
				MyApp.openActivity(welcome, GuidePage.class);
			}else {
				if(AppUtil.loginUid.equals("")) {
					MyApp.openActivity(welcome, Login.class);
				}else {
					MyApp.openActivity(welcome, MainActivity.class);
					
				}
			}
		}else {
			MyApp.openActivity(welcome, NotSupportBle.class);
		}
		welcome.finish();
	}
}
