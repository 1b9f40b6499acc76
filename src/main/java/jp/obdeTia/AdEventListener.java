package jp.obdeTia;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

import jp.co.imobile.android.AdRequestResult;
import jp.co.imobile.android.AdView;
import jp.co.imobile.android.AdViewRequestListener;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

/**
 * One listener per banner view serves all networks; once the banner replaced it (deleteAds), its
 * reports are ignored. The label only tags log output.
 */
class AdEventListener implements com.amoad.g, AdListener, AdViewRequestListener, NendAdListener
{
  String label;
  AdBanner2 banner;
  
  AdEventListener(AdBanner2 banner)
  {
    this.banner = banner;
  }
  /**
   * Returns this so the call can be chained at construction.
   */
  AdEventListener setLabel(String label)
  {
    this.label = label;
    return this;
  }
  //AMoAd callbacks
  @Override
  public void a()
  {
    // a and b count as failure, and c counts as success.
    fail("");
  }
  @Override
  public void b()
  {
    fail("");
  }
  @Override
  public void c()
  {
    onReceived();
  }
  
  
  // shared by all networks
  void onReceived()
  {
    if (banner.listener != this)
      return;
    DebugLog.log("onReceive  " + label);
    // Only the flag is set here; the banner acts on it later.
    banner.fadeInPending = true;
  }
  // AdMob callbacks
  @Override
  public void onReceiveAd(Ad ad)
  {
    onReceived();
  }
  // i-mobile and nend callbacks
  @Override
  public void onCompleted(AdRequestResult result, AdView view)
  {
    onReceived();
  }
  @Override
  public void onReceiveAd(NendAdView view)
  {
    onReceived();
  }
  @Override
  public void onFailed(AdRequestResult result, AdView view)
  {
    fail("");
  }
  @Override
  public void onFailedToReceiveAd(NendAdView view)
  {
    fail("");
  }
  
  void fail(String message)
  {
    if (banner.listener != this)
      return;
    DebugLog.log("fail Ad " + message + " " + label);
    // retryCount is incremented before restartAds, so the restart sees this failure.
    banner.retryCount++;
    banner.restartAds();
  }
  
  // AdMob callbacks
  @Override
  public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode code)
  {
    fail("ErrorCode " + code);
  }
  
  @Override
  public void onDismissScreen(Ad ad)
  {
    // True only while the AdMob full-screen view is presented.
    banner.fullScreenShown = false;
  }
  
  @Override
  public void onLeaveApplication(Ad ad)
  {
  }
  @Override
  public void onPresentScreen(Ad ad)
  {
    banner.fullScreenShown = true;
  }
  
  // nend callbacks
  @Override
  public void onDismissScreen(NendAdView view)
  {
  }
  
  @Override
  public void onClick(NendAdView view)
  {
  }
  
}
