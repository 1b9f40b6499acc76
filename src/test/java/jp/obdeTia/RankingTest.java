/*
 * Drives a game's ranking through GameRenderer frames on a GlStandIn context with a recording
 * renderer, after posting other players' scores directly to the server. start wires a launched app
 * to the recorder and clears the static GL and pending effects, so each test sets them up anew.
 * logo picks the app name, each with its own boards on the server, and draws the logo to its end.
 * open starts the ranking for game 0 and draws until loading ends, so afterwards texts and calls
 * hold exactly one complete frame.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import glstandin.GlStandIn;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The ranking of a game against the stand-in server, drawn on the GL stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest
{
	GameActivity activity;
	AdHost host;
	RankScene scene;
	GameRenderer frames;
	Await.Texts texts = new Await.Texts();
	GL11 gl = GlStandIn.create();
	/**
	 * Records every GL call made on gl, so tests can look for texture binds.
	 */
	GlStandIn calls = GlStandIn.of(gl);
	ProgressDialog dialog;

	@Before
	public void start()
	{
		activity = Await.launch();
		host = activity.host;
		frames = activity.gameRenderer;
		host.renderer = texts;
		scene = host.gameState;
		scene.attach(host);
		frames.setGame(host);
		host.userName = "Me";
		AdHost.gl = null;
		AdHost.pendingEffects.clear();
	}

	/** Runs the logo of the app named so (its own boards on the stand-in) to its end. */
	void logo(String appName)
	{
		host.config.appName = appName;
		frames.onSurfaceCreated(gl, null);
		frames.onSurfaceChanged(gl, 320, 480);
		while (scene.running)
			frames.onDrawFrame(gl);
	}

	/**
	 * Opens the ranking of game 0 as the game does, the player's score set; keeps the progress
	 * dialog; draws until the request is done and the views are up, then one frame more.
	 */
	void open(long score) throws Exception
	{
		scene.scores[0] = score;
		host.iconManager.startRanking(0, true, false);
		dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		drawUntil(() -> scene.frameCount >= 4 && !host.iconManager.loadedFlags[0] && scene.loadState == 0);
		// Both recordings are cleared just before the final frame, so the checks see that frame
		// alone.
		texts.drawn.clear();
		calls.calls.clear();
		frames.onDrawFrame(gl);
	}

	/** A score of another player (named on the server) on board scoreNo. */
	void post(String uuid, String name, int scoreNo, long score) throws Exception
	{
		// Registers the player first, then posts the score to board "score" plus scoreNo, asking
		// for up to 100 rows, with the name in the English field.
		send("playerDataMake.php", "appName", host.config.appName, "UUID", uuid, "userNameEN", name);
		send("ranking2.php", "appName", host.config.appName, "UUID", uuid, "scoreNo", "score" + scoreNo, "score", "" + score,
			"nameLanguage", "userNameEN", "rankingNum", "100");
	}

	static void send(String page, String... params) throws Exception
	{
		StringBuilder form = new StringBuilder();
		// Builds a URL-encoded form from names and values that alternate in params.
		for (int i = 0; i < params.length; i += 2)
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		HttpURLConnection con = (HttpURLConnection) new URL("http://203.0.113.10/php/" + page).openConnection();
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream())
		{
			out.write(form.toString().getBytes("UTF-8"));
		}
		// Fails unless the server answers 200.
		assertEquals(200, con.getResponseCode());
		con.disconnect();
	}

	/** Draws frames until the condition holds. */
	void drawUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception
	{
		Await.until(() -> {
			// Draws one frame before each check, so the game moves on while the test waits.
			frames.onDrawFrame(gl);
			return condition.call();
		});
	}

	ListView list(int game)
	{
		// Lets 100 ms of posted main-looper work run so the list is laid out; the list is the
		// first child of the game's rank frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return (ListView) scene.rankFrames[game].getChildAt(0);
	}

	static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The rows of the list: rank, name and score of each entry row. */
	List<String> rows(ListView list)
	{
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(5) != null)
				rows.add(text(list.getChildAt(i), 5) + text(list.getChildAt(i), 2) + " " + text(list.getChildAt(i), 3));
		return rows;
	}

	@Test
	public void opensTheRankingWithThePlayersRankAndTheRows() throws Exception
	{
		logo("rankOpen");
		post("ann", "Ann", 1, 500);
		post("bob", "Bob", 1, 300);
		open(400);
		assertEquals("Now Loading・・・", shadowOf(dialog).getMessage());
		assertFalse(dialog.isShowing());
		int rowStrips = scene.spriteSets[0].textureId;
		// The row sprites' texture must have been bound during the recorded frame.
		assertTrue(calls.named("glBindTexture").stream().anyMatch(c -> c.args[1].equals(rowStrips)));
		assertEquals(Arrays.asList("1  Ann 500", "2  Me(you) 400", "3  Bob 300"), rows(list(0)));
		// The rank line is drawn as "2", "/3" and " RANK" in a row.
		assertTrue(Collections.indexOfSubList(texts.drawn, Arrays.asList("2", "/3", " RANK")) >= 0);
		assertTrue(texts.drawn.contains("Me"));
	}

	/** Entries, banners, the game's base rank: one putting its banner on row 11 or before row 1 adds none. */
	@Test
	public void bannerRowsStayInsideListsOf3To49Entries()
	{
		logo("rankRows");
		// Arrays the test fills itself replace the server's rankings.
		host.iconManager.rankings = new RankingEntry[3][110];
		host.iconManager.rankingCounts = new int[3];
		// Each case is {entries, expected banners, rankBase}: 3 entries give 1 banner, 9 give 2,
		// 29 give 3 and 49 give 4; a base of 7 cuts 20 entries to 1 banner, and a base of -4
		// leaves 5 entries with none.
		int[][] cases = {{3, 1, 0}, {9, 2, 0}, {29, 3, 0}, {49, 4, 0}, {20, 1, 7}, {5, 0, -4}};
		for (int[] c : cases)
		{
			scene.rankBase[0] = c[2];
			for (int i = 0; i < c[0]; i++)
				host.iconManager.rankings[0][i] = new RankingEntry(1000 - i, "p" + i, i + 1);
			host.iconManager.rankingCounts[0] = c[0];
			// Runs the reload directly on the test thread to rebuild rankRows from the arrays.
			new ReloadTask(scene, 1).run();
			ListView list = list(0);
			int banners = 0, rank = 0;
			for (int row = 0; row < scene.rankRows[0].length; row++)
			{
				View view = list.getAdapter().getView(row, null, list);
				// A type above 0 marks a banner row, and the nth banner row must be banner n's
				// fixedFrame; entry rows must count ranks up from 1, and row 0 is not checked.
				if (scene.rankRows[0][row].type > 0)
					assertSame(host.adManager.banners.get(++banners).fixedFrame, view);
				else if (row > 0)
					assertEquals("" + (++rank), text(view, 5));
			}
			assertEquals(c[1], banners);
			assertEquals(c[0], rank);
			// Clears the views so the next case starts from an empty list.
			scene.resetViews();
		}
	}

	/** A frame that showed a placeholder row (rank -1) and is reused for another keeps one pair of images. */
	@Test
	public void placeholderImagesDoNotPileUpInReusedRows()
	{
		logo("rankHold");
		host.iconManager.rankings = new RankingEntry[3][3];
		host.iconManager.rankingCounts = new int[3];
		for (int i = 0; i < 3; i++)
			host.iconManager.rankings[0][i] = new RankingEntry(0, "", i < 2 ? -1 : 1);
		host.iconManager.rankingCounts[0] = 3;
		new ReloadTask(scene, 1).run();
		ListView list = list(0);
		View row = list.getAdapter().getView(1, null, list);
		// Passing row as convertView returns the same view, so the adapter reuses it.
		assertSame(row, list.getAdapter().getView(2, row, list));
		// Two placeholder rows in a row still leave 4 children, not 6.
		assertEquals(4, ((android.view.ViewGroup) row).getChildCount());
		list.getAdapter().getView(3, row, list);
		// A normal row in the same frame has 2 children.
		assertEquals(2, ((android.view.ViewGroup) row).getChildCount());
	}

	/** The arrows follow gameOrder, each game's position: game 0 is at 1, so right goes to game 1 at 2. */
	@Test
	public void arrowsFollowTheGameOrder() throws Exception
	{
		logo("rankOrder");
		host.config.gameOrder = new int[]{1, 2, 0};
		scene.scores[1] = 100;
		open(400);
		// Clicking the first child of adPromoButtons[1] moves on in gameOrder.
		scene.adPromoButtons[1].getChildAt(0).performClick();
		for (int i = 0; i < 3; i++)
			frames.onDrawFrame(gl);
		assertEquals(1, scene.currentGame);
		drawUntil(() -> scene.rankRows[1] != null && scene.loadState == 0);
	}

	@Test
	public void arrowsMoveOnlyToUnlockedGamesAndOfferTheWallForLockedOnes() throws Exception
	{
		logo("rankWall");
		// The wall ad must be ready before a locked game can offer it.
		Await.until(() -> host.adManager.hasWallAd());
		post("cid", "Cid", 2, 50);
		post("dan", "Dan", 2, 150);
		scene.scores[1] = 100;
		open(400);
		scene.adPromoButtons[1].getChildAt(0).performClick();
		drawUntil(() -> scene.currentGame == 1 && scene.rankRows[1] != null && scene.loadState == 0);
		// Leaving game 0 empties its frame.
		assertEquals(0, scene.rankFrames[0].getChildCount());
		assertEquals(Arrays.asList("1  Dan 150", "2  Me(you) 100", "3  Cid 50"), rows(list(1)));
		// game 2 has no score: locked
		scene.adPromoButtons[1].getChildAt(0).performClick();
		for (int i = 0; i < 5; i++)
			frames.onDrawFrame(gl);
		assertEquals(1, scene.currentGame);
		// A push toward a locked game is counted in memory and in the game_count preferences, and
		// opens the wall activity instead of moving.
		assertEquals(1, scene.prButtonPushCount);
		assertEquals(1, host.iconManager.getPrefInt("game_count", "prButtonPushCount", 0));
		assertEquals(AMoAdSdkWallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRefusedRequestShowsTheErrorPanelWithoutAListAndLeavesWithoutCard() throws Exception
	{
		logo("rankFail");
		host.uuid = ""; // the server refuses a request without UUID
		open(400);
		assertFalse(dialog.isShowing());
		assertTrue(texts.drawn.contains("cannot conect network"));
		// A failed request draws no rank line and builds no list frame.
		assertFalse(texts.drawn.contains(" RANK"));
		assertNull(scene.rankFrames[0]);
		scene.backButtonFrame.getChildAt(0).performClick();
		frames.onDrawFrame(gl);
		// Back from a failed ranking moves on without opening the score card, turns input off and
		// removes the back button.
		assertFalse(host.cardScreen.isOpen());
		assertFalse(scene.inputEnabled);
		assertNull(scene.backButtonFrame);
	}

	@Test
	public void backButtonLeavesToTheScoreCard() throws Exception
	{
		logo("rankCard");
		post("ann", "Ann", 1, 500);
		open(300);
		scene.backButtonFrame.getChildAt(0).performClick();
		frames.onDrawFrame(gl);
		assertTrue(host.cardScreen.isOpen());
		assertFalse(scene.inputEnabled);
		assertNull(scene.rankFrames[0]);
		assertNull(scene.spriteSets[0]);
		texts.drawn.clear();
		frames.onDrawFrame(gl);
		// With one player above at 500, the card reads rank 2 of 2 with the score of 300.
		assertEquals(Arrays.asList("GAME 1", "2", "/2 RANK", "300", "pt"), texts.drawn);
		// The neutral button of the alert shown with the card sets rankCardDiscAlertStat to -1,
		// both in memory and in the preferences.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, scene.rankCardDiscAlertStat);
		assertEquals(-1, host.iconManager.getPrefInt("game_count", "rankCardDiscAlertStat", 0));
	}
}
