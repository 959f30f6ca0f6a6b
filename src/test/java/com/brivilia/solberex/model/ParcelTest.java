/*
 * Round-trips app state through a real Parcel, the way Android carries saved instance state and
 * intent extras. One test recreates the profile editor from a marshalled Bundle and checks that
 * the profile, its three special call rows, and its contacts, groups, apps and notification
 * settings come back. Two tests marshal a Profile wrapped by Parceler and a parcelable Schedule
 * and compare every field. Others check that Schedule.clone gives an independent days copy, and
 * that the option lists for calls and interruption filters keep their ids, order and labels.
 */
package com.brivilia.solberex.model;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.brivilia.solberex.R;
import com.brivilia.solberex.TestSupport;
import com.brivilia.solberex.profiles.EditProfileLollipop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    @After
    public void tearDown() {
        // Clears static app state such as the database and preferences, so each test starts alone.
        TestSupport.resetStatics();
    }

    /** Marshals through a real Parcel, as the system does with saved state and extras. */
    private static Bundle marshal(Bundle in) {
        Parcel p = Parcel.obtain();
        // The read position must go back to 0 after writing, or readBundle would start at the end
        // and find nothing.
        in.writeToParcel(p, 0);
        p.setDataPosition(0);
        // This class loader is needed to rebuild the app's Parcelable types from the bytes.
        Bundle out = p.readBundle(ParcelTest.class.getClassLoader());
        p.recycle();
        return out;
    }

    @Test
    public void editScreenKeepsProfileCallItemsContactsGroupsAppsAcrossRecreation() {
        Profile profile = new Profile();
        profile.setName("Work");
        profile.setMode(1000);
        profile.setHiddenCallsVolume(4);
        profile.setUnknownCallsVibrate(true);
        profile.setContactsCallTone("content://tone");
        profile.setNotificationVibrate(true);
        // The returned row id becomes the foreign key for the contact, group and app saved below.
        long id = db().insertProfile(profile);
        Contact contact = new Contact();
        contact.setProfileID(id);
        contact.setLookupKey("lk");
        contact.setContactID(42);
        contact.setVolume(6);
        db().saveContact(contact);
        GroupContact group = new GroupContact();
        group.setProfileID(id);
        group.setGroupId(9);
        group.setCustomRingtone("group-tone");
        db().saveGroupContact(group);
        App app = new App();
        app.setProfileID(id);
        app.setPackageName(app().getPackageName());
        app.setVolume(3);
        db().saveApp(app);

        Intent intent = new Intent(app(), EditProfileLollipop.class)
                .putExtra("extra_is_update", true).putExtra("extra_profile_id", id);
        ActivityController<EditProfileLollipop> first = Robolectric.buildActivity(EditProfileLollipop.class, intent).setup();
        Bundle state = new Bundle();
        // Captures what the first activity saved. It is then marshalled, so only data that really
        // fits in a Parcel survives.
        first.saveInstanceState(state);
        Bundle restored = marshal(state);
        // Set again after unmarshalling so the nested parcelables inside can be resolved when
        // read.
        restored.setClassLoader(EditProfileLollipop.class.getClassLoader());
        // setup(restored) runs the create-to-resume lifecycle with the saved state, as on a
        // configuration change.
        EditProfileLollipop again = Robolectric.buildActivity(EditProfileLollipop.class, intent).setup(restored).get();

        assertEquals("Work", again.getProfile().getName());
        assertEquals(id, again.getProfile().getId());
        List<CallItem> rows = again.getCallItems();
        // The special rows come first in a fixed order: -3 hidden (hiddenCallsVolume 4), then -2
        // unknown (unknownCallsVibrate), then -4 all contacts (contactsCallTone).
        assertEquals(-3, rows.get(0).getGroupId());
        assertEquals(app().getString(R.string.hidden_numbers), rows.get(0).getName());
        assertEquals(4, rows.get(0).getVolume());
        assertEquals(-2, rows.get(1).getGroupId());
        assertEquals(app().getString(R.string.unknown_numbers), rows.get(1).getName());
        assertTrue(rows.get(1).isVibrate());
        assertEquals(-4, rows.get(2).getGroupId());
        assertEquals(app().getString(R.string.all_contacts), rows.get(2).getName());
        assertEquals("content://tone", rows.get(2).getCustomRingtone());
        Contact c = (Contact) again.getContacts().get(0);
        assertEquals("lk", c.getLookupKey());
        assertEquals(6, c.getVolume());
        assertEquals(42, c.getContactID());
        // A positive id shows the restored contact is the row saveContact stored, not a new one.
        assertTrue(c.getId() > 0);
        GroupContact g = (GroupContact) again.getGroups().get(0);
        assertEquals(9, g.getGroupId());
        assertEquals("group-tone", g.getCustomRingtone());
        App a = (App) again.getApps().get(0);
        assertEquals(app().getPackageName(), a.getPackageName());
        assertEquals(3, a.getVolume());
        // The default notification item carries the profile's notificationVibrate flag set above.
        assertTrue(again.getDefaultNotification().isVibrate());
    }

    /** Every field of Profile survives the "newProfile" extra (EditClickListener, ProfilesFragment). */
    @Test
    public void profileExtraKeepsEveryField() throws Exception {
        Profile profile = new Profile();
        int i = 1;
        Field[] fields = Profile.class.getDeclaredFields();
        for (Field f : fields) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            Class<?> t = f.getType();
            // Each instance field gets a distinct value by type: int i+1, long i+100, boolean
            // true, anything else the String "v"+i. So the third field, if it is an int, gets 4. A
            // field of any other type that cannot hold a String would make set() throw.
            f.set(profile, t == int.class ? (Object) (i + 1) : t == long.class ? (Object) (i + 100L)
                    : t == boolean.class ? (Object) true : "v" + i);
            i++;
        }
        // Overwrites whatever the loop put in the mode field with 1000, the same mode the
        // recreation test uses.
        profile.setMode(1000);
        Bundle extras = new Bundle();
        extras.putParcelable("newProfile", Parcels.wrap(profile));

        Profile back = Parcels.unwrap(marshal(extras).getParcelable("newProfile"));

        for (Field f : fields) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            // The field name is the failure message, so a field lost in the round trip is named
            // directly.
            assertEquals(f.getName(), f.get(profile), f.get(back));
        }
    }

    @Test
    public void scheduleExtraKeepsEveryField() {
        // The arguments, as the assertions map them, are id 7, type 2, name, start profile 3, end
        // profile 4, start 22:15, end 06:45, the days string and repeat 1.
        Schedule schedule = new Schedule(7, 2, "Nights", 3, 4, 22, 15, 6, 45, "0101010", 1);
        Bundle extras = new Bundle();
        extras.putParcelable("editSchedule", schedule);

        Schedule back = marshal(extras).getParcelable("editSchedule");

        assertEquals(7, back.getId());
        assertEquals(2, back.getType());
        assertEquals("Nights", back.getName());
        assertEquals(3, back.getStartProfileId());
        assertEquals(4, back.getEndProfileId());
        assertEquals("22:15", back.formatStartTime());
        // Hours and minutes are zero-padded, so 6 and 45 become "06:45".
        assertEquals("06:45", back.formatEndTime());
        assertEquals("0101010", back.getDaysString());
        assertEquals(1, back.getRepeat());
    }

    @Test
    public void cloneForEditingHasItsOwnDays() {
        Schedule original = new Schedule(7, 2, "Nights", 3, 4, 22, 15, 6, 45, "0101010", 1);
        Schedule copy = (Schedule) original.clone();
        // Day 0 is the first character of the days string, so "0101010" becomes "1101010" in the
        // copy only.
        copy.setDayFlag(0, 1);
        assertEquals("1101010", copy.getDaysString());
        assertEquals("0101010", original.getDaysString());
    }

    @Test
    public void dndOptionsHaveIdsInOrderWithLabels() {
        List<PriorityCallOption> calls = PriorityCallOption.createOptions(app());
        // Call options are anyone, contacts only, starred and none, with ids 0, 1, 2 and -1 in
        // that order.
        long[] callIds = {0, 1, 2, -1};
        int[] callLabels = {R.string.system_calls_from_anyone, R.string.system_calls_contacts_only,
                R.string.system_calls_from_starred, R.string.none};
        assertEquals(4, calls.size());
        for (int k = 0; k < 4; k++) {
            assertEquals(callIds[k], calls.get(k).getId());
            assertEquals(app().getString(callLabels[k]), calls.get(k).toString());
        }
        List<InterruptionFilterOption> filters = InterruptionFilterOption.createOptions(app());
        // Filter ids are not in numeric order: priority 1001, then alarms 1003, then total silence
        // 1002.
        long[] filterIds = {1001, 1003, 1002};
        int[] filterLabels = {R.string.priority_only, R.string.alarms_only, R.string.total_silence};
        assertEquals(3, filters.size());
        for (int k = 0; k < 3; k++) {
            assertEquals(filterIds[k], filters.get(k).getId());
            assertEquals(app().getString(filterLabels[k]), filters.get(k).getLabel());
        }
    }
}
