/*
 * Stand-in for the servers the app names and that can't be reached here: the web sites it reads,
 * the area helper service (helper.example and helper.vendor.example, /html/GetAreaSource) and the
 * update address. One small HTTP server on loopback; the app's URLs stay as written, and the JVM's
 * proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=PORT) sends them here, so each request
 * carries its absolute URL.
 *
 * Pages come from a folder: http://HOST/PATH?QUERY is the file FOLDER/HOST/PATH?QUERY, with
 * index.html for a PATH that ends in "/"; 404 when there is no such file.
 *
 * The area helper takes id, removehtml, removehref, RemoveScript and, last, url (the rest of the
 * query, percent-decoded). It answers with the markup of one element of the url's page, as the page
 * writes it. An element path such as TD_0_TR_1_TBODY_0_myTable means: the element whose id is
 * myTable, its first TBODY child, that one's second TR child, that one's first TD child.
 * Usage: java standin.SiteServer FOLDER PORT
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Range;
import org.jsoup.parser.Parser;

public class SiteServer {

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("serving " + args[0] + " on 127.0.0.1:" + args[1]);
	}

	/** Starts the server on 127.0.0.1:port (0 takes a free port); stop it with stop(0). */
	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				URI uri = exchange.getRequestURI();
				String type = "text/html";
				byte[] body;
				try {
					if (uri.getRawPath().endsWith("/GetAreaSource")) {
						body = area(folder, uri.getRawQuery()).getBytes("utf-8");
						type = "text/html; charset=utf-8";
					} else {
						body = Files.readAllBytes(file(folder, uri).toPath());
					}
				} catch (IOException e) {
					body = new byte[0];
					type = null;
				}
				if (type != null) {
					exchange.getResponseHeaders().set("Content-Type", type);
				}
				exchange.sendResponseHeaders(type == null ? 404 : 200, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	static File file(File folder, URI uri) {
		String path = uri.getRawPath().endsWith("/") ? uri.getRawPath() + "index.html" : uri.getRawPath();
		return new File(folder, uri.getHost() + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
	}

	static String area(File folder, String query) throws IOException {
		int u = query.indexOf("url=");
		String url = URLDecoder.decode(query.substring(u + 4).replace("+", "%2B"), "utf-8");
		String id = null, removehtml = null;
		boolean removehref = false, removeScript = false;
		for (String pair : query.substring(0, u).split("&")) {
			String value = pair.substring(pair.indexOf('=') + 1);
			if (pair.startsWith("id=")) {
				id = value;
			} else if (pair.startsWith("removehtml=")) {
				removehtml = value;
			} else if (pair.startsWith("removehref=")) {
				removehref = value.equals("true");
			} else if (pair.startsWith("RemoveScript=")) {
				removeScript = value.equals("true");
			}
		}
		byte[] bytes = Files.readAllBytes(file(folder, URI.create(url)).toPath());
		Matcher charset = Pattern.compile("charset=[\"']?([\\w-]+)").matcher(new String(bytes, "ISO-8859-1"));
		String page = new String(bytes, charset.find() ? charset.group(1) : "utf-8");
		Document doc = Jsoup.parse(page, url, Parser.htmlParser().setTrackPosition(true));
		Element element = find(doc, id);
		if (element == null) {
			return "";
		}
		// the parts to cut out, as {start, end} in the page
		List<int[]> cuts = new ArrayList<int[]>();
		Element removed = removehtml == null ? null : find(doc, removehtml);
		if (removed != null) {
			cuts.add(span(removed));
		}
		if (removeScript) {
			for (Element script : element.getElementsByTag("script")) {
				cuts.add(span(script));
			}
		}
		if (removehref) {
			for (Element link : element.getElementsByAttribute("href")) {
				Range.AttributeRange range = link.attributes().sourceRange("href");
				int end = range.valueRange().endPos();
				char quote = page.charAt(range.valueRange().startPos() - 1);
				if ((quote == '"' || quote == '\'') && page.charAt(end) == quote) {
					end++;
				}
				cuts.add(new int[] { range.nameRange().startPos() - 1, end });
			}
		}
		int[] whole = span(element);
		boolean[] gone = new boolean[whole[1] - whole[0]];
		for (int[] cut : cuts) {
			for (int i = Math.max(cut[0], whole[0]); i < Math.min(cut[1], whole[1]); i++) {
				gone[i - whole[0]] = true;
			}
		}
		StringBuilder markup = new StringBuilder();
		for (int i = whole[0]; i < whole[1]; i++) {
			if (!gone[i - whole[0]]) {
				markup.append(page.charAt(i));
			}
		}
		return markup.toString();
	}

	private static int[] span(Element element) {
		return new int[] { element.sourceRange().startPos(), element.endSourceRange().endPos() };
	}

	/** The element that an element path names, or null. */
	static Element find(Document doc, String path) {
		String[] parts = path.split("_");
		int steps = 0;
		while (steps + 1 < parts.length && parts[steps + 1].matches("\\d+")) {
			steps += 2;
		}
		StringBuilder id = new StringBuilder(parts[steps]);
		for (int i = steps + 1; i < parts.length; i++) {
			id.append('_').append(parts[i]);
		}
		Element element = doc.getElementById(id.toString());
		for (int i = steps - 2; i >= 0 && element != null; i -= 2) {
			int n = Integer.parseInt(parts[i + 1]);
			Element next = null;
			for (Element child : element.children()) {
				if (child.tagName().equalsIgnoreCase(parts[i]) && n-- == 0) {
					next = child;
					break;
				}
			}
			element = next;
		}
		return element;
	}
}
