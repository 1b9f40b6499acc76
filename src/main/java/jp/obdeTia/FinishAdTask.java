/*
 * Runnable that resets the rank scene's views, then turns scene input off.
 */
package jp.obdeTia;

class FinishAdTask implements Runnable
{
  final RankScene scene;
  FinishAdTask(RankScene scene)
  {
    this.scene = scene;
  }
  @Override
  public void run()
  {
    scene.resetViews();
    scene.inputEnabled = false;
  }
}
