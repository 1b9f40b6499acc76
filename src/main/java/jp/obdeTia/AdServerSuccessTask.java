package jp.obdeTia;

/**
 * Runs on its own thread. It resets every banner's retryCount before restarting it.
 */
class AdServerSuccessTask implements Runnable {
	final AdServerCallback callback;
	private final String data;
	AdServerSuccessTask(AdServerCallback callback, String data) {
		this.callback = callback;
		this.data = data;
	}
	@Override
	public void run() {
		DebugLog.log("アドデータ取得 成功", this.data);
		callback.task.manager.loadConfig(this.data);
		for(final AdBanner2 banner : callback.task.manager.banners.values())
		{
			banner.retryCount = 0;
			banner.startAdsense();
		}
		// A value of 1 allows one more retry in AdServerRetryTask after a later failure.
		callback.task.manager.retriesLeft = 1;
		callback.task.manager.loadingFromServer = false;
	}
}
