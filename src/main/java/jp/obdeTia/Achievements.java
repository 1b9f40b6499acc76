/*
 * Marks achievements as unlocked by writing 1 to a number file per achievement through
 * NewAppIconManager, and remembers the latest name so show can announce it in the language the
 * host detected.
 */
package jp.obdeTia;

/**
 * Achievements kept in the number files, one file per achievement and index.
 */
public class Achievements
{
	final NewAppIconManager store;
	String lastUnlocked;

	Achievements(NewAppIconManager store)
	{
		this.store = store;
	}

	/** Returns true when the achievement was not unlocked before. */
	public boolean unlock(String name, int index)
	{
		// A negative index leaves no suffix, so unlock("x", -1) uses achievement_x and unlock("x",
		// 2) uses achievement_x2.
		String path = "achievement_" + name + (index < 0 ? "" : "" + index);
		Number done = store.readNumberFile(path);
		if (done != null && done.intValue() == 1)
			return false;
		store.writeIntFile(path, 1);
		lastUnlocked = name;
		return true;
	}

	/** Shows the last unlocked achievement. */
	public void show()
	{
		if (lastUnlocked != null)
			store.showAlertText((AdHost.isJapanese ? "実績解除: " : "Achievement unlocked: ") + lastUnlocked);
	}
}
