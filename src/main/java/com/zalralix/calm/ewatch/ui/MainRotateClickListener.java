/*
 * Starts the flip from 0 to 90 degrees and sets isAnimating, so further taps return at once and
 * pager swiping stays off until that flag is cleared.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.consts.AppUtil;

/**
 * 旋转切换视图，动画期间禁止ViewPager滑动
 */
class MainRotateClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainRotateClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.isAnimating) {
			return;
		}
		AppUtil.logMessage("Rotation");
		activity.startFlip(0.0f, 90.0f);
		activity.isAnimating = true;
		activity.viewPager.setCanScroll(false);
		AppUtil.logMessage("end Rotation");
	}

}
