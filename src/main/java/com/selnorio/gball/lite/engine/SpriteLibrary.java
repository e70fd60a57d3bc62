/*
 * Loads the game's images once, when the object is built, into ten fixed-size Sprite arrays
 * grouped by kind, and hands them out by group and slot number. The constructor runs one shared
 * ImageLoader through 271 loadBitmap calls, each with the same Context and GL10, so the object has
 * to be built wherever that GL10 is usable. The arrays are private and assigned only in the
 * constructor. Callers reach sprites only through the per-group getters, so the slot numbers fixed
 * here are the contract with every piece of drawing code. setScale later pushes one scale value
 * into the HUD, Lite and both font groups, and leaves the other six groups alone.
 */
package com.selnorio.gball.lite.engine;

import android.content.Context;

import com.selnorio.gball.lite.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * An array of all sprites used in the game.
 * Sprites are arranged by their type but no particular
 * order within each type.
 * Each sprite is accessed through the getter of its type and its index within that type.
 */
public class SpriteLibrary
{
    /**
     * Level tile images in 90 slots. Related tiles sit in runs of consecutive slots, but each run
     * lists its directions in its own order, so callers must use the exact slot rather than work
     * it out from a pattern.
     */
    private Sprite[] tiles;
    /**
     * Four whole-floor images, slots 0 to 3.
     */
    private Sprite[] background;
    /**
     * Two player images, slots 0 and 1.
     */
    private Sprite[] player;
    /**
     * Eight item images. Slots 0 to 2 are loaded with the first loadBitmap flag false and slots 3
     * to 7 with it true.
     */
    private Sprite[] items;
    /**
     * Eight enemy images. The second half repeats the first half's order, so slot i+4 holds the
     * "found" image of slot i.
     */
    private Sprite[] enemies;
    /**
     * Sixty-three menu and HUD images. Highlighted variants sit at no fixed offset from their
     * plain images, so each pair has to be looked up separately.
     */
    private Sprite[] hud;
    /**
     * Two images that are scaled together with the HUD by setScale.
     */
    private Sprite[] lite;
    /**
     * Five effect images, slots 0 to 4.
     */
    private Sprite[] effects;
    /**
     * Glyph images in 44 slots: digits, then letters a to z, then eight symbols.
     */
    private Sprite[] font;
    /**
     * Same glyph layout as font, with one extra image at slot 44.
     */
    private Sprite[] fontSmall;

    /**
     * Every slot of every array is filled before the constructor returns. Nothing is caught, so an
     * exception from any loadBitmap call ends construction and no library is produced. Each array
     * size must equal its highest assigned slot plus one. Adding a load without enlarging the
     * array throws ArrayIndexOutOfBoundsException here, and enlarging it without filling the new
     * slot leaves a null that setScale or a caller would reach.
     */
    public SpriteLibrary(Context context, GL10 gl)
    {
    	// Load each image from file and store
    	// them in their corresponding sprite array.
        ImageLoader loader = new ImageLoader();

        // Tile sprites.
        tiles = new Sprite[90];
        // Slots 0 to 5 are standalone tiles. Every tile load passes false for both flags, unlike
        // some item and HUD loads further down.
        tiles[0] = loader.loadBitmap(context, gl, R.raw.tile01, false, false);
        tiles[1] = loader.loadBitmap(context, gl, R.raw.tile02, false, false);
        tiles[2] = loader.loadBitmap(context, gl, R.raw.tile03, false, false);
        tiles[3] = loader.loadBitmap(context, gl, R.raw.tile04, false, false);
        tiles[4] = loader.loadBitmap(context, gl, R.raw.ice, false, false);
        tiles[5] = loader.loadBitmap(context, gl, R.raw.roof01, false, false);

        // Slots 6 to 13 run north, east, south, west, then northeast, southeast, southwest,
        // northwest, so wall_s is at 6 + 2 = 8.
        tiles[6] = loader.loadBitmap(context, gl, R.raw.wall_n, false, false);
        tiles[7] = loader.loadBitmap(context, gl, R.raw.wall_e, false, false);
        tiles[8] = loader.loadBitmap(context, gl, R.raw.wall_s, false, false);
        tiles[9] = loader.loadBitmap(context, gl, R.raw.wall_w, false, false);
        tiles[10] = loader.loadBitmap(context, gl, R.raw.wall_ne, false, false);
        tiles[11] = loader.loadBitmap(context, gl, R.raw.wall_se, false, false);
        tiles[12] = loader.loadBitmap(context, gl, R.raw.wall_sw, false, false);
        tiles[13] = loader.loadBitmap(context, gl, R.raw.wall_nw, false, false);

        // Slots 14 to 17 go clockwise from northeast, the same order as the second half of the
        // wall run.
        tiles[14] = loader.loadBitmap(context, gl, R.raw.corner_ne, false, false);
        tiles[15] = loader.loadBitmap(context, gl, R.raw.corner_se, false, false);
        tiles[16] = loader.loadBitmap(context, gl, R.raw.corner_sw, false, false);
        tiles[17] = loader.loadBitmap(context, gl, R.raw.corner_nw, false, false);

        // Slots 18 to 21 follow the north, east, south, west order of the walls.
        tiles[18] = loader.loadBitmap(context, gl, R.raw.edge_n, false, false);
        tiles[19] = loader.loadBitmap(context, gl, R.raw.edge_e, false, false);
        tiles[20] = loader.loadBitmap(context, gl, R.raw.edge_s, false, false);
        tiles[21] = loader.loadBitmap(context, gl, R.raw.edge_w, false, false);

        // Slots 22 to 33 form a mixed run of combined pieces. tile05 is at 32 inside this run, not
        // after tile04 at slot 3, so a tile's file number does not give its slot.
        tiles[22] = loader.loadBitmap(context, gl, R.raw.bar_v, false, false);
        tiles[23] = loader.loadBitmap(context, gl, R.raw.bar_h, false, false);
        tiles[24] = loader.loadBitmap(context, gl, R.raw.corner_nw_ne, false, false);
        tiles[25] = loader.loadBitmap(context, gl, R.raw.corner_nw_sw, false, false);
        tiles[26] = loader.loadBitmap(context, gl, R.raw.corner_se_nw, false, false);
        tiles[27] = loader.loadBitmap(context, gl, R.raw.wall_e_nw_sw, false, false);
        tiles[28] = loader.loadBitmap(context, gl, R.raw.wall_n_sw_se, false, false);
        tiles[29] = loader.loadBitmap(context, gl, R.raw.wall_s_nw, false, false);
        tiles[30] = loader.loadBitmap(context, gl, R.raw.wall_w_se, false, false);
        tiles[31] = loader.loadBitmap(context, gl, R.raw.corner_nw_se, false, false);
        tiles[32] = loader.loadBitmap(context, gl, R.raw.tile05, false, false);
        tiles[33] = loader.loadBitmap(context, gl, R.raw.wall_n_se, false, false);

        // Slots 34 to 37; tile06 to tile08 continue the numbered tiles at 34 to 36.
        tiles[34] = loader.loadBitmap(context, gl, R.raw.tile06, false, false);
        tiles[35] = loader.loadBitmap(context, gl, R.raw.tile07, false, false);
        tiles[36] = loader.loadBitmap(context, gl, R.raw.tile08, false, false);
        tiles[37] = loader.loadBitmap(context, gl, R.raw.pyramid, false, false);

        // The brick run starts with the inner piece at 38, then east, south and west at 39 to 41.
        // North comes after them at 42, out of the order the walls use.
        tiles[38] = loader.loadBitmap(context, gl, R.raw.brick_inner, false, false);
        tiles[39] = loader.loadBitmap(context, gl, R.raw.brick_e, false, false);
        tiles[40] = loader.loadBitmap(context, gl, R.raw.brick_s, false, false);
        tiles[41] = loader.loadBitmap(context, gl, R.raw.brick_w, false, false);

        // Slots 42 to 47 hold north, then the four diagonals clockwise from northeast, then the
        // single brick at 47.
        tiles[42] = loader.loadBitmap(context, gl, R.raw.brick_n, false, false);
        tiles[43] = loader.loadBitmap(context, gl, R.raw.brick_ne, false, false);
        tiles[44] = loader.loadBitmap(context, gl, R.raw.brick_se, false, false);
        tiles[45] = loader.loadBitmap(context, gl, R.raw.brick_sw, false, false);
        tiles[46] = loader.loadBitmap(context, gl, R.raw.brick_nw, false, false);
        tiles[47] = loader.loadBitmap(context, gl, R.raw.brick_single, false, false);

        // Slots 48 and 49 list west before north.
        tiles[48] = loader.loadBitmap(context, gl, R.raw.brick_edge_w, false, false);
        tiles[49] = loader.loadBitmap(context, gl, R.raw.brick_edge_n, false, false);

        // tile09 to tile20 fill slots 50 to 61, so slot = 41 + file number. For example, tile12 is
        // at 41 + 12 = 53.
        tiles[50] = loader.loadBitmap(context, gl, R.raw.tile09, false, false);
        tiles[51] = loader.loadBitmap(context, gl, R.raw.tile10, false, false);
        tiles[52] = loader.loadBitmap(context, gl, R.raw.tile11, false, false);
        tiles[53] = loader.loadBitmap(context, gl, R.raw.tile12, false, false);
        tiles[54] = loader.loadBitmap(context, gl, R.raw.tile13, false, false);
        tiles[55] = loader.loadBitmap(context, gl, R.raw.tile14, false, false);
        tiles[56] = loader.loadBitmap(context, gl, R.raw.tile15, false, false);
        tiles[57] = loader.loadBitmap(context, gl, R.raw.tile16, false, false);
        tiles[58] = loader.loadBitmap(context, gl, R.raw.tile17, false, false);
        tiles[59] = loader.loadBitmap(context, gl, R.raw.tile18, false, false);
        tiles[60] = loader.loadBitmap(context, gl, R.raw.tile19, false, false);
        tiles[61] = loader.loadBitmap(context, gl, R.raw.tile20, false, false);

        // The race run starts from east, not north: east, south, west, north at 62 to 65. The
        // diagonals follow at 66 to 69 and the corner pieces at 70 to 73, both clockwise from
        // southeast.
        tiles[62] = loader.loadBitmap(context, gl, R.raw.race_e, false, false);
        tiles[63] = loader.loadBitmap(context, gl, R.raw.race_s, false, false);
        tiles[64] = loader.loadBitmap(context, gl, R.raw.race_w, false, false);
        tiles[65] = loader.loadBitmap(context, gl, R.raw.race_n, false, false);
        tiles[66] = loader.loadBitmap(context, gl, R.raw.race_se, false, false);
        tiles[67] = loader.loadBitmap(context, gl, R.raw.race_sw, false, false);
        tiles[68] = loader.loadBitmap(context, gl, R.raw.race_nw, false, false);
        tiles[69] = loader.loadBitmap(context, gl, R.raw.race_ne, false, false);
        tiles[70] = loader.loadBitmap(context, gl, R.raw.race_cor_se, false, false);
        tiles[71] = loader.loadBitmap(context, gl, R.raw.race_cor_sw, false, false);
        tiles[72] = loader.loadBitmap(context, gl, R.raw.race_cor_nw, false, false);
        tiles[73] = loader.loadBitmap(context, gl, R.raw.race_cor_ne, false, false);
        // Slots 74 and 75 close the race run.
        tiles[74] = loader.loadBitmap(context, gl, R.raw.race_in, false, false);
        tiles[75] = loader.loadBitmap(context, gl, R.raw.race_closed, false, false);

        // Slot 76 stands alone between the race and red runs.
        tiles[76] = loader.loadBitmap(context, gl, R.raw.pyramid_half, false, false);

        // Slot 77 is the base red tile. The corners at 78 to 81 are in alphabetical order (ne, nw,
        // se, sw), and the sides at 82 to 85 likewise (e, n, s, w), unlike the clockwise order of
        // the walls.
        tiles[77] = loader.loadBitmap(context, gl, R.raw.red_01, false, false);
        tiles[78] = loader.loadBitmap(context, gl, R.raw.red_corner_ne, false, false);
        tiles[79] = loader.loadBitmap(context, gl, R.raw.red_corner_nw, false, false);
        tiles[80] = loader.loadBitmap(context, gl, R.raw.red_corner_se, false, false);
        tiles[81] = loader.loadBitmap(context, gl, R.raw.red_corner_sw, false, false);
        tiles[82] = loader.loadBitmap(context, gl, R.raw.red_e, false, false);
        tiles[83] = loader.loadBitmap(context, gl, R.raw.red_n, false, false);
        tiles[84] = loader.loadBitmap(context, gl, R.raw.red_s, false, false);
        tiles[85] = loader.loadBitmap(context, gl, R.raw.red_w, false, false);
        
        // The last four tiles fill slots 86 to 89, so slot = 85 + file number. For example,
        // ween_03 is at 88.
        tiles[86] = loader.loadBitmap(context, gl, R.raw.ween_01, false, false);
        tiles[87] = loader.loadBitmap(context, gl, R.raw.ween_02, false, false);
        tiles[88] = loader.loadBitmap(context, gl, R.raw.ween_03, false, false);
        tiles[89] = loader.loadBitmap(context, gl, R.raw.ween_04, false, false);
                      
        // Background sprites.
        background = new Sprite[4];
        // The four floors are in slots 0 to 3; getBackground(4) or higher throws.
        background[0] = loader.loadBitmap(context, gl, R.raw.floor01, false, false);
        background[1] = loader.loadBitmap(context, gl, R.raw.brick_bg, false, false);
        background[2] = loader.loadBitmap(context, gl, R.raw.ice_floor, false, false);
        background[3] = loader.loadBitmap(context, gl, R.raw.sand_floor, false, false);

        // Player sprites.
        player = new Sprite[2];
        // Only slots 0 and 1 exist, so getPlayer accepts no other index.
        player[0] = loader.loadBitmap(context, gl, R.raw.ball01, false, false);
        player[1] = loader.loadBitmap(context, gl, R.raw.ball02, false, false);

        // Item sprites.
        items = new Sprite[8];
        // Slots 0 to 2 are the only item loads with both flags false.
        items[0] = loader.loadBitmap(context, gl, R.raw.pellet01, false, false);
        items[1] = loader.loadBitmap(context, gl, R.raw.power_up, false, false);
        items[2] = loader.loadBitmap(context, gl, R.raw.teleport, false, false);
        // The unlit and lit gates are adjacent, so toggling between them is a step of one slot (3
        // and 4).
        items[3] = loader.loadBitmap(context, gl, R.raw.gate_unlit, true, false);
        items[4] = loader.loadBitmap(context, gl, R.raw.gate_lit, true, false);
        items[5] = loader.loadBitmap(context, gl, R.raw.fruit_cherry, true, false);
        items[6] = loader.loadBitmap(context, gl, R.raw.fruit_banana, true, false);
        items[7] = loader.loadBitmap(context, gl, R.raw.fruit_strawberry, true, false);

        // Enemy sprites.
        enemies = new Sprite[8];

        // Slots 0 to 3 are the plain enemy images.
        enemies[0] = loader.loadBitmap(context, gl, R.raw.droid01, false, false);
        enemies[1] = loader.loadBitmap(context, gl, R.raw.droid02, false, false);
        enemies[2] = loader.loadBitmap(context, gl, R.raw.droid03, false, false);
        enemies[3] = loader.loadBitmap(context, gl, R.raw.droid04, false, false);

        // Slots 4 to 7 keep the order of 0 to 3. For example, droid03 is at 2 and its found image
        // at 2 + 4 = 6.
        enemies[4] = loader.loadBitmap(context, gl, R.raw.droid01_found, false, false);
        enemies[5] = loader.loadBitmap(context, gl, R.raw.droid02_found, false, false);
        enemies[6] = loader.loadBitmap(context, gl, R.raw.droid03_found, false, false);
        enemies[7] = loader.loadBitmap(context, gl, R.raw.droid04_found, false, false);

        // HUD sprites.
        hud = new Sprite[63];

        // Slots 0 and 1 are the two logos.
        hud[0] = loader.loadBitmap(context, gl, R.raw.cs_logo, false, false);
        hud[1] = loader.loadBitmap(context, gl, R.raw.gb_logo, false, false);

        // The three main menu entries are at 2 to 4. Their highlighted images are at 9, 10 and 8,
        // so the offsets are +7, +7 and +4 rather than one shared step.
        hud[2] = loader.loadBitmap(context, gl, R.raw.clas_mode, false, false);
        hud[3] = loader.loadBitmap(context, gl, R.raw.surv_mode, false, false);
        hud[4] = loader.loadBitmap(context, gl, R.raw.quit, false, false);

        // Slots 5 to 7 hold the pause screen title and its two choices.
        hud[5] = loader.loadBitmap(context, gl, R.raw.paused, false, false);
        hud[6] = loader.loadBitmap(context, gl, R.raw.continue_, false, false);
        hud[7] = loader.loadBitmap(context, gl, R.raw.main_menu, false, false);

        // quit_hl comes first, at 8, even though quit is the last of the three plain entries at 4.
        hud[8] = loader.loadBitmap(context, gl, R.raw.quit_hl, false, false);
        hud[9] = loader.loadBitmap(context, gl, R.raw.clas_mode_hl, false, false);
        hud[10] = loader.loadBitmap(context, gl, R.raw.surv_mode_hl, false, false);

        // Slot 11 is a ball image kept with the HUD, separate from the two player slots.
        hud[11] = loader.loadBitmap(context, gl, R.raw.ball03, false, false);
        hud[12] = loader.loadBitmap(context, gl, R.raw.game_over, false, false);

        hud[13] = loader.loadBitmap(context, gl, R.raw.submit_score, false, false);

        // The difficulty title is at 14 and the three levels at 15 to 17. Their highlighted images
        // at 27 to 29 are exactly 12 slots later, so easy 15 pairs with 27.
        hud[14] = loader.loadBitmap(context, gl, R.raw.difficulty, false, false);
        hud[15] = loader.loadBitmap(context, gl, R.raw.easy, false, false);
        hud[16] = loader.loadBitmap(context, gl, R.raw.medium, false, false);
        hud[17] = loader.loadBitmap(context, gl, R.raw.hard, false, false);

        // Slots 18 to 21 hold the three medal images, then the win banner.
        hud[18] = loader.loadBitmap(context, gl, R.raw.gold, false, false);
        hud[19] = loader.loadBitmap(context, gl, R.raw.silver, false, false);
        hud[20] = loader.loadBitmap(context, gl, R.raw.bronze, false, false);
        hud[21] = loader.loadBitmap(context, gl, R.raw.you_win, false, false);

        // Slot 22 is the first HUD load with the first flag true. The key images at 23 and 24 go
        // back to false.
        hud[22] = loader.loadBitmap(context, gl, R.raw.pellet_bar, true, false);
        hud[23] = loader.loadBitmap(context, gl, R.raw.key, false, false);
        hud[24] = loader.loadBitmap(context, gl, R.raw.key_big, false, false);

        // The up and down arrows are at 25 and 26. The left and right arrows come much later, at
        // 46 and 47.
        hud[25] = loader.loadBitmap(context, gl, R.raw.arrow_up, false, false);
        hud[26] = loader.loadBitmap(context, gl, R.raw.arrow_down, false, false);

        // Same order as 15 to 17, each 12 slots later.
        hud[27] = loader.loadBitmap(context, gl, R.raw.easy_hl, false, false);
        hud[28] = loader.loadBitmap(context, gl, R.raw.medium_hl, false, false);
        hud[29] = loader.loadBitmap(context, gl, R.raw.hard_hl, false, false);

        // Slots 30 to 40 hold settings and calibration images, all loaded with both flags false.
        hud[30] = loader.loadBitmap(context, gl, R.raw.sound, false, false);
        hud[31] = loader.loadBitmap(context, gl, R.raw.off, false, false);
        hud[32] = loader.loadBitmap(context, gl, R.raw.settings, false, false);
        hud[33] = loader.loadBitmap(context, gl, R.raw.settings_title, false, false);
        hud[34] = loader.loadBitmap(context, gl, R.raw.calibrate, false, false);
        hud[35] = loader.loadBitmap(context, gl, R.raw.calibrate_bar_x, false, false);
        hud[36] = loader.loadBitmap(context, gl, R.raw.calibrate_bar_y, false, false);
        hud[37] = loader.loadBitmap(context, gl, R.raw.bubble_y, false, false);
        hud[38] = loader.loadBitmap(context, gl, R.raw.lives, false, false);
        hud[39] = loader.loadBitmap(context, gl, R.raw.back, false, false);
        hud[40] = loader.loadBitmap(context, gl, R.raw.vibration, false, false);
        // Slots 41 to 47 form a run loaded with the first flag true; apart from slot 22, they are
        // the only HUD slots that pass true.
        hud[41] = loader.loadBitmap(context, gl, R.raw.power_bar, true, false);       
        hud[42] = loader.loadBitmap(context, gl, R.raw.stages, true, false);
        hud[43] = loader.loadBitmap(context, gl, R.raw.stages_title, true, false); 
        hud[44] = loader.loadBitmap(context, gl, R.raw.locked, true, false); 
        hud[45] = loader.loadBitmap(context, gl, R.raw.highscores, true, false);
        hud[46] = loader.loadBitmap(context, gl, R.raw.arrow_left, true, false);
        hud[47] = loader.loadBitmap(context, gl, R.raw.arrow_right, true, false);
        // The gate mode entry and its highlighted image are adjacent, at 48 and 49, unlike the
        // other mode entries.
        hud[48] = loader.loadBitmap(context, gl, R.raw.gate_mode, false, false);
        hud[49] = loader.loadBitmap(context, gl, R.raw.gate_mode_hl, false, false);
        // Slots 50 to 56 continue with settings labels and score labels.
        hud[50] = loader.loadBitmap(context, gl, R.raw.sensitivity, false, false);
        hud[51] = loader.loadBitmap(context, gl, R.raw.controls, false, false);
        hud[52] = loader.loadBitmap(context, gl, R.raw.tilt, false, false);
        hud[53] = loader.loadBitmap(context, gl, R.raw.touch, false, false);
        hud[54] = loader.loadBitmap(context, gl, R.raw.high, false, false);
        hud[55] = loader.loadBitmap(context, gl, R.raw.best, false, false);
        hud[56] = loader.loadBitmap(context, gl, R.raw.total, false, false);
        
        // Slots 57 and 58 are loaded as a pair.
        hud[57] = loader.loadBitmap(context, gl, R.raw.info, false, false);
        hud[58] = loader.loadBitmap(context, gl, R.raw.play, false, false);
        
        // Slots 59 and 60 are loaded as a pair.
        hud[59] = loader.loadBitmap(context, gl, R.raw.android_head, false, false);       
        hud[60] = loader.loadBitmap(context, gl, R.raw.unlock, false, false);
        
        // Slots 61 and 62 are the last HUD entries, which is why the array was sized 63.
        hud[61] = loader.loadBitmap(context, gl, R.raw.flipxy, false, false);
        hud[62] = loader.loadBitmap(context, gl, R.raw.flipxy_un, false, false);
        
        // Lite Edition sprites.
        lite = new Sprite[2];

        // Both Lite images are loaded with both flags false. Their two slots are scaled together
        // with the HUD by setScale.
        lite[0] = loader.loadBitmap(context, gl, R.raw.buy_full, false, false);
        lite[1] = loader.loadBitmap(context, gl, R.raw.buy_full_unlock, false, false);

        // Effect sprites.
        effects = new Sprite[5];
        // Five effect slots; getEffect(5) or higher throws.
        effects[0] = loader.loadBitmap(context, gl, R.raw.e_explosion, false, false);
        effects[1] = loader.loadBitmap(context, gl, R.raw.e_pop, false, false);
        effects[2] = loader.loadBitmap(context, gl, R.raw.e_teleport, false, false);
        effects[3] = loader.loadBitmap(context, gl, R.raw.e_red, false, false);
        effects[4] = loader.loadBitmap(context, gl, R.raw.e_yellow, false, false);

        // Font sprites.
        font = new Sprite[44];

        // Numbers
        font[0] = loader.loadBitmap(context, gl, R.raw.f_0, false, false);
        // A digit d is at slot d, so the character '7' maps to slot 7 with no offset.
        font[1] = loader.loadBitmap(context, gl, R.raw.f_1, false, false);
        font[2] = loader.loadBitmap(context, gl, R.raw.f_2, false, false);
        font[3] = loader.loadBitmap(context, gl, R.raw.f_3, false, false);
        font[4] = loader.loadBitmap(context, gl, R.raw.f_4, false, false);
        font[5] = loader.loadBitmap(context, gl, R.raw.f_5, false, false);
        font[6] = loader.loadBitmap(context, gl, R.raw.f_6, false, false);
        font[7] = loader.loadBitmap(context, gl, R.raw.f_7, false, false);
        font[8] = loader.loadBitmap(context, gl, R.raw.f_8, false, false);
        font[9] = loader.loadBitmap(context, gl, R.raw.f_9, false, false);

        // Letters
        font[10] = loader.loadBitmap(context, gl, R.raw.f_a, false, false);
        // A lowercase letter c is at slot 10 + (c - 'a'). For example, 'm' is at 10 + 12 = 22 and
        // 'z' at 35.
        font[11] = loader.loadBitmap(context, gl, R.raw.f_b, false, false);
        font[12] = loader.loadBitmap(context, gl, R.raw.f_c, false, false);
        font[13] = loader.loadBitmap(context, gl, R.raw.f_d, false, false);
        font[14] = loader.loadBitmap(context, gl, R.raw.f_e, false, false);
        font[15] = loader.loadBitmap(context, gl, R.raw.f_f, false, false);
        font[16] = loader.loadBitmap(context, gl, R.raw.f_g, false, false);
        font[17] = loader.loadBitmap(context, gl, R.raw.f_h, false, false);
        font[18] = loader.loadBitmap(context, gl, R.raw.f_i, false, false);
        font[19] = loader.loadBitmap(context, gl, R.raw.f_j, false, false);

        font[20] = loader.loadBitmap(context, gl, R.raw.f_k, false, false);
        font[21] = loader.loadBitmap(context, gl, R.raw.f_l, false, false);
        font[22] = loader.loadBitmap(context, gl, R.raw.f_m, false, false);
        font[23] = loader.loadBitmap(context, gl, R.raw.f_n, false, false);
        font[24] = loader.loadBitmap(context, gl, R.raw.f_o, false, false);
        font[25] = loader.loadBitmap(context, gl, R.raw.f_p, false, false);
        font[26] = loader.loadBitmap(context, gl, R.raw.f_q, false, false);
        font[27] = loader.loadBitmap(context, gl, R.raw.f_r, false, false);
        font[28] = loader.loadBitmap(context, gl, R.raw.f_s, false, false);
        font[29] = loader.loadBitmap(context, gl, R.raw.f_t, false, false);

        font[30] = loader.loadBitmap(context, gl, R.raw.f_u, false, false);
        font[31] = loader.loadBitmap(context, gl, R.raw.f_v, false, false);
        font[32] = loader.loadBitmap(context, gl, R.raw.f_w, false, false);
        font[33] = loader.loadBitmap(context, gl, R.raw.f_x, false, false);
        font[34] = loader.loadBitmap(context, gl, R.raw.f_y, false, false);
        font[35] = loader.loadBitmap(context, gl, R.raw.f_z, false, false);

        // Symbols
        font[36] = loader.loadBitmap(context, gl, R.raw.f_plus, false, false);
        // After the plus sign at 36, the symbols run minus, colon, slash, period, equals, number
        // sign and exclamation mark, ending at 43.
        font[37] = loader.loadBitmap(context, gl, R.raw.f_minus, false, false);
        font[38] = loader.loadBitmap(context, gl, R.raw.f_colon, false, false);
        font[39] = loader.loadBitmap(context, gl, R.raw.f_slash, false, false);
        font[40] = loader.loadBitmap(context, gl, R.raw.f_period, false, false);
        font[41] = loader.loadBitmap(context, gl, R.raw.f_equals, false, false);
        font[42] = loader.loadBitmap(context, gl, R.raw.f_number, false, false);
        font[43] = loader.loadBitmap(context, gl, R.raw.f_exclamation, false, false);

        // Small Font sprites.
        fontSmall = new Sprite[45];

        // Numbers
        fontSmall[0] = loader.loadBitmap(context, gl, R.raw.f2_0, false, false);
        // The small font keeps the same slot for every digit, letter and symbol as the large font,
        // so one character-to-slot mapping serves both arrays.
        fontSmall[1] = loader.loadBitmap(context, gl, R.raw.f2_1, false, false);
        fontSmall[2] = loader.loadBitmap(context, gl, R.raw.f2_2, false, false);
        fontSmall[3] = loader.loadBitmap(context, gl, R.raw.f2_3, false, false);
        fontSmall[4] = loader.loadBitmap(context, gl, R.raw.f2_4, false, false);
        fontSmall[5] = loader.loadBitmap(context, gl, R.raw.f2_5, false, false);
        fontSmall[6] = loader.loadBitmap(context, gl, R.raw.f2_6, false, false);
        fontSmall[7] = loader.loadBitmap(context, gl, R.raw.f2_7, false, false);
        fontSmall[8] = loader.loadBitmap(context, gl, R.raw.f2_8, false, false);
        fontSmall[9] = loader.loadBitmap(context, gl, R.raw.f2_9, false, false);

        // Letters
        fontSmall[10] = loader.loadBitmap(context, gl, R.raw.f2_a, false, false);
        // Same letter rule as the large font: slot 10 + (c - 'a').
        fontSmall[11] = loader.loadBitmap(context, gl, R.raw.f2_b, false, false);
        fontSmall[12] = loader.loadBitmap(context, gl, R.raw.f2_c, false, false);
        fontSmall[13] = loader.loadBitmap(context, gl, R.raw.f2_d, false, false);
        fontSmall[14] = loader.loadBitmap(context, gl, R.raw.f2_e, false, false);
        fontSmall[15] = loader.loadBitmap(context, gl, R.raw.f2_f, false, false);
        fontSmall[16] = loader.loadBitmap(context, gl, R.raw.f2_g, false, false);
        fontSmall[17] = loader.loadBitmap(context, gl, R.raw.f2_h, false, false);
        fontSmall[18] = loader.loadBitmap(context, gl, R.raw.f2_i, false, false);
        fontSmall[19] = loader.loadBitmap(context, gl, R.raw.f2_j, false, false);

        fontSmall[20] = loader.loadBitmap(context, gl, R.raw.f2_k, false, false);
        fontSmall[21] = loader.loadBitmap(context, gl, R.raw.f2_l, false, false);
        fontSmall[22] = loader.loadBitmap(context, gl, R.raw.f2_m, false, false);
        fontSmall[23] = loader.loadBitmap(context, gl, R.raw.f2_n, false, false);
        fontSmall[24] = loader.loadBitmap(context, gl, R.raw.f2_o, false, false);
        fontSmall[25] = loader.loadBitmap(context, gl, R.raw.f2_p, false, false);
        fontSmall[26] = loader.loadBitmap(context, gl, R.raw.f2_q, false, false);
        fontSmall[27] = loader.loadBitmap(context, gl, R.raw.f2_r, false, false);
        fontSmall[28] = loader.loadBitmap(context, gl, R.raw.f2_s, false, false);
        fontSmall[29] = loader.loadBitmap(context, gl, R.raw.f2_t, false, false);

        fontSmall[30] = loader.loadBitmap(context, gl, R.raw.f2_u, false, false);
        fontSmall[31] = loader.loadBitmap(context, gl, R.raw.f2_v, false, false);
        fontSmall[32] = loader.loadBitmap(context, gl, R.raw.f2_w, false, false);
        fontSmall[33] = loader.loadBitmap(context, gl, R.raw.f2_x, false, false);
        fontSmall[34] = loader.loadBitmap(context, gl, R.raw.f2_y, false, false);
        fontSmall[35] = loader.loadBitmap(context, gl, R.raw.f2_z, false, false);

        // Symbols
        fontSmall[36] = loader.loadBitmap(context, gl, R.raw.f2_plus, false, false);
        // Symbols at 36 to 43 match the large font's order exactly.
        fontSmall[37] = loader.loadBitmap(context, gl, R.raw.f2_minus, false, false);
        fontSmall[38] = loader.loadBitmap(context, gl, R.raw.f2_colon, false, false);
        fontSmall[39] = loader.loadBitmap(context, gl, R.raw.f2_slash, false, false);
        fontSmall[40] = loader.loadBitmap(context, gl, R.raw.f2_period, false, false);
        fontSmall[41] = loader.loadBitmap(context, gl, R.raw.f2_equals, false, false);
        fontSmall[42] = loader.loadBitmap(context, gl, R.raw.f2_number, false, false);
        fontSmall[43] = loader.loadBitmap(context, gl, R.raw.f2_exclamation, false, false);
               
        // Slot 44 exists only in the small font. The large font stops at 43, so passing 44 to
        // getFont throws while getFontSmall returns this image.
        fontSmall[44] = loader.loadBitmap(context, gl, R.raw.android_head_small, false, false);
    }
    
    //--------------------------------------------------------------------------------

    public Sprite getTile(int index) { return tiles[index]; }
    /**
     * Each getter indexes its array directly, with no range check and no copy. An index outside 0
     * to length minus 1 throws ArrayIndexOutOfBoundsException, and the caller receives the same
     * Sprite object stored here.
     */
    public Sprite getPlayer(int index) { return player[index]; }
    public Sprite getItem(int index) { return items[index]; }
    public Sprite getEnemy(int index) { return enemies[index]; }
    public Sprite getHud(int index) { return hud[index]; }
    public Sprite getEffect(int index) { return effects[index]; }
    /**
     * The valid range is 0 to 43 for getFont and 0 to 44 for getFontSmall.
     */
    public Sprite getFont(int index) { return font[index]; }
    public Sprite getFontSmall(int index) { return fontSmall[index]; }
    /**
     * Four background slots, 0 to 3.
     */
    public Sprite getBackground(int index) { return background[index]; }
    public Sprite getLite(int index) { return lite[index]; }
    
    /**
     * Sets the scale of certain groups of sprites.
     * @param scale the scale applied to each sprite in those groups
     */
    public void setScale( float scale )
    {
    	// Only Lite Edition, HUD and font sprites
    	// are scaled; all others keep their natural size.
    	for ( int i = 0; i < lite.length; i++ )
    	{
    		// Every Lite sprite receives the same scale argument; the value is not combined with
    		// anything here.
    		lite[i].setScale( scale );
    	}
    	
    	// All 63 HUD sprites receive the argument, including the ones loaded with the first flag
    	// true.
    	for ( int i = 0; i < hud.length; i++ )
    	{
    		hud[i].setScale( scale );
    	}
    	
    	// Together the four loops hand the value to 2 + 63 + 44 + 45 = 154 sprites. Calling
    	// setScale(1.5f) passes 1.5f to each of them, and tiles, items, enemies, effects, player
    	// and background sprites are never touched.
    	for ( int i = 0; i < font.length; i++ )
    	{
    		font[i].setScale( scale );
    	}
    	
    	// The loop uses fontSmall.length, so it also covers the extra slot 44, which has no
    	// counterpart in font.
    	for ( int i = 0; i < fontSmall.length; i++ )
    	{
    		fontSmall[i].setScale( scale );
    	}
    }
}
