/*
 * Downloads the error-page HTML from the URL passed to execute. On a 200 response it records the
 * fetch time in preferences and writes the HTML through ContentProviderWrapper. A non-200 status
 * or an I/O failure is posted as an Integer code to this task's own AsyncErrorHandler, which
 * starts a fresh task against a fixed URL. The static retryCnt limits these restarts to five
 * across all instances. After that, the bundled asset page, or a literal message if the asset
 * cannot be read, is written to the cache instead.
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
 * エラー時に表示するHTMLを外部から取得し、キャッシュに書きこむクラス
 * 
 */
public class GetErrorHTMLAsyncTask extends AsyncTask<String, Void, String> {
	Context mContext;
	Handler mHandler;
	/**
	 * Static, so every instance shares it, and it is only ever incremented. The five-retry limit
	 * therefore counts restarts across all fetches made through this class, not per download.
	 */
	static int retryCnt = 0;

	public GetErrorHTMLAsyncTask(Context context) {
		super();
		this.mContext = context;
		// Uses the no-argument Handler constructor, so the handler binds to the Looper of the
		// thread that constructs this task, and retries start on that thread.
		mHandler = new AsyncErrorHandler(context);

	}

	/**
	 * Boxes the code as an Integer in message.obj; handleMessage reads it back with hashCode,
	 * which for Integer is the value itself. The send happens on a short-lived thread; the
	 * handling happens on the handler's Looper thread.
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
							// Once the task is cancelled, onPostExecute is skipped even though
							// null is returned, so only the message sent just above drives the
							// retry.
							cancel(true);
							break;
						}
						return html;
					}
				};

				// execute passes the response to the handler above and returns its result, so a
				// non-200 status yields null here rather than an exception.
				String html = client.execute(httpGet, responseHandler);

				return html;

			} catch (ClientProtocolException ex) {

			} catch (IOException e) {
				sendExceptionError(-1);
			} finally {
				// Running in finally, this releases the connection whether the request returned
				// normally or threw.
				ClientConnectionManager manager = client
						.getConnectionManager();
				manager.shutdown();
			}
		}

		// Protocol and IO exceptions end up here with null. An IO failure reaches the handler as
		// code -1 and is retried like a bad status; a protocol error is not.
		return null;
	}

	@Override
	protected void onPostExecute(String html) {
		// The timestamp is saved before the HTML. If writeErrorHTML then throws, the time stays
		// updated while the cache keeps its old content.
		if (html != null) {
			GameSelectionTimeManagerUtitlity timer = new GameSelectionTimeManagerUtitlity(
					mContext);
			timer.setErrorHTMLTimeToPreference();
			ContentProviderWrapper wrapper = new ContentProviderWrapper();
			try {
				wrapper.writeErrorHTML(mContext, html);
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
		private GetErrorHTMLAsyncTask mTask;

		public AsyncErrorHandler(Context context) {

			super();
			this.mActivity = context;
		}

		/**
		 * Example: the first five failures each start a new task, with retryCnt going from 0 up to
		 * 5. A sixth failure finds retryCnt at 5 and writes the fallback instead. Any task this
		 * handler started earlier is cancelled before its replacement starts.
		 */
		private void retry() {
			if (retryCnt < 5) {
				// 5回以内なら再接続を試みる。
				if (mTask != null) {
					mTask.cancel(true);
				}
				startGetErrorHTMLAsyncTask();
				retryCnt++;
				LogUtility.debug("retryCnt = " + retryCnt);
			} else {
				// Stays as this literal only if reading the asset throws. mContext here is the
				// enclosing task's field, which holds the same context as mActivity.
				String failedHTML = "読み込み失敗";
				try {
					failedHTML = new GameSelectionUtility(
							mContext)
							.getAssetsStringValue("GameSelection_wall_error01.html");
				} catch (Exception e) {
				}

				ContentProviderWrapper wrapper = new ContentProviderWrapper();
				try {
					wrapper.writeErrorHTML(mContext, failedHTML);
				} catch (Exception e) {
				}

			}

		}

		/**
		 * Every retry fetches this fixed URL, whatever URL the first task was given.
		 */
		private void startGetErrorHTMLAsyncTask() {
			mTask = new GetErrorHTMLAsyncTask(mActivity);
			mTask.execute(
					"https://game-sdk.example/html/error/wall_error01_and.html");
		}

		/**
		 * sendExceptionError is only called with non-200 codes, including -1, so each message it
		 * posts leads to retry.
		 */
		@Override
		public void handleMessage(final Message msg) {
			// サーバーからのステータスコードが200(成功)以外の場合
			if (msg.obj.hashCode() != HttpURLConnection.HTTP_OK) {
				// 失敗時の処理を呼び出す
				retry();
			}
		}

		public void setTask(GetErrorHTMLAsyncTask task) {
			mTask = task;
		}
	}
}
