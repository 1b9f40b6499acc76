// Stand-in for the i-mobile SDK's AdViewRequestListener: the callbacks an AdView reports to; not the real SDK.
package jp.co.imobile.android;

public interface AdViewRequestListener {
	void onCompleted(AdRequestResult result, AdView view);

	void onFailed(AdRequestResult result, AdView view);
}
