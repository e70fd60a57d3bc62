package com.selnorio.gball.lite.engine;

import javax.microedition.khronos.opengles.GL10;

public class Decal extends Rect {

	// === Instance Variables ===

	protected Sprite sprite;

	// === Object Methods ===
	
	/**
	 * Draws the Decal, only if it has not previously been drawn during this update
	 */
	@Override
	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID) {

		// A decal in several cells is reached once per cell. The matching drawID skips repeats in
		// the same pass.
		if (drawID != dID) {
			drawID = dID;
			sprite.draw(gl, centX-halfWidth + sX, centY-halfHeight + sY, wW, wH, scale);
		}

	}

	// === Constructors ===

	public Decal(int cX, int cY, float hW, float hH, Map m,Sprite sp) {
		// Decals use type -1.
		super(Shape.SURFACE,cX,cY,hW,hH,m);
		sprite = sp;
	}

}
