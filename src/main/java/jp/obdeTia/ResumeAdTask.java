/*
 * Runnable that resumes the scene's ads through its tweener's onResume.
 */
package jp.obdeTia;

class ResumeAdTask implements Runnable
{
  final RankScene scene;
  ResumeAdTask(RankScene scene)
  {
    this.scene = scene;
  }
  @Override
  public void run()
  {
    scene.tweener.onResume();
  }
}
