/*
 * Fills a list with one row per woman, showing her name and the bitmap mapped to her. Each row and
 * its icons carry their position as a view tag, and positionAndDataMap, filled as rows are built,
 * turns that position back into the woman's id at click time. Tapping the row or the forward icon
 * opens ViewPagerActivity for her, and either settings icon opens NewUserSettingActivity in
 * settings mode.
 */
package com.cydania;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornemex.database.Woman;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class listAdp extends BaseAdapter {

	Context context;
	List<Woman> womanData;
	Map<Woman,Bitmap> imageMap;
	String uri;
	Boolean color=false;
	Integer period,cycle,Bdate;
	ImageView forward,settingsClick,setting;
	 String user_name1;
	 Map<Integer, Long> positionAndDataMap;
	
	
	
	/**
	 * The context must be an Activity, since the click handlers cast it to set transitions; the
	 * static inflater is replaced by each new adapter.
	 */
	@SuppressLint("UseSparseArrays")
	listAdp (Context c, List<Woman> inputData, Map<Woman,Bitmap> map) 
	{

		this.womanData=inputData;
		this.imageMap=map;
		context = c;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		positionAndDataMap=new HashMap<Integer, Long>();
	}

	public class Holder {
		TextView tv;
		ImageView img;

	}

	private static LayoutInflater inflater = null;

	@Override
	public int getCount() {
		return  womanData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Woman; the item id is the position as well.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({  "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		
		// A new row is inflated on every call and convertView is not reused, so each row gets
		// fresh views and listeners.
		final View rowView = inflater.inflate(R.layout.activity_multiple__user_row, null);
		holder.tv = (TextView) rowView.findViewById(R.id.DateText);
		holder.img = (ImageView) rowView.findViewById(R.id.adduser);
		
		
		Woman womanObj=womanData.get(position);
		holder.tv.setText(womanObj._name);
		// Only positions that have been shown get an entry here, which covers every row that can
		// be clicked.
		positionAndDataMap.put(position,  womanObj.getId());
		Bitmap profile=imageMap.get(womanObj);	
		holder.img.setImageBitmap(profile);
		
		// These fields are overwritten for each row; the listeners read the clicked view's tag
		// rather than the fields, so each one acts on its own row.
		forward=(ImageView)rowView.findViewById(R.id.forward);
		settingsClick=(ImageView)rowView.findViewById(R.id.settingsClick);
		
		settingsClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent settings = new Intent(context.getApplicationContext(), NewUserSettingActivity.class);
				settings.putExtra("check_intent", "setting");
				Integer pos=(Integer)v.getTag();
		
				Long userID=positionAndDataMap.get(pos) ; 
				
				settings.putExtra("woman_id", userID);
				context.startActivity(settings);
				
				((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
				
			}
		});
		
		setting=(ImageView)rowView.findViewById(R.id.mysetting);
		setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent settings = new Intent(context.getApplicationContext(), NewUserSettingActivity.class);
				settings.putExtra("check_intent", "setting");
				Integer pos=(Integer)v.getTag();
				
				Long userID=positionAndDataMap.get(pos) ; 
				settings.putExtra("woman_id", userID);
	
				context.startActivity(settings);
				((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
		
			}
		});
	
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final Intent go_to_profile = new Intent(context.getApplicationContext(), ViewPagerActivity.class);
							
				Integer pos=(Integer)v.getTag();
				
				Long userID=positionAndDataMap.get(pos) ; 
				go_to_profile.putExtra("woman_id",userID);
				
				// The row turns light grey and the profile opens 500 ms later, after which the row
				// is reset to white.
				rowView.setBackgroundColor(Color.LTGRAY);
				final Handler hand=new Handler();
				Runnable run=new Runnable(){
					public void run(){
						context.startActivity(go_to_profile);
						((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
						rowView.setBackgroundColor(Color.WHITE);
					}
				};
				hand.postDelayed(run, 500);
			
				
			}
		});

		
		forward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent go_to_profile = new Intent(context.getApplicationContext(), ViewPagerActivity.class);
			
				Integer pos=(Integer)v.getTag();			
				Long userID=positionAndDataMap.get(pos) ; 
				go_to_profile.putExtra("woman_id",userID);
	
				context.startActivity(go_to_profile);
				((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
		
			}
		});

		
		// Tags are set after the listeners are attached; the listeners read them only at click
		// time, after this method has returned.
		setting.setTag(position);
		rowView.setTag(position);
		forward.setTag(position);
		settingsClick.setTag(position);	
		return rowView;
	}
	
}
