// Stand-in for the AMoAd SDK's AMoAdSdk: both calls make the per-user UUID file through Config; sendUUID
// records the hashed UUID instead of sending it; initSplash enables the interstitial; not the real SDK.
package com.amoad.amoadsdk;

import android.app.Activity;

public class AMoAdSdk {
	public static String sentUuid;

	public static void sendUUID(Activity act) {
		Config.initialize(act);
		sentUuid = Config.getUuid();
	}

	public static void initSplash(Activity act) {
		Config.initialize(act);
		AMoAdSdkSplash.enabled = true;
	}
}
