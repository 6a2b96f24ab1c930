/*
 * Wraps one SharedPreferences file, opened in private mode through the application held by
 * AdManager2.INSTANCE, with typed getters and setters. getInstance keeps the opened
 * SharedPreferences behind a SoftReference keyed by prefsName, and returns a new wrapper around it
 * on each call. Reads return zero or false for absent keys, and writes go through apply().
 */
package app.ad.event;

import ad.show.AdManager2;
import decoder.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class PreferenceStore {
    public SharedPreferences prefs;

    public PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static final String prefsName = StringDecoder.decode("", "");

    // Decoded at class load; the results are not kept.
    static {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
    }

    /**
     * Each key is set once, at class initialization, by appending TimestampUtil.now() to a decoded
     * prefix, and is not recomputed afterwards.
     */
    public static final String primaryKey = StringDecoder.decode("", "") + TimestampUtil.now();
    public static final String secondaryKey = StringDecoder.decode("", "") + TimestampUtil.now();

    static {
        StringDecoder.decode("", "");
        TimestampUtil.now();
    }

    public static HashMap<String, SoftReference<SharedPreferences>> instanceCache = new HashMap<>();

    public static PreferenceStore getInstance() {
        SharedPreferences pref = null;
        // The garbage collector may have cleared the soft reference, so even a present entry can
        // yield null; the file is then reopened and the entry replaced.
        if (instanceCache.containsKey(prefsName)) {
            SoftReference<SharedPreferences> reference = instanceCache.get(prefsName);
            if (reference != null) {
                pref = reference.get();
            }
        }
        if (pref == null) {
            pref = AdManager2.INSTANCE.getApplication().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            instanceCache.put(prefsName, new SoftReference<>(pref));
        }
        return new PreferenceStore(pref);
    }

    public final float getFloat(String key) {
        return prefs.getFloat(key, 0f);
    }

    public final int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * Value comes before key here and in putInt and putBoolean, but after it in putString; apply()
     * updates memory at once and writes to disk in the background.
     */
    public final void putFloat(float value, String key) {
        prefs.edit().putFloat(key, value).apply();
    }

    public final void putInt(int value, String key) {
        prefs.edit().putInt(key, value).apply();
    }

    public final void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public final void putBoolean(boolean value, String key) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public final boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
