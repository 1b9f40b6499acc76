/*
 * Wraps this TwitterActivity step as a Runnable. The branch depends on requestToken at the moment
 * run executes, not when the runnable was created.
 */
package jp.obdeTia;

/**
 * リクエストトークンが無ければActivityを終了し、あれば認証を始める
 */

class CloseActivityRunnable implements Runnable
{
	final TwitterActivity activity;

	CloseActivityRunnable(TwitterActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		if (this.activity.requestToken == null) this.activity.finish();
		else this.activity.startAuthorization();
	}
}
