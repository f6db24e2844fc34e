/*
 * Drives the day screen inside the day view as a user would, by tapping its buttons and the date
 * scroller. It then checks what ends up in the database: cycles, ovulation, daily log values and
 * calendar event ids. Each test saves one woman and her cycles through TestData, opens the day
 * view on today and keeps its MainScreen. go moves the shown day, cycles and log read the stored
 * result back, and enter runs an entry screen to its end. Entry screens are built from the intent
 * the day screen started, so the day view is paused and resumed before its shown values are
 * checked.
 */
package com.cydania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydania.stubs.CalendarProvider;
import com.nornemex.database.Cycle;
import com.nornemex.database.DailyLog;
import com.nornemex.database.Woman;
import com.nornemex.utils.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

/** Day entries (jobs 13 to 18), each started from its button on the day screen. */
@RunWith(RobolectricTestRunner.class)
public class DayEntriesTest {

	private Woman woman;
	private ActivityController<ViewPagerActivity> view;
	private MainScreen m;
	/**
	 * Event time for the synthetic taps. It only grows, so every tap in a test is later than the
	 * one before.
	 */
	private long t = SystemClock.uptimeMillis();

	/**
	 * Takes cycles as flat triples; a count that is not a multiple of three throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void open(int... cycles) {
		woman = TestData.saveWoman("Anna", null, 0);
		// cycles: start offset from today, period length, cycle length
		for (int i = 0; i < cycles.length; i += 3) {
			TestData.saveCycle(woman, cycles[i], cycles[i + 1], cycles[i + 2]);
		}
		view = TestData.openDayView(woman, null);
		// The tests rely on the day screen being the first fragment held by the day view's
		// manager.
		m = (MainScreen) view.get().getSupportFragmentManager().getFragments().get(0);
	}

	/** Steps the shown day by n single taps on the date scroller. */
	private void go(int n) {
		View scroller = m.rootView.findViewById(R.id.touchListener);
		// Taps left of the centre step back one day and taps right of it step forward; periodRules
		// shows this when go(-25) lands on the day before a cycle that starts 24 days ago.
		float x = m.layout_width * (n < 0 ? 0.3f : 0.7f);
		// Each tap comes a second after the last, well apart from the 150 ms pairs that
		// DayViewTest uses for a double tap, so every tap counts as one step.
		for (int i = 0; i < Math.abs(n); i++, t += 1000) {
			scroller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
			scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
		}
	}

	/** Her cycles as "start,period,cycle" offsets from today, then her averages "avgCycle/avgPeriod". */
	private String cycles() {
		// Example: a single cycle that began 7 days ago, with 6 period days in a 28-day cycle,
		// gives "-7,6,28 28/6". Each cycle ends in a space, so with no cycles only the averages
		// remain, as in "28/5".
		StringBuilder s = new StringBuilder();
		for (Cycle c : Cycle.getCyclesForWomenID(woman.getId())) {
			s.append(c._periodStartDay - TestData.dayNumberFromToday(0)).append(',').append(c._periodNumberOfDay).append(',')
					.append(c._cycleNumberOfDay).append(' ');
		}
		Woman w = Woman.getRecordByID(woman.getId());
		return s + "" + w._avgCycle + "/" + w._avgPeriod;
	}

	private DailyLog log() {
		// Null when nothing has been logged for today; the entry tests use this to show that
		// leaving with an empty field saves no row.
		return DailyLog.getDailyLogsForWomanAndDay(woman.getId(), TestData.dayNumberFromToday(0));
	}

	@Test
	public void periodButtonMakesExtendsRemovesAndSplitsCycles() {
		open();
		// On a day with no cycles, the first tap makes a cycle that starts today with the 28/5
		// averages, and the second tap removes it.
		m.period_image.performClick();
		assertEquals("0,5,28 28/5", cycles());
		m.period_image.performClick();
		assertEquals("28/5", cycles());

		// go(-7) and then go(5) reach two days ago, the day after the 5-day period that began at
		// -7, so the period grows to 6 days. go(2) then reaches today, inside that cycle, which
		// splits it into a 7-day cycle and a new cycle from today.
		go(-7);
		m.period_image.performClick();
		go(5);
		m.period_image.performClick(); // the day after her period
		assertEquals("-7,6,28 28/6", cycles());
		go(2);
		m.period_image.performClick(); // inside her cycle
		assertEquals("-7,6,7 0,6,28 7/6", cycles());
	}

	@Test
	public void periodRulesExtendBackMoveTheNextStartShortenJoinAndSplit() {
		open(-24, 3, 8, -16, 3, 8, -8, 3, 28);
		// At -25, the day before the first cycle, that cycle extends back by one day: start -25,
		// period 4, cycle 9. go(8) reaches -17, the last day of that 9-day cycle, which becomes
		// the next cycle's start.
		go(-25);
		m.period_image.performClick(); // the day before her first cycle
		assertEquals("-25,4,9 -16,3,8 -8,3,28 8/3", cycles());
		go(8);
		m.period_image.performClick(); // the last day of a cycle
		assertEquals("-25,4,8 -17,4,9 -8,3,28 8/3", cycles());
		// The tap at -14 falls on a period day of the cycle from -17. Going back to -17, a start
		// day between two cycles, joins that cycle into the one before, which then runs from -25
		// to -9, 17 days.
		go(3);
		m.period_image.performClick(); // a later period day
		go(-3);
		m.period_image.performClick(); // the start day between two cycles
		assertEquals("-25,4,17 -8,3,28 17/3", cycles());
		// -20 lies inside the 17-day cycle and another cycle follows it, so it splits into 5 days
		// from -25 and 12 days from -20 up to -9.
		go(-3);
		m.period_image.performClick(); // inside a cycle with a next one
		assertEquals("-25,4,5 -20,3,12 -8,3,28 8/3", cycles());
	}

	@Test
	public void periodOnTheLastDayOfHerLastCycleStartsANewOne() {
		// This 28-day cycle from -27 ends today. Tapping its last day shortens it to 27 days and
		// starts a new cycle today.
		open(-27, 5, 28);
		m.period_image.performClick();
		assertEquals("-27,5,27 0,5,28 27/5", cycles());
	}

	@Test
	public void ovulationButtonStoresTheDayThenZero() {
		// Today is day 14 of this cycle. The second tap stores 0 and clears the flag rather than
		// removing the cycle.
		open(-13, 5, 28);
		m.oval_image.performClick();
		Cycle c = DataUtils.getCycleForDay(TestData.dayNumberFromToday(0), woman.getId());
		assertEquals(TestData.dayNumberFromToday(0), c._ovulationDay.intValue());
		assertTrue(c._isOvulationEntered);
		m.oval_image.performClick();
		c = DataUtils.getCycleForDay(TestData.dayNumberFromToday(0), woman.getId());
		assertEquals(0, c._ovulationDay.intValue());
		assertTrue(!c._isOvulationEntered);
	}

	@Test
	public void pillButtonStoresYesThenNo() {
		open();
		m.pill_image.performClick();
		assertEquals("yes", log()._tookPill);
		// The drawable is checked by the resource it was created from, so the button's look must
		// follow the stored value.
		assertEquals(R.drawable.pill_active, shadowOf(m.pill_image.getDrawable()).getCreatedFromResId());
		m.pill_image.performClick();
		assertEquals("no", log()._tookPill);
		// Both taps update the same daily log row instead of adding a second one.
		assertEquals(1, DailyLog.getDailyLogsForWomanID(woman.getId()).size());
	}

	/** Taps the entry button, opens the screen it starts, types text and leaves by the given button. */
	private Activity enter(View button, Class<? extends Activity> screen, int field, String text, int leave) {
		button.performClick();
		// Only reads the intent the tap started; Robolectric does not start the next activity by
		// itself.
		Intent next = shadowOf(view.get()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// setup takes the screen through create, start and resume with that intent, so it sees the
		// extras the day screen sent.
		Activity a = Robolectric.buildActivity(screen, next).setup().get();
		EditText e = (EditText) a.findViewById(field);
		e.setText(text);
		a.findViewById(leave).performClick();
		// The leave button must finish the screen, whether it is the back button or the done
		// button.
		assertTrue(a.isFinishing());
		// Pausing and resuming the day view runs its return to the foreground, so the day screen's
		// shown values can be checked afterwards.
		view.pause().resume();
		return a;
	}

	@Test
	public void weightScreenShowsUnitAndCycleDayAndSavesOnBack() {
		// Selection 1 is expected to show pounds, which the Lb label checks.
		DataUtils.setWeightSelection(1);
		open(-13, 5, 28);
		Activity a = enter(m.weight_image, User_WeightActivity.class, R.id.userweight, "", R.id.backfromweight);
		assertEquals("Lb", ((TextView) a.findViewById(R.id.kgtext)).getText().toString());
		// Day 14 follows from a cycle that started 13 days ago.
		assertTrue(((TextView) a.findViewById(R.id.textView1)).getText().toString().startsWith("Day 14, "));
		assertNull(log());

		enter(m.weight_image, User_WeightActivity.class, R.id.userweight, "61.5", R.id.backfromweight);
		assertEquals(61.5f, log()._bodyWeight, 0);
		assertEquals("61.5\nLb", m.weight.getText().toString());
		// Both the back and the done buttons save the typed weight, and the second save overwrites
		// the same row.
		a = enter(m.weight_image, User_WeightActivity.class, R.id.userweight, "62", R.id.doneForaddingWeight);
		assertEquals(62f, log()._bodyWeight, 0);
		assertEquals(1, DailyLog.getDailyLogsForWomanID(woman.getId()).size());
	}

	@Test
	public void temperatureScreenShowsUnitAndCycleDayAndSavesOnBack() {
		open(-13, 5, 28);
		Activity a = enter(m.temperature_image, User_TempratureActivity.class, R.id.usertemprature, "", R.id.backfromtemprature);
		assertEquals("\u00B0C", ((TextView) a.findViewById(R.id.centigradetextview)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.textView1)).getText().toString().startsWith("Day 14, "));
		assertNull(log());

		enter(m.temperature_image, User_TempratureActivity.class, R.id.usertemprature, "36.6", R.id.doneForaddingTemp);
		assertEquals(36.6f, log()._bodyBaseTemperature, 0);
		assertEquals("36.6\nC", m.temperature.getText().toString());
		// The pill tap between the two entries checks that saving a temperature keeps the row's
		// other fields.
		m.pill_image.performClick();
		enter(m.temperature_image, User_TempratureActivity.class, R.id.usertemprature, "37", R.id.backfromtemprature);
		assertEquals(37f, log()._bodyBaseTemperature, 0);
		assertEquals("yes", log()._tookPill);
		assertEquals(1, DailyLog.getDailyLogsForWomanID(woman.getId()).size());
	}

	/** The calendar provider, keeping each cursor it hands out. */
	public static class WatchedCalendarProvider extends CalendarProvider {
		/**
		 * Every cursor that query returns is kept, so the test can check at the end that each one
		 * was closed.
		 */
		final List<Cursor> handedOut = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
			handedOut.add(cursor);
			return cursor;
		}
	}

	@Test
	public void calendarButtonStoresTheNewEventAndLaterOpensIt() {
		// Registers the watching provider under the calendar authority, so the day screen's
		// calendar queries reach it.
		WatchedCalendarProvider calendar = Robolectric.setupContentProvider(WatchedCalendarProvider.class, CalendarContract.AUTHORITY);
		android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues event = new ContentValues();
		event.put(Events.TITLE, " ");
		// With this older event in place, a stored id of 2 can only come from the event added
		// during the insert flow.
		cr.insert(Events.CONTENT_URI, event); // an older event: id 1
		open();

		// the calendar app is left without saving
		m.calendar_image.performClick();
		IntentForResult insert = shadowOf(view.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_INSERT, insert.intent.getAction());
		assertEquals(Events.CONTENT_URI, insert.intent.getData());
		// A cancelled insert leaves today without a log row.
		shadowOf(view.get()).receiveResult(insert.intent, Activity.RESULT_CANCELED, null);
		assertNull(log());

		// the calendar app saves the event
		m.calendar_image.performClick();
		insert = shadowOf(view.get()).getNextStartedActivityForResult();
		// The insert intent begins at the time of the shown day.
		assertEquals(m.currentDate.getTime(), insert.intent.getLongExtra("beginTime", 0));
		// The event is inserted before the OK result is sent, as a calendar app saves before it
		// returns.
		cr.insert(Events.CONTENT_URI, event);
		shadowOf(view.get()).receiveResult(insert.intent, Activity.RESULT_OK, null);
		assertEquals(2L, log()._eventIdentifier.longValue());
		assertEquals(R.drawable.calendar_active, shadowOf(m.calendar_image.getDrawable()).getCreatedFromResId());

		// Once an id is stored, the same button opens that event for viewing instead of starting
		// an insert.
		m.calendar_image.performClick();
		Intent open = shadowOf(view.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(ContentUris.withAppendedId(Events.CONTENT_URI, 2), open.getData());
		// Four cursors are expected across the whole flow, and every one must be closed.
		assertEquals(4, calendar.handedOut.size());
		for (Cursor cursor : calendar.handedOut)
			assertTrue(cursor.isClosed());
	}
}
