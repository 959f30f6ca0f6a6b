/*
 * Robolectric tests that drive the profiles list through the real MainActivity. Each test seeds
 * profiles and preferences and opens the activity with the welcome screen off. It then takes the
 * ProfilesFragment from the frame container, taps, long-presses, drags or answers dialogs, and
 * checks both the laid-out rows and the stored profiles, schedules and preferences. Editor flows
 * catch the intent started for a result and build that activity from it. After a save, the
 * editor's result is handed back to the main activity, so the fragment's own result handling runs.
 * tearDown resets static state, so a selection made in one test never leaks into the next.
 */
package app.profiles;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivilia.solberex.MainActivity;
import com.brivilia.solberex.R;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.TestSupport;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.model.Schedule;
import com.brivilia.solberex.profiles.EditProfileLollipop;
import com.brivilia.solberex.timer.TimerDialog;

import app.scheduler.AlarmScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Issue 5, jobs 1-8: the profiles list from the main window (MainActivity → ProfilesFragment). */
@RunWith(RobolectricTestRunner.class)
public class ProfilesScreenTest {
    /**
     * Set by open() and read later by runEditor and answerPermission, which take started intents
     * from it and deliver results back to it; tests must call open() before either helper.
     */
    private MainActivity activity;

    @After
    public void tearDown() {
        // Values kept in static fields, such as the id passed to SolbeRexApp.setSelectedProfileId,
        // would otherwise still hold when the next test builds its activity.
        TestSupport.resetStatics();
    }

    /** The main window, started as the launcher starts it, opens the profiles item. */
    private ProfilesFragment open() {
        // Committed, not applied, so the value is already stored when setup() runs the activity
        // through create, start and resume.
        SolbeRexApp.getPreferences().edit().putBoolean("pref_welcome_screen", false).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The fields listView and profileAdapter are read directly by the tests, which is possible
        // because this class shares the fragment's package; the cast throws if another fragment
        // fills the container.
        return (ProfilesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * The ListView only has child views after a measure and layout pass, so one is forced at an
     * exact 1080 by 4000 size, tall enough for every row of these small lists. Position counts
     * data rows from zero and the header count is added: with one header, row(f, 2) is child 3 and
     * row(f, -1) is the header itself.
     */
    private static View row(ProfilesFragment f, int position) {
        f.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        f.listView.layout(0, 0, 1080, 4000);
        return f.listView.getChildAt(position + f.listView.getHeaderViewsCount());
    }

    private static boolean marked(ProfilesFragment f, int position) {
        return ((RadioButton) row(f, position).findViewById(R.id.profile_radio)).isChecked();
    }

    /**
     * Position -1 maps to child 0, the header, which holds the line saying how the active profile
     * was activated.
     */
    private static String activationText(ProfilesFragment f) {
        return ((TextView) row(f, -1).findViewById(R.id.profile_activation_by)).getText().toString();
    }

    /**
     * Profile ids in list order, so assertArrayEquals can compare stored order with shown order.
     */
    private static long[] ids(List<Profile> profiles) {
        long[] ids = new long[profiles.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = profiles.get(i).getId();
        return ids;
    }

    /**
     * Ids taken from the adapter row by row; comparing them with ids(...) of the stored profiles
     * shows the list and storage agree on order.
     */
    private static long[] rows(ProfilesFragment f) {
        long[] ids = new long[f.profileAdapter.getCount()];
        for (int i = 0; i < ids.length; i++) ids[i] = f.profileAdapter.getItemId(i);
        return ids;
    }

    /** An activity the fragment started for a result, run and answered back to the main window. */
    private Intent runEditor(java.util.function.Consumer<EditProfileLollipop> edit) {
        // Takes the next intent started for a result and checks that it targets
        // EditProfileLollipop. It builds the editor from that same intent so it sees the extras
        // the fragment sent, and lets the caller change fields before Save is clicked. The
        // returned intent lets tests check extras such as order or position.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditProfileLollipop.class.getName(), started.intent.getComponent().getClassName());
        EditProfileLollipop editor = Robolectric.buildActivity(EditProfileLollipop.class, started.intent).setup().get();
        edit.accept(editor);
        editor.findViewById(R.id.save).performClick();
        // Save must finish the editor; only then are its result code and result intent the ones
        // the fragment will receive.
        assertTrue(editor.isFinishing());
        // Passing the started intent back lets the shadow match the request code the fragment
        // used, so onActivityResult reaches the fragment's handler.
        shadowOf(activity).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
        return started.intent;
    }

    @Test
    public void listShowsProfilesWithActiveMarkedAndActivationText() {
        List<Profile> profiles = defaultProfiles();
        SolbeRexApp.setSelectedProfileId(profiles.get(1).getId());
        startTrial();
        ProfilesFragment f = open();
        // Profile 1 was selected and a trial started before open(), so the fragment builds the
        // list with that row already marked.
        assertEquals(profiles.size(), f.profileAdapter.getCount());
        assertEquals(profiles.get(1).getName(), ((TextView) row(f, 1).findViewById(R.id.profile_name)).getText().toString());
        assertTrue(marked(f, 1));
        assertFalse(marked(f, 0));
        assertEquals(f.getString(R.string.notification_activated_user), activationText(f));
        assertFalse(f.listView.getEmptyView().isShown());
    }

    @Test
    public void emptyListShowsEmptyViewAndNoSelection() {
        // No profiles are seeded here, so the adapter is empty and the header shows the "not
        // selected" text.
        startTrial();
        ProfilesFragment f = open();
        assertEquals(0, f.profileAdapter.getCount());
        assertEquals(View.VISIBLE, f.listView.getEmptyView().getVisibility());
        assertEquals(f.getString(R.string.profile_not_selected), activationText(f));
    }

    @Test
    public void tapActivatesProfileAndRedrawsRowThenClosesWithPrefClose() {
        List<Profile> profiles = defaultProfiles();
        startTrial();
        grantSystemAccess();
        ProfilesFragment f = open();
        assertEquals(f.getString(R.string.profile_not_selected), activationText(f));
        // A click on the title activates the profile; the activity stays open because pref_close
        // is not set yet.
        row(f, 2).findViewById(R.id.profile_title).performClick();
        idle();
        assertEquals(profiles.get(2).getId(), SolbeRexApp.getSelectedProfileId());
        assertEquals(f.getString(R.string.notification_activated_user), activationText(f));
        assertTrue(marked(f, 2));
        assertFalse(activity.isFinishing());

        // With pref_close on, activating a profile also finishes the activity, which the first tap
        // did not.
        SolbeRexApp.getPreferences().edit().putBoolean("pref_close", true).commit();
        row(f, 0).findViewById(R.id.profile_title).performClick();
        idle();
        assertEquals(profiles.get(0).getId(), SolbeRexApp.getSelectedProfileId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOutsideTrialAndPremiumLeavesNoActiveProfile() {
        defaultProfiles();
        grantSystemAccess();
        ProfilesFragment f = open();
        row(f, 1).findViewById(R.id.profile_title).performClick();
        idle();
        assertEquals(-1, SolbeRexApp.getSelectedProfileId());
        assertFalse(marked(f, 1));
    }

    @Test
    public void addButtonOpensEditorAndSavedProfileBecomesNewRow() {
        List<Profile> profiles = defaultProfiles();
        startTrial();
        ProfilesFragment f = open();
        activity.findViewById(R.id.add_profile).performClick();
        Intent sent = runEditor(e -> ((TextView) e.findViewById(R.id.profile_name)).setText("Meeting"));
        // The editor is told to place the new profile at order equal to the current count: with
        // the four default profiles that is 4, so it becomes row 4, after the last one.
        assertEquals(profiles.size(), sent.getIntExtra("order", -1));
        assertEquals(profiles.size() + 1, f.profileAdapter.getCount());
        Profile added = (Profile) f.profileAdapter.getItem(profiles.size());
        assertEquals("Meeting", added.getName());
        assertEquals("Meeting", db().getProfile(added.getId()).getName());
        assertEquals(profiles.size(), db().getProfile(added.getId()).getOrder());
        // The save is reported with the changes_saved toast.
        assertEquals(f.getString(R.string.changes_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editButtonOpensEditorAndSavedChangesReplaceRowAndReapplyActive() {
        List<Profile> profiles = defaultProfiles();
        startTrial();
        grantSystemAccess();
        SolbeRexApp.setSelectedProfileId(profiles.get(1).getId());
        ProfilesFragment f = open();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // The alarm stream is set to 1, a value the active profile does not use, so a matching
        // volume afterwards can only come from the profile being applied again.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        assertNotEquals(1, profiles.get(1).getAlarm_vol());
        row(f, 1).findViewById(R.id.edit_button).performClick();
        Intent sent = runEditor(e -> ((TextView) e.findViewById(R.id.profile_name)).setText("Renamed"));
        // An edit sends extra_is_update and the row position, so the result replaces row 1 instead
        // of adding a row; the count stays at four.
        assertTrue(sent.getBooleanExtra("extra_is_update", false));
        assertEquals(1, sent.getIntExtra("position", -1));
        assertEquals("Renamed", ((TextView) row(f, 1).findViewById(R.id.profile_name)).getText().toString());
        assertEquals("Renamed", db().getProfile(profiles.get(1).getId()).getName());
        assertEquals(profiles.size(), f.profileAdapter.getCount());
        // the active profile was applied again: the alarm stream has its volume
        idle();
        assertEquals(db().getProfile(profiles.get(1).getId()).getAlarm_vol(), audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void editOfProfileGoneFromDatabaseReportsError() {
        List<Profile> profiles = defaultProfiles();
        startTrial();
        ProfilesFragment f = open();
        row(f, 0).findViewById(R.id.edit_button).performClick();
        // The profile is deleted after the editor starts, so the result names a profile that is no
        // longer stored and the fragment shows error_edit_profile.
        db().deleteProfile(profiles.get(0).getId());
        runEditor(e -> { });
        assertEquals(f.getString(R.string.error_edit_profile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionModeDeletesCheckedProfilesAndResetsWhatUsedThem() {
        List<Profile> p = defaultProfiles();
        long a = p.get(0).getId(), b = p.get(1).getId(), c = p.get(2).getId();
        // s1 starts with a and ends with c; s2 starts with c and ends with b. Deleting a and b
        // removes s1, since its start is gone, and turns s2 into a schedule with a start only.
        long s1 = db().insertSchedule(new Schedule(0, 0, "start a", a, c, 8, 0, 9, 0, "1111100", 1));
        long s2 = db().insertSchedule(new Schedule(0, 0, "end b", c, b, 8, 0, 9, 0, "1111100", 1));
        SharedPreferences pref = SolbeRexApp.getPreferences();
        // Headphone and timer preferences point at a and b so the test can see them reset after
        // the delete.
        pref.edit().putLong("headphones_profile_id", b).putLong("headphones_profile_backup", c)
                .putLong("pref_timer_default_profile_id", a).putLong("pref_timer_fallback_profile_id", b)
                .putInt("pref_timer_increment", 1).commit();
        SolbeRexApp.setSelectedProfileId(c);
        startTrial();
        grantSystemAccess();
        // Alarms are set before the fragment opens, so the later count shows which schedules still
        // have alarms after the delete.
        new AlarmScheduler(app()).rescheduleAll();
        ProfilesFragment f = open();

        // A long click starts action mode with row 0 checked; the second long click adds row 1, so
        // a and b are the checked profiles.
        assertTrue(row(f, 0).findViewById(R.id.profile_title).performLongClick());
        assertTrue(f.isActionModeActive());
        row(f, 1).findViewById(R.id.profile_title).performLongClick();
        f.actionMode.getMenu().performIdentifierAction(R.id.remove_profile, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The remove action only asks for confirmation; the delete runs when the positive button
        // is clicked.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Only c and the fourth profile remain, in their old relative order, and c is renumbered
        // to order 0.
        assertArrayEquals(new long[]{c, p.get(3).getId()}, ids(db().getProfiles()));
        assertArrayEquals(ids(db().getProfiles()), rows(f));
        assertEquals(0, db().getProfile(c).getOrder());
        // The deleted schedule keeps no alarm; the one that only ended with b keeps its 5 starts.
        List<Long> armed = new java.util.ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms())
            armed.add(shadowOf(alarm.operation).getSavedIntent().getLongExtra("com.brivilia.solberex.AlarmReceiver.scheduleID", -1));
        // -1L is boxed to a Long, so remove(Object) drops one alarm whose intent carries no
        // schedule id, not the element at an index.
        armed.remove(-1L); // the midnight alarm
        // Five copies of s2 match its days "1111100", one start alarm per marked day; s1 has none
        // left.
        assertEquals(java.util.Collections.nCopies(5, s2), armed);
        Schedule ended = db().getSchedule(s2);
        // s2's end profile and end hour become -1, but repeat stays 1, so it stays enabled as a
        // start-only schedule.
        assertEquals(-1L, ended.getEndProfileId());
        assertEquals(-1, ended.getEndHour());
        assertEquals(1, ended.getRepeat());
        // Preferences that named a or b are cleared to -1, and the timer increment drops to 0.
        assertEquals(-1, pref.getLong("headphones_profile_id", 0));
        assertEquals(-1, pref.getLong("headphones_profile_backup", 0));
        assertEquals(-1, pref.getLong("pref_timer_default_profile_id", 0));
        assertEquals(0, pref.getInt("pref_timer_increment", -1));
        // The active profile c survived, so the selection is unchanged.
        assertEquals(c, SolbeRexApp.getSelectedProfileId());
    }

    @Test
    public void deletingActiveProfileClearsSelectionAndDeletingAllMarksNone() {
        List<Profile> p = defaultProfiles();
        SolbeRexApp.setSelectedProfileId(p.get(0).getId());
        startTrial();
        ProfilesFragment f = open();
        // deleteProfile is called directly, without action mode or a dialog.
        f.deleteProfile(0);
        // Deleting the active profile sets the selection to -1; once no profile is left it reads
        // -2.
        assertEquals(-1, SolbeRexApp.getSelectedProfileId());
        while (f.profileAdapter.getCount() > 0) f.deleteProfile(0);
        assertEquals(-2, SolbeRexApp.getSelectedProfileId());
        assertEquals(0, db().getProfileCount());
    }

    @Test
    public void cancelledDeleteKeepsProfiles() {
        defaultProfiles();
        startTrial();
        ProfilesFragment f = open();
        row(f, 0).findViewById(R.id.profile_title).performLongClick();
        f.actionMode.getMenu().performIdentifierAction(R.id.remove_profile, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(4, db().getProfileCount());
    }

    @Test
    public void drawerDragClosesSelectionAndClosingDrawerRestoresIt() {
        defaultProfiles();
        startTrial();
        ProfilesFragment f = open();
        row(f, 0).findViewById(R.id.profile_title).performLongClick();
        row(f, 2).findViewById(R.id.profile_title).performLongClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // When the drawer starts to move, action mode is finished.
        drawer.openDrawer(GravityCompat.START); // the drawer starts to move
        assertFalse(f.isActionModeActive());
        drawer.closeDrawer(GravityCompat.START); // and comes back to rest, closed
        idle();
        // After the drawer closes, action mode returns with the same checks. List positions count
        // the header, so data rows 0 and 2 are checked positions 1 and 3, and position 2 stays
        // unchecked.
        assertTrue(f.isActionModeActive());
        assertTrue(f.listView.isItemChecked(1));
        assertFalse(f.listView.isItemChecked(2));
        assertTrue(f.listView.isItemChecked(3));
    }

    /** API 23-27: a profile with call exceptions needs the phone state first (request 3). */
    @Test
    public void callExceptionsBefore28AskForPhoneStateBeforeApplying() {
        Profile onlyCalls = defaultProfiles().get(2);
        // A hidden-calls volume gives profile 2 call exceptions.
        onlyCalls.setHiddenCallsVolume(3);
        db().updateProfile(onlyCalls);
        startTrial();
        grantSystemAccess();
        try {
            // SDK_INT is forced to 27 before open() so the fragment takes its pre-28 path. It is
            // set back to 35 straight after the tap, and again in finally so a failed assertion
            // cannot leave 27 for later tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
            ProfilesFragment f = open();
            row(f, 2).findViewById(R.id.profile_title).performClick();
            idle();
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
            // The profile is not applied while the phone-state request is pending, so the
            // selection stays -1.
            assertEquals(-1, SolbeRexApp.getSelectedProfileId());
            answerPermission(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_DENIED);
            // A denial shows the permission_require_phone toast instead of applying the profile.
            assertEquals(f.getString(R.string.permission_require_phone), ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    /**
     * Builds a one-pointer event at x 10 and the given y, with the current uptime as both down
     * time and event time. It then dispatches the event to the view and recycles it back to
     * MotionEvent's pool.
     */
    private static void touch(View v, int action, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void dragMovesRowAndStoresTheNewOrder() {
        List<Profile> p = defaultProfiles();
        startTrial();
        ProfilesFragment f = open();
        // Row tops are read before any touch, while rows 0 and 2 are still in their first places.
        View first = row(f, 0);
        View third = row(f, 2);
        // The down event comes first so the long click that follows starts the drag from row 0.
        touch(f.listView, MotionEvent.ACTION_DOWN, first.getTop() + 5);
        first.findViewById(R.id.profile_title).performLongClick();
        touch(f.listView, MotionEvent.ACTION_MOVE, third.getTop() + 5);
        touch(f.listView, MotionEvent.ACTION_UP, third.getTop() + 5);

        // Dropping row 0 at row 2's top moves profile 0 to index 2: [p1, p2, p0, p3]. The same
        // order is then stored.
        long[] expected = {p.get(1).getId(), p.get(2).getId(), p.get(0).getId(), p.get(3).getId()};
        assertArrayEquals(expected, rows(f));
        assertArrayEquals(expected, ids(db().getProfiles()));
        // a drag in selection mode clears the checks, which no longer match their rows
        assertEquals(0, f.listView.getCheckedItemCount());
    }

    @Test
    public void timerMenuAsksForExactAlarmsThenWarnsWithoutProfilesThenOpensTimer() {
        startTrial();
        ProfilesFragment f = open();
        // Without exact-alarm permission, the timer menu item opens the system screen that asks
        // for it.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.timer));
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(activity).getNextStartedActivity().getAction());

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(activity).clickMenuItem(R.id.timer);
        // The warning is on the platform FragmentManager, whose commits run later, so pending
        // transactions are executed before the lookup.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("Warning_TimerButton"));

        // With exact alarms allowed and profiles present, the same menu item starts TimerDialog
        // instead of warning.
        defaultProfiles();
        shadowOf(activity).clickMenuItem(R.id.timer);
        assertEquals(TimerDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The system's answer to the last permission request, through the activity's result path. */
    private void answerPermission(String permission, int result) {
        // A permission request shows up as a started-for-result intent carrying the platform's
        // REQUEST_PERMISSIONS_NAMES extra. The answer goes back through the same intent, with
        // names and results in matching order.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{permission}, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // The permission is granted in the shadow only when the answer is a grant, so a later
        // permission check agrees with the answer given.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(activity.getApplication()).grantPermissions(permission);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void notificationBannerAsksForPermissionAndHidesOnGrant() {
        startTrial();
        ProfilesFragment f = open();
        View banner = activity.findViewById(R.id.notifications_permission_warning);
        // The banner shows at first because notification permission has not been granted.
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        answerPermission(Manifest.permission.POST_NOTIFICATIONS, PackageManager.PERMISSION_DENIED);
        // After a denial the banner stays visible and a toast explains the need; only a grant
        // hides it.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(f.getString(R.string.permission_require_notifications), ShadowToast.getTextOfLatestToast());

        banner.performClick();
        answerPermission(Manifest.permission.POST_NOTIFICATIONS, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
