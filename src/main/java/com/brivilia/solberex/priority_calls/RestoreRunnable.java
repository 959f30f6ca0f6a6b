/*
 * Runs after the call ends: puts the saved stream volume back, clears the saved values to -1,
 * gives up audio focus and stops PhoneStateService, all through the service held by the given
 * StopRingingReceiver.
 */
package com.brivilia.solberex.priority_calls;

import android.content.Context;

import com.brivilia.solberex.SolbeRexApp;

import policy.VolumeController;

class RestoreRunnable implements Runnable {
    final StopRingingReceiver receiver;
    final Context context;

    @Override
    public void run() {
        new VolumeController(SolbeRexApp.getAppContext()).setStreamVolumeIfChanged(receiver.service.streamToRestore, receiver.service.volumeToRestore);
        receiver.service.streamToRestore = receiver.service.volumeToRestore = -1;
        receiver.service.abandonAudioFocus(context);
        receiver.service.stopSelf();
    }

    RestoreRunnable(StopRingingReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }
}
