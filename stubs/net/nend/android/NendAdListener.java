// Stand-in for the nend SDK's NendAdListener: the callbacks a NendAdView reports to; not the real SDK.
package net.nend.android;

public interface NendAdListener {
	void onReceiveAd(NendAdView view);

	void onFailedToReceiveAd(NendAdView view);

	void onClick(NendAdView view);

	void onDismissScreen(NendAdView view);
}
