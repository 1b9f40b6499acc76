// Stand-in for the AMoAd SDK's IThreadCallback: told when the interstitial ad is prepared; not the real SDK.
package com.amoad.amoadsdk;

public interface IThreadCallback {
	void endAdCallback();
}
