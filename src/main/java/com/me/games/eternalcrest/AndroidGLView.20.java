package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

	static int[] SceneValue = new int[128];
	static int[][] iStatus;
	static int iSceneFlag;
	static byte[] iRpgItem;
	static int[][] iRpgPutAccessorie;
	static int[] iBtlItemUse;
	static TCB tcbNow;
	static int iPlayItemEnd;
	static int iSpecialEnd;
	static boolean bBattleCritical;
	static boolean bBattleMiss;
	public static byte[][] pBinaryData;
	static int iScreenOffsetX;
	static int iScreenScalWidth;
	static int[] iBattleSpriteX;
	static int[] iBattleSpriteY;
	static int[] iBattleSpriteTP;
	static int[] iBattleSpriteOP;
	static int[] iBattleSpriteFlag;

	public void RpgBattleItem(int md) {
		switch (md) {
		case 0x153:
			RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]],
					iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 30, tcbNow._work[1],
					tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]],
					iBattleSpriteY[tcbNow._work[1]]);
			Table_String(0, 0x60010F00, 0x400000D5, 12, 216,
					0x00FFFFFF, 6, 3, tcbNow._work[18], 0);
			RPG_BinarySprite(0, 0x60010F00, 0x400000D4, 0, 2,
					216, 0, 0);
			_RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1],
					tcbNow._work[2], false);
			tcbNow.md = 0x154;
			tcbNow.lp = 0;
			break;
		case 0x154:
			// Bit 0x4000 of the sprite flag is polled until it is set before the state advances.
			if ((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) != 0) {
				tcbNow.md = 0x155;
				tcbNow.lp = 0;
			}
			break;
		case 0x155:
			int item_range = Table_GetValue(0,
					pBinaryData[3], 0, tcbNow._work[18], 2);
			int item_object = Table_GetValue(0,
					pBinaryData[3], 0, tcbNow._work[18], 3);
			if (item_range == 0) {
				if (item_object != 0) {
					// 自分のみ回復
					TCB t = _TaskMake(0x157, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 0;
				}
			} else {
				if (item_object != 0) {
					// 全回復
					TCB t = _TaskMake(0x157, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = 0;
					t._work[2] = tcbNow._work[2];
					t._work[3] = 1;
				}
			}
			// The item is used up even when item_object is 0 and no effect task is spawned.
			iRpgItem[tcbNow._work[18]]--;
			iBtlItemUse[tcbNow._work[1]] = 0;
			tcbNow.md = 0x156;
			tcbNow.lp = 0;
			break;
		case 0x156:
			if (iPlayItemEnd != 0) {
				tcbNow.md = 0x15c;
				tcbNow.lp = 0;
				_TKilx(0x60010F00, 0x60010F00);
			}
			break;
		case 0x157:
			// Clearing this here lets the parent task, which waits in state 0x156, see 1 only once
			// this task has finished every target.
			iPlayItemEnd = 0;
			if (tcbNow._work[3] == 0) {
				tcbNow._work[12] = 1;
			} else {
				tcbNow._work[12] = 4;

			}
			tcbNow.md = 0x158;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;
		case 0x158:
			tcbNow._work[2] = iStatus[7][tcbNow._work[1]];
			// Targets with a negative iStatus[7] entry, or a slot index of 4 or more, are skipped.
			// Calling Game at once moves to the next target in the same step.
			if (tcbNow._work[2] < 0 || tcbNow._work[1] >= 4) {
				tcbNow.md = 0x15b;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}
			int item_effect = Table_GetValue(0,
					pBinaryData[3], 0, tcbNow._work[0], 15);
			_RPG_EFFECT(0, 0x60010C00,
					0x40000080, item_effect, RPG_Status_GetXPos(0,
							0, tcbNow._work[1]),
					RPG_Status_GetYPos(0, 0, tcbNow._work[1]), 1);
			tcbNow.md = 0x159;
			tcbNow.lp = 0;
			break;
		case 0x159:
			if ((iSceneFlag & 0x0020) == 0) {
				// 特技を開始
				iSpecialEnd = 0;
				RPG_SpecialSet(0, 0x60010C00,
						0x400000C0, tcbNow._work[1], tcbNow._work[2], 0,
						0, tcbNow._work[0]);
				tcbNow.md = 0x15a;
				tcbNow.lp = 0;
			}
			break;
		case 0x15a:
			if (iSpecialEnd == 0) {
				tcbNow.md = 0x15b;
				tcbNow.lp = 0;
			}
			break;
		case 0x15b:
			tcbNow._work[1]++;
			// Reaching the end sets iPlayItemEnd for the waiting parent and ends this task.
			if (tcbNow._work[1] >= tcbNow._work[12]) {
				iPlayItemEnd = 1;
				_TKill();
				break;
			}
			tcbNow.md = 0x158;
			tcbNow.lp = 0;
			break;
		case 0x15c:
			_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1],
					tcbNow._work[2]);
			_RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1],
					tcbNow._work[2], true);
			tcbNow.md = 0x19f;
			tcbNow.lp = 0;
			break;
		}
	}

	public void RpgBattleAttack(int md) {
		int eno;
		switch (md) {
		// Each step is one state of the task in tcbNow.md, and every transition resets lp to 0 so
		// the next state starts with a fresh counter.
		case 0x70:
			tcbNow.md = 0x71;
			// _work[12] is the exclusive end of the target loop. "All" covers party slots 0 to 3.
			// The single case starts at _work[1] with an end of 1, and the end is only checked
			// after a target is handled, so exactly one target is always processed.
			tcbNow.lp = 0;
			break;
		case 0x71:
			_TKilx(iBattleSpriteTP[tcbNow._work[1]],
					iBattleSpriteTP[tcbNow._work[1]]);
			RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]],
					iBattleSpriteOP[tcbNow._work[1]], 0, 1,
					tcbNow._work[2] + 10, tcbNow._work[1], tcbNow._work[2],
					iBattleSpriteX[tcbNow._work[1]],
					iBattleSpriteY[tcbNow._work[1]]);
			_RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1],
					tcbNow._work[2], false);
			bBattleMiss = false;
			bBattleCritical = false;
			// The miss and critical results are decided before the animation finishes. A miss
			// rules out a critical.
			if (_RPG_MISS_CHECK_PARTY(0, tcbNow._work[2],
					tcbNow._work[10] + 0x7) != 0) {
				bBattleMiss = true;
			} else {
				if (_RPG_CAL_CHECK_CRITICAL_PARTY(0, tcbNow._work[2]) != 0) {
					bBattleCritical = true;
				}
			}
			tcbNow.md = 0x72;
			tcbNow.lp = 0;
			break;
		case 0x72:
			if ((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) != 0) {
				tcbNow.md = 0x73;
				tcbNow.lp = 0;
			}
			break;
		case 0x73:
			if (_RPG_MISS_CHECK_PARTY(0, tcbNow._work[2],
					tcbNow._work[10] + 0x7) != 0) {
				//ミス時の処理
				tcbNow.md = 0x76;
				tcbNow.lp = 0;
				break;
			}
			if (bBattleCritical) {
				// A white full-screen rect is drawn for a critical hit. It is removed by the
				// _TKilx on 0x60014400 in the next state.
				__Rect(0, 0x60014400, 0x40000080,
						(-iScreenOffsetX), 0, iScreenScalWidth,
						600, 0xFFFFFF, 1);
			}
			tcbNow.md = 0x74;
			tcbNow.lp = 0;
			break;
		case 0x74:
			// Enemy slots are offset by 7 from _work[10], and this index is used for sprites,
			// status and gauges.
			int bufNo = tcbNow._work[10] + 0x7;
			// エフェクト実行
			int effectNo = Table_GetValue(0,
					pBinaryData[2], 0, iRpgPutAccessorie[tcbNow._work[2]][0], 22);
			_RPG_EFFECT(0, 0x60010A10,
					0x40000084, effectNo, iBattleSpriteX[tcbNow._work[10]
							+ 0x7], iBattleSpriteY[tcbNow._work[10] + 0x7], 1);
			_TKilx(0x60014400, 0x60014400);
			_RPGBATTLE_BURU_ENEMY(0, bufNo);
			tcbNow.md = 0x75;
			tcbNow.lp = 0;
			break;
		case 0x75:
			eno = tcbNow._work[10] + 0x7;
			// Damage is only calculated while scene flag bit 0x0020 is clear. Otherwise this state
			// repeats.
			if ((iSceneFlag & 0x0020) == 0) {
				tcbNow._work[14] = _RPG_CAL_ATTACK_PARTY(0, tcbNow._work[2], eno);
				if (bBattleCritical) {
					// クリティカルヒット
					tcbNow._work[14] = tcbNow._work[14]
							* RPG_Status_GetCriticalDamage(0, 0,
									tcbNow._work[2])
							/ 100;
					tcbNow.md = 0x78;
					tcbNow.lp = 0;
					break;
				}
				tcbNow.md = 0x7a;
				tcbNow.lp = 0;
			}
			break;
		case 0x76:
			RPG_BinarySprite(0, 0x60010C00, 0x400000C0, 0, 2,
					29, iBattleSpriteX[tcbNow._work[10] + 0x7], iBattleSpriteY[tcbNow._work[10]
							+ 0x7]);
			tcbNow.md = 0x77;
			tcbNow.lp = 0;
			break;
		case 0x77:
			_TLoop(0xa, 0x7e);
			break;
		case 0x78:
			RPG_BinarySprite(0, 0x60010C00, 0x400000C0, 0, 2,
					28, iBattleSpriteX[tcbNow._work[10]
							+ 0x7], iBattleSpriteY[tcbNow._work[10] + 0x7]);
			tcbNow.md = 0x79;
			tcbNow.lp = 0;
			break;
		case 0x79:
			_TLoop(0xa, 0x7a);
			break;
		case 0x7a:
			eno = tcbNow._work[10] + 0x7;
			RPG_BurstGage(0, tcbNow._work[14], eno);
			_TKilx(0x60010C00, 0x60010CFF);
			// 数値表示
			TCB t = _TaskMake(0x278, 0x60010C00);
			t._work[0] = 0x400000C0;
			// The damage number is drawn 18 pixels to the left of the enemy sprite's X.
			t._work[1] = iBattleSpriteX[tcbNow._work[10] + 0x7]
					+ (-10) + (-8);
			t._work[2] = iBattleSpriteY[tcbNow._work[10]
					+ 0x7];
			t._work[3] = 0;
			t._work[4] = tcbNow._work[14];
			t._work[5] = 0x3e8;
			t._work[6] = 1;
			t._work[7] = 1;
			t._work[8] = 0x0;
			t._work[9] = 9;
			iStatus[1][eno] -= tcbNow._work[14];
			// HP is clamped at 0 so that overkill damage never leaves a negative value.
			if (iStatus[1][eno] < 0) {
				iStatus[1][eno] = 0;
			}
			// The enemy's HP is mirrored into SceneValue at _work[10] + 0x53.
			SceneValue[tcbNow._work[10] + 0x53] = iStatus[1][eno];
			RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]],
					iBattleSpriteOP[tcbNow._work[1]], 0, 1,
					tcbNow._work[2] + 0, tcbNow._work[1], tcbNow._work[2],
					iBattleSpriteX[tcbNow._work[1]],
					iBattleSpriteY[tcbNow._work[1]]);
			tcbNow.md = 0x7b;
			tcbNow.lp = 0;
			break;
		case 0x7b:
			_TLoop(0xa, 0x7c);
			break;
		case 0x7c:
			eno = tcbNow._work[10] + 0x7;
			// An enemy at 0 HP plays its death first. State 0x7d then waits on the 0x4000 flag
			// before cleanup.
			if (iStatus[1][eno] <= 0) {
				_RPGBATTLE_DEATH_ENEMY(0, eno);
				tcbNow.md = 0x7d;
				tcbNow.lp = 0;
			} else {
				tcbNow.md = 0x7e;
				tcbNow.lp = 0;
			}
			_TKilx(0x60010C00, 0x60010CFF);
			break;
		case 0x7d:
			eno = tcbNow._work[10] + 0x7;
			if ((iBattleSpriteFlag[eno] & 0x4000) != 0) {
				tcbNow.md = 0x7e;
				tcbNow.lp = 0;
			}
			break;
		case 0x7e:
			_TKilx(0x60010C00, 0x60010CFF);
			_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1],
					tcbNow._work[2]);
			_RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1],
					tcbNow._work[2], true);
			tcbNow.md = 0x19f;
			tcbNow.lp = 0;
			break;
		}
	}

}
