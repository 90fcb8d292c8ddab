package com.me.games.eternalcrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The first frame runs Init and task md 13, which writes save.dat with its first-run defaults. */
	@Test
	public void firstFrameWritesSaveData() throws Exception {
		Device d = Device.start();
		// The view is 576x384, set by the qualifiers that Device uses.
		assertEquals(576, d.view().getWidth());
		assertEquals(384, d.view().getHeight());
		d.frame();
		assertTrue(d.modes().contains(15));
		byte[] save = Files.readAllBytes(new File(d.activity.getFilesDir(), "save.dat").toPath());
		// save.dat is 26080 bytes on first write and keeps that length when only the volumes are
		// written.
		assertEquals(26080, save.length);
		assertEquals(1, save[0]);
		// Both volumes start at 10.
		assertEquals(10, save[64]);
		assertEquals(10, save[65]);
	}

	/** ChangeVolume stores only the two volume bytes (_FILESaveLen) in the same save.dat. */
	@Test
	public void volumesAreSavedInPlace() throws Exception {
		Device d = Device.start();
		d.frame();
		AndroidGLView.ConfigData[64] = 3;
		d.view().ChangeVolume(0);
		byte[] save = Files.readAllBytes(new File(d.activity.getFilesDir(), "save.dat").toPath());
		assertEquals(26080, save.length);
		assertEquals(3, save[64]);
	}
}
