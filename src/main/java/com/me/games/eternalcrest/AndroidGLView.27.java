package com.me.games.eternalcrest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import javax.microedition.khronos.opengles.GL10;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer
{
		boolean bInitText = false;
		boolean bSkipRun = true;

		Intent iWebIntent = null;

		static int[]	ImageIndex = new int[16];
		private static AndroidGLTexture[] bmp;

		GL10	_gl = null;

		int		iBindID = -1;

		float[][]	_vertex = new float[3][];
		float[][]	_coord  = new float[3][];
		float[][]	_color  = new float[3][];
		FloatBuffer[]	_vertexBuffer = new FloatBuffer[3];
		FloatBuffer[]	_coordBuffer  = new FloatBuffer[3];
		FloatBuffer[]	_colorBuffer  = new FloatBuffer[3];
		int[]			iTextCount = new int[3];

		byte[]TextData = null;

	public void SetColor(GL10 _gl,int r,int g,int b,float a)
	{
			// A negative component skips the color change entirely and keeps the previous GL
			// color.
			if(r >= 0 && g >= 0 && b >= 0)
			{
				_gl.glColor4f(r/255.0f, g/255.0f, b/255.0f, a);
			}
	}

	// Fills the shared color array used by the line and rectangle drawing
	public void SetColor(GL10 _gl,int col,int alp)
	{
			int r = (col>>16) & 0xff;
			int g = (col>>8) & 0xff;
			int b = col & 0xff;

			// All four vertex slots get the same color, matching the four corners of the rectangle
			// calls.
			for(int i=0 ; i<4 ; i++)
			{
				_color[0][i*4+0] = r/255.0f;
				_color[0][i*4+1] = g/255.0f;
				_color[0][i*4+2] = b/255.0f;
				_color[0][i*4+3] = alp/255.0f;
			}
	}

	public void DrawLine(GL10 _gl,int x1,int y1,int x2,int y2)
	{
			_vertex[0][0] = x1;		 _vertex[0][1] = -y1;
			_vertex[0][2] = x2;		 _vertex[0][3] = -y2;

			_vertexBuffer[0].put(_vertex[0]);
			_vertexBuffer[0].position(0);
			_colorBuffer[0].put(_color[0]);
			_colorBuffer[0].position(0);
			_gl.glDisable(GL10.GL_TEXTURE_2D);
			_gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);
			_gl.glColorPointer(4, GL10.GL_FLOAT, 0, _colorBuffer[0]);
			_gl.glDrawArrays(GL10.GL_LINE_STRIP, 0,2);
			// Texturing is switched back on because the image drawing calls rely on it being on.
			_gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void DrawRect(GL10 _gl,int x,int y,int width,int height)
	{
			// Corners in outline order for the line loop
			_vertex[0][0] = x;		 _vertex[0][1] = -y;
			_vertex[0][2] = x;		 _vertex[0][3] = -(y+height);
			_vertex[0][4] = x+width; _vertex[0][5] = -(y+height);
			_vertex[0][6] = x+width; _vertex[0][7] = -y;

			_vertexBuffer[0].put(_vertex[0]);
			_vertexBuffer[0].position(0);
			_colorBuffer[0].put(_color[0]);
			_colorBuffer[0].position(0);
			_gl.glDisable(GL10.GL_TEXTURE_2D);
			_gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);
			_gl.glColorPointer(4, GL10.GL_FLOAT, 0, _colorBuffer[0]);
			_gl.glDrawArrays(GL10.GL_LINE_LOOP, 0,4);
			// The corner points are drawn as well as the outline.
			_gl.glDrawArrays(GL10.GL_POINTS, 0,4);
			_gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void DrawFillRect(GL10 _gl,int x,int y,int width,int height)
	{
			// Corner order is top-left, bottom-left, top-right, bottom-right, which the triangle
			// strip needs to cover the rectangle with two triangles.
			_vertex[0][0] = x;		 _vertex[0][1] = -y;
			_vertex[0][2] = x;		 _vertex[0][3] = -(y+height);
			_vertex[0][4] = x+width; _vertex[0][5] = -y;
			_vertex[0][6] = x+width; _vertex[0][7] = -(y+height);

			_vertexBuffer[0].put(_vertex[0]);
			_vertexBuffer[0].position(0);
			_colorBuffer[0].put(_color[0]);
			_colorBuffer[0].position(0);
			_gl.glDisable(GL10.GL_TEXTURE_2D);
			_gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);
			_gl.glColorPointer(4, GL10.GL_FLOAT, 0, _colorBuffer[0]);
			_gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0,4);
			_gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void DrawImage(GL10 _gl,FloatBuffer buf,FloatBuffer buf2,int count,int type)
	{
			_gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			_gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buf);
			_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buf2);
			_gl.glDrawArrays(type, 0,count);
	}

	public void DrawImage(GL10 _gl,int x,int y,int width,int height,float ux,float uy,float uw,float uh,boolean bFlip)
	{
			_vertex[0][0] = x;		 _vertex[0][1] = -y;
			_vertex[0][2] = x;		 _vertex[0][3] = -(y+height);
			_vertex[0][4] = x+width; _vertex[0][5] = -y;
			_vertex[0][6] = x+width; _vertex[0][7] = -(y+height);

			if(bFlip == false)
			{
				_coord[0][0] = ux;		 _coord[0][1] = uy;
				_coord[0][2] = ux;		 _coord[0][3] = uy+uh;
				_coord[0][4] = ux+uw; _coord[0][5] = uy;
				_coord[0][6] = ux+uw; _coord[0][7] = uy+uh;
			}
			else
			{
				_coord[0][0] = ux+uw;		 _coord[0][1] = uy;
				_coord[0][2] = ux+uw;		 _coord[0][3] = uy+uh;
				_coord[0][4] = ux; _coord[0][5] = uy;
				_coord[0][6] = ux; _coord[0][7] = uy+uh;
			}
			_gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			_gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			_vertexBuffer[0].put(_vertex[0]);
			_vertexBuffer[0].position(0);
			_coordBuffer[0].put(_coord[0]);
			_coordBuffer[0].position(0);
			_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);
			_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _coordBuffer[0]);
			_gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0,4);
	}

	// Writes one quad as two triangles into the page's vertex and texture arrays
	public int SetVertex(int dummy,int iNum,int count,
						int x,int y,int width,int height,
						float ix,float iy,float iw,float ih)
	{
			int j=count;

			// Y is negated so screen rows grow downward while GL y grows upward.
			_vertex[iNum][j++] = x;		 _vertex[iNum][j++] = -y;
			_vertex[iNum][j++] = x;		 _vertex[iNum][j++] = -(y+height);
			_vertex[iNum][j++] = x+width; _vertex[iNum][j++] = -(y+height);

			_vertex[iNum][j++] = x;		 _vertex[iNum][j++] = -y;
			_vertex[iNum][j++] = x+width; _vertex[iNum][j++] = -y;
			_vertex[iNum][j++] = x+width; _vertex[iNum][j++] = -(y+height);

			j=count;
			_coord[iNum][j++] = ix;		 _coord[iNum][j++] = iy;
			_coord[iNum][j++] = ix;		 _coord[iNum][j++] = iy+ih;
			_coord[iNum][j++] = ix+iw; _coord[iNum][j++] = iy+ih;

			_coord[iNum][j++] = ix;		 _coord[iNum][j++] = iy;
			_coord[iNum][j++] = ix+iw; _coord[iNum][j++] = iy;
			_coord[iNum][j++] = ix+iw; _coord[iNum][j++] = iy+ih;

			// Always 12 floats: 6 vertices of 2 components. Callers add this to the page's count
			// to get the next write offset.
			return 12;
	}

	public int	GetTextData_Page(int page)
	{
		// Header word 0 is read as a little-endian signed 16-bit value; the page argument is
		// ignored, so every caller sees the same header.
		return (short)(TextData[0] & 0xff | (TextData[1] & 0xff)<<8);
	}

	public int	GetTextData_Length(int page)
	{
		return (short)(TextData[2] & 0xff | (TextData[3] & 0xff)<<8);
	}

	public int	GetTextData_FontSize(int page)
	{
		return (short)(TextData[4] & 0xff | (TextData[5] & 0xff)<<8);
	}

	// Binary search of the glyph table for a character code
	public int	GetTextImageIndex(int page,int iCode2)
	{
			int iCount=GetTextData_Length(page);
			int iCode = iCode2;

			int iTop = 0;
			// The search starts with iBot equal to the record count, not count minus one, so index
			// iCount can be probed when the code is above every entry.
			int iBot = iCount;
			int iHalf;

			// Records must be sorted by ascending code for the halving to find a match. On a miss
			// the result is -1 and callers skip the glyph.
			while(iTop <= iBot)
			{
				iHalf=(iTop+iBot)/2;
				// Each glyph record is 8 bytes after a 6-byte header, and its code is stored
				// big-endian, unlike the header words; e.g. record 3 starts at byte 6 + 24 = 30.
				int _code=((int)(TextData[(iHalf<<3)+6] & 0x00ff)<<8);
				_code |= (TextData[(iHalf<<3)+7] & 0x00ff);

				if(_code == iCode)
					return iHalf;
				else
				if(_code < iCode)
					iTop = iHalf + 1;
				else
					iBot = iHalf - 1;
			}
			return -1;

	}

	public void	DrawImageFlash(GL10 _gl,int page,int count)
	{
			if(count >0)
			{
				_vertexBuffer[page].put(_vertex[page]);
				_vertexBuffer[page].position(0);
				_coordBuffer[page].put(_coord[page]);
				_coordBuffer[page].position(0);
				// count is in floats, and halving it gives the vertex count because each vertex
				// has 2 components.
				DrawImage(_gl,_vertexBuffer[page],_coordBuffer[page],(int)(count>>1),GL10.GL_TRIANGLES);
			}
	}

	public void	DrawStringImageFlash(GL10 _gl,int page)
	{
			// Modulate mode tints glyph texels with the current color, so SetColor before a flush
			// sets the text color.
			_gl.glTexEnvf(GL10.GL_TEXTURE_ENV,GL10.GL_TEXTURE_ENV_MODE,GL10.GL_MODULATE);

			if(iTextCount[page] >0)
			{
			int iImageNo = ImageIndex[14]+page;
			int		iID = bmp[iImageNo].GetImage();

			// The last bound texture id is cached to skip redundant binds. It must be reset if
			// another path binds textures directly.
			if(iBindID != iID)
			{
				_gl.glBindTexture(GL10.GL_TEXTURE_2D,iID);
				iBindID = iID;
			}

				_vertexBuffer[page].put(_vertex[page]);
				_vertexBuffer[page].position(0);
				_coordBuffer[page].put(_coord[page]);
				_coordBuffer[page].position(0);
				DrawImage(_gl,_vertexBuffer[page],_coordBuffer[page],(int)(iTextCount[page]>>1),GL10.GL_TRIANGLES);
			}

		// The count is cleared even when nothing was drawn, so the next string starts at offset 0.
		iTextCount[page] = 0;

	}

	public void	DrawStringImageFlash(GL10 _gl)
	{
			_gl.glTexEnvf(GL10.GL_TEXTURE_ENV,GL10.GL_TEXTURE_ENV_MODE,GL10.GL_MODULATE);

			for(int i=0 ; i<3 ; i++)
			{
				if(iTextCount[i] >0)
				{
			int iImageNo = ImageIndex[14]+i;
			int		iID = bmp[iImageNo].GetImage();

			if(iBindID != iID)
			{
				_gl.glBindTexture(GL10.GL_TEXTURE_2D,iID);
				iBindID = iID;
			}

					_vertexBuffer[i].put(_vertex[i]);
					_vertexBuffer[i].position(0);
					_coordBuffer[i].put(_coord[i]);
					_coordBuffer[i].position(0);
					DrawImage(_gl,_vertexBuffer[i],_coordBuffer[i],(int)(iTextCount[i]>>1),GL10.GL_TRIANGLES);
				}
			}

		iTextCount[0] = 0;
		iTextCount[1] = 0;
		iTextCount[2] = 0;

	}

	public void DrawStringImageSJIS(GL10 _gl,byte[]sjis_data,int end,int start,int basex,int basey,int drawlen)
	{
		int		 x;
		int		 y,page,index;
		int		iCode = 0;
		float	ix,iy;
		float	iw,ih;
		boolean		b2Byte=false;
		int			size;

		x = basex;
		y = basey;

		int ww=16;
	int fontsize = this.GetTextData_FontSize(0);
	// Glyph cell size in texture units comes from page 0's width and is used for every page, so
	// all pages are assumed to share that width.
	float dw = (float)fontsize / bmp[ImageIndex[14]].GetWidth();

		iw = dw;
		ih = dw;

		for(int i=0;i<end;i++)
		{
			// The byte at index drawlen is still drawn, so up to drawlen + 1 bytes are consumed.
			if(i > drawlen)break;
			if(sjis_data!=null)
			if(sjis_data.length<i)break;

			int iData = sjis_data[start+i] & 0x000000ff;

			// A line feed moves to the next 16-pixel row and drops any half-read two-byte code.
			if(iData == 10)
			{
				x = basex;
				y += 16;
				b2Byte=false;
				continue;
			}

			if(b2Byte == false)
			{
				if(Check2Byte(iData) == true)
				{
					// A lead byte only starts the code. The next byte is ORed into the low 8 bits
					// before lookup.
					iCode = ((int)iData & 0x000000ff)<<8;
					b2Byte = true;
					continue;
				}
				else
				{
					iCode =iData;
				}
			}
			else
			{
				iCode |= iData;
			}
			b2Byte=false; //コードを上位下位で２バイトになっている場合

			index=this.GetTextImageIndex(0,iCode);

			size =this. GetTextData_FontSize(0);

			if(index >=0)
			{
				// The page, x and y fields follow the code at offsets 8, 10 and 12 of the record,
				// each little-endian and sign-extended through the short cast.
				page = (short)(TextData[8+(index<<3)] & 0xff | (TextData[9+(index<<3)] & 0xff)<<8);
				ix = (float)(short)(TextData[10+(index<<3)] & 0xff | (TextData[11+(index<<3)] & 0xff)<<8);
				// Pixel offsets become texture coordinates by dividing by the page bitmap size,
				// e.g. 64 on a 256-wide page gives 0.25.
				ix /= bmp[ImageIndex[14]+page].GetWidth();

				iy = (float)(short)(TextData[12+(index<<3)] & 0xff | (TextData[13+(index<<3)] & 0xff)<<8);
				iy /= bmp[ImageIndex[14]+page].GetHeight();

				iTextCount[page] += SetVertex(0,page,iTextCount[page],
											x,y,size,size,
											ix,iy,iw,ih);

				// Each glyph adds 12 floats, so 240 floats is 20 glyphs or 120 vertices. The page
				// is drawn and its count reset before the arrays can overrun.
				if(iTextCount[page] >= 240)
				{
					DrawStringImageFlash(_gl,page);
				}
			}

			// Half-width kana advance by 8 pixels and every other code by 16, whatever the font
			// size in the header.
			if(CheckHalfKana(iCode))
				x+=ww/2;
			else
				x+=ww;
		}
	}

	public boolean	SetTextImage(int page)
	{
			boolean		bRet = false;

		try
		{
			if(TextData==null)
			{
				TextData = ReadData_ResBin(0,"textimage");
			}

			// Header word 0 counts the glyph pages; page i is loaded from the resource with i
			// appended as a two-digit suffix, and only when its texture is not yet created.
			int page_all =  (short)(TextData[0] & 0xff | (TextData[1] & 0xff)<<8);

			for(int i=0 ; i<page_all ; i++)
			{
				int iImageNo = ImageIndex[14]+i;

				if(bmp[iImageNo].GetImage() == -1)
				{
					byte[] Data2 =  ReadData_ResBin(0,"textimage"+InttoString(2,i));
					bmp[iImageNo].loadTexture(_gl,Data2);
				}
			}

			bRet = true;

		}catch(Exception e){}
		return bRet;
	}

	public void	ReleaseTextImage()
	{
		bInitText = false;

		TextData = null;
	}

	public void startBrowser(int dummy,String url)
	{
		bSkipRun = false;

		Uri uri = Uri.parse(url);

		if(iWebIntent != null)
			iWebIntent = null;

		iWebIntent = new Intent(Intent.ACTION_VIEW,uri);

		Activity activity;
		activity =(Activity)getContext();
		activity.startActivity(iWebIntent);
	};


	private void writeDataFile(String filename, byte[] byteArray) throws Exception {
		OutputStream out = null;
		try {
			 out = getContext().openFileOutput(filename,Context.MODE_PRIVATE);
			 out.write(byteArray,0,byteArray.length);
			 out.close();
		}catch(Exception e) {
			if(out != null) {
				try{out.close();}catch(Exception e2){}
			}
			throw e;
		}
	}

	private void writeDataFile(String filename, byte[] byteArray,int Ofs,int len,int adrs) throws Exception {

		RandomAccessFile out = null;
		int ChkLen = Ofs+len;

		try {

			// The length is clipped to the bytes left after Ofs. A zero or negative result writes
			// nothing.
			if(ChkLen > byteArray.length)
			{
				len = byteArray.length - Ofs;
			}

			if(len <=0)return;

			String csFilePath = "/data/data/com.me.games.eternalcrest/files/"+filename;

			out = new RandomAccessFile(csFilePath,"rw");

			// Writing starts at byte offset adrs inside the existing file, overwriting bytes in
			// place and extending the file only when it passes the end.
			out.seek(adrs);

			for(int i=0 ; i<len ; i++)
			{
				out.writeByte(byteArray[Ofs+i]);
			}

			out.close();

		}catch(Exception e) {
			if(out != null) {
				try{out.close();}catch(Exception e2){}
			}
				throw e;
		}
	}

	private byte[] readDataFile(String filename) {
		byte[] buf = null;
		InputStream in = null;
		try {

			 Context context = getContext();
			 in = context.openFileInput(filename);
			 // available() is taken as the whole file length. An empty file gives null, the same
			 // as a read failure.
			 int len = in.available();
			 if(len > 0) {
				 buf = new byte[len];
				 in.read(buf);
			 }
			 in.close();
		 }catch(Exception e) {
			buf = null;
			if(in != null) {
				try{in.close();}catch(Exception e2){}
			}
		 }
		 return buf;
	}

	private byte[] readDataRaw(String filename) throws Exception {
		byte[] buf = null;
		InputStream in = null;
		try {
			 int ID;

			 ID = Integer.parseInt(ResourceMiner.getInstance().
					getFieldValue("raw", filename).toString());

			 Context context = getContext();
			 Resources res = context.getResources();
			 in = res.openRawResource(ID);
			 int len = in.available();
			 if(len > 0) {
				 buf = new byte[len];
				 in.read(buf);
			 }
			 in.close();
		 }catch(Exception e) {
			if(in != null) {
				try{in.close();}catch(Exception e2){}
			}
			 throw e;
		 }
		 return buf;
	}

	public IntBuffer makeIntBuffer(int[] arr) {
		// Direct buffers in native byte order are needed for GL to read the data. The position is
		// reset to 0 so GL reads from the start.
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		IntBuffer vertexBuf = bb.asIntBuffer();
		vertexBuf.put(arr);
		vertexBuf.position(0);
		return vertexBuf;
	}

	public ShortBuffer makeShortBuffer(short[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 2);
		bb.order(ByteOrder.nativeOrder());
		ShortBuffer vertexBuf = bb.asShortBuffer();
		vertexBuf.put(arr);
		vertexBuf.position(0);
		return vertexBuf;
	}

	public FloatBuffer makeFloatBuffer(float[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuf = bb.asFloatBuffer();
		vertexBuf.put(arr);
		vertexBuf.position(0);
		return vertexBuf;
	}
}
