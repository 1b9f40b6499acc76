/*
 * Joins any values with spaces into one debug line under a fixed tag; logRequest adds the package
 * name and the callback's class name.
 */
package jp.obdeTia;

import android.content.Context;
import android.util.Log;

import jp.obdeTia.http.ResponseCallback;

/**
 * Debug output to the log.
 */
public class DebugLog
{
	static final String TAG = "obdeTia";

	public static void log(Object... values)
	{
		StringBuilder sb = new StringBuilder();
		// StringBuilder prints null values as null, and a trailing space always remains.
		for (Object value : values)
			sb.append(value).append(' ');
		Log.d(TAG, sb.toString());
	}

	public static void logRequest(ResponseCallback callback, Context context, String url)
	{
		log("request", url, "from", context.getPackageName(), "to", callback.getClass().getSimpleName());
	}
}
