/*
 * Dialog button handler that only cancels the dialog whose button was pressed, leaving the call
 * list and its items unchanged.
 */
package ui.profile;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final PopupMenuItemListener owner;

    CancelClickListener(PopupMenuItemListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
