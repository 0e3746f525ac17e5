/*
 * Saves the find-ring seek bar's position to preferences under FIND_RING_SIZE as it moves and logs
 * it; touch start and stop need no handling.
 */
package com.zalralix.calm.ewatch.ui;

import android.widget.SeekBar;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;

class FindSeekBarListener implements
		SeekBar.OnSeekBarChangeListener {
	final Find findActivity;

	FindSeekBarListener(Find activity) {
		findActivity = activity;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean frompress) {

		// Runs for every change, whether from the user or from code, since frompress is not
		// checked.
		MyApp.prefs.putInt("FIND_RING_SIZE", progress);
		AppUtil.logMessage("FIND_RING_SIZE="
				+ progress);

	};

	public void onStartTrackingTouch(SeekBar seekBar) {

	};

	public void onStopTrackingTouch(SeekBar seekBar) {

	};

};
