/*
 * Rebuilds a BirthdaySet screen's day wheel each time a wheel stops scrolling. It asks the screen
 * for the day count of the selected year and month, refills the shared dayValues array with
 * zero-padded labels, and installs a new cyclic adapter positioned on the first day.
 */
package com.zalralix.calm.ewatch.ui;

import com.zalralix.calm.ewatch.view.ArrayWheelAdapter;
import com.zalralix.calm.ewatch.view.WheelView;

/**
 * BirthdaySet 滚轮停止后重建日滚轮的监听器
 */
class BirthdayDayListener implements WheelView.OnWheelScrollListener {
	final BirthdaySet birthdaySet;

	BirthdayDayListener(BirthdaySet birthdaySet) {
		this.birthdaySet = birthdaySet;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Year and month are read from the value arrays at each wheel's current item, so both
		// wheels must already show yearValues and monthValues.
		int i = this.birthdaySet.getDaysInMonth(
				this.birthdaySet.yearValues[this.birthdaySet.yearWheel
						.getCurrentItem()],
				this.birthdaySet.monthValues[this.birthdaySet.monthWheel
						.getCurrentItem()]);
		this.birthdaySet.dayValues = new String[i];
		// The loop has no condition and ends only through the return once k reaches i; a count of
		// 0 installs an empty adapter at once.
		for (int k = 0;; k++) {
			if (k >= i) {
				this.birthdaySet.dayWheel
						.setAdapter(new ArrayWheelAdapter(this.birthdaySet.dayValues));
				this.birthdaySet.dayWheel.setVisibleItems(5);
				this.birthdaySet.dayWheel.setCyclic(true);
				this.birthdaySet.dayWheel.setCurrentItem(0);
				return;
			}
			// Indices below 9 (days 1 to 9) get a leading zero, so index 0 becomes "01" and index
			// 9 becomes "10".
			if (k < 9)
				this.birthdaySet.dayValues[k] = ("0" + String.valueOf(k + 1));
			else
				this.birthdaySet.dayValues[k] = String.valueOf(k + 1);
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}
}
