/*
 * Hosts a full-screen WebView whose pages are HTML strings from a content provider, and which
 * talks to native code through the GameSelection JavaScript bridge. onCreate wires up the bridge,
 * the settings and a WebViewClient. It then shows the loading page or, when neither the UIID nor
 * the application ID is available, starts a background poll for the error page. Page scripts call
 * the bridge to fetch IDs, which are pushed back by loading javascript: URLs, and to reload pages,
 * open store or external links, or close the activity. mContext is set only by the bridge's
 * constructor, so the bridge must be created before any ID lookup.
 */
package jp.co.obmelin.game.selection.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;

public class GameSelectionWebViewActivity extends GameSelectionBaseActivity {

	WebView webView;
	String mErrorHtml;
	Context mContext;

	/**
	 * Builds a fresh GameSelectionUtility on every call and returns its preference application ID;
	 * onCreate treats a null result as missing.
	 */
	final String getApplicaitonId(Context context ) {

		GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(context);
		String applicationId = gameSelectionUtility.getApplicationIdForPreference();
		return applicationId;
	}

	/**
	 * ContentProviderよりエラーHTMLを取得
	 *
	 * @return 取得できなかった場合はnull
	 */
	final String getErrorHtmlfromContentProvider() {
		String errorHTML = null;
		ContentProviderWrapper wrapper = new ContentProviderWrapper();
		// Any exception from the provider, runtime ones included, is swallowed, so callers only
		// ever see null.
		try {
			errorHTML = wrapper.loadErrorHTML(this);
		} catch (Exception e) {
			// 取得失敗時はnullを返す
		}
		return errorHTML;

	}

	/**
	 * ContentProviderよりローディングHTMLを取得
	 *
	 * @return 取得できなかった場合はnull
	 */
	final String getLoadingHtmlFromContentProvider() {
		String loadingHTML = null;
		ContentProviderWrapper wrapper = new ContentProviderWrapper();
		try {
			loadingHTML = wrapper.loadLoadingHTML(this);
		} catch (Exception e) {
			// 取得失敗時はnullを返す
		}
		return loadingHTML;

	}

	/**
	 * Extracts a package name from a store-style URL. For "details?id=com.x.y&ref=a" it cuts from
	 * "id=", strips every "id=" to get "com.x.y&ref=a", then drops everything from the first "&",
	 * giving "com.x.y".
	 */
	final String getPkg (String url){

		String pkg1st;

		int cutUrlNum = url.indexOf("id=");
		int urlLength = url.length();



		pkg1st = url.substring(cutUrlNum,urlLength).replaceAll("id=", "");

		//アフィリンク対応
		int cutAffilinkNum = pkg1st.indexOf("&");
		if(cutAffilinkNum != -1){
			// パッケージにさらにいらない文字列がくっついている場合
			pkg1st = pkg1st.substring(0, cutAffilinkNum);
		}

		return pkg1st;
	}


	/**
	 * ContentProviderよりUIIDを取得
	 *
	 * @param context
	 * @return 取得できなかった場合はnull
	 */
	final String getUIID(Context context) {
		String uiid = null;
		ContentProviderWrapper wrapper = new ContentProviderWrapper();
		// Unlike the HTML getters, a failure here is printed before null is returned.
		try {
			uiid = wrapper.loadUiid(context);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return uiid;

	}

    /**
     * Opens the store details page for the package; if starting the activity throws, the exception
     * is printed and swallowed, so the call quietly does nothing.
     */
    public void goToMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ packageName));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		webView = new WebView(this);

		// Constructing the bridge assigns this activity to mContext; the ID checks below rely on
		// that, so this line must stay before them.
		webView.addJavascriptInterface(new GameSelectionScheme(this, this),"GameSelection");
		webView.setWebChromeClient(new WebChromeClient());
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setDomStorageEnabled(true);
		set.setBuiltInZoomControls(true);
		set.setLoadWithOverviewMode(true);
		set.setUseWideViewPort(true);
		webView.setVerticalScrollbarOverlay(true);


		// Any load error replaces the page with the provider's error HTML, using the remote error
		// page as the base URL so that relative links resolve against it.
		webView.setWebViewClient(new WebViewClient() {
			 @Override
			 public void onReceivedError(
					 WebView view, int errorCode, String description, String failingUrl) {
				 String errorHTML = getErrorHtmlfromContentProvider();
				 webView.loadDataWithBaseURL(
						 "https://cpsdk-beat.appspot.com/html/error/wall_error01_and.html",
						 errorHTML, null, "utf-8", null );

			}
			// その他のリンクはWebView内で開く
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//mailto・twitter・facebookは外部アプリで開く
				Intent intent = null;

				String substring;
				// Only the first seven characters are compared with the mailto: scheme, while
				// twitter or facebook are matched anywhere in the URL.
				substring = url.substring(0,7);
				if(substring.equals("mailto:")){
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				}else if(url.contains("twitter") || url.contains("facebook")){
					intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				}

				// Returning true after starting the external app stops the WebView from loading
				// the URL itself; every other URL returns false and loads in place.
				if(intent != null){
					startActivity(intent);
					view.reload();
					return true;
				}

				return false;
			}
		});

		// The poll runs only when both IDs are null; if either exists, the loading page is shown
		// at once.
		if ( getUIID(mContext) == null && getApplicaitonId(mContext) == null){
			NotIdInformationAsync notIdInformationAsync = new NotIdInformationAsync();
			notIdInformationAsync.execute();
		} else {
		    String loadingHTML = getLoadingHtmlFromContentProvider();
		    webView.loadDataWithBaseURL(
		    		"http://cpsdk-beat.appspot.com/html/wall/loading_and.html",
					loadingHTML, null, "utf-8", null );
		}

		setContentView(webView);
	}

	// UIIDとアプリケーションIDが取得できていないときに呼ばれる処理
	public class NotIdInformationAsync extends AsyncTask<Uri, Integer, String> {

        @Override
        protected String doInBackground(Uri... params) {
        	// Tries at most eleven times (i from 0 to 10) with one-second sleeps, so it gives up
        	// after about eleven seconds and returns null; an interrupted sleep just moves on to
        	// the next attempt.
        	int i;
        	for(i=0; i<=10; i++){
        		// The result goes into a field because it is reassigned inside the loop, so a
        		// local variable could not be captured by the Runnable below.
        		mErrorHtml = getErrorHtmlfromContentProvider();

        		if(mErrorHtml != null){
        			// WebView may only be called on its UI thread: from here it throws (target SDK 18 and up)
        			runOnUiThread(new Runnable() {
        				@Override
        				public void run() {
        	        webView.loadDataWithBaseURL(
        					 "http://cpsdk-beat.appspot.com/html/wall/loading_and.html",
        					 mErrorHtml, null, "utf-8", null );
        				}
        			});
        			// Stops polling once the page has been handed to the UI thread.
        			break;
        		}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
        	}
            return mErrorHtml;
        }
	}

	/**
	 * スキーム用クラス
	 */
	public class GameSelectionScheme {

		/**
		 * onCreate passes the activity as both arguments; the constructor only stores the Context
		 * into the activity's mContext.
		 */
		public GameSelectionScheme(GameSelectionWebViewActivity gameSelectionWebViewActivity, Context mContext) {
			gameSelectionWebViewActivity.mContext = mContext;
		}

		// ローディングHTMLを再表示する
		@JavascriptInterface
		public void updateCallFromJS(){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String loadingHTML = getLoadingHtmlFromContentProvider();
					webView.loadDataWithBaseURL(
	        				"http://cpsdk-beat.appspot.com/html/wall/loading_and.html",
	        				loadingHTML, null, "utf-8", null );
				}
			});
		}

		@JavascriptInterface
		public void getUIIDCallFromJS(){
			// The ID bridges do their lookup on the UI thread and reply by loading a javascript:
			// URL; a null UIID becomes the literal text "null" inside the quotes.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String UiidString = "javascript:setUiidFromAndroidSdk(\"" + getUIID(mContext) + "\");";
					webView.loadUrl(UiidString);
				}
			});
		}

		@JavascriptInterface
		public void getApplicaitonIdCallFromJS(){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String ApplicaitonIdString = "javascript:setApplicationIdFromAndroidSdk(\"" + getApplicaitonId(mContext) + "\");";
					webView.loadUrl(ApplicaitonIdString);
				}
			});
		}

		@JavascriptInterface
		public void errorViewCallFromJS() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String errorHTML = getErrorHtmlfromContentProvider();
		        	webView.loadDataWithBaseURL(
		        			"https://cpsdk-beat.appspot.com/html/error/wall_error01_and.html",
	            			errorHTML, null, "utf-8", null );
				}
			});

		}

		@JavascriptInterface
		public void installCallFromJS(String text) {
			String pkg = getPkg(text);
			goToMarket(mContext,pkg);
		}

		@JavascriptInterface
		public void closeCallFromJS() {
			finish();
		}

		@JavascriptInterface
		public void redirectCallFromJS(String text) {
			Uri uri = Uri.parse(text);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

		}

	}

	/**
	 * UIIDの取得とWEB画面に値をセット
	 */
	public class uiidAsyncTask extends AsyncTask<Uri, Integer, Void> {
		@Override
		protected Void doInBackground(Uri... uris) {
			// Sends the UIID to the page with the same setUiidFromAndroidSdk call that
			// getUIIDCallFromJS uses.
			String UiidString = "javascript:setUiidFromAndroidSdk(\"" + getUIID(mContext) + "\");";
			webView.loadUrl(UiidString);
			return null;
		}
	}
}
