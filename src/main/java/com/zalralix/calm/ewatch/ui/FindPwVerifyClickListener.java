/*
 * Routes clicks on the verify screen: back closes it, and OK passes the user from the "USER"
 * intent extra, the typed code and the screen's expectedCode to verifyCode.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class FindPwVerifyClickListener implements View.OnClickListener {
	final FindPwVerify verifyActivity;

	FindPwVerifyClickListener(FindPwVerify activity) {
		verifyActivity = activity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpwverify_rl_back:
			verifyActivity.finish();
			break;
		case R.id.findpwverify_bn_ok:
			// The user comes from the extra that FindPwHandler puts when it opens this screen; it
			// is null if absent.
			String user = verifyActivity.getIntent().getStringExtra(
					"USER");
			verifyActivity.verifyCode(user,
					verifyActivity.codeEdit.getText().toString(),
					verifyActivity.expectedCode);
			break;

		default:
			break;
		}
	}
}
