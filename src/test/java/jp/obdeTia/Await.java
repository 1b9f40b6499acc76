/*
 * Helpers shared by the tests: launching the activity with the StandIn server running, draining
 * AsyncTasks, polling conditions on the main looper, and reading from the server. Every wait idles
 * the looper, parks for 20 ms and gives up after 20 s. settle() returns silently when time runs
 * out, while until() fails the test.
 */
package jp.obdeTia;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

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
		// The server must be up before setup(), because the activity's start-up requests go out
		// during it.
		StandIn.start();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Start-up AsyncTasks would otherwise finish during a later test.
		settle();
		return activity;
	}

	/**
	 * Runs the main looper until no AsyncTask is queued or running (the game-selection SDK's start-up
	 * tasks, or those a test started), so that none finishes later; gives up after 20 seconds. A
	 * task's result is posted before the pool counts it done, so the looper run after a quiet pool
	 * delivers every result; it must start no new task.
	 */
	public static void settle()
	{
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 20000;
		while (true)
		{
			// The count is read before the idle. If the pool was fully done and the idle queued no
			// new task, for example 5 of 5 completed and still 5, nothing more can arrive; a count
			// of 6 loops again.
			long tasks = pool.getTaskCount();
			boolean quiet = tasks == pool.getCompletedTaskCount();
			shadowOf(Looper.getMainLooper()).idle();
			if (quiet && pool.getTaskCount() == tasks || System.currentTimeMillis() > end)
				return;
			// 20 ms lets pool threads progress between looper runs.
			LockSupport.parkNanos(20000000);
		}
	}

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void until(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while (true)
		{
			// Idling before each check delivers replies that were posted since the last poll.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			LockSupport.parkNanos(20000000);
		}
	}

	/** The body of a GET of path on the stand-in server; "/standin/log" lists the requests it got. */
	public static String standIn(String path) throws Exception
	{
		// The server's port is passed in the standin.port system property.
		try (InputStream in = new URL("http://127.0.0.1:" + System.getProperty("standin.port") + path).openStream())
		{
			// With the \A delimiter the whole body is one token, so next() returns it all.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	public static String standInLog() throws Exception
	{
		return standIn("/standin/log");
	}

	/** A renderer that keeps the texts drawn. */
	public static class Texts extends GlRenderer
	{
		/**
		 * Texts in the order they were drawn.
		 */
		public final List<String> drawn = new ArrayList<String>();

		@Override
		public float drawString(String text, float x, float y)
		{
			drawn.add(text);
			return super.drawString(text, x, y);
		}
	}
}
