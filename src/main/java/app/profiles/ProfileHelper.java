/*
 * Static helpers around the active profile. They pick status bar icons, decide whether call
 * exceptions matter, and cycle to the next profile through
 * ProfileApplier.checkSubscriptionAndApply. They also clear the selection, broadcast changes to
 * widgets and receivers, and map modes 1000–1003 to NotificationManager interruption filters. The
 * selected profile id kept by SolbeRexApp, negative when none is selected, is the state they read
 * and write.
 */
package app.profiles;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Build;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.headphones.HeadphoneMonitor;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.widget.DialogWidgetProvider;

import actions.ProfileNotification;
import app.storage.ProfileDatabaseHelper;
import timer.TimerScheduler;
import widget.WidgetRefresher;

import java.util.List;

public class ProfileHelper {

    /**
     * Get the status bar icon resource for a profile icon
     *
     * @param context           context
     * @param defaultReturnNull if false, a default profile icon is used when no icon is set
     * @param iconIndex         icon array index
     * @return drawable resource id
     */
    public static int getNotificationIcon(Context context, boolean defaultReturnNull, int iconIndex) {
        AudioManager audioManager;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        HeadphoneMonitor headphoneMonitor = new HeadphoneMonitor(context);
        // With a wired headset plugged in and the headphone monitor enabled, the passed index is
        // replaced by the stored headphones_icon preference (default 7).
        if (audioManager.isWiredHeadsetOn() && headphoneMonitor.isEnabled()) {
            iconIndex = SolbeRexApp.getPreferences().
                    getInt("headphones_icon", 7);
        }

        int icon = R.drawable.ic_stat_help_outline;
        // An index of 0 or more picks from icons_stat_notify, keeping the help icon if that slot
        // has no resource. A negative index gives the check icon, or keeps the help icon when
        // defaultReturnNull is true.
        if (iconIndex > -1) {
            TypedArray icons = context.getResources().obtainTypedArray(R.array.icons_stat_notify);
            int resId = icons.getResourceId(iconIndex, -1);
            if (resId >= 0) {
                icon = resId;
            }
            icons.recycle();
        } else if (!defaultReturnNull) {
            icon = R.drawable.ic_stat_check_circle_outline;
        }
        return icon;
    }

    /**
     * True only below Android 9, for mode-1000 is excluded: only mode 1001 qualifies, and only
     * when hasCallExceptions finds something. On Android 9+ it is always false, so applyProfile
     * never demands READ_PHONE_STATE there.
     */
    static boolean shouldUseCallExceptions(Context appContext, Profile profile) {
        if (!isLegacyPolicyApi()) {
            return false;
        }

        if (profile.getMode() != 1001) {
            return false;
        }

        return hasCallExceptions(appContext, profile);
    }

    // Activate the profile after the active one, or the first one if none is active
    public static void cycleToNextProfile(int reason) {

        // The list order is the stored profile order.
        List<Profile> orderedProfiles = ProfileDatabaseHelper.getInstance(SolbeRexApp.getAppContext()).getProfiles();

        // With profiles present and nothing selected, the first profile is applied.
        if (orderedProfiles.size() > 0 && SolbeRexApp.getSelectedProfileId() < 0) {
            ProfileApplier.checkSubscriptionAndApply(orderedProfiles.get(0), reason,
                        SolbeRexApp.getAppContext().getString(R.string.notification_activated_user));
            return;
        }
	
        // Applies the profile after the selected one, wrapping past the end: with 3 profiles and
        // the selection at index 2, (2+1)%3 = 0. While a timer runs the reason becomes 9, which
        // applyProfile lets through without stopping the timer. If no profile matches the selected
        // id, nothing is applied.
        for (int i = 0; i < orderedProfiles.size(); i++) {
            if (orderedProfiles.get(i).getId() == SolbeRexApp.getSelectedProfileId()) {

                TimerScheduler timerScheduler = new TimerScheduler(SolbeRexApp.getAppContext());
                ProfileApplier.checkSubscriptionAndApply(orderedProfiles.get((i + 1) % orderedProfiles.size()),
                        timerScheduler.isActive() ? 9 : reason,
                        SolbeRexApp.getAppContext().getString(R.string.notification_activated_user));
                break;
            }
        }
    }

    public static boolean hasCallExceptions(Context appContext, Profile profile) {

        // Volume and vibrate settings for hidden, unknown or contact calls are checked before any
        // database query; only when all are zero or off are linked groups and contacts looked up.
        if (profile.getHiddenCallsVolume() != 0 || profile.isHiddenCallsVibrate() ||
                profile.getUnknownCallsVolume() != 0 || profile.isUnknownCallsVibrate() ||
                profile.getContactsCallVolume() != 0 || profile.isContactsCallVibrate()) {
            return true;
        }

        ProfileDatabaseHelper dbHelper = ProfileDatabaseHelper.getInstance(appContext);
        if (dbHelper.getGroupContactsForProfile(profile.getId()).size() > 0) {
            return true;
        }

        if (dbHelper.getContactsForProfile(profile.getId()).size() > 0) {
            return true;
        }

        return false;
    }

    public static void resetActiveProfile(Context context) {
        // The id is cleared before the notification and broadcast, so they go out with no profile
        // selected.
        SolbeRexApp.setSelectedProfileId(-1);

        ProfileNotification.show(
                context.getResources().getString(R.string.select_notification), -1, null);

        ProfileHelper.broadcastProfileChanged();
    }

    public static void broadcastProfileActivatedBy() {
        Intent intent = new Intent("com.brivilia.solberex.action.PROFILE_CHANGED_ACTIVATED_BY");
        //noinspection MissingPermission
        SolbeRexApp.getAppContext().sendBroadcast(intent);
    }

    public static void broadcastProfileChanged() {
        WidgetRefresher.refresh();

        // Android 8+ no longer delivers most implicit broadcasts to manifest-declared receivers,
        // so the widget provider gets an explicitly addressed copy. The implicit broadcast below
        // is still sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Send a broadcast to the widget so that it can update itself
            SolbeRexApp.getAppContext().sendBroadcast(new Intent(SolbeRexApp.getAppContext(), DialogWidgetProvider.class)
                    .setAction("com.brivilia.solberex.action.PROFILE_CHANGED"));
        }

        Intent intent = new Intent("com.brivilia.solberex.action.PROFILE_CHANGED");
        //noinspection MissingPermission
        SolbeRexApp.getAppContext().sendBroadcast(intent);
    }

    public static boolean isLegacyPolicyApi() {
        // True up to Android 8.1 (API 27).
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    @TargetApi(23)
    public static int modeToInterruptionFilter(int mode) {
        switch (mode) {
            case 1000:
                return NotificationManager.INTERRUPTION_FILTER_ALL;
            case 1001:
                return NotificationManager.INTERRUPTION_FILTER_PRIORITY;
            case 1002:
                return NotificationManager.INTERRUPTION_FILTER_NONE;
            case 1003:
                return NotificationManager.INTERRUPTION_FILTER_ALARMS;
        }
        // Any mode other than 1000–1003 maps to INTERRUPTION_FILTER_UNKNOWN.
        return NotificationManager.INTERRUPTION_FILTER_UNKNOWN;
    }


}
