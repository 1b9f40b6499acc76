/*
 * Posts a tweet with twitter4j, using the access token saved in the private twitterToken
 * preferences and the app's consumer keys. An empty tweetImageName posts text only; otherwise the
 * PNG named after it in the app's files directory is attached. Either way the outcome goes to
 * TweetPoster.onTweetResult as true or false.
 */
package jp.obdeTia;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Tweetスレッド
 */

class TweetPostTask implements Runnable
{
	final TweetPoster poster;
	private final String text;
	
	TweetPostTask(TweetPoster poster, String text)
	{
		this.poster = poster;
		this.text = text;
	}
	
	public void run()
	{
		SharedPreferences prefs = this.poster.game.activity.getSharedPreferences("twitterToken", Context.MODE_PRIVATE);
		// Both values are null when nothing has been saved under these keys.
		String token = prefs.getString(AdConfig.tokenPrefKey, null);
		String tokenSecret = prefs.getString(AdConfig.tokenSecretPrefKey, null);
		AccessToken accessToken = new AccessToken(token, tokenSecret);
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(AdConfig.consumerKey, AdConfig.consumerSecret);
		twitter.setOAuthAccessToken(accessToken);
		// The matching achievement is unlocked before posting, so it is kept even if the post
		// fails.
		if (this.poster.game.tweetImageName.equals(""))
		{
			this.poster.game.achievements.unlock("twitter", -1);
			try 
			{
				twitter.updateStatus(this.text);
		    	TweetPoster.onTweetResult(this.poster, true);
			} catch (TwitterException e) {
				DebugLog.log("TwitterException", e.toString());
				TweetPoster.onTweetResult(this.poster, false);
			}
		}
		else
		{
			StatusUpdate status = new StatusUpdate(this.text);
			status.setMedia(new File(this.poster.game.activity.getFilesDir() + "/" + this.poster.game.tweetImageName + ".png"));
			// The fourth character of the image name is parsed as the achievement value, so a name
			// like tw_3 gives 3; a name shorter than four characters or a non-digit in that place
			// throws. show runs only when unlock returns true.
			if (this.poster.game.achievements.unlock("twitterImage", Integer.parseInt(this.poster.game.tweetImageName.substring(3, 4)))) this.poster.game.achievements.show();
			try 
			{
				twitter.updateStatus(status);
		    	TweetPoster.onTweetResult(this.poster, true);
			} catch (TwitterException e) {
				DebugLog.log("TwitterException", e.toString());
				TweetPoster.onTweetResult(this.poster, false);
			}
		}
	}//end run
}
