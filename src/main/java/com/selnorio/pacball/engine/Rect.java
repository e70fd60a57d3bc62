package com.selnorio.pacball.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Rect extends Shape
{
	protected float halfWidth = 0.0F, halfHeight = 0.0F;
	
	/**
	 * setInMap fills these fixed arrays, so a rect must span at most 10 cells, e.g. 2 by 5. More
	 * cells overflow the arrays.
	 */
	protected int gridX[] = new int[10], gridY[] = new int[10];
	protected int gridCount = 0;
	
	protected float vertices[];
	protected FloatBuffer vertexBuffer;
	
	protected byte indices[];
	protected ByteBuffer indexBuffer;
	
	/**
	 * 
	 * @param t Shape type
	 * @param cX Center X
	 * @param cY Center Y
	 * @param hW Half Width
	 * @param hH Half Height
	 * @param m Map
	 */
	public Rect(int t, float cX, float cY, float hW, float hH, Map m)
	{
		super(t,cX,cY,m);
		halfWidth = hW;
		halfHeight = hH;
		
		//vertices of a rectangle. These coords will translate based on centerX/centerY with the GL transformation matrix
		vertices = new float[8];
		// Offsets from the center. drawColor translates to the center, so the buffer holds for any
		// position.
		vertices[0] = -hW; vertices[1] = -hH; //top-left
		vertices[2] = hW;  vertices[3] = -hH; //top-right
		vertices[4] = -hW; vertices[5] = hH;  //bottom-left
		vertices[6] = hW;  vertices[7] = hH;  //bottom-right
		
		// GL reads this buffer directly, so it must be direct and in native byte order.
		vertexBuffer = ByteBuffer.allocateDirect(vertices.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer(); //4 bytes per float
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		//order OpenGL should draw vertices
		indices = new byte[6];
		// Two triangles share the 1-2 diagonal and together cover the rectangle.
		indices[0] = 0; indices[1] = 1; indices[2] = 2;
		indices[3] = 3; indices[4] = 2; indices[5] = 1;
		
		indexBuffer = ByteBuffer.allocateDirect(indices.length);
		indexBuffer.put(indices);
		indexBuffer.position(0);
	}
	
	public boolean checkPointInBounds(float x, float y)
	{
		// Edges count as inside.
		if(x >= centX-halfWidth && x <= centX+halfWidth && y >= centY-halfHeight &&
		   y <= centY+halfHeight)
		{
			return true;
		}
		return false;
	}
	
	public boolean checkPointInBounds(Point point)
	{
		if(point.getX() >= centX-halfWidth && point.getX() <= centX+halfWidth &&
		   point.getY() >= centY-halfHeight && point.getY() <= centY+halfHeight)
		{
			return true;
		}
		return false;
	}
	
	public void removeFromMap()
	{
		for(int i=0, length = gridCount;i<length;i++)
		{
			map.removeCellShape(gridX[i], gridY[i], this, layer);
		}
	}
	
	public void setInMap()
	{	
		// Clears the cells from the last placement first, using the old gridCount, so the map
		// keeps no stale entries.
		removeFromMap();
		
		// The int cast truncates toward zero. An edge at -0.5 cells falls in cell 0, one at -1.5
		// in cell -1.
		int leftMost = 	(int)((centX-halfWidth) / map.getCellWidth()),
		  rightMost = 	(int)((centX+halfWidth) / map.getCellWidth()),
			topMost = 	(int)((centY-halfHeight) / map.getCellHeight()),
			botMost = 	(int)((centY+halfHeight) / map.getCellHeight());
		
		int indexX,indexY, count=0;
		for(indexX = leftMost;indexX<=rightMost;indexX++) //column
		{
			for(indexY=topMost;indexY<=botMost;indexY++) //row
			{
				gridX[count] = indexX;
				gridY[count] = indexY;
				
				count++;
				
				map.setCellShape(indexX, indexY, this, layer);
			}
		}
		gridCount = count;
	}
	
	public void setInMapOnce()
	{
		removeFromMap();
		
		int leftMost = 	(int)((centX-halfWidth) / map.getCellWidth()),
		  rightMost = 	(int)((centX+halfWidth) / map.getCellWidth()),
			topMost = 	(int)((centY-halfHeight) / map.getCellHeight()),
			botMost = 	(int)((centY+halfHeight) / map.getCellHeight());
		
		// Sizes the arrays to the exact cell count, for shapes larger than 10 cells. Example:
		// columns 0-3 and rows 0-2 give 4*3 = 12.
		int length = (rightMost-leftMost+1)*(botMost-topMost+1);
		gridX = new int[length];
		gridY = new int[length];
		
		int indexX,indexY, count=0;
		for(indexX = leftMost;indexX<=rightMost;indexX++) //column
		{
			for(indexY=topMost;indexY<=botMost;indexY++) //row
			{
				gridX[count] = indexX;
				gridY[count] = indexY;
				
				count++;
				
				map.setCellShape(indexX, indexY, this, layer);
			}
		}
		gridCount = count;
	}

	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID) {}
	
	public float getHalfWidth() { return halfWidth; }
	public float getHalfHeight() { return halfHeight; }
	
	public float getLeft() { return centX-halfWidth; }
	public float getRight() { return centX+halfWidth; }
	public float getTop() { return centY-halfHeight; }
	public float getBottom() { return centY+halfHeight; }
	
	public float getTopLeftX() { return centX-halfWidth; }
	public float getTopLeftY() { return centY-halfHeight; }
	public float getTopRightX() { return centX+halfWidth; }
	public float getTopRightY() { return centY-halfHeight; }
	public float getBottomLeftX() { return centX-halfWidth; }
	public float getBottomLeftY() { return centY+halfHeight; }
	public float getBottomRightX() { return centX+halfWidth; }
	public float getBottomRightY() { return centY+halfHeight; }
	
	public void setHalfWidth(float hW) { halfWidth = hW; }
	public void setHalfHeight(float hH) { halfHeight = hH; }
	
	/**
	 * 
	 * @param gl The OpenGL instance
	 * @param scale Scale amount (1.0f for full image)
	 * @param sX X scroll amount
	 * @param sY Y scroll amount
	 * @param r Red color
	 * @param g Green color
	 * @param b Blue color
	 * @param a Alpha color
	 */
	public void drawColor(GL10 gl, float scale, float sX, float sY, float r, float g, float b, float a)
	{
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		//save modelview matrix
		gl.glPushMatrix();
		
		gl.glTranslatef((centX+sX)*scale, (centY+sY)*scale, 1.0f);
		
		//scale camera
		if(scale != 1.0f) gl.glScalef(scale, scale, scale);
		
		gl.glColor4f(r, g, b, a);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, indexBuffer);
		
		//restore previous matrix
		gl.glPopMatrix();
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// The color goes back to opaque white for later textured draws.
		gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
	}
}
