/*
 * Loads every image the game draws into fixed-index sprite tables, one table per group: HUD and
 * menu images, map tiles, floor backgrounds, player balls, pickups, enemies, effects, three fonts
 * and store entries. The constructor does all the loading up front through one ImageLoader and
 * fills each array slot by slot, so an array index is the only key a caller has to an image. The
 * get methods hand out the stored Sprite for an index without any checks. setScale always pushes
 * one scale factor to the interface groups, and to the gameplay groups only when asked.
 * Construction must finish before any getter or setScale call, since both read the arrays it
 * fills.
 */
package com.selnorio.pacball.engine;

import android.content.Context;

import com.selnorio.pacball.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the loaded sprites for the lifetime of the object. The arrays are private and only
 * assigned in the constructor, so each index keeps the Sprite it was given there and every later
 * call for that index returns the same object.
 */
public class SpriteLibrary 
{
	/**
	 * Menu, title, label, button and bar images in 101 slots, indexed 0 to 100. This is the only
	 * group whose slots mix images from unrelated screens, so an index here carries no meaning
	 * beyond the assignment made below.
	 */
	private Sprite [] hud;
	/**
	 * Map tile images in 94 slots, 0 to 93. Of all the loops in setScale, only the tile loop tests
	 * entries for null before scaling them.
	 */
	private Sprite [] tiles;
	/**
	 * Full-floor images in four slots, scaled only when setScale is told to scale the gameplay
	 * groups.
	 */
	private Sprite [] background;
	/**
	 * Ball images in six slots. The first two pass false for both loader flags and the last four
	 * pass true for both.
	 */
	private Sprite [] player;
	/**
	 * Pickup images in eight slots: pellet, power-up, teleport, two gate states and three fruits.
	 */
	private Sprite [] items;
	/**
	 * Enemy images in 40 slots, laid out as five blocks of eight; the constructor shows how an
	 * index within a block is formed.
	 */
	private Sprite [] enemies;
	/**
	 * Five separate effect images, scaled together with the other gameplay groups.
	 */
	private Sprite [] effects;
	/**
	 * Main glyph set in 57 slots: digits first, then a to z, then punctuation, then the accented
	 * letters and the ene glyph.
	 */
	private Sprite [] font;
	/**
	 * Digit-only set of ten slots, where the slot number equals the digit loaded into it.
	 */
	private Sprite [] font1;
	/**
	 * Smaller glyph set of 59 slots. It matches the main font's numbering up to index 43 and runs
	 * one place later after that.
	 */
	private Sprite [] fontSmall;
	/**
	 * Store images in 27 slots: ball images, images sharing names with the enemy sets, and images
	 * whose resource names carry counts for power-ups, lives and keys.
	 */
	private Sprite [] store;
	
	/**
	 * Loads every group in a fixed order, using the Context to reach the raw resources and passing
	 * the GL10 handle straight to the loader. The work is synchronous, so the constructor returns
	 * only after every slot has had its loadBitmap call. An exception from any call ends
	 * construction, and no library object is produced.
	 */
	public SpriteLibrary(Context context, GL10 gl)
	{
		// One loader instance serves every call below. Each call passes the context, the GL
		// handle, a raw resource id and two boolean flags, and the flag values are chosen per
		// image.
		ImageLoader imageLoader = new ImageLoader();
		
		//Load Hud
		hud = new Sprite[101];
		// Each HUD slot is written once, in ascending order, so the array length of 101 equals the
		// highest index plus one. A slot skipped here would stay null, and the HUD loop in
		// setScale would then throw a NullPointerException on it.
		hud[ 0] = imageLoader.loadBitmap(context, gl, R.raw.cs_logo, false, false); 
		hud[ 1] = imageLoader.loadBitmap(context, gl, R.raw.title_logo, false, false); 
		// The checkmark resource fills this slot and also slots 10, 42, 45, 49, 56, 62 to 64, 72
		// to 74 and 90, plus store slot 0. Each slot gets its own loadBitmap call, so pointing one
		// of these indices at another resource leaves the others unchanged.
		hud[ 2] = imageLoader.loadBitmap(context, gl, R.raw.menu_classic, false, false); 
		hud[ 3] = imageLoader.loadBitmap(context, gl, R.raw.menu_survival, false, false); 
		hud[ 4] = imageLoader.loadBitmap(context, gl, R.raw.mg_logo, false, false); 
		hud[ 5] = imageLoader.loadBitmap(context, gl, R.raw.title_paused, false, false); 
		hud[ 6] = imageLoader.loadBitmap(context, gl, R.raw.menu_continue, false, false); 
		hud[ 7] = imageLoader.loadBitmap(context, gl, R.raw.menu_main_menu, false, false); 
		hud[ 8] = imageLoader.loadBitmap(context, gl, R.raw.menu_sure, false, false); 
		hud[ 9] = imageLoader.loadBitmap(context, gl, R.raw.negative, false, false); 
		hud[10] = imageLoader.loadBitmap(context, gl, R.raw.checkmark, false, false); 
		// Slot 11 puts a ball image in the HUD group instead of the player array, so it is scaled
		// with the interface every time rather than only when gameplay sprites are scaled.
		hud[11] = imageLoader.loadBitmap(context, gl, R.raw.ball03, false, false);
		hud[12] = imageLoader.loadBitmap(context, gl, R.raw.title_game_over, false, false); 
		hud[13] = imageLoader.loadBitmap(context, gl, R.raw.menu_submit_score, false, false); 
		hud[14] = imageLoader.loadBitmap(context, gl, R.raw.title_difficulty, false, false); 
		hud[15] = imageLoader.loadBitmap(context, gl, R.raw.menu_easy, false, false); 
		hud[16] = imageLoader.loadBitmap(context, gl, R.raw.menu_medium, false, false); 
		hud[17] = imageLoader.loadBitmap(context, gl, R.raw.menu_hard, false, false); 
		hud[18] = imageLoader.loadBitmap(context, gl, R.raw.gold, false, false); 
		hud[19] = imageLoader.loadBitmap(context, gl, R.raw.silver, false, false); 
		hud[20] = imageLoader.loadBitmap(context, gl, R.raw.bronze, false, false); 
		hud[21] = imageLoader.loadBitmap(context, gl, R.raw.title_you_win, false, false); 
		// Bar and arrow images such as this one, 41, 46, 47, 66 and 67 pass true for the first
		// loader flag, while most HUD entries pass false.
		hud[22] = imageLoader.loadBitmap(context, gl, R.raw.pellet_bar, true, false); 
		hud[23] = imageLoader.loadBitmap(context, gl, R.raw.micro, false, false);  
		hud[24] = imageLoader.loadBitmap(context, gl, R.raw.mini, false, false);   
		hud[25] = imageLoader.loadBitmap(context, gl, R.raw.arrow_up, false, false);   
		hud[26] = imageLoader.loadBitmap(context, gl, R.raw.arrow_down, false, false);   
		hud[27] = imageLoader.loadBitmap(context, gl, R.raw.menu_easy_hl, false, false); 
		hud[28] = imageLoader.loadBitmap(context, gl, R.raw.menu_medium_hl, false, false);
		hud[29] = imageLoader.loadBitmap(context, gl, R.raw.menu_hard_hl, false, false); 
		hud[30] = imageLoader.loadBitmap(context, gl, R.raw.micro_sound, false, false);
		hud[31] = imageLoader.loadBitmap(context, gl, R.raw.micro_off, false, false);
		hud[32] = imageLoader.loadBitmap(context, gl, R.raw.checkmark, false, false); //checkmark
		hud[33] = imageLoader.loadBitmap(context, gl, R.raw.title_settings, false, false); //SETTINGS TITLE
		hud[34] = imageLoader.loadBitmap(context, gl, R.raw.menu_calibrate, false, false); //calibrate button
		hud[35] = imageLoader.loadBitmap(context, gl, R.raw.calibrate_bar_x, false, false);
		hud[36] = imageLoader.loadBitmap(context, gl, R.raw.calibrate_bar_y, false, false);
		hud[37] = imageLoader.loadBitmap(context, gl, R.raw.bubble_y, false, false);
		hud[38] = imageLoader.loadBitmap(context, gl, R.raw.label_lives, false, false);
		hud[39] = imageLoader.loadBitmap(context, gl, R.raw.mini_back, false, false);
		// The only HUD entry that passes true for the second loader flag; every other HUD call
		// passes false there.
		hud[40] = imageLoader.loadBitmap(context, gl, R.raw.micro_vibration, false, false);
		hud[41] = imageLoader.loadBitmap(context, gl, R.raw.power_bar, true, false);
		hud[42] = imageLoader.loadBitmap(context, gl, R.raw.checkmark, false, false); //checkmark
		hud[43] = imageLoader.loadBitmap(context, gl, R.raw.title_stages, true, false);
		hud[44] = imageLoader.loadBitmap(context, gl, R.raw.locked, true, false);
		hud[45] = imageLoader.loadBitmap(context, gl, R.raw.checkmark, false, false); //checkmark
		hud[46] = imageLoader.loadBitmap(context, gl, R.raw.arrow_left, true, false);
		hud[47] = imageLoader.loadBitmap(context, gl, R.raw.arrow_right, true, false);
		hud[48] = imageLoader.loadBitmap(context, gl, R.raw.menu_gate, false, false);
		hud[49] = imageLoader.loadBitmap(context, gl, R.raw.checkmark, false, false); 
		hud[50] = imageLoader.loadBitmap(context, gl, R.raw.menu_sensitivity, false, false);
		hud[51] = imageLoader.loadBitmap(context, gl, R.raw.menu_controls_tilt, false, false);
		hud[52] = imageLoader.loadBitmap(context, gl, R.raw.menu_controls_touch, false, false);
		hud[53] = imageLoader.loadBitmap(context, gl, R.raw.label_high, false, false);
		hud[54] = imageLoader.loadBitmap(context, gl, R.raw.label_best, false, false);
		hud[55] = imageLoader.loadBitmap(context, gl, R.raw.label_total, false, false);
		hud[56] = imageLoader.loadBitmap(context, gl, R.raw.checkmark, false, false); //checkmark
		hud[57] = imageLoader.loadBitmap(context, gl, R.raw.mini_play, false, false);
		hud[58] = imageLoader.loadBitmap(context, gl, R.raw.android_head, false, false);
		// go_bucks_00 is kept in the HUD group, while go_bucks_01 to 04 sit in store slots 23 to
		// 26, so these numbered images cannot be fetched through one getter.
		hud[59] = imageLoader.loadBitmap(context, gl, R.raw.mini_unlock, false, false);
		hud[60] = imageLoader.loadBitmap(context, gl, R.raw.mini_next, false, false);
		// Slots 91 to 95 load the same resources as store slots 8 and 2 to 5. setScale scales both
		// HUD and store on every call, so each pair gets the same scale factor even though their
		// indices differ.
		hud[61] = imageLoader.loadBitmap(context, gl, R.raw.bg_bar, false, false);
		hud[62] = imageLoader.loadBitmap(context, gl, R.raw.checkmark, false, false); //checkmark
		hud[63] = imageLoader.loadBitmap(context, gl, R.raw.checkmark, false, false); //checkmark
		hud[64] = imageLoader.loadBitmap(context, gl, R.raw.checkmark, false, false); //checkmark
		hud[65] = imageLoader.loadBitmap(context, gl, R.raw.load_bar_bg, false, false);
		hud[66] = imageLoader.loadBitmap(context, gl, R.raw.load_bar, true, false);
		hud[67] = imageLoader.loadBitmap(context, gl, R.raw.micro_arrow, true, false);
		hud[68] = imageLoader.loadBitmap(context, gl, R.raw.menu, false, false);
		hud[69] = imageLoader.loadBitmap(context, gl, R.raw.shopping_cart, true, false);
		// Last HUD index. Adding an image means raising the array length above and appending at
		// 101, because shifting existing numbers would change which image every existing index
		// shows.
		hud[70] = imageLoader.loadBitmap(context, gl, R.raw.misc_side, false, true);
		hud[71] = imageLoader.loadBitmap(context, gl, R.raw.skeleton_key, false, false);
		hud[72] = imageLoader.loadBitmap(context, gl, R.raw.checkmark, false, false); //checkmark
		hud[73] = imageLoader.loadBitmap(context, gl, R.raw.checkmark, false, false); //checkmark
		hud[74] = imageLoader.loadBitmap(context, gl, R.raw.checkmark, false, false); //checkmark
		hud[75] = imageLoader.loadBitmap(context, gl, R.raw.mini_use_key, false, false);
		hud[76] = imageLoader.loadBitmap(context, gl, R.raw.extra_life, false, false);
		hud[77] = imageLoader.loadBitmap(context, gl, R.raw.ad_bugzap01, false, false);
		hud[78] = imageLoader.loadBitmap(context, gl, R.raw.micro_music, false, false);
		hud[79] = imageLoader.loadBitmap(context, gl, R.raw.micro_gear, false, false);
		hud[80] = imageLoader.loadBitmap(context, gl, R.raw.micro_shop, false, false);
		hud[81] = imageLoader.loadBitmap(context, gl, R.raw.menu_play, false, false);
		hud[82] = imageLoader.loadBitmap(context, gl, R.raw.mode_button, false, false);
		hud[83] = imageLoader.loadBitmap(context, gl, R.raw.title_classic, false, false);
		hud[84] = imageLoader.loadBitmap(context, gl, R.raw.title_survival, false, false);
		hud[85] = imageLoader.loadBitmap(context, gl, R.raw.title_gate, false, false);
		hud[86] = imageLoader.loadBitmap(context, gl, R.raw.micro_med, false, false);
		hud[87] = imageLoader.loadBitmap(context, gl, R.raw.menu_shop, false, false);
		hud[88] = imageLoader.loadBitmap(context, gl, R.raw.menu_item, false, false);
		hud[89] = imageLoader.loadBitmap(context, gl, R.raw.go_bucks_00, false, false);
		hud[90] = imageLoader.loadBitmap(context, gl, R.raw.checkmark, false, false); //checkmark
		hud[91] = imageLoader.loadBitmap(context, gl, R.raw.snowman, false, false);
		hud[92] = imageLoader.loadBitmap(context, gl, R.raw.beachball, false, false);
		hud[93] = imageLoader.loadBitmap(context, gl, R.raw.soccerball, false, false);
		hud[94] = imageLoader.loadBitmap(context, gl, R.raw.baseball, false, false);
		hud[95] = imageLoader.loadBitmap(context, gl, R.raw.basketball, false, false);
		hud[96] = imageLoader.loadBitmap(context, gl, R.raw.title_store, false, false);
		hud[97] = imageLoader.loadBitmap(context, gl, R.raw.title_mode, false, false); 
		hud[98] = imageLoader.loadBitmap(context, gl, R.raw.mode_classic, false, false); 
		hud[99] = imageLoader.loadBitmap(context, gl, R.raw.mode_survival, false, false); 
		hud[100] = imageLoader.loadBitmap(context, gl, R.raw.mode_gate, false, false); 

		//Load Tiles
		tiles = new Sprite[94];
		// getTile takes only these indices, so inserting an entry in the middle would renumber
		// every later tile. New tiles can be appended after 93 with the array length raised to
		// match.
		tiles[0] = imageLoader.loadBitmap(context, gl, R.raw.tile01, false, false);  //Floor with dot
		tiles[1] = imageLoader.loadBitmap(context, gl, R.raw.tile02, false, false);  //Floor without dot
		tiles[2] = imageLoader.loadBitmap(context, gl, R.raw.tile03, false, false);  //Floor
		tiles[3] = imageLoader.loadBitmap(context, gl, R.raw.tile04, false, false);  //Floor
		tiles[4] = imageLoader.loadBitmap(context, gl, R.raw.ice, false, false);  //Floor
		tiles[5] = imageLoader.loadBitmap(context, gl, R.raw.roof01, false, false);  //Roof
		tiles[6] = imageLoader.loadBitmap(context, gl, R.raw.wall_n, false, false);  //Wall
		tiles[7] = imageLoader.loadBitmap(context, gl, R.raw.wall_e, false, false);  //Wall
		tiles[8] = imageLoader.loadBitmap(context, gl, R.raw.wall_s, false, false);  //Wall
		tiles[9] = imageLoader.loadBitmap(context, gl, R.raw.wall_w, false, false);  //Wall
		tiles[10] = imageLoader.loadBitmap(context, gl, R.raw.wall_ne, false, false);  //Wall
		tiles[11] = imageLoader.loadBitmap(context, gl, R.raw.wall_se, false, false);  //Wall
		tiles[12] = imageLoader.loadBitmap(context, gl, R.raw.wall_sw, false, false);  //Wall
		tiles[13] = imageLoader.loadBitmap(context, gl, R.raw.wall_nw, false, false);  //Wall
		tiles[14] = imageLoader.loadBitmap(context, gl, R.raw.corner_ne, false, false);  //Wall
		tiles[15] = imageLoader.loadBitmap(context, gl, R.raw.corner_se, false, false);  //Wall
		tiles[16] = imageLoader.loadBitmap(context, gl, R.raw.corner_sw, false, false);  //Wall
		tiles[17] = imageLoader.loadBitmap(context, gl, R.raw.corner_nw, false, false);  //Wall
		tiles[18] = imageLoader.loadBitmap(context, gl, R.raw.edge_n, false, false);  //Wall Edge
		tiles[19] = imageLoader.loadBitmap(context, gl, R.raw.edge_e, false, false);  //Wall Edge
		tiles[20] = imageLoader.loadBitmap(context, gl, R.raw.edge_s, false, false);  //Wall Edge
		tiles[21] = imageLoader.loadBitmap(context, gl, R.raw.edge_w, false, false);  //Wall Edge
		tiles[22] = imageLoader.loadBitmap(context, gl, R.raw.bar_v, false, false);  //Bar Vertical
		tiles[23] = imageLoader.loadBitmap(context, gl, R.raw.bar_h, false, false);  //Bar horizontal
		tiles[24] = imageLoader.loadBitmap(context, gl, R.raw.corner_nw_ne, false, false);
		tiles[25] = imageLoader.loadBitmap(context, gl, R.raw.corner_nw_sw, false, false);
		tiles[26] = imageLoader.loadBitmap(context, gl, R.raw.corner_se_nw, false, false);
		tiles[27] = imageLoader.loadBitmap(context, gl, R.raw.wall_e_nw_sw, false, false);  //Wall
		tiles[28] = imageLoader.loadBitmap(context, gl, R.raw.wall_n_sw_se, false, false);  //Wall
		tiles[29] = imageLoader.loadBitmap(context, gl, R.raw.wall_s_nw, false, false);  //Wall
		tiles[30] = imageLoader.loadBitmap(context, gl, R.raw.wall_w_se, false, false);  //Wall
		tiles[31] = imageLoader.loadBitmap(context, gl, R.raw.corner_nw_se, false, false);  //Wall
		// Floor and wall images are interleaved rather than kept in ranges (32 is a dotted floor
		// between wall pieces), so an index range alone does not separate floors from walls.
		tiles[32] = imageLoader.loadBitmap(context, gl, R.raw.tile05, false, false);  //Floor with dot
		tiles[33] = imageLoader.loadBitmap(context, gl, R.raw.wall_n_se, false, false);  //Wall
		tiles[34] = imageLoader.loadBitmap(context, gl, R.raw.tile06, false, false);
		tiles[35] = imageLoader.loadBitmap(context, gl, R.raw.tile07, false, false);
		tiles[36] = imageLoader.loadBitmap(context, gl, R.raw.tile08, false, false);
		// The two pyramid images sit at 37 and 76, far apart, so related tiles do not always form
		// one contiguous range.
		tiles[37] = imageLoader.loadBitmap(context, gl, R.raw.pyramid, false, false);  //illumilated Pyramids
		tiles[38] = imageLoader.loadBitmap(context, gl, R.raw.brick_inner, false, false);  //Wall
		tiles[39] = imageLoader.loadBitmap(context, gl, R.raw.brick_e, false, false);  //Wall
		tiles[40] = imageLoader.loadBitmap(context, gl, R.raw.brick_s, false, false);  //Wall
		tiles[41] = imageLoader.loadBitmap(context, gl, R.raw.brick_w, false, false);  //Wall
		tiles[42] = imageLoader.loadBitmap(context, gl, R.raw.brick_n, false, false);  //Wall
		tiles[43] = imageLoader.loadBitmap(context, gl, R.raw.brick_ne, false, false);  //Wall
		tiles[44] = imageLoader.loadBitmap(context, gl, R.raw.brick_se, false, false);  //Wall
		tiles[45] = imageLoader.loadBitmap(context, gl, R.raw.brick_sw, false, false);  //Wall
		tiles[46] = imageLoader.loadBitmap(context, gl, R.raw.brick_nw, false, false);  //Wall
		tiles[47] = imageLoader.loadBitmap(context, gl, R.raw.brick_single, false, false);  //Wall
		tiles[48] = imageLoader.loadBitmap(context, gl, R.raw.brick_edge_w, false, false);  //Wall
		tiles[49] = imageLoader.loadBitmap(context, gl, R.raw.brick_edge_n, false, false);  //Wall
		tiles[50] = imageLoader.loadBitmap(context, gl, R.raw.tile09, false, false);  //Floor
		tiles[51] = imageLoader.loadBitmap(context, gl, R.raw.tile10, false, false);  //Floor
		tiles[52] = imageLoader.loadBitmap(context, gl, R.raw.tile11, false, false);  //Floor
		tiles[53] = imageLoader.loadBitmap(context, gl, R.raw.tile12, false, false);  //Floor
		tiles[54] = imageLoader.loadBitmap(context, gl, R.raw.tile13, false, false);  //Floor
		tiles[55] = imageLoader.loadBitmap(context, gl, R.raw.tile14, false, false);  //Floor
		tiles[56] = imageLoader.loadBitmap(context, gl, R.raw.tile15, false, false);  //Floor
		tiles[57] = imageLoader.loadBitmap(context, gl, R.raw.tile16, false, false);  //Floor
		tiles[58] = imageLoader.loadBitmap(context, gl, R.raw.tile17, false, false);  //Floor
		tiles[59] = imageLoader.loadBitmap(context, gl, R.raw.tile18, false, false);  //Floor
		tiles[60] = imageLoader.loadBitmap(context, gl, R.raw.tile19, false, false);  //Floor
		tiles[61] = imageLoader.loadBitmap(context, gl, R.raw.tile20, false, false);  //Floor
		// Slots 62 to 75 are one set of 14 race images: four with one direction, four with paired
		// directions, four with the cor_ prefix, then race_in and race_closed.
		tiles[62] = imageLoader.loadBitmap(context, gl, R.raw.race_e, false, false);
		tiles[63] = imageLoader.loadBitmap(context, gl, R.raw.race_s, false, false);
		tiles[64] = imageLoader.loadBitmap(context, gl, R.raw.race_w, false, false);
		tiles[65] = imageLoader.loadBitmap(context, gl, R.raw.race_n, false, false);
		tiles[66] = imageLoader.loadBitmap(context, gl, R.raw.race_se, false, false);
		tiles[67] = imageLoader.loadBitmap(context, gl, R.raw.race_sw, false, false);
		tiles[68] = imageLoader.loadBitmap(context, gl, R.raw.race_nw, false, false);
		tiles[69] = imageLoader.loadBitmap(context, gl, R.raw.race_ne, false, false);
		tiles[70] = imageLoader.loadBitmap(context, gl, R.raw.race_cor_se, false, false);
		tiles[71] = imageLoader.loadBitmap(context, gl, R.raw.race_cor_sw, false, false);
		tiles[72] = imageLoader.loadBitmap(context, gl, R.raw.race_cor_nw, false, false);
		tiles[73] = imageLoader.loadBitmap(context, gl, R.raw.race_cor_ne, false, false);
		tiles[74] = imageLoader.loadBitmap(context, gl, R.raw.race_in, false, false);
		tiles[75] = imageLoader.loadBitmap(context, gl, R.raw.race_closed, false, false);
		tiles[76] = imageLoader.loadBitmap(context, gl, R.raw.pyramid_half, false, false);  //pyramids
		// Slots 77 to 85 are another nine-image set: a first image, four corners, then four sides.
		// Its directions come in a different order from the race set (sides e, n, s, w here
		// against e, s, w, n there), so no fixed offset maps one set onto the other.
		tiles[77] = imageLoader.loadBitmap(context, gl, R.raw.red_01, false, false);
		tiles[78] = imageLoader.loadBitmap(context, gl, R.raw.red_corner_ne, false, false);
		tiles[79] = imageLoader.loadBitmap(context, gl, R.raw.red_corner_nw, false, false);
		tiles[80] = imageLoader.loadBitmap(context, gl, R.raw.red_corner_se, false, false);
		tiles[81] = imageLoader.loadBitmap(context, gl, R.raw.red_corner_sw, false, false);
		tiles[82] = imageLoader.loadBitmap(context, gl, R.raw.red_e, false, false);
		tiles[83] = imageLoader.loadBitmap(context, gl, R.raw.red_n, false, false);
		tiles[84] = imageLoader.loadBitmap(context, gl, R.raw.red_s, false, false);
		tiles[85] = imageLoader.loadBitmap(context, gl, R.raw.red_w, false, false);
		// Slots 86 to 89 and 90 to 93 are two four-image sets. They end the array at 93, matching
		// its length of 94.
		tiles[86] = imageLoader.loadBitmap(context, gl, R.raw.ween_01, false, false);
		tiles[87] = imageLoader.loadBitmap(context, gl, R.raw.ween_02, false, false);
		tiles[88] = imageLoader.loadBitmap(context, gl, R.raw.ween_03, false, false);
		tiles[89] = imageLoader.loadBitmap(context, gl, R.raw.ween_04, false, false);
		tiles[90] = imageLoader.loadBitmap(context, gl, R.raw.sweet01, false, false);
		tiles[91] = imageLoader.loadBitmap(context, gl, R.raw.sweet02, false, false);
		tiles[92] = imageLoader.loadBitmap(context, gl, R.raw.sweet03, false, false);
		tiles[93] = imageLoader.loadBitmap(context, gl, R.raw.sweet04, false, false);
		
		//load background
		background = new Sprite[4];
		// Background slots 0 to 3. setScale reaches them only when gameScaled is true.
		background[0] = imageLoader.loadBitmap(context, gl, R.raw.floor01, false, false); 
		background[1] = imageLoader.loadBitmap(context, gl, R.raw.brick_bg, false, false); 
		background[2] = imageLoader.loadBitmap(context, gl, R.raw.ice_floor, false, false); 
		background[3] = imageLoader.loadBitmap(context, gl, R.raw.sand_floor, false, false); 

		//load player
		player = new Sprite[6];
		player[0] = imageLoader.loadBitmap(context, gl, R.raw.ball01, false, false); 
		player[1] = imageLoader.loadBitmap(context, gl, R.raw.ball02, false, false); 
		// The last four balls pass true for both loader flags; slots 0 and 1 above pass false for
		// both.
		player[2] = imageLoader.loadBitmap(context, gl, R.raw.ball_beach, true, true); 
		player[3] = imageLoader.loadBitmap(context, gl, R.raw.ball_soccer, true, true); 
		player[4] = imageLoader.loadBitmap(context, gl, R.raw.ball_baseball, true, true); 
		player[5] = imageLoader.loadBitmap(context, gl, R.raw.ball_basketball, true, true); 

		//load items
		items = new Sprite[8];
		// Items 0 to 2 pass false for the first loader flag, and items 3 to 7 pass true.
		items[0] = imageLoader.loadBitmap(context, gl, R.raw.pellet01, false, false); 
		items[1] = imageLoader.loadBitmap(context, gl, R.raw.power_up, false, false); 
		items[2] = imageLoader.loadBitmap(context, gl, R.raw.teleport, false, false); 
		// The gate has two images, unlit at 3 and lit at 4, so changing its look is a change of
		// index by one.
		items[3] = imageLoader.loadBitmap(context, gl, R.raw.gate_unlit, true, false); 
		items[4] = imageLoader.loadBitmap(context, gl, R.raw.gate_lit, true, false); 
		items[5] = imageLoader.loadBitmap(context, gl, R.raw.fruit_cherry, true, false); 
		items[6] = imageLoader.loadBitmap(context, gl, R.raw.fruit_banana, true, false); 
		items[7] = imageLoader.loadBitmap(context, gl, R.raw.fruit_strawberry, true, false); 

		//Load enemies
		enemies = new Sprite[40];
		// Enemies are stored in five blocks of eight, starting at 0, 8, 16, 24 and 32. Within a
		// block, offsets 0 to 3 are the plain images and offsets 4 to 7 the matching alternates,
		// so block start + 4 + n picks the alternate of plain image n. For example, the pumpkin
		// block starts at 24, and 24 + 4 + 2 = 30 loads enemy_pumpkin3_attack.
		enemies[0] = imageLoader.loadBitmap(context, gl, R.raw.droid01, false, false); 
		enemies[1] = imageLoader.loadBitmap(context, gl, R.raw.droid02, false, false); 
		enemies[2] = imageLoader.loadBitmap(context, gl, R.raw.droid03, false, false); 
		// The fourth plain image of each block (3, 11, 19, 27, 35) and its alternate (7, 15, 23,
		// 31, 39) carry the Global mark, always at the same offset within the block.
		enemies[3] = imageLoader.loadBitmap(context, gl, R.raw.droid04, false, false); //Global
		// The first block's alternates load _found resources where the later blocks load _attack
		// ones, but they sit at the same offsets 4 to 7.
		enemies[4] = imageLoader.loadBitmap(context, gl, R.raw.droid01_found, false, false); 
		enemies[5] = imageLoader.loadBitmap(context, gl, R.raw.droid02_found, false, false); 
		enemies[6] = imageLoader.loadBitmap(context, gl, R.raw.droid03_found, false, false); 
		enemies[7] = imageLoader.loadBitmap(context, gl, R.raw.droid04_found, false, false); //global
		enemies[8] = imageLoader.loadBitmap(context, gl, R.raw.enemy_snowman1, false, false); 
		enemies[9] = imageLoader.loadBitmap(context, gl, R.raw.enemy_snowman2, false, false); 
		enemies[10] = imageLoader.loadBitmap(context, gl, R.raw.enemy_snowman3, false, false); 
		enemies[11] = imageLoader.loadBitmap(context, gl, R.raw.enemy_snowman4, false, false); //Global
		enemies[12] = imageLoader.loadBitmap(context, gl, R.raw.enemy_snowman1_attack, false, false); 
		enemies[13] = imageLoader.loadBitmap(context, gl, R.raw.enemy_snowman2_attack, false, false); 
		enemies[14] = imageLoader.loadBitmap(context, gl, R.raw.enemy_snowman3_attack, false, false); 
		enemies[15] = imageLoader.loadBitmap(context, gl, R.raw.enemy_snowman4_attack, false, false); //Global
		enemies[16] = imageLoader.loadBitmap(context, gl, R.raw.enemy_apple1, false, false); 
		enemies[17] = imageLoader.loadBitmap(context, gl, R.raw.enemy_apple2, false, false); 
		enemies[18] = imageLoader.loadBitmap(context, gl, R.raw.enemy_apple3, false, false); 
		enemies[19] = imageLoader.loadBitmap(context, gl, R.raw.enemy_apple4, false, false);  //Global
		enemies[20] = imageLoader.loadBitmap(context, gl, R.raw.enemy_apple1_attack, false, false); 
		enemies[21] = imageLoader.loadBitmap(context, gl, R.raw.enemy_apple2_attack, false, false); 
		enemies[22] = imageLoader.loadBitmap(context, gl, R.raw.enemy_apple3_attack, false, false); 
		enemies[23] = imageLoader.loadBitmap(context, gl, R.raw.enemy_apple4_attack, false, false);  //Global
		enemies[24] = imageLoader.loadBitmap(context, gl, R.raw.enemy_pumpkin1, false, false); 
		enemies[25] = imageLoader.loadBitmap(context, gl, R.raw.enemy_pumpkin2, false, false); 
		enemies[26] = imageLoader.loadBitmap(context, gl, R.raw.enemy_pumpkin3, false, false); 
		enemies[27] = imageLoader.loadBitmap(context, gl, R.raw.enemy_pumpkin4, false, false);//Global 
		enemies[28] = imageLoader.loadBitmap(context, gl, R.raw.enemy_pumpkin1_attack, false, false); 
		enemies[29] = imageLoader.loadBitmap(context, gl, R.raw.enemy_pumpkin2_attack, false, false); 
		enemies[30] = imageLoader.loadBitmap(context, gl, R.raw.enemy_pumpkin3_attack, false, false); 
		enemies[31] = imageLoader.loadBitmap(context, gl, R.raw.enemy_pumpkin4_attack, false, false); //Global
		enemies[32] = imageLoader.loadBitmap(context, gl, R.raw.enemy_dessert1, false, false); 
		enemies[33] = imageLoader.loadBitmap(context, gl, R.raw.enemy_dessert2, false, false); 
		enemies[34] = imageLoader.loadBitmap(context, gl, R.raw.enemy_dessert3, false, false); 
		enemies[35] = imageLoader.loadBitmap(context, gl, R.raw.enemy_dessert4, false, false);  //global
		enemies[36] = imageLoader.loadBitmap(context, gl, R.raw.enemy_dessert1_attack, false, false); 
		enemies[37] = imageLoader.loadBitmap(context, gl, R.raw.enemy_dessert2_attack, false, false); 
		enemies[38] = imageLoader.loadBitmap(context, gl, R.raw.enemy_dessert3_attack, false, false); 
		// Index 39 is the last slot, matching the length of 40 set above.
		enemies[39] = imageLoader.loadBitmap(context, gl, R.raw.enemy_dessert4_attack, false, false);  //global

		//Load Effects
		effects = new Sprite[5];
		// Effect slots 0 to 4, each loaded once and scaled only along with the gameplay groups.
		effects[0] = imageLoader.loadBitmap(context, gl, R.raw.e_explosion, false, false);
		effects[1] = imageLoader.loadBitmap(context, gl, R.raw.e_pop, false, false);
		effects[2] = imageLoader.loadBitmap(context, gl, R.raw.e_teleport, false, false); 
		effects[3] = imageLoader.loadBitmap(context, gl, R.raw.e_red, false, false);
		effects[4] = imageLoader.loadBitmap(context, gl, R.raw.e_yellow, false, false);
		
		//Load Main Font
		font = new Sprite[57];
		// Glyph index follows character order: digit d sits at d, and lowercase letter c sits at
		// 10 + (c - 'a'). For example, 'k' gives 10 + 10 = 20, the slot that loads f_k, and 'z'
		// gives 35.
		font[0] = imageLoader.loadBitmap(context, gl, R.raw.f_0, false, false);//Digits
		font[1] = imageLoader.loadBitmap(context, gl, R.raw.f_1, false, false);
		font[2] = imageLoader.loadBitmap(context, gl, R.raw.f_2, false, false);
		font[3] = imageLoader.loadBitmap(context, gl, R.raw.f_3, false, false);
		font[4] = imageLoader.loadBitmap(context, gl, R.raw.f_4, false, false);
		font[5] = imageLoader.loadBitmap(context, gl, R.raw.f_5, false, false);
		font[6] = imageLoader.loadBitmap(context, gl, R.raw.f_6, false, false);
		font[7] = imageLoader.loadBitmap(context, gl, R.raw.f_7, false, false);
		font[8] = imageLoader.loadBitmap(context, gl, R.raw.f_8, false, false);
		font[9] = imageLoader.loadBitmap(context, gl, R.raw.f_9, false, false);
		font[10] = imageLoader.loadBitmap(context, gl, R.raw.f_a, false, false);
		font[11] = imageLoader.loadBitmap(context, gl, R.raw.f_b, false, false);
		font[12] = imageLoader.loadBitmap(context, gl, R.raw.f_c, false, false);
		font[13] = imageLoader.loadBitmap(context, gl, R.raw.f_d, false, false);
		font[14] = imageLoader.loadBitmap(context, gl, R.raw.f_e, false, false);
		font[15] = imageLoader.loadBitmap(context, gl, R.raw.f_f, false, false);
		font[16] = imageLoader.loadBitmap(context, gl, R.raw.f_g, false, false);
		font[17] = imageLoader.loadBitmap(context, gl, R.raw.f_h, false, false);
		font[18] = imageLoader.loadBitmap(context, gl, R.raw.f_i, false, false);
		font[19] = imageLoader.loadBitmap(context, gl, R.raw.f_j, false, false);
		font[20] = imageLoader.loadBitmap(context, gl, R.raw.f_k, false, false);
		font[21] = imageLoader.loadBitmap(context, gl, R.raw.f_l, false, false);
		font[22] = imageLoader.loadBitmap(context, gl, R.raw.f_m, false, false);
		font[23] = imageLoader.loadBitmap(context, gl, R.raw.f_n, false, false);
		font[24] = imageLoader.loadBitmap(context, gl, R.raw.f_o, false, false);
		font[25] = imageLoader.loadBitmap(context, gl, R.raw.f_p, false, false);
		font[26] = imageLoader.loadBitmap(context, gl, R.raw.f_q, false, false);
		font[27] = imageLoader.loadBitmap(context, gl, R.raw.f_r, false, false);
		font[28] = imageLoader.loadBitmap(context, gl, R.raw.f_s, false, false);
		font[29] = imageLoader.loadBitmap(context, gl, R.raw.f_t, false, false);
		font[30] = imageLoader.loadBitmap(context, gl, R.raw.f_u, false, false);
		font[31] = imageLoader.loadBitmap(context, gl, R.raw.f_v, false, false);
		font[32] = imageLoader.loadBitmap(context, gl, R.raw.f_w, false, false);
		font[33] = imageLoader.loadBitmap(context, gl, R.raw.f_x, false, false);
		font[34] = imageLoader.loadBitmap(context, gl, R.raw.f_y, false, false);
		font[35] = imageLoader.loadBitmap(context, gl, R.raw.f_z, false, false);
		// Punctuation fills 36 to 43 in this order: plus, minus, colon, slash, period, equals,
		// number sign, exclamation mark.
		font[36] = imageLoader.loadBitmap(context, gl, R.raw.f_plus, false, false);
		font[37] = imageLoader.loadBitmap(context, gl, R.raw.f_minus, false, false);
		font[38] = imageLoader.loadBitmap(context, gl, R.raw.f_colon, false, false);
		font[39] = imageLoader.loadBitmap(context, gl, R.raw.f_slash, false, false);
		font[40] = imageLoader.loadBitmap(context, gl, R.raw.f_period, false, false);
		font[41] = imageLoader.loadBitmap(context, gl, R.raw.f_equals, false, false);
		font[42] = imageLoader.loadBitmap(context, gl, R.raw.f_number, false, false);
		font[43] = imageLoader.loadBitmap(context, gl, R.raw.f_exclamation, false, false);
		// Accented letters and the ene glyph fill 44 to 56. The main font has no question-mark
		// slot, while the small font has one at 58.
		font[44] = imageLoader.loadBitmap(context, gl, R.raw.f_a1, false, false);//AaEeIiOoUu
		font[45] = imageLoader.loadBitmap(context, gl, R.raw.f_a2, false, false);
		font[46] = imageLoader.loadBitmap(context, gl, R.raw.f_a3, false, false);
		font[47] = imageLoader.loadBitmap(context, gl, R.raw.f_a4, false, false);
		font[48] = imageLoader.loadBitmap(context, gl, R.raw.f_c1, false, false);
		font[49] = imageLoader.loadBitmap(context, gl, R.raw.f_e1, false, false);
		font[50] = imageLoader.loadBitmap(context, gl, R.raw.f_e2, false, false);
		font[51] = imageLoader.loadBitmap(context, gl, R.raw.f_i1, false, false);
		font[52] = imageLoader.loadBitmap(context, gl, R.raw.f_o1, false, false);
		font[53] = imageLoader.loadBitmap(context, gl, R.raw.f_o2, false, false);
		font[54] = imageLoader.loadBitmap(context, gl, R.raw.f_o3, false, false);
		font[55] = imageLoader.loadBitmap(context, gl, R.raw.f_u1, false, false);
		font[56] = imageLoader.loadBitmap(context, gl, R.raw.f_ene, false, false);
		
		//Load White font
		font1 = new Sprite[10];
		// Digits only, so font1[d] is the image for digit d, and any id above 9 makes getFont1
		// throw ArrayIndexOutOfBoundsException.
		font1[0] = imageLoader.loadBitmap(context, gl, R.raw.f1_0, false, false);
		font1[1] = imageLoader.loadBitmap(context, gl, R.raw.f1_1, false, false);
		font1[2] = imageLoader.loadBitmap(context, gl, R.raw.f1_2, false, false);
		font1[3] = imageLoader.loadBitmap(context, gl, R.raw.f1_3, false, false);
		font1[4] = imageLoader.loadBitmap(context, gl, R.raw.f1_4, false, false);
		font1[5] = imageLoader.loadBitmap(context, gl, R.raw.f1_5, false, false);
		font1[6] = imageLoader.loadBitmap(context, gl, R.raw.f1_6, false, false);
		font1[7] = imageLoader.loadBitmap(context, gl, R.raw.f1_7, false, false);
		font1[8] = imageLoader.loadBitmap(context, gl, R.raw.f1_8, false, false);
		font1[9] = imageLoader.loadBitmap(context, gl, R.raw.f1_9, false, false);
		
		//Load Small font
		fontSmall = new Sprite[59];
		// For indexes 0 to 43 (digits, letters and punctuation) the small font uses the same
		// numbering as the main font, so one index names the matching glyph in both sets over that
		// range.
		fontSmall[0] = imageLoader.loadBitmap(context, gl, R.raw.f2_0, false, false);//Digits
		fontSmall[1] = imageLoader.loadBitmap(context, gl, R.raw.f2_1, false, false);
		fontSmall[2] = imageLoader.loadBitmap(context, gl, R.raw.f2_2, false, false);
		fontSmall[3] = imageLoader.loadBitmap(context, gl, R.raw.f2_3, false, false);
		fontSmall[4] = imageLoader.loadBitmap(context, gl, R.raw.f2_4, false, false);
		fontSmall[5] = imageLoader.loadBitmap(context, gl, R.raw.f2_5, false, false);
		fontSmall[6] = imageLoader.loadBitmap(context, gl, R.raw.f2_6, false, false);
		fontSmall[7] = imageLoader.loadBitmap(context, gl, R.raw.f2_7, false, false);
		fontSmall[8] = imageLoader.loadBitmap(context, gl, R.raw.f2_8, false, false);
		fontSmall[9] = imageLoader.loadBitmap(context, gl, R.raw.f2_9, false, false);
		fontSmall[10] = imageLoader.loadBitmap(context, gl, R.raw.f2_a, false, false);
		fontSmall[11] = imageLoader.loadBitmap(context, gl, R.raw.f2_b, false, false);
		fontSmall[12] = imageLoader.loadBitmap(context, gl, R.raw.f2_c, false, false);
		fontSmall[13] = imageLoader.loadBitmap(context, gl, R.raw.f2_d, false, false);
		fontSmall[14] = imageLoader.loadBitmap(context, gl, R.raw.f2_e, false, false);
		fontSmall[15] = imageLoader.loadBitmap(context, gl, R.raw.f2_f, false, false);
		fontSmall[16] = imageLoader.loadBitmap(context, gl, R.raw.f2_g, false, false);
		fontSmall[17] = imageLoader.loadBitmap(context, gl, R.raw.f2_h, false, false);
		fontSmall[18] = imageLoader.loadBitmap(context, gl, R.raw.f2_i, false, false);
		fontSmall[19] = imageLoader.loadBitmap(context, gl, R.raw.f2_j, false, false);
		fontSmall[20] = imageLoader.loadBitmap(context, gl, R.raw.f2_k, false, false);
		fontSmall[21] = imageLoader.loadBitmap(context, gl, R.raw.f2_l, false, false);
		fontSmall[22] = imageLoader.loadBitmap(context, gl, R.raw.f2_m, false, false);
		fontSmall[23] = imageLoader.loadBitmap(context, gl, R.raw.f2_n, false, false);
		fontSmall[24] = imageLoader.loadBitmap(context, gl, R.raw.f2_o, false, false);
		fontSmall[25] = imageLoader.loadBitmap(context, gl, R.raw.f2_p, false, false);
		fontSmall[26] = imageLoader.loadBitmap(context, gl, R.raw.f2_q, false, false);
		fontSmall[27] = imageLoader.loadBitmap(context, gl, R.raw.f2_r, false, false);
		fontSmall[28] = imageLoader.loadBitmap(context, gl, R.raw.f2_s, false, false);
		fontSmall[29] = imageLoader.loadBitmap(context, gl, R.raw.f2_t, false, false);
		fontSmall[30] = imageLoader.loadBitmap(context, gl, R.raw.f2_u, false, false);
		fontSmall[31] = imageLoader.loadBitmap(context, gl, R.raw.f2_v, false, false);
		fontSmall[32] = imageLoader.loadBitmap(context, gl, R.raw.f2_w, false, false);
		fontSmall[33] = imageLoader.loadBitmap(context, gl, R.raw.f2_x, false, false);
		fontSmall[34] = imageLoader.loadBitmap(context, gl, R.raw.f2_y, false, false);
		fontSmall[35] = imageLoader.loadBitmap(context, gl, R.raw.f2_z, false, false);
		fontSmall[36] = imageLoader.loadBitmap(context, gl, R.raw.f2_plus, false, false);
		fontSmall[37] = imageLoader.loadBitmap(context, gl, R.raw.f2_minus, false, false);
		fontSmall[38] = imageLoader.loadBitmap(context, gl, R.raw.f2_colon, false, false);
		fontSmall[39] = imageLoader.loadBitmap(context, gl, R.raw.f2_slash, false, false);
		fontSmall[40] = imageLoader.loadBitmap(context, gl, R.raw.f2_period, false, false);
		fontSmall[41] = imageLoader.loadBitmap(context, gl, R.raw.f2_equals, false, false);
		fontSmall[42] = imageLoader.loadBitmap(context, gl, R.raw.f2_number, false, false);
		fontSmall[43] = imageLoader.loadBitmap(context, gl, R.raw.f2_exclamation, false, false);
		// Slot 44 holds an image that is not a glyph, which pushes every accented letter one place
		// later than in the main font. f_a1 is font[44] but fontSmall[45], and the ene glyph is
		// font[56] but fontSmall[57], so an index taken from the main font needs one added above
		// 43.
		fontSmall[44] = imageLoader.loadBitmap(context, gl, R.raw.android_head_small, false, false);
		fontSmall[45] = imageLoader.loadBitmap(context, gl, R.raw.f2_a1, false, false);//AaEeIiOoUu
		fontSmall[46] = imageLoader.loadBitmap(context, gl, R.raw.f2_a2, false, false);
		fontSmall[47] = imageLoader.loadBitmap(context, gl, R.raw.f2_a3, false, false);
		fontSmall[48] = imageLoader.loadBitmap(context, gl, R.raw.f2_a4, false, false);
		fontSmall[49] = imageLoader.loadBitmap(context, gl, R.raw.f2_c1, false, false);
		fontSmall[50] = imageLoader.loadBitmap(context, gl, R.raw.f2_e1, false, false);
		fontSmall[51] = imageLoader.loadBitmap(context, gl, R.raw.f2_e2, false, false);
		fontSmall[52] = imageLoader.loadBitmap(context, gl, R.raw.f2_i1, false, false);
		fontSmall[53] = imageLoader.loadBitmap(context, gl, R.raw.f2_o1, false, false);
		fontSmall[54] = imageLoader.loadBitmap(context, gl, R.raw.f2_o2, false, false);
		fontSmall[55] = imageLoader.loadBitmap(context, gl, R.raw.f2_o3, false, false);
		fontSmall[56] = imageLoader.loadBitmap(context, gl, R.raw.f2_u1, false, false);
		fontSmall[57] = imageLoader.loadBitmap(context, gl, R.raw.f2_ene, false, false);
		// The question mark exists only in the small font, at 58, the last slot of the 59-entry
		// array.
		fontSmall[58] = imageLoader.loadBitmap(context, gl, R.raw.f2_question, false, false);
		
		//Load Store
		store = new Sprite[27];
		// Store slot 0 loads the checkmark resource, which is also loaded into many HUD slots.
		store[0] = imageLoader.loadBitmap(context, gl, R.raw.checkmark, false, false);
		store[1] = imageLoader.loadBitmap(context, gl, R.raw.pacball, false, false);
		store[2] = imageLoader.loadBitmap(context, gl, R.raw.beachball, false, false);
		store[3] = imageLoader.loadBitmap(context, gl, R.raw.soccerball, false, false);
		store[4] = imageLoader.loadBitmap(context, gl, R.raw.baseball, false, false);
		store[5] = imageLoader.loadBitmap(context, gl, R.raw.basketball, false, false);
		store[6] = imageLoader.loadBitmap(context, gl, R.raw.android, false, false);
		store[7] = imageLoader.loadBitmap(context, gl, R.raw.apple, false, false);
		store[8] = imageLoader.loadBitmap(context, gl, R.raw.snowman, false, false);
		store[9] = imageLoader.loadBitmap(context, gl, R.raw.pumpkin, false, false);
		store[10] = imageLoader.loadBitmap(context, gl, R.raw.sweets, false, false);
		// Slots 11 to 22 come in three runs of a base image followed by three images whose names
		// carry counts: 11 then 12 to 14, 15 then 16 to 18, 19 then 20 to 22. Slot 11 also loads
		// the same resource as items[1], and slot 15 the same as HUD slot 76.
		store[11] = imageLoader.loadBitmap(context, gl, R.raw.power_up, false, false);
		store[12] = imageLoader.loadBitmap(context, gl, R.raw.shop_powerups_5, false, false);
		store[13] = imageLoader.loadBitmap(context, gl, R.raw.shop_powerups_10, false, false);
		store[14] = imageLoader.loadBitmap(context, gl, R.raw.shop_powerups_20, false, false);
		store[15] = imageLoader.loadBitmap(context, gl, R.raw.extra_life, false, false);
		store[16] = imageLoader.loadBitmap(context, gl, R.raw.shop_lives_3, false, false);
		store[17] = imageLoader.loadBitmap(context, gl, R.raw.shop_lives_7, false, false);
		store[18] = imageLoader.loadBitmap(context, gl, R.raw.shop_lives_10, false, false);
		store[19] = imageLoader.loadBitmap(context, gl, R.raw.shop_key, false, false);
		store[20] = imageLoader.loadBitmap(context, gl, R.raw.shop_keys_3, false, false);
		store[21] = imageLoader.loadBitmap(context, gl, R.raw.shop_keys_5, false, false);
		store[22] = imageLoader.loadBitmap(context, gl, R.raw.shop_keys_10, false, false);
		// Slots 23 to 26 load go_bucks_01 to 04. The store array ends at 26, matching its length
		// of 27.
		store[23] = imageLoader.loadBitmap(context, gl, R.raw.go_bucks_01, false, false);
		store[24] = imageLoader.loadBitmap(context, gl, R.raw.go_bucks_02, false, false);
		store[25] = imageLoader.loadBitmap(context, gl, R.raw.go_bucks_03, false, false);
		store[26] = imageLoader.loadBitmap(context, gl, R.raw.go_bucks_04, false, false);
	}
	
	/**
	 * Returns the stored tile with no range check. An id below 0 or above 93 throws
	 * ArrayIndexOutOfBoundsException instead of returning a default.
	 */
	public Sprite getTile(int id)
	{
		return tiles[id];
	}
	
	/**
	 * Valid ids are 0 to 5. Ids 2 to 5 return the images loaded with both flags set to true.
	 */
	public Sprite getPlayer(int id)
	{
		return player[id];
	}
	
	/**
	 * Valid ids are 0 to 7; for example, 3 and 4 return the two gate images.
	 */
	public Sprite getItem(int id)
	{
		return items[id];
	}
	
	/**
	 * Valid ids are 0 to 39, using the block layout from the constructor. For example, the apple
	 * block starts at 16, so 16 + 4 + 0 = 20 returns its first alternate image.
	 */
	public Sprite getEnemy(int id)
	{
		return enemies[id];
	}
	
	/**
	 * Valid ids are 0 to 100. Every call for an id returns the same Sprite object, so a scale
	 * applied through setScale is seen by every holder of that reference.
	 */
	public Sprite getHud(int id)
	{
		return hud[id];
	}
	
	/**
	 * Valid ids are 0 to 4; anything else throws ArrayIndexOutOfBoundsException.
	 */
	public Sprite getEffect(int id)
	{
		return effects[id];
	}
	
	/**
	 * Valid ids are 0 to 56, following the digit, letter, punctuation and accent order set in the
	 * constructor.
	 */
	public Sprite getFont(int id)
	{
		return font[id];
	}
	
	/**
	 * The id is the digit itself, 0 to 9.
	 */
	public Sprite getFont1(int id)
	{
		return font1[id];
	}
	
	/**
	 * Valid ids are 0 to 58. Above 43 the numbering is one higher than in getFont, and only this
	 * set has 58.
	 */
	public Sprite getFontSmall(int id)
	{
		return fontSmall[id];
	}
	
	/**
	 * Valid ids are 0 to 3.
	 */
	public Sprite getBackground(int id)
	{
		return background[id];
	}
	
	/**
	 * Valid ids are 0 to 26; for example, 2 to 5 return the ball images that also appear at HUD 92
	 * to 95.
	 */
	public Sprite getStore(int id)
	{
		return store[id];
	}
	
	/**
	 * Applies one scale factor to whole groups. hud, font, font1, fontSmall and store are scaled
	 * on every call; tiles, player, items, enemies, effects and background are scaled only when
	 * gameScaled is true. With gameScaled false, the gameplay sprites receive nothing from the
	 * call.
	 */
	public void setScale(float scale, boolean gameScaled)
	{
		// One counter serves every loop, and each loop resets it to 0 before use.
		int i;
		for (i = 0; i < hud.length; i++)
		{
			// This loop and every loop except the tile loop call setScale on each entry directly,
			// so each of those arrays must be fully populated. A null slot stops the method with a
			// NullPointerException partway through, after the earlier groups have already been
			// scaled.
			hud[i].setScale(scale);
		}
		
		for (i = 0; i < font.length; i++)
		{
			font[i].setScale(scale);
		}
		
		for (i = 0; i < font1.length; i++)
		{
			font1[i].setScale(scale);
		}
		
		for (i = 0; i < fontSmall.length; i++)
		{
			fontSmall[i].setScale(scale);
		}
		
		for (i = 0; i < store.length; i++)
		{
			store[i].setScale(scale);
		}
			
		// The gameplay groups are reached only on request, so a call with false scales only the
		// interface sprites and leaves the map, balls, items, enemies, effects and backgrounds
		// untouched.
		if (gameScaled)
		{
			for (i = 0; i < tiles.length; i++)
			{
				// The only null test in the method: a null tile slot is skipped here rather than
				// causing a failure.
				if (tiles[i] != null) {tiles[i].setScale(scale);}
			}
			
			for (i = 0; i < player.length; i++)
			{
				player[i].setScale(scale);
			}
			
			for (i = 0; i < items.length; i++)
			{
				items[i].setScale(scale);
			}
		
			for (i = 0; i < enemies.length; i++)
			{
				enemies[i].setScale(scale);
			}
		
			for (i = 0; i < effects.length; i++)
			{
				effects[i].setScale(scale);
			}
		
			
			// Backgrounds are the last group scaled, and only in the gameScaled branch, like the
			// five gameplay loops before it.
			for (i = 0; i < background.length; i++)
			{
				background[i].setScale(scale);
			}
		}
		
	}

}
