/*
 * Runs app startup in Robolectric. ApiServer starts on port 0 and its url goes to the app through
 * the ewatch.server system property. External storage is marked mounted and Bluetooth LE is marked
 * present before the activity named by the package's launch intent is built. The test then waits
 * for the launcher to start another activity, builds that activity if one appears, and reads the
 * decor view of whichever screen is current.
 */
package com.zalralix.calm.ewatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

import server.ApiServer;

/**
 * Starts the app as the host does: the manifest's launcher activity on a phone with Bluetooth LE,
 * with the server replacement on a free loopback port. The splash routes on; the screen reached
 * is printed with its visible texts and saved as target/start.png.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(0);
		// Set before any activity is built, so startup code already sees the server's address.
		System.setProperty("ewatch.server", server.url());
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent's component, so whatever the manifest marks as
		// launcher is run; setup drives it through create, start and resume.
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("launcher: " + screen.getClass().getSimpleName());
		Intent next = null;
		// Each round sleeps 10 ms and runs the main looper's due tasks, stopping at the first
		// started activity; after 1000 empty rounds the launcher itself is printed and saved.
		for (int i = 0; i < 1000 && next == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(screen).getNextStartedActivity();
		}
		if (next != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		printTexts(root);
		// Bitmap.createBitmap rejects a zero size, so an unlaid-out root still yields a 1x1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved: target/start.png");
		server.stop();
	}

	/**
	 * Depth first. A view that is not shown, or has no visible rectangle, is skipped along with
	 * all its children. Any TextView subclass with text is printed, such as a Button.
	 */
	private static void printTexts(View v) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
