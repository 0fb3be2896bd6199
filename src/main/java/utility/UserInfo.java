/*
 * Reads one row of table users by exact name through a prepared statement on a connection from
 * ConnUtil, then closes the statement and the connection before returning.
 */
package utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserInfo {
	private static final Logger log = LoggerFactory.getLogger(UserInfo.class);

	/**
	 * Returns the user name, then the stored password, from table users; null when there is no such
	 * row or no connection.
	 */
	public List<String> getUserInfo(String name) {
		Connection conn = ConnUtil.getConn();
		if (conn == null) {
			log.debug("Connection is null");
			return null;
		}

		List<String> list = null;
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement("select username, password from users where username = ?");
			pstmt.setString(1, name);
			ResultSet rset = pstmt.executeQuery();
			// Only the first matching row is read; with no row the list stays null, the same
			// answer as a missing connection or a failed query.
			if (rset.next()) {
				list = new ArrayList<String>();
				list.add(rset.getString("username"));
				list.add(rset.getString("password"));
			}
		} catch (SQLException e) {
			log.error("Query User Error.", e);
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				// Runs on success and on failure; errors from closing are ignored.
				conn.close();
			} catch (SQLException e) {
			}
		}
		return list;
	}
}
