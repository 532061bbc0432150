/*
 * Main screen for choosing, activating, editing, cloning, deleting and importing the profiles held
 * by ProfileManager, and for editing the settings that applySettings saves through ProfileStore.
 * The spinner position kept in selectedProfile is the profile the buttons act on, and it can
 * differ from the active profile the manager reports. Every change to the three text fields, the
 * two checkboxes or the SIM mode radios calls applySettings. applySettings builds a
 * ProfileSettings from the active profile's details plus the screen values and saves it. At
 * start-up, once the phone-state permission is known, showActiveProfile picks the active profile,
 * either directly or by matching the device identifier against deviceProfiles.
 */
package org.miverex.iapi.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.miverex.iapi.AppInitializer;
import org.miverex.iapi.AppUtils;
import org.miverex.iapi.R;
import org.miverex.iapi.settings.ProfileSettings;
import org.miverex.iapi.storage.ProfileStore;
import org.miverex.iapi.storage.SettingsStore;
import org.miverex.iapi.profile.ProfileManager;
import org.miverex.iapi.screens.dialogs.ConfirmDialog;
import org.miverex.iapi.screens.dialogs.ProfileNameDialog;

/**
 * The activity is the spinner's selection listener, so onItemSelected keeps selectedProfile in
 * step with the spinner.
 */
public class MainActivity extends AppCompatActivity  implements AdapterView.OnItemSelectedListener {
    private static final String TAG = MainActivity.class.getCanonicalName();

    private Spinner profileSpinner = null;
    private ArrayAdapter<String> profileAdapter = null;
    private EditText opEdit = null;
    private EditText amfEdit = null;
    private EditText amfStartEdit = null;

    private CheckBox avoidResyncBox = null;
    private CheckBox networkAuthBox = null;
    private RadioButton simOnlyRadio = null;
    private RadioButton simPreferredRadio = null;
    private RadioButton swOnlyRadio = null;
	private TextView currentProfileView;
    private Button activateButton;
    private Button editButton;
    private Button cloneButton;
    private Button deleteButton;

    private ConfirmDialog confirmDialog;
    private ProfileNameDialog nameDialog;

    private SettingsStore settingsStore;
    private ProfileManager profileManager;
    /**
     * Position shown in the spinner, used by the edit, clone and delete buttons and by the edit
     * result; it is not necessarily the active profile.
     */
    private int selectedProfile;

    private CompoundButton.OnCheckedChangeListener checkedListener;
    private TextWatcher inputWatcher;
    /**
     * Null until loadSettings finds a stored mode or a radio sets one; the end of onCreate then
     * falls back to useSimPref.
     */
    private ProfileSettings.SimMode simMode;

    private String savedOp;
    private String savedAmf;
    private String savedAmfStart;
    /**
     * Maps device identifiers to profile names for autoSelectProfile; keys are compared with the
     * value of TelephonyManager.getDeviceId.
     */
    private Map<String, String> deviceProfiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new AppInitializer(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        profileSpinner = findViewById(R.id.current_profile_spinner);
        opEdit = findViewById(R.id.editText_op);
        amfEdit = findViewById(R.id.editText_amf);
        amfStartEdit = findViewById(R.id.editText_amf_start);

        avoidResyncBox = findViewById(R.id.checkBox_avoid_resynch);
        networkAuthBox = findViewById(R.id.checkBox_network_auth);
        simOnlyRadio = findViewById(R.id.radioGroup_use_sim_only);
        simPreferredRadio = findViewById(R.id.radioGroup_use_sim_preferably);
        swOnlyRadio = findViewById(R.id.radioGroup_use_sw_only);
		currentProfileView = findViewById(R.id.textView_current_profile);
		activateButton = findViewById(R.id.button_activate);
		editButton = findViewById(R.id.button_edit);
		cloneButton = findViewById(R.id.button_clone);
		deleteButton = findViewById(R.id.button_delete);

        setSupportActionBar(toolbar);

        // The answer arrives later in onRequestPermissionsResult, so on a first start the
        // permission check further down still sees the permission as not granted.
        requestPermissions();

        settingsStore = new SettingsStore();
        profileManager = new ProfileManager(getApplicationContext());
        // Profiles must be loaded before the adapter is built from getNames and before
        // showActiveProfile looks up indices.
        profileManager.load();

        //initialize values with default values
        deviceProfiles = new HashMap<String, String>();
        deviceProfiles.put("356244060047770", "Client J");
        deviceProfiles.put("356244060075219", "Client H");
        deviceProfiles.put("356244060075201", "Client I");
        deviceProfiles.put("356244060080508", "Client K");
        deviceProfiles.put("356244060047796", "Client L");
        deviceProfiles.put("015140000026747", "Client N");

        //overwrite values received, if any
        ArrayList<String> terminals = getIntent().getStringArrayListExtra("parameters");
        Map<String, String> terminalsMap = new HashMap<String, String>();

        // Each entry is split at its first colon, so "123:Client A:x" gives key "123" and value
        // "Client A:x". Entries with no colon or a blank key or value are dropped.
        if(terminals != null && !terminals.isEmpty()) {
            for (String s : terminals) {
                if (s.indexOf(":") < 0) continue;
                String key = s.substring(0, s.indexOf(":"));
                String value = s.substring(s.indexOf(":") + 1);
                if (key != null && !key.trim().isEmpty() && value != null && !value.trim().isEmpty()) {
                    terminalsMap.put(key, value);
                }
            }
        }

        // A non-empty received map replaces the built-in table as a whole instead of merging with
        // it, so one valid entry such as "123:Client A" leaves exactly one mapping.
        if(!terminalsMap.isEmpty()) {
            deviceProfiles = terminalsMap;
        }


        profileSpinner.setOnItemSelectedListener(this);

        // Create an ArrayAdapter using spinner item layout
        profileAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, profileManager.getNames());

        // Apply the adapter to the spinner
        profileSpinner.setAdapter(profileAdapter);

        // Without the permission, the active profile is picked from onRequestPermissionsResult
        // after the user has answered.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            showActiveProfile();
        }

        checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                applySettings();
            }
        };

		inputWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				applySettings();
			}

			@Override
			public void afterTextChanged(Editable s) {}
		};

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected profile is written out before its settings screen opens with its
				// index; the result under request code 155 then resets that profile in
				// onActivityResult.
				profileManager.writeProfileAt(selectedProfile);
				Intent intent = new Intent(getApplicationContext(), ScreenProfileSettingsData.class);
				intent.putExtra("PROFILE_NUMBER", selectedProfile);
				MainActivity.this.startActivityForResult(intent, 155);
			}
		});

		activateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// If the manager refuses, the spinner jumps back to the profile that is still
				// active.
				if(!profileManager.selectProfile(selectedProfile)) {
					profileSpinner.setSelection(profileManager.getSelectedIndex());
				} else {
					// White clears the warning colour that importProfiles sets on this label.
					currentProfileView.setBackgroundColor(getResources().getColor(R.color.white));
					currentProfileView.setText("Active profile: " + profileManager.getCurrentId());
                    applySettings();
				}
			}
		});

		cloneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A null name makes createProfile ask for a name through the dialog unless
				// isNameAvailable accepts null.
				createProfile(null);
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmDialog = ConfirmDialog.newInstance(getString(R.string.delete_tittle),
															getString(R.string.delete_button),
															getString(R.string.Cancel),
															getString(R.string.delete_data) + profileManager.getProfileName(selectedProfile),
															true);

				confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirmed() {
						String name = profileManager.getProfileName(selectedProfile);
						// Read before removal: removing an earlier entry moves the active index back one.
						int activeProfile = profileManager.getSelectedIndex();
						// The length check keeps at least one profile, so trying to delete the
						// only one shows the error toast.
						if((profileManager.getNameArray().length > 1) && profileManager.removeProfile(selectedProfile)) {
							profileAdapter.remove(name);
							profileAdapter.notifyDataSetChanged();
							// If the deleted profile was the active one, profile 0 becomes active;
							// after any successful delete the spinner and selectedProfile both
							// return to position 0.
							if(selectedProfile == activeProfile) {
								profileManager.selectProfile(0);
							}
							profileSpinner.setSelection(0);
							selectedProfile = 0;
						} else {
							Toast.makeText(getApplicationContext(), R.string.error_deleting_profile, Toast.LENGTH_SHORT).show();
						}
					}
				});
				confirmDialog.show(getSupportFragmentManager(), TAG);
			}
		});

        restoreFields();
		// The watchers are attached only after restoreFields, so its setText calls don't each fire
		// applySettings.
		opEdit.addTextChangedListener(inputWatcher);
		amfEdit.addTextChangedListener(inputWatcher);
		amfStartEdit.addTextChangedListener(inputWatcher);

		networkAuthBox.setOnCheckedChangeListener(checkedListener);
		avoidResyncBox.setOnCheckedChangeListener(checkedListener);

		simPreferredRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				simMode = ProfileSettings.SimMode.useSimPref;
				applySettings();
			}
		});
		simOnlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				simMode = ProfileSettings.SimMode.useSimOnly;
				applySettings();
			}
		});
		swOnlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				simMode = ProfileSettings.SimMode.useSWOnly;
				applySettings();
			}
		});

        // All listeners are already attached here, so each value loadSettings sets on a field,
        // checkbox or radio also fires applySettings.
        loadSettings();
        // With no stored SIM mode the preferred-SIM radio is checked and that mode is applied as
        // the default.
        if(simMode == null){
            simPreferredRadio.setChecked(true);
            simMode = ProfileSettings.SimMode.useSimPref;
            applySettings();
        }
    }

    /**
     * Clones the spinner-selected profile under the given name and opens the copy for editing.
     * When isNameAvailable rejects the name, a ProfileNameDialog asks for one and calls this
     * method again with the entry. The prompt therefore repeats until an accepted name is given or
     * the dialog is closed.
     */
    private void createProfile(String name){
        if(ProfileManager.isNameAvailable(name)){
			profileManager.writeProfileFields(selectedProfile, name);
            // cloneProfile gives the new profile's index, or a negative value when cloning fails;
            // on success the name is appended to the adapter and the spinner selects that index.
            int num = profileManager.cloneProfile(name, selectedProfile);
            if(num >= 0){
                selectedProfile = num;
                profileAdapter.add(name);
                profileAdapter.notifyDataSetChanged();
                profileSpinner.setSelection(selectedProfile);

                Intent intent = new Intent(getApplicationContext(), ScreenProfileSettingsData.class);
                intent.putExtra("PROFILE_NUMBER", selectedProfile);
                // Shares request code 155 with the edit button, so closing this screen also resets
                // the profile at selectedProfile.
                MainActivity.this.startActivityForResult(intent, 155);

            } else {
                Toast.makeText(getApplicationContext(), R.string.error_cloning_profile, Toast.LENGTH_SHORT).show();
            }
        } else {
            nameDialog = ProfileNameDialog.newInstance(name);

            nameDialog.setListener(new ProfileNameDialog.ProfileNameListener() {
                @Override
                public void onNameEntered(String name) {
                    createProfile(name);
                }
            });

            nameDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Reads the chosen document as text and passes it to ProfileManager.importProfiles, returning
     * true only when the import succeeds. An empty read or an IOException ends at the generic
     * read-error toast. A SecurityException shows its own toast first and then the generic one as
     * well.
     */
    private boolean importProfiles(Uri uri){
        if(uri == null){
            return false;
        }

        String json;
        try {
            json = AppUtils.readTextFromUri(uri, this);
            if(json != null && json.length() > 0){
                if (profileManager.importProfiles(json)){
                    Toast.makeText(this, R.string.Import_profiles_to_device, Toast.LENGTH_SHORT).show();
                    // A new adapter is built over the manager's current names because the import
                    // can change the list as a whole.
                    profileAdapter = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, profileManager.getNames());
                    profileSpinner.setAdapter(profileAdapter);
					// The warning colour stays until the activate button sets the label back to
					// white.
					currentProfileView.setBackgroundColor(getResources().getColor(R.color.warning));
					Toast.makeText(this, R.string.active_profile_may_be_outdated, Toast.LENGTH_LONG).show();
                    return true;
                } else {
                    Toast.makeText(this, R.string.Error_Failed_to_read_profiles_Please_check_the_file, Toast.LENGTH_LONG).show();
					return false;
                }
            }
        } catch (IOException e) {
        } catch (SecurityException e) {
            Toast.makeText(this, R.string.security_error_read_profiles, Toast.LENGTH_LONG).show();
        }
        Toast.makeText(this, R.string.Error_Failed_to_read_profiles_Please_check_the_file, Toast.LENGTH_LONG).show();
		return false;
    }

	/**
	 * Points the spinner at the active profile, choosing one first if the manager has none.
	 * findIndexOf gives the active position or a negative value. When it is negative,
	 * autoSelectProfile tries the device mapping. If that still finds nothing, profile 0 is
	 * activated, so after this call some profile is selected whenever selectProfile(0) succeeds.
	 */
	private void showActiveProfile() {
		selectedProfile = profileManager.findIndexOf();
		if(selectedProfile < 0) {
			autoSelectProfile();
			selectedProfile = profileManager.findIndexOf();
			if(selectedProfile >= 0){
				profileSpinner.setSelection(selectedProfile);
				currentProfileView.setText("Active profile: " + profileManager.getCurrentId());
			} else {
				profileSpinner.setSelection(0);
				selectedProfile = 0;
				profileManager.selectProfile(selectedProfile);
				currentProfileView.setText("Active profile: " + profileManager.getCurrentId());
			}
		} else {
			profileSpinner.setSelection(selectedProfile);
			currentProfileView.setText("Active profile: " + profileManager.getCurrentId());
		}
	}

    private void restoreFields(){
        if(savedOp == null || savedAmf== null || savedAmfStart== null || simMode== null){
            return;
        }

        opEdit.setText(savedOp);
        amfEdit.setText(savedAmf);
        amfStartEdit.setText(savedAmfStart);
        applySettings();
    }

    /**
     * Reads the device identifier and, if deviceProfiles maps it to a name that
     * selectProfileByName accepts, activates that profile and saves the settings. With no
     * permission, no telephony service, an empty map or no match, nothing changes.
     */
    private void autoSelectProfile(){
        List<String> list = new ArrayList<String>();

        // get IMEI
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if( manager != null && !deviceProfiles.isEmpty()){
                // getDeviceId needs READ_PHONE_STATE, which is why the permission is checked
                // first; the list holds this single identifier.
                list.add(manager.getDeviceId());
                String name;
                for(String imei : list){
                    name = deviceProfiles.get(imei);
                    if(name != null && profileManager.selectProfileByName(name)){
                        applySettings();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the manager reports no current details, so nothing is saved before a
     * profile is active.
     */
    private void applySettings(){
        String [] p = profileManager.getCurrentDetails();
        if(p == null){
            return;
        }

        // The first five values come from the active profile's details array, which must hold at
        // least five entries. The AMF start text, the SIM mode and both checkboxes come from the
        // screen.
        ProfileStore.save(new ProfileSettings(p[0], p[1], p[2], p[3], p[4],
                amfStartEdit.getText().toString(), simMode, avoidResyncBox.isChecked(),
                networkAuthBox.isChecked()),this);
    }

    /**
     * Copies the stored ProfileSettings into the radios, text fields and checkboxes; simMode is
     * taken from the store only when a mode was stored.
     */
    private void loadSettings(){
        ProfileSettings settings = ProfileStore.load(this.getApplicationContext());
        // A null stored mode leaves the radios and simMode untouched, which onCreate then treats
        // as no stored mode.
        if(settings.getSimMode() != null){
            switch (settings.getSimMode()) {
                case useSimPref:
                    simPreferredRadio.setChecked(true);
                    break;
                case useSimOnly:
                    simOnlyRadio.setChecked(true);
                    break;
                case useSWOnly:
                    swOnlyRadio.setChecked(true);
                    break;
            }
            simMode = settings.getSimMode();
        }
        opEdit.setText(settings.getOp());
        amfEdit.setText(settings.getAmf());
        amfStartEdit.setText(settings.getAmfStart());
        avoidResyncBox.setChecked(settings.isAvoidResync());
        networkAuthBox.setChecked(settings.isNetworkAuth());
    }


    /**
     * Both permissions are requested together whenever either one is missing, under request code
     * 102, which onRequestPermissionsResult matches.
     */
    protected void requestPermissions(){
        // request permission to read imei and external storage
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]
                                {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        102);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// 104 is the document picked through the import menu item.
			case 104:
				if (resultCode != Activity.RESULT_OK || data == null) {
					return;
				}

				final Uri uri = data.getData();
				if (uri == null) {
					return;
				}

				importProfiles(uri);
				break;

			case 155:
				// Runs for any result code once the profile screen opened by edit or clone closes.
				profileManager.resetProfile(selectedProfile);
				break;
		}
    }

    /**
     * Stores the clicked radio's mode only when that radio ended up checked; applySettings runs in
     * either case.
     */
    public void onRadioButtonClicked(View view) {
		boolean checked = ((RadioButton) view).isChecked();
		switch(view.getId()) {
			case R.id.radioGroup_use_sim_only:
				if (checked) {
					simMode = ProfileSettings.SimMode.useSimOnly;
				}
				break;
			case R.id.radioGroup_use_sim_preferably:
				if (checked) {
					simMode = ProfileSettings.SimMode.useSimPref;
				}
				break;
			case R.id.radioGroup_use_sw_only:
				if (checked) {
					simMode = ProfileSettings.SimMode.useSWOnly;
				}
				break;
		}
		applySettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_user_mode, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, ScreenSettingsPreferenceData.class));
                break;
            case R.id.action_import_profiles:
                // Lets the user pick any document type; the result returns under request code 104
                // for importProfiles.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 104);
                break;
            case R.id.action_exit:
                // Ends the whole process at once, without the normal activity finish.
                System.exit(0);
                break;
            case R.id.action_about:
                confirmDialog = ConfirmDialog.newInstance(AppUtils.getVersionInfo(this),
                        getString(R.string.action_about), false);
                confirmDialog.show(getSupportFragmentManager(), "SimpleDialog");
                break;
        }

        // Every case falls through to the superclass, so the menu receives its return value even
        // for handled items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only records the position; the manager's active profile changes only through the
        // activate button or the other paths that call selectProfile.
        selectedProfile = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 102: {
				// Only the first result, READ_PHONE_STATE, is checked. On denial it is asked again
				// only while the system still shows the request (not after "don't ask again").
				// showActiveProfile runs even on denial; then autoSelectProfile finds nothing and
				// profile 0 may be activated.
				if ((grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
						&& ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
					requestPermissions();
				}
				showActiveProfile();
			}
		}
	}
}
