/*
 * Boots the app under Robolectric from its launcher intent, with the phone-state and
 * external-storage read permissions granted first, then prints the main window through a
 * depth-first walk of its view tree.
 */
package org.miverex.iapi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.miverex.iapi.screens.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric, the Android host here, launches the app's launcher activity with the two
 * permissions it asks for granted, and this prints what the main screen then shows.
 * Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so its startup finds both permissions already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Checked before ViewGroup because a Spinner is one: every item is printed, the selected
        // one marked (*), and its child views are not walked.
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            for (int i = 0; i < spinner.getCount(); i++) {
                System.out.println((i == spinner.getSelectedItemPosition() ? "Spinner (*) " : "Spinner     ")
                        + spinner.getItemAtPosition(i));
            }
        } else if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // Check boxes and radio buttons get a [x] or [ ] prefix, and a hint is added in
            // parentheses; a checked CheckBox reading Foo prints CheckBox: [x] Foo.
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println(view.getClass().getSimpleName() + ": " + state + text.getText()
                    + (text.getHint() != null ? "  (" + text.getHint() + ")" : ""));
        } else if (view instanceof ViewGroup) {
            // Hidden groups are still walked, but the isShown test above drops any text view
            // inside them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
