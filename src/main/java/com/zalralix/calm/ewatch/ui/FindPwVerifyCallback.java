/*
 * Forwards each verification result message unchanged to the verify screen's handler, moving its
 * processing onto the thread that handler is bound to.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Message;

import com.zalralix.calm.ewatch.net.MessageCallback;

class FindPwVerifyCallback implements
MessageCallback {
	final FindPwVerify verifyActivity;

	FindPwVerifyCallback(FindPwVerify activity) {
		verifyActivity = activity;
	}

	public void deliver(Message msgObj) {
		verifyActivity.handler.sendMessage(msgObj);
	}
}
