package com.me.games.eternalcrest;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	static int	iSetupNo;								// シーン番号
 
	private MediaPlayer mp = null;						// メディアプレイヤー
	
	// ==========================================
	//  グローバルワーク
	// ==========================================
	static byte[] ConfigData = new byte[26080];			// コンフィグデータ
	static int[] SceneValue	 = new int[128];			// シーン変数

	static int[] iTouchPushX = new int[5];
	static int[] iTouchPushY = new int[5];
	
	static TCB tcbNow;
	static boolean bTaskRepeat;
	static boolean bTaskSkip;
	static boolean bPause;
	static boolean	iPauseSave;							// 中断セーブ
	static int iSelectItemNo;							// 選択アイテム
	static int iSelectItemNoNow;
	static int iSelectMagicMp;							// 魔法消費MP
	static int iRpgMoney;								// ゴールド
	static long	iPlayTime;								// 合計プレイ時間
	static int iSceneFlag;
	
	static int iListItemLock;
	static int iListItemReflesh;

	static int	iSaveXpos;									// Xpos
	static int	iSaveYpos;									// Ypos
	static int	iSaveDire;									// 方向
	static int	iSaveSceneNo;
	
	static EvtSp	PlayerStatus;							// プレイヤーステータス

	static long iStartTime;
	
	static int iPlayBGMNo;									// 再生中のBGM

	
	// ==========================================
	//  バイナリデータ系
	// ==========================================
	public static byte[][]	pBinaryData;				// バイナリデータ
	
	static byte	iRpgItem[];								// アイテム所有状況
	static int	iRpgPutAccessorie[][];					// 装備アクセサリ
	
	static int iSpecialEnd;									// エフェクト終了


	static int iMenuSelected[];							// 選択番号

	static boolean	bClrBack;
	
	static int iMapID;										// MAPID
	static int iMapWorldLayer;								// ワールド画面
	
	static int iTelepoType;									// 飛びタイプ
	
	static int iJoyTrig;									// ジョイパッドトリガー
	
	static int iNowSaveNo;

	static int iStatus[][];											// キャラクターステータス
	static int iStockChar[];
	static int iStockCharIndex[];
	
	
	/**
	 * Runs one step of the pause menu's state machine for the current task, tcbNow, with md as the
	 * step number. Steps hand over to each other by setting tcbNow.md and clearing tcbNow.lp.
	 * Steps that finish with Game(tcbNow.md) run the next step in the same call. Steps that set
	 * bTaskRepeat ask the scheduler to run the task again.
	 */
	public void RpgPause(int md) {
		switch (md) {

			case 497: {		// キャラステータス表示
				int	tp = tcbNow._work[0];
				int op = tcbNow._work[1];
				int x = tcbNow._work[2];
				int y = tcbNow._work[3];
				int index = tcbNow._work[5];
				int	cst = iRpgPutAccessorie[tcbNow._work[4]][3];

				RPG_BinarySprite(0, tp, op, 0, 2, tcbNow._work[4]+252, x, y);
				x = Table_GetValue(0, pBinaryData[0], 14, 8, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 8, 1) + tcbNow._work[3];
				Table_String(0, tp, op+1, x, y, 0xffffff, 6, 15, tcbNow._work[4]+2, 0);//名前

				x = Table_GetValue(0, pBinaryData[0], 14, 10, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 10, 1) + tcbNow._work[3];
				Table_String(0, tp, op+1, x, y, 0xffffff, 6, 9, cst+8, 0);//しょくぎょう

				x = Table_GetValue(0, pBinaryData[0], 14, 9, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 9, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, iStatus[9][tcbNow._work[4]], 10, 0, x, y, 0, 0, 9);//Lv

				x = Table_GetValue(0, pBinaryData[0], 14, 11, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 11, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, iStatus[47+cst][tcbNow._work[4]], 10, 0, x, y, 0, 0, 9);

				x = Table_GetValue(0, pBinaryData[0], 14, 17, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 17, 1) + tcbNow._work[3];
				RPG_BinarySprite(0, tp, op+1, 0, 2, cst+262, x, y);

				x = Table_GetValue(0, pBinaryData[0], 14, 12, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 12, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, iStatus[1][tcbNow._work[4]], 1000, 0, x, y, 0, 0, 9);//HP

				x = Table_GetValue(0, pBinaryData[0], 14, 13, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 13, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, RPG_Status_GetHPMax(0, 0, tcbNow._work[4]), 1000, 0, x, y, 0, 0, 9);//HP

				x = Table_GetValue(0, pBinaryData[0], 14, 14, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 14, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, iStatus[2][tcbNow._work[4]], 100, 0, x, y, 0, 0, 9);//Mp

				// The current HP is put in SceneValue for the gauge task. _work[7] tells the gauge
				// which cell to read, and _work[6] holds the maximum.
				SceneValue[65+index] = iStatus[1][tcbNow._work[4]];
				// タスク作成
				TCB tcbpr = _TaskMake(44, tp + 1);
				tcbpr._work[1] = op + 1;
				tcbpr._work[2] = Table_GetValue(0, pBinaryData[0], 14, 15, 0) + tcbNow._work[2];
				tcbpr._work[3] = Table_GetValue(0, pBinaryData[0], 14, 15, 1) + tcbNow._work[3];
				tcbpr._work[4] = Table_GetValue(0, pBinaryData[0], 13, 6, 0);
				tcbpr._work[5] = Table_GetValue(0, pBinaryData[0], 13, 6, 1);
				tcbpr._work[6] = RPG_Status_GetHPMax(0, 0, tcbNow._work[4]);
				tcbpr._work[7] = 65+index;
				tcbpr._work[8] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
				tcbpr._work[9] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
				tcbpr._work[10] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
				tcbpr._work[11] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
				tcbpr._work[12] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
				tcbpr._work[13] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
				tcbpr._work[14] = 0;

				SceneValue[70+index] = iStatus[2][tcbNow._work[4]];
				tcbpr = _TaskMake(44, tp + 2);
				tcbpr._work[1] = op + 1;
				tcbpr._work[2] = Table_GetValue(0, pBinaryData[0], 14, 16, 0) + tcbNow._work[2];
				tcbpr._work[3] = Table_GetValue(0, pBinaryData[0], 14, 16, 1) + tcbNow._work[3];
				tcbpr._work[4] = Table_GetValue(0, pBinaryData[0], 13, 7, 0);
				tcbpr._work[5] = Table_GetValue(0, pBinaryData[0], 13, 7, 1);
				tcbpr._work[6] = RPG_Status_GetMPMax(0, 0, tcbNow._work[4]);
				tcbpr._work[7] = 70+index;
				tcbpr._work[8] = Table_GetValue(0, pBinaryData[0], 12, 2, 0);
				tcbpr._work[9] = Table_GetValue(0, pBinaryData[0], 12, 2, 1);
				tcbpr._work[10] = Table_GetValue(0, pBinaryData[0], 12, 2, 2);
				tcbpr._work[11] = Table_GetValue(0, pBinaryData[0], 12, 2, 0);
				tcbpr._work[12] = Table_GetValue(0, pBinaryData[0], 12, 2, 1);
				tcbpr._work[13] = Table_GetValue(0, pBinaryData[0], 12, 2, 2);
				tcbpr._work[14] = 0;
				_TKill();
				break;
			}

			case 498: {
				_TFlag(1610612737, 1610616831, 32, -33, 0);
				bTaskSkip = true;
				break;
			}

			case 499: {
				if (tcbNow._work[1] == 0) {
					_TFlag(tcbNow._work[0], tcbNow._work[0]+0x0fff, 32, -33, 0);
				} else {
					_TFlag(tcbNow._work[0], tcbNow._work[0]+0x0fff, 0, -97, 0);
					_TKill();
				}
				break;
			}

			case 500: {		// パーティのステータス表示
				int index = 0;

				_TKilx(536883216, 536883455);

				for (int i = 0; i < 4; i++) {
					if (iStatus[7][i] >= 0) {
						int x = Table_GetValue(0, pBinaryData[0], 14, index+1, 0);
						int y = Table_GetValue(0, pBinaryData[0], 14, index+1, 1);

						TCB tcbpr = _TaskMake(497, 536879114);
						// Each party place gets four priority values, from i<<2. Place 2 starts 8
						// above place 0, so the parts of one member never overlap another's.
						tcbpr._work[0] = 536883232 + (i << 2);
						tcbpr._work[1] = 1879048224;
						tcbpr._work[2] = x;
						tcbpr._work[3] = y;
						tcbpr._work[4] = iStatus[7][i];
						tcbpr._work[5] = index;
						// index counts only filled places, so layout rows and the SceneValue cells
						// used by step 497 stay packed even when a place is empty.
						index++;
					}
				}
				break;
			}

			case 501: {		// プレイ時間・所持金表示の準備
				// The screen uses the two priorities above its own: +1 for the time text and +2
				// for the gold text, so each can be replaced alone.
				tcbNow._work[0] = tcbNow.prio + 1;
				_TKilx(tcbNow._work[0], tcbNow._work[0]+1);
				tcbNow._work[11] = -1;

				int x = Table_GetValue(0, pBinaryData[0], 14, 22, 0) + tcbNow._work[2];
				int y = Table_GetValue(0, pBinaryData[0], 14, 22, 1) + tcbNow._work[3];
				Table_String(0, tcbNow._work[0], tcbNow._work[1]+1, x-4, y, 0xffffff, 6, 2, 122, 0);

				tcbNow._work[10] = -1;
				tcbNow.md = 502;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 502: {		// 変化があった時だけ再表示
				// Play time in whole minutes: the stored total plus the milliseconds since
				// iStartTime, divided by 1000 and then 60. For example, 3,600,000 stored plus
				// 90,000 elapsed gives 3,690,000 ms, which is 61 minutes.
				int ptime = (int) ((iPlayTime + (System.currentTimeMillis() - iStartTime)) / 1000L / 60L);
				int x, y;

				// _work[10] caches the last minute drawn, and step 501 sets it to -1, so the first
				// pass always draws. After that the text tasks are rebuilt only when the minute
				// changes, not every frame.
				if (ptime != tcbNow._work[10]) {
					tcbNow._work[10] = ptime;
					_TKilx(tcbNow._work[0]+1, tcbNow._work[0]+1);

					x = Table_GetValue(0, pBinaryData[0], 14, 23, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 23, 1) + tcbNow._work[3];
					SceneTextBufClear(0, 26);
					// Minutes part of the display is 0..59. With 61 minutes this shows 01.
					RPG_TextAppendNum(0, 26, tcbNow._work[10]%60, 2, 2);
					TCB tcbpr = _TaskMake(434, tcbNow._work[0]+1);
					tcbpr._work[0]=0;
					tcbpr._work[1]=26;
					tcbpr._work[2]=x;
					tcbpr._work[3]=y;
					tcbpr._work[4]=0;
					tcbpr._work[5]=0xffffff;
					tcbpr._work[6]=tcbNow._work[1];
					tcbpr._work[7]=7;

					x = Table_GetValue(0, pBinaryData[0], 14, 22, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 22, 1) + tcbNow._work[3];
					SceneTextBufClear(0, 27);
					// Hours part wraps at 99, so it ranges 0..98. 61 minutes gives 1, and 99 hours
					// shows 00 again.
					RPG_TextAppendNum(0, 27, (tcbNow._work[10]/60)%99, 2, 2);
					tcbpr = _TaskMake(434, tcbNow._work[0]+1);
					tcbpr._work[0]=0;
					tcbpr._work[1]=27;
					tcbpr._work[2]=x;
					tcbpr._work[3]=y;
					tcbpr._work[4]=0;
					tcbpr._work[5]=0xffffff;
					tcbpr._work[6]=tcbNow._work[1];
					tcbpr._work[7]=7;
				}

				// _work[11] caches the gold amount last drawn, and -1 from step 501 forces the
				// first draw. It is updated only after the new text task exists.
				if (tcbNow._work[11] != iRpgMoney) {
					_TKilx(tcbNow._work[0]+2, tcbNow._work[0]+2);

					x = Table_GetValue(0, pBinaryData[0], 14, 24, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 24, 1) + tcbNow._work[3];
					SceneTextBufClear(0, 25);
					RPG_TextAppendNum(0, 25, iRpgMoney, 1, 7);
					TCB tcbpr = _TaskMake(434, tcbNow._work[0]+2);
					tcbpr._work[0]=0;
					tcbpr._work[1]=25;
					tcbpr._work[2]=x;
					tcbpr._work[3]=y;
					tcbpr._work[4]=0;
					tcbpr._work[5]=0xffffff;
					tcbpr._work[6]=tcbNow._work[1];
					tcbpr._work[7]=7;

					tcbNow._work[11] = iRpgMoney;
				}
				break;
			}

			case 503: {
				_TaskMake(498, 536899584);
				tcbNow._work[10] = 0;
				RPG_BinarySprite(0, 536879104, 1879048208, 0, 2, 251, 0, 0);
				TCB tcbpr = _TaskMake(501, 536891392);
				tcbpr._work[1] = 1879048225;
				tcbpr._work[2] = 0;
				tcbpr._work[3] = 0;
				tcbNow.md = 504;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 504: {
				int tp = 536883200;
				int x;
				int y;

				_TKilx(tp, tp+0xfff);

				x = Table_GetValue(0, pBinaryData[0], 14, 21, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 21, 1);
				Table_String(0, tp+0x100, 1879048226, x, y, 0xffffff, 6, 12, iMapID, 0);

				Game(500);

				for (int i = 0; i < 8; i++) {
					x = Table_GetValue(0, pBinaryData[0], 14, 48+i, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 48+i, 1);
					RPG_BinarySprite(0, tp+0x100, 1879048224, 0, 2, 276, x, y);

					x = Table_GetValue(0, pBinaryData[0], 14, 56+i, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 56+i, 1);
					// The third menu entry is drawn in gray (0x808080) unless the party count is
					// above 4. Step 505 also ignores that entry under the same condition, so the
					// two checks must stay the same.
					if (i == 2) {
						if (RPG_PartyCount(0) > 4) {
							Table_String(0, tp+0x100, 1879048225, x, y, 0xffffff, 6,  2, 132+i, 0);
						} else {
							Table_String(0, tp+0x100, 1879048225, x, y, 0x808080, 6,  2, 132+i, 0);
						}
					} else {
						Table_String(0, tp+0x100, 1879048225, x, y, 0xffffff, 6,  2, 132+i, 0);
					}
				}
				tcbNow._work[11] = -1;
				tcbNow.md = 505;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 505: {
				int iSelect = 0;
				int tp = 536883200;
				int	_tpx, _tpy;

				// _work[11] is -1 right after a screen is built. That skips touch input for one
				// pass and forces the cursor to be drawn at the bottom of this step.
				if (tcbNow._work[11] >= 0) {
					// Only the first two touch points are checked. The first one that hits a
					// rectangle wins, and the other is ignored.
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						int _x, _y, _w, _h;
						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						// The hit test uses strict comparisons on both sides. A touch exactly on a
						// rectangle's edge does not count as a hit.
						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							Sprite_ReleaseImage(0, 2);
							Sprite_ReleaseImage(0, 6);

							Sprite_Release(0, 6);
							bTaskSkip = false;
							_TFlag(1610612737, 1610616832, 0, -97, 0);
							_TKilx(536875008, 805310463);
							bPause = false;
							_RPG_SE_PLAY(0, 0x2b);
							return;
						}
						for (int i = 0; i < 8; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 37+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 37+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 37+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 37+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								tcbNow._work[10] = i;
								// Tapping the entry that is already highlighted sets bit 0x100 in
								// iJoyTrig. With the mask 0x200100, that tap acts as confirm, so
								// the first tap selects and a second tap on the same entry
								// confirms.
								if (tcbNow._work[10] == tcbNow._work[11]) {
									iJoyTrig |= 0x100;
								}
								iSelect = 1;
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						switch(tcbNow._work[10]) {
							case 0:
								_TKilx(tp, tp+0xfff);
								tcbNow.md = 549;
								tcbNow.lp = 0;
								bTaskRepeat = true;
								break;
							case 1:
								_TKilx(tp, tp+0xfff);
								tcbNow.md = 527;
								tcbNow.lp = 0;
								bTaskRepeat = true;
								break;
							case 2:
								// Same condition as the gray entry drawn in step 504. Without it,
								// the entry would open the party screen even though it is shown as
								// disabled.
								if (RPG_PartyCount(0) > 4) {
									_TKilx(tp, tp+0xfff);
									tcbNow.md = 567;
									tcbNow.lp = 0;
									bTaskRepeat = true;
								}
								break;
							case 3:
								_TKilx(tp, tp+0xfff);
								tcbNow.md = 510;
								tcbNow.lp = 0;
								bTaskRepeat = true;
								break;
							case 4:
								_TKilx(tp, tp+0xfff);
								tcbNow.md = 535;
								tcbNow.lp = 0;
								bTaskRepeat = true;
								break;
							case 5:
								_TKilx(tp, tp+0xfff);
								tcbNow.md = 532;
								tcbNow.lp = 0;
								bTaskRepeat = true;
								break;
							case 6:
								_TKilx(tp, tp+0xfff);
								tcbNow.md = 512;
								tcbNow.lp = 0;
								bTaskRepeat = true;
								break;
							// This entry does not clear the menu graphics. Step 506 draws a
							// confirm box on top of the menu, and step 507 clears only that box
							// when the choice is cancelled.
							case 7:
								tcbNow.md = 506;
								tcbNow.lp = 0;
								break;
						}
						_RPG_SE_PLAY(0, 0x2b);
						return;
					}
				}
				if (tcbNow._work[10] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[10];

					int x, y;

					_TKilx(tp + 0x200, tp + 0x210);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 48, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 48, 1);
					x += Table_GetValue(0, pBinaryData[0], 14, 29, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 29, 1);
					RPG_BinarySprite(0, tp + 0x200, 1879048224, 0, 2, 189, x, y);//カーソル
				}

				break;
			}

			case 506: {
				int tp = 536884480;
				int x;
				int y;

				_TKilx(tp, tp+0xff);

				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 261, 0, 0);

				x = Table_GetValue(0, pBinaryData[0], 14, 85, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 85, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 2, 110, 0);
				
				x = Table_GetValue(0, pBinaryData[0], 14, 83, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 83, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 2, 7, 0);
				
				x = Table_GetValue(0, pBinaryData[0], 14, 84, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 84, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 2, 8, 0);

				tcbNow._work[12] = 0;
				tcbNow._work[11] = -1;
				tcbNow.md = 507;
				tcbNow.lp = 0;
				break;
			}

			case 507: {
				int iSelect = 0;
				int tp = 536884480;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						for (int i = 0; i < 2; i++) {
							int _x, _y, _w, _h;
							_x = Table_GetValue(0, pBinaryData[0], 11, 58+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 58+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 58+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 58+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								tcbNow._work[12] = i;
								if (tcbNow._work[12] == tcbNow._work[11]) {
									iJoyTrig |= 0x100;
								}
								iSelect = 1;
								break;
							}
						}
						if (iSelect != 0) break;
					}

					if ((iJoyTrig & 0x200100) != 0) {
						_RPG_SE_PLAY(0, 0x2b);
						// Choice 0 of the confirm box continues to step 508. Any other choice
						// removes the box and rebuilds the main menu in step 504.
						if (tcbNow._work[12] == 0) {
							tcbNow.md = 508;
							tcbNow.lp = 0;
							return;
						}
						_TKilx(tp, tp+0x100);

						_RPG_SE_PLAY(0, 0x2b);
						tcbNow.md = 504;
						tcbNow.lp = 0;
						return;
					}
				}

				if (tcbNow._work[12] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[12];

					int x, y;

					_TKilx(tp + 0x0a, tp + 0x0a);//消して再表示

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 86, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 86, 1);
					RPG_BinarySprite(0, tp + 0x0a, 1879048237, 0, 2, 189, x, y);
				}

				break;
			}

			case 508: {
				TCB tcbpr;

				tcbpr = _TaskMake(28, 536883200);
				tcbpr._work[0] = 7;
				tcbpr._work[1] = 0x01;
				tcbpr._work[12] = 0;
				tcbpr._work[23] = 1879048479;
				// Sets flag 0x10, which step 509 polls. The task started just before is expected
				// to clear it when done.
				iSceneFlag |= 0x10;
				tcbNow.md = 509;
				tcbNow.lp = 0;
				break;
			}

			case 509: {
				// Waits here until flag 0x10 of iSceneFlag is cleared, then starts BGM 0 and moves
				// to step 631.
				if ((iSceneFlag & 0x10) == 0) {
					_RPG_BGM_PLAY(0, 0);

					tcbNow.md = 631;
					tcbNow.lp = 0;
				}
				break;
			}

			case 510: {		//セーブ
				// iPauseSave marks a save made from the pause menu. Step 511 keeps skipping tasks
				// while it is set, and the save screen clears it on exit.
				iPauseSave = true;

				_TKilx(536903680, 536907775);

				// Positions are stored in tiles: pixel coordinates divided by 32. Only the low
				// four bits of the direction are kept.
				iSaveXpos = PlayerStatus.iXpos / 32;
				iSaveYpos = PlayerStatus.iYpos / 32;
				iSaveDire = PlayerStatus.iDirection & 0xf;
				iSaveSceneNo = iSetupNo;

				TCB tcbpr = _TaskMake(562, 536903680);
				tcbpr._work[0] = 0;
				tcbNow.md = 511;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 511: {
				// While the save screen runs, this task only sets bTaskSkip. Once iPauseSave is
				// cleared, it restores the flags, removes the save screen's task range and
				// rebuilds the main menu.
				if (iPauseSave) {
					bTaskSkip = true;
				} else {
					_TFlag(536875009, 536903679, 0, -97, 0);
					_TKilx(536903680, 536907775);
					tcbNow._work[11] = -1;
					tcbNow._work[12] = 0;
					tcbNow.md = 504;
					tcbNow.lp = 0;
				}
				break;
			}

			case 512: {
				tcbNow._work[12] = 0;
				tcbNow._work[11] = -1;
				tcbNow.md = 513;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 513: {
				int tp = 536883456;
				int x;
				int y;

				_TKilx(tp, tp+0x3ff);

				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 325, 0, 0);

				for (int loop = 0; loop < 6; loop++) {
					x = Table_GetValue(0, pBinaryData[0], 14, 233+loop, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 233+loop, 1);

					Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 22, 0+loop, 0);
				}
				tcbNow.md = 514;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 514: {
				int iSelect = 0;
				boolean ret = false;
				int tp = 536883300;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						int _x, _y, _w, _h;

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}
						for (int i = 0; i < 6; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 117+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 117+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 117+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 117+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								if (tcbNow._work[12] == i) {
									iJoyTrig |= 0x100;
								}
								tcbNow._work[12] = i;
								iSelect = 1;
								break;
							}
						}
						if (iSelect != 0) break;
					}

					if ((iJoyTrig & 0x200100) != 0) {
						switch(tcbNow._work[12]) {
							case 0:
								_TKilx(tp, tp+0x3ff);
								_RPG_SE_PLAY(0, 0x2b);
								tcbNow.md = 515;
								tcbNow.lp = 0;
								tcbNow._work[14] = 0;
								break;
							case 1:
								_TKilx(tp, tp+0x3ff);
								_RPG_SE_PLAY(0, 0x2b);
								tcbNow.md = 515;
								tcbNow.lp = 0;
								tcbNow._work[14] = 1;
								break;
							case 2:
								_TKilx(tp, tp+0x3ff);
								_RPG_SE_PLAY(0, 0x2b);
								tcbNow.md = 517;
								tcbNow.lp = 0;
								break;
							case 3:	//  ヘルプ
								_TKilx(tp, tp+0x3ff);
								_RPG_SE_PLAY(0, 0x2b);
								tcbNow.md = 520;
								tcbNow.lp = 0;
								break;
							case 4:
								_TKilx(tp, tp+0x3ff);
								_RPG_SE_PLAY(0, 0x2b);
								tcbNow.md = 523;
								tcbNow.lp = 0;
								break;
							case 5:	// 全フラグが立っている場合のみ
								int loop = 0;
								// The last entry opens only when all eight flags in group 2 are
								// set. A single clear flag sets ret and leaves the menu as it is.
								for (loop = 0; loop < 8; loop++ ) {
 									if (RPG_Reference_GetFlag(0, 0x02, loop) == 0) {
										ret = true;
										break;
									}
								}
								if (ret != true) {
									_TKilx(tp, tp+0x3ff);
									_RPG_SE_PLAY(0, 0x2b);
									tcbNow.md = 525;
									tcbNow.lp = 0;
								}
								break;
						}
					}
				}

				if (tcbNow._work[12] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[12];

					int x, y;

					_TKilx(tp + 0x01, tp + 0x01);//消して再表示

					x = Table_GetValue(0, pBinaryData[0], 14, 232, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 232, 1);
					Table_String(0, tp + 0x01, 1879048236, x, y, 0xffffff, 6, 22, tcbNow._work[12] + 8, 0);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 259, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 259, 1);
					x += Table_GetValue(0, pBinaryData[0], 14, 29, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 29, 1);
					RPG_BinarySprite(0, tp + 0x01, 1879048237, 0, 2, 189, x, y);
				}

				break;
			}

			case 515: {		// コンフィグ系
				int tp = 536883500;
				int x;
				int y;

				_TKilx(tp, tp+0xff);

				// The current setting is saved in _work[15] before editing. Both cancel paths in
				// step 516 write it back, so only the confirm button keeps a changed value.
				tcbNow._work[15] = ConfigData[tcbNow._work[14] + 64];
				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 327, 0, 0);

				x = Table_GetValue(0, pBinaryData[0], 14, 201, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 201, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 22, 16+tcbNow._work[14], 0);

				x = Table_GetValue(0, pBinaryData[0], 14, 207, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 207, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6,  2, 111, 0);
				
				x = Table_GetValue(0, pBinaryData[0], 14, 208, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 208, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 20, 4, 0);

				x = Table_GetValue(0, pBinaryData[0], 14, 267, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 267, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 22, 29, 0);


				tcbNow._work[11] = -1;
				tcbNow.md = 516;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 516: {
				int iSelect = 0;
				// _work[14] chooses which byte of ConfigData is edited: 0 or 1, set by step 514,
				// giving index 64 or 65.
				int soundNo = tcbNow._work[14] + 64;
				int i = 0;
				int loop = tcbNow._work[10];

				int tp = 536883600;
				int _x, _y, _w, _h;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							// The back button restores the value from before editing, like the
							// cancel choice below.
							ConfigData[soundNo] = (byte) tcbNow._work[15];
							tcbNow.md = 513;
							tcbNow.lp = 0;
							return;
						}

						for (i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 87+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 87+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 87+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 87+i, 3);
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iSelect = 1;
								if (i == 0) {//左
									// Volume stays in 0..10. It is applied at once through
									// ChangeVolume, so the player hears each step.
									if (ConfigData[soundNo] > 0) {
										ConfigData[soundNo]--;
									}
								} else {	// 右
									if (ConfigData[soundNo] < 10) {
										ConfigData[soundNo]++;
									}
								}
								ChangeVolume(0);
								_RPG_SE_PLAY(0, 0x2b);
								break;
							}
						}
						if (iSelect != 0) break;

						for (i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 89+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 89+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 89+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 89+i, 3);
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								// Index 1 is cancel and restores the saved value. Index 0 keeps
								// the edited value. Both return to the settings list.
								if (i == 1) {
									ConfigData[soundNo] = (byte) tcbNow._work[15];
								}
								tcbNow.md = 513;
								tcbNow.lp = 0;
								_RPG_SE_PLAY(0, 0x2b);
								tcbNow._work[11] = -1;
								return;
							}
						}

					}
				}

				if ((iSelect != 0) || (tcbNow._work[11] < 0)) {

					tcbNow._work[11] = 0;

					int x, y;

					_TKilx(tp, tp);//消して再表示

					x = Table_GetValue(0, pBinaryData[0], 14, 266, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 266, 1);
					// The label shown is string 18 plus the setting, so the value 0..10 selects
					// strings 18..28 of group 22.
					Table_String(0, tp, 1879048237, x, y, 0xffffff, 6, 22, 18+ConfigData[soundNo], 0);

				}

				break;
			}

			case 517: {
				int tp = 536883500;

				_TKilx(tp, tp+0xff);

				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 326, 0, 0);

				tcbNow._work[11] = 0;
				tcbNow.md = 518;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}

			case 518: {
				int x = Table_GetValue(0, pBinaryData[0], 14, 271, 0);
				int y = Table_GetValue(0, pBinaryData[0], 14, 271, 1);

				int tp = 536883600;
				_TKilx(tp, tp+0xff);

				for (int i = 0; i < 18; i++) {
					Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 21, 0+18*tcbNow._work[11]+i, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 272, 1);
				}

				tcbNow.md = 519;
				tcbNow.lp = 0;
				break;
			}

			case 519: {
				int _x, _y, _w, _h;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							tcbNow.md = 513;
							tcbNow.lp = 0;
							return;
						}
						for (int i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 55+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 55+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 55+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 55+i, 3);
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								if (i == 0) {
									tcbNow._work[11]--;
									if (tcbNow._work[11] < 0) tcbNow._work[11] = 0;
								} else {
									tcbNow._work[11]++;
									// Pages run from 0 to 9, with 18 lines each. Page 3 shows
									// strings 54..71 of group 21.
									if (tcbNow._work[11] > 9) tcbNow._work[11] = 9;
								}

								tcbNow.md = 518;
								tcbNow.lp = 0;
								_RPG_SE_PLAY(0, 0x2b);
								return;
							}
						}
					}
				}
				break;
			}

			case 520: {
				int tp = 536883500;

				_TKilx(tp, tp+0xff);

				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 326, 0, 0);

				tcbNow._work[11] = 0;
				tcbNow.md = 521;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}
			// ヘルプウィンドウ表示
			case 521: {
				int x = Table_GetValue(0, pBinaryData[0], 14, 271, 0);
				int y = Table_GetValue(0, pBinaryData[0], 14, 271, 1);

				int tp = 536883600;
				_TKilx(tp, tp+0xff);

				for (int i = 0; i < 15; i++) {
					// Help pages have 15 lines each, so page 2 shows strings 30..44 of group 25.
					Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 25, (0+15*tcbNow._work[11])+i, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 272, 1);
				}

				tcbNow.md = 522;
				tcbNow.lp = 0;
				break;
			}

			case 522: {
				int _x, _y, _w, _h;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							tcbNow.md = 513;
							tcbNow.lp = 0;
							return;
						}
						for (int i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 55+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 55+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 55+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 55+i, 3);
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								// On this screen a tap on either arrow only ends the pass. The
								// page number is not changed here.
								return;
							}
						}
					}
				}
				break;
			}

			case 523: {
				int tp = 536883500;
				int x;
				int y;

				_TKilx(tp, tp+0xff);

				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 328, 0, 0);

				for (int i = 0; i < 8; i++) {
					// An icon is drawn only for flags that are set. The name under each of the
					// eight places is always drawn.
					if (RPG_Reference_GetFlag(0, 0x02, i) != 0) {
						x = Table_GetValue(0, pBinaryData[0], 14, 241+i, 0);
						y = Table_GetValue(0, pBinaryData[0], 14, 241+i, 1);

						RPG_BinarySprite(0, tp, 1879048236, 0, 2, 329+i, x, y);
					}

					x = Table_GetValue(0, pBinaryData[0], 14, 249+i, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 249+i, 1);
					Table_String(0, tp, 1879048236, x, y, 0xffffff, 6,  9, 0+i, 0);
				}

				x = Table_GetValue(0, pBinaryData[0], 14, 232, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 232, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 22, 32, 0);

				tcbNow._work[11] = -1;
				tcbNow.md = 524;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 524: {

				int _x, _y, _w, _h;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							tcbNow.md = 513;
							tcbNow.lp = 0;
							return;
						}
					}
				}
				// Leaves the -1 state after one pass, so the back button works from the second
				// pass on.
				tcbNow._work[11] = 0;
				break;
			}

			case 525: {		// BGM
				int tp = 536883500;
				int x;
				int y;

				_TKilx(tp, tp+0xff);

				tcbNow._work[11] = -1;
				tcbNow._work[15] = 0;
				// _work[16] holds the BGM playing when the screen opened, plus one, so leaving the
				// screen plays it again.
				tcbNow._work[16] = iPlayBGMNo+1;
				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 327, 0, 0);

				x = Table_GetValue(0, pBinaryData[0], 14, 207, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 207, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6,  2, 114, 0);
				x = Table_GetValue(0, pBinaryData[0], 14, 208, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 208, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 20, 4, 0);


				tcbNow.md = 526;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 526: {
				int iSelect = 0;
				int soundNo = tcbNow._work[14] + 64;
				int i = tcbNow._work[10];
				int tp = 536883600;
				int _x, _y, _w, _h;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							tcbNow.md = 513;
							tcbNow.lp = 0;
							SceneBGM(0, tcbNow._work[16]);
							return;
						}

						for (i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 87+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 87+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 87+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 87+i, 3);
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iSelect = 1;
								if (i == 0) {//左
									if (tcbNow._work[15] > 0) {
										tcbNow._work[15]--;
									}
								} else {	// 右
									// The track index stays in 0..15 and is played as index + 1.
									// The + 1 matches how _work[16] is stored.
									if (tcbNow._work[15] < 15) {
										tcbNow._work[15]++;
									}
								}
								break;
							}
						}
						if (iSelect != 0) break;

						for (i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 89+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 89+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 89+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 89+i, 3);
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								// Index 0 previews the chosen track and stays on this screen. The
								// other button restores the original BGM and leaves.
								if (i == 0) {
									SceneBGM(0, tcbNow._work[15]+1);
									return;
								}
								tcbNow.md = 513;
								tcbNow.lp = 0;
								_RPG_SE_PLAY(0, 0x2b);
								SceneBGM(0, tcbNow._work[16]);
								return;
							}
						}

					}
				}

				if (tcbNow._work[15] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[15];

					int x, y;

					_TKilx(tp, tp);//消して再表示

					x = Table_GetValue(0, pBinaryData[0], 14, 269, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 269, 1);
					Table_String(0, tp, 1879048237, x, y, 0xffffff, 6, 24, tcbNow._work[15], 0);
				}

				break;
			}

			case 527: {
				int tp = 536883200;

				_TKilx(tp, tp+0xfff);

				RPG_BinarySprite(0, tp, 1879048233, 0, 2, 278, 0, 0);

				int x, y;

				x = Table_GetValue(0, pBinaryData[0], 14, 21, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 21, 1);
				Table_String(0, tp, 1879048225, x, y, 0xffffff, 6,  2, 116, 0);

				tcbNow._work[10] = 0;

				int index = 0;
				for (int i = 0; i < 7; i++) {
					// Finds the first filled party place, checking slots 0..6. If none is filled,
					// _work[10] stays 0.
					index = (0+tcbNow._work[10] + i) % 7;
					if (iStatus[7][index] >= 0) {
						tcbNow._work[10] = index;
						break;
					}
				}
				tcbNow.md = 528;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 528: {
				tcbNow._work[11] = -1;
				tcbNow._work[12] = -1;
				tcbNow._work[14] = 0;
				tcbNow.md = 529;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 529: {
				_TKilx(536883201, 536883455);

				TCB	tcbpr = _TaskMake(531, 536883201);
				tcbpr._work[0] = 536883202;
				tcbpr._work[1] = 1879048234;
				tcbpr._work[2] = 0;
				tcbpr._work[3] = 0;
				tcbpr._work[4] = iStatus[7][tcbNow._work[10]];
				tcbpr._work[5] = 0;
				tcbNow._work[15] = -1;
				
				tcbNow.md = 530;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}

			case 530: {

				int iSelect = 0;
				int iSelectType = 0;
				int _x, _y, _w, _h, x, y;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}
						for (int i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 55+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 55+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 55+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 55+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iJoyTrig |= 0x100;
								iSelect = i+1;
								break;
							}
						}
						if (iSelect > 0) break;

						for (int i = 0; i < 4; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 65+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 65+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 65+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 65+i, 3);
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								tcbNow._work[14] = i;
								iSelectType = 1;
								break;
							}
						}
						if (iSelectType > 0) break;
					}
				}

				tcbNow._work[11] = 0;

				// _work[12] is the equipment slot last shown and _work[14] the one now chosen. A
				// change redraws the cursor and restarts the item list for that slot, then returns
				// early, leaving the comparison below for a later pass.
				if (tcbNow._work[12] != tcbNow._work[14]) {
					if (tcbNow._work[12] >= 0) _RPG_SE_PLAY(0, 0x2b);
					_TKilx(536883472, 536883711);
					_TKilx(536883728, 536883967);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[14] + 94, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[14] + 94, 1);
					x += Table_GetValue(0, pBinaryData[0], 14, 104, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 104, 1);
					RPG_BinarySprite(0, 536883473, 1879048236, 0, 2, 189, x, y);
					TCB tcbpr = _TaskMake(457, 536883474);
					// パラメータ文字列表示
					tcbpr._work[0] = 1879048234;
					tcbpr._work[1] = 0;
					tcbpr._work[2] = 0;
					tcbpr._work[4] = iStatus[7][tcbNow._work[10]];
					tcbpr._work[5] = tcbNow._work[14];

					tcbNow._work[11] = -1;
					tcbNow._work[12] = tcbNow._work[14];
					// Remembers what is equipped in the shown slot. If it changes later, for
					// example when an item is picked from the list, the whole status view is
					// rebuilt.
					tcbNow._work[13] = iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[14]];

					return;
				}

				// The equipped item changed, so the character view is rebuilt through step 529.
				// That also resets _work[15], so the comparison is drawn again.
				if (tcbNow._work[13] != iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[12]]) {
					tcbNow._work[13] = iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[12]];
					tcbNow.md = 529;
					tcbNow.lp = 0;
					break;
				} else {
					// The comparison is skipped for slot 3, which holds a different kind of entry
					// (see the name group used for i == 3 in step 531). It is redrawn only when
					// the highlighted item changes.
					if ((iSelectItemNo != tcbNow._work[15]) && (tcbNow._work[12] != 3)) {
						_TKilx(536883728, 536883967);

						int _param[] = new int[6];

						int _a = iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[12]];

						// Each value is the chosen item's table column minus the equipped item's.
						// Columns 13..16, 11 and 12 fill display rows 0..5. For example, 12 - 9
						// gives +3 and shows the up mark.
						_param[0] = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 13) - Table_GetValue(0, pBinaryData[2], 0, _a, 13);
						_param[1] = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 14) - Table_GetValue(0, pBinaryData[2], 0, _a, 14);
						_param[2] = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 15) - Table_GetValue(0, pBinaryData[2], 0, _a, 15);
						_param[3] = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 16) - Table_GetValue(0, pBinaryData[2], 0, _a, 16);
						_param[4] = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 11) - Table_GetValue(0, pBinaryData[2], 0, _a, 11);
						_param[5] = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 12) - Table_GetValue(0, pBinaryData[2], 0, _a, 12);
						for (int i = 0; i < 6; i++) {
							x = Table_GetValue(0, pBinaryData[0], 14, 130+i, 0);
							y = Table_GetValue(0, pBinaryData[0], 14, 130+i, 1);
							// Zero draws nothing. A negative difference is turned positive and
							// shown with the down sprite and another number style.
							if (_param[i] > 0) {	//UP
								RPG_BinarySprite(0, 536883728, 1879048234, 0, 2, 273, x, y);
								x = Table_GetValue(0, pBinaryData[0], 14, 136+i, 0);
								y = Table_GetValue(0, pBinaryData[0], 14, 136+i, 1);
								_RPG_NUMBER_DRAW2(0, 536883728, 1879048234, 0, _param[i], 10, 0, x, y, 0, 3, 9);
							} else if(_param[i] < 0) {	//DOWN
								_param[i] *= -1;
								RPG_BinarySprite(0, 536883728, 1879048234, 0, 2, 274, x, y);
								x = Table_GetValue(0, pBinaryData[0], 14, 136+i, 0);
								y = Table_GetValue(0, pBinaryData[0], 14, 136+i, 1);
								_RPG_NUMBER_DRAW2(0, 536883728, 1879048234, 0, _param[i], 10, 0, x, y, 0, 2, 9);
							}
						}
						tcbNow._work[15] = iSelectItemNo;
					}
				}

				if (iSelect != 0) {
					if(iSelect == 1) {
						int _index = tcbNow._work[10];
						// Searches backward and wraps from 0 to 6. After at most seven steps, the
						// same member can come back when they are the only one present.
						for (int j = 0; j < 7; j++) {
							_index--;
							if (_index < 0) _index = 6;
							if (iStatus[7][_index] >= 0) {
								tcbNow._work[12] = -1;
								tcbNow._work[14] = 0;
								tcbNow._work[10] = _index;
								break;
							}
						}
					} else {
						int index = 0;
						// Searches forward starting one past the current place, so a tap never
						// picks the same member again. If no other place is filled, _work[10]
						// stays unchanged.
						for (int j = 1; j < 7; j++) {
							index = (0+tcbNow._work[10] + j) % 7;
							if (iStatus[7][index] >= 0) {
								tcbNow._work[12] = -1;
								tcbNow._work[14] = 0;
								tcbNow._work[10] = index;
								break;
							}
						}
					}
					tcbNow.md = 528;
					tcbNow.lp = 0;
					_RPG_SE_PLAY(0, 0x2b);
				}

				break;
			}

			case 531: {
				// Entry 3 of iRpgPutAccessorie is used here as the class index. It selects the
				// class name, the class sprite and the iStatus row 47+cst for the class level.
				int	cst = iRpgPutAccessorie[tcbNow._work[4]][3];

				_TKilx(tcbNow._work[0], tcbNow._work[0]+0xff);

				int x = Table_GetValue(0, pBinaryData[0], 14, 1, 0) + tcbNow._work[2];
				int y = Table_GetValue(0, pBinaryData[0], 14, 1, 1) + tcbNow._work[3];

				TCB tcbpr = _TaskMake(497, tcbNow._work[0]);
				tcbpr._work[0] = tcbNow._work[0] + 0x01;
				tcbpr._work[1] = tcbNow._work[1] + 0x01;
				tcbpr._work[2] = x;
				tcbpr._work[3] = y;
				tcbpr._work[4] = tcbNow._work[4];
				tcbpr._work[5] = tcbNow._work[4];

				x = Table_GetValue(0, pBinaryData[0], 14, 90, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 90, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, RPG_Status_GetStr(0, 0x00, tcbNow._work[4]),  100, 0, x, y, 0, 0, 9);
				x = Table_GetValue(0, pBinaryData[0], 14, 91, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 91, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, RPG_Status_GetVit(0, 0x00, tcbNow._work[4]),  100, 0, x, y, 0, 0, 9);
				x = Table_GetValue(0, pBinaryData[0], 14, 92, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 92, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, RPG_Status_GetSpd(0, 0x00, tcbNow._work[4]),  100, 0, x, y, 0, 0, 9);
				x = Table_GetValue(0, pBinaryData[0], 14, 93, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 93, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, RPG_Status_GetMagicAtk(0, 0x00, tcbNow._work[4]),  100, 0, x, y, 0, 0, 9);

				for (int i = 0; i < 4; i++) {
					x = Table_GetValue(0, pBinaryData[0], 14, 94+i, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 94+i, 1) + tcbNow._work[3];
					RPG_BinarySprite(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, 2, 44+i, x, y);

					x = Table_GetValue(0, pBinaryData[0], 14, 98+i, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 98+i, 1) + tcbNow._work[3];

					if (i == 3) {
						Table_String(0, tcbNow._work[0], tcbNow._work[1] + 0x01, x, y, 0xffffff, 6, 9, iRpgPutAccessorie[tcbNow._work[4]][i], 0);
					} else {
						Table_String(0, tcbNow._work[0], tcbNow._work[1] + 0x01, x, y, 0xffffff, 6, 18, iRpgPutAccessorie[tcbNow._work[4]][i], 0);
					}
				}
				x = Table_GetValue(0, pBinaryData[0], 14, 102, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 102, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[tcbNow._work[4]][0], 11), 10, 0, x, y, 0, 0, 9);
				x = Table_GetValue(0, pBinaryData[0], 14, 103, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 103, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[tcbNow._work[4]][1], 12), 10, 0, x, y, 0, 0, 9);
				x = Table_GetValue(0, pBinaryData[0], 14, 142, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 142, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, iStatus[8][tcbNow._work[4]],  10000000, 0, x, y, 0, 0, 9);
				// The next-level value is shown only below level 99. The row read is level + 1 of
				// the table for character + 1, so level 99 would read past the last entry.
				if (iStatus[9][tcbNow._work[4]] < 99) {
					int NextExp = Table_GetValue(0, pBinaryData[1], tcbNow._work[4]+1, iStatus[9][tcbNow._work[4]]+1, 1);
					x = Table_GetValue(0, pBinaryData[0], 14, 129, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 129, 1) + tcbNow._work[3];
					_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, NextExp,  10000000, 0, x, y, 0, 0, 9);
				}

				// Bit 0 of _work[5] adds the class-level page: eight class levels with gauges,
				// plus the skill list.
				if ((tcbNow._work[5] & 1) != 0) {
					x = Table_GetValue(0, pBinaryData[0], 14, 105, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 105, 1) + tcbNow._work[3];
					Table_String(0, tcbNow._work[0], tcbNow._work[1] + 0x01, x, y, 0xffffff, 6,  2, 123, 0);
					for (int i = 0; i < 8; i++) {
						x = Table_GetValue(0, pBinaryData[0], 14, 106+i, 0) + tcbNow._work[2];
						y = Table_GetValue(0, pBinaryData[0], 14, 106+i, 1) + tcbNow._work[3];
						_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, iStatus[47+i][tcbNow._work[4]], 10, 0, x, y, 0, 0, 9);
						// Class levels are copied to SceneValue[95..102]. Each gauge task reads
						// its value through _work[7], with 6 as its maximum.
						SceneValue[i+95] = iStatus[47+i][tcbNow._work[4]];

						//タスク追加
						tcbpr = _TaskMake(44, tcbNow._work[0]+1+i);
						tcbpr._work[1] = tcbNow._work[1] + 0x01;
						tcbpr._work[2] = Table_GetValue(0, pBinaryData[0], 14, 114+i, 0) + tcbNow._work[2];
						tcbpr._work[3] = Table_GetValue(0, pBinaryData[0], 14, 114+i, 1) + tcbNow._work[3];
						tcbpr._work[4] = Table_GetValue(0, pBinaryData[0], 13, 6, 0);
						tcbpr._work[5] = Table_GetValue(0, pBinaryData[0], 13, 6, 1);
						tcbpr._work[6] = 6;
						tcbpr._work[7] = 95+i;
						tcbpr._work[8] = Table_GetValue(0, pBinaryData[0], 12, 10, 0);
						tcbpr._work[9] = Table_GetValue(0, pBinaryData[0], 12, 10, 1);
						tcbpr._work[10] = Table_GetValue(0, pBinaryData[0], 12, 10, 2);
						tcbpr._work[11] = Table_GetValue(0, pBinaryData[0], 12, 10, 0);
						tcbpr._work[12] = Table_GetValue(0, pBinaryData[0], 12, 10, 1);
						tcbpr._work[13] = Table_GetValue(0, pBinaryData[0], 12, 10, 2);
						tcbpr._work[14] = 0;
					}
					x = Table_GetValue(0, pBinaryData[0], 14, 122, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 122, 1) + tcbNow._work[3];
					Table_String(0, tcbNow._work[0], tcbNow._work[1] + 0x01, x, y, 0xffffff, 6, 9, iRpgPutAccessorie[tcbNow._work[4]][3]+16, 0);
					for (int i = 0; i < 6; i++) {
						x = Table_GetValue(0, pBinaryData[0], 14, 123+i, 0) + tcbNow._work[2];
						y = Table_GetValue(0, pBinaryData[0], 14, 123+i, 1) + tcbNow._work[3];
						Table_String(0, tcbNow._work[0], tcbNow._work[1] + 0x01, x, y, 0xffffff, 6,  2, 140+i, 0);

						// Shows as many skill names as the current class level, up to six. The
						// names come from group 5 at cst*6 + i, so class 2 uses entries 12..17.
						if (iStatus[47+cst][tcbNow._work[4]] > i) {
							x = Table_GetValue(0, pBinaryData[0], 14, 123+i, 0) + tcbNow._work[2] + 64;
							y = Table_GetValue(0, pBinaryData[0], 14, 123+i, 1) + tcbNow._work[3];
							Table_String(0, tcbNow._work[0], tcbNow._work[1] + 0x01, x, y, 0xffffff, 6, 5, cst*6+i, 0);
						}
					}
				}
				_TKill();
				break;
			}

			case 532: {	// つよさ
				int tp = 536883200;

				_TKilx(tp, tp+0xfff);

				RPG_BinarySprite(0, tp, 1879048224, 0, 2, 279, 0, 0);

				int x, y;

				x = Table_GetValue(0, pBinaryData[0], 14, 21, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 21, 1);
				Table_String(0, tp, 1879048225, x, y, 0xffffff, 6,  2, 34, 0);

				tcbNow._work[10] = 0;

				int index = 0;
				for (int i = 0; i < 7; i++) {
					index = (0+tcbNow._work[10] + i) % 7;
					if (iStatus[7][index] >= 0) {
						tcbNow._work[10] = index;
						break;
					}
				}

				tcbNow.md = 533;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}

			case 533: {
				int tp = 536883201;
				_TKilx(tp, tp+0xff);

				TCB	tcbpr = _TaskMake(531, tp);
				tcbpr._work[0] = tp + 0x01;
				tcbpr._work[1] = 1879048234;
				tcbpr._work[2] = 0;
				tcbpr._work[3] = 0;
				tcbpr._work[4] = iStatus[7][tcbNow._work[10]];
				tcbpr._work[5] = 1;
				tcbNow.md = 534;
				tcbNow.lp = 0;

				tcbNow._work[11] = -1;
				bTaskRepeat = true;
				break;
			}

			case 534: {
				int _x, _y, _w, _h;
				int	_tpx, _tpy;
				int iSelect = 0;
				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}

						for (int i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 55+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 55+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 55+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 55+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iJoyTrig |= 0x100;
								iSelect = i+1;
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						switch(iSelect) {
							case 1:{
									int _index = tcbNow._work[10];
									for (int j = 0; j < 7; j++) {
										_index--;
										if (_index < 0) _index = 6;
										if (iStatus[7][_index] >= 0) {
											tcbNow._work[10] = _index;
											break;
										}
									}
								}
								break;
							case 2:
								int index = 0;
								for (int j = 1; j < 7; j++) {
									index = (0+tcbNow._work[10] + j) % 7;
									if (iStatus[7][index] >= 0) {
										tcbNow._work[10] = index;
										break;
									}
								}
								break;
						}
						_RPG_SE_PLAY(0, 0x2b);
						tcbNow.md = 533;
						tcbNow.lp = 0;
						return;
					}
				}
				tcbNow._work[11] = 0;

				break;
			}

			case 535: {	// スペシャル
				_TKilx(536883200, 536887295);

				RPG_BinarySprite(0, 536883200, 1879048224, 0, 2, 277, 0, 0);

				Game(500);

				tcbNow.md = 536;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}
			case 536: {
				// Starts on the member chosen last time. _work[11] = -1 makes step 538 draw the
				// cursor on that member.
				tcbNow._work[10] = iMenuSelected[0];
				tcbNow._work[11] = -1;

				int	x, y;

				_TKilx(536883456, 536884223);

				x = Table_GetValue(0, pBinaryData[0], 14, 21, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 21, 1);
				Table_String(0, 536883456, 1879048225, x, y, 0xffffff, 6,  2, 31, 0);

				x = Table_GetValue(0, pBinaryData[0], 14, 144, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 144, 1);
				Table_String(0, 536883456, 1879048225, x, y, 0xffffff, 6,  2, 130, 0);


				tcbNow.md = 537;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}
			case 537: {
				_TKilx(536883472, 536883711);
				iSelectItemNoNow = -1;
				iSelectItemNo = -1;

				// 1 keeps the list in the locked state while a member is being chosen. Step 539
				// sets 0 when the list becomes active.
				iListItemLock = 1;
				TCB	tcbpr = _TaskMake(464, 536883472);
				tcbpr._work[0] = 1879048234;
				tcbpr._work[1] = 0;
				tcbpr._work[2] = 0;
				tcbpr._work[3] = iMapWorldLayer;
				tcbpr._work[4] = iStatus[7][tcbNow._work[10]];
	
				tcbNow.md = 538;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}
			case 538: {
				int iSelect = 0;
				int iOld = tcbNow._work[10];

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						int _x, _y, _w, _h;
						int	_tpx, _tpy;

						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}

						for (int i = 0; i < 4; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 45+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 45+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 45+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 45+i, 3);

							// Only filled places can be chosen. A touch on an empty place falls
							// through as no selection.
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy) && (iStatus[7][i] >= 0)) {
								iSelect = 1;
								tcbNow._work[10] = i;
								// Choosing another member rebuilds the list for them at once. A
								// tap on the same member confirms.
								if (iOld != tcbNow._work[10]) {
									tcbNow.md = 537;
									tcbNow.lp = 0;
									return;
								}
								iJoyTrig |= 0x100;
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						// アイテムリスト画面表示
						_TKilx(536883712, 536883967);
						// The chosen member is remembered for the next time and is also the one
						// who pays the MP in steps 544 and 548.
						iMenuSelected[0] = tcbNow._work[10];
						tcbNow.md = 539;
						tcbNow.lp = 0;
						bTaskRepeat = true;
						break;
					}
				}
				if (tcbNow._work[10] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[10];

					int x, y;

					_TKilx(536883712, 536883967);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 1, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 1, 1);
					x += Table_GetValue(0, pBinaryData[0], 14, 28, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 28, 1);
					RPG_BinarySprite(0, 536883712, 1879048236, 0, 2, 189, x, y);
				}
				break;
			}
			case 539: {
				_TKilx(536883456, 536884223);

				iSelectItemNoNow = -1;
				iSelectItemNo = -1;
				iListItemLock = 0;
				TCB	tcbpr = _TaskMake(464, 536883968);
				tcbpr._work[0] = 1879048234;
				tcbpr._work[1] = 0;
				tcbpr._work[2] = 0;
				tcbpr._work[3] = 0x01;
				tcbpr._work[4] = iStatus[7][iMenuSelected[0]];
	
				tcbNow.md = 540;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}
			case 540: {
				int	_x, _y, _w, _h;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 536;
							tcbNow.lp = 0;
							return;
						}
					}
				}
				tcbNow._work[11] = 0;
				if ((iSelectItemNo >= 0)) {
					tcbNow._work[12] = iSelectItemNo;
					tcbNow._work[15] = iSelectItemNoNow;
					iSelectItemNo = -1;
					iSelectItemNoNow = -1;

					// Column 3 decides the target: 0 means one member, chosen in step 541. Any
					// other value applies to the whole party through step 545.
					int item_range = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[12], 3);
					if (item_range == 0) {
						tcbNow.md = 541;
						tcbNow.lp = 0;
					} else {
						tcbNow.md = 545;
						tcbNow.lp = 0;
					}
					_RPG_SE_PLAY(0, 0x2b);
				}
				break;
			}
			case 541: {
				tcbNow._work[10] = 0;
				tcbNow._work[11] = -1;

				tcbNow.md = 542;
				tcbNow.lp = 0;
				break;
			}
			case 542: {
				int iSelect = 0;
				int iOld = tcbNow._work[10];

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						int _x, _y, _w, _h;
						int	_tpx, _tpy;

						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883712, 536883967);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 540;
							tcbNow.lp = 0;
							return;
						}

						for (int i = 0; i < 4; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 45+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 45+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 45+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 45+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy) && (iStatus[7][i] >= 0)) {
								iSelect = 1;
								tcbNow._work[10] = i;
								if (iOld == tcbNow._work[10]) {
									iJoyTrig |= 0x100;
								}
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						// The effect starts only when RPG_CheckHPMP returns 0 for the chosen
						// member. Otherwise the tap does nothing.
						if (RPG_CheckHPMP(0, tcbNow._work[12], iStatus[7][tcbNow._work[10]], 1) == 0) {
							// 使用できる場合
							_RPG_SE_PLAY(0, 0x0b);
							tcbNow.md = 543;
							tcbNow.lp = 0;
						}
					}
				}
				// If the highlighted list entry changed, the target choice is dropped and the list
				// screen takes over again.
				if ((iSelectItemNoNow >= 0) && (tcbNow._work[15] != iSelectItemNoNow)) {
					_TKilx(536883712, 536883967);
					tcbNow.md = 540;
					tcbNow.lp = 0;
					Game(tcbNow.md);
					break;
				}

				if (tcbNow._work[10] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[10];

					int x, y;

					_TKilx(536883712, 536883967);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 1, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 1, 1);
					x += Table_GetValue(0, pBinaryData[0], 14, 28, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 28, 1);
					RPG_BinarySprite(0, 536883712, 1879048236, 0, 2, 189, x, y);
				}
				break;
			}
			case 543: {
				iSpecialEnd = 0;
				RPG_SpecialSet(0, 536884479, 1879048234, tcbNow._work[10], iStatus[7][tcbNow._work[10]], 1, 1, tcbNow._work[12]);

				tcbNow.md = 544;
				tcbNow.lp = 0;
				break;
			}
			case 544: {
				if (iSpecialEnd == 0) {
					// The cost is paid only after the effect ends, checked when iSpecialEnd is 0.
					// If the MP left is below the cost, the list is refreshed with mode 2 and the
					// choice is cleared. Otherwise the target step resumes.
					iStatus[2][iStatus[7][iMenuSelected[0]]] -= iSelectMagicMp;
					if (iStatus[2][iStatus[7][iMenuSelected[0]]] < iSelectMagicMp) {
						// 使用不可能状態
						_TKilx(536883456, 536883967);
						iListItemReflesh = 2;
						iSelectItemNo = -1;
						tcbNow.md = 540;
						tcbNow.lp = 0;
					} else {
						iListItemReflesh = 1;
						tcbNow.md = 542;
						tcbNow.lp = 0;
					}
					Game(500);
					bTaskRepeat = true;

				}
				break;
			}
			case 545: {
				_TKilx(536883712, 536883967);

				for (int i = 0; i < 4; i++) {
					if (iStatus[7][i] >= 0) {
						int x, y;
						x = Table_GetValue(0, pBinaryData[0], 14, i+1, 0);
						y = Table_GetValue(0, pBinaryData[0], 14, i+1, 1);
						x += Table_GetValue(0, pBinaryData[0], 14, 28, 0);
						y += Table_GetValue(0, pBinaryData[0], 14, 28, 1);
						RPG_BinarySprite(0, 536883712, 1879048236, 0, 2, 189, x, y);
					}
				}
				tcbNow.md = 546;
				tcbNow.lp = 0;
				break;
			}
			case 546: {
				int iSelect = 0;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						int _x, _y, _w, _h;
						int	_tpx, _tpy;

						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883712, 536883967);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 540;
							tcbNow.lp = 0;
							return;
						}
						for (int i = 0; i < 4; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 45+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 45+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 45+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 45+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iJoyTrig |= 0x100;
								iSelect = i+1;
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						// The whole-party effect starts if at least one filled place passes the
						// check.
						for (int i = 0; i < 4; i++) {
							if (iStatus[7][i] >= 0) {
								if (RPG_CheckHPMP(0, tcbNow._work[12], iStatus[7][i], 1) == 0) {
									// 使用できる場合
									_RPG_SE_PLAY(0, 0x0b);
									iSpecialEnd = 0;
									tcbNow._work[10] = 0;	// キャラNo. スタート
									tcbNow.md = 547;
									tcbNow.lp = 0;
									return;
								}
							}
						}
					}
				}
				if ((iSelectItemNoNow >= 0) && (tcbNow._work[15] != iSelectItemNoNow)) {
					_TKilx(536883712, 536883967);
					tcbNow.md = 540;
					tcbNow.lp = 0;
					Game(tcbNow.md);
					break;
				}
				tcbNow._work[11] = 0;
				break;
			}
			case 547: {
				if (iSpecialEnd == 0) {
					if (iStatus[7][tcbNow._work[10]] >= 0) {
						iSpecialEnd = 0;
						RPG_SpecialSet(0, 536883967, 1879048234, tcbNow._work[10], iStatus[7][tcbNow._work[10]], 1, 1, tcbNow._work[12]);
					}
					// Applies the effect to places 0..3 one at a time. Each pass waits for
					// iSpecialEnd to return to 0, and empty places are skipped.
					tcbNow._work[10]++;
					if (tcbNow._work[10] >= 4) {
						// 終了
						tcbNow.md = 548;
						tcbNow.lp = 0;
					}
				}
				break;
			}
			case 548: {
				if (iSpecialEnd == 0) {
					iStatus[2][iStatus[7][iMenuSelected[0]]] -= iSelectMagicMp;
					if (iStatus[2][iStatus[7][iMenuSelected[0]]] < iSelectMagicMp) {
						// 使用不可能状態
						_TKilx(536883712, 536883967);
						iListItemReflesh = 2;
						iSelectItemNo = -1;
						tcbNow.md = 540;
						tcbNow.lp = 0;
					} else {
						iListItemReflesh = 1;
						tcbNow.md = 546;
						tcbNow.lp = 0;
					}
					Game(500);
					bTaskRepeat = true;
				}

				break;
			}
			case 549: {
				_TKilx(536883200, 536887295);

				RPG_BinarySprite(0, 536883200, 1879048224, 0, 2, 277, 0, 0);

				int x, y;

				x = Table_GetValue(0, pBinaryData[0], 14, 21, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 21, 1);
				Table_String(0, 536883200, 1879048225, x, y, 0xffffff, 6,  2, 30, 0);

				tcbNow._work[10] = 0;
				tcbNow._work[11] = -1;
				Game(500);

				iSelectItemNoNow = -1;
				tcbNow._work[15] = -1;
				iSelectItemNo = -1;
				TCB	tcbpr = _TaskMake(461, 536883474);
				tcbpr._work[0] = 1879048234;
				tcbpr._work[1] = 0;
				tcbpr._work[2] = 0;
				tcbpr._work[3] = iMapWorldLayer;
				tcbNow.md = 550;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}
			case 550: {
				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						int _x, _y, _w, _h;
						int	_tpx, _tpy;

						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}
					}
				}
				tcbNow._work[11] = 0;
				if ((iSelectItemNo >= 0)) {
					// A teleport item goes to step 551 before the normal use flow, so it never
					// reaches the target choice.
					if ((iTelepoType = checkTelepo(0, iSelectItemNo)) >= 0) {
						tcbNow.md = 551;
						tcbNow.lp = 0;
						Game(tcbNow.md);
						break;
					}
					tcbNow._work[12] = iSelectItemNo;
					tcbNow._work[15] = iSelectItemNoNow;
					iSelectItemNo = -1;
					iSelectItemNoNow = -1;

					int item_range = Table_GetValue(0, pBinaryData[3], 0, tcbNow._work[12], 2);
					if (item_range == 0) {
						tcbNow.md = 552;
						tcbNow.lp = 0;
					} else {
						tcbNow.md = 556;
						tcbNow.lp = 0;
					}
					_RPG_SE_PLAY(0, 0x2b);
				}
				break;
			}
			case 551: {
				bTaskRepeat = true;

				PlayerStatus.iState |= 0x100;
				Sprite_ReleaseImage(0, 2);
				Sprite_ReleaseImage(0, 6);
				Sprite_ReleaseImage(0, 7);
				Sprite_ReleaseImage(0, 8);

				_RPG_SE_PLAY(0, 0x2b);

				bTaskSkip = false;
				bPause = false;

				_TFlag(1610612737, 1610616832, 0, -97, 0);

				_TKilx(536875008, 536903679);
				// The item is used up only when column 18 is 0. Otherwise the count stays the
				// same.
				if (Table_GetValue(0, pBinaryData[3], 0, iSelectItemNo, 18) == 0) {
					iRpgItem[iSelectItemNo]--;
				}
				break;
			}
			case 552: {
				tcbNow._work[10] = 0;
				tcbNow._work[11] = -1;

				tcbNow.md = 553;
				tcbNow.lp = 0;
				break;
			}
			case 553: {
				int iSelect = 0;
				int iOld = tcbNow._work[10];

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						int _x, _y, _w, _h;
						int	_tpx, _tpy;

						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}

						for (int i = 0; i < 4; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 45+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 45+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 45+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 45+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy) && (iStatus[7][i] >= 0)) {
								iSelect = 1;
								tcbNow._work[10] = i;
								if (iOld == tcbNow._work[10]) {
									iJoyTrig |= 0x100;
								}
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						if (RPG_CheckHPMP(0, tcbNow._work[12], iStatus[7][tcbNow._work[10]], 0) == 0) {
							// 使用できる場合
							_RPG_SE_PLAY(0, Table_GetValue(0, pBinaryData[3], 0, tcbNow._work[12], 19));
							tcbNow.md = 554;
							tcbNow.lp = 0;
						}
					}
				}
				if ((iSelectItemNoNow >= 0) && (tcbNow._work[15] != iSelectItemNoNow)) {
					_TKilx(536883712, 536883967);
					tcbNow.md = 550;
					tcbNow.lp = 0;
					Game(tcbNow.md);
					break;
				}
				if (tcbNow._work[10] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[10];

					int x, y;

					_TKilx(536883712, 536883967);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 1, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 1, 1);
					x += Table_GetValue(0, pBinaryData[0], 14, 28, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 28, 1);
					RPG_BinarySprite(0, 536883712, 1879048236, 0, 2, 189, x, y);
				}
				break;
			}
			case 554: {
				iSpecialEnd = 0;
				RPG_SpecialSet(0, 536883967, 1879048234, tcbNow._work[10], iStatus[7][tcbNow._work[10]], 1, 0, tcbNow._work[12]);

				tcbNow.md = 555;
				tcbNow.lp = 0;
				break;
			}
			case 555: {
				if (iSpecialEnd == 0) {	// ポーション終了確認
					// One item is used after the effect ends. At 0 or less, the list is rebuilt
					// with mode 2 and the choice is cleared. Otherwise the same item can be given
					// to another target.
					iRpgItem[tcbNow._work[12]]--;
					if (iRpgItem[tcbNow._work[12]] <= 0) {
						_TKilx(536883712, 536883967);
						iListItemReflesh = 2;
						iSelectItemNo = -1;
						tcbNow.md = 550;
						tcbNow.lp = 0;
					} else {
						iListItemReflesh = 1;
						tcbNow.md = 553;
						tcbNow.lp = 0;
					}
					Game(500);
					bTaskRepeat = true;

				}
				break;
			}
			case 556: {
				_TKilx(536883712, 536883967);

				for (int i = 0; i < 4; i++) {
					if (iStatus[7][i] >= 0) {
						int x, y;
						x = Table_GetValue(0, pBinaryData[0], 14, i+1, 0);
						y = Table_GetValue(0, pBinaryData[0], 14, i+1, 1);
						x += Table_GetValue(0, pBinaryData[0], 14, 28, 0);
						y += Table_GetValue(0, pBinaryData[0], 14, 28, 1);
						RPG_BinarySprite(0, 536883712, 1879048236, 0, 2, 189, x, y);
					}
				}
				tcbNow.md = 557;
				tcbNow.lp = 0;
				break;
			}
			case 557: {
				int iSelect = 0;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						int _x, _y, _w, _h;
						int	_tpx, _tpy;

						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}
						for (int i = 0; i < 4; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 45+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 45+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 45+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 45+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iJoyTrig |= 0x100;
								iSelect = i+1;
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						// Checks places 0..6 for a member who can use the item. The effect itself
						// then runs over places 0..3 in step 558.
						for (int i = 0; i < 7; i++) {
							if (iStatus[7][i] >= 0) {
								if (RPG_CheckHPMP(0, tcbNow._work[12], iStatus[7][i], 0) == 0) {
									// 使用できる場合
									_RPG_SE_PLAY(0, Table_GetValue(0, pBinaryData[3], 0, tcbNow._work[12], 19));
									iSpecialEnd = 0;
									tcbNow._work[10] = 0;	// キャラNo. スタート
									tcbNow.md = 558;
									tcbNow.lp = 0;
									return;
								}
							}
						}
					}
				}
				if ((iSelectItemNoNow >= 0) && (tcbNow._work[15] != iSelectItemNoNow)) {
					_TKilx(536883712, 536883967);
					tcbNow.md = 550;
					tcbNow.lp = 0;
					Game(tcbNow.md);
					break;
				}

				tcbNow._work[11] = 0;
				break;
			}
			case 558: {
				if (iSpecialEnd == 0) {
					if (iStatus[7][tcbNow._work[10]] >= 0) {
						iSpecialEnd = 0;
						RPG_SpecialSet(0, 536883967, 1879048234, tcbNow._work[10], iStatus[7][tcbNow._work[10]], 1, 0, tcbNow._work[12]);
					}
					tcbNow._work[10]++;
					if (tcbNow._work[10] >= 4) {
						// 終了
						tcbNow.md = 559;
						tcbNow.lp = 0;
					}
				}
				break;
			}
			case 559: {
				if (iSpecialEnd == 0) {	// ポーション終了確認
					iRpgItem[tcbNow._work[12]]--;

					if (iRpgItem[tcbNow._work[12]] <= 0) {
						_TKilx(536883712, 536883967);
						iListItemReflesh = 2;
						iSelectItemNo = -1;
						tcbNow.md = 550;
						tcbNow.lp = 0;
					} else {
						iListItemReflesh = 1;
						tcbNow.md = 557;
						tcbNow.lp = 0;
					}
					Game(500);
					bTaskRepeat = true;
				}
				break;
			}
			case 560: {		// セーブデータの内容表示
				int	tp = tcbNow._work[0];
				int op = tcbNow._work[1];
				int x = tcbNow._work[2];
				int y = tcbNow._work[3];
				int ch =  SaveData_GetData(0, tcbNow._work[4], 0, 2);
				int lv = SaveData_GetData(0, tcbNow._work[4], 310*ch+278, 2);
				// Each character's block in the save data is 310 bytes apart. For ch = 2, the
				// level is read at 278 + 620 = 898. The class index at 104 + 310*ch selects a
				// two-byte entry from offset 280 of the same block.
				int clv =  SaveData_GetData(0, tcbNow._work[4], SaveData_GetData(0, tcbNow._work[4], 104+310*ch, 2)*2+280+310*ch, 2);
				int hp = SaveData_GetData(0, tcbNow._work[4], 68+310*ch, 2);
				int hpmax = RPG_Status_GetHPMaxSave(0, ch, lv);
				int mp = SaveData_GetData(0, tcbNow._work[4], 72+310*ch, 2);
				int mpmax = RPG_Status_GetMPMaxSave(0, ch, lv);

				RPG_BinarySprite(0, tp, op, 0, 2, ch+252, x, y);
				x = Table_GetValue(0, pBinaryData[0], 14, 8, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 8, 1) + tcbNow._work[3];
				Table_String(0, tp, op+1, x, y, 0xffffff, 6, 15, ch+2, 0);//名前

				x = Table_GetValue(0, pBinaryData[0], 14, 10, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 10, 1) + tcbNow._work[3];
				Table_String(0, tp, op+1, x, y, 0xffffff, 6, 9, SaveData_GetData(0, tcbNow._work[4], 104+310*ch, 2)+8, 0);//しょくぎょう

				x = Table_GetValue(0, pBinaryData[0], 14, 9, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 9, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, lv, 10, 0, x, y, 0, 0, 9);//Lv

				x = Table_GetValue(0, pBinaryData[0], 14, 11, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 11, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, clv, 10, 0, x, y, 0, 0, 9);

				x = Table_GetValue(0, pBinaryData[0], 14, 17, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 17, 1) + tcbNow._work[3];
				RPG_BinarySprite(0, tp, op+1, 0, 2, SaveData_GetData(0, tcbNow._work[4], 104+310*ch, 2)+262, x, y);

				x = Table_GetValue(0, pBinaryData[0], 14, 12, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 12, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, hp, 1000, 0, x, y, 0, 0, 9);//HP

				x = Table_GetValue(0, pBinaryData[0], 14, 13, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 13, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, hpmax, 1000, 0, x, y, 0, 0, 9);//HP

				x = Table_GetValue(0, pBinaryData[0], 14, 14, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 14, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, mp, 100, 0, x, y, 0, 0, 9);//Mp

				// Gauge values for save slots use the same SceneValue entries, 65+slot and
				// 70+slot, as the party display in step 497 uses with 65+index. Both screens write
				// the same cells.
				SceneValue[65+tcbNow._work[4]] = hp;
				// タスク作成
				TCB tcbpr = _TaskMake(44, tp + 1);
				tcbpr._work[1] = op + 1;
				tcbpr._work[2] = Table_GetValue(0, pBinaryData[0], 14, 15, 0) + tcbNow._work[2];
				tcbpr._work[3] = Table_GetValue(0, pBinaryData[0], 14, 15, 1) + tcbNow._work[3];
				tcbpr._work[4] = Table_GetValue(0, pBinaryData[0], 13, 6, 0);
				tcbpr._work[5] = Table_GetValue(0, pBinaryData[0], 13, 6, 1);
				tcbpr._work[6] = hpmax;
				tcbpr._work[7] = 65+tcbNow._work[4];
				tcbpr._work[8] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
				tcbpr._work[9] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
				tcbpr._work[10] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
				tcbpr._work[11] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
				tcbpr._work[12] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
				tcbpr._work[13] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
				tcbpr._work[14] = 0;

				SceneValue[70+tcbNow._work[4]] = mp;
				tcbpr = _TaskMake(44, tp + 2);
				tcbpr._work[1] = op + 1;
				tcbpr._work[2] = Table_GetValue(0, pBinaryData[0], 14, 16, 0) + tcbNow._work[2];
				tcbpr._work[3] = Table_GetValue(0, pBinaryData[0], 14, 16, 1) + tcbNow._work[3];
				tcbpr._work[4] = Table_GetValue(0, pBinaryData[0], 13, 7, 0);
				tcbpr._work[5] = Table_GetValue(0, pBinaryData[0], 13, 7, 1);
				tcbpr._work[6] = mpmax;
				tcbpr._work[7] = 70+tcbNow._work[4];
				tcbpr._work[8] = Table_GetValue(0, pBinaryData[0], 12, 2, 0);
				tcbpr._work[9] = Table_GetValue(0, pBinaryData[0], 12, 2, 1);
				tcbpr._work[10] = Table_GetValue(0, pBinaryData[0], 12, 2, 2);
				tcbpr._work[11] = Table_GetValue(0, pBinaryData[0], 12, 2, 0);
				tcbpr._work[12] = Table_GetValue(0, pBinaryData[0], 12, 2, 1);
				tcbpr._work[13] = Table_GetValue(0, pBinaryData[0], 12, 2, 2);
				tcbpr._work[14] = 0;

				x = Table_GetValue(0, pBinaryData[0], 14, 73, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 73, 1) + tcbNow._work[3];
				Table_String(0, tp, op+5, x, y, 0xffffff, 6, 12, SaveData_GetData(0, tcbNow._work[4], 3819, 1), 0);//マップ

				x = Table_GetValue(0, pBinaryData[0], 14, 68, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 68, 1) + tcbNow._work[3];
				Table_String(0, tp, op+1, x-4, y, 0xffffff, 6, 2, 122, 0);

				// プレイ時間(分)
				int time = SaveData_GetSysData(0, tcbNow._work[4]*30 + 264, 4)/1000/60;
				x = Table_GetValue(0, pBinaryData[0], 14, 69, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 69, 1) + tcbNow._work[3];
				// Text buffers for the time are (slot<<1)+14 and +15. Slot 0 uses 14 and 15, slot
				// 1 uses 16 and 17, and slot 2 uses 18 and 19, so the three slots shown at once
				// never share a buffer. Gold uses slot+4, which is 4..6.
				SceneTextBufClear(0, (tcbNow._work[4]<<1)+14);
				RPG_TextAppendNum(0, (tcbNow._work[4]<<1)+14, (time%60), 2, 2);
				tcbpr = _TaskMake(434, tp);
				tcbpr._work[0]=0;
				tcbpr._work[1]=(tcbNow._work[4]<<1)+14;
				tcbpr._work[2]=x;
				tcbpr._work[3]=y;
				tcbpr._work[4]=0;
				tcbpr._work[5]=0xffffff;
				tcbpr._work[6]=op+1;
				tcbpr._work[7]=7;

				x = Table_GetValue(0, pBinaryData[0], 14, 68, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 68, 1) + tcbNow._work[3];
				SceneTextBufClear(0, (tcbNow._work[4]<<1)+15);
				RPG_TextAppendNum(0, (tcbNow._work[4]<<1)+15, (time/60)%99, 2, 2);
				tcbpr = _TaskMake(434, tp);
				tcbpr._work[0]=0;
				tcbpr._work[1]=(tcbNow._work[4]<<1)+15;
				tcbpr._work[2]=x;
				tcbpr._work[3]=y;
				tcbpr._work[4]=0;
				tcbpr._work[5]=0xffffff;
				tcbpr._work[6]=op+1;
				tcbpr._work[7]=7;

				x = Table_GetValue(0, pBinaryData[0], 14, 70, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 70, 1) + tcbNow._work[3];
				SceneTextBufClear(0, tcbNow._work[4]+4);
				RPG_TextAppendNum(0, tcbNow._work[4]+4, SaveData_GetData(0, tcbNow._work[4], 3400, 4), 1, 7);
				tcbpr = _TaskMake(434, tp);
				tcbpr._work[0]=0;
				tcbpr._work[1]=tcbNow._work[4]+4;
				tcbpr._work[2]=x;
				tcbpr._work[3]=y;
				tcbpr._work[4]=0;
				tcbpr._work[5]=0xffffff;
				tcbpr._work[6]=op+1;
				tcbpr._work[7]=7;

				RPG_BinarySprite(0, tp, op+1, 0, 2, 339, x+64, y+3);
				_TKill();
				break;
			}
			case 561: {
				int x = Table_GetValue(0, pBinaryData[0], 14, 65, 0);
				int y = Table_GetValue(0, pBinaryData[0], 14, 65, 1);
				_TKilx(536903690, 536903935);
				for (int i = 0; i < 3; i++) {
					if ((SaveData_Check(0, i)) != 0) {
						TCB tcbpr = _TaskMake(560, 536903690);
						tcbpr._work[0] = 536903690;
						tcbpr._work[1] = 1879048224;
						tcbpr._work[2] = x;
						tcbpr._work[3] = y;
						tcbpr._work[4] = i;
					}
					y += Table_GetValue(0, pBinaryData[0], 14, 66, 1);
				}
				break;
			}
			case 562: {//セーブ
				int tp = 536903681;

				_TKilx(tp, tp+0xffe);
				RPG_BinarySprite(0, tp, 1879048224, 0, 2, 280, 0, 0);

				int x, y;

				if (tcbNow._work[0] == 0) {
					x = Table_GetValue(0, pBinaryData[0], 14, 21, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 21, 1);
					Table_String(0, tp, 1879048272, x, y, 0xffffff, 6,  2, 17, 0);			// セーブしますか?
				} else {	// コンティニューの場合
					x = Table_GetValue(0, pBinaryData[0], 14, 21, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 21, 1);
					Table_String(0, tp, 1879048272, x, y, 0xffffff, 6,  2, 9, 0);			// ロードしますか?
				}

				// Starts the task of step 498, which sets bTaskSkip on every pass while the save
				// screen is open.
				_TaskMake(498, 536907776);

				for (int i = 0; i < 3; i++) {
					x = Table_GetValue(0, pBinaryData[0], 14, 75+i, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 75+i, 1);
					Table_String(0, tp, 1879048225, x, y, 0xffffff, 6,  2, 11+i, 0);
				}
				Game(561);
				// The cursor starts on the slot used last.
				tcbNow._work[10] = iNowSaveNo;
				tcbNow._work[11] = -1;

				bClrBack = true;
				tcbNow.md = 563;
				tcbNow.lp = 0;
				break;
			}

			case 563: {
				int iSelect = 0;
				int tp = 536903681;
				int _x, _y, _w, _h;
				int	_tpx, _tpy;


				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							bTaskSkip = false;
							_RPG_SE_PLAY(0, 0x2b);
							// Flags are restored here only when the screen was not opened as a
							// pause save. For a pause save, step 511 restores them after
							// iPauseSave is cleared.
							if (!iPauseSave) {
								_TFlag(1610612737, 1610616831, 0, -97, 0);
							}
							iPauseSave = false;
							_TKilx(536907776, 536907776);
							_TKilx(536903680, 536907775);

							bPause = false;
							bTaskRepeat = true;
							// The touch-ignore pass ends here. After this, taps are read on every
							// pass.
							Sprite_Release(0, 6);
							Sprite_ReleaseImage(0, 6);
							return;
						}

						for (int i = 0; i < 3; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 61+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 61+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 61+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 61+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								tcbNow._work[10] = i;
								if (tcbNow._work[10] == tcbNow._work[11]) {
									iJoyTrig |= 0x100;
								}
								iSelect = 1;
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						_RPG_SE_PLAY(0, 0x2b);
						// Loading (a nonzero _work[0]) goes ahead only for slots where
						// SaveData_Check is nonzero. Saving goes to the confirm step for any of
						// the three slots.
						if (tcbNow._work[0] != 0) {
							if ((SaveData_Check(0, tcbNow._work[10])) == 0) {
								// データがないか、きちんと書き込まれていない場合
							} else {
								_RPG_SE_PLAY(0, 0x2b);
								// 確認表示へ
								tcbNow.md = 564;
								tcbNow.lp = 0;
							}
						} else {
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 564;	// セーブ確認表示へ
							tcbNow.lp = 0;
						}
						break;
					}
				}
				if (tcbNow._work[10] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[10];

					int x, y;

					_TKilx(tp + 0x200, tp + 0x210);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 79, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 79, 1);
					RPG_BinarySprite(0, tp + 0x200, 1879048224, 0, 2, 189, x, y);

				}
				break;
			}

			case 564: {
				int tp = 536903936;
				int x, y;

				_TKilx(tp, tp+0xf);
				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 261, 0, 0);

				if (tcbNow._work[0] == 0) {
					x = Table_GetValue(0, pBinaryData[0], 14, 85, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 85, 1);
					Table_String(0, tp, 1879048236, x, y, 0xffffff, 6,  2, tcbNow._work[10]+19, 0);
				} else {
					x = Table_GetValue(0, pBinaryData[0], 14, 85, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 85, 1);
					Table_String(0, tp, 1879048236, x, y, 0xffffff, 6,  2, tcbNow._work[10]+14, 0);
				}

				x = Table_GetValue(0, pBinaryData[0], 14, 83, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 83, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6,  2, 7, 0);
				x = Table_GetValue(0, pBinaryData[0], 14, 84, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 84, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6,  2, 8, 0);
				tcbNow._work[12] = 0;
				tcbNow._work[11] = -1;

				tcbNow.md = 565;
				tcbNow.lp = 0;
				break;
			}
			case 565: {
				int iSelect = 0;
				int tp = 536903936;
				int _x, _y, _w, _h;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						for (int i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 58+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 58+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 58+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 58+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								tcbNow._work[12] = i;
								if (tcbNow._work[12] == tcbNow._work[11]) {
									iJoyTrig |= 0x100;
								}
								iSelect = 1;
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						_RPG_SE_PLAY(0, 0x2b);
						// Choice 0 confirms. When loading, the game state is replaced, every task
						// range of the old scene is removed, and the sprite banks are released
						// before the scene restarts.
						if (tcbNow._work[12] == 0) {
							if (tcbNow._work[0] != 0) {
								iNowSaveNo = tcbNow._work[10];
								SaveData_LoadGame(0, tcbNow._work[10]);
								_TFlag(1610612737, 1610616831, 0, -97, 0);
								iPauseSave = false;
								bClrBack = true;
								bTaskSkip = false;
								bPause = false;
								bTaskRepeat = true;
								_TKilx(536875008, 536911871);
								_TKilx(1610612737, 1611661311);

								_TKilx(536907776, 536907776);
								Sprite_ReleaseImage(0, 7);
								Sprite_Release(0, 7);
								Sprite_Release(0, 8);


								// With iMapWorldLayer 0, the continue task is started. Otherwise
								// the event scene is set up from the restored tile position and
								// direction.
								if (iMapWorldLayer == 0) {
									// コンティニュー時のタスク
									_TaskMake(597, 1610612737);
								} else {
									RPG_EventScene_Setup(0, iSaveXpos, iSaveYpos, iSaveDire);
								}
								return;
							} else {//セーブ処理
								// 座標とか保存
								iSaveXpos = PlayerStatus.iXpos / 32;
								iSaveYpos = PlayerStatus.iYpos / 32;
								iSaveDire = PlayerStatus.iDirection & 0xf;
								SaveData_SaveGame(0, tcbNow._work[10]);
								tcbNow.md = 562;
								tcbNow.lp = 0;
							}
						} else {
							// Cancelling removes only the confirm box and returns to slot
							// selection. _work[11] = -1 redraws the cursor on the kept slot.
							_TKilx(tp, tp+10);
							tcbNow._work[11] = -1;
							tcbNow.md = 563;
							tcbNow.lp = 0;
						}
						break;
					}
				}
				if (tcbNow._work[12] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[12];

					int x, y;

					_TKilx(tp + 10, tp + 10);//消して再表示

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 86, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 86, 1);
					RPG_BinarySprite(0, tp + 10, 1879048237, 0, 2, 189, x, y);
				}
				break;
			}

			case 566: {
				int	tp = tcbNow.prio;
				int op = tcbNow._work[0];
				int	ch = tcbNow._work[1];

				_TKilx(tp, tp+5);//消して再表示

				int x = Table_GetValue(0, pBinaryData[0], 14, 315, 0) + tcbNow._work[2];
				int y = Table_GetValue(0, pBinaryData[0], 14, 315, 1) + tcbNow._work[3];

				TCB tcbpr = _TaskMake(497, tp);

				tcbpr._work[0] = tp + 0x01;
				tcbpr._work[1] = op;
				tcbpr._work[2] = x;
				tcbpr._work[3] = y;
				tcbpr._work[4] = ch;

				tcbpr._work[5] = 0;

				// The status task took tp and tp+1, so the eight class gauges use tp+3 to tp+10.
				tp += 0x02;

				for (int i = 0; i < 8; i++) {
					SceneValue[95+i] = iStatus[47+i][ch];
					tcbpr = _TaskMake(44, tp + 1 + i);
					tcbpr._work[1] = op;
					tcbpr._work[2] = Table_GetValue(0, pBinaryData[0], 14, 297+i, 0) + tcbNow._work[2];
					tcbpr._work[3] = Table_GetValue(0, pBinaryData[0], 14, 297+i, 1) + tcbNow._work[3];
					tcbpr._work[4] = Table_GetValue(0, pBinaryData[0], 13, 9, 0);
					tcbpr._work[5] = Table_GetValue(0, pBinaryData[0], 13, 9, 1);
					tcbpr._work[6] = 6;
					tcbpr._work[7] = 95+i;
					tcbpr._work[8] = Table_GetValue(0, pBinaryData[0], 12, 10, 0);
					tcbpr._work[9] = Table_GetValue(0, pBinaryData[0], 12, 10, 1);
					tcbpr._work[10] = Table_GetValue(0, pBinaryData[0], 12, 10, 2);
					tcbpr._work[11] = Table_GetValue(0, pBinaryData[0], 12, 10, 0);
					tcbpr._work[12] = Table_GetValue(0, pBinaryData[0], 12, 10, 1);
					tcbpr._work[13] = Table_GetValue(0, pBinaryData[0], 12, 10, 2);
					tcbpr._work[14] = 0;
				}
				_TKill();
				break;
			}

			case 567: {	// NEW PARTY
				tcbNow._work[15] = -1;
				int	tp = 536883200;
				RPG_BinarySprite(0, tp, 1879048224, 0, 2, 349, 0, 0);
				tcbNow.md = 569;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 568: {
				int iSelect = 0;
				int tp = 536883200;
				// _work[15] is -1 on the first pass after step 567, so touches are ignored once
				// while the screen is drawn.
				if (tcbNow._work[15] == 0) {
					for (int j = 0; j < 2; j++) {
						int _x, _y, _w, _h;
						int	_tpx, _tpy;

						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}
						for (int i = 0; i < 4; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 152+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 152+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 152+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 152+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iJoyTrig |= 0x100;
								tcbNow._work[11] = i;
								iSelect = 1;
								break;
							}
						}
						if (iSelect != 0) break;

						for (int i = 0; i < 6; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 158+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 158+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 158+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 158+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iJoyTrig |= 0x100;
								tcbNow._work[13] = i;
								iSelect = 1;
								break;
							}
						}
						if (iSelect != 0) break;
					}
				}
				tcbNow._work[15] = 0;

				int x, y;

				if (tcbNow._work[11] != tcbNow._work[12]) {
					tcbNow._work[12] = tcbNow._work[11];
					_TKilx(tp+20, tp+20);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[11] + 275, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[11] + 275, 1);

					RPG_BinarySprite(0, tp+20, 1879048226, 0, 2, 189, x, y);
				}

				if (tcbNow._work[13] != tcbNow._work[14]) {
					tcbNow._work[14] = tcbNow._work[13];
					_TKilx(tp+0x1e, tp+0x28);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[13] + 281, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[13] + 281, 1);

					RPG_BinarySprite(0, tp+0x1e, 1879048226, 0, 2, 189, x, y);

					// Status details are shown only for filled reserve entries.
					if (iStockChar[tcbNow._work[13]] > 0 ) {
						TCB tcbpr = _TaskMake(566, tp+31);
						tcbpr._work[0] = 1879048226;
						tcbpr._work[1] = iStatus[7][iStockCharIndex[tcbNow._work[13]]];	//キャラクタNo.
						tcbpr._work[2] = 0;
						tcbpr._work[3] = 0;
					}

				}


				// 選択中のパーティキャラと控えキャラを入れ替える
				if ((tcbNow._work[11] >= 0) && (tcbNow._work[13] >= 0 )){
					// Swaps only when a party place is filled and the chosen reserve is flagged 2,
					// which means not already in the party.
					if((iStatus[7][tcbNow._work[11]] >= 0) && (iStockChar[tcbNow._work[13]] == 2)) {
						// Swaps the two place entries in iStatus[7]. Step 569 then rebuilds the
						// images and the reserve list.
						if (iStatus[7][tcbNow._work[11]] != iStatus[7][iStockCharIndex[tcbNow._work[13]]]) {
							int work = iStatus[7][tcbNow._work[11]];
							iStatus[7][tcbNow._work[11]] = iStatus[7][iStockCharIndex[tcbNow._work[13]]];
							iStatus[7][iStockCharIndex[tcbNow._work[13]]] = work;
							tcbNow.md = 569;
							tcbNow.lp = 0;
						}
					}
				}

				break;
			}

			case 569: {
				int tp = 536883200;
				_TKilx(tp+10, tp+50);

				int	i;
				int x, y;

				for (i = 0; i < 4; i++) {
					if (iStatus[7][i] >= 0) {
						x = Table_GetValue(0, pBinaryData[0], 14, i+275, 0);
						y = Table_GetValue(0, pBinaryData[0], 14, i+275, 1);
						RPG_BinarySprite(0, tp+0x0a, 1879048225+i , 0, 1, 149+iStatus[7][i], x, y);//人型
					}
				}

				Game(570);//ストック設定

				for (i = 0; i < 6; i++) {
					if (iStockChar[i] > 0) {
						x = Table_GetValue(0, pBinaryData[0], 14, i+281, 0);
						y = Table_GetValue(0, pBinaryData[0], 14, i+281, 1);

						if (iStockChar[i] == 1) {
							RPG_BinarySprite(0, tp+0x0a, 1879048225, 0, 1, 167+iStatus[7][iStockCharIndex[i]], x, y);//人型
						} else {	
							RPG_BinarySprite(0, tp+0x0a, 1879048225, 0, 1, 158+iStatus[7][iStockCharIndex[i]], x, y);//人型
						}
						x = Table_GetValue(0, pBinaryData[0], 14, i+289, 0);
						y = Table_GetValue(0, pBinaryData[0], 14, i+289, 1);

						RPG_BinarySprite(0, tp+0x0a, 1879048225, 0, 2, 0x15e+iStatus[7][iStockCharIndex[i]], x, y);
					}
				}
	
				tcbNow._work[11] = -1;
				tcbNow._work[12] = -1;
				tcbNow._work[13] = -1;
				tcbNow._work[14] = -1;

				tcbNow.md = 568;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 570: {	// 最大6キャラ
				int index = 0;

				for (int i = 0; i < 6; i++) {
					iStockChar[i] = 0;
					iStockCharIndex[i] = 0;
				}

				// Builds up to six reserve entries in order of character number. Each entry holds
				// the first place (0..5) with that character. The flag is 1 for a member of places
				// 0..3 and 2 otherwise. Places with no character stay at flag 0, and step 569
				// skips them.
				for (int i = 0; i < 7; i++) {
					for (int j = 0; j < 6; j++) {
						if (iStatus[7][j] == i) {
							iStockCharIndex[index] = j;
							if ((iStatus[7][0] == i) || (iStatus[7][1] == i) || (iStatus[7][2] == i) || (iStatus[7][3] == i)) {
								iStockChar[index] = 1;//パーティに所属
							} else {
								iStockChar[index] = 2;
							}
							index++;
							break;
						}
					}
					if (index == 6) {
						break;
					}
				}
				break;
			}
		}
	}

}
