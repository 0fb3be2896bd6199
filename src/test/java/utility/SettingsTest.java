/*
 * Checks settings, messages and database connections built from conf/trinity.properties, including
 * that repeated reads release their file descriptors. The last test resets the disconfig rows in
 * PostgreSQL through TestDb before reading them.
 */
package utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Settings, messages and connections from conf/trinity.properties.
 */
class SettingsTest {

	@Test
	void readsTheSettingsFile() throws Exception {
		assertEquals("http://localhost:8080", PropertyReader.getProperty("trinity.server.url"));
		// A missing key gives "" from PropertyReader but null from LanguageUtil.
		assertEquals("", PropertyReader.getProperty("no.such.key"));
		assertEquals("false", LanguageUtil.getProperty("set.metadata.execute.sql"));
		assertNull(LanguageUtil.getProperty("no.such.key"));

		// each read closes the file it opened
		String[] fds = new File("/proc/self/fd").list();
		for (int i = 0; i < 100; i++) {
			LanguageUtil.getProperty("trinity.server.url");
			LanguageUtil.getString("greeting");
			ConnUtil.getConn().close();
		}
		int opened = new File("/proc/self/fd").list().length - fds.length;
		// With 300 reads and connections, leaking one descriptor per call would leave at least 100
		// open; under 20 allows for unrelated descriptors.
		assertTrue(opened < 20, opened + " descriptors left open");
	}

	@Test
	void readsMessagesAndTheBuildVersion() {
		// trinity.i18n.resources names the test's own bundle, messages.properties
		assertEquals("Hello", LanguageUtil.getString("greeting"));
		// An unknown message key comes back as the key itself.
		assertEquals("no.such.message", LanguageUtil.getString("no.such.message"));
		assertEquals("1.0.0", LanguageUtil.getBuildVersionProperty("build.version"));
	}

	@Test
	void connectsWithTheDecryptedPassword() throws Exception {
		try (Connection conn = ConnUtil.getConn(); ResultSet rs = conn.createStatement().executeQuery("select current_user")) {
			rs.next();
			// current_user being "trinity" shows the connection used the configured user with its
			// decrypted password.
			assertEquals("trinity", rs.getString(1));
		}
	}

	@Test
	void readsTheUiapAddressAndUsers() throws Exception {
		// Resets the rows first so the expected IP and port do not depend on earlier runs.
		TestDb.resetDisconfig();
		assertEquals(List.of("127.0.0.1", "9090"), new UiapInfo().getUiapInfo());
		assertNull(new UserInfo().getUserInfo("no-such-user"));
	}
}
