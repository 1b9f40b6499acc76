/*
 * Shows one full-screen ad chosen by adName, using one of five ad SDKs; a name that matches none
 * of them does nothing. For the first and last names, nothing is shown when the manager's
 * controller for that SDK is null.
 */
package jp.obdeTia;

import android.content.Intent;

import com.amoad.amoadsdk.AMoAdSdkInterstitialActivity;
import com.metaps.Exchanger;

import jp.live_aid.aid.AdController;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;

class InterstitialShowTask implements Runnable
{
	final AdManager manager;
	private final String adName;

	InterstitialShowTask(AdManager manager, String adName)
	{
		this.manager = manager;
		this.adName = adName;
	}
	
	@Override
	public void run()
	{
		if(this.adName.equals("cutAID") && this.manager.interstitialAd != null)
		{
			this.manager.interstitialAd.showDialog(AdController.DialogType.ON_DEMAND);
		}
		else if(this.adName.equals("cutAMOAD"))
		{
			// The Intent is built from the application context but started from the activity, with
			// the string "true" as an extra under the SDK's key.
			Intent intent = new Intent(manager.host.activity.getApplicationContext(), AMoAdSdkInterstitialActivity.class);
			intent.putExtra("com.amoad.amoadsdk.IntentForcedKey", "true");
			manager.host.activity.startActivity(intent);
		}
		else if(this.adName.equals("cutADFURI"))
		{
			AdfurikunIntersAd.showIntersAd(manager.host.activity, 0, null);
		}
		else if(this.adName.equals("cutEXCHA"))
		{
			Exchanger.showFullScreen(manager.host.activity, null, true);
		}
		else if(this.adName.equals("cutGFEAT"))
		{
			if(manager.gameFeatController != null)
				manager.gameFeatController.showPopupAdDialog(manager.host.activity);
		}
	}
}
