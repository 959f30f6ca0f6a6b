package app.profiles;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ProfileActionModeCallback dialog;

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Cancels the DialogInterface parameter, which hides the field of the same name.
        dialog.cancel();
    }

    CancelDialogListener(ProfileActionModeCallback dialog) {
        this.dialog = dialog;
    }
}
