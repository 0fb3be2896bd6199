/*
 * Starts an embedded Jetty server on localhost serving src/main/webapp, after seeding two
 * connection rows and one user in PostgreSQL and a year table in MariaDB, then drives the servlets
 * over HTTP with java.net.http. stop shuts the server down and then deletes the seeded rows. send
 * and form build each request, and the tests check bodies, headers and status codes; some also set
 * servlet statics by reflection or read AuthUtil directly, which works because the web app shares
 * the test class loader.
 */
package myservlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import utility.AuthUtil;
import utility.TestDb;

/**
 * The four servlet jobs over HTTP, through src/main/webapp/WEB-INF/web.xml.
 */
class WebAppTest {
	/**
	 * ApplicationName tags the servlet's PostgreSQL sessions, so the jfdservice test can count
	 * them in pg_stat_activity; both passwords are in the stored form.
	 */
	private static final String PG_XML = "<connection><jdbc_driver>org.postgresql.Driver</jdbc_driver>"
			+ "<jdbc_dbType>PostgreSQL</jdbc_dbType><jdbc_url>" + TestDb.PG_URL + "?ApplicationName=webtest-jfdservice</jdbc_url>"
			+ "<jdbc_userid>trinity</jdbc_userid><jdbc_password>npwX15fimCQEhCy6GPcVSw==</jdbc_password></connection>";
	private static final String MARIADB_XML = "<connection><jdbc_driver>org.mariadb.jdbc.Driver</jdbc_driver>"
			+ "<jdbc_dbType>MySQL</jdbc_dbType><jdbc_url>" + TestDb.MARIADB_URL + "</jdbc_url>"
			+ "<jdbc_userid>jfdtest</jdbc_userid><jdbc_password>PUQRMXEUbqIdJqgZRDJ1vQ==</jdbc_password></connection>";
	// "s3cret" in the stored form, key trinity.encrypt.key ("resource-key")
	private static final String STORED_PWD = "meBa6zTcRQhigoz6U4Oncw==";

	private static Server server;
	/**
	 * Built in start from the port the connector actually bound.
	 */
	private static String base;
	private static final HttpClient client = HttpClient.newHttpClient();

	@BeforeAll
	static void start() throws Exception {
		TestDb.resetDisconfig();
		try (Connection conn = TestDb.postgres()) {
			// Deleting before inserting lets a run start over rows left by an earlier aborted run.
			TestDb.exec(conn, "delete from connection where connectionuid in ('webtest-pg', 'webtest-maria')");
			TestDb.exec(conn, "insert into connection values ('webtest-pg', ?), ('webtest-maria', ?)", PG_XML, MARIADB_XML);
			TestDb.exec(conn, "delete from users where username = 'webtest-user'");
			TestDb.exec(conn, "insert into users values ('webtest-user', ?)", STORED_PWD);
		}
		try (Connection conn = TestDb.mariadb()) {
			// The year column feeds the MariaDB check of jfdservice.
			TestDb.exec(conn, "create or replace table webtest_years (y year, n int)");
		}

		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		// Binds to the loopback interface only; with no port set the connector takes a free one.
		connector.setHost("localhost");
		server.addConnector(connector);
		WebAppContext webapp = new WebAppContext();
		webapp.setContextPath("/");
		webapp.setWar("src/main/webapp");
		// Parent-first loading makes the web app use the same classes as the test, so fields set
		// by reflection and AuthUtil lookups reach what the servlets see.
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		// Read only after start, once the port is bound.
		base = "http://localhost:" + connector.getLocalPort();
	}

	@AfterAll
	static void stop() throws Exception {
		// The server stops before the rows go, so no request can see them half removed.
		server.stop();
		try (Connection conn = TestDb.postgres()) {
			TestDb.exec(conn, "delete from connection where connectionuid in ('webtest-pg', 'webtest-maria')");
			TestDb.exec(conn, "delete from users where username = 'webtest-user'");
		}
	}

	private static HttpResponse<String> send(String method, String path, String form, String... headers) throws Exception {
		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(base + path));
		// headers takes name, value pairs, so the count must be even.
		if (headers.length > 0) {
			builder.headers(headers);
		}
		if (form != null) {
			// The form content type makes the servlet read the body as request parameters.
			builder.header("Content-Type", "application/x-www-form-urlencoded");
		}
		// No form means no body, as for a GET.
		builder.method(method, form == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(form));
		return client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String form(String... pairs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			// Only values are URL-encoded in UTF-8; names go in as given, and pairs must have an
			// even length.
			sb.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(java.net.URLEncoder.encode(pairs[i + 1], java.nio.charset.StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	@Test
	void jfdserviceDescribesTheColumnsOfAQuery() throws Exception {
		String body = send("POST", "/jfdservice", form("connUid", "webtest-pg",
				"sql", "select 1::int4 as id, 'x'::varchar(20) as name, now()::timestamp as at")).body();
		// int4 comes back as number with max 10 and scale 0, varchar(20) as text with max 20, and
		// timestamp as 29 and 6.
		assertEquals("<root><data no=\"1\" colName=\"id\" colType=\"number\" max=\"10\" scale=\"0\"/>"
				+ "<data no=\"2\" colName=\"name\" colType=\"text\" max=\"20\" scale=\"0\"/>"
				+ "<data no=\"3\" colName=\"at\" colType=\"timestamp\" max=\"29\" scale=\"6\"/></root>", body);

		String maria = send("POST", "/jfdservice", form("connUid", "webtest-maria", "sql", "select y, n from webtest_years")).body();
		// MariaDB's year column is also reported as number.
		assertTrue(maria.startsWith("<root><data no=\"1\" colName=\"y\" colType=\"number\""), maria);

		// An unknown connUid gives the XML parser's error text as the body, not a column list.
		assertEquals("Premature end of file.", send("POST", "/jfdservice", form("connUid", "no-such-uid", "sql", "select 1")).body());
		String badSql = send("POST", "/jfdservice", form("connUid", "webtest-pg", "sql", "select * from no_such_table")).body();
		// A failing query answers with the database's error, which names the missing table.
		assertTrue(badSql.contains("no_such_table"), badSql);

		// each request closes the connection it opened, whether its SQL ran or failed
		long open = -1;
		try (Connection conn = TestDb.postgres(); PreparedStatement ps = conn.prepareStatement(
				"select count(*) from pg_stat_activity where application_name = ?")) {
			ps.setString(1, "webtest-jfdservice");
			// Polls up to 50 times, 100 ms apart, because the server ends a closed session a
			// little later.
			for (int i = 0; i < 50 && open != 0; i++, Thread.sleep(100)) {
				try (ResultSet rs = ps.executeQuery()) {
					rs.next();
					open = rs.getLong(1);
				}
			}
		}
		assertEquals(0, open);
	}

	@Test
	void jfdesignerFillsTheJnlp() throws Exception {
		String jnlp = send("POST", "/jfdesigner", null, "Cookie", "access_token=tok-1").body();
		// No brace left means every placeholder in the template was filled.
		assertFalse(jnlp.contains("{"), jnlp);
		assertTrue(jnlp.contains("<argument>http://localhost:8080</argument>"), jnlp);
		// The arguments come in the order IP, port, access token.
		assertTrue(jnlp.contains("<argument>127.0.0.1</argument>\n        <argument>9090</argument>\n        <argument>tok-1</argument>"), jnlp);

		// Without the cookie the token argument is none.
		assertTrue(send("POST", "/jfdesigner", null).body().contains("<argument>none</argument>"));
	}

	@Test
	void jfdesignerPrefersTheConfiguredUiapIpAndTakesThePortInEitherOrder() throws Exception {
		Field props = JFDesignerJnlpServlet.class.getDeclaredField("trinityProperties");
		Field list = JFDesignerJnlpServlet.class.getDeclaredField("list");
		props.setAccessible(true);
		list.setAccessible(true);
		Properties p = new Properties();
		p.setProperty("trinity.server.url", "http://localhost:8080");
		p.setProperty("trinity.uiap.ip", "uiap.example");
		props.set(null, p);
		// The port comes first here, to show the servlet finds it in either order.
		list.set(null, Arrays.asList("9090", "127.0.0.1"));
		try {
			String jnlp = send("POST", "/jfdesigner", null).body();
			assertTrue(jnlp.contains("<argument>uiap.example</argument>\n        <argument>9090</argument>"), jnlp);
		} finally {
			// Reset in finally so the injected values do not reach other tests.
			props.set(null, null);
			list.set(null, null);
		}
	}

	private static String ssoUuid(String jnlp) {
		// Captures the hex-and-dash uuid up to the closing tag.
		Matcher m = Pattern.compile("/resource\\?sso_uuid=([0-9a-f-]+)<").matcher(jnlp);
		assertTrue(m.find(), jnlp);
		return m.group(1);
	}

	@Test
	void resourceHandsTheCredentialsBackOnce() throws Exception {
		String jnlp = send("POST", "/resource", form("user", "alice", "pwd", STORED_PWD)).body();
		assertFalse(jnlp.contains("{"), jnlp);
		assertTrue(jnlp.contains("<argument>127.0.0.1</argument>\n        <argument>9090</argument>"), jnlp);
		String uuid = ssoUuid(jnlp);

		HttpResponse<String> first = send("GET", "/resource?sso_uuid=" + uuid, null);
		assertEquals("alice", first.headers().firstValue("user").orElse(null));
		// The pwd header is the decrypted password, not the stored form that was posted.
		assertEquals("s3cret", first.headers().firstValue("pwd").orElse(null));
		HttpResponse<String> second = send("GET", "/resource?sso_uuid=" + uuid, null);
		// The first GET consumed the entry, so the second gets no credential headers.
		assertFalse(second.headers().firstValue("user").isPresent());
		assertFalse(second.headers().firstValue("pwd").isPresent());
	}

	@Test
	void resourceTakesTheCredentialsFromUsersForTheFlexwebuiReferer() throws Exception {
		// With this Referer, user and pwd come from the users row named by pName, ignoring the
		// posted user.
		String uuid = ssoUuid(send("POST", "/resource", form("pName", "webtest-user", "user", "other", "pwd", STORED_PWD),
				"Referer", "http://localhost:8080/flexwebui/").body());
		HttpResponse<String> answer = send("GET", "/resource?sso_uuid=" + uuid, null);
		assertEquals("webtest-user", answer.headers().firstValue("user").orElse(null));
		assertEquals("s3cret", answer.headers().firstValue("pwd").orElse(null));

		// another Referer: the request's own user and pwd
		uuid = ssoUuid(send("POST", "/resource", form("pName", "webtest-user", "user", "other", "pwd", STORED_PWD),
				"Referer", "http://elsewhere/").body());
		assertEquals("other", send("GET", "/resource?sso_uuid=" + uuid, null).headers().firstValue("user").orElse(null));
	}

	@Test
	void trinityssoGivesATokenUrlRedeemedOnce() throws Exception {
		HttpResponse<String> answer = send("GET", "/trinitysso", null, "Cookie", "access_token=tok-2");
		assertEquals(200, answer.statusCode());
		// %26 is an encoded &, so uuid sits inside the action value.
		String prefix = "http://localhost:8080/auth?action=getaccesstoken%26uuid=";
		assertTrue(answer.body().startsWith(prefix), answer.body());
		String uuid = answer.body().substring(prefix.length());
		assertEquals("tok-2", AuthUtil.getAccessToken(uuid));
		// The token can be redeemed only once; the second lookup gives null.
		assertNull(AuthUtil.getAccessToken(uuid));

		// Without the access_token cookie the answer is 401.
		assertEquals(401, send("GET", "/trinitysso", null).statusCode());
	}
}
