// Stand-in for the metaps SDK's Exchanger: once started with a non-empty app id, its full and finish
// screens are plain dialogs (the finish one can quit the activity) and are counted; no network; not the
// real SDK.
package com.metaps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Exchanger {
	public static String appId;
	public static int mode;
	public static boolean startFlag;
	public static int fullScreenCount;
	public static int finishScreenCount;

	public static void start(Activity activity, String appId, int mode, boolean flag) {
		Exchanger.appId = appId;
		Exchanger.mode = mode;
		Exchanger.startFlag = flag;
	}

	static boolean started() {
		return appId != null && appId.length() > 0;
	}

	public static void showFullScreen(Activity activity, ExchangerListener listener, boolean cancelable) {
		if (!started())
			return;
		fullScreenCount++;
		builder(activity, listener, cancelable).setPositiveButton("Close", null).show();
	}

	public static void showFinishScreen(final Activity activity, ExchangerListener listener, boolean cancelable) {
		if (!started())
			return;
		finishScreenCount++;
		builder(activity, listener, cancelable).setNegativeButton("Cancel", null)
				.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	private static AlertDialog.Builder builder(Activity activity, final ExchangerListener listener, boolean cancelable) {
		return new AlertDialog.Builder(activity).setTitle("Ad").setMessage(appId).setCancelable(cancelable)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (listener != null)
							listener.onClosed();
					}
				});
	}
}
