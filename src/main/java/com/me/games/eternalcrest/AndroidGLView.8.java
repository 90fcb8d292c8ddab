package com.me.games.eternalcrest;

import android.opengl.GLSurfaceView;
import java.util.Random;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

	static int[]		iAccessorieCntBuf;
	static byte[]		bAccessorieCntBufType;
	static int		iAccessorieCntMAX;
	static EvtSp[]	EvtStatus;
	static EvtSp	PlayerStatus;
	static EvtSp	EvtStatusRsm;
	static ObjReq			objEvtResume;

	/*スクリーンシェイク*/
	static int[]		iScreenShakeY;
	static int[]		iScreenShakeX;
	
	static int iBattleSpriteFlag[];
	static int iBattleCommandIndexBak[];
	static int iBattleSpriteNo[];
	static int iBattleSpriteX[];
	static int iBattleSpriteY[];
	static int iBattleSpriteTP[];
	static int iBattleSpriteOP[];
	static int[][]	iBattleStatusFrame;		//バトルステータスフレーム用アドレス
	static int[][]	iBattleStatusValue;
	static int iBattleCommandCount;

	static int		iRpgPutAccessorie[][];
	public static byte[][] pBinaryData;

	static byte[] iAccessorieCnt;
	static byte[] iRpgItem;
	static byte[] iRpgCreast;
	static int[] iStatus[];
	
	static int iBtlEnCnt;
	static int iPartyCnt;

	public void RPG_SaleBuf(int iDummy){
		// Both shop buffers are rebuilt from index 0 each call, so iAccessorieCntMAX is the valid
		// length afterwards.
		iAccessorieCntMAX=0;
		int r;
		// Weapon ids 0 to 31 are listed when owned, column 5 of table 3 is above zero and column
		// 18 is zero. They go in as type 0.
		for(r=0;r<32;r++){											//武器
			if(iRpgItem[r]>0){
				if(Table_GetValue(0,pBinaryData[3],0,r,5)>0){
					if(Table_GetValue(0,pBinaryData[3],0,r,18)==0){
						iAccessorieCntBuf[iAccessorieCntMAX]=r;
						bAccessorieCntBufType[iAccessorieCntMAX]=0;
						iAccessorieCntMAX++;
					}
				}
			}
		}
		// Accessories start at id 1 and are listed only while an unequipped copy remains, so
		// equipped items are never offered for sale. They go in as type 1.
		for(r=1;r<150;r++){											//アクセサリー
			if(RPG_AccessorieCnt(0,r)>0){
				if(Table_GetValue(0,pBinaryData[2],0,r,10)>0){
					iAccessorieCntBuf[iAccessorieCntMAX]=r;
					bAccessorieCntBufType[iAccessorieCntMAX]=1;
					iAccessorieCntMAX++;
				}
			}
		}
		
	}
	public void RPG_BuyBuf(int iDummy,int iMid){									//ショップ
		int r;
		// The row count of shop iMid is stored at row 1, column 0. Each row gives the item type in
		// column 1 and the item id in column 2.
		int iMax=Table_GetValue(0,pBinaryData[10],iMid,1,0);
		iAccessorieCntMAX=0;
		for(r=0;r<iMax;r++){
			int c=Table_GetValue(0,pBinaryData[10],iMid,r,1);
			int no=Table_GetValue(0,pBinaryData[10],iMid,r,2);
			bAccessorieCntBufType[iAccessorieCntMAX]=(byte)c;
			iAccessorieCntBuf[iAccessorieCntMAX]=no;
			iAccessorieCntMAX++;
		}
		
	}

	void RPG_VolumeSet(int iDummy,int i){
		return;
	}

	//--------------------------------------------
	//テキストウィンドゥ操作
	//--------------------------------------------
	public static Random rand;
	public void RPG_TextCleaer(int iDummy,int no){
	}
	public void RPG_TextFlash(int iDummy,int no){
	}

	public void RPG_TextAppend(int iDummy,int no,int iData){
	}
	

	public void RPG_EventSuspend(int iDummy,ObjReq _evtobj,EvtSp e){
		int i;
		// Saves the object and every per-event field into one shared slot. A second suspend before
		// a resume overwrites the first. The array lengths (14, 18, 5, 3, 4) must match the EvtSp
		// fields.
		_CopyObj(_evtobj,objEvtResume);
		EvtStatusRsm.iXpos				=	e.iXpos;
		EvtStatusRsm.iYpos				=	e.iYpos;
		EvtStatusRsm.iState				=	e.iState;
		EvtStatusRsm.iDirection			=	e.iDirection;
		for(i=0;i<14;i++){EvtStatusRsm.iActStatus[i]=e.iActStatus[i];}
		for(i=0;i<18;i++){EvtStatusRsm.iActWork[i]=e.iActWork[i];}
		for(i=0;i<5;i++){EvtStatusRsm.iWork[i]=e.iWork[i];}
		
		EvtStatusRsm.iEvtAdrPage    =   e.iEvtAdrPage;
		EvtStatusRsm.iEvtDataNo     =   e.iEvtDataNo;
		EvtStatusRsm.iEvtPageNo     =   e.iEvtPageNo;
		EvtStatusRsm.iEvtManejerType=   e.iEvtManejerType;   
		EvtStatusRsm.iEvtNowPos     =   e.iEvtNowPos;        
		EvtStatusRsm.iEvtNowAdr     =   e.iEvtNowAdr;        
		EvtStatusRsm.iEvtPageMax    =   e.iEvtPageMax;           
		EvtStatusRsm.iEvtLocalPross =   e.iEvtLocalPross;                   
		EvtStatusRsm.iMCharNo           =   e.iMCharNo;
		EvtStatusRsm.iMActionNo         =   e.iMActionNo;
		for(i=0;i<3;i++){EvtStatusRsm.iEvtAdrManejer[i]			=	e.iEvtAdrManejer[i];}
		for(i=0;i<3;i++){EvtStatusRsm.iEvtPageEventMax[i]		=	e.iEvtPageEventMax[i];}
		for(i=0;i<4;i++){
			EvtStatusRsm.iMDirection[i]=e.iMDirection[i];
			EvtStatusRsm.iMWork[i]=e.iMWork[i];    	
		}
	}
	public void RPG_EventResume(int iDummy,ObjReq _evtobj,EvtSp e){
		int i;
		// Exact mirror of RPG_EventSuspend. Fields added to one must be added to the other.
		_CopyObj(objEvtResume,_evtobj);
		e.iXpos					=	EvtStatusRsm.iXpos;
		e.iYpos					=	EvtStatusRsm.iYpos;
		e.iState				=	EvtStatusRsm.iState;
		e.iDirection			=	EvtStatusRsm.iDirection;
		for(i=0;i<14;i++){e.iActStatus[i]=EvtStatusRsm.iActStatus[i];}
		for(i=0;i<18;i++){e.iActWork[i]=EvtStatusRsm.iActWork[i];}
		for(i=0;i<5;i++){e.iWork[i]=EvtStatusRsm.iWork[i];}
		
		e.iEvtAdrPage    =   EvtStatusRsm.iEvtAdrPage;
		e.iEvtDataNo     =   EvtStatusRsm.iEvtDataNo;
		e.iEvtPageNo     =   EvtStatusRsm.iEvtPageNo;
		e.iEvtManejerType=   EvtStatusRsm.iEvtManejerType;   
		e.iEvtNowPos     =   EvtStatusRsm.iEvtNowPos;        
		e.iEvtNowAdr     =   EvtStatusRsm.iEvtNowAdr;        
		e.iEvtPageMax    =   EvtStatusRsm.iEvtPageMax;           
		e.iEvtLocalPross =   EvtStatusRsm.iEvtLocalPross;                   
		e.iMCharNo           =   EvtStatusRsm.iMCharNo;
		e.iMActionNo         =   EvtStatusRsm.iMActionNo;
		for(i=0;i<3;i++){e.iEvtAdrManejer[i]			=	EvtStatusRsm.iEvtAdrManejer[i];}
		for(i=0;i<3;i++){e.iEvtPageEventMax[i]		=	EvtStatusRsm.iEvtPageEventMax[i];}
		for(i=0;i<4;i++){
			e.iMDirection[i]=EvtStatusRsm.iMDirection[i];
			e.iMWork[i]=EvtStatusRsm.iMWork[i];    	
		}
		
	}

	/*アクセサリーカウント関数*/

	public int RPG_AccessorieCnt(int iDummy,int no){
		// Returns how many of accessory no are owned but not equipped: the owned count minus each
		// copy that a filled party slot (0 to 6) wears in equip slots 0 to 2. A negative
		// iStatus[7][r] marks an empty slot. The result never drops below zero.
		int r,c=iAccessorieCnt[no];
		if(c>0){
			for(r=0;r<7;r++){
				if(iStatus[7][r]>=0){
					for(int s=0;s<3;s++){
						if(no==iRpgPutAccessorie[iStatus[7][r]][s]){
							if(c==0)break;
							c--;				
						}
					}
				}
			}
		}
		return	c;
	}
	
	public void RPG_WorkInit(int iDummy){
		// The 8-step shake offset pattern. X and Y entries at the same index form one
		// displacement.
		iScreenShakeX[0]=-1;
		iScreenShakeX[1]= 0;
		iScreenShakeX[2]= 1;
		iScreenShakeX[3]= 0;
		iScreenShakeX[4]=-1;
		iScreenShakeX[5]= 0;
		iScreenShakeX[6]= 0;
		iScreenShakeX[7]= 1;

		iScreenShakeY[0]=-1;
		iScreenShakeY[1]= 1;
		iScreenShakeY[2]= 0;
		iScreenShakeY[3]=-1;
		iScreenShakeY[4]= 0;
		iScreenShakeY[5]= 1;
		iScreenShakeY[6]=-1;
		iScreenShakeY[7]= 1;
			int r;

			// Allocates the 50 event slots and the player and resume records. RPG_WorkRelease
			// drops them again, so it must run before any event code.
			for(r=0;r<50;r++)EvtStatus[r]=new EvtSp();
			PlayerStatus=new EvtSp();
			EvtStatusRsm=new EvtSp();
	}
	
	public void RPG_WorkRelease(int iDummy){
		for(int r=0;r<50;r++)EvtStatus[r]=null;
		PlayerStatus=null;
		EvtStatusRsm=null;
		objEvtResume=null;
	}
	
	public void _RPGBATTLE_DEATH_PLAYER(int iDummy,int no){
		int eno=iStatus[7][no];																												//ＥＴＷＯＲＫ開放
		// Bit 0x1000 marks the work slot as released. Killing the task id before creating it keeps
		// only one task per combatant.
		iStatus[5][eno]|=0x1000;
		_TKilx(1610679040+eno
					,1610679040+eno);
		TCB t=_TaskMake(391,1610679040+eno);
		t._work[1]=no;
		t._work[2]=eno;
		_RPGBATTLE_PLAYER_EFFECT_INIT(0, no, eno,false);
}																		

	public void _RPGBATTLE_DEATH_ENEMY(int iDummy,int eno){
				boolean class_hosei=false;
				// Column 40 of the enemy's table row is nonzero for an enemy whose death removes
				// every remaining enemy. Enemies occupy iStatus indices 7 and up, after the 7
				// party slots.
				int flag=Table_GetValue(0,pBinaryData[4],1,iStatus[0][eno],40);
				if(flag==0){
					if((iStatus[5][eno]&0x1000)==0){										//ＥＴＷＯＲＫ開放
							iStatus[5][eno]|=0x1000;
							_TKilx(1610678784+eno
									,1610678784+eno);
							TCB t=_TaskMake(277,1610678784+eno);
							t._work[1]=eno;
							t._work[2]=iStatus[7][eno];
							
							_RPGBATTLE_DEATH_CLEAR_ENEMY_A(0, eno);
							RPG_EnemySprite( 0, 
									iBattleSpriteTP[eno],
									iBattleSpriteOP[eno],
									iBattleSpriteNo[eno],
									4,
									(eno),
									iStatus[7][eno],
									iBattleSpriteX[eno],
									iBattleSpriteY[eno]);
							class_hosei = true;
					}
				}
				else{
					//生存している敵を全て消滅させる
					for(int n=0;n<iBtlEnCnt;n++){
						int no=7+n;
						// Enemies already released are skipped, so each is killed only once.
						if ((iStatus[5][no] & 0x1000) != 0 )
							continue;
								
								_TKilx(1610678784+no
										,1610678784+no);
								iStatus[1][no]=0;
								iStatus[5][no]|=0x1000;
								TCB t=_TaskMake(277,1610678784+no);
								t._work[1]=no;
								t._work[2]=iStatus[7][no];
								
								_RPGBATTLE_DEATH_CLEAR_ENEMY_A(0, no);
								RPG_EnemySprite( 0, 
										iBattleSpriteTP[eno],
										iBattleSpriteOP[eno],
										iBattleSpriteNo[eno],
										4,
										(eno),
										iStatus[7][eno],
										iBattleSpriteX[eno],
										iBattleSpriteY[eno]);
								class_hosei = true;
							}
				}
					// The sound plays once per call, however many enemies fell.
					if (class_hosei)
						_RPG_SE_PLAY(0, 2 );  //敵被杀掉
	}

	/*アクション実行可能か調べる*/
	public int _RPGBATTLE_ACTION_CHECK_ENEMY(int iDummy){
		int n;
		for(int r=0;r<iBtlEnCnt;r++){
			int c=r+7;
			// Returns 1 as soon as a living enemy has bit 0x100000 set, otherwise 0.
			if(_RPGBATTLE_DEATH_CHECK(0, c)==0)if((iStatus[5][c]&0x100000)!=0){n=1;return n;}
		}
		n=0;
		return n;
}
	/*ダメージ計算*/
	public int _RPG_CAL_ATTACK_PARTY(int iDummy,int ch,int eno){
		int value00=RPG_Status_GetAttack(0,0,ch);
		int value01=RPG_Status_GetDefend(0,1,eno);
		int pattr=RPG_Status_GetAttributeAtk(0,0,ch,-1);					//攻撃属性取得
		int eattr=RPG_Status_GetAttributeDef(0,1,eno,pattr);
		// Damage is attack squared over defense, then scaled by the attribute percentage. For
		// example, attack 40 and defense 20 give 80; an attribute of 150 gives 120. Above 10, a
		// random bonus of up to about a tenth is added (0 to 11 here). Masking with 0x7fff keeps
		// the roll non-negative.
		int damege=value00*value00/value01;
		damege=damege*eattr/100;
		if(damege>10){damege+=((rand.nextInt()&0x7fff)%damege)/10;}
		if(iBattleStatusFrame[eno][26]>0){												//防御計算レート
			// Slot 26 holds a physical defense rate as a percentage while its frame count is
			// positive.
			damege=(iBattleStatusValue[eno][26]*damege)/100;
		}
		// Status bit 0x100 halves the final damage.
		if((iStatus[5][eno]&0x100)!=0){
			damege>>=1;
		}
		return damege;
	}
	public int _RPG_CAL_BURST_PARTY(int iDummy,int ch,int eno){
		int burst=0;
		int value00=RPG_Status_GetAttack(0,0,ch);
		int value01=RPG_Status_GetDefend(0,1,eno);
		int uprate=RPG_Status_GetBurstAttack(0,0,ch);
		// The burst rate is a percentage applied to attack squared before dividing by defense.
		burst=(value00*value00)*uprate/100;
		int pattr=RPG_Status_GetAttributeAtk(0,0,ch,-1);					//攻撃属性取得
		int eattr=RPG_Status_GetAttributeDef(0,1,eno,pattr);
		if(value01<=0)value01=1;
		int damege=(burst/value01);
		damege=damege*eattr/100;
		if(damege>10){damege+=((rand.nextInt()&0x7fff)%(damege/10));}
		if(iBattleStatusFrame[eno][26]>0){												//防御計算レート
			damege=(iBattleStatusValue[eno][26]*damege)/100;
		}
		if((iStatus[5][eno]&0x100)!=0){
			damege>>=1;
		}
		return damege;
	}
	public int _RPG_CAL_SKILL_PARTY(int iDummy,int ch,int eno,int magicNo){
		int p1,p2;
		int damege;
		int type=Table_GetValue(0,pBinaryData[1],15,magicNo,2);	//タイプ取得
		// Column 2 selects physical (0) or magic stats. Column 5 is a percentage rate.
		int rate=Table_GetValue(0,pBinaryData[1],15,magicNo,5);  //レート取得
		int pattr=RPG_Status_GetAttributeAtk(0,0,ch,magicNo);		//攻撃属性取得
		int eattr=RPG_Status_GetAttributeDef(0,1,eno,pattr);
		if(type==0){
			p1=RPG_Status_GetAttack(0,0,ch);
			p2=RPG_Status_GetDefend(0,1,eno);
		}else{
			p1=RPG_Status_GetMagicAtk(0,0,ch);
			p2=RPG_Status_GetMagicDef(0,1,eno);
		}
		if(p2<=0)p2=1;
		damege=p1*p1/p2*rate/100*eattr/100;
		// Slot 27 is the magic counterpart of the slot 26 rate.
		if(iBattleStatusFrame[eno][27]>0){												//防御計算レート
			damege=(iBattleStatusValue[eno][27]*damege)/100;
		}
		if(damege>10){damege+=((rand.nextInt()&0x7fff)%(damege/10));}
		if((iStatus[5][eno]&0x100)!=0){
			damege>>=1;
		}
		return damege;
	}
//------------------------------------------------
	public int _RPG_CAL_ATTACK_ENEMY(int iDummy,int ch,int eno){
		int damege;
		int value00=RPG_Status_GetAttack(0,1,eno);
		int value01=RPG_Status_GetDefend(0,0,ch);
		damege=value00*value00/value01;
		if(damege>10){damege+=((rand.nextInt()&0x7fff)%(damege/10));}
		if((iStatus[5][ch]&0x100)!=0){
			damege>>=1;
		}
		if(iBattleStatusFrame[ch][26]>0){												//防御計算レート
			damege=(iBattleStatusValue[ch][26]*damege)/100;
		}
		return damege;
	}
	public int _RPG_CAL_SPECIAL_ENEMY(int iDummy,int ch,int eno,int mgno){
		int damege,value01;
		int type=Table_GetValue(0,pBinaryData[4],5,mgno,2);
		int atk=Table_GetValue(0,pBinaryData[4],5,mgno,5);
		
		if(type==0){
			value01=RPG_Status_GetDefend(0,0,ch);
			damege=atk*atk/value01;
			if(iBattleStatusFrame[ch][26]>0){												//防御計算レート
				damege=(iBattleStatusValue[ch][26]*damege)/100;
			}
		}else{
			value01=RPG_Status_GetMagicDef(0,0,ch);
			if(value01<=0)value01=1;
			damege=(atk*atk/value01);
			if(iBattleStatusFrame[ch][27]>0){												//防御計算レート
				damege=(iBattleStatusValue[ch][27]*damege)/100;
			}
		}

		if(damege>10){damege+=((rand.nextInt()&0x7fff)%(damege/10));}
		if((iStatus[5][ch]&0x100)!=0){
			damege>>=1;
		}
		return damege;
	}
	/*ミスチェック*/
	public int _RPG_MISS_CHECK_PARTY(int iDummy,int ch,int eno){
		int no=0;
		if(iStatus[6][ch]<=0){
				// Rolls 9700 to 9999 out of 0 to 9999 give a 3% miss. After a miss, the next 2
				// checks for this character cannot miss.
				if(((rand.nextInt()&0x7fff)%10000)>=9700){
					iStatus[6][ch]=2;
					no=1;
			}
		}else{
			iStatus[6][ch]--;
		}
		return no;
	}
	public int _RPG_MISS_CHECK_ENEMY(int iDummy,int ch,int eno){
		int damege;
		int val=Table_GetValue(0,pBinaryData[4],1,iStatus[0][eno],24);
		// Column 24 acts as a hit percentage. Returns 1 (miss) when the 0 to 99 roll reaches it.
		if(((rand.nextInt()&0x7fff)%100)>=val){
			damege=1;
		}else{
			damege=0;
		}
		return damege;
	}
	public int _RPG_GET_CreastCnt(int iDummy,int no){
		// Same idea as RPG_AccessorieCnt, but for crests equipped in slot 3.
		int r,c=iRpgCreast[no];
	
		for(r=0;r<7;r++){
			if(iStatus[7][r]>=0){
				if(no==iRpgPutAccessorie[iStatus[7][r]][3]){
					if(c==0)break;
					c--;				
				}
			}
		}
		return	c;		
	}
	/*アクセサリーカウント関数*/
	public int _RPG_GET_AccessorieCnt(int iDummy,int no,int type){
		int r,c=iAccessorieCnt[no];
		if(c>0){
			for(r=0;r<7;r++){
				if(iStatus[7][r]>=0){
					// type picks the equip slot column that is checked.
					if(no==iRpgPutAccessorie[iStatus[7][r]][type]){
						if(c==0)break;
						c--;				
					}
				}
			}
		}
		return	c;	
	}
	/*最大HPから％でゲージ加算*/
	public void RPG_BurstGage(int iDummy,int dm,int ch){
		int HPMAX,BGMAX;
		if(dm>0){
			// Indices below 7 are party members; the rest are enemies.
			if(ch<7){
				HPMAX=RPG_Status_GetHPMax(0, 0, ch);
				BGMAX=RPG_Status_GetBurstMax(0, 0, ch);						//バースト最大値
			}else{
				HPMAX=RPG_Status_GetHPMax(0, 1, ch);
				BGMAX=RPG_Status_GetBurstMax(0, 1, ch);						//バースト最大値
			}
			// The gauge gain scales damage against max HP, truncating in steps of 100. For
			// example, dm 50 and HPMAX 1000 give 6400/1000 = 6, so 600. Any hit adds at least 1,
			// and the total is clamped to the burst maximum.
			int bgage=((((dm<<7)/HPMAX)*100));
			if(bgage<=0)bgage=1;
			iStatus[3][ch]+=bgage;								//加算取得
			if(BGMAX<iStatus[3][ch])iStatus[3][ch]=BGMAX;		//ゲージ最大値に達していたら丸める
		}
	}
	public void _RPGBATTLE_BURU_ENEMY(int iDummy,int no){
		// When column 3 is nonzero, every living enemy shakes instead of only no.
		int flag=Table_GetValue(0,pBinaryData[4],1,iStatus[0][no],3);
		if(flag==0){
			if((iStatus[5][no]&0x1000)==0){
				RPG_EnemySprite( 0, 
						iBattleSpriteTP[no],
						iBattleSpriteOP[no], 
						iBattleSpriteNo[no],
						3,
						no,
						iStatus[7][no],
						iBattleSpriteX[no],
						iBattleSpriteY[no]);
				// Bit 1 of the sprite flag marks a shake in progress.
				iBattleSpriteFlag[no]|=1<<1;
			}
		}else{
			for(int n=0;n<iBtlEnCnt;n++){
				int c=n+7;
				if(_RPGBATTLE_DEATH_CHECK(0, c)==0){
					RPG_EnemySprite( 0, 
							iBattleSpriteTP[c],
							iBattleSpriteOP[c],
							iBattleSpriteNo[c],
							3,
							c,
							iStatus[7][c],
							iBattleSpriteX[c],
							iBattleSpriteY[c]);
					iBattleSpriteFlag[c]|=1<<1;
				}
			}
		}
	}
	public void _RPGBATTLE_BURU_PLAYER(int iDummy,int no){
		int cno=iStatus[7][no];
		RPG_PlayerSprite( 0, 
			iBattleSpriteTP[no],
			iBattleSpriteOP[no],0,
			1,
			cno+70,
			no,
			cno,
			RPG_Status_GetXPos(0,0,no), RPG_Status_GetYPos(0,0,no) );
		iBattleSpriteFlag[cno]|=1<<1;
	}
	/*クリチカルチェック*/
	public int _RPG_CAL_CHECK_CRITICAL_PARTY(int iDummy,int ch){
		int ret=0;
		if(((rand.nextInt()&0x7fff)%100)<RPG_Status_GetCritical(0,0, ch))ret=1;
		return ret;
	}
	public int _RPG_CAL_CHECK_CRITICAL_ENEMY(int iDummy,int eno){
		int ret=0;
		if(((rand.nextInt()&0x7fff)%100)<RPG_Status_GetCritical(0,1, eno))ret=1;
		return ret;
	}
	/*戦闘用カーソルチェッカー*/
	public int _RPGBATTLE_CUR_CHECK_ENEMY(int iDummy,int no,int mode){
		// Steps at most count+1 times in the chosen direction, wrapping around. If everyone is
		// down, it returns whatever index it stopped on.
		for(int r=0;r<=iBtlEnCnt;r++){
			if(_RPGBATTLE_DEATH_CHECK(0, no+7)==0)break;
			if(mode!=0){
				no--;if(no<0)no=iBtlEnCnt-1;
			}
			else{
				no++;if(no>=iBtlEnCnt)no=0;
			}
		}
		return no;
	}
	public int _RPGBATTLE_CUR_CHECK_PLAYER(int iDummy,int no,int mode){
		for(int r=0;r<=iPartyCnt;r++){
			if(_RPGBATTLE_DEATH_CHECK(0, iStatus[7][no])==0 )break;
			if(mode!=0){
				no--;if(no<0)no=iPartyCnt-1;
			}
			else{
				no++;if(no>=iPartyCnt)no=0;
			}
		}
		return no;
	}
	public int RPG_GetPrevCommandChar(int iDummy){
		int n,r,iCount=iBattleCommandCount-1;
		n=0;
		if(iCount>=0){
			// Walks back through earlier commands. It returns how many steps back the first
			// character with frame slot 14 at zero lies, or 0 if a negative entry or the start is
			// reached first.
			for(r=iCount;r>=0;r--){
				n++;
				if(iBattleCommandIndexBak[r]<0){break;}
				if(iBattleStatusFrame[iBattleCommandIndexBak[r]][14]==0){
					return n;
				}
			}
		}
		return 0;
	}
	public void RPG_StatusValueClear(int iDummy,int no){
		// Clears all 38 status effect slots for one combatant.
		for(int r=0;r<38;r++){
			iBattleStatusFrame[no][r]=0;
			iBattleStatusValue[no][r]=0;
		}
	}
	/*LevelUpルーチン*/
	public int _RPG_LEVEL_UP(int iDummy,int no){
		int ret=0;
		// The level is capped at 99. Returns 1 only when it rose.
		if(iStatus[9][no]<99){
			iStatus[9][no]++;
			ret=1;
		}
		return	ret;
	}
	public int _RPG_CLEVEL_UP(int iDummy, int no,int pno){
		int ret=1;
		// Note the opposite sense here: returns 0 when the class level rose (cap 6) and 1 when it
		// was already at the cap.
		if(iStatus[47+pno][no]<6){
			iStatus[47+pno][no]++;
			ret=0;
		}
		return ret;
	}
}
