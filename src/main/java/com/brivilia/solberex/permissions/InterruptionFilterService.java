package com.brivilia.solberex.permissions;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;

import actions.NotificationHelper;

import app.profiles.ProfileHelper;

/**
 *  Sets the requested interruption filter.
 *
 *  Upon creation a {@link InterruptionFilterChangeReceiver interruption filter receiver} is registered to call
 *  {@link VolumeController#applyCurrentProfile()} and stop this service as soon as the filter has been changed.
 */
@TargetApi(Build.VERSION_CODES.M)
public class InterruptionFilterService extends Service {

    private BroadcastReceiver filterChangeReceiver;

    /**
     * Starts this service if the current interruption filter differs from the one of the given mode.
     * @param profileMode Mode of the profile meant to be checked against.
     * @return whether the service was started to change the filter
     */
    public static boolean applyFilter(int profileMode) {
        NotificationManager notificationManager = (NotificationManager) SolbeRexApp.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int currentFilter = notificationManager.getCurrentInterruptionFilter();
        int profileFilter = ProfileHelper.modeToInterruptionFilter(profileMode);

        // This compares against modeToInterruptionFilter's result, which is later passed to
        // setInterruptionFilter, so it must be a NotificationManager filter constant.
        if (currentFilter != profileFilter) {
            startFilterService(profileFilter);
            return true;
        }
        else {
            return false;
        }
    }

    private static void startFilterService(int filter) {
        Intent serviceIntent = new Intent(SolbeRexApp.getAppContext(), InterruptionFilterService.class);
        // Any running instance is stopped first, so the new request starts from a fresh service
        // and receiver.
        SolbeRexApp.getAppContext().stopService(serviceIntent);
        serviceIntent.putExtra("com.brivilia.solberex.extras.INTERRUPTION_FILTER", filter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the service must be started in the foreground. onStartCommand posts
            // the required notification.
            SolbeRexApp.getAppContext().startForegroundService(serviceIntent);
        }
        else {
            SolbeRexApp.getAppContext().startService(serviceIntent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED);

        final BroadcastReceiver changeReceiver = new InterruptionFilterChangeReceiver(this);

        // Registered in onCreate, before any onStartCommand, so the change broadcast caused by
        // setInterruptionFilter is received.
        registerReceiver(changeReceiver, intentFilter);
        filterChangeReceiver = changeReceiver;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(filterChangeReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("com.brivilia.solberex.extras.INTERRUPTION_FILTER")) {
            int filter = intent.getIntExtra("com.brivilia.solberex.extras.INTERRUPTION_FILTER", 0);
            // 0 is both the default for a missing value and INTERRUPTION_FILTER_UNKNOWN, so there
            // is no filter to set.
            if (filter == 0) {
                stopSelf();
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationHelper.startForegroundNotification(this, 202,
                            "com.brivilia.solberex.channel.interruption_filter",
                            getString(R.string.notification_channel_text_do_not_disturb_on));
                }
                NotificationManager notificationManager = (NotificationManager) SolbeRexApp.getAppContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // The resulting ACTION_INTERRUPTION_FILTER_CHANGED broadcast makes the receiver
                // reapply the current profile and stop this service.
                notificationManager.setInterruptionFilter(filter);
            }
        }
        else {
            stopSelf();
        }
        // A sticky restart delivers a null intent, which the else branch ends with stopSelf.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
