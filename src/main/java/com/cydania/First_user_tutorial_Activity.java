/*
 * Shows a local HTML tutorial in a WebView with a progress dialog that stays up until the page
 * finishes loading. It then lets the user go back to edit the profile or go on to the profile
 * pager. Both paths pass on the woman_id received from the launching intent and finish this
 * screen.
 */
package com.cydania;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.nornemex.utils.FlurryUtils;

public class First_user_tutorial_Activity extends Activity{

	WebView tutorial;
	Bundle extras;
	String checker;
	long id;
	ImageButton back_to_add_user;
	Button go_to_profile;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, FlurryUtils._flurry_api_key_debug);
		FlurryAgent.onPageView();
		FlurryUtils.logEvent("Tutorial-Screen");
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	/**
	 * The system back key does nothing; only the back image button returns to the profile form.
	 */
	public void onBackPressed()
	{
		//Back navigation is disabled on this screen
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_user_tutorial);
		
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_first_user_tutorial);
         
		
		extras = getIntent().getExtras();
		// The launching intent must have extras; a missing "woman_id" reads as 0.
		id = extras.getLong("woman_id");

        tutorial = (WebView) findViewById(R.id.tutorial);
        // The dialog is captured by the WebViewClient below, which dismisses it when the page
        // finishes.
        ProgressDialog dialog = new ProgressDialog(this);
		tutorial.loadUrl("file:///"+getResources().getString(R.string.web_page));
		tutorial.setWebViewClient(new WebViewClient()
		{
		    public void onPageFinished(WebView view, String url)
		    {
		        if (dialog.isShowing())
		        {
		            dialog.dismiss();
		        }
		    }
		});
		dialog.setMessage("Loading Please wait...");
		// Touching outside does not close the dialog; only a finished page load hides it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();		
		
		back_to_add_user = (ImageButton) findViewById(R.id.backfromtutorial);
		go_to_profile = (Button) findViewById(R.id.go_to_user_profile);
		back_to_add_user.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
					Intent back_to_add = new Intent(First_user_tutorial_Activity.this, First_user_addition_Activity.class);
					back_to_add.putExtra("woman_id", id);
					// An empty "check_intent" puts the profile form into edit mode for this id.
					back_to_add.putExtra("check_intent", "");
					startActivity(back_to_add);
					overridePendingTransition(R.anim.left_in, R.anim.right_out);
					finish();
			}
		});
		go_to_profile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
					Intent go_to_profile_intent = new Intent(First_user_tutorial_Activity.this, ViewPagerActivity.class);
					go_to_profile_intent.putExtra("woman_id", id);
					// Tells ViewPagerActivity which screen started it.
					go_to_profile_intent.putExtra("fromActivity", "firstUserTutorial");
					startActivity(go_to_profile_intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
					finish();
			}
		});
	 }

	}
