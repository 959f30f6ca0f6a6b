/*
 * Checks the rule logic behind the DND screens without opening them. NotificationPolicyUtils turns
 * call items, groups, contacts, the default notification and profile settings into summary texts
 * and into the system NotificationManager policy. The spinner adapter maps positions to sender
 * values, and ContactsHelper reconciles stored groups and contacts with the fake contacts
 * provider. rule and group build minimal inputs whose volume and vibrate decide whether they ring
 * through.
 */
package com.brivilia.solberex.do_not_disturb;

import static android.app.NotificationManager.Policy.*;
import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;

import android.app.NotificationManager;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.CallItem;
import com.brivilia.solberex.model.Contact;
import com.brivilia.solberex.model.DefaultNotification;
import com.brivilia.solberex.model.GroupContact;
import com.brivilia.solberex.model.PriorityCallOption;
import com.brivilia.solberex.model.Profile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.calls.ContactsHelper;
import ui.profile.ProfileSpinnerAdapter;

@RunWith(RobolectricTestRunner.class)
public class NotificationPolicyRulesTest {

    @After
    public void tearDown() {
        resetStatics();
        TestContactsProvider.close();
    }

    /**
     * A call item counts as an exception when its volume is non-zero, -1 included, or when it
     * vibrates. Volume 0 without vibration counts as silent.
     */
    private static CallItem rule(int volume, boolean vibrate) {
        CallItem item = new CallItem(-1L);
        item.setVolume(volume);
        item.setVibrate(vibrate);
        return item;
    }

    /**
     * A group with a made-up name and size 2, where only volume and vibrate matter to the call
     * rules.
     */
    private static GroupContact group(long groupId, int volume, boolean vibrate) {
        GroupContact group = new GroupContact(groupId, "g" + groupId, 2);
        group.setVolume(volume);
        group.setVibrate(vibrate);
        return group;
    }

    @Test
    public void callRulesNameWhatRingsThrough() {
        // List order matters: the first item names hidden numbers, the second unknown numbers, and
        // the third all contacts.
        List<CallItem> none = Arrays.asList(rule(0, false), rule(0, false), rule(0, false));
        assertEquals("No exceptions", NotificationPolicyUtils.describeCallRules(app(), none, null, null));
        List<CallItem> hidden = Arrays.asList(rule(3, false), rule(0, true), rule(0, false));
        List<GroupContact> groups = Arrays.asList(group(1, 0, false), group(2, 0, true), group(3, 4, false));
        // groups once, however many ring; selected contacts whenever there are any
        assertEquals("Hidden numbers, Unknown numbers, Contact groups, Selected contacts",
                NotificationPolicyUtils.describeCallRules(app(), hidden, groups, Collections.singletonList(new Contact(1))));
        List<CallItem> all = Arrays.asList(rule(0, false), rule(0, false), rule(-1, false));
        // When the all-contacts item rings, it alone is named, even though groups ring too and the
        // contact list is empty rather than null.
        assertEquals("All contacts", NotificationPolicyUtils.describeCallRules(app(), all, groups, new ArrayList<>()));
        // A silent group adds nothing, and a null contact list counts as having no contacts.
        assertEquals("No exceptions", NotificationPolicyUtils.describeCallRules(app(), none,
                Collections.singletonList(group(1, 0, false)), null));
    }

    @Test
    public void notificationRulesAndSoundsAndHiddenEffects() {
        // A fresh DefaultNotification lets nothing through, and with no apps the rules read No
        // exceptions.
        DefaultNotification quiet = new DefaultNotification();
        assertEquals("No exceptions", NotificationPolicyUtils.describeNotificationRules(app(), quiet, null));
        // Screen off alone lets no notification through, so only the non-empty apps list is named.
        // Vibrate is what makes all notifications count, and screen off then narrows the text.
        quiet.setScreenOff(true);
        assertEquals("Selected apps", NotificationPolicyUtils.describeNotificationRules(app(), quiet,
                Collections.singletonList(new Object())));
        quiet.setVibrate(true);
        assertEquals("All notifications with the screen off", NotificationPolicyUtils.describeNotificationRules(app(), quiet, null));
        quiet.setScreenOff(false);
        assertEquals("All notifications", NotificationPolicyUtils.describeNotificationRules(app(), quiet, null));

        // Allowed sounds are named from the category bits, joined with commas and a final "and".
        assertEquals("Muted", NotificationPolicyUtils.describeAllowedSounds(app(), 0));
        assertEquals("Muted, but allow media", NotificationPolicyUtils.describeAllowedSounds(app(), PRIORITY_CATEGORY_MEDIA));
        assertEquals("Muted, but allow alarms, media and touch sounds", NotificationPolicyUtils.describeAllowedSounds(app(),
                PRIORITY_CATEGORY_ALARMS | PRIORITY_CATEGORY_MEDIA | PRIORITY_CATEGORY_SYSTEM));

        // describeHiddenEffects reads only the array entries within the range it is given (0 and 3
        // for screen off, 3 and 7 for screen on), so one mask yields a different text per screen.
        // A mask with no bit in the range reads Nothing is blocked.
        int effects = SUPPRESSED_EFFECT_AMBIENT | SUPPRESSED_EFFECT_STATUS_BAR | SUPPRESSED_EFFECT_NOTIFICATION_LIST;
        assertEquals("Ambient display", NotificationPolicyUtils.describeHiddenEffects(app(),
                R.array.notifications_visuals_screen_off, effects, 0, 3));
        assertEquals("Status bar icons, Notification list", NotificationPolicyUtils.describeHiddenEffects(app(),
                R.array.notifications_visuals_screen_on, effects, 3, 7));
        assertEquals("Nothing is blocked", NotificationPolicyUtils.describeHiddenEffects(app(),
                R.array.notifications_visuals_screen_on, SUPPRESSED_EFFECT_LIGHTS, 3, 7));
    }

    @Test
    public void profileRulesSummary() {
        Profile p = defaultProfiles().get(0);
        List<CallItem> ringing = Arrays.asList(rule(3, false), rule(0, false), rule(0, false));
        DefaultNotification quiet = new DefaultNotification();
        // A null context returns null rather than a text.
        assertNull(NotificationPolicyUtils.describeProfileRules(null, p, ringing, null, null, quiet, null));
        // calls -1: the app's own call rules count only with the legacy policy API (below 28)
        assertEquals("No exceptions", NotificationPolicyUtils.describeProfileRules(app(), p, ringing, null, null, quiet, null));
        // Each setting adds one clause in a fixed order. The PEEK effect reads as partly hidden,
        // and a non-empty apps list as notifications handled by the app.
        p.setSystemPriorityCalls(2);
        p.setSystemPriorityRepeatCallers(true);
        p.setSystemPriorityReminders(true);
        p.setSystemPriorityEvents(true);
        p.setSystemPriorityMessages(1);
        p.setSuppressedEffects(SUPPRESSED_EFFECT_PEEK);
        assertEquals("Calls from starred contacts, Repeat callers, Reminders, Events, Messages from contacts, "
                        + "Notifications handled by the app, Visual effects partly hidden",
                NotificationPolicyUtils.describeProfileRules(app(), p, ringing, null, null, quiet,
                        Collections.singletonList(new Object())));
        p.setSystemPriorityCalls(0);
        p.setSystemPriorityMessages(0);
        p.setSystemPriorityReminders(false);
        p.setSystemPriorityEvents(false);
        p.setSuppressedEffects(0);
        // repeat callers is left out when anyone may call
        assertEquals("Calls from anyone, Messages from anyone",
                NotificationPolicyUtils.describeProfileRules(app(), p, ringing, null, null, quiet, null));
    }

    @Test
    public void profilePolicyIsMappedOntoTheSystemPolicy() {
        // Policy access has to be granted before applyProfilePolicy can set the system policy.
        grantSystemAccess();
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        Profile p = defaultProfiles().get(0);
        // Calls 1 and messages 2 become the contacts and starred sender constants and switch on
        // their categories. Events and repeat callers add their own bits, and the profile's
        // touch-sounds category is kept. Reminders were never set, so their bit stays off.
        p.setSystemPriorityCalls(1);
        p.setSystemPriorityRepeatCallers(true);
        p.setSystemPriorityEvents(true);
        p.setSystemPriorityMessages(2);
        p.setPriorityCategories(PRIORITY_CATEGORY_SYSTEM);
        p.setSuppressedEffects(SUPPRESSED_EFFECT_LIGHTS | SUPPRESSED_EFFECT_BADGE);
        NotificationPolicyUtils.applyProfilePolicy(p);
        NotificationManager.Policy policy = nm.getNotificationPolicy();
        assertEquals(PRIORITY_CATEGORY_CALLS | PRIORITY_CATEGORY_REPEAT_CALLERS | PRIORITY_CATEGORY_EVENTS
                | PRIORITY_CATEGORY_MESSAGES | PRIORITY_CATEGORY_SYSTEM, policy.priorityCategories);
        assertEquals(PRIORITY_SENDERS_CONTACTS, policy.priorityCallSenders);
        assertEquals(PRIORITY_SENDERS_STARRED, policy.priorityMessageSenders);
        assertEquals(SUPPRESSED_EFFECT_LIGHTS | SUPPRESSED_EFFECT_BADGE, policy.suppressedVisualEffects);

        // Calls -1 clears the calls category, while messages 0 means any sender.
        p.setSystemPriorityCalls(-1);
        p.setSystemPriorityMessages(0);
        NotificationPolicyUtils.applyProfilePolicy(p);
        policy = nm.getNotificationPolicy();
        assertEquals(0, policy.priorityCategories & PRIORITY_CATEGORY_CALLS);
        assertEquals(PRIORITY_SENDERS_ANY, policy.priorityMessageSenders);

        // a reset forces alarms and media on and keeps touch sounds as they were
        NotificationPolicyUtils.resetPolicy();
        assertEquals(PRIORITY_CATEGORY_ALARMS | PRIORITY_CATEGORY_MEDIA | PRIORITY_CATEGORY_SYSTEM,
                nm.getNotificationPolicy().priorityCategories);
        assertEquals(0, NotificationPolicyUtils.getPriorityCategoriesForMode(1002));
        assertEquals(PRIORITY_CATEGORY_ALARMS, NotificationPolicyUtils.getPriorityCategoriesForMode(1003));
        assertEquals(PRIORITY_CATEGORY_ALARMS | PRIORITY_CATEGORY_MEDIA, NotificationPolicyUtils.getPriorityCategoriesForMode(1001));
    }

    @Test
    public void priorityCallOptionsMapSpinnerPositionsToSenders() {
        // Positions 0 to 3 carry the ids any, contacts, starred and -1. The stored sender value is
        // therefore the item id itself, and -1 is the None option.
        List<PriorityCallOption> options = PriorityCallOption.createOptions(app());
        ProfileSpinnerAdapter adapter = new ProfileSpinnerAdapter(app(), android.R.id.text1, options, "t");
        for (int position = 0; position < 4; position++)
            assertEquals(new long[]{PRIORITY_SENDERS_ANY, PRIORITY_SENDERS_CONTACTS, PRIORITY_SENDERS_STARRED, -1}[position],
                    adapter.getItemId(position));
        assertEquals(app().getString(R.string.none), options.get(3).toString());
        assertEquals(3, adapter.indexOfId(-1));
        assertEquals(0, adapter.indexOfId(7)); // an unknown stored value shows the first option
    }

    @Test
    public void storedGroupsAndContactsAreMergedWithTheSystemOnes() {
        // The provider has Family (10) and Work (12), while the profile has stored settings for
        // Family and for group 11, which the provider lacks.
        TestContactsProvider.register();
        TestContactsProvider.addGroup(10, "Family", 3);
        TestContactsProvider.addGroup(12, "Work", 5);
        TestContactsProvider.addContact(1, "Carol", null, false);
        Profile p = defaultProfiles().get(0);
        GroupContact family = group(10, 5, true);
        GroupContact gone = group(11, 2, false);
        family.setProfileID(p.getId());
        gone.setProfileID(p.getId());
        family.setId(db().saveGroupContact(family));
        gone.setId(db().saveGroupContact(gone));

        // Family keeps its stored volume, vibrate and row id, Work comes from the provider unsaved
        // with id 0, and group 11 is dropped from the result.
        List<GroupContact> merged = new ContactsHelper(app()).mergeGroupSettings(Arrays.asList(family, gone));
        assertEquals(2, merged.size());
        assertEquals("Family", merged.get(0).getName());
        assertEquals(5, merged.get(0).getVolume());
        assertTrue(merged.get(0).isVibrate());
        assertEquals(family.getId(), merged.get(0).getId());
        assertEquals("Work", merged.get(1).getName());
        assertEquals(0, merged.get(1).getId());
        assertEquals(1, db().getGroupContactsForProfile(p.getId()).size()); // the vanished group is deleted

        // Carol exists in the provider and is unsaved, while stored contact 2 does not exist
        // there. removeMissingContacts drops contact 2 from the list in place and deletes it from
        // the database.
        Contact carol = new Contact(1);
        carol.setLookupKey("carol-key");
        Contact deleted = new Contact(2);
        deleted.setLookupKey("dan-key");
        deleted.setProfileID(p.getId());
        deleted.setId(db().saveContact(deleted));
        List<Contact> contacts = new ArrayList<>(Arrays.asList(deleted, carol));
        new ContactsHelper(app()).removeMissingContacts(contacts);
        assertEquals(Collections.singletonList(carol), contacts);
        assertTrue(db().getContactsForProfile(p.getId()).isEmpty());
    }
}
