package jp.obdeTia;

/**
 * Each retry lowers phase and loads only while phase stays at 0 or above. From phase 1, the first
 * retry loads and the next stops.
 */
class AdServerRetryTask implements Runnable
{
	final AdServerCallback callback;
	
	AdServerRetryTask(AdServerCallback callback)
	{
		this.callback = callback;
	}
	
	@Override
	public void run()
	{
		AdManager manager = this.callback.task.manager;
		// An inactive host neither retries nor lowers phase.
		if(manager.host.active)
		{
			manager.phase--;
			if(manager.phase >= 0)
			{
				manager.loadAdData(manager.config.appName);
			}
		}
	}
}
