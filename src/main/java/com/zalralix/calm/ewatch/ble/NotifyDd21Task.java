/*
 * Timer task that enables notifications on the notify characteristic, short UUID dd21, whose
 * changes GattCallbackImpl passes to handleButtonPress.
 */
package com.zalralix.calm.ewatch.ble;

import com.zalralix.calm.ewatch.consts.AppUtil;

import java.util.TimerTask;

class NotifyDd21Task extends TimerTask {
	final BleService service;
  
  NotifyDd21Task(BleService service) {
    this.service = service;
  }

  @Override
  public void run() {
    AppUtil.logMessage("diddiscover---setCharacteristicNotification=dd21" 
             );
    service.setNotification(service.notifyCharacteristic, true, "dd21");
  }
}
