/*
 * Runs one action, passed in the "action" extra, through IntentHandler and then stops itself.
 * START_NOT_STICKY means a killed service is not restarted with a null intent.
 */
package com.brivilia.solberex.notifications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import actions.IntentHandler;

/**
 * Below Android O, BootReceiver hands its action to this service instead of BootJobService.
 */
public class BootService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing action means there is nothing to do.
        final String action = intent != null ? intent.getStringExtra("action") : null;
        if (action != null) {
            IntentHandler.handleAction(this, action);
        }
        // Stopping by startId keeps the service alive if a newer start command has arrived in the
        // meantime.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
