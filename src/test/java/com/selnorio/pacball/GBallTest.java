/*
 * Starts the whole game under Robolectric through Host and checks two things at the surface. The
 * game must pass the logo screen on its way to the main menu while frames are drawn, and a resized
 * surface must set up its projection for the new width and height.
 */
package com.selnorio.pacball;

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
	public void startsThroughLoadingAndLogoToMainMenu() throws Exception {
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.LOGO_SCREEN, 5000));
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.MAIN_MENU, 6000));
		assertTrue(host.gl.draws > 0);
	}

	@Test
	public void aResizedSurfaceIsProjectedAtItsNewSize() throws Exception {
		// glOrthof's bottom of 720 and top of 0 put y at 0 on the top edge, as touch coordinates
		// are.
		assertTrue(host.surfaceChanged(1200, 720).contains("glMatrixMode[5889] glLoadIdentity glOrthof[0.0, 1200.0, 720.0, 0.0, -1.0, 1.0]"));
	}
}
