/*
 * Collects form parameters with addParam; execute then snapshots them and runs send on a new
 * thread named AsyncHttpRequest. send builds a GET or a POST with HttpURLConnection, reads the
 * whole reply as UTF-8 and hands the outcome to the ResponseCallback, which moves it to its own
 * Looper. Parameters added after an execute are not sent by that call.
 */
package jp.obdeTia.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the added parameters as a UTF-8 form on a background thread and hands the reply body to
 * the callback: onSuccess on HTTP 200, onFailure on any other status or an I/O error.
 */
public class AsyncHttpRequest
{
	private final String url;
	private final ResponseCallback callback;
	private final boolean useGet;
	/**
	 * Grows with each addParam; every execute sends everything added so far, including pairs sent
	 * by earlier calls.
	 */
	private final StringBuilder params = new StringBuilder();
	
	/**
	 * @param useGet true sends the parameters as the query of a GET, false as the body of a POST
	 *               (application/x-www-form-urlencoded)
	 */
	public AsyncHttpRequest(Context context, String url, ResponseCallback callback, boolean useGet)
	{
		this.url = url;
		this.callback = callback;
		this.useGet = useGet;
	}
	
	/** A null value is sent as an empty string. */
	public void addParam(String key, String value)
	{
		try
		{
			// Pairs are joined with '&': adding a=1 and then b="x y" gives a=1&b=x+y, because
			// URLEncoder turns the space into '+'.
			if (params.length() > 0)
				params.append('&');
			params.append(URLEncoder.encode(key, "UTF-8")).append('=');
			params.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		}
		catch (IOException e)
		{
			// Every Java platform supports UTF-8, so this branch only turns the checked exception
			// into an unchecked one.
			throw new IllegalStateException(e);
		}
	}
	
	public void execute()
	{
		// Taken on the calling thread, so the worker never reads the builder while more is
		// appended.
		final String form = params.toString();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				send(form);
			}
		}, "AsyncHttpRequest").start();
	}
	
	private void send(String form)
	{
		HttpURLConnection con = null;
		try
		{
			String target = url;
			// A GET puts the form in the query, joined with '?' when the URL has none and '&'
			// otherwise: a URL ending in /api?x=1 with form a=1 ends in /api?x=1&a=1.
			if (useGet && form.length() > 0)
				target += (url.indexOf('?') < 0 ? "?" : "&") + form;
			con = (HttpURLConnection) new URL(target).openConnection();
			// 15 s to connect and 30 s between reads; a timeout is an IOException and reaches
			// onFailure.
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			if (!useGet)
			{
				byte[] body = form.getBytes("UTF-8");
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// A fixed length from the encoded bytes lets the body stream with a Content-Length
				// instead of being buffered.
				con.setFixedLengthStreamingMode(body.length);
				OutputStream out = con.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = con.getResponseCode();
			// Any status other than 200, even another 2xx, is a failure, and the body is then not
			// read.
			if (status != HttpURLConnection.HTTP_OK)
			{
				callback.deliver(false, "HTTP " + status);
				return;
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0)
				bytes.write(buf, 0, n);
			in.close();
			// Decoded as UTF-8 whatever charset the server names.
			callback.deliver(true, bytes.toString("UTF-8"));
		}
		catch (IOException e)
		{
			callback.deliver(false, e.toString());
		}
		finally
		{
			// Runs on every path, including the early return after a bad status.
			if (con != null)
				con.disconnect();
		}
	}
}
