/*
 * Shows one month of daily sport totals as a chart, with a month title and previous and next
 * navigation. The fragment keeps selectedDate as the month on screen. Each change of it, through
 * initViews, refresh, showPreviousMonth or showNextMonth, builds a HeartRateSettings with
 * buildMonthData and swaps a new SportMonthFragment into chart_month_fl_info. MonthClickListener
 * and MonthTouchListener read selectedDate and touchDownX from here and call the two navigation
 * methods. setSelectedDate has to be called before the view is created, because initViews reads
 * selectedDate at once.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChartMonthFragment extends Fragment{
	
	private Context context;
	private View rootView;
	private RelativeLayout rlLayout;
	private TextView dateText,dayText;
	/**
	 * The month selected when the view was built; showNextMonth will not move past its year and
	 * month.
	 */
	private String currentDate;
	private LinearLayout lastDateLayout,nextDateLayout;
	private Button lastDateButton,nextDateButton;
	private android.support.v4.app.FragmentManager fragmentManager;
	/**
	 * Package-private so the listeners can pass it to the navigation methods; it is held as
	 * "yyyy-MM-dd" and parsed by substring offsets.
	 */
	String selectedDate;
	/**
	 * Raw x of the last ACTION_DOWN, written by MonthTouchListener and compared again on
	 * ACTION_UP.
	 */
	float touchDownX;
	
	private View.OnTouchListener touchListener=new MonthTouchListener(this);
	
	private View.OnClickListener clickListener=new MonthClickListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.chart_month, null);
		initViews();
		return rootView;
	}
	private void initViews(){
		context=getActivity();
		fragmentManager=getFragmentManager();
		rlLayout=(RelativeLayout)rootView.findViewById(R.id.chart_month_rl_lay);
		rlLayout.setOnTouchListener(touchListener);
		lastDateLayout=(LinearLayout)rootView.findViewById(R.id.chart_month_ll_lastdate);
		lastDateButton=(Button)rootView.findViewById(R.id.chart_month_bn_lastdate);
		nextDateLayout=(LinearLayout)rootView.findViewById(R.id.chart_month_ll_nextdate);
		nextDateButton=(Button)rootView.findViewById(R.id.chart_month_bn_nextdate);
		lastDateLayout.setOnClickListener(clickListener);
		lastDateButton.setOnClickListener(clickListener);
		nextDateLayout.setOnClickListener(clickListener);
		nextDateButton.setOnClickListener(clickListener);
		dateText=(TextView)rootView.findViewById(R.id.chart_month_tv_date);
		dayText=(TextView)rootView.findViewById(R.id.chart_month_tv_day);
		// Fixes the upper navigation bound at the starting month, before any navigation changes
		// selectedDate.
		currentDate=selectedDate;
		android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SportMonthFragment sportMonthFragment=new SportMonthFragment();
		sportMonthFragment.setData(buildMonthData(selectedDate));
		fragmentTransaction.replace(R.id.chart_month_fl_info, sportMonthFragment);
		fragmentTransaction.commit();	
	}


	/**月视图上显示当前滑动到哪一天；包含两个地方语言的格式切换*/
	public void updateDayLabel(int day) {
		if (AppUtil.getCountryCode().equals("CN")) {
			dayText.setText("(" + (day + 1) + "日)");
		} else {
			dayText.setText("(" + (day + 1) + ")");
		}
	}

	public void setSelectedDate(String date){
		selectedDate=date;
	}
	public void refresh(){
		updateUi();
	}
	/**
	 * Redraws the title and chart for selectedDate without the slide animation that the previous
	 * and next methods add.
	 */
	private void updateUi(){
		AppUtil.logMessage("updateUi");
		updateTitle(selectedDate);
		AppUtil.logMessage("nowChooseDate=" + selectedDate);
		android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SportMonthFragment sportMonthFragment=new SportMonthFragment();
		sportMonthFragment.setData(buildMonthData(selectedDate));
		fragmentTransaction.replace(R.id.chart_month_fl_info,sportMonthFragment);
		fragmentTransaction.commit();			
	}
	/**
	 * Builds one entry per day of nowChooseDate's month, whatever the day part of that date is.
	 */
	private HeartRateSettings buildMonthData(String nowChooseDate) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(simpleDateFormat.parse(nowChooseDate));
		} catch (ParseException e) {
			// unparsable date: keep the current month
		}
		
		// The first of the month, plus one month, minus one day gives the month's last day, so any
		// day in a leap-year February lands on the 29th.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		String monthLastDate = simpleDateFormat.format(calendar.getTime());
		updateTitle(monthLastDate);

		// The day digits of that last date are the month's day count, 29 in the February case, and
		// they bound the loop below.
		int num = Integer.valueOf(monthLastDate.substring(8, 10));
		// Day record keys are stored as "yy/MM/dd". 2016-02-29 gives "16/02/", and the day is
		// appended zero-padded, as in "16/02/05".
		String month = DateUtils.toSlashDate(monthLastDate).substring(0, 6);
		// Chart dates keep the dashed "yyyy-MM-" prefix, while record lookups use the slash prefix
		// held in month.
		String monthDate = monthLastDate.substring(0, 4) + "-"
				+ monthLastDate.substring(5, 7) + "-";
		HeartRateSettings monthData = new HeartRateSettings();
		// The year page sets 2 here.
		monthData.chartType = 1;
		ArrayList<ReminderInfo> days = new ArrayList<ReminderInfo>();
		for (int i = 1; i <= num; i++) {
			ReminderInfo dayInfo = new ReminderInfo();
			dayInfo.id = i;
			// Days below 10 are padded so both the chart date and the record key carry two digits,
			// day 5 giving "05".
			if (i < 10) {
				dayInfo.date = monthDate + "0" + i;
			} else {
				dayInfo.date = monthDate + i;
			}
			RecordInfo dayTotals;
			if (i < 10) {
				AppUtil.logMessage("chart_month-----------------=:" + month
						+ "0" + i);
				dayTotals = AppUtil.sessionData.getDaySportTotals(
						AppUtil.loginUid, month + "0" + i);
			} else {
				AppUtil.logMessage("chart_month-----------------=:" + month
						+ i);
				dayTotals = AppUtil.sessionData.getDaySportTotals(
						AppUtil.loginUid, month + i);
			}

			// Days with no record still get an entry with 0 steps and "0.0" strings, so the list
			// always holds one entry per day of the month.
			if (dayTotals != null) {
				dayInfo.steps = dayTotals.steps;
				dayInfo.calories = dayTotals.calories;
				dayInfo.distance= dayTotals.distance;
			} else {
				dayInfo.steps = 0;
				dayInfo.calories ="0.0";
				dayInfo.distance = "0.0";
			}
			days.add(dayInfo);
		}
		monthData.items = days;
		return monthData;
	}

	/**
	 * Builds the title from selectedDate: the year, then the month number with 年 and 月 for CN, or
	 * otherwise the DateUtils month name followed by the year; month digits "02" become 2 in both.
	 */
	private void updateTitle(String nowDate) {
		if (AppUtil.getCountryCode().equals("CN")) {
			dateText.setText(selectedDate.substring(0, 4)+"年"+Integer.valueOf(selectedDate.substring(5, 7)) + "月");
		} else {
			dateText.setText(DateUtils.getMonthName(Integer.valueOf(selectedDate.substring(5, 7))) + " "
					 + selectedDate.substring(0, 4));
		}
	}
	/**
	 * Refuses to go earlier than the year and month of the date kept in MyApp.prefs, or the
	 * fallback when none is stored, and shows tip_last_nodata instead.
	 */
	void showPreviousMonth(String nowDate){
		String nowDates[] = nowDate.split("-");
		String defaultDate = "2014-11-11";
		String now = MyApp.prefs.getString("", defaultDate);
		String creates[] = now.split("-");
		AppUtil.logMessage("Create:" + MyApp.prefs.getString("", defaultDate) + "  "
				+ nowDate);
		if (nowDates[0].equals(creates[0])
				&& Integer.valueOf(nowDates[1]) == Integer
						.valueOf(creates[1])) {
			AppUtil.showToast(context, getResources().getString(
					R.string.tip_last_nodata),Toast.LENGTH_SHORT);
			return;
		}
		
		// selectedDate changes only after the limit check, so a refused move leaves the page as it
		// was.
		selectedDate=DateUtils.getPreviousMonth(nowDate);
		android.support.v4.app.FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		// Slides in from the left, the opposite of showNextMonth, so the motion follows the
		// direction of travel.
		fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		SportMonthFragment sportMonthFragment = new SportMonthFragment();
		sportMonthFragment.setData(buildMonthData(selectedDate));
		fragmentTransaction.replace(R.id.chart_month_fl_info, sportMonthFragment);
		fragmentTransaction.commit();
	}
	void showNextMonth(String nowDate){
		// Refuses to go later than the starting date's month. Only year and month are compared.
		if (nowDate.substring(0, 7).equals(currentDate.substring(0, 7))) {
			AppUtil.showToast(context, getResources().getString(R.string.tip_next_nodata),Toast.LENGTH_SHORT);
			return;
		}
		// Same rebuild as showPreviousMonth, with the slide running from right to left.
		selectedDate=DateUtils.getNextMonth(nowDate);
		android.support.v4.app.FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
        SportMonthFragment sportMonthFragment=new SportMonthFragment();
        sportMonthFragment.setData(buildMonthData(selectedDate));
        fragmentTransaction.replace(R.id.chart_month_fl_info, sportMonthFragment);
        fragmentTransaction.commit();
	}
}
