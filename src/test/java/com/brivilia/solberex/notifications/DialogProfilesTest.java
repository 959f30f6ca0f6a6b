/*
 * Drives the profile picker dialog from its three entry points and checks that a tapped row
 * applies that profile with a reason tied to the source. setUp enables the persistent notification
 * and applies profile index 1, so the notification exists and one row starts out checked. pick()
 * opens the dialog with the opener's intent, lays out the list so rows exist, taps one, and reads
 * the "executionMode" property of the last "Profile activated" analytics event. The tile and
 * widget test follows the real launch path, from tile click, and from widget update service to
 * RemoteViews click, to the started activity.
 */
package com.brivilia.solberex.notifications;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.brivilia.solberex.R;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.quicksettings.ProfileTileService;
import com.brivilia.solberex.widget.DialogWidgetIntentService;
import com.brivilia.solberex.widget.DialogWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import app.profiles.ProfileApplier;

/** The profile picker opened from the notification, the tile and the widget. */
@RunWith(RobolectricTestRunner.class)
public class DialogProfilesTest {
    /**
     * List row indexes match these indexes, so row n always shows profiles.get(n).
     */
    private List<Profile> profiles;

    @Before
    public void setUp() {
        startTrial();
        grantSystemAccess();
        // Turned on before applying, so the apply below posts the notification the first test
        // reads.
        SolbeRexApp.getPreferences().edit().putBoolean("pref_notifications", true).commit();
        profiles = defaultProfiles();
        // Profile index 1 is active at the start, so row 1 starts out checked.
        ProfileApplier.checkSubscriptionAndApply(profiles.get(1), 1, null);
        // Runs the work the apply posted to the main looper, including the notification.
        idle();
    }

    @After
    public void tearDown() {
        resetStatics();
    }

    private static ListView laidOut(DialogProfiles dialog) {
        ListView list = dialog.findViewById(R.id.list_dialog);
        // A ListView creates no child rows until measured and laid out. 1000 px is tall enough for
        // every default profile, as the child count assertion shows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1000);
        return list;
    }

    private static boolean checked(ListView list, int row) {
        return ((RadioButton) list.getChildAt(row).findViewById(R.id.dialog_title)).isChecked();
    }

    /** Opens the dialog with the opener's intent, taps a row; returns the reason the apply logged. */
    private String pick(Intent opener, int row) {
        assertEquals(DialogProfiles.class.getName(), opener.getComponent().getClassName());
        DialogProfiles dialog = Robolectric.buildActivity(DialogProfiles.class, opener).setup().get();
        idle();
        // Rows are indexed from 0 as laid out, so this taps profiles.get(row).
        laidOut(dialog).getChildAt(row).performClick();
        assertTrue(dialog.isFinishing());
        idle();
        // idle() has run the apply, so the selected id must now be the tapped profile's.
        assertEquals(profiles.get(row).getId(), SolbeRexApp.getSelectedProfileId());
        List<AmplitudeClient.Event> events = Amplitude.getInstance().getEvents();
        AmplitudeClient.Event last = events.get(events.size() - 1);
        assertEquals("Profile activated", last.name);
        return last.properties.optString("executionMode");
    }

    @Test
    public void notificationOpensThePickerThatAppliesAndFollowsChanges() {
        // Id 1 is the persistent notification posted by the apply in setUp.
        Notification n = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1);
        // Reads the Intent inside the PendingIntent, the same one a user tap would launch.
        Intent opener = shadowOf(n.contentIntent).getSavedIntent();
        DialogProfiles dialog = Robolectric.buildActivity(DialogProfiles.class, opener).setup().get();
        idle();
        ListView list = laidOut(dialog);
        assertEquals(profiles.size(), list.getChildCount());
        assertEquals(profiles.get(2).getName(), ((RadioButton) list.getChildAt(2).findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(checked(list, 1));
        assertFalse(checked(list, 0));

        // Another apply while the dialog is in front: its PROFILE_CHANGED broadcast redraws the checks.
        ProfileApplier.checkSubscriptionAndApply(profiles.get(3), 1, null);
        idle();
        // Laid out again so rows rebind after the broadcast and show the new checked state.
        list = laidOut(dialog);
        assertTrue(checked(list, 3));
        assertFalse(checked(list, 1));

        // A tap applies with the notification's reason and closes the dialog.
        dialog.finish();
        // Opens a fresh dialog with the same intent. Tapping row 2 logs the notification's reason.
        assertEquals("User Notification dialog profiles", pick(opener, 2));
    }

    @Test
    public void tileAndWidgetOpenThePickerWithTheirReasons() {
        ProfileTileService tile = Robolectric.setupService(ProfileTileService.class);
        // The tile click starts the picker activity, so it is the next started activity.
        tile.onClick();
        assertEquals("User Tile dialog profiles", pick(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 0));

        AppWidgetManager widgets = AppWidgetManager.getInstance(app());
        // Clears earlier started services so the next one taken is the widget's update service.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Creating the widget runs the provider's update, which starts DialogWidgetIntentService.
        int id = shadowOf(widgets).createWidget(DialogWidgetProvider.class, R.layout.dialog_widget);
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DialogWidgetIntentService.class.getName(), update.getComponent().getClassName());
        DialogWidgetIntentService service = Robolectric.buildIntentService(DialogWidgetIntentService.class, update).create().get();
        // onHandleIntent is protected and does not run on its own here, so it is called by
        // reflection to build the widget's views.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, update));
        // The click fires the widget's PendingIntent, which starts the picker activity taken
        // below.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.widget).performClick();
        assertEquals("User Widget dialog profiles", pick(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 3));
    }
}
