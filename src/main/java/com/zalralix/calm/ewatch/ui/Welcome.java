/*
 * Splash screen that sets up shared app state and then hands off after a delay. It ensures the
 * session data exists, copies the stored login uid into AppUtil, and picks the cache root: eSports
 * on external storage, or else CacheFile under the app's data directory. It creates that root with
 * a head subfolder, then schedules WelcomeTimerTask to run once after one second.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.packet.R;

import java.io.File;
import java.util.Timer;

public class Welcome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		prepareCacheDirs();
		scheduleSplash();
	}

	private void prepareCacheDirs() {
		if (AppUtil.sessionData == null) {
			AppUtil.sessionData = new HealthDao(this);
		}
		AppUtil.loginUid = MyApp.prefs.getString("USERLOGINUID", "");
		// ---------------store----------
		if (AppUtil.isStorageMounted()) {
			AppUtil.storageDir = Environment.getExternalStorageDirectory()
					+ "/eSports/";
		} else {
			AppUtil.storageDir = "/data/data/" + getPackageName()
					+ "/CacheFile/";
		}
		File cacheDir = new File(AppUtil.storageDir);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		AppUtil.headDir = AppUtil.storageDir + "head";
		File headDir = new File(AppUtil.headDir);
		if (!headDir.exists()) {
			headDir.mkdirs();
		}
	}

	private void scheduleSplash() {
		// The task runs on the Timer's own background thread, not the UI thread.
		new Timer().schedule(new WelcomeTimerTask(this), 1000);
	}

	/**
	 * Reports whether the device supports Bluetooth Low Energy; it is package-visible so other
	 * code in the package can ask.
	 */
	final boolean hasBluetoothLe() {
		return getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
	}
}
