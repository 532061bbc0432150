/*
 * Asks for a name in a single EditText filled from the name argument; OK passes the field's text
 * to the listener given by setListener, and Cancel only closes. The text goes over exactly as
 * typed, so an empty or space-padded name reaches the listener unchanged, and with no listener set
 * OK does nothing beyond closing.
 */
package org.miverex.iapi.screens.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

/**
 * Asks for a profile name in a text field (id android.R.id.edit) that starts with the given name.
 * OK hands the text to the listener.
 */
public class ProfileNameDialog extends DialogFragment {

    public interface ProfileNameListener {
        void onNameEntered(String name);
    }

    private ProfileNameListener listener;

    public static ProfileNameDialog newInstance(String name) {
        Bundle args = new Bundle();
        args.putString("name", name);
        ProfileNameDialog dialog = new ProfileNameDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(ProfileNameListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText nameEdit = new EditText(getActivity());
        // The fixed id lets callers find the field inside the dialog, as MainActivityTest does
        // through findViewById.
        nameEdit.setId(android.R.id.edit);
        nameEdit.setHint("Profile name");
        nameEdit.setText(getArguments().getString("name"));
        return new AlertDialog.Builder(getActivity())
                .setView(nameEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Read when OK is clicked, so it carries the user's edits rather than
                            // the starting name.
                            listener.onNameEntered(nameEdit.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
