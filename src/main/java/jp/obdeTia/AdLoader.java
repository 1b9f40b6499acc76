/*
 * Loads ad data and icon images over HTTP and reports ad clicks to a server. loadOpAdData and
 * loadIconImage build a URL from the server type, the test-server flag and the Kindle setting,
 * then startLoad runs a UrlFetchTask in the background. Its result reaches game.opAd through
 * processArray, onDrawableLoaded or reportOpAdLoad. sendAdClick instead posts a RequestTask to the
 * UI thread, and that request's callback only logs the reply. requestName, sourceType and
 * useTestServer are shared by all of these and are read when a task finishes, so a new call made
 * before an earlier load completes changes how the earlier result is routed.
 */
package jp.obdeTia;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import jp.obdeTia.http.AsyncHttpRequest;
import jp.obdeTia.http.ResponseCallback;

public class AdLoader
{
	String	requestName;
	private int	sourceType	= -1;						// 0 : default server -------- 1 : URL from banner list
	private String	statusText	= "";
	private boolean useTestServer;
	AdHost		game;
	
	public AdLoader(AdHost host)
	{
		requestName = "";
		game = host;
	}
	
	private void sendRequest(String method, String path, String... keyAndValues)
	{
		requestName = method;
		game.activity.runOnUiThread(new RequestTask(this, path, keyAndValues));
	}
	
	private void startLoad(String method, String path)
	{
		requestName = method;
		if(path == null)
		{
			reportOpAdLoad();
		}
		else
		{
			// The argument given to execute is never read by doInBackground; the task works only
			// from the URL passed to its constructor.
			new UrlFetchTask(this, path).execute(this);
		}
	}
	
	public void sendAdClick(String adName, String type)
	{
		String path = "http://203.0.113.1/php/newApp/adClickNumSet.php";
		sendRequest("setAdClickData", path, "platform", "a", "adName", adName, "type", type);
	}
	
	public void loadIconImage(String serverType, String csv_name, boolean use_test_server)
	{
		// Only that one literal name selects source 0; any other value selects the banner-list
		// source.
		sourceType = serverType.equals("akunososhiki") ? 0 : 1;
		useTestServer = use_test_server;
		if(sourceType == 0)
		{
			String tp = use_test_server ? "http://203.0.113.2/php/" : "http://203.0.113.1/php/";
			String path = tp + "newApp/icon/" + csv_name + ".jpg";
			startLoad("initWithGetOpAdIconImage", path);
		}
		else if(sourceType == 1)
		{
			// When no banner entry has this name, nothing is loaded and no failure is reported, so
			// game.opAd is never called back.
			BannerInfo bi = BannerInfo.findByName(game.bannerList, "goodiaICONURL");
			if(bi != null)
			{
				// The entry's appId serves as the base URL, and the file name is appended to it
				// directly with no separator added.
				String path = bi.appId + csv_name + ".jpg";
				startLoad("initWithGetOpAdIconImage", path);
			}
		}
	}
	
	public void loadOpAdData(String serverType, boolean use_test_server)
	{
		sourceType = serverType.equals("akunososhiki") ? 0 : 1;
		useTestServer = use_test_server;
		if(sourceType == 0)
		{
			if(game.config.isKindle)
			{
				String tp = use_test_server ? "http://203.0.113.2/php/" : "http://203.0.113.1/php/";
				String path = tp + "newApp/opAdData_studio_kindle.csv";
				startLoad("initWithGetOpAd", path);
			}
			else
			{
				String tp = use_test_server ? "http://203.0.113.2/php/" : "http://203.0.113.1/php/";
				String path = tp + "newApp/opAdData_studio_a.csv";
				startLoad("initWithGetOpAd", path);
			}
		}
		else if(sourceType == 1)
		{
			BannerInfo bi = BannerInfo.findByName(game.bannerList, "goodiaCSVURL");
			if(bi != null)
			{
				if(game.config.isKindle)
				{
					String path = bi.appId + "opAdData_partner_kindle.csv";
					startLoad("initWithGetOpAd", path);
				}
				else
				{
					String path = bi.appId + "opAdData_partner_a.csv";
					startLoad("initWithGetOpAd", path);
				}
			}
		}
	}
	
	/**
	 * Runs for a null path and for any fetch that yields no result; both known request names go to
	 * the same failure callback, and any other name is ignored.
	 */
	private void reportOpAdLoad()
	{
		if(requestName.equals("initWithGetOpAd"))
		{
			game.opAd.onLoadFailed(requestName, sourceType, useTestServer);
		}
		else if(requestName.equals("initWithGetOpAdIconImage"))
		{
			game.opAd.onLoadFailed(requestName, sourceType, useTestServer);
		}
	}
	
	private void logResult(String response)
	{
		DebugLog.log(requestName, " res=" + response);
	}
	
	private void logMiss(String response)
	{
		DebugLog.log(requestName, "MISS=" + response);
		if(requestName.equals("getNetworkData_adAllApp"))
		{
		}
	}
	
	/**
	 * Only logs, because processArray has already handed the lines to game.opAd on the background
	 * thread.
	 */
	private void onArrayLoaded(ArrayList adArray)
	{
		DebugLog.log(requestName, "onPostExecuteArray");
	}
	
	private void onDrawableLoaded(Drawable drawable)
	{
		DebugLog.log(requestName, "onPostExecuteDrawable");
		if(requestName.equals("initWithGetOpAdIconImage"))
		{
			game.opAd.setIconImage(drawable, sourceType, useTestServer);
		}
	}
	
	static class UrlFetchTask extends AsyncTask
	{
		final AdLoader	owner;
		private final String	url;
		
		UrlFetchTask(AdLoader owner, String url)
		{
			this.owner = owner;
			this.url = url;
		}
		
		@Override
		protected Object doInBackground(Object... params)
		{
			Object result = null;
			InputStream stream = null;
			try
			{
				DebugLog.log("doInBackground ", owner.requestName, url);
				final URL u = new URL(url);
				stream = u.openStream();
				// The URL's ending alone decides how the body is read: a path ending in .jpg is
				// decoded as a Drawable, while one ending in .csv is read line by line.
				boolean is_stream = url.endsWith("gif") || url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg");
				if(!is_stream)
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(stream));
					String line = null;
					ArrayList lines = new ArrayList();
					while((line = in.readLine()) != null)
					{
						System.out.println(line);
						lines.add(line);
					}
					in.close();
					// processArray runs here on the worker thread, so setAdData is also called off
					// the UI thread.
					result = owner.processArray(lines);
				}
				else
				{
					// createFromStream can return null for data it cannot decode; result then
					// stays null and the load takes the failure path.
					final Drawable d = Drawable.createFromStream(stream, "");
					result = owner.processDrawable(d);
				}
				stream.close();
			}
			catch(final MalformedURLException e)
			{
				// Any caught exception leaves result null, and onPostExecute reports that as a
				// failed load.
				e.printStackTrace();
			}
			catch(final IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(stream != null)
					try
					{
						stream.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result)
		{
			if(result == null)
				owner.reportOpAdLoad();
			else if(result instanceof Drawable)
				owner.onDrawableLoaded((Drawable) result);
			else if(result instanceof ArrayList)
				owner.onArrayLoaded((ArrayList) result);
		}
	}
	
	private Object processDrawable(Drawable d)
	{
		DebugLog.log(requestName, "doInBackgroundDrawable");
		Drawable result = null;
		if(d == null)
		{
			result = null;
		}
		else
		{
			result = d;
		}
		return result;
	}

	static class RequestTask implements Runnable
	{
		final AdLoader	owner;
		private final String	url;
		private final String[]	params;
		
		RequestTask(AdLoader owner, String url, String[] keyAndValues)
		{
			this.owner = owner;
			this.url = url;
			this.params = keyAndValues;
		}
		
		@Override
		public void run()
		{
			RequestCallback callback = new RequestCallback(this);
			AsyncHttpRequest request = new AsyncHttpRequest(owner.game.activity, url, callback, false);
			request.addParam("appName", owner.game.config.appName);
			request.addParam("UUID", owner.game.uuid);
			// keyAndValues is read as key, value pairs: sendAdClick's six strings become three
			// parameters, and an odd count would index past the end of the array.
			for(int i = 0; i < this.params.length; i += 2)
			{
				DebugLog.log(this.params[i] + "=" + this.params[i + 1]);
				request.addParam(this.params[i], this.params[i + 1]);
			}
			request.execute();
		}
	}

	static class RequestCallback extends ResponseCallback
	{
		final RequestTask task;
		
		RequestCallback(RequestTask task)
		{
			this.task = task;
		}
		
		@Override
		public void onSuccess(String response)
		{
			task.owner.logResult(response);
		}
		
		@Override
		public void onFailure(String response)
		{
			task.owner.logMiss(response);
		}
	}

	private Object processArray(ArrayList list)
	{
		DebugLog.log(requestName, "doInBackgroundArray");
		Object result = null;
		if(list == null)
		{
			result = null;
		}
		else
		{
			result = list;
			// Only the CSV request is forwarded, with one string per line as read.
			if(requestName.equals("initWithGetOpAd"))
				game.opAd.setAdData((ArrayList)result, sourceType, useTestServer);
		}
		return result;
	}
	
	/**
	 * Returns one ad for the location, or null. Entries disabled for the location are skipped, and
	 * so are ready entries without enableSecond; priority 0 or less adds nothing. Example: A with
	 * priority 2 and B with priority 1 give [A, A, B]. Then clickNum 6 with div 3 gives round 2
	 * and index 2, so B, while clickNum 7 gives null. A div of 0 always returns null and so never
	 * divides.
	 */
	public static BannerInfo pickAdApp(ArrayList adArray, int clickNum, int div, String location)
	{
		DebugLog.log("getAdAppData", clickNum, div, location);
		BannerInfo adInfo = null;

		if(div != 0)
		{
			ArrayList selectedArray = new ArrayList();
			for(Iterator it = adArray.iterator(); it.hasNext();)
			{
				BannerInfo bi = (BannerInfo)it.next();
				DebugLog.log("getAdAppData", bi.name, bi.ready, bi.enableSecond, "  ", bi.enableThird, bi.enableFourth, bi.enableFifth);
				if(location.equals("opAd") && bi.enableThird == false)
					continue;
				if(location.equals("banner50") && bi.enableFourth == false)
					continue;
				if(location.equals("banner250") && bi.enableFifth == false)
					continue;
				if(bi.ready)
				{
					if(bi.enableSecond == false)
						continue;
				}
				// 優先度の数だけ候補に入れる
				for(int j = 0; j < bi.priority; j++)
				{
					selectedArray.add(bi);
				}
			}
			if(selectedArray.size() == 0)
				return adInfo;
			if(clickNum % div == 0)
			{
				int round = clickNum / div;
				int index = round % selectedArray.size();
				adInfo = (BannerInfo) selectedArray.get(index);
			}
		}
		return adInfo;
	}
}
