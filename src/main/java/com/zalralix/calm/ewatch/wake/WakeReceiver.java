package com.zalralix.calm.ewatch.wake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalralix.calm.ewatch.consts.MyApp;

import java.util.Calendar;

/**
 * Target of the daily smart-wake alarm (ENDTIME - 30 min, set by WorkSet and BootReceiver). Asks
 * BleService to send the wake command (ACTION_KEY 4) when repeat is off, or when today is one of
 * the chosen days WAKEWEEK1..WAKEWEEK7 (Monday = 1 ... Sunday = 7).
 */
public class WakeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar counts Sunday = 1 ... Saturday = 7
		int day = dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1;
		// Monday to Friday are on by default, Saturday and Sunday off, as on the settings screens
		boolean today = MyApp.prefs.getBoolean("WAKEWEEK" + day, day <= 5);
		if (!MyApp.prefs.getBoolean("ISWAKEREPEAT", true) || today) {
			Intent wake = new Intent("com.zalralix.calm.ewatch.ble.BleService.receive");
			wake.putExtra("ACTION_KEY", 4);
			context.sendBroadcast(wake);
		}
	}
}
