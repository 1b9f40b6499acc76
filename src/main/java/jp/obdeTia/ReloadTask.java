package jp.obdeTia;

/**
 * Mode 1 also runs rebuildRanking after the overlay rebuild and the tween update.
 */
class ReloadTask implements Runnable {
	final RankScene game;
	private final int refreshMode;

	ReloadTask(RankScene rankingView, int mode) {
		this.game = rankingView;
		this.refreshMode = mode;
	}

	@Override
	public void run() {
		this.game.buildOverlayViews();
		this.game.tweener.reloadBanners();
		if (this.refreshMode == 1) {
			this.game.rebuildRanking();
		}
	}
}
