/*
 * Detects and resolves 2D collisions between moving blocks, circular entities and rays and static
 * lines, rectangles and circles, all as static methods. Each collide overload taking a Shape
 * branches on its runtime type to a pair-specific test. With fix set, that test pushes the moving
 * object out by its penetration depth and passes a surface direction to bounceBlock or
 * bounceEntity, which reflect the part of the velocity heading into that surface. Ray tests
 * instead cut the ray's P2 back to the hit point and record a surface radian. The segment
 * intersection and point projection helpers return one of two shared static Points that later
 * calls overwrite, and most angles come from the fastatan2 approximation rather than Math.atan2.
 */
package com.selnorio.pacball.engine;

public class Logic {
	//constants for fastatan2 function
	public static final float ATAN2_CF0 = ((float)(Math.PI));
	/**
	 * fastatan2 reads CF1 (pi/4) as the slope applied to its ratio and as the base for x >= 0, and
	 * CF2 (3pi/4) as the base for x < 0.
	 */
	public static final float ATAN2_CF1 = ((float)(Math.PI / 4.0));
	public static final float ATAN2_CF2 = ((float)(3 * Math.PI / 4.0));
	public static final float ATAN2_CF3 = ((float)(Math.PI / 12.0));
	public static final float ATAN2_CF4 = ((float)(Math.PI / 2.0));

	//returned points for line collision with circle calculations
	private static Point statPoint = new Point(0, 0);
	/**
	 * statPoint is returned by the calculateIntersect forms and prePoint by linePointPreCollision;
	 * the circle form of calculateIntersect also writes prePoint. Every call overwrites the same
	 * instance, so a returned Point is valid only until the next call into these helpers, and a
	 * caller must copy its coordinates to keep them.
	 */
	private static Point prePoint = new Point(0, 0);

	/*
	 * Linebased collision with block.
	 * The line has a surface that it gives back to the collision function, along with variables telling if the block should be bounced as well
	 * New collisions require:
	 * -(if any)Restrictions on angle blocks can collide with the line at based on P1 and P2
	 * -An alternate method for fixing the collision dependent on how the block hit the line (interior based collision) exterior based can utilize basic fix code
	 * -Implementation into the game logic with fix set to true and then allowing the block to cycle through the line
	 */
	//collision code detecting collision, with a shape object. Need to multiple dispatch so that C based collision can be used on other classes of class Shape.
	public static boolean collide(Block block, Shape shape, boolean fix){
		// Line is routed to fix, where this flag acts as the bounce switch, and Rect goes to the
		// box overlap test; any other Shape reports no collision.
		if (shape instanceof Line) {
			Line target = (Line)shape;
			return fix(block, target, fix);
		} else if(shape instanceof Rect) {
			Rect target = (Rect)shape;
			return collide(block, target, fix);
		} else {
			return false;
		}
	}

	/**
	 * Axis-aligned overlap test from the centre distance. The sum of half extents minus the
	 * absolute centre gap is the overlap depth on each axis, and the boxes intersect only when
	 * both depths are strictly positive, so edges that merely touch do not collide.
	 */
	public static boolean collide(Block blockA, Rect blockB, boolean fix) {
		float differenceX = blockA.centX - blockB.centX;
		float differenceY = blockA.centY - blockB.centY;
		float collideDiffX = (blockA.getHalfWidth() + blockB.getHalfWidth());
		float collideDiffY = (blockA.getHalfHeight() + blockB.getHalfHeight());
		collideDiffX -= Math.abs(differenceX);
		collideDiffY -= Math.abs(differenceY);
		if ((collideDiffX > 0) && (collideDiffY > 0)) {
			if(fix) {
				// Resolves along the axis of least penetration. Example: A at (10,10) and B at
				// (18,12), each with 5 by 5 half extents, give depths 2 on x and 8 on y, so A
				// moves 2 to x = 8, away from B, and bounces off the x surface.
				if (collideDiffX < collideDiffY) {
					if (differenceX < 0) {
						blockA.centX -= collideDiffX;
						// A negative gap puts A on the smaller-x side, so it is pushed toward
						// smaller x and bounced against direction 0 (+x). Side hits use friction
						// 1, which keeps the tangential velocity whole; only top and bottom
						// contacts use the rect's own friction.
						bounceBlock(blockA, 0, 1);
					} else {
						blockA.centX += collideDiffX;
						bounceBlock(blockA, (float)(Math.PI), 1);
					}
				} else {
					// Same rule on y: A on the smaller-y side is moved toward smaller y and
					// bounced against pi/2; otherwise it is bounced against 3pi/2.
					if (differenceY < 0) {
						blockA.centY -= collideDiffY;
						bounceBlock(blockA, (float)(Math.PI / 2.0), blockB.getFriction());
					} else {
						blockA.centY += collideDiffY;
						bounceBlock(blockA, (float)(Math.PI * 3.0 / 2.0), blockB.getFriction());
					}
				}
			}
			return true;
		} else {  
			return false;
		}
	}

	/**
	 * Tests a block against a line segment by intersecting one block edge with it. The edge is
	 * chosen from the line's normal quadrant and from where the block sits relative to the line's
	 * coordinates. A first pass tries the corner pair on the block's left or right, with a
	 * velocity-based fallback, and a second pass tries a bottom or top pair. The first hit returns
	 * true and, when bounce is set, snaps the block to the line and reflects its velocity.
	 */
	public static boolean fix(Block block, Line line, boolean bounce) {
		// Subtracting pi/2 from the approximate angle of the line's width and height turns its
		// direction into a normal in [-3pi/2, pi/2], which selects one of four quadrant branches
		// below. A value exactly on 0, -pi/2, -pi or pi/2 matches no branch in either pass, so
		// such a line always returns false here.
		float radian = fastatan2(line.getHeight(), line.getWidth());
		radian -= (float)(Math.PI / 2.0);
		//the values needed by the collision test
		float interPointX = 0;
		float interPointY = 0;
		float lastPointX = 0;
		float lastPointY = 0;
		float seperationX = 0;
		float seperationY = 0;
		// calculate records whether a branch picked corners. The two corners form the block edge
		// tested against the line, and after a hit the centre is placed at the intersection minus
		// (seperationX, seperationY).
		boolean calculate = false;

		if ((radian > -(float)(Math.PI / 2.0)) && (radian < 0) && (block.getLeft() <= line.getP2().getX())) {
			interPointX = block.getTopLeftX();
			interPointY = block.getTopLeftY();
			lastPointX = block.getBottomLeftX();
			lastPointY = block.getBottomLeftY();
			seperationX = -block.getHalfWidth();
			seperationY = block.getHalfHeight();
			calculate = true;
		} else if ((radian < -(float)(Math.PI / 2.0)) && (radian > -(float)(Math.PI)) && (block.getRight() >= line.centX)) {
			interPointX = block.getTopRightX();
			interPointY = block.getTopRightY();
			lastPointX = block.getBottomRightX();
			lastPointY = block.getBottomRightY();
			seperationX = block.getHalfWidth();
			seperationY = block.getHalfHeight();
			calculate = true;
		} else if ((radian > 0) && (radian < (float)(Math.PI / 2.0)) && (block.getLeft() < line.centX)) {
			interPointX = block.getBottomLeftX();
			interPointY = block.getBottomLeftY();
			lastPointX = block.getTopLeftX();
			lastPointY = block.getTopLeftY();
			seperationX = -block.getHalfWidth();
			seperationY = -block.getHalfHeight();
			calculate = true;
		} else if ((radian < -(float)(Math.PI)) && (radian > -(float)(3.0 * Math.PI / 2.0)) && (block.getRight() > line.getP2().getX())) {
			interPointX = block.getBottomRightX();
			interPointY = block.getBottomRightY();
			lastPointX = block.getTopRightX();
			lastPointY = block.getTopRightY();
			seperationX = block.getHalfWidth();
			seperationY = -block.getHalfHeight();
			calculate = true;
		}

		if(calculate) {
			Point intersect = calculateIntersect(interPointX, interPointY, lastPointX, lastPointY, line.getP1(), line.getP2(), true);
			if(intersect == null) {
				// When the corner edge misses, the block's motion is predicted: lastPoint is
				// advanced by the velocity times getPercent(), and that short path is tested
				// instead, which catches a corner that crosses the line during the move.
				Point pre = new Point((block.getVelocX() * block.getPercent()) + lastPointX, (block.getVelocY() * block.getPercent()) + lastPointY);
				intersect = calculateIntersect(lastPointX, lastPointY, pre.getX(), pre.getY(), line.getP1(), line.getP2(), true);
			}

			if(intersect != null) {
				if(bounce) {
					// Places the centre at the intersection minus the separation offset, then one
					// more unit along radian (its cosine and sine form a unit vector). bounceBlock
					// with the reversed normal then changes only the velocity that heads along
					// radian plus pi.
					block.centX = intersect.getX() - seperationX + (float)(Math.cos(radian));
					block.centY = intersect.getY() - seperationY + (float)(Math.sin(radian));
					bounceBlock(block, radian + (float)(Math.PI), line.getFriction());
				}
				return true;
			}
		}

		calculate = false;

		// Second pass, reached when the first finds no crossing: a bottom or top corner pair is
		// tested, with branch conditions that compare block edges to the line's endpoint
		// coordinates. There is no velocity fallback here, so only an edge that already crosses
		// the segment counts.
		if ((radian > -(float)(Math.PI / 2.0)) && (radian < 0) && (((block.getLeft() >= line.getP1().getX()) && (block.getBottom() <= line.getP2().getY())) || ((block.getTop() >= line.getP1().getY()) && (block.getBottom() <= line.getP2().getY())))) {
			interPointX = block.getBottomRightX();
			interPointY = block.getBottomRightY();
			lastPointX = block.getBottomLeftX();
			lastPointY = block.getBottomLeftY();
			seperationX = -block.getHalfWidth();
			seperationY = block.getHalfHeight();
			calculate = true;
		} else if ((radian > -(float)(Math.PI)) && (radian < -(float)(Math.PI / 2.0)) && (((block.getRight() <= line.getP1().getX()) && (block.getBottom() <= line.getP2().getY())) || ((block.getTop() >= line.getP1().getY()) && (block.getBottom() <= line.getP2().getY())))) {
			interPointX = block.getBottomLeftX();
			interPointY = block.getBottomLeftY();
			lastPointX = block.getBottomRightX();
			lastPointY = block.getBottomRightY();
			seperationX = block.getHalfWidth();
			seperationY = block.getHalfHeight();
			calculate = true;
		} else if ((radian > 0) && (radian < (float)(Math.PI / 2.0)) && ((block.getTop() < line.getP2().getY()) && (block.getLeft() >= line.getP2().getX()))) {
			interPointX = block.getTopRightX();
			interPointY = block.getTopRightY();
			lastPointX = block.getTopLeftX();
			lastPointY = block.getTopLeftY();
			seperationX = -block.getHalfWidth();
			seperationY = -block.getHalfHeight();
			calculate = true;
		} else if ((radian < -(float)(Math.PI)) && (radian > -(float)(3.0 * Math.PI / 2.0)) && ((block.getRight() <= line.getP1().getX()) && (block.getTop() < line.getP1().getY()))) {
			interPointX = block.getTopLeftX();
			interPointY = block.getTopLeftY();
			lastPointX = block.getTopRightX();
			lastPointY = block.getTopRightY();
			seperationX = block.getHalfWidth();
			seperationY = -block.getHalfHeight();
			calculate = true;
		}

		if(calculate) {
			Point intersect = calculateIntersect(interPointX, interPointY, lastPointX, lastPointY, line.getP1(), line.getP2(), true);

			if(intersect != null) {
				if(bounce) {
					block.centX = intersect.getX() - seperationX + (float)(Math.cos(radian));
					block.centY = intersect.getY() - seperationY + (float)(Math.sin(radian));
					bounceBlock(block, radian + (float)(Math.PI), line.getFriction());
				}
				return true;
			}
		}


		// Reached when neither pass finds a crossing, including every normal that sits on a branch
		// boundary.
		return false;
	}

	/*
	 * circle/entity based collision, with a shape object. Need to multiple dispatch so that C based collision can be used on other classes of class Shape.
	 * Entities need to be able to collide with both rects and entities.
	 */

	public static boolean collide(Entity circle, Shape body, boolean fix)
	{
		// Tries Rect, then Entity, then Circle, and the first match picks the overload. Only the
		// Entity path moves the second body as well; any other Shape reports no collision.
		if(body instanceof Rect) {
			Rect rect = (Rect)body;
			return Logic.collide(circle, rect, fix);
		} else if(body instanceof Entity) {
			Entity object = (Entity)body;
			return Logic.collide(circle, object, fix);
		} else if(body instanceof Circle) {
			Circle object = (Circle)body;
			return Logic.collide(circle, object, fix);
		} else {
			return false;
		}
	}

	/**
	 * Circle against an axis-aligned rect. When the centre lies within the rect's x span or its y
	 * span, the rect is inflated by the radius and treated as a box overlap; otherwise the centre
	 * is beside a corner, and the nearest vertex is tested as a point.
	 */
	public static boolean collide(Entity circle, Rect rect, boolean fix) {    
		boolean collideValue = false;
		if((circle.getCentX() >= rect.getLeft() && circle.getCentX() <= rect.getRight()) ||
				(circle.getCentY() >= rect.getTop() && circle.getCentY() <= rect.getBottom())) {
			//check if the shape passes through

			float collideRad = (rect.getHalfWidth() + circle.getRadius());
			float colis = Math.abs(rect.getCentX() - circle.getCentX());
			// x penetration is the inflated half width minus the centre gap. The push direction is
			// 0 (+x), or pi when the circle sits left of the rect's centre, so the push on x
			// points away from the rect.
			if(colis < collideRad) {
				float smallerRad = collideRad - colis;
				float radian = 0;

				if(circle.getCentX() < rect.getCentX()) {
					radian += Math.PI;
				}

				collideRad = (rect.getHalfHeight() + circle.getRadius());
				colis = Math.abs(rect.getCentY() - circle.getCentY());

				if(colis < collideRad) {
					// Switches to the y axis only when its penetration is smaller, giving the
					// least-penetration push; pi/2 becomes 3pi/2 when the circle is on the
					// smaller-y side. A collision needs overlap on both axes.
					if((collideRad - colis) < smallerRad) {
						smallerRad = collideRad - colis;
						radian = (float)(Math.PI / 2.0);
						if(circle.getCentY() < rect.getCentY()) {
							radian += Math.PI;
						}
					}


					if(fix) {
						// Moves the circle smallerRad along radian, out of the rect, then bounces
						// it against the reversed direction with friction 1, which changes only
						// velocity heading into the rect.
						circle.addCenter((float)Math.cos(radian) * smallerRad, (float)Math.sin(radian) * smallerRad);
						bounceEntity(circle, radian + (float)(Math.PI), 1);
					}
					collideValue = true;

				}
			} 
		} else {   
			float xVertex = 0;
			float yVertex = 0;

			// Corner region: the centre is outside both spans, so the nearest vertex is the rect
			// corner on the circle's side in x and in y. Example: a rect spanning 0..10 on both
			// axes and a circle at (13,14) with radius 6 pick vertex (10,10); the distance 5 is
			// under 6, so the circle is pushed 1 unit along the vertex-to-centre direction.
			if(circle.getCentX() < rect.getLeft()) {
				xVertex = rect.getLeft();
			} else {
				xVertex = rect.getRight();
			}
			if(circle.getCentY() < rect.getTop()) {
				yVertex = rect.getTop();
			} else {
				yVertex = rect.getBottom();
			}

			float collideRad = circle.getRadius();
			float colis = (float)(Math.sqrt(calculateDistanceNS(xVertex, yVertex, circle.getCentX(), circle.getCentY())));

			if(colis < collideRad) {
				float smallerRad = collideRad - colis;
				// The push runs from the vertex toward the centre. Its angle comes from fastatan2,
				// so it matches the true angle only at multiples of pi/4.
				float radian = fastatan2(circle.getCentY() - yVertex, circle.getCentX() - xVertex); //fastatan2

				if(fix) {
					circle.addCenter((float)Math.cos(radian) * smallerRad, (float)Math.sin(radian) * smallerRad);
					bounceEntity(circle, radian + (float)(Math.PI), 1);
				}
				collideValue = true;
			}
		}
		return collideValue;
	}

	/**
	 * Two movable circles overlap when the centre distance is below the sum of their radii. The
	 * overlap is split evenly: A moves half along the B-to-A direction and B half the opposite
	 * way, and each bounces with friction 0.5 only if it is moving toward the other. Example:
	 * radii 5 and 5 with centres 8 apart give an overlap of 2, so each moves 1.
	 */
	public static boolean collide(Entity circleA, Entity circleB, boolean fix) {
		float collideRad = circleA.getRadius() + circleB.getRadius();
		float colis = (float)(Math.sqrt(calculateDistanceNS(circleA.getCentX(), circleA.getCentY(), circleB.getCentX(), circleB.getCentY())));

		if(colis < collideRad) {
			if(fix) {

				float smallerRad = (collideRad - colis) / 2.0f;
				float radian = fastatan2(circleA.getCentY() - circleB.getCentY(), circleA.getCentX() - circleB.getCentX());

				circleA.addCenter((float)Math.cos(radian) * smallerRad, (float)Math.sin(radian) * smallerRad);
				bounceEntity(circleA, radian + (float)(Math.PI), 0.5f);

				circleB.addCenter((float)Math.cos(radian + (float)Math.PI) * smallerRad, (float)Math.sin(radian + (float)Math.PI) * smallerRad);
				bounceEntity(circleB, radian, 0.5f);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Entity against a fixed Circle: the entity takes the whole overlap, pushed away from the
	 * circle's centre, and bounces with friction 1, while the circle is not moved.
	 */
	public static boolean collide(Entity circle, Circle object, boolean fix) {
		float collideRad = circle.getRadius() + object.getRadius();
		float colis = (float)(Math.sqrt(calculateDistanceNS(circle.getCentX(), circle.getCentY(), object.getCentX(), object.getCentY())));

		if(colis < collideRad) {
			if(fix) {
				float smallerRad = collideRad - colis;
				float radian = fastatan2(circle.getCentY() - object.getCentY(), circle.getCentX() - object.getCentX());

				circle.addCenter((float)Math.cos(radian) * smallerRad, (float)Math.sin(radian) * smallerRad);
				bounceEntity(circle, radian + (float)(Math.PI), 1.0f);
			}
			return true;
		} else {
			return false;
		}
	}

	/*method dispatch routines needed
	 * ray to line													done
	 * ray to rect													done
	 * ray to circle												done
	 *
	 */

	public static boolean collide(Ray ray, Shape shape, boolean fix) {
		// Ray dispatch by runtime type: Line, Rect or Circle; other shapes report no hit.
		if(shape instanceof Line) {
			Line object = (Line)shape;
			return collide(ray, object, fix);
		} else if(shape instanceof Rect) {
			Rect object = (Rect)shape;
			return collide(ray, object, fix);
		} else if(shape instanceof Circle) {
			Circle object = (Circle)shape;
			return collide(ray, object, fix);
		} else {
			return false;
		}
	}

	/**
	 * Tests the ray's latest step, from lastP to P2, against the segment. On a hit, P2 is moved to
	 * the intersection, which shortens the ray, and the surface radian is set to the line's radian
	 * plus pi/2. The intersection is the shared statPoint, so its coordinates are copied into P2
	 * at once.
	 */
	public static boolean collide(Ray ray, Line line, boolean fix) {
		Point collision = Logic.calculateIntersect(ray.getLastP(), ray.getP2(), line.getP1(), line.getP2(), true);
		if(collision != null) {
			ray.getP2().setPoint(collision.getX(), collision.getY());
			ray.setSurfaceRadian(line.getRadian() + ((float) Math.PI / 2.0f)); //does not yet account for the side of the last point
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Hit test for the ray step against a rect. A lastP already inside the rect collapses P2 onto
	 * lastP with surface pi/2. Otherwise at most one vertical side is tested, chosen by whether
	 * lastP is left or right of the rect. Only if that misses is at most one horizontal side
	 * tested, chosen by lastP's y; a lastP within a span skips that pair of sides.
	 */
	public static boolean collide(Ray ray, Rect rect, boolean fix) {
		Point collision = null;
		float collideValue = 0;

		if(rect.checkPointInBounds(ray.getLastP())) {
			collideValue = (float)(Math.PI / 2.0);
			ray.getP2().setPoint(ray.getLastP().getX(), ray.getLastP().getY());
			ray.setSurfaceRadian(collideValue);
			return true;
		} else {
			if(ray.getLastP().getX() <= rect.centX-rect.getHalfWidth()) { // left testing
				collision = calculateIntersect(ray.getLastP(), ray.getP2(), rect.getBottomLeftX(), rect.getBottomLeftY(), rect.getTopLeftX(), rect.getTopLeftY(), true);
				// Surface radians used here: left side 0, right side pi, top pi/2, bottom -pi/2.
				collideValue = 0;
			} else if(ray.getLastP().getX() >= rect.centX+rect.getHalfWidth()) { //right testing
				collision = calculateIntersect(ray.getLastP(), ray.getP2(), rect.getBottomRightX(), rect.getBottomRightY(), rect.getTopRightX(), rect.getTopRightY(), true);
				collideValue = (float)(Math.PI);
			}

			if(collision != null) {
				ray.getP2().setPoint(collision.getX(), collision.getY());
				ray.setSurfaceRadian(collideValue);
				return true;
			} else {
				if(ray.getLastP().getY() <= rect.centY-rect.getHalfHeight()) { //top testing
					collision = calculateIntersect(ray.getLastP(), ray.getP2(), rect.getTopLeftX(), rect.getTopLeftY(), rect.getTopRightX(), rect.getTopRightY(), true);
					collideValue = (float)(Math.PI / 2.0);
				} else if(ray.getLastP().getY() >= rect.centY+rect.getHalfHeight()) { //bottom testing
					collision = calculateIntersect(ray.getLastP(), ray.getP2(), rect.getBottomLeftX(), rect.getBottomLeftY(), rect.getBottomRightX(), rect.getBottomRightY(), true);
					collideValue = -(float)(Math.PI / 2.0);
				}
				if(collision != null) {
					ray.getP2().setPoint(collision.getX(), collision.getY());
					ray.setSurfaceRadian(collideValue);
					return true;
				}
				return false;
			}
		}
	}

	/**
	 * Same side-by-side scheme as the Rect test, except that the thresholds are the centre plus or
	 * minus the radius and the tested segments run between the circle's corner getters, so hits
	 * come from straight segments between those corners.
	 */
	public static boolean collide(Ray ray, Circle circle, boolean fix) {
		Point collision = null;
		float collideValue = 0;

		if(circle.checkPointInBounds(ray.getLastP().getX(), ray.getLastP().getY())) {
			collideValue = (float)(Math.PI / 2.0);
			ray.getP2().setPoint(ray.getLastP().getX(), ray.getLastP().getY());
			ray.setSurfaceRadian(collideValue);
			return true;
		} else {
			if(ray.getLastP().getX() <= circle.centX-circle.getRadius()) { // left testing
				collision = calculateIntersect(ray.getLastP(), ray.getP2(), circle.getBottomLeftX(), circle.getBottomLeftY(), circle.getTopLeftX(), circle.getTopLeftY(), true);
				collideValue = 0;
			} else if(ray.getLastP().getX() >= circle.centX+circle.getRadius()) { //right testing
				collision = calculateIntersect(ray.getLastP(), ray.getP2(), circle.getBottomRightX(), circle.getBottomRightY(), circle.getTopRightX(), circle.getTopRightY(), true);
				collideValue = (float)(Math.PI);
			}

			if(collision != null) {
				ray.getP2().setPoint(collision.getX(), collision.getY());
				ray.setSurfaceRadian(collideValue);
				return true;
			} else {
				if(ray.getLastP().getY() <= circle.centY-circle.getRadius()) { //top testing
					collision = calculateIntersect(ray.getLastP(), ray.getP2(), circle.getTopLeftX(), circle.getTopLeftY(), circle.getTopRightX(), circle.getTopRightY(), true);
					collideValue = (float)(Math.PI / 2.0);
				} else if(ray.getLastP().getY() >= circle.centY+circle.getRadius()) { //bottom testing
					collision = calculateIntersect(ray.getLastP(), ray.getP2(), circle.getBottomLeftX(), circle.getBottomLeftY(), circle.getBottomRightX(), circle.getBottomRightY(), true);
					collideValue = -(float)(Math.PI / 2.0);
				}
				if(collision != null) {
					ray.getP2().setPoint(collision.getX(), collision.getY());
					ray.setSurfaceRadian(collideValue);
					return true;
				}
				return false;
			}
		}
	}

	/*
	 * 1. determine the vector along the bounce of the surface we hit
	 * (a dot b) / b^2 (this gives the scaler value of the vector a is mapped to when it is mapped onto vector b)
	 * 2. determine the scaler value of our original vector along the bounce vector
	 * 3. multiply our friction by the bounce scaler to get a friction vector scaler
	 */
	public static boolean bounceBlock(Block block, float radian, float fric) {
		// Reflects the velocity off a surface whose inward direction is radian. Nothing changes,
		// and false is returned, unless the velocity has a positive component along that
		// direction. Otherwise the normal part is reversed and scaled by the block's bounce
		// factor, and the tangential part (along radian plus 3pi/2) is scaled by fric.
		double bouncX = Math.cos(radian);
		double bouncY = Math.sin(radian);
		if(aDotB(block.getVelocX(), block.getVelocY(), bouncX, bouncY) > 0) {
			double radBoun = (float)Math.PI + radian;
			double radFric = radBoun + (float)(Math.PI / 2.0);
			double fricX = Math.cos(radFric);
			double fricY = Math.sin(radFric);

			// Example: radian 0, velocity (4,3), fric 1 and bounce 0.5 give a normal part of 4 and
			// tangent (0,-1), so friction is -3, bounce is 2 and the new velocity is (-2,3).
			double friction = aDotB(block.getVelocX(), block.getVelocY(), fricX, fricY) * fric;
			double bounce = Math.abs(aDotB(block.getVelocX(), block.getVelocY(), bouncX, bouncY)) * block.getBounce();

			block.setVelocX((float)((Math.cos(radFric) * friction) + (Math.cos(radBoun) * bounce)));
			block.setVelocY((float)((Math.sin(radFric) * friction) + (Math.sin(radBoun) * bounce)));
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Bounces this entity against another with a certain friction value
	 */
	public static boolean bounceEntity(Entity cir, float radian, float fric) {
		// Same reflection as bounceBlock, using the entity's bounce factor, after which checkTouch
		// receives the velocity from before the bounce.
		double bouncX = Math.cos(radian);
		double bouncY = Math.sin(radian);
		if(aDotB(cir.getVelocX(), cir.getVelocY(), bouncX, bouncY) > 0) {
			double radBoun = (float)Math.PI + radian;
			double radFric = radBoun + (float)(Math.PI / 2.0);

			double fricX = Math.cos(radFric);
			double fricY = Math.sin(radFric);

			// The pre-bounce velocity is saved because the setters below replace it before
			// checkTouch runs.
			float oldVelocX = cir.getVelocX();
			float oldVelocY = cir.getVelocY();

			//obtain both bounce scaler and friction scaler
			double friction = aDotB(cir.getVelocX(), cir.getVelocY(), fricX, fricY) * fric;
			double bounce = Math.abs(aDotB(cir.getVelocX(), cir.getVelocY(), bouncX, bouncY)) * cir.getBounce();

			//update the bounce and friction vector scalers.
			cir.setVelocX((float)((Math.cos(radFric) * friction) + (Math.cos(radBoun) * bounce)));
			cir.setVelocY((float)((Math.sin(radFric) * friction) + (Math.sin(radBoun) * bounce)));
			cir.checkTouch(oldVelocX, oldVelocY);
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Points and line based methods
	 */

	/*
	 * point = proposed point on line, onLine turns on/off points on line and line end based collisiopn
	 */
	public static Point linePointPreCollision(float x1, float y1, float x2, float y2, float px, float py, boolean onLine) {
		// Projects (px,py) onto the line through the endpoints by intersecting that line with the
		// perpendicular through the point. b is the line's slope, b1 its intercept, m1 the
		// perpendicular slope and b2 that perpendicular's intercept. Example: endpoints (0,0) and
		// (10,10) with the point (0,10) give slope 1, perpendicular slope -1 and foot (5,5).
		float x = 0;
		float y = 0;
		float b  = (y2-y1)/(x2-x1);
		float b1 = y1 - (b*x1);
		float m1 = -(x2-x1)/(y2-y1);
		float b2 = py - (m1*px);

		// Float division by zero does not throw, so for vertical or horizontal lines this formula
		// yields infinite or NaN values that the branches below replace.
		x = (b2-b1) / (b-m1);
		y = (b*x)+b1;

		if(x1 == x2) { //if the line is directly vertical, just return a point with the correct y value
			x = x1;
			y = py;
			// With onLine false, the unclamped foot on the infinite line is returned.
			if(!onLine) {
				prePoint.setPoint(x, y);
				return prePoint;
			}
			// With onLine set, a foot beyond both endpoints is clamped to the nearer endpoint, and
			// a foot between them is kept.
			if(y > y1 && y >y2) { //if the point is not in between the line endpoints
				if(y1 > y2) {
					x = x1;
					y = y1;
				} else {
					x = x2;
					y = y2;
				}
			} else if(y < y1 && y < y2) {
				if(y1 < y2) {
					x = x1;
					y = y1;
				} else {
					x = x2;
					y = y2;
				}
			}
		} else if(y1 == y2) { //same for horizontal
			x = px;
			y = y1;
			if(!onLine) {
				prePoint.setPoint(x, y);
				return prePoint;
			}
			if(x > x1 && x > x2) {
				if(x1>x2) {
					x = x1;
					y = y1;
				} else {
					x = x2;
					y = y2;
				}
			} else if(x < x1 && x < x2) {
				if(x1 < x2) {
					x = x1;
					y = y1;
				} else {
					x = x2;
					y = y2;
				}
			}
		} else {
			if(!onLine) {
				prePoint.setPoint(x, y);
				return prePoint;
			}
			// On a sloped line, comparing y alone orders points along the line because the slope
			// is nonzero.
			if(y > y1 && y > y2) { //if the point is not in between the line endpoints
				if(y1 > y2) {
					x = x1;
					y = y1;
				} else {
					x = x2;
					y = y2;
				}
			} else if(y < y1 && y < y2) {
				if(y1 < y2) {
					x = x1;
					y = y1;
				} else {
					x = x2;
					y = y2;
				}
			}                                                                                  
		}

		// The result is held in the shared prePoint.
		prePoint.setPoint(x, y);
		return prePoint;                                                                   
	}

	/**
	 * Circle against segment. The clamped nearest point on the segment decides a hit, by a squared
	 * distance below the squared radius. On a hit, the half chord sqrt(r^2 - d^2) is stepped from
	 * the unclamped foot toward P1, giving the crossing on P1's side, which is returned in
	 * statPoint. prePoint receives the circle's centre reflected through that crossing.
	 */
	public static Point calculateIntersect(Line line, float cirX, float cirY, float cirRad) {
		Point pre = Logic.linePointPreCollision(line.getP1().getX(), line.getP1().getY(), line.getP2().getX(), line.getP2().getY(), cirX, cirY, true);
		float prePoiDis = Logic.calculateDistanceNS(cirX, cirY, pre.getX(), pre.getY());
		float radMin = cirRad * cirRad;
		if(prePoiDis < radMin) {
			// pre and prePoi are the same shared prePoint, so this second call replaces pre, which
			// is not read after it.
			Point prePoi = Logic.linePointPreCollision(line.getP1().getX(), line.getP1().getY(), line.getP2().getX(), line.getP2().getY(), cirX, cirY, false);
			prePoiDis = Logic.calculateDistanceNS(cirX, cirY, prePoi.getX(), prePoi.getY()); 

			float intDis = (float)Math.sqrt(radMin - prePoiDis);
			float dx = line.getP1().getX() - prePoi.getX();
			float dy = line.getP1().getY() - prePoi.getY();
			float length = (float)Math.sqrt(dx*dx + dy*dy);
			dx = dx/length;
			dy = dy/length;

			// Example: segment (0,0)-(10,0) and a circle at (5,3) with radius 5 give foot (5,0),
			// d^2 = 9, half chord 4 and crossing (1,0), and prePoint becomes (-3,-3).
			float intX = prePoi.getX() + dx*intDis;
			float intY = prePoi.getY() + dy*intDis;

			dx = intX - cirX;
			dy = intY - cirY;

			statPoint.setPoint(intX, intY);
			prePoint.setPoint(intX + dx, intY + dy);
			return statPoint;
		} else {
			return null;
		}
	}


	/**
	 * Convenience overloads that unpack Points into the all-float form below.
	 */
	public static Point calculateIntersect(Point a, Point b, Point e, Point f, boolean segment) {
		return calculateIntersect(a.getX(), a.getY(), b.getX(), b.getY(), e.getX(), e.getY(), f.getX(), f.getY(), segment);
	}
	public static Point calculateIntersect(float ax, float ay, float bx, float by, Point e, Point f, boolean segment) {
		return calculateIntersect(ax, ay, bx, by, e.getX(), e.getY(), f.getX(), f.getY(), segment);
	}
	public static Point calculateIntersect(Point a, Point b, float ex, float ey, float fx, float fy, boolean segment) {
		return calculateIntersect(a.getX(), a.getY(), b.getX(), b.getY(), ex, ey, fx, fy, segment);
	}
	//calculate the intersection point of a segment with a segment
	public static Point calculateIntersect(float ax, float ay, float bx, float by, float ex, float ey, float fx, float fy, boolean segment) {
		// Writes each segment's line as a*x + b*y + c = 0. denom is the cross product of the two
		// directions; it is zero for parallel or collinear lines and for a zero-length segment,
		// and all of these yield null.
		double a1 = by - ay;
		double b1 = ax - bx;
		double c1 = bx*ay - ax*by;
		double a2 = fy - ey;
		double b2 = ex - fx;
		double c2 = fx*ey - ex*fy;
		double denom = (a1*b2 - a2*b1);

		if (denom == 0) {
			return null; //there is no intersect point
		} else {
			// Cramer's rule gives the crossing, rounded to whole units (Math.round of a double
			// returns a long, widened to float). Example: (0,0)-(10,0) against (5,-5)-(5,5) gives
			// denom 100 and the point (5,0).
			float intX = Math.round((b1*c2 - b2*c1)/denom);
			float intY = Math.round((a2*c1 - a1*c2)/denom);

			if(segment) {
				// Segment check without square roots: a point on the line lies within a segment
				// when its squared distance to each endpoint is at most the squared length. The
				// minus 1 gives slack for the rounding above, and both segments must pass.
				if((calculateDistanceNS(intX, intY, bx, by)-1) > calculateDistanceNS(ax,ay,bx,by)) {
					return null;
				}
				if((calculateDistanceNS(intX, intY, ax, ay)-1) > calculateDistanceNS(ax,ay,bx,by)) {
					return null;
				}
				if((calculateDistanceNS(intX, intY, fx, fy)-1) > calculateDistanceNS(ex,ey,fx,fy)) {
					return null;
				}
				if((calculateDistanceNS(intX, intY, ex, ey)-1) > calculateDistanceNS(ex,ey,fx,fy)) {
					return null;
				}
			}
			// The shared statPoint is returned, so the caller must read it before the next
			// intersection call.
			statPoint.setPoint(intX, intY);
			return statPoint;
		}
	}
	/*
	 * 
	 * Basic math functions start here
	 * 
	 */

	//float calculation of the distance between two points
	public static float calculateDistanceNS(Point a, Point b) {
		// Returns the squared distance; callers compare it with squared radii or take Math.sqrt
		// themselves.
		return (b.getX() - a.getX())*(b.getX() - a.getX()) + (b.getY() - a.getY())*(b.getY() - a.getY());
	}
	//same as above but cleaner.
	public static float calculateDistanceNS(float x1, float y1, float x2, float y2) {
		return (x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1);
	}

	//for reducing computation if the difference of two points is already obtained
	public static float calculateDistanceNS(float dx, float dy) {
		return (dx)*(dx) + (dy)*(dy);
	}

	//basic vector dot product
	public static double aDotB(double aWidth, double aHeight, double bWidth, double bHeight) {
		// Used by the bounce methods to split a velocity into its parts along the normal and the
		// tangent.
		return (aWidth*bWidth + aHeight*bHeight);
	}

	/*
	 * Very fast atan2f approximation. Keep in mind that the returned value is not the actual radian
	 * of a point. It is more of a relationship value. Use alternative methods if our true radian is required.
	 */
	public static float fastatan2(float y, float x)
	{
		// Piecewise-linear atan2. For x >= 0, the ratio r = (x-|y|)/(x+|y|) runs from 1 on the +x
		// axis to -1 on the y axis and maps linearly onto 0..pi/2; for x < 0, a similar ratio maps
		// onto pi/2..pi. The sign of y sets the sign of the result, giving [-pi, pi], exact at
		// multiples of pi/4. Example: fastatan2(1, 2) gives r = 1/3 and about 0.524, where atan2
		// gives about 0.464.
		float angle;
		float absY = Math.abs(y);
		if (x >= 0) {
			float r = (x - absY) / (x + absY);
			angle = ATAN2_CF1 - ATAN2_CF1 * r;
		} else {
			float r = (x + absY) / (absY - x);
			angle = ATAN2_CF2 - ATAN2_CF1 * r;
		}
		if (y < 0)
			return (-angle);
		else
			return angle;
	}

}
