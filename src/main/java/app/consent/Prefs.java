/*
 * Wraps one private SharedPreferences file behind static typed getters and putters; init must run
 * first, since every call goes through the stored context, and each put is written with apply.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's one SharedPreferences file. The context comes from App.onCreate.
 */
public final class Prefs {
    private static final String FILE_NAME = "calendar_prefs";
    /**
     * Null until init; any getter or putter called before it throws a NullPointerException.
     */
    private static Context appContext;

    private Prefs() {
    }

    public static void init(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Keeping the application context rather than an activity avoids holding a screen alive
        // through this static field.
        appContext = applicationContext != null ? applicationContext : context;
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Never null: a missing value gives the default, and a null default gives "".
     */
    public static String getString(String key, String defaultValue) {
        String fallback = defaultValue != null ? defaultValue : "";
        String value = prefs().getString(key, fallback);
        return value != null ? value : fallback;
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static float getFloat(String key, float defaultValue) {
        return prefs().getFloat(key, defaultValue);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }
}
