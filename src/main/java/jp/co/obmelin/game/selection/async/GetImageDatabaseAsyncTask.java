/*
 * Loads the stored ad image from the database row keyed "1" and shows it in the layout the same
 * way GetImageAsyncTask shows a download. The read is polled because a SaveImageDatabaseAsyncTask
 * may still be writing the row. If every attempt fails, GetImageAsyncTask is started with
 * mImageUrl instead.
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
import java.io.InputStream;

import jp.co.obmelin.game.selection.activity.GameSelectionWebViewActivity;
import jp.co.obmelin.game.selection.conserved.database.ImageButtonDao;
import jp.co.obmelin.game.selection.view.GifDecoderView;

/**
 * データベースに保存された広告を取得し画面に表示するクラス
 * 
 */
public class GetImageDatabaseAsyncTask extends AsyncTask<String, Void, byte[]> {
	Context mContext;
	LinearLayout mViewLayout;
	private String mImageUrl;
	InputStream gifDecoderViewStream;
	InputStream bitmapFactoryStream;
	

	public GetImageDatabaseAsyncTask(Context context, LinearLayout view,
			String imageUrl) {
		super();
		this.mContext = context;
		this.mViewLayout = view;
		this.mImageUrl =imageUrl;
	}

	private ViewGroup.LayoutParams createParam(final int width, final int height) {
		return new ViewGroup.LayoutParams(width, height);
	}

	@Override
	protected byte[] doInBackground(String... params) {

		synchronized (this) {
			byte[] blob = null;
			// A local counter, unlike the static one in the HTML tasks. The loop makes up to 11
			// reads (counts 0 to 10) and sleeps 500 ms after each failure, so a complete miss
			// takes about 5.5 s before returning null.
			int retryCnt = 0;
			
			// 最大11回試行
			while (retryCnt <= 10) {
				// DBからデータ取得
				try {
					blob = ImageButtonDao.getBlob(mContext, "1");
					// If getBlob returns null, this constructor throws NullPointerException, so a
					// missing row falls into the same catch as a read error.
					gifDecoderViewStream = new ByteArrayInputStream(blob);
					bitmapFactoryStream = new ByteArrayInputStream(blob);
				} catch (Exception e) {
					// Only the last failed read starts a network fetch. That fetch saves the image
					// and adds its own view to the same layout.
					if (retryCnt == 10) {
						AsyncTask<String, Void, InputStream> task = new GetImageAsyncTask (
								mContext, mViewLayout);
						task.execute(mImageUrl);
					}
				}

				// 正常にDBの情報が取得できた場合処理を終了
				if (blob != null) {
					break;
				}
				// DB書き込みスレッドのための処理待ち
				try {
					// This also runs after the eleventh failure, so null is returned about 500 ms
					// after the network fetch was started.
					Thread.sleep(500);
				} catch (InterruptedException e) {
				} // ミリ秒間 処理を待つ
				retryCnt++;
			}
			return blob;
		}
	}

	protected void onPostExecute(byte[] blob) {
		// Null after all attempts leaves display to the fetch task started above.
		if (blob != null) {
			GifDecoderView view = new GifDecoderView(mContext, gifDecoderViewStream);
			// Same test as in GetImageAsyncTask: zero frames falls back to a static bitmap decoded
			// from the second stream.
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
