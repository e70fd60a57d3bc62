/*
 * Moves a round shape by its velocity along a ray and resolves contacts with shapes in the map
 * cells it occupies. advance runs timers, move, a collision pass with fixing enabled and map
 * re-registration, in that order. Subclasses override timers, move and notCollide to add
 * behaviour.
 */
package com.selnorio.gball.lite.engine;

public class Entity extends Circle
{
	protected float velocX = 0.0f, velocY = 0.0f;
	protected float velocMagn = 0.0f, velocRadn = 0.0f;
	/**
	 * Fraction of a step for this call; move multiplies velocity by it to get displacement.
	 */
	protected float percent = 0.0f;

	protected float bounce = 0.3f;
	protected float mass = 0.0f;

	protected boolean isTerminal = false;

	/**
	 * Owning shape, set through setCreator.
	 */
	protected Shape creator;

	protected Ray moveRay = null;

	public Entity (int t, float cX, float cY, float r, Map m)
	{
		super(t, cX, cY, r, m);

		// The ray takes the entity's type; setType keeps the two in step.
		moveRay = new Ray(t, cX, cY, cX, cY, m, this);
		//give the ray the entity's type
		moveRay.setType(t);
	}

	public void advance (int eT, float perc)
	{
		percent = perc;
		timers(eT);

		move();

		checkMapCollision(true);

		setInMap();
	}

	protected void timers (int elapsedTime) {}

	/**
	 * Damps velocity by 1% per call, casts a ray from the centre to centre plus velocity times
	 * percent, and takes its end point as the new centre.
	 */
	protected void move ()
	{
		//predefine values
		velocX *= 0.99f;
		velocY *= 0.99f;

		//do movement and check collision
		Ray tempRay = moveRay;
		tempRay.newRay(centX, centY, centX+velocX*percent, centY+velocY*percent, velocX, velocY, true);
		tempRay.raycast(false);
		tempRay.checkMapCollision(true, true);

		centX = tempRay.getP2().getX();
		centY = tempRay.getP2().getY();
	}

	/**
	 * Tests every shape in the gridCount cells listed in gridX and gridY, skipping itself and
	 * empty slots. Types accepted by collideWith go to Logic.collide with fix; the others go to
	 * notCollide. Returns true if any collision was reported.
	 */
	public boolean checkMapCollision (boolean fix)
	{
		boolean collided = false;

		int gridListLength = gridCount;

		for (int i=0; i<gridListLength; i++)
		{
			Shape[] shapeList = map.getCellShapes(gridX[i], gridY[i]);

			if (shapeList != null)
			{
				int shapeListLength = shapeList.length;
				for (int z=0; z<shapeListLength; z++)
				{
					Shape shape = shapeList[z];
					if (shape != null && this != shape)
					{
						if (collideWith(shape.type))
						{
							if (Logic.collide(this, shape, fix))
								collided = true;
						}
						else
							notCollide(shape);
					}
				}
			}
		}

		return collided;
	}

	protected void notCollide (Shape shape) {}

	public void checkTouch (float oldVX, float oldVY) {}

	public float getVelocX () { return velocX; }
	public float getVelocY () { return velocY; }

	public float getBounce () { return bounce; }

	public float getPercent () { return percent; }

	public float getMass () { return mass; }

	public Shape getCreator () { return creator; }

	public void setType (int t) { type = t; moveRay.setType(type); }

	public void addCentX (float x) { centX += x; }
	public void addCentY (float y) { centY += y; }

	public void addVelocX (float amnt) { velocX += amnt; }
	public void addVelocY (float amnt) { velocY += amnt; }

	public void setVelocX (float vX) { velocX = vX; }
	public void setVelocY (float vY) { velocY = vY; }

	public void setBounce (float b) { bounce = b; }

	public void setMass (float m) { mass = m; }

	public void setCreator (Shape s) { creator = s; }
}
