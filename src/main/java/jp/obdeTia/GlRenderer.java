/*
 * Drawing state (colour, translation, transform, flip and font) lives in fields that every draw
 * call reads, and reset restores the defaults. Calls must come from the GL thread with AdHost.gl
 * set. Each primitive maps game units to pixels in toScreen, loads a four-vertex strip into reused
 * direct buffers and draws it. Text is rendered to a bitmap, made into a texture and drawn as an
 * image. updateScreenSize recomputes scale and margins, and its no-argument form also sets the
 * projection.
 */
package jp.obdeTia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws in game units on the GL surface: the game area is viewWidth x viewHeight, scaled by scale
 * and centred, offsetX/offsetY (the host's margins) from the screen's top left. Colours are
 * 0-255. Drawing goes through the translation, then the transform (scaled in percent about its
 * origin), and the flip (1 vertical, 2 horizontal) of the source rectangle.
 */
public class GlRenderer
{
	public float scale = 1.0F;
	public float offsetX, offsetY;
	public int fontSize = 20;
	public Typeface typeface = Typeface.DEFAULT;
	/** Texture of the last text drawn. */
	public PlayerSlot texture;
	/**
	 * 8 floats of 4 bytes each hold the four x,y pairs of one quad; GL pointers need direct
	 * native-order buffers.
	 */
	public FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	public FloatBuffer textureBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	/**
	 * Colour in GL's 0-1 range.
	 */
	float[] color = {1, 1, 1, 1};
	float translateX, translateY;
	/**
	 * Transform percentages, where 100 means unscaled.
	 */
	float originX, originY, scaleX = 100, scaleY = 100;
	int flip;

	/** Fits the game area into the surface, keeping its aspect, and sets the projection. */
	public void updateScreenSize()
	{
		updateScreenSize(AdHost.surfaceWidth, AdHost.surfaceHeight);
		GL10 gl = AdHost.gl;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Pixel projection with y growing downwards, matching toScreen's output.
		gl.glOrthof(0, AdHost.surfaceWidth, AdHost.surfaceHeight, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	}

	void updateScreenSize(int width, int height)
	{
		// A 1280 x 720 landscape surface gives scale min(2.667, 2.25) = 2.25, a full area of 568.9
		// x 320, offsetX 44.4 and offsetY 0.
		scale = Math.min(width / AdHost.viewWidth, height / AdHost.viewHeight);
		AdHost.fullWidth = width / scale;
		AdHost.fullHeight = height / scale;
		// Also writes the host's static margins, so the two always match.
		offsetX = AdHost.marginX = (AdHost.fullWidth - AdHost.viewWidth) / 2;
		offsetY = AdHost.marginY = (AdHost.fullHeight - AdHost.viewHeight) / 2;
	}

	public void setColor(float red, float green, float blue, float alpha)
	{
		// Makes a new array on each call; an alpha of 128 gives about 0.5.
		color = new float[]{red / 255, green / 255, blue / 255, alpha / 255};
	}

	public void setTranslate(float x, float y)
	{
		translateX = x;
		translateY = y;
	}

	public void setTransform(float x, float y, float percentX, float percentY)
	{
		originX = x;
		originY = y;
		scaleX = percentX;
		scaleY = percentY;
	}

	public void setFlip(int flip)
	{
		this.flip = flip;
	}

	public void reset()
	{
		setColor(255, 255, 255, 255);
		setTranslate(0, 0);
		setTransform(0, 0, 100, 100);
		flip = 0;
		fontSize = 20;
		typeface = Typeface.DEFAULT;
	}

	/** Screen pixels of a rectangle in game units, as left, top, right, bottom. */
	float[] toScreen(float x, float y, float w, float h)
	{
		// Translation is added before scaling about the origin: with origin 100, scale 50 and x
		// 140, left = 100 + 40 * 0.5 = 120, and the width halves too.
		float left = originX + (x + translateX - originX) * scaleX / 100;
		float top = originY + (y + translateY - originY) * scaleY / 100;
		float right = left + w * scaleX / 100;
		float bottom = top + h * scaleY / 100;
		return new float[]{(left + offsetX) * scale, (top + offsetY) * scale, (right + offsetX) * scale, (bottom + offsetY) * scale};
	}

	void putQuad(FloatBuffer buffer, float left, float top, float right, float bottom)
	{
		buffer.clear();
		// The order left-top, left-bottom, right-top, right-bottom forms a triangle strip covering
		// the rectangle.
		buffer.put(new float[]{left, top, left, bottom, right, top, right, bottom});
		// Rewinds so GL reads from the start.
		buffer.position(0);
	}

	public void fillRect(float x, float y, float w, float h)
	{
		GL10 gl = AdHost.gl;
		float[] r = toScreen(x, y, w, h);
		putQuad(vertexBuffer, r[0], r[1], r[2], r[3]);
		// Texturing is off for a plain colour fill and turned back on afterwards, leaving it
		// enabled for later draws.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(color[0], color[1], color[2], color[3]);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void drawRect(float x, float y, float w, float h)
	{
		// Four bars one unit thick along the inside of the edges; the corners are drawn twice.
		fillRect(x, y, w, 1);
		fillRect(x, y + h - 1, w, 1);
		fillRect(x, y, 1, h);
		fillRect(x + w - 1, y, 1, h);
	}

	/** Draws the source rectangle sx, sy, sw, sh of the sprite into x, y, w, h. */
	public void drawImage(PlayerSlot sprite, float x, float y, float w, float h, float sx, float sy, float sw, float sh)
	{
		if (sprite == null)
			return;
		GL10 gl = AdHost.gl;
		// A texture id of 0 means the texture has not been uploaded yet, so it is loaded on first
		// draw.
		if (sprite.textureId == 0)
			sprite.loadTexture(null);
		float[] r = toScreen(x, y, w, h);
		putQuad(vertexBuffer, r[0], r[1], r[2], r[3]);
		// Source pixels are divided by the texture size: sx 32 and sw 32 in a 128-wide texture
		// give u from 0.25 to 0.5.
		float u0 = sx / sprite.textureWidth, u1 = (sx + sw) / sprite.textureWidth;
		float v0 = sy / sprite.textureHeight, v1 = (sy + sh) / sprite.textureHeight;
		// Flip 2 swaps the u ends for a horizontal mirror and flip 1 swaps the v ends for a
		// vertical one; any other value draws unflipped.
		if (flip == 2)
			putQuad(textureBuffer, u1, v0, u0, v1);
		else if (flip == 1)
			putQuad(textureBuffer, u0, v1, u1, v0);
		else
			putQuad(textureBuffer, u0, v0, u1, v1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, sprite.textureId);
		gl.glColor4f(color[0], color[1], color[2], color[3]);
		// The texture coordinate array is on only for this draw, so fillRect's untextured draws do
		// not read it.
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public void drawImageAt(PlayerSlot sprite, float x, float y)
	{
		// Uses the sprite's size for both destination and source, so the sprite draws at its
		// natural size.
		drawImage(sprite, x, y, sprite.size.width, sprite.size.height, 0, 0, sprite.size.width, sprite.size.height);
	}

	Paint textPaint()
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(typeface);
		// The font size is in game units, so in pixels it is fontSize * scale.
		paint.setTextSize(fontSize * scale);
		paint.setColor(Color.WHITE);
		return paint;
	}

	/** Draws the text with its top left at x, y in the current colour; returns the x where it ends. */
	public float drawString(String text, float x, float y)
	{
		Paint paint = textPaint();
		float width = paint.measureText(text);
		// Empty text measures 0 and draws nothing, but x is still returned.
		if (width > 0)
		{
			// The bitmap height is 1.25 times the pixel font size, leaving room below the baseline
			// at fontSize * scale.
			Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(fontSize * scale * 1.25F), Bitmap.Config.ARGB_8888);
			new Canvas(bitmap).drawText(text, 0, fontSize * scale, paint);
			// Only the last text's texture is kept, and the previous one is released before it is
			// replaced.
			if (texture != null)
				texture.release();
			texture = new PlayerSlot(this, bitmap);
			// The destination size goes back to game units by dividing by scale.
			drawImage(texture, x, y, width / scale, bitmap.getHeight() / scale, 0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		// Text 60 px wide at scale 2, starting from x 10, returns 40.
		return x + width / scale;
	}

	public float drawNumber(long number, float x, float y)
	{
		return drawString("" + number, x, y);
	}

	/** Draws the text left (0), centred (1) or right (2) aligned at x. */
	public void drawStringAligned(String text, float x, float y, int align)
	{
		float width = textPaint().measureText(text) / scale;
		// Shifts left by half the width when align is 1 and by the full width when it is 2; a
		// width of 40 with align 1 starts at x - 20.
		drawString(text, x - width * align / 2, y);
	}

	public void reloadTexture()
	{
		// texture is null until drawString has drawn non-empty text.
		texture.reload(null);
	}
}
