/* Stand-in for the ActiveAndroid ORM (no reachable registry serves it): opens the app's SQLite
 * database; each model's table is created from its annotations the first time it is used. */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike ActiveAndroid's no-argument getDatabase, this one needs the model class, and the file
 * name is fixed rather than read from the manifest.
 */
public final class ActiveAndroid {
	private static SQLiteDatabase sDatabase;
	private static final Set<Class<?>> sCreated = new HashSet<Class<?>>();

	public static synchronized void initialize(Context context) {
		dispose();
		sDatabase = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
	}

	public static synchronized void dispose() {
		if (sDatabase != null) {
			sDatabase.close();
		}
		sDatabase = null;
		sCreated.clear();
	}

	/** The open database, with the model's table created if it was not there yet. */
	public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
		if (sDatabase == null) {
			throw new IllegalStateException("ActiveAndroid.initialize was not called");
		}
		if (sCreated.add(type)) {
			sDatabase.execSQL(Model.createTableSql(type));
		}
		return sDatabase;
	}
}
