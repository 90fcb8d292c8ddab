/*
 * Runs an Android game screen that hosts an AndroidGLView and keeps a launch counter in private
 * preferences. onCreate reads the counter, lowers it by one, writes it back and starts the game.
 * onActivityResult handles the outcome reported by another activity: it either resets the counter
 * to 10 and starts the game again or shows an error dialog. Lifecycle, low-memory and key events
 * are passed on to the view while it exists. The dialog's button is routed back through onClick,
 * which closes the activity.
 */
package com.me.games.eternalcrest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Implements the dialog click listener itself, so every error dialog built in onActivityResult
 * reports its button press to this activity's onClick.
 */
public class eternalcrest extends Activity implements DialogInterface.OnClickListener {

	// ゲームシーン設定用 OpenGL ES表示用サーフェイス
	private AndroidGLView mGLSurfaceView = null;

	// クリック時に参照できるようにするthisの補完領域
	private final eternalcrest self = this;

	// インスタンス用
	private Context _context = null;
	
	// 認証回数保持
	private int count = 0;
	/**
	 * Last resultCode seen by onActivityResult and read later by onClick; it stays -1 until a
	 * result arrives.
	 */
	private int _resultCode = -1;

	/**
	 * ゲーム開始処理.<br>
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature below runs before startGame calls setContentView, as Android
		// requires. The local count hides the field of the same name. For example, a stored 15 is
		// capped to 10 by loadData, decremented and saved as 9; with nothing stored, loadData
		// gives 0, so -1 is saved.
		super.onCreate(savedInstanceState);

		// スリープモード移行不可能設定
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// フルスクリーン表示設定
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//タイトルを表示させない
		requestWindowFeature( Window.FEATURE_NO_TITLE );

		// インスタンス保存
		_context = this;

		// 保存データを読み込み
		int count = this.loadData();
		
		// カウントダウン
		--count;
		
		// データを保存
		this.saveData(count);
		
		// ゲームをスタートする
		this.startGame();
	}

	/**
	 * 初期処理終了.<br>
	 */
	@Override
	protected void onStart() {
		super.onStart();
		return;
	}

	/**
	 * 復帰時処理安全処理.<br>
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		// 親コンポーネントにBackGround復帰を通知
		if (mGLSurfaceView != null) {
			// Runs when returning from the stopped state; onResume follows, so the view gets
			// Restart and then Resume.
			mGLSurfaceView.Restart();
		}

		return;
	}

	/**
	 * BackGround移行時処理.<br>
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// 親コンポーネントにBackGround遷移を通知
		if (mGLSurfaceView != null) {
			mGLSurfaceView.Pause();
		}

		return;
	}

	/**
	 * 破棄時処理安全処理.<br>
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 親コンポーネントに終了を通知
		if (mGLSurfaceView != null) {
			mGLSurfaceView.Dispose();
		}

		// スリープモード移行不可能設定を解除
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 参照解放
		mGLSurfaceView = null;

		return;
	}

	/**
	 * BackGround移行時処理.<br>
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// 親コンポーネントにBackGround遷移を通知
		if (mGLSurfaceView != null) {
			// onPause has already run by this point, so a stopped activity sends Pause to the view
			// twice.
			mGLSurfaceView.Pause();
		}

		return;
	}

	/**
	 * アプリケーション再開時処理安全処理.<br>
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 親コンポーネントにアプリケーション再開を通知
		if (mGLSurfaceView != null) {
			mGLSurfaceView.Resume();
		}

		return;
	}

	/**
	 * 低メモリ時処理.<br>
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();

		// 親コンポーネントに低メモリを通知
		if (mGLSurfaceView != null) {
			mGLSurfaceView.LowMemory();
		}

		return;
	}

	/**
	 * 戻る、メニューキー処理処理.<br>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDefence = false;

		// Back and Menu are consumed by returning true, so the system's default back handling does
		// not finish the activity; ending the game is left to the view's AppEnd.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			if (mGLSurfaceView != null) {
				// ゲームを終わらせる
				mGLSurfaceView.AppEnd();
			}
			// デフォルト処理済を表記
			isDefence = true;
			break;

		default:
			isDefence = super.onKeyDown(keyCode, event);
			break;
		}
		
		return isDefence;
	}

	/**
	 * ゲームスタートを作成する.<br>
	 */
	private void startGame(){
		// OpenGL ES表示用サーフェイス生成
		this.mGLSurfaceView = new AndroidGLView(this._context);
// Create runs before setContentView attaches the view to the window.
this.mGLSurfaceView.Create();
		// Viewを生成
		this.setContentView(this.mGLSurfaceView);
		
	}
	
	/**
	 * データを保存する.<br>
	 * 
	 * @param num 保存する回数
	 */
	private void saveData(int num){
		try{
			// 保存準備
			String _value = String.valueOf(num);
			SharedPreferences _pref = this.getSharedPreferences("userdata",MODE_PRIVATE);
			SharedPreferences.Editor editor = _pref.edit();

			// 保存処理
			editor.putString("count", _value);
			// commit writes synchronously. Any exception is swallowed, which leaves the earlier
			// stored value in place.
			editor.commit();
			
		}catch(Exception ex){
		}
	}

	
	/**
	 * データをロードする.<br>
	 * @return 保存された回数（最大10）
	 */
	private int loadData(){

		int count = 0;
		try{
			// 保存データ読み込み準備
			SharedPreferences _pref = this.getSharedPreferences("userdata", MODE_PRIVATE);
			
			// データを読み込み
			String _value = _pref.getString("count", "");
			// A missing key yields the default string, and that string or any non-numeric text
			// makes parseInt throw; the catch then leaves count at 0. Values of 10 or less pass
			// through unchanged, including negatives.
			count = Integer.parseInt(_value);

			
			// 上限を10に制限
			if(count > 10){
				count = 10;
			}
		}catch(Exception ex){
		}
		
		return count;
	}

	/***
	 * 認証処理が終わった際の処理.<br>
	 * 
	 * requestCode = 要求処理<br>
	 * data の "common" = 0 の場合に認証成功、12 の場合にバージョン違い、-1 の場合に終了<br>
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		_resultCode = resultCode;
		// A missing "common" extra reads as 0. A value of -1 finishes the activity before
		// resultCode is examined.
		int common_code = data.getIntExtra("common", 0);	
		if(-1 == common_code){
			this.finish();
			return;
		}
		
		switch(resultCode){
		case 0 :
			if(common_code == 0){
				// Sets the field, not a local variable, so 10 is stored and the next onCreate
				// saves 9.
				this.count = 10;
				this.saveData(count);
				this.startGame();
			}
			else if(common_code == 12){
				
				// 認証エラー表示
				AlertDialog.Builder ab =new AlertDialog.Builder(this.self);
				// The button listener is this activity, so pressing 終了 lands in onClick.
				ab.setTitle("認証エラー");
				ab.setMessage("アプリのバージョンが違います");
				ab.setPositiveButton("終了", this.self);
				ab.create();
				ab.show();
			}
			else{
				// 認証エラー表示
				AlertDialog.Builder ab =new AlertDialog.Builder(this.self);
				ab.setTitle("認証エラー");
				ab.setMessage("認証に失敗しました");
				ab.setPositiveButton("終了", this.self);
				ab.create();
				ab.show();
			}
			break;
		// resultCode 1 always shows the failure message, whatever common_code holds.
		case 1 :
			{
				// 認証エラー表示
				AlertDialog.Builder ab =new AlertDialog.Builder(this.self);
				ab.setTitle("認証エラー");
				ab.setMessage("認証に失敗しました");
				ab.setPositiveButton("終了", this.self);
				ab.create();
				ab.show();
			}
			break;
		case 2 :
			if(common_code == 12){
				
				// 認証エラー表示
				AlertDialog.Builder ab =new AlertDialog.Builder(this.self);
				ab.setTitle("認証エラー");
				ab.setMessage("アプリのバージョンが違います");
				ab.setPositiveButton("終了", this.self);
				ab.create();
				ab.show();
			}
			else{
				// 認証エラー表示
				AlertDialog.Builder ab =new AlertDialog.Builder(this.self);
				ab.setTitle("認証エラー");
				ab.setMessage("認証に失敗しました");
				ab.setPositiveButton("終了", this.self);
				ab.create();
				ab.show();
			}
			break;
		
		default:
			// 認証エラー表示
			AlertDialog.Builder ab =new AlertDialog.Builder(this.self);
			ab.setTitle("認証エラー");
			ab.setMessage("認証に失敗しました");
			ab.setPositiveButton("終了", this.self);
			ab.create();
			ab.show();
			break;
		}
		
	}

	/***
	 * ダイアログが終了したことを通知.<br>
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		if(DialogInterface.BUTTON_POSITIVE == which){

			// Both branches finish the activity, so any resultCode leads to closing once the
			// positive button is pressed.
			switch(this._resultCode){
			case 1:
				// 終了とみなす
				this.self.finish();
				break;
			default:
				// 終了とみなす
				this.self.finish();
				break;
			}
		}
	}
}
