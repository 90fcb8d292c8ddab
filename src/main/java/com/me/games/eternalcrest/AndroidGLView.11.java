package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

	static boolean bTaskSkip;				//タスクスキップする
	static boolean bPause;					//コントローラーポーズフラグ
	static boolean bTaskRepeat;				//ポーズ時もタスクを動かす
	static boolean bRpgItemBack;
	static int iTelopNo;					//テロップ

	
	static int iMapEncountStop;				//敵キャラの発生をとめる
	
	static int iMapX[];
	static int iMapY[];
	static int iMapLX[];
	static int iMapLY[];
	static int iMapWorldLayer;
	static int iScreenOffsetX;				//画面オフセット
	static int iScreenOffsetY;				//画面オフセット

	public static byte[][] pBinaryData;
	static byte bItemListFlag[];			//アイテム表示フラグ
	
	static int iMyPage;						//アイテムを使うときに選択してるキャラ


	static boolean bClrBack;				//背面のSpriteを消去する
	
	static TCB tcbNow;

	static int frame;						//フレーム数
	static int iDebugMode;					//デバッグモード

	static int iTitleMenuReturn;			//タイトルへ戻る
	static int iTitleMenuNo;

	static int iSpecialEnd;					//スペシャルの終了待ち

	static int iMapBGM;						//マップBGM
	
	static int iControllerType;				//コントローラーのタイプ
													//0ノーマル
													//1ドラクエタイプ
													//2ボタン全画面
													
	static int iJoyTrig;					//有効化されたコントローラー入力

	static byte SceneFlags[] = new byte[200];		//汎用フラグ
	static int SceneValue[] = new int[128];			//汎用の数値
	static byte cSceneTextBuf[][];				//汎用文字バッファ
	
	
	static int iTouchX[] = new int[5];				//タッチパネルタッチ位置
	static int iTouchY[] = new int[5];
	static int iTouchPushX[] = new int[5];			//クリックした位置保存
	static int iTouchPushY[] = new int[5];

	static int iTouchFlag[] = new int[5];			//タッチパネルフラグ
	
	static int iSaveSuspend;				//サスペンドフラグ
	static boolean iPauseSave;				//SaveResume用
	static int iNowSaveNo;					//現在のセーブデータ
	static int iSetupNo;					//スタート位置
	static int iDebugCmdFlag;				//デバッグ
	static int iDebugCmdCounter;
	static int iRpgMoney;					//サイフのお金
	static int iBattleMoney;				//戦闘で獲得したお金
				
	static int iFadeNo;						//フェードOUTするタイミングで使う

	static int iRpgPutAccessorie[][];

	static int iBtlItemUse[];				//戦闘でアイテムを使う

	static int iStatus[][];					//ステータス

	static byte iAccessorieCnt[];				//棚
	static int iAccessorieCntBuf[];			//棚Buffer


	static int iSceneFlag;					//ポップアップON/OFF
	static long iPlayTime;					//プレイ時間
	static long iStartTime;					//開始時刻
	static int iSaveXpos;
	static int iSaveYpos;
	static int iSaveDire;

	static String sWebToURL;
	static byte[] iRpgCreast;
	static byte[] iRpgItem;						//アイテム配列
	static int[][] iBattleStatusFrame;
	static int[][] iBattleStatusValue;

	/**
	 * Title, menu, start/resume, number display, battle special and controller handling run as one
	 * state machine on tcbNow.md. Each state sets the next md and resets lp to 0 so the following
	 * frame starts that state fresh.
	 */
	public void Game5(int md) {
		gameSwitch:
		switch (md) {
		case 608:	//タイトル表示

			tcbNow._work[13] = 0;
			tcbNow._work[14] = 0;

			iSaveSuspend = 0;
			bRpgItemBack = false;

			_TKilx(0x60040001, 0x60050000);
			RPG_BinarySprite(0, 0x60040001, 0x70000010, 0, 2, 299, 0, 0);
			tcbNow.md = 609;
			tcbNow.lp = 0;
			
			break;
		case 609:
			_TLoop(0x3c, 610);
			break;
		case 610:
			_RPG_BGM_PLAY(0, 1);

			_TKilx(0x60040001, 0x60050000);
			RPG_BinarySprite(0, 0x60040001, 0x70000010, 0, 2, 300, 0, 0);
			tcbNow.md = 611;
			tcbNow.lp = 0;

			
			break;
		case 611:
			
			_TLoop(0x28, 612);
			break;
		case 612:
			

			RPG_BinarySprite(0, 0x60040002, 0x70000010, 0, 2, 301, 0, 0);

			tcbNow.md = 613;
			tcbNow.lp = 0;
			break;
		case 613:
			_TLoop(4, 614);
			break;
		case 614:

			// Any tap on the title screen proceeds to the menu.
			if (iTouchPushX[0] > 0) {
				_TKilx(0x60040002, 0x60050000);
				tcbNow.md = 615;
				tcbNow.lp = 0;
			}
			break;
		case 615:		//メインメニュー作成
		{

			iDebugMode = 0;		//デバッグモードフラグ
			iTitleMenuNo = 0;

			tcbNow._work[13] = SaveData_Check(0,3);
			tcbNow._work[14] = SaveData_CheckAll(0);
			iDebugMode = Table_GetValue(0, pBinaryData[11], 0, 0, 0);
			iDebugCmdFlag = 0;
			
			
			if(iDebugMode != 0){
				//デバッグメニュー
				RPG_BinarySprite(0, 0x60040001, 0x70000012, 0, 2, 343, 0, 0);
			}
			
			if(tcbNow._work[14] != 0){
				
				tcbNow._work[10] = 5;
				if(tcbNow._work[13] == 0){
					RPG_BinarySprite(0, 0x60040001, 0x70000012, 0, 2, 303, 0, 0);
					tcbNow._work[12] = 3;	//選択肢
				}else{
					RPG_BinarySprite(0, 0x60040001, 0x70000012, 0, 2, 304, 0, 0);
					tcbNow._work[12] = 4;	//選択肢
				}
			}else{
				tcbNow._work[10] = 5;
				if(tcbNow._work[13] == 0){
					RPG_BinarySprite(0, 0x60040001, 0x70000012, 0, 2, 302, 0, 0);
					tcbNow._work[12] = 2;
				}else{
					RPG_BinarySprite(0, 0x60040001, 0x70000012, 0, 2, 298, 0, 0);
					tcbNow._work[12] = 4;
				}
			}
			TCB tcbNow0 = _TaskMake(2, 0x60040002);
			
			tcbNow0._work[0] = 0;
			tcbNow0._work[1] = 0;
			tcbNow0._work[2] = 0;
			tcbNow0._work[3] = 16;
			tcbNow0._work[4] = 0x70000012;
			tcbNow0._work[5] = 0;
			tcbNow0._work[6] = -100;				//x
			tcbNow0._work[7] = 30;					//y
			tcbNow0._work[8] = 6;					//u
			tcbNow0._work[9] = 26;					//v
			tcbNow0._work[10] = 0;					//width
			tcbNow0._work[11] = 0;					//height
			tcbNow0._work[17] = 4;					//文字数
			tcbNow0._work[20] = -1;
			iDebugCmdCounter = 0;
			iDebugCmdFlag = 0;		//コマンドフラグクリア

			tcbNow.md = 616;
			tcbNow.lp = 0;

			break;
		}
		case 616:

			//変数初期化
			iMapBGM = 1;
			tcbNow.md = 617;
			// Touch state is reset so that the tap which left the title cannot act on the menu.
			tcbNow.lp = 0;
			
			for(int i1 = 0;i1 < 5;i1++){
				_RPG_SE_PLAY(0,43);
				iTouchFlag[i1] = 0;
				iTouchPushX[i1] = -32000;
				iTouchPushX[i1] = -32000;
				iTouchX[i1] = 0;
				iTouchY[i1] = 0;
				tcbNow._work[11] = -1;			//前回の選択肢
			}
			break;
		case 617:
			
			
			_TLoop(0xd, 618);
			break;
		case 618:
			
			RPG_BinarySprite(0, 0x60040001, 0x70000012, 0, 2, 341, 0, 0);
			
			tcbNow.md = 619;
			tcbNow.lp = 0;
			break;
		case 619:
			
			{

				// The selection as it was before this frame's touches. A first tap only moves the
				// cursor; a second tap on the same item confirms it.
				int iOld = tcbNow._work[12];
				// _work[11] is -1 until the cursor has been drawn once, so touches are ignored
				// until then.
				if(tcbNow._work[11] >= 0){
					for(int i1 = 0;i1 < 2;i1++){
						int _tpx = iTouchPushX[i1];
						int _tpy = iTouchPushY[i1];
						if(iDebugMode != 0){
							//デバッグBOX
							int _x = Table_GetValue(0,pBinaryData[0],11,0x95,0);
							int _y = Table_GetValue(0,pBinaryData[0],11,0x95,1);
							int _w = Table_GetValue(0,pBinaryData[0],11,0x95,2);
							int _h = Table_GetValue(0,pBinaryData[0],11,0x95,3);
							// Edges are excluded: a touch exactly on the box border does not
							// count.
							if(_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy){
								_RPG_SE_PLAY(0,43);
								iDebugCmdFlag = 1;
								
								tcbNow.md = 625;
								tcbNow.lp = 0;
								break gameSwitch;
							}
						}
						//max sel
						for(int i = 0;i < tcbNow._work[10];i++){
							int _x = Table_GetValue(0,pBinaryData[0],11,0x60+i,0);
							int _y = Table_GetValue(0,pBinaryData[0],11,0x60+i,1);
							int _w = Table_GetValue(0,pBinaryData[0],11,0x60+i,2);
							int _h = Table_GetValue(0,pBinaryData[0],11,0x60+i,3);
							if(_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy){
								_RPG_SE_PLAY(0,43);
								// Items 0 and 1 open the URL in text buffer 30. State 620 then
								// waits 10 frames and returns to 619.
								switch(i){
								case 0:
								case 1:
									tcbNow.md = 620;

									tcbNow.lp = 0;
									
									sWebToURL = new String(cSceneTextBuf[30]);	//URLをセット
									_TaskMake(14, 0x60040002);
									break gameSwitch;
								case 2:
									//はじめから
									if(iOld == i){
										tcbNow.md = 625;
										tcbNow.lp = 0;
										break gameSwitch;
									}else{
										tcbNow._work[12] = i;
									}
									break;
								case 3:
									// Item 3 works only when _work[14] (SaveData_CheckAll) is
									// nonzero, and item 4 only when _work[13] (SaveData_Check) is
									// nonzero. Otherwise the tap does nothing.
									if(tcbNow._work[14] != 0){

										if(iOld == i){
											tcbNow.md = 629;
											tcbNow.lp = 0;
											break gameSwitch;
										}else{
											tcbNow._work[12] = i;
										}
									}
									break;
								case 4:
									//つづきから
									if(tcbNow._work[13] != 0){
										if(iOld == i){
											tcbNow.md = 621;
											tcbNow.lp = 0;
											break gameSwitch;
										}else{
											tcbNow._work[12] = i;
										}
									}
									break;

								default:
									break;
								}
							}
						}
					}
				}
				
				// The cursor is redrawn only when the selection changes. No sound plays for the
				// very first placement.
				if(tcbNow._work[11] != tcbNow._work[12]){
					if(tcbNow._work[11] >= 0)_RPG_SE_PLAY(0,43);
					tcbNow._work[11] = tcbNow._work[12];
					_TKilx(0x60040015, 0x60040015);
					int x = Table_GetValue(0,pBinaryData[0],0xe,0xe0+tcbNow._work[12],0);
					int y = Table_GetValue(0,pBinaryData[0],0xe,0xe0+tcbNow._work[12],1);
					RPG_BinarySprite(0, 0x60040015, 0x70000013, 0, 2, 189, x, y);	//カーソルを合わせる
				}
			}
			break;
		case 620:
			_TLoop(10, 619);
			break;
		case 621:		//つづきから

			tcbNow.md = 622;
			tcbNow.lp = 0;

			break;
		case 622:
		{
			//------------------------------------------
			//ポップアップ
			//------------------------------------------
			_TKilx(0x60000E00, 0x60000EFF);

			TCB tcbNow0 = _TaskMake(28, 0x60000E00);
			tcbNow0._work[0] = 7;
			tcbNow0._work[1] = 1;
			tcbNow0._work[12] = 0;
			tcbNow0._work[23] = 0x70000100;
			iSceneFlag |= 0x10;
			tcbNow.md = 623;
			tcbNow.lp = 0;
			break;
		}
		case 623:
			if((iSceneFlag & 0x10) == 0){
				tcbNow.md = 624;
				tcbNow.lp = 0;
			}
			break;
		case 624:	//セーブデータから再開
		{

			//------------------------------------------
			//フラグクリア
			//------------------------------------------
			

			iNowSaveNo = 0;
			iPauseSave = false;
			bClrBack = true;
			bTaskSkip = false;	//タスクスキップフラグを初期化する
			bPause = false;
			bTaskRepeat = true;
			iTelopNo=0;
			int i1;
			for(i1 = 1; i1 < 9; i1++){
				Sprite_ReleaseImage(0,i1);		//テクスチャを削除する
				Sprite_Release(0,i1);			//スプライトを削除する
			}

			for(i1 = 0; i1 < 4; i1++){
				iBtlItemUse[i1] = 0;
			}
			
			for(i1 = 0; i1 < 40; i1++){
				RPG_TextCleaer(0,i1);
			}

			RPG_EventFlag_Clear(0);
			ClrFlags(0);
			ClrValue(0);

			iBattleMoney = 0;
			
			iRpgMoney = 0;
			iMapX[0] = 16;
			iMapY[0] = 16;
			iMapLX[0] = 0;
			iMapLY[0] = 0;
			iMapEncountStop = 0;
			iPlayTime = 0;
			_TKilx(0x20001000, 0x20009FFF);
			_TKilx(0x60000001, 0x600FFFFF);
			_TKilx(0x20009000, 0x20009000);
			GameData_Resume(0);
			// Layer 0 resumes on the world map. Other layers rebuild the event scene at the saved
			// position and direction.
			if(iMapWorldLayer == 0){
				_TaskMake(597,0x60000001);			//ワールドマップ
			}else{
				iFadeNo = 0;			//フェードイン
				

				RPG_EventScene_Setup(0,iSaveXpos,iSaveYpos,iSaveDire);
				
			}

			// This title task ends here. The scene created above takes over.
			_TKill();
			
			
			break;
		}
		case 625:
		{
			//------------------------------------------
			//フラグクリア
			//------------------------------------------

			iMyPage = 0;
			
			int i1;
			for(i1 = 0; i1 < 30; i1++){
				bItemListFlag[i1] = 0;
			}
			
			RPG_Status_Init(0);		//バトルで使用するステータスをセットアップ
			for(i1 = 0; i1 < 7; i1++){
				iStatus[7][i1] = -1;
				iStatus[3][i1] = 0;
				RPG_Special_FrameClear(0,i1);	//特殊効果フラグクリア
			}

			
			_TKilx(0x60000E00, 0x60000EFF);
			TCB tcbNow0 = _TaskMake(28, 0x60000E00);
			tcbNow0._work[0] = 3;
			tcbNow0._work[1] = 1;
			tcbNow0._work[12] = 0;
			tcbNow0._work[23] = 0x7000001A;
			iSceneFlag |= 0x10;
			tcbNow.md = 626;
			tcbNow.lp = 0;
			break;
		}
		case 626:
			if((iSceneFlag & 0x10) == 0){
				tcbNow.md = 627;
				tcbNow.lp = 0;
			}
			break;
			
		case 627:	//ゲームスタート
		{

			_TKilx(0x60000000, 0x600FFFFF);
			//クリア系命令
			RPG_EventFlag_Clear(0);
			ClrFlags(0);
			ClrValue(0);
			
			int i1;
			for(i1 = 0; i1 < 7; i1++){
				iStatus[7][i1] = -1;
			}

			for(i1 = 1; i1 < 9; i1++){
				Sprite_ReleaseImage(0,i1);		//テクスチャを削除する
				Sprite_Release(0,i1);			//スプライトを削除する
			}

			for(i1 = 0; i1 < 4; i1++){
				iBtlItemUse[i1] = 0;
			}
			
			for(i1 = 0; i1 < 40; i1++){
				RPG_TextCleaer(0,i1);
			}


			iBattleMoney = 0;
			
			iRpgMoney = 0;
			iMapX[0] = 16;
			iMapY[0] = 16;
			iMapLX[0] = 0;
			iMapLY[0] = 0;
			iMapEncountStop = 0;
			iPlayTime = 0;
			// The start time is taken only for a new game. On resume iPlayTime is reset here, then
			// restored by GameData_Resume.
			iStartTime = System.currentTimeMillis();
	
			// Debug mode runs state 628 directly to load the starting data from table 11.
			if(iDebugCmdFlag != 0){
				//デバッグ用の初期状態で開始

				Game(628);
				
			}else{

				RPG_Item_Init(0,17);
				iRpgPutAccessorie[1][3] = 3;

				iSetupNo = 0;
				int x = 4;
				int y = 5;
				int d = 0;		//初期状態0
				RPG_EventScene_Setup(0,x,y,d);
			
			}
			
			_TKill();
			
			break;
		}
		case 628:
		{
		
			int count = 0;
			int r = Table_GetRowCount(0,pBinaryData[11],1);	//パーティメンバーの並び

			//消去する
			int i1;
			int j;
			for(i1 = 0; i1 < 32; i1++){
				iRpgItem[i1] = 0;		//アイテム配置
			}
			for(i1 = 0; i1 < 8; i1++){
				iRpgCreast[i1] = 0;
			}
			
			for(i1 = 0; i1 < 150; i1++){
				iAccessorieCnt[i1] = 0;		//アクセサリ配置枚数
				iAccessorieCntBuf[i1] = 0;		//アクセサリ配置枚数
			}
			
			
			// Party rows are read in order, and a negative ID ends the list. count numbers the
			// members from 0 with no gaps.
			for(i1 = 0; i1 < r; i1++){
				if(Table_GetValue(0,pBinaryData[11],1,i1,0) < 0)break;
				iStatus[9][count] = Table_GetValue(0,pBinaryData[11],1,i1,0);	//ID

				iStatus[8][count] = Table_GetValue(0,pBinaryData[1],count+1, iStatus[9][count],1);	//画像ID

				iStatus[1][count] = RPG_Status_GetHPMax(0,0,count);
				iStatus[2][count] = RPG_Status_GetMPMax(0,0,count);

				iRpgPutAccessorie[count][0] = Table_GetValue(0,pBinaryData[11],1,i1,1);
				iRpgPutAccessorie[count][1] = Table_GetValue(0,pBinaryData[11],1,i1,2);
				iRpgPutAccessorie[count][2] = Table_GetValue(0,pBinaryData[11],1,i1,3);
				iRpgPutAccessorie[count][3] = Table_GetValue(0,pBinaryData[11],1,i1,4);
				for(j = 0; j < 8; j++){
					iStatus[j+47][count] = Table_GetValue(0,pBinaryData[11],1,i1,j+5);			//パラメータ
					iStatus[j+10][count] = Table_GetValue(0,pBinaryData[1],8, iStatus[j+47][count],j+1);	//ランク
				}
				count++;
			}

			//アイテム配置
			r = Table_GetRowCount(0,pBinaryData[11],2);
			for(i1 = 0; i1 < r; i1++){
				int no = Table_GetValue(0,pBinaryData[11],2,i1,0);
				if(no < 0)break;
				// The += means duplicate rows for the same item add together.
				iRpgItem[no] += Table_GetValue(0,pBinaryData[11],2,i1,1);
				RPG_Reference_SetFlag(0,1,no);
			}

			//アクセサリ配置
			r = Table_GetRowCount(0,pBinaryData[11],3);
			for(i1 = 0; i1 < r; i1++){
				int no = Table_GetValue(0,pBinaryData[11],3,i1,0);
				if(no < 0)break;
				iAccessorieCnt[no] += Table_GetValue(0,pBinaryData[11],3,i1,1);
				RPG_Reference_SetFlag(0,0,no);
			}
			

			r = Table_GetRowCount(0,pBinaryData[11],7);
			for(i1 = 0; i1 < r; i1++){
				int no = Table_GetValue(0,pBinaryData[11],7,i1,0);
				// Unlike the other lists, this one has no negative-ID stop, and it writes one
				// entry per row.
				iRpgCreast[i1] = (byte)no;
				RPG_Reference_SetFlag(0,2,i1);
			}
			
			
			r = Table_GetRowCount(0,pBinaryData[11],4);
			for(i1 = 0; i1 < r; i1++){
				int no = Table_GetValue(0,pBinaryData[11],4,i1,0);
				if(no < 0)break;
				SetFlags(0,no,Table_GetValue(0,pBinaryData[11],4,i1,1));
			}
			
			r = Table_GetRowCount(0,pBinaryData[11],5);
			for(i1 = 0; i1 < r; i1++){
				int no = Table_GetValue(0,pBinaryData[11],5,i1,0);
				if(no < 0)break;
				SetVul(0,no,Table_GetValue(0,pBinaryData[11],5,i1,1));
			}
			
			j = 0;
			// Builds the party order from five flags. Flags 1,0,1,0,0 give iStatus[7] =
			// {0,2,-1,-1,-1}. Because j never exceeds i1, clearing slot i1 cannot erase an entry
			// already written.
			for(i1 = 0; i1 < 5; i1++){
				int no = Table_GetValue(0,pBinaryData[11],6,5,i1);
				iStatus[7][i1] = -1;
				if(no != 0){
					iStatus[7][j] = i1;		//パーティメンバー
					j++;
				}
			}
			iMapEncountStop = Table_GetValue(0,pBinaryData[11],6,4,0);
			iSetupNo = Table_GetValue(0,pBinaryData[11],6,0,0);
			int x = Table_GetValue(0,pBinaryData[11],6,1,0);
			// Waits until the popup task clears bit 0x10 of iSceneFlag.
			int y = Table_GetValue(0,pBinaryData[11],6,2,0);
			int d = Table_GetValue(0,pBinaryData[11],6,3,0);
			RPG_EventScene_Setup(0,x,y,d);
			break;
		}
		case 629:
		{


			//------------------------------------------
			//ポップアップ表示
			//------------------------------------------
			iTitleMenuReturn = 1;
			// Pauses other tasks while the popup is open. State 630 undoes this.
			bTaskSkip = true;
			bPause = true;
			
			_TKilx(0x20008000, 0x20008FFF);
		
			TCB tcbSub = _TaskMake(562, 0x20008000);	//ポップアップ表示
			tcbSub._work[0] = 1;

		
			tcbNow.md = 630;
			tcbNow.lp = 0;
			break;
		}

		case 630:
			//------------------------------------------
			//きりかえ
			//------------------------------------------
			bTaskSkip = false;	//タスクスキップフラグを初期化する
			bPause = false;
			tcbNow.md = 619;
			tcbNow.lp = 0;
			tcbNow._work[11] = -1;
			iTitleMenuReturn = 0;
			break;
		case 631:	//タイトルへ戻る
		{
			//------------------------------------------
			//フラグクリア
			//------------------------------------------
			
			_TKilx(0x20001000, 0x20009FFF);
			_TKilx(0x60000001, 0x600FFFFF);
			_TKilx(0x20009000, 0x20009000);
			bClrBack = true;
			bTaskSkip = false;	//タスクスキップフラグを初期化する
			bPause = false;
			bTaskRepeat = true;
			iFadeNo = 0;			//フェードイン
			int i1;
			for(i1 = 0; i1 < 200; i1++){
				SceneFlags[i1] = 0;
			}
			for(i1 = 0; i1 < 128; i1++){
				SceneValue[i1] = 0;
			}
			Sprite_ReleaseImage(0,0);		//テクスチャを削除する
			Sprite_ReleaseImage(0,1);		//テクスチャを削除する
			Sprite_ReleaseImage(0,2);		//テクスチャを削除する
			Sprite_ReleaseImage(0,3);		//テクスチャを削除する
			Sprite_ReleaseImage(0,4);		//テクスチャを削除する
			Sprite_ReleaseImage(0,5);		//テクスチャを削除する
			Sprite_ReleaseImage(0,6);		//テクスチャを削除する
			Sprite_ReleaseImage(0,7);		//テクスチャを削除する
			for(i1 = 2; i1 < 7; i1++){
				Sprite_Release(0,i1);			//スプライト削除
			}
			
			_TaskMake(608, 0x60040000);	//タイトル


			break;
		}
		case 632:		//数値表示
			switch (tcbNow._work[3]) {
			case 0:		//一発表示
				tcbNow._work[10] = tcbNow._work[4];
				tcbNow.md = 633;
				tcbNow.lp = 0;
				break;
			case 1:		//定期監視
				// One less than the watched value, so the first pass of 635 always sees a change
				// and draws immediately.
				tcbNow._work[10] = SceneValue[tcbNow._work[4]] - 1;
				tcbNow.md = 635;
				tcbNow.lp = 0;
				break;
			default:
				break;
			}
			
			Game(tcbNow.md);
			break;
		case 633:
		{


			int flag = 0;
			// Only the shown digits are kept. With keta 1000 the value is taken modulo 10000, so
			// 12345 displays as 2345.
			int num = tcbNow._work[10] % (tcbNow._work[5] * 10);	//表示したい変数
			int keta = tcbNow._work[5];
			int base = tcbNow._work[8] * 10;		//テクスチャID

			int _x = tcbNow._work[1];		//x座標
			int _y = tcbNow._work[2];		//y座標

			int spflag = 0;

			
			// Bit 1 of _work[7] picks the alternate digit set, 40 textures further on. It also
			// kills this task, so the number is drawn only once.
			if((tcbNow._work[7] & 1) != 0){
				base += 40;
				spflag |= 1;
				_TKill();
			}

			// Leading zeros are suppressed, but the last digit is always drawn. _x still advances
			// for skipped digits, so numbers stay right-aligned: 45 with keta 1000 is drawn in the
			// third and fourth slots.
			for (int i = 0; i < 8; i++) {
				if (keta > 0) {
					int w = num / keta;
					if(flag != 0 || w != 0 || keta == 1){
						TableSpriteBase(0, tcbNow.prio,tcbNow._work[0],0, 10, base + w, _x, _y, spflag, 0);
						flag = 1;
					}
					
					_x += tcbNow._work[9];
					num %= keta;
					keta /= 10;
				}
			}

			tcbNow.md = 634;
			tcbNow.lp = 0;
			break;
		}

		case 635:
		
			// Redraws only when the watched SceneValue entry has changed since the last draw.
			if(tcbNow._work[10] != SceneValue[tcbNow._work[4]]){
			
				int flag = 0;
				int num = SceneValue[tcbNow._work[4]] % (tcbNow._work[5] * 10);	//表示したい変数
				int keta = tcbNow._work[5];
				int base = tcbNow._work[8] * 10;		//テクスチャID
	
				int _x = tcbNow._work[1];		//x座標
				int _y = tcbNow._work[2];		//y座標

				int spflag = 0;

				// Old digits sit on prio+1. They are removed first so a shorter number leaves no
				// stale digits behind.
				_TKilx(tcbNow.prio + 1, tcbNow.prio + 1);
	


				if((tcbNow._work[7] & 1) != 0){
					base += 40;
					spflag |= 1;
				}

				
				for (int i = 0; i < 8; i++) {
					if (keta > 0) {
						int w = num / keta;
						if(flag != 0 || w != 0 || keta == 1){
							TableSpriteBase(0, tcbNow.prio + 1,tcbNow._work[0], 0, 10, base + w, _x, _y, spflag, 0);
							flag = 1;
						}
	
						_x += tcbNow._work[9];
						num %= keta;
						keta /= 10;
					}
				}
	
				tcbNow._work[10] = SceneValue[tcbNow._work[4]];
			}
			
			break;
		case 636:

			// A positive _work[1] shows a popup first. Otherwise the task goes straight to
			// waiting.
			if(tcbNow._work[1] > 0){
				tcbNow.md = 637;
				tcbNow.lp = 0;
			}else{
				tcbNow.md = 638;
				tcbNow.lp = 0;
			}
			break;
		case 637:
		{

			// Other scene tasks are suspended while the popup is shown.
			_Tskipx(0x60000001, 0x6000FFFF, 0xff );

			//もし動いている場合は終了させる
			_TKilx(tcbNow._work[0], tcbNow._work[0] + 0xff);

			TCB tcbSub = _TaskMake(28, tcbNow._work[0]);
			tcbSub._work[0] = tcbNow._work[1];
			tcbSub._work[1] = tcbNow._work[2];
			tcbSub._work[12] = tcbNow._work[3];
			tcbSub._work[23] = 0x7000001A;
			iSceneFlag |= 0x10;
			tcbNow.md = 638;
			tcbNow.lp = 0;
			break;
		}
		case 638:
			bClrBack = true;

			if((iSceneFlag & 0x10) == 0){

				// With a telop active, the task ends without resuming the skipped tasks.
				if(iTelopNo > 0){
					_TKill();
				}else{

					_Tskipx(0x60000001, 0x60001000, 0x0 );
					_TKill();
				}

			}
			break;
		case 639: //スペシャル

			// Counts specials still running. It is incremented here and decremented in 642, so it
			// returns to zero only when every special has finished.
			iSpecialEnd++;
			tcbNow._work[15] = 0;		//カウンター
			tcbNow._work[16] = _RPGBATTLE_DEATH_CHECK(0,tcbNow._work[2]);	//死亡チェック
			tcbNow._work[17] = 0;		//死亡時も適用するか

			tcbNow.md = 640;
			tcbNow.lp = 0;
			// Runs 640 in this same frame instead of waiting a tick.
			Game(tcbNow.md);	//即実行
			break;
		case 640:
		{
			
			int ret = 0;

			int tp = tcbNow.prio;
			// Type and value are stored in pairs from slot 5 on. _work[15] picks the pair: 0 gives
			// slots 5 and 6, and 2 gives slots 9 and 10.
			int type = tcbNow._work[(tcbNow._work[15] << 1) + 5];	//type idの１個とおきに入ってる
			int val = tcbNow._work[(tcbNow._work[15] << 1) + 6];	//値の１個とおきに入ってる
			int frame = tcbNow._work[13];
			
			int status_x = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1] + 4,0);	//ステータスBOX座標を取得
			int status_y = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1] + 4,1);


			switch(type){

			case 1:	//HP	キャラクタに対して処理
			{

				// A dead target is skipped unless an earlier type 10 entry allowed it.
				if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[2]) != 0 && tcbNow._work[17] == 0)break;
			
				TCB tcbSub;
				int r;
				if(tcbNow._work[3] == 0){
					_TKilx(tp + 1, tp + 0xe);

					tcbSub = _TaskMake(632,tp + 1);
					tcbSub._work[0] = tcbNow._work[4];

					if(tcbNow._work[1] < 7){
						tcbSub._work[1] = RPG_Status_GetXPos(0,0,tcbNow._work[1]) - 18;	//xpos
						tcbSub._work[2] = RPG_Status_GetYPos(0,0,tcbNow._work[1]);	//ypos
						r = RPG_Status_GetHPMax(0,0,tcbNow._work[2]);
					}else{
						tcbSub._work[1] = RPG_Status_GetXPos(0,1,tcbNow._work[1]) - 18;	//xpos
						tcbSub._work[2] = RPG_Status_GetYPos(0,1,tcbNow._work[1]);	//ypos
						r = RPG_Status_GetHPMax(0,1,tcbNow._work[1]);
					}
					
					tcbSub._work[3] = 0;		//一発表示
					tcbSub._work[4] = val;		//表示変数
					tcbSub._work[5] = 1000;		//桁
					tcbSub._work[6] = 1;
					tcbSub._work[7] = 1;		//表示後に終了
					tcbSub._work[8] = 3;		//テクスチャ番号
					tcbSub._work[9] = 9;		//文字間隔
					ret = 1;

				}else{

					if(tcbNow._work[1] < 7){
						r = RPG_Status_GetHPMax(0,0,tcbNow._work[2]);
					}else{
						r = RPG_Status_GetHPMax(0,1,tcbNow._work[1]);
					}

				}

				//iStatusの上限値を超えないようにする
				iStatus[1][tcbNow._work[2]] += val;
				// Healing is clamped to the maximum. Negative values are not clamped here.
				if(r < iStatus[1][tcbNow._work[2]])iStatus[1][tcbNow._work[2]] = r;

				SceneValue[tcbNow._work[1] + 0x41]	//メンバーHPを更新
				= iStatus[1][tcbNow._work[2]];
				
				if(tcbNow._work[3] == 0){

					if(tcbNow._work[1] < 7){
					
						int x = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1] + 0xc,0) + status_x;		//ステータス表示XY
						int y = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1] + 0xc,1) + status_y;
	
						_RPG_HP_DRAW(0,tcbNow._work[2],
								0x60012100 + (tcbNow._work[2] << 1), 0x400000C0, 1,
								tcbNow._work[1] + 0x41,	//HPの id
								1000,
								0,
								x,y,	//x,y
								0,0,
								8);
						_RPGBATTLE_PLAYER_DRAW_INIT(0,tcbNow._work[1],tcbNow._work[2]);	//キャラクタ状態変更
					}
					
					// _work[16] was taken before the HP change in 639. A target that was dead then
					// is revived here and its DEATH bit is cleared.
					if(tcbNow._work[16] != 0 && tcbNow._work[1] < 7){	//死亡チェック
						
						_TKilx(0x60010300 + tcbNow._work[2], 0x60010300 + tcbNow._work[2]);
						tcbSub = _TaskMake(399,0x60010300 + tcbNow._work[2]);
						tcbSub._work[1] = tcbNow._work[1];
						tcbSub._work[2] = tcbNow._work[2];
						iStatus[5][tcbNow._work[2]] &= ~0x1000;		//DEATHを解除
					}
				}

				break;
			}
			case 2:	//MP	キャラクタに対して処理


				if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[2]) == 0){
				
					int r;
					if(tcbNow._work[3] == 0){
						_TKilx(tp + 1, tp + 0xe);
	
						TCB tcbSub = _TaskMake(632,tp + 1);
						tcbSub._work[0] = tcbNow._work[4];
	
						if(tcbNow._work[1] < 7){
							tcbSub._work[1] = RPG_Status_GetXPos(0,0,tcbNow._work[1]) - 18;	//xpos
							tcbSub._work[2] = RPG_Status_GetYPos(0,0,tcbNow._work[1]);	//ypos
							r = RPG_Status_GetMPMax(0,0,tcbNow._work[2]);
						}else{
							tcbSub._work[1] = RPG_Status_GetXPos(0,1,tcbNow._work[1]) - 18;	//xpos
							tcbSub._work[2] = RPG_Status_GetYPos(0,1,tcbNow._work[1]);	//ypos
							r = RPG_Status_GetMPMax(0,1,tcbNow._work[1]);
						}
						tcbSub._work[3] = 0;		//一発表示
						tcbSub._work[4] = val;		//表示変数
						tcbSub._work[5] = 1000;		//桁
						tcbSub._work[6] = 1;
						tcbSub._work[7] = 1;		//表示後に終了
						tcbSub._work[8] = 3;		//テクスチャ番号
						tcbSub._work[9] = 9;		//文字間隔
						ret = 1;

					}else{

						if(tcbNow._work[1] < 7){
							r = RPG_Status_GetMPMax(0,0,tcbNow._work[2]);
						}else{
							r = RPG_Status_GetMPMax(0,1,tcbNow._work[1]);
						}

					}

					//iStatusの上限値を超えないようにする
					iStatus[2][tcbNow._work[2]] += val;
					if(r < iStatus[2][tcbNow._work[2]])iStatus[2][tcbNow._work[2]] = r;

					
					if(tcbNow._work[3] == 0){

						if(tcbNow._work[1] < 7){
							int x = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1] + 0x10,0) + status_x;		//ステータス表示XY
							int y = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1] + 0x10,1) + status_y;
		
							_RPG_NUMBER_DRAW2(0,0x60012300 + (tcbNow._work[2] << 1),
									0x400000C0, 1,
									tcbNow._work[1] + 0x46,
									100,
									0,
									x,y,	//x,y
									0,0,
									8);
						}
						SceneValue[tcbNow._work[1] + 0x46]	//メンバーMPを更新
						= iStatus[2][tcbNow._work[2]];
					}
				}
				break;

			case 10:

				// Lets later HP entries in the same special apply to a dead target. It must come
				// in an earlier pair than the HP entry to take effect.
				tcbNow._work[17] = 1;
				
				break;
				
			case 14:
				if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[2]) == 0 && tcbNow._work[14] == 0){
					// Timed status effects store their duration and strength indexed by type. Type
					// 19 clears types 14 to 17.
					iBattleStatusFrame[tcbNow._work[2]][type] = frame;
					iBattleStatusValue[tcbNow._work[2]][type] = val;

					if(tcbNow._work[1] < 7){
						RPG_Active_Clear(0,tcbNow._work[1],tcbNow._work[2]);
						RPG_Active_Change(0,tcbNow._work[1],tcbNow._work[2],0);
						_RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],true);
					}
				}
				
				break;
			case 15:
			case 16:
			case 17:

				if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[2]) == 0 && tcbNow._work[14] == 0){
					iBattleStatusFrame[tcbNow._work[2]][type] = frame;
					iBattleStatusValue[tcbNow._work[2]][type] = val;

					if(tcbNow._work[1] < 7){
						_RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],true);
					}
				}
				
				break;
				
			case 19:	//解除

				iBattleStatusFrame[tcbNow._work[2]][14] = 0;
				iBattleStatusFrame[tcbNow._work[2]][15] = 0;
				iBattleStatusFrame[tcbNow._work[2]][16] = 0;
				iBattleStatusFrame[tcbNow._work[2]][17] = 0;

				if(tcbNow._work[1] < 7){
					_RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],false);
					_RPGBATTLE_PLAYER_DRAW_INIT(0,tcbNow._work[1],tcbNow._work[2]);	//キャラクタ状態変更
				}
				break;
				
			case 20:
			case 21:
			case 22:
			case 23:
				
				if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[2]) == 0){
					iBattleStatusFrame[tcbNow._work[2]][type] = frame;
					iBattleStatusValue[tcbNow._work[2]][type] = val;
				}
				break;
				
			case 24:
			case 25:
			case 26:
			case 27:
				
				if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[2]) == 0){
					iBattleStatusFrame[tcbNow._work[2]][type] = frame;
					iBattleStatusValue[tcbNow._work[2]][type] = val;
				}
				break;

			default:
				break;
			}
			
			// With no number popup there is nothing to wait for, so the 10-frame wait in 641 is
			// skipped and 642 runs at once.
			if(ret == 0){
				tcbNow.md = 642;
				tcbNow.lp = 0;
				Game(tcbNow.md);	//即実行
				break;
			}
			
			tcbNow.md = 641;
			tcbNow.lp = 0;
			break;
		}
		case 641:
			_TLoop(0x0a, 642);
			break;
		case 642:
			

			tcbNow._work[15]++;
			// At most four pairs are processed, covering slots 5 through 12.
			if(tcbNow._work[15] < 4){
				tcbNow.md = 640;
				tcbNow.lp = 0;
				break;
			}
			//状態異常更新
			_RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],true);
			iSpecialEnd--;
			_TKill();
			break;
		case 643:	//コントローラーの再セットアップ
		{
			
			//-------------------------------
			//表示
			//-------------------------------
			int tp = tcbNow.prio + 1;

			_TKilx(tp, tp);
			
			
			tcbNow._work[0] = iControllerType;
			
			// _work[0] remembers the layout that was set up. States 644 to 647 return here
			// whenever iControllerType changes.
			switch(iControllerType){
			case 0:		//ノーマル
				tcbNow.md = 646;
				tcbNow.lp = 0;
				break;
			case 1:	//ドラクエ
				
				// The left pad graphic shifts with iScreenOffsetX so it stays at the screen edge.
				TableSprite(0, tp,0x70000020, 0, 2, 179, 0 - (iScreenOffsetX + 48), 0);
				TableSprite(0, tp,0x70000020, 0, 2, 180, 0 - 48, 0);

				tcbNow.md = 644;
				tcbNow.lp = 0;
				break;
			case 2:	//全画面
				tcbNow.md = 645;
				tcbNow.lp = 0;
				break;
			case 4:
				tcbNow.md = 647;
				tcbNow.lp = 0;
				break;
				
			default:
				break;
			}
			
			break;
		}
		case 644:		//ドラクエ
		{
			
			int tp = tcbNow.prio + 1;
			if(tcbNow._work[0] != iControllerType){
				_TKilx(tp, tp);
				tcbNow.md = 643;
				tcbNow.lp = 0;
				break;
			}

			for(int i1 = 0;i1 < 2;i1++){
				int _tpx = iTouchPushX[i1];
				int _tpy = iTouchPushY[i1];
				int _tx = iTouchX[i1];
				int _ty = iTouchY[i1];
				
				
				int _x = Table_GetValue(0,pBinaryData[0],0xb,10,0);
				int _y = Table_GetValue(0,pBinaryData[0],0xb,10,1);
				int _w = Table_GetValue(0,pBinaryData[0],0xb,10,2);
				int _h = Table_GetValue(0,pBinaryData[0],0xb,10,3);
				
				boolean ret = false;
				if(_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy){
					
					//スタートでポーズさせる
					
					if(bPause == false){
						_RPG_SE_PLAY(0,43);
						bPause = true;
						_TKilx(0x20001000, 0x20004FFF);
						_TaskMake(503, 0x20001000);	//ポーズ画面生成
					}
					break;
				}
				
				for(int i = 0;i < 4;i++){
					// Pad boxes are moved by the screen offset, matching the drawn pad graphic.
					_x = Table_GetValue(0,pBinaryData[0],0xb,i,0) - iScreenOffsetX;
					_y = Table_GetValue(0,pBinaryData[0],0xb,i,1);
					_w = Table_GetValue(0,pBinaryData[0],0xb,i,2);
					_h = Table_GetValue(0,pBinaryData[0],0xb,i,3);

					
					if(_x < _tx && _x + _w > _tx && _y < _ty && _y + _h > _ty){
						
						switch(i){
						case 0:	//UP
							iJoyTrig |= 2;
							break;
						case 1:	//DOWN
							iJoyTrig |= 4;
							break;
						case 2:	//RIGHT
							iJoyTrig |= 0x40;
							break;
						case 3:	//LEFT
							iJoyTrig |= 0x20;
							break;
						default:
							break;
						}
						ret = true;
						break;
					}

				}
				
				
				// A tap outside the pad counts as the action button.
				if(ret == false && (_tpx > 0 || _tpy < 0)){
					iJoyTrig |= 0x100;
				}
				
				
			}
			break;
		}
			
		case 645:		//全画面
		{

			//-------------------------------
			//処理
			//-------------------------------
			if(tcbNow._work[0] != iControllerType){
				tcbNow.md = 643;
				tcbNow.lp = 0;
				break;
			}

			int _x = Table_GetValue(0,pBinaryData[0],0xb,8,0);
			int _y = Table_GetValue(0,pBinaryData[0],0xb,8,1);
			int _w = Table_GetValue(0,pBinaryData[0],0xb,8,2);
			int _h = Table_GetValue(0,pBinaryData[0],0xb,8,3);
			
			for(int i1 = 0;i1 < 2;i1++){
				// Touches are converted to screen coordinates before the full-screen box test.
				int _tpx = iTouchPushX[i1] - iScreenOffsetX;
				int _tpy = iTouchPushY[i1] - iScreenOffsetY;
				
				if(_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy){

					iJoyTrig |= 0x100;
				}
		
			}
			
			break;
		}

		case 646:		//ノーマル

			//-------------------------------
			//処理
			//-------------------------------
			if(tcbNow._work[0] != iControllerType){
				int tp = tcbNow.prio + 1;
				_TKilx(tp, tp);
				tcbNow.md = 643;
				tcbNow.lp = 0;
			}

			break;
			
		case 647:
			//-------------------------------
			//処理
			//-------------------------------
			if(tcbNow._work[0] != iControllerType){
				tcbNow.md = 643;
				tcbNow.lp = 0;
				break;
			}

			
			break;
		default:
			break;
		}
	}
}
