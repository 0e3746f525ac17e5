/*
 * Shows one day's sleep chart: it builds a SleepSettings from stored records and hands it to a
 * SleepTrendFragment placed in the chart_day_sleep_fl_info container. loadSleepData joins the
 * previous day's samples from its sleep start onward with the selected day's samples up to a
 * cutoff. From that list it derives start and end times and deep, light and total durations.
 * initViews loads the current day first. showPreviousDay and showNextDay move selectedDate one
 * day, refresh the date label and swap in a freshly loaded child fragment with a slide animation.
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
import com.zalralix.calm.ewatch.data.RawSample;
import com.zalralix.calm.ewatch.data.SleepSegment;
import com.zalralix.calm.ewatch.data.SleepSettings;
import com.zalralix.calm.ewatch.data.TaskInfo;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.DateUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class SleepChartFragment extends Fragment {
	private View rootView;
    private android.support.v4.app.FragmentManager fragmentManager;
    private Context context;

    private Button lastDateButton;
    private LinearLayout lastDateLayout;
    private Button nextDateButton;
    private LinearLayout nextDateLayout;
    
    private TextView dateText;
    
    private RelativeLayout chartTouchLayout;
    
    String selectedDate;
    private String todayDate;
    /**
     * swip
     */
	float touchStartX;
	/**
	 * Both listeners hold this fragment; they are built during field initialisation and attached
	 * to views in initViews.
	 */
	private View.OnTouchListener touchListener = new SwipeTouchListener(SleepChartFragment.this);
	private View.OnClickListener clickListener = new ChartFragmentClickListener(SleepChartFragment.this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; initViews must run afterwards because it looks up every child
		// view from rootView.
		rootView = inflater.inflate(R.layout.chart_day_sleep, null);
		initViews();
		return rootView;
	}

	private void initViews() {
		// context and fragmentManager are cached here and reused later by showPreviousDay and
		// showNextDay for toasts and transactions.
		context = getActivity();
		fragmentManager = getFragmentManager();

		chartTouchLayout = (RelativeLayout) rootView.findViewById(R.id.chart_day_sleep_rl_lay);
		chartTouchLayout.setOnTouchListener(touchListener);
		
		lastDateLayout = (LinearLayout) rootView.findViewById(R.id.chart_day_sleep_ll_lastdate);
		lastDateButton = (Button) rootView.findViewById(R.id.chart_day_sleep_bn_lastdate);
		nextDateLayout = (LinearLayout) rootView.findViewById(R.id.chart_day_sleep_ll_nextdate);
		nextDateButton = (Button) rootView.findViewById(R.id.chart_day_sleep_bn_nextdate);
		
		// selectedDate must be set before updateDateText, which slices it at fixed positions for
		// year, month and day; todayDate is fixed here and later bounds showNextDay.
		this.selectedDate = DateUtils.getToday();
		this.todayDate = selectedDate;
		dateText = (TextView) rootView.findViewById(R.id.chart_day_sleep_tv_date);
		this.updateDateText();
		
		lastDateLayout.setOnClickListener(clickListener);
		lastDateButton.setOnClickListener(clickListener);
		nextDateLayout.setOnClickListener(clickListener);
		nextDateButton.setOnClickListener(clickListener);
		
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();//请求一个FragmentTransaction
		
		SleepTrendFragment sleepFrg = new SleepTrendFragment();
		// The data is loaded and handed to the child before the transaction is committed.
		SleepSettings data=loadSleepData(selectedDate);
		sleepFrg.setSleepData(data);

		transaction.replace(R.id.chart_day_sleep_fl_info, sleepFrg);
		transaction.commit();
	}
	
	/**
	 * Times are 15-minute slot indexes: a sample's slot ends at (time+1)*15 minutes into its day.
	 * A missing record or unparsable JSON is skipped silently, leaving the defaults 23:00 and
	 * 07:00 and zero durations.
	 */
	private SleepSettings loadSleepData(String mdate){
		SleepSettings data=new SleepSettings();
        ArrayList<RawSample> dataArray=new ArrayList<RawSample>();
		int sst=0;
		int stime=-1;
		int etime=-1;
		String dayKey=DateUtils.toSlashDate(mdate);
		TaskInfo dayRecord=AppUtil.sessionData.getSleepData(dayKey, AppUtil.loginUid);
		// Cutoff in minutes for the selected day's samples; 420 keeps slots ending by 07:00 when
		// no previous-day record supplies sportStart.
		int pst=420;
		//前一天
		String previousDayKey=DateUtils.toSlashDate(DateUtils.getPreviousDay(mdate));
		TaskInfo previousRecord=AppUtil.sessionData.getSleepData(previousDayKey, AppUtil.loginUid);
		if(previousRecord!=null){
			sst=previousRecord.sleepStart;
			pst=previousRecord.sportStart;
			AppUtil.logMessage("Sleep sst="+sst+" pst="+pst);
			// A zero sleepStart becomes 1440, so only slots ending at minute 1440 or later (time
			// 95 onward) are kept.
			if(sst==0){
				sst=1440;
			}
			//解析
			String json=previousRecord.json;
			ArrayList<RawSample> temp=new ArrayList<RawSample>();
			try{	        	        	        	
				JSONObject jsNote=new JSONObject(json);
				JSONArray jsSleep=jsNote.getJSONArray("SleepArr");
				for(int i=0;i<jsSleep.length();i++){
					RawSample record=new RawSample();
					record.time=jsSleep.getJSONObject(i).getInt("Time");
					record.value=jsSleep.getJSONObject(i).getInt("Sleep");
					temp.add(record);
				}
				// stime is taken from the first kept element, so which sample counts as the start
				// depends on this comparator's order.
				Collections.sort(temp,new SleepRecordComparator(this));
				for(int i=0;i<temp.size();i++){
					// Keeps slots ending at or after sleep start, e.g. with sst 1350, time 89 ends
					// at 1350 and is kept, while time 88 ends at 1335 and is dropped.
					if((temp.get(i).time+1)*15>=sst){
						dataArray.add(temp.get(i));
						AppUtil.logMessage("add:"+temp.get(i).time+" "+temp.get(i).value);
					}
				}
				if(dataArray.size()>0)
					stime=dataArray.get(0).time;
			} catch(Exception ex){}
		}
		if(dayRecord!=null){
			//解析
			String json=dayRecord.json;
			ArrayList<RawSample> temp=new ArrayList<RawSample>();
			try{	        	        	        	
				JSONObject jsNote=new JSONObject(json);
				JSONArray jsSleep=jsNote.getJSONArray("SleepArr");
				for(int i=0;i<jsSleep.length();i++){
					RawSample record=new RawSample();
					record.time=jsSleep.getJSONObject(i).getInt("Time");
					record.value=jsSleep.getJSONObject(i).getInt("Sleep");
					temp.add(record);
				}
				Collections.sort(temp,new SleepRecordSecondComparator(this));
				for(int i=0;i<temp.size();i++){
					// Keeps slots ending no later than pst, e.g. pst 420 keeps time 0 to 27, since
					// (27+1)*15 is 420.
					if((temp.get(i).time+1)*15<=pst){						
						dataArray.add(temp.get(i));
						AppUtil.logMessage("add:"+temp.get(i).time+" "+temp.get(i).value);
					}
				}
				// dataArray already holds the kept previous-day samples, so stime is taken here
				// only when none were kept, and etime is the last element of the combined list.
				if(dataArray.size()>0){
					if(stime==-1)
						stime=dataArray.get(0).time;
					etime=dataArray.get(dataArray.size()-1).time;
				}
			} catch(Exception ex){}
		}
		if(stime==-1){
			data.sleepStart="23:00";													
		}else{
			// Slot start as HH:mm, e.g. stime 90 gives 1350 minutes, hour 22, minute 30, so 22:30;
			// a zero minute becomes 00 by prefixing 0, and other minutes stay as they are.
			String strHour=(stime*15/60)<10?"0"+(stime*15/60):(stime*15/60)+"";
			String strMin=(stime*15%60)==0?"0"+(stime*15%60):(stime*15%60)+"";
			data.sleepStart=strHour+":"+strMin;
		}
		if(etime==-1){
			data.sleepEnd="07:00";										
		}else{
			// Uses the slot's end rather than its start, so etime 27 gives 28*15 = 420 minutes,
			// shown as 07:00.
			String strHour=((etime+1)*15/60)<10?"0"+((etime+1)*15/60):((etime+1)*15/60)+"";
			String strMin=((etime+1)*15%60)==0?"0"+((etime+1)*15%60):(etime+1)*15%60+"";
			data.sleepEnd=strHour+":"+strMin;
		}
		ArrayList<SleepSegment> segments=AppUtil.toSleepSegments(dataArray);
		//计算多久的深睡，多久浅睡，多久REM
		if(segments!=null){
			if(segments.size()>0){
				int sleepCount=0;
				int deepCount=0;
				int lightCount=0;
				// Each segment counts as 15 minutes: any level other than 1 adds to the total,
				// level 3 to deepTime and level 2 to lightTime. For example, 30 counted segments
				// give 450 minutes, shown as 7 hours 30 minutes.
				for(int i=0;i<segments.size();i++){
					SleepSegment segment=segments.get(i);
					if(segment.level!=1){
						sleepCount++;
					}
					if(segment.level==3){
						deepCount++;
					}
					if(segment.level==2){
						lightCount++;
					}
				}
				data.totalTime=(sleepCount*15/60)+getResources().getString(R.string.hour)+(sleepCount*15%60)+getResources().getString(R.string.workset_lable_m);
				data.lightTime=(lightCount*15/60)+getResources().getString(R.string.hour)+(lightCount*15%60)+getResources().getString(R.string.workset_lable_m);
				data.deepTime=(deepCount*15/60)+getResources().getString(R.string.hour)+(deepCount*15%60)+getResources().getString(R.string.workset_lable_m);
			} else{
				data.totalTime="0"+getResources().getString(R.string.hour)+"0"+getResources().getString(R.string.workset_lable_m);
				data.lightTime="0"+getResources().getString(R.string.hour)+"0"+getResources().getString(R.string.workset_lable_m);
				data.deepTime="0"+getResources().getString(R.string.hour)+"0"+getResources().getString(R.string.workset_lable_m);
			}
		} else{
			data.totalTime="0"+getResources().getString(R.string.hour)+"0"+getResources().getString(R.string.workset_lable_m);
			data.lightTime="0"+getResources().getString(R.string.hour)+"0"+getResources().getString(R.string.workset_lable_m);
			data.deepTime="0"+getResources().getString(R.string.hour)+"0"+getResources().getString(R.string.workset_lable_m);			
		}
		// items is the segment list itself, which is null whenever toSleepSegments returned null.
		data.items=segments;
		return data;
	}
    private void updateDateText(){
    	// Integer.valueOf drops leading zeros, so month 03 and day 07 show as 3月7日 under country
    	// code CN, and otherwise as the month name for 3 followed by 7 and the year.
    	if(AppUtil.getCountryCode().equals("CN")){
			dateText.setText(selectedDate.substring(0, 4)+"年"+Integer.valueOf(selectedDate.substring(5, 7))+"月"+Integer.valueOf(selectedDate.substring(8, 10))+"日");
		}else{
			dateText.setText(DateUtils.getMonthName(Integer.valueOf(selectedDate.substring(5, 7)))+" "+Integer.valueOf(selectedDate.substring(8, 10))+","+selectedDate.substring(0, 4));
		}
    }
    
    void showPreviousDay(String mdate){
    	// Stops with a toast, leaving selectedDate unchanged, when mdate equals the string read
    	// from MyApp.prefs under this key or its fallback.
    	if(mdate.equals(MyApp.prefs.getString("", "2014-11-11"))){
    		AppUtil.showToast(context, getResources().getString(R.string.tip_last_nodata), Toast.LENGTH_SHORT);
    		return;
    	}
		// Steps back from mdate rather than from selectedDate, so the result depends on the date
		// the caller passes.
		selectedDate = DateUtils.getPreviousDay(mdate);
		updateDateText();
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();//请求一个FragmentTransaction		
		SleepTrendFragment sleepFrg = new SleepTrendFragment();	
		SleepSettings data=loadSleepData(selectedDate);
		sleepFrg.setSleepData(data);
		
    	// Previous-day content slides in from the left using the platform animations, opposite to
    	// the app's own pair used in showNextDay.
    	transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		transaction.replace(R.id.chart_day_sleep_fl_info, sleepFrg);
		transaction.commit();
    }
    
    void showNextDay(String mdate){
    	// todayDate is captured once in initViews, so this bound stays at the day the view was
    	// created.
    	if(mdate.equals(todayDate)){
    		AppUtil.showToast(context, getResources().getString(R.string.alreadytoday), Toast.LENGTH_SHORT);
    		return;
    	}
		selectedDate = DateUtils.getNextDay(mdate);
		updateDateText();
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();//请求一个FragmentTransaction
		
		SleepTrendFragment sleepFrg = new SleepTrendFragment();
		SleepSettings data=loadSleepData(selectedDate);
		sleepFrg.setSleepData(data);
		
    	transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		transaction.replace(R.id.chart_day_sleep_fl_info, sleepFrg);
		transaction.commit();
    }
}
