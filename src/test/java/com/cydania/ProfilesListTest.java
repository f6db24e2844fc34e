/*
 * Robolectric tests of the UserProfiles screen. open() builds the screen and runs the main looper
 * so queued list work has finished, and next() takes the next started intent and asserts its
 * target screen; other test classes reuse both helpers. The tests cover a row per saved woman, the
 * empty-list prompt, rebuilding the list with round photos when the screen is returned to, and the
 * menu rows.
 */
package com.cydania;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornemex.database.Woman;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 6: the profiles list. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesListTest {

	static UserProfiles open() {
		UserProfiles a = Robolectric.buildActivity(UserProfiles.class).setup().get();
		// Runs queued main-thread work so the list is filled before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static Intent next(android.app.Activity a, Class<?> screen) {
		// Each call consumes one started intent, so consecutive calls check consecutive starts; if
		// nothing was started, i is null and getComponent throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void listsWomenAndRowOpensHerDayView() {
		Woman anna = TestData.saveWoman("Anna", null, 0);
		Woman bea = TestData.saveWoman("Bea", null, 0);
		UserProfiles a = open();
		ListView list = a.findViewById(R.id.ListView1);
		assertEquals(2, list.getChildCount());
		assertEquals("Anna", ((TextView) list.getChildAt(0).findViewById(R.id.DateText)).getText().toString());
		assertEquals("Bea", ((TextView) list.getChildAt(1).findViewById(R.id.DateText)).getText().toString());
		// Child 0 of mylayout is the prompt, which is hidden while there are women to list.
		assertEquals(View.INVISIBLE, ((ViewGroup) a.findViewById(R.id.mylayout)).getChildAt(0).getVisibility());

		list.getChildAt(1).performClick();
		// A row click starts the day view only after the clock moves, so 500 ms are run; the
		// forward icon's start below is read with no clock advance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(bea.getId(), next(a, ViewPagerActivity.class).getSerializableExtra("woman_id"));
		list.getChildAt(0).findViewById(R.id.forward).performClick();
		assertEquals(anna.getId(), next(a, ViewPagerActivity.class).getSerializableExtra("woman_id"));
	}

	@Test
	public void promptWhenEmptyOpensPersonScreen() {
		UserProfiles a = open();
		// Opening the list sets hasLoggedIn to true in PREFS_NAME.
		assertTrue(a.getSharedPreferences(UserProfiles.PREFS_NAME, 0).getBoolean("hasLoggedIn", false));
		TextView prompt = (TextView) ((ViewGroup) a.findViewById(R.id.mylayout)).getChildAt(0);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertEquals(a.getString(R.string.STARTTRACKING), prompt.getText().toString());
		prompt.performClick();
		// The prompt and the adduser button both start the person screen with check_intent
		// "adduser".
		assertEquals("adduser", next(a, NewUserSettingActivity.class).getStringExtra("check_intent"));
		a.findViewById(R.id.adduser).performClick();
		assertEquals("adduser", next(a, NewUserSettingActivity.class).getStringExtra("check_intent"));
	}

	/** Rebuilt on each return: people added elsewhere show with their round photo or the default one; with the last gone the prompt is back. */
	@Test
	public void listFollowsChangesOnReturnWithRoundPhotos() throws Exception {
		File f = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 40 by 40 PNG on disk that serves as the first woman's photo path.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ActivityController<UserProfiles> c = Robolectric.buildActivity(UserProfiles.class).setup();
		// The women are saved after setup, so they appear only because the restart and resume
		// below rebuild the list.
		Woman anna = TestData.saveWoman("Anna", f.getPath(), 0);
		Woman bea = TestData.saveWoman("Bea", null, 0);
		c.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = c.get().findViewById(R.id.ListView1);
		assertEquals(2, list.getChildCount());
		Bitmap photo = photo(list, 0);
		// The 40-pixel source is shown at 400 pixels wide, and its shadow description names the
		// file path; a null path falls back to drawable/profileimage.
		assertEquals(400, photo.getWidth());
		assertTrue(shadowOf(photo).getDescription().contains(f.getPath()));
		assertTrue(shadowOf(photo(list, 1)).getDescription().contains("drawable/profileimage"));

		anna.delete();
		bea.delete();
		c.pause().stop().restart().resume();
		// With no women left, resuming clears the adapter of the same ListView and shows the
		// prompt again.
		assertNull(list.getAdapter());
		assertEquals(View.VISIBLE, ((ViewGroup) c.get().findViewById(R.id.mylayout)).getChildAt(0).getVisibility());
	}

	static Bitmap photo(ListView list, int row) {
		// The row's photo lives in its adduser ImageView as a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) list.getChildAt(row).findViewById(R.id.adduser)).getDrawable()).getBitmap();
	}

	@Test
	public void menuRowsOpenTipsTutorialAbout() {
		UserProfiles a = open();
		ListView menu = a.findViewById(R.id.listView2);
		Class<?>[] screens = { TipsFromSettings.class, TutorialActivity.class, AboutActivity.class };
		String[] labels = { "My tips", "Tutorial", "About" };
		// Menu rows 0 to 2 must carry these labels and start these screens, in this order.
		for (int p = 0; p < 3; p++) {
			assertEquals(labels[p], ((TextView) menu.getChildAt(p)).getText().toString());
			shadowOf(menu).performItemClick(p);
			next(a, screens[p]);
		}
	}
}
