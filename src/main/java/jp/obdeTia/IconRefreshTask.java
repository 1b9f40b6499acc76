/*
 * Walks the icon ad frames that AdManager keeps in its layouts map. Each frame with a point is
 * moved by its left and top padding and shown, and every other frame is hidden. The renderer's
 * offset and scale turn each game point into pixels.
 */
package jp.obdeTia;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Places the icon ad frames (layout keys 10 and up) at the points the game sent, in game units,
 * and shows them; frames past count are hidden.
 */
class IconRefreshTask implements Runnable
{
	final AdManager manager;
	private final int count;
	private final float[][] points;

	IconRefreshTask(AdManager manager, int count, float[][] points)
	{
		this.manager = manager;
		this.count = count;
		this.points = points;
	}

	@Override
	public void run()
	{
		GlRenderer renderer = manager.host.renderer;
		// Stops at the first missing key, so only frames numbered from 10 without a gap are
		// touched. points needs a row for each index below count.
		for (int i = 0; manager.layouts.containsKey(10 + i); i++)
		{
			FrameLayout layout = (FrameLayout) manager.layouts.get(10 + i);
			if (i < count)
			{
				// The point plus the renderer offset, times scale, cut to int: point (20, 30) with
				// offset (5, 0) and scale 2 gives left 50, top 60.
				layout.setPadding((int) ((points[i][0] + renderer.offsetX) * renderer.scale), (int) ((points[i][1] + renderer.offsetY) * renderer.scale), 0, 0);
				layout.setVisibility(View.VISIBLE);
			}
			else
				layout.setVisibility(View.INVISIBLE);
		}
	}
}
