package com.selnorio.gball.lite.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Decodes raw images and uploads them as GL textures.
 */
public class ImageLoader 
{
	private int[] textures = new int[1];
	
	/**
	 * @param smooth filter linearly, for sprites drawn stretched, rotated or scaled; otherwise the
	 * nearest texel is taken
	 * @param repeat let the texture wrap around its edges instead of clamping them
	 * @return the sprite of the uploaded texture, at the image's own size
	 */
	public Sprite loadBitmap(Context context, GL10 gl, int resId, boolean smooth, boolean repeat)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false; // raw images keep their pixel size
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		final float filter = smooth ? GL10.GL_LINEAR : GL10.GL_NEAREST;
		final float wrap = repeat ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE;
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrap);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrap);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		
		Sprite sprite = new Sprite(textures[0], bitmap.getWidth(), bitmap.getHeight());
		bitmap.recycle();
		return sprite;
	}
}
