package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;
import java.util.Random;

public class AndroidGLView extends GLSurfaceView implements
		GLSurfaceView.Renderer {

	static boolean bClrBack;

	static ObjReq objExec;

	static int iMapWorldLayer;
	static int iMyPage;
	static int iMapNo;

	static int iMapEncntNo;
	static int iMapEncountPar;
	static int iMapEncountStop;
	static int iMapEncountCnt;
	static int iMapEncountTime;
	static int[] iMapDataNo;
	static int[] iMapDataX;
	static int[] iMapDataY;
	static int[] iMapX;
	static int[] iMapY;

	static int iMapClipX;

	static EvtSp PlayerStatus;

	static int iMyXmove;
	static int iMyYmove;
	static int iMySpeed;

	static int iBattleGroupNo;
	static int iMapCenterX, iMapCenterY;
	
	static boolean bBattleBackAttack;	// 背後アタック
	static boolean bBattleFirstAttack;	// 先制攻撃
	
	// ＭＯＶＥキーの入力情報
	static int iJoyTrig;
	static int iJoyOnTrig;

    // MAPイベント用
    static EvtSp[] EvtStatus;

    static int iScreenOffsetX;
    
    static int iControllerType;
    
    // 各種シーン用変数群
    static int iSceneFlag;

    static int iSetupNo;				// イベントセットアップ番号

    static int[] iTelepoStatus;			// テレポーター引数（パラメータ）
    static int iTelepoType;				// テレポーター引数（種類）

    static TCB tcbNow;

	public static byte[][] pBinaryData;

    public static Random rand;

    /**
     * State machine for the player task, run once per frame with tcbNow.md selecting the step. 481
     * sets up and hands off to 483, which is the per-frame walk loop. 483 branches to 484 to 489
     * for battle, talk and event start. 490 to 494 run inside the separate task that 487 creates.
     */
    public void Game7(int md) {
	    switch(md) {
		    case 481: {
		        // The right-hand scroll limit is 576 plus the same left margin (iScreenOffsetX +
		        // 96) that is used as the minimum for iMapX[0].
		        iMapClipX = (int) (576.0F + iScreenOffsetX + (96));			// 表示範囲切り替え＿位置設定（ＸＣＮＴ）
		        PlayerStatus.iXpos = tcbNow._work[0] * 32;			    	// プレイヤーのＸ座標（仮設定）
		        PlayerStatus.iYpos = tcbNow._work[1] * 32;				    // プレイヤーのＹ座標（仮設定）
		        PlayerStatus.iState = 0x00000000;	        				// プレイヤーの各種ステータス情報をすべてクリアする
		        // Centers the view on the player. The extra 16 is half of the 32-pixel tile, so
		        // the tile's middle sits at iMapCenterX.
		        iMapX[0] = PlayerStatus.iXpos - ((iMapCenterX - 16));		// マップの表示範囲をセットアップする＿Ｘ軸
		        iMapY[0] = PlayerStatus.iYpos - (iMapCenterY);				// マップの表示範囲をセットアップする＿Ｙ軸
		                
		        int iMapW = iMapDataX[iMapDataNo[0]] * (32);				// マップの大きさ＿Ｘ軸
		        int iMapH = iMapDataY[iMapDataNo[0]] * (32);				// マップの大きさ＿Ｙ軸
		
		        // The clamp tests the low bound first, then the high bound, then the low bound
		        // again. On a map narrower than the view the high bound falls below the low one,
		        // and the last test keeps the low bound in force.
		        if (iMapX[0] < iScreenOffsetX + (96))
		            iMapX[0] = iScreenOffsetX + (96);
		        else {
		            if (iMapX[0] > iMapW - iMapClipX) {
		                iMapX[0] = iMapW - iMapClipX;
		                if (iMapX[0] < iScreenOffsetX + (96))
		                    iMapX[0] = iScreenOffsetX + (96);
		            }
		        }
		        // Same clamp on Y with a fixed 96 margin and a 480-pixel view height. A map
		        // shorter than the view stays pinned at 96.
		        if (iMapY[0] < (96))
		            iMapY[0] = (96);
		        else {
		            if (iMapY[0] > iMapH - 480) {
		                iMapY[0] = iMapH - 480;
		                if (iMapY[0] < (96))
		                    iMapY[0] = (96);
		            }
		        }
		
		        // The draw order key is the flag base plus the Y position, so objects lower on
		        // screen get a larger key. It is recomputed whenever the Y position changes.
		        tcbNow._work[5] = (0x40000000 | 0x50) + PlayerStatus.iYpos;	// イベントのオーダー：自分
		        PlayerStatus.iDirection = tcbNow._work[2];
		        // World layer 0 always reads movement parameters from page 7. Other layers use
		        // iMyPage. Row +0 of that page holds the standing pose and row +10 the walking
		        // pose.
		        if (iMapWorldLayer == 0)
		            tcbNow._work[10] = 7;				            // ＭＯＶＥ用パラメータ読み込みページ設定
		        else
		            tcbNow._work[10] = iMyPage;			            // ＭＯＶＥ用パラメータ読み込みページ設定
		        PlayerStatus.iMCharNo = Table_GetValue(0, pBinaryData[0], 0,
		                tcbNow._work[10] + 0, 0);			            // パラメータ編集＿画像番号
		        PlayerStatus.iMActionNo = Table_GetValue(0, pBinaryData[0], 0,
		                tcbNow._work[10] + 0, 1);			            // パラメータ編集＿アクション番号
		        _SetAct(3, PlayerStatus.iMCharNo);
		        _SetObj(tcbNow._work[5]);
		        objExec.iFlags |= 0x1000;
		        objExec.iFlags |= 0x10000;
		        objExec.x = PlayerStatus.iXpos;
		        objExec.y = PlayerStatus.iYpos;
		        PlayerStatus.iHitW = 31;
		        PlayerStatus.iHitH = 31;
		        Sprite_SpriteSet(0, PlayerStatus.iMCharNo, PlayerStatus.iMActionNo);
		        Sprite_ActionSet(0, Table_GetValue(0, pBinaryData[0], 0,
		                tcbNow._work[10] + 0, PlayerStatus.iDirection + 2));
		        tcbNow._work[7] = 0;
		
		        PlayerStatus.iActWork[0] = -1;
		
		        tcbNow.md = 483;
		        tcbNow.lp = 0;
		    }break;
		    case 482: {
		        // Walking only starts when the pressed key matches the current facing. A key in a
		        // new direction turns the player on this frame and moves on the next one. Left
		        // wins over right, and right wins over up and down.
		        int move = iJoyOnTrig | iJoyTrig;
		        int moveKey = (0x0002 | 0x0004 | 0x0020 | 0x0040 | 0x00040000 | 0x0100000
		                | 0x0400000 | 0x01000000);
		        iMyXmove = 0;
		        iMyYmove = 0;
		        iMySpeed = 10;
		
		        int oldDirection = PlayerStatus.iDirection;
		        if (((0x0004 | 0x0100000) & move) != 0) {
		            if (1 == PlayerStatus.iDirection) {
		                iMyXmove = -1;
		            }
		            PlayerStatus.iDirection = 1;
		        }
		        else if (((0x0020 | 0x0400000) & move) != 0) {
		            if (3 == PlayerStatus.iDirection) {
		                iMyXmove = 1;
		            }
		            PlayerStatus.iDirection = 3;
		        }
		        else {
		            if (((0x0002 | 0x00040000) & move) != 0) {
		                if (0 == PlayerStatus.iDirection) {
		                    iMyYmove = -1;
		                }
		                PlayerStatus.iDirection = 0;
		            }
		            else {
		                if (((0x0040 | 0x01000000) & move) != 0) {
		                    if (2 == PlayerStatus.iDirection) {
		                        iMyYmove = 1;
		                    }
		                    PlayerStatus.iDirection = 2;
		                }
		            }
		        }
		
		        if ((move & moveKey) != 0) {
		            // _work[7] is 1 while the walk animation is loaded and 0 for standing. The
		            // sprite is reloaded only on a change of state or a turn, so the animation is
		            // not restarted every frame.
		            if ((tcbNow._work[7] == 0)
		                    || ((tcbNow._work[7] == 1) && (oldDirection != PlayerStatus.iDirection))) {
		                PlayerStatus.iMCharNo = Table_GetValue(0, pBinaryData[0], 0,
		                        tcbNow._work[10] + 10, 0);			            // パラメータ編集＿画像番号
		                PlayerStatus.iMActionNo = Table_GetValue(0, pBinaryData[0], 0,
		                        tcbNow._work[10] + 10, 1);			            // パラメータ編集＿アクション番号
		                _SetAct(3, PlayerStatus.iMCharNo);
		                Sprite_SpriteSet(0, PlayerStatus.iMCharNo, PlayerStatus.iMActionNo);
		                Sprite_ActionSet(0, Table_GetValue(0, pBinaryData[0], 0,
		                        tcbNow._work[10] + 10, PlayerStatus.iDirection + 2));
		                tcbNow._work[7] = 1;
		            }
		        }
		        else {
		            if (((move & moveKey) == 0) && (tcbNow._work[7] != 0)) {
		                PlayerStatus.iMCharNo = Table_GetValue(0, pBinaryData[0], 0,
		                        tcbNow._work[10] + 0, 0);			            // パラメータ編集＿画像番号
		                PlayerStatus.iMActionNo = Table_GetValue(0, pBinaryData[0], 0,
		                        tcbNow._work[10] + 0, 1);			            // パラメータ編集＿アクション番号
		                _SetAct(3, PlayerStatus.iMCharNo);
		                Sprite_SpriteSet(0, PlayerStatus.iMCharNo, PlayerStatus.iMActionNo);
		                Sprite_ActionSet(0, Table_GetValue(0, pBinaryData[0], 0,
		                        tcbNow._work[10] + 0, PlayerStatus.iDirection + 2));
		                tcbNow._work[7] = 0;
		            }
		        }
		    }break;
		    case 483: {
		    	int ret=0;
		        int iXMove = 0;
		        int iYMove = 0;

		        int iEvtNo = 0;
		        int iX, iY;
		
		        int iMapHit = 0;
		
		        Sprite_ActionRun(0);
		
		        // Pending states are checked in this order: touch event (2), then talk (1), then
		        // event start (0x100). Only one is handled per frame.
		        if ((PlayerStatus.iState & (0x00000002)) != (0x00000000)) {
		            tcbNow.md = 486;
		            tcbNow.lp = 0;
		            break;
		        }
		        if ((PlayerStatus.iState & (0x00000001)) != (0x00000000)) {
		            tcbNow.md = 485;
		            tcbNow.lp = 0;
		            break;
		        }
		        if ((PlayerStatus.iState & (0x00000100)) != (0x00000000)) {
		            tcbNow.md = 487;
		            tcbNow.lp = 0;
		            break;
		        }
		
		        int iMapW = iMapDataX[iMapDataNo[0]] * (32);				// マップの大きさ＿Ｘ軸
		        int iMapH = iMapDataY[iMapDataNo[0]] * (32);				// マップの大きさ＿Ｙ軸
		
		        // Calls the input step 482 directly. It fills iMyXmove and iMyYmove, which are
		        // cleared again at the end of this step.
		        Game(482);
		        if ((iMyXmove != 0) || (iMyYmove != 0)) {
		        	
		            // Tries the full speed first and then 1 pixel less each pass, so the player
		            // moves as far as possible before touching a wall or event. Reaching i == 0
		            // means no step fitted, and both moves are zeroed.
		            for (int i = iMySpeed; i >= 0; i--) {
		                if (i == 0) {
		                    iXMove = 0;
		                    iYMove = 0;
		                    break;
		                } else {
		                    iXMove = iMyXmove * i;
		                    iYMove = iMyYmove * i;
		                }
		
		                iX = (PlayerStatus.iXpos + iXMove);
		                iY = (PlayerStatus.iYpos + iYMove);
		                // The player must stay inside the map, from 0 up to the map size minus one
		                // 32-pixel tile. Steps outside it are skipped without a hit test.
		                if (!((iX < 0) || (iX > iMapW - 32) || (iY < 0) || (iY > iMapH - 32))) {
		                    ret = RPG_HitMapToPlayer(0, iMapNo, iX, iY);
		
		                    if (ret != 0) {
		                        iMapHit = ret;
		                    } else {
		                        // ＭＡＰ上に障害無し
		                        PlayerStatus.iState |= 0x00010000;		// プレイヤーのステータスに＂イベントとの当たり判定無し＂をセットする
		                        ret = RPG_HitPlayerToEventALL(0, iX, iY);
		                        PlayerStatus.iState &= ~0x00010000;		// プレイヤーのステータスに＂イベントとの当たり判定無し＂をクリアする

		                        if (ret == 0)
		                            break;

		                        // Event hit results are 1-based, which is why EvtStatus is indexed
		                        // with iEvtNo - 1 below.
		                        iEvtNo = ret;
		                    }
		                }
		            }
		
		            // イベント実行チェック：接触判定
		            if (iEvtNo > 0) {
		                if (EvtStatus[iEvtNo - (1)].iEvtPageEventMax[2] > 0) {
		                    PlayerStatus.iState |= 0x00000002;			// プレイヤーの各種ステータス情報に接触判定のあるイベントがあることをセットする
		                    PlayerStatus.iActWork[0] = iEvtNo - (1);
		                }
		            } else {
		                // When a wall blocks every step, the player tries to slide 1 pixel
		                // sideways. In this branch ret still holds the last map hit bits, and each
		                // facing tests its own pair of bits to choose the side that is free.
		                if (iMapHit != 0 && (iXMove == 0 && iYMove == 0)) {
		                    switch (PlayerStatus.iDirection) {
		                        case 0: {
		                            if ((ret & (1)) == 0) {
		                                iXMove = -1; iYMove = 0;
		                            } else {
		                                if ((ret & (2)) == 0) {
		                                    iXMove = 1; iYMove = 0;
		                                }
		                            }
		                        }
		                        break;
		                        case 1: {
		                            if ((ret & (1)) == 0) {
		                                iXMove = 0;	iYMove = -1;
		                            } else {
		                                if ((ret & (8)) == 0) {
		                                    iXMove = 0; iYMove = 1;
		                                }
		                            }
		                        }
		                        break;
		                        case 2: {
		                            if ((ret & (8)) == 0) {
		                                iXMove = -1; iYMove = 0;
		                            } else {
		                                if ((ret & (4)) == 0) {
		                                    iXMove = 1; iYMove = 0;
		                                }
		                            }
		                        }
		                        break;
		                        case 3: {
		                            if ((ret & (2)) == 0) {
		                                iXMove = 0; iYMove = -1;
		                            } else {
		                                if ((ret & (4)) == 0) {
		                                    iXMove = 0; iYMove = 1;
		                                }
		                            }
		                        }
		                        break;
		                    }
		
		                    iX = (PlayerStatus.iXpos + iXMove);
		                    iY = (PlayerStatus.iYpos + iYMove);
		
		                    PlayerStatus.iState |= 0x00010000;		// プレイヤーのステータスに＂イベントとの当たり判定無し＂をセットする
		                    iEvtNo = RPG_HitPlayerToEventALL(0, iX, iY);
		                    PlayerStatus.iState &= ~0x00010000;		// プレイヤーのステータスに＂イベントとの当たり判定無し＂をクリア

		                    // イベント実行チェック：接触判定
		                    if (iEvtNo != 0) {
		                        if (iEvtNo > 0) {
		                            if (EvtStatus[iEvtNo - (1)].iEvtPageEventMax[2] > 0) {
		                                PlayerStatus.iState |= 0x00000002;
		                                PlayerStatus.iActWork[0] = iEvtNo - (1);
		                            }
		                        }
		                        // A slide that would run into an event is cancelled, whether or
		                        // not that event has a touch page.
		                        iXMove = 0;
		                        iYMove = 0;
		                    }
		                }
		            }
		
		            if (iXMove != 0) {
		                PlayerStatus.iXpos += iXMove;
		                iMapX[0] = PlayerStatus.iXpos - ((iMapCenterX - 16));
		                if (iMapX[0] < iScreenOffsetX + (96))
		                    iMapX[0] = iScreenOffsetX + (96);
		                else {
		                    if (iMapX[0] > iMapW - iMapClipX) {
		                        iMapX[0] = iMapW - iMapClipX;
		                        if (iMapX[0] < iScreenOffsetX + (96))
		                            iMapX[0] = iScreenOffsetX + (96);
		                    }
		                }
		            }
		            if (iYMove != 0) {
		                PlayerStatus.iYpos += iYMove;
		                iMapY[0] = PlayerStatus.iYpos - (iMapCenterY);
		                if (iMapY[0] < (96))
		                    iMapY[0] = (96);
		                else {
		                    if (iMapY[0] > iMapH - 480) {
		                        iMapY[0] = iMapH - 480;
		                        if (iMapY[0] < (96))
		                            iMapY[0] = (96);
		                    }
		                }
		
		                tcbNow._work[5] = (0x40000000 | 0x50) + PlayerStatus.iYpos;	// イベントのオーダー：自分
		                _SetObj(tcbNow._work[5]);
		            }
		
		            // Still set to true on a frame where every step was blocked.
		            bClrBack = true;  
		            
		            // エンカウント処理
		            if (iXMove != 0 || iYMove != 0) {
		                // ランダムエンカウントスイッチ＿ＯＮなら
		                if (iMapEncntNo > 0) {
		                    if (iMapEncountPar > 0) {
		                        if (iMapEncountStop == 0) {
		                            iMapEncountCnt++;
		                            // An encounter can only happen after iMapEncountTime steps.
		                            // After that each step has about a (iMapEncountPar + 1) in
		                            // 12800 chance, and an encounter is certain once 100 more
		                            // steps have passed. Example: with iMapEncountPar 127 the
		                            // chance is 128/12800, or 1%.
		                            if (iMapEncountCnt > iMapEncountTime) {
		                                if ((rand.nextInt() & 0x7FFF) % (12800) <= iMapEncountPar
		                                        || iMapEncountCnt >= iMapEncountTime + 100) {
		                                    iControllerType = 0;
		                                    tcbNow.md = 484;
		                                    tcbNow.lp = 0;
		                                    _Tskipx(0x60000300,		// スキップ
		                                            0x60000300 + 0x1FF,
		                                            1);
		                                }
		                            }
		                        } // モンスターに接触しているなら処理しない
		                    } // 出現率ゼロなら処理しない
		                } // エンカウントが設定されていなければ処理しない
		            }
		
		            objExec.x = PlayerStatus.iXpos;
		            objExec.y = PlayerStatus.iYpos;
		      }
		      else if ((iJoyTrig & (0x00200000 | 0x00100)) != 0) {
		            iX = PlayerStatus.iXpos;
		            iY = PlayerStatus.iYpos;
		
		            if (PlayerStatus.iDirection == 0) {
		                iY--;
		            }
		            if (PlayerStatus.iDirection == 1) {
		                iX--;
		            }
		            if (PlayerStatus.iDirection == 2) {
		                iY++;
		            }
		            if (PlayerStatus.iDirection == 3) {
		                iX++;
		            }
		
		            PlayerStatus.iState |= 0x00010000;		// プレイヤーのステータスに＂イベントとの当たり判定無し＂をセットする
		            ret = RPG_HitPlayerToEventALL(0, iX, iY);
		            if (ret != 0) {
		                if (EvtStatus[ret - (1)].iEvtPageEventMax[1] > 0) {
		                    PlayerStatus.iState |= 0x00000001;			// プレイヤーのステータスに＂イベントとの当たり判定有り＂をセットする
		                    PlayerStatus.iActWork[0] = ret - (1);
		
		                    // アクション用定義内容セットアップ
		                    PlayerStatus.iMCharNo = Table_GetValue(0, pBinaryData[0], 0,
		                            tcbNow._work[10] + 0, 0);			            // パラメータ編集＿画像番号
		                    PlayerStatus.iMActionNo = Table_GetValue(0, pBinaryData[0], 0,
		                            tcbNow._work[10] + 0, 1);			            // パラメータ編集＿アクション番号
		                    _SetAct(3, PlayerStatus.iMCharNo);
		                    Sprite_SpriteSet(0, PlayerStatus.iMCharNo, PlayerStatus.iMActionNo);
		                    Sprite_ActionSet(0, Table_GetValue(0, pBinaryData[0], 0,
		                            tcbNow._work[10] + 0, PlayerStatus.iDirection + 2));
		                }
		            }
		            PlayerStatus.iState &= ~0x00010000;		// プレイヤーのステータスの＂イベントとの当たり判定無し＂をクリアする
		        }
		
		        iMyXmove = 0;
		        iMyYmove = 0;
	    }break;
		
		    case 484:{
		//             戦闘開始処理
		
		        int Group00 = Table_GetValue(0, pBinaryData[4], 4, iMapEncntNo, 2);		// バトルグループ番号入力
		        int Group01 = Table_GetValue(0, pBinaryData[4], 4, iMapEncntNo, 3);		// バトルグループ番号入力
		        // r is in 0..999. Values 0 to 19 give a back attack (2%) and 20 to 99 give a first
		        // strike (8%).
		        int r = (rand.nextInt() & 0x7FFF) % (1000);
		        // Picks a group evenly from Group00..Group01 inclusive. Example: with 3 and 5 the
		        // modulus is 3, giving 3, 4 or 5. Group01 must not be lower than Group00, or the
		        // modulus becomes zero or negative.
		        iBattleGroupNo = (rand.nextInt() & 0x7FFF)
		                % (Group01 - Group00 + 1) + Group00;
		        // その他処理
		        bBattleFirstAttack = false;
		        bBattleBackAttack = false;
		
		        if (r < 20)
		            bBattleBackAttack = true;
		        else if (r < 100)
		            bBattleFirstAttack = true;
		
		        iMapEncountCnt = 0;
		
		        _Tskipx(0x60000001,			// スキップ
		                0x60000001 + 0xFFF,
		                1);
		
		        TCB task = _TaskMake(52, 0x60010001);		// 次の戦闘シーンを起動する
		        task._work[0] = iBattleGroupNo;
		
		        // Walking resumes at 483 right away. The tasks skipped in the 0x60000001 range and
		        // the new battle task handle the pause.
		        tcbNow.md = 483;
		        tcbNow.lp = 0;
		    }break;
		
		    case 485:{
		        //  会話処理
		
		        if( (PlayerStatus.iState & (0x00000001)) == 0 ){			// プレイヤーのアクションステータスの＂イベントとの当たり判定あり＂が落ちていたら
		
		            tcbNow.md = 483;
		            tcbNow.lp = 0;
		        }
		
		        break;
		    }
		
		    case 486:{
		        //  接触イベント実行終了
		        if( (PlayerStatus.iState & (0x00000002)) == 0 ){			// プレイヤーのアクションステータスの＂イベントとの当たり判定あり＂が落ちていたら
		
		            tcbNow.md = 483;
		            tcbNow.lp = 0;
		        }
		    }break;
		
		    case 487:{
		    //  イベント実行開始
		
		        TCB task = _TaskMake( 487+3, tcbNow.prio);		// イベントの起動
		        // The event task gets the player's position relative to the scrolled view, not the
		        // map position, for the effect drawn in 490.
		        task._work[0] = PlayerStatus.iXpos - iMapX[0];
		        task._work[1] = PlayerStatus.iYpos - iMapY[0];
		
		        tcbNow.md = 488;
		        tcbNow.lp = 0;
		    }break;
		
		    case 488:{
		    
		        // Waits in step 488 through _TLoop with 8 and 489, then the player task ends
		        // itself in 489.
		        _TLoop(8, 489);
		    }break;
		
		    case 489:{
		    
		        _TKill();
		    }break;
		
		    // 487 から起動されるイベント
		    case 490:{
		    
		        // The effect is drawn 20 pixels below the passed screen Y.
		        _RPG_EFFECT(0,tcbNow.prio+1,0x40000F00,32,tcbNow._work[0],tcbNow._work[1]+20,1);
		
		        tcbNow.md = 490+1;
		        tcbNow.lp = 0;
		    }break;
		
		    case 490+1:{
		    
		        // Waits until the effect clears scene flag 0x20, then starts task 28 and waits
		        // until it clears flag 0x10.
		        if( (iSceneFlag & 0x00000020) == 0 ){
		            tcbNow.md = 490+2;
		            tcbNow.lp = 0;
		        }
		    }break;
		
		    case 490+2:{
		    
		        TCB task = _TaskMake(28, tcbNow.prio+2);
		        task._work[0] = 5;
		        task._work[1] = 1;
		        task._work[12] = 0;
		        iSceneFlag |= 0x00000010;
		
		        tcbNow.md = 490+3;
		        tcbNow.lp = 0;
		    }break;
		
		    case 490+3:{
		        if( (iSceneFlag & 0x00000010) == 0 ){
		            tcbNow.md = 490+4;
		            tcbNow.lp = 0;
		        }
		    }break;
		
		    case 490+4:{
		    
		        // Teleport type 0 restarts event setup in the 0x60000000 group. Any other type
		        // loads setup number iTelepoStatus[0], then the scene built from entries 1 to 3.
		        if( iTelepoType == 0 ){
		            _TKilx(0x60000000 | 0,			// スキップ
		                    0x60000000 | 0 | 0xFFF);
		
		            _TaskMake(597, 0x60000000 | 0);		// イベントデータ起動セットアップ設定
		
		            _TKill();
		        }
		        else{
		            iSetupNo = iTelepoStatus[0];
		            _TKill();
		
		            RPG_EventScene_Setup( 0 , iTelepoStatus[1] , iTelepoStatus[2] , iTelepoStatus[3] );
		        }
		    }break;
	    }

    }
}
