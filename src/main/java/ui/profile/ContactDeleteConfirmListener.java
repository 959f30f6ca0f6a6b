/*
 * Positive-button handler for the contact delete confirmation dialog.
 */
package ui.profile;

import android.content.DialogInterface;

import com.brivilia.solberex.model.Contact;

class ContactDeleteConfirmListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Both helper updates run before removeContact because they read the contact at the stored
        // position, which no longer refers to this contact once the row is removed; each call
        // passes true.
        owner.owner.adapter.contactsHelper.updateCustomRingtone(
                (Contact) owner.owner.adapter.getItem(owner.owner.position), true);
        owner.owner.adapter.contactsHelper.updateRejectCalls(
                (Contact) owner.owner.adapter.getItem(owner.owner.position), true);
        owner.owner.adapter.removeContact(owner.owner.position);
    }

    ContactDeleteConfirmListener(final ContactMenuItemListener owner) {
        this.owner = owner;
    }

    final ContactMenuItemListener owner;
}
