package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry's FlurryAgent: nothing is sent anywhere, each call is logged under the tag
 * "Flurry".
 */
public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
		Log.i("Flurry", "onStartSession");
	}

	public static void onEndSession(Context context) {
		Log.i("Flurry", "onEndSession");
	}

	public static void logEvent(String event) {
		Log.i("Flurry", "logEvent " + event);
	}

	public static void logEvent(String event, Map<String, String> params) {
		Log.i("Flurry", "logEvent " + event + " " + params);
	}
}
