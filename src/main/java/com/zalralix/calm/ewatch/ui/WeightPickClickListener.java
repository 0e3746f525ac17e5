/*
 * Copies the weight at the wheel's position into weightText and closes the popup; String.valueOf
 * turns the weightItems element into text.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.zalralix.calm.ewatch.view.WheelView;

/**
 * 体重选中事件
 */
class WeightPickClickListener implements OnClickListener{
	final UserBaseInfoSet userInfoSet;
	private final PopupWindow popup;
	private final WheelView weightWheel;
	
	WeightPickClickListener(UserBaseInfoSet userInfoSet, WheelView weightWheel, PopupWindow popup){
		this.userInfoSet = userInfoSet;
		this.weightWheel = weightWheel;
		this.popup = popup;
	}
	@Override
	public void onClick(View v) {
		userInfoSet.weightText.setText(String.valueOf(userInfoSet.weightItems[weightWheel.getCurrentItem()]));
		popup.dismiss();
	}

}
