/*
 * Exercises the profile database helper returned by db() on Robolectric's SQLite. Profiles,
 * schedules and the per-profile contact, group and app exceptions are written, read back,
 * reordered, updated and deleted. A version 2 database file built by hand is then upgraded and
 * compared with a freshly created schema. The builders profile() and schedule() fill the columns
 * these tests rely on. names() turns the returned lists into strings, so one equality checks both
 * content and order. tearDown resets TestSupport's static state after every test.
 */
package app.storage;

import static com.brivilia.solberex.TestSupport.*;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivilia.solberex.TestSupport;
import com.brivilia.solberex.model.App;
import com.brivilia.solberex.model.Contact;
import com.brivilia.solberex.model.GroupContact;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.model.Schedule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileDatabaseHelperTest {

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    /**
     * Builds an unsaved profile with a name and an order_list value, the two fields an insert
     * cannot do without, plus fixed mode, icon and priority values that later assertions read
     * back.
     */
    private static Profile profile(String name, int order) {
        Profile p = new Profile();
        p.setName(name);
        p.setMode(1000);
        p.setOrder(order);
        p.setIcon(-1);
        p.setPriorityCategories(96);
        p.setSystemPriorityCalls(-1);
        p.setSystemPriorityMessages(-1);
        return p;
    }

    /**
     * Inserts a schedule named "s" plus hour plus minute, with no zero padding: 8:45 gives "s845"
     * and 10:05 gives "s105". Every schedule ends at 22:00 on days "1111100" with type 1 and
     * repeat 1. It returns the new row id.
     */
    private static long schedule(long start, long end, int hour, int minute) {
        return db().insertSchedule(new Schedule(0, 1, "s" + hour + minute, start, end, hour, minute, 22, 0, "1111100", 1));
    }

    /**
     * Maps profiles and schedules to their names in list order. Any element that is not a Profile
     * is cast to Schedule, so other types would throw ClassCastException.
     */
    private static List<String> names(List<?> list) {
        List<String> out = new ArrayList<>();
        for (Object o : list) out.add(o instanceof Profile ? ((Profile) o).getName() : ((Schedule) o).getName());
        return out;
    }

    /**
     * Profiles come back ordered by their order value rather than by insertion: Day (1) precedes
     * Night (2) even though Night was inserted first.
     */
    @Test
    public void profilesAreStoredReadBackSortedAndUpdated() {
        // Sets a mix of int, boolean and string columns so the read-back below covers each kind of
        // column mapping.
        Profile night = profile("Night", 2);
        night.setRing_vol(3);
        night.setMedia_enabled(true);
        night.setHiddenCallsTone("content://tone");
        night.setSystemPriorityRepeatCallers(true);
        long nightId = db().insertProfile(night);
        long dayId = db().insertProfile(profile("Day", 1));
        assertTrue(nightId > 0);
        assertEquals(-1, db().insertProfile(new Profile()));   // name and order_list are NOT NULL

        Profile read = db().getProfile(nightId);
        assertEquals("Night", read.getName());
        assertEquals(1000, read.getMode());
        assertEquals(3, read.getRing_vol());
        assertTrue(read.isMedia_enabled());
        assertEquals("content://tone", read.getHiddenCallsTone());
        assertTrue(read.isSystemPriorityRepeatCallers());
        assertEquals(96, read.getPriorityCategories());
        assertEquals(-1, read.getSystemPriorityCalls());
        assertNull(db().getProfile(999));

        // With orders Day=1 and Night=2, getProfiles lists Day first.
        assertEquals(2, db().getProfileCount());
        assertEquals(Arrays.asList("Day", "Night"), names(db().getProfiles()));

        // Moving Night to order 0 puts it ahead of Day's 1, so the same getProfiles call now
        // starts with Night.
        read.setOrder(0);
        read.setRing_vol(5);
        assertEquals(1, db().updateProfile(read));
        assertEquals(5, db().getProfile(nightId).getRing_vol());
        assertEquals(Arrays.asList("Night", "Day"), names(db().getProfiles()));

        // updateProfileOrder writes only the order of the profiles passed in. Day at -1 sorts
        // below Night's 0 and moves back to the front.
        Profile day = db().getProfile(dayId);
        day.setOrder(-1);
        db().updateProfileOrder(Arrays.asList(day));
        assertEquals(Arrays.asList("Day", "Night"), names(db().getProfiles()));
    }

    /**
     * Deleting a profile clears every exception table row for that id. It removes the schedule
     * that starts with that profile but keeps the one that merely ends with it.
     */
    @Test
    public void deleteProfileRemovesItsSchedulesAndExceptions() {
        long gone = db().insertProfile(profile("Gone", 0));
        long kept = db().insertProfile(profile("Kept", 1));
        // This schedule starts with "Gone" and is expected to vanish. The next one only ends with
        // "Gone" and must survive the delete.
        schedule(gone, kept, 7, 0);
        long keptSchedule = schedule(kept, gone, 8, 0);
        // Each profile gets one contact, one group and one app exception, so the counts for "Kept"
        // afterwards show the delete touched only rows of the removed id.
        for (long id : new long[]{gone, kept}) {
            Contact c = new Contact();
            c.setProfileID(id);
            c.setLookupKey("key" + id);
            db().saveContact(c);
            GroupContact g = new GroupContact();
            g.setProfileID(id);
            db().saveGroupContact(g);
            App a = new App();
            a.setProfileID(id);
            a.setPackageName("pkg" + id);
            db().saveApp(a);
        }
        // profiles_extras is filled with raw SQL, because no helper save method for it is used
        // here.
        db().getWritableDatabase().execSQL("INSERT INTO profiles_extras(profile_id) VALUES(" + gone + ")");

        // deleteProfile returns the number of profile rows removed, so 1 means the id matched.
        assertEquals(1, db().deleteProfile(gone));

        assertNull(db().getProfile(gone));
        assertEquals(1, db().getSchedules().size());
        assertEquals(keptSchedule, ((Schedule) db().getSchedules().get(0)).getId());
        // Counts leftover rows straight from each table, so the check does not depend on the
        // helper's own query methods.
        for (String table : new String[]{"contacts", "contacts_group", "apps", "profiles_extras"}) {
            Cursor c = db().getReadableDatabase().rawQuery("SELECT count(*) FROM " + table + " WHERE profile_id = " + gone, null);
            c.moveToFirst();
            assertEquals(table, 0, c.getInt(0));
            c.close();
        }
        assertEquals(1, db().getContactsForProfile(kept).size());
        assertEquals(1, db().getGroupContactsForProfile(kept).size());
        assertEquals(1, db().getAppsForProfile(kept).size());
    }

    /**
     * Schedules sort by start hour and then minute: 8:45, 10:05 and 10:30 give "s845", "s105" and
     * "s1030". Per-profile queries keep that order.
     */
    @Test
    public void schedulesAreSortedByTimeAndCarryTheirProfiles() {
        long late = schedule(1, 2, 10, 30);
        schedule(1, 3, 8, 45);
        schedule(2, 1, 10, 5);

        assertEquals(Arrays.asList("s845", "s105", "s1030"), names(db().getSchedules()));
        // getSchedulesForProfile matches the start profile (1), and getSchedulesByEndProfile
        // matches the end profile (2).
        assertEquals(Arrays.asList("s845", "s1030"), names(db().getSchedulesForProfile(1)));
        assertEquals(Arrays.asList("s1030"), names(db().getSchedulesByEndProfile(2)));

        Schedule s = db().getSchedule(late);
        assertEquals(1, s.getStartProfileId());
        assertEquals(2, s.getEndProfileId());
        assertEquals("1111100", s.getDaysString());
        assertEquals(22, s.getEndHour());
        assertEquals(1, s.getRepeat());
        assertEquals(1, s.getType());

        // Moving "s1030" to 6:30 places it before 8:45, which proves the order comes from the time
        // columns rather than from the name or insertion order.
        s.setStartHour(6);
        s.setEndProfileId(3);
        assertEquals(1, db().updateSchedule(s));
        assertEquals(Arrays.asList("s1030", "s845", "s105"), names(db().getSchedules()));
        assertEquals(3, db().getSchedule(late).getEndProfileId());

        assertEquals(1, db().deleteSchedule(late));
        assertEquals(2, db().getSchedules().size());
    }

    /**
     * save methods update the row when the object's id is positive and insert otherwise. Either
     * way they return the row id, so a save after setId(returned id) must give back the same id.
     */
    @Test
    public void exceptionsUpdateWhenIdIsPositiveElseInsert() {
        Contact c = new Contact();
        c.setProfileID(4);
        c.setLookupKey("lk");
        c.setVolume(3);
        // A fresh Contact has no positive id, so this call inserts.
        long contactId = db().saveContact(c);
        assertTrue(contactId > 0);
        // With the id set, the next save becomes an update. The size check below then proves that
        // no second row was added.
        c.setId(contactId);
        c.setVolume(6);
        assertEquals(contactId, db().saveContact(c));
        assertEquals(1, db().getContactsForProfile(4).size());
        assertEquals(6, db().getContactByLookupKey("lk", 4).getVolume());
        // Lookup is scoped by profile: the same key under profile 5 finds nothing.
        assertNull(db().getContactByLookupKey("lk", 5));
        assertEquals(1, db().deleteContact(contactId));
        assertNull(db().getContactByLookupKey("lk", 4));

        GroupContact g = new GroupContact();
        g.setProfileID(4);
        g.setGroupId(12);
        g.setVibrate(true);
        long groupId = db().saveGroupContact(g);
        g.setId(groupId);
        g.setCustomRingtone("tone");
        assertEquals(groupId, db().saveGroupContact(g));
        List<GroupContact> groups = db().getGroupContactsForProfile(4);
        assertEquals(1, groups.size());
        assertEquals(12, groups.get(0).getGroupId());
        assertTrue(groups.get(0).isVibrate());
        assertEquals("tone", groups.get(0).getCustomRingtone());
        assertEquals(1, db().deleteGroupContact(groupId));
        assertTrue(db().getGroupContactsForProfile(4).isEmpty());

        App regular = new App();
        regular.setProfileID(4);
        regular.setPackageName("com.mail");
        regular.setVolume(2);
        long appId = db().saveApp(regular);
        // An app saved with setDefaultApp(true) is excluded from getAppsForProfile, which is why
        // only "com.mail" comes back below.
        App fallback = new App();
        fallback.setProfileID(4);
        fallback.setPackageName("default");
        fallback.setDefaultApp(true);
        db().saveApp(fallback);
        regular.setId(appId);
        regular.setScreenOff(true);
        // The update changes only screenOff, and the volume of 2 from the insert must still be
        // there afterwards.
        assertEquals(appId, db().saveApp(regular));

        List<App> apps = db().getAppsForProfile(4);
        assertEquals(1, apps.size());
        assertEquals("com.mail", apps.get(0).getPackageName());
        assertEquals(2, apps.get(0).getVolume());
        assertTrue(apps.get(0).isScreenOff());
        assertEquals(1, db().deleteApp(appId));
        assertTrue(db().getAppsForProfile(4).isEmpty());
    }

    /** A version 2 file as the first releases left it, opened through the helper. */
    @Test
    public void upgradeFromVersion2MatchesFreshSchemaAndKeepsNormalRingVolume() {
        // Writes the old schema straight into the database file the helper opens, at version 2, so
        // the next db() call runs the helper's upgrade path.
        File file = app().getDatabasePath("SolbeRex");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE profiles(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, mode INTEGER NOT NULL,"
                + " ring_vol INTEGER, media_vol INTEGER, alarm_vol INTEGER, notif_silent INTEGER DEFAULT 0,"
                + " call_silent INTEGER DEFAULT 0, notif_tone TEXT, call_tone TEXT, alarm_tone TEXT, voice_call INTEGER,"
                + " order_list INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE schedules(_id INTEGER PRIMARY KEY AUTOINCREMENT, profile_id INTEGER NOT NULL,"
                + " hour INTEGER NOT NULL, minute INTEGER NOT NULL, days TEXT NOT NULL DEFAULT 1111111, state INTEGER DEFAULT 1)");
        // Two old rows: "Normal" with mode 2 and "Silent" with mode 0, both with ring volume 5.
        // The schedule row relies on the old defaults for days and state.
        old.execSQL("INSERT INTO profiles(name, mode, ring_vol, media_vol, alarm_vol, voice_call, order_list)"
                + " VALUES('Normal', 2, 5, 7, 6, 4, 0), ('Silent', 0, 5, 7, 6, 4, 1)");
        old.execSQL("INSERT INTO schedules(profile_id, hour, minute) VALUES(2, 23, 15)");
        old.setVersion(2);
        old.close();

        // After the upgrade the old mode 2 row reads as mode 1000 with its ring volume 5 kept, and
        // the mode 0 row reads as mode 1001 with ring volume 0. No profile is selected (-1).
        List<Profile> profiles = db().getProfiles();
        assertEquals(5, profiles.get(0).getRing_vol());
        assertEquals(1000, profiles.get(0).getMode());
        assertEquals(0, profiles.get(1).getRing_vol());
        assertEquals(1001, profiles.get(1).getMode());
        assertEquals(-1, db().getSelectedProfileId());
        // The old single profile_id becomes the start profile, the end profile is -1, and days
        // keeps the old default "1111111".
        Schedule s = (Schedule) db().getSchedules().get(0);
        assertEquals(2, s.getStartProfileId());
        assertEquals(-1, s.getEndProfileId());
        assertEquals("1111111", s.getDaysString());

        // onCreate on an empty in-memory database produces the reference schema. The upgraded file
        // must reach version 18 with the same tables and the same column names per table.
        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        db().onCreate(fresh);
        SQLiteDatabase upgraded = db().getReadableDatabase();
        assertEquals(18, upgraded.getVersion());
        assertEquals(tables(fresh), tables(upgraded));
        for (String table : tables(fresh)) {
            assertEquals(table, columns(fresh, table), columns(upgraded, table));
        }
        fresh.close();
    }

    /**
     * Lists user tables by name, leaving out SQLite's internal tables and Android's
     * android_metadata, which exist in one database and not the other.
     */
    private static List<String> tables(SQLiteDatabase db) {
        return query(db, "SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite%'"
                + " AND name != 'android_metadata' ORDER BY name", 0);
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> out = query(db, "PRAGMA table_info(" + table + ")", 1);
        out.sort(null);
        return out;
    }

    /**
     * Reads one column of every result row as a string and closes the cursor before returning.
     */
    private static List<String> query(SQLiteDatabase db, String sql, int column) {
        List<String> out = new ArrayList<>();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) out.add(c.getString(column));
        c.close();
        return out;
    }
}
