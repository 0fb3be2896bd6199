/*
 * Stand-in for the maker's com.netpro.trinity.drivermanager.MetadataDriverManager, a library
 * served by no registry. The JDBC drivers are on the class path: forName loads the driver class,
 * both getConnection hand on to java.sql.DriverManager.
 */
package com.netpro.trinity.drivermanager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MetadataDriverManager {
	static final Set<String> loadedTypes = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Whether MetadataDriverMaintain.load was called for this database type.
	 */
	public static boolean hasLoad(String dbType) {
		return loadedTypes.contains(dbType);
	}

	public static void forName(String driverClass) throws ClassNotFoundException {
		Class.forName(driverClass);
	}

	public static Connection getConnection(String url, String user, String pwd) throws SQLException {
		return DriverManager.getConnection(url, user, pwd);
	}

	public static Connection getConnection(String dbType, String url, String user, String pwd) throws SQLException {
		return DriverManager.getConnection(url, user, pwd);
	}
}
