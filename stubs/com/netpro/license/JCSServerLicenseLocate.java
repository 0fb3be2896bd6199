/*
 * Stand-in for the maker's licence server lookup com.netpro.license.JCSServerLicenseLocate, a
 * library served by no registry. It always refuses: no module is ever licensed.
 */
package com.netpro.license;

import java.sql.Connection;
import java.util.Collections;

public class JCSServerLicenseLocate {
	public static IJCSServerLicense getInstance(Connection con, String libPath, String homeDir, String option) {
		return () -> Collections.emptyMap();
	}
}
