/*
 * Shared setup for the tests. saveWoman and saveCycle write the records through their save()
 * methods, dayNumberFromToday converts an offset from today into the stored day number, and
 * openDayView builds ViewPagerActivity from the same extras the profiles list sends.
 */
package com.cydania;

import android.content.Intent;

import com.nornemex.database.Cycle;
import com.nornemex.database.Woman;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/** The setup the tests share: a saved woman, her cycles and her day view. */
class TestData {

	/** Born 1990, averages 28-day cycle and 5-day period; photoPath may be null (no photo). */
	static Woman saveWoman(String name, String photoPath, int trackingType) {
		Woman woman = new Woman();
		woman._name = name;
		woman._birthYear = 1990;
		woman._avgCycle = 28;
		woman._avgPeriod = 5;
		woman._photoURI = photoPath;
		woman._TrackingType = trackingType;
		woman.save();
		return woman;
	}

	/** Her cycle, its period starting startDayFromToday days from today, with no ovulation day entered. */
	static void saveCycle(Woman woman, int startDayFromToday, int periodLength, int cycleLength) {
		Cycle cycle = new Cycle();
		cycle._woman = woman;
		// The offset is converted to the stored day number, so -2 becomes today's number minus 2.
		cycle._periodStartDay = dayNumberFromToday(startDayFromToday);
		cycle._periodNumberOfDay = periodLength;
		cycle._cycleNumberOfDay = cycleLength;
		cycle._ovulationDay = -1;
		cycle.save();
	}

	/** The stored day number of today plus daysFromToday. */
	static int dayNumberFromToday(int daysFromToday) {
		// Adds plain day counts to MainScreen's number for today, which assumes consecutive days
		// have consecutive numbers.
		return MainScreen.getIntForDay(new Date()) + daysFromToday;
	}

	/** Her day view, opened as the profiles list opens it; fromActivity, if not null, names the screen it came from. */
	static ActivityController<ViewPagerActivity> openDayView(Woman woman, String fromActivity) {
		Intent intent = new Intent().putExtra("woman_id", woman.getId());
		if (fromActivity != null) {
			intent.putExtra("fromActivity", fromActivity);
		}
		// setup() runs create, start and resume, so the day view's fragments exist when the
		// controller is returned.
		return Robolectric.buildActivity(ViewPagerActivity.class, intent).setup();
	}
}
