/*
 * Thin wrappers that send events, optional string parameters and page views to FlurryAgent. Each
 * parameter overload ends in the map-taking one.
 */
package com.nornemex.utils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtils {

	
	public static String _flurry_api_key_debug = "YOUR_FLURRY_API_KEY";
	
	public static void logEvent( final String event)
	{
		FlurryAgent.logEvent( event);
	}
	
	public static void logEventWithParameters( final String event, final String Key, final String Value)
	{
		// A fresh map holds the single key and value.
		Map<String, String> dm = new HashMap<String, String>();
		dm.put( Key, Value);

		logEventWithParameters( event, dm);
	}

	public static void logEventWithParameters( final String event, final String Key, final String Value, Map<String, String> data)
	{
		// The caller's map is changed in place, so it must be non-null and mutable, and it keeps
		// the added entry afterwards.
		data.put( Key, Value);
		logEventWithParameters( event, data);
	}

	public static void logEventWithParameters( final String event, Map<String, String> data)
	{
		FlurryAgent.logEvent( event, data);
	}

	public static void logPageView()
	{
		FlurryAgent.onPageView();
	}

}
