/*
 * Tap handler for the unlink-system row. It reads and changes the fragment's check box and dialog
 * fields directly.
 */
package com.brivilia.solberex.welcome_screen;

import listeners.PermissionCallback;

/**
 * Unlinking the system volume asks first: an unticked row shows its confirm dialog, whose
 * confirmation ticks it (WelcomeProfilesFragment.onConfirmed); a ticked row is unticked at once.
 */
class UnlinkSystemListener implements PermissionCallback {
    final WelcomeProfilesFragment fragment;

    UnlinkSystemListener(WelcomeProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick() {
        if (!fragment.mUnlinkSystem.isChecked()) {
            // Showing the dialog leaves the box unticked until confirmation. "UNLINK_SYSTEM" is
            // the tag the dialog is registered under.
            fragment.unlinkSystemDialog.show(fragment.getActivity().getFragmentManager(), "UNLINK_SYSTEM");
        } else {
            fragment.mUnlinkSystem.setChecked(false);
        }
    }
}
