/*
 * A pickup circle on the map that can be destroyed and, in survival mode, respawned after a
 * countdown. It can also become a randomly chosen fruit for a while. advance drives both timers
 * from elapsed time, and draw picks either the normal sprite or the fruit sprite.
 */
package com.selnorio.gball.lite.engine;

import com.selnorio.gball.lite.GBGameLoop;

import javax.microedition.khronos.opengles.GL10;

public class Item extends Circle{
	/**
	 * Every item reports 20 points, and nothing here changes that.
	 */
	private int itemType = -1, points = 20;
	public static final int PELLET = 0, POWER_UP = 1, TELEPORT_YELLOW = 2, GATE = 3, MULTIPLIER = 4, CHERRY = 5;
	protected int halfWidth = 0, halfHeight = 0;
	protected Sprite sprite;
	private int spawnTime = 0, spawnTimeMax = 7000;
	private boolean destroy = false, isFood = false, wasDead = false;
	private int foodTime = 0, foodMax = 10000, foodType = 0; //0 = cherry, 1 = banana, 2 = strawberry
	private Sprite cherry, banana, strawberry;
	
	public Item(int type, float cX, float cY, float r, Map m, Sprite sp, Sprite ch, Sprite ba, Sprite st){
		super(Shape.PICKUP, cX, cY, r, m);
		itemType = type;
		if(sp != null){
			sprite = sp;
			halfWidth = sp.getWidth()/2;
			halfHeight = sp.getHeight()/2;
		}
		if(ch != null){
			cherry = ch;
		}
		if(ba != null){
			banana = ba;
		}
		if(st != null){
			strawberry = st;
		}
	}

	/**
	 * When the food timer runs out, an item that had been destroyed before it became food is
	 * marked destroyed again.
	 */
	public void advance(int elapsedTime){
		if(isFood){
			foodTime -= elapsedTime;
			if(foodTime <= 0){
				isFood = false;
				if(wasDead){
					destroy = true;
					wasDead = false;
				}
			}
		}
		// Respawn happens only in survival mode: the countdown set by setDestroy(true) runs down,
		// then setInMap puts the item back.
		if(GBGameLoop.GAME_MODE == GBGameLoop.SURVIVAL){
			if(destroy){
				spawnTime -= elapsedTime;
				if(spawnTime <= 0){
					destroy = false;
					setInMap();
				}
			}
		}
	}
	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID){
		//Draw sprite
		if(drawID != dID){
			// The drawID check means the item is drawn at most once per dID.
			drawID = dID;
			if(!isFood && sprite != null){
				sprite.draw(gl, centX + sX - halfWidth, centY + sY - halfHeight, wW, wH, scale);
			}
			else if(isFood){
				switch(foodType){
				case 0:
					// Fruit sprites are offset by a fixed 16, not by halfWidth and halfHeight.
					cherry.draw(gl, centX + sX - 16, centY + sY - 16, wW, wH, scale);
					break;
				case 1:
					banana.draw(gl, centX + sX - 16, centY + sY - 16, wW, wH, scale);
					break;
				case 2:
					strawberry.draw(gl, centX + sX - 16, centY + sY - 16, wW, wH, scale);
					break;
				}
			}
		}
	}
	
	public int getItemType(){return itemType;}
	public int getPoints(){return points;}
	public boolean getIsFood(){return isFood;}
	public boolean getWasDead(){return wasDead;}
	public int getFoodType(){return foodType;}
	
	public void setDestroy(boolean d){
		destroy = d;
		if(d){
			spawnTime = spawnTimeMax;
		}
	}
	
	/**
	 * Always restarts the food timer at 10,000 and rolls a fruit type, even when c is false. An
	 * item that was destroyed is put back in the map and flagged wasDead.
	 */
	public void setCherry(boolean c){
		isFood = c;
		foodTime = foodMax;
		// Math.random() is below 1, so the product truncates to 0, 1 or 2.
		foodType = (int)(Math.random()*3);
		if(destroy){
			wasDead = true;
			destroy = false;
			setInMap();
		}
	}
}
