/*
 * Starts the launcher and gives it a GL surface the size of the display. It draws frames until the
 * logo scene stops running, waits for the op-ad load to end, and draws ten more frames. It then
 * prints the views, counts of recorded GL calls and the server's request log to standard output.
 * Nothing is asserted, so the method reports state and does not check it.
 */
package jp.obdeTia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import glstandin.GlStandIn;

/**
 * The README's start command (not part of the test run): starts the launcher against the stand-in
 * server and the GL stand-in, runs the logo to its end, and prints what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		GameActivity activity = Await.launch();
		AdHost host = activity.host;
		// AdHost.gl is static and is reset so this run begins without one.
		AdHost.gl = null;
		GL11 gl = GlStandIn.create();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		activity.gameRenderer.onSurfaceCreated(gl, null);
		activity.gameRenderer.onSurfaceChanged(gl, width, height);
		int frames = 0;
		// gameState.running drops when the logo scene ends, so frames counts the logo's frames.
		while (host.gameState.running)
		{
			activity.gameRenderer.onDrawFrame(gl);
			frames++;
		}
		// Ends whether the icon loaded or loading ended without one, so a missing op-ad does not
		// fail the run.
		Await.until(() -> host.opAd.iconSprite != null || !host.opAd.loading);
		// The extra frames upload the op-ad texture and draw the card screen before the counts are
		// read.
		for (int i = 0; i < 10; i++)
			activity.gameRenderer.onDrawFrame(gl);
		// A condition that is already true makes until() idle the main looper once, so a pending
		// toast is shown before it is printed.
		Await.until(() -> true);
		System.out.println("== The app on a " + width + "x" + height + " surface, game area " + AdHost.viewWidth + "x" + AdHost.viewHeight);
		System.out.println("logo: " + frames + " frames, then the card screen; GL quads drawn: " + GlStandIn.of(gl).count("glDrawArrays")
			+ ", textures made: " + GlStandIn.of(gl).count("glGenTextures"));
		System.out.println("op-ad: " + (host.opAd.current == null ? "none" : host.opAd.current.name + " (" + host.opAd.current.appId + ")"));
		System.out.println("ad networks by weight: " + String.join(", ", host.adManager.networkNames));
		System.out.println("player: " + host.uuid + " \"" + host.userName + "\"");
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("views:");
		print(host.rootView, "  ");
		System.out.println("requests the stand-in server got:");
		System.out.println(Await.standInLog());
	}

	/**
	 * Prints the view tree depth-first, two more spaces per level; TextViews add their quoted
	 * text, and any view that is not VISIBLE is tagged hidden.
	 */
	static void print(View view, String indent)
	{
		System.out.println(indent + view.getClass().getSimpleName() + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
			+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
