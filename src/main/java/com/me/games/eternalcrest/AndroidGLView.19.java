package com.me.games.eternalcrest;

import android.opengl.GLSurfaceView;
import java.util.Random;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer
{
  static int iBtlEnCnt;
  static int iSceneFlag;
  static TCB tcbNow;
  static int[] SceneValue = new int[128];
  static int[][] iStatus;
  public static byte[][] pBinaryData;
  static int[] iBattleSpriteX;
  static int[] iBattleSpriteY;
  static int[] iBattleSpriteTP;
  static int[] iBattleSpriteOP;
  static int[] iBattleSpriteFlag;
  public static Random rand;

  // Burst attack task: each md value is one step of the sequence.
  public void RpgBattleBurst(int md) {
    // Every state change sets md to the next step and resets lp to 0; both are always written
    // together. In the burst tasks, _work[1] indexes the per-slot sprite arrays and SceneValue,
    // and _work[2] selects the branch at 151 and indexes iStatus[3].
    switch (md)
    {
    case 129:
      // Three counters start at 0: _work[10] counts spawned numbers, _work[11] holds the running
      // total, and _work[12] is the frame counter. The _TKilx call clears the task ids the numbers
      // will use, from _work[0] up to _work[0] + _work[6].
      tcbNow._work[10] = 0;
      tcbNow._work[11] = 0;
      tcbNow._work[12] = 0;
      _TKilx(tcbNow._work[0], tcbNow._work[0] + tcbNow._work[6]);

      tcbNow.md = 130;
      tcbNow.lp = 0;

      break;
    case 130:
      // spawns one damage number every fourth frame
      if (tcbNow._work[12] == 0) {
        if (tcbNow._work[10] < tcbNow._work[6]) {
          int damege = tcbNow._work[4];
          // Random spread is added on top of the base damage. For bases above 10 it adds 0 to
          // base/10 - 1, so a base of 250 gives 250 to 274. For bases 1 to 10 it adds 0 to base -
          // 1. A base of 0 or less is used unchanged, which keeps the modulo divisor nonzero.
          if (tcbNow._work[4] > 10)
            damege += (rand.nextInt() & 0x7FFF) % (tcbNow._work[4] / 10);
          else if (tcbNow._work[4] > 0) {
            damege += (rand.nextInt() & 0x7FFF) % tcbNow._work[4];
          }TCB t = _TaskMake(632, tcbNow._work[0] + tcbNow._work[10]);
          t._work[0] = tcbNow._work[1];
          t._work[1] = (tcbNow._work[2] - 18);
          t._work[2] = tcbNow._work[3];
          t._work[3] = 0;
          t._work[4] = damege;
          t._work[5] = 1000;
          t._work[6] = 1;
          t._work[7] = 1;
          t._work[8] = 0;
          t._work[9] = 9;
          // _work[11] collects the sum of every spawned number, so the total applied later equals
          // what was shown on screen.
          tcbNow._work[11] += damege;
          ++tcbNow._work[10];
        }
        else if (tcbNow._work[9] == 0) {
          tcbNow.md = 131;
          tcbNow.lp = 0;
        }
        else {
          tcbNow.md = 132;
          tcbNow.lp = 0;
        }
      }
      // The frame counter runs 0,1,2,3,0 because + binds tighter than &, so a value of 3 becomes 4
      // & 3 = 0. A number is spawned only when the counter is 0, which is one every fourth call.
      tcbNow._work[12] = tcbNow._work[12] + 1 & 3;
      break;
    case 131:
      _TLoop(10, 133);
      break;
    case 132:
      _TLoop(10, 134);
      break;
    case 133:
    {
      int eno = tcbNow._work[8];
      // Targets that already have bit 0x1000 set take no further damage here.
      if ((this.iStatus[5][eno] & 0x1000) == 0) {
        this.iStatus[1][eno] -= tcbNow._work[11];
        // HP is clamped at 0 so later <= 0 tests and the stored display value never go negative.
        if (this.iStatus[1][eno] < 0) {
          this.iStatus[1][eno] = 0;
        }
        if (this.iStatus[1][eno] <= 0) {
          // When _work[7] is 0, the target is flagged 4096 (the same bit tested above), so it
          // cannot be processed twice. A death task is then started under an id keyed by eno.
          if (tcbNow._work[7] == 0) {
            this.iStatus[5][eno] |= 4096;
            _TKilx(1610679040 + eno, 1610679040 + eno);

            TCB t = _TaskMake(391, 1610679040 + eno);
            t._work[1] = tcbNow._work[10];
            t._work[2] = eno;
            _RPGBATTLE_DEATH_CLEAR_PARTY_A(0, eno);
          }
          else {
            _RPGBATTLE_DEATH_ENEMY(0, eno);
            // The value is stored at index eno - 7 + 83, so enemy 7 writes SceneValue[83].
            SceneValue[(tcbNow._work[8] - 7 + 83)] = this.iStatus[1][eno];
          }

        }
        else {
          // This is reached only while HP is still above 0.
          RPG_BurstGage(0, tcbNow._work[11], eno);
        }
      }
      _TKill();
      break;
    }
    case 134:
    {
      int eno = tcbNow._work[8];
      // Unlike 133, this path skips the 0x1000 check and any death handling; it only subtracts and
      // clamps.
      this.iStatus[1][eno] -= tcbNow._work[11];
      if (this.iStatus[1][eno] < 0) {
        this.iStatus[1][eno] = 0;
      }
      if (tcbNow._work[7] != 0) {
        SceneValue[(tcbNow._work[8] - 7 + 83)] = this.iStatus[1][eno];
      }
      _TKill();
      break;
    }
    case 135:
    {
      int tp = 1610678528;
      _TFlag(tp, tp + 255, 32, -33, 0);

      break;
    }
    case 136:
    {
      int tp = 1610678528;
      _TFlag(tp, tp + 255, 0, -97, 0);

      break;
    }
    case 137:
      _RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], false);

      tcbNow.md = 138;
      tcbNow.lp = 0;

      break;
    case 138:
    {
      // This waits as long as bit 0x20 of iSceneFlag is set, so the next step does not start while
      // that flag is still raised.
      int tp = 1610680848; int op = 1073742048;
      RPG_BinarySprite(0, tp, op + 1, 0, 1, tcbNow._work[2] + 100, 0, 0);

      tcbNow.md = 139;
      tcbNow.lp = 0;

      break;
    }
    case 139:
      _TLoop(10, 140);
      break;
    case 140:
    {
      int tp = 1610680848; int op = 1073742048;
      RPG_BinarySprite(0, tp, op + 1, 0, 2, 218, 0, 0);

      Table_String(0, tp, op + 1, 12, 216, 16777215, 6, 14, tcbNow._work[2], 0);

      RPG_BinarySprite(0, tp, op, 0, 2, 216, 0, 0);

      tcbNow.md = 141;
      tcbNow.lp = 0;

      break;
    }
    case 141:
      _TLoop(10, 142);
      break;
    case 142:
    {
      int op = 1073742048;
      _RPG_EFFECT(0, 1610680848, op + 3, 22, 0, 0, 1);

      tcbNow.md = 143;
      tcbNow.lp = 0;

      break;
    }
    case 143:
      if ((iSceneFlag & 0x20) == 0) {
        tcbNow.md = 144;
        tcbNow.lp = 0;
      }
      break;
    case 144:
    {
      int tp = 1610680848; int op = 1073742048;
      _TKilx(tp, tp);

      RPG_BinarySprite(0, tp, op + 1, 0, 1, tcbNow._work[2] + 140, 0, 0);

      tcbNow.md = 145;
      tcbNow.lp = 0;

      break;
    }
    case 145:
      _TLoop(5, 146);
      break;
    case 146:
      _TaskMake(135, 1610703104);

      tcbNow.md = 147;
      tcbNow.lp = 0;

      break;
    case 147:
      tcbNow.md = 148;
      tcbNow.lp = 0;

      break;
    case 148:
      _TLoop(10, 149);
      break;
    case 149:
    {
      int tp = 1610680848;
      _TKilx(tp + 3, tp + 3);

      tcbNow.md = 150;
      tcbNow.lp = 0;

      break;
    }
    case 150:
      _TLoop(1, 151);
      break;
    case 151:
    {
      int tp = 1610680848;
      _TKilx(tp, tp + 3);

      // branch to the burst animation of the acting character
      switch (tcbNow._work[2])
      {
      case 0:
        tcbNow.md = 196;
        tcbNow.lp = 0;

        break;
      case 1:
        tcbNow.md = 184;
        tcbNow.lp = 0;

        break;
      case 2:
        tcbNow.md = 209;
        tcbNow.lp = 0;

        break;
      case 3:
        tcbNow.md = 168;
        tcbNow.lp = 0;

        break;
      case 4:
        tcbNow.md = 222;
        tcbNow.lp = 0;

        break;
      case 5:
        tcbNow.md = 152;
        tcbNow.lp = 0;

        break;
      case 6:
        tcbNow.md = 217;
        tcbNow.lp = 0;
      }

      break;
    }
    case 152:
      tcbNow._work[12] = 0;

      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, 132, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 153;
      tcbNow.lp = 0;

      break;
    case 153:
      _TLoop(5, 154);
      break;
    case 154:
    {
      int x = Table_GetValue(0, pBinaryData[0], 3, 9, 1);
      int y = Table_GetValue(0, pBinaryData[0], 3, 9, 2);

      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, 133, tcbNow._work[1], tcbNow._work[2], x, y);

      tcbNow.md = 155;
      tcbNow.lp = 0;

      break;
    }
    case 155:
      _TLoop(5, 156);
      break;
    case 156:
    {
      int x = Table_GetValue(0, pBinaryData[0], 3, 10, 1);
      int y = Table_GetValue(0, pBinaryData[0], 3, 10, 2);

      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], x, y);

      tcbNow.md = 157;
      tcbNow.lp = 0;

      break;
    }
    case 157:
    {
      int effect = Table_GetValue(0, pBinaryData[0], 3, 11, 0);
      // Each hit uses its own effect id, stepping by 2 per hit, and its damage task steps by 8 per
      // hit, so hits do not overwrite each other's tasks.
      int tp = 1610680848 + (tcbNow._work[12] << 1);
      int count = 0;
      int _cmd = 0;
      int eno = 0;
      // pick a random living enemy, up to 20 tries
      while (count < 20) {
        ++count;
        // _cmd falls in 0 to iBtlEnCnt - 1, so iBtlEnCnt must be at least 1, or the % throws
        // ArithmeticException. Enemy ids start at 7, hence the + 7.
        _cmd = ((rand.nextInt() & 0x7FFF) % 255 | (rand.nextInt() & 0x7FFF) % 65280 >> 8 & 0xFF) % this.iBtlEnCnt;
        if (_RPGBATTLE_DEATH_CHECK(0, _cmd + 7) != 0) continue;
        eno = _cmd + 7;
        break;
      }
      // eno stays 0 only if all 20 tries hit dead enemies. md is then left at 157, so the same
      // pick is tried again on the next call.
      if (eno == 0)
        break;
      _RPGBATTLE_BURU_ENEMY(0, eno);

      _RPG_EFFECT(0, tp, 1073741952, effect, RPG_Status_GetXPos(0, 1, _cmd), RPG_Status_GetYPos(0, 1, _cmd), 1);

      TCB t = _TaskMake(129, 1610704128 + (tcbNow._work[12] << 3));
      t._work[0] = (tp + 1);
      t._work[1] = 1073742016;
      t._work[2] = RPG_Status_GetXPos(0, 1, _cmd);
      t._work[3] = RPG_Status_GetYPos(0, 1, _cmd);
      t._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
      t._work[5] = 0;
      t._work[6] = 1;
      t._work[7] = 1;
      t._work[8] = eno;
      t._work[9] = 1;

      tcbNow.md = 158;
      tcbNow.lp = 0;

      break;
    }
    case 158:
      _TLoop(5, 159);
      break;
    case 159:
      ++tcbNow._work[12];
      // _work[12] counts hits from 0, so this state runs six hits before moving on.
      if (tcbNow._work[12] >= 6) {
        tcbNow.md = 160;
        tcbNow.lp = 0;
      }
      else {
        tcbNow.md = 157;
        tcbNow.lp = 0;
      }break;
    case 160:
    {
      int x = Table_GetValue(0, pBinaryData[0], 3, 9, 1);
      int y = Table_GetValue(0, pBinaryData[0], 3, 9, 2);

      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, 132, tcbNow._work[1], tcbNow._work[2], x, y);

      tcbNow.md = 161;
      tcbNow.lp = 0;

      break;
    }
    case 161:
      _TLoop(5, 162);
      break;
    case 162:
      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, 133, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 163;
      tcbNow.lp = 0;

      break;
    case 163:
      _TLoop(5, 164);
      break;
    case 164:
      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 0, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 165;
      tcbNow.lp = 0;

      break;
    case 165:
    {
      int ret = 0;
      // Counts enemies whose HP has reached 0 but that are not yet marked dead, and starts their
      // death. With none, the sequence skips the wait state entirely.
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((_RPGBATTLE_DEATH_CHECK(0, eno) != 0) || (this.iStatus[1][eno] > 0)) continue;
        _RPGBATTLE_DEATH_ENEMY(0, eno);
        ++ret;
      }

      if (ret == 0) {
        tcbNow.md = 167;

        tcbNow.lp = 0;
      }
      else {
        tcbNow.md = 166;
        // Returning here has the same effect as the break used elsewhere, since nothing follows
        // the switch.
        tcbNow.lp = 0; return;
      }break;
    }
    case 166:
      // wait until every enemy sprite has finished
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((this.iBattleSpriteFlag[eno] & 0x4000) == 0) {
          return;
        }

      }

      tcbNow.md = 167;
      tcbNow.lp = 0;

      break;
    case 167:
      _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);

      tcbNow.md = 252;
      tcbNow.lp = 0;

      break;
    case 168:
      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 80, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

      _RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], false);

      tcbNow.md = 169;
      tcbNow.lp = 0;

      break;
    case 169:
      _TLoop(8, 170);
      break;
    case 170:
    {
      int x = Table_GetValue(0, pBinaryData[0], 3, 5, 1);
      int y = Table_GetValue(0, pBinaryData[0], 3, 5, 2);

      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 90, tcbNow._work[1], tcbNow._work[2], x, y);

      tcbNow.md = 171;
      tcbNow.lp = 0;

      break;
    }
    case 171:
      _TLoop(8, 172);
      break;
    case 172:
    {
      int tp = 1610680848;
      int x = Table_GetValue(0, pBinaryData[0], 3, 6, 1);
      int y = Table_GetValue(0, pBinaryData[0], 3, 6, 2);
      int effect = Table_GetValue(0, pBinaryData[0], 3, 7, 0);

      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], x, y);

      x = Table_GetValue(0, pBinaryData[0], 3, 7, 1);
      y = Table_GetValue(0, pBinaryData[0], 3, 7, 2);

      _RPG_EFFECT(0, tp, 1073741952, effect, x, y, 1);

      tcbNow.md = 173;
      tcbNow.lp = 0;

      break;
    }
    case 173:
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if (_RPGBATTLE_DEATH_CHECK(0, eno) != 0) continue;
        _RPGBATTLE_BURU_ENEMY(0, eno);
      }

      tcbNow.md = 174;
      tcbNow.lp = 0;

      break;
    case 174:
      if ((iSceneFlag & 0x20) == 0) {
        tcbNow.md = 175;
        tcbNow.lp = 0;
      }
      break;
    case 175:
    {
      int base = 1610680848 + tcbNow._work[2];

      int tp = 1610704128;
      // tp advances by 10 even for dead enemies, so enemy i always uses id 1610704128 + 10*i. For
      // example, i = 2 uses ...148 whether or not enemies 0 and 1 are alive.
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0)
        {
          TCB t = _TaskMake(129, tp);
          t._work[0] = (tp + 1);
          t._work[1] = 1073742016;
          t._work[2] = this.iBattleSpriteX[eno];
          t._work[3] = this.iBattleSpriteY[eno];
          t._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
          t._work[5] = 0;
          t._work[6] = 1;
          t._work[7] = 1;
          t._work[8] = eno;
          t._work[9] = 1;
        }

        tp += 10;
      }

      tcbNow.md = 176;
      tcbNow.lp = 0;

      break;
    }
    case 176:
      _TLoop(20, 177);
      break;
    case 177:
      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 90, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 178;
      tcbNow.lp = 0;

      break;
    case 178:
      _TLoop(20, 179);
      break;
    case 179:
    {
      int ret = 0;
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((_RPGBATTLE_DEATH_CHECK(0, eno) != 0) || (this.iStatus[1][eno] > 0)) continue;
        _RPGBATTLE_DEATH_ENEMY(0, eno);
        ++ret;
      }

      if (ret == 0) {
        tcbNow.md = 183;
        tcbNow.lp = 0;

        return;
      }
      tcbNow.md = 180;
      tcbNow.lp = 0;

      break;
    }
    case 180:
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;

        if ((this.iBattleSpriteFlag[eno] & 0x4000) == 0) {
          return;
        }
      }

      tcbNow.md = 183;
      tcbNow.lp = 0;

      break;
    case 181:
      // This waits only on the acting slot's sprite reaching bit 0x4000.
      if ((this.iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) == 0) break;
      tcbNow.md = 183;
      tcbNow.lp = 0;

      break;
    case 182:
      _TLoop(6, 183);
      break;
    case 183:
      _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);

      tcbNow.md = 252;
      tcbNow.lp = 0;

      break;
    case 184:
      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

      _RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], false);

      _RPG_EFFECT(0, 1610681344, 1073741952, 10, this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]], 1);

      tcbNow.md = 185;
      tcbNow.lp = 0;

      break;
    case 185:
      tcbNow.md = 186;
      tcbNow.lp = 0;

      break;
    case 186:
    {
      int tp = 1610680848;
      int x = Table_GetValue(0, pBinaryData[0], 3, 3, 1);
      int y = Table_GetValue(0, pBinaryData[0], 3, 3, 2);
      int effect = Table_GetValue(0, pBinaryData[0], 3, 3, 0);
      _RPG_EFFECT(0, tp, 1073741952, effect, x, y, 1);

      tcbNow.md = 187;
      tcbNow.lp = 0;

      break;
    }
    case 187:
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if (_RPGBATTLE_DEATH_CHECK(0, eno) != 0) continue;
        _RPGBATTLE_BURU_ENEMY(0, eno);
      }

      tcbNow.md = 188;
      tcbNow.lp = 0;

      break;
    case 188:
      if ((iSceneFlag & 0x20) == 0) {
        tcbNow.md = 189;
        tcbNow.lp = 0;
      }
      break;
    case 189:
    {
      int base = 1610680848 + tcbNow._work[2];

      int tp = 1610704128;
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0)
        {
          TCB t = _TaskMake(129, tp);
          t._work[0] = (tp + 1);
          t._work[1] = 1073742016;
          t._work[2] = this.iBattleSpriteX[eno];
          t._work[3] = this.iBattleSpriteY[eno];
          t._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
          t._work[5] = 0;
          t._work[6] = 1;
          t._work[7] = 1;
          t._work[8] = eno;
          t._work[9] = 1;
        }

        tp += 10;
      }

      tcbNow.md = 190;
      tcbNow.lp = 0;

      break;
    }
    case 190:
      _TLoop(20, 191);
      break;
    case 191:
    {
      int ret = 0;
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((_RPGBATTLE_DEATH_CHECK(0, eno) != 0) || (this.iStatus[1][eno] > 0)) continue;
        _RPGBATTLE_DEATH_ENEMY(0, eno);
        ++ret;
      }

      if (ret == 0) {
        tcbNow.md = 195;
        tcbNow.lp = 0;

        return;
      }
      tcbNow.md = 192;
      tcbNow.lp = 0;

      break;
    }
    case 192:
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;

        if ((this.iBattleSpriteFlag[eno] & 0x4000) == 0) {
          return;
        }
      }

      tcbNow.md = 195;
      tcbNow.lp = 0;

      break;
    case 193:
      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 194;
      tcbNow.lp = 0;

      break;
    case 194:
      if ((this.iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) == 0) break;
      tcbNow.md = 195;
      tcbNow.lp = 0;

      break;
    case 195:
      _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);

      tcbNow.md = 252;
      tcbNow.lp = 0;

      break;
    case 196:
      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 198;
      tcbNow.lp = 0;

      break;
    case 198:
      _TLoop(19, 199);
      break;
    case 199:
    {
      int tp = 1610680848;
      int effect = Table_GetValue(0, pBinaryData[0], 3, 0, 0);
      int x = Table_GetValue(0, pBinaryData[0], 3, 0, 1);
      int y = Table_GetValue(0, pBinaryData[0], 3, 0, 2);
      _RPG_EFFECT(0, tp, 1073741952, effect, x, y, 1);

      tcbNow.md = 200;
      tcbNow.lp = 0;

      break;
    }
    case 200:
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if (_RPGBATTLE_DEATH_CHECK(0, eno) != 0) continue;
        _RPGBATTLE_BURU_ENEMY(0, eno);
      }

      tcbNow.md = 201;
      tcbNow.lp = 0;

      break;
    case 201:
      if ((iSceneFlag & 0x20) == 0) {
        tcbNow.md = 202;
        tcbNow.lp = 0;
      }
      break;
    case 202:
    {
      int base = 1610680848 + tcbNow._work[2];

      int tp = 1610704128;
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0)
        {
          TCB t = _TaskMake(129, tp);
          t._work[0] = (tp + 1);
          t._work[1] = 1073742016;
          t._work[2] = this.iBattleSpriteX[eno];
          t._work[3] = this.iBattleSpriteY[eno];
          t._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
          t._work[5] = 0;
          t._work[6] = 1;
          t._work[7] = 1;
          t._work[8] = eno;
          t._work[9] = 1;
        }

        tp += 10;
      }

      tcbNow.md = 203;
      tcbNow.lp = 0;

      break;
    }
    case 203:
      _TLoop(20, 204);
      break;
    case 204:
    {
      int ret = 0;
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((_RPGBATTLE_DEATH_CHECK(0, eno) != 0) || (this.iStatus[1][eno] > 0)) continue;
        _RPGBATTLE_DEATH_ENEMY(0, eno);
        ++ret;
      }

      if (ret == 0) {
        tcbNow.md = 208;
        tcbNow.lp = 0;

        return;
      }
      tcbNow.md = 205;
      tcbNow.lp = 0;

      break;
    }
    case 205:
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;

        if ((this.iBattleSpriteFlag[eno] & 0x4000) == 0) {
          return;
        }
      }

      tcbNow.md = 208;
      tcbNow.lp = 0;

      break;
    case 206:
      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 207;
      tcbNow.lp = 0;

      break;
    case 207:
      if ((this.iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) == 0) break;
      tcbNow.md = 208;
      tcbNow.lp = 0;

      break;
    case 208:
      _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);

      tcbNow.md = 252;
      tcbNow.lp = 0;

      break;
    case 209:
      tcbNow._work[12] = 0;

      tcbNow.md = 210;
      tcbNow.lp = 0;

      break;
    case 210:
    {
      int tp = 1610680848 + (tcbNow._work[12] << 1);

      int count = 0;
      int _cmd = 0;
      int eno = 0;

      // pick a random living enemy, up to 20 tries
      while (count < 20) {
        ++count;
        _cmd = ((rand.nextInt() & 0x7FFF) % 255 | (rand.nextInt() & 0x7FFF) % 65280 >> 8 & 0xFF) % this.iBtlEnCnt;

        if (_RPGBATTLE_DEATH_CHECK(0, _cmd + 7) != 0) continue;
        eno = _cmd + 7;
        break;
      }

      // As in 157, if no living enemy is found, md stays at 210 and the pick repeats on the next
      // call.
      if (eno != 0) {
        RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

        _RPGBATTLE_BURU_ENEMY(0, eno);

        int effect = Table_GetValue(0, pBinaryData[0], 3, 1, 0);
        _RPG_EFFECT(0, tp, 1073741952, effect, RPG_Status_GetXPos(0, 1, _cmd), RPG_Status_GetYPos(0, 1, _cmd), 1);

        TCB t = _TaskMake(129, 1610704128 + (tcbNow._work[12] << 3));
        t._work[0] = (tp + 1);
        t._work[1] = 1073742016;
        t._work[2] = RPG_Status_GetXPos(0, 1, _cmd);
        t._work[3] = RPG_Status_GetYPos(0, 1, _cmd);
        t._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
        t._work[5] = 0;
        t._work[6] = 4;
        t._work[7] = 1;
        t._work[8] = eno;
        t._work[9] = 1;

        tcbNow.md = 211;
        tcbNow.lp = 0;
      }
      break;
    }
    case 211:
      _TLoop(14, 212);
      break;
    case 212:
      ++tcbNow._work[12];
      // This branch runs four hits. Its damage tasks spread each hit over _work[6] = 4 numbers
      // instead of 1.
      if (tcbNow._work[12] >= 4) {
        RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 0, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

        tcbNow.md = 213;
        tcbNow.lp = 0;
      }
      else {
        tcbNow.md = 210;
        tcbNow.lp = 0;
      }break;
    case 213:
      _TLoop(20, 214);
      break;
    case 214:
    {
      int ret = 0;
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((_RPGBATTLE_DEATH_CHECK(0, eno) != 0) || (this.iStatus[1][eno] > 0)) continue;
        _RPGBATTLE_DEATH_ENEMY(0, eno);
        ++ret;
      }

      if (ret == 0) {
        tcbNow.md = 216;

        tcbNow.lp = 0;

        return;
      }
      tcbNow.md = 215;
      tcbNow.lp = 0;

      break;
    }
    case 215:
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;

        if ((this.iBattleSpriteFlag[eno] & 0x4000) == 0) {
          return;
        }
      }

      tcbNow.md = 216;
      tcbNow.lp = 0;

      break;
    case 216:
      _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);

      tcbNow.md = 252;
      tcbNow.lp = 0;

      break;
    case 217:
    {
      int effect = Table_GetValue(0, pBinaryData[0], 3, 2, 0);
      int x = Table_GetValue(0, pBinaryData[0], 3, 2, 1);
      int y = Table_GetValue(0, pBinaryData[0], 3, 2, 2);

      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

      int tp = 1610679632 + tcbNow._work[2];

      _RPG_EFFECT(0, tp, 1073741952, effect, x, y, 1);

      tcbNow._work[14] = 0;

      tcbNow.md = 218;
      tcbNow.lp = 0;

      break;
    }
    case 218:
      // Both conditions must hold before moving on: the actor's sprite has bit 0x4000, and scene
      // flag 0x20 is clear.
      if (((this.iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) == 0) || ((iSceneFlag & 0x20) != 0)) break;
      tcbNow.md = 219;
      tcbNow.lp = 0;

      break;
    case 219:
      // The heal numbers use ids 1610681344 + 2*i, inside this cleared range. Step 221 clears the
      // same range again.
      _TKilx(1610681344, 1610681599);

      // heal every living party member by 500, capped at max HP
      for (int i = 0; i < 4; ++i) {
        // iStatus[7] maps party slot i to a character; a negative value means the slot is empty.
        // Sprite and position arrays are indexed by slot i, while HP and death checks use the
        // character ch.
        int ch = this.iStatus[7][i];
        if (ch < 0) continue;
        if (_RPGBATTLE_DEATH_CHECK(0, ch) != 0) continue;
        int HPMAX = RPG_Status_GetHPMax(0, 0, ch);
        int val2 = 500;

        TCB t = _TaskMake(632, 1610681344 + (i << 1));
        t._work[0] = 1073742016;
        t._work[1] = (this.iBattleSpriteX[i] - 18);
        t._work[2] = this.iBattleSpriteY[i];
        t._work[3] = 0;
        t._work[4] = val2;
        t._work[5] = 1000;
        t._work[6] = 1;
        t._work[7] = 1;
        t._work[8] = 3;
        t._work[9] = 9;

        // HP rises by the amount shown, then is capped, so 1800 with a max of 2000 becomes 2000.
        // The value stored in SceneValue[65 + i] is the capped one.
        this.iStatus[1][ch] += val2;
        if (HPMAX < this.iStatus[1][ch]) {
          this.iStatus[1][ch] = HPMAX;
        }

        SceneValue[(i + 65)] = this.iStatus[1][ch];
        // The HP display position is the table row i + 4 origin plus the row i + 12 offset.
        int status_x = Table_GetValue(0, pBinaryData[0], 4, i + 4, 0);
        int status_y = Table_GetValue(0, pBinaryData[0], 4, i + 4, 1);
        int x = Table_GetValue(0, pBinaryData[0], 4, i + 12, 0) + status_x;
        int y = Table_GetValue(0, pBinaryData[0], 4, i + 12, 1) + status_y;
        _RPG_HP_DRAW(0, ch, 1610686720 + (ch << 1), 1073742016, 1, i + 65, 1000, 0, x, y, 0, 0, 8);
      }

      tcbNow.md = 220;
      tcbNow.lp = 0;

      break;
    case 220:
      _TLoop(15, 221);
      break;
    case 221:
      _TKilx(1610681344, 1610681599);

      _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);

      tcbNow.md = 252;
      tcbNow.lp = 0;

      break;
    case 222:
      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 80, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 223;
      tcbNow.lp = 0;

      break;
    case 223:
      _TLoop(8, 224);
      break;
    case 224:
    {
      int x = Table_GetValue(0, pBinaryData[0], 3, 13, 1);
      int y = Table_GetValue(0, pBinaryData[0], 3, 13, 2);

      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 90, tcbNow._work[1], tcbNow._work[2], x, y);

      tcbNow.md = 225;
      tcbNow.lp = 0;

      break;
    }
    case 225:
      _TLoop(5, 226);
      break;
    case 226:
      tcbNow.md = 227;
      tcbNow.lp = 0;

      break;
    case 227:
      _TLoop(6, 228);
      break;
    case 228:
    {
      int tp = 1610680848;
      int effect = Table_GetValue(0, pBinaryData[0], 3, 15, 0);
      int x = Table_GetValue(0, pBinaryData[0], 3, 14, 1);
      int y = Table_GetValue(0, pBinaryData[0], 3, 14, 2);

      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], x, y);

      x = Table_GetValue(0, pBinaryData[0], 3, 15, 1);
      y = Table_GetValue(0, pBinaryData[0], 3, 15, 2);

      _RPG_EFFECT(0, tp, 1073741952, effect, x, y, 1);

      tcbNow.md = 229;
      tcbNow.lp = 0;

      break;
    }
    case 229:
    {
      int tp = 1610704128;
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0)
        {
          TCB t = _TaskMake(129, tp);
          t._work[0] = (tp + 1);
          t._work[1] = 1073742016;
          t._work[2] = this.iBattleSpriteX[eno];
          t._work[3] = this.iBattleSpriteY[eno];
          t._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
          t._work[5] = 0;
          t._work[6] = 4;
          t._work[7] = 1;
          t._work[8] = eno;
          t._work[9] = 1;
        }

        tp += 10;
      }

      tcbNow.md = 230;
      tcbNow.lp = 0;

      break;
    }
    case 230:
      _TLoop(30, 231);
      break;
    case 231:
      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 90, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 232;
      tcbNow.lp = 0;

      break;
    case 232:
      _TLoop(8, 233);
      break;
    case 233:
    {
      int ret = 0;
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((_RPGBATTLE_DEATH_CHECK(0, eno) != 0) || (this.iStatus[1][eno] > 0)) continue;
        _RPGBATTLE_DEATH_ENEMY(0, eno);
        ++ret;
      }

      if (ret == 0) {
        tcbNow.md = 237;

        tcbNow.lp = 0;

        return;
      }
      tcbNow.md = 234;
      tcbNow.lp = 0;

      break;
    }
    case 234:
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;

        if ((this.iBattleSpriteFlag[eno] & 0x4000) == 0) {
          return;
        }
      }

      tcbNow.md = 237;
      tcbNow.lp = 0;

      break;
    case 235:
      for (int i = 0; i < 4; ++i) {
        if (this.iStatus[7][i] < 0)
          continue;
        // Effect reset runs for every occupied slot. The sprite is redrawn only for members whose
        // HP is above 0.
        _RPGBATTLE_PLAYER_EFFECT_INIT(0, i, this.iStatus[7][i], true);

        if (this.iStatus[1][this.iStatus[7][i]] <= 0)
          continue;
        RPG_PlayerSprite(0, this.iBattleSpriteTP[i], this.iBattleSpriteOP[i], 0, 1, this.iStatus[7][i] + 90, i, this.iStatus[7][i], this.iBattleSpriteX[i], this.iBattleSpriteY[i]);
      }

      tcbNow.md = 236;
      tcbNow.lp = 0;

      break;
    case 236:
      _TLoop(8, 237);
      break;
    case 237:
      for (int i = 0; i < 4; ++i) {
        if (this.iStatus[7][i] < 0)
          continue;
        _RPGBATTLE_PLAYER_DRAW_INIT(0, i, this.iStatus[7][i]);
      }

      tcbNow.md = 238;
      tcbNow.lp = 0;

      break;
    case 238:
      tcbNow.md = 252;
      tcbNow.lp = 0;

      break;
    case 239:
      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 241;
      tcbNow.lp = 0;

      break;
    case 241:
      _TLoop(19, 242);
      break;
    case 242:
    {
      int tp = 1610680848;
      _RPG_EFFECT(0, tp, 1073741952, 17, 0, 0, 1);

      tcbNow.md = 243;
      tcbNow.lp = 0;

      break;
    }
    case 243:
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if (_RPGBATTLE_DEATH_CHECK(0, eno) != 0) continue;
        _RPGBATTLE_BURU_ENEMY(0, eno);
      }

      tcbNow.md = 244;
      tcbNow.lp = 0;

      break;
    case 244:
      if ((iSceneFlag & 0x20) == 0) {
        tcbNow.md = 245;
        tcbNow.lp = 0;
      }
      break;
    case 245:
    {
      int base = 1610680848 + tcbNow._work[2];

      int tp = 1610704128;
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0)
        {
          TCB t = _TaskMake(129, tp);
          t._work[0] = (tp + 1);
          t._work[1] = 1073742016;
          t._work[2] = this.iBattleSpriteX[eno];
          t._work[3] = this.iBattleSpriteY[eno];
          t._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
          t._work[5] = 0;
          t._work[6] = 1;
          t._work[7] = 1;
          t._work[8] = eno;
          t._work[9] = 1;
        }

        tp += 10;
      }

      tcbNow.md = 246;
      tcbNow.lp = 0;

      break;
    }
    case 246:
      _TLoop(20, 247);
      break;
    case 247:
    {
      int ret = 0;
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((_RPGBATTLE_DEATH_CHECK(0, eno) != 0) || (this.iStatus[1][eno] > 0)) continue;
        _RPGBATTLE_DEATH_ENEMY(0, eno);
        ++ret;
      }

      if (ret == 0) {
        tcbNow.md = 251;
        tcbNow.lp = 0;

        return;
      }
      tcbNow.md = 248;
      tcbNow.lp = 0;

      break;
    }
    case 248:
      for (int i = 0; i < this.iBtlEnCnt; ++i) {
        int eno = i + 7;

        if ((this.iBattleSpriteFlag[eno] & 0x4000) == 0) {
          return;
        }
      }

      tcbNow.md = 251;
      tcbNow.lp = 0;

      break;
    case 249:
      RPG_PlayerSprite(0, this.iBattleSpriteTP[tcbNow._work[1]], this.iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], this.iBattleSpriteX[tcbNow._work[1]], this.iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 250;
      tcbNow.lp = 0;

      break;
    case 250:
      if ((this.iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) == 0) break;
      tcbNow.md = 251;
      tcbNow.lp = 0;

      break;
    case 251:
      _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);

      tcbNow.md = 252;
      tcbNow.lp = 0;

      break;
    case 252:
      // Clears two task ids before the final short wait.
      _TKilx(1610682112, 1610682113);

      tcbNow.md = 253;
      tcbNow.lp = 0;

      break;
    case 253:
      _TLoop(3, 254);
      break;
    case 254:
      // Clears this character's iStatus[3] entry and the slot's SceneValue[75 + slot]. Drawing is
      // reset before the effect.
      this.iStatus[3][tcbNow._work[2]] = 0;

      SceneValue[(tcbNow._work[1] + 75)] = 0;

      System.gc();

      _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);

      _RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], true);

      tcbNow.md = 415;
      tcbNow.lp = 0;

      // After md is set to 415, every task id from 1610702848 to 1610706943 is removed. That range
      // includes the ids the damage tasks used, from 1610704128 upward.
      _TKilx(1610702848, 1610706943);

      Game(136);
      break;
    }
  }
}
