/*
 * Downloads an ad image from a URL, saves its bytes through SaveImageDatabaseAsyncTask, and shows
 * it in the given layout. doInBackground buffers the whole response into a byte array and wraps it
 * in two separate streams. onPostExecute records the next allowed refetch time, then tries the
 * bytes as an animated GifDecoderView, falling back to a static ImageView when that view reports
 * zero frames. A click on the layout opens GameSelectionWebViewActivity.
 */
package jp.co.obmelin.game.selection.async;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.obmelin.game.selection.activity.GameSelectionWebViewActivity;
import jp.co.obmelin.game.selection.util.GameSelectionTimeManagerUtitlity;
import jp.co.obmelin.game.selection.view.GifDecoderView;

/**
 * 広告画像を取得するクラス
 *
 */
public class GetImageAsyncTask extends AsyncTask<String, Void, InputStream> {
	Context mContext;
	LinearLayout mViewLayout;
	/**
	 * Two streams over the same bytes, because each decoder consumes the stream it reads; the
	 * bitmap fallback needs one still at position zero.
	 */
	InputStream gifDecoderViewStream;
	InputStream bitmapFactoryStream;
	
	public GetImageAsyncTask (Context context, LinearLayout view){
		super ();
		this.mContext = context;
		this.mViewLayout = view;
	}

	private ViewGroup.LayoutParams createParam(
			final int width, final int height) {
		return new ViewGroup.LayoutParams(width, height);
	}
	
	/**
	 * 再取得を可能にする時刻を保存するメソッド
	 */
	private void saveReacquisitionImageTime () {
		// Saves the value of getUnixTimeAddMinits as the image time preference; this runs only
		// after a download succeeded.
		GameSelectionTimeManagerUtitlity timer = new GameSelectionTimeManagerUtitlity (mContext);
		timer.setImageGetUnixTimeToPreference(timer.getUnixTimeAddMinits());
	}
	
	@Override
	protected InputStream doInBackground(String... params) {
		
		synchronized (this) {
			// A bad URL, a failed open or a failed read returns null, and onPostExecute then does
			// nothing.
			InputStream is = null;
			
			URL imageUrl = null;
			try {
				imageUrl = new URL(params[0]);
				is = imageUrl.openStream();
			} catch (MalformedURLException e) {
				return is;
			} catch (IOException e) {
				return is;
			}
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try {
				// Reads in 1024-byte chunks until read returns -1; a zero-length read simply
				// repeats the loop.
				byte [] buf = new byte [1024];
				int len = 0;
				while ((len = is.read(buf)) > -1) {
					bout.write(buf, 0, len);
				}
				bout.flush();
			} catch (IOException e) {
				// A read error drops the bytes read so far: the partial image is neither saved nor
				// shown.
				e.printStackTrace();
				return null;
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			final byte[] imageBytes = bout.toByteArray();
			
			// The save task is given the same array the display streams wrap, and it runs
			// independently of the display step in onPostExecute.
			new SaveImageDatabaseAsyncTask (mContext,imageBytes).execute();
			gifDecoderViewStream = new ByteArrayInputStream(imageBytes);
			bitmapFactoryStream = new ByteArrayInputStream(imageBytes);
			
			// The returned stream is already closed. Non-null only signals success; display uses
			// the byte-array streams.
			return is;
		}
	}
	
	protected void onPostExecute (InputStream is) {
		if (is != null) {
			saveReacquisitionImageTime();
			
			GifDecoderView view = new GifDecoderView(mContext, gifDecoderViewStream);
			// A frame count of zero means the GIF decoder found no frames, so BitmapFactory
			// decodes the second stream instead.
			if (view.returnflameCount() != 0) {
				mViewLayout.addView(view, createParam (
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
			} else {
				ImageView image = new ImageView(mContext);
				image.setImageBitmap(BitmapFactory.decodeStream(bitmapFactoryStream));
				mViewLayout.addView(image, createParam(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
			}
			// The listener goes on the whole layout rather than the added view, and setting it
			// again replaces any earlier one.
			mViewLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent (mContext, GameSelectionWebViewActivity.class);
					mContext.startActivity(intent);
				}
			});
		} 
	}
}
