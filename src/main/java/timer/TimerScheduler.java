/*
 * Runs a timed profile switch. start applies one profile now, records the restore profile and an
 * active counter in shared preferences, and sets a wake-up alarm that broadcasts the restore
 * profile id to AlarmReceiver. stop cancels that alarm, then either applies the fallback profile
 * or only refreshes the notification. clearState resets the three timer preferences. isActive
 * treats pref_timer_increment above zero as a running timer. Every alarm uses the same action and
 * request code, so scheduling again or cancelling always targets one pending broadcast.
 */
package timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.scheduler.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import actions.ProfileNotification;
import app.profiles.ProfileApplier;
import app.profiles.ProfileHelper;
import app.storage.ProfileDatabaseHelper;

public class TimerScheduler {

    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public TimerScheduler(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Applies the given profile for the timer. Without a profile,
     * any stored headphones profile backup is cleared instead.
     * @param applyProfile profile to apply, may be null.
     */
    private void applyProfile(Profile applyProfile) {

        if (applyProfile != null) {
            ProfileApplier.checkSubscriptionAndApply(applyProfile, 3, null);

        } else if (preferences.getLong("headphones_profile_backup", -1) != -1) {

            // Writes only when a backup exists, so no edit is made when the stored value is
            // already -1.
            editor = preferences.edit();
            editor.putLong("headphones_profile_backup", -1);
            editor.apply();
        }
    }

    private PendingIntent createRestoreIntent(long profileId) {

        // The action and extra identify the restore to AlarmReceiver. The profile id travels as a
        // long extra under profileID.
        Intent receiverIntent = new Intent(context, AlarmReceiver.class);
        receiverIntent.setAction("com.brivilia.solberex.action.TIMER_RESTORE");
        receiverIntent.putExtra("profileID", profileId);

        // Request code 100 with the same action and target gives the same PendingIntent on every
        // call. FLAG_UPDATE_CURRENT swaps in the latest profile id, and FLAG_IMMUTABLE keeps
        // receivers from filling in changes.
        return PendingIntent.getBroadcast(
                context,
                100,
                receiverIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void scheduleAlarm(Calendar calendar, Profile applyProfile, Profile restoreProfile) {

        // The alarm carries the restore profile's id, so restoreProfile must be non-null.
        PendingIntent intent = createRestoreIntent(restoreProfile.getId());

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long timestamp = calendar.getTimeInMillis();

        // The trigger time stays under pref_timer_last_timestamp until clearState resets it to -1.
        editor = preferences.edit();
        editor.putLong("pref_timer_last_timestamp", timestamp);
        editor.apply();

        // On API 31+ without exact-alarm permission, an inexact alarm is set instead.
        if (Build.VERSION.SDK_INT >= 31) {
            // Without the exact-alarm permission, the inexact call below still wakes the device,
            // but it may fire late.
            if (alarmMgr.canScheduleExactAlarms()) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp, intent);
            } else {
                alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp, intent);
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            // API 23 to 30 have no exact-alarm permission check, so the exact idle-aware call is
            // always used.
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp, intent);
        } else {
            // Below API 23 there is no idle-aware variant, so setExact is used.
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, timestamp, intent);
        }

        SimpleDateFormat hoursFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Shows the end time as 24-hour HH:mm, for example 18:30, inserted into the until_time
        // string.
        String skipText = String.format(context.getString(R.string.until_time), hoursFormat.format(calendar.getTime()));

        // applyProfile is dereferenced here, so start needs it non-null, even though
        // applyProfile(Profile) accepts null.
        ProfileNotification.show(applyProfile.getName(), applyProfile.getIcon(), skipText);
        ProfileHelper.broadcastProfileActivatedBy();
    }

    /**
     * forceActivate applies the fallback profile. Otherwise only the notification is updated, for
     * the profile from getSelectedProfileId.
     */
    public void stop(boolean forceActivate) {

        ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(context);

        long fallbackId = preferences.getLong("pref_timer_fallback_profile_id", -1);
        Profile profile;

        // State is cleared before the alarm is cancelled, but fallbackId was read first, so it
        // still names the pending restore.
        this.clearState();

        // Cancellation matches on action, target and request code, not on extras, so the rebuilt
        // intent cancels the scheduled one.
        if (fallbackId > -1) {
            PendingIntent intent = createRestoreIntent(fallbackId);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.cancel(intent);
        }

        if (forceActivate) {
            // Applies the profile the alarm would have restored, passing 1 and the
            // activated-by-user message to ProfileApplier.
            profile = db.getProfile(fallbackId);
            ProfileApplier.checkSubscriptionAndApply(
                    profile,
                    1,
                    SolbeRexApp.getAppContext().getString(R.string.notification_activated_user));
        } else {
            // Without forcing, nothing is applied. The notification is redrawn without the
            // until-time text, for whichever profile is currently selected.
            profile = db.getProfile(SolbeRexApp.getSelectedProfileId());
            ProfileNotification.show(
                    profile.getName(),
                    profile.getIcon(),
                    SolbeRexApp.getAppContext().getString(R.string.notification_activated_user));
            ProfileHelper.broadcastProfileActivatedBy();
        }
    }

    public void clearState() {

        editor = preferences.edit();
        // 0 makes isActive return false. -1 marks no fallback profile and no end time.
        editor.putInt("pref_timer_increment", 0);
        editor.putLong("pref_timer_fallback_profile_id", -1);
        editor.putLong("pref_timer_last_timestamp", -1);
        editor.apply();
    }

    public void start(Calendar calendar, Profile applyProfile, Profile restoreProfile) {

        // A running timer is stopped first without applying its fallback, so the new timer
        // replaces it.
        if (isActive()) {
            stop(false);
        }

        editor = preferences.edit();
        // The fallback id is saved before the alarm is set, so a later stop can rebuild and cancel
        // the matching intent.
        editor.putLong("pref_timer_fallback_profile_id", restoreProfile.getId());
        editor.putInt("pref_timer_increment", 1);
        editor.apply();

        // The profile is applied before scheduling. scheduleAlarm then shows the notification for
        // applyProfile, with the end time.
        applyProfile(applyProfile);
        scheduleAlarm(calendar, applyProfile, restoreProfile);
    }

    public boolean isActive() {
        // The key defaults to -1 when never written, so a fresh state reads as inactive. start
        // writes 1 and clearState writes 0.
        return preferences.getInt("pref_timer_increment", -1) > 0;
    }
}
