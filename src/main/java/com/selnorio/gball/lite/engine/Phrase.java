/*
 * Turns a string into a row of font sprites from a FontLibrary, fixing each character's sprite,
 * width and height once at construction so that drawing only walks the cached arrays. Characters
 * the library does not know get no sprite and take a fixed 12 units of space.
 */
package com.selnorio.gball.lite.engine;

import javax.microedition.khronos.opengles.GL10;

public class Phrase {
	private Sprite[] font;
	private int[] index;
	private int[] width;
	private int[] height;
	private int totalLen = 0;
	private int strLen = 0;

	/**
	 * Type 0 picks normal glyphs and type 1 small ones. For example, with glyph widths 10 and 8
	 * followed by an unknown character, totalLen is 10 + 8 + 12 = 30.
	 */
	public Phrase(String word, int type, FontLibrary fontLib){
		strLen = word.length();
		
		font = new Sprite[strLen];
		index = new int[strLen];
		width = new int[strLen];
		height = new int[strLen];
		for(int i = 0; i < strLen; ++i){
			int id = fontLib.getIndex(word.charAt(i));
			index[i] = id;
			if(id != -1){
				
				switch(type){
				case 0: //normal size
					font[i] = fontLib.getSprite(id);
					width[i] = fontLib.getWidth(id);
					height[i] = fontLib.getHeight(id);
					break;
					
				case 1: // small size
					font[i] = fontLib.getSpriteSmall(id);
					width[i] = fontLib.getWidthSmall(id);
					height[i] = fontLib.getHeightSmall(id);
					break;
				} //switch end
				
				totalLen += width[i];
			}else{
				totalLen += 12; //unknown characters take a fixed space
			}
		} //for end
	} //constructor end
	
	/**
	 * Glyphs are placed left to right from cX, each advancing the offset by its width times
	 * sizeScale, so on-screen spacing grows with sizeScale.
	 */
	public void draw(GL10 gl, float cX, float cY, int wW, int wH, float scale, float sizeScale){
		float offset = 0;
		for(int i = 0; i < strLen; ++i){
			if(index[i] != -1){
				//draw culling
				float widthScaled = (width[i] * sizeScale);
				float curPosition = cX + offset;	
				if((curPosition + widthScaled) > 0 
						|| curPosition > wW){
					//draw the font
					font[i].draw(gl, curPosition, cY - height[i], wW, wH, scale, sizeScale, false);
				}
				offset += widthScaled;
			}else{
				offset += ((float)12 * sizeScale);
			} //else end
		} //for end
	} //draw end
	
	/**
	 * Unscaled sum of widths, unlike the sizeScale-multiplied advance used in draw.
	 */
	public int getTotalWidth(){
		return totalLen;
	}
}
