/*
 * Robolectric tests that call the share actions on the host's iconManager and check what results:
 * the started intent, a push counter in shared preferences, alert dialogs, toasts and a request
 * log read through Await.standIn. start gives every test a fresh activity from Await.launch.
 * pushCount reads one button's counter. started polls with Await.until until the activity has
 * recorded a started intent, then returns it.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tweet (signing in through TwitterActivity), Kakao and LINE share, and opening a URL. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
	GameActivity activity;
	AdHost host;

	@Before
	public void start()
	{
		activity = Await.launch();
		host = activity.host;
	}

	/**
	 * Reads iconPushCount followed by k from pref_game_count, and gives 0 when the key is unset.
	 * The tests use k = 0 for Twitter, 2 for Kakao and 3 for LINE.
	 */
	int pushCount(int k)
	{
		return activity.getSharedPreferences("pref_game_count", 0).getInt("iconPushCount" + k, 0);
	}

	Intent started() throws Exception
	{
		// A one-slot array lets the lambda store the intent it found, because a lambda can capture
		// only effectively final locals.
		Intent[] next = new Intent[1];
		Await.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void signsInThenTweetsThroughTheDialog() throws Exception
	{
		host.iconManager.shareTwitter();
		assertEquals(1, pushCount(0));
		// This is read without waiting, so the test expects shareTwitter to have started
		// TwitterActivity before it returns.
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		assertEquals(TwitterActivity.class.getName(), signIn.getComponent().getClassName());
		// Builds the sign-in activity from the exact intent the game sent, so it gets the same
		// extras.
		ActivityController<TwitterActivity> twitter = Robolectric.buildActivity(TwitterActivity.class, signIn).setup();
		Intent[] page = new Intent[1];
		Await.until(() -> (page[0] = shadowOf(twitter.get()).getNextStartedActivity()) != null);
		// the browser: the stand-in approves at once and redirects to the callback
		HttpURLConnection c = (HttpURLConnection) new URL(page[0].getDataString()).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read. That
		// callback URI is then delivered to TwitterActivity as a new VIEW intent.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		twitter.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(c.getHeaderField("Location"))));
		// The tweet dialog appearing marks the end of sign-in. Only after that are the stored
		// authorization and the finishing TwitterActivity checked.
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(TweetPoster.isAuthorized(activity));
		assertTrue(twitter.get().isFinishing());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = (EditText) shadowOf(dialog).getView();
		text.setText("ShareTest score 123");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> "tweet completed".equals(ShadowToast.getTextOfLatestToast()));
		// The logged status is form-encoded, so the spaces typed into the dialog appear as +.
		assertTrue(Await.standIn("/standin/log").contains("/1.1/statuses/update.json status=ShareTest+score+123"));
		assertEquals(1, host.iconManager.readNumberFile("achievement_twitter").intValue());
	}

	@Test
	public void kakaoSendsTheLinkIntent() throws Exception
	{
		host.iconManager.shareKakao("hi");
		Intent sent = started();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The text passed to shareKakao, hi, is followed directly by more text the game adds. The
		// data string is the failure message, so a mismatch shows it.
		assertTrue(sent.getDataString(), sent.getDataString().startsWith("kakaolink://sendurl?msg=hiSAMPLE"));
		assertTrue(sent.getDataString().endsWith("&appid=[jp.obdeTia]&appver=[1]"));
		assertEquals(1, pushCount(2));
	}

	@Test
	public void lineOpensTextAndImage() throws Exception
	{
		// Registers an activity in Robolectric's package manager that handles VIEW with the line
		// scheme in the default category, so the LINE intents have a match.
		ComponentName line = new ComponentName("jp.line", "jp.line.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(line);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("line");
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(line, filter);

		host.iconManager.shareText("hi");
		assertTrue(started().getDataString().startsWith("line://msg/text/?hiEXAMPLEGAMES"));
		assertEquals(1, pushCount(3));
		host.iconManager.shareImage("shot");
		assertEquals("line://msg/image" + activity.getFilesDir() + "/shot.png", started().getDataString());
		// The counter stays at 1 after shareImage, so only shareText counts a LINE push.
		assertEquals(1, pushCount(3));
	}

	@Test
	public void urlWithNothingToOpenItShowsTheAlert() throws Exception
	{
		// No activity is registered for the forum URL, so the game shows the alert instead of
		// starting anything.
		host.iconManager.openForum();
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("cannot conect web site", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("sorry,please try again later", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
