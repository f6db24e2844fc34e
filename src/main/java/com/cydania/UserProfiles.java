/*
 * Home screen that lists stored Woman profiles with rounded photos above a three-item menu leading
 * to tips, the tutorial and the about screen. Creating it records a logged-in flag in shared
 * preferences. The profile list and its bitmaps are rebuilt in each onStart and recycled in
 * onStop, so the image map lives only while the screen is started. With no profiles, a tappable
 * "start tracking" text is shown instead; it goes to the same add-user screen as the add button.
 */
package com.cydania;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornemex.database.Woman;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserProfiles extends Activity {
	  
		/**
		 * Name of the preferences file where the logged-in flag is written.
		 */
		public static final String PREFS_NAME = "MyPrefsFile";
	  ListView profileList;
	  ListView menuList;
	  ImageButton adduser;
	  Context m_Context;
	  boolean advSettingActivityStarted;
	  ImageView m_AdvSetting;
	  ImageView m_Go_To_Profile;
	  Map<Woman, Bitmap> m_ImageMap;
	  
	  TextView startTrackingTxt;
	  /**
	   * Handle the back press event. 
	   */
	  
	  @Override 
	  public void onBackPressed() {
		
		  super.onBackPressed();
		
	}
	  
	  @SuppressLint("NewApi")
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	 // We need an Editor object to make preference changes.
		  SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		  SharedPreferences.Editor editor = settings.edit();
		  // Set on every creation of this screen and committed synchronously before the layout is
		  // built.
		  editor.putBoolean("hasLoggedIn", true);
		  editor.commit();
	   
	    setContentView(R.layout.activity_add__new__user);
	    getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_add_new_user);
	    
	     profileList= (ListView) findViewById(R.id.ListView1);
	     menuList =(ListView) findViewById(R.id.listView2);
	     m_Context = this;
	     advSettingActivityStarted = false;
	     
	     // Menu labels come from a string array; its first three entries must stay in the order
	     // the click handler maps (tips, tutorial, about).
	     ArrayAdapter<String>adp = new ArrayAdapter<String>(this, R.layout.layout_user_profile_list, R.id.Flowtitle, getResources().getStringArray(R.array.newuserscrren));
	     menuList.setAdapter(adp);
	     
	  
	     menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	 public void onItemClick(AdapterView<?> list, View item, int position, long id) {
	    	    	
	    	    	if(position==0){
	    	    	
	    	    		Intent tips = new Intent(UserProfiles.this,TipsFromSettings.class);
					    startActivity(tips);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
	    	    		
	    	    	}else if(position==1){
	    	    		
	    	    		Intent tutorial = new Intent(UserProfiles.this,TutorialActivity.class);
						startActivity(tutorial);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
	    	    	}else if(position==2){
	    	    		
	    	    		Intent about = new Intent(UserProfiles.this,AboutActivity.class);
						startActivity(about);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
	    	    		
	    	    	}
	    	    	
	    	    }
	     });
	     
	     RelativeLayout relative=(RelativeLayout) findViewById(R.id.mylayout);
		 // Created in code rather than in the layout, so onStart checks it for null before
		 // changing its visibility.
		 startTrackingTxt=new TextView(this);
	     startTrackingTxt.setText(getResources().getString(R.string.STARTTRACKING));
	     relative.addView(startTrackingTxt);
	     
	     startTrackingTxt.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	     
	     relative.setGravity(Gravity.CENTER_HORIZONTAL);
	     startTrackingTxt.setGravity(Gravity.CENTER_HORIZONTAL);
	     startTrackingTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
	     startTrackingTxt.setTextColor(getResources().getColor(R.color.Perple));
	     
	     startTrackingTxt.setOnClickListener(new View.OnClickListener() {
			     
	    	   @Override
	    	   public void onClick(View v) {
		    	  
	    		   Intent newusersetting = new Intent(UserProfiles.this,NewUserSettingActivity.class);
				   // Carries the same "check_intent" value as the add button, so both routes open
				   // the settings screen in add-user mode.
				   newusersetting.putExtra("check_intent", "adduser");
				   startActivity(newusersetting);
				   overridePendingTransition(R.anim.right_in, R.anim.left_out);
		    	}
	      }); 
	     
	     adduser = (ImageButton) findViewById(R.id.adduser);
	     adduser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				Intent newusersetting = new Intent(UserProfiles.this,NewUserSettingActivity.class);
				newusersetting.putExtra("check_intent", "adduser");
				startActivity(newusersetting);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});    
	    
	    	  
	  }
	  
	  	  	  
	  @Override
	  protected void onDestroy() {
		 
		 super.onDestroy();

	  }
	  
	  
  @Override
  protected void onStart() {
    
    super.onStart();
 

    // Queried on every start, so a profile added on another screen appears on return.
    List<Woman> womendata = Woman.getAllWomen();

    if (womendata.size() == 0){                                                                                                                                              
    	
    	if(startTrackingTxt!=null)
    		startTrackingTxt.setVisibility(View.VISIBLE);
    	
    	//Set the List Adapter to null
    	profileList.setAdapter(null);
    
    } else if (womendata.size() > 0) {

    	if(startTrackingTxt!=null)
    		startTrackingTxt.setVisibility(View.INVISIBLE);
    	
           	
    	// Initialize a map. 
    	m_ImageMap = new HashMap<Woman, Bitmap>();
    	Iterator<Woman> womItr = womendata.iterator();

    	// Loop through all the women and add a rounded bitmap to the map
    	while(womItr.hasNext()) {

    		Woman wObj = womItr.next();
    		String imageUrI = wObj._photoURI;

    		// A non-empty photo URI is rounded directly at 400x400; otherwise the default profile
    		// drawable is decoded and rounded to the same size.
    		if (imageUrI != null && imageUrI.length() > 0)
    		{
    			Bitmap rounded = ImageUtils.getRoundedShape(imageUrI, this.getResources(), 400,400);
    			m_ImageMap.put(wObj, rounded);
    		} else {

    			Bitmap bm = BitmapFactory.decodeResource(m_Context.getResources(), R.drawable.profileimage);
    			Bitmap rounded = ImageUtils.getRoundedShape(bm, 400,400);
    			m_ImageMap.put(wObj, rounded);
    			
    			if (bm != null) {
    				// Only the decoded source is recycled here; the rounded bitmap stored in the
    				// map is released in onStop.
    				bm.recycle();
    			}
    		}
    	}

    	// pass the woman list and the map of bitmap to the adapter
    	profileList.setAdapter(new listAdp(this,womendata, m_ImageMap));
           	
    	} 
  }
  
  
  @Override
  protected void onStop() {
    
    super.onStop();
    
    if (m_ImageMap != null) {
    	// Every stored bitmap is recycled; the next onStart decodes fresh ones.
    	Collection<Bitmap> images = m_ImageMap.values();
    	Iterator<Bitmap> iterator = images.iterator();
    	
    	while(iterator.hasNext()) { 
    		Bitmap image = iterator.next();
    		
    		if (image != null) {
    			image.recycle();
    		}
    	}
    }
    
    // Cleared so a later stop without a new start does not recycle the same bitmaps twice.
    m_ImageMap = null;
  }
}
