/*
 * Records a completed slide-in. It restarts the delay counter, raises the delay for the next
 * showing, and persists that this package's ad was shown.
 */
package jp.obdeTia;

import android.view.animation.Animation;

class AdSlideInListener implements Animation.AnimationListener
{
	final AdSlideInRunnable runnable;
	
	AdSlideInListener(AdSlideInRunnable runnable)
	{
		this.runnable = runnable;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (!this.runnable.manager.removed)
		{
			// height counts AdSlideInRunnable attempts and width is the number needed; with width
			// 2 and spacing 3, the next show needs 3 attempts and later ones stay at 3.
			this.runnable.manager.adCell.height = 0;
			this.runnable.manager.adCell.width++;
			if (this.runnable.manager.adCell.width > this.runnable.manager.adCell.spacing) this.runnable.manager.adCell.width = this.runnable.manager.adCell.spacing;
			// Writes 1 under instAppAd_ plus lastPackage, which IconLoadTask set when it built the
			// ad.
			this.runnable.manager.writeIntFile("instAppAd_" + this.runnable.manager.lastPackage, 1);
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
