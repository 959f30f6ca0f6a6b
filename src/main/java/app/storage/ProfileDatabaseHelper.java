/*
 * Stores sound profiles, their per-contact, per-group and per-app overrides, and time schedules in
 * one SQLite database reached through a single lazily created helper. onCreate builds all six
 * tables in their version-18 shape for a new file, while onUpgrade walks an older file forward one
 * version step at a time, so every schema change has to appear in both places. Reads run raw
 * SELECTs and copy cursor rows into model objects. They read by position where the column order is
 * the same in fresh and upgraded tables, and by name where it isn't. Writes go through
 * ContentValues, and the save methods update when the object already has a positive id and insert
 * otherwise. Selection is a flag column that setSelectedProfile moves from the previously selected
 * row to the new one, and deleteProfile removes a profile's dependent rows before the profile
 * itself.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.AudioManager;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.model.App;
import com.brivilia.solberex.model.CallItem;
import com.brivilia.solberex.model.Contact;
import com.brivilia.solberex.model.GroupContact;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.model.Schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * As a SQLiteOpenHelper subclass, the framework opens the file lazily on the first
 * getReadableDatabase or getWritableDatabase call and on that open routes to onCreate for a
 * missing file or onUpgrade for one stored at a lower version. Every public method below obtains
 * the database that way, so callers never hold a connection themselves.
 */
public class ProfileDatabaseHelper extends SQLiteOpenHelper {

    //tables
    private static final String TABLE_PROFILES = "profiles";
    /**
     * These table-name constants serve the upgrade and query code, but onCreate spells the table
     * names out literally, both in CREATE TABLE and in its foreign keys, so renaming a table means
     * changing both places.
     */
    private static final String TABLE_SCHEDULES = "schedules";
    private static final String TABLE_CONTACTS = "contacts";
    private static final String TABLE_PROFILES_EXTRAS = "profiles_extras";
    private static final String TABLE_APPS = "apps";
    private static final String TABLE_GROUP = "contacts_group";

    //profiles columns
    private static final String PROFILE_COLUMN_ID = "_id";
    /**
     * The profiles key itself is declared in onCreate through CONTACT_COLUMN_ID, which holds the
     * same _id text as PROFILE_COLUMN_ID, so either constant names that column.
     */
    private static final String PROFILE_COLUMN_NAME = "name";
    private static final String PROFILE_COLUMN_MODE = "mode";
    private static final String PROFILE_COLUMN_RING_VOLUME = "ring_vol";
    private static final String PROFILE_COLUMN_MEDIA_VOLUME = "media_vol";
    private static final String PROFILE_COLUMN_ALARM_VOLUME = "alarm_vol";
    private static final String PROFILE_COLUMN_NOTIF_SILENT = "notif_silent";
    private static final String PROFILE_COLUMN_CALL_SILENT = "call_silent";
    private static final String PROFILE_COLUMN_NOTIF_TONE = "notif_tone";
    private static final String PROFILE_COLUMN_CALL_TONE = "call_tone";
    private static final String PROFILE_COLUMN_ALARM_TONE = "alarm_tone";
    private static final String PROFILE_COLUMN_VOICE_CALL = "voice_call";
    private static final String PROFILE_COLUMN_ORDER = "order_list";
    private static final String PROFILE_COLUMN_VIBRATE_WHEN_RINGING = "vibrate_when_ringing";
    private static final String PROFILE_COLUMN_ICON = "icon";
    private static final String PROFILE_COLUMN_MEDIA_ENABLED = "media_enabled";
    private static final String PROFILE_COLUMN_HIDDEN_NUMBERS = "hidden_numbers";
    private static final String PROFILE_COLUMN_UNKNOWN_NUMBERS = "unknown_numbers";
    private static final String PROFILE_COLUMN_ALL_CONTACTS_NUMBERS = "all_contacts_numbers";
    private static final String PROFILE_COLUMN_NOTIF_SOUND = "notifications_sound";
    private static final String PROFILE_COLUMN_NOTIF_VIBRATE = "notifications_vibrate";
    private static final String PROFILE_COLUMN_NOTIF_SCREEN_OFF = "notifications_screen_off";
    private static final String PROFILE_COLUMN_IS_SELECTED = "is_selected";
    private static final String PROFILE_COLUMN_NOTIF_VOLUME = "notif_vol";
    private static final String PROFILE_COLUMN_HIDDEN_VOLUME = "hidden_volume";
    private static final String PROFILE_COLUMN_HIDDEN_VIBRATE = "hidden_vibrate";
    private static final String PROFILE_COLUMN_HIDDEN_TONE = "hidden_tone";
    private static final String PROFILE_COLUMN_UNKNOWN_VOLUME = "unknown_volume";
    /**
     * From here on the constant names drop COLUMN but still name profiles columns, and
     * PROFILE_UNKNOWN_VIBRATE, PROFILE_UNKNOWN_TONE and the three PROFILE_CONTACTS constants are
     * reused as-is for the profiles_extras table.
     */
    private static final String PROFILE_UNKNOWN_VIBRATE = "unknown_vibrate";
    private static final String PROFILE_UNKNOWN_TONE = "unknown_tone";
    private static final String PROFILE_CONTACTS_VOLUME = "contacts_volume";
    private static final String PROFILE_CONTACTS_VIBRATE = "contacts_vibrate";
    private static final String PROFILE_CONTACTS_TONE = "contacts_tone";
    private static final String PROFILE_SYSTEM_VOLUME = "system_vol";
    private static final String PROFILE_PRIORITY_CALLS = "system_priority_calls";
    private static final String PROFILE_PRIORITY_REPEAT_CALLERS = "system_priority_repeat_callers";
    private static final String PROFILE_PRIORITY_REMINDERS = "system_priority_reminders";
    private static final String PROFILE_PRIORITY_EVENTS = "system_priority_events";
    private static final String PROFILE_PRIORITY_MESSAGES = "system_priority_messages";
    private static final String PROFILE_SUPPRESS_VISUAL_EFFECTS_SCREEN_ON = "suppress_visual_effects_screen_on";
    private static final String PROFILE_SUPPRESS_VISUAL_EFFECTS_SCREEN_OFF = "suppress_visual_effects_screen_off";
    /**
     * Added by the last schema step with defaults 96 and 0, and carried through cursorToProfile
     * and profileToValues as plain integers rather than booleans.
     */
    private static final String PROFILE_PRIORITY_CATEGORIES = "system_priority_categories";
    private static final String PROFILE_SUPPRESSED_EFFECTS = "system_suppressed_effects";

    //profiles_extras columns
    private static final String PROFILE_ID = "profile_id";
    /**
     * These hold the same strings as the per-caller columns of profiles, because profiles_extras
     * repeats those column names under its own profile_id key; one string serves both tables.
     */
    private static final String PROFILE_UNKNOWN_VOLUME = "unknown_volume";
    private static final String PROFILE_HIDDEN_VOLUME = "hidden_volume";
    private static final String PROFILE_HIDDEN_VIBRATE = "hidden_vibrate";
    private static final String PROFILE_HIDDEN_TONE = "hidden_tone";

    //schedules columns
    private static final String SCHEDULE_COLUMN_TYPE = "category";
    /**
     * The constant names differ from the stored names: type is stored as category, name as label,
     * the start profile as profile_id and the start time as hour and minute. SQL uses the strings,
     * so the stored names are what existing databases depend on.
     */
    private static final String SCHEDULE_COLUMN_NAME = "label";
    private static final String SCHEDULE_COLUMN_START_PROFILE = "profile_id";
    private static final String SCHEDULE_COLUMN_END_PROFILE = "end_profile_id";
    private static final String SCHEDULE_COLUMN_START_HOUR = "hour";
    private static final String SCHEDULE_COLUMN_START_MINUTE = "minute";
    private static final String SCHEDULE_COLUMN_END_HOUR = "end_hour";
    private static final String SCHEDULE_COLUMN_END_MINUTE = "end_minute";
    private static final String SCHEDULE_COLUMN_DAYS = "days";
    private static final String SCHEDULE_COLUMN_STATE = "state";

    //contacts columns
    private static final String CONTACT_COLUMN_ID = "_id";
    /**
     * profile_id ties a row to a profile, and contact_id plus lookup_key identify the contact;
     * lookup_key is NOT NULL, so every saved Contact must carry one.
     */
    private static final String CONTACT_COLUMN_PROFILE_ID = "profile_id";
    private static final String CONTACT_COLUMN_CONTACT_ID = "contact_id";
    private static final String CONTACT_COLUMN_VOLUME = "volume";
    private static final String CONTACT_COLUMN_VIBRATE = "vibrate";
    private static final String CONTACT_COLUMN_REJECT = "reject";
    private static final String CONTACT_COLUMN_LOOKUP_KEY = "lookup_key";
    private static final String CONTACT_COLUMN_RINGTONE = "custom_ringtone";
    private static final String CONTACT_COLUMN_IS_CHECKED = "is_checked";

    //apps columns
    private static final String APP_COLUMN_ID = "_id";
    /**
     * The three is_default columns and screen_off reached the apps table in later schema steps,
     * each appended after screen_vibrate in the same order onCreate uses, which is what lets
     * getAppsForProfile read most apps columns by position.
     */
    private static final String APP_COLUMN_PROFILE_ID = "profile_id";
    private static final String APP_COLUMN_TONE = "tone";
    private static final String APP_COLUMN_VIBRATE = "vibrate";
    private static final String APP_COLUMN_VOLUME = "volume";
    private static final String APP_COLUMN_PACKAGE_NAME = "package_name";
    private static final String APP_COLUMN_VIBRATE_PATTERN = "vibrate_pattern";
    private static final String APP_COLUMN_SCREEN_SOUND = "screen_sound";
    private static final String APP_COLUMN_SCREEN_VIBRATE = "screen_vibrate";
    private static final String APP_COLUMN_DEFAULT_TONE = "is_default_tone";
    private static final String APP_COLUMN_DEFAULT_VIBRATE = "is_default_vibrate";
    private static final String APP_COLUMN_DEFAULT = "is_default_app";
    private static final String APP_COLUMN_SCREEN_OFF = "screen_off";

    //contacts_group columns
    private static final String GROUP_COLUMN_ID = "_id";
    /**
     * group_id identifies the contact group and profile_id the owning profile; the volume, vibrate
     * and tone columns carry the per-group overrides.
     */
    private static final String GROUP_COLUMN_GROUP_ID = "group_id";
    private static final String GROUP_COLUMN_PROFILE_ID = "profile_id";
    private static final String GROUP_COLUMN_IS_CHECKED = "is_checked";
    private static final String GROUP_COLUMN_VOLUME = "group_volume";
    private static final String GROUP_COLUMN_VIBRATE = "group_vibrate";
    private static final String GROUP_COLUMN_RINGTONE = "group_tone";

    //single shared instance
    private static ProfileDatabaseHelper instance = null;

    /**
     * Private, so getInstance is the only way to obtain a helper.
     */
    private ProfileDatabaseHelper(Context context)
    {
        // The file is named SolbeRex, the null factory gives default cursors, and 18 is the schema
        // version; raising it needs a matching oldVersion < N block in onUpgrade and the same
        // change in onCreate.
        super(context, "SolbeRex", null, 18);
    }

    /**
     * Synchronized so two threads racing on first use can't each construct a helper. Only the
     * first call's context is kept; later calls return the existing instance and their context
     * argument goes unused.
     */
    public static synchronized ProfileDatabaseHelper getInstance(Context context)
    {
        if (instance == null) instance = new ProfileDatabaseHelper(context);
        return instance;
    }

    /**
     * Runs only when the database file doesn't exist yet and builds every table directly in its
     * version-18 shape, so onUpgrade is never called afterwards for that file. A column added in a
     * new onUpgrade step must be added here as well, or fresh and upgraded installs end up with
     * different schemas.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        //create tables in db
        final String CREATE_PROFILE_TABLE =
              "CREATE TABLE profiles(" + CONTACT_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + PROFILE_COLUMN_NAME + " TEXT NOT NULL, "
            + PROFILE_COLUMN_MODE + " INTEGER NOT NULL, "
            + PROFILE_COLUMN_RING_VOLUME + " INTEGER, "
            + PROFILE_COLUMN_MEDIA_VOLUME + " INTEGER, "
            + PROFILE_COLUMN_ALARM_VOLUME + " INTEGER, "
            + PROFILE_COLUMN_NOTIF_SILENT + " INTEGER DEFAULT 0, "
            + PROFILE_COLUMN_CALL_SILENT + " INTEGER DEFAULT 0, "
            + PROFILE_COLUMN_NOTIF_TONE + " TEXT, "
            + PROFILE_COLUMN_CALL_TONE + " TEXT, "
            + PROFILE_COLUMN_ALARM_TONE + " TEXT, "
            + PROFILE_COLUMN_VOICE_CALL + " INTEGER, "
            + PROFILE_COLUMN_ORDER + " INTEGER NOT NULL, "
            + PROFILE_COLUMN_VIBRATE_WHEN_RINGING + " INTEGER DEFAULT 0, "
            + PROFILE_COLUMN_ICON + " INTEGER DEFAULT -1, "
            + PROFILE_COLUMN_MEDIA_ENABLED + " INTEGER DEFAULT 1, "
            + PROFILE_COLUMN_HIDDEN_NUMBERS + " INTEGER DEFAULT 0, "
            + PROFILE_COLUMN_UNKNOWN_NUMBERS + " INTEGER DEFAULT 0, "
            + PROFILE_COLUMN_ALL_CONTACTS_NUMBERS + " INTEGER DEFAULT 0, "
            + PROFILE_COLUMN_NOTIF_SOUND + " INTEGER DEFAULT 0, "
            + PROFILE_COLUMN_NOTIF_VIBRATE + " INTEGER DEFAULT 0, "
            + PROFILE_COLUMN_NOTIF_SCREEN_OFF + " INTEGER DEFAULT 0, "
            + PROFILE_COLUMN_IS_SELECTED + " INTEGER DEFAULT 0, "
            + PROFILE_COLUMN_NOTIF_VOLUME + " INTEGER, "
            + PROFILE_COLUMN_HIDDEN_VOLUME + " INTEGER DEFAULT 0, "
            + PROFILE_COLUMN_HIDDEN_VIBRATE + " INTEGER DEFAULT 0, "
            + PROFILE_COLUMN_HIDDEN_TONE + " TEXT, "
            + PROFILE_COLUMN_UNKNOWN_VOLUME + " INTEGER DEFAULT 0, "
            + PROFILE_UNKNOWN_VIBRATE + " INTEGER DEFAULT 0, "
            + PROFILE_UNKNOWN_TONE + " TEXT, "
            + PROFILE_CONTACTS_VOLUME + " INTEGER DEFAULT 0, "
            + PROFILE_CONTACTS_VIBRATE + " INTEGER DEFAULT 0, "
            + PROFILE_CONTACTS_TONE + " TEXT, "
            + PROFILE_SYSTEM_VOLUME + " INTEGER, "
            + PROFILE_PRIORITY_CALLS + " INTEGER DEFAULT -1, "
            + PROFILE_PRIORITY_REPEAT_CALLERS + " INTEGER DEFAULT 0, "
            + PROFILE_PRIORITY_REMINDERS + " INTEGER DEFAULT 0, "
            + PROFILE_PRIORITY_EVENTS + " INTEGER DEFAULT 0, "
            + PROFILE_PRIORITY_MESSAGES + " INTEGER DEFAULT -1, "
            + PROFILE_SUPPRESS_VISUAL_EFFECTS_SCREEN_ON + " INTEGER DEFAULT 0, "
            + PROFILE_SUPPRESS_VISUAL_EFFECTS_SCREEN_OFF + " INTEGER DEFAULT 0, "
            + PROFILE_PRIORITY_CATEGORIES + " INTEGER DEFAULT 96, "
            + PROFILE_SUPPRESSED_EFFECTS + " INTEGER DEFAULT 0"
            + ")";

        // Schedules reference profiles twice, once for the start profile and once for the end
        // profile. end_profile_id, end_hour and end_minute default to -1 when an insert leaves
        // them out.
        final String CREATE_SCHEDULE_TABLE =
              "CREATE TABLE schedules("
            + CONTACT_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SCHEDULE_COLUMN_TYPE + " INTEGER NOT NULL DEFAULT 0, "
            + SCHEDULE_COLUMN_NAME + " TEXT, "
            + SCHEDULE_COLUMN_START_PROFILE + " INTEGER NOT NULL DEFAULT -1, "
            + SCHEDULE_COLUMN_END_PROFILE + " INTEGER DEFAULT -1, "
            + SCHEDULE_COLUMN_START_HOUR + " INTEGER NOT NULL, "
            + SCHEDULE_COLUMN_START_MINUTE + " INTEGER NOT NULL, "
            + SCHEDULE_COLUMN_END_HOUR + " INTEGER DEFAULT -1, "
            + SCHEDULE_COLUMN_END_MINUTE + " INTEGER DEFAULT -1, "
            + SCHEDULE_COLUMN_DAYS + " TEXT NOT NULL DEFAULT 1111111, "
            + SCHEDULE_COLUMN_STATE + " INTEGER DEFAULT 1, "
            + "FOREIGN KEY ( " + SCHEDULE_COLUMN_START_PROFILE + " ) REFERENCES profiles(" + CONTACT_COLUMN_ID + "), "
            + "FOREIGN KEY ( " + SCHEDULE_COLUMN_END_PROFILE + " ) REFERENCES profiles(" + CONTACT_COLUMN_ID + ")"
            + ")";

        // One row per contact override per profile; nothing makes contact_id or lookup_key unique,
        // so the same contact can appear under several profiles.
        final String CREATE_CONTACTS_TABLE =
              "CREATE TABLE contacts("
            + CONTACT_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + CONTACT_COLUMN_PROFILE_ID + " INTEGER NOT NULL, "
            + CONTACT_COLUMN_CONTACT_ID + " INTEGER NOT NULL, "
            + CONTACT_COLUMN_VOLUME + " INTEGER, "
            + CONTACT_COLUMN_VIBRATE + " INTEGER DEFAULT 0, "
            + CONTACT_COLUMN_REJECT + " INTEGER DEFAULT 0, "
            + CONTACT_COLUMN_LOOKUP_KEY + " TEXT NOT NULL, "
            + CONTACT_COLUMN_RINGTONE + " TEXT, "
            + CONTACT_COLUMN_IS_CHECKED + " INTEGER DEFAULT 0, "
            + "FOREIGN KEY ( " + CONTACT_COLUMN_PROFILE_ID + " ) REFERENCES profiles(" + CONTACT_COLUMN_ID + ")"
            + ")";

        // profile_id is the primary key here, so a profile has at most one extras row; the volume
        // columns default to -1 in this table, while the same-named columns in profiles default to
        // 0.
        final String CREATE_PROFILE_EXTRAS_TABLE =
              "CREATE TABLE profiles_extras("
            + PROFILE_ID + " INTEGER PRIMARY KEY NOT NULL, "
            + PROFILE_UNKNOWN_VOLUME + " INTEGER NOT NULL DEFAULT -1, "
            + PROFILE_UNKNOWN_VIBRATE + " INTEGER NOT NULL DEFAULT 0, "
            + PROFILE_UNKNOWN_TONE + " TEXT, "
            + PROFILE_HIDDEN_VOLUME + " INTEGER NOT NULL DEFAULT -1, "
            + PROFILE_HIDDEN_VIBRATE + " INTEGER NOT NULL DEFAULT 0, "
            + PROFILE_HIDDEN_TONE + " TEXT, "
            + PROFILE_CONTACTS_VOLUME + " INTEGER NOT NULL DEFAULT -1, "
            + PROFILE_CONTACTS_VIBRATE + " INTEGER NOT NULL DEFAULT 0, "
            + PROFILE_CONTACTS_TONE + " TEXT, "
            + "FOREIGN KEY ( " + PROFILE_ID + " ) REFERENCES profiles(" + CONTACT_COLUMN_ID + ")"
            + ")";

        // profile_id is NOT NULL DEFAULT -1, so an insert that leaves it out gets -1 instead of
        // failing.
        final String CREATE_APPS_TABLE =
              "CREATE TABLE apps("
            + APP_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + APP_COLUMN_PROFILE_ID + " INTEGER NOT NULL DEFAULT -1, "
            + APP_COLUMN_TONE + " TEXT, "
            + APP_COLUMN_VIBRATE + " INTEGER DEFAULT 0, "
            + APP_COLUMN_VOLUME + " INTEGER, "
            + APP_COLUMN_PACKAGE_NAME + " TEXT NOT NULL, "
            + APP_COLUMN_VIBRATE_PATTERN + " INTEGER DEFAULT 0, "
            + APP_COLUMN_SCREEN_SOUND + " INTEGER, "
            + APP_COLUMN_SCREEN_VIBRATE + " INTEGER, "
            + APP_COLUMN_DEFAULT_TONE + " INTEGER DEFAULT 0, "
            + APP_COLUMN_DEFAULT_VIBRATE + " INTEGER DEFAULT 0, "
            + APP_COLUMN_DEFAULT + " INTEGER DEFAULT 0, "
            + APP_COLUMN_SCREEN_OFF + " INTEGER DEFAULT 0, "
            + "FOREIGN KEY ( " + APP_COLUMN_PROFILE_ID + " ) REFERENCES profiles(" + CONTACT_COLUMN_ID + ")"
            + ")";

        // group_volume and group_vibrate default to 0 as in the version-13 upgrade step, so fresh
        // and upgraded group tables agree.
        final String CREATE_GROUP_CONTACTS_TABLE =
              "CREATE TABLE contacts_group("
                + GROUP_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + GROUP_COLUMN_GROUP_ID + " INTEGER NOT NULL, "
                + GROUP_COLUMN_PROFILE_ID + " INTEGER NOT NULL, "
                + GROUP_COLUMN_IS_CHECKED + " INTEGER DEFAULT 0, "
                + GROUP_COLUMN_VOLUME + " INTEGER DEFAULT 0, "
                + GROUP_COLUMN_VIBRATE + " INTEGER DEFAULT 0, "
                + GROUP_COLUMN_RINGTONE + " TEXT, "
                + "FOREIGN KEY ( " + GROUP_COLUMN_PROFILE_ID + " ) REFERENCES profiles(" + CONTACT_COLUMN_ID + ")"
                + ")";




        // The profiles table is created before the five tables whose foreign keys refer to it; the
        // other five don't depend on one another.
        db.execSQL(CREATE_PROFILE_TABLE);
        db.execSQL(CREATE_SCHEDULE_TABLE);
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(CREATE_PROFILE_EXTRAS_TABLE);
        db.execSQL(CREATE_APPS_TABLE);
        db.execSQL(CREATE_GROUP_CONTACTS_TABLE);

    }

    /**
     * Called by the framework when the stored version is below 18. The blocks are not
     * alternatives: each oldVersion < N test is checked in turn, so a file at version 10 runs the
     * blocks for 11 through 18 in ascending order, and each block may rely on columns that earlier
     * blocks added.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every step sits under this test, so nothing runs unless the new version is higher than
        // the stored one.
        if (newVersion > oldVersion)
        {
            // Files older than version 3 gain vibrate_when_ringing, and existing rows read 0
            // through the column default.
            if (oldVersion < 3)
            {
                final String ADD_VIBRATE_WHEN_RINGING =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_VIBRATE_WHEN_RINGING + " INTEGER DEFAULT 0";

                db.execSQL(ADD_VIBRATE_WHEN_RINGING);
            }

            // Version 4 introduces contacts and profiles_extras in the shape they had then;
            // contacts lacks is_checked here, and the version-11 step appends it at the same
            // position onCreate gives it.
            if (oldVersion < 4)
            {
                final String CREATE_CONTACTS_TABLE =
                        "CREATE TABLE contacts("
                                + CONTACT_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + CONTACT_COLUMN_PROFILE_ID + " INTEGER NOT NULL, "
                                + CONTACT_COLUMN_CONTACT_ID + " INTEGER NOT NULL, "
                                + CONTACT_COLUMN_VOLUME + " INTEGER, "
                                + CONTACT_COLUMN_VIBRATE + " INTEGER DEFAULT 0, "
                                + CONTACT_COLUMN_REJECT + " INTEGER DEFAULT 0, "
                                + CONTACT_COLUMN_LOOKUP_KEY + " TEXT NOT NULL, "
                                + CONTACT_COLUMN_RINGTONE + " TEXT, "
                                + "FOREIGN KEY ( " + CONTACT_COLUMN_PROFILE_ID + " ) REFERENCES profiles(" + CONTACT_COLUMN_ID + ")"
                                + ")";



                final String CREATE_PROFILE_EXTRAS_TABLE =
                        "CREATE TABLE profiles_extras("
                                + PROFILE_ID + " INTEGER PRIMARY KEY NOT NULL, "
                                + PROFILE_UNKNOWN_VOLUME + " INTEGER NOT NULL DEFAULT -1, "
                                + PROFILE_UNKNOWN_VIBRATE + " INTEGER NOT NULL DEFAULT 0, "
                                + PROFILE_UNKNOWN_TONE + " TEXT, "
                                + PROFILE_HIDDEN_VOLUME + " INTEGER NOT NULL DEFAULT -1, "
                                + PROFILE_HIDDEN_VIBRATE + " INTEGER NOT NULL DEFAULT 0, "
                                + PROFILE_HIDDEN_TONE + " TEXT, "
                                + PROFILE_CONTACTS_VOLUME + " INTEGER NOT NULL DEFAULT -1, "
                                + PROFILE_CONTACTS_VIBRATE + " INTEGER NOT NULL DEFAULT 0, "
                                + PROFILE_CONTACTS_TONE + " TEXT, "
                                + "FOREIGN KEY ( " + PROFILE_ID + " ) REFERENCES profiles(" + CONTACT_COLUMN_ID + ")"
                                + ")";

                // A file already at version 4 or later never reaches these statements, so they
                // can't clash with tables onCreate or an earlier upgrade made.
                db.execSQL(CREATE_CONTACTS_TABLE);
                db.execSQL(CREATE_PROFILE_EXTRAS_TABLE);


                //reset the ring volume of every profile that is not in normal ringer mode
                List<Profile> profiles = new ArrayList<Profile>();
                Profile profile;

                //get profiles
                final String SELECT_PROFILES =
                        "SELECT * FROM " + TABLE_PROFILES + " ORDER BY " + PROFILE_COLUMN_ORDER;

                // The helper is still opening the file at this point, so the query goes through
                // the db argument rather than getReadableDatabase.
                Cursor cursor = db.rawQuery(SELECT_PROFILES, null);

                // Columns 0 to 13 are read by position. They exist here because the version-3 step
                // has already appended vibrate_when_ringing at position 13 for any older file. On
                // an empty table the loop body never runs.
                if (cursor.moveToFirst())
                    do {
                        profile = new Profile();

                        profile.setId(cursor.getLong(0));
                        profile.setName(cursor.getString(1));
                        profile.setMode(cursor.getInt(2));
                        profile.setRing_vol(cursor.getInt(3));
                        profile.setMedia_vol(cursor.getInt(4));
                        profile.setAlarm_vol(cursor.getInt(5));
                        profile.setNotif_silent(cursor.getInt(6));
                        profile.setCall_silent(cursor.getInt(7));
                        profile.setNotif_tone(cursor.getString(8));
                        profile.setCall_tone(cursor.getString(9));
                        profile.setAlarm_tone(cursor.getString(10));
                        profile.setVoice_call(cursor.getInt(11));
                        profile.setOrder(cursor.getInt(12));
                        profile.setVibrate_when_ringing(cursor.getInt(13));

                        // The stored mode is tested raw: getMode() turns it into 1000/1001 on P+.
                        if (cursor.getInt(2) != AudioManager.RINGER_MODE_NORMAL)
                            profiles.add(profile);
                    } while (cursor.moveToNext());

                // The cursor is closed before any update runs, and profiles now holds only rows
                // whose stored mode was not RINGER_MODE_NORMAL.
                cursor.close();

                //now set ring_volume to 0 for profiles not in normal ringer mode
                for (Profile p : profiles) {
                    // Only rows whose stored mode is not normal were listed above. The v16 block
                    // later rewrites mode into other values, so this step has to stay ahead of it.
                    if (p.getMode() != AudioManager.RINGER_MODE_NORMAL) {

                        ContentValues values = new ContentValues();

                        values.put(PROFILE_COLUMN_RING_VOLUME, 0);

                        final String id = String.valueOf(p.getId());

                        // Each update matches one row by _id and changes only ring_vol. A profile
                        // stored with RINGER_MODE_SILENT, for example, leaves this step with
                        // ring_vol 0 and its other columns untouched.
                        db.update(TABLE_PROFILES, values, PROFILE_COLUMN_ID + " = ?", new String[] { id } );
                    }
                }

            }

            // Existing profiles get icon -1 from the column default, the same default onCreate
            // declares.
            if (oldVersion < 5)
            {
                final String ADD_ICON_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_ICON + " INTEGER DEFAULT -1";

                db.execSQL(ADD_ICON_COLUMN);
            }

            if (oldVersion < 6)
            {
                // The version-6 apps table has nine columns. The version-7 and version-10 steps
                // append the default-tone, default-vibrate and default-app flags, and the
                // version-11 step appends screen_off, which ends in the same order as onCreate.
                // Its foreign key names PROFILE_ID, which holds the same profile_id text as
                // APP_COLUMN_PROFILE_ID.
                final String CREATE_APPS_TABLE =
                        "CREATE TABLE apps("
                                + APP_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + APP_COLUMN_PROFILE_ID + " INTEGER NOT NULL DEFAULT -1, "
                                + APP_COLUMN_TONE + " TEXT, "
                                + APP_COLUMN_VIBRATE + " INTEGER DEFAULT 0, "
                                + APP_COLUMN_VOLUME + " INTEGER, "
                                + APP_COLUMN_PACKAGE_NAME + " TEXT NOT NULL, "
                                + APP_COLUMN_VIBRATE_PATTERN + " INTEGER DEFAULT 0, "
                                + APP_COLUMN_SCREEN_SOUND + " INTEGER, "
                                + APP_COLUMN_SCREEN_VIBRATE + " INTEGER, "
                                + "FOREIGN KEY ( " + PROFILE_ID + " ) REFERENCES profiles(" + CONTACT_COLUMN_ID + ")"
                                + ")";


                db.execSQL(CREATE_APPS_TABLE);
            }

            // Both new flags default to 0 on app rows that already exist.
            if (oldVersion < 7)
            {
                final String ADD_TONE_COLUMN =
                        "ALTER TABLE " + TABLE_APPS + " ADD COLUMN " + APP_COLUMN_DEFAULT_TONE + " INTEGER DEFAULT 0";

                final String ADD_VIBRATE_COLUMN =
                        "ALTER TABLE " + TABLE_APPS + " ADD COLUMN " + APP_COLUMN_DEFAULT_VIBRATE + " INTEGER DEFAULT 0";

                db.execSQL(ADD_TONE_COLUMN);
                db.execSQL(ADD_VIBRATE_COLUMN);
            }

            //remove stored temporary preference keys
            if (oldVersion < 8)
            {
                // This step changes no table and deletes two keys from the app's shared
                // preferences. Removing a key that is absent does nothing.
                SharedPreferences.Editor editor = SolbeRexApp.getPreferences().edit();
                editor.remove("temp_tone");
                editor.remove("mode_to_restore");
                // commit() writes synchronously, so the keys are gone before the upgrade moves on;
                // its boolean result is not checked.
                editor.commit();
            }

            // media_enabled defaults to 1, so existing profiles come back with media enabled from
            // cursorToProfile, which treats exactly 1 as true.
            if (oldVersion < 9)
            {
                final String ADD_MEDIA_ENABLED_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_MEDIA_ENABLED + " INTEGER DEFAULT 1";


                db.execSQL(ADD_MEDIA_ENABLED_COLUMN);
            }

            // Existing app rows become non-default (0), so getAppsForProfile, which selects
            // is_default_app = 0, keeps returning them.
            if (oldVersion < 10)
            {
                final String ADD_DEFAULT_APP_COLUMN =
                        "ALTER TABLE " + TABLE_APPS + " ADD COLUMN " + APP_COLUMN_DEFAULT + " INTEGER DEFAULT 0";

                db.execSQL(ADD_DEFAULT_APP_COLUMN);
            }

            if (oldVersion < 11)
            {
                final String ADD_HIDDEN_NUMBERS_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_HIDDEN_NUMBERS + " INTEGER DEFAULT 0";

                final String ADD_UNKNOWN_NUMBERS_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_UNKNOWN_NUMBERS + " INTEGER DEFAULT 0";

                final String ADD_ALL_CONTACTS_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_ALL_CONTACTS_NUMBERS + " INTEGER DEFAULT 0";

                final String ADD_IS_CHECKED_COLUMN =
                        "ALTER TABLE " + TABLE_CONTACTS + " ADD COLUMN " + CONTACT_COLUMN_IS_CHECKED + " INTEGER DEFAULT 0";

                // The group table starts with four columns here; the version-13 step appends
                // group_volume, group_vibrate and group_tone.
                final String CREATE_CONTACT_GROUP_TABLE =
                        "CREATE TABLE " + TABLE_GROUP + "("
                                + CONTACT_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + GROUP_COLUMN_GROUP_ID + " INTEGER NOT NULL, "
                                + GROUP_COLUMN_PROFILE_ID + " INTEGER NOT NULL, "
                                + GROUP_COLUMN_IS_CHECKED + " INTEGER DEFAULT 0, "
                                + "FOREIGN KEY ( " + GROUP_COLUMN_PROFILE_ID + " ) REFERENCES profiles(" + CONTACT_COLUMN_ID + ")"
                                + ")";

                final String ADD_SCREEN_OFF =
                        "ALTER TABLE " + TABLE_APPS + " ADD COLUMN " + APP_COLUMN_SCREEN_OFF + " INTEGER DEFAULT 0";

                final String ADD_NOTIF_SOUND_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_NOTIF_SOUND + " INTEGER DEFAULT 0";


                final String ADD_NOTIF_VIBRATE_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_NOTIF_VIBRATE + " INTEGER DEFAULT 0";

                final String ADD_NOTIF_SCREEN_OFF_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_NOTIF_SCREEN_OFF + " INTEGER DEFAULT 0";

                final String ADD_IS_SELECTED_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_IS_SELECTED + " INTEGER DEFAULT 0";

                // None of these statements depends on another. The profile columns are appended
                // from hidden_numbers to is_selected in the same order onCreate declares them,
                // which keeps profiles positions aligned in fresh and upgraded files.
                db.execSQL(ADD_HIDDEN_NUMBERS_COLUMN);
                db.execSQL(ADD_UNKNOWN_NUMBERS_COLUMN);
                db.execSQL(ADD_ALL_CONTACTS_COLUMN);
                db.execSQL(ADD_IS_CHECKED_COLUMN);
                db.execSQL(CREATE_CONTACT_GROUP_TABLE);
                db.execSQL(ADD_SCREEN_OFF);
                db.execSQL(ADD_NOTIF_SOUND_COLUMN);
                db.execSQL(ADD_NOTIF_VIBRATE_COLUMN);
                db.execSQL(ADD_NOTIF_SCREEN_OFF_COLUMN);
                db.execSQL(ADD_IS_SELECTED_COLUMN);
            }

            // notif_vol has no default, so profiles that exist at upgrade time hold NULL there
            // until profileToValues rewrites the row.
            if (oldVersion < 12)
            {
                final String ADD_NOTIF_VOLUME_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_NOTIF_VOLUME + " INTEGER";

                db.execSQL(ADD_NOTIF_VOLUME_COLUMN);
            }

            // Nine per-caller columns go on profiles and three on contacts_group, defaulting to 0
            // or NULL for existing rows. profiles_extras has the same nine names with -1 volume
            // defaults, but these statements touch only the profiles copy.
            if (oldVersion < 13)
            {
                final String ADD_HIDDEN_VOLUME_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_HIDDEN_VOLUME + " INTEGER DEFAULT 0";

                final String ADD_HIDDEN_VIBRATE_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_HIDDEN_VIBRATE + " INTEGER DEFAULT 0";

                final String ADD_HIDDEN_TONE_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_HIDDEN_TONE + " TEXT";

                final String ADD_UNKNOWN_VOLUME_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_COLUMN_UNKNOWN_VOLUME + " INTEGER DEFAULT 0";

                final String ADD_UNKNOWN_VIBRATE_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_UNKNOWN_VIBRATE + " INTEGER DEFAULT 0";

                final String ADD_UNKNOWN_TONE_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_UNKNOWN_TONE + " TEXT";

                final String ADD_CONTACTS_VOLUME_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_CONTACTS_VOLUME + " INTEGER DEFAULT 0";

                final String ADD_CONTACTS_VIBRATE_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_CONTACTS_VIBRATE + " INTEGER DEFAULT 0";

                final String ADD_CONTACTS_TONE_COLUMN =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_CONTACTS_TONE + " TEXT";

                final String ADD_GROUP_VOLUME_COLUMN =
                        "ALTER TABLE " + TABLE_GROUP + " ADD COLUMN " + GROUP_COLUMN_VOLUME + " INTEGER DEFAULT 0";

                final String ADD_GROUP_VIBRATE_COLUMN =
                        "ALTER TABLE " + TABLE_GROUP + " ADD COLUMN " + GROUP_COLUMN_VIBRATE + " INTEGER DEFAULT 0";

                final String ADD_GROUP_TONE_COLUMN =
                        "ALTER TABLE " + TABLE_GROUP + " ADD COLUMN " + GROUP_COLUMN_RINGTONE + " TEXT";


                db.execSQL(ADD_HIDDEN_VOLUME_COLUMN);
                db.execSQL(ADD_HIDDEN_VIBRATE_COLUMN);
                db.execSQL(ADD_HIDDEN_TONE_COLUMN);
                db.execSQL(ADD_UNKNOWN_VOLUME_COLUMN);
                db.execSQL(ADD_UNKNOWN_VIBRATE_COLUMN);
                db.execSQL(ADD_UNKNOWN_TONE_COLUMN);
                db.execSQL(ADD_CONTACTS_VOLUME_COLUMN);
                db.execSQL(ADD_CONTACTS_VIBRATE_COLUMN);
                db.execSQL(ADD_CONTACTS_TONE_COLUMN);

                db.execSQL(ADD_GROUP_VOLUME_COLUMN);
                db.execSQL(ADD_GROUP_VIBRATE_COLUMN);
                db.execSQL(ADD_GROUP_TONE_COLUMN);
            }

            // SQLite accepts ADD COLUMN with NOT NULL only when a non-NULL default is given, hence
            // DEFAULT 0 on category. The five columns land after the columns the schedule table
            // already had, so their positions differ from a freshly created table, and every
            // schedule read looks columns up by name for that reason.
            if (oldVersion < 14)
            {
                final String ADD_TYPE_COLUMN =
                        "ALTER TABLE " + TABLE_SCHEDULES + " ADD COLUMN " + SCHEDULE_COLUMN_TYPE + " INTEGER NOT NULL DEFAULT 0";

                final String ADD_NAME_COLUMN =
                        "ALTER TABLE " + TABLE_SCHEDULES + " ADD COLUMN " + SCHEDULE_COLUMN_NAME + " TEXT";

                final String ADD_END_PROFILE_COLUMN =
                        "ALTER TABLE " + TABLE_SCHEDULES + " ADD COLUMN " + SCHEDULE_COLUMN_END_PROFILE + " INTEGER DEFAULT -1";

                final String ADD_END_HOUR_COLUMN =
                        "ALTER TABLE " + TABLE_SCHEDULES + " ADD COLUMN " + SCHEDULE_COLUMN_END_HOUR + " INTEGER DEFAULT -1";

                final String ADD_END_MINUTE_COLUMN =
                        "ALTER TABLE " + TABLE_SCHEDULES + " ADD COLUMN " + SCHEDULE_COLUMN_END_MINUTE + " INTEGER DEFAULT -1";

                db.execSQL(ADD_TYPE_COLUMN);
                db.execSQL(ADD_NAME_COLUMN);
                db.execSQL(ADD_END_PROFILE_COLUMN);
                db.execSQL(ADD_END_HOUR_COLUMN);
                db.execSQL(ADD_END_MINUTE_COLUMN);
            }

            // system_vol has no default, so existing profiles hold NULL until rewritten.
            if (oldVersion < 15)
            {
                final String ADD_SYSTEM_VOLUME =
                        "ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_SYSTEM_VOLUME + " INTEGER";

                db.execSQL(ADD_SYSTEM_VOLUME);
            }

            // convert the old ringer mode values of profiles to the new mode values
            if (oldVersion < 16)
            {
                // The three updates run in a fixed order, one per old mode value. A row stored
                // with RINGER_MODE_VIBRATE ends as 1000, and one with RINGER_MODE_SILENT ends as
                // 1001. Because 1000 and 1001 are not among the old values, a row rewritten by one
                // update is never matched again by a later one.
                ContentValues values = new ContentValues();
                values.put(PROFILE_COLUMN_MODE, 1000);
                db.update(TABLE_PROFILES, values, PROFILE_COLUMN_MODE + " = ?", new String[] {String.valueOf(AudioManager.RINGER_MODE_NORMAL)});
                values.clear();
                values.put(PROFILE_COLUMN_MODE, 1000);
                db.update(TABLE_PROFILES, values, PROFILE_COLUMN_MODE + " = ?", new String[] {String.valueOf(AudioManager.RINGER_MODE_VIBRATE)});
                values.clear();
                values.put(PROFILE_COLUMN_MODE, 1001);
                db.update(TABLE_PROFILES, values, PROFILE_COLUMN_MODE + " = ?", new String[] {String.valueOf(AudioManager.RINGER_MODE_SILENT)});
            }

            // add system priority and visual effect columns
            if (oldVersion < 17)
            {
                // Calls and messages default to -1 and the other five to 0, matching onCreate;
                // cursorToProfile reads calls and messages as integers and the other five as
                // booleans.
                db.execSQL("ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_PRIORITY_CALLS + " INTEGER DEFAULT -1");
                db.execSQL("ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_PRIORITY_REPEAT_CALLERS + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_PRIORITY_REMINDERS + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_PRIORITY_EVENTS + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_PRIORITY_MESSAGES + " INTEGER DEFAULT -1");
                db.execSQL("ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_SUPPRESS_VISUAL_EFFECTS_SCREEN_ON + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_SUPPRESS_VISUAL_EFFECTS_SCREEN_OFF + " INTEGER DEFAULT 0");
            }

            if (oldVersion < 18)
            {
                // Both defaults, 96 and 0, match onCreate, so fresh and upgraded profiles start
                // out alike.
                db.execSQL("ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_PRIORITY_CATEGORIES + " INTEGER DEFAULT 96");
                db.execSQL("ALTER TABLE " + TABLE_PROFILES + " ADD COLUMN " + PROFILE_SUPPRESSED_EFFECTS + " INTEGER DEFAULT 0");
            }

        }

    }

    /**
     * Builds a Profile from the row the cursor already points at without moving it, so callers
     * loop around it. The first sixteen columns, up to media_enabled, sit at the same positions in
     * a fresh table and in one grown by onUpgrade, so they are read by index. Everything after is
     * looked up by name with getColumnIndex.
     */
    private Profile cursorToProfile(Cursor cursor)
    {
        Profile profile = new Profile();

        profile.setId(cursor.getLong(0));
        profile.setName(cursor.getString(1));
        profile.setMode(cursor.getInt(2));
        profile.setRing_vol(cursor.getInt(3));
        profile.setMedia_vol(cursor.getInt(4));
        profile.setAlarm_vol(cursor.getInt(5));
        profile.setNotif_silent(cursor.getInt(6));
        profile.setCall_silent(cursor.getInt(7));
        profile.setNotif_tone(cursor.getString(8));
        profile.setCall_tone(cursor.getString(9));
        profile.setAlarm_tone(cursor.getString(10));
        profile.setVoice_call(cursor.getInt(11));
        profile.setOrder(cursor.getInt(12));
        profile.setVibrate_when_ringing(cursor.getInt(13));
        profile.setIcon(cursor.getInt(14));
        // Flags are stored as integers, and only the exact value 1 reads as true; 0 or any other
        // number becomes false.
        profile.setMedia_enabled(cursor.getInt(15) == 1);
        profile.setHiddenNumbers(cursor.getInt(cursor.getColumnIndex(PROFILE_COLUMN_HIDDEN_NUMBERS)) == 1);
        profile.setUnknownNumbers(cursor.getInt(cursor.getColumnIndex(PROFILE_COLUMN_UNKNOWN_NUMBERS)) == 1);
        profile.setAllContactsNumbers(cursor.getInt(cursor.getColumnIndex(PROFILE_COLUMN_ALL_CONTACTS_NUMBERS)) == 1);
        profile.setNotificationSound(cursor.getInt(cursor.getColumnIndex(PROFILE_COLUMN_NOTIF_SOUND)) == 1);
        profile.setNotificationVibrate(cursor.getInt(cursor.getColumnIndex(PROFILE_COLUMN_NOTIF_VIBRATE)) == 1);
        profile.setNotificationScreenOff(cursor.getInt(cursor.getColumnIndex(PROFILE_COLUMN_NOTIF_SCREEN_OFF)) == 1);
        profile.setSelected(cursor.getInt(cursor.getColumnIndex(PROFILE_COLUMN_IS_SELECTED)) == 1);
        // Volumes are copied as stored, and the tone columns are TEXT and may hold NULL.
        profile.setNotif_vol(cursor.getInt(cursor.getColumnIndex(PROFILE_COLUMN_NOTIF_VOLUME)));


        profile.setHiddenCallsVolume(cursor.getInt(cursor.getColumnIndex(PROFILE_COLUMN_HIDDEN_VOLUME)));
        profile.setHiddenCallsVibrate(cursor.getInt(cursor.getColumnIndex(PROFILE_COLUMN_HIDDEN_VIBRATE)) == 1);
        profile.setHiddenCallsTone(cursor.getString(cursor.getColumnIndex(PROFILE_COLUMN_HIDDEN_TONE)));

        profile.setUnknownCallsVolume(cursor.getInt(cursor.getColumnIndex(PROFILE_COLUMN_UNKNOWN_VOLUME)));
        profile.setUnknownCallsVibrate(cursor.getInt(cursor.getColumnIndex(PROFILE_UNKNOWN_VIBRATE)) == 1);
        profile.setUnknownCallsTone(cursor.getString(cursor.getColumnIndex(PROFILE_UNKNOWN_TONE)));

        profile.setContactsCallVolume(cursor.getInt(cursor.getColumnIndex(PROFILE_CONTACTS_VOLUME)));
        profile.setContactsCallVibrate(cursor.getInt(cursor.getColumnIndex(PROFILE_CONTACTS_VIBRATE)) == 1);
        profile.setContactsCallTone(cursor.getString(cursor.getColumnIndex(PROFILE_CONTACTS_TONE)));

        profile.setSystem_vol(cursor.getInt(cursor.getColumnIndex(PROFILE_SYSTEM_VOLUME)));

        // Calls and messages stay integers, since their column default is -1, while the other
        // three priority flags and both visual-effect flags become booleans.
        profile.setSystemPriorityCalls(cursor.getInt(cursor.getColumnIndex(PROFILE_PRIORITY_CALLS)));
        profile.setSystemPriorityRepeatCallers(cursor.getInt(cursor.getColumnIndex(PROFILE_PRIORITY_REPEAT_CALLERS)) == 1);
        profile.setSystemPriorityReminders(cursor.getInt(cursor.getColumnIndex(PROFILE_PRIORITY_REMINDERS)) == 1);
        profile.setSystemPriorityEvents(cursor.getInt(cursor.getColumnIndex(PROFILE_PRIORITY_EVENTS)) == 1);
        profile.setSystemPriorityMessages(cursor.getInt(cursor.getColumnIndex(PROFILE_PRIORITY_MESSAGES)));
        profile.setSuppressVisualEffectsScreenOn(cursor.getInt(cursor.getColumnIndex(PROFILE_SUPPRESS_VISUAL_EFFECTS_SCREEN_ON)) == 1);
        profile.setSuppressVisualEffectsScreenOff(cursor.getInt(cursor.getColumnIndex(PROFILE_SUPPRESS_VISUAL_EFFECTS_SCREEN_OFF)) == 1);
        profile.setPriorityCategories(cursor.getInt(cursor.getColumnIndex(PROFILE_PRIORITY_CATEGORIES)));
        profile.setSuppressedEffects(cursor.getInt(cursor.getColumnIndex(PROFILE_SUPPRESSED_EFFECTS)));



        return profile;
    }

    /**
     * Turns a Profile into column values for insertProfile and updateProfile. The id is left out,
     * so an insert takes a new AUTOINCREMENT id and an update keeps the row's own. Every other
     * column that cursorToProfile reads is written here, so a save overwrites the whole row.
     */
    private ContentValues profileToValues(Profile profile)
    {
        ContentValues values = new ContentValues();
        values.put(PROFILE_COLUMN_NAME, profile.getName());
        values.put(PROFILE_COLUMN_MODE, profile.getMode());
        values.put(PROFILE_COLUMN_RING_VOLUME, profile.getRing_vol());
        values.put(PROFILE_COLUMN_MEDIA_VOLUME, profile.getMedia_vol());
        values.put(PROFILE_COLUMN_ALARM_VOLUME, profile.getAlarm_vol());
        values.put(PROFILE_COLUMN_NOTIF_SILENT, profile.getNotif_silent());
        values.put(PROFILE_COLUMN_CALL_SILENT, profile.getCall_silent());
        values.put(PROFILE_COLUMN_NOTIF_TONE, profile.getNotif_tone());
        values.put(PROFILE_COLUMN_CALL_TONE, profile.getCall_tone());
        values.put(PROFILE_COLUMN_ALARM_TONE, profile.getAlarm_tone());
        values.put(PROFILE_COLUMN_VOICE_CALL, profile.getVoice_call());
        values.put(PROFILE_COLUMN_ORDER, profile.getOrder());
        values.put(PROFILE_COLUMN_VIBRATE_WHEN_RINGING, profile.getVibrate_when_ringing());
        values.put(PROFILE_COLUMN_ICON, profile.getIcon());
        // Booleans are written as 1 or 0, which cursorToProfile's == 1 test reads back unchanged.
        values.put(PROFILE_COLUMN_MEDIA_ENABLED, profile.isMedia_enabled() ? 1 : 0);
        values.put(PROFILE_COLUMN_HIDDEN_NUMBERS, profile.isHiddenNumbers() ? 1 : 0);
        values.put(PROFILE_COLUMN_UNKNOWN_NUMBERS, profile.isUnknownNumbers() ? 1 : 0);
        values.put(PROFILE_COLUMN_ALL_CONTACTS_NUMBERS, profile.isAllContactsNumbers()? 1 : 0);
        values.put(PROFILE_COLUMN_NOTIF_SOUND, profile.isNotificationSound() ? 1 : 0);
        values.put(PROFILE_COLUMN_NOTIF_VIBRATE, profile.isNotificationVibrate() ? 1 : 0);
        values.put(PROFILE_COLUMN_NOTIF_SCREEN_OFF, profile.isNotificationScreenOff() ? 1 : 0);
        values.put(PROFILE_COLUMN_IS_SELECTED, profile.isSelected() ? 1 : 0);
        values.put(PROFILE_COLUMN_NOTIF_VOLUME, profile.getNotif_vol());


        values.put(PROFILE_COLUMN_HIDDEN_VOLUME, profile.getHiddenCallsVolume());
        values.put(PROFILE_COLUMN_HIDDEN_VIBRATE, profile.isHiddenCallsVibrate()? 1 : 0);
        values.put(PROFILE_COLUMN_HIDDEN_TONE, profile.getHiddenCallsTone());

        values.put(PROFILE_COLUMN_UNKNOWN_VOLUME, profile.getUnknownCallsVolume());
        values.put(PROFILE_UNKNOWN_VIBRATE, profile.isUnknownCallsVibrate() ? 1 : 0);
        values.put(PROFILE_UNKNOWN_TONE, profile.getUnknownCallsTone());

        values.put(PROFILE_CONTACTS_VOLUME, profile.getContactsCallVolume());
        values.put(PROFILE_CONTACTS_VIBRATE, profile.isContactsCallVibrate() ? 1 : 0);
        values.put(PROFILE_CONTACTS_TONE, profile.getContactsCallTone());

        values.put(PROFILE_SYSTEM_VOLUME, profile.getSystem_vol());

        values.put(PROFILE_PRIORITY_CALLS, profile.getSystemPriorityCalls());
        // These five are passed as Java booleans. Android's SQLite binding stores a Boolean as 1
        // or 0, so cursorToProfile reads them back like the 1/0 flags above.
        values.put(PROFILE_PRIORITY_REPEAT_CALLERS, profile.isSystemPriorityRepeatCallers());
        values.put(PROFILE_PRIORITY_REMINDERS, profile.isSystemPriorityReminders());
        values.put(PROFILE_PRIORITY_EVENTS, profile.isSystemPriorityEvents());
        values.put(PROFILE_PRIORITY_MESSAGES, profile.getSystemPriorityMessages());
        values.put(PROFILE_SUPPRESS_VISUAL_EFFECTS_SCREEN_ON, profile.isSuppressVisualEffectsScreenOn());
        values.put(PROFILE_SUPPRESS_VISUAL_EFFECTS_SCREEN_OFF, profile.isSuppressVisualEffectsScreenOff());
        // Both stay integers end to end, so the value written is the value read back.
        values.put(PROFILE_PRIORITY_CATEGORIES, profile.getPriorityCategories());
        values.put(PROFILE_SUPPRESSED_EFFECTS, profile.getSuppressedEffects());



        return values;
    }

    //Methods for operation with apps
    public ArrayList getAppsForProfile(long profile_id)
    {
        // Only the profile's rows with is_default_app = 0 are returned, and no ORDER BY is given.
        // Columns 0 to 11 are read by position, which holds in fresh and upgraded apps tables
        // alike, and screen_off is looked up by name.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<App> apps = new ArrayList<App>();
        App app;
        //query to get all non-default apps for profile
        final String SELECT_APPS_FOR_PROFILE =
                "SELECT * FROM " + TABLE_APPS
                        + " WHERE " + APP_COLUMN_PROFILE_ID + " = "
                        + String.valueOf(profile_id) + " AND " + APP_COLUMN_DEFAULT
                        + " = 0";

        Cursor cursor = db.rawQuery(SELECT_APPS_FOR_PROFILE, null);

        if (cursor.moveToFirst()) {
            do {
                app = new App();
                app.setId(cursor.getInt(0));
                app.setProfileID(cursor.getLong(1));
                app.setTone(cursor.getString(2));
                app.setVibrate(cursor.getInt(3) == 1);
                app.setVolume(cursor.getInt(4));
                app.setPackageName(cursor.getString(5));
                app.setVibratePattern(cursor.getInt(6));
                app.setScreenSound(cursor.getInt(7) == 1);
                app.setScreenVibrate(cursor.getInt(8) == 1);
                app.setDefaultTone(cursor.getInt(9) == 1);
                app.setDefaultVibrate(cursor.getInt(10) == 1);
                app.setDefaultApp(cursor.getInt(11) == 1);
                app.setScreenOff(cursor.getInt(cursor.getColumnIndex(APP_COLUMN_SCREEN_OFF)) == 1);

                apps.add(app);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return apps;
    }

    /**
     * Used to get one contact by its lookup key
     * @param lookupKey of the needed contact
     * @param profileId of the needed profile
     * @return one contact for this profile
     */
    public Contact getContactByLookupKey(String lookupKey, long profileId)
    {
        // Stays null when no row matches. When several rows share the lookup key and profile, only
        // the first one returned is used, and is_checked is not read into the Contact.
        Contact contact = null;
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();

        // The profile id is spliced in as digits with the column on the right of the comparison;
        // only the lookup key is bound as a parameter.
        final String SELECT_CONTACT_FOR_PROFILE =
                "SELECT * FROM " + TABLE_CONTACTS
                        +  " WHERE " + CONTACT_COLUMN_LOOKUP_KEY + " = ? AND "
                        + String.valueOf(profileId)
                        + " = " + CONTACT_COLUMN_PROFILE_ID;

        // String.valueOf turns a null key into the text "null", so a null argument searches for
        // that literal string instead of throwing.
        cursor = db.rawQuery(SELECT_CONTACT_FOR_PROFILE, new String[]{ String.valueOf(lookupKey) });

        if (cursor.moveToFirst())
        {
            contact = new Contact();
            contact.setId(cursor.getLong(0));
            contact.setProfileID(cursor.getLong(1));
            contact.setContactID(cursor.getLong(2));
            contact.setVolume(cursor.getInt(3));
            contact.setVibrate((cursor.getInt(4) == 1));
            contact.setReject((cursor.getInt(5) == 1));
            contact.setLookupKey(cursor.getString(6));
            contact.setCustomRingtone(cursor.getString(7));
        }

        cursor.close();
        return contact;
    }

    /**
     * Returns every contact override stored for the profile, in whatever order SQLite yields, and
     * an empty list when there are none. Positions 0 to 7 are the same in fresh and upgraded
     * contacts tables.
     */
    public List getContactsForProfile(long profile_id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Contact> contacts = new ArrayList<Contact>();
        Contact contact;

        final String SELECT_CONTACTS_FOR_PROFILE =
                "SELECT * FROM " + TABLE_CONTACTS
                        + " WHERE " + CONTACT_COLUMN_PROFILE_ID + " = "
                        + String.valueOf(profile_id);

        Cursor cursor = db.rawQuery(SELECT_CONTACTS_FOR_PROFILE, null);

        if (cursor.moveToFirst())
        {
            do {
                contact = new Contact();

                contact.setId(cursor.getLong(0));
                contact.setProfileID(cursor.getLong(1));
                contact.setContactID(cursor.getLong(2));
                contact.setVolume(cursor.getInt(3));
                contact.setVibrate((cursor.getInt(4) == 1));
                contact.setReject((cursor.getInt(5) == 1));
                contact.setLookupKey(cursor.getString(6));
                contact.setCustomRingtone(cursor.getString(7));

                contacts.add(contact);

            }while(cursor.moveToNext());

        }

        cursor.close();
        return contacts;
    }

    /**
     * Finds schedules whose end_profile_id equals the argument. Schedules inserted without an end
     * profile hold -1 there, so a call with -1 returns all of them.
     */
    public List getSchedulesByEndProfile(long profileId)
    {
        SQLiteDatabase db = getReadableDatabase();

        List<Schedule> schedules = new ArrayList<Schedule>();

        Schedule schedule;

        StringBuilder builder;

        final String SELECT_SCHEDULES_BY_PROFILE =
                "SELECT * FROM " + TABLE_SCHEDULES
                 + " WHERE " + SCHEDULE_COLUMN_END_PROFILE + " = " + String.valueOf(profileId);

        Cursor cursor = db.rawQuery(SELECT_SCHEDULES_BY_PROFILE, null);

        if (cursor.moveToFirst())
        {
            do {
                schedule = new Schedule();

                // Every schedule column is read by name because the version-14 upgrade appended
                // category, label and the end columns to an existing table, which puts them at
                // other positions than onCreate does.
                schedule.setId(cursor.getLong(cursor.getColumnIndex(CONTACT_COLUMN_ID)));
                schedule.setType(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_TYPE)));
                schedule.setName(cursor.getString(cursor.getColumnIndex(SCHEDULE_COLUMN_NAME)));
                schedule.setStartProfileId(cursor.getLong(cursor.getColumnIndex(SCHEDULE_COLUMN_START_PROFILE)));
                schedule.setEndProfileId(cursor.getLong(cursor.getColumnIndex(SCHEDULE_COLUMN_END_PROFILE)));
                schedule.setStartHour(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_START_HOUR)));
                schedule.setStartMinute(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_START_MINUTE)));
                schedule.setEndHour(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_END_HOUR)));
                schedule.setEndMinute(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_END_MINUTE)));

                // days is handed to the Schedule as a StringBuilder built from the stored text;
                // insertSchedule and updateSchedule store it back through getDaysString.
                builder = new StringBuilder(cursor.getString(cursor.getColumnIndex(SCHEDULE_COLUMN_DAYS)));

                schedule.setDays(builder);
                schedule.setRepeat(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_STATE)));

                schedules.add(schedule);

            }while(cursor.moveToNext());
        }

        cursor.close();
        return schedules;
    }

    /**
     * Loads every group override for the profile as GroupContact objects in a List of CallItem,
     * which compiles only because GroupContact is a CallItem. is_checked is not read, and a
     * profile with no groups yields an empty list.
     */
    public List getGroupContactsForProfile(long profileId)
    {
        SQLiteDatabase db = getReadableDatabase();
        List<CallItem> contacts = new ArrayList<CallItem>();
        GroupContact contact;

        final String SELECT_GROUPS_FOR_PROFILE =
                "SELECT * FROM " + TABLE_GROUP
                        + " WHERE " + GROUP_COLUMN_PROFILE_ID + " = "
                        + String.valueOf(profileId);

        Cursor cursor = db.rawQuery(SELECT_GROUPS_FOR_PROFILE, null);

        if (cursor.moveToFirst())
        {
            do {
                contact = new GroupContact();
                contact.setId(cursor.getLong(cursor.getColumnIndex(GROUP_COLUMN_ID)));
                contact.setProfileID(cursor.getLong(cursor.getColumnIndex(GROUP_COLUMN_PROFILE_ID)));
                contact.setGroupId(cursor.getLong(cursor.getColumnIndex(GROUP_COLUMN_GROUP_ID)));
                contact.setVolume(cursor.getInt(cursor.getColumnIndex(GROUP_COLUMN_VOLUME)));
                contact.setVibrate((cursor.getInt(cursor.getColumnIndex(GROUP_COLUMN_VIBRATE)) == 1));
                contact.setCustomRingtone(cursor.getString(cursor.getColumnIndex(GROUP_COLUMN_RINGTONE)));

                contacts.add(contact);
            }while(cursor.moveToNext());

        }

        cursor.close();
        return contacts;
    }

    //Methods for operation with Profile
    public Profile getProfile(long profile_ID)
    {
        // Returns the row with that _id through cursorToProfile, or null when none has it.
        SQLiteDatabase db = this.getReadableDatabase();

        final String SELECT_PROFILE =
                "SELECT * FROM " + TABLE_PROFILES
                        +  " WHERE " + PROFILE_COLUMN_ID + " = "
                        + String.valueOf(profile_ID);

        Cursor cursor = db.rawQuery(SELECT_PROFILE, null);

        Profile profile = null;

        if (cursor.moveToFirst())
        {
            profile = cursorToProfile(cursor);
        }

        cursor.close();

        return profile;
    }

    /**
     * count(*) always yields exactly one row, so getCount only guards that case; an empty table
     * gives 0.
     */
    public int getProfileCount()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        final String SELECT_PROFILE_COUNT =
                "SELECT count(*) FROM " + TABLE_PROFILES;
        int count = 0;

        Cursor cursor = db.rawQuery(SELECT_PROFILE_COUNT, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0)
        {
            count = cursor.getInt(0);
        }

        cursor.close();
        return count;
    }

    /**
     * Unlike getProfile, a missing id gives a new blank Schedule instead of null, with its fields
     * left as the Schedule constructor sets them.
     */
    public Schedule getSchedule(long scheduleId)
    {
        SQLiteDatabase db = getReadableDatabase();

        StringBuilder builder;

        final String SELECT_SCHEDULE =
                "SELECT * FROM " + TABLE_SCHEDULES +
                        " WHERE " + CONTACT_COLUMN_ID + " = " + String.valueOf(scheduleId);

        Cursor cursor = db.rawQuery(SELECT_SCHEDULE, null);
        Schedule schedule = new Schedule();

        if (cursor.moveToFirst())
        {
            schedule.setId(cursor.getLong(cursor.getColumnIndex(CONTACT_COLUMN_ID)));
            schedule.setType(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_TYPE)));
            schedule.setName(cursor.getString(cursor.getColumnIndex(SCHEDULE_COLUMN_NAME)));
            schedule.setStartProfileId(cursor.getLong(cursor.getColumnIndex(SCHEDULE_COLUMN_START_PROFILE)));
            schedule.setEndProfileId(cursor.getLong(cursor.getColumnIndex(SCHEDULE_COLUMN_END_PROFILE)));
            schedule.setStartHour(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_START_HOUR)));
            schedule.setStartMinute(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_START_MINUTE)));
            schedule.setEndHour(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_END_HOUR)));
            schedule.setEndMinute(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_END_MINUTE)));

            builder = new StringBuilder(cursor.getString(cursor.getColumnIndex(SCHEDULE_COLUMN_DAYS)));

            schedule.setDays(builder);
            schedule.setRepeat(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_STATE)));
        }

        cursor.close();
        return schedule;
    }

    /**
     * Lists schedules whose start profile is the given id, sorted by start time, so 7:30 comes
     * before 8:05, which comes before 8:15. Schedules that use the profile only as their end
     * profile are not included; getSchedulesByEndProfile returns those.
     */
    public List getSchedulesForProfile(long profileId)
    {
        SQLiteDatabase db = getReadableDatabase();

        List<Schedule> schedules = new ArrayList<Schedule>();

        Schedule schedule;

        StringBuilder builder;

        final String SELECT_SCHEDULES_FOR_PROFILE =
                "SELECT * FROM " + TABLE_SCHEDULES
                        + " WHERE " + SCHEDULE_COLUMN_START_PROFILE + " = " + String.valueOf(profileId)
                        + " ORDER BY " + SCHEDULE_COLUMN_START_HOUR
                        + "," + SCHEDULE_COLUMN_START_MINUTE;

        Cursor cursor = db.rawQuery(SELECT_SCHEDULES_FOR_PROFILE, null);

        if (cursor.moveToFirst())
        {
            do {
                schedule = new Schedule();

                schedule.setId(cursor.getLong(cursor.getColumnIndex(CONTACT_COLUMN_ID)));
                schedule.setType(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_TYPE)));
                schedule.setName(cursor.getString(cursor.getColumnIndex(SCHEDULE_COLUMN_NAME)));
                schedule.setStartProfileId(cursor.getLong(cursor.getColumnIndex(SCHEDULE_COLUMN_START_PROFILE)));
                schedule.setEndProfileId(cursor.getLong(cursor.getColumnIndex(SCHEDULE_COLUMN_END_PROFILE)));
                schedule.setStartHour(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_START_HOUR)));
                schedule.setStartMinute(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_START_MINUTE)));
                schedule.setEndHour(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_END_HOUR)));
                schedule.setEndMinute(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_END_MINUTE)));

                builder = new StringBuilder(cursor.getString(cursor.getColumnIndex(SCHEDULE_COLUMN_DAYS)));

                schedule.setDays(builder);
                schedule.setRepeat(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_STATE)));

                schedules.add(schedule);

            }while(cursor.moveToNext());
        }

        cursor.close();
        return schedules;
    }

    /**
     * Returns every schedule across all profiles in start-time order; rows with equal hour and
     * minute come back in an order SQL leaves unspecified.
     */
    public List getSchedules()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        List<Schedule> schedules = new ArrayList<Schedule>();

        Schedule schedule;

        StringBuilder builder;

        final String SELECT_SCHEDULES =
                "SELECT * FROM " + TABLE_SCHEDULES
                        + " ORDER BY " + SCHEDULE_COLUMN_START_HOUR
                        + "," + SCHEDULE_COLUMN_START_MINUTE;

        Cursor cursor = db.rawQuery(SELECT_SCHEDULES, null);

        if (cursor.moveToFirst()) {
            do {
                schedule = new Schedule();

                schedule.setId(cursor.getLong(cursor.getColumnIndex(CONTACT_COLUMN_ID)));
                schedule.setType(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_TYPE)));
                schedule.setName(cursor.getString(cursor.getColumnIndex(SCHEDULE_COLUMN_NAME)));
                schedule.setStartProfileId(cursor.getLong(cursor.getColumnIndex(SCHEDULE_COLUMN_START_PROFILE)));
                schedule.setEndProfileId(cursor.getLong(cursor.getColumnIndex(SCHEDULE_COLUMN_END_PROFILE)));
                schedule.setStartHour(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_START_HOUR)));
                schedule.setStartMinute(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_START_MINUTE)));
                schedule.setEndHour(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_END_HOUR)));
                schedule.setEndMinute(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_END_MINUTE)));

                builder = new StringBuilder(cursor.getString(cursor.getColumnIndex(SCHEDULE_COLUMN_DAYS)));

                schedule.setDays(builder);
                schedule.setRepeat(cursor.getInt(cursor.getColumnIndex(SCHEDULE_COLUMN_STATE)));

                schedules.add(schedule);
            } while(cursor.moveToNext());
        }

        cursor.close();

        return schedules;
    }

    /**
     * Query database and get selected profile
     * @return selected profile id. -1 means no profile is selected although profiles exist. -2 means db is empty
     */
    public long getSelectedProfileId()
    {
        SQLiteDatabase db = getReadableDatabase();

        final String SELECT_SELECTED_PROFILE =
                "SELECT * FROM " + TABLE_PROFILES + " WHERE " + PROFILE_COLUMN_IS_SELECTED + " = 1";

        // -2 stands until a flagged row is found. An empty table gives -2, two profiles with none
        // flagged give -1 through the getProfileCount check below, and a flagged row with _id 7
        // gives 7. If several rows are flagged, the first one the query returns wins.
        long result = -2;

        Cursor cursor = db.rawQuery(SELECT_SELECTED_PROFILE, null);

        if (cursor != null) {
            {
                //a selected profile was found
                if (cursor.moveToFirst()) {
                    // _id is looked up by name through CONTACT_COLUMN_ID, which holds the same
                    // text as PROFILE_COLUMN_ID.
                    result = cursor.getLong(cursor.getColumnIndex(CONTACT_COLUMN_ID));
                }

                //closing the cursor
                cursor.close();
            }
        }

        //if we did`nt find selected profile and we have at least one profile
        if (result == -2 && getProfileCount() > 0)
            result = -1;

        return result;
    }

    /**
     * Set profile as selected and unselect the previously selected one
     * @param profileId id of the profile
     * @return  -1 if that profile was previously selected or the id is negative, in other case the number of updated rows
     */
    public int setSelectedProfile(long profileId)
    {
        // getSelectedProfileId reads through the same helper, and so through the same database
        // this writes to.
        SQLiteDatabase db = this.getWritableDatabase();

        // Holds -2 on an empty table, -1 when nothing is selected, or the selected id.
        long oldSelected = getSelectedProfileId();

        //that profile was previously selected
        if (oldSelected == profileId)
            return -1;

        //unselect previous profile
        if (oldSelected != -1)
        {
            // Clears the flag on the old row, with false stored as 0. On an empty table
            // oldSelected is -2, and this update matches no row.
            ContentValues values = new ContentValues();
            values.put(PROFILE_COLUMN_IS_SELECTED, false);

            db.update(TABLE_PROFILES, values, PROFILE_COLUMN_ID + " = ?", new String[]{ String.valueOf(oldSelected) });
        }

        // The old selection is already cleared here, so a negative id deselects everything and
        // returns -1. For example, with profile 3 selected, setSelectedProfile(-1) clears 3 and
        // writes nothing else.
        if (profileId < 0)
            return -1;

        ContentValues values = new ContentValues();
        values.put(PROFILE_COLUMN_IS_SELECTED, true);
        // Returns the updated-row count: 1 when the id exists, and 0 when it doesn't, which leaves
        // no profile selected. For example, with profile 3 selected, setSelectedProfile(5) clears
        // 3, flags 5 and returns 1.
        return db.update(TABLE_PROFILES, values, PROFILE_COLUMN_ID + " = ?", new String[]{ String.valueOf(profileId) });
    }

    //methods for operation with objects for CRUD operations
    public long saveApp(App app)
    {
        // Every apps column except _id is written, so an update overwrites the whole row.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(APP_COLUMN_PROFILE_ID, app.getProfileID());
        values.put(APP_COLUMN_TONE, app.getTone());
        values.put(APP_COLUMN_VIBRATE, app.isVibrate() ? 1 : 0);
        values.put(APP_COLUMN_VOLUME, app.getVolume());
        values.put(APP_COLUMN_PACKAGE_NAME, app.getPackageName());
        values.put(APP_COLUMN_VIBRATE_PATTERN, app.getVibratePattern());
        values.put(APP_COLUMN_SCREEN_SOUND, app.isScreenSound() ? 1 : 0);
        values.put(APP_COLUMN_SCREEN_VIBRATE, app.isScreenVibrate() ? 1 : 0);
        values.put(APP_COLUMN_DEFAULT_TONE, app.isDefaultTone() ? 1 : 0);
        values.put(APP_COLUMN_DEFAULT_VIBRATE, app.isDefaultVibrate() ? 1 : 0);
        values.put(APP_COLUMN_DEFAULT, app.isDefaultApp() ? 1 : 0);
        values.put(APP_COLUMN_SCREEN_OFF, app.isScreenOff() ? 1 : 0);

        // A positive id updates the existing row and comes back as-is, whatever the update's row
        // count. An id of 0 or below inserts a new row and returns its id, or -1 if
        // SQLiteDatabase.insert fails.
        long result = app.getId();

        if(result > 0) // already saved
            db.update(TABLE_APPS, values, APP_COLUMN_ID + " = ?", new String[]{ String.valueOf(app.getId()) });
        else // new app
            result = db.insert(TABLE_APPS, null, values);

        return result;
    }

    /**
     * Uses the same update-or-insert rule as saveApp. is_checked is never written, so a new row
     * keeps the default 0 and an update leaves the stored value alone.
     */
    public long saveContact(Contact contact)
    {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(CONTACT_COLUMN_PROFILE_ID, contact.getProfileID());
        values.put(CONTACT_COLUMN_CONTACT_ID, contact.getContactID());
        values.put(CONTACT_COLUMN_VOLUME, contact.getVolume());
        values.put(CONTACT_COLUMN_VIBRATE, (contact.isVibrate()) ? 1 : 0);
        values.put(CONTACT_COLUMN_REJECT, (contact.isReject()) ? 1 : 0);
        values.put(CONTACT_COLUMN_LOOKUP_KEY, contact.getLookupKey());
        values.put(CONTACT_COLUMN_RINGTONE, contact.getCustomRingtone());

        long result = contact.getId();

        if (result > 0) {
            db.update(TABLE_CONTACTS, values, CONTACT_COLUMN_ID + " = ?", new String[]{ String.valueOf(contact.getId()) });
        } else {
            result = db.insert(TABLE_CONTACTS, null, values);
        }

        return result;
    }

    public long saveGroupContact(GroupContact contact)
    {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(GROUP_COLUMN_PROFILE_ID, contact.getProfileID());
        values.put(GROUP_COLUMN_GROUP_ID, contact.getGroupId());
        values.put(GROUP_COLUMN_VOLUME, contact.getVolume());
        // vibrate goes in as a Java boolean and is stored as 1 or 0, which
        // getGroupContactsForProfile reads back with == 1.
        values.put(GROUP_COLUMN_VIBRATE, contact.isVibrate());
        values.put(GROUP_COLUMN_RINGTONE, contact.getCustomRingtone());

        // Same update-or-insert rule as saveContact. The group id goes into the column named
        // group_id, which GROUP_COLUMN_GROUP_ID holds.
        long result = contact.getId();

        if (result > 0) {
            db.update(TABLE_GROUP, values, GROUP_COLUMN_ID + " = ?", new String[]{ String.valueOf(contact.getId()) });
        } else {
            result = db.insert(TABLE_GROUP, null, values);
        }

        return result;
    }

    /**
     * Writes only order_list, one update per profile keyed by its id, and leaves every other
     * column alone. A profile whose id no longer exists matches no row and is skipped without
     * notice. getProfiles sorts by the values written here.
     */
    public void updateProfileOrder(List<Profile> profiles)
    {
        SQLiteDatabase db = getWritableDatabase();

        for (Profile p : profiles)
        {
            ContentValues values = new ContentValues();
            values.put(PROFILE_COLUMN_ORDER, p.getOrder());

            db.update(TABLE_PROFILES, values, PROFILE_COLUMN_ID + " = ?", new String[]{ String.valueOf(p.getId()) });
        }

    }

    /**
     * Rewrites every column of the row with the profile's id and returns the number of rows
     * changed, 0 when no such row exists.
     */
    public int updateProfile(Profile profile)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = profileToValues(profile);

        int result = db.update(
                TABLE_PROFILES, values, PROFILE_COLUMN_ID + " = ?", new String[]{ String.valueOf(profile.getId()) });

        return result;
    }

    /**
     * Writes every schedule column except _id to the row with the schedule's id and returns the
     * changed-row count, 0 when the id matches nothing.
     */
    public long updateSchedule(Schedule schedule)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(SCHEDULE_COLUMN_TYPE, schedule.getType());
        values.put(SCHEDULE_COLUMN_NAME, schedule.getName());
        values.put(SCHEDULE_COLUMN_START_PROFILE, schedule.getStartProfileId());
        values.put(SCHEDULE_COLUMN_END_PROFILE, schedule.getEndProfileId());
        values.put(SCHEDULE_COLUMN_START_HOUR, schedule.getStartHour());
        values.put(SCHEDULE_COLUMN_START_MINUTE, schedule.getStartMinute());
        values.put(SCHEDULE_COLUMN_END_HOUR, schedule.getEndHour());
        values.put(SCHEDULE_COLUMN_END_MINUTE, schedule.getEndMinute());
        values.put(SCHEDULE_COLUMN_DAYS, schedule.getDaysString());
        values.put(SCHEDULE_COLUMN_STATE, schedule.getRepeat());

        long result = db.update(
                TABLE_SCHEDULES, values, CONTACT_COLUMN_ID + " = ?", new String[]{ String.valueOf(schedule.getId()) });

        return result;
    }

    /**
     * Any id already set on the Profile is ignored because profileToValues leaves _id out. The row
     * gets a fresh id, returned here, or -1 if the insert fails.
     */
    public long insertProfile(Profile profile)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = profileToValues(profile);

        long profile_id = db.insert(TABLE_PROFILES, null, values);

        return profile_id;
    }

    /**
     * Writes the same columns as updateSchedule but always inserts; the schedule's own id is not
     * written, and the new row id, or -1 on failure, is returned.
     */
    public long insertSchedule(Schedule schedule)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(SCHEDULE_COLUMN_TYPE, schedule.getType());
        values.put(SCHEDULE_COLUMN_NAME, schedule.getName());
        values.put(SCHEDULE_COLUMN_START_PROFILE, schedule.getStartProfileId());
        values.put(SCHEDULE_COLUMN_END_PROFILE, schedule.getEndProfileId());
        values.put(SCHEDULE_COLUMN_START_HOUR, schedule.getStartHour());
        values.put(SCHEDULE_COLUMN_START_MINUTE, schedule.getStartMinute());
        values.put(SCHEDULE_COLUMN_END_HOUR, schedule.getEndHour());
        values.put(SCHEDULE_COLUMN_END_MINUTE, schedule.getEndMinute());
        values.put(SCHEDULE_COLUMN_DAYS, schedule.getDaysString());
        values.put(SCHEDULE_COLUMN_STATE, schedule.getRepeat());

        long result = db.insert(TABLE_SCHEDULES, null, values);

        return result;
    }

    /**
     * _id is the primary key, so the returned count is 0 or 1.
     */
    public long deleteApp(long app_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        long result = db.delete(TABLE_APPS, APP_COLUMN_ID + " = ?", new String[]{ String.valueOf(app_id) });

        return result;
    }

    /**
     * Removes every app row of the profile, default apps included, and returns how many went.
     */
    public long deleteAppsForProfile(long profileId)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        long result = db.delete(TABLE_APPS, APP_COLUMN_PROFILE_ID + " = ?", new String[]{ String.valueOf(profileId) });

        return result;
    }

    /**
     * Takes a boxed Long. String.valueOf turns null into the text "null", which matches no integer
     * _id, so nothing is deleted and 0 comes back.
     */
    public long deleteContact(Long id)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        long result = db.delete(TABLE_CONTACTS, CONTACT_COLUMN_ID + " = ?", new String[]{ String.valueOf(id) });

        return result;
    }

    /**
     * Removes every contact override of the profile and returns the number deleted.
     */
    public long deleteContactsForProfile(long profileId)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        long result = db.delete(TABLE_CONTACTS, CONTACT_COLUMN_PROFILE_ID + " = ?", new String[]{ String.valueOf(profileId) });

        return result;
    }

    /**
     * Deletes one group row by its _id and returns 0 or 1.
     */
    public long deleteGroupContact(long groupContactId)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        long result = db.delete(TABLE_GROUP, GROUP_COLUMN_ID + " = ?", new String[]{ String.valueOf(groupContactId) });

        return result;
    }

    public long deleteGroupContactsForProfile(long profileId)
    {
        SQLiteDatabase db = getWritableDatabase();

        long result = db.delete(TABLE_GROUP, GROUP_COLUMN_PROFILE_ID + " = ?", new String[]{ String.valueOf(profileId) });

        return result;
    }

    /**
     * The profile's schedules, extras, contacts, apps and groups are removed first and the
     * profiles row last. Schedules go by start profile only, so one that names this profile only
     * as its end profile stays. Each call runs as its own statement, and only the profiles delete
     * count is returned.
     */
    public long deleteProfile(long profileId)
    {
        deleteSchedulesForProfile(profileId);
        deleteProfileExtras(profileId);
        deleteContactsForProfile(profileId);
        deleteAppsForProfile(profileId);
        deleteGroupContactsForProfile(profileId);

        SQLiteDatabase db = this.getWritableDatabase();
        long result = db.delete(TABLE_PROFILES, PROFILE_COLUMN_ID + " = ?", new String[]{ String.valueOf(profileId) });

        return result;
    }

    /**
     * profile_id is the primary key of profiles_extras, so at most one row is deleted.
     */
    public long deleteProfileExtras(long profileId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_PROFILES_EXTRAS, PROFILE_ID + " = ?", new String[]{ String.valueOf(profileId) });
    }

    /**
     * Deletes one schedule by _id and returns 0 or 1.
     */
    public long deleteSchedule(long id)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        long result = db.delete(TABLE_SCHEDULES, CONTACT_COLUMN_ID + " = ?", new String[]{ String.valueOf(id)});

        return result;
    }

    /**
     * Matches profile_id, the column holding the start profile; end_profile_id is not checked.
     */
    public long deleteSchedulesForProfile(long profileId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = db.delete(TABLE_SCHEDULES, SCHEDULE_COLUMN_START_PROFILE + " = ?", new String[]{ String.valueOf(profileId) });

        return result;
    }

    /**
     * Returns all profiles in ascending order_list, the values updateProfileOrder writes, each
     * built by cursorToProfile; an empty table gives an empty list.
     */
    public List getProfiles()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        List<Profile> profiles = new ArrayList<Profile>();

        final String SELECT_PROFILES =
                "SELECT * FROM " + TABLE_PROFILES + " ORDER BY " + PROFILE_COLUMN_ORDER;

        Cursor cursor = db.rawQuery(SELECT_PROFILES, null);

        if (cursor.moveToFirst())
            do {
                profiles.add(cursorToProfile(cursor));
            } while (cursor.moveToNext());

        cursor.close();

        return profiles;
    }

}
