package jp.co.obmelin.game.selection.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

public class GifMovieView extends View {

	private Movie mMovie;
	private long mMoviestart;

	public GifMovieView(Context context, InputStream stream) {
		super(context);

		mMovie = Movie.decodeStream(stream);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawColor(Color.TRANSPARENT);
		super.onDraw(canvas);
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
		mMovie.draw(canvas, 10, 10);
		// Requests the next draw so the animation keeps looping.
		this.invalidate();
	}
}
