/*
 * Timer task that reports a sync timeout if ReadOrderTask's read-data write has not been
 * confirmed, clearing the flag so the timeout is reported once.
 */
package com.zalralix.calm.ewatch.ble;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;

import java.util.TimerTask;

class SyncTimeoutTask extends TimerTask {
    final BleService service;
  
  SyncTimeoutTask(BleService service) {
    this.service = service;
  }

  @Override
  public void run() {
    if(MyApp.getInstance().readOrderPending){
      AppUtil.logMessage("isSyncTimeOut_writeOrder------------->");
      MyApp.getInstance().readOrderPending = false;
      service.broadcastSyncTimeout();
    }
  }
}
