/*
 * Detects whether the connected database is a cluster edition by asking information_schema whether
 * table public.trinityconfig has a column named iscluster.
 */
package license;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClusterLicenseUtil {
    private static final Logger log = LoggerFactory.getLogger(ClusterLicenseUtil.class);
    private static final String CHECK_CLUSTER_SQL = "SELECT EXISTS (" +
            "  SELECT 1 FROM information_schema.columns" +
            "  WHERE table_schema = 'public'" +
            "    AND table_name = 'trinityconfig'" +
            "    AND column_name = 'iscluster')";

    private ClusterLicenseUtil() {
    }

    /**
     * Check version whether cluster version.
     */
    public static boolean isClusterLicense(Connection con) {
        try (PreparedStatement pstmt = con.prepareStatement(CHECK_CLUSTER_SQL);
                ResultSet rset = pstmt.executeQuery()) {
            // An EXISTS query returns exactly one boolean row, and next() guards anyway. Any SQL
            // or driver failure is logged and reported as false, so callers cannot tell a failed
            // check from a non-cluster database.
            return rset.next() && rset.getBoolean(1);
        } catch (Exception e) {
            log.error("Check cluster version error.", e);
            return false;
        }
    }
}
