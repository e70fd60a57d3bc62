package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for Google Analytics' Tracker: nothing is sent anywhere, each call is logged under the
 * tag "GoogleAnalytics".
 */
public class Tracker {

	public void sendView(String screen) {
		Log.i("GoogleAnalytics", "sendView " + screen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("GoogleAnalytics", "sendEvent " + category + " " + action + " " + label + " " + value);
	}
}
