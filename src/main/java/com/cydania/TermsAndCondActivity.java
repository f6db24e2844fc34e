/*
 * Shows the terms and conditions in a WebView, loading a file path taken from a string resource.
 * An analytics session opens in onStart and closes in onStop, so it lasts only while the screen is
 * visible. The header's back button and the system back key both leave with the same reverse slide
 * animation.
 */
package com.cydania;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.nornemex.utils.FlurryUtils;

public class TermsAndCondActivity extends Activity {
	
	ImageButton back_to_add_user;
	
	WebView Terms;
	long originID;
	
	@Override
    protected void onStart() {
        
        super.onStart();
        // The session is started before the page view and the named event are logged, so both are
        // recorded inside it.
        FlurryAgent.onStartSession(this, FlurryUtils._flurry_api_key_debug);
        FlurryAgent.onPageView();
        FlurryUtils.logEvent("Terms&Conditions-Screen");
        
    }
	
	 @Override
	 protected void onStop() {
        super.onStop();

        // stop the session
        FlurryAgent.onEndSession(this);
	 }
	 
	 @Override 
	 public void onBackPressed() {
		 super.onBackPressed();
			// Runs after the activity has started finishing, so the left-in/right-out pair
			// replaces the default exit transition.
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termsandcond);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_termsandcondition);
		
		// The launching intent must carry extras, because getExtras() is dereferenced directly; a
		// missing key simply yields 0.
		originID = this.getIntent().getExtras().getLong("originatedFrom");
		
		Terms=(WebView)findViewById(R.id.termsandcond);
		
		Terms.loadUrl("file:///"+getResources().getString(R.string.termsandconditions));
		
		
		
		back_to_add_user = (ImageButton) findViewById(R.id.backfromtutorial);
		back_to_add_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Goes through onBackPressed so the header button plays the same exit animation as
				// the system back key.
				onBackPressed();
			}
		});
		
	}
}
