/*
 * Drives the TipsFromSettings screen under Robolectric. open builds it, row and its helpers read
 * one list row, click toggles a row, and backAndSaved presses back and reads the comma-separated
 * MySelection preference. Billing answers come from IabHelper, so a test that needs an owned
 * product records the purchase before open.
 */
package com.cydania;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornemex.iaputil.IabHelper;
import com.nornemex.iaputil.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Job 21: My tips, with the billing stand-in (answers unpaid). Rows: 0 Wellbeing (free, on),
 *  2 Life coaching (paid), 3 Reduce stress (free, off by default), 12 the all-tips row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TipsFromSettingsTest {

	/**
	 * Sku of the Life coaching tip in row 2; recording it as an "inapp" purchase makes that row
	 * show as bought.
	 */
	static final String COACHING = "com.sampleauthor.flow.lifecoaching";
	TipsFromSettings act;
	ListView list;

	@After
	public void clear() {
		// Recorded purchases sit in a static list, so without this a purchase from one test would
		// show as owned in every later one.
		IabHelper.clearRecordedPurchasesForTest();
	}

	void open() {
		// setup() takes the activity through create, start and resume, so the list is laid out
		// before any row is read.
		act = Robolectric.buildActivity(TipsFromSettings.class).setup().get();
		list = (ListView) act.findViewById(R.id.taglist);
	}

	View row(int pos) {
		// getChildAt counts only laid-out rows, so the adapter position is shifted by the first
		// visible one; a row off screen gives null, so row 12 must fit on the tall h1200dp screen.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	void click(int pos) {
		list.performItemClick(row(pos), pos, 0);
	}

	String sub(int pos) {
		return ((TextView) row(pos).findViewById(android.R.id.text2)).getText().toString();
	}

	int bg(int pos) {
		// This cast only works while the row's background is a plain ColorDrawable.
		return ((ColorDrawable) row(pos).getBackground()).getColor();
	}

	int color(int id) {
		return act.getResources().getColor(id);
	}

	List<String> backAndSaved() {
		// Back must finish the activity; the saved string is then split at commas, so a missing
		// MySelection key ends in a NullPointerException.
		act.findViewById(R.id.backtoset).performClick();
		assertTrue(act.isFinishing());
		return Arrays.asList(act.getSharedPreferences(TipsFromSettings.PREFS_NAME, Context.MODE_PRIVATE)
				.getString("MySelection", null).split(","));
	}

	@Test
	public void freeTipsToggleAndBackSavesLeftOutWhichTheDialogLeavesOut() {
		open();
		// White marks a tip that is on and Light_gray one that is off.
		assertEquals(color(R.color.White), bg(0));
		assertEquals(color(R.color.Light_gray), bg(3));
		click(0);
		click(3);
		List<String> saved = backAndSaved();
		// MySelection lists the tips left out: after the clicks Wellbeing is off and Reduce stress
		// on, unbought Life coaching stays out and Relationships stays on.
		assertTrue(saved.containsAll(Arrays.asList("TIP_WELLBEING", "TIP_EATING", "TIP_LIFE_COACHING")));
		assertFalse(saved.contains("TIP_REDUCE_STRESS_AND_RELAX"));
		assertFalse(saved.contains("TIP_RELATIONSHIPS"));

		// The dialog then offers only tips not left out, with an empty last entry.
		assertEquals(Arrays.asList("Relationships", "Reduce stress and relax", ""),
				TipsDialogTest.titles(TipsDialogTest.dialog(0, "Dynamic")));
	}

	@Test
	public void paidTipShowsPriceAndAPurchaseEndsUnpaid() {
		open();
		// The price is the $0.99 IabHelper gives every queried sku, followed by the row's period.
		assertEquals("Sample Author  $0.99/3 months", sub(2));
		assertEquals("$0.99/month", sub(12));
		click(2);
		// Every purchase flow ends cancelled, so the screen toasts, the row stays gray and the tip
		// stays left out.
		assertEquals("Tip purchase cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals(color(R.color.Light_gray), bg(2));
		assertTrue(backAndSaved().contains("TIP_LIFE_COACHING"));
	}

	@Test
	public void recordedPurchaseShowsAsBoughtAndSelected() {
		IabHelper.recordPurchaseForTest(new Purchase("inapp", COACHING, System.currentTimeMillis(), 0, "2"));
		open();
		assertTrue(sub(2), sub(2).startsWith("Sample Author    until "));
		assertEquals(color(R.color.White), bg(2));
		click(2);
		// A bought row starts no purchase, so no toast shows, and the tip must still be selected
		// when saved.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(backAndSaved().contains("TIP_LIFE_COACHING"));
	}

	@Test
	public void allTipsSubscriptionFreesEveryPaidTip() {
		// An owned all-tips subscription makes every paid tip free and selected, while Eating,
		// never clicked, stays left out.
		IabHelper.recordPurchaseForTest(new Purchase("subs", "com.sampleauthor.flow.alltips",
				System.currentTimeMillis(), 0, "12"));
		open();
		assertEquals("Sample Author    Free", sub(2));
		assertTrue(sub(12), sub(12).startsWith(" until "));
		List<String> saved = backAndSaved();
		assertFalse(saved.contains("TIP_LIFE_COACHING"));
		assertFalse(saved.contains("TIP_GET_MOTIVATED"));
		assertTrue(saved.contains("TIP_EATING"));
	}
}
