package com.selnorio.pacball.engine;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

//This is meant to be a wrapper class around the Google Analytics
//and Flurry tracker API

public class Analytics {
	
	private Tracker 											tracker;
	private java.util.Map<String, String> 						eventMap = new HashMap<String, String>();
	
	public Analytics(Tracker t){
		tracker = t;
	}
	
	//Starts the tracking process and sends the starting screen
	public void start(Activity act){
		
		tracker.sendView( "Splash Screen" );
	   
		//Start the Flurry tracking session
	    FlurryAgent.onStartSession( act, "YOUR_FLURRY_API_KEY" );
	    
	}
	
	public void stop(Activity act){
		
		//Immediately send any pending tracks
		GAServiceManager.getInstance().dispatch();
		
		// The Flurry session is ended after the Google Analytics queue has been dispatched.
		FlurryAgent.onEndSession(act);
		
	}
	
	//Log a screen visit
	public void trackScreen(String newScreen){
		
		tracker.sendView(newScreen);
		FlurryAgent.logEvent(newScreen);
		
	}
	
	//Log a custom event with its params
	public void trackEvent(String eventName, String paramName, String param, long value ){
		
		tracker.sendEvent(eventName, paramName, param, value);
		// The map is shared between calls, so it is cleared first to keep parameters from the
		// previous event out of this one.
		eventMap.clear();
		eventMap.put(paramName, param);
		eventMap.put(param, value + "");
		
		FlurryAgent.logEvent(eventName, eventMap);
			
	}
	
}
