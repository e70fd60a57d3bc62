/*
 * Mutable 2D float point, changed in place by setters and additive moves, so one instance can be
 * reused across frames.
 */
package com.selnorio.pacball.engine;

public class Point
{
	private float pX = 0.0F, pY = 0.0F;
	
	public Point(float x, float y)
	{
		pX = x;
		pY = y;
	}
	
	public void addX(float addX)
	{
		pX += addX;
	}
	
	public void addY(float addY)
	{
		pY += addY;
	}
	
	public float getX()
	{
		return pX;
	}
	
	public float getY()
	{
		return pY;
	}
	
	public void setX(float x)
	{
		pX = x;
	}
	
	public void setY(float y)
	{
		pY = y;
	}
	
	public void setPoint(float x, float y)
	{
		pX = x;
		pY = y;
	}
}
