/*
 * Runs the op-ad cycle: reload asks the host's AdLoader for the CSV, setAdData picks an app and
 * asks for its icon, and setIconImage turns the icon into the sprite that draw paints and onTouch
 * tests. The loading flag is raised by reload. It is cleared when a pick finds nothing, when an
 * icon arrives or when a load fails, so only one CSV request is pending at a time. The shared
 * state lives on the host: its bannerList, the opAdCount counter in the game_count preferences,
 * and the renderer.
 */
package jp.obdeTia;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * The op-ad: an app picked from the op-ad CSV, shown as its icon at the top right of the game
 * area over every frame. A touch on the icon reports the click and opens the app's store page.
 */
public class OpAd
{
	final AdHost host;
	public PlayerSlot iconSprite;
	BannerInfo current;
	boolean loading = false;

	public OpAd(AdHost host)
	{
		this.host = host;
	}

	/** Reads the CSV lines into the host's bannerList and loads the icon of the app picked. */
	public void setAdData(ArrayList lines, int sourceType, boolean useTestServer)
	{
		ArrayList list = new ArrayList();
		// Lines with fewer than seven comma-separated fields are dropped before a BannerInfo is
		// built.
		for (Object line : lines)
			if (((String) line).split(",").length >= 7)
				list.add(new BannerInfo((String) line, host.activity.getPackageManager()));
		host.bannerList = list;
		// The stored count of op-ads picked so far goes to pickAdApp together with the list.
		int shown = host.iconManager.getPrefInt("game_count", "opAdCount", 0);
		current = AdLoader.pickAdApp(list, shown, 1, "opAd");
		// With nothing picked, the flag drops and current stays null, so the next reload asks for
		// the CSV again.
		if (current == null)
		{
			loading = false;
			return;
		}
		// Counted only once an app has been picked.
		host.iconManager.putPrefInt("game_count", "opAdCount", shown + 1);
		// Any sourceType but 0 selects the second source name.
		host.adLoader.loadIconImage(sourceType == 0 ? "akunososhiki" : "partner", current.name, useTestServer);
	}

	public void setIconImage(Drawable drawable, int sourceType, boolean useTestServer)
	{
		// The drawable must be a BitmapDrawable for this cast to hold.
		iconSprite = new PlayerSlot(host.renderer, ((BitmapDrawable) drawable).getBitmap());
		loading = false;
	}

	public void onLoadFailed(String requestName, int sourceType, boolean useTestServer)
	{
		DebugLog.log("op-ad load failed", requestName, sourceType, useTestServer);
		loading = false;
	}

	public void draw()
	{
		if (iconSprite == null)
			return;
		// Drawn where onTouch looks for it, whatever transform the game's frame left.
		host.renderer.setTransform(0.0F, 0.0F, 100.0F, 100.0F);
		host.renderer.setTranslate(0.0F, 0.0F);
		host.renderer.setFlip(0);
		host.renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		// The whole bitmap is scaled into a 50-unit square 5 units from the right and top edges;
		// with viewWidth 480 it spans x 425 to 475.
		host.renderer.drawImage(iconSprite, AdHost.viewWidth - 55, 5, 50, 50, 0, 0, iconSprite.size.width, iconSprite.size.height);
	}

	/** Called with a new GL surface: fetches the op-ad if none has come yet. */
	public void reload()
	{
		// The loading flag keeps a second surface change from asking again while the first CSV
		// request is pending.
		if (current == null && !loading && !host.config.noAds)
		{
			loading = true;
			host.adLoader.loadOpAdData("akunososhiki", false);
		}
	}

	/** Returns true when the touch, in game units, hit the icon. */
	public boolean onTouch(float x, float y)
	{
		// Same rectangle as draw; until an icon is loaded, every touch falls through to the game.
		if (iconSprite == null || !host.touchRegion.contains(x, y, AdHost.viewWidth - 55, 5, 50, 50))
			return false;
		host.adLoader.sendAdClick(current.name, "opAd");
		host.iconManager.openUrl("market://details?id=" + current.appId);
		return true;
	}
}
