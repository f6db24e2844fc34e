/*
 * Robolectric tests of MainActivity, the first screen: choosing a gender and accepting stores the
 * gender and opens the first-profile screen; a stored hasLoggedIn sends the user straight to the
 * profiles list; and the terms link opens TermsAndCondActivity, whose WebView loads a bundled
 * page.
 */
package com.cydania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.nornemex.utils.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;

/**
 * Each test builds a new MainActivity; the returning-user case differs only by the preference
 * written beforehand.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test
	public void firstStartPicksGenderAndOpensFirstProfile() {
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		Button woman = start.findViewById(R.id.previoustip);
		assertEquals("Woman", woman.getText().toString());

		// The start after accept happens only when the clock moves, hence the 100 ms of looper
		// time.
		woman.performClick();
		start.findViewById(R.id.acceptButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		assertEquals(Integer.valueOf(0), DataUtils.getGenderSelection());
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(First_user_addition_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("adduser", next.getStringExtra("check_intent"));
		assertTrue(start.isFinishing());
	}

	@Test
	public void genderButtonsToggle() {
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		// nexttip steps the selection up by one (0 to 1, then 1 to 2), and previoustip brought 1
		// back to 0.
		start.findViewById(R.id.previoustip).performClick();
		start.findViewById(R.id.nexttip).performClick();
		assertEquals(Integer.valueOf(1), start.genderSelected);
		start.findViewById(R.id.previoustip).performClick();
		assertEquals(Integer.valueOf(0), start.genderSelected);
		start.findViewById(R.id.nexttip).performClick();
		assertEquals(Integer.valueOf(1), start.genderSelected);
		start.findViewById(R.id.nexttip).performClick();
		assertEquals(Integer.valueOf(2), start.genderSelected);
	}

	@Test
	public void returningUserGoesToProfiles() {
		// commit writes synchronously, so the preference is in place before the activity is built
		// and reads it in setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
				.edit().putBoolean("hasLoggedIn", true).commit();
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(UserProfiles.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void termsScreenShowsItsPageAndBackLeaves() throws Exception {
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		start.findViewById(R.id.TermsConds).performClick();
		Intent toTerms = shadowOf(start).getNextStartedActivity();

		TermsAndCondActivity terms = Robolectric.buildActivity(TermsAndCondActivity.class, toTerms).setup().get();
		String url = shadowOf((WebView) terms.findViewById(R.id.termsandcond)).getLastLoadedUrl();
		assertEquals("file:///android_asset/terms.html", url);
		// Strips the asset prefix and reads one byte, which fails if the page is missing or empty.
		try (InputStream page = terms.getAssets().open(url.substring("file:///android_asset/".length()))) {
			assertTrue(page.read() >= 0);
		}

		terms.findViewById(R.id.backfromtutorial).performClick();
		assertTrue(terms.isFinishing());
	}
}
