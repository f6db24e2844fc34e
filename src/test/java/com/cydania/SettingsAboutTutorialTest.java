/*
 * Robolectric tests of three simple screens. Adv_settings_Activity writes its unit switches
 * through DataUtils and shows them again when it is reopened. AboutActivity starts view intents
 * for its links, a send intent wrapped in a chooser for mail, and the terms screen.
 * TutorialActivity loads a bundled asset page.
 */
package com.cydania;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Switch;

import com.nornemex.utils.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 8, 9 and 10: advanced settings, About and the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTutorialTest {

	static Switch sw(Activity a, int id) {
		return (Switch) a.findViewById(id);
	}

	@Test
	public void switchesStoreUnitsAndShowThemWhenReopened() {
		Adv_settings_Activity a = Robolectric.buildActivity(Adv_settings_Activity.class).setup().get();
		// Both switches start off. Each click stores its value through DataUtils at once, not on
		// done, and switch1 does not change the weight value.
		assertFalse(sw(a, R.id.switch1).isChecked());
		assertFalse(sw(a, R.id.switch2).isChecked());
		sw(a, R.id.switch1).performClick();
		assertEquals(1, DataUtils.getTempSelection().intValue());
		assertEquals(0, DataUtils.getWeightSelection().intValue());
		sw(a, R.id.switch2).performClick();
		assertEquals(1, DataUtils.getWeightSelection().intValue());
		a.findViewById(R.id.doneFromAdvSettings).performClick();
		assertTrue(a.isFinishing());

		// A new activity reads the stored values, so both switches start checked; turning switch1
		// off sets temperature to 0 and leaves weight at 1.
		a = Robolectric.buildActivity(Adv_settings_Activity.class).setup().get();
		assertTrue(sw(a, R.id.switch1).isChecked());
		assertTrue(sw(a, R.id.switch2).isChecked());
		sw(a, R.id.switch1).performClick();
		assertEquals(0, DataUtils.getTempSelection().intValue());
		assertEquals(1, DataUtils.getWeightSelection().intValue());
	}

	@Test
	public void aboutShowsVersionAndOpensLinksAndTerms() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Version 1.0", ((Button) a.findViewById(R.id.VersionStr)).getText().toString());
		int[] links = { R.id.weburl, R.id.DateText, R.id.PartnerButton };
		String[] urls = { "http://www.cycle-tracker.example/", "https://www.facebook.com/ExampleCyclePage",
				"https://cycle-tracker.example/partners" };
		// Each link view starts ACTION_VIEW with its own URL; each read consumes one started
		// intent, so the pairs are checked in order.
		for (int n = 0; n < 3; n++) {
			a.findViewById(links[n]).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(urls[n], i.getDataString());
		}
		a.findViewById(R.id.mymail).performClick();
		// The mail button starts a chooser whose EXTRA_INTENT carries the ACTION_SEND intent with
		// the address list.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "contact@cycle-tracker.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		a.findViewById(R.id.TermsConds).performClick();
		Intent terms = ProfilesListTest.next(a, TermsAndCondActivity.class);
		assertTrue(a.isFinishing());
		TermsAndCondActivity t = Robolectric.buildActivity(TermsAndCondActivity.class, terms).setup().get();
		// Opening terms finishes About, and the terms screen built from that intent reads an
		// originID of 1.
		assertEquals(1L, t.originID);
	}

	@Test
	public void tutorialLoadsPageAndBackLeaves() throws Exception {
		TutorialActivity a = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		String url = shadowOf((WebView) a.findViewById(R.id.tutorial)).getLastLoadedUrl();
		assertTrue(url.startsWith("file:///android_asset/"));
		a.getAssets().open(url.substring(22)).close();
		a.findViewById(R.id.backfromtutorial).performClick();
		assertTrue(a.isFinishing());
	}
}
