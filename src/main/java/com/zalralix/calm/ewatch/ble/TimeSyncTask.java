/*
 * Timer task that writes the phone's current local time to the watch and starts the write chain at
 * step 0, which onCharacteristicWrite then advances.
 */
package com.zalralix.calm.ewatch.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;

class TimeSyncTask extends TimerTask {
	final BleService service;
  
  TimeSyncTask(BleService service) {
    this.service = service;
  }

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	@Override
	public void run() {
		AppUtil.logMessage("start write time to device");
		// Formatting to "yy-MM-dd HH:mm:ss" and cutting fixed positions yields two-digit fields;
		// for a time of 14:05:30 this gives h=14, m=5, s=30.
		SimpleDateFormat sFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss"); // 设定日期格式
        Date date = new Date(System.currentTimeMillis());
        String time = sFormat.format(date);
        Calendar c = Calendar.getInstance();
        int y = Integer.valueOf(time.substring(0, 2));
        int mm = Integer.valueOf(time.substring(3, 5));
        int d = Integer.valueOf(time.substring(6, 8));
        int h = Integer.valueOf(time.substring(9, 11));
        int m = Integer.valueOf(time.substring(12, 14));
        int s = Integer.valueOf(time.substring(15, 17));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, taken from a separate Calendar
        // read at nearly the same instant.
        int week = c.get(Calendar.DAY_OF_WEEK);
		// The packet is 8 bytes: command 0xaa, then year, month, day, hour, minute, second and
		// weekday, each converted by intToBcd.
		byte[] value = { (byte) 0xaa, service.intToBcd(y), service.intToBcd(mm),
				service.intToBcd(d), service.intToBcd(h), service.intToBcd(m), service.intToBcd(s),
				service.intToBcd(week) };
		AppUtil.logMessage("year=:"+y+" month=:"+mm+" day=:"+d+" h=:"+h+" m=:"+m+" s=:"+s+" week=:"+week);
		AppUtil.logMessage("order uuid="+service.controlCharacteristic.getUuid());
		service.controlCharacteristic.setValue(value);
		service.controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		service.bluetoothGatt.writeCharacteristic(service.controlCharacteristic);
		// pendingRequest 0 and writeTimePending are set after the write is issued;
		// onCharacteristicWrite clears writeTimePending and moves on from step 0.
		service.pendingRequest = 0;
		MyApp.getInstance().writeTimePending = true;
		AppUtil.logMessage("end write time");
	}
}
