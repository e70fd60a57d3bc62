/*
 * Runs the game on its own thread: each pass of the loop measures elapsed time, then switches on
 * the shared GAME_STATE to advance the map's player, enemies, effects and items, run any timed
 * screen change, and act on the last touch. Touch and accelerometer input arrive through public
 * setters that only record values under the surface-holder lock; touchMenu acts on them in the
 * next pass. A screen change is scheduled by setting changing, changeTime and changeToo, and
 * changing() applies the target state once the countdown ends. The fly screen loads the next map
 * halfway through its slide. Scores go to a server on a separate thread, and settings persist
 * through SharedPreferences in getSavedGame and setSavedGame.
 */
package com.selnorio.gball.lite;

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

import com.selnorio.gball.lite.engine.Effect;
import com.selnorio.gball.lite.engine.EffectLibrary;
import com.selnorio.gball.lite.engine.Enemy;
import com.selnorio.gball.lite.engine.Item;
import com.selnorio.gball.lite.engine.Map;
import com.selnorio.gball.lite.engine.Player;
import com.selnorio.gball.lite.engine.SoundLibrary;
import com.selnorio.gball.lite.engine.Stats;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * The constructor starts the thread itself, so a caller never calls start(); stopping goes through
 * setRunning(false) or the quit path in changing().
 */
public class GBGameLoop extends Thread {
	
	/**
	 * Two separate numbering sets share this block. The screen values, SPLASH_SCREEN through
	 * LITE_BLOCK, run 0 to 18 and are kept in GAME_STATE. CLASSIC, SURVIVAL and GATE run 0 to 2
	 * and are kept in GAME_MODE. A mode and a screen can therefore hold the same number, so a mode
	 * value must never be compared against GAME_STATE.
	 */
	public static final int	SPLASH_SCREEN	= 0;
	public static final int	CLASSIC			= 0;
	public static final int	MAIN_MENU		= 1;
	public static final int	SURVIVAL		= 1;
	public static final int	PLAYING			= 2;
	public static final int	GATE			= 2;
	public static final int	PAUSED			= 3;
	public static final int	FLY_SCREEN		= 4;
	public static final int	DEATH			= 5;
	public static final int	WIN				= 6;
	public static final int	GAME_OVER		= 7;
	public static final int	DIFFICULTY		= 8;
	public static final int	PASS_STAGE		= 9;
	public static final int	GAME_WON		= 10;
	public static final int	HIGH_SCORES		= 11;
	public static final int	NAME_INPUT		= 12;
	public static final int	SETTINGS		= 13;
	public static final int	STAGE_SELECT	= 14;
	public static final int	CALIBRATE		= 15;
	public static final int	SENSITIVITY		= 16;
	public static final int	MODE_CHOOSE		= 17;
	public static final int	LITE_BLOCK		= 18;
	
	
	/**
	 * GAME_STATE is public and static, so any class can read the current screen. LAST_STATE holds
	 * the screen that the back buttons in DIFFICULTY, SETTINGS and LITE_BLOCK return to.
	 */
	public static int GAME_STATE   = SPLASH_SCREEN;
	public static int LAST_STATE   = SPLASH_SCREEN;
	/**
	 * GAME_MODE is -1 while a stage is only previewed from stage select. In that case loadMap
	 * ignores the bonus flag and moveFlyScreen ends on STAGE_SELECT instead of PLAYING.
	 */
	public static int GAME_MODE    = -1;
	/**
	 * STAGE is an index into the stats stage list; -1 marks the bonus stage, which checkGameState
	 * ends by time or death rather than by mode rules.
	 */
	public static int STAGE        = 1;
	
	private boolean running = true;
	private Context mContext;
	private SurfaceHolder mSurfaceHolder;
	private SoundLibrary soundLibrary;
	
	/**
	 * lastTime is the clock reading at the previous pass. elapsedTime is the clamped gap in
	 * milliseconds, and percent is that gap in seconds, used as the per-pass movement factor.
	 */
	private long lastTime = 0;
	private int elapsedTime = 0;
	private float percent = 0;
	private Handler mHandler;
	
	private GBall topActivity;
	private SharedPreferences savedGame;
	
	private int win_width = 0;
	private int win_height = 0;
	
	/**
	 * scale converts the fixed design units used in every hit box below into screen pixels; it
	 * stays 0 until setWindowSize is called, so every scaled box collapses to the origin before
	 * then.
	 */
	private float scale = 0.0f;
	
	/**
	 * A pending timed screen change: while changing is true, changeTime counts down in
	 * milliseconds and changeToo is the state applied when it reaches zero. The start values give
	 * the splash screen three seconds before MAIN_MENU.
	 */
	private boolean changing = true;
	private int changeTime = 3000;
	private int changeToo = MAIN_MENU;
	/**
	 * canPress makes each touch fire at most one menu action. Most handlers clear it, and only a
	 * release in setTouchEvent sets it again, so holding a finger down does not repeat the action.
	 */
	private boolean canPress = true;
	
	/**
	 * The latest touch position in pixels. initTouchY and initTouch track the start of a vertical
	 * drag on the high-score list.
	 */
	private boolean touch = false;
	private float touchX = 0;
	private float touchY = 0;
	private float initTouchY = 0;
	private boolean initTouch = false;
	
	/**
	 * Button sizes and rows in design units; setWindowSize multiplies each by the scale into the
	 * matching scaled field used by the hit tests.
	 */
	private final int buttonHalfWidth = 128;
	private float scaledButtonHalfWidth = 0;
	private final int buttonHeight = 64;
	private float scaledButtonHeight = 0;
	private final int classicY = 100;
	private final int survivalY = 200;
	private final int gateY = 300;
	private float scaledClassicY = 0;
	private float scaledSurvivalY = 0;
	private float scaledGateY = 0;
	/**
	 * Vertical positions of the three difficulty buttons, scaled the same way as the mode buttons.
	 */
	private final int firstTriButtonY = 140;
	private final int seconTriButtonY = 240;
	private final int thirdTriButtonY = 340;
	private float scaledFirstTriButtonY = 0;
	private float scaledSeconTriButtonY = 0;
	private float scaledThirdTriButtonY = 0;
	
	/**
	 * flyScreenY is how far the stage-change slide has moved in pixels; flySpeed is pixels per
	 * second, multiplied by percent each pass. flyStart is true until the new map has been loaded
	 * at the halfway point.
	 */
	private float flyScreenY = 0;
	private float flySpeed = 1000.0f;
	private boolean flyStart = true;
	
	private String username = "";
	private int usernameMax = 15;
	
	/**
	 * accelerX and accelerY hold the raw reading (after any axis flip) while calibrating;
	 * calibrateX and calibrateY are offsets added to every later reading.
	 */
	private float accelerX = 0;
	private float accelerY = 0;
	private float calibrateX = 0;
	private float calibrateY = 0;
	/**
	 * sensitive ranges from 0 to 10 and sets the tilt dead zone; sensitivity is the fixed divisor
	 * that turns the adjusted reading into the player's tilt.
	 */
	private float sensitive = 5.0f;
	private final float sensitivity = 25.0f;
	private boolean tilt_controls = true;
	
	private Map   map;
	private Stats stats;
	private Player player;
	
	private EffectLibrary effectLibrary;
	private Effect[] effects;
	
	private Enemy[] enemies;
	private Item[] items;
	
	/**
	 * The menu background pans each axis at scrollSpeed times the direction factor. At each edge
	 * it stops for scrollPauseMax milliseconds and reverses.
	 */
	private int scrollSpeed = 250;
	private float scrollDirecX = 0.15f;
	private float scrollDirecY = 0.15f;
	private int scrollPauseX = 0;
	private int scrollPauseY = 0;
	private int scrollPauseMax = 4000;
	
	/**
	 * Every cherryMin milliseconds of play, advanceItems picks an item index to turn into a
	 * cherry; -1 means no pick is pending.
	 */
	private int cherryMin = 15000;
	private int cherryTimer = cherryMin;
	private int cherrySelect = -1;
	
	/**
	 * SharedPreferences file and key names; changing any of them orphans the values saved under
	 * the old name.
	 */
	private static final String PREFS_NAME = "G-Ball";
	private static final String PREFS_USERNAME = "Username";
	private static final String PREFS_SOUND_FX = "SoundFX";
	private static final String PREFS_VIBRATE = "Vibrate";
	private static final String PREFS_CALIBRATE_X = "CalibrateX";
	private static final String PREFS_CALIBRATE_Y = "CalibrateY";
	private static final String PREFS_SENSITIVITY = "Sensitivity2";
	private static final String PREFS_TILT_CONTROLS = "TiltControls";
	private static final String PREFS_ANDROID_HEADS = "AndroidHeads";
	private static final String PREFS_FLIP_XY = "FlipXY";
	
	/**
	 * stage_screen selects the first or second page of the stage grid; stage_start and stage_count
	 * are recomputed on every stage-select touch.
	 */
	int stage_screen = 0;
	int stage_start = 0;
	int stage_count = 24;
	
	/**
	 * When set, the accelerometer axes are rotated a quarter turn before use. The saved value
	 * defaults by device layout in getSavedGame.
	 */
	boolean flipXYaccel = false;
	
	/**
	 * Wires the shared sound, font and effect libraries into the map. It then builds stats and the
	 * player, loads a random stage as the menu backdrop, and restores saved settings. Only after
	 * all of that does it start the loop.
	 */
	public GBGameLoop(SurfaceHolder surfaceHolder, Context context,
			Handler handler, Activity activity, Vibrator tempVibrator, SQLiteDatabase tempDB, Map gameMap) {
		
		mSurfaceHolder = surfaceHolder;
		mContext = context;
		mHandler = handler;
		topActivity = (GBall) activity;
		map = gameMap;
		// The slot numbers given here are the ones playSound uses throughout, for example 5 for a
		// death, 6 for a menu select, 7 for a tap, 8 for an untap and 1 for a power-up. The
		// library is sized for 13 slots, 0 to 12.
		soundLibrary = new SoundLibrary(context, 13);
		soundLibrary.addSound(0, R.raw.pellet1);
		soundLibrary.addSound(1, R.raw.power_up_sound);
		soundLibrary.addSound(2, R.raw.hit2);
		soundLibrary.addSound(3, R.raw.target_aquired);
		soundLibrary.addSound(4, R.raw.enemy_die2);
		soundLibrary.addSound(5, R.raw.enemy_die4);
		soundLibrary.addSound(6, R.raw.menu_select);
		soundLibrary.addSound(7, R.raw.tap);
		soundLibrary.addSound(8, R.raw.untap);
		soundLibrary.addSound(9, R.raw.teleport_sound);
		soundLibrary.addSound(10, R.raw.power_down_timer);
		soundLibrary.addSound(11, R.raw.switch_message);
		soundLibrary.addSound(12, R.raw.cherry_up);
		map.setSoundLibrary(soundLibrary);
		map.setFontLibrary(mContext.getResources().getStringArray(R.array.font), mContext.getResources().getStringArray(R.array.font_small));
		
		// The effect library draws its sprites from the map's sprite library, so it can only be
		// built after the map exists.
		effectLibrary = new EffectLibrary(map.getSpriteLib());
		map.setEffectLibrary(effectLibrary);
		
		// Stats must exist before the player, because the player's constructor takes it along with
		// the map and both libraries.
		stats  = new Stats(mContext.getResources().getStringArray(R.array.stages), tempVibrator, tempDB, soundLibrary);
		player = new Player(200.0f, 200.0f, 11.0f, map, stats, effectLibrary, soundLibrary);
		// The menu backdrop runs with a real mode set rather than -1. touchMenu overwrites
		// GAME_MODE as soon as a mode, the high-score list or a stage preview is chosen.
		GAME_MODE = GATE;
		
		// load a random stage as the menu background
		randomStage(true);
		// loadMap reads STAGE, so it must follow randomStage.
		loadMap();
		
		// Seeds the clock so the first elapsedTime() call measures from construction rather than
		// from zero.
		lastTime = System.currentTimeMillis();
		// getSavedGame pushes values into map, stats and soundLibrary, so it has to run after all
		// three are set up.
		getSavedGame();
		map.setRandomPhrase();
		
		GAME_STATE   = SPLASH_SCREEN;
		canPress = true;
		changing = true;
		changeTime = 3000;
		changeToo = MAIN_MENU;
		
		// Starting the thread last means run() never sees a half-built object.
		start();
	}
	
	/**
	 * Clears the shown result, then posts the form on a new thread and returns at once. An empty
	 * user fetches the list for the current mode and difficulty without submitting anything.
	 * Results reach the screen only through map and stats setters called from that thread.
	 */
	private void sendHighscore(final String user) {
		// The global highscore is reset to -1 and the map's list to the user's name before the
		// request, so the previous answer is not shown while this one is pending.
		stats.setGlobalHighscore(-1);
		map.resetHighscore(user);
		// Drops any drag in progress on the high-score list, because the list is about to be
		// replaced.
		initTouch = false;
		
		Thread sendHighscore = new Thread() {
			public void run() {
				try {
					String data = "";
					// Without a name only game_type is sent, which asks for a list without
					// submitting a score.
					if (user.length() > 0) {
						data = URLEncoder.encode("user", "UTF-8") + "=" + URLEncoder.encode(user, "UTF-8");
						data += "&" + URLEncoder.encode("score", "UTF-8") + "=" + URLEncoder.encode(stats.getScore() + "", "UTF-8") + "&";
					}
					
					// The server's game type comes from mode and difficulty: classic easy, medium
					// and hard send 0, 1 and 2, survival sends 3, gate sends 4. Anything else
					// stays -1.
					int type = -1;
					switch (GAME_MODE)
			    	{
			    		case CLASSIC:
							switch (stats.getDifficulty())
					    	{
					    		case Stats.EASY:
					    			type = 0;
					    			break;
					    		
					    		case Stats.MEDIUM:
					    			type = 1;
					    			break;
					    			
					    		case Stats.HARD:
					    			type = 2;
					    			break;
					    	}
							break;
	
						case SURVIVAL:
							type = 3;
							break;
							
						case GATE:
							type = 4;
							break;
			    	}
					
					// For example, user ANN with score 1200 in gate mode gives the body
					// user=ANN&score=1200&game_type=4, because the trailing & from the user part
					// joins it to game_type.
					data += URLEncoder.encode("game_type", "UTF-8") + "=" + URLEncoder.encode(type + "", "UTF-8");
					
			        // Send data to the submit.php file, or to the server the score.server setting names
			        URL url = new URL(System.getProperty("score.server", "http://scores.example/includes/submit.php"));
			        URLConnection conn = url.openConnection();
			        // Enabling output makes the connection send the body, which URLConnection over
			        // HTTP sends as a POST.
			        conn.setDoOutput(true);
			        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			        wr.write(data);
			        wr.flush();
			        
			        // Get the response
			        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			        String line;
			        // The reply is read line by line, and each of the three marker lines is
			        // followed by its own data lines. Lines that match no marker are skipped.
			        while ((line = rd.readLine()) != null) 
			        {
			        	if (line.equals("Highscore Submitted")) 
			        	{
			        		// After a submission, the line that follows the marker holds one
			        		// integer, which is stored as the global highscore.
			        		stats.setGlobalHighscore(Integer.parseInt(rd.readLine()));
			        	}
			        	else if (line.equals("Highscore Empty")) 
			        	{
			        		// A count of -2 marks an empty list; the HIGH_SCORES handler accepts
			        		// -2 as well as a positive count before it allows paging.
			        		map.setHighscoreList(-2, null, null);
			        	}
			        	else if (line.equals("Highscore List")) 
			        	{
			        		// The count line is followed by exactly that many entries. A shorter
			        		// reply makes readLine return null, and the failure lands in the catch
			        		// below.
			        		int count = Integer.parseInt(rd.readLine());
			        		ArrayList<String> nameList = new ArrayList<String>();
			        		ArrayList<Integer> scoreList = new ArrayList<Integer>();
			        		StringTokenizer part;
			        		
			        		for (int i = 0; i < count; i++) 
			        		{
			        			// Each entry is split on whitespace; the first token is the name
			        			// and the second is the score.
			        			part = new StringTokenizer(rd.readLine());
			        			
			        			nameList.add(part.nextToken());
			        			scoreList.add(Integer.parseInt(part.nextToken()));
			        		}
			        		
			        		// Copies the lists into plain arrays so the map receives a name array
			        		// and a score array of the same length.
			        		String[] hsNames = new String[count];
			        		int[] hsScores = new int[count];
			        		for (int i = 0; i < count; i++) 
			        		{
			        			hsNames[i] = nameList.get(i);
			        			hsScores[i] = scoreList.get(i);
			        		}
			        		
			        		map.setHighscoreList(count, hsNames, hsScores);
			        	}
			        }
			          
			        wr.close();
			        rd.close();
				} 
				catch (Exception e)
				{
					// Any failure, whether network, an unparsable number or a missing token, ends
					// the request and marks it failed on the map.
					map.failHighscore();
				}
	        }
	    };
	    
	    stats.vibrate(12);
	    sendHighscore.start();
	}
	
	/**
	 * Chooses the next STAGE. With allStages it draws uniformly from every stage index, which is
	 * used only for the menu backdrop. Otherwise the bonus stage wins when stats flags it, and
	 * failing that the choice comes from the stages still available.
	 */
	private void randomStage(boolean allStages) {
		if (!allStages) {
			if (stats.getBonusStage()) {
				STAGE = -1;
			} else {
				LinkedList<Integer> availableStages = stats.getAvailableStages();
				// When no stages remain, the run is over: the state jumps to GAME_WON, STAGE is
				// left unchanged, and the player is taken off the map.
				if (availableStages.size() <= 0) {
					GAME_STATE = GAME_WON;
					player.removeFromMap();
					setAdVisible(true, false);
				} else {
					// Uniform pick: with available stages [3, 7, 9], Math.random() * 3 floored
					// gives 0, 1 or 2, so each of the three is equally likely.
					STAGE = availableStages.get((int)(Math.random() * availableStages.size()));
				}
			}
		} else {
			STAGE = (int)(Math.random() * stats.getStageCount());
		}
	}
	
	/**
	 * Loads the map for the bonus stage or for STAGE, using the stage name as the name of a
	 * string-array resource. It then refreshes the enemy, effect and item arrays that the advance
	 * methods walk.
	 */
	private void loadMap() {
		// The cherry countdown restarts with every map, so a cherry never appears sooner than
		// cherryMin into a stage.
		cherryTimer = cherryMin;
		
		// A stage preview (GAME_MODE -1) always loads STAGE, even when the bonus flag is set.
		if (GAME_MODE != -1 && stats.getBonusStage()) {
			stats.setStage(-1);
			map.loadMap("Bonus1", mContext.getResources().getStringArray(mContext.getResources().getIdentifier("Bonus1", "array", "com.selnorio.gball.lite")));
			
			// These arrays come from the newly loaded map. The references must be refreshed after
			// every load, or the advance methods would keep updating the old map's objects.
			enemies = map.getEnemies();
			effects = map.getEffects();
			items = map.getItems();
			
			player.setLists(effects);
		} else {
			stats.setStage(STAGE);
			map.loadMap(stats.getStageName(STAGE), mContext.getResources().getStringArray(mContext.getResources().getIdentifier(stats.getStageName(STAGE), "array", "com.selnorio.gball.lite")));
	        enemies = map.getEnemies();
	        effects = map.getEffects();
	        items = map.getItems();
	        player.setLists(effects);
		}
        
	}
	
	@Override
	public void run() {
		while (running) {
			// Must come first, because every call below uses the elapsedTime and percent set here.
			elapsedTime();
			
			switch (GAME_STATE) {
				case SPLASH_SCREEN:
					changing();
					touchMenu();
					break;
					
	            // MAIN_MENU and MODE_CHOOSE scroll text and then fall into DIFFICULTY, which
	            // shares the transition, touch handling and the backdrop's panning and animation.
	            case MAIN_MENU:
	            case MODE_CHOOSE:
					map.advanceTextScrolling(percent);
				case DIFFICULTY:
					changing();
					touchMenu();
					
					scroll();
					advanceEnemies();
					advanceEffects();
					break;

	            // World objects move before checkGameState judges the outcome, so a death or win
	            // is detected in the same pass that caused it.
	            case PLAYING:
	                advancePlayer();
	                advanceEnemies();
	                advanceEffects();
	                advanceItems();
	                checkGameState();
	                touchMenu();
	                break;
	            
	            case PAUSED:
	            	map.advanceTextScrolling(percent);
	            	changing();
	            	touchMenu();
	            	break;
	            	
	            case FLY_SCREEN:
	            	changing();
	            	touchMenu();
	            	moveFlyScreen();
	            	break;
	            	
	            // During the death and win pauses, only effects such as the explosion keep
	            // animating; enemies and items stay frozen.
	            case DEATH:
	            case WIN:
	            	changing();
	            	touchMenu();
	            	advanceEffects();
	            	break;
	            	
	            case GAME_OVER:
	            	advanceEnemies();
					advanceEffects();
					map.advanceTextScrolling(percent);
	            	changing();
			    	touchMenu();
			    	break;
					
				// The three settings screens scroll text and then fall into the screens that only
				// need touch handling.
				case SETTINGS:
				case CALIBRATE:
				case SENSITIVITY:
					map.advanceTextScrolling(percent);
	            case PASS_STAGE:
	            case HIGH_SCORES:
	            case NAME_INPUT:
	            case LITE_BLOCK:
	            	touchMenu();
	            	break;
					
	            case GAME_WON:
	            case STAGE_SELECT:
	            	map.advanceTextScrolling(percent);
	            	changing();
			    	touchMenu();
	            	break;
			}
			
			try
			{
				// Sleeping yields the CPU; the real time passed, including this sleep, is measured
				// at the start of the next pass.
				Thread.sleep(10);
			}
			catch ( InterruptedException e )
			{
			}
		}
	}
	
	private void checkAchievements() {
		// Stage index 2 unlocks once stages 0 and 1 both have a gold medal.
		if (stats.getLocked(2) && stats.getMedal(0) == Stats.GOLD && stats.getMedal(1) == Stats.GOLD) {
			// Clearing the lock state of stage index 2 is done only from the classic win branch of
			// checkGameState.
			stats.updateStageLocked(2, 0);
			stats.setStageUnlocked(true, "STAGE 3 UNLOCKED", "YOU GOT GOLD FOR BOTH STAGE 1 AND 2!");
		}
	}
	
	/**
	 * Runs only while PLAYING, after everything has moved. It advances the stats timers, then
	 * decides between win, game over, losing a life and power-up, by mode. Each outcome schedules
	 * a 700 ms transition rather than switching screens at once.
	 */
	private void checkGameState() {
		stats.advance(elapsedTime);
		
		// On the bonus stage, running out the clock and dying both count as finishing. Either way
		// the kill score is added, the bonus flag is cleared and the stage goes to PASS_STAGE.
		if (STAGE == -1) {
			if (stats.getTime() <= 0) {
				GAME_STATE = WIN;
				changing = true;
				changeTime = 700;
				changeToo = PASS_STAGE;
				stats.addKillsScore();
				stats.setBonusStage(false);
				stats.setPelletsLeft(0);
			} else if (stats.getDead()) {
				soundLibrary.playSound(5);
				player.removeFromMap();
				
				// Reuses the first effect slot whose effect has finished for an explosion, library
				// effect 0, at the player's centre. If every slot is busy, no explosion is shown.
				int effectLength = effects.length;
				for (int z=0; z<effectLength; z++) {
		    		if (effects[z].getDestroy()) {
		    			Effect libEffect = effectLibrary.getEffect(0);
		    			effects[z].reset(player.getCentX(), player.getCentY(), libEffect.getSprite(), libEffect.getTimerMax());
		    			// Setting z to the length ends the loop after one slot has been reused.
		    			z = effectLength;
		    		}
				}
				
				GAME_STATE = WIN;
				changing = true;
				changeTime = 700;
				changeToo = PASS_STAGE;
				stats.addKillsScore();
				stats.setBonusStage(false);
				stats.setPelletsLeft(0);
			}
		} else {
			// Within each mode the win test comes first, so finishing the stage on the same pass
			// as losing the last life still counts as a win.
			switch (GAME_MODE) {
				case CLASSIC:
					if (stats.getPelletsLeft() <= 0) {
						GAME_STATE = WIN;
						changing = true;
						changeTime = 700;
						changeToo = PASS_STAGE;
						stats.checkStage();
						checkAchievements();
					} else if (stats.getLives() <= 0) {
						soundLibrary.playSound(5);
						player.removeFromMap();
						
						int effectLength = effects.length;
						for (int z=0; z<effectLength; z++) {
				    		if (effects[z].getDestroy()) {
				    			Effect libEffect = effectLibrary.getEffect(0);
				    			effects[z].reset(player.getCentX(), player.getCentY(), libEffect.getSprite(), libEffect.getTimerMax());
				    			z = effectLength;
				    		}
						}
						
						// With touch steering the finger is usually already down. Clearing
						// canPress stops that held touch from reaching the DEATH handler, which
						// would zero changeTime and skip the death pause.
						if (!tilt_controls) canPress = false;
						GAME_STATE = DEATH;
						changing = true;
						changeTime = 700;
						// No lives left: the death pause leads to GAME_OVER, whose entry step in
						// changing() clears the menu highlights.
						changeToo = GAME_OVER;
						stats.vibrate(70);
					} else if (stats.getDead()) {
						soundLibrary.playSound(5);
						player.removeFromMap();
						player.reset();
						
						int effectLength = effects.length;
						for (int z=0; z<effectLength; z++) {
				    		if (effects[z].getDestroy()) {
				    			Effect libEffect = effectLibrary.getEffect(0);
				    			effects[z].reset(player.getCentX(), player.getCentY(), libEffect.getSprite(), libEffect.getTimerMax());
				    			z = effectLength;
				    		}
						}
						
						if (!tilt_controls) canPress = false;
						GAME_STATE = DEATH;
						changing = true;
						changeTime = 700;
						// With lives remaining, the pause leads back to PLAYING, whose entry step
						// in changing() resets the enemies and respawns the player.
						changeToo = PLAYING;
						stats.vibrate(70);
					}
					break;
					
				case SURVIVAL:
					if (stats.getTime() <= 0) {
						GAME_STATE = WIN;
						changing = true;
						changeTime = 700;
						changeToo = PASS_STAGE;
						stats.checkStage();
						stats.setPelletsLeft(0);
					} else if (stats.getLives() <= 0) {
						soundLibrary.playSound(5);
						player.removeFromMap();
						
						int effectLength = effects.length;
						for (int z=0; z<effectLength; z++) {
				    		if (effects[z].getDestroy()) {
				    			Effect libEffect = effectLibrary.getEffect(0);
				    			effects[z].reset(player.getCentX(), player.getCentY(), libEffect.getSprite(), libEffect.getTimerMax());
				    			z = effectLength;
				    		}
						}
						
						if (!tilt_controls) canPress = false;
						GAME_STATE = DEATH;
						changing = true;
						changeTime = 700;
						changeToo = GAME_OVER;
						stats.vibrate(70);
					} else if (stats.getDead()) {
						soundLibrary.playSound(5);
						player.removeFromMap();
						player.reset();
						
						int effectLength = effects.length;
						for (int z=0; z<effectLength; z++) {
				    		if (effects[z].getDestroy()) {
				    			Effect libEffect = effectLibrary.getEffect(0);
				    			effects[z].reset(player.getCentX(), player.getCentY(), libEffect.getSprite(), libEffect.getTimerMax());
				    			z = effectLength;
				    		}
						}
						
						if (!tilt_controls) canPress = false;
						GAME_STATE = DEATH;
						changing = true;
						changeTime = 700;
						changeToo = PLAYING;
						stats.vibrate(70);
					} else if (stats.getPellets() > 100) {
						soundLibrary.playSound(1);
						stats.setPellets(0);
						player.setPowerUp(true);
					}
					break;
					
				case GATE:
					// Gate mode is won when the gate count reaches zero.
					if (stats.getGateCount() <= 0) {
						GAME_STATE = WIN;
						changing = true;
						changeTime = 700;
						changeToo = PASS_STAGE;
						stats.checkStage();
						stats.setPelletsLeft(0);
					} else if (stats.getLives() <= 0) {
						soundLibrary.playSound(5);
						player.removeFromMap();
						
						int effectLength = effects.length;
						for (int z=0; z<effectLength; z++) {
				    		if (effects[z].getDestroy()) {
				    			Effect libEffect = effectLibrary.getEffect(0);
				    			effects[z].reset(player.getCentX(), player.getCentY(), libEffect.getSprite(), libEffect.getTimerMax());
				    			z = effectLength;
				    		}
						}
						
						if (!tilt_controls) canPress = false;
						GAME_STATE = DEATH;
						changing = true;
						changeTime = 700;
						changeToo = GAME_OVER;
						stats.vibrate(70);
					} else if (stats.getDead()) {
						soundLibrary.playSound(5);
						player.removeFromMap();
						player.reset();
						
						int effectLength = effects.length;
						for (int z=0; z<effectLength; z++) {
				    		if (effects[z].getDestroy()) {
				    			Effect libEffect = effectLibrary.getEffect(0);
				    			effects[z].reset(player.getCentX(), player.getCentY(), libEffect.getSprite(), libEffect.getTimerMax());
				    			z = effectLength;
				    		}
						}
						
						if (!tilt_controls) canPress = false;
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
	 * Pans the menu backdrop. scrollX and scrollY are non-positive offsets, so moving toward the
	 * far edge makes them more negative. Each axis bounces between 0 and the map size minus the
	 * window, pausing scrollPauseMax ms at each end before reversing.
	 */
	private void scroll() {
		float scrollX, scrollY;
		
		if (scrollPauseX > 0)
		{
			// While paused, an axis only counts its pause down; it starts moving again on the pass
			// after the pause drops to zero or below.
			scrollPauseX -= elapsedTime;
		}
		else
		{
			scrollX = map.getScrollX();
			
			// At the capped 15 ms pass, the step is 250 × 0.15 × 0.015 = 0.5625 pixels, so
			// crossing 1000 pixels of map takes about 1778 passes.
			scrollX -= scrollSpeed * scrollDirecX * percent;
			
			if (scrollX * -1 < 0)
			{
				// Moving past the near edge clamps the offset to 0, sets the direction so the next
				// steps go more negative, and starts the pause.
				scrollX = 0;
				scrollDirecX = 0.15f;
				scrollPauseX = scrollPauseMax;
			}
			else if (scrollX * -1 > map.getMapWidth() * map.getCellWidth() - win_width)
			{
				// Past the far edge, the offset clamps so that the map's last pixel lines up with
				// the window's edge. For example, 40 cells of 32 px in an 800 px window gives
				// -480.
				scrollX = -map.getMapWidth() * map.getCellWidth() + win_width;
				scrollDirecX = -0.15f;
				scrollPauseX = scrollPauseMax;
			}
			
			map.setScrollX(scrollX);
		}
		
		if (scrollPauseY > 0)
		{
			scrollPauseY -= elapsedTime;
		}
		else
		{
			// The vertical axis repeats the same bounce logic, using the map height and the window
			// height.
			scrollY = map.getScrollY();
			
			scrollY -= scrollSpeed * scrollDirecY * percent;
			
			if (scrollY * -1 < 0)
			{
				scrollY = 0;
				scrollDirecY = 0.15f;
				scrollPauseY = scrollPauseMax;
			}
			else if (scrollY * -1 > map.getMapHeight() * map.getCellHeight() - win_height)
			{
				scrollY = -map.getMapHeight() * map.getCellHeight() + win_height;
				scrollDirecY = -0.15f;
				scrollPauseY = scrollPauseMax;
			}
			
			map.setScrollY(scrollY);
		}
	}
	
	private void advancePlayer() {
        player.advance(elapsedTime, percent);
	}
	
	/**
	 * Null slots are skipped, so the enemy array may hold gaps.
	 */
	private void advanceEnemies() {
        int length = enemies.length;
        for (int i = 0; i < length; i++)
        {
        	Enemy tempEnemy = enemies[i];
        	if (tempEnemy != null)
        	{
        		tempEnemy.advance(elapsedTime, percent);
        	}
        }
	}
	
	private void advanceEffects() {
        int length = effects.length;
        for (int i = 0; i < length; i++)
        {
        	Effect tempEffect = effects[i];
        	if (tempEffect != null)
        	{
        		tempEffect.advance(elapsedTime, percent);
        	}
        }
	}
	
	/**
	 * Counts the cherry timer down by the pass time. When it expires, it picks an index below the
	 * sum of pellets left and pellets taken, and then advances every non-null item.
	 */
	private void advanceItems() {
        int length = items.length;
        cherryTimer -= elapsedTime;
        
        if (cherryTimer <= 0)
        {
			cherryTimer = cherryMin;
        	// With 30 pellets left and 10 taken, the pick is a whole number from 0 to 39. The pick
        	// stays pending until the loop below reaches a non-null item at that index or a later
        	// expiry replaces it.
        	cherrySelect = (int) (Math.random() * (stats.getPelletsLeft() + stats.getPellets()));
        }
        
        for (int i = 0; i < length; i++)
        {
        	Item tempItem = items[i];
        	if (tempItem != null)
        	{
        		tempItem.advance(elapsedTime);
        		
        		// Only the item at the picked index becomes a cherry, and clearing the pick keeps
        		// later passes from setting it again.
        		if (i == cherrySelect)
        		{
        			tempItem.setCherry(true);
        			cherrySelect = -1;
        		}
        	}
        }
	}
	
	/**
	 * Acts on the recorded touch only while canPress is true and a finger is down. All hit boxes
	 * are in design units times scale, and coordinates are in pixels from the top left. Each
	 * screen's boxes are tested in order and the first match wins.
	 */
	private void touchMenu() {
		if (canPress && touch)
		{
			// win_width / 2 uses integer division, so an odd width such as 481 gives a centre of
			// 240.
			float winCentX = win_width / 2;
			
			// The label lets the keyboard and stage-grid loops leave the whole switch at once
			// after a hit.
			menuSwitch:
			switch (GAME_STATE)
			{
				case SPLASH_SCREEN:
					// Any touch on the splash ends its countdown on the next changing() call.
					changeTime = 0;
					canPress = false;
					break;
					
				case MAIN_MENU:
					// The three mode buttons are centred, 2 × buttonHalfWidth wide and
					// buttonHeight tall. At scale 1.5, the classic button spans y 150 to 246 and x
					// from 192 px left of the centre to 192 px right of it.
					if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > scaledClassicY && touchY < scaledClassicY + scaledButtonHeight)
					{
						LAST_STATE = GAME_STATE;
						// Classic first chooses a difficulty: after a 300 ms change it shows
						// DIFFICULTY, which then starts the fly screen.
						stats.resetClassic();
						
						randomStage(false);
						
						map.setClassicHL(true);
						GAME_MODE = CLASSIC;
						
						canPress = false;
						changing = true;
						changeTime = 300;
						changeToo = DIFFICULTY;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					else if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > scaledSurvivalY && touchY < scaledSurvivalY + scaledButtonHeight)
					{
						LAST_STATE = GAME_STATE;
						stats.resetSurvival();
						
						randomStage(false);
						
						map.setSurvivalHL(true);
						// Survival and gate skip the difficulty screen, are fixed at HARD, and
						// start the fly screen at once with the slide at the top.
						stats.setDifficulty(Stats.HARD);
						
						canPress = false;
						flyStart = true;
						flyScreenY = 0.0f;
						GAME_STATE = FLY_SCREEN;
						GAME_MODE = SURVIVAL;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(false, false);
					}
					else if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > scaledGateY && touchY < scaledGateY + scaledButtonHeight)
					{
						LAST_STATE = GAME_STATE;
						stats.resetGate();
						
						randomStage(false);

						map.setGateHL(true);
						stats.setDifficulty(Stats.HARD);
						
						canPress = false;
						flyStart = true;
						flyScreenY = 0.0f;
						GAME_STATE = FLY_SCREEN;
						GAME_MODE = GATE;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(false, false);
					}
					else if (touchX >= 50*scale && touchX <= 178*scale && touchY >= 32*scale && touchY <= 84*scale)
					{
						canPress = false;
						LAST_STATE = GAME_STATE;
						GAME_STATE = SETTINGS;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					else if (touchX >= 50*scale && touchX <= 178*scale && touchY >= 132*scale && touchY <= 184*scale)
					{
						canPress = false;
						// -1 clears any selection, so stage select opens with no stage
						// highlighted.
						map.setSelectedStage(-1);
						GAME_STATE = STAGE_SELECT;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					else if (touchX >= 50*scale && touchX <= 178*scale && touchY >= 232*scale && touchY <= 284*scale)
					{
						canPress = false;
						GAME_MODE = CLASSIC;
						// The list always opens on classic mode, at whatever difficulty stats
						// currently holds; sendHighscore with an empty name only fetches.
						sendHighscore("");
						GAME_STATE = HIGH_SCORES;
						soundLibrary.playSound(6);
						setAdVisible(true, true);
					}
					else if (touchX >= win_width - 96*scale && touchX <= win_width - 44*scale && touchY >= 32*scale && touchY <= 84*scale)
					{
						canPress = false;
						if (soundLibrary.getSoundFX())
						{
							soundLibrary.setSoundFX(false);
						}
						else
						{
							// The tap sound is played after enabling, so it is heard; disabling
							// stays silent.
							soundLibrary.setSoundFX(true);
							soundLibrary.playSound(7);
						}
						stats.vibrate(22);
					}
					else if (touchX >= win_width - 96*scale && touchX <= win_width - 44*scale && touchY >= 132*scale && touchY <= 184*scale)
					{
						canPress = false;
						if (stats.getCanVibrate())
						{
							stats.setCanVibrate(false);
							soundLibrary.playSound(8);
						}
						else
						{
							stats.setCanVibrate(true);
							soundLibrary.playSound(7);
						}
						stats.vibrate(22);
					}
					else if (touchX >= win_width - 172*scale && touchX <= win_width - 44*scale && touchY >= 232*scale && touchY <= 284*scale)
					{
						// Quit: changeToo -1 makes changing() stop the loop and finish the
						// activity after 300 ms.
						canPress = false;
						map.setQuitHL(true);
						changing = true;
						changeTime = 300;
						changeToo = -1;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					else if (touchX >= win_width - 172*scale && touchX <= win_width - 44*scale && touchY >= 332*scale && touchY <= 384*scale)
					{
						canPress = false;
						LAST_STATE = GAME_STATE;
						GAME_STATE = LITE_BLOCK;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(true, true);
					}
					break;
					
				case HIGH_SCORES:
					// This box returns to the main menu.
					if (touchX >= 50*scale && touchX <= 178*scale && touchY >= 132*scale && touchY <= 184*scale)
					{
						map.resetHL();
						GAME_STATE = MAIN_MENU;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(true, false);
					}
					else if ((map.getHSCount() > 0 || map.getHSCount() == -2) && touchX >= 0 && touchX <= 52*scale && touchY >= 0 && touchY <= 52*scale)
					{
						// previous highscore list
						if (GAME_MODE == CLASSIC)
						{
							switch (stats.getDifficulty())
							{
								case Stats.EASY:
									// Going back from classic easy wraps to the gate list.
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
						else if (GAME_MODE == SURVIVAL)
						{
							GAME_MODE = CLASSIC;
							stats.setDifficulty(Stats.HARD);
						}
						else
						{
							GAME_MODE = SURVIVAL;
						}
						
						sendHighscore("");
						canPress = false;
						soundLibrary.playSound(6);
					}
					else if ((map.getHSCount() > 0 || map.getHSCount() == -2) && touchX >= win_width - 52*scale && touchX <= win_width && touchY >= 0 && touchY <= 52*scale)
					{
						// next highscore list
						if (GAME_MODE == CLASSIC)
						{
							switch (stats.getDifficulty())
							{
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
						else if (GAME_MODE == SURVIVAL)
						{
							GAME_MODE = GATE;
						}
						else
						{
							GAME_MODE = CLASSIC;
							stats.setDifficulty(Stats.EASY);
						}
						
						sendHighscore("");
						canPress = false;
						soundLibrary.playSound(6);
					}
					else
					{
						// Any other touch drags the list; setTouchEvent commits the offset when
						// the finger is released.
						map.setDiffY(touchY - initTouchY);
					}
					break;
					
				case NAME_INPUT:
				{
					int curWidth = 0;
					int curHeight = 0;
					// Lays out 26 letter keys, 52 units square, every 90 units, wrapping when the
					// next key would pass the design width. At a design width of 480, five keys
					// fit per row, so key 7 (H) lies at x 210 to 262 and y 180 to 232.
					for (int i = 0; i < 26; i++)
					{
						if (curWidth + 90 > win_width*1/scale)
						{
							curHeight += 90;
							curWidth = 0;
						}
						
						if (touchX >= (curWidth + 30) * scale && touchX <= (curWidth + 30 + 52) * scale
								&& touchY >= (curHeight + 90) * scale && touchY <= (curHeight + 90 + 52)*scale)
						{
							if (username.length() < usernameMax) {
								// Key i appends the letter 'A' + i; taps past usernameMax
								// characters still vibrate but add nothing.
								username += (char)(i + 65);
								map.setUsername(username);
								soundLibrary.playSound(7);
							}
							canPress = false;
							stats.vibrate(22);
							break menuSwitch;
						}
						curWidth += 90;
					}
					
					// The centred bottom box deletes the last letter; with an empty name it only
					// redraws.
					if (touchX >= winCentX - 61*scale && touchX <= winCentX + 61*scale
							&& touchY >= win_height - 53*scale && touchY <= win_height)
					{
						if (username.length() > 0) {
							username = username.substring(0, username.length()-1);
						}
						
						map.setUsername(username);
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					else if (touchX > 0 && touchX < scaledButtonHalfWidth * 2
							&& touchY > win_height - 64*scale && touchY < win_height)
					{
						// The bottom-left box leaves without submitting.
						map.resetHL();
						GAME_STATE = MAIN_MENU;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(true, false);
					}
					else if (touchX > win_width - scaledButtonHalfWidth * 2 && touchX < win_width
							&& touchY > win_height - 64*scale && touchY < win_height)
					{
						// The bottom-right box submits the typed name with the current score and
						// opens the list once the reply arrives.
						sendHighscore(username);
						GAME_STATE = HIGH_SCORES;
						canPress = false;
						soundLibrary.playSound(6);
						setAdVisible(true, false);
					}
					break;
				}
					
				case PASS_STAGE:
					// When a stage-unlock message is showing, the first touch only dismisses it;
					// the next touch moves on to the next stage.
					if (!stats.getStageUnlocked()) {
						flyStart = true;
						flyScreenY = 0.0f;
						GAME_STATE = FLY_SCREEN;
						
						// randomStage runs after FLY_SCREEN is set, so when no stages remain its
						// GAME_WON overrides the slide.
						randomStage(false);
					} else {
						stats.setStageUnlocked(false, null, null);
					}
					
					
					canPress = false;
					break;
					
				case PAUSED:
					// The pause menu rows, at y 135, 215 and 295 design units, resume play, quit
					// to the main menu, or open the market URI in an activity.
					if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > 135 * scale && touchY < 199 * scale)
					{
						GAME_STATE = PLAYING;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(false, false);
					} 
					else if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > 215 * scale && touchY < 279 * scale)
					{
						// The player leaves the map before the menu backdrop takes over the
						// screen.
						player.removeFromMap();
						map.resetHL();
						GAME_STATE = MAIN_MENU;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					else if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > 295 * scale && touchY < 359 * scale)
					{
						soundLibrary.playSound(6);
						Uri marketUri = Uri.parse("market://details?id=com.selnorio.gball");
			            Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
			            topActivity.startActivity(marketIntent);
					}
					else if (touchX >= 50*scale && touchX <= 178*scale && touchY >= 32*scale && touchY <= 84*scale)
					{
						canPress = false;
						LAST_STATE = GAME_STATE;
						GAME_STATE = SETTINGS;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					else if (touchX >= win_width - 96*scale && touchX <= win_width - 44*scale && touchY >= 32*scale && touchY <= 84*scale)
					{
						canPress = false;
						if (soundLibrary.getSoundFX())
						{
							soundLibrary.setSoundFX(false);
						}
						else
						{
							soundLibrary.setSoundFX(true);
							soundLibrary.playSound(7);
						}
						stats.vibrate(22);
					}
					else if (touchX >= win_width - 96*scale && touchX <= win_width - 44*scale && touchY >= 132*scale && touchY <= 184*scale)
					{
						canPress = false;
						if (stats.getCanVibrate())
						{
							stats.setCanVibrate(false);
							soundLibrary.playSound(8);
						}
						else
						{
							stats.setCanVibrate(true);
							soundLibrary.playSound(7);
						}
						stats.vibrate(22);
					}
					else if (touchX >= win_width - 172*scale && touchX <= win_width - 44*scale && touchY >= 232*scale && touchY <= 284*scale)
					{
						canPress = false;
						map.setQuitHL(true);
						changing = true;
						changeTime = 300;
						changeToo = -1;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					break;
					
				case GAME_WON:
				case GAME_OVER:
					// After a run, the three centre rows lead to name entry for a score
					// submission, to the main menu, or to the market URI.
					if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > 120 * scale && touchY < 184 * scale)
					{
						GAME_STATE = NAME_INPUT;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(false, false);
					}
					else if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > 205 * scale && touchY < 269 * scale)
					{
						player.removeFromMap();
						map.resetHL();
						GAME_STATE = MAIN_MENU;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					else if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > 290 * scale && touchY < 354 * scale)
					{
						soundLibrary.playSound(6);
						Uri marketUri = Uri.parse("market://details?id=com.selnorio.gball");
			            Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
			            topActivity.startActivity(marketIntent);
					}
					else if (touchX >= win_width - 172*scale && touchX <= win_width - 44*scale && touchY >= 232*scale && touchY <= 284*scale)
					{
						canPress = false;
						map.setQuitHL(true);
						changing = true;
						changeTime = 300;
						changeToo = -1;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					break;
					
				case DIFFICULTY:
					// The difficulty buttons record the difficulty, highlight it and start the fly
					// screen, which loads the stage chosen earlier by randomStage.
					if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > scaledFirstTriButtonY && touchY < scaledFirstTriButtonY + scaledButtonHeight)
					{
						stats.setDifficulty(Stats.EASY);
						map.setEasyHL(true);
						canPress = false;
						flyStart = true;
						flyScreenY = 0.0f;
						GAME_STATE = FLY_SCREEN;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(false, false);
					}
					else if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > scaledSeconTriButtonY && touchY < scaledSeconTriButtonY + scaledButtonHeight)
					{
						stats.setDifficulty(Stats.MEDIUM);
						map.setMediumHL(true);
						canPress = false;
						flyStart = true;
						flyScreenY = 0.0f;
						GAME_STATE = FLY_SCREEN;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(false, false);
					}
					else if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > scaledThirdTriButtonY && touchY < scaledThirdTriButtonY + scaledButtonHeight)
					{
						stats.setDifficulty(Stats.HARD);
						map.setHardHL(true);
						canPress = false;
						flyStart = true;
						flyScreenY = 0.0f;
						GAME_STATE = FLY_SCREEN;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(false, false);
					}
					else if (touchX >= 50*scale && touchX <= 178*scale && touchY >= 32*scale && touchY <= 84*scale)
					{
						// Back returns to whichever screen opened difficulty, either the main menu
						// or the mode chooser.
						GAME_STATE = LAST_STATE;
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
						setAdVisible(true, false);
					}
					break;
				
				case STAGE_SELECT:
				{
					// Despite its name, this is the number of columns: for example, (480 - 30) /
					// 90 gives 5.
					int stage_max_rows = (int)((win_width/scale - 30) / 90f);
					int stage_cur_rows = 0;
					// Spreads the leftover width evenly across the gaps: (480 - 5 × 52) / 6 = 36
					// units between cells.
					int cSpace = (int)((win_width/scale - stage_max_rows * 52) / (stage_max_rows + 1));
					int cWidth = cSpace;
					int cHeight = 90;
					
					// Page 0 shows three rows, here 15 stages. Page 1 shows the rest, from index
					// 15 up to the stage count.
					if (stage_screen == 0) {
						stage_start = 0;
						stage_count = stage_max_rows * 3;
					} else {
						stage_start = stage_max_rows * 3;
						stage_count = stats.getStageCount();
					}
					
					for (int i = stage_start; i < stage_count; i++) {
						if (stage_cur_rows >= stage_max_rows) {
							cHeight += 90;
							cWidth = cSpace;
							stage_cur_rows = 0;
						}
						
						stage_cur_rows++;
						
						// Cells are 52 units square; rows start at y 90 and step by 90, with a new
						// row after each full set of columns.
						if (touchX >= cWidth * scale && touchX <= (cWidth + 52) * scale
								&& touchY >= cHeight * scale && touchY <= (cHeight + 52) * scale)
						{

							LAST_STATE = GAME_STATE;
							// Choosing a stage here previews it without a mode; the later play
							// button goes through MODE_CHOOSE.
							GAME_MODE = -1;
							canPress = false;
							
							// STAGE is compared before it is overwritten, so only a different
							// stage triggers the slide and a reload; tapping the current stage
							// just reselects it.
							if (STAGE != i) {
								flyStart = true;
								flyScreenY = 0.0f;
								GAME_STATE = FLY_SCREEN;
							}
							
							STAGE = i;
							map.setSelectedStage(i);
							
							// Locked stages can still be previewed; only the sound differs.
							if (!stats.getLocked(i)) {
								soundLibrary.playSound(7);
							} else { 
								soundLibrary.playSound(8);
							}
							
							canPress = false;
							stats.vibrate(22);
							break menuSwitch;
						}
						
						cWidth += cSpace + 52;
					}
					
					if (touchX >= 5 * scale && touchX <= 133 * scale
							&& touchY >= 5 * scale && touchY <= 57 * scale)
					{
						GAME_STATE = MAIN_MENU;
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					else if (map.getStageSelectPhrase() == 2 && touchX >= win_width - 133 * scale && touchX <= win_width - 5 * scale
							&& touchY >= 5 * scale && touchY <= 57 * scale)
					{
						// Phrase 2 turns the top-right box into a play button, which leads to the
						// mode chooser.
						GAME_STATE = MODE_CHOOSE;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					else if (map.getStageSelectPhrase() == 3 && touchX >= win_width - 133 * scale && touchX <= win_width - 5 * scale
							&& touchY >= 5 * scale && touchY <= 57 * scale)
					{
						// unlock the stage with android heads if there are enough
						if (stats.getAndroidHeads() >= stats.getAndroidCost(STAGE))
						{
							// The cost is taken from the saved head count; setSavedGame writes the
							// new total.
							stats.setAndroidHeads(stats.getAndroidHeads() - stats.getAndroidCost(STAGE));
							stats.updateStageLocked(STAGE, 0);
							map.setSelectedStage(STAGE);
							soundLibrary.playSound(1);
						}
						else
						{
							canPress = false;
							LAST_STATE = GAME_STATE;
							// Too few heads sends the player to the blocking screen, from which
							// back returns here.
							GAME_STATE = LITE_BLOCK;
							soundLibrary.playSound(8);
							stats.vibrate(22);
							setAdVisible(true, true);
						}
						canPress = false;
						stats.vibrate(22);
					}
					else if (stage_screen == 1 && touchX >= 0 && touchX <= 52 * scale
							&& touchY >= 400 * scale && touchY <= 452 * scale)
					{
						// The paging arrows sit at y 400 to 452 design units. Each arrow appears
						// only on the page it moves away from.
						stage_screen = 0;
						map.setStageScreen(stage_screen);
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					else if (stage_screen == 0 && touchX >= win_width - 52 * scale && touchX <= win_width
							&& touchY >= 400 * scale && touchY <= 452 * scale)
					{
						stage_screen = 1;
						map.setStageScreen(stage_screen);
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					break;
				}
					
				case SETTINGS:
					if (touchX > winCentX - 128 * scale && touchX < winCentX + 128 * scale
							&& touchY > 100 * scale && touchY < 164 * scale)
					{
						GAME_STATE = CALIBRATE;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					else if (touchX > winCentX - 128 * scale && touchX < winCentX + 128 * scale
							&& touchY > 200 * scale && touchY < 264 * scale)
					{
						GAME_STATE = SENSITIVITY;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					else if (touchX > winCentX - 128 * scale && touchX < winCentX + 128 * scale
							&& touchY > 300 * scale && touchY < 364 * scale)
					{
						// Turning tilt off switches PLAYING to touch steering, so a touch no
						// longer pauses the game.
						tilt_controls = !tilt_controls;
						map.setTiltControls(tilt_controls);
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					else if (touchX >= 50*scale && touchX <= 178*scale && touchY >= 32*scale && touchY <= 84*scale)
					{
						// Back returns to the screen that opened settings, either the main menu or
						// the pause menu.
						GAME_STATE = LAST_STATE;
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					else if (touchX >= win_width - 96*scale && touchX <= win_width - 44*scale && touchY >= 32*scale && touchY <= 84*scale)
					{
						canPress = false;
						if (soundLibrary.getSoundFX())
						{
							soundLibrary.setSoundFX(false);
						}
						else
						{
							soundLibrary.setSoundFX(true);
							soundLibrary.playSound(7);
						}
						stats.vibrate(22);
					}
					else if (touchX >= win_width - 96*scale && touchX <= win_width - 44*scale && touchY >= 132*scale && touchY <= 184*scale)
					{
						canPress = false;
						if (stats.getCanVibrate())
						{
							stats.setCanVibrate(false);
							soundLibrary.playSound(8);
						}
						else
						{
							stats.setCanVibrate(true);
							soundLibrary.playSound(7);
						}
						stats.vibrate(22);
					}
					
					break;
					
				case CALIBRATE:
					if (touchX > winCentX - 128 * scale && touchX < winCentX + 128 * scale
							&& touchY > 350 * scale && touchY < 414 * scale)
					{
						// Stores the negated current reading, so the present pose becomes zero. A
						// device reading x = 1.2 gets calibrateX = -1.2, and setAccelerometer then
						// adds it back to zero.
						calibrateX = -accelerX;
						calibrateY = -accelerY;
						canPress = false;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					else if (touchX >= 50*scale && touchX <= 178*scale && touchY >= 32*scale && touchY <= 84*scale)
					{
						GAME_STATE = SETTINGS;
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					else if (touchX >= win_width - 178*scale && touchX <= win_width - 50*scale && touchY >= 32*scale && touchY <= 84*scale)
					{
						// The flip toggle takes effect on the next accelerometer reading.
						flipXYaccel = !flipXYaccel;
						map.setFlipXY(flipXYaccel);
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					break;
					
				case SENSITIVITY:
				{
					// The slider spans 192 design units centred on the screen.
					float senseSize = 96*scale;
					
					if (touchX > winCentX - senseSize && touchX <= winCentX + senseSize
							&& touchY > 140 * scale && touchY < win_height - 64*scale)
					{
						// Maps the touch across the slider to a whole number from 0 to 10.
						// Clearing canPress is skipped on purpose so dragging keeps updating it.
						// The centre gives 10 × 0.5 = 5, and the right edge, which is included,
						// gives 10.
						sensitive = (int) (10 * ((touchX - (winCentX - senseSize)) / ((winCentX + senseSize) - (winCentX - senseSize))));
						map.setSensitive(sensitive);
					}
					else if (touchX >= 50*scale && touchX <= 178*scale && touchY >= 32*scale && touchY <= 84*scale)
					{
						GAME_STATE = SETTINGS;
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					break;
				}
					
				case FLY_SCREEN:
				case DEATH:
					// Tapping during the slide hold or the death pause ends the wait on the next
					// changing() call.
					changeTime = 0;
					break;
					
				case PLAYING:
					// With tilt steering, a touch pauses the game.
					if (tilt_controls) {
						GAME_STATE = PAUSED;
						canPress = false;
						setAdVisible(true, false);
					} else {
						// Subtracting the non-positive scroll offset turns screen pixels into map
						// coordinates.
						float mapTouchX = touchX - map.getScrollX();
						float mapTouchY = touchY - map.getScrollY();
						// Both axes are divided by the window width. With a window 800 px wide, a
						// touch 200 px right of the player gives an x tilt of 0.25.
						player.setTilt((mapTouchX - player.getCentX()) / win_width, (mapTouchY - player.getCentY()) / win_width);
					}
					break;
					
				case LITE_BLOCK:
					// Both the top and bottom centre boxes open the market URI.
					if (touchX > winCentX - 128 * scale && touchX < winCentX + 128 * scale
							&& ((touchY > 310 * scale && touchY < 374 * scale)
								|| (touchY > 20 * scale && touchY < 84 * scale)))
					{
						soundLibrary.playSound(6);
						Uri marketUri = Uri.parse("market://details?id=com.selnorio.gball");
			            Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
			            topActivity.startActivity(marketIntent);
					}
					else if (touchX >= 50*scale && touchX <= 178*scale && touchY >= 32*scale && touchY <= 84*scale)
					{
						map.resetHL();
						// Back returns to the screen that opened this one. LAST_STATE is then
						// reset to MAIN_MENU so a later back from here cannot loop.
						GAME_STATE = LAST_STATE;
						LAST_STATE = MAIN_MENU;
						setAdVisible(true, false);
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
					}
					break;
					
				case MODE_CHOOSE:
					if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > scaledClassicY && touchY < scaledClassicY + scaledButtonHeight)
					{
						LAST_STATE = GAME_STATE;
						// The mode chooser keeps the STAGE picked on stage select, so unlike the
						// main menu it does not call randomStage.
						stats.resetClassic();
						map.setClassicHL(true);
						GAME_MODE = CLASSIC;
						canPress = false;
						changing = true;
						changeTime = 300;
						changeToo = DIFFICULTY;
						soundLibrary.playSound(6);
						stats.vibrate(22);
					}
					else if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > scaledSurvivalY && touchY < scaledSurvivalY + scaledButtonHeight)
					{
						stats.resetSurvival();
						map.setSurvivalHL(true);
						stats.setDifficulty(Stats.HARD);
						canPress = false;
						flyStart = true;
						flyScreenY = 0.0f;
						LAST_STATE = GAME_STATE;
						GAME_STATE = FLY_SCREEN;
						GAME_MODE = SURVIVAL;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(false, false);
					}
					else if (touchX > winCentX - scaledButtonHalfWidth && touchX < winCentX + scaledButtonHalfWidth
							&& touchY > scaledGateY && touchY < scaledGateY + scaledButtonHeight)
					{
						stats.resetGate();
						map.setGateHL(true);
						stats.setDifficulty(Stats.HARD);
						canPress = false;
						flyStart = true;
						flyScreenY = 0.0f;
						LAST_STATE = GAME_STATE;
						GAME_STATE = FLY_SCREEN;
						GAME_MODE = GATE;
						soundLibrary.playSound(6);
						stats.vibrate(22);
						setAdVisible(false, false);
					}
					
					// The back box is tested on its own, after the mode buttons rather than as an
					// alternative to them. Its area does not overlap theirs.
					if (touchX >= 5 * scale && touchX <= 133 * scale
							&& touchY >= 5 * scale && touchY <= 57 * scale)
					{
						GAME_STATE = STAGE_SELECT;
						canPress = false;
						soundLibrary.playSound(8);
						stats.vibrate(22);
						setAdVisible(true, false);
					}
					break;
			}
		}
	}
	
	/**
	 * Runs the pending screen change. While time remains it only subtracts the pass time. At zero
	 * it runs the target's entry steps and sets GAME_STATE, except for quit, which stops the loop
	 * instead.
	 */
	private void changing()
	{
		if (changing)
		{
			if (changeTime <= 0)
			{
				changing = false;
				
				switch (changeToo)
				{
					case FLY_SCREEN:
						// The slide restarts only when no pellets remain; otherwise it resumes
						// where it stopped after the halfway load.
						if (stats.getPelletsLeft() <= 0) {
							flyStart = true;
							flyScreenY = 0.0f;
						}
						
						GAME_STATE = changeToo;
						break;
						
					case PLAYING:
						// Respawning after a lost life takes every enemy off the map and back to
						// its start, clears the pellet counter, and respawns the player.
						int length = enemies.length;
						for (int i = 0; i < length; i++)
						{
				        	Enemy tempEnemy = enemies[i];
				        	if (tempEnemy != null)
				        	{
				        		tempEnemy.removeFromMap();
				        		tempEnemy.resetPosition();
				        	}
				        }
						
						stats.setPellets(0);
						map.resetSpawn(player);
						GAME_STATE = changeToo;
						break;
						
					case GAME_OVER:
						player.removeFromMap();
						map.setEasyHL(false);
						map.setMediumHL(false);
						map.setHardHL(false);
						map.setSurvivalHL(false);
						map.setGateHL(false);
						GAME_STATE = changeToo;
						setAdVisible(true, false);
						break;
						
					case DIFFICULTY:
						map.setClassicHL(false);
						GAME_STATE = changeToo;
						setAdVisible(true, true);
						break;
						
					case MAIN_MENU:
						// The main menu only needs its display flags updated; the shared
						// assignment below sets the state.
						setAdVisible(true, false);
						break;
						
					case -1:
						// The early return keeps -1 from ever being stored as GAME_STATE.
						running = false;
						topActivity.finish();
						return;
				}
				
				// This shared assignment also covers targets with no entry steps of their own,
				// such as PASS_STAGE.
				GAME_STATE = changeToo;
			}
			else
			{
				// Because each pass adds at most 15 ms, a 700 ms change lasts at least 47 passes,
				// even when real time runs faster.
				changeTime -= elapsedTime;
			}
		}
	}
	
	/**
	 * Slides a cover down the screen. When it has covered one window height, it loads the new map,
	 * resets the player and stage stats, and holds for 1500 ms. It then slides on to two heights
	 * and enters play or returns to stage select.
	 */
	private void moveFlyScreen()
	{
		// The slide freezes during any pending change, which is how the 1500 ms hold stops it.
		if (!changing)
		{
			// At 1000 pixels per second and 15 ms per pass, a 900 px screen is covered in 60
			// passes.
			flyScreenY += flySpeed * percent;
			map.setFlyScreenY(flyScreenY);
			
			if (flyStart && flyScreenY >= win_height)
			{
				map.setFlyScreenY(win_height);
				// Loading only while the screen is fully covered hides the swap of maps.
				loadMap();
				
				player.reset();
				stats.resetStage();
				map.setStageVars();
				
				flyStart = false;
				changing = true;
				changeTime = 1500;
				// Targeting FLY_SCREEN keeps the state unchanged and only adds the hold; a tap can
				// end it early.
				changeToo = FLY_SCREEN;
			}
			else if (flyScreenY >= win_height * 2)
			{
				// A preview without a mode returns to the grid instead of starting play.
				if (GAME_MODE == -1) {
					GAME_STATE = STAGE_SELECT;
				} else {
					GAME_STATE = PLAYING;
				}
			}
		}
	}
	
	/**
	 * Measures the wall-clock gap since the previous pass and clamps it to the range 0 to 15 ms. A
	 * long stall, such as 200 ms, is treated as one 15 ms step, so objects slow down instead of
	 * jumping; a clock set backwards gives 0.
	 */
	private void elapsedTime() {
		long curTime = System.currentTimeMillis();
        elapsedTime = (int) (curTime - lastTime);
        lastTime = curTime;
        
        if (elapsedTime > 15) {
        	elapsedTime = 15;
        } else if (elapsedTime < 0) {
        	elapsedTime = 0;
        }
        
        // At the 15 ms cap, percent is 0.015, so a speed in units per second times percent gives
        // the movement for this pass.
        percent = elapsedTime / 1000f;
	}
	
	/**
	 * Reads every setting with its default and pushes each into the object that uses it. The
	 * sensitivity is stored as an int, and the flip defaults to true only when the layout contains
	 * a tablet view.
	 */
	public void getSavedGame()
	{
		savedGame = mContext.getSharedPreferences(PREFS_NAME, 0);
		
		username = savedGame.getString(PREFS_USERNAME, "");
		map.setUsername(username);
		
		soundLibrary.setSoundFX(savedGame.getBoolean(PREFS_SOUND_FX, true));
		stats.setCanVibrate(savedGame.getBoolean(PREFS_VIBRATE, true));
		
		calibrateX = savedGame.getFloat(PREFS_CALIBRATE_X, 0.0f);
		calibrateY = savedGame.getFloat(PREFS_CALIBRATE_Y, 0.0f);
		sensitive = savedGame.getInt(PREFS_SENSITIVITY, 5);
		map.setSensitive(sensitive);
		tilt_controls = savedGame.getBoolean(PREFS_TILT_CONTROLS, true);
		map.setTiltControls(tilt_controls);
		
		stats.setAndroidHeads(savedGame.getInt(PREFS_ANDROID_HEADS, 0));
		
		flipXYaccel = savedGame.getBoolean(PREFS_FLIP_XY, topActivity.findViewById(R.id.tablet) != null);
		map.setFlipXY(flipXYaccel);
		
	}
	
	public String getUsername() {
		return username;
	}
	
	/**
	 * The name is replaced only while the stored name is shorter than usernameMax.
	 */
	public void setUsername(String name) {
		if (username.length() < usernameMax) {
			username = name;
			map.setUsername(username);
		}
	}
	
	/**
	 * Writes all settings, along with the head count from stats, under the same lock the input
	 * setters use. commit() writes synchronously before returning.
	 */
	public void setSavedGame()
	{
		synchronized (mSurfaceHolder) 
		{
			SharedPreferences.Editor editor = savedGame.edit();
			editor.putString(PREFS_USERNAME, username);
			editor.putBoolean(PREFS_SOUND_FX, soundLibrary.getSoundFX());
			editor.putBoolean(PREFS_VIBRATE, stats.getCanVibrate());
			editor.putFloat(PREFS_CALIBRATE_X, calibrateX);
			editor.putFloat(PREFS_CALIBRATE_Y, calibrateY);
			// sensitive already holds a whole number, because the slider casts it, so the int key
			// loses nothing.
			editor.putInt(PREFS_SENSITIVITY, (int)sensitive);
			editor.putBoolean(PREFS_TILT_CONTROLS, tilt_controls);
			editor.putInt(PREFS_ANDROID_HEADS, stats.getAndroidHeads());
			editor.putBoolean(PREFS_FLIP_XY, flipXYaccel);
            editor.commit();
		}
	}
	
	/**
	 * Stores the window size and scale, and precomputes the pixel positions of the centred
	 * buttons. At scale 2, the mode buttons become 512 by 128 pixels.
	 */
	public void setWindowSize(int winWidth, int winHeight, float newScale)
	{
		synchronized (mSurfaceHolder) 
		{
			win_width = winWidth;
			win_height = winHeight;
			scale = newScale;
			
			scaledButtonHalfWidth = buttonHalfWidth * newScale;
			scaledButtonHeight = buttonHeight * newScale;
			scaledClassicY = classicY * newScale;
			scaledSurvivalY = survivalY * newScale;
			scaledGateY = gateY * newScale;
			scaledFirstTriButtonY = firstTriButtonY * newScale;
			scaledSeconTriButtonY = seconTriButtonY * newScale;
			scaledThirdTriButtonY = thirdTriButtonY * newScale;
		}
	}
	
	/**
	 * The loop sees the flag at its next check, so it ends after at most one more pass.
	 */
	public void setRunning(boolean isRunning)
	{
		synchronized (mSurfaceHolder) 
		{
			running = isRunning;
		}
	}
	
	/**
	 * Takes a sensor reading. On the calibrate screen it records the reading and shows its
	 * calibrated value. Otherwise, with tilt steering on, it calibrates the reading, applies the
	 * dead zone and hands the result to the player as tilt.
	 */
	public void setAccelerometer(float xValue, float yValue, float zValue)
	{
		synchronized (mSurfaceHolder) 
		{
			if (GAME_STATE == CALIBRATE)
			{
				// Flipping rotates the axes a quarter turn: the new x is -y and the new y is x.
				if (flipXYaccel) {
					accelerX = -yValue;
					accelerY = xValue;
				} else {
					accelerX = xValue;
					accelerY = yValue;
				}
				
				// The display shows the reading plus the stored offset, so a freshly calibrated
				// pose reads zero.
				map.setCalibrate(accelerX + calibrateX, accelerY + calibrateY);
			} else if (tilt_controls) {
				if (flipXYaccel) {
					float temp = xValue;
					xValue = -yValue;
					yValue = temp;
				}
				
				xValue += calibrateX;
				yValue += calibrateY;
				
				// dead zone that shrinks as the sensitivity rises
				float off = 1.0f - sensitive * 0.1f;
				
				// With sensitive 5, the dead zone is 0.5: readings between -0.5 and 0.5 give zero,
				// and 2.0 becomes 1.5 and then a tilt of 1.5 / 25 = 0.06. At sensitive 10 there is
				// no dead zone.
				if (xValue < off && xValue > -off)
				{
					xValue = 0;
				}
				else if (xValue > off)
				{
					xValue -= off;
				}
				else if (xValue < off)
				{
					xValue += off;
				}
				
				if (yValue < off && yValue > -off)
				{
					yValue = 0;
				}
				else if (yValue > off)
				{
					yValue -= off;
				}
				else if (yValue < off)
				{
					yValue += off;
				}
				
				player.setTilt(xValue / sensitivity, yValue / sensitivity);
			}
		}
	}
	
	/**
	 * Records the latest touch for touchMenu under the surface-holder lock. On the high-score
	 * screen it also tracks drags. On the main menu it opens dialog 0 straight away when the
	 * bottom-left box is touched.
	 */
	public void setTouchEvent(boolean value, float x, float y)
	{
		synchronized (mSurfaceHolder)
		{
			if (GAME_STATE == HIGH_SCORES)
			{
				// The drag check runs before touch and touchY are overwritten. On release it needs
				// the last move's y, because a release may carry a different position.
				if (!touch && value)
				{
					initTouch = true;
					initTouchY = y;
				}
				else if (touch && !value && initTouch) 
				{
					initTouch = false;
					// The finished drag's distance becomes a lasting offset, and the live
					// difference is zeroed so the two are not added twice.
					map.addOffsetY(touchY - initTouchY);
					map.setDiffY(0);
				}
			}
			
			touch = value;
			touchX = x;
			touchY = y;
			
			// Only a release re-arms canPress, so each press triggers at most one action.
			if (!value) {
				canPress = true;
			}
			
			// This box is handled here at delivery time, not in touchMenu, and needs canPress,
			// which an ongoing press may have cleared.
			if (GAME_STATE == MAIN_MENU && canPress && touchX >= 50*scale && touchX <= 178*scale && touchY >= 332*scale && touchY <= 384*scale)
			{
				canPress = false;
				stats.vibrate(22);
				soundLibrary.playSound(6);
				topActivity.showDialog(0);
			}
		}
	}
	
	/**
	 * Posts a message to the handler carrying "visible" and "bottom" flags, so that the handler's
	 * owner can act on them.
	 */
	private void setAdVisible(boolean visible, boolean bottom) 
	{
		Message msg = mHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putBoolean("visible", visible);
        b.putBoolean("bottom", bottom);
        msg.setData(b);
        mHandler.sendMessage(msg);
	}
}
