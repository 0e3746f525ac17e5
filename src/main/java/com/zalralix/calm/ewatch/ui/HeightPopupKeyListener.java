/*
 * Closes the height popup when the back key reaches its view.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.PopupWindow;

/**
 * 身高弹出事件
 */
class HeightPopupKeyListener implements OnKeyListener{
	final UserBaseInfoSet userInfoSet;
	private final PopupWindow popup;
	HeightPopupKeyListener(UserBaseInfoSet userInfoSet, PopupWindow popup){
		this.userInfoSet = userInfoSet;
		this.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false lets the event continue past this listener.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (popup != null))
	    {
	      // The key action is not checked, so a press and a release each call dismiss.
	      popup.dismiss();
	    }
	    return false;
	}
}
