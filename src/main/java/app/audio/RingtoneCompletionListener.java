/*
 * Cleans up after a tone from NotificationAlerter ends. Under the shared player lock it abandons
 * audio focus, resets and releases the static player, and returns the music and alarm streams to
 * the levels saved before playback.
 */
package app.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

class RingtoneCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioManager audioManager;
    final NotificationAlerter owner;

    @Override
    public void onCompletion(MediaPlayer mp) {
        NotificationAlerter.playerLock.lock();
        try {
            this.audioManager.abandonAudioFocus(null);
            try {
                NotificationAlerter.player.reset();
                // After release the static player can't be reused, so the next playTone's reset
                // throws and a new MediaPlayer is created.
                NotificationAlerter.player.release();
            } catch (Exception e) {
            }
            // Each stream is set only when its level differs from the saved one.
            if (NotificationAlerter.savedMusicVolume != this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, NotificationAlerter.savedMusicVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
            if (NotificationAlerter.savedAlarmVolume != this.audioManager.getStreamVolume(AudioManager.STREAM_ALARM)) {
                this.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, NotificationAlerter.savedAlarmVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        } finally {
            NotificationAlerter.playerLock.unlock();
        }
    }

    RingtoneCompletionListener(NotificationAlerter notificationAlerter, AudioManager audioManager) {
        this.owner = notificationAlerter;
        this.audioManager = audioManager;
    }
}
