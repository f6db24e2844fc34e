/* The shared body of the device-provider stand-ins here (CalendarProvider, MediaStoreProvider):
 * one in-memory SQLite table whose rows have an "_id" key; a URI that ends in an id reads that row,
 * any other runs the query as given, and insert returns the new row's content URI. */
package com.cydania.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * update and delete ignore an id at the end of the URI, unlike query, so with a null selection
 * they touch every row, where the device providers limit an id URI to that one row.
 */
public abstract class SQLiteTableProvider extends ContentProvider {
	private final String table;
	private final String columns;
	private final String type;
	private SQLiteDatabase db;

	protected SQLiteTableProvider(String table, String columns, String type) {
		this.table = table;
		this.columns = columns;
		this.type = type;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, " + columns + ")");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table, null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String last = uri.getLastPathSegment();
		if (last != null && last.matches("\\d+")) {
			return db.query(table, projection, "_id = ?", new String[] { last }, null, null, sortOrder);
		}
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return type;
	}
}
