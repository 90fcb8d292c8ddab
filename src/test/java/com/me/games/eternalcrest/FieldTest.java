/*
 * Drives the game from a fresh start into a new game and checks the field: the party on the first
 * scene, walking and the camera, event scripts, the choice window, the walker, doors and the crest
 * gate. Each test starts with newGame, which goes through FrontEndTest.menu and taps menu rect 98.
 * The helpers then give input only as touches: pad holds a direction rect and tapButton taps a
 * point off the pad. The checks read AndroidGLView's static fields and the live task list right
 * after the frames run. Device resets those statics on each start, so no test sees another test's
 * state.
 */
package com.me.games.eternalcrest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** New game, walking, events and their scripts, choice, map change. */
@RunWith(RobolectricTestRunner.class)
public class FieldTest {
	/**
	 * Row numbers of the pad rects on page 11, as pad takes them. They also match
	 * PlayerStatus.iDirection: the door test expects DOWN and TownTest expects UP.
	 */
	static final int UP = 0, LEFT = 1, DOWN = 2, RIGHT = 3;

	static Device newGame() {
		Device d = FrontEndTest.menu();
		FrontEndTest.tapRect(d, 98);
		// Fails unless a task of mode 644 is live within 100 frames. The 20 frames after it give
		// the first scene time before callers read its state.
		assertTrue(d.until(644, 100));
		d.frames(20);
		return d;
	}

	/** Holds the pad (table 0 p11 rows 0..3) for n frames. */
	static void pad(Device d, int row, int n) {
		// Aims 22 px in from the rect's top-left corner (columns 0 and 1 of the row), not at its
		// centre. Device.hold sends a down, runs n - 1 frames and sends an up. Each touch also
		// runs frames while onTouchEvent waits, so n is close to the number of frames the
		// direction is fed.
		d.hold(FrontEndTest.layout(d, 11, row, 0) + 22, FrontEndTest.layout(d, 11, row, 1) + 22, n);
	}

	/** A tap away from the pad and the pause rect: the tap button. */
	static void tapButton(Device d, int frames) {
		// Device.tap already runs two frames; the extra frames let the script or event react
		// before the caller checks.
		d.tap(300, 150);
		d.frames(frames);
	}

	static String text(int buffer) {
		// Takes only the first iSceneTextCounter[buffer] chars of the buffer. When the counter is
		// 0 the result is "", which is how the tests see that no text was shown.
		return new String(AndroidGLView.cSceneTextBuf[buffer], 0, AndroidGLView.iSceneTextCounter[buffer]);
	}

	@Test
	public void newGameStartsTheFirstSceneWithTheParty() {
		Device d = newGame();
		assertEquals(0, AndroidGLView.iSetupNo);
		assertTrue(d.modes().contains(471));
		assertTrue(d.modes().contains(483));
		// The start tile is (4, 5) at 32 px per tile, so the pixel position is (128, 160).
		assertEquals(4 * 32, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(5 * 32, AndroidGLView.PlayerStatus.iYpos);
		for (int i = 0; i < 5; i++) {
			// Party order row 7 holds members 0..4 in slots 0..4, and the sixth slot holds -1. Row
			// 1 of each member starts at that member's HP max.
			assertEquals(i, AndroidGLView.iStatus[7][i]);
			assertEquals(d.view().RPG_Status_GetHPMax(0, 0, i), AndroidGLView.iStatus[1][i]);
		}
		assertEquals(-1, AndroidGLView.iStatus[7][5]);
		// Three of item 1 at the start; the shop and potion tests count up and down from this
		// value.
		assertEquals(3, AndroidGLView.iRpgItem[1]);
		assertTrue(d.iQuads > 0);
		// No tap, no talk: the villager in front of the player keeps waiting.
		d.frames(20);
		assertTrue(d.modes().contains(644));
		assertEquals("", text(0));
	}

	@Test
	public void walkingMovesThePlayerAndTheCameraUntilAWall() {
		Device d = newGame();
		// The camera is compared with its value before walking, so any scroll downward passes.
		int camera = AndroidGLView.iMapY[0];
		pad(d, DOWN, 20);
		assertTrue(AndroidGLView.PlayerStatus.iYpos > 5 * 32);
		assertTrue(AndroidGLView.iMapY[0] > camera);
		// Sixty more frames push the player into a wall, where it stops on tile row 16. x stays on
		// column 4 because only DOWN was held.
		pad(d, DOWN, 60);
		assertEquals(16 * 32, AndroidGLView.PlayerStatus.iYpos);
		assertEquals(4 * 32, AndroidGLView.PlayerStatus.iXpos);
	}

	@Test
	public void theVillagerTalksAndTheChoiceTakesThePageOfTheOptionPicked() {
		Device d = newGame();
		tapButton(d, 10);
		assertEquals("Hello, traveller!", text(0));
		// Thirty frames after the second tap, the choice is open: its two options are in text
		// buffers 6 and 7, and each option has its own task.
		tapButton(d, 30);
		assertEquals("Tell me more", text(6));
		assertEquals("Goodbye", text(7));
		assertNotNull(d.task(0x60000602));
		assertNotNull(d.task(0x6000060A));
		// A tap at (100, 18) picks an option. Two frames later EvtStatus[1].iActWork[5] is 1,
		// while buffer 0 still shows the greeting.
		d.tap(100, 18);
		d.frames(2);
		assertEquals(1, AndroidGLView.EvtStatus[1].iActWork[5]);
		assertEquals("Hello, traveller!", text(0));
		// A second tap at the same point moves the text to that option's page, and the task at
		// 0x60000602 is gone.
		d.tap(100, 18);
		d.frames(10);
		assertEquals("Safe travels, then.", text(0));
		assertNull(d.task(0x60000602));
		tapButton(d, 10);
		assertTrue(d.modes().contains(644));
	}

	@Test
	public void theTrickstersScriptRunsEveryOpcode() {
		Device d = newGame();
		// HP of member 0 is set to 1 so that the script's heal can be checked against HP max
		// further down.
		AndroidGLView.iStatus[1][0] = 1;
		// A 3-frame LEFT press turns the player without moving it off column 4.
		pad(d, LEFT, 3);
		assertEquals(4 * 32, AndroidGLView.PlayerStatus.iXpos);
		tapButton(d, 10);
		assertEquals("Watch my tricks!", text(0));
		// Ninety frames let the script reach its last line; every check after this reads what one
		// of its steps left behind.
		tapButton(d, 90);
		assertEquals("Ta-da!", text(0));
		EvtSp trickster = AndroidGLView.EvtStatus[3];
		// The trickster stands 16 px above its start: 5 * 32 - 16 = 144. After the script ends it
		// is back at 160.
		assertEquals(5 * 32 - 16, trickster.iYpos);
		assertEquals(1, trickster.iDirection);
		assertEquals(1, trickster.iMDirection[0]);
		assertEquals(32, AndroidGLView.iMapLX[0]);
		assertNotNull(d.task(0x60000700));
		assertEquals(10, AndroidGLView.SceneValue[1]);
		assertEquals(3, AndroidGLView.SceneValue[3]);
		assertEquals(0x20, AndroidGLView.SceneFlags[0] & 0x20);
		assertEquals(0x0F, AndroidGLView.SceneFlags[2] & 0x0F);
		assertEquals(4, AndroidGLView.bEventFlag[trickster.iNo] & 4);
		assertEquals(100, AndroidGLView.iRpgMoney);
		assertEquals(d.view().RPG_Status_GetHPMax(0, 0, 0), AndroidGLView.iStatus[1][0]);
		assertEquals(3, AndroidGLView.iRpgItem[1]);
		assertEquals(1, AndroidGLView.iRpgItem[2]);
		assertEquals(1, AndroidGLView.iRpgCreast[1]);
		assertEquals(1, AndroidGLView.iAccessorieCnt[1]);
		assertEquals(5, AndroidGLView.iRpgPutAccessorie[0][3]);
		assertEquals(1, AndroidGLView.iMapEncountStop);
		assertEquals(3, AndroidGLView.iWorldNo);
		// The same teleport point the Bell uses in TownTest: scene 1, tile (6, 6), direction 2
		// (DOWN).
		assertArrayEquals(new int[] { 1, 6, 6, 2 }, AndroidGLView.iTelepoStatus);
		assertEquals(2, AndroidGLView.iPlayBGMNo);
		tapButton(d, 10);
		assertTrue(d.modes().contains(644));
		// Money is read again after the script ends, so any change made on closing would show
		// here.
		assertEquals(100, AndroidGLView.iRpgMoney);
		assertEquals(5 * 32, trickster.iYpos);
		// Global flag 5 now removes the cyan one on its next page check.
		d.frames(30);
		assertEquals(0x400000, AndroidGLView.EvtStatus[5].iState & 0x400000);
	}

	@Test
	public void theWalkerWalksOnItsOwn() {
		Device d = newGame();
		int x = AndroidGLView.EvtStatus[4].iXpos;
		boolean moved = false;
		for (int i = 0; i < 20; i++) {
			d.frame();
			// x is sampled on every frame, because the walker may come back to where it began.
			moved |= AndroidGLView.EvtStatus[4].iXpos != x;
		}
		assertTrue(moved);
	}

	/** Through the door right of the start into the house (scene 1), arriving at (5,5). */
	static void toHouse(Device d) {
		// Twenty frames of RIGHT walk into the door. The loop then waits up to 60 frames for scene
		// 1. Nothing is asserted here, so callers check iSetupNo themselves.
		pad(d, RIGHT, 20);
		for (int i = 0; i < 60 && AndroidGLView.iSetupNo != 1; i++) {
			d.frame();
		}
		d.frames(20);
	}

	@Test
	public void theDoorLeadsToTheHouseAndBack() {
		Device d = newGame();
		toHouse(d);
		assertEquals(1, AndroidGLView.iSetupNo);
		assertEquals(1, AndroidGLView.iMapNo);
		assertEquals(5 * 32, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(5 * 32, AndroidGLView.PlayerStatus.iYpos);
		assertEquals(DOWN, AndroidGLView.PlayerStatus.iDirection);
		// Six frames of RIGHT from (5, 5) reach the way out. The player comes back on scene 0 at
		// tile (9, 6).
		pad(d, RIGHT, 6);
		for (int i = 0; i < 60 && AndroidGLView.iSetupNo != 0; i++) {
			d.frame();
		}
		assertEquals(0, AndroidGLView.iSetupNo);
		d.frames(20);
		assertEquals(9 * 32, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(6 * 32, AndroidGLView.PlayerStatus.iYpos);
	}

	@Test
	public void theCrestGateOpensOnlyForItsCrest() {
		Device d = newGame();
		toHouse(d);
		// Without the crest in slot 3, the tap leaves the player in scene 1 with mode 644 live.
		tapButton(d, 10);
		assertEquals(1, AndroidGLView.iSetupNo);
		assertTrue(d.modes().contains(644));
		// Crest 5 in slot 3 of member 0 is what the trickster's script equips. With it, the next
		// tap sends the player to tile (10, 10) of scene 0.
		AndroidGLView.iRpgPutAccessorie[0][3] = 5;
		tapButton(d, 20);
		assertEquals(0, AndroidGLView.iSetupNo);
		assertEquals(10 * 32, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(10 * 32, AndroidGLView.PlayerStatus.iYpos);
	}

	@Test
	public void theSignInTheHouseLeadsBackToTheTitle() {
		Device d = newGame();
		toHouse(d);
		pad(d, LEFT, 3);
		tapButton(d, 10);
		assertEquals("This way leads back\nto the title.", text(0));
		// No extra frames here: until then runs up to 200 frames until mode 614 is live.
		tapButton(d, 0);
		assertTrue(d.until(614, 200));
	}
}
