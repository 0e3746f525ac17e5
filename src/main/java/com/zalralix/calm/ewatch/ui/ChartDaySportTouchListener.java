/*
 * Turns horizontal swipes on the sport chart into day changes: ACTION_DOWN stores the raw X, and
 * ACTION_UP moves to the previous day after a rightward move of over 100 pixels, or to the next
 * day after a leftward one.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.MotionEvent;
import android.view.View;

class ChartDaySportTouchListener implements View.OnTouchListener
{
	final ChartDaySportFragment fragment;

	ChartDaySportTouchListener(ChartDaySportFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fragment.touchStartX = event.getRawX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if(event.getRawX() - fragment.touchStartX > 100) {
				fragment.goToPreviousDay(fragment.date);
			}else if(fragment.touchStartX - event.getRawX() > 100) {
				fragment.goToNextDay(fragment.date);
			}
		} else {
			result = false;
		}
		return result;
	}
}
