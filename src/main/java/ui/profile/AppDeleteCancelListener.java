/*
 * Negative-button handler for the app delete confirmation dialog; it only cancels the dialog and
 * leaves the app list unchanged.
 */
package ui.profile;

import android.content.DialogInterface;

class AppDeleteCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }

    AppDeleteCancelListener(final AppMenuItemListener owner) {
        this.owner = owner;
    }

    final AppMenuItemListener owner;
}
