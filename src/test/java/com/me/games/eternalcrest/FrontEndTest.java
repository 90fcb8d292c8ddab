/*
 * Starts the game with Device and checks what happens before the field: the title and menu, the
 * exit dialog, the web item, Android lifecycle calls, the colours sent to GL, and how the activity
 * handles the authorisation result. layout reads table 0 of pBinaryData[0] through the view's own
 * Table_GetValue, so every tap follows the game's data rather than fixed points. menu gives the
 * other test classes a game that has passed mode 614 and reached mode 619. colours wraps the GL of
 * one frame in a proxy to record the current colour of each draw.
 */
package com.me.games.eternalcrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Start, exit, web link, lifecycle and the authorisation result. */
@RunWith(RobolectricTestRunner.class)
public class FrontEndTest {
	static final int MENU_CURSOR = 0x60040015;

	static int layout(Device d, int page, int row, int col) {
		return d.view().Table_GetValue(0, AndroidGLView.pBinaryData[0], page, row, col);
	}

	/** Taps the middle of touch rect row of table 0 page 11. */
	static void tapRect(Device d, int row) {
		// Taps the centre: left + width / 2 and top + height / 2, from columns 0..3 of the row.
		// For example, a rect at (100, 40) sized 80x30 is tapped at (140, 55).
		d.tap(layout(d, 11, row, 0) + layout(d, 11, row, 2) / 2, layout(d, 11, row, 1) + layout(d, 11, row, 3) / 2);
	}

	static Device menu() {
		Device d = Device.start();
		assertTrue(d.until(614, 300));
		d.tap(300, 200);
		assertTrue(d.until(619, 100));
		// Five frames after mode 619 appears give the menu time before callers tap its rects.
		d.frames(5);
		return d;
	}

	@Test
	public void titleThenMenuWithCursorOnNewGame() throws Exception {
		Device d = Device.start();
		assertTrue(d.until(614, 300));
		assertTrue(d.iQuads > 0);
		assertTrue(d.music().isPlaying());
		d.tap(300, 200);
		assertTrue(d.until(619, 100));
		d.frames(5);
		TCB cursor = d.task(MENU_CURSOR);
		assertNotNull(cursor);
		// Compared with table data rather than fixed numbers, so the test follows any change to
		// the layout table.
		assertEquals(layout(d, 14, 226, 0), cursor._work[5]);
		assertEquals(layout(d, 14, 226, 1), cursor._work[6]);
	}

	@Test
	public void exitDialogNoThenYes() {
		Device d = menu();
		d.back();
		assertTrue(d.until(11, 10));
		// The first tap on row 59 still leaves mode 11 live. Only after the second tap and two
		// frames is it gone.
		tapRect(d, 59);
		assertTrue(d.modes().contains(11));
		tapRect(d, 59);
		d.frames(2);
		assertFalse(d.modes().contains(11));
		d.back();
		assertTrue(d.until(11, 10));
		// In a new dialog, row 58 finishes the activity within three frames.
		tapRect(d, 58);
		d.frames(3);
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void webItemOpensTheUrl() throws Exception {
		Device d = menu();
		// Row 96 starts another activity. Device.frame stores it in away and pauses and stops the
		// game.
		tapRect(d, 96);
		assertNotNull(d.away);
		assertEquals(Intent.ACTION_VIEW, d.away.getAction());
		// Table_GetPos points iBinDataPos and iBinDataLength at entry 26 of pBinaryData[6]. Those
		// bytes, read as Shift_JIS, must equal the intent's data string.
		d.view().Table_GetPos(0, AndroidGLView.pBinaryData[6], 26, 0, 0);
		String url = new String(AndroidGLView.pBinaryData[6], AndroidGLView.iBinDataPos, AndroidGLView.iBinDataLength, "Shift_JIS");
		assertEquals(url, d.away.getDataString());
		// While away is set, back resumes the game instead of sending a key, and the menu must
		// return within 30 frames.
		d.back();
		assertTrue(d.until(619, 30));
	}

	@Test
	public void pauseResumeLowMemoryAndDestroy() throws Exception {
		Device d = Device.start();
		assertTrue(d.until(614, 300));
		// Quad count of a title frame. It must be the same after resume and after onLowMemory, so
		// the drawing is unchanged.
		int quads = d.iQuads;
		d.controller.pause();
		// music() returns null while paused, and the player is playing again two frames after
		// resume.
		assertNull(d.music());
		d.controller.resume();
		d.frames(2);
		assertTrue(d.music().isPlaying());
		assertEquals(quads, d.iQuads);
		d.activity.onLowMemory();
		d.frames(2);
		assertEquals(quads, d.iQuads);
		d.tap(300, 200);
		assertTrue(d.until(619, 100));
		// A full stop and restart while on the menu must come back to mode 619.
		d.controller.pause().stop();
		d.controller.restart().start().resume();
		d.frames(3);
		assertTrue(d.modes().contains(619));
		d.controller.pause().stop().destroy();
	}

	/**
	 * One frame through a GL10 that keeps the current colour as GL does: a draw with the colour
	 * array on leaves it undefined (null). Gives the colour of each textured draw, glyph draws
	 * (those after a glTexEnvf) as negative red.
	 */
	static List<float[]> colours(Device d) {
		List<float[]> seen = new ArrayList<float[]>();
		// now and state are arrays so that the lambda can change them. state[0] tracks whether
		// GL_COLOR_ARRAY is enabled; state[1] tracks whether a glTexEnvf came since the last draw.
		float[][] now = { { 1, 1, 1, 1 } };
		boolean[] state = { false, false };
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "glColor4f": now[0] = new float[] { (Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3] }; break;
			case "glEnableClientState": case "glDisableClientState":
				// Only GL_COLOR_ARRAY changes state[0]; enabling or disabling any other array
				// leaves it as it was.
				state[0] = (Integer) a[0] == GL10.GL_COLOR_ARRAY ? m.getName().startsWith("glEnable") : state[0]; break;
			case "glTexEnvf": state[1] = true; break;
			case "glDrawArrays":
				if (state[0]) {
					// Per-vertex colours leave the current colour undefined, so every later draw
					// is recorded as null until glColor4f sets it again.
					now[0] = null;
				} else {
					// A copy is taken at each draw, so later glColor4f calls cannot change what
					// was recorded. For example, glTexEnvf, then glColor4f(0.5, 0.5, 0.5, 1), then
					// glDrawArrays records {-0.5, 0.5, 0.5, 1}.
					seen.add(now[0] == null ? null : new float[] { state[1] ? -now[0][0] : now[0][0], now[0][1], now[0][2], now[0][3] });
				}
				// The glyph mark lasts for one draw only.
				state[1] = false;
				break;
			}
			// Each call still reaches the StubGL, so the frame draws as it would without the
			// proxy.
			return m.invoke(d.gpu.gl, a);
		});
		// Runs outside Device.frame, so no clock advances and iFrame and iQuads stay as they were.
		d.view().onDrawFrame(gl);
		return seen;
	}

	@Test
	public void theTitleDrawsInTheColoursAsked() {
		Device d = Device.start();
		assertTrue(d.until(614, 300));
		// The title is a solid box, then its picture: the picture is drawn white.
		for (float[] c : colours(d)) {
			assertNotNull(c);
			assertEquals(1f, c[1], 0f);
		}
		// Grey text, a sprite, grey text again: every glyph is drawn grey.
		d.view().Table_String(0, 0x60040100, 0x70000100, 20, 20, 0x808080, 6, 2, 42, 0);
		d.view().RPG_BinarySprite(0, 0x60040101, 0x70000101, 0, 2, 189, 0, 0);
		d.view().Table_String(0, 0x60040102, 0x70000102, 20, 40, 0x808080, 6, 2, 42, 0);
		d.frames(2);
		int glyphs = 0;
		for (float[] c : colours(d)) {
			glyphs += c[0] < 0 ? 1 : 0;
			assertEquals(c[0] < 0 ? 0x80 / 255f : 1f, c[1], 0.001f);
		}
		assertEquals(2, glyphs);
	}

	@Test
	public void authorisationResults() {
		Device d = Device.start();
		// Result common 0 stores count "10" in the userdata preferences, and the title still
		// follows.
		d.activity.onActivityResult(0, 0, new Intent().putExtra("common", 0));
		assertEquals("10", d.activity.getSharedPreferences("userdata", Context.MODE_PRIVATE).getString("count", ""));
		assertTrue(d.until(614, 300));

		d.activity.onActivityResult(0, 0, new Intent().putExtra("common", 12));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("アプリのバージョンが違います", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		// Codes 12 and 3 each show a dialog with their own message. The activity finishes only
		// after the positive button is clicked and the main looper runs.
		d.activity.onActivityResult(0, 2, new Intent().putExtra("common", 3));
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("認証に失敗しました", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		assertFalse(d.activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void authorisationCancelFinishesAtOnce() {
		Device d = Device.start();
		// Code -1 finishes the activity at once, with no dialog.
		d.activity.onActivityResult(0, 0, new Intent().putExtra("common", -1));
		assertTrue(d.activity.isFinishing());
	}
}
