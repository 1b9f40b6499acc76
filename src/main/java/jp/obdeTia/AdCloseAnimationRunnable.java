/*
 * Plays the ad's slide-up exit on the UI thread after the close button is touched, then hands
 * control to AdCloseAnimationListener to restart the timer.
 */
package jp.obdeTia;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

class AdCloseAnimationRunnable implements Runnable
{
	final AdCloseTouchListener listener;
	private final View view;
	
	AdCloseAnimationRunnable(AdCloseTouchListener listener, View v)
	{
		this.listener = listener;
		this.view = v;
	}

	@Override
	public void run()
	{
		// The pressed flag lets only the first of the touch events for one ad start the exit;
		// AdSlideInRunnable clears it when the ad is shown again.
		if (!this.listener.task.manager.adCell.pressed)
		{
			this.listener.task.manager.adCell.pressed = true;
			TranslateAnimation animation;
			if (this.listener.task.manager.app.landscape) animation = new TranslateAnimation(0, 0, 0, -100.0F * this.listener.task.manager.app.renderer.scale);
			else animation = new TranslateAnimation(0, 0, 0, -150.0F * this.listener.task.manager.app.renderer.scale);
			animation.setDuration(500);
			animation.setAnimationListener(new AdCloseAnimationListener(this));
			// The close button sits in its own RelativeLayout inside adFrame, so its grandparent
			// is the whole ad frame.
			FrameLayout FL = (FrameLayout)((RelativeLayout)this.view.getParent()).getParent();
			FL.startAnimation(animation);
			// Android keeps drawing a view while its animation runs, so the frame slides up over
			// 500 ms and then stays hidden.
			FL.setVisibility(View.INVISIBLE);
		}
	}
}
