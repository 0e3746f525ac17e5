/*
 * On the OK button, saves the step goal for the logged-in uid, taking the entry of stepValues at
 * the wheel's current index, then closes the goal screen; other ids are ignored.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

class MyGoalOkListener implements View.OnClickListener
{
    final MyGoal goal;

    MyGoalOkListener(MyGoal goal)
    {
        this.goal = goal;
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.mygoal_bn_ok:
                AppUtil.sessionData.updateSportGoal(MyApp.prefs.getString("USERLOGINUID", ""), goal.stepValues[goal.stepWheel.getCurrentItem()]);
                goal.finish();
                break;
        }
    }
}
