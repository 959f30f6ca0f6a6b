// Stand-in for Google Awareness' headphone fence (the Awareness API is not served here). It
// turns the system's ACTION_HEADSET_PLUG broadcast into each registered fence's PendingIntent.
// This file: the headphone fence factory.
package com.google.android.gms.awareness.fence;

public final class HeadphoneFence {

    private HeadphoneFence() {
    }

    /** A fence that is TRUE while the headphone state is headphoneState. */
    public static AwarenessFence during(final int headphoneState) {
        return new AwarenessFence() {
            @Override
            public boolean matches(int currentState) {
                return currentState == headphoneState;
            }
        };
    }
}
