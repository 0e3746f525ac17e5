/*
 * Rebuilds the day wheel each time a wheel stops scrolling, so its length matches the selected
 * year and month; it reads both selections from the shared BirthdaySet and writes the new day list
 * back into it.
 */
package com.zalralix.calm.ewatch.ui;

import com.zalralix.calm.ewatch.view.ArrayWheelAdapter;
import com.zalralix.calm.ewatch.view.WheelView;

/**
 * 出生日期设置滑轮处理
 *
 */
class BirthdayWheelListener implements WheelView.OnWheelScrollListener {
	final BirthdaySet set;

	BirthdayWheelListener(BirthdaySet set) {
		this.set = set;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// 根据所选年、月重新生成日滑轮
		int j = set.getDaysInMonth(
				set.yearValues[set.yearWheel.getCurrentItem()],
				set.monthValues[set.monthWheel.getCurrentItem()]);

		// Labels are zero-padded to two digits: index 0 gives "01", index 8 gives "09", index 9
		// gives "10".
		set.dayValues = new String[j];
		int i = 0;
		while (i < j) {
			if (i < 9) {
				set.dayValues[i] = ("0" + String.valueOf(i + 1));
			} else {
				set.dayValues[i] = String.valueOf(i + 1);
			}

			++i;
		}

		set.dayWheel.setAdapter(new ArrayWheelAdapter(set.dayValues));
		set.dayWheel.setVisibleItems(5);
		set.dayWheel.setCyclic(true);
		set.dayWheel.setCurrentItem(0);
	}
}
