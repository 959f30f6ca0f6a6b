/*
 * Drives the app's shared dialogs, checkbox rows and expandable list through the real screens that
 * host them, under Robolectric. Each test builds an activity and acts on it through clicks on
 * views or dialog buttons. After each step it calls idle() so that callbacks, dismiss handlers and
 * fragment work have run. It then checks stored preferences, the state of views or the profile
 * being edited. press and startMain hold the steps the tests share, and tearDown hands static
 * cleanup to TestSupport.resetStatics after every test.
 */
package com.brivilia.solberex;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.brivilia.solberex.custom_views.CheckBoxItem;
import com.brivilia.solberex.model.App;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.profiles.EditProfileLollipop;
import com.brivilia.solberex.welcome_screen.WelcomeActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import app.profiles.EditProfileTest;
import expandable.ItemListAdapter;

/** Issue 5, shared pieces 10-16, each through a screen that uses it. */
@RunWith(RobolectricTestRunner.class)
public class CommonPiecesTest {

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    /**
     * Screens use both the framework AlertDialog and the AppCompat one, so the button is looked up
     * on whichever class the dialog is. Any other Dialog subclass fails with a ClassCastException.
     * The idle() after the click lets the button's listener and any dismissal finish before the
     * caller asserts.
     */
    private static void press(Dialog dialog, int which) {
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    private static MainActivity startMain() {
        // Stores the same flag the welcome flow stores when it completes, so the launch lands on
        // the main window.
        SolbeRexApp.getPreferences().edit().putBoolean("pref_welcome_screen", false).commit();
        // setup() runs create, start, postCreate, resume and visible; idle() then runs work posted
        // during startup, such as the notes shown on top of the window.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** 10 WarningDialog and 13 DismissListener: the main window's two notes, outside the trial. */
    @Test
    public void mainWindowNotesRememberTheirBoxAndDismissal() {
        // A hidden-calls volume on the first default profile is the setup under which the test
        // finds the "IMPORTANT_DIALOG_1" warning. It is saved to the database before the activity
        // starts, so the startup check sees it.
        Profile withExceptions = defaultProfiles().get(0);
        withExceptions.setHiddenCallsVolume(3);
        db().updateProfile(withExceptions);
        MainActivity main = startMain();

        // The warning lives in the support fragment manager as an AppCompat DialogFragment, while
        // the demo note below is a framework DialogFragment in the platform manager. press covers
        // both kinds of dialog.
        androidx.fragment.app.DialogFragment warning = (androidx.fragment.app.DialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("IMPORTANT_DIALOG_1");
        ((CheckBox) warning.getDialog().findViewById(android.R.id.checkbox)).setChecked(true);
        press(warning.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // The default of true makes a missing key fail the check, so only a stored false passes.
        // The box was ticked before the positive press.
        assertFalse(SolbeRexApp.getPreferences().getBoolean("pref_important_msg_remove_priority_calls", true));

        android.app.DialogFragment demo = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("Info_MainActivity");
        // The demo note has no box: the key still reads true before the press, and the press alone
        // turns it false.
        assertTrue(SolbeRexApp.getPreferences().getBoolean("pref_important_msg_demo_mode_dialog", true));
        press(demo.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(SolbeRexApp.getPreferences().getBoolean("pref_important_msg_demo_mode_dialog", true));
    }

    /** 11 ConfirmDialog with a preference key: the headphones media warning. */
    @Test
    public void headphonesMediaWarningCancelResetsAndConfirmWithBoxSaves() {
        // Unlike the previous test, this runs inside the trial.
        startTrial();
        SolbeRexApp.getPreferences().edit().putInt("headphones_media_volume", 5).commit();
        MainActivity main = startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_headphones, 0);
        // Advances the clock by 300 ms so that work posted with a delay after the drawer tap also
        // runs; plain idle() runs only what is already due.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        SeekBar bar = main.findViewById(R.id.media_bar);
        int max = bar.getMax();

        // max - 2 is a level near the top that brings up the confirm dialog.
        EditProfileTest.slide(bar, max - 2);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Cancel puts both the bar and the stored value at max / 2, not back at the seeded 5.
        // Integer division applies: a max of 15 would give 7 for both.
        assertEquals(max / 2, bar.getProgress());
        assertEquals(max / 2, SolbeRexApp.getPreferences().getInt("headphones_media_volume", -1));

        EditProfileTest.slide(bar, max - 2);
        idle();
        dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(android.R.id.checkbox)).setChecked(true);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Confirming with the box ticked keeps the chosen level and stores false under the
        // warning's own key, so the warning stays off from then on.
        assertEquals(max - 2, SolbeRexApp.getPreferences().getInt("headphones_media_volume", -1));
        assertFalse(SolbeRexApp.getPreferences().getBoolean("headphones_media_warning", true));
    }

    /** A tap on the row; the row's click debounce opens again once the looper runs. */
    private static void tap(CheckBoxItem item) {
        item.findViewById(R.id.checkbox_item).performClick();
        idle();
    }

    /** 15 CheckBoxItem and 12 ConfirmDialog with a request code: the welcome profile rows (before 34). */
    @Test
    public void welcomeRowsToggleAndUnlinkAsksFirst() {
        try {
            // Must be set before the activity is built, so that its setup runs as on API 33.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 33);
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            idle();
            CheckBoxItem normal = welcome.findViewById(R.id.normal);
            boolean was = normal.isChecked();
            tap(normal);
            // The normal row may start either checked or unchecked, so the test compares with its
            // earlier state rather than with a fixed value.
            assertNotEquals(was, normal.isChecked());

            CheckBoxItem unlink = welcome.findViewById(R.id.unlink_notifications);
            tap(unlink);
            // The first tap only asks for confirmation; the row stays unchecked until the positive
            // button is pressed.
            assertFalse(unlink.isChecked());
            press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
            assertTrue(unlink.isChecked());
            // Unchecking asks nothing: the single tap clears the row.
            tap(unlink);
            assertFalse(unlink.isChecked());
        } finally {
            // Sets SDK_INT to 35 in finally, so that a failed assertion still leaves the level
            // changed back for the tests that run after this one.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    /**
     * Opens the profile editor for one profile through its id extra, then taps the Do Not Disturb
     * entry. The controller is returned rather than the activity so that a caller can recreate it.
     */
    private static ActivityController<EditProfileLollipop> dndOf(Profile profile) {
        ActivityController<EditProfileLollipop> c = Robolectric.buildActivity(EditProfileLollipop.class,
                new Intent(app(), EditProfileLollipop.class).putExtra("extra_profile_id", profile.getId())).setup();
        idle();
        c.get().findViewById(R.id.do_not_disturb_preferences).performClick();
        idle();
        return c;
    }

    /** 14 MultiChoiceDialog: the DND sound and vibration choices, kept across recreation. */
    @Test
    public void soundAndVibrationChoicesSurviveRecreationAndReachTheProfile() {
        ActivityController<EditProfileLollipop> c = dndOf(defaultProfiles().get(2));
        c.get().findViewById(R.id.sound_and_vibration).performClick();
        idle();
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 2 is the third choice; performItemClick toggles its checked state in the
        // multi-choice list.
        items.performItemClick(null, 2, 2);
        assertTrue(items.isItemChecked(2));

        // recreate() destroys the activity and builds it again from its saved state, so the open
        // dialog and its checks must come back from that state.
        c.recreate();
        idle();
        androidx.appcompat.app.AlertDialog restored = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(restored.getListView().isItemChecked(2));
        press(restored, DialogInterface.BUTTON_POSITIVE);
        // The choice at position 2 is stored as the PRIORITY_CATEGORY_SYSTEM bit of the profile's
        // priority-category mask, tested here with a bitwise AND.
        assertTrue((c.get().getProfile().getPriorityCategories() & NotificationManager.Policy.PRIORITY_CATEGORY_SYSTEM) != 0);
    }

    /** 16 the expandable list base: the DND screen's app rows, one open at a time. */
    @Test
    public void priorityNotificationAppRowsOpenOneAtATime() {
        Profile onlyCalls = defaultProfiles().get(2);
        // A stub package is installed so that the package manager can resolve the second app row.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "org.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        shadowOf(app().getPackageManager()).installPackage(chat);
        // Saves one App row for this profile for each package: the app itself and the stub.
        for (String pkg : new String[]{app().getPackageName(), chat.packageName}) {
            App row = new App();
            row.setPackageName(pkg);
            row.setProfileID(onlyCalls.getId());
            db().saveApp(row);
        }
        EditProfileLollipop editor = dndOf(onlyCalls).get();
        editor.findViewById(R.id.priority_notifications).performClick();
        idle();
        ListView list = editor.findViewById(R.id.notifications_list);
        ItemListAdapter rows = (ItemListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int headers = list.getHeaderViewsCount();
        // The two saved apps give three rows in the wrapped adapter.
        assertEquals(3, rows.getCount());
        // ListView positions count the header views, so row r is clicked at headers + r.
        list.performItemClick(null, headers + 1, 0);
        assertTrue(rows.isOpen(1));
        // Opening row 2 closes row 1, and a second tap on row 2 closes it, leaving no row open.
        list.performItemClick(null, headers + 2, 0);
        assertTrue(rows.isOpen(2));
        assertFalse(rows.isOpen(1));
        list.performItemClick(null, headers + 2, 0);
        assertFalse(rows.isOpen(2));
    }
}
