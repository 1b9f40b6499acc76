/*
 * Acts only by setting the two request flags on the ready task's banner owner, and leaves the
 * actual switch to whatever code reads those flags.
 */
package jp.obdeTia;

import java.util.TimerTask;

// タイマー満了時にこのバナーがまだ表示中ならAkunososhikiバナーへの切り替えを指示する
class AdsenseDeleteTimerTask extends TimerTask {
	private final AdBanner banner;
	final BannerReadyTask readyTask;

	AdsenseDeleteTimerTask(BannerReadyTask bannerreadytask, AdBanner adbanner) {
		readyTask = bannerreadytask;

		this.banner = adbanner;
	}

	@Override
	public void run() {
		// Compares by identity, so a timer left over for a banner that has since been replaced
		// only logs and changes nothing.
		if (banner == readyTask.banner.currentBanner) {
			DebugLog.log("deleteAdsense setAkunososhikiBanner adMakedName=", readyTask.banner.adMakedName);
			readyTask.banner.deleteAdsenseRequested = true;
			readyTask.banner.akunososhikiBannerRequested = true;
		} else {
			DebugLog.log("deleteAdsense setAkunososhikiBanner not now");
		}
	}
}
