// Stand-in for the GameFeat SDK's GameFeatIconView: a blank icon, enabled while its controller runs icon
// ads; not the real SDK.
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatIconView extends View {
	public GameFeatIconView(Context context) {
		super(context);
		setEnabled(false);
	}

	public void addLoader(GameFeatAppController controller) {
		controller.addIconView(this);
		setEnabled(controller.iconAdRunning);
	}
}
