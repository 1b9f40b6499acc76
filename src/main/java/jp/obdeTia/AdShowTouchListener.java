/*
 * Opens the advertised link when the ad image is touched, hiding the frame and resetting the
 * countdown first.
 */
package jp.obdeTia;

import android.view.MotionEvent;
import android.view.View;

class AdShowTouchListener implements View.OnTouchListener
{
	final IconLoadTask task;
	
	AdShowTouchListener(IconLoadTask task)
	{
		this.task = task;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// pressed stops the repeated events of one touch from opening the link more than once.
		if (!this.task.manager.adCell.pressed)
		{
			this.task.manager.adCell.pressed = true;
			this.task.manager.adFrame.setVisibility(View.INVISIBLE);
			this.task.manager.countdown = 0; // reset timer
			this.task.manager.openUrl(this.task.manager.adCell.url);
		}
		return true;
	}
}
