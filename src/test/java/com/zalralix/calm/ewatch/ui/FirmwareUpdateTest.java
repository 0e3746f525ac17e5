/*
 * Robolectric tests drive a firmware update from the menu, through download, the Firmware screen
 * and the OTA screen, to a Band object that collects the sent bytes in otaData. They also cover a
 * missing file, a band without OTA, a dropped link and a cancel by back. setUp clears session
 * state, fixes a storage folder per process, removes any earlier firmware file, seeds the firmware
 * bytes, starts the server, turns Bluetooth on and stores the bound address. connect() must come
 * before openOta(), since the OTA screen talks to the band through the running service; updating()
 * then steps the looper until the transfer starts.
 */
package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import band.Band;
import com.zalralix.calm.ewatch.ble.BleService;
import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
	/**
	 * An address of its own, so this band is not confused with the ones in other tests.
	 */
	static final String ADDR = "C0:11:22:33:44:77";
	File otaFile;
	/**
	 * Filled from Random seeded with 7 in setUp, so each run sends the same 1000 bytes, which are
	 * compared with otaData.
	 */
	final byte[] firmware = new byte[1000];
	ApiServer server;
	Band band;

	@Before
	public void setUp() throws Exception {
		AppUtil.sessionData = null;
		AppUtil.loginUid = "u1";
		// one storage folder a run, as the app has one a process (UpdateManager takes its paths once)
		AppUtil.storageDir = System.getProperty("java.io.tmpdir") + "/ewatch-" + ProcessHandle.current().pid() + "/";
		// The path where the download leaves the firmware and the OTA screen reads it.
		otaFile = new File(AppUtil.storageDir + "Firmware/pedo_OTA.bin");
		otaFile.getParentFile().mkdirs(); // Welcome makes the storage folder
		// Deleting it makes each test start without a firmware file unless it writes one.
		otaFile.delete();
		new Random(7).nextBytes(firmware);
		server = ApiServer.start(0);
		System.setProperty("ewatch.server", server.url());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		MyApp.prefs.putString("BINDDEVICEADDRESS", ADDR);
		band = new Band("eWatch", ADDR);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// the service connects the bound band and runs its first sync, as the main page does
	void connect() {
		// The service is only created. The receive broadcast with ACTION_KEY 1 makes it connect
		// and sync, and the wait ends when the band holds today's data and the app is no longer
		// syncing, or after 20 s.
		Robolectric.buildService(BleService.class).create();
		MyApp.getInstance().sendBroadcast(new Intent("com.zalralix.calm.ewatch.ble.BleService.receive").putExtra("ACTION_KEY", 1));
		assertTrue(Band.pumpUntil(() -> band.isSynced(LocalDate.now()) && !MyApp.getInstance().isSyncing, 20000));
	}

	// what UpdateHandler opens once the firmware is downloaded: Firmware, which hands over to OTA;
	// the OTA screen is up, its request to the service not yet delivered
	ActivityController<OTA> openOta() {
		Firmware fw = Robolectric.buildActivity(Firmware.class).setup().get();
		// Stops after resume instead of setup() so the posted request that starts the update is
		// still queued for updating() or the pump loops.
		return Robolectric.buildActivity(OTA.class, shadowOf(fw).getNextStartedActivity()).create().start().resume();
	}

	// runs the looper task by task until the screen shows the update running
	OTA updating(ActivityController<OTA> c) {
		// At most 50 tasks, one at a time, so it stops as soon as isUpdating turns true. The info
		// text then matches, for example, the updating string followed by "  12 s  340 Bps".
		for (int i = 0; i < 50 && !c.get().isUpdating; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(c.get().infoText.getText().toString().matches(string(R.string.ota_updating) + "  \\d+ s  \\d+ Bps"));
		return c.get();
	}

	boolean shows(OTA ota, int id, String more) {
		// Exact match of the resource string plus a suffix, with "" for none.
		return ota.infoText.getText().toString().equals(string(id) + more);
	}

	String string(int id) {
		return MyApp.getInstance().getString(id);
	}

	@Test
	public void firmwareFromMenuToBand() {
		server.setFirmware("2.0", firmware);
		connect();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.menuactivity_rl_firm_up).performClick();
		assertTrue(Band.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Band.pump(20);
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		ProgressBar bar = (ProgressBar) download.findViewById(R.id.hprogressbar_pb_progress);
		assertTrue(Band.pumpUntil(() -> shadowOf(menu).peekNextStartedActivity() != null, 5000));
		assertFalse(download.isShowing());
		assertTrue(bar.getProgress() >= 99);
		assertEquals(Firmware.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		OTA ota = updating(openOta());
		// The OTA screen comes from the intent Firmware started. Success within 10 s with all
		// bytes at the band, and the bar at 100.
		assertTrue(Band.pumpUntil(() -> shows(ota, R.string.ota_success, ""), 10000));
		assertArrayEquals(firmware, band.otaData.toByteArray());
		assertEquals(100, ota.progressBar.getProgress());
	}

	@Test
	public void fileMissingThenBandWithoutOta() throws Exception {
		// With OTA off, the band refuses the transfer, which the screen reports as disabled by the
		// server.
		band.ota = false;
		connect();
		// Built with no intent, so no file is named. After 300 ms more the same message stays, so
		// no later error replaces it.
		OTA none = Robolectric.buildActivity(OTA.class).setup().get(); // no file named: that error alone
		assertTrue(Band.pumpUntil(() -> shows(none, R.string.ota_fileerr, ""), 3000));
		Band.pump(300);
		assertTrue(shows(none, R.string.ota_fileerr, ""));
		OTA ota = openOta().get();
		// setUp deleted the file, so opening it fails.
		assertTrue(Band.pumpUntil(() -> shows(ota, R.string.ota_err, "Open firmware file failed"), 3000));
		// With the file written, the update gets as far as the band, which refuses it. otaData
		// staying empty shows no byte was sent.
		Files.write(otaFile.toPath(), firmware);
		OTA again = openOta().get();
		assertTrue(Band.pumpUntil(() -> shows(again, R.string.ota_err, "The OTA function is disabled by the server"), 3000));
		assertEquals(0, band.otaData.size());
	}

	@Test
	public void linkDropsDuringUpdate() throws Exception {
		Files.write(otaFile.toPath(), firmware);
		connect();
		ActivityController<OTA> c = openOta();
		OTA ota = updating(c);
		// The screen goes through pause, stop and restart before the drop, so the disconnect is
		// still reported after that cycle.
		c.pause().stop().restart().start().resume(); // the screen goes off and on again
		band.dropLink();
		assertTrue(Band.pumpUntil(() -> shows(ota, R.string.ota_device_disconn, ""), 3000));
		Band.pump(300); // the progress poll must not overwrite it
		assertTrue(shows(ota, R.string.ota_device_disconn, ""));
		// The drop came mid-transfer, so only part of the image reached the band.
		assertTrue(band.otaData.size() < firmware.length);
		band.comeBack();
		// After comeBack the app reconnects, and a new OTA run then succeeds.
		assertTrue(Band.pumpUntil(() -> MyApp.getInstance().isConnected, 5000));
		OTA again = openOta().get();
		assertTrue(Band.pumpUntil(() -> shows(again, R.string.ota_success, ""), 5000));
	}

	@Test
	public void backCancelsUpdate() throws Exception {
		Files.write(otaFile.toPath(), firmware);
		connect();
		OTA ota = updating(openOta());
		// Back returns to MenuActivity and finishes the screen with the transfer incomplete.
		ota.findViewById(R.id.ota_bn_back).performClick();
		Band.pump(300);
		assertEquals(MenuActivity.class.getName(), shadowOf(ota).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ota.isFinishing());
		int sent = band.otaData.size();
		assertTrue(sent < firmware.length);
		OTA again = openOta().get();
		assertTrue(Band.pumpUntil(() -> shows(again, R.string.ota_success, ""), 5000));
		// The band's buffer keeps the first partial bytes, and the new run sends the whole image
		// again from the start, so the total is sent + 1000.
		assertEquals(sent + firmware.length, band.otaData.size());
	}
}
