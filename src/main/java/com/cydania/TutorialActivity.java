/*
 * Shows a web page under a custom action bar, with the page's file path taken from a string
 * resource. An analytics session is open from onStart to onStop. The action bar's back button and
 * the system back both leave with the left-in, right-out slide.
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

/**
 * Shows the local HTML tutorial from the profiles list's menu.
 */
public class TutorialActivity extends Activity {

	WebView tutorial;
	ImageButton back_from_tutorial;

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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		// Only the custom-view option is set, so the action bar's default title and home items are
		// hidden.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_tutorial);

		tutorial = (WebView) findViewById(R.id.tutorial);
		tutorial.loadUrl("file:///" + getResources().getString(R.string.web_page));

		back_from_tutorial = (ImageButton) findViewById(R.id.backfromtutorial);
		back_from_tutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Goes through onBackPressed so the button leaves with the same slide animation as
				// the system back.
				onBackPressed();
			}
		});
	}
}
