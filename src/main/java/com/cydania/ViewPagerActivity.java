/*
 * Hosts the woman's main view as a pager that starts on page 1 and whose pages slide vertically.
 * Swiping becomes vertical in two ways: the touch's y coordinate is fed to the pager as x, and a
 * page transformer swaps horizontal offsets for vertical ones. The back button's tag records the
 * current page, so back steps to page 1 before leaving. The date, journal tag and period data
 * pushed in through the MainScreen listener methods are handed to the journal fragment when page 2
 * is selected.
 */
package com.cydania;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nornemex.database.Woman;
import com.nornemex.utils.FlurryUtils;

import java.util.Date;

public class ViewPagerActivity extends FragmentActivity implements MainScreen.onHeadLineSelectorListner{

	/**
	 * Static, so every instance shares the id of the most recently created screen.
	 */
	static Long womanId;
	TabsPagerAdapter myAdapter;
	int currentFragmentIndex;
	ViewPager viewPager;
	String select_Journal_Tag;
	Date currentSelectedDate;
	Integer periodDay;
	Bundle extras;
	ImageButton backfromviewpager;
	boolean isPeriodActive, hasLoggedIn;
	Woman woman;
	
	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(this,FlurryUtils._flurry_api_key_debug);
		FlurryAgent.onPageView();
		FlurryUtils.logEvent("Main-View");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onBackPressed() {
			// When the stored flag was false at creation, a back press records hasLoggedIn as true
			// in MyPrefsFile.
			if(!hasLoggedIn){ 
		 		 SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
				  SharedPreferences.Editor editor = settings.edit();
				  editor.putBoolean("hasLoggedIn", true);
				
				  editor.commit();

		
	 		 }
			
			String fromActivity= extras.getString("fromActivity");
	    	// Arriving from the first-user tutorial, back opens the profile list and finishes this
	    	// screen instead of the usual back handling.
	    	if(fromActivity!=null && fromActivity.equalsIgnoreCase("firstUserTutorial"))
	    	{
	    		startActivity(new Intent(this,UserProfiles.class));
				finish();
	    	
	    	} else
	    	{
		    
		    ImageButton bt = (ImageButton)findViewById(R.id.backfromviewpager);
		  
		    Integer tg=(Integer)bt.getTag();
		    
	    	// The tag mirrors the selected page. From page 0 or 2, back scrolls to page 1; from
	    	// page 1, or with no tag set yet, the activity closes.
	    	if(tg!=null && tg.intValue()==0)
	    	{
			setCurrentFragment(1);
			bt.setTag(1);
	    	}
	    	else 
	    	{ 
	    		if(tg!=null && tg.intValue()==2)
		    	{
				setCurrentFragment(1);
				bt.setTag(1);
		    	}
	    	
	    	else{
	        		super.onBackPressed();
	        		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	        	}
	    	}
	    	}
}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		 SharedPreferences sp =getApplicationContext().getSharedPreferences("MyPrefsFile", 
					Context.MODE_PRIVATE);
			hasLoggedIn= sp.getBoolean("hasLoggedIn", false);
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_viewpager);
	
		
		extras = getIntent().getExtras();
		womanId = extras.getLong("woman_id");
		woman = Woman.getRecordByID(womanId);
		
		
		
		
		String name=woman._name;
		currentFragmentIndex = 1;
		select_Journal_Tag = "";
		TextView username=(TextView)findViewById(R.id.username);
		backfromviewpager = (ImageButton) findViewById(R.id.backfromviewpager);
		viewPager = (ViewPager) findViewById(R.id.pager);
		
		
		username.setText(name);
		// Creating TabsPagerAdapter object
		myAdapter = new TabsPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(myAdapter);

		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
			// Replaces x with the touch's y and zeroes y, so a vertical drag reaches the pager as
			// a horizontal swipe; returning false lets the pager still handle the event.
			ev.setLocation(ev.getY(), 0);
				
				return false;
			}
		});

		backfromviewpager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
		
				ViewPagerActivity.this.onBackPressed();
			}
		});
	
		// Page 1 is selected before the change listener is attached, so no tag is set for it at
		// start.
		viewPager.setCurrentItem(1);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
																{

				@Override
				public void  onPageSelected(int pageSelected) 
				{
				
					// This class sets currentFragmentIndex only to 1, so every selection of page 2
					// hands the journal fragment the tag, date and period data stored by the
					// listener methods.
					if(currentFragmentIndex==1 && pageSelected == 2)
					{ 
						
						int sz = getSupportFragmentManager().getFragments().size();
						for( int i=0; i<sz; i++){
							Fragment frr=getSupportFragmentManager().getFragments().get(i);
							Log.d("dd", String.valueOf(frr.getId()));
						}
						// The journal fragment is taken as index 2 of the fragment manager's list,
						// so that list must hold it third; the loop above only logs each fragment
						// id.
						JournalScreenActivity journalFragment = (JournalScreenActivity) getSupportFragmentManager().getFragments().get(2);
						journalFragment.selectionChecker(select_Journal_Tag);
						journalFragment.setEssentialData( currentSelectedDate,isPeriodActive,periodDay,woman);
					}

					
					ImageButton bt = (ImageButton) findViewById(R.id.backfromviewpager);
					  
				    if(pageSelected==0){
					    bt.setImageResource(R.drawable.ic_action_down);
					    bt.setTag(0);
				    }
				    else if(pageSelected==1){
				    	 bt.setImageResource(R.drawable.ic_action_previous_item);
				    	 bt.setTag(1);
				    }
				    else if(pageSelected==2){
				    	bt.setImageResource(R.drawable.ic_action_up);
				    	bt.setTag(2);
				    }
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) 
				{
					
				}

				@Override
				public void onPageScrollStateChanged(int arg0) 
				{
					
				}
				
			});

		viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View view, float position) {
				int pageWidth = view.getWidth();
				int pageHeight = view.getHeight();
				// Position is the page's offset from the current one. For position 0.5 on a
				// 400×800 page, translationX is −200, which undoes the pager's half-page sideways
				// shift, and translationY is 400, which moves the page half its height down. Pages
				// more than one away are hidden.
				if (position < -1) {
					view.setAlpha(0);
				} else if (position <= 1) {
					view.setAlpha(1);
					view.setTranslationX(pageWidth * -position);
					float yPosition = position * pageHeight;
					view.setTranslationY(yPosition);
					
				} else {
					view.setAlpha(0);
				}
				InputMethodManager mgr =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			     // The keyboard is hidden on every transform frame; the page shares the window of
			     // the journal's tag field.
			     mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);	
			  }
		});

	}

	

	@Override
	public void dateTransfer(Date date, String selection,Woman woman) {
		currentSelectedDate=date;
		this.woman=woman;
	
		
		// A null selection keeps the previous journal tag.
		if (selection != null) {
			select_Journal_Tag = selection;
		}

	}

	@Override
	public void setperiodDay(Integer period_day,boolean is_period_Set, Date date) {
		
		periodDay= period_day;
		isPeriodActive=is_period_Set;
		currentSelectedDate=date;
		
	}
	
	public  void setCurrentFragment(int fragmentIndex) {

		viewPager.setCurrentItem(fragmentIndex, true);

	}
}
