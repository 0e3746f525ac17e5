/*
 * Routes clicks on the month page's previous and next controls to ChartMonthFragment, together
 * with its current selectedDate.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class MonthClickListener implements View.OnClickListener {

	final ChartMonthFragment monthFragment;
	MonthClickListener(ChartMonthFragment chartMonthFragment) {
		this.monthFragment=chartMonthFragment;
	}

	@Override
	public void onClick(View v) {
		// The layout and the button on each side share a case, so a tap on either does the same
		// thing.
		switch (v.getId()) {
		case R.id.chart_month_ll_lastdate:
		case R.id.chart_month_bn_lastdate:
			monthFragment.showPreviousMonth(monthFragment.selectedDate);
			break;
		case R.id.chart_month_ll_nextdate:
		case R.id.chart_month_bn_nextdate:
			monthFragment.showNextMonth(monthFragment.selectedDate);
			break;
		default:
			break;
		}		
	}
}
