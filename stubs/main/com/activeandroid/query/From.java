/* Stand-in for the ActiveAndroid ORM (no reachable registry serves it): a query on one model's
 * table; the where clause's arguments are bound as parameters. */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Only where, orderBy, execute and executeSingle exist, unlike ActiveAndroid's From, which also
 * offers joins, grouping, limit and offset.
 */
public final class From {
	private final Class<? extends Model> mType;
	private String mWhere;
	private String[] mArguments;
	private String mOrderBy;

	From(Class<? extends Model> type) {
		mType = type;
	}

	public From where(String clause, Object... args) {
		mWhere = clause;
		mArguments = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			Object v = Model.toSqlValue(args[i]);
			mArguments[i] = v == null ? null : v.toString();
		}
		return this;
	}

	public From orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		return (List<T>) run(null);
	}

	@SuppressWarnings("unchecked")
	public <T extends Model> T executeSingle() {
		List<? extends Model> list = run("1");
		return list.isEmpty() ? null : (T) list.get(0);
	}

	private List<? extends Model> run(String limit) {
		Cursor cursor = ActiveAndroid.getDatabase(mType).query(Model.tableName(mType), null, mWhere, mArguments,
				null, null, mOrderBy, limit);
		List<Model> result = new ArrayList<Model>();
		try {
			while (cursor.moveToNext()) {
				result.add(Model.load(mType, cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}
}
