package com.cydania;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornemex.database.Woman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Job 19's data: the tips dialog's list as TipsDialogHelper builds it from the tips asset,
 *  the tip arrays and the saved "MySelection", the way MainScreen calls it. */
@RunWith(RobolectricTestRunner.class)
public class TipsDialogTest {

	static Activity host;

	static ListView dialog(int trackingType, String phase) {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		Resources res = host.getResources();
		String sel = host.getSharedPreferences(TipsFromSettings.PREFS_NAME, Context.MODE_PRIVATE)
				.getString("MySelection", FlowConstants.defaultPrefList);
		Dialog d = new Dialog(host);
		ListView lv = new ListView(host);
		lv.setId(R.id.TipsList);
		d.setContentView(lv);
		Woman w = new Woman();
		w._TrackingType = trackingType;
		new TipsDialogHelper(w, d, utils()).showTipsDialog(null, phase,
				res.getStringArray(R.array.DefaultTipsList),
				res.getStringArray(R.array.tips), sel.split(","), 0);
		shadowOf(Looper.getMainLooper()).idle();
		return lv;
	}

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

	static List<String> titles(ListView lv) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			t.add(text(lv.getChildAt(i), R.id.TipTitle));
		}
		return t;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsSelectedTipsWomensTextInfoLinkAndMyTipsRow() {
		ListView lv = dialog(0, "Expressive");
		assertEquals(3, lv.getChildCount());
		View first = lv.getChildAt(0);
		assertEquals("Wellbeing", text(first, R.id.TipTitle));
		assertEquals("Wellbeing in the expressive phase.", text(first, R.id.TipContents));
		assertEquals(View.INVISIBLE, lv.getChildAt(1).findViewById(R.id.infoLink).getVisibility());
		assertEquals(host.getString(R.string.TIP_EMPTY_HINT), text(lv.getChildAt(2), R.id.TipContents));

		first.findViewById(R.id.infoLink).performClick();
		Intent view = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.com/tips/wellbeing", view.getDataString());

		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertNull(shadowOf(host).getNextStartedActivity());
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		assertEquals(TipsFromSettings.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otherTrackingTypesGetTheMensText() {
		ListView lv = dialog(1, "Creative");
		assertEquals("Relationships: her creative phase, for men.", text(lv.getChildAt(1), R.id.TipContents));
	}

	/** Every listed tip has a store entry and text for each phase and both genders; the ids left
	 *  out by default are listed; the store is asked only for the paid tips and the all-tips row. */
	@Test
	public void tipDataIsComplete() throws IOException {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String[] ids = res.getStringArray(R.array.DefaultTipsList);
		String[] minor = res.getStringArray(R.array.DefaultTipsListMinor);
		assertEquals(ids.length, res.getStringArray(R.array.tips).length);
		assertEquals(minor.length, res.getStringArray(R.array.tipsMinor).length);
		assertTrue(List.of(ids).containsAll(List.of(FlowConstants.defaultPrefList.split(","))));
		TipsUtils u = utils();
		for (String phase : new String[] {"Reflexive", "Dynamic", "Expressive", "Creative"}) {
			for (int g = 0; g < 2; g++) {
				assertEquals(ids.length - 1, u.getTips(g, phase, ids, ids, null).size());
				assertEquals(minor.length, u.getTips(g, phase, minor, minor, null).size());
			}
		}
		TipsIdsReader r = new TipsIdsReader(res.getAssets().open(res.getString(R.string.assettipidfile)));
		r.loadFile();
		List<String> sold = new ArrayList<String>();
		for (String paid : res.getStringArray(R.array.PaidTipsList)) {
			sold.add((String) ((org.json.simple.JSONObject) r.getProductObject(paid)).get("productID"));
		}
		sold.add("com.sampleauthor.flow.alltips");
		assertEquals("TIP_ALL", ((org.json.simple.JSONObject) r.getObjectForStoreID(sold.get(sold.size() - 1))).get("name"));
		assertEquals(new java.util.HashSet<String>(sold), new java.util.HashSet<String>(r.getProductIDs()));
		for (String id : ids) {
			assertNotNull(id, r.getProductObject(id));
		}
	}
}
