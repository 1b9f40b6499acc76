/*
 * Creates four hidden icon-ad containers and stores them in manager.layouts under keys 10 to 13.
 * The icon ads are started only after all four are attached to the root view.
 */
package jp.obdeTia;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

class IconAdSetupTask implements Runnable
{
	final AdManager	manager;
	
	IconAdSetupTask(AdManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void run()
	{
		final int firstKey = 10;
		for(int i = 0; i <4; i++)
		{
			final FrameLayout layout = new FrameLayout(manager.host.activity);
			GameFeatIconView gICView;
			gICView = new GameFeatIconView(manager.host.activity);
			gICView.addLoader(manager.gameFeatController);
			layout.setPadding(9999, 9999, 0, 0);
			// Each icon is 75 units square times the renderer scale, truncated to int; with a
			// scale of 2 that is 150 pixels.
			float ss = 75.0f * manager.host.renderer.scale;
			layout.addView(gICView, new LinearLayout.LayoutParams((int) ss, (int) ss));
			layout.setVisibility(View.INVISIBLE);
			manager.host.rootView.addView(layout);
			manager.layouts.put(i + firstKey, layout);
		}
		manager.gameFeatController.startIconAd();
	}
}
