// Stand-in for the fitness band (the BLE bracelet the app pairs with), which a test cannot have.
// It plugs into Robolectric's Bluetooth shadows: it shows up in LE scans, accepts the app's GATT
// connection with the band's services, delivers every GATT callback later on the main looper (as
// a phone does from its binder thread), and answers what the app writes on cc08 from its own state:
// days of step and sleep records, battery level and a button. Everything the app writes is kept
// in `writes` (control writes as hex, "CCC dd20" for a notification switch), OTA bytes in `otaData`.
package band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

public class Band {
	public static final UUID SERVICE = UUID.fromString("0000bb01-0000-1000-8000-00805f9b34fb");
	public static final UUID CONTROL = UUID.fromString("0000cc08-0000-1000-8000-00805f9b34fb");
	public static final UUID DATA = UUID.fromString("0000dd20-0000-1000-8000-00805f9b34fb");
	public static final UUID BUTTON = UUID.fromString("0000dd21-0000-1000-8000-00805f9b34fb");
	public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** The OTA service's own UUID is not known (the app searches every service); this one is made up. */
	public static final UUID OTA_SERVICE = UUID.fromString("023784cf-f7e3-55b4-6c4c-9fd140100a16");
	public static final UUID OTA_NOTIFY = UUID.fromString("003784cf-f7e3-55b4-6c4c-9fd140100a16");
	public static final UUID OTA_WRITE = UUID.fromString("013784cf-f7e3-55b4-6c4c-9fd140100a16");

	public final String name;
	public final String address;
	public final BluetoothDevice device;
	/** Everything written to the band, in order: control writes as hex ("DD00"), switches as "CCC dd20". */
	public final List<String> writes = Collections.synchronizedList(new ArrayList<String>());
	/** Everything the band notified, as "dd20 D0..." */
	public final List<String> notified = Collections.synchronizedList(new ArrayList<String>());
	/** The bytes written on the OTA data characteristic. */
	public final ByteArrayOutputStream otaData = new ByteArrayOutputStream();
	public int battery = 85;
	public int rssi = -60;
	/** Offer the OTA characteristics on the next connection. */
	public boolean ota = true;
	/** Set by AA: the phone's time. */
	public LocalDateTime time;
	/** Set by AB: sleep start h, m, wake h, m. */
	public int[] sleepWindow = {23, 0, 7, 0};
	/** Set by AC: sex (1 male), height, weight, step length, step goal. */
	public int[] userInfo;
	/** BB 05 01 / BB 05 00: the band is ringing to be found. */
	public boolean finding;

	private final BluetoothAdapter adapter;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final TreeMap<LocalDate, Day> days = new TreeMap<>();
	private final Set<UUID> subscribed = Collections.synchronizedSet(new HashSet<UUID>());
	private volatile boolean inRange = true;
	private volatile BluetoothGatt gatt;
	private volatile BluetoothGattCallback app;
	private BluetoothGattCharacteristic data, button, otaNotify;
	// the read session opened by DD 00: the days to send (newest first), the next one, the last sn
	private List<LocalDate> session;
	private int next, lastSn;
	private LocalDate sent;

	private static class Day {
		int[][] sport = new int[0][], sleep = new int[0][];
		boolean synced;
	}

	public Band(String name, String address) {
		this.name = name;
		this.address = address;
		adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		main.post(poll);
	}

	/** Stores a day's records: sport {slot, steps}, sleep {slot, movement} (slot 0..127). */
	public synchronized void addDay(LocalDate date, int[][] sportSlots, int[][] sleepSlots) {
		Day d = new Day();
		d.sport = sportSlots == null ? d.sport : sportSlots;
		d.sleep = sleepSlots == null ? d.sleep : sleepSlots;
		days.put(date, d);
	}

	public synchronized boolean isSynced(LocalDate date) {
		return days.containsKey(date) && days.get(date).synced;
	}

	public synchronized int todaySteps() {
		Day d = days.get(LocalDate.now());
		int steps = 0;
		for (int[] r : d == null ? new int[0][] : d.sport) {
			steps += r[1];
		}
		return steps;
	}

	public boolean isConnected() {
		BluetoothGatt g = gatt;
		return g != null && shadowOf(g).isConnected();
	}

	/** One press of the button: a dd21 notification [01]. */
	public void press() {
		notify(button, new byte[] {1});
	}

	/** Two presses 200 ms apart (the app takes two within 500 ms as a double press). */
	public void doublePress() {
		press();
		main.postDelayed(this::press, 200);
	}

	/** A response on the OTA notify characteristic (first byte 0 = OK). */
	public void otaRespond(byte... value) {
		notify(otaNotify, value);
	}

	/** The band goes out of range: the link drops and it stops advertising. */
	public void dropLink() {
		inRange = false;
		final BluetoothGatt g = gatt;
		if (g != null) {
			main.post(() -> {
				if (shadowOf(g).isConnected()) {
					shadowOf(g).notifyDisconnection(address);
				}
			});
		}
	}

	/** The band is back in range: it advertises again and takes the app's open connection request. */
	public void comeBack() {
		inRange = true;
		main.post(this::connect);
	}

	// the band advertises every 100 ms while it is in range and not connected; it also takes a
	// connection the app opened before this band existed
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
			if (!gatts.isEmpty()) {
				BluetoothGatt g = gatts.get(gatts.size() - 1);
				if (!(shadowOf(g).getGattCallback() instanceof Relay) && !shadowOf(g).isClosed()) {
					accept(g);
				}
			}
			if (inRange && !isConnected()) {
				byte[] n = name.getBytes(StandardCharsets.UTF_8);
				// advertising data: flags (LE general discoverable, no BR/EDR), complete local name
				byte[] record = Arrays.copyOf(new byte[] {2, 1, 6, (byte) (n.length + 1), 9}, 5 + n.length);
				System.arraycopy(n, 0, record, 5, n.length);
				for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
					cb.onLeScan(device, rssi, record);
				}
			}
			main.postDelayed(this, 100);
		}
	};

	// called inside device.connectGatt: give the gatt the band's services and a posting callback
	private void accept(BluetoothGatt g) {
		ShadowBluetoothGatt s = shadowOf(g);
		BluetoothGattService svc = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		svc.addCharacteristic(new BluetoothGattCharacteristic(CONTROL, BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		BluetoothGattCharacteristic dd20 = notifying(svc, DATA, s), dd21 = notifying(svc, BUTTON, s), otaN = null;
		s.addDiscoverableService(svc);
		if (ota) {
			BluetoothGattService o = new BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
			otaN = notifying(o, OTA_NOTIFY, s);
			o.addCharacteristic(new BluetoothGattCharacteristic(OTA_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
					| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
			s.addDiscoverableService(o);
		}
		s.setRssi(rssi);
		Relay relay = new Relay(s.getGattCallback());
		s.setGattCallback(relay);
		synchronized (this) {
			data = dd20;
			button = dd21;
			otaNotify = otaN;
			session = null;
			subscribed.clear();
			app = relay.app;
			gatt = g;
		}
		main.post(this::connect);
	}

	private static BluetoothGattCharacteristic notifying(BluetoothGattService svc, UUID uuid, ShadowBluetoothGatt s) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		c.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_READ
				| BluetoothGattDescriptor.PERMISSION_WRITE));
		svc.addCharacteristic(c);
		s.allowCharacteristicNotification(c);
		return c;
	}

	private void connect() {
		BluetoothGatt g = gatt;
		if (inRange && g != null && !shadowOf(g).isClosed() && !shadowOf(g).isConnected()) {
			shadowOf(g).notifyConnection(address);
		}
	}

	// a notification from the band, delivered on the main looper if the app switched it on
	private void notify(final BluetoothGattCharacteristic c, final byte[] value) {
		final BluetoothGatt g = gatt;
		final BluetoothGattCallback cb = app;
		main.post(() -> {
			if (c == null || g != gatt || !shadowOf(g).isConnected() || !subscribed.contains(c.getUuid())) {
				return;
			}
			notified.add(c.getUuid().toString().substring(4, 8) + " " + hex(value));
			c.setValue(value);
			cb.onCharacteristicChanged(g, c, value);
		});
	}

	// what the app wrote on cc08
	private synchronized void answer(byte[] v) {
		switch (v[0] & 0xFF) {
		case 0xAA:
			time = LocalDateTime.of(2000 + bcd(v[1]), bcd(v[2]), bcd(v[3]), bcd(v[4]), bcd(v[5]), bcd(v[6]));
			break;
		case 0xAB:
			sleepWindow = new int[] {bcd(v[1]), bcd(v[2]), bcd(v[3]), bcd(v[4])};
			break;
		case 0xAC:
			userInfo = new int[] {v[1], bcd(v[2]), bcd(v[3]), bcd(v[4]), (v[5] & 0xFF) << 8 | (v[6] & 0xFF)};
			break;
		case 0xBB:
			if (v.length > 2 && v[1] == 5) {
				finding = v[2] == 1;
			}
			break;
		case 0xDD:
			int sn = v[1] & 0xFF;
			if (sn == 0 && session == null) { // read order: the head packet
				LocalDate today = LocalDate.now();
				days.putIfAbsent(today, new Day());
				session = new ArrayList<>();
				for (Map.Entry<LocalDate, Day> e : days.descendingMap().entrySet()) {
					if (e.getKey().equals(today) || !e.getValue().synced) {
						session.add(e.getKey());
					}
				}
				next = 0;
				lastSn = 1;
				sent = null;
				int steps = todaySteps();
				notify(data, new byte[] {(byte) 0xD0, (byte) lastSn, (byte) battery, (byte) session.size(),
						(byte) (steps >> 24), (byte) (steps >> 16), (byte) (steps >> 8), (byte) steps});
			} else if (sn == 0xFF) { // end of the read
				markSent();
				session = null;
			} else if (session != null && sn == lastSn && next < session.size()) { // next day, please
				markSent();
				sendDay(session.get(next++), next < session.size());
			}
			break;
		}
	}

	private void markSent() {
		if (sent != null) {
			days.get(sent).synced = true;
			sent = null;
		}
	}

	// D1 sn yy MM dd sleepH sleepM wakeH wakeM N, N records [t, vHi, vLo] (t bit 7 set: sport), tag
	private void sendDay(LocalDate date, boolean more) {
		Day d = days.get(date);
		int n = d.sport.length + d.sleep.length;
		byte[] p = new byte[3 * n + 11];
		lastSn++;
		p[0] = (byte) 0xD1;
		p[1] = (byte) lastSn;
		p[2] = toBcd(date.getYear() % 100);
		p[3] = toBcd(date.getMonthValue());
		p[4] = toBcd(date.getDayOfMonth());
		for (int i = 0; i < 4; i++) {
			p[5 + i] = toBcd(sleepWindow[i]);
		}
		p[9] = (byte) n;
		int i = 10;
		for (int[][] records : new int[][][] {d.sleep, d.sport}) {
			for (int[] r : records) {
				p[i++] = (byte) (records == d.sport ? 0x80 | r[0] : r[0] & 0x7F);
				p[i++] = (byte) (r[1] >> 8);
				p[i++] = (byte) r[1];
			}
		}
		p[i] = (byte) (more ? 0xFE : 0x00);
		sent = date;
		for (int off = 0; off < p.length; off += 20) {
			notify(data, Arrays.copyOfRange(p, off, Math.min(off + 20, p.length)));
		}
	}

	private static int bcd(byte b) {
		return (b >> 4 & 0xF) * 10 + (b & 0xF);
	}

	private static byte toBcd(int v) {
		return (byte) (v / 10 << 4 | v % 10);
	}

	public static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}

	/** Runs the test for `millis` of real time: short sleeps, the main looper's clock kept in step. */
	public static void pump(long millis) {
		pumpUntil(() -> false, millis);
	}

	/** Pumps until `done` holds or `maxMillis` of real time have passed; returns `done`'s last value. */
	public static boolean pumpUntil(BooleanSupplier done, long maxMillis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long start = System.currentTimeMillis(), passed = 0;
		looper.idle();
		while (!done.getAsBoolean() && passed < maxMillis) {
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			long now = Math.min(maxMillis, System.currentTimeMillis() - start);
			looper.idleFor(now - passed, TimeUnit.MILLISECONDS);
			passed = now;
		}
		return done.getAsBoolean();
	}

	// wraps the app's callback: what the stock shadow calls inside the app's call is posted instead
	private class Relay extends BluetoothGattCallback {
		final BluetoothGattCallback app;

		Relay(BluetoothGattCallback app) {
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(final BluetoothGatt g, final int status, final int state) {
			main.post(() -> {
				if (state == BluetoothProfile.STATE_DISCONNECTED) {
					synchronized (Band.this) {
						session = null;
						subscribed.clear();
					}
				}
				app.onConnectionStateChange(g, status, state);
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt g, final int status) {
			main.post(() -> app.onServicesDiscovered(g, status));
		}

		@Override
		public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
			UUID c = d.getCharacteristic().getUuid();
			boolean on = !Arrays.equals(d.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			writes.add("CCC " + c.toString().substring(4, 8) + (on ? "" : " off"));
			if (on) {
				subscribed.add(c);
			} else {
				subscribed.remove(c);
			}
			main.post(() -> app.onDescriptorWrite(g, d, status));
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
			final byte[] v = c.getValue().clone();
			if (c.getUuid().equals(OTA_WRITE)) {
				synchronized (otaData) {
					otaData.write(v, 0, v.length);
				}
			} else {
				writes.add(hex(v));
			}
			main.post(() -> {
				app.onCharacteristicWrite(g, c, status);
				if (c.getUuid().equals(CONTROL) && v.length > 1) {
					answer(v);
				}
			});
		}

		@Override
		public void onReadRemoteRssi(final BluetoothGatt g, final int value, final int status) {
			main.post(() -> app.onReadRemoteRssi(g, value, status));
		}
	}
}
