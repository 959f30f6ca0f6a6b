/*
 * Handles the allow-access button on the pre-Marshmallow access slide. When NotificationAlerter
 * reports that its listener is not enabled, it opens the system notification listener settings
 * screen; otherwise it only shows a short toast saying access is already allowed.
 */
package com.brivilia.solberex.welcome_screen;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brivilia.solberex.R;

import app.audio.NotificationAlerter;

/**
 * Notification access click listener
 */
class NotificationAccessClickListener implements View.OnClickListener {
    final WelcomeActivity activity;

    @Override
    public void onClick(View v) {
        if (!NotificationAlerter.isListenerEnabled()) {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, R.string.welcome_already_allowed, Toast.LENGTH_SHORT).show();
        }
    }

    NotificationAccessClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }
}
