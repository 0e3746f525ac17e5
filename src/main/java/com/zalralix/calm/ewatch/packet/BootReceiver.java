/*
 * On any broadcast it receives, starts BleService. When the ISSMARTWAKE preference is on, it also
 * replaces the daily alarm so WakeReceiver fires 30 minutes before the saved end time.
 */
package com.zalralix.calm.ewatch.packet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalralix.calm.ewatch.ble.BleService;
import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.wake.WakeReceiver;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppUtil.logMessage(intent.getAction());
		
		Intent service = new Intent(context, BleService.class);
		context.startService(service);
		
		if (MyApp.prefs.getBoolean("ISSMARTWAKE", false)){// 判断是否开启智能模式
			Intent wake = new Intent(context, WakeReceiver.class);
			PendingIntent pending = PendingIntent.getBroadcast(context, 0, wake,0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Cancelling the matching PendingIntent first removes an earlier alarm, so re-running
			// leaves a single schedule.
			am.cancel(pending);

			String endH = MyApp.prefs.getString("ENDTIMEH", "07");
			String endM = MyApp.prefs.getString("ENDTIMEM", "00");
			// Minutes since midnight minus 30: with the defaults 07 and 00, 7*60+0-30 = 390, or
			// 06:30. Non-numeric strings throw NumberFormatException.
			int time = Integer.valueOf(endH) * 60 + Integer.valueOf(endM) - 30;
			AppUtil.logMessage((time / 60) + " " + (time % 60));

			Calendar calendar = Calendar.getInstance();
			// 定时起床
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.HOUR_OF_DAY, time / 60);
			calendar.set(Calendar.MINUTE, time % 60);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			// If that time has already passed today, the first trigger moves to tomorrow so it
			// does not fire at once.
			if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
				calendar.add(Calendar.DATE, 1);
			}
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
		}
	}

}
