/*
 * Handles the wake-period screen. Each repeat or weekday row, and its check icon, toggles a flag
 * in WakePeriod and swaps the icon between the checked and unchecked drawables. Changes stay in
 * WakePeriod's fields until OK, which writes the repeat flag and all seven weekday flags to prefs,
 * sets ISNEEDWAKE and closes the screen. Cancel closes the screen without writing anything.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

class WakePeriodClickListener implements View.OnClickListener
{
	final WakePeriod wakePeriod;
	
	WakePeriodClickListener(WakePeriod wakePeriod){
		this.wakePeriod = wakePeriod;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// The row layout and its icon share one case, so a tap anywhere on the row toggles the
		// flag; the drawable is reset after each toggle so it stays in step with the flag.
		case R.id.wakeperiod_rl_rep:
		case R.id.wakeperiod_iv_rep:
			wakePeriod.repeatEnabled=!wakePeriod.repeatEnabled;
			if(wakePeriod.repeatEnabled)
			{
				wakePeriod.repeatIcon.setBackgroundResource(R.drawable.check_checked);
			}
			else
			{
				wakePeriod.repeatIcon.setBackgroundResource(R.drawable.check_nocheck);
			}
			break;
		// Index 0 of weekChecked and weekIcons goes with the week1 ids and the WAKEWEEK1 key; each
		// of the seven weekday cases follows this pattern with the next index.
		case R.id.wakeperiod_rl_week1:
		case R.id.wakeperiod_iv_week1:
			wakePeriod.weekChecked[0] = !wakePeriod.weekChecked[0];
			if(wakePeriod.weekChecked[0])
			{
				wakePeriod.weekIcons[0].setBackgroundResource(R.drawable.check_checked);
			}
			else
			{
				wakePeriod.weekIcons[0].setBackgroundResource(R.drawable.check_nocheck);
			}
			break;
		case R.id.wakeperiod_rl_week2:
		case R.id.wakeperiod_iv_week2:
			wakePeriod.weekChecked[1] = !wakePeriod.weekChecked[1];
			if(wakePeriod.weekChecked[1])
			{
				wakePeriod.weekIcons[1].setBackgroundResource(R.drawable.check_checked);
			}
			else
			{
				wakePeriod.weekIcons[1].setBackgroundResource(R.drawable.check_nocheck);
			}
			break;
		case R.id.wakeperiod_rl_week3:
		case R.id.wakeperiod_iv_week3:
			wakePeriod.weekChecked[2] = !wakePeriod.weekChecked[2];
			if(wakePeriod.weekChecked[2])
			{
				wakePeriod.weekIcons[2].setBackgroundResource(R.drawable.check_checked);
			}
			else
			{
				wakePeriod.weekIcons[2].setBackgroundResource(R.drawable.check_nocheck);
			}
			break;
		case R.id.wakeperiod_rl_week4:
		case R.id.wakeperiod_iv_week4:
			wakePeriod.weekChecked[3] = !wakePeriod.weekChecked[3];
			if(wakePeriod.weekChecked[3])
			{
				wakePeriod.weekIcons[3].setBackgroundResource(R.drawable.check_checked);
			}
			else
			{
				wakePeriod.weekIcons[3].setBackgroundResource(R.drawable.check_nocheck);
			}
			break;
		case R.id.wakeperiod_rl_week5:
		case R.id.wakeperiod_iv_week5:
			wakePeriod.weekChecked[4] = !wakePeriod.weekChecked[4];
			if(wakePeriod.weekChecked[4])
			{
				wakePeriod.weekIcons[4].setBackgroundResource(R.drawable.check_checked);
			}
			else
			{
				wakePeriod.weekIcons[4].setBackgroundResource(R.drawable.check_nocheck);
			}
			break;
		case R.id.wakeperiod_rl_week6:
		case R.id.wakeperiod_iv_week6:
			wakePeriod.weekChecked[5] = !wakePeriod.weekChecked[5];
			if(wakePeriod.weekChecked[5])
			{
				wakePeriod.weekIcons[5].setBackgroundResource(R.drawable.check_checked);
			}
			else
			{
				wakePeriod.weekIcons[5].setBackgroundResource(R.drawable.check_nocheck);
			}
			break;
		case R.id.wakeperiod_rl_week7:
		case R.id.wakeperiod_iv_week7:
			wakePeriod.weekChecked[6] = !wakePeriod.weekChecked[6];
			if(wakePeriod.weekChecked[6])
			{
				wakePeriod.weekIcons[6].setBackgroundResource(R.drawable.check_checked);
			}
			else
			{
				wakePeriod.weekIcons[6].setBackgroundResource(R.drawable.check_nocheck);
			}
			break;
		// Writes all eight flags whether they changed or not, then sets ISNEEDWAKE to true even
		// when no weekday is checked.
		case R.id.wakeperiod_bn_ok:
			MyApp.prefs.putBoolean("ISWAKEREPEAT", wakePeriod.repeatEnabled);
			MyApp.prefs.putBoolean("WAKEWEEK1", wakePeriod.weekChecked[0]);
			MyApp.prefs.putBoolean("WAKEWEEK2", wakePeriod.weekChecked[1]);
			MyApp.prefs.putBoolean("WAKEWEEK3", wakePeriod.weekChecked[2]);
			MyApp.prefs.putBoolean("WAKEWEEK4", wakePeriod.weekChecked[3]);
			MyApp.prefs.putBoolean("WAKEWEEK5", wakePeriod.weekChecked[4]);
			MyApp.prefs.putBoolean("WAKEWEEK6", wakePeriod.weekChecked[5]);
			MyApp.prefs.putBoolean("WAKEWEEK7", wakePeriod.weekChecked[6]);
		
			MyApp.prefs.putBoolean("ISNEEDWAKE", true);
			wakePeriod.finish();
			break;
		// Leaves prefs untouched, so any toggles made on this screen are discarded.
		case R.id.wakeperiod_bn_cancel:
			wakePeriod.finish();
			break;
		}
	}
}
