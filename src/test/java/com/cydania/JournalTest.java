/*
 * Robolectric tests of the journal page, which opens when the tag or journal button is clicked on
 * the day view's first fragment and is then read as the third fragment of the same fragment
 * manager. her() sets up the woman and her cycle, page() opens the page, rows() and stored() read
 * what is shown and what is saved for a day, and day() formats the date for the label checks. The
 * stored tag string lists the selected tags first and ends with a count field. The location tests
 * shadow the geocoder with GeocoderStandIn. The After method clears the LocationService singleton
 * so every test starts with a new lookup.
 */
package com.cydania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.cydania.stubs.GeocoderStandIn;
import com.nornemex.database.DailyLog;
import com.nornemex.database.Woman;
import com.nornemex.utils.LocationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The journal page (job 20), opened from the day screen's tag and journal buttons. */
@RunWith(RobolectricTestRunner.class)
public class JournalTest {
	/**
	 * Set by her() and read by page() and stored(); calling her() again replaces it with a new
	 * woman, which is how the first test switches tracking type.
	 */
	Woman woman;
	/**
	 * The day view opened by the latest page() call, kept so the journal test can press the view
	 * pager's back button.
	 */
	ViewPagerActivity view;

	/** A woman of the tracking type, on day 3 of her cycle today (or with no cycle). */
	void her(int type, boolean cycle) {
		woman = TestData.saveWoman("Anna", "", type);
		if (cycle) {
			// A period that started two days ago (offset -2) makes yesterday day 2 and today day
			// 3, which matches the "Day 2" and "Day 3" labels asserted below.
			TestData.saveCycle(woman, -2, 5, 28);
		}
	}

	/**
	 * Opens a new day view on every call, clicks the given button in the first fragment's
	 * rootView, and depends on the journal page then sitting at fragment index 2.
	 */
	JournalScreenActivity page(int button) {
		view = TestData.openDayView(woman, null).get();
		((MainScreen) view.getSupportFragmentManager().getFragments().get(0)).rootView.findViewById(button)
				.performClick();
		return (JournalScreenActivity) view.getSupportFragmentManager().getFragments().get(2);
	}

	/**
	 * Builds each row with getView(i, null, l), so it reads the adapter's order rather than
	 * laid-out children, and ends every row with "|"; four rows give "a|b|c|d|" and an empty
	 * adapter gives "".
	 */
	static String rows(ListView l) {
		String s = "";
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			s += ((TextView) l.getAdapter().getView(i, null, l)).getText() + "|";
		return s;
	}

	/**
	 * Returns null when no DailyLog exists for that day, which the no-cycle test relies on;
	 * otherwise returns the raw _tags string.
	 */
	String stored(int offset) {
		DailyLog log = DailyLog.getDailyLogsForWomanAndDay(woman.getId(),
				MainScreen.getIntForDay(MainScreen.addDays(new Date(), offset)));
		return log == null ? null : log._tags;
	}

	/**
	 * Formats in the default locale; callers upper-case the result only where the page's label is
	 * expected in capitals.
	 */
	static String day(int offset) {
		return new SimpleDateFormat("dd-MMM-yyyy").format(MainScreen.addDays(new Date(), offset));
	}

	@Test
	public void listsTheCycleDaysTagsInFirstOrThirdPerson() {
		her(0, true);
		JournalScreenActivity j = page(R.id.tag_image);
		assertEquals("Day 3, " + day(0).toUpperCase(), j.dateView.getText().toString());
		assertEquals(View.VISIBLE, j.tags.getVisibility());
		// handed on again without a cycle day, the page keeps day 3
		j.setEssentialData(new Date(), true, null, woman);
		assertEquals("Day 3, " + day(0).toUpperCase(), j.dateView.getText().toString());
		// The default order of the four tags, in first-person text for tracking type 0.
		assertEquals("I have cramps|I feel tired|I have a headache|I crave sweets|", rows(j.tags));
		// Adds a second woman of tracking type 1, whose page shows the same tags in third-person
		// text.
		her(1, true);
		assertEquals("She has cramps|She feels tired|She has a headache|She craves sweets|",
				rows(page(R.id.tag_image).tags));
	}

	@Test
	public void tappingATagStoresItSelectedAndTappingAgainClearsIt() {
		her(0, true);
		JournalScreenActivity j = page(R.id.tag_image);
		// Row 2 (headache) moves to the front. The trailing number matches the count of selected
		// tags minus one, so one selected tag gives 0.
		j.tags.performItemClick(null, 2, 2);
		assertEquals("TAG_HEADACHE,TAG_CRAMPS,TAG_TIRED,TAG_CRAVINGS,0", stored(0));
		// The rows now follow the stored order, so row 1 is cramps. It joins headache at the
		// front, which gives two selected tags and a trailing 1.
		j.tags.performItemClick(null, 1, 1);
		assertEquals("TAG_CRAMPS,TAG_HEADACHE,TAG_TIRED,TAG_CRAVINGS,1", stored(0));
		// A second tap on cramps unselects it and moves it to the end, which leaves one selected
		// tag and a trailing 0.
		j.tags.performItemClick(null, 0, 0);
		assertEquals("TAG_HEADACHE,TAG_TIRED,TAG_CRAVINGS,TAG_CRAMPS,0", stored(0));
		assertEquals("I have a headache|I feel tired|I crave sweets|I have cramps|", rows(j.tags));
	}

	@Test
	public void anOwnTagTypedWithDoneIsAddedStoredAndDroppedWhenCleared() {
		her(0, true);
		JournalScreenActivity j = page(R.id.tag_image);
		// Pressing DONE on the field adds the typed text as a selected own tag at the front and
		// empties the field.
		j.addtag.setText("Happy");
		j.addtag.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Happy,TAG_CRAMPS,TAG_TIRED,TAG_HEADACHE,TAG_CRAVINGS,0", stored(0));
		assertEquals("", j.addtag.getText().toString());
		// Unselecting the own tag removes it completely rather than moving it to the end, so
		// nothing is selected and the trailing number is -1.
		j.tags.performItemClick(null, 0, 0);
		assertEquals("TAG_CRAMPS,TAG_TIRED,TAG_HEADACHE,TAG_CRAVINGS,-1", stored(0));
	}

	@Test
	public void withoutACycleNoTagsAreShownAndATypedTagIsNotKept() {
		// With no cycle, the label has no "Day n," prefix, the tag list is invisible, and no
		// DailyLog is written for a typed tag, so stored() returns null.
		her(0, false);
		JournalScreenActivity j = page(R.id.tag_image);
		assertEquals(day(0).toUpperCase(), j.dateView.getText().toString());
		assertEquals(View.INVISIBLE, j.tags.getVisibility());
		j.addtag.setText("Happy");
		j.addtag.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertNull(stored(0));
	}

	@After
	public void freshLocationService() throws Exception {
		// Uses reflection to null the private static lcSingleton, so that the next
		// getInstance(app) builds a new service and repeats the lookup.
		Field single = LocationService.class.getDeclaredField("lcSingleton");
		single.setAccessible(true);
		single.set(null, null);
	}

	/** The place known near here, in country SK with the locality given (or none). */
	LocationService lookUp(String locality) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(48.15);
		here.setLongitude(17.11);
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// Enables the network provider and gives it a last known fix, so that the service has a
		// position to pass to the geocoder.
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		Address place = new Address(Locale.US);
		place.setLatitude(48.14);
		place.setLongitude(17.1);
		place.setLocality(locality);
		place.setCountryCode("SK");
		// Clears any places added earlier, so this address is the only one the geocoder can
		// return.
		GeocoderStandIn.forgetPlaces();
		GeocoderStandIn.addPlace(place);
		// A fresh process: the app's start looks the place up once, off the main thread.
		freshLocationService();
		LocationService.getInstance(app);
		// Polls 100 times at 50 ms, about 5 seconds in all, until a country code appears; if none
		// appears the service is still returned and the caller's assertion fails.
		for (int i = 0; i < 100 && LocationService.getInstance(null).getCountryCode().isEmpty(); i++)
			Thread.sleep(50);
		return LocationService.getInstance(null);
	}

	@Test
	@Config(shadows = GeocoderStandIn.class)
	public void aPlaceWithoutALocalityKeepsItsCountryCode() throws Exception {
		LocationService found = lookUp(null);
		// An address with a null locality still gives its country code, and the locality is
		// reported as "" rather than null.
		assertEquals("SK", found.getCountryCode());
		assertEquals("", found.getLocality());
	}

	@Test
	@Config(shadows = GeocoderStandIn.class)
	public void journalTextIsSavedWithTheLocalityWhenLeftAndShownWhenReopened() throws Exception {
		// The lookup runs before the page is opened, so the page's location field already shows
		// the locality.
		lookUp("Bratislava");
		her(0, true);
		JournalScreenActivity j = page(R.id.journal_image);
		assertEquals(View.VISIBLE, j.addjournal.getVisibility());
		assertEquals("Bratislava", j.location.getText().toString());
		j.addjournal.setText("Slept well");
		// The view pager's back button writes the typed text and the locality to today's DailyLog.
		view.findViewById(R.id.backfromviewpager).performClick();
		DailyLog log = DailyLog.getDailyLogsForWomanAndDay(woman.getId(), TestData.dayNumberFromToday(0));
		assertEquals("Slept well", log._comment);
		assertEquals("Bratislava", log._locationName);

		// A newly opened page reads the saved comment back into the field.
		assertEquals("Slept well", page(R.id.journal_image).addjournal.getText().toString());
	}

	@Test
	public void previousAndNextMoveTheDateKeepEachDaysTagsAndHideNextOnToday() {
		her(0, true);
		JournalScreenActivity j = page(R.id.tag_image);
		// The next button is hidden on today; previous moves back one day, and that label is
		// compared without upper-casing.
		assertEquals(View.INVISIBLE, j.nextDayButton.getVisibility());
		j.tags.performItemClick(null, 2, 2);
		j.previousDayButton.performClick();
		assertEquals("Day 2, " + day(-1), j.dateView.getText().toString());
		assertEquals(View.VISIBLE, j.nextDayButton.getVisibility());
		// Yesterday shows the default order, because today's selection is stored only against
		// today.
		assertEquals("I have cramps|I feel tired|I have a headache|I crave sweets|", rows(j.tags));
		j.tags.performItemClick(null, 3, 3);
		j.nextDayButton.performClick();
		assertEquals("Day 3, " + day(0), j.dateView.getText().toString());
		assertEquals(View.INVISIBLE, j.nextDayButton.getVisibility());
		// Back on today, headache comes first because it was selected there earlier.
		assertEquals("I have a headache|I have cramps|I feel tired|I crave sweets|", rows(j.tags));
		assertEquals("TAG_CRAVINGS,TAG_CRAMPS,TAG_TIRED,TAG_HEADACHE,0", stored(-1));
		// the tag chosen on the day before counts as unchosen here
		j.tags.performItemClick(null, 3, 3);
		assertEquals("TAG_CRAVINGS,TAG_HEADACHE,TAG_CRAMPS,TAG_TIRED,1", stored(0));
	}
}
