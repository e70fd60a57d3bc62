package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for Google Analytics' GAServiceManager: dispatch is only logged.
 */
public class GAServiceManager {

	private static final GAServiceManager instance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return instance;
	}

	public void dispatch() {
		Log.i("GoogleAnalytics", "dispatch");
	}
}
