package com.cydania;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.nornemex.database.Cycle;
import com.nornemex.database.DailyLog;
import com.nornemex.database.Woman;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the person screen, reached from the profiles list. */
@RunWith(RobolectricTestRunner.class)
public class PersonSettingsTest {

	/** Opens the person screen for the list's row as the row's settings icon does. */
	static NewUserSettingActivity edit(int row) {
		UserProfiles list = ProfilesListTest.open();
		((ListView) list.findViewById(R.id.ListView1)).getChildAt(row).findViewById(R.id.mysetting).performClick();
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
		type(a, R.id.womanName, "Clara");
		type(a, R.id.cycle, "30");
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
		a.onBackPressed();
		assertEquals(2, Woman.getAllWomen().size());
		Woman w = Woman.getRecordByID(bea.getId());
		assertEquals("Beatrix", w._name);
		assertEquals(6, w._avgPeriod.intValue());
		assertEquals(1990, w._birthYear.intValue());
		assertEquals(3, w._TrackingType.intValue());

		a = edit(0);
		a.findViewById(R.id.adv_settings).performClick();
		ProfilesListTest.next(a, Adv_settings_Activity.class);
	}

	@Test
	public void deleteAsksAndRemovesOnlyHerLogsAndCycles() {
		Woman anna = TestData.saveWoman("Anna", null, 0);
		Woman bea = TestData.saveWoman("Bea", null, 0);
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
