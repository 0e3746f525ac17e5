/*
 * Routes the trend chart's buttons: mode switch, back, share, and three tabs that set chartType to
 * 3, 2 or 1 and ask showTab to show that tab.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.zalralix.calm.ewatch.packet.R;

/**
 * 页面按钮选择事件
 */
class TrendChartClickListener implements OnClickListener {
	final TrendChart trendChart;
	TrendChartClickListener(TrendChart trendChart){
		this.trendChart = trendChart;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trendchart_bn_change:
			trendChart.switchMode(trendChart.flipped);
			break;
		case R.id.trendchart_bn_back:
		case R.id.trendchart_rl_back:
			trendChart.finish();
			break;
		case R.id.trendchart_bn_day:
			// Pressing the tab already shown does nothing; otherwise flag is true only when the
			// old chartType is lower, so moving from 1 to 3 passes true.
			if(trendChart.chartType != 3){
				boolean flag = trendChart.chartType <= 3;
				trendChart.chartType = 3;
				trendChart.showTab(trendChart.chartType, flag);
			}
			break;
		case R.id.trendchart_bn_month:
			if(trendChart.chartType != 2){
				// For chartType 2 the flag is true when coming from 1 and false when coming from
				// 3.
				boolean flag = trendChart.chartType <= 2;
				trendChart.chartType = 2;
				trendChart.showTab(trendChart.chartType, flag);
			}
			break;
		case R.id.trendchart_bn_year:
			if(trendChart.chartType != 1){
				boolean flag = trendChart.chartType <=1;
				trendChart.chartType = 1;
				trendChart.showTab(trendChart.chartType, flag);
			}
			break;
		case R.id.trendchart_bn_share:
		case R.id.trendchart_lay_ll_share:
			trendChart.captureScreen(v);
			break;
		}
	}
}
