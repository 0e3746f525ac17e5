/*
 * Dispatches broadcasts for the BLE service. The service's own command broadcast carries an
 * integer ACTION_KEY that selects connect, sync, disconnect, wake, phone-find, OTA start or stop,
 * or Bluetooth reinit. SMS arrival and incoming call state become alerts to the watch, and
 * Bluetooth adapter off/on changes disconnect and later reconnect. Every branch acts on shared
 * BleService fields and app-wide MyApp flags.
 */
package com.zalralix.calm.ewatch.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.FileLogger;

import java.util.Timer;

/**
 * 监听广播
 * "com.zalralix.calm.ewatch.ble.BleService.receive"
 * 
 * 类描述: 处理蓝牙服务指令、来电、短信以及蓝牙开关状态广播
 */
class BleBroadcastReceiver extends BroadcastReceiver {
	final BleService service;
	BleBroadcastReceiver(BleService service) {
		this.service = service;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppUtil.logMessage("ble_recevier_action =:" + action);
		if(action.equals("com.zalralix.calm.ewatch.ble.BleService.receive")){
			// A missing key defaults to 0, which matches no branch, so such a broadcast is
			// ignored.
			int receiverKey= intent.getIntExtra("ACTION_KEY", 0x00);
			AppUtil.logMessage("ble receive key = " + receiverKey);
			//in
			if (receiverKey == 0x01) {//链接设备
				// The bound address comes from preferences; an empty string means no device is
				// bound, and only an error message is broadcast.
				service.deviceAddress = MyApp.prefs.getString("BINDDEVICEADDRESS", "");
				if (service.deviceAddress.equals("")) {
					service.broadcastErrorMessage(service.getResources().getString(R.string.deviceAddressErr));
				} else {
					// When reconnecting is disabled, any queued reconnect runnable is cancelled
					// instead of connecting.
					if(MyApp.getInstance().reconnectDisabled){
						service.delayHandler.removeCallbacks(service.reconnectRunnable);
					}else{
						service.connectDevice();
						FileLogger.writeLog("ACTION_IN_CONDEVICE 连接设备");
					}
				}
			} else if (receiverKey == 0x02) {//同步数据
				// Time sync is scheduled only if no time write is already outstanding, so repeated
				// sync requests do not queue duplicate writes.
				if (!MyApp.getInstance().writeTimePending) {
					service.scheduleTimeSync();
				}
				MyApp.getInstance().isSyncing = true;
				FileLogger.writeLog("ACTION_IN_SYNC 直接同步数据");
			} else if (receiverKey == 0x03) {//断开设备
				AppUtil.logMessage("blesrevice_disconn<---------");
				service.disconnectDevice();
			}else if(receiverKey == 0x04){//下发唤醒口令
				service.sendWakeTip();
				// The timer is created lazily and reused; each key 4 schedules another WakeUpTask
				// on it, first after 500 ms and then every 10 minutes.
				if (service.timer==null) {
					service.timer = new Timer();
				}
				service.wakeAttempts=0;
				AppUtil.logMessage("WakeUp Is Comming");
				service.timer.schedule(new WakeUpTask(this), 500, 10*60*1000);
			}else if (receiverKey == 0x05){
				service.writePhoneFind(true);
			}else if (receiverKey == 0x06){
				service.writePhoneFind(false);
			}else if(receiverKey == 7){
				
				String otaFile = intent.getStringExtra("OTAFILE");
				AppUtil.logMessage("file:"+otaFile);
				// OTA result codes: -2 when no file path was given, -1 when the service is not
				// ready or has no GATT connection.
				if (otaFile == null || otaFile.equals("")) {
					service.broadcastOtaProgress(-2, 0,"");
				} else if (!service.otaReady || service.bluetoothGatt == null) {
					AppUtil.logMessage("ota err");
					service.broadcastOtaProgress(-1, 0,"");
				}else {
					AppUtil.logMessage("start ota");
					
					service.startOta(otaFile);
				}
			}else if (receiverKey == 8) { //告知APP，当前OTA的断点续传，结束了
				// Key 8 stops the OTA client and marks the service ready for a new OTA.
				service.otaClient.stop();
				service.otaStopped = true;
				service.otaReady = true;
			}else  if(receiverKey == 10)
			{
				// Clearing the adapter and manager before initBluetooth forces them to be obtained
				// again; connecting happens only if initialisation returns true.
				service.bluetoothAdapter = null;
				service.bluetoothManager = null;
				boolean res = service.initBluetooth();
				if(res){
					service.connectDevice();
				}
			}
		}else if (("android.provider.Telephony.SMS_RECEIVED").equals(action)) {
			// SMS and call alerts default to on when the preference was never set.
			boolean smsAlertOn = MyApp.prefs.getBoolean("PHONESMS", true);
			if(smsAlertOn){
				service.sendSmsAlert();
			}
		}else if (("android.intent.action.NEW_OUTGOING_CALL").equals(action)) {

		}else if (("android.intent.action.PHONE_STATE").equals(action)) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (telephonyManager.getCallState()) {

			case TelephonyManager.CALL_STATE_RINGING:
				AppUtil.logMessage("CALL_STATE_RINGING");
				boolean callAlertOn = MyApp.prefs.getBoolean("PHONECALL", true);
				if(callAlertOn){
					service.sendCallAlert();
				}
				break;

			/********** 通话前*摘机 / 拨号************/
			case TelephonyManager.CALL_STATE_OFFHOOK:
				service.sendOffhookAlert();
				break;
			}
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			AppUtil.logMessage("ACTION_BLE_STATE_CHANGED--------bleservice onrecevier------------->");
			// The state is read from the default adapter rather than from the intent's extras.
			switch (BluetoothAdapter.getDefaultAdapter().getState()) {
			case BluetoothAdapter.STATE_OFF://已经关闭
				// bluetoothWasOff records an off transition so the next STATE_ON reinitialises and
				// reconnects; a STATE_ON without a prior off is ignored.
				MyApp.getInstance().bluetoothWasOff = true;
				service.disconnectDevice();
				break;
			case BluetoothAdapter.STATE_ON://已经开启
				if(MyApp.getInstance().bluetoothWasOff){
					service.initBluetooth();
					service.deviceAddress = MyApp.prefs.getString("BINDDEVICEADDRESS", "");
					service.connectDevice();
					MyApp.getInstance().bluetoothWasOff = false;
				}
				break;
			}
		}
	}
}
