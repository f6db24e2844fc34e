/* Stand-in for the ActiveAndroid ORM (no reachable registry serves it): SELECT * FROM a model's table. */
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Unlike ActiveAndroid's Select, it takes no column list and has no distinct or all; from is the
 * only call.
 */
public final class Select {
	public From from(Class<? extends Model> type) {
		return new From(type);
	}
}
