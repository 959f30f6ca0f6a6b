/*
 * Tests three ways to change the active profile from outside the main window: the wired-headphones
 * monitor, the quick-settings tile service and the home-screen widget. setUp starts the trial,
 * grants system access and turns notifications on. It also takes the first two default profiles as
 * a and b. apply sends a profile through ProfileApplier and idles so its effects are in place
 * before the assertions. Each test drives its component as the system would: with a headset
 * broadcast, with tile callbacks, or with a started service. It then reads the selected profile
 * id, preferences, the posted notification or the widget's views.
 */
package com.brivilia.solberex;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilia.solberex.headphones.HeadphoneMonitor;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.notifications.DialogProfiles;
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
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.profiles.ProfileApplier;

/** The wired-headphones switch, the quick-settings tile and the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class HeadphonesTileWidgetTest {
    /**
     * JUnit makes a new instance for every test, so setUp fills these fields again each time.
     */
    List<Profile> profiles;
    Profile a, b;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        startTrial();
        grantSystemAccess();
        prefs = SolbeRexApp.getPreferences();
        // Turned on before any profile is applied; the headphones test then reads the posted
        // notification with id 1.
        prefs.edit().putBoolean("pref_notifications", true).commit();
        profiles = defaultProfiles();
        a = profiles.get(0);
        b = profiles.get(1);
    }

    @After
    public void tearDown() {
        resetStatics();
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    private void apply(Profile profile) {
        ProfileApplier.checkSubscriptionAndApply(profile, 1, null);
        idle();
    }

    private void plug(boolean in) {
        // Sets both the audio manager's wired-headset flag and the plug broadcast, whose "state"
        // extra is 1 for plugged and 0 for unplugged. Either one the monitor reads then shows the
        // same device.
        app().getSystemService(AudioManager.class).setWiredHeadsetOn(in);
        app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", in ? 1 : 0));
        idle();
    }

    @Test
    public void headphonesApplyTheirProfileAndRestoreThePrevious() {
        // Headphones on, with b as their profile and 9 as their media volume.
        prefs.edit().putBoolean("headphones_is_on", true).putLong("headphones_profile_id", b.getId())
                .putInt("headphones_media_volume", 9).commit();
        // a is active before the monitor starts, so plugging in must store a as the backup.
        apply(a);
        new HeadphoneMonitor(app()).start();

        plug(true);
        assertEquals(b.getId(), db().getSelectedProfileId());
        assertEquals(a.getId(), prefs.getLong("headphones_profile_backup", -1));
        // Plugging in also sets STREAM_MUSIC to the stored headphones volume.
        assertEquals(9, app().getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
        TypedArray icons = app().getResources().obtainTypedArray(R.array.icons_stat_notify);
        Notification n = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1);
        // The notification's small icon is compared by resource id with the entry at index 7 of
        // icons_stat_notify.
        assertEquals(icons.getResourceId(7, -1), n.getSmallIcon().getResId());
        // A TypedArray must be recycled after use.
        icons.recycle();

        plug(false);
        assertEquals(a.getId(), db().getSelectedProfileId());
        // Unplugging brings a back and stores -1 as the backup. The default of 0 makes a missing
        // key fail the check.
        assertEquals(-1, prefs.getLong("headphones_profile_backup", 0));
    }

    @Test
    public void tileShowsProfileAndClickFollowsSetting() {
        // setupService creates the service; onStartListening is where the tile is brought up to
        // date.
        ProfileTileService service = Robolectric.setupService(ProfileTileService.class);
        service.onStartListening();
        Tile tile = service.getQsTile();
        // With no profile active, the tile shows the app name and is inactive.
        assertEquals(app().getString(R.string.app_name), tile.getLabel());
        assertEquals(Tile.STATE_INACTIVE, tile.getState());

        apply(a);
        // Called again because the tile only reads the active profile while listening.
        service.onStartListening();
        assertEquals(a.getName(), tile.getLabel());
        assertEquals(Tile.STATE_ACTIVE, tile.getState());

        service.onClick(); // "0", the default: the profile dialog
        Intent dialog = shadowOf(application()).getNextStartedActivity();
        assertEquals(DialogProfiles.class.getName(), dialog.getComponent().getClassName());
        assertEquals(12, dialog.getIntExtra("from", 0));

        // With "1", a click applies the next profile directly, here moving from a to b.
        prefs.edit().putString("pref_profile_tile_screen_unlock", "1").commit();
        service.onClick();
        idle();
        assertEquals(b.getId(), db().getSelectedProfileId());

        // Locked with the setting back at "0": the click moves on to the third profile instead of
        // opening the dialog, so no activity starts.
        prefs.edit().putString("pref_profile_tile_screen_unlock", "0").commit();
        shadowOf(service).setLocked(true);
        service.onClick();
        idle();
        assertEquals(profiles.get(2).getId(), db().getSelectedProfileId());
        assertNull(shadowOf(application()).getNextStartedActivity());
    }

    @Test
    public void widgetShowsActiveProfileAndOpensDialog() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int id = widgets.createWidget(DialogWidgetProvider.class, R.layout.dialog_widget);
        apply(a);

        // Drains every started service and keeps the last DialogWidgetIntentService intent, so the
        // newest update is the one that gets rendered.
        Intent started, last = null;
        while ((started = shadowOf(application()).getNextStartedService()) != null)
            if (started.getComponent().getClassName().equals(DialogWidgetIntentService.class.getName())) last = started;
        // The captured intent is run through a real service instance.
        DialogWidgetIntentService service = Robolectric.buildService(DialogWidgetIntentService.class, last)
                .create().startCommand(0, 1).get();
        // The work runs on the service's own looper, read from the mServiceLooper field by
        // reflection and idled here, so the widget views are updated before they are read.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();

        View view = widgets.getViewFor(id);
        assertEquals(a.getName(), ((TextView) view.findViewById(R.id.appwidget_text)).getText().toString());
        assertEquals(R.drawable.ic_stat_notify_help,
                shadowOf(((ImageView) view.findViewById(R.id.appwidget_button)).getDrawable()).getCreatedFromResId());
        // A click on the widget's root view starts the profile dialog with its own "from" value.
        view.findViewById(R.id.widget).performClick();
        Intent dialog = shadowOf(application()).getNextStartedActivity();
        assertEquals(DialogProfiles.class.getName(), dialog.getComponent().getClassName());
        assertEquals(14, dialog.getIntExtra("from", 0));
    }
}
