package com.brivilia.solberex.priority_notifications;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Mirrors the phone call state into NotificationListener.inCall, which suppresses notification
 * alerts during calls.
 */
class CallStateListener extends PhoneStateListener {
    final NotificationListener listener;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Ringing and off-hook set the flag, and idle clears it. Any other value leaves the flag
        // as it is.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            NotificationListener.inCall = true;
        }
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            NotificationListener.inCall = true;
        }
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            NotificationListener.inCall = false;
        }
    }

    CallStateListener(NotificationListener listener) {
        super();
        this.listener = listener;
    }
}
