/*
 * Plays a looping ringtone and/or vibration for an incoming call according to the selected
 * profile's settings, and stops them on request. onStartCommand goes to the foreground on Android
 * O and later, then passes the intent to handleIncomingCall. For the ringing state only,
 * handleIncomingCall takes volume, tone and vibration from the hidden-number, per-contact,
 * contact-group, all-contacts or unknown-number settings, then calls playRingtone and
 * startVibration, and each of those registers a volume-change receiver. StopRingingReceiver,
 * registered in onCreate, calls stopRinging and may schedule RestoreRunnable, which restores the
 * saved stream volume from streamToRestore and volumeToRestore, abandons audio focus and stops the
 * service.
 */
package com.brivilia.solberex.priority_calls;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.CallItem;
import com.brivilia.solberex.model.Contact;
import com.brivilia.solberex.model.Profile;

import java.io.IOException;

import actions.NotificationHelper;

import app.calls.ContactsHelper;
import app.storage.ProfileDatabaseHelper;
import app.storage.StorageSettings;

import permissions.PermissionChecker;

public class PhoneStateService extends Service {

    /**
     * Pattern for Vibrator.vibrate: no delay, 1000 ms on, 1000 ms off; startVibration repeats it
     * from index 0, so it loops until cancelled.
     */
    private long[] vibratePattern = new long[]{0, 1000, 1000};
    private Vibrator vibrator;

    private MediaPlayer mediaPlayer = null;
    private StopRingingReceiver stopRingingReceiver;
    private BroadcastReceiver volumeReceiver;
    private Profile profile;
    /**
     * Set by startVibration so cancelVibration only cancels a vibration this service started.
     */
    private boolean vibrating = false;
    /**
     * Guards registerVolumeReceiver, which both playRingtone and startVibration call, so the
     * receiver is registered at most once.
     */
    private boolean volumeReceiverRegistered = false;
    /**
     * Reset to false on every start command; abandonAudioFocus sets it so focus is given up at
     * most once per start.
     */
    private boolean focusAbandoned = false;
    /**
     * Stream and volume to put back once the call goes idle, read from the start intent extras; -1
     * means nothing to restore. RestoreRunnable reads and then clears both.
     */
    public int streamToRestore = -1;
    public int volumeToRestore = -1;
    /**
     * Set by stopRinging and not cleared anywhere in this class, so the teardown in stopRinging
     * runs once per service instance.
     */
    private boolean stopped = false;

    /**
     * Builds a new MediaPlayer and picks a source. With a wired headset it uses the music stream,
     * otherwise the alarm stream, sets that stream's volume and loops playback. On an IOException
     * nothing plays and a notification is shown: a storage warning if external storage is
     * unavailable, else an invalid-ringtone notice, id 107 with profile extras for a contact or
     * custom tone, id 106 otherwise.
     */
    private void playRingtone(int volume, String tone, boolean showNotification, boolean isContactTone) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        try {
            Uri soundUri = null;
            // A null tone and a tone equal to the system default ringtone URI both resolve to the
            // actual default ringtone; any other string is left for the custom path below.
            if (tone == null) {
                soundUri = RingtoneManager.getActualDefaultRingtoneUri(PhoneStateService.this, RingtoneManager.TYPE_RINGTONE);
            } else if (!Uri.parse(tone).equals(Settings.System.DEFAULT_RINGTONE_URI))
                soundUri = null;
            else
                soundUri = RingtoneManager.getActualDefaultRingtoneUri(PhoneStateService.this, RingtoneManager.TYPE_RINGTONE);
            if (soundUri != null)
                mediaPlayer.setDataSource(PhoneStateService.this, soundUri);
            else {
                // A custom tone that can't be opened falls back to the default ringtone; an
                // IOException from that fallback reaches the outer catch.
                try {
                    mediaPlayer.setDataSource(PhoneStateService.this, Uri.parse(tone));
                } catch (IOException | RuntimeException e) {
                    mediaPlayer.setDataSource(PhoneStateService.this, RingtoneManager.getActualDefaultRingtoneUri(PhoneStateService.this, RingtoneManager.TYPE_RINGTONE));
                }
            }
            if (audioManager.isWiredHeadsetOn()) {
                // Stream and volume are set only if focus is granted; if refused, the player keeps
                // its default stream and playback still starts.
                if (audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // A volume above the music stream's maximum is replaced by half that maximum,
                    // e.g. volume 20 with maximum 15 sets 7 by integer division; otherwise the
                    // volume is used as given.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume > audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2 : volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
            } else {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                // Rescales a ring-stream level into the alarm range with integer arithmetic, e.g.
                // alarm maximum 7, ring maximum 15, volume 10 gives 70 / 15 = 4.
                int speakerVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) * volume / audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, speakerVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            // Reached only after playback starts, so a failed prepare registers no volume receiver
            // from here.
            registerVolumeReceiver();
        } catch (IOException e) {
            if (!StorageSettings.isExternalStorageAvailable()) {
                NotificationHelper.showNotification(PhoneStateService.this, 105, R.string.priority_calls, R.string.missing_storage_warning);
            } else {
                Bundle bundle = null;
                if (isContactTone)
                {
                    bundle=new Bundle();
                    // Relies on the profile field that handleIncomingCall sets before any call to
                    // playRingtone.
                    bundle.putLong("extra_profile_id", profile.getId());
                    bundle.putBoolean("extra_is_update", true);
                }
                NotificationHelper.showNotificationWithExtras(PhoneStateService.this, isContactTone?107:106, R.string.priority_calls, R.string.priority_calls_ringtone_invalid, bundle);
            }
        }
    }

    private void registerVolumeReceiver() {
        if (volumeReceiverRegistered == false) {
            volumeReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            registerReceiver(volumeReceiver, filter);
        }
    }

    /**
     * Gives up the focus requested in playRingtone at most once per start command; later calls do
     * nothing until onStartCommand resets the flag.
     */
    void abandonAudioFocus(Context context) {
        if (focusAbandoned == false) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
            focusAbandoned = true;
        }
    }

    /**
     * Unregisters the volume receiver, cancels vibration, and stops and releases the player.
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which is
     * ignored; nulling the field keeps onDestroy from trying again.
     */
    void stopRinging() {
        if (!stopped) {
            try {
                if (volumeReceiver != null) {
                    unregisterReceiver(volumeReceiver);
                    volumeReceiver = null;
                }
            } catch (IllegalArgumentException e) {
            }
            cancelVibration();
            try {
                // The player is stopped and released only while it is playing; if stop or reset
                // throws IllegalStateException, it is still released.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (IllegalStateException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            stopped = true;
        }
    }

    private void cancelVibration() {
        if (vibrating && vibrator != null) {
            vibrator.cancel();
            vibrating = false;
        }
    }

    /**
     * Vibrates with the pattern repeating from index 0 until cancelVibration is called.
     */
    private void startVibration() {
        vibrator.vibrate(vibratePattern, 0);
        vibrating = true;
        registerVolumeReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; returning null refuses binding.
        return null;
    }

    /**
     * Reads the restore values on every call, then acts only on the ringing state. Volumes follow
     * one rule: -1 means use the profile ring volume, played only if that is above 0; above 0
     * plays at that level; 0 plays nothing. Vibration is decided separately from sound.
     */
    public void handleIncomingCall(Intent intent) {
        String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        vibrator = ((Vibrator) getSystemService(Service.VIBRATOR_SERVICE));
        streamToRestore = intent.getIntExtra("modeToRestore", -1);
        volumeToRestore = intent.getIntExtra("volumeToRestore", -1);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)) {
            final SharedPreferences preferences = SolbeRexApp.getPreferences();
            final long profileId = SolbeRexApp.getSelectedProfileId();
            final String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // A null number is a hidden caller: the profile's hidden-calls tone wins, else the
            // shared hidden-numbers preference. Only the profile's own tone counts as a contact
            // tone for the error notification.
            if (incomingNumber == null) {
                profile = ProfileDatabaseHelper.getInstance(this).getProfile(profileId);
                // With no selected profile there is nothing to play, so the service stops.
                if (profile == null) {
                    stopSelf();
                    return;
                }
                if (profile.getHiddenCallsVolume() == -1) {
                    if (profile.getRing_vol() > 0)
                        playRingtone(profile.getRing_vol(), profile.getHiddenCallsTone() != null ? profile.getHiddenCallsTone() : preferences.getString("com.brivilia.solberex.preference.GROUP_HIDDEN_NUMBERS", null), false, profile.getHiddenCallsTone() != null);
                } else if (profile.getHiddenCallsVolume() > 0)
                    playRingtone(profile.getHiddenCallsVolume(), profile.getHiddenCallsTone() != null ? profile.getHiddenCallsTone() : preferences.getString("com.brivilia.solberex.preference.GROUP_HIDDEN_NUMBERS", null), true, profile.getHiddenCallsTone() != null);
                if (profile.isHiddenCallsVibrate())
                    startVibration();
            } else {
                ProfileDatabaseHelper databaseHelper = ProfileDatabaseHelper.getInstance(this);
                profile = databaseHelper.getProfile(profileId);
                if (profile == null) {
                    stopSelf();
                    return;
                }
                // Without contacts permission no contact can be matched. Notification 103 warns
                // only when some contact or unknown-number setting would act; e.g. both volumes 0,
                // both vibrate flags off and no contacts or groups gives no warning.
                if (!PermissionChecker.hasPermission(this, "android.permission.READ_CONTACTS")) {
                    boolean contactsCall = !(profile.getContactsCallVolume() == 0 && !profile.isContactsCallVibrate());
                    boolean unknownCall = !(profile.getUnknownCallsVolume() == 0 && !profile.isUnknownCallsVibrate());
                    boolean phoneGroup = databaseHelper.getContactsForProfile(profile.getId()).size() > 0;
                    boolean contactGroup = databaseHelper.getGroupContactsForProfile(profile.getId()).size() > 0;
                    if (contactsCall || unknownCall || phoneGroup || contactGroup) {
                        NotificationHelper.showNotification(this, 103, R.string.priority_calls, R.string.permission_require_contacts_warning);
                    }
                    stopSelf();
                    return;
                }
                // detect contact by phone number
                Contact contact = ContactsHelper.loadContactProfile(this, incomingNumber, profile.getId());
                // A contact saved in this profile takes precedence; a rejected one gets no sound
                // or vibration.
                if (contact != null) {
                    if (contact.isReject() == false) {
                        if (contact.getVolume() == -1) {
                            if (profile.getRing_vol() > 0)
                                playRingtone(profile.getRing_vol(), contact.getCustomRingtone(), false, true);
                        } else if (contact.getVolume() > 0)
                            playRingtone(contact.getVolume(), contact.getCustomRingtone(), true, true);
                        if (contact.isVibrate())
                            startVibration();
                    }
                } else {
                    Contact c = ContactsHelper.findContactByPhone(this, incomingNumber);
                    if (c != null) {
                        if (c.isReject() == false) {
                            // All-contacts settings apply when their volume is -1 or vibrate is
                            // on. Otherwise the contact's group in this profile, if any, supplies
                            // volume, vibrate and a non-null tone. Without a group the contact
                            // keeps the values findContactByPhone returned.
                            if (profile.getContactsCallVolume() == -1 || profile.isContactsCallVibrate()) {
                                c.setVolume(profile.getContactsCallVolume());
                                c.setVibrate(profile.isContactsCallVibrate());
                            } else {
                                CallItem cItem = ContactsHelper.findGroupForContact(this, c.getLookupKey(), profile.getId());
                                if (cItem != null) {
                                    c.setVolume(cItem.getVolume());
                                    c.setVibrate(cItem.isVibrate());
                                    if (cItem.getCustomRingtone() != null)
                                        c.setCustomRingtone(cItem.getCustomRingtone());
                                }
                            }
                            if (c.getVolume() == -1) {
                                if (profile.getRing_vol() > 0)
                                    playRingtone(profile.getRing_vol(), c.getCustomRingtone(), false, true);
                            } else if (c.getVolume() > 0)
                                playRingtone(c.getVolume(), c.getCustomRingtone(), true, true);
                            if (c.isVibrate())
                                startVibration();
                        }
                    } else {
                        // A number not found in contacts uses the unknown-calls settings, with the
                        // shared unknown-numbers preference as the tone fallback.
                        if (profile.getUnknownCallsVolume() == -1) {
                            if (profile.getRing_vol() > 0)
                                playRingtone(profile.getRing_vol(), profile.getUnknownCallsTone() != null ? profile.getUnknownCallsTone() : preferences.getString("com.brivilia.solberex.preference.GROUP_UNKNOWN_NUMBERS", null), false, profile.getUnknownCallsTone() != null);
                        } else if (profile.getUnknownCallsVolume() > 0)
                            playRingtone(profile.getUnknownCallsVolume(), profile.getUnknownCallsTone() != null ? profile.getUnknownCallsTone() : preferences.getString("com.brivilia.solberex.preference.GROUP_UNKNOWN_NUMBERS", null), true, profile.getUnknownCallsTone() != null);
                        if (profile.isUnknownCallsVibrate())
                            startVibration();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The stop receiver stays registered for the service's life; the volume receiver is only
        // created here and is registered on the first sound or vibration.
        stopRingingReceiver = new StopRingingReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brivilia.solberex.action.PHONE_STOP_RINGING");
        registerReceiver(stopRingingReceiver, filter);
        volumeReceiver = new VolumeChangeReceiver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stopRingingReceiver != null)
            unregisterReceiver(stopRingingReceiver);
        // The volume receiver may never have been registered, in which case unregisterReceiver
        // throws IllegalArgumentException, ignored here.
        try {
            if (volumeReceiver != null) {
                unregisterReceiver(volumeReceiver);
            }
        } catch (IllegalArgumentException e) {
        }
        // Covers a player that stopRinging left alone, such as one that was not playing.
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without a phone state ends only this start request.
        if (intent == null || intent.getStringExtra(TelephonyManager.EXTRA_STATE) == null) {
            stopSelf(startId);
        } else {
            // On O and later a started service must go foreground promptly, so the channel
            // notification is posted before any call handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.startForegroundNotification(this, 201, "com.brivilia.solberex.channel.priority_calls", getString(R.string.notification_channel_text_priority_call));
            }
            focusAbandoned = false;
            handleIncomingCall(intent);
        }
        // START_STICKY lets the system recreate the service with a null intent, which the check
        // above stops.
        return START_STICKY;
    }
}
