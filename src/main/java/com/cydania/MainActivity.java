/*
 * Start screen. If the "hasLoggedIn" preference is true, it goes straight to UserProfiles and
 * finishes. Otherwise it shows woman and man toggle buttons, a terms link and an accept button.
 * Accept logs the choice to Flurry, stores it through DataUtils, and after 100 ms opens the
 * profile form in add mode.
 */
package com.cydania;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.nornemex.database.GlobalSettings;
import com.nornemex.utils.DataUtils;
import com.nornemex.utils.FlurryUtils;

public class MainActivity extends Activity
{
	Button btn;
	Button woman;
	Button man;
	Button TermsCond;
	String gender = "";
	boolean is_man_checked;
	boolean is_woman_checked;
	/**
	 * 0 is woman, 1 is man and 2 is no choice; the accept button logs these as "f", "m" and "o".
	 */
	Integer genderSelected = 2;
	GlobalSettings mySettings;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, FlurryUtils._flurry_api_key_debug);
		FlurryAgent.onPageView();
		FlurryUtils.logEvent("Start-Screen");
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	/**
	 * The system back key does nothing on this screen.
	 */
	public void onBackPressed()
	{
		
	}

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//check if logged in, and re-direct to profile screen.
		
		final SharedPreferences sharedpreferences = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		// In this branch no layout is set; the activity only redirects and finishes.
		if(sharedpreferences.getBoolean("hasLoggedIn", false))
		{	
			Intent intent =  new Intent(this, UserProfiles.class);
			startActivity(intent);
			finish();		
		}
		else
		{	
			ActionBar abar = getActionBar();
			abar.hide();			
			setContentView(R.layout.activity_main);
			
			is_man_checked = false;
			is_woman_checked = false;
	
			btn = (Button) findViewById(R.id.acceptButton);
			woman =(Button) findViewById(R.id.previoustip);
			man =(Button) findViewById(R.id.nexttip);
			// Both buttons start unselected; only the woman button's look is set here, and the man
			// button keeps its layout appearance.
			woman.setTextColor(Color.LTGRAY);
			woman.setBackgroundDrawable(getResources().getDrawable(R.drawable.woman2));
	
			TermsCond = (Button)findViewById(R.id.TermsConds);
			woman.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// The woman and man buttons act as toggles. Choosing one resets the other's
					// appearance and state, and deselecting sets genderSelected back to 2.
					if(!is_woman_checked)
					{
						man.setBackgroundDrawable(getResources().getDrawable(R.drawable.man));
						man.setTextColor(Color.LTGRAY);
						woman.setBackgroundDrawable(getResources().getDrawable(R.drawable.female) );
						woman.setTextColor(getResources().getColor(R.color.White));
						is_woman_checked = true;
						is_man_checked = false;
						genderSelected = 0;
					}
					else
					{
						woman.setBackgroundDrawable(getResources().getDrawable(R.drawable.woman2));
						woman.setTextColor(Color.LTGRAY);
						genderSelected = 2;
						is_woman_checked = false;
					}
				}
			});
	
			man.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(!is_man_checked)
					{
						woman.setBackgroundDrawable(getResources().getDrawable(R.drawable.woman2));
						woman.setTextColor(Color.LTGRAY);
						man.setBackgroundDrawable(getResources().getDrawable(R.drawable.man2));
						man.setTextColor(getResources().getColor(R.color.White));
						is_man_checked = true;
						is_woman_checked = false;
						genderSelected = 1;
					}
					else
					{
						man.setBackgroundDrawable(getResources().getDrawable(R.drawable.man));
						man.setTextColor(Color.LTGRAY);
						genderSelected = 2;
						is_man_checked = false;
					}
				}
			});
	
	
			btn.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{
					//fire the flurry event based on the selection
					switch(genderSelected)
					{
						case 0:
							FlurryUtils.logEventWithParameters("GenderSelection", "gender", "f");
							break;
						case 1:
							FlurryUtils.logEventWithParameters("GenderSelection", "gender", "m");
							break;
						// Covers 2 and any other value.
						default:
							FlurryUtils.logEventWithParameters("GenderSelection", "gender", "o");
					}
	
					//Save gender selection
					DataUtils.setGenderSelection(genderSelected);
					// The button text turns grey for the 100 ms before the next screen opens.
					btn.setTextColor(Color.LTGRAY);
					Handler hand = new Handler();
	
					hand.postDelayed(new Runnable()
					{
						@Override
						public void run() 
						{
							Intent newuser = new Intent(MainActivity.this, First_user_addition_Activity.class);
							// "adduser" makes the profile form create a new record instead of
							// loading one.
							newuser.putExtra("check_intent", "adduser");
							startActivity(newuser);
							finish();
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}
					}, 100);
				}
			});
	
			TermsCond.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
						Intent terms = new Intent(MainActivity.this, TermsAndCondActivity.class);
						// Passes 0 as a long under "originatedFrom" to the terms screen.
						terms.putExtra("originatedFrom", 0L);
						startActivity(terms);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
						finish();
				}
			});
		}
	}
}
