/*
 * One-shot task armed on each data notification, reaching the service through the callback's
 * field. If syncDataPending is still set when it fires, it broadcasts a sync timeout and clears
 * the flag, so the report happens once.
 */
package com.zalralix.calm.ewatch.ble;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.tools.FileLogger;

import java.util.TimerTask;

class SyncDataTimeoutTask extends TimerTask {
  final GattCallbackImpl gattCallback;
  
  SyncDataTimeoutTask(GattCallbackImpl gattCallback) {
    this.gattCallback = gattCallback;
  }

  @Override
  public void run() {
    if(MyApp.getInstance().syncDataPending){
      AppUtil.logMessage("sync data timeOut_bluetooth_error ---------------------- code=:"+gattCallback.service.gattErrorCode);
      FileLogger.writeLog("sync data Timeout");
      gattCallback.service.broadcastSyncTimeout();
      MyApp.getInstance().syncDataPending = false;
    }
  }
}
