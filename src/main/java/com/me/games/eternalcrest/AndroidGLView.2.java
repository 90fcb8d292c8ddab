package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;
import javax.microedition.khronos.opengles.GL10;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

	//ファイル読み込み用
	public static byte[] pSceneData = null;	//ロード用
	public static byte[] pSceneTextData = null;//ロード用

	public static byte[][][] pSprite;
	static byte[] ConfigData = new byte[26080];
	static public int iObjNum;

	private static AndroidGLTexture[] bmp;
	// 画像種別ごとのファイル数
	final int[] DefaultImageFiles = { 1, 1, 37, 2, 13, 8, 10, 90, 80, 22, 6, 60, 15, 3, 3, 1 };

	GL10 _gl = null;

	static int[] ImageIndex = new int[16];

	static int iBinDataPos;
	static int iBinDataLength;

	static int iVibration;

	private static ObjReq O_stx;
	private static ObjReq pObjReqBuffer;

	static TCB tcbNow;

	static byte[] SceneCmnFlags = new byte[16];
	static int[] SceneCmnValue = new int[8];
	static byte[] SceneFlags = new byte[200];
	static int[] SceneValue = new int[128];

	static int iReqSENo;
    static boolean bResume;
    static boolean bResumeLoad;
    static int		iPlayBGMNo;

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


	static ObjReq objExec;
	static byte[]	pEffect;		// 画面効果のデータ
	static int		iSpriteBufNo;	// 読み込んだスプライトの番号
	static byte[] 	pSpriteBuf;		// 読み込んだスプライトの内容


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
	    iPlayBGMNo		= 0;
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
			bgm_no = (no-1)*1;
			// The same BGM is not restarted when requested again.
			if(iPlayBGMNo != bgm_no){
				BgmStop(0);
				iPlayBGMNo = bgm_no;
				iPlayBGMNo = bgm_no;
				BgmPlay(0,iPlayBGMNo);
			}
		}
	}

	public void ResumeBGM(int iDummy){
		// A negative iPlayBGMNo means nothing is playing, so there is nothing to resume.
		if(iPlayBGMNo >= 0){
			BgmStop(0);
			iPlayBGMNo = iPlayBGMNo;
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

	static int	iLoadSize;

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
		byte[] temp;
		// Any exception (short file, bad index, bad size) returns null, and iLoadSize then keeps
		// its previous value.
		try {
			temp = ReadData_ResBin(0,path);

			dataCount &= 0x0000;
			dataCount |= (temp[0] & 0xFF) << 0;
			dataCount |= (temp[1] & 0xFF) << 8;

			pos = (no << 3) + 2;
			dataPos &= 0x00000000;
			dataPos |= (temp[pos + 0] & 0xFF) << 0;
			dataPos |= (temp[pos + 1] & 0xFF) << 8;
			dataPos |= (temp[pos + 2] & 0xFF) << 16;
			dataPos |= (temp[pos + 3] & 0xFF) << 24;
			dataSize &= 0x00000000;
			dataSize |= (temp[pos + 4] & 0xFF) << 0;
			dataSize |= (temp[pos + 5] & 0xFF) << 8;
			dataSize |= (temp[pos + 6] & 0xFF) << 16;
			dataSize |= (temp[pos + 7] & 0xFF) << 24;

			// Pack layout: a 16-bit little-endian entry count, then 8 bytes per entry (32-bit
			// offset, 32-bit size), then the data. Offsets count from the end of that table; with
			// 3 entries, data starts at byte 2 + 3*8 = 26.
			pos = (dataCount << 3) + 2 + dataPos;

			// サイズ分の領域を確保
			buf = new byte[dataSize];

			// 指定パックだけ取り出す
			System.arraycopy(temp, pos, buf, 0, dataSize);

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

}
