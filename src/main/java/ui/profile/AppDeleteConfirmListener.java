/*
 * Positive-button handler for the app delete confirmation dialog; it removes the row at the
 * popup's stored position from the priority app list adapter.
 */
package ui.profile;

import android.content.DialogInterface;

class AppDeleteConfirmListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        owner.owner.adapter.removeApp(owner.owner.position);
    }

    AppDeleteConfirmListener(final AppMenuItemListener owner) {
        this.owner = owner;
    }

    final AppMenuItemListener owner;
}
