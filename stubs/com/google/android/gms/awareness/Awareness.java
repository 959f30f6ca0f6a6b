// Stand-in for Google Awareness' headphone fence (the Awareness API is not served here). It
// turns the system's ACTION_HEADSET_PLUG broadcast into each registered fence's PendingIntent.
// This file: the entry point that hands out the fence client.
package com.google.android.gms.awareness;

import android.content.Context;

public final class Awareness {

    private Awareness() {
    }

    public static FenceClient getFenceClient(Context context) {
        return new FenceClient(context);
    }
}
