package com.selnorio.gball.lite.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture loaded by ImageLoader, drawn as a textured quad. Positions are in game units and are
 * multiplied by the scale passed to each draw call; the quad's size is the image size times the
 * scale set by setScale, times the size scale a draw call may add. A draw call may also centre the
 * quad on the point instead of starting at its top-left corner, and rotate it by degrees around
 * that point.
 */
public class Sprite 
{
	private static FloatBuffer quadBuffer = makeBuffer(new float[] {0, 0, 1, 0, 0, 1, 1, 1});
	
	private int texture;
	private int width, height;
	private float scale = 1;
	
	public Sprite(int texture, int width, int height)
	{
		this.texture = texture;
		this.width = width;
		this.height = height;
	}
	
	private static FloatBuffer makeBuffer(float[] values)
	{
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}
	
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public void setScale(float s) { scale = s; }
	
	public void bindTexture(GL10 gl)
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
	}
	
	// draws with the texture bound last, so a texture drawn many times is bound once
	public void drawTexture(GL10 gl, float x, float y, int wW, int wH, float scale)
	{
		quad(gl, x*scale, y*scale, wW, wH, 1, false, 0, false);
	}
	
	public void draw(GL10 gl, float x, float y, int wW, int wH, float scale)
	{
		quad(gl, x*scale, y*scale, wW, wH, 1, false, 0, true);
	}
	
	public void draw(GL10 gl, float x, float y, int wW, int wH, float scale, float sizeScale, boolean centred)
	{
		quad(gl, x*scale, y*scale, wW, wH, sizeScale, centred, 0, true);
	}
	
	public void draw(GL10 gl, float x, float y, int wW, int wH, float scale, float sizeScale, boolean centred, float rotation)
	{
		quad(gl, x*scale, y*scale, wW, wH, sizeScale, centred, rotation, true);
	}
	
	// draws the quad at pixel position px, py unless it lies wholly outside the wW by wH window
	private void quad(GL10 gl, float px, float py, int wW, int wH, float sizeScale, boolean centred, float rotation, boolean bind)
	{
		final float w = width*scale*sizeScale;
		final float h = height*scale*sizeScale;
		final float reach = Math.max(w, h);
		if(px-reach>wW || py-reach>wH || px+reach<0 || py+reach<0)
			return;
		
		gl.glPushMatrix();
		gl.glTranslatef(px, py, 0);
		if(rotation!=0)
			gl.glRotatef(rotation, 0, 0, 1);
		if(centred)
			gl.glTranslatef(-w/2, -h/2, 0);
		gl.glScalef(w, h, 1);
		if(bind)
			bindTexture(gl);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quadBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quadBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glPopMatrix();
	}
}
