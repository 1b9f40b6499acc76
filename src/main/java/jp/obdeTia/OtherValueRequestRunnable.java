package jp.obdeTia;

class OtherValueRequestRunnable implements Runnable
{
	final NewAppIconManager manager;
	
	OtherValueRequestRunnable(NewAppIconManager NAM)
	{
		this.manager = NAM;
	}
	
	@Override
	public void run()
	{
		VersionCheckListener vc = new VersionCheckListener(this);
		jp.obdeTia.http.AsyncHttpRequest request = new jp.obdeTia.http.AsyncHttpRequest(this.manager.game.activity, "http://203.0.113.10/php/otherValueSet.php", vc, false);
		request.addParam("appName", this.manager.appInfo.appName);
		request.addParam("platform", "a");
		request.addParam("local", AdHost.isJapanese ? "jp" : (AdHost.isKorean ? "kr" : "en"));
		request.execute();
	}
}
