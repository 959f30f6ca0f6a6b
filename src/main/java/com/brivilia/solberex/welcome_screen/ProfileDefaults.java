/*
 * Builds the starter profiles chosen on the welcome screen and stores each one through
 * ProfileDatabaseHelper. createDefaultProfiles starts every profile from createProfile, which
 * reads the device's stream maxima from AudioManager, and then overrides the few values that set
 * each kind apart. A shared counter gives the stored profiles consecutive order values from 0, so
 * skipped flags leave no gaps. getSilentModeStringRes keeps the silent title in step with the same
 * SDK check used when the silent profile is built.
 */
package com.brivilia.solberex.welcome_screen;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;

import com.brivilia.solberex.R;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.model.Profile;

import app.storage.ProfileDatabaseHelper;

/**
 * The profiles offered on the welcome screen. Each set bit of the flags (normal 8, only calls 4,
 * vibrate 2, silent 1) stores one profile, in the order of the rows, named after its row.
 */
public class ProfileDefaults {

    /**
     * Flags 0 store nothing. Flags 15 store normal, vibrate, only calls and silent with order 0 to
     * 3. Flags 5 store only calls at order 0 and silent at order 1.
     */
    public static void createDefaultProfiles(int flags) {
        Context context = SolbeRexApp.getAppContext();
        ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(context);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int order = 0;

        if ((flags & 8) != 0) {
            db.insertProfile(createProfile(audioManager, order++,
                    context.getString(R.string.welcome_profile_normal)));
        }
        if ((flags & 2) != 0) {
            Profile profile = createProfile(audioManager, order++,
                    context.getString(R.string.welcome_profile_vibrate));
            // Zero volumes with vibrate-when-ringing set to 1 give the vibrate behaviour; every
            // other value stays as createProfile made it.
            profile.setRing_vol(0);
            profile.setNotif_vol(0);
            profile.setSystem_vol(0);
            profile.setVibrate_when_ringing(1);
            db.insertProfile(profile);
        }
        if ((flags & 4) != 0) {
            // Priority mode that lets every caller, and repeated callers, ring through.
            Profile profile = createProfile(audioManager, order++,
                    context.getString(R.string.welcome_profile_only_calls));
            profile.setMode(1001);
            profile.setSystemPriorityCalls(0);
            profile.setSystemPriorityRepeatCallers(true);
            db.insertProfile(profile);
        }
        if ((flags & 1) != 0) {
            // Silent is always checked last, so order is used without an increment.
            Profile profile = createProfile(audioManager, order,
                    context.getString(getSilentModeStringRes()));
            // From M on, silent is the alarms-only filter; before, all sound volumes go to zero.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                profile.setMode(1003);
            } else {
                profile.setRing_vol(0);
                profile.setNotif_vol(0);
                profile.setSystem_vol(0);
            }
            db.insertProfile(profile);
        }
    }

    /**
     * Title of the silent row and profile: from M on it is the alarms-only filter.
     */
    public static int getSilentModeStringRes() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? R.string.alarms_only : R.string.welcome_profile_silent;
    }

    /**
     * The same values as a new profile in the editor (EditProfileLollipop.createDefaultProfile).
     */
    private static Profile createProfile(AudioManager audioManager, int order, String name) {
        int maxRingVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        int maxNotifVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        int maxMediaVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

        Profile profile = new Profile();
        profile.setId(-1L);
        profile.setName(name);
        profile.setIcon(-1);
        profile.setMode(1000);
        // (max - 1) % max gives one step below the maximum. For example 7 gives 6, and a maximum
        // of 1 gives 0.
        profile.setRing_vol((maxRingVolume - 1) % maxRingVolume);
        profile.setNotif_vol((maxNotifVolume - 1) % maxNotifVolume);
        // Voice call and alarm start at their full maximum, unlike the ring and notification
        // streams.
        profile.setVoice_call(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
        // Media starts five steps below its maximum. For example 15 gives 10, and a maximum of 5
        // gives 0.
        profile.setMedia_vol((maxMediaVolume - 5) % maxMediaVolume);
        profile.setMedia_enabled(false);
        profile.setAlarm_vol(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        // System starts two steps below its maximum. For example 7 gives 5.
        profile.setSystem_vol((maxSystemVolume - 2) % maxSystemVolume);
        // Tones point at the system default URIs, so they follow whatever sound the device
        // currently uses as its default, not a fixed file.
        profile.setTone(RingtoneManager.TYPE_RINGTONE, Settings.System.DEFAULT_RINGTONE_URI);
        profile.setTone(RingtoneManager.TYPE_NOTIFICATION, Settings.System.DEFAULT_NOTIFICATION_URI);
        profile.setTone(RingtoneManager.TYPE_ALARM, Settings.System.DEFAULT_ALARM_ALERT_URI);
        profile.setCall_silent(0);
        profile.setNotif_silent(0);
        profile.setVibrate_when_ringing(0);
        profile.setSystemPriorityCalls(-1);
        profile.setSystemPriorityRepeatCallers(false);
        profile.setSystemPriorityReminders(false);
        profile.setSystemPriorityEvents(false);
        profile.setSystemPriorityMessages(-1);
        profile.setSuppressVisualEffectsScreenOn(false);
        profile.setSuppressVisualEffectsScreenOff(false);
        profile.setPriorityCategories(96);
        profile.setOrder(order);
        return profile;
    }
}
