package com.selnorio.gball.lite;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import com.selnorio.gball.lite.engine.Map;
import com.selnorio.gball.lite.engine.SpriteLibrary;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class is responsible for all the rendering calls.
 */
public class GBRenderer extends Thread implements GLSurfaceView.Renderer {
	
	/**
	 * Created in onSurfaceCreated. Until then getPBGameLoop returns null, which is why GBView
	 * checks for null before every call.
	 */
	private GBGameLoop pbGameLoop;
	private SpriteLibrary spriteLibrary;
	private Map map;
	private SurfaceHolder mSurfaceHolder;
	private Context mContext;
	private Handler mHandler;
	private Activity topActivity;
	private Vibrator vibrator;
	private SQLiteDatabase database;
	private int drawID;
	private float scale;
	private int marginBottom;
	
	/**
	 * Constructor method.
	 */
	public GBRenderer(SurfaceHolder surfaceHolder, Context context, Handler handler, Activity act, 
			      Vibrator vb, SQLiteDatabase db) {
		
		drawID       = 0;
		scale        = 1.0f;
		// This is the unscaled bottom ad margin. onSurfaceChanged sets it to 24 times scale, e.g. 36
		// at scale 1.5.
		marginBottom = 24;
		mSurfaceHolder = surfaceHolder;
    	mContext   = context;
    	mHandler   = handler;
    	topActivity = act;
    	vibrator   = vb;
    	database   = db;
	} //constructor

	/**
	 * This function is called every frame.
	 * @param gl
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		   
		   gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); //clear background
 	       gl.glClear(GL10.GL_COLOR_BUFFER_BIT);    //clear buffer
 	       
 	       // The drawID passed to map.draw cycles 1..999, then 0. It reaches 1000 only until the
 	       // reset below, so map never sees more than 999.
 	       drawID++; //increment draw id once per frame
 	       
 	       if(drawID >= 1000) { 
 	         	drawID = 0; //drawID needs to reset to 0 after 1000.
 	       }
 	       
 	       // map exists by now, because GLSurfaceView calls onSurfaceCreated before the first
 	       // onDrawFrame.
 	       map.draw(gl, scale, drawID); //draw map
	} //onDrawFrame
	
	/**
	 * This function is called when the game surface is initially created.
	 * @param gl
	 * @param config
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		   
		  //load the sprites
		  
		  spriteLibrary = new SpriteLibrary(mContext, gl);
		  
		  //create a new map with a reference to the sprite library 
		  
		  map = new Map(spriteLibrary); 
		  
		  //create a new game loop class
		  
    	  pbGameLoop = new GBGameLoop(mSurfaceHolder, mContext, mHandler, topActivity, vibrator,
    			                          database, map);
    	  
    	  //some opengl es initializations
    	  
          gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST); 
		  gl.glShadeModel(GL10.GL_FLAT); 
		  // No depth buffer is used, so draw order alone decides which sprite ends up on top.
		  gl.glDisable(GL10.GL_DEPTH_TEST); 
		  gl.glEnableClientState(GL10.GL_VERTEX_ARRAY); 
		  gl.glLineWidth(2.0f); 
		  gl.glEnable(GL10.GL_BLEND); 
		  gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA); 
		  gl.glEnable(GL10.GL_TEXTURE_2D); 
		  gl.glDisable(GL10.GL_DITHER); 
		  gl.glDisable(GL10.GL_LIGHTING); 
	} //onSurfaceCreated

	/**
	 * This function is called to recalculate on screen positions.
	 * @param gl
	 * @param width
	 * @param height
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
		 gl.glViewport(0, 0, width, height); 
		 gl.glMatrixMode(GL10.GL_PROJECTION); 
		 gl.glLoadIdentity(); 
		 // Top is 0 and bottom is height, so y grows downward and one unit is one pixel, matching
		 // MotionEvent coordinates.
		 GLU.gluOrtho2D(gl, 0.0f, width, height, 0.0f); 
		 gl.glMatrixMode(GL10.GL_MODELVIEW); 
		 gl.glLoadIdentity(); 
		
		 // Fits 15 squares of 32 units into the screen height: height 480 gives 480/15/32 = 1.0,
		 // and height 720 gives 1.5.
		 scale  = (((float)height/15.0f) / 32.0f); //calculate scale (32x32 default game squares)
		 
		 map.setWinSize(width, height, scale); //pass window size and scale to map class
		 
		 pbGameLoop.setWindowSize(width, height, scale); //pass window size and scale to gameloop
		 
		 marginBottom = (int)(24 * scale); //calculate bottom margin for the ad
	}//onSurfaceChanged

	/**
	 * 
	 * @return pbGameLoop
	 */
	public GBGameLoop getPBGameLoop() { return pbGameLoop; } //getPBGameLoop
	
	/**
	 * 
	 * @return marginBottom - the bottom margin to be used for the ad
	 */
	public int getMarginBottom() { return marginBottom; } //getMarginBottom

} //GBRenderer
