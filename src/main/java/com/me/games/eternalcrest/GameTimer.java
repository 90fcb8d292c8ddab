/*
 * Holds a frame interval in milliseconds, set once at construction.
 */
package com.me.games.eternalcrest;

/**
 * フレームタイマー.<br>
 * 間隔(ms)を保持するだけで、呼ばれる処理はない。
 */
public class GameTimer {
	int iInterval;

	public GameTimer(int interval) {
		iInterval = interval;
	}
}
