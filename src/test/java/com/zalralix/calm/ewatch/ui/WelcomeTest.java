/*
 * Checks which screen the Welcome activity routes to under Robolectric, for a given set of saved
 * prefs and Bluetooth LE support. Before each test, setUp clears the static session data, mounts
 * external storage and turns BLE on. Each test then changes prefs or features and calls routed().
 * That helper drives the main looper until Welcome finishes and returns the class of the activity
 * it started.
 */
package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	@Before
	public void setUp() {
		// The field is static, so clearing it stops one test's session from reaching the next.
		AppUtil.sessionData = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(MyApp.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	private Class<?> routed() throws InterruptedException {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		Intent next = null;
		// Runs at most 1000 rounds of 10 ms, about 10 s of real time. It stops only once an intent
		// has been captured and Welcome is finishing.
		for (int i = 0; i < 1000 && (next == null || !welcome.isFinishing()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			// Only the first started intent is kept.
			if (next == null) {
				next = shadowOf(welcome).getNextStartedActivity();
			}
		}
		assertTrue(welcome.isFinishing());
		// Null means Welcome finished without starting another screen.
		return next == null ? null : classOf(next);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// Turns an unknown target class into a test failure.
			throw new AssertionError(e);
		}
	}

	@Test
	public void freshInstallGoesToGuide() throws Exception {
		assertEquals(GuidePage.class, routed());
	}

	@Test
	public void guideSeenNotLoggedInGoesToLogin() throws Exception {
		MyApp.prefs.putBoolean("ISFRISTINAPP", false);
		assertEquals(Login.class, routed());
	}

	@Test
	public void loggedInGoesToMain() throws Exception {
		MyApp.prefs.putBoolean("ISFRISTINAPP", false);
		MyApp.prefs.putString("USERLOGINUID", "42");
		assertEquals(MainActivity.class, routed());
		assertEquals("42", AppUtil.loginUid);
	}

	@Test
	public void phoneWithoutBleGetsNotice() throws Exception {
		// Overrides setUp's BLE flag before routed() builds the activity.
		shadowOf(MyApp.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		assertEquals(NotSupportBle.class, routed());
	}
}
