package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer   {

	static EvtSp PlayerStatus;

	static TCB tcbNow;
	
	static int iRMapScrollX;
	static int iRMapScrollY;
	static int iMapNo;
	static int iWorldNo;

	static int iJoyOnTrig;
	
	static ObjReq objExec;
	
	public static byte [][]pBinaryData;

	static int iMapDataLayerCnt[];
	static int iMapDataX[];
	static int iMapDataY[];
	static int iMapDataImageNo[][];
	static int iMapDataNo[];
	static int iMapX[];
	static int iMapY[];
	static int iMapLX[];
	static int iMapLY[];
	
/**
 * Task-mode dispatcher: each case is one state of the task in tcbNow, and a task moves on by
 * setting tcbNow.md and resetting tcbNow.lp.
 */
public void Game6(int md)
{
	int tp, op;

	int i;
	int c, x, y;
	
	boolean bRet = false;
	
	TCB	tcb;
	
	switch(md) {
	case 469:
		{
			RPG_Map_Setup(0, tcbNow._work[2]);
			iMapDataNo[tcbNow._work[3]] = tcbNow._work[2];
			if(tcbNow._work[6] == 1) {
				iMapX[tcbNow._work[3]] = tcbNow._work[4];
				iMapY[tcbNow._work[3]] = tcbNow._work[5];
				iMapLX[tcbNow._work[3]] = 0;
				iMapLY[tcbNow._work[3]] = 0;

			}
			for(i=0; i<iMapDataLayerCnt[tcbNow._work[2]]; ++i) {
				// Child tasks run at prio+1 so each layer executes after this setup task; one
				// child is made per layer of the map in _work[2].
				tcb = _TaskMake(470, tcbNow.prio+1);
				// Layer i takes its frame number from _work[i], so _work[0..layerCount-1] must
				// hold frame numbers; with three or more layers these slots overlap the map and
				// slot arguments in _work[2] and _work[3].
				tcb._work[0] = tcbNow._work[i];
				tcb._work[1] = i;
				tcb._work[2] = tcbNow._work[2];
				tcb._work[3] = tcbNow._work[3];
// 実行順をレイヤー順になるようにPRIO＋１
			}
		RPG_Map_SetImage(0, tcbNow._work[2]);
		// This setup task ends once its layer children exist; the children go on running by
		// themselves.
		_TKill();
		}
		break;
	case 470:
		{
			// The map number is read from the slot again rather than taken from _work[2], so the
			// image follows whichever map the slot holds now.
			int mapno = iMapDataNo[tcbNow._work[3]];
			_SetAct(2, iMapDataImageNo[mapno][tcbNow._work[1]]);
			_SetObj(tcbNow._work[0]);
			objExec.work[1] = tcbNow._work[2];		// 映像番号
			objExec.work[2] = tcbNow._work[1];		// レイヤー番号
			// Position is the base offset plus the local offset; case 471 repeats this every frame
			// so the layer follows scrolling.
			objExec.work[3] = iMapX[tcbNow._work[3]] + iMapLX[tcbNow._work[3]];	//xpos
			objExec.work[4] = iMapY[tcbNow._work[3]] + iMapLY[tcbNow._work[3]];	//ypos
			tcbNow.md = 471;
			tcbNow.lp = 0;
		}
		break;
	case 471:
		objExec.work[3] = iMapX[tcbNow._work[3]] + iMapLX[tcbNow._work[3]];
		objExec.work[4] = iMapY[tcbNow._work[3]] + iMapLY[tcbNow._work[3]];
		break;
	case 472:		// ミニマップ生成(引数：ミニマップで設定したフレーム番号、移動する表示優先順位、幅、高さ)
		_SetAct(132,0);
		_SetObj(tcbNow._work[1]);		// オブジェクトの親子指定があれば。。
		objExec.ano = tcbNow._work[2];		// アニメ番号
		objExec.imgw = tcbNow._work[3];		//幅
		objExec.imgh = tcbNow._work[4];		//高さ
		iRMapScrollX = 0;
		iRMapScrollY = 0;
		// Map size in display pixels is (cells - 2) * 4, e.g. a width of 62 gives 240, which still
		// fits without scrolling.
		tcbNow._work[10] = (tcbNow._work[3] - 2) * 4;
		tcbNow._work[11] = (tcbNow._work[4] - 2) * 4;
		tcbNow._work[12] = 0;	// スクロールフラグ
		tcbNow._work[13] = 0;	// 一度再描画させる
		objExec.work[3] = 1;		//スケール水平
		objExec.work[4] = 1;		//スケールアップ
		if(tcbNow._work[10] > 240) {
			bRet = true;
			tcbNow._work[12] |= 1;
			iRMapScrollX = 0;
		} else {
			// A map that fits is centred, e.g. a width of 200 gives an offset of 20.
			iRMapScrollX = ((240 - tcbNow._work[10]) / 2);
		}
		objExec.imgx = iRMapScrollX;
		if(tcbNow._work[11] > 240) {
			bRet = true;
			tcbNow._work[12] |= 2;
			iRMapScrollY = 0;
		} else {
			iRMapScrollY = ((240 - tcbNow._work[11]) / 2);
		}
		objExec.imgy = iRMapScrollY;
		
		if(bRet == true) {
			// スクロール有
			tcbNow.md = 474;
			tcbNow.lp = 0;
		} else {
			// スクロール無
			tcbNow.md = 473;
			tcbNow.lp = 0;
		}
		objExec.work[1] = PlayerStatus.iXpos;		//　プレイヤーＸ座標
		objExec.work[2] = PlayerStatus.iYpos;		// プレイヤーＹ座標
		// The chosen mode runs at once so the first frame is already placed correctly.
		Game(tcbNow.md);
		break;
	case 473:
		objExec.work[3] = 1;		//スケール水平
		objExec.work[4] = 1;		//スケールアップ
		break;
	case 474:
		if((tcbNow._work[12] & 1) != 0) {
			// Centres the view on the player, whose position is divided by 4 into map pixels, then
			// clamps it to the range 0 to size-236.
			iRMapScrollX = (objExec.work[1] / 4) - 120;
			if(iRMapScrollX < 0)
				iRMapScrollX = 0;
			if((tcbNow._work[10] - iRMapScrollX) < 236) {
				iRMapScrollX = tcbNow._work[10] - 236;
			}
		}
		if((tcbNow._work[12] & 2) != 0) {
			iRMapScrollY = (objExec.work[2] / 4) - 120;
			if(iRMapScrollY < 0)
				iRMapScrollY = 0;
			if((tcbNow._work[11] - iRMapScrollY) < 236) {
				iRMapScrollY = tcbNow._work[11] - 236;
			}
		}
		tcbNow.md = 475;
		tcbNow.lp = 0;
		Game(tcbNow.md);
		break;
	case 475:
		{
			int _x = iRMapScrollX;
			int _y = iRMapScrollY;

			if((tcbNow._work[12] & 1) != 0) {
				// Each direction tests two input bits, and left/up take precedence over
				// right/down.
				if((iJoyOnTrig & 0x100004) != 0) {
					iRMapScrollX -=4;
					if(iRMapScrollX < 0) {
						iRMapScrollX = 0;
					}
				} else if((iJoyOnTrig & 0x400020) != 0) {
					iRMapScrollX +=4;
					if((tcbNow._work[10] - iRMapScrollX) < 236) {
						iRMapScrollX = tcbNow._work[10] - 236;
					}
				}
				// _work[13] == 0 forces one redraw of the arrows on the first pass even when
				// nothing has moved.
				if(_x != iRMapScrollX || tcbNow._work[13] == 0) {
					objExec.work[3] = (iRMapScrollX / 4);		// スケールアップ水平
					// Arrow sprites at prio+1 (horizontal) and prio+2 (vertical) are removed
					// before being redrawn, so they never pile up.
					_TKilx(tcbNow.prio + 1, tcbNow.prio + 1);
					if(iRMapScrollX > 0) {	// 左へスクロール可能
						RPG_BinarySprite(0, tcbNow.prio + 1, tcbNow._work[1] + 3, 0, 2, 40, 2, 91);
					}
					if((tcbNow._work[10] - iRMapScrollX) > 236) {	// 右へスクロール可能
						RPG_BinarySprite(0, tcbNow.prio + 1, tcbNow._work[1] + 3, 0, 2, 41, 226, 91);
					}
				}
			}
			if((tcbNow._work[12] & 2) != 0) {
				if((iJoyOnTrig & 0x40002) != 0) {
					iRMapScrollY -=4;
					if(iRMapScrollY < 0) {
						iRMapScrollY = 0;
					}
				} else if((iJoyOnTrig & 0x1000040) != 0) {
					iRMapScrollY +=4;
					if((tcbNow._work[11] - iRMapScrollY) < 236) {
						iRMapScrollY = tcbNow._work[11] - 236;
					}
				}
				if(_y != iRMapScrollY || tcbNow._work[13] == 0) {
					objExec.work[4] = (iRMapScrollY / 4);		// スケールアップ垂直
					_TKilx(tcbNow.prio + 2, tcbNow.prio + 2);
					if(iRMapScrollY > 0) {	// 上へスクロール可能
						RPG_BinarySprite(0, tcbNow.prio + 2, tcbNow._work[1] + 3, 0, 2, 42, 110, 2);
					}
					if((tcbNow._work[11] - iRMapScrollY) > 236) {	// 下へスクロール可能
						RPG_BinarySprite(0, tcbNow.prio + 2, tcbNow._work[1] + 3, 0, 2, 43, 110, 226);
					}
				}
			}
			tcbNow._work[13] = 1;	// 再描画済み
		}
		break;
	case 476:		// ミニワールドマップ
		tcb = _TaskMake(477, tcbNow.prio+1);
		tcb._work[0] = tcbNow._work[0];		// フレーム番号
		tcb._work[1] = 166;		// X座標
		tcb._work[2] = 166;		// Y座標
		tcb._work[3] = iMapDataX[iMapNo] * 32;		// MAPの幅
		tcb._work[4] = iMapDataY[iMapNo] * 32;		// MAPの高さ
		tcb._work[5] = 72;		//幅
		tcb._work[6] = 72;		//高さ
		_TKill();
		break;
	case 477:
		{
			tp = tcbNow.prio + 1;
			op = tcbNow._work[0];

			RPG_BinarySprite(0, tp, op, 0, 2, 105, tcbNow._work[1], tcbNow._work[2]);
			++op;

			tcbNow._work[10] = Table_GetValue(0, pBinaryData[0], 6, iWorldNo, 0);
			// Scale percentage = frame size * 100 / map pixels, e.g. 72 * 100 / 2304 = 3; integer
			// division rounds it down, and a map with zero width or height would divide by zero.
			tcbNow._work[12] = (tcbNow._work[5] * 100) / tcbNow._work[3];
			tcbNow._work[13] = (tcbNow._work[6] * 100) / tcbNow._work[4];

			// _work[10] first holds the point count read from table column 0, then is reused below
			// as the last drawn position.
			for(i=0; i<tcbNow._work[10]; i++) {

				// 列0 : 地点数、以降は地点ごとに3列(分類, Ｘ座標, Ｙ座標)

				c = Table_GetValue(0, pBinaryData[0], 6, iWorldNo, (i * 3) + 1);
				x = tcbNow._work[1] + ((Table_GetValue(0, pBinaryData[0], 6, iWorldNo, (i * 3) + 2) * 32) * tcbNow._work[12] / 100);
				y = tcbNow._work[2] + ((Table_GetValue(0, pBinaryData[0], 6, iWorldNo, (i * 3) + 3) * 32) * tcbNow._work[13] / 100);
				switch(c) {
				case 0:
					__Rect(0, tp, op, x, y, 2, 2, 0xff0000, 0);
					break;
				case 1:
					__Rect(0, tp, op, x, y, 2, 2, 0xffffff, 0);
					break;
				default:
					__Rect(0, tp, op, x, y, 2, 2, 0xff0000, 0);
					break;
				}
			}

			// -1 cannot match any scaled position, so the player marker is drawn on the first
			// frame of mode 478.
			tcbNow._work[10] = -1;	// 位置記憶
			tcbNow._work[11] = -1;	// 位置記憶
			tcbNow.md = 478;
			tcbNow.lp = 0;
		}
		break;
	case 478:
		{
			tp = tcbNow.prio + 2;
			op = tcbNow._work[0];

			//Ｘ位置
			x = PlayerStatus.iXpos * tcbNow._work[12] / 100;
			//Ｙ位置
			y = PlayerStatus.iYpos * tcbNow._work[13] / 100;

			if(tcbNow._work[10] != x || tcbNow._work[11] != y ) {
				tcbNow._work[10] = x;
				tcbNow._work[11] = y;

				// The player marker is drawn only when its scaled position changes, and the old
				// marker at prio+2 is removed first.
				_TKilx(tp, tp);
				__Rect(0, tp, op, x + tcbNow._work[1], y + tcbNow._work[2], 2, 2, 0xffff00, 0);
			}
		}
		break;
		
	}
}

	
}
