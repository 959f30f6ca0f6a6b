/*
 * Broadcast receiver bound to one InterruptionFilterService. On each broadcast it receives, it
 * reapplies the current profile through VolumeController and then stops that service.
 */
package com.brivilia.solberex.permissions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import policy.VolumeController;

/**
 *
 * Intent broadcast receiver for the ACTION_INTERRUPTION_FILTER_CHANGED intent action
 *
 */
class InterruptionFilterChangeReceiver extends BroadcastReceiver {

    final InterruptionFilterService service;

    InterruptionFilterChangeReceiver(InterruptionFilterService filterService) {
        service = filterService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VolumeController.applyCurrentProfile();
        // Stopping here ends the service after the first change broadcast it sees.
        service.stopSelf();
    }
}
