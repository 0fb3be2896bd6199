package utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class CommonUtils {
	public static boolean isNotBlank(String text) {
		return text != null && !text.trim().isEmpty();
	}

	/**
	 * The body of a GET of the URL, read in the given encoding.
	 */
	public static String getResponseFromServer(URL url, String encoding) {
		return getResponseFromServer(url, null, encoding);
	}

	/**
	 * As above; the verifier, when given, checks the host name of an HTTPS connection.
	 */
	public static String getResponseFromServer(URL url, HostnameVerifier hostnameVerifier, String encoding) {
		try {
			URLConnection conn = url.openConnection();
			if (hostnameVerifier != null && conn instanceof HttpsURLConnection) {
				((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return out.toString(encoding);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
