/*
 * Reacts to headphone fence callbacks. On plug-in it first sets the media volume from preferences,
 * then applies the configured headphones profile and records which profile to restore. On unplug
 * it applies that stored backup and clears it. The keys headphones_media_volume,
 * headphones_profile_id and headphones_profile_backup use -1 for unset. If nothing is applied,
 * only the notification is refreshed.
 */
package com.brivilia.solberex.headphones;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brivilia.solberex.R;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.model.Profile;

import actions.NotificationUpdater;
import app.profiles.ProfileApplier;
import app.storage.ProfileDatabaseHelper;
import headphones.FenceStateReceiver;

/**
 * Switches to the headphones profile when a wired headset is plugged in, and back to the profile
 * that was active before when it is unplugged.
 */
public class HeadphoneFenceReceiver extends FenceStateReceiver {

    @Override
    protected void onFenceStateReceived(Context context, String fenceKey, boolean isFenceOn, Bundle dataToSend) {
        final SharedPreferences pref = SolbeRexApp.getPreferences();
        ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(context);
        if (isFenceOn) {
            int volume = pref.getInt("headphones_media_volume", -1);
            // -1 means no headphone volume was chosen, so the current volume is left alone.
            if (volume != -1) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
            final long profileId = pref.getLong("headphones_profile_id", -1);
            // A stored id whose profile no longer exists is treated as no profile configured.
            Profile profile = profileId != -1 ? db.getProfile(profileId) : null;
            if (profile != null) {
                // Read before applying, since the apply changes the selected profile id.
                final long previousId = SolbeRexApp.getSelectedProfileId();
                ProfileApplier.checkSubscriptionAndApply(profile, 7,
                        context.getString(R.string.notification_activated_headphones));
                // The apply runs after the entitlement answer, which is posted to the main thread,
                // and it clears the backup. So the backup is written after it, and only if the
                // headphones profile was applied.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (SolbeRexApp.getSelectedProfileId() == profileId) {
                        pref.edit().putLong("headphones_profile_backup", previousId).apply();
                    }
                });
                // Returning skips the plain notification refresh at the end.
                return;
            }
        } else {
            // With no backup stored, for instance on an unplug without an earlier plug-in apply,
            // nothing is restored.
            long backupId = pref.getLong("headphones_profile_backup", -1);
            Profile backup = backupId != -1 ? db.getProfile(backupId) : null;
            if (backup != null) {
                ProfileApplier.checkSubscriptionAndApply(backup, 8,
                        context.getString(R.string.notification_activated_headphones));
                // Cleared right away, unlike the plug-in case, so a second unplug event does not
                // apply the same profile again.
                pref.edit().putLong("headphones_profile_backup", -1).apply();
                return;
            }
        }
        // Without a profile to apply, the notification still switches the headphones icon.
        new NotificationUpdater(context).update();
    }
}
