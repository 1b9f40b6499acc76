// Stand-in for the GameFeat SDK's GameFeatAppController: the wall and pop-ups are plain dialogs (the exit
// one can quit the activity) and are counted; icon ads only switch their views on and off; no network; not
// the real SDK.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

public class GameFeatAppController {
	public static int wallCount;
	public static int popupCount;
	public static int exitPopupCount;

	public Activity activity;
	public int refreshInterval;
	public int iconTextColor;
	public int activateCount;
	public boolean iconAdRunning;
	private final ArrayList<GameFeatIconView> iconViews = new ArrayList<GameFeatIconView>();

	public GameFeatAppController() {
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void setRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}

	public void setIconTextColor(int color) {
		iconTextColor = color;
	}

	public void addIconView(GameFeatIconView view) {
		iconViews.add(view);
	}

	public void show(Activity activity) {
		wallCount++;
		new AlertDialog.Builder(activity).setTitle("Apps").setPositiveButton("Close", null).show();
	}

	public void showPopupAdDialog(Activity activity) {
		popupCount++;
		new AlertDialog.Builder(activity).setTitle("Ad").setPositiveButton("Close", null).show();
	}

	public void showExitPopupAdDialog(final Activity activity) {
		exitPopupCount++;
		new AlertDialog.Builder(activity).setTitle("Ad").setNegativeButton("Cancel", null)
				.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	public void activateGF(Activity activity, boolean flag0, boolean flag1, boolean flag2) {
		this.activity = activity;
		activateCount++;
	}

	public void startIconAd() {
		setIconAdRunning(true);
	}

	public void stopIconAd() {
		setIconAdRunning(false);
	}

	private void setIconAdRunning(boolean running) {
		iconAdRunning = running;
		for (GameFeatIconView view : iconViews)
			view.setEnabled(running);
	}
}
