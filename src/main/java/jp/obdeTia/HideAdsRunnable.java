/*
 * Stops each icon loader that exists, then hides every layout in the manager's layouts map without
 * removing it.
 */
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
		if (manager.iconLoader != null) manager.iconLoader.stopLoading();
		if (manager.gameFeatController != null) manager.gameFeatController.stopIconAd();
		if (manager.nendIconLoader != null) manager.nendIconLoader.stop();
		Set<Integer> adKeys = manager.layouts.keySet();
		for (Integer key : adKeys)
		{
			// Every value in layouts must be a FrameLayout, or the cast fails; an empty map hides
			// nothing.
			FrameLayout ad = (FrameLayout)manager.layouts.get(key);
			ad.setVisibility(View.INVISIBLE);
		}
	}
}
