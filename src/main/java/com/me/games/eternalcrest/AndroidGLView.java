package com.me.games.eternalcrest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.view.MotionEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Random;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

    // デバッグ用
    static int iDebugMode             = 0;			// デバッグ用
    static int iDebugCmdFlag          = 0;			// デバッグ用(コマンド)
    static int iDebugCmdCounter       = 0;			// デバッグ用(コマンド)
    static int iSceneTextKeyPush      = 0;
    static int[] iDebugCmd = new int[10];

	// 画像種別ごとのファイル数
	final int[] DefaultImageFiles = { 1, 1, 37, 2, 13, 8, 10, 90, 80, 22, 6, 60, 15, 3, 3, 1 };

    // ゲーム系
    static int iEvtCnt = 0;	//イベントカウンタ
	//イベント
    static EvtSp[] EvtStatus = new EvtSp[50];	//イベントステータス
	//ステータス
    static EvtSp PlayerStatus;      //アクター状態
    static TCB tcbHead,tcbPrev,tcbStock,tcbChoice;
    // shared Rpg State
    static TCB tcbNow;

    private static String NetURLData;
/**
* シーンテーブル
*/
public static byte[]	pScene;
    static int[][] iStatus = new int[84][13];	//戦闘シーン用ステータス
    static byte[] iRpgItemBack = new byte[32];
	//RPGパラメータ状態
    static byte[] iRpgItem = new byte[32];	//所持数(重要アイテム) 0-31
    static byte[] iRpgCreast = new byte[8];	//紋章 0-7
    static byte[] iAccessorieCnt = new byte[150];	//装備品数 0-149
    static int[] iAccessorieCntBuf = new int[182];	//装備品バッファ
    static byte[] bAccessorieCntBufType = new byte[182];
	static int iAccessorieCntMAX; // 所持アイテムの数
	/**
	 * Raw bytes of the scene pack loaded by Scene_Setup; iSceneDataPos is reset to 0 each time a
	 * new pack is loaded.
	 */
	public static byte[] pSceneData;

    private static String TrialURLData;
    private static int _iZpos;

    static int iMapNo,iMapNoOld,iOldMapNo,iMapPlayAuto;
	static int iMapBGM;						//マップBGM
    static int iMapEncountPar;
    static int iMapFade,iMapChipTra;
    static int iMapLocation;	//現在のマップID 位置
   /**
    * Cleared by the destination-select step before its map task is created.
    */
    static int iMapWorldLayer;
    static int iLoadSize,iLoadDraw,iSceneNo,iSceneSpriteCount;
    static EvtSp EvtStatusRsm;

    static int iRMapScrollX,iRMapScrollY;
    static int iMapClipX;
    // マップ管理用
    static int iMapClipChipWidth;         // 下地表示の領域
    static int iMapCenterX,iMapCenterY;
    static int iMapID;
    static int iMapOffsetX;               // 下地表示のXオフセット
    static int iScreenX,iScreenY,iMapEncountTimeSub;
static int	iMapEncountTime;															//マップエンカウントの時間
    static int iMapEncountCnt;
static int	iMapEncntNo;																//マップエンカウントのイベント番号
    static int iTitleMenuType;
	static int iMapEncountStop;				//敵キャラの発生をとめる
    static boolean bBattleEventPause;
    static int iTitleMenuNo;
    static int iSetupNo;				// イベントセットアップ番号
	static int iTitleMenuReturn;			//タイトルへ戻る
    static int iMyXmove,iMyYmove;
	static int iNowSaveNo;					//現在のセーブデータ
    //セーブ関連
    static int iSaveSceneNo;
    static int iEffectCount;
	static int							iPartyCnt;							//パーティの数
    static int iMySpeed;
	static int iMyPage;						//アイテムを使うときに選択してるキャラ
    static int iSaveXpos;
    static int iSaveYpos;
    static int iSaveDire;
static int	iSaveSuspend;																//サスペンドセーブ
    static int iSaveSuspendXpos;
    static int iSaveSuspendYpos;
    static int iSceneControllerType,iTouchPullX,iTouchPullY;
   /**
    * Saved into tcbNow._work[15] when the shop opens and put back when it closes, so any step that
    * leaves the shop early must restore it from there.
    */
    static int iControllerType;
    static int iWorldLayer;
    static int iWorldNo;
    static int iFadeCol;
	static int iFadeNo;						//フェードOUTするタイミングで使う
    static int iJoyOnTrig;
													//0ノーマル
													//1ドラクエタイプ
													//2ボタン全画面
	static int iJoyTrig;					//有効化されたコントローラー入力
    static int iAppEnd,iVibration,iReqSENo;
	static int iPlayBGMNo;									// 再生中のBGM
	static int							iPlayItemEnd;						//アイテム終了判定
	static int							iSpecialEnd;						//特殊エフェクト終了判定	0の間は継続 1なら終了
	static long	iPlayTime;								// 合計プレイ時間
	static long iStartTime;					//開始時刻
	static int iRpgMoney;					//サイフのお金
	static int							iRpgDropItemCnt;							// ドロップアイテムの数
    static int[] iRpgDropItem = new int[6];	// ドロップアイテム
    static int[] iRpgDropType = new int[6];	//ตัวแปรเก็บค่าประเภทไอเทม 0  อาวุธ ยาชุดเครื่างราง ,1 เครือราง ,2 อุปกรณ์
    static int[][] iRpgPutAccessorie = new int[7][4];	//[Member][Accs]
    static int[][] iRpgPutAccessorieResume = new int[7][4];	//[Member][Accs]
    static int wSystemFlag;
	static int frame;						//フレーム数
	static boolean iPauseSave;				//SaveResume用

    // テキスト系
    static int iTextFlag;
	static int iTelopNo;					//テロップ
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
    static int iSelectItemNoNow,iSelectItemType;
   /**
    * Set to -1 when a list opens and by every leave or confirm of quantity input; the list step
    * starts quantity input only once it is 0 or more, so it doubles as the "an item was picked"
    * flag.
    */
   static  int iSelectItemNo ;
	static int iSelectMagicMp;							// 魔法消費MP
    static int iDeleteItemWindow,iRefleshItemWindow,iWaitItemWindow;
   /**
    * Set to 1 while quantity input is open and back to 0 when it closes or the list opens.
    */
    static int iListItemLock;
   /**
    * Set to 1 after a buy or sell, and to 2 when a sale leaves none of the item.
    */
    static int iListItemReflesh;
    static boolean bRpgItemBack;
    static int bTelepo,iTelepoPos;
    static int iTelepoType;				// テレポーター引数（種類）
    static int[] iTelepo = new int[2];
    static int[] iTelepoItemNo = new int[2];
    static int[] iTelepoStatus = new int[4];	// テレポーター引数（パラメータ）
    static byte[] bItemListFlag = new byte[30];	//アイテムリスト制御フラグ

    // バトル系
    static boolean bBattleBurstChange,bBattleCommandOK,bBattleCritical;
	static boolean	bBattleBackAttack;						//戦闘イベントで後ろから攻撃するとき[ON:1,OFF:0]
    static boolean bBattleMiss;
	static boolean	bBattleFirstAttack;						//戦闘イベントで先制攻撃するとき[ON:1,OFF:0]
	static int iBattleActiveGageLastIndex; 			// アクティブキャラクタ（ゲージ順）配列の最後の位置
	static int iBattleActiveLastIndex; 				// アクティブキャラクタ配列の最後の位置
	static int iBattleActiveLastIndexE; 				// アクティブキャラクタ配列の最後の位置（エネミー）
    static int iBattleAutoWait,iBattleBGMChange;
	static int							iBattleBackNo;						//戦闘シーンNo
	static int							iBattleCExp;						//戦闘勝利時の獲得職経験値
    static int iBattleCmdKill,iBattleCmdOK,iBattleCmdOldIndex,iBattleCmdPlayer,iBattleCmdSelect,iBattleCmdType;
    static int iBattleCommandCount,iBattleCommandIndex,iBattleEnemyHP;
	static int							iBattleEventNo;						//戦闘イベント番号
    static int iBattlePross;
    static int iBattleExp;	//ตัวแปรเก็บค่า EXP ,Crest Exp. และ Money
	static int							iBattleFlag;						//戦闘シーンフラグ
	static int							iBattleGroupNo;						//敵グループ番号
	static int iBattleMoney;				//戦闘で獲得したお金
	static int iBattlePosTBLNo;						// 陣営ラインテーブル番号
    static int iBtlEscapeCnt;
	//戦闘パラメータ
	static int					iBtlEnCnt;					//敵の数
    static int[] iBtlItemUse = new int[13];	//バトルアイテム使用種
    static int[] iBattleNextActiveNo = new int[13];	// アクティブキャラクタ配列（ジョブクラス順）
    static int[] iBattleNextActiveGageNo = new int[13];	// アクティブキャラクタ（ゲージ順）配列
    static int[] iBattleNextActiveNoE = new int[13];	// アクティブキャラクタ配列（ジョブクラス順	エネミー）
    static int[] iBattleImageIndex = new int[13];
    static int[] iReferenceMax = new int[6];
    static int[] iStrongWeapon = new int[4];
    static int[] iClassLock = new int[2];
    static int[] iBattleCommandIndexBak = new int[13];
	//戦闘シーン用
    static int[] iBattleSpriteNo = new int[13];	//戦闘シーンのスプライトデータNo
    static int[] iBattleSpriteX = new int[13];	//戦闘シーンのスプライトX座標
    static int[] iBattleSpriteY = new int[13];	//戦闘シーンのスプライトY座標
    static int[] iBattleSpriteTP = new int[13];	//戦闘シーンのスプライトタスクポインタ番号
    static int[] iBattleSpriteOP = new int[13];	//戦闘シーンのスプライトオブジェクトポインタ番号
    static int[] iBattleSpriteFlag = new int[13];	//戦闘シーンのスプライトフラグ
    static int[] iBattleSpriteActionNo = new int[13];	//アクション番号
    static int[] iBattleSpriteBinNo = new int[13];	//BINデータ番号
    static int[] iBattleSpritePageNo = new int[13];	//BINデータ内のページ番号
    static int[][] iBattleStatusFrame = new int[13][38];	//戦闘シーン用ステータスの変化フレーム(0なら変化なし、以後１〜９)
    static int[][] iBattleStatusValue = new int[13][38];	// 効果力
    static int[] iBackupHP = new int[7];	//予備
    static int[] iBackupMP = new int[7];
    static int[] iBackupBurst = new int[7];
    static int[] iStockChar = new int[7];
    static int[] iStockCharIndex = new int[7];

    // シーン系
    static int iSceneEventCount;
		//データストレージ
	static int iSceneDataPos;
   /**
    * Bit 0x10 is set when a screen effect task is started and polled until clear, so the steps
    * after the effect only run once it has finished.
    */
    static int iSceneFlag;
   // イベント設定（サブ動作）
    static int iSubEventWork;
	static int		iSpriteBufNo;	// 読み込んだスプライトの番号
    static int iEventMoveActionCnt,iEventMoveProjNo,iEventMoveSprNo;
    static boolean bResume,bResumeLoad,bSubEvent;
	static boolean bClrBack;				//背面のSpriteを消去する
    static boolean bDrawSkip; // 描画処理を行うかどうか
	static boolean bPause;					//コントローラーポーズフラグ
    static boolean bThreadActive,bTouch,bTouchOn;
	static boolean bTaskRepeat;				//ポーズ時もタスクを動かす
	static boolean bTaskSkip;				//タスクスキップする
	/**
	 * One buffer holds everything: a 1280-byte system area (128*10) followed by four 6200-byte
	 * slots. Slot n starts at 1280+6200*n, so slot 3 (the resume slot) spans 19880 to 26079.
	 */
	static byte[] ConfigData= new byte[128*10+6200*4];
    // 画像番号テーブル
    static int[] ImageIndex = new int[16];
    static byte[] SceneCmnFlags = new byte[16];
	static byte SceneFlags[] = new byte[200];		//汎用フラグ
    static int[] SceneCmnValue = new int[8];
   /**
    * Slot 0x78 picks the row of the destination table and slot 0x79 holds the last chosen
    * destination index, which the select step reads as its starting cursor.
    */
   static   int SceneValue[] = new int[128];
    static int[] iSceneStatusFlag = new int[1];
    static int[] iSceneTextCounter = new int[8 * 4]; // リクエストで使用する文字列の長さ
    static int[] iSceneTextLength = new int[32];
    static byte[][] cSceneTextBuf = new byte[32][250];	//汎用文字バッファ
    // スプライトイメージ
    // まずはプロジェクト番号
    // 次に画像番号
    public static byte[][][] pSprite = new byte[13][85][];
    static int[] iSpriteStatus = new int[50];
    static int[] iMenuSelected = new int[10];	// 選択番号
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
/**
* シーンセットアップ
*/
    public static byte[][] pSceneEvent = new byte[64][];	//イベント情報格納ポイント
    static int[] iSceneEventNo = new int[64];
	//eventflag
    static byte[] bEventFlag = new byte[2200];	//スイッチ的なもの(セーブ)

    // マップデータ系
	// ==========================================
	//  バイナリデータ系
	// ==========================================
    public static byte[][] pBinaryData = new byte[30][];	// バイナリデータ
	/**
	* MAPのセットアップ
	*/
    public static byte[][] pMapData = new byte[156][];	//中身のデータ
    static int[] iMapDataLayerCnt = new int[156];	//レイヤー数
    // マップデータの各ポインター情報を保持する。
    static int[] iMapDataX = new int[156];	// マップX軸サイズ
    static int[] iMapDataY = new int[156];	// マップY軸サイズ
    static int[] iMapDataTrans = new int[156];	// 透過フラグ
    static int[][] iMapDataDrawType = new int[156][7];	// 下地の種類
    static int[][] iMapDataDrawX = new int[156][7];	//画像＝＞表示X単位
    static int[][] iMapDataDrawY = new int[156][7];	//画像＝＞表示Y単位
    static int[][] iMapDataImageNo = new int[156][7];	// 下地画像のイメージ
    static int[][] iMapDataPosLayer = new int[156][7];	//データポインター
    static int[] iMapDataPosStatus = new int[156];	//status情報ポインター
    static byte[] bMapDataImageFlag = new byte[50];	//使用したイメージのフラグ
    static int[] iMapDataNo = new int[4];
    // マップ下地座標
    static int[] iMapX = new int[4];
    static int[] iMapY = new int[4];
    static int[] iMapLX = new int[4];
    static int[] iMapLY = new int[4];

    // 画面系
    static int iScreenCenterX,iScreenCenterY;
	static int iScreenOffsetX;				//画面オフセット
	static int iScreenOffsetY;				//画面オフセット
    static int iScreenScalHeight,iScreenScalWidth;
    private static int iDrawYOffset;
    // 描画位置OFFSET用
    private static int iDrawXOffset;
    static int[] iScreenShakeX = new int[8];
	/*スクリーンシェイク*/
    static int[] iScreenShakeY = new int[8];

    // タッチ系
	static int iTouchX[] = new int[5];				//タッチパネルタッチ位置
    static int[] iTouchY = new int[5];
    /**
     * Two touch points are read; each step checks index 0 and then 1 and takes the first hit.
     */
    static  int[]  iTouchPushX = new int[5];
	static int iTouchPushY[] = new int[5];//TouchY
	static int iTouchFlag[] = new int[5];			//タッチパネルフラグ

    static ObjReq objEvtResume,objExec;
    static byte[] pText;
	static byte[] 	pSpriteBuf;		// 読み込んだスプライトの内容
    // エフェクトイメージ
    static byte[] pEffect;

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
        if(s == null) return;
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
    // リクエスト用
    private static ObjReq pObjReqBuffer = null;

    // 表示物リスト
    private static ObjReq[] ObjSortTable = null;
    // テクスチャバッファ
    // ビットマップ用
    private static AndroidGLTexture[] bmp = new AndroidGLTexture[450];	// ビットマップ情報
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

    // 描画用オブジェクトリスト
    // リクエスト数
    static public int iObjNum = 0;

	//--------------------------------------------
	//テキストウィンドゥ操作
	//--------------------------------------------
    public static Random rand = new Random();

    private static byte[] LoadBuffer = null;

    boolean bInitText = false;
    boolean bInit = false;
    boolean bCreate = false;
    boolean bInitScreen = false;
    public static boolean bDrawInitialize = false;

    public static byte[] pSceneTextData;	//ロード用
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

    /** コンテキスト設定 */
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
    /** Vibrator */
    Vibrator vibrator = null;

    float fScreenScal = 1.0f;

    /**
     * Kept alongside hashIndex, which has one string key per touch slot, 5 in all to match the
     * touch arrays.
     */
    private HashMap<String, PointF> points = new HashMap<String, PointF>();
    private String hashIndex[] = new String[5];

    soundData sdd = null;
	private MediaPlayer mp = null;						// メディアプレイヤー


	/**
	 * 未使用オブジェクトを取得し、使用済みリストに登録します。
	 *
	 * @param[in]	iDummy         未使用。0を設定してください
	 * @return	未使用オブジェクト(ObjReq構造体)。取得できない場合は null
	 */
	ObjReq GetNewObj( int iDummy )
	{
		ObjReq	p;

		// Takes the head of the free list O_stx. Returns null when that node has no successor, so
		// O_stx never becomes null through this path.
		p = O_stx;
		O_stx = O_stx.next;
		if( O_stx == null )
		{
			O_stx = p;
			p = null;
		}else{
			// 今開放された構造体をリストから切り離す
			p.prev = null;
			p.next = null;

			for( int i = 0; i < 9; i++ )
			{
				p.lnk[i] = null;
			}
			p.x = p.y = 0;						// 座標
			p.ano = -1;							// 動作テーブル
			p.img = 0;
			p.wObjFlag = 0;
			p.prio = -1;
			p.pal = 0;
			p.iDrawFlag = 0;
			p.parent = null;
			p.iActPrio = 0;
			p.iAlpha = 0;
			p.iFlags = 0;
			p.offsetx = p.offsety = 0;		// 座標補正

			// 使用済みリストに登録
			if( pObjReqBuffer == null )
			{
				pObjReqBuffer = p;
				p.next = null;
				p.prev = null;
				iObjNum = 1;
			}else{
				p.next = pObjReqBuffer;
				pObjReqBuffer.prev = p;
				p.prev = null;
				pObjReqBuffer = p;
				iObjNum++;
			}
		}
		return p;
	}


	void _SetAct( int acttype, int no )
	{
	//	<int>		int		acttype;// アニメセットする種類他
	//	<int>		int		no;     //(II)セットする動作テーブル番号
	//	<out>		non
	//	<return>	non

		ObjReq	p;

		p = tcbNow.obj;
		if( p == null ) {
			// 初めてのSET時にObjがない場合は作る
			if( ( p = GetNewObj(0) ) == null ) return;
			tcbNow.obj = p;
			objExec = tcbNow.obj;
		}

		// 現在と異なる動作の場合：今のLINKを開放
		// 同じ動作の場合：今のLINKを残してACTIONだけ進める
		if( p.ano != no || p.acttype != acttype ) {
			for( int i = 0; i < 9; i++ ) {
				if( p.lnk[i] != null ) {
					_KillObj( p.lnk[i] );
					p.lnk[i] = null;
				}
			}
			p.iLinkNum = 0;
			p.ano = no;						// 動作テーブル
			p.acttype = acttype;			// 動作パターン
			p.wObjFlag &= ~0x40;		// リンク作るのを初めてとするためのフラグ
		}
	}


	void _LinkAdd( int iActNo, int x, int y )
	{
	}

	public void ReleaseAllSound(){}
	public void ReleaseAllImage(){
		for(int iType=0;iType<16;iType++){
			ReleaseImage(0,iType);
		}
	}

	void ReleaseImage( int iDummy, int iType )
	{
		int	iIndex;

		iIndex = ImageIndex[iType];

		if( _gl != null ){
			for(int i=0;i<DefaultImageFiles[iType];i++){
				bmp[iIndex+i].Dispose(_gl);
			}
		}
	}

	void ReleaseImageOffset( int iDummy, int iType, int offset )
	{
		int	iIndex;

		iIndex = ImageIndex[iType];

		if( _gl != null ){
			for(int i=offset;i<DefaultImageFiles[iType];i++){
				bmp[iIndex+i].Dispose(_gl);
			}
		}
	}

	void ReleaseImageOne( int iDummy, int iType , int no)
	{
		int	iIndex;
		iIndex = ImageIndex[iType];
		if( _gl != null )bmp[iIndex+no].Dispose(_gl);
	}

	private void SetLoad(){
		int iAllNum = 0;

		// ImageIndex becomes the running sum of the file counts, so type 3 starts at 0 + 1 + 1 +
		// 37 = 39. It must be filled before any image release or load uses it.
		for(int iType=0;iType<16;iType++){
			ImageIndex[iType] = iAllNum;
			iAllNum += DefaultImageFiles[iType];
		}

		Sound_Setup(0);

		Bin_Setup(0);

		Sprite_Init(0);

		RPG_WorkInit(0);
		RPG_Move_Setup(0);
		RPG_Text_Setup(0);
		// Effect_Init releases image type 13, so it relies on ImageIndex being filled above.
		Effect_Init(0);
		RPG_Scene_Setup(0);
	}

	public void ChangeVolume(int iDummy){
		// Values above 10 are not applied but are still saved.
		if(ConfigData[64] <= 10){
			SoundVolume(0,ConfigData[64]);
			SoundVolume(1,ConfigData[64]);
		}
		if(ConfigData[65] <= 10) SEVolume(2,ConfigData[65]);

		// Persists config bytes 64 and 65, the BGM and SE volumes.
		_FILESaveLen(64,2);
	}


	/**
	 * フラグ比較
	 *
	 * @param[in]	dummy
	 * @param[in]	f_no	フラグ番号
	 * @param[in]	f_cmp	比較対象
	 * @return	true : フラグの値と比較値は一致する(範囲外の番号は false)
	 */
	public boolean CheckFlags( int iDummy, int f_no, int f_cmp)
	{
		int		f_num_1, f_num_2, f_num_3;
		boolean	ret = false;

		f_num_1 = f_no / 8;
		f_num_2 = f_no % 8;
		// フラグ範囲内
		if( f_no < 1728 ){

			f_num_3 = 200;
			int flag;
			if( f_num_1 < f_num_3 ) {
			    flag= SceneFlags[ f_num_1 ];
			} else {
			    flag = SceneCmnFlags[ f_num_1-f_num_3 ];
			}
			// Only f_cmp 0 or 1 can match, because the value is shifted into the same bit as the
			// mask.
			ret = (( flag & 1 << f_num_2 ) == ( f_cmp << f_num_2));
		}
		return ret;
	}

	/**
	 * 値比較
	 *
	 * @param[in]	dummy
	 * @param[in]	v_t1	比較対象1の値種別
	 * @param[in]	v_n1	比較対象1
	 * @param[in]	v_t2	比較対象2の値種別
	 * @param[in]	v_n2	比較対象2
	 * @param[in]	type	比較方法
	 *              0: より大きいなら
	 *              1: より小さいなら
	 *              2: に等しいなら
	 *              3: そうでないなら
	 * @return	true の時：比較した結果が type と合致する
	 */
	public boolean CheckVul( int iDummy, int v_t1, int v_n1, int v_t2, int v_n2, int v_n3, int type )
	{
		int		num_1, num_2;
		int		i_num_1, i_num_2;

		// 第1引数が数字か、変数か
		if( v_t1 == 1 ) {
			num_1 = v_n1;
		} else {
			if( v_n1 < 128 ) {
				num_1 = SceneValue[ v_n1 ];
			} else {
				num_1 = SceneCmnValue[ v_n1-128 ];
			}
		}
		// 第2引数
		if( v_t2 == 1 ) {
			num_2 = v_n2;
		} else {
			if( v_n2 < 128 ) {
				num_2 = SceneValue[ v_n2 ];
			} else {
				num_2 = SceneCmnValue[ v_n2-128 ];
			}
		}

		// 型変換
		i_num_1 = (int)num_1;
		i_num_2 = (int)num_2;

		// 判定
		switch( type ) {
		case	0:	// より大きい
			if( i_num_1 >  i_num_2 ) return( true );
			break;
		case	1:	// より小さい
			if( i_num_1 <  i_num_2 ) return( true );
			break;
		case	2:	// に等しい
			if( i_num_1 == i_num_2 ) return( true );
			break;
		case	3:	// そうでないなら
			if( i_num_1 != i_num_2 ) return( true );
		}
		return( false );
	}


	/**
	 * 値取得
	 *
	 * @param[in]	dummy
	 * @param[in]	no	取得したい値の番号
	 * @return	int	指定された番号の値
	 */
	public int GetVul( int iDummy, int no )
	{
		// Indices 128 and up map into SceneCmnValue, which holds 8 entries, so only 128 to 135 are
		// valid.
		return( no < 128 ? SceneValue[no] : SceneCmnValue[no-128] );
	}


	/**
	 * フラグ取得
	 *
	 * @param[in]	dummy
	 * @param[in]	f_no	番号
	 * @return	フラグ状態
	 *			0: OFF, 0以外: ON
	 */
	public int GetFlags( int iDummy, int f_no )
	{
		int		f_num_1, f_num_2, ret;

		f_num_1 = f_no / 8;
		f_num_2 = f_no % 8;

		// Returns the masked bit unshifted, so flag 11 gives 8 when set. There is no range check
		// and only SceneFlags is read.
		ret = SceneFlags[f_num_1] & 1 << f_num_2;

		return( ret );
	}

	/**
	 * 値定義
	 *
	 * @param[in]	dummy
	 * @param[in]	no	定義したい値の番号
	 * @param[in]	vul	値
	 */
	public void SetVul( int iDummy, int no, int vul )
	{
		if( no < 128 ) {
			SceneValue[no] = vul;
		} else {
			SceneCmnValue[no-128] = vul;
		}
	}


	/**
	 * フラグ定義
	 *
	 * @param[in]	dummy
	 * @param[in]	no	定義したいフラグの番号
	 * @param[in]	on	ON/OFF
	 */
	public void SetFlags( int iDummy, int no, int on )
	{
		int flag_no, flag_num;
		flag_no = no / 8;
		flag_num = no % 8;
		// Only scene flags below 1600 can be written here. Higher numbers are silently ignored.
		if( flag_no < 200 ){
			if( on == 0 ) {
			    SceneFlags[ flag_no ] &= ~(1 << flag_num);
			} else {
			    SceneFlags[ flag_no ] |= 1 << flag_num;
			}
		}
	}

	/**
	 * フラグ範囲クリア
	 *
	 * @param[in]	dummy
	 * @param[in]	start	クリアしたいフラグの始めの番号
	 * @param[in]	end	クリアしたいフラグの終わりの番号(含まない)
	 **/
	public void ClrFlagsRange( int iDummy, int start, int end ){
		for( int i = start; i < end; i++ )
			SetFlags(0,i,0);
	}


	public void ClrFlags( int iDummy ){
		for(int i=0;i<200;i++){
			SceneFlags[ i ] = 0;
		}
	}

	public void ClrValue( int iDummy ){
		for(int i=0;i<128;i++){
			SceneValue[ i ] = 0;
		}
	}

	public void GameDataInit( int iDummy ){

	    iPlayBGMNo = -1;
	    bResume = false;
	    iReqSENo = -1;
	    bResumeLoad		= false;

	    pSceneTextData = null;
	    pSceneData		= null;

	    pSpriteBuf = null;
	    iSpriteBufNo = -1;
	}

	public void SceneVolume(int iDummy, int add){
		int iVol;

		// The volume wraps within 0 to 3. For example, 3 + 1 gives 0 and 0 - 1 gives 3.
		iVol = ((ConfigData[64] + add) & 3);

		ConfigData[64] = (byte)iVol;

		//サウンド同期
		ChangeVolume(0);
	}

	public void SceneSE(int iDummy, int no){
		if(no == 0){
			SeStop();
		}else{
			// Script SE numbers are 1-based, and 0 means stop.
			iReqSENo = no-1;
		}
	}

	public void SceneBGM(int iDummy, int no){
		if(no == 0){
			BgmStop(0);
			iPlayBGMNo = -1;
		}else{
			int	bgm_no;
			bgm_no = no-1;
			// The same BGM is not restarted when requested again.
			if(iPlayBGMNo != bgm_no){
				BgmStop(0);
				iPlayBGMNo = bgm_no;
				BgmPlay(0,iPlayBGMNo);
			}
		}
	}

	public void ResumeBGM(int iDummy){
		// A negative iPlayBGMNo means nothing is playing, so there is nothing to resume.
		if(iPlayBGMNo >= 0){
			BgmStop(0);
			BgmPlay(0,iPlayBGMNo);
		}
	}



	public void SceneVib(int iDummy, int frame){

		// A nonzero ConfigData[66] disables vibration, and a frame count of 0 or less cancels any
		// running one.
		if( ConfigData[66] != 0 || frame <= 0 ){
			iVibration = 0;
			return;
		}
		SetVibrator( 30 );
		iVibration = frame;
	}

	public int Table_GetCount(int iDummy,byte[] data ,int page , int row , int clum){

		return (data[0]&0xFF)|((data[1]&0xFF) << 8) | ((data[2]&0xFF) << 16) | ((data[3]&0xFF) << 24);
	}

	public int Table_GetClumCount(int iDummy,byte[] data ,int page) {
		int	page_pos;

		page_pos = (data[4+(page << 3)]&0xFF)|((data[4+1+(page << 3)]&0xFF) << 8) | ((data[4+2+(page << 3)]&0xFF) << 16) | ((data[4+3+(page << 3)]&0xFF) << 24);

		// Sign-extends, so a count of 0x8000 or more comes back negative.
		return (short)((data[0 + page_pos]&0xFF)|((data[0 + page_pos+1]&0xFF) << 8));
	}

	public int Table_GetRowCount(int iDummy, byte[] data, int page) {
		int	page_pos;

		page_pos = (data[4+(page << 3)]&0xFF)|((data[4+1+(page << 3)]&0xFF) << 8) | ((data[4+2+(page << 3)]&0xFF) << 16) | ((data[4+3+(page << 3)]&0xFF) << 24);

		return (short)((data[2 + page_pos]&0xFF)|((data[2 + page_pos+1]&0xFF) << 8));
	}


	public int Table_GetPos( int iDummy, byte[] data, int page, int row, int clum) {
		int	w,t,page_pos,a;

		// Table layout: a 32-bit count at byte 0, then 8 bytes per page from byte 4, whose first 4
		// bytes give the page's start. A page holds a 16-bit column width at +0, a 16-bit row
		// count at +2, a type byte at +4 and cells from +5.
		page_pos = (data[4+(page << 3)]&0xFF)|((data[4+1+(page << 3)]&0xFF) << 8) | ((data[4+2+(page << 3)]&0xFF) << 16) | ((data[4+3+(page << 3)]&0xFF) << 24);

		w = (short)((data[0 + page_pos]&0xFF)|((data[0 + page_pos+1]&0xFF) << 8));
		t = (data[4 + page_pos]&0xFF);

		page_pos += 5;
		// Types 0 to 3 are fixed cells of 1, 2, 4 or 8 bytes. Type 4 holds 6-byte entries (32-bit
		// offset from the cell area, 16-bit length). Type 5 has no cells and returns -1. For other
		// types iBinDataPos and iBinDataLength keep their previous values.
		switch(t){
		case 0:
			// Example: width 10, row 2, column 3 gives cell 23, so a type-1 page reads bytes 46
			// and 47 after the header.
			iBinDataPos = page_pos + (row * w + clum);
			iBinDataLength = 1;
			break;
		case 1:
			iBinDataPos = page_pos + ((row * w + clum) << 1);
			iBinDataLength = 2;
			break;
		case 2:
			iBinDataPos = page_pos + ((row * w + clum) << 2);
			iBinDataLength = 4;
			break;
		case 3:
			iBinDataPos = page_pos + ((row * w + clum) << 3);
			iBinDataLength = 8;
			break;
		case 4:
			a=(row * w + clum)*6;
			iBinDataPos = page_pos + ((data[page_pos + a]&0xFF)|((data[page_pos + a + 1]&0xFF) << 8) | ((data[page_pos + a + 2]&0xFF) << 16) | ((data[page_pos + a + 3]&0xFF) << 24));

			iBinDataLength = (short)((data[page_pos + a + 4]&0xFF)|((data[page_pos + a + 4 + 1]&0xFF) << 8));
			break;
		case 5:
			iBinDataPos = iBinDataLength = -1;
			return(-1);
		}

		return(0);
	}

	public int Table_GetValue( int iDummy, byte[] data, int page, int row, int clum) {
		int		ret;

		ret = 0;

		// The return value is ignored. Any length other than 1, 2 or 4 (8-byte cells, type 5, odd
		// type-4 lengths) yields 0.
		Table_GetPos(0,data,page,row,clum);
		switch(iBinDataLength){
		case 1:
			ret = (data[iBinDataPos]&0xFF);
			break;
		case 2:
			// 16-bit cells are sign-extended, while 1-byte cells are unsigned.
			ret = (short)((data[iBinDataPos]&0xFF)|((data[iBinDataPos+1]&0xFF) << 8));
			break;
		case 4:
			ret = ((data[iBinDataPos]&0xFF)|((data[iBinDataPos+1]&0xFF) << 8) | ((data[iBinDataPos+2]&0xFF) << 16) | ((data[iBinDataPos+3]&0xFF) << 24));
			break;
		}

		return( ret );
	}

	public void _Rect( int iDummy, int tp, int op, int x, int y, int w, int h, int color, int type , int alpha) {
		TCB	t;

		t = _TaskMake( 42 , tp );
		t._work[1] = x;
		t._work[2] = y;
		t._work[3] = w;
		t._work[4] = h;
		t._work[5] = op;
		t._work[6] = color;
		t._work[7] = type;
		t._work[8] = alpha;
	}

	public void __Rect(int iDummy,int	tp  ,int	op  ,int	x   ,int	y,int	w   ,int	h   ,int	color, int type ) {
		_Rect(0,tp, op, x, y, w, h, color, type , 255 );
	}

	public synchronized byte[] GetPack_File( int iDummy , String path , int no )
	{
		int dataCount = 0;
		int dataPos = 0;
		int dataSize = 0;
		int pos;

		byte[] buf = null;
		byte[] pack;
		// Any exception (short file, bad index, bad size) returns null, and iLoadSize then keeps
		// its previous value.
		try {
			pack = ReadData_ResBin(0,path);

			dataCount &= 0x0000;
			dataCount |= (pack[0] & 0xFF) << 0;
			dataCount |= (pack[1] & 0xFF) << 8;

			pos = (no << 3) + 2;
			dataPos &= 0x00000000;
			dataPos |= (pack[pos + 0] & 0xFF) << 0;
			dataPos |= (pack[pos + 1] & 0xFF) << 8;
			dataPos |= (pack[pos + 2] & 0xFF) << 16;
			dataPos |= (pack[pos + 3] & 0xFF) << 24;
			dataSize &= 0x00000000;
			dataSize |= (pack[pos + 4] & 0xFF) << 0;
			dataSize |= (pack[pos + 5] & 0xFF) << 8;
			dataSize |= (pack[pos + 6] & 0xFF) << 16;
			dataSize |= (pack[pos + 7] & 0xFF) << 24;

			// Pack layout: a 16-bit little-endian entry count, then 8 bytes per entry (32-bit
			// offset, 32-bit size), then the data. Offsets count from the end of that table; with
			// 3 entries, data starts at byte 2 + 3*8 = 26.
			pos = (dataCount << 3) + 2 + dataPos;

			// サイズ分の領域を確保
			buf = new byte[dataSize];

			// 指定パックだけ取り出す
			System.arraycopy(pack, pos, buf, 0, dataSize);

			iLoadSize = dataSize;
		}catch(Exception e){
			buf = null;
		}

		return buf;
	}

	public byte[] GetPack_Binary( int iDummy , byte[] data , int no )
	{
		int	dcnt;
		int	dsize;
		byte[] 	buf = null;
		int		iPos;
		int		dpos;

		// iLoadSize is cleared first, so a null input leaves it at 0.
		iLoadSize = 0;

		if(data == null)return(buf);

		//パックからデータの切り出し

		iPos = 0;
		iPos += (no << 3) + 2;

		// データ数・位置・サイズを取得
		dcnt = (data[0]&0xFF)|((data[1]&0xFF) << 8);
		dpos = (data[iPos]&0xFF)|((data[iPos+1]&0xFF) << 8) | ((data[iPos+2]&0xFF) << 16) | ((data[iPos+3]&0xFF) << 24);
		dsize = (data[iPos+4]&0xFF)|((data[iPos+1+4]&0xFF) << 8) | ((data[iPos+2+4]&0xFF) << 16) | ((data[iPos+3+4]&0xFF) << 24);

		// Same pack layout as GetPack_File: the stored offset is relative to the data area after
		// the 2-byte count and the 8-byte entries.
		dpos += (dcnt << 3) + 2;

		// サイズ分の領域を確保
		buf = new byte[dsize];

		// 指定パックだけ取り出す
		System.arraycopy(data, dpos, buf, 0, dsize);

		iLoadSize = dsize;

		return( buf );
	}

	//バイナリからパックデータを取得する機能

	public int GetPack_Count( int iDummy , byte[] data , int offset){
		int	dcnt;
		int		iPos;
		iPos = offset;
		dcnt = (data[iPos]&0xFF)|((data[iPos + 1]&0xFF) << 8);

		return(dcnt);
	}
	public int GetPack_Pos( int iDummy , byte[] data , int no , int offset){
		int	dcnt;
		int	dpos;
		int		iPos;
		iPos = offset;
		dcnt = (data[iPos]&0xFF)|((data[iPos + 1]&0xFF) << 8);

		iPos += (no << 3) + 2;
		dpos = (data[iPos]&0xFF)|((data[iPos+1]&0xFF) << 8) | ((data[iPos+2]&0xFF) << 16) | ((data[iPos+3]&0xFF) << 24);

		// The result is absolute within data: the offset, plus the table size, plus where the pack
		// itself starts.
		dpos += (dcnt << 3) + 2 + offset;

		return(dpos);
	}
	public int GetPack_Size( int iDummy , byte[] data , int no , int offset){
		int	dsize;
		int		iPos;

		iPos = offset;

		iPos += (no << 3) + 2;

		// Only the entry is read, not the count, so a no past the count still reads whatever bytes
		// sit there.
		dsize = (data[iPos+4]&0xFF)|((data[iPos+4+1]&0xFF) << 8) | ((data[iPos+4+2]&0xFF) << 16) | ((data[iPos+4+3]&0xFF) << 24);

		return(dsize);
	}

	/**
	 * Effectデータ読み込み
	 */
	public void Effect_Setup( int iDummy ){
		if(pEffect == null) pEffect = ReadData_ResBin( 0 , "efdata" );

	}

	/**
	 * Effectデータ初期化
	 */
	public void Effect_Init( int iDummy ){
		pEffect = null;
		ReleaseImage(0,13);
		Effect_Setup(0);
	}

	public void Effect_Release( int iDummy ){
		pEffect = null;
		ReleaseImage(0,13);
	}

	public void Effect_SetImage( int iDummy , int dataNo ){
			byte[]	work;
			int		dataCount;
			int		pos;
			int		dataPos;
			int		dataSize;
			int		imageNo = ImageIndex[13] + dataNo;

		// Loads only if the texture is not yet present (GetImage returns -1). The 32 bytes at the
		// start of each entry are skipped before the texture data.
		if ( bmp[imageNo].GetImage() == -1 ) {

			work = ReadData_ResBin( 0 , "efimg" );

			// データの数を取得
			dataCount = 0;
			dataCount &= 0x0000;
			dataCount |= (work[0] & 0xFF) << 0;
			dataCount |= (work[1] & 0xFF) << 8;

			 //データのオフセット位置とサイズを取得
			pos = (dataNo << 3) + 2;
			dataPos = 0;
			dataPos |= (work[pos+0] & 0xFF) << 0;
			dataPos |= (work[pos+1] & 0xFF) << 8;
			dataPos |= (work[pos+2] & 0xFF) << 16;
			dataPos |= (work[pos+3] & 0xFF) << 24;
			dataSize = 0;
			dataSize |= (work[pos+4] & 0xFF) << 0;
			dataSize |= (work[pos+5] & 0xFF) << 8;
			dataSize |= (work[pos+6] & 0xFF) << 16;
			dataSize |= (work[pos+7] & 0xFF) << 24;

			pos = 2 + (dataCount << 3) + dataPos;

			bmp[imageNo].loadTexture(_gl, work, pos+32, dataSize-32, true );
		}
	}

	public void Effect_ActionSet( int iDummy, int dataNo ){// アクションをセット

		if( objExec != null ) {
			// アクションNo
			objExec.iSprActionNo = dataNo;
			// アドレス
			objExec.iSprAdrAction = GetPack_Pos( 0 , pEffect , dataNo , 0 );
			// ---- データ幅
			objExec.iDataOffset = (short)((pEffect[objExec.iSprAdrAction]&0xFF)|((pEffect[objExec.iSprAdrAction+1]&0xFF) << 8) );
			// ---- 分割数
			objExec.iSprActionPartsMax =(short)((pEffect[objExec.iSprAdrAction+2]&0xFF)|((pEffect[objExec.iSprAdrAction+2+1]&0xFF) << 8) );
			// ---- フレーム数
			objExec.iSprActionFrameMax =(short)((pEffect[objExec.iSprAdrAction+4]&0xFF)|((pEffect[objExec.iSprAdrAction+4+1]&0xFF) << 8) );
			// ---- ループ指定(0の場合はループせずに終了)
			objExec.iSprActionLoop = (short)((pEffect[objExec.iSprAdrAction+6]&0xFF)|((pEffect[objExec.iSprAdrAction+6+1]&0xFF) << 8) );

			objExec.iSprAdrAction += 8;		// ヘッダ分進める
			objExec.iSprAdrFrame = objExec.iSprAdrAction;

			// リセット
			objExec.iSprActionEnd = 0;
			objExec.iSprActionLoopCnt = 0;
			objExec.iSprActionFrame = 0;
			// A zero or negative frame count ends the action at once.
			if( objExec.iSprActionFrameMax <= 0 )objExec.iSprActionEnd = 1;
		}
	}
	public void Effect_ActionRun( int iDummy ){

		if( objExec == null || objExec.iSprActionEnd != 0)return;

		objExec.iSprActionFrame++;
		if( objExec.iSprActionFrame >= objExec.iSprActionFrameMax ) {
			if( objExec.iSprActionLoop == 0 ) {	// ループしないなら終了
				objExec.iSprActionEnd = 1;
			}else{
				// Looping rewinds to the first frame just past the 8-byte header.
				objExec.iSprActionFrame = 0;
				objExec.iSprAdrFrame = objExec.iSprAdrAction;
				objExec.iSprActionLoopCnt++;
			}
		}else{
			// Each frame spans iDataOffset bytes for each of its parts.
			objExec.iSprAdrFrame += (objExec.iDataOffset * (objExec.iSprActionPartsMax));
		}
	}
	public int Effect_GetDataPos( int iDummy ){

		return objExec.iSprAdrFrame;
	}
	public int Effect_ActionEnd( int iDummy ){
		return objExec.iSprActionEnd;
	}

	public int Effect_GetLoopCount( int iDummy ){
		return objExec.iSprActionLoopCnt;

	}
	public void Sprite_Init( int iDummy){
	}
	public void Sprite_Setup( int iDummy, int projNo , int dataNo ) {

		if( pSprite[projNo][dataNo] == null ){
			pSprite[projNo][dataNo] = GetPack_File( 0 , "spr" + InttoString(2,projNo) , dataNo );

		}
	}

	public void Sprite_Release( int iDummy, int projNo ){
		// Assumes each project row holds at least 85 slots.
		for(int i=0;i<85;i++)pSprite[projNo][i] = null;
	}
	public void Sprite_ReleaseOne( int iDummy, int projNo ,int dataNo ){
		pSprite[projNo][dataNo] = null;
	}

	public void Sprite_ReleaseALL( int iDummy ){
		for(int i=0;i<13;i++){
			Sprite_Release( 0 , i );
		}

		pSpriteBuf = null;
		iSpriteBufNo = -1;

	}
	public void Sprite_SetImage( int iDummy , int projNo , int dataNo ){
			byte[]	work;
			int		dataCount;
			int		pos;
			int		dataPos;
			int		dataSize;
			int		_packNo;
			int		_dataNo;
			// Sprite projects use image types from 3 on, so projNo must stay below 13.
			int		imageNo = ImageIndex[projNo+3] + dataNo;

		if ( bmp[imageNo].GetImage() == -1 ) {
			// 指定したスプライトの番号からパックの番号とデータの番号を算出
			_packNo = dataNo >> 3;
			_dataNo = dataNo & 7;

			// 該当するファイルを読み込む
			work = ReadData_ResBin( 0 , "spr" + InttoString(2,projNo) + InttoString(2,_packNo) );

			// データの数を取得
			dataCount = 0;
			dataCount &= 0x0000;
			dataCount |= (work[0] & 0xFF) << 0;
			dataCount |= (work[1] & 0xFF) << 8;

			 //データのオフセット位置とサイズを取得
			pos = (_dataNo << 3) + 2;
			dataPos = 0;
			dataPos |= (work[pos+0] & 0xFF) << 0;
			dataPos |= (work[pos+1] & 0xFF) << 8;
			dataPos |= (work[pos+2] & 0xFF) << 16;
			dataPos |= (work[pos+3] & 0xFF) << 24;
			dataSize = 0;
			dataSize |= (work[pos+4] & 0xFF) << 0;
			dataSize |= (work[pos+5] & 0xFF) << 8;
			dataSize |= (work[pos+6] & 0xFF) << 16;
			dataSize |= (work[pos+7] & 0xFF) << 24;

			pos = 2 + (dataCount << 3) + dataPos;

			bmp[imageNo].loadTexture(_gl, work, pos+32, dataSize-32, true );
		}
	}

	public void Sprite_ReleaseImage( int iDummy, int projNo ){

		ReleaseImage(0,projNo+3);

		pSpriteBuf = null;
		iSpriteBufNo = -1;
	}

	public void Sprite_ReleaseImageOffset( int iDummy, int projNo, int offset ){

		ReleaseImageOffset(0,projNo+3,offset);

		pSpriteBuf = null;
		iSpriteBufNo = -1;
	}
	
	public void Sprite_SpriteSet(int iDummy,int projNo, int dataNo){
		if(objExec==null) return;
		
		objExec.iSprProjNo = projNo;
		objExec.iSprDataNo = dataNo;
		Sprite_Setup(0,objExec.iSprProjNo,objExec.iSprDataNo);
	}

	public void Sprite_ActionSet(int iDummy,int actionNo) {
		if(objExec==null) return;

		// Sprite data is loaded lazily; a null entry for the current project and data number is
		// set up before it is read.
		if(pSprite[objExec.iSprProjNo][objExec.iSprDataNo]==null) Sprite_Setup(0,objExec.iSprProjNo,objExec.iSprDataNo);

		objExec.iSprAdrAction = GetPack_Pos(0,pSprite[objExec.iSprProjNo][objExec.iSprDataNo],actionNo,0);
		objExec.iSprActionNo = actionNo;
		
		// The action header is 10 bytes: frame count, loop flag, then four little-endian signed
		// 16-bit values for start speed X/Y and per-tick speed change X/Y.
		objExec.iSprActionFrameMax = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction] & 0xff;
		objExec.iSprActionLoop = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction+1] & 0xff;
		// The cast to short sign-extends, so bytes 0xFE 0xFF give -2 rather than 65534.
		objExec.iSprActionX = (short)(
				(pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction+2]&0xff) | 
				(pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction+2+1]&0xff)<<8);
		objExec.iSprActionY = (short)(
				(pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction+4]&0xff) | 
				(pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction+4+1]&0xff)<<8);
		objExec.iSprActionXSpeedAdd = (short)(
				(pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction+6]&0xff) | 
				(pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction+6+1]&0xff)<<8);
		objExec.iSprActionYSpeedAdd = (short)(
				(pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction+8]&0xff) | 
				(pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction+8+1]&0xff)<<8);

		objExec.iSprAdrAction+=10;
		
		// An action with no frames ends at once and leaves the other counters untouched.
		if(objExec.iSprActionFrameMax<=0){
			objExec.iSprActionEnd=1;
			return;
		}
		objExec.iSprActionLoopCnt=0;
		objExec.iSprActionFrame=0;
		objExec.iSprActionFrameWait=0;
		objExec.iSprActionFrameCnt=0;
		objExec.iSprActionEnd=0;
		objExec.iSprActionXBase=0;
		objExec.iSprActionYBase=0;
		objExec.iSprActionXSpeed=objExec.iSprActionX;
		objExec.iSprActionYSpeed=objExec.iSprActionY;

		// Frame 0's header is two bytes, part count and wait ticks, and iSprAdrFrame is left
		// pointing past it at the parts.
		objExec.iSprAdrFrame = GetPack_Pos(0,pSprite[objExec.iSprProjNo][objExec.iSprDataNo],0,objExec.iSprAdrAction);
		objExec.iSprActionPartsMax = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrFrame] & 0xff;
		objExec.iSprActionFrameWait = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrFrame+1] & 0xff;
		objExec.iSprAdrFrame+=2;
	}
	
	public void Sprite_ActionRun(int iDummy) {
		if(objExec.iSprActionEnd!=0) return;
		// A frame is shown for wait+1 ticks: the counter has to exceed the wait, not just reach
		// it.
		if(objExec.iSprActionFrameCnt>objExec.iSprActionFrameWait){
			objExec.iSprActionFrameCnt=0;
			objExec.iSprActionFrame++;
			// On wrap-around a looping action resets its offset and speed to the action's start
			// values; a non-looping one stops on the last frame.
			if(objExec.iSprActionFrame>=objExec.iSprActionFrameMax){
				if(objExec.iSprActionLoop==0){
					objExec.iSprActionEnd=1;
					return;
				}
				objExec.iSprActionFrame=0;
				objExec.iSprActionXBase=0;
				objExec.iSprActionYBase=0;
				objExec.iSprActionXSpeed=objExec.iSprActionX;
				objExec.iSprActionYSpeed=objExec.iSprActionY;
				objExec.iSprActionLoopCnt++;
			}
    		if(pSprite[objExec.iSprProjNo][objExec.iSprDataNo]==null) Sprite_Setup(0,objExec.iSprProjNo,objExec.iSprDataNo);
			objExec.iSprAdrFrame = GetPack_Pos(0,pSprite[objExec.iSprProjNo][objExec.iSprDataNo],objExec.iSprActionFrame,objExec.iSprAdrAction);
			objExec.iSprActionPartsMax = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrFrame] & 0xff;
			objExec.iSprActionFrameWait = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrFrame+1] & 0xff;
			objExec.iSprAdrFrame+=2;
		}else{
			// Speed is in 1/128 pixel units, so a speed of 256 moves the base by 2 per tick; the
			// base is updated before the speed, using the old speed.
			objExec.iSprActionXBase += objExec.iSprActionXSpeed/128;
    		objExec.iSprActionYBase += objExec.iSprActionYSpeed/128;
			objExec.iSprActionXSpeed+=objExec.iSprActionXSpeedAdd;
			objExec.iSprActionYSpeed+=objExec.iSprActionYSpeedAdd;
			objExec.iSprActionFrameCnt++;
		}
		
	}

	public int Sprite_ActionEnd(int iDummy) {
		return objExec.iSprActionEnd;
	}


	public int Sprite_ActionLoopCnt(int iDummy) {
		return objExec.iSprActionLoopCnt;
	}



	public void Sound_Setup(int iDummy) {
		
		if(sdd==null) sdd = new soundData();
		int i;
		
		for(i = 0;i < 32;++i){
			sdd.load(this.getContext(),"se_"+InttoString(2,i+1));
		}
		return;
	}
	public void Bin_Setup(int iDummy) {
	
		byte[] buf= ReadData_ResBin(0,"binary");
		int count=GetPack_Count(0,buf,0);
		
		for(int i=0;i<count;i++){
			if(pBinaryData[i]!=null) continue;
			pBinaryData[i]=GetPack_Binary(0,buf,i);
		}
	}
	public void Bin_Release(int iDummy) {
		int i;
		
		for(i=0;i<30;i++){
			pBinaryData[i] = null;
		}
		return;
	}
    
    public void SceneTextAppend(int iDummy, int no, int iData) {
    	// Values with a zero high byte take one byte; others store the high byte first, then the
    	// low byte. A 0 terminator always follows, so the buffer needs room for one byte past the
    	// text.
    	if((iData&0xff00)==0){
    		cSceneTextBuf[no][iSceneTextCounter[no]]=(byte)(iData&0xff);
    		cSceneTextBuf[no][iSceneTextCounter[no]+1]=0;
    		iSceneTextCounter[no]++;
    	
    	}else{
    		cSceneTextBuf[no][iSceneTextCounter[no]]=(byte)(iData>>8);
    		cSceneTextBuf[no][iSceneTextCounter[no]+1]=(byte)(iData&0xff);
    		cSceneTextBuf[no][iSceneTextCounter[no]+2]=0;
    		iSceneTextCounter[no]+=2;
    	}
    	// The length counts characters, while iSceneTextCounter counts bytes.
    	iSceneTextLength[no]++;
    }
    public void SceneTextFlash(int iDummy, int no) {
    	cSceneText[no]=null;
    	// Sets work[2] to the text length minus work[1].
    	objExec.work[2]=iSceneTextLength[no]-objExec.work[1];
    }
    public void SceneTextBufClear(int iDummy, int no) {
    	iSceneTextCounter[no]=0;
    	iSceneTextLength[no]=0;
    	for(int i=0;i<250;i++){
    	   	cSceneTextBuf[no][i]=0;
    	}
    }
    public void SceneTextBufRelease(int iDummy) {
    	for(int i=0;i<32;i++){
    		cSceneText[i] = null ;
    		cSceneTextBuf[i] = null;
    	}
    }
    public int SceneTextAppendNum(int iDummy, int buf, int num) {
    	// Divisors run 100000 down to 1, so only the last six decimal digits are written; the loop
    	// stops when keta reaches 0 after six passes.
    	int keta=100000,modify=num%1000000;
    	boolean ret=false;
    	int cnt=0,work;

    	if(modify!=0){
    		// append decimal digits, skipping leading zeros
    		for(int i=0;i<7;i++){
    			work=(modify/keta);
    			modify=modify%keta;
    			// Leading zeros are skipped until the first nonzero digit; zeros after it are
    			// kept, so 1005 gives "1005".
    			if(work==0 && !ret){
    				
    			}else{
    				int iData = work+(int)'0';
    				SceneTextAppend(0, buf, iData);
    				ret=true;
    				cnt++;
    			}
    			keta/=10;
    			if(keta==0)break;
    			
    		}
    	}else{
    		int iData = (int)'0';
    		SceneTextAppend(0, buf, iData);
    	}
    	SceneTextFlash(0, buf);
    	return cnt;
    }

	public boolean Check2Byte(int iData) {
	    // Returns true for control codes and for bytes in the 0x80-0xA0 and 0xE0-0xFF ranges;
	    // other values are one-byte characters.
	    if ((iData < 0x20) || (iData >= 0x80 && iData <= 0xa0) || (iData >= 0xe0))
	        return true;
	    return false;
	}
	public boolean CheckHalfKana(int iData) {
		if (iData >= 0x20 && iData <= 0xdf)
	        return true;
	    return false;
	}
	void VolumeSet(int iDummy, int add) {
		int val=(int)ConfigData[64];
		
		val=val+add;	
		// The volume wraps around through 0-3: going down from 0 gives 3, going up from 3 gives 0.
		if(val<0) val=3;
		else if(val>3) val=0;
		
		ConfigData[64]=(byte)val;
		ChangeVolume(0);
	}
	void VibSet(int iDummy, int sw) {
		// sw of 0 stores 1 and anything else stores 0; the nonzero case also calls SceneVib(0, 3).
		if(sw==0) ConfigData[66]=1;
		else {
			ConfigData[66]=0;
			SceneVib(0, 3);
		}
	}

	public TCB BinarySprite(int iDummy, int tp, int op, int binno, int page,int row, int x, int y) {
    	
		// Columns 0-2 of the table row give the values stored in _work[2], [3] and [4] of the
		// task.
		int pno=Table_GetValue(0,pBinaryData[binno],page,row,0);
		int cno=Table_GetValue(0,pBinaryData[binno],page,row,1);
		int ano=Table_GetValue(0,pBinaryData[binno],page,row,2);

		TCB t=_TaskMake(46,tp);
    	t._work[1]=0;
    	t._work[2]=pno;
    	t._work[3]=cno;
    	t._work[4]=ano;
    	t._work[5]=x;
    	t._work[6]=y;
    	t._work[7]=op;
    	t._work[8]=0;
		return t;
	}
	public TCB TableSpriteBase(int iDummy, int tp, int op, int binno, int page,int row, int x, int y,int flag,int objflag) {

		int pno=Table_GetValue(0,pBinaryData[binno],page,row,0);
		int cno=Table_GetValue(0,pBinaryData[binno],page,row,1);
		int ano=Table_GetValue(0,pBinaryData[binno],page,row,2);

		TCB t=_TaskMake(46,tp);
	 	t._work[1]=0;
		t._work[2]=pno;
		t._work[3]=cno;
		t._work[4]=ano;
		t._work[5]=x;
		t._work[6]=y;
		t._work[7]=op;
		t._work[8]=flag;
		t._work[9]=objflag;
		return t;
	}
	public TCB TableSprite(int iDummy, int tp, int op, int binno, int page,int row, int x, int y) {
		return TableSpriteBase(0,tp,op,binno,page,row,x,y,0,0);
	}
	
	public int SaveData_Check(int iDummy,int no) {
    	// Each save slot takes 30 bytes from offset 255; its first byte is nonzero when the slot
    	// is used.
    	int iPos = no*30+255;

    	return ((int)ConfigData[iPos]);

	}
	public int SaveData_CheckAll(int iDummy) {
	    
	    int i,ret=0;
	    for(i=0;i<3;i++){
	        // Bit i is set when slot i is in use, so slots 0 and 2 give 5.
	        if(SaveData_Check(0,i)!=0) ret|=1<<i;
	    }
	    return ret;
	}
	public void SaveData_SaveSystem(int iDummy,int no) {
    	int iSaveSize = no*30;
    	
    	long iTime = System.currentTimeMillis();
    	long iSTime= iStartTime;

    	ConfigData[iSaveSize + 255]=1;

    	// Play time in ms is stored little-endian across 8 bytes at slot offsets +9 to +16.
    	iPlayTime+=iTime-iSTime;
    	ConfigData[iSaveSize + 264]=(byte)(iPlayTime & 0xff);
    	ConfigData[iSaveSize + 264+1]=(byte)((iPlayTime >> 8) & 0xff);
    	ConfigData[iSaveSize + 264+2]=(byte)((iPlayTime >> 16) & 0xff);
    	ConfigData[iSaveSize + 264+3]=(byte)((iPlayTime >> 24) & 0xff);

    	ConfigData[iSaveSize + 268]=(byte)((iPlayTime >> 32) & 0xff);
    	ConfigData[iSaveSize + 268+1]=(byte)((iPlayTime >> 32) >> 8& 0xff);
    	ConfigData[iSaveSize + 268+2]=(byte)((iPlayTime >> 32) >> 16& 0xff);
    	ConfigData[iSaveSize + 268+3]=(byte)((iPlayTime >> 32) >> 24& 0xff);

    	iStartTime=iTime;

		// Writes the first 1280 bytes of the config data.
		_FILESaveLen(0,1280); 
	}


	/**
	 * Serializes the current game state into slot no, little-endian, then writes only that slot's
	 * 6200 bytes to the file. Each field keeps a fixed offset that SaveData_LoadGame must mirror
	 * exactly; moving one offset breaks existing saves.
	 */
	public int SaveData_SaveGame(int iDummy,int no)//でーた保存(no指定)
	{
 	 	int i,iPos;
 	 	
 	 	// The system area is updated first, but only the slot range is flushed below.
 	 	SaveData_SaveSystem(0,no);

	    // The first 14 bytes of the slot hold seven 16-bit values from iStatus[7]; member records
	    // start at +64.
	    iPos = 128*10+6200*no+0;      //オブジェクトのデータ格納バイト数

	    for(i=0;i<7;i++)
	    {
	    	ConfigData[iPos+2*i] = (byte)      iStatus[7][i];  //挑発とか
	    	ConfigData[iPos+2*i+1] = (byte)((iStatus[7][i]>>8)&0xff);
	    }

	    for(i=0;i<7;i++)
	    {
	    	int ch;
   	    	ch = i;
   	    	
	 	    // Each of the seven members gets a 310-byte record. For example, member 6 starts at
	 	    // 1280+6200*no+64+1860.
	 	    iPos = 128*10+6200*no + 64 + ch*310;

	    	// Values stored in two bytes are truncated to 16 bits and come back sign-extended
	    	// through (short) on load. Values outside -32768..32767 do not survive a round trip.
	    	ConfigData[iPos+4] = (byte)      iStatus[1][ch];
	    	ConfigData[iPos+4+1] = (byte)((iStatus[1][ch]>>8)&0xff);
	    	ConfigData[iPos+8] = (byte)(0xff & iStatus[2][ch]);
	    	ConfigData[iPos+8+1] = (byte)((iStatus[2][ch]>>8)&0xff);
	    	ConfigData[iPos+12] = (byte)(0xff & iStatus[3][ch]);
	    	ConfigData[iPos+12+1] = (byte)((iStatus[3][ch]>>8)&0xff);

	    	ConfigData[iPos+30] = (byte)(0xff & iStatus[5][ch]);
	    	ConfigData[iPos+30+1] = (byte)((iStatus[5][ch]>>8)&0xff);
	    	ConfigData[iPos+30+2] = (byte)((iStatus[5][ch]>>16)&0xff);
	    	ConfigData[iPos+30+3] = (byte)((iStatus[5][ch]>>24)&0xff);

	    	ConfigData[iPos+34] = (byte)      iRpgPutAccessorie[ch][0];
	    	ConfigData[iPos+34+1] = (byte)((iRpgPutAccessorie[ch][0]>>8)&0xff);
	    	ConfigData[iPos+36] = (byte)      iRpgPutAccessorie[ch][1];
	    	ConfigData[iPos+36+1] = (byte)((iRpgPutAccessorie[ch][1]>>8)&0xff);
	    	ConfigData[iPos+38] = (byte)      iRpgPutAccessorie[ch][2];
	    	ConfigData[iPos+38+1] = (byte)((iRpgPutAccessorie[ch][2]>>8)&0xff);
	    	ConfigData[iPos+40] = (byte)      iRpgPutAccessorie[ch][3];
	    	ConfigData[iPos+40+1] = (byte)((iRpgPutAccessorie[ch][3]>>8)&0xff);
	    	

	    	ConfigData[iPos+42] = (byte)      iRpgPutAccessorieResume[ch][0];
	    	ConfigData[iPos+42+1] = (byte)((iRpgPutAccessorieResume[ch][0]>>8)&0xff);
	    	ConfigData[iPos+44] = (byte)      iRpgPutAccessorieResume[ch][1];
	    	ConfigData[iPos+44+1] = (byte)((iRpgPutAccessorieResume[ch][1]>>8)&0xff);
	    	ConfigData[iPos+46] = (byte)      iRpgPutAccessorieResume[ch][2];
	    	ConfigData[iPos+46+1] = (byte)((iRpgPutAccessorieResume[ch][2]>>8)&0xff);
	    	ConfigData[iPos+48] = (byte)      iRpgPutAccessorieResume[ch][3];
	    	ConfigData[iPos+48+1] = (byte)((iRpgPutAccessorieResume[ch][3]>>8)&0xff);

	    	ConfigData[iPos+50] = (byte)      iStatus[8][ch];//装備
	    	ConfigData[iPos+50+1] = (byte)((iStatus[8][ch]>>8)&0xff);
	    	ConfigData[iPos+50+2] = (byte)((iStatus[8][ch]>>16)&0xff);
	    	ConfigData[iPos+50+3] = (byte)((iStatus[8][ch]>>24)&0xff);
	    	
	    	// From +54 on, iPos advances itself: 8 four-byte values take it to +86, and the HP
	    	// value lands at +86+128=+214.
	    	iPos+=54;
	    	for(int j=0;j<8;j++)
	    	{
		    	ConfigData[iPos] = (byte)      iStatus[j+10][ch];
		    	ConfigData[iPos+1] = (byte)((iStatus[j+10][ch]>>8)&0xff);
		    	ConfigData[iPos+2] = (byte)((iStatus[j+10][ch]>>16)&0xff);
		    	ConfigData[iPos+3] = (byte)((iStatus[j+10][ch]>>24)&0xff);
			    	
		    	iPos+=4;
	    	}
	    	
	    	ConfigData[iPos+128] = (byte)      iStatus[9][ch];  //体力(HPで参照)
	    	ConfigData[iPos+128+1] = (byte)((iStatus[9][ch]>>8)&0xff);
	    	
	    	// This moves to +216, and 8 two-byte values then fill +216..+231 of the 310-byte
	    	// record.
	    	iPos+=130;
	    	for(int j=0;j<8;j++)
	    	{	    		
	    		ConfigData[iPos] = (byte)      iStatus[j+47][ch];
	    		ConfigData[iPos+1] = (byte)((iStatus[j+47][ch]>>8)&0xff);
	    			    	
	    		iPos+=2;
	    	}

	    }
	    
	    //swicth
	    iPos = 128*10+6200*no+3555;
	    for(i=0;i<200;i++)
	    {
	    	ConfigData[iPos+i] = (byte)(0xff & SceneFlags[i]);
	    }

	    //変数
	    iPos = 128*10+6200*no+2342;
	    for(i=0;i<128;i++)
	    {
	    	ConfigData[iPos+4*i]   = (byte)      SceneValue[i];
	    	ConfigData[iPos+4*i+1] = (byte)((SceneValue[i]>>8)&0xff);
	    	ConfigData[iPos+4*i+2] = (byte)((SceneValue[i]>>16)&0xff);
	    	ConfigData[iPos+4*i+3] = (byte)((SceneValue[i]>>24)&0xff);
	    }
	    
	    iPos = 128*10+6200*no+2854;
	    for(i=0;i<32;i++)
	    {
	    	ConfigData[iPos+i] = (byte)(iRpgItem[i] & 0xff);
	    }
	    iPos = 128*10+6200*no+2889;
	    for(i=0;i<8;i++)
	    {	    	
	    	ConfigData[iPos+i] = (byte)(iRpgCreast[i] & 0xff);
	    }
	    
	    iPos = 128*10+6200*no+3400;
	    ConfigData[iPos] = (byte)(iRpgMoney & 0xff);
	    ConfigData[iPos+1] = (byte)((iRpgMoney>>8)&0xff);
	    ConfigData[iPos+2] = (byte)((iRpgMoney>>16)&0xff);
	    ConfigData[iPos+3] = (byte)((iRpgMoney>>24)&0xff);
	   
 	   // The 150 counts span 3405..3554. Byte 3404, right after money, is left untouched.
 	   iPos = 128*10+6200*no+3405;
	    for(i=0;i<150;i++)
	    {
	    	ConfigData[iPos+1*i] = (byte)(iAccessorieCnt[i] & 0xff);
	    }

	    //いどう用
 	   iPos = 128*10+6200*no+3810;
	    ConfigData[iPos] = (byte)(iMapLocation & 0xff);
	    ConfigData[iPos+1] = (byte)((iMapLocation>>8)&0xff);
 	   iPos = 128*10+6200*no+3814;
	    ConfigData[iPos] = (byte)(iSaveXpos & 0xff);    
	    ConfigData[iPos+1] = (byte)((iSaveXpos>>8)&0xff);    
 	   iPos = 128*10+6200*no+3816;
	    ConfigData[iPos] = (byte)(iSaveYpos & 0xff);    
	    ConfigData[iPos+1] = (byte)((iSaveYpos>>8)&0xff);
	       
 	   // The scene number goes at 3812 although it was written after the position fields. On load
 	   // this offset is read into iSetupNo.
 	   iPos = 128*10+6200*no+3812;
 	   ConfigData[iPos] = (byte)(iSaveSceneNo & 0xff);    
	   ConfigData[iPos+1] = (byte)((iSaveSceneNo>>8)&0xff);
	
	   iPos = 128*10+6200*no+3818;
 	   // Only the low byte is kept, so the direction must stay within 0..255. The same applies to
 	   // iMapID below.
 	   ConfigData[iPos] = (byte)(iSaveDire & 0xff); 
 	   
 	   iPos = 128*10+6200*no+3819;
 	   ConfigData[iPos] = (byte)(iMapID & 0xff); 
 	   
 	   iPos = 128*10+6200*no+3820;
 	   ConfigData[iPos] = (byte)(iMyPage & 0xff);
 	   ConfigData[iPos+1] = (byte)((iMyPage>>8)&0xff);
 	   
 	   iPos = 128*10+6200*no+3824;
 	   ConfigData[iPos] = (byte)(iMapWorldLayer & 0xff);
 	   ConfigData[iPos+1] = (byte)((iMapWorldLayer>>8)&0xff);
  	   
 	   iPos = 128*10+6200*no+3826;
 	   for(i=0;i<4;i++)
 	   {
 	    ConfigData[iPos] = (byte)(iTelepoStatus[i] & 0xff);
 	    ConfigData[iPos+1] = (byte)((iTelepoStatus[i]>>8)&0xff);
 	    
 	    iPos+=2;
 	   }
 	   
 	   iPos = 128*10+6200*no+3834;
 	   ConfigData[iPos] = (byte)(iWorldNo & 0xff);
 	   ConfigData[iPos+1] = (byte)((iWorldNo>>8)&0xff);

 	   
 	   //flag
 	   iPos = 128*10+6200*no+3838;
	   // 2200 flag bytes span 3838..6037. The item list flags at 6039..6068 keep the slot within
	   // its 6200 bytes.
	   for(i=0;i<2200;i++)
	   {
	    	ConfigData[iPos+i] = (byte)(bEventFlag[i] & 0xff);
	   }
 	   
	   iPos = 128*10+6200*no+6039;
	   for(i=0;i<30;i++)
	   {
	    	ConfigData[iPos+i] = (byte)(bItemListFlag[i] & 0xff);
	   	}


 	
	    iPos = 128*10+6200*no;      //セーブファイルに保存
	    _FILESaveLen(iPos,6200);
		
	    return 0;
	}

	/**
	 * Reads one field of slot sno at relative offset pos. Type 1 is unsigned, type 2 is a
	 * sign-extended short, and type 4 is a full int; any other type returns -1. A stored value of
	 * -1 cannot be told apart from that case.
	 */
	public int SaveData_GetData(int iDummy,int sno,int pos,int type)
	{
		//セーブファイルから取得 0 開始
		int iPos,iScore;

	    iScore = -1;
	    iPos = 128*10+6200*sno+ pos;

	    switch(type)
	    {
	    case 1:iScore = ConfigData[iPos] & 0xff;
	    		break;
	    case 2:iScore = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));
  	    		break;
	    case 4:iScore =((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8))  | (((ConfigData[iPos+2] & 0xff)<<16) | ((ConfigData[iPos+3] & 0xff)<<24));  	
	    		break;
	    }
	   
	    return iScore;
	}
	
	/**
	 * Same reader as above but with an absolute offset, so it can address the system area as well
	 * as any slot.
	 */
	public int SaveData_GetSysData(int iDummy,int pos,int type)
	{
		//セーブファイルから取得 0 開始
		int iPos,iScore;
		
		iScore = -1;
	    iPos = pos;
	    
	    switch(type)
	    {
	    case 1:iScore = ConfigData[iPos] & 0xff;
	    		break;
	    case 2:iScore = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));
	    		break;
	    case 4:iScore =((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8))  | (((ConfigData[iPos+2] & 0xff)<<16) | ((ConfigData[iPos+3] & 0xff)<<24));  	
	    		break;
	    }
	   
	    return iScore; 
	}

	
	/**
	 * Each save slot has a 30-byte entry in the system area. Play time is a 64-bit value stored as
	 * a low word at +264 and a high word at +268.
	 */
	public void SaveData_LoadSystem(int iDummy,int no)
	{
		int iSaveSize;
		
		iSaveSize = no*30;
		iStartTime = System.currentTimeMillis();
	
		// The low word is masked to 32 bits when widened to long, and the high word is masked as a
		// long before the shift moves it into the upper 32 bits.
		iPlayTime = (((ConfigData[iSaveSize+264]& 0xff) | ((ConfigData[iSaveSize+264+1] & 0xff)<<8))  | (((ConfigData[iSaveSize+264+2] & 0xff)<<16) | ((ConfigData[iSaveSize+264+3] & 0xff)<<24))) & 0xffffffffL;  	
		iPlayTime +=(  ( ( (ConfigData[iSaveSize+268]& 0xff) | ((ConfigData[iSaveSize+268+1] & 0xff)<<8) )  | (((ConfigData[iSaveSize+268+2] & 0xff)<<16) | ((ConfigData[iSaveSize+268+3] & 0xff)<<24) ) ) & 0xffffffffL) <<32;
	}
	
	/**
	 * Returns 1 without touching state when SaveData_Check reports slot no as empty, and 0 after
	 * loading. Offsets mirror SaveData_SaveGame.
	 */
	public int SaveData_LoadGame(int iDummy,int no)		//データ読み込み
	{
	    int i,iPos;
	    
	    if(SaveData_Check(0,no) == 0)
	    	return 1;
	    
		SaveData_LoadSystem(0,no);
	    iPos = 128*10+6200*no+0;          //オブジェクトのデータ格納バイト数

	    for(i=0;i<7;i++)
	    {
	    	iStatus[7][i] = (short)((ConfigData[iPos+2*i]& 0xff) | ((ConfigData[iPos+2*i+1] & 0xff)<<8));
	    }

	    for(i=0;i<7;i++)
	    {
	    	int ch;
   	    	ch = i;
   	    	
 	    	iPos = 128*10+6200*no + 64+ ch*310;

	    	iStatus[1][ch] = (short)((ConfigData[iPos+4]& 0xff) | ((ConfigData[iPos+4+1] & 0xff)<<8));
 	    	iStatus[2][ch] = (short)((ConfigData[iPos+8]& 0xff) | ((ConfigData[iPos+8+1] & 0xff)<<8));
	    	iStatus[3][ch] = (short)((ConfigData[iPos+12]& 0xff) | ((ConfigData[iPos+12+1] & 0xff)<<8));
	    	iStatus[5][ch] =   ((ConfigData[iPos+30]& 0xff) | ((ConfigData[iPos+30+1] & 0xff)<<8)) | (((ConfigData[iPos+30+2] & 0xff)<<16) | ((ConfigData[iPos+30+3] & 0xff)<<24));  	
 
	    	iRpgPutAccessorie[ch][0] = (short)((ConfigData[iPos+34]& 0xff) | ((ConfigData[iPos+34+1] & 0xff)<<8));
	    	iRpgPutAccessorie[ch][1] = (short)((ConfigData[iPos+36]& 0xff) | ((ConfigData[iPos+36+1] & 0xff)<<8));
	    	iRpgPutAccessorie[ch][2] = (short)((ConfigData[iPos+38]& 0xff) | ((ConfigData[iPos+38+1] & 0xff)<<8));
	    	iRpgPutAccessorie[ch][3] = (short)((ConfigData[iPos+40]& 0xff) | ((ConfigData[iPos+40+1] & 0xff)<<8));

	    	iRpgPutAccessorieResume[ch][0] = (short)((ConfigData[iPos+42]& 0xff) | ((ConfigData[iPos+42+1] & 0xff)<<8));
	    	iRpgPutAccessorieResume[ch][1] = (short)((ConfigData[iPos+44]& 0xff) | ((ConfigData[iPos+44+1] & 0xff)<<8));
	    	iRpgPutAccessorieResume[ch][2] = (short)((ConfigData[iPos+46]& 0xff) | ((ConfigData[iPos+46+1] & 0xff)<<8));
	    	iRpgPutAccessorieResume[ch][3] = (short)((ConfigData[iPos+48]& 0xff) | ((ConfigData[iPos+48+1] & 0xff)<<8));
	    	
	    	iStatus[8][ch] =   ((ConfigData[iPos+50]& 0xff) | ((ConfigData[iPos+50+1] & 0xff)<<8)) | (((ConfigData[iPos+50+2] & 0xff)<<16) | ((ConfigData[iPos+50+3] & 0xff)<<24));  	

	    	iPos+=54;
	    	for(int j=0;j<8;j++)
	    	{
   	    		iStatus[j+10][ch] = ((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8))  | (((ConfigData[iPos+2] & 0xff)<<16) | ((ConfigData[iPos+3] & 0xff)<<24));  	
 
	  	    	iPos+=4;
	    	}
	    	
	    	iStatus[9][ch] = (short)((ConfigData[iPos+128]& 0xff) | ((ConfigData[iPos+128+1] & 0xff)<<8));
 
 	    	iPos+=130;
 	    	for(int j=0;j<8;j++)
	    	{	    		
   	    		iStatus[j+47][ch] = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));
 
	  	    	iPos+=2;
	    	}	    	
	    	
	    }
	    
	    //swicth
	    iPos = 128*10+6200*no+3555;
	    for(i=0;i<200;i++)
	    {
	    	SceneFlags[i] = (byte)(ConfigData[iPos+i] & 0xff);
	    }
	    //変数
	    iPos = 128*10+6200*no+2342;
	    for(i=0;i<128;i++)
	    {
	    	SceneValue[i] = ((ConfigData[iPos+4*i]& 0xff) | ((ConfigData[iPos+4*i+1] & 0xff)<<8))  | (((ConfigData[iPos+4*i+2] & 0xff)<<16) | ((ConfigData[iPos+4*i+3] & 0xff)<<24));
	    }
	    
	    iPos = 128*10+6200*no+2854;
	    for(i=0;i<32;i++)
	    {	    	
	    	iRpgItem[i] = (byte)(ConfigData[iPos+i] & 0xff);
	    }
	    
	    iPos = 128*10+6200*no+2889;
	    for(i=0;i<8;i++)
	    {
	    	iRpgCreast[i] = (byte)(ConfigData[iPos+i] & 0xff);
	
	    } 

	   iPos = 128*10+6200*no+3400;
	   iRpgMoney = ((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8))  | (((ConfigData[iPos+2] & 0xff)<<16) | ((ConfigData[iPos+3] & 0xff)<<24));  	

 	   iPos = 128*10+6200*no+3405;
	    for(i=0;i<150;i++)
	    {
	    	iAccessorieCnt[i] = (byte)(ConfigData[iPos+1*i] & 0xff);
	
	    } 

	    
	    //いどう用
	    iPos = 128*10+6200*no+3810;
	    iMapLocation = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));

	    iPos = 128*10+6200*no+3812;
	    iSetupNo = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));

	    iPos = 128*10+6200*no+3814;
	    iSaveXpos = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));
 	    iPos = 128*10+6200*no+3816;
	    iSaveYpos = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));

	    iPos = 128*10+6200*no+3818;
	    iSaveDire= (ConfigData[iPos]& 0xff);

	    iPos = 128*10+6200*no+3819;
	    iMapID = (ConfigData[iPos]& 0xff);
	    
	    iPos = 128*10+6200*no+3820;
	    iMyPage = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));		//自分のキャラクタID
	    
	    iPos = 128*10+6200*no+3824;
	    iMapWorldLayer = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));

	    iPos = 128*10+6200*no+3826;
	    for(i=0;i<4;i++)
	    {
	    	iTelepoStatus[i] = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));		//テレポートステータス 移動できる場所
	    
	    	iPos+=2;
	    }
 	    iPos = 128*10+6200*no+3834;
	    iWorldNo = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));
	    
	    //flag
 	   iPos = 128*10+6200*no+3838;
	   for(i=0;i<2200;i++)
	   {
		   bEventFlag[i] = (byte)(ConfigData[iPos+i] & 0xff);
	   }
 	   
	   iPos = 128*10+6200*no+6039;
	   for(i=0;i<30;i++)
	   {
	    	bItemListFlag[i] = (byte)(ConfigData[iPos+i] & 0xff);
	   }

	    return 0;
	}
	
	/**
	 * Clearing byte 255 of the slot's system entry marks the resume data as consumed. Only the
	 * system area is written back.
	 */
	public void SaveData_Clear(int iDummy,int no)	//でーた読み込みのEnd
	{
		int iSaveSize;
		
		iSaveSize = no*30;
		
		ConfigData[iSaveSize+255] = 0;   //再開情報を消す

		_FILESaveLen(0,128*10);
	}
	
	/**
	 * Does nothing unless iSaveSuspend is set. Writes the state to slot 3 and clears the flag, so
	 * repeated calls save only once.
	 */
	public void GameData_Suspend(int iDummy)    //再開保存
	{
		int i;
		
		if(iSaveSuspend == 0) return;
		
		iSaveXpos = 0;
		iSaveYpos = 0;
		iSaveDire = 0;
		iSaveSceneNo = iSetupNo;    //セットアップ番号を保存

		if(iMapPlayAuto == 0)
		{
	     // The pixel position is stored in 32-pixel tiles. For example, an iXpos of 100 is saved
	     // as 3.
	     iSaveXpos = PlayerStatus.iXpos/32;
		 iSaveYpos = PlayerStatus.iYpos/32;
		 iSaveDire = (PlayerStatus.iDirection & 0x0f);
		 
		}
		else
		{
		 iSaveXpos = iSaveSuspendXpos;
		 iSaveYpos = iSaveSuspendYpos;
		}
		
		// With a backup active, items and HP/MP/Burst are restored to their pre-battle values
		// before saving, so the suspend captures that earlier state.
		if(bRpgItemBack)  //アイテムコピー
		{
		 for(i=0;i<32;i++)
		 {
			 iRpgItem[i] = iRpgItemBack[i];
		 }
		 
		 for(i=0;i<7;i++)	//バトルの前のぱらぱ
		 {
			 iStatus[1][i] = iBackupHP[i]; 
			 iStatus[2][i] = iBackupMP[i];
			 iStatus[3][i] = iBackupBurst[i]; 
		 }
		}
		 
		SaveData_SaveGame(0,3);      //現在のデータを保存
		
		iSaveSuspend = 0;  
		
	}
	
	public void GameData_Resume(int iDummy)     //再開データ読み込み
	{
    	// Loads slot 3 only if it holds data, then clears the resume marker so the same suspend
    	// point cannot be restored twice.
    	if(SaveData_Check(0,3) != 0)
    	{
    		SaveData_LoadGame(0,3);
    		SaveData_Clear(0,3);
    	}
	}
	
	public void Scene_Release(int iDummy,int setupno)
	{
		pSceneData = null;
	}
	
	public void Scene_Setup(int iDummy,int setupno)
	{
		// The old pack is released before loading the new one, so it can be collected while
		// GetPack_File reads.
		pSceneData = null;
		pSceneData = GetPack_File(0,"scndata",setupno);
		iSceneDataPos = 0;
		
	}
	
	
	/**
	* イメージの解放
	*/
	void SceneImageRelease(int iDummy)
	{
		int i;
		int iIndex = ImageIndex[3];
		
		for(i = 0; i < DefaultImageFiles[3]; i++)
		{
			if( (iSceneImageNo[1][i >> 5] & (1 << (i & 31))) != 0 )
			{
				if( bmp[iIndex + i].GetImage() != -1 )
				{
				}
			}
		}
	}
	
	
	/**
	 * データ表示
	 */
	void Table_String(int iDummy,
					  int tp,
					  int op,
					  int x,
					  int y,
					  int col,
					  int binno,
					  int page,
					  int row,
					  int clum
					  )
	{
		TCB t;

		t = _TaskMake(0x00000030, tp);		
		t._work[0] = 0;
		t._work[1] = col;
		t._work[4] = op;
		t._work[5] = x;
		t._work[6] = y;
		t._work[7] = binno;
		t._work[8] = page;
		t._work[9] = row;
		t._work[10]= clum;
	}
	
	public void RPG_Map_Setup(int iDummy,
					   int mapno
					   )
	{
		int i;
		int iMapDataIndex;
		int iMapEntryNo;
		
		// The pack is loaded only once per map number. Later calls reparse the header from the
		// cached bytes.
		if(pMapData[mapno] == null)
		{
			// Map numbers pack a pack-file index and an entry: the high bits pick "map00NN" and
			// the low 4 bits pick one of its 16 entries. For example, mapno 37 gives file index 2
			// and entry 5.
			iMapDataIndex = (mapno >> 4);
			iMapEntryNo = mapno - (iMapDataIndex << 4);
			pMapData[mapno] = GetPack_File(	0,
											"map00" + InttoString(2,iMapDataIndex),
											iMapEntryNo);
		}
		
		// The header is four bytes: layer count, width, height and trans. Each layer then has a
		// 4-byte header followed by width*height*2 bytes of cell data, and the status block starts
		// after the last layer.
		if( pMapData[mapno] != null )
		{
			int pos = 0, size;

			iMapDataLayerCnt[mapno] 	= (int)pMapData[mapno][pos] & 255;pos++;
			iMapDataX[mapno] 			= (int)pMapData[mapno][pos] & 255;pos++;
			iMapDataY[mapno] 			= (int)pMapData[mapno][pos] & 255;pos++;
			iMapDataTrans[mapno] 		= (int)pMapData[mapno][pos] & 255;pos++;
			// Cells take two bytes each, so a 20x15 map layer occupies 600 bytes.
			size = iMapDataX[mapno] * iMapDataY[mapno] * 2;
			
			for(i = 0; i < iMapDataLayerCnt[mapno]; i++)
			{
				iMapDataImageNo[mapno][i]	= (int)pMapData[mapno][pos] & 255;pos++;
				iMapDataDrawType[mapno][i]	= (int)pMapData[mapno][pos] & 255;pos++;
				iMapDataDrawX[mapno][i]		= (int)pMapData[mapno][pos] & 255;pos++;
				iMapDataDrawY[mapno][i]		= (int)pMapData[mapno][pos] & 255;pos++;
				// This records the offset of the layer's cell data and then skips it, so the next
				// layer header follows directly.
				iMapDataPosLayer[mapno][i]	= pos;pos += size;
			}
			iMapDataPosStatus[mapno]	= pos;
		}
	}

	public void RPG_Map_Release(int iDummy,
									 int	mapno
									)
	{
		int i;

		pMapData[mapno]					= null;
		// The -1 values mark the slot as released. Only the first 7 layers are reset, so layer
		// counts above 7 keep stale image and position entries.
		iMapDataLayerCnt[mapno]			= -1;
		iMapDataX[mapno] 				= -1;
		iMapDataY[mapno]				= -1;
		for(i = 0; i < 7; i++)
		{
			iMapDataImageNo[mapno][i]	= -1;
			iMapDataPosLayer[mapno][i]	= -1;
		}
		iMapDataPosStatus[mapno]		= -1;
	}

	public void RPG_Map_ReleaseALL(int iDummy)	
	{
		int i;
		// This covers map numbers 0 to 155, which is the size the other map tables are indexed
		// with.
		for(i = 0; i < 156; i++) RPG_Map_Release(0, i);
	}

	public void RPG_Map_SetImage(int iDummy,
								 int mapno
								 )
	{
		int i;
		
		for(i = 0; i < iMapDataLayerCnt[mapno]; i++)
		{
			if( iMapDataImageNo[mapno][i] >= 0 )
			{
				int imageNo = ImageIndex[2] + iMapDataImageNo[mapno][i];
				// The flag is indexed by the raw image number, not imageNo. RPG_Map_ImageFlagClr
				// clears only the first 50 entries.
				bMapDataImageFlag[iMapDataImageNo[mapno][i]] = 1;
				// A texture is loaded only when bmp reports -1, so images shared by several layers
				// or maps load once.
				if( bmp[imageNo].GetImage() == -1 )//イメージが読み込まれていなかったら
				{
					byte[] work = ReadData_ResBin(	0, "map00"
													+ InttoString(4, iMapDataImageNo[mapno][i]));
					if (work != null)
					{
						/* 画像ロード */
						bmp[imageNo].loadTexture(_gl,work,0,work.length,true);
					}
				}
			}
		}
	}

	public void RPG_Map_ImageFlagClr(int iDummy)														
	{
		int i;
		// This must stay in step with the size of bMapDataImageFlag.
		for(i = 0; i < 50; i++)	bMapDataImageFlag[i] = 0;
	}

	public void RPG_Map_ReleaseImage(int iDummy) {ReleaseImage(0, 2);}
	public void RPG_Map_ReleaseImageFlag(int iDummy) {}

public void RPG_Move_Setup(int iDummy)
{
	int		i, count;
	byte[]	buf;

	buf = ReadData_ResBin(0, "evtmove");
	// Entries that are already non-null are kept, so calling setup again does not reload moves
	// already in memory.
	count = GetPack_Count(0, buf, 0);
	for (i = 0; i < count; i++)
	{
		if (pEventMove[i] == null)
		{
			pEventMove[i] = GetPack_Binary(0, buf, i);
		}
	}
}

public void RPG_Move_Release(int iDummy)
{
	int i;

	// This clears the first 128 slots, which bounds how many move entries setup may fill.
	for(i = 0; i < 128; i++) pEventMove[i] = null;
}		

public void RPG_Move_GetActionNo(int iDummy, int moveNo, int actionNo)								
{
	int iPos;
	
	iPos = 0;
	
	// The header holds two little-endian 16-bit values, sign-extended through the short cast, then
	// a one-byte action count.
	iEventMoveProjNo = (short)((((int)pEventMove[moveNo][iPos] & 255) + (((int)pEventMove[moveNo][iPos + 1] & 255) << 8))); iPos += 2;
	iEventMoveSprNo = (short)((((int)pEventMove[moveNo][iPos] & 255) + (((int)pEventMove[moveNo][iPos + 1] & 255) << 8))) ;iPos += 2;
	iEventMoveActionCnt = (int)pEventMove[moveNo][iPos] & 255; iPos += 1;
	// Action records start at byte 5 and are 8 bytes each, so action 3 starts at byte 29. Only the
	// first 4 bytes of a record are read.
	iPos = 5;
	iPos += (actionNo << 3);
	iEventMoveDirection[0] = (int)pEventMove[moveNo][iPos + 0] & 255;
	iEventMoveDirection[1] = (int)pEventMove[moveNo][iPos + 1] & 255;
	iEventMoveDirection[2] = (int)pEventMove[moveNo][iPos + 2] & 255;
	iEventMoveDirection[3] = (int)pEventMove[moveNo][iPos + 3] & 255;
}

		
/**
* イベントテキスト
*/
public void RPG_Text_Setup(int iDummy)
{
	
	pSceneTextData = null;
	pSceneTextData = ReadData_ResBin(0, "evttxt");
}
				
public void RPG_Text_Release(int iDummy)
{
	pSceneTextData = null;
}

				public void RPG_Scene_Setup(int iDummy) {

                    pScene = null;
                    pScene = ReadData_ResBin(0, "evtscene");
		}
		public void RPG_SceneEvent_Release(int iDummy)
		{
			int i;
			for(i = 0; i < 64; i++)	pSceneEvent[i] = null;
		}
		
		public void RPG_Scene_Release(int iDummy)
		{

			pScene = null;
		}

void RPG_EventScene_Setup(int	iDummy,
						  int	x,
						  int	y,
						  int	dire
						  )
{
	TCB t;
	int iPos,i,iEvtFileNo,iEvtEntryNo;
	
	int FlagSoft1,FlagSoft2;	

	iPos = GetPack_Pos(0, pScene, iSetupNo, 0);
	
	// The scene header is fixed-layout, and 16-bit fields are little-endian and signed. Bytes 2, 3
	// and 10 are not read here, and event records follow from offset iPos + 16.
	iEvtCnt				= (short)((((int)pScene[iPos + 0] & 255) + (((int)pScene[iPos + 0 + 1] & 255) << 8)));
	iMapNo				= (short)((((int)pScene[iPos + 4] & 255) + (((int)pScene[iPos + 4 + 1] & 255) << 8)));
	iMapPlayAuto		= (int)pScene[iPos + 6] & 255;
	iMapBGM				= (int)pScene[iPos + 7] & 255;
	iMapWorldLayer		= (int)pScene[iPos + 9] & 255;
	FlagSoft1			= (int)pScene[iPos + 11] & 255;
	FlagSoft2			= (int)pScene[iPos + 12] & 255;
	iMapEncntNo			= (int)pScene[iPos + 13] & 255;
	iMapEncountTime		= (int)pScene[iPos + 14] & 255;
	iMapID				= (int)pScene[iPos + 15] & 255;
	                   	
	// Bit 0 and bit 1 of byte 8 are kept as masked values, so iTelepo[1] is 0 or 2, not 0 or 1.
	iTelepo[0] = (int)pScene[iPos + 8] & 255 & 1;
	iTelepo[1] = (int)pScene[iPos + 8] & 255 & 2;
	
	iSaveSuspendXpos	= x;
	iSaveSuspendYpos	= y;
	
	// This overrides the world layer just read from the scene header.
	iMapWorldLayer	 = 1;
	iMapEncountPar = 3840;
	iSaveSuspend = 1;
	
	//起動していたタスクを殺す
	_TKilx(0x60000000, 0x6fffffff);
	
	//BGMの再生
	_RPG_BGM_PLAY(0, iMapBGM);

	// Only the previous map's data is freed, and only when the map changes, so re-entering the
	// same map reuses its cached pack.
	if(iMapNoOld != iMapNo)
	{
		if(iMapNoOld >= 0) RPG_Map_Release(0,iMapNoOld);
		iMapNoOld = iMapNo;
	}

	// Sprite groups 2 to 7 and sprite image groups 1 to 7 are freed before new tasks and maps are
	// built for this scene.
	Sprite_Release(0, 2);
	Sprite_Release(0, 3);
	Sprite_Release(0, 4);
	Sprite_Release(0, 5);
	Sprite_Release(0, 6);
	Sprite_Release(0, 7);
	Sprite_ReleaseImage(0, 1);
	Sprite_ReleaseImage(0, 2);
	Sprite_ReleaseImage(0, 3);
	Sprite_ReleaseImage(0, 4);
	Sprite_ReleaseImage(0, 5);
	Sprite_ReleaseImage(0, 6);
	Sprite_ReleaseImage(0, 7);
	RPG_Map_ReleaseImage(0);
	
	// A negative map number means the scene has no map, so no map task or setup runs and
	// iMapX/iMapY keep earlier values unless the auto branch sets them.
	if(iMapNo >= 0)
	{
		t = _TaskMake(0x000001d5, 0x60000250);						//マップグラフィック表示
		t._work[0] = 0x40000020;									//マップグラフィックＸ位置
		t._work[1] = 0x40000E00;									//マップグラフィックＹ位置
		t._work[2] = iMapNo;
		t._work[3] = 0;
		
		t._work[4]	= 0;	//マップ移動実数単位X
		t._work[5]	= 0;	//マップ移動実数単位Y
		
		//マップをセットアップする。
		RPG_Map_Setup(0, iMapNo);
		iMapDataNo[0] = iMapNo;
		iMapX[0] = 0;
		iMapY[0] = 0;
		iMapLX[0] = 0;
		iMapLY[0] = 0;
	}
	
	if(iFadeNo > 0)
	{
		t = _TaskMake(0x0000027c, 0x60010100);		//フェード表示
		t._work[0] = 0x60010E00;
		t._work[1] = iFadeNo;
		t._work[2] = 0;
		t._work[3] = 0;
		t._work[4] = FlagSoft1;
		t._work[5] = FlagSoft2;
		
		// A zero fade colour keeps black, and any other value selects white (0x00ffffff).
		if(iFadeCol == 0)	t._work[3] = 0;
		else				t._work[3] = 0x00ffffff;
	}
	//プレイヤースプライト初期化
	PlayerStatus.iState = 0;
	// This parks the player 4 tiles (128 pixels) off the top-left until a player task positions
	// it.
	PlayerStatus.iXpos = -4*32;	
	PlayerStatus.iYpos = -4*32;

	if(iMapPlayAuto == 0)		//マップがオートかオートじゃないか
	{
		t = _TaskMake(0x000001e1, 0x60000200);	//プレイヤー作成
		t._work[0] = x;
		t._work[1] = y;
		t._work[2] = dire;
		
		iControllerType = 1;
		
		t = _TaskMake(0x00000283, 0x60000100);	//カメラ作成
		iSceneControllerType = 1;
	}	
	else
	{
		// On auto-play maps the start position is given in 32-pixel tiles. For example, x = 5
		// gives 160.
		iMapX[0] = x * 32;
		iMapY[0] = y * 32;
		iMapLX[0] = 0;
		iMapLY[0] = 0;
		
		bTelepo = 0;
		
		iControllerType = 2;
		
		t = _TaskMake(0x00000283, 0x60000100);		//カメラ作成
		iSceneControllerType = 2;
	}
	
	//イベントスプライト作成
	//6byte単位
	for(i = 0; i < 64; i++)	pSceneEvent[i] = null;									//イベント情報格納ポイントnull
	
	for(i = 0; i < iEvtCnt; i++)
	{
		int pos;
		
		//イベントデータセット
		pos = GetPack_Pos(0, pScene, i, iPos + 16);
		
		EvtStatus[i].iXpos					= (short)((((int)pScene[pos] & 255) + (((int)pScene[pos + 1] & 255) << 8)));pos += 2;
		EvtStatus[i].iYpos					= (short)((((int)pScene[pos] & 255) + (((int)pScene[pos + 1] & 255) << 8)));pos += 2;
		EvtStatus[i].iNo					= (short)((((int)pScene[pos] & 255) + (((int)pScene[pos + 1] & 255) << 8)));pos += 2;

		// The event number packs the file and the entry: the upper bits select "evtNN" and the low
		// 9 bits select the entry. For example, 1030 gives evt02, entry 6.
		iEvtFileNo	= EvtStatus[i].iNo >> 9;
		iEvtEntryNo	= EvtStatus[i].iNo & 511;

		pSceneEvent[i] = GetPack_File(0, "evt" + InttoString(2, (iEvtFileNo)), iEvtEntryNo);

		// Each event gets its own task id 8 apart from the others, starting at 0x60000300.
		t = _TaskMake(0x000001a8, 0x60000300 + (i << 3));			//状態遷移
		t._work[0] = 0;
		t._work[1] = i;
		
		if(iMapPlayAuto != 0)		//マップautoの時はイベント対象外
		{
			// On auto maps the event's flag byte is reset to 0, so its conditions start from a
			// clean state.
			bEventFlag[EvtStatus[i].iNo] = 0;
		}
				
		
	}	
	bClrBack = true;	
	iMapLocation = 0;
	bTaskRepeat = true;
}
public boolean RPG_EventScene_CheckFlags(int iDummy, int evtNo, int no, int cmp)						
{
	int flag8;
	if(no < 8)
	{
		flag8 = (int)bEventFlag[evtNo];
		// This compares a single bit against cmp shifted to the same place, so cmp must be 0 or 1.
		// Bit numbers 8 and above always fail.
		if((flag8 & (1 << no)) == (cmp << no))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	return false;
}

				
//イベントの条件をチェックしイベントを行うかどうかを決定する。
public int RPG_EventScene_CondCheck(	int iDummy,
								int	evtNo,
								int	type,
								int	val0,
								int	val1,
								int	val2
								)
{
	// A return of 0 means the condition holds and 1 means it fails. Unknown types return 1, and
	// type 0 always holds.
	int ret;
	ret = 1;
	
	switch(type)
	{
		case 0:			/* NONE */
			ret = 0;
			break;
		case 1:			/* CHECK FLAG */
			if(RPG_EventScene_CheckFlags(0, evtNo, val0, val1) == true) ret = 0;
			break;
		case 2:			/* ANOTHER EVENT CHECK VALUE */
			if(CheckFlags(0, val0, val1) == true) ret = 0;
			break;
		case 3:			/* Status */
			if(CheckVul(0, 0, val0, 1, val2, 0, val1) == true) ret = 0;
			break;
		case 4:
			switch(val1)
			{
			case 0:
				// Items count as full at 99. Sub-cases 0 to 3 test for more than 0, at most 0, at
				// least 99 and below 99.
				if(iRpgItem[val0] > 0) ret = 0;
				break;
			case 1:
				if(iRpgItem[val0] <= 0) ret = 0;
				break;
			case 2:
				if(iRpgItem[val0] >= 99) ret = 0;
				break;
			case 3:
				if(iRpgItem[val0] < 99) ret = 0;
				break;
			}
			break;
	}

	return ret;
}

		
//フラグを設定する
public void RPG_EventScene_SetFlags(int iDummy, int evtNo, int no, int on)									
{
	// Bit numbers 8 and above are ignored, since each event has only one flag byte.
	if(no < 8)
	{
		if(on == 0)	bEventFlag[evtNo] = (byte)(bEventFlag[evtNo] & ~(1 << no));
		else		bEventFlag[evtNo] = (byte)(bEventFlag[evtNo] | (1 << no));
	}
}					


/**
* パーティーカウント
*/
public int RPG_PartyCount(int iDummy)											
{
	int i,j;
	j = 0;
	
	for(i = 0; i < 7; i++)
	{
		// A party slot is occupied when iStatus[7][i] is non-negative, and there are 7 slots.
		if(iStatus[7][i] >= 0)	j++;
	}
	
	return j;
}	

/**
* 方向を変える
*/
public int RPG_EventScene_GetDirectionFlip(int iDummy, int direction)									
{
	// Direction 0 swaps with 2 and 1 swaps with 3. Any other value comes back unchanged.
	switch(direction)
	{
	case 0:
		direction = 2;
		break;
	case 2:
		direction = 0;
		break;
	case 1:
		direction = 3;
		break;
	case 3:
		direction = 1;
		break;
	}
	return direction;	
}

public int RPG_Status_GetEquSpecial(int iDummy, int cno, int type)													//ステータス関連
{
	int j,l, v;
	v = 0;
	j = 0;
	
	while(true)
	{
		// This looks at up to 3 accessory slots, and only ids above 0 count. Each accessory holds
		// two type/value pairs, in columns 17/18 and 19/20, and the values for a matching type are
		// summed.
		if(j >= 3) break;
		if(iRpgPutAccessorie[cno][j] > 0)
		{
			for(l = 0; l < 2; l++)
			{
				if(Table_GetValue(	0, pBinaryData[2], 0, iRpgPutAccessorie[cno][j], ((l << 1) + 17) ) == type)//ｱｸｾDATA
				{
					v = v + Table_GetValue(	0, 
											pBinaryData[2],
											0,
											iRpgPutAccessorie[cno][j],
											((l << 1) + 18)) ;	//ｱｸｾDATA
				}
			}
		}
		j++;
	}	
	return v;
}			

//最大HP
public int RPG_Status_GetHPMax(int iDummy, int type, int cno)											
{
	int v;	
	v = 0;
	// Type 0 reads the per-character level table plus equipment. Any other type reads the
	// pBinaryData[4] row given by iStatus[0].
	if(type == 0)
	{
		 v = Table_GetValue(0,
							pBinaryData[1],
							(cno + 1),
							(iStatus[9][cno] + 1),
						2);
		 v = v + RPG_Status_GetEquSpecial(0, cno, 3);	//HP				
	}
	else
	{
		v = Table_GetValue(	0,
							pBinaryData[4],
							1,
							iStatus[0][cno],
							4);			//HP
	}
	return v;
}

public int 	RPG_Status_GetHPMaxSave(int iDummy, int cno, int lv)											
{
	return Table_GetValue(0, pBinaryData[1], (cno + 1), (lv+1), 2);
}

//最大MP
public int RPG_Status_GetMPMax(int iDummy, int type, int cno)											
{
	int v;	
	v = 0;
	if(type == 0)
	{
		 v = Table_GetValue(0,
							pBinaryData[1],
							(cno + 1), 
							(iStatus[9][cno] + 1),
							3);
		 v = v + RPG_Status_GetEquSpecial(0, cno, 4);					//MP
	}
	return v;	
}

public int 	RPG_Status_GetMPMaxSave(int iDummy, int cno, int lv)											
{
	return Table_GetValue(0, pBinaryData[1], (cno + 1), (lv+1), 3);
}

public int RPG_Status_GetBurstMax(int iDummy, int type, int cno)											
{	
	int v;	
	v = 0;
	if(type == 0)
	{
		 v = Table_GetValue(0, pBinaryData[1], 0, cno + 1, 2);	//システムレベル
		 // Shifting left by 7 multiplies by 128, so a table value of 3 gives 384.
		 v = v << 7;											//バーストカウンターは7ビットシフト
	}
	else
	{
		v = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 20);	//BTL画NO
		v = v << 7;
	}	
	return v;
}

//バーストカウンターのタイマー
public int RPG_Status_GetTimerMax(int iDummy, int type, int cno)											
{	
	int v;
	v = 0;
	if(type == 0)
	{
		 v = Table_GetValue(0, pBinaryData[1], 0, cno + 1, 3);	//システムレベル
	}
	else
	{
		 v = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 21); //能力保持の方のデータ
	}	
	return v;
}

public int RPG_Status_GetCritical(int iDummy, int type, int cno)											
{
	int v;		
	v = 0;
	if(type == 0)
	{
		v = Table_GetValue(0, pBinaryData[1], 0, (cno + 1), 4);
		v = v + RPG_Status_GetEquSpecial(0, cno, 30);			
	}
	else
	{
		v = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 23);	//キャラファイルのクリティカル率
		if(iBattleStatusFrame[cno][30] > 0) 		v = v + iBattleStatusValue[cno][30];	//クリティカル率
	}
	return v;
}

public int RPG_Status_GetCriticalDamage(int iDummy, int type, int cno)										
{	
	int  v;
	
	v = 0;
	if(type == 0)
	{
		// The base is 200 before bonuses are added.
		v = 200;
		v = v + RPG_Status_GetEquSpecial(0, cno, 29);			
	}
	else
	{
		v = 200;
		if(iBattleStatusFrame[cno][29] > 0) 		v = v + iBattleStatusValue[cno][29];	//クリティカル時ダメージ量
	}
	return v;
}

public int RPG_Status_GetAttack(int iDummy, int type, int cno)
{	
	int v;		
	v = 0;
	if(type == 0)
	{
		v = Table_GetValue(0, pBinaryData[1], (cno + 1), (iStatus[9][cno] + 1), 4);
		// Each of the 3 accessory slots adds columns 11 and 13, with no check for an empty slot
		// id.
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 11);//ｱｸｾD
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 11);//ｱｸｾD
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 11);//ｱｸｾD

		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 13);//ｱｸｾD
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 13);//ｱｸｾD
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 13);//ｱｸｾD

		// The battle bonus applies only while its frame count is above 0.
		if(iBattleStatusFrame[cno][20] > 0)	v = v + iBattleStatusValue[cno][20];								//状態異常
	}
	else
	{
		v = Table_GetValue(	0,
							pBinaryData[4],
							1,
							iStatus[0][cno],
							5);
							
		if(iBattleStatusFrame[cno][20] > 0)	v = v + iBattleStatusValue[cno][20];								//状態異常
	}
	return v;
}

public int RPG_Status_GetDefend(int iDummy, int type, int cno)
{	
	int v;
	
	v = 0;
	if(type == 0)
	{
		v = Table_GetValue(0, pBinaryData[1], (cno + 1), (iStatus[9][cno] + 1), 5);
		// Defence uses columns 12 and 14 in the same way that attack uses 11 and 13.
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 12);
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 12);
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 12);

		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 14);
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 14);
		v = v + Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 14);

		if(iBattleStatusFrame[cno][21] > 0)	v = v + iBattleStatusValue[cno][21];								//状態異常
	}
	else
	{
		v = Table_GetValue(	0,
							pBinaryData[4],
							1,
							iStatus[0][cno],
							6);
							
		if(iBattleStatusFrame[cno][21] > 0)	v = v + iBattleStatusValue[cno][21];								//状態異常
	}
	return v;
}
	
	public int RPG_Status_GetSpeed	 ( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 6 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 15 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 15 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 15 );
			// The flat bonus in slot 22 is added before the slot-24 percentage, so the percentage
			// also scales it. Example: 40 + 10, then 150% gives 75.
			if( iBattleStatusFrame[cno][22] > 0 )
			{
				val += iBattleStatusValue[cno][22];
			}
			if( iBattleStatusFrame[cno][24] > 0 )
			{
				// Slot 24 is a percentage. Example: 150 on 40 gives 60. Integer division truncates
				// toward zero.
				val = iBattleStatusValue[cno][24] * val / 100;
			}
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 7 );
			if( iBattleStatusFrame[cno][22] > 0 )
			{
				val += iBattleStatusValue[cno][22];
			}
			if( iBattleStatusFrame[cno][24] > 0 )
			{
				val = iBattleStatusValue[cno][24] * val / 100;
			}
		}
		return val;
	}

	public int 			RPG_Status_GetAttributeAtk( int iDummy, int type, int cno, int skilNo )
	{
		int val = 0;
		int i;
		if( type == 0 )
		{
			// 装備の攻撃属性をビットで集める
			for( i=0; i<5; i++ )
			{
				if( Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], i+26 ) != 0 )
				{
					val |= 1 << i;
				}
			}
			// スキルの攻撃属性を加える
			if( skilNo >= 0 )
			{
				for( i=0; i<5; i++ )
				{
					if( Table_GetValue( 0, pBinaryData[1], 15, skilNo, i+23 ) != 0 )
					{
						val |= 1 << i;
					}
				}
			}
		}
		else
		{
			val = 0;
		}
		return val;
	}
	public int 			RPG_Status_GetAttributeDef( int iDummy, int type, int cno, int atk_type )
	{
		int val = 0;
		int count = 0;
		int i;
		// A missing attribute, or a party member (type 0), always yields 100.
		if( atk_type == 0 )
		{
			val = 100;
		}
		else if( type == 0 )
		{
			val = 100;
		}
		else
		{
			// 該当する属性の耐性値を平均する
			for( i=0; i<5; i++ )
			{
				if( ( (1<<i) & atk_type ) != 0 )
				{
					val += Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], i+11 );
					count++;
				}
			}
			if( count > 0 )
			{
				val /= count;
			}
		}
		return val;
	}

	public int RPG_Status_GetSkilAtk( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 7 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 16 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 16 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 16 );
			if( iBattleStatusFrame[cno][23] > 0 )
			{
				val += iBattleStatusValue[cno][23];
			}
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 8 );
			if( iBattleStatusFrame[cno][23] > 0 )
			{
				val += iBattleStatusValue[cno][23];
			}
		}
		return val;
	}
	public int RPG_Status_GetMagicAtk( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 7 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 16 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 16 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 16 );
			if( iBattleStatusFrame[cno][23] > 0 )
			{
				val += iBattleStatusValue[cno][23];
			}
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 8 );
			if( iBattleStatusFrame[cno][23] > 0 )
			{
				val += iBattleStatusValue[cno][23];
			}
		}
		return val;
	}
	public int RPG_Status_GetMagicDef( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 8 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 16 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 16 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 16 );
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 9 );
		}
		return val;
	}

	public int RPG_Status_GetXPos( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[0], 4, cno+0, 0 );
		}
		else
		{
			// Each enemy uses two adjacent columns, X at (cno<<1)+2 and Y one column after.
			// Example: cno=2 gives columns 6 and 7.
			val = Table_GetValue( 0, pBinaryData[4], 3, iBattlePosTBLNo, (cno<<1)+2 );
		}
		return val;
	}
	public int RPG_Status_GetYPos( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[0], 4, cno+0, 1 );
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 3, iBattlePosTBLNo, (cno<<1)+3 );
		}
		return val;
	}
	public int RPG_Status_GetSpd( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 6 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 15 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 15 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 15 );
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 7 );
		}
		return val;
	}
	public int RPG_Status_GetStr( int iDummy, int type, int cno )
	{
		int val = 0;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 4 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 13 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 13 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 13 );
		}
		return val;
	}
	public int RPG_Status_GetVit( int iDummy, int type, int cno )
	{
		int val = 0;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 5 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 14 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 14 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 14 );
		}
		return val;
	}
	public int RPG_Status_GetAtk( int iDummy, int type, int cno )
	{
		int val = 0;
		if( type == 0 )
		{
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 11 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 11 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 11 );
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 5 );
		}
		return val;
	}
	public int RPG_Status_GetDef( int iDummy, int type, int cno )
	{
		int val = 0;
		if( type == 0 )
		{
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 12 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 12 );
			val += Table_GetValue( 0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 12 );
		}
		return val;
	}

	public int RPG_Status_GetBurstAttack( int iDummy, int type, int cno )
	{
		int val;
		if( type == 0 )
		{
			val = Table_GetValue( 0, pBinaryData[1], 16, cno+1, 5 );
		}
		else
		{
			val = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 5 );
		}
		return val;
	}

	//■■ゲージによるActiveCharctor決定
	public void RPG_Status_SetActiveNo( int iDummy )
	{
		int[] 	agi = new int[4];// 素早さデータ
		int[] 	no = new int[4];		// 使用中のキャラクタ番号

		// 使用中のキャラクタのみ取得
		int i,j,tmp;

		// Empty slots (negative number) get 0xFF so the descending sort can place them. They are
		// skipped when appending.
		for ( i=0; i<4; i++ )
		{
			no[i] = iStatus[7][i];
			// キャラクタがいる場合スピードを求める。
			if ( no[i] >= 0 )
			{
				agi[i] = RPG_Status_GetSpeed( 0, 0, no[i] );
			}
			else	agi[i] = 0x000000FF;
		}
		// スピードによるソート
		for( i=0; i<3; i++ )
		{
			for( j=i+1; j<4; j++ )
			{
				if( agi[i] < agi[j] )
				{
					tmp   = agi[i];
					agi[i]= agi[j];
					agi[j]= tmp;
					tmp  = no[i];
					no[i]= no[j];
					no[j]= tmp;
				}
			}
		}

		// Appends after the current last index without resetting it. The caller must clear
		// iBattleActiveGageLastIndex before a fresh ordering.
		for ( i=0; i<4; i++ )
		{
			if ( no[i] >= 0 )
			{
				iBattleNextActiveGageNo[iBattleActiveGageLastIndex] = no[i];
				iBattleActiveGageLastIndex++;
			}
		}
	}

//■■パーティーキャラクタが死んだ時の、アクティブ順配列から削除
	public void _RPGBATTLE_DEATH_CLEAR_PARTY_A( int iDummy, int no )
	{
		boolean	flag;
		int	i;

		// ジョブクラス順配列から削除
		{
			// 対象の番号のデータまで前詰めして、現在の最後かのチェック
			flag = false;
			// Each slot from the match onward takes its right neighbour, so the array must be at
			// least one longer than the live count. Only the first match is removed.
			for( i=0; i<iBattleActiveLastIndex; i++ )
			{
				// 対象の番号検出
				if( no == iBattleNextActiveNo[i] )	flag = true;

				// 検出したら、１つ前のデータへ
				if( flag == true )
				{
					iBattleNextActiveNo[i] = iBattleNextActiveNo[i+1];
				}
			}

			// After the loop i equals the old last index, so the vacated tail slot gets -1. An
			// absent number leaves the array and count untouched.
			if( flag == true )
			{
				// 空データ
				iBattleNextActiveNo[i] = -1;

				// 最後の番号を１つ前に
				iBattleActiveLastIndex--;
			}
		}



		// ゲージ順配列から削除
		{
			// 対象の番号のデータまで前詰めして、現在の最後かのチェック
			flag = false;
			// Same left shift as above. It reads i+1 at the last live slot and removes only the
			// first match.
			for( i=0; i<iBattleActiveGageLastIndex; i++ )
			{
				// 対象の番号検出
				if( no == iBattleNextActiveGageNo[i] )	flag = true;

				// 検出したら、１つ前のデータへ
				if( flag == true )
				{
					iBattleNextActiveGageNo[i] = iBattleNextActiveGageNo[i+1];
				}
			}

			if( flag == true )
			{
				// 空データ
				iBattleNextActiveGageNo[i] = -1;

				// 最後の番号を１つ前に
				iBattleActiveGageLastIndex--;
			}
		}
	}
//■■エネミーキャラクタが死んだ時の、アクティブ順配列から削除
	public void _RPGBATTLE_DEATH_CLEAR_ENEMY_A( int iDummy, int no )
	{
		int i;
		boolean flag;

		// 対象の番号のデータまで前詰めして、現在の最後かのチェック
		flag = false;
		// Same removal for enemies: shift left from the match, blank the old tail slot, and drop
		// the count by one only if the number was found.
		for( i=0; i<iBattleActiveLastIndexE; i++ )
		{
			// 対象の番号検出
			if( no == iBattleNextActiveNoE[i] )	flag = true;

			// 検出したら、１つ前のデータへ
			if( flag == true )
			{
				iBattleNextActiveNoE[i] = iBattleNextActiveNoE[i+1];
			}
		}

		if( flag == true )
		{
			// 空データ
			iBattleNextActiveNoE[i] = -1;

			// 最後の番号を１つ前に
			iBattleActiveLastIndexE--;
		}
	}
	public void RPG_SpecialSet( int iDummy, int tp, int op, int index, int cno, int effect, int type, int tbl )
	{
		TCB work = _TaskMake( 0x27F, tp );
		work._work[1] = index;
		work._work[2] = cno;
		work._work[3] = effect;
		work._work[4] = op;

		// アイテム
		if( type == 0 )
		{
			work._work[5] = Table_GetValue(  0, pBinaryData[3],		0, tbl,  6 );
			work._work[6] = Table_GetValue(  0, pBinaryData[3],		0, tbl,  7 );
			work._work[7] = Table_GetValue(  0, pBinaryData[3],		0, tbl,  8 );
			work._work[8] = Table_GetValue(  0, pBinaryData[3],		0, tbl,  9 );
			work._work[9] = Table_GetValue(  0, pBinaryData[3],		0, tbl, 10 );
			work._work[10] = Table_GetValue(  0, pBinaryData[3],		0, tbl, 11 );
			work._work[11] = Table_GetValue(  0, pBinaryData[3],		0, tbl, 12 );
			work._work[12] = Table_GetValue(  0, pBinaryData[3],		0, tbl, 13 );
			work._work[13] = Table_GetValue(  0, pBinaryData[3],		0, tbl, 14 );
			work._work[14] = RPG_Status_GetEquSpecial(  0, cno, 18 );
		}
		// スキル
		else if( type == 1 )
		{
			work._work[5] = Table_GetValue(  0, pBinaryData[1], 15,  tbl,  9 );
			work._work[6] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 10 );
			work._work[7] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 11 );
			work._work[8] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 12 );
			work._work[9] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 13 );
			work._work[10] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 14 );
			work._work[11] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 15 );
			work._work[12] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 16 );
			work._work[13] = Table_GetValue(  0, pBinaryData[1], 15,  tbl, 17 );
			work._work[14] = Table_GetValue( 0, pBinaryData[4], 1, iStatus[0][cno], 19 );
		}
		// ジョブ
		else if( type == 2 )
		{
			work._work[5] = Table_GetValue( 0, pBinaryData[4],5, tbl,  9 );
			work._work[6] = Table_GetValue( 0, pBinaryData[4],5, tbl, 10 );
			work._work[7] = Table_GetValue( 0, pBinaryData[4],5, tbl, 11 );
			work._work[8] = Table_GetValue( 0, pBinaryData[4],5, tbl, 12 );
			work._work[9] = Table_GetValue( 0, pBinaryData[4],5, tbl, 13 );
			work._work[10] = Table_GetValue( 0, pBinaryData[4],5, tbl, 14 );
			work._work[11] = Table_GetValue( 0, pBinaryData[4],5, tbl, 15 );
			work._work[12] = Table_GetValue( 0, pBinaryData[4],5, tbl, 16 );
			work._work[13] = Table_GetValue( 0, pBinaryData[4],5, tbl, 17 );
			work._work[14] = RPG_Status_GetEquSpecial(  0, cno, 18 );
		}
	}

	//■■特殊効果処理、効果時間クリア
	public void RPG_Special_FrameClear( int iDummy, int no )
	{
		int	i;
		// Only the durations are cleared. The values stay, and they matter only while a duration
		// is above 0.
		for( i=0; i<38; i++ )
		{
			iBattleStatusFrame[no][i] = 0;
		}
	}

	//■■特殊効果処理、効果時間-1
	public void RPG_Special_FrameCount( int iDummy, int no )
	{
		int	i;
		// 効果時間数分処理
		for( i=0; i<38; i++ )
		{
			if( iBattleStatusFrame[no][i] > 0 )
			{
				iBattleStatusFrame[no][i]--;
			}
		}
	}

	//■■特殊効果処理、効果時間と効果力の設定
	public void RPG_Special_FrameSet( int iDummy, int no, int type, int val, int frame )
	{
		// Setting overwrites any running effect of the same type. It does not stack.
		iBattleStatusFrame[no][type] = frame;
		iBattleStatusValue[no][type] = val;
	}

	// 種別ごとの参照対象数を数える
	public void RPG_ReferenceMax_Init( int iDummy )
	{
		int ret,i;
		int pri;
		for( i=0; i<6; i++ )
		{
			iReferenceMax[i] = 0;
		}

		//	装備品
		for( i=1; i<141; i++ )
		{
			// 種別とリスト表示フラグの取得
			ret = Table_GetValue( 0, pBinaryData[2], 0, i, 2 );
			pri = Table_GetValue( 0, pBinaryData[2], 0, i, 1 );

			// これ以上は無し
			if( ret < 0 ) break;

			// リスト表示フラグが立っていればカウント
			if( pri != 0 )
				iReferenceMax[0+ret]++;
		}

		// Slot 3 is fixed at 8 rather than counted from a table.
		iReferenceMax[3] = 8;

		// アイテム
		for( i=1; i<30; i++ )
		{
			// 種別とリスト表示フラグの取得
			ret = Table_GetValue( 0, pBinaryData[3], 0, i, 18 );
			pri = Table_GetValue( 0, pBinaryData[3], 0, i, 17 );

			// これ以上は無し
			if( ret < 0 ) break;

			// リスト表示フラグが1ならカウント
			if( pri == 1 )
				iReferenceMax[4+ret]++;
		}
	}

	public int RPG_Weapon_Status(int iDummy,int tbl, int type)
	{
		
		return Table_GetValue( 0, pBinaryData[2], 0, tbl, type );
	}

	
	public void RPG_Active_Clear( int iDummy, int task, int party )
	{
		// 行動終了
		if( ( (iStatus[5][party]) & 0x00000002 )!=0 )
		{
			(iStatus[5][party]) &= 0xFFFFFFFD;
			iBattleFlag         &= 0xFFFFFFFD;
			_TKilx( 1610682132, 1610682136 );
			_TKilx( 1610680064, 1610680080 );
			_TKilx( 1610682352, 1610682353 );
			_TFlag( 1610682112, 1610682122, 0x00000000, 0xFFFFFF9F, 0x00000000 );
			_TFlag( 1610680832, 1610680834, 0x00000000, 0xFFFFFF9F, 0x00000000 );
			_TFlag( 1610681088, 1610681343, 0x00000000, 0xFFFFFF9F, 0x00000000 );
		}

		// 逃亡
		if( ( (iStatus[5][party]) & 0x00100000 )!=0 )
		{

			(iStatus[5][party]) &= 0xFFEFFFFF;
			iBattleFlag         &= 0xFFEFFFFF;
		}

		// 詠唱終了
		(iStatus[5][party]) &= 0xFFFFFEFF;
		(iStatus[4][party]) = 0;

		SceneValue[task+79] = 0;

		// 行動不能処理(行動順配列から削除)
		_RPGBATTLE_DEATH_CLEAR_PARTY_A( 0, party );
	}

	public void RPG_Active_Change( int iDummy, int task, int party, int battle_win )
	{
		TCB work;
		int tp = 1610679040 + party;

		// 指定タスクの消去
		_TKilx( tp, tp );

		if( battle_win == 0 )
		{
			work = _TaskMake( 0x018F, tp );
			work._work[1] = task;
			work._work[2] = party;
		}
	}

//■■キャラクタ番号がパーティーメンバーに存在するかの検索
	public int RPG_Charctor_Check( int iDummy, int charctor )
	{
		int active =0;
		int i;
		// Scans seven member slots, while RPG_Status_SetActiveNo orders only the first four.
		for( i=0; i<7; i++ )
		{
			if( charctor == iStatus[7][i] )
			{
				active = 1;
				break;
			}
		}

		return	active;
	}
	
	


//■■参照フラグ取得
	public int RPG_Reference_GetFlag( int iDummy, int type, int no )
	{
		int flag = 0;

		switch( type )
		{
		case 0:
			// Bit index is no+40. Since 40 is a multiple of 8, no&7 equals (no+40)&7. Example:
			// no=3 gives byte 5, bit 3.
			flag = bItemListFlag[(no+40)>>3] & (0x00000001<<(no&0x000000007));
			break;
		case 1:
			// Bit index is no+8, which sits above the 8 bits kept for the case-2 flags. Example:
			// no=3 gives byte 1, bit 3.
			flag = bItemListFlag[(no+8)>>3] & (0x00000001<<(no&0x000000007));
			break;
		case 2:
			flag = bItemListFlag[no>>3] & (0x00000001<<(no&0x000000007));
			break;
		default:
			flag = 0;
			break;
		}
		return	flag;
	}


//■■参照フラグ設定
	public void RPG_Reference_SetFlag( int iDummy, int type, int no )
	{
		switch( type )
		{
		case 0:
			// Only equipment whose column-1 table value is nonzero gets flagged, which matches the
			// entries counted in RPG_ReferenceMax_Init.
			if( Table_GetValue( 0, pBinaryData[2], 0, no, 1 )!=0 )
			{
				bItemListFlag[(no+40)>>3] |= (0x00000001<<(no&0x000000007));
			}
			break;
		case 1:
			if( Table_GetValue( 0, pBinaryData[3], 0, no, 17 )!=0 )
			{
				bItemListFlag[(no+8)>>3] |= (0x00000001<<(no&0x000000007));
			}
			break;
		case 2:
			// This case sets the bit without any table check.
			bItemListFlag[no>>3] |= (0x00000001<<(no&0x000000007));
			break;
		default:
			break;
		}
	}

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
		int id,kind,itemNo,count;
		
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
			id=Table_GetValue(0,pBinaryData[1],page,i,0);
			kind=Table_GetValue(0,pBinaryData[1],page,i,1);
			itemNo=Table_GetValue(0,pBinaryData[1],page,i,2);
			count=Table_GetValue(0,pBinaryData[1],page,i,3);
			i++;
			if(id==0){break;}//IDが終了した場合は無条件に終わり
			switch(kind){
				case 0://武器
					iAccessorieCnt[itemNo]		+=count;
					RPG_Reference_SetFlag(0,0,itemNo);
					break;
				case 1://重要
					iRpgItem[itemNo]			+=count;
					RPG_Reference_SetFlag(0,1,itemNo);
					break;
				case 2://紋章
					iRpgCreast[itemNo]		+=count;
					RPG_Reference_SetFlag(0,2,itemNo);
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
		
		iBattleSpriteFlag[no]&=~(2);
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
	public void RPG_TextCleaer(int iDummy,int no){
		// Choice lines live in the scene text buffers, which DrawExec draws; 32 and up do not exist.
		if(no < 32) SceneTextBufClear(0, no);
	}
	public void RPG_TextFlash(int iDummy,int no){
	}

	public void RPG_TextAppend(int iDummy,int no,int iData){
		SceneTextAppend(0, no, iData);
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
				boolean killed=false;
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
							killed = true;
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
										iBattleSpriteTP[no],
										iBattleSpriteOP[no],
										iBattleSpriteNo[no],
										4,
										(no),
										iStatus[7][no],
										iBattleSpriteX[no],
										iBattleSpriteY[no]);
								killed = true;
							}
				}
					// The sound plays once per call, however many enemies fell.
					if (killed)
						_RPG_SE_PLAY(0, 2 );  //敵被杀掉
	}

	/*アクション実行可能か調べる*/
	public int _RPGBATTLE_ACTION_CHECK_ENEMY(int iDummy){
		for(int r=0;r<iBtlEnCnt;r++){
			int c=r+7;
			// Returns 1 as soon as a living enemy has bit 0x100000 set, otherwise 0.
			if(_RPGBATTLE_DEATH_CHECK(0, c)==0)if((iStatus[5][c]&0x100000)!=0){return 1;}
		}
		return 0;
}
	/*ダメージ計算*/
	public int _RPG_CAL_ATTACK_PARTY(int iDummy,int ch,int eno){
		int atk=RPG_Status_GetAttack(0,0,ch);
		int def=RPG_Status_GetDefend(0,1,eno);
		int pattr=RPG_Status_GetAttributeAtk(0,0,ch,-1);					//攻撃属性取得
		int eattr=RPG_Status_GetAttributeDef(0,1,eno,pattr);
		// Damage is attack squared over defense, then scaled by the attribute percentage. For
		// example, attack 40 and defense 20 give 80; an attribute of 150 gives 120. Above 10, a
		// random bonus of up to about a tenth is added (0 to 11 here). Masking with 0x7fff keeps
		// the roll non-negative.
		int damege=atk*atk/def;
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
		int atk=RPG_Status_GetAttack(0,0,ch);
		int def=RPG_Status_GetDefend(0,1,eno);
		int uprate=RPG_Status_GetBurstAttack(0,0,ch);
		// The burst rate is a percentage applied to attack squared before dividing by defense.
		burst=(atk*atk)*uprate/100;
		int pattr=RPG_Status_GetAttributeAtk(0,0,ch,-1);					//攻撃属性取得
		int eattr=RPG_Status_GetAttributeDef(0,1,eno,pattr);
		if(def<=0)def=1;
		int damege=(burst/def);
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
		int atk,def;
		int damege;
		int type=Table_GetValue(0,pBinaryData[1],15,magicNo,2);	//タイプ取得
		// Column 2 selects physical (0) or magic stats. Column 5 is a percentage rate.
		int rate=Table_GetValue(0,pBinaryData[1],15,magicNo,5);  //レート取得
		int pattr=RPG_Status_GetAttributeAtk(0,0,ch,magicNo);		//攻撃属性取得
		int eattr=RPG_Status_GetAttributeDef(0,1,eno,pattr);
		if(type==0){
			atk=RPG_Status_GetAttack(0,0,ch);
			def=RPG_Status_GetDefend(0,1,eno);
		}else{
			atk=RPG_Status_GetMagicAtk(0,0,ch);
			def=RPG_Status_GetMagicDef(0,1,eno);
		}
		if(def<=0)def=1;
		damege=atk*atk/def*rate/100*eattr/100;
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
		int atk=RPG_Status_GetAttack(0,1,eno);
		int def=RPG_Status_GetDefend(0,0,ch);
		damege=atk*atk/def;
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
		int damege,def;
		int type=Table_GetValue(0,pBinaryData[4],5,mgno,2);
		int atk=Table_GetValue(0,pBinaryData[4],5,mgno,5);
		
		if(type==0){
			def=RPG_Status_GetDefend(0,0,ch);
			damege=atk*atk/def;
			if(iBattleStatusFrame[ch][26]>0){												//防御計算レート
				damege=(iBattleStatusValue[ch][26]*damege)/100;
			}
		}else{
			def=RPG_Status_GetMagicDef(0,0,ch);
			if(def<=0)def=1;
			damege=(atk*atk/def);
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
		int miss=0;
		if(iStatus[6][ch]<=0){
				// Rolls 9700 to 9999 out of 0 to 9999 give a 3% miss. After a miss, the next 2
				// checks for this character cannot miss.
				if(((rand.nextInt()&0x7fff)%10000)>=9700){
					iStatus[6][ch]=2;
					miss=1;
			}
		}else{
			iStatus[6][ch]--;
		}
		return miss;
	}
	public int _RPG_MISS_CHECK_ENEMY(int iDummy,int ch,int eno){
		int miss;
		int val=Table_GetValue(0,pBinaryData[4],1,iStatus[0][eno],24);
		// Column 24 acts as a hit percentage. Returns 1 (miss) when the 0 to 99 roll reaches it.
		if(((rand.nextInt()&0x7fff)%100)>=val){
			miss=1;
		}else{
			miss=0;
		}
		return miss;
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
		iBattleSpriteFlag[no]|=1<<1;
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


	//********************************************************************
	//                        文字列長を取得
	//********************************************************************
	public int RPG_TextNumSpace(int iDummy, int val, int keta, int space) {
		int digits;
		int i;
		int zeros;

		zeros = digits = 0;
		for (i = 0; i < keta; i++) {
			if (val % 10 != 0) {
				digits++;
				digits += zeros;
				zeros = 0;
			} else {
				zeros++;
			}
			val /= 10;
			if (val == 0) {
				break;
			}
		}
		// Returns the pixel width of the blank lead-in that right-aligns val in a field of keta
		// digits. Zeros below the top nonzero digit count as digits, so 120 with keta 5 and space
		// 8 uses 3 digits and returns (5-3)*8 = 16. A val of 0 counts as no digits and returns
		// keta*space.
		return (keta - digits) * space;
	}

	//********************************************************************
	//                          瞬間移動
	//********************************************************************
	public int checkTelepo(int iDummy, int item){
		int i, cnt;

		// The row count is read from row 0, column 0, and row 0 is also searched. Column 2 of the
		// first row whose column 1 equals item is returned, or -1 when none matches.
		for (i = 0, cnt = Table_GetValue(0, pBinaryData[0], 17, i, 0); i < cnt; i++) {
			if (Table_GetValue(0, pBinaryData[0], 17, i, 1) == item) {
				return Table_GetValue(0, pBinaryData[0], 17, i, 2);
			}
		}
		return -1;
	}

	//********************************************************************
	//                           \data相当
	//********************************************************************
	public int RPG_TextAppendNum(int iDummy, int buf, int num, int space, int length) {
		int keta;
		int i, work;
		boolean ret;
		int cnt;

		// A length of 0 or less means 7 digits. The loop below never runs because i starts at
		// 1000000, so keta stays at 1000000, the place value of the 7th digit.
		if (length <= 0) {
			length = 7;
			for (i = keta = 1000000; i < length - 1; i++) {
				keta *= 10;
			}
		} else {
			// keta becomes 10^(length-1), the place value of the leftmost digit printed.
			for (i = keta = 1; i < length; i++) {
				keta *= 10;
			}
		}
		for (i = cnt = 0, ret = false; i < length; i++) {
			work = num / keta;
			num = num % keta;
			// Leading zeros follow space: 0 drops them, 1 writes blanks, 2 writes '0'. The keta !=
			// 1 test makes the units digit always print, so 0 gives "0". For example, 42 with
			// length 4 and space 2 gives "0042" and returns 4.
			if (work == 0 && ret == false && keta != 1) {
				switch (space) {
				case 0:
					break;
				case 1:
					SceneTextAppend(0, buf, ' ');
					cnt++;
					break;
				case 2:
					SceneTextAppend(0, buf, '0');
					cnt++;
					break;
				}
			} else {
				SceneTextAppend(0, buf, work + '0');
				ret = true;
				cnt++;
			}
			keta /= 10;
			if (keta == 0) {
				break;
			}
		}
		// The count includes padding characters, so it is the number of characters appended.
		return cnt;
	}

	//********************************************************************
	//                           動作・再開
	//********************************************************************
	public void Game1(int md) {
		int tp;
		int x, y, _tpx, _tpy, i, j;
		int startFrame;
		boolean bTpl;
		TCB t;

		switch (md) {

		//****************************************************************
		//                       タスクフラグ設定
		//****************************************************************
		case 7:
			bTaskSkip = true;

					// bTaskSkip must be set before the flags change.
					_TFlag(0x60004000, 0x6000BFFF, 0x20, -0x21, 0x0);
			break;

		//****************************************************************
		//                       アプリケーション終了
		//****************************************************************
		case 8:
			iAppEnd = 0;

			tcbNow._work[0] = 0;
			tcbNow.md = 9;
			tcbNow.lp = 0;
			// Runs mode 9 at once so the exit check also happens on this frame.
			Game(tcbNow.md);
			break;

		case 9:		//	アプリケーション終了チェック
			if (iAppEnd != 0) {
				_TaskMake(10, 0x1);
				iAppEnd = 0;
			}
			break;

		//****************************************************************
		//                       アプリケーション終了
		//****************************************************************
		case 10:
			tp = tcbNow.prio + 0x1;
			_TKilx(tp, tp + 0xFF);
			RPG_BinarySprite(0, tp, 0x70000F0A, 0x0, 0x2, 0x105, 0x0, 0x0);
			x = Table_GetValue(0, pBinaryData[0], 14, 0x55, 0);
			y = Table_GetValue(0, pBinaryData[0], 14, 0x55, 1);
			Table_String(0, tp, 0x70000F0C, x, y, 0xFFFFFF, 0x6, 0x2, 0x25, 0x0);
			x = Table_GetValue(0, pBinaryData[0], 14, 0x53, 0);
			y = Table_GetValue(0, pBinaryData[0], 14, 0x53, 1);
			Table_String(0, tp, 0x70000F0C, x, y, 0xFFFFFF, 0x6, 0x2, 0x7, 0x0);
			x = Table_GetValue(0, pBinaryData[0], 14, 0x54, 0);
			y = Table_GetValue(0, pBinaryData[0], 14, 0x54, 1);
			Table_String(0, tp, 0x70000F0C, x, y, 0xFFFFFF, 0x6, 0x2, 0x8, 0x0);
			tcbNow._work[12] = 0x0;
			// -1 means nothing is highlighted yet. The first pass then draws the highlight for
			// item 0 and cannot confirm on the same frame.
			tcbNow._work[11] = -1;
			tcbNow.md = 11;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;

		case 11:	//	アプリケーション終了更新
			tp = tcbNow.prio + 0x2;
			_Tskipx(0x201, 0xFFFFF, 0x2);
			if (tcbNow._work[11] >= 0) {
				i = 0;
				bTpl = false;

				// Only the first two touch points are tested against the two buttons in rows 0x3A
				// and 0x3B. The edges are exclusive.
				for (j = 0; j < 2; j++) {
					_tpx = iTouchPushX[j];
					_tpy = iTouchPushY[j];
					for (i = 0; i < 2; i++) {
						x = Table_GetValue(0, pBinaryData[0], 11, i + 0x003A, 0);
						y = Table_GetValue(0, pBinaryData[0], 11, i + 0x003A, 1);
						if (x < _tpx && x + Table_GetValue(0, pBinaryData[0], 11, i + 0x003A, 2) > _tpx && y < _tpy &&
								y + Table_GetValue(0, pBinaryData[0], 11, i + 0x003A, 3) > _tpy) {
							tcbNow._work[12] = i;
							// A touch confirms only when it lands on the button that is already
							// highlighted. The first touch moves the highlight and a second touch
							// selects.
							if (tcbNow._work[12] == tcbNow._work[11]) {
								iJoyTrig |= 0x100;
							}
							bTpl = true;
							break;
						}
					}
					if (bTpl) {
						break;
					}
				}

				if ((iJoyTrig & 0x200100) != 0) {
					_RPG_SE_PLAY(0, 0x2B);
					// Button 0 suspends the game and stops the thread. Any other button goes to
					// mode 12, which closes the dialog.
					if (tcbNow._work[12] == 0) {
						GameData_Suspend(0);
						bThreadActive = false;
						_TKill();
						break;
					} else {
						_RPG_SE_PLAY(0, 0x2B);
						tcbNow.md = 0xC;
						tcbNow.lp = 0;
						break;
					}
				}
			}
			// The highlight sprite is killed and redrawn only when the selection changes. The
			// sound plays only after the first draw.
			if (tcbNow._work[12] != tcbNow._work[11]) {
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0, 0x2B);
				}
				tcbNow._work[11] = tcbNow._work[12];
				_TKilx(tp, tp);
				x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 0x56, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 0x56, 1);
				RPG_BinarySprite(0, tp, 0x70000F0D, 0x0, 0x2, 0xBD, x, y);
			}
			break;

		case 12:	//	終了ダイアログ消去
			tp = tcbNow.prio;
			_Tskipx(0x60000000, 0x6000FFFF, 0x2);
			_Tskipx(0x20001000, 0x20010FFF, 0x2);
			iAppEnd = 0;
			_TKilx(tp, tp + 0xFF);
			break;

		case 13:	//	はじめからめいれい
			iSaveSuspend = 0;
			bClrBack = true;

			ConfigData[0x40] = 0xA;
			ConfigData[0x41] = 0xA;
			// FILEInit runs before the save so the fresh data is what gets written.
			FILEInit();
			_FILESave();
			tcbNow.md = 15;
			tcbNow.lp = 0;
			_TKilx(0x20000000, 0x2000FFFF);
			_TaskMake(8, 0x20000000);
			// A zero in ConfigData[0] marks the first run. The flag and the default volumes are
			// stored, then saved again.
			if (ConfigData[0] == 0) {
				ConfigData[0] = 1;
				ConfigData[0x40] = 0xA;
				ConfigData[0x41] = 0xA;
				_FILESave();
			}
			ChangeVolume(0);
			// -1 means no BGM is playing, so the next BGM request is not skipped as a repeat.
			iPlayBGMNo = -1;
			break;

		case 14:	//	ブラウザ起動
			_TKill();
			startBrowser(0, sWebToURL);
			break;

		case 15:	//	ロード
			SetLoad();
			tcbNow.md = 16;
			tcbNow.lp = 0;
			break;

		//****************************************************************
		//                        制御タスク返却
		//****************************************************************
		case 16:
			bPause = false;

					_TaskMake(608, 0x60040000);
			_TKill();
			break;

		case 17:	//	キャラクター形アニメ制御
			tcbNow._work[1] = 0;
			tcbNow._work[10] = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], 0);
			tcbNow._work[11] = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], 1);
			tcbNow._work[17] = 0;
			if (tcbNow._work[5] != 0) {
				iSceneFlag |= 0x20;
			}
			tcbNow.md = 18;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;

		case 18:
			i = 0;
			j = 0x2;
			startFrame = 0;
			// _work[1] counts completed passes. After a pass, a zero in _work[11] ends the task
			// and clears scene flag 0x20 if this task set it. Otherwise the sequence runs again.
			if (tcbNow._work[1] > 0) {
				if (tcbNow._work[11] == 0) {
					if (tcbNow._work[5] != 0) {
						iSceneFlag &= 0xFFFFFFDF;
					}
					_TKill();
					break;
				} else {
					tcbNow._work[1] = 0;
				}
			}
			// Each entry uses 7 columns, starting at column 2. Every entry but the last is handed
			// to its own child task. Each child starts after the summed frame counts of the
			// entries before it. This task plays the last entry itself, after the full sum in
			// _work[16].
			for (; i < tcbNow._work[10]; i++) {
				if (tcbNow._work[10] == i + 1) {
					tcbNow._work[12] = j;
					break;
				} else {
					t = _TaskMake(19, tcbNow.prio);
					t._work[0] = tcbNow._work[0];
					t._work[2] = tcbNow._work[2];
					t._work[3] = tcbNow._work[3];
					t._work[4] = tcbNow._work[4];
					t._work[12] = j;
					t._work[16] = startFrame;
					// A nonzero _work[17] makes a child task end after one effect instead of
					// looping back to mode 18.
					t._work[17] = 1;
					startFrame += Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], j + 6);
					j += 7;
				}
			}
			tcbNow._work[16] = startFrame;
			tcbNow._work[13] = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], tcbNow._work[12]);

			if (Table_GetValue(0, pBinaryData[7], 0, tcbNow._work[13], 0) == 0) {
				tcbNow.md = 22;
				tcbNow.lp = 0;
			} else {
				tcbNow.md = 19;
				tcbNow.lp = 0;
			}
			Game(tcbNow.md);
			break;

		case 19:	//	エフェクトアクション開始前準備
			x = tcbNow._work[12];
			tcbNow._work[13] = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x);
			tcbNow._work[14] = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x + 4);
			tcbNow._work[15] = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x + 5);

			//	画面シェイクセット
			if (tcbNow._work[14] > 0 && tcbNow._work[15] > 0) {
				t = _TaskMake(25, tcbNow.prio);
				t._work[0] = tcbNow._work[14];
				t._work[1] = tcbNow._work[15];
			}
			tcbNow.md = 20;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;

		case 20:
			x = tcbNow._work[12];
			j = Table_GetValue(0, pBinaryData[7], 0, tcbNow._work[13], 4);
			i = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x + 1);
			y = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x + 2);
			tp = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x + 3);
			// Waits out the start delay before playing the sound and starting the effect.
			if (tcbNow._work[16] > 0) {
				tcbNow._work[16]--;
				break;
			}

			if (tp > 0) {
				SceneSE(0, tp);
			}
			_SetAct(0xD, 0x0);
			_SetObj(tcbNow._work[2]);
			Effect_ActionSet(0, j);
			objExec.x = tcbNow._work[3] + i;
			objExec.y = tcbNow._work[4] + y;
			tcbNow.md = 21;
			tcbNow.lp = 0;
			break;

		case 21:	//	エフェクト実行
			Effect_ActionRun(0);
			// The effect counts as finished when it loops once or ends.
			if (Effect_GetLoopCount(0) != 0 || Effect_ActionEnd(0) != 0) {
				if (tcbNow._work[17] != 0) {
					_TKill();
					break;
				} else {
					tcbNow._work[1]++;
					tcbNow.md = 18;
					tcbNow.lp = 0;
				}
			}
			break;

		case 22:	//	スプライトチェンジ
			x = tcbNow._work[12];
			j = Table_GetValue(0, pBinaryData[7], 0, tcbNow._work[13], 1);
			y = Table_GetValue(0, pBinaryData[7], 0, tcbNow._work[13], 2);
			i = Table_GetValue(0, pBinaryData[7], 0, tcbNow._work[13], 3);
			tp = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x + 1);
			_tpy = Table_GetValue(0, pBinaryData[7], 2, tcbNow._work[0], x + 2);
					_SetAct(0x3, j);
			_SetObj(tcbNow._work[2]);
			Sprite_SpriteSet(0, j, y);
			Sprite_ActionSet(0, i);
			objExec.x = tcbNow._work[3] + tp;
			objExec.y = tcbNow._work[4] + _tpy;
			tcbNow.md = 23;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;

		case 23:
			tcbNow._work[16]--;
					Sprite_ActionRun(0);
			// The sprite step also ends when its frame budget runs out. The stride of 7 moves to
			// the next entry.
			if (Sprite_ActionLoopCnt(0) != 0 || Sprite_ActionEnd(0) != 0 || tcbNow._work[16] <= 0) {
				tcbNow._work[12] += 0x7;
				tcbNow._work[1]++;
				tcbNow.md = 24;
				tcbNow.lp = 0;
			}
			break;

		case 24:	//	フレーム待ち
			tcbNow._work[16]--;
			if (tcbNow._work[16] <= 0) {
				tcbNow.md = 18;
				tcbNow.lp = 0;
			}
			break;

		case 25:	//	画面シェイク
			tcbNow._work[10] =
					tcbNow._work[11] =
							tcbNow._work[12] = 0;
			tcbNow.md = 26;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;

		case 26:
			// The offset applied last frame is kept in _work[11] and _work[12] so it can be taken
			// off exactly before the next one or at the end.
			if (tcbNow._work[1] <= 0) {
				iMapLX[0] -= tcbNow._work[11];
				iMapLY[0] -= tcbNow._work[12];
				_TKill();
				break;
			} else {
				iMapLX[0] -= tcbNow._work[11];
				iMapLY[0] -= tcbNow._work[12];
				tcbNow._work[11] = iScreenShakeX[tcbNow._work[10]] * tcbNow._work[0];
				tcbNow._work[12] = iScreenShakeY[tcbNow._work[10]] * tcbNow._work[0];
				iMapLX[0] += tcbNow._work[11];
				iMapLY[0] += tcbNow._work[12];
				// Steps through 8 shake table entries and wraps, so iScreenShakeX and
				// iScreenShakeY need at least 8 elements.
				tcbNow._work[10] = tcbNow._work[10] + 0x1 & 0x7;
				tcbNow._work[1]--;
			}
			break;

		default:
			break;
		}
	}

	//********************************************************************
	//                 シーン表示関連コントロールタスク
	//********************************************************************
	public void Game2(int md) {
		int iData;
		int iText;
		int iCmd;
		int cmd, val;
		int tp;
		boolean bBreak;
		boolean bFlash;
		boolean b2Byte;
		boolean bEnd;

		switch (md) {

		//****************************************************************
		//									シーン表示
		//****************************************************************
		case 2:
			SceneTextBufClear(0, tcbNow._work[7]);

			// Bit 0x10 of _work[3] selects binary table text over packed scene text. _work[12] is
			// the read position and _work[13] the bytes left.
			if ((tcbNow._work[3] & 0x10) == 0) {
				tcbNow._work[12] = GetPack_Pos(0, pSceneTextData, tcbNow._work[0], 0);
				tcbNow._work[13] = GetPack_Size(0, pSceneTextData, tcbNow._work[0], 0);
			} else {
				Table_GetPos(0, pBinaryData[tcbNow._work[8]], tcbNow._work[9], tcbNow._work[10], tcbNow._work[11]);
				tcbNow._work[12] = iBinDataPos;
				tcbNow._work[13] = iBinDataLength;
			}

					_SetAct(0x80, 0x0);
			_SetObj(tcbNow._work[4]);
			objExec.x = tcbNow._work[5];
			objExec.y = tcbNow._work[6];
			objExec.pal = tcbNow._work[1];
			objExec.work[0] = tcbNow._work[7];
			objExec.work[1] = 0;
			objExec.work[2] = 0;
			objExec.work[3] = 0;
			tcbNow._work[14] = 0;
			tcbNow._work[15] = 0;
			tcbNow._work[16] = tcbNow._work[2];
			// Bit 0x8 lets a key press show the rest of the text at once.
			tcbNow._work[17] |= tcbNow._work[3] & 0x8;
			tcbNow._work[18] = 0;
			tcbNow._work[19] = 0;
			tcbNow._work[21] = 0;
			iSceneTextKeyPush = 0;
			tcbNow.md = 3;
			tcbNow.lp = 0;
			break;

		case 3:

			iText = 0;
			cmd = 0;
			val = 0;
			bBreak = false;
			bFlash = false;
			b2Byte = false;
			bEnd = false;
			iCmd = 0;
			tp = tcbNow.prio;

			// A wait from \x holds output for _work[14] frames, then the interval is restored.
			if (tcbNow._work[14] > 0) {
				tcbNow._work[14]--;
				if (tcbNow._work[14] == 0) {
					tcbNow._work[16] = tcbNow._work[2];
				}
				break;
			}
			// While a \k key wait is pending, nothing runs until a trigger or touch. The key-wait
			// sprite is then removed.
			if ((tcbNow._work[17] & 0x1) != 0) {
				if ((iJoyTrig & 0x200100) == 0 && iSceneTextKeyPush == 0) {
					break;
				}
				iSceneTextKeyPush = 0;
				tcbNow._work[17] &= 0xFFFFFFFE;
				tcbNow._work[16] = tcbNow._work[2];
				_TKilx(tp + 1, tp + 1);
				break;
			}
			if ((iJoyTrig & 0x200100) != 0 || iSceneTextKeyPush != 0) {
				iSceneTextKeyPush = 0;
				if ((tcbNow._work[17] & 0x8) != 0) {
					tcbNow._work[16] = 0;
					tcbNow._work[15] = 0;
				}
			}
			tcbNow._work[15]--;
			if (tcbNow._work[15] <= 0) {
				// With an interval of 0 and no wait or key command, the whole remaining text is
				// emitted in one frame.
				for (; tcbNow._work[13] > 0; ) {
					if ((tcbNow._work[3] & 0x10) == 0) {
						iData = pSceneTextData[tcbNow._work[12]] & 0xFF;
					} else {
						iData = pBinaryData[tcbNow._work[8]][tcbNow._work[12]] & 0xFF;
					}
					tcbNow._work[12]++;
					tcbNow._work[13]--;

					if (b2Byte == false) {
						// A line feed resets the pen x and moves down 16 pixels. A carriage return
						// is skipped.
						if (iData == 0xA) {	//	改行なんば
							tcbNow._work[18] = 0;
							tcbNow._work[19] += 0x10;
						}
						if (iData == 0xD) {
							continue;
						}
						// A backslash starts a command. The next byte is the command letter, and
						// letters other than k, l, q and z take decimal digits.
						if (iData == '\\') {
							iCmd = 0x1;
							continue;
						}
					}

					if (iCmd != 0) {
						switch (iCmd) {
						case 0x1:
							cmd = iData;
							iData = val = 0;
							switch (cmd) {
							case 'k':	//	キー待ち
								tcbNow._work[17] |= 0x1;
								bBreak = true;
								bFlash = true;
								iCmd = 0x0;
								RPG_BinarySprite(0, tp + 1, tcbNow._work[4], 0x0, 0x2, 0x154,
										tcbNow._work[18] + tcbNow._work[5], tcbNow._work[19] + tcbNow._work[6]);
								break;

							case 'l':	//	クリア
								SceneTextBufClear(0, tcbNow._work[7]);
								objExec.work[2] = 0;
								iCmd = 0x0;
								tcbNow._work[18] = 0;
								tcbNow._work[19] = 0;
								break;

							case 'q':
								iTextFlag = 1;
								iCmd = 0x0;
								break;

							case 'z':
								tcbNow._work[17] |= 0x4;
								iCmd = 0x0;
								break;

							default:
								iCmd = 0x2;
								break;
							}
							break;

						case 0x2:
							// Each digit updates the running value and applies it at once. The
							// first non-digit ends the command and is then handled as normal text.
							if (iData >= '0' && iData <= '9') {
								val = val * 10 + (iData - '0');
								switch (cmd) {
								case 'w':	//	インターバル
									tcbNow._work[2] = val;
									tcbNow._work[16] = val;
									break;

								case 'x':	//	ウェイト
									tcbNow._work[14] = val;
									bBreak = true;
									break;

								default:
									break;
								}
								break;
							} else {
								iCmd = 0x0;
							}
							break;

						default:
							break;
						}
						if (iCmd != 0) {
							continue;
						}
					}
					cmd = val = 0x0;

					if (iData > 0) {
						if (b2Byte == false) {
							// A lead byte is held in the high 8 bits until the next byte completes
							// the character. A double-byte character advances the pen 16 pixels,
							// and a single-byte one advances it 8.
							if (Check2Byte(iData) && iData != 0xA) {
								iText = (iData & 0xFF) << 8;
								b2Byte = true;
								continue;
							} else {
								iText = iData;
							}
						} else {
							iText |= iData;
						}

						if (b2Byte == false) {
							tcbNow._work[18] += 0x8;
						} else {
							tcbNow._work[18] += 0x10;
						}
						b2Byte = false;
					}
					if (iText > 0) {
						SceneTextAppend(0, tcbNow._work[7], iText);
						bFlash = true;
						iText = 0;
					}
					if (tcbNow._work[16] > 0 || bBreak) {
						break;
					}
				}
				if (bFlash) {
					SceneTextFlash(0, tcbNow._work[7]);
					tcbNow._work[15] = tcbNow._work[16];
				}
				// && binds tighter than ||, so the text ends when no wait is pending, no bytes are
				// left and no key wait is set. A \z command moves to mode 4 instead of ending the
				// task.
				if (tcbNow._work[14] <= 0 && (tcbNow._work[13] <= 0) && (tcbNow._work[17] & 1) == 0 || bEnd) {
					if ((tcbNow._work[17] & 0x4) == 0) {
						_TKill();
					} else {
						tcbNow.md = 4;
						tcbNow.lp = 0;
					}
					// Scene flag bit 0 is cleared only for packed scene text.
					if ((tcbNow._work[3] & 0x10) == 0) {
						iSceneFlag &= 0xFFFFFFFE;
					}
				}
			}
			break;

		default:
			break;
		}
	}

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

			// Chooses the page for this event. A page's three 4-byte condition records start
			// at its pack position, and the page is taken only when all three CondCheck
			// results add up to zero. If no page matches, the task stays in this mode and
			// tries again on the next call.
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
			int actionMax = 0;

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
							actionMax = EvtStatus[tcbNow._work[1]].iEvtPageEventMax[1];
							EvtStatus[tcbNow._work[1]].iEvtManejerType = 1;
							EvtStatus[tcbNow._work[1]].iEvtNowAdr = EvtStatus[tcbNow._work[1]].iEvtAdrManejer[1];
							PlayerStatus.iState |= 1;
							iControllerType = 2;
						}
					} else if ((PlayerStatus.iState & 2) != 0
							&& EvtStatus[tcbNow._work[1]].iEvtPageEventMax[2] > 0) {
						actionMax = EvtStatus[tcbNow._work[1]].iEvtPageEventMax[2];
						EvtStatus[tcbNow._work[1]].iEvtManejerType = 2;
						EvtStatus[tcbNow._work[1]].iEvtNowAdr = EvtStatus[tcbNow._work[1]].iEvtAdrManejer[2];
						PlayerStatus.iState |= 2;
						iControllerType = 2;
					}
					// actionMax holds the action count of the list just chosen. It is zero when nothing
					// was chosen, and then the player's link to this event is cleared.
					if (actionMax > 0) {

						// The event turns to face the player, using the flipped player direction,
						// while its list 0 state is suspended.
						RPG_EventSuspend(0, objExec, EvtStatus[tcbNow._work[1]]);
						EvtStatus[tcbNow._work[1]].iDirection = RPG_EventScene_GetDirectionFlip(
								0, PlayerStatus.iDirection);

						Sprite_ActionSet(0, EvtStatus[tcbNow._work[1]].iMDirection[EvtStatus[tcbNow._work[1]].iDirection]);

						EvtStatus[tcbNow._work[1]].iActWork[0] = 0;
						EvtStatus[tcbNow._work[1]].iActWork[1] = actionMax;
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
					actionMax = EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType];
					if (EvtStatus[tcbNow._work[1]].iEvtNowPos >= actionMax) {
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
				int prevX = EvtStatus[tcbNow._work[1]].iActWork[6];
				int prevY = EvtStatus[tcbNow._work[1]].iActWork[7];

				EvtStatus[tcbNow._work[1]].iActWork[6] += EvtStatus[tcbNow._work[1]].iActWork[8];
				EvtStatus[tcbNow._work[1]].iActWork[7] += EvtStatus[tcbNow._work[1]].iActWork[9];

				EvtStatus[tcbNow._work[1]].iXpos = EvtStatus[tcbNow._work[1]].iActWork[6] / 128;
				EvtStatus[tcbNow._work[1]].iYpos = EvtStatus[tcbNow._work[1]].iActWork[7] / 128;

				// When a step would overlap the player, the event stays where it was and the frame
				// does not count. The move then waits until the way is clear.
				if ((RPG_HitPlayerToEvent(0, tcbNow._work[1], PlayerStatus.iXpos, PlayerStatus.iYpos)) != 0) {
					EvtStatus[tcbNow._work[1]].iXpos = prevX / 128;
					EvtStatus[tcbNow._work[1]].iYpos = prevY / 128;
					EvtStatus[tcbNow._work[1]].iActWork[6] = prevX;
					EvtStatus[tcbNow._work[1]].iActWork[7] = prevY;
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
				int current = GetVul(0,
						EvtStatus[tcbNow._work[1]].iActStatus[1]);
				switch (EvtStatus[tcbNow._work[1]].iActStatus[2]) {
				case 0:
					lWork = EvtStatus[tcbNow._work[1]].iActStatus[3];
					break;
				case 1:
					lWork = current + EvtStatus[tcbNow._work[1]].iActStatus[3];
					break;
				case 2:
					lWork = current - EvtStatus[tcbNow._work[1]].iActStatus[3];
					break;
				default:
					lWork = current;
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
					int found = 0;
					for (i = 0; i < 7; i++) {
						if (found != 0
								|| iStatus[7][i] == EvtStatus[tcbNow._work[1]].iActStatus[2]) {
							found = 1;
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

						if (found != 0) {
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
				EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;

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
				EvtStatus[tcbNow._work[1]].iState |= 0x40000;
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
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
				}
				break;
			case 20:
				{
					Table_GetRowCount(
							0,
							pBinaryData[0],
							14);

					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;

					// jump when the first five party crests match a table row
					for (int y = 0; y < 3; y++) {
						int matches = 0;
						for (i = 0; i < 5; i++) {
							int keyV = Table_GetValue(0, pBinaryData[0], 14,
									y, i);

							if (iRpgPutAccessorie[i][3] == keyV || keyV == -1) {
								matches++;
							}
						}
						if (matches == 5) {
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
					EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;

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
		objExec.work[0] = tcbNow._work[1];
		objExec.work[1] = 0;
		objExec.x = tcbNow._work[2];
		objExec.y = tcbNow._work[3];
		SceneTextFlash(0, tcbNow._work[1]);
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
									int bufNo = (tcbNow._work[13] + tcbNow._work[3]);
									int px = iTextCounter[bufNo];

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
							iData |= (bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff);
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
			int r = EvtStatus[tcbNow._work[1]].iActStatus[6];
			int g = EvtStatus[tcbNow._work[1]].iActStatus[7];
			int b = EvtStatus[tcbNow._work[1]].iActStatus[8];
			int cnt = 0;
			int i2;

			for (i2 = 0; i2 < 8; i2++) {
				RPG_TextCleaer(0, 6 + i2);
			}

			EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
			 
			_TKilx(1610614272, 1610614295);
			int y = 0;
			// one line task and one choice task per message
			for (i2 = 0; i2 < 3; i2++) {
				int bufNo = (tcbNow._work[1] << 2) + 1 + i2;
				bTxtData[bufNo] = null;
				bTxtData[bufNo] = GetPack_Binary(
						0,
						pSceneTextData,
						EvtStatus[tcbNow._work[1]].iActStatus[1 + i2]);
				int len = GetPack_Size(
						0,
						pSceneTextData,
						EvtStatus[tcbNow._work[1]].iActStatus[1 + i2], 0);
				if ((len > 0)
						&& (bTxtData[bufNo][0] & 0xff) != 0) {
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
					t._work[2] = cnt;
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
			// A tap on a row: the first moves the cursor there, a tap on the highlighted row
			// confirms it.
			for (int j = 0; j < 2; j++) {
				int row = iTouchPushY[j] / 12;
				if (iTouchPushX[j] > 10 && iTouchPushX[j] < 230 && iTouchPushY[j] >= 0 && row < EvtStatus[tcbNow._work[1]].iActWork[4]) {
					if (row == EvtStatus[tcbNow._work[1]].iActWork[5]) {
						iJoyTrig |= 0x100;
					} else {
						iJoyTrig &= ~0x200100;
						_RPG_SE_PLAY(0, 43);
						EvtStatus[tcbNow._work[1]].iActWork[5] = row;
					}
					break;
				}
			}
			if ((iJoyTrig & 0x40002) != 0) {
				 
				_RPG_SE_PLAY(0, 43);
				EvtStatus[tcbNow._work[1]].iActWork[5]--;
				if (EvtStatus[tcbNow._work[1]].iActWork[5] < 0) {
					EvtStatus[tcbNow._work[1]].iActWork[5] = EvtStatus[tcbNow._work[1]].iActWork[4] - 1;
				}
			} else if ((iJoyTrig & 0x1000040) != 0) {
				 
				_RPG_SE_PLAY(0, 43);
				EvtStatus[tcbNow._work[1]].iActWork[5] += 1;
				if (EvtStatus[tcbNow._work[1]].iActWork[5] >= EvtStatus[tcbNow._work[1]].iActWork[4]) {
					EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
				}
			} else if ((iJoyTrig & 0x200100) != 0) {
				_RPG_SE_PLAY(0, 43);
				_TKilx(1610614784, 1610614784);
				_TKilx(1610614272, 1610614295);
				for (int i2 = 0; i2 < 3; i2++) {
					bTxtData[(tcbNow._work[1] << 2) + 1 + i2] = null;
				}

				EvtStatus[tcbNow._work[1]].iEvtLocalPross = 3;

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

	/**
	 * Title, menu, start/resume, number display, battle special and controller handling run as one
	 * state machine on tcbNow.md. Each state sets the next md and resets lp to 0 so the following
	 * frame starts that state fresh.
	 */
	public void Game5(int md) {
		gameSwitch:
		switch (md) {
		case 608:	//タイトル表示

			tcbNow._work[13] = 0;
			tcbNow._work[14] = 0;

			iSaveSuspend = 0;
			bRpgItemBack = false;

			_TKilx(0x60040001, 0x60050000);
			RPG_BinarySprite(0, 0x60040001, 0x70000010, 0, 2, 299, 0, 0);
			tcbNow.md = 609;
			tcbNow.lp = 0;
			
			break;
		case 609:
			_TLoop(0x3c, 610);
			break;
		case 610:
			_RPG_BGM_PLAY(0, 1);

			_TKilx(0x60040001, 0x60050000);
			RPG_BinarySprite(0, 0x60040001, 0x70000010, 0, 2, 300, 0, 0);
			tcbNow.md = 611;
			tcbNow.lp = 0;

			
			break;
		case 611:
			
			_TLoop(0x28, 612);
			break;
		case 612:
			

			RPG_BinarySprite(0, 0x60040002, 0x70000010, 0, 2, 301, 0, 0);

			tcbNow.md = 613;
			tcbNow.lp = 0;
			break;
		case 613:
			_TLoop(4, 614);
			break;
		case 614:

			// Any tap on the title screen proceeds to the menu.
			if (iTouchPushX[0] > 0) {
				_TKilx(0x60040002, 0x60050000);
				tcbNow.md = 615;
				tcbNow.lp = 0;
			}
			break;
		case 615:		//メインメニュー作成
		{

			iDebugMode = 0;		//デバッグモードフラグ
			iTitleMenuNo = 0;

			tcbNow._work[13] = SaveData_Check(0,3);
			tcbNow._work[14] = SaveData_CheckAll(0);
			iDebugMode = Table_GetValue(0, pBinaryData[11], 0, 0, 0);
			iDebugCmdFlag = 0;
			
			
			if(iDebugMode != 0){
				//デバッグメニュー
				RPG_BinarySprite(0, 0x60040001, 0x70000012, 0, 2, 343, 0, 0);
			}
			
			if(tcbNow._work[14] != 0){
				
				tcbNow._work[10] = 5;
				if(tcbNow._work[13] == 0){
					RPG_BinarySprite(0, 0x60040001, 0x70000012, 0, 2, 303, 0, 0);
					tcbNow._work[12] = 3;	//選択肢
				}else{
					RPG_BinarySprite(0, 0x60040001, 0x70000012, 0, 2, 304, 0, 0);
					tcbNow._work[12] = 4;	//選択肢
				}
			}else{
				tcbNow._work[10] = 5;
				if(tcbNow._work[13] == 0){
					RPG_BinarySprite(0, 0x60040001, 0x70000012, 0, 2, 302, 0, 0);
					tcbNow._work[12] = 2;
				}else{
					RPG_BinarySprite(0, 0x60040001, 0x70000012, 0, 2, 298, 0, 0);
					tcbNow._work[12] = 4;
				}
			}
			TCB tcbSub = _TaskMake(2, 0x60040002);
			
			tcbSub._work[0] = 0;
			tcbSub._work[1] = 0;
			tcbSub._work[2] = 0;
			tcbSub._work[3] = 16;
			tcbSub._work[4] = 0x70000012;
			tcbSub._work[5] = 0;
			tcbSub._work[6] = -100;				//x
			tcbSub._work[7] = 30;					//y
			tcbSub._work[8] = 6;					//u
			tcbSub._work[9] = 26;					//v
			tcbSub._work[10] = 0;					//width
			tcbSub._work[11] = 0;					//height
			tcbSub._work[17] = 4;					//文字数
			tcbSub._work[20] = -1;
			iDebugCmdCounter = 0;
			iDebugCmdFlag = 0;		//コマンドフラグクリア

			tcbNow.md = 616;
			tcbNow.lp = 0;

			break;
		}
		case 616:

			//変数初期化
			iMapBGM = 1;
			tcbNow.md = 617;
			// Touch state is reset so that the tap which left the title cannot act on the menu.
			tcbNow.lp = 0;
			
			for(int i1 = 0;i1 < 5;i1++){
				_RPG_SE_PLAY(0,43);
				iTouchFlag[i1] = 0;
				iTouchPushX[i1] = -32000;
				iTouchPushY[i1] = -32000;
				iTouchX[i1] = 0;
				iTouchY[i1] = 0;
				tcbNow._work[11] = -1;			//前回の選択肢
			}
			break;
		case 617:
			
			
			_TLoop(0xd, 618);
			break;
		case 618:
			
			RPG_BinarySprite(0, 0x60040001, 0x70000012, 0, 2, 341, 0, 0);
			
			tcbNow.md = 619;
			tcbNow.lp = 0;
			break;
		case 619:
			
			{

				// The selection as it was before this frame's touches. A first tap only moves the
				// cursor; a second tap on the same item confirms it.
				int iOld = tcbNow._work[12];
				// _work[11] is -1 until the cursor has been drawn once, so touches are ignored
				// until then.
				if(tcbNow._work[11] >= 0){
					for(int i1 = 0;i1 < 2;i1++){
						int _tpx = iTouchPushX[i1];
						int _tpy = iTouchPushY[i1];
						if(iDebugMode != 0){
							//デバッグBOX
							int _x = Table_GetValue(0,pBinaryData[0],11,0x95,0);
							int _y = Table_GetValue(0,pBinaryData[0],11,0x95,1);
							int _w = Table_GetValue(0,pBinaryData[0],11,0x95,2);
							int _h = Table_GetValue(0,pBinaryData[0],11,0x95,3);
							// Edges are excluded: a touch exactly on the box border does not
							// count.
							if(_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy){
								_RPG_SE_PLAY(0,43);
								iDebugCmdFlag = 1;
								
								tcbNow.md = 625;
								tcbNow.lp = 0;
								break gameSwitch;
							}
						}
						//max sel
						for(int i = 0;i < tcbNow._work[10];i++){
							int _x = Table_GetValue(0,pBinaryData[0],11,0x60+i,0);
							int _y = Table_GetValue(0,pBinaryData[0],11,0x60+i,1);
							int _w = Table_GetValue(0,pBinaryData[0],11,0x60+i,2);
							int _h = Table_GetValue(0,pBinaryData[0],11,0x60+i,3);
							if(_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy){
								_RPG_SE_PLAY(0,43);
								// Items 0 and 1 open the URL in text buffer 30. State 620 then
								// waits 10 frames and returns to 619.
								switch(i){
								case 0:
								case 1:
									tcbNow.md = 620;

									tcbNow.lp = 0;
									
									sWebToURL = new String(cSceneTextBuf[30], 0, iSceneTextCounter[30]);	//URLをセット
									_TaskMake(14, 0x60040002);
									break gameSwitch;
								case 2:
									//はじめから
									if(iOld == i){
										tcbNow.md = 625;
										tcbNow.lp = 0;
										break gameSwitch;
									}else{
										tcbNow._work[12] = i;
									}
									break;
								case 3:
									// Item 3 works only when _work[14] (SaveData_CheckAll) is
									// nonzero, and item 4 only when _work[13] (SaveData_Check) is
									// nonzero. Otherwise the tap does nothing.
									if(tcbNow._work[14] != 0){

										if(iOld == i){
											tcbNow.md = 629;
											tcbNow.lp = 0;
											break gameSwitch;
										}else{
											tcbNow._work[12] = i;
										}
									}
									break;
								case 4:
									//つづきから
									if(tcbNow._work[13] != 0){
										if(iOld == i){
											tcbNow.md = 621;
											tcbNow.lp = 0;
											break gameSwitch;
										}else{
											tcbNow._work[12] = i;
										}
									}
									break;

								default:
									break;
								}
							}
						}
					}
				}
				
				// The cursor is redrawn only when the selection changes. No sound plays for the
				// very first placement.
				if(tcbNow._work[11] != tcbNow._work[12]){
					if(tcbNow._work[11] >= 0)_RPG_SE_PLAY(0,43);
					tcbNow._work[11] = tcbNow._work[12];
					_TKilx(0x60040015, 0x60040015);
					int x = Table_GetValue(0,pBinaryData[0],0xe,0xe0+tcbNow._work[12],0);
					int y = Table_GetValue(0,pBinaryData[0],0xe,0xe0+tcbNow._work[12],1);
					RPG_BinarySprite(0, 0x60040015, 0x70000013, 0, 2, 189, x, y);	//カーソルを合わせる
				}
			}
			break;
		case 620:
			_TLoop(10, 619);
			break;
		case 621:		//つづきから

			tcbNow.md = 622;
			tcbNow.lp = 0;

			break;
		case 622:
		{
			//------------------------------------------
			//ポップアップ
			//------------------------------------------
			_TKilx(0x60000E00, 0x60000EFF);

			TCB tcbSub = _TaskMake(28, 0x60000E00);
			tcbSub._work[0] = 7;
			tcbSub._work[1] = 1;
			tcbSub._work[12] = 0;
			tcbSub._work[23] = 0x70000100;
			iSceneFlag |= 0x10;
			tcbNow.md = 623;
			tcbNow.lp = 0;
			break;
		}
		case 623:
			if((iSceneFlag & 0x10) == 0){
				tcbNow.md = 624;
				tcbNow.lp = 0;
			}
			break;
		case 624:	//セーブデータから再開
		{

			//------------------------------------------
			//フラグクリア
			//------------------------------------------
			

			iNowSaveNo = 0;
			iPauseSave = false;
			bClrBack = true;
			bTaskSkip = false;	//タスクスキップフラグを初期化する
			bPause = false;
			bTaskRepeat = true;
			iTelopNo=0;
			int i1;
			for(i1 = 1; i1 < 9; i1++){
				Sprite_ReleaseImage(0,i1);		//テクスチャを削除する
				Sprite_Release(0,i1);			//スプライトを削除する
			}

			for(i1 = 0; i1 < 4; i1++){
				iBtlItemUse[i1] = 0;
			}
			
			for(i1 = 0; i1 < 40; i1++){
				RPG_TextCleaer(0,i1);
			}

			RPG_EventFlag_Clear(0);
			ClrFlags(0);
			ClrValue(0);

			iBattleMoney = 0;
			
			iRpgMoney = 0;
			iMapX[0] = 16;
			iMapY[0] = 16;
			iMapLX[0] = 0;
			iMapLY[0] = 0;
			iMapEncountStop = 0;
			iPlayTime = 0;
			_TKilx(0x20001000, 0x20009FFF);
			_TKilx(0x60000001, 0x600FFFFF);
			_TKilx(0x20009000, 0x20009000);
			GameData_Resume(0);
			// Layer 0 resumes on the world map. Other layers rebuild the event scene at the saved
			// position and direction.
			if(iMapWorldLayer == 0){
				_TaskMake(597,0x60000001);			//ワールドマップ
			}else{
				iFadeNo = 0;			//フェードイン
				

				RPG_EventScene_Setup(0,iSaveXpos,iSaveYpos,iSaveDire);
				
			}

			// This title task ends here. The scene created above takes over.
			_TKill();
			
			
			break;
		}
		case 625:
		{
			//------------------------------------------
			//フラグクリア
			//------------------------------------------

			iMyPage = 0;
			
			int i1;
			for(i1 = 0; i1 < 30; i1++){
				bItemListFlag[i1] = 0;
			}
			
			RPG_Status_Init(0);		//バトルで使用するステータスをセットアップ
			for(i1 = 0; i1 < 7; i1++){
				iStatus[7][i1] = -1;
				iStatus[3][i1] = 0;
				RPG_Special_FrameClear(0,i1);	//特殊効果フラグクリア
			}

			
			_TKilx(0x60000E00, 0x60000EFF);
			TCB tcbSub = _TaskMake(28, 0x60000E00);
			tcbSub._work[0] = 3;
			tcbSub._work[1] = 1;
			tcbSub._work[12] = 0;
			tcbSub._work[23] = 0x7000001A;
			iSceneFlag |= 0x10;
			tcbNow.md = 626;
			tcbNow.lp = 0;
			break;
		}
		case 626:
			if((iSceneFlag & 0x10) == 0){
				tcbNow.md = 627;
				tcbNow.lp = 0;
			}
			break;
			
		case 627:	//ゲームスタート
		{

			_TKilx(0x60000000, 0x600FFFFF);
			//クリア系命令
			RPG_EventFlag_Clear(0);
			ClrFlags(0);
			ClrValue(0);
			
			int i1;
			for(i1 = 0; i1 < 7; i1++){
				iStatus[7][i1] = -1;
			}

			for(i1 = 1; i1 < 9; i1++){
				Sprite_ReleaseImage(0,i1);		//テクスチャを削除する
				Sprite_Release(0,i1);			//スプライトを削除する
			}

			for(i1 = 0; i1 < 4; i1++){
				iBtlItemUse[i1] = 0;
			}
			
			for(i1 = 0; i1 < 40; i1++){
				RPG_TextCleaer(0,i1);
			}


			iBattleMoney = 0;
			
			iRpgMoney = 0;
			iMapX[0] = 16;
			iMapY[0] = 16;
			iMapLX[0] = 0;
			iMapLY[0] = 0;
			iMapEncountStop = 0;
			iPlayTime = 0;
			// The start time is taken only for a new game. On resume iPlayTime is reset here, then
			// restored by GameData_Resume.
			iStartTime = System.currentTimeMillis();
	
			// Debug mode runs state 628 directly to load the starting data from table 11.
			if(iDebugCmdFlag != 0){
				//デバッグ用の初期状態で開始

				Game(628);
				
			}else{

				RPG_Item_Init(0,17);
				iRpgPutAccessorie[1][3] = 3;

				iSetupNo = 0;
				int x = 4;
				int y = 5;
				int d = 0;		//初期状態0
				RPG_EventScene_Setup(0,x,y,d);
			
			}
			
			_TKill();
			
			break;
		}
		case 628:
		{
		
			int count = 0;
			int r = Table_GetRowCount(0,pBinaryData[11],1);	//パーティメンバーの並び

			//消去する
			int i1;
			int j;
			for(i1 = 0; i1 < 32; i1++){
				iRpgItem[i1] = 0;		//アイテム配置
			}
			for(i1 = 0; i1 < 8; i1++){
				iRpgCreast[i1] = 0;
			}
			
			for(i1 = 0; i1 < 150; i1++){
				iAccessorieCnt[i1] = 0;		//アクセサリ配置枚数
				iAccessorieCntBuf[i1] = 0;		//アクセサリ配置枚数
			}
			
			
			// Party rows are read in order, and a negative ID ends the list. count numbers the
			// members from 0 with no gaps.
			for(i1 = 0; i1 < r; i1++){
				if(Table_GetValue(0,pBinaryData[11],1,i1,0) < 0)break;
				iStatus[9][count] = Table_GetValue(0,pBinaryData[11],1,i1,0);	//ID

				iStatus[8][count] = Table_GetValue(0,pBinaryData[1],count+1, iStatus[9][count],1);	//画像ID

				iStatus[1][count] = RPG_Status_GetHPMax(0,0,count);
				iStatus[2][count] = RPG_Status_GetMPMax(0,0,count);

				iRpgPutAccessorie[count][0] = Table_GetValue(0,pBinaryData[11],1,i1,1);
				iRpgPutAccessorie[count][1] = Table_GetValue(0,pBinaryData[11],1,i1,2);
				iRpgPutAccessorie[count][2] = Table_GetValue(0,pBinaryData[11],1,i1,3);
				iRpgPutAccessorie[count][3] = Table_GetValue(0,pBinaryData[11],1,i1,4);
				for(j = 0; j < 8; j++){
					iStatus[j+47][count] = Table_GetValue(0,pBinaryData[11],1,i1,j+5);			//パラメータ
					iStatus[j+10][count] = Table_GetValue(0,pBinaryData[1],8, iStatus[j+47][count],j+1);	//ランク
				}
				count++;
			}

			//アイテム配置
			r = Table_GetRowCount(0,pBinaryData[11],2);
			for(i1 = 0; i1 < r; i1++){
				int no = Table_GetValue(0,pBinaryData[11],2,i1,0);
				if(no < 0)break;
				// The += means duplicate rows for the same item add together.
				iRpgItem[no] += Table_GetValue(0,pBinaryData[11],2,i1,1);
				RPG_Reference_SetFlag(0,1,no);
			}

			//アクセサリ配置
			r = Table_GetRowCount(0,pBinaryData[11],3);
			for(i1 = 0; i1 < r; i1++){
				int no = Table_GetValue(0,pBinaryData[11],3,i1,0);
				if(no < 0)break;
				iAccessorieCnt[no] += Table_GetValue(0,pBinaryData[11],3,i1,1);
				RPG_Reference_SetFlag(0,0,no);
			}
			

			r = Table_GetRowCount(0,pBinaryData[11],7);
			for(i1 = 0; i1 < r; i1++){
				int no = Table_GetValue(0,pBinaryData[11],7,i1,0);
				// Unlike the other lists, this one has no negative-ID stop, and it writes one
				// entry per row.
				iRpgCreast[i1] = (byte)no;
				RPG_Reference_SetFlag(0,2,i1);
			}
			
			
			r = Table_GetRowCount(0,pBinaryData[11],4);
			for(i1 = 0; i1 < r; i1++){
				int no = Table_GetValue(0,pBinaryData[11],4,i1,0);
				if(no < 0)break;
				SetFlags(0,no,Table_GetValue(0,pBinaryData[11],4,i1,1));
			}
			
			r = Table_GetRowCount(0,pBinaryData[11],5);
			for(i1 = 0; i1 < r; i1++){
				int no = Table_GetValue(0,pBinaryData[11],5,i1,0);
				if(no < 0)break;
				SetVul(0,no,Table_GetValue(0,pBinaryData[11],5,i1,1));
			}
			
			j = 0;
			// Builds the party order from five flags. Flags 1,0,1,0,0 give iStatus[7] =
			// {0,2,-1,-1,-1}. Because j never exceeds i1, clearing slot i1 cannot erase an entry
			// already written.
			for(i1 = 0; i1 < 5; i1++){
				int no = Table_GetValue(0,pBinaryData[11],6,5,i1);
				iStatus[7][i1] = -1;
				if(no != 0){
					iStatus[7][j] = i1;		//パーティメンバー
					j++;
				}
			}
			iMapEncountStop = Table_GetValue(0,pBinaryData[11],6,4,0);
			iSetupNo = Table_GetValue(0,pBinaryData[11],6,0,0);
			int x = Table_GetValue(0,pBinaryData[11],6,1,0);
			int y = Table_GetValue(0,pBinaryData[11],6,2,0);
			int d = Table_GetValue(0,pBinaryData[11],6,3,0);
			RPG_EventScene_Setup(0,x,y,d);
			break;
		}
		case 629:
		{


			//------------------------------------------
			//ポップアップ表示
			//------------------------------------------
			iTitleMenuReturn = 1;
			// Pauses other tasks while the popup is open. State 630 undoes this.
			bTaskSkip = true;
			bPause = true;
			
			_TKilx(0x20008000, 0x20008FFF);
		
			TCB tcbSub = _TaskMake(562, 0x20008000);	//ポップアップ表示
			tcbSub._work[0] = 1;

		
			tcbNow.md = 630;
			tcbNow.lp = 0;
			break;
		}

		case 630:
			//------------------------------------------
			//きりかえ
			//------------------------------------------
			bTaskSkip = false;	//タスクスキップフラグを初期化する
			bPause = false;
			tcbNow.md = 619;
			tcbNow.lp = 0;
			tcbNow._work[11] = -1;
			iTitleMenuReturn = 0;
			break;
		case 631:	//タイトルへ戻る
		{
			//------------------------------------------
			//フラグクリア
			//------------------------------------------
			
			_TKilx(0x20001000, 0x20009FFF);
			_TKilx(0x60000001, 0x600FFFFF);
			_TKilx(0x20009000, 0x20009000);
			bClrBack = true;
			bTaskSkip = false;	//タスクスキップフラグを初期化する
			bPause = false;
			bTaskRepeat = true;
			iFadeNo = 0;			//フェードイン
			int i1;
			for(i1 = 0; i1 < 200; i1++){
				SceneFlags[i1] = 0;
			}
			for(i1 = 0; i1 < 128; i1++){
				SceneValue[i1] = 0;
			}
			Sprite_ReleaseImage(0,0);		//テクスチャを削除する
			Sprite_ReleaseImage(0,1);		//テクスチャを削除する
			Sprite_ReleaseImage(0,2);		//テクスチャを削除する
			Sprite_ReleaseImage(0,3);		//テクスチャを削除する
			Sprite_ReleaseImage(0,4);		//テクスチャを削除する
			Sprite_ReleaseImage(0,5);		//テクスチャを削除する
			Sprite_ReleaseImage(0,6);		//テクスチャを削除する
			Sprite_ReleaseImage(0,7);		//テクスチャを削除する
			for(i1 = 2; i1 < 7; i1++){
				Sprite_Release(0,i1);			//スプライト削除
			}
			
			_TaskMake(608, 0x60040000);	//タイトル


			break;
		}
		case 632:		//数値表示
			switch (tcbNow._work[3]) {
			case 0:		//一発表示
				tcbNow._work[10] = tcbNow._work[4];
				tcbNow.md = 633;
				tcbNow.lp = 0;
				break;
			case 1:		//定期監視
				// One less than the watched value, so the first pass of 635 always sees a change
				// and draws immediately.
				tcbNow._work[10] = SceneValue[tcbNow._work[4]] - 1;
				tcbNow.md = 635;
				tcbNow.lp = 0;
				break;
			default:
				break;
			}
			
			Game(tcbNow.md);
			break;
		case 633:
		{


			int flag = 0;
			// Only the shown digits are kept. With keta 1000 the value is taken modulo 10000, so
			// 12345 displays as 2345.
			int num = tcbNow._work[10] % (tcbNow._work[5] * 10);	//表示したい変数
			int keta = tcbNow._work[5];
			int base = tcbNow._work[8] * 10;		//テクスチャID

			int _x = tcbNow._work[1];		//x座標
			int _y = tcbNow._work[2];		//y座標

			int spflag = 0;

			
			// Bit 1 of _work[7] picks the alternate digit set, 40 textures further on. It also
			// kills this task, so the number is drawn only once.
			if((tcbNow._work[7] & 1) != 0){
				base += 40;
				spflag |= 1;
				_TKill();
			}

			// Leading zeros are suppressed, but the last digit is always drawn. _x still advances
			// for skipped digits, so numbers stay right-aligned: 45 with keta 1000 is drawn in the
			// third and fourth slots.
			for (int i = 0; i < 8; i++) {
				if (keta > 0) {
					int w = num / keta;
					if(flag != 0 || w != 0 || keta == 1){
						TableSpriteBase(0, tcbNow.prio,tcbNow._work[0],0, 10, base + w, _x, _y, spflag, 0);
						flag = 1;
					}
					
					_x += tcbNow._work[9];
					num %= keta;
					keta /= 10;
				}
			}

			tcbNow.md = 634;
			tcbNow.lp = 0;
			break;
		}

		case 635:
		
			// Redraws only when the watched SceneValue entry has changed since the last draw.
			if(tcbNow._work[10] != SceneValue[tcbNow._work[4]]){
			
				int flag = 0;
				int num = SceneValue[tcbNow._work[4]] % (tcbNow._work[5] * 10);	//表示したい変数
				int keta = tcbNow._work[5];
				int base = tcbNow._work[8] * 10;		//テクスチャID
	
				int _x = tcbNow._work[1];		//x座標
				int _y = tcbNow._work[2];		//y座標

				int spflag = 0;

				// Old digits sit on prio+1. They are removed first so a shorter number leaves no
				// stale digits behind.
				_TKilx(tcbNow.prio + 1, tcbNow.prio + 1);
	


				if((tcbNow._work[7] & 1) != 0){
					base += 40;
					spflag |= 1;
				}

				
				for (int i = 0; i < 8; i++) {
					if (keta > 0) {
						int w = num / keta;
						if(flag != 0 || w != 0 || keta == 1){
							TableSpriteBase(0, tcbNow.prio + 1,tcbNow._work[0], 0, 10, base + w, _x, _y, spflag, 0);
							flag = 1;
						}
	
						_x += tcbNow._work[9];
						num %= keta;
						keta /= 10;
					}
				}
	
				tcbNow._work[10] = SceneValue[tcbNow._work[4]];
			}
			
			break;
		case 636:

			// A positive _work[1] shows a popup first. Otherwise the task goes straight to
			// waiting.
			if(tcbNow._work[1] > 0){
				tcbNow.md = 637;
				tcbNow.lp = 0;
			}else{
				tcbNow.md = 638;
				tcbNow.lp = 0;
			}
			break;
		case 637:
		{

			// Other scene tasks are suspended while the popup is shown.
			_Tskipx(0x60000001, 0x6000FFFF, 0xff );

			//もし動いている場合は終了させる
			_TKilx(tcbNow._work[0], tcbNow._work[0] + 0xff);

			TCB tcbSub = _TaskMake(28, tcbNow._work[0]);
			tcbSub._work[0] = tcbNow._work[1];
			tcbSub._work[1] = tcbNow._work[2];
			tcbSub._work[12] = tcbNow._work[3];
			tcbSub._work[23] = 0x7000001A;
			iSceneFlag |= 0x10;
			tcbNow.md = 638;
			tcbNow.lp = 0;
			break;
		}
		case 638:
			bClrBack = true;

			if((iSceneFlag & 0x10) == 0){

				// With a telop active, the task ends without resuming the skipped tasks.
				if(iTelopNo > 0){
					_TKill();
				}else{

					_Tskipx(0x60000001, 0x60001000, 0x0 );
					_TKill();
				}

			}
			break;
		case 639: //スペシャル

			// Counts specials still running. It is incremented here and decremented in 642, so it
			// returns to zero only when every special has finished.
			iSpecialEnd++;
			tcbNow._work[15] = 0;		//カウンター
			tcbNow._work[16] = _RPGBATTLE_DEATH_CHECK(0,tcbNow._work[2]);	//死亡チェック
			tcbNow._work[17] = 0;		//死亡時も適用するか

			tcbNow.md = 640;
			tcbNow.lp = 0;
			// Runs 640 in this same frame instead of waiting a tick.
			Game(tcbNow.md);	//即実行
			break;
		case 640:
		{
			
			int ret = 0;

			int tp = tcbNow.prio;
			// Type and value are stored in pairs from slot 5 on. _work[15] picks the pair: 0 gives
			// slots 5 and 6, and 2 gives slots 9 and 10.
			int type = tcbNow._work[(tcbNow._work[15] << 1) + 5];	//type idの１個とおきに入ってる
			int val = tcbNow._work[(tcbNow._work[15] << 1) + 6];	//値の１個とおきに入ってる
			int frame = tcbNow._work[13];
			
			int status_x = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1] + 4,0);	//ステータスBOX座標を取得
			int status_y = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1] + 4,1);


			switch(type){

			case 1:	//HP	キャラクタに対して処理
			{

				// A dead target is skipped unless an earlier type 10 entry allowed it.
				if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[2]) != 0 && tcbNow._work[17] == 0)break;
			
				TCB tcbSub;
				int r;
				if(tcbNow._work[3] == 0){
					_TKilx(tp + 1, tp + 0xe);

					tcbSub = _TaskMake(632,tp + 1);
					tcbSub._work[0] = tcbNow._work[4];

					if(tcbNow._work[1] < 7){
						tcbSub._work[1] = RPG_Status_GetXPos(0,0,tcbNow._work[1]) - 18;	//xpos
						tcbSub._work[2] = RPG_Status_GetYPos(0,0,tcbNow._work[1]);	//ypos
						r = RPG_Status_GetHPMax(0,0,tcbNow._work[2]);
					}else{
						tcbSub._work[1] = RPG_Status_GetXPos(0,1,tcbNow._work[1]) - 18;	//xpos
						tcbSub._work[2] = RPG_Status_GetYPos(0,1,tcbNow._work[1]);	//ypos
						r = RPG_Status_GetHPMax(0,1,tcbNow._work[1]);
					}
					
					tcbSub._work[3] = 0;		//一発表示
					tcbSub._work[4] = val;		//表示変数
					tcbSub._work[5] = 1000;		//桁
					tcbSub._work[6] = 1;
					tcbSub._work[7] = 1;		//表示後に終了
					tcbSub._work[8] = 3;		//テクスチャ番号
					tcbSub._work[9] = 9;		//文字間隔
					ret = 1;

				}else{

					if(tcbNow._work[1] < 7){
						r = RPG_Status_GetHPMax(0,0,tcbNow._work[2]);
					}else{
						r = RPG_Status_GetHPMax(0,1,tcbNow._work[1]);
					}

				}

				//iStatusの上限値を超えないようにする
				iStatus[1][tcbNow._work[2]] += val;
				// Healing is clamped to the maximum. Negative values are not clamped here.
				if(r < iStatus[1][tcbNow._work[2]])iStatus[1][tcbNow._work[2]] = r;

				SceneValue[tcbNow._work[1] + 0x41]	//メンバーHPを更新
				= iStatus[1][tcbNow._work[2]];
				
				if(tcbNow._work[3] == 0){

					if(tcbNow._work[1] < 7){
					
						int x = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1] + 0xc,0) + status_x;		//ステータス表示XY
						int y = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1] + 0xc,1) + status_y;
	
						_RPG_HP_DRAW(0,tcbNow._work[2],
								0x60012100 + (tcbNow._work[2] << 1), 0x400000C0, 1,
								tcbNow._work[1] + 0x41,	//HPの id
								1000,
								0,
								x,y,	//x,y
								0,0,
								8);
						_RPGBATTLE_PLAYER_DRAW_INIT(0,tcbNow._work[1],tcbNow._work[2]);	//キャラクタ状態変更
					}
					
					// _work[16] was taken before the HP change in 639. A target that was dead then
					// is revived here and its DEATH bit is cleared.
					if(tcbNow._work[16] != 0 && tcbNow._work[1] < 7){	//死亡チェック
						
						_TKilx(0x60010300 + tcbNow._work[2], 0x60010300 + tcbNow._work[2]);
						tcbSub = _TaskMake(399,0x60010300 + tcbNow._work[2]);
						tcbSub._work[1] = tcbNow._work[1];
						tcbSub._work[2] = tcbNow._work[2];
						iStatus[5][tcbNow._work[2]] &= ~0x1000;		//DEATHを解除
					}
				}

				break;
			}
			case 2:	//MP	キャラクタに対して処理


				if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[2]) == 0){
				
					int r;
					if(tcbNow._work[3] == 0){
						_TKilx(tp + 1, tp + 0xe);
	
						TCB tcbSub = _TaskMake(632,tp + 1);
						tcbSub._work[0] = tcbNow._work[4];
	
						if(tcbNow._work[1] < 7){
							tcbSub._work[1] = RPG_Status_GetXPos(0,0,tcbNow._work[1]) - 18;	//xpos
							tcbSub._work[2] = RPG_Status_GetYPos(0,0,tcbNow._work[1]);	//ypos
							r = RPG_Status_GetMPMax(0,0,tcbNow._work[2]);
						}else{
							tcbSub._work[1] = RPG_Status_GetXPos(0,1,tcbNow._work[1]) - 18;	//xpos
							tcbSub._work[2] = RPG_Status_GetYPos(0,1,tcbNow._work[1]);	//ypos
							r = RPG_Status_GetMPMax(0,1,tcbNow._work[1]);
						}
						tcbSub._work[3] = 0;		//一発表示
						tcbSub._work[4] = val;		//表示変数
						tcbSub._work[5] = 1000;		//桁
						tcbSub._work[6] = 1;
						tcbSub._work[7] = 1;		//表示後に終了
						tcbSub._work[8] = 3;		//テクスチャ番号
						tcbSub._work[9] = 9;		//文字間隔
						ret = 1;

					}else{

						if(tcbNow._work[1] < 7){
							r = RPG_Status_GetMPMax(0,0,tcbNow._work[2]);
						}else{
							r = RPG_Status_GetMPMax(0,1,tcbNow._work[1]);
						}

					}

					//iStatusの上限値を超えないようにする
					iStatus[2][tcbNow._work[2]] += val;
					if(r < iStatus[2][tcbNow._work[2]])iStatus[2][tcbNow._work[2]] = r;

					
					if(tcbNow._work[3] == 0){

						if(tcbNow._work[1] < 7){
							int x = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1] + 0x10,0) + status_x;		//ステータス表示XY
							int y = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1] + 0x10,1) + status_y;
		
							_RPG_NUMBER_DRAW2(0,0x60012300 + (tcbNow._work[2] << 1),
									0x400000C0, 1,
									tcbNow._work[1] + 0x46,
									100,
									0,
									x,y,	//x,y
									0,0,
									8);
						}
						SceneValue[tcbNow._work[1] + 0x46]	//メンバーMPを更新
						= iStatus[2][tcbNow._work[2]];
					}
				}
				break;

			case 10:

				// Lets later HP entries in the same special apply to a dead target. It must come
				// in an earlier pair than the HP entry to take effect.
				tcbNow._work[17] = 1;
				
				break;
				
			case 14:
				if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[2]) == 0 && tcbNow._work[14] == 0){
					// Timed status effects store their duration and strength indexed by type. Type
					// 19 clears types 14 to 17.
					iBattleStatusFrame[tcbNow._work[2]][type] = frame;
					iBattleStatusValue[tcbNow._work[2]][type] = val;

					if(tcbNow._work[1] < 7){
						RPG_Active_Clear(0,tcbNow._work[1],tcbNow._work[2]);
						RPG_Active_Change(0,tcbNow._work[1],tcbNow._work[2],0);
						_RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],true);
					}
				}
				
				break;
			case 15:
			case 16:
			case 17:

				if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[2]) == 0 && tcbNow._work[14] == 0){
					iBattleStatusFrame[tcbNow._work[2]][type] = frame;
					iBattleStatusValue[tcbNow._work[2]][type] = val;

					if(tcbNow._work[1] < 7){
						_RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],true);
					}
				}
				
				break;
				
			case 19:	//解除

				iBattleStatusFrame[tcbNow._work[2]][14] = 0;
				iBattleStatusFrame[tcbNow._work[2]][15] = 0;
				iBattleStatusFrame[tcbNow._work[2]][16] = 0;
				iBattleStatusFrame[tcbNow._work[2]][17] = 0;

				if(tcbNow._work[1] < 7){
					_RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],false);
					_RPGBATTLE_PLAYER_DRAW_INIT(0,tcbNow._work[1],tcbNow._work[2]);	//キャラクタ状態変更
				}
				break;
				
			case 20:
			case 21:
			case 22:
			case 23:
				
				if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[2]) == 0){
					iBattleStatusFrame[tcbNow._work[2]][type] = frame;
					iBattleStatusValue[tcbNow._work[2]][type] = val;
				}
				break;
				
			case 24:
			case 25:
			case 26:
			case 27:
				
				if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[2]) == 0){
					iBattleStatusFrame[tcbNow._work[2]][type] = frame;
					iBattleStatusValue[tcbNow._work[2]][type] = val;
				}
				break;

			default:
				break;
			}
			
			// With no number popup there is nothing to wait for, so the 10-frame wait in 641 is
			// skipped and 642 runs at once.
			if(ret == 0){
				tcbNow.md = 642;
				tcbNow.lp = 0;
				Game(tcbNow.md);	//即実行
				break;
			}
			
			tcbNow.md = 641;
			tcbNow.lp = 0;
			break;
		}
		case 641:
			_TLoop(0x0a, 642);
			break;
		case 642:
			

			tcbNow._work[15]++;
			// At most four pairs are processed, covering slots 5 through 12.
			if(tcbNow._work[15] < 4){
				tcbNow.md = 640;
				tcbNow.lp = 0;
				break;
			}
			//状態異常更新
			_RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],true);
			iSpecialEnd--;
			_TKill();
			break;
		case 643:	//コントローラーの再セットアップ
		{
			
			//-------------------------------
			//表示
			//-------------------------------
			int tp = tcbNow.prio + 1;

			_TKilx(tp, tp);
			
			
			tcbNow._work[0] = iControllerType;
			
			// _work[0] remembers the layout that was set up. States 644 to 647 return here
			// whenever iControllerType changes.
			switch(iControllerType){
			case 0:		//ノーマル
				tcbNow.md = 646;
				tcbNow.lp = 0;
				break;
			case 1:	//ドラクエ
				
				// The left pad graphic shifts with iScreenOffsetX so it stays at the screen edge.
				TableSprite(0, tp,0x70000020, 0, 2, 179, 0 - (iScreenOffsetX + 48), 0);
				TableSprite(0, tp,0x70000020, 0, 2, 180, 0 - 48, 0);

				tcbNow.md = 644;
				tcbNow.lp = 0;
				break;
			case 2:	//全画面
				tcbNow.md = 645;
				tcbNow.lp = 0;
				break;
			case 4:
				tcbNow.md = 647;
				tcbNow.lp = 0;
				break;
				
			default:
				break;
			}
			
			break;
		}
		case 644:		//ドラクエ
		{
			
			int tp = tcbNow.prio + 1;
			if(tcbNow._work[0] != iControllerType){
				_TKilx(tp, tp);
				tcbNow.md = 643;
				tcbNow.lp = 0;
				break;
			}

			for(int i1 = 0;i1 < 2;i1++){
				int _tpx = iTouchPushX[i1];
				int _tpy = iTouchPushY[i1];
				int _tx = iTouchX[i1];
				int _ty = iTouchY[i1];
				
				
				int _x = Table_GetValue(0,pBinaryData[0],0xb,10,0);
				int _y = Table_GetValue(0,pBinaryData[0],0xb,10,1);
				int _w = Table_GetValue(0,pBinaryData[0],0xb,10,2);
				int _h = Table_GetValue(0,pBinaryData[0],0xb,10,3);
				
				boolean ret = false;
				if(_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy){
					
					//スタートでポーズさせる
					
					if(bPause == false){
						_RPG_SE_PLAY(0,43);
						bPause = true;
						_TKilx(0x20001000, 0x20004FFF);
						_TaskMake(503, 0x20001000);	//ポーズ画面生成
					}
					break;
				}
				
				for(int i = 0;i < 4;i++){
					// Pad boxes are moved by the screen offset, matching the drawn pad graphic.
					_x = Table_GetValue(0,pBinaryData[0],0xb,i,0) - iScreenOffsetX;
					_y = Table_GetValue(0,pBinaryData[0],0xb,i,1);
					_w = Table_GetValue(0,pBinaryData[0],0xb,i,2);
					_h = Table_GetValue(0,pBinaryData[0],0xb,i,3);

					
					if(_x < _tx && _x + _w > _tx && _y < _ty && _y + _h > _ty){
						
						switch(i){
						case 0:	//UP
							iJoyTrig |= 2;
							break;
						case 1:	//DOWN
							iJoyTrig |= 4;
							break;
						case 2:	//RIGHT
							iJoyTrig |= 0x40;
							break;
						case 3:	//LEFT
							iJoyTrig |= 0x20;
							break;
						default:
							break;
						}
						ret = true;
						break;
					}

				}
				
				
				// A tap outside the pad counts as the action button.
				if(ret == false && _tpx >= 0 && _tpy >= 0){
					iJoyTrig |= 0x100;
				}
				
				
			}
			break;
		}
			
		case 645:		//全画面
		{

			//-------------------------------
			//処理
			//-------------------------------
			if(tcbNow._work[0] != iControllerType){
				tcbNow.md = 643;
				tcbNow.lp = 0;
				break;
			}

			int _x = Table_GetValue(0,pBinaryData[0],0xb,8,0);
			int _y = Table_GetValue(0,pBinaryData[0],0xb,8,1);
			int _w = Table_GetValue(0,pBinaryData[0],0xb,8,2);
			int _h = Table_GetValue(0,pBinaryData[0],0xb,8,3);
			
			for(int i1 = 0;i1 < 2;i1++){
				// Touches are converted to screen coordinates before the full-screen box test.
				int _tpx = iTouchPushX[i1] - iScreenOffsetX;
				int _tpy = iTouchPushY[i1] - iScreenOffsetY;
				
				if(_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy){

					iJoyTrig |= 0x100;
				}
		
			}
			
			break;
		}

		case 646:		//ノーマル

			//-------------------------------
			//処理
			//-------------------------------
			if(tcbNow._work[0] != iControllerType){
				int tp = tcbNow.prio + 1;
				_TKilx(tp, tp);
				tcbNow.md = 643;
				tcbNow.lp = 0;
			}

			break;
			
		case 647:
			//-------------------------------
			//処理
			//-------------------------------
			if(tcbNow._work[0] != iControllerType){
				tcbNow.md = 643;
				tcbNow.lp = 0;
				break;
			}

			
			break;
		default:
			break;
		}
	}
	
/**
 * Task-mode dispatcher: each case is one state of the task in tcbNow, and a task moves on by
 * setting tcbNow.md and resetting tcbNow.lp.
 */
public void Game6(int md)
{
	int tp, op;

	int i;
	int c, x, y;
	
	boolean bRet = false;
	
	TCB	tcb;
	
	switch(md) {
	case 469:
		{
			RPG_Map_Setup(0, tcbNow._work[2]);
			iMapDataNo[tcbNow._work[3]] = tcbNow._work[2];
			if(tcbNow._work[6] == 1) {
				iMapX[tcbNow._work[3]] = tcbNow._work[4];
				iMapY[tcbNow._work[3]] = tcbNow._work[5];
				iMapLX[tcbNow._work[3]] = 0;
				iMapLY[tcbNow._work[3]] = 0;

			}
			for(i=0; i<iMapDataLayerCnt[tcbNow._work[2]]; ++i) {
				// Child tasks run at prio+1 so each layer executes after this setup task; one
				// child is made per layer of the map in _work[2].
				tcb = _TaskMake(470, tcbNow.prio+1);
				// Layer i takes its frame number from _work[i], so _work[0..layerCount-1] must
				// hold frame numbers; with three or more layers these slots overlap the map and
				// slot arguments in _work[2] and _work[3].
				tcb._work[0] = tcbNow._work[i];
				tcb._work[1] = i;
				tcb._work[2] = tcbNow._work[2];
				tcb._work[3] = tcbNow._work[3];
// 実行順をレイヤー順になるようにPRIO＋１
			}
		RPG_Map_SetImage(0, tcbNow._work[2]);
		// This setup task ends once its layer children exist; the children go on running by
		// themselves.
		_TKill();
		}
		break;
	case 470:
		{
			// The map number is read from the slot again rather than taken from _work[2], so the
			// image follows whichever map the slot holds now.
			int mapno = iMapDataNo[tcbNow._work[3]];
			_SetAct(2, iMapDataImageNo[mapno][tcbNow._work[1]]);
			_SetObj(tcbNow._work[0]);
			objExec.work[1] = tcbNow._work[2];		// 映像番号
			objExec.work[2] = tcbNow._work[1];		// レイヤー番号
			// Position is the base offset plus the local offset; case 471 repeats this every frame
			// so the layer follows scrolling.
			objExec.work[3] = iMapX[tcbNow._work[3]] + iMapLX[tcbNow._work[3]];	//xpos
			objExec.work[4] = iMapY[tcbNow._work[3]] + iMapLY[tcbNow._work[3]];	//ypos
			tcbNow.md = 471;
			tcbNow.lp = 0;
		}
		break;
	case 471:
		objExec.work[3] = iMapX[tcbNow._work[3]] + iMapLX[tcbNow._work[3]];
		objExec.work[4] = iMapY[tcbNow._work[3]] + iMapLY[tcbNow._work[3]];
		break;
	case 472:		// ミニマップ生成(引数：ミニマップで設定したフレーム番号、移動する表示優先順位、幅、高さ)
		_SetAct(132,0);
		_SetObj(tcbNow._work[1]);		// オブジェクトの親子指定があれば。。
		objExec.ano = tcbNow._work[2];		// アニメ番号
		objExec.imgw = tcbNow._work[3];		//幅
		objExec.imgh = tcbNow._work[4];		//高さ
		iRMapScrollX = 0;
		iRMapScrollY = 0;
		// Map size in display pixels is (cells - 2) * 4, e.g. a width of 62 gives 240, which still
		// fits without scrolling.
		tcbNow._work[10] = (tcbNow._work[3] - 2) * 4;
		tcbNow._work[11] = (tcbNow._work[4] - 2) * 4;
		tcbNow._work[12] = 0;	// スクロールフラグ
		tcbNow._work[13] = 0;	// 一度再描画させる
		objExec.work[3] = 1;		//スケール水平
		objExec.work[4] = 1;		//スケールアップ
		if(tcbNow._work[10] > 240) {
			bRet = true;
			tcbNow._work[12] |= 1;
			iRMapScrollX = 0;
		} else {
			// A map that fits is centred, e.g. a width of 200 gives an offset of 20.
			iRMapScrollX = ((240 - tcbNow._work[10]) / 2);
		}
		objExec.imgx = iRMapScrollX;
		if(tcbNow._work[11] > 240) {
			bRet = true;
			tcbNow._work[12] |= 2;
			iRMapScrollY = 0;
		} else {
			iRMapScrollY = ((240 - tcbNow._work[11]) / 2);
		}
		objExec.imgy = iRMapScrollY;
		
		if(bRet == true) {
			// スクロール有
			tcbNow.md = 474;
			tcbNow.lp = 0;
		} else {
			// スクロール無
			tcbNow.md = 473;
			tcbNow.lp = 0;
		}
		objExec.work[1] = PlayerStatus.iXpos;		//　プレイヤーＸ座標
		objExec.work[2] = PlayerStatus.iYpos;		// プレイヤーＹ座標
		// The chosen mode runs at once so the first frame is already placed correctly.
		Game(tcbNow.md);
		break;
	case 473:
		objExec.work[3] = 1;		//スケール水平
		objExec.work[4] = 1;		//スケールアップ
		break;
	case 474:
		if((tcbNow._work[12] & 1) != 0) {
			// Centres the view on the player, whose position is divided by 4 into map pixels, then
			// clamps it to the range 0 to size-236.
			iRMapScrollX = (objExec.work[1] / 4) - 120;
			if(iRMapScrollX < 0)
				iRMapScrollX = 0;
			if((tcbNow._work[10] - iRMapScrollX) < 236) {
				iRMapScrollX = tcbNow._work[10] - 236;
			}
		}
		if((tcbNow._work[12] & 2) != 0) {
			iRMapScrollY = (objExec.work[2] / 4) - 120;
			if(iRMapScrollY < 0)
				iRMapScrollY = 0;
			if((tcbNow._work[11] - iRMapScrollY) < 236) {
				iRMapScrollY = tcbNow._work[11] - 236;
			}
		}
		tcbNow.md = 475;
		tcbNow.lp = 0;
		Game(tcbNow.md);
		break;
	case 475:
		{
			int _x = iRMapScrollX;
			int _y = iRMapScrollY;

			if((tcbNow._work[12] & 1) != 0) {
				// Each direction tests two input bits, and left/up take precedence over
				// right/down.
				if((iJoyOnTrig & 0x100004) != 0) {
					iRMapScrollX -=4;
					if(iRMapScrollX < 0) {
						iRMapScrollX = 0;
					}
				} else if((iJoyOnTrig & 0x400020) != 0) {
					iRMapScrollX +=4;
					if((tcbNow._work[10] - iRMapScrollX) < 236) {
						iRMapScrollX = tcbNow._work[10] - 236;
					}
				}
				// _work[13] == 0 forces one redraw of the arrows on the first pass even when
				// nothing has moved.
				if(_x != iRMapScrollX || tcbNow._work[13] == 0) {
					objExec.work[3] = (iRMapScrollX / 4);		// スケールアップ水平
					// Arrow sprites at prio+1 (horizontal) and prio+2 (vertical) are removed
					// before being redrawn, so they never pile up.
					_TKilx(tcbNow.prio + 1, tcbNow.prio + 1);
					if(iRMapScrollX > 0) {	// 左へスクロール可能
						RPG_BinarySprite(0, tcbNow.prio + 1, tcbNow._work[1] + 3, 0, 2, 40, 2, 91);
					}
					if((tcbNow._work[10] - iRMapScrollX) > 236) {	// 右へスクロール可能
						RPG_BinarySprite(0, tcbNow.prio + 1, tcbNow._work[1] + 3, 0, 2, 41, 226, 91);
					}
				}
			}
			if((tcbNow._work[12] & 2) != 0) {
				if((iJoyOnTrig & 0x40002) != 0) {
					iRMapScrollY -=4;
					if(iRMapScrollY < 0) {
						iRMapScrollY = 0;
					}
				} else if((iJoyOnTrig & 0x1000040) != 0) {
					iRMapScrollY +=4;
					if((tcbNow._work[11] - iRMapScrollY) < 236) {
						iRMapScrollY = tcbNow._work[11] - 236;
					}
				}
				if(_y != iRMapScrollY || tcbNow._work[13] == 0) {
					objExec.work[4] = (iRMapScrollY / 4);		// スケールアップ垂直
					_TKilx(tcbNow.prio + 2, tcbNow.prio + 2);
					if(iRMapScrollY > 0) {	// 上へスクロール可能
						RPG_BinarySprite(0, tcbNow.prio + 2, tcbNow._work[1] + 3, 0, 2, 42, 110, 2);
					}
					if((tcbNow._work[11] - iRMapScrollY) > 236) {	// 下へスクロール可能
						RPG_BinarySprite(0, tcbNow.prio + 2, tcbNow._work[1] + 3, 0, 2, 43, 110, 226);
					}
				}
			}
			tcbNow._work[13] = 1;	// 再描画済み
		}
		break;
	case 476:		// ミニワールドマップ
		tcb = _TaskMake(477, tcbNow.prio+1);
		tcb._work[0] = tcbNow._work[0];		// フレーム番号
		tcb._work[1] = 166;		// X座標
		tcb._work[2] = 166;		// Y座標
		tcb._work[3] = iMapDataX[iMapNo] * 32;		// MAPの幅
		tcb._work[4] = iMapDataY[iMapNo] * 32;		// MAPの高さ
		tcb._work[5] = 72;		//幅
		tcb._work[6] = 72;		//高さ
		_TKill();
		break;
	case 477:
		{
			tp = tcbNow.prio + 1;
			op = tcbNow._work[0];

			RPG_BinarySprite(0, tp, op, 0, 2, 105, tcbNow._work[1], tcbNow._work[2]);
			++op;

			tcbNow._work[10] = Table_GetValue(0, pBinaryData[0], 6, iWorldNo, 0);
			// Scale percentage = frame size * 100 / map pixels, e.g. 72 * 100 / 2304 = 3; integer
			// division rounds it down, and a map with zero width or height would divide by zero.
			tcbNow._work[12] = (tcbNow._work[5] * 100) / tcbNow._work[3];
			tcbNow._work[13] = (tcbNow._work[6] * 100) / tcbNow._work[4];

			// _work[10] first holds the point count read from table column 0, then is reused below
			// as the last drawn position.
			for(i=0; i<tcbNow._work[10]; i++) {

				// 列0 : 地点数、以降は地点ごとに3列(分類, Ｘ座標, Ｙ座標)

				c = Table_GetValue(0, pBinaryData[0], 6, iWorldNo, (i * 3) + 1);
				x = tcbNow._work[1] + ((Table_GetValue(0, pBinaryData[0], 6, iWorldNo, (i * 3) + 2) * 32) * tcbNow._work[12] / 100);
				y = tcbNow._work[2] + ((Table_GetValue(0, pBinaryData[0], 6, iWorldNo, (i * 3) + 3) * 32) * tcbNow._work[13] / 100);
				switch(c) {
				case 0:
					__Rect(0, tp, op, x, y, 2, 2, 0xff0000, 0);
					break;
				case 1:
					__Rect(0, tp, op, x, y, 2, 2, 0xffffff, 0);
					break;
				default:
					__Rect(0, tp, op, x, y, 2, 2, 0xff0000, 0);
					break;
				}
			}

			// -1 cannot match any scaled position, so the player marker is drawn on the first
			// frame of mode 478.
			tcbNow._work[10] = -1;	// 位置記憶
			tcbNow._work[11] = -1;	// 位置記憶
			tcbNow.md = 478;
			tcbNow.lp = 0;
		}
		break;
	case 478:
		{
			tp = tcbNow.prio + 2;
			op = tcbNow._work[0];

			//Ｘ位置
			x = PlayerStatus.iXpos * tcbNow._work[12] / 100;
			//Ｙ位置
			y = PlayerStatus.iYpos * tcbNow._work[13] / 100;

			if(tcbNow._work[10] != x || tcbNow._work[11] != y ) {
				tcbNow._work[10] = x;
				tcbNow._work[11] = y;

				// The player marker is drawn only when its scaled position changes, and the old
				// marker at prio+2 is removed first.
				_TKilx(tp, tp);
				__Rect(0, tp, op, x + tcbNow._work[1], y + tcbNow._work[2], 2, 2, 0xffff00, 0);
			}
		}
		break;
		
	}
}

    /**
     * State machine for the player task, run once per frame with tcbNow.md selecting the step. 481
     * sets up and hands off to 483, which is the per-frame walk loop. 483 branches to 484 to 489
     * for battle, talk and event start. 490 to 494 run inside the separate task that 487 creates.
     */
    public void Game7(int md) {
	    switch(md) {
		    case 481: {
		        // The right-hand scroll limit is 576 plus the same left margin (iScreenOffsetX +
		        // 96) that is used as the minimum for iMapX[0].
		        iMapClipX = (int) (576.0F + iScreenOffsetX + (96));			// 表示範囲切り替え＿位置設定（ＸＣＮＴ）
		        PlayerStatus.iXpos = tcbNow._work[0] * 32;			    	// プレイヤーのＸ座標（仮設定）
		        PlayerStatus.iYpos = tcbNow._work[1] * 32;				    // プレイヤーのＹ座標（仮設定）
		        PlayerStatus.iState = 0x00000000;	        				// プレイヤーの各種ステータス情報をすべてクリアする
		        // Centers the view on the player. The extra 16 is half of the 32-pixel tile, so
		        // the tile's middle sits at iMapCenterX.
		        iMapX[0] = PlayerStatus.iXpos - ((iMapCenterX - 16));		// マップの表示範囲をセットアップする＿Ｘ軸
		        iMapY[0] = PlayerStatus.iYpos - (iMapCenterY);				// マップの表示範囲をセットアップする＿Ｙ軸
		                
		        int iMapW = iMapDataX[iMapDataNo[0]] * (32);				// マップの大きさ＿Ｘ軸
		        int iMapH = iMapDataY[iMapDataNo[0]] * (32);				// マップの大きさ＿Ｙ軸
		
		        // The clamp tests the low bound first, then the high bound, then the low bound
		        // again. On a map narrower than the view the high bound falls below the low one,
		        // and the last test keeps the low bound in force.
		        if (iMapX[0] < iScreenOffsetX + (96))
		            iMapX[0] = iScreenOffsetX + (96);
		        else {
		            if (iMapX[0] > iMapW - iMapClipX) {
		                iMapX[0] = iMapW - iMapClipX;
		                if (iMapX[0] < iScreenOffsetX + (96))
		                    iMapX[0] = iScreenOffsetX + (96);
		            }
		        }
		        // Same clamp on Y with a fixed 96 margin and a 480-pixel view height. A map
		        // shorter than the view stays pinned at 96.
		        if (iMapY[0] < (96))
		            iMapY[0] = (96);
		        else {
		            if (iMapY[0] > iMapH - 480) {
		                iMapY[0] = iMapH - 480;
		                if (iMapY[0] < (96))
		                    iMapY[0] = (96);
		            }
		        }
		
		        // The draw order key is the flag base plus the Y position, so objects lower on
		        // screen get a larger key. It is recomputed whenever the Y position changes.
		        tcbNow._work[5] = (0x40000000 | 0x50) + PlayerStatus.iYpos;	// イベントのオーダー：自分
		        PlayerStatus.iDirection = tcbNow._work[2];
		        // World layer 0 always reads movement parameters from page 7. Other layers use
		        // iMyPage. Row +0 of that page holds the standing pose and row +10 the walking
		        // pose.
		        if (iMapWorldLayer == 0)
		            tcbNow._work[10] = 7;				            // ＭＯＶＥ用パラメータ読み込みページ設定
		        else
		            tcbNow._work[10] = iMyPage;			            // ＭＯＶＥ用パラメータ読み込みページ設定
		        PlayerStatus.iMCharNo = Table_GetValue(0, pBinaryData[0], 0,
		                tcbNow._work[10] + 0, 0);			            // パラメータ編集＿画像番号
		        PlayerStatus.iMActionNo = Table_GetValue(0, pBinaryData[0], 0,
		                tcbNow._work[10] + 0, 1);			            // パラメータ編集＿アクション番号
		        _SetAct(3, PlayerStatus.iMCharNo);
		        _SetObj(tcbNow._work[5]);
		        objExec.iFlags |= 0x1000;
		        objExec.iFlags |= 0x10000;
		        objExec.x = PlayerStatus.iXpos;
		        objExec.y = PlayerStatus.iYpos;
		        PlayerStatus.iHitW = 31;
		        PlayerStatus.iHitH = 31;
		        Sprite_SpriteSet(0, PlayerStatus.iMCharNo, PlayerStatus.iMActionNo);
		        Sprite_ActionSet(0, Table_GetValue(0, pBinaryData[0], 0,
		                tcbNow._work[10] + 0, PlayerStatus.iDirection + 2));
		        tcbNow._work[7] = 0;
		
		        PlayerStatus.iActWork[0] = -1;
		
		        tcbNow.md = 483;
		        tcbNow.lp = 0;
		    }break;
		    case 482: {
		        // Walking only starts when the pressed key matches the current facing. A key in a
		        // new direction turns the player on this frame and moves on the next one. Left
		        // wins over right, and right wins over up and down.
		        int move = iJoyOnTrig | iJoyTrig;
		        int moveKey = (0x0002 | 0x0004 | 0x0020 | 0x0040 | 0x00040000 | 0x0100000
		                | 0x0400000 | 0x01000000);
		        iMyXmove = 0;
		        iMyYmove = 0;
		        iMySpeed = 10;
		
		        int oldDirection = PlayerStatus.iDirection;
		        if (((0x0004 | 0x0100000) & move) != 0) {
		            if (1 == PlayerStatus.iDirection) {
		                iMyXmove = -1;
		            }
		            PlayerStatus.iDirection = 1;
		        }
		        else if (((0x0020 | 0x0400000) & move) != 0) {
		            if (3 == PlayerStatus.iDirection) {
		                iMyXmove = 1;
		            }
		            PlayerStatus.iDirection = 3;
		        }
		        else {
		            if (((0x0002 | 0x00040000) & move) != 0) {
		                if (0 == PlayerStatus.iDirection) {
		                    iMyYmove = -1;
		                }
		                PlayerStatus.iDirection = 0;
		            }
		            else {
		                if (((0x0040 | 0x01000000) & move) != 0) {
		                    if (2 == PlayerStatus.iDirection) {
		                        iMyYmove = 1;
		                    }
		                    PlayerStatus.iDirection = 2;
		                }
		            }
		        }
		
		        if ((move & moveKey) != 0) {
		            // _work[7] is 1 while the walk animation is loaded and 0 for standing. The
		            // sprite is reloaded only on a change of state or a turn, so the animation is
		            // not restarted every frame.
		            if ((tcbNow._work[7] == 0)
		                    || ((tcbNow._work[7] == 1) && (oldDirection != PlayerStatus.iDirection))) {
		                PlayerStatus.iMCharNo = Table_GetValue(0, pBinaryData[0], 0,
		                        tcbNow._work[10] + 10, 0);			            // パラメータ編集＿画像番号
		                PlayerStatus.iMActionNo = Table_GetValue(0, pBinaryData[0], 0,
		                        tcbNow._work[10] + 10, 1);			            // パラメータ編集＿アクション番号
		                _SetAct(3, PlayerStatus.iMCharNo);
		                Sprite_SpriteSet(0, PlayerStatus.iMCharNo, PlayerStatus.iMActionNo);
		                Sprite_ActionSet(0, Table_GetValue(0, pBinaryData[0], 0,
		                        tcbNow._work[10] + 10, PlayerStatus.iDirection + 2));
		                tcbNow._work[7] = 1;
		            }
		        }
		        else {
		            if (((move & moveKey) == 0) && (tcbNow._work[7] != 0)) {
		                PlayerStatus.iMCharNo = Table_GetValue(0, pBinaryData[0], 0,
		                        tcbNow._work[10] + 0, 0);			            // パラメータ編集＿画像番号
		                PlayerStatus.iMActionNo = Table_GetValue(0, pBinaryData[0], 0,
		                        tcbNow._work[10] + 0, 1);			            // パラメータ編集＿アクション番号
		                _SetAct(3, PlayerStatus.iMCharNo);
		                Sprite_SpriteSet(0, PlayerStatus.iMCharNo, PlayerStatus.iMActionNo);
		                Sprite_ActionSet(0, Table_GetValue(0, pBinaryData[0], 0,
		                        tcbNow._work[10] + 0, PlayerStatus.iDirection + 2));
		                tcbNow._work[7] = 0;
		            }
		        }
		    }break;
		    case 483: {
		    	int ret=0;
		        int iXMove = 0;
		        int iYMove = 0;

		        int iEvtNo = 0;
		        int iX, iY;
		
		        int iMapHit = 0;
		
		        Sprite_ActionRun(0);
		
		        // Pending states are checked in this order: touch event (2), then talk (1), then
		        // event start (0x100). Only one is handled per frame.
		        if ((PlayerStatus.iState & (0x00000002)) != (0x00000000)) {
		            tcbNow.md = 486;
		            tcbNow.lp = 0;
		            break;
		        }
		        if ((PlayerStatus.iState & (0x00000001)) != (0x00000000)) {
		            tcbNow.md = 485;
		            tcbNow.lp = 0;
		            break;
		        }
		        if ((PlayerStatus.iState & (0x00000100)) != (0x00000000)) {
		            tcbNow.md = 487;
		            tcbNow.lp = 0;
		            break;
		        }
		
		        int iMapW = iMapDataX[iMapDataNo[0]] * (32);				// マップの大きさ＿Ｘ軸
		        int iMapH = iMapDataY[iMapDataNo[0]] * (32);				// マップの大きさ＿Ｙ軸
		
		        // Calls the input step 482 directly. It fills iMyXmove and iMyYmove, which are
		        // cleared again at the end of this step.
		        Game(482);
		        if ((iMyXmove != 0) || (iMyYmove != 0)) {
		        	
		            // Tries the full speed first and then 1 pixel less each pass, so the player
		            // moves as far as possible before touching a wall or event. Reaching i == 0
		            // means no step fitted, and both moves are zeroed.
		            for (int i = iMySpeed; i >= 0; i--) {
		                if (i == 0) {
		                    iXMove = 0;
		                    iYMove = 0;
		                    break;
		                } else {
		                    iXMove = iMyXmove * i;
		                    iYMove = iMyYmove * i;
		                }
		
		                iX = (PlayerStatus.iXpos + iXMove);
		                iY = (PlayerStatus.iYpos + iYMove);
		                // The player must stay inside the map, from 0 up to the map size minus one
		                // 32-pixel tile. Steps outside it are skipped without a hit test.
		                if (!((iX < 0) || (iX > iMapW - 32) || (iY < 0) || (iY > iMapH - 32))) {
		                    ret = RPG_HitMapToPlayer(0, iMapNo, iX, iY);
		
		                    if (ret != 0) {
		                        iMapHit = ret;
		                    } else {
		                        // ＭＡＰ上に障害無し
		                        PlayerStatus.iState |= 0x00010000;		// プレイヤーのステータスに＂イベントとの当たり判定無し＂をセットする
		                        ret = RPG_HitPlayerToEventALL(0, iX, iY);
		                        PlayerStatus.iState &= ~0x00010000;		// プレイヤーのステータスに＂イベントとの当たり判定無し＂をクリアする

		                        if (ret == 0)
		                            break;

		                        // Event hit results are 1-based, which is why EvtStatus is indexed
		                        // with iEvtNo - 1 below.
		                        iEvtNo = ret;
		                    }
		                }
		            }
		
		            // イベント実行チェック：接触判定
		            if (iEvtNo > 0) {
		                if (EvtStatus[iEvtNo - (1)].iEvtPageEventMax[2] > 0) {
		                    PlayerStatus.iState |= 0x00000002;			// プレイヤーの各種ステータス情報に接触判定のあるイベントがあることをセットする
		                    PlayerStatus.iActWork[0] = iEvtNo - (1);
		                }
		            } else {
		                // When a wall blocks every step, the player tries to slide 1 pixel
		                // sideways. In this branch ret still holds the last map hit bits, and each
		                // facing tests its own pair of bits to choose the side that is free.
		                if (iMapHit != 0 && (iXMove == 0 && iYMove == 0)) {
		                    switch (PlayerStatus.iDirection) {
		                        case 0: {
		                            if ((ret & (1)) == 0) {
		                                iXMove = -1; iYMove = 0;
		                            } else {
		                                if ((ret & (2)) == 0) {
		                                    iXMove = 1; iYMove = 0;
		                                }
		                            }
		                        }
		                        break;
		                        case 1: {
		                            if ((ret & (1)) == 0) {
		                                iXMove = 0;	iYMove = -1;
		                            } else {
		                                if ((ret & (8)) == 0) {
		                                    iXMove = 0; iYMove = 1;
		                                }
		                            }
		                        }
		                        break;
		                        case 2: {
		                            if ((ret & (8)) == 0) {
		                                iXMove = -1; iYMove = 0;
		                            } else {
		                                if ((ret & (4)) == 0) {
		                                    iXMove = 1; iYMove = 0;
		                                }
		                            }
		                        }
		                        break;
		                        case 3: {
		                            if ((ret & (2)) == 0) {
		                                iXMove = 0; iYMove = -1;
		                            } else {
		                                if ((ret & (4)) == 0) {
		                                    iXMove = 0; iYMove = 1;
		                                }
		                            }
		                        }
		                        break;
		                    }
		
		                    iX = (PlayerStatus.iXpos + iXMove);
		                    iY = (PlayerStatus.iYpos + iYMove);
		
		                    PlayerStatus.iState |= 0x00010000;		// プレイヤーのステータスに＂イベントとの当たり判定無し＂をセットする
		                    iEvtNo = RPG_HitPlayerToEventALL(0, iX, iY);
		                    PlayerStatus.iState &= ~0x00010000;		// プレイヤーのステータスに＂イベントとの当たり判定無し＂をクリア

		                    // イベント実行チェック：接触判定
		                    if (iEvtNo != 0) {
		                        if (iEvtNo > 0) {
		                            if (EvtStatus[iEvtNo - (1)].iEvtPageEventMax[2] > 0) {
		                                PlayerStatus.iState |= 0x00000002;
		                                PlayerStatus.iActWork[0] = iEvtNo - (1);
		                            }
		                        }
		                        // A slide that would run into an event is cancelled, whether or
		                        // not that event has a touch page.
		                        iXMove = 0;
		                        iYMove = 0;
		                    }
		                }
		            }
		
		            if (iXMove != 0) {
		                PlayerStatus.iXpos += iXMove;
		                iMapX[0] = PlayerStatus.iXpos - ((iMapCenterX - 16));
		                if (iMapX[0] < iScreenOffsetX + (96))
		                    iMapX[0] = iScreenOffsetX + (96);
		                else {
		                    if (iMapX[0] > iMapW - iMapClipX) {
		                        iMapX[0] = iMapW - iMapClipX;
		                        if (iMapX[0] < iScreenOffsetX + (96))
		                            iMapX[0] = iScreenOffsetX + (96);
		                    }
		                }
		            }
		            if (iYMove != 0) {
		                PlayerStatus.iYpos += iYMove;
		                iMapY[0] = PlayerStatus.iYpos - (iMapCenterY);
		                if (iMapY[0] < (96))
		                    iMapY[0] = (96);
		                else {
		                    if (iMapY[0] > iMapH - 480) {
		                        iMapY[0] = iMapH - 480;
		                        if (iMapY[0] < (96))
		                            iMapY[0] = (96);
		                    }
		                }
		
		                tcbNow._work[5] = (0x40000000 | 0x50) + PlayerStatus.iYpos;	// イベントのオーダー：自分
		                _SetObj(tcbNow._work[5]);
		            }
		
		            // Still set to true on a frame where every step was blocked.
		            bClrBack = true;  
		            
		            // エンカウント処理
		            if (iXMove != 0 || iYMove != 0) {
		                // ランダムエンカウントスイッチ＿ＯＮなら
		                if (iMapEncntNo > 0) {
		                    if (iMapEncountPar > 0) {
		                        if (iMapEncountStop == 0) {
		                            iMapEncountCnt++;
		                            // An encounter can only happen after iMapEncountTime steps.
		                            // After that each step has about a (iMapEncountPar + 1) in
		                            // 12800 chance, and an encounter is certain once 100 more
		                            // steps have passed. Example: with iMapEncountPar 127 the
		                            // chance is 128/12800, or 1%.
		                            if (iMapEncountCnt > iMapEncountTime) {
		                                if ((rand.nextInt() & 0x7FFF) % (12800) <= iMapEncountPar
		                                        || iMapEncountCnt >= iMapEncountTime + 100) {
		                                    iControllerType = 0;
		                                    tcbNow.md = 484;
		                                    tcbNow.lp = 0;
		                                    _Tskipx(0x60000300,		// スキップ
		                                            0x60000300 + 0x1FF,
		                                            1);
		                                }
		                            }
		                        } // モンスターに接触しているなら処理しない
		                    } // 出現率ゼロなら処理しない
		                } // エンカウントが設定されていなければ処理しない
		            }
		
		            objExec.x = PlayerStatus.iXpos;
		            objExec.y = PlayerStatus.iYpos;
		      }
		      else if ((iJoyTrig & (0x00200000 | 0x00100)) != 0) {
		            iX = PlayerStatus.iXpos;
		            iY = PlayerStatus.iYpos;
		
		            if (PlayerStatus.iDirection == 0) {
		                iY--;
		            }
		            if (PlayerStatus.iDirection == 1) {
		                iX--;
		            }
		            if (PlayerStatus.iDirection == 2) {
		                iY++;
		            }
		            if (PlayerStatus.iDirection == 3) {
		                iX++;
		            }
		
		            PlayerStatus.iState |= 0x00010000;		// プレイヤーのステータスに＂イベントとの当たり判定無し＂をセットする
		            ret = RPG_HitPlayerToEventALL(0, iX, iY);
		            if (ret != 0) {
		                if (EvtStatus[ret - (1)].iEvtPageEventMax[1] > 0) {
		                    PlayerStatus.iState |= 0x00000001;			// プレイヤーのステータスに＂イベントとの当たり判定有り＂をセットする
		                    PlayerStatus.iActWork[0] = ret - (1);
		
		                    // アクション用定義内容セットアップ
		                    PlayerStatus.iMCharNo = Table_GetValue(0, pBinaryData[0], 0,
		                            tcbNow._work[10] + 0, 0);			            // パラメータ編集＿画像番号
		                    PlayerStatus.iMActionNo = Table_GetValue(0, pBinaryData[0], 0,
		                            tcbNow._work[10] + 0, 1);			            // パラメータ編集＿アクション番号
		                    _SetAct(3, PlayerStatus.iMCharNo);
		                    Sprite_SpriteSet(0, PlayerStatus.iMCharNo, PlayerStatus.iMActionNo);
		                    Sprite_ActionSet(0, Table_GetValue(0, pBinaryData[0], 0,
		                            tcbNow._work[10] + 0, PlayerStatus.iDirection + 2));
		                }
		            }
		            PlayerStatus.iState &= ~0x00010000;		// プレイヤーのステータスの＂イベントとの当たり判定無し＂をクリアする
		        }
		
		        iMyXmove = 0;
		        iMyYmove = 0;
	    }break;
		
		    case 484:{
		//             戦闘開始処理
		
		        int Group00 = Table_GetValue(0, pBinaryData[4], 4, iMapEncntNo, 2);		// バトルグループ番号入力
		        int Group01 = Table_GetValue(0, pBinaryData[4], 4, iMapEncntNo, 3);		// バトルグループ番号入力
		        // r is in 0..999. Values 0 to 19 give a back attack (2%) and 20 to 99 give a first
		        // strike (8%).
		        int r = (rand.nextInt() & 0x7FFF) % (1000);
		        // Picks a group evenly from Group00..Group01 inclusive. Example: with 3 and 5 the
		        // modulus is 3, giving 3, 4 or 5. Group01 must not be lower than Group00, or the
		        // modulus becomes zero or negative.
		        iBattleGroupNo = (rand.nextInt() & 0x7FFF)
		                % (Group01 - Group00 + 1) + Group00;
		        // その他処理
		        bBattleFirstAttack = false;
		        bBattleBackAttack = false;
		
		        if (r < 20)
		            bBattleBackAttack = true;
		        else if (r < 100)
		            bBattleFirstAttack = true;
		
		        iMapEncountCnt = 0;
		
		        _Tskipx(0x60000001,			// スキップ
		                0x60000001 + 0xFFF,
		                1);
		
		        TCB task = _TaskMake(52, 0x60010001);		// 次の戦闘シーンを起動する
		        task._work[0] = iBattleGroupNo;
		
		        // Walking resumes at 483 right away. The tasks skipped in the 0x60000001 range and
		        // the new battle task handle the pause.
		        tcbNow.md = 483;
		        tcbNow.lp = 0;
		    }break;
		
		    case 485:{
		        //  会話処理
		
		        if( (PlayerStatus.iState & (0x00000001)) == 0 ){			// プレイヤーのアクションステータスの＂イベントとの当たり判定あり＂が落ちていたら
		
		            tcbNow.md = 483;
		            tcbNow.lp = 0;
		        }
		
		        break;
		    }
		
		    case 486:{
		        //  接触イベント実行終了
		        if( (PlayerStatus.iState & (0x00000002)) == 0 ){			// プレイヤーのアクションステータスの＂イベントとの当たり判定あり＂が落ちていたら
		
		            tcbNow.md = 483;
		            tcbNow.lp = 0;
		        }
		    }break;
		
		    case 487:{
		    //  イベント実行開始
		
		        TCB task = _TaskMake( 487+3, tcbNow.prio);		// イベントの起動
		        // The event task gets the player's position relative to the scrolled view, not the
		        // map position, for the effect drawn in 490.
		        task._work[0] = PlayerStatus.iXpos - iMapX[0];
		        task._work[1] = PlayerStatus.iYpos - iMapY[0];
		
		        tcbNow.md = 488;
		        tcbNow.lp = 0;
		    }break;
		
		    case 488:{
		    
		        // Waits in step 488 through _TLoop with 8 and 489, then the player task ends
		        // itself in 489.
		        _TLoop(8, 489);
		    }break;
		
		    case 489:{
		    
		        _TKill();
		    }break;
		
		    // 487 から起動されるイベント
		    case 490:{
		    
		        // The effect is drawn 20 pixels below the passed screen Y.
		        _RPG_EFFECT(0,tcbNow.prio+1,0x40000F00,32,tcbNow._work[0],tcbNow._work[1]+20,1);
		
		        tcbNow.md = 490+1;
		        tcbNow.lp = 0;
		    }break;
		
		    case 490+1:{
		    
		        // Waits until the effect clears scene flag 0x20, then starts task 28 and waits
		        // until it clears flag 0x10.
		        if( (iSceneFlag & 0x00000020) == 0 ){
		            tcbNow.md = 490+2;
		            tcbNow.lp = 0;
		        }
		    }break;
		
		    case 490+2:{
		    
		        TCB task = _TaskMake(28, tcbNow.prio+2);
		        task._work[0] = 5;
		        task._work[1] = 1;
		        task._work[12] = 0;
		        iSceneFlag |= 0x00000010;
		
		        tcbNow.md = 490+3;
		        tcbNow.lp = 0;
		    }break;
		
		    case 490+3:{
		        if( (iSceneFlag & 0x00000010) == 0 ){
		            tcbNow.md = 490+4;
		            tcbNow.lp = 0;
		        }
		    }break;
		
		    case 490+4:{
		    
		        // Teleport type 0 restarts event setup in the 0x60000000 group. Any other type
		        // loads setup number iTelepoStatus[0], then the scene built from entries 1 to 3.
		        if( iTelepoType == 0 ){
		            _TKilx(0x60000000 | 0,			// スキップ
		                    0x60000000 | 0 | 0xFFF);
		
		            _TaskMake(597, 0x60000000 | 0);		// イベントデータ起動セットアップ設定
		
		            _TKill();
		        }
		        else{
		            iSetupNo = iTelepoStatus[0];
		            _TKill();
		
		            RPG_EventScene_Setup( 0 , iTelepoStatus[1] , iTelepoStatus[2] , iTelepoStatus[3] );
		        }
		    }break;
	    }

    }

    public void Object( int md ) {
        int offset, tp, op, pr, ch, ac ;
        switch ( md ) {
	        case 28: {
				if ( tcbNow._work[0] <= 6)
				{
					tcbNow._work[0] = 7 ;
				}
				switch ( tcbNow._work[0] )
				{
					// Any mode up to 6 is forced to 7 before dispatch. Modes 8 to 18 are shifted
					// down by 8 to give a row index 0 to 10 for case 39. Any other value ends the
					// task and clears scene flag 0x10.
					case 1:
					case 2:
					case 3:
					case 4:
						if ( tcbNow._work[1] == 1 )
						{
							tcbNow._work[0] = tcbNow._work[0] + 4 ;
						}
						tcbNow.md = 33 ;
						tcbNow.lp = 0 ;
						Game( tcbNow.md ) ;
						break ;
					case 5:
						if ( tcbNow._work[1] == 1 )
						{
							tcbNow._work[0] ++ ;
						}
						tcbNow.md = 29 ;
						tcbNow.lp = 0 ;
						Game( tcbNow.md ) ;
						break ;
					case 6:
						if ( tcbNow._work[1] == 1 )
						{
							tcbNow._work[0] ++ ;
						}
						tcbNow.md = 31 ;
						tcbNow.lp = 0 ;
						Game( tcbNow.md ) ;
						break ;
					case 7:
						tcbNow.md = 37 ;
						tcbNow.lp = 0 ;
						Game( tcbNow.md ) ;
						break ;
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
					case 17:
					case 18:
						tcbNow._work[0] = tcbNow._work[0] - 8 ;
						tcbNow.md = 39 ;
						tcbNow.lp = 0 ;
						Game( tcbNow.md ) ;
						break ;
					default:
						iSceneFlag &= ~0x10 ;
         				_TKill() ;
 						break ;
				}
	        	break ;
			}
	        case 29:
	            offset = 16 ;
	            if (tcbNow._work[0] == 6)
				{
					offset = 0 ;
					tcbNow._work[5] = 1 ;
				}
	            else
	            {
	                offset = 16 ;
	                tcbNow._work[5] = -1 ;
	            }
	            tcbNow._work[2] = offset ;
	            tcbNow._work[4] = tcbNow._work[3] ;

	            tcbNow.md = 30 ;
	            tcbNow.lp = 0 ;
	            Game( tcbNow.md ) ;
	            break ;
	        case 30:
	            tp = tcbNow.prio + 1 ;
				op = tcbNow._work[23] ;
				int col = tcbNow._work[12] ;
	            offset = tcbNow._work[2] ;
	            tcbNow._work[4] = 0 ;
				if (offset > 15)
				{
					offset = 15 ;
				}
				else if (offset < 0)
				{
					offset = 0 ;
				}
	            // The end test uses the raw counter, while the clamped copy is only for drawing.
	            // Counting down from 16 by 1 draws 16..0, and the task ends at -1.
	            if ((tcbNow._work[2] > 16)||(tcbNow._work[2] < 0))
	            {
	                if (tcbNow._work[1] == 0)
					{
						_TKilx(tp, tp) ;
					}
					iSceneFlag &= ~0x10 ;
        			_TKill() ;
                    break ;
	            }
	            bClrBack = true ;
	            _TKilx(tp, tp) ;
	            // This draws 22 horizontal stripes, every 15 pixels over the 320 height, each
	            // offset pixels tall.
	            for (int k = 0; k < 320; k += 15 )
				{
					_Rect(0, tp, op, 0, k, 480, offset, col, 0, 255 );
				}
	            tcbNow._work[2] += tcbNow._work[5] ;
	            break ;
	        case 31:
	            offset = 0 ;
				if (tcbNow._work[0] == 7)
				{
					offset = 0 ;
					tcbNow._work[5] = 4 ;
				}
				else
				{
					offset = 16 ;
					tcbNow._work[5] = -4 ;
				}
				tcbNow._work[2] = offset ;
				tcbNow._work[4] = tcbNow._work[3] ;

				tcbNow.md = 32 ;
				tcbNow.lp = 0 ;
				Game( tcbNow.md ) ;
	            break ;
	        case 32: {
				tp = tcbNow.prio + 1 ;
				col = tcbNow._work[12] ;
				offset = tcbNow._work[2] ;
				op = tcbNow._work[23] ;
				tcbNow._work[4] = 0 ;
				if (offset > 15 )
				{
					offset = 15 ;
				}
				else if (offset < 0 )
				{
					offset = 0 ;
				}
				// With a step of 4 the counter runs 0, 4, 8, 12, 16, so the clamp draws 15 at 16,
				// and the task ends at 20. Counting down from 16 ends at -4.
				if (( tcbNow._work[2] > 16) || ( tcbNow._work[2] < 0))
				{
					_TKilx(tp, tp) ;
					if ( tcbNow._work[1] != 0 )
					{
						_TKilx(tp, tp) ;
						_Rect(0, tp, op, 0, 0, 480, 320, col, 0, 255);
					}
					iSceneFlag &= ~0x10 ;
         			_TKill() ;
					break ;
				}
				_TKilx(tp,tp);
				if ( offset > 0)
				{
					// This draws a 16 x 11 grid of 30-pixel cells. Each square is 2*offset wide
					// and centred on its cell, so offset 15 fills the cell.
					for ( int x = 0; x < 480; x += 30 )
					{
						int coord_x = x + 15 - offset ;
						for ( int y = 0; y < 320; y += 30 )
						{
							int coord_y = y + 15 - offset ;
							int h = offset << 1 ;
							int w = offset << 1 ;
							_Rect(0,tp,op,coord_x,coord_y,w,h,col,0, 255 );
						}
	                }
				}
				tcbNow._work[2] += tcbNow._work[5] ;
	        	break ;
			}
	        case 33:
	            tcbNow._work[15] = 0 ;
	            tcbNow._work[16] = 0 ;
	            if (tcbNow._work[0] == 3)
				{
					tcbNow._work[16] = 1 ;
				}
				else
				{
					if (tcbNow._work[0] == 7)
					{
						tcbNow._work[16] = 1 ;
					}
					else
					{
						if (tcbNow._work[0] == 4)
						{
							tcbNow._work[16] = 1 ;
						}
						else if ( tcbNow._work[0] == 8 )
						{
							tcbNow._work[16] = 1 ;
						}
					}
				}
	            Game( 35 );
	            tcbNow.md = 34 ;
	            tcbNow.lp = 0 ;
	            break ;
	        case 34:
	            tp = tcbNow.prio ;
	            // The wipe lasts 36 frames after case 35 spawns its strips; then the task ends.
	            if (tcbNow._work[15] > 35 )
				{
	                _TKilx(tp+1,tp+1);
					if (tcbNow._work[1] == 0 )
					{
						_TKilx(tp+2, tp+2) ;
					}
					
					iSceneFlag &= ~0x10 ;
					bClrBack = true;
         			_TKill() ;
	                break ;
	            }
	            _TKilx(tp+2, tp+2) ;
	            tcbNow._work[15] ++ ;
	            break ;
	        case 35: {
	            int loop = 0 ;
	            tp = tcbNow.prio + 1 ;
				int bf = 480 ;
				if (tcbNow._work[16] == 1)
				{
					bf = 320 ;
				}
				TCB t ;
				// The loop is inclusive of bf, so 480 spawns 33 strip tasks and 320 spawns 22,
				// every 15 pixels.
				for ( int k = 0; k <= bf; k+=15)
				{
					t = _TaskMake( 36, tp ) ;
					t._work[0] = tcbNow.prio + 2 ;
					t._work[1] = tcbNow._work[12] ;
					t._work[2] = tcbNow._work[23] ;
					if (tcbNow._work[16] == 0)
					{
						t._work[3] = loop*15 ;
						t._work[4] = 0 ;
					}
					else
	                {
	                    t._work[3] = 0 ;
						t._work[4] = loop*15 ;
	                }
					if (tcbNow._work[1] == 0)
					{
						t._work[5] = 15 ;
						t._work[6] = -1 ;
	                }
					else
					{
						t._work[5] = 0 ;
						t._work[6] = 1 ;
					}
					// The start delay _work[11] runs left-to-right (loop) or reversed (19 - loop).
					// When the reversed value goes negative, strips past index 19 start at once.
					if (( tcbNow._work[0] == 1 ) || ( tcbNow._work[0] == 3 ) || 
						( tcbNow._work[0] == 5 ) || ( tcbNow._work[0] == 7 ))
					{
						t._work[11] = loop ;
					}
					else
					{
						t._work[11] = 19 - loop ;
					}
					t._work[12] = 0 ;
					t._work[13] = tcbNow._work[16] ;
					t._work[23] = tcbNow._work[23] ;
					loop ++ ;
				}
	        	break ;
			}
	        case 36:
	            // The strip waits _work[11] frames at its starting width, then changes width by
	            // _work[6] for 15 frames: 15 down to 0, or 0 up to 15.
	            if ( tcbNow._work[11] > 0 )
				{
					if (tcbNow._work[13] == 0 )
					{
						_Rect(0, tcbNow._work[0], tcbNow._work[2], tcbNow._work[3], tcbNow._work[4], tcbNow._work[5], 320, tcbNow._work[1], 0, 255 ) ;
					}
					else
					{
						_Rect(0, tcbNow._work[0], tcbNow._work[2], tcbNow._work[3], tcbNow._work[4], 480, tcbNow._work[5], tcbNow._work[1], 0, 255 ) ;
					}
					tcbNow._work[11] -- ;
	            }
				else 
	            {
	                if (( tcbNow._work[12] < 15 ))
					{
						tcbNow._work[12] ++ ;
						tcbNow._work[5] += tcbNow._work[6] ;
					}
					if (tcbNow._work[13] == 0 )
					{
						_Rect(0,tcbNow._work[0],tcbNow._work[2],tcbNow._work[3],tcbNow._work[4],tcbNow._work[5],320,tcbNow._work[1],0, 255 ) ;
					}
					else
					{
						_Rect(0,tcbNow._work[0],tcbNow._work[2],tcbNow._work[3],tcbNow._work[4],480,tcbNow._work[5],tcbNow._work[1],0, 255);
					}
	            }
	        	break ;
	        case 37:
	            if (tcbNow._work[1] == 0 )
				{
					tcbNow._work[2] = 255 ;
					tcbNow._work[3] = -32 ;
				}
				else
				{
					tcbNow._work[2] = 0 ;
					tcbNow._work[3] = 32 ;
				}
				tcbNow._work[4] = 0 ;
	            tcbNow.md = 38 ;
	            tcbNow.lp = 0 ;
	            Game( tcbNow.md );
	            break ;
	        case 38:
	            tp = tcbNow.prio + 1 ;
				col = tcbNow._work[12] ;
				op = tcbNow._work[23] ;
				offset = tcbNow._work[2] ;
				_TKilx(tp, tp ) ;
				// The rectangle reaches past the 480x320 area on every side, so the fade covers
				// the whole screen.
				_Rect(0, tp, op, -60, 0, 854, 600, col, 0, tcbNow._work[2]);
				tcbNow._work[2] += tcbNow._work[3] ;
				// Alpha is clamped to 0..255. Falling from 255, it reaches -1 after 8 steps and is
				// held at 0.
				if (tcbNow._work[2] < 0 )
				{
					tcbNow._work[2] = 0 ;
				}
				if ( tcbNow._work[2] > 255 )
				{
					tcbNow._work[2] = 255 ;
				}
				tcbNow._work[4] ++ ;
				// The fade ends after 11 frames, whichever direction it runs.
				if ( tcbNow._work[4] >= 11 )
				{
					if (tcbNow._work[1] == 0 )
					{
						_TKilx(tp, tp ) ;
					}
					iSceneFlag &= ~0x10 ;
         			_TKill() ;
				}
				break ;
	        case 39: {
				op = tcbNow._work[23] ;
				if (tcbNow._work[1] == 0)
				{
					// Each direction has its own 11 table rows: 224..234 when _work[1] is 0,
					// otherwise 235..245. Columns 0..2 give the sprite, character and action.
					pr = Table_GetValue(0, pBinaryData[0],2, tcbNow._work[0]+224, 0);
					ch = Table_GetValue(0, pBinaryData[0],2, tcbNow._work[0]+224, 1);
					ac = Table_GetValue(0, pBinaryData[0],2, tcbNow._work[0]+224, 2);
				}
				else
				{
					pr = Table_GetValue(0, pBinaryData[0],2, tcbNow._work[0]+235, 0);
					ch = Table_GetValue(0, pBinaryData[0],2, tcbNow._work[0]+235, 1);
					ac = Table_GetValue(0, pBinaryData[0],2, tcbNow._work[0]+235, 2);
				}
	            _SetAct(3, pr);
				_SetObj(op);
				Sprite_SpriteSet(0, pr, ch);
				Sprite_ActionSet(0, ac);
				objExec.x = 0;
				objExec.y = 0;
				tcbNow.md = 40 ;
				tcbNow.lp = 0 ;
	        	break ;
        	}
	        case 40:
	        	Sprite_ActionRun(0);
	        	// The task is killed only when _work[1] is 0. Otherwise it parks in state 41 and
	        	// keeps its final frame.
	        	if (Sprite_ActionEnd(0) != 0) {
					if (tcbNow._work[1] == 0 )
					{
						_TKill() ;
					}
					iSceneFlag &= ~0x10 ;
					tcbNow.md = 41 ;
					tcbNow.lp = 0 ;
				}
				break ;
	        case 42:
	            _SetAct(256,0);
	            objExec.acttype = 256;
	            objExec.x = tcbNow._work[1] ;
				objExec.y = tcbNow._work[2] ;
	            objExec.imgw = tcbNow._work[3] ;
	            objExec.imgh = tcbNow._work[4] ;
	            objExec.prio = tcbNow._work[5] ;
	            objExec.pal = tcbNow._work[6] ;
	            objExec.img = tcbNow._work[7] ;
	            objExec.iAlpha = tcbNow._work[8] ;
	            objExec.offsetx = 0 ;
	            objExec.offsety = 0 ;
	            tcbNow.md = 43;
	            tcbNow.lp = 0;
	        	break ;
	        case 44 :
				tcbNow._work[15] = SceneValue[ tcbNow._work[7] ] -1 ;
				tcbNow._work[19] = 0 ;
				tcbNow._work[20] = 0 ;
				tcbNow._work[21] = 0 ;
				_SetAct(256,0);
				objExec.acttype = 256;
				objExec.prio = tcbNow._work[1] ;
				objExec.iAlpha = 255 ;
				objExec.offsetx = 0 ;
				objExec.offsety = 0 ;
				tcbNow.md = 45 ;
				tcbNow.lp = 0 ;
				Game( tcbNow.md );
				break ;
			case 45: {
				// Bit 0 of _work[14] turns on blinking at full value; bits 1-3 pick the
				// layout, and only type 2 is handled apart.
				int effect = (tcbNow._work[14] & 1) ;
				int type = (tcbNow._work[14] & 0x0E) ;
				boolean bDraw = false ;
				tcbNow._work[19] = 0 ;
				// This redraws only when the watched SceneValue entry has changed. Case 44 seeds
				// _work[15] one below that value so the first pass always counts as a change.
				if (tcbNow._work[15] != SceneValue[ tcbNow._work[7] ]) {
					tcbNow._work[15] = SceneValue[ tcbNow._work[7] ] ;
					if (tcbNow._work[15] <= 0 ) {
						// At zero or below, every layout except type 2 hides the bar by setting
						// zero width and returns before the colour is set.
						if ( type != 2 ) {
						    objExec.imgw = 0 ;
						    return ;
						}
		                tcbNow._work[19] = 0 ;
		                bDraw= true;
		            }else{
		            	// The bar length is the value scaled to _work[4] against the maximum in
		            	// _work[6]. For example, 30 * 100 / 60 gives 50. A positive value too
		            	// small to reach 1 pixel is raised to 1 so it stays visible.
		            	tcbNow._work[19] = (tcbNow._work[15]*tcbNow._work[4])/tcbNow._work[6];
		                if (tcbNow._work[19] == 0)
		                {
		                    tcbNow._work[19] = 1;
		                }
	                    bDraw= true;
	                }
	            }
				if ((bDraw) && ((tcbNow._work[19] > 0) || (type == 2)))
				{
					if (type == 2)
					{
	                    // Type 2 draws the unfilled remainder: it starts _work[19] pixels right of
	                    // _work[2] and spans what is left of _work[4].
	                    objExec.x = tcbNow._work[19] + tcbNow._work[2];
	                    objExec.y = tcbNow._work[3];
	                    objExec.imgw = tcbNow._work[4] - tcbNow._work[19];
	                    objExec.imgh = tcbNow._work[5];
	                    objExec.prio = tcbNow._work[1];
	                    objExec.img = 0;
	                }
	                else
	                {
	                    objExec.x = tcbNow._work[2];
	                    objExec.y = tcbNow._work[3];
	                    objExec.imgw = tcbNow._work[19];
	                    objExec.imgh = tcbNow._work[5];
	                    objExec.prio = tcbNow._work[1];
	                    objExec.img = 0;
	                }
	                if (tcbNow._work[15] >= tcbNow._work[6])
	                {
	                    tcbNow._work[21] = 0;
	                }
	                else
	                {
	                    tcbNow._work[21] = 1;
	                }
	            }
	            // At or above the maximum with the effect bit set, _work[21] flips every 10
	            // frames, which alternates the two colours below.
	            if ((effect != 0) && (tcbNow._work[15] >= tcbNow._work[6]))
				{
                    if (tcbNow._work[20] >= 10)
					{
                        tcbNow._work[21] ^= 1;
                        tcbNow._work[20] = 0;
					}
					tcbNow._work[20] ++ ;
                }
                if (tcbNow._work[21] == 0)
				{
                    // This packs three channels as 0xRRGGBB: _work[11..13] for the normal colour,
                    // _work[8..10] for the alternate one.
                    objExec.pal = (tcbNow._work[11])<<16 | (tcbNow._work[12])<<8 | (tcbNow._work[13]); 
                }
                else
                {
                    objExec.pal = (tcbNow._work[8])<<16 | (tcbNow._work[9])<<8 | (tcbNow._work[10]); 
                }
	        	break ;
			}
	        case 46:
	            _SetAct(3, tcbNow._work[2]);
				_SetObj( tcbNow._work[7] );
				Sprite_SpriteSet(0, tcbNow._work[2], tcbNow._work[3]);
				Sprite_ActionSet(0, tcbNow._work[4]);
	            tcbNow._work[10] = tcbNow._work[2];
				tcbNow._work[11] = tcbNow._work[3];
				tcbNow._work[12] = tcbNow._work[4];
	            objExec.iFlags = tcbNow._work[9] ;
	            objExec.x = tcbNow._work[5];
				objExec.y = tcbNow._work[6];
	            tcbNow.md = 47 ;
				tcbNow.lp = 0 ;
				Game( tcbNow.md );
	            break ;
	        case 47:

	            Sprite_ActionRun(0);
	            objExec.x = tcbNow._work[5];
				objExec.y = tcbNow._work[6];
	            if ( Sprite_ActionEnd(0) != 0 )
	            {
	                // Bit 0 of iFlags marks the action as finished. Bit 0 of _work[8] decides
	                // whether the task also ends.
	                objExec.iFlags |= (1<<0);
	                if (( tcbNow._work[8] & (1<<0)) != 0 )
					{
	         			_TKill() ;
	                }
	            }
	            break ;
	        case 48:
	            Table_GetPos( 0, pBinaryData[ tcbNow._work[7] ], tcbNow._work[8], tcbNow._work[9], tcbNow._work[10] );
	            _SetAct(130,0);
	            _SetObj(tcbNow._work[4]);
	            objExec.x = tcbNow._work[5];
				objExec.y = tcbNow._work[6];
				objExec.pal = tcbNow._work[1];

				objExec.work[0] = tcbNow._work[7];

	            // These must be read after Table_GetPos, which sets iBinDataLength and iBinDataPos
	            // for the chosen entry.
	            objExec.work[3] = iBinDataLength ;
	            objExec.work[4] = iBinDataPos ;
				tcbNow.md = 49 ;
				tcbNow.lp = 0 ;
	            break ;
	        default:
	        	break;
        }
    }
	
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
						if(iStatus[crest+47][ch] <6)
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
			
			// After slot 3, and its page if it has one, the walk goes to the summary; a slot with
			// nothing to show moves straight on to the next slot.
			if(tcbNow._work[12] >=4 && !ret)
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
            // Like the other timer display writes, this index uses the party slot _work[1].
            SceneValue[79 + tcbNow._work[1]] = 0;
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
                // Slip damage is 10% of max HP plus 0 to 6 from the random roll, never below 1, and HP
                // is clamped at 0. For example, HPMAX 250 gives 25 plus 0 to 6.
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

/*
 * Battle logic for enemy actions, drawing and turn sequencing, driven by a
 * state-machine switch on the task's current state.
 */


	/**
	 * Enemy battle state machine: md selects the step, and each step usually sets tcbNow.md to the
	 * next one and zeroes tcbNow.lp. Most steps run once per frame on the current task; a step
	 * that also calls Game(md) runs its next step in the same frame.
	 */
	public void RpgBattleEnemy(int md) {
		switch (md) {
			case 275:											    //戦闘初期化
				iBattleEventNo = Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 13);
				// This overwrites the event number read just above, so after battle setup
				// iBattleEventNo is always 0.
				iBattleEventNo = 0;
				if (Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 12) != 0) {
					iBattleFlag |= 0x10;
				}

				// 戦闘背景No取得
				iBtlEnCnt = Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 2);
				iBattleBackNo = Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 13);
				if (Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 10) != 0) {
					iBattleFlag |= 0x2000;// 連続戦闘勝利判定
				}
				{
					int i = 0;										//繰り返しカウント
					int j = 0;

					// Enemies take status slots 7 onward, so i + 7 maps enemy i to its row index.
					// iStatus and the sprite arrays must therefore be at least 7 + iBtlEnCnt long.
					for (i = 0; i < iBtlEnCnt; i++) {

						//敵ステータス初期化
						RPG_Special_FrameClear(0, i + 7);

						iStatus[5][i + 7] = 0;


						//敵データ番号取得
						iStatus[0][i + 7] = Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 3 + i);
						// iStatus[7] holds each unit's own slot index. Later steps read it back as
						// the slot to act on, and take a negative value as an empty slot.
						iStatus[7][i + 7] = i + 7;

						// Column 4 is the action timer. A first strike starts enemies at 0, while
						// a back attack or a normal encounter loads the starting value from the
						// enemy table (column 21 or 22).
						if (bBattleFirstAttack) {								//先制攻撃なら関係なし
							iStatus[4][i + 7] = 0;
						} else if (bBattleBackAttack) {						//後ろから攻撃の場合
							iStatus[4][i + 7] = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][i + 7], 21);
						} else {												//通常の場合
							iStatus[4][i + 7] = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][i + 7], 22);
						}

						iStatus[3][i + 7] = 1;

						// The HP and MP maximums are read only after iStatus[0] holds the enemy
						// number, since the max lookups take the slot index.
						iStatus[1][i + 7] = RPG_Status_GetHPMax(0, 1, i + 7);
						iStatus[2][i + 7] = RPG_Status_GetMPMax(0, 1, i + 7);

						iBattleSpriteNo[i + 7] = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][7 + i], 2);
						iBattleSpriteTP[i + 7] = 1610679296 + i + 7;
						iBattleSpriteOP[i + 7] = 1073741872 + (i + 7) * 4 + j;
						iBattleSpriteX[i + 7] = RPG_Status_GetXPos(0, 1, i);
						iBattleSpriteY[i + 7] = RPG_Status_GetYPos(0, 1, i);
						RPG_EnemySprite(0, iBattleSpriteTP[i + 7], iBattleSpriteOP[i + 7], iBattleSpriteNo[i + 7], 2, i + 7, iStatus[7][i + 7], iBattleSpriteX[i + 7], iBattleSpriteY[i + 7]);
						// Each enemy gets its own frame task, starting at step 283, at priority
						// base + slot. _work[1] and _work[2] both carry the slot (7 for enemy 0).
						TCB t = _TaskMake(283, (1610678784 + (i + 7)));
						t._work[1] = i + 7;
						t._work[2] = iStatus[7][i + 7];
					}
				}

				// Background column 4 chooses the source: 0 draws it from table 6, and anything
				// else draws binary sprite 217.
				if (Table_GetValue(0, pBinaryData[4], 6, iBattleBackNo, 4) == 0) {
					TableSpriteBase(0, 1610678528, 1073741840, 4, 6, iBattleBackNo, 0, 0, 0, 0x4000);
				} else {
					RPG_BinarySprite(0, 1610678528, 1073741840, 0, 2, 217, 0, 0);//戦闘BG描き込み処理呼び出し
				}


				// The setup task ends after one pass, and the per-enemy tasks made above carry on
				// from here.
				_TKill();
				break;
			case 277:											    //スプライトフラグ待ち
				// Flag 0x4000 on the sprite is the signal this step waits for. The same test in
				// 320 and 332 is used to wait for a death display to finish.
				if ((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000)!= 0) {
					tcbNow.md = 278;
					tcbNow.lp = 0;
				}
				break;
			case 278:											    // 敵タスク処理
				tcbNow.md = 279;
				tcbNow.lp = 0;
				// This runs the reward step in the same frame rather than waiting for the next
				// one.
				Game(tcbNow.md);//初回処理は逐次的に
				break;
			case 279:											    //報酬加算
				iBattleMoney += Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[1]], 25);
				iBattleExp += Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[1]], 26);
				iBattleCExp += Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[1]], 27);

				// アイテムドロップ判定
				{
					int par = 0;

					par = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[1]], 28);
					if (0 < par) {
						// This gives a roll of 0..99 against a percent. For example, par = 25
						// drops on rolls 0..24. Only the first drop in a battle is recorded,
						// because the count must still be 0.
						if ((rand.nextInt() & 0x7fff) % 100 < par) {
							if (0 == iRpgDropItemCnt) {
								iRpgDropType[iRpgDropItemCnt] = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[1]], 29);
								iRpgDropItem[iRpgDropItemCnt] = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[1]], 30);
								iRpgDropItemCnt++;
							}
						}
					}
				}


				tcbNow.md = 280;
				tcbNow.lp = 0;
				break;
			case 280:

				tcbNow.md = 281;
				tcbNow.lp = 0;
				break;
			case 281:
				_TKilx(1610679296 + (tcbNow._work[1]), 1610679296 + (tcbNow._work[1]));
				tcbNow.md = 282;
				tcbNow.lp = 0;
				break;
			case 283:												//敵フレーム処理
				// Status bit 0x200 in column 5 sends the task to 284, and every other case goes on
				// to the timer step 287.
				if ((iStatus[5][tcbNow._work[2]] & 0x200) != 0) {	//死亡フラグONなら
					tcbNow.md = 284;	//1フレーム展開設定
					tcbNow.lp = 0;
					break;
				} else {						//死亡フラグONでなければ
					tcbNow.md = 287;
					tcbNow.lp = 0;
					break;
				}
			//数フレーム維持する場合
			case 285:
				_TLoop(10, 286);
				break;
			case 286:
				// Once HP is 0 or less, the status is set to exactly 4096, which drops every other
				// bit. Handling then moves to a new task at step 277 on the slot's priority, and
				// this task ends.
				if (iStatus[1][tcbNow._work[2]] <= 0) {						//HPが0以下なら
					iStatus[5][tcbNow._work[2]] = 4096;	//戦闘時は死亡フラグONを立て

					//元のタスクで行動処理をさせるようにする
					TCB t = _TaskMake(277, 1610678784 + (tcbNow._work[2]));
					t._work[1] = tcbNow._work[1];
					t._work[2] = tcbNow._work[2];
					_TKill();
					break;
				} else {
					tcbNow.md = 287;
					tcbNow.lp = 0;
					break;
				}
			case 287:
				//タイムをあげる処理
				if ((iBattleFlag & 4) == 0) {		//フラグOFFなら時間を上げる
					// A full timer marks the enemy as attacking (0x100000) and moves it to action
					// selection.
					if (iStatus[4][tcbNow._work[2]] >= RPG_Status_GetTimerMax(0, 1, tcbNow._work[2])) {
						iStatus[5][tcbNow._work[2]] |= 0x100000;
						tcbNow.md = 288;
						tcbNow.lp = 0;
					} else {
						if ((iBattleFlag & 2) == 0 && _RPGBATTLE_ACTION_CHECK_ENEMY(0) == 0) {		// 戦闘中(しかし自動使用は除く)
							iStatus[4][tcbNow._work[2]] += RPG_Status_GetSpeed(0, 1, tcbNow._work[2]);
							// While speed-up is active (status frame 14 > 0), an overflowing timer
							// wraps to 0 instead of being clamped to the max. In both cases the
							// frame count still advances.
							if (0 < iBattleStatusFrame[tcbNow._work[2]][14]) {		// スピードアップ中
								if (iStatus[4][tcbNow._work[2]] >= RPG_Status_GetTimerMax(0, 1, tcbNow._work[2])) {
									iStatus[4][tcbNow._work[2]] = 0;
									// 敵のフレームカウント
									RPG_Special_FrameCount(0, tcbNow._work[2]);
								}
							} else {
								if (iStatus[4][tcbNow._work[2]] >= RPG_Status_GetTimerMax(0, 1, tcbNow._work[2])) {
									iStatus[4][tcbNow._work[2]] = RPG_Status_GetTimerMax(0, 1, tcbNow._work[2]);
								}
								// 敵のフレームカウント
								RPG_Special_FrameCount(0, tcbNow._work[2]);
							}
						}
					}
				}
				break;
			case 288:
				if (iStatus[3][tcbNow._work[2]] >= RPG_Status_GetBurstMax(0, 1, tcbNow._work[2])) {
				}
				tcbNow.md = 289;
				tcbNow.lp = 0;
				break;
			case 289:
				// 敵の行動判定
				{
					int i = 0;
					int _cmd = 3;
					int HPMAX = 0;
					int hppar = 0;
					int type = 0;
					int val = 0;
					int par = 0;
					int no = 0;
					int cmnpar = 0;

					HPMAX = RPG_Status_GetHPMax(0, 1, tcbNow._work[2]);
					// Current HP is turned into a percent with 7 bits of fixed-point scaling. For
					// example, HP 30 of 120 gives ((3840/120)*100)>>7 = 25. Integer overflow is
					// possible if HP is about 2^24 or more, and HPMAX = 0 would throw.
					hppar = (((iStatus[1][tcbNow._work[2]] << 7) / HPMAX) * 100) >> 7;
					// 最初の設定からp(%)の確率でm(No)のスキルを使う
					for (i = 0; i < 2; i++) {
						type = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[2]], (34 + i * 3));
						val = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[2]], (35 + i * 3));
						par = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[2]], (36 + i * 3));
						no = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[2]], (42 + i));
						// This roll is 0..100, which is 101 values, and a type-1 rule fires when
						// the roll is below val.
						cmnpar = (rand.nextInt() & 0x7fff) % (100 + 1);
						if (par >= hppar) {
							if (type == 1) {								// 体力割合行動プログラム
								if (cmnpar < val) {
									_cmd = 1;
									tcbNow._work[18] = no;
									// A type-1 hit stops the loop. A type-2 (burst) hit empties
									// the gauge but lets the second rule still run, and that rule
									// can overwrite _work[18].
									break;
								}
							} else if (type == 2																// バーストゲージ（怒り状態）
									&& RPG_Status_GetBurstMax(0, 1, tcbNow._work[2]) <= iStatus[3][tcbNow._work[2]]) {
								iStatus[3][tcbNow._work[2]] = 0;
								_cmd = 1;
								tcbNow._work[18] = no;
							}
						}
					}

					// _cmd starts at 3, so when no rule fires the enemy uses a normal skill.
					// _work[20] records the chosen kind for step 295.
					switch (_cmd) {
						case 0:												// 通常攻撃
							tcbNow.md = 290;
							tcbNow.lp = 0;
							tcbNow._work[20] = 0;
							break;
						case 1:												// 上位スキル
							tcbNow.md = 292;
							tcbNow.lp = 0;
							tcbNow._work[20] = 1;
							break;
						case 2:												// 上位スキル
							tcbNow.md = 293;
							tcbNow.lp = 0;
							tcbNow._work[20] = 2;
							break;
						case 3:												// 通常スキル
							tcbNow.md = 291;
							tcbNow.lp = 0;
							// Kind 4 is sent the same way as kind 1 in 295, but 299 treats only
							// kind 1 as a skill.
							tcbNow._work[20] = 4;
							break;
					}
				}
				break;
			case 290:													// 通常攻撃
				// 通常
				tcbNow.md = 294;
				tcbNow.lp = 0;
				break;
			case 291:													// 通常スキル
				// 通常スキル
				tcbNow.md = 294;
				tcbNow.lp = 0;
				break;
			case 292:													// 上位スキル
				// スペシャル
				tcbNow.md = 294;
				tcbNow.lp = 0;
				break;
			case 293:													// 上位スキル
				tcbNow.md = 294;
				tcbNow.lp = 0;
				break;
			case 294:
				// The enemy is appended to the shared action queue. iBattleActiveLastIndexE is the
				// count of queued enemies, and 336 removes the head.
				iBattleNextActiveNoE[iBattleActiveLastIndexE] = tcbNow._work[2];
				iBattleActiveLastIndexE++;
				tcbNow.md = 295;
				tcbNow.lp = 0;
				break;
			case 295:
				// 敵にターンを回す
				// 最初に行動を出す敵の場合・・・
				if ((iBattleFlag & 2) == 0 &&				// 自動使用以外
						iBattleNextActiveNoE[0] == tcbNow._work[2] &&				// 最初に行動を行う
						(iBattleFlag & 0x100000) == 0 && 			// 現在フラグOFF
						_RPGBATTLE_DEATH_CHECK_PARTY(0) < iPartyCnt				// 戦闘不能でない
						) {
					iStatus[5][tcbNow._work[2]] &= ~0x100;
					// 攻撃状態に変更
					iStatus[5][tcbNow._work[2]] |= 0x100000;
					// 敵の攻撃判定フラグON
					iBattleFlag |= 0x100000;
					switch (tcbNow._work[20]) {
						case 0:
							tcbNow.md = 296;
							tcbNow.lp = 0;
							break;
						case 1:
							tcbNow.md = 297;
							tcbNow.lp = 0;
							break;
						case 2:
							tcbNow.md = 336;
							tcbNow.lp = 0;
							break;
						case 4://1の上位スキルと同様
							tcbNow.md = 297;
							tcbNow.lp = 0;
							break;
						default:
							break;
					}
				}
				break;
			case 296:
				// ターンを返す
				iStatus[5][tcbNow._work[2]] |= 0x100;
				tcbNow.md = 336;
				tcbNow.lp = 0;
				break;
			case 297:
				// 攻撃ターゲットを決める(攻撃戦闘にでている味方のみ)
				{
					int	i = 0;
					int index = 0;
					int start = 0;
					tcbNow._work[10] = -1;
					// This picks a starting party slot from 0 to 3 at random, then scans the four
					// slots in a ring. For example, a start of 2 checks 2, 3, 0, 1. The first slot
					// that is filled and alive becomes the target.
					start = ((rand.nextInt() & 0x7fff) % 4000) / 1000;
					for (i = 0; i < 4; i++) {	// 戦闘不能でない味方から攻撃する
						index = (start + i) % 4;
						if (0 <= iStatus[7][index] && _RPGBATTLE_DEATH_CHECK(0, iStatus[7][index]) == 0) {
							tcbNow._work[10] = index;
							break;
						}
					}
					if (-1 == tcbNow._work[10]) {		// 誰にも当たらなければ
						tcbNow.md = 311;
						tcbNow.lp = 0;
						break;
					} else {							// 当たる可能性あり
						tcbNow.md = 298;
						tcbNow.lp = 0;
					}
				}
				break;
			case 298:
				// 攻撃
				tcbNow._work[12] = 0;
				// A value of 0 means a hit, and any other value means a miss (step 308).
				tcbNow._work[12] = _RPG_MISS_CHECK_ENEMY(0, iStatus[7][tcbNow._work[10]], tcbNow._work[2]);
				tcbNow.md = 299;
				tcbNow.lp = 0;
				tcbNow._work[11] = 0;
				break;
			case 299:
				// _work[11] counts frames of the attacker's effect, which is played on frame 0 and
				// held for 8 frames before the result is handled.
				if (tcbNow._work[11] >= 8) {
					// A kind-1 skill goes to the skill window in 312 whatever the miss result was.
					if (tcbNow._work[20] == 1) {										// スキル使用時
						tcbNow.md = 312;
						tcbNow.lp = 0;
						break;
					}
					if (tcbNow._work[12] == 0) {
						tcbNow.md = 300;
						tcbNow.lp = 0;
					} else {
						tcbNow.md = 308;
						tcbNow.lp = 0;
					}
					break;
				}
				if (tcbNow._work[11] == 0) {
					int tp = 1610681344;
					int op = 1073741952;
					_RPG_EFFECT(0, tp, op, 19, iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]], 1);

				}
				tcbNow._work[11]++;
				break;
			case 300:											//命中の時
				{
					int tp = 1610680848;
					int effect = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][tcbNow._work[2]], 41);
					_RPG_EFFECT(0, tp, 1073741952, effect,
							RPG_Status_GetXPos(0, 0, tcbNow._work[10]),
							RPG_Status_GetYPos(0, 0, tcbNow._work[10]),
							1);
				}
				_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[10]);
				tcbNow.md = 301;
				tcbNow.lp = 0;
				break;
			case 301:
				// Scene flag 0x20 set means a screen effect is still running, and each wait step
				// below checks it before going on.
				if ((iSceneFlag & 0x20) == 0) {
					tcbNow.md = 303;
					tcbNow.lp = 0;
				}
				break;
			case 302:
				tcbNow.md = 303;
				tcbNow.lp = 0;
				break;
			case 303:
				{
					int eno = iStatus[7][tcbNow._work[10]];
					// Party slots have their position rows at 4 + slot and 12 + slot in table 4 of
					// binary block 0. The drawn position is the sum of the two rows.
					int status_x = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[10] + 4, 0);
					int status_y = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[10] + 4, 1);
					int x = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[10] + 12, 0) + status_x;
					int y = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[10] + 12, 1) + status_y;
					// ダメージ計算
					int damege = _RPG_CAL_ATTACK_ENEMY(0, eno, tcbNow._work[2]);
					// HP is clamped at 0 so that the display values never show a negative number.
					iStatus[1][eno] -= damege;
					if (iStatus[1][eno] < 0) {
						iStatus[1][eno] = 0;
					}
					// SceneValue holds display copies. 65..68 are party HP, 75..78 party burst
					// gauge, and 83 onward enemy HP, each offset by slot + 1.
					SceneValue[(64 + (tcbNow._work[10] + 1))] = iStatus[1][eno];									//変化するHPを表示用配列に保存
					_RPG_HP_DRAW(0, eno, (1610686720 + (eno << 1)), 1073742016, 1, (64 + (tcbNow._work[10] + 1)), 1000, 0, x, y, 0, 0, 8);
					RPG_BurstGage(0, damege, eno);
					SceneValue[(74 + (tcbNow._work[10] + 1))] = iStatus[3][eno];
					// Old damage-number tasks in the 256-priority range are removed before the new
					// one is made at the base priority.
					_TKilx(1610681344, 1610681344 + 255);
					TCB t = _TaskMake(632, 1610681344);
					t._work[0] = 1073742016;
					t._work[1] = RPG_Status_GetXPos(0, 0, tcbNow._work[10]) - 18;
					t._work[2] = RPG_Status_GetYPos(0, 0, tcbNow._work[10]);
					t._work[3] = 0;
					t._work[4] = damege;
					t._work[5] = 1000;
					t._work[6] = 1;
					t._work[7] = 1;
					t._work[8] = 0;
					t._work[9] = 9;
					tcbNow.md = 304;
					tcbNow.lp = 0;
				}
				break;
			case 304:
				//効果終了待ち
				_TLoop(10, 305);																						//計算後のウェイト
				break;
			case 305:
				//効果終了待ち
				{
					int eno = iStatus[7][tcbNow._work[10]];
					if (iStatus[1][eno] <= 0) {									////ステータスからHPがマイナスになっていないかを判断
						_RPGBATTLE_DEATH_PLAYER(0, tcbNow._work[10]);
						tcbNow.md = 306;
						tcbNow.lp = 0;
					} else {
						_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[10], eno);
						tcbNow.md = 307;
						tcbNow.lp = 0;
					}
					_TKilx(1610681344, 1610681344 + 255);		//タスクキル全て
				}
				break;
			case 306:
				_TLoop(5, 307);
				break;
			case 307:
				_TLoop(10, 311);
				break;
			case 308:												//回避の時
				//MISSサインを表示させる
				RPG_BinarySprite(0, 1610681344, 1073742016, 0, 2, 29, iBattleSpriteX[tcbNow._work[10]], iBattleSpriteY[tcbNow._work[10]]);
				tcbNow.md = 309;
				tcbNow.lp = 0;
				break;
			case 309:
				_TLoop(10, 310);
				break;
			case 310:
				_TKilx(1610681344, 1610681344 + 255);					//タスクキル全て
				tcbNow.md = 311;
				tcbNow.lp = 0;
				break;
			case 311:
				// 待たない
				tcbNow.md = 336;
				tcbNow.lp = 0;
				break;
			case 312:
				//WINDOW OPEN
				{
					// The name index in the skill table is 1-based, so 0 means the skill has no
					// name and no window is opened.
					int magic_name = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[18], 20) - 1;
					if (magic_name >= 0) {
						Table_String(0, 1610682112, 1073742037, 12, 216, 16777215, 6, 10, magic_name, 0);
						RPG_BinarySprite(0, 1610682112, 1073742036, 0, 2, 216, 0, 0);
					}
				}
				tcbNow.md = 314;
				tcbNow.lp = 0;
				break;
			case 313:
				tcbNow.md = 314;
				tcbNow.lp = 0;
				break;
			case 314:																									//アイテム効果反映処理
				{
					int magic_range = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[18], 3);						//効果範囲取得
					int magic_object = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[18], 4);					//効果対象取得
					iPlayItemEnd = 0;//終了判定初期化
					// Range 0 and 3 are single-target (step 316), 1 is all targets one by one
					// (323), and 2 is all targets at once (327). magic_object 0 affects enemies
					// and anything else affects the party. Range 3 with a party target makes no
					// task, so iPlayItemEnd stays 0.
					switch (magic_range) {
						case 3://単体(同士のみ)
							if (magic_object == 0) {//同士
								// The child task runs at this task's own priority. _work[3]
								// selects the side, 1 for enemies and 0 for the party.
								TCB t = _TaskMake(316, tcbNow.prio);//エネミーへの効果処理へ
								t._work[0] = tcbNow._work[18];//スキル番号の共有
								t._work[1] = tcbNow._work[10];//標的
								t._work[2] = tcbNow._work[2];//攻撃元
								t._work[3] = 1;//エネミー同士
								t._work[5] = 0;//ループ
							}
							break;
						case 1://全体(順次)
							if (magic_object == 0) {//同士
								TCB t = _TaskMake(323, tcbNow.prio);//エネミーへの効果処理へ
								t._work[0] = tcbNow._work[18];//スキル番号の共有
								t._work[1] = tcbNow._work[10];//標的
								t._work[2] = tcbNow._work[2];//攻撃元
								t._work[3] = 1;//エネミー同士
								t._work[5] = 0;//ループ
							} else {//対プレイヤー
								TCB t = _TaskMake(323, tcbNow.prio);//プレイヤーへの効果処理へ
								t._work[0] = tcbNow._work[18];//スキル番号の共有
								t._work[1] = tcbNow._work[10];//標的
								t._work[2] = tcbNow._work[2];//攻撃元
								t._work[3] = 0;//対プレイヤー
								t._work[5] = 0;//ループ
							}
							break;
						case 2://全体(一括)
							if (magic_object == 0) {//同士
								TCB t = _TaskMake(327, tcbNow.prio);//エネミーへの効果処理へ
								t._work[0] = tcbNow._work[18];//スキル番号の共有
								t._work[1] = tcbNow._work[10];//標的
								t._work[2] = tcbNow._work[2];//攻撃元
								t._work[3] = 1;//エネミー同士
								t._work[5] = 0;//ループ
							} else {//対プレイヤー
								TCB t = _TaskMake(327, tcbNow.prio);//プレイヤーへの効果処理へ
								t._work[0] = tcbNow._work[18];//スキル番号の共有
								t._work[1] = tcbNow._work[10];//標的
								t._work[2] = tcbNow._work[2];//攻撃元
								t._work[3] = 0;//対プレイヤー
								t._work[5] = 0;//ループ
							}
							break;
						case 0://単体
							if (magic_object == 0) {//同士
								TCB t = _TaskMake(316, tcbNow.prio);//エネミーへの効果処理へ
								t._work[0] = tcbNow._work[18];			//スキル番号の共有
								t._work[1] = tcbNow._work[10];			//標的
								t._work[2] = tcbNow._work[2];			//攻撃元
								t._work[3] = 1;							//エネミー同士
								t._work[5] = 0;							//ループ
							} else {										//対プレイヤー
								TCB t = _TaskMake(316, tcbNow.prio);			//プレイヤーへの効果処理へ
								t._work[0] = tcbNow._work[18];
								t._work[1] = tcbNow._work[10];
								t._work[2] = tcbNow._work[2];
								t._work[3] = 0;
								t._work[5] = 0;
							}
							break;
					}
					tcbNow.md = 315;
					tcbNow.lp = 0;
				}
				break;
			case 315:
				// The attacker waits here until its effect child sets iPlayItemEnd.
				if (0 != iPlayItemEnd) {
					_TKilx(1610682112, 1610682127);					//使用後タスクキル
					tcbNow.md = 336;
					tcbNow.lp = 0;
				}
				break;
			//アイテムによってのステータス割り込み処理はここで付加
			case 316:									//アイテム対エネミー個人用処理
				{
					int magic_effect = 0;												//エフェクト格納
					// For the party, _work[20] is the screen slot and _work[21] the status slot
					// taken from iStatus[7]. For enemies both hold target + 7.
					if (tcbNow._work[3] == 0) {//対象を変化させる
						tcbNow._work[20] = tcbNow._work[1];								//対象格納
						tcbNow._work[21] = iStatus[7][tcbNow._work[1]];	//対象格納
					} else {
						tcbNow._work[20] = tcbNow._work[1] + 7;						//対象格納
						tcbNow._work[21] = tcbNow._work[1] + 7;						//対象格納
					}
					// Amount 0 skips the shake and the damage, but the status effect in 321 is
					// still applied.
					tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[0], 5);			//回復量格納(0回復しない)
					magic_effect = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[0], 8);
					_RPG_EFFECT(0, 1610681344, 1073741952, magic_effect, RPG_Status_GetXPos(0, tcbNow._work[3], tcbNow._work[1]), RPG_Status_GetYPos(0, tcbNow._work[3], tcbNow._work[1]), 1);
					if (0 < tcbNow._work[19]) {
						if (tcbNow._work[3] == 0) {
							_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[20]);
						} else {
							_RPGBATTLE_BURU_ENEMY(0, tcbNow._work[20]);
						}
					}
					tcbNow.md = 317;
					tcbNow.lp = 0;
				}
				break;
			case 317:										//ダメージ処理
				if ((iSceneFlag & 0x20) == 0) {
					if (0 < tcbNow._work[19]) {				//回復量が0では無い場合
						int eno = tcbNow._work[21];
						int damage = 0;
						// The damage formula is picked by side. An enemy skill on the party also
						// fills the target's burst gauge.
						if (tcbNow._work[3] == 0) {//対象を変化させる
							damage = _RPG_CAL_SPECIAL_ENEMY(0, eno, tcbNow._work[2], tcbNow._work[0]);
							RPG_BurstGage(0, damage, eno);
						} else {
							damage = _RPG_CAL_SKILL_PARTY(0, tcbNow._work[2], eno, tcbNow._work[0]);
						}

						_TKilx(1610681344, 1610681344 + 255);
						{
							TCB t = _TaskMake(632, 1610681344);
							t._work[0] = 1073742016;
							t._work[1] = RPG_Status_GetXPos(0, tcbNow._work[3], tcbNow._work[1]) - 18;
							t._work[2] = RPG_Status_GetYPos(0, tcbNow._work[3], tcbNow._work[1]);
							t._work[3] = 0;
							t._work[4] = damage;
							t._work[5] = 1000;
							t._work[6] = 1;
							t._work[7] = 1;
							t._work[8] = 0;
							t._work[9] = 9;
						}

						iStatus[1][eno] -= damage;
						if (iStatus[1][eno] < 0) {
							iStatus[1][eno] = 0;
						}
						if (tcbNow._work[3] == 0) {

							int status_x = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1] + 4, 0);
							int status_y = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1] + 4, 1);
							int x = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1] + 12, 0) + status_x;
							int y = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1] + 12, 1) + status_y;
							_RPG_HP_DRAW(0, eno, (1610686720 + (eno << 1)), 1073742016, 1, (64 + (tcbNow._work[1] + 1)), 1000, 0, x, y, 0, 0, 8);
							SceneValue[(64 + (tcbNow._work[1] + 1))] = iStatus[1][eno];									//変化するHPを表示用配列に保存
							SceneValue[(74 + (tcbNow._work[1] + 1))] = iStatus[3][eno];
						} else {
							// Enemy HP goes to SceneValue 82 + slot + 1, where the slot is the
							// 0-based enemy index held in _work[1].
							SceneValue[(82 + (tcbNow._work[1] + 1))] = iStatus[1][eno];
						}
						tcbNow.md = 318;
						tcbNow.lp = 0;
					} else {									//回復量が0の場合 対象分繰り返し終了へ（回復とみなされる場合もあるので繰り返し）
						tcbNow.md = 321;
						tcbNow.lp = 0;
					}
				}
				break;
			case 318:
				_TLoop(10, 319);												//計算後のウェイト
				break;
			case 319:											//死亡判定
				{
					int eno = tcbNow._work[21];
					if (iStatus[1][eno] <= 0) {							////ステータスからHPがマイナスになっていないかを判断
						// A party death goes straight on, while an enemy death waits in 320 for
						// its sprite flag before the effect is applied.
						if (tcbNow._work[3] == 0) {
							_RPGBATTLE_DEATH_PLAYER(0, tcbNow._work[20]);
							tcbNow.md = 321;
							tcbNow.lp = 0;
							break;
						} else {
							_RPGBATTLE_DEATH_ENEMY(0, eno);
							tcbNow.md = 320;
							tcbNow.lp = 0;
							break;
						}
					} else {
						tcbNow.md = 321;
						tcbNow.lp = 0;
						break;
					}
				}
			// Step 319 gets here only through md. Each branch above ends in break, so it never
			// falls through.
			case 320:											//敵死亡時
				if ((iBattleSpriteFlag[tcbNow._work[21]] & 0x4000) != 0) {
					tcbNow.md = 321;
					tcbNow.lp = 0;
				}//死亡待ってから
				break;
			case 321:											//アイテム終了判定
				iSpecialEnd = 0;
				RPG_SpecialSet(0, 1610681344, 1073742016, tcbNow._work[20], tcbNow._work[21], 0, 2, tcbNow._work[0]);//効果発行
				tcbNow.md = 322;
				tcbNow.lp = 0;
				break;
			case 322:
				if (0 == iSpecialEnd) {
					if (tcbNow._work[3] == 0) {
						_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[21]);
					}
					iPlayItemEnd = 1;
					// iPlayItemEnd = 1 releases the parent waiting in 315 before this child task
					// ends.
					_TKill();																	//使用後タスクキル
				}
				break;
			case 323:																						//アイテム対パーティ用処理
				tcbNow._work[1] = 0;										//繰り返し管理用
				if (tcbNow._work[3] == 0) {
					// The party always has 4 slots, and the enemy loop covers iBtlEnCnt slots.
					tcbNow._work[18] = 4;						//全ユニット数
				} else {
					tcbNow._work[18] = iBtlEnCnt;						//全ユニット数
				}

				tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[0], 5);	//回復量格納(0回復しない)
				tcbNow.md = 324;
				tcbNow.lp = 0;
				Game(tcbNow.md);//プレイヤーへの効果処理呼び出し
				break;
			case 324:																					//繰り返し処理
				if (tcbNow._work[3] == 0) {//対象を変化させる
					tcbNow._work[20] = tcbNow._work[1];								//対象格納
					tcbNow._work[21] = iStatus[7][tcbNow._work[1]];	//対象格納
				} else {
					tcbNow._work[20] = tcbNow._work[1] + 7;							//対象格納
					tcbNow._work[21] = tcbNow._work[1] + 7;
				}

				// A negative status slot means an empty party position, which is skipped without
				// any effect.
				if ((tcbNow._work[21] < 0)) {											//プレイヤーがいない場合
					tcbNow.md = 326;
					tcbNow.lp = 0;
					Game(tcbNow.md);//次へ
				} else {																			//表示を伴う効果処理呼び出し
					tcbNow.md = 325;
					tcbNow.lp = 0;
					Game(tcbNow.md);
				}
				break;
			case 325:
				//死亡してないか判定している
				if (_RPGBATTLE_DEATH_CHECK(0, tcbNow._work[21]) != 0) {			////死んでいると表示しない
					tcbNow.md = 326;
					tcbNow.lp = 0;
					Game(tcbNow.md);//次へ
					break;
				}
				{
					int magic_effect = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[0], 8);
					_RPG_EFFECT(0, 1610681344, 1073741952, magic_effect, RPG_Status_GetXPos(0, tcbNow._work[3], tcbNow._work[1]), RPG_Status_GetYPos(0, tcbNow._work[3], tcbNow._work[1]), 1);
				}
				if (0 < tcbNow._work[19]) {
					if (tcbNow._work[3] == 0) {//対象を変化させる
						_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[20]);
					} else {
						_RPGBATTLE_BURU_ENEMY(0, tcbNow._work[20]);
					}
				}
				tcbNow.md = 326;
				tcbNow.lp = 0;
				break;
			case 326:										//アイテム終了判定
				if ((iSceneFlag & 0x20) == 0) {
					//プレイヤー１人の効果が終わった時点でループへ
					tcbNow._work[1]++;
					// Once every unit has been visited, damage for all of them is applied together
					// in 329.
					if (tcbNow._work[1] >= tcbNow._work[18]) {
						tcbNow.md = 329;
						tcbNow.lp = 0;
					} else {//次のエネミーへ移行
						tcbNow.md = 324;
						tcbNow.lp = 0;
						Game(tcbNow.md);//逐次的に
					}
				}
				break;
			case 327:												//アイテム対エネミー全体処理
				{
					int magic_effect = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[0], 8);//直接取得
					if (tcbNow._work[3] == 0) {
						tcbNow._work[18] = 4;						//全ユニット数
					} else {
						tcbNow._work[18] = iBtlEnCnt;						//全ユニット数
					}
					tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[0], 5);	//回復量格納(0回復しない)
					_RPG_EFFECT(0, 1610681344, 1073741952, magic_effect, 0, 0, 1);
					if (0 < tcbNow._work[19]) {

						{
							int i = 0;

							// The shake here skips empty and dead units, using the same checks as
							// the damage step that follows.
							for (i = 0; i < tcbNow._work[18]; i++) {
								if (tcbNow._work[3] == 0) {//対象を変化させる
									if (iStatus[7][i] >= 0 && (_RPGBATTLE_DEATH_CHECK(0, iStatus[7][i]) == 0)) {
										_RPGBATTLE_BURU_PLAYER(0, i);					//番号は0‐3までの配列番号
									}
								} else {
									if (_RPGBATTLE_DEATH_CHECK(0, i + 7) == 0) {
										_RPGBATTLE_BURU_ENEMY(0, i + 7);
									}
								}
							}
						}
					}
				}
				tcbNow.md = 328;
				tcbNow.lp = 0;
				break;
			case 328:
				if ((iSceneFlag & 0x20) == 0) {
					tcbNow.md = 329;
					tcbNow.lp = 0;
				}
				break;
			case 329:											//ダメージ計算呼び出し
				{
					int tp = 1610681344;//ターゲットポインタ取得
					int ret = 0;

					int i = 0;//繰り返しタイマー

					_TKilx(tp, tp + 255);
					tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5, tcbNow._work[0], 5);	//回復量格納(0回復しない)
					if (0 < tcbNow._work[19]) {

						for (i = 0; i < tcbNow._work[18]; i++) {

							if (tcbNow._work[3] == 0) {
								tcbNow._work[20] = i;
								tcbNow._work[21] = iStatus[7][i];
							} else {
								tcbNow._work[20] = i + 7;
								tcbNow._work[21] = i + 7;
							}

							if (0 <= tcbNow._work[21] && 0 == _RPGBATTLE_DEATH_CHECK(0, tcbNow._work[21])) {
								int damage = 0;
								if (tcbNow._work[3] == 0) {//対象を変化させる
									damage = _RPG_CAL_SPECIAL_ENEMY(0, tcbNow._work[21], tcbNow._work[2], tcbNow._work[0]);
									RPG_BurstGage(0, damage, tcbNow._work[21]);
								} else {
									// An enemy skill on other enemies does 0 damage. Its number
									// and the HP clamp still run.
									damage = 0;
								}

								{
									// Each target's damage number uses its own priority, base +
									// 4*i. This keeps the numbers from clashing inside the
									// 256-wide range that is cleared above.
									TCB t = _TaskMake(632, tp + (i << 2));
									t._work[0] = 1073742016;
									t._work[1] = RPG_Status_GetXPos(0, tcbNow._work[3], i) - 18;
									t._work[2] = RPG_Status_GetYPos(0, tcbNow._work[3], i);
									t._work[3] = 0;
									t._work[4] = damage;
									t._work[5] = 1000;
									t._work[6] = 1;
									t._work[7] = 1;
									t._work[8] = 0;
									t._work[9] = 9;
								}
								iStatus[1][tcbNow._work[21]] -= damage;
								if (iStatus[1][tcbNow._work[21]] < 0) {
									iStatus[1][tcbNow._work[21]] = 0;
								}
								if (tcbNow._work[3] == 0) {

									int status_x = Table_GetValue(0, pBinaryData[0], 4, i + 4, 0);
									int status_y = Table_GetValue(0, pBinaryData[0], 4, i + 4, 1);
									int x = Table_GetValue(0, pBinaryData[0], 4, i + 12, 0) + status_x;
									int y = Table_GetValue(0, pBinaryData[0], 4, i + 12, 1) + status_y;
									_RPG_HP_DRAW(0, tcbNow._work[21], (1610686720 + (tcbNow._work[21] << 1)), 1073742016, 1, (64 + (i + 1)), 1000, 0, x, y, 0, 0, 8);
									SceneValue[(64 + (i + 1))] = iStatus[1][tcbNow._work[21]];										//変化するHPを表示用配列に保存
									SceneValue[(74 + (i + 1))] = iStatus[3][tcbNow._work[21]];
								} else {
									SceneValue[(82 + (i + 1))] = iStatus[1][tcbNow._work[21]];
								}
								ret++;
							}

						}

						tcbNow.md = 330;
						tcbNow.lp = 0;
						break;
					}

					tcbNow.md = 333;
					tcbNow.lp = 0;
				}
				break;
			case 330:
				//効果終了待ち
				_TLoop(10, 331);
				break;
			case 331:
				//効果終了待ち
				{
					int i = 0;
					int ret = 0;
					int eno = 0;
					for (i = 0; i < tcbNow._work[18]; i++) {
						//死亡判定
						if (tcbNow._work[3] == 0) {
							eno = iStatus[7][i];
						} else {
							eno = i + 7;
						}
						// Only units that are still alive by the check and have HP of 0 or less
						// are killed, so no unit dies twice.
						if (0 <= eno
								&& (0 == _RPGBATTLE_DEATH_CHECK(0, eno))
								&& (iStatus[1][eno] <= 0)) {		//ステータスからHPがマイナスになっていないかを判断
							if (tcbNow._work[3] == 0) {
								_RPGBATTLE_DEATH_PLAYER(0, i);
							} else {
								_RPGBATTLE_DEATH_ENEMY(0, eno);
							}
							ret = 1;//死亡予測
						}
					}
					// Only enemy deaths are waited for, and party deaths go straight on to the
					// effect step.
					if (0 != ret && (0 != tcbNow._work[3])) {					//エネミーの死亡予測があれば死亡待ちへ
						tcbNow.md = 332;
						tcbNow.lp = 0;
						break;
					}
					tcbNow.md = 333;
					tcbNow.lp = 0;
				}
				break;
			case 332:											//死亡待ち
				{
					int i = 0;
					int eno = 0;
					for (i = 0; i < tcbNow._work[18]; i++) {
						eno = 7 + i;
						if (0 == _RPGBATTLE_DEATH_CHECK(0, eno)
								&& (0 == (iBattleSpriteFlag[eno] & 0x4000))) {		//死亡演出が終わっていなければ
							// This returns with md left unchanged, so the same check runs again
							// next frame until every enemy death display has finished.
							return;//1人でも死が未完了なら待機する仕組み
						}
					}
				}
				tcbNow.md = 333;
				tcbNow.lp = 0;
				break;
			case 333:											//アイテム終了
				{
					int tp = 1610681344;//ターゲットポインタ取得
					iSpecialEnd = 0;
					{
						int i = 0;

						for (i = 0; i < tcbNow._work[18]; i++) {
							int index = 0;
							int eno = 0;
							if (tcbNow._work[3] == 0) {
								index = i;
								eno = iStatus[7][i];
							} else {
								index = i + 7;
								eno = i + 7;
							}
							if (eno >= 0 && iStatus[1][eno] > 0) {
								RPG_SpecialSet(0, tp, 1073742016, index, eno, 0, 2, tcbNow._work[0]);//効果発行
								// Each survivor's effect gets the next block of 15 priorities.
								tp += 15;
							}
						}
					}
					tcbNow.md = 334;
					tcbNow.lp = 0;
				}
				break;
			case 334:
				// パーティー再描画
				{
					int i = 0;
					int eno = 0;
					if (tcbNow._work[3] == 0) {
						for (i = 0; i < 4; i++) {

							if (iStatus[7][i] >= 0) {
								eno = iStatus[7][i];
								_RPGBATTLE_PLAYER_DRAW_INIT(0, i, eno);
							}
						}
					}
				}
				iPlayItemEnd = 1;
				_TKill();//使用後タスクキル
				break;

			//-----------------------------------------------------------------//
			// 敵の行動後の処理
			//-----------------------------------------------------------------//
			case 336:
				{
					int i = 0;
					// 順番をスライドさせる
					for (i = 0; i < iBattleActiveLastIndexE - 1; i++) {
						iBattleNextActiveNoE[i] = iBattleNextActiveNoE[i + 1];
					}
					iBattleNextActiveNoE[i] = -1;

					iBattleActiveLastIndexE--;

					// 攻撃表示をリセットする
					_TKilx(1610699520, 1610699520 + 255);

					// 敵攻撃フラグをリセットする
					iBattleFlag &= ~0x100000;
					// 攻撃状態から戻す
					iStatus[5][tcbNow._work[2]] &= ~0x100000;
					// 行動タイマーリセット
					iStatus[4][tcbNow._work[2]] = 0;

					// 次のターンの行動待ちへ
					tcbNow.md = 287;
					tcbNow.lp = 0;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Task step handler for the battle magic sequence. The current task's md selects the step.
	 * Each step sets md to the next one and resets lp. Steps that return without changing md run
	 * again on the next call, so they act as wait loops.
	 */
	public void RpgBattleMagic(int md)
	{
		TCB tcb;
		int tp;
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
			tp = 1610680848 + (tcbNow._work[5] << 3);

			// !? effect no
			no = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[0], 8);
			// draw effect
			_RPG_EFFECT(0, tp, 1073741952, no,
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
			tp = 1610680848 + (tcbNow._work[5] << 3);

			if(tcbNow._work[3] == 0)		// player
			{	v = 0;
			}
			else							// enemy
			{	v = _RPG_CAL_SKILL_PARTY(0, tcbNow._work[2], tcbNow._work[21], tcbNow._work[0]);
				// !? brst set
				RPG_BurstGage(0, v, tcbNow._work[21]);
			}

			// Priority tp + 10 and work[0] tp + 2 keep this damage task inside the 8-wide block of
			// its own target.
			tcb = _TaskMake(129, tp + 0x0A);
			tcb._work[0] = tp + 2;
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
      if ((iStatus[5][eno] & 0x1000) == 0) {
        iStatus[1][eno] -= tcbNow._work[11];
        // HP is clamped at 0 so later <= 0 tests and the stored display value never go negative.
        if (iStatus[1][eno] < 0) {
          iStatus[1][eno] = 0;
        }
        if (iStatus[1][eno] <= 0) {
          // When _work[7] is 0, the target is flagged 4096 (the same bit tested above), so it
          // cannot be processed twice. A death task is then started under an id keyed by eno.
          if (tcbNow._work[7] == 0) {
            iStatus[5][eno] |= 4096;
            _TKilx(1610679040 + eno, 1610679040 + eno);

            TCB t = _TaskMake(391, 1610679040 + eno);
            t._work[1] = tcbNow._work[10];
            t._work[2] = eno;
            _RPGBATTLE_DEATH_CLEAR_PARTY_A(0, eno);
          }
          else {
            _RPGBATTLE_DEATH_ENEMY(0, eno);
            // The value is stored at index eno - 7 + 83, so enemy 7 writes SceneValue[83].
            SceneValue[(tcbNow._work[8] - 7 + 83)] = iStatus[1][eno];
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
      iStatus[1][eno] -= tcbNow._work[11];
      if (iStatus[1][eno] < 0) {
        iStatus[1][eno] = 0;
      }
      if (tcbNow._work[7] != 0) {
        SceneValue[(tcbNow._work[8] - 7 + 83)] = iStatus[1][eno];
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

      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, 132, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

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

      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, 133, tcbNow._work[1], tcbNow._work[2], x, y);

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

      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], x, y);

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
      int slot = 0;
      int eno = 0;
      // pick a random living enemy, up to 20 tries
      while (count < 20) {
        ++count;
        // slot falls in 0 to iBtlEnCnt - 1, so iBtlEnCnt must be at least 1, or the % throws
        // ArithmeticException. Enemy ids start at 7, hence the + 7.
        slot = ((rand.nextInt() & 0x7FFF) % 255 | (rand.nextInt() & 0x7FFF) % 65280 >> 8 & 0xFF) % iBtlEnCnt;
        if (_RPGBATTLE_DEATH_CHECK(0, slot + 7) != 0) continue;
        eno = slot + 7;
        break;
      }
      // eno stays 0 only if all 20 tries hit dead enemies. md is then left at 157, so the same
      // pick is tried again on the next call.
      if (eno == 0)
        break;
      _RPGBATTLE_BURU_ENEMY(0, eno);

      _RPG_EFFECT(0, tp, 1073741952, effect, RPG_Status_GetXPos(0, 1, slot), RPG_Status_GetYPos(0, 1, slot), 1);

      TCB t = _TaskMake(129, 1610704128 + (tcbNow._work[12] << 3));
      t._work[0] = (tp + 1);
      t._work[1] = 1073742016;
      t._work[2] = RPG_Status_GetXPos(0, 1, slot);
      t._work[3] = RPG_Status_GetYPos(0, 1, slot);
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

      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, 132, tcbNow._work[1], tcbNow._work[2], x, y);

      tcbNow.md = 161;
      tcbNow.lp = 0;

      break;
    }
    case 161:
      _TLoop(5, 162);
      break;
    case 162:
      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, 133, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 163;
      tcbNow.lp = 0;

      break;
    case 163:
      _TLoop(5, 164);
      break;
    case 164:
      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 0, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 165;
      tcbNow.lp = 0;

      break;
    case 165:
    {
      int ret = 0;
      // Counts enemies whose HP has reached 0 but that are not yet marked dead, and starts their
      // death. With none, the sequence skips the wait state entirely.
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((_RPGBATTLE_DEATH_CHECK(0, eno) != 0) || (iStatus[1][eno] > 0)) continue;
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
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((iBattleSpriteFlag[eno] & 0x4000) == 0) {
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
      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 80, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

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

      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 90, tcbNow._work[1], tcbNow._work[2], x, y);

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

      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], x, y);

      x = Table_GetValue(0, pBinaryData[0], 3, 7, 1);
      y = Table_GetValue(0, pBinaryData[0], 3, 7, 2);

      _RPG_EFFECT(0, tp, 1073741952, effect, x, y, 1);

      tcbNow.md = 173;
      tcbNow.lp = 0;

      break;
    }
    case 173:
      for (int i = 0; i < iBtlEnCnt; ++i) {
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
      int tp = 1610704128;
      // tp advances by 10 even for dead enemies, so enemy i always uses id 1610704128 + 10*i. For
      // example, i = 2 uses ...148 whether or not enemies 0 and 1 are alive.
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;
        if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0)
        {
          TCB t = _TaskMake(129, tp);
          t._work[0] = (tp + 1);
          t._work[1] = 1073742016;
          t._work[2] = iBattleSpriteX[eno];
          t._work[3] = iBattleSpriteY[eno];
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
      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 90, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 178;
      tcbNow.lp = 0;

      break;
    case 178:
      _TLoop(20, 179);
      break;
    case 179:
    {
      int ret = 0;
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((_RPGBATTLE_DEATH_CHECK(0, eno) != 0) || (iStatus[1][eno] > 0)) continue;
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
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;

        if ((iBattleSpriteFlag[eno] & 0x4000) == 0) {
          return;
        }
      }

      tcbNow.md = 183;
      tcbNow.lp = 0;

      break;
    case 181:
      // This waits only on the acting slot's sprite reaching bit 0x4000.
      if ((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) == 0) break;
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
      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

      _RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], false);

      _RPG_EFFECT(0, 1610681344, 1073741952, 10, iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]], 1);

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
      for (int i = 0; i < iBtlEnCnt; ++i) {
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
      int tp = 1610704128;
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;
        if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0)
        {
          TCB t = _TaskMake(129, tp);
          t._work[0] = (tp + 1);
          t._work[1] = 1073742016;
          t._work[2] = iBattleSpriteX[eno];
          t._work[3] = iBattleSpriteY[eno];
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
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((_RPGBATTLE_DEATH_CHECK(0, eno) != 0) || (iStatus[1][eno] > 0)) continue;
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
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;

        if ((iBattleSpriteFlag[eno] & 0x4000) == 0) {
          return;
        }
      }

      tcbNow.md = 195;
      tcbNow.lp = 0;

      break;
    case 193:
      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 194;
      tcbNow.lp = 0;

      break;
    case 194:
      if ((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) == 0) break;
      tcbNow.md = 195;
      tcbNow.lp = 0;

      break;
    case 195:
      _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);

      tcbNow.md = 252;
      tcbNow.lp = 0;

      break;
    case 196:
      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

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
      for (int i = 0; i < iBtlEnCnt; ++i) {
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
      int tp = 1610704128;
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;
        if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0)
        {
          TCB t = _TaskMake(129, tp);
          t._work[0] = (tp + 1);
          t._work[1] = 1073742016;
          t._work[2] = iBattleSpriteX[eno];
          t._work[3] = iBattleSpriteY[eno];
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
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((_RPGBATTLE_DEATH_CHECK(0, eno) != 0) || (iStatus[1][eno] > 0)) continue;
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
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;

        if ((iBattleSpriteFlag[eno] & 0x4000) == 0) {
          return;
        }
      }

      tcbNow.md = 208;
      tcbNow.lp = 0;

      break;
    case 206:
      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 207;
      tcbNow.lp = 0;

      break;
    case 207:
      if ((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) == 0) break;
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
      int slot = 0;
      int eno = 0;

      // pick a random living enemy, up to 20 tries
      while (count < 20) {
        ++count;
        slot = ((rand.nextInt() & 0x7FFF) % 255 | (rand.nextInt() & 0x7FFF) % 65280 >> 8 & 0xFF) % iBtlEnCnt;

        if (_RPGBATTLE_DEATH_CHECK(0, slot + 7) != 0) continue;
        eno = slot + 7;
        break;
      }

      // As in 157, if no living enemy is found, md stays at 210 and the pick repeats on the next
      // call.
      if (eno != 0) {
        RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

        _RPGBATTLE_BURU_ENEMY(0, eno);

        int effect = Table_GetValue(0, pBinaryData[0], 3, 1, 0);
        _RPG_EFFECT(0, tp, 1073741952, effect, RPG_Status_GetXPos(0, 1, slot), RPG_Status_GetYPos(0, 1, slot), 1);

        TCB t = _TaskMake(129, 1610704128 + (tcbNow._work[12] << 3));
        t._work[0] = (tp + 1);
        t._work[1] = 1073742016;
        t._work[2] = RPG_Status_GetXPos(0, 1, slot);
        t._work[3] = RPG_Status_GetYPos(0, 1, slot);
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
        RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 0, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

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
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((_RPGBATTLE_DEATH_CHECK(0, eno) != 0) || (iStatus[1][eno] > 0)) continue;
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
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;

        if ((iBattleSpriteFlag[eno] & 0x4000) == 0) {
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

      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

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
      if (((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) == 0) || ((iSceneFlag & 0x20) != 0)) break;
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
        int ch = iStatus[7][i];
        if (ch < 0) continue;
        if (_RPGBATTLE_DEATH_CHECK(0, ch) != 0) continue;
        int HPMAX = RPG_Status_GetHPMax(0, 0, ch);
        int heal = 500;

        TCB t = _TaskMake(632, 1610681344 + (i << 1));
        t._work[0] = 1073742016;
        t._work[1] = (iBattleSpriteX[i] - 18);
        t._work[2] = iBattleSpriteY[i];
        t._work[3] = 0;
        t._work[4] = heal;
        t._work[5] = 1000;
        t._work[6] = 1;
        t._work[7] = 1;
        t._work[8] = 3;
        t._work[9] = 9;

        // HP rises by the amount shown, then is capped, so 1800 with a max of 2000 becomes 2000.
        // The value stored in SceneValue[65 + i] is the capped one.
        iStatus[1][ch] += heal;
        if (HPMAX < iStatus[1][ch]) {
          iStatus[1][ch] = HPMAX;
        }

        SceneValue[(i + 65)] = iStatus[1][ch];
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
      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 80, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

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

      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 90, tcbNow._work[1], tcbNow._work[2], x, y);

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

      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], x, y);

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
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;
        if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0)
        {
          TCB t = _TaskMake(129, tp);
          t._work[0] = (tp + 1);
          t._work[1] = 1073742016;
          t._work[2] = iBattleSpriteX[eno];
          t._work[3] = iBattleSpriteY[eno];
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
      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 90, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 232;
      tcbNow.lp = 0;

      break;
    case 232:
      _TLoop(8, 233);
      break;
    case 233:
    {
      int ret = 0;
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((_RPGBATTLE_DEATH_CHECK(0, eno) != 0) || (iStatus[1][eno] > 0)) continue;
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
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;

        if ((iBattleSpriteFlag[eno] & 0x4000) == 0) {
          return;
        }
      }

      tcbNow.md = 237;
      tcbNow.lp = 0;

      break;
    case 235:
      for (int i = 0; i < 4; ++i) {
        if (iStatus[7][i] < 0)
          continue;
        // Effect reset runs for every occupied slot. The sprite is redrawn only for members whose
        // HP is above 0.
        _RPGBATTLE_PLAYER_EFFECT_INIT(0, i, iStatus[7][i], true);

        if (iStatus[1][iStatus[7][i]] <= 0)
          continue;
        RPG_PlayerSprite(0, iBattleSpriteTP[i], iBattleSpriteOP[i], 0, 1, iStatus[7][i] + 90, i, iStatus[7][i], iBattleSpriteX[i], iBattleSpriteY[i]);
      }

      tcbNow.md = 236;
      tcbNow.lp = 0;

      break;
    case 236:
      _TLoop(8, 237);
      break;
    case 237:
      for (int i = 0; i < 4; ++i) {
        if (iStatus[7][i] < 0)
          continue;
        _RPGBATTLE_PLAYER_DRAW_INIT(0, i, iStatus[7][i]);
      }

      tcbNow.md = 238;
      tcbNow.lp = 0;

      break;
    case 238:
      tcbNow.md = 252;
      tcbNow.lp = 0;

      break;
    case 239:
      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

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
      for (int i = 0; i < iBtlEnCnt; ++i) {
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
      int tp = 1610704128;
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;
        if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0)
        {
          TCB t = _TaskMake(129, tp);
          t._work[0] = (tp + 1);
          t._work[1] = 1073742016;
          t._work[2] = iBattleSpriteX[eno];
          t._work[3] = iBattleSpriteY[eno];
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
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;
        if ((_RPGBATTLE_DEATH_CHECK(0, eno) != 0) || (iStatus[1][eno] > 0)) continue;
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
      for (int i = 0; i < iBtlEnCnt; ++i) {
        int eno = i + 7;

        if ((iBattleSpriteFlag[eno] & 0x4000) == 0) {
          return;
        }
      }

      tcbNow.md = 251;
      tcbNow.lp = 0;

      break;
    case 249:
      RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);

      tcbNow.md = 250;
      tcbNow.lp = 0;

      break;
    case 250:
      if ((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) == 0) break;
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
      iStatus[3][tcbNow._work[2]] = 0;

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

	public void RpgBattleItem(int md) {
		switch (md) {
		case 0x153:
			RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]],
					iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 30, tcbNow._work[1],
					tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]],
					iBattleSpriteY[tcbNow._work[1]]);
			Table_String(0, 0x60010F00, 0x400000D5, 12, 216,
					0x00FFFFFF, 6, 3, tcbNow._work[18], 0);
			RPG_BinarySprite(0, 0x60010F00, 0x400000D4, 0, 2,
					216, 0, 0);
			_RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1],
					tcbNow._work[2], false);
			tcbNow.md = 0x154;
			tcbNow.lp = 0;
			break;
		case 0x154:
			// Bit 0x4000 of the sprite flag is polled until it is set before the state advances.
			if ((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) != 0) {
				tcbNow.md = 0x155;
				tcbNow.lp = 0;
			}
			break;
		case 0x155:
			int item_range = Table_GetValue(0,
					pBinaryData[3], 0, tcbNow._work[18], 2);
			int item_object = Table_GetValue(0,
					pBinaryData[3], 0, tcbNow._work[18], 3);
			if (item_range == 0) {
				if (item_object != 0) {
					// 自分のみ回復
					TCB t = _TaskMake(0x157, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 0;
				}
			} else {
				if (item_object != 0) {
					// 全回復
					TCB t = _TaskMake(0x157, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = 0;
					t._work[2] = tcbNow._work[2];
					t._work[3] = 1;
				}
			}
			// The item is used up even when item_object is 0 and no effect task is spawned.
			iRpgItem[tcbNow._work[18]]--;
			iBtlItemUse[tcbNow._work[1]] = 0;
			tcbNow.md = 0x156;
			tcbNow.lp = 0;
			break;
		case 0x156:
			if (iPlayItemEnd != 0) {
				tcbNow.md = 0x15c;
				tcbNow.lp = 0;
				_TKilx(0x60010F00, 0x60010F00);
			}
			break;
		case 0x157:
			// Clearing this here lets the parent task, which waits in state 0x156, see 1 only once
			// this task has finished every target.
			iPlayItemEnd = 0;
			// _work[12] is the exclusive end of the target loop. "All" covers party slots 0 to 3.
			// The single case starts at _work[1] with an end of 1, and the end is only checked
			// after a target is handled, so exactly one target is always processed.
			if (tcbNow._work[3] == 0) {
				tcbNow._work[12] = 1;
			} else {
				tcbNow._work[12] = 4;

			}
			tcbNow.md = 0x158;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;
		case 0x158:
			tcbNow._work[2] = iStatus[7][tcbNow._work[1]];
			// Targets with a negative iStatus[7] entry, or a slot index of 4 or more, are skipped.
			// Calling Game at once moves to the next target in the same step.
			if (tcbNow._work[2] < 0 || tcbNow._work[1] >= 4) {
				tcbNow.md = 0x15b;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}
			int item_effect = Table_GetValue(0,
					pBinaryData[3], 0, tcbNow._work[0], 15);
			_RPG_EFFECT(0, 0x60010C00,
					0x40000080, item_effect, RPG_Status_GetXPos(0,
							0, tcbNow._work[1]),
					RPG_Status_GetYPos(0, 0, tcbNow._work[1]), 1);
			tcbNow.md = 0x159;
			tcbNow.lp = 0;
			break;
		case 0x159:
			if ((iSceneFlag & 0x0020) == 0) {
				// 特技を開始
				iSpecialEnd = 0;
				RPG_SpecialSet(0, 0x60010C00,
						0x400000C0, tcbNow._work[1], tcbNow._work[2], 0,
						0, tcbNow._work[0]);
				tcbNow.md = 0x15a;
				tcbNow.lp = 0;
			}
			break;
		case 0x15a:
			if (iSpecialEnd == 0) {
				tcbNow.md = 0x15b;
				tcbNow.lp = 0;
			}
			break;
		case 0x15b:
			tcbNow._work[1]++;
			// Reaching the end sets iPlayItemEnd for the waiting parent and ends this task.
			if (tcbNow._work[1] >= tcbNow._work[12]) {
				iPlayItemEnd = 1;
				_TKill();
				break;
			}
			tcbNow.md = 0x158;
			tcbNow.lp = 0;
			break;
		case 0x15c:
			_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1],
					tcbNow._work[2]);
			_RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1],
					tcbNow._work[2], true);
			tcbNow.md = 0x19f;
			tcbNow.lp = 0;
			break;
		}
	}

	public void RpgBattleAttack(int md) {
		int eno;
		switch (md) {
		// Each step is one state of the task in tcbNow.md, and every transition resets lp to 0 so
		// the next state starts with a fresh counter.
		case 0x70:
			tcbNow.md = 0x71;
			tcbNow.lp = 0;
			break;
		case 0x71:
			_TKilx(iBattleSpriteTP[tcbNow._work[1]],
					iBattleSpriteTP[tcbNow._work[1]]);
			RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]],
					iBattleSpriteOP[tcbNow._work[1]], 0, 1,
					tcbNow._work[2] + 10, tcbNow._work[1], tcbNow._work[2],
					iBattleSpriteX[tcbNow._work[1]],
					iBattleSpriteY[tcbNow._work[1]]);
			_RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1],
					tcbNow._work[2], false);
			bBattleMiss = false;
			bBattleCritical = false;
			// The miss and critical results are decided before the animation finishes. A miss
			// rules out a critical.
			if (_RPG_MISS_CHECK_PARTY(0, tcbNow._work[2],
					tcbNow._work[10] + 0x7) != 0) {
				bBattleMiss = true;
			} else {
				if (_RPG_CAL_CHECK_CRITICAL_PARTY(0, tcbNow._work[2]) != 0) {
					bBattleCritical = true;
				}
			}
			tcbNow.md = 0x72;
			tcbNow.lp = 0;
			break;
		case 0x72:
			if ((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) != 0) {
				tcbNow.md = 0x73;
				tcbNow.lp = 0;
			}
			break;
		case 0x73:
			if (bBattleMiss) {
				//ミス時の処理
				tcbNow.md = 0x76;
				tcbNow.lp = 0;
				break;
			}
			if (bBattleCritical) {
				// A white full-screen rect is drawn for a critical hit. It is removed by the
				// _TKilx on 0x60014400 in the next state.
				__Rect(0, 0x60014400, 0x40000080,
						(-iScreenOffsetX), 0, iScreenScalWidth,
						600, 0xFFFFFF, 1);
			}
			tcbNow.md = 0x74;
			tcbNow.lp = 0;
			break;
		case 0x74:
			// Enemy slots are offset by 7 from _work[10], and this index is used for sprites,
			// status and gauges.
			int bufNo = tcbNow._work[10] + 0x7;
			// エフェクト実行
			int effectNo = Table_GetValue(0,
					pBinaryData[2], 0, iRpgPutAccessorie[tcbNow._work[2]][0], 22);
			_RPG_EFFECT(0, 0x60010A10,
					0x40000084, effectNo, iBattleSpriteX[tcbNow._work[10]
							+ 0x7], iBattleSpriteY[tcbNow._work[10] + 0x7], 1);
			_TKilx(0x60014400, 0x60014400);
			_RPGBATTLE_BURU_ENEMY(0, bufNo);
			tcbNow.md = 0x75;
			tcbNow.lp = 0;
			break;
		case 0x75:
			eno = tcbNow._work[10] + 0x7;
			// Damage is only calculated while scene flag bit 0x0020 is clear. Otherwise this state
			// repeats.
			if ((iSceneFlag & 0x0020) == 0) {
				tcbNow._work[14] = _RPG_CAL_ATTACK_PARTY(0, tcbNow._work[2], eno);
				if (bBattleCritical) {
					// クリティカルヒット
					tcbNow._work[14] = tcbNow._work[14]
							* RPG_Status_GetCriticalDamage(0, 0,
									tcbNow._work[2])
							/ 100;
					tcbNow.md = 0x78;
					tcbNow.lp = 0;
					break;
				}
				tcbNow.md = 0x7a;
				tcbNow.lp = 0;
			}
			break;
		case 0x76:
			RPG_BinarySprite(0, 0x60010C00, 0x400000C0, 0, 2,
					29, iBattleSpriteX[tcbNow._work[10] + 0x7], iBattleSpriteY[tcbNow._work[10]
							+ 0x7]);
			tcbNow.md = 0x77;
			tcbNow.lp = 0;
			break;
		case 0x77:
			_TLoop(0xa, 0x7e);
			break;
		case 0x78:
			RPG_BinarySprite(0, 0x60010C00, 0x400000C0, 0, 2,
					28, iBattleSpriteX[tcbNow._work[10]
							+ 0x7], iBattleSpriteY[tcbNow._work[10] + 0x7]);
			tcbNow.md = 0x79;
			tcbNow.lp = 0;
			break;
		case 0x79:
			_TLoop(0xa, 0x7a);
			break;
		case 0x7a:
			eno = tcbNow._work[10] + 0x7;
			RPG_BurstGage(0, tcbNow._work[14], eno);
			_TKilx(0x60010C00, 0x60010CFF);
			// 数値表示
			TCB t = _TaskMake(0x278, 0x60010C00);
			t._work[0] = 0x400000C0;
			// The damage number is drawn 18 pixels to the left of the enemy sprite's X.
			t._work[1] = iBattleSpriteX[tcbNow._work[10] + 0x7]
					+ (-10) + (-8);
			t._work[2] = iBattleSpriteY[tcbNow._work[10]
					+ 0x7];
			t._work[3] = 0;
			t._work[4] = tcbNow._work[14];
			t._work[5] = 0x3e8;
			t._work[6] = 1;
			t._work[7] = 1;
			t._work[8] = 0x0;
			t._work[9] = 9;
			iStatus[1][eno] -= tcbNow._work[14];
			// HP is clamped at 0 so that overkill damage never leaves a negative value.
			if (iStatus[1][eno] < 0) {
				iStatus[1][eno] = 0;
			}
			// The enemy's HP is mirrored into SceneValue at _work[10] + 0x53.
			SceneValue[tcbNow._work[10] + 0x53] = iStatus[1][eno];
			RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]],
					iBattleSpriteOP[tcbNow._work[1]], 0, 1,
					tcbNow._work[2] + 0, tcbNow._work[1], tcbNow._work[2],
					iBattleSpriteX[tcbNow._work[1]],
					iBattleSpriteY[tcbNow._work[1]]);
			tcbNow.md = 0x7b;
			tcbNow.lp = 0;
			break;
		case 0x7b:
			_TLoop(0xa, 0x7c);
			break;
		case 0x7c:
			eno = tcbNow._work[10] + 0x7;
			// An enemy at 0 HP plays its death first. State 0x7d then waits on the 0x4000 flag
			// before cleanup.
			if (iStatus[1][eno] <= 0) {
				_RPGBATTLE_DEATH_ENEMY(0, eno);
				tcbNow.md = 0x7d;
				tcbNow.lp = 0;
			} else {
				tcbNow.md = 0x7e;
				tcbNow.lp = 0;
			}
			_TKilx(0x60010C00, 0x60010CFF);
			break;
		case 0x7d:
			eno = tcbNow._work[10] + 0x7;
			if ((iBattleSpriteFlag[eno] & 0x4000) != 0) {
				tcbNow.md = 0x7e;
				tcbNow.lp = 0;
			}
			break;
		case 0x7e:
			_TKilx(0x60010C00, 0x60010CFF);
			_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1],
					tcbNow._work[2]);
			_RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1],
					tcbNow._work[2], true);
			tcbNow.md = 0x19f;
			tcbNow.lp = 0;
			break;
		}
	}
	
	
	/**
	 * Runs one step of the pause menu's state machine for the current task, tcbNow, with md as the
	 * step number. Steps hand over to each other by setting tcbNow.md and clearing tcbNow.lp.
	 * Steps that finish with Game(tcbNow.md) run the next step in the same call. Steps that set
	 * bTaskRepeat ask the scheduler to run the task again.
	 */
	public void RpgPause(int md) {
		switch (md) {

			case 497: {		// キャラステータス表示
				int	tp = tcbNow._work[0];
				int op = tcbNow._work[1];
				int x = tcbNow._work[2];
				int y = tcbNow._work[3];
				int index = tcbNow._work[5];
				int	cst = iRpgPutAccessorie[tcbNow._work[4]][3];

				RPG_BinarySprite(0, tp, op, 0, 2, tcbNow._work[4]+252, x, y);
				x = Table_GetValue(0, pBinaryData[0], 14, 8, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 8, 1) + tcbNow._work[3];
				Table_String(0, tp, op+1, x, y, 0xffffff, 6, 15, tcbNow._work[4]+2, 0);//名前

				x = Table_GetValue(0, pBinaryData[0], 14, 10, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 10, 1) + tcbNow._work[3];
				Table_String(0, tp, op+1, x, y, 0xffffff, 6, 9, cst+8, 0);//しょくぎょう

				x = Table_GetValue(0, pBinaryData[0], 14, 9, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 9, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, iStatus[9][tcbNow._work[4]], 10, 0, x, y, 0, 0, 9);//Lv

				x = Table_GetValue(0, pBinaryData[0], 14, 11, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 11, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, iStatus[47+cst][tcbNow._work[4]], 10, 0, x, y, 0, 0, 9);

				x = Table_GetValue(0, pBinaryData[0], 14, 17, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 17, 1) + tcbNow._work[3];
				RPG_BinarySprite(0, tp, op+1, 0, 2, cst+262, x, y);

				x = Table_GetValue(0, pBinaryData[0], 14, 12, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 12, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, iStatus[1][tcbNow._work[4]], 1000, 0, x, y, 0, 0, 9);//HP

				x = Table_GetValue(0, pBinaryData[0], 14, 13, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 13, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, RPG_Status_GetHPMax(0, 0, tcbNow._work[4]), 1000, 0, x, y, 0, 0, 9);//HP

				x = Table_GetValue(0, pBinaryData[0], 14, 14, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 14, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, iStatus[2][tcbNow._work[4]], 100, 0, x, y, 0, 0, 9);//Mp

				// The current HP is put in SceneValue for the gauge task. _work[7] tells the gauge
				// which cell to read, and _work[6] holds the maximum.
				SceneValue[65+index] = iStatus[1][tcbNow._work[4]];
				// タスク作成
				TCB tcbpr = _TaskMake(44, tp + 1);
				tcbpr._work[1] = op + 1;
				tcbpr._work[2] = Table_GetValue(0, pBinaryData[0], 14, 15, 0) + tcbNow._work[2];
				tcbpr._work[3] = Table_GetValue(0, pBinaryData[0], 14, 15, 1) + tcbNow._work[3];
				tcbpr._work[4] = Table_GetValue(0, pBinaryData[0], 13, 6, 0);
				tcbpr._work[5] = Table_GetValue(0, pBinaryData[0], 13, 6, 1);
				tcbpr._work[6] = RPG_Status_GetHPMax(0, 0, tcbNow._work[4]);
				tcbpr._work[7] = 65+index;
				tcbpr._work[8] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
				tcbpr._work[9] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
				tcbpr._work[10] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
				tcbpr._work[11] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
				tcbpr._work[12] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
				tcbpr._work[13] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
				tcbpr._work[14] = 0;

				SceneValue[70+index] = iStatus[2][tcbNow._work[4]];
				tcbpr = _TaskMake(44, tp + 2);
				tcbpr._work[1] = op + 1;
				tcbpr._work[2] = Table_GetValue(0, pBinaryData[0], 14, 16, 0) + tcbNow._work[2];
				tcbpr._work[3] = Table_GetValue(0, pBinaryData[0], 14, 16, 1) + tcbNow._work[3];
				tcbpr._work[4] = Table_GetValue(0, pBinaryData[0], 13, 7, 0);
				tcbpr._work[5] = Table_GetValue(0, pBinaryData[0], 13, 7, 1);
				tcbpr._work[6] = RPG_Status_GetMPMax(0, 0, tcbNow._work[4]);
				tcbpr._work[7] = 70+index;
				tcbpr._work[8] = Table_GetValue(0, pBinaryData[0], 12, 2, 0);
				tcbpr._work[9] = Table_GetValue(0, pBinaryData[0], 12, 2, 1);
				tcbpr._work[10] = Table_GetValue(0, pBinaryData[0], 12, 2, 2);
				tcbpr._work[11] = Table_GetValue(0, pBinaryData[0], 12, 2, 0);
				tcbpr._work[12] = Table_GetValue(0, pBinaryData[0], 12, 2, 1);
				tcbpr._work[13] = Table_GetValue(0, pBinaryData[0], 12, 2, 2);
				tcbpr._work[14] = 0;
				_TKill();
				break;
			}

			case 498: {
				_TFlag(1610612737, 1610616831, 32, -33, 0);
				bTaskSkip = true;
				break;
			}

			case 499: {
				if (tcbNow._work[1] == 0) {
					_TFlag(tcbNow._work[0], tcbNow._work[0]+0x0fff, 32, -33, 0);
				} else {
					_TFlag(tcbNow._work[0], tcbNow._work[0]+0x0fff, 0, -97, 0);
					_TKill();
				}
				break;
			}

			case 500: {		// パーティのステータス表示
				int index = 0;

				_TKilx(536883216, 536883455);

				for (int i = 0; i < 4; i++) {
					if (iStatus[7][i] >= 0) {
						int x = Table_GetValue(0, pBinaryData[0], 14, index+1, 0);
						int y = Table_GetValue(0, pBinaryData[0], 14, index+1, 1);

						TCB tcbpr = _TaskMake(497, 536879114);
						// Each party place gets four priority values, from i<<2. Place 2 starts 8
						// above place 0, so the parts of one member never overlap another's.
						tcbpr._work[0] = 536883232 + (i << 2);
						tcbpr._work[1] = 1879048224;
						tcbpr._work[2] = x;
						tcbpr._work[3] = y;
						tcbpr._work[4] = iStatus[7][i];
						tcbpr._work[5] = index;
						// index counts only filled places, so layout rows and the SceneValue cells
						// used by step 497 stay packed even when a place is empty.
						index++;
					}
				}
				break;
			}

			case 501: {		// プレイ時間・所持金表示の準備
				// The screen uses the two priorities above its own: +1 for the time text and +2
				// for the gold text, so each can be replaced alone.
				tcbNow._work[0] = tcbNow.prio + 1;
				_TKilx(tcbNow._work[0], tcbNow._work[0]+1);
				tcbNow._work[11] = -1;

				int x = Table_GetValue(0, pBinaryData[0], 14, 22, 0) + tcbNow._work[2];
				int y = Table_GetValue(0, pBinaryData[0], 14, 22, 1) + tcbNow._work[3];
				Table_String(0, tcbNow._work[0], tcbNow._work[1]+1, x-4, y, 0xffffff, 6, 2, 122, 0);

				tcbNow._work[10] = -1;
				tcbNow.md = 502;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 502: {		// 変化があった時だけ再表示
				// Play time in whole minutes: the stored total plus the milliseconds since
				// iStartTime, divided by 1000 and then 60. For example, 3,600,000 stored plus
				// 90,000 elapsed gives 3,690,000 ms, which is 61 minutes.
				int ptime = (int) ((iPlayTime + (System.currentTimeMillis() - iStartTime)) / 1000L / 60L);
				int x, y;

				// _work[10] caches the last minute drawn, and step 501 sets it to -1, so the first
				// pass always draws. After that the text tasks are rebuilt only when the minute
				// changes, not every frame.
				if (ptime != tcbNow._work[10]) {
					tcbNow._work[10] = ptime;
					_TKilx(tcbNow._work[0]+1, tcbNow._work[0]+1);

					x = Table_GetValue(0, pBinaryData[0], 14, 23, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 23, 1) + tcbNow._work[3];
					SceneTextBufClear(0, 26);
					// Minutes part of the display is 0..59. With 61 minutes this shows 01.
					RPG_TextAppendNum(0, 26, tcbNow._work[10]%60, 2, 2);
					TCB tcbpr = _TaskMake(434, tcbNow._work[0]+1);
					tcbpr._work[0]=0;
					tcbpr._work[1]=26;
					tcbpr._work[2]=x;
					tcbpr._work[3]=y;
					tcbpr._work[4]=0;
					tcbpr._work[5]=0xffffff;
					tcbpr._work[6]=tcbNow._work[1];
					tcbpr._work[7]=7;

					x = Table_GetValue(0, pBinaryData[0], 14, 22, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 22, 1) + tcbNow._work[3];
					SceneTextBufClear(0, 27);
					// Hours part wraps at 99, so it ranges 0..98. 61 minutes gives 1, and 99 hours
					// shows 00 again.
					RPG_TextAppendNum(0, 27, (tcbNow._work[10]/60)%99, 2, 2);
					tcbpr = _TaskMake(434, tcbNow._work[0]+1);
					tcbpr._work[0]=0;
					tcbpr._work[1]=27;
					tcbpr._work[2]=x;
					tcbpr._work[3]=y;
					tcbpr._work[4]=0;
					tcbpr._work[5]=0xffffff;
					tcbpr._work[6]=tcbNow._work[1];
					tcbpr._work[7]=7;
				}

				// _work[11] caches the gold amount last drawn, and -1 from step 501 forces the
				// first draw. It is updated only after the new text task exists.
				if (tcbNow._work[11] != iRpgMoney) {
					_TKilx(tcbNow._work[0]+2, tcbNow._work[0]+2);

					x = Table_GetValue(0, pBinaryData[0], 14, 24, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 24, 1) + tcbNow._work[3];
					SceneTextBufClear(0, 25);
					RPG_TextAppendNum(0, 25, iRpgMoney, 1, 7);
					TCB tcbpr = _TaskMake(434, tcbNow._work[0]+2);
					tcbpr._work[0]=0;
					tcbpr._work[1]=25;
					tcbpr._work[2]=x;
					tcbpr._work[3]=y;
					tcbpr._work[4]=0;
					tcbpr._work[5]=0xffffff;
					tcbpr._work[6]=tcbNow._work[1];
					tcbpr._work[7]=7;

					tcbNow._work[11] = iRpgMoney;
				}
				break;
			}

			case 503: {
				_TaskMake(498, 536899584);
				tcbNow._work[10] = 0;
				RPG_BinarySprite(0, 536879104, 1879048208, 0, 2, 251, 0, 0);
				TCB tcbpr = _TaskMake(501, 536891392);
				tcbpr._work[1] = 1879048225;
				tcbpr._work[2] = 0;
				tcbpr._work[3] = 0;
				tcbNow.md = 504;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 504: {
				int tp = 536883200;
				int x;
				int y;

				_TKilx(tp, tp+0xfff);

				x = Table_GetValue(0, pBinaryData[0], 14, 21, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 21, 1);
				Table_String(0, tp+0x100, 1879048226, x, y, 0xffffff, 6, 12, iMapID, 0);

				Game(500);

				for (int i = 0; i < 8; i++) {
					x = Table_GetValue(0, pBinaryData[0], 14, 48+i, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 48+i, 1);
					RPG_BinarySprite(0, tp+0x100, 1879048224, 0, 2, 276, x, y);

					x = Table_GetValue(0, pBinaryData[0], 14, 56+i, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 56+i, 1);
					// The third menu entry is drawn in gray (0x808080) unless the party count is
					// above 4. Step 505 also ignores that entry under the same condition, so the
					// two checks must stay the same.
					if (i == 2) {
						if (RPG_PartyCount(0) > 4) {
							Table_String(0, tp+0x100, 1879048225, x, y, 0xffffff, 6,  2, 132+i, 0);
						} else {
							Table_String(0, tp+0x100, 1879048225, x, y, 0x808080, 6,  2, 132+i, 0);
						}
					} else {
						Table_String(0, tp+0x100, 1879048225, x, y, 0xffffff, 6,  2, 132+i, 0);
					}
				}
				tcbNow._work[11] = -1;
				tcbNow.md = 505;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 505: {
				int iSelect = 0;
				int tp = 536883200;
				int	_tpx, _tpy;

				// _work[11] is -1 right after a screen is built. That skips touch input for one
				// pass and forces the cursor to be drawn at the bottom of this step.
				if (tcbNow._work[11] >= 0) {
					// Only the first two touch points are checked. The first one that hits a
					// rectangle wins, and the other is ignored.
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						int _x, _y, _w, _h;
						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						// The hit test uses strict comparisons on both sides. A touch exactly on a
						// rectangle's edge does not count as a hit.
						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							Sprite_ReleaseImage(0, 2);
							Sprite_ReleaseImage(0, 6);

							Sprite_Release(0, 6);
							bTaskSkip = false;
							_TFlag(1610612737, 1610616832, 0, -97, 0);
							_TKilx(536875008, 805310463);
							bPause = false;
							_RPG_SE_PLAY(0, 0x2b);
							iTouchPushX[j] = -32000;	// 閉じたタップをフィールドに渡さない
							return;
						}
						for (int i = 0; i < 8; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 37+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 37+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 37+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 37+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								tcbNow._work[10] = i;
								// Tapping the entry that is already highlighted sets bit 0x100 in
								// iJoyTrig. With the mask 0x200100, that tap acts as confirm, so
								// the first tap selects and a second tap on the same entry
								// confirms.
								if (tcbNow._work[10] == tcbNow._work[11]) {
									iJoyTrig |= 0x100;
								}
								iSelect = 1;
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						switch(tcbNow._work[10]) {
							case 0:
								_TKilx(tp, tp+0xfff);
								tcbNow.md = 549;
								tcbNow.lp = 0;
								bTaskRepeat = true;
								break;
							case 1:
								_TKilx(tp, tp+0xfff);
								tcbNow.md = 527;
								tcbNow.lp = 0;
								bTaskRepeat = true;
								break;
							case 2:
								// Same condition as the gray entry drawn in step 504. Without it,
								// the entry would open the party screen even though it is shown as
								// disabled.
								if (RPG_PartyCount(0) > 4) {
									_TKilx(tp, tp+0xfff);
									tcbNow.md = 567;
									tcbNow.lp = 0;
									bTaskRepeat = true;
								}
								break;
							case 3:
								_TKilx(tp, tp+0xfff);
								tcbNow.md = 510;
								tcbNow.lp = 0;
								bTaskRepeat = true;
								break;
							case 4:
								_TKilx(tp, tp+0xfff);
								tcbNow.md = 535;
								tcbNow.lp = 0;
								bTaskRepeat = true;
								break;
							case 5:
								_TKilx(tp, tp+0xfff);
								tcbNow.md = 532;
								tcbNow.lp = 0;
								bTaskRepeat = true;
								break;
							case 6:
								_TKilx(tp, tp+0xfff);
								tcbNow.md = 512;
								tcbNow.lp = 0;
								bTaskRepeat = true;
								break;
							// This entry does not clear the menu graphics. Step 506 draws a
							// confirm box on top of the menu, and step 507 clears only that box
							// when the choice is cancelled.
							case 7:
								tcbNow.md = 506;
								tcbNow.lp = 0;
								break;
						}
						_RPG_SE_PLAY(0, 0x2b);
						return;
					}
				}
				if (tcbNow._work[10] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[10];

					int x, y;

					_TKilx(tp + 0x200, tp + 0x210);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 48, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 48, 1);
					x += Table_GetValue(0, pBinaryData[0], 14, 29, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 29, 1);
					RPG_BinarySprite(0, tp + 0x200, 1879048224, 0, 2, 189, x, y);//カーソル
				}

				break;
			}

			case 506: {
				int tp = 536884480;
				int x;
				int y;

				_TKilx(tp, tp+0xff);

				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 261, 0, 0);

				x = Table_GetValue(0, pBinaryData[0], 14, 85, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 85, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 2, 110, 0);
				
				x = Table_GetValue(0, pBinaryData[0], 14, 83, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 83, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 2, 7, 0);
				
				x = Table_GetValue(0, pBinaryData[0], 14, 84, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 84, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 2, 8, 0);

				tcbNow._work[12] = 0;
				tcbNow._work[11] = -1;
				tcbNow.md = 507;
				tcbNow.lp = 0;
				break;
			}

			case 507: {
				int iSelect = 0;
				int tp = 536884480;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						for (int i = 0; i < 2; i++) {
							int _x, _y, _w, _h;
							_x = Table_GetValue(0, pBinaryData[0], 11, 58+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 58+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 58+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 58+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								tcbNow._work[12] = i;
								if (tcbNow._work[12] == tcbNow._work[11]) {
									iJoyTrig |= 0x100;
								}
								iSelect = 1;
								break;
							}
						}
						if (iSelect != 0) break;
					}

					if ((iJoyTrig & 0x200100) != 0) {
						_RPG_SE_PLAY(0, 0x2b);
						// Choice 0 of the confirm box continues to step 508. Any other choice
						// removes the box and rebuilds the main menu in step 504.
						if (tcbNow._work[12] == 0) {
							tcbNow.md = 508;
							tcbNow.lp = 0;
							return;
						}
						_TKilx(tp, tp+0x100);

						_RPG_SE_PLAY(0, 0x2b);
						tcbNow.md = 504;
						tcbNow.lp = 0;
						return;
					}
				}

				if (tcbNow._work[12] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[12];

					int x, y;

					_TKilx(tp + 0x0a, tp + 0x0a);//消して再表示

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 86, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 86, 1);
					RPG_BinarySprite(0, tp + 0x0a, 1879048237, 0, 2, 189, x, y);
				}

				break;
			}

			case 508: {
				TCB tcbpr;

				tcbpr = _TaskMake(28, 536883200);
				tcbpr._work[0] = 7;
				tcbpr._work[1] = 0x01;
				tcbpr._work[12] = 0;
				tcbpr._work[23] = 1879048479;
				// Sets flag 0x10, which step 509 polls. The task started just before is expected
				// to clear it when done.
				iSceneFlag |= 0x10;
				tcbNow.md = 509;
				tcbNow.lp = 0;
				break;
			}

			case 509: {
				// Waits here until flag 0x10 of iSceneFlag is cleared, then starts BGM 0 and moves
				// to step 631.
				if ((iSceneFlag & 0x10) == 0) {
					_RPG_BGM_PLAY(0, 0);

					tcbNow.md = 631;
					tcbNow.lp = 0;
				}
				break;
			}

			case 510: {		//セーブ
				// iPauseSave marks a save made from the pause menu. Step 511 keeps skipping tasks
				// while it is set, and the save screen clears it on exit.
				iPauseSave = true;

				_TKilx(536903680, 536907775);

				// Positions are stored in tiles: pixel coordinates divided by 32. Only the low
				// four bits of the direction are kept.
				iSaveXpos = PlayerStatus.iXpos / 32;
				iSaveYpos = PlayerStatus.iYpos / 32;
				iSaveDire = PlayerStatus.iDirection & 0xf;
				iSaveSceneNo = iSetupNo;

				TCB tcbpr = _TaskMake(562, 536903680);
				tcbpr._work[0] = 0;
				tcbNow.md = 511;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 511: {
				// While the save screen runs, this task only sets bTaskSkip. Once iPauseSave is
				// cleared, it restores the flags, removes the save screen's task range and
				// rebuilds the main menu.
				if (iPauseSave) {
					bTaskSkip = true;
				} else {
					_TFlag(536875009, 536903679, 0, -97, 0);
					_TKilx(536903680, 536907775);
					tcbNow._work[11] = -1;
					tcbNow._work[12] = 0;
					tcbNow.md = 504;
					tcbNow.lp = 0;
				}
				break;
			}

			case 512: {
				tcbNow._work[12] = 0;
				tcbNow._work[11] = -1;
				tcbNow.md = 513;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 513: {
				int tp = 536883456;
				int x;
				int y;

				_TKilx(tp, tp+0x3ff);

				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 325, 0, 0);

				for (int loop = 0; loop < 6; loop++) {
					x = Table_GetValue(0, pBinaryData[0], 14, 233+loop, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 233+loop, 1);

					Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 22, 0+loop, 0);
				}
				tcbNow.md = 514;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 514: {
				int iSelect = 0;
				boolean ret = false;
				int tp = 536883300;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						int _x, _y, _w, _h;

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}
						for (int i = 0; i < 6; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 117+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 117+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 117+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 117+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								if (tcbNow._work[12] == i) {
									iJoyTrig |= 0x100;
								}
								tcbNow._work[12] = i;
								iSelect = 1;
								break;
							}
						}
						if (iSelect != 0) break;
					}

					if ((iJoyTrig & 0x200100) != 0) {
						switch(tcbNow._work[12]) {
							case 0:
								_TKilx(tp, tp+0x3ff);
								_RPG_SE_PLAY(0, 0x2b);
								tcbNow.md = 515;
								tcbNow.lp = 0;
								tcbNow._work[14] = 0;
								break;
							case 1:
								_TKilx(tp, tp+0x3ff);
								_RPG_SE_PLAY(0, 0x2b);
								tcbNow.md = 515;
								tcbNow.lp = 0;
								tcbNow._work[14] = 1;
								break;
							case 2:
								_TKilx(tp, tp+0x3ff);
								_RPG_SE_PLAY(0, 0x2b);
								tcbNow.md = 517;
								tcbNow.lp = 0;
								break;
							case 3:	//  ヘルプ
								_TKilx(tp, tp+0x3ff);
								_RPG_SE_PLAY(0, 0x2b);
								tcbNow.md = 520;
								tcbNow.lp = 0;
								break;
							case 4:
								_TKilx(tp, tp+0x3ff);
								_RPG_SE_PLAY(0, 0x2b);
								tcbNow.md = 523;
								tcbNow.lp = 0;
								break;
							case 5:	// 全フラグが立っている場合のみ
								int loop = 0;
								// The last entry opens only when all eight flags in group 2 are
								// set. A single clear flag sets ret and leaves the menu as it is.
								for (loop = 0; loop < 8; loop++ ) {
 									if (RPG_Reference_GetFlag(0, 0x02, loop) == 0) {
										ret = true;
										break;
									}
								}
								if (ret != true) {
									_TKilx(tp, tp+0x3ff);
									_RPG_SE_PLAY(0, 0x2b);
									tcbNow.md = 525;
									tcbNow.lp = 0;
								}
								break;
						}
					}
				}

				if (tcbNow._work[12] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[12];

					int x, y;

					_TKilx(tp + 0x01, tp + 0x01);//消して再表示

					x = Table_GetValue(0, pBinaryData[0], 14, 232, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 232, 1);
					Table_String(0, tp + 0x01, 1879048236, x, y, 0xffffff, 6, 22, tcbNow._work[12] + 8, 0);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 259, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 259, 1);
					x += Table_GetValue(0, pBinaryData[0], 14, 29, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 29, 1);
					RPG_BinarySprite(0, tp + 0x01, 1879048237, 0, 2, 189, x, y);
				}

				break;
			}

			case 515: {		// コンフィグ系
				int tp = 536883500;
				int x;
				int y;

				_TKilx(tp, tp+0xff);

				// The current setting is saved in _work[15] before editing. Both cancel paths in
				// step 516 write it back, so only the confirm button keeps a changed value.
				tcbNow._work[15] = ConfigData[tcbNow._work[14] + 64];
				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 327, 0, 0);

				x = Table_GetValue(0, pBinaryData[0], 14, 201, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 201, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 22, 16+tcbNow._work[14], 0);

				x = Table_GetValue(0, pBinaryData[0], 14, 207, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 207, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6,  2, 111, 0);
				
				x = Table_GetValue(0, pBinaryData[0], 14, 208, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 208, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 20, 4, 0);

				x = Table_GetValue(0, pBinaryData[0], 14, 267, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 267, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 22, 29, 0);


				tcbNow._work[11] = -1;
				tcbNow.md = 516;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 516: {
				int iSelect = 0;
				// _work[14] chooses which byte of ConfigData is edited: 0 or 1, set by step 514,
				// giving index 64 or 65.
				int soundNo = tcbNow._work[14] + 64;
				int i = 0;

				int tp = 536883600;
				int _x, _y, _w, _h;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							// The back button restores the value from before editing, like the
							// cancel choice below.
							ConfigData[soundNo] = (byte) tcbNow._work[15];
							ChangeVolume(0);
							tcbNow.md = 513;
							tcbNow.lp = 0;
							return;
						}

						for (i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 87+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 87+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 87+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 87+i, 3);
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iSelect = 1;
								if (i == 0) {//左
									// Volume stays in 0..10. It is applied at once through
									// ChangeVolume, so the player hears each step.
									if (ConfigData[soundNo] > 0) {
										ConfigData[soundNo]--;
									}
								} else {	// 右
									if (ConfigData[soundNo] < 10) {
										ConfigData[soundNo]++;
									}
								}
								ChangeVolume(0);
								_RPG_SE_PLAY(0, 0x2b);
								break;
							}
						}
						if (iSelect != 0) break;

						for (i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 89+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 89+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 89+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 89+i, 3);
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								// Index 1 is cancel and restores the saved value. Index 0 keeps
								// the edited value. Both return to the settings list.
								if (i == 1) {
									ConfigData[soundNo] = (byte) tcbNow._work[15];
									ChangeVolume(0);
								}
								tcbNow.md = 513;
								tcbNow.lp = 0;
								_RPG_SE_PLAY(0, 0x2b);
								tcbNow._work[11] = -1;
								return;
							}
						}

					}
				}

				if ((iSelect != 0) || (tcbNow._work[11] < 0)) {

					tcbNow._work[11] = 0;

					int x, y;

					_TKilx(tp, tp);//消して再表示

					x = Table_GetValue(0, pBinaryData[0], 14, 266, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 266, 1);
					// The label shown is string 18 plus the setting, so the value 0..10 selects
					// strings 18..28 of group 22.
					Table_String(0, tp, 1879048237, x, y, 0xffffff, 6, 22, 18+ConfigData[soundNo], 0);

				}

				break;
			}

			case 517: {
				int tp = 536883500;

				_TKilx(tp, tp+0xff);

				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 326, 0, 0);

				tcbNow._work[11] = 0;
				tcbNow.md = 518;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}

			case 518: {
				int x = Table_GetValue(0, pBinaryData[0], 14, 271, 0);
				int y = Table_GetValue(0, pBinaryData[0], 14, 271, 1);

				int tp = 536883600;
				_TKilx(tp, tp+0xff);

				for (int i = 0; i < 18; i++) {
					Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 21, 0+18*tcbNow._work[11]+i, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 272, 1);
				}

				tcbNow.md = 519;
				tcbNow.lp = 0;
				break;
			}

			case 519: {
				int _x, _y, _w, _h;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							tcbNow.md = 513;
							tcbNow.lp = 0;
							return;
						}
						for (int i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 55+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 55+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 55+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 55+i, 3);
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								if (i == 0) {
									tcbNow._work[11]--;
									if (tcbNow._work[11] < 0) tcbNow._work[11] = 0;
								} else {
									tcbNow._work[11]++;
									// Pages run from 0 to 9, with 18 lines each. Page 3 shows
									// strings 54..71 of group 21.
									if (tcbNow._work[11] > 9) tcbNow._work[11] = 9;
								}

								tcbNow.md = 518;
								tcbNow.lp = 0;
								_RPG_SE_PLAY(0, 0x2b);
								return;
							}
						}
					}
				}
				break;
			}

			case 520: {
				int tp = 536883500;

				_TKilx(tp, tp+0xff);

				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 326, 0, 0);

				tcbNow._work[11] = 0;
				tcbNow.md = 521;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}
			// ヘルプウィンドウ表示
			case 521: {
				int x = Table_GetValue(0, pBinaryData[0], 14, 271, 0);
				int y = Table_GetValue(0, pBinaryData[0], 14, 271, 1);

				int tp = 536883600;
				_TKilx(tp, tp+0xff);

				for (int i = 0; i < 15; i++) {
					// Help pages have 15 lines each, so page 2 shows strings 30..44 of group 25.
					Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 25, (0+15*tcbNow._work[11])+i, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 272, 1);
				}

				tcbNow.md = 522;
				tcbNow.lp = 0;
				break;
			}

			case 522: {
				int _x, _y, _w, _h;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							tcbNow.md = 513;
							tcbNow.lp = 0;
							return;
						}
						for (int i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 55+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 55+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 55+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 55+i, 3);
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								// On this screen a tap on either arrow only ends the pass. The
								// page number is not changed here.
								return;
							}
						}
					}
				}
				break;
			}

			case 523: {
				int tp = 536883500;
				int x;
				int y;

				_TKilx(tp, tp+0xff);

				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 328, 0, 0);

				for (int i = 0; i < 8; i++) {
					// An icon is drawn only for flags that are set. The name under each of the
					// eight places is always drawn.
					if (RPG_Reference_GetFlag(0, 0x02, i) != 0) {
						x = Table_GetValue(0, pBinaryData[0], 14, 241+i, 0);
						y = Table_GetValue(0, pBinaryData[0], 14, 241+i, 1);

						RPG_BinarySprite(0, tp, 1879048236, 0, 2, 329+i, x, y);
					}

					x = Table_GetValue(0, pBinaryData[0], 14, 249+i, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 249+i, 1);
					Table_String(0, tp, 1879048236, x, y, 0xffffff, 6,  9, 0+i, 0);
				}

				x = Table_GetValue(0, pBinaryData[0], 14, 232, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 232, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 22, 32, 0);

				tcbNow._work[11] = -1;
				tcbNow.md = 524;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 524: {

				int _x, _y, _w, _h;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							tcbNow.md = 513;
							tcbNow.lp = 0;
							return;
						}
					}
				}
				// Leaves the -1 state after one pass, so the back button works from the second
				// pass on.
				tcbNow._work[11] = 0;
				break;
			}

			case 525: {		// BGM
				int tp = 536883500;
				int x;
				int y;

				_TKilx(tp, tp+0xff);

				tcbNow._work[11] = -1;
				tcbNow._work[15] = 0;
				// _work[16] holds the BGM playing when the screen opened, plus one, so leaving the
				// screen plays it again.
				tcbNow._work[16] = iPlayBGMNo+1;
				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 327, 0, 0);

				x = Table_GetValue(0, pBinaryData[0], 14, 207, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 207, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6,  2, 114, 0);
				x = Table_GetValue(0, pBinaryData[0], 14, 208, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 208, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6, 20, 4, 0);


				tcbNow.md = 526;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 526: {
				int iSelect = 0;
				int i = tcbNow._work[10];
				int tp = 536883600;
				int _x, _y, _w, _h;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							tcbNow.md = 513;
							tcbNow.lp = 0;
							SceneBGM(0, tcbNow._work[16]);
							return;
						}

						for (i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 87+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 87+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 87+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 87+i, 3);
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iSelect = 1;
								if (i == 0) {//左
									if (tcbNow._work[15] > 0) {
										tcbNow._work[15]--;
									}
								} else {	// 右
									// The track index stays in 0..15 and is played as index + 1.
									// The + 1 matches how _work[16] is stored.
									if (tcbNow._work[15] < 15) {
										tcbNow._work[15]++;
									}
								}
								break;
							}
						}
						if (iSelect != 0) break;

						for (i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 89+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 89+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 89+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 89+i, 3);
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								// Index 0 previews the chosen track and stays on this screen. The
								// other button restores the original BGM and leaves.
								if (i == 0) {
									SceneBGM(0, tcbNow._work[15]+1);
									return;
								}
								tcbNow.md = 513;
								tcbNow.lp = 0;
								_RPG_SE_PLAY(0, 0x2b);
								SceneBGM(0, tcbNow._work[16]);
								return;
							}
						}

					}
				}

				if (tcbNow._work[15] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[15];

					int x, y;

					_TKilx(tp, tp);//消して再表示

					x = Table_GetValue(0, pBinaryData[0], 14, 269, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 269, 1);
					Table_String(0, tp, 1879048237, x, y, 0xffffff, 6, 24, tcbNow._work[15], 0);
				}

				break;
			}

			case 527: {
				int tp = 536883200;

				_TKilx(tp, tp+0xfff);

				RPG_BinarySprite(0, tp, 1879048233, 0, 2, 278, 0, 0);

				int x, y;

				x = Table_GetValue(0, pBinaryData[0], 14, 21, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 21, 1);
				Table_String(0, tp, 1879048225, x, y, 0xffffff, 6,  2, 116, 0);

				tcbNow._work[10] = 0;

				int index = 0;
				for (int i = 0; i < 7; i++) {
					// Finds the first filled party place, checking slots 0..6. If none is filled,
					// _work[10] stays 0.
					index = (0+tcbNow._work[10] + i) % 7;
					if (iStatus[7][index] >= 0) {
						tcbNow._work[10] = index;
						break;
					}
				}
				tcbNow.md = 528;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 528: {
				tcbNow._work[11] = -1;
				tcbNow._work[12] = -1;
				tcbNow._work[14] = 0;
				tcbNow.md = 529;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 529: {
				_TKilx(536883201, 536883455);

				TCB	tcbpr = _TaskMake(531, 536883201);
				tcbpr._work[0] = 536883202;
				tcbpr._work[1] = 1879048234;
				tcbpr._work[2] = 0;
				tcbpr._work[3] = 0;
				tcbpr._work[4] = iStatus[7][tcbNow._work[10]];
				tcbpr._work[5] = 0;
				tcbNow._work[15] = -1;
				
				tcbNow.md = 530;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}

			case 530: {

				int iSelect = 0;
				int iSelectType = 0;
				int _x, _y, _w, _h, x, y;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}
						for (int i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 55+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 55+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 55+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 55+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iJoyTrig |= 0x100;
								iSelect = i+1;
								break;
							}
						}
						if (iSelect > 0) break;

						for (int i = 0; i < 4; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 65+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 65+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 65+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 65+i, 3);
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								tcbNow._work[14] = i;
								iSelectType = 1;
								break;
							}
						}
						if (iSelectType > 0) break;
					}
				}

				tcbNow._work[11] = 0;

				// _work[12] is the equipment slot last shown and _work[14] the one now chosen. A
				// change redraws the cursor and restarts the item list for that slot, then returns
				// early, leaving the comparison below for a later pass.
				if (tcbNow._work[12] != tcbNow._work[14]) {
					if (tcbNow._work[12] >= 0) _RPG_SE_PLAY(0, 0x2b);
					_TKilx(536883472, 536883711);
					_TKilx(536883728, 536883967);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[14] + 94, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[14] + 94, 1);
					x += Table_GetValue(0, pBinaryData[0], 14, 104, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 104, 1);
					RPG_BinarySprite(0, 536883473, 1879048236, 0, 2, 189, x, y);
					TCB tcbpr = _TaskMake(457, 536883474);
					// パラメータ文字列表示
					tcbpr._work[0] = 1879048234;
					tcbpr._work[1] = 0;
					tcbpr._work[2] = 0;
					tcbpr._work[4] = iStatus[7][tcbNow._work[10]];
					tcbpr._work[5] = tcbNow._work[14];

					tcbNow._work[11] = -1;
					tcbNow._work[12] = tcbNow._work[14];
					// Remembers what is equipped in the shown slot. If it changes later, for
					// example when an item is picked from the list, the whole status view is
					// rebuilt.
					tcbNow._work[13] = iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[14]];

					return;
				}

				// The equipped item changed, so the character view is rebuilt through step 529.
				// That also resets _work[15], so the comparison is drawn again.
				if (tcbNow._work[13] != iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[12]]) {
					tcbNow._work[13] = iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[12]];
					tcbNow.md = 529;
					tcbNow.lp = 0;
					break;
				} else {
					// The comparison is skipped for slot 3, which holds a different kind of entry
					// (see the name group used for i == 3 in step 531). It is redrawn only when
					// the highlighted item changes.
					if ((iSelectItemNo != tcbNow._work[15]) && (tcbNow._work[12] != 3)) {
						_TKilx(536883728, 536883967);

						int _param[] = new int[6];

						int equipNo = iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[12]];

						// Each value is the chosen item's table column minus the equipped item's.
						// Columns 13..16, 11 and 12 fill display rows 0..5. For example, 12 - 9
						// gives +3 and shows the up mark.
						_param[0] = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 13) - Table_GetValue(0, pBinaryData[2], 0, equipNo, 13);
						_param[1] = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 14) - Table_GetValue(0, pBinaryData[2], 0, equipNo, 14);
						_param[2] = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 15) - Table_GetValue(0, pBinaryData[2], 0, equipNo, 15);
						_param[3] = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 16) - Table_GetValue(0, pBinaryData[2], 0, equipNo, 16);
						_param[4] = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 11) - Table_GetValue(0, pBinaryData[2], 0, equipNo, 11);
						_param[5] = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 12) - Table_GetValue(0, pBinaryData[2], 0, equipNo, 12);
						for (int i = 0; i < 6; i++) {
							x = Table_GetValue(0, pBinaryData[0], 14, 130+i, 0);
							y = Table_GetValue(0, pBinaryData[0], 14, 130+i, 1);
							// Zero draws nothing. A negative difference is turned positive and
							// shown with the down sprite and another number style.
							if (_param[i] > 0) {	//UP
								RPG_BinarySprite(0, 536883728, 1879048234, 0, 2, 273, x, y);
								x = Table_GetValue(0, pBinaryData[0], 14, 136+i, 0);
								y = Table_GetValue(0, pBinaryData[0], 14, 136+i, 1);
								_RPG_NUMBER_DRAW2(0, 536883728, 1879048234, 0, _param[i], 10, 0, x, y, 0, 3, 9);
							} else if(_param[i] < 0) {	//DOWN
								_param[i] *= -1;
								RPG_BinarySprite(0, 536883728, 1879048234, 0, 2, 274, x, y);
								x = Table_GetValue(0, pBinaryData[0], 14, 136+i, 0);
								y = Table_GetValue(0, pBinaryData[0], 14, 136+i, 1);
								_RPG_NUMBER_DRAW2(0, 536883728, 1879048234, 0, _param[i], 10, 0, x, y, 0, 2, 9);
							}
						}
						tcbNow._work[15] = iSelectItemNo;
					}
				}

				if (iSelect != 0) {
					if(iSelect == 1) {
						int _index = tcbNow._work[10];
						// Searches backward and wraps from 0 to 6. After at most seven steps, the
						// same member can come back when they are the only one present.
						for (int j = 0; j < 7; j++) {
							_index--;
							if (_index < 0) _index = 6;
							if (iStatus[7][_index] >= 0) {
								tcbNow._work[12] = -1;
								tcbNow._work[14] = 0;
								tcbNow._work[10] = _index;
								break;
							}
						}
					} else {
						int index = 0;
						// Searches forward starting one past the current place, so a tap never
						// picks the same member again. If no other place is filled, _work[10]
						// stays unchanged.
						for (int j = 1; j < 7; j++) {
							index = (0+tcbNow._work[10] + j) % 7;
							if (iStatus[7][index] >= 0) {
								tcbNow._work[12] = -1;
								tcbNow._work[14] = 0;
								tcbNow._work[10] = index;
								break;
							}
						}
					}
					tcbNow.md = 528;
					tcbNow.lp = 0;
					_RPG_SE_PLAY(0, 0x2b);
				}

				break;
			}

			case 531: {
				// Entry 3 of iRpgPutAccessorie is used here as the class index. It selects the
				// class name, the class sprite and the iStatus row 47+cst for the class level.
				int	cst = iRpgPutAccessorie[tcbNow._work[4]][3];

				_TKilx(tcbNow._work[0], tcbNow._work[0]+0xff);

				int x = Table_GetValue(0, pBinaryData[0], 14, 1, 0) + tcbNow._work[2];
				int y = Table_GetValue(0, pBinaryData[0], 14, 1, 1) + tcbNow._work[3];

				TCB tcbpr = _TaskMake(497, tcbNow._work[0]);
				tcbpr._work[0] = tcbNow._work[0] + 0x01;
				tcbpr._work[1] = tcbNow._work[1] + 0x01;
				tcbpr._work[2] = x;
				tcbpr._work[3] = y;
				tcbpr._work[4] = tcbNow._work[4];
				tcbpr._work[5] = tcbNow._work[4];

				x = Table_GetValue(0, pBinaryData[0], 14, 90, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 90, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, RPG_Status_GetStr(0, 0x00, tcbNow._work[4]),  100, 0, x, y, 0, 0, 9);
				x = Table_GetValue(0, pBinaryData[0], 14, 91, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 91, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, RPG_Status_GetVit(0, 0x00, tcbNow._work[4]),  100, 0, x, y, 0, 0, 9);
				x = Table_GetValue(0, pBinaryData[0], 14, 92, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 92, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, RPG_Status_GetSpd(0, 0x00, tcbNow._work[4]),  100, 0, x, y, 0, 0, 9);
				x = Table_GetValue(0, pBinaryData[0], 14, 93, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 93, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, RPG_Status_GetMagicAtk(0, 0x00, tcbNow._work[4]),  100, 0, x, y, 0, 0, 9);

				for (int i = 0; i < 4; i++) {
					x = Table_GetValue(0, pBinaryData[0], 14, 94+i, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 94+i, 1) + tcbNow._work[3];
					RPG_BinarySprite(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, 2, 44+i, x, y);

					x = Table_GetValue(0, pBinaryData[0], 14, 98+i, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 98+i, 1) + tcbNow._work[3];

					if (i == 3) {
						Table_String(0, tcbNow._work[0], tcbNow._work[1] + 0x01, x, y, 0xffffff, 6, 9, iRpgPutAccessorie[tcbNow._work[4]][i], 0);
					} else {
						Table_String(0, tcbNow._work[0], tcbNow._work[1] + 0x01, x, y, 0xffffff, 6, 18, iRpgPutAccessorie[tcbNow._work[4]][i], 0);
					}
				}
				x = Table_GetValue(0, pBinaryData[0], 14, 102, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 102, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[tcbNow._work[4]][0], 11), 10, 0, x, y, 0, 0, 9);
				x = Table_GetValue(0, pBinaryData[0], 14, 103, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 103, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[tcbNow._work[4]][1], 12), 10, 0, x, y, 0, 0, 9);
				x = Table_GetValue(0, pBinaryData[0], 14, 142, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 142, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, iStatus[8][tcbNow._work[4]],  10000000, 0, x, y, 0, 0, 9);
				// The next-level value is shown only below level 99. The row read is level + 1 of
				// the table for character + 1, so level 99 would read past the last entry.
				if (iStatus[9][tcbNow._work[4]] < 99) {
					int NextExp = Table_GetValue(0, pBinaryData[1], tcbNow._work[4]+1, iStatus[9][tcbNow._work[4]]+1, 1);
					x = Table_GetValue(0, pBinaryData[0], 14, 129, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 129, 1) + tcbNow._work[3];
					_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, NextExp,  10000000, 0, x, y, 0, 0, 9);
				}

				// Bit 0 of _work[5] adds the class-level page: eight class levels with gauges,
				// plus the skill list.
				if ((tcbNow._work[5] & 1) != 0) {
					x = Table_GetValue(0, pBinaryData[0], 14, 105, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 105, 1) + tcbNow._work[3];
					Table_String(0, tcbNow._work[0], tcbNow._work[1] + 0x01, x, y, 0xffffff, 6,  2, 123, 0);
					for (int i = 0; i < 8; i++) {
						x = Table_GetValue(0, pBinaryData[0], 14, 106+i, 0) + tcbNow._work[2];
						y = Table_GetValue(0, pBinaryData[0], 14, 106+i, 1) + tcbNow._work[3];
						_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 0x01, 0, iStatus[47+i][tcbNow._work[4]], 10, 0, x, y, 0, 0, 9);
						// Class levels are copied to SceneValue[95..102]. Each gauge task reads
						// its value through _work[7], with 6 as its maximum.
						SceneValue[i+95] = iStatus[47+i][tcbNow._work[4]];

						//タスク追加
						tcbpr = _TaskMake(44, tcbNow._work[0]+1+i);
						tcbpr._work[1] = tcbNow._work[1] + 0x01;
						tcbpr._work[2] = Table_GetValue(0, pBinaryData[0], 14, 114+i, 0) + tcbNow._work[2];
						tcbpr._work[3] = Table_GetValue(0, pBinaryData[0], 14, 114+i, 1) + tcbNow._work[3];
						tcbpr._work[4] = Table_GetValue(0, pBinaryData[0], 13, 6, 0);
						tcbpr._work[5] = Table_GetValue(0, pBinaryData[0], 13, 6, 1);
						tcbpr._work[6] = 6;
						tcbpr._work[7] = 95+i;
						tcbpr._work[8] = Table_GetValue(0, pBinaryData[0], 12, 10, 0);
						tcbpr._work[9] = Table_GetValue(0, pBinaryData[0], 12, 10, 1);
						tcbpr._work[10] = Table_GetValue(0, pBinaryData[0], 12, 10, 2);
						tcbpr._work[11] = Table_GetValue(0, pBinaryData[0], 12, 10, 0);
						tcbpr._work[12] = Table_GetValue(0, pBinaryData[0], 12, 10, 1);
						tcbpr._work[13] = Table_GetValue(0, pBinaryData[0], 12, 10, 2);
						tcbpr._work[14] = 0;
					}
					x = Table_GetValue(0, pBinaryData[0], 14, 122, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 14, 122, 1) + tcbNow._work[3];
					Table_String(0, tcbNow._work[0], tcbNow._work[1] + 0x01, x, y, 0xffffff, 6, 9, iRpgPutAccessorie[tcbNow._work[4]][3]+16, 0);
					for (int i = 0; i < 6; i++) {
						x = Table_GetValue(0, pBinaryData[0], 14, 123+i, 0) + tcbNow._work[2];
						y = Table_GetValue(0, pBinaryData[0], 14, 123+i, 1) + tcbNow._work[3];
						Table_String(0, tcbNow._work[0], tcbNow._work[1] + 0x01, x, y, 0xffffff, 6,  2, 140+i, 0);

						// Shows as many skill names as the current class level, up to six. The
						// names come from group 5 at cst*6 + i, so class 2 uses entries 12..17.
						if (iStatus[47+cst][tcbNow._work[4]] > i) {
							x = Table_GetValue(0, pBinaryData[0], 14, 123+i, 0) + tcbNow._work[2] + 64;
							y = Table_GetValue(0, pBinaryData[0], 14, 123+i, 1) + tcbNow._work[3];
							Table_String(0, tcbNow._work[0], tcbNow._work[1] + 0x01, x, y, 0xffffff, 6, 5, cst*6+i, 0);
						}
					}
				}
				_TKill();
				break;
			}

			case 532: {	// つよさ
				int tp = 536883200;

				_TKilx(tp, tp+0xfff);

				RPG_BinarySprite(0, tp, 1879048224, 0, 2, 279, 0, 0);

				int x, y;

				x = Table_GetValue(0, pBinaryData[0], 14, 21, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 21, 1);
				Table_String(0, tp, 1879048225, x, y, 0xffffff, 6,  2, 34, 0);

				tcbNow._work[10] = 0;

				int index = 0;
				for (int i = 0; i < 7; i++) {
					index = (0+tcbNow._work[10] + i) % 7;
					if (iStatus[7][index] >= 0) {
						tcbNow._work[10] = index;
						break;
					}
				}

				tcbNow.md = 533;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}

			case 533: {
				int tp = 536883201;
				_TKilx(tp, tp+0xff);

				TCB	tcbpr = _TaskMake(531, tp);
				tcbpr._work[0] = tp + 0x01;
				tcbpr._work[1] = 1879048234;
				tcbpr._work[2] = 0;
				tcbpr._work[3] = 0;
				tcbpr._work[4] = iStatus[7][tcbNow._work[10]];
				tcbpr._work[5] = 1;
				tcbNow.md = 534;
				tcbNow.lp = 0;

				tcbNow._work[11] = -1;
				bTaskRepeat = true;
				break;
			}

			case 534: {
				int _x, _y, _w, _h;
				int	_tpx, _tpy;
				int iSelect = 0;
				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}

						for (int i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 55+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 55+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 55+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 55+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iJoyTrig |= 0x100;
								iSelect = i+1;
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						switch(iSelect) {
							case 1:{
									int _index = tcbNow._work[10];
									for (int j = 0; j < 7; j++) {
										_index--;
										if (_index < 0) _index = 6;
										if (iStatus[7][_index] >= 0) {
											tcbNow._work[10] = _index;
											break;
										}
									}
								}
								break;
							case 2:
								int index = 0;
								for (int j = 1; j < 7; j++) {
									index = (0+tcbNow._work[10] + j) % 7;
									if (iStatus[7][index] >= 0) {
										tcbNow._work[10] = index;
										break;
									}
								}
								break;
						}
						_RPG_SE_PLAY(0, 0x2b);
						tcbNow.md = 533;
						tcbNow.lp = 0;
						return;
					}
				}
				tcbNow._work[11] = 0;

				break;
			}

			case 535: {	// スペシャル
				_TKilx(536883200, 536887295);

				RPG_BinarySprite(0, 536883200, 1879048224, 0, 2, 277, 0, 0);

				Game(500);

				tcbNow.md = 536;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}
			case 536: {
				// Starts on the member chosen last time. _work[11] = -1 makes step 538 draw the
				// cursor on that member.
				tcbNow._work[10] = iMenuSelected[0];
				tcbNow._work[11] = -1;

				int	x, y;

				_TKilx(536883456, 536884223);

				x = Table_GetValue(0, pBinaryData[0], 14, 21, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 21, 1);
				Table_String(0, 536883456, 1879048225, x, y, 0xffffff, 6,  2, 31, 0);

				x = Table_GetValue(0, pBinaryData[0], 14, 144, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 144, 1);
				Table_String(0, 536883456, 1879048225, x, y, 0xffffff, 6,  2, 130, 0);


				tcbNow.md = 537;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}
			case 537: {
				_TKilx(536883472, 536883711);
				iSelectItemNoNow = -1;
				iSelectItemNo = -1;

				// 1 keeps the list in the locked state while a member is being chosen. Step 539
				// sets 0 when the list becomes active.
				iListItemLock = 1;
				TCB	tcbpr = _TaskMake(464, 536883472);
				tcbpr._work[0] = 1879048234;
				tcbpr._work[1] = 0;
				tcbpr._work[2] = 0;
				tcbpr._work[3] = iMapWorldLayer;
				tcbpr._work[4] = iStatus[7][tcbNow._work[10]];
	
				tcbNow.md = 538;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}
			case 538: {
				int iSelect = 0;
				int iOld = tcbNow._work[10];

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						int _x, _y, _w, _h;
						int	_tpx, _tpy;

						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}

						for (int i = 0; i < 4; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 45+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 45+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 45+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 45+i, 3);

							// Only filled places can be chosen. A touch on an empty place falls
							// through as no selection.
							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy) && (iStatus[7][i] >= 0)) {
								iSelect = 1;
								tcbNow._work[10] = i;
								// Choosing another member rebuilds the list for them at once. A
								// tap on the same member confirms.
								if (iOld != tcbNow._work[10]) {
									tcbNow.md = 537;
									tcbNow.lp = 0;
									return;
								}
								iJoyTrig |= 0x100;
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						// アイテムリスト画面表示
						_TKilx(536883712, 536883967);
						// The chosen member is remembered for the next time and is also the one
						// who pays the MP in steps 544 and 548.
						iMenuSelected[0] = tcbNow._work[10];
						tcbNow.md = 539;
						tcbNow.lp = 0;
						bTaskRepeat = true;
						break;
					}
				}
				if (tcbNow._work[10] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[10];

					int x, y;

					_TKilx(536883712, 536883967);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 1, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 1, 1);
					x += Table_GetValue(0, pBinaryData[0], 14, 28, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 28, 1);
					RPG_BinarySprite(0, 536883712, 1879048236, 0, 2, 189, x, y);
				}
				break;
			}
			case 539: {
				_TKilx(536883456, 536884223);

				iSelectItemNoNow = -1;
				iSelectItemNo = -1;
				iListItemLock = 0;
				TCB	tcbpr = _TaskMake(464, 536883968);
				tcbpr._work[0] = 1879048234;
				tcbpr._work[1] = 0;
				tcbpr._work[2] = 0;
				tcbpr._work[3] = 0x01;
				tcbpr._work[4] = iStatus[7][iMenuSelected[0]];
	
				tcbNow.md = 540;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}
			case 540: {
				int	_x, _y, _w, _h;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 536;
							tcbNow.lp = 0;
							return;
						}
					}
				}
				tcbNow._work[11] = 0;
				if ((iSelectItemNo >= 0)) {
					tcbNow._work[12] = iSelectItemNo;
					tcbNow._work[15] = iSelectItemNoNow;
					iSelectItemNo = -1;
					iSelectItemNoNow = -1;

					// Column 3 decides the target: 0 means one member, chosen in step 541. Any
					// other value applies to the whole party through step 545.
					int item_range = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[12], 3);
					if (item_range == 0) {
						tcbNow.md = 541;
						tcbNow.lp = 0;
					} else {
						tcbNow.md = 545;
						tcbNow.lp = 0;
					}
					_RPG_SE_PLAY(0, 0x2b);
				}
				break;
			}
			case 541: {
				tcbNow._work[10] = 0;
				tcbNow._work[11] = -1;

				tcbNow.md = 542;
				tcbNow.lp = 0;
				break;
			}
			case 542: {
				int iSelect = 0;
				int iOld = tcbNow._work[10];

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						int _x, _y, _w, _h;
						int	_tpx, _tpy;

						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883712, 536883967);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 540;
							tcbNow.lp = 0;
							return;
						}

						for (int i = 0; i < 4; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 45+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 45+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 45+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 45+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy) && (iStatus[7][i] >= 0)) {
								iSelect = 1;
								tcbNow._work[10] = i;
								if (iOld == tcbNow._work[10]) {
									iJoyTrig |= 0x100;
								}
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						// The effect starts only when RPG_CheckHPMP returns 0 for the chosen
						// member. Otherwise the tap does nothing.
						if (RPG_CheckHPMP(0, tcbNow._work[12], iStatus[7][tcbNow._work[10]], 1) == 0) {
							// 使用できる場合
							_RPG_SE_PLAY(0, 0x0b);
							tcbNow.md = 543;
							tcbNow.lp = 0;
						}
					}
				}
				// If the highlighted list entry changed, the target choice is dropped and the list
				// screen takes over again.
				if ((iSelectItemNoNow >= 0) && (tcbNow._work[15] != iSelectItemNoNow)) {
					_TKilx(536883712, 536883967);
					tcbNow.md = 540;
					tcbNow.lp = 0;
					Game(tcbNow.md);
					break;
				}

				if (tcbNow._work[10] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[10];

					int x, y;

					_TKilx(536883712, 536883967);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 1, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 1, 1);
					x += Table_GetValue(0, pBinaryData[0], 14, 28, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 28, 1);
					RPG_BinarySprite(0, 536883712, 1879048236, 0, 2, 189, x, y);
				}
				break;
			}
			case 543: {
				iSpecialEnd = 0;
				RPG_SpecialSet(0, 536884479, 1879048234, tcbNow._work[10], iStatus[7][tcbNow._work[10]], 1, 1, tcbNow._work[12]);

				tcbNow.md = 544;
				tcbNow.lp = 0;
				break;
			}
			case 544: {
				if (iSpecialEnd == 0) {
					// The cost is paid only after the effect ends, checked when iSpecialEnd is 0.
					// If the MP left is below the cost, the list is refreshed with mode 2 and the
					// choice is cleared. Otherwise the target step resumes.
					iStatus[2][iStatus[7][iMenuSelected[0]]] -= iSelectMagicMp;
					if (iStatus[2][iStatus[7][iMenuSelected[0]]] < iSelectMagicMp) {
						// 使用不可能状態
						_TKilx(536883456, 536883967);
						iListItemReflesh = 2;
						iSelectItemNo = -1;
						tcbNow.md = 540;
						tcbNow.lp = 0;
					} else {
						iListItemReflesh = 1;
						tcbNow.md = 542;
						tcbNow.lp = 0;
					}
					Game(500);
					bTaskRepeat = true;

				}
				break;
			}
			case 545: {
				_TKilx(536883712, 536883967);

				for (int i = 0; i < 4; i++) {
					if (iStatus[7][i] >= 0) {
						int x, y;
						x = Table_GetValue(0, pBinaryData[0], 14, i+1, 0);
						y = Table_GetValue(0, pBinaryData[0], 14, i+1, 1);
						x += Table_GetValue(0, pBinaryData[0], 14, 28, 0);
						y += Table_GetValue(0, pBinaryData[0], 14, 28, 1);
						RPG_BinarySprite(0, 536883712, 1879048236, 0, 2, 189, x, y);
					}
				}
				tcbNow.md = 546;
				tcbNow.lp = 0;
				break;
			}
			case 546: {
				int iSelect = 0;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						int _x, _y, _w, _h;
						int	_tpx, _tpy;

						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883712, 536883967);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 540;
							tcbNow.lp = 0;
							return;
						}
						for (int i = 0; i < 4; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 45+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 45+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 45+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 45+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iJoyTrig |= 0x100;
								iSelect = i+1;
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						// The whole-party effect starts if at least one filled place passes the
						// check.
						for (int i = 0; i < 4; i++) {
							if (iStatus[7][i] >= 0) {
								if (RPG_CheckHPMP(0, tcbNow._work[12], iStatus[7][i], 1) == 0) {
									// 使用できる場合
									_RPG_SE_PLAY(0, 0x0b);
									iSpecialEnd = 0;
									tcbNow._work[10] = 0;	// キャラNo. スタート
									tcbNow.md = 547;
									tcbNow.lp = 0;
									return;
								}
							}
						}
					}
				}
				if ((iSelectItemNoNow >= 0) && (tcbNow._work[15] != iSelectItemNoNow)) {
					_TKilx(536883712, 536883967);
					tcbNow.md = 540;
					tcbNow.lp = 0;
					Game(tcbNow.md);
					break;
				}
				tcbNow._work[11] = 0;
				break;
			}
			case 547: {
				if (iSpecialEnd == 0) {
					if (iStatus[7][tcbNow._work[10]] >= 0) {
						iSpecialEnd = 0;
						RPG_SpecialSet(0, 536883967, 1879048234, tcbNow._work[10], iStatus[7][tcbNow._work[10]], 1, 1, tcbNow._work[12]);
					}
					// Applies the effect to places 0..3 one at a time. Each pass waits for
					// iSpecialEnd to return to 0, and empty places are skipped.
					tcbNow._work[10]++;
					if (tcbNow._work[10] >= 4) {
						// 終了
						tcbNow.md = 548;
						tcbNow.lp = 0;
					}
				}
				break;
			}
			case 548: {
				if (iSpecialEnd == 0) {
					iStatus[2][iStatus[7][iMenuSelected[0]]] -= iSelectMagicMp;
					if (iStatus[2][iStatus[7][iMenuSelected[0]]] < iSelectMagicMp) {
						// 使用不可能状態
						_TKilx(536883712, 536883967);
						iListItemReflesh = 2;
						iSelectItemNo = -1;
						tcbNow.md = 540;
						tcbNow.lp = 0;
					} else {
						iListItemReflesh = 1;
						tcbNow.md = 546;
						tcbNow.lp = 0;
					}
					Game(500);
					bTaskRepeat = true;
				}

				break;
			}
			case 549: {
				_TKilx(536883200, 536887295);

				RPG_BinarySprite(0, 536883200, 1879048224, 0, 2, 277, 0, 0);

				int x, y;

				x = Table_GetValue(0, pBinaryData[0], 14, 21, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 21, 1);
				Table_String(0, 536883200, 1879048225, x, y, 0xffffff, 6,  2, 30, 0);

				tcbNow._work[10] = 0;
				tcbNow._work[11] = -1;
				Game(500);

				iSelectItemNoNow = -1;
				tcbNow._work[15] = -1;
				iSelectItemNo = -1;
				TCB	tcbpr = _TaskMake(461, 536883474);
				tcbpr._work[0] = 1879048234;
				tcbpr._work[1] = 0;
				tcbpr._work[2] = 0;
				tcbpr._work[3] = iMapWorldLayer;
				tcbNow.md = 550;
				tcbNow.lp = 0;
				bTaskRepeat = true;
				break;
			}
			case 550: {
				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						int _x, _y, _w, _h;
						int	_tpx, _tpy;

						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}
					}
				}
				tcbNow._work[11] = 0;
				if ((iSelectItemNo >= 0)) {
					// A teleport item goes to step 551 before the normal use flow, so it never
					// reaches the target choice.
					if ((iTelepoType = checkTelepo(0, iSelectItemNo)) >= 0) {
						tcbNow.md = 551;
						tcbNow.lp = 0;
						Game(tcbNow.md);
						break;
					}
					tcbNow._work[12] = iSelectItemNo;
					tcbNow._work[15] = iSelectItemNoNow;
					iSelectItemNo = -1;
					iSelectItemNoNow = -1;

					int item_range = Table_GetValue(0, pBinaryData[3], 0, tcbNow._work[12], 2);
					if (item_range == 0) {
						tcbNow.md = 552;
						tcbNow.lp = 0;
					} else {
						tcbNow.md = 556;
						tcbNow.lp = 0;
					}
					_RPG_SE_PLAY(0, 0x2b);
				}
				break;
			}
			case 551: {
				bTaskRepeat = true;

				PlayerStatus.iState |= 0x100;
				Sprite_ReleaseImage(0, 2);
				Sprite_ReleaseImage(0, 6);
				Sprite_ReleaseImage(0, 7);
				Sprite_ReleaseImage(0, 8);

				_RPG_SE_PLAY(0, 0x2b);

				bTaskSkip = false;
				bPause = false;

				_TFlag(1610612737, 1610616832, 0, -97, 0);

				_TKilx(536875008, 536903679);
				// The item is used up only when column 18 is 0. Otherwise the count stays the
				// same.
				if (Table_GetValue(0, pBinaryData[3], 0, iSelectItemNo, 18) == 0) {
					iRpgItem[iSelectItemNo]--;
				}
				break;
			}
			case 552: {
				tcbNow._work[10] = 0;
				tcbNow._work[11] = -1;

				tcbNow.md = 553;
				tcbNow.lp = 0;
				break;
			}
			case 553: {
				int iSelect = 0;
				int iOld = tcbNow._work[10];

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						int _x, _y, _w, _h;
						int	_tpx, _tpy;

						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}

						for (int i = 0; i < 4; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 45+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 45+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 45+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 45+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy) && (iStatus[7][i] >= 0)) {
								iSelect = 1;
								tcbNow._work[10] = i;
								if (iOld == tcbNow._work[10]) {
									iJoyTrig |= 0x100;
								}
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						if (RPG_CheckHPMP(0, tcbNow._work[12], iStatus[7][tcbNow._work[10]], 0) == 0) {
							// 使用できる場合
							_RPG_SE_PLAY(0, Table_GetValue(0, pBinaryData[3], 0, tcbNow._work[12], 19));
							tcbNow.md = 554;
							tcbNow.lp = 0;
						}
					}
				}
				if ((iSelectItemNoNow >= 0) && (tcbNow._work[15] != iSelectItemNoNow)) {
					_TKilx(536883712, 536883967);
					tcbNow.md = 550;
					tcbNow.lp = 0;
					Game(tcbNow.md);
					break;
				}
				if (tcbNow._work[10] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[10];

					int x, y;

					_TKilx(536883712, 536883967);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 1, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 1, 1);
					x += Table_GetValue(0, pBinaryData[0], 14, 28, 0);
					y += Table_GetValue(0, pBinaryData[0], 14, 28, 1);
					RPG_BinarySprite(0, 536883712, 1879048236, 0, 2, 189, x, y);
				}
				break;
			}
			case 554: {
				iSpecialEnd = 0;
				RPG_SpecialSet(0, 536883967, 1879048234, tcbNow._work[10], iStatus[7][tcbNow._work[10]], 1, 0, tcbNow._work[12]);

				tcbNow.md = 555;
				tcbNow.lp = 0;
				break;
			}
			case 555: {
				if (iSpecialEnd == 0) {	// ポーション終了確認
					// One item is used after the effect ends. At 0 or less, the list is rebuilt
					// with mode 2 and the choice is cleared. Otherwise the same item can be given
					// to another target.
					iRpgItem[tcbNow._work[12]]--;
					if (iRpgItem[tcbNow._work[12]] <= 0) {
						_TKilx(536883712, 536883967);
						iListItemReflesh = 2;
						iSelectItemNo = -1;
						tcbNow.md = 550;
						tcbNow.lp = 0;
					} else {
						iListItemReflesh = 1;
						tcbNow.md = 553;
						tcbNow.lp = 0;
					}
					Game(500);
					bTaskRepeat = true;

				}
				break;
			}
			case 556: {
				_TKilx(536883712, 536883967);

				for (int i = 0; i < 4; i++) {
					if (iStatus[7][i] >= 0) {
						int x, y;
						x = Table_GetValue(0, pBinaryData[0], 14, i+1, 0);
						y = Table_GetValue(0, pBinaryData[0], 14, i+1, 1);
						x += Table_GetValue(0, pBinaryData[0], 14, 28, 0);
						y += Table_GetValue(0, pBinaryData[0], 14, 28, 1);
						RPG_BinarySprite(0, 536883712, 1879048236, 0, 2, 189, x, y);
					}
				}
				tcbNow.md = 557;
				tcbNow.lp = 0;
				break;
			}
			case 557: {
				int iSelect = 0;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						int _x, _y, _w, _h;
						int	_tpx, _tpy;

						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}
						for (int i = 0; i < 4; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 45+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 45+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 45+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 45+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iJoyTrig |= 0x100;
								iSelect = i+1;
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						// Checks places 0..3, the places the effect runs over in step 558, for a member
						// who can use the item.
						for (int i = 0; i < 4; i++) {
							if (iStatus[7][i] >= 0) {
								if (RPG_CheckHPMP(0, tcbNow._work[12], iStatus[7][i], 0) == 0) {
									// 使用できる場合
									_RPG_SE_PLAY(0, Table_GetValue(0, pBinaryData[3], 0, tcbNow._work[12], 19));
									iSpecialEnd = 0;
									tcbNow._work[10] = 0;	// キャラNo. スタート
									tcbNow.md = 558;
									tcbNow.lp = 0;
									return;
								}
							}
						}
					}
				}
				if ((iSelectItemNoNow >= 0) && (tcbNow._work[15] != iSelectItemNoNow)) {
					_TKilx(536883712, 536883967);
					tcbNow.md = 550;
					tcbNow.lp = 0;
					Game(tcbNow.md);
					break;
				}

				tcbNow._work[11] = 0;
				break;
			}
			case 558: {
				if (iSpecialEnd == 0) {
					if (iStatus[7][tcbNow._work[10]] >= 0) {
						iSpecialEnd = 0;
						RPG_SpecialSet(0, 536883967, 1879048234, tcbNow._work[10], iStatus[7][tcbNow._work[10]], 1, 0, tcbNow._work[12]);
					}
					tcbNow._work[10]++;
					if (tcbNow._work[10] >= 4) {
						// 終了
						tcbNow.md = 559;
						tcbNow.lp = 0;
					}
				}
				break;
			}
			case 559: {
				if (iSpecialEnd == 0) {	// ポーション終了確認
					iRpgItem[tcbNow._work[12]]--;

					if (iRpgItem[tcbNow._work[12]] <= 0) {
						_TKilx(536883712, 536883967);
						iListItemReflesh = 2;
						iSelectItemNo = -1;
						tcbNow.md = 550;
						tcbNow.lp = 0;
					} else {
						iListItemReflesh = 1;
						tcbNow.md = 557;
						tcbNow.lp = 0;
					}
					Game(500);
					bTaskRepeat = true;
				}
				break;
			}
			case 560: {		// セーブデータの内容表示
				int	tp = tcbNow._work[0];
				int op = tcbNow._work[1];
				int x = tcbNow._work[2];
				int y = tcbNow._work[3];
				int ch =  SaveData_GetData(0, tcbNow._work[4], 0, 2);
				int lv = SaveData_GetData(0, tcbNow._work[4], 310*ch+278, 2);
				// Each character's block in the save data is 310 bytes apart. For ch = 2, the
				// level is read at 278 + 620 = 898. The class index at 104 + 310*ch selects a
				// two-byte entry from offset 280 of the same block.
				int clv =  SaveData_GetData(0, tcbNow._work[4], SaveData_GetData(0, tcbNow._work[4], 104+310*ch, 2)*2+280+310*ch, 2);
				int hp = SaveData_GetData(0, tcbNow._work[4], 68+310*ch, 2);
				int hpmax = RPG_Status_GetHPMaxSave(0, ch, lv);
				int mp = SaveData_GetData(0, tcbNow._work[4], 72+310*ch, 2);
				int mpmax = RPG_Status_GetMPMaxSave(0, ch, lv);

				RPG_BinarySprite(0, tp, op, 0, 2, ch+252, x, y);
				x = Table_GetValue(0, pBinaryData[0], 14, 8, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 8, 1) + tcbNow._work[3];
				Table_String(0, tp, op+1, x, y, 0xffffff, 6, 15, ch+2, 0);//名前

				x = Table_GetValue(0, pBinaryData[0], 14, 10, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 10, 1) + tcbNow._work[3];
				Table_String(0, tp, op+1, x, y, 0xffffff, 6, 9, SaveData_GetData(0, tcbNow._work[4], 104+310*ch, 2)+8, 0);//しょくぎょう

				x = Table_GetValue(0, pBinaryData[0], 14, 9, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 9, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, lv, 10, 0, x, y, 0, 0, 9);//Lv

				x = Table_GetValue(0, pBinaryData[0], 14, 11, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 11, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, clv, 10, 0, x, y, 0, 0, 9);

				x = Table_GetValue(0, pBinaryData[0], 14, 17, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 17, 1) + tcbNow._work[3];
				RPG_BinarySprite(0, tp, op+1, 0, 2, SaveData_GetData(0, tcbNow._work[4], 104+310*ch, 2)+262, x, y);

				x = Table_GetValue(0, pBinaryData[0], 14, 12, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 12, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, hp, 1000, 0, x, y, 0, 0, 9);//HP

				x = Table_GetValue(0, pBinaryData[0], 14, 13, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 13, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, hpmax, 1000, 0, x, y, 0, 0, 9);//HP

				x = Table_GetValue(0, pBinaryData[0], 14, 14, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 14, 1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0, tp, op+1, 0, mp, 100, 0, x, y, 0, 0, 9);//Mp

				// Gauge values for save slots use the same SceneValue entries, 65+slot and
				// 70+slot, as the party display in step 497 uses with 65+index. Both screens write
				// the same cells.
				SceneValue[65+tcbNow._work[4]] = hp;
				// タスク作成
				TCB tcbpr = _TaskMake(44, tp + 1);
				tcbpr._work[1] = op + 1;
				tcbpr._work[2] = Table_GetValue(0, pBinaryData[0], 14, 15, 0) + tcbNow._work[2];
				tcbpr._work[3] = Table_GetValue(0, pBinaryData[0], 14, 15, 1) + tcbNow._work[3];
				tcbpr._work[4] = Table_GetValue(0, pBinaryData[0], 13, 6, 0);
				tcbpr._work[5] = Table_GetValue(0, pBinaryData[0], 13, 6, 1);
				tcbpr._work[6] = hpmax;
				tcbpr._work[7] = 65+tcbNow._work[4];
				tcbpr._work[8] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
				tcbpr._work[9] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
				tcbpr._work[10] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
				tcbpr._work[11] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
				tcbpr._work[12] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
				tcbpr._work[13] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
				tcbpr._work[14] = 0;

				SceneValue[70+tcbNow._work[4]] = mp;
				tcbpr = _TaskMake(44, tp + 2);
				tcbpr._work[1] = op + 1;
				tcbpr._work[2] = Table_GetValue(0, pBinaryData[0], 14, 16, 0) + tcbNow._work[2];
				tcbpr._work[3] = Table_GetValue(0, pBinaryData[0], 14, 16, 1) + tcbNow._work[3];
				tcbpr._work[4] = Table_GetValue(0, pBinaryData[0], 13, 7, 0);
				tcbpr._work[5] = Table_GetValue(0, pBinaryData[0], 13, 7, 1);
				tcbpr._work[6] = mpmax;
				tcbpr._work[7] = 70+tcbNow._work[4];
				tcbpr._work[8] = Table_GetValue(0, pBinaryData[0], 12, 2, 0);
				tcbpr._work[9] = Table_GetValue(0, pBinaryData[0], 12, 2, 1);
				tcbpr._work[10] = Table_GetValue(0, pBinaryData[0], 12, 2, 2);
				tcbpr._work[11] = Table_GetValue(0, pBinaryData[0], 12, 2, 0);
				tcbpr._work[12] = Table_GetValue(0, pBinaryData[0], 12, 2, 1);
				tcbpr._work[13] = Table_GetValue(0, pBinaryData[0], 12, 2, 2);
				tcbpr._work[14] = 0;

				x = Table_GetValue(0, pBinaryData[0], 14, 73, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 73, 1) + tcbNow._work[3];
				Table_String(0, tp, op+5, x, y, 0xffffff, 6, 12, SaveData_GetData(0, tcbNow._work[4], 3819, 1), 0);//マップ

				x = Table_GetValue(0, pBinaryData[0], 14, 68, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 68, 1) + tcbNow._work[3];
				Table_String(0, tp, op+1, x-4, y, 0xffffff, 6, 2, 122, 0);

				// プレイ時間(分)
				int time = (int)((SaveData_GetSysData(0, tcbNow._work[4]*30 + 264, 4) & 0xffffffffL)/1000/60);
				x = Table_GetValue(0, pBinaryData[0], 14, 69, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 69, 1) + tcbNow._work[3];
				// Text buffers for the time are (slot<<1)+14 and +15. Slot 0 uses 14 and 15, slot
				// 1 uses 16 and 17, and slot 2 uses 18 and 19, so the three slots shown at once
				// never share a buffer. Gold uses slot+4, which is 4..6.
				SceneTextBufClear(0, (tcbNow._work[4]<<1)+14);
				RPG_TextAppendNum(0, (tcbNow._work[4]<<1)+14, (time%60), 2, 2);
				tcbpr = _TaskMake(434, tp);
				tcbpr._work[0]=0;
				tcbpr._work[1]=(tcbNow._work[4]<<1)+14;
				tcbpr._work[2]=x;
				tcbpr._work[3]=y;
				tcbpr._work[4]=0;
				tcbpr._work[5]=0xffffff;
				tcbpr._work[6]=op+1;
				tcbpr._work[7]=7;

				x = Table_GetValue(0, pBinaryData[0], 14, 68, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 68, 1) + tcbNow._work[3];
				SceneTextBufClear(0, (tcbNow._work[4]<<1)+15);
				RPG_TextAppendNum(0, (tcbNow._work[4]<<1)+15, (time/60)%99, 2, 2);
				tcbpr = _TaskMake(434, tp);
				tcbpr._work[0]=0;
				tcbpr._work[1]=(tcbNow._work[4]<<1)+15;
				tcbpr._work[2]=x;
				tcbpr._work[3]=y;
				tcbpr._work[4]=0;
				tcbpr._work[5]=0xffffff;
				tcbpr._work[6]=op+1;
				tcbpr._work[7]=7;

				x = Table_GetValue(0, pBinaryData[0], 14, 70, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 14, 70, 1) + tcbNow._work[3];
				SceneTextBufClear(0, tcbNow._work[4]+4);
				RPG_TextAppendNum(0, tcbNow._work[4]+4, SaveData_GetData(0, tcbNow._work[4], 3400, 4), 1, 7);
				tcbpr = _TaskMake(434, tp);
				tcbpr._work[0]=0;
				tcbpr._work[1]=tcbNow._work[4]+4;
				tcbpr._work[2]=x;
				tcbpr._work[3]=y;
				tcbpr._work[4]=0;
				tcbpr._work[5]=0xffffff;
				tcbpr._work[6]=op+1;
				tcbpr._work[7]=7;

				RPG_BinarySprite(0, tp, op+1, 0, 2, 339, x+64, y+3);
				_TKill();
				break;
			}
			case 561: {
				int x = Table_GetValue(0, pBinaryData[0], 14, 65, 0);
				int y = Table_GetValue(0, pBinaryData[0], 14, 65, 1);
				_TKilx(536903690, 536903935);
				for (int i = 0; i < 3; i++) {
					if ((SaveData_Check(0, i)) != 0) {
						TCB tcbpr = _TaskMake(560, 536903690);
						tcbpr._work[0] = 536903690;
						tcbpr._work[1] = 1879048224;
						tcbpr._work[2] = x;
						tcbpr._work[3] = y;
						tcbpr._work[4] = i;
					}
					y += Table_GetValue(0, pBinaryData[0], 14, 66, 1);
				}
				break;
			}
			case 562: {//セーブ
				int tp = 536903681;

				_TKilx(tp, tp+0xffe);
				RPG_BinarySprite(0, tp, 1879048224, 0, 2, 280, 0, 0);

				int x, y;

				if (tcbNow._work[0] == 0) {
					x = Table_GetValue(0, pBinaryData[0], 14, 21, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 21, 1);
					Table_String(0, tp, 1879048272, x, y, 0xffffff, 6,  2, 17, 0);			// セーブしますか?
				} else {	// コンティニューの場合
					x = Table_GetValue(0, pBinaryData[0], 14, 21, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 21, 1);
					Table_String(0, tp, 1879048272, x, y, 0xffffff, 6,  2, 9, 0);			// ロードしますか?
				}

				// Starts the task of step 498, which sets bTaskSkip on every pass while the save
				// screen is open.
				_TaskMake(498, 536907776);

				for (int i = 0; i < 3; i++) {
					x = Table_GetValue(0, pBinaryData[0], 14, 75+i, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 75+i, 1);
					Table_String(0, tp, 1879048225, x, y, 0xffffff, 6,  2, 11+i, 0);
				}
				Game(561);
				// The cursor starts on the slot used last.
				tcbNow._work[10] = iNowSaveNo;
				tcbNow._work[11] = -1;

				bClrBack = true;
				tcbNow.md = 563;
				tcbNow.lp = 0;
				break;
			}

			case 563: {
				int iSelect = 0;
				int tp = 536903681;
				int _x, _y, _w, _h;
				int	_tpx, _tpy;


				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							bTaskSkip = false;
							_RPG_SE_PLAY(0, 0x2b);
							// Flags are restored here only when the screen was not opened as a
							// pause save. For a pause save, step 511 restores them after
							// iPauseSave is cleared.
							if (!iPauseSave) {
								_TFlag(1610612737, 1610616831, 0, -97, 0);
							}
							iPauseSave = false;
							_TKilx(536907776, 536907776);
							_TKilx(536903680, 536907775);

							bPause = false;
							bTaskRepeat = true;
							Sprite_Release(0, 6);
							Sprite_ReleaseImage(0, 6);
							return;
						}

						for (int i = 0; i < 3; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 61+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 61+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 61+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 61+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								tcbNow._work[10] = i;
								if (tcbNow._work[10] == tcbNow._work[11]) {
									iJoyTrig |= 0x100;
								}
								iSelect = 1;
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						_RPG_SE_PLAY(0, 0x2b);
						// Loading (a nonzero _work[0]) goes ahead only for slots where
						// SaveData_Check is nonzero. Saving goes to the confirm step for any of
						// the three slots.
						if (tcbNow._work[0] != 0) {
							if ((SaveData_Check(0, tcbNow._work[10])) == 0) {
								// データがないか、きちんと書き込まれていない場合
							} else {
								_RPG_SE_PLAY(0, 0x2b);
								// 確認表示へ
								tcbNow.md = 564;
								tcbNow.lp = 0;
							}
						} else {
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 564;	// セーブ確認表示へ
							tcbNow.lp = 0;
						}
						break;
					}
				}
				if (tcbNow._work[10] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					// The touch-ignore pass ends here. After this, taps are read on every
					// pass.
					tcbNow._work[11] = tcbNow._work[10];

					int x, y;

					_TKilx(tp + 0x200, tp + 0x210);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 79, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 79, 1);
					RPG_BinarySprite(0, tp + 0x200, 1879048224, 0, 2, 189, x, y);

				}
				break;
			}

			case 564: {
				int tp = 536903936;
				int x, y;

				_TKilx(tp, tp+0xf);
				RPG_BinarySprite(0, tp, 1879048234, 0, 2, 261, 0, 0);

				if (tcbNow._work[0] == 0) {
					x = Table_GetValue(0, pBinaryData[0], 14, 85, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 85, 1);
					Table_String(0, tp, 1879048236, x, y, 0xffffff, 6,  2, tcbNow._work[10]+19, 0);
				} else {
					x = Table_GetValue(0, pBinaryData[0], 14, 85, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, 85, 1);
					Table_String(0, tp, 1879048236, x, y, 0xffffff, 6,  2, tcbNow._work[10]+14, 0);
				}

				x = Table_GetValue(0, pBinaryData[0], 14, 83, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 83, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6,  2, 7, 0);
				x = Table_GetValue(0, pBinaryData[0], 14, 84, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 84, 1);
				Table_String(0, tp, 1879048236, x, y, 0xffffff, 6,  2, 8, 0);
				tcbNow._work[12] = 0;
				tcbNow._work[11] = -1;

				tcbNow.md = 565;
				tcbNow.lp = 0;
				break;
			}
			case 565: {
				int iSelect = 0;
				int tp = 536903936;
				int _x, _y, _w, _h;
				int	_tpx, _tpy;

				if (tcbNow._work[11] >= 0) {
					for (int j = 0; j < 2; j++) {
						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						for (int i = 0; i < 2; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 58+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 58+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 58+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 58+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								tcbNow._work[12] = i;
								if (tcbNow._work[12] == tcbNow._work[11]) {
									iJoyTrig |= 0x100;
								}
								iSelect = 1;
								break;
							}
						}
						if (iSelect != 0) break;
					}
					if ((iJoyTrig & 0x200100) != 0) {
						_RPG_SE_PLAY(0, 0x2b);
						// Choice 0 confirms. When loading, the game state is replaced, every task
						// range of the old scene is removed, and the sprite banks are released
						// before the scene restarts.
						if (tcbNow._work[12] == 0) {
							if (tcbNow._work[0] != 0) {
								iNowSaveNo = tcbNow._work[10];
								SaveData_LoadGame(0, tcbNow._work[10]);
								_TFlag(1610612737, 1610616831, 0, -97, 0);
								iPauseSave = false;
								bClrBack = true;
								bTaskSkip = false;
								bPause = false;
								bTaskRepeat = true;
								_TKilx(536875008, 536911871);
								_TKilx(1610612737, 1611661311);

								_TKilx(536907776, 536907776);
								Sprite_ReleaseImage(0, 7);
								Sprite_Release(0, 7);
								Sprite_Release(0, 8);


								// With iMapWorldLayer 0, the continue task is started. Otherwise
								// the event scene is set up from the restored tile position and
								// direction.
								if (iMapWorldLayer == 0) {
									// コンティニュー時のタスク
									_TaskMake(597, 1610612737);
								} else {
									RPG_EventScene_Setup(0, iSaveXpos, iSaveYpos, iSaveDire);
								}
								return;
							} else {//セーブ処理
								// 座標とか保存
								iSaveXpos = PlayerStatus.iXpos / 32;
								iSaveYpos = PlayerStatus.iYpos / 32;
								iSaveDire = PlayerStatus.iDirection & 0xf;
								SaveData_SaveGame(0, tcbNow._work[10]);
								tcbNow.md = 562;
								tcbNow.lp = 0;
							}
						} else {
							// Cancelling removes only the confirm box and returns to slot
							// selection. _work[11] = -1 redraws the cursor on the kept slot.
							_TKilx(tp, tp+10);
							tcbNow._work[11] = -1;
							tcbNow.md = 563;
							tcbNow.lp = 0;
						}
						break;
					}
				}
				if (tcbNow._work[12] != tcbNow._work[11]) {
					if (tcbNow._work[11] >= 0) _RPG_SE_PLAY(0, 0x2b);
					tcbNow._work[11] = tcbNow._work[12];

					int x, y;

					_TKilx(tp + 10, tp + 10);//消して再表示

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 86, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[12] + 86, 1);
					RPG_BinarySprite(0, tp + 10, 1879048237, 0, 2, 189, x, y);
				}
				break;
			}

			case 566: {
				int	tp = tcbNow.prio;
				int op = tcbNow._work[0];
				int	ch = tcbNow._work[1];

				_TKilx(tp, tp+5);//消して再表示

				int x = Table_GetValue(0, pBinaryData[0], 14, 315, 0) + tcbNow._work[2];
				int y = Table_GetValue(0, pBinaryData[0], 14, 315, 1) + tcbNow._work[3];

				TCB tcbpr = _TaskMake(497, tp);

				tcbpr._work[0] = tp + 0x01;
				tcbpr._work[1] = op;
				tcbpr._work[2] = x;
				tcbpr._work[3] = y;
				tcbpr._work[4] = ch;

				tcbpr._work[5] = 0;

				// The status task took tp and tp+1, so the eight class gauges use tp+3 to tp+10.
				tp += 0x02;

				for (int i = 0; i < 8; i++) {
					SceneValue[95+i] = iStatus[47+i][ch];
					tcbpr = _TaskMake(44, tp + 1 + i);
					tcbpr._work[1] = op;
					tcbpr._work[2] = Table_GetValue(0, pBinaryData[0], 14, 297+i, 0) + tcbNow._work[2];
					tcbpr._work[3] = Table_GetValue(0, pBinaryData[0], 14, 297+i, 1) + tcbNow._work[3];
					tcbpr._work[4] = Table_GetValue(0, pBinaryData[0], 13, 9, 0);
					tcbpr._work[5] = Table_GetValue(0, pBinaryData[0], 13, 9, 1);
					tcbpr._work[6] = 6;
					tcbpr._work[7] = 95+i;
					tcbpr._work[8] = Table_GetValue(0, pBinaryData[0], 12, 10, 0);
					tcbpr._work[9] = Table_GetValue(0, pBinaryData[0], 12, 10, 1);
					tcbpr._work[10] = Table_GetValue(0, pBinaryData[0], 12, 10, 2);
					tcbpr._work[11] = Table_GetValue(0, pBinaryData[0], 12, 10, 0);
					tcbpr._work[12] = Table_GetValue(0, pBinaryData[0], 12, 10, 1);
					tcbpr._work[13] = Table_GetValue(0, pBinaryData[0], 12, 10, 2);
					tcbpr._work[14] = 0;
				}
				_TKill();
				break;
			}

			case 567: {	// NEW PARTY
				tcbNow._work[15] = -1;
				int	tp = 536883200;
				RPG_BinarySprite(0, tp, 1879048224, 0, 2, 349, 0, 0);
				tcbNow.md = 569;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 568: {
				int iSelect = 0;
				int tp = 536883200;
				// _work[15] is -1 on the first pass after step 567, so touches are ignored once
				// while the screen is drawn.
				if (tcbNow._work[15] == 0) {
					for (int j = 0; j < 2; j++) {
						int _x, _y, _w, _h;
						int	_tpx, _tpy;

						_tpx = iTouchPushX[j];
						_tpy = iTouchPushY[j];

						_x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
						_y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
						_w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
						_h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);

						if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
							_TKilx(536883200, 536887295);
							_RPG_SE_PLAY(0, 0x2b);
							tcbNow.md = 504;
							tcbNow.lp = 0;
							return;
						}
						for (int i = 0; i < 4; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 152+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 152+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 152+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 152+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iJoyTrig |= 0x100;
								tcbNow._work[11] = i;
								iSelect = 1;
								break;
							}
						}
						if (iSelect != 0) break;

						for (int i = 0; i < 6; i++) {
							_x = Table_GetValue(0, pBinaryData[0], 11, 158+i, 0);
							_y = Table_GetValue(0, pBinaryData[0], 11, 158+i, 1);
							_w = Table_GetValue(0, pBinaryData[0], 11, 158+i, 2);
							_h = Table_GetValue(0, pBinaryData[0], 11, 158+i, 3);

							if ((_x < _tpx) && ((_x + _w) > _tpx) && (_y < _tpy) && ((_y +_h) > _tpy)) {
								iJoyTrig |= 0x100;
								tcbNow._work[13] = i;
								iSelect = 1;
								break;
							}
						}
						if (iSelect != 0) break;
					}
				}
				tcbNow._work[15] = 0;

				int x, y;

				if (tcbNow._work[11] != tcbNow._work[12]) {
					tcbNow._work[12] = tcbNow._work[11];
					_TKilx(tp+20, tp+20);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[11] + 275, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[11] + 275, 1);

					RPG_BinarySprite(0, tp+20, 1879048226, 0, 2, 189, x, y);
				}

				if (tcbNow._work[13] != tcbNow._work[14]) {
					tcbNow._work[14] = tcbNow._work[13];
					_TKilx(tp+0x1e, tp+0x29);

					x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[13] + 281, 0);
					y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[13] + 281, 1);

					RPG_BinarySprite(0, tp+0x1e, 1879048226, 0, 2, 189, x, y);

					// Status details are shown only for filled reserve entries.
					if (iStockChar[tcbNow._work[13]] > 0 ) {
						TCB tcbpr = _TaskMake(566, tp+31);
						tcbpr._work[0] = 1879048226;
						tcbpr._work[1] = iStatus[7][iStockCharIndex[tcbNow._work[13]]];	//キャラクタNo.
						tcbpr._work[2] = 0;
						tcbpr._work[3] = 0;
					}

				}


				// 選択中のパーティキャラと控えキャラを入れ替える
				if ((tcbNow._work[11] >= 0) && (tcbNow._work[13] >= 0 )){
					// Swaps only when a party place is filled and the chosen reserve is flagged 2,
					// which means not already in the party.
					if((iStatus[7][tcbNow._work[11]] >= 0) && (iStockChar[tcbNow._work[13]] == 2)) {
						// Swaps the two place entries in iStatus[7]. Step 569 then rebuilds the
						// images and the reserve list.
						if (iStatus[7][tcbNow._work[11]] != iStatus[7][iStockCharIndex[tcbNow._work[13]]]) {
							int work = iStatus[7][tcbNow._work[11]];
							iStatus[7][tcbNow._work[11]] = iStatus[7][iStockCharIndex[tcbNow._work[13]]];
							iStatus[7][iStockCharIndex[tcbNow._work[13]]] = work;
							tcbNow.md = 569;
							tcbNow.lp = 0;
						}
					}
				}

				break;
			}

			case 569: {
				int tp = 536883200;
				_TKilx(tp+10, tp+50);

				int	i;
				int x, y;

				for (i = 0; i < 4; i++) {
					if (iStatus[7][i] >= 0) {
						x = Table_GetValue(0, pBinaryData[0], 14, i+275, 0);
						y = Table_GetValue(0, pBinaryData[0], 14, i+275, 1);
						RPG_BinarySprite(0, tp+0x0a, 1879048225+i , 0, 1, 149+iStatus[7][i], x, y);//人型
					}
				}

				Game(570);//ストック設定

				for (i = 0; i < 6; i++) {
					if (iStockChar[i] > 0) {
						x = Table_GetValue(0, pBinaryData[0], 14, i+281, 0);
						y = Table_GetValue(0, pBinaryData[0], 14, i+281, 1);

						if (iStockChar[i] == 1) {
							RPG_BinarySprite(0, tp+0x0a, 1879048225, 0, 1, 167+iStatus[7][iStockCharIndex[i]], x, y);//人型
						} else {	
							RPG_BinarySprite(0, tp+0x0a, 1879048225, 0, 1, 158+iStatus[7][iStockCharIndex[i]], x, y);//人型
						}
						x = Table_GetValue(0, pBinaryData[0], 14, i+289, 0);
						y = Table_GetValue(0, pBinaryData[0], 14, i+289, 1);

						RPG_BinarySprite(0, tp+0x0a, 1879048225, 0, 2, 0x15e+iStatus[7][iStockCharIndex[i]], x, y);
					}
				}
	
				tcbNow._work[11] = -1;
				tcbNow._work[12] = -1;
				tcbNow._work[13] = -1;
				tcbNow._work[14] = -1;

				tcbNow.md = 568;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			case 570: {	// 最大6キャラ
				int index = 0;

				for (int i = 0; i < 6; i++) {
					iStockChar[i] = 0;
					iStockCharIndex[i] = 0;
				}

				// Builds up to six reserve entries in order of character number. Each entry holds
				// the first place (0..5) with that character. The flag is 1 for a member of places
				// 0..3 and 2 otherwise. Places with no character stay at flag 0, and step 569
				// skips them.
				for (int i = 0; i < 7; i++) {
					for (int j = 0; j < 6; j++) {
						if (iStatus[7][j] == i) {
							iStockCharIndex[index] = j;
							if ((iStatus[7][0] == i) || (iStatus[7][1] == i) || (iStatus[7][2] == i) || (iStatus[7][3] == i)) {
								iStockChar[index] = 1;//パーティに所属
							} else {
								iStockChar[index] = 2;
							}
							index++;
							break;
						}
					}
					if (index == 6) {
						break;
					}
				}
				break;
			}
		}
	}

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
					int iHpRate = iStatus[1][index1]*100/RPG_Status_GetHPMax(0,1,index1);
					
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
                    int x = Table_GetValue(0, pBinaryData[0], 14, 0xbe, 0);
                    int y = Table_GetValue(0, pBinaryData[0], 14, 0xbe, 1);
                    Table_String(0, tp, op + 1, x, y, 0xffffff, 0x06, 0x14, 0x06, 0);
                }
                {
                    int x = Table_GetValue(0, pBinaryData[0], 14, 0xc0, 0);
                    int y = Table_GetValue(0, pBinaryData[0], 14, 0xc0, 1);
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
                            int _x = Table_GetValue(0, pBinaryData[0], 11, 0x14, 0);
                            int _y = Table_GetValue(0, pBinaryData[0], 11, 0x14, 1);
                            int _w = Table_GetValue(0, pBinaryData[0], 11, 0x14, 2);
                            int _h = Table_GetValue(0, pBinaryData[0], 11, 0x14, 3);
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
                            int iRectNo = 0x49 + i;
                            int _x = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 0);
                            int _y = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 1);
                            int _w = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 2);
                            int _h = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 3);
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
                                int x = Table_GetValue(0, pBinaryData[0], 14, 0xbe, 0);
                                int y = Table_GetValue(0, pBinaryData[0], 14, 0xbe, 1);
                                Table_String(0, tcbNow._work[0] + 5, op + 1, x, y, 0xffffff, 0x06, 0x14, 0x06, 0);
                            }
                            {
                                int x = Table_GetValue(0, pBinaryData[0], 14, 0xc0, 0);
                                int y = Table_GetValue(0, pBinaryData[0], 14, 0xc0, 1);
                                Table_String(0, tcbNow._work[0] + 5, op + 1, x, y, 0x808080, 0x06, 0x14, 0x07, 0);
                            }
                        }
                        else
                        {
                            // 売り場へ
                            tcbNow.md = 0x0246;
                            tcbNow.lp = 0;
                            {
                                int x = Table_GetValue(0, pBinaryData[0], 14, 0xbe, 0);
                                int y = Table_GetValue(0, pBinaryData[0], 14, 0xbe, 1);
                                Table_String(0, tcbNow._work[0] + 5, op + 1, x, y, 0x808080, 0x06, 0x14, 0x06, 0);
                            }
                            {
                                int x = Table_GetValue(0, pBinaryData[0], 14, 0xc0, 0);
                                int y = Table_GetValue(0, pBinaryData[0], 14, 0xc0, 1);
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
                        // Cursor positions sit in consecutive rows of layout table 14, starting at
                        // 0xbb and indexed by the selection (0 or 1).
                        int x= Table_GetValue(0, pBinaryData[0], 14, 0xbb + tcbNow._work[10], 0);
                        int y= Table_GetValue(0, pBinaryData[0], 14, 0xbb + tcbNow._work[10], 1);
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
                            int _x = Table_GetValue(0, pBinaryData[0], 11, 0x14, 0);
                            int _y = Table_GetValue(0, pBinaryData[0], 11, 0x14, 1);
                            int _w = Table_GetValue(0, pBinaryData[0], 11, 0x14, 2);
                            int _h = Table_GetValue(0, pBinaryData[0], 11, 0x14, 3);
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
                    int x = Table_GetValue(0, pBinaryData[0], 14, 0xc9, 0);
                    int y = Table_GetValue(0, pBinaryData[0], 14, 0xc9, 1);
                    Table_String(0, tp, op + 1, x, y, 0xffffff, 0x06, 0x14, 0x0b, 0);
                }
                {
                    int x = Table_GetValue(0, pBinaryData[0], 14, 0xcf, 0);
                    int y = Table_GetValue(0, pBinaryData[0], 14, 0xcf, 1);
                    Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x14, 0x06, 0);
                }
                {
                    int x = Table_GetValue(0, pBinaryData[0], 14, 0xd0, 0);
                    int y = Table_GetValue(0, pBinaryData[0], 14, 0xd0, 1);

                    Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x14, 0x04, 0);
                }
                // Type 0 takes the unit price from column 5 of data table 3, any other type from
                // column 0xa of table 2; this price is kept in _work[14].
                if (iSelectItemType == 0)
                {
                    tcbNow._work[14] = Table_GetValue(0, pBinaryData[3], 0, iSelectItemNo, 5);
                    {
                        int x = Table_GetValue(0, pBinaryData[0], 14, 0xcb, 0);
                        int y= Table_GetValue(0, pBinaryData[0], 14, 0xcb, 1);
                        Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x03, iSelectItemNo, 0);
                    }
                    {
                        int x = Table_GetValue(0, pBinaryData[0], 14, 0xca, 0);
                        int y = Table_GetValue(0, pBinaryData[0], 14, 0xca, 1);
                        RPG_BinarySprite(0, tp, op + 2, 0, 2, 0x39, x, y);
                    }
                } else
                {
                    tcbNow._work[14] = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 0xa);
                    {
                        int x = Table_GetValue(0, pBinaryData[0], 14, 0xcb, 0);
                        int y= Table_GetValue(0, pBinaryData[0], 14, 0xcb, 1);
                        Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x12, iSelectItemNo, 0);
                    }
                    {
                        int x = Table_GetValue(0, pBinaryData[0], 14, 0xca, 0);
                        int y = Table_GetValue(0, pBinaryData[0], 14, 0xca, 1);
                        int no= Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 2);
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
                            int _x = Table_GetValue(0, pBinaryData[0], 11, 0x14, 0);
                            int _y = Table_GetValue(0, pBinaryData[0], 11, 0x14, 1);
                            int _w = Table_GetValue(0, pBinaryData[0], 11, 0x14, 2);
                            int _h = Table_GetValue(0, pBinaryData[0], 11, 0x14, 3);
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
                            int iRectNo = 0x57 + i;
                            int _x = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 0);
                            int _y = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 1);
                            int _w = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 2);
                            int _h = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 3);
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
                            int iRectNo = 0x59 + i;
                            int _x = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 0);
                            int _y = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 1);
                            int _w = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 2);
                            int _h = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 3);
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
                        int x = Table_GetValue(0, pBinaryData[0], 14, 0xcd, 0);
                        int y = Table_GetValue(0, pBinaryData[0], 14, 0xcd, 1);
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
                        int x = Table_GetValue(0, pBinaryData[0], 14, 0xce, 0);
                        int y = Table_GetValue(0, pBinaryData[0], 14, 0xce, 1);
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
                            int _x = Table_GetValue(0, pBinaryData[0], 11, 0x14, 0);
                            int _y = Table_GetValue(0, pBinaryData[0], 11, 0x14, 1);
                            int _w = Table_GetValue(0, pBinaryData[0], 11, 0x14, 2);
                            int _h = Table_GetValue(0, pBinaryData[0], 11, 0x14, 3);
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
                    int x= Table_GetValue(0, pBinaryData[0], 14, 0xc9, 0);
                    int y= Table_GetValue(0, pBinaryData[0], 14, 0xc9, 1);
                    Table_String(0, tp, op + 1, x, y, 0xffffff, 0x06, 0x14, 0x12, 0);
                }
                {
                    int x= Table_GetValue(0, pBinaryData[0], 14, 0xcf, 0);
                    int y = Table_GetValue(0, pBinaryData[0], 14, 0xcf, 1);
                    Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x14, 0x07, 0);
                }
                {
                    int x= Table_GetValue(0, pBinaryData[0], 14, 0xd0, 0);
                    int y = Table_GetValue(0, pBinaryData[0], 14, 0xd0, 1);
                    Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x14, 0x04, 0);
                }
                if (iSelectItemType == 0)
                {
                    // Items sell for half their buy price, rounded down by integer division; a
                    // price of 1 sells for 0.
                    tcbNow._work[14] = Table_GetValue(0, pBinaryData[3], 0, iSelectItemNo, 5)/2;

                    {
                        int x= Table_GetValue(0, pBinaryData[0], 14, 0xcb, 0);
                        int y = Table_GetValue(0, pBinaryData[0], 14, 0xcb, 1);
                        Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x03, iSelectItemNo, 0);
                    }
                    {
                        int x= Table_GetValue(0, pBinaryData[0], 14, 0xca, 0);
                        int y= Table_GetValue(0, pBinaryData[0], 14, 0xca, 1);
                        RPG_BinarySprite(0, tp, op + 2, 0, 2, 0x39, x, y);
                    }
                } else
                {
                    tcbNow._work[14] = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 0xa)/2;

                    {
                        int x= Table_GetValue(0, pBinaryData[0], 14, 0xcb, 0);
                        int y = Table_GetValue(0, pBinaryData[0], 14, 0xcb, 1);
                        Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x12, iSelectItemNo,0);
                    }
                    {
                        int x= Table_GetValue(0, pBinaryData[0], 14, 0xca, 0);
                        int y = Table_GetValue(0, pBinaryData[0], 14, 0xca,  1);
                        int no = Table_GetValue(0, pBinaryData[2], 0, iSelectItemNo, 2);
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
                            int _x = Table_GetValue(0, pBinaryData[0], 11, 0x14, 0);
                            int _y = Table_GetValue(0, pBinaryData[0], 11, 0x14, 1);
                            int _w = Table_GetValue(0, pBinaryData[0], 11, 0x14, 2);
                            int _h = Table_GetValue(0, pBinaryData[0], 11, 0x14, 3);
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
                            int iRectNo = 0x57 + i;
                            int _x = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 0);
                            int _y = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 1);
                            int _w = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 2);
                            int _h = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 3);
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
                            int iRectNo = 0x59 + i;
                            int _x = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 0);
                            int _y = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 1);
                            int _w = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 2);
                            int _h = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 3);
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
                        int x= Table_GetValue(0, pBinaryData[0], 14, 0xcd, 0);
                        int y= Table_GetValue(0, pBinaryData[0], 14, 0xcd, 1);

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
                        int x= Table_GetValue(0, pBinaryData[0], 14, 0xce, 0);
                        int y= Table_GetValue(0, pBinaryData[0], 14, 0xce, 1);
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
                    int x= Table_GetValue(0, pBinaryData[0], 14, 0x55, 0);
                    int y= Table_GetValue(0, pBinaryData[0], 14, 0x55, 1);
                    Table_String(0, tp, op + 1, x, y, 0xffffff, 0x06, 0x14, 0x05, 0);
                }
                {
                    int x= Table_GetValue(0, pBinaryData[0], 14, 0x53, 0);
                    int y= Table_GetValue(0, pBinaryData[0], 14, 0x53, 1);
                    Table_String(0, tp, op + 2, x, y, 0xffffff, 0x06, 0x02, 0x07, 0);
                }
                {
                    int x= Table_GetValue(0, pBinaryData[0], 14, 0x54, 0);
                    int y= Table_GetValue(0, pBinaryData[0], 14, 0x54, 1);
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
                            int iRectNo = 0x3a + i1;
                            int _x = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 0);
                            int _y = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 1);
                            int _w = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 2);
                            int _h = Table_GetValue(0, pBinaryData[0], 11, iRectNo, 3);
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
                        int _x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 0x56, 0);
                        int _y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 0x56, 1);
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
                    int x= Table_GetValue(0, pBinaryData[0], 14, 0x55, 0);
                    int y= Table_GetValue(0, pBinaryData[0], 14, 0x55, 1);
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
                // Column 0 of row SceneValue[0x78] in table 15 holds the background sprite;
                // columns 1 to 7 hold destination ids for table 16, with 0 or less meaning none.
                int sp= Table_GetValue(0, pBinaryData[0], 15, SceneValue[0x78], 0);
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
                    int iDestNo = Table_GetValue(0, pBinaryData[0], 15, SceneValue[0x78], tcbNow._work[12] + 1);
                    int x= Table_GetValue(0, pBinaryData[0], 16, iDestNo, 0);
                    int y= Table_GetValue(0, pBinaryData[0], 16, iDestNo, 1);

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
                            int iDestNo = Table_GetValue(0, pBinaryData[0], 15, SceneValue[0x78], i + 1);
                            if (iDestNo <= 0)	continue;
                            int _x = Table_GetValue(0, pBinaryData[0], 16, iDestNo, 2);
                            int _y = Table_GetValue(0, pBinaryData[0], 16, iDestNo, 3);
                            int _w = Table_GetValue(0, pBinaryData[0], 16, iDestNo, 4);
                            int _h = Table_GetValue(0, pBinaryData[0], 16, iDestNo, 5);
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
                    int iDestNo = Table_GetValue(0, pBinaryData[0], 15, SceneValue[0x78], tcbNow._work[12] + 1);
                    if (tcbNow._work[11] >= 0)	_RPG_SE_PLAY(0, 0x2b);
                    tcbNow._work[11] = tcbNow._work[12];
                    _TKilx(tp + 0xa, tp + 0xa);
                    {
                        int x= Table_GetValue(0, pBinaryData[0], 16, iDestNo, 0);
                        int y= Table_GetValue(0, pBinaryData[0], 16, iDestNo, 1);

                        // The cursor is drawn 0x10 to the left of the destination's anchor point.
                        RPG_BinarySprite(0, tp + 0xa, 0x7000002d, 0, 2, 0xbd, x - 0x10, y);
                    }
                }
                break;
            }
            case 0x0257:
            {
                tp = tcbNow.prio + 1;
                int iDestNo =0;
                {
                    iDestNo = Table_GetValue(0, pBinaryData[0], 15, SceneValue[0x78], tcbNow._work[12] + 1);
                    int x= Table_GetValue(0, pBinaryData[0], 16, iDestNo, 0);
                    int y= Table_GetValue(0, pBinaryData[0], 16, iDestNo, 1);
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
                    // Table 16 columns 7, 8 and 9 give the arrival position and direction, column
                    // 6 the setup number, and column 0xa the index stored for the next visit.
                    int iDestNo =Table_GetValue(0, pBinaryData[0], 15, SceneValue[0x78], tcbNow._work[12] + 1);
                    int x = Table_GetValue(0, pBinaryData[0], 16, iDestNo, 7);
                    int y= Table_GetValue(0, pBinaryData[0], 16, iDestNo, 8);
                    int dire= Table_GetValue(0, pBinaryData[0], 16, iDestNo, 9);
                    // The current tasks are removed before the new scene is set up, so none of
                    // them outlive the move.
                    _TKill();
                    _TKilx(tcbNow.prio, tcbNow.prio + 0xff);
                    SceneValue[0x79] = Table_GetValue(0, pBinaryData[0], 16, iDestNo, 0xa);
                    {
                        iSetupNo = (Table_GetValue(0, pBinaryData[0], 16, iDestNo, 6));
                        iFadeNo = 0x07;
                        RPG_EventScene_Setup(0, x, y, dire);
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
                            int x =Table_GetValue(0, pBinaryData[0], 14, j + 0xdc, 0) + tcbNow._work[2];
                            int y =Table_GetValue(0, pBinaryData[0], 14, j + 0xdc, 1) + tcbNow._work[3];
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

/**
 * Renders the menu lists with one task control block, tcbNow. Its _work[17] is the first visible
 * row, _work[18] is the selected row and _work[19] is the row last drawn. A value of -1 in
 * _work[19] forces a full redraw on the next frame and also blocks touch handling for that frame.
 */

	/**
	 * Runs one frame of the list state given by md. States 453, 455, 457, 461 and 464 reset the
	 * list and then run the first frame of the state they switch to. The other states read
	 * touches, update the scroll and the selection, and redraw only when one of them changed.
	 * Leaving through break l1 skips all drawing for that frame.
	 */
	public void RpgList(int md) {
		l1: switch (md) {
		case 453:
			// Fills iAccessorieCntBuf, bAccessorieCntBufType and iAccessorieCntMAX for the shop
			// before any index into them is used.
			RPG_BuyBuf(0, tcbNow._work[4]);
			tcbNow._work[18] = 0;
			tcbNow._work[17] = 0;
			// A value of -1 makes the first frame draw the list without playing the cursor sound,
			// because the sound only plays when _work[19] >= 0.
			tcbNow._work[19] = -1;
			tcbNow.md = 454;
			tcbNow.lp = 0;
			// Runs the new state at once so the list appears in the same frame as the reset.
			Game(tcbNow.md);
			break;
		case 454: {
			int j = 0;
			int tp = tcbNow.prio + 1;
			int op = tcbNow._work[0];
			int basex = tcbNow._work[1];
			int basey = tcbNow._work[2];
			int select_index = -1;
			int old_index = tcbNow._work[18];
			int old_index_cur = tcbNow._work[17];

			// An empty list or a lock set elsewhere leaves this state idle, so nothing is read
			// from the buffers.
			if (iAccessorieCntMAX != 0 && iListItemLock == 0) {
				// A refresh value of 1 only forces a redraw. The buffers are kept.
				switch (iListItemReflesh) {
				case 1:
					iListItemReflesh = 0;
					tcbNow._work[19] = -1;
					break;
				default:
					break;
				}

				int i;
				// Only the first touch slot gates this block. Once it passes, the first two slots
				// are both tested and the first hit wins. While _work[19] is -1, touches are
				// ignored so a fresh list cannot take the tap that opened it.
				if (iTouchPushX[j] >= 0 && tcbNow._work[19] >= 0) {
					for (j = 0; j < 2; j++) {
						int _tpx = iTouchPushX[j] - iScreenOffsetX;
						int _tpy = iTouchPushY[j] - iScreenOffsetY;
						// Hit rectangles 138..144 in table 11: 0 scrolls up, 1 scrolls down, and
						// 2..6 are the five visible rows. The comparisons are strict, so a touch
						// exactly on an edge misses.
						for (i = 0; i < 7; i++) {
							int _x = Table_GetValue(0, pBinaryData[0], 11, i + 138, 0);
							int _y = Table_GetValue(0, pBinaryData[0], 11, i + 138, 1);
							int _w = Table_GetValue(0, pBinaryData[0], 11, i + 138, 2);
							int _h = Table_GetValue(0, pBinaryData[0], 11, i + 138, 3);
							if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
								select_index = i;
								break;
							}
						}
						if (select_index >= 0) {
							break;
						}
					}

					if (select_index >= 0) {
						switch (select_index) {
						case 0:
							tcbNow._work[17]--;
							if (tcbNow._work[17] < 0) {
								tcbNow._work[17] = 0;
							}
							// Keeps the cursor inside the five visible rows after scrolling up,
							// because the last visible row is top + 4.
							if (tcbNow._work[18] > tcbNow._work[17] + 5 - 1) {
								tcbNow._work[18] = tcbNow._work[17] + 4;
							}
							break;
						case 1:
							// The top row stops at MAX - 5, so the last page is always full. For
							// example, 8 entries let the top reach 3, which shows rows 3..7.
							if (iAccessorieCntMAX - 5 > tcbNow._work[17]) {
								tcbNow._work[17]++;
							}
							// カーソル
							if (tcbNow._work[18] < tcbNow._work[17]) {
								tcbNow._work[18] = tcbNow._work[17];
							}
							break;
						default:
							// Ignores taps on empty rows when fewer than five entries are shown.
							if (select_index - 2 < iAccessorieCntMAX) {
								// カーソル
								tcbNow._work[18] = select_index - 2;
								tcbNow._work[18] += tcbNow._work[17];

								// The first tap on a row only moves the cursor. A second tap on
								// the same row picks the entry.
								if (tcbNow._work[18] == old_index) {
									int count;
									int gold;
									// A type of 0 marks a consumable item, priced in column 5 of
									// pBinaryData[3]. Any other type is an accessory, priced in
									// column 10 of pBinaryData[2].
									if (bAccessorieCntBufType[tcbNow._work[18]] == 0) {
										// アイテム個数
										count = iRpgItem[iAccessorieCntBuf[tcbNow._work[18]]];
										gold = Table_GetValue(0, pBinaryData[3], 0,
												iAccessorieCntBuf[tcbNow._work[18]], 5);
									} else {
										// アクセサリ個数
										count = iAccessorieCnt[iAccessorieCntBuf[tcbNow._work[18]]];
										gold = Table_GetValue(0, pBinaryData[2], 0,
												iAccessorieCntBuf[tcbNow._work[18]], 10);
									}

									// Buying needs enough money and a held count below 99.
									// Otherwise the tap only moves the cursor.
									if (iRpgMoney >= gold && count < 99) {
										iSelectItemType = bAccessorieCntBufType[tcbNow._work[18]];
										iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];
									}
								}
							}
							break;
						}
					}
				}

				// 選択もスクロールも変わっていなければ描き直さない
				if (tcbNow._work[18] == tcbNow._work[19] && old_index_cur == tcbNow._work[17]) {
					break;
				}
				// No sound on forced redraws, where _work[19] is -1.
				if (tcbNow._work[19] >= 0) {
					_RPG_SE_PLAY(0, 43);
				}
				tcbNow._work[19] = tcbNow._work[18];

				// Removes the tasks of the previous frame before the rows are drawn again. Without
				// this step the drawings would pile up.
				_TKilx(tp + 2, tp + 15);

				// Row position of the cursor on screen. For example, selected 6 with top 4 gives
				// row 2, so the cursor uses layout entry 174.
				int cur = tcbNow._work[18] - tcbNow._work[17];
				int x = Table_GetValue(0, pBinaryData[0], 14, cur + 172, 0) + basex;
				int y = Table_GetValue(0, pBinaryData[0], 14, cur + 172, 1) + basey;
				x += Table_GetValue(0, pBinaryData[0], 14, 186, 0);
				y += Table_GetValue(0, pBinaryData[0], 14, 186, 1);
				RPG_BinarySprite(0, tp + 2, op + 2, 0, 2, 189, x, y);

				cur = tcbNow._work[17];
				int item_no;
				// Draws at most five rows and stops at the end of the list.
				for (i = 0; i < 5 && cur + i < iAccessorieCntMAX; i++) {
					item_no = iAccessorieCntBuf[cur + i];
					int _x = Table_GetValue(0, pBinaryData[0], 14, i + 172, 0) + basex;
					int _y = Table_GetValue(0, pBinaryData[0], 14, i + 172, 1) + basey;
					x = Table_GetValue(0, pBinaryData[0], 14, 182, 0) + _x;
					y = Table_GetValue(0, pBinaryData[0], 14, 182, 1) + _y;

					// Text buffer i + 4 belongs to visible row i. It is cleared before the price
					// is appended so the numbers do not run together.
					SceneTextBufClear(0, i + 4);

					if (bAccessorieCntBufType[cur + i] == 0) {
						// Entries the player cannot buy are greyed out by the same money and 99
						// rule used for purchase.
						if (iRpgMoney >= Table_GetValue(0, pBinaryData[3], 0, item_no, 5)
								&& iRpgItem[item_no] < 99) {
							Table_String(0, tp + 2, op + 2, _x, _y, 0xffffff, 6, 3, item_no, 0);
						} else {
							Table_String(0, tp + 2, op + 2, _x, _y, 0x808080, 6, 3, item_no, 0);
						}

						if (Table_GetValue(0, pBinaryData[3], 0, item_no, 18) == 0) {
							RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 57, x, y);
						} else {
							RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 58, x, y);
						}

						RPG_TextAppendNum(0, i + 4, Table_GetValue(0, pBinaryData[3], 0, item_no, 5), 1, 7);
					} else {
						if (iRpgMoney >= Table_GetValue(0, pBinaryData[2], 0, item_no, 10)
								&& iAccessorieCnt[item_no] < 99) {
							Table_String(0, tp + 2, op + 2, _x, _y, 0xffffff, 6, 18, item_no, 0);
						} else {
							Table_String(0, tp + 2, op + 2, _x, _y, 0x808080, 6, 18, item_no, 0);
						}

						if (Table_GetValue(0, pBinaryData[2], 0, item_no, 2) == 0) {
							RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 44, x, y);
						} else if (Table_GetValue(0, pBinaryData[2], 0, item_no, 2) == 1) {
							RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 45, x, y);
						} else {
							RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 46, x, y);
						}

						RPG_TextAppendNum(0, i + 4, Table_GetValue(0, pBinaryData[2], 0, item_no, 10), 1, 7);
					}
					x = Table_GetValue(0, pBinaryData[0], 14, 183, 0) + _x;
					y = Table_GetValue(0, pBinaryData[0], 14, 183, 1) + _y;

					// A task of type 434 draws the number held in text buffer _work[1] at
					// _work[2], _work[3].
					TCB t = _TaskMake(434, tp + 3);
					t._work[0] = 0;
					t._work[1] = i + 4;
					t._work[2] = x;
					t._work[3] = y;
					t._work[4] = 0;
					t._work[5] = 0xffffff;
					t._work[6] = op + 2;

					RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 339, x + 62, y + 4);
				}

				item_no = iAccessorieCntBuf[tcbNow._work[18]];

				// The detail panel shows the selected entry. Items show only their description.
				// Accessories show their name, kind and stats.
				if (bAccessorieCntBufType[tcbNow._work[18]] == 0) {
					x = Table_GetValue(0, pBinaryData[0], 14, 193, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 193, 1) + basey;
					Table_String(0, tp + 3, op + 2, x, y, 0x80ff80, 6, 4, item_no, 0);
				} else {
					x = Table_GetValue(0, pBinaryData[0], 14, 193, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 193, 1) + basey;
					Table_String(0, tp + 3, op + 2, x, y, 0xffffff, 6, 18, iAccessorieCntBuf[tcbNow._work[18]], 0);

					x = Table_GetValue(0, pBinaryData[0], 14, 143, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 143, 1) + basey;

					// Kinds 0 and 1 also show one value, from column 11 or 12. Kind 2 shows only
					// its sprite.
					switch (Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 2)) {
					case 0:
						RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 372, x, y);
						x = Table_GetValue(0, pBinaryData[0], 14, 194, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 194, 1) + basey;
						_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
								Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 11),
								10, 0, x, y, 0, 0, 9);
						break;
					case 1:
						RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 373, x, y);
						x = Table_GetValue(0, pBinaryData[0], 14, 194, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 194, 1) + basey;
						_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
								Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 12),
								10, 0, x, y, 0, 0, 9);
						break;
					case 2:
						RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 374, x, y);
						break;
					default:
						break;
					}

					x = Table_GetValue(0, pBinaryData[0], 14, 195, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 195, 1) + basey;
					_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
							Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 13), 10,
							0, x, y, 0, 0, 9);

					x = Table_GetValue(0, pBinaryData[0], 14, 196, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 196, 1) + basey;
					_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
							Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 14), 10,
							0, x, y, 0, 0, 9);

					x = Table_GetValue(0, pBinaryData[0], 14, 197, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 197, 1) + basey;
					_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
							Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 15), 10,
							0, x, y, 0, 0, 9);

					x = Table_GetValue(0, pBinaryData[0], 14, 198, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 198, 1) + basey;
					_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
							Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 16), 10,
							0, x, y, 0, 0, 9);

					// Columns 3..9 flag which of the seven characters can use the accessory. A
					// mark is drawn only for characters that pass RPG_Charctor_Check.
					for (i = 0; i < 7; i++) {
						if (Table_GetValue(0, pBinaryData[2], 0, item_no, i + 3) != 0
								&& RPG_Charctor_Check(0, i) != 0) {
							RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, i + 287, 0, 0);
						}
					}
				}

				if (tcbNow._work[18] - tcbNow._work[17] < 0) {
				}

				// Scroll arrows appear only when the list is longer than one page. Down shows
				// while more rows lie below, and up shows while the top row is above 0.
				if (iAccessorieCntMAX > 5) {
					if (iAccessorieCntMAX - 5 > tcbNow._work[17]) {
						x = Table_GetValue(0, pBinaryData[0], 14, 171, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 171, 1) + basey;
						RPG_BinarySprite(0, tp + 4, op + 2, 0, 2, 214, x, y);
					}

					if (tcbNow._work[17] > 0) {
						x = Table_GetValue(0, pBinaryData[0], 14, 170, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 170, 1) + basey;
						RPG_BinarySprite(0, tp + 4, op + 2, 0, 2, 213, x, y);
					}
				}
			}
			break;
		}

		case 455:
			// Builds the sale list from what the player holds.
			RPG_SaleBuf(0);
			tcbNow._work[18] = 0;
			tcbNow._work[17] = 0;
			tcbNow._work[19] = -1;
			tcbNow.md = 456;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;

		case 456: {
			int j = 0;
			int tp = tcbNow.prio + 1;
			int op = tcbNow._work[0];
			int basex = tcbNow._work[1];
			int basey = tcbNow._work[2];
			int select_index = -1;
			int old_index = tcbNow._work[18];
			int old_index_cur = tcbNow._work[17];

			if (iAccessorieCntMAX != 0 && iListItemLock == 0) {
				switch (iListItemReflesh) {
				case 1:
					iListItemReflesh = 0;
					tcbNow._work[19] = -1;
					break;
				// A refresh value of 2 follows a sale. The list is rebuilt and the scroll and
				// cursor are pulled back so they still point at existing rows.
				case 2:
					RPG_SaleBuf(0);
					if (iAccessorieCntMAX != 0) {
						iListItemReflesh = 0;

						if (iAccessorieCntMAX < 5) {
							tcbNow._work[17] = 0;
							tcbNow._work[18] = 0;
						} else {
							// Moves the top up by one when the last page would otherwise be short.
							// For example, with 6 entries and top 2, it becomes 1.
							if (iAccessorieCntMAX - tcbNow._work[17] < 5 && tcbNow._work[17] > 0) {
								tcbNow._work[17]--;
							}

							// カーソル
							if (tcbNow._work[18] > tcbNow._work[17] + 5 - 1) {
								tcbNow._work[18] = tcbNow._work[17] + 4;
							}
						}

						tcbNow._work[19] = -1;
						break;
					}
					// 売り切って一覧が空になった
					break l1;
				default:
					break;
				}

				int i;
				if (iTouchPushX[j] >= 0 && tcbNow._work[19] >= 0) {
					for (j = 0; j < 2; j++) {
						int _tpx = iTouchPushX[j] - iScreenOffsetX;
						int _tpy = iTouchPushY[j] - iScreenOffsetY;
						for (i = 0; i < 7; i++) {
							int _x = Table_GetValue(0, pBinaryData[0], 11, i + 138, 0);
							int _y = Table_GetValue(0, pBinaryData[0], 11, i + 138, 1);
							int _w = Table_GetValue(0, pBinaryData[0], 11, i + 138, 2);
							int _h = Table_GetValue(0, pBinaryData[0], 11, i + 138, 3);
							if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
								select_index = i;
								break;
							}
						}
						if (select_index >= 0) {
							break;
						}
					}

					if (select_index >= 0) {
						switch (select_index) {
						case 0:
							tcbNow._work[17]--;
							if (tcbNow._work[17] < 0) {
								tcbNow._work[17] = 0;
							}
							if (tcbNow._work[18] > tcbNow._work[17] + 5 - 1) {
								tcbNow._work[18] = tcbNow._work[17] + 4;
							}
							break;
						case 1:
							if (iAccessorieCntMAX - 5 > tcbNow._work[17]) {
								tcbNow._work[17]++;
							}
							// カーソル
							if (tcbNow._work[18] < tcbNow._work[17]) {
								tcbNow._work[18] = tcbNow._work[17];
							}
							break;
						default:
							if (select_index - 2 < iAccessorieCntMAX) {
								// カーソル
								tcbNow._work[18] = select_index - 2;
								tcbNow._work[18] += tcbNow._work[17];

								// When selling, a second tap picks the entry with no money or
								// count check.
								if (tcbNow._work[18] == old_index) {
									iSelectItemType = bAccessorieCntBufType[tcbNow._work[18]];
									iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];
								}
							}
							break;
						}
					}
				}

				// 選択もスクロールも変わっていなければ描き直さない
				if (tcbNow._work[18] == tcbNow._work[19] && old_index_cur == tcbNow._work[17]) {
					break;
				}
				if (tcbNow._work[19] >= 0) {
					_RPG_SE_PLAY(0, 43);
				}
				tcbNow._work[19] = tcbNow._work[18];

				_TKilx(tp + 2, tp + 15);

				int cur = tcbNow._work[18] - tcbNow._work[17];
				int x = Table_GetValue(0, pBinaryData[0], 14, cur + 172, 0) + basex;
				int y = Table_GetValue(0, pBinaryData[0], 14, cur + 172, 1) + basey;
				x += Table_GetValue(0, pBinaryData[0], 14, 186, 0);
				y += Table_GetValue(0, pBinaryData[0], 14, 186, 1);
				RPG_BinarySprite(0, tp + 2, op + 2, 0, 2, 189, x, y);

				cur = tcbNow._work[17];
				int item_no;
				for (i = 0; i < 5 && cur + i < iAccessorieCntMAX; i++) {
					item_no = iAccessorieCntBuf[cur + i];
					int _x = Table_GetValue(0, pBinaryData[0], 14, i + 172, 0) + basex;
					int _y = Table_GetValue(0, pBinaryData[0], 14, i + 172, 1) + basey;
					x = Table_GetValue(0, pBinaryData[0], 14, 182, 0) + _x;
					y = Table_GetValue(0, pBinaryData[0], 14, 182, 1) + _y;

					SceneTextBufClear(0, i + 4);

					if (bAccessorieCntBufType[cur + i] == 0) {
						Table_String(0, tp + 2, op + 2, _x, _y, 0xffffff, 6, 3, item_no, 0);

						if (Table_GetValue(0, pBinaryData[3], 0, item_no, 18) == 0) {
							RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 57, x, y);
						} else {
							RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 58, x, y);
						}

						// The sale list shows the count held instead of a price.
						RPG_TextAppendNum(0, i + 4, iRpgItem[item_no], 1, 7);
					} else {
						Table_String(0, tp + 2, op + 2, _x, _y, 0xffffff, 6, 18, item_no, 0);

						if (Table_GetValue(0, pBinaryData[2], 0, item_no, 2) == 0) {
							RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 44, x, y);
						} else if (Table_GetValue(0, pBinaryData[2], 0, item_no, 2) == 1) {
							RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 45, x, y);
						} else {
							RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 46, x, y);
						}

						RPG_TextAppendNum(0, i + 4, RPG_AccessorieCnt(0, item_no), 1, 7);
					}
					x = Table_GetValue(0, pBinaryData[0], 14, 183, 0) + _x;
					y = Table_GetValue(0, pBinaryData[0], 14, 183, 1) + _y;

					TCB t = _TaskMake(434, tp + 3);
					t._work[0] = 0;
					t._work[1] = i + 4;
					t._work[2] = x;
					t._work[3] = y;
					t._work[4] = 0;
					t._work[5] = 0xffffff;
					t._work[6] = op + 2;
				}

				item_no = iAccessorieCntBuf[tcbNow._work[18]];

				if (bAccessorieCntBufType[tcbNow._work[18]] == 0) {
					x = Table_GetValue(0, pBinaryData[0], 14, 193, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 193, 1) + basey;
					Table_String(0, tp + 3, op + 2, x, y, 0x80ff80, 6, 4, item_no, 0);
				} else {
					x = Table_GetValue(0, pBinaryData[0], 14, 193, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 193, 1) + basey;
					Table_String(0, tp + 3, op + 2, x, y, 0xffffff, 6, 18, iAccessorieCntBuf[tcbNow._work[18]], 0);

					x = Table_GetValue(0, pBinaryData[0], 14, 143, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 143, 1) + basey;

					switch (Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 2)) {
					case 0:
						RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 372, x, y);
						x = Table_GetValue(0, pBinaryData[0], 14, 194, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 194, 1) + basey;
						_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
								Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 11),
								10, 0, x, y, 0, 0, 9);
						break;
					case 1:
						RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 373, x, y);
						x = Table_GetValue(0, pBinaryData[0], 14, 194, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 194, 1) + basey;
						_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
								Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 12),
								10, 0, x, y, 0, 0, 9);
						break;
					case 2:
						RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 374, x, y);
						break;
					default:
						break;
					}

					x = Table_GetValue(0, pBinaryData[0], 14, 195, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 195, 1) + basey;
					_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
							Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 13), 10,
							0, x, y, 0, 0, 9);

					x = Table_GetValue(0, pBinaryData[0], 14, 196, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 196, 1) + basey;
					_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
							Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 14), 10,
							0, x, y, 0, 0, 9);

					x = Table_GetValue(0, pBinaryData[0], 14, 197, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 197, 1) + basey;
					_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
							Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 15), 10,
							0, x, y, 0, 0, 9);

					x = Table_GetValue(0, pBinaryData[0], 14, 198, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 198, 1) + basey;
					_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
							Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 16), 10,
							0, x, y, 0, 0, 9);

					for (i = 0; i < 7; i++) {
						if (Table_GetValue(0, pBinaryData[2], 0, item_no, i + 3) != 0
								&& RPG_Charctor_Check(0, i) != 0) {
							RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, i + 287, 0, 0);
						}
					}
				}

				if (tcbNow._work[18] - tcbNow._work[17] < 0) {
				}

				if (iAccessorieCntMAX > 5) {
					if (iAccessorieCntMAX - 5 > tcbNow._work[17]) {
						x = Table_GetValue(0, pBinaryData[0], 14, 171, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 171, 1) + basey;
						RPG_BinarySprite(0, tp + 4, op + 2, 0, 2, 214, x, y);
					}

					if (tcbNow._work[17] > 0) {
						x = Table_GetValue(0, pBinaryData[0], 14, 170, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 170, 1) + basey;
						RPG_BinarySprite(0, tp + 4, op + 2, 0, 2, 213, x, y);
					}
				}
			}
			break;
		}

		case 457:
			// A _work[5] value of 3 selects the crest slot, which lists crests instead of
			// accessories for slot _work[5] of character _work[4].
			if (tcbNow._work[5] == 3) {
				RPG_CrestBuf(0);
			} else {
				RPG_AccessorieBuf(0, tcbNow._work[4], tcbNow._work[5]);
			}
			tcbNow._work[18] = 0;
			tcbNow._work[17] = 0;
			tcbNow._work[19] = -1;
			// Clears the previous pick. From here on iSelectItemNo follows the cursor in state
			// 458.
			iSelectItemNo = -1;
			RPG_BinarySprite(0, tcbNow.prio + 1, tcbNow._work[0] + 2, 0, 2, 212, tcbNow._work[1], tcbNow._work[2]);
			tcbNow.md = 458;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;

		case 458: {
			int j = 0;
			int tp = tcbNow.prio + 1;
			int op = tcbNow._work[0];
			int basex = tcbNow._work[1];
			int basey = tcbNow._work[2];
			int select_index = -1;
			int old_index = tcbNow._work[18];
			int old_index_cur = tcbNow._work[17];

			// Unlike the shop states, this state does not check iListItemLock or iListItemReflesh.
			if (iAccessorieCntMAX > 0) {
				int i;
				if (iTouchPushX[j] >= 0 && tcbNow._work[19] >= 0) {
					for (j = 0; j < 2; j++) {
						int _tpx = iTouchPushX[j] - iScreenOffsetX;
						int _tpy = iTouchPushY[j] - iScreenOffsetY;
						// Hit rectangles 22..29: 0 and 1 scroll, and 2..7 are the six visible
						// rows. Lists in this state and in 462 and 465 show six rows per page.
						for (i = 0; i < 8; i++) {
							int _x = Table_GetValue(0, pBinaryData[0], 11, i + 22, 0);
							int _y = Table_GetValue(0, pBinaryData[0], 11, i + 22, 1);
							int _w = Table_GetValue(0, pBinaryData[0], 11, i + 22, 2);
							int _h = Table_GetValue(0, pBinaryData[0], 11, i + 22, 3);
							if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
								select_index = i;
								break;
							}
						}
						if (select_index >= 0) {
							break;
						}
					}

					if (select_index >= 0) {
						switch (select_index) {
						case 0:
							tcbNow._work[17]--;
							if (tcbNow._work[17] < 0) {
								tcbNow._work[17] = 0;
							}
							// The last visible row is top + 5.
							if (tcbNow._work[18] > tcbNow._work[17] + 6 - 1) {
								tcbNow._work[18] = tcbNow._work[17] + 5;
							}
							break;
						case 1:
							if (iAccessorieCntMAX - 6 > tcbNow._work[17]) {
								tcbNow._work[17]++;
							}
							// カーソル
							if (tcbNow._work[18] < tcbNow._work[17]) {
								tcbNow._work[18] = tcbNow._work[17];
							}
							break;
						default:
							if (select_index - 2 < iAccessorieCntMAX) {
								// カーソル
								tcbNow._work[18] = select_index - 2;
								tcbNow._work[18] += tcbNow._work[17];

								// A second tap equips the entry into slot _work[5] of character
								// _work[4], but only when at least one is available. A _work[19]
								// value of -1 then forces a redraw so the counts update.
								if (tcbNow._work[18] == old_index) {
									if (tcbNow._work[5] == 3) {
										if (_RPG_GET_CreastCnt(0, iAccessorieCntBuf[tcbNow._work[18]]) > 0) {
											iRpgPutAccessorie[tcbNow._work[4]][tcbNow._work[5]] = iAccessorieCntBuf[tcbNow._work[18]];
											tcbNow._work[19] = -1;
										}
										// Crests return here so the accessory count below is never
										// checked for them.
										break;
									}
									if (RPG_AccessorieCnt(0, iAccessorieCntBuf[tcbNow._work[18]]) > 0) {
										iRpgPutAccessorie[tcbNow._work[4]][tcbNow._work[5]] = iAccessorieCntBuf[tcbNow._work[18]];
										tcbNow._work[19] = -1;
									}
								}
							}
							break;
						}
					}
				}

				// 選択もスクロールも変わっていなければ描き直さない
				if (tcbNow._work[18] == tcbNow._work[19] && old_index_cur == tcbNow._work[17]) {
					break;
				}
				if (tcbNow._work[19] >= 0) {
					_RPG_SE_PLAY(0, 43);
				}
				tcbNow._work[19] = tcbNow._work[18];

				// iSelectItemNo follows the cursor in this state, not only a confirmed pick.
				iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];

				_TKilx(tp + 2, tp + 15);

				int cur = tcbNow._work[18] - tcbNow._work[17];
				int x = Table_GetValue(0, pBinaryData[0], 14, cur + 153, 0) + basex;
				int y = Table_GetValue(0, pBinaryData[0], 14, cur + 153, 1) + basey;
				x += Table_GetValue(0, pBinaryData[0], 14, 167, 0);
				y += Table_GetValue(0, pBinaryData[0], 14, 167, 1);
				RPG_BinarySprite(0, tp + 2, op + 2, 0, 2, 189, x, y);

				cur = tcbNow._work[17];
				for (i = 0; i < 6; i++) {
					int _x = Table_GetValue(0, pBinaryData[0], 14, i + 153, 0) + basex;
					int _y = Table_GetValue(0, pBinaryData[0], 14, i + 153, 1) + basey;
					if (cur + i >= iAccessorieCntMAX) {
						break;
					}

					int item_no = iAccessorieCntBuf[cur + i];

					if (tcbNow._work[5] == 3) {
						Table_String(0, tp + 2, op + 2, _x, _y, 0xffffff, 6, 9, item_no, 0);
					} else {
						Table_String(0, tp + 2, op + 2, _x, _y, 0xffffff, 6, 18, item_no, 0);
					}

					x = Table_GetValue(0, pBinaryData[0], 14, 163, 0) + _x;
					y = Table_GetValue(0, pBinaryData[0], 14, 163, 1) + _y;

					if (tcbNow._work[5] == 3) {
						RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 47, x, y);
					} else if (Table_GetValue(0, pBinaryData[2], 0, item_no, 2) == 0) {
						RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 44, x, y);
					} else if (Table_GetValue(0, pBinaryData[2], 0, item_no, 2) == 1) {
						RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 45, x, y);
					} else {
						RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 46, x, y);
					}

					Table_String(0, tp + 2, op + 2, _x + 153 + 20, y, 0xffffff, 6, 2, 129, 0);

					x = Table_GetValue(0, pBinaryData[0], 14, 164, 0) + _x;
					y = Table_GetValue(0, pBinaryData[0], 14, 164, 1) + _y;

					// The first number is the count that can still be equipped. The second, in
					// buffer i + 14, is the total held. The two use separate buffers so they do
					// not overwrite each other.
					int cnt;
					if (tcbNow._work[5] == 3) {
						cnt = _RPG_GET_CreastCnt(0, item_no);
					} else {
						cnt = RPG_AccessorieCnt(0, item_no);
					}

					SceneTextBufClear(0, i + 4);
					RPG_TextAppendNum(0, i + 4, cnt, 1, 7);

					TCB t = _TaskMake(434, tp + 3);
					t._work[0] = 0;
					t._work[1] = i + 4;
					t._work[2] = x + 20;
					t._work[3] = y;
					t._work[4] = 0;
					t._work[5] = 0xffffff;
					t._work[6] = op + 2;

					if (tcbNow._work[5] == 3) {
						cnt = iRpgCreast[item_no];
					} else {
						cnt = iAccessorieCnt[item_no];
					}

					x = Table_GetValue(0, pBinaryData[0], 14, 165, 0) + _x;
					y = Table_GetValue(0, pBinaryData[0], 14, 165, 1) + _y;

					SceneTextBufClear(0, i + 14);
					RPG_TextAppendNum(0, i + 14, cnt, 1, 7);

					t = _TaskMake(434, tp + 3);
					t._work[0] = 0;
					t._work[1] = i + 14;
					t._work[2] = x + 20;
					t._work[3] = y;
					t._work[4] = 0;
					t._work[5] = 0xffffff;
					t._work[6] = op + 2;
				}

				// The stat panel is drawn only for accessories. Crests show only the list.
				if (tcbNow._work[5] != 3) {
					x = Table_GetValue(0, pBinaryData[0], 14, 144, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 144, 1) + basey;
					Table_String(0, tp + 3, op + 2, x, y, 0xffffff, 6, 18, iAccessorieCntBuf[tcbNow._work[18]], 0);

					x = Table_GetValue(0, pBinaryData[0], 14, 143, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 143, 1) + basey;

					switch (Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 2)) {
					case 0:
						RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 270, x, y);
						x = Table_GetValue(0, pBinaryData[0], 14, 145, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 145, 1) + basey;
						_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
								Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 11),
								10, 0, x, y, 0, 0, 9);
						break;
					case 1:
						RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 271, x, y);
						x = Table_GetValue(0, pBinaryData[0], 14, 145, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 145, 1) + basey;
						_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
								Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 12),
								10, 0, x, y, 0, 0, 9);
						break;
					case 2:
						RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 272, x, y);
						break;
					default:
						break;
					}

					x = Table_GetValue(0, pBinaryData[0], 14, 146, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 146, 1) + basey;
					_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
							Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 13), 10,
							0, x, y, 0, 0, 9);

					x = Table_GetValue(0, pBinaryData[0], 14, 147, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 147, 1) + basey;
					_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
							Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 14), 10,
							0, x, y, 0, 0, 9);

					x = Table_GetValue(0, pBinaryData[0], 14, 148, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 148, 1) + basey;
					_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
							Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 15), 10,
							0, x, y, 0, 0, 9);

					x = Table_GetValue(0, pBinaryData[0], 14, 149, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 149, 1) + basey;
					_RPG_NUMBER_DRAW2(0, tp + 3, op + 2, 0,
							Table_GetValue(0, pBinaryData[2], 0, iAccessorieCntBuf[tcbNow._work[18]], 16), 10,
							0, x, y, 0, 0, 9);
				}

				if (tcbNow._work[18] - tcbNow._work[17] < 0) {
				}

				if (iAccessorieCntMAX > 6) {
					if (iAccessorieCntMAX - 6 > tcbNow._work[17]) {
						x = Table_GetValue(0, pBinaryData[0], 14, 152, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 152, 1) + basey;
						RPG_BinarySprite(0, tp + 4, op + 2, 0, 2, 214, x, y);
					}

					if (tcbNow._work[17] > 0) {
						x = Table_GetValue(0, pBinaryData[0], 14, 151, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 151, 1) + basey;
						RPG_BinarySprite(0, tp + 4, op + 2, 0, 2, 213, x, y);
					}
				}
			}
			break;
		}

		case 459:
			// Shows a message, then waits in state 460.
			Table_String(0, tcbNow.prio + 2, tcbNow._work[0] + 2, tcbNow._work[1] + 104, tcbNow._work[2] + 100,
					0xffffff, 6, 2, 69, 0);
			tcbNow.md = 460;
			tcbNow.lp = 0;
			break;

		case 460:
			// タッチされるまで待つ
			if (iTouchPushX[0] <= 0 && iTouchPushY[0] <= 0) {
				break;
			}
			tcbNow._work[19] = -1;
			tcbNow.md = 458;
			tcbNow.lp = 0;
			break;

		case 461:
			// Builds the list of usable items. _work[3] is the place the list is opened from, and
			// 3 also draws a titled frame.
			RPG_ItemBuf(0);
			tcbNow._work[18] = 0;
			tcbNow._work[17] = 0;
			tcbNow._work[19] = -1;
			iListItemReflesh = 0;

			if (tcbNow._work[3] == 3) {
				RPG_BinarySprite(0, tcbNow.prio + 1, tcbNow._work[0], 0, 2, 210, tcbNow._work[1], tcbNow._work[2]);
				Table_String(0, tcbNow.prio + 1, tcbNow._work[0] + 2, tcbNow._work[1] + 71, tcbNow._work[2] + 10,
						0xffffff, 6, 2, 30, 0);
			}
			RPG_BinarySprite(0, tcbNow.prio + 1, tcbNow._work[0] + 2, 0, 2, 212, tcbNow._work[1], tcbNow._work[2]);
			tcbNow.md = 462;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;

		case 462: {
			int j = 0;
			int tp = tcbNow.prio + 1;
			int op = tcbNow._work[0];
			int basex = tcbNow._work[1];
			int basey = tcbNow._work[2];
			int spot = tcbNow._work[3];
			int select_index = -1;
			int old_index = tcbNow._work[18];
			int old_index_cur = tcbNow._work[17];

			// A refresh value of 2 rebuilds the item list and sends the scroll and cursor back to
			// the start.
			switch (iListItemReflesh) {
			case 1:
				iListItemReflesh = 0;
				tcbNow._work[19] = -1;
				break;
			case 2:
				iListItemReflesh = 0;
				tcbNow._work[18] = 0;
				tcbNow._work[17] = 0;
				tcbNow._work[19] = -1;
				RPG_ItemBuf(0);
				break;
			default:
				break;
			}

			if (iAccessorieCntMAX != 0) {
				int i;
				if (iTouchPushX[j] >= 0 && tcbNow._work[19] >= 0) {
					for (j = 0; j < 2; j++) {
						int _tpx = iTouchPushX[j] - iScreenOffsetX;
						int _tpy = iTouchPushY[j] - iScreenOffsetY;
						for (i = 0; i < 8; i++) {
							int _x = Table_GetValue(0, pBinaryData[0], 11, i + 22, 0);
							int _y = Table_GetValue(0, pBinaryData[0], 11, i + 22, 1);
							int _w = Table_GetValue(0, pBinaryData[0], 11, i + 22, 2);
							int _h = Table_GetValue(0, pBinaryData[0], 11, i + 22, 3);
							if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
								select_index = i;
								break;
							}
						}
						if (select_index >= 0) {
							break;
						}
					}

					if (select_index >= 0) {
						switch (select_index) {
						case 0:
							tcbNow._work[17]--;
							if (tcbNow._work[17] < 0) {
								tcbNow._work[17] = 0;
							}
							if (tcbNow._work[18] > tcbNow._work[17] + 6 - 1) {
								tcbNow._work[18] = tcbNow._work[17] + 5;
							}
							break;
						case 1:
							if (iAccessorieCntMAX - 6 > tcbNow._work[17]) {
								tcbNow._work[17]++;
							}
							// カーソル
							if (tcbNow._work[18] < tcbNow._work[17]) {
								tcbNow._work[18] = tcbNow._work[17];
							}
							break;
						default:
							if (select_index - 2 < iAccessorieCntMAX) {
								// カーソル
								tcbNow._work[18] = select_index - 2;
								tcbNow._work[18] += tcbNow._work[17];

								if (tcbNow._work[18] == old_index) {
									// Column 4 of the item table says where an item can be used.
									// 255 means anywhere, 0 means nowhere, and any other value
									// means only that spot. Because && binds tighter than ||, this
									// reads as: not 255 and not the spot, or 0, or none held.
									int item_pos = Table_GetValue(0, pBinaryData[3], 0,
											iAccessorieCntBuf[tcbNow._work[18]], 4);

									// この場所で使えないか、所持していない
									if (item_pos != 255 && item_pos != spot || item_pos == 0
											|| iRpgItem[iAccessorieCntBuf[tcbNow._work[18]]] <= 0) {
										break;
									}

									int ret = 1;
									// Teleport items are also gated by iTelepo. A negative type
									// means the item is not a teleport item and is allowed.
									int _telepoType = checkTelepo(0, iAccessorieCntBuf[tcbNow._work[18]]);
									if (_telepoType >= 0) {
										ret = iTelepo[_telepoType];
									}

									if (ret != 0) {
										// With spot 3, every task from prio up to prio + 255 is
										// removed before the pick is returned, which closes this
										// window.
										if (spot == 3) {
											iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];
											_TKilx(tcbNow.prio, tcbNow.prio + 255);
											break l1;
										}
										iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];
										break l1;
									}
									break;
								}
								// Outside spot 3, a tap that only moves the cursor clears any
								// earlier pick.
								if (spot != 3) {
									iSelectItemNo = -1;
								}
							}
							break;
						}
					}
				}

				// 選択もスクロールも変わっていなければ描き直さない
				if (tcbNow._work[18] == tcbNow._work[19] && old_index_cur == tcbNow._work[17]) {
					break;
				}
				if (tcbNow._work[19] >= 0) {
					_RPG_SE_PLAY(0, 43);
				}
				tcbNow._work[19] = tcbNow._work[18];

				// iSelectItemNoNow holds the list index, not the item number.
				iSelectItemNoNow = tcbNow._work[18];

				_TKilx(tp + 2, tp + 15);

				int cur = tcbNow._work[18] - tcbNow._work[17];
				int x = Table_GetValue(0, pBinaryData[0], 14, cur + 153, 0) + basex;
				int y = Table_GetValue(0, pBinaryData[0], 14, cur + 153, 1) + basey;
				x += Table_GetValue(0, pBinaryData[0], 14, 167, 0);
				y += Table_GetValue(0, pBinaryData[0], 14, 167, 1);
				RPG_BinarySprite(0, tp + 2, op + 2, 0, 2, 189, x, y);

				cur = tcbNow._work[17];
				for (i = 0; i < 6 && cur + i < iAccessorieCntMAX; i++) {
					int _x = Table_GetValue(0, pBinaryData[0], 14, i + 153, 0) + basex;
					int _y = Table_GetValue(0, pBinaryData[0], 14, i + 153, 1) + basey;
					int item_no = iAccessorieCntBuf[cur + i];

					// Entries with a count of zero take no row graphics, but they still use up a
					// row.
					if (iRpgItem[item_no] > 0) {
						int item_pos = Table_GetValue(0, pBinaryData[3], 0, item_no, 4);
						int strNo = Table_GetValue(0, pBinaryData[3], 0, item_no, 18);

						// Greys out items that cannot be used here, using the same place rule as
						// the selection.
						if (item_pos != 255 && item_pos != spot || item_pos == 0) {
							Table_String(0, tp + 3, op + 2, _x, _y, 0x808080, 6, 3, item_no, 0);
						} else {
							int _telepoType = checkTelepo(0, item_no);
							if (_telepoType >= 0) {
								if (iTelepo[_telepoType] == 0) {
									Table_String(0, tp + 2, op + 2, _x, _y, 0x808080, 6, 3, item_no, 0);
								} else {
									Table_String(0, tp + 2, op + 2, _x, _y, 0xffffff, 6, 3, item_no, 0);
								}
							} else {
								Table_String(0, tp + 2, op + 2, _x, _y, 0xffffff, 6, 3, item_no, 0);
							}
						}

						x = Table_GetValue(0, pBinaryData[0], 14, 163, 0) + _x;
						y = Table_GetValue(0, pBinaryData[0], 14, 163, 1) + _y;

						if (strNo == 0) {
							RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 57, x, y);
						} else {
							RPG_BinarySprite(0, tp + 3, op + 2, 0, 2, 58, x, y);
						}

						x = Table_GetValue(0, pBinaryData[0], 14, 165, 0) + _x;
						y = Table_GetValue(0, pBinaryData[0], 14, 165, 1) + _y;

						SceneTextBufClear(0, i + 4);
						RPG_TextAppendNum(0, i + 4, iRpgItem[item_no], 1, 7);

						TCB t = _TaskMake(434, tp + 3);
						t._work[0] = 0;
						t._work[1] = i + 4;
						t._work[2] = x;
						t._work[3] = y;
						t._work[4] = 0;
						t._work[5] = 0xffffff;
						t._work[6] = op + 2;
					}
				}

				int item_no = iAccessorieCntBuf[tcbNow._work[18]];

				if (iRpgItem[iAccessorieCntBuf[tcbNow._work[18]]] > 0) {
					x = Table_GetValue(0, pBinaryData[0], 14, 144, 0) + basex;
					y = Table_GetValue(0, pBinaryData[0], 14, 144, 1) + basey;
					Table_String(0, tp + 3, op + 2, x, y, 0x80ff80, 6, 4, item_no, 0);
				}

				if (tcbNow._work[18] - tcbNow._work[17] < 0) {
				}

				if (iAccessorieCntMAX > 6) {
					if (iAccessorieCntMAX - 6 > tcbNow._work[17]) {
						x = Table_GetValue(0, pBinaryData[0], 14, 152, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 152, 1) + basey;
						RPG_BinarySprite(0, tp + 4, op + 2, 0, 2, 214, x, y);
					}

					if (tcbNow._work[17] > 0) {
						x = Table_GetValue(0, pBinaryData[0], 14, 151, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 151, 1) + basey;
						RPG_BinarySprite(0, tp + 4, op + 2, 0, 2, 213, x, y);
					}
				}
			}
			break;
		}

		case 464:
			tcbNow._work[16] = 0;
			tcbNow._work[18] = 0;
			tcbNow._work[17] = 0;
			tcbNow._work[19] = -1;
			tcbNow._work[20] = -1;

			if (tcbNow._work[3] == 3) {
				iListItemLock = 0;
				RPG_BinarySprite(0, tcbNow.prio + 1, tcbNow._work[0], 0, 2, 210, tcbNow._work[1], tcbNow._work[2]);
				Table_String(0, tcbNow.prio + 1, tcbNow._work[0] + 2, tcbNow._work[1] + 71, tcbNow._work[2] + 10,
						0xffffff, 6, 2, 31, 0);
			}
			RPG_BinarySprite(0, tcbNow.prio + 1, tcbNow._work[0] + 2, 0, 2, 212, tcbNow._work[1], tcbNow._work[2]);
			tcbNow.md = 465;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;

		case 465: {
			// Slot 3 of the character holds the crest, and its level clLv in iStatus row clNo + 47
			// is the number of spells listed.
			int clNo = iRpgPutAccessorie[tcbNow._work[4]][3];
			int clLv = iStatus[clNo + 47][tcbNow._work[4]];
			int j = 0;
			int tp = tcbNow.prio + 1;
			int op = tcbNow._work[0];
			int basex = tcbNow._work[1];
			int basey = tcbNow._work[2];
			int spot = tcbNow._work[3];
			int select_index = -1;
			int old_index = tcbNow._work[18];

			switch (iListItemReflesh) {
			case 1:
				iListItemReflesh = 0;
				tcbNow._work[19] = -1;
				break;
			case 2:
				iListItemReflesh = 0;
				tcbNow._work[17] = 0;
				tcbNow._work[18] = 0;
				tcbNow._work[19] = -1;
				RPG_ItemBuf(0);
				break;
			default:
				break;
			}

			// A crest at level 0 lists nothing.
			if (clLv != 0) {
				int i;
				// Touches are also ignored while iListItemLock is set.
				if (iTouchPushX[j] >= 0 && iListItemLock == 0 && tcbNow._work[19] >= 0) {
					for (j = 0; j < 2; j++) {
						int _tpx = iTouchPushX[j] - iScreenOffsetX;
						int _tpy = iTouchPushY[j] - iScreenOffsetY;
						for (i = 0; i < 8; i++) {
							int _x = Table_GetValue(0, pBinaryData[0], 11, i + 22, 0);
							int _y = Table_GetValue(0, pBinaryData[0], 11, i + 22, 1);
							int _w = Table_GetValue(0, pBinaryData[0], 11, i + 22, 2);
							int _h = Table_GetValue(0, pBinaryData[0], 11, i + 22, 3);
							if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
								select_index = i;
								break;
							}
						}
						if (select_index >= 0) {
							break;
						}
					}

					if (select_index >= 0) {
						switch (select_index) {
						case 0:
							tcbNow._work[17]--;
							if (tcbNow._work[17] < 0) {
								tcbNow._work[17] = 0;
							}
							break;
						case 1:
							if (clLv - 6 > tcbNow._work[17]) {
								tcbNow._work[17]++;
							}
							break;
						default:
							if (select_index - 2 < clLv) {
								// カーソル
								tcbNow._work[18] = select_index - 2;
								tcbNow._work[18] += tcbNow._work[17];

								if (tcbNow._work[18] == old_index) {
									// Spell number = row + 1 + crest * 6. For example, crest 2 and
									// row 3 give spell 16. Spell names are indexed by number - 1.
									int item_no = tcbNow._work[18] + 1 + clNo * 6;
									int item_pos = Table_GetValue(0, pBinaryData[1], 15, item_no, 7);
									int mp = Table_GetValue(0, pBinaryData[1], 15, item_no, 6);

									// この場所で使えないか、MPが足りない
									if (item_pos != 255 && item_pos != spot || item_pos == 0
											|| mp > iStatus[2][tcbNow._work[4]]) {
										break;
									}
									// The MP cost is kept with the pick so the caller can charge
									// it.
									iSelectMagicMp = mp;
									iSelectItemNo = item_no;
									if (spot == 3) {
										_TKilx(tcbNow.prio, tcbNow.prio + 255);
									}
									break l1;
								}
								if (spot != 3) {
									iSelectMagicMp = 0;
									iSelectItemNo = -1;
								}
							}
							break;
						}
					}
				}

				// Unlike the other lists, only a change of selection triggers a redraw here.
				// Scrolling alone does not.
				if (tcbNow._work[18] != tcbNow._work[19]) {
					if (tcbNow._work[19] >= 0) {
						_RPG_SE_PLAY(0, 43);
					}
					tcbNow._work[19] = tcbNow._work[18];

					iSelectItemNoNow = tcbNow._work[18];

					// Starts at tp + 1, one level lower than the other lists, so more of the
					// layers below are cleared.
					_TKilx(tp + 1, tp + 15);

					int cur;
					int x;
					int y;
					// The cursor and the description are hidden while the list is locked.
					if (iListItemLock == 0) {
						cur = tcbNow._work[18] - tcbNow._work[17];
						x = Table_GetValue(0, pBinaryData[0], 14, cur + 153, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, cur + 153, 1) + basey;
						x += Table_GetValue(0, pBinaryData[0], 14, 167, 0);
						y += Table_GetValue(0, pBinaryData[0], 14, 167, 1);
						RPG_BinarySprite(0, tp + 2, op + 2, 0, 2, 189, x, y);
					}

					cur = tcbNow._work[17];
					for (i = 0; i < 6 && cur + i < clLv; i++) {
						int item_no = cur + i + 1 + clNo * 6;
						int _x = Table_GetValue(0, pBinaryData[0], 14, i + 153, 0) + basex;
						int _y = Table_GetValue(0, pBinaryData[0], 14, i + 153, 1) + basey;

						int item_pos = Table_GetValue(0, pBinaryData[1], 15, item_no, 7);
						Table_GetValue(0, pBinaryData[1], 15, item_no, 19);
						Table_GetValue(0, pBinaryData[1], 15, item_no, 20);
						int mp = Table_GetValue(0, pBinaryData[1], 15, item_no, 6);

						if (item_pos != 255 && item_pos != spot || item_pos == 0
								|| mp > iStatus[2][tcbNow._work[4]]) {
							Table_String(0, tp + 2, op + 2, _x, _y, 0x808080, 6, 5, item_no - 1, 0);
						} else {
							Table_String(0, tp + 2, op + 2, _x, _y, 0xffffff, 6, 5, item_no - 1, 0);
						}

						x = Table_GetValue(0, pBinaryData[0], 14, 165, 0) + _x;
						y = Table_GetValue(0, pBinaryData[0], 14, 165, 1) + _y;

						SceneTextBufClear(0, i + 4);
						RPG_TextAppendNum(0, i + 4, mp, 1, 7);

						TCB t = _TaskMake(434, tp + 3);
						t._work[0] = 0;
						t._work[1] = i + 4;
						t._work[2] = x;
						t._work[3] = y;
						t._work[4] = 0;
						t._work[5] = 0xffffff;
						t._work[6] = op + 2;
					}

					if (tcbNow._work[18] >= 0 && iListItemLock == 0) {
						x = Table_GetValue(0, pBinaryData[0], 14, 144, 0) + basex;
						y = Table_GetValue(0, pBinaryData[0], 14, 144, 1) + basey;
						int item_no = tcbNow._work[18] + 1 + clNo * 6;
						Table_String(0, tp + 2, op + 2, x, y, 0x80ff80, 6, 7, item_no - 1, 0);
					}

					if (tcbNow._work[18] - tcbNow._work[17] < 0) {
					}
					if (clLv > 6) {
						if (clLv - 6 > tcbNow._work[17]) {
							x = Table_GetValue(0, pBinaryData[0], 14, 152, 0) + basex;
							y = Table_GetValue(0, pBinaryData[0], 14, 152, 1) + basey;
							RPG_BinarySprite(0, tp + 4, op + 2, 0, 2, 214, x, y);
						}

						if (tcbNow._work[17] > 0) {
							x = Table_GetValue(0, pBinaryData[0], 14, 151, 0) + basex;
							y = Table_GetValue(0, pBinaryData[0], 14, 151, 1) + basey;
							RPG_BinarySprite(0, tp + 4, op + 2, 0, 2, 213, x, y);
						}
					}
				}
			}
			break;
		}

		case 466:
			// Waits until iWaitItemWindow drops to 0, then reopens the spell list with no pick and
			// a forced redraw.
			if (iWaitItemWindow == 0) {
				iSelectItemNo = -1;
				tcbNow._work[19] = -1;
				tcbNow.md = 465;
				tcbNow.lp = 0;
			}
			break;

		default:
			break;
		}
	}

// Game view and renderer: task scheduling, touch input, sound and save-data
// handling, and the per-frame drawing and setup.
		public void Game(int md) {
		// The order of tests matters only where ranges meet; any md outside all listed ranges,
		// including 6..26 and above 648, goes to Game1.
		if (md >= 27 && md <= 50) {
			Object(md);
		} else if (md >= 51 && md <= 110) {
			RpgBattle(md);
		} else if (md >= 496 && md <= 571) {
			RpgPause(md);
		} else if (md >= 111 && md <= 127) {
			RpgBattleAttack(md);
		} else if (md >= 350 && md <= 387) {
			RpgBattleMagic(md);
		} else if (md >= 338 && md <= 349) {
			RpgBattleItem(md);
		} else if (md >= 128 && md <= 255) {
			RpgBattleBurst(md);
		} else if (md >= 388 && md <= 422) {
			RpgBattlePlayer(md);
		} else if (md >= 274 && md <= 337) {
			RpgBattleEnemy(md);
		} else if (md >= 1 && md <= 5) {
			Game2(md);
		} else if (md >= 423 && md <= 451) {
			Game4(md);
		} else if (md >= 607 && md <= 648) {
			Game5(md);
		} else if (md >= 468 && md <= 479) {
			Game6(md);
		} else if (md >= 480 && md <= 495) {
			Game7(md);
		} else if (md >= 256 && md <= 273) {
			RpgCMD(md);
		} else if (md >= 572 && md <= 606) {
			RpgShop(md);
		} else if (md >= 452 && md <= 467) {
			RpgList(md);
		} else {
			Game1(md);
		}
	}

	public int CnvKeyCode(int iKeyState) {
		return 0;
	}

	public void GetKey() {
	}

	public void SePlay(int no) {
		if (sdd != null) {
			sdd.stop();
			sdd.play(no, fVolumeSE);
		}
	}

	public void SeStop() {
		if (sdd != null) {
			sdd.stop();
		}
	}

	public void BgmStop(int trac) {
		if (mp != null) {
			if (!mp.isPlaying()) {
				mp.stop();
			}

			mp.release();
			mp = null;
		}
	}

	public void BgmPlay(int trac, int snd_no) {
		if (snd_no >= 0) {
			if (mp != null) {
				if (!mp.isPlaying()) {
					mp.stop();
				}

				mp.release();
				mp = null;
			}

			int ID = 0;
			ID = Integer.parseInt(ResourceMiner.getInstance().getFieldValue(
					"raw", "bgm_" + InttoString(2, (snd_no + 1))).toString());
			mp = MediaPlayer.create(getContext(), ID);

			mp.setVolume(fVolume, fVolume);
			mp.setLooping(true);
			mp.start();
		}
	}

	public void SoundBaseVolume(int trac, int vol) {
		// vol is on a 0..10 scale. Example: 7 gives 0.7.
		fVolume = (1.0f * vol / 10);
	}

	public void SoundVolume(int trac, int vol) {
		fVolume = (1.0f * vol / 10);
		if (mp != null) {
			mp.setVolume(fVolume, fVolume);
		}
	}

	public void SEVolume(int trac, int vol) {
		fVolumeSE = (1.0f * vol / 10);
	}

	public void SoundStop(int no) {
	}

	public void SoundStopAll() {
	}

	void DestroySound() {

	}

	public String InttoString(int len, int val) {
		// Zero-pads to len digits by taking the tail. Example: len 2 and val 5 give "05". Values
		// longer than len are cut to their last digits.
		String padded = "0000000000000000" + val;
		return padded.substring(padded.length() - len, padded.length());
	}

	public synchronized byte[] ReadData_ResBin(int iDummy, String path) {
		byte[] buf = null;
		try {
			buf = readDataRaw(path);
		} catch (Exception e) {
		}

		return buf;
	}

	public void _FILELoad() {
		try {
			byte[] data = readDataFile("save.dat");
			if (data != null) {
				// A save file longer than ConfigData throws, the exception is swallowed, and
				// nothing is copied.
				System.arraycopy(data, 0, ConfigData, 0, data.length);
			} else {
				ConfigData[0] = 0;
			}

		} catch (Exception e) {
		}

		System.gc();
	}

	public void _FILESaveLen(int pos, int len) {
		try {
			writeDataFile("save.dat", ConfigData, pos, len, pos);
		} catch (Exception e) {
		}
	}

	public void _FILESave() {
		try {
			writeDataFile("save.dat", ConfigData);
		} catch (Exception e) {
		}
	}

	public boolean FILEInit() {
		_FILELoad();
		return true;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		try {
			int action = event.getAction();
			int count = event.getPointerCount();

			int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			// Drop the pointer index packed into the action bits; it says which pointer went down
			// or up for ACTION_POINTER_DOWN/UP.
			int i = 0;

			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:

				points.put("" + event.getPointerId(index),
						new PointF(event.getX(index), event.getY(index)));
				// Take the first free slot of five; a sixth finger gets no slot and is only
				// tracked in points. Slots hold pointer ids as strings, with "" meaning free.
				for (i = 0; i < 5; i++) {
					if (hashIndex[i].length() == 0) {
						hashIndex[i] = "" + event.getPointerId(index);
						_TouchX[i] = (int) event.getX(index);
						_TouchY[i] = (int) event.getY(index);
						_Touched[i] = true;
						_TouchPush[i] = true;
						break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				points.remove("" + event.getPointerId(index));
				String id = "" + event.getPointerId(index);
				// Free the slot of the lifted pointer; -1 coordinates mark it untouched until the
				// next frame.
				for (i = 0; i < 5; i++) {
					if (id.equals(hashIndex[i])) {
						hashIndex[i] = "";
						_Touched[i] = false;
						_TouchX[i] = -1;
						_TouchY[i] = -1;
						break;
					}
				}

				break;
			case MotionEvent.ACTION_MOVE:
				// Assumes every moving pointer was put into points on down; if not, get returns
				// null and the exception is swallowed by the outer catch.
				for (i = 0; i < count; i++) {
					PointF pos = points.get("" + event.getPointerId(i));
					pos.x = event.getX(i);
					pos.y = event.getY(i);
					String s = "" + event.getPointerId(i);
					for (int j = 0; j < 5; j++) {
						if (s.equals(hashIndex[j])) {
							_TouchX[j] = (int) event.getX(i);
							_TouchY[j] = (int) event.getY(i);
						}
					}
				}
				break;
			}
			// Blocks the UI thread up to one second until onDrawFrame notifies on the same
			// context, so touch events are fed at most about one per frame.
			if (_context != null) {
				synchronized (_context) {
					try {
						_context.wait(1000);
					} catch (InterruptedException e) {

					}
				}
			}
		} catch (Exception ex) {

		}

		return true;

	}

	public void AppEnd() {
		iAppEnd = 1;
	}

	public void GameSuspend() {
		GameData_Suspend(0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void _TaskInit() {
		tcbHead = null;
		tcbNow = null;
		tcbStock = null;

		// tcbHead is a dummy node that never runs; real tasks start at tcbHead.next.
		tcbHead = new TCB();
		tcbNow = tcbStock = new TCB();
		// Builds the free stock of TCB nodes, linked through next, that _TaskMake draws from.
		for (int i = 0; i < 410; i++) {
			tcbNow.next = new TCB();
			tcbNow = tcbNow.next;
			tcbNow.obj = null;
			tcbNow.md = 0;
		}
		tcbNow = null;
		bThreadActive = true;
	}

	public TCB _TaskMake(int no, int prio) {
		TCB tmp, tx;

		// Takes a node from the stock list without a check; more live tasks than the pool built in
		// _TaskInit fails with a null pointer.
		tx = tcbStock;
		tcbStock = tcbStock.next;

		tx.prio = prio;
		tx.act = true;
		tx.md = no;
		tx.skip = 0;
		tx.next = null;
		tx.mother = tcbNow;
		tx.lp = 0;
		tx.obj = null;
		tx.wFlag = 0;
		// Insert before the first task whose priority is greater or equal, keeping the list sorted
		// ascending; a new task with equal priority runs ahead of existing ones.
		for (tmp = tcbHead; tmp.next != null; tmp = tmp.next) {
			if (tmp.next.prio >= prio) {
				break;
			}
		}
		tx.next = tmp.next;
		tmp.next = tx;
		for (int i = 0; i < 24; i++) {
			tx._work[i] = 0;
		}
		return tx;
	}

	public void _TCopy(TCB src, TCB dst) {
		for (int i = 0; i < 24; i++) {
			dst._work[i] = src._work[i];
		}
		dst.obj = src.obj;
		dst.prio = src.prio;
		dst.lp = src.lp;
		dst.md = src.md;
		dst.skip = src.skip;
		dst.act = src.act;
		dst.wFlag = src.wFlag;
	}

	/**
	 * Counts a task down over several frames: the first call loads cnt, each later call
	 * decrements, and when it reaches zero the task switches to md. Example: cnt 3 gives 3, 2, 1,
	 * 0, so md is set on the fourth call.
	 */
	public void _TLoop(int cnt, int md) {
		if (tcbNow.lp == 0) {
			tcbNow.lp = (short) cnt;
		} else {
			tcbNow.lp--;
			if (tcbNow.lp == 0) {
				tcbNow.md = md;
			}
		}
	}

	public void _Tskip(int cnt) {
		tcbNow.skip = cnt;
	}

	/**
	 * Adds cnt to the skip count of every task with priority in [p1, p2], while _Tskipx below
	 * overwrites it.
	 */
	public void _TskipAx(int p1, int p2, int cnt) {
		TCB tmp;
		TCB n;

		tmp = tcbHead;
		while (tmp.next != null) {
			n = tmp.next;
			if (n.prio >= p1 && n.prio <= p2) {
				n.skip += cnt;
			}
			tmp = n;
		}
	}

	public void _Tskipx(int p1, int p2, int cnt) {
		TCB tmp;
		TCB n;

		tmp = tcbHead;
		while (tmp.next != null) {
			n = tmp.next;
			if (n.prio >= p1 && n.prio <= p2) {
				n.skip = cnt;
			}
			tmp = n;
		}
	}

	/**
	 * Only marks the task inactive; TaskRun unlinks it and returns it to stock on its next pass.
	 */
	public void _TKill() {
		tcbNow.act = false;
		if (tcbNow.obj != null) {
			_KillObj(tcbNow.obj);
			tcbNow.obj = null;
		}
	}

	public void _TKilx(int p1, int p2) {
		TCB tmp;
		TCB n;

		tmp = tcbHead;
		while (tmp.next != null) {
			n = tmp.next;
			if (n.prio >= p1 && n.prio <= p2) {
				n.act = false;
				if (n.obj != null) {
					_KillObj(n.obj);
					n.obj = null;
				}
			}
			tmp = n;
		}
	}

	/**
	 * For tasks in [p1, p2], the task flag is ORed in, and the object and its nine links get their
	 * flags ANDed with iAnd first, then ORed with iOr.
	 */
	public void _TFlag(int p1, int p2, int iOr, int iAnd, int iTaskFlag) {
		TCB tmp;
		TCB n;
		ObjReq o;
		int j;

		tmp = tcbHead;
		while (tmp.next != null) {
			n = tmp.next;
			if (n.prio >= p1 && n.prio <= p2) {
				o = n.obj;
				n.wFlag |= iTaskFlag;
				if (o != null) {
					o.wObjFlag &= iAnd;
					o.wObjFlag |= iOr;
					for (j = 0; j < 9; j++) {
						if (o.lnk[j] != null) {
							o.lnk[j].wObjFlag &= iAnd;
							o.lnk[j].wObjFlag |= iOr;
						}
					}
				}
			}
			tmp = n;
		}
	}

	public void Create() {
		ObjSortTable = null;
		O_stk = null;
	}

	public void LowMemory() {
		ReleaseAllImage();
	}

	public void Restart() {
	}

	public void Pause() {
		ReleaseAllImage();
		AndroidGLView.bResume = false;
		BgmStop(0);
		bSkipRun = false;
	}

	public void Resume() {
		if (bThreadActive) {
			if (!bResume) {
				bInitScreen = false;
				bResume = true;
				bSkipRun = true;
				for (int i = 0; i < 5; i++) {
					iTouchFlag[i] = 0;
					_TouchPush[i] = false;
					iTouchPushX[i] = -32000;
					iTouchPushY[i] = -32000;
					iTouchX[i] = 0;
					iTouchY[i] = 0;
					_TouchX[i] = 0;
					_TouchY[i] = 0;
					_Touched[i] = false;
				}
			}
		}
	}

	public void Dispose() {
		// Waits at most a few spins for the draw to finish, then goes ahead anyway.
		while (bDrawRun) {
			iDrawEndCounter++;
			if ((iDrawEndCounter < 5) && (iDrawEndCounter >= 0)) {
			} else {
				iDrawEndCounter = 0;
				break;
			}
		}
		GameSuspend();
		ReleaseTextImage();
		ReleaseAllImage();
		Effect_Release(0);
		if (sdd != null) {
			sdd.dispose();
			sdd = null;
		}
	}

	public void Init(GL10 gl) {
		int i, j;

		_TaskInit();
		for (int ii = 0; ii < 3; ii++) {
			_vertex[ii] = null;
			if (_vertex[ii] == null)
				_vertex[ii] = new float[255];
			if (_coord[ii] == null)
				_coord[ii] = new float[255];
			if (_color[ii] == null)
				_color[ii] = new float[(4 * 4)];

			if (_vertexBuffer[ii] == null) {
				ByteBuffer byteBuffer = ByteBuffer
						.allocateDirect(_vertex[ii].length * 4);
				byteBuffer.order(ByteOrder.nativeOrder());
				_vertexBuffer[ii] = byteBuffer.asFloatBuffer();
			}

			if (_coordBuffer[ii] == null) {
				ByteBuffer byteBuffer = ByteBuffer
						.allocateDirect(_coord[ii].length * 4);
				byteBuffer.order(ByteOrder.nativeOrder());
				_coordBuffer[ii] = byteBuffer.asFloatBuffer();
			}

			if (_colorBuffer[ii] == null) {
				ByteBuffer byteBuffer = ByteBuffer
						.allocateDirect(_color[ii].length * 4);
				byteBuffer.order(ByteOrder.nativeOrder());
				_colorBuffer[ii] = byteBuffer.asFloatBuffer();
			}
		}

		if (ObjSortTable == null || O_stk == null) {
			ObjSortTable = null;
			O_stk = null;
			ObjSortTable = new ObjReq[410];
			O_stk = new ObjReq[410];

			for (i = 0; i < 410; i++) {
				O_stk[i] = new ObjReq();
			}

			// Chain the object pool into a doubly linked free list
			i = 0;
			O_stk[i].next = O_stk[i + 1];
			O_stk[i].prev = null;
			for (j = 0; j < 9; j++)
				O_stk[i].lnk[j] = null;
			i++;

			for (; i < 409; i++) {
				O_stk[i].next = O_stk[i + 1];
				O_stk[i].prev = O_stk[i - 1];
				for (j = 0; j < 9; j++)
					O_stk[i].lnk[j] = null;
			}

			O_stk[i].next = null;
			O_stk[i].prev = O_stk[i - 1];
			for (j = 0; j < 9; j++) {
				O_stk[i].lnk[j] = null;
			}

			O_stx = O_stk[0];
		}

		pObjReqBuffer = null;

		for (i = 0; i < 450; i++) {
			bmp[i] = new AndroidGLTexture();
		}

		for (i = 0; i < 5; i++) {

			hashIndex[i] = "";
		}
		iObjNum = 0;
		InitScreen(gl);

		iReqSENo = -1;
		iPlayBGMNo = -1;

		int start = 0;
		// ImageIndex holds the running start index of each image group. Example: counts 1, 1, 37
		// give starts 0, 1, 2, 39.
		for (int ii = 0; ii < 16; ii++) {
			ImageIndex[ii] = start;
			start += DefaultImageFiles[ii];
		}
		for (int ii = 0; ii < 13; ii++) {
			for (int iii = 0; iii < 85; iii++) {
				pSprite[ii][iii] = null;
			}
		}
		bInitText = false;

		for (int ii = 0; ii < 5; ii++) {
			iTouchPushX[ii] = iTouchPushY[ii] = iTouchX[ii] = iTouchY[ii] = -32000;
			_Touched[ii] = false;
			_TouchX[ii] = _TouchY[ii] = -1;
		}

		// The root task is made only once, even if Init runs again.
		if (!bCreate) {
			_TaskMake(13, 0x30000000);
			bCreate = true;
		}
	}

	public void InitScreen(GL10 gl) {
		iScreenWidth = getWidth();
		iScreenHeight = getHeight();
		iDrawXOffset = 0;
		iDrawYOffset = 0;
		gl.glViewport(0, 0, iScreenWidth, iScreenHeight);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		gl.glDisable(GL10.GL_DEPTH_BUFFER_BIT);

		// Maps the real height to 384 virtual units. Example: 1080x1920 landscape gives scale 0.2,
		// virtual width 384, and an offset of (384-576)/2 = -96.
		fScreenScal = (float) 384 / (float) iScreenHeight;

		int ww = (int) (iScreenWidth * fScreenScal);

		iScreenOffsetX = (ww - 576) / 2;
		iScreenOffsetY = 0;
		int halfw = ww / 2;
		gl.glOrthof(-halfw, halfw, -384f / 2f, 384f / 2f, -100, 100);

		// Moves the origin to the top left of a 576-wide play area centred in the view, with Y
		// running upward in GL units.
		gl.glTranslatef(-(halfw - iScreenOffsetX), 384 / 2, 0);

		iMapCenterX = 288;
		iMapCenterY = (384 / 2);
		// Works out how many 32-pixel map chips are needed in each side margin; any positive
		// margin takes at least one chip.
		iMapOffsetX = iScreenOffsetX / 32;
		if (iScreenOffsetX > 0 && iMapOffsetX <= 0)
			iMapOffsetX = 1;
		iMapClipChipWidth = iMapOffsetX * 2 + 23;
		iMapOffsetX = iMapOffsetX * 32 + 32;
		iMapClipChipWidth++;

		iScreenWidth = ww;
		iScreenHeight = 384;
		iScreenScalWidth = iMapClipChipWidth * 32;
		iScreenScalHeight = (384 + 76);
		iScreenScalHeight += 32;

		gl.glMatrixMode(GL10.GL_MODELVIEW);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);
		gl.glShadeModel(GL10.GL_FLAT);

		bInitScreen = true;
	}

	public void TaskRun() {
		if (bResume) {
			BgmPlay(0, iPlayBGMNo);
			bResume = false;
		}

		if (iReqSENo != -1) {
			SePlay(iReqSENo);
			iReqSENo = -1;
		}

		for (;;) {
			int i;
			for (i = 0; i < 5; i++) {

				// Bit 1 means pushed this frame and bit 2 means held. Coordinates go through the
				// same scale and offset as the projection, and -32000 marks no touch.
				iTouchFlag[i] &= ~1;
				if (_TouchPush[i])
					iTouchFlag[i] |= 1;
				_TouchPush[i] = false;
				iTouchFlag[i] &= ~2;
				if (_Touched[i])
					iTouchFlag[i] |= 2;
				if ((iTouchFlag[i] & 1) == 0) {
					iTouchPushX[i] = -32000;
					iTouchPushY[i] = -32000;
				} else {
					iTouchPushX[i] = (int) (fScreenScal * _TouchX[i]);
					iTouchPushY[i] = (int) (fScreenScal * _TouchY[i]);
					iTouchPushX[i] = (int) (iTouchPushX[i] * 1f) - iScreenOffsetX;
					iTouchPushY[i] = (int) (iTouchPushY[i] * 1f) - iScreenOffsetY;
				}
				if ((iTouchFlag[i] & 3) == 0) {
					iTouchX[i] = -32000;
					iTouchY[i] = -32000;
				} else {
					iTouchX[i] = (int) (fScreenScal * _TouchX[i]);
					iTouchY[i] = (int) (fScreenScal * _TouchY[i]);
					iTouchX[i] = (int) (iTouchX[i] * 1f) - iScreenOffsetX;
					iTouchY[i] = (int) (iTouchY[i] * 1f) - iScreenOffsetY;
				}
			}
			bTaskSkip = false;
			bTaskRepeat = false;
			tcbNow = tcbHead.next;
			tcbPrev = tcbHead;
			// Only tasks with priority high nibble 0x2 keep running once a task sets bTaskSkip.
			while (tcbNow != null) {
				int pp = tcbNow.prio & 0xf0000000;
				if (bTaskSkip && (pp != 0x20000000)) {
					break;
				}
				// Inactive tasks are unlinked and returned to the stock list
				if (tcbNow.act == false) {
					tcbPrev.next = tcbNow.next;
					tcbNow.next = tcbStock;
					tcbStock = tcbNow;
					tcbNow = tcbPrev.next;
					continue;
				}
				if (tcbNow.skip > 0) {
					tcbNow.skip--;
				} else {
					// A positive skip count delays the task that many frames; md 0 means the task
					// exists but does nothing.
					if (tcbNow.md != 0) {
						tcbNow.skip = 0;
						objExec = tcbNow.obj;
						Game(tcbNow.md);
					}
				}
				tcbPrev = tcbNow;
				tcbNow = tcbNow.next;
			}
			iJoyTrig = 0;
			// A task may set bTaskRepeat to run the whole list again within the same frame.
			if (!bTaskRepeat) {
				break;
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long start = System.currentTimeMillis();
		if (!bInit) {
			Init(gl);
			bInit = true;
			bThreadActive = true;
		}

		if (bThreadActive) {
			if (bSkipRun) {
				_gl = gl;
				if (!bInitScreen) {
					InitScreen(gl);
					ReleaseAllImage();
					bInitText = false;
					TextData = null;
				}
				TaskRun();
				bDrawRun = true;
				DrawExec(gl);
				bDrawRun = false;
			}

			// Hold each frame to about 45 ms
			long sleep_time = TIME_TO_SLEEP - (System.currentTimeMillis() - start);
			if (sleep_time > 0) {
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {

				}

			}

		} else {
			// With the task system inactive, the next frame closes the activity.
			Activity a = (Activity) this.getContext();
			a.finish();
		}
		// Releases the UI thread waiting in onTouchEvent.
		if (_context != null) {
			synchronized (_context) {
				_context.notify();

				Thread.yield();

			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}

//--------------------------------
// 描画処理スレッド
//--------------------------------


    /**
     * Draws one frame: collects visible requests from the linked list, sorts them by draw
     * priority, then batches sprite, effect, map, text and rectangle requests so GL state changes
     * and texture binds happen only when a value actually differs from the previous request.
     */
    public void DrawExec(GL10 gl) {
        int iMin;

        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

         // The buffers are cleared before this check, so a skipped frame still shows black rather
         // than leftover content.
         if (true == AndroidGLView.bDrawSkip) {
            return;
        }

        ObjReq pSort = null;


        // iBindID is an instance field kept across frames; resetting it to -1 makes the first
        // textured draw of this frame always rebind, since GL state from the previous frame cannot
        // be assumed.
        iBindID = -1;
        int lastR = -1;
        int lastG = -1;
        int lastB = -1;
        // lastAlpha starts at 255 and lastEffect at 0, matching the color and blend state every
        // path restores before leaving, so the first opaque normal-blend part does not flush
        // needlessly.
        int lastAlpha = 255;
        int lastEffect = 0;
        // -1 matches no acttype, so the first drawn request always goes through the type-change
        // handling.
        int lastActType = -1;

        // arrayidx counts floats in the pending vertex batch and coordidx floats in the UV batch;
        // each quad adds 12 to both, so both must always be reset together.
        int arrayidx = 0;
        int coordidx = 0;
        iTextCount[0] = 0;
        iTextCount[1] = 0;
        iTextCount[2] = 0;
        // page is always 0 here, so only _vertex[0] and _coord[0] are used in this method.
        int page = 0;
        /////////////////////////

        iDrawObjNum = 0;
        pSort = pObjReqBuffer;
        // Walks exactly iObjNum nodes of the list starting at pObjReqBuffer; ObjSortTable must
        // hold at least iObjNum entries.
        for (int i = 0; i < iObjNum; i++) {
            // While bTaskSkip is set only requests with prio at or above 0x70000000 get through.
            // prio -1 and flag 0x20 always exclude a request.
            if ((!bTaskSkip || pSort.prio >= 0x70000000)
                    && (pSort.prio != -1)
                    && (0 == (pSort.wObjFlag & 0x20))) {
                ObjSortTable[iDrawObjNum++] = pSort;
            }
            pSort = pSort.next;
        }


        // Sets up text images on the first frame in which TextData is still null.
        if (TextData == null) {
            bInitText = SetTextImage(0);
        }

        int iPrio;
        ObjReq pSwap;
        // 描画プライオリティ順にソート
        for (int i = 0; i < iDrawObjNum - 1; i++) {
            iMin = ObjSortTable[i].prio
                    - ObjSortTable[i].iActPrio;

            for (int j = i + 1; j < iDrawObjNum; j++) {
                iPrio = ObjSortTable[j].prio
                        - ObjSortTable[j].iActPrio;
                if ((iPrio < iMin)
                        || ((iPrio == iMin) && (ObjSortTable[j].iTaskPrio <= ObjSortTable[i].iTaskPrio))) {
                    pSwap = ObjSortTable[i];
                    iMin = iPrio;
                    ObjSortTable[i] = ObjSortTable[j];
                    ObjSortTable[j] = pSwap;
                }
            }
        }


        for (int na = 0; na < iDrawObjNum; na++) {
            ObjReq r = ObjSortTable[na];
            // Every sorted request gets flag 0x40 set and flag 4 cleared, even one the next test
            // skips because it or its parent carries 0x20.
            r.wObjFlag |= 0x40;
            r.wObjFlag &= ~4;
            // A request is drawn only when neither it nor its direct parent has flag 0x20. Only
            // one level of parent is checked.
            if (((r.parent == null) || ((r.parent.wObjFlag & 0x20) == 0))
                    && ((r.wObjFlag & 0x20) == 0)) {


                // Batched vertices, color and blend state belong to the previous acttype, so they
                // must be flushed and reset before a different type draws. Otherwise text or rects
                // would inherit a sprite's alpha or additive blend.
                if (lastActType != r.acttype) {



                    // 以前とアクションタイプが違う
                    switch (lastActType) {
                        case 3:
                        case 13:
                            // The pending sprite or effect batch is drawn before the vertex
                            // buffers are shared with the new type.
                            if (arrayidx > 0) {
                                DrawImageFlash(gl, page, arrayidx);
                                arrayidx = 0;
                                coordidx = 0;
                            }
                            // アルファも戻す
                            if (255 != lastAlpha) {
                                lastAlpha = 255;
                                gl.glColor4f(1f, 1f, 1f, 1f);
                            }
                            if (0 != lastEffect) {
                                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                lastEffect = 0;
                            }

                            break;
                        // Text accumulates in its own buffer and is flushed here, then the color
                        // goes back to white so later textured draws are not tinted.
                        case 128://テキストだけ特別処理
                        case 130://テキストだけ特別処理
                            DrawStringImageFlash(gl);
                            SetColor(gl, 255, 255, 255, 1);
                            lastR = 255;
                            lastG = 255;
                            lastB = 255;
                            break;
                        default:
                            break;
                    }

                    // Starting a new sprite or effect run resets the batch indices. This matters
                    // after a map draw, which keeps its own indices and leaves these stale.
                    if ((r.acttype == 3)
                            || (r.acttype == 13)) {
                        arrayidx = 0;
                        coordidx = 0;
                    }
                }

                // Set after the switch, so the switch always sees the previous type.
                lastActType = r.acttype;



                if (r.acttype == 0) {
                    continue;// nop
                } else if (r.acttype == 3) {
                    int iImageNo;
                    int x, y;
                    // イメージ番号のセット
                    iImageNo = ImageIndex[3 + r.iSprProjNo];
                    // iPos is a byte offset into the sprite data. Each part record takes 22 bytes,
                    // and iPosCount records are read from there.
                    int iPos = r.iSprAdrFrame;
                    int iPosCount = r.iSprActionPartsMax;


                    // スプライトデータ無し
                    if (pSprite[r.iSprProjNo][r.iSprDataNo] == null)
                        continue;



                    int rectX = 0, rectY = 0, rectW = 0, rectH = 0;
                    byte[] data = pSprite[r.iSprProjNo][r.iSprDataNo];
                    // Position is the request position plus the action base plus the global draw
                    // offset.
                    x = r.x + r.iSprActionXBase + iDrawXOffset;
                    y = r.y + r.iSprActionYBase + iDrawYOffset;
                    // クライアント座標じゃないならスクロールさせる
                    if ((r.iFlags & 0x1000) != 0) {
                        x -= iMapX[page] + iMapLX[page];
                        y -= iMapY[page] + iMapLY[page];
                    } else if ((r.iFlags & 0x4000) != 0) {
                        x -= iMapLX[page];
                        y -= iMapLY[page];
                    }

                    // 列の分だけループ
                    for (int i = 0; i < iPosCount; i++) {
                        int a = 0;
                        // Byte 20 of the record is the part's alpha, 0 to 255. Alpha 0 skips the
                        // part but iPos still advances by 22.
                        a = (data[iPos + 20]) & 0xFF;
                        // 全透過の場合何もしない
                        if (0 == a) {

                        } else {
                            // Type byte 0 is a textured part. Any other value is a solid-color
                            // rectangle laid out differently in the same 22 bytes.
                            if (((data[iPos]) & 0xFF) == 0) {
                                // イメージの矩形チェック
                                // Intel - little endianになっているので注意！

                                //イメージ番号
                                int iImageNoOff = (short) ((((data[iPos + 1 + 1]) & 0xFF) << 8)
                                        | ((data[iPos + 1]) & 0xFF));


                                //まず画像を読み込み
                                if (AndroidGLView.bmp[iImageNo + iImageNoOff].GetImage() == -1) {
                                    Sprite_SetImage(page,
                                            r.iSprProjNo, iImageNoOff);
                                    gl.glBindTexture(GL10.GL_TEXTURE_2D, iBindID);
                                }


                                //画像がない場合は描画しない
                                if (AndroidGLView.bmp[iImageNo + iImageNoOff].GetImage() != -1) {

                                    // Bytes 3–10 give the source rect in texels: x, y, w, h. Bytes
                                    // 11–14 give the on-screen size, bytes 15–18 the offset from
                                    // the sprite origin, byte 19 the flip flag and byte 21 the
                                    // blend effect.
                                    rectX = (short) (((data[iPos + 3 + 1]) & 0xFF) << 8)
                                            | ((data[iPos + 3]) & 0xFF);
                                    rectY = (short) (((data[iPos + 5 + 1]) & 0xFF) << 8)
                                            | ((data[iPos + 5]) & 0xFF);
                                    rectW = (short) (((data[iPos + 7 + 1]) & 0xFF) << 8)
                                            | ((data[iPos + 7]) & 0xFF);
                                    rectH = (short) (((data[iPos + 9 + 1]) & 0xFF) << 8)
                                            | ((data[iPos + 9]) & 0xFF);


                                    //サイズが0の場合は描画しない
                                    if (rectW > 0 && rectH > 0) {

                                        //スプライト画像座標
                                        int _posx = (short) (((data[iPos + 15 + 1]) & 0xFF) << 8)
                                                | ((data[iPos + 15]) & 0xFF);
                                        int _posy = (short) (((data[iPos + 17 + 1]) & 0xFF) << 8)
                                                | ((data[iPos + 17]) & 0xFF);
                                        //スプライト表示サイズ
                                        int _posw = (short) (((data[iPos + 11 + 1]) & 0xFF) << 8)
                                                | ((data[iPos + 11]) & 0xFF);
                                        int _posh = (short) (((data[iPos + 13 + 1]) & 0xFF) << 8)
                                                | ((data[iPos + 13]) & 0xFF);

                                        //画面外の場合は描画しない
                                        int locx = x + _posx;
                                        int locy = y + _posy;
                                        // A loose screen-bounds cull. The left edge allows for
                                        // iScreenOffsetX, and the top edge uses 0.
                                        if (locx + _posw > -AndroidGLView.iScreenOffsetX &&
                                                locx < AndroidGLView.iScreenScalWidth &&
                                                locy + _posh > 0 &&
                                                locy < AndroidGLView.iScreenScalHeight) {

                                            // Texel rect converted to normalized UVs. For example,
                                            // rectX 64 on a 256-wide texture gives U 0.25, and
                                            // rectW 32 gives a width of 0.125.
                                            float iBackU = (float)rectX / bmp[iImageNo + iImageNoOff].GetWidth();
                                            float iBackV = (float)rectY / bmp[iImageNo + iImageNoOff].GetHeight();
                                            float iBackW = (float)rectW / bmp[iImageNo + iImageNoOff].GetWidth();
                                            float iBackH = (float)rectH / bmp[iImageNo + iImageNoOff].GetHeight();


                                            // バインドIDを調べる
                                            int BindID = AndroidGLView.bmp[iImageNo + iImageNoOff].GetImage();

                                            // 上と同じならテクスチャ変更する必要ない
                                            if (iBindID != BindID) {
                                                // 前回の描画処理をする
                                                // 頂点もリセットしておく
                                                DrawImageFlash(gl, page, arrayidx);
                                                arrayidx = 0;
                                                coordidx = 0;

                                                gl.glBindTexture(GL10.GL_TEXTURE_2D, BindID);

                                                iBindID = BindID;
                                            }



                                            // 色が違う
                                            if (a != lastAlpha) {
                                                // ここで今までの描画をする
                                                DrawImageFlash(gl, page, arrayidx);
                                                arrayidx = 0;
                                                coordidx = 0;

                                                gl.glColor4f(1f, 1f, 1f, a / 255f);
                                                lastAlpha = a;
                                            }


                                            // エフェクトが違う
                                            int effect = data[iPos + 21] & 0xFF;
                                            if (lastEffect != effect) {
                                                // ここで今までの描画をする
                                                DrawImageFlash(gl, page, arrayidx);
                                                arrayidx = 0;
                                                coordidx = 0;

                                                // Effect 1 is additive blending and 0 is normal
                                                // alpha blending. Any other value keeps the current
                                                // blend func but is still recorded as lastEffect, so
                                                // later comparisons use that value.
                                                switch (effect) {
                                                    case 1: // 加算される
                                                        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                                                        break;
                                                    case 0://通常
                                                        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                lastEffect = effect;
                                            }


                                            // 左右反転
                                            if ((data[iPos + 19] & 0xFF) != 0){
                                                // Each quad is two triangles, 6 vertices × 2 floats.
                                                // Y is negated, so screen y grows downward while GL
                                                // y grows upward. The flipped variant swaps the left
                                                // and right x values and keeps the same UVs, which
                                                // mirrors the image horizontally.
                                                _vertex[page][arrayidx++] = locx + _posw;
                                                _vertex[page][arrayidx++] = -(locy);
                                                _vertex[page][arrayidx++] = locx + _posw;
                                                _vertex[page][arrayidx++] = -(locy + _posh);
                                                _vertex[page][arrayidx++] = locx;
                                                _vertex[page][arrayidx++] = -(locy + _posh);
                                                _vertex[page][arrayidx++] = locx + _posw;
                                                _vertex[page][arrayidx++] = -(locy);
                                                _vertex[page][arrayidx++] = locx;
                                                _vertex[page][arrayidx++] = -(locy);
                                                _vertex[page][arrayidx++] = locx;
                                                _vertex[page][arrayidx++] = -(locy + _posh);
                                            } else {
                                                _vertex[page][arrayidx++] = locx;
                                                _vertex[page][arrayidx++] = -(locy);
                                                _vertex[page][arrayidx++] = locx;
                                                _vertex[page][arrayidx++] = -(locy + _posh);
                                                _vertex[page][arrayidx++] = locx + _posw;
                                                _vertex[page][arrayidx++] = -(locy + _posh);
                                                _vertex[page][arrayidx++] = locx;
                                                _vertex[page][arrayidx++] = -(locy);
                                                _vertex[page][arrayidx++] = locx + _posw;
                                                _vertex[page][arrayidx++] = -(locy);
                                                _vertex[page][arrayidx++] = locx + _posw;
                                                _vertex[page][arrayidx++] = -(locy + _posh);
                                            }
                                            _coord[page][coordidx++] = iBackU;
                                            _coord[page][coordidx++] = iBackV;
                                            _coord[page][coordidx++] = iBackU;
                                            _coord[page][coordidx++] = iBackV + iBackH;
                                            _coord[page][coordidx++] = iBackU + iBackW;
                                            _coord[page][coordidx++] = iBackV + iBackH;
                                            _coord[page][coordidx++] = iBackU;
                                            _coord[page][coordidx++] = iBackV;
                                            _coord[page][coordidx++] = iBackU + iBackW;
                                            _coord[page][coordidx++] = iBackV;
                                            _coord[page][coordidx++] = iBackU + iBackW;
                                            _coord[page][coordidx++] = iBackV + iBackH;


                                            // 頂点の上限に達した
                                            if (arrayidx >= 81 * 3) {
                                                // ここで描画をする
                                                DrawImageFlash(gl, page, arrayidx);
                                                arrayidx = 0;
                                                coordidx = 0;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // For a solid rectangle, bytes 1–4 are w and h, bytes 5–8 the x/y
                                // offset and bytes 9–11 RGB. Only the low byte of w and h is
                                // tested for > 0.
                                if ((data[iPos + 1] & 0xFF) > 0
                                        && (data[iPos + 3] & 0xFF) > 0) {
                                    // 何が来ても今までの描画をする
                                    DrawImageFlash(gl, page, arrayidx);
                                    arrayidx = 0;
                                    coordidx = 0;
                                    // 色が違う
                                    if (255 != lastAlpha) {
                                        lastAlpha = 255;
                                        gl.glColor4f(1f, 1f, 1f, 1f);
                                    }
                                    // エフェクトが違う
                                    if (0 != lastEffect) {
                                        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                        lastEffect = 0;
                                    }


                                    // Forces the next textured part to rebind, since the fill may
                                    // have changed texture state.
                                    iBindID = -1;

                                    int typecolor = ((data[iPos + 9] & 0xFF) << 16)
                                            + ((data[iPos + 10] & 0xFF) << 8)
                                            + (data[iPos + 11] & 0xFF);
                                    SetColor(gl, typecolor, a);

                                    // 画像なしなら単色の板
                                    DrawFillRect(
                                            gl,
                                            x
                                                    + (short) (((data[iPos + 5 + 1]) & 0xFF) << 8 | ((data[iPos + 5]) & 0xFF)),
                                            y
                                                    + (short) (((data[iPos + 7 + 1]) & 0xFF) << 8 | ((data[iPos + 7]) & 0xFF)),
                                            (short) (((data[iPos + 1 + 1]) & 0xFF) << 8 | ((data[iPos + 1]) & 0xFF)), // W
                                            (short) (((data[iPos + 3 + 1]) & 0xFF) << 8 | ((data[iPos + 3]) & 0xFF)) // H
                                    );
                                    // The fill's color array leaves the GL color undefined.
                                    gl.glColor4f(1f, 1f, 1f, 1f);
                                }
                            }
                        }
                        iPos += 22;

                    }
                } else if (r.acttype == 13) {
                    // 指定座標に存在する(スクロール付加)
                    int x, y;
                    // イメージ番号のセット
                    int iImageNo = ImageIndex[13];
                    int iPos = r.iSprAdrFrame;
                    int iPosCount = r.iSprActionPartsMax;

                    // Effect data loads lazily on the first effect request.
                    if (null == pEffect) {
                        Effect_Setup(page);
                    }

                    // エフェクトデータ
                    byte[] data = pEffect;

                    x = r.x + iDrawXOffset;
                    y = r.y + iDrawYOffset;

                    // クライアント座標じゃないならスクロールさせる
                    if ((r.iFlags & 0x1000) != 0) {
                        x -= iMapX[page] + iMapLX[page];
                        y -= iMapY[page] + iMapLY[page];
                    }

                    // 列の分だけループ
                    int offset_x = 0;
                    int offset_y = 0;
                    int rect_x = 0;
                    int rect_y = 0;
                    int trans = 0;
                    for (int i = 0; i < iPosCount; i++) {
                        int a = data[iPos + 34] & 0xFF;
                        // 透過で弾く
                        if (a == 0) {
                            iPos += r.iDataOffset;
                            continue;
                        }

                        // イメージ番号が負なら弾く
                        if (((short) (((data[iPos + 0 + 1]) & 0xFF) << 8) | ((data[iPos + 0]) & 0xFF)) < 0) {
                            iPos += r.iDataOffset;
                            continue;
                        }



                        //イメージ番号
                        int iImageNoOff = (((data[iPos + 0 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 0]) & 0xFF);
                        //まず画像を読み込み
                        if (AndroidGLView.bmp[iImageNo + iImageNoOff].GetImage() == -1) {
                            Effect_SetImage(page, iImageNoOff);
                            // As with sprites, loading may change the bound texture, so the
                            // batch's texture is rebound.
                            gl.glBindTexture(GL10.GL_TEXTURE_2D, iBindID);
                        }

                        //もし画像がない場合無視
                        if (AndroidGLView.bmp[iImageNo+iImageNoOff].GetImage() == -1) {
                            iPos += r.iDataOffset;
                            continue;
                        }


                        // バインドIDを調べる
                        int BindID = AndroidGLView.bmp[iImageNo + iImageNoOff].GetImage();

                        // 上と同じならテクスチャ変更する必要ない
                        if (iBindID != BindID) {
                            // 前回の描画処理をする
                            // 頂点もリセットしておく
                            DrawImageFlash(gl, page, arrayidx);
                            arrayidx = 0;
                            coordidx = 0;

                            gl.glBindTexture(GL10.GL_TEXTURE_2D, BindID);

                            iBindID = BindID;

                        }

                        // 色が違う
                        if (a != lastAlpha) {
                            // ここで今までの描画をする
                            DrawImageFlash(gl, page, arrayidx);
                            arrayidx = 0;
                            coordidx = 0;
                            gl.glColor4f(1f, 1f, 1f, a / 255f);
                            lastAlpha = a;
                        }

                        // エフェクトが違う
                        int effect = data[iPos + 35] & 0xFF;
                        if (lastEffect != effect) {
                            // ここで今までの描画をする
                            DrawImageFlash(gl, page, arrayidx);
                            arrayidx = 0;
                            coordidx = 0;

                            switch (effect) {
                                case 1: // 加算される
                                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                                    break;
                                case 0://通常
                                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                    break;
                                default:
                                    break;
                            }
                            lastEffect = effect;
                        }

                        // 口ポリゴンとして出しておく

                        trans = (short) (((data[iPos + 2 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 2]) & 0xFF);
                        offset_x = x + trans;
                        offset_y = -(y + (short) ((((data[iPos + 4 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 4]) & 0xFF)));
                        _vertex[page][arrayidx++] = offset_x;
                        _vertex[page][arrayidx++] = offset_y;
                        trans = (short) (((data[iPos + 6 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 6]) & 0xFF);
                        offset_x = x + trans;
                        offset_y = -(y + (short) ((((data[iPos + 8 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 8]) & 0xFF)));
                        _vertex[page][arrayidx++] = offset_x;
                        _vertex[page][arrayidx++] = offset_y;
                        trans = (short) (((data[iPos + 10 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 10]) & 0xFF);
                        offset_x = x + trans;
                        offset_y = -(y + (short) ((((data[iPos + 12 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 12]) & 0xFF)));
                        _vertex[page][arrayidx++] = offset_x;
                        _vertex[page][arrayidx++] = offset_y;
                        trans = (short) (((data[iPos + 2 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 2]) & 0xFF);
                        offset_x = x + trans;
                        offset_y = -(y + (short) ((((data[iPos + 4 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 4]) & 0xFF)));
                        _vertex[page][arrayidx++] = offset_x;
                        _vertex[page][arrayidx++] = offset_y;
                        trans = (short) (((data[iPos + 14 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 14]) & 0xFF);
                        offset_x = x + trans;
                        offset_y = -(y + (short) ((((data[iPos + 16 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 16]) & 0xFF)));
                        _vertex[page][arrayidx++] = offset_x;
                        _vertex[page][arrayidx++] = offset_y;
                        trans = (short) (((data[iPos + 10 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 10]) & 0xFF);
                        offset_x = x + trans;
                        offset_y = -(y + (short) ((((data[iPos + 12 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 12]) & 0xFF)));
                        _vertex[page][arrayidx++] = offset_x;
                        _vertex[page][arrayidx++] = offset_y;

                        rect_x = (short) (((data[iPos + 18 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 18]) & 0xFF);
                        rect_y = (short) (((data[iPos + 20 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 20]) & 0xFF);
                        _coord[page][coordidx++] = (float) rect_x / bmp[iImageNo + iImageNoOff].GetWidth();
                        _coord[page][coordidx++] = (float) rect_y / bmp[iImageNo + iImageNoOff].GetHeight();

                        rect_x = (short) (((data[iPos + 22 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 22]) & 0xFF);
                        rect_y = (short) (((data[iPos + 24 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 24]) & 0xFF);
                        _coord[page][coordidx++] = (float) rect_x / bmp[iImageNo + iImageNoOff].GetWidth();
                        _coord[page][coordidx++] = (float) rect_y / bmp[iImageNo + iImageNoOff].GetHeight();

                        rect_x = (short) (((data[iPos + 26 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 26]) & 0xFF);
                        rect_y = (short) (((data[iPos + 28 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 28]) & 0xFF);
                        _coord[page][coordidx++] = (float) rect_x / bmp[iImageNo + iImageNoOff].GetWidth();
                        _coord[page][coordidx++] = (float) rect_y / bmp[iImageNo + iImageNoOff].GetHeight();

                        rect_x = (short) (((data[iPos + 18 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 18]) & 0xFF);
                        rect_y = (short) (((data[iPos + 20 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 20]) & 0xFF);
                        _coord[page][coordidx++] = (float) rect_x / bmp[iImageNo + iImageNoOff].GetWidth();
                        _coord[page][coordidx++] = (float) rect_y / bmp[iImageNo + iImageNoOff].GetHeight();

                        rect_x = (short) (((data[iPos + 30 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 30]) & 0xFF);
                        rect_y = (short) (((data[iPos + 32 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 32]) & 0xFF);
                        _coord[page][coordidx++] = (float) rect_x / bmp[iImageNo + iImageNoOff].GetWidth();
                        _coord[page][coordidx++] = (float) rect_y / bmp[iImageNo + iImageNoOff].GetHeight();

                        rect_x = (short) (((data[iPos + 26 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 26]) & 0xFF);
                        rect_y = (short) (((data[iPos + 28 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 28]) & 0xFF);
                        _coord[page][coordidx++] = (float) rect_x / bmp[iImageNo + iImageNoOff].GetWidth();
                        _coord[page][coordidx++] = (float) rect_y / bmp[iImageNo + iImageNoOff].GetHeight();

                        // 頂点の上限に達した
                        if (arrayidx >= 81 * 3) {
                            // ここで描画をする
                            DrawImageFlash(gl, page, arrayidx);
                            arrayidx = 0;
                            coordidx = 0;
                        }

                        iPos += r.iDataOffset;
                    }
                } else if (r.acttype == 2) {
                    // ##############################################################
                    // マップデータ読み込み
                    if (null == pMapData[r.work[1]]) {
                        RPG_Map_Setup(page, r.work[1]);
                    }
                    int	iImageNo = ImageIndex[2]
                            + iMapDataImageNo[r.work[1]][r.work[2]];

                    // 画像セット
                    if (bmp[iImageNo].GetImage() == -1) {
                        RPG_Map_SetImage(page, r.work[1]);
                    }

                    {

                        // work[3] and work[4] are the scroll in pixels over 32-pixel chips. sx and
                        // sy are the first chip column and row, and _ox/_oy are the negative
                        // sub-chip offset. For example, a scroll of 70 gives chip 2 with offset
                        // -6.
                        int sx = (r.work[3] - AndroidGLView.iMapOffsetX) / 32;
                        int sy = r.work[4] / 32;

                        // iMapOffsetX is left out of _ox's modulo but subtracted afterwards, so it
                        // shifts the drawing without changing which chip comes first.
                        int _ox = -(r.work[3] % 32);
                        int _oy = -(r.work[4] % 32);
                        int mapno = r.work[1];
                        int layerno = r.work[2];
                        _ox -= AndroidGLView.iMapOffsetX;
                        int x = 0;
                        int y = _oy;
                        int num = -1;
                        int map_adr = 0;
                        int status_adr = 0;
                        int status = 0;
                        boolean _flip = false;

                        // 最初に画像バインドするだけでよい

                        int BindID = AndroidGLView.bmp[iImageNo].GetImage();

                        // 上と同じならテクスチャ変更する必要ない
                        if (iBindID != BindID) {

                            gl.glBindTexture(GL10.GL_TEXTURE_2D, BindID);

                            iBindID = BindID;
                        }


                        // 単一の場合の処理
                        if (AndroidGLView.iMapDataDrawType[mapno][layerno] == 1) {

                            // 表示
                            x = AndroidGLView.iMapDataDrawX[mapno][layerno] * 32
                                    - r.work[3];
                            y = AndroidGLView.iMapDataDrawY[mapno][layerno] * 32
                                    - r.work[4];

                            DrawImage(
                                    gl,
                                    x,
                                    y,
                                    AndroidGLView.bmp[iImageNo].GetWidth(),
                                    AndroidGLView.bmp[iImageNo].GetHeight(),
                                    0f,
                                    0f,
                                    1.0f,
                                    1.0f, true
                            );

                        } else if (AndroidGLView.iMapDataDrawType[mapno][layerno] == 2) {
                            // 表示
                            x = AndroidGLView.iMapDataDrawX[mapno][layerno] * 32
                                    - r.work[3];
                            y = AndroidGLView.iMapDataDrawY[mapno][layerno] * 32
                                    - r.work[4];

                            DrawImage(
                                    gl,
                                    x,
                                    y,
                                    AndroidGLView.bmp[iImageNo].GetWidth(),
                                    AndroidGLView.bmp[iImageNo].GetHeight(),
                                    0f,
                                    0f,
                                    1.0f,
                                    1.0f, true
                            );

                            x += AndroidGLView.bmp[iImageNo].GetWidth();

                            DrawImage(
                                    gl,
                                    x,
                                    y,
                                    AndroidGLView.bmp[iImageNo].GetWidth(),
                                    AndroidGLView.bmp[iImageNo].GetHeight(),
                                    0f,
                                    0f,
                                    1.0f,
                                    1.0f, true
                            );

                        } else {


                            float backW = 32;
                            float backH = 32;
                            // backU and backV come out as one texel, 1/width. backV is also
                            // divided by the width, not the height. UVs are inset by one texel on
                            // each side, so neighboring tiles in the atlas do not bleed in.
                            float backU = (backW/(float)AndroidGLView.bmp[iImageNo].GetWidth())/backW;
                            float backV = (backH/(float)AndroidGLView.bmp[iImageNo].GetWidth())/backH;
                            float backW2 = 2.0f * backU;
                            float backH2 = 2.0f * backV;

                            int vertexidx = 0;
                            int uvidx = 0;
                            int tx = 0, ty = 0;
                            // Up to 14 rows are drawn, and iMapClipChipWidth columns. Rows and
                            // columns past the map size are skipped, but x and y still advance.
                            for (int i = 0; i < 14; i++) {
                                int _y = sy + i;
                                if (_y < AndroidGLView.iMapDataY[mapno]) {
                                    num = sx + (_y * AndroidGLView.iMapDataX[mapno]);
                                    // Each layer stores 2 bytes per chip, the tile's column and
                                    // row in the atlas. Status stores 1 byte per chip, and bit
                                    // (layer+1) marks a horizontal flip for that layer.
                                    map_adr = AndroidGLView.iMapDataPosLayer[mapno][layerno]
                                            + (num << 1);// *2と同じ

                                    status_adr = AndroidGLView.iMapDataPosStatus[mapno]
                                            + num;
                                    x = _ox;

                                    for (int j = 0; j < AndroidGLView.iMapClipChipWidth; j++) {
                                        int _x = sx + j;
                                        if (_x < AndroidGLView.iMapDataX[mapno]) {

                                            _flip = false;
                                            status = (pMapData[mapno][status_adr] & 0xFF);
                                            if (0 != (status & (1 << layerno + 1))) {
                                                _flip = true;
                                            }

                                            tx = (pMapData[mapno][map_adr + 0] & 0xFF);
                                            ty = (pMapData[mapno][map_adr + 1] & 0xFF);

                                            tx = (tx << 5);//*32と同じ
                                            ty = (ty << 5);//*32と同じ

                                            // 表示するかのチェック
                                            boolean _draw = false;
                                            // On a non-transparent map, tile (0,0) is treated as
                                            // empty and skipped. When iMapDataTrans is nonzero,
                                            // every chip is drawn, including (0,0).
                                            if (AndroidGLView.iMapDataTrans[mapno] == 0) {
                                                if ((tx != 0) || (ty != 0)) {
                                                    _draw = true;
                                                }
                                            } else {
                                                _draw = true;// 透過なので書く
                                            }



                                            if (_draw == true) {
                                                float backU2 = (float)tx/(float)AndroidGLView.bmp[iImageNo].GetWidth() + backU;
                                                float backV2 = (float)ty/(float)AndroidGLView.bmp[iImageNo].GetHeight() + backV;


                                                float backW3 = backW / (float)AndroidGLView.bmp[iImageNo].GetWidth() - backW2;
                                                float backH3 = backH / (float)AndroidGLView.bmp[iImageNo].GetHeight() - backH2;

                                                if (_flip == false) {

                                                    _vertex[page][vertexidx++] = x;
                                                    _vertex[page][vertexidx++] = -(y);
                                                    _vertex[page][vertexidx++] = x;
                                                    _vertex[page][vertexidx++] = -(y + 32);
                                                    _vertex[page][vertexidx++] = x + 32;
                                                    _vertex[page][vertexidx++] = -(y + 32);
                                                    _vertex[page][vertexidx++] = x;
                                                    _vertex[page][vertexidx++] = -(y);
                                                    _vertex[page][vertexidx++] = x + 32;
                                                    _vertex[page][vertexidx++] = -(y);
                                                    _vertex[page][vertexidx++] = x + 32;
                                                    _vertex[page][vertexidx++] = -(y + 32);
                                                } else {
                                                    _vertex[page][vertexidx++] = x + 32;
                                                    _vertex[page][vertexidx++] = -(y);
                                                    _vertex[page][vertexidx++] = x + 32;
                                                    _vertex[page][vertexidx++] = -(y + 32);
                                                    _vertex[page][vertexidx++] = x;
                                                    _vertex[page][vertexidx++] = -(y + 32);
                                                    _vertex[page][vertexidx++] = x + 32;
                                                    _vertex[page][vertexidx++] = -(y);
                                                    _vertex[page][vertexidx++] = x;
                                                    _vertex[page][vertexidx++] = -(y);
                                                    _vertex[page][vertexidx++] = x;
                                                    _vertex[page][vertexidx++] = -(y + 32);
                                                }
                                                _coord[page][uvidx++] = backU2;
                                                _coord[page][uvidx++] = backV2;
                                                _coord[page][uvidx++] = backU2;
                                                _coord[page][uvidx++] = backV2 + backH3;
                                                _coord[page][uvidx++] = backU2 + backW3;
                                                _coord[page][uvidx++] = backV2 + backH3;
                                                _coord[page][uvidx++] = backU2;
                                                _coord[page][uvidx++] = backV2;
                                                _coord[page][uvidx++] = backU2 + backW3;
                                                _coord[page][uvidx++] = backV2;
                                                _coord[page][uvidx++] = backU2 + backW3;
                                                _coord[page][uvidx++] = backV2 + backH3;

                                                // 頂点の上限に達した
                                                if (vertexidx >= 81 * 3) {
                                                    // ここで描画をする
                                                    DrawImageFlash(gl, page, vertexidx);
                                                    vertexidx = 0;
                                                    uvidx = 0;
                                                }
                                            }
                                        }

                                        x += 32;
                                        map_adr += 2;// 1チップ2バイト
                                        status_adr += 1;// 1チップ1バイト
                                    }
                                }

                                y += 32;
                            }


                            // ここで描画をする
                            if (vertexidx > 0) {
                                DrawImageFlash(gl, page, vertexidx);
                            }
                        }
                    }
                    // ###########################################################
                } else if (r.acttype == 130) {
                    int wLength;
                    int wSJISpos;
                    // For type 130, work[0] selects the binary data block, work[3] is the length
                    // in bytes, and work[4] is the SJIS start position. Nothing is drawn when the
                    // length is 0 or less.
                    wLength = r.work[3];
                    wSJISpos = r.work[4];
                    if (wLength > 0) {
                        int iR = (r.pal & 0x00FF0000) >> 16;
                        int iG = (r.pal & 0x0000FF00) >> 8;
                        int iB = (r.pal & 0x000000FF);

                        // Glyphs take their color from SetColor, so the alpha goes back to opaque
                        // before the tint is applied.
                        if (255 != lastAlpha) {
                            lastAlpha = 255;
                            gl.glColor4f(1f, 1f, 1f, 1f);
                        }


                        // 描画
                        // 別の色なら変える
                        if (lastR != iR || lastG != iG || lastB != iB) {
                            // ここで今までの描画をする
                            DrawStringImageFlash(gl);
                            SetColor(gl, iR, iG, iB, 1f);

                            lastR = iR;
                            lastG = iG;
                            lastB = iB;

                        }
                        DrawStringImageSJIS(gl, pBinaryData[r.work[0]], wLength, wSJISpos,
                                r.x + iDrawXOffset, r.y + iDrawYOffset, wLength);
                    }
                } else if (r.acttype == 128) {
                    // For type 128, work[0] selects the scene text buffer and its length counter,
                    // and work[1] is the start position.
                    if (r.work[2] > 0) { // エリアの長さ
                        int iR = (r.pal & 0x00FF0000) >> 16;
                        int iG = (r.pal & 0x0000FF00) >> 8;
                        int iB = (r.pal & 0x000000FF);

                        if (255 != lastAlpha) {
                            lastAlpha = 255;
                            gl.glColor4f(1f, 1f, 1f, 1f);
                        }


                        // 描画
                        // 別の色なら変える
                        if (lastR != iR || lastG != iG || lastB != iB) {
                            // ここで今までの描画をする
                            DrawStringImageFlash(gl);
                            SetColor(gl, iR, iG, iB, 1f);

                            lastR = iR;
                            lastG = iG;
                            lastB = iB;

                        }

                        DrawStringImageSJIS(gl, cSceneTextBuf[r.work[0]], iSceneTextCounter[r.work[0]], r.work[1],// 位置開始
                                r.x + iDrawXOffset, r.y + iDrawYOffset, iSceneTextCounter[r.work[0]]);
                    }
                } else if ((r.acttype & 0xFF00) != 0) {// 四角形プロシージャ fillrect!

                    int iR = (r.pal & 0x00FF0000) >> 16;
                    int iG = (r.pal & 0x0000FF00) >> 8;
                    int iB = (r.pal & 0x000000FF);

                    if ((r.acttype & 0x200) == 0) {
                        int x = r.x + r.offsetx + iDrawXOffset;
                        int y = r.y + r.offsety + iDrawYOffset;
                        //サイズが０以下の時は描画しない
                        if (r.imgw <= 0 || r.imgh <= 0) {
                            continue;
                        }

                        //透過状態の場合は描画しない
                        if (r.iAlpha == 0) {
                            continue;
                        }

                        // 色が違う
                        if (255 != lastAlpha) {
                            lastAlpha = 255;
                            gl.glColor4f(1f, 1f, 1f, 1f);
                        }




                        // テクスチャのバインドは白
                        iBindID = -1;
                        // アルファ上書きとテクスチャ上書きをさせる
                        SetColor(gl, (iR << 16)+(iG << 8)+iB, r.iAlpha);


                        switch (r.img) {
                            default:
                                if ((r.acttype & 0x100) != 0) {
                                    DrawFillRect(gl, x, y, r.imgw, r.imgh); // 塗りつぶし

                                } else {
                                    DrawRect(gl, x, y, r.imgw, r.imgh); // 板のフレーム
                                }

                                // The color goes back to white after each rect, so the next
                                // textured draw is not tinted.
                                SetColor(gl, 0xFFFFFF, 255);// 白に戻す
                                gl.glColor4f(1f, 1f, 1f, 1f);
                                break;
                        }
                    }
                }

            } // ドロー禁止プライオリティ

        }

        // Flushes the last run and restores default color and blend. The GL state then matches
        // what the next frame's initial lastAlpha/lastEffect values assume.
        if (lastActType == 3 || lastActType == 13) {
            if (arrayidx > 0) {
                DrawImageFlash(gl, page, arrayidx);
            }
            // アルファも戻す
            if (255 != lastAlpha) {
                gl.glColor4f(1f, 1f, 1f, 1f);
            }

            if (0 != lastEffect) {
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            }
        } else if (lastActType == 128 || lastActType == 130) {
            DrawStringImageFlash(gl);
            SetColor(gl, 255, 255, 255, 1);// 白に戻す
        }


        return;

    }

	public void SetColor(GL10 _gl,int r,int g,int b,float a)
	{
			// A negative component skips the color change entirely and keeps the previous GL
			// color.
			if(r >= 0 && g >= 0 && b >= 0)
			{
				_gl.glColor4f(r/255.0f, g/255.0f, b/255.0f, a);
			}
	}

	// Fills the shared color array used by the line and rectangle drawing
	public void SetColor(GL10 _gl,int col,int alp)
	{
			int r = (col>>16) & 0xff;
			int g = (col>>8) & 0xff;
			int b = col & 0xff;

			// All four vertex slots get the same color, matching the four corners of the rectangle
			// calls.
			for(int i=0 ; i<4 ; i++)
			{
				_color[0][i*4+0] = r/255.0f;
				_color[0][i*4+1] = g/255.0f;
				_color[0][i*4+2] = b/255.0f;
				_color[0][i*4+3] = alp/255.0f;
			}
	}

	public void DrawLine(GL10 _gl,int x1,int y1,int x2,int y2)
	{
			_vertex[0][0] = x1;		 _vertex[0][1] = -y1;
			_vertex[0][2] = x2;		 _vertex[0][3] = -y2;

			_vertexBuffer[0].put(_vertex[0]);
			_vertexBuffer[0].position(0);
			_colorBuffer[0].put(_color[0]);
			_colorBuffer[0].position(0);
			_gl.glDisable(GL10.GL_TEXTURE_2D);
			_gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);
			_gl.glColorPointer(4, GL10.GL_FLOAT, 0, _colorBuffer[0]);
			_gl.glDrawArrays(GL10.GL_LINE_STRIP, 0,2);
			// Texturing is switched back on because the image drawing calls rely on it being on.
			_gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void DrawRect(GL10 _gl,int x,int y,int width,int height)
	{
			// Corners in outline order for the line loop
			_vertex[0][0] = x;		 _vertex[0][1] = -y;
			_vertex[0][2] = x;		 _vertex[0][3] = -(y+height);
			_vertex[0][4] = x+width; _vertex[0][5] = -(y+height);
			_vertex[0][6] = x+width; _vertex[0][7] = -y;

			_vertexBuffer[0].put(_vertex[0]);
			_vertexBuffer[0].position(0);
			_colorBuffer[0].put(_color[0]);
			_colorBuffer[0].position(0);
			_gl.glDisable(GL10.GL_TEXTURE_2D);
			_gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);
			_gl.glColorPointer(4, GL10.GL_FLOAT, 0, _colorBuffer[0]);
			_gl.glDrawArrays(GL10.GL_LINE_LOOP, 0,4);
			// The corner points are drawn as well as the outline.
			_gl.glDrawArrays(GL10.GL_POINTS, 0,4);
			_gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void DrawFillRect(GL10 _gl,int x,int y,int width,int height)
	{
			// Corner order is top-left, bottom-left, top-right, bottom-right, which the triangle
			// strip needs to cover the rectangle with two triangles.
			_vertex[0][0] = x;		 _vertex[0][1] = -y;
			_vertex[0][2] = x;		 _vertex[0][3] = -(y+height);
			_vertex[0][4] = x+width; _vertex[0][5] = -y;
			_vertex[0][6] = x+width; _vertex[0][7] = -(y+height);

			_vertexBuffer[0].put(_vertex[0]);
			_vertexBuffer[0].position(0);
			_colorBuffer[0].put(_color[0]);
			_colorBuffer[0].position(0);
			_gl.glDisable(GL10.GL_TEXTURE_2D);
			_gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);
			_gl.glColorPointer(4, GL10.GL_FLOAT, 0, _colorBuffer[0]);
			_gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0,4);
			_gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void DrawImage(GL10 _gl,FloatBuffer buf,FloatBuffer buf2,int count,int type)
	{
			_gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			_gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buf);
			_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buf2);
			_gl.glDrawArrays(type, 0,count);
	}

	public void DrawImage(GL10 _gl,int x,int y,int width,int height,float ux,float uy,float uw,float uh,boolean bFlip)
	{
			_vertex[0][0] = x;		 _vertex[0][1] = -y;
			_vertex[0][2] = x;		 _vertex[0][3] = -(y+height);
			_vertex[0][4] = x+width; _vertex[0][5] = -y;
			_vertex[0][6] = x+width; _vertex[0][7] = -(y+height);

			if(bFlip == false)
			{
				_coord[0][0] = ux;		 _coord[0][1] = uy;
				_coord[0][2] = ux;		 _coord[0][3] = uy+uh;
				_coord[0][4] = ux+uw; _coord[0][5] = uy;
				_coord[0][6] = ux+uw; _coord[0][7] = uy+uh;
			}
			else
			{
				_coord[0][0] = ux+uw;		 _coord[0][1] = uy;
				_coord[0][2] = ux+uw;		 _coord[0][3] = uy+uh;
				_coord[0][4] = ux; _coord[0][5] = uy;
				_coord[0][6] = ux; _coord[0][7] = uy+uh;
			}
			_gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			_gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			_vertexBuffer[0].put(_vertex[0]);
			_vertexBuffer[0].position(0);
			_coordBuffer[0].put(_coord[0]);
			_coordBuffer[0].position(0);
			_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);
			_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _coordBuffer[0]);
			_gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0,4);
	}

	// Writes one quad as two triangles into the page's vertex and texture arrays
	public int SetVertex(int dummy,int iNum,int count,
						int x,int y,int width,int height,
						float ix,float iy,float iw,float ih)
	{
			int j=count;

			// Y is negated so screen rows grow downward while GL y grows upward.
			_vertex[iNum][j++] = x;		 _vertex[iNum][j++] = -y;
			_vertex[iNum][j++] = x;		 _vertex[iNum][j++] = -(y+height);
			_vertex[iNum][j++] = x+width; _vertex[iNum][j++] = -(y+height);

			_vertex[iNum][j++] = x;		 _vertex[iNum][j++] = -y;
			_vertex[iNum][j++] = x+width; _vertex[iNum][j++] = -y;
			_vertex[iNum][j++] = x+width; _vertex[iNum][j++] = -(y+height);

			j=count;
			_coord[iNum][j++] = ix;		 _coord[iNum][j++] = iy;
			_coord[iNum][j++] = ix;		 _coord[iNum][j++] = iy+ih;
			_coord[iNum][j++] = ix+iw; _coord[iNum][j++] = iy+ih;

			_coord[iNum][j++] = ix;		 _coord[iNum][j++] = iy;
			_coord[iNum][j++] = ix+iw; _coord[iNum][j++] = iy;
			_coord[iNum][j++] = ix+iw; _coord[iNum][j++] = iy+ih;

			// Always 12 floats: 6 vertices of 2 components. Callers add this to the page's count
			// to get the next write offset.
			return 12;
	}

	public int	GetTextData_Page(int page)
	{
		// Header word 0 is read as a little-endian signed 16-bit value; the page argument is
		// ignored, so every caller sees the same header.
		return (short)(TextData[0] & 0xff | (TextData[1] & 0xff)<<8);
	}

	public int	GetTextData_Length(int page)
	{
		return (short)(TextData[2] & 0xff | (TextData[3] & 0xff)<<8);
	}

	public int	GetTextData_FontSize(int page)
	{
		return (short)(TextData[4] & 0xff | (TextData[5] & 0xff)<<8);
	}

	// Binary search of the glyph table for a character code
	public int	GetTextImageIndex(int page,int iCode)
	{
			int iCount=GetTextData_Length(page);

			int iTop = 0;
			// The search ends at the last record, index iCount - 1.
			int iBot = iCount - 1;
			int iHalf;

			// Records must be sorted by ascending code for the halving to find a match. On a miss
			// the result is -1 and callers skip the glyph.
			while(iTop <= iBot)
			{
				iHalf=(iTop+iBot)/2;
				// Each glyph record is 8 bytes after a 6-byte header, and its code is stored
				// big-endian, unlike the header words; e.g. record 3 starts at byte 6 + 24 = 30.
				int _code=((TextData[(iHalf<<3)+6] & 0x00ff)<<8);
				_code |= (TextData[(iHalf<<3)+7] & 0x00ff);

				if(_code == iCode)
					return iHalf;
				else
				if(_code < iCode)
					iTop = iHalf + 1;
				else
					iBot = iHalf - 1;
			}
			return -1;

	}

	public void	DrawImageFlash(GL10 _gl,int page,int count)
	{
			if(count >0)
			{
				_vertexBuffer[page].put(_vertex[page]);
				_vertexBuffer[page].position(0);
				_coordBuffer[page].put(_coord[page]);
				_coordBuffer[page].position(0);
				// count is in floats, and halving it gives the vertex count because each vertex
				// has 2 components.
				DrawImage(_gl,_vertexBuffer[page],_coordBuffer[page],count>>1,GL10.GL_TRIANGLES);
			}
	}

	public void	DrawStringImageFlash(GL10 _gl,int page)
	{
			// Modulate mode tints glyph texels with the current color, so SetColor before a flush
			// sets the text color.
			_gl.glTexEnvf(GL10.GL_TEXTURE_ENV,GL10.GL_TEXTURE_ENV_MODE,GL10.GL_MODULATE);

			if(iTextCount[page] >0)
			{
			int iImageNo = ImageIndex[14]+page;
			int		iID = bmp[iImageNo].GetImage();

			// The last bound texture id is cached to skip redundant binds. It must be reset if
			// another path binds textures directly.
			if(iBindID != iID)
			{
				_gl.glBindTexture(GL10.GL_TEXTURE_2D,iID);
				iBindID = iID;
			}

				_vertexBuffer[page].put(_vertex[page]);
				_vertexBuffer[page].position(0);
				_coordBuffer[page].put(_coord[page]);
				_coordBuffer[page].position(0);
				DrawImage(_gl,_vertexBuffer[page],_coordBuffer[page],iTextCount[page]>>1,GL10.GL_TRIANGLES);
			}

		// The count is cleared even when nothing was drawn, so the next string starts at offset 0.
		iTextCount[page] = 0;

	}

	public void	DrawStringImageFlash(GL10 _gl)
	{
			_gl.glTexEnvf(GL10.GL_TEXTURE_ENV,GL10.GL_TEXTURE_ENV_MODE,GL10.GL_MODULATE);

			for(int i=0 ; i<3 ; i++)
			{
				if(iTextCount[i] >0)
				{
			int iImageNo = ImageIndex[14]+i;
			int		iID = bmp[iImageNo].GetImage();

			if(iBindID != iID)
			{
				_gl.glBindTexture(GL10.GL_TEXTURE_2D,iID);
				iBindID = iID;
			}

					_vertexBuffer[i].put(_vertex[i]);
					_vertexBuffer[i].position(0);
					_coordBuffer[i].put(_coord[i]);
					_coordBuffer[i].position(0);
					DrawImage(_gl,_vertexBuffer[i],_coordBuffer[i],iTextCount[i]>>1,GL10.GL_TRIANGLES);
				}
			}

		iTextCount[0] = 0;
		iTextCount[1] = 0;
		iTextCount[2] = 0;

	}

	public void DrawStringImageSJIS(GL10 _gl,byte[]sjis_data,int end,int start,int basex,int basey,int drawlen)
	{
		int		 x;
		int		 y,page,index;
		int		iCode = 0;
		float	ix,iy;
		float	iw,ih;
		boolean		b2Byte=false;
		int			size;

		x = basex;
		y = basey;

		int ww=16;
	int fontsize = this.GetTextData_FontSize(0);
	// Glyph cell size in texture units comes from page 0's width and is used for every page, so
	// all pages are assumed to share that width.
	float dw = (float)fontsize / bmp[ImageIndex[14]].GetWidth();

		iw = dw;
		ih = dw;

		for(int i=0;i<end;i++)
		{
			// The byte at index drawlen is still drawn, so up to drawlen + 1 bytes are consumed.
			if(i > drawlen)break;
			if(sjis_data!=null)
			if(sjis_data.length<i)break;

			int iData = sjis_data[start+i] & 0x000000ff;

			// A line feed moves to the next 16-pixel row and drops any half-read two-byte code.
			if(iData == 10)
			{
				x = basex;
				y += 16;
				b2Byte=false;
				continue;
			}

			if(b2Byte == false)
			{
				if(Check2Byte(iData) == true)
				{
					// A lead byte only starts the code. The next byte is ORed into the low 8 bits
					// before lookup.
					iCode = (iData & 0x000000ff)<<8;
					b2Byte = true;
					continue;
				}
				else
				{
					iCode =iData;
				}
			}
			else
			{
				iCode |= iData;
			}
			b2Byte=false; //コードを上位下位で２バイトになっている場合

			index=this.GetTextImageIndex(0,iCode);

			size =this. GetTextData_FontSize(0);

			if(index >=0)
			{
				// The page, x and y fields follow the code at offsets 8, 10 and 12 of the record,
				// each little-endian and sign-extended through the short cast.
				page = (short)(TextData[8+(index<<3)] & 0xff | (TextData[9+(index<<3)] & 0xff)<<8);
				ix = (float)(short)(TextData[10+(index<<3)] & 0xff | (TextData[11+(index<<3)] & 0xff)<<8);
				// Pixel offsets become texture coordinates by dividing by the page bitmap size,
				// e.g. 64 on a 256-wide page gives 0.25.
				ix /= bmp[ImageIndex[14]+page].GetWidth();

				iy = (float)(short)(TextData[12+(index<<3)] & 0xff | (TextData[13+(index<<3)] & 0xff)<<8);
				iy /= bmp[ImageIndex[14]+page].GetHeight();

				iTextCount[page] += SetVertex(0,page,iTextCount[page],
											x,y,size,size,
											ix,iy,iw,ih);

				// Each glyph adds 12 floats, so 240 floats is 20 glyphs or 120 vertices. The page
				// is drawn and its count reset before the arrays can overrun.
				if(iTextCount[page] >= 240)
				{
					DrawStringImageFlash(_gl,page);
				}
			}

			// Half-width kana advance by 8 pixels and every other code by 16, whatever the font
			// size in the header.
			if(CheckHalfKana(iCode))
				x+=ww/2;
			else
				x+=ww;
		}
	}

	public boolean	SetTextImage(int page)
	{
			boolean		bRet = false;

		try
		{
			if(TextData==null)
			{
				TextData = ReadData_ResBin(0,"textimage");
			}

			// Header word 0 counts the glyph pages; page i is loaded from the resource with i
			// appended as a two-digit suffix, and only when its texture is not yet created.
			int page_all =  (short)(TextData[0] & 0xff | (TextData[1] & 0xff)<<8);

			for(int i=0 ; i<page_all ; i++)
			{
				int iImageNo = ImageIndex[14]+i;

				if(bmp[iImageNo].GetImage() == -1)
				{
					byte[] Data2 =  ReadData_ResBin(0,"textimage"+InttoString(2,i));
					bmp[iImageNo].loadTexture(_gl,Data2);
				}
			}

			bRet = true;

		}catch(Exception e){}
		return bRet;
	}

	public void	ReleaseTextImage()
	{
		bInitText = false;

		TextData = null;
	}

	public void startBrowser(int dummy,String url)
	{
		bSkipRun = false;

		Uri uri = Uri.parse(url);

		if(iWebIntent != null)
			iWebIntent = null;

		iWebIntent = new Intent(Intent.ACTION_VIEW,uri);

		Activity activity;
		activity =(Activity)getContext();
		activity.startActivity(iWebIntent);
	};


	private void writeDataFile(String filename, byte[] byteArray) throws Exception {
		OutputStream out = null;
		try {
			 out = getContext().openFileOutput(filename,Context.MODE_PRIVATE);
			 out.write(byteArray,0,byteArray.length);
			 out.close();
		}catch(Exception e) {
			if(out != null) {
				try{out.close();}catch(Exception e2){}
			}
			throw e;
		}
	}

	private void writeDataFile(String filename, byte[] byteArray,int Ofs,int len,int adrs) throws Exception {

		RandomAccessFile out = null;
		int ChkLen = Ofs+len;

		try {

			// The length is clipped to the bytes left after Ofs. A zero or negative result writes
			// nothing.
			if(ChkLen > byteArray.length)
			{
				len = byteArray.length - Ofs;
			}

			if(len <=0)return;

			String csFilePath = getContext().getFileStreamPath(filename).getPath();

			out = new RandomAccessFile(csFilePath,"rw");

			// Writing starts at byte offset adrs inside the existing file, overwriting bytes in
			// place and extending the file only when it passes the end.
			out.seek(adrs);

			for(int i=0 ; i<len ; i++)
			{
				out.writeByte(byteArray[Ofs+i]);
			}

			out.close();

		}catch(Exception e) {
			if(out != null) {
				try{out.close();}catch(Exception e2){}
			}
				throw e;
		}
	}

	private byte[] readDataFile(String filename) {
		byte[] buf = null;
		InputStream in = null;
		try {

			 Context context = getContext();
			 in = context.openFileInput(filename);
			 // available() is taken as the whole file length. An empty file gives null, the same
			 // as a read failure.
			 int len = in.available();
			 if(len > 0) {
				 buf = new byte[len];
				 in.read(buf);
			 }
			 in.close();
		 }catch(Exception e) {
			buf = null;
			if(in != null) {
				try{in.close();}catch(Exception e2){}
			}
		 }
		 return buf;
	}

	private byte[] readDataRaw(String filename) throws Exception {
		byte[] buf = null;
		InputStream in = null;
		try {
			 int ID;

			 ID = Integer.parseInt(ResourceMiner.getInstance().
					getFieldValue("raw", filename).toString());

			 Context context = getContext();
			 Resources res = context.getResources();
			 in = res.openRawResource(ID);
			 int len = in.available();
			 if(len > 0) {
				 buf = new byte[len];
				 in.read(buf);
			 }
			 in.close();
		 }catch(Exception e) {
			if(in != null) {
				try{in.close();}catch(Exception e2){}
			}
			 throw e;
		 }
		 return buf;
	}

	public IntBuffer makeIntBuffer(int[] arr) {
		// Direct buffers in native byte order are needed for GL to read the data. The position is
		// reset to 0 so GL reads from the start.
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		IntBuffer vertexBuf = bb.asIntBuffer();
		vertexBuf.put(arr);
		vertexBuf.position(0);
		return vertexBuf;
	}

	public ShortBuffer makeShortBuffer(short[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 2);
		bb.order(ByteOrder.nativeOrder());
		ShortBuffer vertexBuf = bb.asShortBuffer();
		vertexBuf.put(arr);
		vertexBuf.position(0);
		return vertexBuf;
	}

	public FloatBuffer makeFloatBuffer(float[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuf = bb.asFloatBuffer();
		vertexBuf.put(arr);
		vertexBuf.position(0);
		return vertexBuf;
	}

// Float-buffer helper, vibration control, and a nested sound-pool wrapper
// that loads and plays sound effects.
    /** FloatBuffer作成 */
    public FloatBuffer makeFloatBuffer(float[] pos,int size){
        //頂点座標の配列をバッファに格納
        ByteBuffer bb = ByteBuffer.allocateDirect(size * 4);    //byte型は1バイト、short型は2バイト、int型、float型は4バイト、double型、long型は8バイト
        // Native order lets GL read the floats directly; size counts floats, so 3 vertices of xyz
        // need size 9, or 36 bytes.
        bb.order(ByteOrder.nativeOrder());  //バイトオーダーの設定
        FloatBuffer fb = bb.asFloatBuffer();    //byteバッファをfloatバッファに変換
        fb.put(pos);    //頂点座標を格納
        ((Buffer) fb).position(0);     //読み込み開始位置の設定

        return fb;
    }

    /**    バイブレーター設定
    *    @param ms バイブレーター実行時間
    */
    public void SetVibrator(int ms){
        //バイブレータ初期化
        if(vibrator == null){
            // This cast requires the view's context to be an Activity.
            vibrator = (Vibrator)((Activity)this.getContext()).getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Durations below 10 ms are raised to 10.
        if(ms < 10){ ms = 10;}  //バイブ時間は最低10ms

        vibrator.vibrate(ms);    //バイブレーター実行;
    }


    /** サウンド再生処理クラス */
    public class soundData{
        // 同時再生限度数
        public static final int SE_MAX = 40;
        // サウンドプール
        private SoundPool soundPool = null;
        // サウンドプールに登録＋管理するサウンドデータ
        private HashMap<Integer, Integer> soundPoolMap = null;
        // サウンドプールに登録するサウンドデータ個数
        private int sound_count = 0;
        // 再生中の音声ID
        private int play_id = -1;
        // 再生優先度
        private int prio = 0;

        /** コンストラクタ */
        public soundData(){
            sound_count = 0;
        }

        /** 効果音ロード関数 */
        public void load(Context _context,String sound_name){
            // Any failure, including a name with no raw resource, is only logged; sound_count is
            // not advanced, so later sounds keep contiguous indexes.
            try{
                //サウンドファイルIDをリソースマイナーから取得
                int ID = Integer.parseInt(ResourceMiner.getInstance().getFieldValue("raw",sound_name).toString());
                if(soundPool == null){
                    soundPool = new SoundPool(SE_MAX,AudioManager.STREAM_MUSIC,100);
                }
                //サウンドプールマップ生成＆登録
                if(soundPoolMap == null){
                    soundPoolMap = new HashMap<Integer, Integer>();
                }
                // Each sound gets the next index as its key, starting at 0 in load order, so
                // play() callers must pass that load index, not the resource ID.
                soundPoolMap.put(Integer.valueOf(sound_count),Integer.valueOf(soundPool.load(_context,ID,1)));
                sound_count++;
            }catch (Exception e){
                System.out.println("soundPool["+sound_count+"]:失敗="+e);
            }

        }

        /** サウンド破棄 */
        public void dispose(){
            // Calling dispose twice, or before any load, fails because soundPool and soundPoolMap
            // are still null.
            soundPool.release();
            soundPool = null;
            soundPoolMap.clear();
            soundPoolMap = null;
            play_id = -1;
        }

        /** サウンド再生 */
        public void play(int sound_id,float volume){
            if(soundPool != null) {
                // play_id keeps only the stream ID of the latest call; an index that was never
                // loaded gives a null from the map and fails on unboxing.
                play_id = soundPool.play(soundPoolMap.get(Integer.valueOf(sound_id)), volume, volume, 1, 0, 1.0f);
            }
        }

        /** 再生IDのリセット */
        public void stop(){
            // This only clears play_id; the sound that is already playing is not stopped.
            if(soundPool != null) {
                if(play_id != -1) {
                    play_id = -1;
                }
            }
        }

    } //soundData

}
