/*
 * Subclasses implement onSuccess and onFailure. AsyncHttpRequest calls deliver from its worker
 * thread, and deliver posts to the Handler, so exactly one of the two runs later on the chosen
 * Looper.
 */
package jp.obdeTia.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the outcome of an AsyncHttpRequest. The request runs on its own thread; onSuccess and
 * onFailure are called on this callback's Looper.
 */
public abstract class ResponseCallback
{
	private final Handler handler;
	
	/**
	 * Delivers on the Looper of the constructing thread, or on the main Looper when that thread has
	 * none.
	 */
	public ResponseCallback()
	{
		// A Handler needs a Looper, so a plain worker thread falls back to the main one.
		this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
	}
	
	public ResponseCallback(Looper looper)
	{
		this.handler = new Handler(looper);
	}
	
	/** Called with the response body when the server answered HTTP 200. */
	public abstract void onSuccess(String response);
	
	/** Called with a description of the fault: another HTTP status or an I/O error. */
	public abstract void onFailure(String message);
	
	final void deliver(final boolean success, final String text)
	{
		// Both arguments are final so the posted Runnable can capture them and use them after
		// deliver returns.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (success)
					onSuccess(text);
				else
					onFailure(text);
			}
		});
	}
}
