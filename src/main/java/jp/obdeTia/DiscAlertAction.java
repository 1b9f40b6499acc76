package jp.obdeTia;

class DiscAlertAction extends DialogSpec {
	final RankCardScreen owner;

	DiscAlertAction(RankCardScreen cardScreen, String msg1, String msg2, String msg3, String msg4, String msg5) {
		super(msg1, msg2, msg3, msg4, msg5);
		owner = cardScreen;
	}

	@Override
	public void onNeutralClick() {
		NewAppIconManager iconManager = this.owner.iconManager;
		this.owner.scene.rankCardDiscAlertStat = -1;
		iconManager.putPrefInt("game_count", "rankCardDiscAlertStat", -1);
	}
}
