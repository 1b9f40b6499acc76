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
	public void onPostSuccess(String response)
	{
		DebugLog.log("getAllAppName", response);
		jp.obdeTia.http.ConfigReader CR = new jp.obdeTia.http.ConfigReader(response);
		ArrayList<String> appNames = new ArrayList<String>();
		while (true)
		{
			String name = CR.nextToken("~");
			if (name == null) break;
			else appNames.add(name);
		}
		String need = NewAppIconManager.chooseAppName(this.fetcher.manager, appNames);
		this.fetcher.manager.getAdId(need);
	}
	@Override
	public void onPostFailed(String response)
	{
		DebugLog.log("onPostFailed", response);
		this.fetcher.manager.stopThread();
	}
}
