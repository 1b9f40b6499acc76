/*
 * Reads one token at a time from a fixed string, keeping its position between calls; each call may
 * pass a different delimiter.
 */
package jp.obdeTia.http;

/**
 * Splits a server reply into tokens. "a~~b" gives "a", "", "b" and then null. One delimiter at the
 * very end only closes the last token, so "a~" gives "a" and then null. Null or empty text gives
 * null at once.
 */
public class ConfigReader
{
	private final String text;
	private int pos = 0;
	
	public ConfigReader(String text)
	{
		this.text = text;
	}
	
	/** Returns the text up to the next delimiter (or to the end), or null when none is left. */
	public String next(String delimiter)
	{
		if (text == null || pos >= text.length())
			return null;
		// Delimiters of several characters work: with "::", the text "a::b" gives "a" and then
		// "b", because pos skips the whole delimiter.
		int end = text.indexOf(delimiter, pos);
		if (end < 0)
			end = text.length();
		String token = text.substring(pos, end);
		// After the last delimiter, pos can pass the end, which the length check above treats as
		// done.
		pos = end + delimiter.length();
		return token;
	}
	
	/** The same call as next. */
	public String nextToken(String delimiter)
	{
		return next(delimiter);
	}
}
