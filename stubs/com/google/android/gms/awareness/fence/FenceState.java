// Stand-in for Google Awareness' headphone fence (the Awareness API is not served here). It
// turns the system's ACTION_HEADSET_PLUG broadcast into each registered fence's PendingIntent.
// This file: the state a fence's PendingIntent carries.
package com.google.android.gms.awareness.fence;

import android.content.Intent;

public final class FenceState {
    public static final int UNKNOWN = 0;
    public static final int FALSE = 1;
    public static final int TRUE = 2;

    private static final String EXTRA_FENCE_KEY = "com.google.android.gms.awareness.fence.EXTRA_FENCE_KEY";
    private static final String EXTRA_CURRENT_STATE = "com.google.android.gms.awareness.fence.EXTRA_CURRENT_STATE";

    private final String fenceKey;
    private final int currentState;

    private FenceState(String fenceKey, int currentState) {
        this.fenceKey = fenceKey;
        this.currentState = currentState;
    }

    public static FenceState extract(Intent intent) {
        return new FenceState(intent.getStringExtra(EXTRA_FENCE_KEY),
                intent.getIntExtra(EXTRA_CURRENT_STATE, UNKNOWN));
    }

    /** The fill-in intent FenceClient sends with a fence's PendingIntent. */
    public static Intent toIntent(String fenceKey, int currentState) {
        return new Intent().putExtra(EXTRA_FENCE_KEY, fenceKey).putExtra(EXTRA_CURRENT_STATE, currentState);
    }

    public int getCurrentState() {
        return currentState;
    }

    public String getFenceKey() {
        return fenceKey;
    }
}
