package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

	static int[] iScreenShakeX;
	static int[] iScreenShakeY;
	static int iMapEncountStop = 0;
	static int iSceneFlag = 0;
	static boolean bClrBack;
	static int iWorldNo;
	static int iSubEventWork = 0;
	static int iJoyTrig;
	static boolean bSubEvent = false;
	static boolean bTaskSkip;
	static int iControllerType;

	public static byte[] pSceneTextData;
	static int iSetupNo;
	static byte[] pText;
	public static byte[][] bTxtData;
	static int iFadeNo;
	static int[] SceneValue = new int[128];

	static int iRpgMoney;
	static boolean[] bTextEnd;
	public static byte[][] bTextPointer;
	static int[] iTextCounter;
	
	static int iBattleGroupNo;
	static boolean bBattleFirstAttack;
	static boolean bBattleBackAttack;
	static int iMapBGM;

	static byte[] iAccessorieCnt;
	static byte[] iRpgItem;
	static byte[] iRpgCreast;
	static int[][] iRpgPutAccessorie;
	static int[][] iRpgPutAccessorieResume;
	static int[][] iStatus;
	
	static ObjReq objExec;
	static int iMyPage;
	static int iEventMoveSprNo;
	static int iEventMoveProjNo;
	static TCB tcbNow;
	static int[] iEventMoveWork;
	static int[] iEventMoveDirection;
	static int iTelopNo;
	static int[] iTelepoStatus;
	static int[] iMapLX;
	static int[] iMapLY;

	static EvtSp PlayerStatus;
	static EvtSp[] EvtStatus;

	public static byte[][] pSceneEvent;
	public static byte[][] pBinaryData;

public void Game4(int md) {
	switch (md) {
	case 424:
		tcbNow._work[0] = 0;
		EvtStatus[tcbNow._work[1]].bMapHit = 0;
		EvtStatus[tcbNow._work[1]].iHitXOff = 0;
		EvtStatus[tcbNow._work[1]].iHitYOff = 0;
		EvtStatus[tcbNow._work[1]].iHitW = 32;
		EvtStatus[tcbNow._work[1]].iHitH = 32;
		EvtStatus[tcbNow._work[1]].iState = 0;
		// Scene data gives tile coordinates. Multiplying by 32 turns them into pixels to match the
		// 32x32 hit box.
		EvtStatus[tcbNow._work[1]].iXpos *= 32;
		EvtStatus[tcbNow._work[1]].iYpos *= 32;

		// The pack count of this event's scene data is the number of pages tried in mode 425.
		EvtStatus[tcbNow._work[1]].iEvtPageMax = GetPack_Count(0, pSceneEvent[tcbNow._work[1]], 0);

		// The object priority is a base value plus y, so objects lower on screen sort after those
		// above. Action 1 recomputes it while the event moves.
		tcbNow._work[5] = 1073741904 + EvtStatus[tcbNow._work[1]].iYpos;
		tcbNow.md = 425;
		tcbNow.lp = 0;
		Game(tcbNow.md);
		break;

	case 425:
		{
			int i;
			for (i = 0; i < 3; i++) {
				EvtStatus[tcbNow._work[1]].iEvtAdrManejer[i] = 0;
				EvtStatus[tcbNow._work[1]].iEvtPageEventMax[i] = 0;
				EvtStatus[tcbNow._work[1]].iEvtAdrManejer[i] = 0;
			}

			// select the first page whose conditions all hold
			i = 0;
			// Pages are tried in order, so an earlier page wins over a later one whose conditions
			// also hold.
			while (i < EvtStatus[tcbNow._work[1]].iEvtPageMax) {
				int sadr = GetPack_Pos(0, pSceneEvent[tcbNow._work[1]], i, 0);
				EvtStatus[tcbNow._work[1]].iEvtAdrPage = sadr;
				int iDat = 0;
				int k;
				for (int j = 0; j < 3; j++) {
					k = j << 2;
					iDat += RPG_EventScene_CondCheck(
							0,
							EvtStatus[tcbNow._work[1]].iNo,
							pSceneEvent[tcbNow._work[1]][sadr + k] & 0xff,
							pSceneEvent[tcbNow._work[1]][sadr + k + 1] & 0xff,
							pSceneEvent[tcbNow._work[1]][sadr + k + 2] & 0xff,
							pSceneEvent[tcbNow._work[1]][sadr + k + 3] & 0xff);

				}
				// Each page holds three script lists (types 0, 1 and 2), packed from offset 15.
				// Each list starts with a 16-bit little-endian action count, which is skipped by
				// adding 2. Each action after it is 14 little-endian shorts, 28 bytes in all.
				if (iDat == 0) {
					EvtStatus[tcbNow._work[1]].iEvtPageNo = i;
					for (int j = 0; j < 3; j++) {
						EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] = GetPack_Pos(
								0, pSceneEvent[tcbNow._work[1]], j,
								sadr + 15);
						EvtStatus[tcbNow._work[1]].iEvtPageEventMax[j] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j]] & 0xff)
								| (pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j]+1] & 0xff) << 8);

						EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] += 2;
					}
					EvtStatus[tcbNow._work[1]].iEvtManejerType = 0;
					EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
					EvtStatus[tcbNow._work[1]].iEvtNowAdr = EvtStatus[tcbNow._work[1]].iEvtAdrManejer[EvtStatus[tcbNow._work[1]].iEvtManejerType];

					// Offset 12 of the page holds the sprite number, the action number and the
					// start direction, one byte each.
					sadr += 12;

					EvtStatus[tcbNow._work[1]].iMCharNo = pSceneEvent[tcbNow._work[1]][sadr] & 0xff;
					EvtStatus[tcbNow._work[1]].iMActionNo = pSceneEvent[tcbNow._work[1]][sadr + 1] & 0xff;
					EvtStatus[tcbNow._work[1]].iDirection = pSceneEvent[tcbNow._work[1]][sadr + 2] & 0xff;
					// A sprite number of 255 leaves the event without a sprite.
					if (EvtStatus[tcbNow._work[1]].iMCharNo < 255) {

						// The unmapped sprite number is kept in iMCharNoBuf so that action 4 can
						// look up a new action for the same character later.
						EvtStatus[tcbNow._work[1]].iMCharNoBuf = EvtStatus[tcbNow._work[1]].iMCharNo;
						RPG_Move_GetActionNo(0, EvtStatus[tcbNow._work[1]].iMCharNo,
								EvtStatus[tcbNow._work[1]].iMActionNo);
						EvtStatus[tcbNow._work[1]].iMCharNo = iEventMoveProjNo;
						EvtStatus[tcbNow._work[1]].iMActionNo = iEventMoveSprNo;
						for (int j = 0; j < 4; j++) {
							EvtStatus[tcbNow._work[1]].iMDirection[j] = iEventMoveDirection[j];
							EvtStatus[tcbNow._work[1]].iMWork[j] = iEventMoveWork[j];

						}
						// _work[0] marks whether the display object has been created. It stops a
						// page change from creating a second object.
						if (tcbNow._work[0] == 0) {
							_SetAct(3, EvtStatus[tcbNow._work[1]].iMCharNo);
							_SetObj(tcbNow._work[5]);
							tcbNow._work[0] = 1;
							objExec.iFlags |= 0x1000;
						}

						Sprite_SpriteSet(0, EvtStatus[tcbNow._work[1]].iMCharNo,
								EvtStatus[tcbNow._work[1]].iMActionNo);
						Sprite_ActionSet(0, EvtStatus[tcbNow._work[1]].iMDirection[EvtStatus[tcbNow._work[1]].iDirection]);

						objExec.x = EvtStatus[tcbNow._work[1]].iXpos;
						objExec.y = EvtStatus[tcbNow._work[1]].iYpos;
					}

					// The first action is loaded at once when the list is not empty; the read
					// position then moves past its 28 bytes.
					if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType] > 0) {
						for (int j = 0; j < 14; j++)
						{
							EvtStatus[tcbNow._work[1]].iActStatus[j] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr
									+ (j << 1)] & 0xff)
									| (pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr
											+ (j << 1) + 1] & 0xff) << 8);
						}
						EvtStatus[tcbNow._work[1]].iEvtNowAdr += 28;
					}

					EvtStatus[tcbNow._work[1]].iActWork[0] = 0;
					EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 0;
					EvtStatus[tcbNow._work[1]].iState = 0;

					// Runs the first frame of mode 427 straight away, so no frame passes without
					// the event running.
					tcbNow.md = 427;
					tcbNow.lp = 0;
					Game(tcbNow.md);
					break;
				}

				i++;
			}

		}
		break;

	// Reloads the list addresses for the page set in iEvtPageNo (by a choice or a sub-event).
	// Unlike 425 it keeps the current list type and does not test the page conditions.
	case 426:
		{
			int sadr = GetPack_Pos(0, pSceneEvent[tcbNow._work[1]],
					EvtStatus[tcbNow._work[1]].iEvtPageNo, 0);
			int mtype = EvtStatus[tcbNow._work[1]].iEvtManejerType;
			EvtStatus[tcbNow._work[1]].iEvtAdrPage = sadr;
			for (int j = 0; j < 3; j++) {
				EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] = GetPack_Pos(0,
						pSceneEvent[tcbNow._work[1]], j, sadr + 15);
				EvtStatus[tcbNow._work[1]].iEvtPageEventMax[j] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j]] & 0xff)
						| (pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j]+1] & 0xff) << 8);
				EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] += 2;
			}
			EvtStatus[tcbNow._work[1]].iEvtManejerType = mtype;
			EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
			EvtStatus[tcbNow._work[1]].iEvtNowAdr = EvtStatus[tcbNow._work[1]].iEvtAdrManejer[mtype];

			int i = sadr + 12;

			if (tcbNow._work[0] == 0) {
				_SetAct(3, EvtStatus[tcbNow._work[1]].iMCharNo);
				_SetObj(tcbNow._work[5]);
				tcbNow._work[0] = 1;
				objExec.iFlags |= 0x1000;
			}

			objExec.x = EvtStatus[tcbNow._work[1]].iXpos;
			objExec.y = EvtStatus[tcbNow._work[1]].iYpos;

			if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType] > 0) {
				for (int j = 0; j < 14; j++)
				{
					EvtStatus[tcbNow._work[1]].iActStatus[j] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr
							+ (j << 1)] & 0xff)
							| (pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr
									+ (j << 1) + 1] & 0xff) << 8);
				}
				EvtStatus[tcbNow._work[1]].iEvtNowAdr += 28;
			}

			EvtStatus[tcbNow._work[1]].iActWork[0] = 0;
			EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
			EvtStatus[tcbNow._work[1]].iEvtLocalPross = 0;
			tcbNow.md = 427;
			tcbNow.lp = 0;
			Game(tcbNow.md);
		}
		break;
	// Runs once per frame for each event. Bit 0x80000 holds the event idle and bit 0x100000 ends
	// its task. Otherwise the current action runs, and the list moves on while bit 0x40000 (action
	// finished) is set.
	case 427:
		{
			int i2 = 0;

			Sprite_ActionRun(0);

			if ((EvtStatus[tcbNow._work[1]].iState & 0x80000) != 0) {
				// a finished event stays idle
			} else if ((EvtStatus[tcbNow._work[1]].iState & 0x100000) != 0) {

				_TKill();
				break;
			} else {

				// Bit 0x10 marks an action that blocks, such as a message. While it is set, player
				// contact cannot switch lists. A switch is only possible from list 0.
				if (((EvtStatus[tcbNow._work[1]].iState & 0x10) == 0)
						&& (EvtStatus[tcbNow._work[1]].iEvtManejerType == 0 && PlayerStatus.iActWork[0] == tcbNow._work[1]))
				{
					// Player state bit 1 selects list 1 and bit 2 selects list 2, but only when
					// that list has actions. iControllerType 2 is set during the list and goes
					// back to 1 when it ends.
					if ((PlayerStatus.iState & 1) != 0) {
						if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[1] > 0) {
							i2 = EvtStatus[tcbNow._work[1]].iEvtPageEventMax[1];
							EvtStatus[tcbNow._work[1]].iEvtManejerType = 1;
							EvtStatus[tcbNow._work[1]].iEvtNowAdr = EvtStatus[tcbNow._work[1]].iEvtAdrManejer[1];
							PlayerStatus.iState |= 1;
							iControllerType = 2;
						}
					} else if ((PlayerStatus.iState & 2) != 0
							&& EvtStatus[tcbNow._work[1]].iEvtPageEventMax[2] > 0) {
						i2 = EvtStatus[tcbNow._work[1]].iEvtPageEventMax[2];
						EvtStatus[tcbNow._work[1]].iEvtManejerType = 2;
						EvtStatus[tcbNow._work[1]].iEvtNowAdr = EvtStatus[tcbNow._work[1]].iEvtAdrManejer[2];
						PlayerStatus.iState |= 2;
						iControllerType = 2;
					}
					// i2 holds the action count of the list just chosen. It is zero when nothing
					// was chosen, and then the player's link to this event is cleared.
					if (i2 > 0) {

						// The event turns to face the player, using the flipped player direction,
						// while its list 0 state is suspended.
						RPG_EventSuspend(0, objExec, EvtStatus[tcbNow._work[1]]);
						EvtStatus[tcbNow._work[1]].iDirection = RPG_EventScene_GetDirectionFlip(
								0, PlayerStatus.iDirection);

						Sprite_ActionSet(0, EvtStatus[tcbNow._work[1]].iMDirection[EvtStatus[tcbNow._work[1]].iDirection]);

						EvtStatus[tcbNow._work[1]].iActWork[0] = 0;
						EvtStatus[tcbNow._work[1]].iActWork[1] = i2;
						EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
						EvtStatus[tcbNow._work[1]].iState &= ~0x40000;

						for (int j = 0; j < 14; j++)
						{
							EvtStatus[tcbNow._work[1]].iActStatus[j] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr
									+ (j << 1)] & 0xff)
									| (pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr
											+ (j << 1) + 1] & 0xff) << 8);

						}
						EvtStatus[tcbNow._work[1]].iEvtNowAdr += 28;
						EvtStatus[tcbNow._work[1]].iEvtLocalPross = 0;
						EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
					} else {
						PlayerStatus.iState &= ~3;
						PlayerStatus.iActWork[0] = -1;
					}

				}
				if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType] > 0) {
					Game(428);
				}
				// An action sets 0x40000 when it is done. The flag is cleared as each new action
				// loads, so every action runs at least one frame.
				if ((EvtStatus[tcbNow._work[1]].iState & 0x40000) != 0) {
					EvtStatus[tcbNow._work[1]].iEvtNowPos++;
					i2 = EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType];
					if (EvtStatus[tcbNow._work[1]].iEvtNowPos >= i2) {
						// When list 0 ends, the page is chosen again, so flags set by the list can
						// switch the page. When list 1 or 2 ends, the suspended state is restored
						// and control goes back to list 0.
						if (EvtStatus[tcbNow._work[1]].iEvtManejerType == 0) {
							tcbNow.md = 425;
							tcbNow.lp = 0;
							break;
						} else {
							RPG_EventResume(0, objExec, EvtStatus[tcbNow._work[1]]);
							EvtStatus[tcbNow._work[1]].iState &= ~3;
							PlayerStatus.iState &= ~3;
							PlayerStatus.iActWork[0] = -1;
							EvtStatus[tcbNow._work[1]].iEvtManejerType = 0;

							iControllerType = 1;

						}

					} else {
						EvtStatus[tcbNow._work[1]].iState &= ~0x40000;

						for (int j = 0; j < 14; j++)
						{
							EvtStatus[tcbNow._work[1]].iActStatus[j] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr
									+ (j << 1)] & 0xff)
									| (pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr
											+ (j << 1) + 1] & 0xff) << 8);
						}
						EvtStatus[tcbNow._work[1]].iEvtNowAdr += 28;
						EvtStatus[tcbNow._work[1]].iEvtLocalPross = 0;
					}

				}

				// An empty list counts as finished, so the position code never reads an action
				// record.
				if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType] <= 0) {
					EvtStatus[tcbNow._work[1]].iState |= 0x40000;
				}
			}
		}
		break;
	// Runs the action held in iActStatus. Index 0 is the action code and 1..13 are its arguments.
	// iEvtLocalPross is the stage within the action and starts at 0 for each action.
	case 428:
		// run the current event action
		switch (EvtStatus[tcbNow._work[1]].iActStatus[0]) {
		case 0:
			if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
				EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
				EvtStatus[tcbNow._work[1]].iState |= 0x10;

				Game(437);

			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
				if ((iSceneFlag & 1) == 0) {
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
				}
			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {

				_TKilx(1610614016, 1610614026);
				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

				EvtStatus[tcbNow._work[1]].iState &= ~0x10;

			}

			break;
		// Moves the event by (arg1*2, arg2*2) pixels over arg3 frames in 1/128-pixel fixed point.
		// For dx=16 over 8 frames: (16<<7)/8=256, doubled to 512, which is 4 px per frame, or 32
		// px = 16*2 in all.
		case 1:
			if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {

				EvtStatus[tcbNow._work[1]].iActWork[4] = EvtStatus[tcbNow._work[1]].iXpos;
				EvtStatus[tcbNow._work[1]].iActWork[5] = EvtStatus[tcbNow._work[1]].iYpos;

				if (EvtStatus[tcbNow._work[1]].iActStatus[3] != 0) {
					EvtStatus[tcbNow._work[1]].iActWork[8] = (EvtStatus[tcbNow._work[1]].iActStatus[1] << 7)
							/ EvtStatus[tcbNow._work[1]].iActStatus[3];
					EvtStatus[tcbNow._work[1]].iActWork[9] = (EvtStatus[tcbNow._work[1]].iActStatus[2] << 7)
							/ EvtStatus[tcbNow._work[1]].iActStatus[3];
				}

				EvtStatus[tcbNow._work[1]].iActWork[8] <<= 1;
				EvtStatus[tcbNow._work[1]].iActWork[9] <<= 1;

				EvtStatus[tcbNow._work[1]].iActWork[6] = EvtStatus[tcbNow._work[1]].iXpos << 7;
				EvtStatus[tcbNow._work[1]].iActWork[7] = EvtStatus[tcbNow._work[1]].iYpos << 7;

				EvtStatus[tcbNow._work[1]].iActWork[10] = 0;

				EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;

				// With zero frames the action goes straight to stage 2 and jumps to the target.
				if (EvtStatus[tcbNow._work[1]].iActStatus[3] == 0) {
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
				}

			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
				int _dstX = EvtStatus[tcbNow._work[1]].iActWork[6];
				int _dstY = EvtStatus[tcbNow._work[1]].iActWork[7];

				EvtStatus[tcbNow._work[1]].iActWork[6] += EvtStatus[tcbNow._work[1]].iActWork[8];
				EvtStatus[tcbNow._work[1]].iActWork[7] += EvtStatus[tcbNow._work[1]].iActWork[9];

				EvtStatus[tcbNow._work[1]].iXpos = EvtStatus[tcbNow._work[1]].iActWork[6] / 128;
				EvtStatus[tcbNow._work[1]].iYpos = EvtStatus[tcbNow._work[1]].iActWork[7] / 128;

				// When a step would overlap the player, the event stays where it was and the frame
				// does not count. The move then waits until the way is clear.
				if ((RPG_HitPlayerToEvent(0, tcbNow._work[1], PlayerStatus.iXpos, PlayerStatus.iYpos)) != 0) {
					EvtStatus[tcbNow._work[1]].iXpos = _dstX / 128;
					EvtStatus[tcbNow._work[1]].iYpos = _dstY / 128;
					EvtStatus[tcbNow._work[1]].iActWork[6] = _dstX;
					EvtStatus[tcbNow._work[1]].iActWork[7] = _dstY;
				} else {

					objExec.x = EvtStatus[tcbNow._work[1]].iXpos;
					objExec.y = EvtStatus[tcbNow._work[1]].iYpos;
					tcbNow._work[5] = 1073741904 + EvtStatus[tcbNow._work[1]].iYpos;
					_SetObj(tcbNow._work[5]);
					EvtStatus[tcbNow._work[1]].iActWork[10]++;
					if (EvtStatus[tcbNow._work[1]].iActWork[10] >= EvtStatus[tcbNow._work[1]].iActStatus[3]) {
						EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
					}
				}

				// bClrBack is set on every frame the event moves.
				bClrBack = true;
			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
				// The last stage puts the event exactly on start + offset, which removes any
				// rounding left by the fixed-point steps.
				EvtStatus[tcbNow._work[1]].iXpos = EvtStatus[tcbNow._work[1]].iActWork[4]
						+ (EvtStatus[tcbNow._work[1]].iActStatus[1] << 1);
				EvtStatus[tcbNow._work[1]].iYpos = EvtStatus[tcbNow._work[1]].iActWork[5]
						+ (EvtStatus[tcbNow._work[1]].iActStatus[2] << 1);

				objExec.x = EvtStatus[tcbNow._work[1]].iXpos;
				// Chooses the page for this event. A page's three 4-byte condition records start
				// at its pack position, and the page is taken only when all three CondCheck
				// results add up to zero. If no page matches, the task stays in this mode and
				// tries again on the next call.
				objExec.y = EvtStatus[tcbNow._work[1]].iYpos;

				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

			}
			break;
		// Shows a choice list through mode 447. Stage 1 waits while the choice tasks run. Mode 448
		// moves it to 2 and mode 449 reads input. 447 sets stage 3 when there are no choices.
		case 2:
			if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
				EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
				EvtStatus[tcbNow._work[1]].iState |= 0x10;

				Game(447);
			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
				// the choice tasks move this on
			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
				Game(449);
			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 3) {
				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

				EvtStatus[tcbNow._work[1]].iState &= ~0x10;

			}

			break;
		case 3:
			EvtStatus[tcbNow._work[1]].iDirection = EvtStatus[tcbNow._work[1]].iActStatus[1];
			Sprite_ActionSet(0, EvtStatus[tcbNow._work[1]].iMDirection[EvtStatus[tcbNow._work[1]].iDirection]);
			EvtStatus[tcbNow._work[1]].iState |= 0x40000;

			break;
		// Changes the event's action set (arg1) on the character kept in iMCharNoBuf. When
		// iMWork[0] is above 0, sprite and directions come from table 11 instead, keyed by party
		// slot iMWork[1] and that slot's crest.
		case 4:
			RPG_Move_GetActionNo(0, EvtStatus[tcbNow._work[1]].iMCharNoBuf,
					EvtStatus[tcbNow._work[1]].iActStatus[1]);
			EvtStatus[tcbNow._work[1]].iMCharNo = iEventMoveProjNo;
			EvtStatus[tcbNow._work[1]].iMActionNo = iEventMoveSprNo;
			for (int j = 0; j < 4; j++) {
				EvtStatus[tcbNow._work[1]].iMDirection[j] = iEventMoveDirection[j];
				EvtStatus[tcbNow._work[1]].iMWork[j] = iEventMoveWork[j];
			}
			if (EvtStatus[tcbNow._work[1]].iMWork[0] > 0) {
				int objNo = EvtStatus[tcbNow._work[1]].iMWork[1];
				int index = iRpgPutAccessorie[objNo][3];
				int index2 = Table_GetValue(0, pBinaryData[11], 0,
						EvtStatus[tcbNow._work[1]].iMWork[2], 0)
						+ objNo;
				EvtStatus[tcbNow._work[1]].iMCharNo = Table_GetValue(0,
						pBinaryData[11], index + 1, index2, 0);
				EvtStatus[tcbNow._work[1]].iMActionNo = Table_GetValue(0,
						pBinaryData[11], index + 1, index2, 1);
				EvtStatus[tcbNow._work[1]].iMDirection[0] = Table_GetValue(0,
						pBinaryData[11], index + 1, index2, 2);
				EvtStatus[tcbNow._work[1]].iMDirection[1] = Table_GetValue(0,
						pBinaryData[11], index + 1, index2, 3);
				EvtStatus[tcbNow._work[1]].iMDirection[2] = Table_GetValue(0,
						pBinaryData[11], index + 1, index2, 4);
				EvtStatus[tcbNow._work[1]].iMDirection[3] = Table_GetValue(0,
						pBinaryData[11], index + 1, index2, 5);

			}
			Sprite_SpriteSet(0, EvtStatus[tcbNow._work[1]].iMCharNo,
					EvtStatus[tcbNow._work[1]].iMActionNo);
			Sprite_ActionSet(0, EvtStatus[tcbNow._work[1]].iMDirection[EvtStatus[tcbNow._work[1]].iDirection]);
			EvtStatus[tcbNow._work[1]].iState |= 0x40000;

			break;
		// Variable action. arg2 0 sets the value, 1 adds, 2 subtracts, and any other value writes
		// back the variable unchanged.
		case 5:
			{
				int lWork = 0;
				int _i = GetVul(0,
						EvtStatus[tcbNow._work[1]].iActStatus[1]);
				switch (EvtStatus[tcbNow._work[1]].iActStatus[2]) {
				case 0:
					lWork = EvtStatus[tcbNow._work[1]].iActStatus[3];
					break;
				case 1:
					lWork = _i + EvtStatus[tcbNow._work[1]].iActStatus[3];
					break;
				case 2:
					lWork = _i - EvtStatus[tcbNow._work[1]].iActStatus[3];
					break;
				default:
					lWork = _i;
					break;
				}
				SetVul(0, EvtStatus[tcbNow._work[1]].iActStatus[1],
						lWork);

				EvtStatus[tcbNow._work[1]].iState |= 0x40000;
			}
			break;
		// arg1 0 sets flags that belong to this event; any other value sets global flags.
		case 6:
			if (EvtStatus[tcbNow._work[1]].iActStatus[1] == 0) {

				RPG_EventScene_SetFlags(0, EvtStatus[tcbNow._work[1]].iNo,
						EvtStatus[tcbNow._work[1]].iActStatus[2],
						EvtStatus[tcbNow._work[1]].iActStatus[3]);
			} else {
				SetFlags(0,
						EvtStatus[tcbNow._work[1]].iActStatus[2],
						EvtStatus[tcbNow._work[1]].iActStatus[3]);

			}
			EvtStatus[tcbNow._work[1]].iState |= 0x40000;

			break;
		// Waits arg1+1 frames, because the counter must go above arg1 before the action ends.
		case 7:
			if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
				EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
				EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
			}
			if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
				EvtStatus[tcbNow._work[1]].iActWork[5]++;
				if (EvtStatus[tcbNow._work[1]].iActWork[5] > EvtStatus[tcbNow._work[1]].iActStatus[1]) {
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
				}
			}
			if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

			}
			break;
		case 8:
			iMapBGM = EvtStatus[tcbNow._work[1]].iActStatus[1];

			_RPG_BGM_PLAY(0, EvtStatus[tcbNow._work[1]].iActStatus[1]);

			EvtStatus[tcbNow._work[1]].iState |= 0x40000;

			break;
		case 9:
			_RPG_SE_PLAY(0, EvtStatus[tcbNow._work[1]].iActStatus[1]);

			EvtStatus[tcbNow._work[1]].iState |= 0x40000;

			break;
		// Removes the event. It first frees the player if the player was linked to it, so the
		// player is not left waiting on a killed task.
		case 10:
			if (PlayerStatus.iActWork[0] == tcbNow._work[1]) {

				PlayerStatus.iState &= ~3;

				PlayerStatus.iActWork[0] = -1;

			}
			EvtStatus[tcbNow._work[1]].iState |= 0x400000;

			_TKill();
			break;

		// Draws a full-screen colour rectangle built from arg1..arg3 as 0xRRGGBB. It ends on the
		// next frame, which removes the rectangle again.
		case 11:
			if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
				_TKilx(1610616320, 1610616320);

				__Rect(0, 1610616320,
						1073745423, -60, 0,
						854, 600,
						(EvtStatus[tcbNow._work[1]].iActStatus[1] << 16)
								| (EvtStatus[tcbNow._work[1]].iActStatus[2] << 8)
								| (EvtStatus[tcbNow._work[1]].iActStatus[3]), 0);

				EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
				_TKilx(1610616320, 1610616320);

				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

			}
			break;
		// Shakes the screen for arg2 frames with strength arg1. The shake tables are read in a
		// loop of 8 steps (index & 7). The scroll position saved in stage 0 is put back at the
		// end.
		case 12:
			if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {

				EvtStatus[tcbNow._work[1]].iActWork[4] = 0;
				EvtStatus[tcbNow._work[1]].iActWork[5] = 0;

				EvtStatus[tcbNow._work[1]].iActWork[6] = iMapLX[0];
				EvtStatus[tcbNow._work[1]].iActWork[7] = iMapLY[0];
				EvtStatus[tcbNow._work[1]].iActWork[8] = 0;
				EvtStatus[tcbNow._work[1]].iActWork[9] = 0;

				EvtStatus[tcbNow._work[1]].iState |= 0x10;

				EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;

			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {

				iMapLX[0] = iScreenShakeX[EvtStatus[tcbNow._work[1]].iActWork[4]]
						* EvtStatus[tcbNow._work[1]].iActStatus[1];

				iMapLY[0] = iScreenShakeY[EvtStatus[tcbNow._work[1]].iActWork[4]]
						* EvtStatus[tcbNow._work[1]].iActStatus[1];

				EvtStatus[tcbNow._work[1]].iActWork[4]++;
				EvtStatus[tcbNow._work[1]].iActWork[4] &= 7;

				EvtStatus[tcbNow._work[1]].iActWork[5]++;
				if (EvtStatus[tcbNow._work[1]].iActWork[5] >= EvtStatus[tcbNow._work[1]].iActStatus[2]) {
					iMapLX[0] = EvtStatus[tcbNow._work[1]].iActWork[6];
					iMapLY[0] = EvtStatus[tcbNow._work[1]].iActWork[7];
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;

				}

			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {

				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

				EvtStatus[tcbNow._work[1]].iState &= ~0x10;
			}

			break;
		case 13:
			EvtStatus[tcbNow._work[1]].iState |= 0x40000;

			break;
		// Scrolls the map by (arg1*2, arg2*2) over arg3 frames, with the same fixed-point steps as
		// action 1. Zero frames applies the offset at once.
		case 14:
			if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {

				if (EvtStatus[tcbNow._work[1]].iActStatus[3] == 0) {
					iMapLX[0] += EvtStatus[tcbNow._work[1]].iActStatus[1] << 1;
					iMapLY[0] += EvtStatus[tcbNow._work[1]].iActStatus[2] << 1;
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
					EvtStatus[tcbNow._work[1]].iState |= 0x40000;

					break;
				}

				EvtStatus[tcbNow._work[1]].iActWork[4] = iMapLX[0];
				EvtStatus[tcbNow._work[1]].iActWork[5] = iMapLY[0];

				EvtStatus[tcbNow._work[1]].iActWork[8] = (EvtStatus[tcbNow._work[1]].iActStatus[1] << 7)
						/ EvtStatus[tcbNow._work[1]].iActStatus[3];
				EvtStatus[tcbNow._work[1]].iActWork[9] = (EvtStatus[tcbNow._work[1]].iActStatus[2] << 7)
						/ EvtStatus[tcbNow._work[1]].iActStatus[3];

				EvtStatus[tcbNow._work[1]].iActWork[8] <<= 1;
				EvtStatus[tcbNow._work[1]].iActWork[9] <<= 1;

				EvtStatus[tcbNow._work[1]].iActWork[6] = iMapLX[0] << 7;
				EvtStatus[tcbNow._work[1]].iActWork[7] = iMapLY[0] << 7;

				EvtStatus[tcbNow._work[1]].iActWork[10] = 0;

				EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {

				EvtStatus[tcbNow._work[1]].iActWork[6] += EvtStatus[tcbNow._work[1]].iActWork[8];
				EvtStatus[tcbNow._work[1]].iActWork[7] += EvtStatus[tcbNow._work[1]].iActWork[9];

				iMapLX[0] = EvtStatus[tcbNow._work[1]].iActWork[6] / 128;
				iMapLY[0] = EvtStatus[tcbNow._work[1]].iActWork[7] / 128;

				EvtStatus[tcbNow._work[1]].iActWork[10]++;

				if (EvtStatus[tcbNow._work[1]].iActWork[10] >= EvtStatus[tcbNow._work[1]].iActStatus[3]) {
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
				}

				bClrBack = true;
			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
				iMapLX[0] = EvtStatus[tcbNow._work[1]].iActWork[4]
						+ (EvtStatus[tcbNow._work[1]].iActStatus[1] << 1);
				iMapLY[0] = EvtStatus[tcbNow._work[1]].iActWork[5]
						+ (EvtStatus[tcbNow._work[1]].iActStatus[2] << 1);

				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

			}

			break;
		// Starts a battle for group arg1. The stages run over two more frames before the action
		// ends.
		case 15:
			if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {

				EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
				_Tskipx(1610612737, 1610616832, 2);

				_Tskip(10);
				TCB p = _TaskMake(52, 1610678273);
				p._work[0] = EvtStatus[tcbNow._work[1]].iActStatus[1];
				p._work[1] = EvtStatus[tcbNow._work[1]].iActStatus[2];

				iBattleGroupNo = EvtStatus[tcbNow._work[1]].iActStatus[1];
				bBattleFirstAttack = false;
				bBattleBackAttack = false;

			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
				EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

			}
			break;
		// Scene change. When arg4 is above 0, a fade task runs first and bit 0x10 of iSceneFlag is
		// held until it clears. The setup then runs and this task ends.
		case 16:
			if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
				iFadeNo = EvtStatus[tcbNow._work[1]].iActStatus[4];
				if (iFadeNo > 0) {
					_TKilx(1610681856, 1610682111);
					TCB p = _TaskMake(28, 1610681856);
					p._work[0] = iFadeNo;
					p._work[1] = 1;
					p._work[12] = 0;
					p._work[23] = 1879048218;
					iSceneFlag |= 0x10;

					_TKilx(643, 648);

					_Tskipx(1610612737, 1610616832, 255);
					_Tskip(0);

					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
				} else {
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
				}

			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
				if ((iSceneFlag & 0x10) == 0) {
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
				}
			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
				iSetupNo = EvtStatus[tcbNow._work[1]].iActStatus[1];
				iTelopNo = EvtStatus[tcbNow._work[1]].iActStatus[6];

				RPG_EventScene_Setup(0, EvtStatus[tcbNow._work[1]].iActStatus[2],
						EvtStatus[tcbNow._work[1]].iActStatus[3],
						EvtStatus[tcbNow._work[1]].iActStatus[5]);
				_TKill();
			}
			break;
		// Sub-sprite in buffer arg2. It replaces any object in that buffer. arg1 0 creates a mode
		// 430 task, and any other value only removes the object.
		case 17:
			if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
				int bufNo = EvtStatus[tcbNow._work[1]].iActStatus[2];
				_TKilx(1610614528 + bufNo, 1610614528 + bufNo);
				if (EvtStatus[tcbNow._work[1]].iActStatus[1] == 0) {
					TCB p = _TaskMake(430, 1610614528 + bufNo);
					p._work[1] = tcbNow._work[1];
					p._work[2] = EvtStatus[tcbNow._work[1]].iActStatus[3];
					p._work[3] = EvtStatus[tcbNow._work[1]].iActStatus[4];
					p._work[4] = EvtStatus[tcbNow._work[1]].iActStatus[5];
					p._work[5] = EvtStatus[tcbNow._work[1]].iActStatus[6];
					p._work[6] = EvtStatus[tcbNow._work[1]].iActStatus[7];
					p._work[7] = EvtStatus[tcbNow._work[1]].iActStatus[8];
					p._work[8] = 1073745600 + EvtStatus[tcbNow._work[1]].iActStatus[9];
				}
				EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

			}
			break;

		// Miscellaneous commands chosen by arg1. Commands that start tasks set stage 1 and are
		// finished in the block below.
		case 18:
			{
			int i;
			if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
			switch (EvtStatus[tcbNow._work[1]].iActStatus[1]) {
			case 0:
				// arg3 not 0 removes character arg2 from the party. Slots after it move down one
				// place, and the last slot becomes -1 (empty).
				if (EvtStatus[tcbNow._work[1]].iActStatus[3] != 0) {
					// remove the character from the party
					int pload = 0;
					for (i = 0; i < 7; i++) {
						if (pload != 0
								|| iStatus[7][i] == EvtStatus[tcbNow._work[1]].iActStatus[2]) {
							pload = 1;
							iRpgPutAccessorieResume[iStatus[7][i]][0] = -1;
							iRpgPutAccessorieResume[iStatus[7][i]][1] = -1;
							iRpgPutAccessorieResume[iStatus[7][i]][2] = -1;
							iRpgPutAccessorieResume[iStatus[7][i]][3] = -1;

							// With arg4 set, the equipment is kept in the resume table and taken
							// out of the counts, so a later rejoin restores it. Otherwise the
							// resume entries are -1.
							if (EvtStatus[tcbNow._work[1]].iActStatus[4] != 0) {
								iRpgPutAccessorieResume[iStatus[7][i]][0] = iRpgPutAccessorie[iStatus[7][i]][0];
								iRpgPutAccessorieResume[iStatus[7][i]][1] = iRpgPutAccessorie[iStatus[7][i]][1];
								iRpgPutAccessorieResume[iStatus[7][i]][2] = iRpgPutAccessorie[iStatus[7][i]][2];
								iRpgPutAccessorieResume[iStatus[7][i]][3] = iRpgPutAccessorie[iStatus[7][i]][3];

								if (iRpgPutAccessorie[iStatus[7][i]][0] != 0) {
									iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][0]]--;
								}
								if (iRpgPutAccessorie[iStatus[7][i]][1] != 0) {
									iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][1]]--;
								}
								if (iRpgPutAccessorie[iStatus[7][i]][2] != 0) {
									iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][2]]--;
								}
								iRpgCreast[iRpgPutAccessorie[iStatus[7][i]][3]]--;
							}

							iRpgPutAccessorie[iStatus[7][i]][0] = 0;
							iRpgPutAccessorie[iStatus[7][i]][1] = 0;
							iRpgPutAccessorie[iStatus[7][i]][2] = 0;
							iRpgPutAccessorie[iStatus[7][i]][3] = 0;
						}

						if (pload != 0) {
							for (int j = i; j < 6; j++) {
								iStatus[7][j] = iStatus[7][j + 1];
							}
							iStatus[7][6] = -1;
							break;
						}
					}

				} else {
					// add the character to the first free party slot
					if (RPG_Charctor_Check(0,
							EvtStatus[tcbNow._work[1]].iActStatus[2]) == 0) {
						for (i = 0; i < 7; i++) {
							if (iStatus[7][i] == -1) {
								iStatus[7][i] = EvtStatus[tcbNow._work[1]].iActStatus[2];
								iStatus[1][iStatus[7][i]] = RPG_Status_GetHPMax(0, 0, iStatus[7][i]);
								iStatus[2][iStatus[7][i]] = RPG_Status_GetMPMax(0, 0, iStatus[7][i]);

								if (iRpgPutAccessorieResume[iStatus[7][i]][0] >= 0) {
									iRpgPutAccessorie[iStatus[7][i]][0] = iRpgPutAccessorieResume[iStatus[7][i]][0];
									iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][0]]++;
								}
								if (iRpgPutAccessorieResume[iStatus[7][i]][1] >= 0) {
									iRpgPutAccessorie[iStatus[7][i]][1] = iRpgPutAccessorieResume[iStatus[7][i]][1];
									iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][1]]++;
								}
								if (iRpgPutAccessorieResume[iStatus[7][i]][2] >= 0) {
									iRpgPutAccessorie[iStatus[7][i]][2] = iRpgPutAccessorieResume[iStatus[7][i]][2];
									iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][2]]++;
								}
								if (iRpgPutAccessorieResume[iStatus[7][i]][3] >= 0) {
									iRpgPutAccessorie[iStatus[7][i]][3] = iRpgPutAccessorieResume[iStatus[7][i]][3];
									iRpgCreast[iRpgPutAccessorie[iStatus[7][i]][3]]++;
								}
								iRpgPutAccessorieResume[iStatus[7][i]][0] = -1;
								iRpgPutAccessorieResume[iStatus[7][i]][1] = -1;
								iRpgPutAccessorieResume[iStatus[7][i]][2] = -1;
								iRpgPutAccessorieResume[iStatus[7][i]][3] = -1;

								break;
							}
						}
					}
				}
				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

				break;
			case 1:
				RPG_Item_Init(0,
						EvtStatus[tcbNow._work[1]].iActStatus[2]);
				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

				break;
			case 2:
				iMyPage = EvtStatus[tcbNow._work[1]].iActStatus[2];
				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

				break;
			case 3:
				iTelepoStatus[0] = EvtStatus[tcbNow._work[1]].iActStatus[2];
				iTelepoStatus[1] = EvtStatus[tcbNow._work[1]].iActStatus[3];
				iTelepoStatus[2] = EvtStatus[tcbNow._work[1]].iActStatus[4];
				iTelepoStatus[3] = EvtStatus[tcbNow._work[1]].iActStatus[5];
				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

				break;
			case 4:
				{
					int _prio = 1610616320 + (EvtStatus[tcbNow._work[1]].iActStatus[5] << 3);
					EvtStatus[tcbNow._work[1]].iState |= 0x40000;

					_TKilx(_prio, _prio + 7);
					if (EvtStatus[tcbNow._work[1]].iActStatus[2] > 0) {
						_RPG_EFFECT(0, _prio, 1073745424
								+ EvtStatus[tcbNow._work[1]].iActStatus[5],
								EvtStatus[tcbNow._work[1]].iActStatus[2],
								EvtStatus[tcbNow._work[1]].iActStatus[3],
								EvtStatus[tcbNow._work[1]].iActStatus[4],
								1);
					}
					EvtStatus[tcbNow._work[1]].iState |= 0x40000;
				}

				break;
			case 5:
				switch (EvtStatus[tcbNow._work[1]].iActStatus[2]) {
				case 0:
					// An item count of 99 or more takes no more. Below 99 the full amount is
					// added, so the count can go past 99.
					if (iRpgItem[EvtStatus[tcbNow._work[1]].iActStatus[3]] < 99) {
						iRpgItem[EvtStatus[tcbNow._work[1]].iActStatus[3]] += EvtStatus[tcbNow._work[1]].iActStatus[4];
					}
					RPG_Reference_SetFlag(
							0,
							1,
							EvtStatus[tcbNow._work[1]].iActStatus[3]);

					break;
				case 1:
					iRpgCreast[EvtStatus[tcbNow._work[1]].iActStatus[3]] += EvtStatus[tcbNow._work[1]].iActStatus[4];
					RPG_Reference_SetFlag(
							0,
							2,
							EvtStatus[tcbNow._work[1]].iActStatus[3]);

					break;
				case 2:
					iAccessorieCnt[EvtStatus[tcbNow._work[1]].iActStatus[3]] += EvtStatus[tcbNow._work[1]].iActStatus[4];
					RPG_Reference_SetFlag(
							0,
							0,
							EvtStatus[tcbNow._work[1]].iActStatus[3]);
					break;
				default:
					break;
				}
				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

				break;
			case 6:
				iWorldNo = EvtStatus[tcbNow._work[1]].iActStatus[2];

				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

				break;
			case 7:
				{
					iSubEventWork = 0;
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;

					TCB p = _TaskMake(573, 1610616832);
					p._work[0] = 1610616833;
					p._work[1] = 1073745920;
					p._work[2] = EvtStatus[tcbNow._work[1]].iActStatus[2];
					p._work[3] = EvtStatus[tcbNow._work[1]].iActStatus[3];
					p._work[4] = EvtStatus[tcbNow._work[1]].iActStatus[4];
				}

				break;
			case 8:

				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

				break;

			case 9:
				{
					iSubEventWork = 0;
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;

					TCB p = _TaskMake(588, 1610616832);
					p._work[0] = 1610616833;
					p._work[1] = 1073745920;
					p._work[2] = EvtStatus[tcbNow._work[1]].iActStatus[2];
					p._work[3] = EvtStatus[tcbNow._work[1]].iActStatus[3];
					p._work[4] = EvtStatus[tcbNow._work[1]].iActStatus[4];
				}

				break;

			case 10:
				// Sets flags from arg2 up to arg3 (not including arg3). The range is empty when
				// arg3 <= arg2.
				for (i = EvtStatus[tcbNow._work[1]].iActStatus[2]; i < EvtStatus[tcbNow._work[1]].iActStatus[3]; i++) {
					SetFlags(0, i,
							EvtStatus[tcbNow._work[1]].iActStatus[4]);
				}
				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

				break;
			case 11:
				for (i = 0; i < 7; i++) {
					if (iStatus[7][i] >= 0) {
						iStatus[1][iStatus[7][i]] = RPG_Status_GetHPMax(
								0, 0, iStatus[7][i]);
						iStatus[2][iStatus[7][i]] = RPG_Status_GetMPMax(
								0, 0, iStatus[7][i]);
					}
				}
				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

				break;
			case 12:
				EvtStatus[tcbNow._work[1]].iActWork[3] = 2;

				break;
			case 13:
				{
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;

					TCB p = _TaskMake(603, 1610616832);
					p._work[0] = 1610616833;
					p._work[1] = 1073745920;
					p._work[2] = 160;
					p._work[3] = 48;
					p._work[4] = 4;
					p._work[5] = EvtStatus[tcbNow._work[1]].iActStatus[2];
					p._work[6] = EvtStatus[tcbNow._work[1]].iActStatus[3];
					p._work[7] = EvtStatus[tcbNow._work[1]].iActStatus[4];
					p._work[8] = EvtStatus[tcbNow._work[1]].iActStatus[5];

					bSubEvent = true;
				}

				break;
			case 14:
				_RPG_BGM_PLAY(0, 0);
				tcbNow.md = 631;
				tcbNow.lp = 0;

				break;
			case 15:
				iMapEncountStop = 1;

				EvtStatus[tcbNow._work[1]].iState |= 0x40000;

				break;
			
			case 16:
				{
					if (EvtStatus[tcbNow._work[1]].iActStatus[2] >= 0) {
						
						for (i = 0; i < 7; i++) {

							if (iStatus[7][i] == EvtStatus[tcbNow._work[1]].iActStatus[2]) {

								iRpgPutAccessorie[iStatus[7][i]][0] = EvtStatus[tcbNow._work[1]].iActStatus[3];
								iRpgPutAccessorie[iStatus[7][i]][1] = EvtStatus[tcbNow._work[1]].iActStatus[4];
								iRpgPutAccessorie[iStatus[7][i]][2] = EvtStatus[tcbNow._work[1]].iActStatus[5];
								iRpgPutAccessorie[iStatus[7][i]][3] = EvtStatus[tcbNow._work[1]].iActStatus[6];
								break;
							}
						}
					}
				}
				break;
			case 17:
				EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
				bTaskSkip = true;
				break;
			case 19:
				{
					int vno = EvtStatus[tcbNow._work[1]].iActStatus[2];
					int cno = EvtStatus[tcbNow._work[1]].iActStatus[3];
					SetVul(0, vno, iRpgPutAccessorie[cno][3]);
					EvtStatus[tcbNow._work[1]].iActWork[3] = 2;
				}
				break;
			case 20:
				{
					Table_GetRowCount(
							0,
							pBinaryData[0],
							14);

					EvtStatus[tcbNow._work[1]].iActWork[3] = 2;

					// jump when the first five party crests match a table row
					for (int y = 0; y < 3; y++) {
						int keyword = 0;
						for (i = 0; i < 5; i++) {
							int keyV = Table_GetValue(0, pBinaryData[0], 14,
									y, i);

							if (iRpgPutAccessorie[i][3] == keyV || keyV == -1) {
								keyword++;
							}
						}
						if (keyword == 5) {
							iSetupNo = Table_GetValue(0,
									pBinaryData[0], 14, y,
									7);
							RPG_EventScene_Setup(
									0,
									Table_GetValue(0,
											pBinaryData[0], 14, y,
											8),
									Table_GetValue(
											0,
											pBinaryData[0],
											14,
											y,
											9),
									Table_GetValue(0,
											pBinaryData[0], 14, y,
											10));
							_TKill();
							break;
						}
					}
				}
				break;
			case 21:
				{
					// Money is capped at 999999.
					iRpgMoney += EvtStatus[tcbNow._work[1]].iActStatus[2];
					if (iRpgMoney > 999999) {
						iRpgMoney = 999999;
					}
					EvtStatus[tcbNow._work[1]].iActWork[3] = 2;

				}
				break;

			case 22:
				{

					TCB p2 = _TaskMake(28, 1610681856);
					p2._work[0] = iFadeNo;
					p2._work[1] = 1;
					p2._work[12] = 0;
					p2._work[23] = 1879048218;
					iSceneFlag |= 0x10;
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
				}
				break;
			default:
				break;

			}
			} else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
				EvtStatus[tcbNow._work[1]].iState |= 0x40000;
			}

			// Later stages of commands that started other tasks. iSubEventWork 1 holds other tasks
			// back, and 2 ends the command and frees the sub-event tasks.
			if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
				switch (EvtStatus[tcbNow._work[1]].iActStatus[0]) {

				case 18:
					switch (EvtStatus[tcbNow._work[1]].iActStatus[1]) {
					case 7:
					case 8:
					case 9:
						switch (iSubEventWork) {
						case 1:
							_Tskipx(1610612737, 1610616831, 1);
							_Tskip(0);
							break;

						case 2:
							EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;

							_TKilx(1610616832, 1610620927);
							_Tskipx(1610612737, 1610620927, 0);
							break;
						}
						break;

					case 13:
						// Waits until the sub-event clears bSubEvent. iSubEventWork 0 then picks
						// page arg6, and any other value picks page arg7.
						if (!bSubEvent) {
							if (iSubEventWork == 0) {
								EvtStatus[tcbNow._work[1]].iEvtPageNo = EvtStatus[tcbNow._work[1]].iActStatus[6];
								tcbNow.md = 426;
								tcbNow.lp = 0;

							} else {
								EvtStatus[tcbNow._work[1]].iEvtPageNo = EvtStatus[tcbNow._work[1]].iActStatus[7];
								tcbNow.md = 426;
								tcbNow.lp = 0;

							}
						}
						break;

					case 22:
						{
							// Waits for the fade to clear bit 0x10 before starting the next task.
							if ((iSceneFlag & 0x10) == 0) {
								_TaskMake(597, 1610612736);
								SceneValue[121] = EvtStatus[tcbNow._work[1]].iActStatus[2];
								_TKill();
							}
						}
						break;

					default:
						break;
					}

					break;

				default:

					break;
				}
			}
			}

			break;

		default:
			break;

		}
		break;

	case 429:
		iSetupNo = tcbNow._work[0];

		RPG_EventScene_Setup(0, tcbNow._work[1], tcbNow._work[2],
				tcbNow._work[3]);
		_TKill();
		break;

	// Mode 430 creates the sub-sprite. _work[7] not 0 places it relative to the owning event; 0
	// uses screen coordinates.
	case 430:

		_SetAct(3, tcbNow._work[2]);
		_SetObj(tcbNow._work[8]);
		Sprite_SpriteSet(0, tcbNow._work[2], tcbNow._work[3]);
		Sprite_ActionSet(0, tcbNow._work[4]);

		if (tcbNow._work[7] != 0) {
			objExec.iFlags |= 0x1000;
		}

		tcbNow.md = 431;
		tcbNow.lp = 0;
		
		Game(tcbNow.md);

		break;
		
	case 431:
		Sprite_ActionRun(0);

		if (tcbNow._work[7] == 0) {
			objExec.x = tcbNow._work[5];
			objExec.y = tcbNow._work[6];
		}
		else {
			objExec.x = tcbNow._work[5] + EvtStatus[tcbNow._work[1]].iXpos;
			objExec.y = tcbNow._work[6] + EvtStatus[tcbNow._work[1]].iYpos;
		}
		
		break;
		
	case 432:
		
		_SetAct(128, 0);
		objExec.work[0] = tcbNow._work[0];
		objExec.work[1] = tcbNow._work[1];
		objExec.x = tcbNow._work[2];
		objExec.y = tcbNow._work[3];
		objExec.work[2] = tcbNow._work[4];
		objExec.pal = tcbNow._work[5];
		objExec.prio = 1073745919;
		
		tcbNow.md = 433;
		tcbNow.lp = 0;
		 
		break;

	case 434:
		 
		_SetAct(128, 0);
		_SetObj(tcbNow._work[6]);
		 	
		objExec.x = tcbNow._work[2];
		objExec.y = tcbNow._work[3];

		objExec.pal = tcbNow._work[5];
		objExec.work[0] = tcbNow._work[1];

		objExec.work[1] = 0;
		objExec.work[2] = 0;
		objExec.work[3] = 0;
		SceneTextFlash(0, tcbNow._work[1]);
		
		tcbNow.md = 435;
		tcbNow.lp = 0;
		 
		break;

	case 436:
		 
		_TKilx(1610614016, 1610614020);
		break;
	// Opens a message box for text pack arg1 at (arg2, arg3), using size arg4 and colour
	// arg5..arg7. Bit 1 of iSceneFlag stays set until the text ends. An empty text sets
	// iActWork[3] to 2 and no box is opened.
	case 437:
		 
		_TKilx(1610614016, 1610614026);

		tcbNow._work[10] = 0;

		EvtStatus[tcbNow._work[1]].iActWork[4] = GetPack_Size(
				0,
				pSceneTextData,
				EvtStatus[tcbNow._work[1]].iActStatus[1], 0);

		if ((EvtStatus[tcbNow._work[1]].iActWork[4] > 0)) {
			 
			int x = EvtStatus[tcbNow._work[1]].iActStatus[2];
			int y = EvtStatus[tcbNow._work[1]].iActStatus[3];
			 
			int s = EvtStatus[tcbNow._work[1]].iActStatus[4];
			int r = EvtStatus[tcbNow._work[1]].iActStatus[5];
			int g = EvtStatus[tcbNow._work[1]].iActStatus[6];
			int b = EvtStatus[tcbNow._work[1]].iActStatus[7];
			int key = EvtStatus[tcbNow._work[1]].iActStatus[8];

			RPG_BinarySprite(0, 1610614026, 1073745620,
					0, 2, 220, 0, 0);
			TCB t = _TaskMake(2, 1610614017);
			 
			t._work[0] = EvtStatus[tcbNow._work[1]].iActStatus[1];
			t._work[1] = r << 16 | g << 8 | b;
			 
			t._work[2] = s;
			t._work[3] = 0;
			 
			t._work[4] = 1073745620;
			t._work[5] = x;
			t._work[6] = y;
			t._work[7] = 0;
			t._work[8] = 0;
			t._work[9] = 0;
			t._work[10] = 0;
			t._work[11] = 0;
			t._work[20] = -1;
			
			// Key 0 gives the text task the value 10 in _work[17].
			if (key == 0)
				t._work[17] = 10;
			
			iSceneFlag |= 1;
		}
		else {
			EvtStatus[tcbNow._work[1]].iActWork[3] = 2;
		}
		
		break;
	case 438:
		 
		if (((iSceneFlag & 1) == 0)) {
			EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
		}
		break;
        
	// Text writer. _work[12] is the read position and _work[13] is the line index. _work[14] and
	// _work[15] are the draw position. _work[11] counts down frames to the next character, and
	// _work[6] is the delay in frames per character.
	case 439:
		{
			tcbNow._work[11] = 0;
			tcbNow._work[12] = 0;
			tcbNow._work[13] = 0;
			tcbNow._work[14] = tcbNow._work[4];
			tcbNow._work[15] = tcbNow._work[5];
			
			bTextEnd[tcbNow._work[2]] = false;

			TCB p2 = _TaskMake(432, (tcbNow._work[0]));
			p2._work[0] = 0;
			p2._work[1] = tcbNow._work[3];
			p2._work[2] = tcbNow._work[14];
			p2._work[3] = tcbNow._work[15];
			p2._work[4] = tcbNow._work[6];
			p2._work[5] = tcbNow._work[7];
			
			tcbNow.md = 440;
			tcbNow.lp = 0;
			
			Game(tcbNow.md);
		}
		break;
		
		
	case 440:
		
		{
			int iData = 0;
			int iVal = 0;
			boolean bEnd = false;
			boolean bEnter = false;

			// _work[10] above 0 is a timed pause. Bit 1 of _work[8] waits for the confirm input
			// before text goes on.
			if (tcbNow._work[10] > 0) {
				tcbNow._work[10]--;
				
			} else if ((tcbNow._work[8] & 1) != 0) {
				if ((iJoyTrig & 0x200100) != 0) {
					_TKilx((tcbNow._work[0]) + 10, (tcbNow._work[0]) + 10);
					tcbNow._work[8] &= ~1;
				}

			} else {

				// Pressing confirm during printing sets the delay to zero, so the rest prints in
				// one frame.
				if ((iJoyTrig & 0x200100) != 0) {
					tcbNow._work[6] = 0;
					tcbNow._work[11] = 0;
				}

				tcbNow._work[11]--;

				if (tcbNow._work[11] <= 0) {

					while (tcbNow._work[9] > tcbNow._work[12]) {
						iData = bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff;

						tcbNow._work[12]++;

						// 0x0D ends a line. The byte after it is skipped as well, and a new line
						// task is created 14 px lower.
						if (iData == 0x0D) {
							 
							tcbNow._work[12]++;
							 
							bEnter = true;
						}
						else if (iData == 0x5C) {
							// text control code
							int cmd = bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff;
							tcbNow._work[12]++;
							if (cmd == 0x77) {
								while (tcbNow._work[9] > tcbNow._work[12]) {
									iData = bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff;
									if (iData >= 0x30 && iData <= 0x39) {
										iVal *= 10;
										iVal += (iData - 0x30);
										tcbNow._work[12]++;
									} else
										break;
								}
								tcbNow._work[6] = iVal;
								continue;
							}
							// 0x6B waits for input. When bit 2 of _work[8] is set, a prompt is
							// drawn 6 px per character after the end of the line.
							if (cmd == 0x6B) {
								tcbNow._work[8] |= 1;
								if ((tcbNow._work[8] & 0x2) != 0) {
									int TaskNo = (tcbNow._work[13] + tcbNow._work[3]);
									int px = iTextCounter[TaskNo];

									RPG_BinarySprite(0, (tcbNow._work[0]) + 10,
											tcbNow._work[1],
											0,
											2,
											103,
											tcbNow._work[14] + (px * 6) + 1, tcbNow._work[15] + 6);
								}
								break;
							}
							if (cmd == 0x63) {
								break;
							}
							if (cmd == 0x78) {
								while (tcbNow._work[9] > tcbNow._work[12]) {
									iData = bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff;
									if (iData >= 0x30 && iData <= 0x39) {
										iVal *= 10;
										iVal += (iData - 0x30);
										tcbNow._work[12]++;
									} else
										break;
								}
								bEnd = true;
								tcbNow._work[10] = iVal;
								break;
							}
							// 0x6C clears every line and starts again at the top of the box.
							if (cmd == 0x6C) {
								_TKilx(tcbNow._work[0], tcbNow._work[0] + tcbNow._work[13]);
								for (int i2 = 0; i2 <= tcbNow._work[13]; i2++) {
									RPG_TextCleaer(0, tcbNow._work[3] + i2);
								}

								tcbNow._work[13] = 0;
								tcbNow._work[14] = tcbNow._work[4];
								tcbNow._work[15] = tcbNow._work[5];

								TCB p = _TaskMake(432, (tcbNow._work[0] + tcbNow._work[13]));
								p._work[0] = 0;
								p._work[1] = tcbNow._work[3] + tcbNow._work[13];
								p._work[2] = tcbNow._work[14];
								p._work[3] = tcbNow._work[15];
								p._work[4] = tcbNow._work[6];
								p._work[5] = tcbNow._work[7];
								break;
							}
							// 0x7A sets bit 4 of _work[8]. The lines are then left on screen when
							// the text ends.
							if (cmd == 0x7A) {
								tcbNow._work[8] |= 0x4;
								break;
							}
							if (cmd == 0x65) {
								break;
							}
						}


						if (bEnter) {
							RPG_TextFlash(0, tcbNow._work[3] + tcbNow._work[13]);
							 
							tcbNow._work[13]++;
							tcbNow._work[15] += 14;

							TCB p = _TaskMake(432, (tcbNow._work[0] + tcbNow._work[13]));

							p._work[0] = 0;

							p._work[1] = tcbNow._work[3] + tcbNow._work[13];
							p._work[2] = tcbNow._work[14];
							p._work[3] = tcbNow._work[15];
							p._work[4] = tcbNow._work[6];
							p._work[5] = tcbNow._work[7];
							bEnd = true;
							bEnter = false;
							continue;
						}

						// two-byte character
						if ((iData < 0x20)
								|| ((iData >= 0x80) && (iData <= 0xa0))
								|| (iData >= 0xe0)) {

							iData = 0xff & iData;

							iData <<= 8;
							iData |= (bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff) & 0xff;
							tcbNow._work[12]++;
						}

						if (iData > 0) {
							RPG_TextAppend(0, tcbNow._work[3] + tcbNow._work[13], iData);
						}

						// With a delay above zero, only one character is printed per countdown.
						if (tcbNow._work[6] > 0) {
							break;
						}
					}

					RPG_TextFlash(0, tcbNow._work[3] + tcbNow._work[13]);
					 
					tcbNow._work[11] = tcbNow._work[6];
					 

					// The task ends only at the end of the data with no wait pending. bTextEnd
					// tells waiting code that this buffer is finished.
					if (!(bEnd) && (tcbNow._work[9] <= tcbNow._work[12])) {
						if ((tcbNow._work[8] & 1) == 0) {
							if (((tcbNow._work[8] & 0x4) == 0)) {
								_TKilx(tcbNow._work[0],
										(tcbNow._work[0] + tcbNow._work[13]));
								 
							}
							 
							bTextEnd[tcbNow._work[2]] = true;
							_TKill();
							 
						}
					}

				}
			}
		}

		break;
		

		 
	case 443:
		 
		_SetAct(128, 0);
		objExec.work[1] = tcbNow._work[3];
		objExec.x = tcbNow._work[4];
		objExec.y = tcbNow._work[5];
		objExec.work[2] = tcbNow._work[7];
		objExec.pal = (tcbNow._work[8] << 16) | (tcbNow._work[9] << 8) | tcbNow._work[10];
		objExec.prio = 1073745520;
		tcbNow._work[12] = 0;
		 
		tcbNow.md = 444;
		tcbNow.lp = 0;
		 
		break;

	case 444:

		// Highlights this choice row while the cursor rests on it, and sends its page number to
		// the event. The rectangle is drawn only once per arrival, which _work[12] controls.
		if (EvtStatus[tcbNow._work[1]].iActWork[5] == tcbNow._work[2]) {
			if (tcbNow._work[12] == 0) {
				tcbNow._work[12] = 1;
				_TKilx(1610614784, 1610614784);
				__Rect(0, 1610614784, 1073745522, 10, tcbNow._work[5], 220,
						14, 16714619, 0);
			}
			EvtStatus[tcbNow._work[1]].iActWork[6] = tcbNow._work[11];
		} else {
			tcbNow._work[12] = 0;
		}
		break;
	case 445:
		 
		_SetAct(256, 0);
		objExec.acttype = 256;
		objExec.x = tcbNow._work[1] << 7;
		objExec.y = tcbNow._work[2] << 7;
		objExec.imgw = tcbNow._work[3];
		objExec.imgh = tcbNow._work[4];
		objExec.prio = tcbNow._work[5];
		objExec.pal = tcbNow._work[6];
		objExec.img = 2;
		tcbNow.md = 446;
		tcbNow.lp = 0;

		break;
	// Builds up to three choice lines. Each event owns buffers event*4+1..+3. Empty texts are
	// skipped, so cnt counts only the lines shown.
	case 447:
		{
			int x = EvtStatus[tcbNow._work[1]].iActStatus[4];
			int i = EvtStatus[tcbNow._work[1]].iActStatus[5];
			int r = EvtStatus[tcbNow._work[1]].iActStatus[6];
			int g = EvtStatus[tcbNow._work[1]].iActStatus[7];
			int b = EvtStatus[tcbNow._work[1]].iActStatus[8];
			int cnt = 0;
			int i2;

			for (i2 = 0; i2 < 8; i2++) {
				RPG_TextCleaer((0), 6 + i2);
			}

			EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
			 
			_TKilx(1610614272, 1610614276);
			int y = 0;
			// one line task and one choice task per message
			for (i2 = 0; i2 < 3; i2++) {
				int bufNo = (tcbNow._work[1] << 2) + 1 + i2;
				bTxtData[bufNo] = null;
				bTxtData[bufNo] = GetPack_Binary(
						0,
						pText,
						EvtStatus[tcbNow._work[1]].iActStatus[1 + i2]);
				int len = GetPack_Size(
						0,
						pText,
						EvtStatus[tcbNow._work[1]].iActStatus[1 + i2], 0);
				if ((len > 0)
						&& (bTxtData[EvtStatus[tcbNow._work[1]].iActStatus[1 + i2]][0] & 0xff) != 0) {
					bTextPointer[i2 + 1] = bTxtData[bufNo];
					TCB t = _TaskMake(439, 1610614272 + (i2 << 3));
					t._work[0] = 1610614272 + (i2 << 3) + 2;
					t._work[1] = 1073745600;
					t._work[2] = i2 + 1;
					t._work[3] = 6 + i2;
					t._work[4] = x;
					// Lines are 12 px apart and use only the shown choices, so gaps do not leave
					// blank rows.
					t._work[5] = cnt * 12 + y;
					t._work[6] = 0;
					t._work[7] = (r << 16) | (g << 8) | b;
					t._work[8] = 2 + 2;
					t._work[9] = len;
					t._work[20] = 0;

					t = _TaskMake(443,
							1610614272 + (i2));
					t._work[0] = len;
					t._work[1] = tcbNow._work[1];
					t._work[2] = i2;
					t._work[3] = 6 + i2;
					t._work[4] = x;
					t._work[5] = cnt * 12 + y;
					t._work[6] = 0;
					 
					t._work[7] = 0;
					t._work[8] = r;
					t._work[9] = g;
					t._work[10] = b;
					 
					t._work[11] = EvtStatus[tcbNow._work[1]].iActStatus[9 + i2];
					cnt++;
				}
			}
			 
			if (cnt > 0) {
				EvtStatus[tcbNow._work[1]].iActWork[4] = cnt;
				TCB t = _TaskMake(448, 1610614272);
				t._work[1] = tcbNow._work[1];
				t._work[10] = 0;
				// The cursor is -1 until mode 448 sets it to 0. Choice input is ignored until
				// then.
				EvtStatus[tcbNow._work[1]].iActWork[5] = -1;
			} else {
				EvtStatus[tcbNow._work[1]].iEvtLocalPross = 3;
			}
		}
		break;

	// Waits 25 frames before input is accepted.
	case 448:
		tcbNow._work[10]++;
		if (tcbNow._work[10] > 24) {
			EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
			EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
			_TKill();
		}
		break;

	case 449:
		// Up and down move the cursor and wrap at both ends. Confirm removes the choice tasks and
		// buffers. A row page of 0 or above then reloads that page through mode 426.
		if ((EvtStatus[tcbNow._work[1]].iActWork[5]) >= 0) {
			if ((iJoyTrig & 0x40002) != 0) {
				 
				_RPG_SE_PLAY((0), 43);
				EvtStatus[tcbNow._work[1]].iActWork[5]--;
				if (EvtStatus[tcbNow._work[1]].iActWork[5] < 0) {
					EvtStatus[tcbNow._work[1]].iActWork[5] = EvtStatus[tcbNow._work[1]].iActWork[4] - 1;
				}
			} else if ((iJoyTrig & 0x1000040) != 0) {
				 
				_RPG_SE_PLAY((0), 43);
				EvtStatus[tcbNow._work[1]].iActWork[5] += 1;
				if (EvtStatus[tcbNow._work[1]].iActWork[5] >= EvtStatus[tcbNow._work[1]].iActWork[4]) {
					EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
				}
			} else if ((iJoyTrig & 0x200100) != 0) {
				_RPG_SE_PLAY(0, 43);
				_TKilx(1610614784, 1610614784);
				_TKilx(1610614272, 1610614287);
				for (int i2 = 0; i2 < 3; i2++) {
					bTxtData[(tcbNow._work[1] << 2) + 1 + i2] = null;
				}

				EvtStatus[tcbNow._work[1]].iActWork[3] = 3;

				if (EvtStatus[tcbNow._work[1]].iActWork[6] >= 0) {
					EvtStatus[tcbNow._work[1]].iEvtPageNo = EvtStatus[tcbNow._work[1]].iActWork[6];

					tcbNow.md = 426;
					tcbNow.lp = 0;

				}
			}

		}

		break;

	case 450:
		
		EvtStatus[tcbNow._work[1]].iActWork[3] = 2;
		_TKill();
		break;

	default:
		break;
    }
	
	}
}
