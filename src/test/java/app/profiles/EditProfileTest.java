/*
 * Robolectric tests for EditProfileLollipop, the profile editor, started with an intent. The
 * intent carries either extra_profile_id to edit a stored profile or order for a new one. start
 * builds the activity and keeps it in the editor field, and view and bar look widgets up in that
 * instance. slide and pickTone turn a value into the touch events or picker result the screen
 * expects. The tests check saved fields and name validation, and that new profiles get default
 * volumes from the stream maxima. They also cover the locks between sliders and DND modes, the
 * older-API mode controls, the DND details fragment and the exit paths.
 */
package app.profiles;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.brivilia.solberex.R;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.TestSupport;
import com.brivilia.solberex.custom_views.ThreeStatePreference;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.profiles.EditProfileLollipop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

/** Issue 5, job 9: the edit screen (EditProfileLollipop) started by its own intent, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * Every test replaces this field with the activity it starts, and the helpers below always
     * read the latest one.
     */
    private EditProfileLollipop editor;

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    private EditProfileLollipop start(Intent intent) {
        // setup() takes the activity to resumed and visible, so its views are laid out for
        // slide().
        editor = Robolectric.buildActivity(EditProfileLollipop.class, intent).setup().get();
        idle();
        return editor;
    }

    /** As notification 107 opens it: the profile's id. */
    private EditProfileLollipop startFor(Profile profile) {
        // The profile must already be in the database, because only its id travels in the intent.
        return start(new Intent(app(), EditProfileLollipop.class).putExtra("extra_profile_id", profile.getId()));
    }

    private <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    private SeekBar bar(int row, int seekId) {
        return view(row).findViewById(seekId);
    }

    /**
     * The touch is placed at height 5 within the view with no meta state, and the event is
     * recycled after dispatch.
     */
    private static void touch(View v, int action, float x) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap on the slider's track where the value lies. */
    public static void slide(SeekBar bar, int progress) {
        // The bar must be laid out, or the track has no width and the assertion fails.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        assertTrue(track > 0);
        // For example, with width 1000, padding 50 on each side, max 10 and progress 3: the track
        // is 900 and x = 50 + 900 × 3 / 10 = 320.
        float x = bar.getPaddingLeft() + track * progress / (float) bar.getMax();
        touch(bar, MotionEvent.ACTION_DOWN, x);
        touch(bar, MotionEvent.ACTION_UP, x);
        // Confirms that the touch produced exactly the wanted progress, not just a nearby value.
        assertEquals(progress, bar.getProgress());
    }

    private void pickTone(int row, int type, Uri picked) {
        view(row).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, asked.intent.getAction());
        // Checks that each row asks the picker for its own ringtone type.
        assertEquals(type, asked.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
    }

    @Test
    public void notificationIntentOpensProfileAndSaveStoresEveryField() {
        Profile normal = defaultProfiles().get(0);
        // With this preference set, the notification and system rows are shown. Without it, as in
        // linkedSystemVolumeStaysHidden, the system row is gone.
        SolbeRexApp.getPreferences().edit().putStringSet("preference_unlink_volumes", Collections.singleton("1")).commit();
        startFor(normal);
        assertEquals(editor.getString(R.string.edit_profile), ((TextView) view(R.id.title)).getText().toString());
        EditText name = view(R.id.profile_name);
        assertEquals(normal.getName(), name.getText().toString());

        name.setText("Work");
        view(R.id.profile_icon).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.icons_grid);
        // Grid position 3 is later saved as icon 3, and choosing an icon dismisses the dialog.
        grid.performItemClick(null, 3, 3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Uri ring = Uri.parse("content://media/internal/audio/media/11");
        Uri alarm = Uri.parse("content://media/internal/audio/media/44");
        pickTone(R.id.default_phone_ringtone, RingtoneManager.TYPE_RINGTONE, ring);
        // A null picked URI clears that tone; the summary reads "none" and the saved tone is null.
        pickTone(R.id.default_notification_tone, RingtoneManager.TYPE_NOTIFICATION, null);
        pickTone(R.id.default_alarm_tone, RingtoneManager.TYPE_ALARM, alarm);
        TextView notifSummary = view(R.id.default_notification_tone).findViewById(R.id.summary);
        assertEquals(editor.getString(R.string.none), notifSummary.getText().toString());

        slide(bar(R.id.ring_volume, R.id.seekbar_ring), 3);
        slide(bar(R.id.notif_volume, R.id.seekbar_notif), 2);
        slide(bar(R.id.alarm_volume, R.id.seekbar_alarm), 5);
        slide(bar(R.id.system_volume, R.id.seekbar), 4);
        SeekBar media = bar(R.id.media_volume, R.id.seekbar_media);
        // The media slider starts disabled and is enabled by tapping its row's icon.
        assertFalse(media.isEnabled());
        view(R.id.media_volume).findViewById(R.id.icon).performClick();
        assertTrue(media.isEnabled());
        slide(media, 9);
        view(R.id.vibrate_when_ringing).performClick();
        // Turning on the DND switch sets mode 1001, which the save check below confirms.
        view(R.id.do_not_disturb_switch).performClick();
        view(R.id.save).performClick();

        assertTrue(editor.isFinishing());
        // Still four profiles, because saving an existing profile updates its row instead of
        // adding one.
        assertEquals(4, db().getProfileCount());
        Profile saved = db().getProfile(normal.getId());
        assertEquals("Work", saved.getName());
        assertEquals(3, saved.getIcon());
        // Tones are read by type: 1 for the ringtone, 2 for the notification tone and 4 for the
        // alarm tone, in the order they were picked.
        assertEquals(ring, saved.getTone(1));
        assertNull(saved.getTone(2));
        assertEquals(alarm, saved.getTone(4));
        assertEquals(3, saved.getRing_vol());
        assertEquals(2, saved.getNotif_vol());
        assertEquals(5, saved.getAlarm_vol());
        assertEquals(4, saved.getSystem_vol());
        assertTrue(saved.isMedia_enabled());
        assertEquals(9, saved.getMedia_vol());
        assertEquals(1, saved.getVibrate_when_ringing());
        assertEquals(1001, saved.getMode());
    }

    @Test
    public void emptyNameIsRefusedAndNothingSaved() {
        // The order extra without a profile id opens an empty new profile.
        start(new Intent(app(), EditProfileLollipop.class).putExtra("order", 0));
        assertEquals(editor.getString(R.string.new_profile), ((TextView) view(R.id.title)).getText().toString());
        view(R.id.save).performClick();
        EditText name = view(R.id.profile_name);
        assertEquals(editor.getString(R.string.need_name), name.getError().toString());
        assertFalse(editor.isFinishing());
        // Typing and then erasing a name still leaves it empty, so the second save is refused too.
        name.setText("x");
        name.setText("");
        view(R.id.save).performClick();
        assertFalse(editor.isFinishing());
        // No default profiles were created in this test, so any save would show up as a count
        // above 0.
        assertEquals(0, db().getProfileCount());
    }

    @Test
    public void newProfileVolumesFollowTheStreamMaximaAndZeroRingLocksNotifAndSystem() {
        SolbeRexApp.getPreferences().edit().putStringSet("preference_unlink_volumes", Collections.singleton("1")).commit();
        start(new Intent(app(), EditProfileLollipop.class).putExtra("order", 2));
        AudioManager audio = editor.getSystemService(AudioManager.class);
        SeekBar ring = bar(R.id.ring_volume, R.id.seekbar_ring);
        SeekBar media = bar(R.id.media_volume, R.id.seekbar_media);
        SeekBar system = bar(R.id.system_volume, R.id.seekbar);
        SeekBar notif = bar(R.id.notif_volume, R.id.seekbar_notif);
        // A new profile sets the ring slider's maximum to the stream maximum and starts one step
        // below it. Media starts five below, system two below, and alarm at its maximum.
        int maxRing = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        assertEquals(maxRing, ring.getMax());
        assertEquals(maxRing - 1, ring.getProgress());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 5, media.getProgress());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) - 2, system.getProgress());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM),
                bar(R.id.alarm_volume, R.id.seekbar_alarm).getProgress());
        assertEquals(View.VISIBLE, view(R.id.notif_volume).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.system_volume).getVisibility());

        // A ring volume of 0 zeroes the notification and system sliders and disables them.
        slide(ring, 0);
        assertEquals(0, notif.getProgress());
        assertEquals(0, system.getProgress());
        assertFalse(notif.isEnabled());
        assertFalse(system.isEnabled());
        // Any ring volume above 0 enables both sliders again.
        slide(ring, 2);
        assertTrue(notif.isEnabled());
        assertTrue(system.isEnabled());

        ((EditText) view(R.id.profile_name)).setText("Quiet");
        view(R.id.save).performClick();
        // The only profile in the database, saved with the order 2 passed in the intent.
        Profile saved = (Profile) db().getProfiles().get(0);
        assertEquals(2, saved.getRing_vol());
        assertEquals(2, saved.getOrder());
    }

    @Test
    public void linkedSystemVolumeStaysHidden() {
        start(new Intent(app(), EditProfileLollipop.class));
        assertEquals(View.GONE, view(R.id.system_volume).getVisibility());
    }

    @Test
    public void dndSwitchChoosesPriorityModeAndEnablesItsDetails() {
        startFor(defaultProfiles().get(0));
        SwitchCompat dnd = view(R.id.do_not_disturb_switch);
        View details = view(R.id.do_not_disturb_preferences);
        assertFalse(dnd.isChecked());
        // The details row is clickable only while the switch is on.
        assertFalse(details.isClickable());
        dnd.performClick();
        assertEquals(1001, editor.getProfile().getMode());
        assertTrue(details.isClickable());
        dnd.performClick();
        assertEquals(1000, editor.getProfile().getMode());
        assertFalse(details.isClickable());
    }

    @Test
    public void priorityModeWithoutAlarmsOrMediaLocksThoseSliders() {
        Profile onlyCalls = defaultProfiles().get(2);
        startFor(onlyCalls);
        // The only-calls profile as created allows alarms, so the alarm slider is enabled and the
        // media lock is hidden.
        assertTrue(bar(R.id.alarm_volume, R.id.seekbar_alarm).isEnabled());
        assertEquals(View.GONE, view(R.id.media_volume).findViewById(R.id.lock).getVisibility());
        // Finished before a second editor is started for the same profile.
        editor.finish();

        // Removing every priority category locks the alarm and media sliders and shows the lock
        // icon.
        onlyCalls.setPriorityCategories(0);
        db().updateProfile(onlyCalls);
        startFor(onlyCalls);
        assertFalse(bar(R.id.alarm_volume, R.id.seekbar_alarm).isEnabled());
        assertFalse(bar(R.id.media_volume, R.id.seekbar_media).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.media_volume).findViewById(R.id.lock).getVisibility());
    }

    /** API 23-27 offer a switch and a spinner of the three filters, below 23 two buttons. */
    @Test
    public void olderApiLevelsChooseTheModeFromSpinnerOrButtons() {
        Profile normal = defaultProfiles().get(0);
        try {
            // SDK_INT is changed by reflection, and finally sets it to 35 even when an assertion
            // fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
            startFor(normal);
            Spinner spinner = view(R.id.profile_mode_spinner);
            ((View) spinner.getParent()).setVisibility(View.VISIBLE); // shown by the v23-27 resources
            assertEquals(3, spinner.getCount());
            // Position 1 of the spinner carries mode 1003 as its item id.
            assertEquals(1003, spinner.getItemIdAtPosition(1));
            // The spinner stays disabled until the mode switch is on.
            assertFalse(spinner.isEnabled());
            view(R.id.profile_mode_switchCompat).performClick();
            assertEquals(1001, editor.getProfile().getMode());
            assertTrue(spinner.isEnabled());
            spinner.setSelection(1);
            idle();
            assertEquals(1003, editor.getProfile().getMode());
            // Choosing 1003 limits priority categories to alarms, which disables the ring slider
            // but not the alarm slider.
            assertEquals(NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS, editor.getProfile().getPriorityCategories());
            assertFalse(bar(R.id.ring_volume, R.id.seekbar_ring).isEnabled());
            assertTrue(bar(R.id.alarm_volume, R.id.seekbar_alarm).isEnabled());
            view(R.id.profile_mode_switchCompat).performClick();
            // Turning the switch off returns to mode 1000 and enables the ring slider again.
            assertEquals(1000, editor.getProfile().getMode());
            assertTrue(bar(R.id.ring_volume, R.id.seekbar_ring).isEnabled());

            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
            startFor(normal);
            ThreeStatePreference mode = view(R.id.mode);
            // Below API 23 a three-state control replaces the switch. The normal profile shows
            // option 1 and keeps the priority-calls row disabled.
            assertEquals(1, mode.getSelectedOption());
            assertFalse(view(R.id.priority_calls).isEnabled());
            mode.findViewById(R.id.button_a).performClick();
            assertEquals(1001, editor.getProfile().getMode());
            assertTrue(view(R.id.priority_calls).isEnabled());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void dndDetailsOpenWithSubtitleToolbarAndBackReturns() {
        Profile onlyCalls = defaultProfiles().get(2);
        startFor(onlyCalls);
        view(R.id.do_not_disturb_preferences).performClick();
        idle();
        // The details open as a fragment with this tag, and the toolbar's custom part is hidden
        // while it shows.
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("FRAG_DO_NOT_DISTURB_PREFS"));
        assertEquals(View.GONE, view(R.id.toolbar_custom_part).getVisibility());
        // The toolbar title shows the profile name and the subtitle names the DND screen.
        assertEquals(onlyCalls.getName(), editor.getSupportActionBar().getTitle().toString());
        assertEquals(editor.getString(R.string.do_not_disturb_preferences), editor.getSupportActionBar().getSubtitle().toString());

        // a list screen of the DND screen hands its lists back on leaving
        view(R.id.priority_notifications).performClick();
        idle();
        assertNotEquals(editor.getString(R.string.do_not_disturb_preferences), editor.getSupportActionBar().getSubtitle().toString());
        // Back from the list screen restores the DND subtitle.
        editor.onBackPressed();
        idle();
        assertEquals(editor.getString(R.string.do_not_disturb_preferences), editor.getSupportActionBar().getSubtitle().toString());

        editor.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, view(R.id.toolbar_custom_part).getVisibility());
        // Back from the DND screen closes only the fragment, not the editor, and the details
        // summary is then set.
        assertFalse(editor.isFinishing());
        assertNotNull(((TextView) view(R.id.do_not_disturb_preferences).findViewById(R.id.summary)).getText());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        start(new Intent(app(), EditProfileLollipop.class));
        editor.onBackPressed();
        // A first back press only shows the click_cancel toast.
        assertEquals(editor.getString(R.string.click_cancel), ShadowToast.getTextOfLatestToast());
        // Moves the clock 2001 ms, past the two-second window, so the next press counts as a first
        // press again.
        ShadowLooper.idleMainLooper(2001, java.util.concurrent.TimeUnit.MILLISECONDS);
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        int toasts = ShadowToast.shownToastCount();
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // The press within the window finishes the editor and shows no further toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void closeLeavesWithoutSaving() {
        start(new Intent(app(), EditProfileLollipop.class));
        ((EditText) view(R.id.profile_name)).setText("Unsaved");
        ((androidx.appcompat.widget.Toolbar) view(R.id.toolbar_confirmation)).getChildAt(1).performClick();
        assertTrue(editor.isFinishing());
        // Nothing was saved; the database holds no profile.
        assertEquals(0, db().getProfileCount());
    }
}
