/*
 * Routes clicks on the previous-day and next-day buttons, and on the layouts around them, to the
 * sport chart fragment, which moves its current date one day back or forward.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class ChartDaySportClickListener implements View.OnClickListener
{
	final ChartDaySportFragment fragment;
	
	ChartDaySportClickListener(ChartDaySportFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.chart_day_sport_bn_lastdate:
		case R.id.chart_day_sport_ll_lastdate:
			fragment.goToPreviousDay(fragment.date);	
			break;
		case R.id.chart_day_sport_bn_nextdate:
		case R.id.chart_day_sport_ll_nextdate:
			fragment.goToNextDay(fragment.date);	
			break;
		}
	}
}
