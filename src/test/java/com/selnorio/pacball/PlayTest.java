/*
 * Plays the full game through Host as a player would, by taps, keys, tilt and drags on an 800 by
 * 480 surface. It checks the game loop's static state fields and its private stats, player, map
 * and item objects as they change. Each test starts at the main menu, and helpers walk the menus
 * into a stage, roll the ball onto targets and submit scores to the local score server that Host
 * runs. Several tests shortcut play by writing to Stats or to the loop's fields. Some close the
 * Host and start a new one to check what is saved and restored.
 */
package com.selnorio.pacball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.selnorio.pacball.engine.Enemy;
import com.selnorio.pacball.engine.Item;
import com.selnorio.pacball.engine.Map;
import com.selnorio.pacball.engine.Player;
import com.selnorio.pacball.engine.Shape;
import com.selnorio.pacball.engine.SoundLibrary;
import com.selnorio.pacball.engine.Stats;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	private Host host;

	@Before
	public void start() throws Exception {
		GBGameLoop.STAGE = 1; // as in a new process
		host = new Host(GBall.class);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.MAIN_MENU, 10000));
	}

	@After
	public void stop() {
		host.close();
	}

	private Stats stats() throws Exception {
		return (Stats) host.field("stats");
	}

	private Player player() throws Exception {
		return (Player) host.field("player");
	}

	// main menu, stage select, the first stage (previewed), then its mode screen
	private void chooseFirstStage() throws Exception {
		host.tap(400, 210);
		assertEquals(GBGameLoop.STAGE_SELECT, host.get("GAME_STATE"));
		host.tap(57, 146);
		// waitFor returns at once while the state is still STAGE_SELECT, and otherwise runs frames
		// for up to 8 seconds until the game comes back to it after the stage is picked.
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.STAGE_SELECT, 8000));
		// STAGE was set to 1 before the start, so 0 here comes from this tap and not from a value
		// another test left in the static field.
		assertEquals(0, GBGameLoop.STAGE);
		host.tap(730, 30);
		assertEquals(GBGameLoop.MODE_CHOOSE, host.get("GAME_STATE"));
	}

	/**
	 * Picks the mode and difficulty that the asserts check: classic, and difficulty 0 in Stats.
	 */
	private void playClassicEasy() throws Exception {
		chooseFirstStage();
		host.tap(120, 240);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.DIFFICULTY, 3000));
		host.tap(400, 170);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PLAYING, 8000));
		assertEquals(GBGameLoop.CLASSIC, GBGameLoop.GAME_MODE);
		assertEquals(0, stats().getDifficulty());
	}

	@Test
	public void classicIsPlayedByTiltAndKeysAndEatsPellets() throws Exception {
		playClassicEasy();
		// Position and pellet count are read before the ball moves, so each later assert compares
		// against the start of play.
		int pellets = stats().getPelletsLeft();
		float x = player().getCentX();
		host.waitMs(500); // the ball appears
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.waitMs(400);
		assertTrue(player().getCentX() > x);
		host.tilt(0, -6, 9); // the device tilted: GBall swaps the axes, so the ball rolls left
		host.waitMs(600);
		// The bound of x + 40 checks that the tilt pulled the ball back toward its start after the
		// key had pushed it right.
		assertTrue(player().getCentX() < x + 40);
		assertTrue(stats().getPelletsLeft() < pellets);
		assertTrue(stats().getScore() > 0);
	}

	@Test
	public void survivalAndGateStartFromTheModeScreen() throws Exception {
		chooseFirstStage();
		// On the mode screen the tap at 400,240 starts survival, and the one at 700,240 further on
		// starts gate.
		host.tap(400, 240);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PLAYING, 8000));
		assertEquals(GBGameLoop.SURVIVAL, GBGameLoop.GAME_MODE);
		int time = stats().getTime();
		host.waitMs(300);
		assertTrue(stats().getTime() < time); // the clock runs down
		host.tap(400, 240); // pause, then back to the main menu
		assertEquals(GBGameLoop.PAUSED, host.get("GAME_STATE"));
		host.tap(100, 60);
		assertEquals(GBGameLoop.MAIN_MENU, host.get("GAME_STATE"));
		chooseFirstStage();
		host.tap(700, 240);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PLAYING, 8000));
		assertEquals(GBGameLoop.GATE, GBGameLoop.GAME_MODE);
		assertEquals(4, stats().getGateCount());
	}

	@Test
	public void clearingTheStageWinsItAndTheNextStageFollows() throws Exception {
		playClassicEasy();
		stats().setPelletsLeft(0); // every pellet eaten
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PASS_STAGE, 5000));
		assertEquals(3, stats().getMedal(0)); // cleared well within the gold time
		host.waitMs(3000); // the points are counted up
		host.tap(690, 240); // next stage
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PLAYING, 8000));
		// Only that the stage changed from 0 is checked, not which one came next.
		assertNotEquals(0, GBGameLoop.STAGE);
	}

	@Test
	public void aFourKillComboLeadsToTheBonusStage() throws Exception {
		playClassicEasy();
		// The combo timer is reset first so the four kills fall into one fresh combo window. The
		// bonus flag is checked only after the 3.5 second wait lets that window expire.
		stats().resetKillComboTime();
		stats().addKills(4); // four enemies eaten under one power-up
		host.waitMs(3500); // the combo runs out
		assertTrue(stats().getBonusStage());
		stats().setPelletsLeft(0);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PASS_STAGE, 5000));
		host.waitMs(3000);
		host.tap(690, 240);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PLAYING, 8000));
		// The bonus stage is stage -1, both in the loop's static field and in Stats.
		assertEquals(-1, GBGameLoop.STAGE);
		assertEquals(-1, stats().getStage());
	}

	@Test
	public void theGameIsWonWhenNoStageIsLeft() throws Exception {
		playClassicEasy();
		// Emptying the list of stages still to play leaves nothing for the next tap to go to, so
		// it lands on GAME_WON, which is checked at once without waiting.
		stats().getAvailableStages().clear();
		stats().setPelletsLeft(0);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PASS_STAGE, 5000));
		host.waitMs(3000);
		host.tap(690, 240);
		assertEquals(GBGameLoop.GAME_WON, host.get("GAME_STATE"));
	}

	@Test
	public void touchSteersWhenTiltIsOff() throws Exception {
		host.tap(736, 400); // settings
		host.tap(400, 330); // touch instead of tilt
		host.tap(100, 60);
		assertEquals(GBGameLoop.MAIN_MENU, host.get("GAME_STATE"));
		playClassicEasy();
		host.waitMs(500);
		float y = player().getCentY();
		host.touch(MotionEvent.ACTION_DOWN, 400, 470); // below the ball
		host.waitMs(400);
		host.touch(MotionEvent.ACTION_UP, 400, 470);
		assertEquals(GBGameLoop.PLAYING, host.get("GAME_STATE"));
		// Screen y grows downward, so a press below the ball must raise its centre y.
		assertTrue(player().getCentY() > y);
	}

	@Test
	public void stageSelectHasASecondPage() throws Exception {
		host.tap(400, 210);
		// The tap at 774,426 turns the page forward and the one at 26,426 turns it back, as the
		// stage_screen field shows.
		host.tap(774, 426);
		assertEquals(1, host.field("stage_screen"));
		host.tap(57, 146); // stage 22
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.STAGE_SELECT, 8000));
		// The slot that gave stage 0 on the first page gives index 21 on the second, which the
		// game shows as stage 22.
		assertEquals(21, GBGameLoop.STAGE);
		host.tap(26, 426);
		assertEquals(0, host.field("stage_screen"));
	}

	// rolls the ball onto a shape, an enemy on the move too, until the test holds, for at most two seconds
	private boolean meet(Shape enemy, java.util.concurrent.Callable<Boolean> test) throws Exception {
		// The condition is checked before each move, so one that is already true returns at once
		// with no frames run. The ball is put on the target's current centre every 50 ms because
		// the target may have moved. The last check decides the result, which is false on timeout.
		long end = System.currentTimeMillis() + 2000;
		while (!test.call() && System.currentTimeMillis() < end) {
			player().setCentX(enemy.getCentX());
			player().setCentY(enemy.getCentY());
			host.waitMs(50);
		}
		return test.call();
	}

	@Test
	public void anEnemyTakesALifeUnlessAPowerUpLetsTheBallEatIt() throws Exception {
		playClassicEasy();
		Enemy[] enemies = (Enemy[]) host.field("enemies");
		int lives = stats().getLives();
		// Without a power-up, the ball is put on the first enemy until a life is lost; the
		// equality after it shows that exactly one went.
		assertTrue(meet(enemies[0], () -> stats().getLives() < lives));
		assertEquals(lives - 1, stats().getLives());
		// After the lost life the game goes back to PLAYING, and that is waited for before the
		// ball is moved again.
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PLAYING, 5000));
		host.waitMs(500);
		player().setCentX(48); // the power-up in the top left corner
		player().setCentY(48);
		host.waitMs(200);
		assertTrue(player().getPowerUp());
		// With the power-up active, meeting the second enemy kills it, and the lives count stays
		// one below where it began.
		assertTrue(meet(enemies[1], () -> enemies[1].getDead()));
		assertEquals(lives - 1, stats().getLives());
	}

	@Test
	public void aCherryComesWhenItsClockRunsOutAndIsWorthBonusPoints() throws Exception {
		playClassicEasy();
		java.lang.reflect.Field clock = GBGameLoop.class.getDeclaredField("cherryTimer");
		clock.setAccessible(true);
		clock.setInt(host.loop(), 1); // the clock, run down as 15 seconds would
		Item cherry = null;
		long end = System.currentTimeMillis() + 2000;
		// The item array is read anew on each pass, for up to 2 seconds, until an item of type
		// CHERRY is found in it.
		while (cherry == null && System.currentTimeMillis() < end) {
			host.waitMs(50);
			for (Item item : (Item[]) host.field("items"))
				if (item.getItemType() == Item.CHERRY)
					cherry = item;
		}
		int score = stats().getScore();
		// Eating the cherry must add at least 300 to the score; >= allows for points from pellets
		// eaten on the way.
		assertTrue(meet(cherry, () -> stats().getScore() >= score + 300));
	}

	@Test
	public void rollingOffAnOpenEdgeComesInOnTheOtherSide() throws Exception {
		playClassicEasy();
		player().setCentX(20); // in the gap of the left wall
		player().setCentY(240);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.waitMs(800);
		// A centre past 320 after 0.8 seconds of rolling left from x 20 means the ball left by the
		// left edge and came back in on the right.
		assertTrue(player().getCentX() > 320);
	}

	@Test
	public void losingTheLastLifeEndsTheGame() throws Exception {
		playClassicEasy();
		// Removing as many lives as the player has leaves none, which the loop turns into
		// GAME_OVER.
		stats().removeLives(stats().getLives());
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.GAME_OVER, 8000));
		host.tap(82, 390); // the store is open from here too
		assertEquals(GBGameLoop.STORE, host.get("GAME_STATE"));
	}

	@Test
	public void pausedAndResumedByTouchAndAPowerUpAndExtraLifeAreUsed() throws Exception {
		playClassicEasy();
		// All three counts are read first. Each tap on the right edge must use exactly one item of
		// its kind, and the extra life adds to the lives in play.
		int powerUps = stats().getPowerUps(), extraLives = stats().getExtraLives(), lives = stats().getLives();
		host.tap(780, 150); // power-up
		assertEquals(powerUps - 1, stats().getPowerUps());
		host.tap(780, 250); // extra life
		assertEquals(extraLives - 1, stats().getExtraLives());
		assertEquals(lives + 1, stats().getLives());
		// A tap in the middle of play pauses. From pause the store opens, its back tap returns to
		// PAUSED, and the tap at 400,224 resumes.
		host.tap(400, 400);
		assertEquals(GBGameLoop.PAUSED, host.get("GAME_STATE"));
		host.tap(82, 390); // the store, and back
		assertEquals(GBGameLoop.STORE, host.get("GAME_STATE"));
		host.tap(69, 31);
		assertEquals(GBGameLoop.PAUSED, host.get("GAME_STATE"));
		host.tap(400, 224);
		assertEquals(GBGameLoop.PLAYING, host.get("GAME_STATE"));
	}

	@Test
	public void settingsAreSavedAndReadBackOnTheNextStart() throws Exception {
		// The first entry of the sound library's songs array is the theme song. It can start
		// because Host gives every media source media info, which ShadowMediaPlayer needs.
		MediaPlayer song = ((MediaPlayer[]) Host.field(host.field("soundLibrary"), "songs"))[0];
		assertTrue(song.isPlaying()); // the theme song
		host.tap(736, 64); // sound off
		host.tap(736, 176); // vibration off
		host.tap(736, 288); // music off
		assertFalse(song.isPlaying());
		host.tap(736, 400); // settings
		assertEquals(GBGameLoop.SETTINGS, host.get("GAME_STATE"));
		host.tap(400, 130); // calibrate
		// Calibration reads this tilt. After the restart it comes back with axes swapped and signs
		// flipped: x 2 becomes calibrateY -2, and y 1 becomes calibrateX -1.
		host.tilt(2, 1, 9);
		host.tap(400, 380);
		host.tap(100, 60);
		host.tap(400, 230); // sensitivity
		// This tap sets sensitivity to 7, read back as the integer part of the float.
		host.tap(440, 300);
		assertEquals(7, ((Float) host.field("sensitive")).intValue());
		host.tap(100, 60);
		host.tap(400, 330); // touch instead of tilt
		assertFalse((Boolean) host.field("tilt_controls"));
		// Closing destroys the activity, and the new Host starts another on the same app data, so
		// everything asserted after this is read back from what the game saved.
		host.close();
		host = new Host(GBall.class);
		// The game comes back to the settings screen it was on when closed.
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.SETTINGS, 10000));
		SoundLibrary sound = (SoundLibrary) host.field("soundLibrary");
		assertFalse(sound.getSoundFX());
		assertFalse(sound.getMusic());
		assertFalse(stats().getCanVibrate());
		assertEquals(-1f, (Float) host.field("calibrateX"), 0);
		assertEquals(-2f, (Float) host.field("calibrateY"), 0);
		assertEquals(7, ((Float) host.field("sensitive")).intValue());
		assertFalse((Boolean) host.field("tilt_controls"));
	}

	@Test
	public void pausingTheActivityWhilePlayingContinuesThereOnTheNextStart() throws Exception {
		playClassicEasy();
		// The ball is moved first so that the saved position differs from the stage's spawn point.
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.waitMs(300);
		float x = player().getCentX(), y = player().getCentY();
		int score = stats().getScore();
		host.close();
		host = new Host(GBall.class);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.PAUSED, 10000));
		assertEquals(GBGameLoop.CLASSIC, GBGameLoop.GAME_MODE);
		// Position comes back within 1 pixel, and the score comes back exactly.
		assertEquals(x, player().getCentX(), 1);
		assertEquals(y, player().getCentY(), 1);
		assertEquals(score, stats().getScore());
	}

	@Test
	public void infoDialogAndAnalyticsFromTheMainMenu() throws Exception {
		host.tap(178, 64);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		boolean sent = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics"))
			sent |= item.msg.equals("sendView Main Menu");
		assertTrue(sent);
	}

	@Test
	public void houseAdShowsOnTheFifthStartAndOpensTheMarket() throws Exception {
		// The first Host is closed before the preferences are cleared, so only HouseAd 4 is in
		// them when the next one starts, which counts as the fifth start.
		host.close();
		RuntimeEnvironment.getApplication().getSharedPreferences(GBGameLoop.PREFS_NAME, 0).edit().clear().putInt("HouseAd", 4).commit();
		host = new Host(GBall.class);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.HOUSE_AD, 10000));
		host.tap(400, 240);
		Intent intent = Shadows.shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market", intent.getData().getScheme());
	}

	private Map map() throws Exception {
		return (Map) host.field("map");
	}

	/**
	 * getHSCount stays 0 until a list arrives; the tests read -1 as a failed connection and -2 as
	 * an empty list. After 5 seconds the loop gives up and leaves the caller's assert to fail.
	 */
	private void waitForList() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (map().getHSCount() == 0 && System.currentTimeMillis() < end)
			host.waitMs(50);
	}

	/**
	 * Sets GAME_OVER directly instead of playing to it, then opens name input. It types each
	 * letter by its key code, found by naming KEYCODE_ plus the letter, then submits and waits for
	 * the list.
	 */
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
		// The typed C was deleted, so the name holds the two tapped letters and the last key.
		assertEquals("ABD", loop.getUsername());
		host.tap(672, 448); // submit
		// Submitting shows HIGH_SCORES at once; the list itself comes later from the server.
		assertEquals(GBGameLoop.HIGH_SCORES, host.get("GAME_STATE"));
		waitForList();
		assertEquals(1, map().getHSCount());
	}

	@Test
	public void listsPageByModeAndDifficultyAndScrollByDragging() throws Exception {
		for (int i = 1; i <= 20; i++) { // a list longer than the screen, sent by other players
			HttpURLConnection post = (HttpURLConnection) new URL(host.scores.url()).openConnection();
			post.setDoOutput(true);
			// game_type=4 is the list that GATE mode submits to, as the count of 21 after ZED
			// shows.
			post.getOutputStream().write(("user=P" + i + "&score=" + i + "&game_type=4").getBytes());
			post.getInputStream().close();
		}
		// The mode is set directly so that submit sends ZED to the gate list.
		GBGameLoop.GAME_MODE = GBGameLoop.GATE;
		submit("ZED");
		assertEquals(21, map().getHSCount());
		host.tap(790, 20); // next: classic easy, which has no scores
		waitForList();
		assertEquals(GBGameLoop.CLASSIC, GBGameLoop.GAME_MODE);
		// -2 is what the count reads for a list with no scores.
		assertEquals(-2, map().getHSCount());
		host.tap(10, 20); // previous: gate again
		waitForList();
		assertEquals(GBGameLoop.GATE, GBGameLoop.GAME_MODE);
		assertEquals(21, map().getHSCount());
		// Dragging from y 300 to 250 moves the list up by 50, which hsOffsetY records as -50.
		host.touch(MotionEvent.ACTION_DOWN, 400, 300);
		host.touch(MotionEvent.ACTION_MOVE, 400, 250);
		host.touch(MotionEvent.ACTION_UP, 400, 250);
		assertEquals(-50f, (Float) Host.field(map(), "hsOffsetY"), 0);
	}

	@Test
	public void unreachableServerShowsConnectionFailed() throws Exception {
		// With the local server stopped the request cannot connect, and the count reads -1.
		host.scores.stop();
		submit("AB");
		assertEquals(-1, map().getHSCount());
	}
}
