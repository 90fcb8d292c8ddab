/*
 * Decodes image bytes into an Android bitmap, copies its pixels into a direct buffer and uploads
 * them as one GL_TEXTURE_2D, keeping the texture name and size. Each load first deletes the
 * texture held before, so one object owns at most one GL texture at a time.
 */
package com.me.games.eternalcrest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.microedition.khronos.opengles.GL10;

/**
 * 画像ファイル(PNG等)から作るテクスチャ.<br>
 * GetImage() はテクスチャ名。読み込み前・失敗時・Dispose 後は -1。
 */
public class AndroidGLTexture {
	private int iImage = -1;
	private int iWidth = 0;
	private int iHeight = 0;

	/**
	 * Uses the whole array, with linear filtering.
	 */
	public void loadTexture(GL10 gl, byte[] data) {
		loadTexture(gl, data, 0, data.length, true);
	}

	/**
	 * data[ofs..ofs+len) をデコードして転送する.<br>
	 * bLinear が true なら線形補間、false なら最近傍で拡大縮小する。
	 */
	public void loadTexture(GL10 gl, byte[] data, int ofs, int len, boolean bLinear) {
		// Frees any earlier texture first, so if decoding then fails GetImage returns -1.
		Dispose(gl);
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, ofs, len);
		if (bitmap == null) {
			return;
		}
		iWidth = bitmap.getWidth();
		iHeight = bitmap.getHeight();
		// Four bytes per pixel: a 64x64 image needs 16384 bytes.
		ByteBuffer pixels = ByteBuffer.allocateDirect(iWidth * iHeight * 4).order(ByteOrder.nativeOrder());
		bitmap.copyPixelsToBuffer(pixels);
		// Rewinds so glTexImage2D reads from the first pixel.
		pixels.position(0);
		bitmap.recycle();

		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		iImage = names[0];
		int filter = bLinear ? GL10.GL_LINEAR : GL10.GL_NEAREST;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, iImage);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, iWidth, iHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
	}

	public void Dispose(GL10 gl) {
		if (iImage != -1 && gl != null) {
			gl.glDeleteTextures(1, new int[] { iImage }, 0);
		}
		iImage = -1;
	}

	public int GetImage() {
		return iImage;
	}

	public int GetWidth() {
		return iWidth;
	}

	public int GetHeight() {
		return iHeight;
	}
}
