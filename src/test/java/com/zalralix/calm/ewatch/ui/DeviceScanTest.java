/*
 * Robolectric tests of the device scan screen. With Bluetooth on, a Band created in the test
 * appears in the list. Bluetooth state broadcasts stop the scan and start a fresh one. A tap
 * stores the band's name and address as the bound device, starts Sync with SYNCACTION 1 and
 * finishes the screen. With Bluetooth off, the screen asks to enable it, and a cancelled answer
 * closes the screen. The helpers advance the main looper's clock so scan timeouts run.
 */
package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import band.Band;
import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the scan lists the band, follows the Bluetooth switch, and a tap binds it and opens Sync. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanTest {
	@Test
	public void scanFollowsBluetoothAndTapBindsBand() {
		// Static session data outlives a test, so it is cleared first.
		AppUtil.sessionData = null;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// The Band object is not kept; constructing it is enough for the scan to find it.
		new Band("eWatch", "C0:11:22:33:44:55");
		DeviceScan scan = Robolectric.buildActivity(DeviceScan.class).setup().get();
		TextView status = scan.findViewById(R.id.devicescan_tv_scanstatus);
		ListView list = scan.findViewById(R.id.devicescan_lv_device);
		idle(1000);
		assertEquals(1, list.getCount());
		assertEquals("eWatch", ((TextView) list.getChildAt(0).findViewById(R.id.device_item_tv_name)).getText());
		assertEquals("C0:11:22:33:44:55", ((TextView) list.getChildAt(0).findViewById(R.id.device_item_tv_address)).getText());

		// Bluetooth off 1 s into the scan stops it; on at 5 s starts a fresh scan of a full 10 s
		switchBluetooth(adapter, BluetoothAdapter.STATE_OFF);
		// Bluetooth goes off at 1 s; 4000 ms more brings the clock to 5 s, with no scan callback
		// registered and the status offering a rescan.
		idle(4000);
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		assertEquals(scan.getString(R.string.rescan), status.getText());
		switchBluetooth(adapter, BluetoothAdapter.STATE_ON);
		assertEquals(scan.getString(R.string.scanning), status.getText());
		// The clock is now 11 s after the first scan began, past its 10 s limit. One callback
		// still registered shows that the scan restarted at 5 s has its own full 10 s.
		idle(6000);
		assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
		assertEquals(1, list.getCount());
		// At 16 s, 11 s into the new scan, it has ended.
		idle(5000);
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

		shadowOf(list).performItemClick(0);
		assertEquals("C0:11:22:33:44:55", MyApp.prefs.getString("BINDDEVICEADDRESS", ""));
		assertEquals("eWatch", MyApp.prefs.getString("BINDDEVICENAME", ""));
		Intent next = shadowOf(scan).getNextStartedActivity();
		assertEquals(Sync.class.getName(), next.getComponent().getClassName());
		// SYNCACTION 1 is the value a fresh bind passes to Sync.
		assertEquals(1, next.getIntExtra("SYNCACTION", 0));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void decliningBluetoothClosesTheScan() {
		AppUtil.sessionData = null;
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		DeviceScan scan = Robolectric.buildActivity(DeviceScan.class).setup().get();
		// The enable request is sent for a result; cancelling it finishes the screen.
		Intent ask = shadowOf(scan).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		shadowOf(scan).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertTrue(scan.isFinishing());
	}

	private static void switchBluetooth(BluetoothAdapter adapter, int state) {
		// The shadow state changes what the adapter reports, but the state broadcast is sent by
		// hand so the screen's receiver sees it; the final idle delivers it.
		shadowOf(adapter).setState(state);
		MyApp.getInstance().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idle(long ms) {
		// Moves the looper clock forward, running delayed tasks due in that span, such as the
		// scan's stop timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
