/*
 * Defers handing an Intent's data URI to TwitterActivity.handleCallback until the runnable
 * executes.
 */
package jp.obdeTia;

import android.content.Intent;

/**
 * IntentのdataをTwitterActivityで処理する
 */

class IntentDataRunnable implements Runnable
{
	final TwitterActivity activity;
	private final Intent intent;

	IntentDataRunnable(TwitterActivity activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}
	
	@Override
	public void run()
	{
		this.activity.handleCallback(this.intent.getData());
	}
}
