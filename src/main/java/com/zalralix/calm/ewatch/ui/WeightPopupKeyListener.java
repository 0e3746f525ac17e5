package com.zalralix.calm.ewatch.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.PopupWindow;

/**
 * 体重弹出事件
 */
class WeightPopupKeyListener implements OnKeyListener{
	final UserBaseInfoSet userInfoSet;
	private final PopupWindow popup;
	WeightPopupKeyListener(UserBaseInfoSet p, PopupWindow pw){
		userInfoSet=p;
		popup=pw;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// keyCode 4 is the back key. Returning false lets the event continue past this listener.
		if ((keyCode == 4) && (popup != null))
	    {
	      popup.dismiss();
	    }
	    return false;
	}

}
