/*
 * A straight segment from (centX, centY) to p2 that registers itself in the map's grid cells and
 * draws itself as a grey GL line. reset derives the delta width and height, refills the vertex
 * buffer and clears the cached angle. raycast walks the grid cells the segment crosses and records
 * them for later removal; when asked, it also stores the line in each cell at its layer.
 */
package com.selnorio.gball.lite.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Line extends Shape{
	protected Line unit;
	protected Point p2 = new Point(0,0);
	protected Float radian;
	/**
	 * Cell coordinates recorded by the last raycast; gridCount says how many are valid, at most
	 * 10.
	 */
	protected int[] gridX = new int[10], gridY = new int[10];
	protected int gridCount = 0;
	protected float width = 0, height = 0;
	protected float[] line = new float[4];
	/**
	 * A direct, native-order buffer of four floats, as GL vertex pointers need. It holds a segment
	 * from the origin to the delta.
	 */
	protected FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(line.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	public Line(int t, float x1, float y1, float x2, float y2, Map m){
		super(t, x1, y1, m);
		p2.setPoint(x2, y2);
		friction = .98f;
		reset();
	}
	/**
	 * Relies on the cells from the previous raycast, so it must run before those are overwritten.
	 */
	public void removeFromMap(){
		int length = gridCount;
		for(int i = 0; i < length; i++){
			map.removeCellShape(gridX[i], gridY[i], this, layer);
		}
	}
	public synchronized void setInMap(){
		raycast(true);
	}
	/**
	 * Grid traversal along (width, height) in unit steps. tMaxX and tMaxY hold the distance to the
	 * next vertical and horizontal cell edge, and each step moves into whichever is nearer. With
	 * 32-unit cells, a line from (10,10) to (70,10) has tMaxX 22 and an infinite tMaxY, so it
	 * visits (0,0), (1,0) and (2,0), then stops at the end cell.
	 */
	public synchronized void raycast(boolean setInMap){
	    int stepX, stepY;

	    double tMaxX;
	    double tMaxY;

	    int cellWidth = map.getCellWidth();
	    int cellHeight = map.getCellHeight();
	    int X = (int)(centX/cellWidth);
	    int Y = (int)(centY/cellHeight);

	    int finalX = (int)(p2.getX()/cellWidth);
	    int finalY = (int)(p2.getY()/cellHeight);
	    boolean cast = true;

	    float distance = (float)Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
	    double unitX = width / distance;
	    double unitY = height / distance;
	    int gridCount = 0;
	    if(setInMap){
	    	// Old cells are cleared first, while gridX and gridY still hold them.
	    	removeFromMap();
	    }
	    if (unitX < 0){
	        stepX = -1;
	        tMaxX = ((X * cellWidth) - centX) / Math.abs(unitX);
	    }
	    else{
	        stepX = 1;
	        tMaxX = (((X * cellWidth) + cellWidth) - centX) / Math.abs(unitX);
	    }
	    // For a negative direction, tMaxX and tDeltaX are both negative, which is why the step
	    // choice compares magnitudes.
	    double tDeltaX = cellWidth / unitX;

	    if (unitY < 0){
	        stepY = -1;
	        tMaxY = ((Y * cellHeight) - centY) / Math.abs(unitY);
	    }
	    else{
	        stepY = 1;
	        tMaxY = (((Y * cellHeight) + cellHeight) - centY) / Math.abs(unitY);
	    }
	    double tDeltaY = cellHeight / unitY;

	    while (cast){
	        if (!map.withinMapBounds(X, Y)){
	            cast = false;
	        }
	        // The end cell, or a cell outside the map, is still recorded below; the loop stops
	        // after it.
	        if (finalX == X && finalY == Y){
	            cast = false;
	        }
	        // Past 10 cells the walk breaks off, so only the first 10 are recorded and registered.
	        if(gridCount < 10){
		        gridX[gridCount] = X;
		        gridY[gridCount] = Y;
	        }
	        else{
	        	break;
	        }
	        gridCount++;
	        if(setInMap){
	        	map.setCellShape(X, Y, this, layer);
	        }
	        if (Math.abs(tMaxX) < Math.abs(tMaxY)){
	            tMaxX += tDeltaX;
	            X += stepX;
	        }
	        else{
	            tMaxY += tDeltaY;
	            Y += stepY;
	        }
	    }   
	    this.gridCount = gridCount;
	}
	/**
	 * Derived values follow the endpoints only when this runs. line[0] and line[1] stay 0, so the
	 * buffer holds a segment from the origin, which draw translates to centX, centY.
	 */
	public void reset(){
		radian = null;
		width = p2.getX() - centX;
		height = p2.getY() - centY;
		line[2] = width;
		line[3] = height;
		vertexBuffer.put(line);
		// put advances the position, so it is rewound for GL to read from the start.
		vertexBuffer.position(0);
	}
	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID){
		//draw line
		if(drawID != dID){
			drawID = dID;
			// Texturing is turned off for the untextured line and turned back on afterwards.
			gl.glDisable(gl.GL_TEXTURE_2D);
			gl.glPushMatrix();
			gl.glTranslatef((centX + sX) * scale, (centY + sY) * scale, 1);
			if(scale != 1){
				gl.glScalef(scale, scale, scale);
			}
			gl.glColor4f(.4f, .4f, .4f, 1);
			gl.glVertexPointer(2, gl.GL_FLOAT, 0, vertexBuffer);
			gl.glDrawArrays(gl.GL_LINES, 0, 2);
			gl.glPopMatrix();
			gl.glEnable(gl.GL_TEXTURE_2D);
		}
	}

	/**
	 * Unlike the other draw, this one has no drawID check, and it resets the colour to full alpha
	 * afterwards.
	 */
	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale, float opacity){
		//draw line
			gl.glDisable(gl.GL_TEXTURE_2D);
			gl.glPushMatrix();
			gl.glTranslatef((centX + sX) * scale, (centY + sY) * scale, 1);
			if(scale != 1){
				gl.glScalef(scale, scale, scale);
			}
			gl.glColor4f(.4f, .4f, .4f, opacity);
			gl.glVertexPointer(2, gl.GL_FLOAT, 0, vertexBuffer);
			gl.glDrawArrays(gl.GL_LINES, 0, 2);
			gl.glPopMatrix();
			gl.glEnable(gl.GL_TEXTURE_2D);
			gl.glColor4f(.4f, .4f, .4f, 1);
	}
	public float getWidth(){return width;}
	public float getHeight(){return height;}
	public float getRadian(){
		// Cached until reset clears it.
		if(radian == null){
			radian = Logic.fastatan2(height, width);
		}
		return radian;
	}
	public Point getP1(){return new Point(centX, centY);}
	/**
	 * Returns the stored endpoint object, so changes to it reach width, height and the buffer only
	 * after reset.
	 */
	public Point getP2(){return p2;}
}
