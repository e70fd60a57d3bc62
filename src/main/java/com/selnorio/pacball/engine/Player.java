/*
 * Controls the player's ball, which is steered by device tilt. On each frame, advance first runs
 * the power-up and teleport timers. Unless the ball is mid-teleport, it then turns tilt into
 * velocity, moves, runs the map collision pass, wraps at the map edges, re-registers in the grid
 * and toggles any gate just entered. notCollide tests overlap itself with Logic.collide and
 * handles pellets, food, power-ups, yellow teleporters, gates and enemies. Results go to the
 * shared Stats, SoundLibrary and pooled Effect array, and draw picks a sprite from ballType and
 * the flashing power-up flag.
 */
package com.selnorio.pacball.engine;

import com.selnorio.pacball.GBGameLoop;

import javax.microedition.khronos.opengles.GL10;

public class Player extends Entity
{
	private float tiltX = 0.0F, tiltY = 0.0F; //modified by accelerometer
	
	private boolean powerUp = false; //is powerup active
	private int powerTime = 0; //how much time left in power up
	/**
	 * Also sets the flash thresholds in timers: powerTimeMax*2/7 = 2000 ms and powerTimeMax/7 =
	 * 1000 ms.
	 */
	private final int powerTimeMax = 7000; //milliseconds
	
	private boolean powerUpColor = false; //draw power up sprite
	private int colorTime = 0; //timer to control flashing
	/**
	 * On activation the power-up sprite stays lit for these 4000 ms; with 3000 ms of power left,
	 * flashing then starts.
	 */
	private final int colorTimeMax = 4000; //milliseconds
		
	private boolean teleporting = false; //player is finishing teleporting
	private boolean canTeleport = true; //can the player teleport
	/**
	 * Serves two phases. It first counts the hidden arrival delay while teleporting (500 after a
	 * jump, 300 after reset), then restarts at teleTimerMax as the cooldown before canTeleport
	 * returns to true.
	 */
	private int teleTimer = 0; //timer connected to teleportation
	private final int teleTimerMax = 1000; //1 second
	
	private boolean crossing = false;
	/**
	 * The previous frame's crossing value, so a gate toggles once per entry and not on every frame
	 * of contact.
	 */
	private boolean wasCrossing = false;
	
	private int ballType = 0;
	/**
	 * playerWidth is the diameter; applyRotation divides velocity by it to turn distance into
	 * spin.
	 */
	private float rotation = 0.0F, playerWidth = 0.0F;
	
	private Item gate;
	private Stats stats;
	private Effect[] effects;
	private SoundLibrary soundLib;
	
	//sprites
	private Sprite yellow_ball, powerUpSprite, beach_ball, soccer_ball, base_ball, basket_ball;
	
	/**
	 * 
	 * @param x Center X (world coords)
	 * @param y Center Y (world coords)
	 * @param radius Radius of the circle (world coords)
	 * @param m Map
	 * @param st Stats
	 * @param effs Effects list
	 * @param sLib Sound Library
	 */
	public Player(float x, float y, float radius, Map m, Stats st, Effect[] effs, SoundLibrary sLib)
	{
		super(Shape.PLAYER, x, y, radius, m);
		
		stats = st;
		effects = effs;
		soundLib = sLib;
		
		//load sprites
		SpriteLibrary spLib = m.getSpriteLib();
		yellow_ball = 	spLib.getPlayer(0);
		powerUpSprite = spLib.getPlayer(1);
		beach_ball = 	spLib.getPlayer(2);
		soccer_ball = 	spLib.getPlayer(3);
		base_ball = 	spLib.getPlayer(4);
		basket_ball = 	spLib.getPlayer(5);
		
		playerWidth = radius*2.0F;
	}
	
	/**
	 * Restores saved state but does not re-register in the map grid. setInMap runs on the next
	 * advance in which the player is not teleporting.
	 */
	public void load(boolean pUp, int pTime, boolean pUpColor, int cTime, boolean tele, boolean canTele, int tTime, boolean cross, boolean wCross, int vX, int vY, int cX, int cY)
	{
		powerUp = pUp;
		powerTime = pTime;
		powerUpColor = pUpColor;
		colorTime = cTime;
		teleporting = tele;
		canTeleport = canTele;
		teleTimer = tTime;
		crossing = cross;
		wasCrossing = wCross;
		
		velocX = vX;
		velocY = vY;
		centX = cX;
		centY = cY;
	}
	
	/**
	 * Starts a 300 ms teleport-in phase: the ball is hidden and frozen. When the phase ends,
	 * timers plays the arrival effect and sound, then starts the 1000 ms cooldown.
	 */
	public void reset()
	{
		powerUp = false;
		powerUpColor = false;
		
		teleporting = true;
		teleTimer = 300;
		
		velocX = 0.0F;
		velocY = 0.0F;
		
		tiltX = 0.0F;
		tiltY = 0.0F;
	}
	
	public void advance(int eT, float perc)
	{
		percent = perc;
		
		// Timers run first, so a teleport phase ending this frame lets movement run in the same
		// frame.
		timers(eT);
		if(!teleporting)
		{
			applyAccel();
			applyRotation();
			
			move();
			
			// Cleared before the collision pass, so it is true afterwards only if notCollide
			// reports gate contact again.
			crossing = false;
			checkMapCollision(true);
			
			// Wrapping precedes setInMap, so grid cells are computed from the wrapped position.
			checkOutsideMap();
			
			setInMap();
			
			checkGates();
		}
	}
	
	private void checkGates()
	{
		// Acts only on the first frame of contact: a gate showing sprite 3 switches to 4 and
		// lowers the gate count; any other sprite switches to 3 and raises it.
		if(crossing && !wasCrossing)
		{
			if(gate.getSpriteIndex() == 3)
			{
				soundLib.playSound(7);
				gate.setSprite(4);
				stats.addGate(-1);
			}
			else
			{
				soundLib.playSound(8);
				gate.setSprite(3);
				stats.addGate(1);
			}
			wasCrossing = true;
		}
		else if(!crossing && wasCrossing)
		{
			wasCrossing = false;
		}
	}
	
	/**
	 * Wraps each axis across the map extent. With 32-unit cells and 20 columns, an X of -1 becomes
	 * 640 and an X of 641 becomes 0.
	 */
	private void checkOutsideMap()
	{
		if(centX < 0)
		{
			centX = map.getCellWidth()*map.getMapWidth();
		}
		else if(centX > map.getCellWidth()*map.getMapWidth())
		{
			centX = 0.0F;
		}
		
		if(centY < 0)
		{
			centY = map.getCellHeight()*map.getMapHeight();
		}
		else if(centY > map.getCellHeight()*map.getMapHeight())
		{
			centY = 0.0F;
		}
	}
	
	protected void timers(int elapsedTime)
	{
		if(powerUp)
		{
			// Ending the power-up resets the kill combo time in Stats.
			powerTime -= elapsedTime;
			if(powerTime <= 0) //end powerup
			{
				powerUp = false;
				powerUpColor = false;
				
				stats.resetKillComboTime();
			}
			else
			{
				colorTime -= elapsedTime;
				if(colorTime <= 0)
				{
					//flash current image
					if(powerTime > powerTimeMax*2/7) colorTime = 200;
					else if(powerTime > powerTimeMax/7) colorTime = 100;
					else colorTime = 50;
					
					powerUpColor = !powerUpColor;
					
					soundLib.playSound(10);
				}
			}
		}
		
		if(teleTimer > 0)
		{
			teleTimer -= elapsedTime;
			if(teleTimer <= 0)
			{
				if(teleporting) //in teleporting animation
				{
					//teleport effect finished
					for(Effect tempEffect : effects)
					{
						if(tempEffect.getDestroy())
						{
							tempEffect.reset(centX, centY, 2, 250);
							break;
						}
					}
					
					teleporting = false;
					teleTimer = teleTimerMax;
					
					soundLib.playSound(9);
				}
				else //teleporting cooldown finished
				{
					canTeleport = true;
				}
			}
		}
	}

	/**
	 * Handles one shape the player may touch, requiring Logic.collide overlap for each case.
	 * Pellets add 1 pellet and 20 points, food adds 300 points, and enemies cost a life unless a
	 * power-up is active.
	 */
	protected void notCollide(Shape shape)
	{
		if(shape instanceof Item)
		{
			Item tempItem = (Item)shape;
			
			if(tempItem.getItemType() == Item.PELLET && Logic.collide(this, shape, false))
			{
				//pellet
				stats.addPellets(1);
				stats.removePelletsLeft(1);
				stats.addScore(20);
				
				soundLib.playSound(0);
				
				for(Effect tempEffect : effects)
				{
					if(tempEffect.getDestroy())
					{
						tempEffect.reset(tempItem.getCentX(), tempItem.getCentY(), 1, 250);
						break;
					}
				}
				tempItem.setDestroy(true);
				tempItem.removeFromMap();
			}
			else if(tempItem.getItemType() == Item.CHERRY && Logic.collide(this, shape, false))
			{
				//food
				if(!tempItem.getWasDead())
				{
					stats.addPellets(1);
					stats.removePelletsLeft(1);
				}
				stats.addScore(300);
				
				soundLib.playSound(12);
				
				for(Effect tempEffect : effects)
				{
					if(tempEffect.getDestroy())
					{
						// Food type 1 uses effect 4; every other food type uses effect 3.
						if(tempItem.getFoodType() != 1)
						{
							tempEffect.reset(tempItem.getCentX(), tempItem.getCentY(), 3, 250);
						}
						else
						{
							tempEffect.reset(tempItem.getCentX(), tempItem.getCentY(), 4, 250);
						}
						break;
					}
				}
				tempItem.setDestroy(true);
				tempItem.removeFromMap();
			}
			else if(tempItem.getItemType() == Item.POWER_UP && Logic.collide(this, shape, false))
			{
				//power up
				activatePowerUp();
				
				tempItem.setDestroy(true);
				tempItem.removeFromMap();
			}
			else if(canTeleport && tempItem.getItemType() == Item.TELEPORT_YELLOW && Logic.collide(this, shape, false))
			{
				//teleport
				Item curItem;
				Item bg_items[] = map.getBGItems();
				
				//find next teleporter
				int count = bg_items.length;
				// Scans the background items for another item of the same teleporter type and
				// jumps to the first one found. canTeleport stays false until the 500 ms arrival
				// and 1000 ms cooldown end, so landing on the destination does not jump straight
				// back.
				for(int i=0;i<count;i++)
				{
					curItem = bg_items[i];
					if(curItem.getItemType() == tempItem.getItemType())
					{
						if(curItem != tempItem)
						{
							for(Effect tempEffect : effects)
							{
								if(tempEffect.getDestroy())
								{
									tempEffect.reset(tempItem.getCentX(), tempItem.getCentY(), 2, 250);
									break;
								}
							}
							centX = curItem.getCentX(); //set player position to teleporter
							centY = curItem.getCentY();
							
							canTeleport = false; //cooldown
							teleporting = true;
							teleTimer = 500;
							
							i = count+1; //exit
							soundLib.playSound(9);
						}
					}
				}
			}
			else if(tempItem.getItemType() == Item.GATE && Logic.collide(this, shape, false))
			{
				//gate trigger
				gate = tempItem;
				crossing = true;
			}
		}
		else if(shape instanceof Entity)
		{
			if(Logic.collide(this, shape, false))
			{
				Entity tempEntity = (Entity)shape;
				// The touched Entity's creator is treated as an Enemy.
				Enemy tempEnemy = (Enemy)tempEntity.getCreator();
				
				if(powerUp && !tempEnemy.getDead())
				{
					//destroy enemy
					stats.addKills(1);
					tempEnemy.setDead(true);
					
					for(Effect tempEffect : effects)
					{
						if(tempEffect.getDestroy())
						{
							tempEffect.reset(tempEnemy.getCentX(), tempEnemy.getCentY(), 0, 250);
							break;
						}
					}
				}
				else if(!tempEnemy.getDead() && !stats.isDead() && GBGameLoop.GAME_STATE != GBGameLoop.WIN)
				{
					//collide with enemy
					stats.removeLives(1);
					stats.setDead(true);
					powerUp = false;
				}
			}
		}
	}

	/**
	 * The caller passes the velocity from before the collision. A sign flip on either axis counts
	 * as a bounce, and only bounces faster than 70 give feedback. A bounce at speed 500 gives
	 * percent 0.5, volume 0.6 and vibrate(23).
	 */
	public void checkTouch(float oldVX, float oldVY)
	{
		if((oldVX > 0 && velocX < 0) || (oldVX < 0 && velocX > 0))
		{
			if(Math.abs(velocX) > 70.0F)
			{
				float percent = Math.abs(velocX)/1000.0F;
				soundLib.playSound(2, 0.2F+percent*0.8F);
				stats.vibrate(13+(int)(20.0F*percent));
			}
		}
		if((oldVY > 0 && velocY < 0) || (oldVY < 0 && velocY > 0))
		{
			if(Math.abs(velocY) > 70.0F)
			{
				float percent = Math.abs(velocY)/1000.0F;
				soundLib.playSound(2, 0.2F+percent*0.8F);
				stats.vibrate(13+(int)(20.0F*percent));
			}
		}
	}
	
	private void applyAccel()
	{
		// Tilt is added at 65 per frame and is not scaled by percent.
		velocX += tiltX*65.0F;
		velocY += tiltY*65.0F;
	}
	
	private void applyRotation()
	{
		// The yellow ball is drawn without rotation, so it accumulates none.
		if(ballType != Stats.YELLOW_BALL)
		{
			rotation += velocX/playerWidth;
			rotation += velocY/playerWidth;
		}
	}
	
	/**
	 * 
	 * @param gl The OpenGL instance
	 * @param sX X scroll amount
	 * @param sY Y scroll amount
	 * @param wW Map Width
	 * @param wH Map Height
	 * @param scale Scale amount
	 * @param dID Draw ID (for checking if in draw loop already)
	 */
	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID)
	{
		// The ball is drawn at most once per dID.
		if(this.drawID != dID)
		{
			this.drawID = dID;
			if(yellow_ball != null && !teleporting)
			{
				// powerUpColor, toggled by timers, swaps in the power-up sprite for any ball type
				// to make the flash.
				if(!powerUpColor)
				{
					switch(ballType)
					{
						case Stats.BEACH_BALL: beach_ball.drawMR(gl, centX + sX, centY + sY, wW, wH, scale, rotation);break;
						case Stats.SOCCER_BALL: soccer_ball.drawMR(gl, centX + sX, centY + sY, wW, wH, scale, rotation);break;
						case Stats.BASE_BALL: base_ball.drawMR(gl, centX + sX, centY + sY, wW, wH, scale, rotation);break;
						case Stats.BASKET_BALL: basket_ball.drawMR(gl, centX + sX, centY + sY, wW, wH, scale, rotation);break;
						default: yellow_ball.drawM(gl, centX + sX, centY + sY, wW, wH, scale);
					}
				}
				else powerUpSprite.drawM(gl, centX + sX, centY + sY, wW, wH, scale);
			}
		}
	}
	
	public void activatePowerUp()
	{
		// Kills reset only when a new power-up starts; picking one up during an active power-up
		// keeps the count and restarts the timers.
		if(!powerUp) stats.setKills(0);
		powerUp = true;
		powerTime = powerTimeMax;
		colorTime = colorTimeMax;
		powerUpColor = true;
		stats.setPowerUp(true);
		soundLib.playSound(1);
	}
	
	public boolean getPowerUp()
	{
		return powerUp;
	}
	
	public int getPowerTime()
	{
		return powerTime;
	}

	public int getPowerTimeMax()
	{
		return powerTimeMax;
	}
	
	public int getBallType()
	{
		return ballType;
	}
	
	/**
	 * Writes space-separated fields with position and velocity truncated to int, in the same order
	 * loadPlayer takes its arguments.
	 */
	public String toString()
	{
		return (int)centX+" "+(int)centY+" "+(int)velocX+" "+(int)velocY+" "+powerUp+" "+powerTime+" "+powerUpColor+" "+colorTime+" "+teleporting+
			   " "+canTeleport+" "+teleTimer+" "+crossing+" "+wasCrossing;
	}
	
	public void setTilt(float x, float y)
	{
		tiltX = x;
		tiltY = y;
	}
	
	public void setBallType(int bT) { ballType = bT; }
	
	/**
	 * Same restore as load, but it registers in the map grid at once.
	 */
	public void loadPlayer(int cX, int cY, int vX, int vY, boolean pUp, int pTime, boolean pUpColor, int cTime, boolean tele,
							  boolean cTele, int tTime, boolean cross, boolean wCross)
	{
		centX = cX;
		centY = cY;
		velocX = vX;
		velocY = vY;
		powerUp = pUp;
		powerTime = pTime;
		powerUpColor = pUpColor;
		colorTime = cTime;
		teleporting = tele;
		canTeleport = cTele;
		teleTimer = tTime;
		crossing = cross;
		wasCrossing = wCross;
		
		setInMap();
	}
}
