/*
 * Takes a new game out to the world map and into its second place, then checks the shop, the inn,
 * the number-pad lock and the two travel items. worldMap goes through FieldTest.toHouse and walks
 * UP until mode 598 is live. town taps place row 2 twice, then waits for mode 602 and then 644.
 * Taps come in three forms: tapPlace uses page 16 columns 2 and 3, padKey shifts page 11 rows by
 * (160, 48), and the rest reuse PauseTest.tap and FieldTest.tapButton.
 */
package com.me.games.eternalcrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Number pad, shop, inn, world map, teleport item. */
@RunWith(RobolectricTestRunner.class)
public class TownTest {

	/** Through the house's way out to the world map. */
	static Device worldMap() {
		Device d = FieldTest.newGame();
		FieldTest.toHouse(d);
		// Four frames of UP from the house's arrival tile (5, 5) reach the way out.
		FieldTest.pad(d, FieldTest.UP, 4);
		assertTrue(d.until(598, 60));
		d.frames(5);
		return d;
	}

	/** The world map's second place: the house at (12,8) facing up, between the shop, inn and lock. */
	static Device town() {
		Device d = worldMap();
		tapPlace(d, 2);
		tapPlace(d, 2);
		assertTrue(d.until(602, 30));
		assertTrue(d.until(644, 100));
		d.frames(20);
		return d;
	}

	static void tapPlace(Device d, int row) {
		// Aims 20 px into the place, using columns 2 and 3 of page 16 rather than 0 and 1; the
		// three frames let the map react.
		d.tap(FrontEndTest.layout(d, 16, row, 2) + 20, FrontEndTest.layout(d, 16, row, 3) + 20);
		d.frames(3);
	}

	@Test
	public void theWorldMapTakesThePlayerToThePlacePicked() {
		Device d = town();
		assertEquals(1, AndroidGLView.iSetupNo);
		assertEquals(12 * 32, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(8 * 32, AndroidGLView.PlayerStatus.iYpos);
		assertEquals(FieldTest.UP, AndroidGLView.PlayerStatus.iDirection);
	}

	@Test
	public void theShopSellsAndBuys() {
		Device d = town();
		// Money is set to 100 so each trade can be read off: a buy costs 10 (100 to 90) and a sell
		// gives 5 (90 to 95).
		AndroidGLView.iRpgMoney = 100;
		FieldTest.tapButton(d, 10);
		assertTrue(d.modes().contains(575));
		// Rows 73, 140, 89 buy one of item 1, taking it from 3 to 4. Rows 20, 74, 74, 140, 89 sell
		// it back.
		PauseTest.tap(d, 73, 140, 89);
		assertEquals(90, AndroidGLView.iRpgMoney);
		assertEquals(4, AndroidGLView.iRpgItem[1]);
		PauseTest.tap(d, 20, 74, 74, 140, 89);
		assertEquals(95, AndroidGLView.iRpgMoney);
		assertEquals(3, AndroidGLView.iRpgItem[1]);
		// Two row-20 taps and six frames must lead back to mode 644.
		PauseTest.tap(d, 20, 20);
		d.frames(6);
		assertTrue(d.modes().contains(644));
	}

	@Test
	public void theInnRefusesWithoutMoneyAndHealsForIt() {
		Device d = town();
		FieldTest.pad(d, FieldTest.LEFT, 3);
		FieldTest.tapButton(d, 10);
		// With the starting money, row 58 shows mode 592. A tap returns to mode 644 with nothing
		// changed.
		FrontEndTest.tapRect(d, 58);
		d.frames(10);
		assertTrue(d.modes().contains(592));
		d.tap(300, 150);
		d.frames(10);
		assertTrue(d.modes().contains(644));
		// With 30 money the stay costs 10 and fills member 0's HP from 1 up to its max.
		AndroidGLView.iRpgMoney = 30;
		AndroidGLView.iStatus[1][0] = 1;
		FieldTest.tapButton(d, 10);
		FrontEndTest.tapRect(d, 58);
		d.frames(60);
		assertEquals(20, AndroidGLView.iRpgMoney);
		assertEquals(d.view().RPG_Status_GetHPMax(0, 0, 0), AndroidGLView.iStatus[1][0]);
	}

	@Test
	public void theNumberPadOpensTheLockOnlyForItsCode() {
		Device d = town();
		FieldTest.pad(d, FieldTest.RIGHT, 3);
		// The lock's event number indexes bEventFlag, and bit 0 is the bit this test watches.
		int lock = AndroidGLView.EvtStatus[6].iNo;
		FieldTest.tapButton(d, 10);
		d.frames(2);
		// Keys 103 then 113 alone must leave bit 0 clear.
		padKey(d, 103);
		padKey(d, 113);
		d.frames(10);
		assertEquals(0, AndroidGLView.bEventFlag[lock] & 1);
		FieldTest.tapButton(d, 10);
		d.frames(2);
		// Keys 103..106 followed by 113 set bit 0.
		for (int key : new int[] { 103, 104, 105, 106, 113 }) {
			padKey(d, key);
		}
		d.frames(10);
		assertEquals(1, AndroidGLView.bEventFlag[lock] & 1);
	}

	@Test
	public void theWingFromThePauseMenuOpensTheWorldMap() {
		Device d = FieldTest.newGame();
		assertEquals(1, AndroidGLView.iRpgItem[5]);
		// Rows 10, 37, 25, 25 reach the world map within 120 frames, and item 5 goes from 1 to 0.
		PauseTest.tap(d, 10, 37, 25, 25);
		assertTrue(d.until(598, 120));
		assertEquals(0, AndroidGLView.iRpgItem[5]);
	}

	/** The trickster sets the teleport point, scene 1 at (6,6) facing down, and gives the Bell. */
	@Test
	public void theTrickstersBellTakesThePartyToTheTeleportPoint() {
		Device d = FieldTest.newGame();
		FieldTest.pad(d, FieldTest.LEFT, 3);
		FieldTest.tapButton(d, 10);
		FieldTest.tapButton(d, 90);
		FieldTest.tapButton(d, 10);
		assertEquals(1, AndroidGLView.iRpgItem[6]);
		// Rows 10, 37, 27, 27 use item 6, the Bell. The loop then waits up to 120 frames for scene
		// 1.
		PauseTest.tap(d, 10, 37, 27, 27);
		for (int i = 0; i < 120 && AndroidGLView.iSetupNo != 1; i++) {
			d.frame();
		}
		d.frames(20);
		assertEquals(1, AndroidGLView.iSetupNo);
		assertEquals(6 * 32, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(6 * 32, AndroidGLView.PlayerStatus.iYpos);
		assertEquals(FieldTest.DOWN, AndroidGLView.PlayerStatus.iDirection);
		assertEquals(0, AndroidGLView.iRpgItem[6]);
	}

	static void padKey(Device d, int row) {
		// The key pad sits at (160, 48) on screen relative to the page 11 rows. Each key is tapped
		// 32 and 24 px in.
		d.tap(160 + FrontEndTest.layout(d, 11, row, 0) + 32, 48 + FrontEndTest.layout(d, 11, row, 1) + 24);
		d.frames(2);
	}
}
