package jp.obdeTia;

import java.util.TimerTask;

// タイマー満了時にこのバナーがまだ表示中ならAkunososhikiバナーへの切り替えを指示する
class AdsenseDeleteTimerTask extends TimerTask {
	private final AdBanner banner;
	final BannerReadyTask this$0;

	AdsenseDeleteTimerTask(BannerReadyTask bannerreadytask, AdBanner adbanner) {
		super();
		this$0 = bannerreadytask;

		this.banner = adbanner;
	}

	@Override
	public void run() {
		if (banner == this$0.banner.currentBanner) {
			DebugLog.log("deleteAdsense setAkunososhikiBanner adMakedName=", this$0.banner.adMakedName);
			this$0.banner.deleteAdsenseRequested = true;
			this$0.banner.akunososhikiBannerRequested = true;
		} else {
			DebugLog.log("deleteAdsense setAkunososhikiBanner not now");
		}
	}
}
