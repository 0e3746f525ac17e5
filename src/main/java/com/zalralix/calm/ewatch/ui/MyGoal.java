/*
 * Step-goal picker: a cyclic wheel offers goals from 3000 to 30000 in steps of 1000 and is
 * pre-selected to the logged-in user's saved goal from HealthDao. The OK button hands off to
 * MyGoalOkListener.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.packet.A_BaseActivity;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.view.ArrayWheelAdapter;
import com.zalralix.calm.ewatch.view.WheelView;

public class MyGoal extends A_BaseActivity {
	WheelView stepWheel;
	Integer[] stepValues = new Integer[28];
	private Button okButton;
	

	@Override 
    protected void onCreate(Bundle savedInstanceState) {     
        super.onCreate(savedInstanceState);     
        setContentView(R.layout.mygoal);
        initViews();
	}
	
	private void initViews() {
		stepWheel = (WheelView) findViewById(R.id.mygoal_wv_step);
		// Fills 28 values as 3000 + 1000*i, so index 0 is 3000 and index 27 is 30000; a saved goal
		// of 8000 matches index 5.
		for(int i = 0; i < 28; i++)
			stepValues[i] = 3000 + 1000 * i; 
		stepWheel.setAdapter(new ArrayWheelAdapter(stepValues));
		stepWheel.setVisibleItems(5);
		stepWheel.setCyclic(true);
		// 现存值的获取。
	    if(AppUtil.sessionData == null) {
	    	// The shared HealthDao is created lazily by whichever screen first finds it null.
	    	AppUtil.sessionData = new HealthDao(this);
	    }
		int step = AppUtil.sessionData.getSportGoal(MyApp.prefs.getString("USERLOGINUID", ""));
		// Only an exact match moves the wheel; a saved goal off the grid, such as 7500, leaves the
		// wheel at its default item.
		for(int i = 0 ; i < stepValues.length; ++i) {
			if(stepValues[i] == step) {
				stepWheel.setCurrentItem(i);
				break;
			}
		}
		okButton = (Button) findViewById(R.id.mygoal_bn_ok);
        okButton.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new MyGoalOkListener(this);
}
