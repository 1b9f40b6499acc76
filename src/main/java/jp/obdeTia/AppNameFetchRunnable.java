/*
 * Starts the app-name request. A new HandlerThread supplies the looper for AppNameHandler, which
 * receives the response and carries the ad selection forward.
 */
package jp.obdeTia;

import android.os.HandlerThread;

class AppNameFetchRunnable implements Runnable
{
	final NewAppIconManager manager;
	
	AppNameFetchRunnable(NewAppIconManager NAM)
	{
		this.manager = NAM;
	}
	
	public void run()
	{
		this.manager.handlerThread = new HandlerThread("getAPN");
		// The thread must be started before getLooper can hand back its looper; the thread is kept
		// on the manager.
		this.manager.handlerThread.start();
		AppNameHandler handler = new AppNameHandler(this, this.manager.handlerThread.getLooper());
		new jp.obdeTia.http.AsyncHttpRequest(this.manager.app.activity, "http://203.0.113.10/php/newApp/allAppNameGetter_android.php", handler, false).execute();
	}
}
