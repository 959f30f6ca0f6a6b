/*
 * A framework DialogFragment that keeps all its text and options in its arguments Bundle, so the
 * system can rebuild the dialog from them. Callers pick one of the two factories, attach a
 * listener with the matching setListener overload, and then show the dialog. The fragment itself
 * is the click listener for every button, and onClick routes each press to whichever listener is
 * set. onDismiss then reports to the warning listener.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.brivilia.solberex.R;
import com.brivilia.solberex.SolbeRexApp;

/**
 * A question with a negative, an optional neutral and a positive button. Made with a preference
 * key it tells a WarningDialogListener, and its check box (when shown) plus the positive button
 * write false under the key. Made with a request code it tells a ConfirmDialogListener. The button
 * callbacks run before onDismiss. Listeners are not kept across recreation.
 */
public class ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String ARG_PREF_KEY = "pref_key";
    private static final String ARG_REQUEST_CODE = "request_code";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_NEUTRAL = "neutral";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_CHECKBOX = "checkbox";

    private WarningDialogListener warningListener;
    private ConfirmDialogListener confirmListener;
    /**
     * Stays null unless the check box was requested; onClick depends on that.
     */
    private CheckBox checkBox;

    /**
     * The framework recreates the fragment through this public no-argument constructor, which is
     * why every setting travels in the arguments Bundle.
     */
    public ConfirmDialog() {

    }

    /**
     * For example, newInstance(key, title, msg, "Cancel", null, "OK", true) gives two buttons and
     * the check box.
     */
    public static ConfirmDialog newInstance(String prefKey, String title, String message, String negative,
                                            String neutral, String positive, boolean showCheckBox) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = createArguments(title, message, negative, positive);
        args.putString(ARG_PREF_KEY, prefKey);
        args.putString(ARG_NEUTRAL, neutral);
        args.putBoolean(ARG_CHECKBOX, showCheckBox);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * This form stores no neutral text and no check box flag, so both read back as absent: no
     * neutral button and no box.
     */
    public static ConfirmDialog newInstance(int requestCode, String title, String message, String negative,
                                            String positive) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = createArguments(title, message, negative, positive);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        dialog.setArguments(args);
        return dialog;
    }

    private static Bundle createArguments(String title, String message, String negative, String positive) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_NEGATIVE, negative);
        args.putString(ARG_POSITIVE, positive);
        return args;
    }

    public void setListener(WarningDialogListener listener) {
        warningListener = listener;
    }

    public void setListener(ConfirmDialogListener listener) {
        confirmListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setNegativeButton(args.getString(ARG_NEGATIVE), this)
                .setPositiveButton(args.getString(ARG_POSITIVE), this);
        // A null neutral text, which the request-code form always has, leaves the dialog with two
        // buttons.
        if (args.getString(ARG_NEUTRAL) != null) {
            builder.setNeutralButton(args.getString(ARG_NEUTRAL), this);
        }
        if (args.getBoolean(ARG_CHECKBOX)) {
            View view = View.inflate(getActivity(), R.layout.dialog_checkbox, null);
            checkBox = view.findViewById(android.R.id.checkbox);
            checkBox.setText(R.string.dont_show_again);
            builder.setView(view);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The preference is written only on the positive button, so a ticked box followed by
            // the negative button writes nothing.
            if (checkBox != null && checkBox.isChecked()) {
                // apply saves in the background without blocking the click. The key is read from
                // the arguments so it survives recreation.
                SolbeRexApp.getPreferences().edit()
                        .putBoolean(getArguments().getString(ARG_PREF_KEY), false)
                        .apply();
            }
            // Both listeners are checked independently, so a dialog given both overloads reports
            // to both.
            if (warningListener != null) {
                warningListener.onMediaWarningConfirmed();
            }
            if (confirmListener != null) {
                // The preference-key form stores no request code, so getInt returns 0 there.
                confirmListener.onConfirmed(getArguments().getInt(ARG_REQUEST_CODE));
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (warningListener != null) {
                warningListener.onMediaWarningCancelled();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // onDismiss follows every close, whether by a button, back press or outside tap, so the
        // warning listener hears about all of them.
        super.onDismiss(dialog);
        if (warningListener != null) {
            warningListener.onDismiss();
        }
    }
}
