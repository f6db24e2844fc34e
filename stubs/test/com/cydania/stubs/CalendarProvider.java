/* Stand-in for the device's calendar provider (authority "com.android.calendar"): events held in an
 * in-memory SQLite table. A test installs it with
 * Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY); queries run
 * as given (so the "MAX(_id) as max_id" projection works) and insert adds an event as the calendar
 * app would, returning its content URI. */
package com.cydania.stubs;

import android.provider.CalendarContract.Events;

/**
 * Only these seven event columns exist, unlike the device provider, which also requires
 * calendar_id and a time zone on insert.
 */
public class CalendarProvider extends SQLiteTableProvider {

	public CalendarProvider() {
		super("events", Events.TITLE + " TEXT, " + Events.DESCRIPTION + " TEXT, " + Events.EVENT_LOCATION + " TEXT, "
				+ Events.DTSTART + " INTEGER, " + Events.DTEND + " INTEGER, " + Events.ALL_DAY + " INTEGER, "
				+ Events.AVAILABILITY + " INTEGER", "vnd.android.cursor.dir/event");
	}
}
