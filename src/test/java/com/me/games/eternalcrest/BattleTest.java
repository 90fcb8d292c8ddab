package com.me.games.eternalcrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A walking encounter won with attacks, the other commands, the lost battle. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	/**
	 * SLIME is the slime's column in iStatus; members use columns 0..3.
	 */
	static final int PANEL = 0x60010600, SLIME = 7;

	/** The battle's own task (md 52 on); task 76 shares its priority. */
	static TCB battle(Device d) {
		for (TCB t = AndroidGLView.tcbHead.next; t != null; t = t.next) {
			if (t.act && t.prio == 0x60010001 && t.md != 76) {
				return t;
			}
		}
		return null;
	}

	/** A new game, the house by the world map's second place, then walking to and fro until a battle starts. */
	static Device encounter() {
		Device d = TownTest.town();
		FieldTest.pad(d, FieldTest.DOWN, 8);
		int dir = FieldTest.RIGHT;
		// At most 60 steps; the player turns at x 608 and x 128 (tiles 19 and 4 of 32 px).
		for (int i = 0; i < 60 && battle(d) == null; i++) {
			FieldTest.pad(d, dir, 4);
			dir = AndroidGLView.PlayerStatus.iXpos >= 19 * 32 ? FieldTest.LEFT : AndroidGLView.PlayerStatus.iXpos <= 4 * 32 ? FieldTest.RIGHT : dir;
		}
		assertNotNull(battle(d));
		assertEquals(1, AndroidGLView.iBattleGroupNo);
		return d;
	}

	/** Waits for a member's command panel: its character, or -1 once the battle is decided. */
	static int turn(Device d) {
		for (int i = 0; i < 600; i++) {
			TCB p = d.task(PANEL);
			// md 258 is the panel waiting for a command; _work[0] holds the member.
			if (p != null && p.md == 258) {
				return p._work[0];
			}
			if (battle(d) == null || battle(d).md > 61) {
				return -1;
			}
			d.frame();
		}
		fail("no turn");
		return -1;
	}

	/** Taps the command button (table 0 p11 rows 13..18) once, or twice: the second confirms the target. */
	static void command(Device d, int row, int taps) {
		for (int i = 0; i < taps; i++) {
			FrontEndTest.tapRect(d, row);
			d.frames(2);
		}
	}

	/** Runs frames until the battle task reaches md (or passes it); false if it never does. */
	static boolean reach(Device d, int md, int max) {
		for (int i = 0; i < max; i++) {
			if (battle(d) != null && battle(d).md >= md) {
				return true;
			}
			d.frame();
		}
		return false;
	}

	static int hpMax(Device d, int ch) {
		return d.view().RPG_Status_GetHPMax(0, 0, ch);
	}

	@Test
	public void walkingMeetsTheSlimeAttacksKillItAndTheResultsAddExpClassMoneyAndTheDrop() {
		Device d = encounter();
		int x = AndroidGLView.PlayerStatus.iXpos, y = AndroidGLView.PlayerStatus.iYpos;
		int first = turn(d);
		// The slime starts with 40 HP.
		assertEquals(40, AndroidGLView.iStatus[1][SLIME]);
		// A battle starts each member with two sure hits; an attack decides its miss once.
		command(d, 14, 2);
		// Waits until the first hit lands before checking its count.
		for (int i = 0; i < 200 && AndroidGLView.iStatus[1][SLIME] == 40; i++) {
			d.frame();
		}
		assertEquals(1, AndroidGLView.iStatus[6][first]);
		while (turn(d) >= 0) {
			command(d, 14, 2);
		}
		assertTrue(reach(d, 88, 300));
		assertEquals(0, AndroidGLView.iStatus[1][SLIME]);
		// Every member gets the same rewards, not only those who attacked.
		for (int ch = 0; ch < 4; ch++) {
			assertEquals(12, AndroidGLView.iStatus[8][ch]);
			assertEquals(2, AndroidGLView.iStatus[9][ch]);
		}
		d.tap(300, 200);
		assertTrue(reach(d, 91, 10));
		for (int ch = 0; ch < 4; ch++) {
			assertEquals(2, AndroidGLView.iStatus[47 + AndroidGLView.iRpgPutAccessorie[ch][3]][ch]);
		}
		d.tap(300, 200);
		assertTrue(reach(d, 93, 10));
		assertEquals(10, AndroidGLView.iRpgMoney);
		d.tap(300, 200);
		assertTrue(reach(d, 95, 10));
		assertEquals(4, AndroidGLView.iRpgItem[1]);
		// One page a member who went up, each waiting for a tap; then the field where it was.
		int pages = 0;
		for (int i = 0; i < 300 && battle(d) != null; i++) {
			if (battle(d).md == 95 || battle(d).md == 100) {
				pages += battle(d).md == 100 ? 1 : 0;
				d.tap(300, 200);
			}
			d.frame();
		}
		assertEquals(4, pages);
		assertNull(battle(d));
		d.frames(10);
		// Mode 483 is the field again.
		assertTrue(d.modes().contains(483));
		assertEquals(1, AndroidGLView.iSetupNo);
		assertEquals(x, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(y, AndroidGLView.PlayerStatus.iYpos);
	}

	@Test
	public void aSkillCostsItsMpAndHurtsTheFoe() {
		Device d = encounter();
		int ch;
		// Row 17 is used on every turn until member 0's comes.
		while ((ch = turn(d)) != 0) {
			assertTrue(ch > 0);
			command(d, 17, 1);
		}
		int mp = AndroidGLView.iStatus[2][0], hp = AndroidGLView.iStatus[1][SLIME];
		command(d, 15, 1);
		d.frames(2);
		FrontEndTest.tapRect(d, 24);
		d.frames(2);
		d.tap(200, 112);
		for (int i = 0; i < 200 && AndroidGLView.iStatus[2][0] == mp; i++) {
			d.frame();
		}
		// The skill costs 3 MP and takes more than 30 HP.
		assertEquals(mp - 3, AndroidGLView.iStatus[2][0]);
		assertTrue(AndroidGLView.iStatus[1][SLIME] < hp - 30);
	}

	@Test
	public void aPotionGoesDownByOneAndHealsTheMemberHurt() {
		Device d = encounter();
		int slot = -1;
		while (turn(d) >= 0 && slot < 0) {
			for (int i = 0; i < 4; i++) {
				// Takes the first member below full HP; turns are passed until the slime has hurt
				// someone.
				slot = slot < 0 && AndroidGLView.iStatus[1][i] < hpMax(d, i) ? i : slot;
			}
			if (slot < 0) {
				int ch = d.task(PANEL)._work[0];
				command(d, 17, 1);
				assertEquals(0x100, AndroidGLView.iStatus[5][ch] & 0x100);
			}
		}
		assertTrue(slot >= 0);
		int hp = AndroidGLView.iStatus[1][slot];
		command(d, 16, 1);
		d.frames(2);
		FrontEndTest.tapRect(d, 24);
		d.frames(2);
		// Two taps on the member: select, then confirm.
		for (int i = 0; i < 2; i++) {
			d.tap(FrontEndTest.layout(d, 4, slot, 0), FrontEndTest.layout(d, 4, slot, 1));
			d.frames(2);
		}
		// The slime may strike first: the potion's own step is the frame HP goes up.
		for (int i = 0; i < 200 && AndroidGLView.iStatus[1][slot] <= hp; i++) {
			hp = AndroidGLView.iStatus[1][slot];
			d.frame();
		}
		assertEquals(2, AndroidGLView.iRpgItem[1]);
		assertEquals(Math.min(hp + 30, hpMax(d, slot)), AndroidGLView.iStatus[1][slot]);
		// Leaving in the battle keeps the items as they were before it.
		d.back();
		assertTrue(d.until(11, 10));
		FrontEndTest.tapRect(d, 58);
		assertTrue(d.activity.isFinishing());
		assertEquals(3, AndroidGLView.iRpgItem[1]);
		assertEquals(3, AndroidGLView.iRpgItemBack[1]);
	}

	@Test
	public void burstOnceTheGaugeIsFullEmptiesItAndKillsTheSlime() {
		Device d = encounter();
		int ch;
		// Passing turns fills the gauge until it reaches its maximum.
		while ((ch = turn(d)) >= 0 && AndroidGLView.iStatus[3][ch] < d.view().RPG_Status_GetBurstMax(0, 0, ch)) {
			command(d, 17, 1);
		}
		assertTrue(ch >= 0);
		command(d, 13, 2);
		assertTrue(reach(d, 84, 600));
		assertEquals(0, AndroidGLView.iStatus[3][ch]);
		assertEquals(0, AndroidGLView.iStatus[1][SLIME]);
	}

	@Test
	public void escapeLeavesForTheFieldWithNoRewards() {
		Device d = encounter();
		int x = AndroidGLView.PlayerStatus.iXpos;
		while (turn(d) >= 0) {
			command(d, 18, 1);
		}
		for (int i = 0; i < 200 && battle(d) != null; i++) {
			// Escaping must skip md 82..104, the reward steps.
			assertTrue(battle(d).md < 82 || battle(d).md >= 105);
			d.frame();
		}
		assertNull(battle(d));
		d.frames(10);
		assertTrue(d.modes().contains(483));
		assertEquals(x, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(0, AndroidGLView.iStatus[8][0]);
		assertEquals(0, AndroidGLView.iRpgMoney);
	}

	@Test
	public void autoFightsOnWithoutCommands() {
		Device d = encounter();
		turn(d);
		FrontEndTest.tapRect(d, 11);
		assertTrue(reach(d, 88, 900));
		assertEquals(12, AndroidGLView.iStatus[8][0]);
	}

	@Test
	public void theFoesDragonDownsThePartyAndTheTitleComesBack() {
		Device d = FieldTest.newGame();
		FieldTest.pad(d, FieldTest.RIGHT, 5);
		FieldTest.pad(d, FieldTest.UP, 12);
		// The walk ends beside the dragon; button 10 starts its battle (group 2).
		FieldTest.pad(d, FieldTest.RIGHT, 68);
		FieldTest.pad(d, FieldTest.DOWN, 4);
		FieldTest.pad(d, FieldTest.LEFT, 3);
		FieldTest.tapButton(d, 10);
		assertNotNull(battle(d));
		assertEquals(2, AndroidGLView.iBattleGroupNo);
		while (turn(d) >= 0) {
			command(d, 14, 2);
		}
		assertTrue(reach(d, 73, 300));
		for (int ch = 0; ch < 4; ch++) {
			assertEquals(0, AndroidGLView.iStatus[1][ch]);
		}
		// Mode 614 is the title per this test's name.
		assertTrue(d.until(614, 300));
		assertNull(battle(d));
	}
}
