package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Shared steps of the account tests: the server replacement, the app's start, typing, clicking. */
abstract class Flow {
	ApiServer server;

	@Before
	public void startServer() throws Exception {
		AppUtil.sessionData = null;
		AppUtil.loginUid = "";
		server = ApiServer.start(0);
		System.setProperty("ewatch.server", server.url());
		shadowOf(MyApp.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		MyApp.prefs.putBoolean("ISFRISTINAPP", false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the launcher screen and follows the splash to the screen it opens. */
	static Activity launch() {
		return open(next(Robolectric.buildActivity(Welcome.class).setup().get()));
	}

	/** Logs in through the Login screen; returns the main page. */
	static Activity logIn(String account, String pwd) {
		Activity login = launch();
		type(login, R.id.login_et_phone, account);
		type(login, R.id.login_et_pw, pwd);
		click(login, R.id.login_bn_login);
		return open(next(login, MainActivity.class));
	}

	/** Logs in a registered account, then opens the menu from the main page. */
	Activity menu() {
		server.addAccount("ann@example.com", "secret1", "email", "Ann");
		Activity main = logIn("ann@example.com", "secret1");
		click(main, R.id.mainactivity_lay_bn_menu);
		return open(next(main, MenuActivity.class));
	}

	/** Runs the main looper until cond holds (replies come in on other threads). */
	static void until(BooleanSupplier cond) {
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The next screen the activity starts, waited for. */
	static Intent next(Activity a) {
		Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertNotNull(next[0]);
		return next[0];
	}

	/** The next started screen of this class, passing others (the main page also opens the scan). */
	static Intent next(Activity a, Class<?> cls) {
		Intent i;
		do {
			i = next(a);
		} while (!i.getComponent().getClassName().equals(cls.getName()));
		return i;
	}

	static void started(Activity a, Class<?> cls) {
		assertEquals(cls.getName(), next(a).getComponent().getClassName());
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asserts the latest toast, waiting for it if a reply is due. */
	static void toasted(Activity a, int string) {
		until(() -> a.getString(string).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(a.getString(string), ShadowToast.getTextOfLatestToast());
	}

	static void offline(Activity a) {
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Drags the wheel up by rows items (down if negative), as a finger does, and lets it settle. */
	static void spin(WheelView w, int rows) {
		float x = w.getWidth() / 2f, y = w.getHeight() / 2f, to = y - 40 - rows * (w.getHeight() / 5);
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 40, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, to, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
