/*
 * Exercises the menu and the screens it opens (sync, pair, exit, find, notify, ring choice, sleep
 * window) against a Band reached through BleService, using the app, menu, main, service and band
 * fields inherited from BandAppTest. Most tests call startApp, then sync when they need a
 * connected band, then drive clicks and pump the Band until a condition holds. Checks cover the
 * band's recorded writes, preferences, toasts and started screens. Sound checks read SoundPlayer's
 * private soundPool and streamId by reflection, and the static instance is cleared before each
 * test so no player carries over between tests.
 */
package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import band.Band;
import com.zalralix.calm.ewatch.ble.BleService;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.SoundPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/** The menu and the screens it opens, driving the band stand-in through BleService. */
@RunWith(RobolectricTestRunner.class)
public class MenuBandTest extends BandAppTest {
	@Before
	public void newPlayer() throws Exception {
		Field instance = SoundPlayer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Setting the static field to null drops any player left from an earlier test, together
		// with its recorded playbacks.
		instance.set(null, null);
	}

	// a field of the app's one SoundPlayer (private): its pool shows what was played, stream 0 = stopped
	static Object player(String name) {
		try {
			// Both fields are private and must be made accessible. The static instance is read
			// with a null target, and the named field is then read from that instance.
			Field instance = SoundPlayer.class.getDeclaredField("instance"), f = SoundPlayer.class.getDeclaredField(name);
			instance.setAccessible(true);
			f.setAccessible(true);
			return f.get(instance.get(null));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static ShadowSoundPool pool() {
		return shadowOf((SoundPool) player("soundPool"));
	}

	static int stream() {
		return (Integer) player("streamId");
	}

	// RingSet: taps a row; the tick of a row
	static void tapRing(RingSet r, int row) {
		// Fires the list's item-click handling for that row, as a tap would.
		shadowOf((ListView) r.findViewById(R.id.ringset_lv_rings)).performItemClick(row);
	}

	static int tick(RingSet r, int row) {
		// Builds a fresh row view from the screen's adapter, so the tick reflects the adapter's
		// current choice and not an old view.
		return drawable(r.adapter.getView(row, null, null).findViewById(R.id.ring_item_iv_choose));
	}

	@Test
	public void menuShowsPairBatteryAndSyncProgress() {
		startApp();
		assertEquals(str(R.string.unbind), menu.pairText.getText().toString());
		assertEquals(str(R.string.device_not_conn), menu.battText.getText().toString());
		menu.findViewById(R.id.menuactivity_rl_sync).performClick();
		Sync s = open(Sync.class);
		// The menu is paused and stopped while Sync covers it, as Android would do. It is
		// restarted after back, so its resume sees the sync already running in the app.
		menuCtl.pause().stop();
		assertTrue(Band.pumpUntil(() -> app.isSyncing, 10000));
		s.findViewById(R.id.sync_rl_back).performClick(); // back to the menu while the band syncs
		menuCtl.restart().start().resume();
		assertEquals(View.VISIBLE, menu.syncProgress.getVisibility());
		assertEquals(View.VISIBLE, menu.batteryImage.getVisibility());
		assertTrue(Band.pumpUntil(() -> !app.isSyncing, 20000));
		assertEquals(View.GONE, menu.syncProgress.getVisibility());
		// After the sync the band's battery of 85% is shown as text, and the image uses
		// battery_90.
		assertEquals("85%", menu.battText.getText().toString());
		assertEquals(R.drawable.battery_90, drawable(menu.batteryImage));
	}

	@Test
	public void unbindForgetsTheBandAndStaysOff() {
		startApp();
		sync();
		// Counts the GATT connections before unbinding; an equal count after 3 s of pumping shows
		// that unbinding opened no new connection.
		int gatts = shadowOf(band.device).getBluetoothGatts().size();
		menu.findViewById(R.id.menuactivity_rl_pair).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.unbind_sure) + ADDR, text(d.findViewById(R.id.unbinddialog_tv_tip)));
		d.findViewById(R.id.unbinddialog_bn_ok).performClick();
		Band.pump(3000);
		assertFalse(band.isConnected());
		assertFalse(app.isConnected);
		assertEquals(gatts, shadowOf(band.device).getBluetoothGatts().size());
		assertEquals("", MyApp.prefs.getString("BINDDEVICEADDRESS", ""));
		assertEquals(str(R.string.pair), menu.pairText.getText().toString());
		assertEquals(str(R.string.device_not_conn), menu.battText.getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void exitDisconnectsStopsTheServiceAndClosesScreens() {
		startApp();
		sync();
		menu.findViewById(R.id.menuactivity_bn_exit).performClick();
		assertEquals(BleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Robolectric only records stopService, so the test destroys the service itself; the pump
		// then lets the disconnect reach the band.
		service.destroy(); // Android destroys the stopped service
		Band.pump(2500);
		assertFalse(band.isConnected());
		assertTrue(menu.isFinishing());
		assertTrue(main.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void findRingsTheBandAndTheBandFindsThePhone() {
		startApp();
		sync();
		menu.findViewById(R.id.menuactivity_rl_find).performClick();
		Find find = open(Find.class);
		find.findDeviceButton.performClick();
		// Each click toggles the search: the band's finding flag and the button label flip
		// together, and both commands end up in the band's writes.
		assertTrue(Band.pumpUntil(() -> band.finding, 2000));
		assertEquals(str(R.string.find_cancelalarm), find.findDeviceButton.getText().toString());
		find.findDeviceButton.performClick();
		assertTrue(Band.pumpUntil(() -> !band.finding, 2000));
		assertEquals(str(R.string.find_alarm), find.findDeviceButton.getText().toString());
		assertTrue(band.writes.containsAll(Arrays.asList("BB0501", "BB0500")));
		// the phone's ring for the band's double press: volume bar and ring row
		((SeekBar) find.findViewById(R.id.find_sb_voice)).setProgress(7);
		find.findViewById(R.id.find_rl_ring).performClick();
		ActivityController<RingSet> rc = Robolectric.buildActivity(RingSet.class, next(RingSet.class)).setup();
		tapRing(rc.get(), 5);
		rc.destroy();
		// Tapping a row already played a preview, so the list is cleared to count only the
		// playback caused by the double press.
		pool().clearPlayed();
		band.doublePress();
		// The first double press must start exactly one looping-independent playback of alarm_dog,
		// the sound of row 5; the second double press stops it, and the stream returns to 0.
		assertTrue(Band.pumpUntil(() -> stream() != 0, 2000));
		List<ShadowSoundPool.Playback> p = pool().getResourcePlaybacks(R.raw.alarm_dog);
		assertEquals(1, p.size());
		assertEquals(0.7f, p.get(0).leftVolume, 0.001);
		band.doublePress();
		assertTrue(Band.pumpUntil(() -> stream() == 0, 2000));
	}

	@Test
	public void ringChoiceIsTickedSavedAndPlayed() {
		startApp();
		menu.findViewById(R.id.menuactivity_rl_notify).performClick();
		Notify notify = open(Notify.class);
		notify.findViewById(R.id.menuactivity_rl_anti_rings).performClick();
		ActivityController<RingSet> rc = Robolectric.buildActivity(RingSet.class, next(RingSet.class)).setup();
		// Row 0 is ticked before any choice is made.
		assertEquals(R.drawable.ring_choosed, tick(rc.get(), 0));
		// The tap moves the tick to row 3, saves RINGTAG as 3, and previews alarm_cat once at full
		// volume with no loop (loop 0).
		tapRing(rc.get(), 3);
		assertEquals(R.drawable.ring_nochoose, tick(rc.get(), 0));
		assertEquals(R.drawable.ring_choosed, tick(rc.get(), 3));
		assertEquals(3, MyApp.prefs.getInt("RINGTAG", 0));
		ShadowSoundPool.Playback p = pool().getResourcePlaybacks(R.raw.alarm_cat).get(0);
		assertEquals(1f, p.leftVolume, 0.001);
		assertEquals(0, p.loop);
		rc.destroy();
		// Destroying the ring screen stops the preview.
		assertEquals(0, stream());
		notify.findViewById(R.id.menuactivity_rl_anti_rings).performClick();
		// A new RingSet reads the saved RINGTAG, so row 3 stays ticked.
		RingSet again = open(RingSet.class);
		assertEquals(R.drawable.ring_choosed, tick(again, 3));
	}

	void callAndSms() {
		// The call state is set to ringing before the phone-state broadcast, so the receiver reads
		// a ringing call; the SMS broadcast follows, and the pump lets the alerts reach the band.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		Band.pump(500);
	}

	@Test
	public void callAndSmsAlertsFollowTheirSwitches() {
		startApp();
		sync();
		callAndSms();
		assertTrue(band.writes.containsAll(Arrays.asList("BB01", "BB02")));
		menu.findViewById(R.id.menuactivity_rl_notify).performClick();
		Notify notify = open(Notify.class);
		// The three switches turn the call and SMS alerts off and anti-loss on; after the writes
		// are cleared, a second call and SMS must write nothing.
		notify.findViewById(R.id.notify_ws_phoneCall).performClick();
		notify.findViewById(R.id.notify_ws_sms).performClick();
		notify.findViewById(R.id.notify_ws_anti).performClick();
		assertTrue(MyApp.prefs.getBoolean("ANTILOSS", false));
		band.writes.clear();
		callAndSms();
		assertEquals(Collections.emptyList(), band.writes);
	}

	@Test
	public void antiLossRingsUntilClosedOrTheBandReturns() {
		startApp();
		sync();
		menu.findViewById(R.id.menuactivity_rl_notify).performClick();
		Notify notify = open(Notify.class);
		notify.findViewById(R.id.notify_ws_anti).performClick();
		notify.findViewById(R.id.menuactivity_rl_anti_rings).performClick();
		// Row 2 picks alarm_car. Its preview is playback 0, so the loss alarm is playback 1, and
		// it loops until stopped (loop -1).
		tapRing(open(RingSet.class), 2);
		band.dropLink();
		assertTrue(Band.pumpUntil(() -> !app.isConnected, 2000));
		RingClose close = open(RingClose.class);
		assertTrue(text(close.findViewById(R.id.ringclose_tv_info)).contains(ADDR));
		ShadowSoundPool.Playback p = pool().getResourcePlaybacks(R.raw.alarm_car).get(1);
		assertEquals(-1, p.loop);
		// Closing the alarm finishes the screen and stops the stream; the band's return afterwards
		// only reconnects.
		close.findViewById(R.id.ringclose_bn_close).performClick();
		assertTrue(close.isFinishing());
		assertEquals(0, stream());
		band.comeBack();
		assertTrue(Band.pumpUntil(() -> app.isConnected, 8000));
		// lost again; this time the band's return stops it
		band.dropLink();
		assertTrue(Band.pumpUntil(() -> !app.isConnected, 2000));
		RingClose again = open(RingClose.class);
		assertNotEquals(0, stream());
		band.comeBack();
		assertTrue(Band.pumpUntil(again::isFinishing, 8000));
		assertEquals(0, stream());
	}

	@Test
	public void sleepWindowIsWrittenAtTheNextSync() {
		startApp();
		sync();
		menu.findViewById(R.id.menuactivity_rl_work).performClick();
		WorkSet work = open(WorkSet.class);
		work.startHourWheel.setCurrentItem(2); // 22
		work.startMinuteWheel.setCurrentItem(1); // 30
		work.endHourWheel.setCurrentItem(0); // 06
		work.endMinuteWheel.setCurrentItem(1); // 30
		// OK saves the chosen window to preferences and closes the screen. The window is sent to
		// the band at the next sync, where both the raw write and the window the band parsed are
		// checked.
		work.findViewById(R.id.workset_bn_ok).performClick();
		assertTrue(work.isFinishing());
		assertEquals("22", MyApp.prefs.getString("STARTTIMEH", ""));
		band.writes.clear();
		sync();
		assertTrue(band.writes.contains("AB22300630"));
		assertArrayEquals(new int[] {22, 30, 6, 30}, band.sleepWindow);
	}

	@Test
	public void rowsThatNeedTheBandSaySo() {
		// While the band is bound but not connected, the find and photo rows toast bind_frist, the
		// firmware row toasts ota_conn_frist, and none of them starts a screen.
		startApp(); // bound, not connected
		for (int row : new int[] {R.id.menuactivity_rl_find, R.id.menuactivity_rl_take_photo}) {
			menu.findViewById(row).performClick();
			assertEquals(str(R.string.bind_frist), ShadowToast.getTextOfLatestToast());
		}
		menu.findViewById(R.id.menuactivity_rl_firm_up).performClick();
		assertEquals(str(R.string.ota_conn_frist), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		// a sync that runs refuses another and the updates
		menu.findViewById(R.id.menuactivity_rl_sync).performClick();
		// Leaving Sync by back keeps the sync running. While it runs, the sync, firmware and
		// software-update rows all refuse with the same toast.
		open(Sync.class).findViewById(R.id.sync_rl_back).performClick();
		assertTrue(Band.pumpUntil(() -> app.isSyncing, 10000));
		for (int row : new int[] {R.id.menuactivity_rl_sync, R.id.menuactivity_rl_firm_up, R.id.menuactivity_rl_soft_up}) {
			menu.findViewById(row).performClick();
			assertEquals(str(R.string.sync_already_sync), ShadowToast.getTextOfLatestToast());
		}
		// no band bound: sync and firmware ask to pair; the pair row opens the scan
		assertTrue(Band.pumpUntil(() -> !app.isSyncing, 20000));
		MyApp.prefs.putString("BINDDEVICEADDRESS", "");
		// The cleared address shows only after pause and resume, when the pair label reads pair
		// again.
		menuCtl.pause().resume();
		assertEquals(str(R.string.pair), menu.pairText.getText().toString());
		for (int row : new int[] {R.id.menuactivity_rl_sync, R.id.menuactivity_rl_firm_up}) {
			menu.findViewById(row).performClick();
			assertEquals(str(R.string.bind_frist), ShadowToast.getTextOfLatestToast());
		}
		menu.findViewById(R.id.menuactivity_rl_pair).performClick();
		next(DeviceScan.class);
	}
}
