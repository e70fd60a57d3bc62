package com.selnorio.gball.lite.engine;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An axis-aligned box given by its center and half sizes. It also remembers the grid cells it was
 * registered in, so it can leave them later.
 */
public class Rect extends Shape{
	protected float halfWidth = 0;
	protected float halfHeight = 0;
	/**
	 * setInMap writes one slot per covered cell into these arrays, so at their initial size of 10
	 * a box may cover at most 10 cells, e.g. 3x3. setInMapOnce resizes them to fit.
	 */
	protected int[] gridX = new int[10];
	protected int[] gridY = new int[10];
	protected int gridCount = 0;
	protected float[] vertices;
	protected FloatBuffer vertexBuffer;
	protected byte[] indices;
	protected ByteBuffer indexBuffer;
	
	public Rect(int t, float cX, float cY, float hW, float hH, Map m){
		super(t, cX, cY, m);
		
		//set size
		halfWidth = hW;
		halfHeight = hH;
		
		//vertices for squares, collision box for pure colision stuff
		vertices = new float[8];
		// Corners in the order top-left, top-right, bottom-left, bottom-right (y grows down).
		// Triangles 0,1,2 and 3,2,1 share the diagonal 1-2.
		vertices[0] = -hW;
		vertices[1] = -hH;
		vertices[2] = hW;
		vertices[3] = -hH;
		vertices[4] = -hW;
		vertices[5] = hH;
		vertices[6] = hW;
		vertices[7] = hH;
		// GL reads vertex data from a direct buffer in native byte order; Float.SIZE/8 is 4 bytes,
		// so 8 floats take 32 bytes.
		vertexBuffer = ByteBuffer.allocateDirect(vertices.length
		                * (Float.SIZE/8)).order(ByteOrder.nativeOrder())
		                .asFloatBuffer();
		vertexBuffer.put(vertices);
		((Buffer) vertexBuffer).position(0);
		indices = new byte[] {
				                0, 1, 2, // first triangle
				                3, 2, 1  // second triangle
		};
		// One byte per index, matching GL_UNSIGNED_BYTE in drawColor.
		indexBuffer = ByteBuffer.allocateDirect(indices.length);
		indexBuffer.put(indices);
		((Buffer) indexBuffer).position(0);
	} //Rect constructor end
	
	/**
	 * Edges count as inside.
	 */
	public boolean checkPointInBounds(float x, float y){
		return (x >= centX - halfWidth && x <= centX + halfWidth &&
				y >= centY - halfHeight && y <= centY + halfHeight);
	} //checkPointInBounds end
	
	public boolean checkPointInBounds(Point point){
		return (point.getX() >= centX - halfWidth && point.getX() <= centX + halfWidth &&
				point.getY() >= centY - halfHeight && point.getY() <= centY + halfHeight);
	} //checkPointInBounds end
	
	/**
	 * Uses the cells saved at the last registration, not the current position, so it still works
	 * after the box has moved.
	 */
	public void removeFromMap(){
		//remove from previous cell position
		int length = gridCount;
		for(int i = 0; i < length; ++i){
			map.removeCellShape(gridX[i], gridY[i], this, layer);
		}
	} //removeFromMap end
	
	public void setInMap(){ //grid for entities, places entity in grid array
		//remove self from current position on grid
		removeFromMap();

		//setup new grid cells
		int leftMost = (int)((getLeft())/map.getCellWidth());
		int rightMost = (int)((getRight())/map.getCellWidth());
		int topMost = (int)((getTop())/map.getCellHeight());
		int botMost = (int)((getBottom())/map.getCellHeight());
		int count = 0;
		for(int x = leftMost; x <= rightMost; ++x){
			for(int y = topMost; y <= botMost; ++y){
				gridX[count] = x; //save position for resetting on the grid
				gridY[count] = y; //save position for resetting on the grid
				++count;
				map.setCellShape(x, y, this, layer); //set REAL grid position in array
			} //for y end
		} //for x end
		gridCount = count; //save count
	} //setInMap end
	
	public void setInMapOnce(){ //grid for walls, sizes the grid arrays to fit the covered cells
		//remove self from current position on grid
		removeFromMap();

		//setup new grid cells
		int leftMost = (int)((getLeft())/map.getCellWidth());
		int rightMost = (int)((getRight())/map.getCellWidth());
		int topMost = (int)((getTop())/map.getCellHeight());
		int botMost = (int)((getBottom())/map.getCellHeight());
		// Number of covered cells, e.g. 2 columns by 3 rows gives 6.
		int length = (rightMost - leftMost + 1)*(botMost - topMost + 1);
		gridX = new int[length];
		gridY = new int[length];
		int count = 0;
		for(int x = leftMost; x <= rightMost; ++x){
			for(int y = topMost; y <= botMost; ++y){
				gridX[count] = x; //save position for resetting on the grid
				gridY[count] = y; //save position for resetting on the grid
				++count;
				map.setCellShape(x, y, this, layer); //set REAL grid position in array
			} //for y end
		} //for x end
		gridCount = count; //save count
	} //setInMapOnce end
	
	public void draw(GL10 gl, float sX, float sY, int wW, int wH, float scale, int dID){
		//override in child classes
	} //draw end
	
	/**
	 * Draws an untextured filled box. Afterwards texturing is back on and the current GL color is
	 * left as r,g,b with alpha 1.
	 */
	public void drawColor(GL10 gl, float scale, float sX, float sY, float r, float g, float b, float a) {
		gl.glDisable(GL10.GL_TEXTURE_2D);
		    gl.glPushMatrix();
		        gl.glTranslatef((sX + centX)*scale, (sY + centY)*scale, 1);
		        if(scale != 1){gl.glScalef(scale, scale, scale);}
		        gl.glColor4f(r, g, b, a);
		        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		        gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, indexBuffer);
		    gl.glPopMatrix();
	    gl.glEnable(GL10.GL_TEXTURE_2D);
	    gl.glColor4f(r, g, b, 1);
	} //drawColor end
	
	public float getHalfWidth(){
		return halfWidth;
	}
	
	public float getHalfHeight(){
		return halfHeight;
	}
	
	public float getLeft(){
		return centX - halfWidth;
	} //getLeft end
	
	public float getRight(){
		return centX + halfWidth;
	} //getRight end
	
	public float getTop(){
		return centY - halfHeight;
	} //getTop end
	
	public float getBottom(){
		return centY + halfHeight;
	} //getBottom end
	
	public float getTopLeftX(){
		return centX - halfWidth;
	} //getTopLeftX end
	
	public float getTopLeftY(){
		return centY - halfHeight;
	} //getTopLeftY end
	
	public float getTopRightX(){
		return centX + halfWidth;
	} //getTopRightX end
	
	public float getTopRightY(){
		return centY - halfHeight;
	} //getTopRightY end
	
	public float getBottomLeftX(){
		return centX - halfWidth;
	} //getBottomLeftX end
	
	public float getBottomLeftY(){
		return centY + halfHeight;
	} //getBottomLeftY end
	
	public float getBottomRightX(){
		return centX + halfWidth;
	} //getBottomRightX end
	
	public float getBottomRightY(){
		return centY + halfHeight;
	} //getBottomRightY end
	
	public void setHalfWidth(float hW){
		halfWidth = hW;
	}
	
	public void setHalfHeight(float hH){
		halfHeight = hH;
	}
} //Rect End
