/*
 * Turns horizontal swipes on the sleep chart into day changes: ACTION_DOWN records the raw X in
 * the fragment, and ACTION_UP goes to the previous day after a rightward move of over 100 pixels,
 * or to the next day after a leftward one.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.MotionEvent;
import android.view.View;

class SwipeTouchListener implements View.OnTouchListener
{
	final SleepChartFragment fragment;

	SwipeTouchListener(SleepChartFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fragment.touchStartX = event.getRawX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if(event.getRawX() - fragment.touchStartX > 100) {
				fragment.showPreviousDay(fragment.selectedDate);
			}else if(fragment.touchStartX - event.getRawX() > 100) {
				fragment.showNextDay(fragment.selectedDate);
			}
		}
		else {
			result = false;
		}
		return result;
	}
	
}
