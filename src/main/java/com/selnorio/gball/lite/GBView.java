package com.selnorio.gball.lite;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * This class is responsible for initializing the game and 
 * reacting to user input.
 */
public class GBView extends GLSurfaceView 
                                                   
{
	private SurfaceHolder mHolder;
    private Context mContext;
    private GBRenderer gbRenderer;
    private Activity topActivity;

	public GBView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
    
	/**
	 * Method for initializing the view
	 * @param act
	 * @param mHandler
	 * @param vib
	 * @param db
	 */
	public void init(Activity act, Handler mHandler, Vibrator vib, SQLiteDatabase db) {
		  mHolder = getHolder();
          mHolder.addCallback(this);          
          topActivity = act; 
	      // This must run before the surface exists, since GLSurfaceView needs setRenderer first.
	      // The input handlers below do nothing until gbRenderer is set.
	      gbRenderer = new GBRenderer(mHolder, mContext, mHandler, topActivity, vib, db);
          setRenderer(gbRenderer); //set the renderer
          setFocusable(true); 
          setFocusableInTouchMode(true);
		 
	} //init
	
	/**
	 * Pass the accelerometer values from the accelerometer sensor.
	 * Called from the GBall class.
	 * @param xValue
	 * @param yValue
	 * @param zValue
	 */
	public void setAccelerometer(float xValue, float yValue, float zValue) {
		// Both references are null until init and onSurfaceCreated have run, so readings before
		// then are dropped.
		if(gbRenderer != null) {
		  GBGameLoop gameLoop = gbRenderer.getPBGameLoop();
		  if(gameLoop != null) { 
			gameLoop.setAccelerometer(xValue, yValue, zValue); 
		  }   
		}
	} //setAccelerometer
	
	/**
	 * Captures touchscreen input events
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{

		if(gbRenderer != null) {
		  GBGameLoop pbGameLoop = gbRenderer.getPBGameLoop();                          
		  if(pbGameLoop != null)  {
		    // DOWN and MOVE report the finger position and UP clears it. Other actions, such as
		    // CANCEL, leave the last touch state in place.
		    if((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_MOVE))  { 
			  pbGameLoop.setTouchEvent(true, event.getX(), event.getY());
			}
		    else 
		    if(event.getAction() == MotionEvent.ACTION_UP) { 
			  pbGameLoop.setTouchEvent(false, 0, 0);
			}
		  } //pbGameLoop
		} //gbRenderer
		// Always consumed, otherwise the MOVE and UP events of this gesture would not be delivered
		// here.
		return true;
	}//onTouchEvent
	
	/**
	 * Captures keyboard key down events.
	 * @param keyCode
	 * @param event
	 * @return boolean
	 * 			true if the event has been consumed.
	 */
	@Override 
	public boolean onKeyDown(final int keyCode, KeyEvent event) 
	{
		// This runs later on the GL rendering thread, the same one that draws the map. The method
		// returns before the runnable runs.
		queueEvent(new Runnable() {
		public void run() {
		if(gbRenderer != null) {
		   GBGameLoop gameLoop = gbRenderer.getPBGameLoop();
		   if(gameLoop != null) {
			  //typing the username for a highscore
			  if(GBGameLoop.GAME_STATE == GBGameLoop.NAME_INPUT) {
			    // KEYCODE_A..KEYCODE_Z are consecutive, so KEYCODE_C maps to 'C'. Names are always
			    // uppercase, and W/A/S/D type letters here instead of steering.
			    if((keyCode >= KeyEvent.KEYCODE_A && keyCode < KeyEvent.KEYCODE_Z+1)) {	
			      gameLoop.setUsername(gameLoop.getUsername()+(char)(keyCode + 'A' - KeyEvent.KEYCODE_A));
			    }
			    else 
			    if(keyCode == KeyEvent.KEYCODE_DEL) {
    			  String uname = gameLoop.getUsername();
    			  // Delete on an empty name does nothing.
    			  if(uname.length() > 0) {
    			    uname = uname.substring(0, uname.length()-1);
    			    gameLoop.setUsername(uname);
    			  }
			    }
			  } 
			  else 
			  switch (keyCode) {
			    case KeyEvent.KEYCODE_DPAD_RIGHT:
			    case KeyEvent.KEYCODE_D:
				    // Keys stand in for the accelerometer with a fixed tilt of 1.5 on a single
				    // axis. Positive x is right and positive y is down.
				    gameLoop.setAccelerometer(1.5f, 0, 0); 
				break;

				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_A:
					gameLoop.setAccelerometer(-1.5f, 0, 0);
				break;
						
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_S:
					gameLoop.setAccelerometer(0, 1.5f, 0);
				break;
						
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_W:
					gameLoop.setAccelerometer(0, -1.5f, 0);
				break;
				
				default:
				break;
			  }
			}
		  } //gbRenderer
		}
		});
		return super.onKeyDown(keyCode, event); 
	} //onKeyDown
	
	/**
	 * Captures keyboard key up events.
	 * @param keyCode
	 * @param event
	 * @return boolean
	 * 			true if the event has been consumed.
	 */
	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	       return super.onKeyUp(keyCode, event); 
	} //onKeyUp
		
	/**
	 * Called by the GBall class when the application is paused.
	 * Saves current game.
	 */
	@Override 
	public void onPause() {
		
		 if(gbRenderer != null) {
		    GBGameLoop pbGameLoop = gbRenderer.getPBGameLoop();
		    if(pbGameLoop != null)  {
		       pbGameLoop.setRunning(false);
		       pbGameLoop.setSavedGame();
		    }
		 }
		 // Pausing ends the activity, so the loop is stopped and the game saved before finish is
		 // called.
		 topActivity.finish();
		 super.onPause();	 
	} //onPause
	
	/**
	 * 
	 * @return gbRenderer
	 */
	public GBRenderer getRenderer() { return gbRenderer; } //getRenderer
	
} //GBView
