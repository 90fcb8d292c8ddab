package com.me.games.eternalcrest;

/**
 * タスク制御ブロック.<br>
 * _TaskMake がストックから取り出し、TaskRun が prio 順に md を Game(md) へ渡す。
 */
public class TCB {
	int md;							// 処理番号
	int lp;							// ループカウンタ
	int prio;						// 優先度(リストは昇順)
	int skip;						// 残りスキップフレーム数
	boolean act;					// false で TaskRun が外す
	TCB next;						// 次のタスク
	TCB mother;						// 作成したタスク
	ObjReq obj;						// 表示物
	int wFlag;						// タスクフラグ
	/**
	 * Fields start as Java defaults: act false, no links, work all 0.
	 */
	int[] _work = new int[24];		// 汎用ワーク
}
