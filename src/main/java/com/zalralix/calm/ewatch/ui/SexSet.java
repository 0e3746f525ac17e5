/*
 * Shows the signed-in user's stored sex as two images. The man image is highlighted when HealthDao
 * returns 1, and the woman image for any other value. All four views share one SexClickListener,
 * which is given this activity. The shared HealthDao in AppUtil is created on demand before the
 * lookup.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.packet.A_BaseActivity;
import com.zalralix.calm.ewatch.packet.R;

public class SexSet extends A_BaseActivity {
	ImageView womanImage;
	ImageView manImage;
	private Button backButton;
	private Button okButton;
	int sex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sexset);
		initViews();
	}
	
	private void initViews() {
		womanImage = (ImageView)findViewById(R.id.sexset_iv_woman);
		manImage = (ImageView)findViewById(R.id.sexset_iv_man);
		backButton = (Button)findViewById(R.id.sexset_bn_back);
		okButton = (Button)findViewById(R.id.sexset_bn_ok);
		
		womanImage.setOnClickListener(clickListener);
		manImage.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		
		// The DAO sits in a static field shared between screens, so it is built here only if no
		// earlier screen has already created it.
		if (AppUtil.sessionData == null)
			AppUtil.sessionData = new HealthDao(SexSet.this);
		// The user key comes from preferences and is an empty string when none is stored.
		sex = AppUtil.sessionData.getSex(MyApp.prefs.getString("USERLOGINUID", ""));
		 
		// A value of 1 selects man_1 with woman_0; anything else, including 0, selects woman_1
		// with man_0.
		if (sex == 1) {
			manImage.setBackgroundResource(R.drawable.man_1);
			womanImage.setBackgroundResource(R.drawable.woman_0);
		}
		else {
			womanImage.setBackgroundResource(R.drawable.woman_1);
			manImage.setBackgroundResource(R.drawable.man_0);
		}
	}
	
	private View.OnClickListener clickListener = new SexClickListener(this);
}
