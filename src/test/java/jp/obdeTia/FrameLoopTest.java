/*
 * Drives the launcher's GameRenderer as GLSurfaceView would, calling onSurfaceCreated, then
 * onSurfaceChanged, then onDrawFrame, against the GL11 from GlStandIn.create(). Assertions read
 * the calls it recorded: vertex arrays, texture uploads and colours. start() puts a CountingScene
 * in place of the host's game state, card-screen scene and renderer game, so each test watches the
 * logo run to its end. Static state such as pendingEffects, isJapanese and shortLogo is cleared or
 * restored by the tests that touch it.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import glstandin.GlStandIn;

import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The frame loop on the launcher-built host, driven as GLSurfaceView drives it, on the GL stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FrameLoopTest
{
	/** The scene, counting finishScene; its game frame leaves a translation, as a game may. */
	static class CountingScene extends RankScene
	{
		int finishes;

		@Override
		public void finishScene()
		{
			finishes++;
			super.finishScene();
		}

		@Override
		public void onCreate()
		{
			// The 30,30 translation is still set when the frame returns; the op-ad, finger and bar
			// quads are later asserted at coordinates without it.
			renderer.setTranslate(30, 30);
		}
	}

	AdHost host;
	GameRenderer renderer;
	CountingScene scene = new CountingScene();
	GL11 gl = GlStandIn.create();
	GlStandIn calls = GlStandIn.of(gl);

	@Before
	public void start()
	{
		GameActivity activity = Await.launch();
		host = activity.host;
		renderer = activity.gameRenderer;
		// Host, card screen and renderer are all pointed at the scene, so the frame loop and
		// finishScene go through it.
		host.gameState = scene;
		scene.attach(host);
		host.cardScreen.scene = scene;
		renderer.setGame(host);
		AdHost.gl = null;
		// pendingEffects is static and would carry effects over between tests.
		AdHost.pendingEffects.clear();
	}

	/** A portrait surface: scale 2, the 320x480 game area 10 units below the screen's top. */
	void surface()
	{
		renderer.onSurfaceCreated(gl, null);
		// Scale is 640/320 = 2; the game area is 480*2 = 960 high, leaving 40 px split as 20 above
		// and 20 below, which is 10 units.
		renderer.onSurfaceChanged(gl, 640, 1000);
	}

	int logoFrames()
	{
		int frames = 0;
		// The 1000-frame cap makes a scene that never stops fail on the count instead of hanging.
		while (scene.running && frames < 1000)
		{
			renderer.onDrawFrame(gl);
			frames++;
		}
		return frames;
	}

	float[] lastQuad()
	{
		List<GlStandIn.Call> quads = calls.named("glVertexPointer");
		// For glVertexPointer, args[3] holds the vertex array: four x,y pairs per quad.
		return (float[]) quads.get(quads.size() - 1).args[3];
	}

	@Test
	public void logoRunsToItsEndAndTheSceneMovesOn()
	{
		surface();
		assertEquals(60, logoFrames());
		assertFalse(scene.running);
		assertNull(scene.titleSprite);
		// The one deleted texture belongs to the released title sprite.
		assertEquals(1, calls.count("glDeleteTextures"));
		assertEquals(1, scene.finishes);
		// The card button sprite is loaded when the logo finishes.
		assertEquals(512, scene.cardButtonSprite.size.height);
	}

	@Test
	public void japaneseLogoLasts120FramesAndFades10ScaledByFps()
	{
		AdHost.isJapanese = true;
		host.config.fps = 60;
		surface();
		// At fps 60 the 120 logo frames and the 10 fade frames double, to 240 and 20.
		assertEquals(240, logoFrames());
		int fadeFrames = 0;
		float alpha = 0;
		// Colours with red and green 0 belong to the black fade quad, and the last one seen gives
		// its final alpha.
		for (GlStandIn.Call call : calls.named("glColor4f"))
			if ((Float) call.args[0] == 0 && (Float) call.args[1] == 0)
			{
				fadeFrames++;
				alpha = (Float) call.args[3];
			}
		assertEquals(20, fadeFrames);
		assertEquals(1.0F, alpha, 0);
	}

	@Test
	public void shortLogoLasts30Frames()
	{
		// shortLogo is static; the finally block restores it for later tests.
		AdConfig.shortLogo = true;
		try
		{
			surface();
			assertEquals(30, logoFrames());
		}
		finally
		{
			AdConfig.shortLogo = false;
		}
	}

	@Test
	public void bigLogoLasts12FramesCentredOnBlack()
	{
		host.config.bigLogo = true;
		surface();
		assertEquals(12, logoFrames());
		// 256*2 = 512 units each way, so x runs (640-512)/2 = 64 to 576 and y (1000-512)/2 = 244
		// to 756.
		assertEquals(1, scene.finishes);
		// 256x256 at scale 2 in the middle of the 640x1000 surface.
		assertArrayEquals(new float[]{64, 244, 64, 756, 576, 244, 576, 756}, lastQuad(), 0.01F);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void spritesKeepTheirPixelSizeOnDenseScreens()
	{
		surface();
		renderer.onDrawFrame(gl);
		assertEquals(512, scene.titleSprite.size.width);
		// For glTexImage2D, args[3] is the width; the xhdpi density does not scale the 512-pixel
		// upload.
		assertEquals(512, calls.named("glTexImage2D").get(0).args[3]);
	}

	@Test
	public void afterTheLogoTheFrameDrawsGameOpAdFingerAndBars()
	{
		surface();
		logoFrames();
		host.opAd.setIconImage(new BitmapDrawable(host.activity.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), 0, false);
		host.touchPoints[0].add(new Point(100, 50));
		AdHost.pendingEffects.add(new Effect(0));
		// Clearing makes the quad indices count from this frame only.
		calls.calls.clear();
		renderer.onDrawFrame(gl);
		assertTrue(AdHost.pendingEffects.isEmpty());
		List<GlStandIn.Call> quads = calls.named("glVertexPointer");
		// The op-ad at 265,5 becomes 530..630 in x and 5*2+20 = 30 to 55*2+20 = 130 in y.
		assertEquals(7, quads.size());
		// The op-ad at 265,5 (50x50) and the finger 20 above and left of the touch, each untranslated.
		assertArrayEquals(new float[]{530, 30, 530, 130, 630, 30, 630, 130}, (float[]) quads.get(1).args[3], 0.01F);
		// The touch at 100,50 moved 20 up and left gives 80,30, which is x 160 and y 30*2+20 = 80.
		assertArrayEquals(new float[]{160, 80, 160, 658, 824, 80, 824, 658}, (float[]) quads.get(2).args[3], 0.01F);
		// The top bar covers the 20 px margin above the game area, from beyond the screen's edge.
		assertArrayEquals(new float[]{-200, -200, -200, 20, 840, -200, 840, 20}, (float[]) quads.get(3).args[3], 0.01F);
		// On a wide surface the side margins are 320 units: the left bar reaches the game area.
		renderer.onSurfaceChanged(gl, 1000, 500);
		// At 1000x500 the scale is 500/480, so the game area is 320*500/480 ≈ 333.3 px wide, with
		// (1000-333.3)/2 ≈ 333.3 px on each side.
		renderer.onDrawFrame(gl);
		float[] left = lastQuad();
		assertTrue(left[0] <= 0 && left[1] <= 0 && left[3] >= 500);
		// The left bar's right edge ends exactly where the game area begins.
		assertEquals(320 * 500 / 480F, left[4], 0.01F);
	}

	@Test
	public void inactiveHostShowsAWhiteScreen()
	{
		surface();
		logoFrames();
		// With the host inactive, the frame draws one white quad over the whole surface instead of
		// the game.
		host.active = false;
		calls.calls.clear();
		renderer.onDrawFrame(gl);
		assertEquals(1, calls.count("glDrawArrays"));
		assertArrayEquals(new Object[]{1.0F, 1.0F, 1.0F, 1.0F}, calls.named("glColor4f").get(0).args);
		float[] quad = lastQuad();
		assertTrue(quad[0] <= 0 && quad[1] <= 0 && quad[6] >= 640 && quad[7] >= 1000);
	}

	@Test
	public void framesArePacedFromFps()
	{
		host.config.fps = 20;
		surface();
		// 1,000,000,000 ns / 20 fps = 50,000,000 ns per frame.
		assertEquals(50_000_000L, renderer.frameIntervalNanos);
		renderer.onDrawFrame(gl);
		long last = renderer.lastFrameNanos;
		renderer.onDrawFrame(gl);
		// The second onDrawFrame does not start until a full interval after the first.
		assertTrue(renderer.lastFrameNanos - last >= 50_000_000L);
	}

	@Test
	public void soundOffIsShownOnSurfaceCreation()
	{
		String[] shown = new String[3];
		// Each pair is {bgmOn, seOn}.
		boolean[][] states = {{false, false}, {false, true}, {true, false}};
		for (int i = 0; i < 3; i++)
		{
			host.sound.bgmOn = states[i][0];
			host.sound.seOn = states[i][1];
			renderer.onSurfaceCreated(gl, null);
			// The toast is posted to the main looper, so it is shown only after the idle.
			shadowOf(Looper.getMainLooper()).idle();
			shown[i] = ShadowToast.getTextOfLatestToast();
		}
		assertArrayEquals(new String[]{"<< BGM & SE OFF >>", "<< BGM OFF >>", "<< SE OFF >>"}, shown);
		int toasts = ShadowToast.shownToastCount();
		// With both sounds on, no toast is shown.
		host.sound.seOn = true;
		renderer.onSurfaceCreated(gl, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void spriteSetsLoadReleaseOneSlotOrAllAndReloadWithTheSurface()
	{
		surface();
		PlayerSlot[] set = new PlayerSlot[3];
		scene.addAndLoadSprites(set, 3, "l");
		assertEquals(512, set[0].size.width);
		assertNull(set[1]); // no l001 drawable
		set[1] = new PlayerSlot(host.renderer, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		set[2] = new PlayerSlot(host.renderer, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		PlayerSlot last = set[2];
		// Releasing slot 1 nulls only that slot; releasing slot 0 below leaves set[2] as the same
		// object.
		scene.releaseSprites(set, 1);
		assertNull(set[1]);
		assertNotNull(set[0]);
		scene.releaseSprites(set, 0);
		assertNull(set[0]);
		assertSame(last, set[2]);
		scene.loadSprites(set, 0);
		assertNotNull(set[0]);
		int uploads = calls.count("glTexImage2D");
		// A new surface reloads textures without any sprite call, giving two more uploads.
		renderer.onSurfaceCreated(gl, null);
		assertEquals(uploads + 2, calls.count("glTexImage2D"));
		// Recycling nulls every slot of the set.
		scene.recycleSprites(set);
		assertArrayEquals(new PlayerSlot[3], set);
		scene.updateSprites(1, null, -1);
		assertNull(set[0]);
	}
}
