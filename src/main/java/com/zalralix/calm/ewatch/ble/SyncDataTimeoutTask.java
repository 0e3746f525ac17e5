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
      AppUtil.logMessage("sync data timeOut_bluetooth_error ---------------------- code=:"+gattCallback.service.syncState);
      FileLogger.writeLog("sync data Timeout");
      gattCallback.service.notifyKey58();
      MyApp.getInstance().syncDataPending = false;
    }
  }
}
