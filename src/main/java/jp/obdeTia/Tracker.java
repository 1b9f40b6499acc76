/*
 * Each track call reads the event's stored count, adds one and writes it back under the event's
 * own name; a null event is ignored.
 */
package jp.obdeTia;

/**
 * Counts named events in the game_count preferences, beside the button counters.
 */
public class Tracker
{
	final NewAppIconManager store;

	Tracker(NewAppIconManager store)
	{
		this.store = store;
	}

	public void track(String event)
	{
		if (event != null)
			store.putPrefInt("game_count", event, store.getPrefInt("game_count", event, 0) + 1);
	}
}
