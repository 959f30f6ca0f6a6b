/*
 * Exercises the automation plug-in from the host's side. edit() starts TaskerEditActivity with the
 * EDIT_SETTING intent the host sends, and fire() broadcasts to FireProfileReceiver; both can carry
 * the plug-in bundle holding a long profile id. Tests then check which list row is checked, the
 * result code, bundle and blurb handed back, the selected profile in the database and the
 * notifications posted. Trial, premium, installed apps and permissions are arranged through
 * TestSupport and Robolectric shadows before each call, and tearDown resets statics afterwards.
 */
package tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.brivilia.solberex.MainActivity;
import com.brivilia.solberex.R;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.TestSupport;
import com.brivilia.solberex.billing.PaywallActivity;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.tasker_plugin.TaskerEditActivity;
import com.google.android.material.navigation.NavigationView;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** Issue 8, Tasker plug-in: the host's EDIT_SETTING and FIRE_SETTING intents, and the bundle they carry. */
@RunWith(RobolectricTestRunner.class)
public class TaskerPluginTest {
    /**
     * These are the host protocol's action and extra keys, matched as plain strings; ID is the
     * app's own key inside the bundle and must hold a long.
     */
    private static final String EDIT = "com.twofortyfouram.locale.intent.action.EDIT_SETTING";
    private static final String FIRE = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";
    private static final String BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    private static final String BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
    private static final String ID = "com.brivilia.solberex.extra.LONG_PROFILE_ID";

    /**
     * JUnit makes a new instance for each test, so both fields are fetched fresh per test; nm's
     * shadow records posted notifications by id.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    private static Bundle idBundle(long id) {
        Bundle b = new Bundle();
        b.putLong(ID, id);
        return b;
    }

    /** The host starts the editor for a result; an existing action passes its bundle. */
    private static ActivityController<TaskerEditActivity> edit(Bundle bundle) {
        // The intent names the editor's component explicitly, as the host's own intent would.
        Intent intent = new Intent(EDIT).setClassName(TestSupport.app(),
                "com.brivilia.solberex.tasker_plugin.TaskerEditActivity");
        // A null bundle stands for a new action that has no earlier pick.
        if (bundle != null) {
            intent.putExtra(BUNDLE, bundle);
        }
        ActivityController<TaskerEditActivity> controller = Robolectric.buildActivity(TaskerEditActivity.class, intent).setup();
        // idle() lets loading work posted during setup finish, so the progress, list and empty
        // views are in their final state.
        TestSupport.idle();
        return controller;
    }

    private void fire(String action, Bundle bundle) {
        // The broadcast is explicit to the receiver class, so the action string alone decides
        // whether the receiver acts; sending EDIT this way checks that it does not.
        Intent intent = new Intent(action).setClassName(app,
                "com.brivilia.solberex.tasker_plugin.FireProfileReceiver");
        if (bundle != null) {
            intent.putExtra(BUNDLE, bundle);
        }
        app.sendBroadcast(intent);
        TestSupport.idle();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** The profile rows below the list's header. */
    private static CheckedTextView row(Activity a, int position) {
        ListView list = a.findViewById(R.id.tasker_plugin_list);
        // getChildAt counts header views, so adding their number makes position 0 the first
        // profile; only rows laid out on screen exist as children.
        return (CheckedTextView) list.getChildAt(position + list.getHeaderViewsCount());
    }

    private static long resultId(Activity a) {
        // getLong returns 0 when the bundle has no such long.
        return shadowOf(a).getResultIntent().getBundleExtra(BUNDLE).getLong(ID);
    }

    @Test
    public void editorListsProfilesAndHandsThePickToTheHost() {
        TestSupport.startTrial();
        List<Profile> profiles = TestSupport.defaultProfiles();
        // The editor is started with the second profile's id, so row 1 starts checked.
        ActivityController<TaskerEditActivity> controller = edit(idBundle(profiles.get(1).getId()));
        TaskerEditActivity a = controller.get();
        assertEquals(View.GONE, shown(a, R.id.tasker_plugin_progress));
        assertEquals(View.VISIBLE, shown(a, R.id.tasker_plugin_list));
        assertEquals(a.getString(R.string.tasker_plugin_start), ((TextView) a.findViewById(R.id.start)).getText().toString());
        assertTrue(row(a, 1).isChecked());
        assertFalse(row(a, 2).isChecked());

        // A click sets the result right away, without finishing: RESULT_OK, the new id in the
        // bundle and the profile name as the blurb.
        row(a, 2).performClick();
        TestSupport.idle();
        assertTrue(row(a, 2).isChecked());
        assertFalse(row(a, 1).isChecked());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(profiles.get(2).getId(), resultId(a));
        assertEquals(profiles.get(2).getName(), shadowOf(a).getResultIntent().getStringExtra(BLURB));

        // A recreated editor (e.g. after rotation) keeps the pick, not the id it was started with.
        a = controller.recreate().get();
        TestSupport.idle();
        assertTrue(row(a, 2).isChecked());
        assertFalse(row(a, 1).isChecked());
        assertEquals(profiles.get(2).getId(), resultId(a));

        // Up finishes the editor and keeps the RESULT_OK already set.
        assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void newActionLeftWithBackIsCancelled() {
        TestSupport.startTrial();
        TestSupport.defaultProfiles();
        TaskerEditActivity a = edit(null).get();
        // The four default profiles appear, and with no bundle none is checked.
        for (int i = 0; i < 4; i++) {
            assertFalse(row(a, i).isChecked());
        }
        // Leaving with no pick keeps RESULT_CANCELED, so the host drops the new action.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void editorWithoutProfilesShowsTheEmptyText() {
        TestSupport.startTrial();
        TaskerEditActivity a = edit(null).get();
        // No profiles are seeded here, so the empty text replaces the list.
        assertEquals(View.VISIBLE, shown(a, R.id.empty_view_warning));
        assertEquals(View.GONE, shown(a, R.id.tasker_plugin_list));
        assertEquals(a.getString(R.string.tasker_plugin_no_profiles),
                ((TextView) a.findViewById(R.id.empty_view_warning)).getText().toString());
    }

    /** Trial gate: after the 72 hours the list is locked until premium, which a return from the paywall picks up. */
    @Test
    public void editorAfterTheTrialIsLockedUntilPremium() {
        TestSupport.startTrial();
        // Moving the install time back 73 hours puts it one hour past the 72-hour trial named
        // above, even though startTrial ran.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - 73 * 3600_000L;
        List<Profile> profiles = TestSupport.defaultProfiles();
        ActivityController<TaskerEditActivity> controller = edit(idBundle(profiles.get(0).getId()));
        TaskerEditActivity a = controller.get();
        assertEquals(View.GONE, shown(a, R.id.tasker_plugin_progress));
        assertEquals(View.VISIBLE, shown(a, R.id.unlock_scroll_view));
        assertEquals(View.GONE, shown(a, R.id.tasker_plugin_list));

        // The unlock button starts PaywallActivity; Robolectric records the intent instead of
        // launching it.
        a.findViewById(R.id.unlock_button).performClick();
        assertEquals(PaywallActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // After premium is switched on, the lifecycle calls imitate returning from the paywall,
        // and the editor then shows the list with the started id's row checked.
        Purchases.getSharedInstance().setPremiumForTesting(true);
        controller.pause().stop().restart().start().resume();
        TestSupport.idle();
        assertEquals(View.GONE, shown(a, R.id.unlock_scroll_view));
        assertEquals(View.VISIBLE, shown(a, R.id.tasker_plugin_list));
        assertTrue(row(a, 0).isChecked());
    }

    @Test
    public void fireAppliesTheProfileInsideTheTrial() {
        TestSupport.startTrial();
        // Applying needs the trial, system access, the WRITE_SETTINGS grant (which canWrite
        // confirms) and notifications on, so that notification 1 is posted.
        TestSupport.grantSystemAccess();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        assertTrue(Settings.System.canWrite(app));
        SolbeRexApp.getPreferences().edit().putBoolean("pref_notifications", true).commit();
        Profile profile = TestSupport.defaultProfiles().get(2);

        fire(FIRE, idBundle(profile.getId()));
        // The fired id becomes the selected profile in the database, and notification 1 shows the
        // profile name with the activation text.
        assertEquals(profile.getId(), TestSupport.db().getSelectedProfileId());
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(profile.getName(), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_activated_tasker), n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void fireWithoutTrialOrPremiumResetsTheActiveProfile() {
        // No trial is started here, so the fire resets the selection to -1 instead of keeping
        // profile 0 or applying profile 2.
        List<Profile> profiles = TestSupport.defaultProfiles();
        TestSupport.db().setSelectedProfile(profiles.get(0).getId());
        fire(FIRE, idBundle(profiles.get(2).getId()));
        assertEquals(-1, TestSupport.db().getSelectedProfileId());
    }

    @Test
    public void fireForAMissingProfileWarnsWhenTaskerIsInstalled() {
        TestSupport.startTrial();
        // The warning opens Tasker. (Without its launch intent a device throws in PendingIntent and
        // posts nothing; Robolectric's PendingIntent takes the null, so that branch is not shown here.)
        ResolveInfo tasker = new ResolveInfo();
        tasker.activityInfo = new ActivityInfo();
        tasker.activityInfo.packageName = "net.dinglisch.android.taskerm";
        tasker.activityInfo.name = "net.dinglisch.android.taskerm.Tasker";
        // Registering a launcher activity for the host's package makes the package manager report
        // it as installed and launchable.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("net.dinglisch.android.taskerm"), tasker);
        // 4242 is not among the seeded ids, so no profile is found and the warning is posted under
        // id 1000 on the warnings channel.
        fire(FIRE, idBundle(4242));
        Notification n = shadowOf(nm).getNotification(1000);
        assertEquals(app.getString(R.string.tasker_warning_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.tasker_warning_content), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.brivilia.solberex.channel.warnings", n.getChannelId());
    }

    /** Bundle validation: no bundle, no id, an id of another type, another action, or a running timer change nothing. */
    @Test
    public void badBundlesAndOtherActionsAreIgnored() {
        TestSupport.startTrial();
        TestSupport.grantSystemAccess();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        List<Profile> profiles = TestSupport.defaultProfiles();
        long id = profiles.get(2).getId();
        TestSupport.db().setSelectedProfile(profiles.get(0).getId());
        // intId stores the same value as an int; Bundle.getLong finds no long there and returns
        // its default, so the id counts as missing.
        Bundle intId = new Bundle();
        intId.putInt(ID, (int) id);
        Bundle noId = new Bundle();
        noId.putString("other", "x");

        fire(FIRE, null);
        fire(FIRE, noId);
        fire(FIRE, intId);
        fire(EDIT, idBundle(id));
        // As the doc comment says, a set timer increment counts as a running timer, so even this
        // valid bundle is ignored.
        SolbeRexApp.getPreferences().edit().putInt("pref_timer_increment", 1).commit();
        fire(FIRE, idBundle(id));
        // After all five fires the selection is still profile 0 and no notification was posted.
        assertEquals(profiles.get(0).getId(), TestSupport.db().getSelectedProfileId());
        assertEquals(0, shadowOf(nm).size());

        // The editor does not take such an id either: nothing is checked and the host gets no result.
        TaskerEditActivity a = edit(intId).get();
        // The int id checks nothing in the editor, so backing out leaves RESULT_CANCELED.
        assertFalse(row(a, 2).isChecked());
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void drawerItemShowsTheTaskerInfo() {
        // The screen's view is the TextView itself, which holds the info text.
        SolbeRexApp.getPreferences().edit().putBoolean("pref_welcome_screen", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_tasker, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(f instanceof TaskerFragment);
        assertEquals(main.getString(R.string.tasker_info), ((TextView) f.getView()).getText().toString());
        assertEquals(main.getString(R.string.drawer_tasker), main.getTitle().toString());
    }
}
