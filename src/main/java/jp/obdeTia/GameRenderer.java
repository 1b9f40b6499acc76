/*
 * Drives each GL frame. onDrawFrame waits until the frame interval has passed, then draws one of
 * three things: the running scene, the ranking or card screen with black bars around it, or a
 * plain white screen. onSurfaceCreated reloads the textures a new GL context needs and sets the
 * frame interval from the configured fps. onSurfaceChanged publishes the surface size and the GL
 * handle through AdHost's static fields. setGame must run first, because the other methods use the
 * fields it fills without checking them.
 */
package jp.obdeTia;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GameRenderer implements GLSurfaceView.Renderer
{
	private AdHost game;
	private RankScene scene;
	private GlRenderer drawer;
	public long lastFrameNanos=0;
	private AdManager adManager;
	private RankCardScreen cardScreen;
	public long now;
	public long frameTime;
	public long frameIntervalNanos;
	public long sleepRemaining;
	
	public void setGame(AdHost host)
	{
		this.game = host;
		this.drawer = this.game.renderer;
		this.scene = this.game.gameState;
		this.adManager = this.game.adManager;
		this.cardScreen = this.game.cardScreen;
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{		
		// Polls in 50 ns sleeps until frameIntervalNanos has passed since the last frame; until
		// onSurfaceCreated sets the interval it is 0, so no wait happens.
		do
		{
			try
			{
				TimeUnit.NANOSECONDS.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
			now = System.nanoTime();
			frameTime = now-lastFrameNanos;
			sleepRemaining = this.frameIntervalNanos - frameTime; 
		}
		while(sleepRemaining>0);
		// Intervals are measured from the start of each frame's drawing, after its wait, not from
		// the end of the previous frame's drawing.
		lastFrameNanos = System.nanoTime();
		
		if(this.adManager!= null)
		{
			this.adManager.dismissAds();
		}
		
		if(this.scene.running == true )
		{
            scene.drawFrame();
            game.opAd.draw();
		}
		else
		{
			if(game.active == true)
			{
				scene.clearEffects();
				if( scene.inputEnabled == true )
				{
					scene.drawRanking();
				}
				else
				{
					// The card screen is drawn between beginDraw and endDraw; the ad, the finger
					// and the border bars are drawn after it.
					cardScreen.beginDraw();
					scene.onCreate();
					cardScreen.endDraw();
					game.opAd.draw();
					scene.drawFinger();
					// 画面外の上下左右の枠を黒で塗りつぶす
					drawer.setColor( 0.0f,0.0f,0.0f, 255.0f );
					// Four bars cover the area outside the game rectangle: the margins (the offsets) and
					// 100 units beyond the screen's edges.
					drawer.fillRect( -100-AdHost.marginX, -100-AdHost.marginY, 200.0f+AdHost.fullWidth, 100.0f+AdHost.marginY);
					drawer.fillRect( AdHost.viewWidth, -100-AdHost.marginY, 100.0f+AdHost.marginX, 200.0f+AdHost.fullHeight);
					drawer.fillRect( -100-AdHost.marginX, AdHost.viewHeight, 200.0f+AdHost.fullWidth, 100.0f+AdHost.marginY);
					drawer.fillRect( -100-AdHost.marginX, -100-AdHost.marginY, 100.0f+AdHost.marginX, 200.0f+AdHost.fullHeight);
				}
			}
			else
			{
				// 画面全体を白で塗りつぶす
		        drawer.setColor( 255.0f,255.0f,255.0f, 255.0f );
				drawer.fillRect( -100-AdHost.marginX, -100-AdHost.marginY, 200.0f+AdHost.fullWidth, 200.0f+AdHost.fullHeight);
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		DebugLog.log(" onSurfaceChanged ", width, height);
		// デバイスサイズを取得する
		AdHost.gl = (GL11) gl;
		AdHost.surfaceWidth = width;
		AdHost.surfaceHeight = height;
		// The viewport spans the whole surface, and the renderer then recomputes its sizes from
		// the new static values.
		AdHost.gl.glViewport(0, 0, width, height);
		game.renderer.updateScreenSize();
		if(game.sound != null)
			if(game.active)
				game.sound.resume();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		DebugLog.log(" onSurfaceCreated ");
		int i;
		if(game.sound != null)
		{
			if(game.sound.bgmOn == false && game.sound.seOn == false)
				game.iconManager.showAlertText("<< BGM & SE OFF >>");
			else if(game.sound.bgmOn == false)
				game.iconManager.showAlertText("<< BGM OFF >>");
			else if(game.sound.seOn == false)
				game.iconManager.showAlertText("<< SE OFF >>");
		}
		Activity act = game.activity;
		if(scene.titleSprite!=null) scene.titleSprite.loadTexture(act);
		if(scene.bigLogoSprite!=null)scene.bigLogoSprite.loadTexture(act);
		if(scene.backgroundSprite!=null)scene.backgroundSprite.loadTexture(act);
		if(scene.fingerSprite!=null)scene.fingerSprite.loadTexture(act);
		if(scene.cardButtonSprite!=null)scene.cardButtonSprite.loadTexture(act);
		scene.updateSprites(0,null,-1);
		if(game.renderer.texture!=null)game.renderer.reloadTexture();
		// reloadCards is called at most once, as soon as any of the first gameCount cards exists.
		for(i=0; i<game.config.gameCount; i++)
		{
			if(game.cardScreen.cards!=null)
			{
				if(game.cardScreen.cards[i]!=null)
				{
					game.cardScreen.reloadCards();
					break;
				}
			}
		}
		if(game.opAd.iconSprite!=null)game.opAd.iconSprite.loadTexture(act);
		game.opAd.reload();
		// For example, fps 30 gives floor(1,000,000,000 / 30) = 33,333,333 ns per frame.
		frameIntervalNanos = (long)Math.floor((double)TimeUnit.SECONDS.toNanos(1)/game.config.fps);
	}
}
