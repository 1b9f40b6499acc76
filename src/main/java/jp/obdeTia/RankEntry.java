package jp.obdeTia;

public class RankEntry {
	/**
	 * <0 : ranking row
	 * 0 : container row
	 * >0 : ad index
	 **/
	int type = -1;

	/** ad row: 52, container row: 50, ranking row: 24 or 42 **/
	int height;
	/**
	 * Set by the adapter to the previous row's offset plus its height.
	 */
	int offset;
	/**
	 * This stays null for rows made with the type constructor.
	 */
	RankingEntry info;

	RankEntry(RankingEntry entry) {
		info = entry;
	}

	RankEntry(int type) {
		this.type = type;
	}
}
