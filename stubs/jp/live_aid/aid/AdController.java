// Stand-in for the AID SDK's AdController: with a non-empty media code, showDialog shows a plain dialog
// (the exit one can quit the activity) and counts it; preloading is only a flag; no network; not the real
// SDK.
package jp.live_aid.aid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AdController {
	public enum DialogType {
		ON_DEMAND, ON_EXIT
	}

	public static int shownCount;
	public static DialogType lastShown;

	private final String mediaCode;
	private final Activity activity;
	public boolean preloading;

	public AdController(String mediaCode, Activity activity) {
		this.mediaCode = mediaCode;
		this.activity = activity;
	}

	public void startPreloading() {
		preloading = true;
	}

	public void stopPreloading() {
		preloading = false;
	}

	public void showDialog(DialogType type) {
		if (mediaCode == null || mediaCode.length() == 0)
			return;
		shownCount++;
		lastShown = type;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Ad").setMessage(mediaCode);
		if (type == DialogType.ON_EXIT) {
			builder.setNegativeButton("Cancel", null).setPositiveButton("Quit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			});
		} else {
			builder.setPositiveButton("Close", null);
		}
		builder.show();
	}
}
