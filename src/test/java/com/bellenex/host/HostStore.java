package com.bellenex.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

/**
 * Host stand-in for the phone's SMS store (content://sms, its sent box) and call log (content://call_log), which
 * Robolectric lacks: an in-memory table per authority that answers the app's queries with their own
 * selection, as a phone's provider would.
 */
public class HostStore extends ContentProvider {
    private static SQLiteDatabase db;

    /** Registers the SMS store and the call log, both empty. */
    public static void install() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table sms (_id integer primary key, date integer, address text, body text)");
        db.execSQL("create table call_log (_id integer primary key, type integer, duration integer, date integer, number text)");
        Robolectric.buildContentProvider(HostStore.class).create("sms");
        Robolectric.buildContentProvider(HostStore.class).create(CallLog.AUTHORITY);
    }

    /** Puts one message in the sent box. */
    public static void sendSms(String address, String body) {
        ContentValues row = new ContentValues();
        row.put("date", System.currentTimeMillis());
        row.put("address", address);
        row.put("body", body);
        db.insert("sms", null, row);
    }

    /** Logs one call of the given CallLog.Calls type, made now. */
    public static void logCall(int type, long durationSeconds) {
        ContentValues row = new ContentValues();
        row.put("type", type);
        row.put("duration", durationSeconds);
        row.put("date", System.currentTimeMillis());
        row.put("number", "0612345678");
        db.insert("call_log", null, row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(uri.getAuthority(), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
