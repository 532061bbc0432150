package org.miverex.iapi.preferences;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Writes and reads single strings in the app's default shared preferences.
 */
public class PreferenceStore {

    public void write(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String read(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
