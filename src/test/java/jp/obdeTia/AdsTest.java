/*
 * Tests AdManager on the host that a launched GameActivity builds, and most of them look only at
 * the state AdManager exposes. start() launches a fresh activity for every test. Work that crosses
 * threads, such as server replies, banner loads and click reports, is waited for with Await.until,
 * which idles the main looper and polls. SDK counters such as Exchanger.fullScreenCount and
 * GameFeatAppController.wallCount are static and outlive a test, so tests read them before acting
 * and compare differences, not absolute values.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.metaps.Exchanger;

import java.time.Duration;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import glstandin.GlStandIn;
import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.co.obmelin.game.selection.activity.GameSelectionWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ads jobs through AdManager as the launcher sets it up, against the stand-in server and SDKs. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	GameActivity activity;
	AdHost host;
	AdManager ads;

	@Before
	public void start()
	{
		activity = Await.launch();
		host = activity.host;
		ads = host.adManager;
		// AdHost.gl is static, so it is reset here rather than left from an earlier launch; tests
		// that need GL create a surface themselves.
		AdHost.gl = null;
	}

	/**
	 * Robolectric's idle() runs every main-looper message that is already due, without moving the
	 * clock, so delayed posts stay queued.
	 */
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** [ads adsTest] reorders the networks; banner 0 skips the failing top one (no AMoAd sid) and shows the next. */
	@Test
	public void serverWeightsReorderNetworksAndPickTheBanner() throws Exception
	{
		host.config.appName = "adsTest";
		host.config.amoadSid = "";
		// loadAdData starts the request and raises loadingFromServer; the reply is handled on the
		// main looper, which Await.until keeps idling until the flag drops.
		ads.loadAdData(host.config.appName);
		Await.until(() -> !ads.loadingFromServer);
		// After the reply, networkNames is ordered by the weights the server sent; banner 0 tries
		// them in this order.
		assertArrayEquals(new String[]{"amoad", "iMobile", "nend", "adMob", "adfuri"}, ads.networkNames);
		AdBanner2 banner = ads.banners.get(0);
		// Delivers the iMobile load callback that is already queued.
		idle();
		// iMobile has loaded; a frame rebuilds the banner (stale since launch): the new view must wait for its own load.
		ads.dismissAds();
		assertEquals(View.INVISIBLE, banner.adView.getVisibility());
		assertTrue(shownAd(banner) instanceof jp.co.imobile.android.AdView);
		// retryCount 1 is the one amoad failure that moved banner 0 from index 0 to iMobile at
		// index 1.
		assertEquals(1, banner.retryCount);
		// The banner's wrapper, not the network view, is what hangs on rootView.
		assertSame(host.rootView, banner.wrapper.getParent());
		// A refresh and a frame's rebuild meet: the replaced view's failure must not move the banner on.
		ads.refreshBanners();
		// markBannersStale puts the banners back into needing a rebuild, so the dismissAds that
		// follows is a frame that meets the refresh.
		ads.markBannersStale();
		ads.dismissAds();
		assertTrue(shownAd(banner) instanceof jp.co.imobile.android.AdView);
		assertEquals(1, banner.retryCount);
	}

	/** Runs the per-frame banner update until the banner shows a loaded ad, and returns that ad. */
	View shownAd(AdBanner2 banner) throws Exception
	{
		// dismissAds is the per-frame banner update, so it runs on every poll. The loop ends only
		// when the view is visible and no rebuild is pending.
		Await.until(() -> {
			ads.dismissAds();
			return banner.adView != null && banner.adView.getVisibility() == View.VISIBLE && !banner.needsRebuild;
		});
		// Runs whatever the last dismissAds posted before the view is returned.
		idle();
		return banner.adView;
	}

	/** Hidden or paused ads leave the slot at the next frame; showing them again loads a new ad. */
	@Test
	public void hiddenAdsLeaveTheSlotAndComeBack() throws Exception
	{
		AdBanner2 banner = ads.banners.get(0);
		View network = shownAd(banner);
		// setAdHidden only records the state; the view leaves at the next dismissAds, and its
		// removal completes after the looper runs.
		ads.setAdHidden(true);
		ads.dismissAds();
		idle();
		assertNull(banner.adView);
		assertNull(network.getParent());
		ads.setAdHidden(false);
		// Showing the ads again builds a new network view instead of reattaching the old one.
		assertNotSame(network, shownAd(banner));
	}

	/** The rotation: the timer deletes a shown network ad, and the slot shows an own app once the op-ad list has one. */
	@Test
	public void rotationShowsTheOwnBannerOnceThereIsOne() throws Exception
	{
		// ROTATE_MS is static, so 0 makes the rotation timer fire at once; the finally block
		// restores 60000 for later tests in the same JVM.
		BannerReadyTask.ROTATE_MS = 0;
		try
		{
			AdBanner2 banner = ads.banners.get(0);
			View network = shownAd(banner);
			// ownCount reaches 1 when the rotation takes the network ad down. With no op-ad list
			// yet, the slot is left empty.
			Await.until(() -> {
				ads.dismissAds();
				return banner.ownCount == 1;
			});
			idle();
			assertNull(banner.adView);
			assertNull(network.getParent());
			// A created GL surface starts the op-ad CSV fetch, which fills bannerList.
			activity.gameRenderer.onSurfaceCreated(GlStandIn.create(), null);
			Await.until(() -> host.bannerList.size() == 2);
			// The slot rebuilds only when stale, so it is flagged here to pick up the own app now
			// listed.
			ads.markBannersStale();
			Await.until(() -> {
				ads.dismissAds();
				return banner.adView instanceof AdBanner;
			});
			// adMakedName is the same entry that opAd.current.name reports after the CSV loads.
			assertEquals("puzzle", banner.adMakedName);
		}
		finally
		{
			BannerReadyTask.ROTATE_MS = 60000L;
		}
	}

	/** Launcher defaults (not Japanese): CUTinGAME 5, cutEXCHA the only cut network. */
	@Test
	public void cutAdShowsOnTheFifthGameCut()
	{
		// Baseline of a static counter that also counts cut ads shown by earlier tests.
		int shown = Exchanger.fullScreenCount;
		for (int i = 0; i < 4; i++)
			ads.onGameCut();
		// Idling first lets any show posted to the looper run, so an unchanged count means none
		// was asked for.
		idle();
		assertEquals(shown, Exchanger.fullScreenCount);
		ads.onGameCut();
		idle();
		assertEquals(shown + 1, Exchanger.fullScreenCount);
	}

	/** Each wall network opens once before the queue refills; the third call refills it. */
	@Test
	public void wallsOpenOnceEachBeforeTheQueueRefills()
	{
		// The config string is name~weight pairs. The queue takes each weighted wall once, so
		// GFEAT's weight 3 still opens it only once per round.
		ads.loadConfig("wallGFEAT~3~wallAMOAD~1");
		assertTrue(ads.hasWallAd());
		int walls = GameFeatAppController.wallCount;
		ads.showWall();
		ads.showWall();
		idle();
		assertEquals(walls + 1, GameFeatAppController.wallCount);
		// AMoAd's wall opens as an activity, while GameFeat's shows through its SDK counter.
		assertEquals(AMoAdSdkWallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ads.wallQueue.isEmpty());
		ads.showWall();
		// The third call refills the queue with both walls and takes one, leaving one queued.
		assertEquals(1, ads.wallQueue.size());
	}

	/** New weights that zero the walls still queued and weight another: the queue refills with that one. */
	@Test
	public void wallsStillOpenAfterTheQueuedOnesLoseTheirWeight()
	{
		ads.loadConfig("wallGFEAT~1~wallAMOAD~1");
		ads.showWall();
		idle();
		// Clearing leaves only activities started after the weight change to assert on.
		shadowOf(activity).clearNextStartedActivities();
		// AMoAd is still queued but now weighs 0; GAMESEL is the only weighted wall.
		ads.loadConfig("wallGFEAT~0~wallAMOAD~0~wallGAMESEL~1");
		ads.showWall();
		idle();
		// The zero-weight wall still queued was passed over and the queue refilled with the
		// game-selection wall.
		assertEquals(GameSelectionWebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Back asks the exit ad; Adfurikun's quit button ends the app through ExitAdListener. */
	@Test
	public void backAsksTheExitAd()
	{
		// Weight 0 for EXCHA and 1 for ADFURI makes Adfurikun the exit ad.
		ads.loadConfig("endEXCHA~0~endADFURI~1");
		// true means the activity consumed Back and showed the dialog instead of finishing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(activity.isFinishing());
		// The neutral button is the quit button; finishing happens once the looper runs.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	/** A new GL surface fetches the op-ad CSV and icon; the next frame draws it; a touch on it reports the click. */
	@Test
	public void opAdLoadsDrawsAndReportsClicks() throws Exception
	{
		GL11 gl = GlStandIn.create();
		activity.gameRenderer.onSurfaceCreated(gl, null);
		activity.gameRenderer.onSurfaceChanged(gl, 640, 1000);
		Await.until(() -> host.opAd.iconSprite != null);
		assertEquals(2, host.bannerList.size());
		assertEquals("puzzle", host.opAd.current.name);
		activity.gameRenderer.onDrawFrame(gl);
		List<GlStandIn.Call> uploads = GlStandIn.of(gl).named("glTexImage2D");
		// For glTexImage2D, args[3] is the width, so the icon texture is uploaded 128 wide.
		assertEquals(128, uploads.get(uploads.size() - 1).args[3]);
		assertNotEquals(0, host.opAd.iconSprite.textureId);
		// For a 320-wide game area this touches x 290, y 20, inside the op-ad icon at 265..315 by
		// 5..55.
		assertTrue(host.opAd.onTouch(AdHost.viewWidth - 30, 20));
		// The click is reported off the main thread, so the test polls the server's request log.
		Await.until(() -> Await.standInLog().contains("adClickNumSet.php"));
		assertTrue(Await.standInLog().contains("adName=puzzle"));
	}

	/** Parsing stops at the first bad value; the pairs before it count, the rest keep their weight. */
	@Test
	public void weightParsingStopsAtTheFirstBadValue()
	{
		// "x" stops parsing. nend's 70 is taken, adMob keeps its earlier 50, and amoad never gets
		// 90 and stays at 0.
		ads.loadConfig("nend~70~adMob~x~amoad~90");
		assertEquals(70, ads.getWeight("nend"));
		assertEquals(50, ads.getWeight("adMob"));
		assertEquals(0, ads.getWeight("amoad"));
		// 70 beats adMob's 50, so nend sorts first.
		assertEquals("nend", ads.networkNames[0]);
	}

	/** "used" 1 and 3 keep ads on, 2 also sets useAlternate, anything else turns banner networks off. */
	@Test
	public void usedValues()
	{
		int[] used = {1, 2, 3, 4};
		boolean[] enabled = {true, true, true, false};
		boolean[] alternate = {false, true, false, false};
		for (int i = 0; i < used.length; i++)
		{
			// Each load sets both flags from used alone, so no iteration depends on the one
			// before.
			ads.loadConfig("used~" + used[i]);
			assertEquals(enabled[i], ads.adsEnabled);
			assertEquals(alternate[i], ads.useAlternate);
		}
	}

	/** A failed load retries after 100 s; a failure with retriesLeft 0 (the retry failed) stops. */
	@Test
	public void failedLoadRetriesOnce() throws Exception
	{
		// The callback is built directly, so no request precedes this failure.
		AdServerCallback callback = new AdServerCallback(new AdServerLoadTask(ads, host.config.appName));
		callback.onFailure("HTTP 500");
		// The retry is posted 100 s ahead: after 99 s nothing runs, and the next second starts it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(99));
		assertFalse(ads.loadingFromServer);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ads.loadingFromServer);
		// Starting the retry uses the one retry: 1 becomes 0.
		assertEquals(0, ads.retriesLeft);
		Await.until(() -> !ads.loadingFromServer);
		// A successful reply resets retriesLeft to 1.
		assertEquals(1, ads.retriesLeft);
		ads.retriesLeft = 0;
		// With retriesLeft 0, the failure drops it to -1 and posts no retry, so even 100 s later
		// no load starts.
		callback.onFailure("HTTP 500");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		assertFalse(ads.loadingFromServer);
		assertEquals(-1, ads.retriesLeft);
	}

	/** "Ads" == 1 at start and config.noAds keep the server, banners and cut ads off. */
	@Test
	public void adsFileAndNoAdsKeepAdsOff() throws Exception
	{
		// The file is written before the second launch, which reads it at start; the first host is
		// already running and turns off only through noAds below.
		host.iconManager.writeIntFile("Ads", 1);
		AdManager off = Await.launch().host.adManager;
		host.config.noAds = true;
		int shown = Exchanger.fullScreenCount;
		for (AdManager manager : new AdManager[]{off, ads})
		{
			manager.loadAdData("adsOff");
			assertFalse(manager.loadingFromServer);
			for (int i = 0; i < 5; i++)
				manager.onGameCut();
			manager.dismissAds();
			idle();
			assertNull(manager.banners.get(0).adView);
		}
		assertEquals(shown, Exchanger.fullScreenCount);
		// Neither manager's loadAdData reached the server.
		assertFalse(Await.standInLog().contains("appName=adsOff"));
	}
}
