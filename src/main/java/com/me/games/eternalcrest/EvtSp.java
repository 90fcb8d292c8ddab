package com.me.games.eternalcrest;

/**
 * イベント(プレイヤーを含む)の状態.<br>
 * 配列の長さは RPG_EventSuspend / RPG_EventResume が写す数に合わせる。
 */
public class EvtSp {
	int iNo;						// イベント番号
	int iXpos, iYpos;				// 座標
	int iState;						// 状態フラグ
	int iDirection;					// 向き
	int bMapHit;
	int iHitW, iHitH, iHitXOff, iHitYOff;	// 当たり判定
	int[] iActStatus = new int[14];	// 実行中の命令の引数
	int[] iActWork = new int[18];	// 命令のワーク
	int[] iWork = new int[5];

	// イベントデータ
	int iEvtAdrPage;
	int iEvtDataNo;
	int iEvtPageNo;
	int iEvtPageMax;
	int iEvtManejerType;			// 実行中のリスト(0 常時,1 話す,2 触れる)
	int iEvtNowPos;
	int iEvtNowAdr;
	int iEvtLocalPross;				// 命令の進行(0 開始,1 実行中,2 終了)
	/**
	 * Three entries, one for each list kind iEvtManejerType names.
	 */
	int[] iEvtAdrManejer = new int[3];
	int[] iEvtPageEventMax = new int[3];

	// 移動スプライト
	int iMCharNo, iMCharNoBuf;
	int iMActionNo;
	int[] iMDirection = new int[4];
	int[] iMWork = new int[4];
}
