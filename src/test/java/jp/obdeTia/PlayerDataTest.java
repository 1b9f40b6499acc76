/*
 * Tests name entry on the ranking screen, player registration, and NewAppIconManager's file and
 * preference formats, each on a freshly launched app. showRanking puts the game into its state
 * after a round. It swaps in a recording renderer and runs the logo on a GlStandIn context to its
 * end. It then sets game 0's score, opens the ranking and draws until text has been drawn and the
 * list layout has settled. frame clears the recorded texts before each draw, so renderer.drawn
 * holds only the texts of the latest frame.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import glstandin.GlStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Name entry on the ranking screen, player registration, and the saved-data formats. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest
{
	static final String PROMPT = "touch here and imput your name";

	GameActivity activity;
	AdHost host;
	Await.Texts renderer = new Await.Texts();
	GL11 gl = GlStandIn.create();

	/** Launches, runs the logo on the GL stand-in, then shows game 0's ranking as the game does after a round. */
	void showRanking() throws Exception
	{
		activity = Await.launch();
		host = activity.host;
		// Host and scene both get the recording renderer, so texts drawn by either are recorded.
		host.renderer = host.gameState.renderer = renderer;
		activity.gameRenderer.setGame(host);
		// The static AdHost.gl is cleared so the renderer sets GL up again on this test's context.
		AdHost.gl = null;
		activity.gameRenderer.onSurfaceCreated(gl, null);
		activity.gameRenderer.onSurfaceChanged(gl, activity.getResources().getDisplayMetrics().widthPixels,
				activity.getResources().getDisplayMetrics().heightPixels);
		while (host.gameState.running)
			activity.gameRenderer.onDrawFrame(gl);
		host.gameState.scores[0] = 1234;
		host.iconManager.startRanking(0, true, false);
		// frame always returns true; it is there to draw one frame per check before the other
		// conditions are tested.
		Await.until(() -> frame() && !renderer.drawn.isEmpty() && !host.gameState.rankFrames[0].isLayoutRequested());
	}

	boolean frame()
	{
		renderer.drawn.clear();
		activity.gameRenderer.onDrawFrame(gl);
		return true;
	}

	/** A finger on the name field's centre, in screen pixels through the activity. */
	AlertDialog touchNameField()
	{
		// A point in view coordinates; it is shifted by the renderer's offset and multiplied by
		// its scale to give the screen pixels the activity receives.
		float x = AdHost.viewWidth / 2, y = 4 - AdHost.marginY + 31 + 11;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
				(x + host.renderer.offsetX) * host.renderer.scale, (y + host.renderer.offsetY) * host.renderer.scale, 0));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("your name", shadowOf(dialog).getTitle());
		return dialog;
	}

	void answer(AlertDialog dialog, String text, int button)
	{
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		frame();
	}

	/** The name text of the player's own ranking row, as the list shows it. */
	static String ownRow(View view)
	{
		// Searches depth first and returns the first TextView ending in "(you)", or null when no
		// row has it.
		if (view instanceof TextView && ((TextView) view).getText().toString().endsWith("(you)"))
			return ((TextView) view).getText().toString();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				String text = ownRow(((ViewGroup) view).getChildAt(i));
				if (text != null)
					return text;
			}
		return null;
	}

	@Test
	public void nameEnteredInTheDialogIsSavedSentAndShown() throws Exception
	{
		showRanking();
		assertTrue(renderer.drawn.contains(PROMPT));
		// With no name yet, the own row shows two spaces before (you).
		assertEquals("  (you)", ownRow(host.gameState.rankFrames[0]));

		answer(touchNameField(), "Ann\tLee\n", AlertDialog.BUTTON_POSITIVE);

		// The tab and the newline in the typed text each come back as a space, in memory, in the
		// saved file and on screen.
		assertEquals("Ann Lee ", host.userName);
		assertEquals("Ann Lee ", host.iconManager.readStringFile("userName"));
		assertTrue(new File(activity.getFilesDir(), "userName").exists());
		assertTrue(renderer.drawn.contains("Ann Lee "));
		assertFalse(renderer.drawn.contains(PROMPT));
		assertEquals("  Ann Lee (you)", ownRow(host.gameState.rankFrames[0]));
		// The update sends the same name in all three language fields, with spaces form-encoded as
		// +.
		String sent = "POST 203.0.113.10/php/playerDataUPDATE.php appName=demo&UUID=" + host.uuid
				+ "&userNameJP=Ann+Lee+&userNameKR=Ann+Lee+&userNameEN=Ann+Lee+";
		Await.until(() -> Await.standInLog().contains(sent));
	}

	@Test
	public void cancelKeepsTheNameAndAnEmptyNameBringsThePromptBack() throws Exception
	{
		showRanking();
		host.userName = "Bob";
		host.iconManager.writeStringFile("userName", "Bob");

		AlertDialog dialog = touchNameField();
		assertEquals("Bob", ((EditText) shadowOf(dialog).getView()).getText().toString());
		// Cancel keeps the old name although the field was edited.
		answer(dialog, "Carl", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Bob", host.userName);
		assertTrue(renderer.drawn.contains("Bob"));

		// An empty answer clears the name in memory and brings the prompt back, but the saved file
		// keeps the old name and no update is posted.
		answer(touchNameField(), "", AlertDialog.BUTTON_POSITIVE);
		assertEquals("", host.userName);
		assertTrue(renderer.drawn.contains(PROMPT));
		assertEquals("Bob", host.iconManager.readStringFile("userName"));
		assertFalse(Await.standInLog().contains("playerDataUPDATE.php appName=demo&UUID=" + host.uuid));
	}

	@Test
	public void registrationWritesTestdazeAndTheNextStartKnowsIt() throws Exception
	{
		host = Await.launch().host;
		assertFalse(host.initialized);

		// postPlayerData takes alternating field names and values.
		host.iconManager.postPlayerData("userNameJP", "Dan", "userNameKR", "Dan", "userNameEN", "Dan");

		Await.until(() -> host.initialized);
		// A successful registration writes 1 to testdaze.
		assertEquals(1, host.iconManager.readNumberFile("testdaze").intValue());
		assertTrue(Await.standInLog().contains("POST 203.0.113.10/php/playerDataMake.php appName=demo&UUID=" + host.uuid + "&userNameJP=Dan"));
		// The next launch keeps the same UUID and starts initialized.
		AdHost next = Await.launch().host;
		assertEquals(host.uuid, next.uuid);
		assertTrue(next.initialized);
	}

	@Test
	public void registrationIsSkippedOfflineAndAFailedOneIsFlagged() throws Exception
	{
		host = Await.launch().host;
		String uuid = host.uuid;
		// Offline mode and onlineDisabled each stop postPlayerData before any request, as the
		// final log check shows.
		host.offlineMode = true;
		host.iconManager.postPlayerData("userNameEN", "Eve");
		host.offlineMode = false;
		host.config.onlineDisabled = true;
		host.iconManager.postPlayerData("userNameEN", "Eve");
		host.config.onlineDisabled = false;

		// the stand-in refuses a player without a UUID
		host.uuid = "";
		host.iconManager.postPlayerData("userNameEN", "Eve");

		// The refused request sets initFailed, leaves initialized false and writes no testdaze.
		Await.until(() -> host.initFailed);
		assertFalse(host.initialized);
		assertNull(host.iconManager.readNumberFile("testdaze"));
		assertFalse(Await.standInLog().contains("playerDataMake.php appName=demo&UUID=" + uuid));
	}

	@Test
	public void savedNumbersStringsAndCountersReadBackAsWritten() throws Exception
	{
		host = Await.launch().host;
		NewAppIconManager store = host.iconManager;
		// positive, negative, and values of 8 digits and more that are written as a chain
		for (int value : new int[] {0, 7, 5858, 9999999, -1, -4321, -9999999, 10000000, 123456789, -10500000,
				Integer.MAX_VALUE, -Integer.MAX_VALUE})
		{
			// Each value must survive a write and a read back, down to ±Integer.MAX_VALUE.
			store.writeIntFile("n", value);
			assertEquals(value, store.readNumberFile("n").intValue());
		}
		// in the files directory, not beside it
		assertTrue(new File(host.activity.getFilesDir(), "n").exists());
		assertFalse(new File(host.activity.getFilesDir().getParentFile(), "filesn").exists());

		List<Integer> values = Arrays.asList(5, -20000000, 3, 123456789, -7, 1, 0);
		store.writeSums(new ArrayList<Integer>(values), "sums");
		// 5 − 20000000 + 3 + 123456789 − 7 + 1 + 0 = 103456791, so values past 8 digits and
		// negative ones both count fully in the sum.
		assertEquals(103456791, store.sumNumbersInFile("sums"));

		// Non-ASCII text and a tab round-trip; an empty string reads back as empty, while a
		// missing file reads as null.
		store.writeStringFile("s", "名前 ü\t");
		assertEquals("名前 ü\t", store.readStringFile("s"));
		store.writeStringFile("s", "");
		assertEquals("", store.readStringFile("s"));
		assertNull(store.readStringFile("missing"));
		assertNull(store.readNumberFile("missing"));

		// RankScene.attach reads these game_count counters; prButtonPushCount, never set, reads 0.
		store.putPrefInt("game_count", "rankViewCount", 4);
		store.putPrefInt("game_count", "iconPushCount3", 9);
		store.putPrefInt("game_count", "rankCardDiscAlertStat", -1);
		RankScene scene = new RankScene();
		scene.attach(host);
		assertEquals(4, scene.rankViewCount);
		assertEquals(9, scene.iconPushCounts[3]);
		assertEquals(-1, scene.rankCardDiscAlertStat);
		assertEquals(0, scene.prButtonPushCount);
	}
}
