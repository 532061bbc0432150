/*
 * Drives MainActivity end to end under Robolectric: start simulates a fresh process by clearing
 * ProfileManager's static state and building the activity through create, start and resume, while
 * shared preferences persist, so a second start shows what was saved. Helpers find views, select
 * spinner positions, click buttons and run the main looper so posted work and dialog fragments are
 * in place before assertions. dialog fetches the AlertDialog of the fragment with a tag, and
 * importFile feeds a temporary file through the picker result.
 */
package org.miverex.iapi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.miverex.iapi.FreshProcess;
import org.miverex.iapi.R;
import org.miverex.iapi.profile.ProfileManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The clone and delete dialogs are both found under this tag.
     */
    private static final String TAG = MainActivity.class.getCanonicalName();

    /**
     * Holds the files fed to the import picker; JUnit removes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void grantPermissions() {
        // Runs before every test so a start does not stop at a permission request; the denial test
        // reverses this for itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Starts the app in a new process, as its launcher does. */
    private void start(Intent intent) throws Exception {
        // Only static state is cleared; preferences remain, so a second start within a test reads
        // what the first one saved.
        FreshProcess.start();
        // Setting the class lets a start with an extras-only intent still open the main screen.
        intent.setClass(app, MainActivity.class);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private void start() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String banner() {
        return this.<TextView>view(R.id.textView_current_profile).getText().toString();
    }

    private Spinner spinner() {
        return view(R.id.current_profile_spinner);
    }

    private void idle() {
        // Runs the main looper's queued tasks, such as spinner selection callbacks and fragment
        // transactions, before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void select(int position) {
        spinner().setSelection(position);
        idle();
    }

    private AlertDialog dialog(String tag) {
        // The dialog fragment is added through a transaction, so the looper must run before it can
        // be found.
        idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void importFile(String content) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        shadowOf(activity).clickMenuItem(R.id.action_import_profiles);
        // Expects the content picker under request code 104 and returns the temporary file's Uri
        // as its result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(104, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void firstStartShowsTheDefaultProfilesAndActivatesTheFirst() throws Exception {
        start();
        // On a first start the seven defaults are listed, the first profile is active and the
        // SIM-preferred mode is checked.
        assertEquals(7, spinner().getCount());
        assertEquals("Client H", spinner().getItemAtPosition(1));
        assertEquals("Active profile: clienta", banner());
        assertTrue(this.<RadioButton>view(R.id.radioGroup_use_sim_preferably).isChecked());
    }

    @Test
    public void activateMakesThePickedProfileActiveAcrossRestarts() throws Exception {
        start();
        // Selecting only moves the spinner; the activate button makes the choice active, and a
        // restart keeps both.
        select(3);
        click(R.id.button_activate);
        assertEquals("Active profile: clientj", banner());

        start();
        assertEquals(3, spinner().getSelectedItemPosition());
        assertEquals("Active profile: clientj", banner());
    }

    @Test
    public void firstStartPicksTheProfileOfTheDeviceId() throws Exception {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // With this device id set before the first start, clientk becomes active instead of
        // clienta.
        shadowOf(telephony).setDeviceId("356244060080508");
        start();
        assertEquals("Active profile: clientk", banner());

        // Clears the default preferences file so the next start is a first start again.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().clear().commit();
        shadowOf(telephony).setDeviceId("42");
        // Device id 42 with a parameters extra of Client N and 42:Client L makes clientl active.
        start(new Intent().putStringArrayListExtra("parameters", new ArrayList<>(Arrays.asList("Client N", "42:Client L"))));
        assertEquals("Active profile: clientl", banner());
    }

    @Test
    public void akaSettingsAreSavedAndShownAgainAtTheNextStart() throws Exception {
        start();
        // Nothing saves these explicitly and the first activity is never paused, yet the next
        // start shows them.
        click(R.id.radioGroup_use_sw_only);
        this.<CheckBox>view(R.id.checkBox_avoid_resynch).setChecked(true);
        this.<EditText>view(R.id.editText_amf_start).setText("0101");

        start();
        assertTrue(this.<RadioButton>view(R.id.radioGroup_use_sw_only).isChecked());
        assertFalse(this.<RadioButton>view(R.id.radioGroup_use_sim_preferably).isChecked());
        assertTrue(this.<CheckBox>view(R.id.checkBox_avoid_resynch).isChecked());
        assertFalse(this.<CheckBox>view(R.id.checkBox_network_auth).isChecked());
        assertEquals("0101", this.<EditText>view(R.id.editText_amf_start).getText().toString());
        // The AMF field shows the profile's 0000, and network auth stays unchecked.
        assertEquals("0000", this.<EditText>view(R.id.editText_amf).getText().toString());
    }

    @Test
    public void editShowsTheProfileAndSavesWhatTheUserChanged() throws Exception {
        start();
        click(R.id.button_edit);
        // The editor is started for a result, with the spinner position as PROFILE_NUMBER.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(0, intent.getIntExtra("PROFILE_NUMBER", -1));
        ScreenProfileSettingsData editor = Robolectric.buildActivity(ScreenProfileSettingsData.class, intent).setup().get();
        // The preference fragment sits in android.R.id.content; cp shows the active id and is
        // changed to alice.
        PreferenceFragment fragment = (PreferenceFragment) editor.getFragmentManager().findFragmentById(android.R.id.content);
        EditTextPreference id = (EditTextPreference) fragment.findPreference("cp");
        assertEquals("clienta", id.getText());
        id.setText("alice");
        // After RESULT_OK reaches the main screen, a fresh manager reads the new id.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);

        assertEquals("alice", new ProfileManager(app).getCurrentId());
    }

    private EditText nameField(AlertDialog dialog) {
        return dialog.findViewById(android.R.id.edit);
    }

    @Test
    public void cloneAsksAgainForATakenNameThenEditsTheCopy() throws Exception {
        start();
        select(1);
        click(R.id.button_clone);
        AlertDialog dialog = dialog(TAG);
        nameField(dialog).setText("Client K");
        confirm(dialog);
        // Client K is taken, so the dialog comes back with that text still in the field.
        dialog = dialog(TAG);
        assertEquals("Client K", nameField(dialog).getText().toString());
        nameField(dialog).setText("Client Z");
        confirm(dialog);

        // The copy is appended at position 7, selected, and opened in the editor with
        // PROFILE_NUMBER 7; a restart keeps it.
        assertEquals(8, spinner().getCount());
        assertEquals("Client Z", spinner().getItemAtPosition(7));
        assertEquals(7, spinner().getSelectedItemPosition());
        assertEquals(7, shadowOf(activity).getNextStartedActivity().getIntExtra("PROFILE_NUMBER", -1));
        start();
        assertEquals("Client Z", spinner().getItemAtPosition(7));
    }

    @Test
    public void importReplacesTheProfilesAndDeleteKeepsTheLastOne() throws Exception {
        start();
        importFile("{\"profiles\":[{\"name\":\"One\",\"d\":\"one\"},{\"name\":\"Two\",\"d\":\"two\"}]}");
        // The import replaces all seven profiles and warns that the active profile may be
        // outdated.
        assertEquals(app.getString(R.string.active_profile_may_be_outdated), ShadowToast.getTextOfLatestToast());
        assertEquals(2, spinner().getCount());

        select(1);
        click(R.id.button_delete);
        AlertDialog dialog = dialog(TAG);
        // The message is the delete_data string followed directly by the profile name.
        assertEquals(app.getString(R.string.delete_data) + "Two",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        confirm(dialog);
        assertEquals(1, spinner().getCount());
        assertEquals("One", spinner().getItemAtPosition(0));

        // Deleting the only profile left shows an error toast and keeps it.
        click(R.id.button_delete);
        confirm(dialog(TAG));
        assertEquals(app.getString(R.string.error_deleting_profile), ShadowToast.getTextOfLatestToast());
        assertEquals(1, spinner().getCount());
    }

    @Test
    public void deleteOfAnEarlierProfileKeepsTheActiveOne() throws Exception {
        start();
        select(2);
        click(R.id.button_activate);
        select(1);
        click(R.id.button_delete);
        confirm(dialog(TAG));

        ProfileManager manager = new ProfileManager(app);
        // A new manager reads the saved state: the id is still clienti and the selected index
        // follows the shift.
        assertEquals("clienti", manager.getCurrentId());
        assertEquals("Client I", manager.getProfileName(manager.getSelectedIndex()));
    }

    /** Answers the pending permission request as the system does when the user denies both. */
    private void deny() {
        // Both permissions come back denied, in the order they were requested.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
    }

    @Test
    public void aDeniedPermissionIsAskedAgainOnlyWhileTheSystemStillAsks() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Startup asks for both permissions under request code 102.
        assertEquals(102, request.requestCode);

        // While the system still shows a rationale, a denial leads to a new request; once it no
        // longer does, none follows and the app carries on with clienta active.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        deny();
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());

        request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        deny();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals("Active profile: clienta", banner());
    }

    @Test
    public void importOfABrokenFileShowsTheErrorAndKeepsTheProfiles() throws Exception {
        start();
        importFile("{\"profiles\":[{\"name\":");
        assertEquals(app.getString(R.string.Error_Failed_to_read_profiles_Please_check_the_file),
                ShadowToast.getTextOfLatestToast());
        assertEquals(7, spinner().getCount());
    }

    @Test
    public void settingsImplicitEnablesGrantedAndUncheckingClearsIt() {
        ScreenSettingsPreferenceData settings = Robolectric.buildActivity(ScreenSettingsPreferenceData.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        CheckBoxPreference implicit = (CheckBoxPreference) fragment.findPreference("MCPTT_IMPLICIT");
        CheckBoxPreference granted = (CheckBoxPreference) fragment.findPreference("MCPTT_GRANTED");
        // MCPTT_GRANTED starts disabled; checking MCPTT_IMPLICIT enables it, and unchecking
        // implicit clears granted too.
        assertFalse(granted.isEnabled());

        implicit.performClick(fragment.getPreferenceScreen());
        assertTrue(granted.isEnabled());
        granted.setChecked(true);

        implicit.performClick(fragment.getPreferenceScreen());
        assertFalse(implicit.isChecked());
        assertFalse(granted.isChecked());
    }

    @Test
    public void aboutShowsVersionDeveloperAndCopyright() throws Exception {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        String message = ((TextView) dialog("SimpleDialog").findViewById(android.R.id.message)).getText().toString();
        assertEquals("Build version: 1.0\nDeveloped by: " + app.getString(R.string.web_nemergent) + "\n"
                + app.getString(R.string.copyright), message);
    }
}
