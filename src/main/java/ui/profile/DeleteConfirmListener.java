/*
 * Confirm button of the delete dialog: it reaches back through the popup-menu listener and then
 * the more-button listener to remove the contact at that row's position.
 */
package ui.profile;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final PopupMenuItemListener owner;

    DeleteConfirmListener(PopupMenuItemListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        owner.owner.adapter.removeContact(owner.owner.position);

    }
}
