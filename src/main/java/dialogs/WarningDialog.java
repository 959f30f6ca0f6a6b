/*
 * A support-library dialog fragment that keeps its title, message, box label and preference key in
 * its arguments. onCreateDialog inflates the shared check-box layout and wires the single OK
 * button to onClick, which reads the box. Closing the dialog any other way writes nothing.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivilia.solberex.R;
import com.brivilia.solberex.SolbeRexApp;

/**
 * A warning with a check box. Pressing OK with the box ticked writes false under the preference
 * key, so the warning is not shown again.
 */
public class WarningDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CHECKBOX = "checkbox";
    private static final String ARG_PREF_KEY = "pref_key";

    private CheckBox checkBox;

    /**
     * The public no-argument constructor lets the fragment manager recreate the dialog from its
     * arguments.
     */
    public WarningDialog() {

    }

    /**
     * checkboxLabel is the text beside the box, and prefKey names the boolean written when OK is
     * pressed with the box ticked.
     */
    public static WarningDialog create(String title, String message, String checkboxLabel, String prefKey) {
        WarningDialog dialog = new WarningDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_CHECKBOX, checkboxLabel);
        args.putString(ARG_PREF_KEY, prefKey);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The same dialog_checkbox layout as ConfirmDialog, with the caller's label in place of a
        // fixed one.
        View view = View.inflate(getActivity(), R.layout.dialog_checkbox, null);
        checkBox = view.findViewById(android.R.id.checkbox);
        checkBox.setText(args.getString(ARG_CHECKBOX));
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setView(view)
                .setPositiveButton(R.string.ok, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OK has a listener, so this runs for that button alone. An unticked box writes
        // nothing and leaves the preference as it was.
        if (checkBox.isChecked()) {
            SolbeRexApp.getPreferences().edit()
                    .putBoolean(getArguments().getString(ARG_PREF_KEY), false)
                    .apply();
        }
    }
}
