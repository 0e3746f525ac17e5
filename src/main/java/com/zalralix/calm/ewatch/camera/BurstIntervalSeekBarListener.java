/*
 * Turns the burst-interval seek bar position into a seconds label and a string preference, both
 * updated on every progress change.
 */
package com.zalralix.calm.ewatch.camera;

import android.util.Log;
import android.widget.SeekBar;

import com.zalralix.calm.ewatch.packet.R;

class BurstIntervalSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final PhotoActivity activity; 
	
	BurstIntervalSeekBarListener(PhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(progress == 0){
			activity.burstIntervalText.setText(0 + activity.getResources().getString(R.string.second));
		}else{
			// Position 0 shows 0; otherwise the label is (progress + 2) / 10, so progress 3 shows
			// 0.5 followed by the seconds suffix.
			activity.burstIntervalText.setText((progress + 2) / 10.0f + activity.getResources().getString(R.string.second));
		}
		Log.d("roamer", "progress / 10.0f:" + progress / 10.0f);
		if(progress != 0){
			// Stored as (progress + 2) * 10, so progress 3 saves "50" while position 0 saves "0";
			// commit writes synchronously on each change.
			activity.sharedPreferences.edit()
			.putString("preference_burst_interval", (progress + 2) * 10 + "")
			.commit();
		}else{
			activity.sharedPreferences.edit()
			.putString("preference_burst_interval", 0 + "")
			.commit();
		}

	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
