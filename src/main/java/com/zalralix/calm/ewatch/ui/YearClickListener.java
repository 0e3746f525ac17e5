/*
 * Routes clicks on the year page's previous and next controls to ChartYearFragment, together with
 * its current selectedDate.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class YearClickListener implements View.OnClickListener{

	final ChartYearFragment yearFragment;
	
	YearClickListener(ChartYearFragment chartYearFragment){
		this.yearFragment=chartYearFragment;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The layout and the button on each side share a case.
		case R.id.chart_year_ll_lastdate:
		case R.id.chart_year_bn_lastdate:
			yearFragment.showPreviousYear(yearFragment.selectedDate);
			break;
		case R.id.chart_year_ll_nextdate:
		case R.id.chart_year_bn_nextdate:
			yearFragment.showNextYear(yearFragment.selectedDate);
			break;
		default:
			break;
		}		
	}
}
