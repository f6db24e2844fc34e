/*
 * Holds a process-wide Context and uses it to cache screen measurements in the private preferences
 * file MyPrefsFile. setContext must run before any other method, because each one reads mContext.
 * setDisplayWidth must run before setStartAgePixel, which derives its value from the stored width.
 * The getters return 0 when nothing has been stored yet.
 */
package com.cydania;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class AppConstant {
	public static Context mContext = null;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static final String DISSPLAY_WIDTH = "display_width";
	public static final String DISSPLAY_HIGHT = "display_hight";
	public static final String START_AGE_PIXEL = "start_age_pixel";
	public static void setDisplayWidth() {
		Resources mResources = mContext.getResources();
		DisplayMetrics metrics = mResources.getDisplayMetrics();
		float width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Height is an int widened to float, so both dimensions are read back with getFloat.
		settings = mContext.getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.putFloat(DISSPLAY_WIDTH, width);
		editor.putFloat(DISSPLAY_HIGHT, height);
		editor.commit();
	}

	public static float getDisplayWidth() {
		settings = mContext.getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE);
		return settings.getFloat(DISSPLAY_WIDTH, 0);
	}
	
	public static float getDisplayHeight() {
		settings = mContext.getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE);
		return settings.getFloat(DISSPLAY_HIGHT, 0);
	}

	public static void setStartAgePixel()
	{
		Bitmap mBitMap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.moon1);
		final float bitMapWidth = mBitMap.getWidth();
		settings = mContext.getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE);
		// Splits the screen width into eight columns and centres the moon1 image in the first one.
		// With a width of 1080 and a 90px image, the column is 135, the padding is 45, and the
		// result is 22.5 + 45 = 67.5.
		float paddingWidth = (settings.getFloat(DISSPLAY_WIDTH, 0) / 8) - bitMapWidth;
		float start_age_x_pixel = ((paddingWidth)/2) + (bitMapWidth/2);
		settings = mContext.getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.putFloat(START_AGE_PIXEL, start_age_x_pixel);
		editor.commit();
	}

	public static float getSartAgePixel() {
		settings = mContext.getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE);
		return settings.getFloat(START_AGE_PIXEL, 0);
	}

	/**
	 * Shared by all methods and reassigned on each call, so they only hold the last preferences
	 * object and editor used.
	 */
	public static SharedPreferences.Editor editor;
	public static SharedPreferences settings;
	

}
