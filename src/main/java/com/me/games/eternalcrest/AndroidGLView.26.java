package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;
import javax.microedition.khronos.opengles.GL10;

//--------------------------------
// 描画処理スレッド
//--------------------------------
public class AndroidGLView extends GLSurfaceView implements
        GLSurfaceView.Renderer {

    // 画像番号テーブル
    static int[] ImageIndex = new int[16];
    static boolean bTaskSkip;
    static boolean bDrawSkip; // 描画処理を行うかどうか
    // 描画用オブジェクトリスト
    // リクエスト数
    public static int iObjNum;
    static byte[][] cSceneTextBuf;
    static int[] iSceneTextCounter = new int[8 * 4]; // リクエストで使用する文字列の長さ
    // スプライトイメージ
    // まずはプロジェクト番号
    // 次に画像番号
    public static byte[][][] pSprite;
    public static byte[][] pBinaryData;
    // マップイメージ
    public static byte[][] pMapData; // マップ・ブロック
    // マップ管理用
    static int iMapClipChipWidth;         // 下地表示の領域
    static int iMapOffsetX;               // 下地表示のXオフセット
    // マップデータの各ポインター情報を保持する。
    static int[] iMapDataX;       // マップX軸サイズ
    static int[] iMapDataY;       // マップY軸サイズ
    static int[] iMapDataTrans;     // 透過フラグ
    static int[][] iMapDataDrawType;       // 下地の種類
    static int[][] iMapDataDrawX;       // 始点のｘ座標
    static int[][] iMapDataDrawY;       // 始点のｙ座標
    static int[][] iMapDataImageNo;   // 下地画像のイメージ
    static int[][] iMapDataPosLayer;       // ブロックアドレス
    static int[] iMapDataPosStatus; // 字形状ステータス
    // マップ下地座標
    static int[] iMapX;
    static int[] iMapY;
    static int[] iMapLX;
    static int[] iMapLY;
    // エフェクトイメージ
    static byte[] pEffect;
    // リクエスト用
    private static ObjReq pObjReqBuffer;
    private static ObjReq[] ObjSortTable;
    private static int iDrawObjNum;
    // ビットマップ用
    private static AndroidGLTexture[] bmp;        // ビットマップ情報
    boolean bInitText = false;
    // 描画位置OFFSET用
    private static int iDrawXOffset;
    private static int iDrawYOffset;
    // 画面サイズ
    static int iScreenOffsetX;
    static int iScreenScalWidth;
    static int iScreenScalHeight;
    int iBindID = -1;
    float[][] _vertex = new float[3][];
    float[][] _coord = new float[3][];
    int[] iTextCount = new int[3];
    byte[] TextData = null;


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
            ObjReq r = pSort = ObjSortTable[na];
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
                                int iImageLen = (short) ((((data[iPos + 1 + 1]) & 0xFF) << 8)
                                        | ((data[iPos + 1]) & 0xFF));


                                //まず画像を読み込み
                                if (AndroidGLView.bmp[iImageNo + iImageLen].GetImage() == -1) {
                                    Sprite_SetImage(page,
                                            r.iSprProjNo, iImageLen);
                                    gl.glBindTexture(GL10.GL_TEXTURE_2D, iBindID);
                                }


                                //画像がない場合は描画しない
                                if (AndroidGLView.bmp[iImageNo + iImageLen].GetImage() != -1) {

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
                                            float iBackU = (float)rectX / bmp[iImageNo + iImageLen].GetWidth();
                                            float iBackV = (float)rectY / bmp[iImageNo + iImageLen].GetHeight();
                                            float iBackW = (float)rectW / bmp[iImageNo + iImageLen].GetWidth();
                                            float iBackH = (float)rectH / bmp[iImageNo + iImageLen].GetHeight();


                                            // バインドIDを調べる
                                            int BindID = AndroidGLView.bmp[iImageNo + iImageLen].GetImage();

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
                        rect_y = (int) (short) (((data[iPos + 20 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 20]) & 0xFF);
                        _coord[page][coordidx++] = (float) rect_x / bmp[iImageNo + iImageNoOff].GetWidth();
                        _coord[page][coordidx++] = (float) rect_y / bmp[iImageNo + iImageNoOff].GetHeight();

                        rect_x = (int) (short) (((data[iPos + 22 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 22]) & 0xFF);
                        rect_y = (int) (short) (((data[iPos + 24 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 24]) & 0xFF);
                        _coord[page][coordidx++] = (float) rect_x / bmp[iImageNo + iImageNoOff].GetWidth();
                        _coord[page][coordidx++] = (float) rect_y / bmp[iImageNo + iImageNoOff].GetHeight();

                        rect_x = (int) (short) (((data[iPos + 26 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 26]) & 0xFF);
                        rect_y = (int) (short) (((data[iPos + 28 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 28]) & 0xFF);
                        _coord[page][coordidx++] = (float) rect_x / bmp[iImageNo + iImageNoOff].GetWidth();
                        _coord[page][coordidx++] = (float) rect_y / bmp[iImageNo + iImageNoOff].GetHeight();

                        rect_x = (int) (short) (((data[iPos + 18 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 18]) & 0xFF);
                        rect_y = (int) (short) (((data[iPos + 20 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 20]) & 0xFF);
                        _coord[page][coordidx++] = (float) rect_x / bmp[iImageNo + iImageNoOff].GetWidth();
                        _coord[page][coordidx++] = (float) rect_y / bmp[iImageNo + iImageNoOff].GetHeight();

                        rect_x = (int) (short) (((data[iPos + 30 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 30]) & 0xFF);
                        rect_y = (int) (short) (((data[iPos + 32 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 32]) & 0xFF);
                        _coord[page][coordidx++] = (float) rect_x / bmp[iImageNo + iImageNoOff].GetWidth();
                        _coord[page][coordidx++] = (float) rect_y / bmp[iImageNo + iImageNoOff].GetHeight();

                        rect_x = (int) (short) (((data[iPos + 26 + 1]) & 0xFF) << 8)
                                | ((data[iPos + 26]) & 0xFF);
                        rect_y = (int) (short) (((data[iPos + 28 + 1]) & 0xFF) << 8)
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
                            float backU = (float)(backW/(float)AndroidGLView.bmp[iImageNo].GetWidth())/backW;
                            float backV = (float)(backH/(float)AndroidGLView.bmp[iImageNo].GetWidth())/backH;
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
}
