/*
 * Rebuilds the day list whenever the month wheel stops, so the day wheel offers exactly the days
 * of the chosen year and month. The new list replaces the shared userInfoSet.dayItems, which
 * BirthdayPickClickListener later indexes with the day wheel's position.
 */
package com.zalralix.calm.ewatch.ui;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.view.ArrayWheelAdapter;
import com.zalralix.calm.ewatch.view.WheelView;
import com.zalralix.calm.ewatch.view.WheelView.OnWheelScrollListener;

/**
 * 月滑动事件
 */
class BirthdayMonthWheelListener implements OnWheelScrollListener{
	final UserBaseInfoSet userInfoSet;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	
	BirthdayMonthWheelListener(UserBaseInfoSet userInfoSet, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel){
		this.userInfoSet = userInfoSet;
		this.yearWheel = yearWheel;
		this.monthWheel = monthWheel;
		this.dayWheel = dayWheel;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		AppUtil.logMessage(wheel.getCurrentItem() + "");
		// The year and month strings at the two wheels' current positions go to getDaysInMonth,
		// and its result sets the array length.
		int maxDay =userInfoSet.getDaysInMonth(userInfoSet.yearItems[yearWheel.getCurrentItem()], userInfoSet.monthItems[monthWheel.getCurrentItem()]);
		userInfoSet.dayItems = new String[maxDay];
		for(int index = 0; index < maxDay; index++){
			// Indexes 0 to 8 hold days 1 to 9 and get a leading zero, so 29 days give "01" to
			// "29".
			if(index < 9){
				userInfoSet.dayItems[index] = "0" + String.valueOf(index + 1);
			}else{
				userInfoSet.dayItems[index] = String.valueOf(index + 1);
			}
		}
		dayWheel.setAdapter(new ArrayWheelAdapter(userInfoSet.dayItems));
		dayWheel.setVisibleItems(5);
        dayWheel.setCyclic(true);
        // Going back to the first entry keeps the position inside the new list, for example when
        // it shrinks from 31 entries to 30.
        dayWheel.setCurrentItem(0);
	}
}
