package com.selnorio.gball.lite.engine;

/**
 * A mutable 2D point; the setters change it in place, so every holder of this instance sees the
 * change.
 */
public class Point {
	private float pX = 0;
	private float pY = 0;
	
	public Point(float x, float y){
		pX = x;
		pY = y;
	} //constructor end
	
	public void addX(float addX){
		pX += addX;
	}
	
	public void addY(float addY){
		pY += addY;
	}
	
	public float getX(){
		return pX;
	} //getX end
	
	public float getY(){
		return pY;
	} //getY end
	
	public void setX(float x){
		pX = x;
	} //setX end
	
	public void setY(float y){
		pY = y;
	} //setY end
	
	public void setPoint(float x, float y){
		pX = x; pY = y;
	} //setPoint end
}
