package com.selnorio.pacball.engine;

//Entity extends a Shape that tries to actually move around the map
public class Entity extends Circle {
	protected Shape creator;
	
	protected float velocX = 0.0f;
	protected float velocY = 0.0f;
	protected float velocMagn = 0.0f;
	protected float velocRadn = 0.0f;
	protected float percent = 0.0f;
	protected float bounce = 0.3f;
	protected float mass = 0.0f;
		
	protected boolean isTerminal = false;
	
	//Collision variables
	protected Ray moveRay;
	
	public Entity(int t, float cX, float cY, float r, Map m) 
	{ 
		super(t, cX, cY, r, m);
		
		// The move ray starts with zero length at the centre and shares this entity's type.
		moveRay = new Ray(t, cX, cY, cX, cY, m, this);
		moveRay.setType(t);
	}
	
	public void advance(int eT, float perc) {
		//Setup
		percent = perc;
		timers(eT);
		move();
		
		// Collision is fixed before setInMap, so map cells hold the corrected position.
		checkMapCollision(true);
		setInMap();
	}
	
	protected void timers(int elapsedTime) {}
	
	protected void move() {
		//Simulates slowing of object due to negative acceleration
		velocX *= 0.99f; 
		velocY *= 0.99f;
		
		Ray tempRay = moveRay;
		// The ray runs from the current centre to the predicted one. Scaling by percent turns
		// velocity into this frame's step.
		tempRay.newRay(centX, centY, centX + velocX * percent, centY + velocY * percent, velocX, velocY, true);
		tempRay.raycast(false);
		tempRay.checkMapCollision(true, true);
		
		//Create new position
		centX = tempRay.getP2().getX();
		centY = tempRay.getP2().getY();
	}
	
	public boolean checkMapCollision(boolean fix) {
		boolean collided = false;
		
		//Get the current location of the object
		int gridCount = this.gridCount;
		// Checks only the cells this shape currently occupies. The result is true if any shape in
		// them collided.
		for(int i = 0; i < gridCount; i++) {
			Shape[] shapeList = map.getCellShapes(gridX[i], gridY[i]);
			if(shapeList != null) { //Check for shapes within the cell
				int shapeListLength = shapeList.length; //For optimization
				for(int z = 0; z < shapeListLength; z++) { //Check collision for all the shapes in each cell
					Shape shape = shapeList[z];
					if(shape != null) {
						//Prevents collision with self
						if(this != shape) {
							if(collideWith(shape.type)) {
								if(Logic.collide(this, shape, fix))
									collided = true;
							}
							else //Perform actions on a non-collided shape/block (ie. Changing velocity, gravity, etc)
								notCollide(shape);
						}
					}
				}
			}
		}
		
		return collided;
	}
	
	protected void notCollide(Shape shape) {
		
	}
	
	public void checkTouch(float oldVX, float oldVY) {
		
	}
	
	//Accessors
	public float getVelocX() { return velocX; }
	public float getVelocY() { return velocY; }
	public float getBounce() { return bounce; }
	public float getPercent() { return percent; }
	public float getMass() { return mass; }
	public Shape getCreator() { return creator; }

	//Mutators
	@Override
	public void setType(int t) { 
		type = t; 
		// Keeps the ray type in step with the entity type for later casts.
		moveRay.setType(t);
	}
	public void addCentX(float x) { centX += x; }
	public void addCentY(float y) { centY += y; }
	public void addVelocX(float amnt) { velocX += amnt; }
	public void addVelocY(float amnt) { velocY += amnt; }
	public void setVelocX(float vX) { velocX = vX; }
	public void setVelocY(float vY) { velocY = vY; }
	public void setBounce(float b) { bounce = b; }
	public void setMass(float m) { mass = m; }
	public void setCreator(Shape s) { creator = s; }
}
