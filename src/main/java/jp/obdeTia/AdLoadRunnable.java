/*
 * Hides all icons, then restarts the icon timer only when no ad frame or cell exists and
 * retryCount is nonzero.
 */
package jp.obdeTia;

class AdLoadRunnable implements Runnable
{
	final NewAppIconManager manager;
	
	AdLoadRunnable(NewAppIconManager NAM)
	{
		this.manager = NAM;
	}
	
	public void run()
	{
		this.manager.hideIcon(); //全隠し
		if (this.manager.adFrame == null && this.manager.adCell == null && this.manager.retryCount != 0) this.manager.updateIconTimer(); //広告が無ければタイマーを再開
	}
}
