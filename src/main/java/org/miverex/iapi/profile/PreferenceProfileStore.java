package org.miverex.iapi.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * ProfileStore on the default shared preferences, the ones the profile editor screen shows. Ints
 * are kept as text, as the editor's text fields keep them; an empty one reads as the default.
 */
public class PreferenceProfileStore implements ProfileStore {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public PreferenceProfileStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    @Override
    public void put(String key, String value) {
        editor.putString(key, value);
    }

    @Override
    public void put(String key, int value) {
        editor.putString(key, String.valueOf(value));
    }

    @Override
    public void put(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    @Override
    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public int get(String key, int defaultValue) {
        String value = preferences.getString(key, "");
        return value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void commit() {
        editor.commit();
    }
}
