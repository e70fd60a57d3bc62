/*
 * Drives one maze enemy through each frame. `advance` first runs the timers, then sets an
 * axis-aligned velocity from `direction` and scans up to four cells ahead for a `PLAYER` shape. It
 * then moves along a ray, turning into the queued `nextDirection` at cell centres, and picks a
 * side turn whenever the map collision check reports a hit. Position wraps at the map edges, and a
 * separate ENEMY circle follows the box into the map. `reset`, `setPlayer` and `setSoundLibrary`
 * must be called before the enemy sights a player, and `drawReal`, not `draw`, renders it.
 */
package com.selnorio.pacball.engine;

import javax.microedition.khronos.opengles.GL10;

/**
 * Patrols the map grid in four directions, switching between NORMAL, CHASE and RUN when it spots a
 * PLAYER shape within four cells ahead, and respawns at its start point after dying.
 */
public class Enemy extends Block {
	private Player player; 
	private SoundLibrary soundLib;
	
	//Global Enemy variables
	private boolean active = false;
	/**
	 * Directions run clockwise from 0 to 3, so `(d + 2) % 4` is the opposite direction and `d + 1`
	 * is the next clockwise one.
	 */
	private int direction = EAST;
	
	/**
	 * `origVelocity` is the NORMAL speed, `chaseVelocity` is used in both CHASE and RUN, and
	 * `velocity` holds whichever of them is current.
	 */
	private int origVelocity = 75;
	private int chaseVelocity = 125;
	private int velocity = 75;
	/**
	 * This is the queued turn, taken at the next open cell centre or when a wall is hit.
	 */
	private int nextDirection = -1;
	
	private int mode = NORMAL;
	public static final int NORMAL = 0;
	public static final int CHASE = 1;
	public static final int RUN = 2;
	
	/**
	 * Counts down by the elapsed time passed to `advance`, and each new sighting refills it to
	 * 2000; when it reaches zero the enemy drops back to NORMAL speed.
	 */
	private int modeTime = 0;
	private final int modeTimeChase  = 2000;
	
	//Death variables
	private boolean dead = false;
	private int deadTime = 0;
	private final int deadTimeMax = 3000;
	
	//Teleport variables
	private float origX = 0.0f;
	private float origY = 0.0f;
	/**
	 * Respawn sets this to 2, so the teleport effect and sound fire on the following frame, at the
	 * respawned position after one move.
	 */
	private int teleport = 0;
	
	//Enemy type
	private int enemyType = 0;
	
	//Level Effects
	private Effect[] effects;
	
	//Circle collision detection
	private Entity collisionCircle;
	
	//Enemies
	private Sprite droid;
	private Sprite droid_attack;
	private Sprite snowman;
	private Sprite snowman_attack;
	private Sprite apple;
	private Sprite apple_attack;
	private Sprite pumpkin;
	private Sprite pumpkin_attack;
	private Sprite dessert;
	private Sprite dessert_attack;
	
	public static final int EAST = 0;
	public static final int SOUTH = 1;
	public static final int WEST = 2;
	public static final int NORTH = 3;
	
	/**
	 * `eType` only offsets the sprite indices, in steps of 4 per sprite kind; the family that is
	 * actually drawn comes from `enemyType`, set separately.
	 */
	public Enemy(float hW, float hH, float r, Map m, SpriteLibrary sLib, Effect[] es, int eType) {		
		super(Shape.ENEMY_MOVE_BOX, 0.0f, 0.0f, hW, hH, m);
		
		effects = es;
		
		// The circle is the shape other objects collide with; setting its creator to this enemy
		// lets a hit on the circle be traced back here.
		collisionCircle = new Entity(Shape.ENEMY, 0.0f, 0.0f, r, m);
		collisionCircle.setCreator(this);
		
		droid = sLib.getEnemy(eType);
		droid_attack = sLib.getEnemy(eType + 4);
		snowman = sLib.getEnemy(eType + 8);
		snowman_attack = sLib.getEnemy(eType + 12);
		apple = sLib.getEnemy(eType + 16);
		apple_attack = sLib.getEnemy(eType + 20);
		pumpkin = sLib.getEnemy(eType + 24);
		pumpkin_attack = sLib.getEnemy(eType + 28);
		dessert = sLib.getEnemy(eType + 32);
		dessert_attack = sLib.getEnemy(eType + 36);
	}
	
	public void reset(float cX, float cY, int difficulty) {
		active = true;
		origX = cX;
		origY = cY;
		centX = cX;
		centY = cY;
		// Picks a random start direction; the queued turn is the next one clockwise,
		// wrapping so NORTH queues EAST.
		direction =(int)(Math.random() * 4.0);
		nextDirection = direction + 1;
		if(nextDirection > NORTH)
			nextDirection = EAST;
		
		// Any difficulty other than EASY, MEDIUM or HARD keeps whatever speeds were set before.
		switch(difficulty) {
		case Stats.EASY: 
			origVelocity = 50; 
			chaseVelocity = 100; 
			break;
		case Stats.MEDIUM: 
			origVelocity = 75; 
			chaseVelocity = 125; 
			break;
		case Stats.HARD: 
			origVelocity = 100; 
			chaseVelocity = 150; 
			break;
		}
		
		// A fresh enemy always starts in NORMAL mode at the base speed for the difficulty.
		velocity = origVelocity;
		
		mode = NORMAL;
		dead = false;
		teleport = 0;
	}
	
	/**
	 * Only position, mode and speed are restored; `direction` and `nextDirection` keep their last
	 * values.
	 */
	public void resetPosition() {
		centX = origX;
		centY = origY;
		mode = NORMAL;
		velocity = origVelocity;
	}
	
	/**
	 * `timers` runs before the `dead` check, so an enemy whose death time expires moves on the
	 * same frame. The circle is repositioned only after the move, edge wrap and wall turn, so it
	 * matches the final centre.
	 */
	@Override
	public void advance(int eT, float perc) {
		if(active) {
			percent = perc;
			timers(eT);
	
			if(!dead) {
				applyAI();
				move();
				if(checkMapCollision(true))
					hitChangeDirection();
				// Wrapping happens before the shapes are placed, so neither the box nor the circle
				// is registered at an off-map position.
				checkOutsideMap();
				
				//Move the circle around the map
				collisionCircle.setCentX(centX);
				collisionCircle.setCentY(centY);
				collisionCircle.setInMap();
				
				setInMap();
				
				checkTeleport();

			}
		}
	}
	
	/**
	 * Takes the first destroyed (free) Effect slot. If none is free, no effect is shown, but the
	 * sound still plays.
	 */
	private void checkTeleport() {
		if(teleport > 0) {
			if(teleport == 1) {
				//Start Teleport off
				int effectLength = effects.length;
				for(int z = 0; z < effectLength; z++){
					Effect tempEffect = effects[z];
					if(tempEffect.getDestroy()) {
						//Add teleport effect
						tempEffect.reset(centX, centY, 2, 250);
						z = effectLength; //get out of for loop
					}
				}
				soundLib.playSound(9);
			}
			teleport--;
		}
	}
	
	/**
	 * Wraps to the opposite edge. For example, with 20 cells of width 32 a centX of -1 becomes
	 * 640, and 641 becomes 0.
	 */
	private void checkOutsideMap() {
		if(centX < 0.0f)
			centX = map.getCellWidth() * map.getMapWidth();
		else if(centX > map.getCellWidth() * map.getMapWidth())
			centX = 0;
		
		if(centY < 0.0f)
			centY = map.getCellHeight() * map.getMapHeight();
		else if(centY > map.getCellHeight() * map.getMapHeight())
			centY = 0;
	}

	/**
	 * With eT of 16 per frame, a 2000 mode time lasts 125 frames.
	 */
	@Override
	protected void timers(int elapsedTime) {
		if(modeTime > 0) {
			modeTime -= elapsedTime;
			if(modeTime <= 0) {
				mode = NORMAL;
				velocity = origVelocity;
			}
		}
		
		if(dead) {
			deadTime -= elapsedTime;
			if(deadTime <= 0) {
				dead = false;
				resetPosition();
				teleport = 2;
			}
		}
	}
	
	/**
	 * Velocity is rewritten from `direction` every frame, so the friction in `move` never builds
	 * up across frames.
	 */
	private void applyAI() {
		if(direction == EAST) {
			velocX = velocity;
			velocY = 0.0f;
		}
		else if(direction == WEST) {
			velocX = -velocity;
			velocY = 0.0f;
		}
		else if(direction == SOUTH) {
			velocX = 0.0f;
			velocY = velocity;
		}
		else if(direction == NORTH) {
			velocX = 0.0f;
			velocY = -velocity;
		}
		
		checkLineOfSight(direction);
	}
	
	/**
	 * Starts one cell past the enemy's own cell; facing EAST from cell (5,3), it checks (6,3)
	 * through (9,3). The scan stops at a tile or at an open cell whose shape list is null, but
	 * continues past open cells holding other shapes.
	 */
	private void checkLineOfSight(int direc) {
		int cX = (int)(centX / map.getCellWidth());
		int cY = (int)(centY / map.getCellHeight());
		int nX = 0;
		int nY = 0;
		
		if(direc == EAST)
			nX = 1;
		else if(direc == SOUTH)
			nY = 1;
		else if(direc == WEST)
			nX = -1;
		else if(direc == NORTH)
			nY = -1;
		
		for(int i = 0; i < 4; i++) {
			cX += nX;
			cY += nY;
			if(!map.getHasTile(cX, cY)) {
				Shape[] shapes = map.getCellShapes(cX, cY);
				if(shapes != null) {
					int shapesLength = shapes.length;
					for(int j = 0; j < shapesLength; j++) {
						Shape shape = shapes[j];
						if(shape != null) {
							if(shape.type == PLAYER) {
								if(player.getPowerUp()) {	//Enemy runs from player
									soundLib.playSound(3);
									// RUN reverses the current direction; for NORTH, (3 + 2) % 4 =
									// 1, which is SOUTH. The queued `nextDirection` is left
									// unchanged.
									direction = (direc + 2) % 4;
									mode = RUN;
									modeTime = modeTimeChase;
									velocity = chaseVelocity;
								}
								else {	//Enemy chases player
									if(mode != CHASE)	//So the sound doesn't continue spamming
										soundLib.playSound(3);
									
									mode = CHASE;
									modeTime = modeTimeChase;
									velocity = chaseVelocity;
								}
								//Quick exit
								i = 4;
								j = shapesLength;
							}
						}
					}
				}
				else
					i = 4;	//Break out of for loop
			}
			else
				i = 4;	//Break out of for loop
		}
	}
	
	/**
	 * Since `applyAI` resets the velocity each frame, the 0.98 factor only trims one step; a
	 * velocity of 75 moves 73.5 times `percent`.
	 */
	@Override
	protected void move() {
		velocX+=accelX*percent; //takes care of accelerating object
		velocY+=accelY*percent;
		velocX *= 0.98; //simulates friction
		velocY *= 0.98;
		
		float deltaX = velocX * percent;
		float deltaY = velocY * percent;
		
		int cX = (int) (centX / map.getCellWidth());
		int cY = (int) (centY / map.getCellHeight());
		int nX = cX;
		int nY = cY;
		
		if(!map.getHasTile(cX, cY)) { //Can only turn from an open cell
			if(nextDirection == EAST)
				nX++;
			else if(nextDirection == SOUTH)
				nY++;
			else if(nextDirection == WEST)
				nX--;
			else if(nextDirection == NORTH)
				nY--;
			
			//If an open space is directly adjacent
			if(!map.getHasTile(nX, nY)) {
				//Next move is vertical, so turn at the horizontal center of the cell
				if(nextDirection == NORTH || nextDirection == SOUTH) {
					// For a vertical turn nX equals cX, so this is the centre of the current
					// column; with cell width 32 and nX = 4 it is 144. A step that would cross 144
					// is cut to land exactly on it before turning. When already heading along the
					// queued direction, `changeDirection` only draws a new queued turn.
					int maxX = (map.getCellWidth() * nX) + (map.getCellWidth() / 2);
					if (direction == EAST && centX < maxX && centX + deltaX > maxX) {
						deltaX = maxX - centX;
						changeDirection();
					}
					else if(direction == WEST && centX > maxX && centX + deltaX < maxX) {
						deltaX = maxX - centX;
						changeDirection();
					}
					else if(direction == nextDirection)
						changeDirection();
				}
				else if(nextDirection == EAST || nextDirection == WEST){ //Next move is horizontal, so turn at the vertical center of the cell
					// This is the same clipping on the Y axis for a turn into EAST or WEST,
					// centred on the current row.
					int maxY = (map.getCellHeight() * nY) + (map.getCellHeight() / 2);
					if(direction == SOUTH && centY < maxY && centY + deltaY > maxY) {
						deltaY = maxY - centY;
						changeDirection();
					}
					else if(direction == NORTH && centY > maxY && centY + deltaY < maxY) {
						deltaY = maxY - centY;
						changeDirection();
					}
					else if(direction == nextDirection)
						changeDirection();
				}
			}
		}
		
		// The shared `moveRay` is reused and its end point, after the map-collision pass, becomes
		// the new centre.
		Ray tempRay = moveRay;
		tempRay.newRay(centX, centY, centX + deltaX, centY + deltaY, velocX, velocY, true);
		tempRay.raycast(false);
		tempRay.checkMapCollision(true, true);
		
		//Create new position
		centX = tempRay.getP2().getX();
		centY = tempRay.getP2().getY();
	}
	
	/**
	 * On a wall hit, the enemy turns perpendicular: to a random side in NORMAL, toward the player
	 * in CHASE, and away in RUN. If the chosen neighbour is a tile, it takes the opposite side
	 * without checking it. For example, going NORTH in CHASE with the player to the right gives
	 * stepX = 1, and an open (cX+1, cY) yields EAST.
	 */
	public void hitChangeDirection() {
		int cX = (int) (centX / map.getCellWidth());
		int cY = (int) (centY / map.getCellHeight());
		
		if(direction == NORTH || direction == SOUTH) {
			int stepX = 1;
			if(mode == NORMAL) { //Moves randomly when not active
				if((int)(Math.random() * 2.0) != 0)
					stepX = -1;
			}
			else if(mode == CHASE) {
				if(centX < player.getCentX())
					stepX = 1;
				else
					stepX = -1;
			}
			else if(mode == RUN) {
				if(centX < player.getCentX())
					stepX = -1;
				else
					stepX = 1;
			}
			
			if(!map.getHasTile(cX + stepX, cY)) {
				if(stepX == 1) {
					nextDirection = EAST;
					changeDirection();
				}
				else {
					nextDirection = WEST;
					changeDirection();
				}
			}
			else if(stepX == 1) {
					nextDirection = WEST;
					changeDirection();
			}
			else {
				nextDirection = EAST;
				changeDirection();
			}
		}
		else if(direction == EAST || direction == WEST) {
			int stepY = 1;
			if(mode == NORMAL) { //Moves randomly when not active
				if((int)(Math.random() * 2.0) != 0)
					stepY = -1;
			}
			else if(mode == CHASE) {
				if(centY < player.getCentY())
					stepY = 1;
				else
					stepY = -1;
			}
			else if(mode == RUN) {
				if(centY < player.getCentY())
					stepY = -1;
				else
					stepY = 1;
			}
			
			if(!map.getHasTile(cX, cY + stepY)) {
				if(stepY == 1) {
					nextDirection = SOUTH;
					changeDirection();
				}
				else {
					nextDirection = NORTH;
					changeDirection();
				}
			}
			else if(stepY == 1) {
					nextDirection = NORTH;
					changeDirection();
			}
			else {
				nextDirection = SOUTH;
				changeDirection();
			}
		}
	}
	
	/**
	 * The queued turn becomes current, then a new one is queued. NORMAL picks either perpendicular
	 * direction or straight ahead with odds of 1/3 each, CHASE steers toward the player, and RUN
	 * steers away. The second block tests the new `direction` again, so only one block applies.
	 */
	public void changeDirection() {
		direction = nextDirection;
		
		if(direction == EAST || direction == WEST) {
			if(mode == NORMAL) {
				int rand = (int)(Math.random() * 3.0);
				switch(rand) {
				case 0: nextDirection = NORTH; break;
				case 1: nextDirection = SOUTH; break;
				case 2: nextDirection = direction; break;
				}
			}
			else if(mode == CHASE) {
				// Within 16 units on the cross axis the player counts as lined up, so the enemy
				// keeps going straight.
				if(Math.abs(centY - player.getCentY()) <= 16)
					nextDirection = direction;
				else if(centY < player.getCentY())
					nextDirection = SOUTH;
				else
					nextDirection = NORTH;
			}
			else if(mode == RUN) {
				if(centY < player.getCentY())
					nextDirection = NORTH;
				else
					nextDirection = SOUTH;
			}
		}
		if(direction == NORTH || direction == SOUTH) {
			if(mode == NORMAL) {
				int rand = (int)(Math.random() * 3.0);
				switch(rand) {
				case 0: nextDirection = EAST; break;
				case 1: nextDirection = WEST; break;
				case 2: nextDirection = direction; break;
				}
			}
			else if(mode == CHASE) {
				if(Math.abs(centX - player.getCentX()) <= 16)
					nextDirection = direction;
				else if(centX < player.getCentX())
					nextDirection = EAST;
				else
					nextDirection = WEST;
			}
			else if(mode == RUN) {
				if(centX < player.getCentX())
					nextDirection = WEST;
				else
					nextDirection = EAST;
			}
		}
	}
	
	//Set in map methods
	@Override
	public void setInMap() {
		// Box and circle are registered together, so the map always holds both or neither.
		super.setInMap();
		collisionCircle.setInMap();
	}
	@Override
	public void removeFromMap() {
		super.removeFromMap();
		collisionCircle.removeFromMap();
	}
	
	/**
	 * Intentionally empty; the owner calls `drawReal` instead.
	 */
	@Override
	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID) {}
	public void drawReal(GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID) {
		// The `drawID` guard draws at most once per `dID` value. `enemyType` 1 to 4 selects apple,
		// snowman, pumpkin or dessert and any other value selects droid, with the attack sprite
		// whenever the mode is not NORMAL. A null `droid` hides every family.
		if(drawID != dID) {
			drawID = dID;
			if(active && droid != null && !dead) {
				switch(enemyType) {
				case 1:
					if(mode == NORMAL)
						apple.drawM(gl, centX + sX, centY + sY, wW, wH, scale);
					else
						apple_attack.drawM(gl, centX + sX, centY + sY, wW, wH, scale);
					break;
					
				case 2:
					if(mode == NORMAL)
						snowman.drawM(gl, centX + sX, centY + sY, wW, wH, scale);
					else
						snowman_attack.drawM(gl, centX + sX, centY + sY, wW, wH, scale);
					break;
					
				case 3:
					if(mode == NORMAL)
						pumpkin.drawM(gl, centX + sX, centY + sY, wW, wH, scale);
					else
						pumpkin_attack.drawM(gl, centX + sX, centY + sY, wW, wH, scale);
					break;
				
				case 4:
					if(mode == NORMAL)
						dessert.drawM(gl, centX + sX, centY + sY, wW, wH, scale);
					else
						dessert_attack.drawM(gl, centX + sX, centY + sY, wW, wH, scale);
					break;
					
				default:
					if(mode == NORMAL)
						droid.drawM(gl, centX + sX, centY + sY, wW, wH, scale);
					else
						droid_attack.drawM(gl, centX + sX, centY + sY, wW, wH, scale);
					break;
				}
			}
		}
	}
	
	//Accessors
	public boolean getActive() { return active; }
	public int getMode() { return mode; }
	public boolean getDead() { return dead; }
	public int getEnemyType() { return enemyType; }
	
	@Override
	public String toString() {
		// The fields appear in the same order as the `loadEnemy` parameters, with positions
		// truncated to int.
		return "" + active + " " + (int)centX + " " + (int)centY + " " + direction + " "
				+ velocity + " " + mode + " " + modeTime + " " + dead + " " + deadTime;
	}
	
	//Mutators
	public void setActive(boolean isActive) { active = isActive; }
	/**
	 * `deadTime` is refilled even when clearing death; the sound plays only when dying and needs
	 * `soundLib` set.
	 */
	public void setDead(boolean isDead) {
		if(isDead)
			soundLib.playSound(4);
		dead = isDead; 
		deadTime = deadTimeMax;
	}
	public void setPlayer(Player p) { player = p; }
	public void setSoundLibrary(SoundLibrary sLib) {
		soundLib = sLib;
	}
	public void setEnemyType(int eT) { enemyType = eT; }
	
	//Other methods
	public void loadEnemy(boolean isActive, int cX, int cY, int dir, int vel, 
			int mod, int modTime, boolean dea, int deaTime) {
		// Restores the fields written by `toString`; `nextDirection`, origin and teleport keep
		// their current values. The enemy is then registered in the map or removed from it to
		// match the loaded state.
		active = isActive;
		centX = cX;
		centY = cY;
		direction = dir;
		velocity = vel;
		mode = mod;
		modeTime = modTime;
		dead = dea;
		deadTime = deaTime;
		
		if(!active || dead)
			removeFromMap();
		else if(active && !dead)
			setInMap();
	}
}
