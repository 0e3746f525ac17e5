/*
 * Shows a horizontally scrolling yearly sport chart with step, calorie and distance text for one
 * selected entry of data.items. The selection changes in two ways: a tap reported through onPair
 * picks and scrolls to an index at once, while a drag ends in YearScrollTouchListener, which
 * starts ScrollHandler's polling until the scroll settles. Both paths share scrollOffset and
 * selectedIndex, update the chart's selected index and report the index through TrendChart's
 * static monthLabelCallback. setData must be called before the view is created, because initViews
 * reads data.items.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zalralix.calm.ewatch.listeners.FloatPairCallback;
import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.data.HeartRateSettings;
import com.zalralix.calm.ewatch.data.ReminderInfo;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.view.SportMYView;

/**
 * 运动页年趋势
 */
public class SportYearTrendFragment extends Fragment implements FloatPairCallback{
	private Context context;
	private View rootView = null;
	private RelativeLayout trendLayout;
	SportMYView yearChart;
	HeartRateSettings data;
	HorizontalScrollView scrollView;
	TextView stepText, calText, disText;
	/**
	 * scrollOffset is the scroll X that onPair and ScrollHandler read, selectedIndex is the chosen
	 * entry of data.items, and screenWidth is in pixels.
	 */
	int scrollOffset = 0, selectedIndex = 0, screenWidth;
	/**
	 * Number of 80-pixel steps in half the screen, used to center a tapped index.
	 */
	private int halfItemCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sportyeartrend, null);
		initViews();
		return rootView;
	}
	
	private void initViews(){
		context = getActivity();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Both divisions are integer divisions: a 720-pixel screen gives 720 / 80 = 9, then 9 / 2
		// = 4.
		halfItemCount = screenWidth / 80 / 2;
		// The first selection is the index under the screen center while the view is scrolled to
		// 0.
		selectedIndex = halfItemCount;
		trendLayout = (RelativeLayout) rootView.findViewById(R.id.sportyeartrend_rl_trend);
		scrollView = (HorizontalScrollView) rootView.findViewById(R.id.sportyeartrend_hs_scroll);
		stepText = (TextView) rootView.findViewById(R.id.sportyeartrend_tv_step);
		calText = (TextView) rootView.findViewById(R.id.sportyeartrend_tv_cal);
		disText = (TextView) rootView.findViewById(R.id.sportyeartrend_tv_dis);
		scrollView.scrollTo(0, 0);
		scrollView.setOnTouchListener(touchListener);
		yearChart = new SportMYView(context);
		yearChart.setYearListener(this);
		yearChart.setData(data);
		yearChart.setNowChooseTag(selectedIndex);
		trendLayout.addView(yearChart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Double.valueOf reads calories and distance from text. Text that is not
		// numeric throws NumberFormatException.
		stepText.setText(((ReminderInfo) data.items.get(selectedIndex)).steps + getResources().getString(R.string.trend_step));
		double cal = AppUtil.roundDouble(Double.valueOf(((ReminderInfo) data.items.get(selectedIndex)).calories), 2);
		if(cal > 1000){
			calText.setText(AppUtil.roundDouble(cal/1000.0, 2) + getResources().getString(R.string.trend_kcal));
		}else{
			calText.setText(cal+ getResources().getString(R.string.trend_cal));
		}
		double distance = AppUtil.roundDouble(Double.valueOf(((ReminderInfo) data.items.get(selectedIndex)).distance), 2);
		if(distance > 1000){
			disText.setText(AppUtil.roundDouble(distance/1000.0, 2) + getResources().getString(R.string.trend_diso));
		}else{
			disText.setText(distance + getResources().getString(R.string.trend_dis_m));
		}
		AppUtil.logMessage("nowChooseTag=" + selectedIndex);
		TrendChart.monthLabelCallback.onCode(selectedIndex);
	}
	/**
	 * Field initializers run at construction, so the listener and the handler exist before
	 * initViews wires them up.
	 */
	private OnTouchListener touchListener = new YearScrollTouchListener(this);
	
	//处理页面滚动结束
	Handler scrollHandler = new ScrollHandler(this);
	
	public void setData(HeartRateSettings data){
		this.data = data;
	}

	@Override
	public void onPair(float x, float y) {
		// Adding the tap x to the scroll offset gives the position in chart pixels. With offset
		// 160 and x 250 the position is 410, which is index 5.
		float lastOffset = scrollOffset + x;
		// A tap on the index that is already selected only passes that entry's date to
		// monthChartCallback.
		if((int)(lastOffset / 80) == selectedIndex){
			TrendChart.monthChartCallback.onText(((ReminderInfo) data.items.get(selectedIndex)).date);
		}else{
			selectedIndex = (int) (lastOffset / 80);
			AppUtil.logMessage("nowChooseTag=" + selectedIndex);
			TrendChart.monthLabelCallback.onCode(selectedIndex);
			// Taps left of 320 scroll to the start and taps past 560 scroll to the end at 960 -
			// screenWidth; in between the index is centered, so with halfItemCount 4 a tap at 410
			// picks index 5 and scrolls to (5 - 4) * 80 = 80.
			if(lastOffset < 320){
				yearChart.setSelectedIndex(selectedIndex);
				scrollView.smoothScrollTo(0, 0);
				// scrollOffset takes the target at once while smoothScrollTo still animates, so
				// the next tap adds its x to where the chart will come to rest.
				scrollOffset = 0;
			}else if(lastOffset > 560){
				yearChart.setSelectedIndex(selectedIndex);
				scrollView.smoothScrollTo(960 - screenWidth, 0);
				scrollOffset = 960 - screenWidth;
			}else{
				yearChart.setSelectedIndex(selectedIndex);
				scrollView.smoothScrollTo((selectedIndex - halfItemCount) * 80, 0);
				scrollOffset = (selectedIndex - halfItemCount) * 80;
			}
			
			stepText.setText(((ReminderInfo) data.items.get(selectedIndex)).steps+getResources().getString(R.string.trend_step));
			double cal = AppUtil.roundDouble(Double.valueOf(((ReminderInfo) data.items.get(selectedIndex)).calories), 2);
			if(cal > 1000){
				calText.setText(AppUtil.roundDouble(cal/1000.0, 2)+getResources().getString(R.string.trend_kcal));
			}else{
				calText.setText(cal+getResources().getString(R.string.trend_cal));
			}
			double distance = AppUtil.roundDouble(Double.valueOf(((ReminderInfo) data.items.get(selectedIndex)).distance), 2);
			if(distance>1000){
				disText.setText(AppUtil.roundDouble(distance/1000.0, 2)+getResources().getString(R.string.trend_diso));
			}else{
				disText.setText(distance+getResources().getString(R.string.trend_dis_m));
			}
		}
	}
}
