/*
 * Drives the profile editor's Do Not Disturb screens end to end. Each test opens a stored default
 * profile in EditProfileLollipop, moves into the DND preferences and from there into priority
 * notifications or priority calls, and edits through real views, dialogs, popup menus and activity
 * results. It then presses save and reads the database back. The activity controller is kept in a
 * field so a test can later pause, resume, save or recreate the same activity. setUp starts the
 * trial and stores the default profiles before any screen opens, and tearDown resets the statics
 * and the fake contacts provider so no state leaks between tests.
 */
package com.brivilia.solberex.do_not_disturb;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivilia.solberex.R;
import com.brivilia.solberex.TestSupport;
import com.brivilia.solberex.custom_views.CustomSwitchPreference;
import com.brivilia.solberex.model.App;
import com.brivilia.solberex.model.CallItem;
import com.brivilia.solberex.model.Contact;
import com.brivilia.solberex.model.GroupContact;
import com.brivilia.solberex.model.TitledListRow;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.profiles.EditProfileLollipop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.dialogs.MultiChoiceDialog;

@RunWith(RobolectricTestRunner.class)
public class DoNotDisturbJobsTest {
    /**
     * The first default profile as stored; the editor is opened with its id and saved results are
     * read back by that id.
     */
    private Profile stored;
    /**
     * Set by openDnd and used for lifecycle steps after the screen is open; it stays null until
     * openDnd runs.
     */
    private ActivityController<EditProfileLollipop> controller;

    @Before
    public void setUp() {
        startTrial();
        stored = defaultProfiles().get(0);
    }

    @After
    public void tearDown() {
        resetStatics();
        TestContactsProvider.close();
    }

    /**
     * Opens the editor in update mode for the stored profile, runs it to resumed and then clicks
     * the DND preferences row. The idle() after each step lets posted fragment work finish, so the
     * DND screen's views exist when the caller looks them up.
     */
    private EditProfileLollipop openDnd() {
        Intent intent = new Intent(app(), EditProfileLollipop.class)
                .putExtra("extra_profile_id", stored.getId()).putExtra("extra_is_update", true);
        controller = Robolectric.buildActivity(EditProfileLollipop.class, intent).setup();
        EditProfileLollipop activity = controller.get();
        idle();
        activity.findViewById(R.id.do_not_disturb_preferences).performClick();
        idle();
        return activity;
    }

    /**
     * Reads the summary TextView inside an included preference row, for example the text under
     * sound_and_vibration.
     */
    private static String summary(EditProfileLollipop a, int row) {
        return ((TextView) a.findViewById(row).findViewById(R.id.summary)).getText().toString();
    }

    /**
     * Finds a MultiChoiceDialog by its fragment tag, clicks each given row (a click toggles that
     * row) and confirms with the positive button; idle() then lets the queued updates run.
     */
    private static void choose(EditProfileLollipop a, String tag, int... rows) {
        MultiChoiceDialog dialog = (MultiChoiceDialog) a.getSupportFragmentManager().findFragmentByTag(tag);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        for (int row : rows)
            alert.getListView().performItemClick(alert.getListView().getChildAt(row), row, row);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void dndPolicyIsEditedAndSaved() {
        EditProfileLollipop a = openDnd();
        assertEquals(a.getString(R.string.do_not_disturb_preferences), a.getSupportActionBar().getSubtitle());
        Profile p = a.getProfile();

        Spinner calls = a.findViewById(R.id.system_calls);
        // Spinner positions map to stored sender values. Position 0 stores 0 and greys out repeat
        // callers, while position 3 stores -1 and enables repeat callers again. idle() lets the
        // selection callback reach the profile before it is checked.
        calls.setSelection(0);
        idle();
        assertEquals(0, p.getSystemPriorityCalls());
        assertFalse(a.findViewById(R.id.repeat_callers).isEnabled());
        calls.setSelection(3);
        idle();
        assertEquals(-1, p.getSystemPriorityCalls());
        assertTrue(a.findViewById(R.id.repeat_callers).isEnabled());
        ((Spinner) a.findViewById(R.id.system_messages)).setSelection(2);
        idle();
        assertEquals(2, p.getSystemPriorityMessages());

        CustomSwitchPreference reminders = a.findViewById(R.id.reminders);
        // The switch updates the profile during the click itself, so no idle() is needed before
        // checking it.
        reminders.performClick();
        assertTrue(reminders.isChecked());
        assertTrue(p.isSystemPriorityReminders());

        // Opens the sound dialog, where each row toggles one category, so clicking rows 1 and 2
        // flips two of them.
        a.findViewById(R.id.sound_and_vibration).performClick();
        idle();
        choose(a, "SOUND_AND_VIBRATION", 1, 2); // alarms+media -> alarms+touch sounds
        assertEquals(NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS
                | NotificationManager.Policy.PRIORITY_CATEGORY_SYSTEM, p.getPriorityCategories());
        assertEquals("Muted, but allow alarms and touch sounds", summary(a, R.id.sound_and_vibration));

        a.findViewById(R.id.when_screen_is_on).performClick();
        idle();
        // Screen-on row 0 and screen-off row 1 each add one suppressed effect, badge and lights,
        // into the profile's single bitmask. Each summary then names only the effect from its own
        // screen.
        choose(a, "VISUALS_SCREEN_ON", 0);
        a.findViewById(R.id.when_screen_is_off).performClick();
        idle();
        choose(a, "VISUALS_SCREEN_OFF", 1);
        assertEquals(NotificationManager.Policy.SUPPRESSED_EFFECT_BADGE
                | NotificationManager.Policy.SUPPRESSED_EFFECT_LIGHTS, p.getSuppressedEffects());
        assertEquals("Notification light", summary(a, R.id.when_screen_is_off));
        assertEquals("Notification dots", summary(a, R.id.when_screen_is_on));

        // Save writes the edited profile, and reading it back by id shows that every choice above
        // was persisted and not only held on the in-memory profile.
        a.findViewById(R.id.save).performClick();
        idle();
        Profile saved = db().getProfile(stored.getId());
        assertEquals(-1, saved.getSystemPriorityCalls());
        assertEquals(2, saved.getSystemPriorityMessages());
        assertTrue(saved.isSystemPriorityReminders());
        assertEquals(p.getPriorityCategories(), saved.getPriorityCategories());
        assertEquals(p.getSuppressedEffects(), saved.getSuppressedEffects());
    }

    /**
     * Registers a package and a launcher activity for it in the shadow package manager, so a query
     * for MAIN/LAUNCHER activities finds it under the given label.
     */
    private static void installLauncherApp(String pkg, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        shadowOf(app().getPackageManager()).installPackage(packageInfo);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Main";
        resolve.activityInfo.applicationInfo = info;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
    }

    /**
     * Forces a measure and layout at a fixed 1080 by 5000 size so the ListView creates child views
     * for its rows. getChildAt counts from the first visible position, hence the subtraction.
     */
    private static View row(ListView list, int position) {
        idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Opens the add-app dialog and waits for its list, which does not fill at once. It polls up to
     * 250 times, 20 ms apart (about five seconds), draining the looper each time until both
     * installed apps are present, then clicks the row at index.
     */
    private static void pickFromAppsDialog(EditProfileLollipop a, int index) throws InterruptedException {
        a.findViewById(R.id.add_app).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView apps = dialog.findViewById(R.id.list_dialog);
        for (int i = 0; i < 250 && apps.getAdapter().getCount() < 2; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(2, apps.getAdapter().getCount());
        apps.performItemClick(row(apps, index), index, 0);
        idle();
    }

    @Test
    public void priorityNotificationsEditTheProfilesApps() throws Exception {
        // With these two installed, dialog index 0 is Alpha and index 1 is Zeta, so picking 1
        // twice adds Zeta and then hits the duplicate check.
        installLauncherApp("com.example.zeta", "Zeta");
        installLauncherApp("com.example.alpha", "Alpha");
        EditProfileLollipop a = openDnd();
        a.findViewById(R.id.priority_notifications).performClick();
        idle();
        assertEquals(a.getString(R.string.priority_notifications), a.getSupportActionBar().getSubtitle());
        Profile p = a.getProfile();
        CustomSwitchPreference sound = a.findViewById(R.id.allow_sound);
        // The sound switch title carries the profile's notification volume in parentheses.
        assertTrue(sound.getTitle().endsWith(" (" + p.getNotif_vol() + ")"));
        sound.performClick();
        assertTrue(a.getDefaultNotification().isSound());
        // screen_off follows the sound switch: it is enabled while sound is on and disabled once
        // sound is off again.
        assertTrue(a.findViewById(R.id.screen_off).isEnabled());
        sound.performClick();
        assertFalse(a.getDefaultNotification().isSound() || sound.isChecked());
        assertFalse(a.findViewById(R.id.screen_off).isEnabled());
        a.findViewById(R.id.allow_vibration).performClick();
        a.findViewById(R.id.screen_off).performClick();
        assertTrue(a.getDefaultNotification().isVibrate() && a.getDefaultNotification().isScreenOff());
        pickFromAppsDialog(a, 1);
        pickFromAppsDialog(a, 1);
        assertEquals(a.getString(R.string.app_duplicated), ShadowToast.getTextOfLatestToast());
        pickFromAppsDialog(a, 0);
        ListView list = a.findViewById(R.id.notifications_list);
        // Positions 0 and 1 are the list header and title row, so the first app sits at position
        // 2, and Alpha is there ahead of Zeta.
        assertEquals("Alpha", ((App) list.getItemAtPosition(2)).getAppName());
        App alpha = (App) list.getItemAtPosition(2);

        // An item click expands the row, and row() lays the list out again so the expanded view is
        // the one fetched.
        list.performItemClick(row(list, 2), 2, 0);
        View expanded = row(list, 2);
        // Each click on the volume button steps the app's volume: first to 0, then to -1.
        expanded.findViewById(R.id.volume).performClick();
        assertEquals(0, alpha.getVolume());
        expanded.findViewById(R.id.volume).performClick();
        assertEquals(-1, alpha.getVolume());
        expanded.findViewById(R.id.vibrate).performClick();
        expanded.findViewById(R.id.screen_off).performClick();
        assertTrue(alpha.isVibrate() && alpha.isScreenOff());

        // setProgress does not end a drag, so onStopTrackingTouch is called by hand; that call
        // applies the value 3 to Alpha.
        menu(expanded, R.id.custom_volume);
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.seekbar);
        bar.setProgress(3);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(3, alpha.getVolume());
        // Checking the two_long radio button takes effect at once, with no confirm button: it
        // stores pattern 3 and clears the default-vibrate flag.
        menu(expanded, R.id.custom_vibration);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.two_long)).setChecked(true);
        assertEquals(3, alpha.getVibratePattern());
        assertFalse(alpha.isDefaultVibrate());
        // The tone item starts the system ringtone picker for a result. Masking with 0xffff
        // compares only the low 16 bits of the request code with 2, and the faked result's URI
        // becomes Alpha's tone.
        menu(expanded, R.id.custom_tone);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        assertEquals(2, picker.requestCode & 0xffff);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/tone/7")));
        assertEquals("content://media/tone/7", alpha.getTone());

        // Row 3 holds Zeta, and deleting it through the popup menu and the confirmation dialog has
        // to remove it from the adapter.
        list.performItemClick(row(list, 3), 3, 0);
        menu(row(list, 3), R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, list.getCount()); // list header, title row, Alpha

        // Back returns to the DND preferences. Its summary joins two texts: one for vibrate with
        // screen off on the default notification, and one for the non-empty apps list.
        a.onBackPressed();
        idle();
        assertEquals(a.getString(R.string.do_not_disturb_all_notifications_screen_off) + ", "
                + a.getString(R.string.do_not_disturb_selected_notifications), summary(a, R.id.priority_notifications));
        a.findViewById(R.id.save).performClick();
        idle();
        // Only Alpha is stored, with the pattern and tone picked above, while the screen-off
        // choice is saved on the profile row itself.
        List<App> saved = db().getAppsForProfile(stored.getId());
        assertEquals(1, saved.size());
        assertEquals("com.example.alpha", saved.get(0).getPackageName());
        assertEquals(3, saved.get(0).getVibratePattern());
        assertEquals("content://media/tone/7", saved.get(0).getTone());
        assertTrue(db().getProfile(stored.getId()).isNotificationScreenOff());
    }

    /** Recreated from a state that went through a real Parcel, the apps are reloaded. */
    @Test
    public void priorityNotificationAppsAreReloadedAfterRestore() throws Exception {
        installLauncherApp("com.example.zeta", "Zeta");
        installLauncherApp("com.example.alpha", "Alpha");
        // Zeta is added but never saved, so after recreation it can only come from the saved
        // instance state.
        openDnd().findViewById(R.id.priority_notifications).performClick();
        idle();
        pickFromAppsDialog(controller.get(), 1);
        // The state is written into a Parcel and read back, so anything that cannot survive real
        // serialization fails here. readBundle gets the test class loader so that classes stored
        // in the bundle can be resolved.
        Bundle state = new Bundle();
        // The first activity is destroyed before the new one is built.
        controller.saveInstanceState(state).pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        // The new activity gets the same intent and the parcelled bundle. It must show Zeta at
        // position 2 again, and a later pick proves the apps dialog still works after restore.
        EditProfileLollipop a = Robolectric.buildActivity(EditProfileLollipop.class, controller.getIntent())
                .setup(restored).get();
        idle();
        ListView list = a.findViewById(R.id.notifications_list);
        assertEquals("Zeta", ((App) list.getItemAtPosition(2)).getAppName());
        pickFromAppsDialog(a, 0);
        assertEquals("Alpha", ((App) list.getItemAtPosition(2)).getAppName());
    }

    @Test
    public void priorityNotificationsWarnWithoutAccess() {
        // No listener access and no READ_PHONE_STATE are granted here, so both warnings start
        // visible.
        EditProfileLollipop a = openDnd();
        a.findViewById(R.id.priority_notifications).performClick();
        idle();
        TextView access = a.findViewById(R.id.notification_setting_warning);
        TextView calls = a.findViewById(R.id.notification_calls_setting_warning);
        assertEquals(View.VISIBLE, access.getVisibility());
        // Tapping the access warning opens the notification listener settings screen.
        access.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(View.VISIBLE, calls.getVisibility());
        calls.performClick();
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        assertArrayEquals(phone, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // The permission is granted in the shadow application and the result is delivered to the
        // fragment by hand with request code 3; only after that does the calls warning hide.
        shadowOf((Application) app()).grantPermissions(phone);
        a.getSupportFragmentManager().findFragmentByTag("FRAG_PRIORITY_NOTIFICATIONS")
                .onRequestPermissionsResult(3, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, calls.getVisibility());

        // Listing this app's NotificationListener in the secure setting stands for the user
        // granting access. Pause and resume make the screen check again, which hides the access
        // warning.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                app().getPackageName() + "/com.brivilia.solberex.priority_notifications.NotificationListener");
        controller.pause().resume();
        assertEquals(View.GONE, access.getVisibility());
        assertEquals(View.GONE, calls.getVisibility());
    }

    @Test
    public void priorityCallsEditTheProfilesCallLists() {
        // The fake provider holds Carol, Anna and the Family group, while Carol and Family are
        // also stored for the profile with their own volumes, so the list has to merge both
        // sources.
        TestContactsProvider.register();
        TestContactsProvider.addContact(1, "Carol", null, false);
        TestContactsProvider.addContact(2, "Anna", null, false);
        TestContactsProvider.addGroup(10, "Family", 3);
        Contact carol = new Contact(1);
        carol.setLookupKey("carol-key");
        carol.setProfileID(stored.getId());
        carol.setVolume(-1);
        db().saveContact(carol);
        GroupContact family = new GroupContact(10, "Family", 3);
        family.setProfileID(stored.getId());
        family.setVolume(5);
        db().saveGroupContact(family);

        EditProfileLollipop a = openDnd();
        DoNotDisturbFragment dnd = (DoNotDisturbFragment) a.getSupportFragmentManager()
                .findFragmentByTag("FRAG_DO_NOT_DISTURB_PREFS");
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS};
        // onPriorityCalls asks for three permissions at once. After they are granted, the result
        // codes 0, equal to PERMISSION_GRANTED, open the priority calls screen.
        dnd.onPriorityCalls();
        assertArrayEquals(permissions, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf((Application) app()).grantPermissions(permissions);
        dnd.onRequestPermissionsResult(3, permissions, new int[]{0, 0, 0});
        idle();
        assertEquals(a.getString(R.string.priority_calls), a.getSupportActionBar().getSubtitle());

        // Row 3 is the groups title, row 4 is Family with its stored volume 5, and row 6 is the
        // first contact.
        ListView list = a.findViewById(R.id.calls_list);
        assertEquals(a.getString(R.string.google_groups), ((TitledListRow) list.getItemAtPosition(3)).getTitle());
        assertEquals(5, ((GroupContact) list.getItemAtPosition(4)).getVolume());
        assertEquals("Carol", ((Contact) list.getItemAtPosition(6)).getName());

        // Anna is placed ahead of Carol at row 6. Picking her again only shows the duplicate
        // toast, and the count of eight shows no row was added.
        pickContact(a, 2);
        assertEquals("Anna", ((Contact) list.getItemAtPosition(6)).getName());
        pickContact(a, 2);
        assertEquals(a.getString(R.string.contact_duplicated), ShadowToast.getTextOfLatestToast());
        assertEquals(8, list.getCount());

        // Each row is expanded by an item click before its buttons are used. Row 0's vibrate ends
        // up as the profile's hidden-calls setting, and row 4's as Family's vibrate.
        list.performItemClick(row(list, 0), 0, 0);
        row(list, 0).findViewById(R.id.vibrate).performClick();
        list.performItemClick(row(list, 4), 4, 0);
        row(list, 4).findViewById(R.id.vibrate).performClick();
        assertTrue(((GroupContact) list.getItemAtPosition(4)).isVibrate());
        list.performItemClick(row(list, 6), 6, 0);
        View anna = row(list, 6);
        // Anna's volume button steps her to 0, then the custom volume dialog sets 4 and the
        // ringtone picker result sets her tone.
        anna.findViewById(R.id.volume).performClick();
        assertEquals(0, ((Contact) list.getItemAtPosition(6)).getVolume());
        menu(anna, R.id.custom_volume);
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.seekbar);
        bar.setProgress(4);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        menu(anna, R.id.custom_tone);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/tone/9")));

        // A long click on row 7, Carol, asks to delete her, and confirming removes the row.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 7), 7, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(7, list.getCount());

        // After back, the activity holds only Anna and the three call items. Saving replaces the
        // stored contacts, so Carol, stored before the test, is gone.
        a.onBackPressed();
        idle();
        assertEquals(1, a.getContacts().size());
        assertEquals(3, a.getCallItems().size());
        a.findViewById(R.id.save).performClick();
        idle();
        List<Contact> contacts = db().getContactsForProfile(stored.getId());
        assertEquals(1, contacts.size());
        assertEquals("anna-key", contacts.get(0).getLookupKey());
        assertEquals(4, contacts.get(0).getVolume());
        assertEquals("content://media/tone/9", contacts.get(0).getCustomRingtone());
        List<GroupContact> groups = db().getGroupContactsForProfile(stored.getId());
        assertTrue(groups.get(0).isVibrate());
        assertTrue(db().getProfile(stored.getId()).getHiddenCalls().isVibrate());
    }

    /** A recycled row shows its own item: the more button, and a group's size. */
    @Test
    public void recycledCallRowsShowTheirOwnMoreButtonAndGroupSize() {
        // Two groups of different sizes, and all three permissions granted up front, so
        // onPriorityCalls opens the list directly without a request.
        TestContactsProvider.register();
        TestContactsProvider.addGroup(10, "Family", 3);
        TestContactsProvider.addGroup(11, "Work", 12);
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        EditProfileLollipop a = openDnd();
        ((DoNotDisturbFragment) a.getSupportFragmentManager().findFragmentByTag("FRAG_DO_NOT_DISTURB_PREFS"))
                .onPriorityCalls();
        idle();
        ListView list = a.findViewById(R.id.calls_list);
        ListAdapter rows = list.getAdapter();
        // Position 2 is a call item with group id -4, and position 5 is Work.
        assertEquals(-4, ((CallItem) rows.getItem(2)).getGroupId());
        // The view built for position 2 is handed back as the convert view for position 0. A
        // more-button visibility left over from row 2 would show here unless getView sets it for
        // each item.
        View hidden = rows.getView(0, rows.getView(2, null, list), list);
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.more).getVisibility());
        assertEquals("Work", ((GroupContact) rows.getItem(5)).getName());
        // Family's view at position 4 is reused in the same way for Work at position 5, and the
        // group size text has to be Work's.
        View work = rows.getView(5, rows.getView(4, null, list), list);
        assertEquals("+9", ((TextView) work.findViewById(R.id.group_size)).getText().toString());
    }

    /** The add button, then the contact picker's answer. */
    static void pickContact(Activity a, long contactId) {
        // add_contact starts an ACTION_PICK activity for a result. Answering with a contacts URI
        // that ends in the id adds that contact, and idle() lets the queued work finish.
        a.findViewById(R.id.add_contact).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/" + contactId)));
        idle();
    }

    /**
     * The item is passed straight to the latest popup's click listener, standing in for a tap on
     * it; idle() then runs whatever the item queued.
     */
    private static void menu(View expandedRow, int item) {
        expandedRow.findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }
}
