package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	
	static int[][] iStatus;
	
	static int iBattlePosTBLNo;						// 陣営ラインテーブル番号
	static int iBattleActiveLastIndex; 				// アクティブキャラクタ配列の最後の位置
	static int iBattleActiveLastIndexE; 				// アクティブキャラクタ配列の最後の位置（エネミー）
	static int[]   iBattleNextActiveNo; 		 		// アクティブキャラクタ配列（ジョブクラス順）
	static int[]   iBattleNextActiveNoE; 		 		// アクティブキャラクタ配列（ジョブクラス順	エネミー）
	static int iBattleActiveGageLastIndex; 			// アクティブキャラクタ（ゲージ順）配列の最後の位置
	static int[]   iBattleNextActiveGageNo;		// アクティブキャラクタ（ゲージ順）配列
	static int   iBattleFlag;
	
	public int RPG_Status_GetSpeed	 ( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 6 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 15 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 15 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 15 );
			// The flat bonus in slot 22 is added before the slot-24 percentage, so the percentage
			// also scales it. Example: 40 + 10, then 150% gives 75.
			if( iBattleStatusFrame[cno][22] > 0 )
			{
				val += iBattleStatusValue[cno][22];
			}
			if( iBattleStatusFrame[cno][24] > 0 )
			{
				// Slot 24 is a percentage. Example: 150 on 40 gives 60. Integer division truncates
				// toward zero.
				val = iBattleStatusValue[cno][24] * val / 100;
			}
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 7 );
			if( iBattleStatusFrame[cno][22] > 0 )
			{
				val += iBattleStatusValue[cno][22];
			}
			if( iBattleStatusFrame[cno][24] > 0 )
			{
				val = iBattleStatusValue[cno][24] * val / 100;
			}
		}
		return val;
	}

	public int 			RPG_Status_GetAttributeAtk( int iDummy, int type, int cno, int skilNo )
	{
		int val = 0;
		int i;
		if( type == 0 )
		{
			// 装備の攻撃属性をビットで集める
			for( i=0; i<5; i++ )
			{
				if( Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], i+26 ) != 0 )
				{
					val |= 1 << i;
				}
			}
			// スキルの攻撃属性を加える
			if( skilNo >= 0 )
			{
				for( i=0; i<5; i++ )
				{
					if( Table_GetValue( 0, pBinaryData[1], 15, skilNo, i+23 ) != 0 )
					{
						val |= 1 << i;
					}
				}
			}
		}
		else
		{
			val = 0;
		}
		return val;
	}
	public int 			RPG_Status_GetAttributeDef( int iDummy, int type, int cno, int atk_type )
	{
		int val = 0;
		int count = 0;
		int i;
		// A missing attribute, or a party member (type 0), always yields 100.
		if( atk_type == 0 )
		{
			val = 100;
		}
		else if( type == 0 )
		{
			val = 100;
		}
		else
		{
			// 該当する属性の耐性値を平均する
			for( i=0; i<5; i++ )
			{
				if( ( (1<<i) & atk_type ) != 0 )
				{
					val += Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], i+11 );
					count++;
				}
			}
			if( count > 0 )
			{
				val /= count;
			}
		}
		return val;
	}

	public int RPG_Status_GetSkilAtk( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 7 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 16 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 16 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 16 );
			if( iBattleStatusFrame[cno][23] > 0 )
			{
				val += iBattleStatusValue[cno][23];
			}
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 8 );
			if( iBattleStatusFrame[cno][23] > 0 )
			{
				val += iBattleStatusValue[cno][23];
			}
		}
		return val;
	}
	public int RPG_Status_GetMagicAtk( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 7 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 16 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 16 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 16 );
			if( iBattleStatusFrame[cno][23] > 0 )
			{
				val += iBattleStatusValue[cno][23];
			}
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 8 );
			if( iBattleStatusFrame[cno][23] > 0 )
			{
				val += iBattleStatusValue[cno][23];
			}
		}
		return val;
	}
	public int RPG_Status_GetMagicDef( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 8 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 16 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 16 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 16 );
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 9 );
			if( iBattleStatusFrame[cno][23] > 0 )
			{
				val += iBattleStatusValue[cno][23];
			}
		}
		return val;
	}

	public int RPG_Status_GetXPos( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[0], 4, cno+0, 0 );
		}
		else
		{
			// Each enemy uses two adjacent columns, X at (cno<<1)+2 and Y one column after.
			// Example: cno=2 gives columns 6 and 7.
			val = Table_GetValue( 0, pBinaryData[4], 3, iBattlePosTBLNo, (cno<<1)+2 );
		}
		return val;
	}
	public int RPG_Status_GetYPos( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[0], 4, cno+0, 1 );
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 3, iBattlePosTBLNo, (cno<<1)+3 );
		}
		return val;
	}
	public int RPG_Status_GetSpd( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 6 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 15 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 15 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 15 );
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 7 );
		}
		return val;
	}
	public int RPG_Status_GetStr( int iDummy, int type, int cno )
	{
		int val = 0;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 4 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 13 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 13 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 13 );
		}
		return val;
	}
	public int RPG_Status_GetVit( int iDummy, int type, int cno )
	{
		int val = 0;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 5 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 14 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 14 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 14 );
		}
		return val;
	}
	public int RPG_Status_GetAtk( int iDummy, int type, int cno )
	{
		int val = 0;
		if( type == 0 )
		{
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 11 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 11 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 11 );
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 5 );
		}
		return val;
	}
	public int RPG_Status_GetDef( int iDummy, int type, int cno )
	{
		int val = 0;
		if( type == 0 )
		{
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 12 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 12 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 12 );
		}
		return val;
	}

	public int RPG_Status_GetBurstAttack( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], 16, cno+1, 5 );
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 5 );
		}
		return val;
	}

	//■■ゲージによるActiveCharctor決定
	public void RPG_Status_SetActiveNo( int iDummy )
	{
		int[] 	agi = new int[4];// 素早さデータ
		int[] 	no = new int[4];		// 使用中のキャラクタ番号

		// 使用中のキャラクタのみ取得
		int i,j,tmp;

		// Empty slots (negative number) get 0xFF so the descending sort can place them. They are
		// skipped when appending.
		for ( i=0; i<4; i++ )
		{
			no[i] = iStatus[7][i];
			// キャラクタがいる場合スピードを求める。
			if ( no[i] >= 0 )
			{
				agi[i] = RPG_Status_GetSpeed( 0, 0, no[i] );
			}
			else	agi[i] = 0x000000FF;
		}
		// スピードによるソート
		for( i=0; i<3; i++ )
		{
			for( j=i+1; j<4; j++ )
			{
				if( agi[i] < agi[j] )
				{
					tmp   = agi[i];
					agi[i]= agi[j];
					agi[j]= tmp;
					tmp  = no[i];
					no[i]= no[j];
					no[j]= tmp;
				}
			}
		}

		// Appends after the current last index without resetting it. The caller must clear
		// iBattleActiveGageLastIndex before a fresh ordering.
		for ( i=0; i<4; i++ )
		{
			if ( no[i] >= 0 )
			{
				iBattleNextActiveGageNo[iBattleActiveGageLastIndex] = no[i];
				iBattleActiveGageLastIndex++;
			}
		}
	}

//■■パーティーキャラクタが死んだ時の、アクティブ順配列から削除
	public void _RPGBATTLE_DEATH_CLEAR_PARTY_A( int iDummy, int no )
	{
		boolean	flag;
		int	i;

		// ジョブクラス順配列から削除
		{
			// 対象の番号のデータまで前詰めして、現在の最後かのチェック
			flag = false;
			// Each slot from the match onward takes its right neighbour, so the array must be at
			// least one longer than the live count. Only the first match is removed.
			for( i=0; i<iBattleActiveLastIndex; i++ )
			{
				// 対象の番号検出
				if( no == iBattleNextActiveNo[i] )	flag = true;

				// 検出したら、１つ前のデータへ
				if( flag == true )
				{
					iBattleNextActiveNo[i] = iBattleNextActiveNo[i+1];
				}
			}

			// After the loop i equals the old last index, so the vacated tail slot gets -1. An
			// absent number leaves the array and count untouched.
			if( flag == true )
			{
				// 空データ
				iBattleNextActiveNo[i] = -1;

				// 最後の番号を１つ前に
				iBattleActiveLastIndex--;
			}
		}



		// ゲージ順配列から削除
		{
			// 対象の番号のデータまで前詰めして、現在の最後かのチェック
			flag = false;
			// Same left shift as above. It reads i+1 at the last live slot and removes only the
			// first match.
			for( i=0; i<iBattleActiveGageLastIndex; i++ )
			{
				// 対象の番号検出
				if( no == iBattleNextActiveGageNo[i] )	flag = true;

				// 検出したら、１つ前のデータへ
				if( flag == true )
				{
					iBattleNextActiveGageNo[i] = iBattleNextActiveGageNo[i+1];
				}
			}

			if( flag == true )
			{
				// 空データ
				iBattleNextActiveGageNo[i] = -1;

				// 最後の番号を１つ前に
				iBattleActiveGageLastIndex--;
			}
		}
	}
//■■エネミーキャラクタが死んだ時の、アクティブ順配列から削除
	public void _RPGBATTLE_DEATH_CLEAR_ENEMY_A( int iDummy, int no )
	{
		int i;
		boolean flag;

		// 対象の番号のデータまで前詰めして、現在の最後かのチェック
		flag = false;
		// Same removal for enemies: shift left from the match, blank the old tail slot, and drop
		// the count by one only if the number was found.
		for( i=0; i<iBattleActiveLastIndexE; i++ )
		{
			// 対象の番号検出
			if( no == iBattleNextActiveNoE[i] )	flag = true;

			// 検出したら、１つ前のデータへ
			if( flag == true )
			{
				iBattleNextActiveNoE[i] = iBattleNextActiveNoE[i+1];
			}
		}

		if( flag == true )
		{
			// 空データ
			iBattleNextActiveNoE[i] = -1;

			// 最後の番号を１つ前に
			iBattleActiveLastIndexE--;
		}
	}

	

	static int[]    SceneValue = new int[0x80];
	public void RPG_SpecialSet( int iDummy, int tp, int op, int index, int cno, int effect, int type, int tbl )
	{
		TCB work = _TaskMake( 0x27F, tp );
		work._work[1] = index;
		work._work[2] = cno;
		work._work[3] = effect;
		work._work[4] = op;

		// アイテム
		if( type == 0 )
		{
			work._work[5] = Table_GetValue(  0, pBinaryData[3],		0, tbl,  6 );
			work._work[6] = Table_GetValue(  0, pBinaryData[3],		0, tbl,  7 );
			work._work[7] = Table_GetValue(  0, pBinaryData[3],		0, tbl,  8 );
			work._work[8] = Table_GetValue(  0, pBinaryData[3],		0, tbl,  9 );
			work._work[9] = Table_GetValue(  0, pBinaryData[3],		0, tbl, 10 );
			work._work[10] = Table_GetValue(  0, pBinaryData[3],		0, tbl, 11 );
			work._work[11] = Table_GetValue(  0, pBinaryData[3],		0, tbl, 12 );
			work._work[12] = Table_GetValue(  0, pBinaryData[3],		0, tbl, 13 );
			work._work[13] = Table_GetValue(  0, pBinaryData[3],		0, tbl, 14 );
			work._work[14] = RPG_Status_GetEquSpecial(  0, cno, 18 );
		}
		// スキル
		else if( type == 1 )
		{
			work._work[5] = Table_GetValue(  0, pBinaryData[1], 15,  tbl,  9 );
			work._work[6] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 10 );
			work._work[7] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 11 );
			work._work[8] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 12 );
			work._work[9] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 13 );
			work._work[10] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 14 );
			work._work[11] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 15 );
			work._work[12] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 16 );
			work._work[13] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 17 );
			work._work[14] = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 19 );
		}
		// ジョブ
		else if( type == 2 )
		{
			work._work[5] = Table_GetValue( 0, pBinaryData[4],5, tbl,  9 );
			work._work[6] = Table_GetValue( 0, pBinaryData[4],5, tbl, 10 );
			work._work[7] = Table_GetValue( 0, pBinaryData[4],5, tbl, 11 );
			work._work[8] = Table_GetValue( 0, pBinaryData[4],5, tbl, 12 );
			work._work[9] = Table_GetValue( 0, pBinaryData[4],5, tbl, 13 );
			work._work[10] = Table_GetValue( 0, pBinaryData[4],5, tbl, 14 );
			work._work[11] = Table_GetValue( 0, pBinaryData[4],5, tbl, 15 );
			work._work[12] = Table_GetValue( 0, pBinaryData[4],5, tbl, 16 );
			work._work[13] = Table_GetValue( 0, pBinaryData[4],5, tbl, 17 );
			work._work[14] = RPG_Status_GetEquSpecial(  0, cno, 18 );
		}
	}
	
	
	static int[][]  iBattleStatusFrame; 	// 効果時間
	static int[][]  iBattleStatusValue; 	// 効果力

	//■■特殊効果処理、効果時間クリア
	public void RPG_Special_FrameClear( int iDummy, int no )
	{
		int	i;
		// Only the durations are cleared. The values stay, and they matter only while a duration
		// is above 0.
		for( i=0; i<38; i++ )
		{
			iBattleStatusFrame[no][i] = 0;
		}
	}

	//■■特殊効果処理、効果時間-1
	public void RPG_Special_FrameCount( int iDummy, int no )
	{
		int	i;
		// 効果時間数分処理
		for( i=0; i<38; i++ )
		{
			if( iBattleStatusFrame[no][i] > 0 )
			{
				iBattleStatusFrame[no][i]--;
			}
		}
	}

	//■■特殊効果処理、効果時間と効果力の設定
	public void RPG_Special_FrameSet( int iDummy, int no, int type, int val, int frame )
	{
		// Setting overwrites any running effect of the same type. It does not stack.
		iBattleStatusFrame[no][type] = frame;
		iBattleStatusValue[no][type] = val;
	}
	
	
	static int[][] iRpgPutAccessorie;
	static int iReferenceMax[];
	static byte bItemListFlag[];

	// 種別ごとの参照対象数を数える
	public void RPG_ReferenceMax_Init( int iDummy )
	{
		int ret,i;
		int pri;
		for( i=0; i<6; i++ )
		{
			iReferenceMax[i] = 0;
		}

		//	装備品
		for( i=1; i<141; i++ )
		{
			// 種別とリスト表示フラグの取得
			ret = Table_GetValue( 0, pBinaryData[2], 0, i, 2 );
			pri = Table_GetValue( 0, pBinaryData[2], 0, i, 1 );

			// これ以上は無し
			if( ret < 0 ) break;

			// リスト表示フラグが立っていればカウント
			if( pri != 0 )
				iReferenceMax[0+ret]++;
		}

		// Slot 3 is fixed at 8 rather than counted from a table.
		iReferenceMax[3] = 8;

		// アイテム
		for( i=1; i<30; i++ )
		{
			// 種別とリスト表示フラグの取得
			ret = Table_GetValue( 0, pBinaryData[3], 0, i, 18 );
			pri = Table_GetValue( 0, pBinaryData[3], 0, i, 17 );

			// これ以上は無し
			if( ret < 0 ) break;

			// リスト表示フラグが1ならカウント
			if( pri == 1 )
				iReferenceMax[4+ret]++;
		}
	}
	
	
	public static byte[][] pBinaryData;

	public int RPG_Weapon_Status(int iDummy,int tbl, int type)
	{
		
		return Table_GetValue( 0, pBinaryData[2], 0, tbl, type );
	}

	
	public void RPG_Active_Clear( int iDummy, int task, int party )
	{
		// 行動終了
		if( ( (iStatus[5][party]) & 0x00000002 )!=0 )
		{
			(iStatus[5][party]) &= 0xFFFFFFFD;
			iBattleFlag         &= 0xFFFFFFFD;
			_TKilx( 1610682132, 1610682136 );
			_TKilx( 1610680064, 1610680080 );
			_TKilx( 1610682352, 1610682353 );
			_TFlag( 1610682112, 1610682122, 0x00000000, 0xFFFFFF9F, 0x00000000 );
			_TFlag( 1610680832, 1610680834, 0x00000000, 0xFFFFFF9F, 0x00000000 );
			_TFlag( 1610681088, 1610681343, 0x00000000, 0xFFFFFF9F, 0x00000000 );
		}

		// 逃亡
		if( ( (iStatus[5][party]) & 0x00100000 )!=0 )
		{

			(iStatus[5][party]) &= 0xFFEFFFFF;
			iBattleFlag         &= 0xFFEFFFFF;
		}

		// 詠唱終了
		(iStatus[5][party]) &= 0xFFFFFEFF;
		(iStatus[4][party]) = 0;

		SceneValue[task+79] = 0;

		// 行動不能処理(行動順配列から削除)
		_RPGBATTLE_DEATH_CLEAR_PARTY_A( 0, party );
	}

	public void RPG_Active_Change( int iDummy, int task, int party, int battle_win )
	{
		TCB work;
		int tp = 1610679040 + party;

		// 指定タスクの消去
		_TKilx( tp, tp );

		if( battle_win == 0 )
		{
			work = _TaskMake( 0x018F, tp );
			work._work[1] = task;
			work._work[2] = party;
		}
	}

//■■キャラクタ番号がパーティーメンバーに存在するかの検索
	public int RPG_Charctor_Check( int iDummy, int charctor )
	{
		int active =0;
		int i;
		// Scans seven member slots, while RPG_Status_SetActiveNo orders only the first four.
		for( i=0; i<7; i++ )
		{
			if( charctor == iStatus[7][i] )
			{
				active = 1;
				break;
			}
		}

		return	active;
	}
	
	


//■■参照フラグ取得
	public int RPG_Reference_GetFlag( int iDummy, int type, int no )
	{
		int flag = 0;

		switch( type )
		{
		case 0:
			// Bit index is no+40. Since 40 is a multiple of 8, no&7 equals (no+40)&7. Example:
			// no=3 gives byte 5, bit 3.
			flag = bItemListFlag[(no+40)>>3] & (0x00000001<<(no&0x000000007));
			break;
		case 1:
			// Bit index is no+8, which sits above the 8 bits kept for the case-2 flags. Example:
			// no=3 gives byte 1, bit 3.
			flag = bItemListFlag[(no+8)>>3] & (0x00000001<<(no&0x000000007));
			break;
		case 2:
			flag = bItemListFlag[no>>3] & (0x00000001<<(no&0x000000007));
			break;
		default:
			flag = 0;
			break;
		}
		return	flag;
	}


//■■参照フラグ設定
	public void RPG_Reference_SetFlag( int iDummy, int type, int no )
	{
		switch( type )
		{
		case 0:
			// Only equipment whose column-1 table value is nonzero gets flagged, which matches the
			// entries counted in RPG_ReferenceMax_Init.
			if( Table_GetValue( 0, pBinaryData[2], 0, no, 1 )!=0 )
			{
				bItemListFlag[(no+40)>>3] |= (0x00000001<<(no&0x000000007));
			}
			break;
		case 1:
			if( Table_GetValue( 0, pBinaryData[3], 0, no, 17 )!=0 )
			{
				bItemListFlag[(no+8)>>3] |= (0x00000001<<(no&0x000000007));
			}
			break;
		case 2:
			// This case sets the bit without any table check.
			bItemListFlag[no>>3] |= (0x00000001<<(no&0x000000007));
			break;
		default:
			break;
		}
	}

}
