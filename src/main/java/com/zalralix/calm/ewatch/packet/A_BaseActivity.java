/*
 * Base Activity that tracks whether the app went to the background. onStop posts
 * BackgroundFlagTask one second later when the app is no longer in the foreground. onResume
 * cancels any pending task and clears MyApp's isFromBackground.
 */
package com.zalralix.calm.ewatch.packet;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.tools.AppForegroundCheck;

/**
 * Activity基类，用来监听当前应用是否处于前台      
 */
public class A_BaseActivity extends Activity {

	/**
	 * Static, so every A_BaseActivity shares one queue, and any onResume cancels a flag task
	 * posted by another.
	 */
	protected static Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 判断当前activiy是否处于前台
		if (!AppForegroundCheck.isAppInForeground(this))
			// 1秒后把全局变量isFromBackground设置为true
			handler.postDelayed(new BackgroundFlagTask(this), 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.removeCallbacksAndMessages(null);
		if (MyApp.getInstance().isFromBackground) {
			MyApp.getInstance().isFromBackground = false;
			AppUtil.logMessage("isFromBackground=" + MyApp.getInstance().isFromBackground);
		}
	}
}
