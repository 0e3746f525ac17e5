/*
 * Writes the smart-wake switch state to ISSMARTWAKE on each change; the OK handler in
 * WorkSetClickListener reads it to schedule or cancel the alarm.
 */
package com.zalralix.calm.ewatch.ui;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.view.WiperSwitch;

class WorkSetWiperListener implements WiperSwitch.OnChangedListener
{
	final WorkSet workSet;
	
	WorkSetWiperListener(WorkSet workSet){
		this.workSet = workSet;
	}
	
	@Override
	public void onChanged(WiperSwitch w, boolean checkState) {
		MyApp.prefs.putBoolean("ISSMARTWAKE", checkState);
	}

}
