/*
 * Opens connections to the PostgreSQL and MariaDB test databases with fixed credentials, runs
 * parameterised statements, and puts the disconfig table into the state SettingsTest expects.
 */
package utility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Connections to the databases that setup.sh makes, and the disconfig rows the tests expect.
 */
public class TestDb {
	public static final String PG_URL = "jdbc:postgresql://localhost:5432/trinity";
	public static final String MARIADB_URL = "jdbc:mariadb://localhost:3306/jfdtest";

	public static Connection postgres() throws SQLException {
		return DriverManager.getConnection(PG_URL, "trinity", "trinity");
	}

	public static Connection mariadb() throws SQLException {
		return DriverManager.getConnection(MARIADB_URL, "jfdtest", "jfdtest");
	}

	/**
	 * Binds params in order to placeholders 1, 2, ... via setObject and closes the statement even
	 * when execute fails.
	 */
	public static void exec(Connection conn, String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.execute();
		}
	}

	/**
	 * One server IP row and one UIAP port row: 127.0.0.1 and 9090.
	 */
	public static void resetDisconfig() throws SQLException {
		try (Connection conn = postgres()) {
			// Deleting first keeps exactly one row per module however many times this runs.
			exec(conn, "delete from disconfig where module in ('server', 'uiap')");
			// The values are positional, so they rely on disconfig's column order: module, key,
			// then the value bound here.
			exec(conn, "insert into disconfig values ('server', 'serverIP', ?), ('uiap', 'port', ?)", "127.0.0.1", "9090");
		}
	}
}
