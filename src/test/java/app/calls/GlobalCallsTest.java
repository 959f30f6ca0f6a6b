/*
 * Robolectric tests for the ringtones-and-contacts screen of MainActivity, which is reached
 * through the navigation drawer. setUp fills the test contacts provider with three contacts: Bob
 * with no ringtone, Carol with her own ringtone, and Dave sent to voicemail. Each test opens the
 * screen with openRingtonesAndContacts and waits for rows with loadedList. It then drives row
 * taps, picker results and popup menus, and checks the list against the provider columns that
 * stored reads back. tearDown resets statics and closes the provider, so no test sees another's
 * contacts.
 */
package app.calls;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivilia.solberex.MainActivity;
import com.brivilia.solberex.R;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.do_not_disturb.TestContactsProvider;
import com.brivilia.solberex.model.Contact;
import com.google.android.material.navigation.NavigationView;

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

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class GlobalCallsTest {

    @Before
    public void setUp() {
        startTrial();
        // commit rather than apply writes the preference synchronously, so it is in place before
        // the activity is built.
        SolbeRexApp.getPreferences().edit().putBoolean("pref_welcome_screen", false).commit();
        TestContactsProvider.register();
        // The ids matter later: the picker result contacts/1 resolves to Bob, and id 99 is never
        // added.
        TestContactsProvider.addContact(1, "Bob", null, false);
        TestContactsProvider.addContact(2, "Carol", "content://media/internal/audio/media/3", false);
        TestContactsProvider.addContact(3, "Dave", null, true);
    }

    @After
    public void tearDown() {
        resetStatics();
        TestContactsProvider.close();
    }

    /** The drawer's "ringtones & contacts" item, as a tap fires it. */
    private static ActivityController<MainActivity> openRingtonesAndContacts() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // Runs the main-looper work posted during setup before the drawer is touched.
        idle();
        NavigationView nav = a.findViewById(R.id.nav_view);
        // Fires the drawer item's handler the same way a tap does, without opening the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_ringtones_contacts, 0);
        // Runs only the main-looper tasks that fall due within 250 ms, which is enough for the
        // screen switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return controller;
    }

    private static ListView loadedList(Activity a, int rows) throws InterruptedException {
        ListView list = a.findViewById(R.id.calls_list);
        // Polls for at most 250 × 20 ms, about 5 s, and stops as soon as the row count is reached.
        // The sleep gives background loading time to finish, and idle() then runs the results it
        // posted.
        for (int i = 0; i < 250 && list.getCount() < rows; i++) {
            Thread.sleep(20);
            idle();
        }
        // Fails the test when the rows never arrived within the polling window.
        assertEquals(rows, list.getCount());
        list.measure(0, 0);
        // A ListView has no child views until it is laid out. The 5000 px height fits every row,
        // so getChildAt(n) is the row at position n.
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** A column of the contact in the test provider. */
    private static String stored(String name, String column) {
        // The selection matches on display_name, and try-with-resources closes the cursor.
        try (Cursor c = app().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{column}, "display_name=?", new String[]{name}, null)) {
            // The named contact must exist, or getString fails on an empty cursor. A column
            // holding SQL NULL comes back as null.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void withoutContactsPermissionOnlyTheWarningShows() {
        MainActivity a = openRingtonesAndContacts().get();
        // Without READ_CONTACTS, the start text shows the global-calls message and the warning is
        // visible.
        assertEquals(a.getString(R.string.message_global_calls),
                ((TextView) a.findViewById(R.id.start)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.start_warning_text).getVisibility());
        assertEquals(2, ((ListView) a.findViewById(R.id.calls_list)).getCount()); // header, title row
    }

    @Test
    public void contactsWithOwnRingtoneAreListedAndEdited() throws Exception {
        // Granted before the activity is built, so the screen loads contacts instead of showing
        // the warning.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        MainActivity a = openRingtonesAndContacts().get();
        // Four rows: header, title, Carol at position 2 and Dave at position 3. Bob has no
        // ringtone and is not sent to voicemail, so he is not listed.
        ListView list = loadedList(a, 4);
        assertEquals("Carol", ((Contact) list.getItemAtPosition(2)).getName());
        View dave = list.getChildAt(3);
        assertEquals(a.getString(R.string.reject_text),
                ((TextView) dave.findViewById(R.id.contact_resume)).getText().toString());
        // Dave's row is disabled and his summary shows the reject text instead of a ringtone.
        assertFalse(dave.findViewById(R.id.contact_row).isEnabled());

        // Tapping Carol's row opens the system ringtone picker. The picked URI is then written to
        // her custom_ringtone column.
        list.getChildAt(2).findViewById(R.id.contact_row).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/tone/5")));
        assertEquals("content://media/tone/5", stored("Carol", "custom_ringtone"));

        list.getChildAt(3).findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.reject));
        // The provider stores send_to_voicemail as text, so the cleared flag reads back as "0".
        assertEquals("0", stored("Dave", "send_to_voicemail"));

        list.getChildAt(2).findViewById(R.id.more).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(stored("Carol", "custom_ringtone"));
        // Carol's ringtone is cleared and her row dropped, so the count goes from 4 to 3.
        assertEquals(3, list.getCount());

        a.findViewById(R.id.add_contact).performClick();
        picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        // Bob, once picked, takes position 2, the first contact row, because Carol's row is gone.
        assertEquals("Bob", ((Contact) list.getItemAtPosition(2)).getName());

        a.findViewById(R.id.add_contact).performClick();
        picker = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/99")));
        // A picked contact that the provider does not have only raises a toast. The count stays at
        // 4: header, title, Bob and Dave.
        assertEquals(a.getString(R.string.problem_loading_contacts), ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getCount());
    }

    /** Recreated while the picker is open, the screen applies its result once the contacts are back. */
    @Test
    public void pickerResultAfterRecreationWaitsForTheContacts() throws Exception {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        ActivityController<MainActivity> controller = openRingtonesAndContacts();
        // Taps Carol's row, so the pending picker result is meant for her.
        loadedList(controller.get(), 4).getChildAt(2).findViewById(R.id.contact_row).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(controller.get()).getNextStartedActivityForResult();

        // The latch is armed before recreation and released only after the result is delivered.
        // The recreated screen therefore gets the result while its contacts are still being
        // loaded.
        TestContactsProvider.hold = new CountDownLatch(1);
        controller.recreate();
        // The request code comes from the old instance's picker and is delivered to the new
        // instance.
        shadowOf(controller.get()).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/tone/5")));
        TestContactsProvider.hold.countDown();
        // Waits for the reloaded list before checking that the held result reached Carol.
        loadedList(controller.get(), 4);
        assertEquals("content://media/tone/5", stored("Carol", "custom_ringtone"));
    }
}
