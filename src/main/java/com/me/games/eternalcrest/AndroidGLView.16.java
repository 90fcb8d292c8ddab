package com.me.games.eternalcrest;

import android.opengl.GLSurfaceView;
import java.util.Random;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

    // shared Rpg State
    static TCB tcbNow;
    static int iPartyCnt;
    static int iBtlEnCnt;
    static int iBtlEscapeCnt;
    static int[] iBattleNextActiveNo;
    static int[] iBattleNextActiveGageNo;
    static int iBattleActiveLastIndex;
    static int iBattleActiveGageLastIndex;
    static int iBattleFlag;
    static int iBattleCmdOK;
    static int iBattleCmdSelect;
    static int iBattleCmdType;
    static int iBattleCmdPlayer;
    static int iSelectItemNo;
    static int[] iBattleSpriteX;
    static int[] iBattleSpriteY;
    static int[] iBattleSpriteTP;
    static int[] iBattleSpriteOP;
    static int[] iBtlItemUse;
    static int iBattleCommandCount;
    static boolean bBattleFirstAttack;
    static boolean bBattleBackAttack;
    static int[] SceneValue = new int[128];
    static int[][] iStatus;
    static int[][] iBattleStatusFrame;

    public static byte[][] pBinaryData;

    public static Random rand;

    /**
     * Task state machine for one party member's battle task; md selects the step and each step
     * sets the next md with lp reset to 0. Per-member tasks keep the party slot in _work[1] and
     * the character index in _work[2].
     */
    public void RpgBattlePlayer(int md) {
        switch (md) {
        case 389:
            iPartyCnt = 0;
            for (int i = 0; i < 4; i++) {
                // iStatus[7] maps party slot to character index; a negative entry is an empty slot
                // and gets no task or display.
                int ch = iStatus[7][i];
                if (ch >= 0) {
                    RPG_Special_FrameClear(0, ch);
                    iPartyCnt++;
                    iStatus[5][ch] = 0;

                    TCB t;
                    // A member with 0 HP or less starts in the down state (0x1000) under task 391;
                    // a live member goes straight to the gauge loop at 399.
                    if (iStatus[1][ch] <= 0) {
                        iStatus[5][ch] |= 0x1000;
                        t = _TaskMake(391, 1610679040 + ch);
                        t._work[1] = i;
                        t._work[2] = ch;
                    } else {
                        t = _TaskMake(399, 1610679040 + ch);
                        t._work[1] = i;
                        t._work[2] = ch;
                    }
                    int status_x = Table_GetValue(0, pBinaryData[0], 4, i + 4, 0);
                    int status_y = Table_GetValue(0, pBinaryData[0], 4, i + 4, 1);
                    RPG_BinarySprite(0, 1610688512, 1073742014, 0, 2, ch + 359, status_x, status_y);
                    iStatus[6][ch] = 2;

                    int i1 = 1610680832 + ch;
                    int op = 1073742016;
                    int i2 = Table_GetValue(0, pBinaryData[0], 4, 12, 0) + status_x;
                    int i3 = Table_GetValue(0, pBinaryData[0], 4, 12, 1) + status_y;
                    iBattleSpriteTP[i] = 1610679552 + ch;
                    iBattleSpriteOP[i] = 1073741904 + i;
                    iBattleSpriteX[i] = RPG_Status_GetXPos(0, 0, 0 + i);
                    iBattleSpriteY[i] = RPG_Status_GetYPos(0, 0, 0 + i);
                    RPG_PlayerSprite(0, iBattleSpriteTP[i], iBattleSpriteOP[i], 0, 1, 0 + ch, i, ch, iBattleSpriteX[i], iBattleSpriteY[i]);
                    int x = Table_GetValue(0, pBinaryData[0], 4, (20 + i), 0) + status_x;
                    int y = Table_GetValue(0, pBinaryData[0], 4, (20 + i), 1) + status_y;
                    // HPMAX
                    _RPG_NUMBER_DRAW2(0, 1610686976 + ch, op, 0, RPG_Status_GetHPMax(0, 0, ch), 1000, 0, x, y, 0, 0, 8);
                    // SceneValue[65+i], [70+i], [75+i] and [79+i] hold the displayed HP, MP, burst
                    // and timer for party slot i. The bar tasks read them through _work[7].
                    SceneValue[65 + i] = iStatus[1][ch];
                    x = Table_GetValue(0, pBinaryData[0], 4, (12 + i), 0) + status_x;
                    y = Table_GetValue(0, pBinaryData[0], 4, (12 + i), 1) + status_y;
                    // HP
                    _RPG_HP_DRAW(0, ch, 1610686720 + (ch << 1), op, 1, 65 + i, 1000, 0, x, y, 0, 0, 8);

                    SceneValue[70 + i] = iStatus[2][ch];
                    x = Table_GetValue(0, pBinaryData[0], 4, (16 + i), 0) + status_x;
                    y = Table_GetValue(0, pBinaryData[0], 4, (16 + i), 1) + status_y;
                    // MP
                    _RPG_NUMBER_DRAW2(0, 1610687232 + (ch << 1), op, 1, 70 + i, 100, 0, x, y, 0, 0, 8);

                    // The colour is packed as 0xRRGGBB from three table bytes, for example 255,
                    // 128, 0 gives 0xFF8000.
                    __Rect(0, 1610688512, 1073742015, Table_GetValue(0, pBinaryData[0], 4, (24 + i), 0) + status_x, Table_GetValue(0, pBinaryData[0], 4, (24 + i), 1) + status_y, Table_GetValue(0, pBinaryData[0], 13, 0, 0), Table_GetValue(0, pBinaryData[0], 13, 0, 1), Table_GetValue(0, pBinaryData[0], 12, 1, 0) << 16 | Table_GetValue(0, pBinaryData[0], 12, 1, 1) << 8 | Table_GetValue(0, pBinaryData[0], 12, 1, 2), 0);
                    t = _TaskMake(44, 1610687488 + (ch << 2));
                    t._work[1] = 1073742017;
                    t._work[2] = Table_GetValue(0, pBinaryData[0], 4, (24 + i), 0) + status_x;
                    t._work[3] = Table_GetValue(0, pBinaryData[0], 4, (24 + i), 1) + status_y;
                    t._work[4] = Table_GetValue(0, pBinaryData[0], 13, 0, 0);
                    t._work[5] = Table_GetValue(0, pBinaryData[0], 13, 0, 1);
                    t._work[6] = RPG_Status_GetHPMax(0, 0, ch);
                    t._work[7] = 65 + i;
                    t._work[8] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
                    t._work[9] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
                    t._work[10] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
                    t._work[11] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
                    t._work[12] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
                    t._work[13] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
                    t._work[14] = 0;
                    SceneValue[65 + i] = iStatus[1][ch];
                    __Rect(0, 1610688512, 1073742015, Table_GetValue(0, pBinaryData[0], 4, (28 + i), 0) + status_x, Table_GetValue(0, pBinaryData[0], 4, (28 + i), 1) + status_y, Table_GetValue(0, pBinaryData[0], 13, 1, 0), Table_GetValue(0, pBinaryData[0], 13, 1, 1), Table_GetValue(0, pBinaryData[0], 12, 3, 0) << 16 | Table_GetValue(0, pBinaryData[0], 12, 3, 1) << 8 | Table_GetValue(0, pBinaryData[0], 12, 3, 2), 0);
                    t = _TaskMake(44, 1610687744 + (ch << 2));
                    t._work[1] = 1073742017;
                    t._work[2] = Table_GetValue(0, pBinaryData[0], 4, (28 + i), 0) + status_x;
                    t._work[3] = Table_GetValue(0, pBinaryData[0], 4, (28 + i), 1) + status_y;
                    t._work[4] = Table_GetValue(0, pBinaryData[0], 13, 1, 0);
                    t._work[5] = Table_GetValue(0, pBinaryData[0], 13, 1, 1);
                    t._work[6] = RPG_Status_GetMPMax(0, 0, ch);
                    t._work[7] = 70 + i;
                    t._work[8] = Table_GetValue(0, pBinaryData[0], 12, 2, 0);
                    t._work[9] = Table_GetValue(0, pBinaryData[0], 12, 2, 1);
                    t._work[10] = Table_GetValue(0, pBinaryData[0], 12, 2, 2);
                    t._work[11] = Table_GetValue(0, pBinaryData[0], 12, 2, 0);
                    t._work[12] = Table_GetValue(0, pBinaryData[0], 12, 2, 1);
                    t._work[13] = Table_GetValue(0, pBinaryData[0], 12, 2, 2);
                    t._work[14] = 0;
                    __Rect(0, 1610688512, 1073742015, Table_GetValue(0, pBinaryData[0], 4, (36 + i), 0) + status_x, Table_GetValue(0, pBinaryData[0], 4, (36 + i), 1) + status_y, Table_GetValue(0, pBinaryData[0], 13, 2, 0), Table_GetValue(0, pBinaryData[0], 13, 2, 1), Table_GetValue(0, pBinaryData[0], 12, 6, 0) << 16 | Table_GetValue(0, pBinaryData[0], 12, 6, 1) << 8 | Table_GetValue(0, pBinaryData[0], 12, 6, 2), 0);
                    t = _TaskMake(44, 1610688000 + (ch << 2));
                    t._work[1] = 1073742017;
                    t._work[2] = Table_GetValue(0, pBinaryData[0], 4, (36 + i), 0) + status_x;
                    t._work[3] = Table_GetValue(0, pBinaryData[0], 4, (36 + i), 1) + status_y;
                    t._work[4] = Table_GetValue(0, pBinaryData[0], 13, 2, 0);
                    t._work[5] = Table_GetValue(0, pBinaryData[0], 13, 2, 1);
                    t._work[6] = RPG_Status_GetBurstMax(0, 0, ch);
                    t._work[7] = 75 + i;
                    t._work[8] = Table_GetValue(0, pBinaryData[0], 12, 4, 0);
                    t._work[9] = Table_GetValue(0, pBinaryData[0], 12, 4, 1);
                    t._work[10] = Table_GetValue(0, pBinaryData[0], 12, 4, 2);
                    t._work[11] = Table_GetValue(0, pBinaryData[0], 12, 5, 0);
                    t._work[12] = Table_GetValue(0, pBinaryData[0], 12, 5, 1);
                    t._work[13] = Table_GetValue(0, pBinaryData[0], 12, 5, 2);
                    // _work[14] is 0 for the HP and MP bars and 1 for the burst and timer bars,
                    // whose second colour set (_work[11..13]) differs from the first.
                    t._work[14] = 1;
                    SceneValue[75 + i] = iStatus[3][ch];
                    // Starting gauge depends on how the battle opened: full on a first attack,
                    // empty on a back attack, half otherwise.
                    if (bBattleFirstAttack) {
                        iStatus[4][ch] = RPG_Status_GetTimerMax(0, 0, ch);
                    } else if (bBattleBackAttack) {
                        iStatus[4][ch] = 0;
                    } else {
                        iStatus[4][ch] = RPG_Status_GetTimerMax(0, 0, ch) / 2;
                    }
                    __Rect(0, 1610688512, 1073742015, Table_GetValue(0, pBinaryData[0], 4, (32 + i), 0) + status_x, Table_GetValue(0, pBinaryData[0], 4, (32 + i), 1) + status_y, Table_GetValue(0, pBinaryData[0], 13, 3, 0), Table_GetValue(0, pBinaryData[0], 13, 3, 1), Table_GetValue(0, pBinaryData[0], 12, 9, 0) << 16 | Table_GetValue(0, pBinaryData[0], 12, 9, 1) << 8 | Table_GetValue(0, pBinaryData[0], 12, 9, 2), 0);
                    SceneValue[79 + i] = iStatus[4][ch];
                    t = _TaskMake(44, 1610688256 + (ch << 2) + 2);
                    t._work[1] = 1073742017;
                    t._work[2] = Table_GetValue(0, pBinaryData[0], 4, (32 + i), 0) + status_x;
                    t._work[3] = Table_GetValue(0, pBinaryData[0], 4, (32 + i), 1) + status_y;
                    t._work[4] = Table_GetValue(0, pBinaryData[0], 13, 3, 0);
                    t._work[5] = Table_GetValue(0, pBinaryData[0], 13, 3, 1);
                    t._work[6] = RPG_Status_GetTimerMax(0, 0, ch);
                    t._work[7] = 79 + i;
                    t._work[8] = Table_GetValue(0, pBinaryData[0], 12, 7, 0);
                    t._work[9] = Table_GetValue(0, pBinaryData[0], 12, 7, 1);
                    t._work[10] = Table_GetValue(0, pBinaryData[0], 12, 7, 2);
                    t._work[11] = Table_GetValue(0, pBinaryData[0], 12, 8, 0);
                    t._work[12] = Table_GetValue(0, pBinaryData[0], 12, 8, 1);
                    t._work[13] = Table_GetValue(0, pBinaryData[0], 12, 8, 2);
                    t._work[14] = 1;
                    _RPGBATTLE_PLAYER_DRAW_INIT(0, i, ch);
                }
            }
            // On a first attack the active number is set to 0 once the whole party is set up.
            if (bBattleFirstAttack) {
                RPG_Status_SetActiveNo(0);
            }
            tcbNow.md = 390;
            tcbNow.lp = 0;
            break;
        case 390:
            _TKill();
            break;
        case 391: {
                int tp = 1610694912 + (tcbNow._work[2] << 4);
                _TKilx(tp, tp + 15);
                iBtlItemUse[tcbNow._work[1]] = 0;
                // If this member died while holding command input, release the input lock and
                // clear the menu and cursor tasks so another member can act.
                if ((iStatus[5][tcbNow._work[2]] & 0x0002) != 0) {
                    iStatus[5][tcbNow._work[2]] &= ~0x0002;
                    iBattleFlag &= ~0x0002;
                    _TKilx(1610682132, 1610682133);
                    _TKilx(1610680064, 1610680080);
                    _TKilx(1610682352, 1610682353);
                    _TFlag(1610682112, 1610682122, 0, -97, 0);
                    _TFlag(1610680832, 1610680834, 0, -97, 0);
                    _TFlag(1610681088, 1610681343, 0, -97, 0);
                    _TKilx(1610682132, 1610682387);
                    _TKilx(1610679808, 1610680063);
                }
                // Release the action-execution lock (0x100000) if the dying member held it;
                // otherwise other members would wait forever at step 411.
                if ((iStatus[5][tcbNow._work[2]] & 0x100000) != 0) {
                    iStatus[5][tcbNow._work[2]] &= ~0x100000;
                    iBattleFlag &= ~0x100000;
                }
                RPG_StatusValueClear(0, tcbNow._work[2]);
                iStatus[5][tcbNow._work[2]] &= ~0x4000;
                iStatus[4][tcbNow._work[2]] = 0;
                SceneValue[79 + tcbNow._work[1]] = 0;
                iStatus[3][tcbNow._work[2]] = 0;
                SceneValue[75 + tcbNow._work[1]] = 0;
                _RPGBATTLE_DEATH_CLEAR_PARTY_A(0, tcbNow._work[2]);
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 392;
                tcbNow.lp = 0;
            }
            break;
        case 392:
            // Wait while down; once HP is positive again, start a fresh gauge task and end this
            // one.
            if (iStatus[1][tcbNow._work[2]] > 0) {
                RPG_Special_FrameClear(0, tcbNow._work[2]);
                TCB t = _TaskMake(399, 1610679040 + tcbNow._work[2]);
                t._work[1] = tcbNow._work[1];
                t._work[2] = tcbNow._work[2];
                _TKill();
            }
            break;
        case 393:
            _TKilx(iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteTP[tcbNow._work[1]]);
            RPG_BinarySprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 60, iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
            tcbNow.md = 394;
            tcbNow.lp = 0;
            break;
        case 394:
            _TLoop(30, 395);
            break;
        case 395:
            _TKill();
            break;
        case 396:
            for (int i = 0; i < 4; i++) {
                if (iStatus[7][i] >= 0) {
                    if (_RPGBATTLE_DEATH_CHECK(0, iStatus[7][i]) == 0) {
                        RPG_BinarySprite(0, iBattleSpriteTP[i], iBattleSpriteOP[i], 0, 1, iStatus[7][i] + 80, iBattleSpriteX[i], iBattleSpriteY[i]);
                        _RPGBATTLE_PLAYER_EFFECT_INIT(0, i, iStatus[7][i], false);
                    }
                }
            }
            iBattleFlag |= 0x0008;
            _RPG_SE_PLAY(0, 6);
            tcbNow.md = 397;
            tcbNow.lp = 0;
            break;
        case 397:
            _TLoop(40, 398);
            break;
        case 398: {
                _TKill();
                iBattleFlag |= 0x0008;
                int tp = 1610682353;
                _TKilx(tp, tp + 1);
            }
            break;
        case 399:
            _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
            tcbNow.md = 403;
            tcbNow.lp = 0;
            break;
        case 400:
            if ((iStatus[5][tcbNow._work[2]] & 0x0002) != 0) {
                iStatus[5][tcbNow._work[2]] &= ~0x0002;
                iBattleFlag &= ~0x0002;
                _TKilx(1610682132, 1610682133);
                _TKilx(1610680064, 1610680080);
                _TKilx(1610682352, 1610682353);
                _TFlag(1610682112, 1610682122, 0, -97, 0);
                _TFlag(1610680832, 1610680834, 0, -97, 0);
                _TFlag(1610681088, 1610681343, 0, -97, 0);
            }
            if ((iStatus[5][tcbNow._work[2]] & 0x100000) != 0) {
                iStatus[5][tcbNow._work[2]] &= ~0x100000;
                iBattleFlag &= ~0x100000;
            }
            iStatus[4][tcbNow._work[2]] = 0;
            // This index uses _work[2], the character index, where the other timer display writes
            // use the party slot _work[1].
            SceneValue[79 + tcbNow._work[2]] = 0;
            iStatus[5][tcbNow._work[2]] &= ~0x0100;
            _RPGBATTLE_DEATH_CLEAR_PARTY_A(0, tcbNow._work[2]);
            break;
        case 401:
            tcbNow.md = 402;
            tcbNow.lp = 0;
            break;
        case 403:
            // The gauge stays paused while bit 0x0004 or 0x0008 is set in iBattleFlag.
            if (((iBattleFlag & 0x0004) == 0) && ((iBattleFlag & 0x0008) == 0)) {
                tcbNow.md = 404;
                tcbNow.lp = 0;
                // Game is called at once so the first gauge tick runs in this same frame.
                Game(tcbNow.md);
            }
            break;
        case 404:
            if ((iBattleFlag & 0x0004) == 0) {
                if (iStatus[4][tcbNow._work[2]] < RPG_Status_GetTimerMax(0, 0, tcbNow._work[2])) {
                    if ((iBattleFlag & 0x0002) == 0) {
                        iStatus[4][tcbNow._work[2]] += RPG_Status_GetSpeed(0, 0, tcbNow._work[2]);
                        if (iStatus[4][tcbNow._work[2]] >= RPG_Status_GetTimerMax(0, 0, tcbNow._work[2])) {
                            // Counters 14 and 15 are saved before RPG_Special_FrameCount so the
                            // check below can tell whether this tick changed them.
                            int count1 = iBattleStatusFrame[tcbNow._work[2]][14];
                            int count2 = iBattleStatusFrame[tcbNow._work[2]][15];
                            RPG_Special_FrameCount(0, tcbNow._work[2]);
                            // Redraw only when a frame counter has just dropped to zero during
                            // this tick, so the effect and sprite are refreshed once, not every
                            // frame.
                            if ((iBattleStatusFrame[tcbNow._work[2]][14] == 0 && iBattleStatusFrame[tcbNow._work[2]][14] != count1) || (iBattleStatusFrame[tcbNow._work[2]][15] == 0 && iBattleStatusFrame[tcbNow._work[2]][15] != count2)) {
                                _RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], true);
                                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                            }
                            // While counter 14 is positive the gauge is reset to empty and the
                            // member is not queued, so a turn is skipped.
                            if (iBattleStatusFrame[tcbNow._work[2]][14] > 0) {
                                iStatus[4][tcbNow._work[2]] = 0;
                            } else {
                                iStatus[4][tcbNow._work[2]] = RPG_Status_GetTimerMax(0, 0, tcbNow._work[2]);
                                // A full gauge appends this character to the gauge queue, which is
                                // drained from the front below. The queue has four slots, one per
                                // party member.
                                iBattleNextActiveGageNo[iBattleActiveGageLastIndex] = tcbNow._work[2];
                                iBattleActiveGageLastIndex++;
                            }
                        } else if (iBattleStatusFrame[tcbNow._work[2]][14] <= 0) {
                            SceneValue[79 + tcbNow._work[1]] = iStatus[4][tcbNow._work[2]];
                        }
                    }
                }
                // A turn starts only when no other member holds command input (bit 0x0002),
                // enemies remain, and this character heads the gauge queue.
                if (iStatus[4][tcbNow._work[2]] >= RPG_Status_GetTimerMax(0, 0, tcbNow._work[2]) && (iBattleFlag & 0x0002) == 0) {
                    if (_RPGBATTLE_DEATH_CHECK_ENEMY(0) < iBtlEnCnt) {
                        // Shift the four-slot gauge queue left by one and mark the end empty, so
                        // the next ready member moves to the front.
                        if (iBattleNextActiveGageNo[0] == tcbNow._work[2]) {
                            iBattleNextActiveGageNo[0] = iBattleNextActiveGageNo[1];
                            iBattleNextActiveGageNo[1] = iBattleNextActiveGageNo[2];
                            iBattleNextActiveGageNo[2] = iBattleNextActiveGageNo[3];
                            iBattleNextActiveGageNo[3] = -1;
                            iBattleActiveGageLastIndex -= 1;
                            iBattleFlag |= 0x0002;
                            iStatus[5][tcbNow._work[2]] |= 0x0002;
                            iStatus[5][tcbNow._work[2]] &= ~0x0100;
                            // Bit 0x1000 skips the command menu and goes to step 409, which fills
                            // in a fixed command type 4 aimed at an enemy.
                            if ((iBattleFlag & 0x1000) == 0) {
                                RPG_BinarySprite(0, 1610680080, 1073742000, 0, 2, 190, iBattleSpriteX[tcbNow._work[1]] - 26, iBattleSpriteY[tcbNow._work[1]] - 12);
                                _RPG_SE_PLAY(0, 0);
                                tcbNow.md = 406;
                                tcbNow.lp = 0;
                            } else {
                                tcbNow.md = 409;
                                tcbNow.lp = 0;
                            }
                            break;
                        }
                    }
                }
            }
            break;
        case 406:
            tcbNow._work[10] = 0;
            tcbNow._work[22] = 0;
            tcbNow.md = 407;
            tcbNow.lp = 0;
            Game(tcbNow.md);
            break;
        case 407: {
                tcbNow._work[16] = 0;
                tcbNow._work[23] = 0;
                _TKilx(1610679808, 1610680063);
                iSelectItemNo = -1;
                TCB t = _TaskMake(257, 1610679808);
                t._work[0] = tcbNow._work[2];
                t._work[1] = tcbNow._work[1];
                t._work[2] = 1073741984;
                iBattleCmdOK = 0;
                tcbNow._work[11] = -1;
                tcbNow.md = 408;
                tcbNow.lp = 0;
            }
            break;
        case 408:
            // If all enemies die while the menu is open, close the menu and end the task.
            if (_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
                 _TKilx(1610679808, 1610680063);
                 _TKilx(1610680064, 1610680080);
                 _TKill();
                break;
            }
            // A status counter that becomes active during command input cancels the turn: the
            // gauge empties and the input lock is released.
            if (iBattleStatusFrame[tcbNow._work[2]][14] > 0) {
                iStatus[4][tcbNow._work[2]] = 0;
                _TKilx(1610679808, 1610680063);
                _TKilx(1610680064, 1610680080);
                iBattleFlag &= ~0x0002;
                iStatus[5][tcbNow._work[2]] &= ~0x0002;
                tcbNow.md = 403;
                tcbNow.lp = 0;
                break;
            }
            if ((iBattleFlag & 0x1000) != 0) {
                _TKilx(1610679808, 1610680063);
                _TKilx(1610680064, 1610680080);
                tcbNow.md = 409;
                tcbNow.lp = 0;
                break;
            }
            // iBattleCmdOK is set by the menu task made at 407; the chosen command is copied into
            // _work before the menu tasks are killed.
            if (iBattleCmdOK != 0) {
                _TKilx(1610679808, 1610680063);
                _TKilx(1610680064, 1610680080);
                _RPG_SE_PLAY(0, 43);
                tcbNow._work[20] = iBattleCmdType;
                tcbNow._work[10] = iBattleCmdSelect;
                tcbNow._work[18] = iSelectItemNo;
                tcbNow._work[21] = iBattleCmdPlayer;
                tcbNow.md = 410;
                tcbNow.lp = 0;
            }
            break;
        case 409:
            tcbNow._work[20] = 4;
            tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, 0, 0);
            tcbNow.md = 410;
            tcbNow.lp = 0;
            break;
        case 410:
            switch (tcbNow._work[20])
            {
                case 3:
                    // Type 3 reserves the selected item for this slot before the action queue
                    // runs, so another member cannot pick the same item.
                    iBtlItemUse[tcbNow._work[1]] = tcbNow._work[18];
                    RPG_ItemBuf(0);
                    break;
                default:
                    break;
            }
            iBattleFlag &= ~0x0002;
            iStatus[5][tcbNow._work[2]] &= ~0x0002;
            // The character is appended to the action queue; the input lock is released so the
            // next ready member can open its menu.
            iBattleNextActiveNo[iBattleActiveLastIndex] = tcbNow._work[2];
            // Slip damage is 10% of max HP plus 0 to 6 from the random roll, never below 1, and HP
            // is clamped at 0. For example, HPMAX 250 gives 25 plus 0 to 6.
            iBattleActiveLastIndex++;
            tcbNow.md = 411;
            tcbNow.lp = 0;
            break;
        case 411:
            // Acting requires being first in the action queue, no other action in progress
            // (0x100000), and at least one enemy alive.
            if (iBattleNextActiveNo[0] == tcbNow._work[2] && (iBattleFlag & 0x100000) == 0 && _RPGBATTLE_DEATH_CHECK_ENEMY(0) < iBtlEnCnt) {
                iBattleFlag |= 0x100000;
                iStatus[5][tcbNow._work[2]] |= 0x100000;
                // Bit 0x4000 skips the chosen action and goes straight to the end-of-turn steps.
                if ((iStatus[5][tcbNow._work[2]] & 0x4000) != 0) {
                    tcbNow.md = 415;
                    tcbNow.lp = 0;
                    break;
                }
                switch (tcbNow._work[20]) {
                case 0:
                    tcbNow.md = 415;
                    tcbNow.lp = 0;
                    break;
                case 1:
                    if (tcbNow._work[21] == 0) {
                        // For enemy-target commands the target is checked again here, since the
                        // one chosen at input time may have died in the meantime.
                        tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, tcbNow._work[10], 0);
                    } else if (tcbNow._work[21] == 2) {
                    }
                    tcbNow.md = 351;
                    tcbNow.lp = 0;
                    break;
                case 2:
                    tcbNow.md = 412;
                    tcbNow.lp = 0;
                    break;
                case 3:
                    tcbNow.md = 339;
                    tcbNow.lp = 0;
                    break;
                case 4:
                    tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, tcbNow._work[10], 0);
                    tcbNow.md = 112;
                    tcbNow.lp = 0;
                    break;
                case 5:
                    tcbNow.md = 137;
                    tcbNow.lp = 0;
                    tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, tcbNow._work[10], 0);
                    break;
                default:
                    tcbNow.md = 415;
                    tcbNow.lp = 0;
                    break;
                }
            }
            break;
        case 412 : {
                boolean ret = false;
                int tp;
                if ((iBattleFlag & 0x0010) == 0) {
                    // Escape succeeds when a 15-bit random value modulo 10000 is below 9000, about
                    // a 90% chance, or always once seven attempts have failed; bit 0x0010 in
                    // iBattleFlag blocks escape entirely.
                    if (((rand.nextInt() & 32767) % 10000) < 9000 || iBtlEscapeCnt >= 7) {
                        _TKilx(1610679040, 1610679047);
                        _TKilx(1610678784, 1610678791 + iBtlEnCnt);
                        _TKilx(1610680064, 1610680081);
                        _TaskMake(396, 1610679040 + tcbNow._work[2]);
                        for (int i = 0; i < 4; i++) {
                            if (iStatus[7][i] >= 0) {
                                iStatus[5][iStatus[7][i]] |= 0x2000;
                                _RPGBATTLE_PLAYER_DRAW_INIT(0, i, iStatus[7][i]);
                            }
                        }
                        ret = true;
                        tp = 1610682353;
                        _TKilx(tp, tp + 1);
                        Table_String(0, tp, 1073742035, 12, 216, (255 << 16) | (255 << 8) | 255, 6, 2, 4, 0);
                        RPG_BinarySprite(0, tp, 1073742034, 0, 2, 216, 0, 0);
                        _TKill();
                    }
                }
                if (!ret) {
                    tp = 1610682353;
                    _TKilx(tp, tp + 1);
                    Table_String(0, tp, 1073742035, 12, 216, (255 << 16) | (255 << 8) | 255, 6, 2, 3, 0);
                    RPG_BinarySprite(0, tp, 1073742034, 0, 2, 216, 0, 0);
                    // A failed escape raises iBtlEscapeCnt, so after seven failures the next
                    // attempt always succeeds.
                    iBtlEscapeCnt++;
                    tcbNow.md = 413;
                    tcbNow.lp = 0;
                }
            }
            break;
        case 413:
            _TLoop(20, 414);
            break;
        case 414: {
                int tp = 1610682353;
                _TKilx(tp, tp + 1);
                tcbNow.md = 415;
                tcbNow.lp = 0;
            }
            break;
        case 415:
            // Counter 15 applies end-of-turn damage at step 419 as long as enemies remain.
            if (iBattleStatusFrame[tcbNow._work[2]][15] > 0 && _RPGBATTLE_DEATH_CHECK_ENEMY(0) < iBtlEnCnt) {
                tcbNow.md = 419;
                tcbNow.lp = 0;
            } else {
                tcbNow.md = 416;
                tcbNow.lp = 0;
            }
            break;
        case 416: {
                int i;
                // Remove the front of the action queue by shifting the rest left. This assumes
                // iBattleActiveLastIndex is at least 1.
                for (i = 0; i < iBattleActiveLastIndex - 1; i++) {
                    iBattleNextActiveNo[i] = iBattleNextActiveNo[i + 1];
                }
                iBattleNextActiveNo[i] = -1;
                iBattleActiveLastIndex--;
                tcbNow.md = 417;
                tcbNow.lp = 0;
                Game(tcbNow.md);
            }
            break;
        case 417:
            iBattleFlag &= ~0x100000;
            iStatus[5][tcbNow._work[2]] &= ~0x100000;
            iStatus[4][tcbNow._work[2]] = 0;
            SceneValue[79 + tcbNow._work[1]] = iStatus[4][tcbNow._work[2]];
            // A member whose HP reached 0 from the end-of-turn damage goes to death handling
            // instead of back to the gauge loop.
            if (iStatus[1][tcbNow._work[2]] <= 0) {
                _RPGBATTLE_DEATH_PLAYER(0, tcbNow._work[1]);
            } else {
                tcbNow.md = 403;
                tcbNow.lp = 0;
            }
            break;
        case 418:
            if (iBattleCommandCount <= 0) {
                tcbNow.md = 403;
                tcbNow.lp = 0;
                iStatus[5][tcbNow._work[2]] &= ~0x4000;
            }
            break;
        case 419: {
                int HPMAX = RPG_Status_GetHPMax(0, 0, tcbNow._work[2]);
                int damege = HPMAX * 10 / 100;
                damege += (rand.nextInt() & 32767) % 255 % 7;
                if (damege <= 0) {
                    damege = 1;
                }
                iStatus[1][tcbNow._work[2]] -= damege;
                if (iStatus[1][tcbNow._work[2]] < 0) {
                    iStatus[1][tcbNow._work[2]] = 0;
                }
                TCB t = _TaskMake(632, 1610695424);
                t._work[0] = 1073742016;
                t._work[1] = RPG_Status_GetXPos(0, 0, tcbNow._work[1]) - 18;
                t._work[2] = RPG_Status_GetYPos(0, 0, tcbNow._work[1]);
                t._work[3] = 0;
                t._work[4] = damege;
                t._work[5] = 1000;
                t._work[6] = 1;
                t._work[7] = 1;
                t._work[8] = 0;
                t._work[9] = 9;
                // The HP value is written to SceneValue both before and after the position lookup;
                // the redraw below reads it from there.
                SceneValue[65 + tcbNow._work[1]] = iStatus[1][tcbNow._work[2]];
                int x = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1] + 4, 0);
                int y = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1] + 4, 1);
                x += Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1] + 12, 0);
                y += Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1] + 12, 1);
                SceneValue[65 + tcbNow._work[1]] = iStatus[1][tcbNow._work[2]];
                _RPG_HP_DRAW(0, tcbNow._work[2], 1610686720 + (tcbNow._work[2] << 1), 1073742016, 1, 65 + tcbNow._work[1], 1000, 0, x, y, 0, 0, 8);
                tcbNow.md = 420;
                tcbNow.lp = 0;
            }
            break;
        case 420:
            _TLoop(10, 421);
            break;
        case 421:
            // Redraw the sprite only if the member survived; death handling at step 417 covers the
            // other case.
            if (iStatus[1][tcbNow._work[2]] > 0) {
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
            }
            _TKilx(1610695424, 1610695679);
            tcbNow.md = 416;
            tcbNow.lp = 0;
            break;
        }
    }
}
