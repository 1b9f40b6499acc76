/*
 * Chooses and drives the ad networks for banners, walls, cut-in interstitials, exit popups and
 * icons from one table of integer weights keyed by name. init must run first: it sets host and
 * config, creates banner 0 and the weight map, zeroes every known key and writes defaults.
 * loadConfig later overwrites weights from a server string, and pickNetwork turns weights into a
 * random choice. Banners live in a map keyed by caller-chosen numbers. View work is posted to
 * host.activity through runOnUiThread as task objects. The flags adsDisabled, hidden and adPaused,
 * plus the "used" weight, together gate canShowAds.
 */
package jp.obdeTia;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.amoad.amoadsdk.AMoAdSdk;
import com.metaps.Exchanger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.co.obmelin.game.selection.controller.GameSelectionSDKController;
import jp.obdeTia.http.ConfigReader;
import jp.live_aid.aid.AdController;
import jp.maru.mrd.IconLoader;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;

import net.nend.android.NendAdIconLoader;

public class AdManager
{
  AdHost host;
  AdConfig config;
  /**
   * Name to Integer weight; absent keys read as 0 through getWeight. Created in init, so every
   * method that reads it needs init first.
   */
  HashMap adWeights = null;
  HashMap cache = null;
  /**
   * Persistent across showWall calls, so a picked wall network is not offered again until the
   * queue empties and refills.
   */
  ArrayList wallQueue = new ArrayList();
  ArrayList wall2Queue = new ArrayList();
  /**
   * Reordered by loadConfig from highest to lowest weight; the other name tables are fixed.
   */
  String[] networkNames =
  {
    "adMob", "nend", "iMobile", "adfuri", "amoad"
  }
;
  
  static final String[] wallNames =
    {"wallGFEAT", "wallGAMESEL", "wallAMOAD"};
  static final String[] wall2Names =
    {"wall2GFEAT", "wall2GAMESEL", "wall2AMOAD"};
  static final String[] cutNames =
    {"cutAID", "cutADFURI", "cutEXCHA", "cutAMOAD", "cutGFEAT"};
  static final String[] endNames =
    {"endAID", "endADFURI", "endEXCHA", "endGFEAT"};
  static final String[] iconNames =
    {"iconAST", "iconGFEAT", "iconNEND"};
  static final String[] bannerNames =
    {"nend250", "amoad250"};
  
  /**
   * Key 0 is the main banner made in init; hasMainBanner depends on it being present.
   */
  HashMap<Integer, AdBanner2> banners = new HashMap<Integer, AdBanner2>();
  View bannerView = null;
  AdController interstitialAd = null;
  IconLoader iconLoader = null;
  /**
   * Local pause that gates showBanners, sendTouchData and hasIconAd; it is separate from adPaused,
   * which pauseAds sets.
   */
  boolean paused = false;
  GameFeatAppController gameFeatController = null;
  NendAdIconLoader nendIconLoader = null;
  /**
   * Integer key to FrameLayout; hideAllLayouts treats keys 10 to 19 differently from the rest.
   */
  HashMap layouts = new HashMap();
  public boolean skipExitAd = false;
  boolean adsEnabled = true;
  boolean inGame;
  public boolean adPaused = false;
  public boolean hidden = false;
  boolean adsDisabled = false;
  boolean locked = false;
  public boolean useAlternate = false;
  public HashMap extras = new HashMap();
  /**
   * Same value as the "jishaAd" default written in init; loadConfig replaces it with the server
   * weight.
   */
  public int jishaAdMode = 2;
  public int state = 0;
  boolean loadingFromServer = false;
  int retriesLeft = 1;
  int counter;
  GameSelectionSDKController gameSelectionController;
  
  final void hideAllLayouts()
  {
    // Only posted to the UI thread; the layout loop below runs on the caller's thread.
    pauseBanners();
    Iterator it = layouts.keySet().iterator();
    while (it.hasNext())
    {
      Integer i = (Integer) it.next();
      FrameLayout view = (FrameLayout) layouts.get(i);
      // layouts 10..19 are only moved off screen, the others are detached
      if (10 <= i && i < 20)
      {
        view.setPadding(9999, 9999, 0, 0);
        view.setVisibility(View.INVISIBLE);
      }
      else
      {
        FrameLayout parent = (FrameLayout) view.getParent();
        if (parent != null)
        {
          parent.removeView(view);
        }
      }
    }
  }
  
  // Weighted random pick; a picked name leaves the queue until the queue is refilled
  private String pickNetwork(String[] names, ArrayList queue)
  {
    int sum=0;
    // Names whose weight has dropped to zero since they were queued leave the queue. The queue is
    // refilled only when it is empty, and only with names whose weight is positive.
    for (Iterator<String> iter = queue.iterator(); iter.hasNext(); )
      if (getWeight(iter.next()) <= 0)
        iter.remove();
    if (queue.size() == 0)
    {
      for (int i = 0; i < names.length; i++)
      {
        if (getWeight(names[i]) > 0)
        {
          queue.add(names[i]);
        }
      }
    }
    // Totals the weights of the names still queued.
    for (String name:(ArrayList<String>)queue)
    {
      sum += getWeight(name);
    }
    // Each name gets one draw against the remaining total. With A weight 3 and C weight 1 the sum
    // is 4: A wins if randomIndex(4) is below 3; otherwise sum drops to 1 and C wins if
    // randomIndex(1) is below 1.
    for (Iterator<String> iter = queue.iterator(); iter.hasNext(); )
    {
      String name = iter.next();
      int weight = getWeight(name);
      if (sum > 0 && weight > 0)
      {
        if (host.iconManager.randomIndex(sum) < weight)
        {
          queue.remove(name);
          return name;
        }
      }
      // Subtracting the losing weight lets later names be drawn against what is left.
      sum -= weight;
    }
    // Reached when no name has a positive weight or no draw hit; every caller treats null as
    // nothing to show.
    return null;
  }
  
  void loadAdData(String appName)
  {
    DebugLog.log("サバからアドデータ取得する？",inGame,adsDisabled,loadingFromServer);
    // A second call while a server load is running is ignored. loadingFromServer is set only here,
    // before the task is posted.
    if (adsDisabled || loadingFromServer)
    {
      return;
    }
    // With noAds no server data is requested; each banner is restarted from its current state
    // instead.
    if (this.config.noAds)
    {
      Iterator it = banners.values().iterator();
      while (it.hasNext())
      {
        AdBanner2 banner = (AdBanner2)it.next();
        banner.startAdsense();
      }
      return;
    }
    loadingFromServer = true;
    AdServerLoadTask helper = new AdServerLoadTask(this, appName);
    host.activity.runOnUiThread(helper);
  }
  
  public void updateGameFeat()
  {
    if (!host.config.noAds && gameFeatController != null)
    {
      host.activity.runOnUiThread(new IconAdSetupTask(this));
    }
  }
  
  public void deleteBanner(final int num)
  {
    DebugLog.log("deleteBanner",num);
    if (banners.get(num) != null)
    {
      banners.get(num).markDestroyed();
      banners.remove(num);
    }
  }
  
  public void setBannerPosY(final int num, float posY)
  {
    AdBanner2 banner = banners.get(num);
    if (banner != null)
      banner.setPosY(posY);
  }
  
  public void addBanner(final int num, final float posY, final int size, final boolean blank)
  {
    DebugLog.log("addBanner",num);
    if (!banners.containsKey(num))
    {
      AdBanner2 c = new AdBanner2(this, posY, false, size);
      banners.put(num, c);
      if (blank)
        c.createContainers();
      c.startAdsense();
    }
  }
  
  public void setBannerPosition(final int num, final float position)
  {
    AdBanner2 banner = banners.get(num);
    if (banner != null)
      banner.setAlignY(position);
  }
  
  public void setBannerHidden(final int num, final boolean hidden)
  {
    AdBanner2 banner = banners.get(num);
    if (banner != null)
    {
      banner.hidden = hidden;
      DebugLog.log("setBannerHidden",banner.hidden);
      host.activity.runOnUiThread(new ViewVisibilityTask(this,banner));
    }
  }
  
  // Reads "key~value~key~value..." and sorts networkNames by weight, highest first
  void loadConfig(String config)
  {
    ConfigReader reader = new ConfigReader(config);
    for (;;)
    {
      // A missing key ends the loop. A value that does not parse also ends it, keeping the pairs
      // read before it.
      String key = reader.nextToken("~");
      if (key == null)
      {
        break;
      }
      try
      {
        int val = Integer.parseInt(reader.nextToken("~"));
        adWeights.put(key, val);
      }
      catch (NumberFormatException e)
      {
        break;
      }
    }
    // A copy is needed because networkNames is overwritten by rank while the old order is still
    // being read.
    String networkNames2[] = new String[networkNames.length];
    for (int i = 0; i < networkNames2.length; i++)
    {
      networkNames2[i] = networkNames[i];
    }
    // Each name's target slot is the number of names ranked above it: higher weight, or equal
    // weight and an earlier index. Weights adMob 0, nend 30, iMobile 30, adfuri 50, amoad 0 give
    // adfuri, nend, iMobile, adMob, amoad.
    for (int i = 0; i < networkNames2.length; i++)
    {
      int weight1 = this.getWeight(networkNames2[i]);
      int target = 0;
      for (int j = 0; j < networkNames2.length; j++)
      {
        if (j == i)
          continue;
        int weight2 = this.getWeight(networkNames2[j]);
        if (weight1 < weight2 ||
            (weight1 == weight2 && i > j))
        {
          target++;
        }
      }
      networkNames[target] = networkNames2[i];
    }
    
    // Values 1 and 3 keep ads on, 2 also sets useAlternate, and any other value, including a
    // missing key read as 0, turns adsEnabled off.
    adsEnabled = true;
    useAlternate = false;
    if (getWeight("used") == 1)
    {
    }
    else if (getWeight("used") == 2)
    {
      useAlternate = true;
    }
    else if (getWeight("used") == 3)
    {
    }
    else
    {
      adsEnabled = false;
    }
    
    // Applied after the server values, so on SDK 7 and below no config can re-enable cutAID.
    if (host.sdkVersion <= 7)
    {
      adWeights.put("cutAID", 0);
    }
    
    jishaAdMode = getWeight("jishaAd");
  }
  
  public void init(AdHost host0)
  {
    host = host0;
    this.config = host.config;
    // Created before adWeights exists, so the AdBanner2 constructor must not read weights through
    // this manager.
    banners.put(0,new AdBanner2(this,config.bannerPos,config.bannerAlign,true));
    exitListener = new ExitAdListener(this);
    DebugLog.log("AdController");
    adWeights = new HashMap();
    cache = new HashMap();
    // A stored Ads value of exactly 1 disables ads for this run; a missing file leaves them on.
    Number adsdisable=host.iconManager.readNumberFile("Ads");
    if (adsdisable!=null && adsdisable.intValue() == 1)
    {
      adsDisabled=true;
    }
    // Every known key is zeroed before the defaults, so only the networks named below start with a
    // weight.
    adWeights.put("used", 1);
    adWeights.put("jishaAd", 2);
    for (int i = 0; i < networkNames.length; i++)
    {
      adWeights.put(networkNames[i], 0);
    }
    for (int i = 0; i < wallNames.length; i++)
    {
      adWeights.put(wallNames[i], 0);
    }
    for (int i = 0; i < wall2Names.length; i++)
    {
      adWeights.put(wall2Names[i], 0);
    }
    wallQueue.clear();
    wall2Queue.clear();
    for (int i = 0; i < cutNames.length; i++)
    {
      adWeights.put(cutNames[i], 0);
    }
    for (int i = 0; i < iconNames.length; i++)
    {
      adWeights.put(iconNames[i], 0);
    }
    for (int i = 0; i < bannerNames.length; i++)
    {
      adWeights.put(bannerNames[i], 0);
    }
    
    if (!host.config.noAds)
    {
      if(AdHost.isJapanese)
      {
        adWeights.put("adfuri", 50);
        adWeights.put("cutADFURI", 1);
        adWeights.put("endADFURI", 1);
        adWeights.put("wallGFEAT", 10);
        adWeights.put("wall2GAMESEL", 10);
      }
      else
      {
        adWeights.put("adMob", 50);
        adWeights.put("cutEXCHA", 1);
        adWeights.put("endEXCHA", 1);
      }
      adWeights.put("iconGFEAT", 1);
      adWeights.put("CUTinGAME", 5);
      adWeights.put("CUTinRANK", 3);
    }
    else
    {
      adWeights.put("adfuri", 50);
    }
    if (!host.config.noAds)
    {
      AMoAdSdk.sendUUID(host.activity);
      AMoAdSdk.initSplash(host.activity);
      
      gameSelectionController = new GameSelectionSDKController(host.activity);
      gameSelectionController.gameSelectionInitialize();
      
      // interstitialAd stays null on SDK 7 and below or without a media code; showExitAd and the
      // loading methods check for null.
      if (host.sdkVersion > 7 && config.aidMediaCode.length() > 0)
      {
        interstitialAd = new InterstitialLoader(this,config.aidMediaCode, host.activity);
        interstitialAd.startPreloading();
      }
      
      if (host.sdkVersion > 7 && config.adfurikunAppId.length() > 0)
      {
        String[] btn;
        btn = new String[]{"Check it","Close",""};
        if(AdHost.isJapanese)
        {
          btn[0] = "チェックする";
          btn[1] = "閉じる";
        }
        
        // Two settings are registered: the first has an empty third button label, the second
        // carries the exit label.
        AdfurikunIntersAd.addIntersAdSetting(host.activity, config.adfurikunAppId, 1, 0,
                                             btn[0],btn[1],btn[2]);
        btn = new String[]{"Check it","Close","END the App"};
        if(AdHost.isJapanese)
        {
          btn[0] = "チェックする";
          btn[1] = "閉じる";
          btn[2] = "アプリ終了";
        }
        AdfurikunIntersAd.addIntersAdSetting(host.activity, config.adfurikunAppId, 1, 0,
                                             btn[0],btn[1],btn[2]);
      }
      
      if (config.exchangerAppId.length() != 0)
      {
        if (host.altLayout)
        {
          Exchanger.start(host.activity, config.exchangerAppId, 2, AdConfig.exchangerFlag);
        }
        else
        {
          Exchanger.start(host.activity, config.exchangerAppId, 3, AdConfig.exchangerFlag);
        }
      }
      
      if (config.useGameFeat)
      {
        gameFeatController = new GameFeatAppController();
        gameFeatController.init(host.activity);
        gameFeatController.setRefreshInterval(20);
        gameFeatController.setIconTextColor(Color.alpha(0));
      }
    }
  }
  
  public void setPaused(boolean paused)
  {
    this.paused = paused;
  }
  
  public void sendTouchData(float[][] touches, int count)
  {
    if (!host.config.noAds && canShowAds() && !paused)
    {
      host.activity.runOnUiThread(new IconRefreshTask(this, count, touches));
    }
  }
  
  int getWeight(String key)
  {
    // Unknown keys count as 0, so an unlisted name is never picked and its features count as off.
    return adWeights.containsKey(key) ? ((Integer) adWeights.get(key))
      .intValue() : 0;
  }
  
  public void onGameStart()
  {
    // Unpausing before inGame is set means banners are not shown by this call unless a game was
    // already running.
    pauseAds(false);
    inGame = true;
    // Re-applies the configured in-game pause now that inGame is true.
    pauseAds(config.pauseAdsInGame);
  }
  
  public void setAdHidden(boolean hide)
  {
    hidden = hide;
    pauseAds(hide);
  }
  
  public void pauseAds(boolean paused)
  {
    // While locked, every pause or resume request is dropped, including the ones from onGameStart
    // and setAdHidden.
    if (locked)
    {
      return;
    }
    adPaused = paused;
    Iterator it = banners.values().iterator();
    while (it.hasNext())
    {
      AdBanner2 banner = (AdBanner2) it.next();
      // Every banner is flagged for rebuild, whether pausing or resuming.
      banner.needsRebuild = true;
      DebugLog.log("isDeleteAdsence=true in setAdPause");
    }
    if (paused)
    {
      pauseBanners();
    }
    else if (inGame)
    {
      showBanners();
      
      // If randomIndex(5) is nonzero each banner schedules a restart; otherwise the configured
      // pause is applied again, which re-enters this method.
      if (host.iconManager.randomIndex(5) != 0)
      {
        it = banners.values().iterator();
        while (it.hasNext())
        {
          AdBanner2 banner = (AdBanner2) it.next();
          banner.scheduleRestart(1);
        }
      }
      else
      {
        pauseAds(config.pauseAdsInGame);
      }
    }
  }
  
  /**
   * Tests for any nonzero weight, whereas pickNetwork only picks positive weights.
   */
  public boolean hasWall2Ad()
  {
    if (!host.config.noAds)
    {
      for (int i = 0; i < wall2Names.length; i++)
      {
        if (getWeight(wall2Names[i]) != 0)
        {
          return true;
        }
      }
    }
    
    return false;
  }
    
  public boolean hasWallAd()
  {
    if (!host.config.noAds)
    {
      for (int i = 0; i < wallNames.length; i++)
      {
        if (getWeight(wallNames[i]) != 0)
        {
          return true;
        }
      }
    }
    
    return false;
  }
  
  public void showWall2()
  {
    if (!host.config.noAds)
    {
      // Uses the persistent wall2Queue so wall2 networks rotate across calls.
      String used = pickNetwork(wall2Names, wall2Queue);
      if (used != null)
      {
        host.activity.runOnUiThread(new Wall2OpenTask(this,used));
      }
    }
  }
  
  public void showWall()
  {
    if (!host.config.noAds)
    {
      String used = pickNetwork(wallNames, wallQueue);
      if (used != null)
      {
        host.activity.runOnUiThread(new WallOpenTask(this,used));
      }
    }
  }
  
  public String nextBannerNetwork()
  {
    // A fresh queue means no memory between calls; both banner names default to 0, so this returns
    // null until the config sets one.
    return pickNetwork(bannerNames, new ArrayList());
  }
  
  int gameCutCount, rankCutCount;
  
  /**
   * Every threshold-th call shows a cut ad: with CUTinGAME 5, calls one to four do nothing and the
   * fifth shows and resets. A threshold of 0 leaves the count untouched.
   */
  public void onGameCut()
  {
    int threshold = getWeight("CUTinGAME");
    if (threshold == 0)
    {
      return;
    }
    gameCutCount++;
    if (gameCutCount >= threshold)
    {
      showCutAd();
      // The count resets even when showCutAd shows nothing because canShowAds is false.
      gameCutCount = 0;
    }
  }
  
  public void onRankCut()
  {
    int threshold = getWeight("CUTinRANK");
    if (threshold == 0)
    {
      return;
    }
    rankCutCount++;
    if (rankCutCount >= threshold)
    {
      showCutAd();
      rankCutCount = 0;
    }
  }
  
  public void showCutAd()
  {
    if (!host.config.noAds && canShowAds())
    {
      String used = pickNetwork(cutNames, new ArrayList());
      if (used != null)
      {
        host.activity.runOnUiThread(new InterstitialShowTask(this,used));
      }
    }
  }
  
  public void reloadBanners()
  {
    // Posts the same task as dismissAds.
    host.activity.runOnUiThread(new BannerUpdateTask(this));
  }
  
  public boolean hasIconAd()
  {
    if (!host.config.noAds && canShowAds())
    {
      if (!paused)
      {
        for (int i = 0; i < iconNames.length; i++)
        {
          if (getWeight(iconNames[i]) != 0)
          {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  public void showBanners()
  {
    if (!paused)
    {
      host.activity.runOnUiThread(new BannerShowTask(this));
    }
  }
  
  public void pauseBanners()
  {
    host.activity.runOnUiThread(new HideAdsRunnable(this));
  }
  
  /**
   * Unlike showBanners this ignores the paused flag.
   */
  public void resumeBanners()
  {
    host.activity.runOnUiThread(new BannerShowTask(this));
  }
  
  public void onResume()
  {
    // Only when ads are in use: clears both hide flags, restarts every banner, then shows them
    // unless paused.
    if (getWeight("used") != 0)
    {
      hidden = false;
      adPaused = false;
      Iterator it = banners.values().iterator();
      while (it.hasNext())
      {
        AdBanner2 banner = (AdBanner2) it.next();
        banner.startAdsense();
      }
      showBanners();
    }
  }
  
  boolean canShowAds()
  {
    return !adsDisabled && !hidden && !adPaused && getWeight("used") != 0;
  }
  
  public void markBannersStale()
  {
    Iterator it = banners.values().iterator();
    while (it.hasNext())
    {
      AdBanner2 banner = (AdBanner2) it.next();
      banner.needsRebuild = true;
    }
  }
  
  public void refreshBanners()
  {
    Iterator it = banners.values().iterator();
    while (it.hasNext())
    {
      AdBanner2 banner = (AdBanner2) it.next();
      banner.startAdsense();
    }
  }
  
  public boolean hasMainBanner()
  {
    // Requires banner 0 in the map; true once its adView has been set.
    return banners.get(0).adView!=null;
  }
  
  public void dismissAds()
  {
    host.activity.runOnUiThread(new BannerUpdateTask(this));
  }
  
  /**
   * Returns true when an exit ad was shown or a pending skip was consumed, false when the caller
   * should go ahead without one.
   */
  public boolean showExitAd()
  {
    if (config.noExitAd)
      return false;
    // One-shot skip: the next call will pick a network again.
    if (skipExitAd)
    {
      skipExitAd = false;
      return true;
    }
    String network = pickNetwork(endNames, new ArrayList());
    if (network != null)
    {
      // Checked after the pick, so noAds blocks every exit network.
      if (config.noAds)
        return false;
      // endAID needs the loader made in init; without it, and for endGFEAT without a GameFeat
      // controller, the method returns false.
      if (network.equals("endAID") && interstitialAd != null)
      {
        interstitialAd.showDialog(AdController.DialogType.ON_EXIT);
        return true;
      }
      else if (network.equals("endADFURI"))
      {
        AdfurikunIntersAd.showIntersAd(host.activity, 1,exitListener);
        return true;
      }
      else if (network.equals("endEXCHA"))
      {
        Exchanger.showFinishScreen(host.activity,null, true);
        return true;
      }
      else if (network.equals("endGFEAT"))
      {
        
        if (gameFeatController != null)
        {
          gameFeatController.showExitPopupAdDialog(host.activity);
          return true;
        }
      }
    }
    return false;
  }
  
  void onActivate()
  {
    // Resumes ads when they are paused or the main banner has no view yet.
    if (adPaused || !hasMainBanner())
    {
      pauseAds(false);
    }
    if (gameFeatController != null)
      gameFeatController.activateGF(host.activity, false, true, true);
  }
  
  /**
   * Pairs with startLoading; each loader is touched only if it exists.
   */
  void stopLoading()
  {
    if (iconLoader != null)
      iconLoader.stopLoading();
    if (interstitialAd != null)
    {
      interstitialAd.stopPreloading();
    }
  }
  
  void startLoading()
  {
    
    if (iconLoader != null)
      iconLoader.startLoading();
    if (interstitialAd != null)
    {
      interstitialAd.startPreloading();
    }
  }
  
  void finalizeInterstitials()
  {
    AdfurikunIntersAd.adfurikunIntersAdFinalizeAll();
  }
  
  /**
   * Set in init and passed to the adfurikun exit popup in showExitAd.
   */
  ExitAdListener exitListener;
  
}
