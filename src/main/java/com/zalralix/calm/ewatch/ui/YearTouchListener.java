/*
 * Turns a horizontal swipe on the year page into year navigation, through touchDownX kept on the
 * fragment.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.MotionEvent;
import android.view.View;

class YearTouchListener implements View.OnTouchListener{

	final ChartYearFragment yearFragment;
	
	YearTouchListener(ChartYearFragment chartYearFragment){
		this.yearFragment=chartYearFragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			yearFragment.touchDownX=event.getRawX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// More than 100 pixels to the right goes to the previous year, and more than 100 to
			// the left goes to the next; anything shorter is ignored.
			if (event.getRawX() - yearFragment.touchDownX > 100.0F) {
				yearFragment.showPreviousYear(yearFragment.selectedDate);
			} else if (yearFragment.touchDownX - event.getRawX() > 100.0F) {
				yearFragment.showNextYear(yearFragment.selectedDate);
			}
		} else {
			return false;
		}
		return true;
	}

}
