package jp.obdeTia;

class ResetTask implements Runnable {
	final RankScene game;

	ResetTask(RankScene rankingView) {
		this.game = rankingView;
	}

	@Override
	public void run() {
		this.game.refreshLayout();
		// loadState is reset only after the layout refresh has run.
		this.game.loadState = 0;
	}
}
