/*
 * Posts a banner's deleteAds call as a Runnable, for UI-thread use.
 */
package jp.obdeTia;

class BannerRefreshTask implements Runnable
{
  final AdBanner2 banner;
  BannerRefreshTask(AdBanner2 banner)
  {
    this.banner = banner;
  }
  @Override
  public void run()
  {
    banner.deleteAds();
  }
}
