/*
 * Holds flags the ranking sets on the running game and shares the host's touch lists; stop is
 * one-way, since nothing here clears stopped.
 */
package jp.obdeTia;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The launcher's GL view. stop, setWaiting and reset are the hooks the ranking calls on the game
 * that runs in this view; adFree is the game's paid ad removal, false until a purchase sets it.
 */
public class GameView extends GLSurfaceView
{
	public boolean adFree = false;
	public boolean stopped = false;
	public boolean waiting = false;
	final AdHost host;

	public GameView(Context context, AdHost host)
	{
		super(context);
		this.host = host;
	}

	public void stop()
	{
		stopped = true;
	}

	public void setWaiting(boolean waiting)
	{
		this.waiting = waiting;
	}

	/** Drops the touch points the game has not read. */
	public void reset()
	{
		// Clears each pointer's list in place, so every holder of the lists sees them empty.
		for (int i = 0; i < host.touchPoints.length; i++)
			host.touchPoints[i].clear();
	}
}
