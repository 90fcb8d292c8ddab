package com.me.games.eternalcrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
		d.tap(layout(d, 11, row, 0) + layout(d, 11, row, 2) / 2, layout(d, 11, row, 1) + layout(d, 11, row, 3) / 2);
	}

	static Device menu() {
		Device d = Device.start();
		assertTrue(d.until(614, 300));
		d.tap(300, 200);
		assertTrue(d.until(619, 100));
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
		assertEquals(layout(d, 14, 226, 0), cursor._work[5]);
		assertEquals(layout(d, 14, 226, 1), cursor._work[6]);
	}

	@Test
	public void exitDialogNoThenYes() {
		Device d = menu();
		d.back();
		assertTrue(d.until(11, 10));
		tapRect(d, 59);
		assertTrue(d.modes().contains(11));
		tapRect(d, 59);
		d.frames(2);
		assertFalse(d.modes().contains(11));
		d.back();
		assertTrue(d.until(11, 10));
		tapRect(d, 58);
		d.frames(3);
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void webItemOpensTheUrl() throws Exception {
		Device d = menu();
		tapRect(d, 96);
		assertNotNull(d.away);
		assertEquals(Intent.ACTION_VIEW, d.away.getAction());
		d.view().Table_GetPos(0, AndroidGLView.pBinaryData[6], 26, 0, 0);
		String url = new String(AndroidGLView.pBinaryData[6], AndroidGLView.iBinDataPos, AndroidGLView.iBinDataLength, "Shift_JIS");
		assertEquals(url, d.away.getDataString());
		d.back();
		assertTrue(d.until(619, 30));
	}

	@Test
	public void pauseResumeLowMemoryAndDestroy() throws Exception {
		Device d = Device.start();
		assertTrue(d.until(614, 300));
		int quads = d.iQuads;
		d.controller.pause();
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
		d.controller.pause().stop();
		d.controller.restart().start().resume();
		d.frames(3);
		assertTrue(d.modes().contains(619));
		d.controller.pause().stop().destroy();
	}

	@Test
	public void authorisationResults() {
		Device d = Device.start();
		d.activity.onActivityResult(0, 0, new Intent().putExtra("common", 0));
		assertEquals("10", d.activity.getSharedPreferences("userdata", 0).getString("count", ""));
		assertTrue(d.until(614, 300));

		d.activity.onActivityResult(0, 0, new Intent().putExtra("common", 12));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("アプリのバージョンが違います", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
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
		d.activity.onActivityResult(0, 0, new Intent().putExtra("common", -1));
		assertTrue(d.activity.isFinishing());
	}
}
