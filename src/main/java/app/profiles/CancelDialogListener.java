/*
 * Dialog button listener that cancels the dialog whose button was pressed, holding the
 * ProfileActionModeCallback it was built with.
 */
package app.profiles;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ProfileActionModeCallback callback;

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Cancels the dialog whose button was pressed.
        dialog.cancel();
    }

    CancelDialogListener(ProfileActionModeCallback callback) {
        this.callback = callback;
    }
}
