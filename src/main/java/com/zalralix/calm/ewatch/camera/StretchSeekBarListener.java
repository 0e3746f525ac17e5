/*
 * Maps the stretch seek bar position to a count of progress * 5 + 5, shown as a label and saved as
 * the int preference count_times.
 */
package com.zalralix.calm.ewatch.camera;

import android.widget.SeekBar;

import com.zalralix.calm.ewatch.packet.R;

class StretchSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final PhotoActivity activity; 
	
	StretchSeekBarListener(PhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0 gives 5 and progress 3 gives 20, so the count steps by 5 and never drops
		// below 5 for non-negative progress.
		activity.stretchCountText.setText((progress*5+5) + activity.getResources().getString(R.string.stretch));
		activity.sharedPreferences.edit()
			.putInt("count_times",(progress*5+5))
			.apply();
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
