/*
 * Lets the user pick a weight from a cyclic wheel of 10 to 200, starting at the value stored for
 * the logged-in user; the OK and back buttons go to WeightSetClickListener.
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

public class WeightSet extends A_BaseActivity {

	private Button okButton, backButton;

	WheelView weightWheel;

	/**
	 * 191 entries hold 10 through 200 inclusive.
	 */
	Integer[] weights = new Integer[191];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weightset);
		initViews();
	}

	private void initViews() {
		weightWheel = (WheelView) findViewById(R.id.weightset_wv_weight);
		// selectable weights from 10 to 200
		for (int i = 0; i < weights.length; i++) {
			weights[i] = i + 10;
		}
		weightWheel.setAdapter(new ArrayWheelAdapter(weights));
		weightWheel.setVisibleItems(5);
		weightWheel.setCyclic(true);
		// The shared session data is created here if no earlier screen set it up, so getWeight
		// below has an object to call.
		if (AppUtil.sessionData == null) {
			AppUtil.sessionData = new HealthDao(this);
		}
		int weight = AppUtil.sessionData.getWeight(MyApp.prefs.getString("USERLOGINUID", ""));
		for (int i = 0; i < weights.length; i++) {
			// Unboxes the Integer, so values compare numerically: a stored 65 selects index 55,
			// and a value outside 10 to 200 matches nothing and leaves the wheel at its default
			// position.
			if (weights[i] == weight) {
				weightWheel.setCurrentItem(i);
				break;
			}
		}
		okButton = (Button) findViewById(R.id.weightset_bn_ok);
		backButton = (Button) findViewById(R.id.weightset_bn_back);
		okButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new WeightSetClickListener(this);
}
