/*
 * A short-lived sprite effect that grows from nothing to full size as its timer runs up to
 * timerMax. It becomes active through reset or loadEffect. advance then adds elapsed time until
 * the timer reaches timerMax and sets destroy, and draw sizes the sprite by timer over timerMax.
 * Sprites come from the SpriteLibrary by index, and their half sizes use the scale given at
 * construction.
 */
package com.selnorio.pacball.engine;

import javax.microedition.khronos.opengles.GL10;

//
// Base class for rendering short-lived effects that grow until their timer runs out
//
public class Effect {
	
	protected Sprite sprite;
	
	protected float centX = 0;
	protected float centY = 0;
	
	/**
	 * Starting as true keeps a new effect inactive until reset or loadEffect is called.
	 */
	protected boolean destroy = true;
	
	private int spriteIndex = -1;
	
	protected int halfWidth = 0;
	protected int halfHeight = 0;

	protected int timer = 0;
	protected int timerMax = 250;
	
	private float cacheScale = 1.0f;
	
	private SpriteLibrary spriteLibrary;
	
    public Effect(SpriteLibrary sLib, float scale){
    	
    	spriteLibrary = sLib;
    	cacheScale = scale;

    }
    
    public void reset(float x, float y, int s, int tMax){
    	centX = x;
    	centY = y;
    	setSprite(s);
    	timer = 0;
    	timerMax = tMax;
    	destroy = false;
    }
    
    public void advance(int eT, double percent){
    	
    	if(!destroy){
    		
    		timer += eT;
    		
    		if(timer >= timerMax){
    			// Clamping the timer keeps draw's time ratio from going above 1.
    			timer = timerMax;
    			destroy = true;
    		}
    	
    	}
    	
    }
	
	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale){
		
		if(!destroy){
			
			float timeRatio = ((float)timer/(float)timerMax);
			// For example, timer 125 and timerMax 250 give a ratio of 0.5: the sprite is drawn at
			// half scale and shifted by half its half-size so it stays centred.
			float sizeScale = scale*timeRatio;
			
			int offsetX = (int) (halfWidth * timeRatio);
			int offsetY = (int) (halfHeight * timeRatio);
			
			if(sprite != null){
				sprite.drawS(gl, (centX - offsetX) + sX, (centY - offsetY) + sY, wW, wH, scale, sizeScale);
			}
			
		}
		
	}
	
	public boolean getDestroy(){ return destroy; }

	@Override
	public String toString(){
		// The fields appear in the same order as loadEffect's parameters: destroy, x, y, sprite
		// index and timer.
		return String.valueOf(destroy) + " " + (int)centX + " " + (int)centY + " " + spriteIndex + " " + timer;
	}
	
	public void setDestroy(boolean d){ destroy = d; }
	public void setSprite(int sp){
		spriteIndex = sp;
		
		sprite = spriteLibrary.getEffect(spriteIndex);
		
		if(sprite != null){
			// If the library returns no sprite, the previous half sizes are kept.
			halfWidth = (int) (sprite.getWidth()*cacheScale/2);
			halfHeight = (int) (sprite.getHeight()*cacheScale/2);
		}
		
	}
	
	/**
	 * Only the timer is restored here, and timerMax keeps its current value. When d is true,
	 * nothing but destroy changes.
	 */
	public void loadEffect(boolean d, int cX, int cY, int sI, int time){
		
		destroy = d;
		
		if(!destroy){
			
			centX = cX;
			centY = cY;
			setSprite(sI);
			timer = time;
			
		}
		
	}

}
