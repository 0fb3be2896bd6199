/*
 * Opens JDBC connections using database settings from the properties file named by the
 * trinity.prop system property. Each getConn call re-reads the file through initProp, passes the
 * stored password and user name to Crypto.decryptPassword, and connects with the result. Errors
 * are logged rather than thrown, and a failed connection yields null.
 */
package utility;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnUtil {
	private static final Logger log = LoggerFactory.getLogger(ConnUtil.class);
	
	private static String DRIVERNAME;
	private static String URL;
	private static String USER;
	private static String PASSWORD;

	/**
	 * If the file can't be opened or read, the static fields keep the values from the last
	 * successful load.
	 */
	private static void initProp() {
		try {
			Properties prop = new Properties();
			try (FileInputStream in = new FileInputStream(System.getProperty("trinity.prop"))) {
				prop.load(in);
			}
			DRIVERNAME = (String) prop.get("database.driver");
			URL = (String) prop.get("database.url");
			USER = (String) prop.get("database.username");
			PASSWORD = (String) prop.get("database.password");
			log.debug("load prop: " + prop.keySet());
			log.debug("Driver name: " + DRIVERNAME);
			log.debug("URL: " + URL);
			log.debug("USER: " + USER);

			// Runs after USER is read, since the user name is the second argument to decryption.
			PASSWORD = utility.Crypto.decryptPassword(PASSWORD, USER);

		} catch (FileNotFoundException e) {
			log.error("Property file name found. ", e);
		} catch (IOException e) {
			log.error("Load file IO Exception.", e);
		}
	}

	/**
	 * A new connection on each call, or null when connecting fails. Callers close what they get.
	 */
	public static Connection getConn() {
		Connection conn = null;
		ConnUtil.initProp();
		try {
			// Loads the configured driver class before DriverManager is asked for a connection.
			Class.forName(DRIVERNAME);
			conn = DriverManager.getConnection(URL, USER, PASSWORD);

		} catch (ClassNotFoundException e) {
			log.error("Postgresql Driver not found.", e);
		} catch (SQLException e) {
			log.error("Connection error", e);
		}
		return conn;
	}
}
