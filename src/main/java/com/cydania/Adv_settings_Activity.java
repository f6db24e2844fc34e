/*
 * Lets the user toggle two unit preferences, temperature and weight, with switches whose state is
 * stored through DataUtils as 1 for on and 0 for off. onCreate reads the stored values and sets
 * each switch before attaching the listeners, so restoring the state does not pass through them.
 * Each later toggle writes its value at once. The back image and the Done button both only call
 * onBackPressed, so there is no separate save step.
 */
package com.cydania;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

import com.nornemex.utils.DataUtils;

@SuppressWarnings("ALL")
public class Adv_settings_Activity extends Activity {

	ImageButton backFromAdvSettings;
	Button mDoneBtn;
	Switch TempBtn;
	Switch KgBtn;
	
	/**
	 * Called by both buttons and the system back key. The slide animation set after super replaces
	 * the default exit transition.
	 */
	public void onBackPressed() {
	    super.onBackPressed();
	    overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}	

	@Override
	    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv_settings_);
	
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_adv_settings);
		
		TempBtn = (Switch)findViewById(R.id.switch1);
		KgBtn = (Switch)findViewById(R.id.switch2);
        mDoneBtn = (Button)findViewById(R.id.doneFromAdvSettings);
        
        // set font color to white
        TempBtn.setTextColor(getResources().getColor(R.color.White));
        KgBtn.setTextColor(getResources().getColor(R.color.White));
	
		// Any stored value other than 1, including an unset one, leaves the switch off.
		if(DataUtils.getTempSelection() == 1)
		{
			TempBtn.setChecked(true);
			DataUtils.setTempSelection(1);
		}
		else
			TempBtn.setChecked(false);
		
		if(DataUtils.getWeightSelection() == 1)
		{
			KgBtn.setChecked(true);
			DataUtils.setWeightSelection(1);
		}
		else
			KgBtn.setChecked(false);
		
		// Each change is written immediately, so the value persists however the screen is left,
		// including through the system back key.
		TempBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0,
					boolean check) {
				if(check)
				{
					DataUtils.setTempSelection(1);
				}
				else
					DataUtils.setTempSelection(0);
			}
		});
		
		KgBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0,
					boolean check) {
				if(check)
				{
					DataUtils.setWeightSelection(1);
				}
				else
					DataUtils.setWeightSelection(0);
			}
		});
		
		backFromAdvSettings = (ImageButton)findViewById(R.id.backfromAdvSettings);
		backFromAdvSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		mDoneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

}
