/*
 * Drives GBall through a Host with taps at screen positions, key presses, tilts and touches. Each
 * test reads the loop's state and fields by name. waitFor polls for a state and returns false if
 * the time runs out. Every test starts from MAIN_MENU. playClassicEasy brings a test into play and
 * submit brings it to the high-score lists. Some tests close the Host and build a new one to check
 * that records and settings are read back.
 */
package com.selnorio.gball.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selnorio.gball.lite.engine.Map;
import com.selnorio.gball.lite.engine.Player;
import com.selnorio.gball.lite.engine.SoundLibrary;
import com.selnorio.gball.lite.engine.Stats;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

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

	/**
	 * These helpers read the current host on every call, so they still work after a test replaces
	 * the Host.
	 */
	private Stats stats() throws Exception {
		return (Stats) host.field("stats");
	}

	private Player player() throws Exception {
		return (Player) host.field("player");
	}

	private Map map() throws Exception {
		return (Map) host.field("map");
	}

	private View banner() {
		return host.activity.findViewById(R.id.banner_adview);
	}

	/**
	 * The tap at (400,130) opens DIFFICULTY, and the tap at (400,170) picks the first difficulty,
	 * which the test checks is 0.
	 */
	private void playClassicEasy() throws Exception {
		host.tap(400, 130);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.DIFFICULTY, 3000));
		host.tap(400, 170);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PLAYING, 8000));
		assertEquals(GBGameLoop.CLASSIC, GBGameLoop.GAME_MODE);
		assertEquals(0, stats().getDifficulty());
		host.waitMs(500); // the ball appears
	}

	@Test
	public void classicIsSteeredByKeysAndTiltAndEatsPellets() throws Exception {
		playClassicEasy();
		int pellets = stats().getPelletsLeft();
		float x = player().getCentX();
		// The D key must move the ball right. The tilt that follows must keep it within 40 units
		// of its start while it eats at least one pellet.
		host.key(KeyEvent.KEYCODE_D);
		host.waitMs(400);
		assertTrue(player().getCentX() > x);
		host.tilt(0, -6, 9);
		host.waitMs(600);
		assertTrue(player().getCentX() < x + 40);
		assertTrue(stats().getPelletsLeft() < pellets);
	}

	@Test
	public void aTeleportPadMovesTheBallToItsPair() throws Exception {
		playClassicEasy();
		player().setCentX(80); // the pad at the left
		player().setCentY(240);
		host.waitMs(1000);
		// The tolerance allows 20 units either side of 560.
		assertEquals(560, player().getCentX(), 20);
	}

	@Test
	public void survivalAndGateStartFromTheMainMenu() throws Exception {
		host.tap(400, 230);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PLAYING, 8000));
		assertEquals(GBGameLoop.SURVIVAL, GBGameLoop.GAME_MODE);
		// Back pauses play at once, and the tap at (400,247) returns to the menu with no wait.
		// Gate mode is then expected to start with 4 gates.
		host.key(KeyEvent.KEYCODE_BACK); // pause
		assertEquals(GBGameLoop.PAUSED, host.get("GAME_STATE"));
		host.tap(400, 247); // main menu
		assertEquals(GBGameLoop.MAIN_MENU, host.get("GAME_STATE"));
		host.tap(400, 330);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PLAYING, 8000));
		assertEquals(GBGameLoop.GATE, GBGameLoop.GAME_MODE);
		assertEquals(4, stats().getGateCount());
	}

	@Test
	public void clearingTheStagePassesItAndLosingEveryLifeEndsTheGame() throws Exception {
		playClassicEasy();
		// Emptying the pellets is enough to pass the stage, and the medal is expected to be 3.
		// After the tap continues play, removing every life must lead to GAME_OVER.
		stats().setPelletsLeft(0);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PASS_STAGE, 5000));
		assertEquals(3, stats().getMedal(GBGameLoop.STAGE));
		host.tap(400, 240);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PLAYING, 8000));
		stats().removeLives(stats().getLives());
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.GAME_OVER, 8000));
	}

	@Test
	public void goldOnTheFirstTwoStagesUnlocksTheThird() throws Exception {
		// Index 2 is the third stage. The first two are given medal 3 before a stage is passed,
		// and the pass must unlock the third.
		assertTrue(stats().getLocked(2));
		stats().updateStageMedal(0, 3);
		stats().updateStageMedal(1, 3);
		playClassicEasy();
		stats().setPelletsLeft(0);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PASS_STAGE, 5000));
		assertFalse(stats().getLocked(2));
		assertTrue(stats().getStageUnlocked());
		host.close();
		host = new Host(GBall.class); // the records are kept in the Stages table
		assertFalse(stats().getLocked(2));
		assertEquals(3, stats().getMedal(1));
	}

	@Test
	public void quitEndsTheActivity() throws Exception {
		// The quit button at (692,258) must finish the activity.
		host.tap(692, 258);
		host.waitMs(600);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void menuBackAndSearchKeysMoveBetweenStates() throws Exception {
		// In the menus, MENU switches between MAIN_MENU and SETTINGS, and SEARCH changes nothing.
		// During play, MENU pauses and shows the banner, and BACK resumes and hides it.
		host.key(KeyEvent.KEYCODE_MENU);
		assertEquals(GBGameLoop.SETTINGS, host.get("GAME_STATE"));
		host.key(KeyEvent.KEYCODE_MENU);
		assertEquals(GBGameLoop.MAIN_MENU, host.get("GAME_STATE"));
		host.key(KeyEvent.KEYCODE_SEARCH);
		assertEquals(GBGameLoop.MAIN_MENU, host.get("GAME_STATE"));
		playClassicEasy();
		host.key(KeyEvent.KEYCODE_MENU);
		assertEquals(GBGameLoop.PAUSED, host.get("GAME_STATE"));
		assertEquals(View.VISIBLE, banner().getVisibility());
		assertEquals(24, ((ViewGroup.MarginLayoutParams) banner().getLayoutParams()).bottomMargin); // lifted over the bar
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(GBGameLoop.PLAYING, host.get("GAME_STATE"));
		assertEquals(View.INVISIBLE, banner().getVisibility());
	}

	@Test
	public void pauseByTapContinueAndBuyFullOpensTheMarket() throws Exception {
		playClassicEasy();
		// Tapping (400,400) pauses play. In the pause screen, (400,327) must start an ACTION_VIEW
		// activity and (400,167) must resume play.
		host.tap(400, 400);
		assertEquals(GBGameLoop.PAUSED, host.get("GAME_STATE"));
		host.tap(400, 327);
		Intent intent = Shadows.shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		host.tap(400, 167);
		assertEquals(GBGameLoop.PLAYING, host.get("GAME_STATE"));
	}

	@Test
	public void settingsAreSavedWhenTheActivityPausesAndReadBack() throws Exception {
		host.tap(738, 58); // sound off
		host.tap(738, 158); // vibration off
		host.tap(114, 58); // settings
		assertEquals(GBGameLoop.SETTINGS, host.get("GAME_STATE"));
		// Calibrating takes the tilt held at that moment as neutral. The same tilt later must
		// therefore leave tiltX at 0.
		host.tap(400, 130); // calibrate
		host.tap(686, 58); // flip x and y
		host.tilt(2, 1, 9);
		host.tap(400, 380);
		host.tap(114, 58);
		host.tilt(2, 1, 9); // held as calibrated: the ball is not steered
		assertEquals(0f, (Float) Host.field(player(), "tiltX"), 0);
		host.tap(400, 230); // sensitivity
		host.tap(440, 300);
		host.tap(114, 58);
		host.tap(400, 330); // touch instead of tilt
		// Closing the Host must finish the activity. The new Host must then read back sound off,
		// vibration off, flipped axes, sensitivity 7, touch control and a nonzero calibration.
		host.close();
		assertTrue(host.activity.isFinishing());
		host = new Host(GBall.class);
		assertFalse(((SoundLibrary) host.field("soundLibrary")).getSoundFX());
		assertFalse(stats().getCanVibrate());
		assertTrue((Boolean) host.field("flipXYaccel"));
		assertEquals(7, ((Float) host.field("sensitive")).intValue());
		assertFalse((Boolean) host.field("tilt_controls"));
		assertTrue((Float) host.field("calibrateX") != 0 || (Float) host.field("calibrateY") != 0);
	}

	@Test
	public void stageSelectPagesPreviewsUnlocksAndBlocks() throws Exception {
		host.close();
		// The 20 heads are written before the Host starts so the game reads them when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("G-Ball", 0).edit().putInt("AndroidHeads", 20).commit();
		host = new Host(GBall.class);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.MAIN_MENU, 8000));
		host.tap(114, 158); // stages
		assertEquals(GBGameLoop.STAGE_SELECT, host.get("GAME_STATE"));
		host.tap(774, 426); // next page
		assertEquals(1, host.field("stage_screen"));
		host.tap(26, 426);
		assertEquals(0, host.field("stage_screen"));
		// With 800 units of width this gives columns = 770/90 = 8 and space = (800-416)/9 = 42.
		// Stage 3 is then tapped at x = 42+2*94+26 = 256, and stage 7 at x = 42+6*94+26 = 632.
		int columns = (800 - 30) / 90, space = (800 - columns * 52) / (columns + 1);
		host.tap(space + 2 * (52 + space) + 26, 116); // stage 3, locked
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.STAGE_SELECT, 8000));
		assertEquals(3, map().getStageSelectPhrase());
		// Unlocking stage 3 spends all 20 heads. The same button then opens MODE_CHOOSE.
		host.tap(730, 30); // unlock for 20
		assertFalse(stats().getLocked(2));
		assertEquals(0, stats().getAndroidHeads());
		host.tap(730, 30); // choose its mode
		assertEquals(GBGameLoop.MODE_CHOOSE, host.get("GAME_STATE"));
		host.tap(69, 31);
		// With no heads left, the button on locked stage 7 must lead to LITE_BLOCK. The tap there
		// must start an ACTION_VIEW activity.
		host.tap(space + 6 * (52 + space) + 26, 116); // stage 7, locked, and no heads left
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.STAGE_SELECT, 8000));
		host.tap(730, 30);
		assertEquals(GBGameLoop.LITE_BLOCK, host.get("GAME_STATE"));
		host.tap(400, 340);
		assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(host.activity).getNextStartedActivity().getAction());
	}

	@Test
	public void infoDialogFromTheMainMenu() throws Exception {
		host.tap(114, 358);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Polls every 50 ms for up to 5 s while the count is 0. Any other value, including the
	 * negative ones the tests expect, ends the wait.
	 */
	private void waitForList() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (map().getHSCount() == 0 && System.currentTimeMillis() < end)
			host.waitMs(50);
	}

	private void submit() throws Exception {
		// Setting the mode and state directly skips playing a survival game. The X key is typed
		// and then deleted, so the name must come out as AB from the two taps.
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
		stats().setDifficulty(2);
		host.tap(790, 20); // next after classic hard: survival
		waitForList();
		assertEquals(GBGameLoop.SURVIVAL, GBGameLoop.GAME_MODE);
		assertEquals(1, map().getHSCount());
		// Dragging from y 300 to y 340 must scroll the list by exactly 40.
		host.touch(MotionEvent.ACTION_DOWN, 400, 300);
		host.touch(MotionEvent.ACTION_MOVE, 400, 340);
		host.touch(MotionEvent.ACTION_UP, 400, 340);
		assertEquals(40f, (Float) Host.field(map(), "hsOffsetY"), 0);
	}

	@Test
	public void unreachableServerShowsConnectionFailed() throws Exception {
		// Stopping the score server must make the list count -1 instead of 1.
		host.scores.stop();
		submit();
		assertEquals(-1, map().getHSCount());
	}
}
