// Stand-in for the Adfurikun SDK's AdfurikunIntersAd: shows a plain dialog with the button labels of the
// setting; the third button means quit; counts what was shown; no network; not the real SDK.
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

public class AdfurikunIntersAd {
	public static int shownCount;
	public static int lastShownIndex = -1;

	private static final ArrayList<String[]> settings = new ArrayList<String[]>();
	private static AlertDialog showing;

	// frequency and max are accepted but not used: the stand-in shows on every call.
	public static void addIntersAdSetting(Activity activity, String appId, int frequency, int max,
			String button0, String button1, String button2) {
		settings.add(new String[] { appId, button0, button1, button2 });
	}

	public static void showIntersAd(Activity activity, final int settingIndex, final IntersAdFinishListener listener) {
		if (settingIndex < 0 || settingIndex >= settings.size())
			return;
		String[] setting = settings.get(settingIndex);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Ad").setMessage(setting[0]);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish(settingIndex, which == DialogInterface.BUTTON_NEUTRAL, listener);
			}
		};
		if (setting[1] != null && setting[1].length() > 0)
			builder.setPositiveButton(setting[1], click);
		if (setting[2] != null && setting[2].length() > 0)
			builder.setNegativeButton(setting[2], click);
		if (setting[3] != null && setting[3].length() > 0)
			builder.setNeutralButton(setting[3], click);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish(settingIndex, false, listener);
			}
		});
		showing = builder.show();
		shownCount++;
		lastShownIndex = settingIndex;
	}

	private static void finish(int settingIndex, boolean quitApp, IntersAdFinishListener listener) {
		showing = null;
		if (listener != null)
			listener.onIntersAdFinished(settingIndex, quitApp);
	}

	public static void adfurikunIntersAdFinalizeAll() {
		if (showing != null)
			showing.dismiss();
		showing = null;
		settings.clear();
	}
}
