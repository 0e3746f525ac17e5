/*
 * Robolectric tests drive the menu's app-update row against a local ApiServer. They cover a newer
 * version downloaded and handed to the package installer, a download failing after the server
 * stops, and three refusals: declined, nothing newer, server down. setUp clears session data,
 * fixes a storage folder per process, removes any APK left from before, starts the server on a
 * free port, points the app at it through the ewatch.server property, and builds MenuActivity.
 * tearDown stops the server. ask() taps the row and waits for either a new dialog or the given
 * toast text.
 */
package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import band.Band;
import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.packet.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
	File apk;
	ApiServer server;
	MenuActivity menu;

	@Before
	public void setUp() throws Exception {
		// The static session field survives between tests in one process, so it is cleared before
		// each one.
		AppUtil.sessionData = null;
		// one storage folder a run, as the app has one a process (UpdateManager takes its paths once)
		AppUtil.storageDir = System.getProperty("java.io.tmpdir") + "/ewatch-" + ProcessHandle.current().pid() + "/";
		new File(AppUtil.storageDir).mkdirs(); // as Welcome does
		apk = new File(AppUtil.storageDir + "APK/eSports.apk");
		// Removing the APK makes the byte comparison prove that this run wrote the file.
		apk.delete();
		// Port 0 lets the system choose a free port; url() reports the address the app is given.
		server = ApiServer.start(0);
		System.setProperty("ewatch.server", server.url());
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// taps the app-update row; returns the dialog it brings up (or the last one) and the toast text
	AlertDialog ask(String toast) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		menu.findViewById(R.id.menuactivity_rl_soft_up).performClick();
		// Waits up to 5000 ms for a new dialog or a toast equal to the argument. With "" only a
		// new dialog ends the wait. When only a toast appears, the returned dialog is the earlier
		// one, which assertSame relies on.
		Band.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before || toast.equals(ShadowToast.getTextOfLatestToast()), 5000);
		Band.pump(20);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void appUpdateFromMenuToInstall() throws Exception {
		byte[] app = new byte[5000];
		// A seeded Random gives the same 5000 bytes on each run, and they are compared with the
		// saved APK.
		new Random(3).nextBytes(app);
		server.setAndroid("1.1", app);
		ask("").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Band.pump(20);
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		ProgressBar bar = (ProgressBar) download.findViewById(R.id.hprogressbar_pb_progress);
		// The install intent starts once the download ends; by then the progress dialog is closed
		// with its bar at 99 or more.
		assertTrue(Band.pumpUntil(() -> shadowOf(menu).peekNextStartedActivity() != null, 5000));
		assertFalse(download.isShowing());
		assertTrue(bar.getProgress() >= 99);
		Intent install = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install data points at eSports.apk under the per-process storage folder.
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(app, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void failedDownloadClosesItsDialogAndSays() {
		server.setAndroid("1.1", new byte[100]);
		AlertDialog prompt = ask("");
		// Stopping the server after the prompt but before the download makes the download fail.
		server.stop(); // the network goes before the download
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Band.pump(20);
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Band.pumpUntil(() -> !download.isShowing(), 5000));
		assertEquals(menu.getString(R.string.networkerr), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).peekNextStartedActivity());
	}

	@Test
	public void laterServerErrorAndNoNetwork() {
		server.setAndroid("1.1", new byte[100]);
		AlertDialog prompt = ask("");
		// Declining closes the prompt, and the server never receives a request for the 1.1
		// package.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Band.pump(300);
		assertFalse(prompt.isShowing());
		assertNull(shadowOf(menu).peekNextStartedActivity());
		assertFalse(server.calls().contains("/soft/android/1.1"));

		server.setAndroid("1.0", new byte[100]); // the app's own version: nothing newer
		String none = menu.getString(R.string.e2011);
		// With the offered version equal to the app's own, no new dialog appears, only the e2011
		// toast.
		assertSame(prompt, ask(none));
		assertEquals(none, ShadowToast.getTextOfLatestToast());

		server.stop();
		String offline = menu.getString(R.string.networkerr);
		// With the server stopped, the check ends in the network error toast and no dialog.
		assertSame(prompt, ask(offline));
		assertEquals(offline, ShadowToast.getTextOfLatestToast());
	}
}
