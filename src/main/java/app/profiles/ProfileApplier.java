/*
 * Pushes a Profile onto the device. applyProfile handles a running timer according to the reason
 * code and, on Android 6+, stops if required permissions have been revoked. Otherwise it records
 * the profile as selected, sets the interruption filter or ringer mode, notification policy,
 * volumes, vibrate-when-ringing and default tones, then broadcasts the change and shows the
 * profile notification. applyProfile is package-private; the public checkSubscriptionAndApply only
 * queries customer info and leaves the apply to PremiumCheckCallback. The static handler is the
 * one piece of state shared between calls.
 */
package app.profiles;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.do_not_disturb.NotificationPolicyUtils;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.permissions.InterruptionFilterService;
import com.brivilia.solberex.priority_notifications.NotificationListener;
import com.revenuecat.purchases.Purchases;

import actions.NotificationHelper;
import actions.ProfileNotification;
import app.audio.NotificationAlerter;
import app.storage.ProfileDatabaseHelper;
import app.ui.DeviceUtils;
import app.ui.FlagUtils;
import permissions.PermissionChecker;
import policy.VolumeController;
import ringtone.picker.RingtoneHelper;
import timer.TimerScheduler;

import java.util.Calendar;

public class ProfileApplier {

    /**
     * Holds the pending delayed setVolumes post, if any. It is built with new Handler(), so it
     * runs on the looper of the thread that called applyProfile.
     */
    private static Handler handler;

    /**
     * A null tone resets that type's default by passing null. Otherwise the parsed URI is written,
     * unless it equals the generic system default URI for that type, in which case nothing is
     * written.
     */
    static private void applyRingtone(RingtoneHelper ringtoneHelper, int type, Uri defaultUri, String profileToneStr) {
        if (profileToneStr == null) {
            ringtoneHelper.setDefaultRingtoneUri(type, null);
        } else {
            Uri profileToneUri = Uri.parse(profileToneStr);
            if (!profileToneUri.equals(defaultUri)) {
                ringtoneHelper.setDefaultRingtoneUri(type, profileToneUri);
            }
        }
    }

    /**
     * The alarm volume is always set. FLAG_REMOVE_SOUND_AND_VIBRATE keeps each change from playing
     * feedback sound or vibration.
     */
    public static void setVolumes(Profile profile) {
        AudioManager audioManager = (AudioManager) SolbeRexApp.getAppContext().
                getSystemService(Context.AUDIO_SERVICE);

        // Don't change media volume if it was enabled for wired headphones
        // even if they are inserted
        if (profile.isMedia_enabled() && !audioManager.isWiredHeadsetOn()) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, profile.getMedia_vol(),
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, profile.getAlarm_vol(),
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }


    /**
     * reason is one of the codes labelled in describeReason; triggerType is used only for the
     * profile notification at the end.
     */
    static void applyProfile(Profile profile, int reason, String triggerType) {

        AudioManager audioManager;
        NotificationManager notificationManager = null;

        SharedPreferences pref = SolbeRexApp.getPreferences();

        // If the timer is active, stop it or move the end forward
        TimerScheduler timerScheduler = new TimerScheduler(SolbeRexApp.getAppContext());
        // Reasons matter here only while a timer runs; with no timer, every reason goes on to the
        // full apply.
        if (timerScheduler.isActive()) {

            // Profiles chosen by the user stop the timer
            if (reason == 1 ||
                    reason == 14 ||
                    reason == 13 ||
                    reason == 12 ||
                    reason == 10 ||
                    reason == 11) {
                // Reason 9, which cycleToNextProfile sends while a timer is active, is absent from
                // this list. It therefore falls through and applies the profile without stopping
                // the timer.
                TimerScheduler timerSchedulerStop =
                        new TimerScheduler(SolbeRexApp.getAppContext());
                timerSchedulerStop.stop(false);
            } else if (reason == 4) {
                TimerScheduler timerSchedulerClear =
                        new TimerScheduler(SolbeRexApp.getAppContext());
                // For reason 4 the saved timer state is cleared, then the profile is applied as
                // usual.
                timerSchedulerClear.clearState();
            } else if (reason == 5) {
                // A scheduled profile is not applied now. The timer is restarted to end at the
                // last stored end time, with the currently selected profile as timer profile and
                // the scheduled one passed alongside. If the end time is missing, -1 yields a
                // calendar one millisecond before the epoch.
                ProfileDatabaseHelper profileDatabaseHelper = ProfileDatabaseHelper.getInstance(SolbeRexApp.getAppContext());
                long currentProfileId = profileDatabaseHelper.getSelectedProfileId();
                Profile timerProfile = profileDatabaseHelper.getProfile(currentProfileId);
                long lastEnd = pref.getLong("pref_timer_last_timestamp", -1);
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(lastEnd);
                // Reset existing timer and set new one based on old values
                timerScheduler.start(endCalendar, timerProfile, profile);
                return;
            } else if (reason == 6 ||
                    reason == 7) {
                // Tasker and wired headphones don't change the profile while the timer runs
                return;
            }
        }

        // The notification manager is fetched only on Android 6+. Its later uses sit under Android
        // 6+ and Android 9+ checks, so it is non-null wherever it is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationManager = (NotificationManager)
                    SolbeRexApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All three checks run even after one fails, so each missing permission gets its own
            // notification (ids 104, 100, 101). Any failure returns before the selected profile id
            // or any device setting changes.
            boolean profileIsValid = true;

            // Read Phone permission is needed if profile has call exceptions
            if (!PermissionChecker.hasPermission(SolbeRexApp.getAppContext(),
                    Manifest.permission.READ_PHONE_STATE) &&
                    ProfileHelper.shouldUseCallExceptions(SolbeRexApp.getAppContext(), profile)) {
                profileIsValid = false;
                NotificationHelper.showNotification(
                        SolbeRexApp.getAppContext(),
                        104,
                        R.string.permission_required,
                        R.string.permission_read_phone_state_warning
                );
            }
            // We need to check these permissions because they can be unset by user in settings
            if (!Settings.System.canWrite(SolbeRexApp.getAppContext())) {
                profileIsValid = false;
                NotificationHelper.showNotification(
                        SolbeRexApp.getAppContext(),
                        100,
                        R.string.permission_write_settings,
                        R.string.permission_click_to_grant_access
                );
            }
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                profileIsValid = false;
                NotificationHelper.showNotification(
                        SolbeRexApp.getAppContext(),
                        101,
                        R.string.permission_do_not_disturb_access,
                        R.string.permission_click_to_grant_access
                );
            }
            if (!profileIsValid) {
                return;
            }
        }

        // Clear the headphones profile backup when another profile is activated
        if (SolbeRexApp.getSelectedProfileId() != profile.getId() && pref.getLong("headphones_profile_backup", -1) != -1) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("headphones_profile_backup", -1);
            editor.apply();
        }

        SolbeRexApp.setSelectedProfileId(profile.getId());

        audioManager = (AudioManager)
                SolbeRexApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // The pre-change broadcast is skipped only for a mode-1000 (INTERRUPTION_FILTER_ALL)
        // profile with nonzero ring volume. Mode 1000 with ring volume 0, or any other mode, sends
        // it.
        boolean checkPreRingerModeChange = true;
        if (profile.getRing_vol() != 0 &&
                profile.getMode() == 1000) {
            checkPreRingerModeChange = false;
        }

        if (checkPreRingerModeChange) {
            Intent intent = new Intent("com.androidintents.PRE_RINGER_MODE_CHANGE");
            intent.putExtra("com.androidintents.EXTRA_SENDER", "com.brivilia.solberex");
            //noinspection MissingPermission
            SolbeRexApp.getAppContext().sendBroadcast(intent);
        }

        // Whether the media or alarms priority categories differ from the current policy
        boolean categoriesDiffer = false;

        // Read before the new policy is applied below, so it compares against the policy still in
        // force. A profile allowing media under a current policy that blocks it gives true, which
        // defers setVolumes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotificationManager.Policy currentPolicy = notificationManager.getNotificationPolicy();
            int priorityCategories = currentPolicy.priorityCategories;
            categoriesDiffer = FlagUtils.hasFlags(profile.getPriorityCategories(),
                    NotificationManager.Policy.PRIORITY_CATEGORY_MEDIA) !=
                    FlagUtils.hasFlags(priorityCategories, NotificationManager.Policy.PRIORITY_CATEGORY_MEDIA);
            categoriesDiffer = categoriesDiffer || FlagUtils.hasFlags(profile.getPriorityCategories(),
                    NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS) !=
                    FlagUtils.hasFlags(priorityCategories, NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS);
        }

        // Cancels a delayed setVolumes left over from an earlier apply, so it cannot overwrite the
        // volumes chosen now.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        boolean volumeControlled = false;

        // volumeControlled becomes true when the notification listener accepted the filter
        // request. In that case the direct volume calls are skipped.
        if (Build.VERSION.SDK_INT < 23) {
            boolean isListenerEnabled = NotificationAlerter.isListenerEnabled();
            VolumeController volumeController = new VolumeController(SolbeRexApp.getAppContext());

            if (!isListenerEnabled && volumeController.getZenMode() == 2) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }

            if (profile.getMode() != 1000 && volumeController.getZenMode() != 1) {
                if (isListenerEnabled)
                    volumeControlled = NotificationListener.sendFilterRequest(2);
                else
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else if (profile.getMode() == 1000 && volumeController.getZenMode() != 0) {
                if (isListenerEnabled)
                    volumeControlled = NotificationListener.sendFilterRequest(1);
                else
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }

            if (!volumeControlled) {
                VolumeController.applyProfile(profile);
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            // On API 23+, mode 1001 (INTERRUPTION_FILTER_PRIORITY) installs the profile's
            // notification policy, and every other mode resets it.
            volumeControlled = InterruptionFilterService.applyFilter(profile.getMode());

            if (!volumeControlled) {
                VolumeController.applyProfile(profile);
            }
            if (profile.getMode() == 1001)
                NotificationPolicyUtils.applyProfilePolicy(profile);
            else
                NotificationPolicyUtils.resetPolicy();
        }

        // With volumeControlled true, setVolumes is not called here at all. Without a category
        // change, mode 1002 (INTERRUPTION_FILTER_NONE) also skips it.
        if (!volumeControlled) {
            if (categoriesDiffer) {
                // Apply volumes a second later when the media or alarms categories change
                handler = new Handler();
                handler.postDelayed(() -> {
                    setVolumes(profile);
                }, 1000);
            } else if (profile.getMode() != 1002) {
                setVolumes(profile);
            }
        }

        // Skipped entirely on API 23. The value follows the profile only for mode 1000, or for
        // mode 1001 on Android 7+; every other case writes 0. For example, mode 1001 on API 22
        // writes 0 even if the profile asks for vibration.
        if (Build.VERSION.SDK_INT != 23) {
            // Set whether to vibrate when phone rings (sets vibrate option in settings)
            int newVibroValue = profile.getVibrate_when_ringing() == 1 ? 1 : 0;
            if (profile.getMode() == 1000 ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                            profile.getMode() == 1001)) {
                // On Android 13+, devices matched by DeviceUtils.isSamsung() write
                // vibrate_when_ringing and swallow any failure; other devices write vibrate_on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13
                    if (DeviceUtils.isSamsung()) {
                        try {
                            Settings.System.putInt(
                                    SolbeRexApp.getAppContext().getContentResolver(), "vibrate_when_ringing",
                                    newVibroValue != 0 ? 1 : 0);
                        } catch (Exception ignored) {
                        }
                    } else {
                        Settings.System.putInt(
                                SolbeRexApp.getAppContext().getContentResolver(), "vibrate_on",
                                newVibroValue);
                    }
                } else {
                    Settings.System.putInt(
                            SolbeRexApp.getAppContext().getContentResolver(), "vibrate_when_ringing",
                            newVibroValue);
                }
            } else {
                Settings.System.putInt(
                        SolbeRexApp.getAppContext().getContentResolver(), "vibrate_when_ringing", 0);
            }
        }

        // Set right tones
        RingtoneHelper ringtoneHelper = new RingtoneHelper(SolbeRexApp.getAppContext());
        // Each tone type is handled on its own, so a null ringtone does not affect the
        // notification or alarm tones.
        applyRingtone(ringtoneHelper, RingtoneManager.TYPE_RINGTONE,
                Settings.System.DEFAULT_RINGTONE_URI, profile.getCall_tone());
        applyRingtone(ringtoneHelper, RingtoneManager.TYPE_NOTIFICATION,
                Settings.System.DEFAULT_NOTIFICATION_URI, profile.getNotif_tone());
        applyRingtone(ringtoneHelper, RingtoneManager.TYPE_ALARM,
                Settings.System.DEFAULT_ALARM_ALERT_URI, profile.getAlarm_tone());

        // Broadcast to Activity and Widget
        ProfileHelper.broadcastProfileChanged();

        // If started from timer, the notification is not shown here
        if (reason != 3) {
            ProfileNotification.show(profile.getName(), profile.getIcon(), triggerType);
        }

    }

    /**
     * Asynchronous. The profile is not applied in this call; the customer info result goes to
     * PremiumCheckCallback.
     */
    public static void checkSubscriptionAndApply(Profile profile, int reason, String triggerType) {
        // Purchases.getSharedInstance needs the Purchases SDK configured beforehand. The reason
        // and triggerType are handed to the callback with the profile.
        Purchases.getSharedInstance().getCustomerInfo(new PremiumCheckCallback(profile, reason, triggerType));
    }

    /**
     * Returns a readable label for a reason code. Every code from 0 to 14 has one, and any other
     * value gives "Unknown". applyProfile tests the raw codes and does not call this.
     */
    public static String describeReason(int reason) {
        String reasonStr;
        switch (reason) {
            case 0:
                reasonStr = "Re=apply";
                break;
            case 1:
                reasonStr = "User";
                break;
            case 9:
                reasonStr = "User while timer is on";
                break;
            case 10:
                reasonStr = "User Notification dialog profiles";
                break;
            case 14:
                reasonStr = "User Widget dialog profiles";
                break;
            case 13:
                reasonStr = "User Tile loop profiles";
                break;
            case 12:
                reasonStr = "User Tile dialog profiles";
                break;
            case 11:
                reasonStr = "User Notification loop profiles";
                break;
            case 2:
                reasonStr = "Boot";
                break;
            case 3:
                reasonStr = "Timer start";
                break;
            case 4:
                reasonStr = "Timer restore";
                break;
            case 5:
                reasonStr = "Scheduler";
                break;
            case 6:
                reasonStr = "Tasker";
                break;
            case 7:
                reasonStr = "Wired headphones";
                break;
            case 8:
                reasonStr = "Wired headphones restore";
                break;
            default:
                reasonStr = "Unknown";
        }
        return reasonStr;
    }

}
