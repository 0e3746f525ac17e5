/*
 * Handles the two buttons of the step-goal screen: back returns to the basic user info screen, and
 * OK stores the step goal at the wheel's current index for the logged-in user, then opens the main
 * screen.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

/**
*目标设置界面的按钮处理：上一步、确定
*
*/
class FristGoalClickListener
  implements View.OnClickListener
{
  final FristGoal goal;

  FristGoalClickListener(FristGoal goal)
  {
    this.goal = goal;
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
      //上一步
    case R.id.fristgoal_bn_last:
    	// finish() after opening removes this screen, so Back from the next screen does not come
    	// here.
    	MyApp.openActivity(goal,UserBaseInfoSet.class);
    	goal.finish();
    	return;
      //保存成功
    case R.id.fristgoal_bn_ok:
      //保存步标到用户数据
      AppUtil.sessionData.updateSportGoal(MyApp.prefs.getString("USERLOGINUID", ""), goal.stepValues[goal.stepWheel.getCurrentItem()]);
      MyApp.openActivity(goal, MainActivity.class);
      goal.finish();
      return;
    }
    
    return;
  }
}
