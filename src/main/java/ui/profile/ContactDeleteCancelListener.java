/*
 * Negative-button handler for the contact delete confirmation dialog; it only cancels the dialog
 * and leaves the contact list unchanged.
 */
package ui.profile;

import android.content.DialogInterface;

class ContactDeleteCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }

    ContactDeleteCancelListener(final ContactMenuItemListener owner) {
        this.owner = owner;
    }

    final ContactMenuItemListener owner;
}
