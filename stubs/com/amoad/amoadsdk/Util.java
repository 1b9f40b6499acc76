// Stand-in for the AMoAd SDK's Util: today's show count and the exec count kept in SharedPreferences, the
// cache lock, day comparison, and click recording instead of sending; not the real SDK.
package com.amoad.amoadsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

public class Util {
	public static final Object obj = new Object();
	public static String lastClick;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("amoadsdk", Context.MODE_PRIVATE);
	}

	// The show count is per day: a count saved on an earlier day reads as 0.
	public static int getShowCount(Context context) {
		SharedPreferences prefs = prefs(context);
		if (!isSameDay(new Date(prefs.getLong("showDate", 0)), new Date()))
			return 0;
		return prefs.getInt("showCount", 0);
	}

	public static void setShowCount(Context context, int count) {
		prefs(context).edit().putInt("showCount", count).putLong("showDate", System.currentTimeMillis()).commit();
	}

	public static int getExecCount(Context context) {
		return prefs(context).getInt("execCount", 0);
	}

	public static void setExecCount(Context context, int count) {
		prefs(context).edit().putInt("execCount", count).commit();
	}

	public static boolean isSameDay(Date a, Date b) {
		if (a == null || b == null)
			return false;
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
				&& ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}

	public static void sendClick(String appKey, String name, String appendix) {
		lastClick = appKey + "/" + name + "/" + appendix;
	}

	// An ad prepared on an earlier day is stale, so the next interstitial prepares a new one.
	public static void startInitialize(Activity act) {
		if (AMoAdSdkSplash.AsyncTaskStatus.EndThread.equals(AMoAdSdkSplash.getReadyFlg())
				&& !isSameDay(AMoAdSdkSplash.lastLoadDate, new Date()))
			AMoAdSdkSplash.setReadyFlg(AMoAdSdkSplash.AsyncTaskStatus.UnKnown);
	}
}
