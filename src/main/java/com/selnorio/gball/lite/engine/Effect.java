/*
 * Runs a sprite effect that grows from its centre over a fixed time and then switches itself off.
 * reset arms it with a position, sprite and duration. advance adds elapsed time until the duration
 * is reached and sets destroy. draw scales the sprite by the fraction of time elapsed. An effect
 * starts destroyed, so it draws nothing until reset is called.
 */
package com.selnorio.gball.lite.engine;

import javax.microedition.khronos.opengles.GL10;

public class Effect {

	protected Sprite sprite;
	protected float centX = 0;
	protected float centY = 0;
	protected boolean destroy = true;
	protected int halfWidth = 0;
	protected int halfHeight = 0;
	protected int timer = 0;
	protected int timerMax = 230;

	/**
	 * Resets the variables;
	 * 
	 * @param x
	 * @param y
	 * @param s
	 */
	public void reset(float x, float y, Sprite s, int tMax) {

		centX = x;
		centY = y;
		sprite = s;
		timer = 0;
		timerMax = tMax;

		// With a null sprite, the previous half sizes are kept.
		if (!(s == null)) {
			halfWidth = s.getWidth()/2;
			halfHeight = s.getHeight()/2;
		}

		destroy = false;
	}

	public void advance (int eT, double percent) {
		if (destroy == false) {

			timer += eT;

			// Clamping keeps the time ratio in draw at or below 1.
			if (timer >= timerMax) {
				timer = timerMax;
				destroy = true;
			}

		}
	}

	/**
	 * Draws the effect if it exists.
	 */
	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale) {
		if (destroy == false) {

			// Example: timer 115 with a maximum of 230 gives a ratio of 0.5. A half width of 32
			// then gives an offset of 16, so the half-size sprite stays centred on centX.
			float timeRatio = ((float)timer/(float)timerMax);
			float sizeScale = scale*timeRatio;
			int offsetX = (int)(halfWidth*timeRatio);
			int offsetY = (int)(halfHeight*timeRatio);

			if (sprite != null) {
				sprite.draw(gl, centX - offsetX + sX, centY - offsetY + sY, wW, wH, scale, sizeScale, false);
			}

		}
	}

	// ============
	// = Mutators =
	// ============

	public boolean getDestroy() {
		return destroy;
	}
	public Sprite getSprite() {
		return sprite;
	}
	public int getTimerMax() {
		return timerMax;
	}

	public void setDestroy(boolean d) {
		destroy = d;
	}
	public void setTimerMax(int tM) {
		timerMax = tM;
	}

	public Effect() {

	}
	public Effect(Sprite sp, int tM) {
		sprite = sp;
		timerMax = tM;
	}

}
