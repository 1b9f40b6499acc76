// Stand-in for the Google Ads SDK's Ad: the common type of an ad handed to AdListener; not the real SDK.
package com.google.ads;

public interface Ad {
	void setAdListener(AdListener listener);

	void loadAd(AdRequest request);
}
