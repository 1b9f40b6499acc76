/*
 * Runnable that rebuilds the scene's ranking and only then sets its loadState to 0.
 */
package jp.obdeTia;

class ResetTask implements Runnable {
	final RankScene game;

	ResetTask(RankScene rankingView) {
		this.game = rankingView;
	}

	@Override
	public void run() {
		this.game.rebuildRanking();
		this.game.loadState = 0;
	}
}
