/*
 * Exit-ad callback that finishes the activity only when quitApp is true, so closing the ad any
 * other way keeps the game running.
 */
package jp.obdeTia;

import jp.tjkapp.adfurikunsdk.IntersAdFinishListener;

/**
 * Ends the app when the exit ad's quit button was chosen.
 */
class ExitAdListener implements IntersAdFinishListener
{
	final AdManager manager;

	ExitAdListener(AdManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onIntersAdFinished(int settingIndex, boolean quitApp)
	{
		if (quitApp)
			manager.host.activity.finish();
	}
}
