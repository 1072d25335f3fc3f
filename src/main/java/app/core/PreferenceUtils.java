/*
 * Reads and writes app settings in the private SharedPreferences file "buboo_prefs", which is
 * looked up through the application context on every call. Writes use apply(), so they are seen at
 * once in memory and saved to disk in the background.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bu.buboo.MyApplication;

import java.util.Map;

/**
 * The app's key-value settings, kept in one SharedPreferences file.
 */
public class PreferenceUtils {
    private static final String PREFS_NAME = "buboo_prefs";

    /**
     * Needs MyApplication.onCreate to have run, because getAppContext reads the instance it sets.
     */
    private static SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string, never null, which is why callers test the result
        // with isEmpty.
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static Map<String, ?> getAll() {
        return prefs().getAll();
    }
}
