// Stand-in for Google Awareness' headphone fence (the Awareness API is not served here). It
// turns the system's ACTION_HEADSET_PLUG broadcast into each registered fence's PendingIntent.
// This file: a fence condition over the headphone state.
package com.google.android.gms.awareness.fence;

public abstract class AwarenessFence {

    /** Whether the fence is TRUE for the given HeadphoneState value. */
    public abstract boolean matches(int headphoneState);
}
