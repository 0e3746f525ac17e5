/*
 * When confirmed, writes the three wheel selections into birthdayText as year/month/day and closes
 * the popup. The day position indexes the shared dayItems, which the year and month wheel
 * listeners rebuild and reset to the first entry.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.zalralix.calm.ewatch.view.WheelView;

/**
 * 生日选中确定事件
 */
class BirthdayPickClickListener implements OnClickListener{
	final UserBaseInfoSet userInfoSet;
	private final PopupWindow popup;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	
	BirthdayPickClickListener(UserBaseInfoSet userInfoSet, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel, PopupWindow popup){
		this.userInfoSet = userInfoSet;
		this.yearWheel = yearWheel;
		this.monthWheel = monthWheel;
		this.dayWheel = dayWheel;
		this.popup = popup;
	}
	@Override
	public void onClick(View v) {
		userInfoSet.birthdayText.setText(userInfoSet.yearItems[yearWheel.getCurrentItem()] + "/"
              + userInfoSet.monthItems[monthWheel.getCurrentItem()] + "/" + userInfoSet.dayItems[dayWheel.getCurrentItem()]);
        popup.dismiss();
	}
}
