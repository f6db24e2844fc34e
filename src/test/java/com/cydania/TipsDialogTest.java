/*
 * Robolectric tests of the tips dialog. dialog() saves a woman, opens her day view, and touches
 * the rainbow at a point chosen for the phase. list(), titles(), text() and steps() read the
 * dialog's rows and walk through the phases with the next and previous buttons. The last test
 * loads the tip assets directly through TipsUtils and TipsIdsReader and checks that they agree
 * with the string arrays.
 */
package com.cydania;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornemex.database.Woman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Job 19: the tips dialog, opened as a user opens it: a touch on the day screen's rainbow. */
@RunWith(RobolectricTestRunner.class)
public class TipsDialogTest {

	/**
	 * Its order indexes the touch positions in dialog(); Reflexive is 0 and Creative is 3.
	 */
	static final List<String> PHASES = List.of("Reflexive", "Dynamic", "Expressive", "Creative");
	/**
	 * Set by dialog() and read by list() and steps(), so every test must call dialog() first.
	 */
	static ViewPagerActivity host;
	static MainScreen main;

	/** Opens the day view of a new woman of this tracking type and touches the rainbow where
	 *  the phase lies: x under 10%, 25%, 50% of the screen height, or beyond. */
	static ListView dialog(int trackingType, String phase) {
		Woman w = TestData.saveWoman("Anna", "", trackingType);
		host = TestData.openDayView(w, null).get();
		main = (MainScreen) host.getSupportFragmentManager().getFragments().get(0);
		// For example, Expressive has index 2, so x is 0.4 times the screen height, which falls
		// between the 25% and 50% bounds; the fractions are of the height, not the width.
		float x = new float[] {0.05f, 0.2f, 0.4f, 0.6f}[PHASES.indexOf(phase)]
				* host.getResources().getDisplayMetrics().heightPixels;
		main.rainbow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		return list();
	}

	static ListView list() {
		// Runs pending main-thread work before checking that the dialog is showing and returning
		// its list.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.tips.isShowing());
		return (ListView) main.tips.findViewById(R.id.TipsList);
	}

	static List<String> titles(ListView lv) {
		List<String> t = new ArrayList<String>();
		// Reads only the laid-out children, so rows that are not on screen are not counted.
		for (int i = 0; i < lv.getChildCount(); i++) {
			t.add(text(lv.getChildAt(i), R.id.TipTitle));
		}
		return t;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The phase title and first tip after each tap on the given button. */
	static List<String> steps(int button, int taps) {
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < taps; i++) {
			// Each tap refreshes the dialog; the title and the first row's text are read after
			// list() has run the looper.
			main.tips.findViewById(button).performClick();
			seen.add(main.title.getText() + ": " + text(list().getChildAt(0), R.id.TipContents));
		}
		return seen;
	}

	@Test
	public void rainbowTouchShowsThePhasesSelectedTipsForHerLinksAndMyTipsAndNextGoesRound() {
		// Writes the MySelection preference before the dialog opens, so the dialog reads this list
		// rather than the default one.
		RuntimeEnvironment.getApplication().getSharedPreferences(TipsFromSettings.PREFS_NAME, Context.MODE_PRIVATE)
				.edit().putString("MySelection", FlowConstants.defaultPrefList.replace("TIP_EATING", "TIP_RELATIONSHIPS"))
				.commit();
		ListView lv = dialog(0, "Expressive");
		assertEquals("Expressive phase", main.title.getText().toString());
		assertEquals(List.of("Wellbeing", "Eating", ""), titles(lv));
		View first = lv.getChildAt(0);
		assertEquals("Wellbeing in the expressive phase.", text(first, R.id.TipContents));
		// The Eating row shows no info link, and the last row, which has an empty title, carries
		// the empty-list hint.
		assertEquals(View.INVISIBLE, lv.getChildAt(1).findViewById(R.id.infoLink).getVisibility());
		assertEquals(host.getString(R.string.TIP_EMPTY_HINT), text(lv.getChildAt(2), R.id.TipContents));

		first.findViewById(R.id.infoLink).performClick();
		Intent view = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.com/tips/wellbeing", view.getDataString());
		// Clicking the Eating row starts nothing, while clicking the empty last row opens
		// TipsFromSettings.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertNull(shadowOf(host).getNextStartedActivity());
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		assertEquals(TipsFromSettings.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		// From Expressive, next goes to Creative and then wraps to Reflexive, Dynamic and back to
		// Expressive after four taps.
		assertEquals(List.of("Creative phase: Wellbeing in the creative phase.",
				"Reflexive phase: Wellbeing in the reflexive phase.",
				"Dynamic phase: Wellbeing in the dynamic phase.",
				"Expressive phase: Wellbeing in the expressive phase."), steps(R.id.nexttip, 4));
	}

	/** Tracking types above 2 take the minor lists (Eating and Reduce stress are left out by
	 *  default) and, like every type but 0, the men's text. */
	@Test
	public void otherTrackingTypesGetTheMensTextAndPreviousGoesRound() {
		// From Reflexive, previous wraps to Creative, then goes to Expressive, Dynamic and
		// Reflexive.
		ListView lv = dialog(3, "Reflexive");
		assertEquals(List.of("Wellbeing", ""), titles(lv));
		assertEquals(List.of("Creative phase: Wellbeing: her creative phase, for men.",
				"Expressive phase: Wellbeing: her expressive phase, for men.",
				"Dynamic phase: Wellbeing: her dynamic phase, for men.",
				"Reflexive phase: Wellbeing: her reflexive phase, for men."), steps(R.id.previoustip, 4));
	}

	/**
	 * Loads the asset named by assettipsfile; an IOException is turned into an AssertionError so
	 * callers need no throws clause.
	 */
	static TipsUtils utils() {
		try {
			Resources res = RuntimeEnvironment.getApplication().getResources();
			TipsUtils u = new TipsUtils(res.getAssets().open(res.getString(R.string.assettipsfile)));
			u.loadFile();
			return u;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Every listed tip has a store entry and text for each phase and both genders; the ids left
	 *  out by default are listed; the store is asked only for the paid tips and the all-tips row. */
	@Test
	public void tipDataIsComplete() throws IOException {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String[] ids = res.getStringArray(R.array.DefaultTipsList);
		String[] minor = res.getStringArray(R.array.DefaultTipsListMinor);
		// Each id array must be as long as its title array.
		assertEquals(ids.length, res.getStringArray(R.array.tips).length);
		assertEquals(minor.length, res.getStringArray(R.array.tipsMinor).length);
		assertTrue(List.of(ids).containsAll(List.of(FlowConstants.defaultPrefList.split(","))));
		TipsUtils u = utils();
		for (String phase : new String[] {"Reflexive", "Dynamic", "Expressive", "Creative"}) {
			for (int g = 0; g < 2; g++) {
				// For every phase and both gender values, the full id list yields one tip fewer
				// than it has ids, and the minor list yields one tip per id.
				assertEquals(ids.length - 1, u.getTips(g, phase, ids, ids, null).size());
				assertEquals(minor.length, u.getTips(g, phase, minor, minor, null).size());
			}
		}
		TipsIdsReader r = new TipsIdsReader(res.getAssets().open(res.getString(R.string.assettipidfile)));
		r.loadFile();
		List<String> sold = new ArrayList<String>();
		for (String paid : res.getStringArray(R.array.PaidTipsList)) {
			// Collects the store product id of every paid tip, then adds the all-tips id, which
			// must map back to TIP_ALL.
			sold.add((String) ((org.json.simple.JSONObject) r.getProductObject(paid)).get("productID"));
		}
		sold.add("com.sampleauthor.flow.alltips");
		assertEquals("TIP_ALL", ((org.json.simple.JSONObject) r.getObjectForStoreID(sold.get(sold.size() - 1))).get("name"));
		// Comparing as sets requires the reader's product ids to be exactly the paid tips plus the
		// all-tips entry, with order and duplicates ignored.
		assertEquals(new java.util.HashSet<String>(sold), new java.util.HashSet<String>(r.getProductIDs()));
		for (String id : ids) {
			assertNotNull(id, r.getProductObject(id));
		}
	}
}
