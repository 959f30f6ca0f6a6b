/*
 * Drives the headphones screen through Robolectric the way a user would: each test builds
 * MainActivity, opens the headphones item from the drawer, lets the main looper run, then reads
 * views and shared preferences to check what the screen shows and stores. setUp turns off the
 * welcome screen so the activity lands on its main layout, and tearDown resets static state
 * through TestSupport after every test. open() must run before the fragment, activity and
 * warning() helpers are usable. Tests that check stored values being shown again seed the
 * preferences before calling open().
 */
package headphones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivilia.solberex.MainActivity;
import com.brivilia.solberex.R;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.TestSupport;
import com.brivilia.solberex.model.Profile;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Issue 8, headphones screen: opened from the drawer, its switch, icon, media volume and profile. */
@RunWith(RobolectricTestRunner.class)
public class HeadphonesScreenTest {
    /**
     * prefs is seeded before open() and read after each interaction; activity and fragment stay
     * null until open() assigns them.
     */
    private SharedPreferences prefs;
    private MainActivity activity;
    private HeadphonesFragment fragment;

    @Before
    public void setUp() {
        prefs = SolbeRexApp.getPreferences();
        // commit() writes synchronously, so the value is in place before the activity is built on
        // the same thread.
        prefs.edit().putBoolean("pref_welcome_screen", false).commit();
    }

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    /** Starts the app and taps the drawer item, as the user does. */
    private View open() {
        // setup() runs the activity through create, start and resume; the drawer is then opened
        // with animation off so nothing has to finish animating.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Dispatching the menu item as a tap would posts the fragment transaction, which is why
        // settle() must run before the fragment lookup.
        nav.getMenu().performIdentifierAction(R.id.nav_headphones, 0);
        settle();
        // The cast throws if the container holds another fragment, so a wrong navigation fails
        // here rather than in a later assertion.
        fragment = (HeadphonesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return fragment.getView();
    }

    private static void settle() {
        // idleFor advances the paused main looper's clock by 300 ms and runs every task due by
        // then, covering posted transactions and short delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static int iconRes(View root) {
        // The shadow reports the resource id the drawable was loaded from, so icons are compared
        // by resource id instead of by pixels.
        return shadowOf(((ImageView) root.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /** Drags the media bar from its left end to the given fraction and lets go. */
    private static void drag(SeekBar bar, float fraction) {
        float y = bar.getHeight() / 2f;
        // The usable track is the width minus both paddings, with fraction 0 at its left edge and
        // 1 at its right end; for a 330-pixel bar with 15-pixel paddings, 7/15 gives 15 + 300 ×
        // 7/15 = 155.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        long t = SystemClock.uptimeMillis();
        // Down at the track's left edge, a move and an up at the target, each 10 ms apart, make
        // the bar see a full drag that ends where the move left it.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private DialogFragment warning() {
        // The warning lives in the framework fragment manager, not the support one; pending
        // transactions are run so a just-committed show is found, and null means no warning was
        // raised.
        activity.getFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("HEADPHONES_MEDIA_WARNING");
    }

    @Test
    public void drawerItemOpensTheScreenWithTheDefaults() {
        View root = open();
        // With nothing stored, the screen is off with its center message shown, has the headset
        // icon and reads 5/15 even though the media panel is folded.
        assertEquals(activity.getString(R.string.drawer_headphones), activity.getTitle().toString());
        assertEquals(activity.getString(R.string.off), text(root, R.id.switch_title));
        assertEquals(View.VISIBLE, shown(root, R.id.headphones_center_message));
        assertEquals(R.drawable.ic_stat_headset, iconRes(root));
        assertEquals("5/15", text(root, R.id.indicator_media_bar));
        assertEquals(View.GONE, shown(root, R.id.media_layout));
        assertEquals(View.VISIBLE, shown(root, R.id.media_message));
        assertEquals(View.GONE, shown(root, R.id.profile_layout));
        assertEquals(View.VISIBLE, shown(root, R.id.profile_message));
    }

    @Test
    public void switchStartsAndStopsTheMonitor() {
        View root = open();
        // The plug intent only serves as a key for counting receivers registered for
        // ACTION_HEADSET_PLUG: one while on, none after switching off.
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
        root.findViewById(R.id.subheader_switch).performClick();
        assertTrue(fragment.switchWidget.isChecked());
        assertEquals(activity.getString(R.string.on), text(root, R.id.switch_title));
        assertEquals(View.GONE, shown(root, R.id.headphones_center_message));
        assertTrue(prefs.getBoolean("headphones_is_on", false));
        // The -2 default tells a missing key apart from the -1 that switching off writes.
        assertEquals(7, prefs.getInt("headphones_icon", -2));
        assertEquals(activity.getString(R.string.headphones_starting), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(plug).size());

        root.findViewById(R.id.subheader_switch).performClick();
        assertFalse(fragment.switchWidget.isChecked());
        assertEquals(activity.getString(R.string.off), text(root, R.id.switch_title));
        assertEquals(View.VISIBLE, shown(root, R.id.headphones_center_message));
        assertFalse(prefs.getBoolean("headphones_is_on", true));
        assertEquals(-1, prefs.getInt("headphones_icon", -2));
        assertEquals(activity.getString(R.string.headphones_stopping), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(plug).size());
    }

    @Test
    public void iconPickerStoresTheGridPosition() {
        View root = open();
        root.findViewById(R.id.icon_layout).performClick();
        // This picker is the androidx AlertDialog, unlike the media warning, which is
        // android.app.AlertDialog.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = dialog.findViewById(R.id.icons_grid);
        // Clicking grid position 2 stores that position itself, and the icon view then shows
        // ic_stat_vibration.
        grid.performItemClick(null, 2, 2);
        settle();
        assertFalse(dialog.isShowing());
        assertEquals(2, prefs.getInt("headphones_icon", -1));
        assertEquals(R.drawable.ic_stat_vibration, iconRes(root));
    }

    @Test
    public void mediaPanelUnfoldsWithAThirdAndFoldsToMinusOne() {
        View root = open();
        root.findViewById(R.id.media_unfold).performClick();
        assertEquals(View.VISIBLE, shown(root, R.id.media_layout));
        assertEquals(View.GONE, shown(root, R.id.media_message));
        // Unfolding stores 5, and folding writes -1 rather than removing the key, which the 0
        // default proves.
        assertEquals(5, prefs.getInt("headphones_media_volume", -1));
        root.findViewById(R.id.media_unfold).performClick();
        assertEquals(View.GONE, shown(root, R.id.media_layout));
        assertEquals(-1, prefs.getInt("headphones_media_volume", 0));
    }

    @Test
    public void mediaVolumeAboveHalfAsksFirst() {
        prefs.edit().putInt("headphones_media_volume", 5).commit();
        View root = open();
        SeekBar bar = root.findViewById(R.id.media_bar);

        // Progress 7 of 15 is not above half, so it is saved at once and no warning is raised.
        drag(bar, 7 / 15f);
        assertEquals(7, prefs.getInt("headphones_media_volume", -1));
        assertEquals("7/15", text(root, R.id.indicator_media_bar));
        assertNull(warning());

        // Progress 15 is above half, so the stored value stays 7 until the warning is answered;
        // its positive button then saves 15.
        drag(bar, 1f);
        assertEquals(7, prefs.getInt("headphones_media_volume", -1));
        DialogFragment dialog = warning();
        assertNotNull(dialog);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(15, prefs.getInt("headphones_media_volume", -1));
        assertEquals("15/15", text(root, R.id.indicator_media_bar));

        // 12 of 15 is above half again, so the warning returns; after its negative button the test
        // expects both the bar and the preference at 7.
        drag(bar, 12 / 15f);
        ((AlertDialog) warning().getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(7, bar.getProgress());
        assertEquals(7, prefs.getInt("headphones_media_volume", -1));

        drag(bar, 1f);
        // Backing out of the warning cancels it like the negative button: the stored value and the
        // label both stay at 7.
        warning().getDialog().onBackPressed();
        settle();
        assertEquals(7, prefs.getInt("headphones_media_volume", -1));
        assertEquals("7/15", text(root, R.id.indicator_media_bar));
    }

    @Test
    public void mediaWarningTurnedOffSavesAtOnce() {
        // With the warning preference false, a drag above half is saved directly and no dialog is
        // shown.
        prefs.edit().putInt("headphones_media_volume", 5).putBoolean("headphones_media_warning", false).commit();
        View root = open();
        drag((SeekBar) root.findViewById(R.id.media_bar), 1f);
        assertNull(warning());
        assertEquals(15, prefs.getInt("headphones_media_volume", -1));
    }

    @Test
    public void profileUnfoldWithoutProfilesOnlyTells() {
        View root = open();
        root.findViewById(R.id.profile_unfold).performClick();
        activity.getFragmentManager().executePendingTransactions();
        // With no profiles, the tap only adds a framework fragment under this tag; the panel stays
        // folded and no profile id key is written.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("HeadPhonesFragment"));
        assertEquals(View.GONE, shown(root, R.id.profile_layout));
        assertFalse(prefs.contains("headphones_profile_id"));
    }

    @Test
    public void profilePanelKeepsThePickedProfile() {
        // Profiles are seeded before open(), so unfolding finds them and stores the first one's
        // id.
        List<Profile> profiles = TestSupport.defaultProfiles();
        View root = open();
        root.findViewById(R.id.profile_unfold).performClick();
        settle();
        assertEquals(View.VISIBLE, shown(root, R.id.profile_layout));
        assertEquals(profiles.get(0).getId(), prefs.getLong("headphones_profile_id", -1));

        // settle() lets the spinner's selection callback run, which stores the id of the profile
        // at position 2.
        fragment.profileSpinner.setSelection(2);
        settle();
        assertEquals(profiles.get(2).getId(), prefs.getLong("headphones_profile_id", -1));

        root.findViewById(R.id.profile_unfold).performClick();
        // Folding the profile panel writes -1 instead of removing the key.
        assertEquals(-1, prefs.getLong("headphones_profile_id", 0));
    }

    @Test
    public void storedSettingsAreShownAgain() {
        List<Profile> profiles = TestSupport.defaultProfiles();
        // Icon position 4 maps to ic_stat_work, a volume of 9 unfolds the media panel, and the
        // stored id of the fourth profile selects spinner position 3.
        prefs.edit().putBoolean("headphones_is_on", true).putInt("headphones_icon", 4)
                .putInt("headphones_media_volume", 9).putLong("headphones_profile_id", profiles.get(3).getId()).commit();
        View root = open();
        assertTrue(fragment.switchWidget.isChecked());
        assertEquals(View.GONE, shown(root, R.id.headphones_center_message));
        assertEquals(R.drawable.ic_stat_work, iconRes(root));
        assertEquals(View.VISIBLE, shown(root, R.id.media_layout));
        assertEquals("9/15", text(root, R.id.indicator_media_bar));
        assertEquals(View.VISIBLE, shown(root, R.id.profile_layout));
        assertEquals(3, fragment.profileSpinner.getSelectedItemPosition());
        assertEquals(profiles.get(3).getId(), prefs.getLong("headphones_profile_id", -1));
    }
}
