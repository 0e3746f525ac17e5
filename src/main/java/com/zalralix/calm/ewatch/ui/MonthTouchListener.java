/*
 * Turns a horizontal swipe on the month page into month navigation, using touchDownX stored on the
 * fragment between ACTION_DOWN and ACTION_UP.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.MotionEvent;
import android.view.View;

class MonthTouchListener implements View.OnTouchListener {

	final ChartMonthFragment monthFragment;
	MonthTouchListener(ChartMonthFragment chartMonthFragment) {
		this.monthFragment=chartMonthFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			monthFragment.touchDownX=event.getRawX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A move of more than 100 pixels to the right goes back a month, and one to the left
			// goes forward; shorter moves do nothing.
			if (event.getRawX() - monthFragment.touchDownX > 100.0F) {
				monthFragment.showPreviousMonth(monthFragment.selectedDate);
			} else if (monthFragment.touchDownX - event.getRawX() > 100.0F) {
				monthFragment.showNextMonth(monthFragment.selectedDate);
			}
		} else {
			// Other actions, such as moves, are not consumed.
			return false;
		}
		return true;
	}
}
