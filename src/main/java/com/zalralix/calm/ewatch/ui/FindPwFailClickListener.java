/*
 * On the failure screen, OK closes every screen tracked by the ExitApp singleton and then this one
 * too, ending the find-password flow; clicks on other views do nothing.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.ExitApp;

class FindPwFailClickListener implements View.OnClickListener {
	final FindPwFail failActivity;

	FindPwFailClickListener(FindPwFail activity) {
		failActivity = activity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpwfial_bn_ok:
			ExitApp.getInstance().finishAll();
			failActivity.finish();
			break;

		default:
			break;
		}
	}
}
