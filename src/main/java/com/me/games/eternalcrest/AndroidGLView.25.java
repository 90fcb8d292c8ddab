package com.me.games.eternalcrest;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// Game view and renderer: task scheduling, touch input, sound and save-data
// handling, and the per-frame drawing and setup.
public class AndroidGLView extends GLSurfaceView implements
		GLSurfaceView.Renderer {
		public void Game(int md) {
		// The order of tests matters only where ranges meet; any md outside all listed ranges,
		// including 6..26 and above 648, goes to Game1.
		if (md >= 27 && md <= 50) {
			Object(md);
		} else if (md >= 51 && md <= 110) {
			RpgBattle(md);
		} else if (md >= 496 && md <= 571) {
			RpgPause(md);
		} else if (md >= 111 && md <= 127) {
			RpgBattleAttack(md);
		} else if (md >= 350 && md <= 387) {
			RpgBattleMagic(md);
		} else if (md >= 338 && md <= 349) {
			RpgBattleItem(md);
		} else if (md >= 128 && md <= 255) {
			RpgBattleBurst(md);
		} else if (md >= 388 && md <= 422) {
			RpgBattlePlayer(md);
		} else if (md >= 274 && md <= 337) {
			RpgBattleEnemy(md);
		} else if (md >= 1 && md <= 5) {
			Game2(md);
		} else if (md >= 423 && md <= 451) {
			Game4(md);
		} else if (md >= 607 && md <= 648) {
			Game5(md);
		} else if (md >= 468 && md <= 479) {
			Game6(md);
		} else if (md >= 480 && md <= 495) {
			Game7(md);
		} else if (md >= 256 && md <= 273) {
			RpgCMD(md);
		} else if (md >= 572 && md <= 606) {
			RpgShop(md);
		} else if (md >= 452 && md <= 467) {
			RpgList(md);
		} else {
			Game1(md);
		}
	}

	public int CnvKeyCode(int iKeyState) {
		return 0;
	}

	public void GetKey() {
	}

	final int[] DefaultImageFiles = { 1, 1, 37, 2, 13, 8, 10, 90, 80, 22, 6,
			60, 15, 3, 3, 1 };

	static boolean bThreadActive = false;

	boolean bInitText = false;

	boolean bInit = false;

	boolean bCreate = false;

	boolean bInitScreen = false;

	static boolean bResume = false;

	boolean bSkipRun = true;

	private static int iDrawXOffset = 0;

	private static int iDrawYOffset = 0;

	boolean bDrawRun = true;

	GL10 _gl = null;

	int iScreenWidth = 0;

	int iScreenHeight = 0;

	int iDrawEndCounter = 0;

	public static int iObjNum = 0;

	static int iScreenOffsetX = 0;

	static int iScreenOffsetY = 0;

	static int iJoyTrig = 0;

	static int iMapCenterX;

	static int iMapCenterY;

	static int iMapOffsetX;

	static int iMapClipChipWidth;

	static int iReqSENo = 0;

	static int iPlayBGMNo = 0;

	static int iScreenScalWidth = 0;

	static int iScreenScalHeight = 0;

	static int iAppEnd = 0;

	static ObjReq objExec;

	float[][] _vertex = new float[3][];

	float[][] _coord = new float[3][];

	float[][] _color = new float[3][];

	FloatBuffer[] _vertexBuffer = new FloatBuffer[3];

	FloatBuffer[] _coordBuffer = new FloatBuffer[3];

	FloatBuffer[] _colorBuffer = new FloatBuffer[3];

	public static byte[] pSprite[][];

	byte[] TextData = null;

	float fVolume = 1.0f;

	float fVolumeSE = 1.0f;

	Context _context = null;

	static byte[] ConfigData = new byte[8 * 3260];

	static int[] iTouchX = new int[5];

	static int[] iTouchY = new int[5];

	static int[] iTouchPushX = new int[5];

	static int[] iTouchPushY = new int[5];

	static int[] iTouchFlag = new int[5];

	boolean[] _TouchPush = new boolean[5];

	boolean[] _Touched = new boolean[5];

	int[] _TouchX = new int[5];

	int[] _TouchY = new int[5];

	float fScreenScal = 1.0f;

	private HashMap<String, PointF> points = new HashMap<String, PointF>();

	private String[] hashIndex = new String[5];

	static int ImageIndex[] = new int[16];

	soundData sdd = null;

	public void SePlay(int i) {
		if (sdd != null) {
			sdd.stop();
			sdd.play(i, fVolumeSE);
		}
	}

	public void SeStop() {
		if (sdd != null) {
			sdd.stop();
		}
	}

	private MediaPlayer mp = null;

	public void BgmStop(int trac) {
		if (mp != null) {
			if (!mp.isPlaying()) {
				mp.stop();
			}

			mp.release();
			mp = null;
		}
	}

	public void BgmPlay(int trac, int snd_no) {
		if (snd_no >= 0) {
			if (mp != null) {
				if (!mp.isPlaying()) {
					mp.stop();
				}

				mp.release();
				mp = null;
			}

			int ID = 0;
			ID = Integer.parseInt(ResourceMiner.getInstance().getFieldValue(
					"raw", "bgm_" + InttoString(2, (snd_no + 1))).toString());
			mp = MediaPlayer.create(getContext(), ID);

			mp.setVolume(fVolume, fVolume);
			mp.setLooping(true);
			mp.start();
		}
	}

	public void SoundBaseVolume(int trac, int vol) {
		// vol is on a 0..10 scale. Example: 7 gives 0.7.
		fVolume = (1.0f * vol / 10);
	}

	public void SoundVolume(int trac, int vol) {
		fVolume = (1.0f * vol / 10);
		if (mp != null) {
			mp.setVolume(fVolume, fVolume);
		}
	}

	public void SEVolume(int trac, int vol) {
		fVolumeSE = (1.0f * vol / 10);
	}

	public void SoundStop(int no) {
	}

	public void SoundStopAll() {
	}

	void DestroySound() {

	}

	public String InttoString(int len, int val) {
		// Zero-pads to len digits by taking the tail. Example: len 2 and val 5 give "05". Values
		// longer than len are cut to their last digits.
		String b = "0000000000000000" + val;
		return b.substring(b.length() - len, b.length());
	}

	public synchronized byte[] ReadData_ResBin(int iDummy, String path) {
		byte[] buf = null;
		try {
			buf = readDataRaw(path);
		} catch (Exception e) {
		}

		return buf;
	}

	public void _FILELoad() {
		try {
			byte[] temp = readDataFile("save.dat");
			if (temp != null) {
				// A save file longer than ConfigData throws, the exception is swallowed, and
				// nothing is copied.
				System.arraycopy(temp, 0, ConfigData, 0, temp.length);
			} else {
				ConfigData[0] = 0;
			}

		} catch (Exception e) {
		}

		System.gc();
	}

	public void _FILESaveLen(int pos, int len) {
		try {
			writeDataFile("save.dat", ConfigData, pos, len, pos);
		} catch (Exception e) {
		}
	}

	public void _FILESave() {
		try {
			writeDataFile("save.dat", ConfigData);
		} catch (Exception e) {
		}
	}

	public boolean FILEInit() {
		_FILELoad();
		return true;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		try {
			int action = event.getAction();
			int count = event.getPointerCount();

			int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			// Drop the pointer index packed into the action bits; it says which pointer went down
			// or up for ACTION_POINTER_DOWN/UP.
			int i = 0;

			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:

				points.put("" + event.getPointerId(index),
						new PointF(event.getX(), event.getY()));
				// Take the first free slot of five; a sixth finger gets no slot and is only
				// tracked in points. Slots hold pointer ids as strings, with "" meaning free.
				for (i = 0; i < 5; i++) {
					if (hashIndex[i].length() == 0) {
						hashIndex[i] = "" + event.getPointerId(index);
						_TouchX[i] = (int) event.getX();
						_TouchY[i] = (int) event.getY();
						_Touched[i] = true;
						_TouchPush[i] = true;
						break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				points.remove("" + event.getPointerId(index));
				String s1 = "" + event.getPointerId(index);
				// Free the slot of the lifted pointer; -1 coordinates mark it untouched until the
				// next frame.
				for (i = 0; i < 5; i++) {
					if (s1.equals(hashIndex[i])) {
						hashIndex[i] = "";
						_Touched[i] = false;
						_TouchX[i] = -1;
						_TouchY[i] = -1;
						break;
					}
				}

				break;
			case MotionEvent.ACTION_MOVE:
				// Assumes every moving pointer was put into points on down; if not, get returns
				// null and the exception is swallowed by the outer catch.
				for (i = 0; i < count; i++) {
					PointF pos = points.get("" + event.getPointerId(i));
					pos.x = event.getX(i);
					pos.y = event.getY(i);
					String s = "" + event.getPointerId(i);
					for (int j = 0; j < 5; j++) {
						if (s.equals(hashIndex[j])) {
							_TouchX[j] = (int) event.getX(i);
							_TouchY[j] = (int) event.getY(i);
						}
					}
				}
				break;
			}
			// Blocks the UI thread up to one second until onDrawFrame notifies on the same
			// context, so touch events are fed at most about one per frame.
			if (_context != null) {
				synchronized (_context) {
					try {
						_context.wait(1000);
					} catch (InterruptedException e) {

					}
				}
			}
		} catch (Exception ex) {

		}

		return true;

	}

	public void AppEnd() {
		iAppEnd = 1;
	}

	public void GameSuspend() {
		GameData_Suspend(0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	static boolean bTaskRepeat = false;

	static boolean bTaskSkip = false;

	static TCB tcbHead = null, tcbNow = null, tcbPrev = null, tcbStock = null;

	public void _TaskInit() {
		tcbHead = null;
		tcbNow = null;
		tcbStock = null;

		// tcbHead is a dummy node that never runs; real tasks start at tcbHead.next.
		tcbHead = new TCB();
		tcbNow = tcbStock = new TCB();
		// Builds the free stock of TCB nodes, linked through next, that _TaskMake draws from.
		for (int i = 0; i < 410; i++) {
			tcbNow.next = new TCB();
			tcbNow = tcbNow.next;
			tcbNow.obj = null;
			tcbNow.md = 0;
		}
		tcbNow = null;
		bThreadActive = true;
	}

	public TCB _TaskMake(int no, int prio) {
		TCB tmp, tx;

		// Takes a node from the stock list without a check; more live tasks than the pool built in
		// _TaskInit fails with a null pointer.
		tx = tcbStock;
		tcbStock = tcbStock.next;

		tx.prio = prio;
		tx.act = true;
		tx.md = no;
		tx.skip = 0;
		tx.next = null;
		tx.mother = tcbNow;
		tx.lp = 0;
		tx.obj = null;
		tx.wFlag = 0;
		// Insert before the first task whose priority is greater or equal, keeping the list sorted
		// ascending; a new task with equal priority runs ahead of existing ones.
		for (tmp = tcbHead; tmp.next != null; tmp = tmp.next) {
			if (tmp.next.prio >= prio) {
				break;
			}
		}
		tx.next = tmp.next;
		tmp.next = tx;
		for (int i = 0; i < 24; i++) {
			tx._work[i] = 0;
		}
		return tx;
	}

	public void _TCopy(TCB tmp1, TCB tmp2) {
		for (int i = 0; i < 24; i++) {
			tmp2._work[i] = tmp1._work[i];
		}
		tmp2.obj = tmp1.obj;
		tmp2.prio = tmp1.prio;
		tmp2.lp = tmp1.lp;
		tmp2.md = tmp1.md;
		tmp2.skip = tmp1.skip;
		tmp2.act = tmp1.act;
		tmp2.wFlag = tmp1.wFlag;
	}

	/**
	 * Counts a task down over several frames: the first call loads cnt, each later call
	 * decrements, and when it reaches zero the task switches to md. Example: cnt 3 gives 3, 2, 1,
	 * 0, so md is set on the fourth call.
	 */
	public void _TLoop(int cnt, int md) {
		if (tcbNow.lp == 0) {
			tcbNow.lp = (short) cnt;
		} else {
			tcbNow.lp--;
			if (tcbNow.lp == 0) {
				tcbNow.md = md;
			}
		}
	}

	public void _Tskip(int cnt) {
		tcbNow.skip = cnt;
	}

	/**
	 * Adds cnt to the skip count of every task with priority in [p1, p2], while _Tskipx below
	 * overwrites it.
	 */
	public void _TskipAx(int p1, int p2, int cnt) {
		TCB tmp;
		TCB n;

		tmp = tcbHead;
		while (tmp.next != null) {
			n = tmp.next;
			if (n.prio >= p1 && n.prio <= p2) {
				n.skip += cnt;
			}
			tmp = n;
		}
	}

	public void _Tskipx(int p1, int p2, int cnt) {
		TCB tmp;
		TCB n;

		tmp = tcbHead;
		while (tmp.next != null) {
			n = tmp.next;
			if (n.prio >= p1 && n.prio <= p2) {
				n.skip = cnt;
			}
			tmp = n;
		}
	}

	/**
	 * Only marks the task inactive; TaskRun unlinks it and returns it to stock on its next pass.
	 */
	public void _TKill() {
		tcbNow.act = false;
		if (tcbNow.obj != null) {
			_KillObj(tcbNow.obj);
			tcbNow.obj = null;
		}
	}

	public void _TKilx(int p1, int p2) {
		TCB tmp;
		TCB n;

		tmp = tcbHead;
		while (tmp.next != null) {
			n = tmp.next;
			if (n.prio >= p1 && n.prio <= p2) {
				n.act = false;
				if (n.obj != null) {
					_KillObj(n.obj);
					n.obj = null;
				}
			}
			tmp = n;
		}
	}

	/**
	 * For tasks in [p1, p2], the task flag is ORed in, and the object and its nine links get their
	 * flags ANDed with iAnd first, then ORed with iOr.
	 */
	public void _TFlag(int p1, int p2, int iOr, int iAnd, int iTaskFlag) {
		TCB tmp;
		TCB n;
		ObjReq o;
		int j;

		tmp = tcbHead;
		while (tmp.next != null) {
			n = tmp.next;
			if (n.prio >= p1 && n.prio <= p2) {
				o = n.obj;
				n.wFlag |= iTaskFlag;
				if (o != null) {
					o.wObjFlag &= iAnd;
					o.wObjFlag |= iOr;
					for (j = 0; j < 9; j++) {
						if (o.lnk[j] != null) {
							o.lnk[j].wObjFlag &= iAnd;
							o.lnk[j].wObjFlag |= iOr;
						}
					}
				}
			}
			tmp = n;
		}
	}

	public void Create() {
		ObjSortTable = null;
		O_stk = null;
	}

	public void LowMemory() {
		ReleaseAllImage();
	}

	public void Restart() {
	}

	public void Pause() {
		ReleaseAllImage();
		AndroidGLView.bResume = false;
		BgmStop(0);
		bSkipRun = false;
	}

	public void Resume() {
		if (bThreadActive) {
			if (!bResume) {
				bInitScreen = false;
				bResume = true;
				bSkipRun = true;
				for (int i = 0; i < 5; i++) {
					iTouchFlag[i] = 0;
					_TouchPush[i] = false;
					iTouchPushX[i] = -32000;
					iTouchPushY[i] = -32000;
					iTouchX[i] = 0;
					iTouchY[i] = 0;
					_TouchX[i] = 0;
					_TouchY[i] = 0;
					_Touched[i] = false;
				}
			}
		}
	}

	public void Dispose() {
		// Waits at most a few spins for the draw to finish, then goes ahead anyway.
		while (bDrawRun) {
			iDrawEndCounter++;
			if ((iDrawEndCounter < 5) && (iDrawEndCounter >= 0)) {
			} else {
				iDrawEndCounter = 0;
				break;
			}
		}
		GameSuspend();
		ReleaseTextImage();
		ReleaseAllImage();
		Effect_Release(0);
		if (sdd != null) {
			sdd.dispose();
			sdd = null;
		}
	}

	private static ObjReq[] O_stk;

	private static ObjReq O_stx;

	private static ObjReq pObjReqBuffer;

	private static ObjReq[] ObjSortTable;

	private static AndroidGLTexture[] bmp;

	public void Init(GL10 gl) {
		int i, j;

		_TaskInit();
		for (int ii = 0; ii < 3; ii++) {
			_vertex[ii] = null;
			if (_vertex[ii] == null)
				_vertex[ii] = new float[255];
			if (_coord[ii] == null)
				_coord[ii] = new float[255];
			if (_color[ii] == null)
				_color[ii] = new float[(4 * 4)];

			if (_vertexBuffer[ii] == null) {
				ByteBuffer byteBuffer = ByteBuffer
						.allocateDirect(_vertex[ii].length * 4);
				byteBuffer.order(ByteOrder.nativeOrder());
				_vertexBuffer[ii] = byteBuffer.asFloatBuffer();
			}

			if (_coordBuffer[ii] == null) {
				ByteBuffer byteBuffer = ByteBuffer
						.allocateDirect(_coord[ii].length * 4);
				byteBuffer.order(ByteOrder.nativeOrder());
				_coordBuffer[ii] = byteBuffer.asFloatBuffer();
			}

			if (_colorBuffer[ii] == null) {
				ByteBuffer byteBuffer = ByteBuffer
						.allocateDirect(_color[ii].length * 4);
				byteBuffer.order(ByteOrder.nativeOrder());
				_colorBuffer[ii] = byteBuffer.asFloatBuffer();
			}
		}

		if (ObjSortTable == null || O_stk == null) {
			ObjSortTable = null;
			O_stk = null;
			ObjSortTable = new ObjReq[410];
			O_stk = new ObjReq[410];

			for (i = 0; i < 410; i++) {
				O_stk[i] = new ObjReq();
			}

			// Chain the object pool into a doubly linked free list
			i = 0;
			O_stk[i].next = O_stk[i + 1];
			O_stk[i].prev = null;
			for (j = 0; j < 9; j++)
				O_stk[i].lnk[j] = null;
			i++;

			for (; i < 409; i++) {
				O_stk[i].next = O_stk[i + 1];
				O_stk[i].prev = O_stk[i - 1];
				for (j = 0; j < 9; j++)
					O_stk[i].lnk[j] = null;
			}

			O_stk[i].next = null;
			O_stk[i].prev = O_stk[i - 1];
			for (j = 0; j < 9; j++) {
				O_stk[i].lnk[j] = null;
			}

			O_stx = O_stk[0];
		}

		pObjReqBuffer = null;

		for (i = 0; i < 450; i++) {
			bmp[i] = new AndroidGLTexture();
		}

		for (i = 0; i < 5; i++) {

			hashIndex[i] = "";
		}
		iObjNum = 0;
		InitScreen(gl);

		iReqSENo = -1;
		iPlayBGMNo = -1;

		int j2 = 0;
		// ImageIndex holds the running start index of each image group. Example: counts 1, 1, 37
		// give starts 0, 1, 2, 39.
		for (int ii = 0; ii < 16; ii++) {
			ImageIndex[ii] = j2;
			j2 += DefaultImageFiles[ii];
		}
		for (int ii = 0; ii < 13; ii++) {
			for (int iii = 0; iii < 85; iii++) {
				pSprite[ii][iii] = null;
			}
		}
		bInitText = false;

		for (int ii = 0; ii < 5; ii++) {
			iTouchPushX[ii] = iTouchPushY[ii] = iTouchX[ii] = iTouchY[ii] = -32000;
			_Touched[ii] = false;
			_TouchX[ii] = _TouchY[ii] = -1;
		}

		// The root task is made only once, even if Init runs again.
		if (!bCreate) {
			_TaskMake(13, 0x30000000);
			bCreate = true;
		}
	}

	public void InitScreen(GL10 gl) {
		iScreenWidth = getWidth();
		iScreenHeight = getHeight();
		iDrawXOffset = 0;
		iDrawYOffset = 0;
		gl.glViewport(0, 0, iScreenWidth, iScreenHeight);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		gl.glDisable(256);

		// Maps the real height to 384 virtual units. Example: 1080x1920 landscape gives scale 0.2,
		// virtual width 384, and an offset of (384-576)/2 = -96.
		fScreenScal = (float) 384 / (float) iScreenHeight;

		int ww = (int) (iScreenWidth * fScreenScal);

		iScreenOffsetX = (ww - 576) / 2;
		iScreenOffsetY = 0;
		int a1 = (int) (ww / 2);
		gl.glOrthof(-a1, a1, -384f / 2f, 384f / 2f, -100, 100);

		// Moves the origin to the top left of a 576-wide play area centred in the view, with Y
		// running upward in GL units.
		gl.glTranslatef(-(a1 - iScreenOffsetX), 384 / 2, 0);

		iMapCenterX = 288;
		iMapCenterY = (384 / 2);
		// Works out how many 32-pixel map chips are needed in each side margin; any positive
		// margin takes at least one chip.
		iMapOffsetX = iScreenOffsetX / 32;
		if (iScreenOffsetX > 0 && iMapOffsetX <= 0)
			iMapOffsetX = 1;
		iMapClipChipWidth = iMapOffsetX * 2 + 23;
		iMapOffsetX = iMapOffsetX * 32 + 32;
		iMapClipChipWidth++;

		iScreenWidth = ww;
		iScreenHeight = 384;
		iScreenScalWidth = iMapClipChipWidth * 32;
		iScreenScalHeight = (384 + 76);
		iScreenScalHeight += 32;

		gl.glMatrixMode(GL10.GL_MODELVIEW);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);
		gl.glShadeModel(GL10.GL_FLAT);

		bInitScreen = true;
	}

	public void TaskRun() {
		if (bResume) {
			BgmPlay(0, iPlayBGMNo);
			bResume = false;
		}

		if (iReqSENo != -1) {
			SePlay(iReqSENo);
			iReqSENo = -1;
		}

		for (;;) {
			int i;
			for (i = 0; i < 5; i++) {

				// Bit 1 means pushed this frame and bit 2 means held. Coordinates go through the
				// same scale and offset as the projection, and -32000 marks no touch.
				iTouchFlag[i] &= ~1;
				if (_TouchPush[i])
					iTouchFlag[i] |= 1;
				_TouchPush[i] = false;
				iTouchFlag[i] &= ~2;
				if (_Touched[i])
					iTouchFlag[i] |= 2;
				if ((iTouchFlag[i] & 1) == 0) {
					iTouchPushX[i] = -32000;
					iTouchPushY[i] = -32000;
				} else {
					iTouchPushX[i] = (int) (fScreenScal * _TouchX[i]);
					iTouchPushY[i] = (int) (fScreenScal * _TouchY[i]);
					iTouchPushX[i] = (int) (iTouchPushX[i] * 1f) - iScreenOffsetX;
					iTouchPushY[i] = (int) (iTouchPushY[i] * 1f) - iScreenOffsetY;
				}
				if ((iTouchFlag[i] & 3) == 0) {
					iTouchX[i] = -32000;
					iTouchY[i] = -32000;
				} else {
					iTouchX[i] = (int) (fScreenScal * _TouchX[i]);
					iTouchY[i] = (int) (fScreenScal * _TouchY[i]);
					iTouchX[i] = (int) (iTouchX[i] * 1f) - iScreenOffsetX;
					iTouchY[i] = (int) (iTouchY[i] * 1f) - iScreenOffsetY;
				}
			}
			bTaskSkip = false;
			bTaskRepeat = false;
			tcbNow = tcbHead.next;
			tcbPrev = tcbHead;
			// Only tasks with priority high nibble 0x2 keep running once a task sets bTaskSkip.
			while (tcbNow != null) {
				int pp = (int) (tcbNow.prio & 0xf0000000);
				if (bTaskSkip && (pp != 0x20000000)) {
					break;
				}
				// Inactive tasks are unlinked and returned to the stock list
				if (tcbNow.act == false) {
					tcbPrev.next = tcbNow.next;
					tcbNow.next = tcbStock;
					tcbStock = tcbNow;
					tcbNow = tcbPrev.next;
					continue;
				}
				if (tcbNow.skip > 0) {
					tcbNow.skip--;
				} else {
					// A positive skip count delays the task that many frames; md 0 means the task
					// exists but does nothing.
					if (tcbNow.md != 0) {
						tcbNow.skip = 0;
						objExec = tcbNow.obj;
						Game(tcbNow.md);
					}
				}
				tcbPrev = tcbNow;
				tcbNow = tcbNow.next;
			}
			iJoyTrig = 0;
			// A task may set bTaskRepeat to run the whole list again within the same frame.
			if (!bTaskRepeat) {
				break;
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long start = System.currentTimeMillis();
		if (!bInit) {
			Init(gl);
			bInit = true;
			bThreadActive = true;
		}

		if (bThreadActive) {
			if (bSkipRun) {
				_gl = gl;
				if (!bInitScreen) {
					InitScreen(gl);
					ReleaseAllImage();
					bInitText = false;
					TextData = null;
				}
				TaskRun();
				bDrawRun = true;
				DrawExec(gl);
				bDrawRun = false;
			}

			// Hold each frame to about 45 ms
			long sleep_time = 45 - (System.currentTimeMillis() - start);
			if (sleep_time > 0) {
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {

				}

			}

		} else {
			// With the task system inactive, the next frame closes the activity.
			Activity a = (Activity) this.getContext();
			a.finish();
		}
		// Releases the UI thread waiting in onTouchEvent.
		if (_context != null) {
			synchronized (_context) {
				_context.notify();

				Thread.yield();

			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig arg1) {

	}

}
