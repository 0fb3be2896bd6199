package utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Settings, messages and connections from conf/trinity.properties.
 */
class SettingsTest {

	@Test
	void readsTheSettingsFile() {
		assertEquals("http://localhost:8080", PropertyReader.getProperty("trinity.server.url"));
		assertEquals("", PropertyReader.getProperty("no.such.key"));
		assertEquals("false", LanguageUtil.getProperty("set.metadata.execute.sql"));
		assertNull(LanguageUtil.getProperty("no.such.key"));
	}

	@Test
	void readsMessagesAndTheBuildVersion() {
		// trinity.i18n.resources names the test's own bundle, messages.properties
		assertEquals("Hello", LanguageUtil.getString("greeting"));
		assertEquals("no.such.message", LanguageUtil.getString("no.such.message"));
		assertEquals("1.0.0", LanguageUtil.getBuildVersionProperty("build.version"));
	}

	@Test
	void connectsWithTheDecryptedPassword() throws Exception {
		try (Connection conn = ConnUtil.getConn(); ResultSet rs = conn.createStatement().executeQuery("select current_user")) {
			rs.next();
			assertEquals("trinity", rs.getString(1));
		}
	}

	@Test
	void readsTheUiapAddressAndUsers() throws Exception {
		TestDb.resetDisconfig();
		assertEquals(List.of("127.0.0.1", "9090"), new UiapInfo().getUiapInfo());
		assertNull(new UserInfo().getUserInfo("no-such-user"));
	}
}
