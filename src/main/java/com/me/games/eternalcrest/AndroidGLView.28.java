package com.me.games.eternalcrest;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

// Float-buffer helper, vibration control, and a nested sound-pool wrapper
// that loads and plays sound effects.
public class AndroidGLView extends GLSurfaceView implements Renderer{
    /** コンテキスト設定 */
    Context _context = null;

    /** Vibrator */
    Vibrator vibrator = null;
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

} //AndroidGLView
