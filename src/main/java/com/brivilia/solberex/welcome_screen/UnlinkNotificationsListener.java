/*
 * Tap handler for the unlink-notifications row. It works directly on the fragment's check box and
 * dialog fields.
 */
package com.brivilia.solberex.welcome_screen;

import listeners.PermissionCallback;

/**
 * Unlinking the notifications volume asks first: an unticked row shows its confirm dialog, whose
 * confirmation ticks it (WelcomeProfilesFragment.onConfirmed); a ticked row is unticked at once.
 */
class UnlinkNotificationsListener implements PermissionCallback {
    final WelcomeProfilesFragment fragment;

    UnlinkNotificationsListener(WelcomeProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick() {
        if (!fragment.mUnlinkNotifications.isChecked()) {
            // The row is not ticked here, so it stays unticked if the dialog is cancelled. The tag
            // lets the fragment manager find the dialog once it is shown.
            fragment.unlinkNotificationsDialog.show(fragment.getActivity().getFragmentManager(), "UNLINK_NOTIFICATIONS");
        } else {
            fragment.mUnlinkNotifications.setChecked(false);
        }
    }
}
