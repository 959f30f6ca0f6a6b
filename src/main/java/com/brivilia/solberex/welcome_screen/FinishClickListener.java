/*
 * Click handler for the permissions slide's Skip button that ends onboarding by calling
 * completeSetup on its activity.
 */
package com.brivilia.solberex.welcome_screen;

import android.view.View;

/**
 * Finish click listener
 */
class FinishClickListener implements View.OnClickListener {
    final WelcomeActivity activity;

    @Override
    public void onClick(View v) {
        activity.completeSetup();
    }

    FinishClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }
}
