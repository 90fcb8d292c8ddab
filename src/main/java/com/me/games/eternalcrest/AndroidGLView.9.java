package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;

// This file is one section of the AndroidGLView class. It holds the static state and the
// game-logic helpers for text layout, task-based scene and effect sequencing, and the
// per-mode game state machines. The members listed below are declared in other sections.
//
// Members used here and declared elsewhere:
//   void _SetObj(int p)
//   void _SetAct(int acttype, int no)
//   private void SetLoad()
//   public void ChangeVolume(int iDummy)
//   public void SceneSE(int iDummy, int no)
//   public int Table_GetPos(int iDummy, byte[] data, int page, int row, int clum)
//   public int Table_GetValue(int iDummy, byte[] data, int page, int row, int clum)
//   public int GetPack_Pos(int iDummy, byte[] data, int no, int offset)
//   public int GetPack_Size(int iDummy, byte[] data, int no, int offset)
//   public void Effect_ActionSet(int iDummy, int dataNo)
//   public void Effect_ActionRun(int iDummy)
//   public int Effect_ActionEnd(int iDummy)
//   public int Effect_GetLoopCount(int iDummy)
//   public void Sprite_SpriteSet(int iDummy, int projNo, int dataNo)
//   public void Sprite_ActionSet(int iDummy, int actionNo)
//   public void Sprite_ActionRun(int iDummy)
//   public int Sprite_ActionEnd(int iDummy)
//   public int Sprite_ActionLoopCnt(int iDummy)
//   public void SceneTextAppend(int iDummy, int no, int iData)
//   public void SceneTextFlash(int iDummy, int no)
//   public void SceneTextBufClear(int iDummy, int no)
//   public boolean Check2Byte(int iData)
//   public void GameData_Suspend(int iDummy)
//   void Table_String(int iDummy, int tp, int op, int x, int y, int col, int binno, int page, int row, int clum)
//   public void RPG_BinarySprite(int iDummy, int tp, int op, int binno, int page, int row, int x, int y)
//   public void _RPG_SE_PLAY(int iDummy, int no)
//   public void Game(int md)
//   public TCB _TaskMake(int no, int prio)
//   public void _Tskipx(int p1, int p2, int cnt)
//   public void _TKill()
//   public void _TKilx(int p1, int p2)
//   public void _TFlag(int p1, int p2, int iOr, int iAnd, int iTaskFlag)
//   public void _FILESave()
//   public boolean FILEInit()
//   public void startBrowser(int iDummy, String url)
public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	public static byte[] pSceneTextData;
	public static byte[][] pBinaryData;
	static int	 iPlayBGMNo;
	static int		iScreenShakeX[];
	static int		iScreenShakeY[];
	static int	iMapLX[];
	static int	iMapLY[];
	static TCB			tcbNow;
	static int	iAppEnd;
	static boolean				bPause;
	static boolean	bThreadActive;

	static int					iSaveSuspend;

	static String sWebToURL;

	static boolean	bTaskSkip;

	static int			iJoyTrig;
	static ObjReq objExec;

	static int		iTextFlag;
	static int 				iBinDataPos;
	static int	iBinDataLength;
	static int		iSceneFlag;

	static boolean	bClrBack;

	static byte[] ConfigData = new byte[26080];

	static int	iSceneTextKeyPush;

	static int iTouchPushX[] = new int[5];
	static int iTouchPushY[] = new int[5];

	//********************************************************************
	//                        文字列長を取得
	//********************************************************************
	public int RPG_TextNumSpace(int iDummy, int val, int keta, int space) {
		int x;
		int i;
		int _x;

		_x = x = 0;
		for (i = 0; i < keta; i++) {
			if (val % 10 != 0) {
				x++;
				x += _x;
				_x = 0;
			} else {
				_x++;
			}
			val /= 10;
			if (val == 0) {
				break;
			}
		}
		// Returns the pixel width of the blank lead-in that right-aligns val in a field of keta
		// digits. Zeros below the top nonzero digit count as digits, so 120 with keta 5 and space
		// 8 uses 3 digits and returns (5-3)*8 = 16. A val of 0 counts as no digits and returns
		// keta*space.
		return (keta - x) * space;
	}

	//********************************************************************
	//                          瞬間移動
	//********************************************************************
	public int checkTelepo(int iDummy, int item){
		int i, cnt;

		// The row count is read from row 0, column 0, and row 0 is also searched. Column 2 of the
		// first row whose column 1 equals item is returned, or -1 when none matches.
		for (i = 0, cnt = Table_GetValue(0, pBinaryData[0], 17, i, 0); i < cnt; i++) {
			if (Table_GetValue(0, pBinaryData[0], 17, i, 1) == item) {
				return Table_GetValue(0, pBinaryData[0], 17, i, 2);
			}
		}
		return -1;
	}

	//********************************************************************
	//                           \data相当
	//********************************************************************
	public int RPG_TextAppendNum(int iDummy, int buf, int num, int space, int length) {
		int keta;
		int i, work;
		boolean ret;
		int cnt;

		// A length of 0 or less means 7 digits. The loop below never runs because i starts at
		// 1000000, so keta stays at 1000000, the place value of the 7th digit.
		if (length <= 0) {
			length = 7;
			for (i = keta = 1000000; i < length - 1; i++) {
				keta *= 10;
			}
		} else {
			// keta becomes 10^(length-1), the place value of the leftmost digit printed.
			for (i = keta = 1; i < length; i++) {
				keta *= 10;
			}
		}
		for (i = cnt = 0, ret = false; i < length; i++) {
			work = num / keta;
			num = num % keta;
			// Leading zeros follow space: 0 drops them, 1 writes blanks, 2 writes '0'. The keta !=
			// 1 test makes the units digit always print, so 0 gives "0". For example, 42 with
			// length 4 and space 2 gives "0042" and returns 4.
			if (work == 0 && ret == false && keta != 1) {
				switch (space) {
				case 0:
					break;
				case 1:
					SceneTextAppend(0, buf, ' ');
					cnt++;
					break;
				case 2:
					SceneTextAppend(0, buf, '0');
					cnt++;
					break;
				}
			} else {
				SceneTextAppend(0, buf, work + '0');
				ret = true;
				cnt++;
			}
			keta /= 10;
			if (keta == 0) {
				break;
			}
		}
		// The count includes padding characters, so it is the number of characters appended.
		return cnt;
	}

	//********************************************************************
	//                           動作・再開
	//********************************************************************
	public void Game1(int md) {
		int tp;
		int x, y, _tpx, _tpy, i, j;
		int startFrame;
		boolean bTpl;
		TCB t;

		switch (md) {

		//****************************************************************
		//                       タスクフラグ設定
		//****************************************************************
		case 7:
			bTaskSkip = true;

					// bTaskSkip must be set before the flags change.
					_TFlag(0x60004000, 0x6000BFFF, 0x20, -0x21, 0x0);
			break;

		//****************************************************************
		//                       アプリケーション終了
		//****************************************************************
		case 8:
			iAppEnd = 0;

			tcbNow._work[0] = 0;
			tcbNow.md = 9;
			tcbNow.lp = 0;
			// Runs mode 9 at once so the exit check also happens on this frame.
			Game(tcbNow.md);
			break;

		case 9:		//	アプリケーション終了チェック
			if (iAppEnd != 0) {
				_TaskMake(10, 0x1);
				iAppEnd = 0;
			}
			break;

		//****************************************************************
		//                       アプリケーション終了
		//****************************************************************
		case 10:
			tp = tcbNow.prio + 0x1;
			_TKilx(tp, tp + 0xFF);
			RPG_BinarySprite(0, tp, 0x70000F0A, 0x0, 0x2, 0x105, 0x0, 0x0);
			x = Table_GetValue(0, pBinaryData[0], 14, 0x55, 0);
			y = Table_GetValue(0, pBinaryData[0], 14, 0x55, 1);
			Table_String(0, tp, 0x70000F0C, x, y, 0xFFFFFF, 0x6, 0x2, 0x25, 0x0);
			x = Table_GetValue(0, pBinaryData[0], 14, 0x53, 0);
			y = Table_GetValue(0, pBinaryData[0], 14, 0x53, 1);
			Table_String(0, tp, 0x70000F0C, x, y, 0xFFFFFF, 0x6, 0x2, 0x7, 0x0);
			x = Table_GetValue(0, pBinaryData[0], 14, 0x54, 0);
			y = Table_GetValue(0, pBinaryData[0], 14, 0x54, 1);
			Table_String(0, tp, 0x70000F0C, x, y, 0xFFFFFF, 0x6, 0x2, 0x8, 0x0);
			tcbNow._work[12] = 0x0;
			// -1 means nothing is highlighted yet. The first pass then draws the highlight for
			// item 0 and cannot confirm on the same frame.
			tcbNow._work[11] = -1;
			tcbNow.md = 11;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;

		case 11:	//	アプリケーション終了更新
			tp = tcbNow.prio + 0x2;
			_Tskipx(0x201, 0xFFFFF, 0x2);
			if (tcbNow._work[11] >= 0) {
				i = 0;
				bTpl = false;

				// Only the first two touch points are tested against the two buttons in rows 0x3A
				// and 0x3B. The edges are exclusive.
				for (j = 0; j < 2; j++) {
					_tpx = iTouchPushX[j];
					_tpy = iTouchPushY[j];
					for (i = 0; i < 2; i++) {
						x = Table_GetValue(0, pBinaryData[0], 11, i + 0x003A, 0);
						y = Table_GetValue(0, pBinaryData[0], 11, i + 0x003A, 1);
						if (x < _tpx && x + Table_GetValue(0, pBinaryData[0], 11, i + 0x003A, 2) > _tpx && y < _tpy &&
								y + Table_GetValue(0, pBinaryData[0], 11, i + 0x003A, 3) > _tpy) {
							tcbNow._work[12] = i;
							// A touch confirms only when it lands on the button that is already
							// highlighted. The first touch moves the highlight and a second touch
							// selects.
							if (tcbNow._work[12] == tcbNow._work[11]) {
								iJoyTrig |= 0x100;
							}
							bTpl = true;
							break;
						}
					}
					if (bTpl) {
						break;
					}
				}

				if ((iJoyTrig & 0x200100) != 0) {
					_RPG_SE_PLAY(0, 0x2B);
					// Button 0 suspends the game and stops the thread. Any other button goes to
					// mode 12, which closes the dialog.
					if (tcbNow._work[12] == 0) {
						GameData_Suspend(0);
						bThreadActive = false;
						_TKill();
						break;
					} else {
						_RPG_SE_PLAY(0, 0x2B);
						tcbNow.md = 0xC;
						tcbNow.lp = 0;
						break;
					}
				}
			}
			// The highlight sprite is killed and redrawn only when the selection changes. The
			// sound plays only after the first draw.
			if (tcbNow._work[12] != tcbNow._work[11]) {
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0, 0x2B);
				}
				tcbNow._work[11] = tcbNow._work[12];
				_TKilx(tp, tp);
				x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 0x56, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 0x56, 1);
				RPG_BinarySprite(0, tp, 0x70000F0D, 0x0, 0x2, 0xBD, x, y);
			}
			break;

		case 12:	//	終了ダイアログ消去
			tp = tcbNow.prio;
			_Tskipx(0x60000000, 0x6000FFFF, 0x2);
			_Tskipx(0x20001000, 0x20010FFF, 0x2);
			iAppEnd = 0;
			_TKilx(tp, tp + 0xFF);
			break;

		case 13:	//	はじめからめいれい
			iSaveSuspend = 0;
			bClrBack = true;

			ConfigData[0x40] = 0xA;
			ConfigData[0x41] = 0xA;
			// FILEInit runs before the save so the fresh data is what gets written.
			FILEInit();
			_FILESave();
			tcbNow.md = 15;
			tcbNow.lp = 0;
			_TKilx(0x20000000, 0x2000FFFF);
			_TaskMake(8, 0x20000000);
			// A zero in ConfigData[0] marks the first run. The flag and the default volumes are
			// stored, then saved again.
			if (ConfigData[0] == 0) {
				ConfigData[0] = 1;
				ConfigData[0x40] = 0xA;
				ConfigData[0x41] = 0xA;
				_FILESave();
			}
			ChangeVolume(0);
			// -1 means no BGM is playing, so the next BGM request is not skipped as a repeat.
			iPlayBGMNo = -1;
			break;

		case 14:	//	ブラウザ起動
			_TKill();
			startBrowser(0, sWebToURL);
			break;

		case 15:	//	ロード
			SetLoad();
			tcbNow.md = 16;
			tcbNow.lp = 0;
			break;

		//****************************************************************
		//                        制御タスク返却
		//****************************************************************
		case 16:
			bPause = false;

					_TaskMake(608, 0x60040000);
			_TKill();
			break;

		case 17:	//	キャラクター形アニメ制御
			tcbNow._work[1] = 0;
			tcbNow._work[10] = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], 0);
			tcbNow._work[11] = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], 1);
			tcbNow._work[17] = 0;
			if (tcbNow._work[5] != 0) {
				iSceneFlag |= 0x20;
			}
			tcbNow.md = 18;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;

		case 18:
			i = 0;
			j = 0x2;
			startFrame = 0;
			// _work[1] counts completed passes. After a pass, a zero in _work[11] ends the task
			// and clears scene flag 0x20 if this task set it. Otherwise the sequence runs again.
			if (tcbNow._work[1] > 0) {
				if (tcbNow._work[11] == 0) {
					if (tcbNow._work[5] != 0) {
						iSceneFlag &= 0xFFFFFFDF;
					}
					_TKill();
					break;
				} else {
					tcbNow._work[1] = 0;
				}
			}
			// Each entry uses 7 columns, starting at column 2. Every entry but the last is handed
			// to its own child task. Each child starts after the summed frame counts of the
			// entries before it. This task plays the last entry itself, after the full sum in
			// _work[16].
			for (; i < tcbNow._work[10]; i++) {
				if (tcbNow._work[10] == i + 1) {
					tcbNow._work[12] = j;
					break;
				} else {
					t = _TaskMake(19, tcbNow.prio);
					t._work[0] = tcbNow._work[0];
					t._work[2] = tcbNow._work[2];
					t._work[3] = tcbNow._work[3];
					t._work[4] = tcbNow._work[4];
					t._work[12] = j;
					t._work[16] = startFrame;
					// A nonzero _work[17] makes a child task end after one effect instead of
					// looping back to mode 18.
					t._work[17] = 1;
					startFrame += Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], j + 6);
					j += 7;
				}
			}
			tcbNow._work[16] = startFrame;

			if (Table_GetValue(0, pBinaryData[7], 0, tcbNow._work[13], 0) == 0) {
				tcbNow.md = 22;
				tcbNow.lp = 0;
			} else {
				tcbNow.md = 19;
				tcbNow.lp = 0;
			}
			Game(tcbNow.md);
			break;

		case 19:	//	エフェクトアクション開始前準備
			x = tcbNow._work[12];
			tcbNow._work[13] = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x);
			tcbNow._work[14] = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x + 4);
			tcbNow._work[15] = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x + 5);

			//	画面シェイクセット
			if (tcbNow._work[14] > 0 && tcbNow._work[15] > 0) {
				t = _TaskMake(25, tcbNow.prio);
				t._work[0] = tcbNow._work[14];
				t._work[1] = tcbNow._work[15];
			}
			tcbNow.md = 20;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;

		case 20:
			x = tcbNow._work[12];
			j = Table_GetValue(0, pBinaryData[7], 0, tcbNow._work[13], 4);
			i = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x + 1);
			y = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x + 2);
			tp = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x + 3);
			// Waits out the start delay before playing the sound and starting the effect.
			if (tcbNow._work[16] > 0) {
				tcbNow._work[16]--;
				break;
			}

			if (tp > 0) {
				SceneSE(0, tp);
			}
			_SetAct(0xD, 0x0);
			_SetObj(tcbNow._work[2]);
			Effect_ActionSet(0, j);
			objExec.x = tcbNow._work[3] + i;
			objExec.y = tcbNow._work[4] + y;
			tcbNow.md = 21;
			tcbNow.lp = 0;
			break;

		case 21:	//	エフェクト実行
			Effect_ActionRun(0);
			// The effect counts as finished when it loops once or ends.
			if (Effect_GetLoopCount(0) != 0 || Effect_ActionEnd(0) != 0) {
				if (tcbNow._work[17] != 0) {
					_TKill();
					break;
				} else {
					tcbNow._work[1]++;
					tcbNow.md = 18;
					tcbNow.lp = 0;
				}
			}
			break;

		case 22:	//	スプライトチェンジ
			x = tcbNow._work[12];
			j = Table_GetValue(0, pBinaryData[7], 0, tcbNow._work[13], 1);
			y = Table_GetValue(0, pBinaryData[7], 0, tcbNow._work[13], 2);
			i = Table_GetValue(0, pBinaryData[7], 0, tcbNow._work[13], 3);
			tp = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x + 1);
			_tpy = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x + 2);
					_SetAct(0x3, j);
			_SetObj(tcbNow._work[2]);
			Sprite_SpriteSet(0, j, y);
			Sprite_ActionSet(0, i);
			objExec.x = tcbNow._work[3] + tp;
			objExec.y = tcbNow._work[4] + _tpy;
			tcbNow.md = 23;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;

		case 23:
			tcbNow._work[16]--;
					Sprite_ActionRun(0);
			// The sprite step also ends when its frame budget runs out. The stride of 7 moves to
			// the next entry.
			if (Sprite_ActionLoopCnt(0) != 0 || Sprite_ActionEnd(0) != 0 || tcbNow._work[16] <= 0) {
				tcbNow._work[12] += 0x7;
				tcbNow._work[1]++;
				tcbNow.md = 24;
				tcbNow.lp = 0;
			}
			break;

		case 24:	//	フレーム待ち
			tcbNow._work[16]--;
			if (tcbNow._work[16] <= 0) {
				tcbNow.md = 18;
				tcbNow.lp = 0;
			}
			break;

		case 25:	//	画面シェイク
			tcbNow._work[10] =
					tcbNow._work[11] =
							tcbNow._work[12] = 0;
			tcbNow.md = 26;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;

		case 26:
			// The offset applied last frame is kept in _work[11] and _work[12] so it can be taken
			// off exactly before the next one or at the end.
			if (tcbNow._work[1] <= 0) {
				iMapLX[0] -= tcbNow._work[11];
				iMapLY[0] -= tcbNow._work[12];
				_TKill();
				break;
			} else {
				iMapLX[0] -= tcbNow._work[11];
				iMapLY[0] -= tcbNow._work[12];
				tcbNow._work[11] = iScreenShakeX[tcbNow._work[10]] * tcbNow._work[0];
				tcbNow._work[12] = iScreenShakeY[tcbNow._work[10]] * tcbNow._work[0];
				iMapLX[0] = tcbNow._work[11];
				iMapLY[0] = tcbNow._work[12];
				// Steps through 8 shake table entries and wraps, so iScreenShakeX and
				// iScreenShakeY need at least 8 elements.
				tcbNow._work[10] = tcbNow._work[10] + 0x1 & 0x7;
				tcbNow._work[1]--;
			}
			break;

		default:
			break;
		}
	}

	//********************************************************************
	//                 シーン表示関連コントロールタスク
	//********************************************************************
	public void Game2(int md) {
		int iData;
		int iText;
		int iCmd;
		int cmd, val;
		int tp;
		boolean bBreak;
		boolean bFlash;
		boolean b2Byte;
		boolean bEnd;

		switch (md) {

		//****************************************************************
		//									シーン表示
		//****************************************************************
		case 2:
			SceneTextBufClear(0, tcbNow._work[7]);

			// Bit 0x10 of _work[3] selects binary table text over packed scene text. _work[12] is
			// the read position and _work[13] the bytes left.
			if ((tcbNow._work[3] & 0x10) == 0) {
				tcbNow._work[12] = GetPack_Pos(0, pSceneTextData, tcbNow._work[0], 0);
				tcbNow._work[13] = GetPack_Size(0, pSceneTextData, tcbNow._work[0], 0);
			} else {
				Table_GetPos(0, pBinaryData[tcbNow._work[8]], tcbNow._work[9], tcbNow._work[10], tcbNow._work[11]);
				tcbNow._work[12] = iBinDataPos;
				tcbNow._work[13] = iBinDataLength;
			}

					_SetAct(0x80, 0x0);
			_SetObj(tcbNow._work[4]);
			objExec.x = tcbNow._work[5];
			objExec.y = tcbNow._work[6];
			objExec.pal = tcbNow._work[1];
			objExec.work[0] = tcbNow._work[7];
			objExec.work[1] = 0;
			objExec.work[2] = 0;
			objExec.work[3] = 0;
			tcbNow._work[14] = 0;
			tcbNow._work[15] = 0;
			tcbNow._work[16] = tcbNow._work[2];
			// Bit 0x8 lets a key press show the rest of the text at once.
			tcbNow._work[17] |= tcbNow._work[3] & 0x8;
			tcbNow._work[18] = 0;
			tcbNow._work[19] = 0;
			tcbNow._work[21] = 0;
			iSceneTextKeyPush = 0;
			tcbNow.md = 3;
			tcbNow.lp = 0;
			break;

		case 3:

			iText = 0;
			cmd = 0;
			val = 0;
			bBreak = false;
			bFlash = false;
			b2Byte = false;
			bEnd = false;
			iCmd = 0;
			tp = tcbNow.prio;

			// A wait from \x holds output for _work[14] frames, then the interval is restored.
			if (tcbNow._work[14] > 0) {
				tcbNow._work[14]--;
				if (tcbNow._work[14] == 0) {
					tcbNow._work[16] = tcbNow._work[2];
				}
				break;
			}
			// While a \k key wait is pending, nothing runs until a trigger or touch. The key-wait
			// sprite is then removed.
			if ((tcbNow._work[17] & 0x1) != 0) {
				if ((iJoyTrig & 0x200100) == 0 && iSceneTextKeyPush == 0) {
					break;
				}
				iSceneTextKeyPush = 0;
				tcbNow._work[17] &= 0xFFFFFFFE;
				tcbNow._work[16] = tcbNow._work[2];
				_TKilx(tp + 1, tp + 1);
				break;
			}
			if ((iJoyTrig & 0x200100) != 0 || iSceneTextKeyPush != 0) {
				iSceneTextKeyPush = 0;
				if ((tcbNow._work[17] & 0x8) != 0) {
					tcbNow._work[16] = 0;
					tcbNow._work[15] = 0;
				}
			}
			tcbNow._work[15]--;
			if (tcbNow._work[15] <= 0) {
				// With an interval of 0 and no wait or key command, the whole remaining text is
				// emitted in one frame.
				for (; tcbNow._work[13] > 0; ) {
					if ((tcbNow._work[3] & 0x10) == 0) {
						iData = pSceneTextData[tcbNow._work[12]] & 0xFF;
					} else {
						iData = pBinaryData[tcbNow._work[8]][tcbNow._work[12]] & 0xFF;
					}
					tcbNow._work[12]++;
					tcbNow._work[13]--;

					if (b2Byte == false) {
						// A line feed resets the pen x and moves down 16 pixels. A carriage return
						// is skipped.
						if (iData == 0xA) {	//	改行なんば
							tcbNow._work[18] = 0;
							tcbNow._work[19] += 0x10;
						}
						if (iData == 0xD) {
							continue;
						}
						// A backslash starts a command. The next byte is the command letter, and
						// letters other than k, l, q and z take decimal digits.
						if (iData == '\\') {
							iCmd = 0x1;
							continue;
						}
					}

					if (iCmd != 0) {
						switch (iCmd) {
						case 0x1:
							cmd = iData;
							iData = val = 0;
							switch (cmd) {
							case 'k':	//	キー待ち
								tcbNow._work[17] |= 0x1;
								bBreak = true;
								bFlash = true;
								iCmd = 0x0;
								RPG_BinarySprite(0, tp + 1, tcbNow._work[4], 0x0, 0x2, 0x154,
										tcbNow._work[18] + tcbNow._work[5], tcbNow._work[19] + tcbNow._work[6]);
								break;

							case 'l':	//	クリア
								SceneTextBufClear(0, tcbNow._work[7]);
								objExec.work[2] = 0;
								iCmd = 0x0;
								tcbNow._work[18] = 0;
								tcbNow._work[19] = 0;
								break;

							case 'q':
								iTextFlag = 1;
								iCmd = 0x0;
								break;

							case 'z':
								tcbNow._work[17] |= 0x4;
								iCmd = 0x0;
								break;

							default:
								iCmd = 0x2;
								break;
							}
							break;

						case 0x2:
							// Each digit updates the running value and applies it at once. The
							// first non-digit ends the command and is then handled as normal text.
							if (iData >= '0' && iData <= '9') {
								val = val * 10 + (iData - '0');
								switch (cmd) {
								case 'w':	//	インターバル
									tcbNow._work[2] = val;
									tcbNow._work[16] = val;
									break;

								case 'x':	//	ウェイト
									tcbNow._work[14] = val;
									bBreak = true;
									break;

								default:
									break;
								}
								break;
							} else {
								iCmd = 0x0;
							}
							break;

						default:
							break;
						}
						if (iCmd != 0) {
							continue;
						}
					}
					cmd = val = 0x0;

					if (iData > 0) {
						if (b2Byte == false) {
							// A lead byte is held in the high 8 bits until the next byte completes
							// the character. A double-byte character advances the pen 16 pixels,
							// and a single-byte one advances it 8.
							if (Check2Byte(iData) && iData != 0xA) {
								iText = (iData & 0xFF) << 8;
								b2Byte = true;
								continue;
							} else {
								iText = iData;
							}
						} else {
							iText |= iData;
						}

						if (b2Byte == false) {
							tcbNow._work[18] += 0x8;
						} else {
							tcbNow._work[18] += 0x10;
						}
						b2Byte = false;
					}
					if (iText > 0) {
						SceneTextAppend(0, tcbNow._work[7], iText);
						bFlash = true;
						iText = 0;
					}
					if (tcbNow._work[16] > 0 || bBreak) {
						break;
					}
				}
				if (bFlash) {
					SceneTextFlash(0, tcbNow._work[7]);
					tcbNow._work[15] = tcbNow._work[16];
				}
				// && binds tighter than ||, so the text ends when no wait is pending, no bytes are
				// left and no key wait is set. A \z command moves to mode 4 instead of ending the
				// task.
				if (tcbNow._work[14] <= 0 && (tcbNow._work[13] <= 0) && (tcbNow._work[17] & 1) == 0 || bEnd) {
					if ((tcbNow._work[17] & 0x4) == 0) {
						_TKill();
					} else {
						tcbNow.md = 4;
						tcbNow.lp = 0;
					}
					// Scene flag bit 0 is cleared only for packed scene text.
					if ((tcbNow._work[3] & 0x10) == 0) {
						iSceneFlag &= 0xFFFFFFFE;
					}
				}
			}
			break;

		default:
			break;
		}
	}

}
