/*
 * Handles the birthday screen's two buttons: back closes it without saving, while OK joins the
 * selected year, month and day values into one "year/month/day" string, stores it for the
 * logged-in user through the shared session data, then closes the screen.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

class BirthdaySetClickListener implements View.OnClickListener {
	final BirthdaySet birthdaySet;

	BirthdaySetClickListener(BirthdaySet birthdaySet) {
		this.birthdaySet = birthdaySet;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.birthdayset_bn_back:
			birthdaySet.finish();
			break;
		case R.id.birthdayset_bn_ok:
			// Each wheel's current position indexes its matching values array, so the arrays and
			// the wheel adapters must stay the same length.
			String birthday = birthdaySet.yearValues[birthdaySet.yearWheel
					.getCurrentItem()]
					+ "/"
					+ birthdaySet.monthValues[birthdaySet.monthWheel
							.getCurrentItem()]
					+ "/"
					+ birthdaySet.dayValues[birthdaySet.dayWheel
							.getCurrentItem()];

			// An empty uid is passed when none is stored.
			AppUtil.sessionData.updateBirthday(MyApp.prefs
					.getString("USERLOGINUID", ""), birthday);
			birthdaySet.finish();
			break;
		}
	}
}
