package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for Google Analytics' EasyTracker: hands out the one logging Tracker.
 */
public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public void setContext(Context context) {
	}

	public static Tracker getTracker() {
		return tracker;
	}
}
