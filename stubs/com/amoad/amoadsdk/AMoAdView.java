// Stand-in for the AMoAd SDK's AMoAdView: a blank banner that reports success (c) when its sid is
// non-empty and failure (a) otherwise, posted on the main looper; no network; not the real SDK.
package com.amoad.amoadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amoad.g;

public class AMoAdView extends View {
	private final String sid;
	private g callback;

	public AMoAdView(Context context, String sid) {
		super(context);
		this.sid = sid;
	}

	public void setCallback(g callback) {
		this.callback = callback;
	}

	public void requestFreshAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				g c = callback;
				if (c == null)
					return;
				if (sid != null && sid.length() > 0)
					c.c();
				else
					c.a();
			}
		});
	}
}
