/*
 * Covers the subscription gate, the trial clock and the priority-call conflict check.
 * ProfileApplier asks billing asynchronously and only changes the selected profile once the answer
 * runs on the main looper. InstallTimeUtils derives a 72-hour trial from the package's first
 * install time, which installedAgo moves. PriorityCallChecker ties a preference to whether any
 * contact exception exists. Results are read from SolbeRexApp's selection, the last recorded
 * analytics event and shared preferences.
 */
package app.ui;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.TestSupport;
import com.brivilia.solberex.model.Contact;
import com.brivilia.solberex.model.Profile;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.profiles.ProfileApplier;

@RunWith(RobolectricTestRunner.class)
public class UiUtilsTest {
    private static final long HOUR = 3600_000L;

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    /**
     * Moves the package's first install time back by millis. A negative value puts the install
     * time in the future.
     */
    private static void installedAgo(long millis) {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .firstInstallTime = System.currentTimeMillis() - millis;
    }

    /**
     * Returns the most recent analytics event. An empty event list would make the index -1 and
     * throw.
     */
    private static AmplitudeClient.Event lastEvent() {
        List<AmplitudeClient.Event> events = Amplitude.getInstance().getEvents();
        return events.get(events.size() - 1);
    }

    /** The billing answer arrives on the main looper after the call; unpaid outside the trial. */
    @Test
    public void billingAnswerLocksOutsideTrialAndUnlocksWhenPremium() throws Exception {
        // Grants system access and WRITE_SETTINGS, so the asserted result depends on the billing
        // answer.
        grantSystemAccess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        List<Profile> profiles = defaultProfiles();
        SolbeRexApp.setSelectedProfileId(profiles.get(0).getId());

        ProfileApplier.checkSubscriptionAndApply(profiles.get(1), 1, "by test");
        // Right after the call nothing has changed yet, because the billing answer waits on the
        // main looper until idle().
        assertEquals(profiles.get(0).getId(), SolbeRexApp.getSelectedProfileId());
        idle();
        // Without premium and without startTrial, the activation is blocked and the selection is
        // cleared to -1 rather than left on the old profile.
        assertEquals(-1, SolbeRexApp.getSelectedProfileId());
        assertEquals("Profile activation blocked", lastEvent().name);
        assertEquals("User", lastEvent().properties.getString("executionMode"));

        Purchases.getSharedInstance().setPremiumForTesting(true);
        ProfileApplier.checkSubscriptionAndApply(profiles.get(1), 1, "by test");
        idle();
        assertEquals(profiles.get(1).getId(), SolbeRexApp.getSelectedProfileId());
        assertEquals("Profile activated", lastEvent().name);
        assertEquals("No", lastEvent().properties.getString("isTrialMode"));
    }

    /**
     * The trial is 72 hours from install, and hours left round down: half an hour after install
     * leaves 71.5 hours, reported as 71.
     */
    @Test
    public void trialLastsSeventyTwoHoursAfterTheWelcomeFlow() {
        installedAgo(HOUR / 2);
        // Without startTrial the demo prompt stays hidden even inside the 72 hours.
        assertFalse(InstallTimeUtils.shouldShowDemoPrompt(app()));   // welcome flow not finished
        assertEquals(71, InstallTimeUtils.getTrialHoursLeft(app()));

        startTrial();
        assertTrue(InstallTimeUtils.shouldShowDemoPrompt(app()));
        // At 71.5 hours 0.5 hours remain, which rounds down to 0 while the prompt still shows. One
        // second past 72 hours it no longer shows.
        installedAgo(71 * HOUR + HOUR / 2);
        assertTrue(InstallTimeUtils.shouldShowDemoPrompt(app()));
        assertEquals(0, InstallTimeUtils.getTrialHoursLeft(app()));
        installedAgo(72 * HOUR + 1000);
        assertFalse(InstallTimeUtils.shouldShowDemoPrompt(app()));
        // An install time in the future counts as outside the trial: no prompt and 0 hours left.
        installedAgo(-HOUR);   // clock before the install time
        assertFalse(InstallTimeUtils.shouldShowDemoPrompt(app()));
        assertEquals(0, InstallTimeUtils.getTrialHoursLeft(app()));
    }

    /**
     * The conflict exists only while the preference is on and some profile has a contact
     * exception. A check that finds no contact exception writes the preference as false.
     */
    @Test
    public void priorityCallConflictOnlyWithCallExceptions() {
        List<Profile> profiles = defaultProfiles();
        PriorityCallChecker checker = new PriorityCallChecker(app());
        assertFalse(checker.hasPriorityCallConflict());
        // The default true was not returned, so the first check wrote false into the preference.
        assertFalse(SolbeRexApp.getPreferences().getBoolean("pref_important_msg_remove_priority_calls", true));

        Contact contact = new Contact();
        contact.setProfileID(profiles.get(3).getId());
        contact.setLookupKey("lk");
        db().saveContact(contact);
        // The preference was switched off after the earlier scan, so the new contact exception
        // alone does not bring the conflict back.
        assertFalse(checker.hasPriorityCallConflict());   // switched off after a clean scan

        SolbeRexApp.getPreferences().edit().putBoolean("pref_important_msg_remove_priority_calls", true).commit();
        assertTrue(checker.hasPriorityCallConflict());
        assertTrue(SolbeRexApp.getPreferences().getBoolean("pref_important_msg_remove_priority_calls", false));
    }
}
