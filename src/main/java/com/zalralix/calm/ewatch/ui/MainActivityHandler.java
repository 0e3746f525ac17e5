/*
 * Runs main-screen UI updates for message codes 1 to 4: 1 refreshes the data and stops the sync
 * animation, 2 only stops it, 3 starts it, and 4 shows the signal strength; other codes are
 * ignored.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.zalralix.calm.ewatch.packet.R;

class MainActivityHandler extends Handler {
	final MainActivity activity;

	MainActivityHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 刷新数据并停止同步动画
		case 1:
			activity.refreshData(activity.showSport);
			activity.syncIcon.clearAnimation();
			return;
		// 停止同步动画
		case 2:
			activity.syncIcon.clearAnimation();
			return;
		// 播放同步动画
		case 3:
			// The animation is loaded once and then reused; the linear interpolator keeps the spin
			// at a steady speed.
			if (activity.syncAnimation == null) {
				activity.syncAnimation = AnimationUtils.loadAnimation(activity,
						R.anim.sync_anim);
				LinearInterpolator interpolator = new LinearInterpolator();
				activity.syncAnimation.setInterpolator(interpolator);
			}
			activity.syncIcon.startAnimation(activity.syncAnimation);
			return;
		// 显示信号强度
		case 4:
			// rssi holds the last RSSI value the receiver stored.
			activity.rssiView
					.setText(String.valueOf(activity.rssi));
			return;
		}
		return;
	}

}
