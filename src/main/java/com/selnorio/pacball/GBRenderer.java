/*
 * Drives OpenGL ES drawing for the game, with GLSurfaceView calling onSurfaceCreated, then
 * onSurfaceChanged, then onDrawFrame repeatedly on its rendering thread. Each surface creation
 * stops any previous GBGameLoop and makes a new one. The first size change after that builds a Map
 * from a SpriteLibrary tied to the current GL context and hands it to the loop. Every frame clears
 * to black and asks the map to draw itself with the current scale and a cycling frame counter.
 */
package com.selnorio.pacball;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import com.selnorio.pacball.engine.Analytics;
import com.selnorio.pacball.engine.Map;
import com.selnorio.pacball.engine.SpriteLibrary;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GBRenderer extends Thread implements GLSurfaceView.Renderer {

	private SurfaceHolder mSurfaceHolder;
	private Context mContext;
	private Handler mHandler;
	private Activity topActivity;
	private Vibrator vibrator;

	private GBGameLoop pbGameLoop;
	private int drawID = 0;

	private float scale = 1.0f;
	private int marginBottom = 24;
	private boolean mapBuilt = false;

	private SQLiteDatabase database;
	private Map map;
	private Analytics analytics;

	public GBRenderer(SurfaceHolder holder, Context context, Handler handler, Activity act, Vibrator vb, SQLiteDatabase db, Analytics ana) {
		mSurfaceHolder = holder;
		mContext = context;
		mHandler = handler;
		topActivity = act;
		vibrator = vb;
		database = db;
		analytics = ana;
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// drawID runs 1 to 999 and then wraps to 0, so map.draw gets a bounded counter.
		drawID++;
		if (drawID >= 1000) {
			drawID = 0;
		}

		// map is only assigned in onSurfaceChanged, which GLSurfaceView runs before the first
		// frame.
		map.draw(gl, scale, drawID);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		if (pbGameLoop != null) {
			pbGameLoop.setRunning(false);
		}
		pbGameLoop = new GBGameLoop(mSurfaceHolder, mContext, mHandler,topActivity, vibrator, database, analytics);

		// Cleared so the next onSurfaceChanged rebuilds the sprites and map for this context.
		mapBuilt = false;

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glShadeModel(GL10.GL_FLAT);
		gl.glDisable(GL10.GL_DEPTH_TEST);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glLineWidth(2);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_LIGHTING);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Bottom is height and top is 0, so y grows downward like screen pixels.
		GLU.gluOrtho2D(gl, 0.0f, width, height, 0.0f);

		if (mapBuilt == false) {

			map = new Map(new SpriteLibrary(mContext, gl));

			pbGameLoop.init(map);

			mapBuilt = true;
		}

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Sizes a 32-unit tile so that 15 tiles fill the height; a 960-pixel surface gives 960 /
		// 15 / 32 = 2.0.
		scale = (height / 15.0f) / 32.0f;

		map.setWinSize(width, height, scale);
		pbGameLoop.setWindowSize(width, height, scale);

		// With a scale of 2.0 the bottom margin is 48 pixels.
		marginBottom = (int) (24 * scale);
	}

	public GBGameLoop getPBGameLoop() {
		return pbGameLoop;
	}

	public int getMarginBottom() {
		return marginBottom;
	}
}
