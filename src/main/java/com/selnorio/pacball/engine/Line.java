package com.selnorio.pacball.engine;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * p2 is an absolute end point. reset and raycast both read it in map coordinates.
 */
public class Line extends Shape {
	
	/* This object is used to represent a line. It is a shape
	 * used to determine if circles collide.
	 */
	
	
	/* Line components. */
	// P2 is x2 and y2 point from centX and centY.
	protected Point p2 = new Point(0.0f, 0.0f);
	/**
	 * Computed on the first getRadian call after reset, which clears it.
	 */
	protected Float radian;
	// Arrays crossed by line in map.
	protected int[] gridX = new int[10];
	protected int[] gridY = new int[10];
	protected int gridCount = 0;
	
	/* Variables used to determine line to line collision. */
	protected float width = 0.0f;
	protected float height = 0.0f;
	protected Line unit;
	
	/* Buffered data used to draw line. */
	protected float[] line = new float[4];
	/**
	 * Holds 4 floats of 4 bytes each in native order for glVertexPointer. reset rewinds it to
	 * position 0 after each put, and the Buffer cast keeps that call resolving to
	 * Buffer.position(int).
	 */
	protected FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(line.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	
	////////////////////////////////////////////////////////////////////////////////
	/// This is the constructor for this object. Passes the shape type, the
	/// starting point ( x1, y1 ), the end point ( x2, y2 ) and the map.
	/// This object's defaults are also set.
	////////////////////////////////////////////////////////////////////////////////
	public Line(int type, float x1, float y1, float x2, float y2, Map map) {
		super(type, x1, y1, map);
		// Set point 2 of this line.
		p2.setPoint(x2, y2);
		// Some more defaults of this object.
		friction = 0.98f;
		// Set up the rest of this object.
		reset();
	}
	
	////////////////////////////////////////////////////////////////////////////////
	/// This function is used to remove shape from the global map for the maze.
	/// The cells removed are the ones recorded by raycast.
	////////////////////////////////////////////////////////////////////////////////
	public void removeFromMap() {
		for (int a = 0, length = gridCount; a < length; a++) {
			// Remove line segment from the map.
			map.removeCellShape(gridX[a], gridY[a], this, layer);
		}
	}

	/**
	 * raycast removes the old cells first, so calling this again moves the line in the map instead
	 * of adding it twice.
	 */
	public synchronized void setInMap() { raycast(true); }
	
	////////////////////////////////////////////////////////////////////////////////
	/// This function records the grids crossed by this line ( at most 10 ).
	/// If setInMap is true, the line is also placed into those cells.
	////////////////////////////////////////////////////////////////////////////////
	public synchronized void raycast(boolean setInMap) {		
		// Grab dimensions of map.
		int cellWidth = map.getCellWidth();
		int cellHeight = map.getCellHeight();

		// Initialize. Variables to check.
		boolean cast = true;
		
		// the starting cell
		int X = (int) (centX / cellWidth);
		int Y = (int) (centY / cellHeight);
		
		// the final cell
		int finalX = (int) (p2.getX() / cellWidth);
		int finalY = (int) (p2.getY() / cellHeight);
		
		// The normalized direction vector of the line,
		// this will be used as the basis for raytesting the tile map
		float distance = (float) Math.sqrt(Math.pow(width, 2.0f) + Math.pow(height, 2.0f));
		// A zero-length line gives distance 0 and NaN units. The start cell then equals the final
		// cell, so exactly one cell is recorded.
		double unitX = width / distance;//NORMALIZR
		double unitY = height / distance;
		
		int count = 0;
		
		// Remove the previously set cells before placing the line again.
		if (setInMap) { removeFromMap(); }
		
		// the sides(aka edges) of the tiles we cross
		// depends on the direction of our ray
		double tMaxX, tMaxY;
		double stepX, stepY;
		double tDeltaX, tDeltaY;
		if (unitX < 0.00) {
			// we are heading in the negative x direction
			stepX = -1.00f;
			// distance along the line to the left edge of the cell
			tMaxX = (X * cellWidth - centX) / Math.abs(unitX);
		} else {
			// we are heading in the positive x direction
			stepX = 1.00f;
			// add one more cellWidth
			tMaxX = (X * cellWidth + cellWidth - centX) / Math.abs(unitX);
		}

		// distance along the line to cross one cell in x direction
		tDeltaX = cellWidth / unitX;
		
		if (unitY < 0.00) {
			// we are heading in the negative y 
			stepY = -1.00f;
			// distance along the line to the top edge of the cell
			tMaxY = (Y * cellHeight - centY) / Math.abs(unitY);
		} else {
			// we are ahead in the positive y 
			stepY = 1.00f;
			tMaxY = (Y * cellHeight + cellHeight - centY) / Math.abs(unitY);
		}
		
		// distance along the line to cross one cell in y direction
		tDeltaY = cellHeight / unitY;
		
		while (cast) {
			// this is like a raygun, that moves 1 tile every loop
			
			// if the ray has left the map or reached the final cell,
			// stop after this cell.
			if (!map.withinMapBounds(X, Y)) { cast = false; }
			
			// cast only ends the loop after this cell is recorded, so the final cell is included.
			if (X == finalX && Y == finalY) { cast = false; }
			
			// Otherwise, see if maximum number of grids has been reached.
			// if so, then exit function.
			if (count >= 10) {
				// Set grid count.
				gridCount = count;
				return;
			}
			
			gridX[count] = X;
			gridY[count] = Y;
			count++;
			
			// Set the cell grid.
			if (setInMap) {
				map.setCellShape(X, Y, this, layer);
			}
			
			// step along the axis with the nearest cell edge
			if (Math.abs(tMaxX) < Math.abs(tMaxY)) {
				tMaxX += tDeltaX;// add the value of delta and continue at next tile
				X += stepX;// next x tile to read
			} else {// else step y, do not allow a 1/1 diaganal which can skip a tile
				tMaxY += tDeltaY;// add the value of delta and continue at next tile
				Y += stepY;// next y tile to read
			}
		}
		
		// Set grid count.
		gridCount = count;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	/// This function sets the width and height of this line from centX, centY
	/// and the x2 and y2 positions, and fills the vertex buffer.
	////////////////////////////////////////////////////////////////////////////////
	public void reset() {
		radian = null;
		// Width and Height of line.
		width = p2.getX() - centX;
		// width and height are relative to the start point. line[0] and line[1] stay 0, so the
		// buffer holds (0,0) to (width,height), and draw translates by centX, centY.
		height = p2.getY() - centY;
		
		// Set the line array.
		line[2] = width;
		line[3] = height;
		
		// Load the line into the vertex buffer.
		vertexBuffer.put(line);
		((Buffer) vertexBuffer).position(0);
	}
	
	@Override
	public void draw(GL10 gl, float cX, float cY, int wW, int wH, float scale, int dID) {
		if (drawID != dID) {
			drawID = dID;
			// Lines are untextured. Texturing is turned back on at the end for later sprite draws.
			gl.glDisable(GL10.GL_TEXTURE_2D);
			// Push matrix and translate.
			gl.glPushMatrix();
			// The translation is scaled here, before glScalef, so the offset is not scaled twice.
			gl.glTranslatef((centX + cX) * scale, (centY + cY) * scale, 1.0f);
			if (scale != 1.0f) {
				// Scale canvas to fit rest of canvas.
				gl.glScalef(scale, scale, scale);
			}
			gl.glColor4f(0.4f, 0.4f, 0.4f, 1.0f); // Set the color gray
	
			//Draw Line
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glDrawArrays(GL10.GL_LINES, 0, 2); // Draw the vertices as a line
			// Pop matrix.
			gl.glPopMatrix();
			
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////
	/// This draw function draws this line with the given opacity.
	////////////////////////////////////////////////////////////////////////////////
	public void draw(GL10 gl, float cX, float cY, int wW, int wH, float scale, float opacity) {
		gl.glDisable(GL10.GL_TEXTURE_2D);
		// Push matrix and translate.
		gl.glPushMatrix();
		gl.glTranslatef((centX + cX) * scale, (centY + cY) * scale, 1.0f);
		if (scale != 1.0f) {
			// Scale canvas to fit rest of canvas.
			gl.glScalef(scale, scale, scale);
		}
		// This overload has no drawID check, and it resets the color to opaque gray afterwards so
		// later draws are not faded.
		gl.glColor4f(0.4f, 0.4f, 0.4f, opacity); // Set the color gray

		//Draw Line
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawArrays(GL10.GL_LINES, 0, 2); // Draw the vertices as a line
		// Pop matrix.
		gl.glPopMatrix();
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		//Set Color
		gl.glColor4f(0.4f, 0.4f, 0.4f, 1.0f);
	}
	
	//////////////////////////////
	// Getters.
	//////////////////////////////
	public float getWidth() { return width; }
	public float getHeight() { return height; }
	public float getRadian() {
		// Radian is used, calculate it if it is null.
		if (radian == null) { radian = new Float(Logic.fastatan2(height, width)); }
		return radian;
	}
	public Point getP1() { return new Point(centX, centY); }
	/**
	 * Returns the stored point, so changing it moves the end. width, height and the map cells
	 * update only after reset and raycast.
	 */
	public Point getP2() { return p2; }
}
