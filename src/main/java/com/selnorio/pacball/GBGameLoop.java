package com.selnorio.pacball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import com.selnorio.pacball.engine.Analytics;
import com.selnorio.pacball.engine.Effect;
import com.selnorio.pacball.engine.Enemy;
import com.selnorio.pacball.engine.Item;
import com.selnorio.pacball.engine.Map;
import com.selnorio.pacball.engine.Player;
import com.selnorio.pacball.engine.SoundLibrary;
import com.selnorio.pacball.engine.Stats;
import com.selnorio.pacball.util.Inventory;
import com.selnorio.pacball.util.Purchase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The main class for running the game loop.
 * Handles threading, managing data, rendering/input delegation, and main loop.
 */
public class GBGameLoop extends Thread
{
	//Constants that decide game state - What screen is being viewed right now?
	public static final int LOGO_SCREEN = 101;
	public static final int SPLASH_SCREEN = 100;
	public static final int MAIN_MENU = 102;
	public static final int PLAYING = 2;
	public static final int PAUSED = 3;
	public static final int FLY_SCREEN = 4;
	public static final int DEATH = 5;
	public static final int WIN = 6;
	public static final int GAME_OVER = 7;
	public static final int GAME_WON = 10;
	public static final int NAME_INPUT = 12;
	public static final int DIFFICULTY = 8;
	public static final int PASS_STAGE = 9;
	public static final int SETTINGS = 13;
	public static final int CALIBRATE = 15;
	public static final int SENSITIVITY = 16;
	public static final int STAGE_SELECT = 14;
	public static final int MODE_CHOOSE = 17;
	public static final int STORE = 18;
	public static final int HIGH_SCORES = 11;
	public static final int HOUSE_AD = 19;
	public static int GAME_STATE = 0;
	public static int LAST_STATE = 0;
	
	//Constants that decide the game type
	public static final int SURVIVAL = 1;
	public static final int GATE = 2;
	public static final int CLASSIC = 0;
	public static int GAME_MODE = GATE;
	
	//The current level of the game (if -1 then it means its a bonus level)
	public static int STAGE = 1;
	
	//Options to save the game state and to be able to continue.
	public static boolean SAVE_STATE = true;
	
	//Constants of elements in the store menu
	public static final int STORE_MAIN = 0;
	public static final int STORE_COINS = 1;
	public static final int STORE_BALLS = 2;
	public static final int STORE_POWERS = 3;
	public static final int STORE_LIVES = 4;
	public static final int STORE_ENEMIES = 5;
	public static final int STORE_KEYS = 6;
	public static int STORE_MENU = 0;
	public static int STORE_PRESSED = STORE_MAIN;
	public static float STORE_DIFF = 0;
	public static float STORE_OFFSET = 0;
	public static int ITEM_PRESSED = -1;
	public static boolean SURE_SHOW = false;
	public static int SURE_PRESSED = -1;
	public static int SURE_SELECTED = -1;
	
	//Prefences string - shared preferences to store game data
	public static final String PREFS_NAME = "G-Ball";
	private static final String PREFS_USERNAME = "Username";
	private static final String PREFS_SENSITIVITY = "Sensitivity2";
	private static final String PREFS_CALIBRATE_X = "CalibrateX";
	private static final String PREFS_CALIBRATE_Y = "CalibrateY";
	private static final String PREFS_TILT_CONTROLS = "TiltControls";
	
	public static final String PREFS_STAGE_HIGHSCORES = "StageHighscores";
	public static final String PREFS_STAGE_FASTEST_TIMES = "StageFastestTimes";
	public static final String PREFS_STAGE_MEDALS = "StageMedals";
	public static final String PREFS_STAGE_LOCKS = "StageLocks";
	public static final String PREFS_STAGE_SURVIVAL_HIGHSCORES = "StageSurvivalHighscores";
	
	public static final String PREFS_SOUND_FX = "SoundFX";
	private static final String PREFS_MUSIC = "Music";
	private static final String PREFS_VIBRATE = "Vibrate";
	private static final String PREFS_HOUSE_AD = "HouseAd";
	private static final String PREFS_CLICKED_AD = "HouseAdClicked";
	
	private static final String PREFS_SAVED_GAME = "SavedGame";
	private static final String PREFS_SAVED_EXTRALIVES = "SavedExtraLives";
	private static final String PREFS_SAVED_POWERUPS = "SavedPowerUps";
	private static final String PREFS_SAVED_SKELETONKEYS = "SavedSkeletonKeys";
	private static final String PREFS_SAVED_BALL_THEMES = "SavedBallThemes";
	private static final String PREFS_SAVED_BALL_THEME = "SavedBallTheme";
	private static final String PREFS_SAVED_ENEMY_THEMES = "SavedEnemyThemes";
	private static final String PREFS_SAVED_ENEMY_THEME = "SavedEnemyTheme";
	private static final String PREFS_SAVED_STATS = "SavedStats";
	private static final String PREFS_SAVED_AVAILABLE = "SavedAvailable";
	private static final String PREFS_SAVED_PLAYED = "SavedPlayed";
	private static final String PREFS_SAVED_LAST = "SavedLast";
	private static final String PREFS_SAVED_DIFFICULTY = "SavedDifficulty";
	private static final String PREFS_SAVED_MODE = "SavedMode";
	private static final String PREFS_SAVED_STAGE = "SavedStage";
	private static final String PREFS_SAVED_STATE = "SavedState";
	private static final String PREFS_SAVED_PLAYER = "SavedPlayer";
	private static final String PREFS_ENEMY = "SavedEnemy";
	private static final String PREFS_ENEMY_LENGTH = "SavedEnemyLength";
	private static final String PREFS_ITEM = "SavedItem";
	private static final String PREFS_ITEM_LENGTH = "SavedItemLength";
	private static final String PREFS_EFFECT = "SavedEffect";
	private static final String PREFS_EFFECT_LENGTH = "SavedEffectLength";
	private static final String PREFS_GATE = "SavedGate";
	private static final String PREFS_GATE_LENGTH = "SavedGateLength";
	private static final String PREFS_ANDROID_HEADS = "AndroidHeads";
	
	/* Billing Constants */
	public static final String PREFS_SKU_CREDIT100 = (GBall.isLiteVersion?"pbl":"pbf") + "_credit_100";
	public static final String PREFS_SKU_CREDIT300 = (GBall.isLiteVersion?"pbl":"pbf") + "_credit_300";
	public static final String PREFS_SKU_CREDIT500 = (GBall.isLiteVersion?"pbl":"pbf") + "_credit_500";
	public static final String PREFS_SKU_CREDIT1000 = (GBall.isLiteVersion?"pbl":"pbf") + "_credit_1000";
	public static final String PREFS_SKU_POWERUP5 = "pbl_power_ups_5";
	public static final String PREFS_SKU_POWERUP10 = "pbl_power_ups_10";
	public static final String PREFS_SKU_POWERUP20 = "pbl_power_ups_20";
	public static final String PREFS_SKU_EXTRALIVES3 = "pbl_extra_lives_3";
	public static final String PREFS_SKU_EXTRALIVES7 = "pbl_extra_lives_7";
	public static final String PREFS_SKU_EXTRALIVES10 = "pbl_extra_lives_10";
	public static final String PREFS_SKU_SKELETONKEYS1 = "pbl_skeleton_keys_1";
	public static final String PREFS_SKU_SKELETONKEYS3 = "pbl_skeleton_keys_3";
	public static final String PREFS_SKU_SKELETONKEYS5 = "pbl_skeleton_keys_5";
	public static final String PREFS_SKU_SKELETONKEYS10 = "pbl_skeleton_keys_10";
	public static final String PREFS_SKU_BEACHBALL = "pbl_beach_ball_theme";
	public static final String PREFS_SKU_SOCCERBALL = "pbl_soccer_ball";
	public static final String PREFS_SKU_BASKETBALL = "pbl_basketball";
	public static final String PREFS_SKU_BASEBALL = "pbl_baseball";
	public static final String PREFS_SKU_APPLES = "pbl_apples";
	public static final String PREFS_SKU_SNOWMEN = "pbl_snowmen";
	public static final String PREFS_SKU_PUMPKINS = "pbl_pumpkins";
	public static final String PREFS_SKU_SWEETS = "pbl_sweets";
	
	//Class variables
	private SurfaceHolder mSurfaceHolder;//for thread locking
	private Context mContext;//context of the main thread
	private Handler mHandler;//handler to main thread to show adds and billing requests
	private GBall topActivity; //top activity to be used by the game
	private Vibrator mVibrator;//to let Player controller have access to the vibrator
	private SQLiteDatabase mDatabase;//database passed on to the stats
	private Analytics mAnalytics;//for storing user actions to view analytics later
	private SharedPreferences savedGame;//for storing game data using Shared Preferences
	private Map map;//for storing all game data proper
	private Player player;//for storing all Player data/controller
	private Stats stats;//for storing and managing game stats (e.g. highscores, balls, etc...)
	private SoundLibrary soundLibrary;//for storing and managing game sounds and music
	private Effect[] effects;//to store all effect objects
	private Enemy[] enemies;//to store all enemy objects
	private Item[] items;//to store all item objects
	
	//The main game loop objects
	private boolean gameLoaded = false;
	private boolean running = false;
	
	//Variables used to calculate elapsed time
	private long lastTime = 0;
	private int elapsedTime = 0;
	private float percent = 0;
	private final int PRECISION_MILLIS = 1000000;
	private final float MILLIS = 1000f;
	private final int MAX_DELAY = 20;
	
	//Screen related variables
	private int win_width = 0;
	private int win_height = 0;
	private float scale = 0;
	private float winCentX = 0;
	private float winCentY = 0;
	private float win_width_scaled = 0;
	private float win_height_scaled = 0;
	
	//Menu related variables
	private boolean changing = true;
	private int changeTime = 3000;
	private int changeToo = LOGO_SCREEN;
	private boolean canPress = true;
	
	//Button related variables
	private boolean touch = false;
	private float touchX = 0;
	private float touchY = 0;
	private float initTouchY = 0;
	private boolean initTouch = false;
	private final int buttonHalfWidth = 128;
	private float scaledButtonHalfWidth = 0;
	private final int buttonHeight = 64;
	private float scaledButtonHeight = 0;
	private final int firstTriButtonY = 140;
	private final int seconTriButtonY = 240;
	private final int thirdTriButtonY = 340;
	private float scaledFirstTriButtonY = 0;
	private float scaledSeconTriButtonY = 0;
	private float scaledThirdTriButtonY = 0;
	
	//Fly Screen variables
	private boolean flyStart = true;
	private float flyScreenY = 0;
	private final float flySpeed = 1000f;
	
	//Name input variables
	private String username = "";
	private int usernameMax = 15;
	
	//Control/Calibration variables
	private float accelerX = 0;
	private float accelerY = 0;
	private float calibrateX = 0;
	private float calibrateY = 0;
	private float sensitive = 5;
	private final float sensitivity = 25f;
	private boolean tilt_controls = true;
	
	//Scroll variables
	private final int scrollSpeed = 250;
	private float scrollDirecX = 0.15f;
	private float scrollDirecY = 0.15f;
	private int scrollPauseX = 0;
	private int scrollPauseY = 0;
	private int scrollPauseMax = 4000;
	
	//Bonus Entities Variables
	private int cherryMin = 15000;
	private int cherryTimer = cherryMin;
	private int cherrySelect = -1;
	
	//Point counter variables
	private int stage_screen = 0;
	private int advancePoints = 0;
	private int pointsDelay = 0;
	private final int pointsDelayMax = 15;
	private int points = 0;
	private final int pointsIncrement = 21;
	
	//Loading variables
	private int load = 0;
	
	//House Ad Variables
	private final int adMax = 20000;
	private int adTime = 0;
	private String ad_target = "market://details?id=com.selnorio.bugzap";
	private int ad_display = 0;
	private boolean ad_clicked = false;
	
	//Music
	private int curSong = 0;

	//Store scrolling touch tracking
	private boolean storeTouch = false;
	private float storeTouchX = 0;
	
	/**
	 * Constructor, initialize everything to defaults
	 * 
	 * @param surfaceHolder Holds the canvas surface
	 * @param context Context of the parent activity
	 * @param handler Handler to main thread for displaying ads
	 * @param act to set top activity for game
	 * @param vb Vibrator from which to work off of
	 * @param db Database passed on to the stats
	 * @param ana Analytics used for tracking user actions
	 */
	public GBGameLoop(SurfaceHolder surfaceHolder, Context context, Handler handler, 
			Activity act, Vibrator vb, SQLiteDatabase db, Analytics ana) 
	{
		//Set the members to connect to resource and layout elements.
		mSurfaceHolder = surfaceHolder;
		mContext = context;
		mHandler = handler;
		topActivity = (GBall) act;
		mVibrator = vb;
		mDatabase = db;
		mAnalytics = ana;
		
		//Get the saved data stored in device
		savedGame = mContext.getSharedPreferences(PREFS_NAME, 0);
	}
	
	/**
	 * Initializes Map for loading - Starts to load Thread
	 * 
	 * @param m Map proper to be loaded
	 */
	public void init(Map m) 
	{
		//Add members to connect to field and map
		map = m;
		GAME_STATE = SPLASH_SCREEN;
		
        // Start the thread
		if (mSurfaceHolder != null) {
			setAdVisible(false,false);
			initTime();
			running = true;
			start();
		}
	}
	
	/**
	 * Loads all of the game data.
	 * 
	 * Absolutely necessary for proper running of the game. Just call this
	 * and the entire engine will be loaded and ready.
	 */
	private void load() {
		switch (load) {
		case 0: map.loadSprites(); load++; break;
		case 1: 
			map.loadObjects();
			effects = map.getEffects();
			enemies = map.getEnemies();
			items = map.getItems();
			load++; 
			break;
		case 2: 
			soundLibrary = new SoundLibrary(mContext, 16, 1);
	        soundLibrary.addSound(0, R.raw.sound_pellet1);
	        soundLibrary.addSound(1, R.raw.sound_power_up);
	        soundLibrary.addSound(2, R.raw.sound_hit2);
	        soundLibrary.addSound(3, R.raw.sound_target_aquired);
	        soundLibrary.addSound(4, R.raw.sound_enemy_die2);
	        soundLibrary.addSound(5, R.raw.sound_enemy_die4);
	        soundLibrary.addSound(6, R.raw.sound_menu_select);
	        soundLibrary.addSound(7, R.raw.sound_tap);
	        soundLibrary.addSound(8, R.raw.sound_untap);
	        soundLibrary.addSound(9, R.raw.sound_teleport);
	        soundLibrary.addSound(10, R.raw.sound_power_down_timer);
	        soundLibrary.addSound(11, R.raw.sound_switch_message);
	        soundLibrary.addSound(12, R.raw.sound_cherry_up);
	        soundLibrary.addSound(13, R.raw.sound_trophy_won);
	        soundLibrary.addSound(14, R.raw.sound_chime);
	        soundLibrary.addSong(0, R.raw.song_theme);
	        map.setSoundLibrary(soundLibrary);
			map.loadInc();
			load++; 
			break;
		case 3: 
			
			//Create the stats object
			stats = new Stats(mContext, mVibrator, mDatabase, soundLibrary);
			
			//Create the player and move to it's start position
			player = new Player(200f, 200f, 
					11f, map, stats, effects, soundLibrary);
			map.setPlayer(player,stats);
			
			//Add additional data to all of the enemies
			for (int i=0; i<enemies.length; i++) {
				enemies[i].setPlayer(player);
				enemies[i].setSoundLibrary(soundLibrary);
			}
			
			map.loadInc();
			load++; 
			break;
		case 4: 
			map.setFontLibrary(mContext.getResources(),
					mContext.getResources().getStringArray(R.array.font), 
					mContext.getResources().getStringArray(R.array.font_small), 
					mContext.getResources().getStringArray(R.array.font1));
			map.loadInc();
			load++; 
			break;
		case 5: 
			canPress = true;
			changing = true;
			changeTime = 1500;
			changeToo = LOGO_SCREEN;
			LoadGame();
			map.setRandomPhrase();
			map.loadInc();
			initTime();
			SAVE_STATE = true;
			load++; 
			setInitBilling();
			break;
		}
		
		//Reset the time so no longer have to worry about amount of loading or
		//rendering time when the game is loaded.
		if (load <= 5) {
			elapsedTime = 0;
		}
	}
	
	/**
	 * Send a HTTP POST request to submit the high score or just to get global highscores.
	 * Make sure it is in a try/catch block in case connecting fails - no internet capability.
	 * 
	 * @param user The user to submit, use "" if you don't want to submit a score
	 */
	private void sendHighscore(final String user) 
	{
		//First, set the global highscores to unknown and set the ability to press on the map.
		stats.setGlobalHighscore(-1);
		map.resetHighscore(user);
		initTouch = false;
		
		//Now send the inputed user name to the created thread.
		Thread sendHighscore = new Thread() {
		    public void run() {
		    	try {
		    		String data = "";
		    		
		    		//Second, load the name and score to the data string, encoded with the correct format.
		    		if (user.length() > 0) {
		    			data = URLEncoder.encode("user", "UTF-8") + "=" + URLEncoder.encode(user, "UTF-8");
		    			data += "&" + URLEncoder.encode("score", "UTF-8") + "=" + URLEncoder.encode(stats.getScore()+"", "UTF-8") + "&";
		    		}
		    		
		    		//Third, get what type of game is being submitted so the Global High Score can be set.
		    		int type = -1;
		    		switch (GAME_MODE) {
					case CLASSIC:
						switch (stats.getDifficulty()) {
						case Stats.EASY: type = 0; break;
						case Stats.MEDIUM: type = 1; break;
						case Stats.HARD: type = 2; break;
						}
						break;
					case SURVIVAL:
						type = 3;
						break;
					case GATE:
						type = 4;
						break;
					}
		    		
		    		data += URLEncoder.encode("game_type", "UTF-8") + "=" + URLEncoder.encode(type+"", "UTF-8");
		    		
		    		// Create a connection to the submit.php file, or to the server the score.server setting names
		    	    URL url = new URL(System.getProperty("score.server", "http://scores.example/includes/submit.php"));
		    	    URLConnection conn = url.openConnection();
		    	    conn.setDoOutput(true);
		    	    
		    	    // Write the data to the includes/submit.php file
		    	    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		    	    wr.write(data);
		    	    wr.flush();
		    	    
		    	    // Get and read the response, and split the high scores to their own discrete values
		    	    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		    	    String line;
		    	    while ((line = rd.readLine()) != null) {
		    	    	
		    	    	if (line.equals("Highscore Submitted")) {
		    	    		stats.setGlobalHighscore(Integer.parseInt(rd.readLine()));
		    	    	}
		    	    	else if (line.equals("Highscore Empty")) {
		    	    		map.setHighscoreList(-2, null, null);
		    	    	}
		    	    	else if (line.equals("Highscore List")) {
		    	    		int count = Integer.parseInt(rd.readLine());
		    	    		List<String> nameList = new ArrayList<String>();
		    	    		List<Integer> scoreList = new ArrayList<Integer>();
		    	    		for (int i=0; i<count; i++)
		    	    		{
		    	    			StringTokenizer part = new StringTokenizer(rd.readLine());
		    	    			nameList.add(part.nextToken());
		    	    			scoreList.add(Integer.parseInt(part.nextToken()));
		    	    		}
		    	    		String[] hsNames = new String[count];
		    				int[] hsScores = new int[count];
		    	    		for (int i=0; i<count; i++)
		    	    		{
		    	    			hsNames[i] = nameList.get(i);
		    	    			hsScores[i] = scoreList.get(i);
		    	    		}
		    	    		map.setHighscoreList(count, hsNames, hsScores);
		    	    	}
		    	    }
		    	    wr.close();
		    	    rd.close();
		    	} catch (Exception e) {
		    		//set global highscores status to failed if any error occurs.
		    		map.failHighscore();
		    	}
		    }
		};
		
		//Now just start the thread and vibrate the phone.
		stats.vibrate(12);
		sendHighscore.start();
	}
	
	/**
	 * Randomly pick a stage available for Classic and Survival Modes.
	 * 
	 * @param allStages Boolean thats true whenever ALL stages of any game type are available for the next stage.
	 * 		This decides whether or not to refer to the available stages list or the order of all the stages.
	 */
	private void randomStage(boolean allStages)
	{
		if (!allStages) {
			if (stats.getBonusStage()) {
				//Bonus Stage is entirely different - can be access from ANY stage.
				//Set the stage to -1 (special case for the engine)
				STAGE = -1;
			}
			else {
				//Get the available stages remaining.
				LinkedList<Integer> availableStages = stats.getAvailableStages();
				
				if (availableStages.size() <= 0) {
					//Means all stages have been won, so forward the player to the win screen.
					GAME_STATE = GAME_WON;
					player.removeFromMap();
					setAdVisible(true,false);
				}
				else {
					//Otherwise select a random stage from the availabeStages list.
					STAGE = availableStages.get((int)(Math.random()*availableStages.size()));
				}
			}
		}
		else {
			//Select a random stage of ALL stages.
			STAGE = (int)(Math.random()*stats.getStageCount());
		}
		mAnalytics.trackEvent("ui_action", "set_stage", "Stage", STAGE);
	}
	
	/**
	 * Load the map based on the current STAGE and bonus level status
	 */
	private void loadMap() 
	{
		cherryTimer = cherryMin;
		if (GAME_MODE == -1 || !(STAGE == -1 || stats.getBonusStage())) {
			//Load a normal stage
			stats.setStage(STAGE);
			map.loadMap(stats.getStageName(STAGE), mContext.getResources().
					getStringArray(mContext.getResources().
							getIdentifier(stats.getStageName(STAGE), "array", mContext.getPackageName())));
		}
		else {
			//Load the Bonus level
			stats.setStage(-1);
			map.loadMap("Bonus1", mContext.getResources().
					getStringArray(mContext.getResources().
							getIdentifier("Bonus1", "array", mContext.getPackageName())));
		}
	}
	
	/**
	 * Runs the main game loop.
	 * 
	 * This serves the purpose of timing the game state, loading and processing inputs,
	 * and delegates rendering to their respective methods based on the game state.
	 */
	public void run() 
	{
		// This is the main game loop.  It will run until running is false.
		while (running) 
		{
			//Set the elapsed time of the game loop.
			elapsedTime();
			
			//Switch based on the game's state and update accordingly.
			switch (GAME_STATE) 
			{
			case LOGO_SCREEN:
				
				//Change the screen if necessary
				changing();
				
				//Process logic for Buttons.
				touchMenu();
				break;
			case MAIN_MENU:
			case MODE_CHOOSE:
				
				//Advance all of the text in the background
				map.advanceTextScrolling(percent);
				
				//Remove the player from the screen so we can see the text clearly
				player.removeFromMap();
				map.resetHL();
			case DIFFICULTY:
				
				//Change the screen if necessary
				changing();
				
				//Process logic for Buttons.
				touchMenu();
				
				//Move the level being displayed by scrolling with momentum
				scroll();
				
				//Worry about Menu WORLD
				advanceEnemies();
				advanceEffects();
				
				//Process logic for the house advertisement screen
				advanceAd();
				break;
			case PAUSED:
			
				//Advance all of the text in the background
				map.advanceTextScrolling(percent);
			
				//Change the screen if necessary
				changing();
				
				//Process logic for Buttons.
				touchMenu();
				
				//Process logic for the house advertisement screen
				advanceAd();
				break;
			case STORE:
				
				//Process logic for Buttons.
				touchMenu();
				
				//Scroll the items in the store accordingly
				storeScroll();
				break;
			case STAGE_SELECT:
				
				advanceAd();
			case GAME_WON: 
				
				//Advance all of the text in the background
				map.advanceTextScrolling(percent);
			
				//Change the screen if necessary
				changing();
				
				//Process logic for Buttons.
				touchMenu();
				
				//Process logic for the house advertisement screen
				advanceAd();
				break;
			case SETTINGS:
			case CALIBRATE:
			case SENSITIVITY:
				
				//Advance all of the text in the background
				map.advanceTextScrolling(percent);
			case HIGH_SCORES:
				
				advanceAd();
			case HOUSE_AD:
			case NAME_INPUT:
				
				//Process logic for Buttons.
				touchMenu();
				break;
			case FLY_SCREEN: 
				
				//Change the screen if necessary
				changing();
				
				//Process logic for Buttons.
				touchMenu();
				
				//Move the fly screen by the full text screen height (so it slides from the bottom)
				moveFlyScreen(); 
				break;
			case PASS_STAGE:

				//Process logic for Buttons.
				touchMenu();
				
				//Count up the points gained from passing the level
				advancePoints();//Needed to animate points
				break;
			case PLAYING:
				
				//Update the player's position based on the map, enemies, and keyboard input.
				advancePlayer();
				
				//Process enemy's movements throughout the map
				advanceEnemies();
				advanceEffects();
				
				//Process item and power up movements throughout the map
				advanceItems();
				
				//Process the game state (e.g. GamePlay, Pause, or others)
				checkGameState();
				
				//Process logic for Buttons.
				touchMenu();
				break;
			case DEATH:
			case WIN:
				//Change the screen if necessary
				changing();
				
				//Process logic for Buttons.
				touchMenu();
				
				//Advance any effects if necessary
				advanceEffects();
				break;
			case GAME_OVER:
				
				//Process enemy's movements throughout the map
				advanceEnemies();
				advanceEffects();
				
				//Advance all of the text in the background
				map.advanceTextScrolling(percent);
				
				//Change the screen if necessary
				changing();
				
				//Process logic for Buttons.
				touchMenu();
				
				//Process logic for the house advertisement screen
				advanceAd();
				break;
			case SPLASH_SCREEN:
				
				//Load the game data
				load();
				
				//Change the screen if necessary
				changing();
				
				//Process logic for Buttons.
				touchMenu();
				break;
			}
			
			//Pause the game, compensates for any lag
			try {
            	Thread.sleep(10);
	        } catch(InterruptedException e) {}
		}
	}
	
	/**
	 * Updates the house ad and refreshes if necessary
	 */
	private void advanceAd()
	{
		adTime += elapsedTime;
		if (adTime >= adMax) {
			adTime = 0;
			refreshAd();
		}
	}
	
	/**
	 * Refreshes the AdView in the MainActivity through the Handler
	 */
	private void refreshAd()
	{
		Message msg = mHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putBoolean("ad_update", true);
        msg.setData(b);
        mHandler.sendMessage(msg);
	}
	
	/**
	 * Sets the adview visible in the MainActivity through the Handler
	 * 
	 * @param visible If the add is visible
	 * @param bottom If visible, try to put the ad on the bottom of the screen
	 */
	private void setAdVisible(boolean visible, boolean bottom)
	{
		Message msg = mHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putBoolean("ad_change", true);
        b.putBoolean("ad_visible", visible);
        b.putBoolean("ad_bottom", bottom);
        msg.setData(b);
        mHandler.sendMessage(msg);
	}
	
	/**
	 * Scroll the menu on the Store screen based on the touchX, time, and force
	 */
	private void storeScroll()
	{
		//First, set the number of items in the scroll menu
		int menu_count = 0;
		switch (STORE_MENU) 
		{
			case STORE_COINS:
				menu_count = 4;
				break;
			case STORE_BALLS:
				menu_count = stats.getBallThemeCount();
				break;
			case STORE_POWERS:
				menu_count = stats.getPowerUpsCount();
				break;
			case STORE_LIVES:
				menu_count = stats.getExtraLivesCount();
				break;
			case STORE_ENEMIES:
				menu_count = stats.getEnemyThemeCount();
				break;
			case STORE_KEYS:
				menu_count = stats.getSkeletonKeysCount();
				break;
		}
		
		//If there are less than a certain number of items, it will bounce back into the center
		//of the screen. Otherwise, it just makes sure that the boundaries are not left.
		float scrollFriction = 0.8f;
		if (menu_count*220 < win_width_scaled) {
			float idealDiff = (win_width_scaled - (menu_count-1)*220)/2f;
			STORE_DIFF = idealDiff + (STORE_DIFF-idealDiff)*scrollFriction;
		}
		else {
			float idealDiff1 = 220/2f;
			float idealDiff2 = win_width_scaled - (menu_count*220-idealDiff1);
			if (STORE_DIFF > idealDiff1) {
				STORE_DIFF = idealDiff1 + (STORE_DIFF-idealDiff1)*scrollFriction;
			}
			else if (STORE_DIFF < idealDiff2) {
				STORE_DIFF = idealDiff2 + (STORE_DIFF-idealDiff2)*scrollFriction;
			}
		}
	}
	
	/**
	 * Reset the points animation to an appropriate state (the beginning)
	 */
	private void resetPoints()
	{
		advancePoints = 1;
		points = 0;
		pointsDelay = 0;
		map.setPoints(0);
		map.setShowTrophy(false);
	}
	
	/**
	 * Progresses and displays the animations to show points being accumulated 
	 * one by one after winning a stage
	 */
	private void advancePoints()
	{
		if (advancePoints == 1) {
			if (pointsDelay < pointsDelayMax) {
				pointsDelay += elapsedTime;
			}
			if (pointsDelay >= pointsDelayMax) {
				pointsDelay -= pointsDelayMax;
				points += pointsIncrement;
				pointsDelay = 0;
				soundLibrary.playSound(0,0.3f);
				if (points >= stats.getStageScore()) {
					points = stats.getStageScore();
					advancePoints++;
					soundLibrary.playSound(14);
				}
				map.setPoints(points);
			}
		}
		else if (advancePoints == 2) {
			pointsDelay += elapsedTime;
			if (pointsDelay >= 1000) {
				if (STAGE != -1 && (stats.getAttainedGold() || stats.getAttainedSilver() || 
						stats.getAttainedBronze() || stats.getAttainedFastestTime())) {
					map.setShowTrophy(true);
					soundLibrary.playSound(13);
				}
				advancePoints = 0;
			}
		}
	}
	
	/**
	 * Checks to see whether the player has died or has won or whatever. Everything happens here.
	 */
	private void checkGameState() 
	{
		//Check to see if the game is over
		stats.advance(elapsedTime);
		if (STAGE == -1) {
			if (stats.getTime() <= 0) { //This means the Bonus Stage has been beaten
				mAnalytics.trackScreen("Win Stage");
				GAME_STATE = WIN;
				changing = true;
				changeTime = 700;
				changeToo = PASS_STAGE;
				stats.addKillsScore();
				stats.setBonusStage(false); //Set the bonus level to pick a good random level from now
				stats.setPelletsLeft(0);
				resetPoints();
			}
			else if (stats.getDead()) {//This means you die on Bonus Levels
				//Play death sound
				soundLibrary.playSound(5);
				
				//Remove Player from map
				player.removeFromMap();
				
				//Create dying player animation
				int effectLength = effects.length;
				for (int z=0; z<effectLength; z++) {
					Effect tempEffect = effects[z];
					if (tempEffect.getDestroy()) {
						tempEffect.reset(player.getCentX(), player.getCentY(), 0, 250);
						z = effectLength;
					}
				}
				mAnalytics.trackScreen("Win Stage");
				GAME_STATE = WIN;
				changing = true;
				changeTime = 700;
				changeToo = PASS_STAGE;
				stats.addKillsScore();
				stats.setBonusStage(false); //Set the bonus level to pick a good random level from now
				stats.setPelletsLeft(0);
				resetPoints();
			}
		}
		else {
			switch (GAME_MODE) {
				case CLASSIC:
					//Check to see if all of the pellets are left
					if (stats.getPelletsLeft() <= 0) {
						mAnalytics.trackScreen("Win Stage");
						GAME_STATE = WIN;
						changing = true;
						changeTime = 700;
						changeToo = PASS_STAGE;
						stats.checkStage();
						resetPoints();
					}
					else if (stats.getLives() <= 0) {//This means you lose
						//Play death sound
						soundLibrary.playSound(5);
						
						//Remove Player from map
						player.removeFromMap();
						
						//Create dying player animation
						int effectLength = effects.length;
						for (int z=0; z<effectLength; z++) {
							Effect tempEffect = effects[z];
							if (tempEffect.getDestroy()) {
								tempEffect.reset(player.getCentX(), player.getCentY(), 0, 250);
								z = effectLength;
							}
						}
						mAnalytics.trackScreen("Died");
						if (!tilt_controls) {
							canPress = false;
						}
						GAME_STATE = DEATH;
						changing = true;
						changeTime = 700;
						changeToo = GAME_OVER;
						stats.vibrate(70);
					}
					else if (stats.getDead()) {//This means the Player died but not the game yet
						//Play death sound
						soundLibrary.playSound(5);
						
						//Remove Player from map
						player.removeFromMap();
						player.reset();
						
						//Create dying player animation
						int effectLength = effects.length;
						for (int z=0; z<effectLength; z++) {
							Effect tempEffect = effects[z];
							if (tempEffect.getDestroy()) {
								tempEffect.reset(player.getCentX(), player.getCentY(), 0, 250);
								z = effectLength;
							}
						}
						mAnalytics.trackEvent("game_action", "live_lost", "stage_"+STAGE, stats.getStageScore());
						if (!tilt_controls) {
							canPress = false;
						}
						GAME_STATE = DEATH;
						changing = true;
						changeTime = 700;
						changeToo = PLAYING;
						stats.vibrate(70);
					}
					break;
				case SURVIVAL:
					//Check to see if the time has run out
					if (stats.getTime() <= 0) {
						mAnalytics.trackScreen("Win Stage");
						GAME_STATE = WIN;
						changing = true;
						changeTime = 700;
						changeToo = PASS_STAGE;
						stats.checkStage();
						stats.setPelletsLeft(0);
						resetPoints();
					}
					else if (stats.getLives() <= 0) {//This means you lose
						//Play death sound
						soundLibrary.playSound(5);
						
						//Remove Player from map
						player.removeFromMap();
						
						//Create dying player animation
						int effectLength = effects.length;
						for (int z=0; z<effectLength; z++) {
							Effect tempEffect = effects[z];
							if (tempEffect.getDestroy()) {
								tempEffect.reset(player.getCentX(), player.getCentY(), 0, 250);
								z = effectLength;
							}
						}
						mAnalytics.trackScreen("Died");
						if (!tilt_controls) {
							canPress = false;
						}
						GAME_STATE = DEATH;
						changing = true;
						changeTime = 700;
						changeToo = GAME_OVER;
						stats.vibrate(70);
					}
					else if (stats.getDead()) {//This means the Player died but not the game yet
						//Play death sound
						soundLibrary.playSound(5);
						
						//Remove Player from map
						player.removeFromMap();
						player.reset();
						
						//Create dying player animation
						int effectLength = effects.length;
						for (int z=0; z<effectLength; z++) {
							Effect tempEffect = effects[z];
							if (tempEffect.getDestroy()) {
								tempEffect.reset(player.getCentX(), player.getCentY(), 0, 250);
								z = effectLength;
							}
						}
						mAnalytics.trackEvent("game_action", "live_lost", "stage_"+STAGE, stats.getStageScore());
						if (!tilt_controls) {
							canPress = false;
						}
						GAME_STATE = DEATH;
						changing = true;
						changeTime = 700;
						changeToo = PLAYING;
						stats.vibrate(70);
					}
					else if (stats.getPellets() > 100) {//This means its time for Power Up!
						stats.setPellets(0);
						player.activatePowerUp();
					}
					break;
				case GATE:
					//Check to see if all of the gates are cleared
					if (stats.getGateCount() <= 0) {
						mAnalytics.trackScreen("Win Stage");
						GAME_STATE = WIN;
						changing = true;
						changeTime = 700;
						changeToo = PASS_STAGE;
						stats.checkStage();
						stats.setPelletsLeft(0);
						resetPoints();
					}
					else if (stats.getLives() <= 0) {//This means you lose
						//Play death sound
						soundLibrary.playSound(5);
						
						//Remove Player from map
						player.removeFromMap();
						
						//Create dying player animation
						int effectLength = effects.length;
						for (int z=0; z<effectLength; z++) {
							Effect tempEffect = effects[z];
							if (tempEffect.getDestroy()) {
								tempEffect.reset(player.getCentX(), player.getCentY(), 0, 250);
								z = effectLength;
							}
						}
						mAnalytics.trackScreen("Lost Game");
						if (!tilt_controls) {
							canPress = false;
						}
						GAME_STATE = DEATH;
						changing = true;
						changeTime = 700;
						changeToo = GAME_OVER;
						stats.vibrate(70);
					}
					else if (stats.getDead()) {//This means the Player died but not the game yet
						//Play death sound
						soundLibrary.playSound(5);
						
						//Remove Player from map
						player.removeFromMap();
						player.reset();
						
						//Create dying player animation
						int effectLength = effects.length;
						for (int z=0; z<effectLength; z++) {
							Effect tempEffect = effects[z];
							if (tempEffect.getDestroy()) {
								tempEffect.reset(player.getCentX(), player.getCentY(), 0, 250);
								z = effectLength;
							}
						}
						mAnalytics.trackEvent("game_action", "live_lost", "stage_"+STAGE, stats.getStageScore());
						if (!tilt_controls) {
							canPress = false;
						}
						GAME_STATE = DEATH;
						changing = true;
						changeTime = 700;
						changeToo = PLAYING;
						stats.vibrate(70);
					}
					break;
			}
		}
	}
	
	/**
	 * Scroll the background based on the scroll direction, time, and scroll speed.
	 */
	private void scroll()
	{
		if (scrollPauseX > 0) {
			scrollPauseX -= elapsedTime;
		}
		else {
			float scrollX = map.getScrollX();
			scrollX -= scrollDirecX*scrollSpeed*percent;
			if (scrollX*-1 < 0) {
				scrollX = 0;
				scrollDirecX = 0.15f;
				scrollPauseX = scrollPauseMax;
			}
			else if (scrollX*-1 > map.getMapWidth()*map.getCellWidth()-win_width_scaled) {
				scrollX = -map.getMapWidth()*map.getCellWidth()+win_width_scaled;
				scrollDirecX = -0.15f;
				scrollPauseX = scrollPauseMax;
			}
			map.setScrollX(scrollX);
		}
		if (scrollPauseY > 0) {
			scrollPauseY -= elapsedTime;
		}
		else {
			float scrollY = map.getScrollY();
			scrollY -= scrollDirecY*scrollSpeed*percent;
			if (scrollY*-1 < 0) {
				scrollY = 0;
				scrollDirecY = 0.15f;
				scrollPauseY = scrollPauseMax;
			}
			else if (scrollY*-1 > map.getMapHeight()*map.getCellHeight()-win_height_scaled) {
				scrollY = -map.getMapHeight()*map.getCellHeight()+win_height_scaled;
				scrollDirecY = -0.15f;
				scrollPauseY = scrollPauseMax;
			}
			map.setScrollY(scrollY);
		}
	}
	
	/**
	 * Advances the player's position and animations through advance() of the Player class.
	 */
	private void advancePlayer() 
	{
		player.advance(elapsedTime, percent);
	}
	
	/**
	 * Advances the enemies' positions and animations through advance() of the Enemy class.
	 */
	private void advanceEnemies() 
	{
		//Update all of the enemies
		int length = enemies.length;
		for (int i=0; i<length; i++) {
			Enemy tempEnemy = enemies[i];
			if (tempEnemy != null) {
				tempEnemy.advance(elapsedTime, percent);
			}
		}
	}
	
	/**
	 * Advances the effect animations through advance() of the Effect class.
	 */
	private void advanceEffects() 
	{
		//Update all of the effects
		int length = effects.length;
		for (int i=0; i<length; i++) {
			effects[i].advance(elapsedTime, percent);
		}
	}
	
	/**
	 * Advances the positions of bonus point entities, including power ups/cherries/etc....
	 */
	private void advanceItems()
	{
		int length = items.length;
		
		//Choose a random bonus entity that will spawn (or not spawn at all)
		cherryTimer -= elapsedTime;
		if (cherryTimer <= 0) {
			cherryTimer = cherryMin;
			cherrySelect = (int)(Math.random()*(stats.getPelletsLeft()+stats.getPellets()));
		}
		
		//Update all of the items and process any purpose/entity changes.
		for (int i=0; i<length; i++) {
			Item tempItem = items[i];
			if (tempItem != null) {
				tempItem.advance(elapsedTime);
				
				//Do any modifications to Items that were "selected" randomly
				if (i == cherrySelect) {
					if (tempItem.getItemType() == Item.POWER_UP) {
						cherrySelect--;
					}
					else {
						tempItem.setFoodType((int)(Math.random()*3));
						tempItem.setItemType(Item.CHERRY);
						cherrySelect = -1;
					}
				}
			}
		}
	}
	
	/**
	 * Checks to see if the user has pressed on a button throughout the application
	 * based on the current GAME_STATE and the position of the mouse.
	 */
	private void touchMenu()
	{
		if (canPress && touch) {
			switch (GAME_STATE) {
				case LOGO_SCREEN:
					changeTime = 0;
					canPress = false;
					break;
				case SPLASH_SCREEN:
					changeTime = 0;
					canPress = false;
					break;
				case FLY_SCREEN:
				case DEATH:
					changeTime = 0;
					break;
				case MAIN_MENU:
					//Play Button
					if (touchX > winCentX+-64*scale && touchX < winCentX+64*scale && 
							touchY > winCentY+-48*scale && touchY < winCentY+16*scale) {
						mAnalytics.trackScreen("Stage Select");
						
						canPress = false;
						setStageScreen(0);
						map.setSelectedStage(-1);
						GAME_STATE = STAGE_SELECT;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					//Store Button
					else if (touchX >= 50*scale && touchX <= 114*scale && 
							touchY > winCentY+(120-2)*scale && touchY < winCentY+(184-2)*scale) {
						mAnalytics.trackScreen("Store");
						
						canPress = false;
						LAST_STATE = GAME_STATE;
						GAME_STATE = STORE;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(false,false);
					}
					//Sound Button
					else if (touchX >= win_width+(-64-32)*scale && touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(-176-32)*scale && touchY <= winCentY+(-176+32)*scale) {
						canPress = false;
						if (soundLibrary.getSoundFX()) {
							soundLibrary.setSoundFX(false);
						}
						else {
							soundLibrary.setSoundFX(true);
							soundLibrary.playSound(7);
						}
						stats.vibrate(22);
						
						mAnalytics.trackEvent("ui_action", "toggle_sound", "Sound", soundLibrary.getSoundFX()?1:0);
					}
					//Music Button
					else if (touchX >= win_width+(-64-32)*scale && touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(48-32)*scale && touchY <= winCentY+(48+32)*scale) {
						canPress = false;
						if (soundLibrary.getMusic()) {
							soundLibrary.setMusic(false);
							soundLibrary.playSound(8);
						}
						else {
							soundLibrary.setMusic(true);
							soundLibrary.playSound(7);
							soundLibrary.loopSong(curSong);
						}
						stats.vibrate(22);
						
						mAnalytics.trackEvent("ui_action", "toggle_music", "Music", soundLibrary.getMusic()?1:0);
					}
					//Vibrating Button
					else if (touchX >= win_width+(-64-32)*scale && touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(-64-32)*scale && touchY <= winCentY+(-64+32)*scale) {
						canPress = false;
						if (stats.getCanVibrate()) {
							stats.setCanVibrate(false);
							soundLibrary.playSound(8);
						}
						else {
							stats.setCanVibrate(true);
							soundLibrary.playSound(7);
						}
						stats.vibrate(22);
						
						mAnalytics.trackEvent("ui_action", "toggle_vibrate", "Vibrate", stats.getCanVibrate()?1:0);
					}
					//Settings Button
					else if (touchX >= win_width+(-64-32)*scale && touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(160-32)*scale && touchY <= winCentY+(160+32)*scale) {
						mAnalytics.trackScreen("Settings");
						
						canPress = false;
						LAST_STATE = GAME_STATE;
						GAME_STATE = SETTINGS;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					break;
				case HIGH_SCORES:
					//Main Menu button
					if (touchX >= 50*scale && touchX <= 178*scale && 
							touchY >= 132*scale && touchY <= 184*scale) {
						mAnalytics.trackScreen("Main Menu");
						
						map.resetHL();
						GAME_STATE = MAIN_MENU;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						
						setAdVisible(true,false);
					}
					//Next difficulty or mode button
					else if ((map.getHSCount() > 0 || map.getHSCount() == -2) && 
							(touchX >= win_width-52*scale && touchX <= win_width && 
							 touchY >= 0 && touchY <= 52*scale)) {
						if (GAME_MODE == CLASSIC) {
							switch (stats.getDifficulty()) {
							case Stats.EASY: 
								stats.setDifficulty(Stats.MEDIUM);
								break;
							case Stats.MEDIUM:
								stats.setDifficulty(Stats.HARD);
								break;
							case Stats.HARD:
								GAME_MODE = SURVIVAL;
								break;
							}
						}
						else if (GAME_MODE == SURVIVAL) {
							GAME_MODE = GATE;
						}
						else {
							GAME_MODE = CLASSIC;
							stats.setDifficulty(Stats.EASY);
						}
						sendHighscore("");
						
						canPress = false;
						soundLibrary.playSound(6);
					}
					//Previous difficulty or mode button
					else if ((map.getHSCount() > 0 || map.getHSCount() == -2) && 
							(touchX >= 0 && touchX <= 52*scale && 
							 touchY >= 0 && touchY <= 52*scale)) {
						if (GAME_MODE == CLASSIC) {
							switch (stats.getDifficulty()) {
							case Stats.EASY: 
								GAME_MODE = GATE;
								break;
							case Stats.MEDIUM:
								stats.setDifficulty(Stats.EASY);
								break;
							case Stats.HARD:
								stats.setDifficulty(Stats.MEDIUM);
								break;
							}
						}
						else if (GAME_MODE == SURVIVAL) {
							GAME_MODE = CLASSIC;
							stats.setDifficulty(Stats.HARD);
						}
						else {
							GAME_MODE = SURVIVAL;
						}
						sendHighscore("");
						
						canPress = false;
						soundLibrary.playSound(6);
					}
					else {
						map.setDiffY(touchY-initTouchY);
					}
					break;
				case NAME_INPUT:
					int curKeyX = 0, curKeyY = 0;
					for (int i=0; i<26; i++)
					{
						//Wrap the letter keys onto the next row when the screen is full
						if (curKeyX+90 > win_width*1/scale) {
							curKeyY += 90;
							curKeyX = 0;
						}
						if (touchX >= (curKeyX+30)*scale && touchX <= (curKeyX+30+52)*scale && 
								touchY >= (curKeyY+90)*scale && touchY <= (curKeyY+90+52)*scale) {
							//Check to see if the user can still add a letter to their name
							if (username.length() < usernameMax) {
								username += (char)(i+65);
								map.setUsername(username);
								soundLibrary.playSound(7);
							}
							canPress = false;
							stats.vibrate(22);
							return;
						}
						curKeyX += 90;
					}
					
					//Backspace button
					if (touchX >= winCentX+-61*scale && touchX <= winCentX+61*scale && 
							touchY >= win_height-53*scale && touchY <= win_height) {
						if (username.length() > 0) {
							username = username.substring(0,username.length()-1);
						}
						map.setUsername(username);
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					//Main Menu button
					else if (touchX > 0 && touchX < scaledButtonHalfWidth*2f && 
							touchY > win_height-buttonHeight*scale && touchY < win_height) {
						mAnalytics.trackScreen("Main Menu");
						
						map.resetHL();
						GAME_STATE = MAIN_MENU;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						
						setAdVisible(true,false);
					}
					//Send username button
					else if (touchX > win_width-scaledButtonHalfWidth*2f && touchX < win_width && 
							touchY > win_height-buttonHeight*scale && touchY < win_height) {
						mAnalytics.trackEvent("ui_action", "send_highscore", "Name: "+username, stats.getScore());
						mAnalytics.trackScreen("Highscores");
						
						sendHighscore(username);
						GAME_STATE = HIGH_SCORES;
						canPress = false;
						soundLibrary.playSound(6);
						
						setAdVisible(true,true);
					}
					break;
				case PASS_STAGE:
					//Main Menu button
					if (touchX >= 46*scale && touchX <= 174*scale && 
							touchY >= winCentY-32*scale && touchY <= winCentY+32*scale) {
						mAnalytics.trackScreen("Main Menu");
						
						player.removeFromMap();
						map.resetHL();
						GAME_STATE = MAIN_MENU;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					//Next level button
					else if (touchX >= win_width+-174*scale && touchX <= win_width+-46*scale && 
							touchY >= winCentY-32*scale && touchY <= winCentY+32*scale) {
						mAnalytics.trackScreen("Playing");
						
						if (!stats.getStageUnlocked()) {
							flyStart = true;
							flyScreenY = 0;
							GAME_STATE = FLY_SCREEN;
							randomStage(false);
						}
						else {
							stats.setStageUnlocked(false, null, null);
						}
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					break;
				case DIFFICULTY:
					//Easy Button
					if (touchX > winCentX-scaledButtonHalfWidth && touchX < winCentX+scaledButtonHalfWidth && 
							touchY > scaledFirstTriButtonY && touchY < scaledFirstTriButtonY+scaledButtonHeight) {
						mAnalytics.trackEvent("ui_action", "set_difficulty", "Difficulty", 0);
						mAnalytics.trackScreen("Playing");
						
						stats.setDifficulty(Stats.EASY);
						map.setEasyHL(true);
						
						canPress = false;
						flyStart = true;
						flyScreenY = 0;
						GAME_STATE = FLY_SCREEN;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						
						setAdVisible(false,false);
					}
					//Medium Button
					else if (touchX > winCentX-scaledButtonHalfWidth && touchX < winCentX+scaledButtonHalfWidth && 
							touchY > scaledSeconTriButtonY && touchY < scaledSeconTriButtonY+scaledButtonHeight) {
						mAnalytics.trackEvent("ui_action", "set_difficulty", "Difficulty", 1);
						mAnalytics.trackScreen("Playing");
						
						stats.setDifficulty(Stats.MEDIUM);
						map.setMediumHL(true);
						
						canPress = false;
						flyStart = true;
						flyScreenY = 0;
						GAME_STATE = FLY_SCREEN;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						
						setAdVisible(false,false);
					}
					//Hard Button
					else if (touchX > winCentX-scaledButtonHalfWidth && touchX < winCentX+scaledButtonHalfWidth && 
							touchY > scaledThirdTriButtonY && touchY < scaledThirdTriButtonY+scaledButtonHeight) {
						mAnalytics.trackEvent("ui_action", "set_difficulty", "Difficulty", 2);
						mAnalytics.trackScreen("Playing");
						
						stats.setDifficulty(Stats.HARD);
						map.setHardHL(true);
						
						canPress = false;
						flyStart = true;
						flyScreenY = 0;
						GAME_STATE = FLY_SCREEN;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						
						setAdVisible(false,false);
					}
					//Main Menu Button
					else if (touchX >= 50*scale && touchX <= 178*scale && 
							touchY >= 32*scale && touchY <= 84*scale) {
						mAnalytics.trackScreen("Main Menu");
						
						GAME_STATE = LAST_STATE;
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
						
						setAdVisible(true,false);
					}
					break;
				case SETTINGS:
					//Calibrate screen button
					if (touchX > winCentX-128*scale && touchX < winCentX+128*scale && 
							touchY > 100*scale && touchY < 164*scale) {
						mAnalytics.trackScreen("Calibrate");
						GAME_STATE = CALIBRATE;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					//Sensitivity screen button
					else if (touchX > winCentX-128*scale && touchX < winCentX+128*scale && 
							touchY > 200*scale && touchY < 264*scale) {
						mAnalytics.trackScreen("Sensitivity");
						GAME_STATE = SENSITIVITY;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					//Tilt Controls screen button
					else if (touchX > winCentX-128*scale && touchX < winCentX+128*scale && 
							touchY > 300*scale && touchY < 364*scale) {
						tilt_controls = !tilt_controls;
						map.setTiltControls(tilt_controls);
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						mAnalytics.trackEvent("ui_action", "toggle_tilt", "Tilt", tilt_controls?1:0);
					}
					//Main Menu Button
					else if (touchX >= 50*scale && touchX <= 178*scale && 
							touchY >= 32*scale && touchY <= 84*scale) {
						
						switch (LAST_STATE) {
						case PAUSED: mAnalytics.trackScreen("Paused"); break;
						case MAIN_MENU: mAnalytics.trackScreen("Main Menu"); break;
						}
						
						GAME_STATE = LAST_STATE;
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					//Sound Button
					else if (touchX >= win_width+(-64-32)*scale && 
							touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(-176-32)*scale && touchY <= winCentY+(-176+32)*scale) {
						canPress = false;
						if (soundLibrary.getSoundFX()) {
							soundLibrary.setSoundFX(false);
						}
						else {
							soundLibrary.setSoundFX(true);
							soundLibrary.playSound(7);
						}
						stats.vibrate(22);
						
						mAnalytics.trackEvent("ui_action", "toggle_sound", "Sound", soundLibrary.getSoundFX()?1:0);
					}
					//Music Button
					else if (touchX >= win_width+(-64-32)*scale && 
							touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(48-32)*scale && touchY <= winCentY+(48+32)*scale) {
						canPress = false;
						if (soundLibrary.getMusic()) {
							soundLibrary.setMusic(false);
							soundLibrary.playSound(8);
						}
						else {
							soundLibrary.setMusic(true);
							soundLibrary.playSound(7);
							soundLibrary.loopSong(curSong);
						}
						stats.vibrate(22);
						
						mAnalytics.trackEvent("ui_action", "toggle_music", "Music", soundLibrary.getMusic()?1:0);
					}
					//Vibrating Button
					else if (touchX >= win_width+(-64-32)*scale && touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(-64-32)*scale && touchY <= winCentY+(-64+32)*scale) {
						canPress = false;
						if (stats.getCanVibrate()) {
							stats.setCanVibrate(false);
							soundLibrary.playSound(8);
						}
						else {
							stats.setCanVibrate(true);
							soundLibrary.playSound(7);
						}
						stats.vibrate(22);
						
						mAnalytics.trackEvent("ui_action", "toggle_vibrate", "Vibrate", stats.getCanVibrate()?1:0);
					}
					break;
				case SENSITIVITY:
					float senseSize = 96*scale;
					if (touchX > winCentX-senseSize && touchX <= winCentX+senseSize && 
							touchY > 140*scale && touchY < win_height-buttonHeight*scale) {
						sensitive = (int)(10*((touchX-(winCentX-senseSize))/
								((winCentX+senseSize)-(winCentX-senseSize))));
						map.setSensitive(sensitive);
					}
					//Main Menu Button
					else if (touchX >= 50*scale && touchX <= 178*scale && 
							touchY >= 32*scale && touchY <= 84*scale) {
						mAnalytics.trackScreen("Settings");
						GAME_STATE = SETTINGS;
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					break;
				case CALIBRATE: 
					//Calibrate button
					if (touchX > winCentX-128*scale && touchX < winCentX+128*scale && 
							touchY > 350*scale && touchY < 414*scale) {
						calibrateX = -accelerX;
						calibrateY = -accelerY;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					//Main Menu Button
					else if (touchX >= 50*scale && touchX <= 178*scale && 
							touchY >= 32*scale && touchY <= 84*scale) {
						mAnalytics.trackScreen("Settings");
						GAME_STATE = SETTINGS;
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					break;
				case PAUSED:
					//Resume Button
					if (touchX > winCentX+-128*scale && touchX < winCentX+128*scale && 
							touchY > winCentY+-48*scale && touchY < winCentY+16*scale) {
						mAnalytics.trackScreen("Playing");
						
						GAME_STATE = PLAYING;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						
						setAdVisible(false,false);
					}
					//Main Menu Button
					else if (touchX >= 50*scale && touchX <= 178*scale && 
							touchY >= 32*scale && touchY <= 84*scale) {
						mAnalytics.trackScreen("Main Menu");
						
						player.removeFromMap();
						map.resetHL();
						GAME_STATE = MAIN_MENU;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					//Store Button
					else if (touchX >= 50*scale && touchX <= 114*scale && 
							touchY > winCentY+(120-2)*scale && touchY < winCentY+(184-2)*scale) {
						mAnalytics.trackScreen("Store");
						
						canPress = false;
						LAST_STATE = GAME_STATE;
						GAME_STATE = STORE;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(false,false);
					}
					//Sound Button
					else if (touchX >= win_width+(-64-32)*scale && touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(-176-32)*scale && touchY <= winCentY+(-176+32)*scale) {
						canPress = false;
						if (soundLibrary.getSoundFX()) {
							soundLibrary.setSoundFX(false);
						}
						else {
							soundLibrary.setSoundFX(true);
							soundLibrary.playSound(7);
						}
						stats.vibrate(22);
						
						mAnalytics.trackEvent("ui_action", "toggle_sound", "Sound", soundLibrary.getSoundFX()?1:0);
					}
					//Music Button
					else if (touchX >= win_width+(-64-32)*scale && touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(48-32)*scale && touchY <= winCentY+(48+32)*scale) {
						canPress = false;
						if (soundLibrary.getMusic()) {
							soundLibrary.setMusic(false);
							soundLibrary.playSound(8);
						}
						else {
							soundLibrary.setMusic(true);
							soundLibrary.playSound(7);
							soundLibrary.loopSong(curSong);
						}
						stats.vibrate(22);
						
						mAnalytics.trackEvent("ui_action", "toggle_music", "Music", soundLibrary.getMusic()?1:0);
					}
					//Vibrating Button
					else if (touchX >= win_width+(-64-32)*scale && touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(-64-32)*scale && touchY <= winCentY+(-64+32)*scale) {
						canPress = false;
						if (stats.getCanVibrate()) {
							stats.setCanVibrate(false);
							soundLibrary.playSound(8);
						}
						else {
							stats.setCanVibrate(true);
							soundLibrary.playSound(7);
						}
						stats.vibrate(22);
						
						mAnalytics.trackEvent("ui_action", "toggle_vibrate", "Vibrate", stats.getCanVibrate()?1:0);
					}
					//Settings Button
					else if (touchX >= win_width+(-64-32)*scale && touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(160-32)*scale && touchY <= winCentY+(160+32)*scale) {
						mAnalytics.trackScreen("Settings");
						
						canPress = false;
						LAST_STATE = GAME_STATE;
						GAME_STATE = SETTINGS;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					break;
				case PLAYING:
					
					//Use a Power Up
					int powerUps = stats.getPowerUps();
					int extraLives = stats.getExtraLives();
					if (powerUps > 0 && touchX > win_width-50*scale && touchX < win_width && 
							touchY > 116*scale && touchY < 180*scale) {
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						player.activatePowerUp();
						stats.setPowerUps(powerUps-1);
						mAnalytics.trackEvent("ui_action", "use_powerup", "PowerUps", powerUps);
					}//Use an Extra Life
					else if (extraLives > 0 && !stats.getExtraLifeUsed() && touchX > win_width-50*scale && touchX < win_width && 
							touchY > 216*scale && touchY < 280*scale) {
						canPress = false;
						soundLibrary.playSound(13);
						stats.vibrate(22);
						stats.setLives(stats.getLives()+1);
						stats.setExtraLives(extraLives-1);
						stats.setExtraLifeUsed(true);
						mAnalytics.trackEvent("ui_action", "use_extralife", "ExtraLives", extraLives);
					}//Pause the game and go the pause menu
					else if (tilt_controls) {
						mAnalytics.trackScreen("Paused");
						
						GAME_STATE = PAUSED;
						canPress = false;
						setAdVisible(true,false);
					}//Otherwise override the tilt controls, assuming the user might be on a tablet.
					else {
						float mapTouchX = touchX-map.getScrollX();
						float mapTouchY = touchY-map.getScrollY();
						player.setTilt(
								(mapTouchX-player.getCentX()*scale)/win_width,
								(mapTouchY-player.getCentY()*scale)/win_width);
					}
					break;
				case GAME_OVER:
				case GAME_WON:
					//Name input button
					if (touchX > winCentX+-128*scale && touchX < winCentX+128*scale && 
							touchY > winCentY+-48*scale && touchY < winCentY+16*scale) {
						mAnalytics.trackScreen("Name Input");
						
						GAME_STATE = NAME_INPUT;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						
						setAdVisible(false,false);
					}
					//Main Menu Button
					else if (touchX >= 50*scale && touchX <= 178*scale && 
							touchY >= 32*scale && touchY <= 84*scale) {
						mAnalytics.trackScreen("Main Menu");
						
						player.removeFromMap();
						map.resetHL();
						GAME_STATE = MAIN_MENU;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					//Store Button
					else if (touchX >= 50*scale && touchX <= 114*scale && 
							touchY > winCentY+(120-2)*scale && touchY < winCentY+(184-2)*scale) {
						mAnalytics.trackScreen("Store");
						
						canPress = false;
						LAST_STATE = GAME_STATE;
						GAME_STATE = STORE;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(false,false);
					}
					//Sound Button
					else if (touchX >= win_width+(-64-32)*scale && touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(-176-32)*scale && touchY <= winCentY+(-176+32)*scale) {
						canPress = false;
						if (soundLibrary.getSoundFX()) {
							soundLibrary.setSoundFX(false);
						}
						else {
							soundLibrary.setSoundFX(true);
							soundLibrary.playSound(7);
						}
						stats.vibrate(22);
						
						mAnalytics.trackEvent("ui_action", "toggle_sound", "Sound", soundLibrary.getSoundFX()?1:0);
					}
					//Music Button
					else if (touchX >= win_width+(-64-32)*scale && touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(48-32)*scale && touchY <= winCentY+(48+32)*scale) {
						canPress = false;
						if (soundLibrary.getMusic()) {
							soundLibrary.setMusic(false);
							soundLibrary.playSound(8);
						}
						else {
							soundLibrary.setMusic(true);
							soundLibrary.playSound(7);
							soundLibrary.loopSong(curSong);
						}
						stats.vibrate(22);
						
						mAnalytics.trackEvent("ui_action", "toggle_music", "Music", soundLibrary.getMusic()?1:0);
					}
					//Vibrating Button
					else if (touchX >= win_width+(-64-32)*scale && touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(-64-32)*scale && touchY <= winCentY+(-64+32)*scale) {
						canPress = false;
						if (stats.getCanVibrate()) {
							stats.setCanVibrate(false);
							soundLibrary.playSound(8);
						}
						else {
							stats.setCanVibrate(true);
							soundLibrary.playSound(7);
						}
						stats.vibrate(22);
						
						mAnalytics.trackEvent("ui_action", "toggle_vibrate", "Vibrate", stats.getCanVibrate()?1:0);
					}
					//Settings Button
					else if (touchX >= win_width+(-64-32)*scale && touchX <= win_width+(-64+32)*scale && 
							touchY >= winCentY+(160-32)*scale && touchY <= winCentY+(160+32)*scale) {
						mAnalytics.trackScreen("Settings");
						
						canPress = false;
						LAST_STATE = GAME_STATE;
						GAME_STATE = SETTINGS;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					break;
				case STAGE_SELECT:
					
					//Iterate through all of the stages on the current screen checking the touch X and Y.
					//If a stage plate is touched, select it and return.
					int colCount = 7;//num of columns per screen
					int rowCount = 3;//num of rows per screen
					int horz = (int)((win_width/scale)/colCount);
					int vert = (int)(((win_height/scale)-200)/3f);
					int order = (colCount*rowCount);//the order of numbers for creating coordinates of each level
					int curStage = stage_screen*21;//cur stage on current stage select screen
					for (int i=curStage; i<stats.getStageCount() && i<curStage+21; i++) 
					{
						//Calculate which column and row the current index is on.
						int curX = (i%order)%colCount;
						int curY = (i%order)/colCount;
						//Modify the positions of the touches according to this.
						int mapTouchX = horz/2+curX*horz;
						int mapTouchY = vert/2+100+curY*vert;
						//Only rows that fit on the screen can be pressed.
						if (curY < rowCount)
						{
							//If the touch is within half the Stage plate size, then we can select the stage
							if (touchX >= (mapTouchX-32)*scale && 
									touchX <= (mapTouchX+32)*scale && 
									touchY >= (mapTouchY-32)*scale && 
									touchY <= (mapTouchY+32)*scale) 
							{
								LAST_STATE = GAME_STATE;
								GAME_MODE = -1;
								canPress = false;
								
								//Fly to the stage if it is a different one
								if (STAGE != i) {
									flyStart = true;
									flyScreenY = 0;
									GAME_STATE = FLY_SCREEN;
								}
								STAGE = i;
								map.setSelectedStage(i);
								
								if (!stats.getLocked(i)) {
									soundLibrary.playSound(7);
								}
								else {
									soundLibrary.playSound(8);
								}
								canPress = false;
								stats.vibrate(22);
								return;
							}
						}
					}
					
					//Main Menu button
					if (touchX >= 5*scale && touchX <= 133*scale && 
							touchY >= 5*scale && touchY <= 57*scale) {
						mAnalytics.trackScreen("Main Menu");
						
						GAME_STATE = MAIN_MENU;
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					//Menu button
					else if (touchX >= win_width-133*scale && touchX <= win_width-5*scale && 
							touchY >= 5*scale && touchY <= 57*scale) {
						switch (map.getStageSelectPhrase()) {
						case 0://Store
							mAnalytics.trackScreen("Store");
							
							canPress = false;
							LAST_STATE = GAME_STATE;
							GAME_STATE = STORE;
							soundLibrary.playSound(8);
							stats.vibrate(22);
							setAdVisible(false,false);
							break;
						case 2://Choose a mode
							mAnalytics.trackScreen("Choose Mode");
							
							canPress = false;
							GAME_STATE = MODE_CHOOSE;
							soundLibrary.playSound(6);
							stats.vibrate(22);
							break;
						case 3://Unlock the stage with Android Heads
							if (stats.getAndroidHeads() >= stats.getAndroidCost(STAGE)) {
								canPress = false;
								stats.setAndroidHeads(stats.getAndroidHeads()-stats.getAndroidCost(STAGE));
								stats.updateStageLocked(STAGE,0);
								map.setSelectedStage(STAGE);
								soundLibrary.playSound(13);
								stats.vibrate(22);
								
								mAnalytics.trackEvent("ui_action", "unlock_stage", "SpendCreditOn: "+STAGE, stats.getAndroidCost(STAGE));
							}//Create a system to offer purchase of Android Head
							else {
								if (GBall.hasBilling) {
									mAnalytics.trackScreen("Store");
									
									STORE_MENU = STORE_COINS;
									canPress = false;
									LAST_STATE = GAME_STATE;
									GAME_STATE = STORE;
									soundLibrary.playSound(8);
									stats.vibrate(22);
									setAdVisible(false,false);
								}
								else {
									canPress = false;
									soundLibrary.playSound(8);
									stats.vibrate(22);
									map.setSelectedStage(-2);
								}
							}
							break;
						}
					}
					//Left arrow button
					else if (stage_screen == 1 && touchX >= 0 && touchX <= 52*scale && 
							touchY >= 400*scale && touchY <= 452*scale) {
						setStageScreen(0);
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					//Right arrow button
					else if (stage_screen == 0 && touchX >= win_width-52*scale && touchX <= win_width && 
							touchY >= 400*scale && touchY <= 452*scale) {
						setStageScreen(1);
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					break;
				case MODE_CHOOSE:
					//Classic Mode Button
					if (touchX > winCentX+(-160-256)*scale && touchX < winCentX+(-160)*scale && 
							touchY > winCentY+-140*scale && touchY < winCentY+140*scale) {
						mAnalytics.trackEvent("ui_action", "set_mode", "Mode", CLASSIC);
						mAnalytics.trackScreen("Difficulty");
						
						LAST_STATE = GAME_STATE;
						stats.resetClassic();
						GAME_MODE = CLASSIC;
						canPress = false;
						changing = true;
						changeTime = 300;
						changeToo = DIFFICULTY;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					//Survival Mode Button
					else if (touchX > winCentX+-128*scale && touchX < winCentX+(128)*scale && 
							touchY > winCentY+-140*scale && touchY < winCentY+140*scale) {
						mAnalytics.trackEvent("ui_action", "set_mode", "Mode", SURVIVAL);
						mAnalytics.trackScreen("Playing");
						
						stats.resetSurvival();
						stats.setDifficulty(Stats.HARD);
						canPress = false;
						flyStart = true;
						flyScreenY = 0;
						LAST_STATE = GAME_STATE;
						GAME_STATE = FLY_SCREEN;
						GAME_MODE = SURVIVAL;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						
						setAdVisible(false,false);
					}
					//Gate Mode Button
					else if (touchX > winCentX+(160)*scale && touchX < winCentX+(416)*scale && 
							touchY > winCentY+-140*scale && touchY < winCentY+140*scale) {
						mAnalytics.trackEvent("ui_action", "set_mode", "Mode", GATE);
						mAnalytics.trackScreen("Playing");
						
						stats.resetGate();
						stats.setDifficulty(Stats.HARD);
						canPress = false;
						flyStart = true;
						flyScreenY = 0;
						LAST_STATE = GAME_STATE;
						GAME_STATE = FLY_SCREEN;
						GAME_MODE = GATE;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						
						setAdVisible(false,false);
					}
					//Back button
					else if (touchX >= 5*scale && touchX <= 133*scale && 
							touchY >= 5*scale && touchY <= 57*scale) {
						mAnalytics.trackScreen("Stage Select");
						
						GAME_STATE = STAGE_SELECT;
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
						
						setAdVisible(true,false);
					}
					break;
				case STORE:
					if (STORE_MENU == STORE_MAIN) 
					{
						//Get the current item pressed before clearing it.
						int item_pressed = STORE_PRESSED;
						STORE_PRESSED = STORE_MAIN;
						
						//Iterate through the button items in the main menu to 
						//determine which one is being accessed.
						int col = 3, row = 2;
						for (int i=0; i<col*row; i++) 
						{
							float curX = winCentX + (224 * ((i%col)-1)) * scale;
							float curY = winCentY + (92 * 2 * (i/col) - 48) * scale;
							if (touchX > curX-97*scale && touchX < curX+97*scale && 
									touchY > curY-83*scale && touchY < curY+83*scale) 
							{
								//Vibrate if the touch moved onto a new icon.
								if (item_pressed != i+1) {
									stats.vibrate(22);
								}
								STORE_PRESSED = i+1;
							}
						}
					}
					else if (SURE_SHOW) 
					{
						//Get the current item pressed before clearing it.
						int item_pressed = SURE_PRESSED;
						SURE_PRESSED = -1;
						
						//A touch outside of the dialog counts as cancelling it.
						if (touchX < winCentX - 170*scale || 
								touchX > winCentX + 170*scale || 
								touchY < winCentY - 127*scale || 
								touchY > winCentY + 127*scale) 
						{
							SURE_PRESSED = 2;
						}
						//Check to see if the mouse is on the no button.
						else if (touchX >= winCentX+(-110-28)*scale && 
								touchX <= winCentX+(-110+28)*scale && 
								touchY >= winCentY+(95-28)*scale && 
								touchY <= winCentY+(95+28)*scale) 
						{
							//Vibrate if the touch moved onto a new icon.
							if (item_pressed != 0) {
								stats.vibrate(22);
							}
							SURE_PRESSED = 0;
							
						}
						//Check to see if the mouse is on the yes button.
						else if (touchX >= winCentX+(110-28)*scale && 
								touchX <= winCentX+(110+28)*scale && 
								touchY >= winCentY+(95-28)*scale && 
								touchY <= winCentY+(95+28)*scale) 
						{
							//Vibrate if the touch moved onto a new icon.
							if (item_pressed != 1) {
								stats.vibrate(22);
							}
							SURE_PRESSED = 1;
						}
					}
					else 
					{
						//Get the count of items for the current menu.
						int menu_count = 0;
						switch (STORE_MENU) 
						{
							case STORE_COINS:
								if (GBall.hasBilling) {
									menu_count = 4;
								}
								break;
							case STORE_BALLS:
								menu_count = stats.getBallThemeCount();
								break;
							case STORE_POWERS:
								menu_count = stats.getPowerUpsCount();
								break;
							case STORE_LIVES:
								menu_count = stats.getExtraLivesCount();
								break;
							case STORE_ENEMIES:
								menu_count = stats.getEnemyThemeCount();
								break;
							case STORE_KEYS:
								menu_count = stats.getSkeletonKeysCount();
								break;
						}
						//Get the current item pressed before clearing it.
						int item_pressed = ITEM_PRESSED;
						ITEM_PRESSED = -1;
						//Iterate through the button items in the current menu.
						for (int i=0; i<menu_count; i++) 
						{
							float curX = (STORE_DIFF + STORE_OFFSET + 220 * i) * scale;
							float curY = winCentY + 14 * scale;
							if (touchX > curX-97*scale && touchX < curX+97*scale && 
									touchY > curY-128*scale && touchY < curY+128*scale) 
							{
								//Vibrate if the touch moved onto a new icon.
								if (item_pressed != i) {
									stats.vibrate(22);
								}
								ITEM_PRESSED = i;
							}
						}
					}
					
					//Main Menu button
					if (touchX >= 5*scale && touchX <= 133*scale && 
							touchY >= 5*scale && touchY <= 57*scale) {
						if (SURE_SHOW) {
							SURE_SHOW = false;
						}
						else {
							if (STORE_MENU != STORE_MAIN) {
								STORE_MENU = STORE_MAIN;
							}
							else {
								
								switch (LAST_STATE) {
								case PAUSED: mAnalytics.trackScreen("Paused"); break;
								case GAME_OVER: mAnalytics.trackScreen("Game Over"); break;
								case GAME_WON: mAnalytics.trackScreen("Game Won"); break;
								case STAGE_SELECT: mAnalytics.trackScreen("Stage Select"); break;
								case MAIN_MENU: mAnalytics.trackScreen("Main Menu"); break;
								}
								
								map.resetHL();
								GAME_STATE = LAST_STATE;
								LAST_STATE = MAIN_MENU;
								
								setAdVisible(true,false);
							}
						}
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					break;
				case HOUSE_AD:
					//Click on the ad to open its market page
					if (touchX > winCentX-200*scale && touchX < winCentX+200*scale && 
							touchY > winCentY-150*scale && touchY < winCentY+150*scale) {
						mAnalytics.trackEvent("ui_action", "clicked_housead", "Ad", 0);
						
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						ad_clicked = true;
						Uri targetUri = Uri.parse(ad_target);
						Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(targetUri);
						topActivity.startActivity(marketIntent);
					}
					else {
						mAnalytics.trackEvent("ui_action", "closed_housead", "Ad", 0);
						mAnalytics.trackScreen("Main Menu");
						
						canPress = false;
						GAME_STATE = MAIN_MENU;
						soundLibrary.playSound(8);
						stats.vibrate(22);
						
						setAdVisible(true,false);
					}
					break;
			}
		}
	}
	
	/**
	 * Sets the stage select screen.
	 * 
	 * @param num It changes the screen based on this number.
	 */
	private void setStageScreen(int num) 
	{
		//Set the current screen
		stage_screen = num;
		map.setStageScreen(stage_screen);
	}
	
	/**
	 * Counts down the screen change timer and switches to the next game state
	 * once it has run out and the game data has been loaded.
	 */
	private void changing()
	{
		if (changing) {
			if (changeTime <= 0 && load >= 6) {
				changing = false;
				switch (changeToo) {
					case MAIN_MENU:
						mAnalytics.trackScreen("Main Menu");
						setAdVisible(true,false);
						GAME_STATE = changeToo;
						soundLibrary.loopSong(curSong);
						break;
					case -1: topActivity.finish(); break;
					case DIFFICULTY: 
						mAnalytics.trackScreen("Difficulty");
						GAME_STATE = changeToo;
						setAdVisible(true,true);
						break;
					case GAME_OVER: 
						mAnalytics.trackScreen("Game Over");
						player.removeFromMap();
						map.setEasyHL(false);
						map.setMediumHL(false);
						map.setHardHL(false);
						GAME_STATE = changeToo;
						setAdVisible(true,false);
						break;
					case PLAYING:
						mAnalytics.trackScreen("Main Menu");
						
						//Put all of the enemies back to their start positions
						int length = enemies.length;
						for (int i=0; i<length; i++) {
							Enemy tempEnemy = enemies[i];
							if (tempEnemy != null) {
								tempEnemy.removeFromMap();
								tempEnemy.resetPosition();
							}
						}
						stats.setPellets(0);
						map.resetSpawn(player);
						GAME_STATE = changeToo;
						break;
					case FLY_SCREEN:
						if (stats.getPelletsLeft() <= 0) {
							flyStart = true;
							flyScreenY = 0;
						}
						GAME_STATE = changeToo;
						break;
					case LOGO_SCREEN:
						GAME_STATE = changeToo;
						changing = true;
						changeTime = 2000;
						changeToo = MAIN_MENU;
						break;
					case HOUSE_AD:
						mAnalytics.trackScreen("House Ad");
						setAdVisible(false,false);
						GAME_STATE = changeToo;
						break;
					default: GAME_STATE = changeToo; break;
				}
			}
			else {
				changeTime -= elapsedTime;
			}
		}
	}
	
	/**
	 * Advance the position of the fly screen
	 */
	private void moveFlyScreen()
	{
		if (!changing) {
			flyScreenY += flySpeed*percent;
			map.setFlyScreenY(flyScreenY);
			if (flyStart && flyScreenY >= win_height) {
				flyScreenY = win_height;
				map.setFlyScreenY(flyScreenY);
				loadMap();
				player.reset();
				stats.resetStage();
				map.setStageVars();
				flyStart = false;
				if (GAME_MODE != -1) {
					changing = true;
					changeTime = 1500;
					changeToo = FLY_SCREEN;
				}
			}
			else if (flyScreenY >= win_height*2) {
				if (GAME_MODE == -1) {
					GAME_STATE = STAGE_SELECT;
				}
				else {
					mAnalytics.trackScreen("Playing");
					GAME_STATE = PLAYING;
				}
			}
		}
	}
	
	/**
	 * Calculate the elapsed time and any "percent" values
	 */
	private void elapsedTime()
	{
		long curTime = System.nanoTime();
		elapsedTime = (int)((curTime - lastTime) / PRECISION_MILLIS);
		lastTime = curTime;
		if (elapsedTime > MAX_DELAY) {
			percent = ((float)MAX_DELAY)/MILLIS;
		}
		else {
			percent = ((float)elapsedTime)/MILLIS;
		}
	}
	
	/**
	 * Initialize the time values to for future elapsed time calculations.
	 */
	private void initTime()
	{
		lastTime = System.nanoTime();
	}
	
	/**
	 * Return the current username
	 * 
	 * @return String that is the username
	 */
	public String getUsername()
	{
		return username;
	}
	
	/**
	 * Loads saves game and sets up the map - randomly selects map as well.
	 */
	public void LoadGame()
	{
		//Check to see if its null and will occur when we need to set a new SharedPreference list.
		if (savedGame == null) {
			savedGame = mContext.getSharedPreferences(PREFS_NAME, 0);
		}
		
		//Check the username
		username = savedGame.getString(PREFS_USERNAME, "");
		map.setUsername(username);
		
		//Check the sound settings
		soundLibrary.setSoundFX(savedGame.getBoolean(PREFS_SOUND_FX, true));
		soundLibrary.setMusic(savedGame.getBoolean(PREFS_MUSIC, true));
		stats.setCanVibrate(savedGame.getBoolean(PREFS_VIBRATE, true));
		
		//Check the calibration settings
		calibrateX = savedGame.getFloat(PREFS_CALIBRATE_X, 0);
		calibrateY = savedGame.getFloat(PREFS_CALIBRATE_Y, 0);
		sensitive = savedGame.getInt(PREFS_SENSITIVITY, 9);
		map.setSensitive(sensitive);
		tilt_controls = savedGame.getBoolean(PREFS_TILT_CONTROLS, true);
		map.setTiltControls(tilt_controls);
		
		//Get number of Android Heads in the user's possession.
		stats.setAndroidHeads(savedGame.getInt(PREFS_ANDROID_HEADS, 0));
		
		//Updating house ads if necessary the indicator if they were clicked and the current count
		ad_display = savedGame.getInt(PREFS_HOUSE_AD, 0);
		ad_clicked = savedGame.getBoolean(PREFS_CLICKED_AD, false);
		
		//Check inventory for owned items
		stats.setPowerUps(savedGame.getInt(PREFS_SAVED_POWERUPS, 2));
		stats.setExtraLives(savedGame.getInt(PREFS_SAVED_EXTRALIVES, 2));
		stats.setSkeletonKeys(savedGame.getInt(PREFS_SAVED_SKELETONKEYS, 0));
		
		int i;
		
		//Load up the owned ball and enemy themes
		String data = savedGame.getString(PREFS_SAVED_BALL_THEMES, null);
		if (data != null)
		{
			StringTokenizer tokenizer = new StringTokenizer(data);
			i=0;
			while (tokenizer.hasMoreTokens()) {
				stats.setHasBallTheme(i,Integer.parseInt(tokenizer.nextToken()) == 1);
				i++;
			}
		}
		data = savedGame.getString(PREFS_SAVED_ENEMY_THEMES, null);
		if (data != null) {
			StringTokenizer tokenizer = new StringTokenizer(data);
			i=0;
			while (tokenizer.hasMoreTokens()) {
				stats.setHasEnemyTheme(i,Integer.parseInt(tokenizer.nextToken()) == 1);
				i++;
			}
		}
		
		//check if the game is in the middle of playing or not
		int state = savedGame.getInt(PREFS_SAVED_STATE, -1);
		if (state > -1)
		{
			LAST_STATE = savedGame.getInt(PREFS_SAVED_LAST, 0);
			changing = false;
			int z;
			StringTokenizer tokenizer;
			switch (state) {
				case NAME_INPUT:
					mAnalytics.trackScreen("Name Input");
					loadWasPlaying();
					player.removeFromMap();
					break;
				case PLAYING: state = PAUSED;
				case PAUSED: 
					mAnalytics.trackScreen("Paused");
					loadWasPlaying();
					setAdVisible(true,false);
					break;
				case GAME_OVER: 
					mAnalytics.trackScreen("Game Over");
					loadWasPlaying();
					player.removeFromMap();
					setAdVisible(true,false);
					break;
				case DIFFICULTY: 
					mAnalytics.trackScreen("Difficulty");
					stats.resetClassic();
					GAME_MODE = CLASSIC;
					if (LAST_STATE == MODE_CHOOSE) {
						STAGE = savedGame.getInt(PREFS_SAVED_STAGE, 0);
						loadMap();
					} else {
						loadRandomMap();
						randomStage(false);
					}
					setAdVisible(true,true);
					break;
				case PASS_STAGE:
					mAnalytics.trackScreen("Win Stage");
					loadWasPlaying();
					player.removeFromMap();
					break;
				case GAME_WON: 
					mAnalytics.trackScreen("Game Won");
					loadWasPlaying();
					player.removeFromMap();
					setAdVisible(true,false);
					break;
				case DEATH: 
					loadWasPlaying();
					player.removeFromMap();
					break;
				case FLY_SCREEN: 
					GAME_MODE = savedGame.getInt(PREFS_SAVED_MODE, CLASSIC);
					stats.setDifficulty(savedGame.getInt(PREFS_SAVED_DIFFICULTY, 2));
					STAGE = savedGame.getInt(PREFS_SAVED_STAGE, 0);
					mAnalytics.trackEvent("ui_action", "set_mode", "Mode", GAME_MODE);
					mAnalytics.trackEvent("ui_action", "set_difficulty", "Difficulty", stats.getDifficulty());
					mAnalytics.trackEvent("ui_action", "set_stage", "Stage", STAGE);
					loadMap();
					player.reset();
					stats.resetStage();
					map.setStageVars();
					switch (GAME_MODE) {
					case CLASSIC: stats.resetClassic(); break;
					case SURVIVAL: stats.resetSurvival(); break;
					case GATE: stats.resetGate(); break;
					}
					data = savedGame.getString(PREFS_SAVED_PLAYED, null);
					if (data != null) {
						tokenizer = new StringTokenizer(data);
						z = 0;
						while (tokenizer.hasMoreTokens()) {
							stats.setStagePlayed(z, Boolean.parseBoolean(tokenizer.nextToken()));
							z++;
						}
					}
					data = savedGame.getString(PREFS_SAVED_AVAILABLE, null);
					if (data != null) {
						stats.resetAvailableStages();
						tokenizer = new StringTokenizer(data);
						while (tokenizer.hasMoreTokens()) {
							stats.setStageAvailable(Integer.parseInt(tokenizer.nextToken()));
						}
					}
					data = savedGame.getString(PREFS_SAVED_STATS, null);
					if (data != null) {
						tokenizer = new StringTokenizer(data);
						stats.loadStats(Integer.parseInt(tokenizer.nextToken()),
								Integer.parseInt(tokenizer.nextToken()),
								Integer.parseInt(tokenizer.nextToken()), 
								Integer.parseInt(tokenizer.nextToken()),
								Integer.parseInt(tokenizer.nextToken()),
								Integer.parseInt(tokenizer.nextToken()),
								Boolean.parseBoolean(tokenizer.nextToken()),
								Boolean.parseBoolean(tokenizer.nextToken()),
								Integer.parseInt(tokenizer.nextToken()),
								Integer.parseInt(tokenizer.nextToken()),
								Integer.parseInt(tokenizer.nextToken()),
								Boolean.parseBoolean(tokenizer.nextToken()),
								Boolean.parseBoolean(tokenizer.nextToken()),
								Boolean.parseBoolean(tokenizer.nextToken()),
								Boolean.parseBoolean(tokenizer.nextToken()),
								Boolean.parseBoolean(tokenizer.nextToken()),
								Boolean.parseBoolean(tokenizer.nextToken()));
					}
					data = savedGame.getString(PREFS_SAVED_GAME, null);
					if (data != null) {
						tokenizer = new StringTokenizer(data);
						parseStringSaved(Boolean.parseBoolean(tokenizer.nextToken()),
								Integer.parseInt(tokenizer.nextToken()),
								Integer.parseInt(tokenizer.nextToken()),
								Float.parseFloat(tokenizer.nextToken()),
								Boolean.parseBoolean(tokenizer.nextToken()),
								Integer.parseInt(tokenizer.nextToken()),
								Integer.parseInt(tokenizer.nextToken()),
								Integer.parseInt(tokenizer.nextToken()),
								Integer.parseInt(tokenizer.nextToken()));
					}
					map.setFlyScreenY(flyScreenY);
					break;
				case WIN: 
					mAnalytics.trackScreen("Win Stage");
					loadWasPlaying();
					player.removeFromMap();
					setAdVisible(true,false);
					break;
				case STAGE_SELECT: 
					mAnalytics.trackScreen("Stage Select");
					loadRandomMap();
					
					setAdVisible(true,false);
					break;
				case MODE_CHOOSE: 
				
					mAnalytics.trackScreen("Choose Mode");
					STAGE = savedGame.getInt(PREFS_SAVED_STAGE, 0);
					loadMap();

					setAdVisible(true,false);
					break;
				case HIGH_SCORES: 
				
					mAnalytics.trackScreen("Highscores");
					GAME_MODE = savedGame.getInt(PREFS_SAVED_MODE, CLASSIC);
					stats.setDifficulty(savedGame.getInt(PREFS_SAVED_DIFFICULTY, 2));
					loadRandomMap();
					sendHighscore("");
					setAdVisible(true,true);
					break;
				case SETTINGS:
					mAnalytics.trackScreen("Settings");
				case SENSITIVITY: 
				case CALIBRATE: 
					if (LAST_STATE == MAIN_MENU) {
						loadRandomMap();
					} else {
						loadWasPlaying();
					}
					setAdVisible(true,false);
					break;
				case STORE: 
					mAnalytics.trackScreen("Store");
					if (LAST_STATE == MAIN_MENU) {
						loadRandomMap();
					} else {
						loadWasPlaying();
					}
					if (GBall.hasBilling) {
						setAdVisible(false,false);
					}
					else {
						setAdVisible(true,true);
					}
					break;
				case HOUSE_AD:
					//Restart from the splash screen
					state = SPLASH_SCREEN;
					changing = true;
					changeTime = 1500;
					changeToo = LOGO_SCREEN;
					loadRandomMap();
					setAdVisible(false,false);
					break;
				case MAIN_MENU: 
				case LOGO_SCREEN: 
				case SPLASH_SCREEN: 
					state = SPLASH_SCREEN;
					changing = true;
					changeTime = 1500;
					changeToo = LOGO_SCREEN;
					loadRandomMap();
					setAdVisible(false,false);
					break;
			}
			GAME_STATE = state;
		}
		else {
			loadRandomMap();
			ad_display++;
			//Flag to see if a special ad is necessary
			if ((!ad_clicked && ad_display >= 5) || (ad_clicked && ad_display >= 10)) {
				changeToo = HOUSE_AD;
				ad_display = 0;
			}
		}
		gameLoaded = true;
	}
	
	/**
	 * Load a random Map before putting the user into the main menu
	 */
	public void loadRandomMap() 
	{
		randomStage(true);
		loadMap();
	}
	
	/**
	 * Load the game when the user was in the middle of the game.
	 */
	public void loadWasPlaying()
	{
		GAME_MODE = savedGame.getInt(PREFS_SAVED_MODE, CLASSIC);
		stats.setDifficulty(savedGame.getInt(PREFS_SAVED_DIFFICULTY, 2));
		STAGE = savedGame.getInt(PREFS_SAVED_STAGE, 0);
		loadMap();
		
		switch (GAME_MODE) {
		case CLASSIC: stats.resetClassic(); break;
		case SURVIVAL: stats.resetSurvival(); break;
		case GATE: stats.resetGate(); break;
		}
		
		//Get enemies loaded up
		int len = savedGame.getInt(PREFS_ENEMY_LENGTH, 0);
		for (int i=0; i<len; i++)
		{
			String data = savedGame.getString(PREFS_ENEMY+i, null);
			if (data != null) {	
				StringTokenizer tokenizer = new StringTokenizer(data);
				enemies[i].loadEnemy(Boolean.parseBoolean(tokenizer.nextToken()),
						Integer.parseInt(tokenizer.nextToken()),
						Integer.parseInt(tokenizer.nextToken()), 
						Integer.parseInt(tokenizer.nextToken()), 
						Integer.parseInt(tokenizer.nextToken()), 
						Integer.parseInt(tokenizer.nextToken()), 
						Integer.parseInt(tokenizer.nextToken()), 
						Boolean.parseBoolean(tokenizer.nextToken()), 
						Integer.parseInt(tokenizer.nextToken()));
			}
		}
		
		//Get items loaded up
		len = savedGame.getInt(PREFS_ITEM_LENGTH, 0);
		for (int i=0; i<len; i++)
		{
			String data = savedGame.getString(PREFS_ITEM+i, null);
			if (data != null) {	
				StringTokenizer tokenizer = new StringTokenizer(data);
				items[i].loadItem(Boolean.parseBoolean(tokenizer.nextToken()),
						Integer.parseInt(tokenizer.nextToken()),
						Integer.parseInt(tokenizer.nextToken()), 
						Integer.parseInt(tokenizer.nextToken()), 
						Integer.parseInt(tokenizer.nextToken()), 
						Boolean.parseBoolean(tokenizer.nextToken()), 
						Boolean.parseBoolean(tokenizer.nextToken()),
						Integer.parseInt(tokenizer.nextToken()),
						Integer.parseInt(tokenizer.nextToken()));
			}
		}
		
		//Get effects loaded up
		len = savedGame.getInt(PREFS_EFFECT_LENGTH, 0);
		for (int i=0; i<len; i++)
		{
			String data = savedGame.getString(PREFS_EFFECT+i, null);
			if (data != null) {
				StringTokenizer tokenizer = new StringTokenizer(data);
				effects[i].loadEffect(Boolean.parseBoolean(tokenizer.nextToken()),
						Integer.parseInt(tokenizer.nextToken()),
						Integer.parseInt(tokenizer.nextToken()), 
						Integer.parseInt(tokenizer.nextToken()), 
						Integer.parseInt(tokenizer.nextToken()));
			}
		}
		
		//Only do this if using gates
		if (GAME_MODE == GATE) {
			//Get gates loaded up
			len = savedGame.getInt(PREFS_GATE_LENGTH, 0);
			for (int i=0; i<len; i++)
			{
				String data = savedGame.getString(PREFS_GATE+i, null);
				Item[] gates = map.getGates();
				if (data != null) {
					StringTokenizer tokenizer = new StringTokenizer(data);
					gates[i].loadGate(Boolean.parseBoolean(tokenizer.nextToken()),
							Integer.parseInt(tokenizer.nextToken()),
							Integer.parseInt(tokenizer.nextToken()), 
							Integer.parseInt(tokenizer.nextToken()),
							Boolean.parseBoolean(tokenizer.nextToken()));
				}
			}
		}
		
		//Get player loaded up
		String data = savedGame.getString(PREFS_SAVED_PLAYER, null);
		if (data != null) {
			StringTokenizer tokenizer = new StringTokenizer(data);
			player.loadPlayer(Integer.parseInt(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()), 
					Integer.parseInt(tokenizer.nextToken()),
					Boolean.parseBoolean(tokenizer.nextToken()), 
					Integer.parseInt(tokenizer.nextToken()),
					Boolean.parseBoolean(tokenizer.nextToken()), 
					Integer.parseInt(tokenizer.nextToken()), 
					Boolean.parseBoolean(tokenizer.nextToken()),
					Boolean.parseBoolean(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()),
					Boolean.parseBoolean(tokenizer.nextToken()),
					Boolean.parseBoolean(tokenizer.nextToken()));
		}
		
		//Get stats loaded up
		data = savedGame.getString(PREFS_SAVED_STATS, null);
		if (data != null) {
			StringTokenizer tokenizer = new StringTokenizer(data);
			stats.loadStats(Integer.parseInt(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()), 
					Integer.parseInt(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()),
					Boolean.parseBoolean(tokenizer.nextToken()), 
					Boolean.parseBoolean(tokenizer.nextToken()), 
					Integer.parseInt(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()),
					Boolean.parseBoolean(tokenizer.nextToken()), 
					Boolean.parseBoolean(tokenizer.nextToken()), 
					Boolean.parseBoolean(tokenizer.nextToken()), 
					Boolean.parseBoolean(tokenizer.nextToken()), 
					Boolean.parseBoolean(tokenizer.nextToken()),
					Boolean.parseBoolean(tokenizer.nextToken()));
		}
		
		//Load the stages played
		int z = 0;
		data = savedGame.getString(PREFS_SAVED_PLAYED, null);
		if (data != null) {
			StringTokenizer tokenizer = new StringTokenizer(data);
			while (tokenizer.hasMoreTokens()) {
				stats.setStagePlayed(z, Boolean.parseBoolean(tokenizer.nextToken()));
				z++;
			}
		}
		data = savedGame.getString(PREFS_SAVED_AVAILABLE, null);
		if (data != null) {
			stats.resetAvailableStages();
			StringTokenizer tokenizer = new StringTokenizer(data);
			while (tokenizer.hasMoreTokens()) {
				stats.setStageAvailable(Integer.parseInt(tokenizer.nextToken()));
			}
		}
		
		data = savedGame.getString(PREFS_SAVED_GAME, null);
		if (data != null) {
			StringTokenizer tokenizer = new StringTokenizer(data);
			parseStringSaved(Boolean.parseBoolean(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()),
					Float.parseFloat(tokenizer.nextToken()),
					Boolean.parseBoolean(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()),
					Integer.parseInt(tokenizer.nextToken()));
		}
	}
	
	/**
	 * Reads a string to load up the game data saved.
	 * Splits the string token by token to read the game state properly.
	 * 
	 * @param cha Are we changing scenes
	 * @param chaTime How much time before changing scenes
	 * @param chaToo What state the next scene is
	 * @param fScreenY The position of the fly screen
	 * @param fStart If the fly screen is starting or ending
	 * @param cTimer Time until the next possible cherry can spawn
	 * @param aPoints Scoring passed screen state
	 * @param ptsDelay Amount of time delay until points are show on pass screen
	 * @param pts Amount of points to currently be shown on score passed screen
	 */
	public void parseStringSaved(boolean cha, int chaTime, int chaToo, float fScreenY, boolean fStart, int cTimer, int aPoints, int ptsDelay, int pts)
	{
		changing = cha;
		changeTime = chaTime;
		changeToo = chaToo;
		flyScreenY = fScreenY;
		flyStart = fStart;
		cherryTimer = cTimer;
		advancePoints = aPoints;
		pointsDelay = ptsDelay;
		points = pts;
		map.setPoints(points);
		if (pointsDelay >= 1000) {
			if (STAGE != -1 && (stats.getAttainedGold() || stats.getAttainedSilver() || 
					stats.getAttainedBronze() || stats.getAttainedFastestTime())) {
				map.setShowTrophy(true);
			}
			advancePoints = 0;
		}
	}
	
	/**
	 * Sets the username while the current one is shorter than the maximum length.
	 * 
	 * @param u New username to set
	 */
	public void setUsername(String u)
	{
		if (username.length() < usernameMax) {
			username = u;
			map.setUsername(username);
		}
	}
	
	/**
	 * Saves important game values (e.g. username and items purchased)
	 * This is used to save all important game data that should be available
	 * the next when the user starts the game.
	 */
	public void SaveGame()
	{
		//Check to see if the game has loaded the data we can work with.
		synchronized (mSurfaceHolder) {
			if (savedGame != null && stats != null && gameLoaded) {
				SharedPreferences.Editor editor = savedGame.edit();
				editor.putString(PREFS_USERNAME, username);
				
				//Check the sound settings
				editor.putBoolean(PREFS_SOUND_FX, soundLibrary.getSoundFX());
				editor.putBoolean(PREFS_MUSIC, soundLibrary.getMusic());
				editor.putBoolean(PREFS_VIBRATE, stats.getCanVibrate());
				
				//Check the calibration settings
				editor.putFloat(PREFS_CALIBRATE_X, calibrateX);
				editor.putFloat(PREFS_CALIBRATE_Y, calibrateY);
				editor.putInt(PREFS_SENSITIVITY, (int)sensitive);
				editor.putBoolean(PREFS_TILT_CONTROLS, tilt_controls);
				
				//Save number of Android Heads in possession.
				editor.putInt(PREFS_ANDROID_HEADS, stats.getAndroidHeads());
				
				//Updating house ads if necessary
				editor.putInt(PREFS_HOUSE_AD, ad_display);
				editor.putBoolean(PREFS_CLICKED_AD, ad_clicked);
				
				//Save user inventory
				editor.putInt(PREFS_SAVED_POWERUPS, stats.getPowerUps());
				editor.putInt(PREFS_SAVED_EXTRALIVES, stats.getExtraLives());
				editor.putInt(PREFS_SAVED_SKELETONKEYS, stats.getSkeletonKeys());
				
				//Save ball/enemy data - enemy type should match all enemies
				editor.putInt(PREFS_SAVED_BALL_THEME, player.getBallType());
				editor.putInt(PREFS_SAVED_ENEMY_THEME, enemies[0].getEnemyType());
				editor.putString(PREFS_SAVED_BALL_THEMES, stats.getBallThemes());
				editor.putString(PREFS_SAVED_ENEMY_THEMES, stats.getEnemyThemes());
				
				//Save highscores
				editor.putString(PREFS_STAGE_HIGHSCORES, stats.getStageHighscores());
				editor.putString(PREFS_STAGE_FASTEST_TIMES, stats.getStageFastestTimes());
				editor.putString(PREFS_STAGE_MEDALS, stats.getStageMedals());
				editor.putString(PREFS_STAGE_SURVIVAL_HIGHSCORES, stats.getStageSurvivalHighscores());
				editor.putString(PREFS_STAGE_LOCKS, stats.getStageLocks());
				
				//Save the current game
				if (SAVE_STATE) {
					editor.putInt(PREFS_SAVED_STATE, GAME_STATE);
					editor.putInt(PREFS_SAVED_LAST, LAST_STATE);
					switch (GAME_STATE) {
						case DIFFICULTY:
						case MODE_CHOOSE:
							editor.putInt(PREFS_SAVED_STAGE, stats.getStage());
							break;
						case HIGH_SCORES:
							editor.putInt(PREFS_SAVED_MODE, GAME_MODE);
							editor.putInt(PREFS_SAVED_DIFFICULTY, stats.getDifficulty());
							break;
						case SETTINGS:
						case CALIBRATE:
						case SENSITIVITY:
						case STORE:
							if (LAST_STATE == MAIN_MENU)
								break;//Nothing to save since no game was being played
							//Otherwise fall-through to recording all necessary data
						//Type case is fallthrough because all of them need to save enemies/effects/etc.
						case PLAYING: 
						case PAUSED:
						case FLY_SCREEN:
						case DEATH:
						case WIN:
						case GAME_OVER: 
						case PASS_STAGE:
						case GAME_WON:
						case NAME_INPUT: 
							editor.putInt(PREFS_SAVED_MODE, GAME_MODE);
							editor.putInt(PREFS_SAVED_DIFFICULTY, stats.getDifficulty());
							editor.putInt(PREFS_SAVED_STAGE, STAGE);
							//Enemies
							int len = enemies.length;
							editor.putInt(PREFS_ENEMY_LENGTH, len);
							for (int i=0; i<len; i++) {
								editor.putString(PREFS_ENEMY+i, enemies[i].toString());
							}
							//Items
							len = items.length;
							editor.putInt(PREFS_ITEM_LENGTH, len);
							for (int i=0; i<len; i++) {
								editor.putString(PREFS_ITEM+i, items[i].toString());
							}
							//Effects
							len = effects.length;
							editor.putInt(PREFS_EFFECT_LENGTH, len);
							for (int i=0; i<len; i++) {
								editor.putString(PREFS_EFFECT+i, effects[i].toString());
							}
							//Only do this if using gates
							if (GAME_MODE == GATE) {
								Item[] gates = map.getGates();
								len = gates.length;
								editor.putInt(PREFS_GATE_LENGTH, len);
								for (int i=0; i<len; i++) {
									editor.putString(PREFS_GATE+i, gates[i].gateToString());
								}
							}
							editor.putString(PREFS_SAVED_PLAYER, player.toString());
							editor.putString(PREFS_SAVED_STATS, stats.toString());
							editor.putString(PREFS_SAVED_PLAYED, stats.playedToString());
							editor.putString(PREFS_SAVED_AVAILABLE, stats.availableToString());
							editor.putString(PREFS_SAVED_GAME, toString());
							break;
					}
				}
				else {
					editor.putInt(PREFS_SAVED_STATE, -1);
				}
				//Apply any saved data if all necessary components have been loaded already.
				editor.commit();
			}
		}
	}
	
	/**
	 * Returns a string that represents the saved data.
	 * 
	 * This String is split so various values can be returned correctly once saved.
	 * It encodes the values with empty spaces as delimiters so each value can be
	 * decoded with a StringTokenizer. Also, the values are usually read in the
	 * exact order that they are in the string.
	 * 
	 * @return A string that will represent the data when its saved.
	 */
	public String toString() {
		return changing+" "+changeTime+" "+changeToo+" "+flyScreenY+" "+flyStart+" "+cherryTimer+" "+advancePoints+" "+pointsDelay+" "+points;
	}
	
	/**
	 * Sets up important game variables that are necessary for rendering.
	 * 
	 * @param wW Width of the window where the Map is being drawn to.
	 * @param wH Height of the window where the Map is being drawn to.
	 * @param s Scale factor to scale up the image
	 */
	public void setWindowSize(int wW, int wH, float s)
	{
		if (mSurfaceHolder != null) {
			synchronized (mSurfaceHolder) {
				win_width = wW;
		        win_height = wH;
		        scale = s;
		        winCentX = win_width/2;
				winCentY = win_height/2;
				float winScale = 1/s;
				win_width_scaled = wW*winScale;
				win_height_scaled = wH*winScale;
				scaledButtonHalfWidth = buttonHalfWidth * s;
				scaledButtonHeight = buttonHeight * s;
				scaledFirstTriButtonY = firstTriButtonY * s;
				scaledSeconTriButtonY = seconTriButtonY * s;
				scaledThirdTriButtonY = thirdTriButtonY * s;
			}
		}
	}
	
	/**
	 * Set the position of the accelerometer to the x and y values
	 * 
	 * @param xValue new x position value
	 * @param yValue new y position value
	 * @param zValue new z position value
	 */
	public void setAccelerometer(float xValue, float yValue, float zValue)
	{
		if (mSurfaceHolder != null && running) {
			synchronized (mSurfaceHolder) {
				if (GAME_STATE == CALIBRATE) {
					accelerX = xValue;
					accelerY = yValue;
					map.setCalibrate(accelerX+calibrateX, accelerY+calibrateY);
				}
				else if (GAME_STATE == PLAYING && tilt_controls) {
					float tiltX = xValue+calibrateX;
					float tiltY = yValue+calibrateY;
					float off = 1-sensitive*0.1f;
					if (tiltX < off && tiltX > -off) {
						tiltX = 0;
					}
					else if (tiltX > off) {
						tiltX -= off;
					}
					else if (tiltX < off) {
						tiltX += off;
					}
					if (tiltY < off && tiltY > -off) {
						tiltY = 0;
					}
					else if (tiltY > off) {
						tiltY -= off;
					}
					else if (tiltY < off) {
						tiltY += off;
					}
					player.setTilt(tiltX/sensitivity, tiltY/sensitivity);
				}
			}
		}
	}
	
	/**
	 * Set whether or not the screen is being touched and the position.
	 * 
	 * From event: value is automatically true when the user touches the screen 
	 * and moves to another part of it, false otherwise.
	 * 
	 * @param value true if the screen is being touched, false otherwise
	 * @param x new x position of the touch on the screen
	 * @param y new y position of the touch on the screen
	 */
	public void setTouchEvent(boolean value, float x, float y)
	{
		if (mSurfaceHolder != null) {
			synchronized (mSurfaceHolder) {
				//special consideration for scrolling for highscores
				if (GAME_STATE == HIGH_SCORES) {
					if (!touch && value) {
						initTouch = true;
						initTouchY = y;
					}
					else if (touch && !value && initTouch) {
						initTouch = false;
						map.addOffsetY(touchY - initTouchY);
						map.setDiffY(0);
					}
				}
				else if (GAME_STATE == STORE) {
					if (!storeTouch && value) {
						storeTouch = true;
						storeTouchX = x;
					}
					else if (storeTouch && !value) {
						storeTouch = false;
						STORE_DIFF += STORE_OFFSET;
						STORE_OFFSET = 0;
					}
					else if (!SURE_SHOW) {
						STORE_OFFSET = (x-storeTouchX)*1/scale;
					}
					
					//Process the store menu so it uses the touch system rather than click
					if (!value) {
						switch (STORE_MENU) 
						{
							case STORE_MAIN:
								//Open the sub menu that was pressed
								if (STORE_PRESSED != STORE_MAIN) 
								{
									mAnalytics.trackEvent("ui_action", "visit_store", "Store", STORE_PRESSED);
									
									canPress = false;
									soundLibrary.playSound(7);
									STORE_MENU = STORE_PRESSED;
									STORE_DIFF = win_width_scaled/2;
									STORE_OFFSET = 0;
								}
								break;
							case STORE_COINS:
								//Process the button's directions
								if (ITEM_PRESSED != -1) 
								{
									canPress = false;
									soundLibrary.playSound(6);
									switch (ITEM_PRESSED) 
									{
										case 0: setBuyItem(PREFS_SKU_CREDIT100); break;
										case 1: setBuyItem(PREFS_SKU_CREDIT300); break;
										case 2: setBuyItem(PREFS_SKU_CREDIT500); break;
										case 3: setBuyItem(PREFS_SKU_CREDIT1000); break;
									}
									mAnalytics.trackEvent("ui_action", "click_purchase_credit", "CreditPack", ITEM_PRESSED);
								}
								break;
							case STORE_BALLS:
								if (SURE_SHOW) {
									//Process the button's directions
									if (SURE_PRESSED == 0 || SURE_PRESSED == 2) {
										soundLibrary.playSound(8);
										SURE_SHOW = false;
										SURE_PRESSED = -1;
									}
									else if (SURE_PRESSED == 1 && stats.getAndroidHeads() >= stats.getBallThemePrice(SURE_SELECTED)) {
										//Buy the items here
										soundLibrary.playSound(13);
										stats.setAndroidHeads(stats.getAndroidHeads()-stats.getBallThemePrice(SURE_SELECTED));
										stats.setHasBallTheme(SURE_SELECTED,true);
										player.setBallType(SURE_SELECTED);
										
										mAnalytics.trackEvent("ui_action", "purchase_ball", "Theme: "+SURE_SELECTED, stats.getBallThemePrice(SURE_SELECTED));
										
										SURE_SHOW = false;
										SURE_PRESSED = -1;
									}
								}
								else if (ITEM_PRESSED != -1) 
								{
									//Process the button's directions
									canPress = false;
									if (stats.getHasBallTheme(ITEM_PRESSED)) {
										soundLibrary.playSound(6);
										player.setBallType(ITEM_PRESSED);
										mAnalytics.trackEvent("ui_action", "set_ball", "Theme", ITEM_PRESSED);
									}
									else if (stats.getAndroidHeads() >= stats.getBallThemePrice(ITEM_PRESSED)) {
										soundLibrary.playSound(6);
										SURE_SHOW = true;
										SURE_SELECTED = ITEM_PRESSED;
									}
									else {
										soundLibrary.playSound(8);
									}
								}
								break;
							case STORE_POWERS:
								if (SURE_SHOW) {
									//Process the button's directions
									if (SURE_PRESSED == 0 || SURE_PRESSED == 2) {
										soundLibrary.playSound(8);
										SURE_SHOW = false;
										SURE_PRESSED = -1;
									}
									else if (SURE_PRESSED == 1 && stats.getAndroidHeads() >= stats.getPowerUpsPrice(SURE_SELECTED)) {
										//Buy the items here
										soundLibrary.playSound(13);
										stats.setAndroidHeads(stats.getAndroidHeads()-stats.getPowerUpsPrice(SURE_SELECTED));
										switch (SURE_SELECTED) {
										case 0: stats.setPowerUps(stats.getPowerUps()+5); break;
										case 1: stats.setPowerUps(stats.getPowerUps()+10); break;
										case 2: stats.setPowerUps(stats.getPowerUps()+20); break;
										}
										
										mAnalytics.trackEvent("ui_action", "purchase_powerups", "PowerUpsPack: "+SURE_SELECTED, stats.getPowerUpsPrice(SURE_SELECTED));
										
										SURE_SHOW = false;
										SURE_PRESSED = -1;
									}
								}
								else if (ITEM_PRESSED != -1) 
								{
									//Process the button's directions
									canPress = false;
									if (stats.getAndroidHeads() >= stats.getPowerUpsPrice(ITEM_PRESSED)) {
										soundLibrary.playSound(6);
										SURE_SHOW = true;
										SURE_SELECTED = ITEM_PRESSED;
									}
									else {
										soundLibrary.playSound(8);
									}
								}
								break;
							case STORE_LIVES:
								if (SURE_SHOW) {
									//Process the button's directions
									if (SURE_PRESSED == 0 || SURE_PRESSED == 2) {
										soundLibrary.playSound(8);
										SURE_SHOW = false;
										SURE_PRESSED = -1;
									}
									else if (SURE_PRESSED == 1 && stats.getAndroidHeads() >= stats.getExtraLivesPrice(SURE_SELECTED)) {
										//Buy the items here
										soundLibrary.playSound(13);
										stats.setAndroidHeads(stats.getAndroidHeads()-stats.getExtraLivesPrice(SURE_SELECTED));
										switch (SURE_SELECTED) {
										case 0: stats.setExtraLives(stats.getExtraLives()+3); break;
										case 1: stats.setExtraLives(stats.getExtraLives()+7); break;
										case 2: stats.setExtraLives(stats.getExtraLives()+10); break;
										}
										
										mAnalytics.trackEvent("ui_action", "purchase_extralives", "ExtraLivesPack: "+SURE_SELECTED, stats.getExtraLivesPrice(SURE_SELECTED));
										
										SURE_SHOW = false;
										SURE_PRESSED = -1;
									}
								}
								else if (ITEM_PRESSED != -1) 
								{
									//Process the button's directions
									canPress = false;
									if (stats.getAndroidHeads() >= stats.getExtraLivesPrice(ITEM_PRESSED)) {
										soundLibrary.playSound(6);
										SURE_SHOW = true;
										SURE_SELECTED = ITEM_PRESSED;
									}
									else {
										soundLibrary.playSound(8);
									}
								}
								break;
							case STORE_ENEMIES:
								if (SURE_SHOW) {
									//Process the button's directions
									if (SURE_PRESSED == 0 || SURE_PRESSED == 2) {
										soundLibrary.playSound(8);
										SURE_SHOW = false;
										SURE_PRESSED = -1;
									}
									else if (SURE_PRESSED == 1 && stats.getAndroidHeads() >= stats.getEnemyThemePrice(SURE_SELECTED)) {
										//Buy the items here
										soundLibrary.playSound(13);
										stats.setAndroidHeads(stats.getAndroidHeads()-stats.getEnemyThemePrice(SURE_SELECTED));
										stats.setHasEnemyTheme(SURE_SELECTED,true);
										for (int j=0; j<4; j++) {
											enemies[j].setEnemyType(SURE_SELECTED);
										}
										
										mAnalytics.trackEvent("ui_action", "purchase_enemy", "Theme: "+SURE_SELECTED, stats.getEnemyThemePrice(SURE_SELECTED));
										
										SURE_SHOW = false;
										SURE_PRESSED = -1;
									}
								}
								else if (ITEM_PRESSED != -1) 
								{
									//Process the button's directions
									canPress = false;
									if (stats.getHasEnemyTheme(ITEM_PRESSED)) {
										soundLibrary.playSound(6);
										for (int j=0; j<4; j++) {
											enemies[j].setEnemyType(ITEM_PRESSED);
										}
										mAnalytics.trackEvent("ui_action", "set_enemy", "Theme", ITEM_PRESSED);
									}
									else if (stats.getAndroidHeads() >= stats.getEnemyThemePrice(ITEM_PRESSED)) {
										soundLibrary.playSound(6);
										SURE_SHOW = true;
										SURE_SELECTED = ITEM_PRESSED;
									}
									else {
										soundLibrary.playSound(8);
									}
								}
								break;
							case STORE_KEYS:
								if (SURE_SHOW) {
									//Process the button's directions
									if (SURE_PRESSED == 0 || SURE_PRESSED == 2) {
										soundLibrary.playSound(8);
										SURE_SHOW = false;
										SURE_PRESSED = -1;
									}
									else if (SURE_PRESSED == 1 && stats.getAndroidHeads() >= stats.getSkeletonKeysPrice(SURE_SELECTED)) {
										//Buy the items here
										soundLibrary.playSound(13);
										stats.setAndroidHeads(stats.getAndroidHeads()-stats.getSkeletonKeysPrice(SURE_SELECTED));
										switch (SURE_SELECTED) {
										case 0: stats.setSkeletonKeys(stats.getSkeletonKeys()+1); break;
										case 1: stats.setSkeletonKeys(stats.getSkeletonKeys()+3); break;
										case 2: stats.setSkeletonKeys(stats.getSkeletonKeys()+5); break;
										case 3: stats.setSkeletonKeys(stats.getSkeletonKeys()+10); break;
										}
										
										mAnalytics.trackEvent("ui_action", "purchase_skeletonkeys", "SkeletonKeysPack: "+SURE_SELECTED, stats.getSkeletonKeysPrice(SURE_SELECTED));
										
										SURE_SHOW = false;
										SURE_PRESSED = -1;
									}
								}
								else if (ITEM_PRESSED != -1) 
								{
									//Process the button's directions
									canPress = false;
									if (stats.getAndroidHeads() >= stats.getSkeletonKeysPrice(ITEM_PRESSED)) {
										soundLibrary.playSound(6);
										SURE_SHOW = true;
										SURE_SELECTED = ITEM_PRESSED;
									}
									else {
										soundLibrary.playSound(8);
									}
								}
								break;
						}
						STORE_PRESSED = STORE_MAIN;
						ITEM_PRESSED = -1;
					}
				}
				
				//Set the new position of the touch.
				touch = value;
				touchX = x;
				touchY = y;
				
				//If the touch was released, allow pressing again
				if (!value) {
					canPress = true;
				}
				
				//The main menu dialog button is handled here so it only triggers once per touch
				if (GAME_STATE == MAIN_MENU && canPress && touchX >= 50*scale && touchX <= 306*scale && 
						touchY >= 32*scale && touchY <= 96*scale) {
					//Process the button's directions
					canPress = false;
					stats.vibrate(22);
					soundLibrary.playSound(6);
					topActivity.showDialog(0);
				}
			}
		}
	}
	
	/**
	 * Sets the game loop running status - call with false in order for it to be properly stopped
	 * 
	 * @param r if running is set to true or false
	 */
	public void setRunning(boolean r)
	{
		if (mSurfaceHolder != null) {
			synchronized (mSurfaceHolder) {
				running = r;
				mSurfaceHolder = null;
				mContext = null;
				mHandler = null;
				topActivity = null;
				mVibrator = null;
				mDatabase = null;
				if (soundLibrary != null)
					soundLibrary.stopAllSongs();
			}
		}
	}
	
	/**
	 * Initialize the billing system in the MainActivity through the Handler
	 */
	private void setInitBilling()
	{
		if (mHandler != null)
		{
			Message msg = mHandler.obtainMessage();
			Bundle b = new Bundle();
	        b.putBoolean("init_billing", true);
	        msg.setData(b);
	        mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Make a purchase for the given item from the MainActivity
	 * 
	 * @param item_sku the SKU for the desired item to purchase
	 */
	private void setBuyItem(String item_sku)
	{
		Message msg = mHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putBoolean("buy_item", true);
        b.putString("item_sku", item_sku);
        msg.setData(b);
        mHandler.sendMessage(msg);
	}
	
	/**
	 * Go through the inventory received from the billing system and update
	 * the saved data accordingly
	 * 
	 * @param inventory containing different inventories for different tasks.
	 */
	public void updateOwnedItems(Inventory inventory)
	{
		List<Purchase> purchases = inventory.getAllPurchases();
		for (Purchase purch : purchases) {
			updatePuchasedItem(purch);
        }
		
		int ballType = savedGame.getInt(PREFS_SAVED_BALL_THEME, 0);
		if (stats.getHasBallTheme(ballType)) {
			player.setBallType(ballType);
		}
		int enemyType = savedGame.getInt(PREFS_SAVED_ENEMY_THEME, 0);
		if (stats.getHasEnemyTheme(enemyType)) {
			for (int i=0; i<enemies.length; i++) {
				enemies[i].setEnemyType(enemyType);
			}
		}
	}
	
	/**
	 * Depending on the type of consumable item, it will get added to 
	 * the total consumables the user has. (e.g. Credit Pack, Lives, etc...)
	 * 
	 * @param purch The purchase object retrieved from the recent Purchase activity result
	 */
	public void updateConsumableItem(Purchase purch)
	{
		SharedPreferences.Editor editor = savedGame.edit();
		//PowerUpsPack
		if (purch.getSku().equalsIgnoreCase(PREFS_SKU_POWERUP5)) {
			if (stats != null) {
				stats.setPowerUps(stats.getPowerUps()+5);
				editor.putInt(PREFS_SAVED_POWERUPS, stats.getPowerUps());
			}
			else {
				editor.putInt(PREFS_SAVED_POWERUPS, savedGame.getInt(PREFS_SAVED_POWERUPS, 2)+5);
			}
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_POWERUP10)) {
			if (stats != null) {
				stats.setPowerUps(stats.getPowerUps()+10);
				editor.putInt(PREFS_SAVED_POWERUPS, stats.getPowerUps());
			}
			else {
				editor.putInt(PREFS_SAVED_POWERUPS, savedGame.getInt(PREFS_SAVED_POWERUPS, 2)+10);
			}
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_POWERUP20)) {
			if (stats != null) {
				stats.setPowerUps(stats.getPowerUps()+20);
				editor.putInt(PREFS_SAVED_POWERUPS, stats.getPowerUps());
			}
			else {
				editor.putInt(PREFS_SAVED_POWERUPS, savedGame.getInt(PREFS_SAVED_POWERUPS, 2)+20);
			}
		}
		//ExtraLivesPack
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_EXTRALIVES3)) {
			if (stats != null) {
				stats.setExtraLives(stats.getExtraLives()+3);
				editor.putInt(PREFS_SAVED_EXTRALIVES, stats.getExtraLives());
			}
			else {
				editor.putInt(PREFS_SAVED_EXTRALIVES, savedGame.getInt(PREFS_SAVED_EXTRALIVES, 2)+3);
			}
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_EXTRALIVES7)) {
			if (stats != null) {
				stats.setExtraLives(stats.getExtraLives()+7);
				editor.putInt(PREFS_SAVED_EXTRALIVES, stats.getExtraLives());
			}
			else {
				editor.putInt(PREFS_SAVED_EXTRALIVES, savedGame.getInt(PREFS_SAVED_EXTRALIVES, 2)+7);
			}
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_EXTRALIVES10)) {
			if (stats != null) {
				stats.setExtraLives(stats.getExtraLives()+10);
				editor.putInt(PREFS_SAVED_EXTRALIVES, stats.getExtraLives());
			}
			else {
				editor.putInt(PREFS_SAVED_EXTRALIVES, savedGame.getInt(PREFS_SAVED_EXTRALIVES, 2)+10);
			}
		}
		//SkeletonKeysPack
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_SKELETONKEYS1)) {
			if (stats != null) {
				stats.setSkeletonKeys(stats.getSkeletonKeys()+1);
				editor.putInt(PREFS_SAVED_SKELETONKEYS, stats.getSkeletonKeys());
			}
			else {
				editor.putInt(PREFS_SAVED_SKELETONKEYS, savedGame.getInt(PREFS_SAVED_SKELETONKEYS, 0)+1);
			}
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_SKELETONKEYS3)) {
			if (stats != null) {
				stats.setSkeletonKeys(stats.getSkeletonKeys()+3);
				editor.putInt(PREFS_SAVED_SKELETONKEYS, stats.getSkeletonKeys());
			}
			else {
				editor.putInt(PREFS_SAVED_SKELETONKEYS, savedGame.getInt(PREFS_SAVED_SKELETONKEYS, 0)+3);
			}
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_SKELETONKEYS5)) {
			if (stats != null) {
				stats.setSkeletonKeys(stats.getSkeletonKeys()+5);
				editor.putInt(PREFS_SAVED_SKELETONKEYS, stats.getSkeletonKeys());
			}
			else {
				editor.putInt(PREFS_SAVED_SKELETONKEYS, savedGame.getInt(PREFS_SAVED_SKELETONKEYS, 0)+5);
			}
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_SKELETONKEYS10)) {
			if (stats != null) {
				stats.setSkeletonKeys(stats.getSkeletonKeys()+10);
				editor.putInt(PREFS_SAVED_SKELETONKEYS, stats.getSkeletonKeys());
			}
			else {
				editor.putInt(PREFS_SAVED_SKELETONKEYS, savedGame.getInt(PREFS_SAVED_SKELETONKEYS, 0)+10);
			}
		}
		//CreditPack
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_CREDIT100)) {
			if (stats != null) {
				stats.setAndroidHeads(stats.getAndroidHeads()+100);
				editor.putInt(PREFS_ANDROID_HEADS, stats.getAndroidHeads());
			}
			else {
				editor.putInt(PREFS_ANDROID_HEADS, savedGame.getInt(PREFS_ANDROID_HEADS, 0)+100);
			}
			mAnalytics.trackEvent("game_action", "purchase_credit", "Credit", 100);
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_CREDIT300)) {
			if (stats != null) {
				stats.setAndroidHeads(stats.getAndroidHeads()+300);
				editor.putInt(PREFS_ANDROID_HEADS, stats.getAndroidHeads());
			}
			else {
				editor.putInt(PREFS_ANDROID_HEADS, savedGame.getInt(PREFS_ANDROID_HEADS, 0)+300);
			}
			mAnalytics.trackEvent("game_action", "purchase_credit", "Credit", 300);
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_CREDIT500)) {
			if (stats != null) {
				stats.setAndroidHeads(stats.getAndroidHeads()+500);
				editor.putInt(PREFS_ANDROID_HEADS, stats.getAndroidHeads());
			}
			else {
				editor.putInt(PREFS_ANDROID_HEADS, savedGame.getInt(PREFS_ANDROID_HEADS, 0)+500);
			}
			mAnalytics.trackEvent("game_action", "purchase_credit", "Credit", 500);
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_CREDIT1000)) {
			if (stats != null) {
				stats.setAndroidHeads(stats.getAndroidHeads()+1000);
				editor.putInt(PREFS_ANDROID_HEADS, stats.getAndroidHeads());
			}
			else {
				editor.putInt(PREFS_ANDROID_HEADS, savedGame.getInt(PREFS_ANDROID_HEADS, 0)+1000);
			}
			mAnalytics.trackEvent("game_action", "purchase_credit", "Credit", 1000);
		}
		editor.commit();
	}
	
	/**
	 * Depending on the type of permanent item, it will get added 
	 * to the game data as an item that is always there. (e.g. ball, enemy)
	 * 
	 * @param purch The purchase object retrieved from the recent Purchase activity result
	 */
	public void updatePuchasedItem(Purchase purch)
	{
		SharedPreferences.Editor editor = savedGame.edit();
		//Ball Themes
		if (purch.getSku().equalsIgnoreCase(PREFS_SKU_BEACHBALL)) {
			stats.setHasBallTheme(1, true);
			editor.putBoolean(PREFS_SKU_BEACHBALL, true);
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_SOCCERBALL)) {
			stats.setHasBallTheme(2, true);
			editor.putBoolean(PREFS_SKU_SOCCERBALL, true);
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_BASEBALL)) {
			stats.setHasBallTheme(3, true);
			editor.putBoolean(PREFS_SKU_BASEBALL, true);
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_BASKETBALL)) {
			stats.setHasBallTheme(4, true);
			editor.putBoolean(PREFS_SKU_BASKETBALL, true);
		}
		//Enemy Themes
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_APPLES)) {
			stats.setHasEnemyTheme(1, true);
			editor.putBoolean(PREFS_SKU_APPLES, true);
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_SNOWMEN)) {
			stats.setHasEnemyTheme(2, true);
			editor.putBoolean(PREFS_SKU_SNOWMEN, true);
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_PUMPKINS)) {
			stats.setHasEnemyTheme(3, true);
			editor.putBoolean(PREFS_SKU_PUMPKINS, true);
		}
		else if (purch.getSku().equalsIgnoreCase(PREFS_SKU_SWEETS)) {
			stats.setHasEnemyTheme(4, true);
			editor.putBoolean(PREFS_SKU_SWEETS, true);
		}
		editor.commit();
	}
}
