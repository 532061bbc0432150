/*
 * Shows the application settings from R.xml.preferences in SettingsFragment, which fills the whole
 * activity content. MainActivity opens this screen from its settings menu item. The fragment links
 * two checkboxes, MCPTT_IMPLICIT and MCPTT_GRANTED. updateGrantedState runs once after the
 * preferences are loaded and again on each click of the implicit checkbox. This keeps the granted
 * checkbox consistent with the implicit one.
 */
package org.miverex.iapi.screens;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import org.miverex.iapi.R;

public class ScreenSettingsPreferenceData extends PreferenceActivity{
    private static SwitchPreference kpiLogPref = null;
    private static SwitchPreference kpiQuality1Pref = null;
    private static SwitchPreference kpiQuality2Pref = null;
    private static SwitchPreference kpiQuality3Pref = null;
    private static PreferenceCategory qualityCategory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display the fragment as the main content.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @TargetApi(11)
    public static class SettingsFragment extends PreferenceFragment   {
        private CheckBoxPreference grantedPref = null;
        private CheckBoxPreference implicitPref = null;

        /**
         * Checking implicit enables granted; unchecking it clears granted's check mark and leaves
         * granted's enabled state as it is. It does nothing when the implicit preference was not
         * found in the resource.
         */
        private void updateGrantedState(){
            if(implicitPref == null)
                return;
            if(implicitPref.isChecked())
                grantedPref.setEnabled(true);
            else
                grantedPref.setChecked(false);
        }


        @SuppressLint("NewApi")
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            // Both keys must exist in R.xml.preferences as checkbox preferences; the casts and the
            // listener setup below depend on it.
            grantedPref = (CheckBoxPreference) getPreferenceScreen()
                    .findPreference(getString(R.string.MCPTT_GRANTED));
            implicitPref = (CheckBoxPreference) getPreferenceScreen()
                                .findPreference(getString(R.string.MCPTT_IMPLICIT));
            // A checkbox preference toggles its own value before the click listener runs, so
            // updateGrantedState reads the new state.
            implicitPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    updateGrantedState();
                    return true;
                }
            });
            // Applies the rule once to the values loaded from storage, before the user clicks
            // anything.
            updateGrantedState();

            if("mcopusermode".equals("nemergentusermodeKPILogging")){
                kpiLogPref = (SwitchPreference) getPreferenceScreen().findPreference(
                        getString(R.string.MCPTT_KPI_LOG));
                kpiQuality1Pref = (SwitchPreference) getPreferenceScreen().findPreference(
                        getString(R.string.MCPTT_QUALITY_KPI1));
                kpiQuality2Pref = (SwitchPreference) getPreferenceScreen().findPreference(
                        getString(R.string.MCPTT_QUALITY_KPI2));
                kpiQuality3Pref = (SwitchPreference) getPreferenceScreen().findPreference(
                        getString(R.string.MCPTT_QUALITY_KPI3));
                qualityCategory = (PreferenceCategory) getPreferenceScreen().findPreference(
                        getString(R.string.SETTINGS_FOR_QUALITY_IMPROVEMENTS));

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
