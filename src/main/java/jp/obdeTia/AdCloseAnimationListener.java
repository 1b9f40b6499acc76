/*
 * Restarts the icon countdown once the ad's slide-out animation finishes. It reaches the manager
 * through the runnable, touch listener and load task that created it, and ignores start and repeat
 * events.
 */
package jp.obdeTia;

import android.view.animation.Animation;

class AdCloseAnimationListener implements Animation.AnimationListener
{
	final AdCloseAnimationRunnable runnable;
	
	AdCloseAnimationListener(AdCloseAnimationRunnable runnable)
	{
		this.runnable = runnable;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		runnable.listener.task.manager.countdown = 0; // reset timer
		runnable.listener.task.manager.updateIconTimer(); //start timer
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
