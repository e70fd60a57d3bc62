/*
 * Draws a level's background image, tiled across the window when repeating is on, and fills solid
 * color boxes beyond the map edges once scrolling reveals them. Settings come in through
 * setBGBack, setBorder and setFillLayer, and drawBack and drawBorder then use them each frame with
 * the scroll offset sX/sY, window size wW/wH and scale. reset hides the background and every
 * border but keeps the stored sprite, sizes and offsets until they are set again. Any border flag
 * needs setFillLayer called first, because drawBorder draws through fillLayer.
 */
package com.selnorio.pacball.engine;

import javax.microedition.khronos.opengles.GL10;

//
// Background: this class handles the level backgrounds and borders
//

public class Background {

	private boolean repeatBackX = false; //whether the background repeats horizontally
	private boolean repeatBackY = false; //whether the background repeats vertically
	private Sprite bgBack;

	private int imageWidthBack = 0;
	private int imageHeightBack = 0;
	private int offsetBackX = 0;
	private int offsetBackY = 0;
	private float scrollScaleBackX = 0;
	private float scrollScaleBackY = 0;

	private boolean showBack = false;
	private boolean showBorderLeft = false;
	 private boolean showBorderRight = false;
	 private boolean showBorderTop = false;
	 private boolean showBorderBot = false;
	 
	 private Rect	fillLayer; //this is used for drawing color boxes for borders
	 
	 private int cellWidth = 0;
	 private int cellHeight = 0;
	 private int mapWidth = 0;
	 private int mapHeight = 0;
	 
	 private int leftOffset = 0;
	 private int rightOffset = 0;
	 private int topOffset = 0;
	 private int botOffset = 0;

	public Background(){

	}

	public void drawBack(GL10 gl, float sX, float sY, int wW, int wH, float scale){
		
		if(showBack){
			
			// The scroll scale gives parallax: with 0.5 the background moves half as far as the
			// map for the same scroll.
			sX *= scrollScaleBackX;
			sY *= scrollScaleBackY;
	
			// Java's % keeps the sign of sX, so offsetBackX 0, sX -300 and image width 256 give
			// -44, while sX 100 gives 100.
			float offsetX = offsetBackX + sX % imageWidthBack;
			
			//fix our screen offset if we have repeating backs
			if(offsetX > 0 && repeatBackX){
				// A positive start would leave a gap at the left edge, so the first tile is pulled
				// one image width left: 100 becomes -156.
				offsetX -= imageWidthBack;
			}
			
			// The cast happens before the division, so this is integer division and imageWidthBack
			// must not be zero. For example, wW 800, scale 1 and offsetX -44 give 844/256 = 3,
			// plus 1, which is 4 tiles covering -44 to 980.
			int repeatBackCountX = (int) (wW*(1/scale) - offsetX)/imageWidthBack + 1;
			
			//without repeating only one copy of the background is drawn
			if(!repeatBackX){
				repeatBackCountX = 1;
			}
			
			float offsetY = offsetBackY + sY % imageHeightBack;
			
			//fix our screen offset if we have repeating backs
			if(offsetY > 0 && repeatBackY){
				offsetY -= imageHeightBack;
			}
			
			int repeatBackCountY = (int) (wH*(1/scale) - offsetY)/imageHeightBack + 1;
			
			if(!repeatBackY){
				repeatBackCountY = 1;
			}
	
			// The texture is bound once here so that every drawTexture call in the loops reuses
			// it.
			bgBack.bindTexture(gl);
	
			for(int y = 0; y < repeatBackCountY; ++y){
				
				float finalScreenPosY = offsetY + (imageHeightBack*y);
				
				for(int x = 0; x < repeatBackCountX; ++x){
					
					float finalScreenPosX = offsetX + (imageWidthBack*x);
					
					bgBack.drawTexture(gl, finalScreenPosX, finalScreenPosY, wW, wH, scale);
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Left and top borders appear once the scroll passes their offset. Right and bottom borders
	 * appear once the scroll passes the map's pixel size plus offset, less the window size in map
	 * units.
	 */
	public void drawBorder(GL10 gl, float sX, float sY, int wW, int wH, float scale){
		
		if(showBorderLeft){
			
			if(sX > 0 + leftOffset){
				// The box's x is one window width left of the map's left edge on screen, plus
				// leftOffset.
				fillLayer.drawColor(gl, 1.0f, (sX*scale) + leftOffset - wW, 0, 0, 0, 0.0f, 1.0f);
			}
			
		}
		
		if(showBorderRight){
			
			// For example, 32-pixel cells, 20 columns, rightOffset 0, wW 480 and scale 1 give a
			// threshold of -160, so the right border shows once sX goes below -160.
			if(sX < -(((cellWidth * mapWidth) + rightOffset) - wW*(1/scale))){
				fillLayer.drawColor(gl, 1.0f, ((sX*scale) + rightOffset) + (cellWidth * mapWidth)*scale, 0, 0, 0, 0.0f, 1.0f);
			}
			
		}
		 
		if(showBorderTop){
			
			if(sY > 0 + topOffset){
				fillLayer.drawColor(gl, 1.0f, 0, ((sY*scale)  + topOffset) - wH, 0, 0, 0.0f, 1.0f);
			}
			
		}
		
		if(showBorderBot){
			
			if(sY < -(((cellHeight * mapHeight) + botOffset) - wH*(1/scale))){
				fillLayer.drawColor(gl, 1.0f, 0, ((sY*scale)  + botOffset) + (cellHeight * mapHeight)*scale, 0, 0, 0.0f, 1.0f);
			}
			
		}
		
	}
	
	public void reset(){
		showBack = false;
		showBorderLeft = false;
		showBorderRight = false;
		showBorderTop = false;
		showBorderBot = false;
	}
	
	/**
	 * Calling this also turns the background on, so drawBack starts drawing with these values.
	 */
	public void setBGBack(Sprite bg, boolean rX, boolean rY, int iW, int iH, int oX, int oY, float sSX, float sSY){
		
		showBack = true;
		bgBack = bg;
		repeatBackX = rX;
		repeatBackY = rY;
		
		imageWidthBack = iW;
		imageHeightBack = iH;
		offsetBackX = oX;
		offsetBackY = oY;
		scrollScaleBackX = sSX;
		scrollScaleBackY = sSY;
		
	}
	
	public void setFillLayer(Rect f){ fillLayer = f; }
	
	/**
	 * The arguments go in this order: left, right, top and bottom flags, then their four offsets,
	 * then cell width and height, then the map's width and height in cells.
	 */
	public void setBorder(boolean sL, boolean sR, boolean sT, boolean sB, int lO, int rO, int tO, int bO, int cW, int cH, int mW, int mH){
		showBorderLeft = sL;
		showBorderRight = sR;
		showBorderTop = sT;
		showBorderBot = sB;
		leftOffset = lO;
		rightOffset = rO;
		topOffset = tO;
		botOffset = bO;
		cellWidth = cW;
		cellHeight = cH;
		mapWidth = mW;
		mapHeight = mH;
	}

}
