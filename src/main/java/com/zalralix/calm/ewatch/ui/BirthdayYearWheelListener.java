/*
 * Rebuilds the day list whenever the year wheel stops, since the day count of a month can depend
 * on the year. It replaces the shared userInfoSet.dayItems, which the confirm listener reads with
 * the day wheel's position.
 */
package com.zalralix.calm.ewatch.ui;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.view.ArrayWheelAdapter;
import com.zalralix.calm.ewatch.view.WheelView;
import com.zalralix.calm.ewatch.view.WheelView.OnWheelScrollListener;

/**
 * 生日年控件滑动事件
 */
class BirthdayYearWheelListener implements OnWheelScrollListener{
	final UserBaseInfoSet userInfoSet;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	
	BirthdayYearWheelListener(UserBaseInfoSet userInfoSet, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel){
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
		// The strings at the current year and month positions go to getDaysInMonth, whose result
		// sizes the new array.
		int maxDay =userInfoSet.getDaysInMonth(userInfoSet.yearItems[yearWheel.getCurrentItem()], userInfoSet.monthItems[monthWheel.getCurrentItem()]);
		userInfoSet.dayItems = new String[maxDay];
		for(int index = 0; index < maxDay; index++){
			// Days 1 to 9 sit at indexes 0 to 8 and are padded, so a 31-day month yields "01"
			// through "31".
			if(index < 9){
				userInfoSet.dayItems[index] = "0" + String.valueOf(index + 1);
			}else{
				userInfoSet.dayItems[index] = String.valueOf(index + 1);
			}
		}
		dayWheel.setAdapter(new ArrayWheelAdapter(userInfoSet.dayItems));
		dayWheel.setVisibleItems(5);
        dayWheel.setCyclic(true);
        // Resetting to the first day keeps the position valid when the new list is shorter than
        // the old one.
        dayWheel.setCurrentItem(0);
	}
}
