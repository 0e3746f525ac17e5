/*
 * Scan callback that stops scanning and connects as soon as a result's address matches the bound
 * device address; other devices are ignored.
 */
package com.zalralix.calm.ewatch.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback {
  final BleService service;

  LeScanCallbackImpl(BleService service) {
    this.service = service;
  }

  @Override
  public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    if(device.getAddress().equals(service.deviceAddress)){
      service.setScanning(false);
      service.scanFound = true;
      service.connectDevice();
    }
  }
}
