/*
 * run captures banner.currentBanner at the moment it is called and hands it to a one-shot timer
 * task; the daemon timer does not keep the process alive.
 */
package jp.obdeTia;

import java.util.Timer;

/**
 * Runs when a banner has shown its ad: after ROTATE_MS, AdsenseDeleteTimerTask switches the slot
 * to the app's own banner if the same banner is still in place.
 */
class BannerReadyTask implements Runnable
{
	static long ROTATE_MS = 60000L;
	final AdBanner2 banner;

	BannerReadyTask(AdBanner2 banner)
	{
		this.banner = banner;
	}

	@Override
	public void run()
	{
		// A new timer per shown ad, so every ad gets its own delayed check.
		new Timer(true).schedule(new AdsenseDeleteTimerTask(this, banner.currentBanner), ROTATE_MS);
	}
}
