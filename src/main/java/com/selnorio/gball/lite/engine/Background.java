/*
 * Draws a parallax-scrolled, optionally tiled backdrop and solid fills over the area beyond the
 * map's edges. setBGBack turns the back layer on and stores its tiling and scroll settings,
 * setBorder turns individual edge fills on and stores the map's size, and reset turns every layer
 * off again. drawBack uses the back sprite and drawBorder uses the rectangle given to
 * setFillLayer, so each must be set before its layer is enabled and drawn.
 */
package com.selnorio.gball.lite.engine;

import javax.microedition.khronos.opengles.GL10;

public class Background {

	// === Instance Variables ===

	private boolean repeatBackX = false;
	private boolean repeatBackY = false;
	private int imageWidthBack = 0;
	private int imageHeightBack = 0;
	private int offsetBackX = 0;
	private int offsetBackY = 0;
	private float scrollScaleBackX = 0;
	private float scrollScaleBackY = 0;
	private Sprite bgBack;

	private boolean showBack = false;

	private boolean showBorderLeft = false;
	private boolean showBorderRight = false;
	private boolean showBorderTop = false;
	private boolean showBorderBot = false;
	private int cellWidth = 0;
	private int cellHeight = 0;
	private int mapWidth = 0;
	private int mapHeight = 0;
	private int leftOffset = 0;
	private int rightOffset = 0;
	private int topOffset = 0;
	private int botOffset = 0;

	private Rect fillLayer;

	// === Object Methods ===

	/** 
	 * Draws all Background portions except for the borders.
	 */
	public void drawBack(GL10 gl, float sX, float sY, int winWidth, int winHeight, float scale) {

		if (showBack) {

			// Calculate how many images to display across the window (if repeating at all)

			float tempOffsetX = sX*scrollScaleBackX;
			float tempOffsetY = sY*scrollScaleBackY;

			// Calculate Horizontal Offset
			float hOffset = offsetBackX + tempOffsetX%imageWidthBack;
			// A positive offset would leave a gap at the left edge, so a repeating backdrop starts
			// one image further left.
			if (hOffset > 0 && repeatBackX) {
				hOffset -= imageWidthBack;
			}
			// Tiles needed to span the window in unscaled units, plus one for the partial tile.
			// Example: width 480, scale 1, hOffset -25, image 100 gives 505 / 100 + 1 = 6. The
			// image width must be nonzero, or this integer division throws.
			int hImages = ((int)(winWidth*(1/scale) - hOffset))/imageWidthBack + 1;
			if (!repeatBackX) {
				hImages = 1;
			}

			// Calculate Vertical Offset
			float vOffset = offsetBackY + tempOffsetY%imageHeightBack;
			if (vOffset > 0 && repeatBackY) {
				vOffset -= imageHeightBack;
			}
			int vImages = (int)(winHeight*(1/scale) - vOffset)/imageHeightBack + 1;
			if (!repeatBackY) {
				vImages = 1;
			}

			//Draw the background
			float xPos;
			float yPos;

			// The texture is bound once, and every tile in the loop below reuses it.
			bgBack.bindTexture(gl);

			for (int y = 0; y < vImages;y++) {
				yPos = vOffset + imageHeightBack*y;
				for (int x = 0; x < hImages;x++) {
					xPos = hOffset + imageWidthBack*x;
					bgBack.drawTexture(gl, xPos, yPos, winWidth, winHeight, scale);
				}
			}

		}

	}

	/**
	 * Draws the borders, if need be.
	 */
	public void drawBorder(GL10 gl, float sX, float sY, int wW, int wH, float scale) {

		if (showBorderLeft) {
			// Fills to the left only when the scroll position has moved past the left offset,
			// which exposes space before the map.
			if (sX > leftOffset + 0) {
				fillLayer.drawColor(gl, 1f, sX*scale  + leftOffset - wW,			 				0,	 								0,				0,			0,		1f);
			} 
		}
		if (showBorderRight) {
			// Compares against the map's pixel width plus the right offset, minus the window width
			// in unscaled units. This is true once the view reaches past the right edge.
			if (sX < -(cellWidth*mapWidth + rightOffset - wW*1/scale)) {
				fillLayer.drawColor(gl, 1f, sX*scale  + rightOffset + cellWidth*mapWidth*scale,		0,	 								0,				0,			0,		1f);
			} 
		}

		if (showBorderTop) {
			if (sY > topOffset + 0) {
				fillLayer.drawColor(gl, 1f, 0,	 													sY*scale  + topOffset - wH, 						0,				0,			0,		1f);
			} 
		}
		if (showBorderBot) {
			if (sY < -(cellHeight*mapHeight + botOffset - wH*1/scale)) {
				fillLayer.drawColor(gl, 1f, 0,	 													sY*scale  + botOffset + cellHeight*mapHeight*scale, 0,				0,			0,		1f);
			}
		}
	}

	/**
	 * Resets all booleans so that previous screen is not displayed and borders are off.
	 */
	public void reset() {
		showBack = false;
		showBorderLeft = false;
		showBorderRight = false;
		showBorderTop = false;
		showBorderBot = false;
	}

	// === Mutators ===

	/**
	 * Sets the Map's Background's Back portion.
	 */
	public void setBGBack(Sprite bg, boolean rX, boolean rY, int iW, int iH, int oX, int oY, float sSX, float sSY) {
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

	/**
	 * Sets the Background's fillLayer.
	 */
	public void setFillLayer(Rect rect) {
		fillLayer = rect;
	}

	/**
	 * Sets the four Background borders.
	 */
	public void setBorder(boolean sL, boolean sR, boolean sT, boolean sB, int lO, int rO, int tO, int bO, int cW, int cH, int mW, int mH) {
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
