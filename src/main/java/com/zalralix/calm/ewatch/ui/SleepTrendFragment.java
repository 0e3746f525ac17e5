/*
 * Shows one night's sleep summary. setSleepData stores the record before the view is created;
 * onCreateView then fills the time and duration texts and places a SleepTrendView in the trend
 * area. Without data, the layout stays empty. Start and end are read as HH:mm strings and
 * converted into 15-minute slot counts for the chart.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.data.SleepSettings;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.view.SleepTrendView;

/**
 * SleepTrend 睡眠趋势fragment
 */
public class SleepTrendFragment extends Fragment {

	private TextView startTimeView, endTimeView, ssView, qsView, totalsView;

	private SleepSettings sleepData;

	private RelativeLayout trendLayout;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent,
			Bundle savedInstanceState) {
		rootView = layoutInflater.inflate(R.layout.sleeptrend, null);
		initViews();
		return rootView;
	}

	/**
	 * 初始化试图
	 */
	private void initViews() {
		startTimeView = (TextView) rootView
				.findViewById(R.id.sleeptrend_tv_startTime);
		endTimeView = (TextView) rootView
				.findViewById(R.id.sleeptrend_tv_endTime);
		ssView = (TextView) rootView.findViewById(R.id.sleeptrend_tv_ss);
		qsView = (TextView) rootView.findViewById(R.id.sleeptrend_tv_qs);
		totalsView = (TextView) rootView.findViewById(R.id.sleeptrend_tv_totals);
		trendLayout = (RelativeLayout) rootView
				.findViewById(R.id.sleeptrend_rl_trend);
		// With no record set, every view is left as the layout defines it.
		if (sleepData != null) {
			ssView.setText(sleepData.deepTime);
			qsView.setText(sleepData.lightTime);
			totalsView.setText(sleepData.totalTime);
			startTimeView.setText(sleepData.sleepStart);
			endTimeView.setText(sleepData.sleepEnd);
			SleepTrendView sleepTrendView = new SleepTrendView(getActivity());
			// sleepStart and sleepEnd need the hour at characters 0-1 and the minute at 3-4, or
			// substring or parsing throws.
			int startHour = Integer.valueOf(sleepData.sleepStart.substring(0, 2));
			// start is the 15-minute slot of the day: 22:40 gives 22*4 + 40/15 = 88 + 2 = 90.
			int start = startHour * 4
					+ Integer.valueOf(sleepData.sleepStart.substring(3, 5))
					/ 15;
			int night = 0;
			int morning = 0;
			int realStartTime = Integer.valueOf(sleepData.sleepStart.substring(
					0, 2))
					* 60
					+ Integer.valueOf(sleepData.sleepStart.substring(3, 5));
			int realEndTime = Integer.valueOf(sleepData.sleepEnd.substring(0, 2))
					* 60
					+ Integer.valueOf(sleepData.sleepEnd.substring(3, 5));
			// When both times are at or after 20:00, night is the slot span: 20:30 to 23:00 gives
			// (1380 - 1230) / 15 = 10.
			if (realStartTime >= 20 * 60 && realEndTime > 20 * 60) {
				night = (realEndTime - realStartTime) / 15;
			} else {
				// When the start is at or after 20:00 but the end is earlier, night and morning
				// both begin as the slots left before midnight: 23:00 gives 60 / 15 = 4.
				if (realStartTime >= 20 * 60) {
					night = (24 * 60 - realStartTime) / 15;
					morning = (24 * 60 - realStartTime) / 15;
				}
				// An end before noon adds its slots since midnight to night only, so 23:00 to
				// 06:30 gives night 4 + 26 = 30 and morning 4.
				if (realEndTime < 12 * 60) {
					night += realEndTime / 15;
				}
			}
			sleepTrendView.setSleepData(sleepData.items, start, night, morning);

			AppUtil.logMessage("l=" + sleepData.items.size());
			// Clears any earlier chart so a rebuilt view does not stack on an old one.
			trendLayout.removeAllViews();
			trendLayout.addView(sleepTrendView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public void setSleepData(SleepSettings sleepData) {
		this.sleepData = sleepData;
	}
}
