/*
 * A circle that registers itself in every map grid cell its bounding square touches and records
 * those cells so it can unregister them later. setRadius keeps radiusSquared in step with radius.
 */
package com.selnorio.pacball.engine;

//
// Circle core.
//

public class Circle extends Shape {
	
	protected float radius = 0;
	protected float radiusSquared = 0;
	
	/**
	 * Each array has nine slots, so setInMap can record at most a 3 by 3 block of cells.
	 */
	protected int gridX[] = new int[9];
	protected int gridY[] = new int[9];
	protected int gridCount = 0;
	
	public Circle(int t, float cX, float cY, float r, Map m){
		
		super(t, cX, cY, m);
		
		setRadius(r);
		
	}
	
	public void removeFromMap(){
		
		int length = gridCount;
		for(int i = 0; i < length; ++i){
			
			map.removeCellShape(gridX[i], gridY[i], this, layer);
			
		}
		
	}
	
	public void setInMap(){
		
		// The old cells are cleared first so that no cell keeps pointing at this circle after it
		// moves.
		removeFromMap();

		// Cell indices come from truncating the bounding-square edges. For example, 32-pixel
		// cells, centre (40,40) and radius 10 give columns 0 to 1 and rows 0 to 1, which is 4
		// cells.
		int leftMost = (int) ((centX - radius)/map.getCellWidth());
		int rightMost = (int) ((centX + radius)/map.getCellWidth());
		
		int topMost = (int) ((centY - radius)/map.getCellHeight());
		int botMost = (int) ((centY + radius)/map.getCellHeight());
		
		int count = 0;
		
		for(int x = leftMost; x <= rightMost; ++x){
			for(int y = topMost; y <= botMost; ++y){
				
				gridX[count] = x;
				gridY[count] = y;
				count++;
				
				map.setCellShape(x, y, this, layer);
				
			}
		}
		
		gridCount = count;
		
	}
	
	/**
	 * This tests the bounding square, not the circle, so points near its corners also count as
	 * inside.
	 */
	public boolean checkPointInBounds(float x, float y){
		
		if(x >= centX - radius &&
		   x <= centX + radius &&
		   y >= centY - radius &&
		   y <= centY + radius){
			
			return true;
			
		}else{
			return false;
		}
		
	}
	
	public float getRadius(){ return radius; }
	public float getRadiusSqrd(){ return radiusSquared; }
	
	public float getTopLeftX(){ return centX - radius; }
	public float getTopLeftY(){ return centY - radius; }
	public float getTopRightX(){ return centX + radius; }
	public float getTopRightY(){ return centY - radius; }
	public float getBottomLeftX(){ return centX - radius; }
	public float getBottomLeftY(){ return centY + radius; }
	public float getBottomRightX(){ return centX + radius; }
	public float getBottomRightY(){ return centY + radius; }
	
	public void setRadius(float rad){
		radius = rad;
		radiusSquared = radius * radius;
	}

}
