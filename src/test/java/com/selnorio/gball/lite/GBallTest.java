/*
 * Robolectric tests that start GBall inside a fresh Host for each test. One test checks that the
 * game leaves SPLASH_SCREEN for MAIN_MENU within six seconds and has drawn by then. The other
 * checks how a surface resize sets the projection and the ad margin.
 */
package com.selnorio.gball.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class GBallTest {

	private Host host;

	@Before
	public void start() throws Exception {
		host = new Host(GBall.class);
	}

	@After
	public void stop() {
		host.close();
	}

	@Test
	public void startsThroughSplashToMainMenu() throws Exception {
		assertEquals(GBGameLoop.SPLASH_SCREEN, GBGameLoop.GAME_STATE);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.MAIN_MENU, 6000));
		assertTrue(host.gl.draws > 0);
	}

	@Test
	public void aResizedSurfaceIsProjectedAtItsNewSizeWithTheAdMarginScaledOnce() throws Exception {
		host.surfaceChanged(1200, 720);
		// The second resize repeats the same size. If the margin were scaled again on every
		// resize, it would no longer be 36.
		assertTrue(host.surfaceChanged(1200, 720).contains("glMatrixMode[5889] glLoadIdentity glOrthof[0.0, 1200.0, 720.0, 0.0, -1.0, 1.0]"));
		assertEquals(36, ((GBRenderer) host.renderer).getMarginBottom());
	}
}
