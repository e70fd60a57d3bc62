package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * The Android host's part under Robolectric: starts a game's GBall activity, calls the renderer
 * with the GL stand-in the way the GL thread would, runs the main looper's messages and feeds
 * touches, tilt and keys to the activity.
 */
public class Host {

	public ActivityController<? extends Activity> controller;
	public Activity activity;
	public View view;
	public GLSurfaceView.Renderer renderer;
	public final GLStandIn gl = new GLStandIn();
	public final ScoreServer scores = new ScoreServer();
	private final Class<? extends Activity> gball;
	private final Class<?> loop;

	public Host(Class<? extends Activity> gball) throws Exception {
		System.setProperty("score.server", scores.url());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		loop = Class.forName(gball.getPackage().getName() + ".GBGameLoop");
		this.gball = gball;
		start();
	}

	/** Starts the game's GBall activity and calls its renderer as the GL thread would at a start. */
	private void start() throws Exception {
		controller = Robolectric.buildActivity(gball).setup();
		activity = controller.get();
		view = activity.findViewById(activity.getResources().getIdentifier("OpenGLV", "id", activity.getPackageName()));
		view.requestFocus();
		renderer = (GLSurfaceView.Renderer) view.getClass().getMethod("getRenderer").invoke(view);
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, 800, 480);
		frame();
	}

	/** Resizes the surface as the GL thread would, keeping its context; gives the GL calls made. */
	public String surfaceChanged(int width, int height) {
		StringBuilder calls = new StringBuilder();
		GL10 recorder = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					calls.append(method.getName()).append(args == null ? "" : Arrays.toString(args)).append(' ');
					return method.invoke(gl.gl, args);
				});
		renderer.onSurfaceChanged(recorder, width, height);
		return calls.toString();
	}

	/** Ends the activity as Android would and starts the same GBall again on the same app data. */
	public void restart() throws Exception {
		controller.pause().stop().destroy();
		start();
	}

	/** Pauses and ends the activity as Android would, and stops the score server. */
	public void close() {
		controller.pause().stop().destroy();
		scores.stop();
	}

	/** The running game loop. */
	public Object loop() throws Exception {
		return renderer.getClass().getMethod("getPBGameLoop").invoke(renderer);
	}

	/** A private field of the game loop, as the game keeps it. */
	public Object field(String name) throws Exception {
		return field(loop(), name);
	}

	/** A private field of one of the game's objects. */
	public static Object field(Object object, String name) throws Exception {
		java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/** One frame of the GL thread, then the main thread's pending messages. */
	public void frame() {
		renderer.onDrawFrame(gl.gl);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the game run for ms milliseconds of real time, drawing about 60 frames a second. */
	public void waitMs(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			frame();
			Thread.sleep(16);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs until the game loop's static field reaches value, for at most ms; true if it did. */
	public boolean waitFor(String field, int value, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (get(field) != value) {
			if (System.currentTimeMillis() > end)
				return false;
			waitMs(16);
		}
		return true;
	}

	public int get(String field) throws Exception {
		return loop.getField(field).getInt(null);
	}

	public void set(String field, int value) throws Exception {
		loop.getField(field).setInt(null, value);
	}

	public void touch(int action, float x, float y) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		waitMs(100);
	}

	public void tap(float x, float y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void key(int code) throws InterruptedException {
		key(activity, code);
	}

	/** A key pressed and let go, handed to the activity or to a dialog that has the focus. */
	public void key(Window.Callback target, int code) throws InterruptedException {
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		waitMs(60);
	}

	/** Tilt as the accelerometer reports it, through the activity's sensor listener. */
	public void tilt(float x, float y, float z) throws InterruptedException {
		SensorManager sensors = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).setTimestamp(1).build());
		waitMs(60);
	}
}
