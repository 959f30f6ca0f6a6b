/*
 * Drives the settings screen, its dialogs and the paywall through Robolectric, checking what each
 * tap leaves in shared preferences, the profile database, posted notifications, started intents,
 * toasts and analytics events. Each test builds its activity fresh and finds a row through the
 * fragment's root adapter. It clicks the ListView at that position and then idles the main looper,
 * so work posted by the click has run before anything is asserted. Several tests change
 * process-wide state, such as the selected profile, the shadow manufacturer and the premium flag,
 * which is why TestSupport.resetStatics runs after every test.
 */
package com.brivilia.solberex;

import static com.brivilia.solberex.ShellMainTest.startedClass;
import static com.brivilia.solberex.ShellMainTest.str;
import static com.brivilia.solberex.ShellMainTest.withText;
import static com.brivilia.solberex.TestSupport.app;
import static com.brivilia.solberex.TestSupport.db;
import static com.brivilia.solberex.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivilia.solberex.billing.PaywallActivity;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.settings.About;
import com.brivilia.solberex.settings.SettingsActivity;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;

/** Settings (opened from the drawer), erase all data, About, and the paywall opened from the banner. */
@RunWith(RobolectricTestRunner.class)
public class ShellSettingsTest {

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    private static PreferenceFragment openSettings() {
        // setup() runs the whole create-to-resume sequence. The activity is built without an
        // intent, so only what SettingsActivity does on its own is on screen.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        idle();
        // The settings fragment is expected in the content container. This yields null if nothing
        // was committed there, and a ClassCastException if some other fragment was.
        return (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** A tap on the row of key, as the list shows it. */
    private static void tap(PreferenceFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // The root adapter flattens categories and their children into one sequence, so index i
        // here is the row's position in the ListView bound to it.
        ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // A null view is enough because the click is dispatched by position; i is passed
                // as both position and id.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // This also fails when a preference was removed for the running SDK or manufacturer, so it
        // doubles as a check that the row is shown.
        throw new AssertionError(key + " is not on the screen");
    }

    /** A tap on the row of a list dialog that shows text. */
    private static void tapRow(Dialog dialog, String text) {
        ((android.view.View) withText(dialog.getWindow().getDecorView(), text).getParent()).performClick();
        idle();
    }

    private static SharedPreferences prefs() {
        return SolbeRexApp.getPreferences();
    }

    /**
     * The events list is ordered by recording, so the last element is the most recent event. This
     * throws IndexOutOfBoundsException when no event was recorded, since size() - 1 is then -1.
     */
    private static String lastEvent() {
        List<AmplitudeClient.Event> events = Amplitude.getInstance().getEvents();
        return events.get(events.size() - 1).name;
    }

    @Test
    public void settingsShowTheEntriesOfThisSdkAndOpenAbout() {
        MainActivity main = ShellMainTest.startMain(null).get();
        ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_settings, 0);
        // The settings start is read after 250 ms of virtual time has passed, so work the drawer
        // posts with a delay up to that long has run by then.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        // The settings screen is built on its own rather than from the captured intent, which is
        // only checked for its target class.
        PreferenceFragment fragment = openSettings();
        for (String key : new String[]{"pref_profile_tile_screen_unlock", "pref_notifications", "pref_profile_notification_behavior",
                "pref_profile_notification_arrow_hide", "pref_close", "pref_profile_dialog_color", "pref_erase", "pref_about"})
            assertNotNull(key, fragment.findPreference(key));
        // Priority comes from the channel from O on, the colour from the system from S on; volumes stay linked from 34 on.
        for (String key : new String[]{"pref_notifications_options", "pref_profile_notification_color", "preference_unlink_volumes", "debug_zone"})
            assertNull(key, fragment.findPreference(key));
        // The About row is found through the adapter like any other row, so the row has to be
        // visible on this SDK for the tap to succeed.
        tap(fragment, "pref_about");
        Intent about = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        About aboutScreen = Robolectric.buildActivity(About.class, about).setup().get();
        // The About screen must show the version label followed by the build's version name, here
        // 1.0.
        assertNotNull(withText(aboutScreen.getWindow().getDecorView(), str(R.string.version) + " 1.0"));
    }

    /** The profile notification: on shows notification 1 and enables its options, the arrow option re-posts it, off cancels it. */
    @Test
    public void notificationPreferenceShowsAndCancelsTheProfileNotification() {
        Profile active = TestSupport.defaultProfiles().get(0);
        // The first default profile is selected so that the notification's title can be compared
        // with a known name.
        SolbeRexApp.setSelectedProfileId(active.getId());
        PreferenceFragment fragment = openSettings();
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        // While notifications are off, the arrow option is disabled; turning notifications on is
        // what enables it.
        assertFalse(fragment.findPreference("pref_profile_notification_arrow_hide").isEnabled());

        tap(fragment, "pref_notifications");
        assertTrue(fragment.findPreference("pref_profile_notification_arrow_hide").isEnabled());
        // The profile notification is posted under id 1, and its title extra carries the selected
        // profile's name.
        assertEquals(active.getName(), shadowOf(nm).getNotification(1).extras.getString("android.title"));

        tap(fragment, "pref_profile_notification_behavior");
        // The behaviour row hands off to the system notification settings for the app instead of
        // opening a dialog of its own.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(fragment.getActivity()).getNextStartedActivity().getAction());
        tap(fragment, "pref_profile_notification_arrow_hide");
        // The notification's RemoteViews are inflated into real views so the visibility of the
        // arrow view can be read after the option re-posts it.
        android.view.View shown = shadowOf(nm).getNotification(1).contentView.apply(app(), null);
        assertEquals(android.view.View.GONE, shown.findViewById(R.id.next).getVisibility());

        tap(fragment, "pref_notifications");
        // Turning notifications off again cancels id 1, so the shadow returns null for it.
        assertNull(shadowOf(nm).getNotification(1));
        assertFalse(fragment.findPreference("pref_profile_notification_arrow_hide").isEnabled());
    }

    /** List entries store their value and show it; on Samsung the unlinked volumes are offered with a summary. */
    @Test
    public void listsStoreTheChoiceAndSamsungOffersUnlinkedVolumes() {
        // The manufacturer must be set before the screen is built, because the unlink row is only
        // added when the settings screen is created.
        ShadowBuild.setManufacturer("samsung");
        PreferenceFragment fragment = openSettings();
        tap(fragment, "pref_profile_tile_screen_unlock");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        tapRow(dialog, "Switch to the next profile");
        // The stored value is the entry value "1", not the label; the summary then shows the label
        // for that value.
        assertEquals("1", prefs().getString("pref_profile_tile_screen_unlock", null));
        assertEquals("Switch to the next profile", fragment.findPreference("pref_profile_tile_screen_unlock").getSummary().toString());

        Preference unlink = fragment.findPreference("preference_unlink_volumes");
        // With nothing unlinked yet, the summary is the "none" text.
        assertEquals(str(R.string.preference_unlink_summary_none), unlink.getSummary());
        tap(fragment, "preference_unlink_volumes");
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        tapRow(dialog, "Notification volume");
        tapRow(dialog, "System volume");
        // Row taps only toggle the checks; nothing is stored until the positive button commits the
        // whole set.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Notification and system volume are both checked, so the stored set holds both values,
        // {"0", "1"}. The app's getters then report both volumes as unlinked.
        assertEquals(Set.of("0", "1"), prefs().getStringSet("preference_unlink_volumes", null));
        assertTrue(SolbeRexApp.isNotificationVolumeUnlinked() && SolbeRexApp.isSystemVolumeUnlinked());
        // The same Preference object's summary changes without rebuilding the screen.
        assertEquals(str(R.string.preference_unlink_summary_notification_system), unlink.getSummary());
    }

    /** Erase all data asks first, then removes profiles and schedules, resets the settings and relaunches into welcome. */
    @Test
    public void eraseAllDataResetsTheApp() {
        List<Profile> profiles = TestSupport.defaultProfiles();
        SolbeRexApp.setSelectedProfileId(profiles.get(1).getId());
        // A schedule referencing two of the profiles is inserted so that erasing has to remove
        // schedules as well as profiles.
        db().insertSchedule(new com.brivilia.solberex.model.Schedule(0, 0, "work", profiles.get(1).getId(),
                profiles.get(0).getId(), 8, 0, 17, 0, "0111110", 1));
        // As the welcome flow and later use leave them.
        prefs().edit().putBoolean("pref_welcome_screen", false).putBoolean("headphones_is_on", true)
                .putLong("headphones_profile_id", profiles.get(0).getId())
                .putStringSet("preference_unlink_volumes", new HashSet<>()).commit();
        PreferenceFragment fragment = openSettings();

        tap(fragment, "pref_erase");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(withText(dialog.getWindow().getDecorView(), str(R.string.pref_erase_message)));
        // The negative button leaves everything untouched, so the four default profiles are still
        // there.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertEquals(4, db().getProfiles().size());

        tap(fragment, "pref_erase");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(Collections.emptyList(), db().getProfiles());
        // With the profiles table empty, the selected id reads -2. This is the same value
        // getSelectedProfileId gives before any profile exists, whereas -1 means profiles exist
        // but none is selected.
        assertEquals(-2L, SolbeRexApp.getSelectedProfileId());
        assertTrue(prefs().getBoolean("pref_welcome_screen", false));
        assertFalse(prefs().getBoolean("headphones_is_on", true));
        // The headphones profile id is reset to -1, not removed, because the default passed to
        // getLong here is 0.
        assertEquals(-1L, prefs().getLong("headphones_profile_id", 0));
        assertEquals(str(R.string.app_restored), ShadowToast.getTextOfLatestToast());
        Intent relaunch = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // The relaunched launcher opens the welcome flow again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, relaunch).create().get();
        // Only create() is run, because MainActivity finishes in onCreate when the welcome flag is
        // set, and that flag was set back to true by the erase.
        assertTrue(main.isFinishing());
        assertEquals("com.brivilia.solberex.welcome_screen.WelcomeActivity", startedClass(main));
    }

    /** From the banner: Buy and Restore go through the billing stand-in, which answers unpaid; Continue returns. */
    @Test
    public void paywallFromTheBannerBuysAndRestoresThroughBilling() {
        // Starting main without a premium flag shows the banner, whose unlock button opens the
        // paywall.
        MainActivity main = ShellMainTest.startMain(null).get();
        main.findViewById(R.id.unlock_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PaywallActivity paywall = Robolectric.buildActivity(PaywallActivity.class, intent).setup().get();
        assertEquals("Open Paywall screen", lastEvent());

        paywall.findViewById(R.id.paywall_buy).performClick();
        idle();
        // Unpaid, Buy records "Purchase error" and shows the failure toast, but the paywall stays
        // open.
        assertEquals("Purchase error", lastEvent());
        assertEquals(str(R.string.paywall_purchase_failed), ShadowToast.getTextOfLatestToast());
        paywall.findViewById(R.id.paywall_restore).performClick();
        idle();
        // Restore reports success even though there is nothing to restore, and tells the user so
        // with a toast.
        assertEquals("Restore success", lastEvent());
        assertEquals(str(R.string.paywall_nothing_to_restore), ShadowToast.getTextOfLatestToast());
        assertFalse(paywall.isFinishing());
        paywall.findViewById(R.id.paywall_continue).performClick();
        assertTrue(paywall.isFinishing());
        // Continue finishes the paywall without starting anything, so the user is back on the
        // screen that opened it.
        assertNull(shadowOf(paywall).getNextStartedActivity());

        // A successful purchase returns to where the paywall was opened.
        Purchases.getSharedInstance().setPremiumForTesting(true);
        // The paywall is rebuilt from the same intent after premium is set, so Buy now succeeds.
        paywall = Robolectric.buildActivity(PaywallActivity.class, intent).setup().get();
        paywall.findViewById(R.id.paywall_buy).performClick();
        idle();
        assertEquals("Purchase success", lastEvent());
        assertTrue(paywall.isFinishing());
        // A successful purchase also just finishes, starting no further activity.
        assertNull(shadowOf(paywall).getNextStartedActivity());
    }
}
