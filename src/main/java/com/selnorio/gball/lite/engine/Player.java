package com.selnorio.gball.lite.engine;

import com.selnorio.gball.lite.GBGameLoop;

import javax.microedition.khronos.opengles.GL10;

/**
 * The tilt-steered ball: handles power-up timing, teleports, gate toggling, pickups and enemy
 * contact.
 */
public class Player extends Entity{
	private float tiltX = 0;
	private float tiltY = 0;
	private int spriteHalfWidth = 0;
	private int spriteHalfHeight = 0;
	private Sprite sprite;
	private Sprite powerUpSprite;
	private EffectLibrary effectLib;
	private SoundLibrary soundLib;
	private boolean powerUp = false;
	private int powerTime = 0;
	private int powerTimeMax = 7000;
	private boolean powerUpColor = false; //for color changing
	private int colorTime = 0;
	private int colorTimeMax = 4000; //for color changing
	private Effect[] effects;
	private boolean teleporting = false; // for teleporting particle creation
	private boolean canTeleport = true; // can't teleport rapidly
	private int teleTimer = 0;
	private int teleTimerMax = 1000;
	private boolean crossing = false; //for gate, don't want to wiggle gates
	private boolean wasCrossing = false; //for wiggling gates
	private Gate gate; //gate we are crossing
	private Stats stats;
	
	public Player(float cX, float cY, float r, Map m,
			Stats st, EffectLibrary eLib, SoundLibrary sLib){
		super(Shape.PLAYER, cX, cY, r, m);
		stats = st;
		effectLib = eLib;
		soundLib = sLib;
		SpriteLibrary spLib = m.getSpriteLib();
		sprite = spLib.getPlayer(0);
		powerUpSprite = spLib.getPlayer(1);
		spriteHalfWidth = (sprite.getWidth()/2);
		spriteHalfHeight = (sprite.getHeight()/2);

		map.setPlayer(this, st); //create collision shell
	} //constructor end
	
	/**
	 * Starts in the teleporting state with 300 left so the arrival effect and sound play at the
	 * current spot; a teleport cooldown of teleTimerMax follows.
	 */
	public void reset() {
		powerUp = false; // for color changing
		powerUpColor = false; // for color changing
		teleporting = true;
		teleTimer = 300;
		velocX = 0;
		velocY = 0;
		tiltX = 0;
		tiltY = 0;
	}
	
	public void advance(int eT, float perc){
		percent = perc;
		// Timers run even while teleporting; movement and collision are skipped until the arrival.
		timers(eT);
		if(!teleporting){
			applyAccel(); //apply tilt
			move();
			// Cleared before collision so checkGates sees only contact made in this step.
			crossing = false; //set crossing, will be 'true' if we collide
			checkMapCollision(true);
			checkOutsideMap();
			setInMap(); //set position in grid
			checkGates();
		} //if end
	} //advance end
	
	/**
	 * Toggles a gate once per entry: it reacts only when crossing goes from false to true, so
	 * staying inside the gate does not toggle it every step. Sprite 0 to 1 takes one from the gate
	 * count, and 1 to 0 adds one back.
	 */
	private void checkGates(){
		if(crossing && !wasCrossing){
			if(gate.getCurrentSprite() == 0){
				//open, starts default closed
				soundLib.playSound(7);
				gate.setCurrentSprite(1);
				stats.addGate(-1);
			}else{
				//closed, starts default closed
				soundLib.playSound(8);
				gate.setCurrentSprite(0);
				stats.addGate(1);
			}
			wasCrossing = true;
		}else if(!crossing && wasCrossing){
			wasCrossing = false;
		}
	} //check gates end
	
	/**
	 * Wraps to the opposite edge. The map size is cell size times cell count, e.g. 20 cells of 32
	 * gives 640.
	 */
	private void checkOutsideMap(){
		if(centX < 0){
			centX = map.getCellWidth() * map.getMapWidth();
		}else if(centX > map.getCellWidth() * map.getMapWidth()){
			centX = 0;
		}
		
		if(centY < 0){
			centY = map.getCellHeight() * map.getMapHeight();
		}else if(centY > map.getCellHeight() * map.getMapHeight()){
			centY = 0;
		}
	}
	/**
	 * While powered up, the blink interval shortens as time runs out: 200 above 2000 left, 100
	 * above 1000, else 50. The first blink comes after colorTimeMax.
	 */
	protected void timers(int elapsedTime){
		//for effects
		if(powerUp){
			powerTime-=elapsedTime;
			if(powerTime <= 0){
				powerUp = false;
				powerUpColor = false;
				stats.resetKillComboTime();
			}else{
				//even as counting down, may have to run out
				colorTime-=elapsedTime;
				if(colorTime <= 0){
					if(powerTime > 2000){
						colorTime = 200;
					}else if(powerTime > 1000){
						colorTime = 100;
					}else{
						colorTime = 50;
					}
					powerUpColor = !powerUpColor;
					soundLib.playSound(10);
				} //if end
			} //else end
		} //if end
		
		// teleTimer has two phases. While teleporting it is the transit delay. When it expires the
		// arrival runs and the timer restarts at teleTimerMax as a cooldown. Only the end of that
		// cooldown sets canTeleport again.
		if(teleTimer > 0){
			teleTimer -= elapsedTime;
			if(teleTimer <= 0){
				//teleport finished, show the arrival effect at the new position
				if(teleporting){
					// Takes the first free (destroyed) effect slot; if none is free, no effect is
					// shown.
					int effectLength = effects.length;
					for(int z = 0; z < effectLength; ++z){
						if(effects[z].getDestroy()){
							Effect libEffect = effectLib.getEffect(2); //teleport effect end
							effects[z].reset(centX, centY, libEffect.getSprite(), libEffect.getTimerMax()); //starts alive
							//stop loop
							z = effectLength;
						} //if end
					} //for z end
					teleporting = false;
					teleTimer = teleTimerMax;
					soundLib.playSound(9); // similar to teleport sound
					// Returning here keeps canTeleport false until the cooldown that was just
					// started runs out.
					return;
				} //if teleport new position & effects end

				canTeleport = true;
			} //if time expired end
		}
	} //timers end
	
	/**
	 * Handles contacts that do not block movement. A PELLET is collected as a pellet or food, a
	 * POWER_UP starts a power-up, a CHERRY adds points, TELEPORT_YELLOW teleports and a GATE is
	 * marked as crossed. Each branch re-checks exact overlap with Logic.collide.
	 */
	protected void notCollide(Shape shape){
		if(shape instanceof Item){ // item collision
			Item tempItem = (Item)shape;
			if(tempItem.getItemType() == Item.PELLET && Logic.collide(this, shape, false)){
				if(tempItem.getIsFood()){
					// Food that was already dead once still scores but is not counted as a pellet
					// again.
					if(!tempItem.getWasDead()){
						stats.addPellets(1);
						stats.removePelletsLeft(1);
					}
					stats.addScore(300);
					soundLib.playSound(12); // food death sound
					int effectLength = effects.length;
					//new effect
					for(int z = 0; z < effectLength; ++z){
						if(effects[z].getDestroy()){
							Effect libEffect;
							if(tempItem.getFoodType() != 0 && tempItem.getFoodType() != 2){
								libEffect = effectLib.getEffect(4);
							}else{
								libEffect = effectLib.getEffect(3);
							}
							effects[z].reset(tempItem.getCentX(), tempItem.getCentY(), libEffect.getSprite(), libEffect.getTimerMax());
							//stop loop
							z = effectLength;
						} //if end
					} //for end
				}else{
					//play sound effect and update score
					stats.addPellets(1);
					stats.removePelletsLeft(1);
					stats.addScore(tempItem.getPoints());
					soundLib.playSound(0); // normal pellet collision
					int effectLength = effects.length;
					//new effect
					for(int z = 0; z < effectLength; ++z){
						if(effects[z].getDestroy()){
							Effect libEffect = effectLib.getEffect(1); //pellet effect end
							effects[z].reset(tempItem.getCentX(), tempItem.getCentY(), libEffect.getSprite(), libEffect.getTimerMax());
							//stop loop
							z = effectLength;
						} //if end
					} //for end
				}
				tempItem.setDestroy(true);
				tempItem.removeFromMap();
			}else if(tempItem.getItemType() == Item.POWER_UP && Logic.collide(this, shape, false)){
				//reset kill count only when not already powered up
				if(!powerUp){
					stats.setKills(0);
				}
				powerUp = true;
				// Another power-up restarts the full powerTimeMax even if one is running.
				powerTime = powerTimeMax;
				powerUpColor = true;
				colorTime = colorTimeMax;
				stats.setPowerUp(true);
				soundLib.playSound(1); // power up
				tempItem.removeFromMap();
			}else if(tempItem.getItemType() == Item.CHERRY && Logic.collide(this, shape, false)){
				stats.addScore(tempItem.getPoints());
				tempItem.removeFromMap();
			} else if (canTeleport && tempItem.getItemType() == Item.TELEPORT_YELLOW
					&& Logic.collide(this, shape, false)) {
				// The destination is the first other type-2 background item in array order. If
				// there is none, nothing happens and canTeleport stays true.
				Item[] bg_items = map.getBGItems();
				int count = bg_items.length;
				for (int i = 0; i < count; ++i) {
					Item curItem = bg_items[i];
					if ((curItem.getItemType() == tempItem.getItemType())
							&& (curItem != tempItem)) {
						int effectLength = effects.length;
						// starting effect rest and player movement
						for (int z = 0; z < effectLength; ++z) {
							if (effects[z].getDestroy()) {
								Effect libEffect = effectLib.getEffect(2); // teleport effect start
								effects[z].reset(tempItem.getCentX(),
										tempItem.getCentY(),
										libEffect.getSprite(),
										libEffect.getTimerMax()); // starts alive
								// stop loop
								z = effectLength;
							} // if end
						} // for z end
						centX = curItem.getCentX();
						centY = curItem.getCentY();
						canTeleport = false;
						teleporting = true;
						// Transit lasts half of teleTimerMax, e.g. 500 out of 1000.
						teleTimer = teleTimerMax / 2;

						// stop loop
						i = count;
						soundLib.playSound(9); //player teleport sound
					} // check alternative item teleport point end
				} // for end
			}else if(tempItem.getItemType() == Item.GATE && Logic.collide(this, shape, false)){
				tempItem = (Gate)tempItem;
				gate = (Gate)tempItem;
				crossing = true;
			}
		}else if(shape instanceof Entity){ //collide with enemy
			if(Logic.collide(this, shape, false)){
				//check if enemy is dead
				Entity tempEntity = (Entity)shape;
				Enemy tempEnemy = (Enemy)tempEntity.getCreator();
				// Dead enemies are ignored either way. When powered up, a live enemy dies.
				// Otherwise a life is lost only if the player is not already dead and GAME_STATE
				// is not 6, and the dead flag stops repeat losses on later steps.
				if(powerUp && !tempEnemy.getDead()){
					//kill the enemy and set dead
					stats.addKills(1);
					tempEnemy.setDead(true);
					//setup effect
					int effectLength = effects.length;
					for(int z = 0; z < effectLength; ++z){
						if(effects[z].getDestroy()){
							Effect libEffect = effectLib.getEffect(0);
							effects[z].reset(tempEnemy.getCentX(), tempEnemy.getCentY(), libEffect.getSprite(), libEffect.getTimerMax()); //starts alive
							//stop loop
							z = effectLength;
						} //if end
					} //for end
				}else if(!tempEnemy.getDead() && !stats.isDead() && GBGameLoop.GAME_STATE != GBGameLoop.WIN){
					//remove player live, set player dead
					stats.removeLives(1);
					stats.setDead(true);
					powerUp = false;
				}
			}
		}
	} //notCollide end
	
	/**
	 * Plays a wall hit only when a velocity component reversed sign and its new speed is above 70.
	 * Speed over 1000 sets loudness and vibration, e.g. 500 gives volume 0.6 and 23 vibration.
	 */
	public void checkTouch(float oldVX, float oldVY){
		//sound for collision with edge of map
		if((oldVX > 0 && velocX < 0) || (oldVX < 0 && velocX > 0)){
			if(Math.abs(velocX) > 70){
				float percent = Math.abs(velocX)/1000;
				soundLib.playSound(2, (0.8f * percent) + 0.2f); // wall collision sound
				stats.vibrate((int) (20*percent)+13);
			}
		}
		if((oldVY > 0 && velocY < 0) || (oldVY < 0 && velocY > 0)){
			if(Math.abs(velocY) > 70){
				float percent = Math.abs(velocY)/1000;
				soundLib.playSound(2, (0.8f * percent) + 0.2f); // wall collision sound
				stats.vibrate((int) (20*percent)+13);
			}
		}
	} //checkTouch end
	
	private void applyAccel(){
		// Added once per advance, not scaled by elapsed time.
		velocX += tiltX * 65;
		velocY += tiltY * 65;
	} //applyAccel end
	
	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID) {
		// A shape is registered in every grid cell it covers, so it can be reached several times
		// per frame; drawID limits drawing to once.
		if(drawID != dID){
			drawID = dID;
			
			if(sprite != null){
				// The ball is hidden while teleporting.
				if(!teleporting){
					if(!powerUpColor){
						sprite.draw(gl, (centX + sX) - spriteHalfWidth, (centY + sY) - spriteHalfHeight, wW, wH, scale);
					}else{
						powerUpSprite.draw(gl, (centX + sX) - spriteHalfWidth, (centY + sY) - spriteHalfHeight, wW, wH, scale);
					}
				}
			} //if end
		} //if end
	} //draw end
	
	public boolean getPowerUp(){
		return powerUp;
	} //getPowerUp end
	
	public int getPowerTime(){
		return powerTime;
	}
	
	public int getPowerTimeMax(){
		return powerTimeMax;
	}
	
	public void setTilt(float x, float y){
		tiltX = x;
		tiltY = y;
	} //setTilt end
	
	/**
	 * This effect pool must be set before any pickup, kill or teleport, which all reuse its slots.
	 */
	public void setLists(Effect[] es){
		effects = es;
	} //setLists end
	
	public void setPowerUp(boolean pU){
		powerUp = pU;
		if(pU){ //only need to set when true, false anywhere else will handle it
			powerTime = powerTimeMax;
			colorTime = colorTimeMax;
			powerUpColor = true;
		}
	}
}
