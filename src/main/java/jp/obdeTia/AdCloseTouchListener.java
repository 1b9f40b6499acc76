/*
 * Turns any touch on the ad's close button into an AdCloseAnimationRunnable posted to the UI
 * thread.
 */
package jp.obdeTia;

import android.view.MotionEvent;
import android.view.View;

class AdCloseTouchListener implements View.OnTouchListener
{
	final IconLoadTask task;
	
	AdCloseTouchListener(IconLoadTask task)
	{
		this.task = task;
	}
	
	public boolean onTouch(View v, MotionEvent event)
	{
		this.task.manager.app.activity.runOnUiThread(new AdCloseAnimationRunnable(this, v));
		// Returning true consumes the event; down, move and up each post a runnable, and the
		// pressed flag lets only one of them act.
		return true;
	}
}
