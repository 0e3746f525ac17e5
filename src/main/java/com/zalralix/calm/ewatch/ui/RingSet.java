/*
 * Lets the user pick one of eleven numbered rings, either for the normal ring setting or, with a
 * nonzero TYPE extra, for the find setting. The index stored in preferences marks the matching
 * entry as enabled. RingAdapter draws the list, and RingItemClickListener handles taps. When the
 * screen is destroyed, any sound still playing through SoundPlayer is stopped.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalralix.calm.ewatch.adapter.RingAdapter;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.data.FlagInfo;
import com.zalralix.calm.ewatch.packet.A_BaseActivity;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.SoundPlayer;

import java.util.ArrayList;

public class RingSet extends A_BaseActivity {
	private ListView ringListView;
	RingAdapter adapter;
	ArrayList rings = new ArrayList();
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringset);
		initViews();
	}

	private void initViews() {
		ringListView = (ListView)findViewById(R.id.ringset_lv_rings);
		Intent intent = getIntent();
		// TYPE 0, which is also the default when the extra is missing, reads RINGTAG; any other
		// value reads FIND_RINGTAG.
		type = intent.getIntExtra("TYPE", 0);
		int position = 0;
		if (type == 0)
			position = MyApp.prefs.getInt("RINGTAG", 0);
		else
			position = MyApp.prefs.getInt("FIND_RINGTAG", 0);
		// Exactly eleven entries are built, so a stored index outside 0..10 leaves none of them
		// enabled.
		for (int i = 0; i < 11; i ++) {
			FlagInfo ringInfo = new FlagInfo();
			if (i == position)
				ringInfo.enabled = true;
			else
				ringInfo.enabled = false;
			// Labels are one-based: index 0 shows the ring name followed by 1, and index 10 shows
			// it followed by 11.
			ringInfo.text = getResources().getString(R.string.ringname) + (i+1);
			rings.add(ringInfo);
		}
		adapter = new RingAdapter(this, rings);
		ringListView.setAdapter(adapter);
		ringListView.setSelector(getResources().getDrawable(R.drawable.ringitemselect));
		ringListView.setOnItemClickListener(itemClickListener);
	}
	private AdapterView.OnItemClickListener itemClickListener = new RingItemClickListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SoundPlayer.getInstance(this).stop();

	}
}
