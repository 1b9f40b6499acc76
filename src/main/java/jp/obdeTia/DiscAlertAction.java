/*
 * A three-button dialog whose neutral button sets the owner scene's rankCardDiscAlertStat to -1
 * and passes -1 for that key, in the game_count group, to the owner's putPrefInt.
 */
package jp.obdeTia;

class DiscAlertAction extends DialogSpec {
	final RankCardScreen owner;

	DiscAlertAction(RankCardScreen cardScreen, String title, String message, String button0, String button1, String button2) {
		super(title, message, button0, button1, button2);
		owner = cardScreen;
	}

	@Override
	public void onNeutralClick() {
		NewAppIconManager iconManager = this.owner.iconManager;
		this.owner.scene.rankCardDiscAlertStat = -1;
		iconManager.putPrefInt("game_count", "rankCardDiscAlertStat", -1);
	}
}
