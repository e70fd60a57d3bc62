/*
 * A rectangle that moves under acceleration and velocity. Each advance runs the timers hook,
 * sweeps the move through moveRay, resolves overlaps with shapes in the grid cells in gridX/gridY,
 * and then calls setInMap. percent is the frame fraction passed to advance, and it scales both the
 * acceleration and the step length. Subclasses can override timers, notCollide and checkTouch,
 * which do nothing here.
 */
package com.selnorio.pacball.engine;

public class Block extends Rect {
	
	protected float accelX = 0;
	protected float accelY = 0;
	protected float velocX = 0;
	protected float velocY = 0;
	protected float velocMagn = 0.0f;
	protected float velocRadn = 0.0f;
	
	protected float percent = 0;
	
	protected float bounce = 0.8f;
	
	protected float mass = 0;
	
	protected Ray moveRay;
	
	public Block(int t, float cX, float cY, float hW, float hH, Map m){
		
		super(t, cX, cY, hW, hH, m);
		
		// The ray starts with zero length at the centre and carries the block's type, and setType
		// keeps the two types matching.
		moveRay = new Ray(t, cX, cY, cX, cY, m, this);
		moveRay.setType(t);
		
	}
	
	public void advance(int eT, float perc){

		percent = perc;

		// This order means overlap checks run at the new position, and setInMap runs last so the
		// registered cells match where the block ends up.
		timers(eT);
		
		move();
		
		checkMapCollision(true);

		setInMap();
		
	}

	protected void timers(int elapsedTime){


	}
	
	//move is the base movement method
	protected void move(){
		
		velocX += accelX*percent;
		velocY += accelY*percent;
		
		// Damping is 0.98 per call whatever percent is, so a velocity of 10 falls to 9.8 after one
		// call and to about 1.33 after 100 calls.
		velocX *= .98;
		velocY *= .98;
	
		// The ray runs from the centre to the centre plus velocity times percent. For example,
		// centre (100,50), velocity (4,0) and percent 0.5 give an end of (102,50). After the
		// raycast and map checks, the ray's end point becomes the new centre.
		moveRay.newRay(centX, centY, centX + velocX*percent, centY + velocY*percent, velocX, velocY, true);
		moveRay.raycast(false);
		moveRay.checkMapCollision(true, true);
		
		centX = moveRay.getP2().getX();
		centY = moveRay.getP2().getY();
		
	}
	
	/**
	 * Every non-null shape other than itself in each listed cell is checked. A shape spanning
	 * several cells can be visited more than once. The result is true if any Logic.collide call
	 * reported contact.
	 */
	protected boolean checkMapCollision(boolean fix){
		
		boolean collided = false;
		
		Shape[] shapeList;
		
		int gridListLength = gridCount;
		for(int i = 0; i < gridListLength; ++i){
			
			shapeList = map.getCellShapes(gridX[i], gridY[i]);

			if(shapeList != null){
				
				Shape shape;
				int shapeListLength = shapeList.length;
				for(int z = 0; z < shapeListLength; ++z){
					
					shape = shapeList[z];
					
					if(shape == null){
						continue;
					}else{

						//Make sure we dont check ourselves
						if(this != shape){

							if(collideWith(shape.type)){
								
								if(Logic.collide(this, shape, fix)){
									collided = true;
								}
								
							}else{
								notCollide(shape);
							}

						}

					}

				}

			}

		}
		
		return collided;
		
	}
	
	protected void notCollide(Shape shape){}

	public void checkTouch(float oldVX, float oldVY){
		
	}
	
	public float getVelocX(){ return velocX; }
	public float getVelocY(){ return velocY; }
	public float getBounce(){ return bounce; }
	public float getPercent(){ return percent; }
	public float getMass(){ return mass; }
	
	public void setType(int t) {
		type = t;
		moveRay.setType(t);
	}
	public void addCentX(float x){ centX += x; }
	public void addCentY(float y){ centY += y; }
	public void addVelocX(float amnt){ velocX += amnt; }
	public void addVelocY(float amnt){ velocY += amnt; }
	public void setVelocX(float vX){ velocX = vX; }
	public void setVelocY(float vY){ velocY = vY; }
	public void setBounce(float b){ bounce = b; }
	public void setMass(float m){ mass = m; }
	
}
