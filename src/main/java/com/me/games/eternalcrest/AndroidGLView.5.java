package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;
import javax.microedition.khronos.opengles.GL10;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private static AndroidGLTexture[] bmp;
	GL10 _gl = null;
	static int[]	iTelepo;
	
	
	final int[] DefaultImageFiles = {
			1,
			1,
			37,
			2,
			13,
			8,
			10,
			90,
			80,
			22,
			6,
			60,
			15,
			3,
			3,
			1
		};
	
	
	/**
	* イメージの解放
	*/
	void SceneImageRelease(int iDummy)
	{
		int i;
		int iIndex = ImageIndex[3];
		
		for(i = 0; i < DefaultImageFiles[3]; i++)
		{
			if( (iSceneImageNo[1][i >> 5] & (1 << (i & 31))) != 0 )
			{
				if( bmp[iIndex + i].GetImage() != -1 )
				{
				}
			}
		}
	}
	
	
	/**
	 * データ表示
	 */
	void Table_String(int iDummy,
					  int tp,
					  int op,
					  int x,
					  int y,
					  int col,
					  int binno,
					  int page,
					  int row,
					  int clum
					  )
	{
		TCB t;

		t = _TaskMake(0x00000030, tp);		
		t._work[0] = 0;
		t._work[1] = col;
		t._work[4] = op;
		t._work[5] = x;
		t._work[6] = y;
		t._work[7] = binno;
		t._work[8] = page;
		t._work[9] = row;
		t._work[10]= clum;
	}
	
	
	
	/**
	* MAPのセットアップ
	*/
	public static byte[][] pMapData;													//中身のデータ
	static int[]	iMapDataLayerCnt;										//レイヤー数
	static int[]	iMapDataX;
	static int[]	iMapDataY;
	static int[]	iMapDataTrans;
	static int[][]	iMapDataDrawType;
	static int[][]	iMapDataDrawX;									//画像＝＞表示X単位
	static int[][]	iMapDataDrawY;									//画像＝＞表示Y単位
	static int[][]	iMapDataImageNo;									//画像ナンバー
	static int[][]	iMapDataPosLayer;									//データポインター
	static int[]	iMapDataPosStatus;										//status情報ポインター
	static int[]	iMapDataNo;
	
	static byte[]	bMapDataImageFlag;											//使用したイメージのフラグ
	
	public void RPG_Map_Setup(int iDummy,
					   int mapno
					   )
	{
		int i;
		int iMapDataIndex;
		int iMapDataNo;
		
		// The pack is loaded only once per map number. Later calls reparse the header from the
		// cached bytes.
		if(pMapData[mapno] == null)
		{
			// Map numbers pack a pack-file index and an entry: the high bits pick "map00NN" and
			// the low 4 bits pick one of its 16 entries. For example, mapno 37 gives file index 2
			// and entry 5.
			iMapDataIndex = (mapno >> 4);
			iMapDataNo = mapno - (iMapDataIndex << 4);
			pMapData[mapno] = GetPack_File(	0,
											"map00" + InttoString(2,iMapDataIndex),
											iMapDataNo);
		}
		
		// The header is four bytes: layer count, width, height and trans. Each layer then has a
		// 4-byte header followed by width*height*2 bytes of cell data, and the status block starts
		// after the last layer.
		if( pMapData[mapno] != null )
		{
			int pos = 0, size;

			iMapDataLayerCnt[mapno] 	= (int)pMapData[mapno][pos] & 255;pos++;
			iMapDataX[mapno] 			= (int)pMapData[mapno][pos] & 255;pos++;
			iMapDataY[mapno] 			= (int)pMapData[mapno][pos] & 255;pos++;
			iMapDataTrans[mapno] 		= (int)pMapData[mapno][pos] & 255;pos++;
			// Cells take two bytes each, so a 20x15 map layer occupies 600 bytes.
			size = iMapDataX[mapno] * iMapDataY[mapno] * 2;
			
			for(i = 0; i < iMapDataLayerCnt[mapno]; i++)
			{
				iMapDataImageNo[mapno][i]	= (int)pMapData[mapno][pos] & 255;pos++;
				iMapDataDrawType[mapno][i]	= (int)pMapData[mapno][pos] & 255;pos++;
				iMapDataDrawX[mapno][i]		= (int)pMapData[mapno][pos] & 255;pos++;
				iMapDataDrawY[mapno][i]		= (int)pMapData[mapno][pos] & 255;pos++;
				// This records the offset of the layer's cell data and then skips it, so the next
				// layer header follows directly.
				iMapDataPosLayer[mapno][i]	= pos;pos += size;
			}
			iMapDataPosStatus[mapno]	= pos;
		}
	}

	public void RPG_Map_Release(int iDummy,
									 int	mapno
									)
	{
		int i;

		pMapData[mapno]					= null;
		// The -1 values mark the slot as released. Only the first 7 layers are reset, so layer
		// counts above 7 keep stale image and position entries.
		iMapDataLayerCnt[mapno]			= -1;
		iMapDataX[mapno] 				= -1;
		iMapDataX[mapno]				= -1;
		for(i = 0; i < 7; i++)
		{
			iMapDataImageNo[mapno][i]	= -1;
			iMapDataPosLayer[mapno][i]	= -1;
		}
		iMapDataPosStatus[mapno]		= -1;
	}

	public void RPG_Map_ReleaseALL(int iDummy)	
	{
		int i;
		// This covers map numbers 0 to 155, which is the size the other map tables are indexed
		// with.
		for(i = 0; i < 156; i++) RPG_Map_Release(0, i);
	}

	public void RPG_Map_SetImage(int iDummy,
								 int mapno
								 )
	{
		int i;
		
		for(i = 0; i < iMapDataLayerCnt[mapno]; i++)
		{
			if( iMapDataImageNo[mapno][i] >= 0 )
			{
				int imageNo = ImageIndex[2] + iMapDataImageNo[mapno][i];
				// The flag is indexed by the raw image number, not imageNo. RPG_Map_ImageFlagClr
				// clears only the first 50 entries.
				bMapDataImageFlag[iMapDataImageNo[mapno][i]] = 1;
				// A texture is loaded only when bmp reports -1, so images shared by several layers
				// or maps load once.
				if( bmp[imageNo].GetImage() == -1 )//イメージが読み込まれていなかったら
				{
					byte[] work = ReadData_ResBin(	0, "map00"
													+ InttoString(4, iMapDataImageNo[mapno][i]));
					if (work != null)
					{
						/* 画像ロード */
						bmp[imageNo].loadTexture(_gl,work,0,work.length,true);
					}
				}
			}
		}
	}

	public void RPG_Map_ImageFlagClr(int iDummy)														
	{
		int i;
		// This must stay in step with the size of bMapDataImageFlag.
		for(i = 0; i < 50; i++)	bMapDataImageFlag[i] = 0;
	}

	public void RPG_Map_ReleaseImage(int iDummy) {ReleaseImage(0, 2);}
	public void RPG_Map_ReleaseImageFlag(int iDummy) {}
	
	
	
public static byte[][] pEventMove;
static int	iEventMoveProjNo;
static int	iEventMoveSprNo;
static int	iEventMoveActionCnt;
static int[]	iEventMoveDirection;

public void RPG_Move_Setup(int iDummy)
{
	int		i, count;
	byte[]	buf;

	buf = ReadData_ResBin(0, "evtmove");
	// Entries that are already non-null are kept, so calling setup again does not reload moves
	// already in memory.
	count = GetPack_Count(0, buf, 0);
	for (i = 0; i < count; i++)
	{
		if (pEventMove[i] == null)
		{
			pEventMove[i] = GetPack_Binary(0, buf, i);
		}
	}
}

public void RPG_Move_Release(int iDummy)
{
	int i;

	// This clears the first 128 slots, which bounds how many move entries setup may fill.
	for(i = 0; i < 128; i++) pEventMove[i] = null;
}		

public void RPG_Move_GetActionNo(int iDummy, int moveNo, int actionNo)								
{
	int iPos;
	
	iPos = 0;
	
	// The header holds two little-endian 16-bit values, sign-extended through the short cast, then
	// a one-byte action count.
	iEventMoveProjNo = (short)((((int)pEventMove[moveNo][iPos] & 255) + (((int)pEventMove[moveNo][iPos + 1] & 255) << 8))); iPos += 2;
	iEventMoveSprNo = (short)((((int)pEventMove[moveNo][iPos] & 255) + (((int)pEventMove[moveNo][iPos + 1] & 255) << 8))) ;iPos += 2;
	iEventMoveActionCnt = (int)pEventMove[moveNo][iPos] & 255; iPos += 1;
	// Action records start at byte 5 and are 8 bytes each, so action 3 starts at byte 29. Only the
	// first 4 bytes of a record are read.
	iPos = 5;
	iPos += (actionNo << 3);
	iEventMoveDirection[0] = (int)pEventMove[moveNo][iPos + 0] & 255;
	iEventMoveDirection[1] = (int)pEventMove[moveNo][iPos + 1] & 255;
	iEventMoveDirection[2] = (int)pEventMove[moveNo][iPos + 2] & 255;
	iEventMoveDirection[3] = (int)pEventMove[moveNo][iPos + 3] & 255;
}			

	
public static byte[] pSceneTextData;

		
/**
* イベントテキスト
*/
public void RPG_Text_Setup(int iDummy)
{
	
	pSceneTextData = null;
	pSceneTextData = ReadData_ResBin(0, "evttxt");
}
				
public void RPG_Text_Release(int iDummy)
{
	pSceneTextData = null;
}

/**
* シーンテーブル
*/
public static byte[]	pScene;

				public void RPG_Scene_Setup(int iDummy) {

                    pScene = null;
                    pScene = ReadData_ResBin(0, "evtscene");
		}
		public void RPG_SceneEvent_Release(int iDummy)
		{
			int i;
			for(i = 0; i < 64; i++)	pSceneEvent[i] = null;
		}
		
		public void RPG_Scene_Release(int iDummy)
		{

			pScene = null;
		}

/**
* シーンセットアップ
*/
public static byte[][] pSceneEvent;								//イベント情報格納ポイント

static int	iSetupNo;
static int[][]	iStatus;
static byte[]	iRpgItem;
static int[][]	iRpgPutAccessorie;
static int	iEvtCnt;
static int	iMapLocation;
static int	iMapID;
static int	iMapNo;
static int		iMapNoOld;
static int	iMapPlayAuto;
static int	iFadeNo;
static int	iFadeCol;
static int	iMapBGM;
static int	iMapWorldLayer;
static int	iMapEncntNo;																//マップエンカウントのイベント番号
static int	iMapEncountTime;															//マップエンカウントの時間
static int	iMapEncountPar;
static int	iSaveSuspend;																//サスペンドセーブ
static int	iSaveSuspendXpos;
static int	iSaveSuspendYpos;
static int	iControllerType;
static int	iSceneControllerType;
static int	bTelepo;

static int[]	iMapX;
static int[]	iMapY;
static int[]	iMapLX;
static int[]	iMapLY;

static EvtSp	PlayerStatus;
static EvtSp[]	EvtStatus;

static boolean bClrBack = false;
static boolean bTaskRepeat = false;

void RPG_EventScene_Setup(int	iDummy,
						  int	x,
						  int	y,
						  int	dire
						  )
{
	TCB t;
	int iPos,i,j,jj;
	
	int FlagSoft1,FlagSoft2;	

	iPos = GetPack_Pos(0, pScene, iSetupNo, 0);
	
	// The scene header is fixed-layout, and 16-bit fields are little-endian and signed. Bytes 2, 3
	// and 10 are not read here, and event records follow from offset iPos + 16.
	iEvtCnt				= (short)((((int)pScene[iPos + 0] & 255) + (((int)pScene[iPos + 0 + 1] & 255) << 8)));
	iMapNo				= (short)((((int)pScene[iPos + 4] & 255) + (((int)pScene[iPos + 4 + 1] & 255) << 8)));
	iMapPlayAuto		= (int)pScene[iPos + 6] & 255;
	iMapBGM				= (int)pScene[iPos + 7] & 255;
	iMapWorldLayer		= (int)pScene[iPos + 9] & 255;
	FlagSoft1			= (int)pScene[iPos + 11] & 255;
	FlagSoft2			= (int)pScene[iPos + 12] & 255;
	iMapEncntNo			= (int)pScene[iPos + 13] & 255;
	iMapEncountTime		= (int)pScene[iPos + 14] & 255;
	iMapID				= (int)pScene[iPos + 15] & 255;
	                   	
	// Bit 0 and bit 1 of byte 8 are kept as masked values, so iTelepo[1] is 0 or 2, not 0 or 1.
	iTelepo[0] = (int)pScene[iPos + 8] & 255 & 1;
	iTelepo[1] = (int)pScene[iPos + 8] & 255 & 2;
	
	iSaveSuspendXpos	= x;
	iSaveSuspendYpos	= y;
	
	// This overrides the world layer just read from the scene header.
	iMapWorldLayer	 = 1;
	iMapEncountPar = 3840;
	iSaveSuspend = 1;
	
	//起動していたタスクを殺す
	_TKilx(0x60000000, 0x6fffffff);
	
	//BGMの再生
	_RPG_BGM_PLAY(0, iMapBGM);

	// Only the previous map's data is freed, and only when the map changes, so re-entering the
	// same map reuses its cached pack.
	if(iMapNoOld != iMapNo)
	{
		RPG_Map_Release(0,iMapNoOld);
		iMapNoOld = iMapNo;
	}

	// Sprite groups 2 to 7 and sprite image groups 1 to 7 are freed before new tasks and maps are
	// built for this scene.
	Sprite_Release(0, 2);
	Sprite_Release(0, 3);
	Sprite_Release(0, 4);
	Sprite_Release(0, 5);
	Sprite_Release(0, 6);
	Sprite_Release(0, 7);
	Sprite_ReleaseImage(0, 1);
	Sprite_ReleaseImage(0, 2);
	Sprite_ReleaseImage(0, 3);
	Sprite_ReleaseImage(0, 4);
	Sprite_ReleaseImage(0, 5);
	Sprite_ReleaseImage(0, 6);
	Sprite_ReleaseImage(0, 7);
	RPG_Map_ReleaseImage(0);
	
	// A negative map number means the scene has no map, so no map task or setup runs and
	// iMapX/iMapY keep earlier values unless the auto branch sets them.
	if(iMapNo >= 0)
	{
		t = _TaskMake(0x000001d5, 0x60000250);						//マップグラフィック表示
		t._work[0] = 0x40000020;									//マップグラフィックＸ位置
		t._work[1] = 0x40000E00;									//マップグラフィックＹ位置
		t._work[2] = iMapNo;
		t._work[3] = 0;
		
		t._work[4]	= 0;	//マップ移動実数単位X
		t._work[5]	= 0;	//マップ移動実数単位Y
		
		//マップをセットアップする。
		RPG_Map_Setup(0, iMapNo);
		iMapDataNo[0] = iMapNo;
		iMapX[0] = 0;
		iMapY[0] = 0;
		iMapLX[0] = 0;
		iMapLY[0] = 0;
	}
	
	if(iFadeNo > 0)
	{
		t = _TaskMake(0x0000027c, 0x60010100);		//フェード表示
		t._work[0] = 0x60010E00;
		t._work[1] = iFadeNo;
		t._work[2] = 0;
		t._work[3] = 0;
		t._work[4] = FlagSoft1;
		t._work[5] = FlagSoft2;
		
		// A zero fade colour keeps black, and any other value selects white (0x00ffffff).
		if(iFadeCol == 0)	t._work[3] = 0;
		else				t._work[3] = 0x00ffffff;
	}
	//プレイヤースプライト初期化
	PlayerStatus.iState = 0;
	// This parks the player 4 tiles (128 pixels) off the top-left until a player task positions
	// it.
	PlayerStatus.iXpos = -4*32;	
	PlayerStatus.iYpos = -4*32;

	if(iMapPlayAuto == 0)		//マップがオートかオートじゃないか
	{
		t = _TaskMake(0x000001e1, 0x60000200);	//プレイヤー作成
		t._work[0] = x;
		t._work[1] = y;
		t._work[2] = dire;
		
		iControllerType = 1;
		
		t = _TaskMake(0x00000283, 0x60000100);	//カメラ作成
		iSceneControllerType = 1;
	}	
	else
	{
		// On auto-play maps the start position is given in 32-pixel tiles. For example, x = 5
		// gives 160.
		iMapX[0] = x * 32;
		iMapY[0] = y * 32;
		iMapLX[0] = 0;
		iMapLY[0] = 0;
		
		bTelepo = 0;
		
		iControllerType = 2;
		
		t = _TaskMake(0x00000283, 0x60000100);		//カメラ作成
		iSceneControllerType = 2;
	}
	
	//イベントスプライト作成
	//6byte単位
	for(i = 0; i < 64; i++)	pSceneEvent[i] = null;									//イベント情報格納ポイントnull
	
	for(i = 0; i < iEvtCnt; i++)
	{
		int pos;
		
		//イベントデータセット
		pos = GetPack_Pos(0, pScene, i, iPos + 16);
		
		EvtStatus[i].iXpos					= (short)((((int)pScene[pos] & 255) + (((int)pScene[pos + 1] & 255) << 8)));pos += 2;
		EvtStatus[i].iYpos					= (short)((((int)pScene[pos] & 255) + (((int)pScene[pos + 1] & 255) << 8)));pos += 2;
		EvtStatus[i].iNo					= (short)((((int)pScene[pos] & 255) + (((int)pScene[pos + 1] & 255) << 8)));pos += 2;

		// The event number packs the file and the entry: the upper bits select "evtNN" and the low
		// 9 bits select the entry. For example, 1030 gives evt02, entry 6.
		j	= ((int)EvtStatus[i].iNo) >> 9;
		jj	= EvtStatus[i].iNo & 511;

		pSceneEvent[i] = GetPack_File(0, "evt" + InttoString(2, (j)), jj);

		// Each event gets its own task id 8 apart from the others, starting at 0x60000300.
		t = _TaskMake(0x000001a8, 0x60000300 + (i << 3));			//状態遷移
		t._work[0] = 0;
		t._work[1] = i;
		
		if(iMapPlayAuto != 0)		//マップautoの時はイベント対象外
		{
			// On auto maps the event's flag byte is reset to 0, so its conditions start from a
			// clean state.
			bEventFlag[EvtStatus[i].iNo] = 0;
		}
				
		
	}	
	bClrBack = true;	
	iMapLocation = 0;
	bTaskRepeat = true;
}


/**
* イベントのチェック
*/

//イベントのフラグチェック
static byte[] bEventFlag;
public boolean RPG_EventScene_CheckFlags(int iDummy, int evtNo, int no, int cmp)						
{
	int flag8;
	if(no < 8)
	{
		flag8 = (int)bEventFlag[evtNo];
		// This compares a single bit against cmp shifted to the same place, so cmp must be 0 or 1.
		// Bit numbers 8 and above always fail.
		if((flag8 & (1 << no)) == (cmp << no))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	return false;
}

				
//イベントの条件をチェックしイベントを行うかどうかを決定する。
public int RPG_EventScene_CondCheck(	int iDummy,
								int	evtNo,
								int	type,
								int	val0,
								int	val1,
								int	val2
								)
{
	// A return of 0 means the condition holds and 1 means it fails. Unknown types return 1, and
	// type 0 always holds.
	int ret;
	ret = 1;
	
	switch(type)
	{
		case 0:			/* NONE */
			ret = 0;
			break;
		case 1:			/* CHECK FLAG */
			if(RPG_EventScene_CheckFlags(0, evtNo, val0, val1) == true) ret = 0;
			break;
		case 2:			/* ANOTHER EVENT CHECK VALUE */
			if(CheckFlags(0, val0, val1) == true) ret = 0;
			break;
		case 3:			/* Status */
			if(CheckVul(0, 0, val0, 1, val2, 0, val1) == true) ret = 0;
			break;
		case 4:
			switch(val1)
			{
			case 0:
				// Items count as full at 99. Sub-cases 0 to 3 test for more than 0, at most 0, at
				// least 99 and below 99.
				if(iRpgItem[val0] > 0) ret = 0;
				break;
			case 1:
				if(iRpgItem[val0] <= 0) ret = 0;
				break;
			case 2:
				if(iRpgItem[val0] >= 99) ret = 0;
				break;
			case 3:
				if(iRpgItem[val0] < 99) ret = 0;
				break;
			}
			break;
	}

	return ret;
}

		
//フラグを設定する
public void RPG_EventScene_SetFlags(int iDummy, int evtNo, int no, int on)									
{
	// Bit numbers 8 and above are ignored, since each event has only one flag byte.
	if(no < 8)
	{
		if(on == 0)	bEventFlag[evtNo] = (byte)(bEventFlag[evtNo] & ~(1 << no));
		else		bEventFlag[evtNo] = (byte)(bEventFlag[evtNo] | (1 << no));
	}
}					


/**
* パーティーカウント
*/
public int RPG_PartyCount(int iDummy)											
{
	int i,j;
	j = 0;
	
	for(i = 0; i < 7; i++)
	{
		// A party slot is occupied when iStatus[7][i] is non-negative, and there are 7 slots.
		if(iStatus[7][i] >= 0)	j++;
	}
	
	return j;
}	

/**
* 方向を変える
*/
public int RPG_EventScene_GetDirectionFlip(int iDummy, int direction)									
{
	// Direction 0 swaps with 2 and 1 swaps with 3. Any other value comes back unchanged.
	switch(direction)
	{
	case 0:
		direction = 2;
		break;
	case 2:
		direction = 0;
		break;
	case 1:
		direction = 3;
		break;
	case 3:
		direction = 1;
		break;
	}
	return direction;	
}

/**
* ステータス
*/

public static byte[][] pBinaryData;									//バイナリーデータ格納

static int[] ImageIndex	= new int[16];

static int[][]	iSceneImageNo;

static int[][]	iBattleStatusFrame;
static int[][]	iBattleStatusValue;

public int RPG_Status_GetEquSpecial(int iDummy, int cno, int type)													//ステータス関連
{
	int j,l, v;
	v = 0;
	j = 0;
	
	while(true)
	{
		// This looks at up to 3 accessory slots, and only ids above 0 count. Each accessory holds
		// two type/value pairs, in columns 17/18 and 19/20, and the values for a matching type are
		// summed.
		if(j >= 3) break;
		if(iRpgPutAccessorie[cno][j] > 0)
		{
			for(l = 0; l < 2; l++)
			{
				if(Table_GetValue(	0, pBinaryData[2], 0, iRpgPutAccessorie[cno][j], ((l << 1) + 17) ) == type)//ｱｸｾDATA
				{
					v = v + Table_GetValue(	0, 
											pBinaryData[2],
											0,
											iRpgPutAccessorie[cno][j],
											((l << 1) + 18)) ;	//ｱｸｾDATA
				}
			}
		}
		j++;
	}	
	return v;
}			

//最大HP
public int RPG_Status_GetHPMax(int iDummy, int type, int cno)											
{
	int v;	
	v = 0;
	// Type 0 reads the per-character level table plus equipment. Any other type reads the
	// pBinaryData[4] row given by iStatus[0].
	if(type == 0)
	{
		 v = Table_GetValue(0,
							pBinaryData[1],
							(cno + 1),
							(iStatus[9][cno] + 1),
						2);
		 v = v + RPG_Status_GetEquSpecial(0, cno, 3);	//HP				
	}
	else
	{
		v = Table_GetValue(	0,
							pBinaryData[4],
							1,
							iStatus[0][cno],
							4);			//HP
	}
	return v;
}

public int 	RPG_Status_GetHPMaxSave(int iDummy, int cno, int lv)											
{
	return Table_GetValue(0, pBinaryData[1], (cno + 1), (lv+1), 2);
}

//最大MP
public int RPG_Status_GetMPMax(int iDummy, int type, int cno)											
{
	int v;	
	v = 0;
	if(type == 0)
	{
		 v = Table_GetValue(0,
							pBinaryData[1],
							(cno + 1), 
							(iStatus[9][cno] + 1),
							3);
		 v = v + RPG_Status_GetEquSpecial(0, cno, 4);;					//MP
	}
	return v;	
}

public int 	RPG_Status_GetMPMaxSave(int iDummy, int cno, int lv)											
{
	return Table_GetValue(0, pBinaryData[1], (cno + 1), (lv+1), 3);
}

public int RPG_Status_GetBurstMax(int iDummy, int type, int cno)											
{	
	int v;	
	v = 0;
	if(type == 0)
	{
		 v = Table_GetValue(0, pBinaryData[1], 0, cno + 1, 2);	//システムレベル
		 // Shifting left by 7 multiplies by 128, so a table value of 3 gives 384.
		 v = v << 7;											//バーストカウンターは7ビットシフト
	}
	else
	{
		v = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 20);	//BTL画NO
		v = v << 7;
	}	
	return v;
}

//バーストカウンターのタイマー
public int RPG_Status_GetTimerMax(int iDummy, int type, int cno)											
{	
	int v;
	v = 0;
	if(type == 0)
	{
		 v = Table_GetValue(0, pBinaryData[1], 0, cno + 1, 3);	//システムレベル
	}
	else
	{
		 v = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 21); //能力保持の方のデータ
	}	
	return v;
}

public int RPG_Status_GetCritical(int iDummy, int type, int cno)											
{
	int v;		
	v = 0;
	if(type == 0)
	{
		v = Table_GetValue(0, pBinaryData[1], 0, (cno + 1), 4);
		v = v + RPG_Status_GetEquSpecial(0, cno, 30);			
	}
	else
	{
		v = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 23);	//キャラファイルのクリティカル率
		if(iBattleStatusFrame[cno][30] > 0) 		v = v + iBattleStatusValue[cno][30];	//クリティカル率
	}
	return v;
}

public int RPG_Status_GetCriticalDamage(int iDummy, int type, int cno)										
{	
	int  v;
	
	v = 0;
	if(type == 0)
	{
		// The base is 200 before bonuses are added.
		v = 200;
		v = v + RPG_Status_GetEquSpecial(0, cno, 29);			
	}
	else
	{
		v = 200;
		if(iBattleStatusFrame[cno][29] > 0) 		v = v + iBattleStatusValue[cno][29];	//クリティカル時ダメージ量
	}
	return v;
}

public int RPG_Status_GetAttack(int iDummy, int type, int cno)
{	
	int v;		
	v = 0;
	if(type == 0)
	{
		v = Table_GetValue(0, pBinaryData[1], (cno + 1), (iStatus[9][cno] + 1), 4);
		// Each of the 3 accessory slots adds columns 11 and 13, with no check for an empty slot
		// id.
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 11);//ｱｸｾD
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 11);//ｱｸｾD
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 11);//ｱｸｾD

		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 13);//ｱｸｾD
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 13);//ｱｸｾD
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 13);//ｱｸｾD

		// The battle bonus applies only while its frame count is above 0.
		if(iBattleStatusFrame[cno][20] > 0)	v = v + iBattleStatusValue[cno][20];								//状態異常
	}
	else
	{
		v = Table_GetValue(	0,
							pBinaryData[4],
							1,
							iStatus[0][cno],
							5);
							
		if(iBattleStatusFrame[cno][20] > 0)	v = v + iBattleStatusValue[cno][20];								//状態異常
	}
	return v;
}

public int RPG_Status_GetDefend(int iDummy, int type, int cno)
{	
	int v;
	
	v = 0;
	if(type == 0)
	{
		v = Table_GetValue(0, pBinaryData[1], (cno + 1), (iStatus[9][cno] + 1), 5);
		// Defence uses columns 12 and 14 in the same way that attack uses 11 and 13.
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 12);
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 12);
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 12);

		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 14);
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 14);
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 14);

		if(iBattleStatusFrame[cno][21] > 0)	v = v + iBattleStatusValue[cno][21];								//状態異常
	}
	else
	{
		v = Table_GetValue(	0,
							pBinaryData[4],
							1,
							iStatus[0][cno],
							6);
							
		if(iBattleStatusFrame[cno][21] > 0)	v = v + iBattleStatusValue[cno][21];								//状態異常
	}
	return v;
}					
				
}
