/*
 * Keeps a static reference to the running application and one PrefsHelper store named "ewatch",
 * both set in onCreate; before that, getInstance and prefs are null. The public boolean fields
 * hold the connection and sync state that other code reads and writes through the single instance.
 * openActivity and isServiceRunning are static helpers that need only a Context.
 */
package com.zalralix.calm.ewatch.consts;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zalralix.calm.ewatch.tools.PrefsHelper;

/**
 * The application: holds the one preferences store, the connection and sync flags that the
 * service and the screens share, and the helpers to open a screen and to test for a service.
 */
public class MyApp extends Application {
	private static MyApp instance;
	public static PrefsHelper prefs;

	public boolean isConnected;
	public boolean isConnecting;
	public boolean isActiveDisconn;
	public boolean isAutoReconnect;
	public boolean reconnectDisabled;
	public boolean isSyncing;
	public boolean syncFinished;
	public boolean needSync;
	public boolean isFromBackground;
	public boolean unbound;
	public boolean autoConnect;
	public boolean bluetoothWasOff;
	public boolean readOrderPending;
	public boolean writeUserInfoPending;
	public boolean writeSleepPending;
	public boolean writeTimePending;
	public boolean syncDataPending;
	public boolean dataNotifyEnabled;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		prefs = new PrefsHelper(this, "ewatch");
	}

	public static MyApp getInstance() {
		return instance;
	}

	public static void openActivity(Context c, Class<?> cls) {
		Intent intent = new Intent(c, cls);
		// A context that is not an Activity, such as a service, can start an activity only with
		// the new task flag.
		if (!(c instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		c.startActivity(intent);
	}

	public static boolean isServiceRunning(Context c, String className) {
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. The match is on the full class name,
		// so a simple class name never matches.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
