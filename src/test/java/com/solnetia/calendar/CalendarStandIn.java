/*
 * An in-memory content provider registered under the calendar authority, holding one events table
 * with an id, a start time and a deleted flag. Tests add and move events through the content
 * resolver as another app would. Queries go straight to the table with the caller's projection,
 * selection and order, and they require READ_CALENDAR. delete and getType change and report
 * nothing.
 */
package com.solnetia.calendar;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract.Events;

import org.robolectric.Robolectric;

/** The device calendar's stand-in, registered under its authority: an events table in memory. */
public class CalendarStandIn extends ContentProvider {
    private SQLiteDatabase db;

    public static void install() {
        // Registering under CalendarContract.AUTHORITY makes Events.CONTENT_URI resolve to this
        // provider.
        Robolectric.buildContentProvider(CalendarStandIn.class).create(android.provider.CalendarContract.AUTHORITY);
    }

    /** Puts in an event starting at the given time, as a calendar app would. */
    public static Uri add(Context context, long start, int deleted) {
        ContentValues values = new ContentValues();
        values.put(Events.DTSTART, start);
        values.put(Events.DELETED, deleted);
        // The returned Uri ends in the new row id, which move() relies on.
        return context.getContentResolver().insert(Events.CONTENT_URI, values);
    }

    public static void move(Context context, Uri event, long start) {
        ContentValues values = new ContentValues();
        values.put(Events.DTSTART, start);
        // Only DTSTART changes; the row is found by the id at the end of the Uri.
        context.getContentResolver().update(event, values, null, null);
    }

    @Override public boolean onCreate() {
        // A null path gives a database that exists only in memory and is lost along with the
        // provider.
        db = SQLiteDatabase.create(null);
        // The column names match the values of Events.DTSTART and Events.DELETED, so values and
        // selections built from the CalendarContract constants apply unchanged.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, dtstart INTEGER, deleted INTEGER NOT NULL DEFAULT 0)");
        return true;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // As the device calendar does, refuses readers without READ_CALENDAR.
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("READ_CALENDAR");
        }
        // The Uri is not used: every query reads the one events table.
        return db.query("events", projection, selection, args, null, null, order);
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("events", null, values));
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // The given selection and args are ignored; only the id in the Uri picks the row.
        return db.update("events", values, "_id = " + ContentUris.parseId(uri), null);
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override public String getType(Uri uri) {
        return null;
    }
}
