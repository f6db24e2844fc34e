/* Stand-in for the device's media store (authority "media"): images held in an in-memory SQLite
 * table with their file path in the DATA column. A test installs it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media"), adds a picture with insert
 * (as the gallery/camera app would) and the app resolves the returned content URI by query. */
package com.cydania.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (" + MediaStore.Images.Media._ID + " INTEGER PRIMARY KEY, "
				+ MediaStore.Images.Media.DATA + " TEXT)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("images", null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String last = uri.getLastPathSegment();
		if (last != null && last.matches("\\d+")) {
			return db.query("images", projection, MediaStore.Images.Media._ID + " = ?", new String[] { last }, null, null, sortOrder);
		}
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("images", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("images", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}
}
