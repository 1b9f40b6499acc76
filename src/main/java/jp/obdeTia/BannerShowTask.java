/*
 * Unhides every banner: each one's hidden flag is cleared, and banners that already have an ad
 * view also have that view made visible.
 */
package jp.obdeTia;

import android.view.View;

class BannerShowTask implements Runnable
{
	final AdManager manager;

	BannerShowTask(AdManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void run()
	{
		for(final AdBanner2 banner : manager.banners.values())
		{
			DebugLog.log("showBanner", banner.hidden);
			banner.hidden = false;
			if(banner.adView != null)
				banner.adView.setVisibility(View.VISIBLE);
		}
	}
}
