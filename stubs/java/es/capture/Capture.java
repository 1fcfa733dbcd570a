/*
 * Stand-in for the outside library es.capture, which no package registry serves: reads the answer
 * of the area helper service (UTF-8 markup of one page element) and matches a template against it.
 */
package es.capture;

import java.util.List;

import lst.resolution.GetSource;
import lst.resolution.StringResolution;

public class Capture {

	/** The rows of moban (see StringResolution) in the whole answer at url. */
	public List<String[]> getList(String url, String moban) {
		return new StringResolution().sourceToList(getContent(url), moban, "", 1, "", 1);
	}

	/** The answer at url; a failed fetch throws IllegalStateException. */
	public String getContent(String url) {
		return new GetSource().getSource(url, "utf-8", 10);
	}
}
