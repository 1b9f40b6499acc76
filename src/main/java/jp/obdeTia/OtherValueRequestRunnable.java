/*
 * Sends the app name, the platform and the language to the server, with VersionCheckListener
 * receiving the reply.
 */
package jp.obdeTia;

class OtherValueRequestRunnable implements Runnable
{
	final NewAppIconManager controller;
	
	OtherValueRequestRunnable(NewAppIconManager NAM)
	{
		this.controller = NAM;
	}
	
	@Override
	public void run()
	{
		VersionCheckListener vc = new VersionCheckListener(this);
		jp.obdeTia.http.AsyncHttpRequest request = new jp.obdeTia.http.AsyncHttpRequest(this.controller.app.activity, "http://203.0.113.10/php/otherValueSet.php", vc, false);
		request.addParam("appName", this.controller.config.appName);
		request.addParam("platform", "a");
		// Japanese takes precedence over Korean; any other language is reported as en.
		request.addParam("local", AdHost.isJapanese ? "jp" : (AdHost.isKorean ? "kr" : "en"));
		request.execute();
	}
}
