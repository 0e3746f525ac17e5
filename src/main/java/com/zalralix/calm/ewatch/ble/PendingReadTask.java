/*
 * Timer task that stops waiting if the user-info write is still unconfirmed when it fires, and
 * moves the write chain on to step 3, the read-data order.
 */
package com.zalralix.calm.ewatch.ble;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;

import java.util.TimerTask;

class PendingReadTask extends TimerTask {
  final BleService service;
  
  PendingReadTask(BleService service) {
    this.service = service;
  }

	@Override
	public void run() {
    if(MyApp.getInstance().writeUserInfoPending){
    	MyApp.getInstance().writeUserInfoPending = false;
    	service.pendingRequest = 3;
        AppUtil.logMessage("writeReadeDataOrder----2");
        service.readDataOrder();
      }
	}
}
