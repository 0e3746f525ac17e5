/*
 * Handles a tap in RingSet's ring list by leaving only the tapped entry enabled and refreshing the
 * adapter. It then stores the index and plays that ring without looping: type 0 uses the RINGTAG
 * preference and a fixed second argument of 10, while any other type uses FIND_RINGTAG and the
 * stored FIND_RING_SIZE, which defaults to 5.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;
import android.widget.AdapterView;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.data.FlagInfo;
import com.zalralix.calm.ewatch.tools.SoundPlayer;

/**
 * RingSet listview 点击事件监听器
 */
class RingItemClickListener implements AdapterView.OnItemClickListener {
	final RingSet ringSet;

	RingItemClickListener(RingSet ringSet) {
		this.ringSet = ringSet;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v,
			int position, long id) {
		// Every flag is cleared first, so exactly one entry is enabled afterwards; position must
		// be a valid index into rings.
		for (int i = 0; i < this.ringSet.rings.size(); i++) {
			((FlagInfo) this.ringSet.rings.get(i)).enabled = false;
		}
		((FlagInfo) this.ringSet.rings.get(position)).enabled = true;
		this.ringSet.adapter.setItems(this.ringSet.rings);
		this.ringSet.adapter.notifyDataSetChanged();
		if (this.ringSet.type == 0) {
			MyApp.prefs.putInt("RINGTAG", position);
			SoundPlayer.getInstance(this.ringSet).play(position, 10,
					false);
		} else {
			MyApp.prefs.putInt("FIND_RINGTAG", position);
			SoundPlayer.getInstance(this.ringSet).play(position,
					MyApp.prefs.getInt("FIND_RING_SIZE", 5), false);
		}
	}
}
