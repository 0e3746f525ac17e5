/*
 * Detects when the year-trend scroll view has stopped, then selects the index at the screen's
 * center and refreshes the chart and the step, calorie and distance text. Message 1 polls every 50
 * ms, comparing the current scroll X with the last value kept in fragment.scrollOffset; two equal
 * readings in a row mean the scroll has settled.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Handler;
import android.os.Message;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.data.ReminderInfo;
import com.zalralix.calm.ewatch.packet.R;

class ScrollHandler extends Handler{
	final SportYearTrendFragment fragment;
	ScrollHandler(SportYearTrendFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if(fragment.scrollOffset == fragment.scrollView.getScrollX()){
				fragment.scrollOffset = fragment.scrollView.getScrollX();
				// Drops any other queued polls so the settle work runs only once.
				removeMessages(1);
				// Adding half the screen width makes the center pick the index: scroll 400 on a
				// 720-pixel screen gives 760 / 80, which truncates to 9.
				fragment.selectedIndex = (int) ((fragment.scrollOffset + fragment.screenWidth / 2) / 80);
				AppUtil.logMessage("nowChooseTag=" + fragment.selectedIndex);
				TrendChart.monthLabelCallback.onCode(fragment.selectedIndex);
				fragment.yearChart.setSelectedIndex(fragment.selectedIndex);
				fragment.stepText.setText(((ReminderInfo) fragment.data.items.get(fragment.selectedIndex)).steps+fragment.getResources().getString(R.string.trend_step));
				double cal = AppUtil.roundDouble(Double.valueOf(((ReminderInfo) fragment.data.items.get(fragment.selectedIndex)).calories), 2);
				// A value of exactly 1000 takes the else branch; above 1000 it is divided by 1000
				// and paired with the trend_kcal string.
				if(cal > 1000){
					fragment.calText.setText(AppUtil.roundDouble(cal/1000.0, 2)+fragment.getResources().getString(R.string.trend_kcal));
				}else{
					fragment.calText.setText(cal+fragment.getResources().getString(R.string.trend_cal));
				}
				double distance = AppUtil.roundDouble(Double.valueOf(((ReminderInfo) fragment.data.items.get(fragment.selectedIndex)).distance), 2);
				if(distance>1000){
					fragment.disText.setText(AppUtil.roundDouble(distance/1000.0, 2)+fragment.getResources().getString(R.string.trend_diso));
				}else{
					fragment.disText.setText(distance+fragment.getResources().getString(R.string.trend_dis_m));
				}
			}else{
				sendMessageDelayed(obtainMessage(1), 50);
				fragment.scrollOffset = fragment.scrollView.getScrollX();
			}
			break;

		default:
			break;
		}
	}
}
