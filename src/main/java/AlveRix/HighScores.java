/*
 * Draws and runs one screen per frame from drawScreen, choosing the screen by the canvas's static
 * screen id, reading the latest key code and the static key bit mask, and moving between screens
 * with setScreen. Menu state such as choices, prompts, key lock and draw flags lives on the passed
 * canvas, so each call reads the state left by the last frame and leaves it for the next. Saved
 * data goes through two record stores: syncSaveData packs profile and season values into a byte
 * buffer with writeInts and readInts, and syncLanguage keeps language and sound. The rest loads
 * images in numbered steps during the title screen, builds sine and cosine tables, and draws
 * block-letter text.
 */
package AlveRix;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class HighScores {

	/**
	 * Scratch area for the save record; syncSaveData fills it and writeInts/readInts address it by
	 * index. A load replaces it with the array read from the store. The written layout uses its
	 * first 149 bytes: names and tags at 0-11, team at 30, bike at 31, three int tables from 32 to
	 * 135, then single bytes up to 148.
	 */
	public byte[] buffer = new byte[500];
	
	/**
	 * Each store reference is opened and closed within one call of syncSaveData, hasSaveData or
	 * syncLanguage, not kept open between calls.
	 */
	public RecordStore saveStore = null;
	public RecordStore langStore = null;
	
	public static String[] creditLines = {
		"MotoGP 2",
		"", 
		"", 
		"Ridgeway",
		"",
		"Producer:",
		"Alex Carter",
		"", 
		"Creative",
		"Producer:",
		"Sam Porter",
		"",
		"Assistant",
		"Producer:",
		"Jordan Blake",
		"",
		"QA Lead:",
		"Chris Mason",
		"",
		"Special Thanks",
		"to:",
		"Robin Hale",
		"",
		"Thanks to Dorna",
		"",
		"Support:",
		"Support@",
		"ridgeway.example",
		"",
		"www.ridgeway.example",
		"",
		"Visit:",
		"www.partner.example",
		"",
		"",
		"\u00a9 2004 Ridgeway Ltd.",
		"Ridgeway, Ridgeway Mobile",
		"and their respective",
		"logos are trademarks",
		"and/or registered",
		"trademarks of Ridgeway",
		"Ltd.",
		"All rights reserved.",
		"",
		"",	
		"",
		"",
		"",
		"",
		"GREY FERN",
		"",
		"Designed and",
		"Developed.",
		"",
		"Programming:",
		"Taylor Reed",
		"",
		"",
		"CTO:",
		"Morgan Shaw",
		"",
		"CEO:",
		"Casey Lowe",
		"",
		"www.greyfern.example",
		"",
		"info@",
		"greyfern.example",
		"",
		"Many thanks to:",
		"Ridgeway"
	};
    
    /**
     * Indexed by c.rider, which the rider screens mask to 0..7, so the eight entries cover every
     * value it can take there.
     */
    public static String[] riderNames = {
    	"Shinya Nakano",//0
   	    "Loris Capirossi",//1
   	    "Kenny Roberts",//2
   	    "Jeremy McWilliams",//3
   	    "Olivier Jacque",//4
   	    "Sete Gibernau",//5
   	    "J. vd Goorbergh",//6
   	    "Andrew Pitt",//7
    };
    
    int recordIndex = 0;
    
    	
    /**
     * Called once per frame to draw one screen and act on c.lastKey and the keyState bit mask.
     * Handlers set c.keyLocked to 1 after acting, so a held key acts once until the lock is
     * cleared. Screen ids 4 and 20 have no case, so for them only the key reset after the switch
     * runs.
     */
    public final void drawScreen(Graphics g, MotoGP2Canvas c)
    {
    	
    	// Both label arrays are indexed by c.language and so need one entry for each language 0 to
    	// 4, matching the five rows of the language screen.
    	String[] selectLabels = { "Select", "Sélect.", "Sel.", "Ausw.", "Selec." };
    	String[] exitLabels = { "Exit", "Quitter", "Esci", "Beenden", "Salir" };
    		
    	switch (MotoGP2Canvas.screenId)
    	{
    	
    		//
    		// Title screen...
    		//
    		case 0:
    			{
    				
    				g.setColor(0xffffff);
    				g.fillRect(0, 0, MotoGP2Canvas.screenWidth, c.screenHeight);
    				
    				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    				
    				// The progress bar grows by 3 px per load step, so after ten steps it is 30 px
    				// wide, just inside the 31 px outline drawn at x 33.
    				g.setColor(0xff0000);
    				g.fillRect(34, 20, c.loadStep*3, 8);
    				g.setColor(0x000000);
    				g.drawRect(33, 19, 31, 9);
    				
    				MotoGP2Canvas.drawText(g, "Moto", 25, 2, 0xc00000);
    				
    				MotoGP2Canvas.drawText(g, "GP", 44, 2, 0x000000);
    				
    				MotoGP2Canvas.drawText(g, "2", 58, 2, 0xc00000);
    				
    				c.drawCenteredText(g, "(c) Ridgeway Mobile 2004", 38, 0);
    				
    				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

    				MotoGP2Canvas.drawText(g, c.version, 2, c.screenHeight-10, 0x000000);
    				
    				// Each title frame loads one image group for steps 0 to 9. loadImages handles
    				// only modes 1 to 7, so steps 0, 8 and 9 load nothing. On the eleventh frame
    				// the splash screen takes over, its end time set 5000 past the current frame
    				// start, and sound 2 starts.
    				if (c.loadStep < 10)
    				{
    					loadImages(c, c.loadStep);
    					c.loadStep++;
    				}
    				else
    				{
    					MotoGP2Canvas.screenId = 1;
    					c.splashEndTime = c.frameBegin + 5000;
    					c.playSound(2, 0);
    				}
    				
                    // Key -7 clears the main loop flag, but the rest of this frame is still drawn.
                    if (c.lastKey == -7)
                    {
                    	AlveRix_2.running = false;
                    }
    				// The exit label is right-aligned at about 5 px per character; for example, a
    				// 4-letter label on a 96 px wide screen starts at x 76.
    				MotoGP2Canvas.drawText(g, exitLabels[c.language], MotoGP2Canvas.screenWidth-(exitLabels[c.language].length()*5), c.screenHeight-10, 0xff0000);
    			}
    		break;
    		//
    		// Splash screen...
    		//
    		case 1:
    			{
    				g.setColor(0xffffff);
    				g.fillRect(0, 0, MotoGP2Canvas.screenWidth, c.screenHeight);
    				
    				g.drawImage(c.titleImage, 10, 16, 0);
    				
    				// The splash leaves for the main menu on any unlocked key, or once
    				// splashEndTime is earlier than the current frame start.
    				if ((c.keyLocked == 0 && c.lastKey != 0) || c.splashEndTime < c.frameBegin) c.setScreen(5);
    			}
    		break;
    		//
    		// Scrolling text page...
    		//
    		case 2:
    			{   				
					// Per-language tables indexed by c.language: max sets how far below the help
					// lines the heading and entry pairs start, min is the lowest allowed scroll
					// offset, and numItems is how many help lines that language has.
					int[] max = {  260,  280,  370,  350,  350 };
					int[] min = {  -34,  -37,  -43,  -43,  -43 };
					int[] numItems = { 26, 28, 34, 34, 34 };
    				
    				c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_HELP_TITLE], 1, 0,0);
    				
    				// maxPos first holds the vertical start of the seven heading pairs; later in
    				// this case it is reused as the scroll limit.
    				int maxPos = max[c.language];
					
					for (int  i=0; i<7; i++)
    				{
						c.drawCenteredText(g, c.strings[MotoGP2Canvas.TXT_HELP_HEADINGS+i], 20 + maxPos + (c.scrollOffset*10) + (i*22), 0xe0e0e0);
						c.drawCenteredText(g, c.strings[MotoGP2Canvas.TXT_HELP_ENTRIES+i], 30 + maxPos + (c.scrollOffset*10) + (i*22), 0xfffff0);
    				}
					
					for (int j=0; j<numItems[c.language]; j++)
					{
						c.drawCenteredText(g, c.strings[MotoGP2Canvas.TXT_HELP_LINES+j], 20 + (c.scrollOffset*10) + (j*10), 0xfffff0);
					}
					
    				// The lock is set before the keys are read, so one press moves one line. -7
    				// returns to the main menu. scrollOffset stays between min and 0: the bit-4
    				// key raises it toward 0 and the bit-8 key lowers it toward min.
    				if (c.keyLocked == 0)
    				{
    					c.keyLocked = 1;
    					if (c.lastKey == -7) c.setScreen(5);
    					maxPos = min[c.language];		
    					if ((MotoGP2Canvas.keyState & 4) == 4)
    					{
    						if (c.scrollOffset < 0)
    							c.scrollOffset++;
    					}
    					
    					if ((MotoGP2Canvas.keyState & 8) == 8)
    					{	
    						if (c.scrollOffset > maxPos)
    							c.scrollOffset--;
    					}
    				}
    				

    				// The arrow flags change only at the two ends of the range: at offset 0 and at
    				// min one flag is cleared, and between them both are set.
    				if(c.scrollOffset==0)
    				{
    					c.drawScrollArrows(g, 1, 0, 24);
    				}
    				else if(c.scrollOffset==min[c.language])
    				{
    					c.drawScrollArrows(g, 0, 1, 24);
    				}else{
    					c.drawScrollArrows(g, 1, 1, 24);
    				}
					
    			}
    		break;
    		//
    		// In-Game...
    		//
    		case 3:
			{				
				// wt lifts the backdrop with the horizon and the road height sampled at index 80;
				// for example, horizonY 40 and roadHeights[80] 20 give 90/3 - 7 = 23. bw, the
				// screen width, is the tile width for both backdrop wraps.
				int wt = (c.horizonY + 30 + c.roadHeights[80])/3 - 7;
				
				int bw = MotoGP2Canvas.screenWidth * 1;
				
				// While paused, or while finishHoldUntil is positive and carSpeed[0] is 0, only
				// ext.paintScreen is drawn. In that state there is no scene update, car movement
				// or background scroll.
				if ((c.paused == 1) || (c.finishHoldUntil > 0 && c.carSpeed[0] == 0))
				{
					c.ext.paintScreen(c,g);					
				}
				else
				{
					//
					// Draw the background...
					//
					int sl = 12;
					// Sky bands 10 px tall are filled from horizonY-10 upward to -10, taking
					// skyGradient[0] from index 12 downward. Because i stays -10, i>>2 is -3, so
					// every band adds 0x030303 to its gradient value. With horizonY 50 this gives
					// six bands, at 40, 30, 20, 10, 0 and -10, using indices 12 to 7.
					for (int i=-10, j=c.horizonY-10; j >= i; j -= 10, sl--)
					{
						g.setColor(c.skyGradient[0][sl] - ((i>>2) * 0x010101));
						g.fillRect(0, j, MotoGP2Canvas.screenWidth, 10);
					}
					
					// In weather 0, backgroundX[1] comes from backgroundX[0]: a value below -194
					// is wrapped by 352, then the result is mirrored as 130 minus it. For example,
					// -200 becomes 152 and then -22.
					if (c.weather == 0)
					{
						c.backgroundX[1] =  c.backgroundX[0];
						if (c.backgroundX[1] < -194) c.backgroundX[1] = c.backgroundX[1] + 352;
						
						c.backgroundX[1] = 110-c.backgroundX[1]+20;
					}
					
					// The backdrop is drawn twice, one screen width apart, so after the single
					// wrap the two copies together span the screen.
					int bp0 = c.backgroundX[0] + 80 + c.roadShift;
					if (bp0 < -bw) bp0 += bw;
					g.drawImage(c.backdropImages[0], bp0, c.horizonY-wt-c.backdropImages[0].getHeight()+14, 0);
					g.drawImage(c.backdropImages[0], bp0+bw, c.horizonY-wt-c.backdropImages[0].getHeight()+14, 0);
					
					
    				// Scrolling starts only once raceTime reaches 90, and only while the player's
    				// speed is positive. For moves smaller than a screen width, the two wraps keep
    				// backgroundX[0] between -bw and 0; for example, -100 on a 96 px screen
    				// becomes -4.
    				if (c.raceTime >= 90)
    				{
    					// Move background by direction and speed...
    					if (c.carSpeed[0] > 0)
    					{
	    					// The integer division drops small products. For example, bendStrength 10 at
	    					// speed 300 moves 3000/2000 = 1 px, while bendStrength 1 at speed 300 moves 0
	    					// px.
	    					int dd = (c.bendStrength * c.carSpeed[0])/2000;
	    					c.backgroundX[0] += dd;
	    					if (c.backgroundX[0] < -bw) c.backgroundX[0] += bw;
	    					if (c.backgroundX[0] > 0) c.backgroundX[0] -= bw;
    					}
    				}
									
					// frameSkip gates the work. Below 2 the scene and horizon are updated and the
					// cars move, at 2 only the cars move, and from 3 up neither happens. The road,
					// sprites and overlay are still drawn in every case.
					if (c.frameSkip < 2)
    				{
						c.ext.updateScene(c);
						c.ext.updateHorizon(c);
					}
					
					if (c.frameSkip < 3)
    				{
						c.moveCars(g);
						
					}
					if (c.weather == 2)
					{
						// In weather 2 the top 132 rows flash white on two frames of every 128,
						// when the low seven bits of frameCount are 10 or 12; for example, frame
						// 138 gives 138 & 127 = 10.
						if((MotoGP2Canvas.frameCount & 0x7f) == 0xa || (MotoGP2Canvas.frameCount & 0x7f) == 0xc)
						{
							g.setColor(0xffffff);
        					g.fillRect(0, 0, MotoGP2Canvas.screenWidth, 132);
						}
					}
					
					// Layers are drawn road, then sprites, then overlay, so each covers the one
					// before. updateCar runs after drawing, and rain is drawn last, over
					// everything.
					c.ext.paintRoad(c, g);
					
					c.ext.drawSprites(c, g, 0, c.viewOffset);
					
					c.ext.paintScreen(c, g);
					
					c.updateCar();
					
					if (c.weather > 0)
    				{
    					c.drawRain(g);
    				}
					
				}
				
				
			}
    		break;
    		//
    		// Main menu...
    		//
    		case 5:
    			{
    				
    				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    				
    				// Confirm is key 5 or code -5 or -6. With the load prompt up, yesNo 1 resets
    				// the season and opens screen 9, and yesNo 0 reads the save and opens screen
    				// 16. With the quit prompt up, yesNo 1 closes the prompt and yesNo 0 clears
    				// the main loop flag.
    				if(c.keyLocked == 0 && (c.lastKey == Canvas.KEY_NUM5 || c.lastKey == -5 || c.lastKey == -6))
        			{
        				if (c.loadPrompt > 0)
        				{
        					if (c.yesNo == 1)
        					{
        						c.setScreen(9);
        						c.qualified=0;
        						c.resetSeason();
        					}
        					else
        					{
        						syncSaveData(c, 0);
        						c.setScreen(16);
        					}
        				}
        				else
        				if (c.quitPrompt == 1)
        				{
        					if (c.yesNo == 1)
        					{
        						c.quitPrompt = 0;
        					}
        					else
        					{
        						AlveRix_2.running = false;
        					}
        					c.keyLocked = 1;
        				}
        				else
        				{
	        				// Choice 0 opens screen 6, 2 opens settings screen 21, and 3 opens the
	        				// help text. Any other value takes the season route, which asks about
	        				// loading only when hasSaveData finds a record. Later screens test
	        				// mainChoice to tell which route led to them.
	        				if (c.mainChoice == 0)
		        			{
		        				c.setScreen(6);
		        			}
	        				else
	        				if (c.mainChoice == 2)
		        			{
				            	c.setScreen(21);
			            	}
				            else
				            if (c.mainChoice == 3)
			            	{
			            		c.creditsPage = 0;
			            		// The results list scrolls the same offset, so help starts at its top.
			            		c.scrollOffset = 0;
			            		c.setScreen(2);
			            	}	        				
		        			else
		        			{
		        				// The lock is set along with the prompt, so the prompt's answer is
		        				// read only from a later, unlocked press.
		        				if (hasSaveData(c))
		        				{
		        					c.loadPrompt = 1;
		        					c.keyLocked = 1;
		            			}
		            			else
		            			{
		            				c.setScreen(9);
		            				c.qualified=0;
		            				c.resetSeason();
		            			}
		        			}
        				}
        			}
    				
    				c.drawMenuFrame(g, null, 0,0,1);
   					
    				if (c.loadPrompt > 0)
    				{    					
    					// In language 0 the prompt is one line at y 24. Other languages split it
    					// at its first space, with the first word at y 14 and the rest, space
    					// included, at y 24. For example, "ab cd" gives "ab" and " cd".
    					if (c.language > 0)
        				{
    						int index = c.strings[MotoGP2Canvas.TXT_LOAD_PROMPT].indexOf(" ");
    						c.drawCenteredText(g, c.strings[MotoGP2Canvas.TXT_LOAD_PROMPT].substring(0,index), 14, 0xfffff0);
    						index = c.strings[MotoGP2Canvas.TXT_LOAD_PROMPT].indexOf(" ");
    						c.drawCenteredText(g, c.strings[MotoGP2Canvas.TXT_LOAD_PROMPT].substring(index, c.strings[MotoGP2Canvas.TXT_LOAD_PROMPT].length()), 24, 0xfffff0);
        				}
    					else
        				{
    						c.drawCenteredText(g, c.strings[MotoGP2Canvas.TXT_LOAD_PROMPT], 24, 0xfffff0);
        				}
    					c.yesNo = c.drawMenuList(g, c.yesNo, MotoGP2Canvas.yesNoMenu, 2, 2, 34, 30, 12);
    				}	
    				else
    				if (c.quitPrompt > 0)
    				{
    					c.drawCenteredText(g, c.strings[MotoGP2Canvas.TXT_QUIT_LINE1], 14, 0xfffff0);
    					c.drawCenteredText(g, c.strings[MotoGP2Canvas.TXT_QUIT_LINE2], 24, 0xfffff0);
    					c.yesNo = c.drawMenuList(g, c.yesNo, MotoGP2Canvas.yesNoMenu, 2, 2, 34, 30, 12);
    				}
					else
					if (c.loadPrompt <= 0)
					{
						
						// The soft-key label is right-aligned at about 6 px per character.
						MotoGP2Canvas.drawText(g, c.strings[MotoGP2Canvas.TXT_MENU_SOFTKEY], MotoGP2Canvas.screenWidth-(c.strings[MotoGP2Canvas.TXT_MENU_SOFTKEY].length()*6), c.screenHeight-8, 0xfffff0);
	        			c.mainChoice = c.drawMenuList(g, c.mainChoice, MotoGP2Canvas.TXT_MAIN_MENU, 4, 4, 6, 10, 10);
					}
					
					
        			// An unlocked -7 opens the quit prompt. This check comes after drawing, so the
        			// prompt shows from the next frame.
        			if (c.lastKey == -7 && c.keyLocked == 0) c.quitPrompt = 1;
        			
    				
    			}
    		break;
    		//
    		// Select Rider...
    		//
    		case 6:
    		case 18:
    		case 19:
    			{
    				
    				// Screens 6, 18 and 19 share this case, but only screen 6 draws the frame and
    				// title. Each frame riderStats takes the current rider's Table.riderSkills
    				// values halved by a shift; for example, 37 becomes 18.
    				for (int x=0; x<4; x++)
    				{
    					c.riderStats[x] = (Table.riderSkills[c.rider][x]) >> 1;
    				}
    				
    				if (MotoGP2Canvas.screenId == 6)
    				{
    					c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_MAIN_MENU + 0], 1, 0, 1);
    				}

    				c.riderChoice = c.drawMenuList(g, c.riderChoice, MotoGP2Canvas.TXT_RIDER_MENU, 4, 4, 4, 10, 10);

    				if (c.lastKey == -7 && c.keyLocked == 0) c.setScreen(5);
    				
					// Track and rider names are drawn only while menuOffsets[3] is 0.
					if (c.menuOffsets[3] == 0)
					{
						g.setColor(0x000000);
						MotoGP2Canvas.drawText(g, c.strings[MotoGP2Canvas.trackNameBase + c.selectedTrack], 6, 96, 0xffff00);
						MotoGP2Canvas.drawText(g, riderNames[c.rider], 6, 84, 0xff0000);
					}
					
    				// Choice 0 sets playerSlot and rankSlot to 8, clears the best time of the
    				// selected track and starts the race. Choices 1 to 3 open screens 7, 8 and 14.
    				if(c.keyLocked == 0 && (c.lastKey == Canvas.KEY_NUM5 || c.lastKey == -5 || c.lastKey == -6))
        			{
    					switch (c.riderChoice)
    		    		{
    		    			case 0:
    		    				c.playerSlot = 8;
    		    				c.rankSlot = 8;
    		    				c.bestTimes[c.selectedTrack]=0;
    		    				c.startRace(g);
    		    			break;
    		    			case 1:
    		    				c.setScreen(7);
    		    			break;
    		    			case 2:
    		    				c.setScreen(8);
    		    			break;
    		    			case 3:
    		    				c.setScreen(14);
    		    			break;
    		    		}
    				}
    				
    			}
    		break;
    		//
    		// Select track and weather...
    		//
    		case 7:
    		case 16:
    			{
    				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    				
    				// Screen 7 offers all nine tracks for selection. Screen 16 lists them under
    				// the standings title, unless the save prompt is up, in which case only the
    				// prompt is drawn.
    				if(MotoGP2Canvas.screenId == 7)
    				{
	    				c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_RIDER_MENU+1], 1, 0, 1);
	        			c.selectedTrack = c.drawMenuList(g, c.selectedTrack, MotoGP2Canvas.trackNameBase, 3, 9, 2, 10, 10);
    				}
    				else
    				{
    					if (c.savePrompt == 0)
    					{	
    						c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_STANDINGS_TITLE], 1, 0, 1);
					
    						MotoGP2Canvas.drawText(g, c.strings[MotoGP2Canvas.TXT_STANDINGS_HINT], MotoGP2Canvas.screenWidth-34, 188, 0xffffff);
					
    						c.selectedTrack = c.drawMenuList(g, c.selectedTrack, MotoGP2Canvas.trackNameBase, 0, 9, 2, 10, 10);
    					}
    				}
    				
    				if (c.savePrompt > 0)
    				{
    					c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_STANDINGS_TITLE], 0, 0, 1);
    					
    					if (c.language > 0)
        				{
    						int index = c.strings[MotoGP2Canvas.TXT_SAVE_PROMPT].indexOf(" ");
    						c.drawCenteredText(g, c.strings[MotoGP2Canvas.TXT_SAVE_PROMPT].substring(0,index), 14, 0xfffff0);
    						index = c.strings[MotoGP2Canvas.TXT_SAVE_PROMPT].indexOf(" ");
    						c.drawCenteredText(g, c.strings[MotoGP2Canvas.TXT_SAVE_PROMPT].substring(index, c.strings[MotoGP2Canvas.TXT_SAVE_PROMPT].length()), 24, 0xfffff0);
        				}
    					else
        				{
    						c.drawCenteredText(g, c.strings[MotoGP2Canvas.TXT_SAVE_PROMPT], 24, 0xfffff0);
        				}
    				
				
    					c.yesNo = c.drawMenuList(g, c.yesNo, MotoGP2Canvas.yesNoMenu, 2, 2, 34, 30, 10);
    				}
    				else
    				if (c.menuOffsets[8] == 0)
					{
						if (MotoGP2Canvas.screenId == 7)
    					{
							if (c.trackDone[c.selectedTrack] == 1)
							{
								MotoGP2Canvas.drawText(g, c.strings[MotoGP2Canvas.TXT_TRACK_DONE], 70, 34, 0xffff00);
							}
    					}
						else
						{
							c.drawRoundInfo(g);
						}
					}
    					
    				
    				// Confirm acts here only when mainChoice is 1. With the save prompt up, yesNo
    				// 0 forces a save write, and either answer returns to the main menu and resets
    				// the season. Otherwise screen 17 opens only when the highlighted track is the
    				// current round; for example, round 3 needs selectedTrack 2.
    				if (c.lastKey == -5 || c.lastKey == -6) if (c.keyLocked == 0 && c.mainChoice == 1)
	    			{
	    				
	    					if (c.savePrompt > 0)
		    				{
	    						if (c.yesNo == 0) syncSaveData(c, 1);
		            			
		            			c.setScreen(5);
		            			c.qualified=0;
	        					c.resetSeason();
	        					
		    				}
	    					else
	    					{
	    						if (c.round == c.selectedTrack + 1)c.setScreen(17);
	    					}
	    			}
    				
    				
    				// On screen 16, back raises the save prompt instead of leaving. On screen 7,
    				// -7 or -6 returns to screen 6 when mainChoice is 0 or 1.
    				if (c.lastKey == -7 || (c.lastKey == -6 && MotoGP2Canvas.screenId == 7)) if(c.keyLocked == 0)
        			{
    					if (MotoGP2Canvas.screenId == 16)
        				{
        					c.savePrompt = 1;
        				}
        				else
        				if (c.mainChoice < 2)
        				{
        					c.setScreen(6);
        				}
        			}
    				
    				// Both screens step weather within 0..2, the bit-2 key up and the bit-1 key
    				// down.
    				if (c.keyLocked == 0)
    				{
    					if ((MotoGP2Canvas.keyState & 2) == 2)
    					{
    						if (c.weather < 2) c.weather++;
    						c.keyLocked = 1;
    					}
    					if ((MotoGP2Canvas.keyState & 1) == 1)
    					{
    						if (c.weather > 0) c.weather--;
    						c.keyLocked = 1;
    					}
    				}
    			}
    		break;
    		//
    		// Rider details...
    		//
    		case 8:
        			{
    					c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_RIDER_MENU+2], 2, 0, 0);
    					
    					MotoGP2Canvas.drawText(g, riderNames[c.rider], 2, 12, 0xfffff0);
    					
    					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    					
    					MotoGP2Canvas.drawText(g, "(4,6)", 2, c.screenHeight-8, 0xfffff0);
    					
    					// Team info has three strings per team, starting at teamInfoBase + team*3.
    					// Strings 0 and 1 are drawn at y 32 and 42. For riders 2 and 5, string 0
    					// is split at its first space instead, with the first word at y 22 and the
    					// rest at y 32.
    					for(int i=0; i<2; i++)
    					{
    						if (i==0 && (c.rider == 2 || c.rider == 5))
    						{
    							int index = c.strings[MotoGP2Canvas.teamInfoBase+(c.riderTeam[c.rider]*3) + i].indexOf(" ");
        						MotoGP2Canvas.drawText(g, c.strings[MotoGP2Canvas.teamInfoBase+(c.riderTeam[c.rider]*3) + i].substring(0,index), 2, 22 + i*10, 0xffff00);
        						index = c.strings[MotoGP2Canvas.teamInfoBase+(c.riderTeam[c.rider]*3) + i].indexOf(" ");
        						MotoGP2Canvas.drawText(g, c.strings[MotoGP2Canvas.teamInfoBase+(c.riderTeam[c.rider]*3) + i].substring(index, c.strings[MotoGP2Canvas.teamInfoBase+(c.riderTeam[c.rider]*3) + i].length()), 2, 22 + i*10 + 10, 0xffff00);
    						}
    						else
    						{
    							MotoGP2Canvas.drawText(g, c.strings[MotoGP2Canvas.teamInfoBase+(c.riderTeam[c.rider]*3) + i], 2, 22 + i*10 + 10, 0xffff00);
    						}
    					}
						
    					if ((c.lastKey == -7 || c.lastKey == -6) && c.keyLocked == 0) if (c.mainChoice < 2) c.setScreen(6);
    					    					
    					if (c.keyLocked == 0)
        				{    					
        					if ((MotoGP2Canvas.keyState & 2) == 2)
        					{
        						c.rider++;
        						c.keyLocked = 1;
        					}
        					if ((MotoGP2Canvas.keyState & 1) == 1)
        					{
        						c.rider--;
        						c.keyLocked = 1;
        					}
        				}
        				
        				// The mask wraps the index over eight riders: 7 plus 1 gives 0, and 0
        				// minus 1 gives 7.
        				c.rider &= 7;
    					
        			}
        		break;
    		//
    		// Profile options...
    		//
    		case 9:
    			{
    				
    				c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_PROFILE_TITLE], 1, 0, 1);
    				
    				c.profileChoice = c.drawMenuList(g, c.profileChoice, MotoGP2Canvas.TXT_PROFILE_MENU, 5, 5, 1, 6, 9);
    				
    				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    				
    				if (c.lastKey == -7 && c.keyLocked == 0) c.setScreen(5);
    				
    				if (c.keyLocked == 0 && (c.lastKey == -5 || c.lastKey == -6))
        			{
        				// keyCursor is set to 31 before any choice, so the name and tag editors
        				// open with the backspace box selected.
        				c.keyCursor = 31;
                		
                		if (c.profileChoice == 0)
                		{
                			c.setScreen(14);
                		}
                		else
                		if (c.profileChoice == 1)
                		{
                			c.setScreen(10);
                		}
                		else
                		if (c.profileChoice == 2)
                		{
                			c.setScreen(11);
                		}
                		else
                		if (c.profileChoice == 3)
                		{
                			c.setScreen(12);
                		}
                		else
                		{
                			c.setScreen(13);
                		}
        			}
   				
    				c.rider &= 7;
    				
    			}
    		break;
    		//
    		// Name entry...
    		//
    		case 10:
    		case 11:
    			{				
    				
    				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    				
    				Font f = g.getFont();	
    				
    				// Cursor position in the text being edited
    				int charpos = 0;
    				
    				// Screen 10 edits playerNameChars and screen 11 edits playerTagChars. charpos
    				// starts from the stored length and is written back after the keys are
    				// handled, so the cursor position carries over between frames.
    				if (MotoGP2Canvas.screenId == 10)
    				{
    					charpos = c.nameLength;
    					c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_NAME_TITLE], 2, 0, 1);
    					MotoGP2Canvas.drawText(g, String.valueOf(c.playerNameChars), 3, 46, 0xff0000);
    				}
    				else
    				{
    					charpos = c.tagLength;
    					c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_TAG_TITLE], 2, 0, 1);
    					MotoGP2Canvas.drawText(g, String.valueOf(c.playerTagChars), 3, 46, 0xff0000);
    				}
    				
    				// The keyboard area is redrawn only while drawState is 0. It is set to 1 after
    				// drawing and cleared at the end of drawScreen on any key press, so the grid
    				// is repainted after each input.
    				if (c.drawState == 0)
    				{
    					if (c.drawState == 0)
    					{
    						g.setColor(0x000000);
	    		    		g.fillRect(0, 12, MotoGP2Canvas.screenWidth, 60);
	    					// The grid has ten columns 9 px apart and three rows, showing
	    					// keyboardChars 0 to 29. Below it come the space and backspace labels
	    					// from editLabels, which holds two per language, at language*2 and
	    					// language*2+1.
	    					for (int i=0; i<10; i++)
	    					{
	    						MotoGP2Canvas.drawText(g, Table.keyboardChars[i], 3 + (i*9), 10, 0xfffff0);
	    						MotoGP2Canvas.drawText(g, Table.keyboardChars[i+10], 3 + (i*9), 19, 0xfffff0);		
	    						MotoGP2Canvas.drawText(g, Table.keyboardChars[i+20], 3 + (i*9), 28, 0xfffff0);		
	    						c.drawState = 1;
	    					}
	    					MotoGP2Canvas.drawText(g, Table.editLabels[0 + (c.language<<1)], 3, 37, 0xfffff0);
	    					MotoGP2Canvas.drawText(g, Table.editLabels[1 + (c.language<<1)], 3 + (f.stringWidth(Table.editLabels[0 + (c.language<<1)])+6), 37, 0xfffff0);
    					}
    					if (c.titleSlide == 0)
    					{
    						c.drawState = 1;	
    					}
    				}
    				
    				// The cursor box is black while a key is reported and red otherwise.
    				if (c.lastKey != 0) g.setColor(0x000000);
    				else
    				g.setColor(0xff0000);
    				
    				// keyCursor 0 to 25 are grid cells, 30 is the space label and 31 is backspace.
    				if (c.keyCursor == 30)
    				{
    					// Draw Space in red box...
    					g.drawRect(2, 36, f.stringWidth(Table.editLabels[0 + (c.language<<1)])+2, 9);
    				}
    				else if (c.keyCursor == 31)
					{
						// Draw Backspace in red box...
						g.drawRect(2+f.stringWidth(Table.editLabels[0 + (c.language<<1)])+6, 36, f.stringWidth(Table.editLabels[1 + (c.language<<1)])+2, 9);
					}
    				else
    				{
    					// The grid box is placed at column keyCursor mod 10 and row keyCursor/10,
    					// 9 px each; for example, cursor 13 gives column 3, row 1, and a box at x
    					// 29, y 18.
    					g.drawRect(2+((c.keyCursor-((c.keyCursor/10)*10))*9), 9 + (c.keyCursor/10)*9, 8, 9);
    				}
            		
            		if (c.keyLocked == 0)  
    				{
    					// -6 types the highlighted entry. The text holds at most six characters,
    					// because space and letters are stored only while charpos is below 6.
    					// Backspace steps back first and then blanks that position, so at charpos
    					// 0 it blanks index 0 and stays there.
    					if(c.lastKey == -6)
	            		{	
    						c.keyLocked = 1;
            				char[] cs;
            				
            				if (c.keyCursor == 30)
    						{
            					if (charpos < 6)
            					{
	            					if (MotoGP2Canvas.screenId == 10)
	            					{
	            						c.playerNameChars[charpos] = ' ';
	            					}
	            					else
	            					{
	            						c.playerTagChars[charpos] = ' ';
	            					}
	            					charpos++;
            					}
    						}
            				else if (c.keyCursor == 31)
            				{
            					if (charpos > 0)
            					{
            						charpos--;
            					}
            					
            					if (MotoGP2Canvas.screenId == 10)
            					{
            						c.playerNameChars[charpos] = ' ';
            					}
            					else
            					{
            						c.playerTagChars[charpos] = ' ';
            					}
            				}
    						else
    						{
    							
    							cs = Table.keyboardChars[c.keyCursor].toCharArray();
    							
    							if (charpos < 6)
    							{
	    							if (MotoGP2Canvas.screenId == 10)
	    							{
	    								c.playerNameChars[charpos] = cs[0];
	    							}
	    							else
	    							{
	    								c.playerTagChars[charpos] = cs[0];
	    							}
    							}
        							
        						if (charpos < 6)
								{
        							charpos++;
								}
    						}
            			}
					
                		// Moves skip cells 26 to 29: right from 25 lands on 30, and left from 30
                		// lands on 25. Down adds 10, and any result past 25 becomes 30, so 17 goes
                		// to 30 and 31 goes to 30. Up subtracts 10, so 30 goes to 20 and 31 to 21.
                		if ((MotoGP2Canvas.keyState & 2) == 2)
                		{
                			if (c.keyCursor < 31) c.keyCursor++;                 
        					if (c.keyCursor == 26) c.keyCursor = 30;
        					
                			c.keyLocked = 1;
        				}
        				if ((MotoGP2Canvas.keyState & 1) == 1)
            			{
                			if (c.keyCursor > 0) c.keyCursor--;				
        					if (c.keyCursor == 29) c.keyCursor = 25;
        					
        					c.keyLocked = 1;
            			}
        				if ((MotoGP2Canvas.keyState & 8) == 8)
                		{
                			if (c.keyCursor < 30) c.keyCursor += 10;
        					if (c.keyCursor > 25) c.keyCursor = 30;
        					
                			c.keyLocked = 1;
                			
        				}
        				if ((MotoGP2Canvas.keyState & 4) == 4)
                		{
                			if (c.keyCursor >= 10) c.keyCursor -= 10;
                		
        					c.keyLocked = 1;
        				}
    				
    				}
    				
    				// Draw text cursor
    				if ((c.frameBegin & 511) < (256))
        			{
    					// The text cursor blinks, shown while the low nine bits of frameBegin are
    					// below 256, half of each 512-step cycle. Its x is the width of the text
    					// before charpos.
    					Font f1 = g.getFont();
    					
    					if (MotoGP2Canvas.screenId == 10)
    					{
	    					MotoGP2Canvas.drawText(g, "_", 3+f1.stringWidth(String.valueOf(c.playerNameChars).substring(0,charpos)), 46, 0xffff00);
    					}
    					else
    					{
    						MotoGP2Canvas.drawText(g, "_", 3+f1.stringWidth(String.valueOf(c.playerTagChars).substring(0,charpos)), 46, 0xffff00);
    					}
        			}
    				
    				if (MotoGP2Canvas.screenId == 10)
    				{
    					c.nameLength = charpos;
    				}
					else
					{
						c.tagLength = charpos;
					}
        								
    				if (c.lastKey == -7 && c.keyLocked == 0) c.setScreen(9);
    			} 
    		break;
    		//
    		// Select team...
    		//
    		case 12:
    			{
    				c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_TEAM_TITLE], 2, 0, 1);
    				
    				// The box is drawn only while titleSlide is 0. The loop shows just string 1 of
    				// the team's three, at y 26.
    				if (c.titleSlide == 0)
    				{
    					g.setColor(0xffff00);
        				g.drawRect(4, 12, 88, 34);
        				g.drawRect(5, 13, 86, 30);
        				for (int i=1; i<2; i++)
        				{
        					c.drawCenteredText(g, c.strings[MotoGP2Canvas.teamInfoBase+(c.team*3) + i], 14 + (i*12), 0xfffff0);
        				}
    				}    
    				
    				if ((c.lastKey == -7 || c.lastKey == -6) && c.keyLocked == 0) c.setScreen(9);
    				
    				c.drawSideArrows(g, 40);
    				
    				// Teams cycle through 0..5 with wrap: 5 plus 1 gives 0, and 0 minus 1 gives 5.
    				if (c.keyLocked == 0)
    				{
    					// Rotate options...
    					if ((MotoGP2Canvas.keyState & 2) == 2)
    					{
        					if (c.team < 5)
        					{
        						c.team++;            					
        					}else{
        						c.team = 0;
        					}
        					c.keyLocked = 1;
        				}
        				if ((MotoGP2Canvas.keyState & 1) == 1)
        				{
        					if (c.team > 0)
        					{
        						c.team--;
        					}
        					else
        					{
        						c.team = 5;
        					}         					
        					
        					c.keyLocked = 1;
        				}
    				}
    				
    			} 
    		break;
    		//
    		// Select bike...
    		//
    		case 13:
    			{				
    				c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_BIKE_TITLE], 2, 0, 1);					
					c.drawCenteredText(g, c.strings[MotoGP2Canvas.bikeNameBase + c.bike], 26, 0xffff00);
    				
    				if (c.titleSlide == 0)
    				{
    					g.setColor(0xffff00);
        				g.drawRect(4, 12, 88, 34);
        				g.drawRect(5, 13, 86, 30);
    				}
    				
    				if ((c.lastKey == -7 || c.lastKey == -6) && c.keyLocked == 0) c.setScreen(9);
    				
    				c.drawSideArrows(g, 40);
    				
    				if (c.keyLocked == 0)
    				{
    					// Rotate options...
    					if ((MotoGP2Canvas.keyState & 2) == 2)
    					{
        					c.bike++;
        					
        					c.keyLocked = 1;
        				}
        				if ((MotoGP2Canvas.keyState & 1) == 1)
        				{
        					c.bike--;
        					c.keyLocked = 1;
        				}
    				}
    				
    				// The mask wraps the bike index over 0..7 in both directions.
    				c.bike &= 7;
    				
    			} 
    		break;
    		//
    		// Game mode menu...
    		//
    		case 14:
    			{
    				c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_MODE_TITLE], 1, 0, 1);
    				c.level = c.drawMenuList(g, c.level, MotoGP2Canvas.levelNameBase, 4, 4, 6, 10, 10);
    				
    				// Keys -5, -6 and -7 all act here. On mainChoice 0 each of them returns to
    				// screen 6, and on mainChoice 2 none does anything. Otherwise, confirm opens
    				// the skills screen in mode 0 and -7 goes back to screen 9.
    				if (c.lastKey == -5 || c.lastKey == -7 || c.lastKey == -6) if (c.keyLocked == 0)
        			{
    					// Select option...
    					if (c.mainChoice == 0 || c.mainChoice == 2)
            			{
    						if (c.mainChoice == 0)
    						{
    							c.setScreen(6);
    						}
            			}
            			else
            			{
            				if (c.lastKey == -5 || c.lastKey == -6)
            				{
            					c.skillsMode=0;
            					c.setScreen(15);
            					
            				}
            				else
            				{
            					c.setScreen(9);            					
            				}
            			}
        			}
    			}
			break;
    		//
    		// Distribute skill points...
    		//
    		case 15:
    			{
    				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    				
    				if (c.skillsMode == 0)
    				{
    					c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_SKILLS_TITLE], 1, 0, 0);
    				}
    				else
    				{
    					c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_SKILLS_TITLE], 0, 0, 0);
    				}
    				
    				// The hint and the points-left counter are drawn only while drawState is 0, so
    				// they repaint after a key press.
    				if (c.drawState == 0)
    				{
	    				if (c.skillPointsLeft == 0)
						{
							MotoGP2Canvas.drawText(g, c.strings[MotoGP2Canvas.TXT_SKILLS_DONE], 1, c.screenHeight-8, 0xfffff0);
						}
	    				else
	    				{
	    					MotoGP2Canvas.drawText(g, "(2/8/4/6)", 1, c.screenHeight-8, 0xfffff0);
	    				}
						c.drawCenteredText(g, c.skillPointsLeft + "/" + c.skillPointsTotal, 11, 0xfffff0);
    				}
    				
    				c.skillChoice = c.drawMenuList(g, c.skillChoice, MotoGP2Canvas.TXT_SKILLS, 0, 4, 1, 19, 10);
    				
    				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    				
    				// The bar is 50 px wide: the chosen skill's points are shown in yellow and the
    				// rest in black, inside a red outline. For example, 20 points fill x 2 to 22
    				// yellow and 22 to 52 black.
    				if (c.menuOffsets[3] == 0)
    				{
	    				int i = c.skillChoice;
	    				g.setColor(0xffff00);
	    				g.fillRect(2, 40, c.skillPoints[i], 10);
	    				g.setColor(0x000000);
	    				g.fillRect(2+c.skillPoints[i], 40, 50-c.skillPoints[i], 10);
	    				
	    				g.setColor(0xff0000);
	    				g.drawRect(1, 39, 50, 10);
    				}
                   
    				// -7 leads back to the mode menu only in skills mode 0.
    				if (c.lastKey == -7 && c.keyLocked == 0 && c.skillsMode == 0)
        			{	
        				c.setScreen(14);
        			}
    				    				
    				// Leaving with -6 is allowed only once every point is spent.
    				if (c.lastKey==-6 && c.keyLocked == 0) if(c.skillPointsLeft == 0) 
    				{
    					c.playerSlot = 8;
    					// The race weather is picked from the first four weatherChoices entries by
    					// the frame counter.
    					c.weather = c.weatherChoices[(MotoGP2Canvas.frameCount & 0x03)];
						c.setScreen(16);	
    				}
    				
    				// Adding a point takes one from skillPointsLeft and removing returns one, so
    				// the assigned points plus skillPointsLeft stay constant. A skill never drops
    				// below 0, and nothing is added when no points are left.
    				if (c.keyLocked == 0)  
    				{
    					// Adjust the selected skill...
    					if ((MotoGP2Canvas.keyState & 2) == 2 && c.skillPointsLeft > 0)
        				{
        					c.skillPoints[c.skillChoice]++;
        					c.skillPointsLeft--;
        					c.keyLocked = 1;
        				}
    					if ((MotoGP2Canvas.keyState & 1) == 1)
    					{
        					if (c.skillPoints[c.skillChoice] > 0)
        					{
        						c.skillPoints[c.skillChoice]--;
        						c.skillPointsLeft++;
        					}
        					c.keyLocked = 1;
        				}
    					
    				}
    				
    				// riderStats mirrors skillPoints each frame.
    				for(int i=0; i<4; i++)
    				{
    					c.riderStats[i] = c.skillPoints[i];
    				}
    				
    			}
    		break;
    		//
    		// Season menu...
    		//
    		case 17:
    			{
    				c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_SEASON_TITLE], 1, 0, 1);
    				
    				c.seasonChoice = c.drawMenuList(g, c.seasonChoice, MotoGP2Canvas.TXT_SEASON_MENU, 3, 3, 1, 20, 10);
    				
    				// Once qualified is 1, choice 1 is skipped by forcing the highlight to 2.
    				if (c.seasonChoice == 1 && c.qualified == 1)
    				{
    					c.seasonChoice = 2;
    				}
    				
    				if (c.menuOffsets[2] == 0)
    				{
    					// The round label is the first character of the roundLabel string, then ".
    					// " and selectedTrack+1; for example, track index 2 shows that character
    					// followed by ". 3".
    					MotoGP2Canvas.drawText(g, c.strings[MotoGP2Canvas.roundLabel].substring(0,1) + ". " + (c.selectedTrack+1), 74, 12, 0xff0000);
    					MotoGP2Canvas.drawText(g, c.strings[MotoGP2Canvas.trackNameBase + c.selectedTrack], 4, 12, 0xffff00);
    				}
    				
    				// Confirm starts a race. playerSlot is reset to 8 only while qualified is 0,
    				// and choice 1 also clears qualified and bestLapTime first.
    				if (c.lastKey == -5 || c.lastKey == -6) if(c.keyLocked == 0)
        			{
    					if (c.qualified == 0)
    					{
    						c.playerSlot = 8;
    					}
    					if (c.seasonChoice == 1)
        				{
							c.qualified=0;
							c.bestLapTime=0L;
        				}
						c.startRace(g);
        			}
    				
    				if (c.lastKey==-7 && c.keyLocked == 0)
    				{
    					c.setScreen(16);
    				}
    			}
    		break;
    		//
    		// Settings menu...
    		//
    		case 21:
    			{
    				c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_SETTINGS_TITLE], 1, 0, 1);
    				
    				c.settingsChoice = c.drawMenuList(g, c.settingsChoice, MotoGP2Canvas.TXT_SETTINGS_MENU, 3, 3, 6, 10, 10);
    				
    				if (c.keyLocked == 0 && (c.lastKey == -5 || c.lastKey == -6))
        			{
    					if (c.settingsChoice == 0)
                		{
    						c.setScreen(23);
                		}
     					else
                		if (c.settingsChoice == 1)
                		{
                			// Sound flips between 0 and 1 and is saved at once through
                			// syncLanguage in mode 1, which always writes. Sound 2 is then stopped
                			// or restarted to match.
                			c.soundEnabled = 1-c.soundEnabled;
                			syncLanguage(c, 1);
                			
                			if (c.soundEnabled == 0)
                			{
                				c.stopSound(2);
                			}
                			else
                			{
                				c.playSound(2, 0);
                			}
                			
                			c.keyLocked = 1;
                		}
                		else
                		{
                			c.creditScroll = c.screenHeight; // Start this at the bottom of the screen...
                			c.setScreen(22);
                		}
        			}
					    				
    				if (c.lastKey == -7 && c.keyLocked == 0) c.setScreen(5);
    			}
		
		break;
    		case 22:
				{
					this.drawCreditsScreen(c, g);
				}
    		break;
    		case 23:
    			{
    				c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_SETTINGS_MENU+0], 1, 0, 1);
    				c.lapsChoice = c.drawMenuList(g, c.lapsChoice, MotoGP2Canvas.TXT_LAP_OPTIONS, 4, 4, 16, 10, 10);
        			// lapCount is the choice plus one, so the four options give 1 to 4 laps.
        			c.lapCount = c.lapsChoice+1;
    				
        			if (c.lastKey == -7 || c.lastKey == -6)	if(c.keyLocked == 0)
        			{
        				c.setScreen(21);
        			}
        		}
    		break;
    		
    		case 24:
    			{
    				// Choose Language
    				
    				String[] title = { "English", "Français", "Italiano", "Deutsch", "Español" };
    		    	
    		    	String[] fn = { "en_lang_utf.txt", "fr_lang_utf.txt", "it_lang_utf.txt", "de_lang_utf.txt", "es_lang_utf.txt" };
    				
    				g.setColor(0xfffff0);
    				g.fillRect(0, 0, MotoGP2Canvas.screenWidth, c.screenHeight);
    				
    				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    				
    				// Rows are 10 px apart. The current language gets a filled band with short
    				// lines at both ends; the others get plain black text.
    				for (int i=0; i<5; i++)
    				{
    					if (c.language == i)
    					{
    						g.setColor(0xff);
    						g.fillRect(0, 3 + (i*10), MotoGP2Canvas.screenWidth, 10);
    						c.drawCenteredText(g, title[i], 4 + (i*10), 0xfffff0);
    						g.drawLine(4, 9 + (i*10), 8, 9 + (i*10));
    						g.drawLine(88, 9 + (i*10), 88-4, 9 + (i*10));
    					}
    					else
    					{
    						c.drawCenteredText(g, title[i], 4 + (i*10), 0x000000);
    					}
    				}
    				
    				if (c.keyLocked == 0)
    				{
    					if ((MotoGP2Canvas.keyState & 8) == 8)
    					{
    						c.keyLocked = 1;
    						if (c.language < 4) c.language++;
    					}
    					
    					if ((MotoGP2Canvas.keyState & 4) == 4)
    		     		{
    			     		c.keyLocked = 1;
    						if (c.language > 0) c.language--;
    		        	}
    					
    				}
    				
    				// Here the lock is cleared as soon as no key is reported, so the next press
    				// acts.
    				if (c.lastKey == 0) c.keyLocked = 0;
    				
    				// Confirm writes the language at once, since mode 1 always writes. It then
    				// sets the screen id straight to 0 and loads the text file whose index matches
    				// the chosen title.
    				if (c.lastKey == -6 || c.lastKey == Canvas.KEY_NUM5 || c.lastKey == -5)
    				{
    					syncLanguage(c, 1);
    					
    					MotoGP2Canvas.screenId = 0;
    					
    					c.loadText(fn[c.language]);
    				}
    				else			
    				if (c.lastKey == -7)
    				{
    					AlveRix_2.running = false;
    				}
    				
    				MotoGP2Canvas.drawText(g, selectLabels[c.language], 2, c.screenHeight - 10, 0xff0000);
    				MotoGP2Canvas.drawText(g, exitLabels[c.language], MotoGP2Canvas.screenWidth-(exitLabels[c.language].length()*6), c.screenHeight - 10, 0xff0000);
    			}
			break;
    	}
    	
    	// Any key press clears drawState, menuSettled and menuTimer for every screen id, so parts
    	// guarded by drawState are repainted on the next frame.
    	if (c.lastKey != 0)
        {
           	c.drawState = 0;
			c.menuSettled = 0;
			c.menuTimer = 0;
		}
    }
    
    /**
     * Keeps language and sound in record 1 of the store "lang", a 4-byte record with language in
     * byte 0, sound in byte 1 and bytes 2-3 zero. Mode 1 always writes the current values. Any
     * other mode reads them when a record exists and otherwise writes them, so the first call
     * creates the record. On an exception the store is closed and the error is dropped.
     */
    public final void syncLanguage(MotoGP2Canvas c, int mode)
    {
        byte[] data = new byte[4];
        
        try
        {
        	langStore = RecordStore.openRecordStore("lang", true);
        	
            if (langStore.getNumRecords() != 0 && mode != 1)
            {
            	data  = langStore.getRecord(1);
            	
            	c.language = data[0];
            	c.soundEnabled = data[1];
            }
            else
            {
            	data[0] = c.language;
        		data[1] = (byte)c.soundEnabled;
        		
           		if (langStore.getNumRecords() == 0)
        		{	
        			langStore.addRecord(data, 0, 4);
        		}
           		else
        		{	
        			langStore.setRecord(1, data, 0, 4);
        		}
           	}
                	
           	langStore.closeRecordStore();
        }
        catch(Exception e)
        {
        	// A failed read or write leaves the store open; close it here too.
        	try
        	{
        		langStore.closeRecordStore();
        	}
        	catch(Exception e2)
        	{
        	}
        }
    }
    
    
    /**
     * Opens the save store, creating it if absent, and reports whether it holds any record. Any
     * exception gives false.
     */
    public final boolean hasSaveData(MotoGP2Canvas c)
    {
        try
        {
        	saveStore = RecordStore.openRecordStore("ptable", true);
        	        	
            if (saveStore.getNumRecords() == 0)
             {
            	saveStore.closeRecordStore();
				return false;
			}
			else
			{
				saveStore.closeRecordStore();
				return true;
			}
        }
        catch(Exception e)
        {
        }
        
        return false;
    }
    
    /**
     * Uses the same rule as syncLanguage: m 1 always writes, and otherwise an existing record is
     * read into the canvas while a missing one is written from it. Both paths must use the same
     * offsets, since every field is read from where it is written.
     */
    public final void syncSaveData(MotoGP2Canvas c, int m)
    {
    	int ss = 0;
    	int sz = 500;
        int i, j = 0; // Counters...
        
        try
        {
        	saveStore = RecordStore.openRecordStore("ptable", true);
        	
            if (saveStore.getNumRecords() != 0 && m != 1)
            {
            	buffer  = saveStore.getRecord(1);
            	
        		// Names go at 0-5 and tags at 6-11. j ends at 6, and every later offset is j plus
        		// a constant.
        		for(i=0; i<6; i++)
        		{
        			c.playerNameChars[i]=(char)buffer[j];
        			c.playerTagChars[i]=(char)buffer[j+6];
        			j++;
        		}
        		
        		// k is 30, so team is at byte 30 and bike at 31.
        		int k = 24+j;
        		c.team = buffer[k];
        		c.bike = buffer[k+1];                		
        				
				// With pad 26 the int tables start at j+26 = 32: bestTimes at 32-67, bestLaps at
				// 68-103 and points at 104-135. Each call returns j advanced by four per value,
				// ending at 110.
				j = readInts(j, 26, c.bestTimes, 9); 
        		j = readInts(j, 26, c.bestLaps, 9); 
        		j = readInts(j, 26, c.points, 8); 
        				
				// Single values follow at bytes 136 to 141 and come back as signed bytes.
				c.lapCount=buffer[j+26];
        		c.round=buffer[j+27];
        		c.seasonPoints=buffer[j+28];
        				
        		c.seasonPosition=buffer[j+29];
        		
        		c.mainChoice=buffer[j+30];
        		
        		c.seasonChoice=buffer[j+31];
        		
        		// Four skill bytes at 142-145 fill both skillPoints and riderStats; the total is
        		// at 146 and points left at 147.
        		for(i=0; i<4; i++)
    			{
        			c.skillPoints[i]=buffer[j+32];
    				c.riderStats[i]=buffer[j+32];
    				j++;
    			}
        		c.skillPointsTotal=buffer[j+32];
        		c.skillPointsLeft=buffer[j+33];
        		// round is stored twice, at 137 and 148, and the later copy is the one kept.
        		// selectedTrack is then set one below it, so round 1 selects track 0.
        		c.round=buffer[j+34];
        		
        		c.selectedTrack=c.round-1;
        		
        	}
        	else
        	{		
        		// Copy each char to a byte in the array...
            	for(i=0; i<6; i++)
            	{
            		// Each char is narrowed to its low 8 bits.
            		buffer[j]   = (byte)c.playerNameChars[i];
            		buffer[j+6] = (byte)c.playerTagChars[i];
            		j++;
            	}
            	
            	int k = 24+j;
            	
            	buffer[k] = (byte)c.team;               	
            	buffer[k+1] = (byte)c.bike;
            	
            	j = writeInts(j, 26, c.bestTimes, 9); 
            	j = writeInts(j, 26, c.bestLaps, 9); 
            	j = writeInts(j, 26, c.points, 8); 
            				
            	buffer[j+26] = (byte)c.lapCount;
            	buffer[j+27] = (byte)c.round;
            	buffer[j+28] = (byte)c.seasonPoints;
            	buffer[j+29] = (byte)c.seasonPosition;

            	buffer[j+30] = (byte)c.mainChoice;
            	
            	buffer[j+31] = (byte)c.seasonChoice;

            	for(i=0; i<4; i++)
            	{
            		buffer[j+32] = (byte)c.skillPoints[i];
            		j++;
            	}
            		
            	buffer[j+32] = (byte)c.skillPointsTotal;
            	buffer[j+33] = (byte)c.skillPointsLeft;
            	buffer[j+34] = (byte)c.round;
            		
           		
           		// Record 1 is created on the first write and overwritten after that, with all sz
           		// bytes from offset ss each time.
           		if (saveStore.getNumRecords() == 0)
            	{	
           			saveStore.addRecord(buffer, ss, sz);
            	}
            	else
            	{
                	saveStore.setRecord(1, buffer, ss, sz);
                	
            	}
        	}
        	                	
           	saveStore.closeRecordStore();
        }
        catch(Exception e)
        {
        	// A failed read or write leaves the store open; close it here too.
        	try
        	{
        		saveStore.closeRecordStore();
        	}
        	catch(Exception e2)
        	{
        	}
        }
    }
    
    /**
     * Stores noVals ints low byte first, four bytes each, from index+pad upward. It returns index
     * advanced by 4*noVals without the pad, so callers keep adding their own offset. For example,
     * 384 is written as -128, 1, 0, 0.
     */
    private int writeInts(int index, int pad,
                          int[] values, int noVals)
    {
        for (int i = 0; i < noVals; i++)
        {
            buffer[index + 0 + pad] =
                    (byte)(values[i] & 0x000000FF);
            buffer[index + 1 + pad] =
                    (byte)(values[i] >> 8 & 0x000000FF);
            buffer[index + 2 + pad] =
                    (byte)(values[i] >> 16  & 0x000000FF);
            buffer[index + 3 + pad] =
                    (byte)(values[i] >> 24  & 0x000000FF);
            index += 4;
        }

        return index;
    }

    /**
     * Reads the four-byte values that writeInts stores. Java bytes are signed, so the low byte is
     * lifted back into 0..255, and so is each higher byte before its shift. For example, 384 is
     * stored as -128, 1: the -128 becomes 128, and 128 + (1<<8) gives 384.
     */
    private int readInts(int index, int pad,
                          int[] values, int noVals)
    {
        for (int i = 0; i < noVals; i++)
        {
            values[i] = buffer[index + 0 + pad];
            if (values[i] < 0)
            {
                values[i] = 256 + values[i];
            }
            values[i] += (buffer[index + 1 + pad] & 0xFF) << 8;
            values[i] += (buffer[index + 2 + pad] & 0xFF) << 16;
            values[i] += (buffer[index + 3 + pad] & 0xFF) << 24;
            index += 4;
        }

        return index;
    }
    
    /**
     * creditScroll drops by one per frame until it equals -502 or -850, then holds. Starting from
     * screenHeight via settings, it scrolls down to -502. -6 flips between two pages: page 0
     * restarts at 0 and scrolls to -502, and page 1 jumps to -554 and takes 296 frames to reach
     * -850. -7 returns to the settings screen.
     */
    public final void drawCreditsScreen(MotoGP2Canvas c, Graphics g)
    {
    	c.drawMenuFrame(g, c.strings[MotoGP2Canvas.TXT_CREDITS_TITLE], 1, 0, 0);
    	
    	// Scroll the credits until one of the end positions is reached...
    	if (c.creditScroll != -502 && c.creditScroll != -850)
    	{
    		c.creditScroll--;
    	}
    	
    	MotoGP2Canvas.drawText(g, c.strings[MotoGP2Canvas.TXT_CREDITS_HINT], 2, c.screenHeight-8, 0xfffff0);
    	
    	if (c.keyLocked == 0 && c.lastKey == -6)
    	{
    		c.keyLocked = 1;
    		c.creditsPage = 1-c.creditsPage;
    		
    		if (c.creditsPage == 0)
    		{
    			c.creditScroll = 0;
    		}
    		else
    		{
    			c.creditScroll = -554;
    		}
    	}
    	
    	if (c.keyLocked == 0 && c.lastKey == -7)
    	{
    		c.keyLocked = 1;
    		c.setScreen(21);
    	}
    }
					
    /**
     * Draws s as block letters made of bars, with positions in 1/256 px units. After uppercasing,
     * each letter A to Z takes its bit mask from lets, and each set bit fills one bar. Characters
     * other than A-Z and '.' are skipped but keep their slot, because x is computed from the
     * character index. showRio 1 replaces the text.
     */
    public final void drawPixelText(MotoGP2Canvas c, Graphics g, String s, 
    								int size, int line, int xoffset, int yoffset, int color, int showRio)
    {
    	// Each letter is a bit mask of bars to fill; positions are kept in 1/256 pixel units.
    	
    	int letspace = 50;
    	
    	// All sizes scale with size+4. For size 2, a bar is 300 units (1 px), a full column 1380
    	// (5 px) and the letter step 1680 (6 px).
    	int linehsize = (size + 4) * letspace;
    	int offsetY = (size + 4) * letspace;
    	int linelength = (size + 4) * 230;
    	int offsetX = (size + 4) * 280;
    	
    	g.setColor(color);
    	
    	if (showRio == 1)
    	{
    		s = "Rio";
    	}
    	
    	// Only allow capitals...
    	
    	s = s.toUpperCase();
    	
    	// Shifts bind more loosely than +, so (xoffset+line) is scaled as a whole. The string is
    	// centred on that point by subtracting half its total width, then two bar widths are
    	// added. The same precedence makes each "y+a>>8" below convert the whole sum.
    	int xAtLeft  = (xoffset + line << 8) - (s.length() * offsetX >> 1) + linehsize + linehsize;
    	int yAtTop   = yoffset << 8;
    	
    	int at = xAtLeft;
    	int at2 = yAtTop;
    	
    	int[] lets = { 177, 689, 545, 561, 673, 161, 1697, 145, 12, 528, 32769, 513, 53, 65553, 561, 2209, 817,
    					8329, 5792, 36, 529, 529, 533, 145, 144, 393888 };

    	for (int m=0; m<s.length(); m++)
    	{
			int let;
			
			if (s.charAt(m) == '.') 
			{
				// '.' sets only bit 0x80000, which fills a block two bars wide at column 1, rows 3
				// to 4.
				let = 524288;
			}
			else
			{
				if (s.charAt(m) - 65 < 0 || s.charAt(m) - 65 >= lets.length) continue;
				let = lets[s.charAt(m)-65];
			}
			
			int x = at + m * offsetX;
			int y = at2;
			
			// In the vertical pass, x steps one bar width per column. Bits 0x1, 0x2, 0x4, 0x8 and
			// 0x10 fill full-height bars in columns 0 to 4; the remaining bits here fill shorter
			// bars.
			if ((let & 0x1) == 0x1)
			{
				g.fillRect(x>>8, y>>8, linehsize>>8, linelength>>8);
			}
			if ((let & 0x20000) == 0x20000)
			{
				g.fillRect(x>>8, y+offsetY+offsetY>>8, linehsize>>8, offsetY+offsetY+offsetY>>8);
			}
			if ((let & 0x1000) == 0x1000)
			{
				g.fillRect(x>>8, y>>8, linehsize>>8, offsetY+offsetY+offsetY-(offsetY>>2)>>8);
			}
			x += offsetY;
			
			if ((let & 0x2) == 0x2)
			{
				g.fillRect(x>>8, y>>8, linehsize>>8, linelength>>8);
			}
			if ((let & 0x80000) == 0x80000)
			{
				g.fillRect(x>>8, y+offsetY+offsetY+offsetY>>8, linehsize+linehsize>>8, offsetY+offsetY>>8);
			}
			x += offsetY;
			
			if ((let & 0x4) == 0x4)
			{
				g.fillRect(x>>8, y>>8, linehsize>>8, linelength>>8);
			}
			x += offsetY;
			
			if ((let & 0x8) == 0x8)
			{
				g.fillRect(x>>8, y>>8, linehsize>>8, linelength>>8);
			}
			if ((let & 0x2000) == 0x2000)
			{
				g.fillRect(x>>8, y+offsetY+offsetY>>8, linehsize+linehsize>>8, offsetY+offsetY+offsetY-(offsetY>>2)>>8);
			}
			x += offsetY;
			
			if ((let & 0x10) == 0x10)
			{
				g.fillRect(x>>8, y>>8, linehsize>>8, linelength>>8);
			}
			if ((let & 0x400) == 0x400)
			{
				g.fillRect(x>>8, y+offsetY+offsetY>>8, linehsize>>8, offsetY+offsetY+offsetY>>8);
			}
			if ((let & 0x40000) == 0x40000)
			{
				g.fillRect(x>>8, y>>8, linehsize>>8, offsetY+offsetY+offsetY-(offsetY>>2)>>8);
			}
			if ((let & 0x800) == 0x800)
			{
				g.fillRect(x>>8, y>>8, linehsize>>8, offsetY+offsetY+offsetY-(offsetY>>2)>>8);
			}
			if ((let & 0x8000) == 0x8000)
			{
				g.fillRect(x>>8, y>>8, linehsize>>8, offsetY+offsetY-(offsetY>>2)>>8);
				g.fillRect(x>>8, y+offsetY+offsetY+offsetY>>8, linehsize>>8, offsetY+offsetY-(offsetY>>2)>>8);
			}
			x += offsetY;
			
			// Horizontal bars, row by row...
			x = at + m * offsetX;
			
			// The horizontal pass restarts at the letter's left edge. Bits 0x20, 0x40, 0x80, 0x100
			// and 0x200 fill five-bar-wide rows 0 to 4, each one bar tall.
			if ((let & 0x20) == 0x20)
			{
				g.fillRect(x>>8, y>>8, linehsize*5>>8, offsetY>>8);
			}
			if ((let & 0x2000) == 0x2000)
			{
				g.fillRect(x>>8, y>>8, linehsize*4>>8, offsetY>>8);
			}
			y += offsetY;
			
			if ((let & 0x40) == 0x40)
			{
				g.fillRect(x>>8, y>>8, linehsize*5>>8, offsetY>>8);
			}
			if ((let & 0x10000) == 0x10000)
			{
				g.fillRect(x+linehsize>>8, y>>8, linehsize*1>>8, offsetY>>8);
			}
			y += offsetY;
			
			if ((let & 0x80) == 0x80)
			{
				g.fillRect(x>>8, y>>8, linehsize*5>>8, offsetY>>8);
			}
			if ((let & 0x10000) == 0x10000)
			{
				g.fillRect(x+linehsize+linehsize>>8, y>>8, linehsize*1>>8, offsetY>>8);
			}
			if ((let & 0x8000) == 0x8000)
			{
				g.fillRect(x>>8, y>>8, linehsize*4>>8, offsetY>>8);
			}
			y += offsetY;
			
			if ((let & 0x100) == 0x100)
			{
				g.fillRect(x>>8, y>>8, linehsize*5>>8, offsetY>>8);
			}
			if ((let & 0x10000) == 0x10000)
			{
				g.fillRect(x+linehsize+linehsize+linehsize>>8, y>>8, linehsize*1>>8, offsetY>>8);
			}
			y += offsetY;
			
			if ((let & 0x200) == 0x200)
			{
				g.fillRect(x>>8, y>>8, linehsize*5>>8, offsetY>>8);
			}
    	}
    }
    
    
    /**
     * Fills 360-entry sine and cosine tables from the first-quadrant tables by symmetry, so
     * Table.sinValues and cosValues need entries 0 to 90. For t 30: sin 120 takes sinValues[60],
     * sin 210 is -sinValues[30], cos 120 is -cosValues[60], and cos 300 is cosValues[60].
     */
    public final void initAngleTables(MotoGP2Canvas c)
    {
        for (int t = 0; t < 90; t++)
        {
        	c.sinTable[t] = Table.sinValues[t]; // Lookup for sin(angle*pi/180) 0 to 90...
        	c.sinTable[t+90] = Table.sinValues[90-t];
        	c.sinTable[t+180] = (short)-Table.sinValues[t];
        	c.sinTable[t+270] = (short)-Table.sinValues[90-t];
        	
        	c.cosTable[t] = Table.cosValues[t]; // Lookup for cos(angle*pi/180) 0 to 90...
        	c.cosTable[t+270] = Table.cosValues[90-t];
        	c.cosTable[t+180] = (short)-Table.cosValues[t];
        	c.cosTable[t+90] = (short)-Table.cosValues[90-t];
        }
    }
    
    /**
     * Loads one group of images per mode 1 to 7; any other mode loads nothing. An exception, such
     * as a missing file, ends the step silently. Images loaded earlier in that group are kept, and
     * later ones in it are not loaded.
     */
    public final void loadImages(MotoGP2Canvas c, int mode)
	{
		String folder = "/MotoGP2/gfx/";
		
        try
        {
        	switch (mode)
	        {
        		case 1:
	        		c.titleImage = Image.createImage(folder+"title.png");
				break;
				case 2:
					c.backdropImages[0] = Image.createImage(folder+"back11.png");
				break;
				case 3:
					c.bikeImages[0] = Image.createImage(folder+"abikes.png");
				break;
				case 4:
					for(int i=0; i<6; i++)
					{
						c.edgeImages[i] = Image.createImage(folder+"des"+(i)+".png");
					}
				break;
				case 5:
					for(int i=0; i<4; i++)
					{
						c.bendImages[i] = Image.createImage(folder+"lbend"+(i+1)+".png");
					}
				break;
				case 6:
					c.opponentImages[0] = Image.createImage(folder+"onb0.png");
					c.lapImage = Image.createImage(folder+"lap.png");
				break;
				case 7:
					c.rainImage = Image.createImage(folder+"rain.png");
					c.dialImage = Image.createImage(folder+"dial1.png");
					c.arrowImages[0] = Image.createImage(folder+"arr0.png");
					c.headerImage = Image.createImage(folder+"ctop.png");
					c.digitImage = Image.createImage(folder+"nums.png");
				break;
		  	}
		}
        catch (Exception e)
        {
		}
	}

    
  
}
