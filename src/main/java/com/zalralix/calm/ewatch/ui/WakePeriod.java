/*
 * Shows the smart-wake repeat setting and seven weekday check boxes, each loaded from preferences
 * and drawn as a checked or unchecked icon. Every icon and row, plus the OK and cancel buttons,
 * share one WakePeriodClickListener, which receives this activity and can reach its
 * package-visible icons and flags. Initial values come from ISWAKEREPEAT and WAKEWEEK1 to
 * WAKEWEEK7.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

public class WakePeriod extends Activity {
	ImageView repeatIcon;
	/**
	 * Index 0 to 6 matches WAKEWEEK1 to WAKEWEEK7 and the week1 to week7 views.
	 */
	ImageView[] weekIcons = new ImageView[7];

	private Button okButton, cancelButton;

	private RelativeLayout repeatLayout;
	private RelativeLayout[] weekLayouts = new RelativeLayout[7];

	boolean repeatEnabled = false;
	/**
	 * Kept the same length as weekIcons and weekLayouts, since the loop below indexes all three by
	 * weekChecked.length.
	 */
	boolean[] weekChecked = new boolean[7];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wakeperiod);
		initViews();
	}

	private void initViews() {
		repeatIcon = (ImageView) findViewById(R.id.wakeperiod_iv_rep);
		repeatIcon.setOnClickListener(clickListener);
		repeatLayout = (RelativeLayout) findViewById(R.id.wakeperiod_rl_rep);
		repeatLayout.setOnClickListener(clickListener);
		weekIcons[0] = (ImageView) findViewById(R.id.wakeperiod_iv_week1);
		weekIcons[1] = (ImageView) findViewById(R.id.wakeperiod_iv_week2);
		weekIcons[2] = (ImageView) findViewById(R.id.wakeperiod_iv_week3);
		weekIcons[3] = (ImageView) findViewById(R.id.wakeperiod_iv_week4);
		weekIcons[4] = (ImageView) findViewById(R.id.wakeperiod_iv_week5);
		weekIcons[5] = (ImageView) findViewById(R.id.wakeperiod_iv_week6);
		weekIcons[6] = (ImageView) findViewById(R.id.wakeperiod_iv_week7);
		weekLayouts[0] = (RelativeLayout) findViewById(R.id.wakeperiod_rl_week1);
		weekLayouts[1] = (RelativeLayout) findViewById(R.id.wakeperiod_rl_week2);
		weekLayouts[2] = (RelativeLayout) findViewById(R.id.wakeperiod_rl_week3);
		weekLayouts[3] = (RelativeLayout) findViewById(R.id.wakeperiod_rl_week4);
		weekLayouts[4] = (RelativeLayout) findViewById(R.id.wakeperiod_rl_week5);
		weekLayouts[5] = (RelativeLayout) findViewById(R.id.wakeperiod_rl_week6);
		weekLayouts[6] = (RelativeLayout) findViewById(R.id.wakeperiod_rl_week7);
		okButton = (Button) findViewById(R.id.wakeperiod_bn_ok);
		okButton.setOnClickListener(clickListener);
		cancelButton = (Button) findViewById(R.id.wakeperiod_bn_cancel);
		cancelButton.setOnClickListener(clickListener);
		// Repeat counts as on when it was never saved.
		repeatEnabled = MyApp.prefs.getBoolean("ISWAKEREPEAT", true);
		if (repeatEnabled) {
			repeatIcon.setBackgroundResource(R.drawable.check_checked);
		} else {
			repeatIcon.setBackgroundResource(R.drawable.check_nocheck);
		}
		// Defaults turn on the first five days and off the last two; WorkSet reads the same keys
		// with the same defaults, so both screens agree before anything is saved.
		weekChecked[0] = MyApp.prefs.getBoolean("WAKEWEEK1", true);
		weekChecked[1] = MyApp.prefs.getBoolean("WAKEWEEK2", true);
		weekChecked[2] = MyApp.prefs.getBoolean("WAKEWEEK3", true);
		weekChecked[3] = MyApp.prefs.getBoolean("WAKEWEEK4", true);
		weekChecked[4] = MyApp.prefs.getBoolean("WAKEWEEK5", true);
		weekChecked[5] = MyApp.prefs.getBoolean("WAKEWEEK6", false);
		weekChecked[6] = MyApp.prefs.getBoolean("WAKEWEEK7", false);
		for (int i = 0; i < weekChecked.length; i++) {
			if (weekChecked[i]) {
				weekIcons[i].setBackgroundResource(R.drawable.check_checked);
			} else {
				weekIcons[i].setBackgroundResource(R.drawable.check_nocheck);
			}
			weekIcons[i].setOnClickListener(clickListener);
			weekLayouts[i].setOnClickListener(clickListener);
		}
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this listener
	 * already exists when initViews attaches it, even though it is declared last.
	 */
	private View.OnClickListener clickListener = new WakePeriodClickListener(this);
}
