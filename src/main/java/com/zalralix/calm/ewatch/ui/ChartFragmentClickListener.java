/*
 * Routes clicks on the sleep chart's previous-day and next-day buttons and layouts to
 * SleepChartFragment, passing its selectedDate to showPreviousDay or showNextDay.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class ChartFragmentClickListener implements View.OnClickListener{
	
	final SleepChartFragment fragment;
	
	ChartFragmentClickListener(SleepChartFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.chart_day_sleep_ll_lastdate:
			case R.id.chart_day_sleep_bn_lastdate:
				fragment.showPreviousDay(fragment.selectedDate);
				break;
			case R.id.chart_day_sleep_ll_nextdate:
			case R.id.chart_day_sleep_bn_nextdate:
				fragment.showNextDay(fragment.selectedDate);
				break;
		}
	}

}
