/*
 * Shows a month of activity as a horizontally scrolling SportMYView with 80 px per day column,
 * plus the selected day's steps, calories and distance. setData must run before the view is
 * created. initViews selects the column at the screen centre; after that, a tap on the chart
 * (onFloats) or a settled scroll (ScrollTouchListener and ScrollSettleHandler) picks a new index.
 * scrollOffset, currentIndex and the views are package-visible so the handler can update them, and
 * each new selection is reported to TrendChart.dayLabelCallback.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.data.HeartRateSettings;
import com.zalralix.calm.ewatch.data.ReminderInfo;
import com.zalralix.calm.ewatch.listeners.FloatPairListener;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.view.SportMYView;

/**
 * SportMonthTrend 运动趋势
 */
public class SportMonthFragment extends Fragment implements FloatPairListener {

	// 屏幕
	int screenWidth;

	// 运动趋势数据
	HeartRateSettings sportMonthData;

	// 当前滚动偏移
	int scrollOffset = 0;

	/**
	 * Index into sportMonthData.items of the selected column; it must stay within the list, since
	 * every display reads that item.
	 */
	int currentIndex = 0;


	// 初始化时反回的位置
	private int initIndex = 0;

	/**
	 * Shared with ScrollTouchListener and ScrollSettleHandler; message 1 drives the settle
	 * polling.
	 */
	Handler handler = new ScrollSettleHandler(this);

	private RelativeLayout chartLayout;

	HorizontalScrollView scrollView;

	TextView stepView, calView, disView;

	SportMYView sportMYView;

	private Context context;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent,
			Bundle savedInstanceState) {
		rootView = layoutInflater.inflate(R.layout.sportmonthtrend, null);
		initViews();
		return rootView;
	}

	private void initViews() {
		context = getActivity();
		scrollOffset = 0;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// 索引和指针索引值
		currentIndex = screenWidth / 80 / 2;
		// Stored so that onFloats can scroll relative to the starting centre column.
		initIndex = currentIndex;
		TrendChart.dayLabelCallback.onValue(currentIndex);
		scrollView = (HorizontalScrollView) rootView
				.findViewById(R.id.sportmonthtrend_hs_scroll);
		// Starts at scroll 0 to match the scrollOffset reset above.
		scrollView.scrollTo(0, 0);
		scrollView.setOnTouchListener(touchListener);
		chartLayout = (RelativeLayout) rootView
				.findViewById(R.id.sportmonthtrend_rl_trend);
		stepView = (TextView) rootView
				.findViewById(R.id.sportmonthtrend_tv_step);
		calView = (TextView) rootView.findViewById(R.id.sportmonthtrend_tv_cal);
		disView = (TextView) rootView.findViewById(R.id.sportmonthtrend_tv_dis);

		sportMYView = new SportMYView(context);
		// Registers this fragment as the chart's FloatPairListener, so taps arrive in onFloats.
		sportMYView.setMonthListener(this);
		sportMYView.setData(sportMonthData);
		sportMYView.setNowChooseTag(currentIndex);
		chartLayout.addView(sportMYView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// Calories and distance above 1000 are divided by 1000 and shown with the larger unit, so
		// 1534.2 becomes 1.53.
		stepView.setText(((ReminderInfo) sportMonthData.items.get(currentIndex)).steps
				+ getResources().getString(R.string.trend_step));
		double cal = AppUtil.roundDouble(Double
				.valueOf(((ReminderInfo) sportMonthData.items.get(currentIndex)).calories), 2);
		if (cal > 1000) {
			calView.setText(AppUtil.roundDouble((cal / 1000), 2)
					+ getResources().getString(R.string.trend_kcal));
		} else {
			calView.setText(cal + getResources().getString(R.string.trend_cal));
		}
		double dis = AppUtil
				.roundDouble(
						Double.valueOf(((ReminderInfo) sportMonthData.items.get(currentIndex)).distance),
						2);
		if (dis > 1000) {
			disView.setText(AppUtil.roundDouble((dis / 1000), 2)
					+ getResources().getString(R.string.trend_diso));
		} else {
			disView.setText(dis + getResources().getString(R.string.trend_dis_m));
		}
	}

	public void setData(HeartRateSettings data) {
		this.sportMonthData = data;
	}

	@Override
	public void onFloats(float x, float y) {
		// x is added to the current scroll offset to get a content position, and 80 px per column
		// turns that into an index.
		float position = scrollOffset + x;
		// x is added to scrollOffset to get a content position: offset 160 and x 250 give 410 / 80
		// = 5.
		int index = (int) (position / 80);
		// Tapping the selected column again sends that day's date to dayChartCallback instead of
		// moving the selection.
		if (index == currentIndex) {
			TrendChart.dayChartCallback
					.onString(((ReminderInfo) sportMonthData.items.get(currentIndex)).date);
		} else {
			currentIndex = (int) (position / 80);
			TrendChart.dayLabelCallback.onValue(currentIndex);
			// A tap within the first four columns (below 320 px) scrolls back to the start.
			if (position < 80 * 4) {
				// 靠近起始位置
				sportMYView.setSelectedIndex(currentIndex);
				scrollView.smoothScrollTo(0, 0);
				// scrollOffset is set to the target at once, so the next tap uses the new offset
				// even while the smooth scroll is still running.
				scrollOffset = 0;
			} else if (position > 80 * 27) {
				// Past 27 columns (2160 px), the view scrolls to its end: 31 items on a 720 px
				// screen give 2480 - 720 = 1760.
				sportMYView.setSelectedIndex(currentIndex);
				scrollView.smoothScrollTo(sportMonthData.items.size() * 80
						- screenWidth, 0);
				scrollOffset = sportMonthData.items.size() * 80 - screenWidth;
			} else {
				sportMYView.setSelectedIndex(currentIndex);
				// Otherwise, the scroll moves by the number of columns the selection has shifted
				// from initIndex: with initIndex 4, index 10 gives 480 px.
				int target = (currentIndex - initIndex) * 80;
				scrollView.smoothScrollTo(target, 0);
				scrollOffset = target;
			}
			// The selected day's values are shown the same way as in initViews.
			stepView.setText(((ReminderInfo) sportMonthData.items.get(currentIndex)).steps
					+ getResources().getString(R.string.trend_step));
			double cal = AppUtil.roundDouble(Double
					.valueOf(((ReminderInfo) sportMonthData.items.get(currentIndex)).calories), 2);
			if (cal > 1000) {
				calView.setText(AppUtil.roundDouble((cal / 1000), 2)
						+ getResources().getString(R.string.trend_kcal));
			} else {
				calView.setText(cal + getResources().getString(R.string.trend_cal));
			}

			double dis = AppUtil
					.roundDouble(
							Double.valueOf(((ReminderInfo) sportMonthData.items.get(currentIndex)).distance),
							2);
			if (dis > 1000) {
				disView.setText(AppUtil.roundDouble((dis / 1000), 2)
						+ getResources().getString(R.string.trend_diso));
			} else {
				disView.setText(dis
						+ getResources().getString(R.string.trend_dis_m));
			}
		}
	}

	/**
	 * As a field initializer, this is set when the fragment is constructed, so initViews can
	 * attach it to the scroll view.
	 */
	private View.OnTouchListener touchListener = new ScrollTouchListener(this);
}
