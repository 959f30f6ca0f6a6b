/*
 * Checks how an incoming call is rung while the device is in priority-only mode. A phone-state
 * broadcast reaches the app's receiver, which starts PhoneStateService with the alarm stream and
 * volume to restore. The service loops a ringtone on the alarm stream at the volume the active
 * profile gives for the caller, vibrates if asked, and stops and restores the volume when the call
 * ends or a volume key is pressed. FakeContacts answers the phone lookup and group membership
 * queries, so each rule (hidden, contact, group, unknown) can be recognized by the alarm volume it
 * sets.
 */
package com.brivilia.solberex.priority_calls;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.model.Contact;
import com.brivilia.solberex.model.GroupContact;
import com.brivilia.solberex.model.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

/** A call ringing through full priority mode, by the active profile's rules. */
@RunWith(RobolectricTestRunner.class)
public class PriorityCallTest {
    /**
     * Profile index 0, made active in setUp with distinct volumes per rule.
     */
    Profile profile;
    AudioManager am;

    /** Contacts: number 100 is contact "kc", 200 is "kg" in group 7; other numbers are unknown. */
    public static class FakeContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Phone lookups map the number in the last segment: 100 to "kc", 200 to "kg". Any
            // other uri is taken as a group membership query and matches only when args[1] is
            // "kg". No match leaves key null and the cursor empty.
            String key = uri.getPath().startsWith("/phone_lookup/")
                    ? ("100".equals(uri.getLastPathSegment()) ? "kc" : "200".equals(uri.getLastPathSegment()) ? "kg" : null)
                    : ("kg".equals(args[1]) ? "kg" : null);
            if (key != null) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                    row[i] = projection[i].equals(ContactsContract.PhoneLookup.LOOKUP_KEY) ? key
                            : projection[i].equals(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID) ? "7"
                            : projection[i].equals(ContactsContract.PhoneLookup.CUSTOM_RINGTONE) ? null : "0";
                cursor.addRow(row);
            }
            return cursor;
        }

        // Not used by the app's calls.
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        grantSystemAccess();
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        // Priority-only is the mode the app treats as full priority.
        // outsideFullPriorityOnlyForwardsTheState switches it to ALL.
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        Settings.System.putString(app().getContentResolver(), Settings.System.RINGTONE,
                "content://media/internal/audio/media/10");
        // Every data source is given a 1000 ms duration, so any tone the service opens can prepare
        // and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        profile = defaultProfiles().get(0);
        // Distinct volumes let ring() tell the rules apart: hidden 1, unknown 4.
        profile.setHiddenCallsVolume(1);
        profile.setHiddenCallsVibrate(true);
        profile.setUnknownCallsVolume(4);
        db().updateProfile(profile);
        db().setSelectedProfile(profile.getId());
        am = app().getSystemService(AudioManager.class);
        // Alarm volume 5 is the level the receiver records for restoring, and the one expected
        // back after the call.
        am.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
    }

    @After
    public void tearDown() {
        resetStatics();
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    private void phoneState(String state) {
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        // Runs the receiver and anything it posts before the caller checks results.
        idle();
    }

    private PhoneStateService ringFromReceiver() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        Intent started;
        // Other services may start first, so they are skipped until PhoneStateService's intent is
        // found.
        do started = shadowOf(application()).getNextStartedService();
        while (!started.getComponent().getClassName().equals(PhoneStateService.class.getName()));
        assertEquals(AudioManager.STREAM_ALARM, started.getIntExtra("modeToRestore", -1));
        // 5 is the alarm volume from setUp, which the service must restore later.
        assertEquals(5, started.getIntExtra("volumeToRestore", -1));
        return Robolectric.buildService(PhoneStateService.class, started).create().startCommand(0, 1).get();
    }

    private MediaPlayer player(PhoneStateService service) {
        // The private player is read by reflection. It becomes null once ringing stops.
        return ReflectionHelpers.getField(service, "mediaPlayer");
    }

    @Test
    public void hiddenCallRingsOnAlarmStreamUntilIdle() {
        PhoneStateService service = ringFromReceiver();
        assertEquals(201, shadowOf(service).getLastForegroundNotificationId());
        MediaPlayer player = player(service);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).getTheAudioStreamType());
        // The broadcast has no number, so the hidden-call rule applies with volume 1.
        assertEquals(1, am.getStreamVolume(AudioManager.STREAM_ALARM));
        Vibrator vibrator = app().getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(player(service));
        assertTrue(shadowOf(vibrator).isCancelled());
        // The volume comes back only after a delay, so the looper is moved ahead 2 s before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void toneThatCannotBeOpenedFallsBackToTheDefaultRingtone() {
        Uri missing = Uri.parse("content://media/external/audio/media/99");
        // Opening this uri now throws IOException, as for a deleted media file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app(), missing), new IOException("gone"));
        SolbeRexApp.getPreferences().edit()
                .putString("com.brivilia.solberex.preference.GROUP_HIDDEN_NUMBERS", missing.toString()).commit();
        MediaPlayer player = player(ringFromReceiver());
        assertTrue(player.isPlaying());
        // After the failure the player plays Settings.System.RINGTONE from setUp.
        assertEquals(Uri.parse("content://media/internal/audio/media/10"), shadowOf(player).getSourceUri());
    }

    @Test
    public void volumeKeyStopsRingingButOwnStreamChangeDoesNot() {
        PhoneStateService service = ringFromReceiver();
        Intent volume = new Intent("android.media.VOLUME_CHANGED_ACTION");
        // The same Intent is reused. putExtra overwrites the stream. A change on the alarm stream
        // the service rings on must not stop it.
        app().sendBroadcast(volume.putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_ALARM));
        idle();
        assertNotNull(player(service));
        // A change on any other stream counts as the user pressing a volume key, so ringing stops.
        app().sendBroadcast(volume.putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_RING));
        idle();
        assertNull(player(service));
    }

    @Test
    public void outsideFullPriorityOnlyForwardsTheState() {
        app().getSystemService(NotificationManager.class).setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        Intent started;
        // Drains every started service and fails if PhoneStateService is among them.
        while ((started = shadowOf(application()).getNextStartedService()) != null)
            assertNotEquals(PhoneStateService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.brivilia.solberex.action.PHONE_STOP_RINGING",
                shadowOf(application()).getBroadcastIntents().get(1).getAction());
    }

    /** The alarm volume each call rings at tells which rule matched. */
    private int ring(String number) {
        Intent intent = new Intent(app(), PhoneStateService.class)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        // Alarm volume is set to 0 first, so the value read after the call shows the volume the
        // matched rule set.
        am.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        ServiceController<PhoneStateService> controller =
                Robolectric.buildService(PhoneStateService.class, intent).create().startCommand(0, 1);
        // Destroyed right after start, so each call in a test starts from a fresh service.
        controller.destroy();
        return am.getStreamVolume(AudioManager.STREAM_ALARM);
    }

    @Test
    public void rulesApplyInOrderHiddenContactGroupUnknown() {
        // The fake is registered under the contacts authority, so the app's lookups reach it.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        shadowOf(application()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Contact contact = new Contact();
        contact.setProfileID(profile.getId());
        contact.setLookupKey("kc");
        contact.setVolume(2);
        db().saveContact(contact);
        GroupContact group = new GroupContact();
        group.setProfileID(profile.getId());
        group.setGroupId(7);
        group.setVolume(3);
        db().saveGroupContact(group);

        // No number gives hidden (1). 100 is contact "kc" (2). 200 is "kg" in group 7 (3). 300 is
        // unknown (4).
        assertEquals(1, ring(null));
        assertEquals(2, ring("100"));
        assertEquals(3, ring("200"));
        assertEquals(4, ring("300"));

        // The profile's own contacts rule overrides the group: -1 rings at the profile's volume.
        profile.setContactsCallVolume(-1);
        // Marked selected before the update so the stored profile stays the active one.
        profile.setSelected(true);
        db().updateProfile(profile);
        assertEquals(profile.getRing_vol(), ring("200"));
    }

    @Test
    public void withoutContactsAccessWarnsAndStops() {
        shadowOf(application()).denyPermissions(Manifest.permission.READ_CONTACTS);
        // With contacts denied, no ringing volume is set, so the alarm stream keeps the 0 that
        // ring() set.
        assertEquals(0, ring("300"));
        // Notification 103 is the warning shown when contacts access is missing.
        assertNotNull(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(103));
    }
}
