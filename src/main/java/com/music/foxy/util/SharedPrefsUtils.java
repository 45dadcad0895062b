/*
 * Reads and writes string, int and boolean values in one private preferences file named "Prefs",
 * through a lazily created singleton. init must be called with a Context before any read or write,
 * because every such method uses the static context; getInstance itself needs none. Writes use
 * apply, so the in-memory values change at once and reach disk asynchronously.
 */
package com.music.foxy.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {
    /**
     * Static and shared by every caller; a later init call replaces it for all methods at once.
     */
    private static Context context = null;
    private static SharedPrefsUtils instance = null;

    public static SharedPrefsUtils getInstance() {
        // Creation here is lazy and not synchronized; the instance holds no state of its own, so
        // any instance created behaves the same.
        if (SharedPrefsUtils.instance == null)
            SharedPrefsUtils.instance = new SharedPrefsUtils();

        return SharedPrefsUtils.instance;
    }

    private SharedPrefsUtils() {
    }

    public static void init(Context context) {
        SharedPrefsUtils.context = context;
    }

    public SharedPreferences getSharedPreferences() {
        return SharedPrefsUtils.context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    public void writeString(String key, String value) {
        SharedPreferences prefs = SharedPrefsUtils.context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    public void writeInt(String key, int value) {
        SharedPreferences prefs = SharedPrefsUtils.context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        prefs.edit().putInt(key, value).apply();
    }

    public void writeBoolean(String key, boolean value) {
        SharedPreferences prefs = SharedPrefsUtils.context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences prefs = SharedPrefsUtils.context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        // The default comes back when the key is absent; a key stored with another type makes this
        // read throw ClassCastException.
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences prefs = SharedPrefsUtils.context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = SharedPrefsUtils.context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }
}
