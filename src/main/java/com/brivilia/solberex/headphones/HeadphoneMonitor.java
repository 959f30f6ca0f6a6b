/*
 * Wraps the Awareness fence client. start registers a fence that is true while headphones are
 * plugged in and sends its changes by broadcast to HeadphoneFenceReceiver; stop removes it by the
 * same key.
 */
package com.brivilia.solberex.headphones;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brivilia.solberex.SolbeRexApp;
import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.awareness.fence.HeadphoneFence;
import com.google.android.gms.awareness.state.HeadphoneState;

/**
 * Registers and removes the headphone fence. While it is registered, HeadphoneFenceReceiver gets
 * each change of the wired headset state. Whether the mode is on is kept in the preference
 * "headphones_is_on", which the headphones screen writes.
 */
public class HeadphoneMonitor {

    static final String FENCE_KEY = "headphones_fence";

    private final Context context;

    public HeadphoneMonitor(Context context) {
        // Only the application context is kept, so the monitor does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public boolean isEnabled() {
        return SolbeRexApp.getPreferences().getBoolean("headphones_is_on", false);
    }

    public boolean isRunning() {
        // Reports the stored preference, not whether the fence is actually registered.
        return isEnabled();
    }

    public void start() {
        // The fence service fills the state into the intent, so it must stay mutable.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, HeadphoneFenceReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // Registering under an existing key replaces that fence; the result of the request is not
        // observed.
        Awareness.getFenceClient(context).updateFences(new FenceUpdateRequest.Builder()
                .addFence(FENCE_KEY, HeadphoneFence.during(HeadphoneState.PLUGGED_IN), pendingIntent)
                .build());
    }

    public void stop() {
        Awareness.getFenceClient(context).updateFences(new FenceUpdateRequest.Builder()
                .removeFence(FENCE_KEY)
                .build());
    }
}
