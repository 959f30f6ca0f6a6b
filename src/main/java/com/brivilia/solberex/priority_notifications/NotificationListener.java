/*
 * Forwards each posted notification to NotificationRouter unless a phone call is in progress, and
 * applies interruption-filter requests that arrive as intents to this service. Below Android S, a
 * CallStateListener registered on connect keeps the static inCall flag current. From S on, the
 * call check asks TelecomManager directly when READ_PHONE_STATE is granted. sendFilterRequest
 * starts this service through a PendingIntent, and onStartCommand issues the request and sets
 * filterRequested. When the system then reports the change, onInterruptionFilterChanged re-applies
 * the current profile through VolumeController.
 */
package com.brivilia.solberex.priority_notifications;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivilia.solberex.SolbeRexApp;

import permissions.PermissionChecker;

import policy.VolumeController;

public class NotificationListener extends NotificationListenerService {
    /**
     * Prefixed with this package's name; onStartCommand handles only intents with exactly this
     * action.
     */
    public static final String REQUEST_FILTER_ACTION = NotificationListener.class.getPackage().getName() +
            ".ACTION_REQUEST_INTERRUPTION_FILTER";
    /**
     * Marks a filter change this service asked for, so only that change triggers a profile
     * re-apply.
     */
    private boolean filterRequested = false;
    /**
     * Static and package-private so CallStateListener can write it; it is read when the Telecom
     * check is not used.
     */
    static boolean inCall = false;
    private PhoneStateListener phoneListener;

    /**
     * Explicit component and package make the intent reach only this service; the wanted filter
     * travels in the "filter" extra.
     */
    public static Intent createFilterIntent(Context context, int filter) {
        final Intent filterIntent = new Intent(REQUEST_FILTER_ACTION);
        filterIntent.setComponent(new ComponentName(context, NotificationListener.class));
        filterIntent.setPackage(context.getPackageName());
        filterIntent.putExtra("filter", filter);
        return filterIntent;
    }

    /**
     * Returns false only when the PendingIntent was cancelled; true means it was sent, not that
     * the filter was applied.
     */
    public static boolean sendFilterRequest(int filter) {
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        final PendingIntent pendingIntent = PendingIntent.getService(SolbeRexApp.getAppContext(), 0,
                createFilterIntent(SolbeRexApp.getAppContext(), filter), flags);

        try {
            pendingIntent.send();
            return true;
        } catch (PendingIntent.CanceledException ignored) {
            return false;
        }
    }

    @Override
    public void onInterruptionFilterChanged(int interruptionFilter) {
        // Cleared before re-applying, so one request causes at most one re-apply; changes made
        // elsewhere are ignored.
        if (filterRequested) {
            filterRequested = false;
            VolumeController.applyCurrentProfile();
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Below S the flag is kept by a PhoneStateListener; from S the check happens per
        // notification instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            phoneListener = new CallStateListener(this);
            TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            manager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (phoneListener != null) {
                TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                manager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
            // Reset so a call in progress at disconnect cannot keep suppressing notifications
            // after a reconnect.
            inCall = false;
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Without the permission, or below S, this falls back to the inCall flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && PermissionChecker.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager.isInCall()) {
                return;
            }
        } else {
            if (inCall) {
                return;
            }
        }

        NotificationRouter.handleNotification(this, sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (REQUEST_FILTER_ACTION.equals(action)) {
                    if (intent.hasExtra("filter")) {
                        int filter = intent.getIntExtra("filter", INTERRUPTION_FILTER_NONE);
                        // Only ALL and PRIORITY are honoured; any other value, including the NONE
                        // default, sends no request.
                        if (filter == INTERRUPTION_FILTER_ALL ||
                                filter == INTERRUPTION_FILTER_PRIORITY) {
                            try {
                                // The flag is set before the request so
                                // onInterruptionFilterChanged recognises the change as ours; not
                                // for the filter already active, which brings no change. It is
                                // cleared again if the system refuses the request with a
                                // SecurityException.
                                filterRequested = getCurrentInterruptionFilter() != filter;
                                requestInterruptionFilter(filter);
                            } catch (SecurityException ignored) {
                                filterRequested = false;
                            }
                        }
                    }
                }
            }
        }
        // The intent is handled before the superclass decides the return value.
        return super.onStartCommand(intent, flags, startId);
    }
}
