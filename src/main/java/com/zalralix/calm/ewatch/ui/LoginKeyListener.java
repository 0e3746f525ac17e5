package com.zalralix.calm.ewatch.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zalralix.calm.ewatch.consts.AppUtil;

class LoginKeyListener implements DialogInterface.OnKeyListener {
	// 将Login类作为参数传递过来,以便在该类中方便的访问Login类的成员
	final Login login;

	LoginKeyListener(Login login) {
		this.login = login;
	}

	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Back clears the callback before interrupting so a late reply cannot reach the handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && login.request != null) {
			login.request.setListener(null);
			login.request.interrupt();
			login.request = null;
			AppUtil.dismissProgressDialog();
		}
		// Runs on every key event; other keys and later calls do nothing. Returning false
		// leaves normal key handling in place.
		return false;
	}
}
