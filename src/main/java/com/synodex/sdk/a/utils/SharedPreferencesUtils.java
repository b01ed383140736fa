/*
 * Lets callers read or write one value per call in a named preferences file, opened through prefs
 * each time in private mode; every setter writes with apply.
 */
package com.synodex.sdk.a.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of a named preferences file. A missing int or long reads 0, a
 * missing string "".
 */
public class SharedPreferencesUtils {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String file, String key) {
        return prefs(context, file).getInt(key, 0);
    }

    public static void setInt(Context context, String file, String key, int value) {
        // apply changes the in-memory copy at once and writes to disk in the background, so a
        // getInt right after returns the new value even before the disk write has finished.
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String file, String key) {
        return prefs(context, file).getLong(key, 0L);
    }

    public static void setLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }

    public static void setString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }
}
