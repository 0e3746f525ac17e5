/*
 * Shows one day of step data: a date header, previous/next controls, a swipe area, and a
 * SportDayFragment placed in the chart_day_sport_fl_info container. setDate must be called before
 * the view is created, because initViews formats date and builds the first chart from it. Each day
 * change moves date by one day, rewrites the header, builds a new WearSettings from the session's
 * sport record and replaces the hosted fragment. The touch and click listeners call back into
 * goToPreviousDay and goToNextDay, and they share date and touchStartX with this class.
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
import com.zalralix.calm.ewatch.data.RangePair;
import com.zalralix.calm.ewatch.data.TaskDetail;
import com.zalralix.calm.ewatch.data.WearSettings;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.DateUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外出日统计图表fragment类
 */

public class ChartDaySportFragment extends Fragment {
	/**
	 * Must hold a four-digit year at 0-4, the month at 5-7 and the day at 8-10, because
	 * updateDateText cuts it at those fixed positions.
	 */
	String date;
	private View rootView;
	private RelativeLayout touchLayout;
	/**
	 * Raw X of the last ACTION_DOWN, written by ChartDaySportTouchListener and compared against on
	 * ACTION_UP to detect a swipe.
	 */
	float touchStartX;
	
	private TextView dateView;
	private LinearLayout lastDateLayout;
	private Button lastDateButton;
	private LinearLayout nextDateLayout;
	private Button nextDateButton;
	private Context context;
	
	/**
	 * Captured once in initViews; goToNextDay compares against it to stop at the current day.
	 */
	private String today;
	
	private android.support.v4.app.FragmentManager fragmentManager;
	private View.OnTouchListener touchListener = new ChartDaySportTouchListener(this);
	private View.OnClickListener clickListener = new ChartDaySportClickListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.chart_day_sport, null);
		initViews();
		return rootView;
	}
	
	private void initViews() {
		context = getActivity();
		fragmentManager = getFragmentManager();
		touchLayout = (RelativeLayout) rootView.findViewById(R.id.chart_day_sport_rl_lay);
		touchLayout.setOnTouchListener(touchListener);
		
		dateView = (TextView) rootView.findViewById(R.id.chart_day_sport_tv_date);
		lastDateLayout = (LinearLayout) rootView.findViewById(R.id.chart_day_sport_ll_lastdate);
		lastDateButton = (Button) rootView.findViewById(R.id.chart_day_sport_bn_lastdate);
		nextDateLayout = (LinearLayout) rootView.findViewById(R.id.chart_day_sport_ll_nextdate);
		nextDateButton = (Button) rootView.findViewById(R.id.chart_day_sport_bn_nextdate);
		lastDateLayout.setOnClickListener(clickListener);
		lastDateButton.setOnClickListener(clickListener);
		nextDateLayout.setOnClickListener(clickListener);
		nextDateButton.setOnClickListener(clickListener);
		
		today = DateUtils.getToday();
		
		updateDateText();
		
		// Shows the chart for the initial date; reloadChart and both navigation methods repeat
		// this same build-and-replace sequence.
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		SportDayFragment sportDayFragment = new SportDayFragment();
		sportDayFragment.setData(buildSportData(date));
		transaction.replace(R.id.chart_day_sport_fl_info, sportDayFragment);
		transaction.commit();
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	/**
	 * Redraws the header and chart for the unchanged date, with no slide animation.
	 */
	public void refresh() {
		reloadChart();
	}
	
	private void reloadChart() {
		updateDateText();
		
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		SportDayFragment sportDayFragment = new SportDayFragment();
		sportDayFragment.setData(buildSportData(date));
		transaction.replace(R.id.chart_day_sport_fl_info, sportDayFragment);
		transaction.commit();
	}
	
	/**
	 * The returned WearSettings has startHour and endHour to bound the chart, and items with one
	 * RangePair per half hour: min is the quarter-hour slot where the pair starts and max is the
	 * summed steps of that slot and the next.
	 */
	private WearSettings buildSportData(String date) {
		WearSettings data = new WearSettings();
		
		// Only this local copy is converted to the slash form the session store uses; the field
		// date keeps its own form.
		date = DateUtils.toSlashDate(date);
        TaskDetail t = AppUtil.sessionData.getSportData(date, AppUtil.loginUid);
        
        ArrayList<RangePair> items = new ArrayList<RangePair>();
        ArrayList<RangePair> sport = new ArrayList<RangePair>();
        if(t != null) { 
        	AppUtil.logMessage("json=" + t.json + "  " + t.sleepStart + " " + t.sportStart);
        	// Subtracts 30 minutes before dividing unless the value is on the hour, so 450 (07:30)
        	// gives 420/60 = 7 and 420 gives 7.
        	if(t.sportStart % 60 != 0) {
        		data.startHour = (t.sportStart - 30) / 60;
        	}else {
        		data.startHour = t.sportStart / 60;
        	}
        	// Adds 30 minutes before dividing unless the value is on the hour, so 1350 (22:30)
        	// gives 1380/60 = 23 and 1320 gives 22.
        	if(t.sleepStart % 60 != 0) {
        		data.endHour = (t.sleepStart + 30) / 60;
        	}else {
        		data.endHour = t.sleepStart / 60;
        	}
        	// A sleep start of 0 to 29 minutes yields hour 0, which becomes 24 so the range ends
        	// at midnight.
        	if(data.endHour == 0) {
        		data.endHour = 24;
        	}

        	String json = t.json;
        	RangePair r;
        	
        	// Each SPORTDATA entry becomes a RangePair, with SPORTTIME as the slot index in min
        	// and SPORTSTEP as the step count in max. A JSONException ends parsing and keeps the
        	// entries read before it.
        	try {
    			JSONObject j = new JSONObject(json);
    			JSONArray sportDatas = j.getJSONArray("SPORTDATA");
	    	    for(int n = 0; n < sportDatas.length(); n++) {
	    	    		j = sportDatas.getJSONObject(n);
	    	    		r = new RangePair();
	    	    		r.min = j.getInt("SPORTTIME");
	    	    		r.max = j.getInt("SPORTSTEP");
	    	    		sport.add(r);
	    	    }
    	    } catch(JSONException e) {
    	    }
        
    	    	// The sort is stable, so entries with equal slots keep their JSON order; the
    	    	// search loops below take the first match.
    	    	Collections.sort(sport, new SportRecordComparator(ChartDaySportFragment.this));
        	for(int i = 0; i < sport.size(); i++) {
        		AppUtil.logMessage("time=" + sport.get(i).min + " step=" + sport.get(i).max);
        	}
    	    	
        	
	        // Slots are quarter hours, so startHour 7 and endHour 23 give 28 and 92, and the loop
	        // emits 32 pairs starting at 28, 30, …, 90.
	        int start = data.startHour * 4;
	        int end = data.endHour * 4;
	        AppUtil.logMessage("start=" + start + " end=" + end);
	        int steps = 0;
	        RangePair rangePair;
	        // 每两个相邻时间段的步数合并为一项
	        while(start < end - 1) {
	        		rangePair = new RangePair();
	        		rangePair.min = start;
	        		steps = 0;
	        		for(int k = 0; k < sport.size(); k++) {
	            		if(start == sport.get(k).min) {
	            			steps += sport.get(k).max;
	            			break;
	            		}
	            	}
	        		for(int k = 0; k < sport.size(); k++) {
	            		if(start + 1 == sport.get(k).min) {
	            			steps += sport.get(k).max;
	            			break;
	            		}
	            	}
	        		rangePair.max = steps;
	        		items.add(rangePair);
	        		start += 2;
	        }
	        
	        data.items = items;
        }else {
        		data.startHour = 7;
        		data.endHour = 23;
        		data.items = items;
        }
        
        return data;
	}
	
	/**
	 * For CN, Integer.valueOf drops leading zeros from month and day, so a month field of 03 shows
	 * as 3; other locales get the month name, the day, a comma and the year.
	 */
	private void updateDateText() {
		if(AppUtil.getCountryCode().equals("CN")) {
			dateView.setText(date.substring(0, 4) + "年" + Integer.valueOf(date.substring(5, 7)) + "月" + Integer.valueOf(date.substring(8, 10)) + "日");
		}else {
			dateView.setText(DateUtils.getMonthName(Integer.valueOf(date.substring(5, 7))) + " "  + Integer.valueOf(date.substring(8, 10)) + "," +  date.substring(0, 4));
		}
	}
	
	/**
	 * When from equals the boundary value read from prefs, only a toast is shown and date stays
	 * unchanged; otherwise the day before is loaded.
	 */
	void goToPreviousDay(String from) {
		if(from.equals(MyApp.prefs.getString("", "2014-11-11"))) {
			AppUtil.showToast(context, getResources().getString(R.string.tip_last_nodata), Toast.LENGTH_SHORT);
		}else {
			date = DateUtils.getPreviousDay(from);
			updateDateText();
			
			android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
			SportDayFragment sportDayFragment = new SportDayFragment();
			sportDayFragment.setData(buildSportData(date));
			// Must come before replace, because custom animations apply only to operations added
			// after this call.
			transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			transaction.replace(R.id.chart_day_sport_fl_info, sportDayFragment);
			transaction.commit();
		}
	}
	
	/**
	 * When from equals today, only a toast is shown; otherwise the following day slides in from
	 * the right.
	 */
	void goToNextDay(String from) {
		if(from.equals(today)) {
			AppUtil.showToast(context, getResources().getString(R.string.alreadytoday), Toast.LENGTH_SHORT);
		}else {
			date = DateUtils.getNextDay(from);
			updateDateText();
			
			android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
			SportDayFragment sportDayFragment = new SportDayFragment();
			sportDayFragment.setData(buildSportData(date));
			transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			transaction.replace(R.id.chart_day_sport_fl_info, sportDayFragment);
			transaction.commit();
		}
	}
}
