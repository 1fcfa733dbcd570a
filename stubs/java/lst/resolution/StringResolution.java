/*
 * Stand-in for the template matcher of the outside library lst.resolution, which no package
 * registry serves. A template (moban) is a regular expression in which each "&need;" marks one
 * captured field; start and end markers cut the page before it is matched.
 */
package lst.resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringResolution {

	/**
	 * Cuts source after the s-th start marker and before the d-th end marker that follows it,
	 * then returns one row per match of moban: its captured fields in order. An empty marker cuts
	 * nothing; a marker that isn't found leaves nothing to match.
	 */
	public List<String[]> sourceToList(String source, String moban, String start, int s, String end, int d) {
		List<String[]> list = new ArrayList<String[]>();
		Matcher m = Pattern.compile(moban.replace("&need;", "(.*?)"), Pattern.DOTALL)
				.matcher(cut(source, start, s, end, d));
		while (m.find()) {
			String[] row = new String[m.groupCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = m.group(i + 1);
			}
			list.add(row);
		}
		return list;
	}

	/**
	 * Returns the text between the first start marker and the end marker after it, with every
	 * match of regex removed.
	 */
	public String sourceToContent(String source, String start, String end, String regex) {
		return Pattern.compile(regex, Pattern.DOTALL).matcher(cut(source, start, 1, end, 1)).replaceAll("");
	}

	private static String cut(String source, String start, int s, String end, int d) {
		int from = after(source, start, s, 0);
		if (from < 0) {
			return "";
		}
		if (end.length() == 0) {
			return source.substring(from);
		}
		int to = after(source, end, d, from);
		return to < 0 ? "" : source.substring(from, to - end.length());
	}

	/** The index just past the n-th marker found from index from, or -1 when there are fewer. */
	private static int after(String source, String marker, int n, int from) {
		for (int i = 0; i < n && marker.length() > 0 && from >= 0; i++) {
			from = source.indexOf(marker, from);
			if (from >= 0) {
				from += marker.length();
			}
		}
		return from;
	}
}
