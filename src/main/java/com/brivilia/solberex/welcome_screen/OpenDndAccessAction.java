/*
 * A welcome-screen tap handler that starts the notification policy access settings from the
 * fragment it was created with.
 */
package com.brivilia.solberex.welcome_screen;

import listeners.PermissionCallback;
import permissions.PermissionChecker;

/**
 * Opens the system screen for Do Not Disturb access; onResume shows the result on return.
 */
class OpenDndAccessAction implements PermissionCallback {
    final WelcomePermissionsFragment fragment;

    OpenDndAccessAction(WelcomePermissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick() {
        // The intent names no package, so the system shows its general access screen.
        fragment.startActivity(PermissionChecker.getAccessIntent());
    }
}
