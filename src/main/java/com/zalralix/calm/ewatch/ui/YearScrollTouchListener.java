/*
 * When a finger lifts from the year-trend scroll view, this posts message 1 to ScrollHandler after
 * 100 ms, and ScrollHandler then polls until the scroll stops. Both paths return false, so the
 * scroll view still handles every touch.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 监听滑动状态
 */
class YearScrollTouchListener implements OnTouchListener{
	final SportYearTrendFragment fragment;
	YearScrollTouchListener(SportYearTrendFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			fragment.scrollHandler.sendMessageDelayed(fragment.scrollHandler.obtainMessage(1), 100);
			return false;
		}
		return false;
	}
}
