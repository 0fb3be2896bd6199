/*
 * Checks that XMLDataUtility turns a connection XML document into a map from child element name to
 * its text, and that empty input is rejected.
 */
package utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class XMLDataUtilityTest {

	@Test
	void readsTheConnectionXmlData() throws Exception {
		Map<String, String> map = XMLDataUtility.parseXMLDataToHashMap("<connection>\n"
				+ "  <jdbc_driver>org.postgresql.Driver</jdbc_driver>\n"
				+ "  <jdbc_dbType>PostgreSQL</jdbc_dbType>\n"
				+ "  <jdbc_url>jdbc:postgresql://localhost:5432/trinity?a=1&amp;b=2</jdbc_url>\n"
				+ "  <jdbc_userid>trinity</jdbc_userid>\n"
				+ "  <jdbc_password>npwX15fimCQEhCy6GPcVSw==</jdbc_password>\n"
				+ "</connection>");
		// Five child elements give five entries; the root element adds none.
		assertEquals(5, map.size());
		assertEquals("PostgreSQL", map.get("jdbc_dbType"));
		// The &amp; entity in the XML comes back as a plain "&".
		assertEquals("jdbc:postgresql://localhost:5432/trinity?a=1&b=2", map.get("jdbc_url"));
		// The stored password is ciphertext that decrypts with Crypto's default key.
		assertEquals("trinity", Crypto.getDecryptString(map.get("jdbc_password")));
	}

	@Test
	void emptyTextIsNotXml() {
		// what JFDServiceServlet passes for an unknown connection uid
		assertThrows(Exception.class, () -> XMLDataUtility.parseXMLDataToHashMap(""));
	}
}
