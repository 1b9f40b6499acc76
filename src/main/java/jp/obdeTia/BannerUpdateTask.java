/*
 * Calls onUpdate once on every banner the manager holds.
 */
package jp.obdeTia;

class BannerUpdateTask implements Runnable
{
	final AdManager manager;

	BannerUpdateTask(AdManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void run()
	{
		for(final AdBanner2 banner : manager.banners.values())
		{
			banner.onUpdate();
		}
	}
}
