/*
 * Runs the first-launch path: the launcher intent goes to MainActivity, which finishes and hands
 * over to WelcomeActivity, then through its slides and profile-row choices. From there it follows
 * the permission gate and the final hand-off to either the paywall or the main window. Created
 * profiles are read back from the database, and the unlink choice is read back from preferences.
 * Permission state is set through the shadow AppOpsManager and TestSupport.grantSystemAccess, and
 * the activity is paused and resumed to act out the return from the system screens.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import com.brivilia.solberex.billing.PaywallActivity;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.welcome_screen.WelcomeActivity;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.base.DebouncedClickListener;
import permissions.PermissionChecker;

/** The welcome flow from a fresh install's launcher start, and the paywall it ends in. */
@RunWith(RobolectricTestRunner.class)
public class ShellWelcomeTest {

    /** The rows' click debounce is re-enabled by a post that a test's end drops. */
    @Before
    public void enableClicks() {
        // Without this, a click left pending by an earlier test's end would keep clickEnabled
        // false, and the first row tap here would be ignored.
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "clickEnabled", true);
    }

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    /** The launcher on a fresh install: MainActivity finishes and starts the welcome flow. */
    private static ActivityController<WelcomeActivity> launchWelcome() {
        // A real launcher intent is used so that MainActivity's own fresh-install check decides to
        // hand over.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).create().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        // The welcome screen is built from the intent MainActivity started, so any extras it set
        // reach WelcomeActivity.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, next).setup();
        idle();
        return controller;
    }

    private static void tap(WelcomeActivity welcome, String text) {
        withText(welcome.getWindow().getDecorView(), text).performClick();
        idle();
    }

    private static void tapRow(WelcomeActivity welcome, int rowId) {
        // The click goes to the checkbox inside the row, found by the row's id, rather than to the
        // row itself.
        welcome.findViewById(rowId).findViewById(R.id.checkbox_item).performClick();
        idle();
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        // getProfiles returns plain objects, so each one is cast to Profile. The names keep the
        // database's order.
        for (Object profile : db().getProfiles())
            names.add(((Profile) profile).getName());
        return names;
    }

    /** Next on the permissions slide asks for DND access and write settings, then sets up and leads to the paywall. */
    private static void allowWriteSettings(int mode) {
        // This sets the write-settings app-op for this app's uid and package. With MODE_ERRORED
        // the permission slide treats write settings as not granted, and with MODE_ALLOWED it
        // treats it as granted.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app().getPackageName(), mode);
    }

    @Test
    public void welcomeCompletesWithPermissionsAndEndsInThePaywall() {
        // Write settings starts out denied, so the first DONE tap has to be refused.
        allowWriteSettings(AppOpsManager.MODE_ERRORED);
        ActivityController<WelcomeActivity> controller = launchWelcome();
        WelcomeActivity welcome = controller.get();
        ViewPager pager = welcome.findViewById(0x00a1e001);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(withText(welcome.getWindow().getDecorView(), str(R.string.welcome_message)) != null);
        // Three NEXT taps move from slide 0 to slide 3, the last of the four.
        for (int i = 0; i < 3; i++)
            tap(welcome, "NEXT");
        assertEquals(3, pager.getCurrentItem());

        tap(welcome, "DONE");
        // DONE without the critical permissions only shows a warning and creates no profiles.
        assertEquals(str(R.string.welcome_critical_permissions_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(db().getProfiles().isEmpty());
        welcome.findViewById(R.id.dnd_access).findViewById(R.id.icon_switch_item).performClick();
        // Each switch opens the matching system screen; only the intent's action is compared.
        assertEquals(PermissionChecker.getAccessIntent().getAction(), shadowOf(welcome).getNextStartedActivity().getAction());
        idle();
        welcome.findViewById(R.id.modify_system_settings).findViewById(R.id.icon_switch_item).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());

        // Back from the system screens with both granted.
        TestSupport.grantSystemAccess();
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        // Pausing and resuming makes the slide read the permission state again, as it would after
        // returning from the system screens.
        controller.pause().resume();
        idle();
        tap(welcome, "DONE");

        assertEquals(4, db().getProfiles().size());
        assertFalse(SolbeRexApp.getPreferences().getBoolean("pref_welcome_screen", true));
        // On a non-Samsung device the unlink set is stored as an empty set rather than left
        // absent.
        assertEquals(Collections.emptySet(), SolbeRexApp.getPreferences().getStringSet("preference_unlink_volumes", null));
        assertTrue(welcome.isFinishing());
        Intent paywallIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PaywallActivity.class.getName(), paywallIntent.getComponent().getClassName());

        // Unpaid: the paywall's Continue leads on to the main window.
        PaywallActivity paywall = Robolectric.buildActivity(PaywallActivity.class, paywallIntent).setup().get();
        paywall.findViewById(R.id.paywall_continue).performClick();
        // Unpaid, Continue on the paywall starts MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(), startedClass(paywall));
        assertTrue(paywall.isFinishing());
    }

    /** The chosen rows become the profiles; the skip button completes at once; premium goes straight to Main. */
    @Test
    public void skipCreatesTheChosenProfilesAndPremiumOpensMain() {
        // Premium is set before launch, so finishing the flow skips the paywall.
        Purchases.getSharedInstance().setPremiumForTesting(true);
        WelcomeActivity welcome = launchWelcome().get();
        tap(welcome, "NEXT");
        tap(welcome, "NEXT");
        tapRow(welcome, R.id.vibrate);
        // All four rows start checked. Tapping vibrate and only calls unchecks them, leaving
        // normal and the silent row, whose name is the alarms-only text.
        tapRow(welcome, R.id.only_calls);
        tap(welcome, "NEXT");
        // Skip completes the flow at once, even though no permission was granted in this test.
        tap(welcome, str(R.string.skip));

        assertEquals(List.of(str(R.string.welcome_profile_normal), str(R.string.alarms_only)), names());
        assertEquals(MainActivity.class.getName(), startedClass(welcome));
    }

    /** One profile per bit, in row order: normal, vibrate, only calls, silent (alarms only from M on). */
    @Test
    public void defaultProfilesFollowTheirRows() {
        // The profiles come from the same setup the welcome flow performs, and their names are
        // read back from the database.
        List<Profile> profiles = TestSupport.defaultProfiles();
        assertEquals(List.of(str(R.string.welcome_profile_normal), str(R.string.welcome_profile_vibrate),
                str(R.string.welcome_profile_only_calls), str(R.string.alarms_only)), names());
        for (int i = 0; i < 4; i++)
            assertEquals(i, profiles.get(i).getOrder());
        assertEquals(1000, profiles.get(0).getMode());
        assertTrue(profiles.get(0).getRing_vol() > 0);
        // The vibrate profile differs from normal by a zero ring volume with vibrate-when-ringing
        // set to 1.
        assertEquals(0, profiles.get(1).getRing_vol());
        assertEquals(1, profiles.get(1).getVibrate_when_ringing());
        // From P on, getMode() reads every filter mode as 1001; the priority rules tell them apart.
        assertEquals(1001, profiles.get(2).getMode());
        // The two filter profiles are told apart by their priority rules: only calls has priority
        // calls 0 and repeat callers allowed, while silent has priority calls -1.
        assertEquals(0, profiles.get(2).getSystemPriorityCalls());
        assertTrue(profiles.get(2).isSystemPriorityRepeatCallers());
        assertEquals(1001, profiles.get(3).getMode());
        assertEquals(-1, profiles.get(3).getSystemPriorityCalls());
    }

    /** Samsung keeps linked volumes apart: both are unlinked, and the rows are not offered. */
    @Test
    public void samsungUnlinksBothVolumes() {
        // The manufacturer must be set before the welcome screen is built, because it decides
        // whether the unlink rows are shown.
        ShadowBuild.setManufacturer("samsung");
        WelcomeActivity welcome = launchWelcome().get();
        for (int i = 0; i < 3; i++)
            tap(welcome, "NEXT");
        assertFalse(welcome.findViewById(R.id.unlink_layout).isShown());
        tap(welcome, str(R.string.skip));
        Set<String> unlinked = SolbeRexApp.getPreferences().getStringSet("preference_unlink_volumes", null);
        // Both values are stored even though the user made no choice, because the rows were never
        // offered.
        assertEquals(Set.of("0", "1"), unlinked);
        assertTrue(SolbeRexApp.isSystemVolumeUnlinked() && SolbeRexApp.isNotificationVolumeUnlinked());
    }
}
