package com.me.games.eternalcrest;

import android.opengl.GLSurfaceView;
import java.util.Random;

/*
 * Battle logic for enemy actions, drawing and turn sequencing, driven by a
 * state-machine switch on the task's current state.
 */
public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	public static Random rand;

	static int[] SceneValue = new int[128];

	static int[] iBattleNextActiveNoE;

	static boolean	bBattleFirstAttack;						//戦闘イベントで先制攻撃するとき[ON:1,OFF:0]
	static boolean	bBattleBackAttack;						//戦闘イベントで後ろから攻撃するとき[ON:1,OFF:0]

	public static byte [][]				pBinaryData;						//外部データバイナリ
	static int							iBattleEventNo;						//戦闘イベント番号
	static int							iBattleGroupNo;						//敵グループ番号

	static int[]						iRpgDropItem;								// ドロップアイテム
	static int[]						iRpgDropType;								// ドロップアイテムの種類
	static int							iRpgDropItemCnt;							// ドロップアイテムの数

	static int							iBattleMoney;						//戦闘勝利時の金
	static int							iBattleExp;							//戦闘勝利時の経験値
	static int							iBattleCExp;						//戦闘勝利時の獲得職経験値

	//戦闘シーン用
	static int[]					iBattleSpriteNo;					//戦闘シーンのスプライトデータNo
	static int[]					iBattleSpriteX;					//戦闘シーンのスプライトX座標
	static int[]					iBattleSpriteY;					//戦闘シーンのスプライトY座標
	static int[]					iBattleSpriteTP;					//戦闘シーンのスプライトタスクポインタ番号
	static int[]					iBattleSpriteOP;					//戦闘シーンのスプライトオブジェクトポインタ番号
	static int[]					iBattleSpriteFlag;					//戦闘シーンのスプライトフラグ

	static TCB							tcbNow;								//現在のタスク

	static int[][]		iStatus;							//戦闘シーン用ステータス
	static int[][]		iBattleStatusFrame;					//戦闘シーン用ステータスの変化フレーム(0なら変化なし、以後１〜９)

	static int							iBattleBackNo;						//戦闘シーンNo
	static int							iBtlEnCnt;							//戦闘シーン敵最大数

	static int							iPartyCnt;							//パーティの数

	static int							iSpecialEnd;						//特殊エフェクト終了判定	0の間は継続 1なら終了

	static int							iSceneFlag;							//Gameクラススレッドフラグ
	static int							iPlayItemEnd;						//アイテム終了判定

	static int							iBattleFlag;						//戦闘シーンフラグ

	static int							iBattleActiveLastIndexE;			//次に行動する敵インデックス


	/**
	 * Enemy battle state machine: md selects the step, and each step usually sets tcbNow.md to the
	 * next one and zeroes tcbNow.lp. Most steps run once per frame on the current task; a step
	 * that also calls Game(md) runs its next step in the same frame.
	 */
	public void RpgBattleEnemy(int md) {
		switch (md) {
			case 275:											    //戦闘初期化
				iBattleEventNo = Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 13);
				// This overwrites the event number read just above, so after battle setup
				// iBattleEventNo is always 0.
				iBattleEventNo = 0;
				if (Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 12) != 0) {
					iBattleFlag |= 0x10;
				}

				// 戦闘背景No取得
				iBtlEnCnt = Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 2);
				iBattleBackNo = Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 13);
				if (Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 10) != 0) {
					iBattleFlag |= 0x2000;// 連続戦闘勝利判定
				}
				{
					int i = 0;										//繰り返しカウント
					int j = 0;

					// Enemies take status slots 7 onward, so i + 7 maps enemy i to its row index.
					// iStatus and the sprite arrays must therefore be at least 7 + iBtlEnCnt long.
					for (i = 0; i < iBtlEnCnt; i++) {

						//敵ステータス初期化
						RPG_Special_FrameClear(0, i + 7);

						iStatus[5][i + 7] = 0;


						//敵データ番号取得
						iStatus[0][i + 7] = Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 3 + i);
						// iStatus[7] holds each unit's own slot index. Later steps read it back as
						// the slot to act on, and take a negative value as an empty slot.
						iStatus[7][i + 7] = i + 7;

						// Column 4 is the action timer. A first strike starts enemies at 0, while
						// a back attack or a normal encounter loads the starting value from the
						// enemy table (column 21 or 22).
						if (bBattleFirstAttack) {								//先制攻撃なら関係なし
							iStatus[4][i + 7] = 0;
						} else if (bBattleBackAttack) {						//後ろから攻撃の場合
							iStatus[4][i + 7] = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][i + 7], 21);
						} else {												//通常の場合
							iStatus[4][i + 7] = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][i + 7], 22);
						}

						iStatus[3][i + 7] = 1;

						// The HP and MP maximums are read only after iStatus[0] holds the enemy
						// number, since the max lookups take the slot index.
						iStatus[1][i + 7] = RPG_Status_GetHPMax(0, 1, i + 7);
						iStatus[2][i + 7] = RPG_Status_GetMPMax(0, 1, i + 7);

						iBattleSpriteNo[i + 7] = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][7 + i], 2);
						iBattleSpriteTP[i + 7] = 1610679296 + i + 7;
						iBattleSpriteOP[i + 7] = 1073741872 + (i + 7) * 4 + j;
						iBattleSpriteX[i + 7] = RPG_Status_GetXPos(0, 1, i);
						iBattleSpriteY[i + 7] = RPG_Status_GetYPos(0, 1, i);
						RPG_EnemySprite(0, iBattleSpriteTP[i + 7], iBattleSpriteOP[i + 7], iBattleSpriteNo[i + 7], 2, i + 7, iStatus[7][i + 7], iBattleSpriteX[i + 7], iBattleSpriteY[i + 7]);
						// Each enemy gets its own frame task, starting at step 283, at priority
						// base + slot. _work[1] and _work[2] both carry the slot (7 for enemy 0).
						TCB t = _TaskMake(283, (1610678784 + (i + 7)));
						t._work[1] = i + 7;
						t._work[2] = iStatus[7][i + 7];
					}
				}

				// Background column 4 chooses the source: 0 draws it from table 6, and anything
				// else draws binary sprite 217.
				if (Table_GetValue(0, pBinaryData[4], 6, iBattleBackNo, 4) == 0) {
					TableSpriteBase(0, 1610678528, 1073741840, 4, 6, iBattleBackNo, 0, 0, 0, 0x4000);
				} else {
					RPG_BinarySprite(0, 1610678528, 1073741840, 0, 2, 217, 0, 0);//戦闘BG描き込み処理呼び出し
				}


				// The setup task ends after one pass, and the per-enemy tasks made above carry on
				// from here.
				_TKill();
				break;
			case 277:											    //スプライトフラグ待ち
				// Flag 0x4000 on the sprite is the signal this step waits for. The same test in
				// 320 and 332 is used to wait for a death display to finish.
				if ((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000)!= 0) {
					tcbNow.md = 278;
					tcbNow.lp = 0;
				}
				break;
			case 278:											    // 敵タスク処理
				tcbNow.md = 279;
				tcbNow.lp = 0;
				// This runs the reward step in the same frame rather than waiting for the next
				// one.
				Game(tcbNow.md);//初回処理は逐次的に
				break;
			case 279:											    //報酬加算
				iBattleMoney += Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[1]], 25);
				iBattleExp += Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[1]], 26);
				iBattleCExp += Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[1]], 27);

				// アイテムドロップ判定
				{
					int par = 0;

					par = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[1]], 28);
					if (0 < par) {
						// This gives a roll of 0..99 against a percent. For example, par = 25
						// drops on rolls 0..24. Only the first drop in a battle is recorded,
						// because the count must still be 0.
						if ((rand.nextInt() & 0x7fff) % 100 < par) {
							if (0 == iRpgDropItemCnt) {
								iRpgDropType[iRpgDropItemCnt] = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[1]], 29);
								iRpgDropItem[iRpgDropItemCnt] = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[1]], 30);
								iRpgDropItemCnt++;
							}
						}
					}
				}


				tcbNow.md = 280;
				tcbNow.lp = 0;
				break;
			case 280:

				tcbNow.md = 281;
				tcbNow.lp = 0;
				break;
			case 281:
				_TKilx(1610679296 + (tcbNow._work[1]), 1610679296 + (tcbNow._work[1]));
				tcbNow.md = 282;
				tcbNow.lp = 0;
				break;
			case 283:												//敵フレーム処理
				// Status bit 0x200 in column 5 sends the task to 284, and every other case goes on
				// to the timer step 287.
				if ((iStatus[5][tcbNow._work[2]] & 0x200) != 0) {	//死亡フラグONなら
					tcbNow.md = 284;	//1フレーム展開設定
					tcbNow.lp = 0;
					break;
				} else {						//死亡フラグONでなければ
					tcbNow.md = 287;
					tcbNow.lp = 0;
					break;
				}
			//数フレーム維持する場合
			case 285:
				_TLoop(10, 286);
				break;
			case 286:
				// Once HP is 0 or less, the status is set to exactly 4096, which drops every other
				// bit. Handling then moves to a new task at step 277 on the slot's priority, and
				// this task ends.
				if (iStatus[1][tcbNow._work[2]] <= 0) {						//HPが0以下なら
					iStatus[5][tcbNow._work[2]] = 4096;	//戦闘時は死亡フラグONを立て

					//元のタスクで行動処理をさせるようにする
					TCB t = _TaskMake(277, 1610678784 + (tcbNow._work[2]));
					t._work[1] = tcbNow._work[1];
					t._work[2] = tcbNow._work[2];
					_TKill();
					break;
				} else {
					tcbNow.md = 287;
					tcbNow.lp = 0;
					break;
				}
			case 287:
				//タイムをあげる処理
				if ((iBattleFlag & 4) == 0) {		//フラグOFFなら時間を上げる
					// A full timer marks the enemy as attacking (0x100000) and moves it to action
					// selection.
					if (iStatus[4][tcbNow._work[2]] >= RPG_Status_GetTimerMax(0, 1, tcbNow._work[2])) {
						iStatus[5][tcbNow._work[2]] |= 0x100000;
						tcbNow.md = 288;
						tcbNow.lp = 0;
					} else {
						if ((iBattleFlag & 2) == 0 && _RPGBATTLE_ACTION_CHECK_ENEMY(0) == 0) {		// 戦闘中(しかし自動使用は除く)
							iStatus[4][tcbNow._work[2]] += RPG_Status_GetSpeed(0, 1, tcbNow._work[2]);
							// While speed-up is active (status frame 14 > 0), an overflowing timer
							// wraps to 0 instead of being clamped to the max. In both cases the
							// frame count still advances.
							if (0 < iBattleStatusFrame[tcbNow._work[2]][14]) {		// スピードアップ中
								if (iStatus[4][tcbNow._work[2]] >= RPG_Status_GetTimerMax(0, 1, tcbNow._work[2])) {
									iStatus[4][tcbNow._work[2]] = 0;
									// 敵のフレームカウント
									RPG_Special_FrameCount(0, tcbNow._work[2]);
								}
							} else {
								if (iStatus[4][tcbNow._work[2]] >= RPG_Status_GetTimerMax(0, 1, tcbNow._work[2])) {
									iStatus[4][tcbNow._work[2]] = RPG_Status_GetTimerMax(0, 1, tcbNow._work[2]);
								}
								// 敵のフレームカウント
								RPG_Special_FrameCount(0, tcbNow._work[2]);
							}
						}
					}
				}
				break;
			case 288:
				if (iStatus[3][tcbNow._work[2]] >= RPG_Status_GetBurstMax(0, 1, tcbNow._work[2])) {
				}
				tcbNow.md = 289;
				tcbNow.lp = 0;
				break;
			case 289:
				// 敵の行動判定
				{
					int i = 0;
					int _cmd = 3;
					int HPMAX = 0;
					int hppar = 0;
					int type = 0;
					int val = 0;
					int par = 0;
					int no = 0;
					int cmnpar = 0;

					HPMAX = RPG_Status_GetHPMax(0, 1, tcbNow._work[2]);
					// Current HP is turned into a percent with 7 bits of fixed-point scaling. For
					// example, HP 30 of 120 gives ((3840/120)*100)>>7 = 25. Integer overflow is
					// possible if HP is about 2^24 or more, and HPMAX = 0 would throw.
					hppar = (((iStatus[1][tcbNow._work[2]] << 7) / HPMAX) * 100) >> 7;
					// 最初の設定からp(%)の確率でm(No)のスキルを使う
					for (i = 0; i < 2; i++) {
						type = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[2]], (34 + i * 3));
						val = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[2]], (35 + i * 3));
						par = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[2]], (36 + i * 3));
						no = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[2]], (42 + i));
						// This roll is 0..100, which is 101 values, and a type-1 rule fires when
						// the roll is below val.
						cmnpar = (rand.nextInt() & 0x7fff) % (100 + 1);
						if (par >= hppar) {
							if (type == 1) {								// 体力割合行動プログラム
								if (cmnpar < val) {
									_cmd = 1;
									tcbNow._work[18] = no;
									// A type-1 hit stops the loop. A type-2 (burst) hit empties
									// the gauge but lets the second rule still run, and that rule
									// can overwrite _work[18].
									break;
								}
							} else if (type == 2																// バーストゲージ（怒り状態）
									&& RPG_Status_GetBurstMax(0, 1, tcbNow._work[2]) <= iStatus[3][tcbNow._work[2]]) {
								iStatus[3][tcbNow._work[2]] = 0;
								_cmd = 1;
								tcbNow._work[18] = no;
							}
						}
					}

					// _cmd starts at 3, so when no rule fires the enemy uses a normal skill.
					// _work[20] records the chosen kind for step 295.
					switch (_cmd) {
						case 0:												// 通常攻撃
							tcbNow.md = 290;
							tcbNow.lp = 0;
							tcbNow._work[20] = 0;
							break;
						case 1:												// 上位スキル
							tcbNow.md = 292;
							tcbNow.lp = 0;
							tcbNow._work[20] = 1;
							break;
						case 2:												// 上位スキル
							tcbNow.md = 293;
							tcbNow.lp = 0;
							tcbNow._work[20] = 2;
							break;
						case 3:												// 通常スキル
							tcbNow.md = 291;
							tcbNow.lp = 0;
							// Kind 4 is sent the same way as kind 1 in 295, but 299 treats only
							// kind 1 as a skill.
							tcbNow._work[20] = 4;
							break;
					}
				}
				break;
			case 290:													// 通常攻撃
				// 通常
				tcbNow.md = 294;
				tcbNow.lp = 0;
				break;
			case 291:													// 通常スキル
				// 通常スキル
				tcbNow.md = 294;
				tcbNow.lp = 0;
				break;
			case 292:													// 上位スキル
				// スペシャル
				tcbNow.md = 294;
				tcbNow.lp = 0;
				break;
			case 293:													// 上位スキル
				tcbNow.md = 294;
				tcbNow.lp = 0;
				break;
			case 294:
				// The enemy is appended to the shared action queue. iBattleActiveLastIndexE is the
				// count of queued enemies, and 336 removes the head.
				iBattleNextActiveNoE[iBattleActiveLastIndexE] = tcbNow._work[2];
				iBattleActiveLastIndexE++;
				tcbNow.md = 295;
				tcbNow.lp = 0;
				break;
			case 295:
				// 敵にターンを回す
				// 最初に行動を出す敵の場合・・・
				if ((iBattleFlag & 2) == 0 &&				// 自動使用以外
						iBattleNextActiveNoE[0] == tcbNow._work[2] &&				// 最初に行動を行う
						(iBattleFlag & 0x100000) == 0 && 			// 現在フラグOFF
						_RPGBATTLE_DEATH_CHECK_PARTY(0) < iPartyCnt				// 戦闘不能でない
						) {
					iStatus[5][tcbNow._work[2]] &= ~0x100;
					// 攻撃状態に変更
					iStatus[5][tcbNow._work[2]] |= 0x100000;
					// 敵の攻撃判定フラグON
					iBattleFlag |= 0x100000;
					switch (tcbNow._work[20]) {
						case 0:
							tcbNow.md = 296;
							tcbNow.lp = 0;
							break;
						case 1:
							tcbNow.md = 297;
							tcbNow.lp = 0;
							break;
						case 2:
							tcbNow.md = 336;
							tcbNow.lp = 0;
							break;
						case 4://1の上位スキルと同様
							tcbNow.md = 297;
							tcbNow.lp = 0;
							break;
						default:
							break;
					}
				}
				break;
			case 296:
				// ターンを返す
				iStatus[5][tcbNow._work[2]] |= 0x100;
				tcbNow.md = 336;
				tcbNow.lp = 0;
				break;
			case 297:
				// 攻撃ターゲットを決める(攻撃戦闘にでている味方のみ)
				{
					int	i = 0;
					int index = 0;
					int _cmd = 0;
					tcbNow._work[10] = -1;
					// This picks a starting party slot from 0 to 3 at random, then scans the four
					// slots in a ring. For example, a start of 2 checks 2, 3, 0, 1. The first slot
					// that is filled and alive becomes the target.
					_cmd = ((rand.nextInt() & 0x7fff) % 4000) / 1000;
					for (i = 0; i < 4; i++) {	// 戦闘不能でない味方から攻撃する
						index = (_cmd + i) % 4;
						if (0 <= iStatus[7][index] && _RPGBATTLE_DEATH_CHECK(0, iStatus[7][index]) == 0) {
							tcbNow._work[10] = index;
							break;
						}
					}
					if (-1 == tcbNow._work[10]) {		// 誰にも当たらなければ
						tcbNow.md = 311;
						tcbNow.lp = 0;
						break;
					} else {							// 当たる可能性あり
						tcbNow.md = 298;
						tcbNow.lp = 0;
					}
				}
				break;
			case 298:
				// 攻撃
				tcbNow._work[12] = 0;
				// A value of 0 means a hit, and any other value means a miss (step 308).
				tcbNow._work[12] = _RPG_MISS_CHECK_ENEMY(0, iStatus[7][tcbNow._work[10]], tcbNow._work[2]);
				tcbNow.md = 299;
				tcbNow.lp = 0;
				tcbNow._work[11] = 0;
				break;
			case 299:
				// _work[11] counts frames of the attacker's effect, which is played on frame 0 and
				// held for 8 frames before the result is handled.
				if (tcbNow._work[11] >= 8) {
					// A kind-1 skill goes to the skill window in 312 whatever the miss result was.
					if (tcbNow._work[20] == 1) {										// スキル使用時
						tcbNow.md = 312;
						tcbNow.lp = 0;
						break;
					}
					if (tcbNow._work[12] == 0) {
						tcbNow.md = 300;
						tcbNow.lp = 0;
					} else {
						tcbNow.md = 308;
						tcbNow.lp = 0;
					}
					break;
				}
				if (tcbNow._work[11] == 0) {
					int tp = 1610681344;
					int op = 1073741952;
					_RPG_EFFECT(0, tp, op, 19, iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]], 1);

				}
				tcbNow._work[11]++;
				break;
			case 300:											//命中の時
				{
					int tp = 1610680848;
					int effect = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[2]], 41);
					_RPG_EFFECT(0, tp, 1073741952, effect,
							RPG_Status_GetXPos(0, 0, tcbNow._work[10]),
							RPG_Status_GetYPos(0, 0, tcbNow._work[10]),
							1);
				}
				_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[10]);
				tcbNow.md = 301;
				tcbNow.lp = 0;
				break;
			case 301:
				// Scene flag 0x20 set means a screen effect is still running, and each wait step
				// below checks it before going on.
				if ((iSceneFlag & 0x20) == 0) {
					tcbNow.md = 303;
					tcbNow.lp = 0;
				}
				break;
			case 302:
				tcbNow.md = 303;
				tcbNow.lp = 0;
				break;
			case 303:
				{
					int eno = iStatus[7][tcbNow._work[10]];
					// Party slots have their position rows at 4 + slot and 12 + slot in table 4 of
					// binary block 0. The drawn position is the sum of the two rows.
					int status_x = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[10] + 4, 0);
					int status_y = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[10] + 4, 1);
					int x = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[10] + 12, 0) + status_x;
					int y = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[10] + 12, 1) + status_y;
					// ダメージ計算
					int damege = _RPG_CAL_ATTACK_ENEMY(0, eno, tcbNow._work[2]);
					// HP is clamped at 0 so that the display values never show a negative number.
					iStatus[1][eno] -= damege;
					if (iStatus[1][eno] < 0) {
						iStatus[1][eno] = 0;
					}
					// SceneValue holds display copies. 65..68 are party HP, 75..78 party burst
					// gauge, and 83 onward enemy HP, each offset by slot + 1.
					SceneValue[(64 + (tcbNow._work[10] + 1))] = iStatus[1][eno];									//変化するHPを表示用配列に保存
					_RPG_HP_DRAW(0, eno, (1610686720 + (eno << 1)), 1073742016, 1, (64 + (tcbNow._work[10] + 1)), 1000, 0, x, y, 0, 0, 8);
					RPG_BurstGage(0, damege, eno);
					SceneValue[(74 + (tcbNow._work[10] + 1))] = iStatus[3][eno];
					// Old damage-number tasks in the 256-priority range are removed before the new
					// one is made at the base priority.
					_TKilx(1610681344, 1610681344 + 255);
					TCB t = _TaskMake(632, 1610681344);
					t._work[0] = 1073742016;
					t._work[1] = RPG_Status_GetXPos(0, 0, tcbNow._work[10]) - 18;
					t._work[2] = RPG_Status_GetYPos(0, 0, tcbNow._work[10]);
					t._work[3] = 0;
					t._work[4] = damege;
					t._work[5] = 1000;
					t._work[6] = 1;
					t._work[7] = 1;
					t._work[8] = 0;
					t._work[9] = 9;
					tcbNow.md = 304;
					tcbNow.lp = 0;
				}
				break;
			case 304:
				//効果終了待ち
				_TLoop(10, 305);																						//計算後のウェイト
				break;
			case 305:
				//効果終了待ち
				{
					int eno = iStatus[7][tcbNow._work[10]];
					if (iStatus[1][eno] <= 0) {									////ステータスからHPがマイナスになっていないかを判断
						_RPGBATTLE_DEATH_PLAYER(0, tcbNow._work[10]);
						tcbNow.md = 306;
						tcbNow.lp = 0;
					} else {
						_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[10], eno);
						tcbNow.md = 307;
						tcbNow.lp = 0;
					}
					_TKilx(1610681344, 1610681344 + 255);		//タスクキル全て
				}
				break;
			case 306:
				_TLoop(5, 307);
				break;
			case 307:
				_TLoop(10, 311);
				break;
			case 308:												//回避の時
				//MISSサインを表示させる
				RPG_BinarySprite(0, 1610681344, 1073742016, 0, 2, 29, iBattleSpriteX[tcbNow._work[10]], iBattleSpriteY[tcbNow._work[10]]);
				tcbNow.md = 309;
				tcbNow.lp = 0;
				break;
			case 309:
				_TLoop(10, 310);
				break;
			case 310:
				_TKilx(1610681344, 1610681344 + 255);					//タスクキル全て
				tcbNow.md = 311;
				tcbNow.lp = 0;
				break;
			case 311:
				// 待たない
				tcbNow.md = 336;
				tcbNow.lp = 0;
				break;
			case 312:
				//WINDOW OPEN
				{
					// The name index in the skill table is 1-based, so 0 means the skill has no
					// name and no window is opened.
					int magic_name = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[18], 20) - 1;
					if (magic_name >= 0) {
						Table_String(0, 1610682112, 1073742037, 12, 216, 16777215, 6, 10, magic_name, 0);
						RPG_BinarySprite(0, 1610682112, 1073742036, 0, 2, 216, 0, 0);
					}
				}
				tcbNow.md = 314;
				tcbNow.lp = 0;
				break;
			case 313:
				tcbNow.md = 314;
				tcbNow.lp = 0;
				break;
			case 314:																									//アイテム効果反映処理
				{
					int magic_range = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[18], 3);						//効果範囲取得
					int magic_object = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[18], 4);					//効果対象取得
					iPlayItemEnd = 0;//終了判定初期化
					// Range 0 and 3 are single-target (step 316), 1 is all targets one by one
					// (323), and 2 is all targets at once (327). magic_object 0 affects enemies
					// and anything else affects the party. Range 3 with a party target makes no
					// task, so iPlayItemEnd stays 0.
					switch (magic_range) {
						case 3://単体(同士のみ)
							if (magic_object == 0) {//同士
								// The child task runs at this task's own priority. _work[3]
								// selects the side, 1 for enemies and 0 for the party.
								TCB t = _TaskMake(316, tcbNow.prio);//エネミーへの効果処理へ
								t._work[0] = tcbNow._work[18];//スキル番号の共有
								t._work[1] = tcbNow._work[10];//標的
								t._work[2] = tcbNow._work[2];//攻撃元
								t._work[3] = 1;//エネミー同士
								t._work[5] = 0;//ループ
							}
							break;
						case 1://全体(順次)
							if (magic_object == 0) {//同士
								TCB t = _TaskMake(323, tcbNow.prio);//エネミーへの効果処理へ
								t._work[0] = tcbNow._work[18];//スキル番号の共有
								t._work[1] = tcbNow._work[10];//標的
								t._work[2] = tcbNow._work[2];//攻撃元
								t._work[3] = 1;//エネミー同士
								t._work[5] = 0;//ループ
							} else {//対プレイヤー
								TCB t = _TaskMake(323, tcbNow.prio);//プレイヤーへの効果処理へ
								t._work[0] = tcbNow._work[18];//スキル番号の共有
								t._work[1] = tcbNow._work[10];//標的
								t._work[2] = tcbNow._work[2];//攻撃元
								t._work[3] = 0;//対プレイヤー
								t._work[5] = 0;//ループ
							}
							break;
						case 2://全体(一括)
							if (magic_object == 0) {//同士
								TCB t = _TaskMake(327, tcbNow.prio);//エネミーへの効果処理へ
								t._work[0] = tcbNow._work[18];//スキル番号の共有
								t._work[1] = tcbNow._work[10];//標的
								t._work[2] = tcbNow._work[2];//攻撃元
								t._work[3] = 1;//エネミー同士
								t._work[5] = 0;//ループ
							} else {//対プレイヤー
								TCB t = _TaskMake(327, tcbNow.prio);//プレイヤーへの効果処理へ
								t._work[0] = tcbNow._work[18];//スキル番号の共有
								t._work[1] = tcbNow._work[10];//標的
								t._work[2] = tcbNow._work[2];//攻撃元
								t._work[3] = 0;//対プレイヤー
								t._work[5] = 0;//ループ
							}
							break;
						case 0://単体
							if (magic_object == 0) {//同士
								TCB t = _TaskMake(316, tcbNow.prio);//エネミーへの効果処理へ
								t._work[0] = tcbNow._work[18];			//スキル番号の共有
								t._work[1] = tcbNow._work[10];			//標的
								t._work[2] = tcbNow._work[2];			//攻撃元
								t._work[3] = 1;							//エネミー同士
								t._work[5] = 0;							//ループ
							} else {										//対プレイヤー
								TCB t = _TaskMake(316, tcbNow.prio);			//プレイヤーへの効果処理へ
								t._work[0] = tcbNow._work[18];
								t._work[1] = tcbNow._work[10];
								t._work[2] = tcbNow._work[2];
								t._work[3] = 0;
								t._work[5] = 0;
							}
							break;
					}
					tcbNow.md = 315;
					tcbNow.lp = 0;
				}
				break;
			case 315:
				// The attacker waits here until its effect child sets iPlayItemEnd.
				if (0 != iPlayItemEnd) {
					_TKilx(1610682112, 1610682127);					//使用後タスクキル
					tcbNow.md = 336;
					tcbNow.lp = 0;
				}
				break;
			//アイテムによってのステータス割り込み処理はここで付加
			case 316:									//アイテム対エネミー個人用処理
				{
					int magic_effect = 0;												//エフェクト格納
					// For the party, _work[20] is the screen slot and _work[21] the status slot
					// taken from iStatus[7]. For enemies both hold target + 7.
					if (tcbNow._work[3] == 0) {//対象を変化させる
						tcbNow._work[20] = tcbNow._work[1];								//対象格納
						tcbNow._work[21] = iStatus[7][tcbNow._work[1]];	//対象格納
					} else {
						tcbNow._work[20] = tcbNow._work[1] + 7;						//対象格納
						tcbNow._work[21] = tcbNow._work[1] + 7;						//対象格納
					}
					// Amount 0 skips the shake and the damage, but the status effect in 321 is
					// still applied.
					tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[0], 5);			//回復量格納(0回復しない)
					magic_effect = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[0], 8);
					_RPG_EFFECT(0, 1610681344, 1073741952, magic_effect, RPG_Status_GetXPos(0, tcbNow._work[3], tcbNow._work[1]), RPG_Status_GetYPos(0, tcbNow._work[3], tcbNow._work[1]), 1);
					if (0 < tcbNow._work[19]) {
						if (tcbNow._work[3] == 0) {
							_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[20]);
						} else {
							_RPGBATTLE_BURU_ENEMY(0, tcbNow._work[20]);
						}
					}
					tcbNow.md = 317;
					tcbNow.lp = 0;
				}
				break;
			case 317:										//ダメージ処理
				if ((iSceneFlag & 0x20) == 0) {
					if (0 < tcbNow._work[19]) {				//回復量が0では無い場合
						int eno = tcbNow._work[21];
						int damage = 0;
						// The damage formula is picked by side. An enemy skill on the party also
						// fills the target's burst gauge.
						if (tcbNow._work[3] == 0) {//対象を変化させる
							damage = _RPG_CAL_SPECIAL_ENEMY(0, eno, tcbNow._work[2], tcbNow._work[0]);
							RPG_BurstGage(0, damage, eno);
						} else {
							damage = _RPG_CAL_SKILL_PARTY(0, tcbNow._work[2], eno, tcbNow._work[0]);
						}

						_TKilx(1610681344, 1610681344 + 255);
						{
							TCB t = _TaskMake(632, 1610681344);
							t._work[0] = 1073742016;
							t._work[1] = RPG_Status_GetXPos(0, tcbNow._work[3], tcbNow._work[1]) - 18;
							t._work[2] = RPG_Status_GetYPos(0, tcbNow._work[3], tcbNow._work[1]);
							t._work[3] = 0;
							t._work[4] = damage;
							t._work[5] = 1000;
							t._work[6] = 1;
							t._work[7] = 1;
							t._work[8] = 0;
							t._work[9] = 9;
						}

						iStatus[1][eno] -= damage;
						if (iStatus[1][eno] < 0) {
							iStatus[1][eno] = 0;
						}
						if (tcbNow._work[3] == 0) {

							int status_x = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1] + 4, 0);
							int status_y = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1] + 4, 1);
							int x = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1] + 12, 0) + status_x;
							int y = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1] + 12, 1) + status_y;
							_RPG_HP_DRAW(0, eno, (1610686720 + (eno << 1)), 1073742016, 1, (64 + (tcbNow._work[1] + 1)), 1000, 0, x, y, 0, 0, 8);
							SceneValue[(64 + (tcbNow._work[1] + 1))] = iStatus[1][eno];									//変化するHPを表示用配列に保存
							SceneValue[(74 + (tcbNow._work[1] + 1))] = iStatus[3][eno];
						} else {
							// Enemy HP goes to SceneValue 82 + slot + 1, where the slot is the
							// 0-based enemy index held in _work[1].
							SceneValue[(82 + (tcbNow._work[1] + 1))] = iStatus[1][eno];
						}
						tcbNow.md = 318;
						tcbNow.lp = 0;
					} else {									//回復量が0の場合 対象分繰り返し終了へ（回復とみなされる場合もあるので繰り返し）
						tcbNow.md = 321;
						tcbNow.lp = 0;
					}
				}
				break;
			case 318:
				_TLoop(10, 319);												//計算後のウェイト
				break;
			case 319:											//死亡判定
				{
					int eno = tcbNow._work[21];
					if (iStatus[1][eno] <= 0) {							////ステータスからHPがマイナスになっていないかを判断
						// A party death goes straight on, while an enemy death waits in 320 for
						// its sprite flag before the effect is applied.
						if (tcbNow._work[3] == 0) {
							_RPGBATTLE_DEATH_PLAYER(0, tcbNow._work[20]);
							tcbNow.md = 321;
							tcbNow.lp = 0;
							break;
						} else {
							_RPGBATTLE_DEATH_ENEMY(0, eno);
							tcbNow.md = 320;
							tcbNow.lp = 0;
							break;
						}
					} else {
						tcbNow.md = 321;
						tcbNow.lp = 0;
						break;
					}
				}
			// Step 319 gets here only through md. Each branch above ends in break, so it never
			// falls through.
			case 320:											//敵死亡時
				if ((iBattleSpriteFlag[tcbNow._work[21]] & 0x4000) != 0) {
					tcbNow.md = 321;
					tcbNow.lp = 0;
				}//死亡待ってから
				break;
			case 321:											//アイテム終了判定
				iSpecialEnd = 0;
				RPG_SpecialSet(0, 1610681344, 1073742016, tcbNow._work[20], tcbNow._work[21], 0, 2, tcbNow._work[0]);//効果発行
				tcbNow.md = 322;
				tcbNow.lp = 0;
				break;
			case 322:
				if (0 == iSpecialEnd) {
					if (tcbNow._work[3] == 0) {
						_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[21]);
					}
					iPlayItemEnd = 1;
					// iPlayItemEnd = 1 releases the parent waiting in 315 before this child task
					// ends.
					_TKill();																	//使用後タスクキル
				}
				break;
			case 323:																						//アイテム対パーティ用処理
				tcbNow._work[1] = 0;										//繰り返し管理用
				if (tcbNow._work[3] == 0) {
					// The party always has 4 slots, and the enemy loop covers iBtlEnCnt slots.
					tcbNow._work[18] = 4;						//全ユニット数
				} else {
					tcbNow._work[18] = iBtlEnCnt;						//全ユニット数
				}

				tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[0], 5);	//回復量格納(0回復しない)
				tcbNow.md = 324;
				tcbNow.lp = 0;
				Game(tcbNow.md);//プレイヤーへの効果処理呼び出し
				break;
			case 324:																					//繰り返し処理
				if (tcbNow._work[3] == 0) {//対象を変化させる
					tcbNow._work[20] = tcbNow._work[1];								//対象格納
					tcbNow._work[21] = iStatus[7][tcbNow._work[1]];	//対象格納
				} else {
					tcbNow._work[20] = tcbNow._work[1] + 7;							//対象格納
					tcbNow._work[21] = tcbNow._work[1] + 7;
				}

				// A negative status slot means an empty party position, which is skipped without
				// any effect.
				if ((tcbNow._work[21] < 0)) {											//プレイヤーがいない場合
					tcbNow.md = 326;
					tcbNow.lp = 0;
					Game(tcbNow.md);//次へ
				} else {																			//表示を伴う効果処理呼び出し
					tcbNow.md = 325;
					tcbNow.lp = 0;
					Game(tcbNow.md);
				}
				break;
			case 325:
				//死亡してないか判定している
				if (_RPGBATTLE_DEATH_CHECK(0, tcbNow._work[21]) != 0) {			////死んでいると表示しない
					tcbNow.md = 326;
					tcbNow.lp = 0;
					Game(tcbNow.md);//次へ
					break;
				}
				{
					int magic_effect = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[0], 8);
					_RPG_EFFECT(0, 1610681344, 1073741952, magic_effect, RPG_Status_GetXPos(0, tcbNow._work[3], tcbNow._work[1]), RPG_Status_GetYPos(0, tcbNow._work[3], tcbNow._work[1]), 1);
				}
				if (0 < tcbNow._work[19]) {
					if (tcbNow._work[3] == 0) {//対象を変化させる
						_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[20]);
					} else {
						_RPGBATTLE_BURU_ENEMY(0, tcbNow._work[20]);
					}
				}
				tcbNow.md = 326;
				tcbNow.lp = 0;
				break;
			case 326:										//アイテム終了判定
				if ((iSceneFlag & 0x20) == 0) {
					//プレイヤー１人の効果が終わった時点でループへ
					tcbNow._work[1]++;
					// Once every unit has been visited, damage for all of them is applied together
					// in 329.
					if (tcbNow._work[1] >= tcbNow._work[18]) {
						tcbNow.md = 329;
						tcbNow.lp = 0;
					} else {//次のエネミーへ移行
						tcbNow.md = 324;
						tcbNow.lp = 0;
						Game(tcbNow.md);//逐次的に
					}
				}
				break;
			case 327:												//アイテム対エネミー全体処理
				{
					int magic_effect = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[0], 8);//直接取得
					if (tcbNow._work[3] == 0) {
						tcbNow._work[18] = 4;						//全ユニット数
					} else {
						tcbNow._work[18] = iBtlEnCnt;						//全ユニット数
					}
					tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[0], 5);	//回復量格納(0回復しない)
					_RPG_EFFECT(0, 1610681344, 1073741952, magic_effect, 0, 0, 1);
					if (0 < tcbNow._work[19]) {

						{
							int i = 0;

							// The shake here skips empty and dead units, using the same checks as
							// the damage step that follows.
							for (i = 0; i < tcbNow._work[18]; i++) {
								if (tcbNow._work[3] == 0) {//対象を変化させる
									if (iStatus[7][i] >= 0 && (_RPGBATTLE_DEATH_CHECK(0, iStatus[7][i]) == 0)) {
										_RPGBATTLE_BURU_PLAYER(0, i);					//番号は0‐3までの配列番号
									}
								} else {
									if (_RPGBATTLE_DEATH_CHECK(0, i + 7) == 0) {
										_RPGBATTLE_BURU_ENEMY(0, i + 7);
									}
								}
							}
						}
					}
				}
				tcbNow.md = 328;
				tcbNow.lp = 0;
				break;
			case 328:
				if ((iSceneFlag & 0x20) == 0) {
					tcbNow.md = 329;
					tcbNow.lp = 0;
				}
				break;
			case 329:											//ダメージ計算呼び出し
				{
					int tp = 1610681344;//ターゲットポインタ取得
					int ret = 0;

					int i = 0;//繰り返しタイマー

					_TKilx(tp, tp + 255);
					tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[0], 5);	//回復量格納(0回復しない)
					if (0 < tcbNow._work[19]) {

						for (i = 0; i < tcbNow._work[18]; i++) {

							if (tcbNow._work[3] == 0) {
								tcbNow._work[20] = i;
								tcbNow._work[21] = iStatus[7][i];
							} else {
								tcbNow._work[20] = i + 7;
								tcbNow._work[21] = i + 7;
							}

							if (0 <= tcbNow._work[21] && 0 == _RPGBATTLE_DEATH_CHECK(0, tcbNow._work[21])) {
								int damage = 0;
								if (tcbNow._work[3] == 0) {//対象を変化させる
									damage = _RPG_CAL_SPECIAL_ENEMY(0, tcbNow._work[21], tcbNow._work[2], tcbNow._work[0]);
									RPG_BurstGage(0, damage, tcbNow._work[21]);
								} else {
									// An enemy skill on other enemies does 0 damage. Its number
									// and the HP clamp still run.
									damage = 0;
								}

								{
									// Each target's damage number uses its own priority, base +
									// 4*i. This keeps the numbers from clashing inside the
									// 256-wide range that is cleared above.
									TCB t = _TaskMake(632, tp + (i << 2));
									t._work[0] = 1073742016;
									t._work[1] = RPG_Status_GetXPos(0, tcbNow._work[3], i) - 18;
									t._work[2] = RPG_Status_GetYPos(0, tcbNow._work[3], i);
									t._work[3] = 0;
									t._work[4] = damage;
									t._work[5] = 1000;
									t._work[6] = 1;
									t._work[7] = 1;
									t._work[8] = 0;
									t._work[9] = 9;
								}
								iStatus[1][tcbNow._work[21]] -= damage;
								if (iStatus[1][tcbNow._work[21]] < 0) {
									iStatus[1][tcbNow._work[21]] = 0;
								}
								if (tcbNow._work[3] == 0) {

									int status_x = Table_GetValue(0, pBinaryData[0], 4, i + 4, 0);
									int status_y = Table_GetValue(0, pBinaryData[0], 4, i + 4, 1);
									int x = Table_GetValue(0, pBinaryData[0], 4, i + 12, 0) + status_x;
									int y = Table_GetValue(0, pBinaryData[0], 4, i + 12, 1) + status_y;
									_RPG_HP_DRAW(0, tcbNow._work[21], (1610686720 + (tcbNow._work[21] << 1)), 1073742016, 1, (64 + (i + 1)), 1000, 0, x, y, 0, 0, 8);
									SceneValue[(64 + (i + 1))] = iStatus[1][tcbNow._work[21]];										//変化するHPを表示用配列に保存
									SceneValue[(74 + (i + 1))] = iStatus[3][tcbNow._work[21]];
								} else {
									SceneValue[(82 + (i + 1))] = iStatus[1][tcbNow._work[21]];
								}
								ret++;
							}

						}

						tcbNow.md = 330;
						tcbNow.lp = 0;
						break;
					}

					tcbNow.md = 333;
					tcbNow.lp = 0;
				}
				break;
			case 330:
				//効果終了待ち
				_TLoop(10, 331);
				break;
			case 331:
				//効果終了待ち
				{
					int i = 0;
					int ret = 0;
					int eno = 0;
					for (i = 0; i < tcbNow._work[18]; i++) {
						//死亡判定
						if (tcbNow._work[3] == 0) {
							eno = iStatus[7][i];
						} else {
							eno = i + 7;
						}
						// Only units that are still alive by the check and have HP of 0 or less
						// are killed, so no unit dies twice.
						if (0 <= eno
								&& (0 == _RPGBATTLE_DEATH_CHECK(0, eno))
								&& (iStatus[1][eno] <= 0)) {		//ステータスからHPがマイナスになっていないかを判断
							if (tcbNow._work[3] == 0) {
								_RPGBATTLE_DEATH_PLAYER(0, i);
							} else {
								_RPGBATTLE_DEATH_ENEMY(0, eno);
							}
							ret = 1;//死亡予測
						}
					}
					// Only enemy deaths are waited for, and party deaths go straight on to the
					// effect step.
					if (0 != ret && (0 != tcbNow._work[3])) {					//エネミーの死亡予測があれば死亡待ちへ
						tcbNow.md = 332;
						tcbNow.lp = 0;
						break;
					}
					tcbNow.md = 333;
					tcbNow.lp = 0;
				}
				break;
			case 332:											//死亡待ち
				{
					int i = 0;
					int eno = 0;
					for (i = 0; i < tcbNow._work[18]; i++) {
						eno = 7 + i;
						if (0 == _RPGBATTLE_DEATH_CHECK(0, eno)
								&& (0 == (iBattleSpriteFlag[eno] & 0x4000))) {		//死亡演出が終わっていなければ
							// This returns with md left unchanged, so the same check runs again
							// next frame until every enemy death display has finished.
							return;//1人でも死が未完了なら待機する仕組み
						}
					}
				}
				tcbNow.md = 333;
				tcbNow.lp = 0;
				break;
			case 333:											//アイテム終了
				{
					int tp = 1610681344;//ターゲットポインタ取得
					iSpecialEnd = 0;
					{
						int i = 0;

						for (i = 0; i < tcbNow._work[18]; i++) {
							int index = 0;
							int eno = 0;
							if (tcbNow._work[3] == 0) {
								index = i;
								eno = iStatus[7][i];
							} else {
								index = i + 7;
								eno = i + 7;
							}
							if (eno >= 0 && iStatus[1][eno] > 0) {
								RPG_SpecialSet(0, tp, 1073742016, index, eno, 0, 2, tcbNow._work[0]);//効果発行
								// Each survivor's effect gets the next block of 15 priorities.
								tp += 15;
							}
						}
					}
					tcbNow.md = 334;
					tcbNow.lp = 0;
				}
				break;
			case 334:
				// パーティー再描画
				{
					int i = 0;
					int eno = 0;
					if (tcbNow._work[3] == 0) {
						for (i = 0; i < 4; i++) {

							if (iStatus[7][i] >= 0) {
								eno = iStatus[7][i];
								_RPGBATTLE_PLAYER_DRAW_INIT(0, i, eno);
							}
						}
					}
				}
				iPlayItemEnd = 1;
				_TKill();//使用後タスクキル
				break;

			//-----------------------------------------------------------------//
			// 敵の行動後の処理
			//-----------------------------------------------------------------//
			case 336:
				{
					int i = 0;
					// 順番をスライドさせる
					for (i = 0; i < iBattleActiveLastIndexE - 1; i++) {
						iBattleNextActiveNoE[i] = iBattleNextActiveNoE[i + 1];
					}
					iBattleNextActiveNoE[i] = -1;

					iBattleActiveLastIndexE--;

					// 攻撃表示をリセットする
					_TKilx(1610699520, 1610699520 + 255);

					// 敵攻撃フラグをリセットする
					iBattleFlag &= ~0x100000;
					// 攻撃状態から戻す
					iStatus[5][tcbNow._work[2]] &= ~0x100000;
					// 行動タイマーリセット
					iStatus[4][tcbNow._work[2]] = 0;

					// 次のターンの行動待ちへ
					tcbNow.md = 287;
					tcbNow.lp = 0;
				}
				break;
			default:
				break;
		}
	}

}
