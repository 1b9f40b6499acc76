package jp.obdeTia;

class ParamFetchHandler extends jp.obdeTia.http.ResponseCallback
{
	final NewAppIconManager manager;
	private final String adId;
	
	ParamFetchHandler(NewAppIconManager NAM, String id)
	{
		this.manager = NAM;
		this.adId = id;
	}
	
	@Override
	public void onPostSuccess(String config)
	{
		this.manager.loadAppIconSettings(config, this.adId);
	}
	@Override
	public void onPostFailed(String response)
	{
		this.manager.stopThread();
	}
}
