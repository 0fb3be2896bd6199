/*
 * Tests two parts of the CAS validation package: ProxyListEditor turning text into proxy chains,
 * and the validator base class fetching a validation response over HTTP. The nested Validator
 * exists only to call retrieveResponseFromServer with a chosen hostnameVerifier, and its validate
 * always throws. The retrieval test runs a JDK HttpServer on a free loopback port that echoes the
 * request's query string in front of a fixed body.
 */
package myservlet.cas.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HostnameVerifier;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class TicketValidatorTest {

	static class Validator extends AbstractCasProtocolUrlBasedTicketValidator {
		Validator(HostnameVerifier verifier) {
			super("http://localhost/cas");
			this.hostnameVerifier = verifier;
		}

		@Override
		public Assertion validate(String ticket, String service) throws TicketValidationException {
			throw new TicketValidationException("not used");
		}

		String fetch(URL url) {
			return retrieveResponseFromServer(url, "ST-1");
		}
	}

	@Test
	void proxyListEditorReadsOneChainPerLine() {
		ProxyListEditor editor = new ProxyListEditor();
		// Each line is one chain split on spaces, and the empty middle line adds no chain; the
		// asserts show a match needs the whole chain in the same order, so ["a"] and ["b","a"] are
		// absent.
		editor.setAsText("a b\n\nc");
		ProxyList list = (ProxyList) editor.getValue();
		assertTrue(list.contains(new String[] { "a", "b" }));
		assertTrue(list.contains(new String[] { "c" }));
		assertFalse(list.contains(new String[] { "a" }));
		assertFalse(list.contains(new String[] { "b", "a" }));
	}

	@Test
	void retrievesTheValidationResponse() throws Exception {
		String body = "<cas:serviceResponse>é</cas:serviceResponse>";
		// Port 0 lets the system pick a free port, read back through getAddress for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/cas/serviceValidate", exchange -> {
			// Echoing the query proves the ticket parameter reached the server, and the é in the
			// body checks that the response is decoded as UTF-8.
			byte[] bytes = (exchange.getRequestURI().getQuery() + body).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		try {
			URL url = new URL("http://localhost:" + server.getAddress().getPort() + "/cas/serviceValidate?ticket=ST-1");
			assertEquals("ticket=ST-1" + body, new Validator(null).fetch(url));
			// A verifier that rejects every host changes nothing here, because a plain http URL
			// has no TLS hostname check.
			assertEquals("ticket=ST-1" + body, new Validator((host, session) -> false).fetch(url));
		} finally {
			server.stop(0);
		}
	}
}
