/*
 * Lets the user set a height on a cyclic wheel and preselects the height stored for the logged-in
 * user. It builds on A_BaseActivity and fills 201 values. It creates the shared HealthDao in
 * AppUtil.sessionData if it does not exist yet, reads the height keyed by the USERLOGINUID
 * preference, and routes both buttons to HeightSetClickListener.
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

public class HeightSet extends A_BaseActivity {
	WheelView heightWheel;
	Integer[] heightValues = new Integer[201];
	private Button backButton, okButton;
	private View.OnClickListener clickListener = new HeightSetClickListener(
			HeightSet.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.heightset);
		this.initViews();
	}

	/**
	 * 初始化各控件
	 */
	private void initViews() {
		for (int i = 0; i < this.heightValues.length; i++) {
			// Index i holds i + 50, so the wheel runs from 50 at index 0 to 250 at index 200; a
			// stored height of 170 sits at index 120.
			this.heightValues[i] = i + 50;
		}
		this.heightWheel = (WheelView) this
				.findViewById(R.id.heightset_wv_height);
		this.heightWheel.setAdapter(new ArrayWheelAdapter(this.heightValues));
		this.heightWheel.setVisibleItems(5);
		this.heightWheel.setCyclic(true);
		if (AppUtil.sessionData == null) {
			AppUtil.sessionData = new HealthDao(HeightSet.this);
		}
		int height = AppUtil.sessionData.getHeight(MyApp.prefs
				.getString("USERLOGINUID", ""));
		// A stored height outside 50 to 250 matches nothing, so setCurrentItem is not called.
		for (int i = 0; i < this.heightValues.length; i++) {
			if (this.heightValues[i] == height) {
				this.heightWheel.setCurrentItem(i);
				break;
			}
		}
		this.backButton = (Button) this.findViewById(R.id.heightset_bn_back);
		this.okButton = (Button) this.findViewById(R.id.heightset_bn_ok);
		this.backButton.setOnClickListener(this.clickListener);
		this.okButton.setOnClickListener(this.clickListener);
	}
}
