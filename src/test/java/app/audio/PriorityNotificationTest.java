/*
 * Runs the notification listener under Robolectric in priority-only mode and checks how each
 * posted notification alerts. setUp grants access, sets a default notification sound and makes the
 * selected profile both sound and vibrate. It also fixes the alarm volume at 3 and the
 * notification volume at 2, so tests can see the alarm volume raised and then restored. post
 * drives the listener directly and reports vibration through the shadow vibrator, while sound is
 * checked through NotificationAlerter.player. tearDown resets static state between tests.
 */
package app.audio;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;

import com.brivilia.solberex.model.App;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.priority_notifications.NotificationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;


/** Notifications posted in priority mode alert by the app's rule or the profile's default. */
@RunWith(RobolectricTestRunner.class)
public class PriorityNotificationTest {
    Profile profile;
    AudioManager am;
    NotificationListener listener;
    ShadowVibrator vibrator;

    @Before
    public void setUp() {
        grantSystemAccess();
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        // Priority mode is what the listener acts on. The last step of
        // routeFollowsAppRuleThenSkipsOngoingOwnAndInCall shows that nothing vibrates under the
        // ALL filter.
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        Settings.System.putString(app().getContentResolver(), Settings.System.NOTIFICATION_SOUND,
                "content://media/internal/audio/media/20");
        // Gives every data source a 1000 ms duration and no preparation delay, so playback can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // TelecomManager.isInCall needs READ_PHONE_STATE, and the in-call step depends on it.
        shadowOf(application()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        profile = defaultProfiles().get(0);
        profile.setNotificationSound(true);
        profile.setNotificationVibrate(true);
        // Saved and then selected, so the stored current profile is the one just changed.
        db().updateProfile(profile);
        db().setSelectedProfile(profile.getId());
        am = app().getSystemService(AudioManager.class);
        // A known starting value; tests compare the alarm stream with 3 to see that it was put
        // back.
        am.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
        listener = Robolectric.setupService(NotificationListener.class);
        vibrator = shadowOf(app().getSystemService(Vibrator.class));
    }

    @After
    public void tearDown() {
        resetStatics();
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** Posts a notification of pkg to the listener; true if it vibrated. */
    private boolean post(String pkg, Notification notification) {
        // Stops any earlier vibration so isVibrating reflects only this post.
        app().getSystemService(Vibrator.class).cancel();
        // Built with notification id 1, no tag, this process's uid and user, and post time 0.
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0,
                notification, Process.myUserHandle(), null, 0));
        return vibrator.isVibrating();
    }

    private static Notification notification() {
        Notification n = new Notification();
        // DEFAULT_ALL requests the default sound, vibration and lights.
        n.defaults = Notification.DEFAULT_ALL;
        return n;
    }

    @Test
    public void profileDefaultVibratesAndPlaysOnAlarmStream() {
        assertTrue(post("com.example.mail", notification()));
        // The exact pattern expected from the profile's default vibration.
        assertArrayEquals(new long[]{0, 250, 250, 250, 200}, vibrator.getPattern());
        assertTrue(NotificationAlerter.player.isPlaying());
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(NotificationAlerter.player).getTheAudioStreamType());
        assertEquals(Uri.parse("content://media/internal/audio/media/20"), shadowOf(NotificationAlerter.player).getSourceUri());
        // While the sound plays, the alarm stream is raised to the profile's ring volume.
        assertEquals(profile.getRing_vol(), am.getStreamVolume(AudioManager.STREAM_ALARM));

        // Finishing playback must return the alarm volume to 3.
        shadowOf(NotificationAlerter.player).invokeCompletionListener();
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void appToneThatCannotBeOpenedRestoresTheAlarmVolumeAndWarns() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        post("com.example.mail", notification());
        Uri missing = Uri.parse("content://media/external/audio/media/99");
        // Opening this URI throws IOException, standing for a tone that can no longer be read.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app(), missing), new IOException("gone"));
        App chat = new App();
        chat.setProfileID(profile.getId());
        chat.setPackageName("com.example.chat");
        chat.setTone(missing.toString());
        // A nonzero volume, so the app's tone is actually tried.
        chat.setVolume(4);
        db().saveApp(chat);
        post("com.example.chat", notification());
        // After the failed open, the alarm volume is back at 3.
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_ALARM));
        // The failure must leave a warning notification with id 107.
        assertNotNull(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(107));
    }

    @Test
    public void routeFollowsAppRuleThenSkipsOngoingOwnAndInCall() {
        App app = new App();
        app.setProfileID(profile.getId());
        app.setPackageName("com.example.chat");
        app.setVibrate(true);
        app.setVibratePattern(2);
        db().saveApp(app);
        App mute = new App();
        mute.setProfileID(profile.getId());
        mute.setPackageName("com.example.mute");
        db().saveApp(mute);

        assertTrue(post("com.example.chat", notification()));
        assertArrayEquals(new long[]{0, 500, 200}, vibrator.getPattern());
        assertFalse(post("com.example.mute", notification())); // its rule does nothing: no default

        Notification ongoing = notification();
        // An ongoing notification from a package with no rule must not alert.
        ongoing.flags |= Notification.FLAG_ONGOING_EVENT;
        assertFalse(post("com.example.mail", ongoing));
        // The app's own notifications never alert.
        assertFalse(post(app().getPackageName(), notification()));

        // During a call even the chat rule stays silent; the flag is cleared again for the next
        // step.
        shadowOf(app().getSystemService(TelecomManager.class)).setIsInCall(true);
        assertFalse(post("com.example.chat", notification()));
        shadowOf(app().getSystemService(TelecomManager.class)).setIsInCall(false);

        // Outside priority mode the listener does not alert at all.
        app().getSystemService(NotificationManager.class).setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        assertFalse(post("com.example.chat", notification()));
    }

    @Test
    public void packageChangeReloadsAppList() {
        InstalledAppsLoader loader = new InstalledAppsLoader(app());
        // Started and then stopped: a stopped loader records a content change as a flag instead of
        // loading, and takeContentChanged reads and clears that flag.
        loader.startLoading();
        loader.stopLoading();
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")));
        idle();
        assertTrue(loader.takeContentChanged());
        // Ends the loader once the flag has been checked.
        loader.reset();
    }
}
