/*
 * Moves a maze enemy cell by cell and switches it between wandering, chasing and fleeing the
 * player. Each advance call first runs the mode and death countdowns. While the enemy is alive, it
 * then sets velocity from the heading, scans up to four cells ahead for the player and moves,
 * turning at junctions toward nextDirection. It also turns again on wall hits, wraps around the
 * map edges and re-registers both its box and its collision circle. A killed enemy stays hidden
 * until its death countdown ends, then returns to its spawn point with a teleport effect.
 */
package com.selnorio.gball.lite.engine;

import javax.microedition.khronos.opengles.GL10;

public class Enemy extends Block
{
	/**
	 * Mode value for wandering; it shares the number 0 with EAST, but modes and headings live in
	 * separate fields.
	 */
	public static final int NORMAL = 0;

	/**
	 * Headings run clockwise, so adding 1 with wrap turns right and adding 2 modulo 4 reverses.
	 */
	public static final int EAST = 0;
	public static final int SOUTH = 1;
	public static final int WEST = 2;
	public static final int NORTH = 3;

	public static final int CHASE = 1;
	public static final int RUN = 2;

	private Player player = null;
	private int enemyType = -1;

	private Sprite sprite = null;
	private int spriteHalfWidth = 0;
	private int spriteHalfHeight = 0;
	private Sprite sprite2 = null;

	private int direction = EAST;
	/**
	 * Base and chase speeds; the constructor overwrites both from the difficulty, and velocity
	 * holds whichever one is active.
	 */
	private int origVelocity = 75;
	private int chaseVelocity = 125;
	private int velocity = origVelocity;
	/**
	 * Heading to take at the next open junction; changeDirection moves it into direction and plans
	 * a new one.
	 */
	private int nextDirection = -1;
	private int mode = NORMAL;
	private int modeTime = 0;
	/**
	 * Duration shared by CHASE and RUN; once modeTime drops to zero or below, timers returns the
	 * enemy to NORMAL at base speed.
	 */
	private int modeTimeChase = 2000;

	private boolean dead = false;
	private int deadTime = 0;
	/**
	 * Time spent dead, counted down by timers with the same elapsed value passed to advance.
	 */
	private int deadTimeMax = 3000;

	private float origX = 0;
	private float origY = 0;

	/**
	 * Advance calls left before the respawn effect; timers sets it to 2 and checkTeleport fires
	 * the effect when it reaches 1.
	 */
	private int teleport = 0;

	private Effect[] effects = null;

	private SoundLibrary soundLib = null;
	private EffectLibrary effectLib = null;

	/**
	 * Second shape, of type ENEMY, kept at the same centre and registered in the map alongside
	 * this ENEMY_MOVE_BOX block.
	 */
	private Entity collisionCircle = null;

	public Enemy (int t, float cX, float cY, float hW, float hH, float r, Map m, Player p, Sprite sp, Sprite sp2, int diff, SoundLibrary sLib, EffectLibrary eLib, Effect[] es)
	{
		super(Shape.ENEMY_MOVE_BOX, cX, cY, hW, hH, m);

		enemyType = t;
		player = p;
		sprite = sp;
		sprite2 = sp2;
		soundLib = sLib;
		effectLib = eLib;
		effects = es;

		collisionCircle = new Entity(Shape.ENEMY, cX, cY, r, m);
		// Makes getCreator on the circle return this enemy.
		collisionCircle.setCreator(this);

		spriteHalfWidth = sp.getWidth()/2;
		spriteHalfHeight = sp.getHeight()/2;

		origX = cX;
		origY = cY;

		// Random start heading 0 to 3; the planned turn is the next heading clockwise, e.g. NORTH
		// (3) wraps to EAST (0).
		direction = (int)(Math.random()*4);
		nextDirection = direction+1;
		if (nextDirection > NORTH)
			nextDirection = EAST;

		// A difficulty outside these three cases keeps the field defaults of 75 and 125.
		switch (diff)
		{
			//easy
			case Stats.EASY:	{ origVelocity = 50; chaseVelocity = 100; break; }

			//normal
			case Stats.MEDIUM:	{ origVelocity = 75; chaseVelocity = 125; break; }

			//hard
			case Stats.HARD:	{ origVelocity = 100; chaseVelocity = 150; break; }
		}

		// Needed because the field initializer copied origVelocity before the switch changed it.
		velocity = origVelocity;
	}

	public void resetPosition () { centX = origX; centY = origY; mode = NORMAL; velocity = origVelocity; }

	/**
	 * perc scales velocity into this call's displacement; timers runs even while dead so the death
	 * countdown can end.
	 */
	public void advance (int eT, float perc)
	{
		percent = perc;
		timers(eT);

		if (!dead)
		{
			applyAI();

			move();

			// A wall hit after the move picks a new heading at once instead of waiting for a
			// junction.
			if (checkMapCollision(true))
				hitChangeDirection();

			checkOutsideMap();

			// The circle moves to the final, wrapped centre before re-registering, so both shapes
			// sit on the same spot.
			collisionCircle.setCentX(centX);
			collisionCircle.setCentY(centY);
			collisionCircle.setInMap();

			setInMap();

			checkTeleport();
		}
	}

	private void checkTeleport ()
	{
		if (teleport > 0)
		{
			// The effect is delayed one call: timers sets teleport to 2 and this call lowers it to
			// 1, so the next advance shows the effect after one move from the spawn point.
			if (teleport == 1)
			{
				int effectLength = effects.length;
				for (int z=0; z<effectLength; z++)
				{
					// Reuses the first finished effect slot; if none is finished, no effect
					// appears but the sound still plays.
					if (effects[z].getDestroy())
					{
						Effect libEffect = effectLib.getEffect(2);
						effects[z].reset(centX, centY, libEffect.getSprite(), libEffect.getTimerMax());

						// Setting z to the length ends the loop after one slot is reused.
						z = effectLength;
					}
				}

				soundLib.playSound(9);
			}

			teleport--;
		}
	}

	/**
	 * Wraps around the map: a centre left of 0 jumps to the right edge (cell width times map
	 * width), one past that edge jumps to 0; rows work the same way.
	 */
	private void checkOutsideMap ()
	{
		if (centX < 0)
			centX = map.getCellWidth()*map.getMapWidth();
		else if (centX > map.getCellWidth()*map.getMapWidth())
			centX = 0;

		if (centY < 0)
			centY = map.getCellHeight()*map.getMapHeight();
		else if (centY > map.getCellHeight()*map.getMapHeight())
			centY = 0;
	}

	/**
	 * E.g. modeTime 2000 with 16 elapsed per call reaches 0 after 125 calls and returns to NORMAL.
	 */
	protected void timers (int elapsedTime)
	{
		if (modeTime > 0)
		{
			modeTime -= elapsedTime;

			if (modeTime <= 0)
			{
				mode = NORMAL;
				velocity = origVelocity;
			}
		}

		if (dead)
		{
			deadTime -= elapsedTime;

			// On respawn, position, mode and speed reset, and teleport = 2 starts the effect
			// countdown.
			if (deadTime <= 0)
			{
				dead = false;

				resetPosition();

				teleport = 2;
			}
		}
	}

	/**
	 * Velocity comes from the heading each call, so a reversed heading or chase speed set by the
	 * sight check below only reaches velocX and velocY on the next call.
	 */
	private void applyAI ()
	{
		if (direction == EAST)
		{
			velocX = velocity;
			velocY = 0;
		}
		else if (direction == WEST)
		{
			velocX = -velocity;
			velocY = 0;
		}
		else if (direction == SOUTH)
		{
			velocX = 0;
			velocY = velocity;
		}
		else if (direction == NORTH)
		{
			velocX = 0;
			velocY = -velocity;
		}

		checkLineOfSight(direction);
	}

	/**
	 * Walks up to four cells from the enemy's cell along direc, stopping at a tile or a cell with
	 * no shape list. Seeing the player starts CHASE, or RUN in the opposite direction when the
	 * player has a power-up; both reset modeTime to modeTimeChase.
	 */
	private void checkLineOfSight (int direc)
	{
		int cX = (int)(centX/map.getCellWidth());
		int cY = (int)(centY/map.getCellHeight());

		int nX = 0, nY = 0;

		if (direc == EAST)
			nX = 1;
		else if (direc == SOUTH)
			nY = 1;
		else if (direc == WEST)
			nX = -1;
		else if (direc == NORTH)
			nY = -1;

		for (int i=0; i<4; i++)
		{
			cX += nX;
			cY += nY;

			if (map.getHasTile(cX, cY))
				break;

			Shape[] shapes = map.getCellShapes(cX, cY);

			if (shapes != null)
			{
				int shapesLength = shapes.length;
				for (int j=0; j<shapesLength; j++)
				{
					Shape shape = shapes[j];

					if (shape != null && shape.type == PLAYER)
					{
						if(player.getPowerUp())
						{
							soundLib.playSound(3);

							// E.g. EAST (0) becomes WEST (2) and NORTH (3) becomes SOUTH (1).
							direction = ((direc + 2) % 4); //invert the direction
							mode = RUN;
							modeTime = modeTimeChase;
							velocity = chaseVelocity;
						}
						else
						{
							// The sound plays only on entering CHASE, while RUN plays it on every
							// sighting.
							if(mode != CHASE)
								soundLib.playSound(3);

							mode = CHASE;
							modeTime = modeTimeChase;
							velocity = chaseVelocity;
						}

						// Setting both counters to their limits leaves both loops at the first
						// player found.
						i = 4;
						j = shapesLength;
					}
				}
			}
			else
				break;
		}
	}

	/**
	 * Adds stronger damping and junction turns to the base move. When the cell toward
	 * nextDirection is open, the enemy turns once its centre reaches the middle of that column or
	 * row.
	 */
	protected void move ()
	{
		//predefine values
		velocX += accelX*percent;
		velocY += accelY*percent;

		velocX *= 0.98;
		velocY *= 0.98;

		//determine move cycle
		float deltaX = velocX*percent;
		float deltaY = velocY*percent;

		int cX = (int)(centX/map.getCellWidth());
		int cY = (int)(centY/map.getCellHeight());
		int nX = cX, nY = cY;

		// Turns are only tested from a cell without a tile.
		if (!map.getHasTile(cX, cY))
		{
			if (nextDirection == EAST)
				nX++;
			else if (nextDirection == SOUTH)
				nY++;
			else if (nextDirection == WEST)
				nX--;
			else if (nextDirection == NORTH)
				nY--;

			if (!map.getHasTile(nX, nY))
			{
				// If the enemy already moves in nextDirection, no crossing is needed and
				// changeDirection just plans a new turn.
				if (nextDirection == NORTH || nextDirection == SOUTH)
				{
					// Centre of the target column; e.g. cell width 32 and nX 3 give 112, so from
					// centX 110 with deltaX 4 the step is cut to 2 and the enemy turns exactly at
					// 112.
					int maxX = (map.getCellWidth()*nX) + (map.getCellWidth()/2);
					if (direction == EAST && centX < maxX && centX+deltaX > maxX) //if goes past center
					{
						deltaX = maxX - centX;
						changeDirection();
					}
					else if (direction == WEST && centX > maxX && centX+deltaX < maxX) //if goes past center
					{
						deltaX = maxX - centX;
						changeDirection();
					}
					else if (direction == nextDirection)
						changeDirection();
				}
				else if (nextDirection == EAST || nextDirection == WEST)
				{
					int maxY = (map.getCellHeight()*nY) + (map.getCellHeight()/2);
					if (direction == SOUTH && centY < maxY && centY+deltaY > maxY) //if goes past center
					{
						deltaY = maxY - centY;
						changeDirection();
					}
					else if (direction == NORTH && centY > maxY && centY+deltaY < maxY) //if goes past center
					{
						deltaY = maxY - centY;
						changeDirection();
					}
					else if (direction == nextDirection)
						changeDirection();
				}
			}
		}

		//do movement
		Ray tempRay = moveRay;
		// The ray is cast and checked against the map with fixing enabled; its end point becomes
		// the new centre.
		tempRay.newRay(centX, centY, centX+deltaX, centY+deltaY, velocX, velocY, true);

		//check collision
		tempRay.raycast(false);
		tempRay.checkMapCollision(true, true);

		centX = tempRay.getP2().getX();
		centY = tempRay.getP2().getY();
	}

	/**
	 * Picks the perpendicular side: at random in NORMAL, toward the player in CHASE, away in RUN.
	 * If that side's cell holds a tile, the opposite side is used without testing it, and
	 * changeDirection applies the choice at once.
	 */
	public void hitChangeDirection ()
	{
		int cX = (int)(centX/map.getCellWidth());
		int cY = (int)(centY/map.getCellHeight());
		int stepY = 1;
		int stepX = 1;

		if (direction == NORTH || direction == SOUTH)
		{
			stepX = 1;

			if (mode == NORMAL)
				stepX *= ((int)(Math.random()*2) == 0)?(1):(-1);
			else if (mode == CHASE)
				stepX = (centX < player.getCentX()) ? (1) : (-1);
			else if (mode == RUN)
				stepX = (centX < player.getCentX()) ? (-1) : (1);

			if (!map.getHasTile(cX+stepX, cY))
			{
				if (stepX == 1)
				{
					nextDirection = EAST;
					changeDirection();
				}
				else
				{
					nextDirection = WEST;
					changeDirection();
				}
			}
			else
			{
				if (stepX == 1)
				{
					nextDirection = WEST;
					changeDirection();
				}
				else
				{
					nextDirection = EAST;
					changeDirection();
				}
			}
		}
		else if (direction == EAST || direction == WEST)
		{
			stepY = 1;

			if (mode == NORMAL)
				stepY *= ((int)(Math.random()*2) == 0)?(1):(-1);
			else if (mode == CHASE)
				stepY = (centY < player.getCentY()) ? (1) : (-1);
			else if (mode == RUN)
				stepY = (centY < player.getCentY()) ? (-1) : (1);

			if (!map.getHasTile(cX, cY+stepY))
			{
				if (stepY == 1)
				{
					nextDirection = SOUTH;
					changeDirection();
				}
				else
				{
					nextDirection = NORTH;
					changeDirection();
				}
			}
			else
			{
				if (stepY == 1)
				{
					nextDirection = NORTH;
					changeDirection();
				}
				else
				{
					nextDirection = SOUTH;
					changeDirection();
				}
			}
		}
	}

	/**
	 * Commits the planned heading and plans the next one on the other axis. NORMAL picks either
	 * perpendicular heading or straight on, each with equal chance; CHASE goes straight within 16
	 * units of the player's row or column, else turns toward it; RUN plans the turn away.
	 */
	public void changeDirection ()
	{
		direction = nextDirection;

		if (direction == EAST || direction == WEST)
		{
			if (mode == NORMAL)
			{
				int rand = (int)(Math.random()*3);

				switch(rand)
				{
				case 0:		nextDirection = NORTH; break;
				case 1:		nextDirection = SOUTH; break;
				case 2:		nextDirection = direction; break;
				}
			}
			else if (mode == CHASE)
			{
				// E.g. centY 100 with the player at 110 keeps the heading; with the player at 130
				// it plans SOUTH.
				if (Math.abs(centY - player.getCentY()) <= 16)
					nextDirection = direction;
				else
					nextDirection = (centY < player.getCentY()) ? (SOUTH) : (NORTH);
			}
			else if (mode == RUN)
			{
				if (centY < player.getCentY())
					nextDirection = NORTH;
				else
					nextDirection = SOUTH;
			}
		}

		if (direction == NORTH || direction == SOUTH)
		{
			if (mode == NORMAL)
			{
				int rand = (int)(Math.random()*3);

				switch(rand)
				{
				case 0:		nextDirection = EAST; break;
				case 1:		nextDirection = WEST; break;
				case 2:		nextDirection = direction; break;
				}
			}
			else if (mode == CHASE)
			{
				if (Math.abs(centX - player.getCentX()) <= 16)
					nextDirection = direction;
				else
					nextDirection = (centX < player.getCentX()) ? (EAST) : (WEST);
			}
			else if (mode == RUN)
			{
				if (centX < player.getCentX())
					nextDirection = WEST;
				else
					nextDirection = EAST;
			}
		}
	}

	public void setInMap ()
	{
		super.setInMap();
		collisionCircle.setInMap();
	}

	public void removeFromMap ()
	{
		super.removeFromMap();
		collisionCircle.removeFromMap();
	}

	/**
	 * Empty; drawing goes through drawReal.
	 */
	public void draw (GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID) {}

	public void drawReal (GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID)
	{
		// Draws at most once per dID value, so repeated calls with the same dID are ignored.
		if (drawID != dID)
		{
			drawID = dID;

			if (sprite != null && !dead)
			{
				// The sprite is centred on the enemy; the second sprite shows in CHASE and RUN.
				if (mode == NORMAL)
					sprite.draw(gl, centX+sX-spriteHalfWidth, centY+sY-spriteHalfHeight, wW, wH, scale);
				else
					sprite2.draw(gl, centX+sX-spriteHalfWidth, centY+sY-spriteHalfHeight, wW, wH, scale);
			}
		}
	}

	public int getEnemyType () { return enemyType; }
	public int getMode () { return mode; }
	public boolean getDead () { return dead; }
	/**
	 * Only killing plays a sound; both cases refill deadTime, which timers counts down only while
	 * dead.
	 */
	public void setDead (boolean d) { if(d) { soundLib.playSound(4); } dead = d; deadTime = deadTimeMax; }
}
