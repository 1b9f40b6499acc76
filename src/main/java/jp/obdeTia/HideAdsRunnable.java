package jp.obdeTia;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Set;

class HideAdsRunnable implements Runnable
{
	final AdManager manager;
	
	HideAdsRunnable(AdManager manager)
	{
		this.manager = manager;
	}
	
	public void run()
	{
		if (manager.adLoader != null) manager.adLoader.stopLoading();
		if (manager.iconAd != null) manager.iconAd.stopIconAd();
		if (manager.bannerAd != null) manager.bannerAd.stop();
		Set<Integer> adKeys = manager.adFrames.keySet();
		for (Integer key : adKeys)
		{
			FrameLayout ad = (FrameLayout)manager.adFrames.get(key);
			ad.setVisibility(View.INVISIBLE);
		}
	}
}
