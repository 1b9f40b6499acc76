package jp.obdeTia;

import android.view.View;

class CardClickListener implements View.OnClickListener
{
  final RankScene scene;
  private final int delta;
  CardClickListener(RankScene scene, int delta)
  {
    this.scene = scene;
    this.delta = delta;
  }
  
  @Override
  public void onClick(View v)
  {
    // Clicks are ignored while a move is pending. navPending is set to 1 below.
    if (scene.navPending != 0)
    {
      return;
    }
    int nextNo;
    int position;
    int currentGame = scene.currentGame;
    scene.navDelta = delta;
    
    // The neighbour is gameOrder[current] plus delta. Out of range gives nextNo -1, so a delta of
    // -1 at position 0 does not move.
    position=scene.config.gameOrder[currentGame] + scene.navDelta;
    
    nextNo = -1;
    
    if(position >=0 && position < scene.config.gameOrder.length){
      nextNo=scene.gameAt(position);
    }
    
    DebugLog.log( "nextNo,tmpGKcardNum" ,currentGame ,scene.navDelta ,nextNo ,scene.unlockedCount);
    
    // move to the neighbouring card if it is unlocked, otherwise offer the wall ad
    if (nextNo >= 0 && scene.config.gameOrder[nextNo] < scene.unlockedCount)
    {
      if (scene.rankFrames[currentGame] != null)
      {
        scene.rankFrames[currentGame].removeAllViews();
      }
      scene.updateButtonAlpha(nextNo);
      scene.navPending = 1;
      scene.soundManager.play(scene.rankIndex);
    }
    else if (scene.tweener.hasWallAd())
    {
      // The pre-increment means the saved count includes this press.
      scene.scoreStore.putPrefInt("game_count", "prButtonPushCount", ++scene.prButtonPushCount);
      scene.tweener.showWall();
      scene.soundManager.play(scene.rankIndex);
    }
  }
}
