package com.selnorio.gball.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.List;

/**
 * This class is responsible for initializing the Accelerometer Sensor,
 * setting up the advertisement, setting up the opengl view, and responding
 * to user inputs with the MENU, BACK and SEARCH keys.
 */
public class GBall extends Activity implements SensorEventListener
{
	private final String DATABASE_NAME = "GBallDatabase";
	private final String TABLE_STAGES      = "Stages";
	
	private GBView myGBview;
	private SensorManager myManager;
	private List<Sensor> sensors;
    private Sensor accSensor;
	private Context mContext;
	private MobclixMMABannerXLAdView adView;
	private ViewGroup.MarginLayoutParams param;
	private SQLiteDatabase gballDB = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.main);
        
        mContext = getApplicationContext();
        
        // If opening or creating fails, the error is ignored and gballDB may stay null. That value
        // is still passed to the view.
        try {
          gballDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
          // IF NOT EXISTS keeps saved stages across launches. stage is the primary key, so there
          // is one row per stage.
          gballDB.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_STAGES + " " +
  	                            "(stage INTEGER PRIMARY KEY, name VARCHAR(20), highscore INTEGER, fastest_time INTEGER, medal INTEGER, locked INTEGER, " + 
  	                            "minimum_gold INTEGER, minimum_silver INTEGER, minimum_bronze INTEGER, survival_highscore INTEGER);");
        }
        catch(Exception e) {
        }

        adView = (MobclixMMABannerXLAdView)findViewById(R.id.banner_adview);
		// The ad starts hidden, and setAdVisible fetches a new ad only on the switch from
		// INVISIBLE.
		adView.setVisibility(MobclixMMABannerXLAdView.INVISIBLE);
		param = (ViewGroup.MarginLayoutParams)adView.getLayoutParams();
		
        myGBview = (GBView) findViewById(R.id.OpenGLV);
        // This needs setContentView above for findViewById. mHandler is a field initializer, so it
        // is already set here.
        myGBview.init(this, mHandler, (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE),  gballDB);
                
        myManager  = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensors = myManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        
        // accSensor stays null on devices with no accelerometer, and the keys in GBView can still
        // steer.
        if(sensors.size() > 0) 
           accSensor = sensors.get(0);
    } //onCreate
    
    //shows, hides and repositions the ad on request of the game loop
    final Handler mHandler = new Handler() {
        // Messages carry "visible" and "bottom", and "bottom" is read only when showing. This
        // Handler is created with the activity, so ad changes run on the main thread whichever
        // thread sends the message.
        @Override public void handleMessage(Message msg) {
        	boolean visible = msg.getData().getBoolean("visible");
        	setAdVisible(visible);
        	if(visible) 
              setAdMarginBottom(msg.getData().getBoolean("bottom"));
        }
    };
    
    /**
	 * Called by android system for creating dialog boxes on calling
	 * the showDialog(int)
	 * @param int
	 * 			id of dialog box to create
	 * @return Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder   = new AlertDialog.Builder(this);
		AlertDialog alert             = null;
		Dialog dialog                 = null;
		switch(id) {
		// Only id 0 exists; any other id returns null.
		case 0: {	
		
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
    		View table_layout       = inflater.inflate(R.layout.splash_info, (ViewGroup)findViewById(R.id.layout_dialog));
			
    		builder.setView(table_layout);
    		builder.setTitle(getString(R.string.splash_title));
			builder.setIcon(R.drawable.icon);
			builder.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                       dialog.cancel();
	                   }
			});
			alert = builder.create();
			dialog = alert;
		}
		break;
		}	
	    return dialog;
	}//onCreateDialog
	
	/**
	 * Called when the accelerometer sensor values change, 
	 * so that it can be passed to view
	 * @param event
	 * 		the sensor event 
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
	    //x and y values are swapped
	    myGBview.setAccelerometer(event.values[1], event.values[0], event.values[2]);
	} //onSensorChanged
	
	/**
	 * Mandatory function that is not used.
	 * @param sensor
	 * @param accuracy
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {} //onAccuracyChanged
	
	/**
	 * Captures keyboard key down events for MENU, BACK and SEARCH
	 * @param keyCode
	 * @param event
	 * @return boolean
	 * 			true if event has been consumed.
	 */
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	// A repeat count of 0 keeps a held MENU from switching states over and over. States not
    	// listed fall through to the default handling at the end.
    	if(keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
	       switch(GBGameLoop.GAME_STATE) {
	        case GBGameLoop.MAIN_MENU : 
	        case GBGameLoop.PAUSED :
	        	// LAST_STATE records where SETTINGS returns to in the DIFFICULTY and SETTINGS cases
	        	// below. CALIBRATE and SENSITIVITY enter SETTINGS without changing it.
	        	GBGameLoop.LAST_STATE = GBGameLoop.GAME_STATE;
	       	    GBGameLoop.GAME_STATE = GBGameLoop.SETTINGS;
	        return true;
	        
	        case GBGameLoop.PLAYING :
	           GBGameLoop.GAME_STATE = GBGameLoop.PAUSED;
	           setAdVisible(true);
	           setAdMarginBottom(false);
	        return true;
	        
	        case GBGameLoop.DIFFICULTY : 
	        case GBGameLoop.SETTINGS :
		           GBGameLoop.GAME_STATE = GBGameLoop.LAST_STATE;
		           setAdMarginBottom(false);
	        return true;
	        
	        case GBGameLoop.HIGH_SCORES :
	        case GBGameLoop.STAGE_SELECT :
	        	   GBGameLoop.GAME_STATE = GBGameLoop.MAIN_MENU;
	        	   setAdMarginBottom(false);
	        return true;
	        
	        case GBGameLoop.CALIBRATE :
	        case GBGameLoop.SENSITIVITY :
	        	GBGameLoop.GAME_STATE = GBGameLoop.SETTINGS;
        	return true;
	        
	        case GBGameLoop.MODE_CHOOSE :
		       GBGameLoop.GAME_STATE = GBGameLoop.STAGE_SELECT;
		       setAdMarginBottom(false);	       
            return true;
	        
	        case GBGameLoop.LITE_BLOCK :
	       	       // Return to LAST_STATE, then reset it to MAIN_MENU.
	       	       GBGameLoop.GAME_STATE = GBGameLoop.LAST_STATE;
		           GBGameLoop.LAST_STATE = GBGameLoop.MAIN_MENU;
		           setAdMarginBottom(false);
	        return true;
	       }//switch
	    }
	    else 
	    if(keyCode == KeyEvent.KEYCODE_BACK) {	
            // BACK in a state not listed, such as MAIN_MENU, goes to the default handling below.
            switch(GBGameLoop.GAME_STATE) {
            
	        case GBGameLoop.PLAYING : {
	        	   GBGameLoop.GAME_STATE = GBGameLoop.PAUSED;
	        	   setAdVisible(true);
	        	   setAdMarginBottom(false);
	        	   return true;
	        }
	      	
	        // BACK toggles between PLAYING and PAUSED and shows or hides the ad with it. MENU only
	        // goes from PLAYING to PAUSED.
	        case GBGameLoop.PAUSED : {
	        	GBGameLoop.GAME_STATE = GBGameLoop.PLAYING;
	        	setAdVisible(false);
	        	return true;
	        }
	        
	        // BACK is swallowed in these states, so it neither changes state nor leaves the
	        // activity.
	        case GBGameLoop.FLY_SCREEN :
	        case GBGameLoop.DEATH :
	        case GBGameLoop.WIN :
	        case GBGameLoop.PASS_STAGE : {
	        	return true;
	        }
	        
	        case GBGameLoop.GAME_OVER :
	        case GBGameLoop.GAME_WON :
	        case GBGameLoop.STAGE_SELECT : {
	        	   GBGameLoop.GAME_STATE = GBGameLoop.MAIN_MENU;
	        	   return true;
	        }
	        
	        case GBGameLoop.DIFFICULTY :
	        case GBGameLoop.SETTINGS : {
	          GBGameLoop.GAME_STATE = GBGameLoop.LAST_STATE;
	          setAdMarginBottom(false);
	          return true;
	        }
		    
	        // No break: NAME_INPUT shows the ad and then does everything HIGH_SCORES does.
	        case GBGameLoop.NAME_INPUT :
              setAdVisible(true);
	        case GBGameLoop.HIGH_SCORES : {
	          setAdMarginBottom(false);
              GBGameLoop.GAME_STATE = GBGameLoop.MAIN_MENU;
	          return true;
	        }
	        
	        case GBGameLoop.CALIBRATE :
	        case GBGameLoop.SENSITIVITY : {
	           GBGameLoop.GAME_STATE = GBGameLoop.SETTINGS;
	           return true;
	        }
	        
	        case GBGameLoop.MODE_CHOOSE : {
	        	   GBGameLoop.GAME_STATE = GBGameLoop.STAGE_SELECT;
	        	   setAdMarginBottom(false);
	        	   return true;
	        }
	        
	        case GBGameLoop.LITE_BLOCK : {
	           GBGameLoop.GAME_STATE = GBGameLoop.LAST_STATE;
	           GBGameLoop.LAST_STATE = GBGameLoop.MAIN_MENU;
	           setAdMarginBottom(false);
	           return true;
	        }
	      }//switch
    	}
    	else 
    	if(keyCode == KeyEvent.KEYCODE_SEARCH) {
    		// SEARCH is consumed so the system search does not open over the game.
    		return true;	   
    	}
        return super.onKeyDown(keyCode, event);
    } //onKeyDown

	/**
	 * Called when application resumes from a paused application.
	 * Also resumes the GBView, as well.
	 */
	@Override
	protected void onResume() { 
		// Paired with unregisterListener in onPause so the sensor sends no events while paused.
		myManager.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_GAME); 
		myGBview.onResume();
	    super.onResume();
	} //onResume
	
	/**
	 * Called when application is paused.
	 * Also pauses game via GBView.
	 */
	@Override
	protected void onPause() { 
		myManager.unregisterListener(this); 
	    // GBView.onPause saves the game and finishes this activity.
	    myGBview.onPause();
		super.onPause();
	} //onPause
	    
	@Override
	protected void onDestroy() {
	  // gballDB is null when the database could not be opened in onCreate.
	  if(gballDB != null) {
	     gballDB.close();
	  }
	  super.onDestroy();
	}

	/**
	 * This function is responsible for setting the visibility of the advertisement
	 * @param visible - whether or not the ad is visible 
	 */
	public void setAdVisible(boolean visible) {
		if(visible) {
			// getAd is called only when becoming visible, not when the ad is already shown. Hiding
			// cancels the pending ad.
			if(adView.getVisibility() == MobclixMMABannerXLAdView.INVISIBLE) 
			   adView.getAd();
		    adView.setVisibility(MobclixMMABannerXLAdView.VISIBLE);
	    }
		else {
			adView.setVisibility(MobclixMMABannerXLAdView.INVISIBLE);
			adView.cancelAd();
		}
	} //setAdVisible

	/**
	 * This function is responsible for repositioning the ad to the bottom of the screen
	 * @param bottom - whether or not to place it at the bottom of the screen
	 */
	public void setAdMarginBottom(boolean bottom) {
		// true puts no margin under the ad. false lifts it by the renderer's margin, which is 24
		// times scale once the surface has been sized and 24 before that.
		if(bottom) {
		   param.setMargins(0, 0, 0, 0);
		}
		else { 
		   param.setMargins(0, 0, 0, myGBview.getRenderer().getMarginBottom());
		}
		// The changed params take effect only once they are set back on the view.
		adView.setLayoutParams(param);
	} //setAdMarginBottom
	

} //GBall
