package com.selnorio.pacball.engine;

import javax.microedition.khronos.opengles.GL10;

public class Phrase {
	
	/* A phrase of words and symbols that can be drawn. */
	
	private int strLen;
	private Sprite[] font;
	private int[] index;
	private int[] width;
	private int[] height;
	/**
	 * This is the unscaled sum of widths. For example, glyphs 10 and 8 wide plus one unknown
	 * character give 30.
	 */
	private int totalLen;
	
	// Contructor for object. Grabs font index.
	public Phrase(String word, int type, FontLibrary fontLib) {
		strLen = word.length();
		
		// Set arrays.
		font = new Sprite[strLen];
		index = new int[strLen];
		width = new int[strLen];
		height = new int[strLen];
		
		int id;
		// Grab font pixel index.
		for (int a = 0; a < strLen; a++) {
			// Type 0 reads the regular font and type 1 the small font.
			switch (type) {
			case 0:
				id = fontLib.getIndex(word.charAt(a));
				index[a] = id;
				if (id != -1) {
					font[a] = fontLib.getSprite(id);
					width[a] = fontLib.getWidth(id);
					height[a] = fontLib.getHeight(id);
					totalLen += width[a];
				}
				else { totalLen += 12; }
				break;
			case 1:
				id = fontLib.getIndexSmall(word.charAt(a));
				index[a] = id;
				if (id != -1) {
					font[a] = fontLib.getSpriteSmall(id);
					width[a] = fontLib.getWidthSmall(id);
					height[a] = fontLib.getHeightSmall(id);
					totalLen += width[a];
				}
				else { totalLen += 12; }
				break;
			}
		}
	}
	
	// Function to draw the phrase to the screen with scale.
	public void draw(GL10 gl, float cX, float cY, int wW, int wH, float scale, float sizeScale) {
		float widthScaled;
		float curPosition;
		float sum = 0;
		for (int a = 0; a < strLen; a++) {
			// If index is not -1 ( space ).
			if (index[a] != -1) {
				// Scale width.
				widthScaled = width[a] * sizeScale;
				// Grab position to be drawn.
				curPosition = cX + sum;
				// Only draw font if it is in bounds.
				if ((curPosition + widthScaled) > 0 || (curPosition) > wW) {
					// Heights are not multiplied by sizeScale, unlike widths.
					font[a].drawS(gl, curPosition, cY - height[a], wW, wH, scale, sizeScale);
				}
				// Increment sum by scaled width.
				sum += widthScaled;
			}
			// Else, special character.
			else {
				sum += 12.0f * sizeScale;
			}
		}
	}
	
	// Fucntion to get total width of phrase.
	public int getTotalWidth() { return totalLen; }
}
