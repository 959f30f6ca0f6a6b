/*
 * Handles the app's stop-ringing action for the PhoneStateService that registered it. It calls
 * stopRinging on each such broadcast. When the state is idle and both a stream and a volume were
 * saved, it posts RestoreRunnable with a 2000 ms delay on a Handler bound to the receiving
 * thread's looper.
 */
package com.brivilia.solberex.priority_calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

class StopRingingReceiver extends BroadcastReceiver {

    final PhoneStateService service;

    StopRingingReceiver(PhoneStateService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.brivilia.solberex.action.PHONE_STOP_RINGING")) {
            final String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            service.stopRinging();
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState)) {
                if (service.streamToRestore != -1 && service.volumeToRestore != -1) {
                    new Handler().postDelayed(new RestoreRunnable(this, context), 2000);
                }
            }
        }
    }
}
