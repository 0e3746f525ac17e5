/*
 * Wraps one named SharedPreferences file opened in private mode, with typed put and get methods.
 * Every call looks the file up again by name through the stored context, so two helpers given the
 * same name read and write the same data.
 */
package com.zalralix.calm.ewatch.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private String prefsName = "";
    /**
     * Public and replaceable; each call uses whatever context it holds at that moment.
     */
    public Context context = null;

    public PrefsHelper(Context c, String prefs) {
        this.prefsName = prefs;
        this.context = c;
    }

    public void putString(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread before returning, and its success flag
        // is ignored here.
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Getters return defaultValue when the key is absent; a key stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public long getLong(String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }
}
