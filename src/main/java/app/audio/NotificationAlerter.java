/*
 * Plays the vibration and sound set for an app when one of its notifications arrives, and reports
 * on the notification listener service. alertForNotification weighs the app's settings against the
 * notification's defaults, vibrate pattern and sound to choose whether and how to vibrate, then
 * whether to play a tone. playTone plays it through one static MediaPlayer guarded by a static
 * lock, changing a stream level first. The saved levels are restored by RingtoneCompletionListener
 * when the tone ends, or by playTone's error handlers if it fails.
 */
package app.audio;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.App;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.priority_notifications.NotificationListener;

import actions.NotificationHelper;
import app.storage.ProfileDatabaseHelper;
import app.storage.StorageSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class NotificationAlerter {

    private Context context;

    /**
     * Music and alarm levels captured before a tone starts, which RingtoneCompletionListener
     * restores afterwards.
     */
    static int savedMusicVolume = -1;
    static int savedAlarmVolume = -1;
    /**
     * One player shared by every instance; playTone replaces it when reset throws, for example
     * after the completion listener has released it.
     */
    static MediaPlayer player = new MediaPlayer();
    static ReentrantLock playerLock = null;

    public NotificationAlerter(Context context) {
        this.context = context;
        // The lock is created by the first constructor call, and both playTone and the completion
        // listener use it, so an instance must exist before either runs.
        if (playerLock == null) {
            playerLock = new ReentrantLock();
        }
    }

    public static boolean isListenerEnabled() {
        // The secure setting holds the enabled listener component names in one string, so a
        // substring match on the package name counts as enabled.
        String enabledNotificationListeners = Settings.Secure.getString(SolbeRexApp.getAppContext().getContentResolver(), "enabled_notification_listeners");
        String packageName = SolbeRexApp.getAppContext().getPackageName();
        return enabledNotificationListeners != null && enabledNotificationListeners.contains(packageName);
    }

    public static boolean isListenerCrashed() {
        // Only the first running service whose class is NotificationListener is checked; it counts
        // as crashed when its crashCount is above zero, and a listener that isn't running gives
        // false.
        List<ActivityManager.RunningServiceInfo> services = ((ActivityManager) SolbeRexApp.getAppContext().getSystemService("activity")).getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (NotificationListener.class.getName().equals(service.service.getClassName())) {
                if (service.crashCount > 0) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public void alertForNotification(App app, Notification notif, String packageName) {

        // Screen state decides both whether vibration is skipped and, through isOverridden below,
        // whether sound is skipped.
        boolean isScreenOn = ((PowerManager) context.getSystemService("power")).isScreenOn();

        // apps limited to screen-off stay quiet while the screen is on
        if (app.isScreenOff()
                && isScreenOn) {
        } else {
            // vibration stuff...
            int useDefault = notif.defaults & Notification.DEFAULT_VIBRATE;
            // Skips vibration when the app follows defaults and the notification neither sets
            // DEFAULT_VIBRATE in its defaults nor gives its own pattern.
            if (!(app.isDefaultApp() && useDefault == 0 && notif.vibrate == null)) {
                // When the app follows defaults with vibration on, the notification's own pattern
                // is used, or a generic one when it only sets DEFAULT_VIBRATE.
                if (app.isDefaultVibrate()
                        && app.isVibrate()) {
                    if (useDefault != 0 || notif.vibrate != null) {
                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                        // check if notification has vibration
                        if (notif.vibrate != null) {
                            v.vibrate(notif.vibrate, -1);
                        } else {
                            // pattern for a generic notification
                            long[] pattern = {0, 250, 250, 250, 200};
                            v.vibrate(pattern, -1);
                        }
                    }
                } else if (app.isVibrate()) {

                    Vibrator v = (Vibrator) context
                            .getSystemService(Context.VIBRATOR_SERVICE);

                    long[] pattern;
                    // Otherwise the app's pattern index 0 to 3 picks a fixed pattern and any other
                    // index gives no vibration; each pattern alternates delay and on times in ms,
                    // starting with a delay, and -1 plays it once.
                    switch (app.getVibratePattern()) {

                        case 1:
                            pattern = new long[]{0, 250, 250, 250, 200};
                            v.vibrate(pattern, -1);
                            break;

                        case 2:
                            pattern = new long[]{0, 500, 200};
                            v.vibrate(pattern, -1);
                            break;

                        case 0:
                            pattern = new long[]{0, 250, 200};
                            v.vibrate(pattern, -1);
                            break;

                        case 3:
                            pattern = new long[]{0, 500, 250, 500, 200};
                            v.vibrate(pattern, -1);
                            break;

                        default:
                            break;
                    }

                }
            }
        }

        // sound stuff
        boolean isOverridden = app.isScreenOff()
                && isScreenOn;
        int vol = app.getVolume();
        AudioManager audioman = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        // -1 means use the current level of the notification stream.
        if (app.getVolume() == -1) {
            vol = audioman.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        }

        // A screen-off app on a lit screen makes no sound, and a level of 0 is silent. Example:
        // volume -1 with the notification stream at 5 gives vol 5, so a tone plays.
        if (vol > 0 && !isOverridden) {
            int useDefault = notif.defaults & Notification.DEFAULT_SOUND;
            // With defaults on, the notification's own sound is played, or the default
            // notification sound when it only sets DEFAULT_SOUND and uri stays null; otherwise the
            // app's own tone plays if it has one.
            if (app.isDefaultTone()
                    && (useDefault != 0 || notif.sound != null)) {
                String uri = null;
                if (notif.sound != null) {
                    uri = notif.sound.toString();
                }
                playTone(vol, uri, audioman);
            } else if (app.getTone() != null) {
                playTone(vol, app.getTone(), audioman);
            }
        }
    }

    /**
     * With a wired headset the tone plays on the music stream at its current level. Otherwise it
     * plays on the notification stream when vol is -1 or equals that stream's level, and on the
     * alarm stream set to vol in every other case.
     */
    public void playTone(int vol, String tone, AudioManager audioman) {
        try {
            playerLock.lock();
            try {
                try {
                    // Levels are saved only while no tone is playing, so an overlapping tone
                    // doesn't capture the levels the first one changed.
                    if (!player.isPlaying()) {
                        savedMusicVolume = audioman.getStreamVolume(AudioManager.STREAM_MUSIC);
                        savedAlarmVolume = audioman.getStreamVolume(AudioManager.STREAM_ALARM);
                    }
                } catch (Exception e) {
                    // the player may already have been released
                    savedMusicVolume = audioman.getStreamVolume(AudioManager.STREAM_MUSIC);
                    savedAlarmVolume = audioman.getStreamVolume(AudioManager.STREAM_ALARM);
                }
                try {
                    // A reset that throws, as on a released player, is recovered by replacing the
                    // static player.
                    player.reset();
                } catch (Exception e) {
                    player = new MediaPlayer();
                }
                Uri ringtoneUri = null;
                if (tone != null) {
                    ringtoneUri = Uri.parse(tone);
                } else {
                    ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                }
                player.setDataSource(context, ringtoneUri);
                boolean alarmsAvailable = true;
                if (audioman.isWiredHeadsetOn()) {
                    audioman.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    audioman.setStreamVolume(AudioManager.STREAM_MUSIC, audioman.getStreamVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                } else {
                    // Example: with the notification stream at 4, vol 4 plays on that stream
                    // unchanged, while vol 6 plays on the alarm stream set to 6.
                    if (vol == -1 || vol == audioman.getStreamVolume(AudioManager.STREAM_NOTIFICATION)) {
                        alarmsAvailable = false;
                        player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                        audioman.setStreamVolume(AudioManager.STREAM_NOTIFICATION, vol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    }
                    if (alarmsAvailable) {
                        audioman.requestAudioFocus(null, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                        player.setAudioStreamType(AudioManager.STREAM_ALARM);
                        audioman.setStreamVolume(AudioManager.STREAM_ALARM, vol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    }
                }
                // setDataSource and prepare throw IOException for an unreadable tone, which is
                // handled below.
                player.prepare();
                // The listener is attached before start so that a tone that begins ends with the
                // stream levels restored.
                player.setOnCompletionListener(new RingtoneCompletionListener(this, audioman));
                player.start();
            } finally {
                // The lock is released before the catch blocks run, so their stream changes happen
                // outside it.
                playerLock.unlock();
            }
        } catch (IOException e) {
            // The tone never starts, so its completion listener won't restore the alarm stream.
            if (savedAlarmVolume != audioman.getStreamVolume(AudioManager.STREAM_ALARM)) {
                audioman.setStreamVolume(AudioManager.STREAM_ALARM, savedAlarmVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
            // Without external storage the failure is reported as missing storage; otherwise as an
            // invalid tone, with extras carrying the selected profile's id and an update flag.
            if (StorageSettings.isExternalStorageAvailable() == false) {
                NotificationHelper.showNotification(context, 105, R.string.priority_notifications, R.string.missing_storage_warning);
            } else {
                ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(context);
                final Profile p = db.getProfile(SolbeRexApp.getSelectedProfileId());
                Bundle extras = new Bundle();
                extras.putLong("extra_profile_id", p.getId());
                extras.putBoolean("extra_is_update", true);
                NotificationHelper.showNotificationWithExtras(context, 107, R.string.priority_notifications, R.string.priority_notifications_tone_invalid, extras);
            }
        } catch (Exception e2) {
            // Any other failure sets the alarm stream back to the selected profile's alarm level
            // rather than the saved one.
            ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(SolbeRexApp.getAppContext());
            Profile p = db.getProfile(SolbeRexApp.getSelectedProfileId());
            if (p.getAlarm_vol() != audioman.getStreamVolume(AudioManager.STREAM_ALARM)) {
                audioman.setStreamVolume(AudioManager.STREAM_ALARM, p.getAlarm_vol(), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        }
    }

    /**
     * Linear search by exact package name that returns the first match, or null when none matches.
     */
    public App findApp(String packagename, ArrayList<App> installedApps) {
        for (App app : installedApps) {
            if (app.getPackageName().equals(packagename)) {
                return app;
            }
        }
        return null;
    }

    public static boolean isSupported() {
        return true;
    }
}
