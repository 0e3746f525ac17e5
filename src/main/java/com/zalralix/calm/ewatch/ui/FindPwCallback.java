/*
 * Forwards each network result message unchanged to the find-password screen's handler, so the
 * result is processed on that handler's thread rather than the caller's.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Message;

import com.zalralix.calm.ewatch.net.MessageCallback;

class FindPwCallback implements
		MessageCallback {
	final FindPw findPw;

	FindPwCallback(FindPw findPw) {
		this.findPw = findPw;
	}

	public void deliver(Message msgObj) {
		findPw.handler.sendMessage(msgObj);
	}
}
