package jp.obdeTia;

/**
 * count is stored apart from items and is never checked against items.length.
 */
class ChartData {
	final RankScene game;
	PlayerSlot[] items;
	int count;
	String title;

	ChartData(RankScene rankingView, PlayerSlot[] rankLabels, int rankCount, String headerLabel) {
		this.game = rankingView;
		this.items = rankLabels;
		this.count = rankCount;
		this.title = headerLabel;
	}
}
