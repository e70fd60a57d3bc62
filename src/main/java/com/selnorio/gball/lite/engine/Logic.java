/*
 * Static 2D collision helpers test a moving Block, a circular Entity or a Ray against Rect, Line
 * and Circle shapes. When fix is true, they push the mover out of overlap and may rewrite its
 * velocity. Each collide overload that takes a Shape uses instanceof to pick a narrower overload.
 * The narrow ones measure overlap, move the object, then call bounceBlock or bounceEntity, which
 * split velocity into a normal part and a tangent part. Ray tests clip the ray's end point to the
 * hit and record a surface angle. Segment intersection, point projection and fastatan2 supply the
 * geometry, and the intersection helpers return two shared static Points that later calls
 * overwrite.
 */
package com.selnorio.gball.lite.engine;

public class Logic 
{
	//Atan2 constants
	public static final float ATAN2_CF0 = (float)Math.PI;
	public static final float ATAN2_CF1 = (float)(Math.PI / 4.0);
    public static final float ATAN2_CF2 = (float)(3.0 * Math.PI / 4.0);
    public static final float ATAN2_CF3 = (float)(Math.PI / 12.0);
    public static final float ATAN2_CF4 = (float)(Math.PI / 2.0);
    
    //Stored Points
    private static Point statPoint = new Point(0,0);
    /**
     * Result object returned by linePointPreCollision, also set to a mirrored centre by
     * calculateIntersect(Line, x, y, r); the same overwrite rule applies.
     */
    private static Point prePoint = new Point(0,0);
	
    /**
     * Routes a Block to the Line or Rect test; any other Shape reports no collision and leaves the
     * block untouched.
     */
    public static boolean collide(Block block, Shape shape, boolean fix)
    {
    	if(shape instanceof Line)
    	{
    		return fix(block, (Line) shape, fix);
    	}
    	else if(shape instanceof Rect)
    	{
    		return collide(block,(Rect)shape,fix);
    	}
    	return false;
    }
    
    /**
     * Axis-aligned overlap test between two boxes given by centre and half extents; a hit needs
     * strictly positive overlap on both axes, so boxes that only touch at an edge do not collide.
     */
    public static boolean collide(Block block, Rect shape, boolean fix)
    {
    	boolean collide = false;
    	float xDist = block.centX - shape.centX;
    	float yDist = block.centY - shape.centY;
    	
    	float xColl = block.getHalfWidth() + shape.getHalfWidth();
    	float yColl = block.getHalfHeight() + shape.getHalfHeight();
    	
    	// Overlap depth per axis: a block at centX 10 with half width 5 and a rect at centX 18
    	// with half width 5 give xDist -8, xColl 10 and xDiff 2.
    	float xDiff = xColl - Math.abs(xDist);
    	float yDiff = yColl - Math.abs(yDist);
    	
    	if(xDiff > 0 && yDiff > 0)
    	{
    		collide = true;
    		// The block is moved out along the axis with the smaller overlap, the shortest exit;
    		// in the example above, if yDiff exceeds 2, xDist < 0 moves centX back to 8.
    		if(fix)
    		{
    			//collision
    			if(xDiff < yDiff)
    			{
    				if(xDist < 0)
    				{
    					block.centX -= xDiff;
    					// The radian given to bounceBlock points from the block toward the surface
    					// (0 is +x here), so velocity is reflected only while it still moves into
    					// the rect; side hits pass friction 1 and keep the full sliding speed.
    					bounceBlock(block, 0, 1f);
    				}
    				else
    				{
    					block.centX += xDiff;
    					bounceBlock(block, ATAN2_CF0, 1f);
    				}
    			}
    			else
    			{
    				if(yDist < 0)
    				{
    					block.centY -= yDiff;
    					// Hits on a face crossing the y axis use the rect's own friction to scale
    					// the sliding component, unlike the side faces.
    					bounceBlock(block, ATAN2_CF4, shape.getFriction());
    				}
    				else
    				{
    					block.centY += yDiff;
    					// At 4.712389f cosine is about 0 and sine about -1, so the surface
    					// direction points toward negative y, the mirror of the ATAN2_CF4 case.
    					bounceBlock(block, 4.712389f, shape.getFriction());
    				}
    			}
    		}
    	}
    	return collide;
    }
    
    /**
     * Block versus sloped Line test in two passes, each choosing two block corners from the line's
     * normal angle and the block's position against the line's points. The first pass intersects
     * the vertical block edge between those corners with the line and, failing that, the path the
     * second corner sweeps with the velocity. The second pass tests a horizontal edge. The first
     * hit wins; with fix true, the block is placed against the line and bounced.
     */
    public static boolean fix(Block block, Line obj, boolean fix)
    {
    	// fastatan2 returns within [-π, π], so lineRadian lies within [-3π/2, π/2]; the four
    	// branches of each pass cover one quarter of that range each, with strict bounds.
    	float lineRadian = Logic.fastatan2(obj.getHeight(), obj.getWidth())-ATAN2_CF4;
    	//Check for slope
    	boolean posCollision = false;
    	float testX = 0;
    	float testY = 0;
    	float prevX = 0;
    	float prevY = 0;
    	float widthX = 0;
    	float heightY = 0;
    	
    	// Each branch names a test corner, a second corner on the same vertical side, and an
    	// offset (widthX, heightY) that is subtracted from the hit point to give the new centre.
    	if(lineRadian > -ATAN2_CF4 && lineRadian < 0 && block.getLeft() <= obj.getP2().getX())
    	{
    		//U
    		testX = block.getTopLeftX();
			testY = block.getTopLeftY();
			prevX = block.getBottomLeftX();
			prevY = block.getBottomLeftY();
			widthX = -block.getHalfWidth();
			heightY = block.getHalfHeight();
			posCollision = true;
    	}
    	else if(lineRadian < -ATAN2_CF4 && lineRadian > -ATAN2_CF0 && block.getRight() >= obj.centX)
    	{
    		//C
			testX = block.getTopRightX();
			testY = block.getTopRightY();
			prevX = block.getBottomRightX();
			prevY = block.getBottomRightY();
			widthX = block.getHalfWidth();
			heightY = block.getHalfHeight();
			posCollision = true;
    	}
    	else if(lineRadian > 0 && lineRadian < ATAN2_CF4 && block.getLeft() < obj.centX)
    	{
    		//C2
			testX = block.getBottomLeftX();
			testY = block.getBottomLeftY();
			prevX = block.getTopLeftX();
			prevY = block.getTopLeftY();
			widthX = -block.getHalfWidth();
			heightY = -block.getHalfHeight();
			posCollision = true;
    	}
    	else if(lineRadian < -ATAN2_CF0 && lineRadian > -4.712389f && block.getRight() > obj.getP2().getX())
    	{
    		//U2
    		testX = block.getBottomRightX();
			testY = block.getBottomRightY();
			prevX = block.getTopRightX();
			prevY = block.getTopRightY();
			widthX = block.getHalfWidth();
			heightY = -block.getHalfHeight();
			posCollision = true;
    	}
    	
    	if(posCollision)
		{
	    	// The edge between the two corners is tried first; calculateIntersect returns the
	    	// shared statPoint or null.
	    	Point p = calculateIntersect(testX, testY, prevX, prevY, obj.getP1(), obj.getP2(), true);
	    	if(p == null)
	    	{
	    		// With no edge hit, the second corner's motion for this step (velocity times
	    		// getPercent) is tested as a segment, catching a crossing along that path.
	    		Point bPoint = new Point(prevX + (block.getVelocX() * block.getPercent()), prevY + (block.getVelocY() * block.getPercent()));
	    		p = calculateIntersect(prevX, prevY, bPoint.getX(), bPoint.getY(), obj.getP1(), obj.getP2(), true);
	    	}
	    	if(p != null)
	    	{
	    		if(fix)
	    		{
		    		// The new centre is the hit point minus the branch offset, nudged one unit
		    		// along lineRadian via cos and sin; the bounce uses the reverse direction,
		    		// lineRadian + π.
		    		block.centX = (p.getX() - widthX) + (float)Math.cos(lineRadian);
		    		block.centY = (p.getY() - heightY) + (float)Math.sin(lineRadian);
		    		bounceBlock(block, lineRadian + ATAN2_CF0, obj.getFriction());
	    		}
	    		return true;
	    	}
		}
		
    	//Point Slope colliding
    	posCollision = false;
		// Second pass: when the block's sides fall within ranges set by the line's end points, the
		// two corners on a horizontal side are tested with the same offset rule, and no velocity
		// sweep is tried.
		if(lineRadian > -ATAN2_CF4 && lineRadian < 0 && 
				((block.getLeft() >= obj.getP1().getX() && block.getBottom() <= obj.getP2().getY())
					|| (block.getTop() >= obj.getP1().getY() && block.getBottom() <= obj.getP2().getY())))
		{
			//u
			testX = block.getBottomRightX();
			testY = block.getBottomRightY();
			prevX = block.getBottomLeftX();
			prevY = block.getBottomLeftY();
			widthX = -block.getHalfWidth();
			heightY = block.getHalfHeight();
			posCollision = true;
		}
		else if(lineRadian > -ATAN2_CF0 && lineRadian < -ATAN2_CF4 && 
				((block.getRight() <= obj.getP1().getX() && block.getBottom() <= obj.getP2().getY())
					|| (block.getTop() >= obj.getP1().getY() && block.getBottom() <= obj.getP2().getY())))
		{
			//U2
			testX = block.getBottomLeftX();
			testY = block.getBottomLeftY();
			prevX = block.getBottomRightX();
			prevY = block.getBottomRightY();
			widthX = block.getHalfWidth();
			heightY = block.getHalfHeight();
			posCollision = true;
		}
		else if(lineRadian > 0 && lineRadian < ATAN2_CF4 && block.getTop() < obj.getP2().getY() && block.getLeft() >= obj.getP2().getX())
		{
			//Z
			testX = block.getTopRightX();
			testY = block.getTopRightY();
			prevX = block.getTopLeftX();
			prevY = block.getTopLeftY();
			widthX = -block.getHalfWidth();
			heightY = -block.getHalfHeight();
			posCollision = true;
		}
		else if(lineRadian < -ATAN2_CF0 && lineRadian > -4.712389f && block.getRight() <= obj.getP1().getX() && block.getTop() < obj.getP1().getY())
		{
			//Z2
			testX = block.getTopLeftX();
			testY = block.getTopLeftY();
			prevX = block.getTopRightX();
			prevY = block.getTopRightY();
			widthX = block.getHalfWidth();
			heightY = -block.getHalfHeight();
			posCollision = true;
		}
		
		if(posCollision)
		{
	    	Point p = calculateIntersect(testX, testY, prevX, prevY, obj.getP1(), obj.getP2(), true);
	    	if(p != null)
	    	{
	    		if(fix)
	    		{
		    		block.centX = (p.getX() - widthX) + (float)Math.cos(lineRadian);
		    		block.centY = (p.getY() - heightY) + (float)Math.sin(lineRadian);
		    		bounceBlock(block, lineRadian + ATAN2_CF0, obj.getFriction());
	    		}
	    		return true;
	    	}
		}
		// A lineRadian exactly on a quarter turn, such as 0 or -π/2, matches no branch in either
		// pass and ends here with false.
		return false;
    }
    
    /**
     * The Entity check runs before the Circle check, so any shape passing both gets the two-sided
     * Entity response rather than the one-sided Circle one.
     */
    public static boolean collide(Entity circle, Shape shape, boolean fix)
    {
    	if(shape instanceof Rect)
    	{
    		return collide(circle,(Rect)shape,fix);
    	}
    	else if(shape instanceof Entity)
    	{
    		return collide(circle,(Entity)shape,fix);
    	}
    	else if(shape instanceof Circle)
    	{
    		return collide(circle, (Circle) shape, fix);
    	}
    	return false;
    }
    
    /**
     * Circle versus fixed Circle: only the entity moves, by the full overlap, directly away from
     * circle2's centre, and it bounces with friction 1.
     */
    public static boolean collide(Entity circle, Circle circle2, boolean fix)
    {
    	float collDist = circle.getRadius() + circle2.getRadius();
    	float dist = (float)Math.sqrt(Logic.calculateDistanceNS(circle.getCentX(), circle.getCentY(), circle2.getCentX(), circle2.getCentY()));
    	
    	if(dist < collDist)
    	{
    		if(fix)
    		{
	    		//Collision!
	    		float dif = (collDist - dist);
	    		// Example: radii 5 and 5, centres (0,0) and (8,0) give collDist 10, dist 8 and dif
	    		// 2; fastatan2(0, -8) is π, so the entity moves by (-2, 0).
	    		float rad = Logic.fastatan2(circle.getCentY() - circle2.getCentY(), circle.getCentX() - circle2.getCentX());
	    		circle.addCenter(dif*(float)Math.cos(rad), dif*(float)Math.sin(rad));
	    		// rad + π points from the entity toward circle2, so bounceEntity changes velocity
	    		// only while the entity still heads toward circle2.
	    		Logic.bounceEntity(circle,rad + ATAN2_CF0,1.0f);
    		}
    		
	    	return true;
    	}
    	return false;
    }
    
    /**
     * Entity versus Entity: each moves half the overlap in opposite directions and bounces with
     * friction 0.5; with the circle example above, each would move 1 unit.
     */
    public static boolean collide(Entity circle, Entity circle2, boolean fix)
    {
    	float collDist = circle.getRadius() + circle2.getRadius();
    	float dist = (float)Math.sqrt(Logic.calculateDistanceNS(circle.getCentX(), circle.getCentY(), circle2.getCentX(), circle2.getCentY()));
    	boolean coll = false;
    	
    	if(dist < collDist)
    	{
    		if(fix)
    		{
	    		//Collision! Both entities are pushed apart by half the overlap
	    		float dif = (collDist - dist)/2;
	    		float rad = Logic.fastatan2(circle.getCentY() - circle2.getCentY(), circle.getCentX() - circle2.getCentX());
	    		circle.addCenter(dif*(float)Math.cos(rad), dif*(float)Math.sin(rad));
	    		Logic.bounceEntity(circle,rad + ATAN2_CF0,0.5f);
	    		
	    		// Adding π to rad reverses the push, so circle2 moves away from circle.
	    		circle2.addCenter(dif*(float)Math.cos(rad + ATAN2_CF0), dif*(float)Math.sin(rad + ATAN2_CF0));
	    		Logic.bounceEntity(circle2,rad,0.5f);
    		}
    		
	    	coll = true; 	
    	}
    	return coll;
    }

    /**
     * Circle versus Rect: if the centre lies inside the rect's x or y span, the face to push from
     * is found by comparing box overlaps; otherwise the centre is beyond a corner and the test is
     * against that corner point.
     */
    public static boolean collide(Entity circle, Rect shape, boolean fix)
    {
    	boolean posCollision = false;
    	if((circle.getCentX() >= shape.getLeft() && circle.getCentX() <= shape.getRight()) || (circle.getCentY() >= shape.getTop() && circle.getCentY() <= shape.getBottom()))
    	{
    		//Circle centre lies within the rect's horizontal or vertical span, do a simple collision test
    		float collLine = shape.getHalfWidth() + circle.getRadius();
    		float dif = Math.abs(shape.getCentX() - circle.getCentX());
    		if(dif < collLine)
    		{
    			// Example: rect left 0, right 10, top 0, bottom 10 and a radius-5 circle at (13,
    			// 5) give an x overlap of 10 - 8 = 2 with rad 0 and a y overlap of 10 - 0 = 10, so
    			// the x face wins and the circle moves to (15, 5).
    			float difDif = collLine - dif;
    			float rad = 0;
    			// rad is the push direction: 0 pushes toward +x, and π toward -x when the centre
    			// is left of the rect centre.
    			if(circle.getCentX() < shape.getCentX())
    			{
    				rad += ATAN2_CF0;
    			}
    			collLine = shape.getHalfHeight() + circle.getRadius();
    			dif = Math.abs(shape.getCentY() - circle.getCentY());
    			if(dif < collLine)
    			{
    				float tDif = collLine - dif;
    				// The y axis replaces x only when its overlap is strictly smaller; its push is
    				// π/2, or 3π/2 when the centre has the smaller y.
    				if(tDif < difDif)
    				{
    					difDif = tDif;
    					rad = ATAN2_CF4;
    					if(circle.getCentY() < shape.getCentY())
    					{
    						rad += ATAN2_CF0;
    					}
    				}
    				if(fix)
    				{
	    				circle.addCenter(difDif*(float)Math.cos(rad), difDif*(float)Math.sin(rad));
	    				bounceEntity(circle, rad + ATAN2_CF0, 1f);
    				}
    				return true;
    			}
    		}
    		// A centre inside a span without overlap on both axes gives false.
    		return posCollision;
    	}
    	else
    	{
    		// The nearest corner is picked per axis from the side the centre lies on; when a
    		// comparison is false, it takes the right or bottom value.
    		float startX = (circle.getCentX() < shape.getLeft()) ? shape.getLeft() : shape.getRight() ;
    		float startY = (circle.getCentY() < shape.getTop()) ? shape.getTop() : shape.getBottom() ;
    		//Corner Edge
    		float collLine = circle.getRadius();
    		float dist = (float)Math.sqrt(calculateDistanceNS(startX, startY, circle.getCentX(), circle.getCentY()));
    		if(dist < collLine)
    		{
    			float dif = collLine - dist;
    			// The push follows the line from the corner to the centre, by the depth the corner
    			// sits inside the circle.
    			float rad = fastatan2(circle.getCentY() - startY, circle.getCentX() - startX);
    			if(fix)
    			{
        			circle.addCenter(dif*(float)Math.cos(rad),dif*(float)Math.sin(rad));
        			bounceEntity(circle,rad + ATAN2_CF0, 1f);
    			}
    			return true;
    		}
    	}
    	return posCollision;
    }
    
    /**
     * Routes a Ray by shape type; shapes other than Line, Rect or Circle give false.
     */
    public static boolean collide(Ray ray, Shape shape, boolean fix)
    {
    	if(shape instanceof Line)
    	{
    		return collide(ray, (Line) shape, fix);
    	}
    	else if(shape instanceof Rect)
    	{
    		return collide(ray, (Rect) shape, fix);
    	}
    	else if(shape instanceof Circle)
    	{
    		return collide(ray, (Circle) shape, fix);
    	}
    	return false;
    }
    
    /**
     * Clips the ray running from getLastP to getP2 at the line: P2 is moved onto the hit, and the
     * surface angle is the line's radian plus a quarter turn.
     */
    public static boolean collide(Ray ray, Line line, boolean fix)
    {
    	boolean posCollision = false;
    	Point collision = calculateIntersect(ray.getLastP(), ray.getP2(), line.getP1(), line.getP2(), true);
    	if(collision != null)
    	{
    		ray.getP2().setPoint(collision.getX(), collision.getY());
    		ray.setSurfaceRadian(line.getRadian() + ATAN2_CF4);
    		posCollision = true;
    	}
    	return posCollision;
    }
    
    /**
     * Ray versus Rect, judged from the ray's last point: a start inside the rect collapses P2 onto
     * it. Otherwise at most one vertical face, chosen by the side the start lies on, is tried,
     * then, if that misses, at most one horizontal face.
     */
    public static boolean collide(Ray ray, Rect rect, boolean fix)
    {
    	boolean posCollision = false;
    	Point collision = null;
    	float surfaceRadian = 0;
    	if(rect.checkPointInBounds(ray.getLastP()))
    	{
    		ray.getP2().setPoint(ray.getLastP().getX(), ray.getLastP().getY());
    		// surfaceRadian is still 0 here, so an inside start records π/2.
    		ray.setSurfaceRadian(surfaceRadian + ATAN2_CF4);
    		posCollision = true;
    	}
    	else
    	{
	    	// A start left of the rect tests the left face with surface angle 0, and one right of
	    	// it tests the right face with π; a start within the x span tests no vertical face.
	    	if(ray.getLastP().getX() <= rect.centX - rect.getHalfWidth())
	    	{
	    		//Left edge
	    		collision = calculateIntersect(ray.getLastP(), ray.getP2(), rect.getBottomLeftX(), rect.getBottomLeftY(), rect.getTopLeftX(), rect.getTopLeftY(), true);
	    	}
	    	else if(ray.getLastP().getX() >= rect.centX + rect.getHalfWidth())
	    	{
	    		//Right edge
	    		collision = calculateIntersect(ray.getLastP(), ray.getP2(), rect.getBottomRightX(), rect.getBottomRightY(), rect.getTopRightX(), rect.getTopRightY(), true);
	    		surfaceRadian = ATAN2_CF0;
	    	}
	    	
	    	if(collision != null)
	    	{
	    		ray.getP2().setPoint(collision.getX(), collision.getY());
	    		ray.setSurfaceRadian(surfaceRadian);
	    		posCollision = true;
	    	}
	    	else
	    	{
	    		// The top face gets π/2 and the bottom -π/2; a start between them tests neither
	    		// and leaves the ray unchanged.
	    		if(ray.getLastP().getY() <= rect.centY - rect.getHalfHeight())
		    	{
		    		//Top edge
		    		collision = calculateIntersect(ray.getLastP(), ray.getP2(), rect.getTopLeftX(), rect.getTopLeftY(), rect.getTopRightX(), rect.getTopRightY(), true);
		    		surfaceRadian = ATAN2_CF4;
		    	}
		    	else if(ray.getLastP().getY() >= rect.centY + rect.getHalfHeight())
		    	{
		    		//Down edge
		    		collision = calculateIntersect(ray.getLastP(), ray.getP2(), rect.getBottomLeftX(), rect.getBottomLeftY(), rect.getBottomRightX(), rect.getBottomRightY(), true);
		    		surfaceRadian = -ATAN2_CF4;
		    	}
	    		if(collision != null)
	    		{
	    			ray.getP2().setPoint(collision.getX(), collision.getY());
	    			ray.setSurfaceRadian(surfaceRadian);
	    			posCollision = true;
	    		}
	    	}
    	}
    	return posCollision;
    }
    
    /**
     * Ray versus Circle mirrors the Rect version, but sides are chosen with centX and centY ±
     * radius and tested on faces joining the circle's corner points, so hit points lie on those
     * straight faces rather than on the curve.
     */
    public static boolean collide(Ray ray, Circle circle, boolean fix)
    {
    	boolean posCollision = false;
    	Point collision = null;
    	float surfaceRadian = 0;
    	if(circle.checkPointInBounds(ray.getLastP().getX(),ray.getLastP().getY()))
    	{
    		ray.getP2().setPoint(ray.getLastP().getX(), ray.getLastP().getY());
    		ray.setSurfaceRadian(surfaceRadian + ATAN2_CF4);
    		posCollision = true;
    	}
    	else
    	{
	    	if(ray.getLastP().getX() <= circle.centX - circle.getRadius())
	    	{
	    		//Left edge
	    		collision = calculateIntersect(ray.getLastP(), ray.getP2(), circle.getBottomLeftX(), circle.getBottomLeftY(), circle.getTopLeftX(), circle.getTopLeftY(), true);
	    	}
	    	else if(ray.getLastP().getX() >= circle.centX + circle.getRadius())
	    	{
	    		//Right edge
	    		collision = calculateIntersect(ray.getLastP(), ray.getP2(), circle.getBottomRightX(), circle.getBottomRightY(), circle.getTopRightX(), circle.getTopRightY(), true);
	    		surfaceRadian = ATAN2_CF0;
	    	}
	    	
	    	if(collision != null)
	    	{
	    		ray.getP2().setPoint(collision.getX(), collision.getY());
	    		ray.setSurfaceRadian(surfaceRadian);
	    		posCollision = true;
	    	}
	    	else
	    	{
	    		if(ray.getLastP().getY() <= circle.centY - circle.getRadius())
		    	{
		    		//Top edge
		    		collision = calculateIntersect(ray.getLastP(), ray.getP2(), circle.getTopLeftX(), circle.getTopLeftY(), circle.getTopRightX(), circle.getTopRightY(), true);
		    		surfaceRadian = ATAN2_CF4;
		    	}
		    	else if(ray.getLastP().getY() >= circle.centY + circle.getRadius())
		    	{
		    		//Down edge
		    		collision = calculateIntersect(ray.getLastP(), ray.getP2(), circle.getBottomLeftX(), circle.getBottomLeftY(), circle.getBottomRightX(), circle.getBottomRightY(), true);
		    		surfaceRadian = -ATAN2_CF4;
		    	}
	    		if(collision != null)
	    		{
	    			ray.getP2().setPoint(collision.getX(), collision.getY());
	    			ray.setSurfaceRadian(surfaceRadian);
	    			posCollision = true;
	    		}
	    	}
    	}
    	return posCollision;
    }
    
	/**
	 * Reflects a block's velocity off a surface whose into-surface direction is radian. The
	 * tangent part is scaled by friction, and the normal part's size is scaled by the block's
	 * bounce and sent out along radian + π. Example: radian 0, velocity (3, 2), bounce 0.5 and
	 * friction 1 give dot 3 > 0, tangent (0, -1), scalerX -2, scalerY 1.5 and a new velocity of
	 * (-1.5, 2).
	 */
	public static boolean bounceBlock(Block block, float radian, float friction)
	{
		boolean posCollision = false;
		double surfaceVectX = Math.cos(radian);
		double surfaceVectY = Math.sin(radian);
		
		// A velocity moving away from or along the surface (dot product ≤ 0) is left alone and
		// false is returned, so a block already leaving is not turned back.
		if(aDotB((double)block.getVelocX(), (double)block.getVelocY(), surfaceVectX, surfaceVectY) > 0)
		{
			//Collision is a go! Calculate the angle of incidence and the surface vector to determine the new vector
			double radNew = (radian + ATAN2_CF0);
			
			double perpVectX = Math.cos(radNew + ATAN2_CF4); 
			double perpVectY = Math.sin(radNew + ATAN2_CF4); 
			
			double scalerX = aDotB((double)block.getVelocX(), (double)block.getVelocY(), perpVectX, perpVectY) * (double)friction;
			// Math.abs turns the normal speed into a size, so its direction comes from radNew
			// alone.
			double scalerY = Math.abs(aDotB((double)block.getVelocX(), (double)block.getVelocY(), surfaceVectX, surfaceVectY)) * (double)block.getBounce();
			
			block.setVelocX(((float)((scalerX * Math.cos(radNew + ATAN2_CF4)) + (scalerY * Math.cos(radNew)))));
			block.setVelocY((float)((scalerX * Math.sin(radNew + ATAN2_CF4)) + (scalerY * Math.sin(radNew))));
			
			posCollision = true;
		}
		return posCollision;
	}
	
	/**
	 * Same reflection as bounceBlock, for an Entity, except that the pre-bounce velocity is handed
	 * to checkTouch after the new one is set.
	 */
	public static boolean bounceEntity(Entity entity, float radian, float friction)
	{
		boolean posCollision = false;
		double surfaceVectX = Math.cos(radian);
		double surfaceVectY = Math.sin(radian);
		
		if(aDotB((double)entity.getVelocX(), (double)entity.getVelocY(), surfaceVectX, surfaceVectY) > 0)
		{
			//Collision is a go! Calculate the angle of incidence and the surface vector to determine the new vector
			double radNew = (radian + ATAN2_CF0);
			
			double perpVectX = Math.cos(radNew + ATAN2_CF4); 
			double perpVectY = Math.sin(radNew + ATAN2_CF4); 
			
			// Saved before setVelocX and setVelocY overwrite them, because checkTouch receives the
			// old velocity.
			float oldVelX = entity.getVelocX();
			float oldVelY = entity.getVelocY();
			
			double scalerX = aDotB((double)entity.getVelocX(), (double)entity.getVelocY(), perpVectX, perpVectY) * (double)friction;
			double scalerY = Math.abs(aDotB((double)entity.getVelocX(), (double)entity.getVelocY(), surfaceVectX, surfaceVectY)) * (double)entity.getBounce();
			
			entity.setVelocX(((float)((scalerX * Math.cos(radNew + ATAN2_CF4)) + (scalerY * Math.cos(radNew)))));
			entity.setVelocY((float)((scalerX * Math.sin(radNew + ATAN2_CF4)) + (scalerY * Math.sin(radNew))));
			
			entity.checkTouch(oldVelX, oldVelY);
			
			posCollision = true;
		}
		return posCollision;
	}
	
	/**
	 * Calculates the point to use right before collision detection. Not a 100% correct way to find collision, but it's close!
	 * @param c1x x-coord of the start point of line segment
	 * @param c1y y-coord of the start point of line segment
	 * @param c2x x-coord of the end point of line segment
	 * @param c2y y-coord of the end point of line segment
	 * @param px x-coord of a point to test
	 * @param py y-coord of a point to test
	 * @param restrictToSegment if true, point will be closest point on the line segment or an endpoint if projection lands outside line.
	 * if false, point will be closet point on line as if line segment had infininte length
	 * @return point to be used for collision detection (a shared instance that is overwritten on each call)
	 */
	public static Point linePointPreCollision(float c1x,float c1y,float c2x, float c2y, float px, float py, boolean restrictToSegment) 
	{
        //m
        float lineSlope1 = (c2y - c1y)/(c2x - c1x);
        //y not x 
        float c1 = (c1y - (lineSlope1 * c1x));
        //m2
        float lineSlope2 = -(c2x - c1x)/(c2y - c1y);
        //y not x 
        float c2 = (py - (lineSlope2 * px));
        //x = (c2-c1)/(m1-m2)
        float Ix = (c2-c1)/(lineSlope1 - lineSlope2);
        //Iy = (m1*x+c1)
        float Iy = (lineSlope1*Ix + c1);
        // The slope formulas above intersect the segment's line with the perpendicular through
        // (px, py): segment (0,0)-(10,10) and point (10,0) give m1 = 1, m2 = -1, c2 = 10 and foot
        // (5,5). For vertical or horizontal segments those divisions are by zero, which float
        // arithmetic turns into infinity or NaN rather than an exception, and these branches
        // replace the result.
        if(c1x == c2x)
        {
        	Ix = c1x;
        	Iy = py;
        	if(!restrictToSegment)
        	{
        		prePoint.setPoint(Ix, Iy);
        		return prePoint;
        	}
    		// With restrictToSegment, a foot beyond both end points snaps to the end point on that
    		// side; a foot between them is kept.
    		if(Iy > c1y && Iy > c2y)
    		{
    			if(c1y > c2y)
    			{
    				Ix = c1x;
    				Iy = c1y;
    			}
    			else
    			{
    				Ix = c2x;
    				Iy = c2y;
    			}
    		}
    		else if(Iy < c1y && Iy < c2y)
    		{
    			if(c1y < c2y)
    			{
    				Ix = c1x;
    				Iy = c1y;
    			}
    			else
    			{
    				Ix = c2x;
    				Iy = c2y;
    			}
    		}
        }
        else if(c1y == c2y)
        {
        	// For a horizontal segment, the foot takes the point's x and the segment's y, then is
        	// clamped by x in the same way.
        	Ix = px;
        	Iy = c1y;
        	if(!restrictToSegment)
        	{
        		prePoint.setPoint(Ix, Iy);
        		return prePoint;
        	}
    		if(Ix > c1x && Ix > c2x)
    		{
    			if(c1x > c2x)
    			{
    				Ix = c1x;
    				Iy = c1y;
    			}
    			else
    			{
    				Ix = c2x;
    				Iy = c2y;
    			}
    		}
    		else if(Ix < c1x && Ix < c2x)
    		{
    			if(c1x < c2x)
    			{
    				Ix = c1x;
    				Iy = c1y;
    			}
    			else
    			{
    				Ix = c2x;
    				Iy = c2y;
    			}
    		}
        }
        else
        {
        	if(!restrictToSegment)
        	{
        		prePoint.setPoint(Ix, Iy);
        		return prePoint;
        	}
        	// Sloped segments are clamped by y alone, which picks the same end point an x
        	// comparison would, since x and y change together along a sloped line.
        	if(Iy > c1y && Iy > c2y)
    		{
    			if(c1y > c2y)
    			{
    				Ix = c1x;
    				Iy = c1y;
    			}
    			else
    			{
    				Ix = c2x;
    				Iy = c2y;
    			}
    		}
    		else if(Iy < c1y && Iy < c2y)
    		{
    			if(c1y < c2y)
    			{
    				Ix = c1x;
    				Iy = c1y;
    			}
    			else
    			{
    				Ix = c2x;
    				Iy = c2y;
    			}
    		}
        }
        // Every path returns the shared prePoint, never null.
        prePoint.setPoint(Ix, Iy);
        return prePoint;
	}
	
	/**
	 * Circle–segment contact: if the circle at (x, y) with radius r comes strictly within r of the
	 * segment, the point where the circle crosses the line on the P1 side of the centre's foot is
	 * returned as statPoint.
	 */
	public static Point calculateIntersect(Line line, float x, float y, float r)
	{
		Point preCollision = linePointPreCollision(line.getP1().getX(), line.getP1().getY(), line.getP2().getX(), 
				line.getP2().getY(), x, y, true);
		if(preCollision != null)
		{
			float dist = Logic.calculateDistanceNS(x, y, preCollision.getX(), preCollision.getY());
			
			// Both sides are squared: calculateDistanceNS gives a squared distance, compared with
			// r * r.
			if(dist < r * r)
			{
				// The unrestricted foot is needed because the chord is centred on the
				// perpendicular foot on the infinite line, even when the clamped point was an end
				// point.
				preCollision = linePointPreCollision(line.getP1().getX(), line.getP1().getY(), line.getP2().getX(), 
						line.getP2().getY(), x, y, false);
				dist = Logic.calculateDistanceNS(x, y, preCollision.getX(), preCollision.getY());
				// b is half the chord the circle cuts from the line, by Pythagoras: P1 (0,0), P2
				// (10,0), centre (5,3) and r 5 give foot (5,0), squared distance 9 and b = sqrt(25
				// - 9) = 4.
				float b = (float)Math.sqrt(r*r - dist);
				//Move back along line to get collision point
				float backX = line.getP1().getX() - preCollision.getX();
				float backY = line.getP1().getY() - preCollision.getY();
				float mag = (float)Math.sqrt((backX*backX + backY*backY));
				float unitX = backX/mag;
				float unitY = backY/mag;
				
				// Stepping b from the foot toward P1 gives the hit; in the example the unit vector
				// is (-1, 0) and the hit is (1, 0).
				float px = preCollision.getX() + unitX*b;
				float py = preCollision.getY() + unitY*b;
				
				float offX = px - x;
				float offY = py - y;
				
				// preCollision is the same object as prePoint, so px and py are read before
				// prePoint is overwritten with the centre mirrored through the hit, (2px - x, 2py
				// - y); the example gives (-3, -3).
				statPoint.setPoint(px,py);
				//The shared pre-collision point receives the centre mirrored through the collision point
				prePoint.setPoint(offX + px, offY + py);
				return statPoint;
			}
		}
		return null;
	}
	
	/**
	 * Calculates intersection of two non-parallel lines.
	 * 
	 * @return Point of intersection, null if no intersection is found.
	 */
	public static Point calculateIntersect(Point A, Point B, Point E, Point F, boolean segments)
	{
		// These overloads unpack Points into the float version; the shared statPoint overwrite
		// rule applies to all of them.
		return calculateIntersect(A.getX(), A.getY(), B.getX(), B.getY(), E.getX(), E.getY(), F.getX(), F.getY(), segments);
	}
	
	public static Point calculateIntersect(float Ax, float Ay, float Bx, float By, Point E, Point F, boolean segments)
	{
		return calculateIntersect(Ax, Ay, Bx, By, E.getX(), E.getY(), F.getX(), F.getY(), segments);
	}
	
	public static Point calculateIntersect(Point A, Point B, float Ex, float Ey, float Fx, float Fy, boolean segments)
	{
		return calculateIntersect(A.getX(), A.getY(), B.getX(), B.getY(), Ex, Ey, Fx, Fy, segments);
	}
	
	/*
	 * Solves the line equations through A-B and E-F as a system of equations. Parallel lines have no single
	 * solution and give null. The intersection is rounded to whole coordinates; if segments is true, it must
	 * also lie (within a small tolerance) on both segments.
	 */
	public static Point calculateIntersect(float Ax, float Ay, float Bx, float By, float Ex, float Ey, float Fx, float Fy, boolean segments)
	{
		// Each line is written as a·x + b·y + c = 0 through its two points, and d is the
		// determinant of the system; d is zero for parallel lines and also when either pair of
		// points coincides.
		double a1 = By - Ay;
		double b1 = Ax - Bx;
		double c1 = Bx * Ay - Ax * By;
		double a2 = Fy - Ey;
		double b2 = Ex - Fx;
		double c2 = Fx * Ey - Ex * Fy;
		double d = a1*b2 - a2*b1;
		
		if(d == 0)
		{
			//Lines are parallel
			return null;
		}
		else
		{
			//Calculate Intersect
			float Ix = Math.round((b1*c2 - b2*c1)/d);
		    // Both coordinates are rounded with Math.round, so hit points snap to whole numbers
		    // and the segment checks use the rounded point. Example: A (0,0), B (10,0), E (5,-5)
		    // and F (5,5) give d = 100 and the intersection (5, 0).
		    float Iy = Math.round((a2*c1 - a1*c2)/d);
		    
		    //Are we worried about segments or full lines?
		    if(segments)
		    {
		    	//We are concerned about segments! Check if our intersection exists along the segments.
		    	if(calculateDistanceNS(Ix, Iy, Bx, By) - 1 > calculateDistanceNS(Ax, Ay, Bx, By)) 
		    	{
		    		//Intersection not on line segment P1P2
		    		return null;
		    	}
		    	else if(calculateDistanceNS(Ix, Iy, Ax, Ay) - 1 > calculateDistanceNS(Ax, Ay, Bx, By)) 
		    	{
		    		//Intersection not on line segment P1P2
		    		return null;
		    	}
		    	else if(calculateDistanceNS(Ix, Iy, Fx, Fy) - 1 > calculateDistanceNS(Ex, Ey, Fx, Fy)) 
		    	{
		    		//Intersection not on line segment EF
		    		return null;
		    	}
		    	else if(calculateDistanceNS(Ix, Iy, Ex, Ey) - 1 > calculateDistanceNS(Ex, Ey, Fx, Fy)) 
		    	{
		    		//Intersection not on line segment EF
		    		return null;
		    	}
		    }
		    // Each segment check rejects the point if its squared distance to one end, minus 1,
		    // exceeds that segment's squared length; (5,0) above gives 25 - 1 = 24 against 100 for
		    // every end, so it passes.
		    statPoint.setPoint(Ix, Iy);
		    return statPoint;
		}
		
	}
	
	/**
	 * Squared distance with no square root; callers compare it with squared radii or apply
	 * Math.sqrt themselves.
	 */
	public static float calculateDistanceNS(Point a, Point b)
	{
		return (b.getX() - a.getX()) * (b.getX() - a.getX()) + (b.getY() - a.getY()) * (b.getY() - a.getY());
	}
	
	public static float calculateDistanceNS(float x1, float y1, float x2, float y2)
	{
		return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
	}
	
	/**
	 * Squared length of a difference vector.
	 */
	public static float calculateDistanceNS(float difX, float difY)
	{
		return difX * difX + difY * difY;
	}
	
	/**
	 * Calculates the dot product between vector A and vector B.
	 */
	public static double aDotB(double vectAx, double vectAy, double vectBx, double vectBy)
	{
		// Positive when the vectors point within a quarter turn of each other; the bounce methods
		// act only on that sign.
		return (vectAx * vectBx) + (vectAy * vectBy);
	}
	
	/**
	 * Calculates a rough approximation of atan2, in the range -PI to PI
	 * @param coordy y-coord
	 * @param coordx x-coord
	 */
	public static float fastatan2(float coordy, float coordx)
	{
		// Maps the ratio r, which runs from -1 to 1 across each half plane, linearly to an angle:
		// (x, y) = (1, 0) gives r = 1 and 0; (1, 1) gives r = 0 and π/4; (0, 1) gives r = -1 and
		// π/2; and (-1, 0) gives 3π/4 + π/4 = π. Both inputs zero make r 0/0, which is NaN in
		// float arithmetic.
		float coord = 0;
		float abscoordy = Math.abs(coordy);
		if(coordx >= 0)
		{
			float r = (coordx - abscoordy)/(coordx + abscoordy);
	         //if 0 <= x then pi/4 - pi/4 * (x-y)/(x+y)
	         coord = ATAN2_CF1 - ATAN2_CF1 * r;
		}
		else
		{
			float r = (coordx + abscoordy)/(abscoordy - coordx);
	         //if x < 0 then 3pi/4 - pi/4 * (x+y)/(y-x)
	         coord = ATAN2_CF2 - ATAN2_CF1 * r;
		}
        // Working on |y| gives an angle in [0, π], and a negative y mirrors it to the lower half,
        // so y = 0 with a negative x returns π, not -π.
        if(coordy < 0)
        {
        	return -coord;
        }
        return coord;
	}
}
