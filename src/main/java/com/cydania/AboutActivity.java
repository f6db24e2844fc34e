/*
 * Shows the About screen. onCreate inflates the layout and a custom action bar, writes the
 * installed package's version name onto a button, and wires each view to an action. Text views and
 * the partner button open web pages or an email chooser through implicit intents. The terms button
 * opens TermsAndCondActivity and closes this screen, and the back image runs the same back
 * handling as the system back key. onStart and onStop bracket an analytics session, so each
 * visible period of the screen logs one page view and one About-Screen event.
 */
package com.cydania;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nornemex.utils.FlurryUtils;

public class AboutActivity extends Activity {

	  ImageButton back_from_about;
	  TextView weburl;
	  TextView mailto;
	  TextView facebooklink;
	  Button partnerLink;
	  Button TermsConditions;
	  Button versionButton;
	  
	@Override
	protected void onStart() {
		super.onStart();
		// The session is opened here and closed in onStop, so each start/stop pair produces one
		// session, and the page view and event below are logged inside it.
		FlurryAgent.onStartSession(this, FlurryUtils._flurry_api_key_debug);
		//For Flurry Page view
		FlurryAgent.onPageView();
		
		//Flurry event
		FlurryUtils.logEvent("About-Screen");

	}

	@Override
	protected void onStop() {
		super.onStop();
		//Break off Flurry session
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Used by both the system back key and the back image. The slide animation is set after super,
	 * so it replaces the default transition for the finish that super triggers.
	 */
	public void onBackPressed() {
	    super.onBackPressed();
	    overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}	

	@Override
	    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_about);
		
		back_from_about = (ImageButton)findViewById(R.id.backFromAbout);
		weburl = (TextView)findViewById(R.id.weburl);
		mailto = (TextView)findViewById(R.id.mymail);
		facebooklink = (TextView)findViewById(R.id.DateText);
		partnerLink = (Button)findViewById(R.id.PartnerButton);
		TermsConditions = (Button)findViewById(R.id.TermsConds);
		versionButton = (Button)findViewById(R.id.VersionStr);
		
		// If the package lookup throws, setText is skipped and the button keeps its layout text.
		// Otherwise a version name of 2.1 shows as Version 2.1.
		String versionName = "Version ";
		// set version of the application on the button
	    PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    versionName += pInfo.versionName;
			versionButton.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    
		
		//back button
		back_from_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		//website
		weburl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
	            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cycle-tracker.example/"));  
				startActivity(i);
			}
		});
		
		//mail
		mailto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_SEND through a chooser lets the user pick any app that accepts the
				// intent. Subject and body are preset empty, so only the recipient is filled.
				Intent mailer = new Intent(Intent.ACTION_SEND);
				mailer.setType("plain/text");
				mailer.putExtra(Intent.EXTRA_EMAIL,new String[] {"contact@cycle-tracker.example"});
				mailer.putExtra(Intent.EXTRA_SUBJECT,"");
				mailer.putExtra(Intent.EXTRA_TEXT,"");
				startActivity(Intent.createChooser(mailer, "Send email..."));
				
			}
		});
		
		//facebook link
		facebooklink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
	            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleCyclePage"));  
				
				startActivity(i);
			}
		});
	
		partnerLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cycle-tracker.example/partners"));  				
				startActivity(i);
			}
		});

		
		TermsConditions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, TermsAndCondActivity.class);
				// Stored as a long extra, so reading it with an int getter on the receiving side
				// returns the default instead of 1.
				intent.putExtra("originatedFrom", 1L);
				
				startActivity(intent);	
				overridePendingTransition(R.anim.right_in, R.anim.left_out);

				// finish removes the About screen from the back stack, so leaving the terms screen
				// does not return here.
				finish();
			}
		});
	    
	}
	

}
