package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import band.Band;
import com.zalralix.calm.ewatch.ble.BleService;
import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The app as a user starts it, with a bound band stand-in in range: the main page, its menu, a sync. */
public abstract class BandAppTest {
	protected static final String ADDR = "C0:11:22:33:44:55";
	protected MyApp app;
	protected Band band;
	protected MainActivity main;
	protected ActivityController<MenuActivity> menuCtl;
	protected MenuActivity menu;
	protected ServiceController<BleService> service;

	@Before
	public void setUp() {
		AppUtil.sessionData = null;
		AppUtil.loginUid = "u1";
		app = MyApp.getInstance();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		MyApp.prefs.putString("BINDDEVICEADDRESS", ADDR);
		band = new Band("eWatch", ADDR);
	}

	// the main page (logged in, band bound, Bluetooth on) starts the service; its menu button opens the menu
	protected void startApp() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		main.findViewById(R.id.mainactivity_lay_bn_menu).performClick();
		menuCtl = Robolectric.buildActivity(MenuActivity.class, next(MenuActivity.class)).setup();
		menu = menuCtl.get();
	}

	// the menu's sync row: Sync connects and syncs the band; OK on its dialog closes it
	protected void sync() {
		menu.findViewById(R.id.menuactivity_rl_sync).performClick();
		Sync s = open(Sync.class);
		assertTrue(Band.pumpUntil(() -> s.dialog != null, 20000));
		assertEquals(str(R.string.syncok_info), text(s.dialog.findViewById(R.id.syncok_tv_tip)));
		s.dialog.findViewById(R.id.syncok_bn_ok).performClick();
	}

	protected Intent next(Class<?> c) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	protected <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c, next(c)).setup().get();
	}

	protected String str(int id) {
		return app.getString(id);
	}

	protected static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	protected static int drawable(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}
}
