/*
 * Runs the OAuth sign-in with twitter4j in three steps. onCreate fetches a request token for
 * CALLBACK_URL on a background thread. startAuthorization opens the token's authorization page
 * with ACTION_VIEW. The redirect back arrives through onNewIntent, where handleCallback trades the
 * verifier for the access token and stores it. The static host must be set before the callback,
 * since the tweet dialog is opened for it.
 */
package jp.obdeTia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs in to Twitter: gets a request token, opens the authorization page, and takes the
 * callback (CALLBACK_URL with oauth_verifier) to store the access token; then shows the tweet
 * dialog of host.
 */
public class TwitterActivity extends Activity
{
	static final String CALLBACK_URL = "obdetia://twitter";
	public static AdHost host;
	Twitter twitter;
	RequestToken requestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(AdConfig.consumerKey, AdConfig.consumerSecret);
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// On failure requestToken stays null, which handleCallback checks before using
					// it.
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
				}
				catch (TwitterException e)
				{
					DebugLog.log("TwitterException", e.toString());
				}
				// Runs either way, so the UI thread hears back even when no token came.
				runOnUiThread(new CloseActivityRunnable(TwitterActivity.this));
			}
		}).start();
	}

	void startAuthorization()
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthorizationURL())));
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Handled on a new thread, since the verifier exchange in handleCallback is a network
		// call.
		new Thread(new IntentDataRunnable(this, intent)).start();
	}

	void handleCallback(Uri uri)
	{
		// Any other URI, or a missing request token, goes straight to finish.
		if (uri != null && uri.toString().startsWith(CALLBACK_URL) && requestToken != null)
		{
			try
			{
				AccessToken token = twitter.getOAuthAccessToken(requestToken, uri.getQueryParameter("oauth_verifier"));
				// The token is stored under the key that isAuthorized checks; commit writes it
				// before the dialog opens.
				getSharedPreferences("twitterToken", MODE_PRIVATE).edit().putString(AdConfig.tokenPrefKey, token.getToken()).putString(AdConfig.tokenSecretPrefKey, token.getTokenSecret()).commit();
				new TweetPoster(host).post();
			}
			catch (TwitterException e)
			{
				DebugLog.log("TwitterException", e.toString());
			}
		}
		// The activity closes whether or not sign-in worked.
		finish();
	}
}
