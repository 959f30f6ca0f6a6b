/*
 * Robolectric tests of the scheduler screen and its editor, EditSchedule, plus direct checks of
 * AlarmScheduler and ScheduleText. Before every test, setUp turns off the welcome screen, starts a
 * trial and grants system access. openScheduler then builds MainActivity and moves to the
 * scheduler drawer item. Schedules are either stored directly by stored(...) or made through the
 * editor. Results are read from storage, from laid-out list rows, and from the shadow
 * AlarmManager, which alarms() turns into sorted "profile@day hh:mm" strings so their order of
 * setting does not matter.
 */
package app.scheduler;

import static com.brivilia.solberex.TestSupport.db;
import static com.brivilia.solberex.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivilia.solberex.MainActivity;
import com.brivilia.solberex.R;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.TestSupport;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.model.Schedule;
import com.brivilia.solberex.scheduler.EditSchedule;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ui.profile.ScheduleAdapter;

/** Scheduler screen (drawer "scheduler"), its editor and the rules of ScheduleText. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    private MainActivity main;
    private SchedulerFragment fragment;
    private ListView list;
    /**
     * Set by tests that call defaultProfiles; stored(...) reads it, so a test must set it before
     * storing schedules.
     */
    private List<Profile> profiles;

    @Before
    public void setUp() {
        SolbeRexApp.getPreferences().edit().putBoolean("pref_welcome_screen", false).commit();
        TestSupport.startTrial();
        TestSupport.grantSystemAccess();
    }

    @After
    public void tearDown() {
        // SolbeRexApp keeps a toast in the static field currentToast; it is set to null so no
        // toast from this test stays for the next.
        ReflectionHelpers.setStaticField(SolbeRexApp.class, "currentToast", null);
        TestSupport.resetStatics();
    }

    /**
     * Each call builds a fresh MainActivity and replaces main, fragment and list, so tests that
     * reopen the screen read the new views.
     */
    private void openScheduler() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Navigates with the scheduler menu item, as a drawer tap would; the idle that follows
        // lets the fragment switch run before the lookup.
        main.navigateTo(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_scheduler));
        idle();
        fragment = (SchedulerFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        list = main.findViewById(R.id.schedules_list);
    }

    /**
     * Accepts either a View or an Activity, because rows and editor screens are both read with it.
     */
    private static String text(Object parent, int id) {
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * The list carries a header, so its adapter is a HeaderViewListAdapter; the ScheduleAdapter is
     * the one wrapped inside.
     */
    private ScheduleAdapter adapter() {
        return (ScheduleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Row i of the list as laid out (after the header). */
    private View row(int i) {
        // Queued work is run first so adapter changes reach the list before the forced 480 by 2000
        // layout. Child 1 + i skips the single header checked in
        // listShowsStoredSchedulesSortedByStart.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(1 + i);
    }

    /**
     * The start profile is always profiles[1]. The end profile is profiles[3], or -1 when eh is
     * negative, which makes a start-only schedule. The -1 id given to the constructor is replaced
     * by the inserted id, and repeat 1 stores it as enabled.
     */
    private Schedule stored(int type, String name, int sh, int sm, int eh, int em, String days) {
        long end = eh < 0 ? -1 : profiles.get(3).getId();
        Schedule s = new Schedule(-1, type, name, profiles.get(1).getId(), end, sh, sm, eh, em, days, 1);
        s.setId(db().insertSchedule(s));
        return s;
    }

    /** The schedule alarms set, as "profileID@day-of-week hh:mm". */
    private List<String> alarms() {
        // Only SCHEDULE_TRIGGER intents count, so other alarms the app sets are skipped. Calendar
        // numbers days from Sunday = 1 to Saturday = 7, so a Monday 08:00 start for profile 5
        // reads "5@2 08:00"; a missing profileID shows as -9.
        List<String> out = new ArrayList<>();
        java.util.Calendar c = java.util.Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(TestSupport.app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if ("com.brivilia.solberex.action.SCHEDULE_TRIGGER".equals(i.getAction())) {
                c.setTimeInMillis(a.triggerAtTime);
                out.add(String.format(Locale.US, "%d@%d %02d:%02d", i.getLongExtra("profileID", -9),
                        c.get(java.util.Calendar.DAY_OF_WEEK), c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE)));
            }
        }
        java.util.Collections.sort(out);
        return out;
    }

    /**
     * The picker is found through its DialogFragment tag. idle() runs first so the dialog exists,
     * and again after the positive click so the time callback's effects are in place.
     */
    private static void pickTime(androidx.fragment.app.FragmentActivity host, String tag, int hour, int minute) {
        idle();
        TimePickerDialog d = (TimePickerDialog) ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private EditSchedule startEditor() {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditSchedule.class.getName(), started.intent.getComponent().getClassName());
        EditSchedule editor = Robolectric.buildActivity(EditSchedule.class, started.intent).setup().get();
        idle();
        return editor;
    }

    /**
     * Returns the editor's result intent so the caller can hand it to the main activity; tests
     * pass 1 for a new schedule and 2 for an edited one.
     */
    private Intent save(EditSchedule editor, int expectedResult) {
        editor.findViewById(R.id.save).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertEquals(expectedResult, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent();
    }

    @Test
    public void listShowsStoredSchedulesSortedByStart() {
        profiles = TestSupport.defaultProfiles();
        // Days strings start at Sunday: "0111110" marks Monday to Friday.
        stored(1, "Office", 8, 0, 17, 0, "0111110");
        stored(0, null, 22, 0, 6, 30, "1111111");
        stored(4, "Gym", 6, 15, -1, -1, "0000001");
        openScheduler();

        // The list is sorted by start time: Gym at 06:15, Office at 08:00, then the 22:00
        // schedule. Gym has no end, so its end time is hidden.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(3, adapter().getCount());
        assertEquals("Gym", text(row(0), R.id.category_label));
        assertEquals("06:15", text(row(0), R.id.start_time));
        assertEquals(View.GONE, row(0).findViewById(R.id.end_time).getVisibility());
        assertEquals("Office", text(row(1), R.id.category_label));
        assertEquals("Mon, Tue, Wed, Thu, Fri", text(row(1), R.id.dates));
        // An unnamed schedule shows its category; one over midnight says its end is on the next day.
        assertEquals("Sleep", text(row(2), R.id.category_label));
        String summary = text(row(2), R.id.summary);
        // 22:00 to 06:30 passes midnight, so the summary names both profiles and ends with the
        // next_day text.
        assertTrue(summary, summary.contains(profiles.get(1).getName()) && summary.contains(profiles.get(3).getName())
                && summary.endsWith("(" + main.getString(R.string.next_day) + ")"));
        assertEquals(View.GONE, main.findViewById(R.id.empty_schedules).getVisibility());
    }

    @Test
    public void withoutProfilesTheListIsEmptyAndTheAddButtonWarns() {
        openScheduler();
        // With no profiles, the empty view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_schedules).getVisibility());

        main.findViewById(R.id.add_scheduler).performClick();
        idle();
        // The add button only shows a warning fragment and starts no editor.
        assertNotNull(main.getFragmentManager().findFragmentByTag("Warning_SchedulerFragment"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void newScheduleIsFilledSavedListedAndAlarmed() {
        profiles = TestSupport.defaultProfiles();
        openScheduler();
        main.findViewById(R.id.add_scheduler).performClick();
        idle();
        EditSchedule editor = startEditor();
        assertEquals(main.getString(R.string.new_schedule), text(editor, R.id.title));

        ((Spinner) editor.findViewById(R.id.category_spinner)).setSelection(1);
        ((TextView) editor.findViewById(R.id.label_edit_text)).setText("Office");
        editor.findViewById(R.id.start_time_button).performClick();
        pickTime(editor, "startTimePicker", 8, 0);
        editor.findViewById(R.id.end_time_button).performClick();
        pickTime(editor, "endTimePicker", 17, 30);
        assertEquals("17:30", text(editor, R.id.end_time_button));
        // Days: all seven preselected; untick Sunday and Saturday.
        editor.findViewById(R.id.dates_button).performClick();
        idle();
        AlertDialog days = (AlertDialog) ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("DAYS_OF_THE_WEEK")).getDialog();
        // Items 0 and 6 are Sunday and Saturday; clicking them unticks both, leaving "0111110".
        days.getListView().performItemClick(null, 0, 0);
        days.getListView().performItemClick(null, 6, 6);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Mon, Tue, Wed, Thu, Fri", text(editor, R.id.dates_button));
        ((Spinner) editor.findViewById(R.id.start_profile_spinner)).setSelection(2);
        ((Spinner) editor.findViewById(R.id.end_profile_spinner)).setSelection(0);

        Intent result = save(editor, 1);
        Schedule saved = result.getParcelableExtra("editSchedule");
        Schedule row = db().getSchedule(saved.getId());
        assertEquals("Office", row.getName());
        assertEquals(1, row.getType());
        assertEquals("0111110", row.getDaysString());
        assertEquals(profiles.get(2).getId(), row.getStartProfileId());
        assertEquals(profiles.get(0).getId(), row.getEndProfileId());
        List<String> expected = new ArrayList<>();
        // Calendar days 2 to 6 are Monday to Friday; each gets a start alarm at 08:00 and an end
        // alarm at 17:30, so ten alarms are expected in all.
        for (int day = 2; day <= 6; day++) {
            expected.add(profiles.get(2).getId() + "@" + day + " 08:00");
            expected.add(profiles.get(0).getId() + "@" + day + " 17:30");
        }
        java.util.Collections.sort(expected);
        assertEquals(expected, alarms());

        // The editor's result is delivered back, and only then does the list show the new row.
        shadowOf(main).receiveResult(editor.getIntent(), 1, result);
        idle();
        assertEquals(1, adapter().getCount());
        assertEquals("Office", text(row(0), R.id.category_label));
    }

    @Test
    public void rowOpensTheEditorFilledAndTheEditReplacesTheRow() {
        profiles = TestSupport.defaultProfiles();
        Schedule s = stored(1, "Office", 8, 0, 17, 0, "0111110");
        stored(0, "Late", 20, 0, -1, -1, "1111111");
        openScheduler();

        // A card click opens the editor with the stored values, including the end profile
        // profiles[3].
        row(0).findViewById(R.id.schedule_card_view).performClick();
        EditSchedule editor = startEditor();
        assertEquals(main.getString(R.string.edit_schedule), text(editor, R.id.title));
        assertEquals("Office", text(editor, R.id.label_edit_text));
        assertEquals("08:00", text(editor, R.id.start_time_button));
        assertEquals("17:00", text(editor, R.id.end_time_button));
        assertEquals(profiles.get(3).getId(), ((Profile) ((Spinner) editor.findViewById(R.id.end_profile_spinner)).getSelectedItem()).getId());

        editor.findViewById(R.id.start_time_button).performClick();
        pickTime(editor, "startTimePicker", 21, 0);
        Intent result = save(editor, 2);
        assertEquals(21, db().getSchedule(s.getId()).getStartHour());

        shadowOf(main).receiveResult(editor.getIntent(), 2, result);
        idle();
        // Office now starts at 21:00, after Late at 20:00, so the list sorts Late first.
        assertEquals(2, adapter().getCount());
        assertEquals("Late", text(row(0), R.id.category_label));
        assertEquals("21:00", text(row(1), R.id.start_time));
    }

    @Test
    public void inListStartEditResortsMovesTheEndAlarmAndIsStoredOnPause() {
        profiles = TestSupport.defaultProfiles();
        Schedule s = stored(1, "Office", 8, 0, 17, 0, "0100000");
        stored(0, "Late", 12, 0, -1, -1, "0000000");
        openScheduler();

        // A tap on a row's start time opens a picker hosted by the main activity, not the editor.
        row(0).findViewById(R.id.start_time).performClick();
        pickTime(main, "SchedulerFragment_TimePicker", 18, 0);
        assertEquals(main.getString(R.string.schedule_set) + " 18:00.", ShadowToast.getTextOfLatestToast());
        // Office moves to 18:00 and sorts after Late at 12:00. Late has days "0000000", so it has
        // no alarms.
        assertEquals("Late", text(row(0), R.id.category_label));
        // 18:00 to 17:00 spans midnight: the Monday start's end alarm moves to Tuesday.
        long start = profiles.get(1).getId(), end = profiles.get(3).getId();
        List<String> expected = new ArrayList<>(List.of(start + "@2 18:00", end + "@3 17:00"));
        java.util.Collections.sort(expected);
        assertEquals(expected, alarms());

        row(1).findViewById(R.id.end_time).performClick();
        pickTime(main, "SchedulerFragment_TimePicker", 23, 15);
        assertEquals(main.getString(R.string.schedule_set_end) + " 23:15.", ShadowToast.getTextOfLatestToast());
        // The end change is not stored yet; the end minute is still 0.
        assertEquals(0, db().getSchedule(s.getId()).getEndMinute());

        // commitNow removes the fragment at once, running its pause, which is when the in-list
        // edits are stored.
        main.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        Schedule row = db().getSchedule(s.getId());
        assertEquals(18, row.getStartHour());
        assertEquals(23, row.getEndHour());
        assertEquals(15, row.getEndMinute());
    }

    @Test
    public void switchDisablesAndEnablesTheScheduleAndItsAlarms() {
        profiles = TestSupport.defaultProfiles();
        Schedule s = stored(1, "Office", 8, 0, 17, 0, "0100000");
        openScheduler();
        assertEquals(2, alarms().size());

        // Turning the switch off dims the card to alpha 0.5 and removes both alarms.
        row(0).findViewById(R.id.schedule_state).performClick();
        assertEquals(0.5f, row(0).findViewById(R.id.schedule_card_view).getAlpha(), 0f);
        assertTrue(alarms().isEmpty());
        // Time taps do nothing on a disabled row.
        row(0).findViewById(R.id.start_time).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SchedulerFragment_TimePicker"));
        main.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Repeat 0, the disabled state, is stored only when the fragment is removed.
        assertEquals(0, db().getSchedule(s.getId()).getRepeat());

        // Reopening reads repeat 0; turning the switch on restores full alpha and both alarms, and
        // stores repeat 1.
        openScheduler();
        row(0).findViewById(R.id.schedule_state).performClick();
        assertEquals(1f, row(0).findViewById(R.id.schedule_card_view).getAlpha(), 0f);
        assertEquals(2, alarms().size());
        main.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertEquals(1, db().getSchedule(s.getId()).getRepeat());
    }

    @Test
    public void longPressDeletesAfterConfirmation() {
        profiles = TestSupport.defaultProfiles();
        stored(1, "Office", 8, 0, 17, 0, "0100000");
        stored(0, "Late", 20, 0, 22, 0, "0010000");
        openScheduler();

        // Row 1 is Late, which runs on Tuesday ("0010000", Calendar day 3), so after the delete no
        // alarm falls on day 3.
        row(1).findViewById(R.id.schedule_card_view).performLongClick();
        idle();
        Dialog confirm = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SCHEDULE_DELETE")).getDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, adapter().getCount());
        assertEquals(1, db().getSchedules().size());
        assertEquals(2, alarms().size());
        assertFalse(alarms().toString().contains("@3"));
    }

    @Test
    public void schedulesOneAndElevenOnTheSameDayKeepAllFourAlarms() {
        AlarmScheduler scheduler = new AlarmScheduler(TestSupport.app());
        // The ids 1 and 11 share a Sunday, and the two alarms of each stay distinct, so all four
        // remain, one per profile.
        scheduler.scheduleAllDays(new Schedule(1, 0, null, 1, 2, 8, 0, 9, 0, "1000000", 1));
        scheduler.scheduleAllDays(new Schedule(11, 0, null, 3, 4, 10, 0, 11, 0, "1000000", 1));
        assertEquals(List.of("1@1 08:00", "2@1 09:00", "3@1 10:00", "4@1 11:00"), alarms());
    }

    @Test
    public void withoutExactAlarmsTheWarningShowsAndTheAddButtonOpensSettings() {
        TestSupport.defaultProfiles();
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        openScheduler();
        // Without exact alarms, the warning banner shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.scheduler_exact_alarms_warning).getVisibility());
        main.findViewById(R.id.add_scheduler).performClick();
        // Settings open instead of the editor.
        assertEquals(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void helpMenuShowsTheHelpMessage() {
        openScheduler();
        assertTrue(shadowOf(main).clickMenuItem(R.id.help));
        idle();
        assertNotNull(main.getFragmentManager().findFragmentByTag("Scheduler_Help"));
    }

    /**
     * Builds EditSchedule directly, with no main activity; a null schedule opens it for a new
     * entry.
     */
    private EditSchedule editorFor(Schedule s) {
        Intent intent = new Intent(TestSupport.app(), EditSchedule.class);
        if (s != null) intent.putExtra("editSchedule", s);
        EditSchedule editor = Robolectric.buildActivity(EditSchedule.class, intent).setup().get();
        idle();
        return editor;
    }

    @Test
    public void editorEndTimeChecks() {
        profiles = TestSupport.defaultProfiles();
        // Start and end without an end time.
        EditSchedule editor = editorFor(null);
        // A new schedule with no end time is refused with end_time_empty, and the editor stays
        // open.
        editor.findViewById(R.id.save).performClick();
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.end_time_empty), ShadowToast.getTextOfLatestToast());
        // End equal to start.
        editor.findViewById(R.id.start_time_button).performClick();
        pickTime(editor, "startTimePicker", 9, 0);
        editor.findViewById(R.id.end_time_button).performClick();
        // Start and end both at 09:00 are refused with end_time_vs_start_time.
        pickTime(editor, "endTimePicker", 9, 0);
        editor.findViewById(R.id.save).performClick();
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.end_time_vs_start_time), ShadowToast.getTextOfLatestToast());

        // "Start only" at the old end time is accepted and drops the end and its alarms.
        Schedule s = stored(1, "Office", 8, 0, 17, 0, "0100000");
        new AlarmScheduler(TestSupport.app()).scheduleAllDays(s);
        editor = editorFor(s);
        ((Spinner) editor.findViewById(R.id.start_end_time_spinner)).setSelection(1);
        idle();
        assertFalse(editor.findViewById(R.id.end_time_button).isEnabled());
        editor.findViewById(R.id.start_time_button).performClick();
        pickTime(editor, "startTimePicker", 17, 0);
        save(editor, 2);
        Schedule row = db().getSchedule(s.getId());
        // The saved schedule has end hour and end profile -1, and its alarms shrink to the single
        // Monday start at 17:00.
        assertEquals(-1, row.getEndHour());
        assertEquals(-1, row.getEndProfileId());
        assertEquals(List.of(profiles.get(1).getId() + "@2 17:00"), alarms());
    }

    @Test
    public void singleProfileAllowsOnlyStartSchedules() {
        profiles = TestSupport.defaultProfiles();
        for (int i = 1; i < profiles.size(); i++) db().deleteProfile(profiles.get(i).getId());
        EditSchedule editor = editorFor(null);
        // With one profile left, the editor forces spinner item 1 and locks it, so the saved
        // schedule has no end profile.
        assertEquals(1, ((Spinner) editor.findViewById(R.id.start_end_time_spinner)).getSelectedItemPosition());
        assertFalse(editor.findViewById(R.id.start_end_time_spinner).isEnabled());
        assertFalse(editor.findViewById(R.id.end_time_button).isEnabled());
        Schedule saved = save(editor, 1).getParcelableExtra("editSchedule");
        assertEquals(-1, db().getSchedule(saved.getId()).getEndProfileId());
    }

    @Test
    public void describeDaysAndSpansMidnight() {
        Schedule s = new Schedule(1, 0, null, 1, 2, 22, 0, 6, 0, "1000011", 1);
        // "1000011" marks Sunday, Friday and Saturday. Under the default locale they are listed
        // from Sunday; under Locale.GERMANY the same days read Fri, Sat, Sun.
        assertEquals("Sun, Fri, Sat", ScheduleText.describeDays(TestSupport.app(), s));
        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            assertEquals("Fri, Sat, Sun", ScheduleText.describeDays(TestSupport.app(), s));
        } finally {
            // The default locale is restored in finally so the change cannot reach other tests.
            Locale.setDefault(old);
        }
        assertEquals("Every day", ScheduleText.describeDays(TestSupport.app(), new Schedule(1, 0, null, 1, 2, 8, 0, 9, 0, "1111111", 1)));
        assertEquals("Never", ScheduleText.describeDays(TestSupport.app(), new Schedule(1, 0, null, 1, 2, 8, 0, 9, 0, "0000000", 1)));

        // An end earlier than the start crosses midnight: 22:00 to 06:00 spans it, and so does
        // 08:30 to 08:00. 08:00 to 17:00 does not, and neither does 08:00 to 08:00, where the two
        // times are equal.
        assertTrue(ScheduleText.spansMidnight(s));
        assertFalse(ScheduleText.spansMidnight(new Schedule(1, 0, null, 1, 2, 8, 0, 17, 0, "1111111", 1)));
        assertFalse(ScheduleText.spansMidnight(new Schedule(1, 0, null, 1, 2, 8, 0, 8, 0, "1111111", 1)));
        assertTrue(ScheduleText.spansMidnight(new Schedule(1, 0, null, 1, 2, 8, 30, 8, 0, "1111111", 1)));
    }
}
