/*
 * Checks the engine's Map by itself, with no running game loop. The setup joins a Map, its sprite,
 * sound, font and effect libraries, a Stats backed by the app database, and a Player. Each test
 * then loads a small map from text lines and reads back the pellets, items, tiles and cell shape
 * slots it produced. The Player is built before any map is loaded, so the test expects loadMap's
 * Spawn line to place it.
 */
package com.selnorio.gball.lite.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;

import com.selnorio.gball.lite.GBall;
import com.selnorio.gball.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.GLStandIn;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private Map map;
	private Stats stats;
	private Player player;

	@Before
	public void build() {
		// the objects as GBRenderer and GBGameLoop join them, on the stages table GBall creates
		Activity activity = Robolectric.buildActivity(GBall.class).create().get();
		Resources res = activity.getResources();
		map = new Map(new SpriteLibrary(activity, new GLStandIn().gl));
		SoundLibrary sound = new SoundLibrary(activity, 13);
		map.setSoundLibrary(sound);
		map.setFontLibrary(res.getStringArray(R.array.font), res.getStringArray(R.array.font_small));
		EffectLibrary effects = new EffectLibrary(map.getSpriteLib());
		map.setEffectLibrary(effects);
		stats = new Stats(res.getStringArray(R.array.stages), null, activity.openOrCreateDatabase("GBallDatabase", 0, null), sound);
		player = new Player(0, 0, 11, map, stats, effects, sound);
		map.setWinSize(800, 480, 1);
	}

	@Test
	public void pelletsFillEveryCellThatNoWallOrItemCovers() {
		map.loadMap("Test", new String[] {"4 2", "32 32", "Rect 32 16 32 16", "Item 1 112 48 8 0", "Spawn 48 48"});
		// 8 cells: two under the wall, one under the power-up
		assertEquals(5, stats.getPelletsLeft());
		// The 6 items are the 5 pellets plus the power-up.
		assertEquals(6, map.getItems().length);
		assertTrue(map.getHasTile(0, 0));
		assertTrue(map.getHasTile(1, 0));
		assertFalse(map.getHasTile(3, 1));
		assertFalse(map.getHasTile(9, 9));
		assertEquals(48, player.getCentX(), 0);
	}

	@Test
	public void cellSlotsHoldAShapeOnceAndNothingOutsideTheMap() {
		map.loadMap("Test", new String[] {"2 2", "32 32"});
		Shape shape = new Rect(-1, 16, 16, 4, 4, map);
		assertTrue(map.setCellShape(0, 0, shape, Map.COLLISION));
		// A second add of the same shape to the same slot is refused, and so is column 2, which is
		// past a grid two cells wide. Reading a cell outside the grid gives null rather than a
		// list.
		assertFalse(map.setCellShape(0, 0, shape, Map.COLLISION));
		assertFalse(map.setCellShape(2, 0, shape, Map.COLLISION));
		assertNull(map.getCellShapes(-1, 0));
		assertTrue(map.removeCellShape(0, 0, shape, Map.COLLISION));
		assertFalse(map.removeCellShape(0, 0, shape, Map.COLLISION));
	}
}
