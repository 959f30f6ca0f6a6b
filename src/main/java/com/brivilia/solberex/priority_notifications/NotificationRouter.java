/*
 * Decides whether a posted notification should make this app alert while priority mode is on and a
 * profile is selected. An App stored for the notifying package is used first. Otherwise a default
 * App is built from the profile's notification sound, vibrate and screen-off settings. That
 * fallback skips ongoing notifications and this app's own ones. NotificationAlerter checks nothing
 * more here; it just performs the alert.
 */
package com.brivilia.solberex.priority_notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.model.App;
import com.brivilia.solberex.model.Profile;

import java.util.ArrayList;

import app.audio.NotificationAlerter;

import app.storage.ProfileDatabaseHelper;

import policy.VolumeController;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class NotificationRouter {
    private static void processNotification(Context ctx, String pkg, Notification notification) {
        if (!new VolumeController(ctx).isPriorityMode()) return;

        long profileId = SolbeRexApp.getSelectedProfileId();

        // A negative id means no profile is selected.
        if (profileId < 0) return;

        ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(ctx);
        ArrayList apps = db.getAppsForProfile(profileId);

        NotificationAlerter alerter = new NotificationAlerter(ctx);
        App app = alerter.findApp(pkg, apps);

        // A stored app wins even for ongoing or own-package notifications, since those checks come
        // after.
        if (app != null) {
            if (app.isValidAction() == false) return;
            alerter.alertForNotification(app, notification, pkg);
            return;
        }

        // Ignore ongoing notifications
        if ((notification.flags & Notification.FLAG_ONGOING_EVENT) > 0) return;

        // Don't process audio profiles notifications
        if (pkg.equals(ctx.getPackageName())) return;

        // Use the default app profile if it's enabled
        Profile profile = db.getProfile(profileId);
        if (profile != null) {
            // Screen-off alone builds no default app, so nothing alerts.
            if (profile.isNotificationSound() || profile.isNotificationVibrate()) {
                app = new App();
                app.setDefaultApp(true);
                if (profile.isNotificationSound()) {
                    // The default tone plays at the profile's ring volume.
                    app.setVolume(profile.getRing_vol());
                    app.setDefaultTone(true);
                }
                if (profile.isNotificationVibrate()) {
                    app.setDefaultVibrate(true);
                    app.setVibrate(true);
                }
                if (profile.isNotificationScreenOff()) {
                    app.setScreenOff(true);
                }
            }
        }

        if (app != null) {
            if (!app.isValidAction()) return;
            alerter.alertForNotification(app, notification, pkg);
        }
    }

    static void handleNotification(Context ctx, StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        Notification notification = sbn.getNotification();

        // A null package or notification is dropped silently.
        if (pkg != null && notification != null) {
            processNotification(ctx, pkg, notification);
        }
    }
}
