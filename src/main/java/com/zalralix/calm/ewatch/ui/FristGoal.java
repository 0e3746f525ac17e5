/*
 * Lets the user pick a first daily step goal on a cyclic wheel and preselects the goal already
 * stored for the logged-in user. initViews fills the values and binds them through
 * ArrayWheelAdapter. It creates the shared HealthDao in AppUtil.sessionData if it does not exist
 * yet, then reads the goal using the USERLOGINUID preference. Both buttons go to
 * FristGoalClickListener.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.view.ArrayWheelAdapter;
import com.zalralix.calm.ewatch.view.WheelView;

/**
 * 初次设置运动步数目标
 * 可选值3000-30000，步长是1000
 */
public class FristGoal extends Activity{
	WheelView stepWheel;
	Integer[] stepValues = new Integer[28];
	private Button lastButton, okButton;
	private View.OnClickListener clickListener = new FristGoalClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fristgoal);
		this.initViews();
	}
	
	/**
	 * 初始化各控件
	 */
	private void initViews(){
		this.lastButton = (Button)this.findViewById(R.id.fristgoal_bn_last);
		this.okButton = (Button)this.findViewById(R.id.fristgoal_bn_ok);
		this.lastButton.setOnClickListener(this.clickListener);
		this.okButton.setOnClickListener(this.clickListener);
		this.stepWheel = (WheelView)this.findViewById(R.id.fristgoal_wv_step);
		for(int i=0;i<this.stepValues.length;i++){
			// Index i maps to 3000 + 1000*i, so index 0 is 3000 and index 27 is 30000, which fills
			// the 28 slots.
			this.stepValues[i] = i*1000+3000;
		}
		this.stepWheel.setAdapter(new ArrayWheelAdapter(this.stepValues));
		this.stepWheel.setVisibleItems(5);
		this.stepWheel.setCyclic(true);
		if(AppUtil.sessionData == null){
			AppUtil.sessionData = new HealthDao(FristGoal.this);
		}
		int sportGoal = AppUtil.sessionData.getSportGoal(MyApp.prefs.getString("USERLOGINUID", ""));
		// A stored goal that is not on the 1000 grid, such as 4500, matches no entry, so
		// setCurrentItem is never called.
		for(int i=0;i<this.stepValues.length;i++){
			if(this.stepValues[i]==sportGoal){
				this.stepWheel.setCurrentItem(i);
				break;
			}
		}
	}
}
