/*
 * Builds the host and its parts in the order each depends on, then routes input and the lifecycle.
 * Touches are converted from pixels to game units before anything sees them. Pause and resume go
 * on to the GL view, the scene and the ad manager.
 */
package jp.obdeTia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The launcher: builds the host and its parts, starts the GL view with the frame loop, and hands
 * touches, the back key, pause and resume to the parts that handle them.
 */
public class GameActivity extends Activity
{
	AdHost host;
	GameRenderer gameRenderer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		host = new AdHost(this, new AdConfig());
		host.rootView = new FrameLayout(this);
		host.gameView = new GameView(this, host);
		host.rootView.addView(host.gameView);
		setContentView(host.rootView);
		// Made before the tracker, achievements and loadPlayer, which all read or write its files.
		host.iconManager = new NewAppIconManager(host);
		host.tracker = new Tracker(host.iconManager);
		host.achievements = new Achievements(host.iconManager);
		host.loadPlayer();
		host.sound = new SoundManager(this);
		host.cardScreen = new RankCardScreen(host);
		host.adManager = new AdManager();
		host.adLoader = new AdLoader(host);
		host.opAd = new OpAd(host);
		host.gameState = new RankScene();
		host.gameState.attach(host);
		// The card screen gets the scene only after attach, so it always sees an attached scene.
		host.cardScreen.scene = host.gameState;
		// The ad manager starts after the scene and the op ad exist.
		host.adManager.init(host);
		gameRenderer = new GameRenderer();
		gameRenderer.setGame(host);
		// setRenderer starts the GL thread, so it comes last, once every part it reads is in
		// place.
		host.gameView.setRenderer(gameRenderer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Pixels to game units: at scale 2 and offsetX 20, an x of 200 px gives 200 / 2 - 20 = 80.
		float x = event.getX() / host.renderer.scale - host.renderer.offsetX;
		float y = event.getY() / host.renderer.scale - host.renderer.offsetY;
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
		{
			// Down and move points are recorded for the game; up points are not.
			host.touchPoints[0].add(new Point(x, y));
			// A down touch goes to the first that takes it: closing an open card screen, then the
			// op ad, then the scene.
			if (host.cardScreen.isOpen())
				host.cardScreen.close();
			else if (!host.opAd.onTouch(x, y))
				host.gameState.onTouch(action, (int) x, (int) y);
		}
		else if (action == MotionEvent.ACTION_MOVE)
		{
			host.touchPoints[0].add(new Point(x, y));
			host.gameState.onTouchMove(action, (int) x, (int) y);
		}
		else if (action == MotionEvent.ACTION_UP)
			host.gameState.onTouchUp(action, (int) x, (int) y);
		// Every touch is reported as handled.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The exit ad, when one shows, decides about leaving; otherwise back leaves at once.
		if (keyCode == KeyEvent.KEYCODE_BACK && host.adManager.showExitAd())
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		host.active = false;
		host.gameView.onPause();
		host.gameState.onPause();
		host.adManager.pauseAds(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		host.active = true;
		host.gameView.onResume();
		host.gameState.onResume();
		host.adManager.onActivate();
	}

	/** Dialog 0 is the message NewAppIconManager.showDialog asks for. */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Every dialog id gets the same dialog, built from the icon manager's current title and
		// URL; OK clears its dirty flag.
		return new AlertDialog.Builder(this).setTitle(host.iconManager.appTitle).setMessage(host.iconManager.appUrl)
			.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					host.iconManager.dirty = false;
				}
			}).create();
	}
}
