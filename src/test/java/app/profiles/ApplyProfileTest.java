/*
 * Robolectric tests for ProfileApplier and ProfileHelper. They cover applying a profile within and
 * outside the trial, and the warnings shown when system access is missing. They also cover the
 * profile notification, its next button, the interruption-filter service for Do Not Disturb
 * profiles, and how a running timer reacts to each reason. setUp grants system access, turns
 * notifications on and loads the default profiles; at index 0 is normal, at 1 vibrate, and at 2
 * the only-calls profile. apply goes through the subscription check and then idles the looper.
 * started pulls service intents from the shadow queue, and the timer helpers drive TimerScheduler
 * directly.
 */
package app.profiles;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;
import android.provider.Settings;

import com.brivilia.solberex.R;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.notifications.NotificationButtonsService;
import com.brivilia.solberex.permissions.InterruptionFilterService;
import com.brivilia.solberex.timer.TimerDialog;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;
import java.util.List;

import timer.TimerScheduler;

/** Applying a profile, its warnings, the profile notification and its "next" button, the DND filter. */
@RunWith(RobolectricTestRunner.class)
public class ApplyProfileTest {
    List<Profile> profiles;
    Profile normal, vibrate;
    NotificationManager nm;
    AudioManager am;

    @Before
    public void setUp() {
        startTrial();
        grantSystemAccess();
        // Turned on so that applying a profile posts notification 1, which most tests inspect.
        SolbeRexApp.getPreferences().edit().putBoolean("pref_notifications", true).commit();
        profiles = defaultProfiles();
        normal = profiles.get(0);
        vibrate = profiles.get(1);
        nm = app().getSystemService(NotificationManager.class);
        am = app().getSystemService(AudioManager.class);
    }

    @After
    public void tearDown() {
        resetStatics();
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    private void apply(Profile profile, int reason) {
        // Goes through the subscription check, unlike the timer tests, which call applyProfile
        // directly. idle() then runs the work it posts.
        ProfileApplier.checkSubscriptionAndApply(profile, reason, "by test");
        idle();
    }

    /** The next started service of that class; others started meanwhile (the widget's) are skipped. */
    static Intent started(Class<?> cls) {
        Intent intent;
        // Each call consumes an intent from the shadow queue, so skipped intents are lost. The
        // loop returns null once the queue is empty, which is what assertNull(started(...)) relies
        // on.
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (intent != null && !intent.getComponent().getClassName().equals(cls.getName()));
        return intent;
    }

    private String title(int id) {
        // Throws if no notification with that id was posted, so it is only used after one is
        // expected.
        return shadowOf(nm).getNotification(id).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void appliesProfileInsideTrial() {
        // Sets a call tone so the RINGTONE system setting can be checked after applying.
        vibrate.setCall_tone("content://media/internal/audio/media/33");
        apply(vibrate, 1);
        assertEquals(vibrate.getId(), db().getSelectedProfileId());
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(7, am.getStreamVolume(AudioManager.STREAM_ALARM));
        // vibrate_on is a raw system setting name, read with -1 as the default so that an
        // unwritten value fails the check.
        assertEquals(1, Settings.System.getInt(app().getContentResolver(), "vibrate_on", -1));
        assertEquals(vibrate.getCall_tone(), Settings.System.getString(app().getContentResolver(), Settings.System.RINGTONE));
        boolean changed = false;
        // Scans every broadcast sent so far; the PROFILE_CHANGED action only needs to appear once.
        for (Intent i : shadowOf(application()).getBroadcastIntents())
            changed |= "com.brivilia.solberex.action.PROFILE_CHANGED".equals(i.getAction());
        assertTrue(changed);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(vibrate.getName(), title(1));
        assertEquals("by test", n.extras.getString(Notification.EXTRA_TEXT));
        // Two actions: the first opens TimerDialog and the second is the next button that the
        // cycling test uses.
        assertEquals(2, n.actions.length);
        assertEquals(TimerDialog.class.getName(),
                shadowOf(n.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void outsideTrialResetsUnlessPremium() {
        // An install time 73 hours earlier places the app outside the trial.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .firstInstallTime = System.currentTimeMillis() - 73 * 3600_000L;
        SolbeRexApp.setSelectedProfileId(normal.getId());
        am.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        apply(vibrate, 1);
        // Outside the trial the selection is reset to -1, the notification asks the user to choose
        // a profile, and the ring volume keeps its earlier 3.
        assertEquals(-1, db().getSelectedProfileId());
        assertEquals(app().getString(R.string.select_notification), title(1));
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_RING));

        // A premium status lifts the trial check, so the same call now applies vibrate.
        Purchases.getSharedInstance().setPremiumForTesting(true);
        apply(vibrate, 1);
        assertEquals(vibrate.getId(), db().getSelectedProfileId());
    }

    @Test
    public void missingAccessWarnsAndAppliesNothing() {
        // Write-settings access is refused through app ops, and notification-policy access is
        // revoked as well.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf(nm).setNotificationPolicyAccessGranted(false);
        apply(vibrate, 1);
        assertEquals(-1, db().getSelectedProfileId());
        // Nothing is applied and notification 1 is not posted; notifications 100 and 101 instead
        // open the two settings screens.
        assertNull(shadowOf(nm).getNotification(1));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                shadowOf(shadowOf(nm).getNotification(100).contentIntent).getSavedIntent().getAction());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(shadowOf(nm).getNotification(101).contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void nextButtonCyclesToFollowingProfile() throws Exception {
        apply(normal, 1);
        Notification.Action next = shadowOf(nm).getNotification(1).actions[1];
        assertEquals(app().getString(R.string.next), next.title.toString());
        // Sending the action's PendingIntent only queues a service start. The service is built and
        // started by hand below.
        next.actionIntent.send();
        Intent started = started(NotificationButtonsService.class);
        ServiceController<NotificationButtonsService> controller =
                Robolectric.buildService(NotificationButtonsService.class, started).create().startCommand(0, 1);
        idle();
        assertEquals(vibrate.getId(), db().getSelectedProfileId());
        // The service stops itself after handling the button.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(2, shadowOf(nm).getNotification(1).actions.length); // the reused builder's are cleared

        // The last profile wraps to the first; no active profile also starts at the first.
        SolbeRexApp.setSelectedProfileId(profiles.get(profiles.size() - 1).getId());
        // The selected profile is the last one, so the next profile wraps to the first, normal.
        ProfileHelper.cycleToNextProfile(11);
        idle();
        assertEquals(normal.getId(), db().getSelectedProfileId());
        // With no profile selected (-1), cycling also lands on the first profile.
        SolbeRexApp.setSelectedProfileId(-1);
        ProfileHelper.cycleToNextProfile(11);
        idle();
        assertEquals(normal.getId(), db().getSelectedProfileId());
    }

    /** ProfileHelper.modeToInterruptionFilter maps the profile modes to the interruption filters. */
    @Test
    public void dndProfileGoesThroughFilterService() {
        // Modes 1000 to 1003 map to the four interruption filters ALL, PRIORITY, NONE and ALARMS.
        // Any other mode, here 0, maps to UNKNOWN.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, ProfileHelper.modeToInterruptionFilter(1000));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, ProfileHelper.modeToInterruptionFilter(1001));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE, ProfileHelper.modeToInterruptionFilter(1002));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, ProfileHelper.modeToInterruptionFilter(1003));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_UNKNOWN, ProfileHelper.modeToInterruptionFilter(0));

        Profile onlyCalls = profiles.get(2);
        // A ring volume of 1 makes it visible whether the apply wrote the volume or left it alone.
        am.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        apply(onlyCalls, 1);
        Intent started = started(InterruptionFilterService.class);
        // When the filter must change, volumes are not written during apply; the service writes
        // them after the filter is in place.
        assertEquals(1, am.getStreamVolume(AudioManager.STREAM_RING)); // left to the service
        NotificationManager.Policy policy = nm.getNotificationPolicy();
        assertEquals(NotificationManager.Policy.PRIORITY_CATEGORY_CALLS | NotificationManager.Policy.PRIORITY_CATEGORY_REPEAT_CALLERS
                | 96, policy.priorityCategories);
        assertEquals(NotificationManager.Policy.PRIORITY_SENDERS_ANY, policy.priorityCallSenders);

        ServiceController<InterruptionFilterService> controller =
                Robolectric.buildService(InterruptionFilterService.class, started).create().startCommand(0, 1);
        // Starting the service sets the priority filter and puts the service in the foreground
        // under notification id 202.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, nm.getCurrentInterruptionFilter());
        assertEquals(202, shadowOf(controller.get()).getLastForegroundNotificationId());
        // The filter-changed broadcast is what makes the service write the profile's ring volume
        // and stop itself.
        app().sendBroadcast(new Intent(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED));
        idle();
        assertEquals(onlyCalls.getRing_vol(), am.getStreamVolume(AudioManager.STREAM_RING));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        // The filter is already in place: no service, volumes written at once.
        am.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        apply(onlyCalls, 1);
        // The filter is already PRIORITY, so no service starts and the ring volume is written
        // directly.
        assertNull(started(InterruptionFilterService.class));
        assertEquals(onlyCalls.getRing_vol(), am.getStreamVolume(AudioManager.STREAM_RING));
        // A normal profile resets the policy to alarms and media.
        apply(normal, 1);
        assertEquals(96, nm.getNotificationPolicy().priorityCategories);
        // The normal profile still starts the service, this time carrying the ALL filter in its
        // extra.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL,
                started(InterruptionFilterService.class).getIntExtra("com.brivilia.solberex.extras.INTERRUPTION_FILTER", 0));
    }

    /**
     * Selects current and then starts a one-hour timer that falls back to fallback when it ends.
     */
    private void armTimer(Profile current, Profile fallback) {
        SolbeRexApp.setSelectedProfileId(current.getId());
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR, 1);
        new TimerScheduler(app()).start(end, current, fallback);
        idle();
    }

    private boolean timerActive() {
        return new TimerScheduler(app()).isActive();
    }

    /** While a timer runs, the reason decides: keep, restart, clear or stop it. */
    @Test
    public void timerGuardFollowsReason() {
        AlarmManager alarms = app().getSystemService(AlarmManager.class);
        armTimer(normal, vibrate);
        // Reasons 6 and 7 are refused while the timer runs, so normal stays selected.
        for (int reason : new int[]{6, 7}) {
            ProfileApplier.applyProfile(vibrate, reason, null);
            assertEquals(normal.getId(), db().getSelectedProfileId());
        }
        ProfileApplier.applyProfile(vibrate, 2, null);
        // Reason 2 applies the profile and leaves the timer running.
        assertEquals(vibrate.getId(), db().getSelectedProfileId());
        assertTrue(timerActive());

        // A user's "next" while the timer runs becomes reason 9 and keeps the timer.
        armTimer(normal, vibrate);
        // Cycles with reason 11, as the next button does.
        ProfileHelper.cycleToNextProfile(11);
        idle();
        assertEquals(vibrate.getId(), db().getSelectedProfileId());
        assertTrue(timerActive());

        armTimer(normal, vibrate);
        ProfileApplier.applyProfile(vibrate, 4, null);
        // Reason 4 stops the timer.
        assertFalse(timerActive());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size()); // the restore alarm is left

        armTimer(normal, vibrate);
        ProfileApplier.applyProfile(vibrate, 11, null);
        assertFalse(timerActive());
        // Reason 11 cancels the timer and every alarm, then applies the profile.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(vibrate.getId(), db().getSelectedProfileId());

        // A schedule during the timer only replaces the profile to restore.
        armTimer(normal, normal);
        // The timer's end time is saved to compare after the schedule runs.
        long end = SolbeRexApp.getPreferences().getLong("pref_timer_last_timestamp", 0);
        ProfileApplier.applyProfile(vibrate, 5, null);
        idle();
        assertEquals(normal.getId(), db().getSelectedProfileId());
        assertEquals(vibrate.getId(), SolbeRexApp.getPreferences().getLong("pref_timer_fallback_profile_id", -1));
        // Only the fallback id changes: normal stays selected and the end time is kept.
        assertEquals(end, SolbeRexApp.getPreferences().getLong("pref_timer_last_timestamp", 0));
    }

    @Test
    public void timerStartPostsNoProfileNotification() {
        // Reason 3 applies the profile without posting notification 1.
        ProfileApplier.applyProfile(vibrate, 3, null);
        assertEquals(vibrate.getId(), db().getSelectedProfileId());
        assertNull(shadowOf(nm).getNotification(1));
    }
}
