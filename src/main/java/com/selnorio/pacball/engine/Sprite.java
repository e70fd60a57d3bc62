package com.selnorio.pacball.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture loaded by ImageLoader, drawn as a textured quad. Positions are in game units and are
 * multiplied by the scale passed to each draw call; the quad's size is the image size (or the
 * size given to stretch) times the scale set by setScale. In the draw names M draws centred on
 * the point instead of from the top-left corner, R rotates by degrees around that point, S scales
 * the size, C tints with a colour and O sets the opacity.
 */
public class Sprite 
{
	private static FloatBuffer quadBuffer = makeBuffer(new float[] {0, 0, 1, 0, 0, 1, 1, 1});
	
	private int texture;
	private int width, height;
	private float drawWidth, drawHeight;
	private float scale = 1;
	
	public Sprite(int texture, int width, int height)
	{
		this.texture = texture;
		this.width = width;
		this.height = height;
		drawWidth = width;
		drawHeight = height;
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
	
	// draws at the given size instead of the image size from now on
	public void stretch(float w, float h)
	{
		drawWidth = w;
		drawHeight = h;
	}
	
	public void bindTexture(GL10 gl)
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
	}
	
	// draws with the texture bound last, so a texture drawn many times is bound once
	public void drawTexture(GL10 gl, float x, float y, int wW, int wH, float scale)
	{
		quad(gl, x*scale, y*scale, wW, wH, 1, 0, false, 1, 1, 1, 1, false);
	}
	
	public void draw(GL10 gl, float x, float y, int wW, int wH, float scale)
	{
		quad(gl, x*scale, y*scale, wW, wH, 1, 0, false, 1, 1, 1, 1, true);
	}
	
	public void drawO(GL10 gl, float x, float y, int wW, int wH, float scale, float opacity)
	{
		quad(gl, x*scale, y*scale, wW, wH, 1, 0, false, 1, 1, 1, opacity, true);
	}
	
	public void drawS(GL10 gl, float x, float y, int wW, int wH, float scale, float sizeScale)
	{
		quad(gl, x*scale, y*scale, wW, wH, sizeScale, 0, false, 1, 1, 1, 1, true);
	}
	
	public void drawM(GL10 gl, float x, float y, int wW, int wH, float scale)
	{
		quad(gl, x*scale, y*scale, wW, wH, 1, 0, true, 1, 1, 1, 1, true);
	}
	
	public void drawMR(GL10 gl, float x, float y, int wW, int wH, float scale, float rotation)
	{
		quad(gl, x*scale, y*scale, wW, wH, 1, rotation, true, 1, 1, 1, 1, true);
	}
	
	public void drawMRC(GL10 gl, float x, float y, int wW, int wH, float scale, float rotation, float r, float g, float b)
	{
		quad(gl, x*scale, y*scale, wW, wH, 1, rotation, true, r, g, b, 1, true);
	}
	
	public void drawMS(GL10 gl, float x, float y, int wW, int wH, float scale, float sizeScale)
	{
		quad(gl, x*scale, y*scale, wW, wH, sizeScale, 0, true, 1, 1, 1, 1, true);
	}
	
	public void drawMSC(GL10 gl, float x, float y, int wW, int wH, float scale, float sizeScale, float r, float g, float b)
	{
		quad(gl, x*scale, y*scale, wW, wH, sizeScale, 0, true, r, g, b, 1, true);
	}
	
	public void drawMSCO(GL10 gl, float x, float y, int wW, int wH, float scale, float sizeScale, float r, float g, float b, float a)
	{
		quad(gl, x*scale, y*scale, wW, wH, sizeScale, 0, true, r, g, b, a, true);
	}
	
	// draws the quad at pixel position px, py unless it lies wholly outside the wW by wH window
	private void quad(GL10 gl, float px, float py, int wW, int wH, float sizeScale, float rotation, boolean centred,
			float r, float g, float b, float a, boolean bind)
	{
		final float w = drawWidth*scale*sizeScale;
		final float h = drawHeight*scale*sizeScale;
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
		gl.glColor4f(r, g, b, a);
		if(bind)
			bindTexture(gl);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quadBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quadBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(1, 1, 1, 1);
		gl.glPopMatrix();
	}
}
