/*
 * Network callback that forwards each reply Message to Login's handler, so the reply is processed
 * on that handler's thread.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Message;

import com.zalralix.calm.ewatch.net.MessageCallback;

/**
 * 将收到的消息派发给Login的Handler对象
 *
 */
class LoginMessageListener implements MessageCallback {
	final Login login;

	LoginMessageListener(Login login) {
		this.login = login;
	}

	@Override
	public void deliver(Message msg) {
		this.login.handler.sendMessage(msg);
	}
}
