package com.selnorio.gball.lite.engine;

import javax.microedition.khronos.opengles.GL10;

/**
 * The base for collision shapes: a type code, a center, the map it registers in and the grid layer
 * it uses.
 */
public class Shape {
	public static final int SURFACE = -1;
	public static final int PLAYER = 0;
	public static final int ENEMY = 1;
	public static final int PICKUP = 2;
	public static final int ENEMY_MOVE_BOX = 3;
	public static final int ENEMY_MOVE_RAY = 4;

	public int type = -1;
	protected float centX = 0;
	protected float centY = 0;
	protected int drawID = 0;
	protected float friction = 0.93f;
	protected int layer = 0;
	
	//gameworld cells
	protected Map map;
	
	public Shape(int t, float cX, float cY, Map m){
		//to be used for regular collision shapes
		type = t;
		centX = cX;
		centY = cY;
		
		//set map for collision
		map = m;
	} //constructor end
	
	/**
	 * The rule table for whether a shape of this type collides with shapeType. It is not
	 * symmetric: an ENEMY collides with a PLAYER, but a PLAYER does not collide with an ENEMY.
	 * PICKUP, unknown types and unlisted pairs all give false.
	 */
	public boolean collideWith(int shapeType){
		switch(type){
		case PLAYER:
			switch(shapeType){
			case PLAYER:
				return true;
			case ENEMY:
				return false;
			case PICKUP:
				return false;
			case SURFACE:
				return true;
			case ENEMY_MOVE_BOX:
				return false;
			case ENEMY_MOVE_RAY:
				return false;
			} //shape type collision check end
		break; //end player
		
		case ENEMY:
			switch(shapeType){
			case PLAYER:
				return true;
			case ENEMY:
				return false;
			case PICKUP:
				return false;
			case SURFACE:
				return true;
			case ENEMY_MOVE_BOX:
				return false;
			case ENEMY_MOVE_RAY:
				return false;
			} //shape type collision check end
		break; //end enemy
		
		case PICKUP:
			
		break; //end pickup
		
		case ENEMY_MOVE_BOX:
			switch(shapeType){
			case PLAYER:
				return false;
			case ENEMY:
				return false;
			case PICKUP:
				return false;
			case SURFACE:
				return true;
			case ENEMY_MOVE_BOX:
				return false;
			case ENEMY_MOVE_RAY:
				return false;
			} //shape type collision check end
		break; //end enemy box
		
		case ENEMY_MOVE_RAY:
			switch(shapeType){
			case PLAYER:
				return true;
			case ENEMY:
				return false;
			case PICKUP:
				return false;
			case SURFACE:
				return true;
			case ENEMY_MOVE_BOX:
				return false;
			case ENEMY_MOVE_RAY:
				return false;
			} //shape type collision check end
		break; //end enemy ray
		}//type end
		return false;
	} //collision check end
	
	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID){
		//override in child classes
		
		if(drawID != dID){
			drawID = dID;
			
		} //if end
	} //draw end
	
	public int getType(){
		return type;
	} //getType end
	
	public float getFriction(){
		return friction;
	}//getFriction end
	
	public float getCentX(){
		return centX;
	} //getCentX end
	
	public float getCentY(){
		return centY;
	} //getCentY end
	
	public void setType(int t){
		type = t;
	} //setType end
	
	public void setCentX(float x){
		centX = x;
	} //setCentX end
	
	public void setCentY(float y){
		centY = y;
	} //setCentY end
	
	public void addCenter(float x, float y){
		centX += x; centY += y;
	} //addCenter end
	
	public void setLayer(int l){
		layer = l;
	} //setLayer end
} //Shape class end
