/*
 * Tears down the current ad frame so that the next AdSlideInRunnable builds a fresh one; it does
 * nothing when no frame exists.
 */
package jp.obdeTia;

import android.widget.FrameLayout;

class AdRemoveRunnable implements Runnable
{
	final NewAppIconManager manager;
	
	AdRemoveRunnable(NewAppIconManager NAM)
	{
		this.manager = NAM;
	}
	
	public void run()
	{
		if (this.manager.adFrame != null)
		{
			FrameLayout FL = (FrameLayout)this.manager.adFrame.getParent();
			if (FL != null) FL.removeView(this.manager.adFrame);
			// Detaching the children lets the same title, subtitle and image views be added to a
			// new frame without still having a parent.
			this.manager.adFrame.removeAllViews();
			// AdSlideInListener checks removed, so a slide-in that ends after removal does not
			// update the delay counters or write the shown flag.
			this.manager.removed = true;
			this.manager.adFrame.clearAnimation();
			this.manager.adFrame = null;
		}
	}
}
