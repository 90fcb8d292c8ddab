package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	static int iControllerType;
	static int iSceneControllerType;
	
	public static byte[][] pBinaryData;
	static int iRpgMoney;//ตัวแปรเก็บค่าเงิน
	static byte[] iRpgCreast;//ตัวแปรเก็บค่า Crest
	static int[][] iStatus;
	static byte[] iRpgItem;
	static byte[] iRpgItemBack;
	
	static boolean bRpgItemBack;
	
	static byte[] iAccessorieCnt;
	
	static int iRpgPutAccessorie[][];
	
	static boolean bBattleFirstAttack;
	static boolean bBattleBackAttack;
	static int iMapBGM;
	
	static int iBattleNextActiveNo[];
	static int iBattleNextActiveNoE[];
		
	static int iBattleActiveLastIndex, iBattleActiveLastIndexE;

	
	static int iBattleNextActiveGageNo[];//ตัวแปรเก็บ เกจ
	static int iBattleActiveGageLastIndex;
	
	static int iBtlItemUse[];//ตัวแปรเก็บไอเท็ม
	
	static int iBattleExp, iBattleCExp, iBattleMoney;//ตัวแปรเก็บค่า EXP ,Crest Exp. และ Money
	
	static int iRpgDropItem[];//ตัวแปรเก็บไอเทมที่ได้รับ
	static int iRpgDropType[];//ตัวแปรเก็บค่าประเภทไอเทม 0  อาวุธ ยาชุดเครื่างราง ,1 เครือราง ,2 อุปกรณ์
	static int iRpgDropItemCnt;//ตัวแปรนับค่า เก็บไอเทม
	
	static int iBattlePosTBLNo;
	static int iBattleGroupNo;
	static int iBattleBGMChange;
	static int iBattleFlag;
	static int iBtlEnCnt;
	static int iBattleAutoWait;
	static int iBattleBackNo;
	static int iPartyCnt;
	
	static int iBtlEscapeCnt;
	
	static int iBattleSpriteNo[];
	static int iBattleSpriteFlag[];
	static int iBattleSpriteActionNo[];
	static int iBattleSpriteBinNo[];
	static int iBattleSpritePageNo[];
	static int iBackupHP[];
	static int iBackupMP[];
	static int iBackupBurst[];
	
	static int iSceneFlag;
	static boolean bTaskRepeat;
	static int iTouchPushX[] = new int[5];//TouchX
	static int iTouchPushY[] = new int[5];//TouchY
	static boolean bClrBack;
	
	static TCB tcbNow;
	static ObjReq objExec;
	
	/**
	 * Battle state machine, one step per call: the case chosen by md does its work, then sets
	 * tcbNow.md to the next step and clears tcbNow.lp so that step starts fresh.
	 */
	public void RpgBattle(int md)
	{
		switch(md)
		{
		case 0x0034:
			//Task Kill
			_TKilx(0x60015100,0x600151FF);
			
			// A zero _work[1] runs the scene transition and waits in 0x0035 for flag 0x10 to
			// clear; any other value goes straight to 0x0036.
			if(tcbNow._work[1] ==0)
			{
			//Task Make
			TCB task = _TaskMake(28 ,0x60015100);
			task._work[0] =8;
			task._work[1] =1;
			task._work[12] =0;
			task._work[23] =0x7000001A;
			
			iSceneFlag |=0x0010;
			_RPG_SE_PLAY(0,3);
			tcbNow.md =0x0035;
			tcbNow.lp =0;
			}
			else
			{
				tcbNow.md =0x0036;
				tcbNow.lp =0;
				_TaskMake(76 ,0x60010001);
			}
			bRpgItemBack =true;
			
			// The 32 item counts and the 7 HP, MP and Burst values are saved before the battle
			// starts, while bRpgItemBack is true.
			for(int i =0;i <32;++i)
			{
				iRpgItemBack[i] =iRpgItem[i];
			}
			
			for(int i =0;i <7;++i)
			{
				iBackupHP[i] =iStatus[1][i];
				iBackupMP[i] =iStatus[2][i];
				iBackupBurst[i] =iStatus[3][i];
			}
			
			// Column 14 of the group row decides whether the battle may change the BGM; a value of
			// 0 allows the BGM calls in 0x0039 and 0x0052.
			iBattleBGMChange =Table_GetValue(0,pBinaryData[4],2,iBattleGroupNo,14);
			if(iBattleBGMChange ==0)
			{
				_RPG_BGM_PLAY(0,0);
			}
			
			_Tskipx(0x60000001,0x60000FFF,0xff);
			break;
			
		case 0x0035:
			// Flag 0x10, set when the transition task is made, is waited on until it clears;
			// 0x0044, 0x0047, 0x004b and 0x006a wait on it the same way.
			if((iSceneFlag &0x0010) ==0)
			{
				tcbNow.md =0x0036;
				tcbNow.lp =0;
				//Task Make
				_TaskMake(76 ,0x60010001);
				bTaskRepeat =true;
			}
			break;
			
		case 0x0036:
			tcbNow.md =0x0037;
			tcbNow.lp =0;
			break;
			
			//DataLoad
		case 0x0037:
			iBattlePosTBLNo =Table_GetValue(0,pBinaryData[4],2,iBattleGroupNo,9);
			
			//Task Make
			_TaskMake(80 ,0x60010003);
			iBattleAutoWait =0;
			
			//Task Make
			_TaskMake(389 , 0x60010002);
			_TaskMake(275 ,0x60010002);
			
			iBattleFlag =0;
			// The action queues hold 13 entries each, and -1 marks a free entry.
			for(int i =0;i <13;++i)
			{
				iBattleNextActiveNo[i] =-1;
				iBattleNextActiveNoE[i] =-1;
			}
			iBattleActiveLastIndex =0;
			iBattleActiveLastIndexE =0;
			for(int i =0;i <13;++i)
			{
				iBattleNextActiveGageNo[i] =-1;
			}
			iBattleActiveGageLastIndex =0;
			for(int i =0;i <4;++i)
			{
				iBtlItemUse[i] =0;
			}
			iBattleExp =0;
			iBattleCExp =0;
			iBattleMoney =0;
			iBtlEscapeCnt =0;
			for(int i =0;i <6;++i)
			{
				iRpgDropItem[i] =0;
				// -1 marks a free drop entry; only the first iRpgDropItemCnt entries are read in
				// 0x005e.
				iRpgDropType[i] =-1;
			}
			iRpgDropItemCnt =0;
			
			//Item Buf
			RPG_ItemBuf(0);
			tcbNow.md =0x0038;
			tcbNow.lp =0;
			break;
			
		case 0x0038:
			iBattleFlag |=4;
			tcbNow.md =0x0039;
			tcbNow.lp =0;
			break;
			
		case 0x0039:
			if(iBattleBGMChange ==0)
			{
				_RPG_BGM_PLAY(0,Table_GetValue(0,pBinaryData[4],2,iBattleGroupNo,11));
			}
			_TKilx(0x60015100,0x600151FF);
			tcbNow.md =0x003a;
			tcbNow.lp =0;
			break;
			
		case 0x003a:
			_TKilx(0x60015200,0x600152FF);
			bClrBack =true;
			tcbNow.md =0x003c;
			tcbNow.lp =0;
			
			//Task Make(Attack message)
			if(bBattleFirstAttack)
			{
				TCB task = _TaskMake(63 ,0x60010F00);
				task._work[0] =0;
			}
			else if(bBattleBackAttack)
			{
				TCB task = _TaskMake(63 ,0x60010F00);
				task._work[0] =1;
			}
			break;
			
		case 0x003b:
			_TLoop(17 ,60);
			break;
			
		case 0x003c:
			iBattleFlag &=~4;
			tcbNow.md =0x003d;
			tcbNow.lp =0;
			break; 
			
			//BattleWait
		case 0x003d:
			// Both checks run in the same pass, so when flag 8 is set and a side is also wiped
			// out, the win or lose step set later replaces 0x0069.
			if((iBattleFlag &8)!=0)
			{
				_TKilx(0x60010003,0x60010003);
				tcbNow.md =0x0069;
				tcbNow.lp =0;
			}
			
			// Enemies are checked before the party, so when both sides fall in the same frame the
			// battle counts as a win.
			if(_RPGBATTLE_DEATH_CHECK_ENEMY(0)>=iBtlEnCnt)
			{
				_TKilx(0x60010003,0x60010003);
				tcbNow.md =0x0052;
				tcbNow.lp =0;
			}
			else if(_RPGBATTLE_DEATH_CHECK_PARTY(0)>=iPartyCnt)
			{
				_TKilx(0x60010003,0x60010003);
				tcbNow.md =0x0045;
				tcbNow.lp =0;
			}
			break;
			
		case 0x003e:
			if((iBattleFlag &0x00100000) ==0)
			{
				_TKilx(0x60010003,0x60010003);
				tcbNow.md =0x0052;
				tcbNow.lp =0;
			}
			break;
			
		case 0x003f:
			RPG_BinarySprite(0,0x60010F00,0x400000D3,0,2,216,0,0);
			
			if(tcbNow._work[0] ==0)
			{
				Table_String(0,0x60010F00,0x400000D5,12,216,0xffffff,6,2,103,0);
			}
			else
			{
				Table_String(0,0x60010F00,0x400000D5,12,216,0xffffff,6,2,104,0);
			}
			tcbNow.md =0x0040;
			tcbNow.lp =0;
			break;
			
		case 0x0040:
			_TLoop(19 ,65);
			break;
			
			//Task Kill
		case 0x0041:
			_TKilx(0x60010F00,0x60010F00);
			_TKill();
			break;
			
			
		case 0x0043:
		{
			_TKilx(0x60015100,0x600151FF);
			TCB task = _TaskMake(28 ,0x60015100);
			task._work[0] =9;
			task._work[1] =1;
			task._work[12] =0;
			task._work[23] =0x7000001A;
			
			iSceneFlag |=0x10;
			tcbNow.md =0x0044;
			tcbNow.lp =0;
		}
			break;
			
		case 0x0044:
			if((iSceneFlag &0x10)==0)
			{
				tcbNow.md =0x006d;
				tcbNow.lp =0;
			}
			break;
			
			//Battle Lose
		case 0x0045:
			_TLoop(17 ,70);
			break;
			
		case 0x0046:
			if((iBattleFlag &0x00100000) ==0)
			{
				_TKilx(0x60010E00,0x60010EFF);
				
				//Task Make
				TCB task = _TaskMake(28 ,0x60010E00);
				task._work[0] =7;
				task._work[1] =1;
				task._work[12] =0;
				task._work[23] =0x7000001A;
				
				iSceneFlag |=0x10;
				tcbNow.md =0x0047;
				tcbNow.lp =0;
			}
			break;
			
			//BGM Stop
		case 0x0047:
			if((iSceneFlag &0x10)==0)
			{
				_RPG_BGM_PLAY(0,0);
				tcbNow.md =0x0048;
				tcbNow.lp =0;
			}
			break;
			
			//Battle Clear(Lose)
		case 0x0048:
		{
			int tp =0x60010E00;
			for(int i =0 ;i <6;++i)
			{
				Sprite_ReleaseImage(0,i+1);
			}
			RPG_Map_Release(0,iBattleBackNo);
			
			//Task Kill
			_TKilx(0x60010002,0x6001FFFF);
			
			RPG_BinarySprite(0,tp,0x40000093,0,2,345,0,0);
			
			tcbNow.md =0x0049;
			tcbNow.lp =0;
		}
			break;
			
		case 0x0049:
			_TLoop(34 ,74);
			break;
			
			//Task Kill
		case 0x004a:
		{
			_TKilx(0x60010E00,0x60010EFF);
			
			//Task Make
			TCB task = _TaskMake(28 ,0x60010E00);
			task._work[0] =7;
			task._work[1] =1;
			task._work[12] =0;
			task._work[23] =0x7000001A;
			
			iSceneFlag |=0x10;
			tcbNow.md =0x004b;
			tcbNow.lp =0;
		}
			break;
			
		case 0x004b:
			if((iSceneFlag & 0x10 )==0)
			{
				tcbNow.md =0x0277;
				tcbNow.lp =0;
			}
			break;
			
		case 0x004c:
			_Tskipx(0x60000001,0x60001000,0xff);
			_TFlag(0x60000001,0x60001000,0x20 ,-0x21,0);
			break;
			
			
		case 0x004d:
			tcbNow._work[0] =0;
			_SetAct(3,tcbNow._work[2]);
			_SetObj(tcbNow._work[8]);
			Sprite_SpriteSet(0 ,tcbNow._work[2],tcbNow._work[3]);
			Sprite_ActionSet(0,tcbNow._work[4]);
			
			if(tcbNow._work[9] ==0)
			{
				tcbNow.md =0x004e;
				tcbNow.lp =0;
			}
			else
			{
				tcbNow.md =0x004f;
				tcbNow.lp =0;
			}
			// Calls Game again right away so the sprite step chosen above runs in this frame as
			// well.
			Game(tcbNow.md);
			break;
			
			//Party Sprite Action
		case 0x004e:
			Sprite_ActionRun(0);
			if(Sprite_ActionLoopCnt(0) ==1)
			{
				
				// Bit 0x4000 is set once the action loops or ends, and bit 0x2000 only while the
				// action has ended.
				iBattleSpriteFlag[tcbNow._work[10]] |=0x4000;
			}
			
			if(Sprite_ActionEnd(0) !=0)
			{
				iBattleSpriteFlag[tcbNow._work[10]] |=0x4000;
				iBattleSpriteFlag[tcbNow._work[10]] |=0x2000;
			}
			else
			{
				iBattleSpriteFlag[tcbNow._work[10]] &=~0x2000;
			}
			
			// Flag 4 asks for a new action from the sprite's own table and also clears the pending
			// flag 2.
			if((iBattleSpriteFlag [tcbNow._work[10]] &4) !=0)
			{
				iBattleSpriteFlag[tcbNow._work[10]] &=~2;
				iBattleSpriteFlag[tcbNow._work[10]] &=~4;
				Sprite_ActionSet(0,Table_GetValue(0,pBinaryData[iBattleSpriteBinNo[tcbNow._work[10]]],
											iBattleSpritePageNo[tcbNow._work[10]],iBattleSpriteActionNo [tcbNow._work[10]],2));
			}
			
			if((iBattleSpriteFlag [tcbNow._work[10]] &2) !=0)
			{
				if(Sprite_ActionEnd(0) !=0)
				{
					iBattleSpriteFlag[tcbNow._work[10]] &=~2;
					
					//Player Init
					_RPGBATTLE_PLAYER_DRAW_INIT(0,tcbNow._work[10],tcbNow._work[11]);
				}
			}
			objExec.x =tcbNow._work[5];
			objExec.y =tcbNow._work[6];
			break;
			//Enemy Sprite Action
		case 0x004f:
			Sprite_ActionRun(0);
			
			if(Sprite_ActionLoopCnt(0) ==1)
			{
				iBattleSpriteFlag[tcbNow._work[10]] |=0x4000;
			}
			
			if(Sprite_ActionEnd(0) !=0)
			{
				iBattleSpriteFlag [tcbNow._work[10]] |=0x4000;
				iBattleSpriteFlag [tcbNow._work[10]] |=0x2000;
			}
			else
			{
				iBattleSpriteFlag [tcbNow._work[10]] &=~0x2000;
			}
			
			if((iBattleSpriteFlag[tcbNow._work[10]] &2) !=0)
			{
				if(Sprite_ActionEnd(0) !=0)
				{
					iBattleSpriteFlag[tcbNow._work[10]] &=~2;
					Sprite_ActionSet(0,Table_GetValue(0,pBinaryData[4],0,iBattleSpriteNo [tcbNow._work[10]]
												,2));
				}
			}
			objExec.x =tcbNow._work[5];
			objExec.y =tcbNow._work[6];
			break;
			
		case 0x0050:
			iBattleFlag |=0x1000;
			tcbNow._work[10] =0;
			tcbNow.md =0x0051;
			tcbNow.lp =0;
			break;
		case 0x0051:
		{
			boolean bSelect= false;
			for(int j =0 ;j < 2;++j)
			{
				int _tpx =iTouchPushX[j];
				int _tpy =iTouchPushY[j];
				int _x =Table_GetValue(0,pBinaryData[0],11,11 ,0);
				int _y =Table_GetValue(0,pBinaryData[0],11,11 ,1);
				int _w =Table_GetValue(0,pBinaryData[0],11,11 ,2);
				int _h =Table_GetValue(0,pBinaryData[0],11,11 ,3);
				// The bounds are strict, so a touch on the edge of the button misses it; only the
				// first two touch points are checked.
				if( _x <_tpx && _x +_w >_tpx &&
					_y <_tpy && _y +_h >_tpy)
				{
					bSelect =true;
					break;
				}
			}
			
			// The toggle always runs on the first pass, when _work[10] is 0; after that it runs
			// only on a touch inside the button.
			if(bSelect ==false && tcbNow._work[10] !=0)
			{
				
			}
			else
			{
				_TKilx(0x60013200,0x60013200);
				if((iBattleFlag &0x1000) !=0)
				{
					iBattleFlag &=~0x1000;
					TableSprite(0,0x60013200,1073744640 ,0,2,247,0,0);
				}
				else
				{
					iBattleFlag |=0x1000;
					TableSprite(0,0x60013200,1073744640 ,0,2,248,0,0);
				}
				tcbNow._work[10] =1;
			}
		}
			break;
			
		case 0x0052:
		{
			int tp =0x60010300;
			
			// This step does nothing until flag 0x00100000 clears, so it runs again on each call
			// until then.
			if((iBattleFlag &0x00100000) ==0)
			{
				_TKilx(0x60013200,0x60013200);
				_TKilx(0x60014100,0x600141FF);
				_TKilx(0x60014110 ,0x6001420F);
				
				if((iBattleFlag &0x00100000) ==0)
				{
					_TKilx(0x60010300,0x60010307);
					_TKilx(0x60010700,0x6001071F);
					
					if(iBattleBGMChange ==0)
					{
						_RPG_BGM_PLAY(0,14);
					}
					
					for(int i =0 ; i <4;++i)
					{
						// Only living members get the task made here, with a task id offset by the
						// character index; frames are cleared for every member, living or not.
						int ch =iStatus[7][i];
						if(ch >=0)
						{
							if(_RPGBATTLE_DEATH_CHECK(0,ch)==0)
							{
								//Task Make
								 TCB task = _TaskMake(0x0189 ,tp +ch);
								task._work[1] =i;
								task._work[2] =ch;
							}
							RPG_Special_FrameClear(0,ch);
						}
					}
					tcbNow.md =0x0054;
					tcbNow.lp =0;
				}
			}
		}
			break;
			
		case 0x0053:
			_TLoop(20 ,84);
			break;
			
		case 0x0054:
			for(int i =0 ;i< 4;++i)
			{
				iBtlItemUse[i] =0;
			}
			
			if((iBattleFlag &0x2000) ==0)
			{
				tcbNow.md =0x0056;
				tcbNow.lp =0;
				
				tcbNow._work[10] =0;
				tcbNow._work[11] =0;
				tcbNow._work[12] =0;
			}
			else
			{
				tcbNow.md =0x0068;
				tcbNow.lp =0;
			}
			break;
			
		case 0x0055:
			_TLoop(10 ,0x56);
			break;
			
			
			/*** EXP Main ***/
		case 0x0056:
		{
			RPG_BinarySprite(0,0x60010F00,0x400000D4 ,0,2,216,0,0);
			RPG_BinarySprite(0,0x60010F00,0x400000D4 ,0,2,220,0,0);
			SceneTextBufClear(0,24);
			// RPG_TextAppendNum returns the digit count; at 12 pixels per digit the label after
			// the number starts at x+12, for example 5 digits gives x = 60 and the label at 72.
			int x = RPG_TextAppendNum(0,24,iBattleExp,0,7) *12;
			//Task Make
			 TCB task = _TaskMake(0x01b2 ,0x60016100);
			task._work[0] =0;
			task._work[1] =24;
			task._work[2] =12;
			task._work[3] =216;
			task._work[4] =0;
			task._work[5] = 0xffffff;
			task._work[6] =0x40000FFF;
			
			Table_String(0,0x60016100 ,0x40000E70,x+12 ,216 ,0xffffff,6 ,2,42,0);
			for(int i =0 ;i <4 ;++i)
			{
				if(iStatus[7][i] >=0)
				{
					if(_RPGBATTLE_DEATH_CHECK(0,iStatus[7][i]) ==0)
					{
						iStatus[8][iStatus[7][i]] += iBattleExp;
						// EXP is capped at 99999999 after it is added, so a sum that overflows int
						// and wraps negative gets past this cap.
						if(iStatus[8][iStatus[7][i]] > 99999999)
						{
							iStatus[8][iStatus[7][i]] = 99999999;
						}
						
						if(iStatus[9][iStatus[7][i]] <99)
						{
							for(int j =0 ;j<99 ;++j)
							{
								int NextExp =Table_GetValue(0,
								pBinaryData[1],iStatus[7][i]+1,iStatus[9][iStatus[7][i]]+1 ,1);
								
								// NextExp is read again on every pass, so one large EXP gain can
								// raise several levels in a row; the loop ends on the first level
								// not reached, at level 99, or when _RPG_LEVEL_UP returns 0, and
								// never runs more than 99 times.
								if(iStatus[8][iStatus[7][i]] >=NextExp && 
									iStatus[9][iStatus[7][i]] <99 && 
									_RPG_LEVEL_UP(0,iStatus[7][i]) !=0)
								{
									// Bit i marks party slot i as levelled up; step 0x0060 reads
									// this mask, one slot per pass.
									tcbNow._work[10] |=(1<<i);
								}				
								else
								{
									break;
								}
							}
						}
					}
				}
			}
			tcbNow.md =0x0058;
			tcbNow.lp =0;
		}
			break;
		case 0x0057:
			_TLoop(40 ,88);
			break;
		case 0x0058:
			// A positive X touch moves on to the next page, so a touch at X = 0 is ignored.
			if(iTouchPushX[0] >0)
			{
				_TKilx(0x60016100,0x600161FF);
				tcbNow.md =0x0059;
				tcbNow.lp =0;
			}
			break;
			
		case 0x0059:
		{
			SceneTextBufClear(0,24);
			//実現に桁数を返す
			int x = RPG_TextAppendNum(0,24,iBattleCExp,0,7) *12;
			
			//Task Make
			 TCB task1 =_TaskMake(0x01b2 ,0x60016100);
			task1._work[0] =0;
			task1._work[1] =24;
			task1._work[2] =12;
			task1._work[3] =216;
			task1._work[4] =0;
			task1._work[5] = 0xffffff;
			task1._work[6] =0x40000FFF;
			
			Table_String(0,0x60016100,0x40000E70,x+12 ,216 ,0xffffff,6,2,43,0);
			for(int i =0 ;i<4 ;++i)
			{
				int ch =iStatus[7][i];
				if(ch >=0)
				{
					int crest =iRpgPutAccessorie[ch][3];
					if(_RPGBATTLE_DEATH_CHECK(0,ch) ==0)
					{
						// The crest in accessory slot 3 picks the status rows used: row crest+10
						// holds crest EXP and row crest+47 holds crest level.
						iStatus[crest+10][ch] +=iBattleCExp;
						if(iStatus[crest+10][ch] >9999)
						{
							iStatus[crest+10][ch] =9999;
						}
						if(iStatus[crest+47][ch] <6 &&
							 iStatus[crest+10][ch] <9999)
						{
							for(int j =0 ;j <6;++j)
							{
								int NextExp =Table_GetValue(0,pBinaryData[1]
														,8,iStatus[crest+47][ch]+1,crest+1);
								// The crest loop carries on only while _RPG_CLEVEL_UP returns 0,
								// the reverse of the level check above, and it stops at crest
								// level 6.
								if(iStatus[crest+10][ch] >=NextExp &&
									iStatus[crest+47][ch] <6 &&
									_RPG_CLEVEL_UP(0,ch,crest) ==0)
								{
									// Bit i in _work[11] marks a crest level-up for slot i, paired
									// with the level-up bits in _work[10].
									tcbNow._work[11] |=(1<<i);
								}
								else
								{
									break;
								}
							}
						}
					}
				}
			}
			
			tcbNow.md =0x005b;
			tcbNow.lp =0;
		}
			break;
			
		case 0x005a:
			_TLoop(40,91);
			break;
			
			//Money
		case 0x005b:
			if(iTouchPushX[0] >0)
			{
				_TKilx(0x60016100,0x600161FF);
				tcbNow.md =0x005c;
				tcbNow.lp =0;
			}
			break;
		case 0x005c:
		{
			//RPG_MONEY
			iRpgMoney +=iBattleMoney;
			// Money is capped at 999999; for example 999000 + 5000 = 1004000 is stored as 999999.
			if(iRpgMoney >999999)
			{
				iRpgMoney =999999;
			}
			
			SceneTextBufClear(0,24);
			
			int x =RPG_TextAppendNum(0,24,iBattleMoney,0,7) *12;
			
			//Task Make
			TCB task =_TaskMake(0x01b2 ,0x60016100);
			task._work[0] =0;
			task._work[1] =24;
			task._work[2] =12;
			task._work[3] =216;
			task._work[4] =0;
			task._work[5] = 0xffffff;
			task._work[6] =0x40000FFF;
			
			Table_String(0,0x60016100,0x40000E70,x+12 ,216,0xffffff,6,2,44,0);
			tcbNow.md =0x005d;
			tcbNow.lp =0;
		}
			break;
			
		case 0x005d:
			if(iTouchPushX[0] >0)
			{
				_TKilx(0x60016100,0x600161FF);
				
				if(iRpgDropItemCnt >0)
				{
					tcbNow._work[12] =0;
					tcbNow.md =0x005e;
					tcbNow.lp =0;
				}
				else
				{
					_TKilx(0x60010F00,0x60010F01);
					tcbNow.md =0x0060;
					tcbNow.lp =0;
					_TKilx(0x60010700,0x60010711);
				}
			}
			break;
		case 0x005e:
		{
			int index =tcbNow._work[12];
			
			// A drop type outside 0..2 matches no case, so no item name is shown and nothing is
			// added; the drop message is still shown after the switch.
			switch(iRpgDropType[index])
			{
			case 0://武器、治療、アイテム
				Table_String(0,0x60016100,0x40000E70,116,216,0xffffff,6,3,iRpgDropItem[index],0);
				// A drop is counted only while the stock is under 99, so a drop at 99 is still
				// shown but adds nothing; the same rule holds for crests and accessories below.
				if(iRpgItem[iRpgDropItem[index]] <99)
				{
					iRpgItem[iRpgDropItem[index]] += 1;
					RPG_Reference_SetFlag(0,1,iRpgDropItem[index]);
				}
				break;
			case 1://紋章
				Table_String(0,0x60016100,0x40000E70,116,216,0xffffff,6,9,iRpgDropItem[index],0);
				
				if(iRpgCreast[iRpgDropItem[index]] <99)
				{
					iRpgCreast[iRpgDropItem[index]] += 1;
					RPG_Reference_SetFlag(0,2,iRpgDropItem[index]);
				}
				break;
			case 2://アクセサリ
				Table_String(0,0x60016100,0x40000E70,116,216,0xffffff,6,18,iRpgDropItem[index],0);
				
				if(iAccessorieCnt[iRpgDropItem[index]] <99)
				{
					iAccessorieCnt[iRpgDropItem[index]] += 1;
					RPG_Reference_SetFlag(0,0,iRpgDropItem[index]);
				}
				break;
			}

			Table_String(0,0x60016100,0x40000E70,12,216,0xffffff,6,2,45,0);
			tcbNow.md =0x005f;
			tcbNow.lp =0;
		}
			break;
		case 0x005f:
			if(iTouchPushX[0] >0)
			{
				_TKilx(0x60016100,0x600161FF);
				tcbNow._work[12] +=1;
				if(tcbNow._work[12] >=iRpgDropItemCnt)
				{
					_TKilx(0x60010F00,0x60010F01);
					
					tcbNow._work[12] =0;
					tcbNow._work[13] =0;
					
					tcbNow.md =0x0060;
					tcbNow.lp =0;
					
					_TKilx(0x60010700,0x60010711);
				}
				else
				{
					tcbNow.md =0x005e;
					tcbNow.lp =0;
				}
			}
			break;
		case 0x0060:
		{
			boolean ret =false;
			int op =0x400000C5;
			// iStatus[7] maps party slot to character index; a negative value means the slot is
			// empty.
			int ch =iStatus[7][tcbNow._work[12]];
			
			// _work[12] walks party slots 0..3; a slot with both bits set gets the combined
			// sprite, and a slot with one bit gets that bit's sprite.
			if((tcbNow._work[10]&(1<<tcbNow._work[12]))!=0 && (tcbNow._work[11]&(1<<tcbNow._work[12]))!=0)
			{
				ret =true;
				RPG_BinarySprite(0,0x60016100,op,0,1,ch+100,0,0);
				RPG_BinarySprite(0,0x60016100,op+1,0,2,219,0,0);
			}
			else if((tcbNow._work[10]&(1<<tcbNow._work[12]))!=0)
			{
				ret =true;
				RPG_BinarySprite(0,0x60016100,op,0,1,ch+100,0,0);
				RPG_BinarySprite(0,0x60016100,op+1,0,2,30,0,0);
			}
			else if((tcbNow._work[11]&(1<<tcbNow._work[12]))!=0)
			{
				ret =true;
				RPG_BinarySprite(0,0x60016100,op,0,1,ch+100,0,0);
				RPG_BinarySprite(0,0x60016100,op+1,0,2,31,0,0);
			}
			
			if(ret)
			{
				tcbNow._work[13] =1;
				_RPG_SE_PLAY(0,41);
			}
			
			tcbNow._work[12] +=1;
			
			// After slot 3 the walk goes to the summary; a slot with nothing to show moves
			// straight on to the next slot.
			if(tcbNow._work[12] ==4)
			{
				tcbNow.md =0x0065;
				tcbNow.lp =0;
			}
			else if(ret)
			{
				tcbNow.md =0x0061;
				tcbNow.lp =0;
				tcbNow._work[14] =ch;
			}
			else
			{
				tcbNow.md =0x0060;
				tcbNow.lp =0;
			}
		}
			break;
		case 0x0061:
			_TLoop( 20 , 98);
			break;
		case 0x0062:
		{
			int ch =tcbNow._work[14];
			int op =0x400000C5;
			_TKilx(0x60016100,0x600161FF);
			RPG_BinarySprite(0,0x60016100,op,0,1,ch+140,0,0);
			RPG_BinarySprite(0,0x60010F00,0x400000D4 ,0,2,220,0,0);
			tcbNow.md =0x0063;
			tcbNow.lp =0;
		}
			break;
		case 0x0063:
			_TLoop(10 , 100);
			break;
		case 0x0064:
			if(iTouchPushX[0]>0)
			{
				_TKilx(0x60010F00,0x60010F01);
				tcbNow.md =0x0060;
				tcbNow.lp =0;
			}
			break;
		case 0x0065:
			if(tcbNow._work[10] ==0 && tcbNow._work[11] ==0)
			{
				tcbNow.md =0x0068;
				tcbNow.lp =0;
			}
			else
			{
				_TLoop(10, 0x68);
			}
			break;
		case 0x0066:
			if(iTouchPushX[0]>0)
			{
				tcbNow.md =0x0068;
				tcbNow.lp =0;
			}
			break;
		case 0x0067:
		{
			++(tcbNow._work[12]);
			_TKilx(0x60016100,0x600161FF);
			if(tcbNow._work[12] ==4)
			{
				tcbNow.md =0x0068;
				tcbNow.lp =0;
			}
			else
			{
				tcbNow.md =0x0060;
				tcbNow.lp =0;
			}
		}
		break;
		case 0x0068:
			_TLoop(8 , 105);
			break;
		case 0x0069:
			_TKilx(0x60015100,0x600151FF);
		{
			//Task Make
			TCB task =_TaskMake(0x001c,0x60015100);
			task._work[0] =9;
			task._work[1] =1;
			task._work[12] =0;
			task._work[23] =0x7000001A;
			
			iSceneFlag |=0x0010;
			tcbNow.md =0x006a;
			tcbNow.lp =0;
		}
			break;
			
		case 0x006a:
			if((iSceneFlag &0x0010) ==0)
			{
				_TKilx(0x60013200,0x60013200);
				_TKilx(0x60014100,0x600141FF);
				_TKilx(0x60014110,0x6001420F);
				_TKilx(0x60010300,0x60010307);
				_TKilx(0x60010700,0x6001071F);
			tcbNow.md =0x006b;
			tcbNow.lp =0;
			}
			break;
		case 0x006b:
			Sprite_ReleaseImage(0,4);
			System.gc();
			// The end of this range grows with iBtlEnCnt, so every enemy task is covered.
			_TKilx(0x60010200,0x60010207+iBtlEnCnt);
			_TKilx(0x60010300,0x60010307);
			tcbNow.md =0x006d;
			tcbNow.lp =0;
			break;
		case 0x006c:
			if((iBattleFlag&0x00000004)!=0)
			{
			}
			break;
			
		//TASK End
		case 0x6d:
			_RPG_BGM_PLAY(0,iMapBGM);
			bClrBack =true;
			{
				//Kill
				_TKilx(0x60015100,0x600151FF);
				_Tskipx(0x60000001,0x60001000,0x01);
				_TKilx(0x60010000,0x6010FFFF);
				
				_TFlag(0x60000001,0x60001000,0,-0x61,0);
				Sprite_ReleaseImage(0,3);
				Sprite_ReleaseImage(0,4);
				Sprite_Release(0,4);
				
				for(int i =0;i < 4;++i)
				{
					int _ch = iStatus [7][i];
					if(_ch>=0)
					{
						// A member at 0 HP or less comes out of battle with 1 HP, and field 5 is
						// cleared for every member.
						if(iStatus[1][_ch] <=0)
						iStatus[1][_ch] =1;
						
						iStatus[5][_ch] =0;
					}
				}
				// The saved item state is dropped and the scene's controller type is restored when
				// the battle task ends.
				bRpgItemBack =false;
				iControllerType =iSceneControllerType;
			}
			break;
		}
	}
}
