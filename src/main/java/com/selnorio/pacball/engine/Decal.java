/*
 * A static SURFACE rectangle that draws its sprite with the top-left at the centre minus half its
 * size, shifted by the scroll.
 */
package com.selnorio.pacball.engine;

import javax.microedition.khronos.opengles.GL10;

//
// Base class for rendering static GL renderables
//
public class Decal extends Rect{
	
	protected Sprite sprite;
	
    public Decal(int cX, int cY, float hW, float hH, Map m, Sprite sp){
    	
    	super(Shape.SURFACE, cX, cY, hW, hH, m);
    	
    	sprite = sp;

    }
	
	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID){


		// Drawing happens only when the pass ID changes, so a decal reached several times in one
		// pass is drawn once.
		if(drawID != dID){
			
			drawID = dID;

			sprite.draw(gl, (centX - halfWidth) + sX, (centY - halfHeight) + sY, wW, wH, scale);
			
		}
		
	}

}
