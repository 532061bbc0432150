package org.miverex.iapi;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Sets the defaults of the app settings (R.xml.preferences) that are not stored yet.
 */
public class AppInitializer {

    public AppInitializer(Context context) {
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
    }
}
