/*
 * Parses one CSV line into fields and asks the package manager at once whether appId is installed;
 * findByName scans a raw list, casting each entry.
 */
package jp.obdeTia;

import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * One line of the op-ad CSV: name,appId,priority,enableSecond,enableThird,enableFourth,enableFifth
 * (flags 1 or 0). appId is the promoted app's package, or a URL prefix for the "goodia...URL"
 * lines; ready means that package is installed already.
 */
public class BannerInfo
{
	String name;
	String appId;
	int priority;
	boolean ready;
	boolean enableSecond, enableThird, enableFourth, enableFifth;

	BannerInfo(String line, PackageManager packageManager)
	{
		// Limit -1 keeps trailing empty columns, so a line ending in commas still yields seven
		// entries; fewer than seven columns or a non-numeric priority throws.
		String[] columns = line.split(",", -1);
		name = columns[0];
		appId = columns[1];
		priority = Integer.parseInt(columns[2].trim());
		enableSecond = columns[3].trim().equals("1");
		enableThird = columns[4].trim().equals("1");
		enableFourth = columns[5].trim().equals("1");
		enableFifth = columns[6].trim().equals("1");
		try
		{
			packageManager.getPackageInfo(appId, 0);
			ready = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			ready = false;
		}
	}

	/**
	 * Returns the first entry with that name, or null when none matches.
	 */
	static BannerInfo findByName(ArrayList list, String name)
	{
		for (Object info : list)
			if (((BannerInfo) info).name.equals(name))
				return (BannerInfo) info;
		return null;
	}
}
