/*
 * Sets the rank scene's submitting flag whenever the bound view is clicked.
 */
package jp.obdeTia;

import android.view.View;

class ActivateClickListener implements View.OnClickListener
{
  final RankScene scene;
  ActivateClickListener(RankScene scene)
  {
    this.scene = scene;
  }
  
  @Override
  public void onClick(View v)
  {
    scene.submitting = true;
  }
}
