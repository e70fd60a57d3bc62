/*
 * Holds two bitmap fonts, a main set and a small set, each kept as parallel arrays of glyph
 * sprite, character, advance width and height, filled once in the constructor from text rows and
 * sprites fetched from the sprite library. Drawing methods map each character to an array slot by
 * linear search, then draw glyph sprites left to right, advancing an x offset by each glyph's
 * width times sizeScale. Characters with no glyph, including space, advance by 12 times sizeScale.
 * Centered variants first measure the whole run and start at cX minus half the total. Integer
 * methods use each decimal digit directly as a slot index.
 */
package com.selnorio.gball.lite.engine;

import java.util.StringTokenizer;

import javax.microedition.khronos.opengles.GL10;

public class FontLibrary{
	/**
	 * Parallel arrays: slot i of sprites, characters, width and height describes one main-font
	 * glyph, and the Small arrays do the same for the small font.
	 */
	private Sprite[] sprites, fontSmall;
	private int[] width, height, widthSmall, heightSmall;
	private char[] characters, charSmall;
	private SpriteLibrary spriteLibrary;
	
	/**
	 * The arrays are created only by the two loaders, so they stay null if a header row fails to
	 * parse.
	 */
	public FontLibrary(SpriteLibrary sLib, String[] fontList, String[] fontListSmall){
		spriteLibrary = sLib;
		loadFont(fontList);
		loadFontSmall(fontListSmall);
	}
	
	/**
	 * Row 0 is a header whose second token is the glyph count. Each later row i fills slot i - 1
	 * with whitespace-separated tokens: a sprite library font index, a character (the first char
	 * of its token), an advance width and a height.
	 */
	private void loadFont(String[] list){
		int length;
		try{
			StringTokenizer part = new StringTokenizer(list[0]);
			part.nextToken();
			length = Integer.parseInt(part.nextToken());
			sprites = new Sprite[length];
			characters = new char[length];
			width = new int[length];
			height = new int[length];
			// From here length is the row count, not the glyph count, so rows are read by list
			// size.
			length = list.length;
			for(int i = 1; i < length; i++){
				part = new StringTokenizer(list[i]);
				// A blank row is skipped but still uses up its slot, which stays null or zero.
				if(part.hasMoreTokens()){
					sprites[i - 1] = spriteLibrary.getFont(Integer.parseInt(part.nextToken()));
					characters[i - 1] = part.nextToken().charAt(0);
					width[i - 1] = Integer.parseInt(part.nextToken());
					height[i - 1] = Integer.parseInt(part.nextToken());
				}
			}
		}
		catch(Exception e){
			// A parse error, a missing token or a row past the declared count all end loading here
			// without rethrowing, keeping the rows already filled.
			return;
		}
	}
	
	/**
	 * Same row format as loadFont, but sprites come from getFontSmall and fill the small-font
	 * arrays.
	 */
	private void loadFontSmall(String[] list){
		int length;
		try{
			StringTokenizer part = new StringTokenizer(list[0]);
			part.nextToken();
			length = Integer.parseInt(part.nextToken());
			fontSmall = new Sprite[length];
			charSmall = new char[length];
			widthSmall = new int[length];
			heightSmall = new int[length];
			length = list.length;
			for(int i = 1; i < length; i++){
				part = new StringTokenizer(list[i]);
				if(part.hasMoreTokens()){
					fontSmall[i - 1] = spriteLibrary.getFontSmall(Integer.parseInt(part.nextToken()));
					charSmall[i - 1] = part.nextToken().charAt(0);
					widthSmall[i - 1] = Integer.parseInt(part.nextToken());
					heightSmall[i - 1] = Integer.parseInt(part.nextToken());
				}
			}
		}
		catch(Exception e){
			return;
		}
	}
	
	//FONT
	public void drawChar(GL10 gl, int index, float sX, float sY, int wW, int wH, float scale, float sizeScale){
		// The index is used as given, with no character lookup, so it must lie within the loaded
		// glyph array.
		sprites[index].draw(gl, sX, sY, wW, wH, scale, sizeScale, false);
	}

	/**
	 * Draws nothing for a space or a character with no glyph, since getIndex returns -1 for both.
	 */
	public void drawChar(GL10 gl, char ch, float sX, float sY, int wW, int wH, float scale, float sizeScale){
		int index = getIndex(ch);
		if(index != -1)
			sprites[index].draw(gl, sX, sY, wW, wH, scale, sizeScale, false);
	}
	
	public void drawCharSmall(GL10 gl, char ch, float sX, float sY, int wW, int wH, float scale, float sizeScale){
		int index = getIndexSmall(ch);
		if(index != -1)
			fontSmall[index].draw(gl, sX, sY, wW, wH, scale, sizeScale, false);
	}

	/**
	 * The running x offset is an int, so each added scaled width is narrowed back to int. For
	 * example, two glyphs of width 11 at sizeScale 1.5 give offsets 0, then 16, then 32.
	 */
	public void drawString(GL10 gl, String string, float cX, float cY, int wW, int wH, float scale, float sizeScale){
		int width = 0, index;
		int length = string.length();
		for(int i = 0; i < length; i++){
			index = getIndex(string.charAt(i));
			if(index != -1){
				// Each glyph is shifted from cY by its own height, so glyphs of different heights
				// meet at the same edge at cY.
				sprites[index].draw(gl, cX + width, cY - height[index], wW, wH, scale, sizeScale, false);
				width += this.width[index]*sizeScale;
			}
			else{
				// Unknown characters and spaces still take a fixed gap of 12 times sizeScale.
				width += 12*sizeScale;
			}
		}
	}

	/**
	 * Same layout as drawString, but uses getIndexSmall and the small-font arrays.
	 */
	public void drawStringSmall(GL10 gl, String string, float cX, float cY, int wW, int wH, float scale, float sizeScale){
		int width = 0, index;
		int length = string.length();
		for(int i = 0; i < length; i++){
			index = getIndexSmall(string.charAt(i));
			if(index != -1){
				fontSmall[index].draw(gl, cX + width, cY - heightSmall[index], wW, wH, scale, sizeScale, false);
				width += this.widthSmall[index]*sizeScale;
			}
			else{
				width += 12*sizeScale;
			}
		}
	}

	/**
	 * The first loop sums the same advances the drawing loop will use, and drawing then starts at
	 * cX - width/2. That is integer division, so a total of 45 starts the string 22 units left of
	 * cX.
	 */
	public void drawStringCentered(GL10 gl, String string, float cX, float cY, int wW, int wH, float scale, float sizeScale){
		int nX = 0, width = 0, index;
		int length = string.length();
		for(int i = 0; i < length; i++){
			index = getIndex(string.charAt(i));
			if(index != -1){
				width += this.width[index]*sizeScale;
			}
			else{
				width += 12*sizeScale;
			}
		}
		for(int i = 0; i < length; i++){
			index = getIndex(string.charAt(i));
			if(index != -1){
				sprites[index].draw(gl, cX - width/2 + nX, cY - height[index], wW, wH, scale, sizeScale, false);
				nX += this.width[index]*sizeScale;
			}
			else{
				nX += 12*sizeScale;
			}
		}
	}

	/**
	 * Small-font counterpart of drawStringCentered, with the same two passes.
	 */
	public void drawStringSmallCentered(GL10 gl, String string, float cX, float cY, int wW, int wH, float scale, float sizeScale){
		int nX = 0, width = 0, index;
		int length = string.length();
		for(int i = 0; i < length; i++){
			index = getIndexSmall(string.charAt(i));
			if(index != -1){
				width += this.widthSmall[index]*sizeScale;
			}
			else{
				width += 12*sizeScale;
			}
		}
		for(int i = 0; i < length; i++){
			index = getIndexSmall(string.charAt(i));
			if(index != -1){
				fontSmall[index].draw(gl, cX - width/2 + nX, cY - heightSmall[index], wW, wH, scale, sizeScale, false);
				nX += this.widthSmall[index]*sizeScale;
			}
			else{
				nX += 12*sizeScale;
			}
		}
	}

	/**
	 * Picks the largest power of ten not above the value, up to 1,000,000, then peels digits off
	 * from the left. For 305, power 100 gives 3 with remainder 5, power 10 gives 0, and power 1
	 * gives 5.
	 */
	public void drawInt(GL10 gl, int integer, float cX, float cY, int wW, int wH, float scale, float sizeScale){
		int nX = 0, place, power, index;
		int length;
		if(integer >= 1000000){
			length = 7;
			power = 1000000;
		}
		else if(integer >= 100000){
			length = 6;
			power = 100000;
		}
		else if(integer >= 10000){
			length = 5;
			power = 10000;
		}
		else if(integer >= 1000){
			length = 4;
			power = 1000;
		}
		else if(integer >= 100){
			length = 3;
			power = 100;
		}
		else if(integer >= 10){
			length = 2;
			power = 10;
		}
		else{
			length = 1;
			power = 1;
		}
		for(int i = length; i > 0; i--){
			place = integer / power;
			integer = integer % power;
			power = power/10;
			// The digit itself is the glyph index, so main-font slots 0 to 9 must hold the glyphs
			// for 0 to 9 in order.
			index = place;
			// A negative value takes the one-digit branch and yields a negative quotient, which
			// only advances the 12-unit gap.
			if(index > -1){
				sprites[index].draw(gl, cX + nX, cY - height[index], wW, wH, scale, sizeScale, false);	
				nX += width[index]*sizeScale;
			}
			else{
				nX += 12*sizeScale;
			}
		}
	}

	/**
	 * Left-pads with the glyph in slot 0 until at least min digits are drawn. For example, 7 with
	 * min 3 draws slot 0 twice, then 7.
	 */
	public void drawIntMin(GL10 gl, int integer, int min, float cX, float cY, int wW, int wH, float scale, float sizeScale){
		int nX = 0, place, power, index;
		int length;
		if(integer >= 1000000){
			length = 7;
			power = 1000000;
		}
		else if(integer >= 100000){
			length = 6;
			power = 100000;
		}
		else if(integer >= 10000){
			length = 5;
			power = 10000;
		}
		else if(integer >= 1000){
			length = 4;
			power = 1000;
		}
		else if(integer >= 100){
			length = 3;
			power = 100;
		}
		else if(integer >= 10){
			length = 2;
			power = 10;
		}
		else{
			length = 1;
			power = 1;
		}
		// The padding advance is scaled and truncated to int once, before any padding is drawn.
		int removeLength = (int)(width[0]*sizeScale);
		if(length < min){
			for(int i = 0; i < min - length; i++){
				sprites[0].draw(gl, cX + nX, cY - height[0], wW, wH, scale, sizeScale, false);
				nX += removeLength;
			}
		}
		for(int i = length; i > 0; i--){
			place = integer / power;
			integer = integer % power;
			power = power/10;
			index = place;
			if(index > -1){
				sprites[index].draw(gl, cX + nX, cY - height[index], wW, wH, scale, sizeScale, false);	
				nX += width[index]*sizeScale;
			}
			else{
				nX += 12*sizeScale;
			}
		}
	}

	/**
	 * Walks the digits twice. The first pass sums their advances, and the second draws the same
	 * digits starting at cX - width/2.
	 */
	public void drawIntCentered(GL10 gl, int integer, float cX, float cY, int wW, int wH, float scale, float sizeScale){
		int nX = 0, width = 0, place, power, index;
		int length;
		if(integer >= 1000000){
			length = 7;
			power = 1000000;
		}
		else if(integer >= 100000){
			length = 6;
			power = 100000;
		}
		else if(integer >= 10000){
			length = 5;
			power = 10000;
		}
		else if(integer >= 1000){
			length = 4;
			power = 1000;
		}
		else if(integer >= 100){
			length = 3;
			power = 100;
		}
		else if(integer >= 10){
			length = 2;
			power = 10;
		}
		else{
			length = 1;
			power = 1;
		}
		// Saved because the measuring loop consumes both integer and power, and the drawing loop
		// must start from the same values.
		int oldPower = power;
		int oldInt = integer;
		for(int i = length; i > 0; i--){
			place = integer / power;
			integer = integer % power;
			power = power/10;
			index = place;
			if(index > -1){
				width += this.width[index]*sizeScale;
			}
			else{
				width += 12*sizeScale;
			}
		}
		power = oldPower;
		integer = oldInt;
		for(int i = length; i > 0; i--){
			place = integer / power;
			integer = integer % power;
			power = power/10;
			index = place;
			if(index > -1){
				sprites[index].draw(gl, cX - width/2 + nX, cY - height[index], wW, wH, scale, sizeScale, false);	
				nX += this.width[index]*sizeScale;
			}
			else{
				nX += 12*sizeScale;
			}
		}
	}

	/**
	 * Small-font counterpart of drawIntCentered. Here the digit value indexes the small-font
	 * arrays, so their slots 0 to 9 must be the digit glyphs.
	 */
	public void drawIntSmallCentered(GL10 gl, int integer, float cX, float cY, int wW, int wH, float scale, float sizeScale){
		int nX = 0, width = 0, place, power, index;
		int length;
		if(integer >= 1000000){
			length = 7;
			power = 1000000;
		}
		else if(integer >= 100000){
			length = 6;
			power = 100000;
		}
		else if(integer >= 10000){
			length = 5;
			power = 10000;
		}
		else if(integer >= 1000){
			length = 4;
			power = 1000;
		}
		else if(integer >= 100){
			length = 3;
			power = 100;
		}
		else if(integer >= 10){
			length = 2;
			power = 10;
		}
		else{
			length = 1;
			power = 1;
		}
		int oldPower = power;
		int oldInt = integer;
		for(int i = length; i > 0; i--){
			place = integer / power;
			integer = integer % power;
			power = power/10;
			index = place;
			if(index > -1){
				width += this.widthSmall[index]*sizeScale;
			}
			else{
				width += 12*sizeScale;
			}
		}
		power = oldPower;
		integer = oldInt;
		for(int i = length; i > 0; i--){
			place = integer / power;
			integer = integer % power;
			power = power/10;
			index = place;
			if(index > -1){
				fontSmall[index].draw(gl, cX - width/2 + nX, cY - heightSmall[index], wW, wH, scale, sizeScale, false);	
				nX += widthSmall[index]*sizeScale;
			}
			else{
				nX += 12*sizeScale;
			}
		}	
	}

	/**
	 * Linear search that returns the first slot whose character matches, so a duplicated character
	 * resolves to its earliest row. Space is rejected up front, and an unmatched character also
	 * gives -1.
	 */
	public int getIndex(char ch){
		int index = -1;
		if(ch != ' '){
			// Bounded by the width array, which loadFont sizes to the same declared count as
			// characters.
			int length = width.length;
			for(int i = 0; i < length; i++){
				if(characters[i] == ch){
					index = i;
					break;
				}
				else{
					index = -1;
				}
			}
		}
		else{
			index = -1;
		}
		return index;
	}
	/**
	 * These accessors take a slot index, not a character; getIndex does that conversion.
	 */
	public Sprite getSprite(int index){return sprites[index];}
	public int getWidth(int index){
		return width[index];
	}
	public int getHeight(int index){
		return height[index];
	}
	
	/**
	 * Small-font version of getIndex, with the same first-match and space rules.
	 */
	public int getIndexSmall(char ch){
		int index = -1;
		if(ch != ' '){
			int length = widthSmall.length;
			for(int i = 0; i < length; i++){
				if(charSmall[i] == ch){
					index = i;
					break;
				}
				else{
					index = -1;
				}
			}
		}
		else{
			index = -1;
		}
		return index;
	}
	public Sprite getSpriteSmall(int index){return fontSmall[index];}
	public int getWidthSmall(int index){
		return widthSmall[index];
	}
	public int getHeightSmall(int index){
		return heightSmall[index];
	}
	
	
}
