// Stand-in for the nend SDK's NendAdView: a blank banner that reports loaded when its spot id is positive
// and its api key non-empty, failed otherwise, posted on the main looper; no network; not the real SDK.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NendAdView extends View {
	private final int spotId;
	private final String apiKey;
	private NendAdListener listener;

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
		this.spotId = spotId;
		this.apiKey = apiKey;
	}

	public void setListener(NendAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NendAdListener l = listener;
				if (l == null)
					return;
				if (spotId > 0 && apiKey != null && apiKey.length() > 0)
					l.onReceiveAd(NendAdView.this);
				else
					l.onFailedToReceiveAd(NendAdView.this);
			}
		});
	}
}
