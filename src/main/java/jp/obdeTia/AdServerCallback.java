/*
 * Handles the reply to the ad-config request. On success, AdServerSuccessTask parses the reply on
 * a new thread. On failure, the config is loaded from null, ads start on banners that have no view
 * yet, loadingFromServer is cleared and AdServerRetryTask is scheduled.
 */
package jp.obdeTia;

import android.os.Handler;

import jp.obdeTia.http.ResponseCallback;

class AdServerCallback extends ResponseCallback
{
	final AdServerLoadTask task;
	
	AdServerCallback(AdServerLoadTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onSuccess(String response)
	{
		Thread thread = new Thread(new AdServerSuccessTask(this, response));
		thread.start();
	}
	
	@Override
	public void onFailure(String response)
	{
		DebugLog.log("アドデータ取得 失敗!", response);
		task.manager.loadConfig(null);
		for(final AdBanner2 banner : task.manager.banners.values())
		{
			if(banner.adView == null)
				banner.startAdsense();
		}
		task.manager.loadingFromServer = false;
		final Handler handler = new Handler();
		handler.postDelayed(new AdServerRetryTask(this), 100000L);	// 100sec後にリトライ
	}
}
