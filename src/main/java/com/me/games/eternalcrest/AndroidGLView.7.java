package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer{

	//状態
	static int					iSceneFlag;			//画面フラグ
	
	//イベント
	static EvtSp[]				EvtStatus;				//イベントステータス
	static int					iEvtCnt	;					//イベントカウンタ
	static EvtSp				PlayerStatus;			//プレイヤーステータス
	
	//RPG
	public static byte[][]		pBinaryData;			//BIN読込領域
	
	//マップ関連
	public static byte			pMapData[][];				//データ領域
	static int					iMapDataX[];			//データ領域
	static int					iMapDataY[];			//データ領域
	static int					iMapDataPosStatus[];		//マップステータス開始位置
	static byte[]				bEventFlag;			//イベントフラグ

	//戦闘キャラ
	static int					iBattleSpriteFlag[];		//表示状態
	static int					iBattleSpriteActionNo[];		//アクション番号
	static int					iBattleSpriteBinNo[];		//BINデータ番号
	static int					iBattleSpritePageNo[];		//BINデータ内のページ番号
	
	//戦闘パラメータ
	static int					iBtlEnCnt;					//敵の数
	static int[][]				iBattleStatusFrame;		//[キャラ][状態]
	
	//RPGパラメータ状態
	static byte[]				iRpgItem;		//所持数(重要アイテム) 0-31
	static byte[]				iRpgCreast;		//紋章 0-7
	static byte[]				iAccessorieCnt;		//装備品数 0-149
	static byte[]				bItemListFlag;		//アイテムリスト制御フラグ
	static byte[]				bAccessorieCntBufType;
	static int[][]				iRpgPutAccessorie;					//[Member][Accs]
	static int[][]				iRpgPutAccessorieResume;				//[Member][Accs]
	static int[]				iBtlItemUse;//バトルアイテム使用種
	
	//RPGステータス
	static int					iStatus[][];		//
	static int[]				iAccessorieCntBuf;				//装備品バッファ
	static int					iAccessorieCntMAX;				//装備品最大値

	public int RPG_ReferenceBuf_Init(int iDummy,int type){
		int i,ret,pri;
		int iCnt=0;
		
		iAccessorieCntMAX=0;
		iAccessorieCntBuf[0]=0;
		// Each case rebuilds iAccessorieCntBuf from index 0 and leaves iAccessorieCntMAX as the
		// entry count; the return value counts only entries whose list flag is already set. An
		// unknown type leaves the buffer empty and returns 0.
		switch(type){
			case 0:
				//参考用バッファを作成(デフォルトのみ)
				for(i=1;i<150;i++){
					iAccessorieCntBuf[i]=-1;
					ret=Table_GetValue(0,pBinaryData[2],0,i,2);
					pri=Table_GetValue(0,pBinaryData[2],0,i,1);
					if(ret<0){break;}
					if((ret==0)&&(pri!=0)){	//デフォルトで装備可能
						// In the list-flag bitmap, equipment ids take the bit at byte (i+40)>>3
						// and bit i&7; the 40 offset keeps them clear of crests (byte 0) and
						// skills (from byte 1). Id 1 lands on byte 5, bit 1.
						if((bItemListFlag[(i+40)>>3]&(1<<((i)&7)))!=0){iCnt++;}//リストチェック							
						iAccessorieCntBuf[iAccessorieCntMAX]=i;
						bAccessorieCntBufType[iAccessorieCntMAX]=1;
						iAccessorieCntMAX++;
					}
				}
				break;
			case 1:
				//参考用バッファを作成(弓のみ)
				for(i=1;i<150;i++){
					iAccessorieCntBuf[i]=-1;
					ret=Table_GetValue(0,pBinaryData[2],0,i,2);
					pri=Table_GetValue(0,pBinaryData[2],0,i,1);//装備種チェック
					if(ret<0){break;}
					if((ret==1)&&(pri!=0)){//弓装備可能
						if((bItemListFlag[(i+40)>>3]&(1<<((i)&7)))!=0){iCnt++;}//リストチェック
						iAccessorieCntBuf[iAccessorieCntMAX]=i;
						bAccessorieCntBufType[iAccessorieCntMAX]=1;
						iAccessorieCntMAX++;
					}
				}
				break;
			case 2:
				//参考用バッファを作成(杖のみ)
				for(i=1;i<150;i++){
					iAccessorieCntBuf[i]=-1;
					ret=Table_GetValue(0,pBinaryData[2],0,i,2);
					pri=Table_GetValue(0,pBinaryData[2],0,i,1);//装備種チェック
					if(ret<0){break;}
					if((ret==2)&&(pri!=0)){//杖装備可能
						if((bItemListFlag[(i+40)>>3]&(1<<((i)&7)))!=0){iCnt++;}//リストチェック
						iAccessorieCntBuf[iAccessorieCntMAX]=i;
						bAccessorieCntBufType[iAccessorieCntMAX]=1;
						iAccessorieCntMAX++;
					}
				}
				break;
			case 3:
				//参考用バッファを作成(全ての紋章)
				for(i=0;i<8;i++){
					if((bItemListFlag[(i)>>3]&(1<<((i)&7)))!=0){iCnt++;}//リストチェック
					iAccessorieCntBuf[iAccessorieCntMAX]=i;
					bAccessorieCntBufType[iAccessorieCntMAX]=1;
					iAccessorieCntMAX++;
				}
				break;
			case 4:
				//参考用バッファを作成(技のみ)
				for(i=0;i<32;i++){
					iAccessorieCntBuf[i]=-1;
					pri=Table_GetValue(0,pBinaryData[3],0,i,17);//アイテム種類チェック
					ret=Table_GetValue(0,pBinaryData[3],0,i,18);//MPチェック
					if(ret<0){break;}
					if((ret==0)&&(pri!=0)){	//技
						// Skill ids use byte (i+8)>>3, so skill 0 starts at byte 1, just after the
						// eight crest bits. A zero MP cost in column 18 marks a technique; case 5
						// takes the nonzero costs as magic.
						if((bItemListFlag[(i+8)>>3]&(1<<((i)&7)))!=0){iCnt++;}//リストチェック
						iAccessorieCntBuf[iAccessorieCntMAX]=i;
						bAccessorieCntBufType[iAccessorieCntMAX]=0;
						iAccessorieCntMAX++;
					}
				}
				break;
			case 5:
				//参考用バッファを作成(魔法のみ)
				for(i=0;i<32;i++){
					iAccessorieCntBuf[i]=-1;
					pri=Table_GetValue(0,pBinaryData[3],0,i,17);//アイテム種類チェック
					ret=Table_GetValue(0,pBinaryData[3],0,i,18);//MPチェック
					if(ret<0){break;}
					if((ret!=0)&&(pri!=0)){	//魔法
						if((bItemListFlag[(i+8)>>3]&(1<<((i)&7)))!=0){iCnt++;}//リストチェック
						iAccessorieCntBuf[iAccessorieCntMAX]=i;
						bAccessorieCntBufType[iAccessorieCntMAX]=0;
						iAccessorieCntMAX++;
					}
				}
				break;
		}
		
		return iCnt;
	}
	
	public void RPG_EventFlag_Clear(int iDummy){
		// The loop bound 2200 fixes the minimum length bEventFlag must have.
		for(int n=0;n<2200;n++){
			bEventFlag[n]=0;
		}
	}
	/**
	 * Returns 1 when every recovery kind the item restores (bit 1 for HP, bit 2 for MP) is already
	 * at maximum for character ch, so using it would have no effect. An item that restores neither
	 * leaves flag at 0, so cmp equals flag and the result is also 1. Type 0 reads four effect
	 * columns from table 3 (6, 8, 10, 12); other types read columns 9, 11, 13, 15 from table 1,
	 * page 15.
	 */
	public int RPG_CheckHPMP(int iDummy,int itemNo,int ch,int type){
		int	flag;
		int i;
		int hp=1;
		int mp=2;
		int cmp=0;
		
		flag=0;
		//回復アイテムかチェック
		if(type==0){
			for(i=0;i<4;i++){
				int k=Table_GetValue(0,pBinaryData[3],0,itemNo,6+(i<<1));
				if((k==1)||(k==2)){flag|=k;}
			}
		}else{
			for(i=0;i<4;i++){
				int k=Table_GetValue(0,pBinaryData[1],15,itemNo,9+(i<<1));
				if((k==1)||(k==2)){flag|=k;}
			}
		}
		//HP
		if((flag&hp)!=0){
			if(iStatus[1][ch]>=RPG_Status_GetHPMax(0,0,ch)){
				cmp|=(hp&flag);
			}
		}
		//MP
		if((flag&mp)!=0){
			if(iStatus[2][ch]>=RPG_Status_GetMPMax(0,0,ch)){
				cmp|=(mp&flag);
			}
		}
		return (cmp==flag)?1:0;	
	}
	
	public void RPG_Status_Init(int iDummy){
		int i,j;
		// Seven party members; table 1 rows start at 1, so member i reads row i+1. HP and MP are
		// filled last because their maxima are read from values set above.
		for(i=0;i<7;i++){
			iStatus[9][i]=Table_GetValue(0,pBinaryData[1],0,i+1,1);
			iStatus[8][i]=Table_GetValue(0,pBinaryData[1],i+1,iStatus[9][i],1);
			iRpgPutAccessorie[i][0]=Table_GetValue(0,pBinaryData[1],0,i+1,5);					//デフォルト装備品
			iRpgPutAccessorie[i][1]=Table_GetValue(0,pBinaryData[1],0,i+1,6);					//デフォルト装備品
			iRpgPutAccessorie[i][2]=Table_GetValue(0,pBinaryData[1],0,i+1,7);					//デフォルト装備品
			iRpgPutAccessorie[i][3]=Table_GetValue(0,pBinaryData[1],0,i+1,8);					//デフォルト装備品
			iRpgPutAccessorieResume[i][0]=-1;
			iRpgPutAccessorieResume[i][1]=-1;
			iRpgPutAccessorieResume[i][2]=-1;
			iRpgPutAccessorieResume[i][3]=-1;
			// Row 47+j keeps each default skill id, and row 10+j gets the value looked up from
			// page 8 for that id.
			for(j=0;j<8;j++){
				iStatus[47+j][i]=Table_GetValue(0,pBinaryData[1],0,i+1,9+j);					//スキルデフォルト	技
				iStatus[10+j][i]=Table_GetValue(0,pBinaryData[1],8,iStatus[47+j][i],1+j);		//スキル			魔法
			}
			iStatus[1][i]=RPG_Status_GetHPMax(0,0,i);							//最大HP
			iStatus[2][i]=RPG_Status_GetMPMax(0,0,i);							//最大MP
		}
	}
	
	public void RPG_Item_Init(int iDummy,int page){
		int i;
		int val00,val01,val02,val03;
		
		for(i=0;i<32;i++){iRpgItem[i]=0;}
		for(i=0;i<8;i++){iRpgCreast[i]=0;}
		for(i=0;i<150;i++){
			iAccessorieCnt[i]=0;
			iAccessorieCntBuf[i]=0;
		}

		// Row 0 is skipped, and the list ends at the first row whose id column is 0. Counts add to
		// any entry named twice; an unknown kind in column 1 is passed over.
		i=1;
		while(true){
			val00=Table_GetValue(0,pBinaryData[1],page,i,0);
			val01=Table_GetValue(0,pBinaryData[1],page,i,1);
			val02=Table_GetValue(0,pBinaryData[1],page,i,2);
			val03=Table_GetValue(0,pBinaryData[1],page,i,3);
			i++;
			if(val00==0){break;}//IDが終了した場合は無条件に終わり
			switch(val01){
				case 0://武器
					iAccessorieCnt[val02]		+=val03;
					RPG_Reference_SetFlag(0,0,val02);
					break;
				case 1://重要
					iRpgItem[val02]			+=val03;
					RPG_Reference_SetFlag(0,1,val02);
					break;
				case 2://紋章
					iRpgCreast[val02]		+=val03;
					RPG_Reference_SetFlag(0,2,val02);
					break;
			}
		}
	}
	public void RPG_CreateSprite(int iDummy,int group,int order,int pno,int cno,int ano,int x,int y){
		TCB t;
		t=_TaskMake(430,group);
		
		t._work[1]=0;					//処理番号
		t._work[2]=pno;
		t._work[3]=cno;					//キューバッファ番号
		t._work[4]=ano;					//行動番号
		t._work[5]=x;					//X座標
		t._work[6]=y;					//Y座標
		t._work[7]=0;
		t._work[8]=order;				//描画優先順位
	}
	
	public void RPG_CreateSpriteBattle(int iDummy,int group,int order,int pno,int cno,int ano,int type,int bufNo,int ch,int x,int y){
		TCB t;
		t=_TaskMake(77,group);
		
		t._work[1]=0;					//処理番号
		t._work[2]=pno;
		t._work[3]=cno;					//キューバッファ番号
		t._work[4]=ano;					//行動番号
		t._work[5]=x;					//X座標
		t._work[6]=y;					//Y座標
		t._work[7]=0;
		t._work[8]=order;				//描画優先順位
		t._work[9]=type;					//
		t._work[10]=bufNo;				//
		t._work[11]=ch;					//
	}
	
	public void RPG_BinarySprite(int iDummy,int group,int order,int binno,int page,int row,int x,int y){
		int pno,cno,ano;

		pno=Table_GetValue(0,pBinaryData[binno],page,row,0);
		cno=Table_GetValue(0,pBinaryData[binno],page,row,1);
		ano=Table_GetValue(0,pBinaryData[binno],page,row,2);
		RPG_CreateSprite(0,group,order,pno,cno,ano,x,y);
	}
	
	public void RPG_PlayerSprite(int iDummy,int group,int order,int binno,int page,int row,int bufNo,int ch,int x,int y){
		int pno,cno,ano;

		pno=Table_GetValue(0,pBinaryData[binno],page,row,0);
		cno=Table_GetValue(0,pBinaryData[binno],page,row,1);
		ano=Table_GetValue(0,pBinaryData[binno],page,row,2);
		// Removes any task already in this group before making a new one, so one sprite stays per
		// group. Its flag is cleared before the new task takes it over.
		_TKilx(group,group);
		iBattleSpriteFlag[bufNo]=0;
		
		RPG_CreateSpriteBattle(0,group,order,pno,cno,ano,0,bufNo,ch,x,y);
	}
	
	public void RPG_EnemySprite(int iDummy,int group,int order,int tblNo,int type,int bufNo,int ch,int x,int y){
		int pno,cno,ano;

		pno=Table_GetValue(0,pBinaryData[4],0,tblNo,5);
		cno=Table_GetValue(0,pBinaryData[4],0,tblNo,6);
		ano=Table_GetValue(0,pBinaryData[4],0,tblNo,type);
		_TKilx(group,group);
		iBattleSpriteFlag[bufNo]=0;
		RPG_CreateSpriteBattle(0,group,order,pno,cno,ano,1,bufNo,ch,x,y);
	}
	
	public int _RPGBATTLE_DEATH_CHECK(int iDummy,int c){
		// Bit 0x1000 of status row 5 marks the character as down.
		return ((iStatus[5][c]&0x1000)!=0)?1:0;	
	}
	public int _RPGBATTLE_DEATH_CHECK_PARTY(int iDummy){
		int c=0;
		
		for(int i=0;i<4;i++){
			// Row 7 holds the party slot order; a negative entry is an empty slot.
			if(iStatus[7][i]>=0){
				c+=_RPGBATTLE_DEATH_CHECK(0,iStatus[7][i]);
			}
		}
		return c;	
	}
	public int _RPGBATTLE_DEATH_CHECK_ENEMY(int iDummy){
		int c=0;
		
		for(int i=0;i<iBtlEnCnt;i++){
			// Enemy status columns start at 7, after the seven party members.
			c+=_RPGBATTLE_DEATH_CHECK(0,i+7);
		}
		return c;	
	}

	public void _RPG_BGM_PLAY(int iDummy,int no){
		SceneBGM(0,Table_GetValue(0,pBinaryData[9],0,no,0));//音楽
	}

	public void _RPG_SE_PLAY(int iDummy,int no){
		SceneSE(0,Table_GetValue(0,pBinaryData[8],0,no,0));//効果音
	}	

	public int RPG_HitCheck(int mx,int my,int md1,int md2,int ex,int ey,int ed1,int ed2)
	{
		int DX,DY;	//中心点から当った時の差分値
		
		// Two boxes overlap when the distance between their centres is less than half the summed
		// widths and heights on both axes. Width 32 and 16 give DX=24, so dx=23 hits and dx=24
		// does not.
		DX=(md1+ed1)>>1;//自分の幅+相手の幅 / 2
		DY=(md2+ed2)>>1;//自分の高さ+相手の高さ / 2
		int dx,dy;
		dx=mx-ex;
		dy=my-ey;
		//絶対値に変換(マイナスじゃダメなんです^^;)
		if(dx<0){dx*=-1;}
		if(dy<0){dy*=-1;}
		//近づきすぎたら当ってるということさ(・e・)
		if(dx<DX && dy<DY){return 1;}
		return 0;
	}
	//プレイヤーと指定したイベントの当たり判定
	public int 	RPG_HitPlayerToEvent(int iDummy,int no,int x,int y)
	{
		// Bit 0x400000 takes this event out of contact checks.
		if((EvtStatus[no].iState&0x400000)==0)
		{
			// The player box is one pixel wider and taller than its stored size.
			int sizeW1=PlayerStatus.iHitW+1;
			int sizeH1=PlayerStatus.iHitH+1;
			int sizeW2=EvtStatus[no].iHitW;
			int sizeH2=EvtStatus[no].iHitH;
			{
				int x1=x+PlayerStatus.iHitXOff;
				int y1=y+PlayerStatus.iHitYOff;
				int x2=EvtStatus[no].iXpos+EvtStatus[no].iHitXOff;
				int y2=EvtStatus[no].iYpos+EvtStatus[no].iHitYOff;
				if(RPG_HitCheck(x1,y1,sizeW1,sizeH1,x2,y2,sizeW2,sizeH2)!=0)
				{
					return 1;
				}
			}
		}
		return 0;
	}
	
	//イベントがキャラと接触するかチェック
	public int 	RPG_HitPlayerToEventALL(int iDummy,int x,int y)
	{
		int i;
		// Contact is checked only while the player has state bit 0x10000. The result is the event
		// index plus 1, so 0 means no contact.
		if((PlayerStatus.iState&0x10000)!=0)
		{
			for(i=0;i<iEvtCnt;i++)
			{
				if(RPG_HitPlayerToEvent(0,i,x,y)!=0)
				{
					return i+1;
				}
			}
		}
		return 0;
	}
	
	int	RPG_MapPassCheck(int iDummy,int mapno,int cx,int cy)
	{
		int _binadr;
		int pass=0;

		// Map data is loaded the first time it is used.
		if(pMapData[mapno]==null){
			RPG_Map_Setup(0,mapno);		//マップデータセットアップ
		}
		// Cells outside the map on the right or bottom read as 0; negative coordinates are not
		// checked.
		if((cx<iMapDataX[mapno])&&(cy<iMapDataY[mapno])){
			_binadr=iMapDataPosStatus[mapno]+(iMapDataX[mapno]*cy+cx);
			// Only bit 0 of the cell status byte is the pass flag.
			pass=pMapData[mapno][_binadr]&0xFF&1;
		}
		
		return pass;
	}
//マップとの当たり判定(四隅)
	int	RPG_HitMap(int iDummy,int mapno,int x,int y,int w,int h)
	{
		int x1,y1,x2,y2;
		int ret;
		
		// Cells are 32 pixels. The result packs the corners as bit 0 top-left, bit 1 top-right,
		// bit 2 bottom-right, bit 3 bottom-left.
		x1=x/32;
		x2=(x+w)/32;
		y1=y/32;
		y2=(y+h)/32;	
		ret =RPG_MapPassCheck(0,mapno,x1,y1);		//左上
		ret|=RPG_MapPassCheck(0,mapno,x2,y1)<<1;	//右上
		ret|=RPG_MapPassCheck(0,mapno,x2,y2)<<2;	//右下
		ret|=RPG_MapPassCheck(0,mapno,x1,y2)<<3;	//左下

		return ret;
	}
	
	int	RPG_HitMapToPlayer(int iDummy,int mapno,int x,int y)
	{
		x+=PlayerStatus.iHitXOff;
		y+=PlayerStatus.iHitYOff;

		return RPG_HitMap(0,mapno,x,y,PlayerStatus.iHitW,PlayerStatus.iHitH);
	}
	
	
	//イベントとマップの接触判定
	public int RPG_HitMapToEvent(int iDummy,int mapno,int no)
	{
		int x,y;
		
		x=EvtStatus[no].iXpos+EvtStatus[no].iHitXOff;
		y=EvtStatus[no].iYpos+EvtStatus[no].iHitYOff;
		return RPG_HitMap(0,mapno,x,y,EvtStatus[no].iHitW,EvtStatus[no].iHitH);
	}
	
	public void _RPGBATTLE_PLAYER_EFFECT_INIT(int iDummy,int no,int cno,boolean draw){
		int tp;
		
		// Each character owns a block of 16 task ids starting at the base plus cno*16; all of them
		// are removed before effects are drawn again.
		tp=1610694912+(cno<<4);
		_TKilx(tp,tp+15);
		
		if((draw)&&(iStatus[1][cno]>0)){
			int x,y;
			
			x=RPG_Status_GetXPos(0,0,no);
			y=RPG_Status_GetYPos(0,0,no);
			
			if(iBattleStatusFrame[cno][14]>0)		{_RPG_EFFECT(0,	tp+0,1073741936,	80,x,y,0);}
			if(iBattleStatusFrame[cno][15]>0)	{_RPG_EFFECT(0,	tp+1,1073741936,	81,x,y,0);}
			if(iBattleStatusFrame[cno][16]>0)		{}
			if(iBattleStatusFrame[cno][17]>0)		{}
		
		}
	}
	
	public void _RPGBATTLE_PLAYER_DRAW_INIT(int iDummy,int no,int cno){
		// Dividing by the maximum HP fails if it is 0. Below 30 percent, or with status frame 14
		// active, the pinch pose is used.
		int hpPar=iStatus[1][cno]*100/RPG_Status_GetHPMax(0,0,cno);
		
		iBattleSpriteFlag[cno]&=~(2);
		iBattleSpriteBinNo[no]=0;
		iBattleSpritePageNo[no]=1;
		if(iStatus[1][cno]<=0){
			//突っ伏す
			iBattleSpriteFlag[no] |=(4);
			// The action number is the character plus 50 when down, 80 when petrified, 0 when
			// normal and 40 in a pinch.
			iBattleSpriteActionNo[no]=cno+50;
		}else if(((iStatus[5][cno]&0x2000)!=0)){
			//石化
			iBattleSpriteFlag[no] |=(4);
			iBattleSpriteActionNo[no]=cno+80;
		}else if((hpPar>=30)&&(iBattleStatusFrame[cno][14]<=0)){
			//通常
			iBattleSpriteFlag[no] |=(4);
			iBattleSpriteActionNo[no]=cno+0;
		}else{
			//ピンチ
			iBattleSpriteFlag[no] |=(4);
			iBattleSpriteActionNo[no]=cno+40;
		}
	}
	
	//エフェクト実行
	public void _RPG_EFFECT(int iDummy,int no,int order,int effect,int x,int y,int flag){
		TCB t;
		
		t=_TaskMake(17,no);
		t._work[0]=effect; 	//アニメ番号	
		t._work[2]=order;	//描画順番
		t._work[3]=x	 ;		//X座標
		t._work[4]=y	 ;		//Y座標 
		t._work[5]=flag;		//フラグ
		iSceneFlag|=0x20;//エフェクト
	}	

	//数値描画
	public void _RPG_NUMBER_DRAW(int iDummy,int group,int order,int type ,int no,int len,int flag,int x,int y,int ef,int col){
		TCB t=_TaskMake(632,group);
		
		t._work[0]	=order;
		t._work[1]=x;
		t._work[2]=y;
		t._work[3]=type;			//種類
		t._work[4]=no;			//No
		t._work[5]=len;		//桁
		t._work[6]=flag;			//フラグ
		t._work[7]=ef;				//エフェクト
		t._work[8]=col;			//色		
		t._work[9]=6;				//間隔
	}

	//数値描画(インターバル変更)
	public void _RPG_NUMBER_DRAW2(int iDummy,int group,int order,int type ,int no,int len,int flag,int x,int y,int ef,int col,int space){
		TCB t=_TaskMake(632,group);
		
		t._work[0]	=order;
		t._work[1]=x;
		t._work[2]=y;
		t._work[3]=type;			//種類
		t._work[4]=no;			//No
		t._work[5]=len;		//桁
		t._work[6]=flag;			//フラグ
		t._work[7]=ef;				//エフェクト
		t._work[8]=col;			//色		
		t._work[9]=space;			//間隔
	}
	
	public void _RPG_HP_DRAW(int iDummy,int ch,int group,int order,int type ,int no,int len,int flag,int x,int y,int ef,int col,int space)
	{
		int hpPar;
		
		// Colour 2 is used when down, 1 below 30 percent HP, and 0 otherwise.
		hpPar=iStatus[1][ch]*100/RPG_Status_GetHPMax(0,0,ch);
		//既存の表示タスクを削除
		_TKilx(group,group);
		//死
		if(iStatus[1][ch]<=0){
			_RPG_NUMBER_DRAW2(0,group,order,type,no,len,flag,x,y,ef,2,space);
		}else{
			if(hpPar<30){_RPG_NUMBER_DRAW2(0,group,order,type,no,len,flag,x,y,ef,1,space);}
			else		{_RPG_NUMBER_DRAW2(0,group,order,type,no,len,flag,x,y,ef,0,space);}
		}
	}
	
	//アイテムバッファ作成
	public void RPG_ItemBuf(int iDummy){
		int i;
		int n,cnt;
		
		iAccessorieCntMAX=0;
		for(i=0;i<32;i++){
			iAccessorieCntBuf[i]=-1;
			cnt=iRpgItem[i];
			//今使用状態のアイテムを引いておく
			for(n=0;n<4;n++){if((iBtlItemUse[n]>0)&&(iBtlItemUse[n]==i)){cnt--;}}
			if(cnt>0){
				iAccessorieCntBuf[iAccessorieCntMAX]=i;//重要アイテム
				bAccessorieCntBufType[iAccessorieCntMAX]=0;//重要アイテム用
				iAccessorieCntMAX++;
			}
		}
	}
	
	//武器バッファ作成
	public void RPG_WeaponBuf(int iDummy){
		int i;
		
		iAccessorieCntMAX=0;//デフォルト
		iAccessorieCntBuf[0]=0;//デフォルト
		for(i=1;i<150;i++){
			if(RPG_AccessorieCnt(0,i)>0){
				iAccessorieCntBuf[iAccessorieCntMAX]=i;
				bAccessorieCntBufType[iAccessorieCntMAX]=1;//装備品用
				iAccessorieCntMAX++;
			}
		}
	}
	
	//マップバッファ作成
	public void RPG_WorldBuf(int iDummy){
		int i,max,vno;
	
		vno=GetVul(0,0);
		// Column 1 holds the entry count for this world page, and the entries follow from column
		// 2.
		max=Table_GetValue(0,pBinaryData[0],12,vno,1);
		iAccessorieCntMAX=0;//デフォルト
		for(i=0;i<max;i++){
			iAccessorieCntBuf[i]=-1;
			iAccessorieCntBuf[iAccessorieCntMAX]=Table_GetValue(0,pBinaryData[0],12,vno,i+2);
			iAccessorieCntMAX++;		
		}
	}
	
	//装備可能で指定種類の装備品バッファ作成
	public void RPG_AccessorieBuf(int iDummy,int cno,int type){
		int i;
		
		iAccessorieCntMAX=0;
		for(i=1;i<150;i++){
			// Column cno+3 says whether character cno may equip the item, and column 2 gives its
			// kind.
			if((iAccessorieCnt[i]>0)&&(Table_GetValue(0,pBinaryData[2],0,i,cno+3)!=0)){
				if(Table_GetValue(0,pBinaryData[2],0,i,2)==type){//同種
					iAccessorieCntBuf[iAccessorieCntMAX]=i;
					bAccessorieCntBufType[iAccessorieCntMAX]=1;//装備品用
					iAccessorieCntMAX++;
				}
			}
		}
	}
	
	//紋章バッファ作成
	public void RPG_CrestBuf(int iDummy){
		int i;
		
		iAccessorieCntMAX=0;
		//バッファ作成
		for(i=0;i<8;i++){
			if(iRpgCreast[i]>0){//所持している紋章
				iAccessorieCntBuf[iAccessorieCntMAX]=i;
				bAccessorieCntBufType[iAccessorieCntMAX]=1;
				iAccessorieCntMAX++;
			}
		}
	}
}
