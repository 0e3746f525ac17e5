/*
 * Starts the settle polling of a SportMonthFragment when the finger lifts by posting message 1 to
 * its handler. It returns false so the scroll view still handles every touch itself.
 */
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
	public boolean onTouch(View v, MotionEvent event) {
		// Settle polling starts 100 ms after the finger lifts.
		if (event.getAction() == MotionEvent.ACTION_UP)
			owner.handler.sendMessageDelayed(
					this.owner.handler.obtainMessage(1), 100L);
		return false;
	}
}
