/*
 * Lets the user enter the body weight for one woman on one day and stores it. onCreate fills the
 * header, the unit label and the input from the launching intent's extras. The back arrow, the
 * done button and the system back key all end in onBackPressed, which saves before closing. A
 * positive weight updates that day's DailyLog, and an analytics event built by getEventLogingData
 * is sent after every save attempt.
 */
package com.cydania;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nornemex.database.DailyLog;
import com.nornemex.database.Woman;
import com.nornemex.utils.DataUtils;
import com.nornemex.utils.DeviceUID;
import com.nornemex.utils.FlurryUtils;
import com.nornemex.utils.LocationService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class User_WeightActivity extends Activity {
	EditText userweight;
	long id;
	SimpleDateFormat format;
	Date currentDate;
	TextView date_to_show;
	Button mDoneBtn;
	float return_weight;
	boolean is_period_set;
	Integer period_day=null;
	float weight;
	ImageButton backfromweight;
	Integer dateint,weight_measure;
	String w_measure;
	TextView wtMeasure;


	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(this,FlurryUtils._flurry_api_key_debug);
		FlurryAgent.onPageView();
		FlurryUtils.logEvent("Weight-Screen");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onBackPressed() {
		
		// The save attempt runs before super.onBackPressed finishes the activity, so the entry is
		// stored first.
		updateWeightData();
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user__weight);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_user_weight);
		
		date_to_show = (TextView) findViewById(R.id.textView1);
		format = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
		weight_measure=DataUtils.getWeightSelection();
		// A selection of 0 shows Kg and any other value Lb; the event uses lowercase kg and lb by
		// the same rule.
		if(weight_measure==0){w_measure="Kg";}
		else{w_measure="Lb";}
		userweight = (EditText) findViewById(R.id.userweight);
		mDoneBtn = (Button) findViewById(R.id.doneForaddingWeight);
		backfromweight = (ImageButton) findViewById(R.id.backfromweight);
		
		Bundle extras = getIntent().getExtras();

		id = extras.getLong("woman_id");
		return_weight = extras.getFloat("weight");
		wtMeasure=(TextView)findViewById(R.id.kgtext);
		wtMeasure.setText(w_measure);
		is_period_set = extras.getBoolean("is_period_set");
		currentDate = (Date) extras.get("date");
		String date_show = format.format(currentDate);
		date_to_show.setText(date_show);
		
		if (is_period_set) {
			format = new SimpleDateFormat("EEE dd-MMM-yyyy", Locale.getDefault());
			date_show = format.format(currentDate);
			period_day = extras.getInt("day");
			date_to_show.setText("Day " + period_day + ", " + date_show);
			is_period_set = false;

		}

		// A stored weight of 0 counts as no reading, so the field stays empty.
		if (return_weight != 0) {
			userweight.setText(String.valueOf(return_weight));
		}

		backfromweight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				User_WeightActivity.this.onBackPressed();
			}
		});

		mDoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				User_WeightActivity.this.onBackPressed();

			}
		});
	}

	protected void updateWeightData() {
		try {
			// On a parse failure weight keeps its earlier value, which starts at 0, so an empty or
			// non-numeric field on the first exit saves nothing.
			weight = Float.valueOf(userweight.getText().toString());
		} catch (Exception e) {

		}
		if (weight > 0) {
		
			// Updating the existing log for this woman and day keeps its other values; a new one
			// is made only when none is returned.
			DailyLog mylog = DailyLog.getDailyLogsForWomanAndDay(id, MainScreen.getIntForDay(currentDate));
			if (mylog == null) {
				mylog = new DailyLog();
			}
			mylog._bodyWeight = weight;
			mylog._day = MainScreen.getIntForDay(currentDate);
			mylog._theWoman = Woman.getRecordByID(id);
			mylog.save();
		}
		// Unlike the save, this runs on every back press, so an exit with no valid entry still
		// sends an event whose value is the last parsed weight or 0.0.
		FlurryUtils.logEventWithParameters("Weight-Entry",getEventLogingData());	
	}
	
	protected Map<String, String> getEventLogingData() {

		Map<String, String> dataMap=new LinkedHashMap<String, String>();
		dataMap.put("countryCode", LocationService.getInstance(null).getCountryCode());
		dataMap.put("language", Locale.getDefault().getLanguage());
		dataMap.put("deviceIdentifier", DeviceUID.getInstance(null).getUniqueID());
		Woman wm=Woman.getRecordByID(id);
		dataMap.put("yearOfBirth", wm._birthYear.toString());
		
		SimpleDateFormat englishLocaleFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		Date today=new Date();
		String todayStr=englishLocaleFormat.format(today);
		dataMap.put("currentDate", todayStr);
		// The long factors keep the product out of int arithmetic, which would overflow past 24
		// days; a day value of 3 gives 259,200,000 ms, three days after the epoch.
		long timeSince1970 = MainScreen.getIntForDay(currentDate) * 24L*3600L*1000L;
		Date currdat=new Date(timeSince1970);
		String strCalendarDate=englishLocaleFormat.format(currdat);		
		dataMap.put("calendarDate", strCalendarDate);
		
		
		int selection=DataUtils.getWeightSelection();
		if(selection==0){
			dataMap.put("unit", "kg");
		}else{
			dataMap.put("unit", "lb");
		}

		dataMap.put("value", String.valueOf(weight));
		
		// cycleDay is added only when the intent carried a positive cycle day; day 12 with an
		// average cycle of 30 gives "12/30".
		if(period_day!=null && period_day.intValue()>0){
			String cycleDayString=period_day.toString()+"/"+wm._avgCycle.toString();
			dataMap.put("cycleDay", cycleDayString);
		}

		return dataMap;	
	}
}
