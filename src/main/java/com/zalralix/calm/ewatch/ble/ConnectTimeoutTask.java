/*
 * Timer task that checks whether a connection attempt is still marked in progress when it fires.
 * If so, it reports connect failure and the last GATT error code, cancels pending reconnects and
 * clears the connecting flag.
 */
package com.zalralix.calm.ewatch.ble;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.tools.FileLogger;

import java.util.TimerTask;

class ConnectTimeoutTask extends TimerTask{
	
	final BleService service;
 	
		ConnectTimeoutTask(BleService service) {
			this.service = service;
		}

		@Override
		public void run() {
			// onConnectionStateChange clears isConnecting, so this does nothing when a callback
			// arrived first.
			if(MyApp.getInstance().isConnecting){
				AppUtil.logMessage("connDevice timeOut_bluetooth_error  code=:"+service.gattErrorCode);
				FileLogger.writeLog("Conn device Timeout");
				service.broadcastConnectFailed();
				service.broadcastGattError(service.gattErrorCode);
				service.delayHandler.removeCallbacks(service.reconnectRunnable);
				MyApp.getInstance().isConnecting = false;
			}
		}
}
