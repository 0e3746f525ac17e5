/*
 * Handles the clicks of the basic-info setup screen (UserBaseInfoSet), reading and writing its
 * fields. Exit goes back to MainActivity, and Next saves the sex, height, weight and birthday,
 * then opens FristGoal; both close the setup screen. The man and woman labels set sex and
 * highlight the choice, and the three rows open their pickers.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

/**
 * 基础信息设置事件
 */
class UserBaseInfoSetClickListener implements OnClickListener{
	final UserBaseInfoSet userInfoSet;
	UserBaseInfoSetClickListener(UserBaseInfoSet userInfoSet){
		this.userInfoSet = userInfoSet;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userbaseinfoset_bn_exit://退出
			MyApp.openActivity(userInfoSet, MainActivity.class);
			userInfoSet.finish();
			break;
		case R.id.userbaseinfoset_bn_next://下一步
			// Height and weight must read as plain integers, or Integer.valueOf throws
			// NumberFormatException and nothing is saved or opened.
			userInfoSet.saveBaseInfo(userInfoSet.sex, Integer.valueOf(userInfoSet.heightText.getText().toString())
					, Integer.valueOf(userInfoSet.weightText.getText().toString()), userInfoSet.birthdayText.getText().toString());
			MyApp.openActivity(userInfoSet, FristGoal.class);
			userInfoSet.finish();
			break;
		case R.id.userbaseinfoset_tv_man:
			// Man is sex 1 and woman 0; the chosen label turns ash and the other transparent.
			userInfoSet.sex = 1;
			userInfoSet.manText.setBackgroundColor(userInfoSet.getResources().getColor(R.color.ash));
			userInfoSet.womanText.setBackgroundColor(userInfoSet.getResources().getColor(R.color.transparent));
			break;
		case R.id.userbaseinfoset_rl_birthday:
			userInfoSet.showBirthdayPicker();
			break;
		case R.id.userbaseinfoset_rl_weight:
			userInfoSet.showWeightPicker();
			break;
		case R.id.userbaseinfoset_rl_height:
			userInfoSet.showHeightPicker();
			break;
		case R.id.userbaseinfoset_tv_woman:
			userInfoSet.sex = 0;
			userInfoSet.manText.setBackgroundColor(userInfoSet.getResources().getColor(R.color.transparent));
			userInfoSet.womanText.setBackgroundColor(userInfoSet.getResources().getColor(R.color.ash));
			break;
		}
	}
}
