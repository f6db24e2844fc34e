/* Stand-in for the device's calendar provider (authority "com.android.calendar"): events held in an
 * in-memory SQLite table. A test installs it with
 * Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY); queries run
 * as given (so the "MAX(_id) as max_id" projection works) and insert adds an event as the calendar
 * app would, returning its content URI. */
package com.cydania.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract.Events;

public class CalendarProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE events (" + Events._ID + " INTEGER PRIMARY KEY, " + Events.TITLE + " TEXT, "
				+ Events.DESCRIPTION + " TEXT, " + Events.EVENT_LOCATION + " TEXT, " + Events.DTSTART + " INTEGER, "
				+ Events.DTEND + " INTEGER, " + Events.ALL_DAY + " INTEGER, " + Events.AVAILABILITY + " INTEGER)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("events", null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String last = uri.getLastPathSegment();
		if (last != null && last.matches("\\d+")) {
			return db.query("events", projection, Events._ID + " = ?", new String[] { last }, null, null, sortOrder);
		}
		return db.query("events", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("events", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("events", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/event";
	}
}
