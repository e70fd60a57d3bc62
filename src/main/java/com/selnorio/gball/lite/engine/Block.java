package com.selnorio.gball.lite.engine;

/** 
 * The Block class is a type of Rect that can move, but not spin.
 */
public class Block extends Rect {

	// === Instance Variables ===

	protected float accelX = 0;
	protected float accelY = 0;
	protected float velocX = 0;
	protected float velocY = 0;
	protected float velocMagn = 0;
	protected float velocRadn = 0;
	protected float percent = 0;	// How the movement speed changes over time.
	protected float bounce = 0.8f;	// How much the force of impact is applied to the impacting block

	protected Ray moveRay;

	protected float mass = 0;

	// === Object Methods ===

	/** 
	 * Advances Block. Calls for checkMapCollision once block has moved.
	 */
	public void advance(int eT, float perc) {
		// percent is stored first because move() scales acceleration and displacement by it.
		percent = perc;
		timers(eT);
		move();
		// Collision uses the grid cells from the previous setInMap. setInMap runs last so the
		// block is registered at its new position.
		checkMapCollision(true);
		setInMap();
	}

	/**
	 * Advances timers.
	 */
	protected void timers(int elapsedTime) {

	}

	/**
	 * Moves the block.
	 */
	protected void move() {

		//Velocity
		velocX += accelX * percent;
		velocY += accelY * percent;

		// The 0.98 damping is applied once per call, whatever percent is. Ten calls leave about
		// 0.82 of the speed.
		velocX *= 0.98;
		velocY *= 0.98;

		// The same moveRay is reused on every call.
		Ray tempRay = moveRay;
		tempRay.newRay(centX, centY, centX + velocX*percent, centY + velocY*percent, velocX, velocY, true);

		tempRay.raycast(false);
		tempRay.checkMapCollision(true, true);

		// The new centre is the ray's end point after its map collision, which may differ from the
		// requested end.
		centX = tempRay.getP2().getX();
		centY = tempRay.getP2().getY();

	}

	/**
	 * Calls for Logic collision detection functions.<br>
	 * <li>notCollide is called when block pulled from map but doesn't collide this time.
	 * <li>Iterates through the grid this block is in, calling for Logic collision calculations.
	 * <li>Returns true if a collision took place.
	 */
	protected boolean checkMapCollision(boolean fix) {

		boolean collided = false;

		Shape[] shapeList;
		Shape shape;
		int gridListLength = gridCount;
		int shapeListLength;

		for (int i = 0; i < gridListLength; i++) {

			shapeList = map.getCellShapes(gridX[i], gridY[i]);
			if (shapeList != null) {
				shapeListLength = shapeList.length;

				for (int z = 0; z < shapeListLength; z++) {

					shape = shapeList[z];
					if (shape != null) {
						// The block is itself registered in these cells, so it is skipped.
						if (this != shape) {
							if (collideWith(shape.type)) {
								// A shape found in several of this block's cells is passed to
								// Logic.collide once per shared cell. The loop keeps going after a
								// hit.
								if (Logic.collide(this, shape, fix)) {
									collided = true;
								}
							} else {
								notCollide(shape);
							}
						}
					}

				}
			}
		}

		return collided;
	}

	/**
	 * Child classes should override this method.
	 * When a block is pulled from the map but did not collide (maybe meant only to check or whatever) 
	 * then this method should be overriden to undo what was done in the original pulling of the block.
	 */
	protected void notCollide(Shape shape) {
		//Does nothing here
		//For use by children
	}

	/**
	 * Child classes should override this method.
	 * If the object being touched isn't "this", then nothing should happen.
	 * Velocity change should put into math and applied to this object.
	 */
	public void checkTouch(float oldVX, float oldVY) {

	}

	// === Mutators ===

	public float getVelocX() {
		return velocX;
	}
	public float getVelocY() {
		return velocY;
	}

	public float getBounce() {
		return bounce;
	}
	public float getPercent() {
		return percent;
	}

	public float getMass() {
		return mass;
	}

	@Override
	public void setType(int t) {
		type = t;
		// The move ray's type is kept equal to the block's.
		moveRay.setType(t);
	}

	public void addCentX(float x) {
		centX += x;
	}
	public void addCentY(float y) {
		centY += y;
	}
	public void addVelocX(float amnt) {
		velocX += amnt;
	}
	public void addVelocY(float amnt) {
		velocY += amnt;
	}
	public void setVelocX(float vX) {
		velocX = vX;
	}
	public void setVelocY(float vY) {
		velocY = vY;
	}

	public void setBounce(float b) {
		bounce = b;
	}

	public void setMass(float m) {
		mass = m;
	}

	// === Constructors ===

	public Block(int t, float cX, float cY, float hW, float hH, Map m) {
		super(t, cX, cY, hW, hH, m);
		// The ray starts with zero length at the centre. move() rebuilds it each call.
		moveRay = new Ray(t, cX, cY, cX, cY, m, this);
		moveRay.setType(t);
	}

}
