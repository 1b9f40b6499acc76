package jp.obdeTia;

import android.widget.AbsListView;
import android.widget.ListView;

class CardScrollListener implements AbsListView.OnScrollListener
{
  
  final RankScene scene;
  private final ListView listView;
  private final int rowIndex;
  
  CardScrollListener(RankScene scene,ListView listView,int rowIndex)
  {
    this.scene = scene;
    this.listView = listView;
    this.rowIndex = rowIndex;
  }
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // Skips empty lists and rows whose data has not been built yet.
    if (listView.getChildAt(0) != null
        && scene.rankRows != null
        && scene.rankRows[rowIndex] != null
        && scene.rankRows[rowIndex][firstVisibleItem] != null)
    {
      // The offset is in unscaled units. A top of -60, scale 2 and offset 10 give -40.
      scene.scrollOffset = listView.getChildAt(0).getTop() / scene.renderer.scale
        - (scene.rankRows[rowIndex][firstVisibleItem]).offset;
    }
    
  }
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }
}
