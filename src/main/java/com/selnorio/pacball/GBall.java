/*
 * Runs the game as a full-screen activity. onCreate builds the database, analytics, ad and billing
 * helpers, then passes the view the handler, vibrator, database and analytics. Accelerometer
 * readings go straight to the view, while the game loop's requests come back through mHandler. The
 * lifecycle callbacks keep each resource paired: the sensor listener and the view are resumed and
 * paused together, analytics starts and stops with the activity, and the ad and database are
 * released in onDestroy.
 */
package com.selnorio.pacball;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.billing.BillingService;
import com.google.analytics.tracking.android.EasyTracker;
import com.selnorio.pacball.engine.Analytics;
import com.selnorio.pacball.util.Purchase;

import java.util.List;

/**
 * This class is responsible for initializing the Accelerometer Sensor,
 * the database, analytics, advertisement and billing, setting up the opengl view,
 * and acting on the game loop's requests.
 */
public class GBall extends Activity implements SensorEventListener
{
	// The lite version keeps stage locks and sells under the "pbl" SKUs.
	public static final boolean isLiteVersion = true;
	// Whether the billing service could be set up.
	public static boolean hasBilling = false;
	
	/**
	 * Stage records are kept in this table of this private database.
	 */
	private final String DATABASE_NAME = "GBallDatabase";
	private final String TABLE_STAGES      = "Stages";
	
	private GBView myGBview;
	private SensorManager myManager;
	private List<Sensor> sensors;
	/**
	 * Holds the first accelerometer the device lists and stays null when the device lists none.
	 */
	private Sensor accSensor;
	private Context mContext;
	private Advertisement advertisement;
	private Analytics analytics;
	BillingService billing;
	private SQLiteDatabase gballDB = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature is requested before setContentView, because Android rejects
		// requestWindowFeature once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.main);
		
		mContext = getApplicationContext();
		
		// Any failure here is ignored. If opening throws, gballDB stays null and the view is given
		// null, which onDestroy allows for.
		try {
			gballDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
			// IF NOT EXISTS leaves an existing table and its rows alone, so stage records survive
			// a restart.
			gballDB.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_STAGES + " " +
					"(stage INTEGER PRIMARY KEY, name VARCHAR(20), highscore INTEGER, fastest_time INTEGER, medal INTEGER, locked INTEGER, " + 
					"minimum_gold INTEGER, minimum_silver INTEGER, minimum_bronze INTEGER, survival_highscore INTEGER);");
		}
		catch(Exception e) {
		}
		
		EasyTracker.getInstance().setContext(this);
		analytics = new Analytics(EasyTracker.getTracker());
		advertisement = new Advertisement();
		billing = new BillingService(this);
		
		myGBview = (GBView) findViewById(R.id.OpenGLV);
		// mHandler is a field initializer, so it already exists here. The view gets it so
		// game-loop requests can reach this activity.
		myGBview.init(this, mHandler, (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE), gballDB, analytics);
		
		myManager  = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensors = myManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if(sensors.size() > 0) 
			accSensor = sensors.get(0);
	} //onCreate
	
	//acts on the game loop's requests: ads and billing
	final Handler mHandler = new Handler() {
		// This runs on the thread that built the activity, because the Handler was created there
		// with no explicit looper. Each message acts only on the first flag that is set, in the
		// order ad_update, ad_change, init_billing, buy_item. ad_bottom is read only when
		// ad_visible is true.
		@Override public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			GBGameLoop gameLoop = myGBview.getRenderer().getPBGameLoop();
			if(data.getBoolean("ad_update")) {
				advertisement.refreshAdvert();
			}
			else if(data.getBoolean("ad_change")) {
				advertisement.setAdVisible(data.getBoolean("ad_visible"));
				if(data.getBoolean("ad_visible"))
					advertisement.setAdMarginBottom(data.getBoolean("ad_bottom"));
			}
			else if(data.getBoolean("init_billing")) {
				// A failed setup leaves hasBilling false and sends no inventory to the game loop.
				hasBilling = billing.setup();
				if(hasBilling)
					gameLoop.updateOwnedItems(billing.queryInventory());
			}
			else if(data.getBoolean("buy_item")) {
				// A null purchase leaves the game loop unchanged.
				Purchase purchase = billing.buy(data.getString("item_sku"));
				if(purchase != null)
					gameLoop.updateConsumableItem(purchase);
			}
		}
	};
	
	/**
	 * Called by android system for creating dialog boxes on calling
	 * the showDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 0 builds a dialog, the splash info; any other id returns null.
		if(id == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
			View table_layout = inflater.inflate(R.layout.splash_info, (ViewGroup)findViewById(R.id.layout_dialog));
			
			builder.setView(table_layout);
			builder.setTitle(getString(R.string.splash_title));
			builder.setIcon(R.drawable.icon);
			builder.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialog = builder.create();
		}
		return dialog;
	} //onCreateDialog
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		//x and y values are swapped
		myGBview.setAccelerometer(event.values[1], event.values[0], event.values[2]);
	} //onSensorChanged
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {} //onAccuracyChanged
	
	@Override
	protected void onStart() {
		super.onStart();
		analytics.start(this);
	}
	
	@Override
	protected void onResume() { 
		// Readings arrive only between here and onPause, at the SENSOR_DELAY_GAME rate.
		myManager.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_GAME); 
		myGBview.onResume();
		super.onResume();
	} //onResume
	
	@Override
	protected void onPause() { 
		// The listener is removed before the view pauses, so no reading reaches a paused view.
		myManager.unregisterListener(this); 
		myGBview.onPause();
		super.onPause();
	} //onPause
	
	@Override
	protected void onStop() {
		analytics.stop(this);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		advertisement.closeAdvert();
		// The database is closed only if opening it succeeded.
		if(gballDB != null) {
			gballDB.close();
		}
		super.onDestroy();
	}
} //GBall
