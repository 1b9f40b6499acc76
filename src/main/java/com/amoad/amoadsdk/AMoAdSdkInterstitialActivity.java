/*
 * Shows a full-screen interstitial ad in a WebView that loads locally cached HTML files. onCreate
 * records the starting orientation and keyboard state, registers the activity as AMoAdSdkSplash's
 * thread callback, and starts or reuses the ad fetch. When the fetch reports back, endAdCallback
 * runs afterOnCreate, which builds the layout, loads the cache through loadInterstitial and
 * loadCache, and bumps the stored show count. The page then drives the activity through callAPI
 * commands. Every exit path sets an activity result, and doCallback either launches a registered
 * callback activity or closes through onBackPressed.
 */
package com.amoad.amoadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.amoad.amoadsdk.AMoAdSdkSplash.AsyncTaskStatus;
import com.amoad.amoadsdk.SyntaxSugar.M;

import java.util.Date;

/**
 * インタースティシャル広告を表示する。
 * 
 */
public class AMoAdSdkInterstitialActivity extends Activity implements
		IThreadCallback {

	/**
	 * Result codes passed to setResult: CLOSE for a normal close, KILL for the kill command, ERROR
	 * when the error dialog is requested, and OTHER when no ad can be shown.
	 */
	public static final int KILL = 20;
	public static final int CLOSE = 10;
	public static final int ERROR = -10;
	public static final int OTHER = 30;
	/**
	 * Keys for intent extras; this class reads none of them directly.
	 */
	public static final String INTENT_CALLBACK_CLASS_KEY = "com.amoad.amoadsdk.IntentCallbackClassKey";
	public static final String INTENT_CALLBACK_PACKAGE_KEY = "com.amoad.amoadsdk.IntentCallbackPackageKey";
	public static final String INTENT_START_KEY = "com.amoad.amoadsdk.IntentStartStart";
	public static final String INTENT_SCREEN_KEY = "com.amoad.amoadsdk.IntentScreenKey";
	public static final String INTENT_FORCED_KEY = "com.amoad.amoadsdk.IntentForcedKey";
	public static final String INTENT_FLAME_KEY = "com.amoad.amoadsdk.IntentFlameKey";
	public static final String INTENT_WALL_BTN_KEY = "com.amoad.amoadsdk.IntentWallBtnKey";
	public static final String INTENT_PAID_MY_AD_RATE_KEY = "com.amoad.amoadsdk.IntentPaidMyAdRateKey";
	public static final String INTENT_PAID_NEXT_SECONDS_KEY = "com.amoad.amoadsdk.IntentPaidNextSecondsKey";
	public static final String INTENT_PAID_CLOSE_BTN_SECONDS_KEY = "com.amoad.amoadsdk.IntentPaidCloseBtnSecondsKey";
	public static final String INTENT_PAID_LOADING_BAR_KEY = "com.amoad.amoadsdk.IntentPaidLoadingBarKey";
	public static final String INTENT_CROSS_DISP_KEY = "com.amoad.amoadsdk.IntentCrossDispKey";
	public static final String INTENT_CROSS_MY_AD_RATE_KEY = "com.amoad.amoadsdk.IntentCrossMyAdRateKey";
	public static final String INTENT_CROSS_NEXT_SECONDS_KEY = "com.amoad.amoadsdk.IntentCrossNextSecondsKey";
	public static final String INTENT_CROSS_LOADING_BAR_KEY = "com.amoad.amoadsdk.IntentCrossLoadingBarKey";
	public static final String INTENT_LOADING_ENABLED_KEY = "com.amoad.amoadsdk.IntentLoadingEnabledKey";
	public static final String INTENT_SWIPE_ICON_KEY = "com.amoad.amoadsdk.IntentSwipeIconKey";

	/**
	 * Static, so the values outlive one instance. onCreate captures them and
	 * onConfigurationChanged compares against them; _orientation_ also decides which cache file
	 * loadCache opens.
	 */
	private static int _orientation_ = 0;
	private static int _keyboardHidden_ = 0;
	private LinearLayout layoutBody = null;
	private WebView interstitialWebView = null;

	/**
	 * Shared by the toast command and the loading dialog, so whichever created the spinner last is
	 * the one cancelled by hide or closeInterstitial.
	 */
	private Toast loadingToast = null;

	/**
	 * Ids passed to showDialog and dismissDialog and matched in onCreateDialog.
	 */
	private static final int LOADING_DIALOG_ID = 1;
	private static final int ERROR_DIALOG_ID = 2;

	/**
	 * 画面の再表示
	 */
	private void afterOnCreate() {
		// Reached only from endAdCallback, after AMoAdSdkSplash reports EndThread.
		Log.d("AMoAdSdk", "afterOnCreate");

		// Intentからのデータを取得
		AMoAdSdkSplash.getInstance().loadPreIntentPram(this);

		// 表示可能なら実行する
		if (AMoAdSdkSplash.enabled
				&& AMoAdSdkSplash.getInstance().isSplashAdDisped(this)) {

			layoutBody = new LinearLayout(this);
			layoutBody.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			layoutBody.setGravity(Gravity.CENTER);
			layoutBody.setOrientation(LinearLayout.VERTICAL);
			// layoutBody must be set before resizeWall runs below, because resizeWall reads its
			// layout params.
			setContentView(layoutBody);

			// インタースティシャルのWEBビュー
			interstitialWebView = new WebView(this);

			interstitialWebView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			interstitialWebView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

			interstitialWebView.setVisibility(View.VISIBLE);
			layoutBody.addView(interstitialWebView);
			interstitialWebView.getSettings().setJavaScriptEnabled(true);
			interstitialWebView.getSettings().setCacheMode(
					WebSettings.LOAD_NO_CACHE);
			interstitialWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// Clearing the cache and using LOAD_NO_CACHE makes every load read the HTML file from
			// disk again.
			interstitialWebView.clearCache(true);
			interstitialWebView.setWebChromeClient(new WebChromeClient());
			interstitialWebView
					.setWebViewClient(new InterstitialWebViewClient());

			// 非表示のWEBビュー
			hiddenWebView = new WebView(this);
			hiddenWebView.getSettings().setJavaScriptEnabled(true);
			hiddenWebView.setWebViewClient(new HiddenWebViewClient());
			hiddenWebView.setVisibility(View.INVISIBLE);
			hiddenWebView.getSettings().setCacheMode(
					WebSettings.LOAD_NO_CACHE);

			// WEBビュー再表示サイズ変更
			resizeWall();

			// インタースティシャル再読み込み
			loadInterstitial(0);

			// インタースティシャル表示回数
			AMoAdSdkSplash.count = Util.getShowCount(this) + 1;
			Util.setShowCount(this, AMoAdSdkSplash.count);

		} else {
			Log.v("AMoAdSdk", "スプラッシュ表示判断 enabled=" + AMoAdSdkSplash.enabled
					+ " isSplashAdDisped()="
					+ AMoAdSdkSplash.getInstance().isSplashAdDisped(this));
			// When the ad may not be shown, the activity closes as if the user had closed it.
			doCallback(CLOSE);
		}
	}

	/**
	 * コールバックの実行
	 */
	private void doCallback(int state) {
		Log.v("AMoAdSdk", "Callback start! callbackPackageName="
				+ AMoAdSdkSplash.callbackPackageName + ".callbackClassName="
				+ AMoAdSdkSplash.callbackClassName);

		// The result is set first, so it is in place whichever branch ends the activity.
		setResult(state);
		// Both names are required. The target is started as a new task and this activity finishes.
		if (AMoAdSdkSplash.callbackPackageName != null
				&& AMoAdSdkSplash.callbackClassName != null) {

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(AMoAdSdkSplash.callbackPackageName,
					AMoAdSdkSplash.callbackClassName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();

			// Clearing the names means a later doCallback falls through to onBackPressed instead
			// of launching the activity again.
			AMoAdSdkSplash.callbackClassName = null;
			AMoAdSdkSplash.callbackPackageName = null;

			// 次画面に行く
			Log.d("AMoAdSdk", "次画面 -- つぎへ");
		} else {
			// onBackPressed is overridden to closeInterstitial, which cancels the toast and
			// finishes with the result set above.
			onBackPressed();
			Log.d("AMoAdSdk", "次画面 -- 戻るボタン");
		}
	}

	/**
	 * エラーダイアログを閉じる
	 */
	private void hideErrorDialog() {
		try {
			// dismissDialog throws if this id was never shown through showDialog; that case is
			// caught and only logged.
			dismissDialog(ERROR_DIALOG_ID);
		} catch (Throwable e) {
			Log.d("AMoAdSdk.AMoAdSdkInterstitialActivity#hideErrorDialog",
					"エラーダイアログを表示(hide)で例外");
		}
	}

	/**
	 * キャッシュの読み込み
	 */
	final void loadCache() {
		Log.i("AMoAdSdk", "========================== loadCacheCache");
		// Cache reading is serialised with any other code that locks Util.obj.
		synchronized (Util.obj) {
			Log.v("AMoAdSdk", "キャッシュかURLの読み取り開始");

			try {
				// The existence and size check uses the .1 file; the .2 path is swapped in later,
				// only in landscape.
				if (getFileStreamPath("interstitialCache.1.html")
						.exists()
						&& 0 < getFileStreamPath(
								"interstitialCache.1.html")
								.length()) {

					// On the same day as the last load, count is reset to the stored value without
					// adding one.
					if (Util.isSameDay(AMoAdSdkSplash.lastLoadDate, new Date())) {
						AMoAdSdkSplash.count = Util.getShowCount(this);
					}

					// キャッシュを使用する
					String path = getFileStreamPath(
							"interstitialCache.1.html").getPath();
					if (_orientation_ == Configuration.ORIENTATION_LANDSCAPE) {
						path = getFileStreamPath(
								"interstitialCache.2.html")
								.getPath();
					}
					AMoAdSdkSplash.changeDocument(this, path);

					interstitialWebView.loadUrl("file://" + path);
					Log.d("AMoAdSdk", "キャッシュを見る。");
				} else {
					Log.d("AMoAdSdk", "キャッシュが無いなら終了");
					// Marking the status UnKnown sends the next onCreate down the branch that
					// calls getAd(this) again.
					AMoAdSdkSplash.setReadyFlg(AsyncTaskStatus.UnKnown);
					setResult(OTHER);
					finish();
				}
			} catch (Exception e) {
				// Failures are only logged, and the activity stays open with whatever the WebView
				// already shows.
				Log.d("AMoAdSdk#loadCacheOrUrl",
						"キャッシュ読み込み時の例外" + e.getMessage());
			}
		}
	}

	/**
	 * エラーダイアログを表示する
	 */
	final void showErrorDialog() {
		try {
			// The first showDialog for this id runs onCreateDialog, which ends the activity with
			// ERROR.
			showDialog(ERROR_DIALOG_ID);
		} catch (Throwable e) {
			Log.d("AMoAdSdk",
					".AMoAdSdkInterstitialActivity#showErrorDialog "
							+ "エラーダイアログを表示で例外");
		}
	}

	/**
	 * コールバックAPI実行
	 */
	public void callAPI(Command command, M params) {
		boolean hide;
		boolean show;
		// Missing keys fall back to the defaults given in each asXxx call.
		switch (command) {
		case close:
			doCallback(CLOSE);
			break;
		case reload:
			Log.v("AMoAdSdk", "reload ......");
			// A positive interval delays loadCache by that many milliseconds; a missing interval
			// loads at once.
			loadInterstitial(params.asInteger(Key.interval, 0));
			break;
		case resize:
			resizeWall();
			break;
		case dialog:
			String type = params.asString(Key.type);
			show = params.asBoolean(Key.show, false);
			hide = params.asBoolean(Key.hide, false);
			Log.v("AMoAdSdk", "type=[" + type + "] show=[" + show + "] hide=["
					+ hide + "]");
			// Only the "error" type is handled, and show wins when show and hide are both true.
			if ("error".equals(type)) {
				if (show) {
					showErrorDialog();
				} else if (hide) {
					hideErrorDialog();
				}
			}
			break;
		case toast:
			Log.v("AMoAdSdk", " interstitial call toast:");
			// The "loading" type toggles a spinner toast; any other type shows the text value as a
			// plain long toast.
			if ("loading".equals(params.asString(Key.type))) {
				show = params.asBoolean(Key.show, false);
				hide = params.asBoolean(Key.hide, false);
				if (show) {
					DisplayMetrics disp = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(disp);
					loadingToast = new Toast(this);
					ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleInverse);

					final int MARGIN_RIGHT = 2;
					final int MARGIN_BOTTOM = 15;
					loadingToast.setView(progressBar);
					loadingToast.setDuration(Toast.LENGTH_LONG);

					// Offsets scale with density; e.g. a scaledDensity of 2.0 gives 4 px from the
					// right and 30 px from the bottom.
					loadingToast.setGravity(
							Gravity.BOTTOM | Gravity.RIGHT,
							(int) (disp.scaledDensity * MARGIN_RIGHT),
							(int) (disp.scaledDensity * MARGIN_BOTTOM));

					loadingToast.show();
				} else if (hide) {
					// Hide with no spinner showing does nothing.
					if (loadingToast != null) {
						loadingToast.cancel();
						loadingToast = null;
					}
				}
			} else {
				String text = params.asString(Key.text);
				Toast.makeText(this, text, Toast.LENGTH_LONG).show();
			}
			break;
		case wall:
			// The wall activity opens on top, and this activity is not finished.
			startActivity(new Intent(getApplicationContext(),
					AMoAdSdkWallActivity.class));
			break;
		case ad:
			Util.sendClick(params.asString(Key.appKey),
					params.asString(Key.name), params.asString(Key.appendix));
			break;
		case kill:
			doCallback(KILL);
			break;
		default:
			break;
		}
	}

	/**
	 * インタースティシャルを閉じる
	 */
	void closeInterstitial() {
		Log.v("AMoAdSdk", "closeInterstitial");

		// Cancelling the toast first keeps the spinner from staying on screen after the activity
		// finishes.
		if (loadingToast != null) {
			loadingToast.cancel();
			loadingToast = null;
		}
		finish();
	}

	/**
	 * 各種情報の取得終了時のコールバック
	 */
	@Override
	public void endAdCallback() {
		// Only a finished fetch goes on to display; any other status ends the activity with OTHER.
		if (AsyncTaskStatus.EndThread.equals(AMoAdSdkSplash.getReadyFlg())) {
			Log.i("AMoAdSdk", "endAdCallback");
			afterOnCreate();
		} else {
			setResult(OTHER);
			finish();
		}
	}

	/**
	 * インタースティシャルの広告情報を読み込む
	 * 
	 * @param interval
	 *            再読み込みディレイタイム
	 */
	void loadInterstitial(int interval) {
		Log.v("AMoAdSdk", "loadInterstitial");

		if (interval > 0) {
			// キャッシュがあれば読み出す
			handlerInterstitialAccess.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadCache();
				}
			}, interval);
		} else {
			loadCache();
		}
	}

	/**
	 * バックキー押された時のイベント
	 */
	@Override
	public void onBackPressed() {
		closeInterstitial();
	}

	/**
	 * リフレッシュ
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.v("AMoAdSdk", "newConfig.orientation   ="
				+ newConfig.orientation + " orientation=" + _orientation_);
		Log.v("AMoAdSdk", "newConfig.keyboardHidden="
				+ newConfig.keyboardHidden + " keyboardHidden="
				+ _keyboardHidden_);
		// Any change of orientation or keyboard state from the onCreate values closes the ad with
		// CLOSE instead of laying it out again.
		if (newConfig.orientation != _orientation_
				|| newConfig.keyboardHidden != _keyboardHidden_) {
			doCallback(CLOSE);
		}
	}

	/**
	 * 画面作成
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("AMoAdSdk", "onCreate[" + getRequestedOrientation() + "]");

		// Initialises Config before any other SDK work in this activity.
		Config.initialize(this);

		Configuration config = getResources().getConfiguration();
		// Stored in the static fields later compared by onConfigurationChanged and used by
		// loadCache.
		_orientation_ = config.orientation;
		_keyboardHidden_ = config.keyboardHidden;

		// Registered before getAd, so the fetch can report to this instance through endAdCallback.
		AMoAdSdkSplash.setThreadCallback(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// AMoAdSdk初期化
		Util.startInitialize(this);
		Util.setExecCount(this, Util.getExecCount(this) + 1);

		// 取得済みの場合
		if (AsyncTaskStatus.EndThread.equals(AMoAdSdkSplash.getReadyFlg())) {
			Log.d("AMoAdSdk", "afterOnCreate");
			AMoAdSdkSplash.getAd(this, true);
			// 取得がエラーだった or 未取得の場合
		} else if (AsyncTaskStatus.ErrorThread.equals(AMoAdSdkSplash
				.getReadyFlg())
				|| AsyncTaskStatus.UnKnown.equals(AMoAdSdkSplash.getReadyFlg())) {
			Log.d("AMoAdSdk", "getAd activity is ["
					+ (this != null) + "]");
			AMoAdSdkSplash.getAd(this);

			// それ以外は終了
		} else {
			setResult(OTHER);
			finish();
		}
	}

	/**
	 * ダイアログを開く
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns null for the error id after doCallback has already ended the activity. For the
		// loading id it shows the spinner toast and returns an empty dialog whose cancel closes
		// the ad.
		AlertDialog dialog = null;
		if (id == ERROR_DIALOG_ID) {
			doCallback(ERROR);
		} else if (id == LOADING_DIALOG_ID) {
			DisplayMetrics disp = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(disp);
			loadingToast = new Toast(this);
			ProgressBar progressBar = new ProgressBar(this);

			final int MARGIN_RIGHT = 2;
			final int MARGIN_BOTTOM = 15;
			loadingToast.setView(progressBar);
			loadingToast.setDuration(Toast.LENGTH_LONG);

			loadingToast.setGravity(Gravity.BOTTOM | Gravity.RIGHT,
					(int) (disp.scaledDensity * MARGIN_RIGHT),
					(int) (disp.scaledDensity * MARGIN_BOTTOM));

			loadingToast.show();
			dialog = new AlertDialog.Builder(this).setView(null).create();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					closeInterstitial();
				}
			});
		}
		return dialog;
	}

	/**
	 * スタートイベント
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.d("AMoAdSdk", "onStart");
	}

	/**
	 * 破棄イベント（遅延読み込みを取り消す）
	 */
	@Override
	protected void onDestroy() {
		// Drops any pending delayed loadCache, so it cannot run against a destroyed activity.
		handlerInterstitialAccess.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * インタースティシャル表示用ウェブビュークライアント
	 * 
	 */
	class InterstitialWebViewClient extends WebViewClient {
	}

	/**
	 * 非表示ウェブビュー用クライアント
	 * 
	 */
	class HiddenWebViewClient extends WebViewClient {
		/**
		 * HTMLロード完了コールバック
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// Stops any further loading once a page in this view finishes.
			view.stopLoading();
		}
	}

	/**
	 * WEBビューのサイズ変更
	 * 
	 */
	public void resizeWall() {
		// With both margins multiplied by 0.0, the height is clientHeight; e.g. a clientHeight of
		// 800 gives 800. The existing params object is changed in place.
		DeviceInfo info = new DeviceInfo(this);
		// 上部の余白
		int topMargin = (int) (info.raitoY * 0.0);
		// 下部の余白
		int bottomMargin = (int) (info.raitoY * 0.0);
		// スクリーンの大きさ
		int screen = info.clientHeight - topMargin - bottomMargin;
		ViewGroup.LayoutParams lp = layoutBody.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		lp.height = screen;
	}

	/** 遅延読み込み用ハンドラ */
	private Handler handlerInterstitialAccess = new Handler();
	/** 非表示のWebView */
	WebView hiddenWebView = null;

}
