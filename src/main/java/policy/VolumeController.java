/*
 * Writes a profile's volumes to the audio streams and reports the device's do-not-disturb state.
 * The static path loads the selected profile and sets system, notification and ring volumes unless
 * do-not-disturb fully silences the device, then passes the profile on to ProfileApplier. Instance
 * methods use the constructor's context for single-stream changes and for the zen_mode setting
 * below API 23. The API 23+ branches ask NotificationManager for the interruption filter and
 * policy instead.
 */
package policy;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.model.Profile;

import app.profiles.ProfileApplier;
import app.storage.ProfileDatabaseHelper;
import app.ui.DeviceUtils;

/**
 * Controls volumes
 */

public class VolumeController {

    public VolumeController(Context context) {
        this.context = context;
    }

    /**
     * Used by setStreamVolumeIfChanged and getZenMode; the static methods use the application
     * context instead.
     */
    private Context context;

    public static void applyProfile(Profile profile) {

        // block volume changes in case of zen mode mute completely
        NotificationManager notificationManager = (NotificationManager) SolbeRexApp.
                getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        int zenMode;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            zenMode = notificationManager.getCurrentInterruptionFilter();
            // With filter NONE or ALARMS nothing is written, not even the ring volume; below API
            // 23 this check is skipped.
            if (zenMode == NotificationManager.INTERRUPTION_FILTER_NONE
                    || zenMode == NotificationManager.INTERRUPTION_FILTER_ALARMS) {
                return;
            }
        }

        boolean notificationUnlinked = SolbeRexApp.isNotificationVolumeUnlinked();
        boolean systemUnlinked = SolbeRexApp.isSystemVolumeUnlinked();

        AudioManager am = (AudioManager) SolbeRexApp.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);

        // STREAM_SYSTEM takes the ring volume unless isSystemVolumeUnlinked() is true;
        // STREAM_NOTIFICATION likewise follows ring unless isNotificationVolumeUnlinked().
        am.setStreamVolume(AudioManager.STREAM_SYSTEM,
                systemUnlinked ? profile.getSystem_vol() : profile.getRing_vol(),
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
        );

        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                notificationUnlinked ? profile.getNotif_vol() : profile.getRing_vol(),
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
        );

        boolean allowChange = true;
        // On Samsung devices, a profile with getCall_silent() == 1 switches the ringer to silent
        // instead of setting the ring volume; every other case sets the ring volume.
        if (DeviceUtils.isSamsung()
                && profile.getCall_silent() == 1) {
            allowChange = false;
        }

        if (allowChange) {

            am.setStreamVolume(AudioManager.STREAM_RING, profile.getRing_vol(),
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
            );
        } else {
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    /**
     * Loads the profile whose id getSelectedProfileId() returns, writes its stream volumes, then passes
     * it to ProfileApplier.setVolumes.
     */
    public static void applyCurrentProfile() {

        long currentProfileId = SolbeRexApp.getSelectedProfileId();
        ProfileDatabaseHelper dbHelper =
                ProfileDatabaseHelper.getInstance(SolbeRexApp.getAppContext());
        Profile profile = dbHelper.getProfile(currentProfileId);
        applyProfile(profile);

        ProfileApplier.setVolumes(profile);
    }

    public void setStreamVolumeIfChanged(int stream, int volume) {
        // A negative volume is ignored, so a caller can pass -1 to leave a stream alone; the write
        // is also skipped when the stream already has that level.
        if (volume >= 0) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am.getStreamVolume(stream) != volume) {
                am.setStreamVolume(stream, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        }
    }

    public boolean isPriorityModeFull() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            NotificationManager notificationManager = (NotificationManager) SolbeRexApp.
                    getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Without notification policy access, this returns false before reading the policy.
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                return false;
            }
            boolean isPriority = notificationManager.getCurrentInterruptionFilter()
                    == NotificationManager.INTERRUPTION_FILTER_PRIORITY;
            int priorityCategories = notificationManager.getNotificationPolicy().priorityCategories;
            // Full priority mode needs the priority filter with both the calls bit and the
            // repeat-callers bit clear. For example, if priorityCategories includes
            // PRIORITY_CATEGORY_CALLS, callsBlocked is false and the result is false.
            boolean callsBlocked = (priorityCategories &
                    NotificationManager.Policy.PRIORITY_CATEGORY_CALLS)
                    == 0;
            boolean repeatCallersBlocked = (priorityCategories &
                    NotificationManager.Policy.PRIORITY_CATEGORY_REPEAT_CALLERS)
                    == 0;
            return isPriority && callsBlocked && repeatCallersBlocked;
        } else {
            // Below API 23 the answer comes from the global zen_mode setting, where only the value
            // 1 counts.
            return getZenMode() == 1;
        }
    }

    public boolean isPriorityMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) SolbeRexApp.
                    getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

            return notificationManager.getCurrentInterruptionFilter()
                    == NotificationManager.INTERRUPTION_FILTER_PRIORITY;
        } else {
            // Unlike isPriorityModeFull, this needs no policy access and ignores which categories
            // are allowed.
            return getZenMode() == 1;
        }
    }

    public static boolean isZenModeSupported() {
        // True from API 23 up to but not including API 28.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int getZenMode() {
        try {
            // A missing setting yields -1, which matches neither priority check.
            return Settings.Global.getInt(context.getContentResolver(), "zen_mode");
        } catch (Settings.SettingNotFoundException ignored) {
        }
        return -1;
    }
}
