/*
 * Started by the profile notification's buttons. Only the NEXT action does anything, switching
 * profiles through ProfileHelper, and the service stops itself after every command.
 */
package com.brivilia.solberex.notifications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.profiles.ProfileHelper;

/**
 * Handles the buttons of the profile notification. "Next" activates the profile after the active
 * one (reason 11).
 */
public class NotificationButtonsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.brivilia.solberex.action.NOTIFICATION_NEXT".equals(intent.getAction())) {
            ProfileHelper.cycleToNextProfile(11);
        }
        // Stopping by startId ends the service only when no later command is pending.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
