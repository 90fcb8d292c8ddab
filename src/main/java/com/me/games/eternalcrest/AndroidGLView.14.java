package com.me.games.eternalcrest;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

    static int iSceneFlag ;
    static int iBinDataLength = 0 ;
    static int iBinDataPos = 0 ;
    static int []SceneValue = new int[128] ;
    public static byte[][] pBinaryData ;

	static ObjReq objExec ;
	static TCB tcbNow ;
    static boolean bClrBack ;

    public void Object( int md ) {
        int offset, tp, op, pr, ch, ac ;
        switch ( md ) {
	        case 28: {
				int mode = tcbNow._work[0] ;
				if ( tcbNow._work[0] <= 6)
				{
					tcbNow._work[0] = 7 ;
				}
				switch ( tcbNow._work[0] )
				{
					// Any mode up to 6 is forced to 7 before dispatch. Modes 8 to 18 are shifted
					// down by 8 to give a row index 0 to 10 for case 39. Any other value ends the
					// task and clears scene flag 0x10.
					case 1:
					case 2:
					case 3:
					case 4:
						if ( tcbNow._work[1] == 1 )
						{
							tcbNow._work[0] = tcbNow._work[0] + 4 ;
						}
						tcbNow.md = 33 ;
						tcbNow.lp = 0 ;
						Game( tcbNow.md ) ;
						break ;
					case 5:
						if ( tcbNow._work[1] == 1 )
						{
							tcbNow._work[0] ++ ;
						}
						// Bit 0 of _work[14] turns on blinking at full value; bits 1-3 pick the
						// layout, and only type 2 is handled apart.
						tcbNow.md = 29 ;
						tcbNow.lp = 0 ;
						Game( tcbNow.md ) ;
						break ;
					case 6:
						if ( tcbNow._work[1] == 1 )
						{
							tcbNow._work[0] ++ ;
						}
						tcbNow.md = 31 ;
						tcbNow.lp = 0 ;
						Game( tcbNow.md ) ;
						break ;
					case 7:
						tcbNow.md = 37 ;
						tcbNow.lp = 0 ;
						Game( tcbNow.md ) ;
						break ;
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
					case 17:
					case 18:
						tcbNow._work[0] = tcbNow._work[0] - 8 ;
						tcbNow.md = 39 ;
						tcbNow.lp = 0 ;
						Game( tcbNow.md ) ;
						break ;
					default:
						iSceneFlag &= ~0x10 ;
         				_TKill() ;
 						break ;
				}
	        	break ;
			}
	        case 29:
	            offset = 16 ;
	            if (tcbNow._work[0] == 6)
				{
					offset = 0 ;
					tcbNow._work[5] = 1 ;
				}
	            else
	            {
	                offset = 16 ;
	                tcbNow._work[5] = -1 ;
	            }
	            tcbNow._work[2] = offset ;
	            tcbNow._work[4] = tcbNow._work[3] ;

	            tcbNow.md = 30 ;
	            tcbNow.lp = 0 ;
	            Game( tcbNow.md ) ;
	            break ;
	        case 30:
	            tp = tcbNow.prio + 1 ;
				op = tcbNow._work[23] ;
				int col = tcbNow._work[12] ;
	            offset = tcbNow._work[2] ;
	            tcbNow._work[4] = 0 ;
				if (offset > 15)
				{
					offset = 15 ;
				}
				else if (offset < 0)
				{
					offset = 0 ;
				}
	            // The end test uses the raw counter, while the clamped copy is only for drawing.
	            // Counting down from 16 by 1 draws 16..0, and the task ends at -1.
	            if ((tcbNow._work[2] > 16)||(tcbNow._work[2] < 0))
	            {
	                if (tcbNow._work[1] == 0)
					{
						_TKilx(tp, tp) ;
					}
					iSceneFlag &= ~0x10 ;
        			_TKill() ;
                    break ;
	            }
	            bClrBack = true ;
	            _TKilx(tp, tp) ;
	            // This draws 22 horizontal stripes, every 15 pixels over the 320 height, each
	            // offset pixels tall.
	            for (int k = 0; k < 320; k += 15 )
				{
					_Rect(0, tp, op, 0, k, 480, offset, col, 0, 255 );
				}
	            tcbNow._work[2] += tcbNow._work[5] ;
	            break ;
	        case 31:
	            offset = 0 ;
				if (tcbNow._work[0] == 7)
				{
					offset = 0 ;
					tcbNow._work[5] = 4 ;
				}
				else
				{
					offset = 16 ;
					tcbNow._work[5] = -4 ;
				}
				tcbNow._work[2] = offset ;
				tcbNow._work[4] = tcbNow._work[3] ;

				tcbNow.md = 32 ;
				tcbNow.lp = 0 ;
				Game( tcbNow.md ) ;
	            break ;
	        case 32: {
				tp = tcbNow.prio + 1 ;
				col = tcbNow._work[12] ;
				offset = tcbNow._work[2] ;
				op = tcbNow._work[23] ;
				tcbNow._work[4] = 0 ;
				if (offset > 15 )
				{
					offset = 15 ;
				}
				else if (offset < 0 )
				{
					offset = 0 ;
				}
				// With a step of 4 the counter runs 0, 4, 8, 12, 16, so the clamp draws 15 at 16,
				// and the task ends at 20. Counting down from 16 ends at -4.
				if (( tcbNow._work[2] > 16) || ( tcbNow._work[2] < 0))
				{
					_TKilx(tp, tp) ;
					if ( tcbNow._work[1] != 0 )
					{
						int sx, sy ;
						_TKilx(tp, tp) ;
						sx = 0 ;
						sy = 0 ;
						_Rect(0, tp, op, sx, sy, 480, 320, col, 0, 255);
					}
					iSceneFlag &= ~0x10 ;
         			_TKill() ;
					break ;
				}
				_TKilx(tp,tp);
				if ( offset > 0)
				{
					// This draws a 16 x 11 grid of 30-pixel cells. Each square is 2*offset wide
					// and centred on its cell, so offset 15 fills the cell.
					for ( int x = 0; x < 480; x += 30 )
					{
						int coord_x = x + 15 - offset ;
						for ( int y = 0; y < 320; y += 30 )
						{
							int coord_y = y + 15 - offset ;
							int h = offset << 1 ;
							int w = offset << 1 ;
							_Rect(0,tp,op,coord_x,coord_y,w,h,col,0, 255 );
						}
	                }
				}
				tcbNow._work[2] += tcbNow._work[5] ;
	        	break ;
			}
	        case 33:
	            tcbNow._work[15] = 0 ;
	            tcbNow._work[16] = 0 ;
	            if (tcbNow._work[0] == 3)
				{
					tcbNow._work[16] = 1 ;
				}
				else
				{
					if (tcbNow._work[0] == 7)
					{
						tcbNow._work[16] = 1 ;
					}
					else
					{
						if (tcbNow._work[0] == 4)
						{
							tcbNow._work[16] = 1 ;
						}
						else if ( tcbNow._work[0] == 8 )
						{
							tcbNow._work[16] = 1 ;
						}
					}
				}
	            Game( 35 );
	            tcbNow.md = 34 ;
	            tcbNow.lp = 0 ;
	            break ;
	        case 34:
	            tp = tcbNow.prio ;
	            // The wipe lasts 36 frames after case 35 spawns its strips; then the task ends.
	            if (tcbNow._work[15] > 35 )
				{
	                _TKilx(tp+1,tp+1);
					if (tcbNow._work[1] == 0 )
					{
						_TKilx(tp+2, tp+2) ;
					}
					
					iSceneFlag &= ~0x10 ;
					bClrBack = true;
         			_TKill() ;
	                break ;
	            }
	            _TKilx(tp+2, tp+2) ;
	            tcbNow._work[15] ++ ;
	            break ;
	        case 35: {
	            int loop = 0 ;
	            tp = tcbNow.prio + 1 ;
				int bf = 480 ;
				if (tcbNow._work[16] == 1)
				{
					bf = 320 ;
				}
				TCB t ;
				// The loop is inclusive of bf, so 480 spawns 33 strip tasks and 320 spawns 22,
				// every 15 pixels.
				for ( int k = 0; k <= bf; k+=15)
				{
					t = _TaskMake( 36, tp ) ;
					t._work[0] = tcbNow.prio + 2 ;
					t._work[1] = tcbNow._work[12] ;
					t._work[2] = tcbNow._work[23] ;
					if (tcbNow._work[16] == 0)
					{
						t._work[3] = loop*15 ;
						t._work[4] = 0 ;
					}
					else
	                {
	                    t._work[3] = 0 ;
						t._work[4] = loop*15 ;
	                }
					if (tcbNow._work[1] == 0)
					{
						t._work[5] = 15 ;
						t._work[6] = -1 ;
	                }
					else
					{
						t._work[5] = 0 ;
						t._work[6] = 1 ;
					}
					// The start delay _work[11] runs left-to-right (loop) or reversed (19 - loop).
					// When the reversed value goes negative, strips past index 19 start at once.
					if (( tcbNow._work[0] == 1 ) || ( tcbNow._work[0] == 3 ) || 
						( tcbNow._work[0] == 5 ) || ( tcbNow._work[0] == 7 ))
					{
						t._work[11] = loop ;
					}
					else
					{
						t._work[11] = 19 - loop ;
					}
					t._work[12] = 0 ;
					t._work[13] = tcbNow._work[16] ;
					t._work[23] = tcbNow._work[23] ;
					loop ++ ;
				}
	        	break ;
			}
	        case 36:
	            // The strip waits _work[11] frames at its starting width, then changes width by
	            // _work[6] for 15 frames: 15 down to 0, or 0 up to 15.
	            if ( tcbNow._work[11] > 0 )
				{
					if ((int)tcbNow._work[13] == 0 )
					{
						_Rect(0, tcbNow._work[0], tcbNow._work[2], tcbNow._work[3], tcbNow._work[4], tcbNow._work[5], 320, tcbNow._work[1], 0, 255 ) ;
					}
					else
					{
						_Rect(0, tcbNow._work[0], tcbNow._work[2], tcbNow._work[3], tcbNow._work[4], 480, tcbNow._work[5], tcbNow._work[1], 0, 255 ) ;
					}
					tcbNow._work[11] -- ;
	            }
				else 
	            {
	                if (( tcbNow._work[12] < 15 ))
					{
						tcbNow._work[12] ++ ;
						tcbNow._work[5] += tcbNow._work[6] ;
					}
					if ((int)tcbNow._work[13] == 0 )
					{
						_Rect(0,tcbNow._work[0],tcbNow._work[2],tcbNow._work[3],tcbNow._work[4],tcbNow._work[5],320,tcbNow._work[1],0, 255 ) ;
					}
					else
					{
						_Rect(0,tcbNow._work[0],tcbNow._work[2],tcbNow._work[3],tcbNow._work[4],480,tcbNow._work[5],tcbNow._work[1],0, 255);
					}
	            }
	        	break ;
	        case 37:
	            if ((int)tcbNow._work[1] == 0 )
				{
					tcbNow._work[2] = 255 ;
					tcbNow._work[3] = -32 ;
				}
				else
				{
					tcbNow._work[2] = 0 ;
					tcbNow._work[3] = 32 ;
				}
				tcbNow._work[4] = 0 ;
	            tcbNow.md = 38 ;
	            tcbNow.lp = 0 ;
	            Game( tcbNow.md );
	            break ;
	        case 38:
	            tp = tcbNow.prio + 1 ;
				col = tcbNow._work[12] ;
				op = tcbNow._work[23] ;
				offset = tcbNow._work[2] ;
				_TKilx(tp, tp ) ;
				// The rectangle reaches past the 480x320 area on every side, so the fade covers
				// the whole screen.
				_Rect(0, tp, op, -60, 0, 854, 600, col, 0, tcbNow._work[2]);
				tcbNow._work[2] += tcbNow._work[3] ;
				// Alpha is clamped to 0..255. Falling from 255, it reaches -1 after 8 steps and is
				// held at 0.
				if (tcbNow._work[2] < 0 )
				{
					tcbNow._work[2] = 0 ;
				}
				if ( tcbNow._work[2] > 255 )
				{
					tcbNow._work[2] = 255 ;
				}
				tcbNow._work[4] ++ ;
				// The fade ends after 11 frames, whichever direction it runs.
				if ( tcbNow._work[4] >= 11 )
				{
					if ((int)tcbNow._work[1] == 0 )
					{
						_TKilx(tp, tp ) ;
					}
					iSceneFlag &= ~0x10 ;
         			_TKill() ;
				}
				break ;
	        case 39: {
				op = tcbNow._work[23] ;
				if ((int)tcbNow._work[1] == 0)
				{
					// Each direction has its own 11 table rows: 224..234 when _work[1] is 0,
					// otherwise 235..245. Columns 0..2 give the sprite, character and action.
					pr = Table_GetValue(0, pBinaryData[0],2, tcbNow._work[0]+224, 0);
					ch = Table_GetValue(0, pBinaryData[0],2, tcbNow._work[0]+224, 1);
					ac = Table_GetValue(0, pBinaryData[0],2, tcbNow._work[0]+224, 2);
				}
				else
				{
					pr = Table_GetValue(0, pBinaryData[0],2, tcbNow._work[0]+235, 0);
					ch = Table_GetValue(0, pBinaryData[0],2, tcbNow._work[0]+235, 1);
					ac = Table_GetValue(0, pBinaryData[0],2, tcbNow._work[0]+235, 2);
				}
	            _SetAct(3, pr);
				_SetObj(op);
				Sprite_SpriteSet(0, pr, ch);
				Sprite_ActionSet(0, ac);
				objExec.x = 0;
				objExec.y = 0;
				tcbNow.md = 40 ;
				tcbNow.lp = 0 ;
	        	break ;
        	}
	        case 40:
	        	Sprite_ActionRun(0);
	        	// The task is killed only when _work[1] is 0. Otherwise it parks in state 41 and
	        	// keeps its final frame.
	        	if (Sprite_ActionEnd(0) != 0) {
					if ((int)tcbNow._work[1] == 0 )
					{
						_TKill() ;
					}
					iSceneFlag &= ~0x10 ;
					tcbNow.md = 41 ;
					tcbNow.lp = 0 ;
				}
				break ;
	        case 42:
	            _SetAct(256,0);
	            objExec.acttype = 256;
	            objExec.x = tcbNow._work[1] ;
				objExec.y = tcbNow._work[2] ;
	            objExec.imgw = tcbNow._work[3] ;
	            objExec.imgh = tcbNow._work[4] ;
	            objExec.prio = tcbNow._work[5] ;
	            objExec.pal = tcbNow._work[6] ;
	            objExec.img = tcbNow._work[7] ;
	            objExec.iAlpha = tcbNow._work[8] ;
	            objExec.offsetx = 0 ;
	            objExec.offsety = 0 ;
	            tcbNow.md = 43;
	            tcbNow.lp = 0;
	        	break ;
	        case 44 :
				tcbNow._work[15] = SceneValue[ tcbNow._work[7] ] -1 ;
				tcbNow._work[19] = 0 ;
				tcbNow._work[20] = 0 ;
				tcbNow._work[21] = 0 ;
				_SetAct(256,0);
				objExec.acttype = 256;
				objExec.prio = tcbNow._work[1] ;
				objExec.iAlpha = 255 ;
				objExec.offsetx = 0 ;
				objExec.offsety = 0 ;
				tcbNow.md = 45 ;
				tcbNow.lp = 0 ;
				Game( tcbNow.md );
				break ;
			case 45: {
				int effect = (tcbNow._work[14] & 1) ;
				int type = (tcbNow._work[14] & 0x0E) ;
				boolean bDraw = false ;
				tcbNow._work[19] = 0 ;
				// This redraws only when the watched SceneValue entry has changed. Case 44 seeds
				// _work[15] one below that value so the first pass always counts as a change.
				if (tcbNow._work[15] != SceneValue[ tcbNow._work[7] ]) {
					tcbNow._work[15] = SceneValue[ tcbNow._work[7] ] ;
					if (tcbNow._work[15] <= 0 ) {
						// At zero or below, every layout except type 2 hides the bar by setting
						// zero width and returns before the colour is set.
						if ( type != 2 ) {
						    objExec.imgw = 0 ;
						    return ;
						}
		                tcbNow._work[19] = 0 ;
		                bDraw= true;
		            }else{
		            	// The bar length is the value scaled to _work[4] against the maximum in
		            	// _work[6]. For example, 30 * 100 / 60 gives 50. A positive value too
		            	// small to reach 1 pixel is raised to 1 so it stays visible.
		            	tcbNow._work[19] = (tcbNow._work[15]*tcbNow._work[4])/tcbNow._work[6];
		                if (tcbNow._work[19] == 0)
		                {
		                    tcbNow._work[19] = 1;
		                }
	                    bDraw= true;
	                }
	            }
				if ((bDraw) && ((tcbNow._work[19] > 0) || (type == 2)))
				{
					if (type == 2)
					{
	                    // Type 2 draws the unfilled remainder: it starts _work[19] pixels right of
	                    // _work[2] and spans what is left of _work[4].
	                    objExec.x = tcbNow._work[19] + tcbNow._work[2];
	                    objExec.y = tcbNow._work[3];
	                    objExec.imgw = tcbNow._work[4] - tcbNow._work[19];
	                    objExec.imgh = tcbNow._work[5];
	                    objExec.prio = tcbNow._work[1];
	                    objExec.img = 0;
	                }
	                else
	                {
	                    objExec.x = tcbNow._work[2];
	                    objExec.y = tcbNow._work[3];
	                    objExec.imgw = tcbNow._work[19];
	                    objExec.imgh = tcbNow._work[5];
	                    objExec.prio = tcbNow._work[1];
	                    objExec.img = 0;
	                }
	                if (tcbNow._work[15] >= tcbNow._work[6])
	                {
	                    tcbNow._work[21] = 0;
	                }
	                else
	                {
	                    tcbNow._work[21] = 1;
	                }
	            }
	            // At or above the maximum with the effect bit set, _work[21] flips every 10
	            // frames, which alternates the two colours below.
	            if ((effect != 0) && (tcbNow._work[15] >= tcbNow._work[6]))
				{
                    if (tcbNow._work[20] >= 10)
					{
                        tcbNow._work[21] ^= 1;
                        tcbNow._work[20] = 0;
					}
					tcbNow._work[20] ++ ;
                }
                if (tcbNow._work[21] == 0)
				{
                    // This packs three channels as 0xRRGGBB: _work[11..13] for the normal colour,
                    // _work[8..10] for the alternate one.
                    objExec.pal = (tcbNow._work[11])<<16 | (tcbNow._work[12])<<8 | (tcbNow._work[13]); 
                }
                else
                {
                    objExec.pal = (tcbNow._work[8])<<16 | (tcbNow._work[9])<<8 | (tcbNow._work[10]); 
                }
	        	break ;
			}
	        case 46:
	            _SetAct(3, tcbNow._work[2]);
				_SetObj( tcbNow._work[7] );
				Sprite_SpriteSet(0, tcbNow._work[2], tcbNow._work[3]);
				Sprite_ActionSet(0, tcbNow._work[4]);
	            tcbNow._work[10] = tcbNow._work[2];
				tcbNow._work[11] = tcbNow._work[3];
				tcbNow._work[12] = tcbNow._work[4];
	            objExec.iFlags = tcbNow._work[9] ;
	            objExec.x = tcbNow._work[5];
				objExec.y = tcbNow._work[6];
	            tcbNow.md = 47 ;
				tcbNow.lp = 0 ;
				Game( tcbNow.md );
	            break ;
	        case 47:

	            Sprite_ActionRun(0);
	            objExec.x = tcbNow._work[5];
				objExec.y = tcbNow._work[6];
	            if ( Sprite_ActionEnd(0) != 0 )
	            {
	                // Bit 0 of iFlags marks the action as finished. Bit 0 of _work[8] decides
	                // whether the task also ends.
	                objExec.iFlags |= (1<<0);
	                if (( tcbNow._work[8] & (1<<0)) != 0 )
					{
	         			_TKill() ;
	                }
	            }
	            break ;
	        case 48:
	            Table_GetPos( 0, pBinaryData[ tcbNow._work[7] ], tcbNow._work[8], tcbNow._work[9], tcbNow._work[10] );
	            _SetAct(130,0);
	            _SetObj(tcbNow._work[4]);
	            objExec.x = tcbNow._work[5];
				objExec.y = tcbNow._work[6];
				objExec.pal = tcbNow._work[1];

				objExec.work[0] = tcbNow._work[7];

	            // These must be read after Table_GetPos, which sets iBinDataLength and iBinDataPos
	            // for the chosen entry.
	            objExec.work[3] = iBinDataLength ;
	            objExec.work[4] = iBinDataPos ;
				tcbNow.md = 49 ;
				tcbNow.lp = 0 ;
	            break ;
	        default:
	        	break;
        }
    }
}
