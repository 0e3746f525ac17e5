/*
 * Shows one day's activity chart. setData stores a WearSettings record, and it must run before the
 * view is created, because initViews reads its startHour and endHour. onCreateView binds twelve
 * hour labels, fills them from that range and adds a SportDayView drawn from the same record to
 * the trend area.
 */
package com.zalralix.calm.ewatch.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.data.WearSettings;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.view.SportDayView;

import java.util.ArrayList;

/**
 * SportDayTrend 运动趋势
 */
public class SportDayFragment extends Fragment {

	/**
	 * Record for the day; it supplies both the label range and the chart data.
	 */
	private WearSettings sportDayData;

	private RelativeLayout trendLayout;

	// 横坐标文字
	private TextView[] timeLabels;
	// 实际上显示的时间
	private ArrayList dataList;

	private View rootView;

	private Context context;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent,
			Bundle savedInstanceState) {
		rootView = layoutInflater.inflate(R.layout.sportdaytrend, null);
		initViews();
		return rootView;
	}

	/**
	 * 初始化试图
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		context = getActivity();
		// Receives the label hours computed by drawTimeLabels; it is cleared on each call.
		dataList = new ArrayList<Integer>();
		trendLayout = (RelativeLayout) rootView
				.findViewById(R.id.sportdaytrend_rl_trend);
		// Twelve slots, one for each label id in the layout; drawTimeLabels never shows more than
		// this.
		timeLabels = new TextView[12];
		timeLabels[0] = (TextView) rootView
				.findViewById(R.id.sportdaytrend_tv_time0);
		timeLabels[1] = (TextView) rootView
				.findViewById(R.id.sportdaytrend_tv_time1);
		timeLabels[2] = (TextView) rootView
				.findViewById(R.id.sportdaytrend_tv_time2);
		timeLabels[3] = (TextView) rootView
				.findViewById(R.id.sportdaytrend_tv_time3);
		timeLabels[4] = (TextView) rootView
				.findViewById(R.id.sportdaytrend_tv_time4);
		timeLabels[5] = (TextView) rootView
				.findViewById(R.id.sportdaytrend_tv_time5);
		timeLabels[6] = (TextView) rootView
				.findViewById(R.id.sportdaytrend_tv_time6);
		timeLabels[7] = (TextView) rootView
				.findViewById(R.id.sportdaytrend_tv_time7);
		timeLabels[8] = (TextView) rootView
				.findViewById(R.id.sportdaytrend_tv_time8);
		timeLabels[9] = (TextView) rootView
				.findViewById(R.id.sportdaytrend_tv_time9);
		timeLabels[10] = (TextView) rootView
				.findViewById(R.id.sportdaytrend_tv_time10);
		timeLabels[11] = (TextView) rootView
				.findViewById(R.id.sportdaytrend_tv_time11);
		drawTimeLabels(sportDayData.startHour,
				sportDayData.endHour);

		SportDayView sportDayView = new SportDayView(context);
		// The chart is drawn into a software layer instead of a hardware-accelerated one.
		sportDayView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		sportDayView.setData(sportDayData);
		trendLayout.addView(sportDayView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public void setData(WearSettings data) {
		this.sportDayData = data;
	}

	/**
	 * 画实际上显示的横坐标时间
	 * 
	 * @param begin
	 *            开始时间
	 * @param over
	 *            结束时间
	 */
	private void drawTimeLabels(int begin, int over) {
		// An odd span is widened by one hour so that stepping by two ends on the last hour: 7 to
		// 20 (span 13) becomes 7 to 21, giving 7, 9, ... 21, which is eight labels.
		int d = (over - begin);
		AppUtil.logMessage("d=" + d + begin + " " + over);
		if (d % 2 == 1) {
			over = over + 1;
		}
		// 隐藏所有横坐标
		for (int i = 0; i < timeLabels.length; i++) {
			timeLabels[i].setVisibility(View.GONE);
		}
		dataList.clear();
		// Only 12 labels exist, so a span over 22 hours shows its first 12 (0 to 22 for 0 to 24).
		for (int i = begin; i <= over; i += 2) {
			dataList.add(i);
		}

		// Labels are filled in order from index 0; those past the list size stay hidden.
		for (int i = 0; i < dataList.size() && i < timeLabels.length; i++) {
			timeLabels[i].setVisibility(View.VISIBLE);
			timeLabels[i].setText(String.valueOf(dataList.get(i)));
		}
	}
}
