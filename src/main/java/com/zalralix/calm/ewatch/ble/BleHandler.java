/*
 * Polls the service's connection state every 200 ms once a message with what 1 is sent, re-posting
 * itself after each check.
 */
package com.zalralix.calm.ewatch.ble;

import android.os.Handler;
import android.os.Message;

class BleHandler extends Handler {
  final BleService service;

  BleHandler(BleService service) {
    this.service = service;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 1) {
      service.checkConnectionState();
      sendEmptyMessageDelayed(1, 200);
    }
  }
}
