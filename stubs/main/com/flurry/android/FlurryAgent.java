// Stand-in for the Flurry analytics service (com.flurry.android.FlurryAgent).
// It sends nothing over the network: every call is only written to the log (tag "FlurryAgent").
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * setLogEvents changes nothing here: every call is logged at debug level, where Flurry stops
 * logging events once it is set to false.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void setLogEvents(boolean logEvents) {
        Log.d(TAG, "setLogEvents(" + logEvents + ")");
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "onStartSession(" + context + ", " + apiKey + ")");
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "onEndSession(" + context + ")");
    }

    public static void onPageView() {
        Log.d(TAG, "onPageView()");
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, "logEvent(" + eventId + ")");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, "logEvent(" + eventId + ", " + parameters + ")");
    }
}
