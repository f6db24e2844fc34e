/*
 * Checks the day view and its day screen through clicks and touch events on their views. It covers
 * which page and date are shown, the tap and double-tap rules of the date scroller and the central
 * circle, the coloured cycle bars, the moon strip's offset, and the first-run hints, whose end is
 * stored in shared preferences. Each test saves a woman, opens the day view through TestData and
 * reads the day screen as the first fragment of its manager.
 */
package com.cydania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornemex.database.DailyLog;
import com.nornemex.database.Woman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The day view (job 11) and the day screen (job 12), opened as the profiles list opens them. */
@RunWith(RobolectricTestRunner.class)
public class DayViewTest {

	private Woman woman;

	private void saveWoman() {
		woman = TestData.saveWoman("Anna", "", 0);
	}

	private ViewPagerActivity open(String from) {
		// from is passed on as where the view was opened from: null is an ordinary opening, and
		// firstUserTutorial is the first run.
		return TestData.openDayView(woman, from).get();
	}

	private static MainScreen main(ViewPagerActivity a) {
		return (MainScreen) a.getSupportFragmentManager().getFragments().get(0);
	}

	private static String day(int offset) {
		// Formats a day relative to today the same way the date line shows it: a two-digit day, a
		// short month and a four-digit year.
		return new SimpleDateFormat("dd-MMM-yyyy").format(MainScreen.addDays(new Date(), offset));
	}

	private static void touch(View v, int action, float x, long t) {
		// Each event carries its own time, so the spacing between taps decides whether they count
		// as single taps or a double tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
	}

	private static void tap(View v, float x, long t) {
		touch(v, MotionEvent.ACTION_DOWN, x, t);
		// The up comes 50 ms after the down, which makes a short press.
		touch(v, MotionEvent.ACTION_UP, x, t + 50);
	}

	private static boolean loggedIn() {
		// Reads the same preferences file and flag that the day screen writes once the first-run
		// hints end.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
				.getBoolean("hasLoggedIn", false);
	}

	@Test
	public void opensOnTheDayScreenWithHerName() {
		saveWoman();
		ViewPagerActivity a = open(null);
		assertEquals("Anna", ((TextView) a.findViewById(R.id.username)).getText().toString());
		// Page 1, the day screen, is the one shown first.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(day(0), main(a).dateView.getText().toString());
		assertEquals("Today", main(a).circleDateStr.getText().toString());
	}

	@Test
	public void journalPageTakesTheShownDateAndBackReturnsToTheDayScreen() {
		saveWoman();
		ViewPagerActivity a = open(null);
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		ImageButton back = (ImageButton) a.findViewById(R.id.backfromviewpager);
		MainScreen m = main(a);
		// A tap at 30% of the width steps back one day before the journal opens, so the journal
		// must show yesterday.
		tap(m.rootView.findViewById(R.id.touchListener), m.layout_width * 0.3f, SystemClock.uptimeMillis());

		m.rootView.findViewById(R.id.journal_image).performClick();
		assertEquals(2, pager.getCurrentItem());
		// The back button's tag holds the current page index and follows every page change,
		// including setCurrentItem.
		assertEquals(2, back.getTag());
		JournalScreenActivity journal = (JournalScreenActivity) a.getSupportFragmentManager().getFragments().get(2);
		assertEquals(day(-1).toUpperCase(), journal.dateView.getText().toString());
		assertEquals(View.VISIBLE, journal.addjournal.getVisibility());

		// Back from the journal or the illustration returns to the day screen; only back on the
		// day screen finishes the activity.
		back.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, back.getTag());
		pager.setCurrentItem(0);
		assertEquals(0, back.getTag());
		back.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(!a.isFinishing());
		back.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void backAfterTheFirstRunTutorialOpensTheProfilesList() {
		saveWoman();
		ViewPagerActivity a = open("firstUserTutorial");
		a.findViewById(R.id.backfromviewpager).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(UserProfiles.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// Leaving a day view opened after the first run starts the profiles list and also marks
		// the hints as done.
		assertTrue(loggedIn());
	}

	@Test
	public void barsTakeHerCycleColours() {
		saveWoman();
		TestData.saveCycle(woman, -13, 5, 28);
		MainScreen m = main(open(null));
		// bar 14 is today, day 14 of her cycle: before it gray (L), period pink (P), fertile
		// yellow (Y) with ovulation orange (O), then gray
		assertEquals("LPPPPPLLLLLYYYOYYLLLLLLLLLLLL", barColours(m));
		assertEquals("Day 14", m.periodDayText.getText().toString());
		assertEquals(View.VISIBLE, m.redDot.getVisibility());

		// a month ahead, past her last cycle, the bars show the predicted days 17 to 45 from
		// today: period, fertile orange with ovulation yellow, period again
		View scroller = m.rootView.findViewById(R.id.touchListener);
		long t = SystemClock.uptimeMillis();
		// Two taps at the right edge 150 ms apart make a double tap, which jumps 31 days ahead, as
		// the edge test shows.
		tap(scroller, m.layout_width * 0.95f, t);
		tap(scroller, m.layout_width * 0.95f, t + 150);
		assertEquals("PPPLLLLLOOOYOOLLLLLLLLLLLLPPP", barColours(m));
	}

	/** The first letter of each scroller bar's drawable: line (gray), pink, yellow or orange. */
	private static String barColours(MainScreen m) {
		LinearLayout bars = (LinearLayout) m.rootView.findViewById(R.id.linearLayout1);
		StringBuilder colours = new StringBuilder();
		// Reads exactly 29 bars, with today in the middle at index 14.
		for (int i = 0; i < 29; i++) {
			int res = shadowOf(((ImageView) bars.getChildAt(i)).getDrawable()).getCreatedFromResId();
			String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res);
			// Only the first letter of the drawable's name is kept, so the names must differ in
			// their first letter for the string to tell colours apart.
			colours.append(Character.toUpperCase(name.charAt(0)));
		}
		return colours.toString();
	}

	@Test
	public void moonStripMovesByTheWholeDistanceOfTheMoonsAge() {
		saveWoman();
		MoonGallery g = main(open(null)).moonGallery;
		g.init(29f);
		// left by the age's distance from the centre, less the whole slots whose moons went to the end
		float slot = 2 * g.mMargines + g.mLayoutWidth;
		float distance = g.mCanvasWidth / 2 - (g.mStartAgePixel + (int) (g.mDisplayVS30 * 29f));
		// An age of 29 makes the distance longer than one slot, so the remainder case is really
		// exercised.
		assertTrue(distance < -slot);
		assertEquals(distance % slot, g.mLeft, 0.01f);
	}

	@Test
	public void tapLeftStepsBackAndDoubleTapOnTheCircleReturnsToToday() {
		saveWoman();
		MainScreen m = main(open(null));
		tap(m.rootView.findViewById(R.id.touchListener), m.layout_width * 0.3f, SystemClock.uptimeMillis());
		assertEquals(day(-1), m.dateView.getText().toString());
		assertEquals(new SimpleDateFormat("EEE").format(MainScreen.addDays(new Date(), -1)),
				m.circleDateStr.getText().toString());

		long t = SystemClock.uptimeMillis();
		// Two taps on the circle 150 ms apart make a double tap, which returns to today.
		tap(m.circle, 50, t);
		tap(m.circle, 50, t + 150);
		assertEquals(day(0), m.dateView.getText().toString());
		assertEquals("Today", m.circleDateStr.getText().toString());
	}

	@Test
	public void firstRunHintsAdvanceAndStoreHasLoggedIn() {
		saveWoman();
		MainScreen m = main(open(null));
		// The hints advance in a fixed order. A scroller tap shows the period hint, a period tap
		// shows the tip, and a touch on the rainbow ends the run, stores the flag and opens the
		// tips popup.
		assertEquals(View.VISIBLE, m.popupbtn.getVisibility());
		tap(m.rootView.findViewById(R.id.touchListener), m.layout_width * 0.3f, SystemClock.uptimeMillis());
		assertEquals(View.INVISIBLE, m.popupbtn.getVisibility());
		assertEquals(View.VISIBLE, m.popperiod.getVisibility());
		m.period_image.performClick();
		assertEquals(View.INVISIBLE, m.popperiod.getVisibility());
		assertEquals(View.VISIBLE, m.poptip.getVisibility());
		assertTrue(!loggedIn());
		touch(m.rainbow, MotionEvent.ACTION_DOWN, 10, SystemClock.uptimeMillis());
		assertEquals(View.INVISIBLE, m.poptip.getVisibility());
		assertTrue(loggedIn());
		assertTrue(m.tips.isShowing());
	}

	@Test
	public void noHintsOnceLoggedIn() {
		// commit writes the flag before the day view reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
				.putBoolean("hasLoggedIn", true).commit();
		saveWoman();
		MainScreen m = main(open(null));
		tap(m.rootView.findViewById(R.id.touchListener), m.layout_width * 0.3f, SystemClock.uptimeMillis());
		assertEquals(View.INVISIBLE, m.popupbtn.getVisibility());
		assertEquals(View.INVISIBLE, m.popperiod.getVisibility());
	}

	@Test
	public void edgeDoubleTapJumpsAMonthToDisabledDaysAndACircleTapStepsTowardToday() {
		saveWoman();
		MainScreen m = main(open(null));
		View scroller = m.rootView.findViewById(R.id.touchListener);
		long t = SystemClock.uptimeMillis();
		tap(scroller, m.layout_width * 0.95f, t);
		tap(scroller, m.layout_width * 0.95f, t + 150);
		assertEquals(day(31), m.dateView.getText().toString());
		// A month ahead, the pill button shows its disabled drawable, and tapping it stores no log
		// for that day.
		assertEquals(R.drawable.pilldisabled, shadowOf(m.pill_image.getDrawable()).getCreatedFromResId());
		m.pill_image.performClick();
		assertEquals(null, DailyLog.getDailyLogsForWomanAndDay(woman.getId(), MainScreen.getIntForDay(MainScreen.addDays(new Date(), 31))));

		// A single circle tap acts only after the main looper is idled for 400 ms; it then moves
		// one day toward today, from 31 to 30.
		tap(m.circle, 50, SystemClock.uptimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(day(30), m.dateView.getText().toString());
	}
}
