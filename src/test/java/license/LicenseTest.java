/*
 * Asks each licence check against the test PostgreSQL database and expects a refusal, and expects
 * empty licence info.
 */
package license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import utility.TestDb;

/**
 * The licence checks stay in force: nothing here is licensed.
 */
class LicenseTest {

	@Test
	void noClusterLicenseWithoutTheIsclusterColumn() throws Exception {
		Connection conn = TestDb.postgres();
		assertFalse(ClusterLicenseUtil.isClusterLicense(conn));
		conn.close();
		// Asked again on the closed connection, isClusterLicense must still answer false instead
		// of throwing.
		assertFalse(ClusterLicenseUtil.isClusterLicense(conn));
	}

	@Test
	void theStreamLicenseIsRefused() throws Exception {
		try (Connection conn = TestDb.postgres()) {
			assertFalse(SDMLicenseUtil.validateStreamLicense(conn));
		}
	}

	@Test
	void noLicenceInfosWithoutTheNativeLibrary() {
		// The empty string, not null, is the answer when no library is loaded.
		assertEquals("", JCSLiteLicenseLoader.getLicenseInfos());
	}
}
