/*
 * Lets the user enter the body temperature for one woman on one day and stores it. onCreate fills
 * the header and the input from the launching intent's extras. The back arrow, the done button and
 * the system back key all end in onBackPressed, which saves before closing. A save updates that
 * day's DailyLog and then sends an analytics event, built by getEventLogingData from the same
 * fields.
 */
package com.cydania;

import android.annotation.SuppressLint;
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

public class User_TempratureActivity extends Activity{
	EditText usertemprature;
	long id;
	Date currentDate;
	SimpleDateFormat format;
	TextView date_to_show;
	Integer temp_measure;
	String t_measure;
	Button mDoneBtn;
	float return_temp;
	boolean is_period_set;
	Integer period_day;
	float temp;
	ImageButton backfromtemprature;
	Integer dateint;
	TextView unitTextView;
	
	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(this,FlurryUtils._flurry_api_key_debug);
		FlurryAgent.onPageView();
		FlurryUtils.logEvent("Temperature-Screen");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onBackPressed() {
		 // Saving comes before super.onBackPressed so the value is stored before the activity
		 // finishes; the transition override afterwards replaces the default exit animation.
		 updateTemperatureData();
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	    
	}
	
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user__temprature);
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_user_temperature);
		
		format = new SimpleDateFormat("dd-MMM-yyyy");
		temp_measure=DataUtils.getTempSelection();
		// A selection of 0 means Celsius and any other value Fahrenheit; the logged event applies
		// the same rule.
		if(temp_measure==0){t_measure="C";}else{t_measure="F";}
		date_to_show=(TextView)findViewById(R.id.textView1);
		usertemprature=(EditText)findViewById(R.id.usertemprature);
		mDoneBtn=(Button)findViewById(R.id.doneForaddingTemp);
		backfromtemprature=(ImageButton)findViewById(R.id.backfromtemprature);
		unitTextView=(TextView)findViewById(R.id.centigradetextview);
		unitTextView.setText("\u00B0"+t_measure);
	
		Bundle extras=getIntent().getExtras();
		id=extras.getLong("woman_id");
		is_period_set=extras.getBoolean("is_period_set");
		return_temp= extras.getFloat("temperature");
		// The date extra is cast straight to Date, so the caller must pass one under "date"; both
		// the header and the stored day come from it.
		currentDate=(Date) extras.get("date");
		
		String date_show=format.format(currentDate);
		date_to_show.setText(date_show);	
		// With an active period the header gains the weekday and a "Day N, " prefix, and
		// period_day is kept for the event's cycleDay entry.
		if(is_period_set){
			format = new SimpleDateFormat("EEE dd-MMM-yyyy");
			date_show=format.format(currentDate);
			period_day=extras.getInt("day");
			date_to_show.setText("Day "+period_day+", "+date_show);	
			is_period_set=false;
			
		}
		
		// A stored value of 0 counts as no reading, so the field is left empty.
		if(return_temp!=0){
			usertemprature.setText(String.valueOf(return_temp));
		}
			
		backfromtemprature.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User_TempratureActivity.this.onBackPressed();
			}
		});
		
		
		mDoneBtn.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View arg0) {
				User_TempratureActivity.this.onBackPressed();
			}
	    });
	}

	protected void updateTemperatureData() {
		try {
			// On a parse failure temp keeps its earlier value, which starts at 0, so an empty or
			// non-numeric field on the first exit saves and logs nothing.
			temp = Float.valueOf(usertemprature.getText().toString());
		} catch (Exception e) {

		}

		if (temp > 0) {
					
			// An existing log for this woman and day is updated so its other values are kept; only
			// when none is returned is a new one made.
			DailyLog mylog = DailyLog.getDailyLogsForWomanAndDay(id, MainScreen.getIntForDay(currentDate));

			if (mylog == null) {
				mylog = new DailyLog();
			}
			mylog._bodyBaseTemperature = temp;
			mylog._day = MainScreen.getIntForDay(currentDate);
			mylog._theWoman = Woman.getRecordByID(id);
			mylog.save();	
			
			FlurryUtils.logEventWithParameters("Temperature-Entry", getEventLogingData());	
		}
	
	}

	protected Map<String, String> getEventLogingData() {

		Map<String, String> dataMap=new LinkedHashMap<String, String>();
		dataMap.put("countryCode", LocationService.getInstance(null).getCountryCode());
		dataMap.put("language", Locale.getDefault().getLanguage());
		dataMap.put("deviceIdentifier", DeviceUID.getInstance(null).getUniqueID());
		Woman wm=Woman.getRecordByID(id);
		dataMap.put("yearOfBirth", wm._birthYear.toString());
		// The day value is multiplied as a long; in int arithmetic anything above 24 would
		// overflow, since 25 × 86,400,000 exceeds 2^31−1. A value of 2 gives 172,800,000 ms, two
		// days after the epoch.
		long timeSince1970 = MainScreen.getIntForDay(currentDate) * 24L*3600L*1000L;
		Date currdat=new Date(timeSince1970);
		
		//put current date and calendar date in dd-MMM-yyyy format
		SimpleDateFormat englishLocaleFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		// The English locale fixes the month abbreviations whatever the device language is.
		Date today=new Date();
		String todayStr=englishLocaleFormat.format(today);
		dataMap.put("currentDate", todayStr);
		String strCalendarDate=englishLocaleFormat.format(currdat);		
		dataMap.put("calendarDate", strCalendarDate);
		
		String DEGREE  = "\u00B0";
		int selection=DataUtils.getTempSelection();
		if(selection==0){
			dataMap.put("unit", DEGREE+"C");
		}else{
			dataMap.put("unit", DEGREE+"F");
		}

		dataMap.put("value", String.valueOf(temp));
		// cycleDay is added only when a positive cycle day came in with the intent; day 5 with an
		// average cycle of 28 gives "5/28".
		if(period_day!=null && period_day>0){
			String cycleDayString=period_day.toString()+"/"+wm._avgCycle.toString();
			dataMap.put("cycleDay", cycleDayString);
		}
		
		return dataMap;	
	}
}
