// Stand-in for the AMoAd SDK's DeviceInfo: the display density (raitoY, px per dp) and height in pixels;
// not the real SDK.
package com.amoad.amoadsdk;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DeviceInfo {
	public final float raitoY;
	public final int clientHeight;

	public DeviceInfo(Activity act) {
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		raitoY = metrics.density;
		clientHeight = metrics.heightPixels;
	}
}
