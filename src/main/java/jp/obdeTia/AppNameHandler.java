/*
 * Turns the app-name response into a choice of the next ad. Names are split on '~',
 * pickNextPackage chooses one and loadTitleAd fetches it; on failure the request thread is stopped
 * instead.
 */
package jp.obdeTia;

import android.os.Looper;

import java.util.ArrayList;

class AppNameHandler extends jp.obdeTia.http.ResponseCallback
{
	final AppNameFetchRunnable fetcher;
	
	AppNameHandler(AppNameFetchRunnable fetcher, Looper looper) 
	{
		super(looper);
		this.fetcher = fetcher;
	}

	@Override
	public void onSuccess(String response)
	{
		DebugLog.log("getAllAppName", response);
		jp.obdeTia.http.ConfigReader CR = new jp.obdeTia.http.ConfigReader(response);
		ArrayList<String> appNames = new ArrayList<String>();
		while (true)
		{
			String name = CR.nextToken("~");
			// A null token is the only way out of the loop.
			if (name == null) break;
			else appNames.add(name);
		}
		String need = this.fetcher.manager.pickNextPackage(appNames);
		this.fetcher.manager.loadTitleAd(need);
	}
	@Override
	public void onFailure(String response)
	{
		DebugLog.log("onPostFailed", response);
		this.fetcher.manager.stopThread();
	}
}
