/*
 * Covers the timer settings screen and TimerDialog, using the static helpers from TestSupport.
 * apply() selects a profile through ProfileApplier, which posts the profile notification;
 * timerAction() reads that notification's timer intent back, and TimerDialog is started with it as
 * a tap on the notification would. Tests check the dialog's duration steps, the preferences it
 * writes, whether TimerScheduler reports a timer as active, and the restore alarm held by the
 * AlarmManager shadow. setUp turns on notifications and system access and seeds profiles; tearDown
 * resets statics.
 */
package timer;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivilia.solberex.MainActivity;
import com.brivilia.solberex.R;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.timer.TimerDialog;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.profiles.ProfileApplier;

/** Timer settings (drawer "timer") and the timer dialog (profiles menu, notification action). */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    private List<Profile> profiles;
    private SharedPreferences prefs;
    private MainActivity main;

    @Before
    public void setUp() {
        prefs = SolbeRexApp.getPreferences();
        prefs.edit().putBoolean("pref_welcome_screen", false).putBoolean("pref_notifications", true).commit();
        grantSystemAccess();
        profiles = defaultProfiles();
        // The debounce flag is static: a tap left unidled by an earlier test would swallow ours.
        ReflectionHelpers.setStaticField(app.base.DebouncedClickListener.class, "clickEnabled", true);
    }

    @After
    public void tearDown() {
        resetStatics();
    }

    private MainActivity openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The profile notification's timer action, as the program posts it after applying a profile. */
    private Intent timerAction() {
        // Notification 1 is the profile notification; the loop returns the intent wrapped by the
        // action titled with the timer string, or null when that action is absent.
        Notification n = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1);
        for (Notification.Action a : n.actions) {
            if (app().getString(R.string.timer).contentEquals(a.title)) return shadowOf(a.actionIntent).getSavedIntent();
        }
        return null;
    }

    private void apply(Profile p) {
        // If the profile did not become selected after idling, the test stops here instead of in a
        // later assertion.
        ProfileApplier.checkSubscriptionAndApply(p, 1, null);
        idle();
        assertEquals(p.getId(), SolbeRexApp.getSelectedProfileId());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap; the debounced listeners take the next one once the main looper has run. */
    private static void tap(View v) {
        // Without the idle() that follows, a second tap would be dropped by the debounced
        // listener.
        v.performClick();
        idle();
    }

    private static void selectAndLayout(Spinner s, int position) {
        // AdapterView reports a selection change during layout, so the spinner is measured and
        // laid out at a fixed 480×100 before idling to deliver it.
        s.setSelection(position);
        s.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        s.layout(0, 0, 480, 100);
        idle();
    }

    @Test
    public void timerSettingsStoreNotificationToggleAndDefaultProfile() {
        startTrial();
        apply(profiles.get(1));
        assertNotNull(timerAction());
        openMain();
        // navigateTo is given the drawer's timer menu item directly, without opening the drawer.
        main.navigateTo(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_timer));
        idle();
        View inNotification = main.findViewById(R.id.timer_in_notification);
        Spinner spinner = main.findViewById(R.id.default_timer_profile_spinner);
        View sw = main.findViewById(R.id.default_timer_profile_switch);
        assertTrue(((android.widget.Checkable) inNotification).isChecked());
        // The default-profile spinner is disabled while its switch is off.
        assertFalse(spinner.isEnabled());

        // The toggle is stored and the notification is posted again without (then with) its timer.
        inNotification.performClick();
        assertFalse(prefs.getBoolean("pref_timer_in_notification", true));
        assertNull(timerAction());
        inNotification.performClick();
        assertTrue(prefs.getBoolean("pref_timer_in_notification", false));
        assertNotNull(timerAction());

        // Turning the switch on stores the first profile's id; the -5 default tells a missing key
        // apart from the -1 written when it is turned off.
        sw.performClick();
        assertTrue(spinner.isEnabled());
        assertEquals(profiles.get(0).getId(), prefs.getLong("pref_timer_default_profile_id", -5));
        selectAndLayout(spinner, 2);
        assertEquals(profiles.get(2).getId(), prefs.getLong("pref_timer_default_profile_id", -5));
        sw.performClick();
        assertFalse(spinner.isEnabled());
        assertEquals(-1, prefs.getLong("pref_timer_default_profile_id", -5));
    }

    @Test
    public void timerDialogFromProfilesMenuPreselectsStepsAndCancels() {
        startTrial();
        apply(profiles.get(1));
        prefs.edit().putLong("pref_timer_default_profile_id", profiles.get(3).getId()).commit();
        openMain();
        // The menu item starts TimerDialog; Robolectric only records the intent, so the test
        // builds the dialog from it.
        assertTrue(shadowOf(main).clickMenuItem(R.id.timer));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TimerDialog.class.getName(), started.getComponent().getClassName());
        TimerDialog dialog = Robolectric.buildActivity(TimerDialog.class, started).setup().get();
        idle();

        // The apply spinner preselects the stored default profile and the restore spinner
        // preselects the current one; the item ids asserted are profile ids.
        assertEquals(profiles.get(3).getId(), ((Spinner) dialog.findViewById(R.id.profile_apply)).getSelectedItemId());
        assertEquals(profiles.get(1).getId(), ((Spinner) dialog.findViewById(R.id.profile_restore)).getSelectedItemId());
        // Default step 1 hour; down to 15 minutes, then up to 12 hours.
        assertEquals("For 1 hour", text(dialog, R.id.time_for));
        // From 1 hour, three taps on less reach 15 minutes and disable it; the cap of 20 keeps the
        // loop from spinning if it never disables.
        View less = dialog.findViewById(R.id.less), more = dialog.findViewById(R.id.more);
        int steps = 0;
        for (; steps < 20 && less.isEnabled(); steps++) tap(less);
        assertEquals(3, steps);
        List<String> seen = new ArrayList<>(List.of(text(dialog, R.id.time_for)));
        for (int i = 0; i < 20 && more.isEnabled(); i++) {
            tap(more);
            seen.add(text(dialog, R.id.time_for));
        }
        // There are 16 steps in all: index 3 is 1 hour and index 4 is 90 minutes, and more
        // disables at 12 hours.
        assertEquals(Arrays.asList("For 15 minutes", "For 30 minutes", "For 45 minutes", "For 1 hour", "For 90 minutes",
                "For 2 hours", "For 3 hours", "For 4 hours", "For 5 hours", "For 6 hours", "For 7 hours", "For 8 hours",
                "For 9 hours", "For 10 hours", "For 11 hours", "For 12 hours"), seen);
        assertTrue(less.isEnabled());

        tap(dialog.findViewById(R.id.cancel));
        assertTrue(dialog.isFinishing());
        // Cancelling writes no last position and leaves no active timer.
        assertEquals(-1, prefs.getInt("pref_timer_last_time_position", -1));
        assertFalse(new TimerScheduler(app()).isActive());
    }

    @Test
    public void timerDialogFromNotificationStartsTheTimerInsideTheTrial() {
        startTrial();
        apply(profiles.get(0));
        TimerDialog dialog = Robolectric.buildActivity(TimerDialog.class, timerAction()).setup().get();
        idle();
        selectAndLayout((Spinner) dialog.findViewById(R.id.profile_apply), 2);
        tap(dialog.findViewById(R.id.more));
        // The expected end time is taken right after the tap and before apply, so the alarm is
        // compared within 2000 ms.
        long until = System.currentTimeMillis() + 90 * 60_000L;
        assertEquals("For 90 minutes", text(dialog, R.id.time_for));
        String untilText = text(dialog, R.id.time_until);

        tap(dialog.findViewById(R.id.apply));
        assertTrue(dialog.isFinishing());
        assertTrue(new TimerScheduler(app()).isActive());
        // The profile selected before, profile 0, is kept as the fallback, and the profile picked
        // in the dialog, profile 2, is applied at once.
        assertEquals(profiles.get(0).getId(), prefs.getLong("pref_timer_fallback_profile_id", -5));
        // 4 is the index of "For 90 minutes" in the step list above.
        assertEquals(4, prefs.getInt("pref_timer_last_time_position", -1));
        assertEquals(profiles.get(2).getId(), SolbeRexApp.getSelectedProfileId());
        // The restore alarm is found by its intent action, and its intent carries the fallback
        // profile's id as profileID.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(a -> "com.brivilia.solberex.action.TIMER_RESTORE".equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .findFirst().get();
        assertEquals(100, shadowOf(alarm.operation).getRequestCode());
        assertEquals(profiles.get(0).getId(), shadowOf(alarm.operation).getSavedIntent().getLongExtra("profileID", -5));
        // The alarm rings at the time the dialog showed: now + 90 minutes.
        assertEquals(until, alarm.triggerAtTime, 2000);
        // The until label is the alarm time formatted as HH:mm in the default locale, and the
        // profile notification's text shows the same string.
        assertEquals(dialog.getString(R.string.until_time, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(alarm.triggerAtTime)), untilText);
        Notification n = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(untilText, n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void timerWithoutExactAlarmsStillSetsTheRestoreAlarm() {
        startTrial();
        apply(profiles.get(0));
        // The shadow AlarmManager now reports that exact alarms are not allowed, yet applying
        // still leaves a restore alarm scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        TimerDialog dialog = Robolectric.buildActivity(TimerDialog.class, timerAction()).setup().get();
        idle();
        tap(dialog.findViewById(R.id.apply));
        assertTrue(new TimerScheduler(app()).isActive());
        assertTrue(shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .anyMatch(a -> "com.brivilia.solberex.action.TIMER_RESTORE".equals(shadowOf(a.operation).getSavedIntent().getAction())));
    }

    @Test
    public void timerDialogOutsideTheTrialOnlyCloses() {
        // No trial is started here, so apply only finishes the dialog: no timer, no stored
        // position and no alarms.
        SolbeRexApp.setSelectedProfileId(profiles.get(0).getId());
        Intent intent = new Intent(app(), TimerDialog.class);
        TimerDialog dialog = Robolectric.buildActivity(TimerDialog.class, intent).setup().get();
        idle();
        tap(dialog.findViewById(R.id.apply));
        assertTrue(dialog.isFinishing());
        assertFalse(new TimerScheduler(app()).isActive());
        assertEquals(-1, prefs.getInt("pref_timer_last_time_position", -1));
        assertTrue(shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }
}
