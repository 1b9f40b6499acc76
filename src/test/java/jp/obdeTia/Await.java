package jp.obdeTia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import standin.StandIn;

/**
 * Test helpers: the launcher started against the stand-in server, and waiting for work that
 * crosses threads (HTTP replies come back through the main looper).
 */
public class Await
{
	/** Starts the stand-in server (once per JVM), then the launcher. */
	public static GameActivity launch()
	{
		StandIn.start();
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void until(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			Thread.sleep(20);
		}
	}
}
