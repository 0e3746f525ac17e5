/*
 * Handles the weight picker's buttons: back closes the screen, and OK stores the weight at the
 * wheel's current index for the user id saved under USERLOGINUID, then closes.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

class WeightSetClickListener implements View.OnClickListener
{
	final WeightSet weightSet;
	
	WeightSetClickListener(WeightSet weightSet){
		this.weightSet = weightSet;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.weightset_bn_back:
			weightSet.finish();
			break;
		case R.id.weightset_bn_ok:
			AppUtil.sessionData.updateWeight(MyApp.prefs.getString("USERLOGINUID", ""), weightSet.weights[weightSet.weightWheel.getCurrentItem()]);
			weightSet.finish();
			break;
		}
	}
}
