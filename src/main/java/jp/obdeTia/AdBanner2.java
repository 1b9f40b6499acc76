/*
 * Drives one slot through a cycle: loadAd runs on the main-looper handler, clears the old view,
 * picks a network by retryCount and adds its view invisibly. onUpdate later fades in any view
 * marked by fadeInPending and, in own-ad mode, starts a BannerReadyTask. Rebuild, delete and
 * own-banner requests are flags that onUpdate consumes on the next frame; other changes are posted
 * to the handler. Once destroyed is set nothing loads again, and markDestroyed detaches the
 * wrapper.
 */
package jp.obdeTia;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.URL;

import com.amoad.amoadsdk.AMoAdView;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;
import net.nend.android.NendAdView;

/**
 * One banner slot. It shows the ad of the first network by weight that loads (retryCount moves on
 * to the next after a failure), or the app's own banner from the op-ad list when every network
 * failed or after BannerReadyTask's rotation, which first deletes the ad shown. A 250 slot picks
 * among the 250 networks. The main banner sits in wrapper on the root view at posY; a ranking row
 * banner sits in fixedFrame, which the rank list shows as its row. Views change on the UI thread
 * only; onUpdate runs every frame.
 */
public class AdBanner2
{
	final AdManager manager;
	/**
	 * Bound to the main looper, so posted reloads and layout changes run on the UI thread
	 * whichever thread posts them.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	/** Replaced by deleteAds, so a removed view's late report is ignored. */
	AdEventListener listener = new AdEventListener(this);
	float posY;
	boolean alignBottom;
	final int size;
	/**
	 * Set by markDestroyed; loadAd, onUpdate and the own-banner callback check it and do nothing
	 * afterwards.
	 */
	boolean destroyed = false;
	public boolean hidden = false;
	public boolean needsRebuild = false;
	public boolean fadeInPending = false;
	public boolean fullScreenShown = false;
	/**
	 * pickNetwork returns the retryCount-th weighted network, so raising this moves on to the next
	 * one; scheduleRestart and rebuilds reset it to 0.
	 */
	public int retryCount = 0;
	public View adView;
	public FrameLayout wrapper;
	public FrameLayout fixedFrame;
	public LinearLayout centerLayout;
	AdBanner currentBanner;
	String adMakedName;
	boolean deleteAdsenseRequested = false;
	boolean akunososhikiBannerRequested = false;
	/**
	 * Passed to AdLoader.pickAdApp and increased after each call.
	 */
	int ownCount = 0;

	AdBanner2(AdManager manager, float posY, boolean alignBottom, int size)
	{
		this.manager = manager;
		this.posY = posY;
		this.alignBottom = alignBottom;
		this.size = size;
	}

	/** The main banner (AdManager.init): a 50 slot. */
	AdBanner2(AdManager manager, float posY, boolean alignBottom, boolean main)
	{
		this(manager, posY, alignBottom, 50);
	}

	Activity activity()
	{
		return manager.host.activity;
	}

	/** Makes the row frame a ranking list shows for this banner. */
	void createContainers()
	{
		fixedFrame = new FrameLayout(activity());
		// The row height is 52 game units converted to pixels, e.g. 104 px at renderer scale 2.
		fixedFrame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (52 * manager.host.renderer.scale)));
		centerLayout = new LinearLayout(activity());
		centerLayout.setGravity(Gravity.CENTER);
		fixedFrame.addView(centerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/** loadAd deletes the ad in place first. */
	final Runnable reload = new Runnable()
	{
		public void run()
		{
			loadAd();
		}
	};

	public void startAdsense()
	{
		// Posts rather than calls, so the view work happens on the UI thread.
		handler.post(reload);
	}

	void loadAd()
	{
		// When ads are disabled or the config says no ads, the slot stays empty and nothing is
		// built.
		if (destroyed || manager.adsDisabled || manager.config.noAds)
			return;
		// The first load builds the wrapper on the root view; a row banner from createContainers
		// already has centerLayout, so it gets no wrapper and layout leaves it alone.
		if (centerLayout == null)
		{
			wrapper = new FrameLayout(activity());
			centerLayout = new LinearLayout(activity());
			centerLayout.setGravity(Gravity.CENTER_HORIZONTAL | (alignBottom ? Gravity.BOTTOM : Gravity.TOP));
			wrapper.addView(centerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			manager.host.rootView.addView(wrapper);
			layout();
		}
		// The old view and listener are removed first, so only one ad sits in the slot.
		deleteAds();
		// When ads are not enabled, or every weighted network has been tried, the own banner takes
		// the slot.
		String network = manager.adsEnabled ? pickNetwork() : null;
		if (network == null)
		{
			showOwnBanner();
			return;
		}
		adMakedName = network;
		adView = createView(network);
		// The view stays invisible until fadeInPending is set and onUpdate fades it in.
		adView.setVisibility(View.INVISIBLE);
		centerLayout.addView(adView);
	}

	/** The retryCount-th network with a weight, highest weight first; null when all were tried. */
	String pickNetwork()
	{
		// A 250 slot asks the manager only on the first try; any retry gets null and falls back to
		// the own banner.
		if (size == 250)
			return retryCount == 0 ? manager.nextBannerNetwork() : null;
		int n = 0;
		// Short-circuiting counts only weighted networks: with weights a=3, b=0, c=1 in
		// networkNames order, retryCount 0 gives a, 1 gives c and 2 gives null.
		for (String name : manager.networkNames)
			if (manager.getWeight(name) > 0 && n++ == retryCount)
				return name;
		return null;
	}

	View createView(String network)
	{
		AdConfig config = manager.config;
		// The name chooses the view type; names matching a startsWith prefix share a branch, and
		// any unmatched name gets the rotating fallback view.
		if (network.equals("adMob"))
		{
			com.google.ads.AdView view = new com.google.ads.AdView(activity(), AdSize.BANNER, config.admobUnitId);
			// setLabel tags the listener with the network name, and each branch starts its request
			// right after the view is made.
			view.setAdListener(listener.setLabel(network));
			view.loadAd(new AdRequest());
			return view;
		}
		if (network.startsWith("nend"))
		{
			NendAdView view = new NendAdView(activity(), config.nendSpotId, config.nendApiKey);
			view.setListener(listener.setLabel(network));
			view.loadAd();
			return view;
		}
		if (network.equals("iMobile"))
		{
			jp.co.imobile.android.AdView view = jp.co.imobile.android.AdView.create(activity(), config.imobileMediaId, config.imobileSpotId);
			view.setOnRequestListener(listener.setLabel(network));
			view.start();
			return view;
		}
		if (network.startsWith("amoad"))
		{
			AMoAdView view = new AMoAdView(activity(), config.amoadSid);
			view.setCallback(listener.setLabel(network));
			view.requestFreshAd();
			return view;
		}
		// Adfurikun reports nothing back: its rotating view counts as loaded.
		AdfurikunLayout view = new AdfurikunLayout(activity());
		view.setAdfurikunAppKey(config.adfurikunAppId);
		view.startRotateAd();
		listener.setLabel(network).onReceived();
		return view;
	}

	/** Shows the next own app of the op-ad list with its icon, fetched off the UI thread. */
	void showOwnBanner()
	{
		// jishaAdMode 0 turns own banners off, leaving the slot empty.
		if (manager.jishaAdMode == 0)
			return;
		// A 250 slot asks for banner250 entries and other slots for banner50; null means there is
		// nothing to show.
		final BannerInfo info = AdLoader.pickAdApp(manager.host.bannerList, ownCount++, 1, size == 250 ? "banner250" : "banner50");
		if (info == null)
			return;
		// The icon download blocks, so it runs on its own thread and only the view change is
		// posted back.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					InputStream stream = new URL("http://203.0.113.1/php/newApp/icon/" + info.name + ".jpg").openStream();
					final Drawable drawable = Drawable.createFromStream(stream, "");
					stream.close();
					handler.post(new Runnable()
					{
						public void run()
						{
							// A failed decode, or a slot destroyed during the download, drops the
							// result.
							if (drawable == null || destroyed)
								return;
							// Deletes again because another ad may have been added while the
							// download ran.
							deleteAds();
							currentBanner = new AdBanner(activity(), drawable, "market://details?id=" + info.appId);
							adMakedName = info.name;
							adView = currentBanner;
							adView.setVisibility(View.INVISIBLE);
							// Sized 320 wide and size high in game units, e.g. 640 x 100 px for a
							// 50 slot at scale 2.
							centerLayout.addView(adView, new LinearLayout.LayoutParams((int) (320 * manager.host.renderer.scale), (int) (size * manager.host.renderer.scale)));
							fadeInPending = true;
						}
					});
				}
				catch (Exception e)
				{
					// Any network or decode failure is only logged, and the slot stays as it was.
					DebugLog.log("own banner failed", info.name, e);
				}
			}
		}).start();
	}

	public void deleteAds()
	{
		if (adView != null)
		{
			// The parent is the centerLayout the view was added to.
			if (adView.getParent() != null)
				((LinearLayout) adView.getParent()).removeView(adView);
			// Only these two view types get an explicit destroy or stop; the others are just
			// removed.
			if (adView instanceof com.google.ads.AdView)
				((com.google.ads.AdView) adView).destroy();
			if (adView instanceof jp.co.imobile.android.AdView)
				((jp.co.imobile.android.AdView) adView).stop();
		}
		adView = null;
		currentBanner = null;
		fadeInPending = false;
		listener = new AdEventListener(this);
	}

	public void restartAds()
	{
		handler.post(reload);
	}

	public void scheduleRestart(int seconds)
	{
		// A scheduled restart starts again from the first network.
		retryCount = 0;
		handler.postDelayed(reload, seconds * 1000L);
	}

	/** Runs every frame on the UI thread. */
	public void onUpdate()
	{
		if (destroyed)
			return;
		// While the ads are paused or hidden a rebuild only deletes the ad; the resume loads again.
		if (needsRebuild)
		{
			// The flag is cleared before work starts, so one request causes one rebuild.
			needsRebuild = false;
			retryCount = 0;
			if (manager.adPaused)
				deleteAds();
			else
				loadAd();
		}
		// Clearing the flag first makes the fade run once per shown ad; a hidden slot still loads
		// but stays invisible.
		if (fadeInPending && adView != null)
		{
			fadeInPending = false;
			adView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
			AlphaAnimation fade = new AlphaAnimation(0.0F, 1.0F);
			fade.setDuration(500);
			adView.startAnimation(fade);
			// The rotation timer starts only once the ad is visible.
			if (manager.jishaAdMode != 0)
				new BannerReadyTask(this).run();
		}
		// Delete and own-banner requests are deferred to this frame callback, which runs on the UI
		// thread.
		if (deleteAdsenseRequested)
		{
			deleteAdsenseRequested = false;
			deleteAds();
		}
		if (akunososhikiBannerRequested)
		{
			akunososhikiBannerRequested = false;
			showOwnBanner();
		}
	}

	void markDestroyed()
	{
		destroyed = true;
		// The flag is set at once so nothing new loads; the view removal is posted to the UI
		// thread.
		handler.post(new Runnable()
		{
			public void run()
			{
				deleteAds();
				if (wrapper != null && wrapper.getParent() != null)
					manager.host.rootView.removeView(wrapper);
			}
		});
	}

	public void setPosY(float y)
	{
		posY = y;
		// posY changes at once, and the padding follows on the UI thread.
		handler.post(new Runnable()
		{
			public void run()
			{
				layout();
			}
		});
	}

	public void setAlignY(float y)
	{
		// Switches to top alignment, because layout applies posY only to a top-aligned wrapper.
		alignBottom = false;
		setPosY(y);
	}

	void layout()
	{
		// Top padding is (posY + offsetY) * scale pixels, e.g. posY 280, offsetY 20 and scale 2
		// give 600; a bottom-aligned wrapper gets none.
		if (wrapper != null)
			wrapper.setPadding(0, alignBottom ? 0 : (int) ((posY + manager.host.renderer.offsetY) * manager.host.renderer.scale), 0, 0);
	}
}
