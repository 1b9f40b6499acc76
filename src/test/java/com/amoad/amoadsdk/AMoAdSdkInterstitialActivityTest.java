/*
 * Robolectric tests of the interstitial activity and of the launcher's UUID handling. cutAd
 * launches the game through Await, runs the interstitial task by reflection and builds the
 * activity from the intent the task started; loadedUrl digs the WebView out of the content view.
 * The UUID tests switch the Android user and the process UID between launches and compare the UUID
 * the SDK sent, which is read back from the files the launcher writes.
 */
package com.amoad.amoadsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import jp.obdeTia.AdHost;
import jp.obdeTia.AdManager;
import jp.obdeTia.Await;
import jp.obdeTia.GameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AMoAdSdkInterstitialActivityTest
{
	@Rule
	public TemporaryFolder otherApp = new TemporaryFolder();

	// The launcher starts (AdManager.init calls sendUUID and initSplash), then the app's own
	// InterstitialShowTask ("cutAMOAD", package-private) runs and the interstitial it asked for is built.
	private static AMoAdSdkInterstitialActivity cutAd() throws Exception
	{
		GameActivity game = Await.launch();
		// host is private and InterstitialShowTask is package-private, so both are reached by
		// reflection.
		Field host = GameActivity.class.getDeclaredField("host");
		host.setAccessible(true);
		Constructor<?> task = Class.forName("jp.obdeTia.InterstitialShowTask").getDeclaredConstructor(AdManager.class, String.class);
		task.setAccessible(true);
		((Runnable) task.newInstance(((AdHost) host.get(game)).adManager, "cutAMOAD")).run();
		// Takes the intent the task started, which Robolectric records instead of launching.
		Intent intent = shadowOf(game).getNextStartedActivity();
		// setup runs create, start and resume before the activity is returned.
		return Robolectric.buildActivity(AMoAdSdkInterstitialActivity.class, intent).setup().get();
	}

	private static String loadedUrl(AMoAdSdkInterstitialActivity ad)
	{
		ViewGroup content = ad.findViewById(android.R.id.content);
		// The WebView is the first child of the first view in the content frame.
		return shadowOf((WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void cutAdShowsTheCachedPageCountsTheShowAndClosesWithClose() throws Exception
	{
		AMoAdSdkInterstitialActivity ad = cutAd();
		// The first show loads cache page 1 from the app's private files and counts one show.
		assertEquals("file://" + ad.getFileStreamPath("interstitialCache.1.html").getPath(), loadedUrl(ad));
		assertEquals(1, Util.getShowCount(ad));
		ad.callAPI(Command.close, new SyntaxSugar.M());
		// Close ends with the CLOSE result and finishes the activity.
		assertEquals(AMoAdSdkInterstitialActivity.CLOSE, shadowOf(ad).getResultCode());
		assertTrue(ad.isFinishing());
	}

	// A second cut ad the same day reuses the prepared ad, adds to today's count and, in landscape,
	// shows the landscape page.
	@Test
	public void secondShowTodayCountsOnAndLandscapeLoadsItsOwnPage() throws Exception
	{
		cutAd().callAPI(Command.close, new SyntaxSugar.M());
		// The qualifier applies to activities built after it, here the second cut ad.
		RuntimeEnvironment.setQualifiers("+land");
		AMoAdSdkInterstitialActivity ad = cutAd();
		assertEquals("file://" + ad.getFileStreamPath("interstitialCache.2.html").getPath(), loadedUrl(ad));
		assertEquals(2, Util.getShowCount(ad));
	}

	// KILL relaunches the callback activity named in the intent; an error dialog ends with ERROR.
	@Test
	public void killRelaunchesTheCallbackAndAnErrorDialogEndsWithError()
	{
		// Built by hand with the forced flag and a callback activity, so KILL has something to
		// relaunch.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AMoAdSdkInterstitialActivity.class)
				.putExtra(AMoAdSdkInterstitialActivity.INTENT_FORCED_KEY, "true")
				.putExtra(AMoAdSdkInterstitialActivity.INTENT_CALLBACK_PACKAGE_KEY, "jp.obdeTia")
				.putExtra(AMoAdSdkInterstitialActivity.INTENT_CALLBACK_CLASS_KEY, GameActivity.class.getName());
		AMoAdSdkInterstitialActivity ad = Robolectric.buildActivity(AMoAdSdkInterstitialActivity.class, intent).setup().get();
		ad.callAPI(Command.kill, new SyntaxSugar.M());
		assertEquals(AMoAdSdkInterstitialActivity.KILL, shadowOf(ad).getResultCode());
		Intent next = shadowOf(ad).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// A fresh activity from the same intent for the dialog case.
		ad = Robolectric.buildActivity(AMoAdSdkInterstitialActivity.class, intent).setup().get();
		SyntaxSugar.M error = new SyntaxSugar.M();
		error.put(Key.type, "error");
		error.put(Key.show, "true");
		ad.callAPI(Command.dialog, error);
		assertEquals(AMoAdSdkInterstitialActivity.ERROR, shadowOf(ad).getResultCode());
		assertTrue(ad.isFinishing());
	}

	// The UUID the launcher hands on when started as this Android user. Config keeps its map in
	// memory; a change of user makes it read the UUID file back, as a new process would. Each test
	// starts with a user other than the one the tests before left behind (0, 11 or 13 below).
	private static String startAs(int user)
	{
		// Users other than 0 are first added to the shadow UserManager.
		if (user != 0)
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(UserManager.class)).addUser(user, "user" + user, 0);
		// UserHandle.getUid combines the user with the app part of the current UID, so the process
		// appears to run as that user.
		ShadowProcess.setUid(UserHandle.getUid(user, Process.myUid()));
		Await.launch();
		return AMoAdSdk.sentUuid;
	}

	@Test
	public void uuidIsKeptPerUserAcrossStarts()
	{
		// Alternating users means every start after the first changes the user, so each comparison
		// reads a UUID back from its file.
		String other = startAs(10);
		String owner = startAs(0);
		assertNotEquals(owner, other);
		assertEquals(other, startAs(10));
		assertEquals(owner, startAs(0));
	}

	// Platforms from SDK 24 refuse world-readable files: the private UUID file is still written and read back.
	@Test
	public void uuidFileIsPrivateAndKeptOnNewerPlatforms() throws Exception
	{
		// Raising targetSdkVersion on the shared application info applies to the launches below.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		String first = startAs(13);
		// Only one .txt file is written to the app's own files directory.
		File[] own = RuntimeEnvironment.getApplication().getFilesDir().listFiles((dir, name) -> name.endsWith(".txt"));
		assertEquals(1, own.length);
		// A start as another user in between makes user 13's start read the file again instead of
		// memory.
		startAs(14);
		assertEquals(first, startAs(13));
	}

	// With no UUID file of its own, the app takes the one another installed app wrote.
	@Test
	public void uuidFileOfAnotherInstalledAppIsAdopted() throws Exception
	{
		String other = startAs(11);
		File[] own = RuntimeEnvironment.getApplication().getFilesDir().listFiles((dir, name) -> name.endsWith(".txt"));
		assertEquals(1, own.length);
		// The UUID file is moved into a files folder under the temporary directory, leaving the
		// app with none of its own.
		File files = otherApp.newFolder("files");
		assertTrue(own[0].renameTo(new File(files, own[0].getName())));
		PackageInfo info = new PackageInfo();
		info.packageName = "jp.example.other";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.dataDir = otherApp.getRoot().getPath();
		// An installed package whose dataDir is the temporary directory is where the launcher
		// finds the moved file.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// A start as user 12 in between makes user 11's next start read files again.
		startAs(12);
		assertEquals(other, startAs(11));
	}
}
