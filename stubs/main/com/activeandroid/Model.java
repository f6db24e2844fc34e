/* Stand-in for the ActiveAndroid ORM (no reachable registry serves it): a row of the table that
 * the subclass's @Table names, with an "Id" primary key and a column per @Column field. A Model
 * field holds the other row's Id and is loaded back from it. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Saving inserts while the row has no Id and updates by Id afterwards; a Boolean is stored as 1 or
 * 0 and a Date as milliseconds. Unlike ActiveAndroid's Model.load(Class, long), which fetches a
 * row by its id, load here takes a cursor and reads its current row, so the caller must have moved
 * the cursor onto a row first.
 */
public abstract class Model {
	private Long mId;

	public final Long getId() {
		return mId;
	}

	public final void save() {
		SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field field : columnFields(getClass())) {
				putValue(values, field.getAnnotation(Column.class).name(), field.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (mId == null) {
			mId = db.insert(tableName(getClass()), null, values);
		} else {
			db.update(tableName(getClass()), values, "Id = ?", new String[] { mId.toString() });
		}
	}

	public final void delete() {
		if (mId != null) {
			ActiveAndroid.getDatabase(getClass()).delete(tableName(getClass()), "Id = ?",
					new String[] { mId.toString() });
		}
	}

	public static String tableName(Class<? extends Model> type) {
		return type.getAnnotation(Table.class).name();
	}

	static String createTableSql(Class<? extends Model> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
				.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columnFields(type)) {
			Class<?> t = field.getType();
			String sqlType = (t == float.class || t == Float.class || t == double.class || t == Double.class)
					? "REAL" : (t == String.class ? "TEXT" : "INTEGER");
			sql.append(", ").append(field.getAnnotation(Column.class).name()).append(' ').append(sqlType);
		}
		return sql.append(')').toString();
	}

	private static List<Field> columnFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/** A bound argument or stored value in its SQLite form. */
	public static Object toSqlValue(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		if (value instanceof Model) {
			return ((Model) value).getId();
		}
		return value;
	}

	private static void putValue(ContentValues values, String column, Object value) {
		Object v = toSqlValue(value);
		if (v == null) {
			values.putNull(column);
		} else if (v instanceof Integer) {
			values.put(column, (Integer) v);
		} else if (v instanceof Long) {
			values.put(column, (Long) v);
		} else if (v instanceof Float) {
			values.put(column, (Float) v);
		} else if (v instanceof Double) {
			values.put(column, (Double) v);
		} else {
			values.put(column, v.toString());
		}
	}

	/** Builds a model of the given type from the cursor's current row. */
	public static <T extends Model> T load(Class<T> type, Cursor cursor) {
		try {
			T model = type.getDeclaredConstructor().newInstance();
			Model row = model;
			row.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
			for (Field field : columnFields(type)) {
				int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
				Class<?> t = field.getType();
				if (cursor.isNull(index)) {
					if (!t.isPrimitive()) {
						field.set(model, null);
					}
				} else if (t == Integer.class || t == int.class) {
					field.set(model, cursor.getInt(index));
				} else if (t == Long.class || t == long.class) {
					field.set(model, cursor.getLong(index));
				} else if (t == Boolean.class || t == boolean.class) {
					field.set(model, cursor.getInt(index) != 0);
				} else if (t == Float.class || t == float.class) {
					field.set(model, cursor.getFloat(index));
				} else if (t == Double.class || t == double.class) {
					field.set(model, cursor.getDouble(index));
				} else if (t == Date.class) {
					field.set(model, new Date(cursor.getLong(index)));
				} else if (Model.class.isAssignableFrom(t)) {
					@SuppressWarnings("unchecked")
					Class<? extends Model> other = (Class<? extends Model>) t;
					Model m = new Select().from(other).where("Id = ?", cursor.getLong(index)).executeSingle();
					field.set(model, m);
				} else {
					field.set(model, cursor.getString(index));
				}
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
