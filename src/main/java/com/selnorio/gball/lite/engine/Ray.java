package com.selnorio.gball.lite.engine;

import javax.microedition.khronos.opengles.GL10;

public class Ray extends Line
{
	protected float velocMagn, velocRadn;
	protected float velocX = 0.0F, velocY = 0.0F;
	protected float percent = 0.0F;
	
	protected Point lastP = new Point(0.0F,0.0F);
	
	protected boolean destroy = false;
	protected boolean dieOnImpact = true;
	protected boolean outsideMap = false;
	protected Shape justHit = null;
	protected float surfaceRadian = 0.0F;
	
	protected Shape creator; //shape who created the ray
	
	/**
	 * 
	 * @param t Line type
	 * @param x1 Starting X
	 * @param y1 Starting Y
	 * @param x2 Ending X
	 * @param y2 Ending Y
	 * @param m Map
	 * @param c Shape that created the ray
	 */
	public Ray(int t, float x1, float y1, float x2, float y2, Map m, Shape c)
	{
		super(t,x1,y1,x2,y2,m);
		lastP.setPoint(x1, y1);
		creator = c;
	}
	
	/**
	 * 
	 * @param x1 New beginning X
	 * @param y1 New beginning Y
	 * @param x2 New ending X
	 * @param y2 New ending Y
	 * @param vX X velocity (velocType true) or magnitude of velocity (velocType false)
	 * @param vY Y velocity (velocType true) or angle of velocity in radians (velocType false)
	 * @param velocType Boolean flag, should the function use the 2 parameters of velocity as an x and y component
	 */
	public void newRay(float x1, float y1, float x2, float y2, float vX, float vY, boolean velocType)
	{
		centX = x1;
		centY = y1;
		lastP.setPoint(x1,y1);
		p2.setPoint(x2,y2);
		
		if(velocType)
		{
			velocX = vX;
			velocY = vY;
			velocRadn = (float)Math.atan2(vY, vX);
		}
		else
		{
			// In this form velocity is magnitude and angle. Example: 10 at PI/2 gives (0, 10).
			velocMagn = vX;
			velocRadn = vY;
			velocX = velocMagn*(float)Math.cos(velocRadn);
			velocY = velocMagn*(float)Math.sin(velocRadn);
		}
		
		reset();
		justHit = null;
		destroy = false;
	}
	
	public void reset()
	{
		// width and height are the vector from tail to head.
		width = p2.getX()-centX;
		height = p2.getY()-centY;
	}
	
	public void advance(int eT, float perc)
	{
		percent = perc;
		
		move();
		
		checkMapCollision(true, false);
		
		checkMapBounds();
		setInMap();
	}
	
	/**
	 * The segment moves forward: the tail takes the old head and the head moves by
	 * velocity*percent. lastP keeps the old tail for later checks.
	 */
	protected void move()
	{
		//move line
		lastP.setPoint(centX, centY);
		centX = p2.getX();
		centY = p2.getY();
		p2.addX(velocX*percent);
		p2.addY(velocY*percent);
	}
	
	protected boolean checkMapCollision(boolean fix, boolean justCheck)
	{
		boolean collided = false;
		
		Shape tempList[];
		
		for(int i=0, gridListLength = gridCount;i<gridListLength;i++) //column
		{
			tempList = map.getCellShapes(gridX[i], gridY[i]);
			if(tempList != null)
			{
				//collide point with all shapes in cells
				for(int z=0, Length=tempList.length;z<Length;z++) //row
				{
					if(tempList[z] != null)
					{
						// Skips the shape that made the ray and the shape it hit last, so it
						// cannot hit its shooter or hit the same shape twice in a row.
						if(creator != tempList[z] && justHit != tempList[z] && collideWith(tempList[z].type) && Logic.collide(this, tempList[z], fix))
						{
							collided = true;
							justHit = tempList[z];
							
							//push line back
							p2.addX((float)Math.cos(velocRadn-Math.PI)*0.4F);
							p2.addY((float)Math.sin(velocRadn-Math.PI)*0.4F);
							
							if(dieOnImpact)
								destroy = true;
						}
					}
				}
			}
		}
		
		return collided;
	}
	
	public void checkMapBounds()
	{
		if(centX < 0.0F || centX > map.getCellWidth()*map.getMapWidth() || centY < 0.0F
				|| centY > map.getCellHeight()*map.getMapHeight())
		{
			// outsideMap tells a ray that left the map apart from one destroyed by a hit.
			destroy = true;
			outsideMap = true;
		}
	}

	/**
	 * 
	 * @param gl The OpenGL instance
	 * @param sX X scroll amount
	 * @param sY Y scroll amount
	 * @param wW Map Width
	 * @param wH Map Height
	 * @param scale Scale amount
	 * @param dID Draw ID (for checking if in draw loop already)
	 */
	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID)
	{
		if(this.drawID != dID)
		{	
			this.drawID = dID;
			
			// The line is a plain yellow two-vertex GL_LINES draw, so texturing is off and turned
			// back on afterwards.
			gl.glDisable(GL10.GL_TEXTURE_2D);
			
			//save modelview matrix
			gl.glPushMatrix();
			
			gl.glTranslatef((centX+sX)*scale, (centY+sY)*scale, 1.0f);
			
			//scale camera
			if(scale != 1.0F) gl.glScalef(scale, scale, scale);
			
			gl.glColor4f(1.0F, 1.0F, 0.0F, 1.0F);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glDrawArrays(GL10.GL_LINES, 0, 2);
			
			//restore previous matrix
			gl.glPopMatrix();
			
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
	}
	
	public float getVelocX() { return velocX; }
	public float getVelocY() { return velocY; }
	public Point getLastP()  { return lastP;      }
	public float getRadian() { return velocRadn;  }
	public boolean getDestroy() { return this.destroy; }
	public float getVelocMagn() { return velocMagn; }
	public Shape getJustHit() { return justHit; }
	
	public void addVelocX(float amnt) { velocX += amnt; }
	public void addVelocY(float amnt) { velocY += amnt; }
	public void setSurfaceRadian(float sR) { surfaceRadian = sR; }
	
	public void setVeloc(float vX, float vY)
	{
		velocX = vX;
		velocY = vY;
	}
}
