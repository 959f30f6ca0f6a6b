/*
 * Handles the confirm button of a delete-contact dialog by removing one row from the adapter of
 * the owning fragment. It reaches that adapter through the long-click listener that built the
 * dialog.
 */
package policy;

import android.content.DialogInterface;

class DeleteContactClickListener implements DialogInterface.OnClickListener {

    DeleteContactClickListener(final ContactLongClickListener contactLongClickListener, final int position) {
        this.owner = contactLongClickListener;
        this.position = position;
    }

    /**
     * The long-click listener whose fragment owns the adapter. It is read only when the button is
     * pressed.
     */
    final ContactLongClickListener owner;


    final int position;

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Confirming deletes the contact at the row position captured when the dialog was built.
        owner.fragment.adapter.removeContact(position);
    }
}
