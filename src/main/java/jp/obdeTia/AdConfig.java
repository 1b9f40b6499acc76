/*
 * Plain holder of settings. Static fields are shared by every config, while instance fields belong
 * to the config the host keeps. The other parts read all of them directly, and nothing here checks
 * their values.
 */
package jp.obdeTia;

/**
 * The game's settings. The values below are those of the framework's demo game; a game sets its
 * own before the launcher hands the config to the host.
 */
public class AdConfig
{
	public static boolean shortLogo = false;
	public static boolean exchangerFlag = false;
	public static boolean alwaysReload = false;
	public static boolean debug = false;
	public static String tokenPrefKey = "twitterToken";
	public static String tokenSecretPrefKey = "twitterTokenSecret";
	public static String consumerKey = "demoConsumerKey";
	public static String consumerSecret = "demoConsumerSecret";

	public String appName = "demo";
	/**
	 * AdHost sizes settings.rankDisplayCount by gameCount, so the per-game arrays here line up
	 * with it.
	 */
	public int gameCount = 3;
	/**
	 * Both gameNames and gameOrder are indexed by game number; for example, a gameOrder of {2, 0,
	 * 1} puts game 1 first, game 2 second and game 0 third.
	 */
	public String[] gameNames = {"GAME 1", "GAME 2", "GAME 3"};
	/** Position of each game in the unlock order, indexed by game number. */
	public int[] gameOrder = {0, 1, 2};
	public int fps = 30;
	public String scoreUnit = "pt", scoreUnitJa = "点";
	public String rankLabelEn = "pt", rankLabelJa = "点";
	public boolean bigLogo = false;
	/**
	 * bannerY, bannerPos and bannerAlign are plain values that other parts read to place the
	 * banner.
	 */
	public float bannerY = -1.0F, defaultBannerY = 0.0F;
	public float bannerPos = 0.0F;
	public boolean bannerAlign = false;
	/**
	 * noAds makes AdBanner2.loadAd skip every slot.
	 */
	public boolean noAds = false, noExitAd = false, pauseAdsInGame = false, useGameFeat = true, isKindle = false;
	public boolean newAppIconDisabled = false, onlineDisabled = false;
	public String aidMediaCode = "demo-aid", adfurikunAppId = "demo-adfurikun", exchangerAppId = "demo-exchanger";
	public String astCode = "demo-ast", metapsId = "demo-metaps";
	/** Banner network ids and keys. */
	public String admobUnitId = "demo-admob", nendApiKey = "demo-nend", amoadSid = "demo-amoad";
	public int nendSpotId = 1, imobileMediaId = 1, imobileSpotId = 1;
	/** Keys of the number-file format. */
	public int xorKey = 2525, digitShift = 7;
	public String encodedName0 = "", encodedName1 = "", encodedName2 = "";
}
