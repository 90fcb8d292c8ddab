package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
   /**
    * Saved into tcbNow._work[15] when the shop opens and put back when it closes, so any step that
    * leaves the shop early must restore it from there.
    */
   static int iControllerType =0;
   static  TCB tcbNow;
   static  int iJoyTrig;
   static  int iMapID;
   /**
    * Cleared by the destination-select step before its map task is created.
    */
   static  int iMapWorldLayer =0;
   static int iSaveSuspend =0;
   static  boolean bTaskRepeat =false;
   /**
    * Bit 0x10 is set when a screen effect task is started and polled until clear, so the steps
    * after the effect only run once it has finished.
    */
   static int iSceneFlag = 0;
   static    int iFadeNo;
   static int iSetupNo;
   static  byte iRpgItem[];
   static  int iStatus[][];
   /**
    * Slot 0x78 picks the row of the destination table and slot 0x79 holds the last chosen
    * destination index, which the select step reads as its starting cursor.
    */
   static   int SceneValue[] = new int[128];
   public static byte[][] pBinaryData;

   static  int iRpgMoney =0;
   static  boolean bSubEvent =false;
   // イベント設定（サブ動作）
   static  int iSubEventWork =0;
   /**
    * Set to -1 when a list opens and by every leave or confirm of quantity input; the list step
    * starts quantity input only once it is 0 or more, so it doubles as the "an item was picked"
    * flag.
    */
   static  int iSelectItemNo ;
   static  int iSelectItemType =0;
   static  int iSelectItemNoNow ;
   /**
    * Set to 1 after a buy or sell, and to 2 when a sale leaves none of the item.
    */
   static  int iListItemReflesh =0;
   /**
    * Set to 1 while quantity input is open and back to 0 when it closes or the list opens.
    */
   static  int iListItemLock =0;
   static  byte iAccessorieCnt[];

    /**
     * Two touch points are read; each step checks index 0 and then 1 and takes the first hit.
     */
    static  int[]  iTouchPushX = new int[5];
    static  int[]  iTouchPushY = new int[5];

    /**
     * Steps one frame of the shop, inn and destination-select state machines; md selects the step
     * and each step sets tcbNow.md for the next call. Every exit path either moves md on or tears
     * down the task tree under tcbNow._work[0], so a new step must do one of the two.
     */
    public   void RpgShop(int md)
    {
        int tp = 0;
        int op =0;
        // The label lets a hit found deep inside the touch loops leave the whole switch at once,
        // skipping the later hit tests and the redraw at the end of the step.
        mdSwitch:
        switch (md)
        {
            // ショップ選択状態メニュー表示
            case 0x023d:
            {

                // Shop tasks sit at priorities above _work[0] and are killed in ranges: +1 to
                // +0xff for the whole shop, +5 for the buy/sell labels, +6 for the cursor, +0xa to
                // +0x14 for the list, +0x14 to +0x1e for the quantity panel.
                tp = tcbNow._work[0] + 1;
                op = tcbNow._work[1] + 1;
                tcbNow._work[15] = iControllerType;
                // Controller type is forced to 0 while the shop is open; the saved value is put
                // back only on the exit hit below.
                iControllerType = 0;
                // -1 makes the menu update step draw the cursor on its first run and ignore
                // touches until then.
                tcbNow._work[11] = -1;
                _TKilx(tp, tp + 0xff);
                {
                    TCB t = _TaskMake(0x01f5, tp);
                    t._work[1] = 0x70000022;
                    t._work[2] = 0;
                    t._work[3] = 0;
                }

                RPG_BinarySprite(0, tp, op, 0, 2, 0x011d, 0, 0);
                tcbNow.md = 0x023e;
                tcbNow.lp = 0;
                // Asks for the task list to run again this frame so the next step starts without a
                // one-frame delay.
                bTaskRepeat = true;
                break;
            }
            case 0x023e:
            {
                tp = tcbNow._work[0] + 5;
                op = tcbNow._work[1] + 1;
                // Reset to -1 each time the labels are rebuilt, including on return from a list,
                // so the cursor is redrawn and touches are held off one frame.
                tcbNow._work[11] = -1;
                _TKilx(tp, tp);
                {
                    byte[] _o = pBinaryData[0];
                    int x = Table_GetValue(0, _o, 14, 0xbe, 0);
                    int y = Table_GetValue(0, _o, 14, 0xbe, 1);
                    Table_String(0, tp, op + 1, x, y, 0xffffff, 0x06, 0x14, 0x06, 0);
                }
                {
                    byte[] _o = pBinaryData[0];
                    int x = Table_GetValue(0, _o, 14, 0xc0, 0);
                    int y = Table_GetValue(0, _o, 14, 0xc0, 1);
                    Table_String(0, tp, op + 1, x, y, 0xffffff, 0x06, 0x14, 0x07, 0);
                }
                tcbNow.md = 0x023f;
                tcbNow.lp = 0;
                // Runs the menu update step right away in the same call instead of waiting a
                // frame.
                Game(tcbNow.md);
                break;
            }
            // ショップ選択状態メニュー更新
            case 0x023f:
            {
                int iSelect = 0;
                int iOld = tcbNow._work[10];
                tp = tcbNow._work[0] + 6;
                op = tcbNow._work[1] + 1;
                // Touches are skipped on the first run after a rebuild, while _work[11] is still
                // -1.
                if (tcbNow._work[11] >= 0)
                {
                    for (int j = 0; j < 2; j++)
                    {
                        int _tpx = iTouchPushX[j];
                        int _tpy = iTouchPushY[j];
                        {
                            byte[] _o = pBinaryData[0];
                            int _x = Table_GetValue(0, _o, 11, 0x14, 0);
                            int _y = Table_GetValue(0, _o, 11, 0x14, 1);
                            int _w = Table_GetValue(0, _o, 11, 0x14, 2);
                            int _h = Table_GetValue(0, _o, 11, 0x14, 3);
                            // The hit test is strict on all four edges, so a touch exactly on a
                            // border misses.
                            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy)
                            {
                                // Leaves the shop: controller type is put back and every task in
                                // the shop's priority range is removed.
                                iControllerType = tcbNow._work[15];
                                iSubEventWork = 2;
                                bSubEvent = false;
                                _TKill();
                                _TKilx(tcbNow._work[0], tcbNow._work[0] + 0xff);
                               _RPG_SE_PLAY(0, 0x2b);
                                break mdSwitch;
                            }
                        }
                        for (int i = 0; i < 2; i++)
                        {
                            int _c = 0x49 + i;
                            byte[] _o = pBinaryData[0];
                            int _x = Table_GetValue(0, _o, 11, _c, 0);
                            int _y = Table_GetValue(0, _o, 11, _c, 1);
                            int _w = Table_GetValue(0, _o, 11, _c, 2);
                            int _h = Table_GetValue(0, _o, 11, _c, 3);
                            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy)
                            {
                                iSelect = 1;
                                tcbNow._work[10] = i;
                                // A touch on the item that is already selected counts as a
                                // confirm, so the first tap selects and a second tap on the same
                                // item enters.
                                if (iOld == tcbNow._work[10])	iJoyTrig |= 0x100;
                                break;
                            }
                        }
                        if (iSelect != 0)	break;
                    }
                    // The same confirm mask is tested for joypad input and for the second tap
                    // flagged just above.
                    if ((iJoyTrig & (0x00200100)) != 0)
                    {

                        _TKilx(tcbNow._work[0] + 5, tcbNow._work[0] + 5);
                        // Index 0 opens buying and index 1 opens selling; the label of the other
                        // choice is drawn grey (0x808080).
                        if (tcbNow._work[10] == 0)
                        {
                            // 買い物へ
                            tcbNow.md = 0x0240;
                            tcbNow.lp = 0;
                            {
                                byte[] _o = pBinaryData[0];
                                int x = Table_GetValue(0, _o, 14, 0xbe, 0);
                                int y = Table_GetValue(0, _o, 14, 0xbe, 1);
                                Table_String(0, tcbNow._work[0] + 5, op + 1, x, y, 0xffffff, 0x06, 0x14, 0x06, 0);
                            }
                            {
                                byte[] _o = pBinaryData[0];
                                int x = Table_GetValue(0, _o, 14, 0xc0, 0);
                                int y = Table_GetValue(0, _o, 14, 0xc0, 1);
                                Table_String(0, tcbNow._work[0] + 5, op + 1, x, y, 0x808080, 0x06, 0x14, 0x07, 0);
                            }
                        }
                        else
                        {
                            // 売り場へ
                            tcbNow.md = 0x0246;
                            tcbNow.lp = 0;
                            {
                                byte[] _o = pBinaryData[0];
                                int x = Table_GetValue(0, _o, 14, 0xbe, 0);
                                int y = Table_GetValue(0, _o, 14, 0xbe, 1);
                                Table_String(0, tcbNow._work[0] + 5, op + 1, x, y, 0x808080, 0x06, 0x14, 0x06, 0);
                            }
                            {
                                byte[] _o = pBinaryData[0];
                                int x = Table_GetValue(0, _o, 14, 0xc0, 0);
                                int y = Table_GetValue(0, _o, 14, 0xc0, 1);
                                Table_String(0, tcbNow._work[0] + 5, op + 1, x, y, 0xffffff, 0x06, 0x14, 0x07, 0);
                            }
                        }
                        _RPG_SE_PLAY(0, 0x2b);
                    }
                }
                // Redraws the cursor only when the selection has changed since the last frame.
                // With _work[11] at -1 after a rebuild this is always true once, so the cursor
                // appears right away.
                if (tcbNow._work[10] != tcbNow._work[11])
                {
                    tcbNow._work[11] = tcbNow._work[10];
                    _TKilx(tp, tp);
                    {
                        byte[] _o = pBinaryData[0];
                        // Cursor positions sit in consecutive rows of layout table 14, starting at
                        // 0xbb and indexed by the selection (0 or 1).
                        int x= Table_GetValue(0, _o, 14, 0xbb + tcbNow._work[10], 0);
                        int y= Table_GetValue(0, _o, 14, 0xbb + tcbNow._work[10], 1);
                        RPG_BinarySprite(0, tp, op + 2, 0, 2, 0xbd, x, y);
                    }
                }

                break;
            }
            // 買い物へ
            case 0x0240:
            {
                tp = tcbNow._work[0] + 0xa;
                op = tcbNow._work[1] + 0xa;
                _TKilx(tp, tp + 0xa);
                iListItemLock = 0;
                iSelectItemNoNow = -1;
                iSelectItemNo = -1;
                {
                    TCB t = _TaskMake(0x01c5, tp);
                    t._work[0] = op;
                    t._work[1] = 0;
                    t._work[2] = 0;
                    t._work[3] = 1;
                    // Passes the shop's _work[2] on to the list task as its fifth parameter; the
                    // sell list gets the same value.
                    t._work[4] = tcbNow._work[2];
                }
                tcbNow.md = 0x0241;
                tcbNow.lp = 0;
                bTaskRepeat = true;
                break;
            }
            case 0x0241:
            {
                int iOld = tcbNow._work[10];
                tp = tcbNow._work[0] + 0xa;
                op = tcbNow._work[1] + 0x1;
                if (tcbNow._work[11] >= 0)
                {
                    for (int j = 0; j < 2; j++)
                    {
                        int _tpx = iTouchPushX[j];
                        int _tpy = iTouchPushY[j];
                        {
                            byte[] _o = pBinaryData[0];
                            int _x = Table_GetValue(0, _o, 11, 0x14, 0);
                            int _y = Table_GetValue(0, _o, 11, 0x14, 1);
                            int _w = Table_GetValue(0, _o, 11, 0x14, 2);
                            int _h = Table_GetValue(0, _o, 11, 0x14, 3);
                            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy)
                            {
                                _TKilx(tp, tp + 0xa);
                                _RPG_SE_PLAY(0, 0x2b);
                                // Going back to 0x023e, not 0x023d, keeps the menu frame and
                                // rebuilds only the labels and cursor.
                                tcbNow.md = 0x023e;
                                tcbNow.lp = 0;
                                break mdSwitch;
                            }
                        }
                    }
                }
                // Touches become active from the next frame, which stops the tap that opened this
                // list from also hitting inside it.
                tcbNow._work[11] = 0;
                // iSelectItemNo is set by the list task; a value of 0 or more means an entry was
                // picked.
                if (iSelectItemNo >= 0)
                {
                    // 数量入力開始
                    {
                        iListItemLock = 1;
                        tcbNow.md = 0x0242;
                        tcbNow.lp = 0;
                    }
                }
                break;
            }
            case 0x0242:
            {
                tp = tcbNow._work[0] + 0x14;
                op = tcbNow._work[1] + 0x16;
                tcbNow._work[11] = -1;
                // _work[12] is the "redraw quantity and total" flag and _work[13] the quantity,
                // starting at 1.
                tcbNow._work[12] = 1;
                tcbNow._work[13] = 1;
                _TKilx(tp, tp + 0xa);
                RPG_BinarySprite(0, tp, op, 0, 2, 0x011e, 0, 0);
                {
                    byte[] _o = pBinaryData[0];
                    int x = Table_GetValue(0, _o, 14, 0xc9, 0);
                    int y = Table_GetValue(0, _o, 14, 0xc9, 1);
                    Table_String(0, tp, op + 1, x, y, 0xffffff, 0x06, 0x14, 0x0b, 0);
                }
                {
                    byte[] _o = pBinaryData[0];
                    int x = Table_GetValue(0, _o, 14, 0xcf, 0);
                    int y = Table_GetValue(0, _o, 14, 0xcf, 1);
                    Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x14, 0x06, 0);
                }
                {
                    byte[] _o = pBinaryData[0];
                    int x = Table_GetValue(0, _o, 14, 0xd0, 0);
                    int y = Table_GetValue(0, _o, 14, 0xd0, 1);

                    Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x14, 0x04, 0);
                }
                // Type 0 takes the unit price from column 5 of data table 3, any other type from
                // column 0xa of table 2; this price is kept in _work[14].
                if (iSelectItemType == 0)
                {
                    byte[] _o = pBinaryData[3];
                    tcbNow._work[14] = Table_GetValue(0, _o, 0, iSelectItemNo, 5);
                    {
                        byte[] _o1 = pBinaryData[0];
                        int x = Table_GetValue(0, _o1, 14, 0xcb, 0);
                        int y= Table_GetValue(0, _o1, 14, 0xcb, 1);
                        Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x03, iSelectItemNo, 0);
                    }
                    {
                        byte[] _o1 = pBinaryData[0];
                        int x = Table_GetValue(0, _o1, 14, 0xca, 0);
                        int y = Table_GetValue(0, _o1, 14, 0xca, 1);
                        RPG_BinarySprite(0, tp, op + 2, 0, 2, 0x39, x, y);
                    }
                } else
                {
                    byte[] _o = pBinaryData[2];
                    tcbNow._work[14] = Table_GetValue(0, _o, 0, iSelectItemNo, 0xa);
                    {
                        byte[] _o1 = pBinaryData[0];
                        int x = Table_GetValue(0, _o1, 14, 0xcb, 0);
                        int y= Table_GetValue(0, _o1, 14, 0xcb, 1);
                        Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x12, iSelectItemNo, 0);
                    }
                    {
                        byte[] _o1 = pBinaryData[0];
                        int x = Table_GetValue(0, _o1, 14, 0xca, 0);
                        int y = Table_GetValue(0, _o1, 14, 0xca, 1);
                        byte[] _o2 = pBinaryData[2];
                        int no= Table_GetValue(0, _o2, 0, iSelectItemNo, 2);
                        // The icon frame for this type is 0x2c plus column 2 of the item's row in
                        // table 2.
                        RPG_BinarySprite(0, tp, op + 2, 0, 2, 0x2c + no, x, y);
                    }
                }
                // 数量入力
                {
                    tcbNow.md = 0x0243;
                    tcbNow.lp = 0;
                }
                break;
            }
            case 0x0243:
            {
                int iSelect = 0;
                int iOld = tcbNow._work[10];
                tp = tcbNow._work[0] + 0x14;
                op = tcbNow._work[1] + 0x17;
                if (tcbNow._work[11] >= 0)
                {
                    for (int j = 0; j < 2; j++)
                    {
                        int _tpx = iTouchPushX[j];
                        int _tpy = iTouchPushY[j];
                        {
                            byte[] _o = pBinaryData[0];
                            int _x = Table_GetValue(0, _o, 11, 0x14, 0);
                            int _y = Table_GetValue(0, _o, 11, 0x14, 1);
                            int _w = Table_GetValue(0, _o, 11, 0x14, 2);
                            int _h = Table_GetValue(0, _o, 11, 0x14, 3);
                            // Cancel clears the picked item, so when the list step runs again it
                            // will not reopen quantity input on its own.
                            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy)
                            {
                                // キャンセル
                                _TKilx(tp, tp + 0xa);
                                _RPG_SE_PLAY(0, 0x2b);
                                iSelectItemNo = -1;
                                tcbNow.md = 0x0244;
                                tcbNow.lp = 0;
                                break mdSwitch;
                            }
                        }
                        for (int i = 0; i < 2; i++)
                        {
                            int _c = 0x57 + i;
                            byte[] _o = pBinaryData[0];
                            int _x = Table_GetValue(0, _o, 11, _c, 0);
                            int _y = Table_GetValue(0, _o, 11, _c, 1);
                            int _w = Table_GetValue(0, _o, 11, _c, 2);
                            int _h = Table_GetValue(0, _o, 11, _c, 3);
                            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy)
                            {
                                iSelect = 1;
                                if (i == 0 )
                                {
                                    int _iNum;
                                    if (iSelectItemType ==0) {
                                        _iNum =iRpgItem[iSelectItemNo];
                                    }else{
                                        _iNum =iAccessorieCnt[iSelectItemNo];
                                    }
                                    // Stepping down from 1 wraps to the most that can be bought:
                                    // money / unit price, capped so the owned count does not pass
                                    // 99. For example, 1000 money, price 150 and 95 owned gives 6,
                                    // capped to 4. A price of 0 would divide by zero.
                                    tcbNow._work[13]--;
                                    if (tcbNow._work[13] == 0)
                                    {
                                        tcbNow._work[13] = iRpgMoney / tcbNow._work[14];
                                        if (tcbNow._work[13] + _iNum > 99)
                                        {
                                            tcbNow._work[13] = (99 - _iNum);
                                        }
                                    }
                                       _RPG_SE_PLAY(0, 0x2b);
                                }
                                else
                                {
                                    // The cost of one more item is checked before the step; if it
                                    // cannot be paid, or the owned count would reach 99, the
                                    // quantity wraps to 1.
                                    int _iVale = tcbNow._work[14] * (tcbNow._work[13] + 1);
                                    int _iNum;
                                    if (iSelectItemType ==0) {
                                        _iNum =iRpgItem[iSelectItemNo];
                                    }else{
                                        _iNum =iAccessorieCnt[iSelectItemNo];
                                    }
                                    _RPG_SE_PLAY(0, 0x2b);
                                    if (tcbNow._work[13] + _iNum < 99 && _iVale <= iRpgMoney)
                                    {
                                        tcbNow._work[13]++;
                                    }
                                    else
                                    {
                                        tcbNow._work[13] = 1;
                                    }
                                }
                                tcbNow._work[12] = 1;
                                break;
                            }
                        }
                        if (iSelect != 0)	break;
                        for (int i = 0; i < 2; i++)
                        {
                            int _c = 0x59 + i;
                            byte[] _o = pBinaryData[0];
                            int _x = Table_GetValue(0, _o, 11, _c, 0);
                            int _y = Table_GetValue(0, _o, 11, _c, 1);
                            int _w = Table_GetValue(0, _o, 11, _c, 2);
                            int _h = Table_GetValue(0, _o, 11, _c, 3);
                            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy)
                            {
                                iSelect = 1;
                                if (i == 0)
                                {
                                    // 購入確定
                                    int _iVale = tcbNow._work[14] * tcbNow._work[13];
                                    int _iNum;
                                    if (iSelectItemType ==0) {
                                        _iNum =iRpgItem[iSelectItemNo];
                                    }else{
                                        _iNum =iAccessorieCnt[iSelectItemNo];
                                    }
                                    // The limits are checked again on confirm, since the quantity
                                    // may have wrapped to a value the player cannot afford. A
                                    // refused buy leaves the panel open and plays no sound.
                                    if (tcbNow._work[13] + _iNum > 99 || _iVale > iRpgMoney)
                                    {
                                        // エラー
                                        break mdSwitch;
                                    }
                                    if (iSelectItemType ==0 )
                                    {
                                        // モノ
                                        iRpgItem[iSelectItemNo] += tcbNow._work[13];
                                    }
                                    else
                                    {
                                        iAccessorieCnt[iSelectItemNo] += tcbNow._work[13];
                                    }
                                    {
                                        iRpgMoney -= (tcbNow._work[14] * tcbNow._work[13]);
                                        _RPG_SE_PLAY(0, 0x2f);
                                    }
                                        // Tells the list task to rebuild its contents.
                                        iListItemReflesh  = 1;

                                }else{
                                    _RPG_SE_PLAY(0, 0x2b);
                                }
                                // Both confirm and quit close the panel and run the shared return
                                // step.
                                _TKilx(tp, tp + 0xa);
                                iSelectItemNo = -1;
                                tcbNow.md = 0x0244;
                                tcbNow.lp = 0;
                                break;
                            }
                        }
                        if (iSelect != 0)	break;
                    }
                    if ((iJoyTrig & (0x00200100)) != 0)
                    {
                    }
                }
                // Touches become active from the next frame, after the -1 that the set-up step
                // left here.
                tcbNow._work[11] = 0;
                // 表示設定
                if (tcbNow._work[12] != 0)
                {
                    tcbNow._work[12] = 0;
                    // 数量表示
                    _TKilx(tp + 1, tp + 0xa);
                    {
                        byte[] _o = pBinaryData[0];
                        int x = Table_GetValue(0, _o, 14, 0xcd, 0);
                        int y = Table_GetValue(0, _o, 14, 0xcd, 1);
                        SceneTextBufClear(0, 0x1d);
                        // The quantity is written into text buffer 0x1d as 2 digits and the total
                        // into buffer 0x1c as 7 digits. Each is drawn by its own 0x01b2 task that
                        // reads the buffer.
                        RPG_TextAppendNum(0, 0x1d, tcbNow._work[13], 1, 2);
                        TCB t = _TaskMake(0x01b2, tp + 1);
                        t._work[0] = 0;
                        t._work[1] = 0x1d;
                        t._work[2] = x;
                        t._work[3] = y;
                        t._work[4] = 0;
                        t._work[5] = 0xffffff;
                        t._work[6] = op + 2;
                    }
                    // 合計値段表示
                    {
                        byte[] _o = pBinaryData[0];
                        int x = Table_GetValue(0, _o, 14, 0xce, 0);
                        int y = Table_GetValue(0, _o, 14, 0xce, 1);
                        SceneTextBufClear(0, 0x1c);
                        // Unit price times quantity, for example 150 × 4 = 600.
                        RPG_TextAppendNum(0, 0x1c, tcbNow._work[14] * tcbNow._work[13], 1, 7);
                        TCB t = _TaskMake(0x01b2, tp + 1);
                        t._work[0] = 0;
                        t._work[1] = 0x1c;
                        t._work[2] = x;
                        t._work[3] = y;
                        t._work[4] = 0;
                        t._work[5] = 0xffffff;
                        t._work[6] = op + 2;
                    }
                }
                break;
            }
            // 元に戻る
            case 0x0244:
            {
                // Waits before 0x0245 (with a count of 2) so the tap that closed the panel is not
                // also read by the list, which is locked until then.
                _TLoop(0x02, 0x0245);
                break;
            }
            case 0x0245:
            {
                iListItemLock = 0;
                tcbNow.md = 0x0241;
                tcbNow.lp = 0;
            }
            break;
            // 売り場へ
            case 0x0246:
            {
                tp = tcbNow._work[0] + 0xa;
                op = tcbNow._work[1] + 0xa;
                _TKilx(tp, tp + 0xa);
                iListItemLock = 0;
                iSelectItemNoNow = -1;
                iSelectItemNo = -1;
                {
                    TCB t = _TaskMake(0x01c7, tp);
                    t._work[0] = op;
                    t._work[1] = 0;
                    t._work[2] = 0;
                    t._work[3] = 1;
                    t._work[4] = tcbNow._work[2];
                }
                tcbNow.md = 0x0247;
                tcbNow.lp = 0;
                bTaskRepeat = true;
                break;
            }
            case 0x0247:
            {
                int i = tcbNow._work[10];
                tp = tcbNow._work[0] + 0xa;
                op = tcbNow._work[1] + 0x1;
                if (tcbNow._work[11] >= 0)
                {
                    for (int j = 0; j < 2; j++)
                    {
                        int _tpx = iTouchPushX[j];
                        int _tpy = iTouchPushY[j];
                        {
                            byte[] _o = pBinaryData[0];
                            int _x = Table_GetValue(0, _o, 11, 0x14, 0);
                            int _y = Table_GetValue(0, _o, 11, 0x14, 1);
                            int _w = Table_GetValue(0, _o, 11, 0x14, 2);
                            int _h = Table_GetValue(0, _o, 11, 0x14, 3);
                            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy)
                            {
                                _TKilx(tp, tp + 0xa);
                                _RPG_SE_PLAY(0, 0x2b);
                                tcbNow.md = 0x023e;
                                tcbNow.lp = 0;
                                break mdSwitch;
                            }
                        }
                    }
                }
                tcbNow._work[11] = 0;
                if (iSelectItemNo >= 0)
                {
                    // 数量入力開始
                    {
                        iListItemLock = 1;
                        tcbNow.md = 0x0248;
                        tcbNow.lp = 0;
                    }
                }
                break;
            }
            case 0x0248:
            {
                tp = tcbNow._work[0] + 0x14;
                op = tcbNow._work[1] + 0x16;
                tcbNow._work[11] = -1;
                tcbNow._work[12] = 1;
                tcbNow._work[13] = 1;
                _TKilx(tp, tp + 0xa);
                RPG_BinarySprite(0, tp, op, 0, 2, 0x011e, 0, 0);
                {
                    byte[] _o = pBinaryData[0];
                    int x= Table_GetValue(0, _o, 14, 0xc9, 0);
                    int y= Table_GetValue(0, _o, 14, 0xc9, 1);
                    Table_String(0, tp, op + 1, x, y, 0xffffff, 0x06, 0x14, 0x12, 0);
                }
                {
                    byte[] _o = pBinaryData[0];
                    int x= Table_GetValue(0, _o, 14, 0xcf, 0);
                    int y = Table_GetValue(0, _o, 14, 0xcf, 1);
                    Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x14, 0x07, 0);
                }
                {
                    byte[] _o = pBinaryData[0];
                    int x= Table_GetValue(0, _o, 14, 0xd0, 0);
                    int y = Table_GetValue(0, _o, 14, 0xd0, 1);
                    Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x14, 0x04, 0);
                }
                if (iSelectItemType == 0)
                {
                    byte[] _o = pBinaryData[3];
                    // Items sell for half their buy price, rounded down by integer division; a
                    // price of 1 sells for 0.
                    tcbNow._work[14] = Table_GetValue(0, _o, 0, iSelectItemNo, 5)/2;

                    {
                        byte[] _o1 = pBinaryData[0];
                        int x= Table_GetValue(0, _o1, 14, 0xcb, 0);
                        int y = Table_GetValue(0, _o1, 14, 0xcb, 1);
                        Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x03, iSelectItemNo, 0);
                    }
                    {
                        byte[] _o1 = pBinaryData[0];
                        int x= Table_GetValue(0, _o1, 14, 0xca, 0);
                        int y= Table_GetValue(0, _o1, 14, 0xca, 1);
                        RPG_BinarySprite(0, tp, op + 2, 0, 2, 0x39, x, y);
                    }
                } else
                {
                    byte[] _o = pBinaryData[2];
                    tcbNow._work[14] = Table_GetValue(0, _o, 0, iSelectItemNo, 0xa)/2;

                    {
                        byte[] _o1 = pBinaryData[0];
                        int x= Table_GetValue(0, _o1, 14, 0xcb, 0);
                        int y = Table_GetValue(0, _o1, 14, 0xcb, 1);
                        Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x12, iSelectItemNo,0);
                    }
                    {
                        int _c = 0xca;
                        byte[] _o1 = pBinaryData[0];
                        int x= Table_GetValue(0, _o1, 14, _c, 0);
                        int y = Table_GetValue(0, _o1, 14, _c,  1);
                        byte[] _o2 = pBinaryData[2];
                        int _c1= 2;
                        int no = Table_GetValue(0, _o2, 0, iSelectItemNo, _c1);
                        RPG_BinarySprite(0, tp, op + 2, 0, 2, 0x2c + no, x, y);
                    }
                }
               {
                   tcbNow.md = 0x0249;
                   tcbNow.lp = 0;
               }
                break;
            }
            case 0x0249:
            {
                int iSelect = 0;
                int iOld = tcbNow._work[10];
                tp = tcbNow._work[0] + 0x14;
                op = tcbNow._work[1] + 0x17;
                if (tcbNow._work[11] >= 0)
                {
                    for (int j = 0; j < 2; j++)
                    {
                        int _tpx = iTouchPushX[j];
                        int _tpy = iTouchPushY[j];
                        {
                            byte[] _o = pBinaryData[0];
                            int _x = Table_GetValue(0, _o, 11, 0x14, 0);
                            int _y = Table_GetValue(0, _o, 11, 0x14, 1);
                            int _w = Table_GetValue(0, _o, 11, 0x14, 2);
                            int _h = Table_GetValue(0, _o, 11, 0x14, 3);
                            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy)
                            {
                                // キャンセル
                                _TKilx(tp, tp + 0xa);
                                _RPG_SE_PLAY(0, 0x2b);
                                iSelectItemNo = -1;
                                tcbNow.md = 0x024a;
                                tcbNow.lp = 0;
                                break mdSwitch;
                            }
                        }
                        for (int i = 0; i < 2; i++)
                        {
                            int _c = 0x57 + i;
                            byte[] _o = pBinaryData[0];
                            int _x = Table_GetValue(0, _o, 11, _c, 0);
                            int _y = Table_GetValue(0, _o, 11, _c, 1);
                            int _w = Table_GetValue(0, _o, 11, _c, 2);
                            int _h = Table_GetValue(0, _o, 11, _c, 3);
                            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy)
                            {
                                iSelect = 1;
                                if (i == 0)
                                {
                                    // Stepping down from 1 wraps to the full owned count. With
                                    // none owned it stays at 0, and the sale then changes nothing.
                                    tcbNow._work[13]--;
                                    if (tcbNow._work[13] == 0)
                                    {
                                        int _iNum;
                                        if (iSelectItemType ==0) {
                                            _iNum =iRpgItem[iSelectItemNo];
                                        }else{
                                            // Accessory counts are read through RPG_AccessorieCnt
                                            // here but subtracted straight from iAccessorieCnt
                                            // below.
                                            _iNum = RPG_AccessorieCnt(0, iSelectItemNo);
                                        }
                                        tcbNow._work[13] = _iNum;
                                    }
                                    _RPG_SE_PLAY(0, 0x2b);
                                }
                                else
                                {
                                    int _iNum;
                                    if (iSelectItemType ==0) {
                                        _iNum =iRpgItem[iSelectItemNo];
                                    }else{
                                        _iNum = RPG_AccessorieCnt(0, iSelectItemNo);
                                    }
                                    _RPG_SE_PLAY(0, 0x2b);
                                    // Stepping up past the owned count wraps to 1, or to 0 when
                                    // nothing is owned.
                                    if (tcbNow._work[13] < _iNum)
                                    {
                                        tcbNow._work[13]++;
                                    }
                                    else
                                    {
                                        tcbNow._work[13] = 0;
                                        // 所持していれば1に戻す
                                        if (_iNum > 0)	tcbNow._work[13] = 1;
                                    }
                                }
                                tcbNow._work[12] = 1;
                                break;
                            }
                        }
                        if (iSelect != 0)	break;
                        for (int i = 0; i < 2; i++)
                        {
                            int _c = 0x59 + i;
                            byte[] _o = pBinaryData[0];
                            int _x = Table_GetValue(0, _o, 11, _c, 0);
                            int _y = Table_GetValue(0, _o, 11, _c, 1);
                            int _w = Table_GetValue(0, _o, 11, _c, 2);
                            int _h = Table_GetValue(0, _o, 11, _c, 3);
                            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy)
                            {
                                iSelect = 1;
                                if (i == 0)
                                {
                                    // 1 asks the list to refresh; 2 (set below when none of the
                                    // item is left) asks for a fuller rebuild.
                                    iListItemReflesh = 1;
                                    // 実処理
                                    if (iSelectItemType == 0)
                                    {
                                        // モノ
                                        iRpgItem[iSelectItemNo] -= tcbNow._work[13];
                                        if (iRpgItem[iSelectItemNo] == 0)
                                        {
                                            iListItemReflesh = 2;
                                        }
                                    }
                                    else
                                    {
                                        iAccessorieCnt[iSelectItemNo] -= tcbNow._work[13];
                                        if (RPG_AccessorieCnt(0, iSelectItemNo) == 0)
                                        {
                                            iListItemReflesh = 2;
                                        }
                                    }
                                    iRpgMoney += (tcbNow._work[14] * tcbNow._work[13]);
                                    // Money is capped at 999999, which fits the 7-digit display.
                                    if (iRpgMoney > 999999)
                                        iRpgMoney = 999999;
                                    _RPG_SE_PLAY(0, 0x2f);
                                }else{
                                    _RPG_SE_PLAY(0, 0x2b);
                                }
                                _TKilx(tp, tp + 0xa);
                                iSelectItemNo = -1;
                                tcbNow.md = 0x024a;
                                tcbNow.lp = 0;
                                break;
                            }
                        }
                        if (iSelect != 0)	break;
                    }
                    if ((iJoyTrig & (0x00200100)) != 0)
                    {
                    }
                }
                tcbNow._work[11] = 0;
                // 表示設定
                if (tcbNow._work[12] != 0)
                {
                    tcbNow._work[12] = 0;
                    // 数量表示
                    _TKilx(tp + 1, tp + 0xa);
                    {
                        byte[] _o = pBinaryData[0];
                        int x= Table_GetValue(0, _o, 14, 0xcd, 0);
                        int y= Table_GetValue(0, _o, 14, 0xcd, 1);

                        SceneTextBufClear(0, 0x1d);
                        RPG_TextAppendNum(0, 0x1d, tcbNow._work[13], 1, 2);
                        TCB t = _TaskMake(0x01b2, tp + 1);
                        t._work[0] = 0;
                        t._work[1] = 0x1d;
                        t._work[2] = x;
                        t._work[3] = y;
                        t._work[4] = 0;
                        t._work[5] = 0xffffff;
                        t._work[6] = op + 2;
                    }
                    // 合計値段表示
                    {
                        byte[] _o = pBinaryData[0];
                        int x= Table_GetValue(0, _o, 14, 0xce, 0);
                        int y= Table_GetValue(0, _o, 14, 0xce, 1);
                        SceneTextBufClear(0, 0x1c);
                        RPG_TextAppendNum(0, 0x1c, tcbNow._work[14] * tcbNow._work[13], 1, 7);
                        TCB t = _TaskMake(0x01b2, tp + 1);
                        t._work[0] = 0;
                        t._work[1] = 0x1c;
                        t._work[2] = x;
                        t._work[3] = y;
                        t._work[4] = 0;
                        t._work[5] = 0xffffff;
                        t._work[6] = op + 2;
                    }
                }
                break;
            }
            // 元に戻る
            case 0x024a:
            {
                _TLoop(0x02, 0x024b);
                break;
            }
            case 0x024b:
            {
                iListItemLock = 0;
                tcbNow.md = 0x0247;
                tcbNow.lp = 0;
            }
            break;
            // 料金確認メニュー表示
            case 0x024c:
            {
                tp = tcbNow._work[0] + 1;
                op = tcbNow._work[1] + 1;
                _TKilx(tp, tp + 0xff);
                RPG_BinarySprite(0, tp, op, 0, 2, 0x0105, 0, 0);
                {
                    byte[] _o = pBinaryData[0];
                    int x= Table_GetValue(0, _o, 14, 0x55, 0);
                    int y= Table_GetValue(0, _o, 14, 0x55, 1);
                    Table_String(0, tp, op + 1, x, y, 0xffffff, 0x06, 0x14, 0x05, 0);
                }
                {
                    byte[] _o = pBinaryData[0];
                    int x= Table_GetValue(0, _o, 14, 0x53, 0);
                    int y= Table_GetValue(0, _o, 14, 0x53, 1);
                    Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x02, 0x07, 0);
                }
                {
                    byte[] _o = pBinaryData[0];
                    int x= Table_GetValue(0, _o, 14, 0x54, 0);
                    int y= Table_GetValue(0, _o, 14, 0x54, 1);
                    Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x02, 0x08, 0);
                }
                {
                    // Fixed screen position of the money readout; the coin sprite is drawn 62
                    // pixels right and 4 down from it.
                    int _x = 0x194;
                    int _y = 0x122;
                    SceneTextBufClear(0, 0x19);
                    RPG_TextAppendNum(0, 0x19, iRpgMoney, 1, 7);
                    TCB t = _TaskMake(0x01b2, tp + 1);
                    t._work[0] = 0;
                    t._work[1] = 0x19;
                    t._work[2] = _x;
                    t._work[3] = _y;
                    t._work[4] = 0;
                    t._work[5] = 0xffffff;
                    t._work[6] = op + 3;
                    t._work[7] = 7;
                    RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 0x153, _x + 62, _y + 4);
                }
                // The cursor starts on entry 0; _work[11] at -1 makes the first update draw it and
                // ignore touches.
                tcbNow._work[10] = 0;
                tcbNow._work[11] = -1;
                tcbNow.md = 0x024d;
                tcbNow.lp = 0;
                break;
            }
            case 0x024d:
            {
                int iSelect = 0;
                int i = tcbNow._work[10];
                tp = tcbNow._work[0] + 0xa;
                op = tcbNow._work[1] + 0xa;
                if (tcbNow._work[11] >= 0)
                {
                    for (int j = 0; j < 2; j++)
                    {
                        int _tpx = iTouchPushX[j];
                        int _tpy = iTouchPushY[j];
                        for (int i1 = 0; i1 < 2; i1++)
                        {
                            int _c = 0x3a + i1;
                            byte[] _o = pBinaryData[0];
                            int _x = Table_GetValue(0, _o, 11, _c, 0);
                            int _y = Table_GetValue(0, _o, 11, _c, 1);
                            int _w = Table_GetValue(0, _o, 11, _c, 2);
                            int _h = Table_GetValue(0, _o, 11, _c, 3);
                            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy)
                            {
                                iSelect = 1;
                                // Entry 1 leaves without paying. Entry 0 goes on only if money
                                // covers the fee in _work[2]; otherwise it shows the
                                // not-enough-money message.
                                if (i1 != 0)
                                {
                                    bSubEvent = false;
                                    iSubEventWork = 2;
                                    _TKill();
                                    _TKilx(tcbNow._work[0], tcbNow._work[0] + 0xff);
                                    _RPG_SE_PLAY(0, 0x2b);
                                    break mdSwitch;
                                }
                                else if (iRpgMoney < tcbNow._work[2])
                                {
                                           tcbNow.md = 0x024e;
                                        tcbNow.lp = 0;
                                }
                                else{
                                    // 全回復処理へ
                                    tcbNow.md = 0x0251;
                                    tcbNow.lp = 0;
                                }
                                break;
                            }
                        }
                        if (iSelect != 0)	break;
                    }
                }
                // The cursor only changes from its preset value; touches here go straight to their
                // action and never move it. No sound plays on the first draw, while _work[11] is
                // still -1.
                if (tcbNow._work[10] != tcbNow._work[11])
                {
                    if (tcbNow._work[11] >= 0)	_RPG_SE_PLAY(0, 0x2b);
                    tcbNow._work[11] = tcbNow._work[10];
                    _TKilx(tp, tp);
                    {
                        byte[] _o = pBinaryData[0];
                        int _x = Table_GetValue(0, _o, 14, tcbNow._work[10] + 0x56, 0);
                        int _y = Table_GetValue(0, _o, 14, tcbNow._work[10] + 0x56, 1);
                        RPG_BinarySprite(0, tp, op, 0, 2, 0xbd, _x, _y);
                    }
                }
                break;
            }
            case 0x024e:
            {
                tp = tcbNow._work[0] + 1;
                op = tcbNow._work[1] + 1;
                _TKilx(tp, tp + 0xff);
                RPG_BinarySprite(0, tp, op, 0, 2, 0x0105, 0, 0);
                {
                    byte[] _o = pBinaryData[0];
                    int x= Table_GetValue(0, _o, 14, 0x55, 0);
                    int y= Table_GetValue(0, _o, 14, 0x55, 1);
                    Table_String(0, tp, op + 1, x, y, 0xffffff, 0x06, 0x14, 0x0c, 0);
                }
                tcbNow.md = 0x024f;
                tcbNow.lp = 0;
                break;
            }
            case 0x024f:
            {
                _TLoop(0x02, 0x0250);
                break;
            }
            case 0x0250:
            {
                // Any touch with a positive x on the first point closes the message and ends the
                // event.
                if (iTouchPushX[0] > 0)
                {
                    _TKilx(tcbNow._work[0], tcbNow._work[0] + 0xff);
                    iSubEventWork = 2;
                    bSubEvent = false;
                    _TKill();
                }
                break;
            }
            // 画面効果開始
            case 0x0251:
            {
                tp = tcbNow._work[0] + 1;
                _TKilx(tp, tp + 0xff);

                // Starts a screen effect at a fixed high priority; _work[1] = 1 here and 0 in
                // 0x0253 set the two directions of the same effect.
                TCB t = _TaskMake(0x001c, 0x20003000);
                t._work[0] = 7;
                t._work[1] = 1;
                t._work[0xc] = 0;
                t._work[0x17] = 0x7000011f;
                iSceneFlag |= 0x10;
                tcbNow.md = 0x0252;
                tcbNow.lp = 0;
            }
            break;
            // 画面効果終了待ち・HP/MP全回復
            case 0x0252:
            {
                if ((iSceneFlag & 0x10) == 0)
                {
                    for (int i = 0; i < 7; i++)
                    {
                        // Row 7 of iStatus lists the party members by index; a negative entry is
                        // an empty slot. HP (row 1) and MP (row 2) are filled to each member's
                        // maximum.
                        if (iStatus[7][i] < 0)	continue;
                        iStatus[1][iStatus[7][i]] = RPG_Status_GetHPMax(0, 0, iStatus[7][i]);
                        iStatus[2][iStatus[7][i]] = RPG_Status_GetMPMax(0, 0, iStatus[7][i]);
                    }
                    _RPG_SE_PLAY(0, 0xb);
                    tcbNow.md = 0x0253;
                    tcbNow.lp = 0;
                }
            }
            break;
            // 画面効果開始
            case 0x0253:
            {
                TCB t = _TaskMake(0x001c, 0x20003000);
                t._work[0] = 7;
                t._work[1] = 0;
                t._work[0xc] = 0;
                t._work[0x17] = 0x7000011f;
                iSceneFlag |= 0x10;
                tcbNow.md = 0x0254;
                tcbNow.lp = 0;
            }
            break;
            // 画面効果終了待ち・料金支払い
            case 0x0254:
            {
                if ((iSceneFlag & 0x10) == 0)
                {
                    // The fee is taken only after the second effect has finished. It was checked
                    // in 0x024d, so money does not go below 0 unless it changed since.
                    iRpgMoney -= tcbNow._work[2];
                    _TKilx(tcbNow._work[0], tcbNow._work[0] + 0xff);
                    iSubEventWork = 2;
                    bSubEvent = false;
                    _TKill();
                }
            }
            break;
            //
            // 行き先選択処理
            //
            case 0x0255:
            {
                // The destination screen places its tasks relative to its own priority rather than
                // to _work[0].
                tp = tcbNow.prio + 1;
                byte[] _o = pBinaryData[0];
                // Column 0 of row SceneValue[0x78] in table 15 holds the background sprite;
                // columns 1 to 7 hold destination ids for table 16, with 0 or less meaning none.
                int sp= Table_GetValue(0, _o, 15, SceneValue[0x78], 0);
                _TKilx(tp, tp + 0xfff - 1);
                RPG_BinarySprite(0, tp, 0x7000002a, 0, 2, sp, 0, 0);
                tcbNow._work[12] = SceneValue[0x79];
                tcbNow._work[11] = -1;
                iSaveSuspend = 1;
                iMapWorldLayer = 0;
                iMapID = 0x0013;
                // Kept at 7, so the marker sprite is always 314 + 7.
                tcbNow._work[10] = 7;
                // The task at 0x60000100 is removed before a new 0x0283 task is made there, so
                // only one exists.
                _TKilx(0x60000100, 0x60000100);
                iControllerType = 4;
                _TaskMake(0x0283, 0x60000100);
                {
                    int _c = Table_GetValue(0, _o, 15, SceneValue[0x78], tcbNow._work[12] + 1);
                    int x= Table_GetValue(0, _o, 16, _c, 0);
                    int y= Table_GetValue(0, _o, 16, _c, 1);

                    int no = 314 + tcbNow._work[10];
                    RPG_BinarySprite(0, tp + 0x14, 0x7000002d, 0, 2, no, x, y);
                }
                _RPG_BGM_PLAY(0, 8);
                tcbNow.md = 0x0256;
                tcbNow.lp = 0;
                break;
            }

            case 0x0256:
            {
                tp = tcbNow.prio + 1;

                int iSelect = 0;
                if (tcbNow._work[11] >= 0)
                {
                    for (int j = 0; j < 2; j++)
                    {
                        int _tpx = iTouchPushX[j];
                        int _tpy = iTouchPushY[j];
                        for (int i = 0; i < 7; i++)
                        {
                            int _c = Table_GetValue(0, pBinaryData[0], 15, SceneValue[0x78], i + 1);
                            if (_c <= 0)	continue;
                            int _x = Table_GetValue(0, pBinaryData[0], 16, _c, 2);
                            int _y = Table_GetValue(0, pBinaryData[0], 16, _c, 3);
                            int _w = Table_GetValue(0, pBinaryData[0], 16, _c, 4);
                            int _h = Table_GetValue(0, pBinaryData[0], 16, _c, 5);
                            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy)
                            {
                                tcbNow._work[12] = i;
                                // A second touch on the destination that is already selected
                                // confirms it.
                                if (tcbNow._work[12] == tcbNow._work[11])	iJoyTrig |= 0x100;
                                iSelect = 1;
                                break;
                            }
                        }
                        if (iSelect != 0)	break;
                    }
                    if ((iJoyTrig & (0x00200100)) != 0)
                    {
                        tcbNow.md = 0x0257;
                        tcbNow.lp = 0;
                        break;
                    }
                }
                if (tcbNow._work[12] != tcbNow._work[11])
                {
                    int _c = Table_GetValue(0, pBinaryData[0], 15, SceneValue[0x78], tcbNow._work[12] + 1);
                    if (tcbNow._work[11] >= 0)	_RPG_SE_PLAY(0, 0x2b);
                    tcbNow._work[11] = tcbNow._work[12];
                    _TKilx(tp + 0xa, tp + 0xa);
                    {
                        byte[] _o = pBinaryData[0];
                        int x= Table_GetValue(0, _o, 16, _c, 0);
                        int y= Table_GetValue(0, _o, 16, _c, 1);

                        // The cursor is drawn 0x10 to the left of the destination's anchor point.
                        RPG_BinarySprite(0, tp + 0xa, 0x7000002d, 0, 2, 0xbd, x - 0x10, y);
                    }
                }
                break;
            }
            case 0x0257:
            {
                tp = tcbNow.prio + 1;
                int _c =0;
                {
                    byte[] _o = pBinaryData[0];
                    _c = Table_GetValue(0, _o, 15, SceneValue[0x78], tcbNow._work[12] + 1);
                    int x= Table_GetValue(0, _o, 16, _c, 0);
                    int y= Table_GetValue(0, _o, 16, _c, 1);
                    int no = 314 + tcbNow._work[10];
                    _TKilx(tp + 0x14, tp + 0x14);
                    RPG_BinarySprite(0, tp + 0x14, 0x7000002d, 0, 2, no, x, y);
                }
                tcbNow.md = 0x0258;
                tcbNow.lp = 0;
                break;
            }
            case 0x0258:
            {
                _TLoop(0x0003, 0x0259);
                break;
            }
            case 0x0259:
            {
                tp = tcbNow.prio + 0xa;
                TCB t = _TaskMake(0x001c, tp);
                t._work[0] = 7;
                t._work[1] = 1;
                t._work[0xc] = 0;
                t._work[0x17] = 0x7000011f;
                iSceneFlag |= 0x10;
                tcbNow.md = 0x025a;
                tcbNow.lp = 0;
            }
            break;
            // 選択先へ移動
            case 0x025a:
            {
                if ((iSceneFlag & 0x10) == 0)
                {
                    byte[] _o = pBinaryData[0];
                    // Table 16 columns 7, 8 and 9 give the arrival position and direction, column
                    // 6 the setup number, and column 0xa the index stored for the next visit.
                    int _c =Table_GetValue(0, _o, 15, SceneValue[0x78], tcbNow._work[12] + 1);
                    int x1 = Table_GetValue(0, _o, 16, _c, 7);
                    int y1= Table_GetValue(0, _o, 16, _c, 8);
                    int d1= Table_GetValue(0, _o, 16, _c, 9);
                    // The current tasks are removed before the new scene is set up, so none of
                    // them outlive the move.
                    _TKill();
                    _TKilx(tcbNow.prio, tcbNow.prio + 0xff);
                    SceneValue[0x79] = Table_GetValue(0, _o, 16, _c, 0xa);
                    {
                        iSetupNo = (Table_GetValue(0, _o, 16, _c, 6));
                        iFadeNo = 0x07;
                        RPG_EventScene_Setup(0, x1, y1, d1);
                    }
                }
                break;
            }
            // 番号入力処理
            case 0x025b:
                // Digits go into _work[10..13], with -1 meaning empty, and _work[14] counts how
                // many have been entered. _work[16] at -1 makes the first frame ignore touches.
                tcbNow._work[0] = tcbNow.prio + 1;
                tcbNow._work[10] = -1;
                tcbNow._work[11] = -1;
                tcbNow._work[12] = -1;
                tcbNow._work[13] = -1;
                tcbNow._work[14] = 0;
                tcbNow._work[16] = -1;
                iSubEventWork = 0;
                RPG_BinarySprite(0, tcbNow._work[0], tcbNow._work[1], 0, 2, 0x128, tcbNow._work[2], tcbNow._work[3]);
                tcbNow.md = 0x025c;
                tcbNow.lp = 0;
                Game(tcbNow.md);

                break;
            case 0x025c:
            {
                boolean bDraw=false;
                int index=0;
                int iSelect=0;
                int i=tcbNow._work[10];
                tp= tcbNow._work[0]+1;
                op= tcbNow._work[1]+1;
                if(tcbNow._work[16]>=0){
                for(int j=0;j<2;j++){
                    int _tpx=  iTouchPushX[j];
                    int _tpy=  iTouchPushY[j];

                    for(int i1=0;i1<12; i1++){
                        // Twelve keys are laid out relative to the pad origin in _work[2],
                        // _work[3]. Indexes 0 to 9 are digits, 10 deletes one and 11 submits.
                        int _x=Table_GetValue(0, pBinaryData[0], 11, i1 + 0x66, 0) + tcbNow._work[2];
                        int _y=Table_GetValue(0, pBinaryData[0], 11, i1 + 0x66, 1) + tcbNow._work[3];
                        int _w=Table_GetValue(0, pBinaryData[0], 11, i1 + 0x66, 2);
                        int _h=Table_GetValue(0, pBinaryData[0], 11, i1 + 0x66, 3);
                        if(_x < _tpx && _x + _w > _tpx &&
                                _y < _tpy && _y + _h > _tpy){
                            _RPG_SE_PLAY(0, 0x2b);
                            index = i1;
                            iSelect = 1;
                            break;
                        }
                    }
                    if (iSelect != 0)	break;
                }
                }
                tcbNow._work[16] = 0;
                if(iSelect!=0){

                    switch (index) {
                        // 一文字消す
                        case 10:
                            if (tcbNow._work[14] > 0) {
                                tcbNow._work[14]--;
                                tcbNow._work[tcbNow._work[14]+10] = -1;
                                bDraw = true;
                            }
                            break;
                        // 結果
                        case 11:
                            // 入力確認へ
                            tcbNow.md = 0x025d;
                            tcbNow.lp = 0;
                            break;
                        default:
                            // Up to four digits are accepted; once all four are in, further digit
                            // taps only redraw.
                            if (tcbNow._work[14] <= 3)
                            {
                                tcbNow._work[tcbNow._work[14]+10] = index;
                                tcbNow._work[14]++;
                            }
                            bDraw = true;
                            break;
                    }

                    }
                if (bDraw)
                {
                    int j = 0;

                    _TKilx(tp, tp );
                    for ( i = 0; i < 4; i++)
                    {
                        // Walks the slots from the last to the first, skipping empty ones, so the
                        // digits are drawn right-aligned from position 0xdc onward.
                        int num = tcbNow._work[3 - i+10];
                        if (num < 0)	continue;
                        {
                            byte[] _o = pBinaryData[0];
                            int x =Table_GetValue(0, _o, 14, j + 0xdc, 0) + tcbNow._work[2];
                            int y =Table_GetValue(0, _o, 14, j + 0xdc, 1) + tcbNow._work[3];
                            RPG_BinarySprite(0, tp, op + 2, 0, 0x0a, 0x50 + num, x, y);
                        }
                        j++;
                    }
                }
                break;
            }
            case 0x025d:
                // Compares the first _work[4] digits with the expected code in _work[5] and up.
                // Any mismatch sets iSubEventWork to 1; a full match leaves it at the 0 set when
                // the pad opened. Empty slots hold -1 and never match a digit.
                for (int i = 0; i < tcbNow._work[4]; i++)
                {
                    if (tcbNow._work[i + 10] != tcbNow._work[i + 5])
                    {
                        iSubEventWork = 1;
                        break;
                    }
                }
                // 入力終了
                bSubEvent = false;
                _TKilx(tcbNow.prio, tcbNow.prio + 10);
                break;
        }
    }

}
