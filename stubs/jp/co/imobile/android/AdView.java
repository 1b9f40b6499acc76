// Stand-in for the i-mobile SDK's AdView: a blank banner; start() reports completed when media and spot
// ids are positive, failed otherwise, posted on the main looper unless stopped first; no network; not the
// real SDK.
package jp.co.imobile.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private final int mediaId;
	private final int spotId;
	private AdViewRequestListener listener;
	private boolean started;

	private AdView(Context context, int mediaId, int spotId) {
		super(context);
		this.mediaId = mediaId;
		this.spotId = spotId;
	}

	public static AdView create(Context context, int mediaId, int spotId) {
		return new AdView(context, mediaId, spotId);
	}

	public void setOnRequestListener(AdViewRequestListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AdViewRequestListener l = listener;
				if (!started || l == null)
					return;
				AdRequestResult result = new AdRequestResult(mediaId > 0 && spotId > 0);
				if (result.isSucceeded())
					l.onCompleted(result, AdView.this);
				else
					l.onFailed(result, AdView.this);
			}
		});
	}

	public void stop() {
		started = false;
	}
}
