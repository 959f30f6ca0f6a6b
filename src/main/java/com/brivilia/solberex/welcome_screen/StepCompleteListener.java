/*
 * Runs when the intro blocks forward navigation, which is how the last slide finishes onboarding.
 */
package com.brivilia.solberex.welcome_screen;

import android.os.Build;
import android.widget.Toast;

import com.brivilia.solberex.R;

import app.audio.NotificationAlerter;
import com.heinrichreimersoftware.materialintro.app.OnNavigationBlockedListener;

class StepCompleteListener implements OnNavigationBlockedListener {

    final WelcomeActivity activity;

    @Override
    public void onNavigationBlocked(int position, int direction) {
        // Before Marshmallow, the first blocked attempt without listener access only warns and
        // sets skipWarningShown, so a second attempt completes setup anyway; with access granted
        // it completes at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!activity.skipWarningShown && !NotificationAlerter.isListenerEnabled()) {
                activity.skipWarningShown = true;
                Toast.makeText(activity, R.string.welcome_click_again_to_skip, Toast.LENGTH_SHORT).show();
            } else {
                activity.completeSetup();
            }
        } else {
            // Assumes the blocked slide at this position is the permissions fragment, where only
            // DND access and system settings write count as required.
            WelcomePermissionsFragment fragment = (WelcomePermissionsFragment) activity.getSlide(position).getFragment();
            if (fragment.allRequiredGranted()) {
                activity.completeSetup();
            } else {
                Toast.makeText(activity, R.string.welcome_critical_permissions_warning, Toast.LENGTH_SHORT).show();
            }
        }
    }

    StepCompleteListener(WelcomeActivity activity) {
        this.activity = activity;
    }
}
