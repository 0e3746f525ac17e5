/*
 * Plays one of eleven preloaded alarm clips on the music stream through a lazily created singleton
 * SoundPool. play maps a 0-10 level to both the device's music volume and the clip's own volume,
 * stops any stream it started earlier and keeps the new stream ID, so only one clip is tracked at
 * a time.
 */
package com.zalralix.calm.ewatch.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.packet.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
    private Context context;
    private SoundPool soundPool;
    private Map soundMap;
    AudioManager audioManager;
    int streamId = 0;
    private int maxVolume = 0;
    private static SoundPlayer instance = null;

    /**
     * The first caller's context is kept for the singleton's lifetime; later contexts are ignored.
     */
    public static SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    private SoundPlayer(Context context) {
        this.context = context;
        soundPool = new SoundPool(11, AudioManager.STREAM_MUSIC, 100);
        soundMap = new HashMap();
        // Keys 0-10 map to the sample IDs returned by load; loading is asynchronous.
        soundMap.put(0, soundPool.load(this.context, R.raw.alarm, 1));
        soundMap.put(1, soundPool.load(this.context, R.raw.alarm_bird, 1));
        soundMap.put(2, soundPool.load(this.context, R.raw.alarm_car, 1));
        soundMap.put(3, soundPool.load(this.context, R.raw.alarm_cat, 1));
        soundMap.put(4, soundPool.load(this.context, R.raw.alarm_chatcall, 1));
        soundMap.put(5, soundPool.load(this.context, R.raw.alarm_dog, 1));
        soundMap.put(6, soundPool.load(this.context, R.raw.alarm_fire, 1));
        soundMap.put(7, soundPool.load(this.context, R.raw.alarm_music, 1));
        soundMap.put(8, soundPool.load(this.context, R.raw.alarm_radar, 1));
        soundMap.put(9, soundPool.load(this.context, R.raw.alarm_trumpet, 1));
        soundMap.put(10, soundPool.load(this.context, R.raw.alarm_whistle, 1));
        audioManager = (AudioManager) this.context.getSystemService(
                Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        AppUtil.logMessage("mMaxVolume=" + maxVolume);
    }

    public void play(int soundId, int volume, boolean loop) {
        // Scales the 0-10 level to the stream range, then clamps: with level 5 and a maximum of
        // 15, 5 / 10 * 15 = 7.5 rounds to 8.
        int vol = Math.round((float) volume / 10 * maxVolume);
        if (vol < 0)
            vol = 0;
        if (vol > maxVolume)
            vol = maxVolume;
        if (streamId != 0)
            stop();
        // Sets the device-wide music volume with no flags, so no volume panel is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        int loops = 0;
        if (loop)
            loops = -1;
        else
            loops = 0;
        // A soundId outside 0-10 gets null from the map and unboxing it throws
        // NullPointerException; loop -1 repeats until stop.
        streamId = soundPool.play((Integer) soundMap.get(soundId), (float) volume / 10,
                (float) volume / 10, 0, loops, 1);
    }

    public void stop() {
        soundPool.stop(streamId);
        streamId = 0;
    }
}
