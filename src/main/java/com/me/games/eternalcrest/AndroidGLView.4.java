package com.me.games.eternalcrest;

import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer
{
		//データストレージ
	static int iSceneDataPos;
	/**
	 * Raw bytes of the scene pack loaded by Scene_Setup; iSceneDataPos is reset to 0 each time a
	 * new pack is loaded.
	 */
	public static byte[] pSceneData;

	/**
	 * One buffer holds everything: a 1280-byte system area (128*10) followed by four 6200-byte
	 * slots. Slot n starts at 1280+6200*n, so slot 3 (the resume slot) spans 19880 to 26079.
	 */
	static byte[] ConfigData= new byte[128*10+6200*4];
	static byte[] SceneFlags = new byte[200];
	static int SceneValue[]      = new int[128];
	static byte iRpgItem[];
	static byte iRpgCreast[];
	static int iTelepoStatus[];
	static int iRpgMoney;
	static byte iAccessorieCnt[];
	static boolean bRpgItemBack;
	
	static long iPlayTime,iStartTime;
	
	//ステータス
    static EvtSp PlayerStatus;      //アクター状態
    static int iStatus[][];
    static int iMapID,iMapWorldLayer,iMapLocation,iWorldNo;     //現在のマップID 位置
    static int iMyPage;             //主人公のキャラクタID
    static int iRpgPutAccessorie[][],iRpgPutAccessorieResume[][];     //キャラクタ装備
    static byte iRpgItemBack[];
    static int iSetupNo;
    static int iMapPlayAuto;
    
    //セーブ関連
	static int iSaveXpos,iSaveYpos,iSaveSceneNo,iSaveDire,iSaveSuspend,iSaveSuspendXpos,iSaveSuspendYpos;
	static int iBackupHP[],iBackupMP[],iBackupBurst[];  //予備
	
	//eventflag
	static byte bEventFlag[];  //スイッチ的なもの(セーブ)
	static byte bItemListFlag[];       //商品欄表示フラグとか


	/**
	 * Serializes the current game state into slot no, little-endian, then writes only that slot's
	 * 6200 bytes to the file. Each field keeps a fixed offset that SaveData_LoadGame must mirror
	 * exactly; moving one offset breaks existing saves.
	 */
	public int SaveData_SaveGame(int iDummy,int no)//でーた保存(no指定)
	{
 	 	int i,iPos;
 	 	
 	 	// The system area is updated first, but only the slot range is flushed below.
 	 	SaveData_SaveSystem(0,no);

	    // The first 14 bytes of the slot hold seven 16-bit values from iStatus[7]; member records
	    // start at +64.
	    iPos = 128*10+6200*no+0;      //オブジェクトのデータ格納バイト数

	    for(i=0;i<7;i++)
	    {
	    	ConfigData[iPos+2*i] = (byte)      iStatus[7][i];  //挑発とか
	    	ConfigData[iPos+2*i+1] = (byte)((iStatus[7][i]>>8)&0xff);
	    }

	    for(i=0;i<7;i++)
	    {
	    	int ch;
   	    	ch = i;
   	    	
	 	    // Each of the seven members gets a 310-byte record. For example, member 6 starts at
	 	    // 1280+6200*no+64+1860.
	 	    iPos = 128*10+6200*no + 64 + ch*310;

	    	// Values stored in two bytes are truncated to 16 bits and come back sign-extended
	    	// through (short) on load. Values outside -32768..32767 do not survive a round trip.
	    	ConfigData[iPos+4] = (byte)      iStatus[1][ch];
	    	ConfigData[iPos+4+1] = (byte)((iStatus[1][ch]>>8)&0xff);
	    	ConfigData[iPos+8] = (byte)(0xff & iStatus[2][ch]);
	    	ConfigData[iPos+8+1] = (byte)((iStatus[2][ch]>>8)&0xff);
	    	ConfigData[iPos+12] = (byte)(0xff & iStatus[3][ch]);
	    	ConfigData[iPos+12+1] = (byte)((iStatus[3][ch]>>8)&0xff);

	    	ConfigData[iPos+30] = (byte)(0xff & iStatus[5][ch]);
	    	ConfigData[iPos+30+1] = (byte)((iStatus[5][ch]>>8)&0xff);
	    	ConfigData[iPos+30+2] = (byte)((iStatus[5][ch]>>16)&0xff);
	    	ConfigData[iPos+30+3] = (byte)((iStatus[5][ch]>>24)&0xff);

	    	ConfigData[iPos+34] = (byte)      iRpgPutAccessorie[ch][0];
	    	ConfigData[iPos+34+1] = (byte)((iRpgPutAccessorie[ch][0]>>8)&0xff);
	    	ConfigData[iPos+36] = (byte)      iRpgPutAccessorie[ch][1];
	    	ConfigData[iPos+36+1] = (byte)((iRpgPutAccessorie[ch][1]>>8)&0xff);
	    	ConfigData[iPos+38] = (byte)      iRpgPutAccessorie[ch][2];
	    	ConfigData[iPos+38+1] = (byte)((iRpgPutAccessorie[ch][2]>>8)&0xff);
	    	ConfigData[iPos+40] = (byte)      iRpgPutAccessorie[ch][3];
	    	ConfigData[iPos+40+1] = (byte)((iRpgPutAccessorie[ch][3]>>8)&0xff);
	    	

	    	ConfigData[iPos+42] = (byte)      iRpgPutAccessorieResume[ch][0];
	    	ConfigData[iPos+42+1] = (byte)((iRpgPutAccessorieResume[ch][0]>>8)&0xff);
	    	ConfigData[iPos+44] = (byte)      iRpgPutAccessorieResume[ch][1];
	    	ConfigData[iPos+44+1] = (byte)((iRpgPutAccessorieResume[ch][1]>>8)&0xff);
	    	ConfigData[iPos+46] = (byte)      iRpgPutAccessorieResume[ch][2];
	    	ConfigData[iPos+46+1] = (byte)((iRpgPutAccessorieResume[ch][2]>>8)&0xff);
	    	ConfigData[iPos+48] = (byte)      iRpgPutAccessorieResume[ch][3];
	    	ConfigData[iPos+48+1] = (byte)((iRpgPutAccessorieResume[ch][3]>>8)&0xff);

	    	ConfigData[iPos+50] = (byte)      iStatus[8][ch];//装備
	    	ConfigData[iPos+50+1] = (byte)((iStatus[8][ch]>>8)&0xff);
	    	ConfigData[iPos+50+2] = (byte)((iStatus[8][ch]>>16)&0xff);
	    	ConfigData[iPos+50+3] = (byte)((iStatus[8][ch]>>24)&0xff);
	    	
	    	// From +54 on, iPos advances itself: 8 four-byte values take it to +86, and the HP
	    	// value lands at +86+128=+214.
	    	iPos+=54;
	    	for(int j=0;j<8;j++)
	    	{
		    	ConfigData[iPos] = (byte)      iStatus[j+10][ch];
		    	ConfigData[iPos+1] = (byte)((iStatus[j+10][ch]>>8)&0xff);
		    	ConfigData[iPos+2] = (byte)((iStatus[j+10][ch]>>16)&0xff);
		    	ConfigData[iPos+3] = (byte)((iStatus[j+10][ch]>>24)&0xff);
			    	
		    	iPos+=4;
	    	}
	    	
	    	ConfigData[iPos+128] = (byte)      iStatus[9][ch];  //体力(HPで参照)
	    	ConfigData[iPos+128+1] = (byte)((iStatus[9][ch]>>8)&0xff);
	    	
	    	// This moves to +216, and 8 two-byte values then fill +216..+231 of the 310-byte
	    	// record.
	    	iPos+=130;
	    	for(int j=0;j<8;j++)
	    	{	    		
	    		ConfigData[iPos] = (byte)      iStatus[j+47][ch];
	    		ConfigData[iPos+1] = (byte)((iStatus[j+47][ch]>>8)&0xff);
	    			    	
	    		iPos+=2;
	    	}

	    }
	    
	    //swicth
	    iPos = 128*10+6200*no+2310;
	    for(i=0;i<200;i++)
	    {
	    	ConfigData[iPos+i] = (byte)(0xff & SceneFlags[i]);
	    }

	    //変数
	    iPos = 128*10+6200*no+2342;
	    for(i=0;i<128;i++)
	    {
	    	ConfigData[iPos+4*i]   = (byte)      SceneValue[i];
	    	ConfigData[iPos+4*i+1] = (byte)((SceneValue[i]>>8)&0xff);
	    	ConfigData[iPos+4*i+2] = (byte)((SceneValue[i]>>16)&0xff);
	    	ConfigData[iPos+4*i+3] = (byte)((SceneValue[i]>>24)&0xff);
	    }
	    
	    iPos = 128*10+6200*no+2634;
	    for(i=0;i<32;i++)
	    {
	    	ConfigData[iPos+i] = (byte)(iRpgItem[i] & 0xff);
	    }
	    iPos = 128*10+6200*no+2889;
	    for(i=0;i<8;i++)
	    {	    	
	    	ConfigData[iPos+i] = (byte)(iRpgCreast[i] & 0xff);
	    }
	    
	    iPos = 128*10+6200*no+3400;
	    ConfigData[iPos] = (byte)(iRpgMoney & 0xff);
	    ConfigData[iPos+1] = (byte)((iRpgMoney>>8)&0xff);
	    ConfigData[iPos+2] = (byte)((iRpgMoney>>16)&0xff);
	    ConfigData[iPos+3] = (byte)((iRpgMoney>>24)&0xff);
	   
 	   // The 150 counts span 3405..3554. Byte 3404, right after money, is left untouched.
 	   iPos = 128*10+6200*no+3405;
	    for(i=0;i<150;i++)
	    {
	    	ConfigData[iPos+1*i] = (byte)(iAccessorieCnt[i] & 0xff);
	    }

	    //いどう用
 	   iPos = 128*10+6200*no+3810;
	    ConfigData[iPos] = (byte)(iMapLocation & 0xff);
	    ConfigData[iPos+1] = (byte)((iMapLocation>>8)&0xff);
 	   iPos = 128*10+6200*no+3814;
	    ConfigData[iPos] = (byte)(iSaveXpos & 0xff);    
	    ConfigData[iPos+1] = (byte)((iSaveXpos>>8)&0xff);    
 	   iPos = 128*10+6200*no+3816;
	    ConfigData[iPos] = (byte)(iSaveYpos & 0xff);    
	    ConfigData[iPos+1] = (byte)((iSaveYpos>>8)&0xff);
	       
 	   // The scene number goes at 3812 although it was written after the position fields. On load
 	   // this offset is read into iSetupNo.
 	   iPos = 128*10+6200*no+3812;
 	   ConfigData[iPos] = (byte)(iSaveSceneNo & 0xff);    
	   ConfigData[iPos+1] = (byte)((iSaveSceneNo>>8)&0xff);
	
	   iPos = 128*10+6200*no+3818;
 	   // Only the low byte is kept, so the direction must stay within 0..255. The same applies to
 	   // iMapID below.
 	   ConfigData[iPos] = (byte)(iSaveDire & 0xff); 
 	   
 	   iPos = 128*10+6200*no+3819;
 	   ConfigData[iPos] = (byte)(iMapID & 0xff); 
 	   
 	   iPos = 128*10+6200*no+3820;
 	   ConfigData[iPos] = (byte)(iMyPage & 0xff);
 	   ConfigData[iPos+1] = (byte)((iMyPage>>8)&0xff);
 	   
 	   iPos = 128*10+6200*no+3824;
 	   ConfigData[iPos] = (byte)(iMapWorldLayer & 0xff);
 	   ConfigData[iPos+1] = (byte)((iMapWorldLayer>>8)&0xff);
  	   
 	   iPos = 128*10+6200*no+3826;
 	   for(i=0;i<4;i++)
 	   {
 	    ConfigData[iPos] = (byte)(iTelepoStatus[i] & 0xff);
 	    ConfigData[iPos+1] = (byte)((iTelepoStatus[i]>>8)&0xff);
 	    
 	    iPos+=2;
 	   }
 	   
 	   iPos = 128*10+6200*no+3834;
 	   ConfigData[iPos] = (byte)(iWorldNo & 0xff);
 	   ConfigData[iPos+1] = (byte)((iWorldNo>>8)&0xff);

 	   
 	   //flag
 	   iPos = 128*10+6200*no+3838;
	   // 2200 flag bytes span 3838..6037. The item list flags at 6039..6068 keep the slot within
	   // its 6200 bytes.
	   for(i=0;i<2200;i++)
	   {
	    	ConfigData[iPos+i] = (byte)(bEventFlag[i] & 0xff);
	   }
 	   
	   iPos = 128*10+6200*no+6039;
	   for(i=0;i<30;i++)
	   {
	    	ConfigData[iPos+i] = (byte)(bItemListFlag[i] & 0xff);
	   	}


 	
	    iPos = 128*10+6200*no;      //セーブファイルに保存
	    _FILESaveLen(iPos,6200);
		
	    return 0;
	}

	/**
	 * Reads one field of slot sno at relative offset pos. Type 1 is unsigned, type 2 is a
	 * sign-extended short, and type 4 is a full int; any other type returns -1. A stored value of
	 * -1 cannot be told apart from that case.
	 */
	public int SaveData_GetData(int iDummy,int sno,int pos,int type)
	{
		//セーブファイルから取得 0 開始
		int iPos,iScore;

	    iScore = -1;
	    iPos = 128*10+6200*sno+ pos;

	    switch(type)
	    {
	    case 1:iScore = ConfigData[iPos] & 0xff;
	    		break;
	    case 2:iScore = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));
  	    		break;
	    case 4:iScore =((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8))  | (((ConfigData[iPos+2] & 0xff)<<16) | ((ConfigData[iPos+3] & 0xff)<<24));  	
	    		break;
	    }
	   
	    return iScore;
	}
	
	/**
	 * Same reader as above but with an absolute offset, so it can address the system area as well
	 * as any slot.
	 */
	public int SaveData_GetSysData(int iDummy,int pos,int type)
	{
		//セーブファイルから取得 0 開始
		int iPos,iScore;
		
		iScore = -1;
	    iPos = pos;
	    
	    switch(type)
	    {
	    case 1:iScore = ConfigData[iPos] & 0xff;
	    		break;
	    case 2:iScore = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));
	    		break;
	    case 4:iScore =((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8))  | (((ConfigData[iPos+2] & 0xff)<<16) | ((ConfigData[iPos+3] & 0xff)<<24));  	
	    		break;
	    }
	   
	    return iScore; 
	}

	
	/**
	 * Each save slot has a 30-byte entry in the system area. Play time is a 64-bit value stored as
	 * a low word at +264 and a high word at +268.
	 */
	public void SaveData_LoadSystem(int iDummy,int no)
	{
		int iSaveSize;
		
		iSaveSize = no*30;
		iStartTime = System.currentTimeMillis();
	
		// The low word is assembled as an int, so a set top bit makes it negative when widened to
		// long.
		iPlayTime = (((ConfigData[iSaveSize+264]& 0xff) | ((ConfigData[iSaveSize+264+1] & 0xff)<<8))  | (((ConfigData[iSaveSize+264+2] & 0xff)<<16) | ((ConfigData[iSaveSize+264+3] & 0xff)<<24)));  	
		// The shift by 32 is applied to the int expression before it is widened, and Java masks
		// int shift counts to 5 bits. This line therefore adds the high word unshifted rather than
		// moving it into the upper 32 bits.
		iPlayTime +=(  ( ( (ConfigData[iSaveSize+268]& 0xff) | ((ConfigData[iSaveSize+268+1] & 0xff)<<8) )  | (((ConfigData[iSaveSize+268+2] & 0xff)<<16) | ((ConfigData[iSaveSize+268+3] & 0xff)<<24) ) ) & 0xffffffff) <<32;
	}
	
	/**
	 * Returns 1 without touching state when SaveData_Check reports slot no as empty, and 0 after
	 * loading. Offsets mirror SaveData_SaveGame.
	 */
	public int SaveData_LoadGame(int iDummy,int no)		//データ読み込み
	{
	    int i,iPos;
	    
	    if(SaveData_Check(0,no) == 0)
	    	return 1;
	    
		SaveData_LoadSystem(0,no);
	    iPos = 128*10+6200*no+0;          //オブジェクトのデータ格納バイト数

	    for(i=0;i<7;i++)
	    {
	    	iStatus[7][i] = (short)((ConfigData[iPos+2*i]& 0xff) | ((ConfigData[iPos+2*i+1] & 0xff)<<8));
	    }

	    for(i=0;i<7;i++)
	    {
	    	int ch;
   	    	ch = i;
   	    	
 	    	iPos = 128*10+6200*no + 64+ ch*310;

	    	iStatus[1][ch] = (short)((ConfigData[iPos+4]& 0xff) | ((ConfigData[iPos+4+1] & 0xff)<<8));
 	    	iStatus[2][ch] = (short)((ConfigData[iPos+8]& 0xff) | ((ConfigData[iPos+8+1] & 0xff)<<8));
	    	iStatus[3][ch] = (short)((ConfigData[iPos+12]& 0xff) | ((ConfigData[iPos+12+1] & 0xff)<<8));
	    	iStatus[5][ch] =   ((ConfigData[iPos+30]& 0xff) | ((ConfigData[iPos+30+1] & 0xff)<<8)) | (((ConfigData[iPos+30+2] & 0xff)<<16) | ((ConfigData[iPos+30+3] & 0xff)<<24));  	
 
	    	iRpgPutAccessorie[ch][0] = (short)((ConfigData[iPos+34]& 0xff) | ((ConfigData[iPos+34+1] & 0xff)<<8));
	    	iRpgPutAccessorie[ch][1] = (short)((ConfigData[iPos+36]& 0xff) | ((ConfigData[iPos+36+1] & 0xff)<<8));
	    	iRpgPutAccessorie[ch][2] = (short)((ConfigData[iPos+38]& 0xff) | ((ConfigData[iPos+38+1] & 0xff)<<8));
	    	iRpgPutAccessorie[ch][3] = (short)((ConfigData[iPos+40]& 0xff) | ((ConfigData[iPos+40+1] & 0xff)<<8));

	    	iRpgPutAccessorieResume[ch][0] = (short)((ConfigData[iPos+42]& 0xff) | ((ConfigData[iPos+42+1] & 0xff)<<8));
	    	iRpgPutAccessorieResume[ch][1] = (short)((ConfigData[iPos+44]& 0xff) | ((ConfigData[iPos+44+1] & 0xff)<<8));
	    	iRpgPutAccessorieResume[ch][2] = (short)((ConfigData[iPos+46]& 0xff) | ((ConfigData[iPos+46+1] & 0xff)<<8));
	    	iRpgPutAccessorieResume[ch][3] = (short)((ConfigData[iPos+48]& 0xff) | ((ConfigData[iPos+48+1] & 0xff)<<8));
	    	
	    	iStatus[8][ch] =   ((ConfigData[iPos+50]& 0xff) | ((ConfigData[iPos+50+1] & 0xff)<<8)) | (((ConfigData[iPos+50+2] & 0xff)<<16) | ((ConfigData[iPos+50+3] & 0xff)<<24));  	

	    	iPos+=54;
	    	for(int j=0;j<8;j++)
	    	{
   	    		iStatus[j+10][ch] = ((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8))  | (((ConfigData[iPos+2] & 0xff)<<16) | ((ConfigData[iPos+3] & 0xff)<<24));  	
 
	  	    	iPos+=4;
	    	}
	    	
	    	iStatus[9][ch] = (short)((ConfigData[iPos+128]& 0xff) | ((ConfigData[iPos+128+1] & 0xff)<<8));
 
 	    	iPos+=130;
 	    	for(int j=0;j<8;j++)
	    	{	    		
   	    		iStatus[j+47][ch] = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));
 
	  	    	iPos+=2;
	    	}	    	
	    	
	    }
	    
	    //swicth
	    iPos = 128*10+6200*no+2310;
	    for(i=0;i<200;i++)
	    {
	    	SceneFlags[i] = (byte)(ConfigData[iPos+i] & 0xff);
	    }
	    //変数
	    iPos = 128*10+6200*no+2342;
	    for(i=0;i<128;i++)
	    {
	    	SceneValue[i] = ((ConfigData[iPos+4*i]& 0xff) | ((ConfigData[iPos+4*i+1] & 0xff)<<8))  | (((ConfigData[iPos+4*i+2] & 0xff)<<16) | ((ConfigData[iPos+4*i+3] & 0xff)<<24));
	    }
	    
	    iPos = 128*10+6200*no+2634;
	    for(i=0;i<32;i++)
	    {	    	
	    	iRpgItem[i] = (byte)(ConfigData[iPos+i] & 0xff);
	    }
	    
	    iPos = 128*10+6200*no+2889;
	    for(i=0;i<8;i++)
	    {
	    	iRpgCreast[i] = (byte)(ConfigData[iPos+i] & 0xff);
	
	    } 

	   iPos = 128*10+6200*no+3400;
	   iRpgMoney = ((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8))  | (((ConfigData[iPos+2] & 0xff)<<16) | ((ConfigData[iPos+3] & 0xff)<<24));  	

 	   iPos = 128*10+6200*no+3405;
	    for(i=0;i<150;i++)
	    {
	    	iAccessorieCnt[i] = (byte)(ConfigData[iPos+1*i] & 0xff);
	
	    } 

	    
	    //いどう用
	    iPos = 128*10+6200*no+3810;
	    iMapLocation = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));

	    iPos = 128*10+6200*no+3812;
	    iSetupNo = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));

	    iPos = 128*10+6200*no+3814;
	    iSaveXpos = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));
 	    iPos = 128*10+6200*no+3816;
	    iSaveYpos = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));

	    iPos = 128*10+6200*no+3818;
	    iSaveDire= (int)(ConfigData[iPos]& 0xff);

	    iPos = 128*10+6200*no+3819;
	    iMapID = (int)(ConfigData[iPos]& 0xff);
	    
	    iPos = 128*10+6200*no+3820;
	    iMyPage = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));		//自分のキャラクタID
	    
	    iPos = 128*10+6200*no+3824;
	    iMapWorldLayer = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));

	    iPos = 128*10+6200*no+3826;
	    for(i=0;i<4;i++)
	    {
	    	iTelepoStatus[i] = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));		//テレポートステータス 移動できる場所
	    
	    	iPos+=2;
	    }
 	    iPos = 128*10+6200*no+3834;
	    iWorldNo = (short)((ConfigData[iPos]& 0xff) | ((ConfigData[iPos+1] & 0xff)<<8));
	    
	    //flag
 	   iPos = 128*10+6200*no+3838;
	   for(i=0;i<2200;i++)
	   {
		   bEventFlag[i] = (byte)(ConfigData[iPos+i] & 0xff);
	   }
 	   
	   iPos = 128*10+6200*no+6039;
	   for(i=0;i<30;i++)
	   {
	    	bItemListFlag[i] = (byte)(ConfigData[iPos+i] & 0xff);
	   }

	    return 0;
	}
	
	/**
	 * Clearing byte 255 of the slot's system entry marks the resume data as consumed. Only the
	 * system area is written back.
	 */
	public void SaveData_Clear(int iDummy,int no)	//でーた読み込みのEnd
	{
		int iSaveSize;
		
		iSaveSize = no*30;
		
		ConfigData[iSaveSize+255] = 0;   //再開情報を消す

		_FILESaveLen(0,128*10);
	}
	
	/**
	 * Does nothing unless iSaveSuspend is set. Writes the state to slot 3 and clears the flag, so
	 * repeated calls save only once.
	 */
	public void GameData_Suspend(int iDummy)    //再開保存
	{
		int i;
		
		if(iSaveSuspend == 0) return;
		
		iSaveXpos = 0;
		iSaveYpos = 0;
		iSaveDire = 0;
		iSaveSceneNo = iSetupNo;    //セットアップ番号を保存

		if(iMapPlayAuto == 0)
		{
	     // The pixel position is stored in 32-pixel tiles. For example, an iXpos of 100 is saved
	     // as 3.
	     iSaveXpos = PlayerStatus.iXpos/32;
		 iSaveYpos = PlayerStatus.iYpos/32;
		 iSaveDire = (PlayerStatus.iDirection & 0x0f);
		 
		}
		else
		{
		 iSaveXpos = iSaveSuspendXpos;
		 iSaveYpos = iSaveSuspendYpos;
		}
		
		// With a backup active, items and HP/MP/Burst are restored to their pre-battle values
		// before saving, so the suspend captures that earlier state.
		if(bRpgItemBack)  //アイテムコピー
		{
		 for(i=0;i<32;i++)
		 {
			 iRpgItemBack[i] = iRpgItem[i];
		 }
		 
		 for(i=0;i<7;i++)	//バトルの前のぱらぱ
		 {
			 iStatus[1][i] = iBackupHP[i]; 
			 iStatus[2][i] = iBackupMP[i];
			 iStatus[3][i] = iBackupBurst[i]; 
		 }
		}
		 
		SaveData_SaveGame(0,3);      //現在のデータを保存
		
		iSaveSuspend = 0;  
		
	}
	
	public void GameData_Resume(int iDummy)     //再開データ読み込み
	{
    	// Loads slot 3 only if it holds data, then clears the resume marker so the same suspend
    	// point cannot be restored twice.
    	if(SaveData_Check(0,3) != 0)
    	{
    		SaveData_LoadGame(0,3);
    		SaveData_Clear(0,3);
    	}
	}
	
	public void Scene_Release(int iDummy,int setupno)
	{
		pSceneData = null;
	}
	
	public void Scene_Setup(int iDummy,int setupno)
	{
		// The old pack is released before loading the new one, so it can be collected while
		// GetPack_File reads.
		pSceneData = null;
		pSceneData = GetPack_File(0,"scndata",setupno);
		iSceneDataPos = 0;
		
	}
}
