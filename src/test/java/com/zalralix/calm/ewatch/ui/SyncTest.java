/*
 * Runs the sync that the main page's sync button starts, against a simulated band and a local
 * ApiServer, and checks what the band was told, what HealthDao stored and what reached the server.
 * setUp starts the server for each test, creates its account, installs a HealthDao holding a
 * profile changed on the phone, enables Bluetooth and binds the band's address; tearDown stops the
 * server. openSyncFromMain builds the main page, runs the service it started and opens the Sync
 * screen, so band data must be added before it is called. Band.pumpUntil waits for each outcome up
 * to a time limit, while the failure tests drop the link, fail a write, or switch Bluetooth off
 * and on.
 */
package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.widget.TextView;

import band.Band;
import com.zalralix.calm.ewatch.ble.BleService;
import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.view.SyncProgress;
import server.ApiServer;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: connect and sync from the Sync screen, opened by the main page's sync button; its errors. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	/**
	 * One address serves both the binding in preferences and the simulated band, so the service
	 * looks for this band.
	 */
	static final String ADDR = "C0:11:22:33:44:55";
	ApiServer server;
	String uid;
	Band band;
	HealthDao db;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		// Set before any screen or service is built, so everything later sees this server's URL.
		System.setProperty("ewatch.server", server.url());
		uid = server.addAccount("13800000000", "secret", "phone", "old").uid;
		// The login uid and the session database are static, shared by the app and by the
		// assertions below.
		AppUtil.loginUid = uid;
		AppUtil.sessionData = db = new HealthDao(MyApp.getInstance());
		// a profile changed on the phone (syncDB, syncDevice 1): male, 170 cm, 65 kg, goal 8000
		db.addUserInfo(uid, "13800000000", "Ann", "", 1, 170, 65, "1990/01/01", 8000, 1, 1);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		MyApp.prefs.putString("BINDDEVICEADDRESS", ADDR);
		band = new Band("eWatch", ADDR);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The main page, the service it starts, and the Sync screen its sync button opens. */
	Sync openSyncFromMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric only records the service the main page starts, so the test builds BleService
		// from that intent and runs its create and start command itself, with flags 0 and start id
		// 1.
		Intent service = shadowOf(MyApp.getInstance()).getNextStartedService();
		Robolectric.buildService(BleService.class, service).create().startCommand(0, 1);
		main.findViewById(R.id.mainactivity_iv_sync).performClick();
		// The Sync screen is built from the intent the sync button started.
		Intent sync = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(Sync.class, sync).setup().get();
	}

	static String key(LocalDate d) {
		// Two-digit year, month and day joined by slashes, the form of the day keys HealthDao is
		// read with here.
		return d.format(DateTimeFormatter.ofPattern("yy/MM/dd"));
	}

	@Test
	public void syncStoresDaysTellsBandAndUploads() {
		// lastMonth5 is the fifth day of last month, so one synced day falls in another month and
		// feeds that month's totals.
		LocalDate today = LocalDate.now(), lastMonth5 = today.minusMonths(1).withDayOfMonth(5);
		MyApp.prefs.putString("STARTTIMEH", "22");
		MyApp.prefs.putString("STARTTIMEM", "30");
		// Today has two step slots of 1000 and 200 steps and one sleep slot; yesterday and last
		// month's day have one step slot each.
		band.addDay(today, new int[][] {{40, 1000}, {41, 200}}, new int[][] {{4, 16}});
		band.addDay(today.minusDays(1), new int[][] {{40, 500}}, null);
		band.addDay(lastMonth5, new int[][] {{50, 3000}}, null);
		Sync sync = openSyncFromMain();
		// The done dialog signals that the sync finished, and it must appear within 20 s.
		assertTrue(Band.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));

		SyncProgress progress = sync.findViewById(R.id.sync_sp_syncprogress);
		// Three days on the band give a progress bar with a maximum of 3, fully reached.
		assertEquals(3, progress.getMax());
		assertEquals(3, progress.getProgress());
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(sync.getString(R.string.syncok_info), ((TextView) done.findViewById(R.id.syncok_tv_tip)).getText());
		// the band was told the time (once), the sleep window and the user, and gave up its days
		assertEquals(1, band.writes.stream().filter(w -> w.startsWith("AA")).count());
		assertEquals(today, band.time.toLocalDate());
		assertEquals(22, band.sleepWindow[0]);
		assertEquals(30, band.sleepWindow[1]);
		// userInfo holds values from setUp's profile: 1 at index 0, the 65 kg weight at index 2
		// and the 8000 goal at index 4.
		assertEquals(1, band.userInfo[0]);
		assertEquals(65, band.userInfo[2]);
		assertEquals(8000, band.userInfo[4]);
		assertTrue(band.isSynced(today) && band.isSynced(lastMonth5));
		// the days are stored, and last month's totals
		assertEquals(1200, db.getDaySportTotals(uid, key(today)).steps);
		assertEquals(500, db.getDaySportTotals(uid, key(today.minusDays(1))).steps);
		// The sleep slot is stored as JSON with Time 4 and Sleep 16, exactly as the band gave it.
		assertEquals("{\"SleepArr\":[{\"Time\":4,\"Sleep\":16}]}", db.getSleepData(key(today), uid).json);
		assertEquals(3, db.getSyncedDates(uid).size());
		// Month totals are keyed by year and unpadded month with a slash between, so a key for
		// March ends in /3.
		assertEquals(3000, db.getMonthSportData(uid, lastMonth5.getYear() + "/" + lastMonth5.getMonthValue()).steps);
		// the records and the changed profile reach the server and are marked sent
		assertTrue(Band.pumpUntil(() -> !db.hasAnySyncData(uid) && db.getSyncDB(uid) == 0, 10000));
		Map<String, String> records = server.records(uid);
		assertEquals(3, records.size());
		// Each record is keyed by the epoch seconds of its day's local midnight.
		assertNotNull(records.get("" + today.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
		assertEquals("Ann", server.user(uid).nick);
		assertEquals("170", server.user(uid).height);
		assertEquals("65", server.user(uid).weight);

		// OK on the dialog closes the Sync screen and clears the app's syncing flag.
		done.findViewById(R.id.syncok_bn_ok).performClick();
		assertTrue(sync.isFinishing());
		assertFalse(MyApp.getInstance().isSyncing);
	}

	@Test
	public void bandOutOfRangeFailsToConnect() {
		// The link is dropped before the screen opens, so the first connect never succeeds.
		band.dropLink();
		Sync sync = openSyncFromMain();
		TextView info = sync.findViewById(R.id.sync_tv_info);
		assertEquals(sync.getString(R.string.deviceConnecting), info.getText());
		// The connecting text gives way to the failure text within 35 s, and the band is left
		// unconnected.
		assertTrue(Band.pumpUntil(() -> sync.getString(R.string.deviceConnFail).equals(info.getText().toString()), 35000));
		assertFalse(band.isConnected());
	}

	@Test
	public void bandTakingNoReadOrderTimesOut() {
		band.addDay(LocalDate.now(), new int[][] {{40, 1000}}, null);
		openSyncFromMain();
		// Waits until the band has been sent the user info, then makes writes on the latest GATT
		// connection fail.
		assertTrue(Band.pumpUntil(() -> band.userInfo != null, 10000));
		List<BluetoothGatt> gatts = shadowOf(band.device).getBluetoothGatts();
		shadowOf(gatts.get(gatts.size() - 1)).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
		// The failed write leads to the timeout dialog within 35 s, and the band does not mark
		// today as synced.
		assertTrue(Band.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 35000));
		assertEquals(MyApp.getInstance().getString(R.string.sync_timeout),
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.syncok_tv_tip)).getText());
		assertFalse(band.isSynced(LocalDate.now()));
	}

	@Test
	public void bandLostAfterBluetoothOffAndOnRaisesTheAlarmAndReconnects() {
		// With anti-loss on, losing the band after the sync raises the alarm screen.
		MyApp.prefs.putBoolean("ANTILOSS", true);
		band.addDay(LocalDate.now(), new int[][] {{40, 1000}}, null);
		Sync sync = openSyncFromMain();
		assertTrue(Band.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth goes off and then on; each change is broadcast, and the band's connection must
		// follow it within 5 s.
		for (int state : new int[] {BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON}) {
			shadowOf(adapter).setEnabled(state == BluetoothAdapter.STATE_ON);
			shadowOf(adapter).setState(state);
			sync.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
			assertTrue(Band.pumpUntil(() -> band.isConnected() == (state == BluetoothAdapter.STATE_ON), 5000));
		}
		List<BluetoothGatt> gatts = shadowOf(band.device).getBluetoothGatts();
		// Counts the GATT connections before the link drops, so a larger count later shows that a
		// reconnect was tried.
		int tries = gatts.size();
		band.dropLink();
		assertTrue(Band.pumpUntil(() -> shadowOf(MyApp.getInstance()).peekNextStartedActivity() != null, 3000));
		// The alarm is the RingClose screen, started from the application context within 3 s.
		assertEquals(RingClose.class.getName(), shadowOf(MyApp.getInstance()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Band.pumpUntil(() -> gatts.size() > tries, 3000));
		// Once the band is back in range, the service connects again within 3 s.
		band.comeBack();
		assertTrue(Band.pumpUntil(band::isConnected, 3000));
	}
}
