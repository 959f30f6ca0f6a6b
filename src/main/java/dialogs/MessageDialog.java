/*
 * A framework DialogFragment that keeps its code, title, message and button text in its arguments,
 * so they come back after recreation. The button has no click listener, so pressing it only
 * dismisses the dialog, and every dismissal is forwarded to the optional DismissListener.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A message with one button that closes it. The title may be null. The listener is not kept
 * across recreation.
 */
public class MessageDialog extends DialogFragment {
    private static final String ARG_CODE = "code";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_BUTTON = "button";

    private DismissListener dismissListener;

    /**
     * The public no-argument constructor lets the framework recreate the dialog, with its content
     * restored from the arguments.
     */
    public MessageDialog() {

    }

    public static MessageDialog create(int code, String title, String message, String button) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_CODE, code);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_BUTTON, button);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_BUTTON), null);
        // With a null title no title is set, so the dialog shows only the message and button.
        if (args.getString(ARG_TITLE) != null) {
            builder.setTitle(args.getString(ARG_TITLE));
        }
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs after any close, including a back press or outside tap. After recreation the
        // listener field is null, so nobody is told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
