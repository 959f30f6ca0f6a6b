/*
 * Reacts to the system broadcasts for this app's own update, device shutdown and boot, given as an
 * action string. An update first moves old preference keys to newer ones, then re-arms or clears
 * the timer. Shutdown stops an active timer. Boot and update then recreate notification channels,
 * reschedule alarms, restart headphone monitoring when enabled, and repost the persistent profile
 * notification. An update matches both the first and the last block, so the migrated preferences
 * are in place before the notification is rebuilt from them.
 */
package actions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.headphones.HeadphoneMonitor;
import com.brivilia.solberex.model.Profile;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import app.profiles.ProfileApplier;
import app.scheduler.AlarmScheduler;
import app.storage.ProfileDatabaseHelper;
import timer.TimerScheduler;

public class IntentHandler {
  public static void handleAction(Context context, String action) {
    ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(context);
    SharedPreferences prefs = SolbeRexApp.getPreferences();
    if (action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
      // APP UPDATE HANDLER (migrates preferences from previous versions)
      SharedPreferences.Editor prefEditor = prefs.edit();

      // An old "1" for the single unlink flag becomes the one-element set {"0"} under the newer
      // set key. The old key is dropped so this migration runs only once.
      if (prefs.getString("preference_unlink_notifications", "0").equals("1")) {
        Set<String> defaultSet = new HashSet<>();
        defaultSet.add("0");
        prefEditor.putStringSet("preference_unlink_volumes", defaultSet);
        prefEditor.remove("preference_unlink_notifications");
        prefEditor.apply();
      }

      // The dark-layout flag maps to color "1", which ProfileNotification reads to pick its dark
      // custom layout. The old flag is removed whether or not it was set.
      if (prefs.getBoolean("notification_layout_dark", false)) {
        //Use the newer notification color option instead
        prefEditor.putString("pref_profile_notification_color", "1");
      }
      prefEditor.remove("notification_layout_dark");
      prefEditor.apply();


      // RESCHEDULE TIMER
      TimerScheduler timer = new TimerScheduler(context);
      if (timer.isActive()) {
        // A missing timestamp gives -1, which puts the calendar just before the 1970 epoch.
        // after(now) is then false, so the timer is stopped rather than rescheduled.
        long endTime = prefs.getLong("pref_timer_last_timestamp", -1);
        Calendar calendar = Calendar.getInstance();
        Calendar now = (Calendar) calendar.clone();  //Current date and time
        calendar.setTimeInMillis(endTime);  //Restore last date and time
        if (calendar.after(now)) {  //If the alarm is still in the future, reschedule it
          timer.start(calendar, db.getProfile(SolbeRexApp.getSelectedProfileId()),
              db.getProfile(prefs.getLong("pref_timer_fallback_profile_id", -1L)));
        } else {  // Alarm time has passed, timer is off
          timer.stop(true);
        }
      }
    }

    // A timer that is running at power-off is stopped rather than carried across the restart.
    if (action.equals(Intent.ACTION_SHUTDOWN) || action.equals("android.intent.action.QUICKBOOT_POWEROFF")) {
      TimerScheduler timer = new TimerScheduler(context);
      if (timer.isActive()) {
        timer.stop(true);
      }
    }

    if (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {

      // Channels exist only from Android O. createChannel leaves an already existing channel as it
      // is, so running this at every boot does not change channels that are already there.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationHelper.createChannels(context);  //CREATE NOTIFICATION CHANNELS
      }

      //RESCHEDULE ALL EVENTS
      AlarmScheduler alarmScheduler = new AlarmScheduler(context);
      alarmScheduler.rescheduleAll();
      alarmScheduler.scheduleGlobalRepeating();

      //RESTART HEADPHONE MONITOR
      if (prefs.getBoolean("headphones_is_on", false)) {
        new HeadphoneMonitor(context).start();
      }


      //UPDATING NOTIFICATION WHEN THE DEVICE BOOTS OR IS UPDATED
      long selectedProfileId = db.getSelectedProfileId();
      int numProfiles = db.getProfileCount();

      // Ids of 0 or more are real profiles. Otherwise the select or add prompt is shown with icon
      // index -1 or -2, the same choices NotificationUpdater makes for no selection and no
      // profiles.
      if (selectedProfileId >= 0) {
        Profile p = db.getProfile(selectedProfileId);
        ProfileApplier.checkSubscriptionAndApply(p, 2, null);
      } else if (numProfiles > 0) {
        String title = context.getResources().getString(R.string.select_notification);
        ProfileNotification.show(title, -1, null);
      } else {
        String title = context.getResources().getString(R.string.add_notification);
        ProfileNotification.show(title, -2, null);
      }

    }
  }
}
