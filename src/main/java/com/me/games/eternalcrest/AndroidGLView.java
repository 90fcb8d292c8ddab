package com.me.games.eternalcrest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Random;
import javax.microedition.khronos.opengles.GL10;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

    // デバッグ用
    static int iDebugMode             = 0;			// デバッグ用
    static int iDebugCmdFlag          = 0;			// デバッグ用(コマンド)
    static int iDebugCmdCounter       = 0;			// デバッグ用(コマンド)
    static int iSceneTextKeyPush      = 0;
    static int[] iDebugCmd = new int[10];

    final int[]  DefaultImageFiles = {
            1,1,
            37,2,
            13,8,10,90,
            80,22,6,
            60,15,3,3,
            1
    };

    // ゲーム系
    static int iEvtCnt           = 0;
    static EvtSp[] EvtStatus = new EvtSp[50];
    static EvtSp PlayerStatus;
    static TCB tcbHead,tcbPrev,tcbStock,tcbChoice,tcbNow;

    private static String NetURLData;
    public static byte[] pScene;
    static int[][] iStatus = new int[84][13];
    static byte[] iRpgItem = new byte[32],iRpgItemBack = new byte[32];
    static byte[] iRpgCreast = new byte[8];
    static byte[] iAccessorieCnt = new byte[150];
    static int[] iAccessorieCntBuf = new int[182];
    static byte[] bAccessorieCntBufType = new byte[182];
    static int iAccessorieCntMAX;
    public static byte[] pSceneData;

    private static String TrialURLData;
    private static int _iZpos;

    static int iMapNo,iMapNoOld,iOldMapNo,iMapPlayAuto,iMapBGM;
    static int iMapEncountPar;
    static int iMapFade,iMapChipTra,iMapLocation,iMapWorldLayer;
    static int iLoadSize,iLoadDraw,iSceneNo,iSceneSpriteCount;
    static EvtSp EvtStatusRsm;

    static int iRMapScrollX,iRMapScrollY;
    static int iMapClipX,iMapClipChipWidth;
    static int iMapID,iMapOffsetX,iMapCenterX,iMapCenterY;
    static int iScreenX,iScreenY,iMapEncountTime,iMapEncountTimeSub;
    static int iMapEncountCnt,iMapEncntNo;
    static int iTitleMenuType,iMapEncountStop;
    static boolean bBattleEventPause;
    static int iSetupNo,iTitleMenuNo,iTitleMenuReturn;
    static int iMyXmove,iMyYmove;
    static int iNowSaveNo,iSaveSceneNo;
    static int iEffectCount,iPartyCnt;
    static int iMySpeed,iMyPage;
    static int iSaveXpos,iSaveYpos,iSaveDire,iSaveSuspend,iSaveSuspendXpos,iSaveSuspendYpos;
    static int iControllerType,iSceneControllerType,iTouchPullX,iTouchPullY;
    static int iWorldLayer,iWorldNo;
    static int iFadeCol,iFadeNo;
    static int iJoyOnTrig,iJoyTrig;
    static int iAppEnd,iVibration,iReqSENo,iPlayBGMNo,iPlayItemEnd,iSpecialEnd;
    static long iPlayTime,iStartTime;
    static int iRpgMoney,iRpgDropItemCnt;
    static int[] iRpgDropItem = new int[6],iRpgDropType = new int[6];
    static int[][] iRpgPutAccessorie = new int[7][4];
    static int[][] iRpgPutAccessorieResume = new int[7][4];
    static int wSystemFlag;
    static int frame;
    static boolean iPauseSave;

    // テキスト系
    static int iTextFlag,iTelopNo;
    static int iBinCount,iBinDataLength,iBinDataPageCnt,iBinDataPagePos,iBinDataPageSize,iBinDataPos;
    static boolean bBinTextEnd;
    static int iChoiceCount,iChoiceCur,iChoiceSelect;
    static boolean bChoiceStart;
    static boolean[] bTextEnd = new boolean[6];
    public static byte[][] bTxtData = new byte[256][];
    public static byte[][] bTextPointer = new byte[6][];
    static byte[][] sRPGTextBuf = new byte[40][64];
    static int[] iTextCounter = new int[40];
    static int[] iTextLength = new int[40];
    static char[][] cRPGText = new char[40][64];

    // アイテム・転送系
    static int iSelectItemNo,iSelectItemNoNow,iSelectItemType,iSelectMagicMp;
    static int iDeleteItemWindow,iRefleshItemWindow,iWaitItemWindow;
    static int iListItemLock,iListItemReflesh;
    static boolean bRpgItemBack;
    static int bTelepo,iTelepoPos,iTelepoType;
    static int[] iTelepo = new int[2];
    static int[] iTelepoItemNo = new int[2];
    static int[] iTelepoStatus = new int[4];
    static byte[] bItemListFlag = new byte[30];

    // バトル系
    static boolean bBattleBackAttack,bBattleBurstChange,bBattleCommandOK,bBattleCritical;
    static boolean bBattleFirstAttack,bBattleMiss;
    static int iBattleActiveGageLastIndex,iBattleActiveLastIndex,iBattleActiveLastIndexE;
    static int iBattleAutoWait,iBattleBGMChange,iBattleBackNo,iBattleCExp;
    static int iBattleCmdKill,iBattleCmdOK,iBattleCmdOldIndex,iBattleCmdPlayer,iBattleCmdSelect,iBattleCmdType;
    static int iBattleCommandCount,iBattleCommandIndex,iBattleEnemyHP,iBattleEventNo;
    static int iBattleExp,iBattleFlag,iBattleGroupNo,iBattleMoney,iBattlePosTBLNo,iBattlePross;
    static int iBtlEnCnt,iBtlEscapeCnt;
    static int[] iBtlItemUse = new int[13];
    static int[] iBattleNextActiveNo = new int[13];
    static int[] iBattleNextActiveGageNo = new int[13];
    static int[] iBattleNextActiveNoE = new int[13];
    static int[] iBattleImageIndex = new int[13];
    static int[] iReferenceMax = new int[6];
    static int[] iStrongWeapon = new int[4];
    static int[] iClassLock = new int[2];
    static int[] iBattleCommandIndexBak = new int[13];
    static int[] iBattleSpriteNo = new int[13];
    static int[] iBattleSpriteX = new int[13];
    static int[] iBattleSpriteY = new int[13];
    static int[] iBattleSpriteTP = new int[13];
    static int[] iBattleSpriteOP = new int[13];
    static int[] iBattleSpriteFlag = new int[13];
    static int[] iBattleSpriteActionNo = new int[13];
    static int[] iBattleSpriteBinNo = new int[13];
    static int[] iBattleSpritePageNo = new int[13];
    static int[][] iBattleStatusFrame = new int[13][38];
    static int[][] iBattleStatusValue = new int[13][38];
    static int[] iBackupHP = new int[7];
    static int[] iBackupMP = new int[7];
    static int[] iBackupBurst = new int[7];
    static int[] iStockChar = new int[7];
    static int[] iStockCharIndex = new int[7];

    // シーン系
    static int iSceneDataPos,iSceneEventCount,iSceneFlag,iSubEventWork;
    static int iSpriteBufNo;
    static int iEventMoveActionCnt,iEventMoveProjNo,iEventMoveSprNo;
    static boolean bClrBack,bDrawSkip,bPause,bResume,bResumeLoad,bSubEvent;
    static boolean bTaskRepeat,bTaskSkip,bThreadActive,bTouch,bTouchOn;
    static byte[] ConfigData = new byte[26080];
    static int[] ImageIndex = new int[16];
    static byte[] SceneCmnFlags = new byte[16];
    static byte[] SceneFlags = new byte[200];
    static int[] SceneCmnValue = new int[8];
    static int[] SceneValue = new int[128];
    static int[] iSceneStatusFlag = new int[1];
    static int[] iSceneTextCounter = new int[32];
    static int[] iSceneTextLength = new int[32];
    static byte[][] cSceneTextBuf = new byte[32][250];
    public static byte[][][] pSprite = new byte[13][85][];
    static int[] iSpriteStatus = new int[50];
    static int[] iMenuSelected = new int[10];
    static int[] iSceneWork = new int[8];
    static int[][] iSceneImageNo = new int[2][8];
    static int[][] iSceneEventData = new int[50][16];
    static TCB[] tcbSprite = new TCB[32];
    static int[][] iSpriteMoveNo = new int[32][16];
    static int[] iSpriteMoveCount = new int[32];
    static int[] iSpriteMoveX = new int[32];
    static int[] iSpriteMoveY = new int[32];
    static int[] iSpriteMoveBaseX = new int[32];
    static int[] iSpriteMoveBaseY = new int[32];
    static int[] iSpriteMoveIndex = new int[32];
    static int[] iSpriteMoveFrameCount = new int[32];
    public static byte[][] pEventMove = new byte[128][];
    static int[] iEventMoveDirection = new int[4];
    static int[] iEventMoveWork = new int[4];
    public static byte[][] pSceneEvent = new byte[64][];
    static int[] iSceneEventNo = new int[64];
    static byte[] bEventFlag = new byte[2200];

    // マップデータ系
    public static byte[][] pBinaryData = new byte[30][];
    public static byte[][] pMapData = new byte[156][];
    static int[] iMapDataLayerCnt = new int[156];
    static int[] iMapDataX = new int[156];
    static int[] iMapDataY = new int[156];
    static int[] iMapDataTrans = new int[156];
    static int[][] iMapDataDrawType = new int[156][7];
    static int[][] iMapDataDrawX = new int[156][7];
    static int[][] iMapDataDrawY = new int[156][7];
    static int[][] iMapDataImageNo = new int[156][7];
    static int[][] iMapDataPosLayer = new int[156][7];
    static int[] iMapDataPosStatus = new int[156];
    static byte[] bMapDataImageFlag = new byte[50];
    static int[] iMapDataNo = new int[4];
    static int[] iMapX = new int[4];
    static int[] iMapY = new int[4];
    static int[] iMapLX = new int[4];
    static int[] iMapLY = new int[4];

    // 画面系
    static int iScreenCenterX,iScreenCenterY,iScreenOffsetX,iScreenOffsetY;
    static int iScreenScalHeight,iScreenScalWidth;
    private static int iDrawXOffset,iDrawYOffset;
    static int[] iScreenShakeX = new int[8];
    static int[] iScreenShakeY = new int[8];

    // タッチ系
    static int[] iTouchX = new int[5];
    static int[] iTouchY = new int[5];
    static int[] iTouchPushX = new int[5];
    static int[] iTouchPushY = new int[5];
    static int[] iTouchFlag = new int[5];

    static ObjReq objEvtResume,objExec;
    static byte[] pSpriteBuf,pEffect,pText;

    public AndroidGLView(Context context)
    {
        super(context);
        // 描画先をこのviewとする
        setRenderer(this);
        this._context = context;
    }

    /**
     * Builds the pool of 410 reusable ObjReq nodes as one doubly linked free list headed by O_stx,
     * and empties the active list. Calling it again drops every live object, so it belongs only
     * before any object is handed out.
     */
    public void _InitObj()
    {
        // オブジェクトのリストの作成
        ObjSortTable = new ObjReq[ 410 ];

        // init o_stk
        O_stk = new ObjReq[ 410 ]; // あらかじめ410個分のデータをおいとく
        {
            int iobjcnt=0;
            for(iobjcnt =0; iobjcnt < 410; iobjcnt++)
            {
                O_stk[iobjcnt] = new ObjReq();
            }
        }
        // The first node has no prev; the middle nodes link both ways; the last node has no next.
        // All nine child links start null so a recycled node never carries old children.
        O_stk[0].next = O_stk[1]; O_stk[0].prev = null;
        for(int i = 0; i < 9; ++i)  O_stk[0].lnk[i] = null;
        for(int i = 1; i < (410-1); ++i)
        {
            O_stk[i].next = O_stk[i+1]; O_stk[i].prev = O_stk[i -1];
            for(int j = 0; j < 9; ++j)
            {
                O_stk[i].lnk[j] = null;
            }
        }
        O_stk[(410-1)].next = null;
        O_stk[(410-1)].prev = O_stk[(410-1)-1];
        for(int i = 0; i < 9; ++i)
        {
            O_stk[(410-1)].lnk[i] = null;
        }
        O_stx = O_stk[0];
        // No object is active yet; _KillObj walks this list to decide whether to decrement
        // iObjNum.
        pObjReqBuffer = null;
    }

    /**
     * Copies the drawing and animation state only. next, prev and lnk are not copied, so dst keeps
     * its own place in whichever list it is in. A null src or dst makes this a no-op.
     */
    void _CopyObj(ObjReq src ,ObjReq dst)
    {
        if(src == null || dst == null)
        {
            return;
        }
        dst.pal           = src.pal;
        dst.x             = src.x;
        dst.y             = src.y;
        dst.prio          = src.prio;
        dst.img           = src.img;
        dst.acttype       = src.acttype;
        dst.ano           = src.ano;
        dst.iAlpha        = src.iAlpha;
        dst.iFlags        = src.iFlags;
        dst.iTaskPrio     = src.iTaskPrio;
        dst.iDrawFlag     = src.iDrawFlag;
        dst.wActFlag      = src.wActFlag;
        dst.wObjFlag      = src.wObjFlag;
        dst.iActPrio      = src.iActPrio;
        dst.iLinkNum      = src.iLinkNum;
        // Copies element by element into dst's existing array, so dst.LinkData must already hold
        // at least 9 entries.
        for(int i=0; i<9; i++)
        {
            dst.LinkData[i]   = src.LinkData[i];
        }
        dst.iSprProjNo    = src.iSprProjNo;
        dst.iSprDataNo    = src.iSprDataNo;
        dst.iSprActionNo  = src.iSprActionNo;
        dst.iSprActionFrameMax = src.iSprActionFrameMax;
        dst.iSprActionPartsMax = src.iSprActionPartsMax;
        dst.iSprActionFrame    = src.iSprActionFrame;
        dst.iSprActionFrameWait = src.iSprActionFrameWait;
        dst.iSprActionFrameCnt  = src.iSprActionFrameCnt;
        dst.iSprActionLoop      = src.iSprActionLoop;
        dst.iSprActionEnd       = src.iSprActionEnd;
        dst.iSprAdrAction = src.iSprAdrAction;
        dst.iSprAdrFrame  = src.iSprAdrFrame;
        dst.iEventNo      = src.iEventNo;
    }

    //オブジェクトを殺す　		--
    void _KillObj(ObjReq o)
    {
        if(o == null) return;
        ObjReq s = pObjReqBuffer;
        // Linear search, so iObjNum is decremented only when o really was in the active list.
        while(s != null)
        {
            if(s == o)
            {
                if(o.prev != null) o.prev.next = o.next;
                if(o.next != null) o.next.prev = o.prev;
                // When o is the head, the head moves to its successor, which is null if o was the
                // only object.
                if(pObjReqBuffer == o) pObjReqBuffer = o.next;
                --iObjNum;
                break;
            }
            s = s.next;
        }
        // All nine slots are checked here, not just iLinkNum, and each child is killed before its
        // slot is cleared, so a whole tree goes back to the pool.
        for(int i = 0; i < 9; ++i)
        {
            if(o.lnk[i] != null)
            {
                _KillObj(o.lnk[i]);
                o.lnk[i] = null;
            }
        }
        // The free list is a stack: the node killed last is the first one reused.
        O_stx.prev = o;
        o.next = O_stx;
        o.prev = null;
        O_stx = o;
    }

    public void _ActReqMain(ObjReq s)
    {
        return;
    }

    void _ActReq()
    {
    }

    /**
     * Sets the depth of s and of its first iLinkNum children. If s already has this prio it
     * returns at once, so children whose prio differs from the parent's are not brought into line
     * in that case.
     */
    void SetObj(int prio,ObjReq s)
    {
        if(s == null || s.prio == prio)
        {
            return ;
        }
        s.prio = prio;
        for(int i = 0; i < s.iLinkNum; ++i)
        {
            if(s.lnk[i] != null)
            {
                s.lnk[i].prio = s.prio;
            }
        }
    }

    //オブジェクトの深度変更
    void _SetObj(int p)
    {
        // Works on the object of the current task; tcbNow and its obj must be set before this is
        // called.
        ObjReq s = tcbNow.obj;
        SetObj(p,s);
    }

    //オブジェクトの座標設定
    void _SetXY(int x,int y)
    {
        ObjReq s = tcbNow.obj;
        s.x = x; s.y = y;
        for(int i = 0; i < s.iLinkNum; ++i)
        {
            if(s.lnk[i] != null)
            {
                s.lnk[i].x    = s.x;
                s.lnk[i].y    = s.y;
            }
        }
    }

    //オブジェクトの座標設定(サイズは未使用)
    void _SetSize(int x,int y ,int dx,int dy)
    {
        ObjReq s = tcbNow.obj;
        s.x = x; s.y = y;
    }

    /**
     * Backing array of the pool; the nodes are allocated once and reused through O_stx.
     */
    private static ObjReq[] O_stk = null;
    /**
     * Head of the free list; this is the node _KillObj pushes onto.
     */
    private static ObjReq O_stx = null;

    // 表示物を管理します.
    private static ObjReq pObjReqBuffer = null;

    // 表示物リスト
    private static ObjReq[] ObjSortTable = null;
    // テクスチャバッファ
    private static AndroidGLTexture[] bmp = new AndroidGLTexture[450];
    // 表示アイテム数
    private static int iDrawObjNum = 0;

    public static int iFontHeight = 0, iFontAcsent = 0;
    private static final int FPS = 22;
    /**
     * Integer division gives 1000 / 22 = 45 ms per frame, which is about 22.2 frames per second
     * rather than exactly 22.
     */
    private static final long TIME_TO_SLEEP = (1000 / FPS); // ms to sleep
    static GameTimer timer_obj = new GameTimer(100);

    static public  int iObjNum = 0;

    public static Random rand = new Random();

    private static byte[] LoadBuffer = null;

    boolean bInitText = false;
    boolean bInit = false;
    boolean bCreate = false;
    boolean bInitScreen = false;
    public static boolean bDrawInitialize = false;

    public static byte[] pSceneTextData;
    public static char[][] cSceneText = new char[32][];

    boolean bSkipRun = true;

    // ブラウザ用
    Intent iWebIntent = null;
    static String sWebToURL;

    boolean bDrawRun = true;

    GL10 _gl = null;
    int iScreenWidth = 0;
    int iScreenHeight = 0;

    int iDrawEndCounter = 0;
    int iBindID = -1;
    float _vertex[][] = new float[3][];
    float _coord[][] = new float[3][];
    float _color[][] = new float[3][];

    FloatBuffer _vertexBuffer[] = new FloatBuffer[3];
    FloatBuffer _coordBuffer[] = new FloatBuffer[3];
    FloatBuffer _colorBuffer[] = new FloatBuffer[3];

    int iTextCount[] = new int[3];
    byte[] TextData = null;

    float fVolume = 1.0f;
    float fVolumeSE = 1.0f;

    Context _context = null;
    Activity _activity = null;

    boolean _TouchPush[] = new boolean[5];
    boolean _Touched[] = new boolean[5];
    int _TouchX[] = new int[5];
    int _TouchY[] = new int[5];

    /**
     * Indexed by key position; the entries that are not 0 are the values looked up for those keys.
     */
    int[] iSoftkeyIndex ={0,0,0,310,0,314,313,311,0,0,312,315,316,317,318,0,0,0,0,0,0,0,0};
    Vibrator vibrator = null;

    float fScreenScal = 1.0f;

    /**
     * Kept alongside hashIndex, which has one string key per touch slot, 5 in all to match the
     * touch arrays.
     */
    private HashMap<String, PointF> points = new HashMap<String, PointF>();
    private String hashIndex[] = new String[5];

    soundData sdd = null;
    private MediaPlayer mp = null;
}
