/*
 * An in-memory SQLite database plays the system contacts provider, with a contacts table and a
 * groups table. Tests call register() first, because the provider's onCreate builds the shared
 * database that addContact and addGroup write into through the app's content resolver. query() can
 * be held on the static latch to act like a slow provider. close() releases any waiting query and
 * drops the database, so the next test's register starts from empty tables.
 */
package com.brivilia.solberex.do_not_disturb;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Test stand-in for the contacts provider (authority com.android.contacts): the contacts and
 * groups tables in an in-memory database. A trailing id in the path (contacts/7,
 * contacts/lookup/key/7) selects that row.
 */
public class TestContactsProvider extends ContentProvider {
    /**
     * Static so that the static helpers and the instance Robolectric creates share one database.
     * It stays null until onCreate runs.
     */
    private static SQLiteDatabase db;
    /** While set, queries wait for it, as on a busy provider. */
    public static volatile CountDownLatch hold;

    /**
     * Robolectric builds the provider and calls onCreate here, which replaces db with fresh empty
     * tables. Call this before any addContact or addGroup.
     */
    public static void register() {
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** For the tests' @After: the in-memory database is closed. */
    public static void close() {
        // Count down first, so a query blocked in await() goes on before the database under it is
        // closed.
        if (hold != null) hold.countDown();
        hold = null;
        if (db != null) db.close();
        db = null;
    }

    public static void addContact(long id, String name, String ringtone, boolean voicemail) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        // The lookup key comes from the name, so "Ann" becomes "ann-key".
        values.put("lookup", name.toLowerCase() + "-key");
        values.put("display_name", name);
        values.put("custom_ringtone", ringtone);
        values.put("send_to_voicemail", voicemail ? 1 : 0);
        // Goes through the resolver into insert() below. The contacts path picks the contacts
        // table, and the row keeps the given _id.
        com.brivilia.solberex.TestSupport.app().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    public static void addGroup(long id, String title, int size) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("summ_count", size);
        values.put("account_type", "com.google");
        values.put("account_name", "me@example.com");
        // The groups summary path's first segment starts with "groups", so table() sends the row
        // to the groups table.
        com.brivilia.solberex.TestSupport.app().getContentResolver().insert(ContactsContract.Groups.CONTENT_SUMMARY_URI, values);
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database that lives only in memory and vanishes when closed.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT,"
                + " photo_thumb_uri TEXT, custom_ringtone TEXT, send_to_voicemail INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, system_id TEXT, summ_count INTEGER,"
                + " group_visible INTEGER DEFAULT 1, favorites INTEGER DEFAULT 0, account_type TEXT,"
                + " account_name TEXT, deleted INTEGER DEFAULT 0)");
        return true;
    }

    private static String table(Uri uri) {
        // Only the first path segment matters. Anything not starting with "groups" (contacts,
        // lookup, phone_lookup, data) falls to contacts.
        return uri.getPathSegments().get(0).startsWith("groups") ? "groups" : "contacts";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        try {
            // While a latch is set, every query blocks until close() or a test counts it down.
            if (hold != null) hold.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        List<String> path = uri.getPathSegments();
        if (path.size() > 1) {
            // The last path segment always becomes the _id filter. For contacts/lookup/ann-key/7
            // with selection "display_name=?" and args ["Ann"], this gives "(display_name=?) AND
            // _id=?" with ["Ann", "7"].
            selection = (selection == null ? "" : "(" + selection + ") AND ") + "_id=?";
            // The new last slot starts out null and is filled on the next line.
            args = args == null ? new String[1] : Arrays.copyOf(args, args.length + 1);
            args[args.length - 1] = path.get(path.size() - 1);
        }
        return db.query(table(uri), projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id from SQLite is appended to the given uri. A failed insert returns -1, which
        // is appended as is.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Unlike query(), this ignores any id in the path and relies only on selection.
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
