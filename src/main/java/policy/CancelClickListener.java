/*
 * Negative-button handler for the delete-contact dialog; it only cancels the dialog and leaves the
 * list unchanged.
 */
package policy;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener(final ContactLongClickListener contactLongClickListener) {
        this.owner = contactLongClickListener;
    }

    final ContactLongClickListener owner;

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
