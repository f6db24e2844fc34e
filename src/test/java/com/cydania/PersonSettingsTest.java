/*
 * Robolectric tests of NewUserSettingActivity, opened from the profiles list through
 * ProfilesListTest.open and ProfilesListTest.next, so every test follows the same intent a user's
 * click produces. edit() opens the screen for an existing row and type() fills a field. A person
 * is saved only on back, by the back button or by onBackPressed, so the tests read Woman records
 * after that step. Photo picks go through the FirstUserTest helpers, and deletion goes through a
 * yes/no dialog.
 */
package com.cydania;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.cydania.stubs.MediaStoreProvider;
import com.nornemex.database.Cycle;
import com.nornemex.database.DailyLog;
import com.nornemex.database.Woman;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 7: the person screen, reached from the profiles list. */
@RunWith(RobolectricTestRunner.class)
public class PersonSettingsTest {

	/** Opens the person screen for the list's row as the row's settings icon does. */
	static NewUserSettingActivity edit(int row) {
		// The row index is the ListView child position, which follows save order here, so edit(1)
		// opens the second woman saved.
		UserProfiles list = ProfilesListTest.open();
		((ListView) list.findViewById(R.id.ListView1)).getChildAt(row).findViewById(R.id.mysetting).performClick();
		// Asserts that the click started NewUserSettingActivity and returns that intent, so its
		// extras reach the built activity.
		Intent i = ProfilesListTest.next(list, NewUserSettingActivity.class);
		return Robolectric.buildActivity(NewUserSettingActivity.class, i).setup().get();
	}

	static void type(NewUserSettingActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void backOnNewPersonSavesHerWithDefaults() {
		UserProfiles list = ProfilesListTest.open();
		list.findViewById(R.id.adduser).performClick();
		Intent i = ProfilesListTest.next(list, NewUserSettingActivity.class);
		NewUserSettingActivity a = Robolectric.buildActivity(NewUserSettingActivity.class, i).setup().get();
		// a touch on the background, with no field focused, only hides the keyboard
		assertNull(a.getCurrentFocus());
		// dispatchTouchEvent returns true, meaning the background handled the touch even though no
		// field had focus.
		assertTrue(a.findViewById(R.id.RelativeLayout1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
		type(a, R.id.womanName, "Clara");
		type(a, R.id.cycle, "30");
		// Only the name and cycle were typed; the assertions below show the defaults that fill the
		// rest: birth year 2000 and period 5.
		a.findViewById(R.id.backfromsett).performClick();
		assertTrue(a.isFinishing());
		List<Woman> all = Woman.getAllWomen();
		assertEquals(1, all.size());
		Woman w = all.get(0);
		assertEquals("Clara", w._name);
		assertEquals(2000, w._birthYear.intValue());
		assertEquals(30, w._avgCycle.intValue());
		assertEquals(5, w._avgPeriod.intValue());
	}

	@Test
	public void editSavesTheSameRowAndLinksAdvancedSettings() {
		TestData.saveWoman("Anna", null, 0);
		Woman bea = TestData.saveWoman("Bea", null, 3);
		NewUserSettingActivity a = edit(1);
		assertEquals("Bea", ((EditText) a.findViewById(R.id.womanName)).getText().toString());
		type(a, R.id.womanName, "Beatrix");
		type(a, R.id.period, "6");
		// onBackPressed saves as the back button does; the count staying at 2 shows that the
		// existing row was updated, and its untouched birth year 1990 and tracking type 3 are
		// kept.
		a.onBackPressed();
		assertEquals(2, Woman.getAllWomen().size());
		Woman w = Woman.getRecordByID(bea.getId());
		assertEquals("Beatrix", w._name);
		assertEquals(6, w._avgPeriod.intValue());
		assertEquals(1990, w._birthYear.intValue());
		assertEquals(3, w._TrackingType.intValue());

		a = edit(0);
		// The advanced settings button must start Adv_settings_Activity, which next() asserts.
		a.findViewById(R.id.adv_settings).performClick();
		ProfilesListTest.next(a, Adv_settings_Activity.class);
	}

	@Test
	public void cancelledOrUnreadablePhotoPicksKeepHerPhoto() {
		// Registers MediaStoreProvider under the "media" authority, so that media content URIs
		// resolve during the photo pick.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Woman anna = TestData.saveWoman("Anna", "", 0);
		NewUserSettingActivity a = edit(0);
		Bitmap before = FirstUserTest.shown(a);
		Dialog d = FirstUserTest.openPhotoDialog(a);
		// A cancelled pick and an accepted but unreadable result both leave the same bitmap on
		// screen; the dialog closes, and the saved photo URI stays the "" it was saved with.
		FirstUserTest.pick(a, d, R.id.TermsConds, Activity.RESULT_CANCELED, null);
		FirstUserTest.pick(a, d, R.id.acceptButton, Activity.RESULT_OK, FirstUserTest.UNKNOWN_PICTURE);
		assertFalse(d.isShowing());
		assertSame(before, FirstUserTest.shown(a));
		a.onBackPressed();
		assertEquals("", Woman.getRecordByID(anna.getId())._photoURI);
	}

	@Test
	public void cloudPhotoIsCopiedUnderDcimOffTheMainThreadAndShown() throws Exception {
		Woman anna = TestData.saveWoman("Anna", "", 0);
		NewUserSettingActivity a = edit(0);
		// Gives this content URI an input stream from a written picture, so reading the URI yields
		// that file's bytes.
		Uri cloud = Uri.parse("content://com.google.android.apps.photos.content/1");
		File original = FirstUserTest.picture(a.getCacheDir() + "/cloud.png");
		shadowOf(a.getContentResolver()).registerInputStream(cloud, new FileInputStream(original));
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// The DCIM folder under external storage must exist, because the copy is written there.
		dcim.mkdirs();
		ExecutorService background = Executors.newSingleThreadExecutor();
		// Makes AsyncTask background work run on this single thread; shutdown followed by
		// awaitTermination waits up to 5 seconds for the copy to end.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Bitmap before = FirstUserTest.shown(a);
		Dialog d = FirstUserTest.openPhotoDialog(a);
		FirstUserTest.pick(a, d, R.id.acceptButton, Activity.RESULT_OK, new Intent().setData(cloud));
		background.shutdown();
		assertTrue(background.awaitTermination(5, TimeUnit.SECONDS));
		// the copy is done; the photo shown changes only when the main thread runs
		assertSame(before, FirstUserTest.shown(a));
		assertFalse(before.isRecycled());
		// Running the main looper delivers the posted result, which swaps the photo and closes the
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		// Back saves the copy's path; the copy must sit directly in DCIM, have the original's
		// length, and show as a round picture.
		a.onBackPressed();
		File copy = new File(Woman.getRecordByID(anna.getId())._photoURI);
		assertEquals(dcim, copy.getParentFile());
		assertEquals(original.length(), copy.length());
		FirstUserTest.assertRoundPicture(a, copy.getPath());
	}

	@Test
	public void deleteAsksAndRemovesOnlyHerLogsAndCycles() {
		Woman anna = TestData.saveWoman("Anna", null, 0);
		Woman bea = TestData.saveWoman("Bea", null, 0);
		// The second woman appears twice, so she gets two logs and two cycles and the first woman
		// gets one of each, all on day 100.
		for (Woman w : new Woman[] { anna, bea, bea }) {
			DailyLog log = new DailyLog();
			log._theWoman = w;
			log._day = 100;
			log.save();
			Cycle c = new Cycle();
			c._woman = w;
			c._periodStartDay = 100;
			c.save();
		}
		NewUserSettingActivity a = edit(1);
		a.findViewById(R.id.delete).performClick();
		// No keeps her and the screen open; Yes below finishes the screen and removes her with her
		// logs and cycles, while the first woman's single log and cycle stay.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
		assertNotNull(Woman.getRecordByID(bea.getId()));
		assertFalse(a.isFinishing());

		a.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
		assertTrue(a.isFinishing());
		assertNull(Woman.getRecordByID(bea.getId()));
		assertEquals(0, DailyLog.getDailyLogsForWomanID(bea.getId()).size());
		assertEquals(0, Cycle.getCyclesForWomenID(bea.getId()).size());
		assertEquals(1, Woman.getAllWomen().size());
		assertEquals(1, DailyLog.getDailyLogsForWomanID(anna.getId()).size());
		assertEquals(1, Cycle.getCyclesForWomenID(anna.getId()).size());
	}
}
