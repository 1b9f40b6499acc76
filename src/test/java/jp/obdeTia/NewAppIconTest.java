/*
 * Drives NewAppIconManager by hand, with helpers that make the game's calls. fetch ticks
 * updateIconTimer until a request starts, then waits for it to end. slideIn repeats showNewAppIcon
 * until the panel is visible. showIcon reaches the private showIcon by reflection after
 * hideIconLater. start launches afresh before every test, so the timer countdown, saved counters
 * and icon entries come only from earlier steps of the same test. Opened URLs are read back as
 * started activities, and each openedUrl call consumes one.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;

import com.metaps.ExchangerPrelude;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL11;

import jp.maru.mrd.IconCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import glstandin.GlStandIn;

/**
 * NewAppIconManager on the launcher-built app against the stand-in server: the new-app panel, the
 * small icon ad and the version-update prompt. The test makes the calls of the missing game; the
 * pow rules of the small icon are tried through showIcon itself.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAppIconTest
{
	/**
	 * Set anew by start before every test; nam is the host's own icon manager, so its changes show
	 * through host as well.
	 */
	GameActivity activity;
	AdHost host;
	NewAppIconManager nam;

	@Before
	public void start()
	{
		activity = Await.launch();
		host = activity.host;
		nam = host.iconManager;
	}

	/** A store app that opens market:// links, as on a device. */
	void installStore()
	{
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
		pm.addActivityIfNotPresent(store);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		pm.addIntentFilterForActivity(store, filter);
	}

	/** The game's timer ticks until one starts a fetch; waits until it is over; returns the ticks. */
	int fetch() throws Exception
	{
		int ticks = 0;
		while (!nam.requesting)
		{
			nam.updateIconTimer();
			// Bounded at 29 ticks, so a timer that never starts a request fails the test instead
			// of looping forever.
			assertTrue(++ticks < 30);
		}
		// Returns only once requesting is false again, so the caller reads the results of this
		// fetch.
		Await.until(() -> !nam.requesting);
		return ticks;
	}

	/** The game's calls of showNewAppIcon until the panel shows; returns their number. */
	int slideIn()
	{
		int calls = 0;
		// The panel counts as shown only when adFrame exists and is VISIBLE; the looper is idled
		// after each call so posted view work has run before the next check.
		while (nam.adFrame == null || nam.adFrame.getVisibility() != View.VISIBLE)
		{
			nam.showNewAppIcon();
			shadowOf(Looper.getMainLooper()).idle();
			// At most 9 calls; the tests expect 3 for puzzle and 2 for runner.
			assertTrue(++calls < 10);
		}
		return calls;
	}

	static void tap(View view)
	{
		// Sends only an ACTION_DOWN at (5,5) inside the view, then idles the main looper so work
		// posted by the touch has run before the caller checks.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	String openedUrl()
	{
		// getNextStartedActivity removes the intent it returns, so a later call sees only later
		// launches; null means nothing was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	/** The game hides the small icon (hideIconLater), then shows one; returns the shown entry's ID. */
	String showIcon(boolean networks) throws Exception
	{
		// Clearing the current icon first makes shownIcon report only what this showIcon call puts
		// up.
		nam.hideIconLater();
		shadowOf(Looper.getMainLooper()).idle();
		// showIcon is private, so it is reached by reflection; the flag is passed through
		// unchanged as its networks argument.
		Method show = NewAppIconManager.class.getDeclaredMethod("showIcon", boolean.class);
		show.setAccessible(true);
		show.invoke(nam, networks);
		return shownIcon();
	}

	/** The ID of the icon entry whose view is on screen, or null. */
	String shownIcon()
	{
		// Entries are raw HashMaps keyed by "ID" and "view"; a view counts as on screen when it
		// has a parent, and the first such entry wins.
		for (HashMap entry : nam.iconEntries)
			if (entry.get("view") != null && ((View) entry.get("view")).getParent() != null)
				return (String) entry.get("ID");
		return null;
	}

	HashMap entry(String id)
	{
		for (HashMap entry : nam.iconEntries)
			if (id.equals(entry.get("ID")))
				return entry;
		return null;
	}

	@Test
	public void panelSlidesInOpensItsUrlAndTheNextAppFollows() throws Exception
	{
		installStore();
		fetch();
		assertEquals(3, slideIn()); // the stand-in's count for puzzle
		assertSame(host.rootView, nam.adFrame.getParent());
		assertEquals("[Puzzle]", nam.adCell.titleView.getText().toString());
		// The number saved under instAppAd_puzzle is 1 after this first showing.
		assertEquals(1, nam.readNumberFile("instAppAd_puzzle").intValue());

		// The tap opens the promoted app's store link and hides the panel; it also resets the
		// timer, which is why the next fetch takes a single tick.
		tap(nam.adCell.imageView);
		assertEquals("market://details?id=akunososhiki.app.puzzle", openedUrl());
		assertEquals(View.INVISIBLE, nam.adFrame.getVisibility());

		assertEquals(1, fetch()); // the tap reset the timer
		assertEquals("[Runner]", nam.adCell.titleView.getText().toString());
		assertEquals(2, slideIn()); // the stand-in's count for runner
		tap(nam.adCell.closeButton); // CLOSE: slides out, the timer starts the next fetch
		// puzzle again: the first app of the list comes back every other pick
		Await.until(() -> nam.adCell != null && nam.adCell.titleView.getText().toString().equals("[Puzzle]"));
		// After CLOSE, the frame is released while adCell already holds the next app, and no URL
		// was opened.
		assertNull(nam.adFrame);
		assertNull(openedUrl());
	}

	@Test
	public void aUrlNothingCanOpenGivesTheLaunchersDialog()
	{
		nam.openUrl("market://details?id=akunososhiki.app.puzzle"); // no store app
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(openedUrl());
		// No store app is installed in this test, so the only visible result is the fallback
		// alert, compared by its exact title and message.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("cannot conect web site", shadowOf(dialog).getTitle().toString());
		assertEquals("sorry,please try again later", shadowOf(dialog).getMessage().toString());
	}

	/** Draws the logo to its end, where RankScene calls requestOtherValues. */
	void runLogo()
	{
		// Clearing the static AdHost.gl makes the renderer set GL up again on the new context; the
		// loop stops after 1000 frames if running never turns false.
		AdHost.gl = null;
		GL11 gl = GlStandIn.create();
		activity.gameRenderer.onSurfaceCreated(gl, null);
		activity.gameRenderer.onSurfaceChanged(gl, 640, 1000);
		for (int i = 0; host.gameState.running && i < 1000; i++)
			activity.gameRenderer.onDrawFrame(gl);
	}

	/** requestOtherValues as the logo end calls it; waits for the reply. */
	AlertDialog refresh() throws Exception
	{
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// appPackage is blanked as a signal: the reply to requestOtherValues fills it, so waiting
		// for a non-empty value waits for that reply.
		host.settings.appPackage = "";
		nam.requestOtherValues();
		Await.until(() -> host.settings.appPackage.length() > 0);
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// Compares by identity with the alert that was latest before the call, and returns null
		// when no new alert appeared.
		return latest == before ? null : latest;
	}

	@Test
	public void updatePromptShowsForANewerVersionOnly() throws Exception
	{
		installStore();
		runLogo(); // demo: the stand-in's versionNumber 1 is the installed versionCode
		// The reply sets this app's package; with the reported version equal to the installed one,
		// no alert is shown.
		Await.until(() -> host.settings.appPackage.equals("jp.obdeTia"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Under this app name the server reports version 99, above the installed versionCode, so
		// the prompt appears; its neutral button opens the store page for that name.
		host.config.appName = "newerGame";
		AlertDialog dialog = refresh();
		assertEquals("Version 99 is out.\nUpdate now.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=akunososhiki.app.newerGame", openedUrl());
	}

	@Test
	public void updatePromptShowsOnceADay() throws Exception
	{
		host.config.appName = "newerGame";
		assertNotNull(refresh());
		// A second refresh on the same day shows no new alert.
		assertNull(refresh());
		Time now = new Time("Asia/Tokyo");
		now.setToNow();
		// Writing last year into field y of versionUPAlertTime makes the last prompt look older
		// than a day, so the third refresh shows it again.
		nam.putPrefInt("versionUPAlertTime", "y", now.year - 1);
		assertNotNull(refresh());
	}

	@Test
	public void timerFetchesAgainAfterItsCountdown() throws Exception
	{
		// On a fresh launch, the first tick already starts a fetch.
		assertEquals(1, fetch());
		assertEquals(6, fetch()); // the countdown of 5 runs out, then the next fetch starts
	}

	@Test
	public void ownIconsArePickedByPowAfterEveryFetch() throws Exception
	{
		fetch();
		slideIn();
		fetch(); // runner: the same icon entries come again
		assertTrue(entry("EXCHA").get("view") instanceof ExchangerPrelude);
		int own = 0;
		// Without network icons, 300 draws may give only the two own entries; a weight of 5 of 6
		// for AKUNOSOSHIKI expects about 250, and the window of 220 to 280 allows for chance.
		for (int i = 0; i < 300; i++)
		{
			String id = showIcon(false);
			assertTrue(id, "AKUNOSOSHIKI".equals(id) || "OWNAD".equals(id));
			if (id.equals("AKUNOSOSHIKI"))
				own++;
		}
		assertTrue("AKUNOSOSHIKI " + own + " of 300, pow 5 of 6", own > 220 && own < 280);
		((View) entry("AKUNOSOSHIKI").get("view")).performClick();
		assertEquals("market://details?id=akunososhiki.app.runner", openedUrl());
	}

	/** The program shows the small icon when a fetch brings its entries; a ranking hides it until it is left online. */
	@Test
	public void smallIconShowsAfterAFetchAndAgainAfterARanking() throws Exception
	{
		fetch();
		String shown = shownIcon();
		// The fetch alone puts up one of the two own icons.
		assertTrue(shown, "AKUNOSOSHIKI".equals(shown) || "OWNAD".equals(shown));
		nam.startRanking(0, true, false);
		Await.until(() -> host.gameState.rankPositions[0] >= 0); // the ranking's reply
		// While the ranking is open, no icon view is on screen.
		assertNull(shownIcon());
		host.gameState.rankPositions[0] = -1; // no rank, so no score card: the store syncs
		host.gameState.submitScore();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shownIcon());
	}

	void installAll()
	{
		// Installs a package for every app in the server's list, so none is left to promote.
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		for (String app : new String[] {"puzzle", "runner", "quiz"})
		{
			PackageInfo info = new PackageInfo();
			info.packageName = "akunososhiki.app." + app;
			pm.installPackage(info);
		}
	}

	/** Once every listed app is installed, the panel of the app promoted before does not come back. */
	@Test
	public void noPanelOnceEveryAppIsInstalled() throws Exception
	{
		fetch();
		assertEquals("[Puzzle]", nam.adCell.titleView.getText().toString());
		installAll();
		// With every app installed, the next fetch finds nothing to promote and leaves adCell
		// null.
		fetch();
		assertNull(nam.adCell);
	}

	@Test
	public void networkIconsStandInForAMissingPromoUnlessAdFree() throws Exception
	{
		installAll();
		host.config.appName = "iconAds";
		fetch(); // every app is installed: no panel, no promo icon; the countdown is 20
		assertNull(nam.adCell);
		// With no app to promote, the AKUNOSOSHIKI entry gets no view, so draws must come from
		// other entries.
		assertNull(entry("AKUNOSOSHIKI").get("view"));

		// each hideIconLater ticks the timer (no panel): 18 ticks here, no new fetch
		assertEquals("AST", showIcon(true)); // GFEAT has no view
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the AST cell has finished loading.
		assertTrue(((IconCell) entry("AST").get("view")).loaded);
		boolean fellBack = false;
		// Without networks, draws must land on AST or OWNAD, and at least one of the 8 must be
		// AST.
		for (int i = 0; i < 8; i++)
		{
			String id = showIcon(false);
			assertTrue(id, "AST".equals(id) || "OWNAD".equals(id));
			fellBack |= id.equals("AST");
		}
		assertTrue(fellBack);

		// With adFree set, the networks draw shows nothing, and the other draws show at most
		// OWNAD.
		host.gameView.adFree = true;
		assertNull(showIcon(true));
		for (int i = 0; i < 8; i++)
		{
			String id = showIcon(false);
			assertTrue(id, id == null || id.equals("OWNAD"));
		}
	}
}
