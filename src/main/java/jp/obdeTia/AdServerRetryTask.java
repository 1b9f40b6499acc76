package jp.obdeTia;

/**
 * Each retry lowers retriesLeft and loads only while it stays at 0 or above. From 1, the first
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
		// An inactive host neither retries nor lowers retriesLeft.
		if(manager.host.active)
		{
			manager.retriesLeft--;
			if(manager.retriesLeft >= 0)
			{
				manager.loadAdData(manager.config.appName);
			}
		}
	}
}
