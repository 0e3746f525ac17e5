/*
 * On the success screen, OK finishes every screen the ExitApp singleton tracks and then this
 * screen itself, closing the whole password-recovery flow; other clicks are ignored.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.ExitApp;

class FindPwSuccessClickListener implements View.OnClickListener {
	final FindPwSuccess successActivity;

	FindPwSuccessClickListener(FindPwSuccess activity) {
		successActivity = activity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpwsuccess_bn_ok:
			ExitApp.getInstance().finishAll();
			successActivity.finish();
			break;

		default:
			break;
		}
	}
}
