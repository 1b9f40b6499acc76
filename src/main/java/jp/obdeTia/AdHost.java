/*
 * Built once by GameActivity and then filled in. The constructor sets the orientation from the
 * display metrics, along with a 480 x 320 or 320 x 480 game area and the renderer's scale; the
 * launcher assigns the other parts afterwards. The static fields are process-wide, so a second
 * host overwrites them. loadPlayer needs iconManager set first, because it reads the uuid and name
 * files through it.
 */
package jp.obdeTia;

import android.app.Activity;
import android.os.Build;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import javax.microedition.khronos.opengles.GL11;

/**
 * The game host: the activity, the game's settings, its screen geometry and the objects the
 * framework parts share. The launcher creates one and hands it to each part.
 */
public class AdHost
{
	/** Game area in game units; the full screen in game units; the game area's offset inside it. */
	public static float viewWidth = 480, viewHeight = 320;
	public static float fullWidth = 480, fullHeight = 320;
	public static float marginX = 0, marginY = 0;
	public static int surfaceWidth, surfaceHeight;
	public static boolean isJapanese, isKorean;
	/**
	 * GlRenderer reads this on every draw, so it must be set before anything is drawn.
	 */
	public static GL11 gl;
	public static ArrayList pendingEffects = new ArrayList();

	public Activity activity;
	public AdConfig config;
	public AppSettings settings = new AppSettings();
	public GlRenderer renderer;
	public RankScene gameState;
	public NewAppIconManager iconManager;
	public AdManager adManager;
	public RankCardScreen cardScreen;
	public SoundManager sound;
	public AdLoader adLoader;
	public OpAd opAd;
	public GameView gameView;
	public FrameLayout rootView;
	public TouchRegion touchRegion = new TouchRegion();
	/** Touch points per pointer, oldest first, in game units. */
	public ArrayList[] touchPoints = {new ArrayList(), new ArrayList()};
	public Tracker tracker;
	public Achievements achievements;
	public ArrayList bannerList = new ArrayList();

	public boolean landscape, portrait;
	/** The display density: view images are scaled by renderer.scale / scale. */
	public float scale;
	public boolean active = true;
	public boolean offlineMode = false;
	public boolean altLayout = false;
	public boolean initialized = false, initFailed = false;
	public int sdkVersion = Build.VERSION.SDK_INT;
	public String packageName, uuid, bootTime;
	public String userName = "";
	public String shareMessage = "", tweetText = "", tweetImageName = "";

	public AdHost(Activity activity, AdConfig config)
	{
		this.activity = activity;
		this.config = config;
		packageName = activity.getPackageName();
		String language = Locale.getDefault().getLanguage();
		// These static language flags are what Achievements.show uses to choose its text.
		isJapanese = language.equals("ja");
		isKorean = language.equals("ko");
		scale = activity.getResources().getDisplayMetrics().density;
		// Landscape only when width strictly exceeds height, so a square display counts as
		// portrait.
		landscape = activity.getResources().getDisplayMetrics().widthPixels > activity.getResources().getDisplayMetrics().heightPixels;
		portrait = !landscape;
		// The game area is swapped rather than resized, so its long side is always 480.
		viewWidth = landscape ? 480 : 320;
		viewHeight = landscape ? 320 : 480;
		// One rank display count per game, all starting at 0.
		settings.rankDisplayCount = new int[config.gameCount];
		renderer = new GlRenderer();
		// Scale and margins come from the display size, so they are usable before any GL surface
		// exists; 1920 x 1080 in landscape gives scale min(4, 3.375) = 3.375.
		renderer.updateScreenSize(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
	}

	/** Reads the player's UUID and name from their files; a first start makes a UUID. */
	void loadPlayer()
	{
		uuid = iconManager.readStringFile("uuid");
		// A missing file means a first start, and the new UUID is saved so later starts reuse it.
		if (uuid == null)
		{
			uuid = UUID.randomUUID().toString();
			iconManager.writeStringFile("uuid", uuid);
		}
		String name = iconManager.readStringFile("userName");
		userName = name == null ? "" : name;
		// initialized records only whether the testdaze number file exists, not its value.
		initialized = iconManager.readNumberFile("testdaze") != null;
	}

	/**
	 * A negative sound number means none, and nothing plays before the sound manager exists.
	 */
	void handleEffect(Effect effect)
	{
		if (sound != null && effect.sound >= 0)
			sound.play(effect.sound);
	}
}
