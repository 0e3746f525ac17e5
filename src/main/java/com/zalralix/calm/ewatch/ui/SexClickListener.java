/*
 * Handles clicks on the SexSet screen. The man and woman images set the pending sex value (1 or 0)
 * and swap their highlighted drawables; back closes without saving, and OK saves the value for the
 * user id stored under USERLOGINUID through the session data, then closes.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

/**
 * SexSet 事件监听器
 */
class SexClickListener implements View.OnClickListener {
	final SexSet sexSet;

	SexClickListener(SexSet sexSet) {
		this.sexSet = sexSet;
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view fall to default and are ignored.
		switch (v.getId()) {
		default:
			return;
		case R.id.sexset_iv_man:
			this.sexSet.sex = 1;
			this.sexSet.manImage.setBackgroundResource(R.drawable.man_1);
			this.sexSet.womanImage.setBackgroundResource(R.drawable.woman_0);
			return;
		case R.id.sexset_iv_woman:
			this.sexSet.sex = 0;
			this.sexSet.womanImage.setBackgroundResource(R.drawable.woman_1);
			this.sexSet.manImage.setBackgroundResource(R.drawable.man_0);
			return;
		case R.id.sexset_bn_back:
			this.sexSet.finish();
			return;
		case R.id.sexset_bn_ok
				:
			AppUtil.sessionData.updateSex(MyApp.prefs.getString("USERLOGINUID", ""),
					this.sexSet.sex);
			this.sexSet.finish();
		}
	}
}
