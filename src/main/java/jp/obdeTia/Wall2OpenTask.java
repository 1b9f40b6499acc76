/*
 * Opens one of three offer walls chosen by wallName, in the same way as WallOpenTask but under
 * names with the "wall2" prefix. An unknown name does nothing. The first two walls are skipped
 * when their controller is null, and the third starts its activity directly.
 */
package jp.obdeTia;

import android.content.Intent;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

class Wall2OpenTask implements Runnable
{
	final AdManager manager;
	private final String wallName;
	Wall2OpenTask(AdManager manager, String wallName)
	{
		this.manager = manager;
		this.wallName = wallName;
	}

	@Override
	public void run()
	{
		if(this.wallName.equals("wall2GFEAT"))
		{
			if(manager.gameFeatController != null)
				manager.gameFeatController.show(this.manager.host.activity);
		}
		else if(this.wallName.equals("wall2GAMESEL"))
		{
			if(manager.gameSelectionController != null)
				this.manager.gameSelectionController.callGameSelectionWall();
		}
		else if(this.wallName.equals("wall2AMOAD"))
		{
			Intent intent = new Intent(manager.host.activity, AMoAdSdkWallActivity.class);
			manager.host.activity.startActivity(intent);
		}
	}
}
