package app.profiles;

import android.view.View;

import permission.PermissionChecker;

class PermissionClickListener implements View.OnClickListener {
    final ProfilesFragment fragment;

    @Override
    public void onClick(View v) {
        // Request code 0. The warning view is made visible again whenever requestPermissions
        // returns true.
        if (PermissionChecker.requestPermissions(fragment.getActivity(), fragment,
                new String[]{"android.permission.POST_NOTIFICATIONS"}, 0)) {
            fragment.permissionWarningView.setVisibility(View.VISIBLE);
        }
    }

    PermissionClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }
}
