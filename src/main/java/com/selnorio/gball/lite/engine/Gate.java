/*
 * An Item whose frames come from a sprite array and are drawn only through drawReal, at most once
 * per draw id, rotated by 90 for a turned gate.
 */
package com.selnorio.gball.lite.engine;

import javax.microedition.khronos.opengles.GL10;

public class Gate extends Item{
	private int curSprite = 0;
	private Sprite[] sprites;
	private boolean turned = false;
	public Gate(int type, float cX, float cY, float r, Map m, Sprite[] sp, boolean t){
		super(type, cX, cY, r, m, null, null, null, null);
		sprites = sp;
		// Half sizes come from the first frame, so the array must be non-empty.
		halfWidth = sp[0].getWidth()/2;
		halfHeight = sp[0].getHeight()/2;
		turned = t;
	}
	
	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID){
		//gates are drawn through drawReal
	}
	
	public void drawReal(GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID){
		if(drawID != dID){
			drawID = dID;
			if(sprites != null){
				if(!turned){
					sprites[curSprite].draw(gl, centX + sX - halfWidth, centY + sY - halfHeight, wW, wH, scale);
				}
				else{
					// The turned case adds halfWidth to x instead of subtracting it, and passes 90
					// to the sprite's rotating draw overload.
					sprites[curSprite].draw(gl, centX + sX + halfWidth, centY + sY - halfHeight, wW, wH, scale, 1, false, 90);
				}
			}
		}
	}
	public int getCurrentSprite(){return curSprite;}
	public void setCurrentSprite(int cS){curSprite = cS;}
}
