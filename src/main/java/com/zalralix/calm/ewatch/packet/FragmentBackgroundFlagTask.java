/*
 * Sets MyApp's isFromBackground to true and logs it; F_BaseActivity posts this one second after
 * stopping out of the foreground and cancels it in onResume.
 */
package com.zalralix.calm.ewatch.packet;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;

/**
 * 记录程序退出到后台标志
 */
class FragmentBackgroundFlagTask implements Runnable {
	final F_BaseActivity activity;
	FragmentBackgroundFlagTask(F_BaseActivity activity){
		this.activity =activity;
	}
	public void run() {
		MyApp.getInstance().isFromBackground = true;
		AppUtil.logMessage("isFromBackground=" + MyApp.getInstance().isFromBackground);
	}
	
}
