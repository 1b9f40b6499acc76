// Part of the stand-in server (standin.StandIn), not any real server: reads the plain data file it
// serves from (stubs/standin/data.txt, or the file named by -Dstandin.data).
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Sections start with "[kind]" or "[kind name]"; a section may appear more than once. Lines
 * starting with "#" and blank lines are skipped. Lines are "key = value" pairs or, in list
 * sections, items taken as they stand.
 */
final class DataFile
{
	private final List<String[]> heads = new ArrayList<>();
	private final List<List<String>> bodies = new ArrayList<>();

	static DataFile read(Path path) throws IOException
	{
		DataFile data = new DataFile();
		List<String> body = null;
		for (String line : Files.readAllLines(path, StandardCharsets.UTF_8))
		{
			String t = line.trim();
			if (t.isEmpty() || t.startsWith("#"))
				continue;
			if (t.startsWith("[") && t.endsWith("]"))
			{
				String[] words = t.substring(1, t.length() - 1).trim().split("\\s+", 2);
				data.heads.add(new String[] {words[0], words.length > 1 ? words[1] : ""});
				body = new ArrayList<>();
				data.bodies.add(body);
			}
			else if (body != null)
				body.add(t);
		}
		return data;
	}

	/** Every section [kind name]; when there is none, every section [kind *]. */
	List<List<String>> sections(String kind, String name)
	{
		List<List<String>> found = find(kind, name == null ? "" : name);
		return found.isEmpty() ? find(kind, "*") : found;
	}

	/** The lines of the first section [kind name], falling back to [kind *]; empty if neither. */
	List<String> lines(String kind, String name)
	{
		List<List<String>> found = sections(kind, name);
		return found.isEmpty() ? new ArrayList<String>() : found.get(0);
	}

	/** The lines of the first section named exactly [kind name], or null. */
	List<String> exact(String kind, String name)
	{
		List<List<String>> found = find(kind, name == null ? "" : name);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Flattens "key = value" lines into key, value, key, value... */
	static List<String> pairs(List<String> lines)
	{
		List<String> out = new ArrayList<>();
		for (String line : lines)
		{
			int eq = line.indexOf('=');
			if (eq < 0)
				continue;
			out.add(line.substring(0, eq).trim());
			out.add(line.substring(eq + 1).trim());
		}
		return out;
	}

	private List<List<String>> find(String kind, String name)
	{
		List<List<String>> found = new ArrayList<>();
		for (int i = 0; i < heads.size(); i++)
			if (heads.get(i)[0].equals(kind) && heads.get(i)[1].equals(name))
				found.add(bodies.get(i));
		return found;
	}
}
