// Stand-in for the Adfurikun SDK's IntersAdFinishListener: told how an interstitial was closed; not the
// real SDK.
package jp.tjkapp.adfurikunsdk;

public interface IntersAdFinishListener {
	void onIntersAdFinished(int settingIndex, boolean quitApp);
}
