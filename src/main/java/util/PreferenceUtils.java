/*
 * Process-wide wrapper around one private SharedPreferences file, reached through getInstance. Its
 * typed getters fall back to false, 0 or "" for a missing key, and its putters write with apply.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elreno.cloud.CloudApplication;

/**
 * The app's SharedPreferences.
 */
public class PreferenceUtils {
    private static final String NAME = "cloud_prefs";
    /**
     * Rebuilt in getInstance whenever it belongs to a different Application object.
     */
    private static PreferenceUtils instance;
    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtils getInstance() {
        // A new Application (a new run of the app in the same process) gets its own preferences.
        if (instance == null || instance.context != CloudApplication.getInstance()) {
            instance = new PreferenceUtils(CloudApplication.getInstance());
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background; the next get already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        // "" for a missing key, so a missing value and a stored empty one look alike.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
