// Stand-in for the Adfurikun SDK's AdfurikunLayout: a blank banner that rotates only once given a non-empty
// app key; no network; not the real SDK.
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.view.View;

public class AdfurikunLayout extends View {
	public boolean rotating;
	private String appKey;

	public AdfurikunLayout(Context context) {
		super(context);
	}

	public void setAdfurikunAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void startRotateAd() {
		rotating = appKey != null && appKey.length() > 0;
	}
}
