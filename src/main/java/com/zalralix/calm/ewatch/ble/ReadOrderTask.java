/*
 * Timer task that writes the two-byte read-data command, 0xdd then 0, to the control
 * characteristic as a write with response. It sets readOrderPending so SyncTimeoutTask can report
 * a timeout if no write confirmation clears the flag.
 */
package com.zalralix.calm.ewatch.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;

import java.util.TimerTask;

class ReadOrderTask extends TimerTask {
	final BleService service;
  
  ReadOrderTask(BleService service) {
    this.service = service;
  }

	@SuppressLint("NewApi")
	@Override
	public void run() {
		AppUtil.logMessage("start write readdata order----------->");
		MyApp.getInstance().readOrderPending = true;
		byte[] value = { (byte) 0xdd, 0 };
		service.controlCharacteristic.setValue(value);
		service.controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		service.bluetoothGatt.writeCharacteristic(service.controlCharacteristic);
		AppUtil.logMessage("end write readdata order");
	}
}
