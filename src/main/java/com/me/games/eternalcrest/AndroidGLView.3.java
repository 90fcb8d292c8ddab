package com.me.games.eternalcrest;

import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

	static long iPlayTime,iStartTime;

	static byte[] ConfigData = new byte[26080];
	static public byte[][][] pSprite;
	static public byte[][]   pBinaryData;
	
	static ObjReq objExec;

	soundData sdd = null;
	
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

	//TextBuf
    static int[] iSceneTextCounter = new int[32];
    static int[] iSceneTextLength = new int[32];
    static byte[][] cSceneTextBuf;
    static public char[][] cSceneText;
    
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
    	int keta=100000,modify=num;
    	boolean ret=false;
    	int cnt=0,work;

    	if(num!=0){
    		// append decimal digits, skipping leading zeros
    		for(int i=0;i<7;i++){
    			work=(modify/keta);
    			modify=modify%keta;
    			// Leading zeros are skipped until the first nonzero digit; zeros after it are
    			// kept, so 1005 gives "1005".
    			if(work==0 && !ret){
    				
    			}else{
    				int iData = (int) (work+(int)'0');
    				SceneTextAppend(0, buf, iData);
    				ret=true;
    				cnt++;
    			}
    			keta/=10;
    			if(keta==0)break;
    			
    		}
    	}else{
    		int iData = (int) ((int)'0');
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
		TCB t=TableSpriteBase(0,tp,op,binno,page,row,x,y,0,0);
		return t;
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
    
}
