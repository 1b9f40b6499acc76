/*
 * Shows a GIF read from a stream as a looping animation and reports how many frames the data
 * holds. The constructor reads the whole stream into memory once, counts image descriptors by
 * walking the GIF block structure itself, and hands the same bytes to Movie for decoding. onDraw
 * works out the current frame from the time since the first draw, then calls invalidate so the
 * view keeps redrawing.
 */
package jp.co.obmelin.game.selection.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDecoderView extends View {

	private Movie mMovie;
	private long mMoviestart;
	// image descriptors found in the GIF data; 0 when the data is not a GIF
	private int mFrameCount;

	public GifDecoderView(Context context, InputStream stream) {
		super(context);

		// The bytes are buffered because both the frame counter and the decoder need the full
		// data.
		byte[] data = readAll(stream);
		mFrameCount = countFrames(data);
		mMovie = Movie.decodeByteArray(data, 0, data.length);
	}

	public int returnflameCount() {
		return mFrameCount;
	}

	// A read error keeps the bytes read so far.
	private static byte[] readAll(InputStream stream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		try {
			int len;
			while ((len = stream.read(buf)) > -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
		}
		return out.toByteArray();
	}

	// Walks the GIF blocks and counts the image descriptors (0x2C); stops at the trailer (0x3B)
	// or at anything that is not a block.
	private static int countFrames(byte[] d) {
		if (d.length < 13 || d[0] != 'G' || d[1] != 'I' || d[2] != 'F') {
			return 0;
		}
		int count = 0;
		// The first 13 bytes are the signature, version and logical screen descriptor; byte 10 is
		// that descriptor's packed field, and any global colour table follows it.
		int p = 13 + colorTableSize(d[10]);
		while (p < d.length) {
			// A descriptor needs 10 bytes present, so a truncated one falls through to the else
			// branch and ends the walk.
			if (d[p] == 0x2C && p + 10 <= d.length) {
				count++;
				// descriptor, local color table, LZW minimum code size
				p += 10 + colorTableSize(d[p + 9]) + 1;
			} else if (d[p] == 0x21) {
				// introducer and label
				p += 2;
			} else {
				break;
			}
			// data sub-blocks up to the zero-length terminator
			while (p < d.length && d[p] != 0) {
				// A length byte of 5 skips itself plus 5 data bytes, so p lands on the next length
				// byte.
				p += (d[p] & 0xff) + 1;
			}
			// Steps over the zero-length terminator to the next block.
			p++;
		}
		return count;
	}

	private static int colorTableSize(byte packed) {
		// With flag bit 0x80 set and size bits 2, this gives 3 << 3 = 24 bytes, which is 8 RGB
		// entries; with the flag clear there is no table.
		return (packed & 0x80) != 0 ? 3 << ((packed & 7) + 1) : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawColor(Color.TRANSPARENT);
		super.onDraw(canvas);
		// Movie could not decode the data
		if (mMovie == null) {
			return;
		}
		// Uptime is monotonic, so changes to the wall clock do not disturb the loop.
		long now = SystemClock.uptimeMillis();
		// Zero means no frame has been drawn yet, so the first draw fixes the start time.
		if (mMoviestart == 0) { 
			mMoviestart = now;
		}
		// a non-animated GIF reports a duration of 0
		int duration = mMovie.duration();
		// With a 1000 ms duration, 2500 ms elapsed shows the frame at 500 ms.
		int relTime = duration > 0 ? (int) ((now - mMoviestart) % duration) : 0;
		mMovie.setTime(relTime);
		// Drawn at 10, 10 pixels from the view's top left, without scaling.
		mMovie.draw(canvas, 10, 10);
		// Requests the next draw so the animation keeps looping.
		this.invalidate();
	}
}
