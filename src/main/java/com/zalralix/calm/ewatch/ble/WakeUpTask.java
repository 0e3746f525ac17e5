/*
 * Timer task that resends the wake command through the receiver's service each time it runs;
 * BleBroadcastReceiver schedules it every 10 minutes.
 */
package com.zalralix.calm.ewatch.ble;

import com.zalralix.calm.ewatch.consts.AppUtil;

import java.util.TimerTask;

class WakeUpTask extends TimerTask{//10分钟唤醒
	final BleBroadcastReceiver receiver;
 	
		WakeUpTask(BleBroadcastReceiver receiver) {
			this.receiver = receiver;
		}

		@Override
		public void run() {
			AppUtil.logMessage("come write wake");
			receiver.service.sendWakeTip();
		}
}
