/*
 * Walks the first-run path through real screens. The start screen's accept button opens the
 * profile form, the form saves a woman and starts the tutorial with her id, and the tutorial's
 * continue button opens the day view. Robolectric does not start screens by itself, so each step
 * reads the intent the last screen started and builds the next screen from it. The photo tests
 * answer the form's photo dialog with faked gallery or camera results, then check the round crop
 * shown and the path saved.
 */
package com.cydania;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.cydania.stubs.MediaStoreProvider;
import com.nornemex.database.Woman;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstUserTest {

	private static Activity start(Class<? extends Activity> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The start screen's accept opens the form, as a user reaches it. */
	private static Activity form() {
		Activity main = start(MainActivity.class, null);
		main.findViewById(R.id.acceptButton).performClick();
		// The form is only started after the looper has run for 100 ms, so the looper is idled
		// before the intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(main).getNextStartedActivity();
		// The form must be opened with check_intent set to adduser.
		assertEquals("adduser", next.getStringExtra("check_intent"));
		return start(First_user_addition_Activity.class, next);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Saves the form; returns the tutorial's intent. */
	private static Intent save(Activity a) {
		a.findViewById(R.id.goto_tutorial).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(First_user_tutorial_Activity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static Woman saved(Activity a) {
		// A missing woman_id extra reads as -1.
		return Woman.getRecordByID(save(a).getLongExtra("woman_id", -1));
	}

	static Bitmap shown(Activity a) {
		return ((BitmapDrawable) ((ImageButton) a.findViewById(R.id.imageButton1)).getDrawable()).getBitmap();
	}

	/** The 220px round crop drawn from the picture file (legacy graphics keep a description). */
	static void assertRoundPicture(Activity a, String path) {
		Bitmap b = shown(a);
		// The crop is 220 px wide whatever the picture's size; here it is drawn from a 300x200
		// file.
		assertEquals(220, b.getWidth());
		assertTrue(shadowOf(b).getDescription().contains("Bitmap for file:" + path));
	}

	static File picture(String path) throws Exception {
		File f = new File(path);
		// Parent folders are made first, because a camera output path may point into a folder that
		// does not exist yet.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	static Dialog openPhotoDialog(Activity a) {
		a.findViewById(R.id.imageButton1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog must be showing before any of its buttons are looked up.
		assertTrue(d.isShowing());
		return d;
	}

	@Test
	public void typedValuesAreSavedAndTutorialStarts() {
		Activity a = form();
		type(a, R.id.womanName, "Anna");
		type(a, R.id.bd, "1970");
		type(a, R.id.cycle, "30");
		type(a, R.id.period, "4");
		((Spinner) a.findViewById(R.id.optionSelector)).setSelection(3);
		Woman w = saved(a);
		assertEquals("Anna", w._name);
		assertEquals(1970, w._birthYear.intValue());
		assertEquals(30, w._avgCycle.intValue());
		assertEquals(4, w._avgPeriod.intValue());
		// Spinner position 3 is stored as the tracking type.
		assertEquals(3, w._TrackingType.intValue());
		// With no photo chosen, the path is stored as an empty string.
		assertEquals("", w._photoURI);
		assertTrue(a.isFinishing());
	}

	@Test
	public void blankFieldsTakeDefaultsAndEarlyBirthYearBecomes2000() {
		Activity b = form();
		type(b, R.id.womanName, "Anna");
		Woman w = saved(b);
		// Blank fields take 2000, 28 and 5; a typed 1965 is also replaced by 2000.
		assertEquals(2000, w._birthYear.intValue());
		assertEquals(28, w._avgCycle.intValue());
		assertEquals(5, w._avgPeriod.intValue());

		Activity a = form();
		type(a, R.id.womanName, "Old");
		type(a, R.id.bd, "1965");
		assertEquals(2000, saved(a)._birthYear.intValue());
	}

	@Test
	public void backFromTutorialEditsTheSameRow() {
		Activity a = form();
		type(a, R.id.womanName, "Anna");
		type(a, R.id.cycle, "31");
		((Spinner) a.findViewById(R.id.optionSelector)).setSelection(3);
		Activity tutorial = start(First_user_tutorial_Activity.class, save(a));
		long id = tutorial.getIntent().getLongExtra("woman_id", -1);

		tutorial.findViewById(R.id.backfromtutorial).performClick();
		// The tutorial's back button reopens the form with the saved values filled in, including
		// birth year 2000 because that field was left blank.
		Activity edit = start(First_user_addition_Activity.class, shadowOf(tutorial).getNextStartedActivity());
		assertEquals("Anna", ((EditText) edit.findViewById(R.id.womanName)).getText().toString());
		assertEquals("2000", ((EditText) edit.findViewById(R.id.bd)).getText().toString());
		assertEquals("31", ((EditText) edit.findViewById(R.id.cycle)).getText().toString());
		type(edit, R.id.womanName, "Anne");
		Woman w = saved(edit);
		// Saving again updates the same row: the id is unchanged and there is still only one
		// woman.
		assertEquals(id, w.getId().longValue());
		assertEquals("Anne", w._name);
		assertEquals(31, w._avgCycle.intValue());
		assertEquals(3, w._TrackingType.intValue());
		assertEquals(1, Woman.getAllWomen().size());
	}

	@Test
	public void galleryPickShowsRoundPhotoAndStoresPath() throws Exception {
		// The media stub answers the picked uri with the file path stored in its DATA column.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		String path = picture(RuntimeEnvironment.getApplication().getCacheDir() + "/pick.png").getPath();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, path);
		Uri picked = RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);

		Activity a = form();
		Dialog d = openPhotoDialog(a);
		d.findViewById(R.id.acceptButton).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked image is returned as the result's data uri.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertFalse(d.isShowing());
		assertRoundPicture(a, path);
		type(a, R.id.womanName, "Anna");
		assertEquals(path, saved(a)._photoURI);
	}

	@Test
	public void cameraPictureShowsRoundPhotoAndStoresPath() throws Exception {
		Activity a = form();
		Dialog d = openPhotoDialog(a);
		d.findViewById(R.id.TermsConds).performClick();
		IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The capture intent's EXTRA_OUTPUT names the file the camera should write, so the test
		// writes the picture there before answering.
		String path = ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		picture(path);
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertFalse(d.isShowing());
		assertRoundPicture(a, path);
		type(a, R.id.womanName, "Anna");
		Activity tutorial = start(First_user_tutorial_Activity.class, save(a));
		assertEquals(path, Woman.getRecordByID(tutorial.getIntent().getLongExtra("woman_id", -1))._photoURI);
		tutorial.findViewById(R.id.backfromtutorial).performClick();
		// On return from the tutorial, the form redraws the stored photo from its path.
		assertRoundPicture(start(First_user_addition_Activity.class, shadowOf(tutorial).getNextStartedActivity()), path);
	}

	/** Answers the photo dialog's button (gallery or camera) with the app's result. */
	static void pick(Activity a, Dialog d, int button, int result, Intent data) {
		d.findViewById(button).performClick();
		// The result must answer the intent this button started, so that intent is read right
		// after the click.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, result, data);
	}

	/** A picture the media store has no row for. */
	static final Intent UNKNOWN_PICTURE = new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99));

	@Test
	public void cancelClosesDialogAndCancelledOrUnreadablePicksKeepDefault() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Activity a = form();
		Bitmap before = shown(a);
		Dialog d = openPhotoDialog(a);
		// Cancelled gallery and camera results leave the dialog open; only the previoustip button
		// closes it.
		pick(a, d, R.id.acceptButton, Activity.RESULT_CANCELED, null);
		pick(a, d, R.id.TermsConds, Activity.RESULT_CANCELED, null);
		assertTrue(d.isShowing());
		d.findViewById(R.id.previoustip).performClick();
		assertFalse(d.isShowing());
		// An OK result whose picture cannot be read still closes the dialog, but keeps the very
		// same default bitmap and saves no path.
		pick(a, openPhotoDialog(a), R.id.acceptButton, Activity.RESULT_OK, UNKNOWN_PICTURE);
		assertFalse(d.isShowing());
		assertSame(before, shown(a));
		type(a, R.id.womanName, "Anna");
		assertEquals("", saved(a)._photoURI);
	}

	@Test
	public void tutorialShowsPageAndContinueOpensDayView() throws Exception {
		Intent i = new Intent().putExtra("first_user", "first_user").putExtra("woman_id", 7L);
		Activity t = start(First_user_tutorial_Activity.class, i);
		String url = shadowOf((WebView) t.findViewById(R.id.tutorial)).getLastLoadedUrl();
		assertEquals("file:///android_asset/tutorial.html", url);
		// Opening the asset shows that the loaded page really exists among the app's assets.
		t.getAssets().open("tutorial.html").close();
		t.findViewById(R.id.go_to_user_profile).performClick();
		Intent next = shadowOf(t).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), next.getComponent().getClassName());
		// The id passed in reaches the day view unchanged, with firstUserTutorial as the screen it
		// came from.
		assertEquals(7L, next.getLongExtra("woman_id", -1));
		assertEquals("firstUserTutorial", next.getStringExtra("fromActivity"));
	}
}
