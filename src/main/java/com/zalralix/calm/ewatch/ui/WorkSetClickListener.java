/*
 * Saves the work-hours screen and manages the daily alarm that broadcasts to WakeReceiver. OK
 * stores the chosen start and end hour and minute strings and flags a device sleep sync. If smart
 * wake is on, it replaces any existing alarm with a daily one 30 minutes before the end time;
 * otherwise it cancels the alarm. The period row opens WakePeriod.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.wake.WakeReceiver;

import java.util.Calendar;

class WorkSetClickListener implements View.OnClickListener
{
	final WorkSet workSet;
	
	WorkSetClickListener(WorkSet workSet){
		this.workSet = workSet;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.workset_bn_ok:
			MyApp.prefs.putString("STARTTIMEH", workSet.hourStarts[workSet.startHourWheel.getCurrentItem()]);
			MyApp.prefs.putString("STARTTIMEM", workSet.minutes[workSet.startMinuteWheel.getCurrentItem()]);
			MyApp.prefs.putString("ENDTIMEH", workSet.hourEnds[workSet.endHourWheel.getCurrentItem()]);
			MyApp.prefs.putString("ENDTIMEM", workSet.minutes[workSet.endMinuteWheel.getCurrentItem()]);
			MyApp.prefs.putBoolean("ISNEEDSYNCSLEEPDEVICE", true);
			
			if(MyApp.prefs.getBoolean("ISSMARTWAKE", false)) {
				Intent in = new Intent(workSet, WakeReceiver.class);
	            // Both branches use the same intent and request code 0, so this cancel matches an
	            // alarm scheduled earlier by either branch.
	            PendingIntent p = PendingIntent.getBroadcast(workSet, 0, in, 0);
	            AlarmManager am = (AlarmManager) workSet.getSystemService(Context.ALARM_SERVICE);
	            am.cancel(p);
	    
	            String endH = MyApp.prefs.getString("ENDTIMEH", "07");
	            String endM = MyApp.prefs.getString("ENDTIMEM", "00");
	            // Reads back the values just stored: ENDTIMEH 07 and ENDTIMEM 00 give 420 - 30 =
	            // 390, which is 06:30.
	            int time = Integer.valueOf(endH) * 60 + Integer.valueOf(endM);
	            time -= 30;
	            AppUtil.logMessage((time / 60) + " " + (time % 60));
	            Calendar alarmTime = Calendar.getInstance();
	            alarmTime.setTimeInMillis(System.currentTimeMillis());
	            alarmTime.set(Calendar.HOUR_OF_DAY, time / 60);
	            alarmTime.set(Calendar.MINUTE, time % 60);
	            alarmTime.set(Calendar.SECOND, 0);
	            alarmTime.set(Calendar.MILLISECOND, 0);
	            // If that time has already passed today, the first alarm moves to tomorrow and
	            // then repeats every day.
	            if(System.currentTimeMillis() > alarmTime.getTimeInMillis()) {
	            		alarmTime.add(Calendar.DAY_OF_MONTH, 1);
	            }
	            am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, p);
			}else {
				Intent in = new Intent(workSet, WakeReceiver.class);
	            PendingIntent p = PendingIntent.getBroadcast(workSet, 0, in, 0);
	            AlarmManager am = (AlarmManager) workSet.getSystemService(Context.ALARM_SERVICE);
	            am.cancel(p);
			}
			
			
			workSet.finish();
			break;
		case R.id.workset_rl_period:
			MyApp.openActivity(workSet, WakePeriod.class);
			break;
		}
	}
}
