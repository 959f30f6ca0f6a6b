/*
 * Tests MainActivity as the app shell. The drawer swaps the fragment in frame_container and
 * updates the title and the checked item. A notification can deep-link to a drawer position. The
 * banner shows premium, trial or demo mode, the help and support dialogs send intents, and the
 * first start sets up channels and a schedule. startMain clears the welcome flag and launches.
 * withText, str and startedClass find views by their text, read strings and take the next started
 * activity. tapDrawer and shown switch screens and read them. Each test checks the results through
 * Robolectric shadows.
 */
package com.brivilia.solberex;

import static com.brivilia.solberex.TestSupport.app;
import static com.brivilia.solberex.TestSupport.db;
import static com.brivilia.solberex.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brivilia.solberex.billing.PaywallActivity;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.settings.SettingsActivity;
import com.google.android.material.navigation.NavigationView;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import actions.NotificationHelper;
import app.calls.GlobalCallsFragment;
import app.profiles.ProfilesFragment;
import app.scheduler.SchedulerFragment;
import dialogs.HelpFeedbackDialog;
import dialogs.SupportDevelopmentDialog;
import headphones.HeadphonesFragment;
import tasker.TaskerFragment;
import timer.TimerFragment;

/** The main window: drawer, premium/trial/demo banner, help dialogs and the first-start work. */
@RunWith(RobolectricTestRunner.class)
public class ShellMainTest {

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    /** The launcher (or the given intent) once the welcome flow has cleared its flag. */
    static ActivityController<MainActivity> startMain(Intent intent) {
        // Stores what the welcome flow stores on completion, so the launch lands on the main
        // window.
        SolbeRexApp.getPreferences().edit().putBoolean("pref_welcome_screen", false).commit();
        // A null intent stands for a plain launch through the launcher intent.
        if (intent == null)
            intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** The shown view under root whose text is text. */
    static View withText(View root, String text) {
        // isShown() is true only when the view and all its ancestors are visible. The search is
        // depth-first and returns the first match.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static String str(int id) {
        return app().getString(id);
    }

    static String startedClass(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call moves to the next
        // started activity; it returns null when none is left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void tapDrawer(MainActivity main, int itemId) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(itemId, 0);
        // Advances the clock by 250 ms so that work posted with a delay after the drawer tap runs
        // too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static int bannerColor(MainActivity main) {
        // The banner's background must be a ColorDrawable; any other type fails with a
        // ClassCastException.
        return ((ColorDrawable) main.findViewById(R.id.demo_only_mode).getBackground()).getColor();
    }

    private static String bannerText(MainActivity main) {
        return ((TextView) main.findViewById(R.id.demo_text)).getText().toString();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackReturnsToProfiles() {
        MainActivity main = startMain(null).get();
        assertTrue(shown(main) instanceof ProfilesFragment);
        assertEquals(str(R.string.drawer_profiles), main.getTitle().toString());

        // Parallel arrays: each drawer item at an index pairs with the fragment class at the same
        // index.
        int[] items = {R.id.nav_ringtones_contacts, R.id.nav_scheduler, R.id.nav_timer, R.id.nav_headphones, R.id.nav_tasker};
        Class<?>[] screens = {GlobalCallsFragment.class, SchedulerFragment.class, TimerFragment.class,
                HeadphonesFragment.class, TaskerFragment.class};
        NavigationView nav = main.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            tapDrawer(main, items[i]);
            assertEquals(screens[i], shown(main).getClass());
            // Each drawer screen takes its drawer item's title as the activity title and marks
            // that item as checked.
            assertEquals(nav.getMenu().findItem(items[i]).getTitle(), main.getTitle());
            assertEquals(items[i], nav.getCheckedItem().getItemId());
        }
        // Back from a drawer screen returns to the profiles screen instead of finishing the
        // activity.
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof ProfilesFragment);

        // These three items do not swap the frame: settings starts an activity and the other two
        // show dialog fragments under their own tags.
        tapDrawer(main, R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(), startedClass(main));
        tapDrawer(main, R.id.nav_help_feedback);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HelpFeedbackDialogFragment") instanceof HelpFeedbackDialog);
        tapDrawer(main, R.id.nav_support_development);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("SupportDevelopmentFragment") instanceof SupportDevelopmentDialog);
    }

    /** Notification 106 (ringtone of a priority call invalid) opens menu position 1; it survives recreation. */
    @Test
    public void notificationExtraOpensItsMenuPositionAndSurvivesRecreation() {
        SolbeRexApp.getPreferences().edit().putBoolean("pref_welcome_screen", false).commit();
        // Posts notification 106 through the helper, then starts the activity with the intent
        // saved in its contentIntent, as a tap on the notification would.
        NotificationHelper.showNotificationWithExtras(app(), 106, R.string.priority_calls,
                R.string.priority_calls_ringtone_invalid, null);
        Notification posted = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(106);
        ActivityController<MainActivity> controller = startMain(shadowOf(posted.contentIntent).getSavedIntent());
        assertTrue(shown(controller.get()) instanceof GlobalCallsFragment);

        // After recreation, the screen and its title come back from saved state rather than from
        // the starting intent.
        controller.recreate();
        idle();
        MainActivity main = controller.get();
        assertEquals(str(R.string.drawer_ringtones_contacts), main.getTitle().toString());
        assertTrue(shown(main) instanceof GlobalCallsFragment);
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof ProfilesFragment);
    }

    @Test
    public void premiumHidesTheBanner() {
        Purchases.getSharedInstance().setPremiumForTesting(true);
        MainActivity main = startMain(null).get();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(View.GONE, main.findViewById(R.id.demo_only_mode).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.header_unlock_button).getVisibility());
        assertEquals(str(R.string.user_premium), ((TextView) header.findViewById(R.id.user_type)).getText().toString());
        // In premium, the learn-more key is stored as false; the default of true makes a missing
        // key fail.
        assertFalse(SolbeRexApp.getPreferences().getBoolean("pref_important_msg_demo_mode_learn_more_link", true));
    }

    /** Inside the trial: a pink countdown, days and hours above 24 hours left; the unlock buttons open the paywall. */
    @Test
    public void trialShowsThePinkCountdown() {
        TestSupport.startTrial();
        ActivityController<MainActivity> controller = startMain(null);
        MainActivity main = controller.get();
        // The trial banner takes the pink_100 colour, resolved for this activity's theme.
        assertEquals(ContextCompat.getColor(main, R.color.pink_100), bannerColor(main));
        assertEquals("Trial: 2 days and 22 hours left", bannerText(main));

        // Each entry sets the install time so that hoursLeft plus half an hour remains of 72
        // hours. For 25, the install is 46.5 hours ago, 25.5 hours remain, and the rounded-down 25
        // reads "1 day and 1 hour". At exactly 24 the text switches to hours only, and at 0 it
        // switches to the end-of-trial text.
        int[] hoursLeft = {50, 25, 24, 1, 0};
        String[] texts = {"Trial: 2 days and 2 hours left", "Trial: 1 day and 1 hour left", "Trial: 24 hours left",
                "Trial: 1 hour left", str(R.string.trial_mode_description_0)};
        for (int i = 0; i < hoursLeft.length; i++) {
            // Half an hour more than the whole hours left; the app rounds down.
            shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).firstInstallTime =
                    System.currentTimeMillis() - (72 - hoursLeft[i]) * 3600_000L + 1800_000L;
            // Pausing and resuming makes the activity read the time left again.
            controller.pause().resume();
            idle();
            assertEquals(texts[i], bannerText(main));
        }

        main.findViewById(R.id.unlock_button).performClick();
        assertEquals(PaywallActivity.class.getName(), startedClass(main));
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.header_unlock_button).performClick();
        assertEquals(PaywallActivity.class.getName(), startedClass(main));
        // Inside the trial, the unlock buttons go straight to the paywall and no dialog comes up.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** After the trial: yellow banner, the active profile reset, the demo dialog once; learn more shows it again. */
    @Test
    public void demoModeResetsTheActiveProfileAndShowsTheDialogOnce() {
        List<Profile> profiles = TestSupport.defaultProfiles();
        // A profile is selected before the start, so the test can show that demo mode clears the
        // selection to -1.
        SolbeRexApp.setSelectedProfileId(profiles.get(0).getId());
        MainActivity main = startMain(null).get();
        assertEquals(ContextCompat.getColor(main, R.color.material_yellow), bannerColor(main));
        assertEquals(str(R.string.demo_only_mode_description_learn_more), bannerText(main));
        assertEquals(-1L, SolbeRexApp.getSelectedProfileId());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The OK button is found by its text, which works for any kind of dialog.
        withText(dialog.getWindow().getDecorView(), str(R.string.ok)).performClick();
        idle();
        assertFalse(SolbeRexApp.getPreferences().getBoolean("pref_important_msg_demo_mode_dialog", true));

        // A tap on the banner text brings up a new dialog instead of showing the old one again.
        main.findViewById(R.id.demo_text).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.header_unlock_button).performClick();
        assertEquals(PaywallActivity.class.getName(), startedClass(main));

        // ShadowDialog.reset() clears the record of earlier dialogs, so a second start that shows
        // no dialog gives null.
        ShadowDialog.reset();
        startMain(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Help: feedback and translation e-mails. Support: the store, and a toast when no store app answers. */
    @Test
    public void helpAndSupportDialogsSendMailAndOpenTheStore() {
        MainActivity main = startMain(null).get();
        String[] subjects = {str(R.string.feedback_subject), "Audio Profiles: Help Translate"};
        for (int row = 0; row < 2; row++) {
            tapDrawer(main, R.id.nav_help_feedback);
            ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Row 0 sends feedback and row 1 asks for help translating; each is checked against
            // its subject.
            list.performItemClick(null, row, row);
            idle();
            Intent chooser = shadowOf(main).getNextStartedActivity();
            // The started intent is a chooser whose EXTRA_INTENT holds the mail intent.
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertEquals(subjects[row], mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }

        tapDrawer(main, R.id.nav_support_development);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        // The first support row opens the store page for the app's package and shows a thank-you
        // toast.
        assertEquals("market://details?id=com.brivilia.solberex", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(str(R.string.rate_message_clicked), ShadowToast.getTextOfLatestToast());

        // With checkActivities(true), starting an activity that nothing resolves throws, so the
        // second tap reaches the "could not open" toast.
        shadowOf(main.getApplication()).checkActivities(true);
        tapDrawer(main, R.id.nav_support_development);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(str(R.string.could_not_open_market), ShadowToast.getTextOfLatestToast());
    }

    /** First start: channels, the daily global alarm once; a profile with call exceptions warns until "don't show again". */
    @Test
    public void firstStartWork() {
        Profile profile = TestSupport.defaultProfiles().get(0);
        profile.setHiddenCallsVolume(3);
        db().updateProfile(profile);
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        MainActivity main = startMain(null).get();

        // The first start creates four notification channels.
        assertEquals(4, app().getSystemService(NotificationManager.class).getNotificationChannels().size());
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // One repeating alarm every 86400000 ms, that is 24 hours, with the global schedule
        // action.
        assertEquals(86400000L, alarm.interval);
        assertEquals("com.brivilia.solberex.action.GLOBAL_REPEATING_SCHEDULE", shadowOf(alarm.operation).getSavedIntent().getAction());

        Dialog warning = ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("IMPORTANT_DIALOG_1")).getDialog();
        assertTrue(withText(warning.getWindow().getDecorView(), str(R.string.important_messages_remove_priority_calls_message)) != null);
        ((CheckBox) warning.findViewById(android.R.id.checkbox)).setChecked(true);
        ((androidx.appcompat.app.AlertDialog) warning).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();

        // The alarm is cancelled before the second start; none being scheduled afterwards shows
        // that the alarm is set up only once.
        app().getSystemService(AlarmManager.class).cancel(alarm.operation);
        main = startMain(null).get();
        assertEquals(0, alarms.getScheduledAlarms().size());
        // After "don't show again", the second start shows no warning even though the profile
        // still has call exceptions.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("IMPORTANT_DIALOG_1"));
    }
}
