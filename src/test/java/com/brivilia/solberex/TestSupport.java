/*
 * Shared fixtures for the Robolectric tests: accessors for the application, its profile database
 * helper and main-looper draining, set-up steps that tests call before acting, and a reset that
 * each test's tear-down calls. resetStatics has to run after every test, because the named static
 * fields would otherwise carry a closed database, a handler or call flags into the next test. The
 * other helpers are independent and can be called in any order.
 */
package com.brivilia.solberex;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.welcome_screen.ProfileDefaults;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.storage.ProfileDatabaseHelper;

/** Set-up shared by the tests: the app's statics, the trial, DND access and the default profiles. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static ProfileDatabaseHelper db() {
        return ProfileDatabaseHelper.getInstance(app());
    }

    /**
     * Runs every task queued on the main looper, so posted work such as dialog results, list
     * refreshes and selection callbacks takes effect before the next assertion.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The statics that outlive a test in Robolectric's class loader. */
    public static void resetStatics() {
        // The singleton is closed before the field is cleared, so the next getInstance builds a
        // new helper for the new test's application instead of reusing one opened in an earlier
        // test.
        ProfileDatabaseHelper db = ReflectionHelpers.getStaticField(ProfileDatabaseHelper.class, "instance");
        if (db != null) {
            db.close();
            ReflectionHelpers.setStaticField(ProfileDatabaseHelper.class, "instance", null);
        }
        ReflectionHelpers.setStaticField(actions.ProfileNotification.class, "builder", null);
        ReflectionHelpers.setStaticField(app.profiles.ProfileApplier.class, "handler", null);
        ReflectionHelpers.setStaticField(com.brivilia.solberex.priority_calls.PhoneStateReceiver.class, "ringing", false);
        ReflectionHelpers.setStaticField(com.brivilia.solberex.priority_notifications.NotificationListener.class, "inCall", false);
        ReflectionHelpers.setStaticField(app.audio.NotificationAlerter.class, "player", new MediaPlayer());
        ReflectionHelpers.setStaticField(app.base.DebouncedClickListener.class, "clickEnabled", true);
    }

    /** Inside the 72-hour trial that the app grants after the welcome flow: installed an hour ago. */
    public static void startTrial() {
        SolbeRexApp.getPreferences().edit().putBoolean("pref_important_msg_demo_mode_learn_more_link", false).commit();
        // Writes straight into the shadow package manager's stored info for this app, so later
        // reads of firstInstallTime see the shifted time.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .firstInstallTime = System.currentTimeMillis() - 3600_000L;
    }

    /** What applying a profile needs from the system: DND access, a policy, exact alarms. */
    public static void grantSystemAccess() {
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        // Access is granted first because the platform refuses setNotificationPolicy without it.
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        nm.setNotificationPolicy(new NotificationManager.Policy(96, 0, 0));
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** The welcome flow's four default profiles (normal, vibrate, only calls, silent), as stored. */
    @SuppressWarnings("unchecked")
    public static List<Profile> defaultProfiles() {
        // The defaults are written to the database and then read back, so the returned profiles
        // carry the ids under which they are stored.
        ProfileDefaults.createDefaultProfiles(15);
        return db().getProfiles();
    }
}
