/*
 * Parses a stage from text lines into three grids of per-cell shape slots (collision, front
 * decals, back decals), plus arrays of enemies, items, background items and gates, then puts
 * pellets in open cells. Each frame, draw renders the world scrolled around the player and then
 * the screen for the current GBGameLoop.GAME_STATE, reading highlight flags, calibration,
 * highscore lists and other display values that the loop pushes in through the setters. setPlayer
 * must run before loadMap, because enemies, the spawn point and the pellet and gate counts use the
 * player and the stats. setFontLibrary must run before any text or tip is drawn.
 */
package com.selnorio.gball.lite.engine;

import com.selnorio.gball.lite.GBGameLoop;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the stage grid and the stage's objects, and draws both the world and every HUD or menu
 * screen selected by GBGameLoop.GAME_STATE, at the places GBGameLoop.touchMenu hit-tests.
 */
public class Map {
	/**
	 * Layer selectors for setCellShape and removeCellShape. Any value other than FRONT or BACK
	 * selects the collision grid.
	 */
	public static final int COLLISION = 0;
	public static final int FRONT = 1;
	public static final int BACK = 2;
	
	/**
	 * Each cell has 8 collision slots and 4 slots on each decal layer. The effect pool always
	 * holds 10 reusable Effect objects.
	 */
	private final int cellShapeCount = 8, decalShapeCount = 4, effectLength = 10;
	/**
	 * Indexed [column][row][slot]. The arrays are rebuilt by each loadMap.
	 */
	private Shape map[][][], front[][][], back[][][];
	/**
	 * Filled by placePellets: true where a Rect covers the cell's centre.
	 */
	private boolean hasTile[][];
	/**
	 * The buffer that getCellShapes copies into and returns, shared by every caller.
	 */
	private Shape cellShapes[] = new Shape[cellShapeCount];
	private SpriteLibrary spriteLibrary;
	private FontLibrary fontLibrary;
	private SoundLibrary soundLibrary;
	private EffectLibrary effectLibrary;
	private Background background = new Background();
	private Player player;
	private Stats stats;
	/**
	 * These start empty so that the draw loops do nothing until a map has loaded.
	 */
	private Enemy[] enemies = new Enemy[0];
	private Item[] items = new Item[0], bg_items = new Item[0];
	private Gate[] gates = new Gate[0];
	private Effect[] effects = new Effect[effectLength];
	
	/**
	 * Sizes are in cells, except cellWidth and cellHeight, which are in pixels. stageWidth and
	 * stageHeight are cells times cell size.
	 */
	private int mapWidth = 0, mapHeight = 0, cellWidth = 32, cellHeight = 32, stageWidth = 0, stageHeight = 0;
	private int win_width = 0, win_height = 0, spawnX = 0, spawnY = 0;
	/**
	 * Scroll values are offsets added to world positions. winWidthScaled and winHeightScaled are
	 * the window size divided by the game scale.
	 */
	private float scrollX = 0, scrollY = 0, winWidthScaled = 0, winHeightScaled = 0, winCentX = 0, winCentY = 0;
	
	/**
	 * When a highlight flag is set, the matching _hl sprite is drawn instead of the plain one.
	 */
	private boolean classicHL = false, survivalHL = false, gateHL = false, quitHL = false;
	private boolean easyHL = false, mediumHL = false, hardHL = false;
	/**
	 * flyScreenY is in window pixels and draw divides it by scale. sensitive starts at 5 and
	 * places the slider bubble.
	 */
	private float flyScreenY = 0, calibrateX = 0, calibrateY = 0, sensitive = 5, textX = 0;
	private boolean tilt_controls = true, flipXY = false;
	
	/**
	 * hsCount is the number of rows, or one of three codes: 0 connecting, -1 failed, -2 no scores.
	 */
	private int hsCount = 0;
	private float hsOffsetY = 0, hsDiffY = 0;
	private String hsNames[], username = "";
	private int hsScores[];
	private boolean hsShowPlace = true;
	
	/**
	 * stageSelectPhrase takes 0, 2 or 3 (see setSelectedStage). selectedStage is -1 when no stage
	 * is selected. stage_screen is page 0 or 1 of drawStages.
	 */
	private int stageSelectPhrase = 0, selectedStage = -1, stage_screen = 0, curTip = 0;
	private int savedStageHighscore = 0;
	/**
	 * Built in setFontLibrary, one Phrase for each tip text.
	 */
	private Phrase[] tips;
	private final String[] tipTexts = {
		"Tip: eat a power-up to chase the droids",
		"Tip: roll off an open edge to come out on the other side",
		"Tip: beat a stage fast to win a medal",
		"Tip: calibrate in the settings if the ball drifts",
		"Tip: android heads unlock stages"};
	
	private Sprite cs_logo, gb_logo, clas_mode, surv_mode, gate_mode, clas_mode_hl, surv_mode_hl, gate_mode_hl,
		quit, quit_hl, paused, continue_, main_menu, game_over, submit_score, difficulty, easy, medium, hard,
		easy_hl, medium_hl, hard_hl, gold, silver, bronze, you_win, pellet_bar, power_bar, arrow_up, arrow_down,
		arrow_left, arrow_right, sound, off, settings, settings_title, calibrate, calibrate_bar_x, calibrate_bar_y,
		bubble_y, lives, back_button, vibration, stages, stages_title, locked, highscores, sensitivity, controls, tilt,
		touch, high, best, total, info, play, android_head, unlock, flipxy, flipxy_un, key, buy_full, buy_full_unlock, ball;
	
	/**
	 * Pulls every HUD sprite from the library by fixed index, so the library's ordering must match
	 * these assignments.
	 */
	public Map(SpriteLibrary sLib) {
		spriteLibrary = sLib;
		cs_logo = sLib.getHud(0); gb_logo = sLib.getHud(1); clas_mode = sLib.getHud(2); surv_mode = sLib.getHud(3);
		quit = sLib.getHud(4); paused = sLib.getHud(5); continue_ = sLib.getHud(6); main_menu = sLib.getHud(7);
		quit_hl = sLib.getHud(8); clas_mode_hl = sLib.getHud(9); surv_mode_hl = sLib.getHud(10); ball = sLib.getHud(11);
		game_over = sLib.getHud(12); submit_score = sLib.getHud(13); difficulty = sLib.getHud(14); easy = sLib.getHud(15);
		medium = sLib.getHud(16); hard = sLib.getHud(17); gold = sLib.getHud(18); silver = sLib.getHud(19);
		bronze = sLib.getHud(20); you_win = sLib.getHud(21); pellet_bar = sLib.getHud(22); key = sLib.getHud(23);
		arrow_up = sLib.getHud(25); arrow_down = sLib.getHud(26); easy_hl = sLib.getHud(27); medium_hl = sLib.getHud(28);
		hard_hl = sLib.getHud(29); sound = sLib.getHud(30); off = sLib.getHud(31); settings = sLib.getHud(32);
		settings_title = sLib.getHud(33); calibrate = sLib.getHud(34); calibrate_bar_x = sLib.getHud(35);
		calibrate_bar_y = sLib.getHud(36); bubble_y = sLib.getHud(37); lives = sLib.getHud(38); back_button = sLib.getHud(39);
		vibration = sLib.getHud(40); power_bar = sLib.getHud(41); stages = sLib.getHud(42); stages_title = sLib.getHud(43);
		locked = sLib.getHud(44); highscores = sLib.getHud(45); arrow_left = sLib.getHud(46); arrow_right = sLib.getHud(47);
		gate_mode = sLib.getHud(48); gate_mode_hl = sLib.getHud(49); sensitivity = sLib.getHud(50); controls = sLib.getHud(51);
		tilt = sLib.getHud(52); touch = sLib.getHud(53); high = sLib.getHud(54); best = sLib.getHud(55); total = sLib.getHud(56);
		info = sLib.getHud(57);
		play = sLib.getHud(58); android_head = sLib.getHud(59); unlock = sLib.getHud(60); flipxy = sLib.getHud(61);
		flipxy_un = sLib.getHud(62); buy_full = sLib.getLite(0); buy_full_unlock = sLib.getLite(1);
		// The pool objects are created only here and reused for every map. loadMap only marks them
		// destroyed.
		for(int i=0;i<effectLength;i++)
			effects[i] = new Effect();
	}
	
	// will load a map: "width height", "cellWidth cellHeight", then one object a line
	public void loadMap(String name, String[] mapList) {
		// Any parse error or missing token ends the load silently. The grid sizes and the fresh
		// grids stay as set so far, while the enemy, item and gate arrays keep the previous map,
		// because they are only assigned after the loop.
		try {
			background.reset();
			// First line: map width and height in cells.
			StringTokenizer part = new StringTokenizer(mapList[0]);
			mapWidth = Integer.parseInt(part.nextToken());
			mapHeight = Integer.parseInt(part.nextToken());
			part = new StringTokenizer(mapList[1]);
			// Second line: cell width and height in pixels.
			cellWidth = Integer.parseInt(part.nextToken());
			cellHeight = Integer.parseInt(part.nextToken());
			// For example, 20 cells of 32 pixels give a 640-pixel-wide stage.
			stageWidth = cellWidth * mapWidth;
			stageHeight = cellHeight * mapHeight;
			// New arrays drop every shape of the previous map from all three layers.
			map = new Shape[mapWidth][mapHeight][cellShapeCount];
			front = new Shape[mapWidth][mapHeight][decalShapeCount];
			back = new Shape[mapWidth][mapHeight][decalShapeCount];
			hasTile = new boolean[mapWidth][mapHeight];
			for(int i=0;i<effectLength;i++)
				effects[i].setDestroy(true);
			
			ArrayList<Enemy> enemyList = new ArrayList<Enemy>();
			ArrayList<Item> itemList = new ArrayList<Item>(), bgItemList = new ArrayList<Item>();
			ArrayList<Gate> gateList = new ArrayList<Gate>();
			// Every gate shares these two sprites.
			Sprite[] gateSprites = {spriteLibrary.getItem(3), spriteLibrary.getItem(4)};
			// Object lines start at index 2. Their first token names the kind of piece.
			for(int i=2;i<mapList.length;i++) {
				part = new StringTokenizer(mapList[i]);
				String piece = part.nextToken();
				// Every value is parsed as a float and cast to int, which truncates toward zero:
				// "12.7" gives 12, "-3.5" gives -3. raw keeps the text for fields that need
				// fractions.
				int[] v = new int[part.countTokens()];
				String[] raw = new String[v.length];
				for(int j=0;j<v.length;j++) {
					raw[j] = part.nextToken();
					v[j] = (int) Float.parseFloat(raw[j]);
				}
				if(piece.equals("Rect")) {
					new Rect(Shape.SURFACE, v[0], v[1], v[2], v[3], this).setInMapOnce();
				} else if(piece.equals("Line")) {
					new Line(Shape.SURFACE, v[0], v[1], v[2], v[3], this).setInMap();
				} else if(piece.equals("DecalB") || piece.equals("DecalF")) {
					// tile, centre x, centre y, half width, half height
					Decal decal = new Decal(v[1], v[2], v[3], v[4], this, spriteLibrary.getTile(v[0]));
					// DecalB goes on the back layer, drawn before the player. DecalF goes on the
					// front layer, drawn after the enemies.
					decal.setLayer(piece.equals("DecalB") ? BACK : FRONT);
					decal.setInMapOnce();
				} else if(piece.equals("DecalFRepeatX") || piece.equals("DecalFRepeatY")) {
					// as DecalF, then a count of copies, each shifted by twice the half size
					boolean alongX = piece.equals("DecalFRepeatX");
					// v[5] copies are made. For example, "DecalFRepeatX 3 100 50 16 8 4" places
					// four decals centred at x 100, 132, 164 and 196, all at y 50.
					for(int j=0;j<v[5];j++) {
						Decal decal = new Decal(v[1]+(alongX?v[3]*2*j:0), v[2]+(alongX?0:v[4]*2*j), v[3], v[4], this, spriteLibrary.getTile(v[0]));
						decal.setLayer(FRONT);
						decal.setInMapOnce();
					}
				} else if(piece.equals("BGBack")) {
					// image, repeat x and y (1 repeats), image width and height, offsets, scroll factors
					background.setBGBack(spriteLibrary.getBackground(v[0]), v[1]==1, v[2]==1, v[3], v[4], v[5], v[6],
							Float.parseFloat(raw[7]), Float.parseFloat(raw[8]));
				} else if(piece.equals("Item") || piece.equals("ItemB")) {
					// type, x, y, radius; no power-ups in survival mode
					int t = (GBGameLoop.GAME_MODE==GBGameLoop.SURVIVAL&&v[0]==Item.POWER_UP) ? Item.PELLET : v[0];
					// Items 5, 6 and 7 from the library are passed to every item, including the
					// pellets made later.
					Item item = new Item(t, v[1], v[2], v[3], this, spriteLibrary.getItem(t),
							spriteLibrary.getItem(5), spriteLibrary.getItem(6), spriteLibrary.getItem(7));
					item.setInMap();
					(piece.equals("ItemB") ? bgItemList : itemList).add(item);
				} else if(piece.equals("Gate")) {
					// type, x, y, radius, turned (not 0); gates are only in gate mode
					if(GBGameLoop.GAME_MODE==GBGameLoop.GATE) {
						Gate gate = new Gate(v[0], v[1], v[2], v[3], this, gateSprites, v[4]!=0);
						gate.setInMap();
						gateList.add(gate);
					}
				} else if(piece.equals("Enemy")) {
					// type, x, y: the enemy's sprite is type, its found sprite type + 4
					Enemy enemy = new Enemy(v[0], v[1], v[2], 16, 16, 12, this, player, spriteLibrary.getEnemy(v[0]),
							spriteLibrary.getEnemy(v[0]+4), stats.getDifficulty(), soundLibrary, effectLibrary, effects);
					enemy.setInMap();
					enemyList.add(enemy);
				} else if(piece.equals("Spawn")) {
					// The player is moved at once. A later Spawn line overrides an earlier one.
					spawnX = v[0];
					spawnY = v[1];
					resetSpawn(player);
				}
			}
			// The live arrays are replaced only after every line has parsed.
			enemies = enemyList.toArray(new Enemy[0]);
			bg_items = bgItemList.toArray(new Item[0]);
			gates = gateList.toArray(new Gate[0]);
			stats.setGateCount(gates.length);
			// This must run after every Rect and Item has been placed in the grid, because it
			// tests cell contents. Its pellets join itemList before the list is turned into items.
			placePellets(itemList);
			items = itemList.toArray(new Item[0]);
		} catch(Exception e) {}
	}
	
	/*
	 * Puts a pellet at the centre of every cell that no collision Rect or Item covers, and records
	 * in hasTile which cells a Rect covers.
	 */
	private void placePellets(ArrayList<Item> itemList) {
		int pelletCount = 0;
		for(int y=0;y<mapHeight;y++) {
			// This is the cell's centre in pixels. For example, with a cell height of 32, row 2
			// gives 80.
			int cY = cellHeight*y+cellHeight/2;
			for(int x=0;x<mapWidth;x++) {
				int cX = cellWidth*x+cellWidth/2;
				boolean covered = false, tile = false;
				// The cell is always within bounds, so the shared buffer comes back non-null and
				// is read before any other call.
				Shape[] shapes = getCellShapes(x,y);
				// The scan stops at the first covering shape. A Block is skipped even though it is
				// a Rect.
				for(int i=0;i<cellShapeCount&&!covered;i++) {
					if(shapes[i] instanceof Rect && !(shapes[i] instanceof Block)) {
						Rect rect = (Rect)shapes[i];
						// The bounds are strict, so a centre lying exactly on a Rect edge does not
						// count as covered. tile is set only when a Rect covers the centre before
						// any covering Item is found.
						tile = covered = cX>rect.getLeft()&&cX<rect.getRight()&&cY>rect.getTop()&&cY<rect.getBottom();
					} else if(shapes[i] instanceof Item) {
						Item item = (Item)shapes[i];
						// This is a square test: the centre must be within the radius along both
						// axes. For example, an Item at (80,80) with radius 16 covers the centre
						// (80,80) but not (112,80).
						covered = Math.abs(cX-item.getCentX())<item.getRadius()&&Math.abs(cY-item.getCentY())<item.getRadius();
					}
				}
				hasTile[x][y] = tile;
				if(!covered) {
					// Each pellet has radius 4 and sits at the cell centre, using item sprite 0.
					Item pellet = new Item(Item.PELLET, cX, cY, 4, this, spriteLibrary.getItem(0),
							spriteLibrary.getItem(5), spriteLibrary.getItem(6), spriteLibrary.getItem(7));
					pellet.setInMap();
					itemList.add(pellet);
					pelletCount++;
				}
			}
		}
		// Only generated pellets are counted. Pellet-type Item lines from the map do not add to
		// the count.
		stats.setPelletsLeft(pelletCount);
	}
	
	public void resetSpawn(Shape shape) {
		shape.setCentX(spawnX);
		shape.setCentY(spawnY);
	}
	
	// x and y are cell indices, not pixels
	public boolean withinMapBounds(int x, int y) {
		// Rejects negative indices and indices equal to or above the map size.
		return x>=0&&x<mapWidth&&y>=0&&y<mapHeight;
	}
	
	/**
	 * FRONT and BACK select the decal grids. Any other value falls through to the collision grid.
	 */
	private Shape[][][] layer(int layer) {
		return layer==FRONT ? front : layer==BACK ? back : map;
	}
	
	// removes obj from cell (x, y) on the layer; false if it was not there
	public boolean removeCellShape(int x, int y, Shape obj, int layer) {
		// Outside the map nothing is searched and the method returns false.
		if(withinMapBounds(x,y)) {
			Shape[] cell = layer(layer)[x][y];
			for(int i=0;i<cell.length;i++) {
				// The comparison is by identity, and only the first matching slot is cleared.
				if(cell[i]==obj) {
					cell[i] = null;
					return true;
				}
			}
		}
		return false;
	}
	
	// stores obj in the first empty slot of cell (x, y); false outside the map or if already there
	public boolean setCellShape(int x, int y, Shape obj, int layer) {
		if(!withinMapBounds(x,y))
			return false;
		Shape[] cell = layer(layer)[x][y];
		int empty = -1;
		for(int i=0;i<cell.length;i++) {
			// If the same object is already anywhere in the cell, it is never stored twice.
			if(cell[i]==obj) return false;
			if(empty==-1&&cell[i]==null) empty = i;
		}
		// The first empty slot is taken, so holes left by removeCellShape are refilled first.
		if(empty!=-1)
			cell[empty] = obj;
		return true;
	}
	
	// the collision slots of a cell, in a buffer the next call overwrites; null outside the map
	public Shape[] getCellShapes(int x, int y) {
		if(!withinMapBounds(x,y))
			return null;
		// The cell is copied, so changes to the returned array do not touch the grid. A caller
		// must finish reading before calling again, because the next call overwrites the buffer.
		System.arraycopy(map[x][y], 0, cellShapes, 0, cellShapeCount);
		return cellShapes;
	}
	
	// keeps the view inside the stage, following the shape while playing; a smaller stage is centred
	private void fixScrolling(Shape shape) {
		// The view follows the shape only while playing. In other states the scroll set through
		// setScrollX and setScrollY is only clamped.
		if(GBGameLoop.GAME_STATE==GBGameLoop.PLAYING) {
			// Scroll is the negated offset of the shape from the window centre. For example, with
			// the player at x 500 and winCentX 240, scrollX is -260.
			scrollX = -(shape.getCentX() - winCentX);
			scrollY = -(shape.getCentY() - winCentY);
		}
		// For example, a 640-wide stage in a 480-wide window clamps scrollX between -160 and 0,
		// while a 320-wide stage is centred with scrollX 80.
		if(stageWidth<winWidthScaled) scrollX = (winWidthScaled-stageWidth)/2;
		else scrollX = Math.max(-(stageWidth-winWidthScaled), Math.min(0, scrollX));
		if(stageHeight<winHeightScaled) scrollY = (winHeightScaled-stageHeight)/2;
		else scrollY = Math.max(-(stageHeight-winHeightScaled), Math.min(0, scrollY));
	}
	
	// draws the world: back decals, background items, effects, player, grid shapes, enemies, front decals, gates
	private void drawGame(GL10 gl, float scale, int drawID) {
		// The window size is read once, so the whole frame uses one size.
		final int wW = win_width, wH = win_height;
		// the loop thread may be loading the next map while the GL thread draws this one
		try {
			drawWorld(gl, scale, drawID, wW, wH);
		} catch(Exception e) {} // map wasn't loaded
	}
	
	private void drawWorld(GL10 gl, float scale, int drawID, int wW, int wH) {
		// Scroll is fixed first and then copied into locals, so every layer of this frame draws
		// with the same offset.
		fixScrolling(player);
		final float sX = scrollX, sY = scrollY;
		background.drawBack(gl, sX, sY, wW, wH, scale);
		// This gives the range of visible cells, inclusive. For example, with sX -100, a cell
		// width of 32 and a scaled width of 480, xStart is 3 and xEnd is 580/32 = 18.
		final int xStart = (int)-sX/cellWidth, yStart = (int)-sY/cellHeight;
		final int xEnd = (int)(winWidthScaled-sX)/cellWidth, yEnd = (int)(winHeightScaled-sY)/cellHeight;
		// The call order sets depth: each later layer is drawn over the earlier ones.
		drawLayer(gl, back, xStart, yStart, xEnd, yEnd, sX, sY, scale, drawID);
		for(Item item : bg_items) item.draw(gl, sX, sY, wW, wH, scale, drawID);
		for(Effect effect : effects) effect.draw(gl, sX, sY, wW, wH, scale);
		// Outside play, the world is shown without the player.
		if(GBGameLoop.GAME_STATE==GBGameLoop.PLAYING)
			player.draw(gl, sX, sY, wW, wH, scale, drawID);
		drawLayer(gl, map, xStart, yStart, xEnd, yEnd, sX, sY, scale, drawID);
		for(Enemy enemy : enemies) enemy.drawReal(gl, sX, sY, wW, wH, scale, drawID);
		drawLayer(gl, front, xStart, yStart, xEnd, yEnd, sX, sY, scale, drawID);
		for(Gate gate : gates) gate.drawReal(gl, sX, sY, wW, wH, scale, drawID);
	}
	
	private void drawLayer(GL10 gl, Shape[][][] layer, int xStart, int yStart, int xEnd, int yEnd, float sX, float sY, float scale, int drawID) {
		// The range can reach past the stage edges, for example a negative start when a small
		// stage is centred, so each cell is bounds-checked before its slots are drawn.
		for(int x=xStart;x<=xEnd;x++)
			for(int y=yStart;y<=yEnd;y++)
				if(withinMapBounds(x,y))
					for(Shape shape : layer[x][y])
						if(shape!=null) shape.draw(gl, sX, sY, win_width, win_height, scale, drawID);
	}
	
	// draws the world, then the screen of the current game state over it
	public void draw(GL10 gl, float scale, int drawID) {
		// Positions below are in scaled units. Those measured from the right edge use
		// winWidthScaled.
		final int wW = win_width, wH = win_height;
		final float right = winWidthScaled, bottom = winHeightScaled;
		// The world is drawn first, so each state's screen appears over it.
		drawGame(gl, scale, drawID);
		switch(GBGameLoop.GAME_STATE) {
		case GBGameLoop.SPLASH_SCREEN:
			cs_logo.draw(gl, winCentX, winCentY, wW, wH, scale, 0.8f, true);
			break;
		case GBGameLoop.MAIN_MENU:
			gb_logo.draw(gl, winCentX, 50, wW, wH, scale, 0.3f, true);
			drawModeButtons(gl, scale);
			settings.draw(gl, 50, 32, wW, wH, scale);
			stages.draw(gl, 50, 132, wW, wH, scale);
			highscores.draw(gl, 50, 232, wW, wH, scale);
			info.draw(gl, 50, 332, wW, wH, scale);
			drawToggles(gl, scale);
			(quitHL ? quit_hl : quit).draw(gl, right-172, 232, wW, wH, scale);
			buy_full.draw(gl, right-172, 332, wW, wH, scale);
			displayScrollingText(gl, scale);
			break;
		case GBGameLoop.MODE_CHOOSE:
			drawModeButtons(gl, scale);
			back_button.draw(gl, 5, 5, wW, wH, scale);
			// Stage numbers are shown counting from 1.
			fontLibrary.drawStringSmallCentered(gl, "Stage "+(GBGameLoop.STAGE+1)+" "+stats.getStageName(GBGameLoop.STAGE), winCentX, 90, wW, wH, scale, 1);
			break;
		case GBGameLoop.DIFFICULTY:
			difficulty.draw(gl, winCentX, 80, wW, wH, scale, 1, true);
			(easyHL ? easy_hl : easy).draw(gl, winCentX-128, 140, wW, wH, scale);
			(mediumHL ? medium_hl : medium).draw(gl, winCentX-128, 240, wW, wH, scale);
			(hardHL ? hard_hl : hard).draw(gl, winCentX-128, 340, wW, wH, scale);
			back_button.draw(gl, 50, 32, wW, wH, scale);
			break;
		case GBGameLoop.FLY_SCREEN: {
			// the text screen slides up from the bottom with the stage's goal on it
			float y = bottom-flyScreenY/scale;
			if(y < bottom) {
				float top = Math.max(y, y < 0 ? y : 0);
				// A STAGE of -1 marks the bonus stage.
				fontLibrary.drawStringCentered(gl, GBGameLoop.STAGE==-1 ? "Bonus Stage" : "Stage "+(GBGameLoop.STAGE+1), winCentX, top+winCentY-20, wW, wH, scale, 1);
				fontLibrary.drawStringSmallCentered(gl, goalText(), winCentX, top+winCentY+30, wW, wH, scale, 1);
			}
			break;
		}
		// These three states share the in-game HUD and add nothing to it.
		case GBGameLoop.PLAYING:
		case GBGameLoop.DEATH:
		case GBGameLoop.WIN:
			drawHud(gl, scale);
			break;
		case GBGameLoop.PAUSED:
			drawHud(gl, scale);
			paused.draw(gl, winCentX, 80, wW, wH, scale, 1, true);
			continue_.draw(gl, winCentX-128, 135, wW, wH, scale);
			main_menu.draw(gl, winCentX-128, 215, wW, wH, scale);
			buy_full.draw(gl, winCentX-128, 295, wW, wH, scale);
			settings.draw(gl, 50, 32, wW, wH, scale);
			drawToggles(gl, scale);
			(quitHL ? quit_hl : quit).draw(gl, right-172, 232, wW, wH, scale);
			break;
		case GBGameLoop.PASS_STAGE:
			// When stats reports a stage unlocked, its main and detail texts replace the score
			// summary.
			if(stats.getStageUnlocked()) {
				fontLibrary.drawStringCentered(gl, stats.getMainText(), winCentX, winCentY-20, wW, wH, scale, 1);
				fontLibrary.drawStringSmallCentered(gl, stats.getText(), winCentX, winCentY+30, wW, wH, scale, 1);
			} else {
				fontLibrary.drawStringCentered(gl, GBGameLoop.STAGE==-1 ? "Bonus Stage Complete" : "Stage Complete", winCentX, 80, wW, wH, scale, 1);
				fontLibrary.drawStringSmall(gl, "Stage Score "+stats.getStageScore(), winCentX-150, 160, wW, wH, scale, 1);
				fontLibrary.drawStringSmall(gl, "Total Score "+stats.getScore(), winCentX-150, 200, wW, wH, scale, 1);
				fontLibrary.drawStringSmall(gl, "Stage Time "+time(stats.getTime()), winCentX-150, 240, wW, wH, scale, 1);
				// Gold is checked first, so only the best medal earned is shown.
				if(stats.getAttainedGold()) gold.draw(gl, winCentX, 300, wW, wH, scale, 1, true);
				else if(stats.getAttainedSilver()) silver.draw(gl, winCentX, 300, wW, wH, scale, 1, true);
				else if(stats.getAttainedBronze()) bronze.draw(gl, winCentX, 300, wW, wH, scale, 1, true);
				if(stats.getAttainedHighscore()) fontLibrary.drawStringSmallCentered(gl, "New Stage Highscore", winCentX, 350, wW, wH, scale, 1);
				fontLibrary.drawStringSmallCentered(gl, "Tap to go on", winCentX, bottom-20, wW, wH, scale, 1);
			}
			break;
		case GBGameLoop.GAME_OVER:
		case GBGameLoop.GAME_WON:
			(GBGameLoop.GAME_STATE==GBGameLoop.GAME_OVER ? game_over : you_win).draw(gl, winCentX, 60, wW, wH, scale, 1, true);
			fontLibrary.drawStringSmallCentered(gl, "Your Score "+stats.getScore(), winCentX, 110, wW, wH, scale, 1);
			submit_score.draw(gl, winCentX-128, 120, wW, wH, scale);
			main_menu.draw(gl, winCentX-128, 205, wW, wH, scale);
			buy_full.draw(gl, winCentX-128, 290, wW, wH, scale);
			(quitHL ? quit_hl : quit).draw(gl, right-172, 232, wW, wH, scale);
			break;
		case GBGameLoop.NAME_INPUT:
			drawKeyboard(gl, scale);
			break;
		case GBGameLoop.HIGH_SCORES:
			drawHighscores(gl, scale);
			break;
		case GBGameLoop.SETTINGS:
			settings_title.draw(gl, winCentX, 50, wW, wH, scale, 1, true);
			calibrate.draw(gl, winCentX-128, 100, wW, wH, scale);
			sensitivity.draw(gl, winCentX-128, 200, wW, wH, scale);
			(tilt_controls ? tilt : touch).draw(gl, winCentX-128, 300, wW, wH, scale);
			back_button.draw(gl, 50, 32, wW, wH, scale);
			drawToggles(gl, scale);
			break;
		case GBGameLoop.CALIBRATE: {
			// the bubbles show the tilt the loop measures, the bars the neutral point
			calibrate_bar_x.draw(gl, winCentX, 200, wW, wH, scale, 1, true);
			calibrate_bar_y.draw(gl, winCentX, 200, wW, wH, scale, 1, true);
			// Each bubble moves 12 units per unit of calibration. For example, a calibrateX of 2
			// draws the bubble 24 units right of the centre.
			bubble_y.draw(gl, winCentX+calibrateX*12, 200, wW, wH, scale, 1, true);
			bubble_y.draw(gl, winCentX, 200+calibrateY*12, wW, wH, scale, 1, true);
			calibrate.draw(gl, winCentX-128, 350, wW, wH, scale);
			back_button.draw(gl, 50, 32, wW, wH, scale);
			(flipXY ? flipxy : flipxy_un).draw(gl, right-178, 32, wW, wH, scale);
			break;
		}
		case GBGameLoop.SENSITIVITY:
			fontLibrary.drawStringSmallCentered(gl, "Slide to set how fast the ball rolls", winCentX, 110, wW, wH, scale, 1);
			calibrate_bar_x.draw(gl, winCentX, 220, wW, wH, scale, 1, true);
			// The bubble goes from winCentX-128 at 0 to winCentX+128 at 10. For example, the
			// default of 5 puts it at winCentX.
			bubble_y.draw(gl, winCentX-128+sensitive*25.6f, 220, wW, wH, scale, 1, true);
			// The value shown is truncated to a whole number.
			fontLibrary.drawIntCentered(gl, (int)sensitive, winCentX, 290, wW, wH, scale, 1);
			back_button.draw(gl, 50, 32, wW, wH, scale);
			break;
		case GBGameLoop.STAGE_SELECT:
			drawStages(gl, scale);
			break;
		case GBGameLoop.LITE_BLOCK:
			buy_full.draw(gl, winCentX-128, 20, wW, wH, scale);
			fontLibrary.drawStringSmallCentered(gl, "This stage is in the full version", winCentX, 150, wW, wH, scale, 1);
			fontLibrary.drawStringSmallCentered(gl, "Every stage and more in full", winCentX, 200, wW, wH, scale, 1);
			buy_full_unlock.draw(gl, winCentX-128, 310, wW, wH, scale);
			back_button.draw(gl, 50, 32, wW, wH, scale);
			break;
		}
	}
	
	private String goalText() {
		switch(GBGameLoop.GAME_MODE) {
		// The limit is in milliseconds, shown as whole seconds. For example, 90500 gives 90.
		case GBGameLoop.SURVIVAL: return "Survive for "+stats.getTimeMax()/1000+" seconds";
		case GBGameLoop.GATE: return "Light up every gate";
		default: return "Eat every pellet";
		}
	}
	
	private String time(int millis) {
		int seconds = millis/1000;
		// The format is minutes, two-digit seconds and tenths. String concatenation runs left to
		// right, so 75300 gives "1:15:3" and 65000 gives "1:05:0".
		return seconds/60+":"+seconds%60/10+seconds%10+":"+millis%1000/100;
	}
	
	private void drawModeButtons(GL10 gl, float scale) {
		(classicHL ? clas_mode_hl : clas_mode).draw(gl, winCentX-128, 100, win_width, win_height, scale);
		(survivalHL ? surv_mode_hl : surv_mode).draw(gl, winCentX-128, 200, win_width, win_height, scale);
		(gateHL ? gate_mode_hl : gate_mode).draw(gl, winCentX-128, 300, win_width, win_height, scale);
	}
	
	// sound and vibration switches on the right, crossed out when off
	private void drawToggles(GL10 gl, float scale) {
		sound.draw(gl, winWidthScaled-96, 32, win_width, win_height, scale);
		if(!soundLibrary.getSoundFX()) off.draw(gl, winWidthScaled-96, 32, win_width, win_height, scale);
		vibration.draw(gl, winWidthScaled-96, 132, win_width, win_height, scale);
		if(!stats.getCanVibrate()) off.draw(gl, winWidthScaled-96, 132, win_width, win_height, scale);
	}
	
	// score, lives, pellets or gates or time left, and the power-up bar
	private void drawHud(GL10 gl, float scale) {
		final int wW = win_width, wH = win_height;
		fontLibrary.drawStringSmall(gl, "Score "+stats.getScore(), 10, 24, wW, wH, scale, 1);
		lives.draw(gl, 10, winHeightScaled-40, wW, wH, scale);
		// One ball is drawn per remaining life, 26 units apart.
		for(int i=0;i<stats.getLives();i++)
			ball.draw(gl, 120+i*26, winHeightScaled-40, wW, wH, scale);
		String left;
		switch(GBGameLoop.GAME_MODE) {
		// The remaining time is clamped at zero, so it never shows negative.
		case GBGameLoop.SURVIVAL: left = "Time "+time(Math.max(0, stats.getTimeMax()-stats.getTime())); break;
		case GBGameLoop.GATE: left = "Gates "+stats.getGateCount(); break;
		default: left = "Pellets "+stats.getPelletsLeft(); break;
		}
		fontLibrary.drawStringSmall(gl, left, winWidthScaled-200, 24, wW, wH, scale, 1);
		if(player.getPowerUp())
			power_bar.draw(gl, winCentX-64, 10, wW, wH, scale, (float)player.getPowerTime()/player.getPowerTimeMax(), false);
	}
	
	// the letter keys at the places NAME_INPUT hit-tests, the name, delete, back and submit
	private void drawKeyboard(GL10 gl, float scale) {
		final int wW = win_width, wH = win_height;
		fontLibrary.drawStringCentered(gl, "Enter your name", winCentX, 40, wW, wH, scale, 1);
		fontLibrary.drawStringCentered(gl, username, winCentX, 80, wW, wH, scale, 1);
		int curWidth = 0, curHeight = 0;
		// Keys are 90 units apart and wrap to a new row when the next one would pass the right
		// edge. With a width of 480, curWidth runs from 0 to 450, six keys to a row, so the 26
		// letters fill five rows.
		for(int i=0;i<26;i++) {
			if(curWidth+90>winWidthScaled) {
				curHeight += 90;
				curWidth = 0;
			}
			key.draw(gl, curWidth+30, curHeight+90, wW, wH, scale);
			// The letter is worked out from the key index: 0 is 'A', 25 is 'Z'.
			fontLibrary.drawStringCentered(gl, String.valueOf((char)('A'+i)), curWidth+56, curHeight+130, wW, wH, scale, 1);
			curWidth += 90;
		}
		fontLibrary.drawStringSmallCentered(gl, "Clear", winCentX, winHeightScaled-20, wW, wH, scale, 1);
		back_button.draw(gl, 0, winHeightScaled-64, wW, wH, scale);
		submit_score.draw(gl, winWidthScaled-256, winHeightScaled-64, wW, wH, scale);
	}
	
	// the global list, scrolled by dragging, with paging arrows and the rank
	private void drawHighscores(GL10 gl, float scale) {
		final int wW = win_width, wH = win_height;
		String[] lists = {"Classic Easy", "Classic Medium", "Classic Hard", "Survival", "Gate"};
		// Classic mode picks its list by difficulty, and other modes by mode number plus 2. The
		// clamp keeps the index within the five names.
		int list = GBGameLoop.GAME_MODE==GBGameLoop.CLASSIC ? stats.getDifficulty() : GBGameLoop.GAME_MODE+2;
		fontLibrary.drawStringCentered(gl, "Highscores "+lists[Math.max(0, Math.min(4, list))], winCentX, 40, wW, wH, scale, 1);
		back_button.draw(gl, 50, 132, wW, wH, scale);
		// The status codes come from resetHighscore, failHighscore and setHighscoreList.
		if(hsCount==0)
			fontLibrary.drawStringSmallCentered(gl, "Connecting", winCentX, winCentY, wW, wH, scale, 1);
		else if(hsCount==-1)
			fontLibrary.drawStringSmallCentered(gl, "Connection failed", winCentX, winCentY, wW, wH, scale, 1);
		else {
			arrow_left.draw(gl, 0, 0, wW, wH, scale);
			arrow_right.draw(gl, winWidthScaled-52, 0, wW, wH, scale);
			if(hsCount==-2)
				fontLibrary.drawStringSmallCentered(gl, "No scores yet", winCentX, winCentY, wW, wH, scale, 1);
			else
				for(int i=0;i<hsCount;i++) {
					// Rows are 30 apart and shifted by the stored and current drag offsets. For
					// example, rank 3 with a total offset of -40 sits at y 120. Only rows between
					// 60 and the bottom margin are drawn.
					float y = 100+i*30+hsOffsetY+hsDiffY;
					if(y>60&&y<winHeightScaled-30) {
						fontLibrary.drawStringSmall(gl, (i+1)+" "+hsNames[i], winCentX-120, y, wW, wH, scale, 1);
						fontLibrary.drawIntSmallCentered(gl, hsScores[i], winCentX+200, y, wW, wH, scale, 1);
					}
				}
		}
		// Shown only when resetHighscore was given a non-empty user name.
		if(hsShowPlace)
			fontLibrary.drawStringSmallCentered(gl, stats.getGlobalRank()>0 ? "Your Rank "+stats.getGlobalRank() : "You did not place", winCentX, winHeightScaled-20, wW, wH, scale, 1);
	}
	
	// the stage keys at the places STAGE_SELECT hit-tests, with locks and medals
	private void drawStages(GL10 gl, float scale) {
		final int wW = win_width, wH = win_height;
		// For example, a scaled width of 480 gives 5 columns, and the spacing is (480-260)/6 = 36,
		// so key x positions step by 88 from 36.
		int columns = (int)((winWidthScaled-30)/90f);
		int space = (int)((winWidthScaled-columns*52)/(columns+1));
		// Page 0 holds the first three rows of keys, and page 1 holds every remaining stage. With
		// 5 columns, page 0 shows 15 stages.
		int start = stage_screen==0 ? 0 : columns*3;
		int end = stage_screen==0 ? Math.min(columns*3, stats.getStageCount()) : stats.getStageCount();
		back_button.draw(gl, 5, 5, wW, wH, scale);
		stages_title.draw(gl, winCentX, 30, wW, wH, scale, 0.5f, true);
		for(int i=start;i<end;i++) {
			int x = space+((i-start)%columns)*(52+space), y = 90+((i-start)/columns)*90;
			key.draw(gl, x, y, wW, wH, scale);
			fontLibrary.drawIntCentered(gl, i+1, x+26, y+40, wW, wH, scale, 1);
			// A lock covers the stage number. Otherwise the best medal is drawn small at the key's
			// corner.
			if(stats.getLocked(i)) locked.draw(gl, x+26, y+40, wW, wH, scale, 0.5f, true);
			else if(stats.getMedal(i)==Stats.GOLD) gold.draw(gl, x+44, y+44, wW, wH, scale, 0.5f, true);
			else if(stats.getMedal(i)==Stats.SILVER) silver.draw(gl, x+44, y+44, wW, wH, scale, 0.5f, true);
			else if(stats.getMedal(i)==Stats.BRONZE) bronze.draw(gl, x+44, y+44, wW, wH, scale, 0.5f, true);
		}
		// Page 1 offers only a back arrow. Page 0 shows a forward arrow only when stages remain
		// beyond it.
		if(stage_screen==1) arrow_left.draw(gl, 0, 400, wW, wH, scale);
		else if(end<stats.getStageCount()) arrow_right.draw(gl, winWidthScaled-52, 400, wW, wH, scale);
		if(selectedStage>=0) {
			fontLibrary.drawStringSmall(gl, "Stage "+(selectedStage+1)+" "+stats.getStageName(selectedStage)+"  High "+stats.getHighscore(selectedStage)
					+"  Best "+time(stats.getFastestTime(selectedStage)), 150, 30, wW, wH, scale, 1);
			// Phrase 2 offers play. Phrase 3 offers unlock with the android-head cost beside it.
			if(stageSelectPhrase==2) play.draw(gl, winWidthScaled-133, 5, wW, wH, scale);
			else if(stageSelectPhrase==3) {
				unlock.draw(gl, winWidthScaled-133, 5, wW, wH, scale);
				android_head.draw(gl, winWidthScaled-170, 14, wW, wH, scale, 0.5f, false);
				fontLibrary.drawStringSmall(gl, ""+stats.getAndroidCost(selectedStage), winWidthScaled-200, 40, wW, wH, scale, 1);
			}
		}
		fontLibrary.drawStringSmall(gl, "Android heads "+stats.getAndroidHeads(), 10, winHeightScaled-10, wW, wH, scale, 1);
	}
	
	private void displayScrollingText(GL10 gl, float scale) {
		// Only the current tip is drawn, at textX just above the bottom edge.
		tips[curTip].draw(gl, textX, winHeightScaled-6, win_width, win_height, scale, 1);
	}
	
	// moves the tip left; once it has passed the left edge the next tip starts at the right
	public void advanceTextScrolling(float percent) {
		// 60 units per unit of percent: for example, 0.5 moves the tip 30 units.
		textX -= 60*percent;
		// Only when the whole tip has passed the left edge does the next one, wrapping after the
		// last, start at the right.
		if(textX+tips[curTip].getTotalWidth()<0) {
			textX = winWidthScaled;
			curTip = (curTip+1)%tips.length;
		}
	}
	
	public void setWinSize(int wW, int wH, float gameScale) {
		win_width = wW;
		win_height = wH;
		// For example, an 800 by 480 window at game scale 1.5 gives 533.3 by 320, with the centre
		// at (266.7, 160).
		winWidthScaled = wW/gameScale;
		winHeightScaled = wH/gameScale;
		winCentX = winWidthScaled/2;
		winCentY = winHeightScaled/2;
		// Restarts the scrolling tip at the new right edge.
		textX = winWidthScaled;
		spriteLibrary.setScale(gameScale);
	}
	
	public void setFontLibrary(String[] font, String[] fontSmall) {
		fontLibrary = new FontLibrary(spriteLibrary, font, fontSmall);
		// The tips need the font library, so they are built here. Drawing or advancing tips before
		// this call has no tips to use.
		tips = new Phrase[tipTexts.length];
		for(int i=0;i<tips.length;i++)
			tips[i] = new Phrase(tipTexts[i], 1, fontLibrary);
	}
	
	// selects what the stage select bar offers: -1 nothing, 2 choose its mode, 3 unlock it
	public void setSelectedStage(int num) {
		selectedStage = num;
		// A negative number clears the selection. Otherwise a locked stage offers unlock and an
		// open one offers play.
		if(num<0) stageSelectPhrase = 0;
		else stageSelectPhrase = stats.getLocked(num) ? 3 : 2;
	}
	
	// clears the list until the server answers: 0 connecting, -1 failed, -2 empty
	public void resetHighscore(String user) {
		hsCount = 0;
		hsOffsetY = hsDiffY = 0;
		// The rank line is shown only when a user name is known.
		hsShowPlace = user.length()>0;
	}
	
	public void setStageVars() { savedStageHighscore = stats.getSavedStageHighScore(); }
	/**
	 * Math.random is below 1, so the index stays within 0 to 4.
	 */
	public void setRandomPhrase() { curTip = (int)(Math.random()*tipTexts.length); }
	public void failHighscore() { hsCount = -1; }
	/**
	 * drawHighscores reads indexes 0 to count-1, so both arrays must be at least count long.
	 */
	public void setHighscoreList(int count, String names[], int scores[]) { hsCount = count; hsNames = names; hsScores = scores; }
	/**
	 * Must be called before loadMap, which passes the player to enemies and writes counts into
	 * stats.
	 */
	public void setPlayer(Player p, Stats st) { player = p; stats = st; }
	public void setSoundLibrary(SoundLibrary sLib) { soundLibrary = sLib; }
	public void setEffectLibrary(EffectLibrary eLib) { effectLibrary = eLib; }
	public void setUsername(String n) { username = n; }
	public void addOffsetY(float offY) { hsOffsetY += offY; }
	public void setDiffY(float diffY) { hsDiffY = diffY; }
	public void setCalibrate(float x, float y) { calibrateX = x; calibrateY = y; }
	public void setSensitive(float s) { sensitive = s; }
	public void setTiltControls(boolean tC) { tilt_controls = tC; }
	public void setFlipXY(boolean f) { flipXY = f; }
	public void setFlyScreenY(float y) { flyScreenY = y; }
	public void setStageScreen(int screen) { stage_screen = screen; }
	public void setScrollX(float x) { scrollX = x; }
	public void setScrollY(float y) { scrollY = y; }
	public void setClassicHL(boolean s) { classicHL = s; }
	public void setSurvivalHL(boolean s) { survivalHL = s; }
	public void setGateHL(boolean s) { gateHL = s; }
	public void setQuitHL(boolean s) { quitHL = s; }
	public void setEasyHL(boolean s) { easyHL = s; }
	public void setMediumHL(boolean s) { mediumHL = s; }
	public void setHardHL(boolean s) { hardHL = s; }
	/**
	 * Clears every menu highlight at once.
	 */
	public void resetHL() { classicHL = survivalHL = gateHL = quitHL = easyHL = mediumHL = hardHL = false; }
	
	public int getCellWidth() { return cellWidth; }
	public int getCellHeight() { return cellHeight; }
	public int getMapWidth() { return mapWidth; }
	public int getMapHeight() { return mapHeight; }
	/**
	 * Outside the map the answer is always false, never an index error.
	 */
	public boolean getHasTile(int x, int y) { return withinMapBounds(x,y) && hasTile[x][y]; }
	public float getScrollX() { return scrollX; }
	public float getScrollY() { return scrollY; }
	public int getHSCount() { return hsCount; }
	public int getStageSelectPhrase() { return stageSelectPhrase; }
	public SpriteLibrary getSpriteLib() { return spriteLibrary; }
	/**
	 * These getters return the live arrays, which loadMap replaces when a map loads.
	 */
	public Enemy[] getEnemies() { return enemies; }
	public Effect[] getEffects() { return effects; }
	public Item[] getItems() { return items; }
	public Item[] getBGItems() { return bg_items; }
}
