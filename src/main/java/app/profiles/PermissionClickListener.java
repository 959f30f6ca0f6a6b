/*
 * Click handler for the profile list's permission warning view. It asks PermissionChecker to check
 * or request POST_NOTIFICATIONS, passing the host activity and the fragment as requesters.
 */
package app.profiles;

import android.view.View;

import permissions.PermissionChecker;

class PermissionClickListener implements View.OnClickListener {
    final ProfilesFragment fragment;

    @Override
    public void onClick(View v) {
        // Request code 0. The warning is hidden when the permission is already granted.
        if (PermissionChecker.checkAndRequestPermissions(fragment.getActivity(), fragment,
                new String[]{"android.permission.POST_NOTIFICATIONS"}, 0)) {
            fragment.permissionWarningView.setVisibility(View.GONE);
        }
    }

    PermissionClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }
}
