package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
        
	static int iBattleCmdSelect = 0;

	static int iBtlEnCnt = 0;
	static int iPartyCnt = 0;
	
	static TCB tcbNow;
	static int SceneValue[] = new int[128];

	static int iBattleCmdPlayer = 0;
	static int iBattleCmdOldIndex = 0;
	
	static int iDeleteItemWindow = 0;

	static int iBattleCmdKill = 0;
	static int iBattleCmdOK = 0;
	static int iBattleCmdType = 0;
	
	static int iStatus[][];
	static int iBattleSpriteX[];
	static int iBattleSpriteY[];
	
	public static byte[][] pBinaryData;
	
	//For Touch Button
	static int iSelectItemNo = 0;
	static int iTouchPushX[] = new int[5];
	static int iTouchPushY[] = new int[5];

	/**
	 * Runs one step of the battle command state machine for the current task tcbNow; md picks the
	 * state and each state either waits for the next frame or sets md and lp and calls Game to
	 * move on at once.
	 */
	public void RpgCMD(int md)
	{
		
		switch(md)
		{
		case 257:
			tcbNow._work[10] = -1;
			// _work[11] holds the cursor that was last drawn and _work[10] the current one; -2
			// differs from every button index and from -1, so the first frame always redraws the
			// panel.
			tcbNow._work[11] = -2;
			tcbNow._work[12] = 0;
			tcbNow._work[15] = 0;
			tcbNow._work[16] = 0;
			iBattleCmdPlayer = 0;
			iBattleCmdOldIndex = 0;
			// _work[12] becomes 1 when iStatus[3] for this actor has reached its burst maximum;
			// while it is 0, button 0 is neither drawn nor accepted as a touch.
			if(iStatus[3][tcbNow._work[0]] >= RPG_Status_GetBurstMax(0,0,tcbNow._work[0]))
			{
				tcbNow._work[12] = 1;
			}
			
			iBattleCmdKill = 0;
			iBattleCmdType = 0;
			iBattleCmdSelect = 0;
			tcbNow.md = 258;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;
			
		case 258:
			{
				int iSelect = 0;
				int i,j,x,y;
				int double_click = 0;
				
				if(iStatus[3][tcbNow._work[0]] >= RPG_Status_GetBurstMax(0,0,tcbNow._work[0]))
				{
					if(tcbNow._work[12] == 0)
					{
						// The burst button has just become available, so the old cursor is cleared
						// to force the panel to be redrawn with button 0 included.
						tcbNow._work[11] = -2;
					}
					tcbNow._work[12] = 1;
				}
				
				if(iBattleCmdType < 0)//Cancelled: reset the cursor
				{
					tcbNow._work[10] = -1;
					tcbNow._work[11] = -2;
				}
				
				if(iBattleCmdKill == 0)
				{
					// While item or type 3 selection is running, the command panel ignores touches
					// so a single tap is not read by both windows.
					if(iBattleCmdType == 1 || iBattleCmdType == 3)
					{
						//Do not Check key
					}
					else
					{
						// Only the first two touch slots are checked, and the first slot that hits
						// a button wins.
						for(j=0;j<2;j++)
						{
							
							x = iTouchPushX[j];
							y = iTouchPushY[j];
							
							// Buttons 0 to 5 use rectangles 13 to 18 of table 11; every edge test
							// is strict, so a touch exactly on an edge does not count.
							for(i=0;i<6;i++)
							{
								int _x = Table_GetValue(0,pBinaryData[0],11,i+13,0);
								int _y = Table_GetValue(0,pBinaryData[0],11,i+13,1);
								int _w = Table_GetValue(0,pBinaryData[0],11,i+13,2);
								int _h = Table_GetValue(0,pBinaryData[0],11,i+13,3);
								
								if(_x < x && _x + _w > x
									&& _y < y && _y + _h > y)
									if(i == 0 && tcbNow._work[12] == 0)
									{
										//Do Nothing
									}
									else
									{
										iSelect = 1;
										tcbNow._work[10] = i;
										// A touch on the button that is already highlighted counts
										// as a double tap; it is passed on in _work[3], and the
										// target states then confirm without waiting.
										if(tcbNow._work[10] == tcbNow._work[11])
										{
											double_click = 1;
										}
										else
											_RPG_SE_PLAY(0,43);
										
										break;
									}
								
								
							}
							
							if(iSelect != 0)
								break;
						}
					}
					
					if(tcbNow._work[10] != tcbNow._work[11])
					{
					
						
						if(tcbNow._work[11] >= 0)
							_RPG_SE_PLAY(0,43);
						
						// Sprites 192+i draw the highlighted button and 198+i the plain one; the
						// layer is cleared first so that only one of the two versions is shown.
						tcbNow._work[11] = tcbNow._work[10];
						
						_TKilx(tcbNow.prio+1,tcbNow.prio+1);
						for(i=0;i<6;i++)
						{
							if(i == 0 && tcbNow._work[12] == 0)
								continue;
							if(i == tcbNow._work[10])
								RPG_BinarySprite(0,tcbNow.prio+1,tcbNow._work[2],0,2,192+i,0,0);
							else
								RPG_BinarySprite(0,tcbNow.prio+1,tcbNow._work[2],0,2,198+i,0,0);
						}
						
						
					}
					
					if(iSelect != 0)
					{
						// Any sub window from an earlier choice on prio+2..prio+10 is removed
						// before the new task is started.
						_TKilx(tcbNow.prio+2,tcbNow.prio+10);
						
						
						switch(tcbNow._work[10])
						{
							case 0:
								{
									//BurstAtk
									TCB t = _TaskMake(259,tcbNow.prio+2);
									t._work[0] = tcbNow._work[0];
									t._work[1] = tcbNow._work[1];
									// Child tasks draw with an offset 10 above this task so their
									// sprites do not clash with the panel's.
									t._work[2] = tcbNow._work[2]+10;
									t._work[3] = double_click;
									iBattleCmdType = 5;
								}
								break;
								
							case 1:
								{
									//Attack
									TCB t = _TaskMake(260,tcbNow.prio+2);
									t._work[0] = tcbNow._work[0];
									t._work[1] = tcbNow._work[1];
									t._work[2] = tcbNow._work[2]+10;
									t._work[3] = double_click;
									iBattleCmdType = 4;
								}
								break;
							
							case 2:
								{
									TCB t = _TaskMake(261,tcbNow.prio+2);
									t._work[0] = tcbNow._work[0];
									t._work[1] = tcbNow._work[1];
									t._work[2] = tcbNow._work[2]+10;
									t._work[3] = 0;
									iBattleCmdType = 1;
								}
								break;
								
							case 3:
								{
									TCB t = _TaskMake(263,tcbNow.prio+2);
									t._work[0] = tcbNow._work[0];
									t._work[1] = tcbNow._work[1];
									t._work[2] = tcbNow._work[2]+10;
									t._work[3] = 0;
									iBattleCmdType = 3;
								}
								break;
							
							case 4:
								{
									//Defend
									iStatus[5][tcbNow._work[0]] |= 256;
									iBattleCmdType = 0;
									iBattleCmdKill = 1;
								}
								break;
								
							case 5:
								{
									iBattleCmdType = 2;
									iBattleCmdKill = 1;
								}
								break;
								
						}
						
					}
				}
				else
				{
					//Exit Panel
					iBattleCmdOK = 1;
					
					//Kill All Windows, Include Command
					_TKilx(tcbNow.prio,tcbNow.prio+10);
					
				}
			}
			break;
			
		case 259:
			{
				int tp = tcbNow.prio+1;
				int op = tcbNow._work[2];
				
				// Row _work[0]+1 of table 16 gives the burst's range in column 3 (0 means a single
				// target) and its side in column 4 (0 means enemies).
				int atk_range = Table_GetValue(0,pBinaryData[1],16,tcbNow._work[0]+1,3);
				int atk_object = Table_GetValue(0,pBinaryData[1],16,tcbNow._work[0]+1,4);
				// The same four way choice is used for burst, item and type 3: 265 single enemy,
				// 269 single ally, 267 all enemies, 271 whole party.
				if(atk_range == 0)
				{
					//Single target
					if(atk_object == 0)
					{
						tcbNow.md = 265;
						tcbNow.lp = 0;
						Game(tcbNow.md);
						
					}
					else
					{
						tcbNow.md = 269;
						tcbNow.lp = 0;
						Game(tcbNow.md);
					}
				}
				else
				{
					//All targets
					if(atk_object == 0)
					{
						//Enemy Side
						tcbNow.md = 267;
						tcbNow.lp = 0;
						Game(tcbNow.md);
					}
					else
					{
						//Party Side
						tcbNow.md = 271;
						tcbNow.lp = 0;
						Game(tcbNow.md);
					}
				}
				
			}
			
			break;
			
			
		case 260:
			{
				//Select Enemy
				tcbNow.md = 265;
				tcbNow.lp = 0;
				Game(tcbNow.md);
			}
			
			break;
			
		case 261:
			{
				//Select Item
				int tp = tcbNow.prio+1;
				
				// Once every enemy is dead the selection task ends by itself, so no window stays
				// open after the battle is won.
				if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt)
				{
					
					_TKill();
					return;
				}
				_TKilx(tp,tp+32);
				
				iSelectItemNo = -1;
				iDeleteItemWindow = 1;
				TCB t = _TaskMake(464,tp);
				// Task 464 opens the item list, and when a row is picked it writes that row's
				// index to iSelectItemNo; -1 means nothing has been picked yet.
				t._work[0] = 1073742021;
				t._work[1] = 0;
				t._work[2] = 0;
				t._work[3] = 3;
				t._work[4] = tcbNow._work[0];
				
				
				tcbNow.md = 262;
				tcbNow.lp = 0;
				return;

			}
			
		case 262:
			{
				int tp = tcbNow.prio+1;
				
				if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt)
				{
					_TKilx(tp,tp+32);
					_TKill();
					return;
				}
				
				//Find Button Push
				int i;
				for(i=0;i<2;i++)
				{
					if(iTouchPushX[i] < 0)
						continue;
					
					int x = iTouchPushX[i];
					int y = iTouchPushY[i];
					
					//CANCEL
					{
						int _x = Table_GetValue(0,pBinaryData[0],11,20,0);
						int _y = Table_GetValue(0,pBinaryData[0],11,20,1);
						int _w = Table_GetValue(0,pBinaryData[0],11,20,2);
						int _h = Table_GetValue(0,pBinaryData[0],11,20,3);
						if(_x < x && _x + _w > x
							&& _y < y && _y + _h > y)
						{
							_RPG_SE_PLAY(0,43);
							iBattleCmdType = -1;
							_TKilx(tcbNow.prio,tcbNow.prio+32);
							return;
						}
					}
				}
					
				// Item rows take range and side from table 15, columns 3 and 4; the type 3 list in
				// state 264 reads table 0 of data block 3, columns 2 and 3, instead.
				if(iSelectItemNo >= 0)
				{
					int atk_range = Table_GetValue(0,pBinaryData[1],15,iSelectItemNo,3);
					int atk_object = Table_GetValue(0,pBinaryData[1],15,iSelectItemNo,4);					
					_TKilx(tp,tp+32);
					
					tcbNow._work[10] = 0;
					tcbNow._work[11] = -1;
					// The chosen row is kept in _work[18] so the later target states can still use
					// it once the list window is gone.
					tcbNow._work[18] = iSelectItemNo;
					
					if(atk_range == 0)
					{
						//Single target
						if(atk_object == 0)
						{
							tcbNow.md = 265;
							tcbNow.lp = 0;
							Game(tcbNow.md);
						}
						else
						{
							tcbNow.md = 269;
							tcbNow.lp = 0;
							Game(tcbNow.md);
						}
					}
					else
					{
						//All targets
						if(atk_object == 0)
						{
							//Enemy Side
							tcbNow.md = 267;
							tcbNow.lp = 0;
							Game(tcbNow.md);
						}
						else
						{
							//Party Side
							tcbNow.md = 271;
							tcbNow.lp = 0;
							Game(tcbNow.md);
						}
					}
				}
			}
			break;
			
		case 263:
			{
				int tp = tcbNow.prio+1;
				
				if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt)
				{
					
					_TKill();
					return;
				}
				_TKilx(tp,tp+32);
				
				iSelectItemNo = -1;
				iDeleteItemWindow = 1;
				TCB t = _TaskMake(461,tp);
				t._work[0] = 1073742021;
				t._work[1] = 0;
				t._work[2] = 0;
				t._work[3] = 3;
				t._work[4] = tcbNow._work[0];
				
				
				tcbNow.md = 264;
				tcbNow.lp = 0;
				return;
				
			}
			
		case 264:
			{
				
				int tp = tcbNow.prio+1;
				
				if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt)
				{
					_TKilx(tp,tp+32);
					_TKill();
					return;
				}
				
				
				//Find Button Push
				int i;
				for(i=0;i<2;i++)
				{
					if(iTouchPushX[i] < 0)
						continue;
					
					int x = iTouchPushX[i];
					int y = iTouchPushY[i];
					
					//CANCEL
					{
						int _x = Table_GetValue(0,pBinaryData[0],11,20,0);
						int _y = Table_GetValue(0,pBinaryData[0],11,20,1);
						int _w = Table_GetValue(0,pBinaryData[0],11,20,2);
						int _h = Table_GetValue(0,pBinaryData[0],11,20,3);
						if(_x < x && _x + _w > x
							&& _y < y && _y + _h > y)
						{
							_RPG_SE_PLAY(0,43);
							iBattleCmdType = -1;
							_TKilx(tcbNow.prio,tcbNow.prio+32);
							return;
						}
					}
				}
				
				if(iSelectItemNo >= 0)
				{
					int atk_range = Table_GetValue(0,pBinaryData[3],0,iSelectItemNo,2);
					int atk_object = Table_GetValue(0,pBinaryData[3],0,iSelectItemNo,3);					
					_TKilx(tp,tp+32);
					
					tcbNow._work[10] = 0;
					tcbNow._work[11] = -1;
					tcbNow._work[18] = iSelectItemNo;
					
					if(atk_range == 0)
					{
						//Single target
						if(atk_object == 0)
						{
							tcbNow.md = 265;
							tcbNow.lp = 0;
							Game(tcbNow.md);
						}
						else
						{
							tcbNow.md = 269;
							tcbNow.lp = 0;
							Game(tcbNow.md);
						}
					}
					else
					{
						//All targets
						if(atk_object == 0)
						{
							//Enemy Side
							tcbNow.md = 267;
							tcbNow.lp = 0;
							Game(tcbNow.md);
						}
						else
						{
							//Party Side
							tcbNow.md = 271;
							tcbNow.lp = 0;
							Game(tcbNow.md);
						}
					}
				}
			}
			break;
			
		case 265:
			{
				
				int tp = tcbNow.prio+2;
				int op = tcbNow._work[2];
				
				iBattleCmdPlayer = 0;
				// The cursor starts on the first living enemy; enemy slots sit at index i+7 in the
				// iStatus arrays.
				tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0,0,0);
				tcbNow._work[11] = -1;
				int i;
				
				for(i=0;i<iBtlEnCnt;i++)
				{
					if(_RPGBATTLE_DEATH_CHECK(0,i+7) == 0)
					{
						int x = RPG_Status_GetXPos(0,1,i);
						int y = RPG_Status_GetYPos(0,1,i);
						RPG_BinarySprite(0,tp+i,op,0,2,211,x,y);
					}
				}
				
				tp = tcbNow.prio+1;
				RPG_BinarySprite(0,tp,1073742022,0,2,212,0,0);
				
				tcbNow.md = 266;
				tcbNow.lp = 0;
				Game(tcbNow.md);
			}
			break;
			
		case 266:
			{
				int iOld = tcbNow._work[10];
				int i,j,w,h;
				int iSelect = 0;
				
				if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt)
				{
					_TKilx(tcbNow.prio+1,tcbNow.prio+10);
					_TKill();
					return;
				}
				
				// _work[11] is -1 only on the first frame after entry, so the touch that opened
				// this state cannot also pick a target.
				if(tcbNow._work[11] < 0)
				{
				}
				else
				{
				
					for(j=0;j<2;j++)
					{
						if(iTouchPushX[j] < 0)
							continue;
						
						int x = iTouchPushX[j];
						int y = iTouchPushY[j];
						
						//CANCEL
						{
							int _x = Table_GetValue(0,pBinaryData[0],11,20,0);
							int _y = Table_GetValue(0,pBinaryData[0],11,20,1);
							int _w = Table_GetValue(0,pBinaryData[0],11,20,2);
							int _h = Table_GetValue(0,pBinaryData[0],11,20,3);
							if(_x < x && _x + _w > x
								&& _y < y && _y + _h > y)
							{
								_RPG_SE_PLAY(0,43);
								// Cancel goes back to the list the player came from (261 for
								// items, 263 for type 3); for attack and burst it sets type -1,
								// which makes state 258 reset its cursor.
								switch(iBattleCmdType)
								{
									case 1:
										tcbNow.md = 261;
										tcbNow.lp = 0;
										break;
										
									case 3:
										tcbNow.md = 263;
										tcbNow.lp = 0;
										break;
										
									case 4:
									case 5:
										iBattleCmdType = -1;
										_TKilx(tcbNow.prio,tcbNow.prio+32);
										break;
								}
								return;
							}
						}
						
						
						//Touch->Enemy?
						for(i=0; i<iBtlEnCnt;i++)
						{
							if(_RPGBATTLE_DEATH_CHECK(0,i+7) == 0)
							{
								int _x = RPG_Status_GetXPos(0,1,i);
								int _y = RPG_Status_GetYPos(0,1,i);
								// Each enemy's hit box is 128 by 128 and centred on its position,
								// for example an enemy at (300,200) covers x 236..364 and y
								// 136..264.
								w = 128;
								h = 128;
								_x -= w>>1;
								_y -= h>>1;
								if(_x < x && _x + w > x
									&& _y < y && _y + h > y)
								{
									iSelect = 1;
									tcbNow._work[10] = i;
									iBattleCmdOldIndex = i;
									break;
								}
							}
						}
						
						if(iSelect == 0)
						{
							// Rectangle 14 of table 11 is used as a confirm area that picks the
							// first living enemy.
							int _x = Table_GetValue(0,pBinaryData[0],11,14,0);
							int _y = Table_GetValue(0,pBinaryData[0],11,14,1);
							int _w = Table_GetValue(0,pBinaryData[0],11,14,2);
							int _h = Table_GetValue(0,pBinaryData[0],11,14,3);
							if(_x < x && _x + _w > x
								&& _y < y && _y + _h > y)
							{
								iSelect = 1;
								tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0,0,0);
							}
						}
						
						
						if(iSelect != 0)
							break;
						
						
					}
				
				}
				
				// If the highlighted enemy has died, the cursor moves on to the next living one
				// and the info panel is redrawn.
				if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[10]+7) != 0)
				{
					tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0,tcbNow._work[10],0);
					tcbNow._work[11] = -1;
				}
				
				if(tcbNow._work[3] != 0)
				{
					if(_RPGBATTLE_DEATH_CHECK(0,iBattleCmdOldIndex+7) == 0)
					{
						tcbNow._work[10] = iBattleCmdOldIndex;
					}
					else
					{
						tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0,0,0);
					}
					
					//OK
					iBattleCmdSelect = tcbNow._work[10];
					iBattleCmdKill = 1;
					
					
					_TKill();
					return;
				}
				
				// A tap on the enemy that is already highlighted confirms; the first tap on an
				// enemy only moves the cursor.
				if(iOld == tcbNow._work[10] && iSelect != 0)
				{
					//OK
					iBattleCmdSelect = tcbNow._work[10];
					iBattleCmdKill = 1;
					
					
					_TKill();
				}
				
				
				for(i=0;i<iBtlEnCnt;i++)
					if(_RPGBATTLE_DEATH_CHECK(0,i+7) != 0)
						_TKilx(tcbNow.prio+2+i,tcbNow.prio+2+i);
					

				//Update Cursor
				if(tcbNow._work[10] != tcbNow._work[11])
				{
					int index1 = tcbNow._work[10]+7;
					int tp = tcbNow.prio+8;
					int op = tcbNow._work[2];
					// This is the HP percentage, for example 45 HP of 180 gives 25; it is 0 when
					// the HP maximum is 0.
					int i1 = iStatus[1][index1]*100/RPG_Status_GetHPMax(0,1,index1);
					
					if(tcbNow._work[11] >= 0)
					{
						_RPG_SE_PLAY(0,43);
					}
					
					_TKilx(tp,tp);
					RPG_BinarySprite(0,tp,op,0,2,34,0,0);
					op++;
					
					Table_String(0,tp,op,150,8,0x00FFFFFF,6,15,iStatus[0][tcbNow._work[10]+7]+8,0);
					RPG_BinarySprite(0,tp,op,0,2,189,iBattleSpriteX[index1]-22,iBattleSpriteY[index1]-22);
					
					_RPG_NUMBER_DRAW2(0,tp,op+2,0,iStatus[1][index1],10000,1,81,10,0,0,9);
					__Rect(0,tp,op,70,24,Table_GetValue(0,pBinaryData[0],13,4,0),Table_GetValue(0,pBinaryData[0],13,4,1),Table_GetValue(0,pBinaryData[0],12,1,0)<<16|Table_GetValue(0,pBinaryData[0],12,1,1)<<8|Table_GetValue(0,pBinaryData[0],12,1,2),0);
					
					
					//HP bar task
					{
						TCB t = _TaskMake(44,tp);
						t._work[1] = op+1;
						t._work[2] = 70;
						t._work[3] = 24;
						t._work[4] = Table_GetValue(0,pBinaryData[0],13,4,0);
						t._work[5] = Table_GetValue(0,pBinaryData[0],13,4,1);
						t._work[6] = RPG_Status_GetHPMax(0,1,index1);
						t._work[7] = tcbNow._work[10] + 83;
						t._work[8] = Table_GetValue(0,pBinaryData[0],12,0,0);
						t._work[9] = Table_GetValue(0,pBinaryData[0],12,0,1);
						t._work[10] = Table_GetValue(0,pBinaryData[0],12,0,2);
						t._work[11] = Table_GetValue(0,pBinaryData[0],12,0,0);
						t._work[12] = Table_GetValue(0,pBinaryData[0],12,0,1);
						t._work[13] = Table_GetValue(0,pBinaryData[0],12,0,2);
						t._work[14] = 0;
						// SceneValue[83+i] is seeded with the enemy's current HP, and the bar task
						// reads that slot through _work[7].
						SceneValue[tcbNow._work[10]+83] = iStatus[1][tcbNow._work[10]+7];
					}
					
					tcbNow._work[11] = tcbNow._work[10];
				}
			}
			break;

		case 267:
			{
				int tp = tcbNow.prio+2;
				int op = tcbNow._work[2];
				
				iBattleCmdPlayer = 0;
				tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0,0,0);
				tcbNow._work[11] = -1;
				int i;
				
				// _work[15] holds the number of dead enemies, so that when it changes the all
				// enemies highlight is redrawn.
				tcbNow._work[15] = _RPGBATTLE_DEATH_CHECK_ENEMY(0);
								
				for(i=0;i<iBtlEnCnt;i++)
				{
					if(_RPGBATTLE_DEATH_CHECK(0,i+7) == 0)
					{
						int x = RPG_Status_GetXPos(0,1,i);
						int y = RPG_Status_GetYPos(0,1,i);
						RPG_BinarySprite(0,tp+i,op,0,2,211,x,y);
					}
				}
				
				RPG_BinarySprite(0,tcbNow.prio+1,1073742022,0,2,212,0,0);
				
				tcbNow.md = 268;
				tcbNow.lp = 0;
				Game(tcbNow.md);
			}
			break;
			
		case 268:
			{
				int i = tcbNow._work[10];
				int j;
				int iSelect = 0;
				
				if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt)
				{
					_TKilx(tcbNow.prio+1,tcbNow.prio+10);
					_TKill();
					return;
				}
				
				if(tcbNow._work[11] < 0)
				{
				}
				else
				{
					
					for(j=0;j<2;j++)
					{
						int x = iTouchPushX[j];
						int y = iTouchPushY[j];
						//CANCEL
						{
							int _x = Table_GetValue(0,pBinaryData[0],11,20,0);
							int _y = Table_GetValue(0,pBinaryData[0],11,20,1);
							int _w = Table_GetValue(0,pBinaryData[0],11,20,2);
							int _h = Table_GetValue(0,pBinaryData[0],11,20,3);
							if(_x < x && _x + _w > x
								&& _y < y && _y + _h > y)
							{
								_RPG_SE_PLAY(0,43);
								switch(iBattleCmdType)
								{
									case 1:
										tcbNow.md = 261;
										tcbNow.lp = 0;
										break;
										
									case 3:
										tcbNow.md = 263;
										tcbNow.lp = 0;
										break;
										
									case 4:
									case 5:
										iBattleCmdType = -1;
										_TKilx(tcbNow.prio,tcbNow.prio+32);
										break;
								}
								return;
							}
						}
						
						
						//Touch->Enemy?
						for(i=0; i<iBtlEnCnt;i++)
						{
							if(_RPGBATTLE_DEATH_CHECK(0,i+7) == 0)
							{
								int _x = RPG_Status_GetXPos(0,1,i);
								int _y = RPG_Status_GetYPos(0,1,i);
								int _w = 128;
								int _h = 128;
								_x -= _w>>1;
								_y -= _h>>1;
								
								if(_x < x && _x + _w > x
									&& _y < y && _y + _h > y)
								{
									iSelect = 1;
									break;
								}
							}
						}
						
						if(iSelect == 0)
						{
							int _x = Table_GetValue(0,pBinaryData[0],11,14,0);
							int _y = Table_GetValue(0,pBinaryData[0],11,14,1);
							int _w = Table_GetValue(0,pBinaryData[0],11,14,2);
							int _h = Table_GetValue(0,pBinaryData[0],11,14,3);
							if(_x < x && _x + _w > x
								&& _y < y && _y + _h > y)
							{
								iSelect = 1;
							}
							
						}
					
						if(iSelect != 0)
							break;
					}
				}
				
				// Without a touch or a double tap this state only keeps the highlight up to date;
				// any hit on an enemy or on the confirm area ends the choice for all targets.
				if(iSelect == 0 && tcbNow._work[3] == 0)
				{
					for(i=0;i<iBtlEnCnt;i++)
						if(_RPGBATTLE_DEATH_CHECK(0,i+7) != 0)
							_TKilx(tcbNow.prio+2+i,tcbNow.prio+2+i);

					
					
					if(tcbNow._work[15] != _RPGBATTLE_DEATH_CHECK_ENEMY(0))
					{
						tcbNow._work[15] = _RPGBATTLE_DEATH_CHECK_ENEMY(0);
						tcbNow._work[11] = -1;
					}
					
					//Update Cursor
					if(tcbNow._work[10] != tcbNow._work[11])
					{
						int index1;
						int tp = tcbNow.prio+8;
						int op = tcbNow._work[2];
						_TKilx(tp,tp);
						RPG_BinarySprite(0,tp,op,0,2,183,0,0);
						op++;
						Table_String(0,tp,op+1,64,8,0x00FFFFFF,6,2,112,0);
						for(i=0;i<iBtlEnCnt;i++)
						{
							index1 = i+7;
							if(_RPGBATTLE_DEATH_CHECK(0,index1) == 0)
								RPG_BinarySprite(0,tp,op,0,2,189,iBattleSpriteX[index1]-22,iBattleSpriteY[index1]-22);
						}
						
						tcbNow._work[11] = tcbNow._work[10];
					}
					
					break;
				}
			
				//Select Cursor
				iBattleCmdSelect = tcbNow._work[10];
	
				iBattleCmdKill = 1;
				
				
				_TKill();
				return;
				
			}
			
		case 269:
			{
				int tp = tcbNow.prio+1;
				int op = tcbNow._work[2];
				
				//Select Party
				iBattleCmdPlayer = 2;
				tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_PLAYER(0,0,0);
				tcbNow._work[11] = -1;
				
				RPG_BinarySprite(0,tcbNow.prio+1,1073742022,0,2,212,0,0);
				
				tcbNow.md = 270;
				tcbNow.lp = 0;
				
			}
			break;
			
		case 270:
			{
				int iSelect = 0;
				int iOld = tcbNow._work[10];

				if(_RPGBATTLE_DEATH_CHECK_PARTY(0) >= iPartyCnt)
				{
					_TKilx(tcbNow.prio+1,tcbNow.prio+10);
					_TKill();
					return;
				}
				
				int i,j;
				for(j=0;j<2;j++)
				{
					
					int x,y,w,h;
					
					if(iTouchPushX[j] < 0)
						continue;
					
					x = iTouchPushX[j];
					y = iTouchPushY[j];
					
					//CANCEL
					{
						int _x = Table_GetValue(0,pBinaryData[0],11,20,0);
						int _y = Table_GetValue(0,pBinaryData[0],11,20,1);
						int _w = Table_GetValue(0,pBinaryData[0],11,20,2);
						int _h = Table_GetValue(0,pBinaryData[0],11,20,3);
						if(_x < x && _x + _w > x
							&& _y < y && _y + _h > y)
						{
							_RPG_SE_PLAY(0,43);
							switch(iBattleCmdType)
							{
								case 1:
									tcbNow.md = 261;
									tcbNow.lp = 0;
									break;
									
								case 3:
									tcbNow.md = 263;
									tcbNow.lp = 0;
									break;
									
								case 4:
								case 5:
									iBattleCmdType = -1;
									_TKilx(tcbNow.prio,tcbNow.prio+32);
									break;
							}
							return;
						}
					}
					
					
					//Touch->Party?
					for(i=0; i<iPartyCnt;i++)
					{
						// Each party member's hit box is 48 by 48, centred on its position, with
						// 24 taken off each side.
						int _x = RPG_Status_GetXPos(0,0,i)-24;
						int _y = RPG_Status_GetYPos(0,0,i)-24;
						w = 48;
						h = 48;
						
						if(_x < x && _x + w > x
							&& _y < y && _y + h > y)
						{
							iSelect = 1;
							_RPG_SE_PLAY(0,43);
							tcbNow._work[10] = i;
							break;
						}
							
					}
					
					if(iSelect != 0)
						break;
					
				}
				
				if(iOld == tcbNow._work[10] && iSelect != 0)
				{
					//OK!
					iBattleCmdSelect = tcbNow._work[10];
		
					
					iBattleCmdKill = 1;
					
					
					_TKill();
				}
				
				//Update Cursor
				if(tcbNow._work[10] != tcbNow._work[11])
				{
					int tp = tcbNow.prio+8;
					int op = tcbNow._work[2];
					
					
					
					int x = RPG_Status_GetXPos(0,0,tcbNow._work[10])-24;
					int y = RPG_Status_GetYPos(0,0,tcbNow._work[10])-24;
	
					_TKilx(tp,tp);
					RPG_BinarySprite(0,tp,op,0,2,183,0,0);
					Table_String(0,tp,op+1,64,8,0x00FFFFFF,6,15,iStatus[7][tcbNow._work[10]]+2,0);
					RPG_BinarySprite(0,tp,op,0,2,189,x,y);
					
					tcbNow._work[11] = tcbNow._work[10];
				}
			}
			break;
			
		case 271:	//Party Selection
			{
				int tp = tcbNow.prio+1;
				
				
				iBattleCmdPlayer = 2;
				tcbNow._work[10] = 0;
				tcbNow._work[11] = -1;
				
				tcbNow._work[12] = _RPGBATTLE_DEATH_CHECK_PARTY(0);
								
				RPG_BinarySprite(0,tcbNow.prio+1,1073742022,0,2,212,0,0);
				
				tcbNow.md = 272;
				tcbNow.lp = 0;
			}
			break;
			
		case 272:
			{
				int iSelect = 0;
				int pcount = _RPGBATTLE_DEATH_CHECK_PARTY(0);

				if(pcount >= iPartyCnt)
				{
					_TKilx(tcbNow.prio+1,tcbNow.prio+10);
					_TKill();
					return;
				}
				
				int i,j;
				for(j=0;j<2;j++)
				{
					int x,y,w,h;
					x = iTouchPushX[j];
					y = iTouchPushY[j];
					
					//CANCEL
					{
						int _x = Table_GetValue(0,pBinaryData[0],11,20,0);
						int _y = Table_GetValue(0,pBinaryData[0],11,20,1);
						int _w = Table_GetValue(0,pBinaryData[0],11,20,2);
						int _h = Table_GetValue(0,pBinaryData[0],11,20,3);
						if(_x < x && _x + _w > x
							&& _y < y && _y + _h > y)
						{
							_RPG_SE_PLAY(0,43);
							switch(iBattleCmdType)
							{
								case 1:
									tcbNow.md = 261;
									tcbNow.lp = 0;
									break;
									
								case 3:
									tcbNow.md = 263;
									tcbNow.lp = 0;
									break;
									
								case 4:
								case 5:
									iBattleCmdType = -1;
									_TKilx(tcbNow.prio,tcbNow.prio+32);
									break;
							}
							return;
						}
					}
					
					for(i=0; i<iPartyCnt;i++)
					{
						int _x = RPG_Status_GetXPos(0,0,i)-24;
						int _y = RPG_Status_GetYPos(0,0,i)-24;
						w = 48;
						h = 48;
						if(_x < x && _x + w > x
							&& _y < y && _y + h > y)
						{
							iSelect = 1;
							break;
						}
							
					}
					
					if(iSelect != 0)
					{
						break;
					}
				}
				
				if(iSelect != 0)
				{
					// A group target sends index 0; the caller goes by iBattleCmdPlayer and the
					// command type, not by this index.
					iBattleCmdSelect = 0;
							
					iBattleCmdKill = 1;
					
					_TKill();
				}
				
				
				if(pcount != tcbNow._work[12])
				{
					tcbNow._work[12] = pcount;
					tcbNow._work[11] = -1;
				}
					
				//Update Cursor
				if(tcbNow._work[10] != tcbNow._work[11])
				{
					int tp = tcbNow.prio+8;
					int op = tcbNow._work[2];

					_TKilx(tp,tp);
					RPG_BinarySprite(0,tp,op,0,2,183,0,0);
					Table_String(0,tp,op+1,64,8,0x00FFFFFF,6,2,113,0);
					
					for(i=0;i<4;i++)
					{
						// Only slots with iStatus[7] of 0 or more are marked; the loop always runs
						// over four party slots, whatever iPartyCnt is.
						if(iStatus[7][i] >= 0)
							RPG_BinarySprite(0,tp,op,0,2,189,iBattleSpriteX[i]-24,iBattleSpriteY[i]-24);
					}
					tcbNow._work[11] = tcbNow._work[10];
				}
			}
			break;
			
		
		}
	
	}

}
