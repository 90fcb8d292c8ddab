package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;
import java.util.Random;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	static int iSceneFlag;
	static int[] SceneValue = new int[128];

	static TCB tcbNow;

	static int[][] iStatus;

	public static byte[][] pBinaryData;

	static int iBtlEnCnt;
	static int iPlayItemEnd;
	static int iSpecialEnd;
	static int[] iBattleSpriteX, iBattleSpriteY;
	static int[] iBattleSpriteTP, iBattleSpriteOP;
	static int[] iBattleSpriteFlag;
	static public Random rand;

	/**
	 * Task step handler for the battle magic sequence. The current task's md selects the step.
	 * Each step sets md to the next one and resets lp. Steps that return without changing md run
	 * again on the next call, so they act as wait loops.
	 */
	public void RpgBattleMagic(int md)
	{
		TCB tcb;
		int im;
		int no;
		int x;
		int y;
		int v;
		int i;

		switch (md)
		{
		case 351: // !? init sprite
			RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]],
					iBattleSpriteOP[tcbNow._work[1]], 0, 1,
					tcbNow._work[2] + 30, tcbNow._work[1], tcbNow._work[2],
					iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
			// grow effect up
			_RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], false);
			// draw effect
			_RPG_EFFECT(0, 1610681344, 1073741952, 10, 
					RPG_Status_GetXPos(0, 0, tcbNow._work[1]), RPG_Status_GetYPos(0, 0, tcbNow._work[1]), 1);
			// !? magic name
			Table_String(0, 1610682112, 1073742037, 12, 216, 16777215, 6, 5, tcbNow._work[18] - 1, 0);
			RPG_BinarySprite(0, 1610682112, 1073742036, 0, 2, 216, 0, 0);
			tcb = tcbNow;
			tcb.md = 352;
			tcb.lp = 0;
			break;

		case 352: // !? effect in
			// Bit 0x20 of iSceneFlag blocks progress while it is set. The other wait steps check
			// the same bit.
			if((iSceneFlag & 0x20) == 0x00)
			{
				if((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) != 0)
				{
					_TKilx(1610682112, 1610682112);
					tcb = tcbNow;
					tcb.md = 353;
					tcb.lp = 0;
				}
			}
			break;

		case 353: // !? start effect task by target range
			// !? magic scope
			no = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[18], 3);
			// !? magic tgt
			v = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[18], 4);
			// Cleared before the effect task is spawned. Step 354 waits until that task sets it to
			// 1 on its last step.
			iPlayItemEnd = 0;
			// Scope 0, 1 and 2 spawn task 355, 362 or 367. Both target values do the same thing
			// and differ only in work[3]: 1 means enemies, 0 means players. Scope 3 spawns task
			// 375 only when v is 0. For other scope or target values no task is spawned, so step
			// 354 waits until iPlayItemEnd is set somewhere else.
			switch(no)
			{
			case 0:
				if(v == 0)
				{
					tcb = _TaskMake(355, tcbNow.prio);
					tcb._work[0] = tcbNow._work[18];
					tcb._work[1] = tcbNow._work[10];
					tcb._work[2] = tcbNow._work[2];
					tcb._work[3] = 1;
					tcb._work[5] = 0;
				}
				else
				{
					tcb = _TaskMake(355, tcbNow.prio);
					tcb._work[0] = tcbNow._work[18];
					tcb._work[1] = tcbNow._work[10];
					tcb._work[2] = tcbNow._work[2];
					tcb._work[3] = 0;
					tcb._work[5] = 0;
				}
				break;
			case 1:
				if(v == 0)
				{
					tcb = _TaskMake(362, tcbNow.prio);
					tcb._work[0] = tcbNow._work[18];
					tcb._work[1] = tcbNow._work[10];
					tcb._work[2] = tcbNow._work[2];
					tcb._work[3] = 1;
					tcb._work[5] = 0;
				}
				else
				{
					tcb = _TaskMake(362, tcbNow.prio);
					tcb._work[0] = tcbNow._work[18];
					tcb._work[1] = tcbNow._work[10];
					tcb._work[2] = tcbNow._work[2];
					tcb._work[3] = 0;
					tcb._work[5] = 0;
				}
				break;
			case 2:
				if(v == 0)
				{
					tcb = _TaskMake(367, tcbNow.prio);
					tcb._work[0] = tcbNow._work[18];
					tcb._work[1] = tcbNow._work[10];
					tcb._work[2] = tcbNow._work[2];
					tcb._work[3] = 1;
					tcb._work[5] = 0;
				}
				else
				{
					tcb = _TaskMake(367, tcbNow.prio);
					tcb._work[0] = tcbNow._work[18];
					tcb._work[1] = tcbNow._work[10];
					tcb._work[2] = tcbNow._work[2];
					tcb._work[3] = 0;
					tcb._work[5] = 0;
				}
				break;
			case 3:
				if(v == 0)
				{
					tcb = _TaskMake(375, tcbNow.prio);
					tcb._work[0] = tcbNow._work[18];
					tcb._work[1] = tcbNow._work[10];
					tcb._work[2] = tcbNow._work[2];
					tcb._work[3] = 1;
					tcb._work[5] = 0;
				}
				break;
			}
			tcb = tcbNow;
			tcb.md = 354;
			tcb.lp = 0;
			break;

		case 354: // !? effect end wait
			if(iPlayItemEnd != 0)
			{
				// !? use sp
				iStatus[2][tcbNow._work[2]] -= Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[18], 6);
				SceneValue[70 + tcbNow._work[1]] = iStatus[2][tcbNow._work[2]];
				// !? next step
				_TKilx(1610682112, 1610682127);
				tcb = tcbNow;
				tcb.md = 386;
				tcb.lp = 0;
			}
			break;

		case 355: // !? effect : single target
			// !? target player/enemy
			if(tcbNow._work[3] == 0)
			{
				// Player slots map through iStatus[7] to a status index. Enemies use slot + 7 for
				// both the sprite index and the status index. For example, enemy slot 2 gives
				// index 9.
				tcbNow._work[20] = tcbNow._work[1];
				tcbNow._work[21] = iStatus[7][tcbNow._work[1]];
			}
			else
			{
				tcbNow._work[20] = tcbNow._work[1] + 7;
				tcbNow._work[21] = tcbNow._work[1] + 7;
			}
			// !? range
			tcbNow._work[19] = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[0], 5);
			// !? effect no
			v = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[0], 8);
			_RPG_EFFECT(0, 1610681344, 1073741952, v,
					RPG_Status_GetXPos(0, tcbNow._work[3], tcbNow._work[1]),
					RPG_Status_GetYPos(0, tcbNow._work[3], tcbNow._work[1]), 1);
			// A range of 0 or less skips the shake. Step 356 then goes straight to step 360 with
			// no damage.
			if(tcbNow._work[19] > 0)
			{
				// !? target buru
				if(tcbNow._work[3] == 0)
				{	_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[20]);
				}
				else
				{	_RPGBATTLE_BURU_ENEMY(0, tcbNow._work[20]);
				}
			}
			tcb = tcbNow;
			tcb.md = 356;
			tcb.lp = 0;
			break;

		case 356: // !? damage hp
			if((iSceneFlag & 0x20) == 0x00)
			{
				if(tcbNow._work[19] > 0)
				{
					no = tcbNow._work[21];
					// !?
					if(tcbNow._work[3] == 0) // player
					{	v = 0;
					}
					else					// enemy
					{
						v = _RPG_CAL_SKILL_PARTY(0, tcbNow._work[2], no, tcbNow._work[0]);
						// !? burst set
						RPG_BurstGage(0, v, no);
					}

					// !? draw damage
					_TKilx(1610681344, 1610681599);
					tcb = _TaskMake(632, 1610681344);
					tcb._work[0] = 1073742016; // !? def
					tcb._work[1] = RPG_Status_GetXPos(0, tcbNow._work[3], tcbNow._work[1]);
					tcb._work[2] = RPG_Status_GetYPos(0, tcbNow._work[3], tcbNow._work[1]);
					tcb._work[3] = 0;
					tcb._work[4] = v;	// hp
					tcb._work[5] = 1000;
					tcb._work[6] = 1;
					tcb._work[7] = 1;
					tcb._work[8] = 0;
					tcb._work[9] = 9;

					// !? hp damage
					iStatus[1][no] -= v;
					// HP is clamped at 0, so the death check in step 358 compares with <= 0 and
					// never sees a negative value.
					if(iStatus[1][no] < 0)
					{	iStatus[1][no] = 0;
					}
					if(tcbNow._work[3] == 0)			// player
					{
						x = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1 ] + 12, 0);
						y = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1] + 12, 1);
						_RPG_HP_DRAW(0, no, 1610686720 + (no << 1),
								1073742016,
								1, tcbNow._work[1] + 0x41,		// max : 1000
								1000, 0, x, y, 0, 0, 8);
						// SceneValue holds the shown HP: player slots start at 0x41 and enemy
						// slots at 0x53. With 128 entries, both ranges must stay below index 128.
						SceneValue[tcbNow._work[1] + 0x41] = iStatus[1][no];
					}
					else								// enemy
					{	SceneValue[tcbNow._work[1] + 0x53] = iStatus[1][no];
					}

					tcb = tcbNow;
					tcb.md = 357;
					tcb.lp = 0;
				}
				else
				{	
					tcb = tcbNow;
					tcb.md = 360;
					tcb.lp = 0;
				}
			}
			break;

		case 357: // !? damage wait
			_TLoop(0x000A, 358);
			break;

		case 358: // !? check death
			no = tcbNow._work[21];
			if(iStatus[1][no] <= 0)
			{
				if(tcbNow._work[3] == 0) // player
				{
					_RPGBATTLE_DEATH_PLAYER(0, tcbNow._work[20]);
					tcb = tcbNow;
					tcb.md = 360;
					tcb.lp = 0;
				}
				else // enemy
				{
					_RPGBATTLE_DEATH_ENEMY(0, no);
					tcb = tcbNow;
					tcb.md = 359;
					tcb.lp = 0;
				}
			}
			else
			{
				tcb = tcbNow;
				tcb.md = 360;
				tcb.lp = 0;
			}
			break;

		case 359: // !? on death
			// Waits until the death sprite sets flag bit 0x4000 before the special processing
			// runs.
			if((iBattleSpriteFlag[tcbNow._work[21]] & 0x4000) != 0)
			{
				tcb = tcbNow;
				tcb.md = 360;
				tcb.lp = 0;
			}
			break;

		case 360: // !? run sp proc
			iSpecialEnd = 0;
			RPG_SpecialSet(0, 1610681344,
					1073742016,
					tcbNow._work[20],
					tcbNow._work[21],
					0, 1,
					tcbNow._work[0]); /* id */
			tcb = tcbNow;
			tcb.md = 361;
			tcb.lp = 0;
			break;

		case 361: // !? special set wait
			// RPG_SpecialSet is expected to clear iSpecialEnd back to 0 when it is done. This step
			// stays here until then.
			if(iSpecialEnd == 0)
			{
				iPlayItemEnd = 1;
				_TKill();
			}
			break;

		case 362: // !? effect : single area
			// !? loop setup
			tcbNow._work[1] = 0;
			// !? loop max
			if(tcbNow._work[3] == 0) // player
			{	tcbNow._work[18] = 4;
			}
			else					// enemy
			{	tcbNow._work[18] = iBtlEnCnt;
			}
			tcbNow._work[19] = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[0], 5);
			tcb = tcbNow;
			tcb.md = 363;
			tcb.lp = 0;
			// Calls Game with the new md right away, so step 363 runs in this same call instead of
			// waiting for the next one. Steps 357, 368 and 404 use the same pattern.
			Game(tcb.md);
			break;

		case 363: // !? set enno
			if(tcbNow._work[3] == 0) // player
			{
				tcbNow._work[20] = tcbNow._work[1];
				tcbNow._work[21] = iStatus[7][tcbNow._work[1]];
			}
			else					// enemy
			{
				tcbNow._work[20] = tcbNow._work[1] + 7;
				tcbNow._work[21] = tcbNow._work[1] + 7;
			}

			tcb = tcbNow;
			tcb.md = 364;
			tcb.lp = 0;
			Game(tcb.md);
			break;

		case 364: // !? effect on target, skip missing or dead
			if(tcbNow._work[3] == 0)		// player
			{
				// Empty player slots and dead enemies go directly to step 366 and keep the loop
				// counter moving.
				if(tcbNow._work[21] < 0)
				{
					tcb = tcbNow;
					tcb.md = 366;
					tcb.lp = 0;
					Game(tcb.md);
					break;
				}
			}
			else							// enemy
			{
				if(_RPGBATTLE_DEATH_CHECK(0, tcbNow._work[21]) != 0)
				{
					tcb = tcbNow;
					tcb.md = 366;
					tcb.lp = 0;
					Game(tcb.md);
					break;
				}
			}

			// !? effect no
			v = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[0], 8);
			_RPG_EFFECT(0, 1610681344, 1073741952, v,
					RPG_Status_GetXPos(0, tcbNow._work[3], tcbNow._work[1]), 
					RPG_Status_GetYPos(0, tcbNow._work[3], tcbNow._work[1]), 1);
			if(tcbNow._work[19] > 0)
			{
				// !? target buru
				if(tcbNow._work[3] == 0)	// player
				{	_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[20]);
				}
				else						// enemy
				{	_RPGBATTLE_BURU_ENEMY(0, tcbNow._work[20]);
				}
			}
			tcb = tcbNow;
			tcb.md = 365;
			tcb.lp = 0;
			break;

		case 365: // !? effect wait
			if((iSceneFlag & 0x20) == 0x00)
			{
				tcb = tcbNow;
				tcb.md = 366;
				tcb.lp = 0;
			}
			break;

		case 366: // loop end
			if((iSceneFlag & 0x20) == 0x00)
			{
				// !? next loop
				tcbNow._work[1]++;
				// Once every slot has been visited, moves on to the shared damage step 369.
				// work[18] still holds the loop bound that step 369 uses.
				if(tcbNow._work[1] >= tcbNow._work[18])
				{
					tcb = tcbNow;
					tcb.md = 369;
					tcb.lp = 0;
				}
				else
				{
					tcb = tcbNow;
					tcb.md = 363;
					tcb.lp = 0;
					Game(tcb.md);
				}
			}
			break;

		case 367: // !? effect : all targets
			// !? effect no
			v = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[0], 8);
			// !? loop max
			if(tcbNow._work[3] == 0) // player
			{	tcbNow._work[18] = 4;
			}
			else					// enemy
			{	tcbNow._work[18] = iBtlEnCnt;
			}

			// !? range
			tcbNow._work[19] = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[0], 5);
			// !? effect
			_RPG_EFFECT(0, 1610681344, 1073741952, v, 0, 0, 1);

			if(tcbNow._work[19] > 0)
			{
				for(i = 0; i < tcbNow._work[18]; i++)
				{
					if(tcbNow._work[3] == 0) // player
					{
						if(_RPGBATTLE_DEATH_CHECK(0, iStatus[7][i]) == 0)
						{	_RPGBATTLE_BURU_PLAYER(0, i);
						}
					}
					else // enemy
					{
						if(_RPGBATTLE_DEATH_CHECK(0, i + 7) == 0)
						{	_RPGBATTLE_BURU_ENEMY(0, i + 7);
						}
					}
				}
			}
			tcb = tcbNow;
			tcb.md = 368;
			tcb.lp = 0;
			break;

		case 368: // buru wait
			if((iSceneFlag & 0x20) == 0x00)
			{
				tcb = tcbNow;
				tcb.md = 369;
				tcb.lp = 0;
			}
			break;

		case 369: // !? draw damage
			// Clears the damage number tasks before creating new ones. Each target gets priority
			// 1610681344 + i*4, so up to four tasks run side by side.
			_TKilx(1610681344, 1610681599);

			// !? range
			tcbNow._work[19] = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[0], 5);

			if(tcbNow._work[19] > 0)
			{
				for(i = 0; i < tcbNow._work[18]; i++)
				{
					if(tcbNow._work[3] == 0)	// player
					{
						tcbNow._work[20] = i;
						tcbNow._work[21] = iStatus[7][i];
					}
					else								// enemy
					{
						tcbNow._work[20] = i + 7;
						tcbNow._work[21] = i + 7;
					}

					if(_RPGBATTLE_DEATH_CHECK(0, tcbNow._work[21]) == 0)
					{
						if(tcbNow._work[3] == 0) // player
						{
							v = 0;
						}
						else					// enemy
						{
							v = _RPG_CAL_SKILL_PARTY(0, tcbNow._work[2], tcbNow._work[21], tcbNow._work[0]);
							// !? burst set
							RPG_BurstGage(0, v, tcbNow._work[20]);
						}

						// !? draw damage
						tcb = _TaskMake(632, 1610681344 + (i << 2));
						tcb._work[0] = 1073742016; // !? def
						tcb._work[1] = RPG_Status_GetXPos(0, tcbNow._work[3], i);
						tcb._work[2] = RPG_Status_GetYPos(0, tcbNow._work[3], i);
						tcb._work[3] = 0;
						tcb._work[4] = v; // !? dmg
						tcb._work[5] = 1000;
						tcb._work[6] = 1;
						tcb._work[7] = 1;
						tcb._work[8] = 0;
						tcb._work[9] = 9;

						// !? hp damage
						iStatus[1][tcbNow._work[21]] -= v;
						if(iStatus[1][tcbNow._work[21]] < 0)
						{	iStatus[1][tcbNow._work[21]] = 0;
						}

						if(tcbNow._work[3] == 0) // player
						{
							x = Table_GetValue(0, pBinaryData[0], 4, i + 12, 0);
							y = Table_GetValue(0, pBinaryData[0], 4, i + 12, 1);
							_RPG_HP_DRAW(0, tcbNow._work[21], 1610686720 + (tcbNow._work[21] << 1),
									1073742016,
									1, i + 0x41,		// max : 1000
									1000, 0, x, y, 0, 0, 8);
							SceneValue[i + 0x41] = iStatus[1][tcbNow._work[21]];
						}
						else								// enemy
						{
							SceneValue[i + 0x53] = iStatus[1][tcbNow._work[21]];
						}
					}
				}

				tcb = tcbNow;
				tcb.md = 370;
				tcb.lp = 0;
			}
			else
			{
				tcb = tcbNow;
				tcb.md = 373;
				tcb.lp = 0;
			}
			break;

		case 370: // !? damage wait
			_TLoop(0xA, 371);
			break;

		case 371: // check death
			// This loop always runs to iBtlEnCnt, even on the player side, where work[18] is 4. x
			// counts the new deaths. Only enemy deaths lead to waiting for sprites in step 372.
			for(i = x = 0; i < iBtlEnCnt; i++)
			{
				if(tcbNow._work[3] == 0)	// player
				{	no = iStatus[7][i];
				}
				else						// enemy
				{	no = i + 7;
				}

				// !? death check
				if(_RPGBATTLE_DEATH_CHECK(0, no) == 0)
				{
					if(iStatus[1][no] <= 0)
					{
						if(tcbNow._work[3] == 0) // player
						{	_RPGBATTLE_DEATH_PLAYER(0, i);
						}
						else					// enemy
						{	_RPGBATTLE_DEATH_ENEMY(0, no);
						}
						x++;
					}
				}
			}
			if((x != 0) && (tcbNow._work[3] != 0))
			{
				// !? wait
				tcb = tcbNow;
				tcb.md = 372;
				tcb.lp = 0;
			}
			else
			{
				// !? next
				tcb = tcbNow;
				tcb.md = 373;
				tcb.lp = 0;
			}
			break;

		case 372: // !? death sprite wait
			// Returns without changing md until every enemy sprite has flag bit 0x4000 set. This
			// step repeats on later calls.
			for(i = 0; i < iBtlEnCnt; i++)
			{
				no = i + 7;
				if((iBattleSpriteFlag[no] & 0x4000) == 0)
				{	return;
				}
			}
			// !? next
			tcb = tcbNow;
			tcb.md = 373;
			tcb.lp = 0;
			break;

		case 373: // !? efect end
			// Each target gets its own priority, 15 apart. For example, the third target (i = 2)
			// gets 1610681374.
			v = 1610681344;
			iSpecialEnd = 0;
			for(i = 0; i < tcbNow._work[18]; i++)
			{
				if(tcbNow._work[3] == 0) // player
				{
					no = i;
					x = iStatus[7][i];
				}
				else					// enemy
				{
					no = i + 7;
					x = i + 7;
				}
				// Player slots with a negative status index are skipped. Enemy indices are always
				// 7 or more, so they always pass.
				if(x >= 0)
				{
					RPG_SpecialSet(0, v,
						 1073742016,
						 no,
						 x,
						 0, 1,
						 tcbNow._work[0]); /* id */
				}
				v += 15;
			}

			// !? next
			tcb = tcbNow;
			tcb.md = 374;
			tcb.lp = 0;
			break;

		case 374: // !? end
			iPlayItemEnd = 1;
			_TKill();
			break;

		case 375: // !? magic exe : single
			// !? loop setup
			tcbNow._work[1] = 0;
			// !? target flag
			tcbNow._work[5] = 0;
			// !? loop max
			tcbNow._work[18] = 4;
			// !? range
			tcbNow._work[19] = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[0], 5);

			// !? jump
			tcb = tcbNow;
			tcb.md = 376;
			tcb.lp = 0;
			Game(tcb.md);
			// work[18] is fixed at 4, so scope 3 hits four random live enemies. The same enemy can
			// be hit more than once.
			break;

		case 376: // !? set target no
			no = 0;
			tcbNow._work[5] = -1;

			// Makes at most 50 random picks. If none of them finds a live target, work[5] stays -1
			// and md is left at 376, so the same search runs again on the next call.
			while(no < 50)
			{
				no++;
				// !? random target
				v = ((rand.nextInt() & 0x7Fff) % 255) | (((rand.nextInt() & 0x7Fff) % 0xFF00) >> 8 & 0xFF);
				v = v % iBtlEnCnt;
				if(tcbNow._work[3] == 0) // player
				{
					// A negative iStatus[7] entry marks an empty player slot. It is skipped
					// without using up a separate retry, since the no counter already went up.
					if(iStatus[7][v] < 0)
					{	continue;
					}
					tcbNow._work[20] = v;
					tcbNow._work[21] = iStatus[7][v];
				}
				else					// enemy
				{
					tcbNow._work[20] = v + 7;
					tcbNow._work[21] = v + 7;
				}
				if(_RPGBATTLE_DEATH_CHECK(0, tcbNow._work[21]) == 0)
				{
					tcbNow._work[5] = v;
					break;
				}
			}

			// !? found target
			if(tcbNow._work[5] >= 0)
			{
				tcb = tcbNow;
				tcb.md = 377;
				tcb.lp = 0;
				Game(tcb.md);
			}
			break;

		case 377: // !? effect
			// Sprite or priority block for each target, 8 apart. For example, target 3 uses
			// 1610680872.
			im = 1610680848 + (tcbNow._work[5] << 3);

			// !? effect no
			no = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[0], 8);
			// draw effect
			_RPG_EFFECT(0, im, 1073741952, no,
					RPG_Status_GetXPos(0, tcbNow._work[3], tcbNow._work[5]),
					RPG_Status_GetYPos(0, tcbNow._work[3], tcbNow._work[5]), 1);

			// buru
			if(tcbNow._work[3] == 0)				// player
			{	_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[21]);
			}
			else									// enemy
			{	_RPGBATTLE_BURU_ENEMY(0, tcbNow._work[21]);
			}
			// !? next
			tcb = tcbNow;
			tcb.md = 378;
			tcb.lp = 0;
			break;

		case 378: // !? draw damage
			im = 1610680848 + (tcbNow._work[5] << 3);

			if(tcbNow._work[3] == 0)		// player
			{	v = 0;
			}
			else							// enemy
			{	v = _RPG_CAL_SKILL_PARTY(0, tcbNow._work[2], tcbNow._work[21], tcbNow._work[0]);
				// !? brst set
				RPG_BurstGage(0, v, tcbNow._work[21]);
			}

			// Priority im + 10 and work[0] im + 2 keep this damage task inside the 8-wide block of
			// its own target.
			tcb = _TaskMake(129, im + 0x0A);
			tcb._work[0] = im + 2;
			tcb._work[1] = 1073742016;
			tcb._work[2] = RPG_Status_GetXPos(0, tcbNow._work[3], tcbNow._work[5]);
			tcb._work[3] = RPG_Status_GetYPos(0, tcbNow._work[3], tcbNow._work[5]);
			tcb._work[4] = v; /* damage */
			tcb._work[5] = 0;
			tcb._work[6] = 1;
			tcb._work[7] = 1;
			tcb._work[8] = tcbNow._work[21]; // !? target no
			tcb._work[9] = 9; /* wait */
			// !? next
			tcb = tcbNow;
			tcb.md = 379;
			tcb.lp = 0;
			break;

		case 379: /* effect wait */
			if((iSceneFlag & 0x20) == 0x00)
			{
				tcb = tcbNow;
				tcb.md = 380;
				tcb.lp = 0;
			}
			break;

		case 380: // !? run sp proc
			iSpecialEnd = 0;
			RPG_SpecialSet(0, 1610681344, 1073742016,
					tcbNow._work[20], tcbNow._work[21], 0, 1, tcbNow._work[0]);
			tcb = tcbNow;
			tcb.md = 381;
			tcb.lp = 0;
			break;

		case 381: // !? special set wait
			if(iSpecialEnd == 0)
			{
				// !? next
				tcbNow._work[1]++;
				if(tcbNow._work[1] >= tcbNow._work[18])
				{
					tcb = tcbNow;
					tcb.md = 382;
					tcb.lp = 0;
				}
				else
				{
					tcb = tcbNow;
					tcb.md = 376;
					tcb.lp = 0;
					Game(tcb.md);
				}
			}
			break;

		case 382: // !? death wait
			// Waits 0x14 (20) passes, twice the 10-pass wait used in steps 357 and 370.
			_TLoop(0x14, 383);
			break;

		case 383: // !? check death
			// Only enemies are checked here, because scope 3 only runs on the enemy side.
			for(i = x = 0; i < iBtlEnCnt; i++)
			{
				no = i + 7;

				// !? death check
				if(_RPGBATTLE_DEATH_CHECK(0, no) == 0)
				{
					if(iStatus[1][no] <= 0)
					{
						_RPGBATTLE_DEATH_ENEMY(0, no);
						x++;
					}
				}
			}
			if(x == 0)
			{
				// !? next
				tcb = tcbNow;
				tcb.md = 385;
				tcb.lp = 0;
			}
			else
			{
				// !? wait
				tcb = tcbNow;
				tcb.md = 384;
				tcb.lp = 0;
			}
			break;

		case 384: // !? death sprite wait
			for(i = 0; i < iBtlEnCnt; i++)
			{
				no = i + 7;
				if((iBattleSpriteFlag[no] & 0x4000) == 0)
				{	return;
				}
			}

			// !? next
			tcb = tcbNow;
			tcb.md = 385;
			tcb.lp = 0;
			break;

		case 385: // !? end
			iPlayItemEnd = 1;
			_TKill();
			break;

		case 386: // !? init sprite
			_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
			// grow effect up
			_RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], true);
			tcb = tcbNow;
			// Hands control back to step 415, which belongs to the caller's task flow.
			tcb.md = 415;
			tcb.lp = 0;
			break;
		}
	}

}
