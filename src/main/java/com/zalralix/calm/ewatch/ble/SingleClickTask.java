/*
 * Runnable that clears the double-click-pending flag and broadcasts a single button click; the
 * data bytes are only logged.
 */
package com.zalralix.calm.ewatch.ble;

import com.zalralix.calm.ewatch.consts.AppUtil;

class SingleClickTask implements Runnable {
  final BleService service;
  private final byte[] data;

  SingleClickTask(BleService service, byte[] data) {
    this.service = service;
    this.data = data;
  }

  @Override
  public void run() {
    service.doubleClickPending = false;
    AppUtil.logMessage("single click" + data[0]);
    service.broadcastButtonClick();
  }
}
