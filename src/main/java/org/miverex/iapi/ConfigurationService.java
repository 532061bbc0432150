/*
 * Answers bound callers from three sources: the ProfileManager built and loaded once in onCreate,
 * the SIM mode read again from ProfileStore on each isEnabled call, and byte values that readData
 * and setConfigData pass through PreferenceStore as hex text. Each bind returns a new stub, but
 * every stub is an inner class of this service and shares its fields. So profileManager and
 * preferences are set in onCreate before any stub runs, and registerListener on any stub replaces
 * the one listener for all of them.
 */
package org.miverex.iapi;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import org.miverex.iapi.auth.digest.DigestCalculator;
import org.miverex.iapi.preferences.PreferenceStore;
import org.miverex.iapi.profile.ProfileManager;
import org.miverex.iapi.settings.ProfileSettings;
import org.miverex.iapi.storage.ProfileStore;

/**
 * Serves IConfigurationService to other apps from the loaded profiles, the settings the main
 * screen saves and configuration data kept, as hex, in the preferences.
 */
public class ConfigurationService extends Service {
    /**
     * Created and loaded once in onCreate, then read by getStatus, getConfigNames and
     * getConfigString.
     */
    private ProfileManager profileManager;
    private PreferenceStore preferences;
    /**
     * Holds only the messenger from the latest registerListener call; each call replaces the one
     * before.
     */
    private MessengerParcel listener;

    @Override
    public void onCreate() {
        super.onCreate();
        profileManager = new ProfileManager(getApplicationContext());
        // Runs before any binder is handed out, so every profile query in the stub sees the loaded
        // profiles.
        profileManager.load();
        preferences = new PreferenceStore();
    }

    /**
     * Gives one preference key per pair, e.g. configName 3 and dataSet 1 give CONFIG_DATA_3_1;
     * readData and setConfigData both build keys here, which lets one find what the other wrote.
     */
    private String dataKey(int configName, int dataSet) {
        return "CONFIG_DATA_" + configName + "_" + dataSet;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IConfigurationService.ConfigurationServiceStub() {
            @Override
            public int getStatus(int action) {
                // The result comes from findIndexOf alone; action is not passed on, so every
                // action gets the same answer.
                return profileManager.findIndexOf();
            }

            @Override
            public int getServiceVersion() {
                return AppUtils.getVersionCode(ConfigurationService.this);
            }

            @Override
            public void registerListener(MessengerParcel messengerParcel) {
                listener = messengerParcel;
            }

            /**
             * Whether the SIM mode saved by the main screen has this ordinal.
             */
            @Override
            public boolean isEnabled(int serviceSelector) {
                ProfileSettings.SimMode mode = ProfileStore.load(ConfigurationService.this).getSimMode();
                // A null mode gives false for every selector; otherwise selector 1, for example,
                // matches only the enum's second constant.
                return mode != null && mode.ordinal() == serviceSelector;
            }

            @Override
            public boolean checkPermission(String permission) {
                // checkCallingPermission checks the app on the other side of the current binder
                // call, so the answer is about the caller rather than this service.
                return checkCallingPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }

            /**
             * 0: the profile names, 1: the active profile's host name, 2: its address:port.
             */
            @Override
            public String[] getConfigNames(int selector) {
                switch (selector) {
                    case 0:
                        return profileManager.getNameArray();
                    case 1:
                        return profileManager.getCurrentHostName();
                    case 2:
                        return profileManager.getCurrentAddress();
                    default:
                        // Any other selector gives null rather than an empty array.
                        return null;
                }
            }

            @Override
            public byte[] readData(int configName, int dataSet) {
                String hex = preferences.read(ConfigurationService.this, dataKey(configName, dataSet));
                // A key that was never written reads as null and is returned as null without
                // decoding; stored text is decoded two hex digits per byte.
                return hex == null ? null : DigestCalculator.hexToBytes(hex);
            }

            @Override
            public boolean setConfigData(int configName, int dataSet, byte[] data) {
                // The bytes are kept as the text AppUtils.bytesToHex gives, under the key readData
                // looks up, and PreferenceStore commits the write at once.
                preferences.write(ConfigurationService.this, dataKey(configName, dataSet), AppUtils.bytesToHex(data));
                // Returns true on every call, whatever the write did.
                return true;
            }

            @Override
            public String getConfigString() {
                return profileManager.getCurrentProfileString();
            }
        };
    }
}
