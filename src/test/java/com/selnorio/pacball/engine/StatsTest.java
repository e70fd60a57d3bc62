/*
 * Tests Stats against the app's real SQLite database, as GBall's activity creates it, and against
 * the shared preferences when no database is given. It covers medals by clear time, the fastest
 * gate time, and stage medals and locks. Records are shown to be saved by building a second Stats
 * on the same database and reading them back.
 */
package com.selnorio.pacball.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.selnorio.pacball.GBGameLoop;
import com.selnorio.pacball.GBall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

	private Activity activity;
	private SQLiteDatabase db;

	@Before
	public void open() {
		// the Stages table as GBall creates it
		activity = Robolectric.buildActivity(GBall.class).create().get();
		db = activity.openOrCreateDatabase("GBallDatabase", 0, null);
		// STAGE is static, so it is reset for each test.
		GBGameLoop.STAGE = 0;
	}

	private Stats stats(SQLiteDatabase database) {
		return new Stats(activity, null, database, new SoundLibrary(activity, 16, 1));
	}

	@Test
	public void medalsGoToTimesUnderTheLimitsAndAreOnlyRaisedAndKept() {
		Stats stats = stats(db);
		stats.resetClassic();
		stats.setStage(0);
		stats.resetStage();
		stats.advance(stats.getMinSilverTime(0)); // exactly the silver limit: bronze
		stats.checkStage();
		assertEquals(1, stats.getMedal(0));
		assertTrue(stats.getAttainedBronze());
		stats.resetStage();
		stats.advance(stats.getMinGoldTime(0) - 1);
		stats.checkStage();
		// One under the gold limit gives 3. A slower run after it leaves 3, so medals are only
		// ever raised, and a fresh Stats reads 3 from the database.
		assertEquals(3, stats.getMedal(0));
		stats.resetStage();
		stats.advance(stats.getMinBronzeTime(0) - 1);
		stats.checkStage();
		assertEquals(3, stats.getMedal(0));
		assertEquals(3, stats(db).getMedal(0));
	}

	@Test
	public void gateKeepsTheFastestTimeAcrossRestarts() {
		Stats stats = stats(db);
		stats.resetGate();
		stats.setStage(0);
		stats.resetStage();
		stats.advance(5000);
		stats.checkStage();
		stats.resetStage();
		stats.advance(6000);
		stats.checkStage();
		// The 6000 run is slower than the 5000 one, so it sets no new record and 5000 stays saved.
		assertFalse(stats.getAttainedFastestTime());
		assertEquals(5000, stats(db).getFastestTime(0));
	}

	@Test
	public void withoutADatabaseRecordsComeFromThePreferences() {
		// Each string gives one value per stage, in order: medals 2, 0 and 3, and locks 0 for
		// unlocked and 1 for locked.
		activity.getSharedPreferences("G-Ball", 0).edit().putString("StageMedals", "2 0 3").putString("StageLocks", "0 1").commit();
		Stats stats = stats(null);
		assertEquals(2, stats.getMedal(0));
		assertEquals(3, stats.getMedal(2));
		assertFalse(stats.getLocked(0));
		assertTrue(stats.getLocked(1));
		assertTrue(stats.getLocked(7)); // from the stages resource
	}
}
