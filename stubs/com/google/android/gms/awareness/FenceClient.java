// Stand-in for Google Awareness' headphone fence (the Awareness API is not served here). It
// turns the system's ACTION_HEADSET_PLUG broadcast into each registered fence's PendingIntent.
// This file: the fence registry. Fences live in this process only; each one fires its
// PendingIntent when its state (TRUE or FALSE) changes, first on the sticky plug state.
package com.google.android.gms.awareness;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.FenceState;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.awareness.state.HeadphoneState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FenceClient {

    private static final class Registration {
        final AwarenessFence fence;
        final PendingIntent pendingIntent;
        int state = FenceState.UNKNOWN;

        Registration(AwarenessFence fence, PendingIntent pendingIntent) {
            this.fence = fence;
            this.pendingIntent = pendingIntent;
        }
    }

    private static final Map<String, Registration> fences = new LinkedHashMap<>();
    /** The application context the registry belongs to; another one starts an empty registry. */
    private static Context registryContext;
    private static BroadcastReceiver plugReceiver;
    /** The last headphone state seen, HeadphoneState.PLUGGED_IN or UNPLUGGED; 0 while unknown. */
    private static int headphoneState;

    private final Context context;

    FenceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void updateFences(FenceUpdateRequest request) {
        synchronized (fences) {
            if (registryContext != context) {
                fences.clear();
                plugReceiver = null;
                headphoneState = 0;
                registryContext = context;
            }
            for (String key : request.getRemovedKeys()) {
                fences.remove(key);
            }
            for (Map.Entry<String, FenceUpdateRequest.Addition> addition : request.getAdditions().entrySet()) {
                fences.put(addition.getKey(), new Registration(addition.getValue().fence,
                        addition.getValue().pendingIntent));
            }
        }
        if (fences.isEmpty()) {
            if (plugReceiver != null) {
                context.unregisterReceiver(plugReceiver);
                plugReceiver = null;
            }
        } else if (plugReceiver == null) {
            plugReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    headphoneState = intent.getIntExtra("state", 0) == 1
                            ? HeadphoneState.PLUGGED_IN : HeadphoneState.UNPLUGGED;
                    dispatch();
                }
            };
            // ACTION_HEADSET_PLUG is sticky, so the current state arrives on registration.
            context.registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        } else if (headphoneState != 0) {
            dispatch();
        }
    }

    /** Sends each fence whose state changed its PendingIntent, filled in with the new state. */
    private void dispatch() {
        ArrayList<Map.Entry<String, Registration>> changed = new ArrayList<>();
        synchronized (fences) {
            for (Map.Entry<String, Registration> entry : fences.entrySet()) {
                Registration registration = entry.getValue();
                int state = registration.fence.matches(headphoneState) ? FenceState.TRUE : FenceState.FALSE;
                if (state != registration.state) {
                    registration.state = state;
                    changed.add(entry);
                }
            }
        }
        for (Map.Entry<String, Registration> entry : changed) {
            Intent fillIn = FenceState.toIntent(entry.getKey(), entry.getValue().state);
            try {
                entry.getValue().pendingIntent.send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                synchronized (fences) {
                    fences.remove(entry.getKey());
                }
            }
        }
    }
}
