/*
 * Sets up the find screen: restores the saved ring level from the FIND_RING_SIZE preference,
 * defaulting to 5, onto the volume seek bar, and wires the back area, ring area and find button to
 * one click listener and the seek bar to its own listener. isRinging is package-private state that
 * starts false on each creation.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.A_BaseActivity;
import com.zalralix.calm.ewatch.packet.R;

public class Find extends A_BaseActivity {
    boolean isRinging = false;
    private RelativeLayout backLayout;
    private RelativeLayout ringLayout;
    private SeekBar voiceSeekBar;
    Button findDeviceButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find);
        initView();
    }

    private void initView() {
        isRinging = false;
        ringLayout = (RelativeLayout) findViewById(R.id.find_rl_ring);
        ringLayout.setOnClickListener(clickListener);
        voiceSeekBar = (SeekBar) findViewById(R.id.find_sb_voice);
        int soundLevel = MyApp.prefs.getInt("FIND_RING_SIZE", 5);
        voiceSeekBar.setProgress(soundLevel);
        voiceSeekBar.setOnSeekBarChangeListener(new FindSeekBarListener(Find.this));
        backLayout = (RelativeLayout) findViewById(R.id.find_rl_back);
        backLayout.setOnClickListener(clickListener);

        findDeviceButton = (Button) findViewById(R.id.find_bn_phonefinddevice);
        // The button text is set from a string resource here, overriding any text in the layout.
        findDeviceButton.setText(getResources().getString(R.string.find_alarm));
        findDeviceButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new FindClickListener(Find.this);

}
