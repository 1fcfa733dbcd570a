/*
 * Stand-in for the page fetcher of the outside library lst.resolution, which no package registry
 * serves: fetches a page over HTTP and decodes it with the encoding the caller names.
 */
package lst.resolution;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetSource {

	/**
	 * Returns the page at url decoded as encoding, waiting at most timeout seconds to connect and
	 * to read. A page that can't be fetched throws IllegalStateException.
	 */
	public String getSource(String url, String encoding, int timeout) {
		try {
			HttpURLConnection huc = (HttpURLConnection) new URL(url).openConnection();
			huc.setConnectTimeout(timeout * 1000);
			huc.setReadTimeout(timeout * 1000);
			InputStream in = huc.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int len; (len = in.read(b)) != -1;) {
				out.write(b, 0, len);
			}
			in.close();
			return out.toString(encoding);
		} catch (IOException e) {
			throw new IllegalStateException("cannot fetch " + url, e);
		}
	}
}
