/*
 * A welcome-screen tap handler that opens this app's write-settings screen from the fragment it
 * holds.
 */
package com.brivilia.solberex.welcome_screen;

import listeners.PermissionCallback;
import permissions.PermissionChecker;

/**
 * Opens the system screen that lets the app modify system settings; onResume shows the result on
 * return.
 */
class OpenSystemSettingsAction implements PermissionCallback {
    final WelcomePermissionsFragment fragment;

    OpenSystemSettingsAction(WelcomePermissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick() {
        // The activity supplies the package name for the intent's package URI, so the fragment
        // must be attached when this runs.
        fragment.startActivity(PermissionChecker.getSettingsIntent(fragment.getActivity()));
    }
}
