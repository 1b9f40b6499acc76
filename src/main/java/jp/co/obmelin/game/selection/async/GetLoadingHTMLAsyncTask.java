/*
 * Fetches the loading-screen HTML from the URL passed to execute. On a 200 response it saves the
 * load time in preferences and writes the HTML to the cache through ContentProviderWrapper. Failed
 * statuses and I/O errors are posted as Integer codes to this task's own AsyncErrorHandler, which
 * restarts the fetch from a fixed URL. The static retryCnt caps these restarts at five for the
 * whole class. Beyond that, the bundled GameSelection_loading.html asset, or a literal message if
 * it cannot be read, is cached instead.
 */
package jp.co.obmelin.game.selection.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.HttpURLConnection;

import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.util.GameSelectionTimeManagerUtitlity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.game.selection.util.LogUtility;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * ロード中HTMLを外部から取得してキャッシュに書き込むクラス
 * 
 */
public class GetLoadingHTMLAsyncTask extends AsyncTask<String, Void, String> {
	Context mContext;
	Handler mHandler;
	/**
	 * Shared by all instances and never decremented, so the limit of five covers every loading
	 * fetch together, not each one separately.
	 */
	static int retryCnt = 0;
	

	public GetLoadingHTMLAsyncTask(Context context) {
		super();
		this.mContext = context;
		// The no-argument Handler constructor ties the handler to the Looper of whichever thread
		// creates this task, so restarts begin there.
		mHandler = new AsyncErrorHandler(context);

	}

	/**
	 * message.obj carries the code as an Integer, and handleMessage compares its hashCode, which
	 * equals the int value. Posting is done from a new thread; the handler still processes the
	 * message on its own Looper thread.
	 */
	final void sendExceptionError(int code) {
		final Message message = new Message();
		message.obj = code;
		new Thread(new Runnable() {
			public void run() {
				mHandler.sendMessage(message);
			}
		}).start();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected String doInBackground(String... params) {

		synchronized (this) {

			// HTMLを取得するクライアント
			final HttpGet httpGet = new HttpGet(params[0]);
			final DefaultHttpClient client = new DefaultHttpClient();

			try {
				// HTMLを文字列で取得するハンドラ
				final ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
					public String handleResponse(HttpResponse response)
							throws IOException {

						String html = null;

						switch (response.getStatusLine().getStatusCode()) {
						case HttpURLConnection.HTTP_OK:
							// Pull content out as string
							html = EntityUtils.toString(
									response.getEntity(), "UTF-8");
							break;
						default:
							sendExceptionError(response.getStatusLine()
									.getStatusCode());
							// After the cancel, onPostExecute is not called, so nothing is cached
							// for this response and only the posted code triggers a retry.
							cancel(true);
							break;
						}
						return html;
					}
				};

				// The response handler converts a non-200 status into a null result instead of an
				// exception, so this line returns null in that case.
				String html = client.execute(httpGet, responseHandler);

				return html;

			} catch (ClientProtocolException ex) {

			} catch (IOException e) {
				sendExceptionError(-1);
			} finally {
				// Always shut down, so the client's connections are released on success, early
				// return and exception alike.
				ClientConnectionManager manager = client
						.getConnectionManager();
				manager.shutdown();
			}
		}

		// Network and protocol exceptions return null. A network failure reaches the handler as
		// code -1 and is retried like a bad status; a protocol error is not.
		return null;
	}

	@Override
	protected void onPostExecute(String html) {
		// The load time is saved first; if writeLoadingHTML throws afterwards, the preference
		// already holds the new time while the cached HTML is unchanged.
		if (html != null) {
			GameSelectionTimeManagerUtitlity timer = new GameSelectionTimeManagerUtitlity(
					mContext);
			timer.setLoadHTMLTimeToPreference();
			ContentProviderWrapper wrapper = new ContentProviderWrapper();
			try {
				wrapper.writeLoadingHTML(mContext, html);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Htmlの取得に失敗した場合に内部ハンドラでエラーを通知するクラス
	 *
	 */
	public class AsyncErrorHandler extends Handler {
		private final Context mActivity;
		AsyncErrorHandler handler;
		private GetLoadingHTMLAsyncTask mTask;

		public AsyncErrorHandler(Context context) {

			super();
			this.mActivity = context;
		}

		/**
		 * Example: with retryCnt at 4, one more failure starts a sixth task and raises the count
		 * to 5. The next failure takes the else branch and caches the fallback. A previously
		 * started task held in mTask is cancelled before the new one begins.
		 */
		private void retry() {
			if (retryCnt < 5) {
				// 5回以内なら再接続を試みる。
				if (mTask != null) {
					mTask.cancel(true);
				}
				startGetLoadingHTMLAsyncTask();
				retryCnt++;
				LogUtility.debug("retryCnt = " + retryCnt);
			} else {
				// Kept only when reading the asset throws. mContext is the outer task's field, the
				// same object stored in mActivity.
				String failedHTML = "読み込み失敗";
				try {
					failedHTML = new GameSelectionUtility(
							mContext)
							.getAssetsStringValue("GameSelection_loading.html");
				} catch (Exception e) {
				}

				ContentProviderWrapper wrapper = new ContentProviderWrapper();
				try {
					wrapper.writeLoadingHTML(mContext, failedHTML);
				} catch (Exception e) {
				}

			}

		}

		/**
		 * Restarts always use this fixed address, not the URL passed to the original task.
		 */
		private void startGetLoadingHTMLAsyncTask() {
			mTask = new GetLoadingHTMLAsyncTask(mActivity);
			mTask.execute(
					"https://game-sdk.example/html/wall/loading_and.html");
		}

		/**
		 * Because sendExceptionError only ever sends non-200 codes or -1, every message posted
		 * here results in a call to retry.
		 */
		@Override
		public void handleMessage(final Message msg) {
			// サーバーからのステータスコードが200(成功)以外の場合
			if (msg.obj.hashCode() != HttpURLConnection.HTTP_OK) {
				// 失敗時の処理を呼び出す
				retry();
			}
		}

		public void setTask(GetLoadingHTMLAsyncTask task) {
			mTask = task;
		}
	}
}
