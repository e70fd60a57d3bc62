/*
 * Holds a game object's type code, centre position, friction factor, draw layer and a map
 * reference, and decides which type codes it collides with. collideWith is not symmetric: players
 * and enemies react to surfaces and players, the move box only to surfaces, the move ray to
 * surfaces and players, and every other type to nothing.
 */
package com.selnorio.pacball.engine;

import javax.microedition.khronos.opengles.GL10;

public class Shape {	
	public static final int SURFACE = -1;
	
	public static final int PLAYER = 0;
	
	public static final int ENEMY = 1;
	
	public static final int PICKUP = 2;
	
	public static final int ENEMY_MOVE_BOX = 3;
	
	public static final int ENEMY_MOVE_RAY = 4;
	
	public int type;
	
	protected float centX;
	protected float centY;
	
	protected Map map;
	
	protected int drawID;
	
	/**
	 * Default factor of 0.93 that getFriction returns; subclasses can assign their own value
	 * through this protected field.
	 */
	protected float friction = 0.93f;
	
	protected int layer;
	
	public Shape(int newType, float x, float y, Map newMap){
		drawID = 0;
		layer = 0;
		type = newType;
		centX = x;
		centY = y;
		map = newMap;
	}
	
	/**
	 * Any type or shapeType not listed falls through to false, so a PICKUP never collides and
	 * ENEMY is never a partner for any type.
	 */
	public boolean collideWith(int shapeType){
		switch(type){
		case PLAYER: case ENEMY:
			switch(shapeType){
			case SURFACE: case PLAYER:
				return true;
			default:
				return false;			
			}
		case ENEMY_MOVE_BOX:
			switch(shapeType){
			case SURFACE:
				return true;
			default:
				return false;
			}
		case ENEMY_MOVE_RAY:
			switch(shapeType){
			case SURFACE: case PLAYER:
				return true;
			default:
				return false;
			}
		}
		return false;
	}

	public void draw(GL10 gl, float cornerX, float cornerY, int scWidth, int scHeight, float scale, int newDrawID){
		// Only records the latest draw ID; nothing is rendered here.
		if(drawID != newDrawID){
			drawID = newDrawID;
		}
	}
	
	public int getType(){
		return type;
	}
	
	public float getFriction(){
		return friction;
	}
	
	public float getCentX(){
		return centX;
	}
	public float getCentY(){
		return centY;
	}
	
	public void setType(int newType){
		type = newType;
	}
	
	public void setCentX(float x){
		centX = x;
	}
	public void setCentY(float y){
		centY = y;
	}
	
	public void addCenter(float x, float y){
		centX += x;
		centY += y;
	}
	
	public void setLayer(int l){
		layer = l;
	}
	
}
