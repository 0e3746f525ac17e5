/*
 * Receives the GATT callbacks for the watch connection and drives the service from them.
 * Connection changes set the MyApp flags and start service discovery. An unrequested disconnect
 * schedules a reconnect and optionally an anti-loss alarm. Completed writes form a chain keyed by
 * service.pendingRequest: time (0) leads to sleep parameters (1), user info (2) or the read-data
 * order (3), ending at -1. Notifications are routed by UUID to data parsing, button handling or
 * the OTA client, and RSSI readings feed the service's sampler.
 */
package com.zalralix.calm.ewatch.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.tools.FileLogger;
import com.zalralix.calm.ewatch.tools.SoundPlayer;
import com.zalralix.calm.ewatch.ui.OTA;
import com.zalralix.calm.ewatch.ui.RingClose;

import java.util.Timer;

class GattCallbackImpl extends BluetoothGattCallback{

  final BleService service;
  GattCallbackImpl(BleService service) {
    this.service = service;
  }

	@Override
	public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
		AppUtil.logMessage("onReliableWriteCompleted-----------------------------------=:"+status);
	}
	
	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		AppUtil.logMessage("BleService onConnectionStateChange status="+status+" newState="+newState);
		FileLogger.writeLog("onConnectionStateChange status="+status+" newState="+newState);
		// Any state callback ends the attempt, so ConnectTimeoutTask will not report a failure
		// after this.
		MyApp.getInstance().isConnecting = false;
		if (status == BluetoothGatt.GATT_SUCCESS) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {// 连接上
				MyApp.getInstance().isConnected = true;
				MyApp.getInstance().writeTimePending = false;
				// Cancels a pending reconnect retry so a connection that is already up is not
				// reopened.
				service.delayHandler.removeCallbacks(service.reconnectRunnable);
				
				service.broadcastGattConnected();
				// The discovery result arrives in onServicesDiscovered.
				service.bluetoothGatt.discoverServices();
				AppUtil.logMessage("connected success");
				FileLogger.writeLog("Conn device success");
				
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {// 断开连接

				MyApp.getInstance().isConnected = false;
				MyApp.getInstance().readOrderPending = false;
				// A reconnect is scheduled 1 s later only when reconnecting is enabled and the app
				// did not request the disconnect; isAutoReconnect then tells onServicesDiscovered
				// not to start a sync.
				if (!MyApp.getInstance().reconnectDisabled && !(MyApp.getInstance().isActiveDisconn)) {// 不是有意断开
					service.delayHandler.postDelayed(service.reconnectRunnable,1000);
					MyApp.getInstance().isAutoReconnect = true;
				}
				// Announces the disconnect by broadcasting key 62 on the sendout action.
				Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout");
				intent.putExtra("ACTION_KEY", 62);
				service.sendBroadcast(intent);

				MyApp.getInstance().isSyncing = false;
				service.isSyncing = false;
				AppUtil.logMessage("isActiveDisconn--------=:" + MyApp.getInstance().isActiveDisconn);
				if(!MyApp.getInstance().isActiveDisconn){
					// On an unrequested disconnect with the anti-loss preference on, the phone
					// plays the chosen ring and opens RingClose. FLAG_ACTIVITY_NEW_TASK is
					// required because a service starts the activity.
					if(MyApp.prefs.getBoolean("ANTILOSS", false)){
						AppUtil.logMessage("phone----play sound-----------");
						FileLogger.writeLog("Device antiloss and play sound");
						SoundPlayer.getInstance(service).play(MyApp.prefs.getInt("RINGTAG", 0), 10, true);
						Intent ringClose = new Intent(service, RingClose.class);
						ringClose.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						service.startActivity(ringClose);
					}
				}
				// The active-disconnect flag is consumed here, so the next disconnect counts as
				// unrequested unless it is set again.
				MyApp.getInstance().isActiveDisconn = false;
				// If the OTA screen is showing and an OTA is running, the OTA is aborted with code
				// -11 and the service is marked ready for another attempt.
				if (OTA.isForeground) {// 在OTA界面
					if (!service.otaStopped) {
					  service.broadcastOtaProgress(-11, 0, "");
						service.otaClient.stop();
						service.otaStopped = true;
						service.otaReady = true;
					}
				}
			}
		} else {

			// A non-success status is treated as a failed connection. The reconnect is cancelled,
			// the status is kept as gattErrorCode for later timeout reports, and the failure is
			// broadcast.
			MyApp.getInstance().readOrderPending = false;
			
			service.delayHandler.removeCallbacks(service.reconnectRunnable);
			AppUtil.logMessage("bluetooth_error code=:" + status);
			service.gattErrorCode = status;
			service.broadcastGattError(service.gattErrorCode);

		  if (status == 0x0101) {
	        AppUtil.logMessage("bluetooth_error code=:" + status);
	        service.broadcastGattError(service.gattErrorCode);
	      }
      MyApp.getInstance().isConnected = false;
		  service.broadcastConnectFailed();
		  FileLogger.writeLog("Conn device fail status="+status);
		}
	};
	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		AppUtil.logMessage("BleService onServicesDiscovered status=" + status);
		if (status == BluetoothGatt.GATT_SUCCESS) {
			service.broadcastServicesReady();
			service.findHealthServices();
			// Sync starts here only when the connection did not come from an automatic reconnect;
			// this method does not reset isAutoReconnect.
			if (!MyApp.getInstance().isAutoReconnect) {//不是自动重连返回的成功
				MyApp.getInstance().isSyncing = true;
				service.broadcastSyncStarted();
			} 
		} 


	};

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {

		// Characters 4 to 8 of the UUID string are the 16-bit short form for UUIDs built on the
		// Bluetooth base, e.g. "0000dd20-0000-…" gives "dd20".
		String type = characteristic.getUuid().toString().substring(4, 8);
		AppUtil.logMessage("BleService onCharacteristicChanged " + type
				+ "  " + "<------------");

		if (type.equals("dd20")) {

			// Each data notification marks a pending sync and arms a fresh one-shot timeout of
			// sleepTimeoutMs. SyncDataTimeoutTask reports a timeout only if the flag is still set
			// when it fires.
			MyApp.getInstance().syncDataPending = true;
			new Timer().schedule(new SyncDataTimeoutTask(this), service.sleepTimeoutMs);
			service.onCharacteristicData(characteristic);
		} else if (type.equals("dd21")) {
		  service.handleButtonPress(characteristic);
		}else if(characteristic.getUuid().toString().equals("003784cf-f7e3-55b4-6c4c-9fd140100a16")){

		    //ota 数据回复 进度
        byte[] value= characteristic.getValue();
        // OTA replies arrive on this full UUID and go straight to the OTA client.
        service.otaClient.onResponse(value);
      }
	
	};

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {

		super.onCharacteristicWrite(gatt, characteristic, status);
		// Here pendingRequest is only logged; the state transitions follow below.
		switch (service.pendingRequest) {

    	case -1:
    		AppUtil.logMessage("onCharacteristicWrite" +characteristic.getUuid().toString()+"  "+status+ "  WriteDevice_flag =: WriteNoDo");
    		break;				
    	case 0:
    		AppUtil.logMessage("onCharacteristicWrite" +characteristic.getUuid().toString()+"  "+status+ "  WriteDevice_flag =: WriteTime");
    		break;
    	case 1:
    		AppUtil.logMessage("onCharacteristicWrite" +characteristic.getUuid().toString()+"  "+status+ "  WriteDevice_flag =: WriteSleepTime");
    		break;
    	case 2:
    		AppUtil.logMessage("onCharacteristicWrite" +characteristic.getUuid().toString()+"  "+status+ "  WriteDevice_flag =: WriteUserInfo");    		
    		break;
    	case 3:
    		AppUtil.logMessage("onCharacteristicWrite" +characteristic.getUuid().toString()+"  "+status+ "  WriteDevice_flag =: WriteReadOrder");
    		break;
		}
		// For the OTA data characteristic, a successful write sends the next packet and a failed
		// one stops the OTA, so packets go out one per write confirmation.
		if(status == 0){ //write Sucess

        if(characteristic.getUuid().toString().equals("013784cf-f7e3-55b4-6c4c-9fd140100a16")){

            service.otaClient.sendNextPacket();//继续发送数据
        }
      }else{
        if(characteristic.getUuid().toString().equals("013784cf-f7e3-55b4-6c4c-9fd140100a16")){

          service.otaStopped = true;
        }
      }
		// With ISNEEDSYNCSLEEPDEVICE true and a sync-device value of 1, writes go time (0) → sleep
		// (1) → user info (2) → read order (3) → -1. With the preference false and sync-device not
		// 1, time (0) goes straight to read order (3). Steps 0 to 2 advance whatever the write
		// status.
		if(service.pendingRequest == 0){//每次先同步时间，然后才去同步数据
			AppUtil.logMessage("WriteTime_callback<-----------------");
			MyApp.getInstance().writeTimePending = false;
			boolean fixExcept = MyApp.prefs.getBoolean("ISNEEDSYNCSLEEPDEVICE", true);
			if(fixExcept){
				service.pendingRequest = 1;
				service.sendSleepParam();
			}else{
				if(AppUtil.sessionData.getSyncDevice(AppUtil.loginUid) == 1){
					service.pendingRequest = 2;
					service.sendUserInfo();
				}else{
					service.pendingRequest = 3;
					AppUtil.logMessage("writeReadeDataOrder----3");
					service.readDataOrder();
				}
			}
		}else if(service.pendingRequest == 1){
		  // The sleep parameters are written once; clearing the preference makes later syncs skip
		  // step 1.
		  MyApp.prefs.putBoolean("ISNEEDSYNCSLEEPDEVICE", false);
			AppUtil.logMessage("WriteSleepTime_callback<-----------------");
			MyApp.getInstance().writeSleepPending = false;
			if(AppUtil.sessionData.getSyncDevice(AppUtil.loginUid) == 1){
				service.pendingRequest = 2;
				service.sendUserInfo();
			}else{
				service.pendingRequest = 3;
				AppUtil.logMessage("writeReadeDataOrder----4");
				service.readDataOrder();
			}
		}else if(service.pendingRequest == 2){
			AppUtil.logMessage("WriteUserInfo_callback<-----------------");
			MyApp.getInstance().writeUserInfoPending = false;//取消计时
			service.pendingRequest = 3;
			AppUtil.logMessage("writeReadeDataOrder----5");
			service.readDataOrder();
			
		} else if (service.pendingRequest == 3) {
			AppUtil.logMessage(".WriteReadOrder_callback<-----------------");
			MyApp.getInstance().readOrderPending = false;
			// Either way the chain ends at -1; only a failed read-order write reports a sync
			// timeout and clears isSyncing.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				service.pendingRequest = -1;
			} else {
				service.pendingRequest = -1;
				service.broadcastSyncTimeout();
				MyApp.getInstance().isSyncing = false;
			}
		}
    AppUtil.logMessage("timeout="+MyApp.getInstance().writeTimePending+" "+MyApp.getInstance().writeSleepPending+" "+MyApp.getInstance().writeUserInfoPending+" "+MyApp.getInstance().readOrderPending);
	}

  @Override
  public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    // The first reading only creates the sampler and drops the value. Later readings are added
    // until the sampler is full, after which each reading triggers evaluate instead.
    if (service.rssiSampler != null) {
      if (service.rssiSampler.isFull()) {
        service.rssiSampler.evaluate();
      } else {
        service.rssiSampler.add(rssi);
      }
    } else {
      service.rssiSampler = service.new RssiSampler();
    }
  }
	
}
