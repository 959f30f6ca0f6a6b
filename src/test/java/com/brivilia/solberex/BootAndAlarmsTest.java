/*
 * Drives boot, package replacement and shutdown through the receivers, BootJobService and
 * BootService, then checks the alarms, notifications and selected profile they leave behind.
 * Schedule alarms are found by request code, built from the schedule id and day of week, with 99
 * and 100 as fixed codes here. Firing an alarm through the shadow AlarmManager and then idling the
 * main looper runs the same path a real alarm would. setUp starts the trial, grants access, turns
 * notifications on and takes the first two default profiles as a and b. tearDown restores the time
 * zone and static state.
 */
package com.brivilia.solberex;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.model.Schedule;
import com.brivilia.solberex.notifications.BootJobService;
import com.brivilia.solberex.notifications.BootService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.scheduler.AlarmScheduler;
import timer.TimerScheduler;

/** Boot, update and shutdown; schedule alarms, the midnight alarm, the timer and time-zone changes. */
@RunWith(RobolectricTestRunner.class)
public class BootAndAlarmsTest {
    /**
     * Saved before any test changes the default zone and put back in tearDown, so zone changes do
     * not leak into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    Profile a, b;
    SharedPreferences prefs;
    AlarmManager alarms;
    NotificationManager nm;

    @Before
    public void setUp() {
        startTrial();
        grantSystemAccess();
        prefs = SolbeRexApp.getPreferences();
        prefs.edit().putBoolean("pref_notifications", true).commit();
        List<Profile> profiles = defaultProfiles();
        a = profiles.get(0);
        b = profiles.get(1);
        alarms = app().getSystemService(AlarmManager.class);
        nm = app().getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        resetStatics();
    }

    /**
     * The Robolectric application instance, used for shadow checks on registered receivers.
     */
    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** BootReceiver schedules job 1; the job service runs it the way JobScheduler would. */
    private void boot(String action) {
        // The broadcast is expected to leave pending job 1, whose extras carry the action. The job
        // is then started by hand with those extras, and idle() runs the work it posts.
        app().sendBroadcast(new Intent(action));
        idle();
        JobInfo job = shadowOf(app().getSystemService(JobScheduler.class)).getPendingJob(1);
        assertEquals(action, job.getExtras().getString("action"));
        BootJobService service = Robolectric.setupService(BootJobService.class);
        service.onStartJob(new JobParameters(null, null, 1, job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        idle();
    }

    /**
     * Finds a scheduled alarm by the request code of its PendingIntent and returns null when none
     * matches. A fired alarm leaves the list, so a later hit means it was armed again.
     */
    private ScheduledAlarm alarm(int requestCode) {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) return alarm;
        return null;
    }

    /**
     * Reads the body text of notification id. It throws if that notification was never posted.
     */
    private String text(int id) {
        return shadowOf(nm).getNotification(id).extras.getString(Notification.EXTRA_TEXT);
    }

    /**
     * Writes the preferences of an active timer ending at end, with fallback restored afterwards,
     * and selects current.
     */
    private void armTimer(Profile current, Profile fallback, long end) {
        prefs.edit().putInt("pref_timer_increment", 1).putLong("pref_timer_fallback_profile_id", fallback.getId())
                .putLong("pref_timer_last_timestamp", end).commit();
        SolbeRexApp.setSelectedProfileId(current.getId());
    }

    /**
     * A schedule on the five weekdays arms five start and five end alarms. With the alarm on code
     * 99 that makes eleven.
     */
    @Test
    public void bootReschedulesRestartsHeadphonesAndReappliesProfile() {
        db().insertSchedule(new Schedule(0, 0, "work", b.getId(), a.getId(), 8, 0, 17, 0,
                days(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY), 1));
        prefs.edit().putBoolean("headphones_is_on", true).commit();
        SolbeRexApp.setSelectedProfileId(a.getId());

        boot(Intent.ACTION_BOOT_COMPLETED);

        // Boot creates four notification channels and, because headphones_is_on was saved as true,
        // registers a receiver for ACTION_HEADSET_PLUG again.
        assertEquals(4, shadowOf(nm).getNotificationChannels().size());
        assertEquals(11, shadowOf(alarms).getScheduledAlarms().size()); // 5 starts, 5 ends, midnight
        assertNotNull(alarm(99));
        boolean monitoring = false;
        for (ShadowApplication.Wrapper w : shadowOf(application()).getRegisteredReceivers())
            monitoring |= w.getIntentFilter().hasAction(Intent.ACTION_HEADSET_PLUG);
        assertTrue(monitoring);
        assertEquals(a.getName(), shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(a.getId(), db().getSelectedProfileId());

        // Firing the code 99 alarm is what records a positive pref_global_repeating_schedule
        // timestamp.
        shadowOf(alarms).fireAlarm(alarm(99));
        idle();
        assertTrue(prefs.getLong("pref_global_repeating_schedule", 0) > 0);
    }

    @Test
    public void updateMigratesPrefsAndEndsPastTimer() {
        // After the package is replaced, the old boolean notification_layout_dark true becomes the
        // string "1" in pref_profile_notification_color and the old key is removed. A timer whose
        // end has already passed is stopped.
        prefs.edit().putBoolean("notification_layout_dark", true).commit();
        armTimer(a, b, System.currentTimeMillis() - 1000);

        boot(Intent.ACTION_MY_PACKAGE_REPLACED);

        assertEquals("1", prefs.getString("pref_profile_notification_color", "0"));
        assertFalse(prefs.contains("notification_layout_dark"));
        assertFalse(new TimerScheduler(app()).isActive());
    }

    @Test
    public void bootWithoutSelectionAsksToSelectOrAdd() {
        boot(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(app().getString(R.string.select_notification),
                shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        for (Object p : db().getProfiles()) db().deleteProfile(((Profile) p).getId());
        boot(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(app().getString(R.string.add_notification),
                shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    /** Below O BootReceiver starts BootService instead of the job. */
    @Test
    public void shutdownStopsTimerAndRestoresFallback() {
        // The timer still has an hour to run, so only the shutdown action can end it. Ending it
        // selects the fallback b, and the service then stops itself.
        armTimer(a, b, System.currentTimeMillis() + 3600_000L);
        ServiceController<BootService> controller = Robolectric.buildService(BootService.class,
                new Intent().putExtra("action", Intent.ACTION_SHUTDOWN)).create().startCommand(0, 1);
        idle();
        assertFalse(new TimerScheduler(app()).isActive());
        assertEquals(b.getId(), db().getSelectedProfileId());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void scheduleAlarmAppliesStartProfileAndRearms() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, 10);
        int day = start.get(Calendar.DAY_OF_WEEK);
        long id = db().insertSchedule(new Schedule(0, 0, "s", b.getId(), -1, start.get(Calendar.HOUR_OF_DAY),
                start.get(Calendar.MINUTE), 0, 0, days(day), 1));
        SolbeRexApp.setSelectedProfileId(a.getId());
        new AlarmScheduler(app()).rescheduleAll();
        // A start alarm's code is id, "0" and day of week: id 5 on a Tuesday (3) gives 503.
        int code = Integer.parseInt(id + "0" + day);
        ScheduledAlarm startAlarm = alarm(code);
        shadowOf(alarms).fireAlarm(startAlarm); // takes it off the list
        idle();

        assertEquals(b.getId(), db().getSelectedProfileId());
        assertTrue(text(1).startsWith("Activated by the scheduler at"));
        assertEquals(startAlarm.getTriggerAtMs() / 60_000, alarm(code).getTriggerAtMs() / 60_000);
    }

    /**
     * Marks each Calendar day constant in a seven-character string, starting from Sunday (1) at
     * index 0: MONDAY and SATURDAY give "0100010".
     */
    private static String days(int... daysOfWeek) {
        StringBuilder days = new StringBuilder("0000000");
        for (int day : daysOfWeek) days.setCharAt(day - 1, '1');
        return days.toString();
    }

    /**
     * Request codes: schedule id, 0 and day (start), id and day twice (end). An end before the start
     * falls on the next day; a time already past today is armed a week later.
     */
    @Test
    public void schedulerArmsSelectedDaysWithRequestCodes() {
        // The night runs from 22:00 to 06:30 on Monday and Saturday, so each ends the next
        // morning, Tuesday and Sunday.
        long id = db().insertSchedule(new Schedule(0, 0, "night", b.getId(), a.getId(), 22, 0, 6, 30,
                days(Calendar.MONDAY, Calendar.SATURDAY), 1));
        AlarmScheduler scheduler = new AlarmScheduler(app());
        scheduler.rescheduleById(id);

        assertEquals(4, shadowOf(alarms).getScheduledAlarms().size());
        // Each row holds the code suffix, day of week, hour and minute. Suffix 02 is Monday's
        // start and 22 is its end on Tuesday (3); 07 is Saturday's start and 77 is its end on
        // Sunday (1). With id 5 the codes are 502, 522, 507 and 577.
        int[][] expected = {{2, 2, 22, 0}, {22, 3, 6, 30}, {7, 7, 22, 0}, {77, 1, 6, 30}};
        long now = System.currentTimeMillis();
        for (int[] e : expected) {
            // Padding to two digits turns a start suffix like 2 into "02", the same as id, "0" and
            // day.
            ScheduledAlarm alarm = alarm(Integer.parseInt(id + String.format("%02d", e[0])));
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 7 * 86400_000L);
            assertEquals(e[1], at.get(Calendar.DAY_OF_WEEK));
            assertEquals(e[2], at.get(Calendar.HOUR_OF_DAY));
            assertEquals(e[3], at.get(Calendar.MINUTE));
        }

        // With repeat set to 0, rescheduling this schedule leaves no alarms at all.
        Schedule off = db().getSchedule(id);
        off.setRepeat(0);
        db().updateSchedule(off);
        scheduler.rescheduleById(id);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // A start one minute in the past on today's weekday is armed seven days later at that
        // minute with seconds zeroed, so the comparison is done in whole seconds.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        int day = past.get(Calendar.DAY_OF_WEEK);
        long pastId = db().insertSchedule(new Schedule(0, 0, "past", b.getId(), -1, past.get(Calendar.HOUR_OF_DAY),
                past.get(Calendar.MINUTE), 0, 0, days(day), 1));
        scheduler.rescheduleById(pastId);
        past.set(Calendar.SECOND, 0);
        past.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(past.getTimeInMillis() / 1000, alarm(Integer.parseInt(pastId + "0" + day)).getTriggerAtMs() / 1000);
    }

    @Test
    public void timerAppliesProfileAndRestoresFallback() {
        SolbeRexApp.setSelectedProfileId(a.getId());
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, 30);
        new TimerScheduler(app()).start(end, b, a);
        idle();

        assertEquals(b.getId(), db().getSelectedProfileId());
        assertEquals(a.getId(), prefs.getLong("pref_timer_fallback_profile_id", -1));
        assertEquals(end.getTimeInMillis(), prefs.getLong("pref_timer_last_timestamp", -1));
        assertEquals(String.format(app().getString(R.string.until_time),
                new java.text.SimpleDateFormat("HH:mm", Locale.getDefault()).format(end.getTime())), text(1));
        ScheduledAlarm restore = alarm(100);
        assertEquals(end.getTimeInMillis(), restore.getTriggerAtMs());

        shadowOf(alarms).fireAlarm(restore);
        idle();
        assertEquals(a.getId(), db().getSelectedProfileId());
        assertFalse(new TimerScheduler(app()).isActive());
        assertTrue(text(1).startsWith("Restored by the timer"));
    }

    @Test
    public void timeZoneChangeReschedulesOnlyWhenOffsetDiffers() {
        db().insertSchedule(new Schedule(0, 0, "s", b.getId(), -1, 8, 0, 9, 0, days(Calendar.SUNDAY), 1));
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        prefs.edit().putString("pref_last_timezone", "Asia/Seoul").commit();
        app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        idle();
        assertEquals("Asia/Seoul", prefs.getString("pref_last_timezone", null));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        TimeZone.setDefault(TimeZone.getTimeZone("America/Denver"));
        app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        idle();
        assertEquals("America/Denver", prefs.getString("pref_last_timezone", null));
        // The schedule's end profile is -1, so no end alarm is armed, only the start alarm and one
        // other.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size()); // the start alarm and midnight
    }
}
