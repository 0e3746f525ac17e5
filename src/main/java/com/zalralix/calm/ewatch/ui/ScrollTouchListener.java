package com.zalralix.calm.ewatch.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * SportMonthTrend 触摸事件
 */
class ScrollTouchListener implements View.OnTouchListener {
	final SportMonthFragment owner;

	ScrollTouchListener(SportMonthFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		// Action 1 is ACTION_UP. Settle polling starts 100 ms after the finger lifts.
		if (paramMotionEvent.getAction() == 1)
			owner.handler.sendMessageDelayed(
					this.owner.handler.obtainMessage(1), 100L);
		// Returning false leaves the actual scrolling to the scroll view.
		return false;
	}
}
