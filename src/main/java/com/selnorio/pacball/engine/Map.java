/*
 * Map keeps one stage's cell grid and all the pooled game objects, and it draws every screen of
 * the game. loadMap reads a stage from text lines: a map size, a cell size, then one keyword-led
 * object per line. Each shape it builds is handed this map and told to enter it through setInMap
 * or setInMapOnce. It resets the pools of effects, enemies, items, background items and gates, and
 * ends by filling the free cells with pellets. Each frame, draw first calls drawGame, which clamps
 * the scroll and paints only the visible cells layer by layer, then overlays the screen chosen by
 * GBGameLoop.GAME_STATE. Call order matters: setWinSize and setFontLibrary before any draw,
 * setPlayer and loadObjects before loadMap, and loadSprites before any screen past the splash.
 */
package com.selnorio.pacball.engine;

import android.content.res.Resources;

import com.selnorio.pacball.GBGameLoop;
import com.selnorio.pacball.R;

import java.util.StringTokenizer;

import javax.microedition.khronos.opengles.GL10;

public class Map {
	/**
	 * Layer selectors for setCellShape and removeCellShape. FRONT and BACK pick the four-slot
	 * decal grids. COLLISION, or any other value, falls through to the eight-slot collision grid,
	 * because both switches only have cases for FRONT and BACK.
	 */
	public static final int COLLISION = 0;
	public static final int FRONT = 1;
	public static final int BACK = 2;
	
	/**
	 * These three flags are cleared at the start of every loadMap. They are set again only by
	 * DecalB, Gate (in gate mode only) and ItemB lines. drawGame skips the matching layer while a
	 * flag is false, so a stage without those lines pays nothing for them.
	 */
	public boolean backLayer = false;
	public boolean gateLayer = false;
	public boolean backItemLayer = false;
	/**
	 * Each grid is indexed [cellX][cellY][slot] and is reallocated by every loadMap. Slots are
	 * filled first-free by setCellShape, and a null slot means empty. map has cellShapeCount slots
	 * per cell, while front and back have decalShapeCount.
	 */
	private Shape map[][][], front[][][], back[][][];
	/**
	 * Filled only by placePellets. A cell is true when a collision Rect strictly contains the
	 * cell's centre point. getHasTile reads it and answers false outside the grid.
	 */
	private boolean hasTile[][]; // check and see if this contains tile
	private SpriteLibrary spriteLibrary;
	/**
	 * mapWidth and mapHeight count cells, and cellWidth and cellHeight are pixels. stageWidth and
	 * stageHeight are the products, e.g. 20 cells of 32 pixels gives a 640-pixel stage.
	 * fixScrolling compares these against the window.
	 */
	private int mapWidth = 0, mapHeight = 0, cellWidth = 0, cellHeight = 0, stageWidth = 0, stageHeight = 0;
	/**
	 * Raw window size in device pixels, stored by setWinSize and used by the unscaled scroll
	 * branch and as the wW and wH passed to every draw call.
	 */
	private int win_width = 0, win_height = 0;
	/**
	 * Derived in setWinSize from the raw size and 1/gameScale. For example, 800x480 at gameScale 2
	 * gives winWidthScaled 400, winCentX 200, winHeightScaled 240, winCentY 120, and edges 380 and
	 * 220 (20 pixels in) for placing enemy arrows.
	 */
	private float winWidthHalf = 0, winHeightHalf = 0, winWidthScaled = 0, winCentX = 0, winHeightScaled = 0, winCentY = 0, winWidthScaledEdge = 0, winHeightScaledEdge = 0;
	/**
	 * Fixed pool sizes. items holds both Item lines and generated pellets, so a stage needs at
	 * most 400 of them together. Any placement that finds no inactive slot in its pool is simply
	 * not made.
	 */
	private final int cellShapeCount = 8, decalShapeCount = 4, effectLength = 10, enemyLength = 4, itemLength = 400, bgItemLength = 10, frGatesLength = 10;
	/**
	 * Shared buffer returned by getCellShapes. Each call overwrites it, so a caller that needs one
	 * cell's shapes after calling again for another cell must copy them first.
	 */
	private Shape cellShapes[] = new Shape[cellShapeCount];
	private Player player; // link to the player
	private Enemy[] enemies;
	private Effect[] effects;
	private Background background = new Background();
	private Stats stats;
	private Item[] items,bg_items,fr_gates;
	private int spawnX = 0, spawnY = 0;
	/**
	 * scrollX and scrollY are added to world coordinates to get screen coordinates. They are zero
	 * or negative when the stage is larger than the view, and positive when a small stage is
	 * centred. winScale is 1/gameScale.
	 */
	private float scrollX = 0, scrollY = 0, winScale = 0;
	/**
	 * Highlight flags for the three difficulty buttons, set from outside and read by both the
	 * DIFFICULTY screen and the classic FLY_SCREEN.
	 */
	private boolean easyHL = false, mediumHL = false, hardHL = false;
	/**
	 * Colour rectangles. clearBG covers the whole window, clearStrip the bottom band under the
	 * scrolling tips, and shopStrip a taller band for the shop summary; all three are rebuilt by
	 * setWinSize. bar_bg is built once in loadSprites as the survival pellet bar's background.
	 */
	private Rect clearBG = null, clearStrip, shopStrip, bar_bg;
	/**
	 * Vertical slide of the FLY_SCREEN panels. Panels are drawn at flyScreenY-wH, so 0 places them
	 * one window height above the view and wH places them fully in view.
	 */
	private float flyScreenY = 0;

	/**
	 * Doubles as a status code: 0 means still connecting, -1 means failed, -2 means no scores, and
	 * a positive value is the number of rows in hsNames and hsScores.
	 */
	private int hsCount = 0; // highscore count for drawing
	/**
	 * The list top is hsOffsetY+hsDiffY. hsOffsetY holds settled scrolling and hsDiffY the drag
	 * still in progress. The HIGH_SCORES case clamps the sum and may rewrite hsOffsetY.
	 */
	private float hsOffsetY = 0, hsDiffY = 0; // scrolling of highscore list	
	private String hsNames[], username = ""; // highscore name
	private int hsScores[]; // highscores
	/**
	 * When true the HIGH_SCORES screen shows the player's rank line, otherwise the left and right
	 * page keys. resetHighscore sets it from whether a username is known.
	 */
	private boolean hsShowPlace = true;
	
	/**
	 * calibrateX and calibrateY position the calibration bubbles over a -10..10 range. sensitive
	 * positions the sensitivity bubble over 0..9. gameScale stays 1 unless setWinSize receives a
	 * scale above 1.
	 */
	private float calibrateX = 0, calibrateY = 0, sensitive = 5, gameScale = 1;
	/**
	 * tilt_controls picks the tilt or touch label on the settings screen. scaleGame is true when
	 * the scale passed to setWinSize is above 1, and it selects the scaled branch of fixScrolling.
	 */
	private boolean tilt_controls = true, scaleGame;
	
	private SoundLibrary soundLibrary;
	private FontLibrary fontLibrary;
	private FontLibrary1 fontLibrary1;

	/**
	 * The savedStage fields are the stage best split by setStageVars. curTip indexes tips.
	 * stageSelectPhrase is 0, 2, 3 or 4 from setSelectedStage. stage_screen picks a page of 21
	 * stages. points is compared with the stage score on the stage-complete screen.
	 */
	private int savedStageHighscore = 0, savedStageMinutes = 0, savedStageSeconds = 0, savedStageMillis = 0, curTip = 0, maxTip = 6, stageSelectPhrase = 0, stage_screen = 0, points = 0;
	private boolean showTrophy = false;
	/**
	 * Built by setFontLibrary. It must hold all maxTip phrases before any screen that draws
	 * tips[curTip] or calls advanceTextScrolling.
	 */
	private Phrase[] tips = new Phrase[maxTip];
	/**
	 * Left x of the scrolling tip. advanceTextScrolling moves it left and resets it to
	 * winWidthScaled, the right edge, once the tip has left the screen.
	 */
	private float textX = 0;
	
	/**
	 * loadCount rises by one per loadInc call (loadSprites and loadObjects each make one), and the
	 * splash bar shows loadCount/loadMax of its width.
	 */
	private int loadCount = 0;
	private final int loadMax = 6;
	
	/**
	 * Localized texts, all null until setFontLibrary reads them from resources. Any screen that
	 * concatenates them must come after that call, or it would show the word null.
	 */
	private String bonus,none,bonus_stage,select_stage,stage,highscore,fastest_time,unlock_for,not_enough,four_kills,
		       stage_colon,difficulty_colon,easy_string,medium_string,hard_string,survive_for,seconds,light_up,your_score,
		       bonus_stage_complete,stage_score,total_score,complete,new_stage_highscore,new_fastest_time,stage_time,
		       got_gold,got_silver,got_bronze,classic,survival,gate,highscores_string,connecting,connection_failed,
		       no_scores,your_rank,not_place,name,score,enter_user,clear,calibrate_string,sensitivity_string,tilt_string,
		       touch_string,calibrate_how,sensitivity_how,coins,balls,powers,lives_string,enemies_string,keys,shop_desc,
		       coins_desc,balls_desc,powers_desc,lives_desc,enemies_desc,keys_desc;
	
	/**
	 * Every sprite is looked up once from the sprite library by index. Only cs_logo, load_bg and
	 * load_bar exist before loadSprites, so only the splash screen can draw before then.
	 */
	private Sprite cs_logo,load_bg,load_bar,gb_logo,clas_mode,surv_mode,paused,continue_,
		       main_menu,game_over,you_win,submit_score,sound,off,back_button,vibration,
		       next,bg_bar,bg_section,power_up,extra_life,skeleton_key,yellowball,beachball,baseball,soccerball,
		       basketball,difficulty,easy,medium,hard,easy_hl,medium_hl,hard_hl,lives,live,pellet_bar,
		       power_bar,gold,silver,bronze,key,key_big,arrow_up,arrow_down,settings_title,bubble_y,arrow_left,arrow_right,
		       calibrate,calibrate_bar_x,calibrate_bar_y,sensitivity,controls_tilt,controls_touch,
		       android_enemy,apple_enemy,snowman_enemy,total,high,stages_title,locked,best,pumpkin_enemy,shopping_cart,
		       dessert_enemy,coin_64,arrow,play,unlock,button,ad_bugzap01,menu_item,btn_play,micro_gear,micro_med,
		       mode_button,title_classic,title_survival,checkmark,menu_shop,micro_shop,use_key,mode_classic,mode_survival,
		       title_gate,mode_gate,coin_32,mg_logo,music,title_store,title_mode,gate_mode;
	
	/**
	 * Store previews, indices 1..5 for balls and 6..10 for enemies, filled by loadSprites.
	 */
	private Sprite[] sprite_balls = new Sprite[5], sprite_enemies = new Sprite[5];
	
	/**
	 * Takes only the sprite library and fetches the three splash sprites, so the loading screen
	 * can draw while loadSprites and loadObjects still run.
	 */
	public Map(SpriteLibrary sLib) {
		spriteLibrary = sLib;
		
		cs_logo = sLib.getHud(0);
		load_bg = sLib.getHud(65);
		load_bar = sLib.getHud(66);
	}
	
	// will increment loading progress
	public void loadInc() {
		// Each call is one step of loadMax toward a full splash bar. For example, loadCount 3 of 6
		// draws the bar 126 pixels wide.
		loadCount++;
	}
	
	// loads the hud, player, item, enemy and store sprites
	public void loadSprites() {
		// Every field below is a direct lookup with no checks. Calling this more than once only
		// repeats the lookups, but each call also adds one to loadCount.
		gb_logo = spriteLibrary.getHud(1);
		clas_mode = spriteLibrary.getHud(2);
		mg_logo = spriteLibrary.getHud(4);
		surv_mode = spriteLibrary.getHud(3);
		gate_mode = spriteLibrary.getHud(48);
		paused = spriteLibrary.getHud(5);
		continue_ = spriteLibrary.getHud(6);
		main_menu = spriteLibrary.getHud(7);
		game_over = spriteLibrary.getHud(12);
		submit_score = spriteLibrary.getHud(13);
		you_win = spriteLibrary.getHud(21);
		sound = spriteLibrary.getHud(30);
		off = spriteLibrary.getHud(31);
		back_button = spriteLibrary.getHud(39);
		vibration = spriteLibrary.getHud(40);
		next = spriteLibrary.getHud(60);
		bg_bar = spriteLibrary.getHud(61);
		micro_gear = spriteLibrary.getHud(79);
		micro_shop = spriteLibrary.getHud(80);
		btn_play = spriteLibrary.getHud(81);
		mode_button = spriteLibrary.getHud(82);
		title_classic = spriteLibrary.getHud(83);
		title_survival = spriteLibrary.getHud(84);
		title_gate = spriteLibrary.getHud(85);
		micro_med = spriteLibrary.getHud(86);
		menu_shop = spriteLibrary.getHud(87);
		menu_item = spriteLibrary.getHud(88);
		mode_classic = spriteLibrary.getHud(98);
		mode_survival = spriteLibrary.getHud(99);
		mode_gate = spriteLibrary.getHud(100);
		title_store = spriteLibrary.getHud(96);
		title_mode = spriteLibrary.getHud(97);
		coin_32 = spriteLibrary.getHud(89);
		coin_64 = spriteLibrary.getHud(90);
		difficulty = spriteLibrary.getHud(14);
		easy = spriteLibrary.getHud(15);
		medium = spriteLibrary.getHud(16);
		hard = spriteLibrary.getHud(17);
		easy_hl = spriteLibrary.getHud(27);
		medium_hl = spriteLibrary.getHud(28);
		hard_hl = spriteLibrary.getHud(29);
		lives = spriteLibrary.getHud(38);
		live = spriteLibrary.getHud(11);
		pellet_bar = spriteLibrary.getHud(22);
		power_bar = spriteLibrary.getHud(41);
		gold = spriteLibrary.getHud(18);
		silver = spriteLibrary.getHud(19);
		bronze = spriteLibrary.getHud(20);
		// Built here rather than in setWinSize, since its size does not depend on the window. The
		// survival HUD draws it behind the pellet bar.
		bar_bg = new Rect(0,0f,0f,4f,128f,null);
		key = spriteLibrary.getHud(23);
		key_big = spriteLibrary.getHud(24);
		arrow_up = spriteLibrary.getHud(25);
		arrow_down = spriteLibrary.getHud(26);
		settings_title = spriteLibrary.getHud(33);
		calibrate = spriteLibrary.getHud(34);
		calibrate_bar_x = spriteLibrary.getHud(35);
		calibrate_bar_y = spriteLibrary.getHud(36);
		bubble_y = spriteLibrary.getHud(37);
		sensitivity = spriteLibrary.getHud(50);
		controls_tilt = spriteLibrary.getHud(51);
		controls_touch = spriteLibrary.getHud(52);
		play = spriteLibrary.getHud(57);
		unlock = spriteLibrary.getHud(59);
		stages_title = spriteLibrary.getHud(43);
		locked = spriteLibrary.getHud(44);
		arrow_left = spriteLibrary.getHud(46);
		arrow_right = spriteLibrary.getHud(47);
		high = spriteLibrary.getHud(53);
		best = spriteLibrary.getHud(54);
		total = spriteLibrary.getHud(55);
		arrow = spriteLibrary.getHud(67);
		button = spriteLibrary.getHud(68);
		shopping_cart = spriteLibrary.getHud(69);
		checkmark = spriteLibrary.getHud(72);
		bg_section = spriteLibrary.getHud(70);
		use_key = spriteLibrary.getHud(75);
		// Ball sprites for the shop summary strip, matched against player.getBallType() in
		// displayShopHud.
		yellowball = spriteLibrary.getPlayer(0);
		beachball = spriteLibrary.getPlayer(2);
		soccerball = spriteLibrary.getPlayer(3);
		baseball = spriteLibrary.getPlayer(4);
		basketball = spriteLibrary.getPlayer(5);
		power_up = spriteLibrary.getItem(1);
		skeleton_key = spriteLibrary.getHud(71);
		extra_life = spriteLibrary.getHud(76);
		android_enemy = spriteLibrary.getEnemy(1);
		apple_enemy = spriteLibrary.getEnemy(16);
		snowman_enemy = spriteLibrary.getEnemy(8);
		pumpkin_enemy = spriteLibrary.getEnemy(24);
		dessert_enemy = spriteLibrary.getEnemy(32);
		ad_bugzap01 = spriteLibrary.getHud(77);
		music = spriteLibrary.getHud(78);
		
		sprite_balls[0] = spriteLibrary.getStore(1);
		sprite_balls[1] = spriteLibrary.getStore(2);
		sprite_balls[2] = spriteLibrary.getStore(3);
		sprite_balls[3] = spriteLibrary.getStore(4);
		sprite_balls[4] = spriteLibrary.getStore(5);
		
		sprite_enemies[0] = spriteLibrary.getStore(6);
		sprite_enemies[1] = spriteLibrary.getStore(7);
		sprite_enemies[2] = spriteLibrary.getStore(8);
		sprite_enemies[3] = spriteLibrary.getStore(9);
		sprite_enemies[4] = spriteLibrary.getStore(10);
		
		// Counts this sprite pass as one loading step.
		loadInc();
	}
	
	// will load objects
	public void loadObjects() {
		// Effects are created first because each Enemy receives the effects array. This must run
		// before loadMap, which walks all five pools without null checks.
		effects = new Effect[effectLength];
		for(int i=0;i<effects.length;i++)
			effects[i] = new Effect(spriteLibrary,gameScale);
		// The pool index i passed to each Enemy also sets the colour of its edge arrow in
		// drawGame: red, green, blue, then magenta for the rest.
		enemies = new Enemy[enemyLength];
		for(int i=0;i<enemies.length;i++)
			enemies[i] = new Enemy(16, 16, 12, this, spriteLibrary, effects, i);
		items = new Item[itemLength];
		for(int i=0;i<items.length;i++)
			items[i] = new Item(this, spriteLibrary);
		bg_items = new Item[bgItemLength];
		for(int i=0;i<bg_items.length;i++)
			bg_items[i] = new Item(this, spriteLibrary);
		fr_gates = new Item[frGatesLength];
		for(int i=0;i<fr_gates.length;i++)
			fr_gates[i] = new Item(this, spriteLibrary);
		
		// Counts the object pools as one loading step.
		loadInc();
	}
	
	// will load a map
	public void loadMap(String name, String[] mapList) {
		// Any exception, such as a missing or non-numeric token or an empty line (where nextToken
		// throws), jumps to the empty catch at the end. The lines after it, the gate count and the
		// pellets are then not processed.
		try {
			// The layer flags from the previous stage are cleared so its decals, background items
			// and gates do not draw over the new stage.
			backLayer = false;
			backItemLayer = false;
			gateLayer = false;
			background.reset();
			// mapList[0] is "width height" in cells and mapList[1] is "cellWidth cellHeight" in
			// pixels. For example, "20 15" and "32 32" give a 640 by 480 pixel stage.
			StringTokenizer part = new StringTokenizer(mapList[0]); // dimensions of map
			mapWidth = Integer.parseInt(part.nextToken()); // array dimensions
			mapHeight = Integer.parseInt(part.nextToken());
			StringTokenizer part1 = new StringTokenizer(mapList[1]); // cell dimensions						
			cellWidth = Integer.parseInt(part1.nextToken()); // cell width and height
			cellHeight = Integer.parseInt(part1.nextToken());			
			stageWidth = cellWidth * mapWidth;
			stageHeight = cellHeight * mapHeight;
			
			// Allocating new grids drops every shape of the previous stage at once, so nothing
			// needs to be removed cell by cell.
			map = new Shape[mapWidth][mapHeight][cellShapeCount]; // 8 spots for obstacles
			front = new Shape[mapWidth][mapHeight][decalShapeCount]; // same
			back = new Shape[mapWidth][mapHeight][decalShapeCount]; // used for background decals
			hasTile = new boolean[mapWidth][mapHeight];
			
			// Pools are reused, not rebuilt: effects are marked for destruction, enemies
			// deactivated and all items reset, so the slots are free for this stage's lines.
			for(int i=0;i<effects.length;i++)
				effects[i].setDestroy(true);
			for(int i=0;i<enemies.length;i++)
				enemies[i].setActive(false);
			for(int i=0;i<items.length;i++)
				items[i].reset();
			for(int i=0;i<bg_items.length;i++)
				bg_items[i].reset();
			for(int i=0;i<fr_gates.length;i++)
				fr_gates[i].reset();
			
			// Counts Gate lines, which are only read in gate mode. The total is handed to stats
			// once every line is read.
			int gateCount = 0;
		
			// Object lines start at index 2. Each is dispatched on its first token, and an
			// unrecognised keyword is skipped. Order matters only for Spawn, which moves the
			// player at once, and for placePellets afterwards, which sees every shape placed here.
			for(int i=2,l=mapList.length;i<l;i++) {
				StringTokenizer part2 = new StringTokenizer(mapList[i]);
				// Tokens are split on whitespace by StringTokenizer defaults, so coordinates may
				// be separated by spaces or tabs.
				String piece = part2.nextToken();
				int x1,y1,x2,y2,t;
				// Line and Rect take four integers, x1 y1 x2 y2, and become SURFACE collision
				// shapes in this map.
				if(piece.equals("Line")) {
					x1 = Integer.parseInt(part2.nextToken());
					y1 = Integer.parseInt(part2.nextToken());
					x2 = Integer.parseInt(part2.nextToken());
					y2 = Integer.parseInt(part2.nextToken());
					Line tempLine = new Line(Shape.SURFACE,x1,y1,x2,y2,this);
					tempLine.setInMap();
				} else if(piece.equals("Rect")) {
					x1 = Integer.parseInt(part2.nextToken());
					y1 = Integer.parseInt(part2.nextToken());
					x2 = Integer.parseInt(part2.nextToken());
					y2 = Integer.parseInt(part2.nextToken());
					Rect tempRect = new Rect(Shape.SURFACE,x1,y1,x2,y2,this);
					tempRect.setInMapOnce();
				} else if(piece.equals("DecalB")) {
					t = Integer.parseInt(part2.nextToken());
					x1 = Integer.parseInt(part2.nextToken());
					y1 = Integer.parseInt(part2.nextToken());
					x2 = Integer.parseInt(part2.nextToken());
					y2 = Integer.parseInt(part2.nextToken());
				    // Decal lines read a tile index first, then four integers. The tile comes from
				    // spriteLibrary.getTile, and the decal is placed on the BACK or FRONT grid.
				    Decal tempDecal = new Decal(x1,y1,x2,y2,this,spriteLibrary.getTile(t));
				    tempDecal.setLayer(BACK);
				    tempDecal.setInMapOnce();
				    // Only back decals raise a flag; front decals are always drawn by drawGame.
				    backLayer = true; // will draw background layer
				} else if(piece.equals("DecalF")) {
					t = Integer.parseInt(part2.nextToken());
					x1 = Integer.parseInt(part2.nextToken());
					y1 = Integer.parseInt(part2.nextToken());
					x2 = Integer.parseInt(part2.nextToken());
					y2 = Integer.parseInt(part2.nextToken());
				    Decal tempDecal = new Decal(x1,y1,x2,y2,this,spriteLibrary.getTile(t));
				    tempDecal.setLayer(FRONT);
				    tempDecal.setInMapOnce();
				} else if(piece.equals("DecalFRepeatX")) {
					// Repeats one front decal count times along x, each copy shifted by 2*x2. For
					// example, x1=16, x2=8, count 3 gives x values 16, 32 and 48. A count of 0 or
					// less places nothing.
					int count = 0;
					t = Integer.parseInt(part2.nextToken());
					x1 = Integer.parseInt(part2.nextToken());
					y1 = Integer.parseInt(part2.nextToken());
					x2 = Integer.parseInt(part2.nextToken());
					y2 = Integer.parseInt(part2.nextToken());
					count = Integer.parseInt(part2.nextToken());
					for(int j=0;j<count;j++) {
						Decal tempDecal = new Decal(x1+x2*2*j,y1,x2,y2,this,spriteLibrary.getTile(t));
					    tempDecal.setLayer(FRONT);
					    tempDecal.setInMapOnce();
					}
				} else if(piece.equals("DecalFRepeatY")) {
					// Same as DecalFRepeatX, but the copies step down by 2*y2 along y.
					int count = 0;
					t = Integer.parseInt(part2.nextToken());
					x1 = Integer.parseInt(part2.nextToken());
					y1 = Integer.parseInt(part2.nextToken());
					x2 = Integer.parseInt(part2.nextToken());
					y2 = Integer.parseInt(part2.nextToken());
					count = Integer.parseInt(part2.nextToken());
					for(int j=0;j<count;j++) {
						Decal tempDecal = new Decal(x1,y1+y2*2*j,x2,y2,this,spriteLibrary.getTile(t));
					    tempDecal.setLayer(FRONT);
					    tempDecal.setInMapOnce();
					}
				} else if(piece.equals("BGBack")) {
					// Nine tokens in a fixed order: background index, repeat-x flag, repeat-y
					// flag, four colour strengths, then two float scroll factors. The flags count
					// as true only when equal to 1.
					background.setBGBack(spriteLibrary.getBackground(Integer.parseInt(part2.nextToken())), // image
							Integer.parseInt(part2.nextToken())==1, // image repeat x
							Integer.parseInt(part2.nextToken())==1, // image repeat y
							Integer.parseInt(part2.nextToken()), // red strength
							Integer.parseInt(part2.nextToken()), // green strength
							Integer.parseInt(part2.nextToken()), // blue strength
							Integer.parseInt(part2.nextToken()), // alpha strength
							Float.parseFloat(part2.nextToken()), // scrollX
							Float.parseFloat(part2.nextToken())); // scrollY
				} else if(piece.equals("Item")) {
					// Item lines give type, x, y and radius, plus a fifth integer. The item takes
					// the first inactive slot of the items pool.
					t = Integer.parseInt(part2.nextToken());
					x1 = Integer.parseInt(part2.nextToken());
					y1 = Integer.parseInt(part2.nextToken());
					x2 = Integer.parseInt(part2.nextToken());
					y2 = Integer.parseInt(part2.nextToken());
					// Survival mode turns every power-up into a pellet.
					if(GBGameLoop.GAME_MODE==GBGameLoop.SURVIVAL&&t==Item.POWER_UP) t = Item.PELLET; // no powerups in survival mode
					// First-fit search. With all 400 slots active the item is dropped with no
					// error, and placePellets later sees nothing at that spot.
					for(int j=0;j<items.length;j++) {
						Item tempItem = items[j];
						if(!tempItem.getActive()) {
							tempItem.setItemType(t);
							tempItem.setCentX(x1);	tempItem.setCentY(y1); tempItem.setRadius(x2); tempItem.setActive(true);
							tempItem.setInMap();
							break;
						}
					}
				} else if(piece.equals("ItemB")) {
					// ItemB has the same token layout as Item but goes into the ten-slot bg_items
					// pool, drawn beneath effects and the player.
					t = Integer.parseInt(part2.nextToken());
					x1 = Integer.parseInt(part2.nextToken());
					y1 = Integer.parseInt(part2.nextToken());
					x2 = Integer.parseInt(part2.nextToken());
					y2 = Integer.parseInt(part2.nextToken());
					for(int j=0;j<bg_items.length;j++) {
						Item tempItem = bg_items[j];
						if(!tempItem.getActive()) {
							tempItem.setItemType(t);
							tempItem.setCentX(x1);	tempItem.setCentY(y1); tempItem.setRadius(x2); tempItem.setActive(true);
							tempItem.setInMap();
							break;
						}
					}
					// Set even if the pool had no free slot, so the layer is drawn whenever any
					// ItemB line was read.
					backItemLayer = true;
				} else if(piece.equals("Gate")) {
					// Outside gate mode the tokens of a Gate line are not read at all, so the line is
					// skipped whatever it holds.
					if(GBGameLoop.GAME_MODE==GBGameLoop.GATE) {
						// Gate tokens are type, x, y, radius, then an orientation where any
						// nonzero value sets the gate turned.
						t = Integer.parseInt(part2.nextToken());
						x1 = Integer.parseInt(part2.nextToken());
						y1 = Integer.parseInt(part2.nextToken());
						x2 = Integer.parseInt(part2.nextToken());
						y2 = Integer.parseInt(part2.nextToken());
						for(int j=0;j<fr_gates.length;j++) {
							Item tempItem = fr_gates[j];
							if(!tempItem.getActive()) {
								tempItem.setItemType(t);
								tempItem.setCentX(x1);	tempItem.setCentY(y1); tempItem.setRadius(x2); tempItem.setTurned((y2==0)?false:true); tempItem.setActive(true);
								tempItem.setInMap();
								break;
							}
						}
						// Counted per Gate line read, even when the ten-slot gate pool had no
						// room.
						gateCount++;
						gateLayer = true;
					}
				} else if(piece.equals("Enemy")) {
					// Enemy lines carry seven integers. The first three and the last two are
					// parsed only for their format; the enemy uses x1 and y1 as its start and the
					// difficulty from stats.
					t = Integer.parseInt(part2.nextToken());
					x1 = Integer.parseInt(part2.nextToken());
					y1 = Integer.parseInt(part2.nextToken());
					x2 = Integer.parseInt(part2.nextToken());
					y2 = Integer.parseInt(part2.nextToken());
					Integer.parseInt(part2.nextToken());
					Integer.parseInt(part2.nextToken());
					for(int j=0;j<enemies.length;j++) {
						Enemy tempEnemy = enemies[j];
						if(!tempEnemy.getActive()) {
							// stats must already be set by setPlayer, or this call throws and
							// loading stops.
							tempEnemy.reset(x1,y1,stats.getDifficulty());
							tempEnemy.setInMap();
							break;
						}
					}
				} else if(piece.equals("Spawn")) {
					// Spawn gives two integers, x then y in pixels. They become the spawn point
					// and move the player there at once, so the player must be set before loadMap.
					t = Integer.parseInt(part2.nextToken());
					x1 = Integer.parseInt(part2.nextToken());
					spawnX = t; spawnY = x1;
					resetSpawn(player);
				}
			}
			
			// reset gate count of stats
			stats.setGateCount(gateCount);
			
			// place pellets
			placePellets();
		} catch(Exception e) {}
	}
	
	/*
	 * Will place pellets within map
	 */
	private void placePellets() {
		// Puts a radius-4 pellet (Item.PELLET) at the centre of every cell not covered by a
		// collision Rect or an Item, and records in hasTile which cells a Rect covers. It must run
		// after all map lines, since it tests the shapes already in the grid.
		boolean placePellet, putInMap;
		// Pellet positions depend on the collision grid being complete, so this is the last step
		// of loadMap.
		Item tempItem;
		Rect tempRect;
		// Counts pellets placed here; it is passed to stats as the pellets left in the stage.
		int pelletCount = 0;
		
		// place in the center of each cell
		int cX = 0;
		// Cell centres in pixels. For example, with 32-pixel cells, cell (2,1) has its centre at
		// (80,48).
		int cY = 0;
		Shape[] shapes;
		for(int y=0;y<mapHeight;y++) {
			cY = cellHeight*y+cellHeight/2;
			for(int x=0;x<mapWidth;x++) {
				cX = cellWidth*x+cellWidth/2;
				// The shared cellShapes buffer is safe here because it is read in full before the
				// next call.
				shapes = getCellShapes(x,y);
				placePellet = true;
				putInMap = false;
				for(int i=0;i<cellShapeCount;i++) {
					// Enemies registered in the grid are ignored, as are shapes that are neither
					// Rect nor Item, such as Lines. So a cell crossed only by a Line still gets a
					// pellet.
					if(shapes[i]!=null&&!(shapes[i] instanceof Enemy)) {
						if(shapes[i] instanceof Rect) {
							tempRect = (Rect)shapes[i];
							// Strict comparisons: a centre lying exactly on a rect edge is not
							// covered, so that cell still gets a pellet and is not marked as a
							// tile.
							if(cX>tempRect.getLeft()&&cX<tempRect.getRight()&&cY>tempRect.getTop()&&cY<tempRect.getBottom()) {
								placePellet = false;
								putInMap = true;
								break;
							}
						} else if(shapes[i] instanceof Item) {
							tempItem = (Item)shapes[i];
							// The item test uses a square of side 2*radius, not a circle. An item
							// at (80,80) with radius 10 blocks any centre with x and y strictly
							// between 70 and 90, so no pellet is added on top of it.
							if(cX>tempItem.getCentX()-tempItem.getRadius()&&cX<tempItem.getCentX()+tempItem.getRadius()&&
									cY>tempItem.getCentY()-tempItem.getRadius()&&cY<tempItem.getCentY()+tempItem.getRadius()) {
								placePellet = false;
								putInMap = false;
								break;
							}
						}
					}
				}
				// putInMap is true only for a Rect hit. A cell blocked only by an Item gets no
				// pellet and still counts as having no tile.
				if(!putInMap) {
					if(placePellet) {
						// place a pellet
						for(int j=0;j<items.length;j++) {
							// First-fit in the shared items pool, after the Item lines took their
							// slots.
							tempItem = items[j];
							if(!tempItem.getActive()) {
								tempItem.setItemType(Item.PELLET);
								tempItem.setCentX(cX);	tempItem.setCentY(cY); tempItem.setRadius(4); tempItem.setActive(true);
								tempItem.setInMap();
								break;
							}
						}
						pelletCount++;
					}
					// hasTile is written for every cell, so values from a previous stage never
					// carry over.
					hasTile[x][y] = false;
				} else
					hasTile[x][y] = true;
			}
		}
		
		// reset pellets count in stats
		stats.setPelletsLeft(pelletCount);
	}
	
	// will reset spawn for the shape
	public void resetSpawn(Shape shape) {
		// Sets only the centre; any velocity or other state of the shape is left as it was.
		shape.setCentX(spawnX);
		shape.setCentY(spawnY);
	}
	
	// check to see if in bounds
	public boolean withinMapBounds(int x, int y) {
		// Works in cell indices, not pixels. Before the first loadMap both sizes are 0, so every
		// cell is out of bounds.
		if(x>=0&&x<mapWidth&&y>=0&&y<mapHeight)
			return true;
		return false;
	}
	
	// will remove a shape from the cell
	public boolean removeCellShape(int x, int y, Shape obj, int layer) {
		// Compares by reference and clears only the first matching slot. It returns false when the
		// cell is out of bounds or the object is not in that cell's slots for the chosen layer.
		int shapeLength = cellShapeCount;
		Shape[][][] selectMap = map;
		switch(layer) {
		case FRONT:
			shapeLength = decalShapeCount;
			selectMap = front;
			break;
		case BACK:
			shapeLength = decalShapeCount;
			selectMap = back;
			break;			
		}
		
		if(withinMapBounds(x,y)) {
			for(int i=0;i<shapeLength;i++) {
				if(selectMap[x][y][i]==obj) {
					selectMap[x][y][i] = null;
					return true;
				}
			}
		}
		return false;
	}
	
	// sets cell shape
	public boolean setCellShape(int x, int y, Shape obj, int layer) {
		// Returns false when the cell is out of bounds or obj is already in the cell. Otherwise
		// obj is stored in the first null slot, if there is one.
		if(withinMapBounds(x,y)) {
			boolean noEmpty = true;
			int emptyLoc = -1;
			int shapeLength = cellShapeCount;
			Shape[][][] selectMap = map;
			
			switch(layer) {
			case FRONT:
				shapeLength = decalShapeCount;
				selectMap = front;
				break;
			case BACK:
				shapeLength = decalShapeCount;
				selectMap = back;
				break;			
			}
			
			for(int i=0;i<shapeLength;i++) {
				// The scan goes on past the first free slot so a duplicate further on is still
				// caught. For slots [A, null, B, null] and obj B, emptyLoc becomes 1, and then B
				// at slot 2 makes the call return false without storing anything.
				if(noEmpty&&selectMap[x][y][i]==null) {
					emptyLoc = i;
					noEmpty = false; // not empty
				} else if(selectMap[x][y][i]==obj) return false; 
			}
			
			if(!noEmpty)
				selectMap[x][y][emptyLoc] = obj;
			
			return true;	
		} else return false;
	}
	
	// returns a shape array
	public Shape[] getCellShapes(int x, int y) {
		// Returns only the collision layer, copied into the shared buffer, or null outside the
		// grid, so callers must check for null.
		if(withinMapBounds(x,y)) {
			for(int i=0;i<cellShapeCount;i++) {
				cellShapes[i] = map[x][y][i];
			}
			return cellShapes;
		} else return null;
	}
	
	// will fix scrolling so out of bounds not shown
	public void fixScrolling(Shape shape) {
		// Unscaled branch: the raw window size is the view. For example, a 1000-pixel stage, an
		// 800-pixel window and a player at x 900 give scrollX = -(900-400) = -500. Since 500
		// exceeds 1000-800, it is clamped to -200.
		if(!scaleGame) {
			// The view follows the shape only while playing. In other states the value set through
			// setScrollX and setScrollY is kept and only clamped.
			if(GBGameLoop.GAME_STATE==GBGameLoop.PLAYING) {
				// Following the shape puts it at the window centre before the clamps below pull
				// the view back inside the stage.
				scrollX = -(shape.centX - winWidthHalf); // center on player
				scrollY = -(shape.centY - winHeightHalf);
			}
			// A stage narrower than the view is centred instead. A 640-pixel stage in an 800-pixel
			// window gives scrollX 80, whatever the shape's position.
			if(stageWidth<win_width) {
				scrollX = (win_width-stageWidth) / 2; // center if not bigger than visible window
			} else if(scrollX>0) { // keep inside borders
				// A positive scroll would show empty space left of the stage, so the view is
				// stopped at the stage's left edge.
				scrollX = 0;
			} else if(scrollX*-1>stageWidth-win_width) {
				// Stops at the right edge, where the view's right side meets stageWidth.
				scrollX = -(stageWidth-win_width);
			}
			// The same three cases as for x, applied to height.
			if(stageHeight<win_height) {
				scrollY = (win_height-stageHeight) / 2; // center if not bigger than visible window
			} else if(scrollY>0) { // keep inside borders
				scrollY = 0;
			} else if(scrollY*-1>stageHeight-win_height) {
				scrollY = -(stageHeight-win_height);
			}
		} else {
			// Scaled branch: identical clamping, but against the scaled view (window size divided
			// by gameScale) and centred on winCentX and winCentY.
			if(GBGameLoop.GAME_STATE==GBGameLoop.PLAYING) {
				scrollX = -(shape.centX - winCentX); // center on player
				scrollY = -(shape.centY - winCentY);
			}
			// Example: an 800-pixel window at gameScale 2 has a 400-pixel view, so a 640-pixel
			// stage is now wider than the view and gets clamped, not centred.
			if(stageWidth<winWidthScaled) {
				scrollX = (winWidthScaled-stageWidth) / 2; // center if not bigger than visible window
			} else if(scrollX>0) { // keep inside borders
				scrollX = 0;
			} else if(scrollX*-1>stageWidth-winWidthScaled) {
				scrollX = -(stageWidth-winWidthScaled);
			}
			if(stageHeight<winHeightScaled) {
				scrollY = (winHeightScaled-stageHeight) / 2; // center if not bigger than visible window
			} else if(scrollY>0) { // keep inside borders
				scrollY = 0;
			} else if(scrollY*-1>stageHeight-winHeightScaled) {
				scrollY = -(stageHeight-winHeightScaled);
			}
		}
	}
	
	// will draw the main game
	private void drawGame(GL10 gl, float scale, int drawID) {
		// Draws the stage itself under every screen. The try covers calls made before the map or
		// player exist; any exception ends the frame's stage drawing where it happened.
		final int wW = win_width;
		final int wH = win_height;
		
		// make sure it's not null
		try {
			// map stays null until the first loadMap, so menus before any stage show no stage.
			if(map!=null) {
				// Scroll is fixed here once per frame, then copied into finals so every layer uses
				// the same offset.
				fixScrolling(player); // will check and adjust scrolling
				final float sX = scrollX;
				final float sY = scrollY;
				
				// The background gets the raw scroll and scale and draws before any grid layer.
				background.drawBack(gl,sX, sY, win_width, win_height, gameScale);
				
				// Inverted scroll is the world position of the view's top-left corner.
				final float invSX = sX*-1; // invert them
				final float invSY = sY*-1;
				// Visible cell range, inclusive at both ends. For example, scrollX -200,
				// winWidthScaled 400 and 32-pixel cells give xStart 6 and xSpan (400+200)/32 = 18.
				// Indices outside the grid, such as negatives when a small stage is centred, are
				// skipped by withinMapBounds.
				final int xStart = (int)invSX / cellWidth; // where we'll start
				final int yStart = (int)invSY / cellHeight;
				// Uses the scaled view even when scaleGame is false; there winWidthScaled equals
				// win_width because winScale is 1.
				final int xSpan = (int)(winWidthScaled+invSX) / cellWidth; // calculate how much we'll go through
				final int ySpan = (int)(winHeightScaled+invSY) / cellHeight;
				
				// Paint order, later over earlier: back decals, background items, effects, player,
				// collision shapes, enemies, front decals, gates, then edge arrows.
				int loopCount = cellShapeCount;
				int x,y,i,l;
				Shape[][][] layer_it = map; // can select layer
								
				// The back grid has only decalShapeCount slots, so loopCount is lowered before
				// reading it.
				if(backLayer) {
					loopCount = decalShapeCount;
					layer_it = back;
					for(x=xStart;x<=xSpan;x++) { // don't want to loop through all objects
						for(y=yStart;y<=ySpan;y++) {
							if(withinMapBounds(x,y)) {
								for(i=0;i<loopCount;i++) {
									Shape shape = layer_it[x][y][i];
									if(shape!=null) {
										shape.draw(gl, sX, sY, wW, wH, gameScale, drawID);	
									}
								}
							}
						}
					}
				}
				
				// Every background item slot is asked to draw, active or not.
				if(backItemLayer) {
					Item tempItem;
					for(i=0,l=bgItemLength;i<l;i++) {
						tempItem = bg_items[i];
						if(tempItem!=null)
							tempItem.draw(gl, sX, sY, wW, wH, gameScale, drawID);	
					}
				}
				// Effects draw beneath the player and the map shapes, and use a draw call with no
				// drawID.
				if(effects!=null) { // will draw effects first
					Effect tempEffect;
					for(i=0,l=effectLength;i<l;i++) {
						tempEffect = effects[i];
						if(tempEffect!=null)
							tempEffect.draw(gl,sX, sY, wW, wH, gameScale);	
					}
				}
				// The player is drawn only while playing.
				if(GBGameLoop.GAME_STATE==GBGameLoop.PLAYING)
					player.draw(gl, sX, sY, wW, wH, gameScale, drawID);
				// Reset to the collision slot count before walking map, since the back layer may
				// have lowered it.
				loopCount = cellShapeCount;
				
				// The collision grid also holds items and enemies entered through setInMap, so
				// those are drawn in this pass too.
				layer_it = map;
				for(x=xStart;x<=xSpan;x++) { // don't want to loop through all objects
					for(y=yStart;y<=ySpan;y++) {
						if(withinMapBounds(x,y)) {
							for(i=0;i<loopCount;i++) {
								Shape shape = layer_it[x][y][i];
								if(shape!=null) {
									shape.draw(gl, sX, sY, wW, wH, gameScale, drawID);	
								}
							}
						}
					}
				}
				
				// Enemies are drawn again from the pool through drawReal, after the collision
				// shapes and before the front decals.
				Enemy tempEnemy;
				for(i=0,l=enemyLength;i<l;i++) {
					tempEnemy = enemies[i];
					if(tempEnemy!=null)
						tempEnemy.drawReal(gl, sX, sY, wW, wH, gameScale, drawID);
				}
				
				// draw front layer
				loopCount = decalShapeCount;
				// Front decals cover the player, enemies and collision shapes.
				layer_it = front;
				for(x=xStart;x<=xSpan;x++) { // don't want to loop through all objects
					for(y=yStart;y<=ySpan;y++) {
						if(withinMapBounds(x,y)) {
							for(i=0;i<loopCount;i++) {
								Shape shape = layer_it[x][y][i];
								if(shape!=null) {
									shape.draw(gl, sX, sY, wW, wH, gameScale, drawID);	
								}
							}
						}
					}
				}
				
				// Gates draw above the front decals, through drawReal like enemies.
				if(gateLayer) {
					Item tempGate;
					for(i=0,l=frGatesLength;i<l;i++) {
						tempGate = fr_gates[i];
						if(tempGate!=null)
							tempGate.drawReal(gl, sX, sY, wW, wH, gameScale, drawID);
					}
				}
				
				// draws indicators on where the enemies are (on the edges)
				Enemy enemy;
				// Colour of each enemy's arrow, set per pool index by the switch below.
				float r,g,b;
				// An arrow is drawn only for an active enemy whose centre is off the view. It sits
				// 20 pixels inside the edge, clamped to the corners, and points from the view
				// centre toward the enemy. The first matching side wins, so an enemy both left and
				// above takes the left branch's top-left case.
				for(i=0,l=enemies.length;i<l;i++) {
					enemy = enemies[i];
					// Inactive enemies in the pool get no arrow.
					if(enemy.getActive()) {
						switch(i) {
						case 0: r = 1; g = 0; b = 0; break;
						case 1: r = 0; g = 1; b = 0; break;
						case 2: r = 0; g = 0; b = 1; break;
						default: r = 1; g = 0; b = 1; break;
						}
						
						// Screen position is world position plus scroll. Angles use world
						// coordinates: -sX+winCentX is the world x of the view centre. For
						// example, a centre at (300,200) and an enemy at (600,200) give
						// atan2(0,300) = 0 degrees.
						if(enemy.getCentX()+sX<0) { // left side
							if(enemy.getCentY()+sY<20) { // top left
								arrow.drawMRC(gl,20,20,wW,wH,scale,(float)Math.toDegrees(Math.atan2(enemy.getCentY()-(-sY+winCentY), enemy.getCentX()-(-sX+winCentX))), r,g,b);
							} else if(enemy.getCentY()+sY>winHeightScaledEdge) { // bottom left
								arrow.drawMRC(gl,20,winHeightScaledEdge,wW,wH,scale,(float)Math.toDegrees(Math.atan2(enemy.getCentY()-(-sY+winCentY), enemy.getCentX()-(-sX+winCentX))), r,g,b);
							} else { // center left								
								arrow.drawMRC(gl,20,enemy.getCentY()+sY,wW,wH,scale,(float)Math.toDegrees(Math.atan2(enemy.getCentY()-(-sY+winCentY), enemy.getCentX()-(-sX+winCentX))), r,g,b);							
							}
						} else if(enemy.getCentX()+sX>winWidthScaled) { // right side
							if(enemy.getCentY()+sY<20) { // top right
								arrow.drawMRC(gl,winWidthScaledEdge,20,wW,wH,scale,(float)Math.toDegrees(Math.atan2(enemy.getCentY()-(-sY+winCentY), enemy.getCentX()-(-sX+winCentX))), r,g,b);
							} else if(enemy.getCentY()+sY>winHeightScaledEdge) { // bottom right
								arrow.drawMRC(gl,winWidthScaledEdge,winHeightScaledEdge,wW,wH,scale,(float)Math.toDegrees(Math.atan2(enemy.getCentY()-(-sY+winCentY), enemy.getCentX()-(-sX+winCentX))), r,g,b);
							} else { // center right								
								arrow.drawMRC(gl,winWidthScaledEdge,enemy.getCentY()+sY,wW,wH,scale,(float)Math.toDegrees(Math.atan2(enemy.getCentY()-(-sY+winCentY), enemy.getCentX()-(-sX+winCentX))), r,g,b);							
							}
						} else if(enemy.getCentY()+sY<0) { // top side
							if(enemy.getCentX()+sX<20) { // top left
								arrow.drawMRC(gl,20,20,wW,wH,scale,(float)Math.toDegrees(Math.atan2(enemy.getCentY()-(-sY+winCentY), enemy.getCentX()-(-sX+winCentX))), r,g,b);
							} else if(enemy.getCentX()+sX>winWidthScaledEdge) { // top right
								arrow.drawMRC(gl,winWidthScaledEdge,20,wW,wH,scale,(float)Math.toDegrees(Math.atan2(enemy.getCentY()-(-sY+winCentY), enemy.getCentX()-(-sX+winCentX))), r,g,b);
							} else { // center top								
								arrow.drawMRC(gl,enemy.getCentX()+sX,20,wW,wH,scale,(float)Math.toDegrees(Math.atan2(enemy.getCentY()-(-sY+winCentY), enemy.getCentX()-(-sX+winCentX))), r,g,b);							
							}
						} else if(enemy.getCentY()+sY>winHeightScaled) { // bottom side
							if(enemy.getCentX()+sX<20) { // bottom left
								arrow.drawMRC(gl,20,winHeightScaledEdge,wW,wH,scale,(float)Math.toDegrees(Math.atan2(enemy.getCentY()-(-sY+winCentY), enemy.getCentX()-(-sX+winCentX))), r,g,b);
							} else if(enemy.getCentX()+sX>winWidthScaledEdge) { // bottom right
								arrow.drawMRC(gl,winWidthScaledEdge,winHeightScaledEdge,wW,wH,scale,(float)Math.toDegrees(Math.atan2(enemy.getCentY()-(-sY+winCentY), enemy.getCentX()-(-sX+winCentX))), r,g,b);
							} else { // center bottom								
								arrow.drawMRC(gl,enemy.getCentX()+sX,winHeightScaledEdge,wW,wH,scale,(float)Math.toDegrees(Math.atan2(enemy.getCentY()-(-sY+winCentY), enemy.getCentX()-(-sX+winCentX))), r,g,b);							
							}
						}
					}
				}
			}
		} catch(Exception e) {} // map wasn't loaded
	}
	
	// will draw objects within map
	public void draw(GL10 gl, float scale, int drawID) {
		// wW and wH are the raw window size; every sprite call also gets scale to convert layout
		// coordinates, which use the scaled view.
		final int wW = win_width;
		final int wH = win_height;
		
		// The stage is drawn first on every screen, so each menu below is an overlay on whatever
		// stage is loaded.
		drawGame(gl, scale, drawID);
		
		// Each case draws one screen's overlay, positioned with the scaled centre and size from
		// setWinSize.
		switch(GBGameLoop.GAME_STATE) {
		// The splash covers the stage fully and shows the loading bar under the centred logo, 44
		// pixels above the bottom.
		case GBGameLoop.SPLASH_SCREEN: { // loading screen
			clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 1);
			cs_logo.drawMS(gl, winCentX, winCentY, wW, wH, scale, 0.7f);
			// sizeH is half the bar's width, used to centre it on winCentX. The fill is inset 2
			// pixels from the frame's left.
			int sizeH = 128;
			// Progress fill up to 252 pixels. At loadCount 3 of loadMax 6 it is 126 pixels; float
			// division avoids the integer result 0.
			int sizeL = (int)(252*((float)loadCount/loadMax));
			load_bar.stretch(sizeL, 16);
			load_bar.draw(gl, winCentX-sizeH+2, winHeightScaled-44, wW, wH, scale);
			load_bg.draw(gl, winCentX-sizeH, winHeightScaled-44, wW, wH, scale);
			break;
		}
		// Logo screen: a full cover with one centred logo at 0.6 scale.
		case GBGameLoop.LOGO_SCREEN:
			clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 1);
			mg_logo.drawMS(gl, winCentX, winCentY, wW, wH, scale, 0.6f);
			break;
		// Main menu: play button at centre, shop button at left, quick settings at right and
		// scrolling tips along the bottom.
		case GBGameLoop.MAIN_MENU: // main menu
			gl.glColor4f(0,0,0,1);
			gb_logo.drawMS(gl, 155, 80, wW, wH, scale, 0.55f);
			btn_play.drawM(gl, winCentX, winCentY-16, wW, wH, scale);
			displayShopButton(gl, wW, wH, scale);
			displayQuickSettings(gl , wW , wH, scale, true);
			displayScrollingText(gl , wW , wH, scale);
			break;
		// The highlight flags decide which of each pair of button sprites is drawn, so the pressed
		// look comes entirely from outside.
		case GBGameLoop.DIFFICULTY: // difficulty selection
			gl.glColor4f(0,0,0,1);
			difficulty.draw(gl, winCentX-256, 30, wW, wH, scale);
			if(easyHL)
				easy_hl.draw(gl, winCentX-128, 130, wW, wH, scale);
			else
				easy.draw(gl, winCentX-128, 130, wW, wH, scale);
			if(mediumHL)
				medium_hl.draw(gl, winCentX-128, 230, wW, wH, scale);
			else
				medium.draw(gl, winCentX-128, 230, wW, wH, scale);
			if(hardHL)
				hard_hl.draw(gl, winCentX-128, 330, wW, wH, scale);
			else
				hard.draw(gl, winCentX-128, 330, wW, wH, scale);
			back_button.draw(gl, 50, 32, wW, wH, scale);
			break;
		// The shop draws either the six-category grid (STORE_MAIN) or one category's row of
		// products, then the coin total and back button on both.
		case GBGameLoop.STORE: { // shop
			clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.5f);
			
			title_store.draw(gl, winCentX-128, 0, wW, wH, scale);
			clearStrip.drawColor(gl, 1, 0, -394*scale, 0.8f, 0, 0, 0.5f); // subtitles
			
			// Category view: the products come from parallel arrays in stats, all indexed by the
			// same product number.
			if(GBGameLoop.STORE_MENU!=GBGameLoop.STORE_MAIN) {
				// The row of products is centred vertically 14 pixels below the view centre.
				final float base_y = winCentY+14;
				final float dist_x = 220;
				
				// menu_y stays fixed; only menu_x changes per product, 220 pixels apart.
				float menu_x, menu_y = base_y;
				float sprite_scale = 1;
				
				// These stay at their defaults if STORE_MENU matches no case, which leaves an
				// empty row with no description.
				String description = "";
				int items_length = 0;
				int items_selected[] = null;
				float items_scales[] = null;
				String items_names[] = null;
				int items_prices[] = null;
				boolean has_items[] = null;
								
				// A null items_prices shows a cart in place of a price (coins). A null has_items
				// means no product is ever marked owned, so a price is always shown.
				switch(GBGameLoop.STORE_MENU) {
				case GBGameLoop.STORE_COINS: // coins
					description = coins_desc;
					// Coins have no owned flags or prices in stats, so their row shows carts only.
					items_length = stats.getCoinsCount();
					items_selected = stats.getCoinSprites();
					items_scales = stats.getCoinScales();
					items_names = stats.getCoinNames();
					items_prices = null;
					has_items = null;
					break;
				case GBGameLoop.STORE_BALLS: // balls
					description = balls_desc;
					items_length = stats.getBallThemeCount();
					items_selected = stats.getBallThemeSprites();
					items_scales = stats.getBallThemeScales();
					items_names = stats.getBallThemeNames();
					items_prices = stats.getBallThemePrices();
					has_items = stats.getHasBallThemes();
					break;
				case GBGameLoop.STORE_POWERS: // power ups
					description = powers_desc;
					items_length = stats.getPowerUpsCount();
					items_selected = stats.getPowerUpsSprites();
					items_scales = stats.getPowerUpsScales();
					items_names = stats.getPowerUpsNames();
					items_prices = stats.getPowerUpsPrices();
					has_items = null;
					break;
				case GBGameLoop.STORE_LIVES: // extra lives
					description = lives_desc;
					items_length = stats.getExtraLivesCount();
					items_selected = stats.getExtraLivesSprites();
					items_scales = stats.getExtraLivesScales();
					items_names = stats.getExtraLivesNames();
					items_prices = stats.getExtraLivesPrices();
					has_items = null;
					break;
				case GBGameLoop.STORE_ENEMIES: // enemies
					description = enemies_desc;
					items_length = stats.getEnemyThemeCount();
					items_selected = stats.getEnemyThemeSprites();
					items_scales = stats.getEnemyThemeScales();
					items_names = stats.getEnemyThemeNames();
					items_prices = stats.getEnemyThemePrices();
					has_items = stats.getHasEnemyThemes();
					break;
				case GBGameLoop.STORE_KEYS: // skeleton keys
					description = keys_desc;
					items_length = stats.getSkeletonKeysCount();
					items_selected = stats.getSkeletonKeysSprites();
					items_scales = stats.getSkeletonKeysScales();
					items_names = stats.getSkeletonKeysNames();
					items_prices = stats.getSkeletonKeysPrices();
					has_items = null;
					break;
				}
								
				// The category description sits on the subtitle strip under the store title.
				fontLibrary.drawStringSmallCentered(gl, description, winCentX, 81, wW, wH, scale, 1);
																													
				// items_length must not exceed the length of any array taken from stats above,
				// since each is read at index i.
				for(int i=0;i<items_length;i++) {
					// STORE_DIFF and STORE_OFFSET are horizontal scroll values owned by the game
					// loop. Product i sits 220*i pixels to the right of them.
					menu_x = GBGameLoop.STORE_DIFF + GBGameLoop.STORE_OFFSET + dist_x*i;
					// The pressed product shrinks to 0.9, and every offset below is multiplied by
					// sprite_scale so its parts shrink together.
					sprite_scale = (GBGameLoop.ITEM_PRESSED==i)?0.9f:1; // will shrink
					menu_item.drawMS(gl, menu_x, menu_y, wW, wH, scale, sprite_scale); // background item click
					// Below the product: a cart, a checkmark when owned, or a coin icon with the
					// price.
					if(items_prices==null) {
						shopping_cart.drawMS(gl, menu_x, menu_y+100*sprite_scale, wW, wH, scale, sprite_scale);
					} else {
						// check if has product
						if(has_items!=null&&has_items[i]) {
							checkmark.drawMS(gl, menu_x, menu_y+100*sprite_scale, wW, wH, scale, sprite_scale);
						} else {
							// display price
							coin_32.drawMS(gl, menu_x-27*sprite_scale, menu_y+100*sprite_scale, wW, wH, scale, 0.6f*sprite_scale);
							// Price in the edit font, tinted with the colour values given.
							fontLibrary1.drawCentered(gl, items_prices[i], menu_x+13*sprite_scale, menu_y+100*sprite_scale, wW, wH, scale, 0.7f*sprite_scale, 1, 0.87f, 0.0f, 1);
						}
					}
					// The product sprite draws over its tile, using its own scale from stats.
					spriteLibrary.getStore(items_selected[i]).drawMS(gl, menu_x, menu_y, wW, wH, scale, items_scales[i]*sprite_scale); // draw on top				
					fontLibrary.drawStringSmallCentered(gl, items_names[i], menu_x, menu_y-100*sprite_scale, wW, wH, scale, sprite_scale); // display at top
				}
				
				// The confirmation overlay dims the row and shows the product at SURE_SELECTED
				// with its price. Two buttons follow: a hud sprite on the left and a checkmark on
				// the right.
				if(GBGameLoop.SURE_SHOW) {
					clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.5f);
					spriteLibrary.getHud(8).drawM(gl, winCentX, winCentY, wW, wH, scale);									
					spriteLibrary.getStore(items_selected[GBGameLoop.SURE_SELECTED]).drawMS(gl, winCentX, winCentY-10, wW, wH, scale, items_scales[GBGameLoop.SURE_SELECTED]);
					coin_32.drawMS(gl, winCentX-27, winCentY+90, wW, wH, scale, 0.8f);
					fontLibrary1.drawCentered(gl, items_prices[GBGameLoop.SURE_SELECTED], winCentX+17, winCentY+90, wW, wH, scale, 0.8f, 1, 0.87f, 0.0f, 1);
					fontLibrary.drawStringSmallCentered(gl, "ARE YOU SURE?", winCentX, winCentY-90, wW, wH, scale, 1); // display at top
					
					// SURE_PRESSED 0 shrinks the left button and 1 the checkmark, giving press
					// feedback; any other value leaves both at full size.
					float key_x = 1, check_x = 1;
					switch(GBGameLoop.SURE_PRESSED) {
					case 0: key_x = 0.9f; break;
					case 1: check_x = 0.9f; break;
					}
					key.drawMS(gl, winCentX-105, winCentY+95, wW, wH, scale, key_x);
					spriteLibrary.getHud(9).drawMS(gl, winCentX-110, winCentY+90, wW, wH, scale, key_x);
					
					key.drawMS(gl, winCentX+115, winCentY+95, wW, wH, scale, check_x);
					checkmark.drawMS(gl, winCentX+110, winCentY+90, wW, wH, scale, check_x);
				}
				
				displayShopHud(gl, wW, wH, scale);
			} else {
				// Main shop view: a 3 by 2 grid of category tiles 224 pixels apart horizontally
				// and 184 vertically, around (winCentX, winCentY+44). STORE_PRESSED 1..6 picks the
				// shrunk tile, row by row from top-left.
				fontLibrary.drawStringSmallCentered(gl, shop_desc, winCentX, 81, wW, wH, scale, 1);
				
				// menu_y is pushed 44 pixels below centre so the grid clears the title and
				// description.
				float menu_x = winCentX, menu_y = winCentY+44;
				// Top-left tile centre. For example, winCentX 400 and winCentY 240 put it at (176,
				// 192).
				float base_x = menu_x-224, base_y = menu_y-92;
				float sprite_scale = 1;
				
				// coins
				sprite_scale = (GBGameLoop.STORE_PRESSED==1)?0.9f:1;
				// Each tile shows the first product of its category, except balls and enemies.
				menu_shop.drawMS(gl, base_x, base_y, wW, wH, scale, sprite_scale);
				spriteLibrary.getStore(stats.getCoinSprites()[0]).drawMS(gl, base_x, base_y+-10*sprite_scale, wW, wH, scale, sprite_scale*stats.getCoinScales()[0]);		
				fontLibrary.drawStringCentered(gl, coins, base_x, base_y+80*sprite_scale, wW, wH, scale, 0.8f*sprite_scale);
				
				// player balls
				base_x = menu_x;
				base_y = menu_y-92;
				sprite_scale = (GBGameLoop.STORE_PRESSED==2)?0.9f:1;
				menu_shop.drawMS(gl, base_x, base_y, wW, wH, scale, sprite_scale);
				// The balls tile previews the ball the player currently uses, so player must be
				// set.
				int playerType = player.getBallType();
				spriteLibrary.getStore(stats.getBallThemeSprites()[playerType]).drawMS(gl, base_x, base_y+-10*sprite_scale, wW, wH, scale, sprite_scale*stats.getBallThemeScales()[playerType]);		
				fontLibrary.drawStringCentered(gl, balls, base_x, base_y+80*sprite_scale, wW, wH, scale, 0.8f*sprite_scale);
										
				// power ups
				base_x = menu_x+224;
				base_y = menu_y-92;
				sprite_scale = (GBGameLoop.STORE_PRESSED==3)?0.9f:1;
				menu_shop.drawMS(gl, base_x, base_y, wW, wH, scale, sprite_scale);
				spriteLibrary.getStore(stats.getPowerUpsSprites()[0]).drawMS(gl, base_x, base_y+-10*sprite_scale, wW, wH, scale, sprite_scale*stats.getPowerUpsScales()[0]);		
				fontLibrary.drawStringCentered(gl, powers, base_x, base_y+80*sprite_scale, wW, wH, scale, 0.8f*sprite_scale);
				
				// extra lives
				base_x = menu_x-224;
				base_y = menu_y+92;
				sprite_scale = (GBGameLoop.STORE_PRESSED==4)?0.9f:1;
				menu_shop.drawMS(gl, base_x, base_y, wW, wH, scale, sprite_scale);
				spriteLibrary.getStore(stats.getExtraLivesSprites()[0]).drawMS(gl, base_x, base_y+-10*sprite_scale, wW, wH, scale, sprite_scale*stats.getExtraLivesScales()[0]);		
				fontLibrary.drawStringCentered(gl, lives_string, base_x, base_y+80*sprite_scale, wW, wH, scale, 0.8f*sprite_scale);
								
				// enemies
				base_x = menu_x;
				base_y = menu_y+92;
				sprite_scale = (GBGameLoop.STORE_PRESSED==5)?0.9f:1;
				menu_shop.drawMS(gl, base_x, base_y, wW, wH, scale, sprite_scale);
				// The enemies tile previews the theme of enemies[0], so loadObjects must have run.
				int enemyType = enemies[0].getEnemyType();
				spriteLibrary.getStore(stats.getEnemyThemeSprites()[enemyType]).drawMS(gl, base_x, base_y+-10*sprite_scale, wW, wH, scale, sprite_scale*stats.getEnemyThemeScales()[enemyType]);		
				fontLibrary.drawStringCentered(gl, enemies_string, base_x, base_y+80*sprite_scale, wW, wH, scale, 0.8f*sprite_scale);
				
				// skeleton keys
				base_x = menu_x+224;
				base_y = menu_y+92;
				sprite_scale = (GBGameLoop.STORE_PRESSED==6)?0.9f:1;
				menu_shop.drawMS(gl, base_x, base_y, wW, wH, scale, sprite_scale);
				spriteLibrary.getStore(stats.getSkeletonKeysSprites()[0]).drawMS(gl, base_x, base_y+-10*sprite_scale, wW, wH, scale, sprite_scale*stats.getSkeletonKeysScales()[0]);		
				fontLibrary.drawStringCentered(gl, keys, base_x, base_y+80*sprite_scale, wW, wH, scale, 0.8f*sprite_scale);
			}
						
			// display number of tokens
			float base_x = winCentX+320;
			// Coin total at the top right, 320 pixels right of centre, on both shop views.
			float base_y = 32;			
			coin_32.drawMS(gl, base_x-20, base_y, wW, wH, scale, 0.6f);
			fontLibrary.drawInt(gl, stats.getAndroidHeads(), base_x, base_y+13, wW, wH, scale, 1);
									
			back_button.draw(gl, 5, 5, wW, wH, scale);
			break;
		}
		// Intro panels slide in from above. While flyScreenY has not passed wH and pellets remain,
		// the screen the player came from is drawn under the panel.
		case GBGameLoop.FLY_SCREEN: // mode intro screens
			gl.glColor4f(0,0,0,1);
			// getPelletsLeft greater than 0 keeps the underlay from showing after a stage is
			// cleared.
			if(flyScreenY<=wH&&stats.getPelletsLeft()>0) {
				// Classic mode shows the difficulty picker underneath; otherwise the mode chooser
				// is shown, but only when arriving from MODE_CHOOSE.
				if(GBGameLoop.GAME_MODE==GBGameLoop.CLASSIC) {
					difficulty.draw(gl, winCentX-256, 30, wW, wH, scale);
					if(easyHL)
						easy_hl.draw(gl, winCentX-128, 130, wW, wH, scale);
					else
						easy.draw(gl, winCentX-128, 130, wW, wH, scale);
					if(mediumHL)
						medium_hl.draw(gl, winCentX-128, 230, wW, wH, scale);
					else
						medium.draw(gl, winCentX-128, 230, wW, wH, scale);
					if(hardHL)
						hard_hl.draw(gl, winCentX-128, 330, wW, wH, scale);
					else
						hard.draw(gl, winCentX-128, 330, wW, wH, scale);
					back_button.draw(gl, 50, 32, wW, wH, scale);
				} else if(GBGameLoop.LAST_STATE==GBGameLoop.MODE_CHOOSE) {
					title_mode.draw(gl, winCentX-128, 0, wW, wH, scale);
					clearStrip.drawColor(gl, 1, 0, -394*scale, 0.8f, 0, 0, 0.5f); // subtitles
					fontLibrary.drawStringSmallCentered(gl, stage+" "+(GBGameLoop.STAGE+1), winCentX, 81, wW, wH, scale, 1);
					displayModeChoose(gl, wW, wH, scale);
					clearStrip.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.5f); // subtitles
					tips[curTip].draw(gl, textX, winHeightScaled-4, wW, wH, scale, 1);
				}
			}
			// GAME_MODE -1 slides in the stage grid instead of a mode panel.
			if(GBGameLoop.GAME_MODE==-1) {
				clearBG.drawColor(gl, 1, 0, flyScreenY-wH, 0.22f, 0.4f, 0.57f, 1);
				clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.3f);
				stages_title.draw(gl, winCentX-128, 0, wW, wH, scale);
				clearStrip.drawColor(gl, 1, 0, -394*scale, 0.8f, 0, 0, 0.5f); // subtitles
				displayStages(gl, wW, wH, scale);
				displayScrollingText(gl, wW, wH, scale);
			} else if(GBGameLoop.GAME_MODE==GBGameLoop.CLASSIC) {
				// The panel background is a full-window rectangle offset by flyScreenY-wH, so it
				// moves with the text.
				clearBG.drawColor(gl, 1, 0, flyScreenY-wH, 0.22f, 0.4f, 0.57f, 1);
				clas_mode.draw(gl, winCentX-128, flyScreenY-wH+150, wW, wH, scale);
				// STAGE -1 marks the bonus stage, which shows the bonus text in place of the stage
				// number, highscore and medal.
				if(GBGameLoop.STAGE==-1) {
					fontLibrary.drawStringCentered(gl, bonus_stage+"!", winCentX, flyScreenY-wH+246, wW, wH, scale, 1);
					fontLibrary.drawStringCentered(gl, four_kills, winCentX, flyScreenY-wH+278, wW, wH, scale, 1);
				} else {
					fontLibrary.drawStringCentered(gl, stage_colon+" "+(GBGameLoop.STAGE+1), winCentX, flyScreenY-wH+246, wW, wH, scale, 1);
					fontLibrary.drawStringCentered(gl, highscore+" "+stats.getHighscore(GBGameLoop.STAGE), winCentX, flyScreenY-wH+278, wW, wH, scale, 1);
					// The medal sits under the highscore; other values of getMedal draw nothing.
					switch(stats.getMedal(GBGameLoop.STAGE)) {
					case Stats.BRONZE: bronze.draw(gl, winCentX-32, flyScreenY-wH+320+10, wW, wH, scale); break;
					case Stats.SILVER: silver.draw(gl, winCentX-32, flyScreenY-wH+320+10, wW, wH, scale); break;
					case Stats.GOLD: gold.draw(gl, winCentX-32, flyScreenY-wH+320+10, wW, wH, scale); break;
					}
				}
				// The current difficulty is always shown in classic mode, bonus stage included.
				switch(stats.getDifficulty()) {
				case Stats.EASY: fontLibrary.drawStringCentered(gl, difficulty_colon+" "+easy_string, winCentX, flyScreenY-wH+320-10, wW, wH, scale, 1); break;
				case Stats.MEDIUM: fontLibrary.drawStringCentered(gl, difficulty_colon+" "+medium_string, winCentX, flyScreenY-wH+320-10, wW, wH, scale, 1); break;
				case Stats.HARD: fontLibrary.drawStringCentered(gl, difficulty_colon+" "+hard_string, winCentX, flyScreenY-wH+320-10, wW, wH, scale, 1); break;
				}
			} else if(GBGameLoop.GAME_MODE==GBGameLoop.SURVIVAL) {
				clearBG.drawColor(gl, 1, 0, flyScreenY-wH, 0.22f, 0.4f, 0.57f, 1);
				if(GBGameLoop.STAGE==-1) {
					surv_mode.draw(gl, winCentX-128, flyScreenY-wH+150, wW, wH, scale);
					fontLibrary.drawStringCentered(gl, bonus_stage+"!", winCentX, flyScreenY-wH+246, wW, wH, scale, 1);
					fontLibrary.drawStringCentered(gl, four_kills, winCentX, flyScreenY-wH+278, wW, wH, scale, 1);
				} else {
					surv_mode.draw(gl, winCentX-128, flyScreenY-wH+160, wW, wH, scale);
					fontLibrary.drawStringCentered(gl, stage_colon+" "+(GBGameLoop.STAGE+1), winCentX, flyScreenY-wH+256, wW, wH, scale, 1);
					fontLibrary.drawStringCentered(gl, highscore+" "+stats.getSurvivalHighscore(GBGameLoop.STAGE), winCentX, flyScreenY-wH+288, wW, wH, scale, 1);
					fontLibrary.drawStringCentered(gl, survive_for+" "+(stats.getTimeMax()/1000)+" "+seconds, winCentX, flyScreenY-wH+320, wW, wH, scale, 1);
				}
			} else if(GBGameLoop.GAME_MODE==GBGameLoop.GATE) {
				clearBG.drawColor(gl, 1, 0, flyScreenY-wH, 0.22f, 0.4f, 0.57f, 1);
				if(GBGameLoop.STAGE==-1) {
					gate_mode.draw(gl, winCentX-128, flyScreenY-wH+150, wW, wH, scale);
					fontLibrary.drawStringCentered(gl, bonus_stage+"!", winCentX, flyScreenY-wH+246, wW, wH, scale, 1);
					fontLibrary.drawStringCentered(gl, four_kills, winCentX, flyScreenY-wH+278, wW, wH, scale, 1);
				} else {
					gate_mode.draw(gl, winCentX-128, flyScreenY-wH+160, wW, wH, scale);
					fontLibrary.drawStringCentered(gl, stage_colon+" "+(GBGameLoop.STAGE+1), winCentX, flyScreenY-wH+256, wW, wH, scale, 1);
					// Fastest time in milliseconds; 0 or less means no recorded time, and the none
					// text is shown.
					int time = stats.getFastestTime(GBGameLoop.STAGE);
					if(time>0) {
						// Converts milliseconds to m:ss:t. For example, 83456 gives 1:23:4. The
						// last field is tenths of a second, and the seconds are padded to two
						// digits through seconds/10 and seconds%10.
						int seconds = time/1000;
						int minutes = seconds/60;
						seconds %= 60;
						int milliseconds = time %1000/100;
						fontLibrary.drawStringCentered(gl, fastest_time+" "+minutes+":"+seconds/10+""+seconds%10+":"+milliseconds, winCentX, flyScreenY-wH+288, wW, wH, scale, 1);
					} else fontLibrary.drawStringCentered(gl, fastest_time+" "+none, winCentX, flyScreenY-wH+288, wW, wH, scale, 1);
					fontLibrary.drawStringCentered(gl, light_up, winCentX, flyScreenY-wH+320, wW, wH, scale, 1);
				}
			}
			break;
		// PLAYING and DEATH share the same HUD, so it stays up while the death plays out.
		case GBGameLoop.PLAYING:
		case GBGameLoop.DEATH: { // in game hud
			gl.glColor4f(0,0,0,1);
			lives.draw(gl,40,1,wW,wH,scale);
			// One life icon per remaining life, 32 pixels apart from x 170.
			for(int i=0;i<stats.getLives();i++) {
				live.draw(gl, i*32+170, 4, wW, wH, scale);
			}
			
			int seconds, minutes, milliseconds;
			// Elapsed stage time in milliseconds, split the same way as the intro screens into
			// minutes, seconds and tenths.
			int time = stats.getTime();
			seconds = time/1000;
			minutes = seconds/60;
			seconds %= 60;
			milliseconds = time%1000/100;
			fontLibrary.drawInt(gl, minutes, winCentX-60, 28, wW, wH, scale, 1);
			fontLibrary.drawString(gl, ":", winCentX-35, 28, wW, wH, scale, 1);
			fontLibrary.drawIntMin(gl, seconds, 2, winCentX-24, 28, wW, wH, scale, 1);
			fontLibrary.drawString(gl, ":", winCentX+30, 28, wW, wH, scale, 1);
			fontLibrary.drawInt(gl, milliseconds, winCentX+40, 28, wW, wH, scale, 1);
			// The stage score is centred 150 pixels from the right edge.
			fontLibrary.drawIntCentered(gl, stats.getStageScore(), winWidthScaled-150, 28, wW, wH, scale, 1);
			
			// While powered up, a bar shows the power time left. For example, half the time left
			// gives a 128-pixel bar centred on winCentX.
			if(player.getPowerUp()) {
				float percent2 = (float)player.getPowerTime()/player.getPowerTimeMax();
				int itemWidth = (int)(256*percent2);
				power_bar.stretch(itemWidth, 16);
				power_bar.draw(gl, winCentX-itemWidth/2, winHeightScaled-24, wW, wH, scale);
				if(stats.getKills()>0) fontLibrary.drawStringCentered(gl, stats.getKills()+"X", winCentX, 230, wW, wH, scale, 1);	
			} else { // no power up
				// Without a power-up, the combo shows as "nX" while getKillComboTime is above
				// 2000, then as a bonus of n*100 while it is between 1 and 2000, then disappears.
				int kills = stats.getKills(); // get # of enemies killed
				if(kills>0) {
					int killTime = stats.getKillComboTime();
					if(killTime>2000)
						fontLibrary.drawStringCentered(gl, kills+"X", winCentX, 230, wW, wH, scale, 1);	
					else if(killTime>0)
						fontLibrary.drawStringCentered(gl, (kills*100)+" "+bonus, winCentX, 230, wW, wH, scale, 1);
				}
			}	
			
			// Survival shows the pellet meter on the left. getPellets is treated as a 0..100
			// value. For example, 50 draws a 128-pixel bar whose bottom stays at y 356 while the
			// bar grows upward.
			if(GBGameLoop.GAME_MODE==GBGameLoop.SURVIVAL) {
				bar_bg.drawColor(gl, scale, 14, 228, 0.2f, 0.4f, 0.68f, 1);
				int height = (int)(256*(stats.getPellets()/100.0f));
				pellet_bar.stretch(8, height);				
				pellet_bar.draw(gl, 10, 256-height+100, wW, wH, scale);
			}
			
			// Total score at the bottom left.
			total.draw(gl, 30, 455, wW, wH, scale);
			fontLibrary.drawIntSmallCentered(gl, stats.getScore(), 135, 470, wW, wH, scale, 1);
			
			// Gate mode shows the best time split by setStageVars; a saved value of 0 means no
			// best yet. Other modes show the saved stage highscore as a number.
			if(GBGameLoop.GAME_MODE==GBGameLoop.GATE) {
				if(savedStageHighscore==0) {
					best.draw(gl, winWidthScaled-170, 455, wW, wH, scale);
					fontLibrary.drawStringSmallCentered(gl, none, winWidthScaled-60, 470, wW, wH, scale, 1);	
				} else {
					best.draw(gl, winWidthScaled-150, 455, wW, wH, scale);
					fontLibrary.drawStringSmallCentered(gl, savedStageMinutes+":"+savedStageSeconds+":"+savedStageMillis, winWidthScaled-55, 470, wW, wH, scale, 1);
				}
			} else {
				high.draw(gl, winWidthScaled-140, 455, wW, wH, scale);
				fontLibrary.drawIntSmallCentered(gl, savedStageHighscore, winWidthScaled-50, 470, wW, wH, scale, 1);
			}
			
			//powerups
			int powerups = stats.getPowerUps();
			// The power-ups tab is more opaque and slides 15 pixels further in when any are held,
			// and shows the count only then.
			boolean has_powerups = (powerups>0)?true:false; // check if there are any power ups
			float has_opacity = (has_powerups)?0.7f:0.4f; // more opaque if there are power ups
			int slide_by = (has_powerups)?50:35;
			bg_section.drawO(gl, winWidthScaled-slide_by, 116, wW, wH, scale, has_opacity);
			power_up.drawO(gl, winWidthScaled-18, 140, wW, wH, scale, has_opacity);			
			if(has_powerups)
				fontLibrary.drawIntSmallCentered(gl, powerups, winWidthScaled-30, 155, wW, wH, scale, 1);
			
			// extra lives
			int extra_lives = stats.getExtraLives();
			// The extra-life tab is active only when lives remain and none was used yet.
			boolean has_extra_lives = (extra_lives>0&&!stats.getExtraLifeUsed())?true:false; // check if there are any extra lives and that none was used up already
			float has_opacity_extra_lives = (has_extra_lives)?0.7f:0.4f; // more opaque if there are extra lives
			slide_by = (has_extra_lives)?50:35;
			bg_section.drawO(gl, winWidthScaled-slide_by, 216, wW, wH, scale, has_opacity_extra_lives);
			extra_life.drawO(gl, winWidthScaled-26, 232, wW, wH, scale, has_opacity_extra_lives);
			if(has_extra_lives)
				fontLibrary.drawIntSmallCentered(gl, extra_lives, winWidthScaled-30, 255, wW, wH, scale, 1);
			break;
		}
		// Pause: a dimmed stage with continue, back, shop, quick settings and tips. The subtitle
		// names the bonus stage or the stage number.
		case GBGameLoop.PAUSED: // paused
			clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.3f);
			paused.draw(gl, winCentX-128, 30, wW, wH, scale);
			clearStrip.drawColor(gl, 1, 0, -356*scale, 0.8f, 0, 0, 0.5f); // subtitles
			if(GBGameLoop.STAGE==-1)
				fontLibrary.drawStringSmallCentered(gl, bonus_stage, winCentX, 120, wW, wH, scale, 1);
			else
				fontLibrary.drawStringSmallCentered(gl, stage+" "+(GBGameLoop.STAGE+1), winCentX, 120, wW, wH, scale, 1);
			continue_.drawM(gl, winCentX, winCentY-16, wW, wH, scale);
			back_button.draw(gl, 50, 32, wW, wH, scale);
			displayShopButton(gl , wW , wH, scale);
			displayQuickSettings(gl , wW , wH, scale, true);
			displayScrollingText(gl , wW , wH, scale);
			break;
		// Settings rows are stacked 100 pixels apart, each over its own coloured subtitle strip.
		// The third row swaps between the tilt and touch pictures.
		case GBGameLoop.SETTINGS: // settings
			clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.3f);
			settings_title.draw(gl, winCentX-128, 0, wW, wH, scale);
			clearStrip.drawColor(gl, 1, 0, -296*scale, 0, 0.6f, 0, 0.5f); // subtitles
			calibrate.draw(gl, winCentX-128, 100, wW, wH, scale);
			fontLibrary.drawStringSmallCentered(gl, calibrate_string, winCentX, 180, wW, wH, scale, 1);
			clearStrip.drawColor(gl, 1, 0, -196*scale, 0.8f, 0.5f, 0, 0.5f); // subtitles
			sensitivity.draw(gl, winCentX-128, 200, wW, wH, scale);
			fontLibrary.drawStringSmallCentered(gl, sensitivity_string, winCentX, 280, wW, wH, scale, 1);
			clearStrip.drawColor(gl, 1, 0, -96*scale, 0.7f, 0, 0, 0.5f); // subtitles
			if(tilt_controls) {
				controls_tilt.draw(gl, winCentX-128, 300, wW, wH, scale);
				fontLibrary.drawStringSmallCentered(gl, tilt_string, winCentX, 380, wW, wH, scale, 1);
			}
			else {
				controls_touch.draw(gl, winCentX-128, 300, wW, wH, scale);
				fontLibrary.drawStringSmallCentered(gl, touch_string, winCentX, 380, wW, wH, scale, 1);
			}
			back_button.draw(gl, 50, 32, wW, wH, scale);
			displayQuickSettings(gl , wW , wH, scale, false);
			displayScrollingText(gl , wW , wH, scale);
			break;
		// Two bubbles on crossed bars show the stored calibration, one horizontal and one
		// vertical.
		case GBGameLoop.CALIBRATE: // calibration
			clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.3f);
			settings_title.draw(gl, winCentX-128, 0, wW, wH, scale); // draw title
			clearStrip.drawColor(gl, 1, 0, -164*scale, 0, 0.6f, 0, 0.5f); // subtitles
			calibrate_bar_x.draw(gl, winCentX-96, 68, wW, wH, scale);
			calibrate_bar_y.draw(gl, winCentX-8, 95, wW, wH, scale);
			// Maps calibrateX from -10..10 onto the bar. -10 puts the bubble's left at
			// winCentX-104, 0 at winCentX-8 and 10 at winCentX+88. The y bubble below uses the
			// same map on y.
			bubble_y.draw(gl, winCentX-96-8+(192/2+96*(calibrateX/10)), 68, wW, wH, scale);
			bubble_y.draw(gl, winCentX-8, 95-8+(192/2+96*(calibrateY/10)), wW, wH, scale);
			fontLibrary.drawStringSmallCentered(gl, calibrate_how, winCentX, 312, wW, wH, scale, 1);
			calibrate.draw(gl, winCentX-128, 317, wW, wH, scale);
			back_button.draw(gl, 50, 32, wW, wH, scale);
			clearStrip.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.5f); // subtitles
			tips[curTip].draw(gl, textX, winHeightScaled-4, wW, wH, scale, 1);
			break;
		case GBGameLoop.SENSITIVITY: // sensitivity
			clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.3f);			
			clearStrip.drawColor(gl, 1, 0, -356*scale, 0.8f, 0.5f, 0, 0.5f); // subtitles
			settings_title.draw(gl, winCentX-128, 0, wW, wH, scale); // draw title
			fontLibrary.drawStringSmallCentered(gl, sensitivity_how, winCentX, 120, wW, wH, scale, 1);
			calibrate_bar_x.draw(gl, winCentX-96, 150, wW, wH, scale);
			// sensitive from 0 to 9 moves the bubble from winCentX-104 to winCentX+88. The label
			// shows sensitive+1, so the user sees 1 to 10.
			bubble_y.draw(gl, winCentX-96-8+(192*(sensitive/9)), 150, wW, wH, scale);
			fontLibrary.drawIntSmallCentered(gl, (int)(sensitive+1), winCentX, 200, wW, wH, scale, 1);
			back_button.draw(gl, 50, 32, wW, wH, scale);
			clearStrip.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.5f); // subtitles
			tips[curTip].draw(gl, textX, winHeightScaled-4, wW, wH, scale, 1);
			break;
		// Mode chooser: three mode columns from displayModeChoose under a title with the stage
		// number.
		case GBGameLoop.MODE_CHOOSE: // mode selection
			clearStrip.drawColor(gl, 1, 0, -394*scale, 0.8f, 0, 0, 0.5f); // subtitles
			title_mode.draw(gl, winCentX-128, 0, wW, wH, scale);
			fontLibrary.drawStringSmallCentered(gl, stage+" "+(GBGameLoop.STAGE+1), winCentX, 81, wW, wH, scale, 1);
			displayModeChoose(gl, wW, wH, scale);
			back_button.draw(gl, 5, 5, wW, wH, scale);
			displayScrollingText(gl, wW, wH, scale);
			break;
		// Stage complete. points is raised from outside toward the stage score; while it climbs,
		// the total shows the earlier total plus points, which ends at getScore.
		case GBGameLoop.PASS_STAGE: // stage complete
			clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.3f);
			// The bonus stage shows only the two scores, lower on the screen.
			if(GBGameLoop.STAGE==-1) {
				bg_bar.draw(gl, winCentX-256, 156, wW, wH, scale);
				fontLibrary.drawStringCentered(gl, bonus_stage_complete, winCentX, 200, wW, wH, scale, 1);
				fontLibrary.drawStringCentered(gl, stage_score, winCentX-100, winCentY+15, wW, wH, scale, 1);
				fontLibrary.drawIntCentered(gl, stats.getStageScore(), winCentX-100, winCentY+45, wW, wH, scale, 1);
				fontLibrary.drawStringCentered(gl, total_score, winCentX+100, winCentY+15, wW, wH, scale, 1);
				fontLibrary.drawIntCentered(gl, (stats.getScore()-stats.getStageScore())+points, winCentX+100, winCentY+45, wW, wH, scale, 1);
			} else {
				bg_bar.draw(gl, winCentX-256, 16, wW, wH, scale);
				fontLibrary.drawStringCentered(gl, stage+" "+(stats.getStage()+1)+" "+complete, winCentX, 60, wW, wH, scale, 1);
				// The new-highscore line waits until the count has reached the stage score.
				if(points==stats.getStageScore()&&stats.getAttainedHighscore())
					fontLibrary.drawStringCentered(gl, new_stage_highscore, winCentX, 120, wW, wH, scale, 1);
				fontLibrary.drawStringCentered(gl, stage_score, winCentX-100, 170, wW, wH, scale, 1);
				fontLibrary.drawIntCentered(gl, stats.getStageScore(), winCentX-100, 200, wW, wH, scale, 1);
				fontLibrary.drawStringCentered(gl, total_score, winCentX+100, 170, wW, wH, scale, 1);
				fontLibrary.drawIntCentered(gl, (stats.getScore()-stats.getStageScore())+points, winCentX+100, 200, wW, wH, scale, 1);
				// Gate mode shows the stage time, labelled as a new fastest time only when one was
				// set and showTrophy is on.
				if(GBGameLoop.GAME_MODE==GBGameLoop.GATE) {
					if(stats.getAttainedFastestTime()&&showTrophy)
						fontLibrary.drawStringCentered(gl, new_fastest_time, winCentX, winCentY+20, wW, wH, scale, 1);
					else
						fontLibrary.drawStringCentered(gl, stage_time, winCentX, winCentY+20, wW, wH, scale, 1);
					int time = stats.getTime();
					int seconds = time/1000;
					int minutes = seconds/60;
					seconds %= 60;
					int milliseconds = time %1000/100;
					fontLibrary.drawStringCentered(gl, minutes+":"+seconds/10+""+seconds%10+":"+milliseconds, winCentX, winCentY+50, wW, wH, scale, 1);
				} else if(GBGameLoop.GAME_MODE==GBGameLoop.CLASSIC) {
					int time = stats.getTime();
					int seconds = time/1000;
					int minutes = seconds/60;
					seconds %= 60;
					int milliseconds = time %1000/100;
					fontLibrary.drawStringCentered(gl, stage_time, winCentX, winCentY+20, wW, wH, scale, 1);
					fontLibrary.drawStringCentered(gl, minutes+":"+seconds/10+""+seconds%10+":"+milliseconds, winCentX, winCentY+50, wW, wH, scale, 1);
					// Medals and the unlock notice appear only after showTrophy is set. Only the
					// best medal earned is shown, and the unlock notice dims everything drawn
					// before it.
					if(showTrophy) {
						if(stats.getAttainedGold()) {
							gold.drawM(gl, winCentX, winCentY+100, wW, wH, scale);
							fontLibrary.drawStringCentered(gl, got_gold, winCentX, winCentY+160, wW, wH, scale, 1);
						} else if(stats.getAttainedSilver()) {
							silver.drawM(gl, winCentX, winCentY+100, wW, wH, scale);
							fontLibrary.drawStringCentered(gl, got_silver, winCentX, winCentY+160, wW, wH, scale, 1);
						} else if(stats.getAttainedBronze()) {
							bronze.drawM(gl, winCentX, winCentY+100, wW, wH, scale);
							fontLibrary.drawStringCentered(gl, got_bronze, winCentX, winCentY+160, wW, wH, scale, 1);
						}
						if(stats.getStageUnlocked()) {
							clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.7f);
							fontLibrary.drawStringSmallCentered(gl, stats.getText(), winCentX, winCentY-100, wW, wH, scale, 1);
							fontLibrary.drawStringCentered(gl, stats.getMainText(), winCentX, winCentY, wW, wH, scale, 1);
						}
					}
				}
			}
			// Back and next appear only once the score count has finished.
			if(points==stats.getStageScore()) {
				back_button.drawM(gl, 110, winCentY, wW, wH, scale);
				next.drawM(gl, winWidthScaled-110, winCentY, wW, wH, scale);
			}
			break;
		// Game over and game won differ only in the banner sprite. Both offer score submission,
		// shop, quick settings and tips.
		case GBGameLoop.GAME_OVER: // game over
			clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.3f);
			game_over.draw(gl, winCentX-256, 10, wW, wH, scale);
			fontLibrary.drawStringCentered(gl, your_score+" "+stats.getScore(), winCentX, 107, wW, wH, scale, 1);
			submit_score.drawM(gl, winCentX, winCentY-16, wW, wH, scale);
			back_button.draw(gl, 50, 32, wW, wH, scale);
			displayShopButton(gl , wW , wH, scale);
			displayQuickSettings(gl , wW , wH, scale, true);
			displayScrollingText(gl , wW , wH, scale);
			break;
		case GBGameLoop.GAME_WON: // game won
			clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.3f);
			you_win.draw(gl, winCentX-256, 10, wW, wH, scale);
			fontLibrary.drawStringCentered(gl, your_score+" "+stats.getScore(), winCentX, 107, wW, wH, scale, 1);
			submit_score.drawM(gl, winCentX, winCentY-16, wW, wH, scale);
			back_button.draw(gl, 50, 32, wW, wH, scale);
			displayShopButton(gl , wW , wH, scale);
			displayQuickSettings(gl , wW , wH, scale, true);
			displayScrollingText(gl , wW , wH, scale);
			break;
		// The title is built from the mode, plus the difficulty in classic. An unknown mode leaves
		// just the highscores word.
		case GBGameLoop.HIGH_SCORES: { // highscores
			clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.5f);
			String text = "";
			switch(GBGameLoop.GAME_MODE) {
			case GBGameLoop.CLASSIC: text = classic+" "; switch(stats.getDifficulty()) {
				case Stats.EASY: text += easy_string+" "; break;
				case Stats.MEDIUM: text += medium_string+" "; break;
				case Stats.HARD: text += hard_string+" "; break;
			} break;
			case GBGameLoop.SURVIVAL: text = survival+" "; break;
			case GBGameLoop.GATE: text = gate+" "; break;
			}
			text += highscores_string;
			fontLibrary.drawStringCentered(gl, text, winCentX, 30, wW, wH, scale, 1);
			
			// hsCount below 1 is a status message in place of a list. Only the no-scores state
			// also shows the page keys.
			if(hsCount==0) { // still connecting
				fontLibrary.drawStringSmallCentered(gl, connecting, winCentX, 80, wW, wH, scale, 1);
			} else if(hsCount==-1) { // connection failed
				fontLibrary.drawStringSmallCentered(gl, connection_failed, winCentX, 80, wW, wH, scale, 1); 
			} else if (hsCount==-2) { // no scores, display error message
				fontLibrary.drawStringSmallCentered(gl, no_scores, winCentX, 80, wW, wH, scale, 1); 
				key.draw(gl, 0, 0, wW, wH, scale);
				arrow_left.draw(gl, 10, 9, wW, wH, scale);
				key.draw(gl, winWidthScaled-52, 0, wW, wH, scale);
				arrow_right.draw(gl, winWidthScaled-42, 9, wW, wH, scale);					
			} else {
				int i=0;
				// After a submission with a username, the player's global rank or the not-placed
				// text is shown in place of the page keys.
				if(hsShowPlace) {
					if(stats.getGlobalHighscore())
						fontLibrary.drawStringSmallCentered(gl, your_rank+stats.getGlobalRank()+"!", winCentX, 50, wW, wH, scale, 1);
					else
						fontLibrary.drawStringSmallCentered(gl, not_place, winCentX, 50, wW, wH, scale, 1);
				} else { // show the left and right keys
					key.draw(gl, 0, 0, wW, wH, scale);
					arrow_left.draw(gl, 10, 9, wW, wH, scale);
					key.draw(gl, winWidthScaled-52, 0, wW, wH, scale);
					arrow_right.draw(gl, winWidthScaled-42, 9, wW, wH, scale);					
				}
				
				// Rows are 30 pixels apart, and only rows whose y lies between 99 and bottom are
				// drawn.
				final float left_offset_y = 99;
				final float bottom = winHeightScaled-77;
				
				float topScroll, newY;
				
				// check to see if offset Y is out of bounds. If so reset it to zero for a normal scroll
				if(hsOffsetY+hsDiffY>0||((hsCount-1)*30<bottom-left_offset_y)) hsOffsetY = hsDiffY = topScroll = 0;
				else if(hsOffsetY+hsDiffY<(hsCount-1)*30*-1+(bottom-left_offset_y)) {
					// Scrolling past the end stops at the last row, and hsOffsetY is rewritten so
					// the drag resumes from the limit. For example, winHeightScaled 480 gives
					// bottom 403; with 50 rows the limit is -1470+304 = -1166. The list resets to
					// the top when scrolled above it or when everything fits.
					topScroll = (hsCount-1)*30*-1+(bottom-left_offset_y);
					hsOffsetY = topScroll-hsDiffY;
				}
				else topScroll = hsOffsetY+hsDiffY;
								
				// The up arrow shows once scrolled down, the down arrow while rows remain below.
				if(topScroll<0)
					arrow_up.draw(gl, winCentX+200, winCentY-128, wW, wH, scale);
				if(hsOffsetY+hsDiffY>(hsCount-1)*30*-1+(bottom-left_offset_y))
					arrow_down.draw(gl, winCentX+200, winCentY, wW, wH, scale);
				
				fontLibrary.drawStringSmall(gl, "#", winCentX-180, 71, wW, wH, scale, 1);
				fontLibrary.drawStringSmall(gl, name, winCentX-126, 71, wW, wH, scale, 1);
				fontLibrary.drawStringSmall(gl, score, winCentX+108, 71, wW, wH, scale, 1);
				
				// Row numbers are 1-based. hsNames and hsScores must hold at least hsCount
				// entries.
				for(i=0;i<hsCount;i++) {
					newY = left_offset_y + i*30 + topScroll;
					if(newY>=left_offset_y&&newY<=bottom) { // must be within bounds
						fontLibrary.drawStringSmall(gl, (i+1)+".", winCentX-180, newY, wW, wH, scale, 1);
						fontLibrary.drawStringSmall(gl, hsNames[i], winCentX-140, newY, wW, wH, scale, 1);
						fontLibrary.drawStringSmall(gl, hsScores[i]+"", winCentX+120, newY, wW, wH, scale, 1);
					}
				}
			}
			
			back_button.draw(gl, 50, 132, wW, wH, scale);
			break;
		}
		// Name entry draws the typed name and a grid of 26 letter keys. Keys are 90 pixels apart
		// and wrap to a new row, 90 pixels lower, when the next key would pass the scaled width.
		case GBGameLoop.NAME_INPUT: { // username entry
			clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.3f);
			fontLibrary.drawStringSmallCentered(gl, enter_user, winCentX, 20, wW, wH, scale, 1);
			fontLibrary.drawStringCentered(gl, username, winCentX, 65, wW, wH, scale, 1);			
			// curWidth is checked before drawing, so a key is placed on the next row when it would
			// pass the right edge.
			int curWidth = 0, curHeight = 0;
			final float offsetX = 30;
			for(int i=0;i<26;i++) {			
				if(curWidth+90>winWidthScaled) {
					curHeight += 90;
					curWidth = 0;
				}
				key.draw(gl, offsetX+curWidth, curHeight+90, wW, wH, scale);
				// 65 is 'A' in ASCII, so key i shows the i-th capital letter.
				fontLibrary.drawChar(gl, (char) (i+65), curWidth+41, curHeight+102, wW, wH, scale, 1);
				curWidth += 90;
			}
			key_big.draw(gl, winCentX-61, winHeightScaled-53, wW, wH, scale);
			fontLibrary.drawString(gl, clear, winCentX-41, winHeightScaled-13, wW, wH, scale, 1);
			main_menu.draw(gl, 0, winHeightScaled-64, wW, wH, scale);
			continue_.draw(gl, winWidthScaled-256, winHeightScaled-64, wW, wH, scale);
			break;
		}
		// Stage selection shows a phrase chosen by setSelectedStage, the stage grid, and one
		// paging arrow per screen.
		case 14: // stage selection
			clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.3f);
			stages_title.draw(gl, winCentX-128, 0, wW, wH, scale);
			clearStrip.drawColor(gl, 1, 0, -394*scale, 0.8f, 0, 0, 0.5f); // subtitles
			// Phrase 2 adds a play button for an unlocked stage, and 3 an unlock button with the
			// coin cost. 0 is the prompt and 4 is not enough coins; any other value shows no
			// phrase.
			switch(stageSelectPhrase) {
			case 0: fontLibrary.drawStringSmallCentered(gl, select_stage, winCentX, 81, wW, wH, scale, 1); break;
			case 2: play.draw(gl, winWidthScaled-128, 5, wW, wH, scale);
					fontLibrary.drawStringSmallCentered(gl, stage+" "+(GBGameLoop.STAGE+1), winCentX, 81, wW, wH, scale, 1); break;
			case 3: unlock.draw(gl, winWidthScaled-128, 5, wW, wH, scale);
					fontLibrary.drawStringSmallCentered(gl, stage+" "+(GBGameLoop.STAGE+1)+" "+unlock_for+stats.getAndroidCost(GBGameLoop.STAGE)+" OR USE KEY", winCentX, 81, wW, wH, scale, 1); break;
			case 4: fontLibrary.drawStringSmallCentered(gl, not_enough, winCentX, 81, wW, wH, scale, 1); break;
			}
			displayStages(gl, wW, wH, scale);
			// Screen 0 shows only the right arrow and screen 1 only the left, so paging covers two
			// pages of 21 stages.
			if(stage_screen==1) {
				key.draw(gl, 0, 400, wW, wH, scale);
				arrow_left.draw(gl, 10, 409, wW, wH, scale);
			} else if(stage_screen==0) {
				key.draw(gl, winWidthScaled-52, 400, wW, wH, scale);
				arrow_right.draw(gl, winWidthScaled-42, 409, wW, wH, scale);					
			}
			back_button.draw(gl, 5, 5, wW, wH, scale);
			clearStrip.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.5f); // subtitles
			tips[curTip].draw(gl, textX, winHeightScaled-4, wW, wH, scale, 1);
			break;
		case 19: // cross promotion
			gl.glColor4f(0,0,0,1);
			clearBG.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.6f);
			ad_bugzap01.draw(gl, winCentX-256, winCentY-256, wW, wH, scale);
			fontLibrary.drawStringCentered(gl, "FROM THE MAKERS OF PACBALL", winCentX, winHeightScaled-60, wW, wH, scale, 1);
			fontLibrary.drawStringCentered(gl, "PLAY BUG ZAP TODAY", winCentX, winHeightScaled-30, wW, wH, scale, 1);
			break;
		}
	}
	
	// will display scrolling text at the bottom
	public void displayScrollingText(GL10 gl, int wW, int wH, float gameScale) {
		// Tips scroll along the bottom strip; advanceTextScrolling moves them between frames.
		clearStrip.drawColor(gl, 1, 0, 0, 0, 0, 0, 0.5f); // subtitles
		tips[curTip].draw(gl, textX, winHeightScaled-4, wW, wH, gameScale, 1);
	}
	
	// displays the shop button
	public void displayShopButton(GL10 gl, int wW, int wH, float gameScale) {
		// Shop button at the left with the coin total above it.
		micro_shop.drawM(gl, 82, winCentY+150, wW, wH, gameScale);
		fontLibrary.drawInt(gl, stats.getAndroidHeads(), 82, winCentY+116, wW, wH, gameScale, 1);
		coin_32.drawMS(gl, 62, winCentY+103, wW, wH, gameScale, 0.6f);
	}
	
	// will call this to display quick settings (sound, vibration, music, settings) on screen
	public void displayQuickSettings(GL10 gl, int wW, int wH, float gameScale, boolean showSettings) {
		// Sound, vibration and music toggles, 112 pixels apart down the right edge. The off mark
		// is drawn over any that is disabled. The settings gear is added only when showSettings is
		// true.
		key.drawM(gl, winWidthScaled-64, winCentY-176, wW, wH, gameScale);
		sound.drawM(gl, winWidthScaled-64, winCentY-176, wW, wH, gameScale);
		if(!soundLibrary.getSoundFX()) {
			off.drawM(gl, winWidthScaled-64, winCentY-176, wW, wH, gameScale);
		}
		key.drawM(gl, winWidthScaled-64, winCentY-64, wW, wH, gameScale);
		vibration.drawM(gl, winWidthScaled-64, winCentY-64, wW, wH, gameScale);
		if(!stats.getCanVibrate()) {
			off.drawM(gl, winWidthScaled-64, winCentY-64, wW, wH, gameScale);
		}
		key.drawM(gl, winWidthScaled-64, winCentY+48, wW, wH, gameScale);
		music.drawM(gl, winWidthScaled-64, winCentY+48, wW, wH, gameScale);
		if(!soundLibrary.getMusic()) {
			off.drawM(gl, winWidthScaled-64, winCentY+48, wW, wH, gameScale);
		}
		if(showSettings) {
			key.drawM(gl, winWidthScaled-64, winCentY+160, wW, wH, gameScale);
			micro_gear.drawM(gl, winWidthScaled-64, winCentY+160, wW, wH, gameScale);
		}
	}
	
	/**
	 * Bottom strip of the shop showing what the player has: ball, power-ups, extra lives, skeleton
	 * keys and enemy theme, 100 pixels apart around winCentX. A ball or enemy type outside the
	 * listed cases leaves its spot empty.
	 */
	public void displayShopHud(GL10 gl, int wW, int wH, float gameScale) {
		shopStrip.drawColor(gl, 1, 0, 0, 0, 0, 0.7f, 0.5f);
		
		float base_x = winCentX-200, base_y = winHeightScaled-30;
		
		switch(player.getBallType()) {
		case Stats.YELLOW_BALL: yellowball.drawM(gl, base_x, base_y, wW, wH, gameScale); break;
		case Stats.BEACH_BALL: beachball.drawM(gl, base_x, base_y, wW, wH, gameScale); break;
		case Stats.SOCCER_BALL: soccerball.drawM(gl, base_x, base_y, wW, wH, gameScale); break;
		case Stats.BASE_BALL: baseball.drawM(gl, base_x, base_y, wW, wH, gameScale); break;
		case Stats.BASKET_BALL: basketball.drawM(gl, base_x, base_y, wW, wH, gameScale); break;
		}
		// Each count is drawn 20 pixels right of its icon, in white through the edit font.
		base_x = winCentX-100; base_y = winHeightScaled-30; power_up.drawM(gl, base_x-20, base_y, wW, wH, gameScale); fontLibrary1.drawCentered(gl, stats.getPowerUps(), base_x+20, base_y, wW, wH, gameScale, 0.7f, 1, 1, 1, 1);
		base_x = winCentX; base_y = winHeightScaled-30; extra_life.drawM(gl, base_x-20, base_y, wW, wH, gameScale); fontLibrary1.drawCentered(gl, stats.getExtraLives(), base_x+20, base_y, wW, wH, gameScale, 0.7f, 1, 1, 1, 1);
		base_x = winCentX+100; base_y = winHeightScaled-30; skeleton_key.drawM(gl, base_x-15, base_y, wW, wH, gameScale); fontLibrary1.drawCentered(gl, stats.getSkeletonKeys(), base_x+20, base_y, wW, wH, gameScale, 0.7f, 1, 1, 1, 1);
		base_x = winCentX+200; base_y = winHeightScaled-30;
		// Enemy theme types 0 to 4 match the five enemy sprites loaded in loadSprites.
		switch(enemies[0].getEnemyType()) {
		case 0: android_enemy.drawM(gl, base_x, base_y, wW, wH, gameScale); break;
		case 1: apple_enemy.drawM(gl, base_x, base_y, wW, wH, gameScale); break;
		case 2: snowman_enemy.drawM(gl, base_x, base_y, wW, wH, gameScale); break;
		case 3: pumpkin_enemy.drawM(gl, base_x, base_y, wW, wH, gameScale); break;
		case 4: dessert_enemy.drawM(gl, base_x, base_y, wW, wH, gameScale); break;
		}
	}
	
	// draws the grid of stages for the current stage screen
	public void displayStages(GL10 gl, int wW, int wH, float gameScale) {
		// Lays out up to 21 stages per page in 7 columns and 3 rows. The rows start 100 pixels
		// down and share the scaled height minus 200.
		final int maxCols = 7;
		final int maxRows = 3;
		// For example, winWidthScaled 800 gives keyWidth 114 and winHeightScaled 480 gives
		// keyHeight 93.
		final int keyWidth = (int) (winWidthScaled/maxCols);
		final int keyHeight = (int) ((winHeightScaled-200)/maxRows);
		final int maxVisibleStages = maxCols*maxRows;
		// Page stage_screen starts at stage 21*stage_screen. For example, page 1 covers stages 21
		// to 41 (zero-based), limited by getStageCount.
		final int startStage = stage_screen*maxVisibleStages;
		int row,col,xPos,yPos;
		for(int i=startStage;i<stats.getStageCount()&&i<startStage+maxVisibleStages;i++) {
			// Position within the page. For example, stage 30 on page 1 is slot 9, giving column 2
			// and row 1: x=57+228=285 and y=46+100+93=239 with the sizes above.
			col = (i%maxVisibleStages)%maxCols;
			row = (i%maxVisibleStages)/maxCols;
			xPos = keyWidth/2+col*keyWidth;
			yPos = keyHeight/2+100+row*keyHeight;
			if(row<maxRows) {
				// The selected stage's button is tinted; others draw plainly. Labels are 1-based.
				if(GBGameLoop.STAGE==i)
					micro_med.drawMSC(gl, xPos, yPos, wW, wH, gameScale, 1, 0.2f, 1, 0.2f);
				else
					micro_med.drawM(gl, xPos, yPos, wW, wH, gameScale);
				fontLibrary.drawIntCentered(gl, i+1, xPos, yPos+12, wW, wH, gameScale, 1);
				// Locked stages show the lock. Unlocked stages show a bronze, silver or
				// gold medal, and nothing for other values.
				if(!stats.getLocked(i)) {
					// Medal badges are drawn smaller, at 0.75, at the button's lower right.
					switch(stats.getMedal(i)) {
					case Stats.BRONZE: bronze.drawMS(gl, xPos+30, yPos+15, wW, wH, gameScale, 0.75f); break;
					case Stats.SILVER: silver.drawMS(gl, xPos+30, yPos+15, wW, wH, gameScale, 0.75f); break;
					case Stats.GOLD: gold.drawMS(gl, xPos+30, yPos+15, wW, wH, gameScale, 0.75f); break;
					}
				} else locked.drawM(gl, xPos+29, yPos+22, wW, wH, gameScale);
			}
		}
	}
	
	// will display choose mode screen
	public void displayModeChoose(GL10 gl, int wW, int wH, float gameScale) {
		// Three mode buttons 288 pixels apart across winCentX, each with a title above and its
		// best result below: classic score, survival score and gate time.
		mode_button.drawM(gl, winCentX-288, winCentY, wW, wH, gameScale);
		mode_classic.drawMS(gl, winCentX-288, winCentY, wW, wH, gameScale, 0.8f);
		title_classic.drawM(gl, winCentX-288, winCentY-120, wW, wH, gameScale);
		fontLibrary.drawStringSmallCentered(gl, highscore+" "+stats.getHighscore(GBGameLoop.STAGE), winCentX-288, winCentY+120, wW, wH, gameScale, 0.9f);
		
		mode_button.drawM(gl, winCentX, winCentY, wW, wH, gameScale);
		mode_survival.drawMS(gl, winCentX, winCentY, wW, wH, gameScale, 0.8f);
		title_survival.drawM(gl, winCentX, winCentY-120, wW, wH, gameScale);
		fontLibrary.drawStringSmallCentered(gl, highscore+" "+stats.getSurvivalHighscore(GBGameLoop.STAGE), winCentX, winCentY+120, wW, wH, gameScale, 0.9f);
		
		mode_button.drawM(gl, winCentX+288, winCentY, wW, wH, gameScale);
		mode_gate.drawMS(gl, winCentX+288, winCentY, wW, wH, gameScale, 0.9f);
		title_gate.drawM(gl, winCentX+288, winCentY-120, wW, wH, gameScale);
		// Same m:ss:t format as the intro screens, with none when no time is recorded.
		int time = stats.getFastestTime(GBGameLoop.STAGE);
		if(time>0) {
			int seconds = time/1000;
			int minutes = seconds/60;
			seconds %= 60;
			int milliseconds = time %1000/100;
			fontLibrary.drawStringSmallCentered(gl, fastest_time+" "+minutes+":"+seconds/10+""+seconds%10+":"+milliseconds, winCentX+288, winCentY+120, wW, wH, gameScale, 0.9f);
		} else fontLibrary.drawStringSmallCentered(gl, fastest_time+" "+none, winCentX+288, winCentY+120, wW, wH, gameScale, 0.9f);
	}
	
	// will advance text scrolling
	public void advanceTextScrolling(float percent) {
		// percent is the frame's share of one second, so the tip moves 60 pixels per second to the
		// left.
		textX = textX - (60*percent);
		// When the tip's right end passes the left edge, it restarts at the right edge as the next
		// tip, wrapping after maxTip back to 0.
		if(textX+tips[curTip].getTotalWidth()<0) { // will reset scrolling
			textX = winWidthScaled;
			curTip++;
			if(curTip>=maxTip) curTip = 0;
		}
	}
	
	public int getCellWidth() { return cellWidth; }
	public int getCellHeight() { return cellHeight; }
	public int getMapWidth() { return mapWidth; }
	public int getMapHeight() { return mapHeight; }
	public SpriteLibrary getSpriteLib() { return spriteLibrary; }
	public Player getPlayer() { return player; }
	public Enemy[] getEnemies() { return enemies; }
	public Effect[] getEffects() { return effects;	}
	public Item[] getItems() { return items; }
	public Item[] getBGItems() { return bg_items; }
	public Item[] getGates() { return fr_gates;	}
	/**
	 * Returns false outside the grid, so callers may probe neighbour cells without bounds checks.
	 */
	public boolean getHasTile(int x, int y) { return (withinMapBounds(x,y))?hasTile[x][y]:false; }
	
	/**
	 * Scroll as left by the last fixScrolling, or as set by setScrollX and setScrollY outside
	 * play.
	 */
	public float getScrollX() { return scrollX; }
	public float getScrollY() { return scrollY; }
	/**
	 * The raw status-or-count value described on the hsCount field.
	 */
	public int getHSCount() { return hsCount; }
	public int getStageSelectPhrase() { return stageSelectPhrase; }
	
	// sets window size
	public void setWinSize(int wW, int wH, float gameScale) {
		// Must run before any draw, since it builds clearBG, clearStrip and shopStrip. It also
		// resets textX, so tips restart from the right edge.
		win_width = wW;
		win_height = wH;
		// Dividing layout coordinates by gameScale keeps the layout the same in scaled units. For
		// example, gameScale 1.5 on an 1200x720 window gives an 800 by 480 layout.
		winScale = 1/gameScale;
		// Integer halves, then widened to float: an odd width of 801 gives 400.
		winWidthHalf = wW/2;
		winHeightHalf = wH/2;
		winWidthScaled = wW*winScale;
		winCentX = winWidthScaled/2;
		winHeightScaled = wH*winScale;
		winCentY = winHeightScaled/2;
		// Arrows for off-screen enemies stay 20 pixels inside the view.
		winWidthScaledEdge = winWidthScaled-20;
		winHeightScaledEdge = winHeightScaled-20;
		textX = winWidthScaled;
		// scaleGame and the gameScale field change only for a scale above 1. At 1 or below the
		// field keeps its earlier value, and fixScrolling uses the unscaled branch.
		scaleGame = (gameScale>1)?true:false;
		if(scaleGame)
			this.gameScale = gameScale;
		// The sprite library gets the same scale and flag, so sprites and scroll agree.
		spriteLibrary.setScale(gameScale, scaleGame); // used to determine how to scale
		
		// These rectangles are in raw window pixels. clearStrip covers the bottom 24*gameScale
		// pixels and shopStrip the bottom 60*gameScale.
		clearBG = new Rect(0, wW/2, wH/2, wW/2, wH/2, null); // create screen
		clearStrip = new Rect(0,wW/2,wH-12*gameScale,wW/2,12*gameScale,null); // status bar at bottom		
		shopStrip = new Rect(0,wW/2,wH-30*gameScale,wW/2,30*gameScale,null);
	}
	
	// loads the fonts, tips and localized strings from resources
	public void setFontLibrary(Resources resources, String fontLib_full[], String fontLib_small[], String fontLib_edit[]) {
		// Fonts come first, since each tip Phrase is built with fontLibrary. Every string and tip
		// used by draw is set here.
		fontLibrary = new FontLibrary(spriteLibrary, fontLib_full, fontLib_small);
		fontLibrary1 = new FontLibrary1(spriteLibrary, fontLib_edit);
		tips[0] = new Phrase(resources.getString(R.string.tip0),1,fontLibrary);
		tips[1] = new Phrase(resources.getString(R.string.tip1),1,fontLibrary);
		tips[2] = new Phrase(resources.getString(R.string.tip2),1,fontLibrary);
		tips[3] = new Phrase(resources.getString(R.string.tip3),1,fontLibrary);
		tips[4] = new Phrase(resources.getString(R.string.tip4),1,fontLibrary);
		tips[5] = new Phrase(resources.getString(R.string.tip5),1,fontLibrary);
		bonus = resources.getString(R.string.bonus);
		none = resources.getString(R.string.none);
		bonus_stage = resources.getString(R.string.bonus_stage);
		select_stage = resources.getString(R.string.select_stage);
		stage = resources.getString(R.string.stage);
		highscore = resources.getString(R.string.highscore);
		fastest_time = resources.getString(R.string.fastest_time);
		unlock_for = resources.getString(R.string.unlock_for);
		not_enough = resources.getString(R.string.not_enough);
		four_kills = resources.getString(R.string.four_kills);
		stage_colon = resources.getString(R.string.stage_colon);
		difficulty_colon = resources.getString(R.string.difficulty_colon);
		easy_string = resources.getString(R.string.easy);
		medium_string = resources.getString(R.string.medium);
		hard_string = resources.getString(R.string.hard);
		survive_for = resources.getString(R.string.survive_for);
		seconds = resources.getString(R.string.seconds);
		light_up = resources.getString(R.string.light_up);
		your_score = resources.getString(R.string.your_score);
		bonus_stage_complete = resources.getString(R.string.bonus_stage_complete);
		stage_score = resources.getString(R.string.stage_score);
		total_score = resources.getString(R.string.total_score);
		complete = resources.getString(R.string.complete);
		new_stage_highscore = resources.getString(R.string.new_stage_highscore);
		new_fastest_time = resources.getString(R.string.new_fastest_time);
		stage_time = resources.getString(R.string.stage_time);
		got_gold = resources.getString(R.string.got_gold);
		got_silver = resources.getString(R.string.got_silver);
		got_bronze = resources.getString(R.string.got_bronze);		
		classic = resources.getString(R.string.classic);
		survival = resources.getString(R.string.survival);
		gate = resources.getString(R.string.gate);
		highscores_string = resources.getString(R.string.highscores);
		connecting = resources.getString(R.string.connecting);
		connection_failed = resources.getString(R.string.connection_failed);
		no_scores = resources.getString(R.string.no_scores);
		your_rank = resources.getString(R.string.your_rank);
		not_place = resources.getString(R.string.not_place);
		name = resources.getString(R.string.name);
		score = resources.getString(R.string.score);
		enter_user = resources.getString(R.string.enter_user);
		clear = resources.getString(R.string.clear);
		calibrate_string = resources.getString(R.string.calibrate_string);
		sensitivity_string = resources.getString(R.string.sensitivity_string);
		tilt_string = resources.getString(R.string.tilt_string);
		touch_string = resources.getString(R.string.touch_string);
		calibrate_how = resources.getString(R.string.calibrate_how);
		sensitivity_how = resources.getString(R.string.sensitivity_how);
		coins = resources.getString(R.string.coins);
		balls = resources.getString(R.string.balls);
		powers = resources.getString(R.string.powers);
		lives_string = resources.getString(R.string.lives);
		enemies_string = resources.getString(R.string.enemies);
		keys = resources.getString(R.string.keys);
		shop_desc = resources.getString(R.string.shop_desc);
		coins_desc = resources.getString(R.string.coins_desc);
		balls_desc = resources.getString(R.string.balls_desc);
		powers_desc = resources.getString(R.string.powers_desc);
		lives_desc = resources.getString(R.string.lives_desc);
		enemies_desc = resources.getString(R.string.enemies_desc);
		keys_desc = resources.getString(R.string.keys_desc);
	}
	
	// will set player and stats
	public void setPlayer(Player p, Stats st) { player = p; stats = st; }
	
	/**
	 * Read by FLY_SCREEN to slide panels; see the field for the range.
	 */
	public void setFlyScreenY(float y) { flyScreenY = y; }
	public void setEasyHL(boolean s) { easyHL = s; }
	public void setMediumHL(boolean s) { mediumHL = s; }
	public void setHardHL(boolean s) { hardHL = s; }
	/**
	 * Clears all three difficulty highlights together.
	 */
	public void resetHL() { easyHL = false; mediumHL = false; hardHL = false; }
	
	// resets highscore list
	public void resetHighscore(String username) {
		// hsCount 0 shows the connecting text until failHighscore or setHighscoreList runs. The
		// scroll restarts at the top.
		hsCount = 0;
		hsOffsetY = hsDiffY = 0;
		// A non-empty username means a submission was made, so the rank line is shown instead of
		// the page keys.
		hsShowPlace = (username.length()>0)?true:false;
	}
	
	// fails highscore (no server)
	public void failHighscore() { hsCount = -1; } // indicate connection failed with server
	// sets highscore list
	public void setHighscoreList(int count, String names[], int scores[]) { hsCount = count; hsNames = names; hsScores = scores; }
	/**
	 * Drawn on the name entry screen and checked by setRandomPhrase.
	 */
	public void setUsername(String n) { username = n; }
	
	// sets offset Y
	public void setOffsetY(float offY) { hsOffsetY = offY; }
	/**
	 * Adds to the settled scroll offset; the HIGH_SCORES case still clamps the result when
	 * drawing.
	 */
	public void addOffsetY(float offY) { hsOffsetY += offY; }
	// sets the pixel difference
	public void setDiffY(float diffY) { hsDiffY = diffY; }
	
	// used for settings screen and sound
	public void setSoundLibrary(SoundLibrary sLib) { soundLibrary = sLib; }
	// calibration display
	public void setCalibrate(float x, float y) { calibrateX = x; calibrateY = y; }
	/**
	 * Outside PLAYING, fixScrolling keeps these values and only clamps them to the stage.
	 */
	public void setScrollX(float x) { scrollX = x; }
	public void setScrollY(float y) { scrollY = y; }
	// just sets values of the sensitive
	public void setSensitive(float s) { sensitive = s; }
	/**
	 * Picks which controls picture and label the settings screen shows.
	 */
	public void setTiltControls(boolean tC) { tilt_controls = tC; }
	
	// used to sets stage variables for post game loop
	public void setStageVars() {
		// The saved value is a score in classic and survival but a time in milliseconds in gate
		// mode. It is split here for the gate HUD. For example, 83456 gives 1 minute, 23 seconds
		// and 4 tenths.
		savedStageHighscore = stats.getSavedStageHighScore();
		// savedStageSeconds first holds total seconds, then keeps only the remainder after minutes
		// are taken.
		savedStageSeconds = savedStageHighscore/1000;
		savedStageMinutes = savedStageSeconds/60;
		savedStageSeconds %= 60;
		savedStageMillis = savedStageHighscore %1000/100;
	}
	
	// when you click on an item will give status
	public void setSelectedStage(int num) {
		// -1 shows the select prompt and -2 the not-enough-coins text. Any other value is a stage
		// index, giving phrase 2 if it is unlocked or 3 if it is locked.
		if(num==-1)
			stageSelectPhrase = 0;
		else if (num==-2)
			stageSelectPhrase = 4; // not enough
		else if(!stats.getLocked(num))
			stageSelectPhrase = 2; // select stage from number
		else stageSelectPhrase = 3; // unlock stage
	}
	
	// will set a random phrase for scrolling text
	public void setRandomPhrase() {
		// Only a player with a username gets a random tip; otherwise curTip stays as it was.
		if(username.length()>0)
			curTip = (int) (Math.random()*maxTip);
	}
	
	// selects which screen of stages is shown
	public void setStageScreen(int screen) { stage_screen = screen; }
	/**
	 * Compared with the stage score on the stage-complete screen; see PASS_STAGE in draw.
	 */
	public void setPoints(int p) { points = p; }
	/**
	 * Gates the medal, unlock and fastest-time lines on the stage-complete screen.
	 */
	public void setShowTrophy(boolean sT) { showTrophy = sT; }
}
