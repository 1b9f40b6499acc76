/*
 * Bundles a ranking scene with an array of player slots, a count and a title, all set once at
 * construction.
 */
package jp.obdeTia;

class ChartData {
	final RankScene game;
	PlayerSlot[] items;
	int count;
	String title;

	ChartData(RankScene rankingView, PlayerSlot[] sprites, int count, String title) {
		this.game = rankingView;
		this.items = sprites;
		this.count = count;
		this.title = title;
	}
}
