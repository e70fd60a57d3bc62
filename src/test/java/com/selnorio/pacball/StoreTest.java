/*
 * Drives the in-game store through Host. Each test seeds the saved android head count, the credits
 * spent in the store, before the game starts. It then taps through categories, the confirm dialog
 * and the stage select to buy, pick and unlock things, and checks Stats and Player afterwards. Two
 * tests check coin packs bought with money: one relies on the billing service's default answer and
 * one replaces the service. One test also restarts to show that purchases and the open store
 * survive.
 */
package com.selnorio.pacball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.android.vending.billing.BillingService;
import com.selnorio.pacball.engine.Player;
import com.selnorio.pacball.engine.Stats;
import com.selnorio.pacball.util.Inventory;
import com.selnorio.pacball.util.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	private Host host;

	// starts the game with this many android heads saved from earlier play
	private void start(int heads) throws Exception {
		GBGameLoop.STORE_MENU = GBGameLoop.STORE_MAIN; // as in a new process
		// Written before the Host is built, so the game reads this count when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences(GBGameLoop.PREFS_NAME, 0).edit().putInt("AndroidHeads", heads).commit();
		host = new Host(GBall.class);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.MAIN_MENU, 10000));
	}

	@After
	public void stop() {
		if (host != null)
			host.close();
	}

	private Stats stats() throws Exception {
		return (Stats) host.field("stats");
	}

	private Player player() throws Exception {
		return (Player) host.field("player");
	}

	// from the main menu into a category: 1 coins, 2 balls, 3 power-ups, 4 lives, 5 enemies, 6 keys
	private void openCategory(int category) throws Exception {
		host.tap(82, 390);
		assertEquals(GBGameLoop.STORE, host.get("GAME_STATE"));
		// Categories sit in 3 columns 224 apart and 2 rows 184 apart. Category 5 gives (5-1)%3 = 1
		// and (5-1)/3 = 1, which is a tap at 400,376.
		host.tap(176 + 224 * ((category - 1) % 3), 192 + 184 * ((category - 1) / 3));
		// STORE_MENU then holds the category number itself.
		assertEquals(category, GBGameLoop.STORE_MENU);
		host.waitMs(1000); // the items settle into place
	}

	@Test
	public void ballThemeIsBoughtWithCreditsAfterConfirmingThenPicked() throws Exception {
		start(120);
		openCategory(GBGameLoop.STORE_BALLS);
		host.tap(330, 254); // beach ball, 100
		assertTrue(GBGameLoop.SURE_SHOW);
		host.tap(510, 335); // yes
		assertFalse(GBGameLoop.SURE_SHOW);
		// 120 heads less the beach ball's 100 leaves 20, and the bought theme is put on the ball
		// at once.
		assertEquals(20, stats().getAndroidHeads());
		assertTrue(stats().getHasBallTheme(1));
		assertEquals(1, player().getBallType());
		host.tap(550, 254); // soccer ball, 150: too few credits
		// With 20 heads the 150 ball opens no dialog, and picking an owned ball costs nothing.
		assertFalse(GBGameLoop.SURE_SHOW);
		host.tap(110, 254); // the owned first ball
		assertEquals(0, player().getBallType());
		assertEquals(20, stats().getAndroidHeads());
	}

	@Test
	public void aCategoryIsBrowsedByDraggingAndBackLeavesTheStore() throws Exception {
		start(0);
		openCategory(GBGameLoop.STORE_BALLS);
		float diff = GBGameLoop.STORE_DIFF;
		host.touch(MotionEvent.ACTION_DOWN, 600, 440); // below the items
		host.touch(MotionEvent.ACTION_MOVE, 400, 440);
		host.touch(MotionEvent.ACTION_UP, 400, 440);
		host.waitMs(500);
		// A 200 pixel drag to the left lowers STORE_DIFF by 200, within 1.
		assertEquals(diff - 200, GBGameLoop.STORE_DIFF, 1);
		// The first back tap leaves the category for the store's main page, and the second leaves
		// the store.
		host.tap(69, 31);
		assertEquals(GBGameLoop.STORE_MAIN, GBGameLoop.STORE_MENU);
		host.tap(69, 31);
		assertEquals(GBGameLoop.MAIN_MENU, host.get("GAME_STATE"));
	}

	@Test
	public void noAndATouchOutsideCloseTheConfirmDialogWithoutBuying() throws Exception {
		start(500);
		openCategory(GBGameLoop.STORE_POWERS);
		int powerUps = stats().getPowerUps();
		host.tap(180, 254); // 5 power-ups
		assertTrue(GBGameLoop.SURE_SHOW);
		host.tap(290, 335); // no
		assertFalse(GBGameLoop.SURE_SHOW);
		host.tap(180, 254);
		host.tap(700, 450); // outside
		assertFalse(GBGameLoop.SURE_SHOW);
		// Neither way of closing spent anything; only yes takes 50 heads and adds the 5 power-ups.
		assertEquals(500, stats().getAndroidHeads());
		host.tap(180, 254);
		host.tap(510, 335); // yes
		assertEquals(450, stats().getAndroidHeads());
		assertEquals(powerUps + 5, stats().getPowerUps());
	}

	@Test
	public void lockedStageIsUnlockedWithCredits() throws Exception {
		start(100);
		host.tap(400, 210); // play: stage select
		assertEquals(GBGameLoop.STAGE_SELECT, host.get("GAME_STATE"));
		// Index 6 is the seventh stage.
		assertTrue(stats().getLocked(6));
		host.tap(741, 146); // stage 7, locked
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.STAGE_SELECT, 8000));
		host.tap(730, 30); // unlock
		assertFalse(stats().getLocked(6));
		// The unlock takes exactly that stage's cost from the heads.
		assertEquals(100 - stats().getAndroidCost(6), stats().getAndroidHeads());
	}

	@Test
	public void coinPackIsRefusedByTheBillingServiceAndNothingIsCredited() throws Exception {
		start(0);
		assertTrue(GBall.hasBilling);
		openCategory(GBGameLoop.STORE_COINS);
		host.tap(330, 254); // 300 credits
		// The default billing service refuses, so the 0 heads stay 0.
		assertEquals(0, stats().getAndroidHeads());
	}

	@Test
	public void paidPurchasesAreCreditedAndKeptAfterARestart() throws Exception {
		start(0);
		// a billing service that answers paid, and owns the beach ball
		((GBall) host.activity).billing = new BillingService(host.activity) {
			@Override protected boolean charge(String sku) { return true; }
			@Override public Inventory queryInventory() {
				Inventory inventory = new Inventory();
				inventory.addPurchase(new Purchase(GBGameLoop.PREFS_SKU_BEACHBALL));
				return inventory;
			}
		};
		GBGameLoop loop = (GBGameLoop) host.loop();
		// Owned items are read from the replaced service's inventory, which marks ball theme 1 as
		// owned before any visit to the store.
		loop.updateOwnedItems(((GBall) host.activity).billing.queryInventory());
		assertTrue(stats().getHasBallTheme(1));
		openCategory(GBGameLoop.STORE_COINS);
		host.tap(330, 254); // 300 credits
		// charge answers true, so the 300 credit pack is credited in full.
		assertEquals(300, stats().getAndroidHeads());
		host.close();
		host = new Host(GBall.class);
		assertTrue(host.waitFor("GAME_STATE", GBGameLoop.STORE, 10000)); // it goes on where it was left
		assertEquals(300, stats().getAndroidHeads());
		assertTrue(stats().getHasBallTheme(1));
	}
}
