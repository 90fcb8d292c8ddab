/*
 * Opens the pause menu of a new game and walks its screens by tapping touch rects. It then checks
 * what each screen changes: items, equipment, skills, status, party order, save and load, the exit
 * dialog's suspend save, config volumes and the way back to the title. tap feeds rows one at a
 * time with four frames each, so a list such as 37, 24, 45 is the exact path taken. count and
 * shows scan the task list from tcbHead.next and look only at live tasks. The save tests start a
 * second Device: the cold start resets the statics, so only save.dat in the files directory
 * carries state across.
 */
package com.me.games.eternalcrest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pause menu and its screens; the title's Load and Continue. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	/** Taps the touch rects (table 0 p11 rows) one after another, a few frames each. */
	static void tap(Device d, int... rows) {
		for (int row : rows) {
			FrontEndTest.tapRect(d, row);
			d.frames(4);
		}
	}

	/** A new game with the pause menu opened on the field's pause rect. */
	static Device pause() {
		Device d = FieldTest.newGame();
		// Row 10 is the field's pause rect. Mode 505 must be live after it.
		tap(d, 10);
		assertTrue(d.modes().contains(505));
		return d;
	}

	/** Live tasks of priority prio. */
	static int count(Device d, int prio) {
		int n = 0;
		for (TCB t = AndroidGLView.tcbHead.next; t != null; t = t.next) {
			n += t.act && t.prio == prio ? 1 : 0;
		}
		return n;
	}

	/** Whether a string of table 6 page, row is on the screen. */
	static boolean shows(int page, int row) {
		for (TCB t = AndroidGLView.tcbHead.next; t != null; t = t.next) {
			// Only tasks of mode 49 built from table 6 (_work[7]) count; page and row are in
			// _work[8] and _work[9].
			if (t.act && t.md == 49 && t._work[7] == 6 && t._work[8] == page && t._work[9] == row) {
				return true;
			}
		}
		return false;
	}

	static byte[] saveDat(Device d) throws Exception {
		// Reads the whole file so tests can check single bytes, such as the volumes at 64 and 65.
		return Files.readAllBytes(new File(d.activity.getFilesDir(), "save.dat").toPath());
	}

	@Test
	public void pauseOpensOnItsRectAndClosesOnBack() {
		Device d = pause();
		assertTrue(AndroidGLView.bPause);
		int y = AndroidGLView.PlayerStatus.iYpos;
		// While paused, a 10-frame DOWN hold must not move the player. After row 20 closes the
		// menu, the same hold does.
		FieldTest.pad(d, FieldTest.DOWN, 10);
		assertEquals(y, AndroidGLView.PlayerStatus.iYpos);
		tap(d, 20);
		assertFalse(AndroidGLView.bPause);
		assertFalse(d.modes().contains(505));
		FieldTest.pad(d, FieldTest.DOWN, 10);
		assertTrue(AndroidGLView.PlayerStatus.iYpos > y);
	}

	/** Pointer 1 goes down or up at (x1, y1) while pointer 0 stays at (x0, y0). */
	static MotionEvent secondFinger(int action, int x0, int y0, int x1, int y1) {
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			p[i].id = i;
			p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			c[i].x = i == 0 ? x0 : x1;
			c[i].y = i == 0 ? y0 : y1;
		}
		long t = SystemClock.uptimeMillis();
		// The pointer index in the action is 1, so the down or up belongs to the second finger;
		// the event carries two pointers.
		return MotionEvent.obtain(t, t, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, p, c, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}

	@Test
	public void aSecondFingerOpensThePauseWhileThePadIsHeld() {
		Device d = FieldTest.newGame();
		int x0 = FrontEndTest.layout(d, 11, FieldTest.DOWN, 0) + 22, y0 = FrontEndTest.layout(d, 11, FieldTest.DOWN, 1) + 22;
		// The second finger aims 36 and 16 px into the pause rect; the first aims 22 px in both
		// axes into the DOWN pad rect.
		int x1 = FrontEndTest.layout(d, 11, 10, 0) + 36, y1 = FrontEndTest.layout(d, 11, 10, 1) + 16;
		d.touch(MotionEvent.ACTION_DOWN, x0, y0);
		d.frames(3);
		// Pointer 0 has been down for three frames. Pointer 1's down and up reach the game while
		// pointer 0 is still down, and the menu must open anyway.
		d.touch(secondFinger(MotionEvent.ACTION_POINTER_DOWN, x0, y0, x1, y1));
		d.frames(2);
		d.touch(secondFinger(MotionEvent.ACTION_POINTER_UP, x0, y0, x1, y1));
		d.touch(MotionEvent.ACTION_UP, x0, y0);
		d.frames(4);
		assertTrue(d.modes().contains(505));
	}

	@Test
	public void aPotionHealsAHurtMember() {
		Device d = pause();
		AndroidGLView.iStatus[1][0] = 10;
		// The potion takes member 0 from 10 HP to 40, and item 1 drops from 3 to 2.
		tap(d, 37, 24, 45);
		d.frames(20);
		assertEquals(40, AndroidGLView.iStatus[1][0]);
		assertEquals(2, AndroidGLView.iRpgItem[1]);
	}

	@Test
	public void theAccessoryRaisesHpMaxAndTheCrestChangesTheClass() {
		Device d = pause();
		// Row 38 twice, then 67 and 24, puts accessory 4 in slot 2 of member 0, which makes HP max
		// 80.
		tap(d, 38, 38, 67, 24);
		assertEquals(4, AndroidGLView.iRpgPutAccessorie[0][2]);
		assertEquals(80, d.view().RPG_Status_GetHPMax(0, 0, 0));
		// Rows 68, 28, 28 put crest 5 in slot 3. Row 5 + 8 of page 9 must then be on screen.
		tap(d, 68, 28, 28);
		assertEquals(5, AndroidGLView.iRpgPutAccessorie[0][3]);
		assertTrue(shows(9, 5 + 8));
	}

	@Test
	public void aSkillFromTheMenuHealsAndCostsMp() {
		Device d = pause();
		AndroidGLView.iStatus[1][0] = 10;
		tap(d, 41, 41, 48, 48, 24, 45);
		d.frames(20);
		assertEquals(40, AndroidGLView.iStatus[1][0]);
		// After the heal, member 3's row 2 value must read 22.
		assertEquals(22, AndroidGLView.iStatus[2][3]);
	}

	@Test
	public void statusShowsClassLevelsAndSkills() {
		Device d = pause();
		// The fourth member, Dax, wears crest 3 at class level 1: its first skill is listed.
		tap(d, 42, 42, 56, 56, 56);
		assertEquals(1, AndroidGLView.SceneValue[95 + 3]);
		assertEquals(0, AndroidGLView.SceneValue[95]);
		assertTrue(shows(5, 18));
	}

	@Test
	public void aReserveSwapsWithAMember() {
		Device d = pause();
		// Rows 158 and 162 pick the two slots. Exactly one task of priority 0x20003029 is live
		// between the picks, and row 152 swaps slots 0 and 4 of the party order.
		tap(d, 39, 39, 158, 162);
		assertEquals(1, count(d, 0x20003029));
		tap(d, 152);
		assertEquals(4, AndroidGLView.iStatus[7][0]);
		assertEquals(0, AndroidGLView.iStatus[7][4]);
	}

	@Test
	public void saveThenLoadAfterARestart() {
		Device d = FieldTest.newGame();
		// The trickster sets scene flags and values; a save keeps the flags apart from the values.
		FieldTest.pad(d, FieldTest.LEFT, 3);
		FieldTest.tapButton(d, 10);
		FieldTest.tapButton(d, 90);
		FieldTest.tapButton(d, 10);
		// The walk can stop between tiles. Load puts the player on a tile, so the checks round
		// down to multiples of 32; for example, y 230 loads as 224.
		FieldTest.pad(d, FieldTest.DOWN, 12);
		d.frames(10);
		int x = AndroidGLView.PlayerStatus.iXpos, y = AndroidGLView.PlayerStatus.iYpos;
		// Copied now, because the load must bring back exactly these flags.
		byte[] flags = AndroidGLView.SceneFlags.clone();
		// A value set by hand just before the save proves that the load reads save.dat and not the
		// new-game defaults.
		AndroidGLView.iStatus[1][2] = 7;
		// Pause, rows 40 and 62 twice each, then 58, saves; ConfigData[255 + 30] then reads 1.
		tap(d, 10, 40, 40, 62, 62, 58);
		assertEquals(1, AndroidGLView.ConfigData[255 + 30]);
		d = Device.start();
		assertTrue(d.until(614, 300));
		d.tap(300, 200);
		assertTrue(d.until(619, 100));
		d.frames(5);
		// Rows 99, 62, 62, 58 on the menu load that same slot, and iNowSaveNo must read 1.
		tap(d, 99, 62, 62, 58);
		assertTrue(d.until(644, 100));
		assertEquals(1, AndroidGLView.iNowSaveNo);
		assertEquals(7, AndroidGLView.iStatus[1][2]);
		assertEquals(x / 32 * 32, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(y / 32 * 32, AndroidGLView.PlayerStatus.iYpos);
		assertArrayEquals(flags, AndroidGLView.SceneFlags);
	}

	@Test
	public void continueResumesTheSuspendSaveOfTheExitDialog() {
		Device d = FieldTest.newGame();
		FieldTest.pad(d, FieldTest.DOWN, 12);
		d.frames(10);
		int y = AndroidGLView.PlayerStatus.iYpos;
		d.back();
		assertTrue(d.until(11, 10));
		// Row 58 of the exit dialog finishes the activity. The position survives only through the
		// suspend save.
		tap(d, 58);
		assertTrue(d.activity.isFinishing());
		d = Device.start();
		assertTrue(d.until(614, 300));
		d.tap(300, 200);
		assertTrue(d.until(619, 100));
		d.frames(5);
		// Row 100 on the menu resumes from that save; ConfigData[255 + 90] reads 0 afterwards.
		tap(d, 100);
		assertTrue(d.until(644, 100));
		assertEquals(y / 32 * 32, AndroidGLView.PlayerStatus.iYpos);
		assertEquals(0, AndroidGLView.ConfigData[255 + 90]);
	}

	@Test
	public void configVolumesPersistAndItsScreensOpenAndClose() throws Exception {
		Device d = FieldTest.newGame();
		// The trickster gives crest 1: with it every crest has been found, which opens the sound test.
		FieldTest.pad(d, FieldTest.LEFT, 3);
		FieldTest.tapButton(d, 10);
		FieldTest.tapButton(d, 90);
		FieldTest.tapButton(d, 10);
		// Rows 43, 43, 117, 87, 89 set the first volume to 9. ConfigData[64], byte 64 of save.dat
		// and fVolume 0.9 must all agree, so the change is written at once.
		tap(d, 10, 43, 43, 117, 87, 89);
		assertEquals(9, AndroidGLView.ConfigData[64]);
		assertEquals(9, saveDat(d)[64]);
		assertEquals(0.9f, d.view().fVolume, 0.001f);
		// The second volume reaches 10, and fVolumeSE is that value divided by 10, giving 1.0.
		tap(d, 118, 118, 87, 90);
		assertEquals(10, AndroidGLView.ConfigData[65]);
		assertEquals(10, saveDat(d)[65]);
		assertEquals(1f, d.view().fVolumeSE, 0.001f);
		// Pairs of a config row and the mode it opens. After each, row 20 must return to mode 514.
		int[][] screens = { { 119, 519 }, { 120, 522 }, { 121, 524 }, { 122, 526 } };
		for (int[] s : screens) {
			tap(d, s[0], s[0]);
			assertTrue(d.modes().contains(s[1]));
			tap(d, 20);
			assertTrue(d.modes().contains(514));
		}
	}

	@Test
	public void backToTitleFadesToTheTitle() {
		Device d = pause();
		// Rows 44, 44, 58 end the game. Once mode 614 is live, mode 644 must be gone.
		tap(d, 44, 44, 58);
		assertTrue(d.until(614, 200));
		assertFalse(d.modes().contains(644));
	}
}
