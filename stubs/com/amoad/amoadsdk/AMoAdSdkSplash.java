// Stand-in for the AMoAd SDK's AMoAdSdkSplash: prepares the interstitial as two plain cached pages of its
// own (portrait and landscape) on the main looper, then calls the registered IThreadCallback; no network;
// not the real SDK.
package com.amoad.amoadsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class AMoAdSdkSplash {
	public enum AsyncTaskStatus {
		RunThread, EndThread, ErrorThread, UnKnown
	}

	static final String PORTRAIT_PAGE = "interstitialCache.1.html";
	static final String LANDSCAPE_PAGE = "interstitialCache.2.html";
	private static final String COUNT_START = "<span id=\"count\">";

	public static boolean enabled;
	public static int count;
	public static Date lastLoadDate;
	public static String callbackPackageName;
	public static String callbackClassName;

	private static final AMoAdSdkSplash instance = new AMoAdSdkSplash();
	private static AsyncTaskStatus readyFlg = AsyncTaskStatus.UnKnown;
	private static IThreadCallback threadCallback;
	private boolean forced;

	public static AMoAdSdkSplash getInstance() {
		return instance;
	}

	public void loadPreIntentPram(Activity act) {
		Intent intent = act.getIntent();
		callbackPackageName = intent.getStringExtra(AMoAdSdkInterstitialActivity.INTENT_CALLBACK_PACKAGE_KEY);
		callbackClassName = intent.getStringExtra(AMoAdSdkInterstitialActivity.INTENT_CALLBACK_CLASS_KEY);
		forced = "true".equals(intent.getStringExtra(AMoAdSdkInterstitialActivity.INTENT_FORCED_KEY));
	}

	// A forced request always shows; otherwise it shows only if none was shown today.
	public boolean isSplashAdDisped(Activity act) {
		return forced || Util.getShowCount(act) == 0;
	}

	public static void setReadyFlg(AsyncTaskStatus status) {
		readyFlg = status;
	}

	public static AsyncTaskStatus getReadyFlg() {
		return readyFlg;
	}

	public static void setThreadCallback(IThreadCallback callback) {
		threadCallback = callback;
	}

	public static void getAd(Activity act) {
		getAd(act, false);
	}

	// With useCache the pages already written are kept; otherwise (or if they are missing) they are
	// written anew.
	public static void getAd(final Activity act, final boolean useCache) {
		readyFlg = AsyncTaskStatus.RunThread;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (Util.obj) {
					try {
						File portrait = act.getFileStreamPath(PORTRAIT_PAGE);
						File landscape = act.getFileStreamPath(LANDSCAPE_PAGE);
						if (!useCache || !portrait.exists() || !landscape.exists()) {
							write(portrait, page("portrait"));
							write(landscape, page("landscape"));
							lastLoadDate = new Date();
						}
						readyFlg = AsyncTaskStatus.EndThread;
					} catch (IOException e) {
						readyFlg = AsyncTaskStatus.ErrorThread;
					}
				}
				if (threadCallback != null)
					threadCallback.endAdCallback();
			}
		});
	}

	private static String page(String orientation) {
		return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head>"
				+ "<body class=\"" + orientation + "\"><h1>Ad</h1><p>Shown today: " + COUNT_START + "0</span></p>"
				+ "</body></html>";
	}

	// Puts the current show count into the cached page.
	public static void changeDocument(Activity act, String path) throws IOException {
		File file = new File(path);
		String html = read(file);
		int start = html.indexOf(COUNT_START);
		if (start < 0)
			return;
		start += COUNT_START.length();
		int end = html.indexOf("</span>", start);
		write(file, html.substring(0, start) + count + html.substring(end));
	}

	private static String read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void write(File file, String text) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
