package com.me.games.eternalcrest;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;

/**
 * Renders the menu lists with one task control block, tcbNow. Its _work[17] is the first visible
 * row, _work[18] is the selected row and _work[19] is the row last drawn. A value of -1 in
 * _work[19] forces a full redraw on the next frame and also blocks touch handling for that frame.
 */
public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

	static int iWaitItemWindow;

	public static byte[][] pBinaryData; // 全データ群
	static TCB tcbNow;
	static int iScreenOffsetX;
	static int iScreenOffsetY;
	static int[] iTouchPushX = new int[5];
	static int[] iTouchPushY = new int[5];
	// アクセサリ所持数
	static byte[] iAccessorieCnt;
	// アクセサリ所持
	static int[] iAccessorieCntBuf;
	static byte[] bAccessorieCntBufType;
	static int iRpgMoney;
	static int iAccessorieCntMAX; // 所持アイテムの数
	static int iSelectItemNo;
	static int iSelectItemNoNow;
	static int iSelectItemType;

	static int[][] iStatus;
	// リフレッシュ要求
	static int iListItemReflesh;
	// ロック
	static int iListItemLock;
	static int[] iTelepo;
	static byte[] iRpgItem;
	static byte[] iRpgCreast;
	static int[][] iRpgPutAccessorie;
	static int iSelectMagicMp;
	private MediaPlayer mp = null;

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

}
