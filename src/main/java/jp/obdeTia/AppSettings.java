/*
 * Server values update only the keys present, so an absent key keeps its earlier or default value.
 */
package jp.obdeTia;

import java.util.HashMap;

/**
 * Values the game server sends through otherValueSet.php.
 */
public class AppSettings
{
	public boolean rankEnabled = true;
	public int[] rankDisplayCount;
	public String clickEvent = null;
	public String appPackage = "";

	public void applyValues(HashMap<String, String> values)
	{
		// For rankEnabled, any value other than the string 0, even an empty one, turns ranking on.
		if (values.containsKey("rankEnabled"))
			rankEnabled = !"0".equals(values.get("rankEnabled"));
		if (values.containsKey("clickEvent"))
			clickEvent = values.get("clickEvent");
		if (values.containsKey("appPackage"))
			appPackage = values.get("appPackage");
	}
}
