/*
 * Runnable that asks the GATT connection for the remote RSSI; the value arrives in
 * onReadRemoteRssi.
 */
package com.zalralix.calm.ewatch.ble;

class RssiReadTask implements Runnable {
  final BleService service;

  RssiReadTask(BleService service) {
    this.service = service;
  }

  @Override
  public void run() {
    service.bluetoothGatt.readRemoteRssi();
  }
}
