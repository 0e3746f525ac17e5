/*
 * Shows a year of monthly sport totals as a trend chart, with the year as title and previous and
 * next navigation. initViews starts at today's date and keeps it in currentDate as the upper
 * bound. showPreviousYear and showNextYear move selectedDate by a year, update the title and
 * replace the SportYearTrendFragment in chart_year_fl_info with data from buildYearData.
 * YearClickListener and YearTouchListener read selectedDate and touchDownX from here to drive
 * navigation.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.data.HeartRateSettings;
import com.zalralix.calm.ewatch.data.RecordInfo;
import com.zalralix.calm.ewatch.data.ReminderInfo;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ChartYearFragment extends Fragment{
	
	private Context context;
	private View rootView;
	private RelativeLayout rlLayout;
	private TextView dateText;
	private TextView monthText;
	/**
	 * Today's date at view creation; showNextYear stops at its year.
	 */
	private String currentDate;
	/**
	 * Package-private so the listeners can read it; "yyyy-MM-dd", starting at today and later
	 * replaced by DateUtils results on navigation.
	 */
	String selectedDate;
	private LinearLayout lastDateLayout,nextDateLayout;
	private Button lastDateButton,nextDateButton;
	private android.support.v4.app.FragmentManager fragmentManager;
	/**
	 * Raw x of the last ACTION_DOWN, set by YearTouchListener.
	 */
	float touchDownX;
	private View.OnTouchListener touchListener=new YearTouchListener(this);

	private View.OnClickListener clickListener=new YearClickListener(this);
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.chart_year, null);
		initViews();
		return rootView;
	}
	
	private void initViews(){
		context=getActivity();
		fragmentManager=getFragmentManager();
		rlLayout=(RelativeLayout)rootView.findViewById(R.id.chart_year_rl_lay);
		rlLayout.setOnTouchListener(touchListener);
		lastDateLayout=(LinearLayout)rootView.findViewById(R.id.chart_year_ll_lastdate);
		lastDateButton=(Button)rootView.findViewById(R.id.chart_year_bn_lastdate);
		nextDateLayout=(LinearLayout)rootView.findViewById(R.id.chart_year_ll_nextdate);
		nextDateButton=(Button)rootView.findViewById(R.id.chart_year_bn_nextdate);
		lastDateLayout.setOnClickListener(clickListener);
		lastDateButton.setOnClickListener(clickListener);
		nextDateLayout.setOnClickListener(clickListener);
		nextDateButton.setOnClickListener(clickListener);
		dateText=(TextView)rootView.findViewById(R.id.chart_year_tv_date);
		selectedDate = DateUtils.getToday();
		currentDate=selectedDate;
		// updateTitle reads selectedDate, so selectedDate has to be set above first.
		updateTitle();
		monthText = (TextView) rootView.findViewById(R.id.chart_year_tv_month);
		android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SportYearTrendFragment sportYearTrendFragment = new SportYearTrendFragment();
		sportYearTrendFragment.setData(buildYearData(selectedDate));
		fragmentTransaction.replace(R.id.chart_year_fl_info, sportYearTrendFragment);
		fragmentTransaction.commit();
	}
	

	/**年视图上显示当前滑动到什么月；包含两种语言的格式转换，*/
	public void updateMonthLabel(int month) {
		if (AppUtil.getCountryCode().equals("CN")) {
			monthText.setText("(" + (month + 1) + "月)");
		} else {
			monthText.setText("(" + DateUtils.getMonthName(month + 1) + ")");
		}
	}

	/**
	 * Always returns twelve entries with ids 1 to 12. Months before and after nowTime's month come
	 * from stored month totals, and nowTime's own month is a sum of daily totals.
	 */
	private HeartRateSettings buildYearData(String nowTime) {
		/**这里对传入的字符串进行截取*/
		String year = nowTime.substring(0, 4);
		// The month is parsed from the "MM" digits, so "08" gives 8 and the first loop covers
		// months 1 to 7.
		int month = Integer.valueOf(nowTime.substring(5, 7));
		// The day comes from today, not from nowTime. It limits how many days of nowTime's month
		// are summed. For example, with today 2016-05-17 and nowTime 2015-08-03, August days 1 to
		// 17 are summed. Titles are the first of each month, e.g. "2015-01-01".
		String day = DateUtils.getToday().substring(8, 10);
		AppUtil.logMessage(year + " " + month + " " + day);
		HeartRateSettings yearData = new HeartRateSettings();
		yearData.chartType = 2;
		ArrayList<ReminderInfo> months = new ArrayList<ReminderInfo>();
		for (int i = 1; i < month; i++) {
			ReminderInfo monthInfo = new ReminderInfo();
			monthInfo.id = i;
			if (i < 10) {
				monthInfo.date = year + "-0" + i + "-01";

			} else {
				monthInfo.date = year + "-" + i + "-01";
			}
			// Month keys are the year, a slash and the unpadded month, so March is looked up as
			// year + "/3", unlike the padded day keys.
			ReminderInfo stored = AppUtil.sessionData.getMonthSportData(
					AppUtil.loginUid, year + "/" + i);

			if (stored != null) {

				// Stored strings go through Double.valueOf, so a non-numeric calories or distance
				// value throws NumberFormatException; the result is passed to AppUtil.roundDouble
				// with 2.
				monthInfo.steps = stored.steps;
				monthInfo.calories = ""
						+ AppUtil.roundDouble(
								Double.valueOf(stored.calories), 2);
				monthInfo.distance = ""
						+ AppUtil.roundDouble(
								Double.valueOf(stored.distance), 2);
			} else {
				// Months with nothing stored still get an entry of zeros, so all twelve slots stay
				// filled.
				monthInfo.steps = 0;
				monthInfo.calories = "0.0";
				monthInfo.distance = "0.0";
			}
			months.add(monthInfo);
		}
		// Day keys use the stored form, as on the month page: "2016-05-..." gives "16/05", and
		// then "16/05/07".
		String monthKey = DateUtils.toSlashDate(nowTime).substring(0, 5);
		List<ReminderInfo> days = new ArrayList<ReminderInfo>();
		for (int i = 1; i <= Integer.valueOf(day); i++) {
			RecordInfo dayTotals;
			// Days are padded to two digits, so 7 is looked up as monthKey + "/07".
			if (i < 10) {
				dayTotals = AppUtil.sessionData
						.getDaySportTotals(AppUtil.loginUid, monthKey + "/"
								+ "0" + i);
			} else {
				dayTotals = AppUtil.sessionData
						.getDaySportTotals(AppUtil.loginUid, monthKey + "/"
								+ i);
			}
			ReminderInfo dayInfo = new ReminderInfo();
			// Missing days count as zero, so they add nothing to the sums below.
			if (dayTotals != null) {
				dayInfo.steps = dayTotals.steps;
				dayInfo.calories = dayTotals.calories;
				dayInfo.distance = dayTotals.distance;
			} else {
				dayInfo.steps = 0;
				dayInfo.calories = "0.0";
				dayInfo.distance = "0.0";
			}
			days.add(dayInfo);
		}

		// Totals for the month of nowTime. For example, daily intervals of 100, 0 and 250 give
		// 350, and calories and distance are summed the same way.
		int stepSum = 0;
		double calorieSum = 0;
		double distanceSum = 0;
		for (int i = 0; i < days.size(); i++) {
			stepSum = stepSum + days.get(i).steps;
			calorieSum = calorieSum
					+ Double.valueOf(days.get(i).calories);
			distanceSum = distanceSum
					+ Double.valueOf(days.get(i).distance);

		}
		// The month of nowTime goes in between the earlier and later months, which keeps the ids
		// in ascending order.
		ReminderInfo currentMonth = new ReminderInfo();
		currentMonth.id = month;
		if (month < 10) {
			currentMonth.date = year + "-0" + month + "-01";

		} else {
			currentMonth.date = year + "-" + month + "-01";
		}
		currentMonth.steps = stepSum;
		// Sums are rounded only here, after the unrounded day values have been added.
		currentMonth.calories = "" + AppUtil.roundDouble(calorieSum, 2);
		currentMonth.distance = "" + AppUtil.roundDouble(distanceSum, 2);
		months.add(currentMonth);

		// December has no later months; for month 3, months 4 to 12 follow.
		if (month != 12) {
			for (int i = month + 1; i <= 12; i++) {
				ReminderInfo monthInfo = new ReminderInfo();
				monthInfo.id = i;
				if (i < 10) {
					monthInfo.date = year + "-0" + i + "-01";

				} else {
					monthInfo.date = year + "-" + i + "-01";
				}

				ReminderInfo stored = AppUtil.sessionData
						.getMonthSportData(AppUtil.loginUid, year
								+ "/" + i);
				AppUtil.logMessage("char_year_-date-getDataByMonth------=:"
						+ year + "/" + i);
				if (stored != null) {
					monthInfo.steps = stored.steps;
					monthInfo.calories = ""
							+ AppUtil.roundDouble(Double
									.valueOf(stored.calories), 2);
					monthInfo.distance = ""
							+ AppUtil.roundDouble(Double
									.valueOf(stored.distance), 2);
				} else {
					monthInfo.steps = 0;
					monthInfo.calories = "0.0";
					monthInfo.distance = "0.0";
				}
				months.add(monthInfo);
			}
		}
		yearData.items = months;
		return yearData;
	}
	/**顶部标题根据当前语言环境显示不同时间格式*/
	private void updateTitle() {
		if (AppUtil.getCountryCode().equals("CN")) {
			dateText.setText(selectedDate.substring(0, 4) + "年");
		} else {
			dateText.setText(selectedDate.substring(0, 4));
		}
	}
	
	/**
	 * Refuses to go earlier than the year of the date kept in MyApp.prefs, or the fallback when
	 * none is stored, and shows tip_last_nodata instead.
	 */
	void showPreviousYear(String nowChooseDate){
		if (nowChooseDate.substring(0, 4).equals(
				MyApp.prefs.getString("", "2014-11-11")
						.substring(0, 4))) {
			AppUtil.showToast(context, getResources()
					.getString(R.string.tip_last_nodata),Toast.LENGTH_SHORT);
			return;
		}
		selectedDate = DateUtils.getPreviousYear(nowChooseDate);
		// The title is updated before the chart is rebuilt, since updateTitle reads the new
		// selectedDate.
		updateTitle();
		android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(
				android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		SportYearTrendFragment sportYearTrendFragment = new SportYearTrendFragment();
		sportYearTrendFragment.setData(buildYearData(selectedDate));
		fragmentTransaction.replace(
				R.id.chart_year_fl_info,
				sportYearTrendFragment);
		fragmentTransaction.commit();
	}
	
	void showNextYear(String nowChooseDate){
		// Only the year is compared with currentDate.
		if (nowChooseDate.substring(0, 4).equals(currentDate.substring(0, 4))) {
			AppUtil.showToast(context, getResources()
					.getString(R.string.tip_next_nodata),Toast.LENGTH_SHORT);
			return;
		}

		selectedDate = DateUtils.getNextYear(nowChooseDate);
		updateTitle();
		android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		// Slides from right to left, the opposite of showPreviousYear.
		fragmentTransaction.setCustomAnimations(
				R.anim.slide_in_right,
				R.anim.slide_out_left);
		SportYearTrendFragment sportYearTrendFragment = new SportYearTrendFragment();
		sportYearTrendFragment.setData(buildYearData(selectedDate));
		fragmentTransaction.replace(
				R.id.chart_year_fl_info,
				sportYearTrendFragment);
		fragmentTransaction.commit();
		
	}
}
