package ui.profile;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final PopupMenuItemListener holder;

    CancelClickListener(PopupMenuItemListener holder) {
        this.holder = holder;
    }

    /**
     * Closes the delete confirmation and removes nothing.
     */
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
