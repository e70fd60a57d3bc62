package com.selnorio.pacball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.selnorio.pacball.engine.Map;

import java.net.HttpURLConnection;
import java.net.URL;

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
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.MAIN_MENU, 10000));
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

	private void submit(String letters) throws Exception {
		host.set("GAME_STATE", GBGameLoop.GAME_OVER);
		host.tap(400, 224);
		for (char c : letters.toCharArray())
			host.key(KeyEvent.keyCodeFromString("KEYCODE_" + c));
		host.tap(672, 448);
		waitForList();
	}

	@Test
	public void nameTypedOnScreenAndByKeysIsSubmittedAndRanked() throws Exception {
		host.set("GAME_STATE", GBGameLoop.GAME_OVER);
		host.tap(400, 224);
		assertEquals(GBGameLoop.NAME_INPUT, host.get("GAME_STATE"));
		host.tap(56, 116); // A
		host.tap(146, 116); // B
		host.key(KeyEvent.KEYCODE_C);
		host.tap(400, 460); // delete
		host.key(KeyEvent.KEYCODE_D);
		GBGameLoop loop = (GBGameLoop) host.loop();
		assertEquals("ABD", loop.getUsername());
		host.tap(672, 448); // submit
		assertEquals(GBGameLoop.HIGH_SCORES, host.get("GAME_STATE"));
		waitForList();
		assertEquals(1, map().getHSCount());
	}

	@Test
	public void listsPageByModeAndDifficultyAndScrollByDragging() throws Exception {
		for (int i = 1; i <= 20; i++) { // a list longer than the screen, sent by other players
			HttpURLConnection post = (HttpURLConnection) new URL(host.scores.url()).openConnection();
			post.setDoOutput(true);
			post.getOutputStream().write(("user=P" + i + "&score=" + i + "&game_type=4").getBytes());
			post.getInputStream().close();
		}
		GBGameLoop.GAME_MODE = GBGameLoop.GATE;
		submit("ZED");
		assertEquals(21, map().getHSCount());
		host.tap(790, 20); // next: classic easy, which has no scores
		waitForList();
		assertEquals(GBGameLoop.CLASSIC, GBGameLoop.GAME_MODE);
		assertEquals(-2, map().getHSCount());
		host.tap(10, 20); // previous: gate again
		waitForList();
		assertEquals(GBGameLoop.GATE, GBGameLoop.GAME_MODE);
		assertEquals(21, map().getHSCount());
		host.touch(MotionEvent.ACTION_DOWN, 400, 300);
		host.touch(MotionEvent.ACTION_MOVE, 400, 250);
		host.touch(MotionEvent.ACTION_UP, 400, 250);
		assertEquals(-50f, (Float) Host.field(map(), "hsOffsetY"), 0);
	}

	@Test
	public void unreachableServerShowsConnectionFailed() throws Exception {
		host.scores.stop();
		submit("AB");
		assertEquals(-1, map().getHSCount());
	}
}
