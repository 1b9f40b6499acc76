/*
 * Passes only the media code and activity on to the AdController constructor and adds no
 * behaviour.
 */
package jp.obdeTia;

import android.app.Activity;

import jp.live_aid.aid.AdController;

/**
 * The aid interstitial of the AdManager that made it.
 */
class InterstitialLoader extends AdController
{
	InterstitialLoader(AdManager manager, String mediaCode, Activity activity)
	{
		super(mediaCode, activity);
	}
}
