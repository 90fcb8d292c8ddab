package com.me.games.eternalcrest;

/**
 * 表示物.<br>
 * GetNewObj が O_stx の空きリストから取り出し、DrawExec が prio 順に描く。
 */
public class ObjReq {
	// リスト
	ObjReq next, prev;				// 使用中/空きリストの前後
	ObjReq parent;					// 親(リンク元)
	/**
	 * lnk and LinkData have nine slots each; iLinkNum must stay within them.
	 */
	ObjReq[] lnk = new ObjReq[9];	// リンク(子)
	int[] LinkData = new int[9];
	int iLinkNum;					// 使用中のリンク数

	// 描画
	int x, y;						// 座標
	int offsetx, offsety;			// 座標補正
	int prio;						// 深度
	int pal;						// 色
	int img;						// 画像番号
	int imgx, imgy, imgw, imgh;		// 画像の切り出し
	int acttype;					// 動作パターン
	int ano;						// 動作テーブル
	int iAlpha;
	int iFlags;
	int iTaskPrio;
	int iDrawFlag;
	int iActPrio;
	int wActFlag;
	int wObjFlag;
	int iEventNo;
	int iDataOffset;

	// スプライトのアクション
	int iSprProjNo;					// プロジェクト番号
	int iSprDataNo;					// データ番号
	int iSprActionNo;				// アクション番号
	int iSprActionFrameMax;
	int iSprActionPartsMax;
	int iSprActionFrame;
	int iSprActionFrameWait;
	int iSprActionFrameCnt;
	int iSprActionLoop;
	int iSprActionLoopCnt;
	int iSprActionEnd;
	int iSprAdrAction;				// アクションのアドレス
	int iSprAdrFrame;				// フレームのアドレス
	int iSprActionX, iSprActionY;
	int iSprActionXBase, iSprActionYBase;
	int iSprActionXSpeed, iSprActionYSpeed;
	int iSprActionXSpeedAdd, iSprActionYSpeedAdd;

	/**
	 * Eight general slots, all 0 when created.
	 */
	int[] work = new int[8];		// 汎用ワーク
}
