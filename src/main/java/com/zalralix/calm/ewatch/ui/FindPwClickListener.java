/*
 * Routes clicks on the find-password screen: back closes it, and OK passes the typed account text,
 * unchecked, to sendCode; clicks on other views are ignored.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class FindPwClickListener implements View.OnClickListener {
	final FindPw findPw;

	FindPwClickListener(FindPw findPw) {
		this.findPw = findPw;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpw_rl_back:
			findPw.finish();
			break;
		case R.id.findpw_bn_ok:
			findPw.sendCode(findPw.userEdit.getText().toString());
			break;

		default:
			break;
		}
	}
}
