/*
 * Links the host to the tweet flow: post opens the dialog on the UI thread, tweet hands the text
 * to TweetPostTask on a new thread, and onTweetResult reports the outcome as an alert text in the
 * user's language.
 */
package jp.obdeTia;

import android.content.Context;

/**
 * Tweets the host's tweetText (and its tweetImageName picture) with the stored access token.
 */
public class TweetPoster
{
	final AdHost game;

	public TweetPoster(AdHost host)
	{
		this.game = host;
	}

	public static boolean isAuthorized(Context context)
	{
		// Only the token's presence is checked, not its secret or whether it still works.
		return context.getSharedPreferences("twitterToken", Context.MODE_PRIVATE).getString(AdConfig.tokenPrefKey, null) != null;
	}

	/** Shows the tweet dialog with the text to edit. */
	public void post()
	{
		game.activity.runOnUiThread(new TweetDialog(this));
	}

	public void tweet(String text)
	{
		// Posting runs off the main thread, because Android refuses network calls there.
		new Thread(new TweetPostTask(this, text)).start();
	}

	static void onTweetResult(TweetPoster poster, boolean success)
	{
		if (success)
			poster.game.iconManager.showAlertText(AdHost.isJapanese ? "tweetしました" : "tweet completed");
		else
			poster.game.iconManager.showAlertText(AdHost.isJapanese ? "tweetできませんでした" : "tweet failed");
	}
}
