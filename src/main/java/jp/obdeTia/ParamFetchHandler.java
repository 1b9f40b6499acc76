/*
 * Forwards a fetched configuration, together with the ad id, to loadAppIconSettings, or stops the
 * manager's request thread on failure.
 */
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
	public void onSuccess(String config)
	{
		this.manager.loadAppIconSettings(config, this.adId);
	}
	@Override
	public void onFailure(String response)
	{
		this.manager.stopThread();
	}
}
