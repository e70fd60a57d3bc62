/*
 * Hosts the GL surface and forwards player input to the GBGameLoop that the renderer currently
 * holds. Input is ignored until init has run and the renderer has created a loop. Touches reach
 * the loop on the UI thread, while key presses are queued onto the GL thread. Pausing saves the
 * game and stops the loop before the surface itself pauses.
 */
package com.selnorio.pacball;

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

import com.selnorio.pacball.engine.Analytics;

public class GBView extends GLSurfaceView {

	private Context mContext;

	private SurfaceHolder mHolder;
	private GBRenderer gbRenderer;
	private Activity topActivity;

	public GBView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Call once after construction; setRenderer starts the GL thread, whose onSurfaceCreated makes
	 * the loop that input is sent to.
	 */
	public void init(Activity act, Handler mHandler, Vibrator vib, SQLiteDatabase db, Analytics ana) {
		mHolder = getHolder();
		mHolder.addCallback(this);

		topActivity = act;

		gbRenderer = new GBRenderer(mHolder, mContext, mHandler, topActivity, vib, db, ana);
		setRenderer(gbRenderer);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Readings that arrive before the renderer or its loop exist are dropped.
	 */
	public void setAccelerometer(float xValue, float yValue, float zValue) {
		if (gbRenderer != null) {
			GBGameLoop gameLoop = gbRenderer.getPBGameLoop();
			if (gameLoop != null) {
				gameLoop.setAccelerometer(xValue, yValue, zValue);
			}
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		if (gbRenderer != null) {
			GBGameLoop pbGameLoop = gbRenderer.getPBGameLoop();
			if (pbGameLoop != null) {

				// Down and move both report the current finger position, and up clears the touch
				// with zero coordinates; other actions such as cancel leave the last state in
				// place.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					pbGameLoop.setTouchEvent(true, event.getX(), event.getY());
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					pbGameLoop.setTouchEvent(false, 0f, 0f);
				}

			}
		}

		// Returning true for every event keeps this view receiving the rest of each gesture.
		return true;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// Handle the key on the GL thread
		queueEvent(new Runnable() {
			public void run() {
				if (gbRenderer != null) {
					GBGameLoop pbGameLoop = gbRenderer.getPBGameLoop();
					if (pbGameLoop != null) {
						// While a name is being entered, keys edit the username instead of
						// steering.
						if (GBGameLoop.GAME_STATE == GBGameLoop.NAME_INPUT) {

							// Letters are appended in upper case: keyCode minus KEYCODE_A plus 65
							// gives the ASCII code, so KEYCODE_C, two after A, becomes 'C'.
							if (keyCode >= KeyEvent.KEYCODE_A
									&& keyCode < KeyEvent.KEYCODE_Z + 1) {
								pbGameLoop.setUsername(pbGameLoop.getUsername()
										+ (char) (keyCode + 65 - KeyEvent.KEYCODE_A));
							} else if (keyCode == KeyEvent.KEYCODE_DEL) {
								String username = pbGameLoop.getUsername();
								// Delete on an empty name does nothing.
								if (username.length() > 0) {
									pbGameLoop.setUsername(username.substring(
											0, username.length() - 1));
								}
							}

						} else {
							// Direction keys fake a tilt of 1.5 on one axis; the value stays until
							// other input replaces it, because onKeyUp sends nothing to the loop.
							switch (keyCode) {
							case KeyEvent.KEYCODE_DPAD_LEFT:
							case KeyEvent.KEYCODE_A:
								pbGameLoop.setAccelerometer(-1.5f, 0.0f, 0.0f);
								break;
							case KeyEvent.KEYCODE_DPAD_RIGHT:
							case KeyEvent.KEYCODE_D:
								pbGameLoop.setAccelerometer(1.5f, 0.0f, 0.0f);
								break;
							case KeyEvent.KEYCODE_DPAD_UP:
							case KeyEvent.KEYCODE_W:
								pbGameLoop.setAccelerometer(0.0f, -1.5f, 0.0f);
								break;
							case KeyEvent.KEYCODE_DPAD_DOWN:
							case KeyEvent.KEYCODE_S:
								pbGameLoop.setAccelerometer(0.0f, 1.5f, 0.0f);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		});

		// The result comes from the default handling, not from the queued work, which runs later.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {

		if (gbRenderer != null) {
			GBGameLoop pbGameLoop = gbRenderer.getPBGameLoop();
			if (pbGameLoop != null) {
				// The game is saved before the loop is stopped.
				pbGameLoop.SaveGame();
				pbGameLoop.setRunning(false);
			}
		}
		// The GL thread is paused only after the loop has been stopped.
		super.onPause();
	}

	/**
	 * @return the gbRenderer
	 */
	public GBRenderer getRenderer() {
		return gbRenderer;
	}

}
