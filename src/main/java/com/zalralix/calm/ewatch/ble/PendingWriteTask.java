/*
 * Timer task that skips an unconfirmed sleep-parameter write. If writeSleepPending is still set,
 * it clears the flag and continues the chain as onCharacteristicWrite would: user info when
 * sync-device is 1, otherwise the read-data order.
 */
package com.zalralix.calm.ewatch.ble;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;

import java.util.TimerTask;

class PendingWriteTask extends TimerTask {
	
	final BleService service;
  
  PendingWriteTask(BleService service) {
    this.service = service;
  }

	@Override
	public void run() {
		if(MyApp.getInstance().writeSleepPending){
        	MyApp.getInstance().writeSleepPending = false;
        	if(AppUtil.sessionData.getSyncDevice(AppUtil.loginUid) == 1){
        		service.pendingRequest = 2;
        		service.sendUserInfo();
        	}else{
        		service.pendingRequest = 3;
        		AppUtil.logMessage("writeReadeDataOrder----1");
				service.readDataOrder();
        	}
        }
	}
}
