/*
 * Repeatedly asks the BLE service to reconnect the bound device while the app is neither connected
 * nor deliberately disconnected. It does this by sending the service's own receive broadcast with
 * key 1.
 */
package com.zalralix.calm.ewatch.ble;

import android.content.Intent;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;

class AutoRestoreTask implements Runnable {
  final BleService service;

  AutoRestoreTask(BleService service) {
    this.service = service;
  }

  @Override
  public void run() {
    if (!(MyApp.getInstance().isConnected) && !(MyApp.getInstance().isActiveDisconn)) {
      Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.receive");
      AppUtil.logMessage("Auto_restore_conn_recevier------1");
      intent.putExtra("ACTION_KEY", 1);
      service.sendBroadcast(intent);
      // Reschedules itself, so the retry chain ends only once the app is connected or actively
      // disconnected.
      service.delayHandler.postDelayed(this, service.retryDelayMs);
    }
  }
}
