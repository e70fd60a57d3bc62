package com.selnorio.pacball.engine;

import com.selnorio.pacball.GBGameLoop;

import javax.microedition.khronos.opengles.GL10;

public class Item extends Circle {
	
	/* This is the class for an item. There are several item types.
	 * In addition, foods can spawn and despawn, so there is functionality
	 * to deal with this. This class is also run by gates.
	 */
	
	public static final int PELLET = 0;
	public static final int POWER_UP = 1;
	public static final int TELEPORT_YELLOW = 2;
	public static final int GATE = 3;
	public static final int MULTIPLIER = 4;
	public static final int CHERRY = 5;
	
	protected Sprite sprite;
	/**
	 * -1 matches no type until setItemType or loadGate runs.
	 */
	private int itemType = -1;
	private boolean active = false;
	private int spriteIndex = 0;
	private int spawnTime = 0;
	private final int spawnTimeMax = 7000;
	private boolean destroy = false;
	private boolean wasDead = false;
	private int foodTime = 0;
	private final int foodMax = 10000;
	private int foodType = 0;
	private boolean turned = false;
	private SpriteLibrary spriteLibrary;
	
	public Item(Map map, SpriteLibrary spriteLib) {
		super(Shape.PICKUP, 0.0f, 0.0f, 0.0f, map);
		spriteLibrary = spriteLib;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	/// This function is used to reset this object.
	////////////////////////////////////////////////////////////////////////////////
	public void reset() {
		active = false;
		destroy = false;
		spawnTime = 0;
		wasDead = false;
		foodTime = 0;
		turned = false;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	/// This tick updates the food despawn timer and the respawn timer
	/// ( such as destroy cherry ).
	////////////////////////////////////////////////////////////////////////////////
	public void advance(int elapsedTime) {
		// See if this item is active.
		if (active) {
			// If this is a cherry, see if it should be despawned.
			if (itemType == Item.CHERRY) {
				// foodTime counts down from foodMax (10000) in the units of elapsedTime. At zero
				// or below the cherry becomes a pellet again.
				foodTime -= elapsedTime;
				if (foodTime <= 0) {
					// Reverting to a pellet leaves wasDead and destroy untouched, so the check
					// below still sees whether this cherry filled a destroyed slot.
					setItemType(Item.PELLET);
					if (wasDead) {
						// Set for destruction.
						destroy = true;
						// A cherry that filled a destroyed slot goes back to being destroyed.
						// spawnTime is not reset here, so the respawn countdown continues from the
						// value it held.
						wasDead = false;
						removeFromMap();
					}
				}
			}
			// In survival mode, if destroy is true...
			if (GBGameLoop.GAME_MODE == GBGameLoop.SURVIVAL) {
				if (destroy) {
					// Update despawn timer.
					spawnTime -= elapsedTime;
					if (spawnTime <= 0) {
						// Item is ready to respawn, remove destruction flag.
						destroy = false;
						// Place item in map.
						setInMap();
					}
				}
			}
		}
	}
	
	@Override
	public void draw(GL10 gl, float cX, float cY, int wW, int wH, float scale, int dID) {
		// If this item is active.
		if (active && itemType != GATE) {
			// drawID prevents a second draw for the same dID.
			if (drawID != dID) {
				drawID = dID;
				if (sprite != null) {
					// Draw item if not turned.
					if (!turned) {
						sprite.drawM(gl, centX + cX, centY + cY, wW, wH, scale);
					}
					// Draw item rotated 90 degrees ( Gates only ).
					else {
						sprite.drawMR(gl, centX + cX, centY + cY, wW, wH, scale, 90.0f);
					}
				}
			}
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////
	/// This function draws this item whatever its type, gates included.
	////////////////////////////////////////////////////////////////////////////////
	public void drawReal(GL10 gl, float cX, float cY, int wW, int wH, float scale, int dID) {
		// If this item is active.
		if (active) {
			if (drawID != dID) {
				drawID = dID;
				if (sprite != null) {
					// Draw item if not turned.
					if (!turned) {
						sprite.drawM(gl, centX + cX, centY + cY, wW, wH, scale);
					}
					// Draw item rotated 90 degrees ( Gates only ).
					else {
						sprite.drawMR(gl, centX + cX, centY + cY, wW, wH, scale, 90.0f);
					}
				}
			}
		}
	}
	
	public boolean getActive() { return active; }
	public int getItemType() { return itemType; }
	public boolean getWasDead() { return wasDead; }
	public int getFoodType() { return foodType; }
	public int getSpriteIndex() { return spriteIndex; }
	@Override
	public String toString() { return new StringBuilder().append(active).append(" ").append((int) centX).append(" ").append((int) centY).append(" ").append(itemType).append(" ").append(spawnTime).append(" ").append(destroy).append(" ").append(wasDead).append(" ").append(foodTime).append(" ").append(foodType).toString(); }
	/**
	 * Same order as loadGate's parameters.
	 */
	public String gateToString() { return new StringBuilder().append(active).append(" ").append((int) centX).append(" ").append((int) centY).append(" ").append(spriteIndex).append(" ").append(turned).toString(); }
	
	/* Setters. */
	public void setActive(boolean isActive) { active = isActive; }
	/**
	 * Types without a case, such as MULTIPLIER, keep the current sprite.
	 */
	public void setItemType(int type) {
		itemType = type;
		// Set type and set corresponding type.
		switch (itemType) {
		case PELLET:
			setSprite(0);
			break;
		case POWER_UP:
			setSprite(1);
			break;
		case TELEPORT_YELLOW:
			setSprite(2);
			break;
		case GATE:
			setSprite(3);
			break;
		case CHERRY:
			foodTime = foodMax;
			// Cherry sprites start at index 5 and follow foodType, e.g. foodType 2 gives sprite 7,
			// so setFoodType must run first. foodTime restarts at foodMax on every call.
			setSprite(foodType + 5);
			// If destroy is true.
			if (destroy) {
				wasDead = true;
				destroy = false;
				// Set item in map again.
				setInMap();
			}
			else { wasDead = false; }
			break;
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////
	/// This program is used by discrete food items. They will despawn,
	/// so this is a function to make them used again.
	/// Also sets the respawn time.
	////////////////////////////////////////////////////////////////////////////////
	public void setDestroy(boolean shouldDestroy) {
		destroy = shouldDestroy;
		// Only setting the flag restarts the respawn timer at spawnTimeMax (7000). Clearing it
		// leaves spawnTime as it was.
		if (shouldDestroy) { spawnTime = spawnTimeMax; }
	}
	
	// This function sets sprite index, and which sprite to use.
	public void setSprite(int index) {
		spriteIndex = index;
		sprite = spriteLibrary.getItem(spriteIndex);
	}
	
	////////////////////////////////////////////////////////////////////////////////
	/// This function sets the type of food this item shows.
	////////////////////////////////////////////////////////////////////////////////
	public void setFoodType(int fType) { foodType = fType; }
	
	public void setTurned(boolean isTurned) { turned = isTurned; }
	
	
	/* Functions used to save and load data. */
	////////////////////////////////////////////////////////////////////////////////
	/// This function loads level information, and saved item information.
	////////////////////////////////////////////////////////////////////////////////
	public void loadItem(boolean isActive, int cX, int cY, int iType, int sTime, boolean dest, boolean wDead, int fTime, int fType) {
		// Inactive items keep their previous position, type and timers. Only active and destroy
		// are taken from the arguments.
		active = isActive;
		
		// If this item is active, then set it up.
		if (active) {
			centX = cX;
			centY = cY;
			foodType = fType;
			setItemType(iType);
			// setItemType above can reset foodTime and change wasDead and destroy for a cherry, so
			// the saved wasDead, foodTime and spawnTime are written after it. destroy still holds
			// its previous value during that call.
			wasDead = wDead;
			foodTime = fTime;
			spawnTime = sTime;
		}
		// Set destroy.
		destroy = dest;
		// If item is active. and not destroyed right now.
		if (active && !destroy) {
			// Append to map.
			if (active && !destroy) { setInMap(); }
		}
		// Else, remove from map.
		else { removeFromMap(); }
	}
	
	////////////////////////////////////////////////////////////////////////////////
	/// This function loads a gate object. Used by maze to post gate blocks to items.
	////////////////////////////////////////////////////////////////////////////////
	public void loadGate(boolean isActive, int cX, int cY, int sprIndex, boolean isTurned) {
		// Set gate data.
		itemType = GATE;
		// The gate sprite comes from sprIndex, not from setItemType's fixed index 3.
		spriteIndex = sprIndex;
		setSprite(spriteIndex);
		// Set gate active.
		active = isActive;
		// Set gate centX and centY.
		centX = cX;
		centY = cY;
		// Set gate turn state.
		turned = isTurned;
		// If gate is not active, then remove it from map.
		if (!active) {
			// Remove Shape from maze.
			removeFromMap();
		}
		// Else, set gate into map.
		else {
			// Place item Shape into map.
			setInMap();
		}
	}
}
