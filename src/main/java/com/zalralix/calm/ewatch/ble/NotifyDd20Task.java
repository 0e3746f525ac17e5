/*
 * Timer task that enables notifications on the data characteristic, short UUID dd20, and records
 * in MyApp that data notifications are on.
 */
package com.zalralix.calm.ewatch.ble;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;

import java.util.TimerTask;

class NotifyDd20Task extends TimerTask {
	final BleService service;
  
  NotifyDd20Task(BleService service) {
    this.service = service;
  }

  @Override
  public void run() {
    AppUtil.logMessage("diddiscover---setCharacteristicNotification  code=dd20----true "
             );
    service.setNotification(service.dataCharacteristic, true, "dd20");
    MyApp.getInstance().dataNotifyEnabled = true;
  }
}
