/*
 * Checks SolbeRexApp's application-wide helpers: start-up wiring, and the selected-profile
 * accessor backed by the profiles table's is_selected column. It also covers the OK message dialog
 * and the outgoing intents for the store, feedback mail and storage settings. openMain marks the
 * welcome flow as done first, so MainActivity stays up instead of handing over to the welcome
 * screen.
 */
package com.brivilia.solberex;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.brivilia.solberex.model.Profile;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.storage.StorageSettings;
import dialogs.MessageDialog;

@RunWith(RobolectricTestRunner.class)
public class SolbeRexAppTest {

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    private static MainActivity openMain() {
        // Without this flag, MainActivity would finish in onCreate and start the welcome flow, and
        // its views could not be inspected.
        SolbeRexApp.getPreferences().edit().putBoolean("pref_welcome_screen", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static int selectedRows() {
        // The selected rows are counted with SQL directly, bypassing the app's accessors, so the
        // rule that at most one row is selected is checked on storage itself.
        Cursor c = db().getReadableDatabase().rawQuery("SELECT count(*) FROM profiles WHERE is_selected = 1", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void appStartSetsContextBillingAndAnalytics() {
        assertTrue(app() instanceof SolbeRexApp);
        assertSame(app(), SolbeRexApp.getAppContext());
        assertNotNull(Purchases.getSharedInstance());
        // The first recorded event is the start-up one, logged before the test body runs.
        assertEquals("App started", Amplitude.getInstance().getEvents().get(0).name);
    }

    @Test
    public void activeProfileIsOneSelectedRow() {
        // With no profiles at all, the selected id reads -2, and setting -1 does not change that.
        assertEquals(-2, SolbeRexApp.getSelectedProfileId());
        SolbeRexApp.setSelectedProfileId(-1);
        assertEquals(-2, SolbeRexApp.getSelectedProfileId());

        List<Profile> profiles = defaultProfiles();
        // Once profiles exist and none is selected, the id reads -1.
        assertEquals(-1, SolbeRexApp.getSelectedProfileId());
        SolbeRexApp.setSelectedProfileId(profiles.get(0).getId());
        SolbeRexApp.setSelectedProfileId(profiles.get(2).getId());
        assertEquals(profiles.get(2).getId(), SolbeRexApp.getSelectedProfileId());
        // Selecting profile 0 and then profile 2 leaves exactly one flagged row, so a new
        // selection clears the previous one.
        assertEquals(1, selectedRows());
        assertTrue(db().getProfile(profiles.get(2).getId()).isSelected());

        SolbeRexApp.setSelectedProfileId(-1);
        assertEquals(-1, SolbeRexApp.getSelectedProfileId());
        // Setting -1 clears the flag on every row, and the id then reads -1 again.
        assertEquals(0, selectedRows());
    }

    /** Demo mode (no trial, unpaid): the main screen's OK dialog and learn-more link; a dialog without title. */
    @Test
    public void okDialogHasOneButtonThatClosesItAndTellsItsListener() {
        MainActivity activity = openMain();

        // On a fresh state with no trial and no purchase, MainActivity shows its demo dialog under
        // this tag, and the dialog cannot be cancelled.
        MessageDialog fragment = (MessageDialog) activity.getFragmentManager().findFragmentByTag("Info_MainActivity");
        assertFalse(fragment.isCancelable());
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertEquals(activity.getString(R.string.demo_only_mode_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.demo_only_mode_dialog_description), shadowOf(dialog).getMessage().toString());
        // Only the positive button is visible; the negative and neutral buttons are hidden.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.demo_text)).getText();
        // The demo text carries exactly one underline span, and it covers just the learn-more
        // words.
        UnderlineSpan[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);
        assertEquals(1, spans.length);
        assertEquals(activity.getString(R.string.learn_more),
                text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        // The headphones screen passes no title.
        final boolean[] dismissed = {false};
        MessageDialog untitled = SolbeRexApp.createOkDialog(activity, null, "No profiles");
        untitled.setDismissListener(() -> dismissed[0] = true);
        untitled.show(activity.getFragmentManager(), "untitled");
        // Pending transactions are executed so the dialog exists before getDialog is called.
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog second = (AlertDialog) untitled.getDialog();
        assertTrue(TextUtils.isEmpty(shadowOf(second).getTitle()));
        assertEquals("No profiles", shadowOf(second).getMessage().toString());
        // The single button both dismisses the dialog and runs the dismiss listener.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(second.isShowing());
        assertTrue(dismissed[0]);
    }

    /** The store falls back to the web listing; feedback mail as written; storage settings fall back. */
    @Test
    public void outgoingIntentsCarryActionAndData() {
        MainActivity activity = openMain();
        // Whatever MainActivity started during setup is drained, so the next read returns the
        // intent openMarket starts.
        shadowOf(activity).getNextStartedActivity();
        // With activity checking on, starting an intent that nothing resolves throws. This makes
        // openMarket fall back to the web intent, which a fake browser entry makes resolvable.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brivilia.solberex"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);
        SolbeRexApp.openMarket(activity);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(activity.getString(R.string.rate_message_clicked), ShadowToast.getTextOfLatestToast());
        // Checking is switched off again so the feedback chooser can start without a registered
        // handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        SolbeRexApp.sendFeedbackEmail(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.feedback) + ":", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail body begins with the device's Android version line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Android version: "));

        // With nothing registered for the memory-card action, the helper falls back to the
        // internal storage settings action.
        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", StorageSettings.createMemoryCardSettingsIntent(activity).getAction());
        Intent card = new Intent("android.settings.MEMORY_CARD_SETTINGS");
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(card, browser);
        // Once a handler for the memory-card action is registered, the helper returns that action
        // instead.
        assertEquals(card.getAction(), StorageSettings.createMemoryCardSettingsIntent(activity).getAction());
    }
}
