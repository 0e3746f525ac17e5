/*
 * Keeps the main screen's date label in step with swipes through the day pages. Moving to a lower
 * page index shifts the stored date back one day, and moving to a higher index shifts it forward
 * one day. The new date and weekday are written to the activity and shown in a country-dependent
 * format, and then the page is selected.
 */
package com.zalralix.calm.ewatch.ui;

import android.support.v4.view.ViewPager;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.tools.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	MainPageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * 数据记录页面发生切换的时候，切换到的新的页面会调用
	 * 该函数，并且传递新的页面索引值给函数参数
	 * @param position
	 */
	@Override
	public void onPageSelected(int position) {
		AppUtil.logMessage("onPageSelected");
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		//新的页面索引变小，日期提前一天
		if (activity.currentPage > position)
			try {
				// If dateString fails to parse, the calendar keeps the current time and the label
				// shows today; the same happens when the index has not changed.
				calendar.setTime(format
						.parse(activity.dateString));
				//向前推导一天
				calendar.add(Calendar.DAY_OF_MONTH, -1);
			} catch (ParseException e) {
			}
		else{
			if (activity.currentPage < position)
				try {
					calendar.setTime(format
							.parse(activity.dateString));
					//向后推导一天
					calendar.add(Calendar.DAY_OF_MONTH, 1);
				} catch (ParseException e) {
				}
		}
		
		// Going back a day from the 1st gives the last day of the previous month.
		activity.dateString = format.format(calendar.getTime());
		// The weekday is read after the day shift.
		activity.weekdayString = DateUtils.getWeekName(
				calendar.get(Calendar.DAY_OF_WEEK), activity);

		// For a month part "03" and a day part "05", CN shows weekday,3月5日 and other countries
		// show weekday, then the month name, then 5; Integer.valueOf drops the leading zeros.
		if (AppUtil.getCountryCode().equals("CN"))
			//获取当前日期，并且显示在界面上
			activity.dateView.setText(activity.weekdayString
					+ ","
					+ Integer.valueOf(activity.dateString.substring(5, 7))
					+ "月"
					+ Integer.valueOf(activity.dateString.substring(8, 10))
					+ "日");
		else{
				//获取当前日期，并且显示在界面上
				activity.dateView.setText(activity.weekdayString
						+ ","
						+ DateUtils.getMonthName(Integer
								.valueOf(activity.dateString.substring(5, 7)).intValue())
						+ " " + Integer.valueOf(activity.dateString.substring(8, 10)));
		}
		
		activity.selectPage(position);
		AppUtil.logMessage("set page");
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
