/*
 * Sends the ad-config request for one app name with platform "a" and a language flag of "j" or "e"
 * taken from AdHost.isJapanese. The reply goes to an AdServerCallback, which keeps this task so it
 * can reach the manager.
 */
package jp.obdeTia;

import jp.obdeTia.http.AsyncHttpRequest;

class AdServerLoadTask implements Runnable
{
	final AdManager	manager;
	private final String	appName;
	
	AdServerLoadTask(AdManager manager, String appName)
	{
		this.manager = manager;
		this.appName = appName;
	}
	
	@Override
	public void run()
	{
		final String path = "http://203.0.113.1/php/adServerDataLoad.php";
		AdServerCallback callBack = new AdServerCallback(this);
		AsyncHttpRequest request = new AsyncHttpRequest(manager.host.activity,path,callBack,false);
		request.addParam("appName", appName);
		request.addParam("platform", "a");
		request.addParam("local", AdHost.isJapanese ? "j" : "e");
		request.execute();
	}
}
