/*
 * Runs Bluetooth LE communication with a watch as a bound Android service: it connects to a stored
 * device address, picks the control (cc08), data (dd20) and notify (dd21) characteristics out of
 * the service whose short UUID is bb01, and writes short command packets to the control
 * characteristic. onCharacteristicData reads the watch's replies on dd20: a head packet sets how
 * many days to fetch, and each day's packets are rebuilt into one buffer, split into sport and
 * sleep records, stored through HealthDao, and followed by a request for the next day or an end
 * marker. After the last day it uploads the stored profile and sync data over HTTP and rolls up
 * the previous month's totals. OTA firmware transfer, call and SMS alerts, find-device and RSSI
 * averaging use the same GATT handle. Results go to the rest of the app as broadcasts on the
 * "sendout" action, tagged with an ACTION_KEY number, and the shared MyApp flags record connection
 * and pending-write state.
 */
package com.zalralix.calm.ewatch.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.data.NameHolder;
import com.zalralix.calm.ewatch.data.ProfileInfo;
import com.zalralix.calm.ewatch.data.RangeValue;
import com.zalralix.calm.ewatch.data.RawSample;
import com.zalralix.calm.ewatch.data.RecordInfo;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.net.HttpPostThread;
import com.zalralix.calm.ewatch.net.MessageCallback;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.DateUtils;
import com.zalralix.calm.ewatch.tools.FileLogger;
import com.zalralix.calm.ewatch.tools.SoundPlayer;
import com.ota.core.BaseOtaCallback;
import com.ota.core.OtaClient;
import com.ota.core.OtaStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BleService extends Service{
	/**
	 * RssiSampler collects 20 readings and averages only sorted positions 5 to 14, so the five
	 * lowest and five highest are left out.
	 */
	private static final int BLE_RSSI_AVG_COUNT = 20;
	private static final int BLE_RSSI_AVG_VALID_BEGIN = 5;
	private static final int BLE_RSSI_AVG_VALID_END = 15;

	/**
	 * The standard Bluetooth Heart Rate Measurement characteristic and Client Characteristic
	 * Configuration descriptor, in full 128-bit form; setNotification writes the CCC descriptor to
	 * turn notifications on.
	 */
	public static String HEART_RATE_UUID_STR = "00002a37-0000-1000-8000-00805f9b34fb";
	public static String CCC_DESCRIPTOR_UUID_STR = "00002902-0000-1000-8000-00805f9b34fb";

	public static final UUID HEART_RATE_UUID = UUID
			.fromString(HEART_RATE_UUID_STR);

	public static int RSSI_SCALE = 1;
	/**
	 * With RSSI_SCALE 1 this is (int)(-4.0 - 48.82 - 8.0) = (int)(-60.82) = -60; an averaged RSSI
	 * below it counts as weak in RssiSampler.evaluate.
	 */
	public static int RSSI_THRESHOLD = (int) (-4.0 * (float) RSSI_SCALE - 48.82 - 8.0);

	/**
	 * Must hold a non-empty address before connectDevice runs, since an empty string is rejected
	 * with an error broadcast.
	 */
	String deviceAddress;
	RssiSampler rssiSampler;
	/**
	 * Reassembly buffer for one day's transfer, sized to whole 20-byte packets in the 209 branch
	 * and filled by appendPacket.
	 */
	private byte rawData[];
	/**
	 * Days to fetch in this round: the device's unsynced-day count, capped by the local day gap
	 * worked out in the 208 branch.
	 */
	private int totalDay;
	private String monthStr;
	private String dayStr;
	private String dates;
	private HttpPostThread httpRequest;
	boolean otaStopped;
	OtaClient otaClient;
	/**
	 * False while an OTA transfer is running; startOta puts it back to true only when the start
	 * call fails.
	 */
	boolean otaReady = true;
	
	private LocalBinder binder = new LocalBinder();

	/**
	 * Delays in milliseconds for the timers below: time sync waits dataDelayMs, the read command
	 * readStartDelayMs, the sync timeout readTimeoutMs, the sleep-parameter timeout
	 * userInfoTimeoutMs, the connect timeout connectTimeoutMs, and the dd20 and dd21 notification
	 * setups responseDelayMs and writeRetryMs.
	 */
	private int dataDelayMs = 1000;
	private int readStartDelayMs = 500;
	int retryDelayMs = 5000;
	private int readTimeoutMs = 30000;
	private int userInfoTimeoutMs = 30000;
	private int connectTimeoutMs = 30000;
	int sleepTimeoutMs = 15000;
	private int responseDelayMs = 50;
	private int writeRetryMs = 500;

	/**
	 * True while a first button press waits 500 ms for a second one in handleButtonPress.
	 */
	boolean doubleClickPending = false;
	private Handler clickHandler = new Handler();
	private boolean ringing = false;
	BluetoothManager bluetoothManager = null;
	BluetoothAdapter bluetoothAdapter = null;
	BluetoothGatt bluetoothGatt = null;
	private Handler scanHandler = null;
	
	boolean scanning = false;
	boolean scanFound = false;
	BluetoothGattCharacteristic controlCharacteristic = null;
	BluetoothGattCharacteristic dataCharacteristic = null;
	BluetoothGattCharacteristic notifyCharacteristic = null;
	int pendingRequest = -1;
	Timer timer = null;
	/**
	 * Counts sendWakeTip calls; the fourth call cancels the timer and sets it back to zero.
	 */
	int wakeAttempts = 0;

	/**
	 * Registered in onCreate through registerActions and unregistered in onDestroy; the two calls
	 * must stay paired.
	 */
	private final BroadcastReceiver stateReceiver = new BleBroadcastReceiver(this);
	Runnable otaProgressRunnable = new OtaProgressTask(this);
	@SuppressLint("NewApi")
	BluetoothAdapter.LeScanCallback scanCallback = new LeScanCallbackImpl(this);
	int gattErrorCode = 2;
	Handler delayHandler = new Handler();
	Runnable reconnectRunnable = new AutoRestoreTask(this);
	@SuppressLint("NewApi")
	private final BluetoothGattCallback gattCallback = new GattCallbackImpl(this);

	/**
	 * True between a 209 day head and that day's last packet, so middle packets go to the
	 * appending branch of onCharacteristicData and not to the head handling.
	 */
	boolean isSyncing = false;
	private int totalSport = 0;
	/**
	 * Byte length of the current day's payload: 10 header bytes, three bytes per record, and one
	 * trailing tag byte.
	 */
	private int resultLength = 0;
	private int totalPackageNum = 0;
	private int packageNum = 0;
	private int year = 0;
	private int month = 0;
	private int day = 0;
	private int sleepStartH = 0;
	private int sleepStartM = 0;
	private int sportStartH = 0;
	private int sportStartM = 0;

	/**
	 * Parsed records of the current day: sleepInfo holds RawSample entries, sportInfo holds
	 * RangeValue entries with time in min and steps in max.
	 */
	private ArrayList sleepInfo = new ArrayList();
	private ArrayList sportInfo = new ArrayList();
	/**
	 * Dates of every day read in this round; written to the synced-date table only when the round
	 * ends.
	 */
	private ArrayList syncedDatelist = new ArrayList();
	// serial number of the day being read
	private byte sn = 1;
	/**
	 * Number of 209 day heads seen since the last 208 head; compared with totalDay to decide
	 * whether to ask for another day.
	 */
	private int syncedDays = 0;

	@SuppressLint("HandlerLeak")
	private Handler mainHandler = new BleHandler(this);
	private MessageCallback userInfoListener = new UserInfoListener(this);
	private MessageCallback recordListener = new DataListener(this);

	/**
	 * Hands every client the same LocalBinder instance.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Sets up the Bluetooth handles, registers the broadcast receiver, creates the scan handler
	 * and the OTA client, and creates the shared HealthDao if no other component has yet.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		AppUtil.logMessage("BleService onCreate");
		initBluetooth();
		registerActions();
		scanHandler = new Handler();
		scanning = false;
		// Queued after the handlers exist, so BleHandler gets message 1 once onCreate returns to
		// the looper.
		mainHandler.sendEmptyMessage(1);

		if (AppUtil.sessionData == null) {
			AppUtil.sessionData = new HealthDao(this);
		}

		otaClient = new OtaClient();
		otaReady = true;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtil.logMessage("BleService onDestroy");
		// Must match the registerReceiver call in registerActions; unregistering a receiver that
		// was never registered throws.
		unregisterReceiver(stateReceiver);
		if (scanning) {
			setScanning(false);
		}
		// close releases the GATT client; without it the connection slot stays held after the
		// service ends.
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
		}
	}

	/**
	 * Passing START_STICKY in the flags slot does not pick the result; the base Service returns
	 * START_STICKY for current targets, so the system restarts the service after killing it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppUtil.logMessage("BleService onStartCommand");
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	/**
	 * Adds up the previous month's daily sport totals into one month row, but only if that month
	 * has no row yet. Each day is read under a "yy/MM/dd" key and days with no record are skipped;
	 * distance and calories are stored as text and parsed back to doubles before summing.
	 */
	private void saveMonthlyTotals() {
        int totalSteps = 0;                        
        double totalDis = 0;
        double totalCal = 0;
        
        int month = 0;
        int daysInMonth = 0;
        String date = DateUtils.getToday();
        String lastMonthStr = DateUtils.getPreviousMonth(date);

        // Takes the four-digit year and the two-digit month from the previous-month string;
        // lastDay holds the month as text, such as "03".
        String lastMonth = lastMonthStr.substring(0, 4);
        String lastDay = lastMonthStr.substring(5, 7);
       
        month = Integer.valueOf(lastDay);

        // The month key uses the unpadded number, so month "03" becomes key "yyyy/3", while the
        // daily keys below keep "03".
        boolean dataExist = AppUtil.sessionData.hasMonthSportData(AppUtil.loginUid, lastMonth+"/"+month);
        if (!dataExist) {
            daysInMonth = daysInMonth(lastMonth, lastDay);
            // days are stored under "yy/MM/dd"
            String temp = lastMonth.substring(2, 4)+"/"+lastDay+"/";
            for(int i = 1; i <= daysInMonth; i++) {
                // Day numbers below 10 get a leading zero, so day 5 is looked up as ".../05".
                RecordInfo record = AppUtil.sessionData.getDaySportTotals(AppUtil.loginUid, temp+(i < 10 ? "0"+i : ""+i));
                if(record != null) {
                    totalSteps += record.steps;
                    totalCal += Double.valueOf(record.calories);
                    totalDis += Double.valueOf(record.distance);
                }
            }
            AppUtil.logMessage("addDataMonth---------------------------------------------->=:" + lastMonth + "/" + month);
            // Distance and calories are rounded to two places and stored as strings.
            AppUtil.sessionData.addMonthSportData(AppUtil.loginUid, lastMonth+"/"+month,totalSteps, AppUtil.roundDouble(totalDis, 2) + "", AppUtil.roundDouble(totalCal, 2) + "");
        }
    }
	
	/**
	 * Returns the length of the given month; for example, year "2024" and month "02" set the
	 * calendar to the first of February and return 29.
	 */
	private int daysInMonth(String yearStr, String monthStr) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Integer.valueOf(yearStr), Integer.valueOf(monthStr) - 1, 1);
        return calendar.getActualMaximum(Calendar.DATE);
    }
	
	/**
	 * Fetches the BluetoothManager and adapter once and keeps them; returns false if either is
	 * missing, and leaves any already-fetched handle in place.
	 */
	@SuppressLint("NewApi")
	final boolean  initBluetooth() {

		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				return false;
			}
		}
		if (bluetoothAdapter == null) {
			bluetoothAdapter = bluetoothManager.getAdapter();
			if (bluetoothAdapter == null) {
				return false;
			}
		}

		return true;

	}

	/**
	 * Listens to the app's own "receive" action, phone-state and outgoing-call events, incoming
	 * SMS, and adapter on/off changes, all handled by BleBroadcastReceiver.
	 */
	private void registerActions() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalralix.calm.ewatch.ble.BleService.receive");
		filter.addAction("android.intent.action.PHONE_STATE");
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(stateReceiver, filter);
	}
	
	/**
	 * Starts a firmware transfer from the given file over the current GATT handle and reports the
	 * result as an ACTION_KEY 57 broadcast.
	 */
	void startOta(String fileName) {
		
		// Cleared before the start call so a second startOta cannot begin while this one is being
		// set up.
		otaReady = false;
		
		OtaCallback callback = new OtaCallback();		
		callback.attach(bluetoothGatt);
		
		OtaStatus.Result result = otaClient.start(fileName, callback);
		if (result == OtaStatus.Result.OTA_RESULT_SUCCESS) {
			startOtaThread();
			
			// Status -5 with "0 s  0 Bps" marks the start; the thread started above reports later
			// progress.
			broadcastOtaProgress(-5, 0, formatOtaProgress(0, 0));
		} else {
			otaReady = true;
			// Status -10 carries the text from describeOtaResult, for example "Open firmware file
			// failed" when the file cannot be opened.
			broadcastOtaProgress(-10, 0, describeOtaResult(result));
		}
	}
	
	/**
	 * Builds the progress line shown during OTA; formatOtaProgress(12, 340) returns "12 s  340
	 * Bps".
	 */
	static String formatOtaProgress(int elapsed, int rate) {
		StringBuilder buf = new StringBuilder();
		buf.append(elapsed).append(" s").append("  ").append(rate).append(" Bps");
		return new String(buf);
	}
	
	/**
	 * Maps each OTA result code to a fixed message for the UI; codes not listed fall to "Unknown
	 * error".
	 */
	static String describeOtaResult (OtaStatus.Result result)
	{
		String s;
		switch (result)
		{
		case OTA_RESULT_SUCCESS:
			s = "SUCCESS";
			break;				// 成功
		case  OTA_RESULT_PKT_CHECKSUM_ERROR:
			s = "Transmission is failed,firmware checksum error";
			break;
		case  OTA_RESULT_PKT_LEN_ERROR:
			s = "Transmission is failed,packet length error";
			break;  // 本地包按逻辑存储长度错误
		case OTA_RESULT_DEVICE_NOT_SUPPORT_OTA:
			s = "The OTA function is disabled by the server";
			break;   // 设备不支持OTA
		case OTA_RESULT_FW_SIZE_ERROR:
			s = "Transmission is failed,firmware file size error";
			break;  // 升级固件文件大小错误
		case OTA_RESULT_FW_VERIFY_ERROR:
			s = "Transmission is failed,verify failed";
			break; // 设备存储固件验证失败
		case OTA_RESULT_OPEN_FIRMWAREFILE_ERROR:
			s = "Open firmware file failed";
			break;  // 打开升级固件文件失败
		case OTA_RESULT_SEND_META_ERROR:
			s = "Send meta data error";
			break;  // 发送meta信息失败
		case OTA_RESULT_RECEIVED_INVALID_PACKET:
			s = "Transmission is failed,received invalid packet";
			break;  // 本地从设备返回的OTA response中提取有效信息失败
		case  OTA_RESULT_META_RESPONSE_TIMEOUT:
			s = "Wait meta packet response timeout";
			break;  // 等待meta响应超时
		case  OTA_RESULT_DATA_RESPONSE_TIMEOUT:
			s = "Wait data packet response timeout";
			break;
		default:
			s = "Unknown error";
		}
		return s;
	}
	
	/**
	 * The extra key is spelled "PERCET", and receivers must read it under that exact name.
	 */
	void broadcastOtaProgress(int code, int percent, String message) {
		Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
		intent.putExtra("ACTION_KEY", 57);
		intent.putExtra("STATUS", code);
		intent.putExtra("PERCET", percent);
		intent.putExtra("MSG", message);
		sendBroadcast(intent);
	}
	
	/**
	 * Clears otaStopped before starting so the progress loop does not end at once.
	 */
	private void startOtaThread() {
		otaStopped = false;
		new Thread(otaProgressRunnable).start();
	}

	/**
	 * Called repeatedly while the timer field runs: calls one to three each write the wake command
	 * (0xbb, 0x14) if the link is up, and the fourth cancels the timer. The counter goes up even
	 * when nothing is written.
	 */
	@SuppressLint("NewApi")
	final void sendWakeTip() {
		// gives up after three attempts
		if (wakeAttempts >= 3) {
			wakeAttempts = 0;
			timer.cancel();
			timer = null;
		} else {
			wakeAttempts++;
			// Needs both the adapter to be on and the app-wide connected flag; a write is skipped
			// when either is false.
			if (isConnected() && MyApp.getInstance().isConnected) {
				if (controlCharacteristic != null) {
					byte cmd[] = new byte[2];
					cmd[0] = (byte) 0xbb;
					cmd[1] = 0x14;// CMD=20
					controlCharacteristic.setValue(cmd);
					controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
					bluetoothGatt.writeCharacteristic(controlCharacteristic);
					FileLogger.writeLog("writeWakeTip \u5524\u9192\u5199\u5165");
					AppUtil.logMessage("writeWakeTip \u5524\u9192\u5199\u5165");
				}
			}
		}
	}

	/**
	 * Writes the two-byte alert command 0xbb 0x02, only when connected and once the control
	 * characteristic is known.
	 */
	@SuppressLint("NewApi")
	final void sendSmsAlert() {
		if (isConnected() && MyApp.getInstance().isConnected) {

			if (controlCharacteristic != null) {
				byte cmd[] = new byte[2];
				cmd[0] = (byte) 0xbb;
				cmd[1] = 0x02;
				controlCharacteristic.setValue(cmd);
				controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				bluetoothGatt.writeCharacteristic(controlCharacteristic);
			}
		}

	}

	/**
	 * Writes 0xbb 0x01 under the same connection checks as the SMS alert.
	 */
	@SuppressLint("NewApi")
	final void sendCallAlert() {
		if (isConnected() && MyApp.getInstance().isConnected) {

			if (controlCharacteristic != null) {
				byte cmd[] = new byte[2];
				cmd[0] = (byte) 0xbb;
				cmd[1] = (byte) 0x01;
				controlCharacteristic.setValue(cmd);
				controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				bluetoothGatt.writeCharacteristic(controlCharacteristic);
			}

		}
	}
	
	/**
	 * Sends the same 0xbb 0x01 bytes as sendCallAlert under the same checks.
	 */
	@SuppressLint("NewApi")
	final void sendOffhookAlert() {
		if (isConnected() && MyApp.getInstance().isConnected) {

			if (controlCharacteristic != null) {
				byte cmd[] = new byte[2];
				cmd[0] = (byte) 0xbb;
				cmd[1] = (byte) 0x01;
				controlCharacteristic.setValue(cmd);
				controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				bluetoothGatt.writeCharacteristic(controlCharacteristic);
			}

		}
	}
	
	/**
	 * Writes a three-byte command 0xbb 0x05 followed by 1 to switch the find function on or 0 to
	 * switch it off.
	 */
	@SuppressLint("NewApi")
	void writePhoneFind(boolean on){
		
		AppUtil.logMessage("writePhoneFindDevice");
		if (isConnected() && MyApp.getInstance().isConnected) {
			
			if (controlCharacteristic != null) {
		
			    byte data[]=new byte[3];
				data[0]=(byte)0xbb;
				data[1]=0x5;
				if (on) {
					data[2]=0x1;
				} else {
					data[2]=0x0;
				}
				controlCharacteristic.setValue(data);
				controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				bluetoothGatt.writeCharacteristic(controlCharacteristic);
				
				AppUtil.logMessage("end writePhoneFindDevice");	
			}
		

		}
	}
  
	/**
	 * Starting a scan posts ScanTimeoutTask to run 3 seconds later and clears scanFound so a
	 * result from an earlier scan is not counted; stopping only clears the flag and stops the
	 * adapter scan.
	 */
	@SuppressLint("NewApi")
	public void setScanning(boolean enable) {
		if (enable) {
			scanHandler.postDelayed(new ScanTimeoutTask(this), 3000L);
			scanning = true;
			scanFound = false;
			bluetoothAdapter.startLeScan(scanCallback);

		} else {
			scanning = false;
			bluetoothAdapter.stopLeScan(scanCallback);
		}
	}

	/**
	 * Opens a new GATT connection to deviceAddress and returns true once the request is made, not
	 * once the link is up. Errors broadcast a localized message (ACTION_KEY 51) and return false.
	 * The outcome arrives later through GattCallbackImpl, with ConnectTimeoutTask scheduled as a
	 * 30-second guard.
	 */
	@SuppressLint("NewApi")
	public boolean connectDevice() {

		if (deviceAddress.equals("")) {
			AppUtil.logMessage("connDevice devicesAddress == null");
			broadcastErrorMessage(getResources().getString(R.string.deviceAddressErr));
			return false;
		}

		if (bluetoothAdapter == null) {
			AppUtil.logMessage("connDevice bluetoothAdapter == null");
			broadcastErrorMessage(getResources().getString(R.string.bleerr));
			return false;

		}
		// Any earlier GATT handle is closed first so only one client connection is held at a time.
		if (bluetoothGatt != null) {
			AppUtil.logMessage("connDevice bluetoothGatt ! == null");
			bluetoothGatt.close();
			bluetoothGatt = null;
			AppUtil.logMessage("connDevice bluetoothGatt   clear--------->");
		}

		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);

		if (device == null) {
			AppUtil.logMessage("connDevice device == null");
			broadcastErrorMessage(getResources().getString(R.string.deviceAddressErr));
			return false;
		} else {
			AppUtil.logMessage("start  connDevice");
			// autoConnect is false, so Android makes one direct attempt and does not keep waiting
			// for the device to come into range.
			bluetoothGatt = device.connectGatt(BleService.this, false, gattCallback);
			MyApp.getInstance().isConnecting = true;
			// A new Timer on each call; its task runs connectTimeoutMs later whether or not the
			// connection has already succeeded.
			Timer timer = new Timer();
			timer.schedule(new ConnectTimeoutTask(this), connectTimeoutMs);

			AppUtil.logMessage("start connDevice --bluetoothGatt=: " + bluetoothGatt);
			FileLogger.writeLog("Conn device address=" + deviceAddress);
		}

		return true;
	}

	/**
	 * Asks the stack to disconnect and marks the app flags at once, before the disconnect callback
	 * comes; returns silently if no adapter or GATT handle exists.
	 */
	@SuppressLint("NewApi")
	final void disconnectDevice() {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			return;
		}

		bluetoothGatt.disconnect();
		MyApp.getInstance().isConnected = false;
		MyApp.getInstance().isActiveDisconn = true;
		AppUtil.logMessage("disConn");

	}
	
	
	/**
	 * Each broadcast below goes out on the "sendout" action with its own ACTION_KEY number, plus
	 * extras where the event carries data, so receivers tell events apart by that key.
	 */
	final void broadcastGattConnected() {
		Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
		intent.putExtra("ACTION_KEY", 64);
		sendBroadcast(intent);
	}

	void broadcastGattError(int error) {
		Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
		intent.putExtra("ACTION_KEY", 63);
		intent.putExtra("ACTION_GATT_ERROR",error);
		sendBroadcast(intent);
	}
	
	final void broadcastSyncTimeout() {
		Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
		intent.putExtra("ACTION_KEY", 58);
		sendBroadcast(intent);
	}

	final void broadcastButtonClick() {
		Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
		intent.putExtra("ACTION_KEY", 9);
		sendBroadcast(intent);
	}	

	private void broadcastDays(int days) {
		Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
		intent.putExtra("ACTION_KEY", 59);
		intent.putExtra("DAYS",days);
		sendBroadcast(intent);
	}

	private void broadcastDay(int day) {
		Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
		intent.putExtra("ACTION_KEY", 60);
		intent.putExtra("DAY",day);
		sendBroadcast(intent);
	}

	final void broadcastSyncStarted() {
		Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
		intent.putExtra("ACTION_KEY", 61);
		sendBroadcast(intent);
	}
	
	void broadcastErrorMessage(String message) {
		Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
		intent.putExtra("ACTION_KEY", 51);
		intent.putExtra("ErrorMessage", message);
		sendBroadcast(intent);
	}	

	final void broadcastConnectFailed() {
		Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
		intent.putExtra("ACTION_KEY", 52);
		sendBroadcast(intent);
	}

	private void broadcastRssi(int rssi) {
		Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
		intent.putExtra("ACTION_KEY", 65);
		intent.putExtra("RSSI", rssi);
		sendBroadcast(intent);
	}

	final void broadcastServicesReady() {
		Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
		intent.putExtra("ACTION_KEY", 53);
		sendBroadcast(intent);
	}

	/**
	 * Handles the watch's button notification: only a first byte of 1 counts. A first press starts
	 * a 500 ms wait that ends in SingleClickTask; a second press inside the wait cancels it and
	 * toggles the find ringtone, using the ringtone and volume stored in preferences (defaults 0
	 * and 5).
	 */
	@SuppressLint("NewApi")
	void handleButtonPress(
			BluetoothGattCharacteristic characteristic) {
		if (bluetoothAdapter == null || bluetoothGatt == null)
		    return;
		if (characteristic == null) {
		    return;
        }
		byte data[];
		data = characteristic.getValue();
		// getValue may hold an empty array, and reading index 0 here assumes at least one byte.
		if (data[0] == 1) {
		    if (this.doubleClickPending) {
		        // second press within 500 ms toggles the ringtone
		        this.clickHandler.removeCallbacksAndMessages(null);
		        this.doubleClickPending = false;
		        AppUtil.logMessage("double click" +data[0]);
                if (!ringing) {
                	SoundPlayer.getInstance(this).play(
    						MyApp.prefs.getInt("FIND_RINGTAG", 0),
    						MyApp.prefs.getInt("FIND_RING_SIZE", 5), false);
                    ringing = true;
                } else {
                	SoundPlayer.getInstance(this).stop();
                    ringing = false;
                }
		    } else {
		        this.doubleClickPending = true;
		        clickHandler.postDelayed(new SingleClickTask(this, data), 500L);
		    }
		}
	}

	/**
	 * Walks the services already discovered on the GATT handle and configures each one whose short
	 * UUID is bb01.
	 */
	@SuppressLint("NewApi")
	final void findHealthServices() {

		if (bluetoothGatt == null) {
			return;
		}
		for (BluetoothGattService service : bluetoothGatt.getServices()  ) {
			// substring(4, 8) of the UUID text picks the 16-bit short id from the base-UUID form,
			// so "0000bb01-0000-..." gives "bb01".
			if (service.getUuid().toString().substring(4, 8).equals("bb01"))
			{
				configureCharacteristics(service);
			}
		}
	}
	
	/**
	 * Records the cc08, dd20 and dd21 characteristics. Finding cc08 starts a time sync unless one
	 * is already pending; the two notification setups are put off by 50 ms and 500 ms.
	 */
	@SuppressLint("NewApi")
	private void configureCharacteristics(BluetoothGattService gattService) {

		if (!gattService.getUuid().toString().substring(4, 8).equals("bb01")) {
			return;
		}
		List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics(); 
		for (BluetoothGattCharacteristic characteristic : characteristics) {
			String temp = characteristic.getUuid().toString().substring(4, 8);
			if (temp.equals("cc08")) {
				controlCharacteristic = characteristic;
				if (!MyApp.getInstance().writeTimePending) {
					AppUtil.logMessage("write time todevice-------didservice");
					scheduleTimeSync();
				}
				continue;
			}
			if (temp.equals("dd20")) {
				dataCharacteristic = characteristic;

				// Setting up dd20 and dd21 at different delays keeps their descriptor writes
				// apart; Android's GATT client runs one operation at a time and rejects a write
				// issued while another is still open.
				Timer timer = new Timer();
				timer.schedule(new NotifyDd20Task(this),
						responseDelayMs);

				continue;
			}
			if (temp.equals("dd21")) {
				notifyCharacteristic = characteristic;

				Timer timer = new Timer();
				timer.schedule(new NotifyDd21Task(this), writeRetryMs);

				continue;
			}
		}
	}

	/**
	 * Turns on local delivery of notifications for chara and, when code matches the
	 * characteristic's short UUID, writes ENABLE_NOTIFICATION_VALUE to its CCC descriptor so the
	 * watch starts sending. Returns early if the adapter is off or no GATT handle exists.
	 */
	@SuppressLint("NewApi")
	void setNotification(	BluetoothGattCharacteristic chara, boolean enable,
			String code) {

		AppUtil.logMessage("setCharacteristicNotification start code--:" + code + "  enable  :" + enable);

		if (bluetoothGatt == null || bluetoothAdapter == null || ! isConnected()) {
			AppUtil.logMessage("setCharacteristicNotification return");
			return ;
		}

		if (chara == null) {
			return;
		}
		// setCharacteristicNotification only changes what Android passes to this app; the watch
		// does not send anything until the descriptor write below.
		boolean success = bluetoothGatt.setCharacteristicNotification(chara,enable);

		if ((chara.getProperties() | 16) > 0) {
			if (code.equals(chara.getUuid().toString().substring(4, 8))) {
				BluetoothGattDescriptor clientConfig = chara .getDescriptor( UUID.fromString(CCC_DESCRIPTOR_UUID_STR));
				clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				bluetoothGatt.writeDescriptor(clientConfig); // 啟動監聽
			}

		}
		AppUtil.logMessage("setCharacteristicNotification finish :--" + code	+ "  isok: " + success);
	}	

	
	/**
	 * Marks a time write as pending and runs TimeSyncTask dataDelayMs (1 s) later; the pending
	 * flag keeps configureCharacteristics from scheduling a second one.
	 */
	final void scheduleTimeSync() {
		if (!isConnected())
			return;

		if (!MyApp.getInstance().isConnected)
			return;

		if (controlCharacteristic == null)
			return;

		MyApp.getInstance().writeTimePending = true;
		new Timer().schedule(new TimeSyncTask(this), dataDelayMs);
	}

	/**
	 * Starts a data read: SyncTimeoutTask is scheduled for 30 s first, then, if connected,
	 * pendingRequest is set to 3 and ReadOrderTask runs 500 ms later.
	 */
	final void readDataOrder() {

			AppUtil.logMessage("writeReadeDataOrder");
			// Scheduled before the connection check, so the timeout task runs even when the check
			// below returns early.
			Timer timeoutTimer = new Timer();
			timeoutTimer.schedule(new SyncTimeoutTask(this), readTimeoutMs);
			if (!isConnected() ||! MyApp.getInstance().isConnected ||controlCharacteristic == null) {
				AppUtil.logMessage("writeReadeDataOrder err");
				return;
			}
			pendingRequest = 3;
			Timer timer = new Timer();
			timer.schedule(new ReadOrderTask(this), readStartDelayMs);
	}

	/**
	 * Sends the sleep window stored in preferences (23:00 to 07:00 when unset) as 0xab followed by
	 * start hour, start minute, end hour and end minute in BCD, and marks the write pending with a
	 * 30 s PendingWriteTask guard.
	 */
	@SuppressLint("NewApi")
	final void sendSleepParam() {

			AppUtil.logMessage("writeSleepParam");
			if (!isConnected() || !MyApp.getInstance().isConnected || controlCharacteristic == null) {
				AppUtil.logMessage("writeSleepParam err");
				return;
			}

			Timer timeoutTimer = new Timer();
			timeoutTimer.schedule(new PendingWriteTask(this), userInfoTimeoutMs);

	
			AppUtil.logMessage("writeSleepParam 1");
			String Int_sleep_startH = MyApp.prefs.getString("STARTTIMEH", "23");
			String Int_sleep_startM = MyApp.prefs.getString("STARTTIMEM", "00");
			String Int_sleep_endH = MyApp.prefs.getString("ENDTIMEH", "07");
			String Int_sleep_endM = MyApp.prefs.getString("ENDTIMEM", "00");

			AppUtil.logMessage("Int_sleep_startH=:" + Int_sleep_startH + " sleep_startM=:" + Int_sleep_startM
					+ "sleep_endH=: " + Int_sleep_endH + " sleep_endM=:" + Int_sleep_endM);
			// Each preference string is parsed and packed as BCD, so "23" becomes 0x23 and "07"
			// becomes 0x07.
			byte BCD_sleep_startH = intToBcd(Integer.valueOf(Int_sleep_startH));
			byte BCD_sleep_startM = intToBcd(Integer.valueOf(Int_sleep_startM));
			byte BCD_sleep_endH = intToBcd(Integer.valueOf(Int_sleep_endH));
			byte BCD_sleep_endM = intToBcd(Integer.valueOf(Int_sleep_endM));

			AppUtil.logMessage("BCD_sleep_startH=:" + BCD_sleep_startH + " sleep_startM=:" + BCD_sleep_startM
					+ "sleep_endH=: " + BCD_sleep_endH + " sleep_endM=:" + BCD_sleep_endM);
			
			byte data[] = new byte[5];
			data[0] = (byte) 0xab;
			data[1] = BCD_sleep_startH;
			data[2] = BCD_sleep_startM;
			data[3] = BCD_sleep_endH;
			data[4] = BCD_sleep_endM;
			controlCharacteristic.setValue(data);
			controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			bluetoothGatt.writeCharacteristic(controlCharacteristic);

			MyApp.getInstance().writeSleepPending = true;
		

	}

	/**
	 * Sends the user's profile as seven bytes: 0xac, gender (1 or 0), height, weight and step
	 * length in BCD, then the step goal as a big-endian 16-bit value. PendingReadTask is scheduled
	 * 30 s out as a guard, and writeUserInfoPending is set once the write is queued.
	 */
	@SuppressLint("NewApi")
	final void sendUserInfo() {

			AppUtil.logMessage("writeUserInfo");
			if (!isConnected() || !MyApp.getInstance().isConnected || controlCharacteristic == null) {
				return;
			}
			Timer timer = new Timer();
			timer.schedule(new PendingReadTask(this), 30000L);

			int gender = AppUtil.sessionData.getSex(AppUtil.loginUid);
			int height = AppUtil.sessionData.getHeight(AppUtil.loginUid);
			int weight = AppUtil.sessionData.getWeight(AppUtil.loginUid);
			// The goal is cut to 16 bits; a goal of 10000 becomes the two bytes 0x27 0x10 below.
			short stepCount = (short) AppUtil.sessionData.getSportGoal(AppUtil.loginUid);

			// step length
			int stepLength;
			// Step length is a fixed share of height, with the fraction dropped: height 170 with
			// gender 1 gives (int)(70.55) = 70, sent in BCD as 0x70.
			if (gender == 1) {
				stepLength = (int) (height * 0.415);
			} else {
				stepLength = (int) (height * 0.413);
			}

			byte cmdReceivedata[] = new byte[7];
			cmdReceivedata[0] = (byte) 0xac;

			if (gender == 1) {
				cmdReceivedata[1] = 0x01;
			} else {
				cmdReceivedata[1] = 0x0;
			}

			// intToBcd fits two decimal digits; at 100 or above the tens part spills into the top
			// bits and the byte cast cuts it, so 175 gives (17 << 4) + 5 = 277, kept as 0x15.
			cmdReceivedata[2] = intToBcd(height);
			cmdReceivedata[3] = intToBcd(weight);
			cmdReceivedata[4] = intToBcd(stepLength);
			cmdReceivedata[5] = (byte) (stepCount >> 8 & 0xFF);
			cmdReceivedata[6] = (byte) (stepCount & 0xFF);
			controlCharacteristic.setValue(cmdReceivedata);
			controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			bluetoothGatt.writeCharacteristic(controlCharacteristic);
			MyApp.getInstance().writeUserInfoPending = true;

	}

	// big-endian unsigned bytes to int
	public static int bytesToInt(byte[] bytes) {
		// Reads the bytes as an unsigned big-endian number: {0x01, 0x02} gives 1 * 256 + 2 = 258,
		// and a single byte 0xD0 gives 208, not -48. More than four bytes shift past the 32-bit
		// int and are lost.
		int val = 0;

		for (int i = 0; i < bytes.length; i++) {
			val = val + ((bytes[i] & 0xFF) << (8 * (bytes.length - 1 - i)));
		}

		return val;
	}

	/**
	 * Packs a value from 0 to 99 into packed BCD, with tens in the high nibble: 23 gives (2 << 4)
	 * + 3 = 0x23.
	 */
	byte intToBcd(int intb) {

		return (byte) ((intb / 10 << 4) + intb % 10);
	}

	/**
	 * Reverses intToBcd for one byte: 0x23 (35) gives 2 * 10 + 3 = 23.
	 */
	private int bcdToInt(int intb) {
		return ((intb >> 4) & 0xF) * 10 + (intb & 0xF);
	}

	/**
	 * Runs the day-data protocol on dd20 notifications, with the first byte, read unsigned,
	 * choosing the case. A 208 head gives battery and unsynced-day count and is answered with 0xdd
	 * plus its serial. Each day then starts with a 209 head and may continue over more 20-byte
	 * packets while isSyncing is true. When a day is complete, its records are parsed and stored,
	 * and the watch is asked for the next day with 0xdd plus that day's serial, or told to stop
	 * with 0xdd 0xff.
	 */
	@SuppressLint("NewApi")
	public void onCharacteristicData(BluetoothGattCharacteristic chara) {

		if (bluetoothAdapter == null || bluetoothGatt == null)
			return ;

		if (chara == null)
			return ;

		byte[] data = chara.getValue();
		// Only the dd20 characteristic carries sync data; button and other notifications are dealt
		// with elsewhere.
		if (!chara.getUuid().toString().substring(4, 8).equals("dd20")) {
			return;
		}
		if (data == null || data.length == 0) {
			return;
		}

		byte temp[]={data[0]};
		AppUtil.logMessage("didupdate<---------Code int=" + bytesToInt(temp)
				+   "Code Hex ="+Integer.toHexString(bytesToInt(temp)));

		// A 208 head in the middle of a day transfer is not treated as a head; while isSyncing is
		// true it falls through and is appended as a data packet.
		if (bytesToInt(temp) == 208 && !isSyncing) {
			// head packet: battery, days not yet synced, today's steps
			if (data.length < 8) {
				return;
			}
			// Clears the dates kept from the previous round so the save at the end records only
			// days read now.
			syncedDatelist.clear();
			int dayCount = 0;
			for (NameHolder syncedDate : (List<NameHolder>) AppUtil.sessionData.getSyncedDates(AppUtil.loginUid)) {
				dayCount++;
				AppUtil.logMessage("the all day--:" + dayCount + "      date    " + syncedDate.getName());
			}
			String[] todayParts = DateUtils.getToday().split("-");
			String todayStr = "";
			for (int i = 0; i < todayParts.length; i++) {
				todayStr = todayStr + todayParts[i];
			}
			// The dash-separated date parts are joined and the first two characters dropped, so a
			// four-digit year becomes two digits and the date becomes a six-digit number.
			int todayNum = Integer.parseInt(todayStr.substring(2));
			String lastDate = AppUtil.sessionData.getLastNosyncDay(AppUtil.loginUid, todayNum);
			AppUtil.logMessage("the last day=" + lastDate);
			AppUtil.logMessage("the first day=" + AppUtil.sessionData.getEarliestSyncedDate(AppUtil.loginUid));

			// days between today and the last synced day, at most 14
			int remain;
			// Counts days back from today until the last unsynced date is reached: if that date is
			// today remain is 1, if it was yesterday remain is 2, and if it is not reached the
			// break stops the count at 14. An empty result from the database falls to 13.
			if (!lastDate.equals("")) {
				String[] lastParts = lastDate.split("/");
				String lastDay = "20" + lastParts[0] + "-" + lastParts[1] + "-" + lastParts[2];
				String nowData = DateUtils.getToday();
				AppUtil.logMessage("nowData=" + nowData);
				remain = 0;
				do {
					if (++remain != 1) {
						nowData = DateUtils.getPreviousDay(nowData);
					}
					if (remain > 13) {
						break;
					}
					AppUtil.logMessage("countDays = " + remain);
				} while (!lastDay.equals(nowData));
			} else {
				remain = 13;
			}

			// The head's serial byte is echoed back in the acknowledgement below so the watch can
			// match it.
			byte headSn = data[1];
			AppUtil.logMessage("208 SN=" + headSn);
			int batt = bytesToInt(new byte[] { data[2] });
			AppUtil.logMessage("batt=" + batt);

			Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
			intent.putExtra("ACTION_KEY", 55);
			sendBroadcast(intent);
			MyApp.prefs.putInt("BATTNUM", batt);

			// The device's unsynced-day count is cut down to remain; for example, the watch
			// reports 20 and the local gap is 3, so only 3 days are asked for.
			totalDay = bytesToInt(new byte[] { data[3] });
			AppUtil.logMessage("read noSyncDays=" + totalDay);
			syncedDays = 0;
			if (remain < totalDay) {
				totalDay = remain;
			}
			AppUtil.logMessage("noSyncDays=" + totalDay);
			broadcastDays(totalDay);

			AppUtil.logMessage("TodaySyncSteps="
					+ bytesToInt(new byte[] { data[4], data[5], data[6], data[7] }));

			// Acknowledging the head with 0xdd and its serial prompts the watch to send the first
			// day's 209 head.
			byte cmdReceivedata[] = new byte[2];
			cmdReceivedata[0] = (byte) (0xdd);
			cmdReceivedata[1] = headSn;
			controlCharacteristic.setValue(cmdReceivedata);
			controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			bluetoothGatt.writeCharacteristic(controlCharacteristic);
			AppUtil.logMessage("get head over----write Device =:0xDD + " + headSn);
			MyApp.getInstance().syncDataPending = false;
			return;
		}

		// Reached by any dd20 packet that is not a head handled above, including middle packets of
		// a day and 209 heads.
		MyApp.getInstance().syncDataPending = false;
		AppUtil.logMessage("Data come");

		if (isSyncing) {
			AppUtil.logMessage("add data package start_isSyncing");
			appendPacket(data);

			AppUtil.logMessage("add data package over_isSyncing");

			// Counts this packet; appendPacket placed it at offset packageNum * 20 before the
			// count went up.
			packageNum++;

			// The last packet of a multi-packet day: from here on the code matches the
			// single-packet case in the 209 branch below.
			if (packageNum == totalPackageNum) {
				AppUtil.logMessage("package over");
				sleepInfo.clear();

				// each record is 3 bytes: time byte (high bit set for sport) and a 2-byte value
				for (int i = 10; i < resultLength - 1; i++) {
					byte bData = rawData[i];
					String bitData = AppUtil.byteToBits(bData);
					// A leading 0 bit marks a sleep record whose time is the whole byte; a leading
					// 1 marks a sport record, whose time is the low seven bits, so 0x85 gives time
					// 5.
					if (bitData.substring(0, 1).equals("0")) {// 0 -- 睡眠
						RawSample sleepSample = new RawSample();
						int byteTime = bytesToInt(new byte[] { bData });
						sleepSample.time = byteTime;
						i++;
						byte stepValue[] = new byte[2];
						stepValue[0] = rawData[i];
						i++;
						stepValue[1] = rawData[i];
						sleepSample.value = bytesToInt(stepValue);
						sleepInfo.add(sleepSample);

						AppUtil.logMessage("Sleep Time=" + sleepSample.time);
						AppUtil.logMessage("Sleep Info=" + sleepSample.value);

					} else {// 1 -- 運動
						String tempBit = "0" + bitData.substring(1, 8);
						int byteTime = bytesToInt(new byte[] { AppUtil
								.bitsToByte(tempBit) });
						RangeValue sportSample = new RangeValue();
						sportSample.min = byteTime;
						i++;
						byte stepValue[] = new byte[2];
						stepValue[0] = rawData[i];
						i++;
						stepValue[1] = rawData[i];
						sportSample.max = bytesToInt(stepValue);
						sportInfo.add(sportSample);

						AppUtil.logMessage("Sport Time=" + sportSample.min);
						AppUtil.logMessage("Sport Step=" + sportSample.max);
					}
				}

				// The last payload byte is the day's tag; 254 means the watch has more days to
				// send.
				int tag = bytesToInt(new byte[] { rawData[resultLength - 1] });
				AppUtil.logMessage("Tag=" + tag);
				isSyncing = false;
				// Start times become minutes since midnight; a start stored as 24:00 gives 1440.
				int sleepStartMinutes = sleepStartH * 60 + sleepStartM;
				int sportStartMinutes = sportStartH * 60 + sportStartM;
				// Another day is asked for only if the watch has more (tag 254) and fewer than
				// totalDay days have been read in this round; otherwise the round ends below even
				// if the watch still holds days.
				if ((tag == 254) && (syncedDays < totalDay)) {// more days to read
					AppUtil.logMessage("sDate=" + dates);
					boolean isUpdate = AppUtil.sessionData.hasSportData(dates, AppUtil.loginUid);
					if (isUpdate) {
						AppUtil.sessionData.updateSportData(sleepStartMinutes, sportStartMinutes,
								toSportJson(sportInfo), getTotalStep(sportInfo), getTotalDis(sportInfo), getTotalCal(sportInfo),  dates, AppUtil.loginUid);
					} else {
						AppUtil.sessionData.addSportData(AppUtil.loginUid, dates, sleepStartMinutes, sportStartMinutes,
								toSportJson(sportInfo), getTotalStep(sportInfo), getTotalDis(sportInfo), getTotalCal(sportInfo));
					}
					
					boolean isSleepUpdate =  AppUtil.sessionData.hasSleepData(dates, AppUtil.loginUid);
					if (isSleepUpdate) {
						AppUtil.sessionData.updateSleepData(sleepStartMinutes, sportStartMinutes, toSleepJson(sleepInfo),  dates, AppUtil.loginUid);
					} else {
						AppUtil.sessionData.addSleepData(AppUtil.loginUid, dates, sleepStartMinutes, sportStartMinutes, toSleepJson(sleepInfo));
					}
					
					// The raw buffer is stored Base64-encoded under the day's timestamp, only when
					// the day produced at least one record, replacing any earlier copy for that
					// day.
					if(sportInfo.size()>0 || sleepInfo.size()>0){
						String time=AppUtil.dateToTimestamp("20"+year+"-"+monthStr+"-"+dayStr);
						boolean isExist=AppUtil.sessionData.hasSyncData(AppUtil.loginUid, time);
						if(isExist){
							AppUtil.sessionData.updateSyncData(Base64.encodeToString(rawData, Base64.DEFAULT),AppUtil.loginUid,time);
						}else{
							AppUtil.sessionData.addSyncData(AppUtil.loginUid, time,Base64.encodeToString(rawData, Base64.DEFAULT));
						}
					}
					
					// Asks for the next day by echoing the serial saved from this day's 209 head.
					byte cmdReceivedata[] = new byte[2];
					cmdReceivedata[0] = (byte) (0xdd);
					cmdReceivedata[1] = sn;
					AppUtil.logMessage("READ  NEXT DAY\u3000SN=" + sn);
					controlCharacteristic.setValue(cmdReceivedata);
					controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
					bluetoothGatt.writeCharacteristic(controlCharacteristic);
					return;
				}

				AppUtil.logMessage("sDate=" + dates);
				boolean isUpdate = AppUtil.sessionData.hasSportData(dates, AppUtil.loginUid);
				if (isUpdate) {
					AppUtil.sessionData.updateSportData(sleepStartMinutes, sportStartMinutes, toSportJson(sportInfo), getTotalStep(sportInfo), getTotalDis(sportInfo), getTotalCal(sportInfo), dates, AppUtil.loginUid);
				} else {
					AppUtil.sessionData.addSportData(AppUtil.loginUid, dates, sleepStartMinutes, sportStartMinutes,
							toSportJson(sportInfo), getTotalStep(sportInfo), getTotalDis(sportInfo), getTotalCal(sportInfo));
				}
				
				boolean isSleepUpdate =  AppUtil.sessionData.hasSleepData(dates, AppUtil.loginUid);
				if (isSleepUpdate) {
					AppUtil.sessionData.updateSleepData(sleepStartMinutes, sportStartMinutes, toSleepJson(sleepInfo),  dates, AppUtil.loginUid);
				} else {
					AppUtil.sessionData.addSleepData(AppUtil.loginUid, dates, sleepStartMinutes, sportStartMinutes, toSleepJson(sleepInfo));
				}
				if(sportInfo.size()>0 || sleepInfo.size()>0){
					String time=AppUtil.dateToTimestamp("20"+year+"-"+monthStr+"-"+dayStr);
					boolean isExist=AppUtil.sessionData.hasSyncData(AppUtil.loginUid, time);
					if(isExist){
						AppUtil.sessionData.updateSyncData(Base64.encodeToString(rawData, Base64.DEFAULT),AppUtil.loginUid,time);
					}else{
						AppUtil.sessionData.addSyncData(AppUtil.loginUid, time,Base64.encodeToString(rawData, Base64.DEFAULT));
					}
				}
				// Adds every date read in this round to the synced-date table, skipping dates
				// already in it.
				if(syncedDatelist.size()>0){
					AppUtil.logMessage("syncedDatelist.size------------>:"+syncedDatelist.size());
					for (int i=0;i<syncedDatelist.size();i++) {
						boolean isExist=AppUtil.sessionData.hasSyncedDate(((NameHolder) syncedDatelist.get(i)).getName(), AppUtil.loginUid);
						if (!isExist) {
							AppUtil.logMessage("syncedDate_saved---------------------------------------->");
							AppUtil.sessionData.addSyncedDate(AppUtil.loginUid, ((NameHolder) syncedDatelist.get(i)).getName());
						}
					}
				}							
				// 0xdd with 0xff ends the exchange; ACTION_KEY 54 then tells the UI the sync is
				// done.
				byte cmdReceivedata[] = new byte[2];
				cmdReceivedata[0] = (byte) (0xdd);
				cmdReceivedata[1] = (byte) (0xff);
				AppUtil.logMessage("READ END SN=" + sn);
				controlCharacteristic.setValue(cmdReceivedata);
				controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				bluetoothGatt.writeCharacteristic(controlCharacteristic);
				Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
				intent.putExtra("ACTION_KEY", 54);
				AppUtil.logMessage("255 end");
				sendBroadcast(intent);
				MyApp.getInstance().isSyncing = false;
				// Uploads happen only when the network is available at this moment; the rows stay
				// in the database and can be sent after a later round.
				if (AppUtil.isNetworkAvailable(this)) {
					syncUserInfo();
					syncDataRecords();
				}
				// Runs after every finished round; it writes nothing when the previous month
				// already has a total.
				saveMonthlyTotals();
				return;
			}
			return;
		}

		AppUtil.logMessage("no sync oneDate code=:"	+ bytesToInt(temp));
		// A 209 day head arrives only while isSyncing is false; it resets the per-day state and,
		// for a day that fits in one packet, finishes the day right here.
		if ((bytesToInt(temp) == 209)) {// head of one day's data
			if (data.length < 10) {
				return;
			}
			AppUtil.logMessage("Data head start");
			syncedDays++;
			broadcastDay(syncedDays);
			// Set before the rest of the head is read, so the day's next packets go to the
			// isSyncing branch above.
			isSyncing = true;

			// Per-day fields are reset before being filled from the head, so nothing carries over
			// from the previous day.
			totalSport = 0;
			resultLength = 0;
			totalPackageNum = 0;
			packageNum = 0;
			year = 14;
			month = 7;
			day = 20;
			sleepStartH = 0;
			sleepStartM = 0;
			sportStartH = 0;
			sportStartM = 0;
			rawData = null;
			sleepInfo.clear();
			sportInfo.clear();

			// Saved so the acknowledgement for the next day can echo it.
			sn = data[1];
			AppUtil.logMessage("SAVE SN=" + sn);
			// Year, month, day and the start times arrive as BCD bytes; a year byte 0x24 becomes
			// 24 and is later written with a "20" prefix.
			year = bcdToInt(bytesToInt(new byte[] { data[2] }));
			AppUtil.logMessage("year=" + year);
			month = bcdToInt(bytesToInt(new byte[] { data[3] }));
			if (month < 10) {
				monthStr = "0" + month;
			} else {
				monthStr = "" + month;
			}
			AppUtil.logMessage("month=" + month);
			day = bcdToInt(bytesToInt(new byte[] { data[4] }));

			if (day < 10) {
				dayStr = "0" + day;
			} else {
				dayStr = "" + day;
			}

			// The day key has the form "yy/MM/dd", with month and day padded to two digits.
			dates = year + "/" + monthStr + "/" + dayStr;
			AppUtil.logMessage("day=" + day);
			
			NameHolder dayTime=new NameHolder();
			dayTime.setName(dates);
			syncedDatelist.add(dayTime);
			AppUtil.logMessage("syncedDatelist.size-------209---------------->:"+syncedDatelist.size());
			
			sleepStartH = bcdToInt(bytesToInt(new byte[] { data[5] }));
			AppUtil.logMessage("SSTH=" + sleepStartH);
			sleepStartM = bcdToInt(bytesToInt(new byte[] { data[6] }));
			AppUtil.logMessage("SSTM=" + sleepStartM);
			// A sleep start of 00:00 is stored as 24:00, so it counts as 1440 minutes, the end of
			// the day, and not 0.
			if (sleepStartM == 0 && sleepStartH == 0) {
				sleepStartH = 24;
			}
			sportStartH = bcdToInt(bytesToInt(new byte[] { data[7] }));
			AppUtil.logMessage("PSTH=" + sportStartH);
			sportStartM = bcdToInt(bytesToInt(new byte[] { data[8] }));
			AppUtil.logMessage("PSTM=" + sportStartM);
			// The record count comes from byte 9 and decides the payload size.
			totalSport = bytesToInt(new byte[] { data[9] });
			// For example, 30 records give 30 * 3 + 11 = 101 bytes; 101 % 20 is 1, so 6 packets
			// are expected and rawData holds 120 bytes. Three or fewer records fit in one 20-byte
			// packet, and the day completes in this branch.
			resultLength = totalSport * 3 + 11;
			if (resultLength % 20 == 0) {
				totalPackageNum = (resultLength / 20);
			} else {
				totalPackageNum = (resultLength / 20) + 1;
			}
			
			AppUtil.logMessage("totlaDataL=" + resultLength + "totalPackeg=" + totalPackageNum);
			// Rounded up to whole packets so appendPacket can copy each 20-byte packet at its
			// fixed offset.
			rawData = new byte[totalPackageNum * 20];
			AppUtil.logMessage("add packeg start_nosync");
			// The head packet is packet 0 of the payload, so its first ten bytes become the header
			// part of rawData.
			appendPacket(data);

			AppUtil.logMessage("add packeg over_nosync");

			packageNum++;

			// True only when the whole day fits in this one packet; otherwise the isSyncing branch
			// finishes it once the remaining packets arrive.
			if (packageNum == totalPackageNum) {
				AppUtil.logMessage("package over");
				for (int i = 10; i < resultLength - 1; i++) {
					byte bData = rawData[i];
					String bitData = AppUtil.byteToBits(bData);
					if (bitData.substring(0, 1).equals("0")) {// 0 -- 睡眠
						RawSample sleepSample = new RawSample();
						int byteTime = bytesToInt(new byte[] { bData });
						sleepSample.time = byteTime;
						i++;
						byte stepValue[] = new byte[2];
						stepValue[0] = rawData[i];
						i++;
						stepValue[1] = rawData[i];
						sleepSample.value = bytesToInt(stepValue);
						sleepInfo.add(sleepSample);

						AppUtil.logMessage("Sleep Time="+ sleepSample.time);
						AppUtil.logMessage("Sleep Info="+ sleepSample.value);

					} else {// 1 -- 運動
						String tempBit = "0"
								+ bitData.substring(1, 8);
						int byteTime = bytesToInt(new byte[] { AppUtil
								.bitsToByte(tempBit) });
						RangeValue sportSample = new RangeValue();
						sportSample.min = byteTime;
						i++;
						byte stepValue[] = new byte[2];
						stepValue[0] = rawData[i];
						i++;
						stepValue[1] = rawData[i];
						sportSample.max = bytesToInt(stepValue);
						sportInfo.add(sportSample);

						AppUtil.logMessage("Sport Time="
								+ sportSample.min);
						AppUtil.logMessage("Sport Step="
								+ sportSample.max);
					}
				}
				
				int tag = bytesToInt(new byte[] { rawData[resultLength - 1] });
				AppUtil.logMessage("Tag=" + tag);
				isSyncing = false;
				int sleepStartMinutes = sleepStartH * 60 + sleepStartM;
				int sportStartMinutes = sportStartH * 60 + sportStartM;
				// With totalDay 2, the first day (syncedDays 1) with tag 254 asks for more; the
				// second day (syncedDays 2) ends the round whether or not its tag is 254.
				if ((tag == 254) && (syncedDays < totalDay)) {// more days to read
					AppUtil.logMessage("sDate=" + dates);
					boolean isUpdate = AppUtil.sessionData.hasSportData(dates, AppUtil.loginUid);
					AppUtil.logMessage("isExist="+isUpdate);
					if (isUpdate) {
					
                        AppUtil.sessionData.updateSportData(sleepStartMinutes, sportStartMinutes,
								toSportJson(sportInfo), getTotalStep(sportInfo), getTotalDis(sportInfo), getTotalCal(sportInfo), dates, AppUtil.loginUid);
						
					} else {
						AppUtil.sessionData.addSportData(AppUtil.loginUid, dates, sleepStartMinutes, sportStartMinutes,
								toSportJson(sportInfo), getTotalStep(sportInfo), getTotalDis(sportInfo), getTotalCal(sportInfo));
					}

					boolean isSleepUpdate =  AppUtil.sessionData.hasSleepData(dates, AppUtil.loginUid);
					if (isSleepUpdate) {
						AppUtil.sessionData.updateSleepData(sleepStartMinutes, sportStartMinutes, toSleepJson(sleepInfo),  dates, AppUtil.loginUid);
					} else {
						AppUtil.sessionData.addSleepData(AppUtil.loginUid, dates, sleepStartMinutes, sportStartMinutes, toSleepJson(sleepInfo));
					}
					
					//write to db rawdata
					if(sportInfo.size()>0 || sleepInfo.size()>0){
						String time=AppUtil.dateToTimestamp("20"+year+"-"+monthStr+"-"+dayStr);
						boolean isExist=AppUtil.sessionData.hasSyncData(AppUtil.loginUid, time);
						if(isExist){
							AppUtil.sessionData.updateSyncData(Base64.encodeToString(rawData, Base64.DEFAULT),AppUtil.loginUid,time);
						}else{
							AppUtil.sessionData.addSyncData(AppUtil.loginUid, time,Base64.encodeToString(rawData, Base64.DEFAULT));
						}
					}
					
					AppUtil.logMessage("SQL over");
					
					byte cmdReceivedata[] = new byte[2];
					cmdReceivedata[0] = (byte) (0xdd);
					cmdReceivedata[1] = sn;
					AppUtil.logMessage("READ  NEXT DAY\u3000SN=" + sn);
					controlCharacteristic.setValue(cmdReceivedata);
					controlCharacteristic
							.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
					bluetoothGatt
							.writeCharacteristic(controlCharacteristic);
				
					AppUtil.logMessage("read go----next package");
					return;
				}

				AppUtil.logMessage("sDate=" + dates);
				
				boolean isUpdate = AppUtil.sessionData.hasSportData(dates, AppUtil.loginUid);
				if (isUpdate) {
					AppUtil.sessionData.updateSportData(sleepStartMinutes, sportStartMinutes, toSportJson(sportInfo), getTotalStep(sportInfo), getTotalDis(sportInfo), getTotalCal(sportInfo), dates, AppUtil.loginUid);
				} else {
					AppUtil.sessionData.addSportData(AppUtil.loginUid, dates, sleepStartMinutes, sportStartMinutes,
							toSportJson(sportInfo), getTotalStep(sportInfo), getTotalDis(sportInfo), getTotalCal(sportInfo));
				}
				
				boolean isSleepUpdate =  AppUtil.sessionData.hasSleepData(dates, AppUtil.loginUid);
				if (isSleepUpdate) {
					AppUtil.sessionData.updateSleepData(sleepStartMinutes, sportStartMinutes, toSleepJson(sleepInfo),  dates, AppUtil.loginUid);
				} else {
					AppUtil.sessionData.addSleepData(AppUtil.loginUid, dates, sleepStartMinutes, sportStartMinutes, toSleepJson(sleepInfo));
				}
				
				AppUtil.logMessage("12345");
				
				if(sportInfo.size()>0 || sleepInfo.size()>0){
					String time=AppUtil.dateToTimestamp("20"+year+"-"+monthStr+"-"+dayStr);
					boolean isExist=AppUtil.sessionData.hasSyncData(AppUtil.loginUid, time);
					if(isExist){
						AppUtil.sessionData.updateSyncData(Base64.encodeToString(rawData, Base64.DEFAULT),AppUtil.loginUid,time);
					}else{
						AppUtil.sessionData.addSyncData(AppUtil.loginUid, time,Base64.encodeToString(rawData, Base64.DEFAULT));
					}
				}
				// save
				if(syncedDatelist.size()>0){
					AppUtil.logMessage("syncedDatelist.size------------>:"+syncedDatelist.size());
					for (int i=0;i<syncedDatelist.size();i++) {
						boolean isExist=AppUtil.sessionData.hasSyncedDate(((NameHolder) syncedDatelist.get(i)).getName(), AppUtil.loginUid);
						if (!isExist) {
							AppUtil.logMessage("syncedDate_saved---------------------------------------->");
							AppUtil.sessionData.addSyncedDate(AppUtil.loginUid, ((NameHolder) syncedDatelist.get(i)).getName());
						}
					}
				}							
				// end save
				byte cmdReceivedata[] = new byte[2];
				// Ends the exchange exactly like the multi-packet end path above.
				cmdReceivedata[0] = (byte) (0xdd);
				cmdReceivedata[1] = (byte) (0xff);
				AppUtil.logMessage("READ END SN=" + sn);
				controlCharacteristic.setValue(cmdReceivedata);
				controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				bluetoothGatt.writeCharacteristic(controlCharacteristic);
				Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
				intent.putExtra("ACTION_KEY",	54);
				MyApp.getInstance().isSyncing = false;
				AppUtil.logMessage("255 end");
				sendBroadcast(intent);
				MyApp.getInstance().isSyncing = false;
				// check sync user info
				if (AppUtil.isNetworkAvailable(this)) {
					syncUserInfo();
					syncDataRecords();
				} 
				// Rolls up last month's totals, the same as at the end of the multi-packet path.
				saveMonthlyTotals();
				return;
			}
			return;
		}
	}


	/**
	 * Copies one packet into rawData at packageNum * 20, taking at most 20 bytes and never more
	 * than the room left; it does nothing before a 209 head has allocated the buffer.
	 */
	private void appendPacket(byte[] data) {
		if (rawData == null) {
			return;
		}
		int offset = packageNum * 20;
		// For example, a 20-byte packet as packet 5 of a 120-byte buffer copies 20 bytes at offset
		// 100; a longer packet is cut to 20 bytes.
		int count = Math.min(Math.min(data.length, 20), rawData.length - offset);
		if (count > 0) {
			System.arraycopy(data, 0, rawData, offset, count);
		}
	}

	/**
	 * Builds {"SPORTDATA": [...]} with one object per sport record, giving its time, steps, and a
	 * distance and calorie figure worked out from the stored height and weight. A JSON error is
	 * swallowed, and whatever was built so far is returned.
	 */
	private String toSportJson(ArrayList data) {
		double stepLength;
		if (AppUtil.sessionData.getSex(AppUtil.loginUid) == 1) {
			// Step length is height times 0.415 (gender 1) or 0.413, divided by 100: height 170
			// gives 0.7055.
			stepLength = AppUtil.sessionData.getHeight(AppUtil.loginUid) * 0.415 / 100;// 身長換成步伐
		} else {
			stepLength = AppUtil.sessionData.getHeight(AppUtil.loginUid) * 0.413 / 100;// 身長換成步伐
		}

		int nowWeight = AppUtil.sessionData.getWeight(AppUtil.loginUid);
		JSONObject jsonobj = new JSONObject();
		try {
			JSONArray jsonarr = new JSONArray();
			for (int i = 0; i < data.size(); i++) {
				JSONObject obj = new JSONObject();
				RangeValue sData = (RangeValue) data.get(i);
				obj.put("SPORTTIME", sData.min);
				obj.put("SPORTSTEP", sData.max);
				// With step length 0.7055, a record of 1000 steps gives 705.5 as its distance.
				obj.put("SPORTDIS",	AppUtil.roundDouble(sData.max * stepLength, 2));
				// Calories are 0.8 * weight * steps * step length: weight 60, 1000 steps and step
				// length 0.7055 give 33864.0.
				obj.put("SPORTCAL",	AppUtil.roundDouble(0.8 * nowWeight * sData.max	* stepLength, 2));
				AppUtil.logMessage("SportData=Time:" + sData.min + " Step:"
						+ sData.max + " Dis:"
						+ AppUtil.roundDouble(sData.max * stepLength, 2) + " Cal:"
						+ AppUtil.roundDouble(0.8 * nowWeight * sData.max * stepLength, 2));
				jsonarr.put(obj);
			}

			jsonobj.put("SPORTDATA", jsonarr);
		} catch (Exception e) {
		}
		return jsonobj.toString();
	}
	
	/**
	 * Sums the max field of each RangeValue, which holds the step count of a sport record; an
	 * empty list gives 0.
	 */
	private int getTotalStep(ArrayList data) {
		int totalStep = 0;
		for (int i = 0; i < data.size(); i++) {
			totalStep += ((RangeValue) data.get(i)).max;
		}
		
		AppUtil.logMessage("totalStep:"+totalStep);
		return totalStep;
	}

	/**
	 * Rounds each record's distance to two places before adding, then rounds the sum, so the total
	 * matches the SPORTDIS values written by toSportJson.
	 */
	private double getTotalDis(ArrayList data) {
		double stepLength;
		double totalDis = 0;
		if (AppUtil.sessionData.getSex(AppUtil.loginUid) == 1) {
			stepLength = AppUtil.sessionData.getHeight(AppUtil.loginUid) * 0.415 / 100;// 身長換成步伐
		} else {
			stepLength = AppUtil.sessionData.getHeight(AppUtil.loginUid) * 0.413 / 100;// 身長換成步伐
		}

		for (int i = 0; i < data.size(); i++) {
			RangeValue sData = (RangeValue) data.get(i);
			totalDis = totalDis + AppUtil.roundDouble(sData.max * stepLength, 2);
		}
		
		AppUtil.logMessage("totalDis="+totalDis);
		return AppUtil.roundDouble(totalDis, 2);
	}

	/**
	 * Adds the same rounded per-record calories as toSportJson; unlike getTotalDis, the sum itself
	 * is not rounded again.
	 */
	private double getTotalCal(ArrayList data) {
		double stepLength;
		int nowWeight;
		double totalCal = 0;
		if (AppUtil.sessionData.getSex(AppUtil.loginUid) == 1) {
			stepLength = AppUtil.sessionData.getHeight(AppUtil.loginUid) * 0.415 / 100;// 身長換成步伐
		} else {
			stepLength = AppUtil.sessionData.getHeight(AppUtil.loginUid) * 0.413 / 100;// 身長換成步伐
		}
		nowWeight = AppUtil.sessionData.getWeight(AppUtil.loginUid);

		for (int i = 0; i < data.size(); i++) {
			RangeValue sData = (RangeValue) data.get(i);
			totalCal = totalCal
					+ AppUtil.roundDouble(0.8 * nowWeight * sData.max * stepLength, 2);
		}

		return totalCal;
	}
	
	/**
	 * Builds {"SleepArr": [{"Time": t, "Sleep": v}, ...]} from the RawSample list; an empty list
	 * gives an empty array.
	 */
	private String toSleepJson(ArrayList data) {
		JSONObject jsonobj = new JSONObject();
		JSONArray jsonarr = new JSONArray();
		try {

			for (int i = 0; i < data.size(); i++) {
				JSONObject obj = new JSONObject();
				RawSample sData = (RawSample) data.get(i);
				obj.put("Time", sData.time);
				obj.put("Sleep", sData.value);
				jsonarr.put(obj);
			}
			jsonobj.put("SleepArr", jsonarr);
		} catch (JSONException e) {
		}
		return jsonobj.toString();
	}
	
	/**
	 * Checks only that Bluetooth is present and switched on, not that a GATT link to the watch is
	 * up; callers check MyApp's isConnected flag for that.
	 */
	public boolean isConnected() {
		return bluetoothManager != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}
	
	/**
	 * If the device on the current GATT handle shows as connected, RssiReadTask runs 100 ms later;
	 * otherwise nothing happens.
	 */
	@SuppressLint("NewApi")
	final void checkConnectionState() {
		if (bluetoothGatt == null || bluetoothManager == null)
			return;

		BluetoothDevice device = bluetoothGatt.getDevice();

		if (bluetoothManager.getConnectionState(device, BluetoothProfile.GATT_SERVER) == BluetoothProfile.STATE_CONNECTED) {
			mainHandler.postDelayed(new RssiReadTask(this), 100L);
		}
	}
		
	/**
	 * Sends the stored profile to the profile endpoint, only when the database sync flag is 1.
	 * Gender 1 is sent as 1 and any other value as 2, height and weight as strings; the reply goes
	 * to userInfoListener on the HTTP thread.
	 */
	private void syncUserInfo(){
		AppUtil.logMessage("checkSyncUserInfoDB");
		int syncDB=AppUtil.sessionData.getSyncDB(AppUtil.loginUid);
		if (syncDB==1) {
			AppUtil.logMessage("checkSyncUserInfoDB sync");
			ProfileInfo profile=AppUtil.sessionData.getUserProfile(AppUtil.loginUid);
			if(profile!=null){
				Map<String,String> params=new HashMap<String,String>();
				JSONObject obj=new JSONObject();
				try{
					obj.put("nick", profile.nickName);
					//男1，女2
					if(profile.sex==1){
						obj.put("gender", 1);
					}else{
						obj.put("gender", 2);
					}
					obj.put("height", profile.height+"");
					obj.put("weight", profile.weight+"");
					obj.put("birthday", profile.birthday);
				}catch(JSONException e){
					
				}
				// The request carries two form fields: uid, and data holding the profile JSON as
				// text.
				params.put("uid", AppUtil.loginUid);
				params.put("data", obj.toString());
				AppUtil.logMessage("checkSyncUserInfoDB uid="+AppUtil.loginUid+"data="+obj.toString());
				try{
					// Any exception while creating or starting the request thread is swallowed, so
					// a failed upload leaves no trace here.
					httpRequest=new HttpPostThread(userInfoListener, "https://api.watch.example/api/user/updateProfile", params);
					httpRequest.start();
				} catch(Exception e){
				}
								
			}
		}
	}
	
	/**
	 * Uploads all stored raw sync data as one JSON string when any exists; the reply goes to
	 * recordListener.
	 */
	private void syncDataRecords(){
		AppUtil.logMessage("checkDataSyncDB");
		boolean hasSyncData=AppUtil.sessionData.hasAnySyncData(AppUtil.loginUid);// syndata has data or not
		if (hasSyncData) {
			AppUtil.logMessage("checkDataSyncDB sync");
			String jsonData=AppUtil.sessionData.getSyncDataJson(AppUtil.loginUid);
			// Parsing is only for the log; the string is sent below whether or not it parses.
			try {
				JSONArray array=new JSONArray(jsonData);
				AppUtil.logMessage("json="+array.toString());
			} catch (JSONException e) {
				AppUtil.logMessage("json err");
			}
			Map<String,String> params=new HashMap<String,String>();
			params.put("uid", AppUtil.loginUid);
			params.put("data",jsonData );
			try{
				httpRequest=new HttpPostThread(recordListener, "https://api.watch.example/api/record/updateRecord", params);
				httpRequest.start();
			} catch(Exception e){
			}
		}
	}

	/**
	 * Empty binder: clients get the service instance from it only through members it does not
	 * declare, so binding gives just the connection itself.
	 */
	public class LocalBinder extends Binder {
	}
	
	/**
	 * Holds up to 20 RSSI readings and turns them into a trimmed average; add ignores readings
	 * once full, and evaluate resets the buffer.
	 */
	class RssiSampler {
		private int count = 0;
		private int[] samples = new int[BLE_RSSI_AVG_COUNT];

		/**
		 * Each new sampler sets the shared static scale back to 1 and recomputes the threshold,
		 * -60 as worked out at the field.
		 */
		public RssiSampler() {
			BleService.RSSI_SCALE = 1;
			BleService.RSSI_THRESHOLD = (int) (-4.0 * (float) BleService.RSSI_SCALE - 48.82 - 8.0);
		}

		public boolean isFull() {
			return count >= BLE_RSSI_AVG_COUNT;
		}

		/**
		 * Sorts the buffer, averages sorted positions 5 to 14, broadcasts the average (ACTION_KEY
		 * 65) and returns true when it is below RSSI_THRESHOLD. Slots never filled stay 0 and sort
		 * above negative readings, so they count toward the average.
		 */
		public boolean evaluate() {
			int i, sum, avg;

			// sum the middle samples after sorting
			Arrays.sort(samples);
			sum = 0;
			for (i = BLE_RSSI_AVG_VALID_BEGIN; i < BLE_RSSI_AVG_VALID_END; i++)
				sum += samples[i];

			// Reset runs after summing and before returning, so each call to evaluate starts a
			// fresh set of 20.
			reset();
			avg = sum / (BLE_RSSI_AVG_VALID_END - BLE_RSSI_AVG_VALID_BEGIN);

			broadcastRssi(avg);
			
			// For example, a trimmed average of -72 is below -60 and returns true; -55 returns
			// false.
			return avg < RSSI_THRESHOLD;		
		}

		public void add(int rssi) {
			if (count < BLE_RSSI_AVG_COUNT) {
				samples[count] = rssi;
				count++;
			}
		}

		/**
		 * Clears both the count and the stored readings.
		 */
		public void reset() {
			count = 0;
			for (int i = 0; i < samples.length; i++)
				samples[i] = 0;
		}
	}

	/**
	 * Passes attach straight to BaseOtaCallback; startOta attaches it to the current GATT handle
	 * before handing it to OtaClient.
	 */
	private class OtaCallback extends BaseOtaCallback {
		@Override
		public boolean attach(BluetoothGatt gatt) {
			return super.attach(gatt);
		}
	}
	
}
