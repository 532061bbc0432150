/*
 * Shows a title and message in an AlertDialog with a positive button and, when the showNegative
 * flag was set, a negative one. newInstance packs the texts and the flag into the fragment's
 * argument Bundle, and onCreateDialog reads them back each time the dialog is built. The listener
 * sits in a plain field filled by setListener, not in the arguments, so an instance made without
 * that call has none and its positive button only closes the dialog.
 */
package org.miverex.iapi.screens.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A message with a positive button and, when asked for, a negative one. Only the positive button
 * calls the listener.
 */
public class ConfirmDialog extends DialogFragment {

    public interface ConfirmListener {
        void onConfirmed();
    }

    private ConfirmListener listener;

    /**
     * A null button text shows the platform's OK or Cancel.
     */
    public static ConfirmDialog newInstance(String title, String positive, String negative, String message,
                                            boolean showNegative) {
        // Held in the arguments rather than in fields, so the values survive when the framework
        // re-creates the fragment.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("positive", positive);
        args.putString("negative", negative);
        args.putString("message", message);
        args.putBoolean("showNegative", showNegative);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Message comes before title here, the reverse of the full overload; both button texts go
     * through as null, so the platform labels are used.
     */
    public static ConfirmDialog newInstance(String message, String title, boolean showNegative) {
        return newInstance(title, null, null, message, showNegative);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A text that was never given comes back as null, which selects the platform label below.
        String positive = args.getString("positive");
        String negative = args.getString("negative");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(positive != null ? positive : getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onConfirmed();
                                }
                            }
                        });
        if (args.getBoolean("showNegative")) {
            // A null click listener makes this button only dismiss the dialog.
            builder.setNegativeButton(negative != null ? negative : getString(android.R.string.cancel), null);
        }
        return builder.create();
    }
}
