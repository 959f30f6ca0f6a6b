/*
 * Delete confirmation as a DialogFragment: newInstance stores the message in the arguments,
 * onCreateDialog reads it back to build an alert, and a positive click goes to the target
 * fragment.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivilia.solberex.R;

/**
 * Asks to confirm a schedule deletion. The positive button calls deleteSchedule on the target
 * fragment, which must be a ScheduleActionListener; the negative button only closes the dialog.
 */
public class ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String ARG_MESSAGE = "message";

    /**
     * The empty public constructor lets the framework recreate the fragment after a configuration
     * change; the arguments then supply the message again.
     */
    public ConfirmDialog() {

    }

    public static ConfirmDialog newInstance(String message) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is given this listener, so the check passes on that button
        // alone.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ((ScheduleActionListener) getTargetFragment()).deleteSchedule();
        }
    }
}
