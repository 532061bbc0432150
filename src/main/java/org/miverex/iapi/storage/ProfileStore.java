package org.miverex.iapi.storage;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import org.miverex.iapi.settings.ProfileSettings;

/**
 * Keeps the main screen's ProfileSettings, as JSON, in the default shared preferences.
 */
public class ProfileStore {
    private static final String KEY = ProfileStore.class.getCanonicalName() + ".SETTINGS";
    private static final Gson gson = new Gson();

    public static void save(ProfileSettings settings, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY, gson.toJson(settings)).commit();
    }

    /**
     * Never null: with nothing saved, settings with no values and no SIM mode.
     */
    public static ProfileSettings load(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null);
        if (json == null) {
            return new ProfileSettings(null, null, null, null, null, null, null, false, false);
        }
        return gson.fromJson(json, ProfileSettings.class);
    }
}
