package com.brivilia.solberex.priority_notifications;

import android.telephony.PhoneStateListener;

/**
 * Mirrors the phone call state into NotificationListener.inCall, which suppresses notification
 * alerts during calls.
 */
class CallStateListener extends PhoneStateListener {
    final NotificationListener listener;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // States 1 and 2 are TelephonyManager's ringing and off-hook, and 0 is idle. Any other
        // value leaves the flag as it is.
        if (state == 1) {
            NotificationListener.inCall = true;
        }
        if (state == 2) {
            NotificationListener.inCall = true;
        }
        if (state == 0) {
            NotificationListener.inCall = false;
        }
    }

    CallStateListener(NotificationListener listener) {
        super();
        this.listener = listener;
    }
}
