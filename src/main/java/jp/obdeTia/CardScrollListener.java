/*
 * Tracks how far one game's ranking list is scrolled and stores it in the rank scene as
 * scrollOffset. Each listener is bound to one ListView and one game index.
 */
package jp.obdeTia;

import android.widget.AbsListView;
import android.widget.ListView;

class CardScrollListener implements AbsListView.OnScrollListener
{
  
  final RankScene scene;
  private final ListView listView;
  private final int game;
  
  CardScrollListener(RankScene scene,ListView listView,int game)
  {
    this.scene = scene;
    this.listView = listView;
    this.game = game;
  }
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // The offset is updated only when the first child and that game's row entry exist; otherwise
    // the previous scrollOffset stays.
    if (listView.getChildAt(0) != null
        && scene.rankRows != null
        && scene.rankRows[game] != null
        && scene.rankRows[game][firstVisibleItem] != null)
    {
      // The offset is in unscaled units. A top of -60, scale 2 and offset 10 give -40.
      scene.scrollOffset = listView.getChildAt(0).getTop() / scene.renderer.scale
        - (scene.rankRows[game][firstVisibleItem]).offset;
    }
    
  }
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }
}
