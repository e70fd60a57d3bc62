/*
 * Loads one font whose sizes are stored as halves and draws strings and integers as tinted,
 * centre-anchored sprites through drawMSCO. Each glyph's centre is placed by advancing the pen
 * half its width, drawing, then advancing the other half. Integer drawing uses decimal digits
 * directly as slots 0 to 9, with getIntLength and getIntDivideBy supplying the digit count and the
 * leading power of ten.
 */
package com.selnorio.pacball.engine;

import java.util.StringTokenizer;

import javax.microedition.khronos.opengles.GL10;

public class FontLibrary1 {
	
	private Sprite[] sprites;
	private char[] characters;
	private int[] halfWidth;
	private int[] halfHeight;
	/**
	 * spaceWidth is the pen advance for spaces and unknown characters. spaceHalfWidth is used when
	 * measuring, because the measured totals are sums of half widths.
	 */
	private final int spaceWidth = 22;
	private final int spaceHalfWidth = 11;
	
	private SpriteLibrary spriteLibrary;
	
	public FontLibrary1(SpriteLibrary sLib, String[] fontList) {
		spriteLibrary = sLib;
		loadFont(fontList);
	}
	
	/**
	 * Same line format as the other font loader, except the last two tokens are a half width and a
	 * half height and sprites come from getFont1. Errors are swallowed in the same way.
	 */
	private void loadFont(String[] list) {
		try {
			StringTokenizer part;
			part = new StringTokenizer(list[0]);
			part.nextToken();
			int size = Integer.parseInt(part.nextToken());
			sprites = new Sprite[size];
			characters = new char[size];
			halfWidth = new int[size];
			halfHeight = new int[size];
			int length = list.length;
			for (int i=1; i<length;i++) {
				part = new StringTokenizer(list[i]);
				if (part.hasMoreTokens()) {
					sprites[i-1] = spriteLibrary.getFont1(Integer.parseInt(part.nextToken()));
					characters[i-1] = part.nextToken().charAt(0);
					halfWidth[i-1] = Integer.parseInt(part.nextToken());
					halfHeight[i-1] = Integer.parseInt(part.nextToken());
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A one-character string is drawn centred on cX, while longer strings start at cX. Example:
	 * half widths 5 and 8 at sizeScale 1 put the glyph centres at cX+5 and cX+18.
	 */
	public void draw(GL10 gl, String string, float cX, float cY, int wW, int wH, float scale, float sizeScale, float r, float g, float b, float a) {
		int length = string.length();
		if (length != 1) {
			int index;
			float offset = 0;
			float charHalfWidth;
			for (int i = 0; i < length; i++) {
				index = getIndex(string.charAt(i));
				if (index > -1) {
					charHalfWidth = halfWidth[index] * sizeScale;
					offset += charHalfWidth;
					sprites[index].drawMSCO(gl, cX + offset, cY, wW, wH, scale, sizeScale, r, g, b, a);
					offset += charHalfWidth;
				} else {
					offset += (spaceWidth * sizeScale);
				}
			}
		} else {
			int index = getIndex(string.charAt(0));
			sprites[index].drawMSCO(gl, cX, cY, wW, wH, scale, sizeScale, r, g, b, a);
		}
	}
	
	/**
	 * totalWidth sums half widths, so it already equals half the run, and subtracting it centres
	 * the run. Example: half widths 5 and 8 give a total of 13 and centres at cX-8 and cX+5.
	 */
	public void drawCentered(GL10 gl, String string, float cX, float cY, int wW, int wH, float scale, float sizeScale, float r, float g, float b, float a) {
		int length = string.length();
		if (length != 1) {
			int index;
			float totalWidth = 0;
			float charHalfWidth;
			float offset = 0;

			for (int i = 0; i < length; i++) {
				index = getIndex(string.charAt(i));
				if (index > -1) {
					totalWidth += (halfWidth[index] * sizeScale);
				} else {
					// Counts 11, which is half of the 22 the drawing loop advances, keeping the
					// measure consistent.
					totalWidth += (spaceHalfWidth * sizeScale);
				}
			}
			
			for (int i = 0; i < length; i++) {
				index = getIndex(string.charAt(i));
				if (index > -1) {
					charHalfWidth = halfWidth[index] * sizeScale;
					offset += charHalfWidth;
					sprites[index].drawMSCO(gl, cX + offset - totalWidth, cY, wW, wH, scale, sizeScale, r, g, b, a);
					offset += charHalfWidth;
				} else {
					offset += (spaceWidth * sizeScale);
				}
			}
		} else {
			int index = getIndex(string.charAt(0));
			sprites[index].drawMSCO(gl, cX, cY, wW, wH, scale, sizeScale, r, g, b, a);
		}
	}
	
	/**
	 * Values 0 to 9 are drawn as a single glyph centred at cX. Other values are split into digits.
	 * A negative value has length 1 and divisor 1, so only spaceWidth*sizeScale is advanced.
	 */
	public void draw(GL10 gl, int integer, float cX, float cY, int wW, int wH, float scale, float sizeScale, float r, float g, float b, float a) {
		if (integer >= 10 || integer < 0) {
			int length = getIntLength(integer);
			int origDivisor = getIntDivideBy(length);
			
			int index;
			float charHalfWidth;
			float offset = 0;
			int divisor = origDivisor;
			int number = integer;
			for (int i = length; i > 0; i--) {
				index = number / divisor;
				number -= index * divisor;
				divisor /= 10;
				if (index > -1) {
					charHalfWidth = halfWidth[index] * sizeScale;
					offset += charHalfWidth;
					sprites[index].drawMSCO(gl, cX + offset, cY, wW, wH, scale, sizeScale, r, g, b, a);
					offset += charHalfWidth;
				} else {
					offset += (spaceWidth * sizeScale);
				}
			}
		} else {
			sprites[integer].drawMSCO(gl, cX, cY, wW, wH, scale, sizeScale, r, g, b, a);
		}
	}
	
	/**
	 * There is no single-digit shortcut, so the number always starts at cX. Example: 42 with min 4
	 * and halfWidth[0]=8 centres the padding zeros at cX+8 and cX+24.
	 */
	public void drawMin(GL10 gl, int integer, int min, float cX, float cY, int wW, int wH, float scale, float sizeScale, float r, float g, float b, float a) {
		int length = getIntLength(integer);
		int origDivisor = getIntDivideBy(length);
		
		int index;
		float charHalfWidth;
		float offset = 0;
		int zeroSize = (int) (halfWidth[0] * sizeScale);
		// pad with leading zeros up to min digits
		if (length < min) {
			for (int i = 0; i < min-length; i++) {
				offset += zeroSize;
				sprites[0].drawMSCO(gl, cX + offset, cY, wW, wH, scale, sizeScale, r, g, b, a);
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
				charHalfWidth = halfWidth[index] * sizeScale;
				offset += charHalfWidth;
				sprites[index].drawMSCO(gl, cX + offset, cY, wW, wH, scale, sizeScale, r, g, b, a);
				offset += charHalfWidth;
			} else {
				offset += (spaceWidth * sizeScale);
			}
		}
	}
	
	/**
	 * Integer version of the centred string draw. The second loop resets divisor and number
	 * because the first loop used them up.
	 */
	public void drawCentered(GL10 gl, int integer, float cX, float cY, int wW, int wH, float scale, float sizeScale, float r, float g, float b, float a) {
		if (integer >= 10 || integer < 0) {
			int length = getIntLength(integer);
			int origDivisor = getIntDivideBy(length);
			
			int index;
			float totalWidth = 0;
			float charHalfWidth;
			float offset = 0;
			int divisor = origDivisor;
			int number = integer;
			for (int i = length; i > 0; i--) {
				index = number / divisor;
				number -= index * divisor;
				divisor /= 10;
				if (index > -1) {
					totalWidth += (halfWidth[index] * sizeScale);
				} else {
					totalWidth += (spaceHalfWidth * sizeScale);
				}
			}
			
			divisor = origDivisor;
			number = integer;
			for (int i = length; i > 0; i--) {
				index = number / divisor;
				number -= index * divisor;
				divisor /= 10;
				if (index > -1) {
					charHalfWidth = halfWidth[index] * sizeScale;
					offset += charHalfWidth;
					sprites[index].drawMSCO(gl, cX + offset - totalWidth, cY, wW, wH, scale, sizeScale, r, g, b, a);
					offset += charHalfWidth;
				} else {
					offset += (spaceWidth * sizeScale);
				}
			}
		} else {
			sprites[integer].drawMSCO(gl, cX, cY, wW, wH, scale, sizeScale, r, g, b, a);
		}
	}
	
	/**
	 * Counts decimal digits by thresholds. Any value under 10 gives 1, including negatives.
	 */
	private int getIntLength(int integer) {
		return (integer >= 1000000) ? 7 : (integer >= 100000) ? 6 : (integer >= 10000) ? 5 : (integer >= 1000) ? 4 : (integer >= 100) ? 3 : (integer >= 10) ? 2 : 1;
	}

	/**
	 * Returns 10^(length-1). Any length outside 2 to 7 gives 1.
	 */
	private int getIntDivideBy(int length) {
		switch (length) {
			case 7: return 1000000;
			case 6: return 100000;
			case 5: return 10000;
			case 4: return 1000;
			case 3: return 100;
			case 2: return 10;
			default: return 1;
		}
	}
	
	public int getIndex(char ch) {
		if (ch != ' ') {
			int length = halfWidth.length;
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
	
	public Sprite getSprite(int index) {
		return sprites[index];
	}
	
	/**
	 * Returns the stored half width, and getHeight likewise returns the half height.
	 */
	public int getWidth(int index) {
		return halfWidth[index];
	}
	
	public int getHeight(int index) {
		return halfHeight[index];
	}

}
