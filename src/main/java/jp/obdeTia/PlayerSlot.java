/*
 * Wraps one bitmap and its GL texture. A constructor takes the bitmap and works out the
 * power-of-two texture size, loadTexture copies the pixels into that texture on the static
 * AdHost.gl, reload repeats the upload after the context is lost, and release frees both. The
 * bitmap is kept after upload so reload can rebuild the texture from it; after release,
 * loadTexture does nothing. size holds the bitmap's pixel size, which OpAd's draw passes as the
 * source rectangle.
 */
package jp.obdeTia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite: a bitmap from a drawable resource (or made in code) and the GL texture holding it.
 * The texture is a power of two in each direction; the bitmap sits at its top left.
 */
public class PlayerSlot
{
	public static class Size
	{
		public int width, height;
	}

	public Size size = new Size();
	final GlRenderer renderer;
	Bitmap bitmap;
	int textureId = 0;
	int textureWidth, textureHeight;

	public PlayerSlot(GlRenderer renderer, Context context, String name)
	{
		// The drawable is looked up by name; a name with no drawable gives id 0, which exists can
		// test for beforehand.
		this(renderer, BitmapFactory.decodeResource(context.getResources(), resourceId(context, name), unscaled()));
	}

	/** The drawables' pixels as they are: the source rectangles count them, whatever the density. */
	static BitmapFactory.Options unscaled()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		return options;
	}

	public PlayerSlot(GlRenderer renderer, Bitmap bitmap)
	{
		this.renderer = renderer;
		this.bitmap = bitmap;
		size.width = bitmap.getWidth();
		size.height = bitmap.getHeight();
		// Smallest power of two not below the width: 100 gives 128, 128 stays 128, and 1 gives 1.
		for (textureWidth = 1; textureWidth < size.width; textureWidth *= 2);
		for (textureHeight = 1; textureHeight < size.height; textureHeight *= 2);
	}

	static int resourceId(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static boolean exists(Context context, String name)
	{
		return resourceId(context, name) != 0;
	}

	/** Uploads the bitmap to a new texture; without a GL surface yet, drawImage uploads it later. */
	public void loadTexture(Context context)
	{
		// GL calls must go to the surface's context, which AdHost holds statically.
		GL10 gl = AdHost.gl;
		if (gl == null || bitmap == null)
			return;
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// getPixels gives one ARGB int per pixel, with rows size.width apart.
		int[] pixels = new int[size.width * size.height];
		bitmap.getPixels(pixels, 0, size.width, 0, 0, size.width, size.height);
		// Four bytes per texel for the full texture; a new direct buffer is zero-filled, so the
		// padding right of and below the bitmap stays transparent black.
		ByteBuffer rgba = ByteBuffer.allocateDirect(textureWidth * textureHeight * 4).order(ByteOrder.nativeOrder());
		for (int y = 0; y < size.height; y++)
		{
			// Jumps to the start of texture row y, because a texture row can be longer than a
			// bitmap row: width 100 in a 128 texture skips 28 texels per row.
			rgba.position(y * textureWidth * 4);
			for (int x = 0; x < size.width; x++)
			{
				int argb = pixels[y * size.width + x];
				// Reorders ARGB into the R, G, B, A bytes that GL_RGBA expects: 0x80FF2010 becomes
				// FF 20 10 80, each byte cast keeping the low eight bits of its shift.
				rgba.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
			}
		}
		// Rewinds so glTexImage2D reads from the first byte.
		rgba.position(0);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, textureWidth, textureHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rgba);
	}

	/** Makes the texture again after the GL context was lost. */
	public void reload(Context context)
	{
		// The old id belonged to the lost context and is not deleted; zeroing it first keeps
		// release from deleting a stale id if the upload is skipped.
		textureId = 0;
		loadTexture(context);
	}

	public void release()
	{
		// Deleting needs a live surface; textureId and bitmap are cleared either way.
		if (textureId != 0 && AdHost.gl != null)
			AdHost.gl.glDeleteTextures(1, new int[]{textureId}, 0);
		textureId = 0;
		bitmap = null;
	}
}
