/*
 * The tests drive WorkSet and WakePeriod through the menu that BandAppTest provides. They fire the
 * scheduled alarm by sending its PendingIntent by hand, and count the fake band's writes equal to
 * BB14. The boot test skips the screens and writes the prefs that the boot handling reads, then
 * sends BOOT_COMPLETED.
 */
package com.zalralix.calm.ewatch.ble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;

import band.Band;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.ui.BandAppTest;
import com.zalralix.calm.ewatch.ui.WakePeriod;
import com.zalralix.calm.ewatch.ui.WorkSet;
import com.zalralix.calm.ewatch.view.WheelView;

import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Smart wake (WorkSet, WakePeriod, the alarm, WakeReceiver, the band's wake command) and boot. */
@RunWith(RobolectricTestRunner.class)
public class SmartWakeTest extends BandAppTest {
	/**
	 * Rows in WakePeriod order, index 0 for Monday through 6 for Sunday.
	 */
	static final int[] DAYS = {R.id.wakeperiod_rl_week1, R.id.wakeperiod_rl_week2, R.id.wakeperiod_rl_week3,
			R.id.wakeperiod_rl_week4, R.id.wakeperiod_rl_week5, R.id.wakeperiod_rl_week6, R.id.wakeperiod_rl_week7};
	// today's row on WakePeriod (Monday first); Monday to Friday are chosen by default
	final int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;

	ShadowAlarmManager alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class));
	}

	// WorkSet from the menu; on WakePeriod taps today's row when its state is not `chosen`
	WorkSet work(boolean chosen) {
		menu.findViewById(R.id.menuactivity_rl_work).performClick();
		WorkSet work = open(WorkSet.class);
		work.findViewById(R.id.workset_rl_period).performClick();
		WakePeriod period = open(WakePeriod.class);
		// The default matches WakeReceiver's (rows 0 to 4 on). Tapping only on a mismatch leaves
		// today's row in the wanted state whatever it was before.
		if (chosen != (MyApp.prefs.getBoolean("WAKEWEEK" + (today + 1), today < 5))) {
			period.findViewById(DAYS[today]).performClick();
		}
		period.findViewById(R.id.wakeperiod_bn_ok).performClick();
		return work;
	}

	int wakes() {
		return Collections.frequency(band.writes, "BB14");
	}

	/**
	 * The alarm must be RTC_WAKEUP, repeat daily, fall at hour:minute, and first trigger within
	 * the next 24 hours.
	 */
	static void assertDailyAt(ScheduledAlarm a, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(a.triggerAtTime);
		assertEquals(AlarmManager.RTC_WAKEUP, a.type);
		assertEquals(AlarmManager.INTERVAL_DAY, a.interval);
		assertEquals(hour * 60 + minute, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
		assertTrue(a.triggerAtTime > System.currentTimeMillis());
		assertTrue(a.triggerAtTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
	}

	@Test
	public void smartWakeWakesTheBandOnChosenDays() throws Exception {
		startApp();
		sync();
		WorkSet work = work(true);
		// Smart wake starts off (see the boot test), so this click turns it on.
		work.findViewById(R.id.workset_ws_alrm).performClick();
		((WheelView) work.findViewById(R.id.workset_wv_endTime_h)).setCurrentItem(2); // 08
		((WheelView) work.findViewById(R.id.workset_wv_endTime_m)).setCurrentItem(0); // 00
		work.findViewById(R.id.workset_bn_ok).performClick();
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// An end time of 08:00 less 30 minutes gives an alarm at 07:30.
		assertDailyAt(alarm, 7, 30);
		// Sending the PendingIntent delivers the broadcast to WakeReceiver as the alarm would.
		alarm.operation.send();
		assertTrue(Band.pumpUntil(() -> wakes() == 2, 3000)); // at once and half a second later
		// the timer's tries at 10, 20 and 30 minutes; it stops, and the next morning wakes again
		for (int i = 0; i < 3; i++) {
			service.get().sendWakeTip();
		}
		band.writes.clear();
		alarm.operation.send();
		assertTrue(Band.pumpUntil(() -> wakes() == 2, 3000));
		// not on a day left out
		work(false).findViewById(R.id.workset_bn_ok).performClick();
		band.writes.clear();
		// Confirming WorkSet scheduled the alarm again, so the next one is fetched anew.
		alarms().peekNextScheduledAlarm().operation.send();
		// One second covers the half-second repeat, so a wake would have shown up in the writes.
		Band.pump(1000);
		assertEquals(0, wakes());
		// the switch off cancels the alarm
		work = work(false);
		work.findViewById(R.id.workset_ws_alrm).performClick();
		work.findViewById(R.id.workset_bn_ok).performClick();
		// Turning the switch off and confirming leaves no scheduled alarm.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void bootStartsTheServiceAndSetsTheAlarmAgain() {
		// With fresh prefs, boot starts BleService but schedules nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(alarms().peekNextScheduledAlarm()); // smart wake off
		MyApp.prefs.putBoolean("ISSMARTWAKE", true);
		MyApp.prefs.putString("ENDTIMEH", "09");
		MyApp.prefs.putString("ENDTIMEM", "30");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Saved end time 09:30 less 30 minutes gives an alarm at 09:00.
		assertDailyAt(alarms().peekNextScheduledAlarm(), 9, 0);
	}
}
