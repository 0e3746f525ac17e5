/*
 * Opens MainActivity on its own, without the login flow, with a locally seeded user 7 and a Band
 * object that plays the watch. It then checks the day cards, the tap that flips a card to sleep,
 * the pager swipe, the sync icon's animation and the RSSI text. The ArcCanvas shadow records the
 * sweep of each drawArc call, so ring fill can be asserted as a number. openMain starts BleService
 * by hand from the intent the page requested, because Robolectric only records startService calls.
 */
package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import band.Band;
import com.zalralix.calm.ewatch.ble.BleService;
import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.packet.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the main page's day cards, flip, swipe, sync icon and RSSI; the sync button's refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainPageTest.ArcCanvas.class)
public class MainPageTest {
	/** Keeps the sweep of each goal ring drawn. */
	@Implements(Canvas.class)
	public static class ArcCanvas extends ShadowLegacyCanvas {
		/**
		 * Static, so sweeps stay from earlier draws until a test clears the list; tests clear it
		 * just before the draw they check, so index 0 is the ring they mean.
		 */
		static final List<Integer> sweeps = new ArrayList<>();

		@Implementation
		protected void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
			// Only records the sweep, truncated to an int (e.g. 54.0 becomes 54); nothing is
			// drawn.
			sweeps.add((int) sweep);
		}
	}

	/**
	 * Used both as the bound address in preferences and as the Band's address, so the page
	 * connects to this band.
	 */
	static final String ADDR = "C0:11:22:33:44:55";
	BluetoothAdapter adapter;

	@Before
	public void setUp() {
		AppUtil.loginUid = "7";
		AppUtil.sessionData = new HealthDao(MyApp.getInstance());
		// Seeds user 7 with a step goal of 8000. The ring sweeps asserted below agree with it:
		// 1200 steps out of 8000 is 0.15 of 360, which is 54.
		AppUtil.sessionData.addUserInfo("7", "ann", "Ann", "", 1, 170, 65, "1990/01/01", 8000, 0, 0);
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// getNextStartedService consumes the recorded intent; it is passed on so BleService starts
		// with exactly what the page asked for (flags 0, start id 1).
		Intent service = shadowOf(MyApp.getInstance()).getNextStartedService();
		Robolectric.buildService(BleService.class, service).create().startCommand(0, 1);
		return main;
	}

	static String text(View card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	/** The page the pager shows. */
	static View shown(MainActivity main) {
		// The child whose left edge equals the pager's scroll offset is the page on screen; null
		// if none lines up, for example during a scroll.
		for (int i = 0; i < main.viewPager.getChildCount(); i++) {
			if (main.viewPager.getChildAt(i).getLeft() == main.viewPager.getScrollX()) {
				return main.viewPager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void bluetoothOnSyncsAndCardsShowTheDays() {
		MyApp.prefs.putString("BINDDEVICEADDRESS", ADDR);
		// A sleep start of 00:30 sets the window that the flipped card measures sleep against.
		MyApp.prefs.putString("STARTTIMEH", "00");
		MyApp.prefs.putString("STARTTIMEM", "30");
		Band band = new Band("eWatch", ADDR);
		// 06:30 of sleep after midnight (slots 2-27), the first 2 h deep
		int[][] sleep = new int[26][];
		// 26 slots make 6 h 30, so each slot is 15 minutes; the first 8 slots (value 5) give the 2
		// h of deep sleep.
		for (int i = 0; i < 26; i++) {
			sleep[i] = new int[] {i + 2, i < 8 ? 5 : 20};
		}
		// Today's steps are 1000 + 200 = 1200, spread over two slots.
		band.addDay(LocalDate.now(), new int[][] {{40, 1000}, {41, 200}}, sleep);
		MainActivity main = openMain();
		// Bluetooth was off: the page asks to switch it on; then it comes on
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
		shadowOf(adapter).setEnabled(true);
		// The band's device is registered as connected before the state-change broadcast, so when
		// the page reacts to Bluetooth coming on it finds the band.
		shadowOf((BluetoothManager) main.getSystemService(Context.BLUETOOTH_SERVICE))
				.addDevice(BluetoothProfile.GATT_SERVER, BluetoothProfile.STATE_CONNECTED, band.device);
		main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		assertTrue(Band.pumpUntil(() -> main.syncIcon.getAnimation() != null, 10000));
		// While the icon animates a sync is running, so a second request only shows the
		// already-syncing toast.
		main.syncIcon.performClick();
		assertEquals(main.getString(R.string.sync_already_sync), ShadowToast.getTextOfLatestToast());
		// Cleared while the sync still runs, so the first arc recorded after it ends belongs to
		// the refreshed card.
		ArcCanvas.sweeps.clear();
		assertTrue(Band.pumpUntil(() -> main.syncIcon.getAnimation() == null, 20000));

		View today = shown(main);
		assertEquals("1200" + main.getString(R.string.trend_step), text(today, R.id.main_lay_tv_total));
		// Distance and calories are computed by the app from the 1200 steps and the seeded
		// profile.
		assertEquals("846.6" + main.getString(R.string.trend_dis_m), text(today, R.id.main_lay_tv_dis));
		assertEquals("44.02" + main.getString(R.string.trend_kcal), text(today, R.id.main_lay_tv_cal));
		assertEquals(Integer.valueOf(54), ArcCanvas.sweeps.get(0));

		// a tap turns the card to the night before it, against the 00:30-07:00 window
		ArcCanvas.sweeps.clear();
		today.performClick();
		// Gives the flip animation time to finish before the card's text is read.
		Band.pump(1200);
		assertEquals("6" + main.getString(R.string.hour) + "30" + main.getString(R.string.workset_lable_m),
				text(today, R.id.main_lay_tv_total));
		assertEquals(main.getString(R.string.sleeptrend_ss) + "2" + main.getString(R.string.hour) + "0"
				+ main.getString(R.string.workset_lable_m), text(today, R.id.main_lay_tv_dis));
		// 6 h 30 asleep against the 6 h 30 window from 00:30 to 07:00 fills the ring completely,
		// so the sweep is 360.
		assertEquals(Integer.valueOf(360), ArcCanvas.sweeps.get(0));

		// a swipe to the right shows the day before
		swipe(main, 0.1f, 0.9f);
		// Swiping right moves back one page, so item 5 is the day before; today is the item after
		// it.
		assertEquals(5, main.viewPager.getCurrentItem());
		assertTrue(main.dateView.getText().toString().endsWith(" " + LocalDate.now().minusDays(1).getDayOfMonth()));

		// The RSSI text stays empty until a reading arrives from the band; it must then equal
		// band.rssi exactly.
		assertTrue(Band.pumpUntil(() -> main.rssiView.getText().length() > 0, 8000));
		assertEquals("" + band.rssi, main.rssiView.getText().toString());
	}

	@Test
	public void resumeOnANewDayShowsItsDate() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// Etc names invert the sign: GMT+12 is UTC-12 and GMT-14 is UTC+14. The switch jumps
			// local time 26 hours ahead without moving the clock, so the resumed page must show a
			// later date.
			TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
			shadowOf(adapter).setEnabled(true);
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14")); // a day or two on: the next morning
			main.pause().resume();
			// Calendar.getInstance() uses the new default zone, so the expected day is the one
			// onResume should now show.
			assertTrue(main.get().dateView.getText().toString().endsWith(" " + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
		} finally {
			// Restores the zone even on failure, so later tests see the normal default.
			TimeZone.setDefault(zone);
		}
	}

	static void swipe(MainActivity main, float from, float to) {
		View pager = main.viewPager;
		// from and to are fractions of the pager's width, e.g. 0.1 to 0.9 drags across 80% of it
		// from left to right.
		float w = pager.getWidth(), y = pager.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
		// Ten equal steps, 10 ms apart, move the finger at a steady speed; the pump afterwards
		// lets the page settle.
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 10), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w * to, y, 0));
		Band.pump(600);
	}

	@Test
	public void syncButtonNeedsABoundBand() {
		shadowOf(adapter).setEnabled(true);
		MainActivity main = openMain();
		// With Bluetooth on but no bound address, the page opens the scan screen instead of
		// connecting.
		assertEquals(DeviceScan.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.syncIcon.performClick();
		assertEquals(main.getString(R.string.bind_frist), ShadowToast.getTextOfLatestToast());
		// The toast is the only result of the click: no further screen is started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
