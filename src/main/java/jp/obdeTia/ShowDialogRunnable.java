/*
 * Stores the title and link on the manager, then shows dialog 0 again.
 */
package jp.obdeTia;

class ShowDialogRunnable implements Runnable 
{
	final NewAppIconManager manager;
	private final String message;
	private final String url;
	
	ShowDialogRunnable(NewAppIconManager NAM, String message, String url)
	{
		this.manager = NAM;
		this.message = message;
		this.url = url;
	}
	
	public void run()
	{
		this.manager.appTitle = this.message;
		this.manager.appUrl = this.url;
		// removeDialog discards the cached dialog, so showDialog builds it again with the new
		// values.
		this.manager.app.activity.removeDialog(0);
		this.manager.app.activity.showDialog(0);
	}
}
