package com.selnorio.gball.lite.engine;

/** 
 * Contains an array of effects with references to images in the SpriteLibrary.
 */
public class EffectLibrary {

	// === Instance Variables ===

	private Effect[] effects = new Effect[5];
	private SpriteLibrary spriteLibrary;

	// === Object Methods ===

	private void loadEffects() {
		// Each effect runs for 250 units of the elapsed time passed to advance.
		effects[0] = new Effect(spriteLibrary.getEffect(0), 250);
		effects[1] = new Effect(spriteLibrary.getEffect(1), 250);
		effects[2] = new Effect(spriteLibrary.getEffect(2), 250);
		effects[3] = new Effect(spriteLibrary.getEffect(3), 250);
		effects[4] = new Effect(spriteLibrary.getEffect(4), 250);
	}

	public Effect getEffect(int effectIndex) {
		// The same Effect object is returned on every call, so callers share its state.
		return effects[effectIndex];
	}

	// === Constructors ===

	/**
	 * The EffectLibrary constructor links a SpriteLibrary to it, and loads the effects.
	 */
	public EffectLibrary(SpriteLibrary sLib) {
		spriteLibrary = sLib;
		loadEffects();
	}

}
