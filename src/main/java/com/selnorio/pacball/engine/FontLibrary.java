/*
 * Loads a regular and a small bitmap font from text lists into parallel arrays of sprite,
 * character, width and height, then draws characters, strings and integers. Each draw looks up
 * glyph slots and moves a pen offset left to right. The constructor runs both loaders first, since
 * every draw method indexes the arrays they fill. String methods map characters to slots through
 * getIndex or getIndexSmall, while integer methods use each decimal digit directly as a slot, so
 * the lists must put the digits 0 to 9 in slots 0 to 9. Centered variants measure the whole run
 * first, then draw it shifted left by half its width.
 */
package com.selnorio.pacball.engine;

import java.util.StringTokenizer;

import javax.microedition.khronos.opengles.GL10;

public class FontLibrary {
	
	/**
	 * Regular-font slots. Slot i holds the sprite, the character it draws, the pen advance, and
	 * the amount subtracted from the y coordinate when drawn.
	 */
	private Sprite[] sprites;
	private char[] characters;
	private int[] width;
	private int[] height;
	
	/**
	 * Small-font counterparts of the regular arrays, filled by loadFontSmall.
	 */
	private Sprite[] fontSmall;
	private char[] charSmall;
	private int[] widthSmall;
	private int[] heightSmall;
	
	private SpriteLibrary spriteLibrary;
	
	/**
	 * spriteLibrary is set before loading because both loaders fetch sprites through it.
	 */
	public FontLibrary(SpriteLibrary sLib, String[] fontList, String[] fontListSmall) {
		spriteLibrary = sLib;
		loadFont(fontList);
		loadFontSmall(fontListSmall);
	}
	
	/**
	 * The second token of the first line is the slot count. Each later line holds a sprite id, a
	 * character, a width and a height. Line i fills slot i-1, so a blank line leaves its slot
	 * empty (null sprite, zero sizes).
	 */
	private void loadFont(String[] list) {
		// A malformed line, or a line past the declared count, throws here and is swallowed, so
		// loading stops quietly with the slots filled so far. If the first line fails, the arrays
		// stay null.
		try {
			StringTokenizer part;
			part = new StringTokenizer(list[0]);
			part.nextToken();
			int size = Integer.parseInt(part.nextToken());
			sprites = new Sprite[size];
			characters = new char[size];
			width = new int[size];
			height = new int[size];
			int length = list.length;
			for (int i=1; i<length;i++) {
				part = new StringTokenizer(list[i]);
				if (part.hasMoreTokens()) {
					sprites[i-1] = spriteLibrary.getFont(Integer.parseInt(part.nextToken()));
					// Only the first character of the token is kept.
					characters[i-1] = part.nextToken().charAt(0);
					width[i-1] = Integer.parseInt(part.nextToken());
					height[i-1] = Integer.parseInt(part.nextToken());
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same line format as loadFont, with sprites taken from getFontSmall.
	 */
	private void loadFontSmall(String[] list) {
		try {
			StringTokenizer part;
			part = new StringTokenizer(list[0]);
			part.nextToken();
			int size = Integer.parseInt(part.nextToken());
			fontSmall = new Sprite[size];
			charSmall = new char[size];
			widthSmall = new int[size];
			heightSmall = new int[size];
			int length = list.length;
			for (int i=1; i<length;i++) {
				part = new StringTokenizer(list[i]);
				if (part.hasMoreTokens()) {
					fontSmall[i-1] = spriteLibrary.getFontSmall(Integer.parseInt(part.nextToken()));
					charSmall[i-1] = part.nextToken().charAt(0);
					widthSmall[i-1] = Integer.parseInt(part.nextToken());
					heightSmall[i-1] = Integer.parseInt(part.nextToken());
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Draws a slot directly, skipping the character lookup, so index must be a valid slot number.
	 */
	public void drawChar(GL10 gl, int index, float sX, float sY, int wW, int wH, float scale, float sizeScale) {
		sprites[index].drawS(gl, sX, sY, wW, wH, scale, sizeScale);
	}
	
	/**
	 * A space or a character not in the font draws nothing.
	 */
	public void drawChar(GL10 gl, char ch, float sX, float sY, int wW, int wH, float scale, float sizeScale) {
		int index = getIndex(ch);
		if (index > -1)
			sprites[index].drawS(gl, sX, sY, wW, wH, scale, sizeScale);
	}
	
	/**
	 * Small-font version of drawChar: spaces and unmatched characters draw nothing.
	 */
	public void drawCharSmall(GL10 gl, char ch, float sX, float sY, int wW, int wH, float scale, float sizeScale) {
		int index = getIndexSmall(ch);
		if (index > -1)
			fontSmall[index].drawS(gl, sX, sY, wW, wH, scale, sizeScale);
	}
	
	/**
	 * Each found glyph is drawn at cX+offset and cY minus its height. The int offset then grows by
	 * width*sizeScale, truncated by the compound assignment. Example: widths 10 and 7 at sizeScale
	 * 1.5 draw at cX and cX+15, and offset ends at 25 (15+10.5 truncated).
	 */
	public void drawString(GL10 gl, String string, float cX, float cY, int wW, int wH, float scale, float sizeScale) {
		int length = string.length();
		int offset = 0;
		int index;
		for (int i = 0; i < length; i++) {
			index = getIndex(string.charAt(i));
			if (index > -1) {
				sprites[index].drawS(gl, cX + offset, cY - height[index], wW, wH, scale, sizeScale);
				offset += width[index] * sizeScale;
			} else {
				// A space or unknown character advances a fixed 12*sizeScale.
				offset += (12 * sizeScale);
			}
		}
	}
	
	/**
	 * Same pen logic as drawString, using the small-font arrays.
	 */
	public void drawStringSmall(GL10 gl, String string, float cX, float cY, int wW, int wH, float scale, float sizeScale) {
		int length = string.length();
		int offset = 0;
		int index;
		for (int i = 0; i < length; i++) {
			index = getIndexSmall(string.charAt(i));
			if (index > -1) {
				fontSmall[index].drawS(gl, cX + offset, cY - heightSmall[index], wW, wH, scale, sizeScale);
				offset += widthSmall[index] * sizeScale;
			} else {
				offset += (12 * sizeScale);
			}
		}
	}
	
	/**
	 * The first pass sums each advance, cast to int. The second pass draws every glyph shifted by
	 * totalWidth/2 (integer division). Example: three glyphs of width 10 at sizeScale 1 give a
	 * total of 30 and draw at cX-15, cX-5 and cX+5.
	 */
	public void drawStringCentered(GL10 gl, String string, float cX, float cY, int wW, int wH, float scale, float sizeScale) {
		int length = string.length();
		int offset = 0;
		int index;
		int totalWidth = 0;
		
		for (int i = 0; i < length; i++) {
			index = getIndex(string.charAt(i));
			if (index > -1) {
				totalWidth += (int) (width[index] * sizeScale);
			} else {
				totalWidth += (12 * sizeScale);
			}
		}
		
		for (int i = 0; i < length; i++) {
			index = getIndex(string.charAt(i));
			if (index > -1) {
				sprites[index].drawS(gl, cX + offset - (totalWidth / 2), cY - height[index], wW, wH, scale, sizeScale);
				offset += width[index] * sizeScale;
			} else {
				offset += (12 * sizeScale);
			}
		}
	}
	
	/**
	 * Small-font version of drawStringCentered, with the same two passes.
	 */
	public void drawStringSmallCentered(GL10 gl, String string, float cX, float cY, int wW, int wH, float scale, float sizeScale) {
		int length = string.length();
		int offset = 0;
		int index;
		int totalWidth = 0;
		
		for (int i = 0; i < length; i++) {
			index = getIndexSmall(string.charAt(i));
			if (index > -1) {
				totalWidth += (int) (widthSmall[index] * sizeScale);
			} else {
				totalWidth += (12 * sizeScale);
			}
		}
		
		for (int i = 0; i < length; i++) {
			index = getIndexSmall(string.charAt(i));
			if (index > -1) {
				fontSmall[index].drawS(gl, cX + offset - (totalWidth / 2), cY - heightSmall[index], wW, wH, scale, sizeScale);
				offset += widthSmall[index] * sizeScale;
			} else {
				offset += (12 * sizeScale);
			}
		}
	}
	
	/**
	 * The thresholds pick the digit count and the leading power of ten. The loop then peels off
	 * the leading digit each step. Example for 407: divisor 100 gives 4 with 7 left, divisor 10
	 * gives 0, divisor 1 gives 7.
	 */
	public void drawInt(GL10 gl, int integer, float cX, float cY, int wW, int wH, float scale, float sizeScale) {
		int length;
		int origDivisor;
		if (integer >= 1000000) {
			length = 7;
			origDivisor = 1000000;
		} else if (integer >= 100000) {
			length = 6;
			origDivisor = 100000;
		} else if (integer >= 10000) {
			length = 5;
			origDivisor = 10000;
		} else if (integer >= 1000) {
			length = 4;
			origDivisor = 1000;
		} else if (integer >= 100) {
			length = 3;
			origDivisor = 100;
		} else if (integer >= 10) {
			length = 2;
			origDivisor = 10;
		} else {
			// Any value under 10 takes this branch, including negatives. A negative value gives a
			// negative index, so it only advances the pen.
			length = 1;
			origDivisor = 1;
		}
		int offset = 0;
		int index;
		int divisor = origDivisor;
		int number = integer;
		for (int i = length; i > 0; i--) {
			index = number / divisor;
			number -= index * divisor;
			divisor /= 10;
			if (index > -1) {
				sprites[index].drawS(gl, cX + offset, cY - height[index], wW, wH, scale, sizeScale);
				offset += width[index] * sizeScale;
			} else {
				offset += (12 * sizeScale);
			}
		}
	}
	
	/**
	 * Works like drawInt, but first draws slot 0 once for each missing digit.
	 */
	public void drawIntMin(GL10 g, int integer, int min, float cX, float cY, int wW, int wH, float scale, float sizeScale) {
		int length;
		int origDivisor;
		if (integer >= 1000000) {
			length = 7;
			origDivisor = 1000000;
		} else if (integer >= 100000) {
			length = 6;
			origDivisor = 100000;
		} else if (integer >= 10000) {
			length = 5;
			origDivisor = 10000;
		} else if (integer >= 1000) {
			length = 4;
			origDivisor = 1000;
		} else if (integer >= 100) {
			length = 3;
			origDivisor = 100;
		} else if (integer >= 10) {
			length = 2;
			origDivisor = 10;
		} else {
			length = 1;
			origDivisor = 1;
		}
		int offset = 0;
		int index;
		// The padding advance is truncated once. Example: 42 with min 5, width[0]=10 and sizeScale
		// 1 draws zeros at cX, cX+10 and cX+20, then 4 at cX+30.
		int zeroSize = (int) (width[0] * sizeScale);
		// pad with leading zeros up to min digits
		if (length < min) {
			for (int i = 0; i < min-length; i++) {
				sprites[0].drawS(g, cX + offset, cY - height[0], wW, wH, scale, sizeScale);
				offset += zeroSize;
			}
		}		
		int divisor = origDivisor;
		int number = integer;
		for (int i=length; i>0; i--) {
			index = number / divisor;
			number -= index * divisor;
			divisor /= 10;
			if (index > -1) {
				sprites[index].drawS(g, cX + offset, cY - height[index], wW, wH, scale, sizeScale);
				offset += width[index] * sizeScale;
			} else {
				offset += (12 * sizeScale);
			}
		}
	}
	
	/**
	 * The same digit decomposition runs twice: once to measure the total width, once to draw
	 * shifted by half of it.
	 */
	public void drawIntCentered(GL10 gl, int integer, float cX, float cY, int wW, int wH, float scale, float sizeScale) {
		int length;
		int origDivisor;
		if (integer >= 1000000) {
			length = 7;
			origDivisor = 1000000;
		} else if (integer >= 100000) {
			length = 6;
			origDivisor = 100000;
		} else if (integer >= 10000) {
			length = 5;
			origDivisor = 10000;
		} else if (integer >= 1000) {
			length = 4;
			origDivisor = 1000;
		} else if (integer >= 100) {
			length = 3;
			origDivisor = 100;
		} else if (integer >= 10) {
			length = 2;
			origDivisor = 10;
		} else {
			length = 1;
			origDivisor = 1;
		}
		int offset = 0;
		int index;
		int totalWidth = 0;
		int divisor = origDivisor;
		int number = integer;
		for (int i = length; i > 0; i--) {
			index = number / divisor;
			number -= index * divisor;
			divisor /= 10;
			if (index > -1) {
				totalWidth += (int) (width[index] * sizeScale);
			} else {
				totalWidth += (12 * sizeScale);
			}
		}
		// Both values were used up by the measuring loop, so they are reset before drawing.
		divisor = origDivisor;
		number = integer;
		for (int i = length; i > 0; i--) {
			index = number / divisor;
			number -= index * divisor;
			divisor /= 10;
			if (index > -1) {
				sprites[index].drawS(gl, cX + offset - (totalWidth / 2), cY - height[index], wW, wH, scale, sizeScale);
				offset += width[index] * sizeScale;
			} else {
				offset += (12 * sizeScale);
			}
		}
	}
	
	/**
	 * Small-font version of drawIntCentered.
	 */
	public void drawIntSmallCentered(GL10 gl, int integer, float cX, float cY, int wW, int wH, float scale, float sizeScale) {
		int length;
		int origDivisor;
		if (integer >= 1000000) {
			length = 7;
			origDivisor = 1000000;
		} else if (integer >= 100000) {
			length = 6;
			origDivisor = 100000;
		} else if (integer >= 10000) {
			length = 5;
			origDivisor = 10000;
		} else if (integer >= 1000) {
			length = 4;
			origDivisor = 1000;
		} else if (integer >= 100) {
			length = 3;
			origDivisor = 100;
		} else if (integer >= 10) {
			length = 2;
			origDivisor = 10;
		} else {
			length = 1;
			origDivisor = 1;
		}
		int offset = 0;
		int index;
		int totalWidth = 0;
		int divisor = origDivisor;
		int number = integer;
		for (int i = length; i > 0; i--) {
			index = number / divisor;
			number -= index * divisor;
			divisor /= 10;
			if (index > -1) {
				totalWidth += (int) (widthSmall[index] * sizeScale);
			} else {
				totalWidth += (12 * sizeScale);
			}
		}
		divisor = origDivisor;
		number = integer;
		for (int i = length; i > 0; i--) {
			index = number / divisor;
			number -= index * divisor;
			divisor /= 10;
			if (index > -1) {
				fontSmall[index].drawS(gl, cX + offset - (totalWidth / 2), cY - heightSmall[index], wW, wH, scale, sizeScale);
				offset += widthSmall[index] * sizeScale;
			} else {
				offset += (12 * sizeScale);
			}
		}
	}
	
	/**
	 * Linear scan in which the first matching slot wins for duplicate characters. A space returns
	 * -1 before the scan, so a loaded space entry is never used.
	 */
	public int getIndex(char ch) {
		if (ch != ' ') {
			int length = width.length;
			for (int i = 0; i < length; i++) {
				if (characters[i] == ch) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}
	
	/**
	 * Raw slot accessors with no character lookup. index must be a valid slot.
	 */
	public Sprite getSprite(int index) {
		return sprites[index];
	}
	
	public int getWidth(int index) {
		return width[index];
	}
	
	public int getHeight(int index) {
		return height[index];
	}
	
	/**
	 * Same lookup rules as getIndex, applied to the small font.
	 */
	public int getIndexSmall(char ch) {
		if (ch != ' ') {
			int length = widthSmall.length;
			for (int i = 0; i < length; i++) {
				if (charSmall[i] == ch) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}
	
	public Sprite getSpriteSmall(int index) {
		return fontSmall[index];
	}
	
	public int getWidthSmall(int index) {
		return widthSmall[index];
	}
	
	public int getHeightSmall(int index) {
		return heightSmall[index];
	}

}
