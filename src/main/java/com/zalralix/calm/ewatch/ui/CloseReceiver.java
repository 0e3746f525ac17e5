/*
 * Receives broadcasts for a RingClose screen; when the ACTION_KEY extra is 64, it stops the shared
 * SoundPlayer, unregisters itself through the screen and closes it.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalralix.calm.ewatch.tools.SoundPlayer;

/**
 * RingClose 关闭广播接收器
 */
class CloseReceiver extends BroadcastReceiver {
	final RingClose ringClose;

	CloseReceiver(RingClose ringClose) {
		this.ringClose = ringClose;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as 0 and is ignored.
		if (intent.getIntExtra("ACTION_KEY", 0) == 64) {
			SoundPlayer.getInstance(this.ringClose).stop();
			this.ringClose.unregister();
			this.ringClose.finish();
		}
	}
}
