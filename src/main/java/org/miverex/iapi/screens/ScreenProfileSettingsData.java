/*
 * Opens a preference screen from R.xml.profile inside ProfileSettingsFragment, which fills the
 * whole activity content. The activity reads the "PROFILE_NUMBER" extra that MainActivity sends
 * when it opens this screen. The static preference fields let the static nested fragment store the
 * preferences it looks up in its onCreate.
 */
package org.miverex.iapi.screens;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import org.miverex.iapi.R;

public class ScreenProfileSettingsData extends PreferenceActivity {
    private int profileNumber = -1;
    private static SwitchPreference kpiLogPref = null;
    private static SwitchPreference kpiQuality1Pref = null;
    private static SwitchPreference kpiQuality2Pref = null;
    private static SwitchPreference kpiQuality3Pref = null;
    private static PreferenceCategory qualityCategory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Falls back to -1 when the intent carries no profile number.
        profileNumber = intent.getIntExtra("PROFILE_NUMBER", -1);

        // Replacing android.R.id.content makes the fragment the entire visible content of the
        // activity.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new ProfileSettingsFragment()).commit();
    }

    @TargetApi(11)
    public static class ProfileSettingsFragment extends PreferenceFragment {
        @Override
        @SuppressLint("NewApi")
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.profile);

            // findPreference returns null when the resource has no preference with that key, so
            // each of these fields may be null.
            kpiLogPref = (SwitchPreference) getPreferenceScreen().findPreference(
                    getString(R.string.PROFILE_MCPTT_KPI_LOG));
            kpiQuality1Pref = (SwitchPreference) getPreferenceScreen().findPreference(
                    getString(R.string.PROFILE_MCPTT_QUALITY_KPI1));
            kpiQuality2Pref = (SwitchPreference) getPreferenceScreen().findPreference(
                    getString(R.string.PROFILE_MCPTT_QUALITY_KPI2));
            kpiQuality3Pref = (SwitchPreference) getPreferenceScreen().findPreference(
                    getString(R.string.PROFILE_MCPTT_QUALITY_KPI3));
            qualityCategory = (PreferenceCategory) getPreferenceScreen().findPreference(
                    getString(R.string.SETTINGS_FOR_QUALITY_IMPROVEMENTS));

            if("mcopusermode".equals("nemergentusermodeKPILogging")){

            if(kpiLogPref != null && !kpiLogPref.isChecked()) {
                qualityCategory.removePreference(kpiQuality1Pref);
                qualityCategory.removePreference(kpiQuality2Pref);
                qualityCategory.removePreference(kpiQuality3Pref);
            }

            if (kpiLogPref != null) {
                kpiLogPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        SwitchPreference check = (SwitchPreference) preference;
                        if (check.isChecked()) {
                            qualityCategory.addPreference(kpiQuality1Pref);
                            qualityCategory.addPreference(kpiQuality2Pref);
                            qualityCategory.addPreference(kpiQuality3Pref);
                        } else {
                            qualityCategory.removePreference(kpiQuality1Pref);
                            qualityCategory.removePreference(kpiQuality2Pref);
                            qualityCategory.removePreference(kpiQuality3Pref);
                        }
                        return true;
                    }
                });
            }

            }

            // Lets the fragment add items to the options menu.
            setHasOptionsMenu(true);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }
}
