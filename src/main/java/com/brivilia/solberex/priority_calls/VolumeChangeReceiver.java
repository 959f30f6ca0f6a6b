/*
 * Holds the PhoneStateService it reports to, and calls stopRinging for volume broadcasts on any
 * stream other than the one that service restores.
 */
package com.brivilia.solberex.priority_calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops the ringing when the user presses a volume key during a priority call. The change the
 * service itself makes to the stream it rings on (streamToRestore) is ignored.
 */
class VolumeChangeReceiver extends BroadcastReceiver {

    final PhoneStateService service;

    VolumeChangeReceiver(PhoneStateService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing stream extra reads as -1, which counts as a different stream unless
        // streamToRestore is itself -1.
        if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) != service.streamToRestore) {
            service.stopRinging();
        }
    }
}
