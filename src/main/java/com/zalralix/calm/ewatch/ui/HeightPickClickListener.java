/*
 * Copies the height at the wheel's position into heightText and closes the popup; String.valueOf
 * turns the heightItems element into text.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.zalralix.calm.ewatch.view.WheelView;

/**
 * 身高选中事件
 */
class HeightPickClickListener implements OnClickListener{
	final UserBaseInfoSet userInfoSet;
	private PopupWindow popup;
	private WheelView heightWheel;
	HeightPickClickListener(UserBaseInfoSet userInfoSet, WheelView heightWheel, PopupWindow popup){
		this.userInfoSet = userInfoSet;
		this.heightWheel = heightWheel;
		this.popup = popup;
	}
	@Override
	public void onClick(View v) {
		userInfoSet.heightText.setText(String.valueOf(userInfoSet.heightItems[heightWheel.getCurrentItem()]));
		popup.dismiss();
	}
}
