package com.selnorio.gball.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selnorio.gball.lite.engine.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {

	private Host host;

	@Before
	public void start() throws Exception {
		host = new Host(GBall.class);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.MAIN_MENU, 8000));
	}

	@After
	public void stop() {
		host.close();
	}

	private Map map() throws Exception {
		return (Map) host.field("map");
	}

	private void waitForList() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (map().getHSCount() == 0 && System.currentTimeMillis() < end)
			host.waitMs(50);
	}

	private void submit() throws Exception {
		GBGameLoop.GAME_MODE = GBGameLoop.SURVIVAL;
		host.set("GAME_STATE", GBGameLoop.GAME_OVER);
		host.tap(400, 152);
		assertEquals(GBGameLoop.NAME_INPUT, host.get("GAME_STATE"));
		host.tap(56, 116); // A
		host.key(KeyEvent.KEYCODE_X);
		host.key(KeyEvent.KEYCODE_DEL);
		host.tap(146, 116); // B
		assertEquals("AB", ((GBGameLoop) host.loop()).getUsername());
		host.tap(672, 448);
		assertEquals(GBGameLoop.HIGH_SCORES, host.get("GAME_STATE"));
		waitForList();
	}

	@Test
	public void nameIsSubmittedAndTheListsPageAndScroll() throws Exception {
		submit();
		assertEquals(1, map().getHSCount());
		host.tap(114, 158); // main menu
		host.tap(114, 258); // the lists, with no name: classic first
		waitForList();
		View banner = host.activity.findViewById(R.id.banner_adview); // the loop shows the ad at the bottom
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(0, ((ViewGroup.MarginLayoutParams) banner.getLayoutParams()).bottomMargin);
		assertEquals(GBGameLoop.CLASSIC, GBGameLoop.GAME_MODE);
		assertEquals(-2, map().getHSCount());
		((com.selnorio.gball.lite.engine.Stats) host.field("stats")).setDifficulty(2);
		host.tap(790, 20); // next after classic hard: survival
		waitForList();
		assertEquals(GBGameLoop.SURVIVAL, GBGameLoop.GAME_MODE);
		assertEquals(1, map().getHSCount());
		host.touch(MotionEvent.ACTION_DOWN, 400, 300);
		host.touch(MotionEvent.ACTION_MOVE, 400, 340);
		host.touch(MotionEvent.ACTION_UP, 400, 340);
		assertEquals(40f, (Float) Host.field(map(), "hsOffsetY"), 0);
	}

	@Test
	public void unreachableServerShowsConnectionFailed() throws Exception {
		host.scores.stop();
		submit();
		assertEquals(-1, map().getHSCount());
	}
}
